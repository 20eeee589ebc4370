/*
 * Defines only public static final int constants, grouped by the banner comments, which give names
 * to theme options such as backgrounds, brushes, cursors, menu parts, tabs, text colors and track
 * parts. No methods, fields or state exist, so callers simply read the values. Most groups are
 * runs of consecutive values where exactly one is chosen. Some groups are powers of two meant to
 * be OR-ed together into one int and tested with a bitwise AND. Because every value is a plain
 * int, nothing stops a value from one group being passed where another group is expected, and
 * several groups reuse the same numbers.
 */
package ceej.cwt.theme;

/**
 * Just kind of a holder for all of the pre-defined enum values of themes.
 */
public class Theme
{
	
	////////////
	//
	//	BACKGROUND
	//
	public static final int	BACKGROUND_TABPANE = 0x01;
	/**
	 * These are consecutive selectors from 1 to 4, not bit flags despite the hex notation. 0x03
	 * equals 0x01 | 0x02, so OR-ing two backgrounds would silently produce a third one.
	 */
	public static final int	BACKGROUND_PLACARD = 0x02;
	public static final int	BACKGROUND_WINDOWHEADER = 0x03;
	public static final int	BACKGROUND_LISTVIEWWINDOWHEADER = 0x04;
	
	////////////
	//
	//	BRUSH
	//
	public static final int	BRUSH_DIALOGBACKGROUNDACTIVE = 1;
	/**
	 * Brush ids run without gaps from 1 to 47 and none is 0, so 0 never names a brush. In the
	 * first eight, each active id is odd and the matching inactive id follows it, so 1 and 2 form
	 * one pair, 3 and 4 the next, and so on.
	 */
	public static final int	BRUSH_DIALOGBACKGROUNDINACTIVE = 2;
	public static final int	BRUSH_ALERTBACKGROUNDACTIVE = 3;
	public static final int	BRUSH_ALERTBACKGROUNDINACTIVE = 4;
	public static final int	BRUSH_MODELESSDIALOGBACKGROUNDACTIVE = 5;
	public static final int	BRUSH_MODELESSDIALOGBACKGROUNDINACTIVE = 6;
	public static final int	BRUSH_UTILITYWINDOWBACKGROUNDACTIVE = 7;
	public static final int	BRUSH_UTILITYWINDOWBACKGROUNDINACTIVE = 8;
	public static final int	BRUSH_LISTVIEWSORTCOLUMNBACKGROUND = 9;
	public static final int	BRUSH_LISTVIEWBACKGROUND = 10;
	public static final int	BRUSH_ICONLABELBACKGROUND = 11;
	public static final int	BRUSH_LISTVIEWSEPARATOR = 12;
	public static final int	BRUSH_CHASINGARROWS = 13;
	public static final int	BRUSH_DRAGHILITE = 14;
	public static final int	BRUSH_DOCUMENTWINDOWBACKGROUND = 15;
	public static final int	BRUSH_EXPLORERWINDOWBACKGROUND = 16;
	public static final int	BRUSH_SCROLLBARDELIMITERACTIVE = 17;
	public static final int	BRUSH_SCROLLBARDELIMITERINACTIVE = 18;
	public static final int	BRUSH_FOCUSHIGHLIGHT = 19;
	public static final int	BRUSH_POPUPARROWACTIVE = 20;
	public static final int	BRUSH_POPUPARROWPRESSED = 21;
	public static final int	BRUSH_POPUPARROWINACTIVE = 22;
	public static final int	BRUSH_SYSTEMHELPCOACHMARK = 23;
	public static final int	BRUSH_ICONLABELBACKGROUNDSELECTED = 24;
	public static final int	BRUSH_STATICAREAFILL = 25;
	public static final int	BRUSH_ACTIVEAREAFILL = 26;
	public static final int	BRUSH_BUTTONFRAMEACTIVE = 27;
	public static final int	BRUSH_BUTTONFRAMEINACTIVE = 28;
	public static final int	BRUSH_BUTTONFACEACTIVE = 29;
	public static final int	BRUSH_BUTTONFACEINACTIVE = 30;
	public static final int	BRUSH_BUTTONFCEPRESSED = 31;
	/**
	 * The button shades form three blocks of four: active is 32 to 35, inactive is 36 to 39 and
	 * pressed is 40 to 43. Each block keeps the same order, so adding 4 moves one shade from the
	 * active block to the inactive block, for example 32 to 36.
	 */
	public static final int	BRUSH_BUTTONACTIVEDARKSHADOW = 32;
	public static final int	BRUSH_BUTTONACTIVEDARKHIGHLIGHT = 33;
	public static final int	BRUSH_BUTTONACTIVELIGHTSHADOW = 34;
	public static final int	BRUSH_BUTTONACTIVELIGHTHIGHLIGHT = 35;
	public static final int	BRUSH_BUTTONINACTIVEDARKSHADOW = 36;
	public static final int	BRUSH_BUTTONINACTIVEDARKHIGHLIGHT = 37;
	public static final int	BRUSH_BUTTONINACTIVELIGHTSHADOW = 38;
	public static final int	BRUSH_BUTTONINACTIVELIGHTHIGHLIGHT = 39;
	public static final int	BRUSH_BUTTONPRESSEDDARKSHADOW = 40;
	public static final int	BRUSH_BUTTONPRESSEDDARKHIGHLIGHT = 41;
	public static final int	BRUSH_BUTTONPRESSEDLIGHTSHADOW = 42;
	public static final int	BRUSH_BUTTONPRESSEDLIGHTHIGHLIGHT = 43;
	/**
	 * The bevel brushes give light then dark for active (44, 45), then for inactive (46, 47).
	 */
	public static final int	BRUSH_BEVELACTIVELIGHT = 44;
	public static final int	BRUSH_BEVELACTIVEDARK = 45;
	public static final int	BRUSH_BEVELINACTIVELIGHT = 46;
	public static final int	BRUSH_BEVELINACTIVEDARK = 47;
	/**
	 * These two are negative and sit outside the numbered range 1 to 47, so they cannot collide
	 * with any other brush id.
	 */
	public static final int	BRUSH_BLACK = -1;
	public static final int	BRUSH_WHITE = -2;
	
