package rallavex.framework;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.constants.WidgetType;
import rallavex.control.ICustom;
import rallavex.control.KeyboardNavigation;
import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.FileAccess;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetBuilder;
import rallavex.widget.WidgetCustom;
import rallavex.widget.WidgetEditBox;
import rallavex.widget.WidgetNavigation;
import rallavex.widget.WidgetPageNumber;

/**
 * One screen: the widgets of its definition file laid out on the screen grid, the focus among
 * them, the remote's arrows, select and characters turned into keys on the focused control, and
 * the hooks a screen class overrides (init, postPaintInit, update, getCustomControl, ...).
 *
 * A definition file (SystemPath.SCREEN_DEF + name + ".txt") holds one widget a line:
 * <code>XxY,Type,WxH,variable,parameters...</code>; X,Y is the pixel of its top left corner on
 * the screen, W,H its size in pixels (1x1 or 0x0: its preferred size). Lines starting with '#'
 * and empty lines are skipped.
 */
public class ContentPanel extends PPanel implements IMessageListener, FocusListener, ITimerListener
{
	/** The remote's buttons that become keys on the focused control. */
	private static final int[] NAVIGATION_FUNCTIONS = { 0, 1, 2, 3, 4, 9, ButtonPressed.ASCII_KEY };

	/** The page number carried from the last screen of a page sequence. */
	private static short ms_nPageNumber = 1;

	protected PVector m_vectorWidget = new PVector( );
	private Component m_currentComponent = null;
	private String m_strDefName = "null";
	private String m_strScreenName = "null";
	private String m_strGroupName = "null";
	private String m_strBackground = "null";
	private String m_strPageSequence = null;
	private short m_nPageNumber = 1;
	private PVector m_remoteFunctions = new PVector( );
	private boolean m_bRemoved = false;

	/** Turns the remote's navigation buttons into key releases on the focused control. */
	private final IMessageListener m_remoteKeys = new IMessageListener( )
	{
		public void update( Message msg )
		{
			if ( msg.getPayload( ) instanceof ButtonPressed )
			{
				postKey( ( ButtonPressed )msg.getPayload( ) );
			}
		}
	};

	public ContentPanel( )
	{
		setLayout( null );
		setSize( ScreenSetting.getFullScreenSize( ) );
		turnOnKeyboardNavigation( );
		for ( int index = 0; index < NAVIGATION_FUNCTIONS.length; index++ )
		{
			MessageRegistrar.getInstance( ).subscribeRemote( NAVIGATION_FUNCTIONS[index], m_remoteKeys );
		}
	}

	//------------------------------------------------------------ hooks
	/**
	 * Called once the definition is loaded: a screen class finds its widgets here.
	 */
	public void init( )
	{
	}

	/**
	 * Called once the screen is showing.
	 */
	public void postPaintInit( )
	{
	}

	public void update( Message aMessage )
	{
	}

	public boolean update( int nTimerID )
	{
		return false;
	}

	/**
	 * A screen class builds the control of a Custom widget here; null builds none.
	 */
	public ICustom getCustomControl( String variable, Point location )
	{
		return null;
	}

	public boolean allowScreenChange( String strNewScreen )
	{
		return true;
	}

	/**
	 * Whether leaving this screen puts it on the back stack.
	 */
	public boolean addToBack( )
	{
		return true;
	}

	/**
	 * Empties the screen's edit boxes (their configuration is left as it is).
	 */
	public void clearEditFields( )
	{
		for ( int index = 0; index < m_vectorWidget.size( ); index++ )
		{
			Object w = m_vectorWidget.elementAt( index );
			if ( w instanceof WidgetEditBox )
			{
				( ( WidgetEditBox )w ).setValue( "" );
			}
		}
	}

	//------------------------------------------------------------ names
	public void setDefName( String name )
	{
		m_strDefName = name;
	}

	public String getDefName( )
	{
		return m_strDefName;
	}

	public void setScreenName( String name )
	{
		m_strScreenName = name;
	}

