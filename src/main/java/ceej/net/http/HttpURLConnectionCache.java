package ceej.net.http;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This singleton class maintains a list of available HttpConnectionInfo instances, i.e.
 * HTTP socket connections to specific servers.
 * 
 * Connections that have not been used for a period of TTL (time-to-live) msecs will be
 * closed and removed from the list.
 * 
 * The class also prevents several connections to the same server to be used at
 * the same time.
 */
class HttpURLConnectionCache {

    /**
     * This is created eagerly when the class loads.
     */
    static HttpURLConnectionCache cache = new HttpURLConnectionCache();
    
    /**
     * Returns the only instance of the cache.
     * @return
     */
    static HttpURLConnectionCache getCache() {
        return cache;
    }
    
    // Time in msecs that connections are left open.
    private long mTTL = 20000;
    /**
     * At most 10 idle connections are kept; beyond that, the oldest are closed first.
     */
    private int mMaxConnections = 10;
    
    private LinkedList connections = new LinkedList();
    
    CacheManager cacheManager = null;
    
    /**
     * Sets the length of time in milliseconds to leave HTTP connections
     * in the connection cache.
     *
     * @param ttl The time in milliseconds.
     */
    void setTTL(long ttl) {
        mTTL = ttl;
    }

    LinkedList debugGetConnections() {
        return connections;
    }
    
    /**
     * Clears the cache of all used connections.
     *
     */
    void clearCache() {
        synchronized (connections) {
            while (connections.size() > 0) {
                HttpConnectionInfo connection = (HttpConnectionInfo)connections.removeFirst();
                connection.closeStreams();
            }
        }
    }

    /**
     * This function returns a new instance of an HttpConnectionInfo for the specified server.
     * Note that the connection will <b>not</b> be bound to a socket until ensureSocket() is called.
     * 
     * Also note that we may return a connection that has been unused for a long time.
     * 
     * Client shall be responsible for close()ing the input stream!
     * 
     * @param serverName
     * @param port
     * @param useSSL
     * @return
     */
    synchronized HttpConnectionInfo getConnection(String serverName, int port, boolean useSSL) {
        
        // A match is removed from the list, so one cached connection never serves two users at
        // once. Otherwise, a fresh unconnected instance is returned.
        HttpConnectionInfo interestingConnection = new HttpConnectionInfo(serverName, port, useSSL);
        HttpConnectionInfo connection = null;
        
        // Step through the cache looking for a connection which matches the server, then remove it
        // so that we have removed it from the cache.
        synchronized (connections) {
            Iterator iterator = connections.iterator();
            while (iterator.hasNext()) {
                connection = (HttpConnectionInfo)iterator.next();
                if (connection.equals(interestingConnection)) {
                    interestingConnection = connection;
                    iterator.remove();
                    break;
                }
            }
        }
        
		return interestingConnection;
	}

	/**
	 * Adds a new connection (used) to the cache.
	 * 
	 * @param connection
	 */
	void addConnectionToCache(HttpConnectionInfo connection) {
		synchronized (connections) {
			// Set to now and add to list.
			connection.mLastUsed = System.currentTimeMillis();
			// Appending at the end keeps the list ordered oldest-first by mLastUsed; eviction and
			// CacheManager both rely on that.
			connections.add(connection);

			// Close the oldest connections beyond the maximum
			while (connections.size() > mMaxConnections) {
				connection = (HttpConnectionInfo) connections.removeFirst();
				connection.closeStreams();
			}

			// The cleaner thread is started only when needed and is a daemon, so it never keeps
			// the VM alive. It clears cacheManager on exit, so a later add starts a new one.
			if (cacheManager == null) {
				cacheManager = new CacheManager();
				Thread thread = new Thread(cacheManager,
						"HTTPURLConnectionCache.CacheManager");
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	/**
	 * Periodically cleans out the cache.
	 * 
	 * This class looks at the part of the connection cache with the oldest
	 * connections. It removes any connections who's age is greater than mTTL,
	 * until the oldest connection younger than mTTL is found. If all
	 * connections have been removed, then the thread exits.
	 * 
	 * Otherwise the thread waits until the oldest connection may need to be
	 * removed (i.e. when it has expired) before looping round again.
	 * 
	 */
	class CacheManager implements Runnable {

		public void run() {
			try {
				boolean nonEmptyCache = false;
				long sleepTime;
				HttpConnectionInfo connection;
				do {
					sleepTime = mTTL;
					synchronized (connections) {
						while (connections.size() > 0) {
							long now = System.currentTimeMillis();
							connection = (HttpConnectionInfo) connections.getFirst();
							// Time until the oldest entry expires, for example 1000 + 20000 -
							// 15000 = 6000 ms.
							sleepTime = connection.mLastUsed + mTTL - now;
							if (sleepTime > 0)
								break;
							sleepTime = mTTL;
							connection = (HttpConnectionInfo) connections.removeFirst();
							connection.closeStreams();
						}
					}
					try {
						/*
						 * No callback wakes us up when connections are added,
						 * so we just sleep until the oldest one may expire.
						 */
						synchronized (this) {
							// The sleep holds this object's monitor, not connections, so adds and
							// lookups proceed meanwhile.
							Thread.sleep(sleepTime);
						}
					} catch (InterruptedException ex) {
						break;
					}

					/*
					 * refresh return value in sync block.
					 */
					synchronized (connections) {
						/*
						 * If the connection cache has been emptied, then we can
						 * reasonably exit.
						 */
						nonEmptyCache = (connections.size() > 0);
						if (!nonEmptyCache) {
							// This is cleared under the same lock addConnectionToCache checks, so
							// an add either keeps this loop running or starts a new thread.
							cacheManager = null;
						}
					}
				} while (nonEmptyCache);

			} catch (Exception ex) {
			}
		}
	}
}
