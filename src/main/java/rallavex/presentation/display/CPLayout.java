/*
 * Builds the command that tells the native video layer how to tile the continuous-presence sources
 * onto one canvas, and then sends it. layoutCompositor counts the non-null entries in the
 * ContentDirector's CP source list and caps that count at the director's maximum. It then asks
 * getCPLayout for the canvas, which also resets that maximum to 4 when transcoding or for an SD
 * encoder, and to 8 for HD. Each source, in list order, takes the next position from a fixed table
 * chosen by source count and canvas, plus a clip operation chosen from the two aspect ratios. The
 * finished command is followed by a border-colour command for the speaker's stream, while disable
 * sends a zero-tile command instead.
 */
package rallavex.presentation.display;

import java.awt.Dimension;
import java.awt.Point;

import rallavex.configuration.ConfigurationManager;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The compositor layout is used to layout the composition panel.
 */
public class CPLayout
{
    /**
     * Debug flag to print output.
     */
    public static final boolean DEBUG_OUTPUT = false;

    /**
     * Compositor or CP layout style, Hollywood squares mode. All clips are
     * tiles.
     */
    public static final int HOLLYWOOD_SQUARES = 0;
    // -------------------------------------------------------------------------

    /**
     * Compositor or CP layout style, Look who is talking now mode. One of the
     * clips is larger than the others.
     */
    public static final int LOOK_WHOS_TALKING_NOW = 1;
    // -------------------------------------------------------------------------

    // The compositor canvas format types.
    public static final int FOUR_CIF = 0;
    // -------------------------------------------------------------------------

    public static final int FOUR_SIF = 1;
    // -------------------------------------------------------------------------

    public static final int SD_FOUR_CIF = 2;
    // -------------------------------------------------------------------------

    public static final int SD_FOUR_SIF = 3;
    // -------------------------------------------------------------------------

    public static final int HD = 4;
    // ------------------------------------------------------------------------

    // Video Format cif size
    private static final Dimension CIF_PANEL_SIZE = new Dimension(352, 288);
    // -------------------------------------------------------------------------

    // Video Format sif size
    private static final Dimension SIF_PANEL_SIZE = new Dimension(352, 240);
    // -------------------------------------------------------------------------
    
    // Define the relative size of the video format.
    public static final int CIF_WIDTH  = 352;   
    public static final int CIF_HEIGHT = 288;
    /**
     * Half of CIF_WIDTH; in the three-way CIF tables it shifts the first tile right so a 352-wide
     * tile sits centred on a 704-wide canvas (176 + 352 + 176 = 704).
     */
    public static final int HALF_CIF_WIDTH = 176;

    // Define the relative size of the video format.
    public static final int SIF_WIDTH  = 352;   
    public static final int SIF_HEIGHT = 240; 
    /**
     * 480 and 576 are the heights of two stacked SIF or CIF frames, which getCPLayout recognises
     * as a 352-wide SD encoder output.
     */
    public static final int TWO_SIF_HEIGHT = SIF_HEIGHT * 2; 
    public static final int TWO_CIF_HEIGHT = CIF_HEIGHT * 2; 
       
    // Define the relative size of the video format.
    public static final int SD_4CIF_WIDTH  = 2 * CIF_WIDTH;   
    /**
     * Together with SD_4CIF_WIDTH this gives a 704x576 canvas, two CIF tiles across and two down.
     */
    public static final int SD_4CIF_HEIGHT = 2 * CIF_HEIGHT; 

    // Define the relative size of the video format.
    public static final int SD_4SIF_WIDTH  = 2 * SIF_WIDTH;   
    /**
     * 704x480, two SIF tiles across and two down.
     */
    public static final int SD_4SIF_HEIGHT = 2 * SIF_HEIGHT; 
    /**
     * Plays the same centring role in the three-way SIF tables as HALF_CIF_WIDTH does for CIF.
     */
    public static final int HALF_SIF_WIDTH = 176;

