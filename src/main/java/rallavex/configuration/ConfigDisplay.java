/*
 * Validates and applies display settings for four monitor outputs and a VCR copy output. isValid
 * runs before a variable changes: it first defers to the inherited check, then routes by variable
 * name to a canChange method. Those methods may refuse during a call, refuse on certain current
 * screens, refuse after the user cancels a modal warning, or reject an aspect ratio that does not
 * fit the monitor's signal type and resolution. onChange runs after a change is accepted and
 * routes to handle methods that rewrite dependent variables and the choice lists saved through
 * ConfigurationChoice. Both paths share the configuration store read by getConfigVar and written
 * by setConfigVar, and both use the return code of ConfigSet.getIkeVCROutputBasedOnConfigurations,
 * which decides whether the VCR warning appears and which monitor the VCR output may copy.
 */
package rallavex.configuration;

import rallavex.constants.FeatureSet;
import rallavex.constants.SystemType;
import rallavex.interfaces.IScreenManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Display configuration item. getConfigVar, getConfigVarBoolean, setConfigVar, isTrue and
 * getManager are called unqualified and are inherited from ConfigDefaultItem. Keys without a
 * suffix belong to monitor 1, keys with suffix 1 to monitor 2, suffix 2 to monitor 3 and suffix 3
 * to monitor 4, as the routing below shows.
 */
final class ConfigDisplay extends ConfigDefaultItem
{
    private final static boolean DEBUG_OUTPUT = false;

