package rallavex.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import rallavex.conference.CallTestSupport;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PTextField;
import rallavex.keyboard.KeyboardPanel;

/**
 * Pinyin typed on the phone keys becomes the matching Chinese characters.
 */
public class ChineseSimplifiedTest
{
	@Test(timeout = 10000)
	public void keySequenceGivesMatchingCharacters() throws Exception
	{
		CallTestSupport.connect();
		PinyinInput input = ChineseSimplified.getInstance().getPinyinInput();

		// 9-4-6-6-4 spells "zhong" (among others)
		Vector matches = input.getTouchTonePinyinMatches("94664");
		PinyinInput.MatchResult zhong = null;
		for (int i = 0; i < matches.size(); i++)
		{
			PinyinInput.MatchResult match = (PinyinInput.MatchResult)matches.elementAt(i);
			if (match.pinyin.equals("zhong"))
				zhong = match;
		}
		assertTrue(null != zhong && zhong.match.indexOf('\u4e2d') >= 0);
		assertTrue(input.getFullPinyinMatches("ni").indexOf('\u4f60') >= 0);
	}

	/** The on-screen keyboard of a native-input field: pinyin in Chinese, letters elsewhere. */
	@Test(timeout = 10000)
	public void keyboardOffersThePinyinCharactersAndTypesTheOneChosen() throws Exception
	{
		CallTestSupport.connect();
		Locale old = LanguageBuilder.getCurrentLocale();
		try
		{
			LanguageBuilder.setDefault(Locale.SIMPLIFIED_CHINESE);
			PTextField field = new PTextField();
			KeyboardPanel keyboard = new KeyboardPanel(field, "", true);
			press(keyboard, "n");
			press(keyboard, "i");
			assertEquals("", field.getText());
			// "ni" offers its characters as keys; the one chosen is typed
			press(keyboard, "\u4f60");
			assertEquals("\u4f60", field.getText());

			LanguageBuilder.setDefault(Locale.ENGLISH);
			field = new PTextField();
			press(new KeyboardPanel(field, "", true), "n");
			assertEquals("n", field.getText());
		}
		finally
		{
			LanguageBuilder.setDefault(old);
		}
	}

	private static void press(Container keyboard, String name)
	{
		PButton key = (PButton)find(keyboard, name);
		assertTrue("no key " + name, key != null);
		key.updateActionListeners("");
	}

	private static Component find(Container parent, String name)
	{
		for (Component comp : parent.getComponents())
		{
			if (name.equals(comp.getName()))
				return comp;
			Component inner = comp instanceof Container ? find((Container)comp, name) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}
}
