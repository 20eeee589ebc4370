package rallavex.screens;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import rallavex.conference.ConferenceStats;
import rallavex.conference.ErrorHandler;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.ImageManager;
import rallavex.control.PComboListBox;
import rallavex.control.PImagePanel;
import rallavex.control.PNavigationButton;
import rallavex.device.DeviceManager;
import rallavex.device.VTXDevice;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageConstants;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.presentation.content.ContentManager;
import rallavex.util.ITimerListener;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;
import rallavex.widget.WidgetChoiceBox;
import rallavex.widget.WidgetNavigation;

public class ConnectionChoice extends ContentPanel implements ITimerListener, ActionListener
{
    /** Switch for stdout debug messages. */
    private final static boolean  DEBUG_OUTPUT              = false;

    private final static String   NAVIGATION_VARIABLE       = "ConnectionChoice";
    private final static String   MULTI_CHOICE_HANGUP       = "ConnectionCombo";

    /**
     * The trailing space lets a connection ID be appended straight after the text to form the
     * message parameter. Hang up all and checkToLeave send the same identifiers with no parameter.
     */
    private final static String HANGUP_MESSAGE =
                      new StringBuffer().append (
                          new StringBuffer().append (MessageConstants.getCategoryString (10))
                               .append (" ")
                               .append (MessageConstants.getIdentifierString (46))
                             .toString ().toLowerCase ())
                           .append(" ")
                      .toString ();

    private static final int SCREEN_TIME_OUT_SEC            = 60;
    private              String[] m_connectionIDs           = null;
    private PVector  m_navigationVector                     = new PVector();
    private PVector  m_navigationText                       = new PVector();
    private boolean  m_hangupConnection                     = false;
    private boolean  m_disconnectionPopup                   = false;
    private boolean  m_hangupMessageSend                    = false;
    private int      m_hangingUpCount                       = 0;
    /**
     * This count is read once, when the panel is built. The popup routing and the hang-up-all
     * count use it, not the live count.
     */
    private int      m_connectionCountAtStart               = 0;

    /**
     * Fills two parallel lists: m_navigationVector holds widget definitions and m_navigationText
     * holds the label for the same index. addNavigation reads both by one number, so every add to
     * one list must be matched by an add to the other.
     */
    public ConnectionChoice() {

        // Tell ContentPanel.setSelected to not repaint parent (MessageWidget)
        setDoNotRepaintParent(true);

        // Lets adjust this panel based on the current state of the ConferenceStats Database
        m_connectionCountAtStart = ConferenceStats.getInstance().amIConference();
        
        // Get the connection ID's anyway, we are going to need them
        if (m_connectionCountAtStart > 0) {
            String conferenceID = ConferenceStats.getInstance().getActiveConference();
            m_connectionIDs = ConferenceStats.getInstance().getAllConnectionIDs(conferenceID);
        } else {
            m_connectionIDs = new String[0];
        }
        // A null result becomes an empty array so later length checks and loops need no null test.
        if (m_connectionIDs == null) { m_connectionIDs = new String[0]; }
        int connCount = (m_connectionIDs == null ? 0 : m_connectionIDs.length);

        // A single connection gets only its own hangup button, with no hang up all.
        if (connCount == 1) {  // only one to hangup
            m_navigationVector.add(getHangupConnection(0));
            m_navigationText.add(ConferenceStats.getInstance().getDisplayName(m_connectionIDs[0]));
    	
        } else if (m_connectionCountAtStart <= 3) {
            // We want to put the hangup all button
            m_navigationVector.add(getHangupAll());

            // Falls back to the plain hangup label when the hang-up-all translation is not valid
            // text.
            String comment = LanguageBuilder.translateTag("ABK_HANGUP_ALL");
            if (!LanguageBuilder.isValidText(comment)) {
                comment = LanguageBuilder.translateTag("ABK_HANGUP");
            }
            m_navigationText.add(comment);

            // put each hangup button
            for (int index=0; index < connCount; index++) {
                // Connection i sits at list position i + 1, because hang up all takes position 0.
                // Its button tag is also i + 1.
                m_navigationVector.add(getHangupConnection(index));
                comment = ConferenceStats.getInstance().getDisplayName(m_connectionIDs[index]);
                m_navigationText.add(comment);
            }
        } else {
            // We have to have more then 3 callers in a call right now, so lets provide a combo box
            // where the use can pick who to hang up. Plus a Hang up all button.
            m_navigationVector.add(getHangupAll());
            m_navigationText.add(LanguageBuilder.translateTag("ABK_HANGUP_ALL"));
            
            // A Custom cell named MULTI_CHOICE_HANGUP; getCustomControl builds the
            // ConnectionHangupChoice for it. The empty text only keeps the lists aligned.
            m_navigationVector.add(",Custom,1x1," + MULTI_CHOICE_HANGUP + ",MakeACall_NavimageNoFocus.png,");
            m_navigationText.add("");
        }
        
        // The add-call entry appears only when another connection may be added.
        if (ErrorHandler.getInstance().allowedToAddConnection(-1)) {
            // For cosmetic purpose test to see if add call should be displayed
            m_navigationVector.add(getAddVideoCall());
            // Empty text makes addNavigation label the button with its own text and number.
            m_navigationText.add("");
        }
        
        // Stay in call is always the last entry.
        m_navigationVector.add(getStayInCall());
        m_navigationText.add("");
    }

