/*
 * Keeps one shared table of up to five near-end content source slots, numbered 1 to 5, which the
 * source popup shows as icon buttons. updateNearSourceIcons checks the content manager in a fixed
 * order: the document, VCR and Aux1 cameras, then Aux2 on five-input hardware, then Visual Concert
 * and the LAN source. It counts the sources that are available and records the camera index of
 * each camera slot. It then refills each slot's type, icon, overlay and name, walking the same
 * order. updateSourceIconVisibility shows only the first counted slots, and onProcessSelectSource
 * turns a slot number back into a camera selection, or a start or stop of the other source kinds,
 * through the content director.
 */
package rallavex.screens.videoscreen;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.constants.LanguageBuilder;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * The static manager references below are fetched once, when the class is initialised, and every
 * method shares them.
 */
public class ContentIconSourceManager {
	
	private static CameraManager ms_cameraMgr = CameraManager.getInstance();
	private static ContentManager ms_contentMgr = ContentManager.getInstance();
	private static ContentDirector ms_contentDir = ContentDirector.getInstance();
	private static ConferenceStats ms_confStats = ConferenceStats.getInstance();
	private static ConfigurationManager ms_configMgr = ConfigurationManager.getInstance();

	
	private static ContentIconSourceManager ms_instance = null;
	
	/**
	 * Indexed 1 to 5; init leaves element 0 null, so slot numbers can be used directly as array
	 * indexes.
	 */
	private SourceSelectionData m_sourceData[];
	
	/**
	 * Count of available sources from the last scan. It can reach 6 (four cameras plus Visual
	 * Concert and LAN), while only slots 1 to 5 are ever filled.
	 */
	private int m_numOfSources = 5;
	
	/**
	 * Slot last chosen in the popup, kept here so that a newly built panel opens on the same slot.
	 */
	private int m_selectedIndex = 1;
	
	private final static String PPCIP = "PPCIP";
	
	// 1-based camera index per source slot; slot 0 is unused
	private int[] m_indexArray = {-1, -1 , -1, -1, -1, -1};
	
	
	/**
	 * Creates the singleton on the first call and runs init straight away; without init,
	 * m_sourceData stays null and getSource would throw.
	 */
	public static ContentIconSourceManager getInstance() {

		if (null == ms_instance) {
			ms_instance = new ContentIconSourceManager();
			ms_instance.init();
		}

		return ms_instance;
	}
	
	
	/**
	 * Rebuilds all five slots from scratch and resets count and selection, so names and types from
	 * an earlier scan are gone until updateNearSourceIcons runs again.
	 */
	public void init() {
		
		m_sourceData = null;
		m_sourceData = new SourceSelectionData[6];
		for (int i=1;i<=5;++i) {
			
			m_sourceData[i] = new SourceSelectionData(i, true);				
		}
		
		m_numOfSources = 5;
		m_selectedIndex = 1;
	}
	
	public void setNumOfSources(int number) {
		
		m_numOfSources = number;
	}
	
	
	public int getNumOfSources() {
		
		return m_numOfSources;
	}
	
	/**
	 * No range check: index 0 returns null, and anything outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SourceSelectionData getSource(int index) {
		
		return m_sourceData[index];
	}
	
	
	/**
	 * The counting order here must match the order in updateNearSourceTypeImageIconAndName,
	 * because the slot number a camera gets here is the index that method uses to read
	 * m_indexArray back. Example: with only the VCR and Aux1 cameras present, slot 1 holds the VCR
	 * camera index and slot 2 the Aux one.
	 */
	public void updateNearSourceIcons() {
		
		m_numOfSources = 0;
		
		//camera
		
		if (ms_contentMgr.isVCCameraDocAvailable() == true) {
			++m_numOfSources;
			m_indexArray[m_numOfSources] = CameraControl.getDOC_CAMERA();
		}
			
		if (ms_contentMgr.isVCCameraVcrAvailable() == true) {		
			++m_numOfSources;
			m_indexArray[m_numOfSources] = CameraControl.getVCR_CAMERA();
		}
		
		if (ms_contentMgr.isVCCameraAux1Available() == true) {	
			++m_numOfSources;
			m_indexArray[m_numOfSources] = CameraControl.getAUX_CAMERA();
		}
		
		if (FeatureSet.isFiveVideoInputsCapable() &&
			ms_contentMgr.isVCCameraAux2Available() == true) {	
			++m_numOfSources;
			m_indexArray[m_numOfSources] = CameraControl.getAUX_CAMERA2();
		}
		
		// Clears the entries after the last camera, so slots later taken by Visual Concert or LAN,
		// or left empty, read -1 rather than a camera index left over from an earlier scan.
		int size = m_indexArray.length;
		
		if (m_numOfSources < size) {
			for(int i = m_numOfSources + 1; i < size; i++) {
				m_indexArray[i] = -1;
			}
		}
		
		// Non-camera sources are only counted; their m_indexArray entries stay -1.
		if (ms_contentMgr.isVisualConcertAvailable() == true) {
			++m_numOfSources;
		}
			
		if (ms_contentMgr.isVCLanAvailable() == true) {
			++m_numOfSources;
		}

		ms_contentMgr.getActiveSource();		
		
		updateNearSource();
	}
	
	
	/**
	 * Refreshes the per-slot display data after the counts and camera indexes have been set.
	 */
	private void updateNearSource() {
		
		updateNearSourceWithVOCOn();
	}
	

