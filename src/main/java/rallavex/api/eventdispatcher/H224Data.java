/*
 * Forwards incoming data messages to API clients that registered "registerdata" listeners. init
 * subscribes this object to the message registrar when listeners exist and unsubscribes when none
 * remain. Between those calls, update receives messages, formats the matching ones into a datarx
 * notification and dispatches it to those listeners.
 */
package rallavex.api.eventdispatcher;

import rallavex.api.APIEvent;
import rallavex.api.APIFormatter;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

public class H224Data extends APIEvent implements IMessageListener {
	
	private boolean m_bInitialized = false;
	private final String DATA_FMT = "event: datarx {0} {1} {2}";
	private final String DATA = "data";
	
	protected synchronized void init(boolean bHasListeners) {
		if (bHasListeners) {
			// The flag stops a second subscribe when init runs again while listeners already
			// exist.
			if (!m_bInitialized) {
				MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
				msgRegistrar.subscribe(5, 23, this);
			}
			m_bInitialized = true;
		}
		else if (getListenerCount("registerdata") <= 0) {
			MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
			msgRegistrar.unsubscribe(5, 23, this);
			m_bInitialized = false;
		}
	}
	
	/* Application driver interfaces
	 */
	public void update(Message msg) {
		if (msg.isMatch(5,23,5)) {
			// Only messages whose parameter at index 1 is "data", in any case, produce a
			// notification.
			if (msg.parameterAt(1).equalsIgnoreCase(DATA)) {
				String[] data = msg.getParameters(2);
				// The parameters fetched from index 2 fill the {0} {1} {2} slots of DATA_FMT in
				// order.
				String sNotification = APIFormatter.format(DATA_FMT, data);
				dispatch("registerdata", sNotification);
			}
		}
	}
}
