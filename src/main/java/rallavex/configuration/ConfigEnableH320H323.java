/*
 * Validates and applies the switches that enable ISDN/H.320, IP/H.323, SIP, the two gateways, and
 * the voice and POTS dialing options, where each switch depends on others. isValid treats
 * potsenable on its own. Other checks run only once the system is fully started, substituting the
 * proposed value into the current protocol states to warn before all calling is disabled. onChange
 * pushes each value into SystemSetting or SIPRegistrarStatus, switches off dependents that lose
 * their prerequisite, and keeps H.323 and SIP mutually exclusive. After startup it refreshes the
 * matching network dial preference.
 */
package rallavex.configuration;

import rallavex.constants.FeatureSet;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.constants.SystemSetting;

/**
 * a class called ConfigEnableH320H323, it will handle the various H320/H323
 * config variables that are associated with interfering with each other when
 * checking on them. I.e. H320 will look at H323 to see if it can be disabled,
 * H323 will look at H320 to see if it can be disabled, etc.
 *
 */
final class ConfigEnableH320H323 extends ConfigDefaultItem
{
    /**
     * Rejects a value when the base check fails or when a cross-protocol rule forbids it.
     */
    public boolean isValid(String sVarName,
                           String sVarValue,
                           IConfigUserFeedback objUI)
    {
        if (!super.isValid(sVarName, sVarValue, objUI))
        {
            return false;
        }

        boolean bValue = isTrue(sVarValue);

        // potsenable is decided before the startup conditions below, so it applies at any time.
        // This validation also writes the dial-POTS setting as a side effect.
        if("potsenable".equals(sVarName))
        {
            boolean enablePOTS = bValue;
            boolean rc = true;
            if(FeatureSet.isPOTSCapable() == true)
            {
                // Nothing to do.
            }
            else
            {
                // Without POTS capability, enabling is refused and dial-POTS is forced off;
                // disabling is accepted.
                if (enablePOTS) {
                    rc = false;
                    enablePOTS= false;
                }   
            }
            SystemSetting.setDialPOTS(enablePOTS);
            return rc;
        }
       
        // During out-of-box setup, before the UI is ready, before startup configuration finishes,
        // or during system validation, every other value is accepted unchecked.
        if(!ConfigurationManager.isRunningOOB() && SystemSetting.isUIReady() &&
                    getManager().isStartupConfigDone() && !getManager().isDoingSystemValidation())
        {
            // Current states. The branch for the variable being edited replaces one of them with
            // the proposed value.
            boolean h320 = SystemSetting.isH320Enabled(); // currently set.
            boolean h323 = SystemSetting.isH323Enabled(); // currently set.
            boolean sip = SIPRegistrarStatus.isSIPEnabled(); // currently set.
            boolean bResult = true;

            // Voice can be enabled only while H.320 is on. This branch then continues to the
            // no-calls check below.
            if("voiceenable".equals(sVarName))
            {
                if (!h320 && bValue)
                {
                    bResult = false;
                }
                else
                {
                    bResult = true;
                }
            }
            else if("isdnh320enable".equals(sVarName))
            {
                h320 = bValue;
            }
            else if("iph323enable".equals(sVarName))
            {
                h323 = bValue;
            }
            else if("sipenable".equals(sVarName))
            {
                sip = bValue;
            }
            else if("320gatewayenable".equals(sVarName))
            {
                // The ISDN gateway needs H.323. It returns early, so gateway edits never trigger
                // the no-calls warning.
                if (!h323 && bValue)
                {
                    bResult = false;
                }
                else
                {
                    bResult = true;
                }
                return bResult;
            }
            else if("323gatewayenable".equals(sVarName))
            {
                // The IP gateway needs at least one of H.320 or H.323 to stay enabled.
                if (!h323 && !h320)
                {
                    if (bValue)
                        bResult = false;
                    else
                        bResult = true;
                }
                else
                    bResult = true;
                return bResult;
            }

            // Example: with H.323 the only protocol on, setting iph323enable to False makes all
            // three false and raises the warning.
            if (!h320 && !h323 && !sip)
            {
                String[] arrBtnNames = { "CANCEL_STR", "CONTINUE_STR" };
                int nSelection = objUI.showModalMessage(sVarName,
                                                        sVarValue,
                                                        "WARNING_NO_CALLS",
                                                        arrBtnNames);
                // Button index 0 is Cancel, which rejects the value. Any other choice accepts it.
                bResult = nSelection != 0;
            }

            return bResult;
        }

        return true;
    }