	private void updateNearSourceWithVOCOn() {
		
		updateNearSourceTypeImageIconAndName();
	}
	
	

	/**
	 * Walks the sources in the same order as the count and fills a slot only while the running
	 * index is at most 5, so a sixth available source is counted but gets no slot. Each camera's
	 * type comes from its cameracontent setting: the exact text Content gives type 1, anything
	 * else gives 0.
	 */
	private void updateNearSourceTypeImageIconAndName() {
		
		SourceSelectionData data = null;
		ContentSource source;
		int index = 0;
		int realIndex = -1;
		
		
		if (ms_contentMgr.isVCCameraDocAvailable() == true) {
			
			index = index + 1;
			if (index <= 5) {
				
				data = m_sourceData[index];
				data.setID(index);
				
				String camContent = ms_configMgr.getConfigVar("cameracontent1");
				if ((camContent.equals("Content") == true)){
					data.setType(1);
				} else {
					data.setType(0);
				}
				
				// Check whether the source is active.
				source = ms_contentMgr.getActiveSource();
				realIndex = m_indexArray[index];
				data.setIcon(ConfigurationManager.getInstance().getConfigVar("cameraicon1"));
				
				// A camera that is running and whose slot still maps to it gets the off overlay,
				// and its name gets a translated OFF suffix. Otherwise the overlay is cleared, so
				// one set by an earlier scan does not stay.
				if ((source != null) && (ms_contentMgr.isVCCameraDocRunning() == true)
						&& (realIndex == CameraControl.getDOC_CAMERA())) {
					
					data.setIconOver("CameraSelection_Off.png");
					data.setName(ms_cameraMgr.getNearCameraName(realIndex)+"--"+ LanguageBuilder.translateTag("OFF"));
				} else {
					data.setIconOver(null);
					data.setName(ms_cameraMgr.getNearCameraName(realIndex));
				}
			}
		}
		
		if (ms_contentMgr.isVCCameraVcrAvailable() == true) {
			
			index = index + 1;
			
			if (index <= 5) {
				
				data = m_sourceData[index];
				data.setID(index);
				// The setting number follows the camera position, not the slot: the VCR camera
				// reads cameracontent2 and cameraicon2 even when it sits in slot 1.
				String camContent = ms_configMgr.getConfigVar("cameracontent2");
				
				// On two-camera-only hardware, the VCR camera uses the first camera's content
				// setting.
				if (FeatureSet.isSupportingTwoCameraOnly()) {
					
					camContent = ms_configMgr.getConfigVar("cameracontent1");
				}
				
				if ((camContent.equals("Content") == true)){
					data.setType(1);
				} else {
					data.setType(0);
				}
				
				// Check whether the source is active.
				source = ms_contentMgr.getActiveSource();
				realIndex = m_indexArray[index];
				data.setIcon(ConfigurationManager.getInstance().getConfigVar("cameraicon2"));
				if ((source != null) && (ms_contentMgr.isVCCameraVcrRunning() == true)
						&& (realIndex == CameraControl.getVCR_CAMERA())) {
						
					data.setIconOver("CameraSelection_Off.png");
					data.setName(ms_cameraMgr.getNearCameraName(realIndex)+"--"+ LanguageBuilder.translateTag("OFF"));
				} else {
					data.setIconOver(null);
					data.setName(ms_cameraMgr.getNearCameraName(realIndex));
				}
			}
		}
		
		if (ms_contentMgr.isVCCameraAux1Available() == true) {
			
			index = index + 1;
			
			if (index <= 5) {
				
				data = m_sourceData[index];
				data.setID(index);
				
				String camContent = ms_configMgr.getConfigVar("cameracontent3");
				if ((camContent.equals("Content") == true)){
					data.setType(1);
				} else {
					data.setType(0);
				}
				
				// Check whether the source is active.
				source = ms_contentMgr.getActiveSource();
				realIndex = m_indexArray[index];
				data.setIcon(ConfigurationManager.getInstance().getConfigVar("cameraicon3"));
				if ((source != null) && (ms_contentMgr.isVCCameraAux1Running() == true)
						&& (realIndex == CameraControl.getAUX_CAMERA())) {
					
					data.setIconOver("CameraSelection_Off.png");
					data.setName(ms_cameraMgr.getNearCameraName(realIndex)+"--"+ LanguageBuilder.translateTag("OFF"));
				} else {
					data.setIconOver(null);
					data.setName(ms_cameraMgr.getNearCameraName(realIndex));
				}
			}
		}
		
		if (FeatureSet.isFiveVideoInputsCapable() &&
				ms_contentMgr.isVCCameraAux2Available() == true) {
				
				index = index + 1;
				
				if (index <= 5) {
					
					data = m_sourceData[index];
					data.setID(index);
					
					String camContent = ms_configMgr.getConfigVar("cameracontent4");
					if ((camContent.equals("Content") == true)){
						data.setType(1);
					} else {
						data.setType(0);
					}
					
					// Check whether the Aux2 camera source is active.
					source = ms_contentMgr.getActiveSource();
					realIndex = m_indexArray[index];
					data.setIcon(ConfigurationManager.getInstance().getConfigVar("cameraicon4"));
					if ((source != null) && (ms_contentMgr.isVCCameraAux2Running() == true)
							&& (realIndex == CameraControl.getAUX_CAMERA2())) {
						
						data.setIconOver("CameraSelection_Off.png");
						data.setName(ms_cameraMgr.getNearCameraName(realIndex)+"--"+ LanguageBuilder.translateTag("OFF"));
					} else {
						data.setIconOver(null);
						data.setName(ms_cameraMgr.getNearCameraName(realIndex));
					}
				}
			}
		
		if (ms_contentMgr.isVisualConcertAvailable() == true) {
			
			index = index + 1;
			if (index <= 5) {
				data = m_sourceData[index];
				data.setID(index);
				// Type 3 marks Visual Concert and type 2 the LAN source; onProcessSelectSource
				// maps these back to the source names it starts or stops.
				data.setType(3);	
				
				if (ms_contentMgr.isVisualConcertRunning()) {
					data.setIcon("OnVideoLaptop.png");
					data.setIconOver("CameraSelection_Off.png");
					data.setName("Visual Concert"+"--"+ LanguageBuilder.translateTag("OFF"));
				} else { 
					data.setIcon("OnVideoLaptop.png");
					data.setIconOver(null);
					data.setName("Visual Concert");
				}				
			}
		}
		
		if (ms_contentMgr.isVCLanAvailable() == true) {
			
			index = index + 1;
			if (index <= 5) {
				data = m_sourceData[index];
				data.setID(index);
				data.setType(2);
				
				if (ms_contentMgr.isVCLanRunning()) {
					data.setIcon("OnVideoLaptop.png");
					data.setIconOver("CameraSelection_Off.png");
					data.setName(PPCIP+"--"+ LanguageBuilder.translateTag("OFF"));
				} else { 
					data.setIcon("OnVideoLaptop.png");
					data.setIconOver(null);
					data.setName(PPCIP);
				}
			}
		}
	}
	
	
	/**
	 * Shows the icon and number buttons of slots 1 to m_numOfSources and hides the rest. A count
	 * of 0 hides all five buttons, and a count of 6 shows all five.
	 */
	public void updateSourceIconVisibility() {
		
		boolean visible = false;;
		
		for (int i=1;i<=5;++i) {
			
			if (i <= m_numOfSources) {
				visible = true;
			} else {
				visible = false;
			}
			
			m_sourceData[i].getIconButton().setVisible(visible);
			m_sourceData[i].getNumButton().setVisible(visible);
		}
	}
	
