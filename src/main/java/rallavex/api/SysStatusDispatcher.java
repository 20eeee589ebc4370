package rallavex.api;

import java.text.MessageFormat;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/***************************************************************
 *
 * This class is responsible for forming event notifications
 * to registered listeners when a system status changes.
 *
 ******************************************************************/
final class SysStatusDispatcher extends APIEvent implements IMessageListener {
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
   *   the status of any system status changes, we
   *   subscribe for the system status change messages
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
        msgRegistrar.subscribe(13, 59, this);
      }

      // Set the uninitialized flag to true to distinguish between subscribing,
      // unsubscribing, and previously subscribed. (Needed because the init method
      // is called on both subscribe and unsubscribe. this is the only way to
      // determine where we're subscribing or unsubscribing.)
      m_bInitialized = true;
    } else {
      // Unsubscribe only once no "notifysysstatus" listener remains, so other clients keep
      // receiving updates. Clearing the flag lets the next registration subscribe again.
      if (getListenerCount("notifysysstatus") <= 0) {
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        msgRegistrar.unsubscribe(13, 59, this);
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
 if(msg.getIdentifier() != 59) {
      return;
    }

    // Parameter 0 is the status variable name and parameter 1 its new value.
    String sStatusVarName = msg.parameterAt(0);
    String sStatus = msg.parameterAt(1);

    dispatchSysStatus(sStatusVarName, sStatus);
  }

  /*************************************************************
   *
   * Formats the notification and dispatches it to the listeners
   *
   **************************************************************/
  protected void dispatchSysStatus(String sVarName, String sValue) {
    String PATTERN = "notification:sysstatus:{0}:{1}";
    String [] sParams = {sVarName, sValue};

    // Variable "v" with value "1" gives "notification:sysstatus:v:1". MessageFormat renders a null
    // parameter as the text "null".
    String sNotification = MessageFormat.format(PATTERN, sParams);

    dispatch("notifysysstatus", sNotification);
  }
}
