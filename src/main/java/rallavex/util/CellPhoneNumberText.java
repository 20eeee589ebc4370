package rallavex.util;

/**
 * The phone-keypad entry of a list row: its text and value, letters first.
 */
public class CellPhoneNumberText extends CellPhoneNumberModel
{
	private String m_strText;
	private String m_strValue;

	public CellPhoneNumberText(String strText, String strValue)
	{
		setTextFirst();
		setValue(strText, strValue);
	}

	/**
	 * A new row: its text and value, and the keypad starts over.
	 */
	public void setValue(String strText, String strValue)
	{
		m_strText = strText;
		m_strValue = strValue;
		reset();
	}
}
