package rallavex.interfaces;

/**
 * Marker for the near and far camera tracking controllers.
 */
public interface ICamTracking
{
}
