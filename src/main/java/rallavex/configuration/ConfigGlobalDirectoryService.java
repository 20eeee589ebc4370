/*
 * Keeps global directory URL edits and enable flags in step. Changing a URL disables its matching
 * enable flag. The in-progress marker set at that point is cleared once an enable flag is set to
 * "False".
 */
package rallavex.configuration;

final class ConfigGlobalDirectoryService extends ConfigDefaultItem {

	public boolean onChange(String sVarName, String sVarValue,
			IConfigUserFeedback objUI) {
		if ((sVarName == null) || (sVarName.length() <= 0)) {
			return true;
		}
		ConfigurationManager myMgr = ConfigurationManager.getInstance();
		if (sVarName.startsWith("globaldirectoryurlsp")
				|| sVarName.startsWith("globaldirectoryurl")) {
			// find out configEnable key
			String configEnable = null;

			int num = -1;
			// The last character selects the slot. "globaldirectoryurl3" gives digit 3, so the
			// flag is "globaldirectoryenabled3"; a name ending in a non-digit gives -1, so the
			// flag is the unnumbered one.
			char ch = sVarName.charAt(sVarName.length() - 1);

			num = Character.digit(ch, 10);

			switch (num) {
			case -1:
				configEnable = "globaldirectoryenabled";
				break;
			case 1:
				configEnable = "globaldirectoryenabled1";
				break;
			case 2:
				configEnable = "globaldirectoryenabled2";
				break;
			case 3:
				configEnable = "globaldirectoryenabled3";
				break;
			case 4:
				configEnable = "globaldirectoryenabled4";
				break;
			default:
				break;
			}
			// The marker is set before the flag is turned off, so the resulting change to the
			// enable flag, arriving at this handler, clears it.
			myMgr.setOtherGDSChangeInProgress(true);
			if (myMgr.getConfigVarBoolean(configEnable)) {
				myMgr.setConfigVar(configEnable, "False", true,
						null);
			}
		} else if (sVarName.startsWith("globaldirectoryenabled")) {
			if ((sVarValue != null) && (sVarValue.length() > 0)
					&& (sVarValue.equalsIgnoreCase("False"))) {
				// This is done to avoid infinite msg loop between changing
				// gds enabled sps and dissociating other gds servers
				myMgr.setOtherGDSChangeInProgress(false);
			}
		}
		return true;
	}

}