	///////////////////////////
	//
	//	ADORNMENT
	//
	public static final int	ADORNMENT_NONE = 0;
	/**
	 * Each adornment is a distinct power of two, so several can be combined. DEFAULT | FOCUS gives
	 * 0x05, and (adornment & ADORNMENT_FOCUS) != 0 tests for focus. ADORNMENT_NONE is 0, which
	 * means no bits are set. NakedTheme.drawWindow accepts an adornment int but never reads it.
	 */
	public static final int	ADORNMENT_DEFAULT =	0x01;
	public static final int	ADORNMENT_FOCUS = 0x04;
	public static final int	ADORNMENT_RIGHTTOLEFT =	0x10;
	public static final int	ADORNMENT_DRAWINDICATORONLY = 0x20;
	
	///////////////////////////
	//
	//	BUTTON
	//
	public static final int	BUTTON_OFF = 0;
	/**
	 * These are three exclusive button values: 0 means off, 1 means on and 2 means mixed.
	 */
	public static final int	BUTTON_ON = 1;
	public static final int	BUTTON_MIXED = 2;
	
	///////////////////////////
	//
	//	DISCLOSURE
	//
	public static final int	DISCLOSURE_RIGHT = 0;
	/**
	 * The disclosure directions are 0 to 2, and this group has no upward value.
	 */
	public static final int	DISCLOSURE_DOWN = 1;
	public static final int	DISCLOSURE_LEFT = 2;
	
	///////////////////////////
	//
	//	CHECKBOX
	//
	public static final int	CHECKBOX_PLAINX = 0;
	public static final int	CHECKBOX_CHECKMARK = 1;
	
	///////////////////////////
	//
	//	PATTERNREPEAT DIRECTIONS
	//
	public static final int	TILEDONSCREEN = 0;
	/**
	 * The pattern repeat modes run from 0 to 4, and exactly one is chosen per call.
	 */
	public static final int	CENTERONSCREEN = 1;
	public static final int	FITTOSCREEN = 2;
	public static final int	FILLSCREEN = 3;
	public static final int	USEBESTGUESS = 4;
	
