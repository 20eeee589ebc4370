package rallavex.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Multi-bar audio meter.  Uses basic rectangles to emulate audio meter level
 * with colored peak thresholds.
 */
public class PAudioMeter extends PComponent {

	// attributes
	private static final int DOUBLE_CONVERT = 1000;
	
	public static final int HORIZONTAL_POS  = 0;
	public static final int VERTIAL_POS     = 1;
	private static final int PEAK_BAR_SIZE  = 4; // peak bar size, pixels
	
	private int m_level;
	private int m_peakLevel;
	
	// range kept as fields for use in paint()
	private int m_rangeLow;
	private int m_rangeHigh;
	private int m_normalizedRange;
	
	// using percent-of-full-scale thresholds for color.
	// max is 100
	private int m_thresholdYellow;
	private int m_thresholdRed;
	
	// associated control for showing the audiometer name
	private Component m_ctlLabel = null;
	
	/**
	 * AWT's default update clears the area before calling paint. Skipping that clear avoids the
	 * flash, since paint fills the area with black and the level colors itself.
	 */
	public void update(Graphics g) {
		// get rid of flickering by overriding this.
		paint(g);
	}

	public void paint(Graphics g) {
		if (g == null || !isVisible())
			return;

		int levelWidth;
		int redBaseX;
		int yellowBaseX;
		int percentLevel;
		
		int levelHeight;
		int redBaseY;
		int yellowBaseY;
		int gHeight;

		Dimension dim = getSize();

		// The level as a whole percent of the range, in integer math. Range 0 to 200 with level 50
		// gives 1000*50/200/10 = 25. setRange must have been called with rangeHigh different from
		// rangeLow, or this divides by zero.
		percentLevel = DOUBLE_CONVERT * (m_level - m_rangeLow) / m_normalizedRange / 10;
		
		// black fills the part above the current level
		g.setColor(Color.black);
				
		if (dim.width > dim.height) {
			// horizontal audiometer (wide rectangle)
			levelWidth = dim.width * percentLevel / 100;  // converts to pixels
			yellowBaseX = dim.width*m_thresholdYellow/100;
			redBaseX = dim.width*m_thresholdRed/100;
			
			// create vertical bars to show signal level
			//  just fill in the black and keep the color
			g.fillRect(levelWidth,0,dim.width-levelWidth, dim.height );
						
			// adjust to only fill in what is needed
			int gWidth=Math.min(yellowBaseX,levelWidth);
			
			// set the color to green allways
			g.setColor(Color.green);
			
			// fill in the green area then check the vacent areas
			g.fillRect(0, 0, gWidth, dim.height);
						
			// if levelWidth is greater than yellow, then fill in yellow
			if(levelWidth>yellowBaseX)
			{
				// Yellow runs from the yellow threshold up to the level, capped at the red
				// threshold.
				int yWidth=Math.min(redBaseX,levelWidth) - yellowBaseX;	
				g.setColor(Color.yellow);
				g.fillRect(yellowBaseX, 0, yWidth, dim.height);
			}
			
			// if levelWidth is greater than red, then fill in red
			if(levelWidth>redBaseX)
			{
				int rWidth=Math.min(dim.width,levelWidth) - redBaseX;	
				g.setColor(Color.red);
				g.fillRect(redBaseX, 0, rWidth, dim.height);
			}
		}
		else {
			// vertical audiometer
			levelHeight = dim.height - (dim.height * percentLevel / 100);  // converts to pixels
			yellowBaseY =  dim.height - (dim.height*m_thresholdYellow/100);
			redBaseY = dim.height - (dim.height*m_thresholdRed/100);
			
			// create horizontal bars to show signal level
			//  just fill in the black and keep the color
			g.fillRect(0,0,dim.width, levelHeight);

			// calc the top of the green area
			gHeight=Math.max(yellowBaseY,levelHeight);
			
			// set the color to green allways
			g.setColor(Color.green);
			
			// fill in the green area then check the vacent areas
			g.fillRect(0, gHeight, dim.width, dim.height);
						
			// if levelHeight is less than yellow, then fill in yellow 
			if(levelHeight<yellowBaseY)
			{
				// calc the height of the yellow area
				int yHeight=yellowBaseY - Math.max(redBaseY,levelHeight);	
				g.setColor(Color.yellow);
				g.fillRect(0, yellowBaseY-yHeight, dim.width, yHeight);
				
				if(levelHeight<redBaseY)
				{
					int rHeight=redBaseY - Math.min(dim.height,levelHeight);
					g.setColor(Color.red);
					g.fillRect(0, redBaseY-rHeight, dim.width, rHeight);
				}
			}
		}
	}

	/**
	 * Set the audio meter level and repaint if it changed.
	 * @param level The level to display.
	 */
	public void setLevel(int level) { 
		  if (m_level != level) {
			  m_level = level;
			  repaint();
		  }
	}
	
	/**
	 * Set the audio meter peak level and repaint if it changed.
	 *
	 * @param level The peak level to display.
	 */
	public void setPeakLevel(int level) { // adjust peak indicator
		if (m_peakLevel != level) {
			m_peakLevel = level;
			repaint();
		}
	}

	/**
	 * Set the audio meter level and peak levels and repaint if either changed.
	 * @param level The level to display.
	 * @param peakLevel The peak level to display.
	 */
	public void setLevels(int level, int peakLevel) { 
	    boolean bneedrepaint = false;
		if (m_level != level) {
			m_level = level;
			bneedrepaint=true;
		}

		if (m_peakLevel != peakLevel) {
			m_peakLevel = peakLevel;
			bneedrepaint=true;
		}

		if (bneedrepaint)
			repaint();
	}

	/** Sets the range for the audio meter.  The range should include the highest possible level.
	  * @param rangeLow The minimum level of the range.
	  * @param rangeHigh The maximum level of the range.
	  * @see #setThresholds(int, int)
	  * @see #setLevel(int)
	  */
	public void setRange(int rangeLow, int rangeHigh) {
		// Call before setThresholds. Thresholds are converted with the range in force at that
		// moment and are not recomputed when the range changes.
		m_rangeLow = rangeLow; 
		m_rangeHigh = rangeHigh;
		m_normalizedRange=m_rangeHigh - m_rangeLow;
	}

	/** Sets the thresholds for the audio meter, stored as percent of the range.
	  * @param thresholdYellow The level at which the audio meter changes from green to yellow.
	  * @param thresholdRed The level at which the audio meter changes from yellow to red.
	  * @see #setRange(int, int)
	  * @see #setLevel(int)
	  */
	public void setThresholds(int thresholdYellow, int thresholdRed) {
		// Stored as percent of the range: range 0 to 200 with yellow at 150 gives 1000*150/200/10
		// = 75.
		m_thresholdYellow = DOUBLE_CONVERT * (thresholdYellow - m_rangeLow) / m_normalizedRange / 10;
		m_thresholdRed = DOUBLE_CONVERT * (thresholdRed - m_rangeLow) / m_normalizedRange / 10;
	}
	
	public void setLabelControl(Component ctrlLabel)
	{
		//  Save the label control for setVisible() calls
		m_ctlLabel = ctrlLabel;
	}
	
	public Component getLabelControl()
	{
		return m_ctlLabel;
	}
	
	/**
	 * The control given to setLabelControl is shown and hidden together with the meter.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if (null != m_ctlLabel)
			m_ctlLabel.setVisible(b);
	}
	
}
