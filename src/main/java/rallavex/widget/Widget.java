/*
 * Abstract base for GUI widgets. It holds the grid location, grid span, bound variable name,
 * colour names, font settings and a help language tag, and it wraps one AWT Component that a
 * subclass attaches through the protected create(PVector, Component). That create method reads and
 * then removes the first two parameters (grid dimension and variable name), so each subclass reads
 * its own parameters from index 0 of what is left. getDefinition produces location, type text,
 * grid dimension and variable, which subclasses extend and toString joins with commas. The size,
 * visibility, colour and font calls dereference the component, so they need create to have run and
 * reset not to have cleared it.
 */
package rallavex.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.constants.WidgetType;
import rallavex.control.PComponent;
import rallavex.control.PopupFrame;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;

/**
 * Each GUI contains a number of Widgets. Each widget knows its location and
 * dimensionality within the GUI.
 */
public abstract class Widget implements IMessageListener {
    /**
     * Base name of the decimal-point sound. playNumberSound(char) appends the language sound
     * suffix and ".wav" to it when it is given '.'.
     */
    private static final String DOT_WAV = "dot";
	/**
	 * getLocation returns a copy and setLocation stores a copy, so no caller ever shares this
	 * Point with the widget.
	 */
	protected Point m_pointLocation = new Point(0, 0); // location within GUI grid
    /**
     * Colours are kept as text. setForeground and setBackground store "null" instead when GUIColor
     * cannot resolve the given name.
     */
    protected String m_strForegroundColor = GUIColor.asText(0); // The foreground color
    protected String m_strBackgroundColor = GUIColor.asText(0); // The background color
    protected Component m_compDrawing = null; // The visual component
    /**
     * Width and height in grid cells, 1x1 until create parses parameter 0. getGridDimString
     * renders it as, for example, "2x1".
     */
    private Dimension m_dimColumnCount = new Dimension(1, 1); // How many rows, columns it consumes
    /**
     * Holds the text "null" until create reads parameter 1. setAttributesFromVarManager also uses
     * it as the lookup and registration key.
     */
    protected String m_strVariableName = "null"; // What logical VARIABLE goes with this widget?
    protected int m_nFontSize = GUIFont.getBaselineSize();
    protected int m_nFontStyle = 0;
    /**
     * showHelp uses this tag only when the configuration gives no help. getHelpText treats a
     * translation of "-unknown-" as having no text.
     */
    protected String m_helpLanguageTag = null;

    public abstract int getType(); // Get type of this widget

    public abstract boolean create(PVector vectorParams);

    public abstract void update(Message aMessage);
    
    public abstract String getLanguageTag();
    public abstract void setLanguageTag( String strNewTag );

    public abstract String getConfiguration();
    public abstract void setConfiguration( String config );
    public abstract String getConfigValue();
    
    //----------------------------------------------
    public Dimension getGridDim() { return new Dimension(m_dimColumnCount); }
    public void setVariable(String strName) { m_strVariableName = strName; }
    /**
     * The component may be null before create or after reset, and this call then throws
     * NullPointerException.
     */
    public void setSize( Dimension dim ) { m_compDrawing.setSize( dim ); }
    public void setHelpLanguageTag( String tag ) { m_helpLanguageTag = tag; }
    public String getHelpLanguageTag( ) { return m_helpLanguageTag; }
    //----------------------------------------------
    public void setVarAttributes(WidgetVarAttributes varAttr) {}
    
    //----------------------------------------------
    /**
     * Subscribe this widget to updates of the given configuration variable.
     * @param sCfgVarName
     */
    public void monitorConfigVar(String sCfgVarName) {
    	// Once registered, configuration changes reach this widget through update(Message), which
    	// each subclass interprets.
    	MessageRegistrar.getInstance().subscribeConfigUpdate(sCfgVarName, this);
    }
    
    public final void setVisible(boolean b) {
    	m_compDrawing.setVisible(b);
	}
    