    // The sizes of the compositor in different canvas format.
    public static final Dimension FOUR_CIF_CANVAS = new Dimension(SD_4CIF_WIDTH, SD_4CIF_HEIGHT);
    // -------------------------------------------------------------------------
    
    public static final Dimension FOUR_SIF_CANVAS = new Dimension(SD_4SIF_WIDTH, SD_4SIF_HEIGHT);
    // -------------------------------------------------------------------------    

    public static final Dimension SD_4CIF_CANVAS = FOUR_CIF_CANVAS;
    // -------------------------------------------------------------------------    

    public static final Dimension SD_4SIF_CANVAS = FOUR_SIF_CANVAS;
    // -------------------------------------------------------------------------    

    // Define the relative size of the video format.
    public static final int HALF_HD_WIDTH = 640;   
    /**
     * Half of the 1280x720 HD canvas in each direction, so four tiles of this size fill it
     * exactly.
     */
    public static final int HALF_HD_HEIGHT = 360;
    /**
     * 424x240 tiles are used for five or more sources: three across take 1272 of the 1280 pixels,
     * and three down take all 720.
     */
    public static final int ONE_THIRD_HD_WIDTH = 424;   
    public static final int ONE_THIRD_HD_HEIGHT = 240;
    public static final int HD_WIDTH = 1280;
    public static final int HD_HEIGHT = 720;
    /**
     * getCPLayout returns this same object, and layoutCompositor identifies the canvas by
     * reference comparison against it and the other canvas constants.
     */
    public static final Dimension HD_CANVAS = new Dimension(HD_WIDTH, HD_HEIGHT);
    // -------------------------------------------------------------------------
    
    private static Point[] threeWayCIFCPLayoutput = {
        new Point(HALF_CIF_WIDTH, CIF_HEIGHT),
        new Point(0, 0),
        new Point(CIF_WIDTH, 0)
    };


    /**
     * Each table gives the top-left corner of every tile in placement order; entry 0 goes to the
     * first non-null source. Here it takes the bottom-right slot at 352,288 on a 704x576 canvas,
     * and the rest fill the grid left to right from the top.
     */
    private static Point[] fourWayCIFCPLayoutput = {
        new Point(CIF_WIDTH, CIF_HEIGHT),
        new Point(0, 0),
        new Point(CIF_WIDTH, 0),
        new Point(0, CIF_HEIGHT) 
    };


    /**
     * Two SIF tiles on top, with the first source centred below at x=176, y=240.
     */
    private static Point[] threeWaySIFCPLayoutput= {
        new Point(HALF_SIF_WIDTH, SIF_HEIGHT),
        new Point(0, 0),
        new Point(SIF_WIDTH, 0)
    };


    /**
     * 2x2 grid of 352x240 tiles, first source bottom right.
     */
    private static Point[] fourWaySIFCPLayoutput = {
        new Point(SIF_WIDTH, SIF_HEIGHT),
        new Point(0, 0),
        new Point(SIF_WIDTH, 0),
        new Point(0, SIF_HEIGHT) 
    };

    /**
     * The SD tables repeat the CIF and SIF coordinates. SD_4CIF_CANVAS is the same object as
     * FOUR_CIF_CANVAS, so layoutCompositor takes the FOUR_CIF branch first and reads the CIF table
     * for it.
     */
    private static Point[] threeWaySD4CIFCPLayoutput = {
        new Point(HALF_CIF_WIDTH, CIF_HEIGHT),
        new Point(0, 0),
        new Point(CIF_WIDTH, 0)
    };


    /**
     * Same 2x2 CIF grid as fourWayCIFCPLayoutput.
     */
    private static Point[] fourWaySD4CIFCPLayoutput = {
        new Point(CIF_WIDTH, CIF_HEIGHT),
        new Point(0, 0),
        new Point(CIF_WIDTH, 0),
        new Point(0, CIF_HEIGHT) 
    };


    /**
     * Same as the three-way SIF table.
     */
    private static Point[] threeWaySD4SIFCPLayoutput= {
        new Point(HALF_SIF_WIDTH, SIF_HEIGHT),
        new Point(0, 0),
        new Point(SIF_WIDTH, 0)
    };


