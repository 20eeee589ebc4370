package ceej.cwt;

/**
 * Press and release go through one native call each for keys and buttons, told apart by the down
 * flag.
 */
public class Robot {

	public static void keyPress(int keyCode) {
		native_keyPressRelease(keyCode, true);
	}

	public static void keyRelease(int keyCode) {
		native_keyPressRelease(keyCode, false);
	}

	public static void mousePress(int button) {
		native_mousePressRelease(button, true);
	}

	public static void mouseRelease(int button) {
		native_mousePressRelease(button, false);
	}

	public static void mouseMove(int x, int y) {
		native_mouseMove(x, y);
	}

	private static final native void native_keyPressRelease(int keyCode, boolean down);

	/**
	 * The first argument carries a mouse button despite its name.
	 */
	private static final native void native_mousePressRelease(int keyCode, boolean down);

	private static final native void native_mouseMove(int x, int y);

}
