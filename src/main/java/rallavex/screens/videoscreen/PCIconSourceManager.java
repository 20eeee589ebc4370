package rallavex.screens.videoscreen;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemType;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * PCIconSourceManager manages the source display in PIP component,
 * including updating the source icon buttons, executing necessary software
 * to select or stop the source selected.
 *
 */
public class PCIconSourceManager
{
    // debug flag
    private static final boolean DEBUG_OUTPUT = false;

    // camera manager singleton instance
    private static CameraManager ms_cameraMgr = CameraManager.getInstance();

    // content manager singleton instance
    private static ContentManager ms_contentMgr = ContentManager.getInstance();

    // content director singleton instance
    private static ContentDirector ms_contentDir = ContentDirector.getInstance();

    // conference stats singleton instance
    private static ConferenceStats ms_confStats = ConferenceStats.getInstance();

    // configuration manager singleton instance
    private static ConfigurationManager ms_configMgr = ConfigurationManager.getInstance();
    /**
     * The singleton instance.
     */
    private static PCIconSourceManager ms_instance = null;

    /**
     * Get a pointer to the singleton instance.
     */
    public static PCIconSourceManager getInstance()
    {
        // The instance is created and initialised only on the first call, and every later call
        // returns that same instance.
        if (ms_instance == null)
        {
            ms_instance = new PCIconSourceManager();

            // Do all of the initialization
            ms_instance.init();
        }
        return ms_instance;
    }

    // source data for 6 sources
    private SourceSelectionData[] m_sourceData;

    // number of sources
    private int m_numOfSources = 6;

    private int m_selectedIndex = 1;     // current content source

    private String m_nearFarString = "near";
    private int m_selectedNearIndex = 1; // near source
    private int m_selectedFarIndex = 1;  // far source

    private String PPCIP = "PPCIP";
    

    /**
     * Initializes this singleton.
     */
    public void init()
    {
        // Slot 0 is never filled, so source indices run from 1 to 6, and any index outside that
        // range makes getSource and the update loops throw.
        m_sourceData = null;
        m_sourceData = new SourceSelectionData[7];
        for (int index = 1; index <= 6; index++)
        {
            // index is the identification for the source data instance
            m_sourceData[index] = new SourceSelectionData(index);
        }
                
        m_numOfSources = 6;

        // A fresh instance always takes the near branch here, because the field starts as "near"
        // and only updateFarSource switches it to "far".
        if (m_nearFarString == "near")        // near source mode
        {
            m_selectedNearIndex = ms_cameraMgr.getCurrentCamera();
            m_selectedIndex = m_selectedNearIndex;
        }
        else                                // far source mode
        {
            m_selectedFarIndex = ms_cameraMgr.getCurrentFarCamera();
            m_selectedIndex = m_selectedFarIndex;

            String confID = ms_confStats.getActiveConference();
            String speakerConnID = ms_confStats.getIncomingSpeakerConnID(confID);

            m_numOfSources = ms_cameraMgr.getNumFarCameras(rallavex.util.Math.atoi(speakerConnID));

            // This clamps a stale camera number to the far site's camera count. For example,
            // current far camera 4 with 2 far cameras selects 2, and a count of 0 selects 0.
            if (m_selectedFarIndex > m_numOfSources)
            {
                Trace.traceDebug(this, "init: far camera index remapping");

                m_selectedFarIndex = m_numOfSources;
                m_selectedIndex = m_selectedFarIndex;
            }
        }

    }

    /**
     * Sets the number of sources.
     *
     * @param number Number of sources.
     */
    public void setNumOfSources(int number)
    {
        // The value is not clamped, and updateSourceIconVisibility caps what it shows at 6 slots.
        m_numOfSources = number;
    }

    /**
     * Returns the number of sources.
     *
     * @return Number of sources.
     */
    public int getNumOfSources()
    {
        return m_numOfSources;
    }

    /**
     * Returns the specified source data instance.
     */
    public SourceSelectionData getSource(int index)
    {
        return m_sourceData[index];
    }

