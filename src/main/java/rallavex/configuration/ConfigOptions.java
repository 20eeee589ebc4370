/*
 * Reacts to a change of the mpenabled variable by copying its value onto the option variables
 * listed in ConfigNames.OPTIONKEYS, then bringing dependent settings back into line with the
 * options now enabled. onChange drives the sequence: it writes and posts each option variable
 * first, so the later helpers, which ask the manager which features are enabled, see the new
 * state. The helpers then adjust the gatekeeper choices, record a summary in cfs_keyresults, reset
 * settings tied to disabled VGA input, second monitor, People+Content and HD video IO, and finally
 * revalidate the speed choices. Any other variable name is ignored and reported as handled.
 */
package rallavex.configuration;

import rallavex.constants.ConfigNames;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.interfaces.IContent;
import rallavex.interfaces.IPeople;
import rallavex.interfaces.InterfaceStore;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * This class handles changes to options
 *
 */
final class ConfigOptions extends ConfigDefaultItem
{
    /**
     * Captures the mpenabled value at construction time.
     */
    private String m_prevBaseKeyValue = null;

    /**
     *  Constructor for the Options class
     */
    ConfigOptions()
    {
        m_prevBaseKeyValue = Configuration.get("mpenabled");
    }

    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;
        // mpenabled needs special handling, since it changes
        // all the other option configuration variables
        Trace.traceDebug(this, "OnChange  option " + sVarName + " to " + sVarValue);

        // Only mpenabled triggers work; for every other name the method returns true without
        // changing anything.
        if (sVarName.equals("mpenabled"))
        {
            // Index 0 of OPTIONKEYS is skipped, so that entry is never set here, and column 0 of
            // each row is the variable name. bResult ends up holding only the result of the last
            // Configuration.set, and stays true if the table has one row or fewer.
            for (int i = 1; i < ConfigNames.OPTIONKEYS.length; i++)
            {
                //either disable or enable the specifies option
                bResult = Configuration.set(ConfigNames.OPTIONKEYS[i][0], sVarValue);
                // Each option variable gets its own change message carrying the same value as
                // mpenabled.
                getManager().postVarChangedMsg(ConfigNames.OPTIONKEYS[i][0], sVarValue);
            }


            //Verify whether AvayaEnabled option is still valid or not
            updateforAvaya();
            updateCFSLogFile(sVarValue);
            updateforVGAInput(objUI);
            updateForSecondMonitor(objUI);
            updateForPeoplePlusContent(objUI);
            updateForHDVideoIO(objUI);


            //Now verify if the available speeds are still valid.

            PVector vecSelectedSpeeds = ConfigurationChoice.getChoices("speeds");
            // Speeds are rechecked last, after all option-dependent settings have been adjusted,
            // by handing the currently saved speed choices to the manager.
            getManager().handleSpeedChoice(vecSelectedSpeeds);
        }

