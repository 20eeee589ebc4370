package ceej.awt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;

import ceej.cwt.Attribute;
import ceej.lang.VMSupport;

/**
 * The base of the CEEJ AWT toolkits: the font and window helpers shared by the AWT classes.
 */
public abstract class CEEJToolkit extends Toolkit
{
	public static final boolean VERBOSE_FONTS = VMSupport.getSystemPropertyBool("ceej.awt.verbosefonts");
	public static final boolean AWT_BIDI_SUPPORT = VMSupport.getSystemPropertyBool("ceej.awt.bidi", true);
	public static final boolean AWT_WIDGET_NOERASE = VMSupport.getSystemPropertyBool("ceej.awt.widget.noerase");
	/** Text below this point size is drawn without anti-aliasing. */
	public static final int NO_ANTIALIAS_BELOW = VMSupport.getSystemPropertyInt("ceej.awt.noantialiasbelow", 0);
	public static final int DEFAULT_TEXT_FLAGS = Attribute.ANTIALIASTEXT;
	public static final int SMALL_TEXT_FLAGS = 0;

	private static Component ms_desktopComponent;

	/** The cursor type last set. */
	protected int cursorType = -1;

	public static boolean isWindows()
	{
		return VMSupport.getSystemProperty("os.name", "").startsWith("Windows");
	}

	public static boolean isWindowsCE()
	{
		return VMSupport.getSystemProperty("os.name", "").startsWith("Windows CE");
	}

	public static Font getDefaultFont()
	{
		return new Font("Dialog", Font.PLAIN, 12);
	}

	/** The window that has the focus, or null. */
	public static Window getFrontWindow()
	{
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}

	/** The component that stands for the desktop as the source of its key events. */
	public static synchronized Component getDesktopComponent()
	{
		if (ms_desktopComponent == null)
			ms_desktopComponent = new Canvas();
		return ms_desktopComponent;
	}

	public static void callWindowHandleKeyEvent(Window w, KeyEvent e)
	{
		w.dispatchEvent(e);
	}

	/**
	 * The native font id of a font: its one physical font, MULTI_FONT_ID when several make it up,
	 * 0 when none does.
	 */
	public static int getFontID(Font font)
	{
		PhysicalFont[] fonts = getPhysicalFonts(font);
		if (fonts == null || fonts.length == 0)
			return 0;
		return fonts.length > 1 ? LogicalFont.MULTI_FONT_ID : fonts[0].getNativeID();
	}

	public static void applyFont(Attribute attr, Font font)
	{
		PhysicalFont[] fonts = getPhysicalFonts(font);
		if (fonts != null && fonts.length > 0)
			applyFont(attr, fonts[0], font.getSize());
		else
			attr.setTextSize(font.getSize());
	}

	public static void applyFont(Attribute attr, PhysicalFont font, int size)
	{
		attr.setFontID(font.getNativeID());
		attr.setTextSize(size);
	}

	/**
	 * For each char of data[off..off+len), the index of the first font whose exclusion does not
	 * hold it (0 if all do); the result is indexed like data.
	 */
	public static int[] resolveFontChars(char[] data, int off, int len, PhysicalFont[] fonts)
	{
		int[] val = new int[off + len];
		for (int i = off; i < off + len; i++)
		{
			for (int f = 0; f < fonts.length; f++)
			{
				fonts[f].hasExclusion();
				if (!fonts[f].excluded(data[i]))
				{
					val[i] = f;
					break;
				}
			}
		}
		return val;
	}

	private static PhysicalFont[] getPhysicalFonts(Font font)
	{
		LogicalFont.initFontList();
		LogicalFont logical = LogicalFont.getLogicalFont(font.getName());
		return logical == null ? null : logical.getPhysicalFonts(font.getStyle());
	}

	/** The window that holds a component (the component itself when it is one). */
	protected Window getParentWindow(Component component)
	{
		while (component != null && !(component instanceof Window))
			component = component.getParent();
		return (Window)component;
	}

	// The rest of the Toolkit: the VM's AWT engine.
	protected native java.awt.peer.DesktopPeer createDesktopPeer(java.awt.Desktop target);
	protected native java.awt.peer.ButtonPeer createButton(java.awt.Button target);
	protected native java.awt.peer.TextFieldPeer createTextField(java.awt.TextField target);
	protected native java.awt.peer.LabelPeer createLabel(java.awt.Label target);
	protected native java.awt.peer.ListPeer createList(java.awt.List target);
	protected native java.awt.peer.CheckboxPeer createCheckbox(java.awt.Checkbox target);
	protected native java.awt.peer.ScrollbarPeer createScrollbar(java.awt.Scrollbar target);
	protected native java.awt.peer.ScrollPanePeer createScrollPane(java.awt.ScrollPane target);
	protected native java.awt.peer.TextAreaPeer createTextArea(java.awt.TextArea target);
	protected native java.awt.peer.ChoicePeer createChoice(java.awt.Choice target);
	protected native java.awt.peer.FramePeer createFrame(java.awt.Frame target);
	protected native java.awt.peer.CanvasPeer createCanvas(Canvas target);
	protected native java.awt.peer.PanelPeer createPanel(java.awt.Panel target);
	protected native java.awt.peer.WindowPeer createWindow(Window target);
	protected native java.awt.peer.DialogPeer createDialog(java.awt.Dialog target);
	protected native java.awt.peer.MenuBarPeer createMenuBar(java.awt.MenuBar target);
	protected native java.awt.peer.MenuPeer createMenu(java.awt.Menu target);
	protected native java.awt.peer.PopupMenuPeer createPopupMenu(java.awt.PopupMenu target);
	protected native java.awt.peer.MenuItemPeer createMenuItem(java.awt.MenuItem target);
	protected native java.awt.peer.FileDialogPeer createFileDialog(java.awt.FileDialog target);
	protected native java.awt.peer.CheckboxMenuItemPeer createCheckboxMenuItem(java.awt.CheckboxMenuItem target);
	protected native java.awt.peer.FontPeer getFontPeer(String name, int style);
	public native java.awt.Dimension getScreenSize();
	public native int getScreenResolution();
	public native java.awt.image.ColorModel getColorModel();
	public native String[] getFontList();
	public native java.awt.FontMetrics getFontMetrics(Font font);
	public native void sync();
	public native java.awt.Image getImage(String filename);
	public native java.awt.Image getImage(java.net.URL url);
	public native java.awt.Image createImage(String filename);
	public native java.awt.Image createImage(java.net.URL url);
	public native boolean prepareImage(java.awt.Image image, int width, int height, java.awt.image.ImageObserver observer);
	public native int checkImage(java.awt.Image image, int width, int height, java.awt.image.ImageObserver observer);
	public native java.awt.Image createImage(java.awt.image.ImageProducer producer);
	public native java.awt.Image createImage(byte[] data, int offset, int length);
	public native java.awt.PrintJob getPrintJob(java.awt.Frame frame, String title, java.util.Properties props);
	public native void beep();
	public native java.awt.datatransfer.Clipboard getSystemClipboard();
	protected native java.awt.EventQueue getSystemEventQueueImpl();
	public native java.awt.dnd.peer.DragSourceContextPeer createDragSourceContextPeer(java.awt.dnd.DragGestureEvent dge);
	public native boolean isModalityTypeSupported(java.awt.Dialog.ModalityType modalityType);
	public native boolean isModalExclusionTypeSupported(java.awt.Dialog.ModalExclusionType modalExclusionType);
	public native java.util.Map<java.awt.font.TextAttribute, ?> mapInputMethodHighlight(java.awt.im.InputMethodHighlight highlight);
}
