/*
 * Bridges native command events to the API agent and reports popup questions to API clients.
 * processDefaultEvent passes each event to processAPICmd(int, Object[], long). For command id
 * 50800 only, that method decodes the parameter array (an Integer sub-command first, then Integer,
 * Boolean or byte[] text arguments). It dispatches either to an agent method found by reflection
 * or to an explicit branch, and returns the string result as bytes through setResults. As a
 * component listener on the user-question interface, it turns shown and hidden popups into
 * "popupinfo: ..." text signalled through the API event interface.
 */
package rallavex.api;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.reflect.Method;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.NetworkPreferenceConfig;
import rallavex.interfaces.IAPIEventSignal;
import rallavex.interfaces.IUserQuestion;
import rallavex.interfaces.InterfaceStore;
import rallavex.nativeaccess.CommandHandler;
import rallavex.util.Assert;
import rallavex.util.trace.Trace;

class APICmdHandler extends CommandHandler implements ComponentListener
{
	//--------------------------------------------
	//
	// APICmdHandler
	//
	//     This class handles processing of the 
	// API related commands and reports popup
	// questions and answers to the API.
	//
	//--------------------------------------------
	
   private static final boolean  DEBUG_OUTPUT      = false;
   /**
    * These fragments are joined into popup event text; for example ms_sPopupCmd + ms_sChoice + 0 +
    * ": " + "Yes" gives "popupinfo: choice0: Yes".
    */
   private static       String   ms_sPopupCmd      = "popupinfo: ";
   private static       String   ms_sQuestion      = "question:";
   private static       String   ms_sChoice        = "choice";
   private static       String   ms_sAnswered      = "answered:";
   /**
    * Looked up once when the class loads, so it can be null if the signal interface was not yet
    * registered; notifyAPI retries the lookup.
    */
   private static       IAPIEventSignal ms_apiSignaler =  (IAPIEventSignal)
                                                          InterfaceStore.getInstance().get("IAPIEventSignal");

    
    public APICmdHandler(int key)
    {
        super(key);
         // The listener is registered only if the question interface exists when the handler is
         // built; otherwise this instance never reports popups.
         IUserQuestion questionInterface = (IUserQuestion)InterfaceStore.getInstance().get("IUserQuestion");
         if(null != questionInterface)
             questionInterface.addListener(this);
    }
    
    
    public void processDefaultEvent(int cmdID, Object[] parms, long time)
    {
        // Any Throwable is caught and an empty byte array is still set, so the native caller
        // always receives a result.
        try
        {
            processAPICmd(cmdID, parms, time);
        }
        catch(Throwable err)
        {
            err.printStackTrace();
            setResults(new Object[]{"".getBytes()});
        }
    }
    
    
    //--------------------------------------------------
    //
    // processAPICmd()
    //
    //   Processes a non-deferrable API command.
    // Expects a Object [] of:
    //          [Integer SubCommand]
    //          [parm1]
    //          [;;;;;;;]
    //
    //--------------------------------------------------
    public String processAPICmd( int nCmd )
    {
        // Wraps a bare sub-command as a one-element parameter array, which suits commands that
        // take no arguments.
        return processAPICmd( new Object[] { Integer.valueOf(nCmd) } );
    }
    
    
    public String processAPICmd( Object[] parms )
    {
        // Stays null when no branch matches the sub-command.
        String results         = null;
        try
        {
            
            Assert.test(parms.length > 0);
            // Index 0 must be an Integer; a wrong type throws ClassCastException, which the outer
            // catch traces, and the method then returns null.
            int    subcmd = ((Integer)parms[0]).intValue();
            // -1 marks a missing argument; every preset and camera branch treats any negative
            // value as absent.
            int    nextcmd  = -1;   // This assumes no preset number less than 0
            int    which_camera = 0;
            // A sub-command with a reflected agent method takes precedence over every explicit
            // branch below. The method is invoked on the agent singleton with no arguments, and
            // its result is cast to String.
            Method method = APICmdAgent.lookupMethod(subcmd);
            if( null != method )
            {
                    results = (String) method.invoke(APICmdAgent.getInstance(), null);
            }
            else if( subcmd == APICmdAgent.NEARCAMERASOURCE )
            {
                if( parms.length > 1 )
                {
                    nextcmd = ((Integer)parms[1]).intValue();
                }
                // For example, {NEARCAMERASOURCE, 2} selects near source 2, while
                // {NEARCAMERASOURCE} alone yields "camera near 0 failed".
                if( nextcmd > -1 )
                {
                    results = APICmdAgent.getInstance().selectNearCameraSource( nextcmd );
                }
                else
                {
                    results = new StringBuffer().append( "camera near ").append(which_camera).append(" failed").toString();
                }
            }
            else if( subcmd == APICmdAgent.FARCAMERASOURCE )
            {
                if( parms.length > 1 )
                {
                    nextcmd = ((Integer)parms[1]).intValue();
                }
                if( nextcmd > -1 )
                {
                    results = APICmdAgent.getInstance().selectFarCameraSource( nextcmd );
                }
                else
                {
                    results = new StringBuffer().append( "camera far ").append(which_camera).append(" failed").toString();
                }
            }
            else if( subcmd == APICmdAgent.NEARCAMERAPOSITION )
            {
                String position = null;
                if( parms.length > 1 )
                {
                    // Text arguments arrive as byte arrays and are decoded with the platform
                    // default charset.
                    position = new String( (byte[]) parms[1] );
                }
                if( position != null )
                {
                    results = APICmdAgent.getInstance().setNearCameraPosition(position);
                }
                else
                {
                    results = "False";
                }
            }
            else if( subcmd == APICmdAgent.FARCAMERATRACKING )
            {
                String mode = null;
                if( parms.length > 1 )
                {
                    mode = new String( (byte[]) parms[1] );
                }
                if( mode != null )
                {
                    results = APICmdAgent.getInstance().setFarCameraTracking(mode);
                }
                else
                {
                    results = "camera far tracking failed";
                }
            }
            else if( subcmd == APICmdAgent.NEARCAMERATRACKING )
            {
                String mode = null;
                if( parms.length > 1 )
                {
                    mode = new String( (byte[]) parms[1] );
                }
                if( mode != null )
                {
                    results = APICmdAgent.getInstance().setNearCameraTracking(mode);
                }
                else
                {
                    results = "camera near tracking failed";
                }
            }
            else if( subcmd == APICmdAgent.SETNEARPRESET )
            {
                if( parms.length > 1 )
                {
                    nextcmd = ((Integer)parms[1]).intValue();
                }
                if( nextcmd > -1 )
                {
                    results = APICmdAgent.getInstance().setNearPreset(nextcmd);
                }
                else
                {
                    // nextcmd is negative here, so the text reads, for example, "preset near set
                    // -1 failed".
                    results = new StringBuffer().append( "preset near set ").append(nextcmd).append(" failed").toString();
                }
            }
            else if( subcmd == APICmdAgent.SETFARPRESET )
            {
                if( parms.length > 1 )
                {
                    nextcmd = ((Integer)parms[1]).intValue();
                }
                if( nextcmd > -1 )
                {
                    results = APICmdAgent.getInstance().setFarPreset(nextcmd);
                }
                else
                {
                    results = "failed";
                }
            }
            else if( subcmd == APICmdAgent.GOTONEARPRESET )
            {
                if( parms.length > 1 )
                {
                    nextcmd = ((Integer)parms[1]).intValue();
                }
                if( nextcmd > -1 )
                {
                    results = APICmdAgent.getInstance().gotoNearPreset(nextcmd);
                }
                else
                {
                    results = "preset near failed";
                }
            }
            else if( subcmd == APICmdAgent.GOTOFARPRESET )
            {
                if( parms.length > 1 )
                {
                    nextcmd = ((Integer)parms[1]).intValue();
                }
                if( nextcmd > -1 )
                {
                    results = APICmdAgent.getInstance().gotoFarPreset(nextcmd);
                }
                else
                {
                    results = "failed";
                }
            }
            else if( subcmd == APICmdAgent.CONNECTIONSPENDING )
			{
				// Boolean answers are returned as the strings "True" and "False".
				if(ConferenceStats.getInstance().connectionsPending())
				{
				    results = "True";
				}
				else
				{
				    results = "False";
				}
			}
			else if( subcmd == APICmdAgent.CONFIGWRITE )
			{
			    try
			    {
			        // Any Exception from Assert.test is swallowed, so a short array fails at the
			        // index access below instead; the outer catch then leaves the result null.
			        Assert.test(parms.length > 2);
			    }
			    catch( Exception ex )
			    {
			    }
				String file = new String( (byte[]) parms[1] );
				String value = new String( (byte[]) parms[2] );
				results = APICmdAgent.getInstance().configWrite(file, value);
			}
			else if( subcmd == APICmdAgent.VCBUTTONSTOP  )
			{
			    // The value 48 is used when no second argument is supplied.
			    nextcmd = 48;
			    if( parms.length > 1 )
			    {
			        nextcmd = ((Integer)parms[1]).intValue();
			    }
				results = APICmdAgent.getInstance().vcButtonStop(nextcmd);
			}
			else if( subcmd == APICmdAgent.TIMERLISTENER )
			{
			    // Defaults to false when the flag argument is absent.
			    boolean  bStart = false;
			    if( parms.length > 1 )
			    {
			        bStart = ((Boolean)parms[1]).booleanValue();
			    }
				results = APICmdAgent.getInstance().startStopTimerListener(bStart);
			}
			else if( subcmd == APICmdAgent.REFRESHDIRECTORY )
			{
			    boolean  bGlobal = false;
			    if( parms.length > 1 )
			    {
			        bGlobal = ((Boolean)parms[1]).booleanValue();
			    }
				results = APICmdAgent.getInstance().refreshDirectory(bGlobal);
			}
			else if( subcmd == APICmdAgent.TEXTINPUT )
			{
				try
				{
				    Assert.test(parms.length > 1);
				}
				catch( Exception e )
				{
				}
				String text = new String( (byte[]) parms[1] );
				results = APICmdAgent.getInstance().textInput(text);
			}
			else if( subcmd == APICmdAgent.NETWORKPREFERENCE )
			{
			    String voiceOrVideo = null;
			    String protcol = null;
			    int slot = 0;
			    // Set before the arguments are read, so if reading indices 2 or 3 throws, the
			    // outer catch still returns "False".
			    results = "False";
			    
				if( parms.length > 1 )
				{
				    voiceOrVideo 	= new String( (byte[]) parms[1] );
				    protcol 		= new String( (byte[]) parms[2] );
				    slot            = ((Integer)parms[3]).intValue();
				}
				if( voiceOrVideo != null )
				{
					// Only the exact, case-sensitive text "video" selects the video list; any
					// other value updates the voice dial preference.
					if( voiceOrVideo.equals("video") )
					{
						NetworkPreferenceConfig.moveNetworkPerference(protcol, slot, "networkvideodialpreference", null);
					}
					else
					{
						NetworkPreferenceConfig.moveNetworkPerference(protcol, slot, "networkvoicedialpreference", null);
					}
					results = "True";
				}
			}
        }
        catch( Exception e ){ Trace.traceError(this, "error: API command failed: " + e); e.printStackTrace(); }
        return results;
    }


