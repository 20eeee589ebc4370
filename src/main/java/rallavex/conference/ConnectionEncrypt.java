package rallavex.conference;

import rallavex.constants.LanguageBuilder;

/**
 * The encryption states of a conference, and their text.
 */
public final class ConnectionEncrypt
{
	public static final int ENCRYPT_OFF = 0;
	public static final int ENCRYPT_ON = 1;
	public static final int ENCRYPT_PARTIAL = 2;
	public static final int ENCRYPT_NONE = 3;

	private static final String[] TAGS = { "ENCRYPTION_OFF", "ENCRYPTION_ON", "ENCRYPTION_PARTIAL" };

	public static String getEncryptionStatusText(int nStatus)
	{
		return (nStatus >= 0 && nStatus < TAGS.length) ? LanguageBuilder.translateTag(TAGS[nStatus]) : "";
	}
}
