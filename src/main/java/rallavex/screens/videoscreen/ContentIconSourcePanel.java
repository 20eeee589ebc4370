/*
 * Builds a popup that shows the shared source slots as a row of icon buttons, with number buttons
 * below and a name label, and handles remote keys while it is open. The constructor takes the slot
 * count and the last selection from ContentIconSourceManager and lays out one column per slot. The
 * static showContentSourceIconPopup places the panel near the bottom of the content panel and
 * focuses the selected icon. Arrow keys move a wrapping selection and change only the label.
 * Clicking an icon, or typing a digit 1 to 5, runs processSourceIcons, which has the manager act
 * on the slot, rescans the sources and refreshes visibility.
 */
package rallavex.screens.videoscreen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.ScreenSetting;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PPopupWindow;
import rallavex.control.PopupFrame;
import rallavex.interfaces.IWeathermanManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.screens.ScreenManager;
import rallavex.util.trace.Trace;

public class ContentIconSourcePanel extends PImagePanel implements IMessageListener {
	private static final boolean DEBUG_OUTPUT     =  false;
	
	/**
	 * Maximum number of display lines
	 */
	private static final int MAX_NUMBER_LINES = 1;
	private static final int MAX_NUMBER_SOURCES = 5;
	
	private static CameraManager ms_cameraMgr = CameraManager.getInstance();
	private static ContentDirector ms_contentDir = ContentDirector.getInstance();
	private static ContentIconSourceManager ms_sourceMgr = ContentIconSourceManager.getInstance();
	
	/**
	 * Set in setupIconsAndText to the panel built most recently; the shared icon listener sends
	 * every click there, so it must be set before any icon fires.
	 */
	private static ContentIconSourcePanel ms_activePanel = null;
	
	/**
	 * One listener serves all panels and all slots; it acts on the active panel's own selection,
	 * not on the button that fired.
	 */
	private static final ActionListener ms_iconListener = new ActionListener() {
	
	    public void actionPerformed(ActionEvent event) {
	
			ms_activePanel.onButtonPressedSelect();
		}
	};
	
	private final static String BACKGROUND_STR  = "SourceIconBG.png";
	
	private PLabel m_nameLabel = null;
	
	/**
	 * Slot highlighted in this panel, 1-based. Arrow keys change it without telling the manager,
	 * while processSourceIcons writes it back to the manager.
	 */
	private int m_selectedIndex = 1;
	
	/**
	 * Copy of the manager's count taken at construction; later rescans do not update it.
	 */
	private int m_numOfSources = MAX_NUMBER_SOURCES;
	

	public ContentIconSourcePanel() {
		super(BACKGROUND_STR);
		
		m_numOfSources = ms_sourceMgr.getNumOfSources();
		
		m_selectedIndex = ms_sourceMgr.getSelectedSourceIndex();
		
		// A stored selection beyond the current count, such as slot 5 when only 3 sources exist,
		// falls back to slot 1, so the label names a slot that is shown.
		if (m_selectedIndex > m_numOfSources) {
			
			m_selectedIndex = 1;
		}
		
		setFont(GUIFont.getFontLarge());
		
		setLayout(null);
		setEnabled(true);

		setupIconsAndText();
		
		setBackground(GUIColor.asConstant("VideoBleed"));

		setVisible(true);
	}
    
