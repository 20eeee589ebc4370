package rallavex.screens.audio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.widget.Widget;

/**
 * One level meter for any audio source: the "MicNext" button steps through the sources and the
 * "MicName" label names the one shown.
 */
public class MicMeterArbitrary extends AllAudioMeter implements ActionListener
{
   private static final String[] QUERIES = { "mic level 0 micleft", "mic level 1 micright",
      "mic level 8 vcrinleft", "mic level 9 vcrinright", "mic level 10 vcroutleft", "mic level 11 vcroutright" };

   private int m_nSource = 0;
   private PLabel m_name = null;

   public MicMeterArbitrary()
   {
      super(new String[][] { { "micarbitrary", QUERIES[0] } });
   }

   public void init()
   {
      super.init();
      Widget w = findWidgetVariable("MicName");
      if (w != null && w.isValid())
      {
         m_name = (PLabel)w.getComponent();
         m_name.setText(sourceName());
      }
      w = findWidgetVariable("MicNext");
      if (w != null && w.isValid())
      {
         ((PComponent)w.getComponent()).setFocusTraversabled(true);
         ((PComponent)w.getComponent()).addActionListener(this);
      }
   }

   /** The source name: the last word of its query. */
   private String sourceName()
   {
      return QUERIES[m_nSource].substring(QUERIES[m_nSource].lastIndexOf(' ') + 1);
   }

   /**
    * Shows the next source.
    */
   public void actionPerformed(ActionEvent e)
   {
      m_nSource = (m_nSource + 1) % QUERIES.length;
      m_sources[0][1] = QUERIES[m_nSource];
      m_meters[0].setLevels(-20, -20);
      if (m_name != null)
      {
         m_name.setText(sourceName());
         m_name.repaint();
      }
   }
}
