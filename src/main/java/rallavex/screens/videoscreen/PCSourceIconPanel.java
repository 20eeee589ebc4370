/*
 * Builds and drives a popup row of camera source icons with a name label, using the button objects
 * held by the PCIconSourceManager singleton and placing them by the current screen format. Remote
 * keys arrive as messages through update(Message), and mouse clicks through one shared action
 * listener. Both paths end in processSourceIcons, which switches near or far video, updates the
 * manager's selected index and refreshes the icons. m_selectedIndex is 1-based and mirrors the
 * manager's selection. A static flag lets only the first OK press or click through until another
 * key resets it, and showSourceIconPopup creates, positions and shows the panel.
 */
package rallavex.screens.videoscreen;

import java.awt.Color;
import java.awt.Dimension;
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
import rallavex.presentation.director.ContentDirector;
import rallavex.screens.ScreenManager;
import rallavex.util.trace.Trace;

public class PCSourceIconPanel extends PImagePanel implements IMessageListener
{
    private final static boolean DEBUG_OUTPUT = false;

    private final static int MAX_NUMBER_LINES = 1;
    private final static int MAX_NUMBER_SOURCES = 6;
    
    private static ContentDirector ms_contentDir = ContentDirector.getInstance();
    private static PCIconSourceManager ms_sourceMgr = PCIconSourceManager.getInstance();
    
    private static final String BACKGROUND_STR = "SourceIconBG.png";

    private PLabel m_nameLabel = null;
    /**
     * 1-based index into the manager's sources; arrow keys move it and an OK press or click
     * commits it.
     */
    private int m_selectedIndex = 1; // remember the last selected index
    private int m_numOfSources = MAX_NUMBER_SOURCES;
    /**
     * Static, so one flag is shared by every panel instance; it is set by shouldSkipMouseOp and
     * cleared by resetSkipMouseOp.
     */
    private static boolean m_bShouldSkipMouseOp = false;

    public PCSourceIconPanel()
    {
        super(BACKGROUND_STR);

        // Both values are read before setupIconsAndText, which lays out m_numOfSources icons and
        // labels the one at m_selectedIndex.
        m_numOfSources = ms_sourceMgr.getNumOfSources();
        m_selectedIndex = ms_sourceMgr.getSelectedSourceIndex();
        
        setFont(GUIFont.getFontLarge());
        setLayout(null);
        setEnabled(true);
        setupIconsAndText();
        setBackground(GUIColor.asConstant("VideoBleed"));
        resetSkipMouseOp();        
        setVisible(true);
    }

    // return true if should skip this mouse op
    private synchronized boolean shouldSkipMouseOp()
    {        
        // The first call after a reset sets the flag and returns false; every further call returns
        // true until resetSkipMouseOp runs, so a burst of clicks or OK presses commits one
        // selection only.
        boolean bRc = false;
        if (!m_bShouldSkipMouseOp )
        {
            m_bShouldSkipMouseOp = true;
        }
        else
        {
            bRc = true;
        }
        Trace.traceDebug(this,"shouldSkipMouseOp():" + String.valueOf(bRc));
        return bRc;
    }