	///////////////////////////
	//
	//	CURSOR SETS
	//
	public static final int	CURSOR_ARROW = 0;
	/**
	 * The cursor ids are consecutive from 0 to 20, so they can index a table of 21 entries.
	 */
	public static final int	CURSOR_COPYARROW = 1;
	public static final int	CURSOR_ALIASARROW = 2;
	public static final int	CURSOR_CONTEXTUALMENUARROW = 3;
	public static final int	CURSOR_IBEAM = 4;
	public static final int	CURSOR_CROSS = 5;
	public static final int	CURSOR_PLUS = 6;
	public static final int	CURSOR_WATCH = 7;
	public static final int	CURSOR_CLOSEDHAND = 8;
	public static final int	CURSOR_OPENHAND = 9;
	public static final int	CURSOR_POINTINGHAND = 10;
	public static final int	CURSOR_COUNTINGUPHAND = 11;
	public static final int	CURSOR_COUNTINGDOWNHAND = 12;
	public static final int	CURSOR_COUNTINGUPANDDOWNHAND = 13;
	public static final int	CURSOR_SPINNING = 14;
	public static final int	CURSOR_RESIZELEFT = 15;
	public static final int	CURSOR_RESIZERIGHT = 16;
	public static final int	CURSOR_RESIZELEFTRIGHT = 17;
	public static final int	CURSOR_RESIZEUP = 18;
	public static final int	CURSOR_RESIZEDOWN = 19;
	public static final int	CURSOR_RESIZEUPDOWN = 20;
	
	///////////////////////////
	//
	//	DRAG FEEDBACK SOUND
	//
	public static final int	DRAGSOUND_NONE = 0;
	/**
	 * The drag sound ids run from 0 to 14, where 0 means no sound.
	 */
	public static final int	DRAGSOUND_MOVEWINDOW = 1;
	public static final int	DRAGSOUND_GROWWINDOW = 2;
	public static final int	DRAGSOUND_MOVEUTILWINDOW = 3;
	public static final int	DRAGSOUND_GROWUTILWINDOW = 4;
	public static final int	DRAGSOUND_MOVEDIALOG = 5;
	public static final int	DRAGSOUND_MOVEALERT = 6;
	public static final int	DRAGSOUND_MOVEICEON = 7;
	public static final int	DRAGSOUND_SLIDERTHUMB = 8;
	public static final int	DRAGSOUND_SLIDERGHOST = 9;
	public static final int	DRAGSOUND_SCROLLBARTHUMB = 10;
	public static final int	DRAGSOUND_SCROLLBARGHOST = 11;
	public static final int	DRAGSOUND_SCROLLBARARROWDECREASING = 12;
	public static final int	DRAGSOUND_SCROLLBARARROWINCREASING = 13;
	public static final int	DRAGSOUND_DRAGGING = 14;
	
	///////////////////////////
	//
	//	WIDGET DRAW STATE
	//
	public static final int	STATE_INACTIVE = 0;
	public static final int	STATE_ACTIVE = 1;
	public static final int	STATE_PRESSED = 2;
	/**
	 * PRESSEDUP is an alias of PRESSED, and both equal 2. A switch statement cannot list both as
	 * case labels, because Java rejects duplicate case constants.
	 */
	public static final int	STATE_PRESSEDUP = STATE_PRESSED;
	public static final int	STATE_PRESSEDDOWN = 3;
	
	///////////////////////////
	//
	//	FONT
	//
	public static final int	FONT_SYSTEM = 0;  /* systemFont */
	/**
	 * The font ids run from 0 to 3.
	 */
	public static final int	FONT_SMALLSYSTEM =	1;  /* smallSystemFont */
	public static final int	FONT_SMALLEMPHASIZEDSYSTEM = 2;  /* smallBoldSystemFont */
	public static final int	FONT_VIEWS = 3;  /* viewFont */
	
