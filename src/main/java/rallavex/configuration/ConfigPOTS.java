package rallavex.configuration;

/**
 * This class provides some special handling for the analog gateway phone
 * number configuration and status variables
 *
 */
final class ConfigPOTS extends ConfigDefaultItem
{
    public final boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean rc = true;
        // Any change to a systemtelephonenumber variable, the base name included, rebuilds the
        // whole number. For phoneinroom the base name itself is excluded.
        if (sVarName.startsWith("systemtelephonenumber"))
        {
            setConfigVar("systemtelephonenumber", generateWholeNumber("systemtelephonenumber"), true, null);
        } else if (!"phoneinroom".equals(sVarName) &&
                sVarName.startsWith("phoneinroom"))
        {
            setConfigVar("phoneinroom", generateWholeNumber("phoneinroom"), true, null);
        }
        return rc;
    }

    /**
     * Joins the cc, ac and dn parts of the given number with dots.
     *
     * @param baseConfig the base name of the number variables
     * @return the whole number
     */
    private String generateWholeNumber(String baseConfig)
    {
        // Parts cc "1", ac "555" and dn "1234" give "1.555.1234". Empty parts still leave their
        // dots, e.g. "..".
        StringBuffer wholeNumber = new StringBuffer().append(getConfigVar(baseConfig + "cc"))
                .append('.').append(getConfigVar(baseConfig + "ac"))
                .append('.').append(getConfigVar(baseConfig + "dn"));
        return (wholeNumber.toString());
    }
}