    // allow the next mouse op to be processed
    private synchronized void resetSkipMouseOp()
    {        
        m_bShouldSkipMouseOp = false;
        Trace.traceDebug(this,"resetSkipMouseOp()");
    }
    private void setupIconsAndText()
    {        
        int LabelY = 0;
        int NumY = 0;
        
        // The screen format picks the y positions of the name label and of the number buttons;
        // formats not listed leave both at 0.
        switch (ScreenSetting.getCurrentScreenFormat())
        {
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
        	LabelY = 230;
        	NumY = 180;
        	break;
        case 6:
        case 9:
        	LabelY = 230;
        	NumY = 180;
        	break;
        default:
            break;
        }
        

        
        SourceSelectionData sourceData = null;
        ActionListener actionListener = new ActionListener()
        {           
            public void actionPerformed(ActionEvent e)
            {
                // Shared by every icon button, and skipped entirely while an earlier click or OK
                // press has not yet been followed by a reset.
                if (!shouldSkipMouseOp())
                {
                    Trace.traceDebug(this,"PCSourceIconPanel.actionPerformed(): e="+ e);
                    if ( e.getActionCommand().equals("Mouse Double Click"))
                    {
                        // On a double click the focused icon becomes the selection; if no icon has
                        // focus, the previous m_selectedIndex is committed unchanged.
                        int index = 0;
                        PButton icon = null;
                        for (index = 1; index <= ms_sourceMgr.getNumOfSources(); index++)
                        {                    
                            icon = ms_sourceMgr.getSource(index).getIconButton();
                            if (icon.hasFocus())
                            {                                
                                m_selectedIndex = index;
                                break;
                            } 
                        }   
                    }
                    onButtonPressedWithMouse();                   
                }
                else
                {
                    Trace.traceDebug(this,"PCSourceIconPanel.actionPerformed(): nop");
                }
            }
        };
        // The buttons belong to the manager singleton, so each new panel re-adds the same
        // instances and adds the listener to them again.
        for (int index = 1; index <= m_numOfSources; index++)
        {                    
            sourceData = ms_sourceMgr.getSource(index);
            add(sourceData.getNumButton());
            add(sourceData.getIconButton());           
            sourceData.getIconButton().addActionListener(actionListener);
        }
        sourceData = ms_sourceMgr.getSource(1);
        
        // compute width
        int width = (sourceData.getIconButton().getPreferredSize().width + 20) * m_numOfSources - 20;

        Dimension dimParent = ScreenSetting.getFullScreenSize();
        int screenWidth = dimParent.width;
        
        // The row width above is icon pitch times count minus the last gap: 100-pixel icons and 6
        // sources give (100+20)*6-20 = 700, and on a 1280-pixel screen format 0 then starts at
        // (1280-700)/2-50 = 240. Each format shifts the centred row left by its own offset.
        int xStart = 0;
        
        // Layout icons
        switch (ScreenSetting.getCurrentScreenFormat())
        {
        case 0:
        case 1:
        case 7:
        case 8:
        	xStart = (screenWidth - width) / 2 - 50;
            break;
        case 3:
        	xStart = (screenWidth - width) / 2 - 100;
        	break;
        case 4:
        	xStart = (screenWidth - width) / 2;
        	break;
        case 6:
        	xStart = (screenWidth - width) / 2;
        	break;
        case 9:
        	xStart = (screenWidth - width) / 2 - 300;
        	break;
        default:
        	xStart = (screenWidth - width) / 2;
            break;
        }
        PButton source = null;
        PButton num = null;
        int x = xStart + 1;        
        // Icons sit at y=25 with their number buttons below at NumY, each pair 20 pixels from the
        // next; only the icons take part in focus traversal.
        for (int index = 1; index <= m_numOfSources ; index++)
        {                    
            sourceData = ms_sourceMgr.getSource(index);
            source = sourceData.getIconButton();
            num = sourceData.getNumButton(); 

            source.enable(true);
            source.setEnabled(true);            
            source.setLocation(x, 25);
            source.setSize(source.getPreferredSize());
            
            num.enable(true);
            num.setEnabled(true);            
            num.setLocation(x, NumY);
            num.setSize(num.getPreferredSize());            
            
            x += source.getPreferredSize().width + 20;            
            source.setFocusTraversabled(true);
            num.setFocusTraversabled(false);
            source.enable(true);
        }
        if (m_numOfSources == MAX_NUMBER_SOURCES)
        {
            SourceSelectionData sourceData6 = ms_sourceMgr.getSource(6);
            PButton source6 = sourceData6.getIconButton();

            SourceSelectionData sourceData1 = ms_sourceMgr.getSource(1);
            PButton source1 = sourceData1.getIconButton();

            // wrap navigation from the last icon back to the first
            source6.setPreferredNavigation(39, source1);
        }          
        // The label starts at xStart, spans the whole row, shows one line and starts with the name
        // of the selected source.
        m_nameLabel = new PLabel("");
        m_nameLabel.setFont(GUIFont.getFont(20, 1));
        m_nameLabel.useSkinBackground("CamSelBG", (Color)null);
        m_nameLabel.setAlignment(1);
        m_nameLabel.setPreferredNumberLines(MAX_NUMBER_LINES);
        m_nameLabel.setForeground(Color.black);
        m_nameLabel.setPosition(0);
        m_nameLabel.setDoNotRepaintParent(false);
        add(m_nameLabel);        
        m_nameLabel.setLocation(xStart, LabelY);
        m_nameLabel.setSize(width, m_nameLabel.getPreferredSize().height);

        m_nameLabel.setText(ms_sourceMgr.getSource(m_selectedIndex).getName());    
    }    
    
