/*
 * Collects the string keys used to look up configuration properties, as constants that callers can
 * reference in place of the literal. Each member is a public static final String set from a
 * literal, which makes it a compile-time constant that javac copies into every class that reads
 * it; after changing a value, recompile all users or they keep the old string. Most keys are
 * lowercase and dot-separated, grouped by prefixes such as awt, ceej, cwt, java and javax, and a
 * few mix cases. The class holds no state and declares no methods.
 */
package ceej.util;

/*
 * Constants for different properties.
 */
public final class CEEJProperties
{
	/**
	 * Key strings are matched exactly, so awt.font and awt.font.size are two independent keys even
	 * though one string is a prefix of the other.
	 */
	public final static String AWT_FONT = "awt.font";
	public final static String AWT_FONT_SIZE = "awt.font.size";
	public final static String CEEJ_FONT_VERBOSE = "ceej.font.verbose";
	public final static String CEEJ_FONT_NO_SBIT = "ceej.font.no.sbit";
	
	public final static String CEEJ_FONT_VERBOSE_LOAD = "ceej.font.verbose.load";
	public final static String CEEJ_FONTPATH = "ceej.fontpath";
	public final static String AWT_REPAINT_TIMER = "awt.repaint.timer";
	public final static String AWT_NOERASE = "awt.noerase";
	public final static String AWT_COMPONENT_NOERASE = "awt.component.noerase";
	public final static String AWT_FOREGROUND = "awt.foreground";
	public final static String AWT_BACKGROUND = "awt.background";
	public final static String CEEJ_DEBUG = "ceej.debug";
	public final static String CEEJ_VERBOSE = "ceej.verbose";
	public final static String AWT_FONT_NOANTIALIAS = "awt.font.noantialias";
	public final static String AWT_FONT_ANTIALIAS_POINTSIZE = "awt.font.antialias.pointsize";
	public final static String AWT_FONT_TVTEXT = "awt.font.tvtext";
	public final static String AWT_FONT_LCDTEXT = "awt.font.lcdtext";
	public final static String AWT_FONT_LINEARMETRICS = "awt.font.linearmetrics";
	public final static String AWT_NOFRAMEDECORATION = "awt.noframedecoration";
	public final static String AWT_BITMAP_BOXTRANSFORM = "awt.bitmap.boxtransform";
	public final static String CEEJ_NET_HTTP_DISABLE_404_EXCEPTION = "ceej.net.http.disable404exception";
	public final static String CEEJ_DEBUG_DISPLAYURL = "ceej.debug.displayurl";
	/**
	 * file.encoding is the standard JDK system property key for the default character encoding.
	 */
	public final static String FILE_ENCODING = "file.encoding";
	public final static String CWT_SYSTEM_INFO = "cwt.system.info";
	public final static String DEVICE_MAXIMIZE_FRAMES = "device.maximize.frames";
	public final static String AWT_NODESKTOP = "awt.nodesktop";
	public final static String CEEJ_PATCHLEVEL = "ceej.patchlevel";
	/**
	 * Three separate keys exist for DPI, xdpi and ydpi per axis and dpi for both; nothing in this
	 * class links them or sets a precedence.
	 */
	public final static String CEEJ_FONT_XDPI = "ceej.font.xdpi";
	public final static String CEEJ_FONT_YDPI = "ceej.font.ydpi";
	public final static String CEEJ_FONT_DPI = "ceej.font.dpi";
	public final static String CEEJ_FONTS = "ceej.fonts";
	public final static String CEEJ_UTIL_THREADPOOL_TIMEOUT = "ceej.util.threadpool.timeout";
	public final static String CEEJ_UTIL_THREADPOOL_DEBUG = "ceej.util.threadpool.debug";
	public final static String AWT_POSTFOCUSEVENT = "awt.postfocusevent";
	public final static String CEEJ_NTPTIME = "ceej.ntptime";
	public final static String CEEJ_NTPTIME_SERVER = "ceej.ntptime.server";
	public final static String CEEJ_NTPTIME_VERBOSE = "ceej.ntptime.verbose";
	public final static String CEEJ_CURRENTTIMEMILLIS = "ceej.currenttimemillis";
	public final static String CEEJ_CURRENTDATE = "ceej.currentdate";
	
	/**
	 * These http.* proxy keys use camelCase after the dot, and property lookups are
	 * case-sensitive, so the exact spelling in each literal must be used.
	 */
	public final static String HTTP_PROXYSET = "http.proxySet";
	public final static String HTTP_PROXYHOST = "http.proxyHost";
	public final static String HTTP_PROXYPORT = "http.proxyPort";
	public final static String HTTP_PROXYUSERNAME = "http.proxyUserName";
	public final static String HTTP_PROXYPASSWORD = "http.proxyPassword";
	