    /**
     * Updates the existing near source display icons.
     *
     * Called when changing from near->far or far->near.
     * Iterates through the source data retrieving data from the
     * camera manager and setting it accordingly.
     */
    public void updateNearSourceIcons()
    {   
        // The count is the near cameras plus one slot each for Visual Concert and vclan. For
        // example, 4 cameras with both available gives 6.
        m_numOfSources = ms_cameraMgr.getNumNearCameras();
        m_selectedNearIndex = ms_cameraMgr.getCurrentCamera();
        // The selection must be set before updateNearSource, because the icon loop compares each
        // slot with m_selectedIndex to show the swap icon.
        m_selectedIndex = m_selectedNearIndex;       
        
        if (ms_contentMgr.isVisualConcertAvailable())
            m_numOfSources += 1;  // additional source:visualconcert

        if (ms_contentMgr.isVCLanAvailable())
            m_numOfSources += 1; // additional source: vclan

        updateNearSource();
    }

    /**
     * Updates the existing far source display icons.
     *
     * Called when changing from near->far or far->near.
     * Iterates through the source data retrieving data from the
     * camera manager and setting it accordingly.
     */
    public void updateFarSourceIcons()
    {
        String confID = ms_confStats.getActiveConference();
        String speakerConnID = ms_confStats.getIncomingSpeakerConnID(confID);

        m_numOfSources = ms_cameraMgr.getNumFarCameras(rallavex.util.Math.atoi(speakerConnID));

        m_selectedFarIndex = ms_cameraMgr.getCurrentFarCamera();
        m_selectedIndex = m_selectedFarIndex;

        if (m_selectedFarIndex > m_numOfSources)
        {
            Trace.traceDebug(this, "updateFarSourceIcons: far camera index remapping");

            m_selectedFarIndex = m_numOfSources;
            m_selectedIndex = m_selectedFarIndex;
        }

        updateFarSource();
    }

    /**
     * Updates near source data depending on if the near source VOC is on or
     * not (the latter not currently used).
     */
    private void updateNearSource()
    {
        m_nearFarString = "near";

        updateNearSourceWithVOCOn();
    }

    /**
     * Updates source data. This method is called by updateNearSource().
     */
    private void updateNearSourceWithVOCOn()
    {
        updateNearSourceType();
        updateNearSourceImageIconAndName();
    }