    /**
     * Same as the four-way SIF table.
     */
    private static Point[] fourWaySD4SIFCPLayoutput = {
        new Point(SIF_WIDTH, SIF_HEIGHT),
        new Point(0, 0),
        new Point(SIF_WIDTH, 0),
        new Point(0, SIF_HEIGHT) 
    };

    /**
     * HALF_HD_WIDTH/2 = 320 centres the first 640-wide tile on the lower half: 320 + 640 + 320 =
     * 1280.
     */
    private static Point[] threeWayHDCPLayoutput = {
        new Point(HALF_HD_WIDTH/2, HALF_HD_HEIGHT),
        new Point(0, 0),
        new Point(HALF_HD_WIDTH, 0)
    };


    /**
     * 2x2 grid of 640x360 tiles, first source bottom right.
     */
    private static Point[] fourWayHDCPLayoutput = {
        new Point(HALF_HD_WIDTH, HALF_HD_HEIGHT),
        new Point(0, 0),
        new Point(HALF_HD_WIDTH, 0),
        new Point(0, HALF_HD_HEIGHT) 
    };


    /**
     * Three 424-wide tiles sit in a row at y=120, with two below at y=360. x=216 centres that
     * pair, since 216 + 2*424 = 1064 leaves 216 on the right, and the first source takes the right
     * one of the pair.
     */
    private static Point[] fiveWayHDCPLayoutput = {
        new Point(HALF_HD_WIDTH, HALF_HD_HEIGHT),
        new Point(0, 120),
        new Point(ONE_THIRD_HD_WIDTH, 120),
        new Point(2 * ONE_THIRD_HD_WIDTH, 120),
        new Point(216, HALF_HD_HEIGHT) 
    };

    /**
     * Two rows of three at y=120 and y=360; the first source takes the bottom-right slot at x=848.
     */
    private static Point[] sixWayHDCPLayoutput = {
        new Point(2 * ONE_THIRD_HD_WIDTH, HALF_HD_HEIGHT),
        new Point(0, 120),
        new Point(ONE_THIRD_HD_WIDTH, 120),
        new Point(2 * ONE_THIRD_HD_WIDTH, 120),
        new Point(0, HALF_HD_HEIGHT),
        new Point(ONE_THIRD_HD_WIDTH, HALF_HD_HEIGHT)
    };

    /**
     * Three rows of 240: two centred tiles on top at x=216 and 640, three across the middle, and
     * two centred at the bottom at y=480, with the first source bottom right.
     */
    private static Point[] sevenWayHDCPLayoutput = {
        new Point(HALF_HD_WIDTH, HALF_HD_HEIGHT + 120),
        new Point(216, 0),
        new Point(HALF_HD_WIDTH, 0),
        new Point(0, ONE_THIRD_HD_HEIGHT),
        new Point(ONE_THIRD_HD_WIDTH, ONE_THIRD_HD_HEIGHT),
        new Point(2 * ONE_THIRD_HD_WIDTH, ONE_THIRD_HD_HEIGHT),
        new Point(216, HALF_HD_HEIGHT + 120)
    };

    /**
     * Full top and middle rows of three plus a centred bottom pair; the first and last entries
     * share the bottom row at x=640 and x=216.
     */
    private static Point[] eightWayHDCPLayoutput = {
        new Point(HALF_HD_WIDTH, HALF_HD_HEIGHT + 120),
        new Point(0, 0),
        new Point(ONE_THIRD_HD_WIDTH, 0),
        new Point(2 * ONE_THIRD_HD_WIDTH, 0),

        new Point(0, ONE_THIRD_HD_HEIGHT),
        new Point(ONE_THIRD_HD_WIDTH, ONE_THIRD_HD_HEIGHT),
        new Point(2 * ONE_THIRD_HD_WIDTH, ONE_THIRD_HD_HEIGHT),


        new Point(216, HALF_HD_HEIGHT + 120)
    };

