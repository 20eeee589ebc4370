package rallavex.util;

public class PFocusEvent extends java.awt.event.FocusEvent
{
	public PFocusEvent(java.awt.Component source, int id)
	{
		super(source, id);
	}
}
