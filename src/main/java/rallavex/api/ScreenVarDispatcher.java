package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/***************************************************************
*
* This class is responsible for forming event notifications
* to registered listeners when the current screen changes.
*
******************************************************************/
class ScreenVarDispatcher extends APIEvent implements IMessageListener {
  /**
   * True while this dispatcher holds its registrar subscription. The legacy subclass shares this
   * flag, so repeated registrations subscribe only once.
   */
  protected boolean m_bInitialized = false;
  /*************************************************************
  *
  * Description:
  *   This method is automatically called when an API client
  *   either register's a session or unregisters a session.
  *   If the client has registered to receive events whenever
  *   the screen changes, we subscribe for the screen change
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
    // Every registration that brings listeners lands here, but only the first one subscribes.
    if (bHasListeners) {
      if (m_bInitialized == false) {
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        msgRegistrar.subscribe(13, 60, this);
      }
      // Set the uninitialized flag to true to distinguish between subscribing,
      // unsubscribing, and previously subscribed. (Needed because the init method
      // is called on both subscribe and unsubscribe. this is the only way to
      // determine where we're subscribing or unsubscribing.)
      m_bInitialized = true;
    }
    else {
      // Unsubscribe only once no "notifyscreenchanges" listener is left, so one client leaving
      // does not silence the others. Clearing the flag lets the next registration subscribe again.
      if (getListenerCount("notifyscreenchanges") <= 0) {
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        msgRegistrar.unsubscribe(13, 60, this);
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
    // Any other identifier the registrar delivers is ignored.
    if(msg.getIdentifier() != 60) {
      return;
    }
    // Parameter 0 is the screen and parameter 1 its definition. Both go into the notification in
    // that order.
    String sScreen = msg.parameterAt(0);
    String sScreenDef = msg.parameterAt(1);

    dispatchScreenChange(sScreen, sScreenDef);
  }

  /*************************************************************
  *
  * Formats the notification and dispatches it to the listeners
  *
  **************************************************************/
  protected void dispatchScreenChange(String sScreen, String sScreenDef) {
    final String PATTERN = "notification:screenchange:{0}:{1}";

    String [] sParams = {sScreen, sScreenDef};
    String sNotification = APIFormatter.format(PATTERN,sParams);
    dispatch("notifyscreenchanges", sNotification);
  }
}
