package rallavex.screens.videoscreen;

import java.awt.Dimension;
import java.awt.Point;

import rallavex.constants.ScreenSetting;

/**
 * Where the video screen's bars, keypad, camera icon and video windows stand for each screen
 * format, and the frames of the camera tracking animation.
 */
public class VScreenConstants
{
	// the bars: top left of the TV bar, mini bar and info bar at the bottom and top of the screen
	public static final Point TVBAR_BOTTOM_LOC = new Point( 0, 410 );
	public static final Point TVBAR_TOP_LOC = new Point( 0, 10 );
	public static final Point MINIBAR_BOTTOM_LOC = new Point( 0, 440 );
	public static final Point MINIBAR_TOP_LOC = new Point( 0, 10 );
	public static final Point INFOBAR_BOTTOM_LOC = new Point( 0, 440 );
	public static final Point INFOBAR_TOP_LOC = new Point( 0, 10 );
	public static final Point INFOBAR_BOTTOM_LOC2 = new Point( 0, 380 );
	public static final Point INFOBAR_TOP_LOC2 = new Point( 0, 70 );

	public static final Point TVBAR_BOTTOM_LOC_PAL = new Point( 0, 506 );
	public static final Point TVBAR_TOP_LOC_PAL = new Point( 0, 10 );
	public static final Point MINIBAR_BOTTOM_LOC_PAL = new Point( 0, 536 );
	public static final Point MINIBAR_TOP_LOC_PAL = new Point( 0, 10 );
	public static final Point INFOBAR_BOTTOM_LOC_PAL = new Point( 0, 536 );
	public static final Point INFOBAR_TOP_LOC_PAL = new Point( 0, 10 );
	public static final Point INFOBAR_BOTTOM_LOC_PAL2 = new Point( 0, 476 );
	public static final Point INFOBAR_TOP_LOC_PAL2 = new Point( 0, 70 );

	public static final Point TVBAR_BOTTOM_LOC_8X6 = new Point( 0, 530 );
	public static final Point TVBAR_TOP_LOC_8X6 = new Point( 0, 10 );
	public static final Point MINIBAR_BOTTOM_LOC_8X6 = new Point( 0, 560 );
	public static final Point MINIBAR_TOP_LOC_8X6 = new Point( 0, 10 );
	public static final Point INFOBAR_BOTTOM_LOC_8X6 = new Point( 0, 560 );
	public static final Point INFOBAR_TOP_LOC_8X6 = new Point( 0, 10 );
	public static final Point INFOBAR_BOTTOM_LOC_8X62 = new Point( 0, 500 );
	public static final Point INFOBAR_TOP_LOC_8X62 = new Point( 0, 70 );

	public static final Point TVBAR_BOTTOM_LOC_10X7 = new Point( 0, 688 );
	public static final Point TVBAR_TOP_LOC_10X7 = new Point( 0, 20 );
	public static final Point MINIBAR_BOTTOM_LOC_10X7 = new Point( 0, 718 );
	public static final Point MINIBAR_TOP_LOC_10X7 = new Point( 0, 20 );
	public static final Point INFOBAR_BOTTOM_LOC_10X7 = new Point( 0, 718 );
	public static final Point INFOBAR_TOP_LOC_10X7 = new Point( 0, 20 );
	public static final Point INFOBAR_BOTTOM_LOC_10X72 = new Point( 0, 658 );
	public static final Point INFOBAR_TOP_LOC_10X72 = new Point( 0, 80 );
	// the 10x7 bottom bars with the speaker panel shown
	public static final Point TVBAR_BOTTOM_LOC_10X7_SP = new Point( 0, 628 );
	public static final Point MINIBAR_BOTTOM_LOC_10X7_SP = new Point( 0, 658 );
	public static final Point INFOBAR_BOTTOM_LOC_10X7_SP = new Point( 0, 658 );
	public static final Point INFOBAR_BOTTOM_LOC_10X72_SP = new Point( 0, 598 );

	public static final Point TVBAR_BOTTOM_LOC_720P = new Point( 0, 630 );
	public static final Point TVBAR_TOP_LOC_720P = new Point( 0, 20 );
	public static final Point MINIBAR_BOTTOM_LOC_720P = new Point( 0, 660 );
	public static final Point MINIBAR_TOP_LOC_720P = new Point( 0, 20 );
	public static final Point INFOBAR_BOTTOM_LOC_720P = new Point( 0, 660 );
	public static final Point INFOBAR_TOP_LOC_720P = new Point( 0, 20 );
	public static final Point INFOBAR_BOTTOM_LOC_720P2 = new Point( 0, 600 );
	public static final Point INFOBAR_TOP_LOC_720P2 = new Point( 0, 80 );

	public static final Point TVBAR_BOTTOM_LOC_16X10 = new Point( 0, 960 );
	public static final Point TVBAR_TOP_LOC_16X10 = new Point( 0, 20 );
	public static final Point MINIBAR_BOTTOM_LOC_16X10 = new Point( 0, 990 );
	public static final Point MINIBAR_TOP_LOC_16X10 = new Point( 0, 20 );
	public static final Point INFOBAR_BOTTOM_LOC_16X10 = new Point( 0, 990 );
	public static final Point INFOBAR_TOP_LOC_16X10 = new Point( 0, 20 );
	public static final Point INFOBAR_BOTTOM_LOC_16X102 = new Point( 0, 930 );
	public static final Point INFOBAR_TOP_LOC_16X102 = new Point( 0, 80 );

