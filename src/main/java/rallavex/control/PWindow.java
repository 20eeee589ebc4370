package rallavex.control;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A popup window with an Ok button
 */
public class PWindow extends Window implements ActionListener, KeyListener
{
    Button m_buttonOk = new Button("Ok");

    public PWindow(Frame frame)
    {
    	super(frame);

        setLayout(new BorderLayout());
        add(new Label("Popup Window", Label.CENTER), BorderLayout.NORTH);
        add(m_buttonOk, BorderLayout.SOUTH);

        /*
         * Clicking Ok or releasing Enter on it closes the popup.
         */
        m_buttonOk.addActionListener(this);
        m_buttonOk.addKeyListener(this);
    }
    
    public void requestFocus() {
	// Focus goes to Ok so that its key listener receives Enter.
	m_buttonOk.requestFocus();
    }

	public void actionPerformed(ActionEvent e) {
        /*
         * Move the focus back to the parent frame.
         */
    
    	getParent().requestFocus();
    	
		dispose();
	}
	
	public void keyPressed(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void keyReleased(KeyEvent e) {
		char keyChar = e.getKeyChar();
		if ( keyChar == '\n' ) {
			// The event is ignored by actionPerformed, so null is passed.
			actionPerformed(null);
		}
	}    
}
