package ceej.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible components of a container from top to bottom,
 * each stretched to the full width of the container
 */
public class VerticalLayout
	implements LayoutManager 
{
	/** vertical separation between components */
	int separation = 0;

	/** size of blank border to be applied hrizontally along the sides */
	int hSpace = 0;

	/** size of blank border to be applied vertically along the top and bottom */
	int vSpace = 0;

	public VerticalLayout(int _separation)
	{
		separation = _separation;
	}

	public void setHSpace( int _hSpace )
	{
		hSpace = _hSpace;
	}

	public int getHSpace()
	{
		return hSpace;
	}

	public void setVSpace( int _vSpace )
	{
		vSpace = _vSpace;
	}

	public int getVSpace()
	{
		return vSpace;
	}

	/**
	 * Does nothing.
	 *
	 * @param  name  The name of the component
	 * @param  comp  The component to be added
	 */
	public void addLayoutComponent( String name, Component comp ) {}

	/**
	 * Does nothing.
	 *
	 * @param  comp  The component to be removed
	 */
	public void removeLayoutComponent( Component comp ) {}

	/**
	 * Is equivalent to a call to <code>calcLayout( parent, false )</code>
	 */
	public Dimension preferredLayoutSize( Container parent )
	{
		return calcLayout( parent, false );
	}

	/**
	 * This is equivalent to a call to <code>calcLayout( parent, true)</code>
	 */
	public Dimension minimumLayoutSize( Container parent )
	{
		return calcLayout( parent, true );
	}

	/**
	 * Lays out the components in the Container along the width of the Container, taking care of height
	 *
	 * @param  parent  the Container containing the components.
	 */
	public void layoutContainer( Container parent )
	{
		// Each component gets the full inner width: the parent width less both side borders and
		// the insets.
		int y = vSpace,
			x = hSpace,
			w = parent.getSize().width - 2 * hSpace;

		Insets insets = parent.getInsets();

		if ( insets != null )
		{
			y += insets.top;
			x += insets.left;
			w -= insets.left + insets.right;
		}

		Component[] comps = parent.getComponents();
		for ( int i = 0; i < comps.length; ++i )
		{
			if ( comps[i].isVisible() )
			{
				Dimension d = comps[i].getPreferredSize();

				// Checks if current component's height fits inside the parent; if not reduce the current component's height
				if ( ( y + d.height ) > parent.getSize().height )
				{
					d.height = parent.getSize().height - y;
				}

				comps[i].setBounds( x, y, w, d.height );
				y += separation + d.height;
			}
		}
	}

	/**
	 * Calculates the preferred or the minimum size depending upon the passed argument.
	 */
	private Dimension calcLayout( Container parent, boolean calcMin )
	{
		int w = 0, h = 0;
		int visible = 0;

		Component[] comps = parent.getComponents();
		Dimension d;

		for ( int i = 0; i < comps.length; ++i )
		{
			if ( comps[i].isVisible() )
			{
				if ( calcMin )
				{
					d = comps[i].getMinimumSize();
				}
				else
				{
					d = comps[i].getPreferredSize();
				}

				if ( visible++ > 0 )
				{
					h += separation;
				}
				w = Math.max( d.width, w );
				h += d.height;
			}
		}

		Insets insets = parent.getInsets();
	
		if ( insets != null )
		{
			w += insets.left + insets.right;
			h += insets.top + insets.bottom;
		}
	
		return new Dimension( w + 2 * hSpace, h + 2 * vSpace );	// double the border distance, for both the sides.
	}
}
