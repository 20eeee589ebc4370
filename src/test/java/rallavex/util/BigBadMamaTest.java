package rallavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class BigBadMamaTest
{
	@Test
	public void lenientNumbersAndSpeeds()
	{
		assertEquals(384, Math.atoi("384k"));
		assertEquals(-7, Math.atoi(" -7"));
		assertEquals(0, Math.atoi("Auto"));
		assertEquals(0, Math.atoi((String) null));
		assertEquals(-1, Math.atoi('x'));
		assertEquals(128, Math.atoiSpeed("2x64"));
		assertTrue(Math.atoiBoolean("True") && Math.atoiBoolean("1") && !Math.atoiBoolean("False"));
		assertEquals(new java.awt.Point(-2, -2), Math.atoiPoint("-2x-2"));
		assertEquals(new java.awt.Dimension(720, 480), Math.atoiDimension("720x480"));
	}

	@Test
	public void splitKeepsEmptyPartsAndTokensDoNot()
	{
		assertArrayEquals(new String[] { "a", "", "b" }, BigBadMama.split("a..b", '.'));
		assertArrayEquals(new String[] { "a", "b" }, BigBadMama.getTokens("a  b", " "));
		assertNull(BigBadMama.getToken("a b", " ", 2));
		assertEquals("a~b", BigBadMama.join(BigBadMama.split("a~b", '~'), '~'));
		assertEquals("x-y-z", BigBadMama.replaceString("x.y.z", ".", "-"));
		assertArrayEquals(new String[] { "384", "9", "#" },
			BigBadMama.getTokensFromCommaLine(list("128,8", "384, 9 ,#"), "384"));
	}

	@Test
	public void validationRules()
	{
		assertTrue(BigBadMama.isValidH320Number("(212) 555.1234"));
		assertFalse(BigBadMama.isValidH320Number("555-CALL"));
		assertTrue(BigBadMama.validIPAddress("10.0.0.1"));
		assertFalse(BigBadMama.validIPAddress("10.0.0.256"));
		assertFalse(BigBadMama.validIPAddress("0.0.0.0"));
		assertEquals(2, BigBadMama.getSystemNameValidation("-room"));
		assertEquals("Board-Room-1", BigBadMama.generateHostName("Board Room #1"));
		assertEquals(29, BigBadMama.getMaxDay(2, 2024));
	}

	@Test
	public void hashFromFileKeepsFileOrderAndSkipsComments() throws Exception
	{
		File file = File.createTempFile("hash", ".txt");
		file.deleteOnExit();
		assertTrue(BigBadMama.generateFile(file.getPath(), list("# comment", "b: 2", "a:1", "no delimiter")));
		PVector keys = new PVector();
		PHashtable table = BigBadMama.buildHashFromFile(file.getPath(), ':', false, keys);
		assertEquals(2, table.size());
		assertEquals("2", table.get("b"));
		assertEquals(list("b", "a"), keys);
		assertNull(BigBadMama.buildHashFromFile(file.getPath() + ".absent"));
	}

	@Test
	public void fileURLGivesThePathBack() throws Exception
	{
		// the local address book cuts "file:/" off the URL and opens the rest as a file
		File file = new File("address book", "entry.abk");
		assertEquals(file.getAbsoluteFile(), new File(BigBadMama.makeAbsoluteURL(file.getPath()).substring(6)));
	}

	private static PVector list(String a, String b)
	{
		PVector v = new PVector();
		v.add(a);
		v.add(b);
		return v;
	}

	private static PVector list(String a, String b, String c, String d)
	{
		PVector v = list(a, b);
		v.add(c);
		v.add(d);
		return v;
	}
}
