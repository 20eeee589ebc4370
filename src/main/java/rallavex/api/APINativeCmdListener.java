/*
 * Forwards native command events for one command group or session to its owning APIClient. reset
 * removes the handler from NativeAccess and drops the owner, after which any event still delivered
 * is ignored.
 */
package rallavex.api;

import rallavex.nativeaccess.CommandHandler;
import rallavex.nativeaccess.NativeAccess;

class APINativeCmdListener extends CommandHandler {

	private APIClient m_owner = null;

	public APINativeCmdListener(int nCmdGroup, APIClient owner) {
		super(nCmdGroup);
		m_owner = owner;
	}

	public APINativeCmdListener(Integer session, APIClient owner) {
		super(session);
		m_owner = owner;
	}

	public void processDefaultEvent(int nCmd, Object[] objParams, long lTime) {
		if (null != m_owner) {
			m_owner.processNativeCmd(nCmd, objParams, lTime);
		}
	}

	public void processDefaultEvent(Object[] objParams, long lTime) {
		if (null != m_owner) {
			m_owner.processNativeCmd(objParams, lTime);
		}
	}

	public void reset() {
		NativeAccess.removeCommandHandler(this);
		m_owner = null;
	}

}