    /**
     * After the children are cleared, a "camera" message with codes 1 and 81 is posted each time
     * the panel is emptied.
     */
    public void removeAll()
    {
        super.removeAll();
        Message msg = MessageFactory.getInstance().getMessage(1, 81, "camera");
        MessageRegistrar.getInstance().post(msg);
    }

    public void update(Graphics g)
    {
        super.update(g);
    }

    /**
     * Focus goes to the icon of the current selection rather than to the panel itself.
     */
    public void requestFocus()
    {
        SourceSelectionData sourceData = ms_sourceMgr.getSource(m_selectedIndex);     
        sourceData.getIconButton().requestFocus();        
    }

    public void update(Message msg)
    {
        // Only messages matching 9 and 43 with a non-null ButtonPressed payload reach
        // onButtonPress; the parameters are passed along for the digit keys.
        if (msg == null)return;
        String[] para = msg.getParameters();
        ButtonPressed button = (ButtonPressed)msg.getPayload();
        if (button == null)return;
        if (msg.isMatch(9, 43)) 
        {
            onButtonPress(button,para);           
        }       
    }
    
    protected void onButtonPress(ButtonPressed button, String[] para)
    {
        // Repeated presses are dropped, so a held key acts once.
        if(button.isRepeated())
        {
            return;
        }

        if(button != null && button.isValid() )
        {
            switch (button.getButtonFunction())
            {
              // Function 0 acts like a click and is gated by the same skip flag as the mouse path.
              case 0 :
                  if(!shouldSkipMouseOp())
                  {
                      Trace.traceDebug(this,"simulate actionPerformed() call by AWT");
                      onButtonPressedWithMouse();  
                  }
              break;

              case 3 :
                  onButtonPressedLeftArrowKey();
                break;

              case 4 :
                  onButtonPressedRightArrowKey();
                break;
                
              // Function 43 closes the popup, then treats the first character of the first
              // parameter as a source number.
              case 43 :
                  done();
                  onButtonPressedAsciikey(button, para);
                  break;
                
              default:
                  done();
                break;
            }
            // Any key other than function 0 clears the flag, so after one OK press or click
            // another is ignored until a different key is pressed.
            if (button.getButtonFunction() != 0)
            {
                resetSkipMouseOp();
            }
        }
    } 

    /**
     * Commits m_selectedIndex: it updates the label, hides the popup, then selects the source; an
     * index outside 1..count does nothing.
     */
    private void onButtonPressedWithMouse()
    {
        SourceSelectionData sourceData;
        int index = 0;    

        index = m_selectedIndex;

        if(index >= 1 && index <= ms_sourceMgr.getNumOfSources())
        {
            sourceData = ms_sourceMgr.getSource(index);
            m_nameLabel.setVisible(false);
            m_nameLabel.setText(sourceData.getName());
            m_nameLabel.setVisible(true);     
    
            done();
            
            processSourceIcons(index);
        }
    }

    protected void done()
    {
        // called when selection has been made
        PopupFrame.getInstance().hide(true);
    }

