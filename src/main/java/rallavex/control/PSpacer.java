package rallavex.control;

import java.awt.Dimension;

/**
 * An empty component that holds a fixed size in a layout.
 */
public class PSpacer extends PComponent
{
	private final Dimension m_size;

	public PSpacer( int width, int height )
	{
		m_size = new Dimension( width, height );
		setFocusTraversabled( false );
	}

	public Dimension getPreferredSize( )
	{
		return new Dimension( m_size );
	}
}
