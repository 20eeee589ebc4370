/*
 * Carries the state that one named widget variable reports: a tag, a string value, an int value,
 * and read-only, visible and focus flags. A bit mask records which of these a setter has filled
 * in. Each setter stores its argument and ORs in its own bit. reset clears only the mask, so the
 * stored values stay and still read back through the getters.
 */
package rallavex.widget;

public final class WidgetVarAttributes {

    /**
     * The following are masks for detecting which of the widgets or
     * attributes of widgets hold actual data.
     */
    public static final int WIDGET_ATTR_TAG       = 1;
    public static final int WIDGET_ATTR_VALUE     = 2;
    public static final int WIDGET_ATTR_READONLY  = 4;
    public static final int WIDGET_ATTR_VISIBLE   = 8;
    /**
     * This evaluates to 16 and INTVALUE below to 32. Setting focus or the int value therefore
     * turns on only its own bit.
     */
    public static final int WIDGET_ATTR_GETFOCUS  = 16;
    public static final int WIDGET_ATTR_INTVALUE  = 32;
	
	/**
	 * Bitwise OR of the WIDGET_ATTR_* bits set since construction or the last reset; e.g. setTag
	 * then setVisible gives 1 | 8 = 9.
	 */
	protected int m_nMask = 0;
	/**
	 * Starts as the four-letter text "null", not a null reference, until setTag is called.
	 */
	protected String	m_sVarTag = "null";
	protected String	m_sVarValue = "";
	protected boolean 	m_bReadOnly = false;
	protected boolean	m_bVisible = true;
	protected boolean	m_bRequestFocus = false;
	protected int	m_nIntValue = 0;

    /**
     * Default Constructor
     */
    public WidgetVarAttributes() {
    }
	
	public void setTag(String sVarTag) {
		m_sVarTag = sVarTag;
        m_nMask |= WIDGET_ATTR_TAG;
    }

	public void setValue(String sValue) {
		m_sVarValue = sValue;
        m_nMask |= WIDGET_ATTR_VALUE;
    }

	public void setIntValue(int nValue) {
		m_nIntValue = nValue;
        m_nMask |= WIDGET_ATTR_INTVALUE;
    }

	public void setReadOnly(boolean bIsReadOnly) {
		m_bReadOnly = bIsReadOnly;
        m_nMask |= WIDGET_ATTR_READONLY;
	}

	public void setVisible(boolean bIsVisible) {
		m_bVisible = bIsVisible;
        m_nMask |= WIDGET_ATTR_VISIBLE;
	}

	public void setFocus(boolean bRequestFocus) {
		m_bRequestFocus = bRequestFocus;
        m_nMask |= WIDGET_ATTR_GETFOCUS;
	}

	public boolean isVisible() {
		return m_bVisible;
	}

	public boolean isReadOnly() {
		return m_bReadOnly;
	}

	public String getLanguageTag() {
		return m_sVarTag;
	}

	public String getValue() {
		return m_sVarValue;
	}

	public int getIntValue() {
		return m_nIntValue;
	}

	public boolean isRequestingFocus() {
		return m_bRequestFocus;
	}

    public int getMask() {
        return m_nMask;
    }

    /**
     * Field values are left as they are, so after this only the mask tells which values are fresh.
     */
    public void reset() {
        m_nMask = 0;
    }
}
