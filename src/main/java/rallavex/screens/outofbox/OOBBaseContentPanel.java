package rallavex.screens.outofbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.configuration.ConfigUserFeedback;
import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.control.ImageManager;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.screens.ScreenManager;
import rallavex.util.PVector;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;

/**
 * The base ContentPanel for the Out Of Box Setup Class
 */
public class OOBBaseContentPanel extends ContentPanel implements ActionListener
{

	private static final String NEXT_STR = "NEXT_STR";
	
	/**
	 * This is static and shared by every out-of-box screen, so allowScreenChange on any instance
	 * follows it.
	 */
	private static boolean ms_runningOOB 		= false;
	/**
	 * This is the last applied "outofbox" value. setOutOfBox acts only when the stored value
	 * differs from it, ignoring case.
	 */
	private static String ms_sOldOOBSetting 	= "";
	
	
	protected String m_currentScreenName = null;

	protected WidgetActionButton m_widgetNextScreen = null;


   	/**
	 * Method loadScreenDefination
	 * @param strFileName the file containing the screen info
	 * @return a PVector containing all the widgets included with this screen
	 */
	public PVector loadScreenDefination( String strFileName )
	{
		m_currentScreenName = strFileName;
		return super.loadScreenDefination( strFileName );
	} // end method


	/**
	 * Method registers the given widget with this screen.
	 * This method searches the given widget to see if has a language tag of NEXT_STR, which it then saves it as the
	 * next screen widget.
	 *
	 * @param w the widget to add to the screen.
	 * @return true  - if the widget added is successfully
	 *         false - if the widget could not be added
	 */
	public boolean add( Widget w )
	{

		// The type check guards the cast. Because the subclass override of configureNextButton
		// runs here during loading, the takeover happens while widgets are added.
		if ( w != null && w.getType() == 3 )
		{
			String tag = w.getLanguageTag();
			if ( tag != null && tag.equals( NEXT_STR ) )
				configureNextButton( (WidgetActionButton)w );
		} // end if
		return super.add( w );
	} // end method



	/**
	 * Remembers the widget used as the next button.
	 */
	protected void configureNextButton( WidgetActionButton widget )
	{
		// Subclass overrides call this first, then take over the button's action message.
		m_widgetNextScreen = widget;
	} // end method



	/**
	 * Initializes the screen and subscribes to out-of-box config updates.
	 */
	public void init()
	{
		super.init();
		
		// Every out-of-box screen subscribes, so whichever screen is showing applies the switch.
		MessageRegistrar.getInstance().subscribeConfigUpdate( "outofbox", this );
			
	} // end method


	/**
	 * Button pressed
	 */
	public void actionPerformed( ActionEvent e )
	{
	} // end method
	
	/**
	 * allowScreenChange
	 * if in OOB all screens must be OOB.
	 * 
	 */
	public boolean allowScreenChange( String screenName )
	{
		boolean rc = super.allowScreenChange( screenName );
		// A veto from the base class always stands. While out of box, only "back" and
		// "startcapture" (ignoring case) and names starting with lowercase "oob" pass, because
		// startsWith is case-sensitive.
		if ( ms_runningOOB == true && rc == true )
		{
			// if we are running oob only screens that start with "oob" can come up.
			// or the back screen or startcapture screen
			if ( screenName.equalsIgnoreCase( "back" ) || screenName.equalsIgnoreCase( "startcapture" ) )
				rc = true;	
			else if ( !screenName.startsWith( "oob" ) )
				rc = false;
		}
		 
		return rc;
	}


	/**
	 * On receiving a message.
	 *
	 * @param aMessage
	 *            Message
	 */
	public void update( Message aMessage )
	{
		// Configuration updates for any variable other than "outofbox" stop here and never reach
		// the base class.
		if( aMessage.getIdentifier() == 19 )
		{
			String sVarName   = aMessage.parameterAt( 0 );
			String sNewValue  = aMessage.parameterAt( 1 );
			
			if ( sVarName.equalsIgnoreCase( "outofbox" ) )
				setOutOfBox();
		}
		else
		{
			super.update( aMessage );
		}
	}// end method
	

	/**
	 * Removes all widgets from the screen.
	 */
	public void removeAll()
	{
		super.removeAll();
	} // end method
	
	
	/* ------------------------------------------------
	 * 
	 * static
	 * 
	 ------------------------------------------------ */
    /**
     * Applies the out-of-box setting if it has changed since the last call.
     * 
     * @return true if the machine is running in OOB mode
     */
	public static boolean setOutOfBox()
	{
		String sOOB = getConfigVar( "outofbox" );
		
		boolean bResult = false;
		// A change of case alone, such as "true" to "True", does nothing.
		if( !sOOB.equalsIgnoreCase( ms_sOldOOBSetting ) )
		{
			boolean oob = rallavex.util.Math.atoiBoolean( sOOB );
			bResult = onOOBChange( oob );
			// The value is recorded only after onOOBChange has run.
			ms_sOldOOBSetting = sOOB;
		}
		
		// This returns false when nothing changed, even if out-of-box mode is already running.
		return bResult;
	} // end method
	
	
	/**
	 * Do the appropriate switch in settings for running OOB or running normal
	 * 
	 * @param value true if in out of box mode.
	 * 
	 * @return the final OOB flag
	 */
	private static boolean onOOBChange( boolean value )
	{
		ms_runningOOB = value;
		if ( value )
		{
			// Entering out-of-box mode groups reboots and resets "screentheme" to the first
			// available choice.
			ConfigUserFeedback.getInstance().groupReboots( true );
			
			// use the first available screen theme
			
			ConfigurationChoice themeChoice = new ConfigurationChoice( "screentheme" );
			ConfigurationManager.getInstance().setConfigVar( "screentheme", themeChoice.getFirst(), true );
			
		}
		else
		{
			// Leaving out-of-box mode clears the image cache and ends reboot grouping.
			ImageManager.removeAll();

			ConfigUserFeedback.getInstance().groupReboots( false );
		} 
		

		// The template home screen is updated in both directions.
		ScreenManager.getInstance().updateTemplateHomeScreen();
		return ms_runningOOB;
	} // end method
	
	
} // end class OOBBaseContentPanel