	public boolean isSameScreen( String name )
	{
		return name != null && ( name.equalsIgnoreCase( m_strScreenName ) || name.equalsIgnoreCase( m_strDefName ) );
	}

	public String getGroupName( )
	{
		return m_strGroupName;
	}

	/**
	 * Sets the screen's background by colour name.
	 */
	public void setBackground( String colorName )
	{
		m_strBackground = colorName;
		setBackground( GUIColor.asConstant( colorName ) );
	}

	public String getBackGround( )
	{
		return m_strBackground;
	}

	//------------------------------------------------------------ pages
	/**
	 * Names the page sequence this screen is a page of (the page count comes from the widget
	 * variable manager) and the group it belongs to.
	 */
	public void setPageSequence( String sequence, String group )
	{
		m_strPageSequence = sequence;
		if ( group != null )
		{
			m_strGroupName = group;
		}
	}

	public String getPageSequence( )
	{
		return m_strPageSequence;
	}

	/**
	 * Moves the page number on from the screen before when it was a page of the same sequence,
	 * else starts at page 1; page number widgets show it.
	 */
	public void updatePageNumberInfo( String previousSequence, short increment )
	{
		if ( m_strPageSequence != null && m_strPageSequence.equals( previousSequence ) )
		{
			m_nPageNumber = ( short )Math.max( 1, ms_nPageNumber + increment );
		}
		else
		{
			m_nPageNumber = 1;
		}
		ms_nPageNumber = m_nPageNumber;
		for ( int index = 0; index < m_vectorWidget.size( ); index++ )
		{
			Object w = m_vectorWidget.elementAt( index );
			if ( w instanceof WidgetPageNumber && m_strPageSequence != null )
			{
				( ( WidgetPageNumber )w ).setSequence( m_strPageSequence );
				( ( WidgetPageNumber )w ).setPageNumber( m_nPageNumber );
			}
		}
	}

	//------------------------------------------------------------ definition
	/**
	 * Reads the definition file, builds its widgets and calls init().
	 * @return the widgets built (null when there is no such file)
	 */
	public PVector loadDefination( String strPath )
	{
		PVector widgets = loadScreenDefination( strPath );
		if ( widgets != null )
		{
			init( );
		}
		return widgets;
	}

	/**
	 * Reads a definition file and adds its widgets to this screen.
	 * @return the widgets built (null when there is no such file)
	 */
	public PVector loadScreenDefination( String strPath )
	{
		PVector lines = FileAccess.getInstance( ).readTextFile( strPath );
		if ( lines == null )
		{
			Trace.traceError( this, "no screen definition " + strPath );
			return null;
		}
		PVector widgets = new PVector( );
		for ( int index = 0; index < lines.size( ); index++ )
		{
			String line = ( ( String )lines.elementAt( index ) ).trim( );
			if ( line.length( ) == 0 || line.startsWith( "#" ) )
			{
				continue;
			}
			Widget w = createWidget( parseDefination( line ) );
			if ( w != null )
			{
				widgets.addElement( w );
			}
		}
		return widgets;
	}

	/**
	 * Splits one definition line at its commas.
	 */
	public PVector parseDefination( String line )
	{
		PVector vector = new PVector( );
		if ( line != null )
		{
			String[] items = line.split( "," );
			for ( int index = 0; index < items.length; index++ )
			{
				vector.addElement( items[index].trim( ) );
			}
		}
		return vector;
	}

	/**
	 * Builds the widget of a definition at a grid location; the definition starts with its type.
	 */
	public Widget createWidget( Point gridLocation, String definition )
	{
		return createWidget( parseDefination( gridLocation.x + "x" + gridLocation.y + definition ) );
	}

