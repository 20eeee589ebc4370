/*
 * Fills the numbered {n} placeholders of the API's patterns with string arguments by plain text
 * replacement. The array form walks the arguments in index order; the one- and two-argument forms
 * replace only {0}, or {0} and then {1}.
 */
package rallavex.api;

import rallavex.util.BigBadMama;

public class APIFormatter {
    /**--------------------------------------------------------------------------------------------------
     * Static constants
     * --------------------------------------------------------------------------------------------------
     */
    public static final String FIRST_ARG  = "{0}";
    public static final String SECOND_ARG = "{1}";

    /**--------------------------------------------------------------------------------------------------
     * Public methods
     * --------------------------------------------------------------------------------------------------
     */

    // replaces each {i} placeholder in sFormat with objArgs[i]
    public static String format(final String sFormat, final String[] objArgs)
    {
        String sResult = sFormat;
        // With null objArgs the pattern is returned unchanged.
        if (null != objArgs)
        {
            for (int i = 0; i < objArgs.length; i++)
            {
                // Token for index i, e.g. i = 1 gives "{1}"; placeholders numbered objArgs.length
                // or higher are left in the result.
                String sToken = (new StringBuffer()).append("{").append(i).append('}').toString();
                // Each pass works on the previous pass's output, so an argument that itself
                // contains a later token such as "{1}" is replaced again on the next pass.
                sResult = BigBadMama.replaceString(sResult,sToken, objArgs[i]);
            } // end of FOR
        } // end of IF
    
        return sResult;
    } // end of format()

    public static String format(final String sFormat, final String sArg)
    {
        return BigBadMama.replaceString(sFormat, FIRST_ARG, sArg);
    } // end of format()

    public static String format(final String sFormat, final String sArg1, final String sArg2)
    {
        String sResult = BigBadMama.replaceString(sFormat, FIRST_ARG, sArg1);
        // Replaces {1} after {0}, so a "{1}" inside sArg1 is also replaced by sArg2.
        return BigBadMama.replaceString(sResult, SECOND_ARG, sArg2);
    } // end of format()
} // end of class APIFormatter
