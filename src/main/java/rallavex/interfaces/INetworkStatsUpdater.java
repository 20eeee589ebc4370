package rallavex.interfaces;

/**
 * Marker for the network stats updater.
 */
public interface INetworkStatsUpdater
{
}
