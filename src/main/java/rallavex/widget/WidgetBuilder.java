/*
 * Turns a numeric widget type into a new Widget subclass instance. When the caller passes an empty
 * vector, it fills that vector in place with that type's default parameters. The widget is not
 * created here, so the caller must then call create with the same vector. Every default list
 * starts with the grid dimension "1x1" and a variable name, which Widget.create consumes, and the
 * remaining entries are specific to the type. A null vector or an unlisted type gives null.
 */
package rallavex.widget;

import rallavex.util.PVector;

/**
 * Creates Widgets by type, filling in default parameters when none are given.
 */
public class WidgetBuilder {
    /**
     * Create a Widget of some type
     * @param nWidgetID  what type of widget?
     * @return the new Widget, or null for an unknown type
     */
    public final static Widget build(int nWidgetID, PVector vectorParam) {

        // Defaults use the text "null" rather than a null reference, because Widget.create skips
        // only null or empty entries. A "null" variable name therefore matches the field's
        // default.
        String strNULL = "null";
        String strLanguageTag = strNULL;
        Widget widgetNew = null;

        // A null vector returns null even for a known type.
        if (vectorParam != null) {
            switch (nWidgetID) {
                case 1: // label
                    widgetNew = new WidgetLabel();
                    // Defaults are added only to an empty vector. A vector that is already partly
                    // filled is used exactly as given.
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "LabelText" );
                        vectorParam.addElement( "VideoBleed" );
                    }
                    break;
                case 2: // edit box
                    widgetNew = new WidgetEditBox();
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "LabelText" );
                        vectorParam.addElement( "InputTextBk" );
                        vectorParam.addElement( Integer.toString(5) ); // width
                        vectorParam.addElement( Integer.toString(5) ); // max editchar length
                        vectorParam.addElement( "False" );
                        vectorParam.addElement( "False" );
                    }
                    break;
                case 3: // action button
                    widgetNew = new WidgetActionButton();
                    // Traced through Widget.create and WidgetActionButton.create: "1x1" and "null"
                    // are consumed, then the image, action message and language tag are "null",
                    // the label position is "null", and "LabelText" becomes the foreground colour.
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "LabelText");
                    }
                    break;
                case 4: // check box
                    widgetNew = new WidgetCheckBox();
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                    }
                    break;
                case 5: // choice box
                    widgetNew = new WidgetChoiceBox();
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "LabelText" );
                        vectorParam.addElement( strNULL );
                    }
                    break;

                case 8: // title
                    widgetNew = new WidgetTitle();
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                    }
                    break;
                case 9: // PIP video
                    widgetNew = new WidgetPIPVideo();
                    // The PIP video default has only the two common entries, so create consumes
                    // them all and the subclass receives an empty vector.
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                    }
                    break;
                case 7: // navigation
                    widgetNew = new WidgetNavigation();
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "1" );
                        vectorParam.addElement( "globeicon.jpg" );
                        vectorParam.addElement( strNULL );
                    }
                    break;
                case 10: // system button
                    widgetNew = new WidgetSystemButton();
                    // Compared with the action button defaults, this list fills the image, action
                    // message, tag, label position, colours, line count, font style "_" and font
                    // size "-1".
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "MakeACall_SystemInfo_NoFocus.png" );
                        vectorParam.addElement( "Screen Request SystemSetup" );
                        vectorParam.addElement( "SYSTEM" );
                        vectorParam.addElement( "Center" );
                        vectorParam.addElement( "TitleText" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "1" );
                        vectorParam.addElement( "_" );
                        vectorParam.addElement( "-1" );

                        ((WidgetSystemButton)widgetNew).autoFocus(true);
                    }
                    break;
                case 11: // page number
                    widgetNew = new WidgetPageNumber();
                    if( vectorParam.size() == 0 ) {
                        vectorParam.addElement( "1x1" );
                        // Unlike the other defaults, the page number binds the variable
                        // "pagenumber" instead of "null".
                        vectorParam.addElement( "pagenumber" );
                        vectorParam.addElement( strNULL );
                        vectorParam.addElement( "LabelText" );
                        vectorParam.addElement( "VideoBleed" );
                    }
                    break;
                default :
                    // Type identifiers without a case, such as 6, fall through to here, and the
                    // caller gets null.
                    widgetNew = null;
                    break;
            }
        }
        // The vector the caller passed may now hold the default entries, ready for the widget's
        // create.
        return( widgetNew );
    }
}
