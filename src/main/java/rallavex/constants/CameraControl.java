package rallavex.constants;

/**
 * The video inputs that the document, VCR and auxiliary cameras use on this model (-1: none).
 * The model handler resets them when the model changes.
 */
public class CameraControl
{
	public static int ms_nDOC_CAMERA = FeatureSet.getDocCameraID();
	public static int ms_nVCR_CAMERA = FeatureSet.getVCRCameraID();
	public static int ms_nAUX_CAMERA = FeatureSet.getAUXCameraID();
	public static int ms_nAUX_CAMERA2 = FeatureSet.getAUX2CameraID();

	public static int getDOC_CAMERA()
	{
		return ms_nDOC_CAMERA;
	}

	public static int getVCR_CAMERA()
	{
		return ms_nVCR_CAMERA;
	}

	public static int getAUX_CAMERA()
	{
		return ms_nAUX_CAMERA;
	}

	public static int getAUX_CAMERA2()
	{
		return ms_nAUX_CAMERA2;
	}
}