        return bResult;
    }

    /**
     * Keeps the gatekeeperenable choice list in step with Avaya support, so that pinspecify is
     * offered only while Avaya is enabled.
     */
    private void updateforAvaya()
    {
        PVector vecGKChoices = null;

        if (getManager().getInstance().isAvayaEnabled())
        {
            vecGKChoices = ConfigurationChoice.getChoices("gatekeeperenable");
            if (vecGKChoices != null && vecGKChoices.indexOf("pinspecify") == -1)
            {
                // The choice is inserted at position 3, e.g. a saved list A,B,C,D becomes
                // A,B,C,pinspecify,D.
                vecGKChoices.insertElementAt("pinspecify", 3);
                ConfigurationChoice.saveChoices("gatekeeperenable", vecGKChoices);
            }
        } else
        {
            vecGKChoices = ConfigurationChoice.getChoices("gatekeeperenable");
            if (vecGKChoices != null && vecGKChoices.indexOf("pinspecify") >= 0)
            {
                vecGKChoices.removeElement("pinspecify");
                ConfigurationChoice.saveChoices("gatekeeperenable", vecGKChoices);
            }
            // If the current value is the choice just removed, it is reset to Off so the variable
            // does not keep a value the list no longer offers.
            if (ConfigurationManager.getInstance().getConfigVar("gatekeeperenable", 0).equalsIgnoreCase("pinspecify"))
                ConfigurationManager.getInstance().setConfigVar("gatekeeperenable", "Off", false);
        }
        /*****
         When AvayaEnabled set to True
         If gatekeeper enable does not have "pinspecify" enable, add it.
         When AvayaEnabled set to False
         If gatekeeper enable have "pinspecify" enable, remove it.
         ****/
    }//updateforAvaya

    /**
     * Writes the list of enabled options to cfs_keyresults
     *
     */
    private void updateCFSLogFile(String sVarValue)
    {
        // The line has the form value,count,name1,name2,...; e.g. value True with two enabled
        // options named A and B gives True,2,A,B.
        String line = "" + sVarValue + ",";
        PVector optionsOn = new PVector();
        int i;
        //get list of features enabled
        for (i = 0; i < ConfigNames.OPTIONKEYS.length; i++)
        {
            // Unlike the loop in onChange, this scan starts at index 0; column 1 holds the name
            // written to the summary.
            if (getManager().getInstance().isFeatureEnabled(ConfigNames.OPTIONKEYS[i][0]))
                optionsOn.add(ConfigNames.OPTIONKEYS[i][1]);
        }

        //add # of feature enabled
        if (sVarValue.length() > 0 && optionsOn.size() > 0)
            line += optionsOn.size();
        else
        {
            // An empty value or no enabled options gives a count of 1 with the single name None,
            // e.g. True,1,None or ,1,None.
            line += 1;
            optionsOn.add("None");
        }
        //add features enabled in a list
        for (i = 0; i < optionsOn.size(); i++)
        {
            line += "," + optionsOn.toString(i);
        }
        // Overwrites any earlier summary; the whole line is rebuilt on each mpenabled change.
        Configuration.set("cfs_keyresults", line);
    }

    /**
     * If the VGA input option is not enabled, set linein1mode to AUDIO_MIXER
     *
     * @param objUI IUserInterface
     */
    private void updateforVGAInput(IConfigUserFeedback objUI)
    {
        // Applies only when FeatureSet reports the system as capable of this embedded input;
        // otherwise linein1mode is left alone.
        if (FeatureSet.isSystemEmbeddedVisualConcertCapable())
        {
            if (!getManager().getInstance().isVGAINEnabled())
            {
                //The var may have previously been set while this option was enabled,
                //so set it through setConfigVar.
                setConfigVar("linein1mode", "AUDIO_MIXER", true, objUI);
            }
        }
    }

    /**
     * Forces monitor2display to Off when the second monitor option is not enabled; calling
     * equalsIgnoreCase on the constant also treats a null value as not Off.
     */
    private void updateForSecondMonitor(IConfigUserFeedback objUI)
    {
        if (!getManager().isSecondMonitorEnabled())
        {
            if (!"Off".equalsIgnoreCase(getManager().getConfigVar("monitor2display")))
            {
                setConfigVar("monitor2display", "Off", true, objUI);
            }

        }
    }

    /**
     * Brings the camera content assignments into line with the People+Content over IP option, only
     * on systems where that option needs a key. When it is disabled, inputs set to Content go back
     * to People; when enabled, chosen inputs switch to Content depending on system type and on
     * whether they currently carry people video.
     */
    private void updateForPeoplePlusContent(IConfigUserFeedback objUI)
    {

        if (FeatureSet.isOptionKeyRequiredForPPCIPContent())
        {
            if (!ConfigurationManager.getInstance().isFeatureEnabled("ppcipcontentenabled"))
            {
                if (getConfigVar("cameracontent1").equals("Content"))
                    setConfigVar("cameracontent1", "People", true, objUI);
                // Types 20 and 22 also reset inputs 2 and 3 through the validating setConfigVar,
                // while types 24 to 26 below bypass validation for the same change.
                if ((SystemType.getType() == 20)
                        || (SystemType.getType() == 22))
                {
                    if (getConfigVar("cameracontent2").equals("Content"))
                        setConfigVar("cameracontent2", "People", true, objUI);

                    if (getConfigVar("cameracontent3").equals("Content"))
                        setConfigVar("cameracontent3", "People", true, objUI);
                }

                if ((SystemType.getType() == 24) || (SystemType.getType() == 25) || (SystemType.getType() == 26))
                {
                    if (getConfigVar("cameracontent2").equals("Content"))
                        ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent2", "People", true, objUI);

                    if (getConfigVar("cameracontent3").equals("Content"))
                        ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent3", "People", true, objUI);
                }
            } else if (ConfigurationManager.getInstance().isFeatureEnabled("ppcipcontentenabled"))
            {
                // The enabled case branches by system type: 21 and 23 switch input 1 to Content,
                // 20 and 22 switch input 3, 24 to 26 handle inputs 2 and 3 together, and any other
                // type returns without change.
                if ((SystemType.getType() != 21)
                        && (SystemType.getType() != 23))
                {
                    if ((SystemType.getType() != 20)
                            && (SystemType.getType() != 22))
                    {
                        if ((SystemType.getType() != 24)
                                && (SystemType.getType() != 25)
                                && (SystemType.getType() != 26))
                        {
                            return;
                        }

                        // If either input 2 or 3 is People, both are set to Content together,
                        // unless one of them is currently serving as the people source.
                        if ((getConfigVar("cameracontent2").equals("People"))
                                || (getConfigVar("cameracontent3").equals("People")))
                        {
                            IPeople people = null;
                            if (InterfaceStore.getInstance().get("IPeople") != null)
                            {
                                people = (IPeople) InterfaceStore.getInstance()
                                        .get("IPeople");
                            }
                            boolean bSetValue = true;
                            if (people != null)
                            {
                                if (people.isVcrCurrentlyRunningAsPeople()
                                        || people.isAux1CurrentlyRunningAsPeople())
                                    bSetValue = false;
                            } else //error condition
                            {
                                // Without the IPeople interface, a primarycamera of 2 or 3 is
                                // taken as one of these inputs carrying people video, which blocks
                                // the switch.
                                if (getConfigVar("primarycamera").equals("2")
                                        || getConfigVar("primarycamera").equals("3"))
                                    bSetValue = false;
                            }
                            // The switch also waits until SystemSetting reports the UI ready;
                            // otherwise both inputs keep their current values.
                            if (bSetValue && SystemSetting.isUIReady())
                            {
                                //set without validation
                                ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent2", "Content", true, objUI);
                                ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent3", "Content", true, objUI);
                            }
                        } else if ((getConfigVar("cameracontent2").equals("Content"))
                                || (getConfigVar("cameracontent3").equals("Content")))
                        {
                            Trace.traceDebug(new StringBuffer()
                                    .append("PRIMARY CAMERA: ")
                                    .append(getConfigVar("primarycamera")).toString());
                            // With either input already Content, both are moved back to People
                            // only when the primary camera is 2 or 3.
                            if (getConfigVar("primarycamera").equals("2")
                                    || getConfigVar("primarycamera").equals("3"))
                            {
                                ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent2", "People", true, objUI);
                                ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent3", "People", true, objUI);
                            }
                        }
                    } else if (getConfigVar("cameracontent3").equals("People"))
                        setConfigVar("cameracontent3", "Content", true, objUI);
                } else if (getConfigVar("cameracontent1").equals("People"))
                {
                    IContent content = null;
                    if (InterfaceStore.getInstance().get("IContent") != null)
                    {
                        content = (IContent) InterfaceStore.getInstance().get("IContent");
                    }
                    // Input 1 becomes Content unless the IContent interface reports a preview in
                    // progress; a missing interface does not block the switch.
                    boolean bSetValue = true;
                    if (content != null)
                    {
                        if (content.isPreviewing())
                        {
                            bSetValue = false;
                        }
                    }
                    if (bSetValue)
                    {
                        setConfigVar("cameracontent1", "Content", true, objUI);
                    }
                }
            }
        }

    }

    /**
     * Turns monitor2display Off when HD video IO needs an option key and that option is not
     * enabled; if updateForSecondMonitor already set it Off, nothing happens here.
     */
    private void updateForHDVideoIO(IConfigUserFeedback objUI)
    {
        //turn monitor2display off if the HD video IO option is not enabled
        if (!getConfigVar("monitor2display").equals("Off"))
        {

            if (FeatureSet.isOptionKeyRequiredForHDVideoIO())
            {
                {
                    if (!ConfigurationManager.isHDVideoIOEnabled())
                    {
                        setConfigVar("monitor2display", "Off", true, objUI);
                    }
                }
            }
        }
    }

}