	/**
	 * Builds, places and adds the widget of a parsed definition line (location, type, grid size,
	 * variable, parameters). A Custom widget takes its control from getCustomControl.
	 */
	public Widget createWidget( PVector vector )
	{
		if ( vector == null || vector.size( ) < 4 )
		{
			return null;
		}
		Dimension loc = rallavex.util.Math.atoiDimension( ( String )vector.elementAt( 0 ) );
		Point location = new Point( loc.width, loc.height );
		int type = WidgetType.asConstant( ( String )vector.elementAt( 1 ) );
		vector.removeElementAt( 0 );
		vector.removeElementAt( 0 );
		Widget w;
		if ( type == 6 )
		{
			ICustom custom = getCustomControl( ( String )vector.elementAt( 1 ), location );
			if ( custom == null )
			{
				return null;
			}
			w = new WidgetCustom( custom );
		}
		else
		{
			w = WidgetBuilder.build( type, vector );
		}
		if ( w == null || !w.create( vector ) )
		{
			Trace.traceError( this, "cannot build widget " + WidgetType.asText( type ) + " at " + location );
			return null;
		}
		w.setLocation( location );
		add( w );
		w.getComponent( ).addFocusListener( this );
		m_vectorWidget.addElement( w );
		return w;
	}

	/**
	 * Puts the widget's control on the screen at its place.
	 */
	public boolean add( Widget w )
	{
		if ( w == null || w.getComponent( ) == null )
		{
			return false;
		}
		add( w.getComponent( ) );
		updateWidgetPostionSize( w );
		return true;
	}

	/**
	 * Takes the widget's control off the screen and forgets the widget.
	 */
	public void remove( Widget w )
	{
		if ( w != null )
		{
			m_vectorWidget.removeElement( w );
			if ( w.getComponent( ) != null )
			{
				remove( w.getComponent( ) );
			}
		}
	}

	/**
	 * Places the widget's control at its location, sized by its grid size (or its own).
	 */
	protected void updateWidgetPostionSize( Widget w )
	{
		Component comp = w.getComponent( );
		if ( comp == null )
		{
			return;
		}
		Dimension grid = w.getGridDim( );
		Dimension pref = w.getPreferredSize( );
		if ( pref == null )
		{
			pref = new Dimension( 0, 0 );
		}
		w.setSize( new Dimension( grid.width > 1 ? grid.width : pref.width, grid.height > 1 ? grid.height : pref.height ) );
		updateCompPostionSize( comp, w.getLocation( ), comp.getSize( ) );
	}

	protected void updateCompPostionSize( Component comp, Point point, Dimension dim )
	{
		comp.setBounds( point.x, point.y, dim.width, dim.height );
	}

	/**
	 * Moves the widget's control behind the others (it is painted first).
	 */
	public void bringToBackground( Widget w )
	{
		Component comp = w.getComponent( );
		if ( comp != null && comp.getParent( ) == this )
		{
			setComponentZOrder( comp, getComponentCount( ) - 1 );
		}
	}

	//------------------------------------------------------------ widgets
	public PVector getWidgetVector( )
	{
		return m_vectorWidget;
	}

	public Widget findWidgetVariable( String variable )
	{
		for ( int index = 0; index < m_vectorWidget.size( ); index++ )
		{
			Widget w = ( Widget )m_vectorWidget.elementAt( index );
			if ( w.getVariable( ) != null && w.getVariable( ).equalsIgnoreCase( variable ) )
			{
				return w;
			}
		}
		return null;
	}

	public Widget findWidgetConfiguration( String config )
	{
		for ( int index = 0; index < m_vectorWidget.size( ); index++ )
		{
			Widget w = ( Widget )m_vectorWidget.elementAt( index );
			if ( w.getConfiguration( ) != null && w.getConfiguration( ).equalsIgnoreCase( config ) )
			{
				return w;
			}
		}
		return null;
	}

	public Widget getWidget( int index )
	{
		return ( index >= 0 && index < m_vectorWidget.size( ) ) ? ( Widget )m_vectorWidget.elementAt( index ) : null;
	}

	public Widget getWidget( Component comp )
	{
		for ( int index = 0; comp != null && index < m_vectorWidget.size( ); index++ )
		{
			Widget w = ( Widget )m_vectorWidget.elementAt( index );
			if ( w.isOwner( comp ) )
			{
				return w;
			}
		}
		return null;
	}

	public Widget getWidget( )
	{
		return getCurrentWidget( );
	}

	public Widget getCurrentWidget( )
	{
		return getWidget( getCurrentComponent( ) );
	}

