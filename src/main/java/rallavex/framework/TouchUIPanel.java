package rallavex.framework;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PopupFrame;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.util.trace.Trace;

/**
 * Panel to draw the transparent touch UI controls
 *
 */
public class TouchUIPanel extends PImagePanel
{
    /**
     * Debugging output flag
     */
    final private static boolean DEBUG_OUTPUT = false;

	//background string is passed in.
	private static final String BACKGROUND_STR = "Messagepad_tp_md.png"; //$NON-NLS-1$
	
	public static final String SEL_BACKGROUND_FOCUS 	 = "Action_focus_tp_md.png"; //$NON-NLS-1$
	public static final String SEL_BACKGROUND_NO_FOCUS = "Action_Nofocus_tp_md.png"; //$NON-NLS-1$

	public static final int TOUCH_BUTTON_Y_SPACE		= 64;
	public static final int TOUCH_BUTTON_X_SPACE		= 74;
	public static final int TOUCH_BUTTON_Y_SPACE_720P	= 70;
	public static final int TOUCH_BUTTON_X_SPACE_720P	= 80;
	public static final int TOUCH_BUTTON_X_START 	= 12;
	public static final int TOUCH_BUTTON_Y_START 	= 16;
	public static final int TOUCH_BUTTON_Y_SEPARATOR = 37;
	/**
	 * 11 action buttons plus exit. actionImages has 15 entries: these 12 images plus two separator
	 * markers and one space marker.
	 */
	public static final int NUMBER_OF_BUTTONS_IN_TP = 12;
	public static final int XGA_X_TOUCH_POPUP_START = 100;
	public static final int XGA_Y_TOUCH_POPUP_START = 100;

	public static final int TOUCH_BUTTON_TEXT_PADDING = 5;
	public static final String TOUCH_PANEL_SPACE	  	= "TOUCH_PANEL_SPACE";
	public static final String TOUCH_PANEL_SEPARATOR	= "TOUCH_PANEL_SEPARATOR";

	/**
	 * touch UI icon names
	 */
	final String actionImages[] = {"pip_tp_md.png", 
			"presets_tp_md.png",  "cam_tp_md.png", "back_tp_md.png", "far_tp_md.png",
			"home_tp_md.png", "mute_tp_md.png", "near_tp_md.png", "volume_tp_md.png",
			TOUCH_PANEL_SEPARATOR, "call_tp_md.png", TOUCH_PANEL_SPACE, "hangup_tp_md.png", 
			TOUCH_PANEL_SEPARATOR, "exit_tp_md.png"};	//$NON-NLS-1$

	//the selected button index
	private int m_nSelectedButtonIndex = -1;

	//the button array of touch panel
	protected PButton [] m_buttonArray = null;

	//remember default focus component
	private Component m_defaultFocus = null;

	/**
	 * Default constructor
	 */
	public TouchUIPanel()
	{
		super(BACKGROUND_STR);

		setFont(GUIFont.getFontLarge());
		setLayout(null);
		setEnabled(true);

		m_buttonArray = setupIconsAndTextForButtons();
		setVisible(true);
	}

