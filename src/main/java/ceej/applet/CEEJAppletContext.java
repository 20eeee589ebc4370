package ceej.applet;

import ceej.awt.CEEJToolkit;
import ceej.lang.VMSupport;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements the AppletContext interface for the CEEJ AppletViewer.
 */
public class CEEJAppletContext implements AppletContext {

    /**
     * Hashtable that is used to keep audio data around, makes audio load once.
     */
    Hashtable mHash;

    /**
     * applet tags use this char to seperate between the directory and the file
     * name.
     */
    static public String sFileSeparator = VMSupport.getSystemProperty("file.separator", "/");

    /*
     * Constants controlling the searching and parsing of the HTML file.
     */
    private final static String APPLET_START = "applet";

    private final static String APPLET_END = "/applet";

    private final static String PARAM = "param";

    private final static String CODE = "code";

    private final static String CODEBASE = "codebase";

    private final static String WIDTH = "width";

    private final static String HEIGHT = "height";

    private final static String ARCHIVE = "archive";

    private final static String MAYSCRIPT = "mayscript";

    /**
     * Flag to pass on to all embedded applets the suspend/resume message.
     */
    boolean mActive;

    /**
     * URLs loaded through this context, kept for saveRememberedFiles().
     */
    private Vector filesLoaded;

    /**
     * A Label used by this AppletContext to display a status message.
     */
    Label label;

    /**
     * Constructor for the AppletContext.
     */
    public CEEJAppletContext() {
        mHash = new Hashtable();
        mActive = true; // Embedded applets are active by default
        filesLoaded = new Vector();
    }

    /**
     * method add the data as value to the cache hashtable with url as key.
     *
     * @param data
     *            the data to hold.
     * @param url
     *            the key of the data to store, used to find the data later.
     */
    private void add2Cache(URL url, byte[] data) {
        if (url.getProtocol().equals("http")) {
            Appletviewer.dbg("Adding '" + url.toExternalForm()
                    + "' to sound cache.");
            mHash.put(url, data);
        }
    }

    /**
     * method returns a byte array with the data found at url.
     *
     * @param url
     *            the key of the data.
     * @return the data as bytes or null if none found.
     */
    private byte[] findURLinCache(URL url) {

        byte[] data = (byte[]) mHash.get(url);
        if (data != null) {
            Appletviewer.dbg("Returned sound file '" + url.toExternalForm()
                    + "' from sound cache.");
        }
        return data;
    }

