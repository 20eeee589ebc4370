package rallavex.interfaces;

/**
 * Marker for the dial error handler.
 */
public interface IErrorHandler
{
}