    //--------------------------------------------------
    //
    // processAPICmd()
    //
    //   Runs the API command message and sets its
    // result as bytes. Expects a Object [] of:
    //          [Integer SubCommand]
    //          [parm1]
    //          [;;;;;;;]
    //
    //--------------------------------------------------
	public void processAPICmd(int cmdID, Object[] parms, long time)
	{
        String results = "";
        // Any other command id produces an empty byte result.
        if( cmdID == 50800 )
        {
            results = processAPICmd( parms );
            if( null == results )
            {
                results = "";
            }
        }
        // Encoded with the platform default charset, the same one used to decode the incoming text
        // arguments.
        setResults(new Object[]{results.getBytes()});
	}
    
    
    /***--------------------------------------------
    //
    // componentShown( ComponentEvent e)
    //
    //      As part of the interface for the IUserQuestion
    // observer, this method does the work of translating
    // the popup question and its possible answers into
    // notifications sent to the API.
    //
    //-------------------------------------------*/
    public void componentShown( ComponentEvent e )
    {
         // The interface is looked up on every event rather than cached.
         IUserQuestion questionInterface = (IUserQuestion)InterfaceStore.getInstance().get("IUserQuestion");
         if( questionInterface != null )
         {
             String question = questionInterface.getQuestion();
             // The question is sent even when it is null, as "popupinfo: question: null". If it
             // contains newlines, a flattened copy follows, so "Call\nnow?" is sent raw and then
             // as "Call now?".
             notifyAPI(ms_sPopupCmd + ms_sQuestion + " " + question );
             if( question != null )
             {
                 String[] answers = questionInterface.getPossibleAnswers();

				 String new_question = question.replace('\n', ' ');
				 if (new_question.equals(question) == false)
				 {
					  notifyAPI(ms_sPopupCmd + ms_sQuestion + " " + new_question );
				 }
				 
                 if( answers != null && answers.length > 0 )
                 {
                     for( int index = 0; index < answers.length; index++ )
                     {
                         // Null or empty answers are skipped, but each answer keeps its array
                         // index; for example {"Yes","","No"} emits choice0 and choice2.
                         if( answers[index] != null && answers[index].length() > 0 )
                         {
                              notifyAPI(ms_sPopupCmd + ms_sChoice + index + ": " + answers[index] );
                         }
                     }
                 }
             }
         }
    }
    
