package rallavex.api.status;

import rallavex.constants.SystemType;

/**
 * Check to determine whether we have encrypt-a feature on
 *
 */
final class EncryptionAFeature extends DefaultHandler {

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		// The name is ignored, so every name reflects SystemType.getEncryptionStatus().
		String sResult = "False";
		if (SystemType.getEncryptionStatus()) {
			sResult = "True";
		}
		return sResult;
	}

}