    /**
     * A full 3x3 grid of 424x240 tiles with the first entry bottom right.
     */
    private static Point[] nineWayHDCPLayoutput = {
        new Point(2 * ONE_THIRD_HD_WIDTH, HALF_HD_HEIGHT + 120),
        new Point(0, 0),
        new Point(ONE_THIRD_HD_WIDTH, 0),
        new Point(2 * ONE_THIRD_HD_WIDTH, 0),

        new Point(0, ONE_THIRD_HD_HEIGHT),
        new Point(ONE_THIRD_HD_WIDTH, ONE_THIRD_HD_HEIGHT),
        new Point(2 * ONE_THIRD_HD_WIDTH, ONE_THIRD_HD_HEIGHT),


        new Point(0, HALF_HD_HEIGHT + 120),
        new Point(ONE_THIRD_HD_WIDTH, HALF_HD_HEIGHT + 120)
    };

    // The current format of this compositor.
    private int m_compositorFormatType = LOOK_WHOS_TALKING_NOW;
    /**
     * Stream ID of this composite; it is the first argument of every command sent from this class.
     */
    private String m_strCP_StreamID = null;

    // private Hashtable maintains the position of each panel (i.e. within the grid).
    private int m_layoutStyle = HOLLYWOOD_SQUARES;
    /**
     * Maps each CPPanel to its grid cell as a Point, filled by setConstraints.
     */
    private PHashtable m_constraintTable = null;

    /**
     * The grid is 2x2, and setConstraints clamps cells into it.
     */
    private int m_maxNumRows = 2;
    private int m_maxNumCols = 2;
    /**
     * Per-row and per-column panel counts indexed by grid cell; their lengths must match
     * m_maxNumRows and m_maxNumCols.
     */
    private int[] m_numPanelsInRow = { 0, 0 };
    private int[] m_numPanelsInCol = { 0, 0 };

    // m_bForceNotCenter is true when a CP is forced to be in non-center layout.
    private boolean m_bForceNotCenter = false;

    // The aspectRatio of the HS
    private int m_nHSAspectRatio = 0;

    private static ContentDirector ms_contentDirector = ContentDirector.getInstance();

    /**
     * layoutStyle selects the branch in layoutCompositor's switch, and any value other than
     * HOLLYWOOD_SQUARES falls into the same default branch.
     */
    public CPLayout(int layoutStyle, String streamID)
    {
        m_layoutStyle = layoutStyle;
        m_constraintTable = new PHashtable();
        m_strCP_StreamID = streamID;
    }


    // Hook the panel to the grid location defined by the constraints.
    protected void addLayoutComponent(CPPanel panel, Point constraints)
    {
       
    }


    // Add a panel to the Layout, this will be added to the next free spot
    protected void addLayoutComponent(CPPanel panel)
    {
       
    }



    // Remove the panel in the Layout.
    protected void removeLayoutComponent(CPPanel panel)
    {
       
    }

      // Remove a video panel in the Layout.
    protected void removeLayoutComponent(VideoSource source)
    {
       
    }


    // updatePanelGridLocations() updates the grid table to construct the layout.
    private void updatePanelGridLocations()
    {
        
    } // updatePanelGridLocations

    /**
     * Decides the transcoding canvas by majority: QCIF, CIF and 2CIF sources count as CIF, and
     * every other non-null source counts as SIF. A tie, including an empty list, gives FOUR_CIF;
     * otherwise it returns LOOK_WHOS_TALKING_NOW, whose value 1 equals FOUR_SIF, which is how
     * getCPLayout reads it. Example: 2 CIF and 3 SIF sources return 1, hence the 704x480 canvas.
     */
    private int calculateCPLayoutVideoFormat() 
    {
        //calculate layout type based on the source's video format
        VideoSource source = null;
        CPPanel panel = null;
        int nCIFPanels = 0;
        int nSIFPanels = 0;
        int nCPLayoutFormat = LOOK_WHOS_TALKING_NOW;      
        for (int index=0; index < ContentDirector.getInstance().getCPSourceList().size(); index++) {
            source = (VideoSource)ContentDirector.getInstance().getCPSourceList().elementAt(index);
            if (source != null) {
                switch(source.getVideoFormatSize()) {
                    case VideoSource.QCIF:
                    case VideoSource.CIF:
                    case VideoSource.TWO_CIF:
                        nCIFPanels ++;
                        break;
                    default:
                        nSIFPanels ++;
                }
            }
        }

        if (nCIFPanels >= nSIFPanels) {
            nCPLayoutFormat = FOUR_CIF;
        }
        
        return nCPLayoutFormat;
    }