	/**
	 * The control of this screen that has (or last had) the focus.
	 */
	public Component getCurrentComponent( )
	{
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager( ).getFocusOwner( );
		if ( owner != null && isAncestorOf( owner ) )
		{
			m_currentComponent = owner;
		}
		return m_currentComponent;
	}

	/**
	 * The index of the focused widget, to give the focus back when the screen comes again.
	 */
	public int getSaveCurrentFocusIndex( String strNextScreen )
	{
		Widget w = getCurrentWidget( );
		return w == null ? -1 : m_vectorWidget.indexOf( w );
	}

	/**
	 * 1 for a button going back (action "... back"), 2 for one going to another page of the
	 * screen (variable page<N>Button), else 0.
	 */
	public int isBackOrNextButton( Widget w )
	{
		String action = null;
		if ( w instanceof WidgetActionButton )
		{
			action = ( ( WidgetActionButton )w ).getActionMessage( );
		}
		else if ( w instanceof WidgetNavigation )
		{
			action = ( ( WidgetNavigation )w ).getActionMessage( );
		}
		if ( action != null && action.toLowerCase( ).endsWith( " back" ) )
		{
			return 1;
		}
		if ( action != null && w.getVariable( ).matches( "page\\d+Button" ) )
		{
			return 2;
		}
		return 0;
	}

	/**
	 * Gives the focus to the widget at the index, or (for -1 or a widget that cannot take it) to
	 * the first widget that can.
	 */
	public boolean setSelected( int nSelectedIndex )
	{
		Widget w = getWidget( nSelectedIndex );
		if ( w != null && KeyboardNavigation.isFocusable( w.getComponent( ) ) )
		{
			return setSelected( w );
		}
		for ( int index = 0; index < m_vectorWidget.size( ); index++ )
		{
			w = ( Widget )m_vectorWidget.elementAt( index );
			if ( KeyboardNavigation.isFocusable( w.getComponent( ) ) )
			{
				return setSelected( w );
			}
		}
		return false;
	}

	public boolean setSelected( Widget w )
	{
		Component comp = w == null ? null : w.getComponent( );
		if ( comp == null )
		{
			return false;
		}
		m_currentComponent = comp;
		comp.requestFocus( );
		return true;
	}

	public void focusGained( FocusEvent e )
	{
		if ( e != null && e.getSource( ) instanceof Component )
		{
			m_currentComponent = ( Component )e.getSource( );
		}
	}

	public void focusLost( FocusEvent e )
	{
	}

	//------------------------------------------------------------ help
	/**
	 * Shows the focused widget's help, else the screen's (tag <def>_HELP).
	 */
	public boolean showHelp( )
	{
		Widget w = getCurrentWidget( );
		if ( w != null && w.showHelp( ) )
		{
			return true;
		}
		String help = LanguageBuilder.getConfigHelp( m_strDefName + "_HELP" );
		if ( LanguageBuilder.isValidText( help ) )
		{
			PopupFrame.getInstance( ).showMessageBox( help );
			return true;
		}
		return false;
	}

	public void showHelpPopup( PLabel label )
	{
		showHelpPopup( label, true );
	}

	public void showHelpPopup( PLabel label, boolean bModal )
	{
		PopupFrame.getInstance( ).showPopup( new PopupPanel( label, null, null ), null, null, bModal );
	}

	public void showHelpPopup( PPanel panel )
	{
		PopupFrame.getInstance( ).showMessageBox( panel, null, null );
	}

	//------------------------------------------------------------ messages and config
	public void subscribe( int nCategory )
	{
		MessageRegistrar.getInstance( ).subscribe( nCategory, this );
	}

	public void subscribe( int nCategory, int nIdentifier )
	{
		MessageRegistrar.getInstance( ).subscribe( nCategory, nIdentifier, this );
	}

	public void post( Message msg )
	{
		MessageRegistrar.getInstance( ).post( msg );
	}