	/**
	 *  Setup the button icons and associated text names
	 * @return array of buttons
	 */
    private PButton[] setupIconsAndTextForButtons()
    {
       	//button array
    	PButton buttonsArray[] = new PButton[NUMBER_OF_BUTTONS_IN_TP];

    	//text array - must match actionImages!!!!
		String strTagArray[] = {"REMOTE_PIP", "REMOTE_PRESET",  "REMOTE_CAMERA",	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"MENU_STR", "REMOTE_FAR","REMOTE_HOME", "REMOTE_MUTE", "REMOTE_NEAR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"REMOTE_VOLUME", "REMOTE_CALL", "REMOTE_HANGUP", " "};	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// imageIndex runs ahead of index by one for each marker it has skipped. Only one marker is
		// skipped per button, so two markers must never be adjacent in actionImages.
		int imageIndex = 0;
		//create buttons and add icons and respond to click action also.
		for(int index = 0; index < NUMBER_OF_BUTTONS_IN_TP; index++)
		{
			//if this a space or separator entry then skip it (no image will be used)
			if(actionImages[imageIndex].equals(TOUCH_PANEL_SPACE) ||
					actionImages[imageIndex].equals(TOUCH_PANEL_SEPARATOR))
			{
				imageIndex++;
			}

			// This index is what getSelectedButtonIndex reports and what ToolButtons maps onto its
			// action names.
			buttonsArray[index] = new TouchPopupButton(this, index);
			buttonsArray[index].setImage(actionImages[imageIndex], actionImages[imageIndex]);

			imageIndex++;

			buttonsArray[index].setIconOver(null);
			buttonsArray[index].setHasAlpha(true);
			add(buttonsArray[index]);

	        //handle command for the button
			buttonsArray[index].addActionListener(new ActionListener()
			{
		    public void actionPerformed(ActionEvent e)
			    {
				onButtonPressedSelect(e);
			   }
			} );
		}
 
		// The panel's preferred size picks the grid spacing. Wider than 264 uses 80 x 70;
		// otherwise 74 x 64.
		Dimension sizePanel = getPreferredSize();
		int xSpace;
		int ySpace;
		if (sizePanel.width > 264) {
		    xSpace = TOUCH_BUTTON_X_SPACE_720P;
		    ySpace = TOUCH_BUTTON_Y_SPACE_720P;
		} else {
		    xSpace = TOUCH_BUTTON_X_SPACE;
		    ySpace = TOUCH_BUTTON_Y_SPACE;
		}
                // x and y are button centres. For the 74 x 64 grid the first centre is (12 + 37,
                // 16 + 32) = (49, 48).
                int x = TOUCH_BUTTON_X_START + xSpace / 2;
                int y =  TOUCH_BUTTON_Y_START + ySpace / 2;

		//set the positions of all of the buttons and set their text labels.
		imageIndex = 0;
		int curIndex = 0;
		// Lays out the first 11 buttons with labels; the exit button is placed separately after
		// the loop.
		for(curIndex = 0; curIndex < NUMBER_OF_BUTTONS_IN_TP-1; curIndex++)
		{
                    Dimension sizeBtn = buttonsArray[curIndex].getPreferredSize();
                    buttonsArray[curIndex].setLocation(x - sizeBtn.width / 2, y - sizeBtn.height / 2);
                    buttonsArray[curIndex].setSize(sizeBtn);

                    PLabel nameLabel = new PLabel( "" );	//$NON-NLS-1$
                    nameLabel.setFont(GUIFont.getFont(10, 1));

                    nameLabel.setAlignment(1);

					nameLabel.setForeground(Color.white);
                    nameLabel.setPreferredNumberLines(1);
                    nameLabel.setPosition(0);
                    nameLabel.setDoNotRepaintParent( false );
                    nameLabel.setEnabled(false);
		    add(nameLabel);

                    // place the text label at the bottom of the button
                    nameLabel.setLocation(x - sizeBtn.width / 2 - TOUCH_BUTTON_TEXT_PADDING,
                        y + sizeBtn.height / 2 - TOUCH_BUTTON_TEXT_PADDING - 5);
                            
                    //size text to button width
                    nameLabel.setSize(buttonsArray[curIndex].getPreferredSize().width + TOUCH_BUTTON_TEXT_PADDING,
                    	nameLabel.getPreferredSize().height);
                    // strTagArray is in button order without markers, unlike actionImages. Its
                    // last entry is not used here.
                    String nameTag = LanguageBuilder.translateTag(strTagArray[curIndex]);
                    nameLabel.setText(nameTag);
                    nameLabel.setPosition(0);

                    // Three buttons per row. After indices 2, 5 and 8, x returns to the first
                    // column and y drops one row.
                    if((curIndex % 3) == 2)
                    {
                        //if this was last button
                        x = TOUCH_BUTTON_X_START + xSpace / 2;
                        y += ySpace;
                    }
                    else {
		       		    //else add the x space
	                    x += xSpace;
	                }
                    // Repeats the marker walk of the first loop. A separator adds 37 pixels of
                    // vertical gap and a space skips a column. With this table, call sits in the
                    // first column and hangup in the third.
                    imageIndex++;
             
		    //make sure we should use the image for this index - space should not be used
                    if(actionImages[imageIndex].equals(TOUCH_PANEL_SPACE))
                    {
                        //we are at a space
                        x	+= xSpace;
                        imageIndex++;
                    }
                    else if(actionImages[imageIndex].equals(TOUCH_PANEL_SEPARATOR))
                    {
		    		    //we are at a separator
	                    y	 += TOUCH_BUTTON_Y_SEPARATOR;
	                    imageIndex++;
	                }

	                buttonsArray[curIndex].setEnabled(true);
		        }

			Dimension exitBtnSize = buttonsArray[NUMBER_OF_BUTTONS_IN_TP-1].getPreferredSize();
			// Centres exit under the middle column: 12 + 74 * 3 / 2 = 123 for the small grid. y
			// goes one row below the last centre, which already includes the separator gap, then
			// up by half the button height to reach its top edge.
			x = TOUCH_BUTTON_X_START + xSpace * 3 / 2 - exitBtnSize.width / 2;
			y += ySpace - exitBtnSize.height / 2;
			buttonsArray[NUMBER_OF_BUTTONS_IN_TP-1].setLocation(x, y);
			buttonsArray[NUMBER_OF_BUTTONS_IN_TP-1].setSize(exitBtnSize);
			buttonsArray[NUMBER_OF_BUTTONS_IN_TP-1].setEnabled(true);

			return buttonsArray;
		}

	/**
	 * method used to retrieve the button index that the user went to
	 * after the popup is dismissed.
	 *
	 * @return button index pressed
	 */
	public int getSelectedButtonIndex()
	{
		return m_nSelectedButtonIndex;
	}

	/**
	 * whenever a button is pressed/clicked - update selected index and stop modal loop.
	 */
	private void onButtonPressedSelect(ActionEvent e)
	{
		if(e != null)
		{
			TouchPopupButton button = (TouchPopupButton)e.getSource();
			// The cast holds because this listener is only added to TouchPopupButtons.
			m_nSelectedButtonIndex = button.getButtonIndex();
		}
		else
			m_nSelectedButtonIndex = -1;

		// clear the panel asynchronously
		new AsyncEvent(this)
		{
			// Removal of the children runs later, after this listener has returned.
			public void processAsynchEvent()
			{
				TouchUIPanel thisPanel = (TouchUIPanel)getSource();
				try
				{
					thisPanel.removeAll();
				}
				catch(Exception e)
				{
                    Trace.traceInfo("Exception..caught");//$NON-NLS-1$
				}
			}
		};

		// Only a real click hides the popup here. A null event just sets -1 and wakes the waiters.
		if( e != null )
			PopupFrame.getInstance().hide(true);

		// Wakes whatever waits on this panel's monitor. notifyAll needs that lock, hence the
		// synchronized method.
		stopModalLoop();
	}

    /**
     * wake up everyone waiting on the modal loop
     */
    protected synchronized void stopModalLoop()
    {
	    notifyAll();
    }

    /**
     * Done with popup, so remove it
     */
    protected void done()
    {
	 PopupFrame.getInstance().hide(true);
    }

    /**
     * Give the focus to the exit button.
     */
    public void requestFocus()
    {
      // Focus goes to the last button, exit. m_buttonArray is set in the constructor, so this must
      // not run before that.
      m_buttonArray[NUMBER_OF_BUTTONS_IN_TP-1].requestFocus();
    }

	/**
	 * Figure out where to display it in the liveScreenPopup.
	 * @param  myDim 	component
	 * @return Point representing my location.
	 */
	public static Point getPreferredLocation( Dimension myDim )
	{
		// The size argument is not used; the popup always opens at (100, 100).
		Point loc = new Point(10, 10);
		loc.x = XGA_X_TOUCH_POPUP_START;
		loc.y = XGA_Y_TOUCH_POPUP_START;
 		return loc;
	}

    /**
	 * Button of the touch panel that remembers its index
	 */
	public static final class TouchPopupButton extends PButton
	{
		/**
		 * button index of button is in panel
		 */
		protected int m_nIndex = -1;

		// owning panel
		private final TouchUIPanel m_parentPanel;

		/**
		 * Construct the touch popup button
		 * @param parent	owning panel
		 * @param nIndex	index of the button in the panel
		 */
		public TouchPopupButton(TouchUIPanel parent, int nIndex)
		{
			m_parentPanel = parent;
			m_nIndex = nIndex;
		}

		public void setButtonIndex(int  nIndex)
		{
		    m_nIndex = nIndex;
		}

		public int getButtonIndex()
		{
		    return m_nIndex;
		}

		/**
		 * Fire all of its action listeners.
		 * @param text  text param.
		 */
		protected void onAction(String text)
		{
		    updateActionListeners(text);
		}

		public void mousePressed( MouseEvent e )
		{
		    // Take focus before the base class handles the press.
		    requestFocus();
		    super.mousePressed(e);
		}
	}
}
