/*
 * Reports "True" only for the exact name "vcrunning" while IContent from InterfaceStore says
 * isVisualConcertRunning; any other name gives "False".
 */
package rallavex.api.status;

import rallavex.interfaces.IContent;
import rallavex.interfaces.InterfaceStore;

class VisualConcertRunning extends DefaultHandler
{
    public String getValue(String sVarName)
    {
        IContent iContent = (IContent)InterfaceStore.getInstance().get("IContent");
        String sResult = "False";
        
        if (sVarName.equals("vcrunning"))
        {
            sResult = (iContent.isVisualConcertRunning()) ? "True" : "False"; 
        }
        return sResult;
    }
}