	/**
	 * Routes the presses of one remote button function to this screen's update().
	 */
	public void subscribeRemoteControl( int nFunction )
	{
		RemoteControlManager.getInstance( ).subscribe( nFunction, this );
		m_remoteFunctions.addElement( new Integer( nFunction ) );
	}

	public void unsubscribeRemoteControl( int nFunction )
	{
		RemoteControlManager.getInstance( ).unsubscribe( nFunction );
		m_remoteFunctions.removeElement( new Integer( nFunction ) );
	}

	public static String getConfigVar( String name )
	{
		return ConfigurationManager.getInstance( ).getConfigVar( name );
	}

	public static String getConfigValue( String name )
	{
		return getConfigVar( name );
	}

	public static boolean getConfigVarBoolean( String name )
	{
		return ConfigurationManager.getInstance( ).getConfigVarBoolean( name );
	}

	public static boolean getConfigValBoolean( String name )
	{
		return getConfigVarBoolean( name );
	}

	public boolean setConfigVar( String name, String value )
	{
		return ConfigurationManager.getInstance( ).setConfigVar( name, value, true );
	}

	/**
	 * The value of the widget holding the variable (null when it is not on this screen).
	 */
	public String getVariableValue( String variable )
	{
		Widget w = findWidgetVariable( variable );
		return w == null ? null : w.getConfigValue( );
	}

	public void lockScreen( boolean lock )
	{
		PComponent.lockScreen( lock, this );
	}

	//------------------------------------------------------------ remote keys
	private void postKey( ButtonPressed button )
	{
		final int keyCode;
		final char keyChar;
		switch ( button.getButtonFunction( ) )
		{
			case 0:
				keyCode = KeyEvent.VK_ENTER;
				keyChar = '\n';
				break;
			case ButtonPressed.ASCII_KEY:
				keyChar = button.getButtonText( ).charAt( 0 );
				keyCode = KeyEvent.getExtendedKeyCodeForChar( keyChar );
				break;
			default:
				// delete is a backspace and an arrow a NUL: control characters, which a numeric
				// field lets through (it consumes a CHAR_UNDEFINED, and the focus navigation skips a consumed key)
				keyCode = button.getKeyCode( );
				keyChar = ( keyCode == KeyEvent.VK_BACK_SPACE ) ? '\b' : '\0';
				break;
		}
		EventQueue.invokeLater( new Runnable( )
		{
			public void run( )
			{
				Component comp = getCurrentComponent( );
				if ( comp != null && comp.isShowing( ) && !PopupFrame.getInstance( ).isShowing( ) )
				{
					comp.dispatchEvent( new KeyEvent( comp, KeyEvent.KEY_RELEASED, System.currentTimeMillis( ), 0, keyCode, keyChar ) );
				}
			}
		} );
	}

	/**
	 * Called when the screen is left: a screen stops what it started (threads, devices) and
	 * calls this, which takes the screen down once.
	 */
	public void removeAllThread( )
	{
		if ( !m_bRemoved )
		{
			removeAll( );
		}
	}

	/**
	 * Takes the screen down: its widgets, its subscriptions and timers.
	 */
	public void removeAll( )
	{
		m_bRemoved = true;
		MessageRegistrar.getInstance( ).unsubscribe( m_remoteKeys );
		MessageRegistrar.getInstance( ).unsubscribe( this );
		for ( int index = 0; index < m_remoteFunctions.size( ); index++ )
		{
			RemoteControlManager.getInstance( ).unsubscribe( ( ( Integer )m_remoteFunctions.elementAt( index ) ).intValue( ) );
		}
		m_remoteFunctions.removeAllElements( );
		ThreadTimer.getInstance( ).unsubscribe( this );
		for ( int index = 0; index < m_vectorWidget.size( ); index++ )
		{
			Widget w = ( Widget )m_vectorWidget.elementAt( index );
			// detached first, so the panel's own removeAll does not take it down a second time
			if ( w.getComponent( ) != null && w.getComponent( ).getParent( ) == this )
			{
				remove( w.getComponent( ) );
			}
			w.reset( );
		}
		m_vectorWidget.removeAllElements( );
		m_currentComponent = null;
		super.removeAll( );
	}
}