    /***--------------------------------------------
    //
    // componentHidden( ComponentEvent e)
    //
    //      As part of the interface for the IUserQuestion
    // observer, this method does the work of translating
    // the answer to a popup information into a command to 
    // be sent to the API. 
    //
    //-------------------------------------------*/
    public void componentHidden( ComponentEvent e )
    {
         IUserQuestion questionInterface = (IUserQuestion)InterfaceStore.getInstance().get("IUserQuestion");
         if( questionInterface != null )
         {
             String answer = questionInterface.getAnswer();
             
             if( answer != null )
             {
                // A hidden popup with no answer sends nothing.
                notifyAPI(ms_sPopupCmd + ms_sAnswered + " " + answer );
             }
         }
        
    }
     /***--------------------------------------------
    //
    // componentMoved( ComponentEvent e)
    //
    //      As part of the interface for the IUserQuestion
    // observer, this method is currently only noop.
    //
    //-------------------------------------------*/
    public void componentMoved( ComponentEvent e )
    {
    }
     /***--------------------------------------------
    //
    // componentResized( ComponentEvent e)
    //
    //      As part of the interface for the IUserQuestion
    // observer, this method is currently only noop.
    //
    //-------------------------------------------*/
    public void componentResized( ComponentEvent e )
    {
    }
    /**--------------------------------------------------
    //
    // notifyAPI(String sEvent)
    //
    //   Handle the notification of the API about this 
    // event.
    //
    //-------------------------------------------------*/
    private void notifyAPI(String sEvent)
    {
        // When the signaler is missing, the event is traced as lost and the lookup is retried; if
        // the retry succeeds, the event is still sent below.
        if(null == ms_apiSignaler)
        {
            Trace.traceError(this, "error: API has POPUP_NOTIFICATION before handler is ready!");
            Trace.traceError(this, "error: Lost POPUP notification: " + sEvent);
            ms_apiSignaler = (IAPIEventSignal)InterfaceStore.getInstance().get("IAPIEventSignal");
            if(null == ms_apiSignaler)
                return;
        }
        // Every popup notification goes out under the event name "registerpopupinfo".
        ms_apiSignaler.SignalEvent("registerpopupinfo", sEvent);
    }
        	
}