    /**
     * Chooses the canvas and, as a side effect, sets the director's maximum source count. It
     * starts from FOUR_SIF_CANVAS and keeps it whenever no case matches, so an unrecognised SD or
     * HD encoder size still yields 704x480.
     */
    private Dimension getCPLayout() 
    {
        Dimension CPLayoutFormat = FOUR_SIF_CANVAS;
        int encoderWidth = ms_contentDirector.getCPEncoderWidth();
        int encoderHeight = ms_contentDirector.getCPEncoderHeight();
    
        // With transcoding, the sources' own formats decide the canvas, and the encoder size is
        // not consulted.
        if (ConfigurationManager.isTranscodingEnabled()) {
            int videFormat = calculateCPLayoutVideoFormat();
            if (videFormat == FOUR_CIF) {
                CPLayoutFormat = FOUR_CIF_CANVAS;
            }
            else if (videFormat == FOUR_SIF) { 
                CPLayoutFormat = FOUR_SIF_CANVAS; 
            }
           
            Trace.traceDebug("HDSD_CP CPLayout: getCPLayout: transcoding CPFormat = " + CPLayoutFormat);
            ms_contentDirector.setMaxNumberVideoSourcesInCP(4);
        }
        else {  // non-transcoding case
            // Any encoder type other than "sd" is handled as HD.
            if (ms_contentDirector.getCPEncoderType().equals("sd")) {
                // 704x480 and 704x576 map directly to their canvases, while a single 352x240 or
                // 352x288 frame, or a stacked 352x480 or 352x576 frame, maps to the matching
                // 704-wide canvas.
                if (encoderWidth == SD_4SIF_WIDTH && encoderHeight == SD_4SIF_HEIGHT) {
                    CPLayoutFormat = SD_4SIF_CANVAS;
                }
                else if (encoderWidth == SD_4CIF_WIDTH && encoderHeight == SD_4CIF_HEIGHT) {
                    CPLayoutFormat = SD_4CIF_CANVAS;
                }
                // CIF src
                else if (encoderWidth == SIF_WIDTH && encoderHeight == SIF_HEIGHT) {
                    CPLayoutFormat = FOUR_SIF_CANVAS;
                }
                else if (encoderWidth == CIF_WIDTH && encoderHeight == CIF_HEIGHT) {
                    CPLayoutFormat = FOUR_CIF_CANVAS;
                }
                // Stacked SIF src
                else if (encoderWidth == SIF_WIDTH && encoderHeight == TWO_SIF_HEIGHT) {
                    CPLayoutFormat = FOUR_SIF_CANVAS;
                }
                // Stacked CIF src
                else if (encoderWidth == CIF_WIDTH && encoderHeight == TWO_CIF_HEIGHT) {
                    CPLayoutFormat = FOUR_CIF_CANVAS;
                }
                else {
                    Trace.traceDebug("getCPLayout: encoder = SD with other width and height");
                }
                
                ms_contentDirector.setMaxNumberVideoSourcesInCP(4);
            }
            else {  // encoder type is HD.
                // Only an exact 1280x720 encoder gives the HD canvas; any other size keeps the SIF
                // default yet still allows eight sources.
                if (encoderWidth == HD_WIDTH && encoderHeight == HD_HEIGHT) {
                    CPLayoutFormat = HD_CANVAS;
                }
                else {
                    Trace.traceDebug("getCPLayout: encoder HD and other width and height");
                }
                
                ms_contentDirector.setMaxNumberVideoSourcesInCP(8);
            }    
           
            Trace.traceDebug("HDSD_CP CPLayout: getCPLayout: nontranscoding CPFormat = " + CPLayoutFormat);
        }
       
        return CPLayoutFormat;
    }
    
