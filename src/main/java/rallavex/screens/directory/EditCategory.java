package rallavex.screens.directory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.control.PListBoxForTransparentBG;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.directory.DirectoryServiceManager;
import rallavex.framework.ContentPanel;
import rallavex.keyboard.KeyboardPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.screens.ScreenManager;
import rallavex.util.BigBadMama;
import rallavex.util.ListSource;
import rallavex.widget.Widget;
import rallavex.widget.WidgetEditBox;

/**
 * Configuration Screen for Categories
 */
public final class EditCategory extends ContentPanel implements FocusListener, IMessageListener
{
	private static final boolean DEBUG_OUTPUT = false;

	private static final String BUTTON_DELETE = "CategoryDeleteBtn";
	private static final String BUTTON_OK = "CategoryOKBtn";
	private static final String BUTTON_TITLE_ICON = "CategoryTitleBtn";
	private static final String CATEGORY_TEXT_FLD = "CategoryTextFld";
	private static final String CATEGORY_LIST = "CategoryEditListBox";
	private static final String CATEGORY_TITLE = "CategoryTitleLabel";
	private static final String CATEGORY_GRP_LABEL = "CategoryGroupLabel";
	private static final String CATEGORY_GRP_TXT_FLD = "CategoryGroupTxtFld";

	private int m_deletedCategoryIndex = -1;
	/**
	 * Raw (untranslated) name of the category chosen for deletion. The confirmation path in
	 * showPopupMessage reads it after deleteCategory has returned.
	 */
	private String m_strDeletedCategory = null;
	/**
	 * While this is non-null, updateCategory selects this name in the reloaded list.
	 */
	private String m_newCategory = null;

	private PTextField m_categoryTextFld = null;
	private PButton m_categoryLogo = null;
	private PButton m_categoryDeleteBtn = null;
	private PButton m_categoryOKBtn = null;
	private PLabel m_categoryTitle = null;
	private PLabel m_categoryGrpLbl = null;
	private CategoryEditListBox m_categoryEditListBox = null;
	private ListSource m_lsCategoryList = null;

