package rallavex.presentation.display;

/**
 * Marker for listeners of video source changes.
 */
public interface VideoSourceListener
{
}
