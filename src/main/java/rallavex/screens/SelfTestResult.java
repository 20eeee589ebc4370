/*
 * A content panel for a failed self test that keeps the user on this screen until they choose to
 * reboot. init wires the reboot button and sets the result text's language tag from the
 * "selftestresult" config value. actionPerformed then starts a reboot through the configuration
 * manager when that button is pressed.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.widget.Widget;

public class SelfTestResult extends ContentPanel implements ActionListener
{
   protected static final boolean DEBUG_OUTPUT = false;

   private PButton            m_btnReboot         = new PButton();

   private String             m_sRebootButtonName = "selftestreboot";

   private String             m_sResultTextName = "selftestresult";

   public boolean allowScreenChange( String strNewScreen )
   {
      // Refusing every target screen means the reboot button is the only way to leave.
      boolean  bAllow = false; // disallowed

      return( bAllow );
   }

   public void init()
   {
      super.init();
      String  sTextTag;

      Widget  w = findWidgetVariable( m_sRebootButtonName );

      // Widget type 3 is a button
      if( ( w != null ) && ( w.getType() == 3 ) )
      {
         m_btnReboot = (PButton) w.getComponent();
         m_btnReboot.addActionListener( this );
         m_btnReboot.setFocusTraversabled( true );
      }

      //
      // Show the text for the failed self test.
      //
      w = findWidgetVariable( m_sResultTextName );

      if( ( w != null ) && ( w.getType() == 1 ) )
      {
         String sFailedSelfTest = getConfigVar("selftestresult");
         // The tag is built from the config value and uppercased: "ram" gives
         // "SELFTESTRESULT_RAM", and a null value gives "SELFTESTRESULT_NULL".
         sTextTag = new StringBuffer().append("selftestresult").append('_').append(sFailedSelfTest).toString().toUpperCase();
         w.setLanguageTag(sTextTag);
      }
   }

   public void actionPerformed( ActionEvent e )
   {
      Object objSource = e.getSource();

      if( ( objSource instanceof PButton ) )
      {
         // This is a reference comparison, so only the button found and wired in init can trigger
         // the reboot.
         if( ( m_btnReboot != null ) && ( m_btnReboot == (PButton) objSource ) )
         {
            ConfigurationManager.getInstance().initiateReboot();
         }

      }
   }
}