    /**
     * Hang up all: the message carries no connection ID and the button tag is 0.
     */
    private final String getHangupAll() {
        return new StringBuffer().append(",Navigation,1x1,null,")
            .append(HANGUP_MESSAGE)
            .append (",0")
            .append(",HangUp.png,ABK_HANGUP_ALL,Left,TitleText,_,_,")
            .toString ();
    }


    // For the next three methods:
    // Layout, Widget type Navigation, cell size, any NS value, message, button Uid, bitmap name
    // NavigationText text, justification (ignored for bitmap), 
    // color (ignored for bitmap), bitmap to the right (ignored for text)
    // Next to the bitmap
    private final String getHangupConnection(int offset) {
	   // An out-of-range offset gives "", so the caller still adds an entry and the two lists stay
	   // aligned.
	   String rc = null;
	   if (offset >= 0 && offset < m_connectionIDs.length) {
	       String connID = m_connectionIDs[offset];
	       
	       // The button tag is the offset plus one.
           rc =  new StringBuffer().append(",Navigation,1x1,null,")
            .append(HANGUP_MESSAGE)
            .append(connID)
            .append(",")
            .append(offset+1)
            .append(",HangUp.png,ABK_HANGUP,Left,TitleText,_,_,")
            .toString();

	   } else {
	   	rc = "";
	   }
       return rc;
    }

    private final String getHangupAudio(String source) {
        // Uses a null button tag
           return new StringBuffer().append(",Navigation,1x1,null,")
            .append(HANGUP_MESSAGE)
            .append(source)
            .append(",null,HangUp.png,null,Left,TitleText,_,_,")
            .toString();
    }

    /**
     * Uses the VTX label when the VTX or speakerphone is off hook, otherwise the plain add-call
     * label. Both open the MakeACall screen.
     */
    private final String getAddVideoCall() {
           String rcNoVTX = ",Navigation,1x1,null,SCREEN Request MakeACall,null,AddVideoCall.png,ADDCALL,Left,TitleText,_,_,";
           String rcVTX = ",Navigation,1x1,null,SCREEN Request MakeACall,null,AddVideoCall.png,ADDVIDEOCALL,Left,TitleText,_,_,";
           if ( SystemSetting.isVTXOffHook() || SystemSetting.isSpeakerphoneOffHook()) {
               return rcVTX;
           } else {
               return rcNoVTX;
           }
    }

    private final String getDirectory() {
           return ",Navigation,1x1,null,SCREEN Request directory,null,DirectoryServices.png,ADDBOO,Left,TitleText,_,_,";
    }

