package rallavex.configuration;

/**
 * Validates and reacts to QOS settings: TOS values for video, audio and FECC, read as IP
 * Precedence or DiffServ according to tosfield, plus MTU mode and size.
 */
final class ConfigQOS extends ConfigDefaultItem
{
    // ==================================================================
    // D E F I N E S
    // ==================================================================
 
    //QOS Type Values
    public static final short TOS_VIDEO   = (short)0;
    public static final short TOS_AUDIO   = (short)1;
    public static final short TOS_FECC    = (short)2;
 
    /**
     * Kept as a string because it is compared with and written as a config value.
     */
    public static final String DEFAULT_MTU_SIZE   = "1260";

    /*
     *	isValid
     *	
     *	@param		sVarName is a variable name
     *	@param		sVarValue is the variable's value string
     *	@return		is true if sVarValue is acceptable, otherwise 
     *	          false 
     */
    @Override
    public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Call base-class.
        if(!super.isValid(sVarName,sVarValue,objUI))
        {
            // A base-class rejection ends validation before any QOS-specific check or message.
            return false;
        }

        boolean bResult = true;

        if(sVarName.equals("tosvideo") || 
           sVarName.equals("tosaudio") ||
           sVarName.equals("tosfecc") ) 
        {
            // get TOS field variable.
            String sType = getConfigVar("tosfield");
            
            // Only an uppercase 'I' selects IP Precedence; any other first character is handled as
            // DiffServ. An empty tosfield value throws StringIndexOutOfBoundsException here.
            if(sType.charAt(0) == 'I')
            {
                // the field type is 'IP Precedence'
                // valid value is 0-7.
                bResult = isValidIPPrec(sVarValue);

                if(!bResult)
                {
                    objUI.showMessage(sVarName,sVarValue,"IPPRECEDENCE_INVALID");
                }
                else
                {
                    // pop-up warning to the user, if the value is high.
                    int nValue = rallavex.util.Math.atoi(sVarValue);
                    // The value has already passed the 0-7 check, so only 6 and 7 reach the
                    // prompt.
                    if (nValue >= 6)
                    {
                        String[] arrBtnNames = {"CONTINUE_STR", "CANCEL_STR"};
                        // Response 0 is the first button, CONTINUE_STR. Any other response,
                        // including Cancel, rejects the value.
                        int nResponse = objUI.showModalMessage(sVarName, sVarValue, "WARNING_IPPREC_TOOHIGH", arrBtnNames);

                        // check the user input.
                        if (nResponse != 0)
                            bResult = false;    // the user hit Cancel button.
                    }
                }
            }else{
                // the field type is 'Diff Serv'
                // valid value is 0-63
                bResult = isValidDiffServ(sVarValue);
                if(!bResult)
                {
                    objUI.showMessage(sVarName,sVarValue,"DIFFSERV_INVALID");
                }
            }
        }else if(sVarName.equals("mtusize"))
        {
            // check MTU mode value.
            String sMode = getConfigVar("mtumode");

            // if the MTU mode starts with 'D', then the value should be 1260.
            if((sMode.charAt(0) == 'D') || (sMode.charAt(0) == 'd'))
            {
                // This is an exact string match. In default mode "01260" or " 1260" is rejected.
                // Other modes get no size check here beyond the base class.
                if(!sVarValue.equals(DEFAULT_MTU_SIZE))
                {
                    bResult = false;
                }
            }
        }

