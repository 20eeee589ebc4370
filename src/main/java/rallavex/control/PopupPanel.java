package rallavex.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * graphical dialog class.
 */
public class PopupPanel extends PImagePanel implements ActionListener
{
	private static final boolean DEBUG_OUTPUT = false;

    public static final String MESSAGEPAD_IMAGE_6_OP      = "Messagepad_Lg.png";
    public static final String MESSAGEPAD_IMAGE_6_TRANS   = "Messagepad_Lg.png";
    public static final String MESSAGEPAD_IMAGE_3_OP      = "Messagepad.png";
    public static final String MESSAGEPAD_IMAGE_3_TRANS   = "Messagepad.png";
    
    /**
     * preferred number of lines for the message label
     */
    private static final int MAX_NUMBER_LINES = 6;

    /**
     * the message window image
     */
    protected static Image ms_imageMessagaPad = null;
    
    /** the current popup panel */
    protected static PopupPanel ms_currentPanel = null;
    
    /**
     * the last answer chosen by the user.
     */
    protected static String ms_answer = null;
    
    /** the question for this popup*/
    protected String m_question = null;
    
    /** call back messages structure (associated to the buttons).*/
    protected Message[] m_messageArray = null;

    /** list of buttons for the popup. */
    protected PopupButton[] m_buttonArray = null;
    
    /** index of the button pressed */
    private int m_nSelectedButtonIndex = -1;
    
    /** the component for the question message */
    private Component m_messageComponent = null;
    
    /** default focus */
    private Component m_defaultFocus = null;
    
    /** hints if the buttons should go in a grid pattern */
    private boolean m_setupGridLayoutForButtons = false;
    /**
     * popup panel constructor with a label for each button.
     * @param msg question message of Popup.
     * @param strActions optional label for each button.
     * @param setupGridLayoutForButtons set to lay the buttons out in a grid.
     */
    public PopupPanel(String msg,String[] strActions, boolean setupGridLayoutForButtons)
    {
        // The static pad image still holds whatever the previous popup chose; the first popup
        // passes null here. init replaces it through setImage once it has measured the message.
        super(ms_imageMessagaPad);
        m_setupGridLayoutForButtons = setupGridLayoutForButtons;
        init(getupMessageComponent(msg),strActions,null,true);
    }

    /**
     * popup panel constructor with specific message actions for each button.
     * @param msg question message of Popup.
     * @param strActions optional label for each button.
     * @param aMessageActions optional messages for each button.
     */
    public PopupPanel(String msg,String[] strActions, Message[] aMessageActions)
    {
        super(ms_imageMessagaPad);
        init(getupMessageComponent(msg),strActions,aMessageActions,true);
    }
    public PopupPanel(Component comp,String[] strActions, Message[] aMessageActions)
    {
        super(ms_imageMessagaPad);
        init(comp,strActions,aMessageActions,true);
    }
    public PopupPanel(String sMsg)
    {
        super(ms_imageMessagaPad);
        init(getupMessageComponent(sMsg),null,null,false);
    }

    /**
     * @return popup panle text
     */
    public String getQuestion ()
    {
        return m_question;
    }

    /**
     * @return the user answer.
     */
    public static String getAnswer()
    {
        return ms_answer;
    }

