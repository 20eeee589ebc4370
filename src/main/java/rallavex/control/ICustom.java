package rallavex.control;

import java.awt.Component;
import java.awt.Dimension;

import rallavex.message.Message;

/**
 * A control a screen builds itself for a Custom widget of its definition.
 */
public interface ICustom
{
	public Component getComponent( );

	public Dimension getComponentSize( );

	public boolean isFocusAble( );

	public void removeAll( );

	public void update( Message message );

	public void setBackgroundString( String image );
}
