package rallavex.message;

import rallavex.util.PVector;

/**
 * Turns the text form of a message, "<category> <identifier> <parameters...>", into a Message.
 * Names match in any case and may be given as numbers; a parameter in double quotes may hold
 * spaces (an unclosed quote runs to the end of the text).
 */
public class MessageBuilder
{
	/**
	 * Returns null for text that is not a message.
	 */
	public static Message parseMessage(String strText)
	{
		if (strText == null)
			return null;
		PVector tokens = new PVector();
		int i = 0;
		int nLen = strText.length();
		while (i < nLen)
		{
			char c = strText.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (c == '"')
			{
				int nEnd = strText.indexOf('"', i + 1);
				if (nEnd < 0)
					nEnd = nLen;
				tokens.addElement(strText.substring(i + 1, nEnd));
				i = nEnd + 1;
			}
			else
			{
				int nEnd = i;
				while (nEnd < nLen && !Character.isWhitespace(strText.charAt(nEnd)))
					nEnd++;
				tokens.addElement(strText.substring(i, nEnd));
				i = nEnd;
			}
		}
		if (tokens.size() < 2)
			return null;
		int nCategory = MessageConstants.getCategory((String) tokens.elementAt(0));
		int nIdentifier = MessageConstants.getIdentifier((String) tokens.elementAt(1));
		if (nCategory < 0 || nIdentifier < 0)
			return null;
		String[] params = new String[tokens.size() - 2];
		for (int n = 0; n < params.length; n++)
			params[n] = (String) tokens.elementAt(n + 2);
		return MessageFactory.getInstance().getMessage(nCategory, nIdentifier, params);
	}
}