	public final static String CEEJ_NET_PNGDECODER_VERBOSE = "ceej.net.pngdecoder.verbose";

	/**
	 * CEEJ_FTPD has no util segment while the three keys after it use ceej.util.ftpd, so the four
	 * do not share one common prefix.
	 */
	public final static String CEEJ_FTPD = "ceej.ftpd";
	public final static String CEEJ_UTIL_FTPD_ROOT = "ceej.util.ftpd.root";
	public final static String CEEJ_UTIL_FTPD_DEBUG = "ceej.util.ftpd.debug";
	public final static String CEEJ_UTIL_FTPD_PORT = "ceej.util.ftpd.port";

	public final static String COM_SUN_UTIL_PTIMER_VERBOSE = "com.sun.util.ptimer.verbose";
	public final static String AWT_BUTTON_NOFOCUS = "awt.button.nofocus";
	public final static String CEEJ_CWT_GETGRAPHICS_SETCLIP = "ceej.cwt.getgraphics.setclip";
	public final static String CEEJ_CWT_DESKTOP_BPP = "ceej.cwt.desktop.bpp";
	public final static String CEEJ_CWT_DESKTOP_WIDTH = "ceej.cwt.desktop.width";
	public final static String CEEJ_CWT_DESKTOP_HEIGHT = "ceej.cwt.desktop.height";
	public final static String AWT_TRACE_REPAINT = "awt.trace.repaint";
	public final static String CEEJ_SCREENLOCK = "ceej.screenlock";
	public final static String AWT_THREAD_DISPATCHER_COUNT = "awt.thread.dispatcher.count";
	public final static String AWT_CLEARCOLOR = "awt.clearcolor";
	public final static String CEEJ_AWT_COMPOSITE_SRC = "ceej.awt.composite.src";
	public final static String AWT_IMAGES_NOLOADLOCAL = "awt.images.noloadlocal";
	public final static String AWT_IMAGES_FASTLOAD = "awt.images.fastload";
	public final static String CEEJ_COMM_SERIAL_DEBUG = "ceej.comm.serial.debug";
	
	public final static String CWT_FRAME_CONTENT_UNDER_TITLEBAR = "cwt.frame.content.under.titlebar";
	public final static String CWT_BACKGROUND = "cwt.background";
	public final static String CEEJ_COLORTABLE = "ceej.colortable";
	public final static String CEEJ_TITLEBAR_FONT = "ceej.titlebar.font";
	public final static String CEEJ_TITLEBAR_FONTSIZE = "ceej.titlebar.fontsize";
	/**
	 * jdbc.drivers is the key java.sql.DriverManager reads for a colon-separated list of driver
	 * classes to load.
	 */
	public final static String JDBC_DRIVERS = "jdbc.drivers";
	public final static String SYSTEM_SCOPE = "system.scope";
	public final static String SECURITY_PROVIDER = "security.provider";
	public final static String POLICY_ALLOWSYSTEMPROPERTY = "policy.allowSystemProperty";
	/**
	 * java.security.policy, java.security.auth.login.config and, below, java.security.manager and
	 * java.security.debug reuse standard JDK system property names.
	 */
	public final static String JAVA_SECURITY_POLICY = "java.security.policy";
	public final static String JAVA_SECURITY_VERBOSE = "java.security.verbose";
	public final static String JAVA_SECURITY_AUTH_LOGIN_CONFIG = "java.security.auth.login.config";
	
	public final static String CEEJ_SIMPLETIMEZONE = "ceej.simpletimezone";
	public final static String JAVA_NET_URL_DEBUG = "java.net.url.debug";
	public final static String CEEJ_NET_SNDTIMEOUT = "ceej.net.sndtimeout";
	/**
	 * The constant name omits the server segment that the key string contains; lookups use the
	 * string, so ceej.net.server.reuseaddr is what must be set.
	 */
	public final static String CEEJ_NET_REUSEADDR = "ceej.net.server.reuseaddr";
	public final static String JAVA_SECURITY_MANAGER = "java.security.manager";
	/**
	 * java.library.path is the JDK key listing the directories searched when native libraries are
	 * loaded.
	 */
	public final static String JAVA_LIBRARY_PATH = "java.library.path";
	
