/*
 * Gates infrared button presses before the rest of the system sees them, using three global flags
 * and a per-button table of rules. installIRListener registers this object as the IRProcessor's
 * primary interceptor only while a flag is set or a rule exists. preprocessButton then decides for
 * each press whether it continues, and reports journaled or intercepted presses to
 * "interceptedbutton" listeners as colon-separated notification strings. init ties the interceptor
 * to whether listeners remain.
 */
package rallavex.api;

import rallavex.interfaces.IIRInterceptor;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.IRProcessor;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

final class APIIRHandler extends APIEvent implements IIRInterceptor {

	public static final String INTERCEPTED = "intercepted";

	public static final String DISABLED = "disabled";

	public static final String ENABLED = "enabled";

	public static final String UP = "up";

	public static final String DOWN = "down";

	public static final String BUTTON_INTERCEPT = "buttonintercept";

	public static final String BUTTON_JOURNAL = "buttonjournal";

	private boolean m_bDisableAll = false;

	private boolean m_bInterceptAll = false;

	private boolean m_bJournalAll = false;

	/**
	 * Maps lower-cased button text to INTERCEPTED, DISABLED or ENABLED; interception and
	 * disable/enable rules share this one table, so a button keeps only its latest rule.
	 */
	private PHashtable m_hashButtons = new PHashtable(40);

	private boolean m_bInitialized = false;

	private void reset() {
		m_bInterceptAll = false;
		m_bDisableAll = false;
		m_hashButtons.removeAllElements();
	}

	private void resetButtonsOfType(String sType) {
		// Takes the first matching key, removes it from both the table and the key list, and
		// repeats until the list is empty; a null list means no button has that rule.
		PVector vecButtons = m_hashButtons.getKeysWithValue(sType);
		while (null != vecButtons && vecButtons.size() > 0) {
			m_hashButtons.remove(vecButtons.elementAt(0));
			vecButtons.removeElementAt(0);
		}
	}

