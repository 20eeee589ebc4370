/*
 * Keeps a list of async session handlers, each identified by its key, and writes every update
 * message to each one. All access to the list is synchronized on the list itself. link adds a
 * handler only when no handler with the same key is present, and unlink only acts when one is.
 */
package rallavex.api;

import java.util.Enumeration;

import rallavex.util.PVector;

public class APIListener {
	private PVector ms_eventListeners = new PVector(3);

	public void update(String msg) {
		synchronized (ms_eventListeners) {
			for (Enumeration eenum = ms_eventListeners.elements(); eenum
					.hasMoreElements();) {
				APIAsyncSessionHandler handler = (APIAsyncSessionHandler) eenum
						.nextElement();
				if (null != handler) {
					handler.write(msg);
				}
			}
		}
	}

	/**
	 * Linear scan returning the first handler whose key equals sKey, or null; link and unlink call
	 * it while already holding the list lock, which Java monitors allow.
	 */
	public APIAsyncSessionHandler find(String sKey) {
		APIAsyncSessionHandler handler = null;
		synchronized (ms_eventListeners) {
			for (Enumeration eenum = ms_eventListeners.elements(); eenum
					.hasMoreElements();) {
				handler = (APIAsyncSessionHandler) eenum.nextElement();
				if (null != handler) {
					if (handler.getKey().equals(sKey)) {
						return handler;
					} else {
						handler = null;
					}
				}
			}
		}
		return handler;
	}

	public boolean link(APIAsyncSessionHandler aSession) {
		boolean bRc = false;
		synchronized (ms_eventListeners) {
			APIAsyncSessionHandler match = find(aSession.getKey());
			if (null == match) {
				ms_eventListeners.add(aSession);
				bRc = true;
			}
		}
		return bRc;
	}

	public boolean unlink(APIAsyncSessionHandler aSession) {
		boolean bRc = false;
		synchronized (ms_eventListeners) {
			APIAsyncSessionHandler match = find(aSession.getKey());
			if (null != match) {
				ms_eventListeners.removeAll(aSession);
				bRc = true;
			}
		}
		return bRc;
	}

	public int getListenerCount() {
		return ms_eventListeners.size();
	}
}
