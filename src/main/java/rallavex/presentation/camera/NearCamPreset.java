/*
 * Holds one camera preset slot: its index, camera number, stored flag and position. The
 * constructor derives a configuration variable name from the camera features and the index, reads
 * that variable, builds the position from the whole value and takes the camera number from it.
 * writeToFile derives the same name and writes the position and camera number back. activate sends
 * a native moveto command for the held position, and updatePosition refreshes the position from a
 * native query; the setters, store and clear change fields in memory only.
 */
package rallavex.presentation.camera;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;

public class NearCamPreset
{
     private static final boolean DEBUG_OUTPUT = false;

    /** Index of this preset */
    protected int m_index;

    /** Camera number that this preset stores */
    protected int m_camNumber = 1;

    /** Has this preset been saved */
    protected boolean m_bStored = false;

    /** Camera position */
    protected CamPosition m_position;

    /**
     * Leaves m_position null, so setPosition must be called before clear, activate, writeToFile or
     * updatePosition, which all use it.
     */
    protected NearCamPreset()
    {
    }

    protected NearCamPreset(int index)
    {
        m_index = index;
        int nCamNumber = 0;

        // Determine the config var name for this preset
        String presetFileName = null;

        if (FeatureSet.hasBirdseyeCamera())
        {
            // Slot 0 uses the bare name and any other slot appends its decimal index, so slot 12
            // reads voicepresetreagan12.
            if (0 == index)
            {
                presetFileName = "voicepresetreagan";
            }
            else
            {
                presetFileName = "voicepresetreagan" + index;
            }
        }
        else if (FeatureSet.hasOrionCamera())
        {
            ConfigurationManager ms_cfgMgr = ConfigurationManager.getInstance();

            // Only a cameratype of exactly PAL selects the voicepresetpalmarley names; any other
            // value selects the voicepresetntscmarley names.
            if (ms_cfgMgr.getConfigVar("cameratype").equals("PAL"))
            {
                if (0 == index)
                {
                    presetFileName = "voicepresetpalmarley";
                }
                else
                {
                    presetFileName = "voicepresetpalmarley" + index;
                }
            }
            else
            {
                if (0 == index)
                {
                    presetFileName = "voicepresetntscmarley";
                }
                else
                {
                    presetFileName = "voicepresetntscmarley" + index;
                }
            }
        }
        else
        {
            if (0 == index)
            {
                presetFileName = "voicepreset";
            }
            else
            {
                presetFileName = "voicepreset" + index;
            }
        }

        // Read in the config variable
        String camPreset = ConfigurationManager.getInstance().getConfigVar(presetFileName);

        // The fourth token holds the camera number; the position is parsed from the whole value
        String camNumber = BigBadMama.getToken(camPreset, " ", 3);
        
        m_position = new CamPosition(camPreset);

        // With no fourth token the preset stays unstored on the default camera 1.
        if (null != camNumber)
        {
            nCamNumber = rallavex.util.Math.atoi(camNumber);
            
            // Only a positive number marks the preset stored and replaces the default; a fourth
            // token of 3 gives camera 3 and stored, while a result of 0 or less changes neither
            // field.
            if (0 < nCamNumber)
            {
                m_bStored = true;
                m_camNumber = nCamNumber;
            }
        }
    }

    protected void setIndex(int index)
    {
        m_index = index;
    }

    protected int getIndex()
    {  
        return m_index;
    }

    protected void setStored(boolean isStored)
    {
        m_bStored = isStored;
    }

    protected boolean isStored()
    {
        return m_bStored;
    }

    protected int getCamNumber()
    {
        return m_camNumber;
    }

    protected void setCamNumber(int camNumber)
    {
        m_camNumber = camNumber;
    }

    protected void setPosition(CamPosition camPosition)
    {
        m_position = camPosition;
    }

    protected CamPosition getPosition()
    {
        return m_position;
    }

    /**
     * Uses -1, not the default 1; if writeToFile then saves it, the next load reads -1, which is
     * not positive, so the preset comes back unstored on camera 1.
     */
    protected void clear()
    {
        m_bStored = false;
        m_position.setPosition(0, 0, 0);
        m_camNumber = -1;
    }

    /**
     * Sets the flag only; the configuration changes only when writeToFile is called.
     */
    protected void store()
    {
        m_bStored = true;
    }

    protected void activate()
    {
        int feccCamNumber = CamUtil.translateUIToH281CameraID(m_camNumber);
        String strMoveCam = "camera near moveto " + feccCamNumber + " " + m_position.toString();
        NativeAccess.sendMessage(strMoveCam);
    }

    /**
     * Must derive the same name as the constructor for the same index and features, or a saved
     * preset would load from a different variable; it uses the current m_index, which setIndex may
     * have changed.
     */
    protected void writeToFile()
    {
        String filename = null;

        // Determine the config var name for this preset
        if (FeatureSet.hasBirdseyeCamera())
        {
            if (0 == m_index)
            {
                filename = "voicepresetreagan";
            }
            else
            {
                filename = "voicepresetreagan" + m_index;
            }
        }
        else if (FeatureSet.hasOrionCamera())
        {
            ConfigurationManager ms_cfgMgr = ConfigurationManager.getInstance();

            if (ms_cfgMgr.getConfigVar("cameratype").equals("PAL"))
            {
                if (0 == m_index)
                {
                    filename = "voicepresetpalmarley";
                }
                else
                {
                    filename = "voicepresetpalmarley" + m_index;
                }
            }
            else
            {
                if (0 == m_index)
                {
                    filename = "voicepresetntscmarley";
                }
                else
                {
                    filename = "voicepresetntscmarley" + m_index;
                }
            }
        }
        else
        {
            if (0 == m_index)
            {
                filename = "voicepreset";
            }
            else
            {
                filename = "voicepreset" + m_index;
            }
        }

        // The camera number goes last, where the constructor reads it as the fourth
        // space-separated token.
        String preset = m_position.toString() + " " + m_camNumber;
        ConfigurationManager.getInstance().setConfigVar(filename, preset, false);
    }

    protected void updatePosition()
    {
        int feccCamNumber = CamUtil.translateUIToH281CameraID(m_camNumber);
        String cmd = "camera near position " + feccCamNumber;
        // The reply to the position query is parsed into the held CamPosition, in memory only;
        // call writeToFile to keep it.
        String strPosition = CamUtil.sendCommand(cmd);
        m_position.setPosition(strPosition);
    }
}