	/**
	 * This method is called to build any custom control.
	 * 
	 * @param variable
	 *            The name of the control to create.
	 * @param loc
	 *            Location of the control.
	 * @return A new instance of a custom control.
	 * 
	 */
	public ICustom getCustomControl(String variable, Point loc)
	{
		ICustom rc = null;
		if ( CATEGORY_LIST.equals(variable) )
		{
			// This is assigned while the widgets are built, so it exists before init runs.
			// setPreferredNav and the list updates depend on it.
			m_categoryEditListBox = new CategoryEditListBox(this);
			m_categoryEditListBox.setPreferredRowCount(4);
			m_categoryEditListBox.setForeground(GUIColor.asConstant("TitleText"));
			m_categoryEditListBox.setFont(GUIFont.getFontMedium());
			ListSource listSource = getCategoryList();
			m_categoryEditListBox.setList(listSource);
			if ( listSource != null && listSource.getDataCount() > 0 )
			{
				String siteText = (String) listSource.getData(0);
				m_categoryEditListBox.setText(siteText);
			}
			m_categoryEditListBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectACategory();
				}
			} );
			rc = new CustomAdapter(m_categoryEditListBox);
		}
		else
		{
			rc = null;
		}
		return rc;
	}

	/**
	 * Called once the topmost container associated with the screen is created.
	 */
	public void init()
	{
		// Subscribed here and released in removeAll, so both pairs of calls must stay in step.
		doSubscribe();
		// This must run before setPreferredNav, which uses the control fields filled in here.
		updateControls();
		setPreferredNav();
		setupHelpTags();

		if ( m_categoryTextFld != null )
		{
			// The field is cleared on every entry, so leftover text cannot post ADD_CATEGORY the
			// next time the field loses focus.
			m_categoryTextFld.setText("");
			m_categoryTextFld.repaint();
		}
	}

	/**
	 * Subscribe to the messages this screen listens to.
	 */
	private void doSubscribe()
	{
		MessageRegistrar.getInstance().subscribe(9, 43, this);
		MessageRegistrar.getInstance().subscribe(2, 9, this);
	}

	/**
	 * 
	 * Release the subscription with Message Framework to prevent its continuous updates.
	 * 
	 */
	private void doUnsubscribe()
	{
		MessageRegistrar.getInstance().unsubscribe(9, 43, this);
		MessageRegistrar.getInstance().unsubscribe(2, 9, this);
	}

	/**
	 * Gives the focus to the category text field if there is one.
	 * 
	 * @param nSelectedIndex
	 */
	public boolean setSelected(int nSelectedIndex)
	{
		if ( m_categoryTextFld != null )
		{
			m_categoryTextFld.requestFocus();
		}
		else
		{
			super.setSelected(nSelectedIndex);
		}
		// Reports success whether focus went to the text field or to the base class.
		return true;
	}

	/**
	 * Set up the navigation routes so we can walk the field in
	 * a sane manner.
	 */
	private void setPreferredNav()
	{
		if ( m_categoryTextFld != null )
		{
			if ( m_categoryEditListBox != null )
			{
				ListSource list = getCategoryList();
				// Down from the text field goes to the list only when the list has entries.
				// Otherwise it goes straight to the delete button.
				if ( list != null && list.getDataCount() > 0 )
				{
					m_categoryTextFld.setPreferredNavigation(KeyEvent.VK_DOWN, m_categoryEditListBox);
				}
				else
				{
					m_categoryTextFld.setPreferredNavigation(KeyEvent.VK_DOWN, m_categoryDeleteBtn);
				}
			}
			else
			{
				m_categoryTextFld.setPreferredNavigation(KeyEvent.VK_DOWN, m_categoryDeleteBtn);
			}
		}

		if ( m_categoryEditListBox != null )
		{
			m_categoryEditListBox.setPreferredNavigation(KeyEvent.VK_UP, m_categoryTextFld);
		}
	}

	private void setupHelpTags()
	{
		Widget w = null;
		w = findWidgetVariable(BUTTON_DELETE);
		if ( w != null )
		{
			w.setHelpLanguageTag("DIR_HELP_DELETE_CATEGORY");
		}
		w = findWidgetVariable(CATEGORY_TEXT_FLD);
		if ( w != null )
		{
			((WidgetEditBox)w).setKeyboardLanguageTag("CATEGORY_NAME_ENTER_HELP");
		}
	}

	/**
	 * This method shall be called when the screen is created
	 */
	private void updateControls()
	{
		Widget w = null;
		w = findWidgetVariable(CATEGORY_TITLE);
		if ( w != null )
		{
			// Type 1 widgets are cast to PLabel, type 2 to PTextField and type 3 to PButton. A
			// widget of another type leaves the field null.
			if ( w.getType() == 1 )
			{
				m_categoryTitle = (PLabel)(w.getComponent());
			}
		}

		w = findWidgetVariable(CATEGORY_GRP_LABEL);
		if ( w != null )
		{
			if ( w.getType() == 1 )
			{
				m_categoryGrpLbl = (PLabel)(w.getComponent());
			}
		}

		w = findWidgetVariable(CATEGORY_TEXT_FLD);
		if ( w != null )
		{
			if ( w.getType() == 2 )
			{
				m_categoryTextFld = (PTextField)(w.getComponent());
				m_categoryTextFld.useCellPhoneModel(true);
				m_categoryTextFld.setCellPhoneModel(2);
			}
		}

		w = findWidgetVariable(BUTTON_DELETE);
		if ( w != null )
		{
			if ( w.getType() == 3 )
			{
				m_categoryDeleteBtn = (PButton)w.getComponent();
				m_categoryDeleteBtn.setFocusTraversabled(true);
				m_categoryDeleteBtn.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						deleteCategory();
					}
				} );
			}
		}

		w = findWidgetVariable(BUTTON_TITLE_ICON);
		if ( w != null )
		{
			if ( w.getType() == 3 )
			{
				m_categoryLogo = (PButton)w.getComponent();
				w.getComponent().setEnabled(false);
			}
		}

		w = findWidgetVariable(BUTTON_OK);
		if ( w != null )
		{
			if ( w.getType() == 3 )
			{
				m_categoryOKBtn = (PButton)w.getComponent();
				m_categoryOKBtn.setFocusTraversabled(true);
			}
		}

	}

	/**
	 * To calculate and set control Location in order to support various
	 * screen format
	 */
	private void setControlLocation()
	{
		Point locTitleLabel = null;
		Point locCatGroupLabel = null;
		Point locCatGroupTxtFld = null;
		Point locLogo = null;
		Point locDeleteButton = null;
		Point locCatListBox = null;

		// Formats without a case leave every point null, so nothing is moved. Only format 1
		// positions the list box, and format 0 moves just the title and the logo.
		switch (ScreenSetting.getCurrentScreenFormat())
		{
			case 0:
				locTitleLabel = new Point(110, 16);
				locLogo = new Point(50, 10);
				break;
			case 1:
				locTitleLabel = new Point(80, 10);
				locCatGroupLabel = new Point(30, 120);
				locCatGroupTxtFld = new Point(500, 120);
				locLogo = new Point(20, 10);
				locDeleteButton = new Point(27, 200);
				locCatListBox = new Point(230, 180);
				break;
			case 4:
				locTitleLabel = new Point(190, 35);
				locCatGroupLabel = new Point(90, 120);
				locCatGroupTxtFld = new Point(680, 120);
				locLogo = new Point(69, 8);
				locDeleteButton = new Point(75, 200);
				break;
			case 6:
				locTitleLabel = new Point(210, 28);
				locCatGroupLabel = new Point(200, 130);
				locCatGroupTxtFld = new Point(750, 130);
				locLogo = new Point(88, 10);
				locDeleteButton = new Point(170, 200);
				break;
		}// end switch

		if ( m_categoryTitle != null && locTitleLabel != null )
		{
			m_categoryTitle.setLocation(locTitleLabel);
		}
		if ( m_categoryGrpLbl != null && locCatGroupLabel != null )
		{
			m_categoryGrpLbl.setLocation(locCatGroupLabel);
		}
		if ( m_categoryTextFld != null && locCatGroupTxtFld != null )
		{
			m_categoryTextFld.setLocation(locCatGroupTxtFld);
		}
		if ( m_categoryLogo != null && locLogo != null )
		{
			m_categoryLogo.setLocation(locLogo);
		}
		if ( m_categoryDeleteBtn != null && locDeleteButton != null )
		{
			m_categoryDeleteBtn.setLocation(locDeleteButton);
		}
		if ( m_categoryEditListBox != null && locCatListBox != null )
		{
			m_categoryEditListBox.setLocation(locCatListBox);
		}

	}

	/**
	 * Positions the controls for the current screen format, then lets the
	 * base class update the component.
	 * 
	 * @param comp
	 *            Component being displayed
	 * @param point
	 *            Contains the value of the x and y fields (int)
	 * @param intDims
	 *            The width and the height of the component.
	 * 
	 * 
	 */
	protected void updateCompPostionSize(Component comp, Point point, Dimension intDims)
	{
		// Positions are applied before every base update, so the layout follows the current screen
		// format.
		setControlLocation();
		super.updateCompPostionSize(comp, point, intDims);
	}

	/**
	 * Unsubscribes from the messages before removing the components.
	 */
	public void removeAll()
	{
		// Unsubscribe first, so no message is handled while the controls are being removed.
		doUnsubscribe();
		super.removeAll();
	}

	/**
	 * To add a new category from the text typed in the category text field.
	 */
	private void addNewCategory()
	{
		boolean bExist = false;
		// Surrounding whitespace is dropped, and a blank entry adds nothing.
		m_newCategory = m_categoryTextFld.getText().trim();
		if ( m_newCategory.length() > 0 )
		{
			// The field is cleared before the duplicate check, so a rejected duplicate name is
			// discarded as well.
			m_categoryTextFld.setText("");

			if ( DirectoryServiceManager.getInstance().isDuplicateCategory(m_newCategory) )
			{
				// duplicate category name
				m_newCategory = null;
				showPopupMessage(14);
			}
			else
			{
				DirectoryServiceManager.getInstance().addCategory(m_newCategory);
				updateCategory();
				// This is reset only after updateCategory, which needs it to select the new entry.
				m_newCategory = null;

				// The screen stays locked while the list reloads and repaints. It is released
				// after focus has moved.
				lockScreen(true);
				// make sure the local copy is updated
				ListSource list = getCategoryList();
				BigBadMama.sleep(200);
				m_categoryEditListBox.getParent().repaint();
				// With an empty list, focus stays where it is.
				if ( list != null && list.getDataCount() > 0 )
				{
					// bring the focus to the list
					m_categoryEditListBox.requestFocus();
				}
				lockScreen(false);
			}
		}
	}

	/**
	 * To delete an category
	 */
	private void deleteCategory()
	{
		// Should use this to get the real value....
		m_categoryEditListBox.getList().translatedText(false);
		// Read with translation off, so the stored name, not the displayed text, reaches the
		// directory service.
		m_strDeletedCategory = m_categoryEditListBox.getValue();
		// Translate upon return....
		m_categoryEditListBox.getList().translatedText(true);

		// A category that is still in use asks for confirmation instead of being deleted outright.
		if ( DirectoryServiceManager.getInstance().isCategoryUsed(m_strDeletedCategory) )
		{
			showPopupMessage(15);
		}
		else
		{
			DirectoryServiceManager.getInstance().deleteCategory(m_strDeletedCategory);

			// If we fall off the bottom, nothing to see, scroll up!
			m_categoryEditListBox.scrollUp();

			updateCategory();
			lockScreen(true);
			// make sure the controls know about it.
			ListSource list = getCategoryList();
			m_categoryEditListBox.getParent().repaint();
			// If have one, set focus on the category list.
			if ( list != null && list.getDataCount() > 0 )
			{
				// bring the focus the list...
				m_categoryEditListBox.requestFocus();
			}
			lockScreen(false);
		}
	}

	private void selectACategory()
	{
		// -1 means no row is selected, and nothing is stored in that case.
		if ( m_categoryEditListBox.getTextIndex() != -1 )
		{
			// Should use this to get the real value....
			m_categoryEditListBox.getList().translatedText(false);
			DirectoryServiceManager.getInstance().setCurrentCategoryStr(m_categoryEditListBox.getValue());
			// Translate upon return....
			m_categoryEditListBox.getList().translatedText(true);
		}
	}

	/**
	 * Clears the pending category addition and deletion state, then defers
	 * to the base class.
	 * 
	 */
	public boolean allowScreenChange(String strNewScreen)
	{
		boolean rc = false;

		// Pending state is cleared even if the base class refuses the screen change.
		m_newCategory = null;
		m_deletedCategoryIndex = -1;
		m_strDeletedCategory = null;

		rc = super.allowScreenChange(strNewScreen);

		return rc;
	}

	/**
	 * This method is called when show Popup Message.
	 * 
	 * @param messageTagConst
	 * 
	 * 
	 */
	private void showPopupMessage(int messageTagConst)
	{
		int nSelection = 0;
		String sMsg = null;
		switch (messageTagConst)
		{
			case 14:
				// Informational only: it has no buttons and closes after the default timeout.
				PopupFrame.getInstance().showModalMessageBox(
					LanguageBuilder.translateTag("CATEGORY_NAME_ENTER_NO"), null,
					PopupFrame.getInstance().getDefaultTimeout());
				break;
			case 15:
				String[] arrBtnNames = new String[2];
				// Get just the text from the tag.
				arrBtnNames[0] = LanguageBuilder.translateTag("NO");
				arrBtnNames[1] = LanguageBuilder.translateTag("YES");
				// Index 0 is NO and index 1 is YES, matching arrBtnNames. Any other result keeps
				// the category.
				nSelection = PopupFrame.getInstance().showModalMessageBox(
					LanguageBuilder.translateTag("CATEGORY_DELETE"), arrBtnNames);
				// On YES, the category's entries are removed first, then the category itself.
				if ( nSelection == 1 )
				{

					// Remove all entries...
					DirectoryServiceManager.getInstance().deleteCategoryEntries(m_strDeletedCategory);
					// Now the category itself
					DirectoryServiceManager.getInstance().deleteCategory(m_strDeletedCategory);

					// this is to force the update for category and entry after the
					// category be deleted.
					m_categoryEditListBox.scrollUp();
					updateCategory();
				}
				break;
		}// end switch

	}

	/**
	 * Reloads the category list and selects the new category, if any.
	 * 
	 */
	private void updateCategory()
	{
		ListSource list = getCategoryList();
		m_categoryEditListBox.setList(list);

		if ( m_newCategory != null )
		{
			m_categoryEditListBox.setText(m_newCategory);
		}

	}

	/**
	 * Get an object list of the editable Categories
	 * 
	 * @return
	 * 
	 * 
	 */
	private ListSource getCategoryList()
	{
		ListSource list = null;
		String categoryItem = null;

		// Returns null when the service has no list, and an empty list when every entry is
		// filtered out.
		ListSource currentList = DirectoryServiceManager.getInstance().getCategoryList();
		if ( currentList != null )
		{
			list = new ListSource();

			for (int i = 0; i < currentList.getDataCount(); i++)
			{
				// Translation is turned off so the raw names can be compared. It is restored on
				// the service list after the loop.
				currentList.translatedText(false);
				categoryItem = (String) currentList.getData(i);
				// Skips the built-in names ALL, GLOBAL, LOCAL and EDIT_CATEGORY, plus the current
				// group names, ignoring case.
				if ( !(categoryItem.equalsIgnoreCase("ALL") || categoryItem
					.equalsIgnoreCase("GLOBAL")
					|| categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance()
						.getCurrentGDSGroupName())
					|| categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance()
						.getCurrentNortelGroupName())
					|| categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance()
						.getCurrentYahooGroupName())
					|| categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance()
						.getCurrentMSNGroupName())
					|| categoryItem.equalsIgnoreCase("LOCAL") || categoryItem
					.equalsIgnoreCase("EDIT_CATEGORY")) )
				{
					String transItem = LanguageBuilder.translateChoice("category", categoryItem);
					// Keeps the raw name as the data and the translated choice as the display
					// text.
					list.addData(categoryItem, transItem);
				}
			}
			currentList.translatedText(true);
			list.translatedText(true);
		}
		return list;
	}

	/**
	 * Keep track when certain controls loose focus.
	 * 
	 * 
	 */
	public void focusLost(FocusEvent e)
	{
		super.focusLost(e);

		Widget w = getWidget(e.getComponent());
		if ( w != null )
		{
			switch (w.getType())
			{
				case 2:
					if ( e.getSource() == m_categoryTextFld )
					{
						// The untrimmed length is tested here. addNewCategory trims the text and
						// ignores a blank entry.
						if ( m_categoryTextFld.getText().length() > 0 )
						{
							String[] strData =
								{ "ADD_CATEGORY" };
							Message msg = null;
							// The add is not done here. It is posted as a message that update
							// receives, because this screen subscribes to (2, 9).
							msg = MessageFactory.getInstance().getMessage(2, 9, strData);
							MessageRegistrar.getInstance().post(msg);

						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * This is the message listener
	 * 
	 * 
	 */
	public void update(Message msg)
	{
		if ( null != msg )
		{
			switch (msg.getIdentifier())
			{
				case 43:
					onButtonPressed(msg);
					break;
				case 9:
					String messageParam = msg.parameterAt(0);
					// Posted by focusLost when the text field is left with text in it.
					if ( messageParam != null && messageParam.equals("ADD_CATEGORY") )
					{
						addNewCategory();
					}
					break;
				default:
					break;
			}
		}

	}

	public void onButtonPressed(Message msg)
	{
		ButtonPressed button = (ButtonPressed) msg.getPayload();

		if ( button != null && button.isValid() )
		{
			// Repeats from a held key are ignored.
			if ( button.isRepeated() )
			{
				return;
			}

			switch (button.getButtonFunction())
			{
				default:
					break;
			}
		}
	}

	
	/**
	 * Shows the on-screen keyboard for the category text field.
	 * 
	 * @param comp
	 *            Edit field that triggered this action
	 * 
	 * 
	 */
	public void showKeyBoard(PTextField comp)
	{
		String help = null;
		KeyboardPanel keyboard = null;
		if ( comp == m_categoryTextFld )
		{
			help = LanguageBuilder.translateTag("CATEGORY_NAME_ENTER_HELP");
			// Input is capped at 255 characters, and the keyboard popup uses a 12000 ms (12 s)
			// timeout.
			m_categoryTextFld.setMaxChar(255);
			keyboard = new KeyboardPanel(m_categoryTextFld, help);
			PopupFrame.getInstance().showPopup(keyboard, null, keyboard.getPreferredSize(), true,
				12000L);
		}
	}

	/**
	 * Display on the help pop-up the help text that corresponds to the control that
	 * has the focused owner.
	 * 
	 */
	public boolean showHelp()
	{
		boolean bRC = false;
		String helpText = null;
		Widget w = getCurrentWidget();
		if ( w != null )
		{
			String helpTag = w.getHelpLanguageTag();
			if ( helpTag != null )
			{
				helpText = LanguageBuilder.translateTag(helpTag);
				if ( helpText != null )
				{
					PLabel label = new PLabel(helpText, 0, 0);
					label.setPreferredNumberLines(7);
					label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()));
					label.setForeground(GUIColor.asConstant("LabelText"));
					showHelpPopup(label);
					bRC = true;
				}
			}
		}
		// Returns false when there is no current widget, no help tag or no translation.
		return bRC;
	}

	/**
	 * List box of the editable categories. Scrolling locks the screen and
	 * repaints the parent.
	 * 
	 */
	public static class CategoryEditListBox extends PListBoxForTransparentBG
	{
		private final EditCategory owner;

		public CategoryEditListBox(EditCategory owner)
		{
			this.owner = owner;
		}


		protected boolean scrollDown()
		{
			boolean bRC = false;
			// The screen is locked around the scroll and the parent repaint, and unlocked after
			// the repaint.
			ScreenManager.getInstance().screenLock(true);
			bRC = super.scrollDown();
			// Repaint the parent.
			if ( getParent() != null )
			{
				getParent().repaint();
			}
			ScreenManager.getInstance().screenLock(false);

			return bRC;
		}

		/**
		 * Moves the selection up one row. At row 0 it stays put and returns false. Without a list
		 * source, the selection is reset to -1. Returns true only when the row changed.
		 */
		protected boolean scrollUp()
		{
			boolean bRC = false;
			ScreenManager.getInstance().screenLock(true);
			if ( m_listSource != null )
			{
				if ( m_selectedIndex > 0 )
				{
					m_selectedIndex--;
					bRC = true;
					updateTopIndex();
				}
			}
			else
			{
				m_selectedIndex = -1;
			}

			// Repaint the parent.
			if ( getParent() != null )
			{
				getParent().repaint();
			}
			ScreenManager.getInstance().screenLock(false);

			return bRC;
		}
	}
}
