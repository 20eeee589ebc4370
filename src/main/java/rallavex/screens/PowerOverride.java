package rallavex.screens;

import rallavex.interfaces.IIRInterceptor;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.IRProcessor;

/**
 * Takes the remote's power/standby button before the screens see it and turns its press into a
 * standby request (message 3,88 "enterstandby").
 */
final public class PowerOverride implements IIRInterceptor
{
	// returns true if this button should be passed on
	public boolean preprocessButton( ButtonPressed button )
	{
		String strText = button.getButtonText( );
		if ( !"power".equalsIgnoreCase( strText ) && !"standby".equalsIgnoreCase( strText ) )
		{
			return true;
		}
		if ( !button.isReleased( ) && !button.isRepeated( ) )
		{
			MessageRegistrar.getInstance( ).post( MessageFactory.getInstance( ).getMessage( 3, 88, "enterstandby" ) );
		}
		return false;
	}

	public boolean listen( )
	{
		// slot 0 holds the monitor override
		return IRProcessor.getInstance( ).setSecondaryInterceptor( this, 1 );
	}
}