    /**
     * Updates source data.
     */
    private void updateNearSourceImageIconAndName()
    {
        SourceSelectionData sourceData = null;
        int index;
        // This loop writes one slot per near camera with no bound check, so it relies on there
        // being at most 6 near cameras.
        for (index = 1; index <= ms_cameraMgr.getNumNearCameras(); index++)
        {
            sourceData = m_sourceData[index];
            sourceData.setIcon(ms_cameraMgr.getNearCameraIcon(index));
            sourceData.setName(ms_cameraMgr.getNearCameraName(index));
            // Type 0 is a plain camera and type 1 is a camera used as content, as set by
            // updateNearSourceType, which runs first.
            if (sourceData.getType() == 0)         // regular camera
            {
            	// The selected camera shows the swap icon only while a conference is up.
            	if (index == m_selectedIndex && ConferenceStats.getInstance().amIConference() > 0)
                    sourceData.setIcon("PIPSwap.png");
                else
                    sourceData.setIcon(ms_cameraMgr.getNearCameraIcon (index));
                sourceData.setName(ms_cameraMgr.getNearCameraName(index));
                sourceData.setIconOver(null);
            } else if (sourceData.getType() == 1)  // camera used as content
            {
                ContentSource source = ms_contentMgr.getActiveSource();

                // A content camera that is currently running is shown with the off overlay and an
                // "OFF" suffix on its name.
                if (source != null
                    && ms_contentMgr.isVCCameraDocRunning()
                    && index == CameraControl.getDOC_CAMERA())
                {
                    sourceData.setIconOver("CameraSelection_Off.png");
                    sourceData.setName(ms_cameraMgr.getNearCameraName(index)+ "--"+LanguageBuilder.translateTag("OFF"));
                }
                else if (source != null
                    && ms_contentMgr.isVCCameraVcrRunning()
                    && index == CameraControl.getVCR_CAMERA())
                {
                    sourceData.setIconOver("CameraSelection_Off.png");
                    sourceData.setName(ms_cameraMgr.getNearCameraName(index)+ "--"+LanguageBuilder.translateTag("OFF"));
                }
                else if (source != null
                    && ms_contentMgr.isVCCameraAux1Running()
                    && index == CameraControl.getAUX_CAMERA())
                {
                    sourceData.setIconOver("CameraSelection_Off.png");
                    sourceData.setName(ms_cameraMgr.getNearCameraName(index)+ "--"+LanguageBuilder.translateTag("OFF"));
                }
                else if (source != null
                    && ms_contentMgr.isVCCameraAux2Running()
                    && index == CameraControl.getAUX_CAMERA2())
                {
                    sourceData.setIconOver("CameraSelection_Off.png");
                    sourceData.setName(ms_cameraMgr.getNearCameraName(index)+ "--"+LanguageBuilder.translateTag("OFF"));
                }
                else
                {
                    sourceData.setIconOver(null);
                    sourceData.setName(ms_cameraMgr.getNearCameraName(index));
                }
            }
        }


        // After the loop, index equals the near camera count plus 1, so Visual Concert takes the
        // first slot after the cameras. The index check keeps it within the 6 slots.
        if (ms_contentMgr.isVisualConcertAvailable()
            && index <= 6)
        {
            sourceData = m_sourceData[index];

            if (ms_contentMgr.isVisualConcertRunning())
            {
                sourceData.setIcon("OnVideoLaptop.png");
                sourceData.setIconOver("CameraSelection_Off.png");
                sourceData.setName("Visual Concert--"+LanguageBuilder.translateTag("OFF"));
            }
            else
            {
                sourceData.setIcon("OnVideoLaptop.png");
                sourceData.setIconOver(null);
                sourceData.setName("Visual Concert");
            }
        }

        if (ms_contentMgr.isVCLanAvailable())
        {
            // vclan goes one slot after Visual Concert when both are present, and otherwise takes
            // the first slot after the cameras.
            if (ms_contentMgr.isVisualConcertAvailable())
                index ++;
            if (index <= 6)
            {
                sourceData = m_sourceData[index];

                if (ms_contentMgr.isVCLanRunning())
                {
                    sourceData.setIcon("OnVideoLaptop.png");
                    sourceData.setIconOver("CameraSelection_Off.png");
                    sourceData.setName(PPCIP+"--"+LanguageBuilder.translateTag("OFF"));
                }
                else
                {
                    sourceData.setIcon("OnVideoLaptop.png");
                    sourceData.setIconOver(null);
                    sourceData.setName(PPCIP);
                }
            }
        }
    }

