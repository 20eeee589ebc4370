package rallavex.configuration;

import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Upon change to a network config variable (NIC), update map the change to the main variable.
 * Contains: Replace choices
 * Backup value
 * Restore value
 * Reset brick
 *
 * <replace choices>,<backup var>,<restore var>,<reset>,<NIC specific vars, one per interface type>
 */
final class NICVarMapper {
    //---------------------------------------------------------------------[ Internal Class members ]-----
    private boolean m_bCopyChoices = false;
    private boolean m_bBackupVar = false;
    private boolean m_bRestoreVar = false;
    private boolean m_bResetBrick = false;
    private String m_sMainVar = null;
    private String m_sNICSpecificVar = null;

    //-------------------------------------------------------------------------[ Public Methods ]-----
    //--- Public Accessors ---

    /**
     * reset - reset all params.
     */
    public void reset() {
        //Set back to default values
        m_bCopyChoices = false;
        m_bBackupVar = false;
        m_bRestoreVar = false;
        m_bResetBrick = false;
        m_sMainVar = null;
        m_sNICSpecificVar = null;
    }

    /**
     * Init function for this class.
     * Set parameters for vars.
     *
     * @param sMainVar   NAME of the main variable
     * @param nNICType   Type of NIC that you want
     * @param sOtherData comma separated flags followed by the NIC specific variable names
     */
    public void init(String sMainVar, short nNICType, String sOtherData) {

        //Nothing to do without a main variable
        if ((null == sMainVar) || (sMainVar.length() <= 0)) {
            // Returns with nothing changed; init never clears earlier values, so call reset()
            // before reusing a mapper.
            return;
        }

        // Format is four comma-terminated flags, then up to six NIC vars in type order. Example:
        // "1,0,1,0,a,b,c" with type 102 gives copy true, backup false, restore true, reset false
        // and NIC var "b".
        try {
            //This is the main variable the NIC touches
            m_sMainVar = sMainVar;

            //Initial chomp and char, temporary
            int nIndex = sOtherData.indexOf(',');
            int nStart = 0;
            // With fewer than four commas indexOf returns -1 and substring throws, which is caught
            // below; flags parsed before that keep their values. A null sOtherData throws
            // NullPointerException, which is not caught.
            String sToken = sOtherData.substring(0, nIndex);

            //Convert this string to a true/false value
            m_bCopyChoices = rallavex.util.Math.atoiBoolean(sToken);

            //Iterate to next comma
            nStart = nIndex + 1;
            nIndex = sOtherData.indexOf(',', nStart);
            sToken = sOtherData.substring(nStart, nIndex);
            m_bBackupVar = rallavex.util.Math.atoiBoolean(sToken);

            //Iterate to next comma
            nStart = nIndex + 1;
            nIndex = sOtherData.indexOf(',', nStart);
            sToken = sOtherData.substring(nStart, nIndex);
            m_bRestoreVar = rallavex.util.Math.atoiBoolean(sToken);

            //Iterate to next comma
            nStart = nIndex + 1;
            nIndex = sOtherData.indexOf(',', nStart);
            sToken = sOtherData.substring(nStart, nIndex);
            m_bResetBrick = rallavex.util.Math.atoiBoolean(sToken);

            //Iterate to next comma
            nStart = nIndex + 1;

            //Specific mapping are required to go through a lookup
            int nInterfaceIndex = 0;
            // Types 100 and 102 to 106 select fields 0 to 5; any other type gives -1, so no field
            // matches and m_sNICSpecificVar keeps its earlier value.
            switch (nNICType) {
                case 100:
                    nInterfaceIndex = 0;
                    break;

                case 102:
                    nInterfaceIndex = 1;
                    break;

                case 103:
                    nInterfaceIndex = 2;
                    break;

                case 104:
                    nInterfaceIndex = 3;
                    break;

                case 105:
                    nInterfaceIndex = 4;
                    break;

                case 106:
                    nInterfaceIndex = 5;
                    break;

                default:
                    nInterfaceIndex = -1;
            }

            int nDataLen = sOtherData.length();
            int i = 0;
            while ((i < 6) && (nStart < nDataLen)) {
                nIndex = sOtherData.indexOf(',', nStart);
                if (i == nInterfaceIndex) {
                    // The last field may have no trailing comma and then runs to the end of the
                    // data.
                    if (nIndex >= 0) {
                        m_sNICSpecificVar = sOtherData.substring(nStart, nIndex).trim();
                    }
                    else {
                        m_sNICSpecificVar = sOtherData.substring(nStart).trim();
                    }

                    // A blank field counts as no NIC var, which turns off copying, backup, restore
                    // and reset.
                    if ((null != m_sNICSpecificVar) && (m_sNICSpecificVar.length() <= 0)) {
                        m_sNICSpecificVar = null;
                    }

                    //That's all I needed, return
                    return;
                }

                if (nIndex < 0) {
                    break;
                }
                nStart = nIndex + 1;
                i++;
            }
        }
        catch (StringIndexOutOfBoundsException err) {
            // Only traced; fields already set, including m_sMainVar, stay as parsed so far.
            Trace.traceError("Error parsing NIC choice mappings for " + sMainVar + ", data: " + sOtherData);
        }
    }


