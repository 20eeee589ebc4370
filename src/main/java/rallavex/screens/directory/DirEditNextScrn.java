/*
 * Second page of editing a directory entry: phone and mobile numbers split into country code, area
 * code and number, plus email and a category combo. init binds the widgets, copies the entry's
 * values in, prefills country codes from the global directory on the first show of a new entry,
 * and then wires arrow-key navigation, which depends on what was filled in. The call keys dial
 * whichever number or address group has focus. Save writes the entry and returns, and leaving any
 * other way copies the fields back into the entry and may prompt to save.
 */
package rallavex.screens.directory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.control.PButton;
import rallavex.control.PComboListBox;
import rallavex.control.PLabel;
import rallavex.control.PTextField;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.global.GlobalDirectory;
import rallavex.message.Message;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.ListSource;
import rallavex.widget.Widget;
import rallavex.widget.WidgetChoiceBox;
import rallavex.widget.WidgetEditBox;

public final class DirEditNextScrn extends DirectoryEditPanel
{
	/**
	 * Set by onSaveButton so the next allowScreenChange neither copies fields again nor prompts;
	 * allowScreenChange clears it.
	 */
	private boolean m_bSaveDone = false;
	private boolean m_bBackButton = false;
	/**
	 * True once init has prefilled the phone country code; setSelected then starts focus on the
	 * area code instead.
	 */
	private boolean m_bCountryCodeSet = false;

	/**
	 * Bound in updateControls; setUpPreferredNavigation uses it without a null check, so the combo
	 * widget must exist.
	 */
	private PComboListBox m_categoryListBox;
	private PLabel m_screenTitle2 = null;

	/**
	 * Order matters: widgets must be bound before they are filled, and navigation is set last
	 * because it depends on whether the mobile country code ended up empty.
	 */
	public void init()
	{
		doSubscribe();
		updateControls();
		setCurrentEntryOnScreen();
		if ( !ms_bEditItem && ms_bfirstTime )
		{
			String countryCode = "";
			// Service 1 is cast to GlobalDirectory, so any other service type there throws
			// ClassCastException; with no service the country code stays empty.
			DirectoryService ds = DirectoryServiceManager.getInstance().getService( 1 );
			if ( ds != null )
			{
				countryCode = ( (GlobalDirectory)ds ).getCountryCode();
			}
			if ( m_phoneCC != null )
			{
				m_phoneCC.setText( countryCode );
				m_phoneCC.repaint();
				// Raised only when the phone field received the code.
				m_bCountryCodeSet = true;
			}
			if ( m_mobileCC != null )
			{
				m_mobileCC.setText( countryCode );
				m_mobileCC.repaint();
			}
			// Cleared so later init calls skip the prefill and leave typed codes alone.
			ms_bfirstTime = false;
		}
		setUpPreferredNavigation();
		ms_bGotoNextEditScreen = false;
	}

	public void removeAll()
	{
		doUnsubscribe();
		super.removeAll();
	}

	/**
	 * Places the title, save and logo controls at fixed coordinates per screen format, e.g. format
	 * 1 puts save at (80, 500); formats not listed leave them where they are. The base class then
	 * lays out comp with the original arguments.
	 */
	protected void updateCompPostionSize( Component comp, Point point, Dimension dim )
	{
		Point locTitleLabel = null;
		Point locSaveButton = null;
		Point locLogoButton = null;

		switch ( ScreenSetting.getCurrentScreenFormat() )
		{
			case 0:
				locSaveButton = new Point( 100, 420 );
				locTitleLabel = new Point( 110, 15 );
				locLogoButton = new Point( 50, 10 );
				break;

			case 1:
				locLogoButton = new Point( 48, 6 );
				locSaveButton = new Point( 80, 500 );
				locTitleLabel = new Point( 103, 12 );
				break;

			case 4:
				locTitleLabel = new Point( 190, 50 );
				locLogoButton = new Point( 69, 8 );
				locSaveButton = new Point( 120, 670 );
				break;

			case 6:
				locTitleLabel = new Point( 210, 30 );
				locLogoButton = new Point( 88, 8 );
				locSaveButton = new Point( 160, 600 );
				break;

			default:
				break;
		}

		if ( m_screenTitle2 != null && locTitleLabel != null )
		{
			m_screenTitle2.setLocation( locTitleLabel );
		}

		if ( m_saveButton != null && locSaveButton != null )
		{
			m_saveButton.setLocation( locSaveButton );
		}

		if ( m_logoButton != null && locLogoButton != null )
		{
			m_logoButton.setLocation( locLogoButton );
		}

		super.updateCompPostionSize( comp, point, dim );
	}

