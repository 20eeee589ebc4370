/*
 * Toolkit variant that sets cursors through a native call and creates no component peers.
 * setCursor forwards only standard predefined cursor types, and only when the type differs from
 * the one last set. The stored cursorType is updated just before each native call. Every peer
 * factory and getFontPeer returns null, and asking for a desktop peer throws AbstractMethodError.
 */
package ceej.awt;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;

public
class CEEJXToolkit extends CEEJToolkit {

  /**
   * Sets the native cursor for the given component.
   *
   * @param cursor The new cursor.
   * @param component The component to set the cursor for.
   */
  public void setCursor(Cursor cursor, Component component)
  {
  	// A request for the type already in cursorType makes no native call.
  	if (cursor.getType() == this.cursorType) return;
  	// Only types from DEFAULT_CURSOR (0) to MOVE_CURSOR (13) are accepted. A custom cursor, whose
  	// type is -1, is ignored and leaves cursorType unchanged.
  	if (cursor.getType() >= Cursor.DEFAULT_CURSOR &&
		cursor.getType() <= Cursor.MOVE_CURSOR) {
		cursorType = cursor.getType();
		// The cursor is set on the window that getParentWindow returns for the component, not on
		// the component itself.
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


  // Peer factories from class Toolkit; no native peers are provided here.
  public ButtonPeer createButton(Button button) {return(null);}
  public TextFieldPeer createTextField(TextField tf) {return(null);}
  public LabelPeer createLabel(Label label) {return(null);}
  public ListPeer createList(List list) {return(null);}
  public CheckboxPeer createCheckbox(Checkbox checkbox) {return(null);}
  public ScrollbarPeer createScrollbar(Scrollbar scrollbar) {return(null);}
  public ScrollPanePeer createScrollPane(ScrollPane scrollPane) {return(null);}
  public TextAreaPeer createTextArea(TextArea ta) {return(null);}
  public ChoicePeer createChoice(Choice choice) {return(null);}
  public FramePeer createFrame(Frame frame) {return(null);}
  public CanvasPeer createCanvas(Canvas canvas) {return(null);}
  public PanelPeer createPanel(Panel panel) {return(null);}
  public WindowPeer createWindow(Window window) {return(null);}
  public DialogPeer createDialog(Dialog dialog) {return(null);}
  public PopupMenuPeer createPopupMenu(PopupMenu popupMenu) {return(null);}
  public MenuItemPeer createMenuItem(MenuItem menuItem) {return(null);}
  public FileDialogPeer createFileDialog(FileDialog fileDialog) {return(null);}
  public CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem cmi) {return(null);}
  /**
   * Font peers are not provided either, so callers get null here as well.
   */
  public FontPeer getFontPeer(String name, int style) {return(null);}

  /**
   * Any request for a desktop peer fails with AbstractMethodError instead of returning a peer.
   */
  protected DesktopPeer createDesktopPeer(Desktop desktop) {
  	throw new AbstractMethodError();
  }
}
