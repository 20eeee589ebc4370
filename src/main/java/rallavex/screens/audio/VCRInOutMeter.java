package rallavex.screens.audio;

import java.awt.Point;

import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PAudioMeter;
import rallavex.framework.ContentPanel;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 *
 * This screen shows the VCR input and output left and right audio
 * level meters and refreshes them from a periodic update timer.
 *
 * @see ContentPanel
 */
public class VCRInOutMeter extends ContentPanel implements ITimerListener
{

   //======================================
   // Data Members
   //======================================

   /**
   * A PAudioMeter instance to manage the audio level bars
   * of the left VCR input.
   */
   private PAudioMeter    m_vcrInMeterLeft = null;

   /**
   * A PAudioMeter instance to manage the audio level bars
   * of the right VCR input.
   */
   private PAudioMeter    m_vcrInMeterRight = null;

   /**
   * A PAudioMeter instance to manage the audio level bars
   * of the left VCR output.
   */
   private PAudioMeter    m_vcrOutMeterLeft = null;

   /**
   * A PAudioMeter instance to manage the audio level bars
   * of the right VCR output.
   */
   private PAudioMeter    m_vcrOutMeterRight = null;

   /** Thread Timer subscriber Id */
   private int    m_updateTimerID = -1;

   //======================================
   // Construction
   //======================================

   /** Constructor.
    */
   public VCRInOutMeter()
   {
      super();

      m_vcrInMeterLeft = new PAudioMeter();
      m_vcrInMeterRight = new PAudioMeter();
      m_vcrOutMeterLeft = new PAudioMeter();
      m_vcrOutMeterRight = new PAudioMeter();

      // All four meters use a -20..20 scale split at 0 and 10, the same values as the microphone
      // screens.
      m_vcrInMeterLeft.setRange(-20, 20);
      m_vcrInMeterLeft.setThresholds(0, 10);
      m_vcrInMeterRight.setRange(-20, 20);
      m_vcrInMeterRight.setThresholds(0, 10);

      m_vcrOutMeterLeft.setRange(-20, 20);
      m_vcrOutMeterLeft.setThresholds(0, 10);
      m_vcrOutMeterRight.setRange(-20, 20);
      m_vcrOutMeterRight.setThresholds(0, 10);
   }

   /** Initialize the screen.
    */
   public void init()
   {
      super.init();

      // Every meter starts at the bottom of the range, so nothing shows as active until the first
      // timer update arrives.
      m_vcrInMeterLeft.setLevels(-20, -20);
      m_vcrInMeterRight.setLevels(-20, -20);
      m_vcrOutMeterLeft.setLevels(-20, -20);
      m_vcrOutMeterRight.setLevels(-20, -20);
   }

   //======================================
   // UI Control Support
   //======================================

   /**
    * Initialize screen items after it is displayed.
    */
   public void postPaintInit()
   {
      // update() only refreshes the meters for the id stored here, so all four meters stay at -20
      // before the first paint.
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
      // Clearing the id stops refreshes for the old id. A refused screen change leaves updates
      // running.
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
    *                In this case "vcrinleft", "vcrinright",
    *                "vcroutleft" or "vcroutright"
    *
    * @param point    The point of the custom control.
    *
    *@return ICustom for the specified variable.
    *
    */
   public ICustom getCustomControl(String variable, Point point)
   {
      // A null variable throws NullPointerException here. Each call wraps the same meter in a new
      // CustomAdapter.
      if(variable.equals("vcrinleft"))
      {
         return new CustomAdapter(m_vcrInMeterLeft);
      }
      else if(variable.equals("vcrinright"))
      {
         return new CustomAdapter(m_vcrInMeterRight);
      }
      else if(variable.equals("vcroutleft"))
      {
         return new CustomAdapter(m_vcrOutMeterLeft);
      }
      else if(variable.equals("vcroutright"))
      {
         return new CustomAdapter(m_vcrOutMeterRight);
      }
      else
      {
         return (super.getCustomControl(variable, point));
      }
   }

   // Thread Timer Listener
   /**
    * Update the ui custom controls.
    *
    * @param index timer id
    * @return always true
    */
   public boolean update(int index)
   {
      // Unlike MicMeter and StereoMeter, this returns true for every index, including ids it does
      // not own, and it does not lock the screen around the refresh.
      boolean rc = true;
      if (index == m_updateTimerID)
      {
         updateMeters();
      }
      return rc;
   }

   /** Updates the linear audio meter's values to
    * reflect the sampled audio level from the device.
    */
   public void updateMeters()
   {
      // All four meters are queried in this fixed order on every matching timer call, each with
      // its own query string.
      AudioUtil.queryLevel("mic level 8 vcrinleft", m_vcrInMeterLeft);
      AudioUtil.queryLevel("mic level 9 vcrinright", m_vcrInMeterRight);
      AudioUtil.queryLevel("mic level 10 vcroutleft", m_vcrOutMeterLeft);
      AudioUtil.queryLevel("mic level 11 vcroutright", m_vcrOutMeterRight);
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