    public final boolean isVisible() {
    	return m_compDrawing.isVisible();
	}

    /**
     * Get "preferredSize" from the underlying display component.
     * @return
     */
    public Dimension getPreferredSize()
    {
        return m_compDrawing.getPreferredSize();
    }

    public final Component getComponent() { return m_compDrawing; }
    
    /**
     * A widget is valid only while a component is attached: after create has stored one and before
     * reset clears it.
     */
    public final boolean isValid() { return (getComponent() != null); }

    public final String getGridDimString() { 
        return new StringBuffer().append(Integer.toString(m_dimColumnCount.width)).append("x").append(Integer.toString(m_dimColumnCount.height)).toString(); 
    }
    
    /**
     * The given Dimension object is stored itself, but getGridDim always hands out a copy.
     */
    public final void setGridDim(Dimension dim) { m_dimColumnCount = dim; }
    
    public final void setGridDim(int nW, int nH) {
        setGridDim(new Dimension(nW, nH));
    }
    
    public final void setGridDim(String strParam) {
        // create uses this for parameter 0, which is the same field that getGridDimString writes
        // into definitions.
        setGridDim(rallavex.util.Math.atoiDimension(strParam));
    }
    
    public final Point getLocation() {
        return new Point(m_pointLocation);
    }

    public final String getLocationString() { 
        return new StringBuffer().append(m_pointLocation.x).append("x").append(m_pointLocation.y).toString();
    }
    
    public final String getVariable() { return m_strVariableName; }

    public final String getForeground() { return m_strForegroundColor; }

    public final String getBackground() { return m_strBackgroundColor; }
    
    public final int getFontSize() { return m_nFontSize; }
    public final int getFontStyle() { return m_nFontStyle; }
    
