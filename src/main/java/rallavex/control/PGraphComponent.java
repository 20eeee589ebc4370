/*
 * Keeps a fixed-length window of integer samples and draws them as a line scaled to the
 * component's size. addSample shifts the oldest sample out and appends the new one, rejecting
 * values outside the inclusive range low to high. paint maps each sample to a point with integer
 * fixed-point math and colours each segment by how high its end point sits.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class PGraphComponent extends PComponent
{

	/**
	 * Fractions are kept in thousandths so that the plotting stays in integer arithmetic.
	 */
	static final int DOUBE_CONVERT = 1000;

	private int		m_low = 0;
	private int		m_high = 10;
	/**
	 * The buffer starts with one sample equal to the initial low, so nothing is drawn until the
	 * limit is raised.
	 */
	private int[]	m_samples = { m_low };
	private boolean	m_showColor = true;

	public void showColor( boolean show )
	{
		m_showColor = show;
	}

	/**
	 * An empty or inverted range is ignored, and samples already stored are not checked against
	 * the new limits.
	 */
	public void setLimits( int low, int high )
	{
		if ( low >= high )
		{
			return;
		}
		m_low = low;
		m_high = high;

	}

	public int getSampleLimit( )
	{
		return m_samples.length;
	}

	/**
	 * All stored samples are discarded, and every slot starts at m_low so the graph begins flat
	 * along the bottom.
	 */
	public void setSampleLimit( int sampleLimit )
	{
		int newLimit = Math.max( sampleLimit, 1 );  // must be at least 1
		m_samples = new int[ newLimit ];

		for ( int i = 0; i < newLimit; i++ )
		{
			m_samples[i] = m_low;
		}

	}

	public void addSample( int value )
	{
		// A value outside the range is only printed and is never stored.
		if ( ( value < m_low ) || ( value > m_high ) )
		{
			System.out.println( "Number of of range" + value );
		}
		else
		{
			// move array elements down by one.
			int i;
			// With samples [a,b,c,d], adding e gives [b,c,d,e]. With one slot the loop is skipped,
			// i stays 0 and the value overwrites that slot.
			int length = m_samples.length - 1;
			for ( i = 0; i < length; i++ )
			{
				m_samples[i] = m_samples[i + 1];
			}
			// Append sample to end of array.
			m_samples[i] = value;
		}

	}

	public void dumpStatus( )
	{
		int length = m_samples.length;
		System.out.println( "******************************************" );

		for ( int i = 0; i < length; i++ )
		{
			System.out.println( "sample[" + i + "] = " + m_samples[i] );
		}

	}

	/**
	 * Paints the component using the chart configuration settings
	 * 
	 * @param g
	 *            java.awt.Graphics
	 */
	public void paint( Graphics g )
	{
		if ( g != null && isVisible( ) )
		{
			// cache some values so we don't have to keep calling the functions
			// within the loop.
			int numSamples = m_samples.length;
			int normalizedHeight = m_high - m_low;
			int normalizedWidth = m_samples.length;
			Dimension dim = getSize( );

			int heightPercent = 0; // Use Ints to avoid cost of floating point
									// math.
			int percent = 0;
			Point prevPoint = new Point( );
			Point point = new Point( );

			// Draw first point by itself.
			int i = 0;
			// With low 0, high 10, a sample of 7 and height 200: 7*1000/10=700, so y =
			// 200-200*700/1000 = 60. With width 300 and 5 samples, i=2 gives x = 300*(2000/5)/1000
			// = 120.
			heightPercent = ( ( ( m_samples[i] - m_low ) * DOUBE_CONVERT ) / normalizedHeight );
			prevPoint.x = ( dim.width * ( ( i * DOUBE_CONVERT ) / normalizedWidth ) ) / DOUBE_CONVERT;
			prevPoint.y = dim.height - ( ( dim.height * heightPercent ) / DOUBE_CONVERT );

			// The last point sits at i=numSamples-1, so with 5 samples the line ends at x=240 of
			// 300, not at the right edge.
			for ( i = 1; i < numSamples; i++ )
			{
				heightPercent = ( ( ( m_samples[i] - m_low ) * DOUBE_CONVERT ) / normalizedHeight );
				point.x = ( dim.width * ( ( i * DOUBE_CONVERT ) / normalizedWidth ) ) / DOUBE_CONVERT;
				point.y = dim.height - ( ( dim.height * heightPercent ) / DOUBE_CONVERT );

				if ( m_showColor )
				{
					// This is the point's height from the bottom in percent. y=60 in a height of
					// 200 gives 70, which is yellow; above 75 is red.
					percent = 100 * ( dim.height - point.y ) / dim.height;

					if ( percent > 75 )
					{
						g.setColor( Color.red );
					}
					else if ( percent > 50 )
					{
						g.setColor( Color.yellow );
					}
					else
					{
						g.setColor( Color.green );
					}
				}
				else
				{
					g.setColor( Color.green );
				}

				g.drawLine( prevPoint.x, prevPoint.y, point.x, point.y );
				prevPoint.x = point.x;
				prevPoint.y = point.y;
			}
		}
	}

}