    // Update layout based on the number of participants
    protected void layoutCompositor() {
        // Null entries are not counted, and the placement loop below skips them the same way.
        PVector cpSourceList = ContentDirector.getInstance().getCPSourceList();
        int sourceSize = 0;
        for (int i = 0; i < cpSourceList.size(); i++) {
            if (cpSourceList.elementAt(i) != null)
                sourceSize++;
        }
        // This cap uses the maximum as it stood before getCPLayout, called further down, sets it
        // for the current configuration.
        if (sourceSize > ms_contentDirector.getMaxNumberVideoSourcesInCP())
            sourceSize = ms_contentDirector.getMaxNumberVideoSourcesInCP();

        // Command layout: name, CP stream ID, tile count, canvas width and height, then six fields
        // per tile: x, y, width, height, clip operation and source stream ID.
        String compositorCommand = "videocpsethswithclip " + m_strCP_StreamID + " " + sourceSize + " " ;

        VideoSource videoSource = null;
        Point constraint = null;
        // One Point is reused for every tile, and only its coordinates go into the string.
        Point location = new Point(0, 0);
     
        Dimension dim = getCPLayout();

        compositorCommand += (dim.width + " " + dim.height +  " ");

        Trace.traceDebug("HDSD_CP: HSSetup cmd = " + compositorCommand);


        // Read before the early return, so getCurrentCPAspectRatio reflects the last call even
        // when nothing was sent.
        m_nHSAspectRatio = ms_contentDirector.getCPAspectRatio();
        Trace.traceDebug("HDSD_CP: HSSetup: currentCP AR = " + m_nHSAspectRatio);
        
        int sourceAspectRatio = 0;

        int clipV = 0;
        int clipH = 0;
        // Tile size starts as the whole canvas and carries over from the previous tile when no
        // table branch matches.
        int pipWidth = dim.width;
        int pipHeight = dim.height;
        String operation =  "none";
        // With two or fewer sources nothing is sent, neither the layout nor the border colour.
        if (sourceSize <= 2)
            return;

        // index counts placed tiles and selects the table entry, while listIndex walks the list. A
        // null entry advances only listIndex, so tile numbers stay contiguous.
        for (int index = 0, listIndex = 0; index < sourceSize; listIndex++) {
            videoSource = (VideoSource)ContentDirector.getInstance().getCPSourceList().elementAt(listIndex);
            if (videoSource == null)
                continue;
            switch (m_layoutStyle)
            {
                case CPLayout.HOLLYWOOD_SQUARES:
                default:
                {
                    
                    if (sourceSize == 3) {
                        // Reference comparison works because getCPLayout returns one of the shared
                        // canvas constants; a new Dimension of equal size would match no branch.
                        if ( dim == FOUR_CIF_CANVAS) {
                            pipWidth = CIF_WIDTH;
                            pipHeight = CIF_HEIGHT;

                            location.x = threeWayCIFCPLayoutput[index].x;
                            location.y = threeWayCIFCPLayoutput[index].y;
                        }
                        else if ( dim == FOUR_SIF_CANVAS) {
                            pipWidth = SIF_WIDTH;
                            pipHeight = SIF_HEIGHT;
                            location.x = threeWaySIFCPLayoutput[index].x;
                            location.y = threeWaySIFCPLayoutput[index].y;
                        }
                        else if ( dim == SD_4CIF_CANVAS) {
                            pipWidth = CIF_WIDTH;
                            pipHeight = CIF_HEIGHT;
                            location.x = threeWaySD4CIFCPLayoutput[index].x;
                            location.y = threeWaySD4CIFCPLayoutput[index].y;
                        }
                        else if ( dim == SD_4SIF_CANVAS) {
                            pipWidth = SIF_WIDTH;
                            pipHeight = SIF_HEIGHT;
                            location.x = threeWaySD4SIFCPLayoutput[index].x;
                            location.y = threeWaySD4SIFCPLayoutput[index].y;
                        }
                        else if ( dim == HD_CANVAS ) {
                            pipWidth = HALF_HD_WIDTH;
                            pipHeight = HALF_HD_HEIGHT;
                            location.x = threeWayHDCPLayoutput[index].x;
                            location.y = threeWayHDCPLayoutput[index].y;
                        }
                    }
                    else if( sourceSize == 4) {
                        if ( dim == FOUR_CIF_CANVAS) {
                            pipWidth = CIF_WIDTH;
                            pipHeight = CIF_HEIGHT;
                            location.x = fourWayCIFCPLayoutput[index].x;
                            location.y = fourWayCIFCPLayoutput[index].y;
                        }
                        else if ( dim == FOUR_SIF_CANVAS) {
                            pipWidth = SIF_WIDTH;
                            pipHeight = SIF_HEIGHT;
                            location.x = fourWaySIFCPLayoutput[index].x;
                            location.y = fourWaySIFCPLayoutput[index].y;
                        }                        
                        else if ( dim == SD_4CIF_CANVAS) {
                            pipWidth = CIF_WIDTH;
                            pipHeight = CIF_HEIGHT;
                            location.x = fourWaySD4CIFCPLayoutput[index].x;
                            location.y = fourWaySD4CIFCPLayoutput[index].y;
                        }
                        else if ( dim == SD_4SIF_CANVAS) {
                            pipWidth = SIF_WIDTH;
                            pipHeight = SIF_HEIGHT;
                            location.x = fourWaySD4SIFCPLayoutput[index].x;
                            location.y = fourWaySD4SIFCPLayoutput[index].y;
                        }                        
                        else if ( dim == HD_CANVAS ) {
                            pipWidth = HALF_HD_WIDTH;
                            pipHeight = HALF_HD_HEIGHT;
                            location.x = fourWayHDCPLayoutput[index].x;
                            location.y = fourWayHDCPLayoutput[index].y;
                        }
                    } 
                    else if( sourceSize == 5) {
                        // Five to eight tiles are only laid out on the HD canvas.
                        if ( dim == HD_CANVAS ) {
                            pipWidth = ONE_THIRD_HD_WIDTH;
                            pipHeight = ONE_THIRD_HD_HEIGHT;
                            location.x = fiveWayHDCPLayoutput[index].x;
                            location.y = fiveWayHDCPLayoutput[index].y;
                        }
                    }
                    else if( sourceSize == 6) {
                        if ( dim == HD_CANVAS ) {
                            pipWidth = ONE_THIRD_HD_WIDTH;
                            pipHeight = ONE_THIRD_HD_HEIGHT;
                            location.x = sixWayHDCPLayoutput[index].x;
                            location.y = sixWayHDCPLayoutput[index].y;
                        }
                    }
                    else if( sourceSize == 7) {
                        if ( dim == HD_CANVAS ) {
                            pipWidth = ONE_THIRD_HD_WIDTH;
                            pipHeight = ONE_THIRD_HD_HEIGHT;
                            location.x = sevenWayHDCPLayoutput[index].x;
                            location.y = sevenWayHDCPLayoutput[index].y;
                        }
                    }
                    else if( sourceSize == 8) {
                        if ( dim == HD_CANVAS ) {
                            pipWidth = ONE_THIRD_HD_WIDTH;
                            pipHeight = ONE_THIRD_HD_HEIGHT;
                            location.x = eightWayHDCPLayoutput[index].x;
                            location.y = eightWayHDCPLayoutput[index].y;
                        }
                    }

                    // A 16:9 source on a 4:3 canvas is clipped left and right, and a 4:3 source on
                    // any other canvas ratio is clipped top and bottom. The short operation names
                    // are used once more than four tiles are shown, and every other pairing sends
                    // "none".
                    sourceAspectRatio = videoSource.getAspectRatio();
                    clipV = 0;
                    clipH = 0;
                    operation = "none";

                    if (m_nHSAspectRatio == VideoSource.ASPECT_RATIO_4X3) {
                        if (sourceAspectRatio == VideoSource.ASPECT_RATIO_16X9)  {
                            clipH = 1;
                            if(sourceSize<=4)
                                operation = "clipleftright";
                            else
                                operation = "cliplr";
                        }
                    }
                    else {  //currentCP aspect ratio is 16_9
                         if (sourceAspectRatio == VideoSource.ASPECT_RATIO_4X3)  {
                            clipV = 1;
                            if(sourceSize<=4)
                                operation = "cliptopbottom";
                            else
                                operation = "cliptb";
                         }
                    }
                    // Example: with four 4:3 sources on a 4:3 704x576 canvas, the second source
                    // adds "0 0 352 288 none" followed by its stream ID.
                    String tempCmd = location.x + " " + location.y + " " + pipWidth + " " + pipHeight + " " + operation + " " + videoSource.getVideoStreamID() + " ";
                    Trace.traceDebug("HDSD_CP: index = " + index + "; HSSetup cmd = " + tempCmd);

                    compositorCommand += (location.x + " " + location.y + " " + pipWidth + " " + pipHeight + " " + 
                                            operation + " " + videoSource.getVideoStreamID() + " ");
                }
            }
            // Advanced only after a non-null source has been appended, which keeps index in step
            // with the table entries.
            index++;
        }

        
        NativeAccess.sendMessage(compositorCommand);
        Trace.traceDebug("HDSD_CP layoutCompositor : " + compositorCommand);
        // Marks the speaker's tile by stream ID; the three numbers are the colour handed to the
        // native command.
        String speakerColor = "videocpsethsbordercolor " + m_strCP_StreamID + " " + ms_contentDirector.getSpeakerStreamID() + " " + "152 72 160";
        Trace.traceDebug("HDSD_CP layoutCompositor: speakerColor = " + speakerColor);
        NativeAccess.sendMessage(speakerColor);
    }