    /**
     * setup the popup panel.
     * @param label question component of Popup.
     * @param strActions optional label for each button.
     * @param aMessageActions optional messages for each button.
     * @param bAddButtons set to add buttons.
     */
    public void init ( Component label,String[] strActions, Message[] aMessageActions,
            boolean bAddButtons)
    {
        setFont(GUIFont.getFontLarge());
        setLayout(new BorderLayout());
        setEnabled(true);
        setupPadding();
        
        if ((null != label) && (label instanceof PLabel))
        {
            int fontSize = GUIFont.getBaselineSize()+2;
            int numberOfLines = ((PLabel)label).getNumberOfLines( GUIFont.getFont(fontSize) );
    
            //finally we decide on the image
            if (!m_setupGridLayoutForButtons)
            {
            	// More than three wrapped lines at baseline+2 get the large pad. A grid of buttons
            	// always gets the large pad. The choice is stored in the static field, so the next
            	// popup's constructor starts from it.
            	if(numberOfLines > 3)
				{
	            	ms_imageMessagaPad = ImageManager.getImage(MESSAGEPAD_IMAGE_6_OP,this);
				}
	            else
	            {
	            	ms_imageMessagaPad = ImageManager.getImage(MESSAGEPAD_IMAGE_3_OP,this);
	            }
            }
            else
            {
                ms_imageMessagaPad = ImageManager.getImage(MESSAGEPAD_IMAGE_6_OP,this);
            }
            setImage(ms_imageMessagaPad);
        }
        else
        {
            // no label component
            ms_imageMessagaPad = ImageManager.getImage(MESSAGEPAD_IMAGE_6_OP,this);
            setImage(ms_imageMessagaPad);
        }

        // With labels but no messages, each button gets a null message and posts nothing when
        // pressed.
        if ((null == aMessageActions) && (null != strActions))
        {
            aMessageActions = new Message[strActions.length];
        }
        m_messageArray = aMessageActions;
        
        setupMessage(label, bAddButtons);
        
        if(label instanceof Container)
        {
            Container cont = (Container)label;
            Component focus = findFirstFocusComp(cont.getComponents());
            // m_buttonArray is not built yet on first init, so the selected index stays -1 here
            // even if the focus target is found.
            setDefaultFocus(focus);
        }
            
        if (bAddButtons)
        {
            if ((null != strActions) && (strActions.length > 0) 
                    && (null != aMessageActions) && (aMessageActions.length > 0))
            {
                m_buttonArray = setupButtons( strActions, aMessageActions);
            }
            else
            {
                // Missing or empty labels or messages fall back to a single translated OK button
                // with no message.
                String[] action = {LanguageBuilder.translateTag("OK_STR")};
                Message[] message = {null};
                m_buttonArray = setupButtons(action, message);
            }
        }
        if((null == m_defaultFocus) && (null != m_buttonArray)
                && (m_buttonArray.length > 0))
        {
            //default to the first button
            setDefaultFocus(m_buttonArray[0]);
        }
        // The answer is static and shared by all popups, so each new popup clears the previous
        // one.
        ms_answer = null;
        
        //set the question of the popup
        if( (null != label) && (label instanceof PLabel) ) 
        {
            m_question = ((PLabel)label).getText();
        }
        
        // The panel most recently initialised becomes current, until any popup's removeAll resets
        // this.
        ms_currentPanel = this;
    }
    /**
     * @see java.awt.Component#requestFocus()
     */
    public void requestFocus()
    {
        if(null != m_defaultFocus)
        {
            m_defaultFocus.requestFocus();
        }
        else
        {
            super.requestFocus(); 
        }
        // Focusing the popup also forgets any earlier answer.
        ms_answer = null;
    }
    /**
     * @param comp the componet to focus by default
     */
    public void setDefaultFocus(Component comp)
    {
        m_defaultFocus = comp;
        m_nSelectedButtonIndex = -1;
        if((null != comp) && (null != m_buttonArray) && (m_buttonArray.length > 0))
        {
            
            // Stops at the first match. The index stays -1 when comp is not one of this popup's
            // buttons.
            for(int index = 0; (index < m_buttonArray.length) && (-1 == m_nSelectedButtonIndex); index++)
            {
                if(comp.equals(m_buttonArray[index]))
                {
                    m_nSelectedButtonIndex = index;
                }
            }
        }
    }
    
