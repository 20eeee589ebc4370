package rallavex.interfaces;

/**
 * Marker for the visual concert control.
 */
public interface IVisualConcertControl
{
}
