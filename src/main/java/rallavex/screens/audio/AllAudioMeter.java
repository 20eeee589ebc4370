package rallavex.screens.audio;

import java.awt.Point;

import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PAudioMeter;
import rallavex.framework.ContentPanel;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * This screen shows the level meters of all audio inputs and outputs (microphones, VCR in and
 * VCR out, left and right) and refreshes them from a periodic update timer.
 *
 * @see ContentPanel
 */
public class AllAudioMeter extends ContentPanel implements ITimerListener
{
   /** Each meter: its Panel Composer variable and its level query. */
   private static final String[][] ALL_SOURCES = {
      { "micpodleft", "mic level 0 micleft" }, { "micpodright", "mic level 1 micright" },
      { "vcrinleft", "mic level 8 vcrinleft" }, { "vcrinright", "mic level 9 vcrinright" },
      { "vcroutleft", "mic level 10 vcroutleft" }, { "vcroutright", "mic level 11 vcroutright" } };

   /** The sources shown; a subclass may change the queries while the screen runs. */
   protected String[][] m_sources;

   /** One meter per source. */
   protected PAudioMeter[] m_meters;

   /** Thread Timer subscriber Id */
   private int m_updateTimerID = -1;

   public AllAudioMeter()
   {
      this(ALL_SOURCES);
   }

   protected AllAudioMeter(String[][] sources)
   {
      super();
      m_sources = sources;
      m_meters = new PAudioMeter[sources.length];
      for (int i = 0; i < sources.length; i++)
      {
         // The same -20..20 scale split at 0 and 10 as the other meter screens.
         m_meters[i] = new PAudioMeter();
         m_meters[i].setRange(-20, 20);
         m_meters[i].setThresholds(0, 10);
      }
   }

   public void init()
   {
      super.init();
      for (int i = 0; i < m_meters.length; i++)
         m_meters[i].setLevels(-20, -20);
   }

   /**
    * Starts the update timer once the screen is displayed.
    */
   public void postPaintInit()
   {
      super.postPaintInit();
      m_updateTimerID = ThreadTimer.getInstance().subscribe(this, 100, true);
   }

   /**
    * Stops handling the update timer when the screen may change.
    */
   public boolean allowScreenChange(String newScreen)
   {
      boolean rc = super.allowScreenChange(newScreen);
      if (rc)
         m_updateTimerID = -1;
      return rc;
   }

   /**
    * The meter of the source named by the variable.
    */
   public ICustom getCustomControl(String variable, Point point)
   {
      for (int i = 0; i < m_sources.length; i++)
      {
         if (m_sources[i][0].equals(variable))
            return new CustomAdapter(m_meters[i]);
      }
      return super.getCustomControl(variable, point);
   }

   /**
    * Update the meters on this screen's timer; any other timer id is not ours.
    */
   public boolean update(int index)
   {
      if (index != m_updateTimerID)
         return false;
      lockScreen(true);
      for (int i = 0; i < m_sources.length; i++)
         AudioUtil.queryLevel(m_sources[i][1], m_meters[i]);
      lockScreen(false);
      return true;
   }

   /**
    * Stops handling the update timer and removes all components.
    */
   public void removeAll()
   {
      m_updateTimerID = -1;
      super.removeAll();
   }
}