    private final String getStayInCall() {
        return ",Navigation,1x1,null,SCREEN Request videoscreen,null,StayInACall.png,STAYINCAL,Left,TitleText,_,_," ;
    }

    /**
     * This call back is triggered by the Navigation button Action messages having custom variables.
     */
    public ICustom getCustomControl(String variable, Point location) {
        // A variable of the form ConnectionChoice<n> creates navigation button n in place and
        // returns null. MULTI_CHOICE_HANGUP returns the combo box wrapped in a CustomAdapter. Null
        // or any other variable returns null.
        ICustom rc = null;
        int navLength = NAVIGATION_VARIABLE.length();
        if (variable != null) {
            // The variable must be longer than the prefix so that a number follows it, e.g.
            // "ConnectionChoice2" gives number 2.
            if (variable.length() > navLength && variable.startsWith(NAVIGATION_VARIABLE)) {

                // Get the specific number of the duplicated NavigationText so it can be customized.
                int number = rallavex.util.Math.atoi(variable.substring(navLength));
                addNavigation(number, location);

                // Just a place holder for add double nav
                rc = null;

            } else if (variable.startsWith(MULTI_CHOICE_HANGUP)) {

                // Find the connection combo box and add it
                ConnectionHangupChoice comp = new ConnectionHangupChoice(this);

                // Setup the Data here.
                ListSource list = new ListSource();
                int index = 0;
                String value = null;
                String display = null;

                // Indicate that we are passing in already translated text in the list.
                list.translatedText(true);

                // Lets put the hangup all at the top of the list
                list.addData(null, LanguageBuilder.translateTag("ABK_HANGUP"));

                for (index = 0; index < m_connectionIDs.length; index++) {
                    // Each value is a complete hangup message for one connection, parsed and
                    // posted when it is chosen.
                    value = new StringBuffer().append (HANGUP_MESSAGE).append(m_connectionIDs[index] ).toString();
                    // The leading space indents connection names under the first entry.
                    display = new StringBuffer().append (" ").append(ConferenceStats.getInstance().getDisplayName( m_connectionIDs[index] )).toString();
                    list.addData(value, display);
                }

                // Make this consistent in size.
                comp.setFont( GUIFont.getFont(GUIFont.getBaselineSize() + 2));

                // Setup the listener.
                comp.addActionListener(this);

                // Slam the list in
                comp.setListDataSource( list );
                
                // Set color.  Only applies to text in combo box
                comp.setForeground(GUIColor.asConstant("TitleText"));
                
                rc = new CustomAdapter(comp);
            }// end if (variable.length() > navLength && variable.startsWith(NAVIGATION_VARIABLE)) 
        }// end if (variable != null)
        return rc;
    }// end public ICustom getCustomControl(String variable, Point location) {

