package rallavex.screens.audio;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PAudioMeter;
import rallavex.control.PComponent;
import rallavex.framework.ContentPanel;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;

/**
 *
 * This screen shows the left and right microphone pod audio level
 * meters and refreshes them from a periodic update timer.
 *
 * @see ContentPanel
 */
public class MicMeter extends ContentPanel implements ITimerListener, ActionListener
{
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
   public MicMeter()
   {
      super();

      m_micPodMeterLeft = new PAudioMeter();
      m_micPodMeterRight = new PAudioMeter();

      // Levels use a -20..20 scale. The thresholds 0 and 10 split it into three bands, the same
      // values StereoMeter names YELLOW_THRESHOLD and RED_THRESHOLD.
      m_micPodMeterLeft.setRange(-20, 20);
      m_micPodMeterLeft.setThresholds(0, 10);
      m_micPodMeterRight.setRange(-20, 20);
      m_micPodMeterRight.setThresholds(0, 10);

   }

   /**
    * Initialize the screen.
    */
   public void init()
   {
      super.init();

      // Both meters start at the bottom of the range, so nothing shows as active until the first
      // timer update arrives.
      m_micPodMeterLeft.setLevels(-20, -20);
      m_micPodMeterRight.setLevels(-20, -20);

      // listen to the stereo mic swap button.
      Widget w = findWidgetVariable("StereoMicSwap");
      if (w != null && w.isValid())
         ((PComponent)w.getComponent()).addActionListener(this);

   }

   /**
    * Initialize screen items after it is displayed.
    */
   public void postPaintInit()
   {
      super.postPaintInit();
      // update() only refreshes the meters for this id, so the meters keep their initial levels
      // until this runs after the first paint.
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
      boolean rc = super.allowScreenChange(newScreen);
      // Clearing the id makes later calls with the old id take the false branch of update(). A
      // refused screen change leaves updates running.
      if (rc)
         m_updateTimerID = -1;
      return rc;
   }

    /**
    * Gets the custom ui control associated with the
    * specified variable.
    *
    * @param variable The Panel Composer variable used to
    *                associate the ui control with a
    *                Rallavex ui custom control object.
    *                In this case "micpodleft" or "micpodright"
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
      if(variable.equals("micpodleft"))
      {
         return new CustomAdapter(m_micPodMeterLeft);
      }
      else if(variable.equals("micpodright"))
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
         // Focus is taken from the button before the flash and given back to that same button once
         // both meters are visible again.
         new AsyncEvent( e.getSource()){
            public void processAsynchEvent()
            {
               PComponent comp = (PComponent)getSource();

               // flash meters
               m_micPodMeterLeft.setVisible(false);
               m_micPodMeterRight.setVisible(false);
               // This repaint happens before the 300 sleep so the hidden state is drawn and the
               // flash can be seen.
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
         AudioUtil.queryLevel("mic level 0 micleft", m_micPodMeterLeft);
         AudioUtil.queryLevel("mic level 1 micright", m_micPodMeterRight);
      }
      else
      {
         m_micPodMeterLeft.setLevel(0); // always zero
         AudioUtil.queryLevel("mic level 1 micright", m_micPodMeterRight);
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
