/*
 * Binds the named widgets of a directory download screen, starts an address book download from a
 * host name and password, and reports progress in popups. init looks up the widgets first and then
 * links keyboard navigation between them, so updateControls has to run before setPreferredNav. The
 * button's listener calls onDirectoryDownload, which passes this panel to DirectoryServiceManager
 * as the status callback. Both onDownloadStatusChange and the catch path send status codes to
 * showPopupMessage. For 17 it shows a Yes/No box, and Yes posts a message that opens
 * directorymain.
 */
package rallavex.screens.directory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.global.DirectoryDwnldThread;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IDirectoryDownloadStat;
import rallavex.message.Message;
import rallavex.message.MessageException;
import rallavex.message.MessageFactory;
import rallavex.widget.Widget;

/**
 * A panel which implements the Directory Download user interface
 */

public final class DirectoryDownload extends ContentPanel implements IDirectoryDownloadStat {

	private static final boolean DEBUG_OUTPUT = false;

    private static final String DOWNLOAD_INSTUCT = "DirectoryDownloadInstuct";

    private static final String DOWNLOAD_BUTTON = "DirectoryDownloadButton";

    private static final String EDIT_HOSTNAME = "DirectoryDownloadEditHostName";

    private static final String EDIT_PASSWORD = "DirectoryDownloadEditPassword";

    private static final String DIRECTORY_DOWNLOAD_BTN = "DirectoryDownLoadLogoButton";

    private PLabel m_downloadInstuctLable = null;

    private PButton m_directoryDownloadBtn = null;

    private PTextField m_hostNameTxtFld = null;

    private PTextField m_passwordTxtFld = null;

    /**
     * Text appended to the failure popup for case 18. It is written by setFailureReason or by the
     * catch block in onDirectoryDownload, and read only in showPopupMessage.
     */
    private String m_strFailureReason = null;
    /**
     * Constructor.
     */
    public DirectoryDownload() {
    	// Calling init here means the widgets are bound and wired as soon as the panel is built.
    	init();
	}
    
    public void init() {
		super.init();
		// This has to come before setPreferredNav, because that method reads the fields this step
		// fills.
		updateControls();
		setPreferredNav();
		setupHelpTags();
    }

	private void setPreferredNav() {
		//Set preferred navigation for the password text field
		if (m_passwordTxtFld != null) {
			// Down arrow moves from the password field to the download button, and the up arrow
			// below moves back. The null checks cover widgets that were not found.
			m_passwordTxtFld.setPreferredNavigation(KeyEvent.VK_DOWN,
					m_directoryDownloadBtn);
		}
		
		//Set preferred navigation for the download button
		if (m_directoryDownloadBtn != null) {
			m_directoryDownloadBtn.setPreferredNavigation(KeyEvent.VK_UP,
					m_passwordTxtFld);
		}

	}
    
	private void setupHelpTags() {
	}
    
    /**
     * Each widget is looked up by name, and its type is checked before the cast. A missing widget
     * or a wrong type leaves the matching field null.
     */
    private void updateControls() {
    	//update the instruction label
        Widget w = findWidgetVariable(DOWNLOAD_INSTUCT);
        if (w != null) {
        	if (w.getType() == 1) {
        		m_downloadInstuctLable = (PLabel) w.getComponent();
        		m_downloadInstuctLable.setText("Please enter a System Name or IP address to import local directory.");
        	}
        } 
        
        //update the download button
        w = findWidgetVariable(DOWNLOAD_BUTTON);
        if (w != null) {
        	if (w.getType() == 3) {
        		m_directoryDownloadBtn = (PButton) w.getComponent();
        		
        		//Set the focus
        		m_directoryDownloadBtn.setFocusTraversabled(true);
        		
        		// A button press runs onDirectoryDownload, which reads both text fields at that
        		// moment.
        		m_directoryDownloadBtn.addActionListener(new ActionListener() {         			

					public void actionPerformed(ActionEvent e) {
						onDirectoryDownload();
						
					}
        			
        		});        		
        	}
        }
        
        //update the name text field
        w = findWidgetVariable(EDIT_HOSTNAME);
        if (w != null) {
        	if (w.getType() == 2) {
        		m_hostNameTxtFld = (PTextField) w.getComponent();
        	}
        }        
        
        //update the password text field
        w = findWidgetVariable(EDIT_PASSWORD);
        if (w != null) {
        	if (w.getType() == 2) {
        		m_passwordTxtFld = (PTextField) w.getComponent();        		
        	}
        }
        
        // disable the default button
        w = findWidgetVariable(DIRECTORY_DOWNLOAD_BTN);
        if (w != null) {
        	if (w.getType() == 3) {
        		// The widget named DIRECTORY_DOWNLOAD_BTN is disabled, not hidden.
        		w.getComponent().setEnabled(false);
        	}
        }
    }    
    