	private void installIRListener() {
		IRProcessor irProcessor = IRProcessor.getInstance();
		// With nothing configured the interceptor is cleared, so IR presses bypass this handler
		// entirely.
		if (false == m_bInterceptAll && false == m_bDisableAll && false == m_bJournalAll
				&& m_hashButtons.size() <= 0) {
			irProcessor.setPrimaryInterceptor(null);
		} else {
			irProcessor.setPrimaryInterceptor(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rallavex.api.APIEvent#init(boolean)
	 */
	@Override
	protected synchronized void init(boolean bHasListeners) {
		if (true == bHasListeners) {
			if (false == m_bInitialized) {
				installIRListener();
			}
			m_bInitialized = true;
		} else {
			// With no "interceptedbutton" listeners left, intercept-all and journal-all are
			// cleared; disable-all and per-button rules remain, so the interceptor can stay
			// installed.
			if (getListenerCount("interceptedbutton") <= 0) {
				interceptAll(false);
				journalAll(false);
				installIRListener();
				m_bInitialized = false;
			}
		}
	}

	protected void dispatchButton(String sPrefix, ButtonPressed button) {

		final String PATTERN = "notification:";

		String sButton = button.getButtonText() == null ? "" : button.getButtonText();
		String sSource = button.getSourceDevice();
		String sRepeated = button.isRepeated() ? "repeated" : "";

		// Example: prefix "buttonintercept", text "ok", source "remote", not repeated gives
		// "notification:buttonintercept:ok:remote:", with an empty last field; a null button text
		// becomes an empty field.
		String sNotification = new StringBuffer().append(PATTERN).append(sPrefix).append(':')
				.append(sButton).append(':').append(sSource).append(':').append(sRepeated)
				.toString();

		this.dispatch("interceptedbutton", sNotification);
	}

	/**
	 * Returns true to let the press continue and false to swallow it; a null button is swallowed,
	 * and presses not from IR always continue.
	 */
	public boolean preprocessButton(ButtonPressed button) {
		boolean bContinue = true;

		if (null == button) {
			return false;
		}

		if (true == button.isFromIR()) {

			// journalling
			if (true == m_bJournalAll) {
				// Journaling runs before the interception checks, so with both flags set one press
				// yields a journal event followed by an intercept event.
				dispatchButton(BUTTON_JOURNAL, button);
			}

			// interception
			if (true == m_bInterceptAll) {
				// Intercept-all takes precedence over disable-all and over every per-button rule.
				bContinue = false;
				dispatchButton(BUTTON_INTERCEPT, button);
			} else if (true == m_bDisableAll) {
				bContinue = false;
				// Under disable-all only a press of a button mapped ENABLED continues; release
				// events stay blocked.
				if (m_hashButtons.size() > 0 && false == button.isReleased()) {
					String sButton = button.getButtonText();
					if (null != sButton) {
						// Keys were lower-cased on insert, so the lookup lower-cases the text too.
						String sMapping = (String) m_hashButtons.get(sButton.toLowerCase());
						if (null != sMapping) {
							if (sMapping.equals(ENABLED)) {
								bContinue = true;
							}
						}
					}
				}
			} else if (m_hashButtons.size() > 0 && false == button.isReleased()) {
				String sButton = button.getButtonText();
				if (null != sButton) {
					String sMapping = (String) m_hashButtons.get(sButton.toLowerCase());
					if (null != sMapping) {
						if (sMapping.equals(INTERCEPTED)) {
							bContinue = false;
							dispatchButton(BUTTON_INTERCEPT, button);
						} else if (sMapping.equals(DISABLED)) {
							bContinue = false;
						}
					}
				}
			}
		}
		return bContinue;
	}

	/**
	 * Either setting drops all DISABLED and ENABLED rules but keeps INTERCEPTED ones.
	 */
	public void disableAll(boolean bDisableAll) {
		m_bDisableAll = bDisableAll;
		resetButtonsOfType(DISABLED);
		resetButtonsOfType(ENABLED);
		installIRListener();
	}

	/**
	 * Either setting drops all INTERCEPTED rules but keeps disable/enable ones.
	 */
	public void interceptAll(boolean bInterceptAll) {
		m_bInterceptAll = bInterceptAll;
		resetButtonsOfType(INTERCEPTED);
		installIRListener();
	}

	public void journalAll(boolean bJournalAll) {
		m_bJournalAll = bJournalAll;
		installIRListener();
	}

	public void disableButton(boolean bDisable, String sButton) {
		// Lower-casing matches the lookup in preprocessButton; the new rule replaces any
		// INTERCEPTED rule for the same button.
		sButton = sButton.toLowerCase();
		if (true == bDisable) {
			m_hashButtons.put(sButton, DISABLED);
		} else {
			m_hashButtons.put(sButton, ENABLED);
		}
		installIRListener();
	}

	public void interceptButton(boolean bIntercept, String sButton) {
		sButton = sButton.toLowerCase();
		if (true == bIntercept) {
			m_hashButtons.put(sButton, INTERCEPTED);
		} else {
			// Removes the key whatever its rule, so it also clears a DISABLED or ENABLED rule for
			// that button.
			m_hashButtons.remove(sButton);
		}
		installIRListener();
	}

	/**
	 * Zero when no button has the given rule.
	 */
	public int getCountOfButtons(String sType) {
		int nResult = 0;
		PVector vecButtons = m_hashButtons.getKeysWithValue(sType);
		if (null != vecButtons) {
			nResult = vecButtons.size();
		}
		return nResult;
	}

	public boolean areAllDisabled() {
		return m_bDisableAll;
	}

	public boolean areAllIntercepted() {
		return m_bInterceptAll;
	}

	public PVector getButtonsOfType(String sType) {
		return m_hashButtons.getKeysWithValue(sType);
	}
}
