package ceej.lang;

import ceej.util.NtpClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Various platform-specific API and properties to support higher level functionnality.
 * Acts as a bottleneck to all platform-specific needs.
 *
 */
public class VMSupport {
    /**
     * 'static' debug property: asserts, traces etc.
     */
    public static final boolean DEBUG;
    /**
     * 'dynamic' verbose property: methods might decide to be more verbose at runtime
     */
    public static final boolean VERBOSE;

    /**
     * adding a file to this list guarantees that the file will be deleted once jvm exits
     */
    private static Vector deleteList;

    /**
     * system thread group
     */
    private static ThreadGroup systemThreadGroup;

    /**
     * system properties cache
     */
    private static Properties sSystemProperties;

    /** special system properties */
    public static final String PROP_SIEGE_DEBUG = "SIEGE_DEBUG";
    public static final String PROP_SIEGE_VERBOSE = "SIEGE_VERBOSE";
    
    
    /*
     * Hands the object over to the VM's native finalization.
     */
    public static void finalize(Object o) {
    	natFinalize(o);
    }
	private static native void natFinalize(Object o);
    
    
    //// initalization and class data
    static {
        // Both flags depend only on whether the property is present, so a value of "false" still
        // turns them on. Evaluating them here also loads and caches the system properties during
        // class initialization.
        DEBUG = getSystemPropertyBool(PROP_SIEGE_DEBUG);
        VERBOSE = getSystemPropertyBool(PROP_SIEGE_VERBOSE);
    }

    /**
     * adds a file to be deleted at JVM exit
     */
    public static void addFileToDeleteOnExit(String path) {
        // Created on first use. Paths keep their insertion order and duplicates are not removed,
        // so each occurrence is tried.
        if (deleteList == null)
            deleteList = new Vector();
        deleteList.addElement(path);
    }

    /**
     * Invoked on jvm exit to delete files that are requested to be deleted
     */
    static void deleteOnExit() {
        // The boolean result of delete is ignored, so a file that cannot be removed is left in
        // place without notice.
        if (deleteList != null) {
            for (int i=0; i<deleteList.size(); i++) {
                String s=(String)deleteList.elementAt(i);
                File f = new File(s);
                f.delete();
            }
        }
    }

    /**
     * Invoked when the VM is shutting down
     */
    static void shutdownHook() {
        // Any Throwable is swallowed so that a failure here never propagates out of VM shutdown.
        try {
            // delete all temps
            deleteOnExit();
        } catch (Throwable t) {
            
        }
    }

    /**
     * returns the system threadgroup, which is where GC, main etc. should run.
     */
    public static ThreadGroup getSystemThreadGroup() {
        // Created on the first call and reused afterwards.
        if (systemThreadGroup == null)
            systemThreadGroup = new ThreadGroup("CEEJ-SystemThreadGroup");
        return systemThreadGroup;
    }