	/**
	 * Ignores the index and always reports success; focus goes to the phone area code when the
	 * country code was prefilled, otherwise to the phone country code.
	 */
	public boolean setSelected( int nSelectedIndex )
	{
		if ( m_bCountryCodeSet )
		{
			if ( m_phoneAC != null )
			{
				m_phoneAC.requestFocus();
			}
		}
		else
		{
			if ( m_phoneCC != null )
			{
				m_phoneCC.requestFocus();
			}
		}
		return true;
	}

	/**
	 * Down from either phone code field goes to the mobile country code while it is empty,
	 * otherwise straight to the mobile area code, e.g. after init prefilled it. A null mobile
	 * country field also takes the second path. Left, Right and Up link the category combo, save
	 * and previous buttons; m_prevButton must be bound.
	 */
	private void setUpPreferredNavigation()
	{
		if ( m_mobileCC != null && m_mobileCC.getText().equals( "" ) )
		{
			if ( m_phoneCC != null && m_phoneAC != null )
			{
				m_phoneCC.setPreferredNavigation( KeyEvent.VK_DOWN, m_mobileCC );
				m_phoneAC.setPreferredNavigation( KeyEvent.VK_DOWN, m_mobileCC );
			}
		}
		else
		{
			if ( m_phoneCC != null && m_phoneAC != null )
			{
				m_phoneCC.setPreferredNavigation( KeyEvent.VK_DOWN, m_mobileAC );
				m_phoneAC.setPreferredNavigation( KeyEvent.VK_DOWN, m_mobileAC );
			}
		}
		m_categoryListBox.setPreferredNavigation( KeyEvent.VK_RIGHT, m_prevButton );
		if ( m_saveButton != null )
		{
			m_saveButton.setPreferredNavigation( KeyEvent.VK_RIGHT, m_prevButton );
			m_prevButton.setPreferredNavigation( KeyEvent.VK_LEFT, m_saveButton );
		}
		m_prevButton.setPreferredNavigation( KeyEvent.VK_UP, m_categoryListBox );
	}

