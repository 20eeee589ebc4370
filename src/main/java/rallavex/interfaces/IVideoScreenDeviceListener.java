package rallavex.interfaces;

/**
 * Marker for the video screen's device listener; registered as "IVideoScreenDeviceListener".
 */
public interface IVideoScreenDeviceListener
{
}