    /**
     * Returns whether sVarName may take sVarValue. A false from the inherited check is returned
     * unchanged, and only a true result reaches the display rules. While this runs the store still
     * holds the old value, which is why the content checks compare the stored flag with the
     * requested one.
     */
    public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = super.isValid(sVarName, sVarValue, objUI);
        if (bResult)
        {
          // Enabling one content flag while the other is already True goes through
          // canChangeMonitorContent. For example, monitor2content going from False to True while
          // monitor1content is True prompts the user. The same request with monitor1content False,
          // or True to True, skips the prompt.
          if (sVarName.equals("monitor2content") && isTrue(sVarValue) && !getConfigVarBoolean("monitor2content") && getConfigVarBoolean("monitor1content"))
          {
              bResult = canChangeMonitorContent(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("monitor1content") && isTrue(sVarValue) && !getConfigVarBoolean("monitor1content") && getConfigVarBoolean("monitor2content"))
          {
              bResult = canChangeMonitorContent(sVarName, sVarValue, objUI);
          }

          // This chain is separate from the content checks above. No content variable matches any
          // name in it, so a result from canChangeMonitorContent is kept.
          if (sVarName.equals("monitor2display"))
          {
              bResult = canChangeMonitor2Display(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("monitor1display"))
          {
              bResult = canChangeMonitor1Display(sVarValue, objUI);
          }
          else if (sVarName.equals("monitor3display"))
          {
              bResult = canChangeMonitor3Display(sVarValue, objUI);
          }
          else if (sVarName.equals("monitor4display"))
          {
              bResult = canChangeMonitor4Display(sVarValue, objUI);
          }
          else if (sVarName.equals("monitoroutputsignal"))
          {
              bResult = canChangeMonitor1SignalType(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("monitoroutputsignal1"))
          {
              bResult = canChangeMonitor2SignalType(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("vgaresolution") || sVarName.equals("componentresolution") || sVarName.equals("dviresolution"))
          {
              bResult = canChangeMonitor1Resolution(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("vgaresolution1") || sVarName.equals("componentresolution1") || sVarName.equals("dviresolution1"))
          {
              bResult = canChangeMonitor2Resolution(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("monitoroutputsignal2") || sVarName.equals("vgaresolution2") || sVarName.equals("componentresolution2") || sVarName.equals("dviresolution2"))
          {
              bResult = canChangeMonitor3SignalTypeOrResolution(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("monitoroutputsignal3") || sVarName.equals("vgaresolution3") || sVarName.equals("componentresolution3") || sVarName.equals("dviresolution3"))
          {
              bResult = canChangeMonitor4SignalTypeOrResolution(sVarName, sVarValue, objUI);
          }
          else if (sVarName.equals("monitorvcrnear") || sVarName.equals("monitorvcrfar") || sVarName.equals("monitorvcrcontent"))
          {
              // VCR keys are refused when VCR output is unavailable and allowed with full
              // functionality. With partial functionality they are allowed only while
              // monitor2display is "Off". If none of the three FeatureSet tests holds, the
              // inherited result stands.
              if (!FeatureSet.isVCROutputAvailable())
                bResult = false;
              else if (FeatureSet.hasFullVCROutputFunctionality())
                bResult = true;
              else if (FeatureSet.hasPartialVCROutputFunctionality())
              {
                  if (getConfigVar("monitor2display").equals("Off"))
                    bResult = true;
                  else
                    bResult = false;
              }
          }
        }
        // True only if the inherited check passed and the routed rule, if any, also passed. Names
        // matching no rule keep the inherited result.
        return bResult;
    }

    /**
     * Determine if Resolution can be changed for monitor 1
     */
    protected boolean canChangeMonitor1Resolution(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. Only the refusal paths below clear it, and the Off branch further down
        // sets it to true again without changing anything.
        boolean bResult = true;

        // During a call the user sees NOT_AVAIL_INACALL and the change is refused before any
        // screen or VCR test.
        if (ConfigurationManager.isSystemInCall())
        {
            objUI.showMessage(sVarName, sVarValue, "NOT_AVAIL_INACALL", -1);
            bResult = false;
        }
        else
        {
            // The screen manager is looked up by name in InterfaceStore. If none is registered,
            // the change is allowed without any screen or VCR test.
            IScreenManager iScreenManager =  (IScreenManager) InterfaceStore.getInstance().get("IScreenManager");
            if (iScreenManager != null)
            {
                // Refused without a message while the current screen, compared case-insensitively,
                // is any of these nine names. The monitor 1 signal type check lists the same
                // screens except sendpcbutton and viewpc.
                if (iScreenManager.currentScreen().equalsIgnoreCase("videoscreen")
                        || iScreenManager.currentScreen().equalsIgnoreCase("near")
                        || iScreenManager.currentScreen().equalsIgnoreCase("camera")
                        || iScreenManager.currentScreen().equalsIgnoreCase("snapshot")
                        || iScreenManager.currentScreen().equalsIgnoreCase("graphicsbutton")
                        || iScreenManager.currentScreen().equalsIgnoreCase("preset")
                        || iScreenManager.currentScreen().equalsIgnoreCase("auto")
                        || iScreenManager.currentScreen().equalsIgnoreCase("sendpcbutton")
                        || iScreenManager.currentScreen().equalsIgnoreCase("viewpc"))
                    bResult = false;
                else if (SystemType.getType() == 22
                    || SystemType.getType() == 20
                    || SystemType.getType() == 24
                    || SystemType.getType() == 25
                    || SystemType.getType() == 26)
                {
                    // test for 2nd monitor and VCR output et al
                    if (iScreenManager != null)
                    {
                        // Reached only on system types 20, 22, 24, 25 and 26. On the
                        // tvmonitorspage3 screen the change is refused silently.
                        if (iScreenManager.currentScreen().equalsIgnoreCase("tvmonitorspage3"))
                        {
                            bResult = false;
                        }
                        else
                        {
                            // The VCR warning matters only while monitor 2 is on. With
                            // monitor2display "Off" the change is allowed at once.
                            if (!getConfigVar("monitor2display").equals("Off"))
                            {
                                // While getManager().isRunningOOB() is true the warning popup is
                                // skipped and the change stays allowed.
                                if (!getManager().isRunningOOB())
                                {
                                    boolean bShowDisabled = false;
                                    String mon1SignalType = getConfigVar("monitoroutputsignal");
                                    String mon2SignalType = getConfigVar("monitoroutputsignal1");
                                    String mon1VgaRes = getConfigVar("vgaresolution");
                                    // The store still holds the old resolution, so the requested
                                    // value replaces whichever of vgaresolution or dviresolution
                                    // is being set. A componentresolution change replaces neither,
                                    // and the verdict then uses stored values only.
                                    if (sVarName.equals("vgaresolution"))
                                        mon1VgaRes = sVarValue;
                                    String mon2VgaRes = getConfigVar("vgaresolution1");
                                    String mon1DviRes = getConfigVar("dviresolution");
                                    if (sVarName.equals("dviresolution"))
                                        mon1DviRes = sVarValue;
                                    String mon2DviRes = getConfigVar("dviresolution1");
                                    Trace.traceDebug("canChangeMonitor1Resolution: called isVCROutputDisabled");
                                    // Monitor 2's signal and resolutions are passed as stored, so
                                    // only monitor 1's pending value differs from the current
                                    // setup.
                                    if (isVCROutputDisabled(mon1SignalType, mon2SignalType, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes))
                                        bShowDisabled = true;
                                    if (bShowDisabled)
                                    {
                                        // CONTINUE_STR is button 0, so only that choice keeps the
                                        // change. For example, picking CANCEL_STR returns 1 and
                                        // the change is refused. Any other non-zero return is also
                                        // treated as a refusal.
                                        String arrBtnNames[] = new String[2];
                                        arrBtnNames[0] = "CONTINUE_STR";
                                        arrBtnNames[1] = "CANCEL_STR";
                                        String displayText = "MONITOR_1_2VGADISPOP";
                                        int nSelection = objUI.showModalMessage(sVarName, sVarValue, displayText, arrBtnNames);
                                        if (nSelection != 0)
                                            bResult = false;
                                    }
                                }
                            }
                            else
                                bResult = true;
                        }
                    }
                }
            }
        }
        // False means the change was refused, either silently on a screen or after a message or
        // popup.
        return bResult;
    }

    /**
     * Determine if Resolution can be changed for monitor 2
     */
    protected boolean canChangeMonitor2Resolution(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. On system types other than the five listed, only the in-call rule
        // applies.
        boolean bResult = true;

        // During a call the user sees NOT_AVAIL_INACALL and the change is refused.
        if (ConfigurationManager.isSystemInCall())
        {
            objUI.showMessage(sVarName, sVarValue, "NOT_AVAIL_INACALL", -1);
            bResult = false;
        }
        else if (SystemType.getType() == 22
            || SystemType.getType() == 20
            || SystemType.getType() == 24
            || SystemType.getType() == 25
            || SystemType.getType() == 26)
        {
          // test for 2nd monitor and VCR output et al

          IScreenManager iScreenManager =  (IScreenManager) InterfaceStore.getInstance().get("IScreenManager");
          // Unlike the monitor 1 check, there is no video-screen list here. If no screen manager
          // is registered, the change is allowed.
          if (iScreenManager != null)
          {
              // The tvmonitorspage3 screen refuses the change silently.
              if (iScreenManager.currentScreen().equalsIgnoreCase("tvmonitorspage3"))
              {
                  bResult = false;
              }
              else
              {
                  // With monitor 2 "Off" no VCR warning is needed and the change is allowed.
                  if (!getConfigVar("monitor2display").equals("Off"))
                  {
                      // The popup is skipped while isRunningOOB is true.
                      if (!getManager().isRunningOOB())
                      {
                          boolean bShowDisabled = false;
                          String mon1SignalType = getConfigVar("monitoroutputsignal");
                          String mon2SignalType = getConfigVar("monitoroutputsignal1");
                          String mon1VgaRes = getConfigVar("vgaresolution");
                          String mon2VgaRes = getConfigVar("vgaresolution1");
                          // Suffix-1 keys are monitor 2's. The pending value replaces the stored
                          // one so the verdict reflects the requested resolution. A
                          // componentresolution1 change uses stored values only.
                          if (sVarName.equals("vgaresolution1"))
                              mon2VgaRes = sVarValue;
                          String mon1DviRes = getConfigVar("dviresolution");
                          String mon2DviRes = getConfigVar("dviresolution1");
                          if (sVarName.equals("dviresolution1"))
                              mon2DviRes = sVarValue;
                          Trace.traceDebug("canChangeMonitor2Resolution: called isVCROutputDisabled");
                          // Only ConfigSet's code 4 raises the warning; see isVCROutputDisabled.
                          if (isVCROutputDisabled(mon1SignalType, mon2SignalType, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes))
                              bShowDisabled = true;
                          if (bShowDisabled)
                          {
                              String arrBtnNames[] = new String[2];
                              arrBtnNames[0] = "CONTINUE_STR";
                              arrBtnNames[1] = "CANCEL_STR";
                              String displayText = "MONITOR_1_2VGADISPOP";
                              // Only button 0 (CONTINUE_STR) keeps the change. Any other selection
                              // refuses it.
                              int nSelection = objUI.showModalMessage(sVarName, sVarValue, displayText, arrBtnNames);
                              if (nSelection != 0)
                                  bResult = false;
                          }
                      }
                  }
                  else
                      bResult = true;
              }
          }
        }
        return bResult;
    }

    /**
     * Determine if Resolution or Signaltype can be changed for monitor 3
     */
    protected boolean canChangeMonitor3SignalTypeOrResolution(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Monitor 3 signal and resolution changes have a single rule: they are refused during a
        // call and allowed at any other time.
        boolean bResult = true;

        // The message is shown before refusing, as for the other monitors.
        if (ConfigurationManager.isSystemInCall())
        {
            objUI.showMessage(sVarName, sVarValue, "NOT_AVAIL_INACALL", -1);
            bResult = false;
        }

        return bResult;
    }

    /**
     * Determine if Resolution or Signaltype can be changed for monitor 4
     */
    protected boolean canChangeMonitor4SignalTypeOrResolution(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Same rule as monitor 3: refused during a call and allowed at any other time.
        boolean bResult = true;

        if (ConfigurationManager.isSystemInCall())
        {
            objUI.showMessage(sVarName, sVarValue, "NOT_AVAIL_INACALL", -1);
            bResult = false;
        }

        return bResult;
    }

    /**
     * True only when ConfigSet.getIkeVCROutputBasedOnConfigurations returns 4, the code that
     * setupVCROutputChoiceFiles traces as "VCR output disabled". Codes 1 to 3 and any other value
     * count as not disabled.
     */
    private boolean isVCROutputDisabled(String mon1SignalType, String mon2SignalType, String mon1VgaRes, String mon2VgaRes, String mon1DviRes, String mon2DviRes)
    {
        boolean bDisabled = false;

        // Both monitors' signal and resolution triples are traced before the lookup so the inputs
        // behind a verdict appear in the debug trace.
        Trace.traceDebug("isVCROutputDisabled: mon1 = <" + mon1SignalType + "," + mon1VgaRes + "," + mon1DviRes + ">");
        Trace.traceDebug("isVCROutputDisabled: mon2 = <" + mon2SignalType + "," + mon2VgaRes + "," + mon2DviRes + ">");
        // The verdict depends only on the two signal types and the VGA and DVI resolutions.
        // Component resolutions and monitor2display are not passed in.
        int nRC = ConfigSet.getIkeVCROutputBasedOnConfigurations(mon1SignalType, mon2SignalType, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes);
        if (nRC == 4)
            bDisabled = true;

        return bDisabled;
    }

    /**
     * Determine if SignalType can be changed for monitor 1
     */
    protected boolean canChangeMonitor1SignalType(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. Each branch below may only refuse, except the Off branch, which keeps it
        // true.
        boolean bResult = true;

        // The screen manager is fetched before the in-call test so both later branches can use it.
        // If it is null, the screen-list test is skipped, and on the listed system types the inner
        // null check then allows the change.
        IScreenManager iScreenManager =  (IScreenManager) InterfaceStore.getInstance().get("IScreenManager");

        // During a call the user sees NOT_AVAIL_INACALL. The screen list that follows refuses
        // silently on seven video and camera screen names.
        if (ConfigurationManager.isSystemInCall())
        {
            objUI.showMessage(sVarName, sVarValue, "NOT_AVAIL_INACALL", -1);
            bResult = false;
        }
        else if (iScreenManager != null && (iScreenManager.currentScreen().equalsIgnoreCase("videoscreen")
                || iScreenManager.currentScreen().equalsIgnoreCase("near")
                || iScreenManager.currentScreen().equalsIgnoreCase("camera")
                || iScreenManager.currentScreen().equalsIgnoreCase("snapshot")
                || iScreenManager.currentScreen().equalsIgnoreCase("graphicsbutton")
                || iScreenManager.currentScreen().equalsIgnoreCase("preset")
                || iScreenManager.currentScreen().equalsIgnoreCase("auto")))
            bResult = false;
        else if (SystemType.getType() == 20
            || SystemType.getType() == 22
            || SystemType.getType() == 24
            || SystemType.getType() == 25
            || SystemType.getType() == 26)
        {
          // test for 2nd monitor and VCR output et al

            if (iScreenManager != null)
            {
                // On system types 20, 22, 24, 25 and 26 the tvmonitorspage3 screen refuses the
                // change silently.
                if (iScreenManager.currentScreen().equalsIgnoreCase("tvmonitorspage3"))
                {
                    bResult = false;
                }
                else
                {
                    // With monitor 2 "Off" the change is allowed without a VCR check.
                    if (!getConfigVar("monitor2display").equals("Off"))
                    {
                        // The popup is skipped while isRunningOOB is true.
                        if (!getManager().isRunningOOB())
                        {
                            boolean bShowDisabled = false;
                            // The requested signal type replaces monitor 1's stored one. All
                            // resolutions are passed as stored.
                            String mon1SignalType = sVarValue;
                            String mon2SignalType = getConfigVar("monitoroutputsignal1");
                            String mon1VgaRes = getConfigVar("vgaresolution");
                            String mon2VgaRes = getConfigVar("vgaresolution1");
                            String mon1DviRes = getConfigVar("dviresolution");
                            String mon2DviRes = getConfigVar("dviresolution1");
                            Trace.traceDebug("canChangeMonitor1SignalType: called isVCROutputDisabled");
                            if (isVCROutputDisabled(mon1SignalType, mon2SignalType, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes))
                                bShowDisabled = true;
                            if (bShowDisabled)
                            {
                                String arrBtnNames[] = new String[2];
                                arrBtnNames[0] = "CONTINUE_STR";
                                arrBtnNames[1] = "CANCEL_STR";
                                String displayText = "MONITOR_1_2VGADISPOP";
                                // Only CONTINUE_STR (index 0) keeps the change. For example,
                                // CANCEL_STR returns 1 and the change is refused.
                                int nSelection = objUI.showModalMessage(sVarName, sVarValue, displayText, arrBtnNames);
                                if (nSelection != 0)
                                    bResult = false;
                            }
                        }
                    }
                    else
                       bResult = true;
                }
            }
        }
        return bResult;
    }

    /**
     * Determine if SignalType can be changed for monitor 2
     */
    protected boolean canChangeMonitor2SignalType(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. Outside the five listed system types, only the in-call rule applies.
        boolean bResult = true;

        // During a call the user sees NOT_AVAIL_INACALL and the change is refused.
        if (ConfigurationManager.isSystemInCall())
        {
            objUI.showMessage(sVarName, sVarValue, "NOT_AVAIL_INACALL", -1);
            bResult = false;
        }
        else if (SystemType.getType() == 20
            || SystemType.getType() == 22
            || SystemType.getType() == 24
            || SystemType.getType() == 25
            || SystemType.getType() == 26)
        {

          // test for 2nd monitor and VCR output et al

          IScreenManager iScreenManager =  (IScreenManager) InterfaceStore.getInstance().get("IScreenManager");
          // There is no video-screen list for monitor 2. A missing screen manager means the change
          // is allowed.
          if (iScreenManager != null)
          {
              // The tvmonitorspage3 screen refuses the change silently.
              if (iScreenManager.currentScreen().equalsIgnoreCase("tvmonitorspage3"))
              {
                  bResult = false;
              }
               else
              {
                  // With monitor 2 "Off" no warning is shown and the change is allowed.
                  if (!getConfigVar("monitor2display").equals("Off"))
                  {
                      if (!getManager().isRunningOOB())
                      {
                          boolean bShowDisabled = false;
                          String mon1SignalType = getConfigVar("monitoroutputsignal");
                          // The requested signal type replaces monitor 2's stored one. Monitor 1's
                          // values come from the store.
                          String mon2SignalType = sVarValue;
                          String mon1VgaRes = getConfigVar("vgaresolution");
                          String mon2VgaRes = getConfigVar("vgaresolution1");
                          String mon1DviRes = getConfigVar("dviresolution");
                          String mon2DviRes = getConfigVar("dviresolution1");
                          Trace.traceDebug("canChangeMonitor2SignalType: called isVCROutputDisabled");
                          if (isVCROutputDisabled(mon1SignalType, mon2SignalType, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes))
                              bShowDisabled = true;
                          if (bShowDisabled)
                          {
                              String arrBtnNames[] = new String[2];
                              arrBtnNames[0] = "CONTINUE_STR";
                              arrBtnNames[1] = "CANCEL_STR";
                              String displayText = "MONITOR_1_2VGADISPOP";
                              // Any selection other than CONTINUE_STR at index 0 refuses the
                              // change.
                              int nSelection = objUI.showModalMessage(sVarName, sVarValue, displayText, arrBtnNames);
                              if (nSelection != 0)
                                  bResult = false;
                          }
                      }
                  }
                  else
                      bResult = true;
              }
          }
        }
        return bResult;
    }

    /**
     * Determine if Display can be changed for monitor 2
     */
    protected boolean canChangeMonitor2Display(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. The option-key checks and the VCR popup can lower it, and the aspect
        // check at the end can lower it further.
        boolean bResult = true;

        // True when no HD video IO key is required, or when one is required and enabled. The else
        // branch therefore covers only the case where a key is required but not enabled.
        if ((!FeatureSet.isOptionKeyRequiredForHDVideoIO())
            || (FeatureSet.isOptionKeyRequiredForHDVideoIO() && ConfigurationManager.isHDVideoIOEnabled()))
        {
            // Turning monitor 2 on from "Off" while the second monitor is not enabled shows
            // NEED_MON2_KEY with a single OK_PROMPT button and refuses. The popup passes
            // secondmonitorenabled and False, not the caller's name and value. Execution
            // continues, but nothing below sets the result back to true.
            if (FeatureSet.shouldSecondMonitorRequireOptionKey() && !ConfigurationManager.isSecondMonitorEnabled() && !sVarValue.equals("Off") && getConfigVar("monitor2display").equals("Off"))
            {
                String arrBtnNames[] = new String[1];
                arrBtnNames[0] = "OK_PROMPT";
                objUI.showModalMessage("secondmonitorenabled",  "False", "NEED_MON2_KEY", arrBtnNames);
                bResult = false;
            }

            // Only system types 20 and 22 reach the VCR test here, unlike the five types used in
            // the other checks.
            if (SystemType.getType() == 20
                || SystemType.getType() == 22)
            {
                // test for 2nd monitor and VCR output et al
                IScreenManager iScreenManager =  (IScreenManager) InterfaceStore.getInstance().get("IScreenManager");
                if (iScreenManager != null)
                {
                    // Returning here skips the aspect-ratio step and the near/far reset at the
                    // end.
                    if (iScreenManager.currentScreen().equalsIgnoreCase("tvmonitorspage3"))
                    {
                        bResult = false;
                        return bResult;
                    }
                    else
                    {
                        {
                            // Only a request that turns monitor 2 on, meaning any value other than
                            // "Off", can trigger the warning. The verdict is computed from stored
                            // values because monitor2display is not one of ConfigSet's inputs.
                            if (!sVarValue.equals("Off"))
                            {
                                // The popup is skipped while isRunningOOB is true.
                                if (!getManager().isRunningOOB())
                                {
                                    boolean bShowDisabled = false;
                                    String mon1SignalType = getConfigVar("monitoroutputsignal");
                                    String mon2SignalType = getConfigVar("monitoroutputsignal1");
                                    String mon1VgaRes = getConfigVar("vgaresolution");
                                    String mon2VgaRes = getConfigVar("vgaresolution1");
                                    String mon1DviRes = getConfigVar("dviresolution");
                                    String mon2DviRes = getConfigVar("dviresolution1");
                                    Trace.traceDebug("canChangeMonitor2Display: called isVCROutputDisabled");
                                    if (isVCROutputDisabled(mon1SignalType, mon2SignalType, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes))
                                        bShowDisabled = true;
                                    if (bShowDisabled)
                                    {
                                        String arrBtnNames[] = new String[2];
                                        arrBtnNames[0] = "CONTINUE_STR";
                                        arrBtnNames[1] = "CANCEL_STR";
                                        String displayText = "MONITOR_1_2VGADISPOP";
                                        int nSelection = objUI.showModalMessage(sVarName, sVarValue, displayText, arrBtnNames);
                                        // Cancelling returns at once, so no aspect check or
                                        // near/far reset follows.
                                        if (nSelection != 0)
                                        {
                                            bResult = false;
                                            return bResult;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Within this branch the first two conditions always hold, so the test reduces to
            // turning monitor 2 on from "Off". For example, requesting 16:9 while "Off" is stored
            // shows NEED_HDVIDEOIO_KEY and refuses, whereas changing 4:3 to 16:9 passes.
            if (FeatureSet.isOptionKeyRequiredForHDVideoIO() && !ConfigurationManager.isHDVideoIOEnabled() && !sVarValue.equals("Off") && getConfigVar("monitor2display").equals("Off"))
            {
                String arrBtnNames[] = new String[1];
                arrBtnNames[0] = "OK_PROMPT";
                objUI.showModalMessage("hdvideoioenabled", "False", "NEED_HDVIDEOIO_KEY", arrBtnNames);
                bResult = false;
            }
        }

        // Runs only if every check above allowed the change. A value other than "Off" is checked
        // against monitor 2's signal and resolution. "Off" instead sets monitor2near and
        // monitor2far to True here, during validation, and the change stays allowed.
        if(bResult)
        {
            //change aspectratio based on second monitor signal type and resolution
            if(!sVarValue.equalsIgnoreCase("Off"))
            {
                // For signal types other than VGA and DVI the resolution stays null, and
                // allowAspectRatioChange then decides on the signal type alone.
                String signalType =  getConfigVar("monitoroutputsignal1");
                String resolution = null;
                if(signalType.equals("VGA"))
                    resolution = getConfigVar("vgaresolution1");
                else if (signalType.equals("DVI"))
                    resolution = getConfigVar("dviresolution1");

                // The requested value is the aspect ratio being validated, for example "16:9".
                bResult = allowAspectRatioChange(signalType, resolution, sVarValue);
            }
            else
            {
                //reset NEAR and FAR to true to update parameters
                setConfigVar("monitor2near", "True", true, objUI);
                setConfigVar("monitor2far", "True", true, objUI);
            }

        }
        // False means a key requirement, a silent screen refusal, a cancelled warning or an aspect
        // mismatch.
        return bResult;
    }

    /**
     * Determine if Display can be changed for monitor 1
     */
    protected boolean canChangeMonitor1Display(String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. isValid passes only the value, since monitor 1's keys are fixed here.
        boolean bResult = true;

        // Setting the display to "Off" is always allowed, with no aspect check.
        if(!sVarValue.equalsIgnoreCase("Off"))
        {
            //change aspectratio based on first monitor signal type and resolution
            String signalType =  getConfigVar("monitoroutputsignal");
            // The resolution stays null unless the signal is VGA or DVI. Component and other
            // signals are judged by type alone.
            String resolution = null;
            if(signalType.equals("VGA"))
                resolution = getConfigVar("vgaresolution");
            else if (signalType.equals("DVI"))
                resolution = getConfigVar("dviresolution");

            // For example, signal DVI with resolution 1024x768 and requested 16:9 returns false.
            bResult = allowAspectRatioChange(signalType, resolution, sVarValue);
        }

        return bResult;
    }

    /**
     * Determine if Display can be changed for monitor 3
     */
    protected boolean canChangeMonitor3Display(String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. Same rule as monitor 1, using the suffix-2 keys.
        boolean bResult = true;

        if(!sVarValue.equalsIgnoreCase("Off"))
        {
            //change aspectratio based on third monitor signal type and resolution
            String signalType =  getConfigVar("monitoroutputsignal2");
            // Null unless the signal is VGA or DVI, so other signals are judged on type alone.
            String resolution = null;
            if(signalType.equals("VGA"))
                resolution = getConfigVar("vgaresolution2");
            else if (signalType.equals("DVI"))
                resolution = getConfigVar("dviresolution2");

            // The result is the aspect decision for monitor 3.
            bResult = allowAspectRatioChange(signalType, resolution, sVarValue);
        }

        return bResult;
    }

    /**
     * Determine if Display can be changed for monitor 4
     */
    protected boolean canChangeMonitor4Display(String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. Same rule as monitor 1, using the suffix-3 keys.
        boolean bResult = true;

        if(!sVarValue.equalsIgnoreCase("Off"))
        {
            //change aspectratio based on fourth monitor signal type and resolution
            String signalType =  getConfigVar("monitoroutputsignal3");
            // Null unless the signal is VGA or DVI.
            String resolution = null;
            if(signalType.equals("VGA"))
                resolution = getConfigVar("vgaresolution3");
            else if (signalType.equals("DVI"))
                resolution = getConfigVar("dviresolution3");

            // The result is the aspect decision for monitor 4.
            bResult = allowAspectRatioChange(signalType, resolution, sVarValue);
        }

        return bResult;
    }

    /**
     * Determine whether the aspect ratio can be changed based on the current output and the new
     * aspect ratio
     */
    private boolean allowAspectRatioChange(String signalType, String resolution, String strValue)
    {
        // The default true covers signal types not named below, and VGA or DVI with a null
        // resolution.
        boolean bResult = true;
        //Check signal type and vga/dvi resolution against the requested aspect ratio
        if(signalType.equals("S_Video") ||
                signalType.equals("Composite"))
        {
            // S_Video and Composite accept any requested aspect value.
            bResult = true;
        }
        else if(signalType.equals("Component_YPbPr"))
        {
            // Component_YPbPr accepts only 16:9, whatever the component resolution is.
            if(strValue.equals("16:9"))
                bResult = true;
            else
                bResult = false;
        }
        else if(signalType.equals("VGA") ||
                signalType.equals("DVI"))
        {
            // A null resolution for VGA or DVI leaves the result true.
            if(resolution != null)
            {
                // This is a substring test. Any resolution string containing 1280x720 or 1680x1050
                // accepts only 16:9.
                if(resolution.indexOf("1280x720") >= 0 || resolution.indexOf("1680x1050") >= 0)
                {
                    if(strValue.equals("16:9"))
                        bResult = true;
                    else
                        bResult = false;
                }
                else //resolution is 4:3
                {
                    // Every other VGA or DVI resolution accepts only 4:3. For example, 1024x768
                    // with 16:9 returns false.
                    if(strValue.equals("4:3"))
                        bResult = true;
                    else
                        bResult = false;
                }
            }
        }

        // False only for a Component or VGA/DVI aspect mismatch.
        return bResult;
    }

    /**
     * This method is called to determine whether the monitor content can be changed
     */
    protected boolean canChangeMonitorContent(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Starts allowed. On systems that are not next-gen the change passes with no prompt.
        boolean bResult = true;

        // Only next-gen systems restrict the two content flags to one monitor at a time; see
        // onChange.
        if (FeatureSet.isNextGenSystem())
        {
            // The prompt is skipped while isRunningOOB is true.
            if (!getManager().isRunningOOB())
            {
                String arrBtnNames[] = new String[2];
                arrBtnNames[0] = "YES";
                arrBtnNames[1] = "NO";
                String displayText = null;
                // The message key names the monitor whose flag onChange will force to False.
                // Enabling monitor2content shows MEDIA_MON1_NOT_SUPPORTED, and any other name
                // shows MEDIA_MON2_NOT_SUPPORTED.
                if (sVarName.equals("monitor2content"))
                    displayText = "MEDIA_MON1_NOT_SUPPORTED";
                else
                    displayText = "MEDIA_MON2_NOT_SUPPORTED";

                // YES is index 0 and keeps the change. NO or any other return refuses it.
                int nSelection = objUI.showModalMessage(sVarName, sVarValue, displayText, arrBtnNames);
                if (nSelection != 0)
                    bResult = false;
            }
        }

        return bResult;
    }

    /**
     * Runs after a change is accepted and dispatches by name. Names not listed return true with no
     * action. Of the handlers called here, only the piptimer path can return false, by passing on
     * setConfigVar's result.
     */
    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        if(sVarName.equals("piptimer"))
        {
          bResult = handlePipTimerChange(sVarValue, objUI);
        }
        else if(sVarName.equals("monitoroutputsignal"))
        {
          bResult = handleMonitor1SignalChange(sVarName, sVarValue, objUI);
        }
        else if(sVarName.equals("monitoroutputsignal1"))
        {
          bResult = handleMonitor2SignalChange(sVarName, sVarValue, objUI);
        }
        else if(sVarName.equals("monitor2display"))
        {
          bResult = handleMonitor2DisplayChange(sVarName, sVarValue, objUI);
        }
        else if(sVarName.equals("monitor1screensaveroutput"))
        {
          bResult = handleMonitor1ScreenSaverOutputChange(sVarName, sVarValue, objUI);
        }
        else if(sVarName.equals("monitor2screensaveroutput"))
        {
          bResult = handleMonitor2ScreenSaverOutputChange(sVarName, sVarValue, objUI);
        }
        else if(sVarName.equals("monitor3copy"))
        {
          // Changing which monitor the VCR output copies updates the VCR screensaver choice to
          // match.
          bResult = handleMonitor3CopyChange(sVarName, sVarValue, objUI);
        }
        else if(sVarName.equals("monitoroutputsignal3"))
        {
          bResult = handleMonitor4SignalChange(sVarName, sVarValue, objUI);
        }
        else if (sVarName.equals("componentresolution") || sVarName.equals("vgaresolution") || sVarName.equals("dviresolution"))
        {
          bResult = handleMonitor1ResolutionChange(sVarName, sVarValue, objUI);
        }
        else if (sVarName.equals("componentresolution1") || sVarName.equals("vgaresolution1") || sVarName.equals("dviresolution1"))
        {
          bResult = handleMonitor2ResolutionChange(sVarName, sVarValue, objUI);
        }
        else if (sVarName.equals("componentresolution3") || sVarName.equals("vgaresolution3") || sVarName.equals("dviresolution3"))
        {
          // Resolution changes for monitors 1, 2 and 4 have handlers. Monitor 3's suffix-2 keys
          // and monitoroutputsignal2 fall through with true and no action.
          bResult = handleMonitor4ResolutionChange(sVarName, sVarValue, objUI);
        }
        else if (sVarName.equals("monitor1content") || sVarName.equals("monitor2content"))
        {
            // On next-gen systems, setting one content flag to True forces the other to False.
            // Setting a flag to False leaves the other untouched. The comparison is the exact
            // string "True", unlike isTrue in isValid.
            if (FeatureSet.isNextGenSystem())
            {
                if (sVarName.equals("monitor1content") && sVarValue.equals("True"))
                {
                    Trace.traceDebug("ConfigDisplay: force monitor 2 content false");
                    setConfigVar("monitor2content", "False", true, objUI);
                }
                else if (sVarName.equals("monitor2content") && sVarValue.equals("True"))
                {
                    Trace.traceDebug("ConfigDisplay: force monitor 1 content false");
                    setConfigVar("monitor1content", "False", true, objUI);
                }
            }
        }

        return bResult;
    }

    /**
     * The timer value is copied into pipstate. The result is whatever setConfigVar returns.
     */
    protected boolean handlePipTimerChange(String sVarValue, IConfigUserFeedback objUI)
    {
        return setConfigVar("pipstate", sVarValue, true, objUI);
    }

    protected boolean handleMonitor1SignalChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Always returns true. The dependent updates below do not report failures.
        boolean bResult = true;

        // After startup configuration is done, VGA sets monitor 1's screensaver output to
        // No_Signal and any other signal sets it to Black. Before that point the screensaver is
        // left as it is.
        if (sVarValue.equalsIgnoreCase("VGA"))
        {
            if (getManager().isStartupConfigDone())
              setConfigVar("monitor1screensaveroutput", "No_Signal", true, objUI);
        }
        else
        {
            if (getManager().isStartupConfigDone())
              setConfigVar("monitor1screensaveroutput", "Black", true, objUI);
        }

        // The aspect ratio is recomputed from the store, reading monitoroutputsignal directly
        // rather than sVarValue.
        handleMonitor1AspectRatio(objUI);
        // The new signal replaces the stored one for the VCR choice update, whether or not the
        // store already holds it.
        String mon1Signal = sVarValue;
        String mon2Signal = getConfigVar("monitoroutputsignal1");
        String mon1VgaRes = getConfigVar("vgaresolution");
        String mon2VgaRes = getConfigVar("vgaresolution1");
        String mon1DviRes = getConfigVar("dviresolution");
        String mon2DviRes = getConfigVar("dviresolution1");
        String mon2Display = getConfigVar("monitor2display");

        // The monitor3copy and monitor3screensavercopy choice lists are rebuilt from the resulting
        // verdict.
        setupVCROutputChoiceFiles(mon1Signal, mon2Signal, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes, mon2Display);

        // On system types 22 and 20, when an HD video IO key is required but not enabled, a
        // primary camera of "2" is reset to "1". Any other camera value is left alone.
        if ((SystemType.getType() == 22 || SystemType.getType() == 20)
            && FeatureSet.isOptionKeyRequiredForHDVideoIO() && !ConfigurationManager.isHDVideoIOEnabled())
        {
            if (getConfigVar("primarycamera").equals("2"))
                setConfigVar("primarycamera", "1", true, objUI);
        }

        return bResult;
    }

    protected boolean handleMonitor1ResolutionChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // The aspect ratio is recomputed first, from stored values.
        handleMonitor1AspectRatio(objUI);

        String mon1Signal = getConfigVar("monitoroutputsignal");
        String mon2Signal = getConfigVar("monitoroutputsignal1");
        String mon1VgaRes = getConfigVar("vgaresolution");
        // The new VGA or DVI resolution replaces the stored one for the VCR verdict. A
        // componentresolution change passes stored values only.
        if (sVarName.equals("vgaresolution"))
            mon1VgaRes = sVarValue;
        String mon2VgaRes = getConfigVar("vgaresolution1");
        String mon1DviRes = getConfigVar("dviresolution");
        if (sVarName.equals("dviresolution"))
            mon1DviRes = sVarValue;
        String mon2DviRes = getConfigVar("dviresolution1");
        String mon2Display = getConfigVar("monitor2display");
        setupVCROutputChoiceFiles(mon1Signal, mon2Signal, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes, mon2Display);

        // Always true.
        return true;
    }

    protected boolean handleMonitor1ScreenSaverOutputChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Acts only on the five listed system types and while monitor 2 is not "Off". Otherwise
        // the VCR screensaver choice is left alone.
        if (SystemType.getType() == 20
                || SystemType.getType() == 22
                || SystemType.getType() == 24
                || SystemType.getType() == 25
                || SystemType.getType() == 26)
        {
            if (!getConfigVar("monitor2display").equals("Off"))
            {
                String mon1Signal = getConfigVar("monitoroutputsignal");
                String mon2Signal = getConfigVar("monitoroutputsignal1");
                // With monitor 1 on neither VGA nor DVI and monitor 2 on VGA or DVI, the VCR
                // screensaver copy list becomes this new value.
                if (!mon1Signal.equals("VGA") && !mon1Signal.equals("DVI") && (mon2Signal.equals("VGA") || mon2Signal.equals("DVI")))
                {
                    // output is copy of monitor 1
                    Trace.traceDebug("handleMonitor1ScreenSaverOutputChange: VCR output is the copy of monitor 1");
                    PVector mon3SaverCopy = new PVector();
                    mon3SaverCopy.addElement(new String(sVarValue));
                    mon3SaverCopy.addElement(new String(sVarValue));
                    ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                }
                else if (!mon1Signal.equals("VGA") && !mon1Signal.equals("DVI") && !mon2Signal.equals("VGA") && !mon2Signal.equals("DVI"))
                {
                    // With neither monitor on VGA or DVI, the list is updated only if the VCR
                    // output currently copies Monitor_1_Image. If monitor 1 is on VGA or DVI,
                    // nothing changes here.
                    Trace.traceDebug("handleMonitor1ScreenSaverOutputChange: VCR output can be the copy of monitor 1 or monitor 2");
                    PVector mon3SaverCopy = new PVector();
                    if (getConfigVar("monitor3copy").equals("Monitor_1_Image"))
                    {
                        mon3SaverCopy.addElement(new String(sVarValue));
                        mon3SaverCopy.addElement(new String(sVarValue));
                        ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                    }
                }
            }
        }

        // Always true.
        return true;
    }

    protected boolean handleMonitor2ScreenSaverOutputChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        if (SystemType.getType() == 20
                || SystemType.getType() == 22
                || SystemType.getType() == 24
                || SystemType.getType() == 25
                || SystemType.getType() == 26)
        {
            // Same gate as for monitor 1: the five system types, with monitor 2 not "Off".
            if (!getConfigVar("monitor2display").equals("Off"))
            {
                String mon1Signal = getConfigVar("monitoroutputsignal");
                String mon2Signal = getConfigVar("monitoroutputsignal1");
                // Mirror of the monitor 1 case. Monitor 1 on VGA or DVI and monitor 2 on neither
                // makes the VCR screensaver copy list this new value.
                if ((mon1Signal.equals("VGA") || mon1Signal.equals("DVI")) && !mon2Signal.equals("VGA") && !mon2Signal.equals("DVI"))
                {
                    // output is copy of monitor 2
                    Trace.traceDebug("handleMonitor2ScreenSaverOutputChange: VCR output is the copy of monitor 2");
                    PVector mon3SaverCopy = new PVector();
                    mon3SaverCopy.addElement(new String(sVarValue));
                    mon3SaverCopy.addElement(new String(sVarValue));
                    ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                }
                else if (!mon1Signal.equals("VGA") && !mon1Signal.equals("DVI") && !mon2Signal.equals("VGA") && !mon2Signal.equals("DVI"))
                {
                    // With neither monitor on VGA or DVI, the list is updated only if monitor3copy
                    // currently equals Monitor_2_Image.
                    Trace.traceDebug("handleMonitor2ScreenSaverOutputChange: VCR output can be the copy of monitor 1 or monitor 2");
                    PVector mon3SaverCopy = new PVector();
                    if (getConfigVar("monitor3copy").equals("Monitor_2_Image"))
                    {
                        mon3SaverCopy.addElement(new String(sVarValue));
                        mon3SaverCopy.addElement(new String(sVarValue));
                        ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                    }
                }
            }
        }

        return true;
    }

    protected boolean handleMonitor2SignalChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        // After startup configuration is done, VGA sets monitor 2's screensaver output to
        // No_Signal. Unlike monitor 1, other signals leave it unchanged.
        if (sVarValue.equalsIgnoreCase("VGA"))
        {
            if (getManager().isStartupConfigDone())
              setConfigVar("monitor2screensaveroutput", "No_Signal", true, objUI);
            if (getManager().isStartupConfigDone())
              setConfigVar("monitor2screensaveroutput", "No_Signal", true, objUI);
        }
        // The aspect ratio and the monitor2display choice list are recomputed from stored values.
        handleMonitor2AspectRatio(objUI);

        String mon1Signal = getConfigVar("monitoroutputsignal");
        // The new signal replaces the stored one for the VCR verdict.
        String mon2Signal = sVarValue;
        String mon1VgaRes = getConfigVar("vgaresolution");
        String mon2VgaRes = getConfigVar("vgaresolution1");
        String mon1DviRes = getConfigVar("dviresolution");
        String mon2DviRes = getConfigVar("dviresolution1");
        String mon2Display = getConfigVar("monitor2display");
        // This is skipped inside when monitor2display is "Off"; see setupVCROutputChoiceFiles.
        setupVCROutputChoiceFiles(mon1Signal, mon2Signal, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes, mon2Display);

        return bResult;
    }

    protected boolean handleMonitor2ResolutionChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // The aspect ratio is recomputed first, from stored values.
        handleMonitor2AspectRatio(objUI);

        String mon1Signal = getConfigVar("monitoroutputsignal");
        String mon2Signal = getConfigVar("monitoroutputsignal1");
        String mon1VgaRes = getConfigVar("vgaresolution");
        String mon2VgaRes = getConfigVar("vgaresolution1");
        // The new VGA or DVI resolution for monitor 2 replaces the stored one. A
        // componentresolution1 change passes stored values only.
        if (sVarName.equals("vgaresolution1"))
            mon2VgaRes = sVarValue;
        String mon1DviRes = getConfigVar("dviresolution");
        String mon2DviRes = getConfigVar("dviresolution1");
        if (sVarName.equals("dviresolution1"))
            mon2DviRes = sVarValue;
        String mon2Display = getConfigVar("monitor2display");
        setupVCROutputChoiceFiles(mon1Signal, mon2Signal, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes, mon2Display);

        // Always true.
        return true;
    }

    /**
     * No aspect handling happens here. Only the VCR choice lists are rebuilt, using the new
     * display value.
     */
    protected boolean handleMonitor2DisplayChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        String mon1Signal = getConfigVar("monitoroutputsignal");
        String mon2Signal = getConfigVar("monitoroutputsignal1");
        String mon1VgaRes = getConfigVar("vgaresolution");
        String mon2VgaRes = getConfigVar("vgaresolution1");
        String mon1DviRes = getConfigVar("dviresolution");
        String mon2DviRes = getConfigVar("dviresolution1");
        // For example, a new value of "Off" makes setupVCROutputChoiceFiles do nothing, so the
        // lists keep their previous contents.
        String mon2Display = sVarValue;
        setupVCROutputChoiceFiles(mon1Signal, mon2Signal, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes, mon2Display);

        return true;
    }

    protected boolean handleMonitor3CopyChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Acts only on the five listed system types and while monitor 2 is not "Off".
        if (SystemType.getType() == 20
                || SystemType.getType() == 22
                || SystemType.getType() == 24
                || SystemType.getType() == 25
                || SystemType.getType() == 26)
            {
            if (!getConfigVar("monitor2display").equals("Off"))
            {
                String mon1Signal = getConfigVar("monitoroutputsignal");
                String mon2Signal = getConfigVar("monitoroutputsignal1");
                String mon1SignalType = getConfigVar("monitoroutputsignal");
                String mon2SignalType = getConfigVar("monitoroutputsignal1");
                String mon1VgaRes = getConfigVar("vgaresolution");
                String mon2VgaRes = getConfigVar("vgaresolution1");
                String mon1DviRes = getConfigVar("dviresolution");
                String mon2DviRes = getConfigVar("dviresolution1");
                // When the verdict is anything but code 4, the VCR screensaver copy follows the
                // newly chosen monitor.
                if (!isVCROutputDisabled(mon1SignalType, mon2SignalType, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes))
                {
                    Trace.traceDebug("handleMonitor3CopyChange: VCR output can be the copy of monitor 1 or monitor 2");
                    PVector mon3SaverCopy = new PVector();
                    // Monitor_2_Image takes monitor 2's screensaver output, and any other value
                    // takes monitor 1's.
                    if (sVarValue.equals("Monitor_2_Image"))
                    {
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor2screensaveroutput")));
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor2screensaveroutput")));
                        ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                    }
                    else
                    {
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor1screensaveroutput")));
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor1screensaveroutput")));
                        ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                    }
                }
            }
        }

        // Always true.
        return true;
    }

    /**
     * Rebuilds the monitor3copy and monitor3screensavercopy choice lists from ConfigSet's verdict.
     * It does nothing on other system types or when mon2Display is "Off".
     */
    private void setupVCROutputChoiceFiles(String mon1Signal, String mon2Signal, String mon1VgaRes, String mon2VgaRes, String mon1DviRes, String mon2DviRes, String mon2Display)
    {
        if (SystemType.getType() == 20
                || SystemType.getType() == 22
                || SystemType.getType() == 24
                || SystemType.getType() == 25
                || SystemType.getType() == 26)
        {
            if (!mon2Display.equals("Off"))
            {
                // This is the same lookup isVCROutputDisabled uses, with the caller's pending
                // values already substituted.
                int nRC = ConfigSet.getIkeVCROutputBasedOnConfigurations(mon1Signal, mon2Signal, mon1VgaRes, mon2VgaRes, mon1DviRes, mon2DviRes);
                // Code 4 is only traced, and both lists keep whatever they held before.
                if (nRC == 4)
                {
                    Trace.traceDebug("setupVCROutputChoiceFiles: VCR output disabled");
                }
                else if (nRC == 1)
                {
                    // Code 1 saves a two-entry list whose entries are both Monitor_1_Image, so
                    // monitor3copy offers one distinct value. The screensaver copy list likewise
                    // holds only monitor 1's screensaver output.
                    Trace.traceDebug("setupVCROutputChoiceFiles: VCR output is the copy of monitor 1");
                    PVector mon3Copy = new PVector();
                    mon3Copy.addElement(new String("Monitor_1_Image"));
                    mon3Copy.addElement(new String("Monitor_1_Image"));
                    ConfigurationChoice.saveChoices("monitor3copy", mon3Copy);
                    PVector mon3SaverCopy = new PVector();
                    mon3SaverCopy.addElement(new String(getConfigVar("monitor1screensaveroutput")));
                    mon3SaverCopy.addElement(new String(getConfigVar("monitor1screensaveroutput")));
                    ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                }
                else if (nRC == 2)
                {
                    // Code 2 mirrors code 1 for monitor 2: only Monitor_2_Image and monitor 2's
                    // screensaver output are offered.
                    Trace.traceDebug("setupVCROutputChoiceFiles: VCR output is the copy of monitor 2");
                    PVector mon3Copy = new PVector();
                    mon3Copy.addElement(new String("Monitor_2_Image"));
                    mon3Copy.addElement(new String("Monitor_2_Image"));
                    ConfigurationChoice.saveChoices("monitor3copy", mon3Copy);
                    PVector mon3SaverCopy = new PVector();
                    mon3SaverCopy.addElement(new String(getConfigVar("monitor2screensaveroutput")));
                    mon3SaverCopy.addElement(new String(getConfigVar("monitor2screensaveroutput")));
                    ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                }
                else if (nRC == 3)
                {
                    // Code 3 offers both images. Codes other than 1 to 4 change nothing.
                    Trace.traceDebug("setupVCROutputChoiceFiles: VCR output can be the copy of monitor 1 or monitor 2");
                    PVector mon3Copy = new PVector();
                    mon3Copy.addElement(new String("Monitor_1_Image"));
                    mon3Copy.addElement(new String("Monitor_2_Image"));
                    ConfigurationChoice.saveChoices("monitor3copy", mon3Copy);
                    PVector mon3SaverCopy = new PVector();
                    // The screensaver copy follows the stored monitor3copy value, which this
                    // method does not set. Monitor_1_Image selects monitor 1's screensaver, and
                    // anything else selects monitor 2's.
                    if (getConfigVar("monitor3copy").equals("Monitor_1_Image"))
                    {
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor1screensaveroutput")));
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor1screensaveroutput")));
                    }
                    else
                    {
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor2screensaveroutput")));
                        mon3SaverCopy.addElement(new String(getConfigVar("monitor2screensaveroutput")));
                    }
                    ConfigurationChoice.saveChoices("monitor3screensavercopy", mon3SaverCopy);
                }
            }
        }
    }

    protected boolean handleMonitor4SignalChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        // After startup configuration is done, VGA sets monitor 4's screensaver output to
        // No_Signal. Other signals leave it unchanged.
        if (sVarValue.equalsIgnoreCase("VGA"))
        {
            if (getManager().isStartupConfigDone())
              setConfigVar("monitor4screensaveroutput", "No_Signal", true, objUI);
            if (getManager().isStartupConfigDone())
              setConfigVar("monitor4screensaveroutput", "No_Signal", true, objUI);
        }
        // Only the aspect ratio follows. Monitor 4 takes no part in the VCR choice lists.
        handleMonitor4AspectRatio(objUI);

        return bResult;
    }

    protected boolean handleMonitor4ResolutionChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Recomputes the aspect choices from stored values and always returns true.
        handleMonitor4AspectRatio(objUI);

        return true;
    }

    /**
     * Rebuilds the monitor1display choice list and, where only one aspect fits, forces the value.
     * Monitor 1 is never offered "Off". The third setConfigVar argument is false here, unlike the
     * true used by the onChange handlers.
     */
    protected boolean handleMonitor1AspectRatio(IConfigUserFeedback objUI)
    {
        // Component at exactly "720p" allows only 16:9. Other component resolutions fall through
        // to the final branch, which offers both aspects.
        if (getConfigVar("monitoroutputsignal").equals("Component_YPbPr") && getConfigVar("componentresolution").equals("720p"))
        {
            PVector vecAspectChoices = new PVector();
            vecAspectChoices.add("16:9");
            vecAspectChoices.add("16:9");
            ConfigurationChoice.saveChoices("monitor1display", vecAspectChoices);
            setConfigVar("monitor1display", "16:9", false, objUI);
        }
        else if (getConfigVar("monitoroutputsignal").equals("DVI"))
        {
            // DVI containing neither 1280x720 nor 1680x1050 is forced to 4:3. For example, a
            // resolution containing 1680x1050 takes the 16:9 branch.
            if (getConfigVar("dviresolution").indexOf("1280x720") < 0 && getConfigVar("dviresolution").indexOf("1680x1050") < 0)
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("4:3");
                vecAspectChoices.add("4:3");
                ConfigurationChoice.saveChoices("monitor1display", vecAspectChoices);
                setConfigVar("monitor1display", "4:3", false, objUI);
            }
            else
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("16:9");
                vecAspectChoices.add("16:9");
                ConfigurationChoice.saveChoices("monitor1display", vecAspectChoices);
                setConfigVar("monitor1display", "16:9", false, objUI);
            }
        }
        else if (getConfigVar("monitoroutputsignal").equals("VGA"))
        {
            // VGA follows the same substring rule as DVI.
            if (getConfigVar("vgaresolution").indexOf("1280x720") < 0 && getConfigVar("vgaresolution").indexOf("1680x1050") < 0)
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("4:3");
                vecAspectChoices.add("4:3");
                ConfigurationChoice.saveChoices("monitor1display", vecAspectChoices);
                setConfigVar("monitor1display", "4:3", false, objUI);
            }
            else
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("16:9");
                vecAspectChoices.add("16:9");
                ConfigurationChoice.saveChoices("monitor1display", vecAspectChoices);
                setConfigVar("monitor1display", "16:9", false, objUI);
            }
        }
        else
        {
            // Any other signal offers both 4:3 and 16:9 and leaves the current value untouched.
            PVector vecAspectChoices = new PVector();
            vecAspectChoices.add("4:3");
            vecAspectChoices.add("16:9");
            ConfigurationChoice.saveChoices("monitor1display", vecAspectChoices);
        }

