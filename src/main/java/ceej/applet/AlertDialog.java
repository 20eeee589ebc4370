package ceej.applet;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  This class defines a dialog that is displayed when there is an unrecoverable error.
 *  It has options to exit or continue the session.  If the user selects to continue,
 *  we close the dialog, and continue processing other applets.
 */
class AlertDialog extends Dialog 
	implements ActionListener {
	
	private static final String DIALOG_TITLE  = "Error:";
	private static final String DIALOG_ABORT  = "Abort";
	private static final String DIALOG_CONTINUE  = "Continue";

	/**
	 *  Creates a dialog, with a specified visible message, and <CODE>Abort</CODE> and <CODE>Continue</CODE> buttons. 
	 *  @param parent The parent frame for this dialog.
	 *  @param msg  The message to display on the dialog.
	 */
	AlertDialog(Frame parent, String msg){ 

		// Modal dialog, so the setVisible(true) call at the end of this constructor blocks until
		// dispose() is called.
		super(parent, DIALOG_TITLE, true);

		Panel bpanel;
		Button b;
		Label l;

		bpanel = new Panel();

		// Each button's preferred width is padded by 10 pixels; a button that would be 60 pixels
		// wide is laid out at 70.
		b = new Button(DIALOG_ABORT)	{
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				return new Dimension(d.width + 10, d.height);
			}
		};
		b.addActionListener(this);
		bpanel.add(b);

		b = new Button(DIALOG_CONTINUE) {
				public Dimension getPreferredSize() {
					Dimension d = super.getPreferredSize();
					return new Dimension(d.width + 10, d.height);
				}
			};

		b.addActionListener(this);
		bpanel.add(b);

		// The message label is padded by 20 pixels in each direction.
		l = new Label(msg, Label.CENTER ) {
				public Dimension getPreferredSize() {
					Dimension d = super.getPreferredSize();
					return new Dimension(d.width + 20, d.height + 20);
				}
			};
		addWindowListener(new WindowEventHandler(this));
		add("North", l);
		add("South", bpanel);
		
		pack();
		Dimension alertSize = getSize();

		//This is the size of the entire screen, as reported by the peer.
		Dimension screenSize = getToolkit().getScreenSize();
		parent.getLocation();

		// Centers the dialog but never lets it start off-screen; a 300-pixel-wide dialog on a
		// 240-pixel screen gives min(-30, -60) = -60, clamped to 0.
		int locx = Math.min((screenSize.width/2) - (alertSize.width/2),
							screenSize.width - alertSize.width);
		locx = (locx < 0) ? 0 : locx;

		int locy = Math.min((screenSize.height/2) - (alertSize.height/2),
							screenSize.height - alertSize.height);
		locy = (locy < 0) ? 0 : locy;

		setLocation(locx,locy);	
		setResizable(false);
		// Because the dialog is modal, the constructor returns only after a button or the close
		// box disposes it.
		setVisible(true);
							 		   		   		  			
	}

	/**
	 * Implements an <CODE>ActionListener</CODE> for the <CODE>Abort</CODE>
	 * and <CODE>Continue</CODE> buttons.
	 */
	public void actionPerformed(ActionEvent evt) {
		
		// Both buttons dispose the dialog; only Abort goes on to end the VM.
		dispose();

		//exit the program.
		if(evt.getActionCommand().equals(DIALOG_ABORT)) {
			System.exit(0);
		}
	}

	static class WindowEventHandler extends WindowAdapter {
		private final AlertDialog dlg;
		
		WindowEventHandler(final AlertDialog dlg) {
			super();
			this.dlg = dlg; 
		}
		
		/**
		 * Closing the window exits like Abort, not like Continue.
		 */
		public void windowClosing(WindowEvent e) {
			// Bring the dialog down and exit.
			dlg.dispose();
			System.exit(0);
		}		
	}
	
} //end of class AlertDialog
