package rallavex.screens;

import java.awt.Dimension;
import java.awt.Point;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ScreenSetting;
import rallavex.control.PSliderControl;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;

/**
 * This is the VGA Input "screen".
 *
 * It shows a slider popup for the vertical, phase or horizontal
 * VGA input adjustment when the matching message is received.
 */
public class VGAInput extends ContentPanel {
    private static final String REQUEST_MESSAGE = "vgainput";
    private static final String VERTICAL = "vertical";
    private static final String PHASE = "phase";
    private static final String HORIZONTAL = "horizontal";
    private static final int RANGE_255 = 255;
    private static final int RANGE_63 = 63;

    /**
     * Called to initialize the control.
     */
    public final void init() {
       	super.init();
	// Only subtype 2 of these messages is handled in update().
	subscribe(2, 8);
    }

    /**
     * VGAInput receives events on when the fields are updated.
     *
     * @param msg The message posted to this instance.
     */
    public void update(Message msg) {
       	if (msg.isMatch(2, 8, 2)) {
       	    // Parameter 1 is compared case-insensitively; any other value opens no popup.
       	    String whatChang = msg.parameterAt(1).toLowerCase();
	    VGAInputSlider comp = null;
       	    
	    if (VERTICAL.equals(whatChang)) {
		// Vertical and horizontal sliders use range 255, phase uses 63. Phase and horizontal share
		// the left/right icons.
		comp = new VGAInputSlider(this, "vgainputvertical", "VGAShiftDown-icon.png", "VGAShiftup-icon.png", RANGE_255);
	    } else if (PHASE.equals(whatChang)) {
		comp = new VGAInputSlider(this, "vgainputphase", "VGAShiftLeft-icon.png", "VGAShiftRight-icon.png", RANGE_63);
	    } else if (HORIZONTAL.equals(whatChang)) {
		comp = new VGAInputSlider(this, "vgainputhorizontal", "VGAShiftLeft-icon.png", "VGAShiftRight-icon.png", RANGE_255);
	    }
       	    
	    if (comp != null) {
		Dimension dim = comp.getPreferredSize();
		Point loc = comp.getPreferredLocation(dim);
		
		PopupFrame.getInstance().showPopup(comp, loc, dim, false);
	    }
       	}
    }
    
    /**
     * Custom control for VGA Input popups.
     */
    public static class VGAInputSlider extends PSliderControl {
	private String m_configVar;
	private final VGAInput owner;

	/**
	 * Constructor.
	 * @param owner the owning VGAInput instance.
	 * @param configVar the configuration variable tied to the
	 * control's value; its current value is the initial value.
	 * @param downIcon downward icon name.
	 * @param upIcon upward icon name.
	 * @param range the range of the slider.
	 */
	public VGAInputSlider(VGAInput owner,
			      String configVar,
			      String downIcon,
			      String upIcon,
			      int range) {

	    // The start value is the current config value, parsed with atoi.
	    super(rallavex.util.Math.atoi(ConfigurationManager.getInstance().getConfigVar(configVar)), // init
		  downIcon,
		  upIcon,
		  range);

	    this.owner = owner;
	    m_configVar = null;
	    m_configVar = configVar;
	    showSingleBar(true);
	}

	/**
	 * Calls the super class method and then updates the remote
	 * value in the configuration manager.
	 * @param newValue the new value for the slider.
	 */
	public void setValue(int newValue) {
	    super.setValue(newValue);
	    // m_configVar is assigned only after the super constructor returns, so any setValue made
	    // during construction is not written back. After that, every change is stored as its
	    // display value in string form.
	    if (m_configVar != null) {
		String strValue = new StringBuffer().append("").append(getDisplayValue()).toString();
		ConfigurationManager.getInstance().setConfigVar(m_configVar, strValue, true);
	    }
	}

	/**
	 * Returns the preferred location of this component: offset to
	 * the right of the popup location, near the bottom of the
	 * content area.
	 */
	public Point getPreferredLocation(Dimension myDim) {
	    Dimension dimMax = PopupFrame.getInstance().getPopupDim();
	    PopupFrame.getInstance().getPopupLocation(dimMax);

            Dimension screenDim = ScreenSetting.getContentSize();
	    Point point = new Point();

	    Point location = PopupFrame.getInstance().getPopupLocation(myDim);

	    // x sits 75 pixels right of the popup location for this size. y puts the bottom edge 20
	    // pixels above the content bottom: content height 480 and slider height 60 give y = 400.
	    point.x = location.x + 75;
	    point.y = screenDim.height - myDim.height - 20;

            return point;
	}
	
    }    
}
