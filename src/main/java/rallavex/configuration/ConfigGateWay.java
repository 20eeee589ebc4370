package rallavex.configuration;

import java.util.StringTokenizer;

import rallavex.util.PVector;

// This class contains the special handlers for the gateway prefix/suffix variables
final class ConfigGateWay extends ConfigDefaultItem
{
    /**
     * Builds one "speed,," entry per supported speed, with an empty prefix and suffix. For
     * example, 384 becomes "384,,". Each element of the returned vector is replaced with that
     * text.
     */
    public PVector buildDefaultPfxSfxData()
    {
        PVector vecResult = getManager().getSpeedSupportedVector();
        if (null != vecResult)
        {
            int i;
            for (i = 0; i < vecResult.size(); i++)
            {
                String sCurValue = vecResult.toString(i);
                sCurValue += ",,";
                vecResult.setElementAt(sCurValue, i);
            }
        }
        return vecResult;
    } // buildDefaultPfxSfxData()

    public String get (String sVarName, boolean bUpdate)
    {
        String sResult = "";
    	if (sVarName.equals("gwprepostfixtranslated"))
        {
            // The real variable has many values, so we're making a
            // string in the format of :
            //     conferencespeed^prefix^suffix~conferencespeed^prefix^suffix

            // Get the real variable
            PVector vecValues = getManager().getMultiConfigVar("gatewayprepostfix");
            // With nothing stored, the defaults are shown. Commas become carets and entries are
            // joined with '~'. For example, "384,12,9" and "512,," give "384^12^9~512^^".
            if (null == vecValues || vecValues.size() <= 0)
            {
                vecValues = buildDefaultPfxSfxData();
            }
            if (null != vecValues)
            {
                int i;
                for (i = 0; i < vecValues.size(); i++)
                {
                    String sCurValue = vecValues.toString(i);

                    // We need to replace all of the commas in the string
                    // and replace them with carets (^)

                    if (i == 0)
                    {
                        sResult = sCurValue.replace(',', '^');
                    }
                    else
                    {
                        sResult += "~" + 
                            sCurValue.replace(',', '^');
                    }
                }
            } // if we have multimap values
        }
        else
        {
            // Let the base class try to find the variable
            sResult = super.get(sVarName, bUpdate);
        }

        return sResult;
    } // get

    /**
     * Writes through set are ignored and report success. The value is stored by onChange via
     * setMultiConfigVar.
     */
    public boolean set(String sVarName, String sVarValue) 
    {
    	return true;
    }

    public boolean onChange(String sVarName,
                            String sVarValue,
                            IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        if (sVarName.equals("gwprepostfixtranslated"))
        {
            // The displayed name is translated back to the stored variable. Other names are stored
            // under their own name.
            sVarName = "gatewayprepostfix";
        }

        // The value arrives as entries in the format of :
        //     conferencespeed^prefix^suffix
        // separated by '~' or line breaks. Each entry is stored in the
        // real variable as :
        //     conferencespeed,prefix,suffix

        StringTokenizer allGWData = new StringTokenizer(sVarValue, "~" + "\n\r");
        PVector vecValues = new PVector(64);
        while (allGWData.hasMoreTokens())
        {
            String sSuffix = null;
            String sPrefix = null;
            String sSpeed = null;
            String sNextToken = allGWData.nextToken();
            int nIndex = sNextToken.indexOf('^');
            // A token without '^', or starting with it, has no speed and is dropped.
            if (nIndex > 0)
            {
                sSpeed = sNextToken.substring(0, nIndex).trim();
                int nPrevIndex = nIndex;
                try
                {
                    nIndex = sNextToken.indexOf('^', nIndex + 1);
                    // With two carets the token gives prefix and suffix. With one caret, the rest
                    // is the prefix. For example, "384^12^9" stores "384,12,9" and "384^12" stores
                    // "384,12, ".
                    if (nIndex > nPrevIndex)
                    {
                        // A prefix and suffix
                        sPrefix = sNextToken.substring(nPrevIndex + 1, nIndex);
                        sSuffix = sNextToken.substring(nIndex + 1);
                    }
                    else if (nPrevIndex < sNextToken.length())
                    {
                        // No suffix, prefix is all that's left
                        sPrefix = sNextToken.substring(nPrevIndex + 1);
                    }
                }
                catch (StringIndexOutOfBoundsException expErr)
                {
                    expErr.printStackTrace();
                }
            } // if the format of the gateway string is correct

            if (null != sSpeed && sSpeed.length() > 0)
            {
                // An empty prefix or suffix is stored as a single space, so no field is empty.
                if (null == sPrefix || sPrefix.length() <= 0)
                {
                    sPrefix = " ";
                }
                if (null == sSuffix || sSuffix.length() <= 0)
                {
                    sSuffix = " ";
                }
                vecValues.add(sSpeed + "," + sPrefix + "," + sSuffix);
            }

        } // while there are more gateway tokens

        // Input with no valid entries passes an empty vector.
        bResult = getManager().setMultiConfigVar(sVarName, vecValues, objUI);

        return bResult;
    }

}
