package rallavex.presentation.camera;

import rallavex.message.Message;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * This class' methods will be called by CameraManager to process the comm connection messages
 */
public class CommConnectionHelper
   {

   /**
    * Boolean for outputting helpful data about this class
    */
   private static final boolean DEBUG_OUTPUT = false;

   /**
    * Ensures this class is never instantiated.
    */
   protected CommConnectionHelper()
      {
      }

   /**
    * Handler Method for CameraManager to process the CameraName message.
    * 
    * @param aMessage
    *           a Message obj that holds the message to process
    * 
    * @return void
    */
   private static void handleCommConnectionMsgCameraNameMsg(Message aMessage)
      {
      /***
       * Response: COMM msg <connID> cameraName <camNumber> <name>
       *           Retrieves the camera name for the given connection and camera.
       */
      
      String strProprietaryMsg = aMessage.parameterAt(2);
      
      // Example: "cameraName 2 Front" gives cameraNumIndex 10 + 1 = 11, the camera number from
      // index 11 only ("2"), and the name from index 13 ("Front"). Only single-digit camera
      // numbers can be read.
      try
         {
         // Parse out our messages parameters
         int cameraNumIndex = ("cameraName").length() + 1;
         int camNumber = Integer.parseInt(strProprietaryMsg.substring(cameraNumIndex, cameraNumIndex+1));
      	 String name = strProprietaryMsg.substring((cameraNumIndex+2)); 


            // Translation happens before the connection ID is parsed, so a bad connection ID still
            // ends in the NumberFormatException handler below.
            String nameTranslated = CamUtil.getTranslatedCameraName(name, camNumber);
      
      	 int connID = Integer.parseInt(aMessage.parameterAt(1));
      
      	 // Set the camera's name in the Connection obj
      	 RemoteConnection farConnection = CameraManager.getInstance().findFarConnection(connID);
         if (farConnection != null)
            {
            farConnection.getFarCamSource(camNumber).setName(nameTranslated);
            }
         }
      catch (NumberFormatException e)
         {
         // Nothing is updated when the number fails to parse; only the raw text is logged.
         Trace.traceDebug("Far site camera name message not valid: " + strProprietaryMsg);
         }
      catch (IndexOutOfBoundsException e)
         {
         // Text too short for the fixed offsets (under 12 characters here) throws
         // StringIndexOutOfBoundsException, which this catch covers.
         Trace.traceDebug("Far site camera name message not valid: " + strProprietaryMsg);
         }
      }
   
   /**
    * Handler Method for CameraManager to process the CameraIcon message.
    * 
    * @param aMessage
    *           a Message obj that holds the message to process
    * 
    * @return void
    */
   private static void handleCommConnectionMsgCameraIconMsg(Message aMessage)
      {
      /***
       * Response: COMM msg <connID> cameraIcon <camNumber> <image_file>
       *           Retrieves the camera icon filename for the given connection and camera.
       */
      String strProprietaryMsg = aMessage.parameterAt(2);
      // Example: "cameraIcon 1 main.png" gives cameraNumIndex 10 + 1 = 11, camera number "1" at
      // index 11, and icon "main.png" from index 13.
      try
         {
         // Parse out our messages parameters
         int cameraNumIndex = ("cameraIcon").length() + 1;
         int camNumber = Integer.parseInt(strProprietaryMsg.substring(cameraNumIndex, cameraNumIndex+1));
         String icon = strProprietaryMsg.substring((cameraNumIndex+2));
      
         int connID = Integer.parseInt(aMessage.parameterAt(1));
      
         // Set the camera's icon filename in the Connection obj
         RemoteConnection farConnection = CameraManager.getInstance().findFarConnection(connID);
         if (farConnection != null)
            {
            farConnection.getFarCamSource(camNumber).setIcon(icon);
            }
         }
      catch (NumberFormatException e)
         {
         Trace.traceDebug("Far site camera icon message not valid: " + strProprietaryMsg);
         }
      catch (IndexOutOfBoundsException e)
         {
         Trace.traceDebug("Far site camera icon message not valid: " + strProprietaryMsg);
         }
      }
   
   /**
    * Handler Method for CameraManager to process the CameraAspectRatio message.
    * 
    * @param aMessage
    *           a Message obj that holds the message to process
    * 
    * @return void
    */
   private static void handleCommConnectionMsgCameraAspectRatioMsg(Message aMessage)
      {
      /***
       * Response: COMM msg <connID> cameraAspectRatio <camNumber> "16:9"
       *           Retrieves the aspect ratio for the given connection and camera.
       */
      String strProprietaryMsg = aMessage.parameterAt(2);
      
      // Example: "cameraAspectRatio 1 16:9" gives cameraNumIndex 17 + 1 = 18, camera number "1" at
      // index 18, and the ratio text from index 20.
      try
         {
         // Parse out our messages parameters
         int cameraNumIndex = ("cameraAspectRatio").length() + 1;
         int camNumber = Integer.parseInt(strProprietaryMsg.substring(cameraNumIndex, cameraNumIndex + 1));
      
      	 int connID = Integer.parseInt(aMessage.parameterAt(1));
      
      	 // Find the far Connection obj
      	 RemoteConnection farConnection = CameraManager.getInstance().findFarConnection(connID);
      	 
      	 if (farConnection != null)
      	    {
   	    // Store the aspect ratio for this camera (0 = 4:3, 1 = 16:9)
   	    int aspectRatio = 0;
   	    // The ratio text must be exactly "16:9"; any other text, including an empty tail, is
   	    // stored as 0 (4:3).
   	    if (strProprietaryMsg.substring(cameraNumIndex + 2).equals("16:9"))
   	       {
   	       aspectRatio = 1;
   	       }
         
   	    CamSourceInfo farCamera = farConnection.getFarCamSource(camNumber);
   	    // An unknown camera number is ignored here rather than dereferenced.
   	    if (farCamera != null)
   	       {
   	       farCamera.setAspectRatio(aspectRatio);
         
   	       // If this camera is the one our far is sending, then we need to force
   	       // a refresh of our aspect ratio for this camera to reflact the new value
   	       if (farConnection.getCurrentFarCamera() == camNumber)
   	          {
   	          // The display refresh happens only for the camera the far site is currently sending;
   	          // other cameras just keep the stored value.
   	          ContentDirector.getInstance().updateAspectRatio(4, connID, aspectRatio);
   	          }
   	       }
      	    }
         }
      catch (NumberFormatException e)
         {
         Trace.traceDebug("Far site camera aspect ratio message not valid: " + strProprietaryMsg);
         }
      catch (IndexOutOfBoundsException e)
         {
         Trace.traceDebug("Far site camera aspect ratio message not valid: " + strProprietaryMsg);
         }
      
      }
   
   /**
    * Handler Method for CameraManager to process the CommChanAdded message.
    * 
    * @param aMessage
    *           a Message obj that holds the message to process
    * 
    * @return void
    */
   private static void handleCommConnectionChanAddedMsg(Message aMessage)
      {
      // Verify that we have at least four parameters
      if (aMessage.parameterCount() < 4)
         {
         // Parameter 3 (the channel type) is read below, so fewer than four parameters are
         // dropped.
         Trace.traceDebug("Expected at least 4 parameters to \"COMM connection\" message");
         return;
         }

      // Verify that this is a FECC tx channel
      String commChanType = aMessage.parameterAt(3);
      // Every channel type other than feccTx, in any letter case, is ignored.
      if (commChanType.equalsIgnoreCase("feccTx"))
         {
         // Retrieve our params
         String connID = aMessage.parameterAt(1);
         String commChanID = aMessage.parameterAt(2);

         // Set the FECC channel ID on the far Connection obj, so when we receive the state ("opened") message,
         // we can send it to the far site
         RemoteConnection farConnection = CameraManager.getInstance().findFarConnection(Integer.parseInt(connID));
         if (farConnection != null)
            {
            // This stored ID is what CommChannelHelper later matches through findFarFeccChan when
            // the channel reports "opened".
            farConnection.setFeccChanID(Integer.parseInt(commChanID));
            }
         }
      }
   
   /**
    * Handler Method for CameraManager to process the State message.
    * 
    * @param aMessage
    *           a Message obj that holds the message to process
    * 
    * @return void
    */
   private static void handleCommConnectionStateMsg(Message aMessage)
      {
      // Retrieve the sub-sub-type of the message
      String strConnectionState = aMessage.parameterAt(2);
      
      // The caller has already checked that there are at least three parameters, so index 2
      // exists.
      CameraManager cameraManager = CameraManager.getInstance();
      
      // If this is a "connecting" state message,
      if (strConnectionState.equals("connecting"))
         {
         // Create a Connection obj for this new call
         int connID = Integer.parseInt(aMessage.parameterAt(1));
         // No check is made for an existing connection with this ID, so a repeated "connecting"
         // adds a second object.
         RemoteConnection farConnection = new RemoteConnection(connID);
         cameraManager.getRemoteConnectionVector().add(farConnection);
         }
      else if (strConnectionState.equals("disconnected"))
         {
         int connID = Integer.parseInt(aMessage.parameterAt(1));
         RemoteConnection farConnection = cameraManager.findFarConnection(connID);
         // A disconnect for an unknown ID is ignored.
         if (farConnection != null)
            {
            // Forget the connection that was disconnected
            cameraManager.getRemoteConnectionVector().removeElement(farConnection);
            }
         }
      }
   
   
   /**
    * Handler Method for CameraManager to process the CameraMsg message.
    * 
    * @param aMessage
    *           a Message obj that holds the message to process
    * 
    * @return void
    */
   private static void handleCommConnectionMsgCameraMsg(Message aMessage)
      {
      // Verify that this is a Rallavex proprietary message in which we are interested
      if (aMessage.parameterAt(2).startsWith("cameraName"))
         {
         // Handle this message
         handleCommConnectionMsgCameraNameMsg(aMessage);
         }
      else if (aMessage.parameterAt(2).startsWith("cameraIcon"))
         {
         // Handle this message
         handleCommConnectionMsgCameraIconMsg(aMessage);
         }
      else if (aMessage.parameterAt(2).startsWith("cameraAspectRatio"))
         {
         // Aspect ratio messages are ignored
         }      
      }
   
   /**
    * Helper method for processing a Comm Connection message.
    * 
    * @param aMessage
    *           a Message obj that holds the message to process
    * 
    * @return void
    */
   protected static void processCommConnectionMsg(Message aMessage)
      {
      // If we have at least three params,
      if (aMessage.parameterCount() >= 3)
         {
         // If this is a "msg" message,
         if (aMessage.parameterAt(0).equals("msg"))
            {
            // Handle this message
            handleCommConnectionMsgCameraMsg(aMessage);
            }
         else if (aMessage.parameterAt(0).equalsIgnoreCase("commChanAdded"))
            {
            // Handle this message
            handleCommConnectionChanAddedMsg(aMessage);      	
            }
         else if (aMessage.parameterAt(0).equals("state"))
            {
            // Handle this message
            handleCommConnectionStateMsg(aMessage);            
            }
         }
      }
   }
