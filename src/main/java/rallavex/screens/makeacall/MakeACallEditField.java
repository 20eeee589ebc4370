package rallavex.screens.makeacall;

import java.awt.Component;
import java.awt.Dimension;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.constants.LanguageBuilder;
import rallavex.control.ICustom;
import rallavex.control.PImagePanel;
import rallavex.control.PTextField;
import rallavex.message.Message;
import rallavex.util.PVector;
import rallavex.widget.WidgetEditBox;

/**
 * The home screen's number field: the number to dial (kept in the config "dialnumber", the
 * second number of a 2x call in "dialnumber1", an extension in "dialnumberext"), with the call
 * quality ("speeds") and connection type ("macconnectiontype") the call is placed with.
 */
public class MakeACallEditField extends PImagePanel implements ICustom
{
	private static final String NUMBER_FIELD_DEF = "1x1,MakeACallNumber0,dialnumber,null,null,64,20,False";

	/** The widget of the first number. */
	public WidgetEditBox m_numberFieldWidget0 = null;
	/** Whether a second number (2x call) is shown; the field shows one number. */
	public boolean m_show2byCall = false;

	public MakeACallEditField( )
	{
		super( "MakeACall_Numberfield.png" );
		setLayout( null );
	}

	public void init( )
	{
		m_numberFieldWidget0 = new WidgetEditBox( );
		PVector vector = new PVector( );
		String[] items = NUMBER_FIELD_DEF.split( "," );
		for ( int i = 0; i < items.length; i++ )
		{
			vector.addElement( items[i] );
		}
		if ( m_numberFieldWidget0.create( vector ) )
		{
			Component field = m_numberFieldWidget0.getComponent( );
			Dimension dim = getPreferredSize( );
			field.setBounds( 8, 4, Math.max( 300, dim.width - 16 ), Math.max( 30, dim.height - 8 ) );
			add( field );
		}
	}

	public Dimension getPreferredSize( )
	{
		Dimension dim = super.getPreferredSize( );
		return new Dimension( Math.max( dim.width, 316 ), Math.max( dim.height, 38 ) );
	}

	/**
	 * @param bFirst the first number, else the second number of a 2x call
	 */
	public String getNumber( boolean bFirst )
	{
		if ( bFirst && m_numberFieldWidget0 != null && m_numberFieldWidget0.isValid( ) )
		{
			return ( ( PTextField )m_numberFieldWidget0.getComponent( ) ).getText( );
		}
		return ConfigurationManager.getInstance( ).getConfigVar( bFirst ? "dialnumber" : "dialnumber1" );
	}

	public String getExtension( )
	{
		return ConfigurationManager.getInstance( ).getConfigVar( "dialnumberext" );
	}

	public String getQuality( )
	{
		return ConfigurationManager.getInstance( ).getConfigVar( "speeds" );
	}

	/**
	 * The connection type chosen for the call; video when none is set.
	 */
	public int getNetworkConnectionType( )
	{
		int nType = ConnectionType.asConstant( ConfigurationManager.getInstance( ).getConfigVar( "macconnectiontype" ) );
		return nType < 0 ? 102 : nType;
	}

	/**
	 * "connectionType:callType"; the call type is left to the system (auto).
	 */
	public String getNetworkType( )
	{
		return getNetworkConnectionType( ) + ":" + CallType.AUTO;
	}

	public String getHelp( Component compFocus )
	{
		return LanguageBuilder.translateTag( "MAC_HELP_NUMBER_FIELD" );
	}

	public boolean isFocusTraversable( )
	{
		return m_numberFieldWidget0 != null && m_numberFieldWidget0.isValid( );
	}

	public void requestFocus( )
	{
		if ( isFocusTraversable( ) )
		{
			m_numberFieldWidget0.getComponent( ).requestFocus( );
		}
	}

	//------------------------------------------------------------ ICustom
	public Component getComponent( )
	{
		return this;
	}

	public Dimension getComponentSize( )
	{
		return getPreferredSize( );
	}

	public boolean isFocusAble( )
	{
		return isFocusTraversable( );
	}

	public void removeAll( )
	{
		if ( m_numberFieldWidget0 != null && m_numberFieldWidget0.isValid( ) )
		{
			m_numberFieldWidget0.reset( );
		}
		super.removeAll( );
	}

	public void update( Message message )
	{
	}

	public void setBackgroundString( String image )
	{
		setImage( image );
	}
}
