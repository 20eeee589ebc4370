package rallavex.control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import rallavex.message.Message;

/**
 * 
 * Presents a bridge between a Component and an image/sound based
 * on the PComponent theme.  
 *
 * Implements all the ICustom interface methods
 */
public class CustomAdapter implements ICustom {

	/**
	 * May be null; getComponentSize, isFocusAble and removeAll then return null, return false and
	 * do nothing.
	 */
	private Component   m_comp						= null;
	protected String    m_backgroundStr 			= null;
	private boolean    	m_defaultComponent			= false;
	/**
	 * Constructor used for a wrapped component.
	 */
	public CustomAdapter(Component       comp) {
		m_comp=comp;
	}

	/**
	 * Return the component
	 */
	public Component getComponent() {
		return m_comp;
	}

	/**
	 * Returns true if this is the default component
	 */
	public boolean defaultComponent() {
		return m_defaultComponent;
	}

	/**
	 * Set whether this is the default component
	 */
	public void setDefaultComponent(boolean newval) {
		m_defaultComponent=newval;
	}

	public Dimension getComponentSize() {
		if (null!=m_comp)
			return m_comp.getPreferredSize();
		return null;
	}

	public boolean isFocusAble() {
		if (null!=m_comp)
			return m_comp.isFocusTraversable();
		return false;
	}

	/**
	 * The Container test runs first, so a PComponent that is also a Container is emptied through
	 * Container.removeAll.
	 */
	public void removeAll() {
		if (null!=m_comp)
			if (m_comp instanceof Container)
				((Container)m_comp).removeAll();
			else if (m_comp instanceof PComponent)
				((PComponent)m_comp).removeAll();
	}

    /**
     * Does nothing; a subclass must override this to react to messages.
     */
    public void update(Message message) {
    }

	public void setBackgroundString(String image) {
		 m_backgroundStr=image;
	}

}
