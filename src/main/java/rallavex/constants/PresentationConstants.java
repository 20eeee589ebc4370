/*
 * Collects the numeric codes and string tokens that presentation code shares: panel slot indices,
 * border and speaker colours, continuous-presence command tokens, video source bit flags and the
 * masks built from them, layout and aspect-ratio codes, VCR output states and content-sharing
 * state names. The nested VideoSourceType assigns each source kind one bit, and VideoSourceMask
 * combines those bits into the sets that callers test against.
 */
package rallavex.constants;

/**
 * Here all constants concerning presentation.
 */
public final class PresentationConstants
{

    /**
     * Panel indices run contiguously from 0 to 7 but not in monitor order, and MAX_NUM_PANELS (8)
     * is one past the largest, so it can size an array indexed by these values.
     */
    public static final int MAIN_MONITOR_PANEL = 0;
    public static final int MAIN_MONITOR_PANEL_2 = 1;
    public static final int MONITOR_2_PANEL = 2;
    public static final int MAIN_PIP_PANEL = 3;
    public static final int MAIN_MONITOR_PANEL_3 = 4;
    public static final int MONITOR_4_PANEL = 5;
    public static final int UI_PIP_PANEL = 6;
    public static final int MONITOR_3_PANEL = 7;
    public static final int MAX_NUM_PANELS = 8;
    /**
     * Colours are written as three space-separated integers; the focus border and the speaker
     * highlight use the same value.
     */
    public static final String PIP_BORDER_COLOR_BLUE =  "67 166 91";
    public static final String PIP_BORDER_COLOR_FOCUS = "152 72 160";
    public static final String CP_SPEAKER_COLOR = "152 72 160";
    public static final String VIDEO_CP_SET_SPEAKER_COLOR = "videocpsethsspeakercolor";
    public static final String VIDEO_CP_BORDERCOLOR = "videocpsethsbordercolor";
    public static final String VIDEO_CP_START = "videocpstarths";
    public static final String VIDEO_CP_SET_HS = "videocpseths";
    public static final String VIDEO_CP_SET_HS_WITH_CLIP = "videocpsethswithclip";

    /**
     * Each source kind is a distinct single bit (CONTENT = 1 up to CONTENT_PREVIEW = 64) and NONE
     * is 0, so kinds can be OR-ed into one int and tested with a bitwise AND.
     */
    public final static class VideoSourceType
    {
        public static final int NONE = 0;
        public static final int CONTENT = 1<<0;
        public static final int CONT_PRESENCE = 1<<1;
        public static final int FAR = 1<<2;
        public static final int NEAR = 1<<3;
        public static final int FAR_MP = 1<<4;
        public static final int CONTENT_SPLASH = 1<<5;
        public static final int CONTENT_PREVIEW = 1<<6;
    }

    public final static class VideoSourceMask
    {
        public static final int CONTENT = VideoSourceType.CONTENT;
        public static final int CONTENT_PREVIEW = VideoSourceType.CONTENT_PREVIEW;
        public static final int CONT_PRESENCE = VideoSourceType.CONT_PRESENCE;
        /**
         * FAR here also covers FAR_MP (4 | 16 = 20), so a FAR_MP source (16) matches this mask: 16
         * & 20 = 16, which is non-zero.
         */
        public static final int FAR = VideoSourceType.FAR | VideoSourceType.FAR_MP;
        public static final int FAR_MP = VideoSourceType.FAR_MP;
        public static final int NEAR = VideoSourceType.NEAR;
        /**
         * AUTO uses the plain FAR bit, not the FAR mask, so it is 1 | 2 | 4 | 8 = 15 and excludes
         * FAR_MP, CONTENT_SPLASH and CONTENT_PREVIEW.
         */
        public static final int AUTO = VideoSourceType.CONTENT | VideoSourceType.CONT_PRESENCE | VideoSourceType.FAR | VideoSourceType.NEAR;
        /**
         * Equals 4 | 8 = 12, so like AUTO it does not match FAR_MP.
         */
        public static final int FAR_TALKER_OR_NEAR = VideoSourceType.FAR | VideoSourceType.NEAR;
    }

    public static final int FULL_SCREEN = 0;
    public static final int PRESENTATION = 1;
    public static final int DISCUSSION = 2;

    public static final int EMPTY_STREAM_ID = -1;

    public static final int ASPECT_RATIO_4X3 = 0;
    public static final int ASPECT_RATIO_16X9 = 1;

    /**
     * CIF frame size in pixels: 352 wide by 288 high.
     */
    public static final int CIF_WIDTH = 352;
    public static final int CIF_HEIGHT = 288;

    public static final int FOUR_VIDEO_SOURCES_IN_CP = 4;
    public static final int EIGHT_VIDEO_SOURCES_IN_CP = 8;

    public static final int VCR_OUTPUT_STATES_FULL_FUNCTION = 0;
    public static final int VCR_OUTPUT_STATES_COPY_MONITOR1 = 1;
    public static final int VCR_OUTPUT_STATES_COPY_MONITOR2 = 2;
    public static final int VCR_OUTPUT_STATES_COPY_MONITOR1_OR_MONITOR2 = 3;
    public static final int VCR_OUTPUT_STATES_DISABLED = 4;

    public static final String VIEWINGPC = "viewingpc";
    public static final String SENDINGPC = "sendingpc";
    public static final String RECEIVINGCONTENT = "receivingcontent";
    public static final String VIEWPC_STOPPED = "viewpcstopped";
    public static final String SENDPC_STOPPED = "sendpcstopped";

    public static final String DISPLAY_MODE_ZOOM = "Zoom";
    public static final String DISPLAY_MODE_NORMAL = "Normal";
    public static final String DISPLAY_MODE_STRETCH = "Stretch";
}
