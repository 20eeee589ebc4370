package rallavex.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LanguageBuilderTest
{
	@Test
	public void translatesTagsFromTheLanguageFile()
	{
		assertEquals("OK", LanguageBuilder.translateTag("OK_PROMPT"));
		assertEquals("Page 2 of 5", LanguageBuilder.translateTag("PAGE_MARKER", new String[] { "2", "5" }));
		assertEquals("-unknown-", LanguageBuilder.translateTag("NO_SUCH_TAG"));
		assertFalse(LanguageBuilder.isValidText(LanguageBuilder.translateTag(null)));
		assertEquals("H.323", ConnectionType.asDisplayText(107));
		assertEquals(107, ConnectionType.asConstantDisplay("H.323"));
	}

	@Test
	public void asciiFormRoundTrips()
	{
		String strName = "K\u00f6ln \u4f1a\u8bae";
		String strAscii = LanguageBuilder.getAsciiString(strName);
		assertEquals("K\\u00f6ln \\u4f1a\\u8bae", strAscii);
		assertEquals(strName, LanguageBuilder.getNativeString(strAscii));
	}
}
