package rallavex.framework;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import rallavex.constants.GUIColor;
import rallavex.control.PComponent;
import rallavex.control.PVideoComponent;
import rallavex.interfaces.IContentListener;
import rallavex.widget.Widget;

/**
 * panel that actually contains the video background.
 *
 */
public class VideoScreenPanel extends ContentPanel implements IContentListener
{
	/**
	 * Set TRUE to emit debugging statements
	 */
	private static boolean ms_debugOutput	= false;

	private static final Color VIDEO_BLEED_COLOR = GUIColor.asConstant("VideoBleed");    //$NON-NLS-1$

	/**
	 * Flag that is set when clear local camera image should also use the
	 * video bleed background. If set to false the background is transparent.
	 */
	protected boolean m_bUseVideoBleedBackground = false;

	/** Overscan: the widgets are drawn into the screen less this margin, moved by the offset. */
	private Point m_overscanOffset = new Point( 0, 0 );
	private Dimension m_overscanMargin = new Dimension( 0, 0 );

	/**
	 * Notify screen that video is active; switches to the video bleed background
	 */
	public void videoIsPresent()
	{
		if(ms_debugOutput)
		{
		}

		Component parent = this.getParent();
		if(parent != null) {
			if (parent instanceof BackgroundDBPanel)
			{
                // Acts only when the background is not already VideoBleed, so repeated calls do no
                // further work.
                if( !"VideoBleed".equals( this.getBackGround() ) )    //$NON-NLS-1$
                {
			    	// update the video color
				    PVideoComponent.setVideoBackgroundColor( GUIColor.asConstant("VideoBleed") );    //$NON-NLS-1$
			    	setBackground( "VideoBleed" );     //$NON-NLS-1$
				    BackgroundDBPanel backPanel = ( BackgroundDBPanel )parent;
                   backPanel.updateBackground();
				    // The parent's repaint runs between lockScreen(true) and lockScreen(false).
				    lockScreen( true );
				    backPanel.repaint();
				    lockScreen( false );
                }
			}
		}

	}

	public boolean add(Widget widget)
	{
		boolean rc = super.add( widget );
		if( rc )
		{
			switch( widget.getType() )
			{
				// Only when super.add accepted the widget: types 1 and 3 are disabled and get a
				// 1-pixel drop shadow. The cast relies on those types; other types are left as
				// they are.
				case 1:
				case 3:
					PComponent comp = ( PComponent )widget.getComponent();
					comp.setEnabled( false );
					comp.setDropShadow( true );
					comp.setDropShadowXY( 1, 1 );
			}
		}
		return rc;
	}

	/**
	 * Keeps the widgets inside the part of the screen a TV shows: they are squeezed into the
	 * screen less the margin (half of it on each side) and moved by the offset.
	 */
	public void setOverscanOffset( Point offset, Dimension margin )
	{
		m_overscanOffset = new Point( offset );
		m_overscanMargin = new Dimension( margin );
	}

	protected void updateCompPostionSize( Component comp, Point point, Dimension dim )
	{
		Dimension screen = getSize( );
		if ( screen.width > 0 && screen.height > 0 && ( m_overscanMargin.width > 0 || m_overscanMargin.height > 0 ) )
		{
			point = new Point( m_overscanOffset.x + m_overscanMargin.width / 2 + point.x * ( screen.width - m_overscanMargin.width ) / screen.width,
					m_overscanOffset.y + m_overscanMargin.height / 2 + point.y * ( screen.height - m_overscanMargin.height ) / screen.height );
		}
		super.updateCompPostionSize( comp, point, dim );
	}

	/**
	 * The content changed: the video components show what they now carry.
	 */
	public void contentStateChanged( )
	{
		repaintVideoComponents( );
	}

	/**
	 * The video is up: the screen takes the video background.
	 */
	public void videoComplete( )
	{
		videoIsPresent( );
	}

}
