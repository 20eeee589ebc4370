/*
 * Lazily created singleton that allows or blocks screens by name for the ScreenBuilder. It keeps a
 * disable-all flag and a table of per-screen DISABLED or ENABLED rules, and registers itself as
 * the screen controller only while a flag or rule is active. isAllowed is simply the negation of
 * isDisabled.
 */
package rallavex.api;

import rallavex.interfaces.IScreenControl;
import rallavex.screens.ScreenBuilder;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

/**
 * Screen gate. Without disable-all only screens marked DISABLED are blocked; with it, only screens
 * marked ENABLED pass.
 */
final class APIScreenControl implements IScreenControl {

	private static final String DISABLED = "disabled";

	private static final String ENABLED = "enabled";

	private static volatile APIScreenControl ms_instance = null;

	private PHashtable m_hashScreens = new PHashtable(12);

	private boolean m_bDisableAll = false;

	private APIScreenControl() {

	}

	private static synchronized void createInstance() {

		if (null == ms_instance) {
			ms_instance = new APIScreenControl();
		}
	}

	public static APIScreenControl getInstance() {

		if (null == ms_instance) {
			createInstance();
		}
		return ms_instance;
	}

	public boolean isAllowed(String sScreen) {
		// Under disable-all only a screen listed as ENABLED is allowed.
		return !isDisabled(sScreen);
	}

	public void disableAll(boolean bDisableAll) {

		// Either setting clears every per-screen rule.
		m_bDisableAll = bDisableAll;
		m_hashScreens.removeAllElements();
		setController();
	}

	public boolean areAllDisabled() {
		return m_bDisableAll;
	}

	public void disableScreen(boolean bDisable, String sScreen) {
		String sType = (true == bDisable ? DISABLED : ENABLED);

		// no reason to add a disabled screen when we disable all
		if (m_bDisableAll && bDisable && null == m_hashScreens.get(sScreen)) {
			return;
		}

		m_hashScreens.put(sScreen, sType);
		setController();
	}

	/**
	 * Returns null, not an empty array, when no screen has the requested rule.
	 */
	public String[] getScreens(boolean bDisabled) {
		String sType = (bDisabled ? DISABLED : ENABLED);
		PVector vecResults = m_hashScreens.getKeysWithValue(sType);
		String[] sScreens = null;
		if (null != vecResults) {
			sScreens = vecResults.toStringArray();
		}
		return sScreens;
	}

	private void setController() {
		if (m_bDisableAll == false && m_hashScreens.size() <= 0) {
			ScreenBuilder.getInstance().setScreenController(null);
		} else { // can stil keep calling this
			ScreenBuilder.getInstance().setScreenController(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rallavex.interfaces.IScreenControl#isValidScreenName(java.lang.String)
	 */
	public boolean isValidScreenName(String sName) {
		return ScreenBuilder.getInstance().isValidScreen(sName);
	}

	/**
	 * Example: with disable-all on, an unlisted screen is disabled and only one mapped ENABLED
	 * passes; with it off, an unlisted screen passes and only one mapped DISABLED is blocked.
	 */
	public boolean isDisabled(String sName) {
		boolean bResult = false;
		String sType = (String) m_hashScreens.get(sName);
		if (null == sType) {
			bResult = m_bDisableAll;
		} else {
			if (!m_bDisableAll) {
				bResult = DISABLED.equals(sType);
			} else {
				bResult = !ENABLED.equals(sType);
			}
		}
		return bResult;
	}
}