    /**
     * Selects m_selectedIndex without touching the label or closing the popup.
     */
    private void onButtonPressedSelect()
    {                    
        int index = 0;    
        index = m_selectedIndex;
        
        if(index >= 1 && index <= ms_sourceMgr.getNumOfSources())
        {
            processSourceIcons(index);
        }
    }

    /**
     * Shows the name of whichever icon has focus; if none does, the loop ends at count+1 and the
     * range check leaves the label as it is.
     */
    private void onButtonPressedArrowKey()
    {                    
        SourceSelectionData sourceData;
        PButton icon;    
        int index = 0;    
        for (index = 1; index <= ms_sourceMgr.getNumOfSources(); index++)
        {                    
            icon = ms_sourceMgr.getSource(index).getIconButton();
            if (icon.hasFocus())
            {
                break;
            } 
        }
        if(index >= 1 && index <= ms_sourceMgr.getNumOfSources())
        {
            sourceData = ms_sourceMgr.getSource(index);
            m_nameLabel.setVisible(false);
            m_nameLabel.setText(sourceData.getName());
            m_nameLabel.setVisible(true);              
        }
    }
    /**
     * Moves the selection right and wraps, so with 6 sources index 6 goes to 1. Only the label and
     * m_selectedIndex change; focus and the active source stay as they are.
     */
    private void onButtonPressedRightArrowKey()
    {                     
        int index = 0;    
        if (m_selectedIndex == ms_sourceMgr.getNumOfSources())
        {
            index = 1;
            SourceSelectionData sourceData = ms_sourceMgr.getSource(index);
            m_nameLabel.setVisible(false);
            m_nameLabel.setText(sourceData.getName());  
            m_nameLabel.setVisible(true);       
        }
        else
        {
            index = m_selectedIndex + 1;
            SourceSelectionData sourceData = ms_sourceMgr.getSource(index);
            m_nameLabel.setVisible(false);
            m_nameLabel.setText(sourceData.getName());
            m_nameLabel.setVisible(true);   
        }            
        m_selectedIndex = index;
    }
    /**
     * Mirror of the right arrow: index 1 wraps to the source count, for example 6.
     */
    private void onButtonPressedLeftArrowKey()
    {                    
        int index = 0;    
        
        if (m_selectedIndex == 1)
        {
            index = ms_sourceMgr.getNumOfSources();
            SourceSelectionData sourceData = ms_sourceMgr.getSource(index);
            m_nameLabel.setVisible(false);
            m_nameLabel.setText(sourceData.getName());  
            m_nameLabel.setVisible(true);       
        }
        else
        {
            index = m_selectedIndex - 1;
            SourceSelectionData sourceData = ms_sourceMgr.getSource(index);
            m_nameLabel.setVisible(false);
            m_nameLabel.setText(sourceData.getName());  
            m_nameLabel.setVisible(true);   
        }            
        m_selectedIndex = index;
    }
    private void onButtonPressedAsciikey(ButtonPressed button, String[] para)
    {                     
        // Only the first byte is read, so "3" gives '3'-'0' = 3 and "12" gives 1; a non-digit is
        // ignored.
        byte[] no = para[0].getBytes();
        if(no[0] >= '0' && no[0] <= '9')
        {
            processAsciiKey(no[0] - '0', button);
        }
    }

    private void processAsciiKey(int key, ButtonPressed button)
    {                  
        // Digits 0 and 7 to 9 are dropped here.
        if(key > 0 && key <= MAX_NUMBER_SOURCES)
        {
            processSourceIcons(key);
        }
    }

