package rallavex.presentation.camera;

import rallavex.message.Message;
import rallavex.util.trace.Trace;

/**
 * This class' methods will be called by CameraManager to process the comm channel messages
 */
public class CommChannelHelper
{
   /**
    * Boolean for outputting helpful data about this class
    */
   private static final boolean DEBUG_OUTPUT = false;

   /**
    * Starts at -1 and stays there until an "opened" state arrives for a known far FECC channel; it
    * is then 1 if no camera info wait timer is running, or 2 if one is.
    */
   private static int ms_cameraInfoTimerState = -1;   

   /**
    * Ensure this class is never instantiated.
    */
   protected CommChannelHelper()
   {
   }
   
   /**
    * Helper method for processing a Comm Channel message.
    *
    * @param   aMessage   a Message obj that holds the message to process
    *
    * @return   void
    */
   protected static void processCommChannelMsg(Message aMessage)
   {
      // Retrieve the message's components
      String subType = aMessage.parameterAt(0);

      // If this is a state message, indicating the channel is opened, ...
      if (subType.equalsIgnoreCase("state"))
      {
         // Verify that we have at least three parameters, every other comm chan msg we ignore
         if (aMessage.parameterCount() < 3)
         {
            // Parameters 1 and 2 are read below, so return here before indexing past the end.
            Trace.traceDebug("Expected at least 3 parameters to \"COMM commChannel state\" message");
            return;
         }

         // Retrieve the sub-sub-type of the message
         String commChanState = aMessage.parameterAt(2);

         // If the state is reported as "opened",
         if (commChanState.equalsIgnoreCase("opened"))
         {
            // Retrieve the far feccChan's ID that was set on the far Connection obj
            int chanID = Integer.parseInt(aMessage.parameterAt(1));

            // Find the Feccchannel that was set on the far Connection obj
            CameraManager cameraManager = CameraManager.getInstance();
            // Only a channel ID that findFarFeccChan matches leads to the indications below; an
            // unknown ID changes nothing, including the timer state.
            RemoteConnection farConnection = cameraManager.findFarFeccChan(chanID);

            // Found?
            if (farConnection != null)
               {
               // Indicate to the far client the VCSs we'll be sending
               // and what pre-poped presets we have ready to go
               cameraManager.sendSourceIndicate();
               cameraManager.sendIndicatePresets();
               cameraManager.sendIndicateTracking();

               cameraManager.sendCameraFarIndicateSource();
               
               // The connection is queued only after all indications for it have been sent.
               cameraManager.getNewRemoteConnectionVector().add(farConnection);
               
               // Differentiate between the initial connection and the far camera
               // requesting a refresh of information on the presets:
               // the cameraInfoWaitTimer is running when the initial remote connection
               // is established.
               if( cameraManager.getCameraInfoWaitTimerID() == -1 )
               {
                  // No wait timer means the initial connection is already done, so this "opened"
                  // is the far camera asking for a refresh.
                  ms_cameraInfoTimerState = 1;
                       }
                       else
                       {
                  // A running wait timer marks the initial remote connection.
                  ms_cameraInfoTimerState = 2;
               }
            }
         }
      }
   }
   
   /********************************************************************************
    ***********  Utility methods (and getters/setters) for the class follow ********
    ********************************************************************************/

    /**
     * Gets the state of the camera information timer.
     * @return  int   The timer state.
    */
   public static int getCameraInfoTimerState()
   {
      // Returns -1, 1 or 2 unless a caller has stored some other value through the setter.
      return ms_cameraInfoTimerState;
   }
   
   /**
    * Sets the state of the camera information timer.
    * @param  cameraInfoTimerState   The timer state.
    * @return  void
   */
   public static void setCameraInfoTimerState(int cameraInfoTimerState)
      {
      // Any int is accepted as is; there is no range check.
      ms_cameraInfoTimerState = cameraInfoTimerState;
   }

}