	///////////////////////////
	//
	//	MENUBAR
	//
	public static final int	MENUBAR_NORMAL = 0;
	public static final int	MENUBAR_SELECTED = 1;
	
	///////////////////////////
	//
	//	MENUITEM
	//
	public static final int	MENUITEM_PLAIN = 0;
	/**
	 * The low values 0 to 3 select the item kind. The values from 0x0100 upward are single-bit
	 * flags that can be OR-ed onto a kind. For example, HIERARCHICAL | HASICON gives 0x8001, and
	 * (value & 0xFF) recovers the kind 1 because every flag lies above the low byte.
	 */
	public static final int	MENUITEM_HIERARCHICAL = 1;
	public static final int	MENUITEM_SCROLLUPARROW = 2;
	public static final int	MENUITEM_SCROLLDOWNARROW = 3;
	public static final int	MENUITEM_ATTOP = 0x0100;
	public static final int	MENUITEM_ATBOTTOM = 0x0200;
	public static final int	MENUITEM_HIERBACKGROUND = 0x0400;
	public static final int	MENUITEM_POPUPBACKGROUND = 0x0800;
	public static final int	MENUITEM_HASICON = 0x8000;
	/**
	 * The menu states 0 to 2 reuse the same numbers as the menu item kinds and the menu types, so
	 * only the parameter that receives them tells them apart.
	 */
	public static final int	MENU_ACTIVE = 0;
	public static final int	MENU_SELECTED = 1;
	public static final int	MENU_INACTIVE = 2;
	public static final int	MENUTYPE_PULLDOWN = 0;
	public static final int	MENUTYPE_POPUP = 1;
	public static final int	MENUTYPE_HIERARCHICAL = 2;
	/**
	 * INACTIVE is a flag that is OR-ed onto a type. POPUP | INACTIVE gives 0x0101. Its value
	 * equals MENUITEM_ATTOP.
	 */
	public static final int	MENUTYPE_INACTIVE = 0x0100;
	
	//////////////////
	//
	//	ARROW
	//
	public static final int	ARROW_LEFT = 0;  	/* left pointing solid arrow */
	/**
	 * The arrow directions are 0 to 3 in the order left, down, right, up.
	 */
	public static final int	ARROW_DOWN = 1;  	/* down pointing solid arrow */
	public static final int	ARROW_RIGHT = 2; 	/* right pointing solid arrow */
	public static final int	ARROW_UP = 3;	  	/* up pointing solid arrow */
	
	///////////////////////////
	//
	//	ARROW SIZE
	//
	public static final int	ARROWSIZE_3PT = 0;
	/**
	 * The value is an index, not the size in points. For example, ARROWSIZE_7PT is 2, not 7.
	 */
	public static final int	ARROWSIZE_5PT = 1;
	public static final int	ARROWSIZE_7PT = 2;
	public static final int	ARROWSIZE_9PT = 3;
	
	///////////////////////////////////
	//
	// SCROLLBAR AND GROWBOX
	//
	public static final int	SCROLLBARARROWS_SINGLE = 0;
	/**
	 * The arrow layout and the thumb style are each a 0 or 1 choice.
	 */
	public static final int	SCROLLBARARROWS_LOWERRIGHT = 1;
	public static final int	SCROLLBARTHUMB_NORMAL = 0;
	public static final int	SCROLLBARTHUMB_PROPORTIONAL = 1;
	/**
	 * The grow box directions are single bits that can be combined. LEFT | UP gives 0x05, and DOWN
	 * | RIGHT gives 0x0A.
	 */
	public static final int	GROWBOX_LEFT = 0x01;
	public static final int	GROWBOX_RIGHT = 0x02;
	public static final int	GROWBOX_UP = 0x04;
	public static final int	GROWBOX_DOWN = 0x08;
	
	/////////////////////
	//
	//	THUMB
	//
	public static final int	THUMB_PLAIN = 0;
	/**
	 * The thumb shapes run from 0 to 2.
	 */
	public static final int	THUMB_UPWARD = 1;
	public static final int	THUMB_DOWNWARD = 2;
	
