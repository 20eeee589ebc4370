package rallavex.presentation.camera;

/**
 * This class represents a connection to a remote device. Objects of this class
 * will hold the camera information provided by these devices like camera sources,
 * presets, etc.
 */
public class RemoteConnection {

	//The connect ID associated with this connection.
	private int m_id;

	//The feccChanID allocated for this connection.
	private int m_feccChanID = -1;

	//The list of camera sources supported by this connection.
	private FarCamSourceInfo m_farCamSources[];

	//The list of stored presets for the remote device.
	private NearCamRemotePreset m_nearCamRemotePresets[];

	//The list of stored FarCameraPresets.
	private FarCamPreset m_farCamPresets[];

	private FarCamTracking m_farCamTracking;

	private int m_numOfCameras = 0;

	private int m_maxFarCameraIndex = 0;

	/**
	 * Starts at far camera 1; setCurrentFarCamera stores any value without a range check.
	 */
	private int m_currentCam = 1;
	
	private boolean m_bHaveFarCamCaps = false;
	
	private boolean m_bTxAvailable = false;
	private boolean m_bRxAvailable = false;

	protected RemoteConnection() {}

	protected RemoteConnection(int connID) {
		m_id = connID;

		//Create the default set of camera sources.
		m_farCamSources = new FarCamSourceInfo[6];
		// Slot 0 is filled too, but the getters and caps methods accept only 1 to 5, so the array
		// index equals the far camera number.
		for (int index = 0; index <= 5; index++) {
			m_farCamSources[index] = new FarCamSourceInfo(index);
		}

		//Create the default set of remote camera presets.
		m_nearCamRemotePresets = new NearCamRemotePreset[16];
		for (int index=0; index<16; index++) {
			m_nearCamRemotePresets[index] = new NearCamRemotePreset(index);
		}

		//Create the default set of far camera presets.
		m_farCamPresets = new FarCamPreset[16];
		for (int index=0; index<16; index++) {
			m_farCamPresets[index] = new FarCamPreset(index);
		}

		//Far camera tracking
		m_farCamTracking = new FarCamTracking (connID);
		
		//Initialize caps
		m_bTxAvailable = false;
		m_bRxAvailable = false;
	}

	/**
	 * Set the feccChanID for this connection if it has already been allocated elsewhere.
	 * @param chanID the allocated channel id.
	 */
	protected void setFeccChanID(int chanID) {
		m_feccChanID = chanID;
	}

	/**
	 * @param mask a bitmask indicating whether a preset is stored or not
	 */
	protected void setFarCamPresets(int mask) {
		boolean stored;
		for (int index=0; index<16; index++) {
			// Bit n of the mask is preset n: mask 0x5 marks presets 0 and 2 stored and clears the
			// other 14. Only the low 16 bits are ever read.
			stored = (mask&0x1) != 0;
			m_farCamPresets[index].setStored(stored);
			mask = mask >> 1;
		}
	}

	/**
	 * @param cam, the far camera number: 1, 2, 3, 4, or 5
	 * @return the CamSourceInfo object associated with far camera  "cam"
	 */
	protected CamSourceInfo getFarCamSource(int cam) {
		//Get bounds checking
		if (cam>0 && cam<=5) {
			// Returns null for 0 or anything above 5, so callers must check.
			return m_farCamSources[cam];
		}
		return null;
	}

	/**
	 * @param index the preset index 0-15
	 * @return the NearCamPreset for this preset index
	 */
	protected NearCamPreset getNearCamRemotePreset(int index) {
		// No bounds check here; an index outside 0-15 throws ArrayIndexOutOfBoundsException.
		return m_nearCamRemotePresets[index];
	}


	/**
	 * @param index the preset index 0-15
	 * @return the FarCamPreset for this preset index
	 */
	protected FarCamPreset getFarCamPreset(int index) {
		return m_farCamPresets[index];
	}
	
	protected FarCamTracking getFarCamTracking() {
		return m_farCamTracking;
	}	

	/**
	 * @return the connection ID for this remote connection.
	 */
	protected int getConnectionID() {
		return m_id;
	}

	protected int getFeccChanID() {
		return m_feccChanID;
	}

	/**
	 * @return the number of far cameras with caps associated with this connection.
	 */
	protected int getNumberOfCameras() {
		return m_numOfCameras;
	}

	/**
	 * @return the maximum far camera index associated with this remote connection
	 */
	protected int getMaxFarCameraIndex() {
		return m_maxFarCameraIndex;
	}

	/**
	 * @return true if this connection has caps from any far camera associated with it
	 */
	protected boolean areCapsAvailable() {
		return m_bHaveFarCamCaps;
	}
	
	/**
	 * @return true if this connection has caps associated with this far camera
	 */
	protected boolean areCapsAvailable(int camNumber) {
		//Bounds check
		if (camNumber>0 && camNumber<=5) {
			return (m_farCamSources[camNumber].areCapsAvailable());
		} else {
			return false;
		}
	}	
	
	/**
	 * Store the cap string for the given far camera.
	 */
	protected void addCameraCaps(int camNumber, String strCaps) {
		//Bounds check
		if (camNumber>0 && camNumber<=5) {
			// Counts a camera only the first time it gets caps, so sending caps again for the same
			// camera replaces the string without raising m_numOfCameras.
			if (!m_farCamSources[camNumber].areCapsAvailable()) {
				m_numOfCameras++;
			}
			if (camNumber>m_maxFarCameraIndex) {
				m_maxFarCameraIndex = camNumber;
			}
			m_farCamSources[camNumber].setCaps(strCaps);
			
			m_bHaveFarCamCaps = true;
		}
	}
	
	/**
	 * Delete cameraCaps for a specific far camera number. If this is the
	 * highest far camera index, we will decrement the maxFarCameraIndex. And
	 * if there are no more far cams left, we will reset the max index and
	 * the caps flag.
	 */
	protected void deleteCameraCaps(int camNumber) {
		//Bounds Check
		if (camNumber>0 && camNumber<=5) {
			// Decrements only if caps existed, so deleting an unknown camera leaves the count
			// unchanged.
			if (m_farCamSources[camNumber].areCapsAvailable()) {
				m_numOfCameras--;
			}
			m_farCamSources[camNumber].resetCaps();
			if (camNumber==m_maxFarCameraIndex) {
				// The max drops to the next lower camera that still has caps: with
				// caps on 2 and 5, deleting 5 leaves the max at 2.
				while (m_maxFarCameraIndex>0 && !m_farCamSources[m_maxFarCameraIndex].areCapsAvailable()) {
					m_maxFarCameraIndex--;
				}
			}
			// Once the last camera is gone, both the max index and the flag reset, so
			// areCapsAvailable() is true only while some camera has caps.
			if (m_numOfCameras==0) {
				m_maxFarCameraIndex = 0;
				m_bHaveFarCamCaps = false;	
			}
		}
	}
	
	protected void setTxAvailable(boolean bAvailable) {
		m_bTxAvailable = bAvailable;
	}
	
	protected void setRxAvailable(boolean bAvailable) {
		m_bRxAvailable = bAvailable;
	}
	
	protected boolean isTxAvailable() {
		return (m_bTxAvailable);
	}
	
	protected boolean isRxAvailable() {
		return (m_bRxAvailable);
	}
	
	protected int getCurrentFarCamera() {
		return (m_currentCam);
	}
	
	protected void setCurrentFarCamera(int camNumber) {
		m_currentCam = camNumber;
	}
	
}// end RemoteConnection
