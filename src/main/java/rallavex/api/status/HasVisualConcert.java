/*
 * Reports whether a visual concert is available, as "True" or "False", for the name "hasvc".
 */
package rallavex.api.status;

import rallavex.interfaces.IContent;
import rallavex.interfaces.InterfaceStore;

public class HasVisualConcert extends DefaultHandler {

	public String getValue(String sVarName) {
		// The interface is fetched on every call, but it is used only when the name is "hasvc".
		// Other names return "False".
		IContent iContent = (IContent )InterfaceStore.getInstance().get("IContent");
		String sResult = "False";
		if (sVarName.equals("hasvc")) {
			if (iContent.isVisualConcertAvailable())
				sResult = "True";
		}
		
		return sResult;
	}


}