    /**
     * Return whether or not we should replace choices
     *
     * @return TRUE if choices are to be replaced
     */
    public boolean shouldReplaceChoices() {
        return m_bCopyChoices;
    }


    /**
     * Return whether or not we should backup our var
     *
     * @return TRUE if the var is to be backed up
     */
    public boolean shouldBackupVar() {
        return m_bBackupVar;
    }


    /**
     * Return whether or not we should restore our var
     *
     * @return TRUE if the var is to be restored
     */
    public boolean shouldRestoreVar() {
        return m_bRestoreVar;
    }


    /**
     * Copies the choices of the NIC specific var to the main var.
     */
    public void copyChoices() {
        //If we are not copying choices, then we shouldn't be doing this
        if (m_bCopyChoices
                && (null != m_sMainVar)
                && (null != m_sNICSpecificVar)) {
            //Get list of choices
            PVector vecChoices = ConfigurationChoice.getChoices(m_sNICSpecificVar);

            //If the list is null
            if (null == vecChoices) {
                // A missing choice list is only traced and the main var keeps its current choices.
                Trace.traceDebug(this, "Choice file " + m_sNICSpecificVar + " doesn't exist");
            }

            //otherwise, save them
            else if (!ConfigurationChoice.saveChoices(m_sMainVar, vecChoices)) {
                Trace.traceDebug(this, "Unable to copy choices to " + m_sMainVar);
            }
        }
    }


    /**
     * Restores the main var from the NIC specific var.
     */
    public void restoreVar() {
        //If we aren't set to restore, then we shouldn't be doing this
        if (m_bRestoreVar
                && (null != m_sMainVar)
                && (null != m_sNICSpecificVar)) {
            //Get the stored value
            String sValue = Configuration.get(m_sNICSpecificVar);

            //Set var if it is valid
            if (Configuration.isValid(m_sMainVar, sValue)) {
                // A change message is posted only when a valid value is set.
                Configuration.set(m_sMainVar, sValue);

                //Call the notification..
                ConfigurationManager.getInstance().postVarChangedMsg(m_sMainVar, sValue);
            }

            //Otherwise, use the default value...
            else {
                // An invalid stored value removes the main var so its default applies, and no
                // change message is posted.
                Configuration.delete(m_sMainVar);
            }
        }
    }


    /**
     * Backs up the value into the NIC specific var.
     *
     * @param sValue value currently stored in configuration
     */
    public void backupVar(String sValue) {
        //If we aren't set to backup var, then we shouldn't be doing this
        if (m_bBackupVar
                && (null != m_sNICSpecificVar)) {
            //Set value in the NIC specific Var
            Configuration.set(m_sNICSpecificVar, sValue);
        }
    }


    /**
     * Determine if this NIC is needs to be Reset.
     *
     * @return TRUE if NIC is to be reset, FALSE if not
     */
    public boolean isResetNeeded() {
        boolean bResult = false;
        // A reset needs both the flag and a NIC specific var.
        if (m_bResetBrick && (null != m_sNICSpecificVar)) {
            bResult = true;
        }

        return bResult;
    }
}
