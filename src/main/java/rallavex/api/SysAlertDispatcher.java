package rallavex.api;

import java.text.MessageFormat;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/***************************************************************
 *
 * This class is responsible for forming event notifications
 * to registered listeners when a system alert changes.
 *
 ******************************************************************/
final class SysAlertDispatcher extends APIEvent implements IMessageListener {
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
   *   the status of any system alert changes, we
   *   subscribe for the system alert change messages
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
        msgRegistrar.subscribe(13, 58, this);
      }

      // Set the uninitialized flag to true to distinguish between subscribing,
      // unsubscribing, and previously subscribed. (Needed because the init method
      // is called on both subscribe and unsubscribe. this is the only way to
      // determine where we're subscribing or unsubscribing.)
      m_bInitialized = true;
    } else {
      // Unsubscribe only once no "notifysysalerts" listener remains, so other clients keep
      // receiving alerts. Clearing the flag lets the next registration subscribe again.
      if (getListenerCount("notifysysalerts") <= 0) {
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        msgRegistrar.unsubscribe(13, 58, this);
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
    if (msg.getIdentifier() != 58) {
      return;
    }
    // Parameter 0 is the alert name and parameter 1 its value.
    String sAlertName = msg.parameterAt(0);
    String sValue = msg.parameterAt(1);
    dispatchAlert(sAlertName, sValue);
  }

  /*************************************************************
   *
   * Formats the notification and dispatches it to the listeners
   *
   **************************************************************/
  protected void dispatchAlert(String sAlert, String sValue) {
    String PATTERN = "notification:sysalerts:{0}:{1}";
    String [] sParams = {sAlert, sValue};

    // Alert "a" with value "on" gives "notification:sysalerts:a:on". MessageFormat renders a null
    // parameter as the text "null".
    String sNotification = MessageFormat.format(PATTERN, sParams);

    dispatch("notifysysalerts", sNotification);
  }
}