    /**
     * Builds widget number from its stored definition, which begins with a comma, prefixed by the
     * cell location. E.g. loc (3,0) with the stay-in-call entry parses "3x0,Navigation,1x1,...".
     */
    private void addNavigation(int number, Point loc) {
        if (number < m_navigationVector.size()) {
            String widgetDef = (String)m_navigationVector.get(number);
            if (widgetDef != null) {
	            PVector vector = this.parseDefination(loc.x + "x" + loc.y + widgetDef);
		        if (vector != null) {
                    Widget w = createWidget(vector);
                    // The cast to PNavigationButton below relies on this type check, so widgets of
                    // other types are left as created.
                    if (w != null && w.getType() == 7) {
                        if (number >= 0 && number < m_navigationText.size()) {
                            PNavigationButton button = (PNavigationButton)(w.getComponent());

                            // Watch for copy default NavigationText
                            String text = (String)m_navigationText.get(number);
                            // Empty text falls back to the button's own text, with its number
                            // appended when it has one.
                            if (text == null || text.length() == 0) {
                                String strNumber = button.getNumber();
                                if (strNumber != null) {
                                    text = new StringBuffer().append(button.getText()).append(" ").append(strNumber).toString();
                                } else {
                                    text = button.getText();
                                }
                            }

                            // Assign the text
                            button.setText(text);

                            // Set the number of this button up, have it  1 off.  The numbering from here is used to access the
                            // actual index.
                            button.setNumber(new StringBuffer().append("").append(number + 1).toString());

                            // Since these are just in a row, assign the buttom to make the focus managers happy.
                            button.setPreferredNavigation(KeyEvent.VK_LEFT, button);
                            button.setPreferredNavigation(KeyEvent.VK_RIGHT, button);

                            // We assume that the framework took care of adding this guy to the container.
                            button.setDoNotRepaintParent(false);
                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see rallavex.framework.ContentPanel#setSelected(int)
     */
    public boolean setSelected(int index) {
        
        // Ignore the requested index
        return super.setSelected(-1);
    }

    public void init() 
    {
        // Register this for remote control signaling
        MessageRegistrar.getInstance().subscribeRemote( 30, this );
        MessageRegistrar.getInstance().subscribeRemote( 7, this );   
        MessageRegistrar.getInstance().subscribeRemote( 31, this );      

        // Register for message send function
        MessageRegistrar.getInstance().subscribe(
                        10,
                        46,
                        this);

        MessageRegistrar.getInstance().subscribe( 5, 23, this);
        // Timer callbacks drive update(int), which runs the idle check.
        ThreadTimer.getInstance().subscribe(this, 1000, true);

        // Now call super
        super.init();

        // Let the VTX post its arrow button presses while this panel is shown.
        VTXDevice vtx = ((VTXDevice)DeviceManager.getInstance().getDevice(2));
        // The device may be absent. Arrow posting is switched off again in removeAll.
        if (vtx != null) {
            vtx.postArrowButtons(true);
        }
    }

    public void removeAll() {
        // Stop the VTX from posting its arrow button presses
        VTXDevice vtx = ((VTXDevice)DeviceManager.getInstance().getDevice(2));
        if (vtx != null) {
            vtx.postArrowButtons(false);
        }
        super.removeAll();
    } 

    public boolean add (Widget w) {
        boolean rc = false;

        if (w != null && w.getType() == 7 ) {
            WidgetNavigation nav = (WidgetNavigation)w;
            rallavex.util.Math.atoi(nav.getNumber());
        }

        rc = super.add(w);

        return rc;
    }

    public void actionPerformed( ActionEvent e ) 
    {
        // Only the hangup combo box is handled; its selected value is a hangup message string.
        if (e != null && (e.getSource() instanceof ConnectionHangupChoice)) {
            ConnectionHangupChoice comp = (ConnectionHangupChoice)(e.getSource());
            String messageText = comp.getValue();
            if (messageText != null) {
                Message msg = MessageBuilder.parseMessage( messageText );
                // Set before posting so a later remote key press cannot post a second hangup.
                m_hangupMessageSend = true;
                post(msg);
            }
        }
    }

    /**
	 * ITimerListener callback. Until a hangup is in progress, checks whether
	 * the panel has been idle too long and should hang up.
	 * @param nIndex the integer identifier of the timer which has expired
	 */
	public boolean update(int nIndex)
	{
	   // Once the disconnect popup has gone out, the idle hangup is no longer checked.
	   if (!m_hangupConnection ) {
                return checkToLeave();
            }

            return true;
	}

    public void update(Message aMessage) {
        
        switch (aMessage.getIdentifier()) {
            case 23:
                if (m_disconnectionPopup) {
                    int waitingForCount = ConferenceStats.getInstance().amIConference() ;
                    waitingForCount = m_connectionCountAtStart - m_hangingUpCount;
                }
                break;
            case 43:
                // Make sure the button pressed really is a valid message
                if (aMessage.parameterCount() > 0 && aMessage.getPayload() != null) {

                    //if we pressed any button, find the current screen nav widget and post its message
                    // to hang up all connections
                    ButtonPressed buttonPressed = (ButtonPressed) aMessage.getPayload();
                    switch( buttonPressed.getButtonFunction() ) {
                        case 7:
                        case 31:
                            // Only the first key press posts. m_hangupMessageSend also blocks this
                            // after a combo box choice has already posted.
                            if (!m_hangupMessageSend) {
                                // Posts the action of the focused navigation button, so the key
                                // press acts as if that button were selected.
                                Widget w = getWidget( getCurrentComponent() );
                                Message msg = null;
                                if ( w != null && w.getType() == 7) {
                                    String message = ((WidgetNavigation)w).getActionMessage();
                                    if (message != null) {
                                        msg = MessageBuilder.parseMessage(message);
                                    }
                                }
                                
                                // Set the message to the default if there was a problem reading the widget.
                                if (msg == null) {
                                    // If the widget gives no usable message, fall back to the
                                    // no-parameter form, which tellUserHangupingUp treats as all
                                    // connections.
                                    msg = MessageFactory.getInstance().getMessage( 10, 46, (String[])null);
                                }
                                m_hangupMessageSend = true;
                                post(msg);
                            }
                            break;
                            
                        case 30:
                            // The same add-connection check as the add-call button decides between
                            // "home" and "near".
                            if (ErrorHandler.getInstance().allowedToAddConnection(-1)) {
                                post(MessageFactory.getInstance().getMessage(
                                        8, 
                                        39, 
                                        "home"));
                            } else {
                                // Going home is not allowed - stay here
                                post(MessageFactory.getInstance().getMessage(
                                        8, 
                                        39, 
                                        "near"));
                            }
                            break;
                        }
                }
                break;


            case 46:            	
            	tellUserHangupingUp(aMessage);
                break;
                    
            default:
                break;
        }
    }

    /**
     * The disconnect popup is shown once, guarded by m_disconnectionPopup. With no parameter every
     * connection counts as hanging up. The "vtx" and "speakerphone" branches post their own popup
     * and return before either flag is set, so a later hangup can still show the popup.
     */
    private synchronized void tellUserHangupingUp( Message aMessage ) {

        if (!m_disconnectionPopup) {
        	int paramCount = aMessage.parameterCount();
         	Message msg = null;

        	if ( paramCount == 0  ) { 
                // We have to hangup all the possible connection ID's
                m_hangingUpCount = m_connectionCountAtStart;

            } else{
                
        		if ("vtx".equals(aMessage.parameterAt(0))){
        			//Use vtx popup message here. 
                    String[] data = {"showpopup", LanguageBuilder.translateTag("DISCONNECTCALLPLEASE") + "\n"+LanguageBuilder.translateTag("VTX_LABEL_TEXT")};
                    // Make sure we know where we are and where we are going.  Lets pop back to the video screen.
                    if (m_connectionCountAtStart > 1) {
                        post(
                            MessageFactory.getInstance().getMessage(
                                8,
                                39,
                                "near"));
                    } else {
                        post(
                            MessageFactory.getInstance().getMessage(
                                8,
                                39,
                                "home"));
                    }                           
                    // Post the message to the control mgr.
                    post( MessageFactory.getInstance().getMessage(8,39,data));
                    
                    // Return here
		    return;
        		}
        		
	        	if ("speakerphone".equals(aMessage.parameterAt(0))){
	        		//Use speakerphone popup message here. 
	                String[] data = {"showpopup", LanguageBuilder.translateTag("DISCONNECTCALLPLEASE") + "\n"+LanguageBuilder.translateTag("SPEAKERPHONE_LABEL_TEXT")};
	                // Make sure we know where we are and where we are going.  Lets pop back to the video screen.
	                if (m_connectionCountAtStart > 1) {
	                    post(
	                        MessageFactory.getInstance().getMessage(
	                            8,
	                            39,
	                            "near"));
	                } else {
	                    post(
	                        MessageFactory.getInstance().getMessage(
	                            8,
	                            39,
	                            "home"));
	                }                           
	                // Post the message to the control mgr.
	                post( MessageFactory.getInstance().getMessage(8,39,data));
	                
	                // Return here
	        		return;
	        	}

            	// We heard from the remote control, we shall only tell them to hangup the one connection
            	m_hangingUpCount = 1;
        	
        		if (m_connectionIDs != null && m_connectionIDs.length > 1) {
            		msg = MessageFactory.getInstance().getMessage( 8,39,"near");
                } else {
        	        msg = null;
                }
            }

            String text = LanguageBuilder.translateTag("DISCONNECTCALLPLEASE");
            String[] popupMessage = {"showpopup",text};
            PopupScreenData data = new PopupScreenData();
	
	        String screenDest;
            // System types 23 and 21 go to "near" while content is previewed or sent as dual
            // streams. Every other case goes "home".
            if ( 
                (SystemType.getType() == 23) 
                || (SystemType.getType() == 21) )
            {
                // Go to the near view while content is previewed or sent
                if (ContentManager.getInstance().isPreviewing() || 
                    ContentManager.getInstance().isSendingDualStreams() ) 
                {
                    screenDest = "near";
                } else {
                    screenDest = "home";
                }
            } else {
                // All other systems go home
	            screenDest = "home";
	       }
	       
           // The popup's OK button navigates to screenDest.
           Message[] buttonMsg = {MessageFactory.getInstance().getMessage( 8,39, screenDest)};
            data.setTimeout(5000);
            String[] popupButtonTxt = {LanguageBuilder.translateTag("OK_PROMPT")};
	        data.setButtonText(popupButtonTxt);
            data.setButtonMsg(buttonMsg);
            Message popupMsg = MessageFactory.getInstance().getMessage( 8,39,popupMessage);
            popupMsg.setPayload(data);
        	
        	MessageRegistrar.getInstance().post(popupMsg);
        	// Both flags are set only after the popup is posted. From then on the idle check in
        	// update(int) stops and no further popup is shown.
        	m_hangupConnection = true;
        	m_disconnectionPopup = true;
        }// end if (!m_disconnectionPopup) 
    }

    /**
     * Idle time is measured from the last remote-control message, not from when this screen
     * opened. E.g. if the last message was 61 s ago, 60 - 61 = -1 and hang up all is posted. At
     * exactly 60 s the countdown is 0 and nothing is posted.
     */
    private boolean checkToLeave()
    {
        long secHere = ( System.currentTimeMillis() - RemoteControlManager.getInstance().getLastMessageTimeStamp() ) / 1000L;
        long countDown = ( SCREEN_TIME_OUT_SEC - secHere );

        if( countDown < 0 )
        {
            // Default case hangup all
            Message msg = MessageFactory.getInstance().getMessage(10, 46, (String) null);
            post(msg);
            return false;
        }
        
        return true;
    }


    private Widget updateConnectionComboBox( WidgetChoiceBox widget ) {
        if (widget != null && widget.isValid() ) {

            // Get the combo box
            PComboListBox  listBox = (PComboListBox)widget.getComponent();

            // Setup the Data here.
            ListSource listSource = new ListSource();

            // Indicate that we are passing in already translated text in the list.
            listSource.translatedText(true);

            // Loop around to get all the connections.  NOTE THERE MUST BE A VALID CONFERENCE ID
            int index = 0;
            int connCount = m_connectionIDs.length;
            for (; index < connCount; index++ ) {
                String siteText = ConferenceStats.getInstance().getDisplayName(m_connectionIDs[index] );
                listSource.addData(m_connectionIDs[index], siteText);
            }

            listBox.setListDataSource(listSource);
            String siteText = (String)listSource.getData(0);
            listBox.setText(siteText);
        }
        return widget;
    }

    /**
     * Combo box drawn like a navigation button, using the same focus and no-focus images.
     */
    public static class ConnectionHangupChoice extends PComboListBox
    {
        private Image m_backgroundImage      = null;
        private Image m_backgroundImageFocus = null;
        private Image m_iconImage            = null;
        private final ConnectionChoice owner;

        public ConnectionHangupChoice(ConnectionChoice owner) {
            this.owner = owner;
            m_backgroundImage = ImageManager.getImage("Navigation_Nofocus.png", this);
            m_backgroundImageFocus = ImageManager.getImage("Navigation_focus.png", this);
            m_iconImage = null;
        }

        /**
         * Overridden to provide size of background
         */
        public Dimension getPreferredSize()
        {
            Dimension dimRC = new Dimension ();
            // Preferred size is the no-focus image size. An image that is not yet loaded reports
            // -1 through the ImageObserver contract.
            dimRC.width = m_backgroundImage.getWidth(this);
            dimRC.height = m_backgroundImage.getHeight(this);
            return dimRC;
        }

        /**
         * Override the paint
         */
        public void paint(Graphics g)
        {
            // Take size of component
            Dimension dim = this.getSize ();

            // Setup vars
            String text = this.getText();
            // Text starts 20 px past the navigation button's left offset, and moves 60 px further
            // right when an icon is drawn.
            int x = PNavigationButton.LEFT_EDGE_OFFSET + 20;

            // Paint background (includes border)
            paintBackground(g);

            // Paint icon
            if (m_iconImage != null)
            {
                int y = dim.height/2 - m_iconImage.getHeight(this)/2;
                drawImageAlpha(g, m_iconImage, x, y);
                x += 60;
            }

            // Paint text
            if (text != null && text.length() > 0)
            {
                int textHeight = getTextHeight(g.getFont(), text);
                // Baseline that vertically centres the text: half its height below the middle,
                // lifted by the font's maximum descent.
                int y = dim.height/2 + textHeight/2- g.getFontMetrics().getMaxDescent();

                if (this.hasFocus())
                {
                    drawText(g, text, x, y, this.getForeground());
                }
                else
                {
                    drawTextDropShadow(g, text, x, y, this.getForeground());
                }
            }

            // Paint combo arrow
            this.paintListArrow(g, dim.width - m_imageDownArrow.getWidth(this) - 5,
                                dim.height/2 - m_imageDownArrow.getHeight(this)/2);

            // Pass focus on to the open list box
            if (this.hasFocus() && m_listBox != null) {
                // While focused with the list open, each paint hands focus to the list.
                m_listBox.focusGained(null);
            }
        }// end public void paint(Graphics g)

        /**
         * Override to paint background: the focus image while focused with no
         * list box open, otherwise the no-focus image.
         */
        protected void paintBackground(Graphics g)
        {
            Dimension dim = this.getSize();

            // Once the list box is open, the no-focus image is drawn even while this box has
            // focus.
            if (this.hasFocus() && m_listBox == null)
            {
               // Paint focused
               g.drawImage(m_backgroundImageFocus, 0, 0, this);
            }
            else
            {
               // Paint not focused
               g.drawImage(m_backgroundImage, 0, 0, this);
            }
        }// end protected void paintBackground(Graphics g)

        protected void paintListArrow(Graphics g,int x, int y) {
            // Draws the arrow 10 px further left than requested.
            super.paintListArrow(g, x-10, y,this.getSize(),null,null);
        }

    }// end public static class ConnectionHangupChoice extends PComboListBox

    /**
     * Image panel that shows a component and posts a message when its
     * contents are removed.
     */
    public static class DisconnectPanel extends PImagePanel
    {
        /**
         * Posts m_removeAllMessage when its contents are removed. A null message posts nothing.
         */
        private final ConnectionChoice owner;
        private Message m_removeAllMessage;

        public DisconnectPanel(ConnectionChoice owner, Component comp, Message msg)
        {
            super ("Messagepad.png");
            this.owner = owner;
            this.setLayout(new BorderLayout());

            this.add(comp, BorderLayout.CENTER);

            m_removeAllMessage = msg;
        }

        public void removeAll()
        {
            if (m_removeAllMessage != null)
            {
                // Posted before super.removeAll, while the component is still in the panel.
                MessageRegistrar.getInstance().post(m_removeAllMessage);
            }
            super.removeAll();
        }
    }

}// end public class ConnectionChoice extends ContentPanel implements ITimerListener, ActionListener