    /**
     * Applies an accepted value, then cascades to dependent settings.
     */
    public final boolean onChange(String sVarName,
                            String sVarValue,
                            IConfigUserFeedback objUI)
    {
        boolean bValue = isTrue(sVarValue);
        boolean bReboot = false;
        SIPHandler    objSIPHandler = new SIPHandler();

        if("isdnh320enable".equals(sVarName))
        {
            SystemSetting.enableH320(bValue);

            // Losing H.320 forces voice off. The IP gateway dial flag is cleared only if H.323 is
            // also off.
            if (!bValue)
            {
                // voice can't be enabled without h.320.

                setConfigVar("voiceenable", "False", true, objUI);

                // if h.323 is disabled, ip gateway can no longer be enabled.
                 if (!SystemSetting.isH323Enabled())
                 {
                    SystemSetting.setDialIPGateway(false);
                 }
            }
        }
        else if ("iph323enable".equals(sVarName) || "sipenable".equals(sVarName))
        {
            if (bValue)
            {
                // Enabling either IP protocol also turns on the LAN connection.
                String sConnect = Configuration.get("connecttomylan");
                if (!isTrue(sConnect))
                {
                    // Enabling IP calling also turns on the LAN connection
                    String sVar = Configuration.getBackupVarName(sVarName);
                    // The backup variable for the edited name is deleted before the LAN switch is
                    // turned on.
                    Configuration.delete(sVar);
                    setConfigVar("connecttomylan", "True", true, objUI);
                }
            }
            else
            {
                // Disabling H.323 turns off the ISDN gateway. If H.320 is also off, the IP gateway
                // is turned off too, mirroring the isValid rules.
                if ("iph323enable".equals(sVarName))
                {
                    SystemSetting.enableH323(false);

                    // 320-323 gateway can no longer be enabled, if they are currently enabled.
                    if (isTrue(getConfigVar("320gatewayenable")))
                    {
                        setConfigVar("320gatewayenable", "False", true, objUI);
                    }

                    // Neither 323 nor 320 is enabled - if the 323 gateway is currently enabled, turn that off.
                    if (!SystemSetting.isH320Enabled() && isTrue(getConfigVar("323gatewayenable")))
                    {
                        setConfigVar("323gatewayenable", "False", true, objUI);
                    }
                }
            }

            if ("sipenable".equals(sVarName) )
            {
                // Enabling SIP clears H.323. Enabling H.323 below clears SIP. Each clears the
                // other with set, a SystemSetting update and a change message, then refreshes the
                // SIP registrar status.
                SIPRegistrarStatus.enableSIP(bValue);

                // Unset H.323, if SIP is enabled
                if (bValue && SystemSetting.isH323Enabled() )
                {
                    set( "iph323enable", "False" );
                    SystemSetting.enableH323(false);
                    getManager().postVarChangedMsg( "iph323enable", "False");
                }

                if (objSIPHandler != null)
                {
                    objSIPHandler.updateSIPRegistrarStatus(true);
                }
            }
            else if ("iph323enable".equals(sVarName))
            {
                // This call also reapplies the disabled state after the cascade above when H.323
                // is turned off.
                SystemSetting.enableH323(bValue);

                // Unset Sip, if H.323 is enabled
                if (bValue && getConfigVarBoolean("sipenable") )
                {
                    set( "sipenable", "False" );
                    SIPRegistrarStatus.enableSIP(false);
                    getManager().postVarChangedMsg( "sipenable", "False");
                    if (objSIPHandler != null)
                    {
                        objSIPHandler.updateSIPRegistrarStatus(true);
                    }
                }
            }
        }
        else if ("320gatewayenable".equals(sVarName))
        {
            SystemSetting.enableISDNGateway(bValue);
        }
        else if ("323gatewayenable".equals(sVarName))
        {
            SystemSetting.enableIPGateway(bValue);
            // The IP gateway can be dialed only while H.320 or H.323 is on, whatever its own
            // switch says.
            if ((!SystemSetting.isH323Enabled()) && (!SystemSetting.isH320Enabled()))
                SystemSetting.setDialIPGateway(false);
            else
                SystemSetting.setDialIPGateway(bValue);
        }

        if("voiceenable".equals(sVarName))
        {
            // H.320 voice dialing requires H.320 itself.
            if (!SystemSetting.isH320Enabled())
            {
                SystemSetting.setCanDialH320Voice(false);
            }
            else
            {
                SystemSetting.setCanDialH320Voice(bValue);
            }
        }
        // POTS dialing follows the value only on POTS-capable hardware.
        if ("potsenable".equals(sVarName) )
        {
            if (FeatureSet.isPOTSCapable()==false )
                SystemSetting.setDialPOTS(false);
            else
                SystemSetting.setDialPOTS(bValue);
        }
        if ("vtxvoiceenable".equals(sVarName))
        {
            SystemSetting.setCanDialVTX(isTrue(sVarValue));
        }
        else if ("speakerphonevoiceenable".equals(sVarName))
        {
            SystemSetting.setCanDialSpeakerphone(isTrue(sVarValue));
        }

        // Preferences are refreshed only after startup configuration. A video-switch match is
        // checked first, and voice switches are checked only if it fails.
        if(getManager().isStartupConfigDone()){
            String[] CHECKBOX_ENABLE_NETWORK_VIDEO_CONFIG = {
                    "isdnh320enable", "iph323enable", "sipenable",
                    "320gatewayenable", "323gatewayenable"
            };
            String[] CHECKBOX_ENABLE_NETWORK_VOICE_CONFIG = {
                    "potsenable", "voiceenable", "vtxvoiceenable", "speakerphonevoiceenable"
            };
            int index = 0;
            boolean update = false;
            // The loop stops at the first matching name.
            for(index=0; index < CHECKBOX_ENABLE_NETWORK_VIDEO_CONFIG.length && !update; index++)
            {
                if(CHECKBOX_ENABLE_NETWORK_VIDEO_CONFIG[index].equals(sVarName))
                {
                    update = true;
                }
            }
            if(update){
                NetworkPreferenceConfig.updateUserNetworkPreference(
                            "networkvideodialpreference",objUI);
            }else{
                for(index = 0; index < CHECKBOX_ENABLE_NETWORK_VOICE_CONFIG.length && !update; index++)
                {
                    if(CHECKBOX_ENABLE_NETWORK_VOICE_CONFIG[index].equals(sVarName))
                    {
                        update = true;
                    }
                }
                if(update){
                    NetworkPreferenceConfig.updateUserNetworkPreference(
                                "networkvoicedialpreference",objUI);
                }
            }
        }

        if (bReboot == true)
        {
            objUI.groupReboots(true);
            getManager().setRebootFlag(true);
        }

        return true;
    }

    /**
     * Clears the group's reboot indication whenever the group is left.
     */
    public boolean onGroupLeaving(String sGroupName,
                                  IConfigUserFeedback objUI)
    {
        objUI.groupReboots(false);
        return true;
    }
}