        return bResult;
    }

    /*
        onChange
        
        The function is called when a variable's value is changed.

        @param      sVarName name of the Config Variable whose value
                    is being changed.
        @param      sVarValue value string of the Config Variable.

        @return     status indicating whether the event-change 
                    is handled.
    */
    @Override
    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        if(sVarName.equals("tosvideo"))
        {
            bResult = handleTypeOfServiceValueChange(TOS_VIDEO, sVarValue);
        }else if(sVarName.equals("tosaudio"))
        {
            bResult = handleTypeOfServiceValueChange(TOS_AUDIO, sVarValue);
        }else if(sVarName.equals("tosfecc"))
        {
            bResult = handleTypeOfServiceValueChange(TOS_FECC, sVarValue);
        }else if(sVarName.equals("tosfield"))
        {
            bResult = handleTOSFieldChange(sVarValue);
        }else if(sVarName.equals("mtumode"))
        {
            bResult = handleMTUModeChange(sVarValue, objUI);
        }else if (Configuration.get("tosfield").equalsIgnoreCase("diffserv")) {
        	if (sVarName.equals("diffservfecc")) {
        		String sValue = Configuration.get("diffservfecc");
        		// The value is stored before the change message is posted, so listeners read the
        		// new value. The message is posted even if the set fails.
        		bResult = Configuration.set("tosfecc", sValue);
        		ConfigurationManager.getInstance().postVarChangedMsg("tosfecc", sValue);
        	}else if (sVarName.equals("diffservvideo")) {
        		String sValue = Configuration.get("diffservvideo");
        		bResult = Configuration.set("tosvideo", sValue);
        		ConfigurationManager.getInstance().postVarChangedMsg("tosvideo", sValue);
        	}else if (sVarName.equals("diffservaudio")) {
        		String sValue = Configuration.get("diffservaudio");
        		bResult = Configuration.set("tosaudio", sValue);
        		ConfigurationManager.getInstance().postVarChangedMsg("tosaudio", sValue);
        	}
        }

        return bResult;
    }
    
    /*
     *	handleMTUModeChange
     *	
     *	The function is called when MTU mode is changed.
     *
     *	@param		sVarValue value string of MTU Mode variable
     *	@return		status indicating whether the event-change 
     *	          is handled.
     */
    protected final boolean handleMTUModeChange(String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;
 
        // check the character
        if((sVarValue.charAt(0) == 'D') || (sVarValue.charAt(0) == 'd'))
        {
            // change MTU size to DEFAULT
            setConfigVar("mtusize",DEFAULT_MTU_SIZE,true,objUI);
        }

        return bResult;
    }

    /*
     *	handleTypeOfServiceValueChange
     *	
     *	The function is called when a 'Type of Service' value is changed.
     *
     *	@param		nType is the TOS type (TOS_VIDEO, TOS_AUDIO or TOS_FECC)
     *	@param		sVarValue is the variable's value string
     *	@return		true when handled successfully, otherwise false.
     */
    protected final boolean handleTypeOfServiceValueChange(short nType, String sVarValue)
    {
        boolean bResult = true;
        ConfigDualVar varHandler = null;

        // An unknown type leaves varHandler null, so nothing is updated and false is returned.
        switch(nType)
        {
            case TOS_VIDEO:
                varHandler = new ConfigDualVar("tosvideo", 
                                               0,
                                               "ipprecvideo",
                                               "diffservvideo");
                break;
            case TOS_AUDIO:
                varHandler = new ConfigDualVar("tosaudio", 
                                               0,
                                               "ipprecaudio",
                                               "diffservaudio");
                break;
            case TOS_FECC:
                varHandler = new ConfigDualVar("tosfecc", 
                                               0,
                                               "ipprecfecc",
                                               "diffservfecc");
                break;
            default:
                bResult = false;
                break;
        }

        if(null != varHandler)
        {
            // get TOS field variable.
            String sType = Configuration.get("tosfield");

            // Index 0 pairs with the ipprec* name and index 1 with the diffserv* name, in
            // constructor order. This must match the tosfield test in isValid and
            // handleTOSFieldChange.
            if(sType.charAt(0) == 'I')
            {
                // update IP Precedence value
                varHandler.updateOptionVar(sVarValue, 0);
            }else{
                // update DiffServ value
                varHandler.updateOptionVar(sVarValue, 1);
            }
        }

        return bResult;
    }
    
    /*
     *	handleTOSFieldChange
     *	
     *	The function is called when a 'TOS' field value is changed.
     *
     *	@param		sType is the variable's value string
     *	@return		true when handled successfully, otherwise false.
     */
    protected final boolean handleTOSFieldChange(String sType)
    {
        boolean bResult = true;

        // get handlers
        ConfigDualVar varVideo = new ConfigDualVar("tosvideo", 
                                                   0,
                                                   "ipprecvideo",
                                                   "diffservvideo");
        ConfigDualVar varAudio = new ConfigDualVar("tosaudio", 
                                                   0,
                                                   "ipprecaudio",
                                                   "diffservaudio");
        ConfigDualVar varFECC = new ConfigDualVar("tosfecc", 
                                                  0,
                                                  "ipprecfecc",
                                                  "diffservfecc");
        // All three media switch together, so video, audio and FECC always use the same field type
        // after this.
        if(sType.charAt(0) == 'I')
        {
            varVideo.setChoice(0);
            varAudio.setChoice(0);
            varFECC.setChoice(0);
        }else{
            varVideo.setChoice(1);
            varAudio.setChoice(1);
            varFECC.setChoice(1);
        }

        return bResult;
    }

    /*
     *	isValidIPPrec
     *	
     *	The function checks whether a given string is 
     *  valid IP precedence value or not.
     *
     *	@param		sVarValue is a string to parse.
     *	@return		true when the string sVarValue is 
     *	          valid, otherwise false.
     */
    protected final boolean isValidIPPrec(String sVarValue)
    {
        boolean bResult = true;

        // An empty value is rejected before parsing. A value containing '*' or '#' is also
        // rejected here.
        if ( (sVarValue.length() <= 0)  ||
             (sVarValue.indexOf('*') >= 0) ||
             (sVarValue.indexOf('#') >= 0)   )
        {
            bResult = false;
        }else{
            try
            {
                int nValue = Integer.parseInt(sVarValue);

                // check bounds
                if( (nValue < 0) || (nValue > Integer.parseInt("7")) ) {
                    bResult = false;
                }
            }catch(NumberFormatException expWhoCares){
                bResult = false;
            }
        }

        return bResult;
    }

    /*
     *	isValidDiffServ
     *	
     *	The function checks whether a given string is 
     *  valid DiffServ value or not.
     *
     *	@param		sVarValue is a string to parse.
     *	@return		true when the string sVarValue is 
     *	          valid, otherwise false.
     */
    protected final boolean isValidDiffServ(String sVarValue)
    {
        boolean bResult = true;

        if ( (sVarValue.length() <= 0)  ||
             (sVarValue.indexOf('*') >= 0) ||
             (sVarValue.indexOf('#') >= 0)   )
        {
            bResult = false;
        }else{
            try
            {
                int nValue = Integer.parseInt(sVarValue);

                // check bounds
                if( (nValue < 0) || (nValue > Integer.parseInt("63")) ) {
                    bResult = false;
                }
            }catch(NumberFormatException expWhoCares){
                bResult = false;
            }
        }

        return bResult;
    }
}
