/*
 * Never yields a value: every lookup throws ExceptionTranslateValueExtension carrying the full
 * name, which getVar rethrows to its caller.
 */
package rallavex.api.status;

import rallavex.api.ExceptionTranslateValueExtension;

final class TranslateArgs extends DefaultHandler
{
    public String getValue(String sVarName) throws ExceptionTranslateValueExtension
    {
        ExceptionTranslateValueExtension expTranslation = 
            new ExceptionTranslateValueExtension(sVarName);
        throw (expTranslation);
    }
}
