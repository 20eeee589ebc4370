/*
 * Shared constants for content handling: source names and hardware-type prefixes, keywords matched
 * against message parameters, light selectors for ContentSource.lights, and the fixed device ids
 * used for camera sources.
 */
package rallavex.presentation.content;

public class ContentConstants {
    public static final String VISUAL = "Visual";
    public static final String VISUAL_CONCERT = "Visual Concert";
    public static final String VGA_DEVICE = "VGADevice";
    public static final String VCLAN = "vclan";
    public static final String VCCAMERA_DOC = "doc";
    public static final String VCCAMERA_VCR = "vcr";
    public static final String VCCAMERA_AUX1 = "aux1";
    public static final String VCCAMERA_AUX2 = "aux2";
    public static final String ATTACHED = "attached";
    public static final String DETACHED = "detached";
    public static final String IN = "in";
    public static final String OUT = "out";
    public static final String PLAY = "play";
    public static final String STOP = "stop";
    public static final String PREVIEW = "preview";
    public static final String IR = "ir";
    /**
     * Compared exactly, case included, with configuration values in
     * ContentConfigurationUpdateHelper.
     */
    public static final String PEOPLE = "People";
    public static final String CONTENT = "Content";

    /**
     * Selectors for ContentSource.lights; any other integer is handled as LIGHT_OFF there.
     */
    public static final int LIGHT_OFF = 0;
    public static final int LIGHT_RED = 1;
    public static final int LIGHT_GREEN = 2;
    public static final int LIGHT_YELLOW = 3;
    
    /**
     * Used by ContentConfigurationUpdateHelper both to create VCCamera sources and to find them
     * again for removal.
     */
    public static final int VCCAMERA_DOC_DEVICEID = 22;
    public static final int VCCAMERA_VCR_DEVICEID = 33;
    public static final int VCCAMERA_AUX1_DEVICEID = 44;
    public static final int VCCAMERA_AUX2_DEVICEID = 55;
}