    /**
     * Attach the display component and read the grid dimension and the
     * variable name, which are then removed from the parameters.
     * @return
     */
    protected final boolean create(PVector vectorParams, Component comp) {
        boolean bRC = false;
        int nIndex = 0;
        
        // The component is stored even when there are too few parameters and false is returned, so
        // isValid can still be true.
        m_compDrawing = comp;

        // With fewer than two parameters, nothing is read or removed, and the subclass sees the
        // original indexes.
        if (m_compDrawing != null && vectorParams.size() >= 2)
        {
            String strParam = null;
            for (nIndex = 0; nIndex < 2 && nIndex < vectorParams.size(); nIndex++)
            {
                strParam = (String) vectorParams.elementAt(nIndex);
                // A null or empty entry keeps its default (1x1, or "null"), but it is still
                // removed below.
                if (strParam != null && strParam.length() > 0)
                {
                    switch (nIndex)
                    {
                        case 0:
                            setGridDim(strParam);
                            break;
                        case 1:
                            setVariable(strParam);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Removing only after the loop keeps indexes 0 and 1 stable while reading. For
            // example, ["2x1", "volume", "a.png"] leaves ["a.png"].
            vectorParams.removeElementAt(0);// Consume the first two items (grid dimension, variable name)
            vectorParams.removeElementAt(0);
            bRC = true;
        }
        else
        {
            bRC = false;
        }

        return bRC;
    }

    /**
     * Subclasses call this first and then append their own fields after these four elements, in
     * the order their create reads them.
     */
    public PVector getDefinition() {
        final PVector vector = new PVector();
        if (!isValid())
        {
        }
        vector.addElement( getLocationString() );
        vector.addElement( WidgetType.asText(getType()) );
        vector.addElement( getGridDimString() );
        vector.addElement( getVariable() );
        
        return vector;
    }
    
    public final boolean addFontToDefinition(PVector vector) {
        // Style comes before size. Style 0 is written as "_" by convertFontStyle.
        vector.add( convertFontStyle(m_nFontStyle) );
        vector.add( convertFontSize(m_nFontSize) );
        
        return true;
    }
    //----------------------------------------------

    public boolean isOwner(final Component comp) {
        // Compares by identity, so only the exact component attached to this widget matches.
        if (m_compDrawing == comp)
            return true;
        return false;
    }
    
    /**
     * Clean up underlying display component.
     */
    public void reset() {
	// PComponent is tested first, so its own removeAll is used whenever the component is one.
	if (m_compDrawing != null) {
	    if (m_compDrawing instanceof PComponent) {
		((PComponent)m_compDrawing).removeAll();
	    } else if (m_compDrawing instanceof Container) {
		((Container)m_compDrawing).removeAll();
	    }
	}
	//unsubscribe from Timer
        if (this instanceof ITimerListener)
            ThreadTimer.getInstance().unsubscribe((ITimerListener)this);
	// Drops both message subscriptions, including any added by monitorConfigVar, so a reset widget
	// no longer gets update calls.
	MessageRegistrar.getInstance().unsubscribe(this);
	RemoteControlManager.getInstance().unsubscribe(this);
	// From here on isValid is false, and the component-dependent methods fail until create
	// attaches a new component.
	m_compDrawing= null;
    }
    
    /**
     * Show help information about this screen/widget.
     * @return true if a help message box was shown
     */
    public boolean showHelp() {
	// Help for the configuration takes priority. The help language tag is only a fallback.
	String config = getConfiguration();
	String help   = null;
	boolean rc    = false;
	
	if (config != null && config.length() > 0) {
	    help = LanguageBuilder.getConfigHelp(config);
	}
	// Text of length 0 or 1 counts as absent here, so a one-character configuration help still
	// falls back to the tag.
	if (help == null || help.length() <= 1) {
	    if (m_helpLanguageTag != null && m_helpLanguageTag.length() > 1) {
		help = LanguageBuilder.translateTag(m_helpLanguageTag);
	    }
	}
	if (help != null && help.length() > 0) {
	    // buttons in this message box
		String [] buttonText = { LanguageBuilder.translateTag( "OK_STR" ), LanguageBuilder.translateTag( "SYSTEM" )};
		// Messages pair with buttonText by index: the OK button has none, and the SYSTEM button
		// gets the message built by the factory.
		Message[]   buttonmsg = { null,                         MessageFactory.getInstance().getMessage(8, 39, "systemsetup") };
		PopupFrame.getInstance().showMessageBox(help, buttonText, buttonmsg );

	    rc = true;
	}
	return rc;
    }
    
    public final void setForeground(final String strColor) { 
        final Component comp = getComponent();
        // For an unresolved name, a null Color is passed to the component, and "null" is recorded
        // so definitions show it unset.
        final Color color = GUIColor.asConstant(strColor);
        if (color != null)
            m_strForegroundColor = strColor;
        else
            m_strForegroundColor = "null";
        comp.setForeground(color);
    }

    public final void setBackground(final String strColor) { 
        final Component comp = getComponent();
        final Color color = GUIColor.asConstant(strColor);
        if (color != null)
            m_strBackgroundColor = strColor;
        else
            m_strBackgroundColor = "null";
        comp.setBackground(color);
    }
    
    public final String getHelpText() {
        String rc = null;
        if (m_helpLanguageTag != null) {
            rc = LanguageBuilder.translateTag(m_helpLanguageTag);
            // Maps the "-unknown-" translation to null, so callers see it as having no help text.
            if ("-unknown-".equals(rc))
                rc = null;
        }
        return rc;
    }
    
    //---------------------------------------------------------------------

    public final void setLocation(Point pointNewGridLoc) {
        // A null location is ignored and the previous location is kept.
        if (pointNewGridLoc != null) // sanity check
            m_pointLocation = new Point(pointNewGridLoc);
    }

    /**
     * Get a description of this widget, built from its definition.
     * 
     */
    public final String toString() {
        String strRC = "";
        int nIndex = 0;
        // A valid widget joins its definition with a comma after every element, including the
        // last. Otherwise the result is the type text followed by the Point and Dimension toString
        // output.
        if (isValid())
        {
            PVector vector = getDefinition();

            for (nIndex = 0; nIndex < vector.size(); nIndex++)
            {
                strRC = new StringBuffer().append(strRC).append((String)vector.elementAt(nIndex)).append(",").toString();
            }
        }
        else
        {
            strRC = WidgetType.asText(getType());
            strRC = new StringBuffer().append(strRC).append(",").append(m_pointLocation).append(",").append(m_dimColumnCount).toString();
        }

        return strRC;
    }

    public final void updateFont() {
        // Reapplies the stored size and style, for example after a subclass's create has set the
        // fields directly from its parameters.
        m_compDrawing.setFont(GUIFont.getFont( m_nFontSize, m_nFontStyle ));
    }
    
    public final void setFont(int nSize, int nStyle) {
        m_nFontSize = nSize;
        m_nFontStyle = nStyle;
        m_compDrawing.setFont(GUIFont.getFont( m_nFontSize, m_nFontStyle ));
    }

    protected final static String convertFontStyle(int nStyle) {
        // "_" stands for style 0 in definitions, and the builder's default parameter lists also
        // use it.
        String strRC = "_";
        if (0 != nStyle)
            strRC = GUIFont.asText(nStyle);
        return strRC;
    }

    protected final static String convertFontSize(int nSize)
    {
        return GUIFont.getSizeText(nSize);
    }
    //-------------------------------------------------------------
    protected final static String getConfigVar(final String config) {
        String strValue = "";
	// Null, empty or the literal "null" gives "" without asking ConfigurationManager.
	if (config != null && config.length() != 0 && !config.equals("null")) {
	    System.currentTimeMillis();
	    strValue = ConfigurationManager.getInstance().getConfigVar(config, true);
	}
	return strValue;
    }
    
    /**
     * Returns the first choice of this widget's configuration, or null if it has none.
     * @return
     */
    public final String getDefaultConfigurationChoice() {
	String rc     = null;
	String config = getConfiguration();
	if (config != null && config.length() > 0) {
	    // Returns the first entry parsed from the configuration text, or null when there is no
	    // configuration.
	    ConfigurationChoice choice = new ConfigurationChoice(config);
	    rc = choice.getFirst();
	}
	return rc;
    }
    
    public final static boolean playNumberSound(final String number) {
        // The text is converted to an int, so only results from 0 to 9 play anything.
        return playNumberSound(rallavex.util.Math.atoi(number));
    }
    
    public final static boolean playNumberSound(final char number) {
        // The character '.' plays the dot sound, and any other character is converted to a number.
        if (number == '.') {
            String dotSound = DOT_WAV + LanguageBuilder.getSoundExtra() + ".wav";
            return playSound(dotSound);
        }
        return playNumberSound(rallavex.util.Math.atoi(number));
    }

    public final static boolean playNumberSound(int number) {
        // Only 0 to 9 map to files. For example, 7 becomes "number7" plus the sound suffix plus
        // ".wav". Other values return false.
        if (number >= 0 && number < 10) {
            String numberString = "number" + number + LanguageBuilder.getSoundExtra() + ".wav";
            return playSound(numberString);
        }
        return false;
    }

    private final static boolean playSound(final String waveFile) {
        // Returns true even when audio confirmation is off and nothing plays.
        if (SystemSetting.canPlayAudioConfirmation()) {
            NativeAccess.playSound(waveFile);
        }
        return true;    
    }

    public void setAttributesFromVarManager() {
    	// When dynamic UI is off, nothing is applied or registered. Otherwise the attributes are
    	// applied before the widget is registered under its variable name.
    	if(WidgetVarManager.isDynamicUIEnabled()) {
    		WidgetVarManager varMgr = WidgetVarManager.getInstance();
        	String sVarName = getVariable();
    		WidgetVarAttributes varAttr = varMgr.getAttributes(sVarName);
    		setVarAttributes(varAttr);	
    		varMgr.register(this, sVarName);
    	}
    }

}
