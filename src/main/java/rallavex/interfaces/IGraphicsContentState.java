package rallavex.interfaces;

/**
 * Marker for the graphics content state; registered as "IGraphicsContentState".
 */
public interface IGraphicsContentState
{
}
