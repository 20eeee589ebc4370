/*
 * Returns "True" only when the lower-cased name splits into exactly strmatch.a.b with a equal to
 * b; for example, "strmatch.Abc.abc" matches.
 */
package rallavex.api.status;

import rallavex.util.BigBadMama;

final class StrMatch extends DefaultHandler
{
    public String getValue(String sVarName)
    {
        String rc =  "False";

        String [] sParts = BigBadMama.split(sVarName.toLowerCase(), '.');

        if ((sParts.length == 3) &&
            sParts[0].equals("strmatch") &&
            sParts[1].equals(sParts[2]))
        {
            rc = "True";
        }
        return rc;
    }
}