	///////////////////////////////////
	//
	// TAB PANE
	//
	//
	public static final int	TAB_UPWARDPOINTING = 0;
	/**
	 * Tab direction values 0 to 3 share the TAB_ prefix and the same numbers with the tab states
	 * that follow. For example, TAB_UPWARDPOINTING and TAB_NONFRONT are both 0.
	 */
	public static final int	TAB_DOWNWARDPOINTING = 1;
	public static final int	TAB_RIGHTPOINTING = 2;
	public static final int	TAB_LEFTPOINTING = 3;
	
	///////////////////////////////////
	//
	// TAB STATE
	//
	//
	public static final int	TAB_NONFRONT = 0;
	/**
	 * The tab states run from 0 to 4, with three non-front variants followed by two front
	 * variants.
	 */
	public static final int	TAB_NONFRONTPRESSED = 1;
	public static final int	TAB_NONFRONTINACTIVE = 2;
	public static final int	TAB_FRONT = 3;
	public static final int	TAB_FRONTINACTIVE = 4;
	
	////////////
	//
	//	TEXTCOLOR
	//
	public static final int	TEXTCOLOR_DIALOGACTIVE = 1;
	/**
	 * Text color ids run from 1 to 48. Unlike the brush group, black and white here are the
	 * positive values 47 and 48, not negative values.
	 */
	public static final int	TEXTCOLOR_DIALOGINACTIVE = 2;
	public static final int	TEXTCOLOR_ALERTACTIVE = 3;
	public static final int	TEXTCOLOR_ALERTINACTIVE = 4;
	public static final int	TEXTCOLOR_MODELESSDIALOGACTIVE = 5;
	public static final int	TEXTCOLOR_MODELESSDIALOGINACTIVE = 6;
	public static final int	TEXTCOLOR_WINDOWHEADERACTIVE = 7;
	public static final int	TEXTCOLOR_WINDOWHEADERINACTIVE = 8;
	public static final int	TEXTCOLOR_PLACARDACTIVE = 9;
	public static final int	TEXTCOLOR_PLACARDINACTIVE = 10;
	public static final int	TEXTCOLOR_PLACARDPRESSED = 11;
	public static final int	TEXTCOLOR_PUSHBUTTONACTIVE = 12;
	public static final int	TEXTCOLOR_PUSHBUTTONINACTIVE = 13;
	public static final int	TEXTCOLOR_PUSHBUTTONPRESSED = 14;
	public static final int	TEXTCOLOR_BEVELBUTTONACTIVE = 15;
	public static final int	TEXTCOLOR_BEVELBUTTONINACTIVE = 16;
	public static final int	TEXTCOLOR_BEVELBUTTONPRESSED = 17;
	public static final int	TEXTCOLOR_POPUPBUTTONACTIVE = 18;
	public static final int	TEXTCOLOR_POPUPBUTTONINACTIVE = 19;
	public static final int	TEXTCOLOR_POPUPBUTTONPRESSED = 20;
	public static final int	TEXTCOLOR_ICONLABEL = 21;
	public static final int	TEXTCOLOR_LISTVIEW = 22;
	public static final int	TEXTCOLOR_DOCUMENTWINDOWTITLEACTIVE = 23;
	public static final int	TEXTCOLOR_DOCUMENTWINDOWTITLEINACTIVE = 24;
	public static final int	TEXTCOLOR_MOVEABLEMODALWINDOWTITLEACTIVE = 25;
	public static final int	TEXTCOLOR_MOVEABLEMODALWINDOWTITLEINACTIVE = 26;
	public static final int	TEXTCOLOR_UTILITYWINDOWTITLEACTIVE = 27;
	public static final int	TEXTCOLOR_UTILITYWINDOWTITLEINACTIVE = 28;
	public static final int	TEXTCOLOR_POPUPWINDOWTITLEACTIVE = 29;
	public static final int	TEXTCOLOR_POPUPWINDOWTITLEINACTIVE = 30;
	public static final int	TEXTCOLOR_ROOTMENUACTIVE = 31;
	public static final int	TEXTCOLOR_ROOTMENUSELECTED = 32;
	public static final int	TEXTCOLOR_ROOTMENUDISABLED = 33;
	public static final int	TEXTCOLOR_MENUITEMACTIVE = 34;
	public static final int	TEXTCOLOR_MENUITEMSELECTED = 35;
	public static final int	TEXTCOLOR_MENUITEMDISABLED = 36;
	public static final int	TEXTCOLOR_POPUPLABELACTIVE = 37;
	public static final int	TEXTCOLOR_POPUPLABELINACTIVE = 38;
	public static final int	TEXTCOLOR_TABFRONTACTIVE = 39;
	public static final int	TEXTCOLOR_TABNONFRONTACTIVE = 40;
	public static final int	TEXTCOLOR_TABNONFRONTPRESSED = 41;
	public static final int	TEXTCOLOR_TABFRONTINACTIVE = 42;
	public static final int	TEXTCOLOR_TABNONFRONTINACTIVE = 43;
	public static final int	TEXTCOLOR_ICONLABELSELECTED = 44;
	public static final int	TEXTCOLOR_BEVELBUTTONSTICKYACTIVE = 45;
	public static final int	TEXTCOLOR_BEVELBUTTONSTICKYINACTIVE = 46;
	public static final int	TEXTCOLOR_BLACK = 47;
	public static final int	TEXTCOLOR_WHITE = 48;
	
