package rallavex.locale;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import rallavex.conference.CallTestSupport;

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
}
