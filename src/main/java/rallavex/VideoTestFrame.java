package rallavex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.ScreenSetting;
import rallavex.control.PVideoComponent;
import rallavex.framework.BackgroundDBPanel;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * A frame that plays a scripted sequence of NativeAccess video and call messages, one step per
 * timer tick, with "wait n" entries pausing for n ticks.
 */
public class VideoTestFrame extends Frame implements ITimerListener
  {
    /**
     * The trailing space is part of the prefix: "wait 2" matches, "wait2" would be sent as a
     * message.
     */
    private static final String      m_waitString = "wait ";
    
    /**
     * One entry per timer tick. A "wait n" entry uses one tick itself and then n more, so after
     * "wait 2" the next message goes out three ticks later.
     */
    public static final String[] m_loopDialMessages =
            {
              "videoinput main alloc" ,
              m_waitString + 2 ,
              "videoframeadd 2 4 0 0 720 480" ,
              m_waitString + 10 ,
              "dial manual 0 128 h323:203.0.113.27" ,
              m_waitString + 10 ,
              "videoframeremove 2 4" ,
              m_waitString + 2 ,
              "videoframeadd 2 4 32 16 640 432" ,
              m_waitString + 2 ,
              "videoframeremove 2 4" ,
              m_waitString + 2 ,
              "videoencodeadd 14 4" ,
              m_waitString + 2 ,
              "videoframeadd 2 16 0 0 720 480" ,
              m_waitString + 2 ,
              "videoframeremove 2 16" ,
              m_waitString + 2 ,
              "videoframeadd 2 16 32 16 640 432" ,
              m_waitString + 2 ,
              "videoframeremove 2 16" ,
              m_waitString + 2 ,
              "videoframeadd 2 16 400 144 224 192" ,
              m_waitString + 2 ,
              "videoencoderemove 14 4" ,
              m_waitString + 2 ,
              "videoframeremove 2 16" ,
              m_waitString + 2 ,
              "videoframeadd 2 4 0 0 720 480" ,
              m_waitString + 2 ,
              "hangup" };

    /**
     * Begins with a one-tick wait. The constructor selects the dial script instead.
     */
    public static final String[] m_loopLocalVideoMessages =
        {
          m_waitString+1,
          "videoframeremove 2 4",
          "videoframeadd 2 4 0 0 720 480",
          "videoframeremove 2 4",
          "videoframeadd 2 4 0 0 352 240",
          "videoframeremove 2 4",
          "videoframeadd 2 4 176 112 352 240",
          "videoframeremove 2 4",
          "videoframeadd 2 4 368 240 352 240"
        };

    private Label                 m_labelStatus;

    private int                   m_loopCount    = 0;
    private int                   m_indexLoop    = 0;
    private int                   m_waitCount    = 0;

    private String[]              m_loopMessages = null;

    // Main video ID; when set, startMainVideoFrame returns it instead of allocating a new one
    private String                m_mainVideoID  = null;

    /**
     * Starts the frame on its own against the main application (or its stand-in).
     */
    public static void main( String[] args )
      {
        Frame frame = new VideoTestFrame();
        frame.setBounds( new Rectangle( ScreenSetting.getFrameLocation(), ScreenSetting.getFrameSize() ) );
        frame.setVisible( true );
      }

    public VideoTestFrame()
      {
        super( "Video Test Frame" );

        BackgroundDBPanel panelBackground = new BackgroundDBPanel();
        NativeAccess.getInstance();
        
        panelBackground.setVideoTesting(true);

        setFont( GUIFont.getFontMedium() );
        setBackground(GUIColor.asConstant("VideoBleed"));
        setForeground( Color.yellow );
        NativeAccess.getInstance();

        setLayout( new BorderLayout() );

        add( panelBackground, BorderLayout.CENTER );
        panelBackground.setLayout( new BorderLayout() );
       
        m_labelStatus = new Label( "North", Label.CENTER );
        m_labelStatus.setForeground( Color.yellow );
        m_labelStatus.setBackground(Color.black);
        panelBackground.add( m_labelStatus, BorderLayout.NORTH );

        // The script runs once: update stops sending after its last entry.
        m_loopMessages = m_loopDialMessages;

        // Subscribe this frame for periodic updates
        ThreadTimer.getInstance().subscribe(this,1000,true);
        
      }

    public final String startMainVideoFrame()
      {
        // rc is the result string of the alloc command and becomes the frame id passed to
        // videoframeadd.
        if (m_mainVideoID == null)
          {
            String rc = null;

            CmdResult result = sendMsg( "videoin main alloc" );

            if (result != null)
              {
                rc = result.resultString();
                m_mainVideoID = rc;

                result = sendMsg( "videoframeadd 2 " + rc + " 0 0 720 480" );

                if (result != null) {

                }
              }

            return rc;
          }
        else
          {
            return m_mainVideoID;
          }
      }

    public boolean update( int nTimerID )
      {
        CmdResult result = null;
        // Past the end of the script, every tick returns false and sends nothing.
        if (m_indexLoop >= m_loopMessages.length) {
          return false;
        }
        
        // Handle Waits
        if (m_waitCount > 0)
          {
            System.out.print(".");
            m_waitCount--;
            if (m_waitCount == 0) {
              System.out.println("");
            }
          }
        else if ( updateWait(m_loopMessages[ m_indexLoop ]))
          {
            m_indexLoop++;
          }
        else
          {
              // The message goes through searchReplaceMessage here and again inside sendMsg, so
              // any rewrite must give the same result when applied twice.
              String message = searchReplaceMessage(m_loopMessages[ m_indexLoop ]);
              // The result is not checked, so a failed command does not stop or pause the script.
              result = sendMsg( message );
              m_indexLoop++;
          }

        return true;
      }
    
    private boolean updateWait(String text) 
      {
        boolean rc = text.startsWith(m_waitString);
        if (rc) {
          // This is rallavex.util.Math, not java.lang.Math. A negative count is clamped to 0, so
          // that entry takes just its own tick.
          int newWaitTime = rallavex.util.Math.atoi(text.substring(m_waitString.length()));
          m_waitCount = Math.max(0,newWaitTime);
        }
        return rc;
      }

    /**
     * Hook for rewriting a message before it is sent; currently returns it unchanged.
     * @param msg - the message to be searched and possibly substituted
     * @return the message to send
     */
    public String searchReplaceMessage( String msg )
      {
        return msg;
      }

    /**
     * Unlike the other test frame, this send is not synchronized. It returns null when the
     * return code is nonzero, so callers can detect failure from it.
     */
    public final CmdResult sendMsg( String msg )
      {
        CmdResult resultObj = new CmdResult();
        String status = "";

        status = "Message {" + msg + "} = {";

        int rc = NativeAccess.sendMessage( searchReplaceMessage(msg), resultObj );

        if (rc != 0) {
          status += "null";
          resultObj = null;
        }else {
          // output result string
          status += resultObj.resultString();
        }
        
        status += "}";
        setStatusText( status );

        return resultObj;
      }

    private void setStatusText( String text )
      {
        m_labelStatus.setText( text );
        m_labelStatus.repaint();
      }


    public void paint( Graphics g )
      {
        // Paint the video pane
        PVideoComponent.setVideoBleed(g);

        // Paint the rest of the frame
        super.paint( g );
      }
  }