        // Always true.
        return true;
    }

    /**
     * "Off" is always offered for monitor 2. A stored "Off" is written back as "Off", and any
     * other value is forced to the single aspect allowed.
     */
    protected boolean handleMonitor2AspectRatio(IConfigUserFeedback objUI)
    {
        // Component at exactly "720p" allows Off and 16:9. Other component resolutions reach the
        // final branch.
        if (getConfigVar("monitoroutputsignal1").equals("Component_YPbPr") && getConfigVar("componentresolution1").equals("720p"))
        {
            PVector vecAspectChoices = new PVector();
            vecAspectChoices.add("Off");
            vecAspectChoices.add("16:9");
            ConfigurationChoice.saveChoices("monitor2display", vecAspectChoices);
            if (getConfigVar("monitor2display").equals("Off"))
                setConfigVar("monitor2display", "Off", false, objUI);
            else
                setConfigVar("monitor2display", "16:9", false, objUI);
        }
        else if (getConfigVar("monitoroutputsignal1").equals("DVI"))
        {
            // Only 1280x720 selects 16:9 here. Unlike monitor 1, a resolution containing 1680x1050
            // gets the Off/4:3 list.
            if (getConfigVar("dviresolution1").indexOf("1280x720") >= 0)
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("16:9");
                ConfigurationChoice.saveChoices("monitor2display", vecAspectChoices);
                if (getConfigVar("monitor2display").equals("Off"))
                    setConfigVar("monitor2display", "Off", false, objUI);
                else
                    setConfigVar("monitor2display", "16:9", false, objUI);
            }
            else
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("4:3");
                ConfigurationChoice.saveChoices("monitor2display", vecAspectChoices);
                if (getConfigVar("monitor2display").equals("Off"))
                    setConfigVar("monitor2display", "Off", false, objUI);
                else
                    setConfigVar("monitor2display", "4:3", false, objUI);
            }
        }
        else if (getConfigVar("monitoroutputsignal1").equals("VGA"))
        {
            // VGA uses the same single-substring rule as DVI above.
            if (getConfigVar("vgaresolution1").indexOf("1280x720") >= 0)
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("16:9");
                ConfigurationChoice.saveChoices("monitor2display", vecAspectChoices);
                if (getConfigVar("monitor2display").equals("Off"))
                    setConfigVar("monitor2display", "Off", false, objUI);
                else
                    setConfigVar("monitor2display", "16:9", false, objUI);
            }
            else
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("4:3");
                ConfigurationChoice.saveChoices("monitor2display", vecAspectChoices);
                if (getConfigVar("monitor2display").equals("Off"))
                    setConfigVar("monitor2display", "Off", false, objUI);
                else
                    setConfigVar("monitor2display", "4:3", false, objUI);
            }
        }
        else
        {
            // Any other signal offers Off, 4:3 and 16:9 and leaves the current value as stored.
            PVector vecAspectChoices = new PVector();
            vecAspectChoices.add("Off");
            vecAspectChoices.add("4:3");
            vecAspectChoices.add("16:9");
            ConfigurationChoice.saveChoices("monitor2display", vecAspectChoices);
        }

        // Always true.
        return true;
    }

    /**
     * Same logic as for monitor 2, using the suffix-3 keys and monitor4display. "Off" is always
     * offered and kept, and only 1280x720 selects 16:9 for VGA or DVI.
     */
    protected boolean handleMonitor4AspectRatio(IConfigUserFeedback objUI)
    {
        if (getConfigVar("monitoroutputsignal3").equals("Component_YPbPr") && getConfigVar("componentresolution3").equals("720p"))
        {
            PVector vecAspectChoices = new PVector();
            vecAspectChoices.add("Off");
            vecAspectChoices.add("16:9");
            ConfigurationChoice.saveChoices("monitor4display", vecAspectChoices);
            if (getConfigVar("monitor4display").equals("Off"))
                setConfigVar("monitor4display", "Off", false, objUI);
            else
                setConfigVar("monitor4display", "16:9", false, objUI);
        }
        else if (getConfigVar("monitoroutputsignal3").equals("DVI"))
        {
            if (getConfigVar("dviresolution3").indexOf("1280x720") >= 0)
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("16:9");
                ConfigurationChoice.saveChoices("monitor4display", vecAspectChoices);
                if (getConfigVar("monitor4display").equals("Off"))
                    setConfigVar("monitor4display", "Off", false, objUI);
                else
                    setConfigVar("monitor4display", "16:9", false, objUI);
            }
            else
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("4:3");
                ConfigurationChoice.saveChoices("monitor4display", vecAspectChoices);
                if (getConfigVar("monitor4display").equals("Off"))
                    setConfigVar("monitor4display", "Off", false, objUI);
                else
                    setConfigVar("monitor4display", "4:3", false, objUI);
            }
        }
        else if (getConfigVar("monitoroutputsignal3").equals("VGA"))
        {
            if (getConfigVar("vgaresolution3").indexOf("1280x720") >= 0)
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("16:9");
                ConfigurationChoice.saveChoices("monitor4display", vecAspectChoices);
                if (getConfigVar("monitor4display").equals("Off"))
                    setConfigVar("monitor4display", "Off", false, objUI);
                else
                    setConfigVar("monitor4display", "16:9", false, objUI);
            }
            else
            {
                PVector vecAspectChoices = new PVector();
                vecAspectChoices.add("Off");
                vecAspectChoices.add("4:3");
                ConfigurationChoice.saveChoices("monitor4display", vecAspectChoices);
                if (getConfigVar("monitor4display").equals("Off"))
                    setConfigVar("monitor4display", "Off", false, objUI);
                else
                    setConfigVar("monitor4display", "4:3", false, objUI);
            }
        }
        else
        {
            // Any other signal offers all three choices without changing monitor4display.
            PVector vecAspectChoices = new PVector();
            vecAspectChoices.add("Off");
            vecAspectChoices.add("4:3");
            vecAspectChoices.add("16:9");
            ConfigurationChoice.saveChoices("monitor4display", vecAspectChoices);
        }

        // Always true.
        return true;
    }
}
