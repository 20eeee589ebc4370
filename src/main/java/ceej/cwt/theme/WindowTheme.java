/*
 * Supplies one cached theme per window type, holding frame insets, a drawing Attribute, an emboss
 * filter and, for document and movable-dialog windows, title-bar gradients, and paints window
 * frames from them. getTheme builds a theme on first request for a type index and stores it in the
 * static themes array, so later calls return the same object whatever isNaked they pass. The
 * constructor and skel_restoreObject set up the same derived objects from windowType. drawWindow
 * paints only document and movable-dialog windows, changing the one windowAttribute step by step
 * as it goes.
 */
package ceej.cwt.theme;

import ceej.cwt.Attribute;
import ceej.cwt.Color;
import ceej.cwt.FontList;
import ceej.cwt.Graphics;
import ceej.cwt.Icon;
import ceej.cwt.effects.EmbossMaskFilter;
import ceej.cwt.effects.LinearGradientShader;
import ceej.lang.VMSupport;

/**
 * The display and behaviour characteristics of a window.  Themes are
 * cached, one per window type.
 */
public class WindowTheme extends Theme {

    /**
     * Window types for getTheme
     */
    public static final int WINDOWTYPE_DOCUMENT          = 0;
    public static final int WINDOWTYPE_DIALOG            = 1;
    public static final int WINDOWTYPE_MOVEABLEDIALOG    = 2;
    public static final int WINDOWTYPE_ALERT             = 3;
    public static final int WINDOWTYPE_MOVABLEALERT      = 4;
    public static final int WINDOWTYPE_PLAINDIALOG       = 5;
    public static final int WINDOWTYPE_SHADOWDIALOG      = 6;
    public static final int WINDOWTYPE_POPUP             = 7;
    public static final int WINDOWTYPE_UTILITY           = 8;
    public static final int WINDOWTYPE_UTILITYSIDE       = 9;
    /**
     * Sizes the themes cache, so it must equal the highest type constant; a new type above it
     * would fall outside the array.
     */
    static final int WINDOWTYPE_LAST                     = 9;
    
    /**
     * Independent window attribute flags
     */
    public static final int WINDOW_HASGROWBOX            = 1;
    public static final int WINDOW_HASHORIZONTALZOOM     = 8;
    public static final int WINDOW_HASVERTICALZOOM       = 16;
    /**
     * Both zoom bits together, 8 | 16 = 24.
     */
    public static final int WINDOW_HASFULLZOOM           = WINDOW_HASHORIZONTALZOOM | WINDOW_HASVERTICALZOOM;
    public static final int WINDOW_HASCLOSEBOX           = 32;
    public static final int WINDOW_HASCOLLAPSEBOX        = 64;
    public static final int WINDOW_HASTITLETEXT          = 128;
    public static final int WINDOW_ISCOLLAPSED           = 256;

    /**
     * Close box size in pixels; drawWindow uses it both to place the box and as the oval's size.
     */
    private static final int WINDOW_CLOSEBOX_WIDTH          = 9;
    private static final int WINDOW_CLOSEBOX_HEIGHT         = 9;
    
    
    int windowType;

    /**
     * Static initializers run in textual order, so these properties are read once at class load
     * and the font name is already set when systemFontID resolves it.
     */
    private static String systemTitleFont = VMSupport.getSystemProperty("ceej.titlebar.font", "Bitstream Vera Sans Bold");
    private static int systemTitleFontSize = VMSupport.getSystemPropertyInt("ceej.titlebar.fontsize", 11);
    private static int systemFontID = FontList.findFont(systemTitleFont);
    
    /**
     * Space taken by the frame on each side; document and movable-dialog themes get 4, 20, 4, 4,
     * and drawWindow also uses the top inset to place the title bar separator and size the title
     * bar.
     */
    public int windowInsetLeft;
    public int windowInsetTop;
    public int windowInsetRight;
    public int windowInsetBottom;
    
    /**
     * One per theme and changed by every drawWindow call (colour, frame size, clip, shader, mask
     * filter, font, flags), so draws that share a theme share this state.
     */
    protected Attribute windowAttribute;
    EmbossMaskFilter embossFilter;
    /**
     * Both gradients stay null except for document and movable-dialog themes.
     */
    LinearGradientShader activeTitleGradient;
    LinearGradientShader inactiveTitleGradient;

    /**
     * Indexed by window type; a slot is null until getTheme first builds that type.
     */
    static WindowTheme[] themes = new WindowTheme[WINDOWTYPE_LAST+1];

    /**
     * Leaves every field at its default; skel_restoreObject then rebuilds the attribute, filter
     * and gradients from windowType, but the insets stay zero unless set elsewhere.
     */
    WindowTheme() { /* skel */ }

