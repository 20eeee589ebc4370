/*
 * Microphone placement step in a setup sequence. init wires the "nextbutton" widget to
 * onNextButton, which posts a navigation to the "micidentity" screen. It also links the next and
 * back buttons so left from next reaches back and right from back reaches next.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import rallavex.constants.SystemSetting;
import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;

public class MicPlacement extends ContentPanel
{
    /**
     * Set by updateControls only when the next widget is type 3; stays null otherwise.
     */
    protected PButton m_nextButton = null;

    /**************************************************
     * Initializes the controls.
     **************************************************/
    public void init()
    {
        super.init();
        updateControls();

        initAllWidgets();
   }
    private void initAllWidgets()
    {
        WidgetActionButton btnNext = null;
        WidgetActionButton btnBack = null;

        // Casts assume both variables are action-button widgets; both must be present before
        // either navigation link is set.
        btnNext = (WidgetActionButton)findWidgetVariable("nextbutton");
        btnBack = (WidgetActionButton)findWidgetVariable("backbutton");        
        
        if ( null != btnNext && null != btnBack )
        {
            ((PButton)btnNext.getComponent()).setPreferredNavigation( KeyEvent.VK_LEFT, (PButton)btnBack.getComponent() );
        }
        if ( null != btnBack && null != btnNext )
        {
            ((PButton)btnBack.getComponent()).setPreferredNavigation( KeyEvent.VK_RIGHT, (PButton)btnNext.getComponent() );
        }        
    }


    /************************************************************
     * Reviews the definition and if the controls exist will
     * configures them.
     ************************************************************/
    protected void updateControls()
    {
        Widget widget = null;

        widget = findWidgetVariable("nextbutton");
        // Type 3 is the widget type whose component is cast to PButton.
        if ( null != widget && widget.getType() == 3 )
        {
            m_nextButton = (PButton)widget.getComponent();

            m_nextButton.setFocusTraversabled(true);
            m_nextButton.addActionListener(new ActionListener()
                    {
                public void actionPerformed( ActionEvent e )
                {
                    MicPlacement.this.onNextButton(e);
                }
            });

        }
    }

    /*******************************************************
     * Called when the next button is pressed.
     * Shows the microphone identity screen.
     *******************************************************/
    public void onNextButton( ActionEvent e )
    {
        Message msg = null;
        SystemSetting.getTotalMicCount();

        msg = MessageFactory.getInstance().getMessage(
                8,
                39,
                "micidentity" );
        // Uses the panel's own post; message 8/39 with "micidentity" names the next screen.
        post(msg);
    }

}