	/**
	 * Calls the base first, then binds each widget found by name whose type matches the cast used:
	 * 1 for labels, 2 for text fields, 3 for buttons, 5 for the combo. A widget that is missing or
	 * of another type is skipped and its field keeps its previous value.
	 */
	protected void updateControls()
	{
		Color colorHelpText =  GUIColor.asConstant( "LabelText" );

		PLabel category = null;
		PComboListBox categoryBox = null;

		super.updateControls();

		Widget w = findWidgetVariable( "DirectoryServicePrev" );
		if ( w != null && w.getType() == 3 )
		{
			m_prevButton = (PButton)w.getComponent();
		}

		w = findWidgetVariable( "DirectoryServiceUserName" );
		if ( w != null && w.getType() == 1 )
		{
			m_userNameInfoLabel = (PLabel)w.getComponent();
			// The user name is shown only when an entry is loaded; otherwise the label keeps its
			// existing text.
			if ( ms_localEntry != null )
			{
				m_userNameInfoLabel.setText( ms_localEntry.getName() );
				m_userNameInfoLabel.setForeground( GUIColor.asConstant( "TitleText" ) );
				m_userNameInfoLabel.setFont( GUIFont.getFontTitle() );
			}
		}

		w = findWidgetVariable ( "DirectoryServicePhoneCCInfo" );
		if ( w != null && w.getType() == 1 )
		{
			m_phoneCCLabel = (PLabel)w.getComponent();
			m_phoneCCLabel.setForeground( colorHelpText );
			// Help labels are made non-focusable so arrow navigation passes over them.
			m_phoneCCLabel.setFocusTraversabled( false );
		}

		w = findWidgetVariable ( "DirectoryServicePhoneACInfo" );
		if ( w != null && w.getType() == 1 )
		{
			m_phoneACLabel = (PLabel)w.getComponent();
			m_phoneACLabel.setForeground( colorHelpText );
			m_phoneACLabel.setFocusTraversabled( false );
		}

		w = findWidgetVariable ( "DirectoryServicePhoneNUMInfo" );
		if ( w != null && w.getType() == 1 )
		{
			m_phoneNumLabel = (PLabel)w.getComponent();
			m_phoneNumLabel.setForeground( colorHelpText );
			m_phoneNumLabel.setFocusTraversabled( false );
		}

		w = findWidgetVariable ( "DirectoryServiceMobileCCInfo" );
		if ( w != null && w.getType() == 1 )
		{
			m_mobileCCLabel = (PLabel)w.getComponent();
			m_mobileCCLabel.setForeground( colorHelpText );
			m_mobileCCLabel.setFocusTraversabled( false );
		}

		w = findWidgetVariable ( "DirectoryServiceMobileACInfo" );
		if ( w != null && w.getType() == 1 )
		{
			m_mobileACLabel = (PLabel)w.getComponent();
			m_mobileACLabel.setForeground( colorHelpText );
			m_mobileACLabel.setFocusTraversabled( false );
		}

		w = findWidgetVariable ( "DirectoryServiceMobileNUMInfo" );
		if ( w != null && w.getType() == 1 )
		{
			m_mobileNumLabel = (PLabel)w.getComponent();
			m_mobileNumLabel.setForeground( colorHelpText );
			m_mobileNumLabel.setFocusTraversabled( false );
		}

		w = findWidgetVariable ( "DirectoryServiceEditPhoneCC" );
		if ( w != null && w.getType() == 2 )
		{
			m_phoneCC = (PTextField)w.getComponent();
			// Only the code fields get this panel as key listener; the two number fields do not.
			m_phoneCC.addKeyListener( this );
			m_phoneCC.autoAddPeriod( false );
		}

		w = findWidgetVariable ( "DirectoryServiceEditPhoneAC" );
		if ( w != null && w.getType() == 2 )
		{
			m_phoneAC = (PTextField)w.getComponent();
			m_phoneAC.addKeyListener( this );
			m_phoneAC.autoAddPeriod( false );
		}

		w = findWidgetVariable ( "DirectoryServiceEditPhoneNumber" );
		if ( w != null && w.getType() == 2 )
		{
			m_phoneNumber = (PTextField)w.getComponent();
			m_phoneNumber.autoAddPeriod( false );
		}

		w = findWidgetVariable ( "DirectoryServiceEditMobileCC" );
		if ( w != null && w.getType() == 2 )
		{
			m_mobileCC = (PTextField)w.getComponent();
			m_mobileCC.addKeyListener( this );
			m_mobileCC.autoAddPeriod( false );
		}

		w = findWidgetVariable ( "DirectoryServiceEditMobileAC" );
		if ( w != null && w.getType() == 2 )
		{
			m_mobileAC = (PTextField)w.getComponent();
			m_mobileAC.addKeyListener( this );
			m_mobileAC.autoAddPeriod( false );
		}

		w = findWidgetVariable ( "DirectoryServiceEditMobileNumber" );
		if ( w != null && w.getType() == 2 )
		{
			m_mobileNumber = (PTextField)w.getComponent();
			m_mobileNumber.autoAddPeriod( false );
		}

		w = findWidgetVariable ( "DirectoryServiceEditEMail" );
		if ( w != null && w.getType() == 2 )
		{
			( (WidgetEditBox)w ).setKeyboardLanguageTag("ENTRY_EMAIL_HELP");
		}

		w = findWidgetVariable ( "DirectoryServiceCategory" );
		if ( w != null && w.getType() == 1 )
		{
			category = (PLabel)w.getComponent();
			category.setFocusTraversabled( false );
		}

		w = findWidgetVariable( "DirectoryServiceComboCategory" );
		if ( w != null && w.getType() == 5 )
		{
			m_categoryListBox = (PComboListBox)w.getComponent();
			// Category changes are routed to onSelectCategory, which does nothing in this class.
			m_categoryListBox.addActionListener ( new ActionListener()
			{
				public void actionPerformed ( ActionEvent e )
				{
					onSelectCategory( e );
				}
			} );
			
		}

		w = findWidgetVariable( DIR_SERVICE_EDIT_SCRN_LOGO_BUTTON );
		if ( w != null && w.getType() == 3 )
		{
			w.getComponent().setEnabled( false );
		}

		// Edit screen title
		w = findWidgetVariable( "DirectoryServiceTitle" );
		if( w != null && w.getType() == 1 )
		{
			m_screenTitle2 = (PLabel) w.getComponent();
		}
	}