    WindowTheme(int windowType, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        this.windowType = windowType;
        Attribute a = new Attribute();
        a.setFlags(2 | 8);
        a.setFrameSize(1.0f);
        this.windowAttribute = a;

        this.windowInsetLeft = insetLeft;
        this.windowInsetTop = insetTop;
        this.windowInsetRight = insetRight;
        this.windowInsetBottom = insetBottom;

        // Built from the attribute's text size as it stands here, before drawWindow sets the title
        // font size.
        embossFilter = new EmbossMaskFilter(windowAttribute.getTextSize());

        // Gradients exist only for the two types that drawWindow actually paints.
        if (windowType == WINDOWTYPE_DOCUMENT || windowType == WINDOWTYPE_MOVEABLEDIALOG) {
            activeTitleGradient = new LinearGradientShader();
            activeTitleGradient.setColors(
                new Color(255, 10, 36, 106), new Color(255, 166, 202, 240));

            inactiveTitleGradient = new LinearGradientShader();
            inactiveTitleGradient.setColors(
                new Color(255, 128, 128, 128), new Color(255, 192, 192, 192));
        }
    }

    /**
     * Repeats the constructor's setup except for windowType and the insets, which must already
     * hold their values; a change to one setup should be made in both.
     */
    void skel_restoreObject() {
        Attribute a = new Attribute();
        a.setFlags(2 | 8);
        a.setFrameSize(1.0f);
        this.windowAttribute = a;

        embossFilter = new EmbossMaskFilter(windowAttribute.getTextSize());

        if (windowType == WINDOWTYPE_DOCUMENT || windowType == WINDOWTYPE_MOVEABLEDIALOG) {
            activeTitleGradient = new LinearGradientShader();
            activeTitleGradient.setColors(
                new Color(255, 10, 36, 106), new Color(255, 166, 202, 240));

            inactiveTitleGradient = new LinearGradientShader();
            inactiveTitleGradient.setColors(
                new Color(255, 128, 128, 128), new Color(255, 192, 192, 192));
        }
    }
    
    public final int getType() {
        return windowType;
    }

    public static WindowTheme getTheme(int theme, boolean isNaked) {
        WindowTheme result = null;
        // A type at or above themes.length returns null without building anything; a negative type
        // throws ArrayIndexOutOfBoundsException on the array read.
        if (theme < themes.length && (result = themes[theme]) == null) {
            Class c;
            // The class object is looked up once and reused as the lock for building themes.
            if (windowThemeClass == null)
                c = windowThemeClass = classForName("ceej.cwt.theme.WindowTheme");
            else
                c = windowThemeClass;
            synchronized (c) {
                // Checked again under the lock so that a theme stored by another caller in the
                // meantime is returned rather than built twice.
                if ((result = themes[theme]) != null) return result;
                if (isNaked) {
                    result = new NakedTheme(theme, 0, 0, 0, 0);
                } else {
                    switch (theme) {
                    case WINDOWTYPE_DOCUMENT:         /* document window */
                        // A top inset of 20 leaves room for the title bar; the other edges get the
                        // 4-pixel frame.
                        result = new WindowTheme(theme, 4, 20, 4, 4);
                        break;
                    case WINDOWTYPE_MOVEABLEDIALOG:   /* movable dialog */
                        result = new WindowTheme(theme, 4, 20, 4, 4);
                        break;
                    case WINDOWTYPE_DIALOG:
                    case WINDOWTYPE_ALERT:
                    case WINDOWTYPE_MOVABLEALERT:
                    case WINDOWTYPE_PLAINDIALOG:
                    case WINDOWTYPE_SHADOWDIALOG:
                    case WINDOWTYPE_POPUP:
                    case WINDOWTYPE_UTILITY:
                    case WINDOWTYPE_UTILITYSIDE:
                        result = new WindowTheme(theme, 0, 0, 0, 0);
                        break;
                    default:
                        break;
                    }
                }
            }

            // A null result is never cached, so a later call tries again.
            if (result != null)
                themes[theme] = result;
        }

        return result;
    }
    
