package rallavex.control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import rallavex.constants.GUIColor;

/**
 * A check box: a button drawn by the image its widget sets for the checked state.
 */
public class PCheckBox extends PButton
{
	private static final int BOX_SIZE = 20;

	public PCheckBox( )
	{
		setFocusTraversabled( true );
	}

	/**
	 * Whether the images are drawn over what is under them.
	 */
	public void setAlpha( boolean b )
	{
		setHasAlpha( b );
	}

	public Dimension getPreferredSize( )
	{
		Image image = getCurrentImage( );
		if ( image != null && image.getWidth( this ) > 1 )
		{
			return new Dimension( image.getWidth( this ), image.getHeight( this ) );
		}
		return new Dimension( BOX_SIZE, BOX_SIZE );
	}

	public void paint( Graphics g )
	{
		Image image = getCurrentImage( );
		if ( image != null && image.getWidth( this ) > 1 )
		{
			drawImageCenter( g, image, this );
		}
		else
		{
			Dimension dim = getSize( );
			outlineBackground( g, 0, 0, dim.width, dim.height,
					hasFocus( ) ? GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND( ) : getForeground( ),
					GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND( ) );
		}
	}
}