    /**
     * Returns false only for keys outside 1..6, and the callers here ignore the result. In both
     * near and far mode, focus moves to the chosen icon first.
     */
    private boolean processSourceIcons(int key)
    {
        boolean rc = true;
        switch (key)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:

            SourceSelectionData sourceData = ms_sourceMgr.getSource(key);
            sourceData.getIconButton().requestFocus();
            // In near mode the source manager carries out the switch; otherwise the content
            // director selects a far camera by the source's ID.
            if (ms_sourceMgr.getNearFarString().equals("near"))
            {
                // selecting the current near camera again swaps near and far video
                if (ms_sourceMgr.getSelectedSourceIndex() == key && sourceData.getType() == 0)
                {
                    ms_contentDir.setNearFarVideoSwap(!(ms_contentDir.getNearFarVideoSwap()));
                    ms_sourceMgr.setSelectedSourceIndex(key);
                    break;
                }

				// Choosing any source but the first while near tracking is enabled sends a
				// "neartracking" message with codes 2 and 9.
				if (key != 1 && VScreenUtil.isCameraTrackingEnabled(ms_sourceMgr.getNearFarString()))
				{
					Message msg = MessageFactory.getInstance().getMessage(
							2, 9,
							"neartracking");
					MessageRegistrar.getInstance().send(msg);
				}

				// An enabled weatherman is turned off unless the new source is its background
				// source.
				IWeathermanManager iWeathermanManager = (IWeathermanManager) InterfaceStore
						.getInstance().get("IWeathermanManager");
				if (iWeathermanManager.isWeathermanEnabled()) {
					if (ms_sourceMgr.getSource(key).getID() != iWeathermanManager
							.getWeathermanBGSource()) {
						iWeathermanManager.DisableWeatherman();
					}
				}
				// The selection is recorded in the manager and then copied back, so
				// m_selectedIndex matches getSelectedSourceIndex.
				ms_sourceMgr.onProcessSelectSource(key);
				ms_sourceMgr.setSelectedSourceIndex(key);
				m_selectedIndex = ms_sourceMgr.getSelectedSourceIndex();
				m_nameLabel.setVisible(false);
				m_nameLabel.setText(sourceData.getName());
				m_nameLabel.setVisible(true);
				ms_sourceMgr.updateNearSourceIcons();
				ms_sourceMgr.updateSourceIconVisibility();
			} else {
				// The far branch stores the source's ID, not key, as the selected index.
				ms_contentDir.selectFarCamera(sourceData.getID());
				ms_sourceMgr.setSelectedSourceIndex(sourceData.getID());
				m_selectedIndex = ms_sourceMgr.getSelectedSourceIndex();
			}
			break;

        default:
            rc = false;
            break;
        }
        return rc;
    }
    /**
     * Creates a fresh panel, centres it horizontally over the content panel and places it 35
     * pixels above that panel's bottom. For example, a 1280x720 content panel and a 700x200 panel
     * give x = 290 and y = 485. Without a subsystem the content panel's screen location is added,
     * and x is clamped at 0 while y is not.
     */
    public static void showSourceIconPopup()
    {
        PCSourceIconPanel panel = new PCSourceIconPanel();
        PPopupWindow.setPassAllRemoteControlMessage(panel);
        Dimension dimScreen = ScreenManager.getInstance().getContentPanel().getSize();
        // Clears the shared skip flag so the first OK press or click in the new popup is honoured.
        panel.resetSkipMouseOp();
        Dimension dimPanel = panel.getSize();
        Point point = new Point(0,0);

        // Calculate absolute position
        if(!NativeAccess.getInstance().HasSubSystem())
            point = ScreenManager.getInstance().getContentPanel().getLocationOnScreen();
        point.x += (dimScreen.width - dimPanel.width) / 2;
        if (point.x < 0)
        {
            point.x = 0;
        }
        point.y += dimScreen.height - dimPanel.height - 35;
        
        
        // The panel sits at the frame's origin; the computed point goes to showPopup instead.
        panel.setLocation(new Point(0,0));
        PopupFrame.getInstance().showPopup(panel, point, panel.getSize(), false, 8000L );

        // set focus on the selected source icon
        SourceSelectionData sourceData = null;
        PButton sourceIcon = null;
        // Focus follows the manager's selected index, which the constructor also copied into
        // m_selectedIndex.
        sourceData = ms_sourceMgr.getSource(ms_sourceMgr.getSelectedSourceIndex());
        sourceIcon = sourceData.getIconButton();
        sourceIcon.requestFocus();
    } 
    
    
}