    private void setupIconsAndText() {

    	SourceSelectionData sourceData = null;
        PButton source;
        PButton num;
        int LabelY = 0;
        int NumY = 0;
    	
		// Vertical positions depend on the screen format; formats not listed leave both values at
		// 0.
		switch (ScreenSetting.getCurrentScreenFormat()) {

		case 0:
		case 1:
		case 7:
		case 8:
			LabelY = 160;
			NumY = 115; 
			break;
		case 3:
			LabelY = 160;
			NumY = 25; 
			break;
		case 4:
		case 6:
		case 9:
			LabelY = 230;
			NumY = 180; 
			break;		
		}

		ms_activePanel = this;
		
		// The buttons belong to the manager's shared slot objects, so each panel adds the same
		// button instances.
		for (int i=1;i<=m_numOfSources;++i) {
			
			sourceData = ms_sourceMgr.getSource(i);
			
			add(sourceData.getNumButton());
			
			add(sourceData.getIconButton());
			
			sourceData.getIconButton().addActionListener(ms_iconListener);
		}	
		
		sourceData = ms_sourceMgr.getSource(1);
		
		// Row width assumes every icon is as wide as slot 1's: each adds its width plus a 20 pixel
		// gap, and the trailing gap is taken off. Example: 100 pixel icons and 3 sources give
		// 3*120-20 = 340.
		int width =(sourceData.getIconButton().getPreferredSize().width + 20)*m_numOfSources-20;
		
		Dimension dimParent = ScreenSetting.getFullScreenSize();

		int screenWidth = dimParent.width;

		int xStart = 0;
		
		// Centres the row, then shifts it left by 50 or 100 pixels for some formats. Example:
		// screen width 1280 and row width 340 give (1280-340)/2-50 = 420 for format 0.
		switch (ScreenSetting.getCurrentScreenFormat()) {

		case 0:
		case 1:
		case 7:
		case 8:
			
			xStart =  (screenWidth-width)/2-50;
			
			break;
		
		case 3:
			
			xStart =  (screenWidth-width)/2-100;
			break;
		case 4:
			
		case 6:
			
		case 9:
			
			xStart =  (screenWidth-width)/2;
			break;	
			
		default:
			xStart =  (screenWidth-width)/2;
			break;
		
		}
		
		source = null;
		num    = null;
		
		int x = xStart + 1;
		
		for (int i=1;i<=m_numOfSources;++i) {
			
			sourceData = ms_sourceMgr.getSource(i);

			source = sourceData.getIconButton();
			num    = sourceData.getNumButton();
			
			source.enable(true);
			source.setEnabled(true);
			
			// Icons sit at a fixed y of 25, with their number button in the same column at NumY. x
			// advances by icon width plus 20, which matches the width formula above.
			int y = 25;		
			source.setLocation( x, y );
			source.setSize(source.getPreferredSize());

			num.enable(true);
			num.setEnabled(true);
			
			num.setLocation( x, NumY );
			num.setSize(num.getPreferredSize());
			
			x += source.getPreferredSize().width + 20;
			
			// Only icons take part in focus traversal, so focus moves from icon to icon and never
			// lands on a number button.
			source.setFocusTraversabled(true);
			num.setFocusTraversabled(false);

			source.enable(true);
		}
	    
		//Construct the name Label and add it
		m_nameLabel = new PLabel("");
		
		m_nameLabel.setFont(GUIFont.getFont(20, Font.BOLD));
		
		m_nameLabel.useSkinBackground("CamSelBG", (Color) null);
		
		m_nameLabel.setAlignment(1);
		
		m_nameLabel.setPreferredNumberLines(MAX_NUMBER_LINES);
		
		m_nameLabel.setForeground(Color.black);	
		
		m_nameLabel.setPosition(0);
		
		m_nameLabel.setDoNotRepaintParent(false);	
		
		add(m_nameLabel);
		
		// The label spans the whole icon row from xStart and first shows the name of the selected
		// slot.
		m_nameLabel.setLocation( xStart, LabelY);
		
		m_nameLabel.setSize(width, m_nameLabel.getPreferredSize().height);
		
		m_nameLabel.setText(ms_sourceMgr.getSource(m_selectedIndex).getName());
		
    }
    
    /**
     * After removing the child components, posts a message from MessageFactory with the parameter
     * camera through the registrar.
     */
    public void removeAll() {
    	
    	super.removeAll();
    	
    	Message msg = MessageFactory.getInstance().getMessage(1, 81, "camera" );
		MessageRegistrar.getInstance().post(msg);		
    }
    
    public void update(Graphics g) {

    	super.update(g);
    }
    
    public void requestFocus() {
  
    	SourceSelectionData data = ms_sourceMgr.getSource(m_selectedIndex);
    	PButton sourceIcon = data.getIconButton();
    	sourceIcon.requestFocus();
    }
    
