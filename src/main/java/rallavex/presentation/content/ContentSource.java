/*
 * Base type for a content input. It holds a device id, a name, an integer state, VGA input/output
 * flags and a previewable flag. play and stop record a requested state and send a text command
 * through NativeAccess; setState records whatever state other code reports afterwards. Subclasses
 * override setState to drive lights or LEDs, and helpers look sources up by id and add or remove
 * them from the content manager's vector.
 */
package rallavex.presentation.content;

import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

public class ContentSource
{
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * DISCONNECTED (-1) is the initial state and the one set whenever a helper removes a source
     * from the manager's vector; all other states are zero or higher.
     */
    public static final int CONNECTED_OR_STOPPING = 0;
    public static final int PLAY_REQUESTED        = 1;
	public static final int PLAYING               = 2;
    public static final int STOP_REQUESTED        = 3;
    public static final int PREVIEWING            = 4;
    public static final int DISCONNECTED          = -1;
    
    protected int m_deviceID = -1;
    protected String m_sourceName = null;
    protected int m_state = DISCONNECTED;
    protected boolean m_bVGAInputAttached = false;
    protected boolean m_bVGAOutputAttached = false;
    /**
     * The constructor forces this to false again; only setPreviewable changes it afterwards.
     */
    protected boolean m_bPreviewable = false;

    protected ContentSource(int deviceID, String sourceName)
    {
        m_deviceID = deviceID;
        m_sourceName = sourceName;
        m_bPreviewable = false;
    }
    
    public String getSourceName()
    {
        return m_sourceName;
    }
    
    public int getDeviceID()
    {
        return m_deviceID;
    }
    
    /**
     * Traces, then stores the state with no check of its range. VCCamera and VisualConcert
     * override this without calling super, so their changes are not traced here.
     */
    public void setState(int state)
    {
Trace.traceDebug("ContentSource: setState = " + state);
        m_state = state;
    }
    
    public int getState()
    {
        return m_state;
    }
    
    public void setVGAInputAttached(boolean bAttach)
    {
        m_bVGAInputAttached = bAttach;
    }

    public boolean isVGAInputAttached()
    {
        return m_bVGAInputAttached;
    }

    protected void setVGAOutputAttached(boolean bAttach)
    {
        m_bVGAOutputAttached = bAttach;
    }
    
    protected boolean isVGAOutputAttached()
    {
        return m_bVGAOutputAttached;
    }
    
    protected String getStringConference()
    {
        //the conference index is fixed at 0
        return "0";
    }

    /**
     * The state becomes PLAY_REQUESTED, not PLAYING, and it is set before the command goes out.
     * Example: a source named "vclan1" sends "conference content near 0 play vclan1".
     */
    public void play()
    {
        setState(PLAY_REQUESTED);
        NativeAccess.sendMessage("conference content near " + getStringConference() + " play "+m_sourceName);
    }
    
    public void stop()
    {
        setState(STOP_REQUESTED);
        NativeAccess.sendMessage("conference content near " + getStringConference() + " stop "+m_sourceName);
    }
    
    /**
     * In this base class preview only changes the state; no command is sent.
     */
    public void preview()
    {
        //Over-write to implement preview
        setState(PREVIEWING);
    }
    
    public void stopPreview()
    {
        setState(CONNECTED_OR_STOPPING);
    }
    
    public boolean isPreviewable()
    {
        return m_bPreviewable;
    }
    
    public void setPreviewable(boolean bPreviewable)
    {
        m_bPreviewable = bPreviewable;
    }
    /**
     * Shorthand for lights(lightColor, false).
     */
    public void lights(int lightColor)
    {
        lights(lightColor, false);
    }

    /**
     * Switches off the other two lights before turning the chosen one on. Example: LIGHT_GREEN
     * sends "light 1 off", then "light 3 off", then "light 2 on". An unknown value such as 7 falls
     * to default and switches all three off.
     */
    public void lights(int lightColor, boolean lightBlink)
    {  
        switch (lightColor)
        {
           case ContentConstants.LIGHT_OFF:
           default:
                NativeAccess.sendMessage("light 1 off");
                NativeAccess.sendMessage("light 2 off");
                NativeAccess.sendMessage("light 3 off");
                break;
           case ContentConstants.LIGHT_RED:
                NativeAccess.sendMessage("light 2 off");
                NativeAccess.sendMessage("light 3 off");
                NativeAccess.sendMessage("light 1 on");
                break;
           case ContentConstants.LIGHT_GREEN:
                NativeAccess.sendMessage("light 1 off");
                NativeAccess.sendMessage("light 3 off");
                NativeAccess.sendMessage("light 2 on");
                break;
           case ContentConstants.LIGHT_YELLOW:
                NativeAccess.sendMessage("light 1 off");
                NativeAccess.sendMessage("light 2 off");
                NativeAccess.sendMessage("light 3 on");
                break;
        }
    }

    /**
     * Only the "send" and "view" buttons produce a command; any other button sends nothing. Any
     * strOnOff other than exactly "on" sends the off command. A null strButton throws
     * NullPointerException.
     */
    public void sendLEDLights(String strOnOff, String strButton)
    {
        if (strButton.equals("send")) {
            if (strOnOff.equals("on")) {
                NativeAccess.sendMessage("reagan reagankeypad bluesend on");
            }
            else
            {
                NativeAccess.sendMessage("reagan reagankeypad bluesend off");
            }
        }
        if (strButton.equals("view")) {
            if (strOnOff.equals("on")) {
                NativeAccess.sendMessage("reagan reagankeypad blueview on");
            }
            else
            {
                NativeAccess.sendMessage("reagan reagankeypad blueview off");
            }
        }
    }
}
