package rallavex.presentation.camera;

import rallavex.constants.FeatureSet;

/**
 * Class definition for NearCameras
 */
public class NearCameras
{
     private static final boolean DEBUG_OUTPUT = false;

    /** Camera sources */
    private NearCamSourceInfo[] m_sources;

    /** Local presets */
    private NearCamLocalPreset[] m_localPresets;

    /** Camera tracking */
    private NearCamTracking m_nearCamTracking;

    /** NumOfCameras */
    private int m_numOfCameras;

    /** Current camera */
    private int m_currentCam = 1;

    /**
     * Constructor
     */
    protected NearCameras()
    {
        int index = 0;

        // Construct sources
        m_sources = new NearCamSourceInfo[6];

        // Sources are indexed by camera number 1 to 5, and slot 0 stays null. This matches
        // getCamSource, which returns null outside 1 to 5.
        for (index=1; index<=5; index++)
        {
            m_sources[index] = new NearCamSourceInfo(index);
        }

        // Construct Local presets
        m_localPresets = new NearCamLocalPreset[101];

        // Builds 101 local presets, indices 0 to 100, each read from config during construction.
        for (index=0; index<101; index++)
        {
            m_localPresets[index] = new NearCamLocalPreset(index);
        }

        // Make tracking objects
        m_nearCamTracking = new NearCamTracking();
        // The camera count comes from FeatureSet, separately from the five sources that are always
        // built.
        m_numOfCameras = FeatureSet.getMaxNumberOfCameras();
    }

    /**
     * Get a camera source
     */
    protected CamSourceInfo getCamSource(int index)
    {
        if (index>0 && index<=5)
        {
            return m_sources[index];
        }
        else
        {
            return null;
        }
    }

    /**
     * Get a local preset
     */
    protected NearCamPreset getLocalPreset(int index)
    {
        // No bounds check here: index must be 0 to 100, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return m_localPresets[index];
    }

    /**
     * Get the camera tracking object
     */
    protected NearCamTracking getNearCamTracking()
    {
        return m_nearCamTracking;
    }

    /**
     * Get the number of cameras
     */
    protected int getNumberOfCameras()
    {
        return m_numOfCameras;
    }

    /**
     * Set the number of cameras
     */
    protected void setNumberOfCameras(int numOfCameras)
    {
        m_numOfCameras = numOfCameras;
    }

    protected int getCurrentNearCamera()
    {
        return m_currentCam;
    }

    protected void setCurrentNearCamera(int cameraNumber)
    {
        // No range check; the camera number is stored as given.
        m_currentCam = cameraNumber;
    }

}