    // This will find a VideoSource in those panels from temp data -- this is normally done in layoutCompositor 
    // but may be required for other purposes.
    private CPPanel findPanel(VideoSource source)
    {
        CPPanel panel=null;
        CPPanel foundPanel = null;
        
        return foundPanel;
    }
        
    /**
     * Records a panel's grid cell. Indices past the grid are clamped to the last row or column, so
     * (5, 1) becomes (1, 1) on the 2x2 grid. Negative indices are not clamped and would throw from
     * the counter arrays, and the caller's Point is modified in place.
     */
    private void
    setConstraints(CPPanel panel, Point constraints)
    {
        // Clamp to the last valid grid index.
        if (constraints.x >= m_maxNumCols)
            constraints.x = m_maxNumCols - 1;
        if (constraints.y >= m_maxNumRows)
            constraints.y = m_maxNumRows - 1;

        m_numPanelsInCol[constraints.x]++;
        m_numPanelsInRow[constraints.y]++;

        // A panel seen before keeps its stored Point, updated in place. A new panel stores the
        // caller's Point object itself, so later changes by the caller show up in the table.
        Point oldPoint = (Point) m_constraintTable.get(panel);
        if (oldPoint == null)
            m_constraintTable.put(panel, constraints);
        else
            oldPoint.setLocation( constraints );
            
    }

    /**
     * Sends the setup command with a tile count of 0 for this stream.
     */
    public void disable()
    {
        String compositorCommand = "videocpseths " + m_strCP_StreamID + " " + "0" ;
        NativeAccess.sendMessage(compositorCommand);
    }    

     /**
      * Returns the stored format, which starts as LOOK_WHOS_TALKING_NOW and is not reassigned
      * within this class.
      */
     protected int getCompositorVideoFormat(){
        return m_compositorFormatType;
    }
     
     protected void setForceNotCenterLayout(boolean b)
     { m_bForceNotCenter = b; }
     
     /**
      * 0 until layoutCompositor first runs; afterwards it holds the CP aspect ratio read from the
      * director at its last call.
      */
     public int getCurrentCPAspectRatio()
     {
         return m_nHSAspectRatio;
     }

}