    /* (non-Javadoc)
	 * @see rallavex.framework.ContentPanel#removeAll()
	 */
	public void removeAll() {
		super.removeAll();
	}
	
	/**
	 * process the download status change event
	 */
	public void onDownloadStatusChange(int status) {
		// A status of -1 is ignored. Any other status goes to showPopupMessage, which acts only on
		// 16, 17 and 18 and does nothing for the rest.
		if (status != -1) {
			showPopupMessage(status);
		}
	}
	
	/**
	 * set failure reason
	 */
	public void setFailureReason (String failureReason) {		
	    m_strFailureReason = failureReason;
	}
	
	private void onDirectoryDownload() {
        String hostName = m_hostNameTxtFld.getText();
        String password = m_passwordTxtFld.getText();
        
		// A null or empty host name returns focus to the field without starting a
		// download.
		if (hostName == null || hostName.length() == 0) {
			m_hostNameTxtFld.requestFocus();
		} else {
			// if there is no password for the system, then initiate it to an
			// empty string
			if (password == null) {
				// A missing password becomes an empty string, so the manager always gets a
				// non-null value.
				password = "";
			}
            try {
            	//call directory manager to download the address book
    			DirectoryServiceManager.getInstance().downLoadAddressBook(hostName, password, this);
    			// The wait popup appears only if downLoadAddressBook returns without throwing.
    			showPopupMessage(16);
			} catch (MessageException msgEx) {
				// The reason is stored before showPopupMessage(18), because that case builds its
				// text from this field.
				m_strFailureReason = msgEx.getMessage();
				showPopupMessage(18);
			}
		}
	}
	
	private void onDisplay () {
		// The category is set to the system name held by the download thread before the message is
		// posted, so directorymain opens on that system's entries.
		DirectoryServiceManager.getInstance().setCurrentCategoryStr(DirectoryDwnldThread.getCurrentSystemName() );
        Message msg = MessageFactory.getInstance().getMessage(8, 39, "directorymain");
        post(msg);
	}

    /**
     * Show a popup message based on the message type
     * @param messageTagConst the defined message type
     */
	public void showPopupMessage(int messageTagConst) {
		// Holds the index of the button chosen in the modal box, matching the order of btnNames.
		int nSelection = 0;
		switch (messageTagConst) {
		case 16:
		case 18:
			PLabel label = null;
			String labelText = null;
			// Only the text differs between the two cases: a wait notice for 16, and the failure
			// reason for 18. Both labels ask for two lines.
			if (messageTagConst == 16) {
				labelText = "Downloading directory.\n Please wait...";
		        label = new PLabel(labelText, 1,
			              0);
		        label.setPreferredNumberLines(2);
			}
			else {				
				labelText = "Download failed.\n";
				labelText += m_strFailureReason;
		        label = new PLabel(labelText, 1,
			              0);
		        label.setPreferredNumberLines(2);
			}
			label.setForeground(GUIColor.asConstant("NoVideoBleed"));
			label.setFont(GUIFont.getFontLarge());
			
	        PImagePanel panel = new PImagePanel("Messagepad_Lg.png");
	        panel.setLayout(new BorderLayout());
	        panel.add(label, BorderLayout.CENTER);
			
	        PopupFrame.getInstance().showPopup(panel, null,
	                panel.getPreferredSize(), false, 0L);
	        
			break;
		case 17:
			// Closes the popup currently shown, such as the wait popup from case 16, before the
			// modal box opens.
			PopupFrame.getInstance().hide(true);
			String messageString = "Download complete.\n Please select Yes to view.";
		    String[] btnNames = { LanguageBuilder.translateTag("YES"),
		                              LanguageBuilder.translateTag("NO") };
		        nSelection = PopupFrame.getInstance().showModalMessageBox(messageString, btnNames);
								
		        // Index 0 is the first entry in btnNames, the translated YES. Any other choice
		        // leaves the screen as it is.
		        if (nSelection == 0) {        	
		            //its yes
		        	this.onDisplay();
		        }
		        	       
			break;
		default:
			break;
		}

	}
	
}
