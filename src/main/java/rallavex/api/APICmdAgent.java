package rallavex.api;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import rallavex.configuration.ConfigurationManager;
import rallavex.directory.DirectoryServiceManager;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.content.ContentManager;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * Agent behind native command 50800: the public int fields name its sub-commands (the "apiagent"
 * API command looks them up by name), the methods carry them out.
 */
public final class APICmdAgent implements ITimerListener
{
	public static final int NEARCAMERASOURCE = 5;
	public static final int FARCAMERASOURCE = 6;
	public static final int SETNEARPRESET = 13;
	public static final int GOTONEARPRESET = 14;
	public static final int SETFARPRESET = 15;
	public static final int GOTOFARPRESET = 16;
	public static final int CONNECTIONSPENDING = 17;
	public static final int CONFIGWRITE = 32;
	public static final int VCBUTTONSTOP = 34;
	public static final int TIMERLISTENER = 39;
	public static final int REFRESHDIRECTORY = 40;
	public static final int NEARCAMERAPOSITION = 42;
	public static final int FARCAMERATRACKING = 43;
	public static final int NEARCAMERATRACKING = 45;
	public static final int TEXTINPUT = 46;
	public static final int NETWORKPREFERENCE = 50;

	/** keeps the UI awake while an API controller runs its timer */
	private static final int KEEP_AWAKE_PERIOD = 30000;

	private static APICmdAgent ms_instance = null;
	private int m_nTimerId = -1;

	private APICmdAgent()
	{
		NativeAccess.addCommandHandler( new APICmdHandler( 50800 ) );
	}

	public static synchronized APICmdAgent getInstance()
	{
		if( null == ms_instance )
		{
			ms_instance = new APICmdAgent();
		}
		return ms_instance;
	}

	/**
	 * @return the public no-argument method named like the field whose value is nCmd, or null
	 */
	public static Method lookupMethod( int nCmd )
	{
		Field[] fields = APICmdAgent.class.getFields();
		Method[] methods = APICmdAgent.class.getMethods();
		try
		{
			for( int i = 0; i < fields.length; i++ )
			{
				if( fields[i].getType() == int.class && fields[i].getInt( null ) == nCmd )
				{
					for( int j = 0; j < methods.length; j++ )
					{
						if( methods[j].getParameterTypes().length == 0 && methods[j].getName().equalsIgnoreCase( fields[i].getName() ) )
						{
							return methods[j];
						}
					}
				}
			}
		}
		catch( IllegalAccessException e )
		{
		}
		return null;
	}

	private static String result( String sPrefix, boolean bOk )
	{
		return sPrefix + ( bOk ? " success" : " failed" );
	}

	public String selectNearCameraSource( int nCamera )
	{
		return result( "camera near " + nCamera, CameraManager.getInstance().enableCamera( nCamera ) >= 0 );
	}

	public String selectFarCameraSource( int nCamera )
	{
		CameraManager.getInstance().selectFarCamera( nCamera );
		return result( "camera far " + nCamera, true );
	}

	public String setNearPreset( int nPreset )
	{
		return result( "preset near set " + nPreset, CameraManager.getInstance().setPreset( "near", nPreset ) );
	}

	public String setFarPreset( int nPreset )
	{
		return result( "preset far set " + nPreset, CameraManager.getInstance().setPreset( "far", nPreset ) );
	}

	public String gotoNearPreset( int nPreset )
	{
		return result( "preset near go " + nPreset, CameraManager.getInstance().activatePreset( "near", nPreset ) );
	}

	public String gotoFarPreset( int nPreset )
	{
		return result( "preset far go " + nPreset, CameraManager.getInstance().activatePreset( "far", nPreset ) );
	}

	public String setNearCameraPosition( String sPosition )
	{
		CameraManager.getInstance().setCameraPosition( sPosition );
		return "True";
	}

	public String setNearCameraTracking( String sMode )
	{
		CameraManager.getInstance().setCameraTracking( "near", sMode );
		return "camera near tracking " + sMode;
	}

	public String setFarCameraTracking( String sMode )
	{
		CameraManager.getInstance().setCameraTracking( "far", sMode );
		return "camera far tracking " + sMode;
	}

	public String configWrite( String sVar, String sValue )
	{
		return ConfigurationManager.getInstance().setConfigVar( sVar, sValue, false ) ? "True" : "False";
	}

	public String vcButtonStop( int nButton )
	{
		ContentManager.getInstance().onVCStop();
		return "True";
	}

	public synchronized String startStopTimerListener( boolean bStart )
	{
		if( bStart && m_nTimerId < 0 )
		{
			m_nTimerId = ThreadTimer.getInstance().subscribe( this, KEEP_AWAKE_PERIOD, true );
		}
		else if( !bStart && m_nTimerId >= 0 )
		{
			ThreadTimer.getInstance().unsubscribe( this, m_nTimerId );
			m_nTimerId = -1;
		}
		return bStart ? "True" : "False";
	}

	public boolean update( int nTimerID )
	{
		MessageRegistrar.getInstance().updateLastMessageTimeStamp( "api" );
		return true;
	}

	public String refreshDirectory( boolean bGlobal )
	{
		if( bGlobal )
		{
			DirectoryServiceManager.getInstance().updateDirectoryEntryList();
		}
		else
		{
			DirectoryServiceManager.getInstance().refreshLocalDirectory();
		}
		return "True";
	}

	/**
	 * Types the text into the component that has the focus.
	 */
	public String textInput( String sText )
	{
		Component target = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if( null == target )
		{
			return "False";
		}
		for( int i = 0; i < sText.length(); i++ )
		{
			target.dispatchEvent( new KeyEvent( target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, sText.charAt( i ) ) );
		}
		return "True";
	}
}
