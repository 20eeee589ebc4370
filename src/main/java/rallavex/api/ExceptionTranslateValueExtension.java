package rallavex.api;

/**
 * This exception is thrown if an unknown value translation extension is referenced
 */
public final class ExceptionTranslateValueExtension extends RuntimeException
{
    static final long serialVersionUID = 1;

    /** This basically holds an unresolved formula to be parsed later */
    private String m_sVarName = null;

    /**
     * Default Constructor
     * @param sVarName is the var to be parsed and then used
     */
    public ExceptionTranslateValueExtension(final String sVarName)
    {
        m_sVarName = sVarName;
    }

    /**
     * Parses var name for var and extension
     * @param sMainCmd
     * @param translator
     * @return translated value, or null
     */
    public String getTranslatedValue(final String sMainCmd, final IValueTranslator translator)
    {
        String sResult = null;
        String sPrefix = null;
        String sValue = null;

        if (null != m_sVarName)
        {
            int nIndex;

            // Find any extra material in the expression beyond the first grouping
            nIndex = m_sVarName.indexOf('.');
            // Splits at the first '.', needing text on both sides: "transparam.foo" gives prefix
            // "transparam" and value "foo", while ".foo" or "foo." give a null result.
            if (nIndex > 0 && (nIndex + 1) < m_sVarName.length())
            {
                sValue = m_sVarName.substring(nIndex + 1);
                sPrefix = m_sVarName.substring(0, nIndex);
            }
        }

        // A null translator always yields null, even for "transvalue".
        if (null != translator)
        {
            if (null != sPrefix && null != sValue && sValue.length() > 0)
            {
                // Check which type of var expansion to perform
                if (sPrefix.equalsIgnoreCase("transparam"))
                {
                    sResult = translator.translateParam(sMainCmd, sValue);
                }
                else if (sPrefix.equalsIgnoreCase("transresult"))
                {
                    sResult = translator.translateResult(sMainCmd, sValue);
                }
                else if (sPrefix.equalsIgnoreCase("transparamifexist"))
                {
                    // The "ifexist" forms fall back to the untranslated value, so they never
                    // return null once a prefix and value were found.
                    sResult = translator.translateParam(sMainCmd, sValue);
                    if (null == sResult)
                    {
                        sResult = sValue;
                    }
                }
                else if (sPrefix.equalsIgnoreCase("transresultifexist"))
                {
                    sResult = translator.translateResult(sMainCmd, sValue);
                    if (null == sResult)
                    {
                        sResult = sValue;
                    }
                }
                else if (sPrefix.equalsIgnoreCase("transvalue"))
                {
                    // The value is evaluated as an expression rather than looked up.
                    sResult = APIUtils.evalExpression(sValue);
                }
            }
        }

        return sResult;
    }
}