	public void onSelectCategory( ActionEvent e )
	{
	
	}

	/**
	 * Rebuilds the combo from the manager's category list, leaving out ALL, GLOBAL, EDIT_CATEGORY
	 * and the current group name of each service, all compared case-insensitively against the
	 * untranslated text. Each kept item pairs its raw name with its translated text. The combo
	 * text is then set from the entry, so ms_localEntry must be non-null here.
	 */
	public void setCategoryList()
	{
		ListSource currentList = null;
		String item = null;
		Widget w = findWidgetVariable( "DirectoryServiceComboCategory" );
		if ( w != null && w.getType() == 5 )
		{
			WidgetChoiceBox edit = (WidgetChoiceBox)w;
			PComboListBox comp = (PComboListBox)w.getComponent();
			currentList = DirectoryServiceManager.getInstance().getCategoryList();
			if ( currentList != null )
			{
				ListSource list = new ListSource();
				String category = null;
				for ( int i = 0; i < currentList.getDataCount(); i++ )
				{
					// Switched to raw text on every pass because a kept item switches the shared
					// list back to translated text below.
					currentList.translatedText( false );
					item = (String)currentList.getData( i );
					if ( !item.equalsIgnoreCase( "ALL" ) && !item.equalsIgnoreCase( "GLOBAL" ) &&
						!item.equalsIgnoreCase( DirectoryServiceManager.getInstance().getCurrentGDSGroupName() ) &&
						!item.equalsIgnoreCase( DirectoryServiceManager.getInstance().getCurrentNortelGroupName() ) &&
						!item.equalsIgnoreCase( DirectoryServiceManager.getInstance().getCurrentYahooGroupName() ) &&
						!item.equalsIgnoreCase( DirectoryServiceManager.getInstance().getCurrentMicrosoftLCSGroupName() ) &&
						!item.equalsIgnoreCase( DirectoryServiceManager.getInstance().getCurrentMSNGroupName() ) &&
						!item.equalsIgnoreCase( "EDIT_CATEGORY" ) )
					{
						currentList.translatedText( true );
						category = (String)currentList.getData( i );
						list.addData( item, category );
					}
				}
				// Restores translated mode even when the last item was filtered out and the list
				// was left raw.
				currentList.translatedText( true );
				list.translatedText( true );
				comp.setListDataSource( list );
				// A new entry with no category shows the manager's current category string.
				if ( !ms_bEditItem && ms_localEntry.getCategory().length() <= 0 )
				{
					comp.setText(
						DirectoryServiceManager.getInstance().getCurrentCategoryStr() );
				}
				else
				{
					if ( ms_localEntry.getCategory().equalsIgnoreCase( "LOCAL" ) ||
						ms_localEntry.getCategory().equalsIgnoreCase( "RALLAVEX_TEST" ) )
					{
						// LOCAL and RALLAVEX_TEST are shown through a language tag, e.g. "local"
						// becomes "CATEGORY_LOCAL" before translation.
						String tag = "CATEGORY_" + ms_localEntry.getCategory().toUpperCase();
						tag = LanguageBuilder.translateTag( tag );
						comp.setText( tag );
					}
					else
					{
						// Any other category is shown as stored, without translation.
						comp.setText( ms_localEntry.getCategory() );
					}
				}
			}
		}
	}

