package ceej.awt;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.PrintJob;
import java.awt.Window;
import java.awt.peer.DesktopPeer;
import java.util.Properties;

public
class CEEJWinToolkit extends CEEJToolkit {

	public
	PrintJob
    getPrintJob(Frame frame, String s, Properties props) {
        // The access check runs before any native dialog is shown.
        if (System.getSecurityManager() != null) {
            System.getSecurityManager().checkPrintJobAccess();
        }

		// Create the print-job object; the page size is not known yet and is
		// filled in through the native print dialog.
		CEEJWinPrintJob job = new CEEJWinPrintJob(frame, new Dimension(0,0), 72, false);

		// A null job means the dialog did not accept the job.
		if (showWindowsPrintDialog(job, s, frame)) return(job);
		return(null);
	}


	// Shows the native print dialog for the given job; returns false if
	// the job should not be used.
	static
	native
	boolean
	showWindowsPrintDialog(CEEJWinPrintJob job, String title, Frame frame);

  /**
   * Sets the native cursor for the given component.
   *
   * @param cursor The new cursor.
   * @param component The component to set the cursor for.
   */
  public void setCursor(Cursor cursor, Component component)
  {
  	// cursorType is held by the toolkit, not per component, so the same type is skipped even when
  	// requested for another component.
  	if (cursor.getType() == this.cursorType) return;
  	// Only types DEFAULT_CURSOR through MOVE_CURSOR (0 to 13) reach the native side; any other
  	// type leaves the current cursor unchanged.
  	if (cursor.getType() >= Cursor.DEFAULT_CURSOR &&
		cursor.getType() <= Cursor.MOVE_CURSOR) {
		cursorType = cursor.getType();
		setNativeCursor(cursorType, getParentWindow(component));
	}
  }

  /**
   * Sets the cursor for a window (this is an internal method that should
   * not be called by the user program).
   *                          
   * @param cursor The cursor type.
   * @param window The window object.
   */
  native void setNativeCursor(int cursor, Window window);

  /**
   * This toolkit provides no desktop peer; any call throws.
   */
  protected DesktopPeer createDesktopPeer(Desktop desktop) {
  	throw new AbstractMethodError();
  }
}
