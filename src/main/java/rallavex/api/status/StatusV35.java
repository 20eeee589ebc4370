package rallavex.api.status;

import rallavex.api.ExceptionParamUndefined;
import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;

final class StatusV35 extends DefaultHandler
{
    private static final int PREFIX_OFFSET = 1;
    private static final int SUFFIX_OFFSET = 2;
    private static final String STRING_API_NO_VALUE = "<empty>";
    private static final String EMPTY_VALUE = " ";

    /**
     * True only when sSpeed equals, ignoring case, one of the configured supported speeds. A null
     * speed gives false.
     */
    protected boolean isValidSpeed(String sSpeed)
    {
        boolean bResult = false;
        
        if (null != sSpeed)
        {
            String [] aSpeeds = ConfigurationManager.getInstance().getSpeedSupported();
            for (int i = 0; i < aSpeeds.length; i++)
            {
                if (aSpeeds[i].equalsIgnoreCase(sSpeed))
                    bResult = true;
            }
        }
        return bResult;
    }

    /**
     * Returns field nPos of the first profile entry whose first field is sSpeed and has more than nPos
     * comma-separated fields. An empty or single-space field, or no such entry, gives "<empty>".
     */
    protected String getPrePostValue(String sSpeed, int nPos)
    {
        String sResults = "<empty>";
        PVector m_vecChoices;

        // Search the configured profiles for the entry matching the speed
        String sProfile = ConfigurationManager.getInstance().getConfigVar("profiles");
        m_vecChoices = ConfigurationChoice.getChoiceFromDat(sProfile);
        for (int i = 0; i < m_vecChoices.size(); i++)
        {
            String sEntry = String.valueOf(m_vecChoices.elementAt(i));
            String [] sParts = BigBadMama.split(sEntry, ',');
            // The first field of the entry names its speed and must match it whole.
            if ((sParts.length > 0) && sParts[0].trim().equalsIgnoreCase(sSpeed))
            {
                // Entries too short for nPos are skipped and the search goes on.
                if (nPos < sParts.length)
                {
                    if ((0 != sParts[nPos].length()) && 
                        (!sParts[nPos].equalsIgnoreCase(EMPTY_VALUE)))
                    {
                        return sParts[nPos];
                    }
                    else
                    {
                        return sResults;
                    }
                }
            }
        }
        return sResults;
    }

    public String getValue(String sVarName)
    {
        String sResult = null;

        // The name is split at the first dot, so "v35GetPrefix.X" gives name "v35getprefix" and
        // speed "X". Without a dot, or with the dot last, sSpeed stays null and the name keeps its
        // case.
        int nDot = sVarName.indexOf('.');
        String sSpeed = null;
        if ((nDot > 0) && (nDot + 1 < sVarName.length()))
        {
            sSpeed = sVarName.substring(nDot + 1);
            sVarName = sVarName.substring(0, nDot).toLowerCase();
        }

        if (sVarName.equals("v35getprefix"))
        {
            // The parameter is the bit rate string; the result is the dial prefix
            // configured for that speed.
            if (isValidSpeed(sSpeed))
                sResult = getPrePostValue(sSpeed, PREFIX_OFFSET);
            else
            {
                // A null or unsupported speed is reported to the caller instead of being answered
                // with a value. getVar rethrows this exception.
                ExceptionParamUndefined exception = 
                    new ExceptionParamUndefined(sVarName, sSpeed);
                throw (exception);
            }
        }
        else if (sVarName.equals("v35getsuffix"))
        {
            // The parameter is the bit rate string; the result is the dial suffix
            // configured for that speed.
            if (isValidSpeed(sSpeed))
                sResult = getPrePostValue(sSpeed, SUFFIX_OFFSET);
            else
            {
                ExceptionParamUndefined exception = 
                    new ExceptionParamUndefined(sVarName, sSpeed);
                throw (exception);
            }
        }
        else if (sVarName.equals("hasv35"))
        {
            // This status var has no arguments and returns "True" if the interface type 
            // enumeration value for the network interface is 105.
            // It returns "False" for all other interface types.
            short sNicType = SystemSetting.getInterfaceEnum(0);
            if (sNicType == 105)
                sResult = "True";
            else
                sResult = "False";
        }

        // Unknown names give null, which getVar turns into "".
        return sResult;
    }
}