	/**
	 * Update - message handler
	 * 
	 * @param msg the received message
	 */
	public void update(Message msg) {
		if (msg == null) {
			Trace.traceDebug(this, "ContentIconSourcePanel:  update : msg = null.");
			return;
		}
		
		// A message without a ButtonPressed payload is traced and dropped; only messages matching
		// 9 and 43 reach onButtonPress.
		String[] para = msg.getParameters();
		ButtonPressed button = (ButtonPressed) msg.getPayload();
		if (button == null) {
			Trace.traceDebug(this, "ContentIconSourcePanel: update: msg.getPayload() failed to return a valid ButtonPressed object.");
			return;
		}

		if (msg.isMatch(9, 43)) {
			// this means a button Pressed
			onButtonPress(button, para);
		}
		
	}

	
	/**
	 * Repeated presses are ignored. Function 0 does nothing, 3 and 4 go to the left and right
	 * handlers, and 43 closes the popup and then handles the typed character. Any other function
	 * only closes the popup.
	 */
	protected void onButtonPress(ButtonPressed button, String[] para) {

		if (button.isRepeated()) {
			return; // ignore repeat keys
		}
		if (button != null && button.isValid()) {
			switch(button.getButtonFunction()) {

			case 0:
				// do nothing
				break;
			case 3:
				onButtonPressedLeftArrowKey();
				break;
			case 4:
				onButtonPressedRightArrowKey();
				break;
			case 43:
				done();
				onButtonPressedAsciikey(button, para);
				break;
			default:
				done();
				break;
			}
		}

	}

	protected void done() {
		// close the popup
		PopupFrame.getInstance().hide(true);
	}
	
		
	/**
	 * Acts on the panel's own selection, checked against the manager's current count, so a
	 * selection left over after the count shrank is ignored.
	 */
	private void onButtonPressedSelect() {
		
		int index = 0;
		
		index = m_selectedIndex;
		
		if ((index >= 1)&&(index <= ms_sourceMgr.getNumOfSources())) {
			
			processSourceIcons(index);
		}
	}
	
	private void onButtonPressedArrowKey() {
		
		int index = 0;
		PButton icon;
		
		for (index=1; index<=ms_sourceMgr.getNumOfSources(); index++) {
			
			icon = ms_sourceMgr.getSource(index).getIconButton();
			
			if (icon.hasFocus() == true) {
				
				break;
			}
		}
		
		if ((index >= 1)&&(index <= ms_sourceMgr.getNumOfSources())) {
			
			SourceSelectionData data = ms_sourceMgr.getSource(index);
			m_nameLabel.setVisible(false);
			m_nameLabel.setText(data.getName());
			m_nameLabel.setVisible(true);
		}
	}
	
	/**
	 * Moves the selection one slot right and wraps from the last counted slot to 1; with 3
	 * sources, 3 becomes 1. Focus and the manager's stored selection are left unchanged.
	 */
	private void onButtonPressedRightArrowKey() {
		
		int index = 0;
		
		if (m_selectedIndex == ms_sourceMgr.getNumOfSources()) {
			
			index = 1;
			
			SourceSelectionData data = ms_sourceMgr.getSource(index);
			m_nameLabel.setVisible(false);
			m_nameLabel.setText(data.getName());
			m_nameLabel.setVisible(true);
		} else {
			
			index = m_selectedIndex + 1;
			
			SourceSelectionData data = ms_sourceMgr.getSource(index);
			m_nameLabel.setVisible(false);
			m_nameLabel.setText(data.getName());
			m_nameLabel.setVisible(true);
		}
		
		m_selectedIndex = index;
	}
	
	/**
	 * Mirror of the right-arrow handler: slot 1 wraps to the manager's current count, so with
	 * three sources 1 becomes 3.
	 */
	private void onButtonPressedLeftArrowKey() {
		
		int index = 0;
		if (m_selectedIndex == 1) {
			
			index = ms_sourceMgr.getNumOfSources();
			
			SourceSelectionData data = ms_sourceMgr.getSource(index);
			m_nameLabel.setVisible(false);
			m_nameLabel.setText(data.getName());
			m_nameLabel.setVisible(true);
			
		} else {
			
			index = m_selectedIndex - 1;
			
			SourceSelectionData data = ms_sourceMgr.getSource(index);
			m_nameLabel.setVisible(false);
			m_nameLabel.setText(data.getName());
			m_nameLabel.setVisible(true);
		}
		
		m_selectedIndex = index;
	}

	
	private void onButtonPressedAsciikey(ButtonPressed button, String[] para) {
		// Only the first byte of the first parameter counts; subtracting '0' turns a digit into
		// its number, so typing 2 selects slot 2.
		byte[] bytes = para[0].getBytes();
		if(bytes[0] >= '0' && bytes[0] <= '9') {
			processAsciiKey(bytes[0] - '0', button);
		} 
	}
	