	/**
	 * Button functions 7 and 30 share one path. A lost entry is first reloaded by its backup name,
	 * which is then cleared. The focused widget picks what to dial: any of the three phone fields,
	 * any of the three mobile fields, or email only when SIP dialing is allowed; focus elsewhere
	 * dials nothing.
	 */
	public void onButtonPressed( Message msg )
	{
		int selectedItem = -1;

		ButtonPressed button = (ButtonPressed)msg.getPayload();

		switch ( button.getButtonFunction() )
		{
			case 7:
			case 30:
				// ms_backupEntryName must be non-null whenever ms_localEntry is null, as its
				// length is read.
				if ( ms_localEntry == null && ms_backupEntryName.length() > 0 )
				{
					ms_localEntry = DirectoryServiceManager.getInstance().getLocalEntry( ms_backupEntryName );
					ms_backupEntryName = "";
				}
				if ( ms_localEntry != null )
				{
					DirectoryServiceManager.getInstance().setCurrentEntryName( ms_localEntry.getName() );
					Widget w = getCurrentWidget();
					if ( w == findWidgetVariable( "DirectoryServiceEditPhoneCC" ) ||
						w == findWidgetVariable( "DirectoryServiceEditPhoneAC" ) ||
						w == findWidgetVariable( "DirectoryServiceEditPhoneNumber" ) )
					{
						// Fields are copied into the entry first so the dial uses the typed
						// values.
						updateEntryValues();
						// Dials only when a number is present and the normalization check does not
						// report it equal to the country code.
						if( ms_localEntry.getPhoneNumber() != null &&
							ms_localEntry.getPhoneNumber().length() > 0 &&
							!NumberNormalizationClass.getInstance().isNumEqualsCountryCode(
								ms_localEntry.getPhoneCountryCode() , ms_localEntry.getPhoneNumber())  )
						{
							ms_bCallPressed = true; 
							ms_bFromNextEditScreen = true;
							DirectoryDialing.getInstance().dialItem( ms_localEntry,
								1, "PHONE" );
						}
					}
					else if ( w == findWidgetVariable( "DirectoryServiceEditMobileCC" ) ||
						w == findWidgetVariable( "DirectoryServiceEditMobileAC" ) ||
						w == findWidgetVariable( "DirectoryServiceEditMobileNumber" ) )
					{
						updateEntryValues();
						if ( ms_localEntry.getMobileNumber() != null &&
							ms_localEntry.getMobileNumber().length() > 0 &&
							!NumberNormalizationClass.getInstance().isNumEqualsCountryCode(
								ms_localEntry.getMobileCountryCode() , ms_localEntry.getMobileNumber())  )
						{
							ms_bCallPressed = true; 
							ms_bFromNextEditScreen = true;
							DirectoryDialing.getInstance().dialItem( ms_localEntry,
								1, "MOBILE" );
						}
					}
					else if ( w == findWidgetVariable( "DirectoryServiceEditEMail" ) )
					{
						if ( SystemSetting.canDialSIP() )
						{
							updateEntryValues();
							if ( ms_localEntry.getEmail().length() > 0 )
							{
								ms_bCallPressed = true; 
								ms_bFromNextEditScreen = true;
								DirectoryDialing.getInstance().dialItem( ms_localEntry,
									1, "EMAIL" );
							}
						}
					}
				}	
				break;
		}
	}

	/**
	 * Raises the same two flags as the call key path before the base class handles the call.
	 */
	public void onCallButton( ActionEvent e )
	{
		ms_bCallPressed = true;
		ms_bFromNextEditScreen = true;
		super.onCallButton( e );
	}