	////////////////////
	//
	//	WINDOW WIDGET
	//
	public static final int	WINDOWWIDGET_CLOSEBOX = 0;
	/**
	 * The window widget ids are 0 to 2.
	 */
	public static final int	WINDOWWIDGET_ZOOMBOX = 1;
	public static final int	WINDOWWIDGET_COLLAPSEBOX = 2;
	
	/////////////
	//
	//	OPTION FLAGS for TRACK OBJECTS
	//
	public static final int	TRACK_HORIZONTAL = 0x0001;
	/**
	 * The track options are bits that can be combined. HORIZONTAL | SHOWTHUMB gives 0x0005.
	 */
	public static final int	TRACK_RIGHTTOLEFT = 0x0002;
	public static final int	TRACK_SHOWTHUMB = 0x0004;
	
	/////////////
	//
	//	TRACK STATE
	//
	public static final int	TRACK_ACTIVE = 0;      /* normal state */
	/**
	 * These state values overlap the option bits above. For example, TRACK_DISABLED and
	 * TRACK_HORIZONTAL are both 1, so the parameter that receives the value decides its meaning.
	 */
	public static final int	TRACK_DISABLED = 1;      /* everything inactive */
	public static final int	TRACK_NOTHINGSCROLL = 2;
	
	/////////////
	//
	//	TRACK KIND
	//
	public static final int	TRACKKIND_SCROLLBAR = 0;
	/**
	 * The track kinds are exclusive values from 0 to 4.
	 */
	public static final int	TRACKKIND_SMALLSCROLLBAR = 1;
	public static final int	TRACKKIND_SLIDER = 2;
	public static final int	TRACKKIND_PROGRESSBAR = 3;
	public static final int	TRACKKIND_INDETERMINATEBAR = 4;
	
	/////////////
	//
	//	TRACK STATES
	//
	public static final int	TRACKSTATE_LEFTOUTSIDEARROWPRESSED = 1;		// part codes
	/**
	 * Every track state is a distinct power of two from 1 to 64, so they can be combined. PRESSED
	 * (8) is the only one not marked as a part code, and PRESSED | TRACKPRESSED gives 12.
	 */
	public static final int	TRACKSTATE_LEFTINSIDEARROWPRESSED = 2;		// part codes
	public static final int	TRACKSTATE_TRACKPRESSED = 4;				// part codes
	public static final int	TRACKSTATE_PRESSED = 8;
	public static final int	TRACKSTATE_RIGHTTRACKPRESSED = 16;			// part codes
	public static final int	TRACKSTATE_RIGHTINSIDEARROWPRESSED = 32;	// part codes
	public static final int	TRACKSTATE_RIGHTOUTSIDEARROWPRESSED = 64;	// part codes
}
