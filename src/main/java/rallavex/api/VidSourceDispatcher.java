package rallavex.api;

import java.text.MessageFormat;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/***************************************************************
 *
 * This class is responsible for forming event notifications
 * to registered listeners when the video source changed
 *
 ******************************************************************/
final class VidSourceDispatcher extends APIEvent implements IMessageListener {
  /**
   * True while subscribed to the registrar. It keeps later registrations from subscribing a second
   * time.
   */
  private boolean m_bInitialized = false;

  /*************************************************************
   *
   * Description:
   *   This method is automatically called when an API client
   *   either register's a session or unregisters a session.
   *   If the client has registered to receive events whenever
   *   the video source changes, we
   *   subscribe for it's video source change
   *   messages
   *
   * Inputs:
   *   bHasListeners - boolean specifying whether a particular
   *                   client is interested in receiving notifications for these events
   *
   * Return Value:
   *   None
   *
   * Other Effects:
   *   None
   *
   ***************************************************************/
  protected synchronized void init(boolean bHasListeners) {
    // Reached on every registration and unregistration. Only a registration with listeners
    // subscribes, and only while not yet subscribed.
    if (bHasListeners) {
      if (!m_bInitialized) {
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        msgRegistrar.subscribe(13, 56, this);
      }

      // Set the uninitialized flag to true to distinguish between subscribing,
      // unsubscribing, and previously subscribed. (Needed because the init method
      // is called on both subscribe and unsubscribe. this is the only way to
      // determine where we're subscribing or unsubscribing.)
      m_bInitialized = true;
    } else {
      // Unsubscribe only once no "notifyvidsourcechanges" listener remains, so other clients keep
      // receiving changes. Clearing the flag lets the next registration subscribe again.
      if (getListenerCount("notifyvidsourcechanges") <= 0) {
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        msgRegistrar.unsubscribe(13, 56, this);
        m_bInitialized = false;
      }
    }
  }

  /*************************************************************
   * Method: update
   *
   * Description:
   *   This method is called by the message registrar when a
   *   subscribed event arrives
   *
   * Inputs:
   *   msg - the received event
   *
   * Return Value:
   *   None
   *
   * Other Effects:
   *   None
   *
   ***************************************************************/
  public void update(Message msg) {
    // Messages with any other identifier are dropped.
    if (msg.getIdentifier() != 56) {
      return;
    }
    
    // Only the camera name is defaulted. A null name becomes "none", so that field is never empty
    // text.
    String sCamName = msg.parameterAt(2);
    if (sCamName == null) {
      sCamName = "none";
    }

    // Parameter 0 is the location, 1 the camera index and 3 the camera type. They go out in
    // message order, with the name in third place.
    String sLocation = msg.parameterAt(0);
    String sCamIndex = msg.parameterAt(1);
    String sCamType = msg.parameterAt(3);
    dispatchMessage(sLocation, sCamIndex, sCamName, sCamType);
  }

  /*************************************************************
   *
   * Formats the notification and dispatches it to the listeners
   *
   **************************************************************/
  protected void dispatchMessage(String sLocation, String sCamIndex, String sCamName, String sCamType) {
    String PATTERN = "notification:vidsourcechange:{0}:{1}:{2}:{3}";
    String[] sParams = {sLocation, sCamIndex, sCamName, sCamType};
    // Location "a", index "1", no name and type "b" give
    // "notification:vidsourcechange:a:1:none:b". MessageFormat prints other null parameters as
    // "null".
    String sNotification = MessageFormat.format(PATTERN, sParams);
    dispatch("notifyvidsourcechanges", sNotification);
  }
}
