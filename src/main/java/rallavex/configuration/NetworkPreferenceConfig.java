package rallavex.configuration;

import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.constants.SystemSetting;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * This class is used to Sort connections by priority when there is a change.
 * Or when the Call Preference is changed.
 */
public final class NetworkPreferenceConfig extends ConfigDefaultItem {
    //---------------------------------------------------------------------[ Internal Class members ]-----
    private static final boolean DEBUG_OUTPUT = false;

    //-------------------------------------------------------------------------[ Public Methods ]-----
    /* utility functions related to Network Preference */

    //--- Public Accessors ---

    /**
     * Is invoked on a set to the variable. Updates the affected network preferences.
     *
     * @param sVarName  name of var changing
     * @param sVarValue new value of var
     * @param objUI
     * @return TRUE = Is ok to change, FALSE = do not change
     */
    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI) {
        // Each preference var refreshes only its own list.
        if ("networkvideodialpreference".equals(sVarName)) {
            updateUserNetworkPreference("networkvideodialpreference", objUI);
        }
        else if ("networkvoicedialpreference".equals(sVarName)) {
            updateUserNetworkPreference("networkvoicedialpreference", objUI);
        }

        // Kept separate from the chain above; a dialing method change refreshes both lists. The
        // change is always allowed.
        if ("dialingmethod".equals(sVarName)) {
            updateUserNetworkPreference("networkvideodialpreference", objUI);
            updateUserNetworkPreference("networkvoicedialpreference", objUI);
        }

        return true;
    }


    /**
     * Return TRUE on valid specific change.
     * A blank value is always valid.
     *
     * @param sVarName  name of the variable to be checked.
     * @param sVarValue value of the variable
     * @return TRUE on valid specific change.
     */
    public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI) {
        // A null value throws here; a blank value skips the base validation and is accepted.
        String trimValue = sVarValue.trim();
        boolean rc = true;
        //Only non-blank values need checking
        if (trimValue.length() > 0) {
            rc = super.isValid(sVarName, sVarValue, objUI);
        }

        return rc;
    }


    /**
     * Update the passed list according to currently valid choices.
     * The connection types are put into a PVector and then added into the list.
     *
     * @param list   ListSource which is to be populated.
     * @param config name of config var to get choices from
     * @return the number of items in the list
     */
    public static int updateNetworkList(ListSource list, String config) {
        PVector vector = new PVector();
        int index = 0;
        String value = null;
        String langValue = null;

        // The list is fully rebuilt, so entries are never duplicated across calls.
        list.removeAll();
        list.translatedText(true);

        updateNetworkList(vector, config);
        for (index = 0; index < vector.size(); index++) {
            value = vector.toString(index);
            // The stored value stays the text form; only the display text goes through the
            // constant.
            langValue = CallType.asDisplayText(CallType.asConstant(value));
            list.addData(value, langValue);
        }

        vector.removeAllElements();
        return list.getDataCount();
    }


    /**
     * Take a connection type as a constant and return the user display version of the connection type
     *
     * @param connectionType
     * @return a String that is appropriate for display
     */
    public static final String translateConnectionType(int connectionType) {
        String rc = null;

        rc = ConnectionType.asDisplayText(connectionType);

        //Connection type 109 is shown as call type 3 when interface 0 is of type 105
        if (connectionType == 109) {
            // Connection type 109 shows the text of call type 3 only when interface 0 is of type
            // 105.
            if (SystemSetting.getInterfaceEnum(0) == 105) {
                rc = CallType.asDisplayText(3);
            }
        }

        return rc;
    }


    /**
     * Update the passed list according to currently valid choices.
     * The connection types are put into a PVector and then added into the list.
     *
     * @param vector PVector that will have the connection types added to
     * @param config name of config var to get choices from
     * @return number of connection types in the vector
     */
    public static int updateNetworkList(PVector vector, String config) {
        // Assumes choices exist for config; a null list throws at size(). Choice order is kept and
        // each entry is filtered by what the system can currently dial.
        final PVector defaultChoices = ConfigurationChoice.getChoices(config);
        int callType = 0;
        boolean bAdd = false;
        int index = 0;
        vector.removeAllElements();
        String type = null;

        //If video preference
        if (config.equals("networkvideodialpreference")) {
            for (index = 0; index < defaultChoices.size(); index++) {
                type = defaultChoices.toString(index);
                callType = CallType.asConstant(type);
                bAdd = false;

                // Only call types 0 to 5 count for video; types 2 and 3 both depend on H320 being
                // enabled.
                switch (callType) {
                    case 0:
                        bAdd = SystemSetting.isH323Enabled();
                        break;

                    case 1:
                        bAdd = SIPRegistrarStatus.isSIPEnabled();
                        break;

                    case 2:
                    case 3:
                        bAdd = SystemSetting.isH320Enabled();
                        break;

                    case 4:
                        bAdd = SystemSetting.canDialIPGateway();
                        break;

                    case 5:
                        bAdd = SystemSetting.canDialH320Gateway();
                        break;

                    default:
                        bAdd = false;
                }

                if (bAdd) {
                    String value = CallType.asText(callType);
                    // A call type without text is left out.
                    if ((null != value) && (value.length() > 0)) {
                        vector.add(value);
                    }
                }
            }
        }
        else {
            for (index = 0; index < defaultChoices.size(); index++) {
                type = defaultChoices.toString(index);
                callType = CallType.asConstant(type);
                bAdd = false;

                // Only call types 6, 7, 8 and 10 count for voice; any other type is dropped.
                switch (callType) {
                    case 6:
                        bAdd = SystemSetting.canDialH320Voice();
                        break;

                    case 7:
                        bAdd = SystemSetting.canDialPOTS();
                        break;

                    case 8:
                        bAdd = ConfigurationManager.getInstance().getConfigVarBoolean("vtxvoiceenable");
                        break;

                    case 10:
                        bAdd = ConfigurationManager.getInstance().getConfigVarBoolean("speakerphonevoiceenable");
                        break;

                    default:
                        bAdd = false;
                }

                if (bAdd) {
                    String value = CallType.asText(callType);
                    if ((null != value) && (value.length() > 0)) {
                        vector.add(value);
                    }
                }
            }
        }

        return vector.size();
    }


    /**
     * Validate current dat file options.
     * Validate network sorting, and modify networkvoicedialpreference or networkvideodialpreference .DAT lines as necessary.
     * Is called from onChange.
     *
     * @param config var to change
     */
    public static void updateUserNetworkPreference(String config, IConfigUserFeedback objUI) {
        final PVector rc = new PVector();
        PVector validOptions = new PVector();
        // Keeps the dat order of entries still valid, drops invalid ones and appends new valid
        // ones. Example: dat [A,X,B], valid [B,C,A] gives [A,B,C], written because X went and C
        // came.
        final PVector currentChoices = ConfigurationChoice.getChoiceFromDat(config);
        int index = 0;
        boolean writeOutDatFile = false;

        //Get all of the valid connection options
        updateNetworkList(validOptions, config);

        String strCurrentType = null;

        //For all of the current choices
        int indexValidType = -1;
        for (index = 0; index < currentChoices.size(); index++) {
            //Get the current choice in the dat file
            strCurrentType = currentChoices.toString(index);

            //Get it's index in the list of valid choices as determined through system status
            indexValidType = validOptions.indexOf(strCurrentType);

            //If it is not valid
            if (-1 == indexValidType) {
                Trace.traceDebug(strCurrentType + " is not a valid connection type");

                writeOutDatFile = true;
            }

            //If it is a valid choice...
            else {
                Trace.traceDebug(strCurrentType + " is a valid connectionType");

                rc.add(strCurrentType);
                // Removing the match means a duplicate in the dat file is not found again, so it
                // is treated as invalid and dropped.
                validOptions.removeElementAt(indexValidType);
            }
        }

        //Append any remaining connection options to this list
        if (validOptions.size() > 0) {
            writeOutDatFile = true;
            for (index = 0; index < validOptions.size(); index++) {
                rc.add(validOptions.toString(index));
            }
        }

        //If neccessary, write out a new dat file
        if (writeOutDatFile) {
            // Written only when an entry was dropped or added; valid entries keep their dat order.
            getManager().setMultiConfigVar(config, rc, objUI);
        }

        //Determine if associated connectiontype (Auto/Voice etc) contains changes please
        updateMacConnectionType(objUI);
    }


    /**
     * Updates the macconnectiontype choices
     *
     * @return TRUE if there was a change FALSE if there wasn't
     */
    public static boolean updateMacConnectionType(IConfigUserFeedback objUI) {

        boolean rc = false;

        PVector macType = null;
        PVector currentChoice = ConfigurationChoice.getChoices("macconnectiontype");

        // Only an exact "Manual" builds the list from the preferences; any other value uses the
        // fixed auto list. A null dialingmethod throws here.
        if (ConfigurationManager.getInstance().getConfigVar("dialingmethod").equals("Manual")) {
            PVector videoMacType = null;
            PVector voiceMacType = null;

            int index = 0;
            videoMacType = ConfigurationChoice.getChoiceFromDat("networkvideodialpreference");
            int callType = -1;
            String strCallType = null;
            for (index = 0; index < videoMacType.size(); index++) {
                strCallType = videoMacType.toString(index);
                callType = CallType.asConstant(strCallType);
                // Step back after removing so the element shifted into this index is checked too.
                if ((callType == 100) || (callType == -1)) {
                    videoMacType.removeElementAt(index);
                    index--;
                }
            }

            voiceMacType = ConfigurationChoice.getChoiceFromDat("networkvoicedialpreference");

            for (index = 0; index < voiceMacType.size(); index++) {
                strCallType = voiceMacType.toString(index);
                callType = CallType.asConstant(strCallType);
                if ((callType == 100) || (callType == -1)) {
                    voiceMacType.removeElementAt(index);
                    index--;
                }
            }

            // Video entries come first, then voice; macType is the same vector as videoMacType.
            macType = videoMacType;
            macType.addCollection(voiceMacType);
            // Choices are saved only when they differ from the stored ones.
            rc = !macType.equalTo(currentChoice);
            if (rc) {
                ConfigurationChoice.saveChoices("macconnectiontype", macType);
            }
        }
        else //Is always autodial mode, so add the appropriate values to the macconnectiontype
        {
            // The fixed list used for every dialing method except "Manual".
            macType = new PVector(3);
            macType.add("Auto");
            macType.add("Video");
            macType.add("Voice");
            rc = !macType.equalTo(currentChoice);
            if (rc) {
                ConfigurationChoice.saveChoices("macconnectiontype", macType);
            }
        }

        return rc;
    }


    /**
     * Moves a connection type to a new position in the call preference sort order.
     * Validate voice and video call preferences versus macconnectiontype choices.
     *
     * @param type - Connection Type to be Considered
     * @param config name of config var to change (either networkvideodialpreference or networkvoicedialpreference)
     * @return TRUE if there was a change, FALSE if there wasn't
     */
    public static boolean moveNetworkPerference(String type, int indexNew, String config, IConfigUserFeedback objUI) {
        final PVector userPrefence = ConfigurationChoice.getChoiceFromDat(config);
        boolean rc = false;

        // A single-entry list has nothing to reorder, and a negative target index is refused.
        if ((null != userPrefence)
                && (userPrefence.size() > 1)
                && (null != type)
                && (type.length() > 0)
                && (indexNew >= 0)) {
            final int indexPrev = userPrefence.indexOf(type);

            // A type not in the list, or already at the target, changes nothing and returns false.
            if ((indexPrev != -1) && (indexPrev != indexNew)) {
                //Move the preference from old location to the new one
                userPrefence.removeElementAt(indexPrev);
                // The target index counts after the removal. Example: [A,B,C] moving A to 2 gives
                // [B,C] then append, so [B,C,A]; moving C to 0 gives [C,A,B].
                if (indexNew >= userPrefence.size()) {
                    userPrefence.add(type);
                }
                else {
                    userPrefence.insertElementAt(type, indexNew);
                }

                getManager().setMultiConfigVar(config, userPrefence, objUI);

                //Determine if associated connectiontype (Auto/Voice etc) contains changes please
                updateMacConnectionType(objUI);
                rc = true;
            }
        }
        return rc;
    }


    /**
     * Determines whether an IP connection should be tried first when a gatekeeper is enabled
     *
     * @return TRUE if we just should go straight to IP i.e. don't try alternate connections
     */
    public static final boolean preferGatekeeperConnectionFirst() {
        boolean rc = false;

        if (GatekeeperStatus.gatekeeperEnabled()) {
            //We've got a gatekeeper, so check what options are available to us
            if (SystemSetting.canDialH320Natively()) {
                //Check what is the first connection type attempted
                PVector preference = ConfigurationChoice.getChoiceFromDat("networkvideodialpreference");
                int size = preference.size();
                // 101 means still undecided, so the loop stops after the first entry sets 107 or
                // 109; an empty preference stays 101 and returns false.
                int firstConnectionType = 101;
                for (int index = 0; index < size && (firstConnectionType == 101); index++) {
                    if (ConnectionType.isIPBased(ConnectionType.asConstant(preference.toString(index)))) {
                        firstConnectionType = 107;
                    }
                    else {
                        firstConnectionType = 109;
                    }
                }

                // True only when the first preferred connection is IP based.
                rc = (firstConnectionType == 107);
            }
            else {
                //Can't dial H320 so be safe and use ENET/IP
                rc = true;
            }
        }

        return rc;
    }
}
