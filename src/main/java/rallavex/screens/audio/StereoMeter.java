package rallavex.screens.audio;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import rallavex.conference.ConferenceStats;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PAudioMeter;
import rallavex.control.PComponent;
import rallavex.framework.ContentPanel;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;

/**
 *
 * This screen shows the left and right stereo microphone audio level
 * meters and refreshes them from a periodic update timer.
 *
 * @see ContentPanel
 */
public class StereoMeter extends ContentPanel implements ITimerListener, ActionListener
{
   private static final String MIC_SWAP_BUTTON_VAR = "StereoMicSwap";

   private static final int YELLOW_THRESHOLD = 0;
   private static final int RED_THRESHOLD = 10;
   private static final int RANGE_MIN = -20;
   private static final int RANGE_MAX = 20;
   private static final int RANGE_MIDDLE = 0;

   /**
    * A PAudioMeter instance to manage the audio level bars contained
    * within the microphone pod object.
    */
   PAudioMeter    m_micPodMeterLeft = null;

   /**
    * A PAudioMeter instance to manage the audio level bars contained
    * within the microphone pod object.
    */
   PAudioMeter    m_micPodMeterRight = null;

   /**
    * Thread Timer subscriber Id
    */
   private int    m_updateTimerID = -1;

   /**
    * Constructor.
    */
   public StereoMeter()
   {
      super();

      m_micPodMeterLeft = new PAudioMeter();
      m_micPodMeterRight = new PAudioMeter();

      // Levels use a -20..20 scale split at 0 and 10, the same values MicMeter and VCRInOutMeter
      // pass as literals.
      m_micPodMeterLeft.setRange(RANGE_MIN, RANGE_MAX);
      m_micPodMeterLeft.setThresholds(YELLOW_THRESHOLD, RED_THRESHOLD);
      m_micPodMeterRight.setRange(RANGE_MIN, RANGE_MAX);
      m_micPodMeterRight.setThresholds(YELLOW_THRESHOLD, RED_THRESHOLD);

   }

   /**
    * Initialize the screen.
    */
   public void init()
   {
      super.init();

      // Both meters start at RANGE_MIN, so nothing shows as active until the first timer update
      // arrives.
      m_micPodMeterLeft.setLevels(RANGE_MIN, RANGE_MIN);
      m_micPodMeterRight.setLevels(RANGE_MIN, RANGE_MIN);

      // listen to the stereo mic swap button.
      Widget w = findWidgetVariable(MIC_SWAP_BUTTON_VAR);
      if (w != null && w.isValid())
         ((PComponent)w.getComponent()).addActionListener(this);

   }

   /**
    * Initialize screen items after it is displayed.
    */
   public void postPaintInit()
   {
      // update() only refreshes the meters for the id stored here, so nothing moves before the
      // first paint.
      super.postPaintInit();
      // start update timer
      m_updateTimerID = ThreadTimer.getInstance().subscribe(this, 100, true);
   }

    /**
    * Check to see if a new screen can be loaded.  When
    * loading the new screen, we stop handling the
    * update timer.
    *
    * @param newScreen Sting name of the new screen
    *                  that will be loaded.
    *
    * @return true if OK to change screens, false
    *            if cannot change screens.
    */
   public boolean allowScreenChange(String newScreen)
   {
      // Clearing the id makes later calls with the old id take the false branch of update(). A
      // refused screen change leaves updates running.
      boolean rc = super.allowScreenChange(newScreen);
      if (rc)
      {
         // stop update timer
         m_updateTimerID = -1;
      }
      return rc;
   }

    /**
    * Gets the custom ui control associated with the
    * specified variable.
    *
    * @param variable The Panel Composer variable used to
    *                associate the ui control with a
    *                Rallavex ui custom control object.
    *                In this case "MicPodLevel" or "MicPodLevel1"
    *
    * @param point    The point of the custom control.
    *
    * @return ICustom for the specified variable.
    *
    */
   public ICustom getCustomControl(String variable, Point point)
   {
      // A null variable throws NullPointerException here. Each call wraps the same meter in a new
      // CustomAdapter.
      if(variable.equals("MicPodLevel"))
      {
         return new CustomAdapter(m_micPodMeterLeft);
      }
      else if(variable.equals("MicPodLevel1"))
      {
         return new CustomAdapter(m_micPodMeterRight);
      }
      else
      {
         return (super.getCustomControl(variable, point));
      }
   }