	/**
	 * java.protocol.handler.pkgs and java.content.handler.pkgs are the JDK keys holding
	 * |-separated package prefixes searched for URL protocol and content handlers.
	 */
	public final static String JAVA_PROTOCOL_HANDLER_PKGS = "java.protocol.handler.pkgs";
	public final static String IMPL_PREFIX = "impl.prefix";
	public final static String JAVA_CONTENT_HANDLER_PKGS = "java.content.handler.pkgs";
	public final static String CEEJ_AWT_CEEJIMAGE_DEBUG = "ceej.awt.ceejimage.debug";
	public final static String CEEJ_AWT_BIDI = "ceej.awt.bidi";
	
	public final static String CEEJ_AWT_TOOLKIT_MAXIMAGETHREADPOOL = "ceej.awt.toolkit.maximagethreadpool";
	public final static String CEEJ_GRAPHICS_DEBUG = "ceej.graphics.debug";
	public final static String CEEJ_UTIL_CEEJTIMEZONE_VERBOSE = "ceej.util.ceejtimezone.verbose";
	public final static String AWT_NOCURSOR = "awt.nocursor";
	public final static String CEEJ_AWT_PNG_GAMMASUPPORT = "ceej.awt.png.gammasupport";
	
	public final static String CEEJ_NET_IMAGE_GIFDECODER_VERBOSE = "ceej.net.image.gifdecoder.verbose";
	public final static String JAVA_NET_INETADDRESS_DNSCACHE = "java.net.inetaddress.dnscache";
	public final static String CWT_NOHWACC = "cwt.nohwacc";
	public final static String CEEJ_MAXHEAP = "ceej.maxheap";
	public final static String CEEJ_AWT_TOOLKIT_NOIMAGECACHE = "ceej.awt.toolkit.noimagecache";
	public final static String CEEJ_AWT_TOOLKIT_IMAGECACHE_DEBUG = "ceej.awt.toolkit.imagecache.debug";
	public final static String JAVA_LANG_REF_REFERENCEQUEUE_DEBUG = "java.lang.ref.referencequeue.debug";
	public final static String JAVA_LANG_SYSTEM_GC_FORCE = "java.lang.system.gc.force";
	public final static String CEEJ_UTIL_CLSCACHE_DEBUG = "ceej.util.clscache.debug";
	/**
	 * The ceej.net.ssl keys are this library's own names, separate from the standard javax.net.ssl
	 * key store and trust store keys that follow.
	 */
	public final static String CEEJ_NET_SSL_NOROOTCERTS = "ceej.net.ssl.norootcerts";
	public final static String CEEJ_NET_SSL_CERTFILEDIR = "ceej.net.ssl.certfiledir";
	public final static String CEEJ_NET_SSL_VERBOSE = "ceej.net.ssl.verbose";
	public final static String CEEJ_NET_SSL_IGNORE_UNTRUSTED = "ceej.net.ssl.ignore.untrusted";
	/**
	 * These six javax.net.ssl keys are the standard JSSE names for the key store and trust store
	 * location, password and type, camelCase included.
	 */
	public final static String JAVAX_NET_SSL_KEYSTORE = "javax.net.ssl.keyStore";
	public final static String JAVAX_NET_SSL_KEYSTORE_PASSWORD = "javax.net.ssl.keyStorePassword";
	public final static String JAVAX_NET_SSL_KEYSTORE_TYPE = "javax.net.ssl.keyStoreType";
	public final static String JAVAX_NET_SSL_TRUSTSTORE = "javax.net.ssl.trustStore";
	public final static String JAVAX_NET_SSL_TRUSTSTORE_PASSWORD = "javax.net.ssl.trustStorePassword";
	public final static String JAVAX_NET_SSL_TRUSTSTORE_TYPE = "javax.net.ssl.trustStoreType";
	/**
	 * Enable and disable keys for assertions come in pairs, one pair for general classes and one
	 * for system classes; this class defines no rule for when both are set.
	 */
	public final static String CEEJ_ENABLE_ASSERTIONS = "ceej.enable.assertions";
	public final static String CEEJ_DISABLE_ASSERTIONS = "ceej.disable.assertions";
	public final static String CEEJ_ENABLE_SYSTEM_ASSERTIONS = "ceej.enable.system.assertions";
	public final static String CEEJ_DISABLE_SYSTEM_ASSERTIONS = "ceej.disable.system.assertions";
	public final static String CEEJ_SCREEN_PAINTER_SCHEDULER = "ceej.screen.painter.scheduler";
	public final static String CEEJ_APPLET_APPLETVIEWER_SPLASH = "ceej.applet.appletviewer.splash";
	public final static String CEEJ_APPLET_APPLETVIEWER_ENABLESAVE = "ceej.applet.appletviewer.enablesave";
	public final static String JAVA_NET_URLCONNECTION_PREFER_CEEJHANDLER = "java.net.urlconnection.prefer.ceejhandler";
	
