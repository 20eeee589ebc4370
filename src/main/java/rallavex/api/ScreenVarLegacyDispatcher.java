package rallavex.api;

import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/***************************************************************
 *
 * This subclass provides legacy event support for
 * ScreenVar changes, using the older screen registration event.
 *
 ******************************************************************/
class ScreenVarLegacyDispatcher extends ScreenVarDispatcher {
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
    // Same subscription as the parent, but teardown is keyed on "registerscreen" listeners rather
    // than "notifyscreenchanges".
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
      // Unsubscribe only after the last "registerscreen" listener is gone. Clearing the inherited
      // flag lets a later registration subscribe again.
      if (getListenerCount("registerscreen") <= 0) {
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
    if (msg.getIdentifier() != 60) {
      return;
    }
    String sScreen = msg.parameterAt(0);
    // The legacy notification carries only the screen name, so the definition is passed as null
    // and never used.
    dispatchScreenChange(sScreen, null);
  }

  protected void dispatchScreenChange(String sScreen, String sScreenDef) {
    // For example, screen "main" gives "screen: main".
    String sNotification = "screen: " + sScreen;
    dispatch("registerscreen", sNotification);
  }
}