    /**
     * Updates near source type configuration.
     */
    private void updateNearSourceType()
    {
        SourceSelectionData sourceData = null;
        int index = 1;

        // The slot number is used as the ID and also decides which camera role that slot is
        // checked against.
        for (index = 1; index <= ms_cameraMgr.getNumNearCameras(); index++)
        {
          sourceData = m_sourceData[index];
          sourceData.setID(index);
          switch (index)
          {
            case 2:         // doc camera
            {
              // system types 24, 25 and 26 map this slot to the VCR camera
              String camContent = null;

              if (SystemType.getType() == 24
                  || SystemType.getType() == 25
                  || SystemType.getType() == 26)
              {
                // If the slot does not match the expected camera constant, its type is not written
                // and keeps whatever value an earlier update left there.
                if (index == CameraControl.getVCR_CAMERA())
                {
                  camContent = ms_configMgr.getConfigVar("cameracontent2");
                  // Only the exact, case-sensitive value "Content" makes the camera a content
                  // source, and any other value makes it a plain camera.
                  if (camContent.equals("Content"))
                    sourceData.setType(1);
                  else
                    sourceData.setType(0);
                }
              }
              else if (index == CameraControl.getDOC_CAMERA())
              {
                camContent = ms_configMgr.getConfigVar("cameracontent1");
                if (camContent.equals("Content"))
                  sourceData.setType(1);
                else
                  sourceData.setType(0);
              }

              break;
            }

            case 3:         // vcr camera
            {
              // system types 24, 25 and 26 map this slot to the aux camera
              String camContent = null;

              if (SystemType.getType() == 24
                  || SystemType.getType() == 25
                  || SystemType.getType() == 26)
              {
                if (index == CameraControl.getAUX_CAMERA())
                {
                  camContent = ms_configMgr.getConfigVar("cameracontent3");
                  if (camContent.equals("Content"))
                    sourceData.setType(1);
                  else
                    sourceData.setType(0);
                }
              }
              else if (index == CameraControl.getVCR_CAMERA())
              {
                camContent = ms_configMgr.getConfigVar("cameracontent2");
                if (camContent.equals("Content"))
                  sourceData.setType(1);
                else
                  sourceData.setType(0);
              }
              break;
            }

            case 4:         // aux camera
            {
              if (index == CameraControl.getAUX_CAMERA())
              {
                String camContent = ms_configMgr.getConfigVar("cameracontent3");
                if (camContent.equals("Content"))
                  sourceData.setType(1);
                else
                  sourceData.setType(0);
              }

              break;
            }

            case 5:         // aux camera2
            {
              if (index == CameraControl.getAUX_CAMERA2())
              {
                String camContent = ms_configMgr.getConfigVar("cameracontent4");
                if (camContent.equals("Content"))
                  sourceData.setType(1);
                else
                  sourceData.setType(0);
              }

              break;
            }

            // Slot 1 and any slot above 5 are always plain cameras.
            default:
            {
              sourceData.setType(0);
              break;
            }
          }
        }

        // These slot positions must match the ones used in updateNearSourceImageIconAndName, so
        // that type, icon and name all describe the same source.
        if (ms_contentMgr.isVisualConcertAvailable()
            && index <= 6)
        {
            sourceData = m_sourceData[index];

            sourceData.setID(index);
            sourceData.setType(3);   // visual concert as content
        }

        if (ms_contentMgr.isVCLanAvailable())
        {
            if (ms_contentMgr.isVisualConcertAvailable())
                index ++;
            if (index <= 6)
            {
                sourceData = m_sourceData[index];

                sourceData.setID(index);
                sourceData.setType(2);   // vclan as content
            }
        }
    }

    /**
     * Updates far source data.
     */
    private void updateFarSource()
    {
        m_nearFarString = "far";

        String confID = ms_confStats.getActiveConference();
        String speakerConnID = ms_confStats.getIncomingSpeakerConnID(confID);

        int nSpeakerConnID = rallavex.util.Math.atoi(speakerConnID);

        SourceSelectionData cameraData;

        // With capabilities available, slots are filled in order with far cameras 1 to 5 that
        // report capabilities. For example, with caps on cameras 2 and 4 and 3 sources, slot 1
        // gets ID 2, slot 2 gets ID 4, and slot 3 finds none and falls back to ID 3.
        if (ms_cameraMgr.areCameraCapsAvail(nSpeakerConnID))
        {
            int lastCapsCamera = 0;
            int nextCamera = 0;
            String farCameraIcon = null;
            boolean bFoundCapsCamera = false;

            for (int index = 1; index <= m_numOfSources; index++)
            {
                cameraData = m_sourceData[index];

                // find the next far camera that reports capabilities
                for(nextCamera = lastCapsCamera;
                    (nextCamera < 5) && !bFoundCapsCamera;)
                {
                    // The search resumes after the last camera found, so no camera is assigned to
                    // two slots by this search.
                    nextCamera ++;
                    if (ms_cameraMgr.areCameraCapsAvail(nSpeakerConnID, nextCamera))
                    {
                        lastCapsCamera = nextCamera;
                        bFoundCapsCamera = true;

                        cameraData.setID(lastCapsCamera);
                        cameraData.setIcon(ms_cameraMgr.getFarCameraIcon(nSpeakerConnID, lastCapsCamera));

                        String cameraName = ms_cameraMgr.getFarCameraName(nSpeakerConnID, lastCapsCamera);
                        // A missing far name falls back to the translated camera label followed by
                        // the slot number, not the camera ID.
                        if (cameraName == null)
                            cameraName = LanguageBuilder.translateTag("CAMERA_STR") + " " + index;
                        cameraData.setName(cameraName);
                    }
                }
                if (!bFoundCapsCamera)
                {
                    cameraData.setID(index);
                    cameraData.setIcon(ms_cameraMgr.getFarCameraIcon(nSpeakerConnID, index));

                    String cameraName = ms_cameraMgr.getFarCameraName(nSpeakerConnID, index);
                    if (cameraName == null)
                        cameraName = LanguageBuilder.translateTag("CAMERA_STR") + " " + index;
                    cameraData.setName(cameraName);
                }
                // The flag is reset for each slot, so every slot runs its own search.
                bFoundCapsCamera = false;
            }
        }
        else
        {
            for (int index = 1; index <= m_numOfSources; index++)
            {
                cameraData = m_sourceData[index];

                cameraData.setID(index);
                cameraData.setIcon(ms_cameraMgr.getFarCameraIcon(nSpeakerConnID, index));

                String cameraName = ms_cameraMgr.getFarCameraName(nSpeakerConnID, index);
                if (cameraName == null)
                    cameraName = LanguageBuilder.translateTag("CAMERA_STR") + " " + index;

                cameraData.setName(cameraName);
           }
        }
    }

