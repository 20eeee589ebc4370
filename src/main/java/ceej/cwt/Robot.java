/*
 * Static input-injection helpers: key events go to a native method, while mouse press, release and
 * move go through one lazily created java.awt.Robot.
 */
package ceej.cwt;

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

	private static final void native_mousePressRelease(int keyCode, boolean down) {
		java.awt.Robot robot = jdkRobot();
		if (down)
			robot.mousePress(keyCode);
		else
			robot.mouseRelease(keyCode);
	}

	private static final void native_mouseMove(int x, int y) {
		jdkRobot().mouseMove(x, y);
	}

	/** The mouse natives run on the JDK's robot. */
	private static java.awt.Robot ms_jdkRobot = null;

	/**
	 * Synchronized so that concurrent first calls create a single robot. If AWT cannot create one,
	 * the AWTException becomes an UnsupportedOperationException, and later calls try again because
	 * the field stays null.
	 */
	private static synchronized java.awt.Robot jdkRobot() {
		if (ms_jdkRobot == null) {
			try {
				ms_jdkRobot = new java.awt.Robot();
			} catch (java.awt.AWTException e) {
				throw new UnsupportedOperationException(e.toString());
			}
		}
		return ms_jdkRobot;
	}

}
