/*
 * A content source for a camera used as content. It always reports its VGA input as attached. On
 * system types 21 and 23 its state changes drive the keypad view and send LEDs, and its play and
 * stop commands address the document camera under the aux1 name.
 */
package rallavex.presentation.content;

import rallavex.constants.SystemType;
import rallavex.nativeaccess.NativeAccess;

public class VCCamera extends ContentSource
{
    private static final boolean DEBUG_OUTPUT = false;

    protected VCCamera(int deviceID, String sourceName)
    {
        super(deviceID, sourceName);
    }

    /**
     * VCCamera always reports its VGA input as attached.
     */
    public boolean isVGAInputAttached()
    {
        return true;
    }
    
    /**
     * Does not call super, so the state is not traced. On other system types it only stores the
     * state. On types 21 and 23, PLAYING turns both LEDs on, PREVIEWING turns view on and send
     * off, and every other state, including PLAY_REQUESTED and STOP_REQUESTED, turns both off.
     */
    public void setState(int state)
    {
        m_state = state;
        // system types 21 and 23 are the Reagan systems
        if ( (SystemType.getType() == 21) ||
             (SystemType.getType() == 23)  )
        {
            switch (m_state)
            {
               case ContentSource.PLAYING:
                    //view and send LEDs on
                    sendLEDLights("on","view");
                    sendLEDLights("on","send");
                    break;
               case ContentSource.PREVIEWING:
                    //view LED on, send LED off
                    sendLEDLights("on","view");
                    sendLEDLights("off","send");
                    break;
               default:
                    //both LEDs off
                    sendLEDLights("off","view");
                    sendLEDLights("off","send");
                    break;
            }
        }
    }

    /**
     * Example on type 21: "doc" sends "conference content near 0 play aux1", while "aux2" sends
     * "... play aux2". On any other type, "doc" sends "... play doc".
     */
    public void play()
    {
        setState(ContentSource.PLAY_REQUESTED);

        if ( (SystemType.getType() == 21) ||
             (SystemType.getType() == 23)  )
        {
            String subSysName = null;

            if (m_sourceName.equals(ContentConstants.VCCAMERA_DOC))
            {
                subSysName = ContentConstants.VCCAMERA_AUX1;
            }
            else
            {
                subSysName = m_sourceName;
            }
            NativeAccess.sendMessage("conference content near " + getStringConference() + " play "+subSysName);
        }
        else
        {
            NativeAccess.sendMessage("conference content near " + getStringConference() + " play "+m_sourceName);
        }
    }
    
    /**
     * Mirrors play. STOP_REQUESTED switches both LEDs off on types 21 and 23 before the stop
     * command is sent.
     */
    public void stop()
    {
        setState(ContentSource.STOP_REQUESTED);
        if ( (SystemType.getType() == 21) ||
             (SystemType.getType() == 23)  )
        {
            String subSysName = null;

            if (m_sourceName.equals(ContentConstants.VCCAMERA_DOC))
            {
                subSysName = ContentConstants.VCCAMERA_AUX1;
            }
            else
            {
                subSysName = m_sourceName;
            }
            NativeAccess.sendMessage("conference content near " + getStringConference() + " stop "+subSysName);
        }
        else
        {
            NativeAccess.sendMessage("conference content near " + getStringConference() + " stop "+m_sourceName);
        }
    }
}
