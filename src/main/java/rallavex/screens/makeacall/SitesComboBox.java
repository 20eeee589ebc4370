package rallavex.screens.makeacall;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.control.ImageManager;
import rallavex.control.PComboListBox;
import rallavex.control.PNavigationButton;
import rallavex.control.PopupFrame;
import rallavex.util.ListSource;

public class SitesComboBox extends PComboListBox {
	private static final String ICON_IMAGE = "speeddial.png";

	private Image m_backgroundImage = ImageManager.getImage("MakeACall_NavimageNoFocus.png", this);

	private Image m_backgroundImageFocus = ImageManager.getImage("MakeACall_NavimageFocus.png", this);

	private Image m_iconImage = null;

	private String m_buttonText;

	public SitesComboBox() {

		String value = ConfigurationManager.getInstance().getConfigVar("sitesbuttonname");
		m_buttonText = LanguageBuilder.translateChoice("sitesbuttonname", value);
	}

	/**
	 * Returns the preferred dimensions of this component given the
	 * information it has.
	 *
	 * @return A Dimension object containing the preferred width and
	 * 	height for this control.
	 */
	public Dimension getPreferredSize() {
		Dimension dimRC = new Dimension();

		// Sized from the unfocused image, which AWT reports as -1 while it is still loading.
		dimRC.width = m_backgroundImage.getWidth(this);
		dimRC.height = m_backgroundImage.getHeight(this);

		return dimRC;
	}

	public void setText(String strValue) {

		ListSource list = getListDataSource();

		if (list != null) {
			// The passed text is not stored. If it differs from the list entry at the current
			// index, the selection falls back to the first entry.
			if (!list.getData(m_nSelectedIndex).equals(strValue)) {
				m_nSelectedIndex = 0;
			}
		}

		// An index of -1 means nothing is selected. It is mapped to the first entry, so it never
		// stays -1 after this call.
		if (m_nSelectedIndex == -1) {
			m_nSelectedIndex = 0;
		}
	}

	public void actionPerformed(ActionEvent e) {

		/*
		 * If this event came from the m_listBox (a dropdown box)
		 * then we update the textbox part of our control with the
		 * current selection in the dropdown.
		 */
		if ((m_listBox != null) && (e.getSource() == m_listBox)) {

			String text = m_listBox.getText();
			m_nSelectedIndex = m_listBox.getTextIndex();

			setText(text);

			// Clearing the list first lets the next action open a new drop down and lets
			// paintBackground use the focused image again.
			m_listBox = null;
			PopupFrame.getInstance().hide(false);
			requestFocus();
			updateActionListenersButMe(e.getActionCommand());
		} else if (this == e.getSource()) {

			/*
			 * To prevent showing more than one drop down list (a list hidden otherwise than by a
			 * choice, as by Back or its timeout, no longer counts).
			 */
			if (m_listBox == null || !m_listBox.isShowing()) {
				showListBox();
			} else {
				trace("PComboListBox.onAction() drop down is already showing");
			}
		}
	}

	public void paint(Graphics g) {
		Dimension dim = getSize();
		int x = PNavigationButton.LEFT_EDGE_OFFSET;
		int y;

		paintBackground(g);

		if (m_iconImage != null) {
			y = (dim.height / 2) - (m_iconImage.getHeight(this) / 2);
			drawImageAlpha(g, m_iconImage, x, y);
			// Text starts 60 pixels further right, past the icon.
			x += 60;
		}


		if ((m_buttonText != null) && (m_buttonText.length() > 0)) {
			int textHeight = getTextHeight(g.getFont(), m_buttonText);
			// Centres the text box, then lifts the baseline by the descent. For example, height
			// 40, text 20 and descent 4 give y = 20 + 10 - 4 = 26.
			y = (dim.height / 2) + (textHeight / 2) - g.getFontMetrics().getMaxDescent();

			if (hasFocus()) {
				drawText(g, m_buttonText, x, y, getForeground());
			} else {
				drawTextDropShadow(g, m_buttonText, x, y, getForeground());
			}
		}

		// The arrow's right edge sits 60 pixels in from the right, and paintListArrow shifts it 10
		// more, 70 in all.
		paintListArrow(g,
					   dim.width - m_imageDownArrow.getWidth(this) - 60,
					   (dim.height / 2) - (m_imageDownArrow.getHeight(this) / 2));

		if (hasFocus() && (m_listBox != null)) {
			m_listBox.focusGained(null);
		}
	}

	protected void paintBackground(Graphics g) {
		getSize();

		/*
		 * The focused background is drawn only while this control
		 * has focus and no drop down list is showing.
		 */
		if (hasFocus() && (m_listBox == null)) {
			g.drawImage(m_backgroundImageFocus, 0, 0, this);
		} else {
			g.drawImage(m_backgroundImage, 0, 0, this);
		}
	}

	protected void updateActionListenersButMe(String text) {
		super.updateActionListenersButMe(text);
	}

	protected void paintListArrow(Graphics g, int x, int y) {

		// Shift the arrow a further 10 pixels to the left
		super.paintListArrow(g, x - 10, y, getSize(), null, null);
	}

	/**
	 * getName is a static function to return the name part of a
	 * group value, i.e. the text before the first "/~>".
	 *
	 * @param choiceValue - fully qualified group value
	 * @return the name part of the group choice
	 */
	public static final String getName(String choiceValue) {
		String rc = choiceValue;

		// Null, empty and one-character values come back unchanged, as does a value without "/~>".
		// For example, "Lab/~>x" gives "Lab".
		if ((choiceValue != null) && (choiceValue.length() > 1)) {
			int pos = choiceValue.indexOf("/~>");

			if (pos >= 0) {
				rc = choiceValue.substring(0, pos);
			}
		}

		return rc;
	}

}