    /**
     * @param comps array of components to find focable comp
     * @return the first focable component
     */
    protected Component findFirstFocusComp(Component[] comps)
    {
        Component focus = null;
        if((null != comps) && (comps.length > 0))
        {
            // Returns null for a null or empty array, or when nothing is focusable.
            for(int index = 0; (index < comps.length) && null == focus; index++)
            {
                if(KeyboardNavigation.isFocusable(comps[index]))
                {                
                    focus = comps[index];
                }
            }
        }
        return focus;
        
    }
    /**
     * @see java.awt.Container#add(java.awt.Component)
     */
    public Component add(Component comp)
    {
        // Only the single-argument add applies the panel font. The add(comp, constraint) calls in
        // this class go through Container and keep their own fonts.
        comp.setFont(getFont());

        return super.add(comp);
    }
    /**
     * default popup text color.
     */
    public static final Color getDefaultPopupTextColor()
    {
        return GUIColor.asConstant("NoVideoBleed");
    }
    /**
     * returns component for message text.
     * @param text text for popup message.
     * @return panel
     */
    protected static final Component getupMessageComponent(String text)
    {
        PLabel label = new PLabel( text, 1 );
        label.setDropShadow(false);
        label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()+2));
        label.setPreferredNumberLines(MAX_NUMBER_LINES );
        label.setForeground(getDefaultPopupTextColor());
        label.setPosition(0);
        return label;
    }

    /**
     * setup padding for popup.
     */
    private void setupPadding()
    {
        //add regions for spacing
        int sideWidth = 30;
        int topHeight = 17;
        add(new PSpacer(sideWidth,topHeight), "North");
        add(new PSpacer(sideWidth,topHeight), "East");
        add(new PSpacer(sideWidth,topHeight), "West");
    }

    /**
     * setup up the message label.
     * @param comp message to use.
     */
    private void setupMessage(Component comp, boolean bAddButtons)
    {
        if (null != comp)
        {
            m_messageComponent = comp;
            if(bAddButtons)
            {
                if(m_setupGridLayoutForButtons)
                {
                    // BorderLayout keeps one component per region, so this takes the North slot
                    // from the top spacer added in setupPadding.
                    add(comp, "North");
                }
                else
                {
                    add(comp, "Center");
                }
            }
            else
            {
                add(comp, "North");
            }
        }
    }

    /**
     * setup the buttons for the popup panel.
     * @param strActions names of the buttons to use.
     * @param aMessageActions messages to fire for each button.
     */
    private PopupButton[] setupButtons(String[] strActions, 
                                 Message[] aMessageActions)
    {
    	int nVGap;
        int index = 0;
        // Surplus labels or messages are dropped. A null label leaves a null slot in the returned
        // array at that index.
        int nLength = Math.min(strActions.length, aMessageActions.length);
        PopupButton[] buttons = new PopupButton[nLength];
        PPanel buttonPanel = new PPanel();
        if(!m_setupGridLayoutForButtons)
        {
            FlowLayout layout = new FlowLayout();
            // FlowLayout's default gaps are 5. For screen formats other than 0 and 1 the vertical
            // gap becomes 5*2+20 = 30; for formats 0 and 1 it is 5*2+4 = 14. The horizontal gap
            // becomes 10.
            if ((ScreenSetting.getCurrentScreenFormat() != 0)&&
                			 (ScreenSetting.getCurrentScreenFormat() != 1))
            {
            	nVGap = layout.getVgap();
            	layout.setVgap(nVGap*2 + 20);
            }
            else
            {
            	layout.setVgap(layout.getVgap()*2 + 4);
            }
            layout.setHgap(layout.getHgap()*2);
            buttonPanel.setLayout(layout);
        }
        else
        {
            switch(nLength)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                    buttonPanel.setLayout(new FlowLayout());
                    break;
                default:
                    // With a non-zero row count GridLayout derives the columns from the count.
                    // Five to eight buttons give 4 rows of 2; nine give 3 columns.
                    buttonPanel.setLayout(new GridLayout(4,2));
                    break;          
            }
        }
        for(index=0; index < nLength; index++)
        {
            if(null != strActions[index])
            {
                buttons[index] = 
                    new PopupButton(this,strActions[index], aMessageActions[index],index);
                buttons[index].addActionListener(this);
                buttons[index].setFocusTraversabled(true);
                buttons[index].setEnabled(true);
                buttons[index].setDoNotRepaintParent(false);
                buttonPanel.add(buttons[index]);
            }
        }
        if(!m_setupGridLayoutForButtons)
        {
            // Buttons go South under a Center message, or Center under a North message in grid
            // mode.
            add(buttonPanel, "South");
        }
        else
        {
            add(buttonPanel, "Center");
        }
        return buttons;
    }

    /**
     * overridden, delegates to the default update.
     * @param g graphics to use.
     */
    public void update (Graphics g)
    {
        super.update(g);
    }
    
    /**
     * clears the button messages; sub-classes should
     * perform their cleanup in this method.
     */
    public void removeAll()
    {
        if (null != m_messageArray)
        {
            int nIndex = 0;
            for (nIndex = 0; nIndex < m_messageArray.length; nIndex++)
            {
                Message msg = m_messageArray[nIndex];
                m_messageArray[nIndex] = null;
                msg = null;
            }
            m_messageArray = null;
        }
        ms_currentPanel = null;
        super.removeAll();
    }

    /**
     * execute a pad button.
     * @param index the button to execute.
     * @return text for executed button.
     */
    public String actionPerformed(int index)
    {
        String rc = null;

        if( (null != m_buttonArray)&&
            (index >= 0)&&
            (index < m_buttonArray.length)&&
            (null != m_buttonArray[index]) )
        {
            rc=m_buttonArray[index].getText();
            // onAction passes to the button's updateActionListeners. This panel was registered as
            // a listener in setupButtons.
            m_buttonArray[index].onAction("");
        }
        
        return rc;
    }

    /**
     * handler for a button event.
     * @param e the event to handle.
     */
    public void actionPerformed(ActionEvent e)
    {
        Message buttonMsg = null;
        if (null != e)
        {
            PopupButton button = (PopupButton)e.getSource();
            m_nSelectedButtonIndex = button.getIndex();
            buttonMsg = button.m_msgAction;
        }
        else
        { // no event: use the selected button
            if(-1 == m_nSelectedButtonIndex)
            {
                m_nSelectedButtonIndex = 0;
            }
            // find the associated message.
            if( (null != m_messageArray)&&
                (m_messageArray.length > m_nSelectedButtonIndex) )
            {
                buttonMsg = m_messageArray[m_nSelectedButtonIndex];
            }
        }
        if((null != m_buttonArray) && (null != m_buttonArray[m_nSelectedButtonIndex]))
        {
            // The answer is the chosen button's text, kept after this popup is torn down.
            ms_answer = m_buttonArray[m_nSelectedButtonIndex].getText();
        }
        try
        {
            // removeAll clears m_messageArray, so the message for the null-event case must already
            // have been read above. Exceptions are swallowed so the message is still posted and
            // the modal loop is still released.
            removeAll();
        }
        catch( Exception ex)
        {
        }
        
        if( null != buttonMsg )
        {
            MessageRegistrar.getInstance().post(buttonMsg);
        }

        // Only a real button event hides the frame; callers passing null keep control of the
        // frame.
        if(null != e)
        {
            PopupFrame.getInstance().hide(true);
        }

        // Wakes every thread waiting on this panel's monitor.
        stopModalLoop();
    }
    /**
     * @return the selected pbutton index
     */
    public int getSelectedButtonIndex()
    {
        return m_nSelectedButtonIndex;
    }
    /**
     * @return the list of buttons associated to the popup
     */
    public PLabel[] getButtons()
    {
        // Returns the internal array itself, typed as PLabel[], which PopupButton[] satisfies.
        return m_buttonArray;
    }
    /**
     * stop the modal loop.
     */
    protected synchronized void stopModalLoop()
    {
        notifyAll();
    }

    //==========================================================
    /**
     * class for graphical button.
     */
    public static final class PopupButton extends PLabel
    {
        protected final Color m_focusForeground;
        protected final Color m_foreground;
        protected final Color m_focusBackground;
        protected final int m_preferredWidth;
        protected int m_nIndex;
        private final PopupPanel popupPanel;
        private Message m_msgAction;
        /**
         * popup panel button constructor.
         * @param popupPanel the owning popup panel.
         * @param strText text for button.
         * @param msg message for button press.
         * @param nIndex index incremented for each button.
         */
        public PopupButton(PopupPanel popupPanel, String strText, Message msg, int nIndex)
        {
            super(strText, 1, 0);
            this.popupPanel = popupPanel;
            m_focusForeground = GUIColor.getNAVIGATION_FOCUS_TEXT();
            m_foreground = GUIColor.getNAVIGATION_NOFOCUS_TEXT();
            m_focusBackground = GUIColor.asConstant("SelectedLabelText");
            m_preferredWidth = 100;
            m_nIndex = -1;
            m_msgAction = null;
            m_msgAction = msg;
            m_nIndex = nIndex;
            m_skinBackground = new SkinImagePainterSimple(this, "Messagepad_nofocus");
            m_skinBackgroundFocus = new SkinImagePainterSimple(this, "Messagepad_focus");

            setBackground(GUIColor.asConstant("InputTextBk"));
            setFocusTraversabled(true);
            setFont(GUIFont.getFontMedium());
        }
        public Message getMsgAction() 
        {
            return m_msgAction;
        }
        
        /**
         * overridden to return proper dimensions.
         * @return dimension for button.
         */
        public Dimension getPreferredSize()
        {
            Dimension rc = super.getPreferredSize();
            
            // Width grows by a fifth, with a floor of 100. For example 80 becomes 96 and then 100,
            // and 150 becomes 180. Height always follows the skin image.
            rc.width += rc.width / 5;   //labels fit a little tighter usually
            rc.width = Math.max(100,rc.width);
            rc.height = Math.max(rc.height, m_skinBackground.getHeight()); // the text's height without the skin art
            
            return rc;
        }
        /**
         * get button index.
         * @return the internal button index.
         */
        public int getIndex()
        {
            return m_nIndex;
        }
        
        protected void paintBackground (Graphics g)
        {
            // The skin painter is picked by focus; the solid colour is drawn only when that
            // painter is null.
            SkinImagePainter painter = hasFocus() ? m_skinBackgroundFocus : m_skinBackground;
            
            if (null != painter)
                painter.fillBackground (g, size());
            else
                paintBackgroundSolidColor(g);
        }

        protected void paintBackgroundSolidColor(Graphics g) 
        {
            Dimension dim = getSize();
            Color colorInner;
            Color colorOuter;
            colorOuter = GUIColor.asConstant("NoVideoBleed");
            if(hasFocus())
            {
                colorInner = GUIColor.asConstant("SelectedLabelText");
            }
            else
            {
                colorInner = SkinImagePainter.IMAGE_BASE_COLOR;
            }
            outlineBackground(g, 0, 0, dim.width, dim.height, colorOuter, colorInner);
        }
        
        /**
         * overridden to return the proper color
         * @see java.awt.Component#getForeground()
         */
        public Color getForeground()
        {
            if(hasFocus())
            {
                return m_focusForeground;
            }
            return m_foreground;
        }
        
        /**
         * override to fire the action
         * @see rallavex.control.PLabel#onAction(java.lang.String)
         */
        protected void onAction(String text)
        {
            updateActionListeners(text);
        }
    }
}
