/*
 * Pre/post setup screen for one slot's call profiles; it reloads its values when that slot's
 * profile configuration changes.
 */
package rallavex.screens;

import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

public class V35449SlotCallProfile extends PrePostSetup {

    private String m_slotNumberString = "";

    public V35449SlotCallProfile(int slot) {
	// Slot 2 reads the key profiles2, while slot 0 or below uses plain profiles; update matches
	// against the same key.
	if (slot > 0) {
	    m_slotNumberString = "" + slot;
	}

	m_varaibleTitleControl = "V35SetupPrePostFixTitle";
	m_varaiblePrePostControl = "V35SetupPrePostFix";
	m_choiceFileName = getConfigName();
	m_rowCount = 5;
    }

    private String getConfigName() {
	return getConfigValue("profiles" + m_slotNumberString);
    }

    public void init() {
	super.init();
	MessageRegistrar.getInstance().subscribe(4, 19, this);
    }

    public void removeAll() {
	// Undoes the subscription made in init before the base teardown.
	MessageRegistrar.getInstance().unsubscribe(4, 19, this);
	super.removeAll();
    }

    public void update(Message msg) {
	if (msg.isMatch(4, 19, 2)) {
	    if (("profiles" + m_slotNumberString).equals(msg.parameterAt(0))) {
		// Current values are saved under the old file name before the name is re-read and the
		// values are rebuilt from the new one.
		m_prePostValues.save();
		m_choiceFileName = getConfigName();
		m_prePostValues.setup(m_choiceFileName,
				      ConfigurationManager.getInstance().getSpeedSupportedVector(),
				      ConfigurationChoice.getChoiceFromDat(m_choiceFileName));
	    }
	}
    }
}