    /**
     * Only document and movable-dialog themes paint anything; for every other type the call draws
     * nothing.
     */
    public void drawWindow(Graphics g, int x, int y, int width, int height, String title,
                           boolean isActive, boolean hasCloseBox, int extraAttributes, Icon icon, 
                           boolean resizeable) {
        Attribute a = windowAttribute;

        switch (windowType) {
        default:
            // not supported
            break;
        case WINDOWTYPE_MOVEABLEDIALOG:   /* movable dialog */
        case WINDOWTYPE_DOCUMENT:         /* document window */
            // Clip set to the whole window before painting; the title step later narrows it.
            a.changeDeviceClip(x, y, width, height, x, y, width, height, true);

            /* paint outer beveled frame */
            a.setARGB(0xff, 0xc0, 0xc0, 0xc0);
            // Light grey on the outer top and left, black on the outer bottom and right, then dark
            // grey and white one pixel inside, giving a raised two-pixel bevel.
            g.drawLine(x, y+height-2, x, y, a);
            g.drawLine(x, y, x+width-2, y, a);
            a.setARGB(0xff, 0, 0, 0);
            g.drawLine(x+width-1, y, x+width-1, y+height-1, a);
            g.drawLine(x+width-1, y+height-1, x, y+height-1, a);
            a.setARGB(0xff, 0x80, 0x80, 0x80);
            g.drawLine(x+width-2, y+1, x+width-2, y+height-2, a);
            g.drawLine(x+width-2, y+height-2, x+1, y+height-2, a);
            a.setARGB(0xff, 0xff, 0xff, 0xff);
            g.drawLine(x+1, y+height-2, x+1, y+1, a);
            g.drawLine(x+1, y+1, x+width-3, y+1, a);

            /* inner frame and title bar separator */
            a.setARGB(0xff, 0xc0, 0xc0, 0xc0);
            // A 2-pixel rectangle inset by 3, after which the frame size goes back to 1 for the
            // lines that follow.
            a.setFrameSize(2.0f);
            g.drawRect(x+3, y+3, width-6, height-6, a);
            a.setFrameSize(1.0f);
            // With a top inset of 20 the separator runs along y+19.
            g.drawLine(x+3, y+windowInsetTop-1, x+width-5, y+windowInsetTop-1, a);
            
            // title bar: solid color, or a gradient on deeper displays
            if (isActive) {
                a.setARGB(0xff, 0x0, 0x0, 0xc0);
                // On displays of 8 bits or less the solid colour set above is used instead of a
                // gradient.
                if (activeTitleGradient != null && g.getDepth() > 8) {
                    activeTitleGradient.setPoints(0.0f, 0.0f, width-8, 0.0f);
                    a.applyShader(activeTitleGradient);
                }
            } else {
                a.setARGB(0xff, 0xb0, 0xb0, 0xb0);
                // Both gradients are created together, so testing the active one also covers the
                // inactive one.
                if (activeTitleGradient != null && g.getDepth() > 8) {
                    inactiveTitleGradient.setPoints(0.0f, 0.0f, width-8, 0.0f);
                    a.applyShader(inactiveTitleGradient);
                }
            }
             
            // With a top inset of 20 the bar fills rows y+4 to y+18, ending just above the
            // separator.
            g.fillRect(x+4, y+4, width-8, windowInsetTop-5, a);
            // The shader is cleared so that the later drawing with the same attribute uses plain
            // colours.
            if (activeTitleGradient != null || inactiveTitleGradient != null)
                a.applyShader(null);
            
            /* draw resize marks in the bottom corners
             * TODO: can't interact with resize
             */
            if (resizeable) {
                // Short ticks 16 pixels in from both bottom corners, on the left and right sides.
                a.setARGB(0xff, 0, 0, 0);
                g.drawLine(x+width-5, y+height-16, x+width-1, y+height-16, a);
                g.drawLine(x+width-16, y+height-5, x+width-16, y+height-1, a);
                g.drawLine(x+1, y+height-16, x+5, y+height-16, a);
                g.drawLine(x+16, y+height-5, x+16, y+height-1, a);
            }

            /* close box position */
            int boxLeft = x+4 + width - 8 - WINDOW_CLOSEBOX_WIDTH - 3;
            int boxTop = y + 6;
            /* embossed close box */
            a.applyMaskFilter(embossFilter);
            a.setARGB(0xff, 166, 202, 240);
            a.setFrameSize(3.0f);
            g.fillOval(boxLeft, boxTop, WINDOW_CLOSEBOX_WIDTH, WINDOW_CLOSEBOX_HEIGHT, a);
            a.setFrameSize(1.0f);
            a.applyMaskFilter(null);
            
            /* now draw the icon and title */
            a.setARGB(0xff, 0x80, 0x80, 0x80);
            // Text starts 5 pixels in from the top-left corner; an icon moves it 14 pixels further
            // right.
            int textX = x + 5;
            int textY = y + 5;
            
            /* draw icon */
            if (icon != null) {
                icon.getWidth();
                int w = 12;
                // The icon is drawn into a fixed 12 by 11 box.
                icon.draw(g, textX, textY, w, 11, a);
                textX += w+2;
            }
            
            /* draw title */
            if (title != null) {
                if (isActive)
                    a.setARGB(0xff, 255, 255, 255);
                else
                    a.setARGB(0xff, 208, 208, 208);
                a.setFontID(systemFontID);
                a.setTextSize(systemTitleFontSize);
                // Flags are saved so that bit 1, turned on only for the title, can be put back
                // afterwards.
                int svf = a.getFlags();
                a.setFlags(svf | 1);
                // Moves the baseline down by the font's ascent less one, so the glyphs start near
                // the title row's top.
                textY += (int)a.getAscent() - 1;

                // Clip narrowed to end at the close box's left edge so a long title is cut off
                // there; the next drawWindow resets it.
                a.changeDeviceClip(x, y, boxLeft - x, height, x, y, boxLeft-x, height, true);
                g.drawString(title, textX, textY, a);
                textX = (int)(textX + a.measureString(title));
                a.setFlags(svf);
            }
            break;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so callers need no throws
     * clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
    static Class windowThemeClass;
}
