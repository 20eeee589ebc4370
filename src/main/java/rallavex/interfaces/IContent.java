package rallavex.interfaces;

/**
 * Content sharing state; registered as "IContent".
 */
public interface IContent
{
	public boolean isPreviewing();

	public boolean isVCCameraDocRunning();

	public boolean isVCCameraVcrRunning();

	public boolean isVCCameraAux1Running();

	public boolean isVCCameraAux2Running();

	public boolean isVisualConcertAvailable();

	public boolean isVisualConcertRunning();
}