	public final static String CEEJ_NET_COOKIES_HOSTS_ACCEPT = "ceej.net.cookies.hosts.accept";
	public final static String CEEJ_NET_COOKIES_HOSTS_REJECT = "ceej.net.cookies.hosts.reject";
	/**
	 * proxySet, proxyHost and proxyPort have no http. prefix, so they are different keys from
	 * HTTP_PROXYSET, HTTP_PROXYHOST and HTTP_PROXYPORT above.
	 */
	public final static String PROXYSET = "proxySet";
	public final static String PROXYHOST = "proxyHost";
	public final static String PROXYPORT = "proxyPort";
	/**
	 * ceej.net.nonProxyHosts and http.nonProxyHosts are two distinct keys; http.nonProxyHosts is
	 * the JDK's name, taking |-separated host patterns.
	 */
	public final static String CEEJ_NET_NONPROXYHOSTS = "ceej.net.nonProxyHosts";
	public final static String HTTP_NONPROXYHOSTS = "http.nonProxyHosts";
	/**
	 * socksProxyHost, socksProxyPort and socksProxyVersion are the JDK's SOCKS keys, with no
	 * dotted prefix.
	 */
	public final static String SOCKSPROXYHOST = "socksProxyHost";
	public final static String SOCKSPROXYPORT = "socksProxyPort";
	public final static String SOCKSPROXYVERSION = "socksProxyVersion";
	/**
	 * Unlike most keys here this value mixes case, HttpURLConnection.AllowUI, and must be set with
	 * that exact capitalisation to match.
	 */
	public final static String CEEJ_NET_HTTPURLCONNECTION_ALLOWUI = "ceej.net.HttpURLConnection.AllowUI";
	/**
	 * http.agent is the JDK key whose value is used in the User-Agent header of HTTP requests.
	 */
	public final static String HTTP_AGENT = "http.agent";
	public final static String JAVA_SECURITY_DEBUG = "java.security.debug";
	/**
	 * java.home is the JDK key giving the runtime's installation directory.
	 */
	public final static String JAVA_HOME = "java.home";
	
	public final static String SIEGE_SHOW_NETWORK_DATA = "siege.show.network.data";
	public final static String CEEJ_AUDIO_ENABLE = "ceej.audio.enable";
	/**
	 * java.net.preferIPv4Stack and java.net.preferIPv6Addresses are the JDK networking keys, read
	 * as the strings true or false.
	 */
	public final static String JAVA_NET_PREFERIPV4STACK = "java.net.preferIPv4Stack";
	public final static String JAVA_NET_PREFERIPV6ADDRESSES = "java.net.preferIPv6Addresses";
	public final static String CEEJ_CWT_DESKTOP_COLORTABLE_CACHE = "ceej.cwt.desktop.colortable.cache";
	public final static String CEEJ_STRICT = "ceej.strict";
	public final static String JAVA_UTIL_TIMER_DEBUG = "java.util.timer.debug";
	public final static String JAVA_UTIL_TIMER_NO_RESCHEDULE = "java.util.timer.no.reschedule";
	public final static String CEEJ_SECURITY_ESCX509NAMES = "ceej.security.escx509names";
	public final static String JAVA_IO_OBJECTSTREAMCLASS_DISALBECACHE = "java.io.objectstreamclass.disablecache";
	/**
	 * The digits in ceej.net.httpclient.1.1 and 1.0 are part of the key, giving two separate keys
	 * rather than one key with a version value.
	 */
	public final static String CEEJ_NET_HTTPCLIENT_1_1 = "ceej.net.httpclient.1.1";
	public final static String CEEJ_NET_HTTPCLIENT_1_0 = "ceej.net.httpclient.1.0";
	/**
	 * ceej.font.stroke.weight and the two bold.percentage keys are independent strings; this class
	 * ties no values, units or defaults to any key.
	 */
	public final static String CEEJ_FONT_STROKE_WEIGHT = "ceej.font.stroke.weight";
	public final static String CEEJ_FONT_BOLD_PERCENTAGE_LARGE = "ceej.font.bold.percentage.large";
	public final static String CEEJ_FONT_BOLD_PERCENTAGE_SMALL = "ceej.font.bold.percentage.small";
	public final static String CEEJ_CWT_GAMMA = "ceej.cwt.gamma";
	/**
	 * As with every constant here, changing this literal alters the key callers look up, and any
	 * setting written under the old string stops matching.
	 */
	public final static String JAVA_UTIL_TIMEZONE_CLS = "java.util.timezone.cls";
}