    /**
     * returns system properties, even if security manager exists.
     * To be used by system methods.
     */
    public static Properties getSystemProperties_noSecurityManager() {
        // Read as privileged system code, so a security manager does not check the callers that
        // reached here (an applet, say), only this class.
        return (Properties) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return System.getProperties();
            }
        });
    }
    public static void flushCachedSystemProperties() {
        // The next property lookup reloads the properties from native code. DEBUG and VERBOSE were
        // fixed at class initialization and are not recomputed.
        sSystemProperties = null;
    }
    /**
     * Vector elements: WeakReferences onto TimeChangedListener's. 
     */
    static Vector sTimeChangeListenerList = new Vector();

    /**
     * Register a time change listener.  At least one strong reference must exist to the listener outside
     * this call; this results in a WeakReference in the timeChange list.
     */

    public static void addTimeChangeListener (TimeChangedListener tcl)
    {
        // Only a weak reference is stored. A listener with no other strong reference can be
        // collected and then silently stops receiving events.
        synchronized(sTimeChangeListenerList) {
            WeakReference ref = new WeakReference(tcl);
            sTimeChangeListenerList.add(ref);
        }
    }

    /**
     * Remove a listener from the time change listener list.
     */

    public static void removeTimeChangeListener (TimeChangedListener tcl)
    {
        synchronized(sTimeChangeListenerList) {
            // WeakReference has identity equality, so look up the entry by its referent
            for (int i = 0; i < sTimeChangeListenerList.size(); i++) {
                WeakReference ref = (WeakReference)sTimeChangeListenerList.elementAt(i);
                // Only the first matching entry is removed, so a listener added twice stays
                // registered once. Entries whose referent was collected are never pruned.
                if (ref.get() == tcl) {
                    sTimeChangeListenerList.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /** Notify all objects that implement TimeChangedListener that
     * the time has been changed forwards or backwards.
     */


    public static void setCurrentTimeMillis(long newTime)
    {
        // The difference is taken before the clock changes. Example: with the clock at 1000 and
        // newTime 4000, listeners receive 3000; with newTime 0 they would receive -1000.
        long currentTime = System.currentTimeMillis();
        long timediff = newTime - currentTime;
        // set time in VM
        nativeSetCurrentTimeMillis(newTime);
        // notify listeners
        synchronized(sTimeChangeListenerList) {
        for (int i = 0; i < sTimeChangeListenerList.size(); i++) {
            WeakReference ref = (WeakReference)sTimeChangeListenerList.elementAt(i);
            TimeChangedListener tcl = (TimeChangedListener)ref.get();

            if (null != tcl) {
                tcl.timeChanged(timediff);
            }
        }
        }
    }

    /**
     * Set the current time of the VM.
     */
    static native void nativeSetCurrentTimeMillis (long time);

    /** return the number of microseconds used by the current
     * thread.
     */
    public static native long currentThreadUsedTimeMicros ();

    /**
     * Get array of classes on the stack of the execution thread that
     * executed this call.
     */
    public static native Class[] getCallingClasses ();

    /**
     * True IFF system state is such that siege-specific structures
     * should be accessed.
     */
    public static native boolean isResumedState ();

    /**
     * suspend a CEEJ vm state.
     * @return true if state has been suspended
     */
    public static boolean suspendVMState() {
        // Passes a null output folder to the native variant.
        return suspendVMState(null);
    }
    public static native boolean suspendVMState(String outFolder);


    /**
     * Ensures the given object has been restored.
     */
    public static native void ensureObjectRestored(Object toBedone);

    /**
     * Returns the class loader of the calling class.
     */
    public static native ClassLoader getCallingClassLoader();

    /**
     * gets a system resource, returning an array byte[] with the raw content.
     */
    public static native byte[] getSystemResourceAsArray(String resName);

    /**
     * These exceed Thread.MAX_PRIORITY (10), which Thread.setPriority rejects. Apply them through
     * setPriority below.
     */
    public final static int THREAD_MAX_PRIO_1 = 11;
    public final static int THREAD_MAX_PRIO_2 = 12;
    public final static int THREAD_MAX_PRIO_3 = 13;
    
    /** set the priority of a Thread.
     */
    public static void setPriority (Thread t, int pri) { t.setPriority(Math.min(pri, Thread.MAX_PRIORITY)); }


    /**
     * sets the <b>maximum</b> stack size in bytes for a Thread.  
     */
    public static native void setThreadStackSize (Thread t, long bytes);
    /** 
     * set a listener that will be able to interrupt a thread when it is in untrackable
     * block operation.
     * @param t Thread that will be interrupted for given listener
     * @param tl the listener
     */
    public static native void setThreadInterruptListener (Thread t, ThreadInterruptListener tl);

    /**
     * prints string message to system output in vm
     */
    public static native void println (String m);

    /**
     * Associates a value to a classloader. Returns the previous value associated to
     * the classloader. null if none.
     */
    public static native Object setClassLoaderSpecific(ClassLoader cl, Object key, Object newValue);
    public static native Object getClassLoaderSpecific(ClassLoader cl, Object key);
    
    /**
     * A missing or unparsable value yields def, so "12x" gives def rather than 12.
     */
    public static int getSystemPropertyInt(String key, int def) {
        int res = def;
        try {
            String s = getSystemProperty(key);
            if (s != null)
                res = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
        }
        return res;
    }
    public static long getSystemPropertyLong(String key, long def) {
        long res = def;
        try {
            String s = getSystemProperty(key);
            if (s != null)
                res = Long.parseLong(s);
        } catch (NumberFormatException nfe) {
        }
        return res;
    }
    /**
     * True whenever the key is present, whatever its value; "false" also yields true.
     */
    public static boolean getSystemPropertyBool(String key) {
        return getSystemProperty(key) != null;
    }
    /**
     * Once the key exists, def no longer applies. Only "true", in any case, gives true; any other
     * value, such as "yes", gives false.
     */
    public static boolean getSystemPropertyBool(String key, boolean def) {
        boolean res = def;
        String s = getSystemProperty(key);
        if (s != null)
            res = Boolean.valueOf(s).booleanValue();
        return res;
    }

    public static String getSystemProperty(String key) {
        return getSystemProperty(key, null);
    }
    public static String getSystemProperty(String key, String def) {
        // Filled once from native code, bypassing the security manager, and reused until
        // flushCachedSystemProperties clears it.
        if (sSystemProperties == null)
            sSystemProperties = getSystemProperties_noSecurityManager();
        return sSystemProperties.getProperty(key,def);
    }

    /**
     * Creates a URL with the given protocol handler name and data.
     */
    public static native URL createResURL(String handlerName, byte[] data) throws MalformedURLException;

    /**
     * creates a native thread which runs the given runnable.
     * @param group the thread group of the new thread
     * @param r the runnable to execute
     * @param threadName String containing the desired name of the thread
     * @param stackSize the desired stack size for the thread
     */
    public static native Thread createThread(ThreadGroup group, Runnable r, String threadName, long stackSize);

    //////////////// time
    public static int resolveYear(int year) {
        // The window start is computed once per VM as the current year minus 80. It is not updated
        // if the clock changes later.
        if (!sCenturyInited) {
            sStartOfCenturyWindow = Calendar.getInstance().get(Calendar.YEAR) - 80;
            sCenturyInited = true;
        }
        return resolveYear(year, sStartOfCenturyWindow);
    }
    public static int resolveYear(int year, int startOfCentury) {
        // heuristic
        if (year > 99) 
            return year;
        // Values above 99 and negative values are returned as given. Only 0 to 99 are mapped.
        if (year < 0)
            return year;
        // The result always lies between startOfCentury and startOfCentury + 99. Example with
        // 1937: 50 gives 1950, 37 gives 1937 and 20 gives 2020.
        int res = (startOfCentury - (startOfCentury % 100)) +
            year + ((year < (startOfCentury%100)) ? 100 : 0);
                
        return res;
    }
    static boolean sCenturyInited;
    static int sStartOfCenturyWindow;


    //////////////////////// memory management

    /**
     * Runs the GC, then runs the Finalizer thread. Useful when GC is disabled.
     * You can call several times to get more stuff finalized.
     */
    public static void gc() {
        // Does not compact; compactHeap does.
        compactAndRunFinalizer(false);
    }

    /**
     * Compacts heap. Useful to remove fragmentation.
     */
    public static void compactHeap() {
        compactAndRunFinalizer(true);
    }
    
    
    /**
     * Runs the GC, then runs the Finalizer thread, optionally compacting the heap.
     */
    private static native void compactAndRunFinalizer(boolean compact);
    
    /**
     * dumps all threads, their status, and optionally their stack-trace.
     */
    public static native void dumpThreads(String sig, boolean stack);

    /**
     * dumps all threads, without their stack trace
     */
    public static void dumpThreads(String sig) {
        dumpThreads(sig, false);
    }

    /**
     *  dumps all threads and their status, without their stack trace
     */
    public static void dumpThreads() {
        // A null sig is passed through to the native dump.
        dumpThreads(null);
    }


    private static native void dumpHeap(boolean descriptors, boolean headers);
    public static void dumpHeap() {
        // The public dump variants only choose the two flags. headers is true only for the XML
        // form.
        dumpHeap(true,false);
    }
    public static void dumpHeap(boolean descriptors) {
        dumpHeap(descriptors, false);
    }
    public static void dumpHeapXML() {
        dumpHeap(false, true);
    }

    ////// virtual machine status
    public static native long getVMStatus(String s);
    

    /**
     * Returns the memory heap free space.
     */
    public static native long freeMemory();
    public static native long freeNativeMemory();

    /**
     * Returns the size of the largest contiguous block free.
     */
    public static native long largestFreeBlock();
    public static native long largestFreeNativeBlock();

    /**
     * Low Memory notification threshold.
     *
     * @param threshold the memory threshold
     * @param listener the object to notify
     */
    public static native void setMemoryThreshold(int threshold, Object listener);

    /**
     * Sets threshold for soft references.
     */
    public static native void setSoftReferenceThreshold(int threshold);

    /**
     * Clears all soft references
     */
    public static native void clearSoftReferences();

    /**
     * Synchronizes time with an NTP time server.
     * Uses the ceej.ntptime property; if ceej.ntptime is not present, uses
     * ceej.currenttimemillis, or else ceej.currentdate if present.
     */
    public static boolean synchronizeTime() {
        long t = 0;
        
        // Only the presence of ceej.ntptime matters. Without ceej.ntptime.server, the no-argument
        // NtpClient.getTime is used.
        if (getSystemPropertyBool("ceej.ntptime")) {
            String server = getSystemProperty("ceej.ntptime.server");
            if (server != null) 
                t = NtpClient.getTime(server);
            else 
                t = NtpClient.getTime();
        } else {
            // Here 0 means unset, so a missing or unparsable ceej.currenttimemillis falls through
            // to ceej.currentdate.
            t = getSystemPropertyLong("ceej.currenttimemillis", 0);
            if (t == 0) {
                String date = getSystemProperty("ceej.currentdate");		
                if (date != null) {
                    try {
                        // The parsed value is midnight in the default time zone. SimpleDateFormat
                        // places the two-digit year within 80 years before and 20 years after the
                        // formatter's creation. A parse failure is printed and leaves t at 0.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy");
                        Date d = sdf.parse(date);
                        t = d.getTime();
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                }
            }
        }
        // A result of 0 from any source counts as failure and returns false. The clock is set
        // directly, so TimeChangedListeners are not notified, unlike with setCurrentTimeMillis.
        if (t != 0) {
            nativeSetCurrentTimeMillis(t);
            return true;
        }

        return false;
    }

    private static native int assertParameterPassingToNative(int a1, double a2, int a3, float a4, long a5, int a6, int a7, double a8, double a9, long a10, int a11);
    /**
     * Each argument must equal its 1-based position (a2 is 2.0, and so on). Returns the position
     * of the first mismatch; otherwise returns whatever the native counterpart returns for the
     * same values.
     */
    private static int assertParameterPassingFromNative(int a1, double a2, int a3, float a4, long a5, int a6, int a7, double a8, double a9, long a10, int a11) {
        int val = 0;
        if (a1 != 1)
            val = 1;
        else if (a2 != 2.0)
            val = 2;
        else if (a3 != 3)
            val = 3;
        else if (a4 != 4.0)
            val = 4;
        else if (a5 != 5)
            val = 5;
        else if (a6 != 6)
            val = 6;
        else if (a7 != 7)
            val = 7;
        else if (a8 != 8.0)
            val = 8;
        else if (a9 != 9.0)
            val = 9;
        else if (a10 != 10)
            val = 10;
        else if (a11 != 11)
            val = 11;
        
        if (val != 0)
            return val;
        return assertParameterPassingToNative(a1,a2,a3,a4,a5,a6,a7,a8,a9,a10,a11);
    }

    static final public int OST_UNKNOWN = 0;
    static final public int OST_LINUX = 1;
    static final public int OST_WINDOWS = 2;
    static final public int OST_MACOS = 3;
    static final public int OST_SOLARIS = 4;
    static final public int OST_NUCLEUS = 5;
    static final public int OST_WINDOWS_CE = 6;
    static final public int OST_FREEBSD = 7;
    static final public int OST_CHORUS = 8;
    static final public int OST_DVITV = 9;
    static final public int OST_PSOS = 10;
    
    private static int sOSType;

    private static boolean sOSTypeInitialized;
    /**
     * The result is cached after the first call, including OST_UNKNOWN when os.name is missing or
     * matches nothing.
     */
    public static final int getOSType() {
        if (!sOSTypeInitialized) {
            String s = getSystemProperty("os.name");
            if (s != null) {
                s = s.toLowerCase();
                // The substring tests run in order on the lowercased name, so "windows ce" must be
                // checked before "windows", which would also match it.
                if (s.indexOf("windows ce") != -1)
                    sOSType = OST_WINDOWS_CE;
                else if (s.indexOf("windows") != -1)
                    sOSType = OST_WINDOWS;
                else if (s.indexOf("macos") != -1)
                    sOSType = OST_MACOS;
                else if (s.indexOf("solaris") != -1)
                    sOSType = OST_SOLARIS;
                else if (s.indexOf("inux") != -1)
                    sOSType = OST_LINUX;
                else if (s.indexOf("nucleus") != -1)
                    sOSType = OST_NUCLEUS;
                else if (s.indexOf("freebsd") != -1)
                    sOSType = OST_FREEBSD;
                else if (s.indexOf("dvitv") != -1)
                    sOSType = OST_DVITV;
                else if (s.indexOf("psos") != -1)
                    sOSType = OST_PSOS;
                else if (s.indexOf("macos") != -1)
                    sOSType = OST_MACOS;
            }
            sOSTypeInitialized = true;
        }
        return sOSType;
    }
}