	public void setSelectedSourceIndex(int index) {
		
		m_selectedIndex = index;
	}
	
	public int getSelectedSourceIndex() {
		
		return m_selectedIndex;
	}
	
	/**
	 * Returns the camera index recorded for a slot, or -1 for a non-camera or empty slot; index 0
	 * is never written by a scan.
	 */
	public int getCameraSourceIndex(int index) {
		
		return m_indexArray[index];
	}
	
	
	/**
	 * Type 1 slots select the camera recorded in m_indexArray. Types 3 and 2 toggle their source,
	 * stopping it if it runs and starting it otherwise. Type 0 cameras, whose content setting is
	 * not Content, reach the else branch with no source name and only produce a trace line.
	 */
	public void onProcessSelectSource(int index) {
		
		SourceSelectionData data = m_sourceData[index];
		
		if (data != null) {
			if (data.getType() == 1) {
		
				int getCameraRealIndex = getCameraSourceIndex(index);
				Trace.traceDebug(this, "getCameraRealIndex = "+getCameraRealIndex);
				
				ms_contentDir.selectNearCamera(getCameraRealIndex);
					
			} else {
				
				String sourceType = null;
				
	            if (data.getType() == 3) {
	            	
	            	sourceType = "Visual Concert";
	            } else if (data.getType() == 2) {
	            	
	            	sourceType = "vclan";
	            }
				
				if (sourceType != null) {
					
					if (ContentManager.getInstance().isSourceRunning(sourceType)) {
						
						ms_contentDir.onButtonStop(sourceType);
					} else {
						ms_contentDir.onButtonPlay(sourceType);
					}
				} else {
					
					Trace.traceDebug(this, "onProcessSelectSource: no visual concert or vclan available");
				}
			}
		}
	}
}