	// the near/far camera icon
	public static final Point CAMERA_LEFT = new Point( 40, 40 );
	public static final Point CAMERA_RIGHT = new Point( 600, 40 );
	public static final Point CAMERA_RIGHT_MIDDLE = new Point( 600, 200 );

	// the DTMF keypad in each corner
	public static final Point DTMF_TOP_LEFT = new Point( 40, 40 );
	public static final Point DTMF_TOP_RIGHT = new Point( 500, 40 );
	public static final Point DTMF_BOTTOM_LEFT = new Point( 40, 240 );
	public static final Point DTMF_BOTTOM_RIGHT = new Point( 500, 240 );
	public static final Point DTMF_TOP_LEFT_VGA10X7 = new Point( 60, 60 );
	public static final Point DTMF_TOP_RIGHT_VGA10X7 = new Point( 780, 60 );
	public static final Point DTMF_BOTTOM_LEFT_VGA10X7 = new Point( 60, 480 );
	public static final Point DTMF_BOTTOM_RIGHT_VGA10X7 = new Point( 780, 480 );
	public static final Point DTMF_TOP_LEFT_720P = new Point( 80, 60 );
	public static final Point DTMF_TOP_RIGHT_720P = new Point( 1000, 60 );
	public static final Point DTMF_BOTTOM_LEFT_720P = new Point( 80, 420 );
	public static final Point DTMF_BOTTOM_RIGHT_720P = new Point( 1000, 420 );

	// the frames of the camera tracking animation
	public static final String[] NEAR_TRACKING = { "TrackNear1.png", "TrackNear2.png", "TrackNear3.png", "TrackNear4.png" };
	public static final String[] FAR_TRACKING = { "TrackFar1.png", "TrackFar2.png", "TrackFar3.png", "TrackFar4.png" };
	public static final String[] NEAR_TRACK_PRESETS = { "TrackNearPreset1.png", "TrackNearPreset2.png", "TrackNearPreset3.png", "TrackNearPreset4.png" };
	public static final String[] FAR_TRACK_PRESETS = { "TrackFarPreset1.png", "TrackFarPreset2.png", "TrackFarPreset3.png", "TrackFarPreset4.png" };

	// the video windows ("XxY" and "WxH" as a screen definition writes them), set for the
	// current screen size by updateDMEWidgetConstants
	public static String FULL_SCREEN_POSITION = "0x0";
	public static String FULL_SCREEN_SIZE = "704x480";
	public static String DME_SIDE_BY_SIDE_LEFT_POSITION;
	public static String DME_SIDE_BY_SIDE_RIGHT_POSITION;
	public static String DME_SIDE_BY_SIDE_SIZE;
	public static String DME_2_PIP_MAIN_POSITION;
	public static String DME_2_PIP_MAIN_SIZE;
	public static String DME_2_PIP_RIGHT_TOP_POSITION;
	public static String DME_2_PIP_RIGHT_TOP_SIZE;
	public static String DME_2_PIP_RIGHT_BOT_POSITION;
	public static String DME_2_PIP_RIGHT_BOT_SIZE;
	public static String DME_1_PIP_MAIN_POSITION;
	public static String DME_1_PIP_MAIN_SIZE;
	public static String DME_1_PIP_SMALL_POSITION;
	public static String DME_1_PIP_SMALL_SIZE;

	static
	{
		updateDMEWidgetConstants( );
	}

	/**
	 * Lays out the video windows of the multi-monitor modes on the current full screen size:
	 * two halves side by side; a main view of two thirds with two windows at its right; a full
	 * main view with a quarter-size window at the bottom right.
	 */
	public static void updateDMEWidgetConstants( )
	{
		Dimension dim = ScreenSetting.getFullScreenSize( );
		int nW = dim.width;
		int nH = dim.height;
		int nThird = nW / 3;

		FULL_SCREEN_POSITION = "0x0";
		FULL_SCREEN_SIZE = nW + "x" + nH;
		DME_SIDE_BY_SIDE_LEFT_POSITION = "0x" + ( nH / 4 );
		DME_SIDE_BY_SIDE_RIGHT_POSITION = ( nW / 2 ) + "x" + ( nH / 4 );
		DME_SIDE_BY_SIDE_SIZE = ( nW / 2 ) + "x" + ( nH / 2 );
		DME_2_PIP_MAIN_POSITION = "0x0";
		DME_2_PIP_MAIN_SIZE = ( nW - nThird ) + "x" + nH;
		DME_2_PIP_RIGHT_TOP_POSITION = ( nW - nThird ) + "x0";
		DME_2_PIP_RIGHT_TOP_SIZE = nThird + "x" + ( nH / 2 );
		DME_2_PIP_RIGHT_BOT_POSITION = ( nW - nThird ) + "x" + ( nH / 2 );
		DME_2_PIP_RIGHT_BOT_SIZE = nThird + "x" + ( nH / 2 );
		DME_1_PIP_MAIN_POSITION = "0x0";
		DME_1_PIP_MAIN_SIZE = nW + "x" + nH;
		DME_1_PIP_SMALL_POSITION = ( nW * 3 / 4 - 20 ) + "x" + ( nH * 3 / 4 - 20 );
		DME_1_PIP_SMALL_SIZE = ( nW / 4 ) + "x" + ( nH / 4 );
	}
}