	private void processAsciiKey(int key, ButtonPressed button) {
		// A 0, and any digit above MAX_NUMBER_SOURCES, is ignored.
		if ((key > 0)&&(key <= MAX_NUMBER_SOURCES )) {
			processSourceIcons(key);
		}
	}
	
	/**
	 * Returns false only for keys outside 1 to 5; every valid key returns true, even when the slot
	 * data is null.
	 */
	private boolean processSourceIcons(int key) {
		boolean handled= true;
		
		switch (key){
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:	
		{
			SourceSelectionData data = ms_sourceMgr.getSource(key);
			
			IWeathermanManager iWeathermanManager = (IWeathermanManager) InterfaceStore.getInstance().get("IWeathermanManager");

			// Weatherman is turned off when it is on and the slot's camera index differs from its
			// background source; non-camera slots give -1 through getCameraSourceIndex.
			if (iWeathermanManager.isWeathermanEnabled() && ms_sourceMgr.getCameraSourceIndex(key) != iWeathermanManager.getWeathermanBGSource()) {
				iWeathermanManager.DisableWeatherman();
			}

			if (data != null) {
				
				data.getIconButton().requestFocus();
				
				ms_sourceMgr.onProcessSelectSource(key);

				ms_sourceMgr.setSelectedSourceIndex(key);
				m_selectedIndex = ms_sourceMgr.getSelectedSourceIndex();
				
				// Clamps against this panel's count from construction, not the manager's, so a
				// slot beyond it falls back to 1.
				if (m_selectedIndex > m_numOfSources) {
					
					m_selectedIndex = 1;
				}
				
				// The label takes the name read before the rescan below, so it still shows the
				// name the slot had before this selection changed its running state.
				m_nameLabel.setVisible(false);
				m_nameLabel.setText(data.getName());
				m_nameLabel.setVisible(true);
				
				// Rescans after acting so the slots reflect which source now runs; if availability
				// changed, sources can move to other slots.
				ms_sourceMgr.updateNearSourceIcons();
				
				ms_sourceMgr.updateSourceIconVisibility();
			}
		}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

    /**
     * Builds a new panel on each call, which also makes it the target of the shared icon listener,
     * and registers it to receive all remote control messages.
     */
    public static void showContentSourceIconPopup() {
        
    	// build the source selection panel
    	ContentIconSourcePanel panel = new ContentIconSourcePanel();
        
        PPopupWindow.setPassAllRemoteControlMessage(panel);
        
        Dimension dimScreen = ScreenManager.getInstance().getContentPanel().getSize();
        Dimension dimPanel = panel.getSize();

        Point point = new Point(0,0);

        // Without the subsystem the point starts at the content panel's screen location, otherwise
        // at the origin. The panel is then centred across the content panel, x is clamped at 0,
        // and the panel's bottom is placed 35 pixels above the content panel's bottom.
        if (!NativeAccess.getInstance().HasSubSystem()) { 
            point = ScreenManager.getInstance().getContentPanel().getLocationOnScreen();
        }
        
        point.x += (dimScreen.width - dimPanel.width) / 2;
        
        if (point.x < 0) {
            
        	point.x = 0;
        }
        
        point.y += dimScreen.height - dimPanel.height - 35;
        
        // The panel sits at 0,0 in its own coordinates; its place on screen is passed to showPopup
        // separately as point.
        panel.setLocation(new Point(0, 0));
        
        // Create the source select popup
        PopupFrame.getInstance().showPopup(panel, point, panel.getSize(), false, 8000L);
        
        
		SourceSelectionData data = null;
		PButton sourceIcon = null;
		
		// Focus goes to the manager's stored selection, not the panel's clamped one; the two
		// differ when the stored slot was beyond the count.
		data = ms_sourceMgr.getSource(ms_sourceMgr.getSelectedSourceIndex());
		sourceIcon = data.getIconButton();
		
		sourceIcon.requestFocus();
    }
}