   // AWT Listener
   public void actionPerformed(ActionEvent e)
   {
      if (e != null && e.getSource() != null)
      {
         ((PComponent)e.getSource()).focusLost(null);
         // Focus is taken from the button first and given back to it after both meters reappear.
         // The 300 sleep separates the two repaints.
         new AsyncEvent( e.getSource()){
            public void processAsynchEvent()
            {
               PComponent comp = (PComponent)getSource();

               // flash meters
               m_micPodMeterLeft.setVisible(false);
               m_micPodMeterRight.setVisible(false);
               repaint(1);
               BigBadMama.sleep(300);
               m_micPodMeterLeft.setVisible(true);
               m_micPodMeterRight.setVisible(true);

               comp.focusGained(null);

               repaint(1);
            }
         };
      }
   }

   /**
    * Query and update a given audio meter.
    *
    * @param source string identifying audio source (e.g. micleft, micright)
    *
    * @param meter audio meter UI component
    */
   private void queryLevel(String source, PAudioMeter meter)
   {
      // Without a subsystem the meter gets (int)(random*40) - 20, which ranges from -20 to 19.
      // With one, a source not starting with "mic" leaves the meter unchanged.
      if(NativeAccess.getInstance().HasSubSystem())
      {
         if (source.startsWith("mic"))  //is this a valid input for query?
         {
            // if mic muted force level to min
            if (ConferenceStats.getInstance().amIMuted())
            {
               // A muted microphone shows RANGE_MIN, and no native query is sent.
               meter.setLevel(RANGE_MIN);
               return;
            }

            CmdResult result = new CmdResult();
            // For example, "micleft" gives the 17-character query "mic level micleft".
            String query = (new StringBuffer()).append("mic level ").append(source).toString();
            int resultInt = NativeAccess.sendMessage(query, result);
            // A failed send, a nonzero result code or no results leaves the meter at its previous
            // level.
            if (resultInt == 0 && result.resultCode()==0 && result.result() != null)
            {
               Object[] queryResults = result.result();
               int nLen = queryResults.length;
               if (nLen > 0)
               {
                  // The first result must be a byte array. Its text is decoded with the platform
                  // default charset.
                  String strRC = new String((byte[])queryResults[0]);
                  if (strRC.length() > query.length())
                  {
                     // The reply echoes the query plus one separator, so "mic level micleft 5 7"
                     // becomes "5 7" after substring(18). A shorter reply leaves the level.
                     strRC = strRC.substring(query.length() + 1); //remove query string
                     StringTokenizer st = new StringTokenizer(strRC);

                     // With fewer than two tokens the meter keeps its level. Only the first token
                     // is used, and a non-numeric one throws NumberFormatException out of this
                     // method.
                     if (st.countTokens() >= 2)
                     {
                        // the first token is used as the level
                        int level = Integer.parseInt(st.nextToken());
                        meter.setLevel(level);
                     }
                  }
               }
            }
         }
      }
      else
      {
         // TEST CODE: random level when no subsystem is present
         meter.setLevel((int)(java.lang.Math.random()*40) - java.lang.Math.abs(RANGE_MIN));
      }
   }

   /**
    * Update the ui custom controls.
    *
    * @param index timer id
    * @return true if event processed, false if not
    */
   public boolean update(int index)
   {
      boolean rc = true;
      // Index -2 is accepted without a refresh. Any other id that does not match returns false.
      if (index == m_updateTimerID)
      {
         // Both meters are queried while the screen is locked.
         lockScreen(true);
         updateMeters();
         lockScreen(false);
      }
      else if (index == -2)
         rc = true;
      else
         rc = false;
      return rc;
   }

   /**
    * Updates the linear audio meter's values to
    * reflect the sampled audio level from the microphones.
    */
   public void updateMeters()
   {
      if (showStereoMeters())
      {
         queryLevel("micleft", m_micPodMeterLeft);
         queryLevel("micright", m_micPodMeterRight);
      }
      else
      {
         m_micPodMeterLeft.setLevel(0); // always zero
         queryLevel("micright", m_micPodMeterRight);
      }
   }

   /**
    * This function determines if the two volume meters are
    * displayed in mono or stereo mode.
    *
    * @return True if the meters should display both left and right
    *         audio levels. False if only right audio levels.
    */
   protected boolean showStereoMeters()
   {
      return true;
   }

   /**
    * Stops handling the update timer and removes
    * all components.
    */
   public void removeAll()
   {
      m_updateTimerID = -1;
      super.removeAll();
   }
}