	/**
	 * Marks the save first, copies the fields into the current entry if there is one, calls
	 * updateLocalABKFile, then resets and returns to the origination screen.
	 */
	public void onSaveButton( ActionEvent e )
	{
		Message msg = null;
		m_bSaveDone = true;
		if ( getCurrentEntry() != null )
		{
			DirectoryServiceManager.getInstance().setCurrentEntryName(
				getCurrentEntry().getName() );
			updateEntryValues();
		}
		updateLocalABKFile();
		reset();
		goToOriginationScreen();

	}

	/**
	 * Never blocks a change. ms_bFromNextEditScreen is true only when heading to
	 * directoryserviceeditscrn1 or back. Unless a save just happened, fields are copied into the
	 * entry, and a save prompt is shown for any other destination. Both local flags are cleared
	 * afterwards.
	 */
	public boolean allowScreenChange( String strNewScreen )
	{
		if ( strNewScreen.equals( "directoryserviceeditscrn1" ) || strNewScreen.equals( "back" ) )
		{
			ms_bFromNextEditScreen = true;
		}
		else
		{
			ms_bFromNextEditScreen = false;
		}
		if( !m_bSaveDone )
		{
			updateEntryValues();
			if ( !( strNewScreen.equals( "directoryserviceeditscrn1" ) || strNewScreen.equals("back") ) )
			{
				promptToSave();
			}
		}
		m_bBackButton = false;
		m_bSaveDone = false;
		return true;
	}

	/**
	 * Does nothing when there is no current entry, leaving the fields as they were. The check uses
	 * getCurrentEntry but the values are read from ms_localEntry, and setCategoryList runs last to
	 * fill the combo.
	 */
	private void setCurrentEntryOnScreen()
	{
		PTextField comp = null;
		if ( getCurrentEntry() != null )
		{
			Widget w = findWidgetVariable( "DirectoryServiceEditPhoneCC" );
			if ( w != null && w.getType() == 2 )
			{
				comp = (PTextField)w.getComponent();
				comp.setText( ms_localEntry.getPhoneCountryCode() );
			}
			w = findWidgetVariable( "DirectoryServiceEditPhoneAC" );
			if ( w != null && w.getType() == 2 )
			{
				comp = (PTextField)w.getComponent();
				comp.setText( ms_localEntry.getPhoneAreaCode() );
			}
			w = findWidgetVariable( "DirectoryServiceEditPhoneNumber" );		
			if ( w != null && w.getType() == 2 )
			{
				comp = (PTextField)w.getComponent();
				comp.setText( ms_localEntry.getPhoneNumber() );
			}
			w = findWidgetVariable( "DirectoryServiceEditMobileCC" );
			if ( w != null && w.getType() == 2 )
			{
				comp = (PTextField)w.getComponent();
				comp.setText( ms_localEntry.getMobileCountryCode() );
			}
			w = findWidgetVariable( "DirectoryServiceEditMobileAC" );
			if ( w != null && w.getType() == 2 )
			{
				comp = (PTextField)w.getComponent();
				comp.setText( ms_localEntry.getMobileAreaCode() );
			}
			w = findWidgetVariable( "DirectoryServiceEditMobileNumber" );
			if ( w != null && w.getType() == 2 )
			{
				comp = (PTextField)w.getComponent();
				comp.setText( ms_localEntry.getMobileNumber() );
			}
			w = findWidgetVariable( "DirectoryServiceEditEMail" );		
			if ( w != null && w.getType() == 2 )
			{
				comp = (PTextField)w.getComponent();
				comp.setText( ms_localEntry.getEmail() );
			}

			PLabel categoryLabel = null;
			w = findWidgetVariable ( "DirectoryServiceCategory" );
			if ( w != null && w.getType() == 1 )
			{
				categoryLabel = (PLabel)w.getComponent();
				categoryLabel.setFocusTraversabled( false );
			}
			setCategoryList();
		}
	}
}
