package rallavex.configuration;

/**
 * This class makes the appropriate actions when the OOB value is true:
 * 1. Disabling all auto answer settings
 * 2. Setting the roomsw
 */
final class ConfigOutOfBox extends ConfigDefaultItem
{
    private boolean m_bAutoAnswerDisabled = false;
    private IConfigSpecialItem m_itemAutoAnswerPt2Pt = null;
    private IConfigSpecialItem m_itemAutoAnswerMPCall = null;

    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // An empty value counts as "True", so an unset flag starts the out-of-box sequence.
        if (sVarValue.length() <= 0)
        {
            sVarValue = "True";
        }
        if (isTrue(sVarValue))
        {
            ConfigurationManager.setOOBFlag(true);
            disableAutoAnswer();
            // roomsw and sw are seeded from the serial number only when no file exists for them,
            // so values already stored are kept.
            if (!Configuration.isConfigFileExist("roomsw"))
            {
                String sSerialNum = getConfigVar("serialnumber");
                setConfigVar("roomsw", sSerialNum, true, objUI);
            }
            if (!Configuration.isConfigFileExist("sw"))
            {
                String sSerialNum = getConfigVar("serialnumber");
                setConfigVar("sw", sSerialNum, true, objUI);
            }

            // Clear interface_prev at the start of the new OOB sequence
            Configuration.delete("interface_prev", 0);
            Configuration.delete("interface_prev", 1);
        }
        else
        {
            // The country is written back while the OOB flag is still set, and only if no country
            // file exists yet.
            if (ConfigurationManager.isRunningOOB() && (Configuration.isConfigFileExist("country") == false))
            {
                setConfigVar("country", this.getConfigVar("country"), true, objUI);
            }
            // The OOB flag is cleared before auto answer is restored and the gateway country code
            // is copied from countrycode.
            ConfigurationManager.setOOBFlag(false);
            restoreAutoAnswer();
            getManager().setConfigVar("gatewaynumbercountrycode", this.getConfigVar("countrycode"), true);
        }
        return true;
    }

    /**
     * Disables auto answer by installing a dummy getter for the auto answer
     * variables. The previous handlers are kept so that restoreAutoAnswer()
     * can put them back. Both are called from the onChange method.
     */
    protected void disableAutoAnswer()
    {
        // The guard makes a repeated call do nothing, so the saved original handlers are never
        // overwritten by the dummy.
        if (!m_bAutoAnswerDisabled)
        {
            m_bAutoAnswerDisabled = true;
            ConfigHashBuilder configHash = getManager().getConfigHash();
            IConfigSpecialItem dummyGetter = new ConfigAutoAnswerDummy();
            // setOnGetHandler returns the handler it replaces, and that handler is kept for
            // restoreAutoAnswer().
            m_itemAutoAnswerPt2Pt = configHash.setOnGetHandler("answersinglecall", dummyGetter);
            m_itemAutoAnswerMPCall = configHash.setOnGetHandler("answermultipointcall", dummyGetter);
            // Post the value of the installed dummy getter
            String sValue = dummyGetter.get("answersinglecall", false);
            getManager().postVarChangedMsg("answersinglecall", sValue);
            getManager().postVarChangedMsg("answermultipointcall", sValue);
        }
    }

    /**
     * @see ConfigOutOfBox#disableAutoAnswer()
     */
    protected void restoreAutoAnswer()
    {
        // Restoring without an earlier disable does nothing.
        if (m_bAutoAnswerDisabled)
        {
            m_bAutoAnswerDisabled = false;
            ConfigHashBuilder configHash = getManager().getConfigHash();
            configHash.setOnGetHandler("answersinglecall", m_itemAutoAnswerPt2Pt);
            configHash.setOnGetHandler("answermultipointcall", m_itemAutoAnswerMPCall);
            // Post the restored values
            String sValue = get("answersinglecall", false);
            getManager().postVarChangedMsg("answersinglecall", sValue);
            sValue = get("answermultipointcall", false);
            getManager().postVarChangedMsg("answermultipointcall", sValue);
            // Saved handlers are dropped once they are back in place, so a later disable saves
            // fresh ones.
            m_itemAutoAnswerMPCall = null;
            m_itemAutoAnswerPt2Pt = null;
        }
    }
}