    /**
     * method to get all the data at a url as an array of bytes.
     *
     * @param url
     *            the location of the data.
     */
    private byte[] load(URL url) {
        byte[] data = findURLinCache(url);
        if (data != null) {
            return data;
        }

        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = url.openStream();
            os = new ByteArrayOutputStream();
            for (;;) {
                int v = is.read();
                if (v == -1) {
                    break;
                }
                os.write(v);
            }

            data = os.toByteArray();
            add2Cache(url, data);

        } catch (IOException ex) {
            ;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
                is = null;
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
                os = null;
            }
        }
        return data;
    }

    /**
     * Get an audio clip from the specified URL.
     *
     * @param url
     *            A URL to an AudioClip file.
     * @return A CEEJAppletAudioClip for the AudioClip file at the specified
     *         URL. <B>Note:</B> An effort is made to get the actual data for
     *         the audio clip at this point.
     */
    public AudioClip getAudioClip(URL url) {
        Appletviewer.dbg("-->>> getAudioClip(" + url.toExternalForm());
        if (System.getSecurityManager() != null) {
            System.getSecurityManager().checkConnect(url.getHost(),
                    url.getPort());
        }
        rememberURL(url);

        return new CEEJAppletAudioClip(url, load(url));
    }

    /**
     * method returns a Image obtained from the Toolkit and prepared before
     * returning.
     *
     * @param url
     *            location to find the image data at.
     */
    public Image getImage(URL url) {
        Appletviewer.dbg("-->>> getImage(" + url.toExternalForm());
        if (System.getSecurityManager() != null) {
            System.getSecurityManager().checkConnect(url.getHost(),
                    url.getPort());
        }
        rememberURL(url);

        Toolkit toolkit = Toolkit.getDefaultToolkit();

        /* Get image, prepare for usage. */
        Image image = toolkit.getImage(url);
        toolkit.prepareImage(image, -1, -1, null);

        return image;
    }

    /**
     * method returns a applet with the requested name.
     *
     * @param name
     *            of the applet to return.
     */
    public Applet getApplet(String name) {
        if (name == null) {
            return null;
        }

        Enumeration e = Appletviewer.getStubs().elements();
        while (e.hasMoreElements()) {
            CEEJAppletStub s = (CEEJAppletStub) e.nextElement();
            if (name.equals(s.getClassname())) {
                return s.getApplet();
            }
        }
        return null;
    }

    /**
     * Return an Enumeration of all the embedded applets in this context.
     */
    public Enumeration getApplets() {
        Vector v = new Vector(3);
        Vector w = Appletviewer.getStubs();
        for (int i = 0; i < w.size(); i++) {
            v.addElement(((CEEJAppletStub) w.elementAt(i)).getApplet());
        }
        return v.elements();
    }

    /**
     * Request that a document be show by this context.
     *
     * @param url
     *            the url of document to show.
     */
    public void showDocument(URL url) {
        showDocument(url, null);
    }

    /**
     * Request that a document be shown by this context.
     *
     * @param url
     *            the url of the document to show.
     * @param target
     *            the target frame, only printed.
     */
    public void showDocument(URL url, String target) {

        // on Windows, open the document with explorer
        String protocol = url.getProtocol();
        if (CEEJToolkit.isWindows() && ("http".equalsIgnoreCase(protocol)
                || "https".equalsIgnoreCase(protocol))) {
            try {
                Runtime.getRuntime().exec("explorer \"" + url.toExternalForm()
                        + "\"");
            } catch (IOException e) {
            }
        }
        System.out.println("Applet.showDocument(" + url
                + (target != null ? "#" + target : "") + ")");
    }

    /**
     * Show strings in the default viewers status bar.
     *
     * @param status
     *            the text to be shown in the bar.
     */
    public void showStatus(String status) {

        String s = (status != null) ? status : "";

        if (label != null) {
            String lt = label.getText();
            if ((lt == null) || !(s.equals(lt))) {
                label.setText(s);
            }
        }
    }

    /**
     * method sets the Label to use by the status bar in this appletcontext.
     *
     * @param l
     *            the label to use.
     */
    public void setLabel(Label l) {
        label = l;
    }

    /**
     * method initializes the tokenizer st to recognize html tags.
     */
    public static void htmlTokens(StreamTokenizer st) {

        st.resetSyntax();
        st.wordChars('0', '9');
        st.wordChars('a', 'z');
        st.wordChars('A', 'Z');
        st.wordChars('/', '/');
        st.wordChars('(', '(');
        st.wordChars(')', ')');
        st.wordChars('.', '.');
        st.wordChars('-', '-');
        st.wordChars('_', '_');
        st.slashSlashComments(false);
        st.slashStarComments(false);
        st.eolIsSignificant(true);
        st.quoteChar('"');
        st.quoteChar('\'');
        st.whitespaceChars('\u0000', '\u0020');
        st.lowerCaseMode(false);
    }

    /**
     * method to prepare the tokens parsed for values.
     */
    public static void valueTokens(StreamTokenizer st) {

        st.resetSyntax();
        st.wordChars('0', '9');
        st.wordChars('a', 'z');
        st.wordChars('A', 'Z');
        st.wordChars('/', '/');
        st.wordChars('(', '(');
        st.wordChars(')', ')');
        st.wordChars('.', '.');
        st.wordChars('-', '-');
        st.wordChars('_', '_');
        st.wordChars(' ', ' ');
        st.wordChars(',', ',');
        st.wordChars('!', '!');
        st.wordChars('#', '#');
        st.wordChars('\u0020', '\u0020');
        st.slashSlashComments(false);
        st.slashStarComments(false);
        st.eolIsSignificant(true);
        st.quoteChar('"');
        st.quoteChar('\'');
        st.lowerCaseMode(false);

    }

    /**
     * method to get the next word in the html stream.
     */
    private static String getNextWord(StreamTokenizer synopsisParser)
            throws IOException {
        /* Skip tokens until a word or quoted string is found */
        for (;;) {
            switch (synopsisParser.nextToken()) {
            case '"':
            case '\'':
            case StreamTokenizer.TT_WORD:
                return synopsisParser.sval;
            case StreamTokenizer.TT_EOF:
                return null;
            default:
                break;
            }
        }
    }

    /**
     * method converts the html parameter for the width/height tag
     *
     * @param param
     *            found in the html.
     * @param max_dim
     *            the matching dimension of the screen.
     */
    static int getWidthHeightParameter(String param, int max_dim) {
        int interim = max_dim;
        try {
            // check for '%' in the String. The code earlier removed any
            // whitespace...
            int p = param.indexOf("%");
            if (p != -1) {
                // there is a % in the string, we should only use those.
                param = param.substring(0, p);
            }
            int val = new Integer(param).intValue();
            // check if we have to calc % value
            if (p != -1) {
                interim = (int) (max_dim * (val / 100f));
            } else {
                interim = val;
            }
        } catch (Exception nfe) {
            // just don't do anything, pass the def. value.
            System.err.println("Error passing WIDTH tag within html-file");
        }
        return interim; // return a value that will end up being OK by inserting
        // in the AppletStub.
    }

    private static boolean handleAppletParameters(
            StreamTokenizer synopsisParser, int token, CEEJAppletStub stub)
            throws java.io.IOException {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = screen.width;
        int screenHeight = screen.height;

        /* Start parsing at the next token */
        String symbol = "";
        boolean inApplet = false;
        boolean handleUnknownArgumentAsParameter = false;

        do {
            switch (token) {
            case StreamTokenizer.TT_NUMBER:
                break;
            case '"':
            case '\'':
            case StreamTokenizer.TT_WORD:
                if (handleUnknownArgumentAsParameter) {
                    // we had an unknow keyword in the line, so the next thing
                    // here
                    // should be something we should add as a parameter
                    // parameters must be two strings..
                    // in fact we are pretending we meet "key"="value" pairs in
                    // the params.
                    String k = symbol.trim();
                    String v = synopsisParser.sval.trim();
                    Appletviewer.dbg("got bogus PARAM:'" + k + "' VALUE:'" + v
                            + "'");
                    stub.putParameter(k, v);
                    handleUnknownArgumentAsParameter = false;
                } else {
                    symbol = synopsisParser.sval;
                    if (symbol.equalsIgnoreCase(APPLET_START)) {
                        inApplet = true;
                        Appletviewer.dbg("got " + APPLET_START.toUpperCase()
                                + " tag.");
                    } else if (symbol.indexOf(APPLET_END) != -1
                            || symbol.equalsIgnoreCase(APPLET_END)) {
                        // makes ure we stop when we find a /APPLET end tag.
                        return false; // stop
                    } else if (symbol.equalsIgnoreCase(PARAM)) {
                        // skip the name keyword, read the key, skip the value
                        // keyword and read the value with the value tokens.
                        getNextWord(synopsisParser);
                        String key = getNextWord(synopsisParser).toLowerCase();
                        getNextWord(synopsisParser);
                        valueTokens(synopsisParser);
                        String value = getNextWord(synopsisParser);
                        htmlTokens(synopsisParser);
                        Appletviewer.dbg("PARAM=" + key + ", VALUE="+value);
                        if(!key.equals("debug")){
                            stub.putParameter(key, value);
                        }
                    } else if (symbol.equalsIgnoreCase(ARCHIVE)) {
                        String archiveList = getNextWord(synopsisParser);
                        Appletviewer.dbg("set archive to:" + archiveList);
                        stub.setArchives(archiveList);
                    } else if (symbol.equalsIgnoreCase(CODEBASE)) {
                        String codebase= getNextWord(synopsisParser);
                        if (codebase.length() > 0) {
                            // replace OS dependent file separator so that it
                            // works with the URL's.
                            codebase = codebase.replace('\\', '/');
                            if (!codebase.endsWith("/")) {
                                codebase += "/";
                            }
                            URL u = null;
                            if (codebase.indexOf("http://") >= 0) {
                                u = new URL(codebase);
                            } else {
                                URL root = stub.getCodeBase();
                                String file = root.toExternalForm();
                                Appletviewer.dbg("----------- file=" + file);
                                if (!file.endsWith("/")) { 
                                    file += "/";
                                }
                                u = new URL(root, codebase);
                                Appletviewer.dbg("newURL=" + u.toExternalForm());
                            }
                            stub.setCodebase(u);
                        }
                    } else if (symbol.equalsIgnoreCase(CODE)) { 
                        String codeclass = getNextWord(synopsisParser);
                        int p = codeclass.toLowerCase().endsWith(".class") ? codeclass.length() - ".class".length() : -1;
                        if (p >= 0) {
                            codeclass = codeclass.substring(0, p);
                        }
                        Appletviewer.dbg("found code = " + codeclass);
                        stub.setClassname(codeclass);
                    } else if (symbol.equalsIgnoreCase(WIDTH)) {
                        /*
                         * we are looking for a width in pixels, but a
                         * percentage of the screen is accepted as well.
                         */
                        String tmp = getNextWord(synopsisParser).trim();
                        int wh = getWidthHeightParameter(tmp, screenWidth);
                        // cap the auto generated width to screen size.
                        wh = (wh > screenWidth) ? screenWidth : wh;
                        stub.setWidth(wh);
                        // insert the width as given in the html into the db
                        stub.putParameter(WIDTH, tmp);
                    } else if (symbol.equalsIgnoreCase(HEIGHT)) {
                        /*
                         * we are looking for a height in pixels, but a
                         * percentage of the screen is accepted as well.
                         */
                        String tmp = getNextWord(synopsisParser).trim();
                        int wh = getWidthHeightParameter(tmp, screenHeight);
                        // cap the auto generated height to screen size.
                        wh = (wh > screenHeight) ? screenHeight : wh;
                        stub.setHeight(wh);
                        // insert the height as given in the html into the db
                        stub.putParameter(HEIGHT, tmp);
                    } else if (symbol.equalsIgnoreCase(MAYSCRIPT)) {
                        // include the mayscript flag next iteration
                        handleUnknownArgumentAsParameter = true;
                    } else {
                        if (inApplet) {
                            // ok, this may be an unknow parameter that we
                            // should handle as a student name or such later.
                            handleUnknownArgumentAsParameter = true;
                        } else {
                            // make it possible to ignore some html tags
                            // and keywords that we know nothing about yet...
                            // do nothing but print something on the console,
                            // this is suposed to happen sometimes.
                            // Any way, it useful to show this output for
                            // debugging...
                            Appletviewer
                                    .dbg("Ignoring UNKNOWN KEYWORD: "
                                            + symbol);
                        }
                    }
                }
                break;
            case '>':
                if (inApplet) {
                    inApplet = false;
                    Appletviewer.dbg("got end of header flag.");
                }
                handleUnknownArgumentAsParameter = false;
                break;
            case StreamTokenizer.TT_EOF:
            case StreamTokenizer.TT_EOL:
            default:// the '-' sign comes out as straight char.
                break;
            }
        } while ((token = synopsisParser.nextToken()) != StreamTokenizer.TT_EOF);
        return true;
    }

    /**
     * This method is used by the CEEJAppletViewer to parse the HTML file for
     * specifications of the new applet to be created. Accepts either a url to a
     * file or a name of a resource in the path.
     * 
     * @param htmlFile
     *            a String denoting an URL to the html to parse for applets.
     * @return the stubs of the applets found, or null if none was found or the
     *         html could not be opened.
     */
    public Vector parseHTML(String htmlFile) {

        
        // the URL to the directory that holds the html file
        URL u = null;
        // set while we are inside a tag.
        boolean inTag = false;
        InputStreamReader is = null;
        InputStream szImageIn = null;

        Vector v = null;

        // Read the HTML
        try {
            Appletviewer.dbg("parseHTML:" + htmlFile);
            // Grab the file.
            if (htmlFile.indexOf("://") == -1) {
                File f = new File(htmlFile);
                if (f.exists()) {
                    htmlFile = "file://" + f.getAbsolutePath();
                } else {
                    Appletviewer.dbg("try loading htmlFile " + htmlFile + " from resource...");
                    szImageIn = this.getClass().getResourceAsStream(htmlFile);
                    if (szImageIn == null) {
                        szImageIn = this.getClass().getResourceAsStream("/" + htmlFile);
                    }
                    if (szImageIn == null) {
                        Appletviewer.dbg("failed to load htmlFile.");
                        return null; // Couldn't open or find the file.
                    }
                    is = new InputStreamReader(szImageIn);
                    u = new URL("file://./");  // directory equals to . when used with root
                }
            } 
            if (u == null) {                
                // setup the url for the AppletStub
                u = new URL(htmlFile);
                CEEJAppletContext.this.rememberURL(u);
                URLConnection uc = u.openConnection();
                uc.setUseCaches(true);
                InputStream dis = uc.getInputStream();
                // setup the StreamTokenizer
                is = new InputStreamReader(dis);

                String dir = uc.getURL().toExternalForm().replace('\\', '/');
                int p = dir.lastIndexOf('/');
                if (p != -1) {
                    u = new URL(dir.substring(0, p + 1));
                } else {
                    u = new URL(dir + '/');
                }
                Appletviewer.dbg("codebase=" + u.toExternalForm());
            } 
        } catch (Exception e) {
            if (VMSupport.DEBUG) {
                e.printStackTrace();
            }
            return null;
        }

        try {
            StreamTokenizer synopsisParser = new StreamTokenizer(is);
            htmlTokens(synopsisParser);

            boolean end_of_file = false;
            /* Search for <APPLET> key first. */
            do {
                switch (synopsisParser.nextToken()) {
                case StreamTokenizer.TT_WORD:
                    // If we already are in a tag and have an APPLET tag in
                    // hand, parse for
                    // params and stuff.
                    if (inTag) {
                        if (synopsisParser.sval.equalsIgnoreCase(APPLET_START)) {
                            CEEJAppletStub stub = new CEEJAppletStub(
                                    CEEJAppletContext.this, u);

                            boolean wasLastTag = handleAppletParameters(
                                    synopsisParser,
                                    synopsisParser.ttype, stub);

                            if (v == null) {
                                v = new Vector(3);
                            }
                            v.addElement(stub);

                            if (wasLastTag) {
                                // reached the end of the file.
                                end_of_file = true;
                            }
                        }
                    }
                    break;
                case '<':
                    inTag = true;
                    break;
                case '>':
                    inTag = false;
                    break;
                case StreamTokenizer.TT_EOF:
                    end_of_file = true;
                    break;
                case StreamTokenizer.TT_EOL:
                    break;
                case StreamTokenizer.TT_NUMBER:
                case '"':
                case '\'':
                default:
                    break;
                }
            } while (!end_of_file);
        } catch (FileNotFoundException e_) {
            System.err.println("File not found"+ e_);
        } catch (IOException ee) {
            System.err.println("IOException during reading " + htmlFile);
        } finally {
            try {
                is.close();
            } catch (Exception ignored) { 
                
            }
        }
        return v;
    }

    boolean getActive() {
        return mActive;
    }

    /**
     * method to call when the code needs to switch active mode for all appletst
     * in the viewer.
     */
    void setActive(boolean b) {
        if (b == mActive) {
            return;
        }

        mActive = b;
        Vector w = Appletviewer.getStubs();
        for (int i = 0; i < w.size(); i++) {
            Applet applet = ((CEEJAppletStub) w.elementAt(i)).getApplet();
            if (mActive) {
                applet.start();
            } else {
                applet.stop();
            }
        }
    }

    /**
     * Records the url so it can be saved later by saveRememberedFiles().
     */
    public void rememberURL(URL url) {
        if (!filesLoaded.contains(url)) {
            Appletviewer.dbg("added " + url.toExternalForm()
                    + " to file cache.");
            try {
                filesLoaded.addElement(url);
            } catch (Exception e) { 
                e.printStackTrace();
            }
        }
    }

    /**
     * method to save all the data loaded by the applets in the webpage.
     */
    public void saveRememberedFiles(String targetDir) {
        System.out.println("----------------------------------------------");
        System.out.println("Saving...");
        // over all the files we found.
        for (int i = 0; i < this.filesLoaded.size(); i++) {
            URL u = (URL) this.filesLoaded.elementAt(i);
            String tmp = this.localName(targetDir, u);
            if ((u == null) || (tmp == null)) { 
                Appletviewer.dbg("failed to save:" + u.toExternalForm());
            } else {
                System.out.println("-> " + tmp);
                save(u, tmp);
            }
        }
        System.out.println(this.filesLoaded.size() + " Files saved.");
        System.out.println("----------------------------------------------");
    }

    /**
     * method converts a url (eg. http://servename/path/to/file) into a local
     * path ?
     */
    String localName(String targetDir, URL u) {
        String tmp = (new File(targetDir)).getAbsolutePath();
        if (!tmp.endsWith("/")) {
            tmp += File.separator;
        }
        String us = u.toExternalForm();
        int p = us.indexOf("://");
        p = (p == -1) ? 0 : p + 3;
        p = us.indexOf("/", p);
        String path = us.substring(p + 1);
        if ('/' != java.io.File.separatorChar) {
            path = path.replace('/', java.io.File.separatorChar);
        } else {
            path = path.replace('\\', java.io.File.separatorChar);
        }
        tmp += path;
        // a url naming a directory gets a default file name
        if (tmp.endsWith(File.separator)) {
            tmp += "siege.htm";
        }
        if (!isInsideDir(targetDir, tmp)) {
            return null;
        }
        return tmp;
    }

    /**
     * Tells whether the path lies within the given directory.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * method to save the data found at the url u under the path tmp. the data
     * is streamed from the url so that it won't be loaded into memory. Using
     * the mHash method here may be faster, but it'll take much more memory and
     * for large swf and jar files it seems wise not to load them into memory
     * twice.
     *
     * @param u
     *            the url of the data to load.
     * @param tmp
     *            the local name to save the data under.
     */
    void save(URL u, String tmp) {
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        Appletviewer.dbg("saving file: " + tmp);
        try {
            is = u.openConnection().getInputStream();
            /*
             * the code below will save the data.
             */
            File file = new File(tmp);
            if (file.exists()) {
                Appletviewer.dbg("overwriting: " + tmp);
                file.delete();
            }
            int p = tmp.lastIndexOf(File.separatorChar);
            if (p != -1) {
                String filename = tmp.substring(0, p);
                File dir = new File(filename);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            for (;;) {
                int v = is.read();
                if (v == -1) {
                    break;
                }
                bos.write(v);
            }
            // ensure all data has been written.
            bos.flush();
            bos.close();
            bos = null;
            Appletviewer.dbg("OK!");
        } catch (Exception ex) {
            Appletviewer.dbg("FAILED: ");

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                fos = null;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
                is = null;
            }
        }
    }

    /**
     * The streams that applets keep under a key, as AppletContext asks.
     */
    private final java.util.Hashtable mStreams = new java.util.Hashtable();

    public void setStream(String key, java.io.InputStream stream) throws java.io.IOException
    {
        // A null stream removes the key.
        if (stream == null)
            mStreams.remove(key);
        else
            mStreams.put(key, stream);
    }

    public java.io.InputStream getStream(String key)
    {
        return (java.io.InputStream)mStreams.get(key);
    }

    public java.util.Iterator getStreamKeys()
    {
        return mStreams.keySet().iterator();
    }
}
