/*
 * Stresses the NativeAccess message interface. The constructor allocates and frames the main video
 * input, starts five tester threads, and subscribes the frame to ThreadTimer so update sends one
 * query per tick. The threads loop through the same query list at random intervals. Every send
 * goes through the static sendMsg, which locks on the single frame in m_this, so all senders take
 * turns and share one counter.
 */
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
 * A frame that stresses the NativeAccess interface by sending a fixed set of query messages
 * from the timer and from several concurrent threads.
 */
public class NativeAccessTestFrame extends Frame implements ITimerListener
  {
    /**
     * Counts every sendMsg call from the timer and all tester threads, failed ones included; it is
     * changed only inside the lock on m_this.
     */
    private static int            m_messageCount     = 0;
    /**
     * Lock object for the static sendMsg, so it must be set before anything sends, or
     * synchronizing on null throws NullPointerException.
     */
    private static NativeAccessTestFrame m_this      = null;
    protected static final String[] m_messageArray     =
        {
          "system info",
          "hardware info",
          "conference max",
          "connection max",
          "call max",
          "commChannel max",
          "nic max",
          "nic info 0",
          "nic info 1",
          "nic info 2",
          "nic info 3",
          "conference info 0",
          "connection info 1" };

    private Label                 m_labelStatus;

    private int                   m_indexMessage     = 0;

    /**
     * Starts the frame on its own against the main application (or its stand-in).
     */
    public static void main( String[] args )
      {
        Frame frame = new NativeAccessTestFrame();
        frame.setBounds( new Rectangle( ScreenSetting.getFrameLocation(), ScreenSetting.getFrameSize() ) );
        frame.setVisible( true );
      }

    public NativeAccessTestFrame()
      {
        super( "NativeAccess Test Frame" );
        // Assigned first because startMainVideoFrame and the tester threads started below call
        // sendMsg, which locks on m_this.
        m_this = this;
        BackgroundDBPanel panelBackground = new BackgroundDBPanel();
         NativeAccess.getInstance();

        setFont( GUIFont.getFontMedium() );
        setBackground(GUIColor.asConstant("VideoBleed"));
        setForeground( Color.yellow );
        NativeAccess.getInstance();

        setLayout( new BorderLayout() );
        add( panelBackground, BorderLayout.CENTER );
        panelBackground.setLayout( new BorderLayout() );

        m_labelStatus = new Label( "North", Label.LEFT );
        m_labelStatus.setForeground( Color.yellow );
        m_labelStatus.setBackground(Color.black);
        panelBackground.add( m_labelStatus, BorderLayout.NORTH );

        startMainVideoFrame();

        //Start up an array of threads continuously hitting NativeAccess methods
        for (int i=0; i < 5; i++)
          {
            ThreadNativeAccessTester t  = new ThreadNativeAccessTester(this, i); 
            t.start();
          }
        
        ThreadTimer.getInstance().subscribe(this,0,true);
      }

    /**
     * Allocates the main video input, then sends a videoframeadd command that carries the ID
     * returned by the allocation; returns that ID, or null when allocation fails, in which case no
     * frame is added.
     */
    public final String startMainVideoFrame()
      {
        String rc = null;

        CmdResult result = sendMsg( "videoin main alloc" );

        if (result != null)
          {
            rc = result.resultString();

            result = sendMsg( "videoframeadd 2 " + rc + " 0 0 720 480" );

            if (result != null) {

            }
          }

        return rc;
      }

    public boolean update( int nTimerID )
      {
        if (m_indexMessage >= m_messageArray.length) {
          m_indexMessage = 0;
        }
        CmdResult result = sendMsg( m_messageArray[ m_indexMessage ]);
        // The index wraps at 13, so it never reaches 100 and only index 0 passes: the label shows
        // the system info result once every 13 ticks, prefixed with the global send count.
        if (m_indexMessage % 100 == 0){
        
        	if ( result == null )
        			{
        			setStatusText( m_messageCount + "." + m_messageArray[ m_indexMessage ] + " = null" );
        			}
        		else
        			{
        			setStatusText( m_messageCount + "." + m_messageArray[ m_indexMessage ] + " = " + result.resultString() );
        			}
        }

        m_indexMessage++;
        return true;
      }

    public static final CmdResult sendMsg( String msg )
      {
        // The timer path and every tester thread serialize on the frame instance here, so no two
        // sends from this class reach NativeAccess at once.
        synchronized(m_this) {
          
         
        String status = "";
        CmdResult resultObj = new CmdResult();

        status = "Message {" + msg + "} = {";

        int rc = NativeAccess.sendMessage( msg, resultObj );
        
        // A nonzero return code becomes a null result, which callers use as the failure signal.
        if (rc != 0) {
          resultObj = null; 
          status += "null";
        }else {
          
        // output result string
        status += resultObj.resultString();
        }
        
        status += "}";

        m_messageCount++;
        return resultObj;
      }
      }

    private void setStatusText( String text )
      {
        m_labelStatus.setText( "   " + text );
        m_labelStatus.repaint();
      }


    public void paint( Graphics g )
      {
        // Paint the video pane
        PVideoComponent.setVideoBleed(g);

        // Paint the rest of the frame
        super.paint( g );
      }

    public static class ThreadNativeAccessTester extends Thread
    {
      private final NativeAccessTestFrame frame;
      
      public ThreadNativeAccessTester(NativeAccessTestFrame frame, int i)
        {
          // Names the thread by its slot, e.g. i = 3 gives ThreadNativeAccessTester3, which run
          // prints before each sleep.
          this(frame,"ThreadNativeAccessTester"+i);
        }
      
      public ThreadNativeAccessTester(NativeAccessTestFrame frame, String name)
      {
        super(name);
        this.frame = frame;
      }
    
      
      public void run()
        {
          int index=0;
          // Waits 5 seconds before the first send, then loops forever with its own index, sending
          // the next query and sleeping a random time.
          sleep(5000);
          while (true) {
            if (index >= NativeAccessTestFrame.m_messageArray.length) {
              index = 0;
            }
            NativeAccessTestFrame.sendMsg( NativeAccessTestFrame.m_messageArray[index]);
            index++;
            
            int sleepTime = getRandomSleep();
            System.out.println(this.getName() + " sleeping " + sleepTime);
            sleep(sleepTime);
          }
        }
      final void sleep() 
      {
          sleep(getRandomSleep());
      }
      final void sleep(int i)
      {
        try{
            Thread.sleep(i);
        }catch (Exception e)
        {
          e.toString();
        }
     }
      
      // Random sleep time clamped to the range 500..5000 ms
      final int getRandomSleep()
      {
        // Example: a draw of 0.03 gives 300 and is raised to 500; 0.72 gives 7200 and is cut to
        // 5000, so about half of all draws sleep the full 5000 ms.
        int rc = Math.abs((int)(Math.random() * 10000));
        rc = Math.max(rc,500);
        rc = Math.min(5000,rc);
        return rc;
      }
    }
  }
