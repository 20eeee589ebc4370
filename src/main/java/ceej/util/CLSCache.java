package ceej.util;

import ceej.lang.VMSupport;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * class loader specific caching
 */
public class CLSCache {
    /**
     * Read once when the class initializes, so changing the property later has no effect.
     */
    private static final boolean DEBUG = VMSupport.getSystemPropertyBool("ceej.util.clscache.debug");
    /**
     * Used only when no class loader can be found; the garbage collector may clear it under memory
     * pressure.
     */
    private static SoftReference softCache = new SoftReference(new Hashtable());
    private static final String CACHE_KEY = "ceej.util.CLSCache";

    /**
     * Get the class loader for the given class
     */
    private static ClassLoader getClassloader(Class cls) {
        return cls.getClassLoader();
    }

    private static native Class getClassLoadedClass();

    /**
     * Get the current class loader
     */
    public static ClassLoader getCurrentClassLoader() {
        // A null result makes getHashtable fall back to the shared softCache.
        ClassLoader result = null;
        Class candidate = getClassLoadedClass();
        if (candidate != null)
            result = candidate.getClassLoader();
        return result;
    }

    /**
     * Two levels: an outer table per class loader, keyed by cache name, holding an inner table of
     * entries. All entries are reachable only through the soft reference, so a lookup can miss at
     * any time and callers must handle that.
     */
    private static Hashtable getHashtable(ClassLoader custom, String ht_name) {
        // Use the current class loader if none was passed in
        ClassLoader cloader = (custom == null) ? getCurrentClassLoader() : custom;
        // Get class loader specific soft reference
        SoftReference ref = cloader != null
                ? (SoftReference) VMSupport.getClassLoaderSpecific(cloader, CACHE_KEY)
                : CLSCache.softCache;
        if (ref == null) {
            // Create a new table
            Hashtable hash = new Hashtable();
            ref = new SoftReference(hash);
            // Assign this soft reference to this class loader
            if (cloader != null) VMSupport.setClassLoaderSpecific(cloader, CACHE_KEY, ref);
            else softCache = ref;
        }
        // The soft reference may have been cleared, so a new empty outer table replaces it and
        // every cache for this loader starts over.
        Hashtable outer = (Hashtable) ref.get();
        if (outer == null) {
            // Create a new outer hashtable
            outer = new Hashtable();
            ref = new SoftReference(outer);
            // Assign this soft reference to this class loader
            if (cloader != null) VMSupport.setClassLoaderSpecific(cloader, CACHE_KEY, ref);
            else softCache = ref;
        }
        // Get the inner hashtable
        Hashtable inner = (Hashtable) outer.get(ht_name);
        if (inner == null) {
            // Create a new inner hashtable
            inner = new Hashtable();
            // Assign to outer hashtable
            outer.put(ht_name, inner);
        }
        // Return inner hashtable
        return inner;
    }

    private static final void dbg(String s) {
        if (DEBUG) System.out.println("[ceej.util.CLSCache] " + s);
    }

    /**
     * Put a value into the class loader-specific cache.
     * The current class loader specific cache is used.
     */
    public static Object put(String cacheName, Object key, Object value) {
        return put(null, cacheName, key, value);
    }

    /**
     * Get a value from the currently assigned class loader cache
     */
    public static Object get(String cacheName, Object key) {
        return get(null, cacheName, key);
    }

    /**
     * Put a value into the class loader-specific
     * cache using the passed in class loader or the
     * currently assigned class loader
     */
    public static Object put(
            ClassLoader cloader,
            /* use this class loader if not null or currently assigned one */
            String cacheName, /* logical name of the cache */
            Object key,
            Object value) {
        if (DEBUG) dbg("put [" + cacheName + "], key=" + key + ", value=" + value);
        // Returns the previous value for key, or null; Hashtable throws NullPointerException for a
        // null key or value.
        return getHashtable(cloader, cacheName).put(key, value);
    }

    /**
     * Get a value from the currently assigned class loader cache
     * using the passed in class loader or the currently
     * assigned class loader
     */
    public static Object get(
            ClassLoader cloader,
            /* use this class loader if not null or currently assigned one */
            String cacheName, /* logical name of the cache */
            Object key) {
        Object result;
        // Null on a miss, including after the cache was cleared; a null key throws
        // NullPointerException.
        result = getHashtable(cloader, cacheName).get(key);
        if (DEBUG) dbg("get [" + cacheName + "], key=" + key + ", found value: " + result);
        return result;
    }

}