    /**
     * Shows the source buttons up to the number of sources and hides the rest.
     */
    public void updateSourceIconVisibility()
    {
        SourceSelectionData sourceData = null;

        // All 6 slots are visited on every call. A count above 6 shows all of them, and a count of
        // 0 or less hides all of them.
        for (int index = 1; index <= 6; index++)
        {
            // The number button's visibility always follows the icon button's visibility.
            boolean visible = (index <= m_numOfSources);
            
            sourceData = m_sourceData[index];
            sourceData.getIconButton().setVisible(visible);
            sourceData.getNumButton().setVisible(visible);
        }
    }

    /**
     * Called when a new source is selected.
     * (e.g. when the user presses the telephone "number" buttons).
     *
     * @param index The source index selected.
     */
    public void setSelectedSourceIndex(int index)
    {
        // The index is not checked against the source count or the slot range.
        m_selectedIndex = index;
    }

    /**
     * Return the index of the selected source.
     *
     * @return The index of the selected source.
     */
    public int getSelectedSourceIndex()
    {
        return m_selectedIndex;
    }

    /**
     * Selects /unselects a source in the PIP window.
     *
     * @param index Index to indicate which source should be selected/unselected.
     */
    public void onProcessSelectSource(int index)
    {
        // Indices up to the near camera count always go to near camera selection, whatever the
        // near or far mode.
        if (index <= ms_cameraMgr.getNumNearCameras())        // near cameras selection
        {
            ms_contentDir.selectNearCamera(index);
        }
        else                                          // visual concert and vclan selection
        {
            SourceSelectionData sourceData = m_sourceData[index];

            String sourceName = null;
            // A slot beyond the current source count triggers no action, even if it holds an older
            // type.
            if (index <= m_numOfSources)
            {
                // These names must match the source names that ContentManager and ContentDirector
                // use. The vclan slot is shown as PPCIP but is driven as "vclan".
                if (sourceData.getType() == 3)
                    sourceName = "Visual Concert";
                else if (sourceData.getType() == 2)
                    sourceName = "vclan";
            }

            if (sourceName != null)
            {
                // The selection toggles the source: a running source is stopped, and a stopped one
                // is started.
                if (ContentManager.getInstance().isSourceRunning(sourceName))
                    ms_contentDir.onButtonStop(sourceName);
                else
                    ms_contentDir.onButtonPlay(sourceName);
            } else
            {
                Trace.traceDebug(this, "onProcessSelectSource: no visual concernt or vclan available");
            }
        }
    }

    /**
     * Return the string indicating near or far source.
     *
     * @return The string indicating near or far source.
     */
    public String getNearFarString()
    {
        return m_nearFarString;
    }
}
