/*
 * Shows a text file chosen in a combo box inside a list box, wrapping long lines and capping the
 * line count, and lets the user delete error logs. init wires up the reset button and the combo
 * found among the screen's widgets. It then appends each error.log file from the log directory to
 * the combo's entries, shows the current selection and subscribes to configuration updates. A
 * combo selection, the reset button and a configuration update message all lead into
 * updateFileView, which reads the file, runs formatFile then trimFile, and fills the list box made
 * by getCustomControl.
 */
package rallavex.screens.utility;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemPath;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PComboListBox;
import rallavex.control.PListBox;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.FileAccess;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.widget.Widget;
import rallavex.widget.WidgetCustom;

public final class FileView extends ContentPanel implements ActionListener {
    
    //
    /////////////////////////////////////////////////////////////////////////////
    /** 
     *  Static Member Variables
     */
    private static final String CONFIGURATIONCHOICE = "systemfileview";
    private static final int MAXDISPLAYLINES = 12;
    /**
     * Width in characters of a display line; formatFile splits any longer file line into pieces of
     * at most this width.
     */
    private static final int MAXLINELENGTH = 50;
    /**
     * Number of spaces put before each continuation piece of a wrapped line, so each continuation
     * carries MAXLINELENGTH - TABSIZE characters of text, 36 here.
     */
    private static final int TABSIZE = 14;
    /**
     * The Unicode replacement character; formatFile drops every line that begins with it.
     */
    private static final String BADLINE = "\ufffd";
    private static final String DOESNOTEXIST = "File Does Not Exist";
    /**
     * Cap on shown lines, applied by trimFile after wrapping, so it counts display lines rather
     * than lines of the file.
     */
    private static final int MAXLINESINFILE = 150;

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     *  Instance Variables
     */
    private PListBox            m_outputListBox = null;
    /**
     * Taken from the FileViewOutputLabel... no: taken from the FileViewComboBox widget in init;
     * its value is the file name that updateFileView reads.
     */
    private PComboListBox       m_outputComboListBox = null;
    /**
     * Taken from the reseterrorlogs widget in init; updateFileView shows it only while an error
     * log is selected.
     */
    private PButton             m_resetLogsButton = null;
   
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     *  PUBLIC METHODS
     */
    
    //
    // This has been over written for custom
    // controls of file viewer
    public void actionPerformed(ActionEvent event) {
        // A new selection in the combo is shown at once.
        if (event.getSource().equals(m_outputComboListBox)) {
            updateFileView(m_outputComboListBox.getValue());
        } else if (event.getSource().equals(m_resetLogsButton)) {
            m_outputComboListBox.getValue();
            // After the files are deleted, entries naming error logs are removed from a copy of
            // the combo's list, and the copy then replaces the data source, so the combo no longer
            // offers the deleted files.
            deleteErrorLogs();
            ListSource listsrc = new ListSource();
            listsrc.addData(m_outputComboListBox.getListDataSource());
            for (int i=0; i<listsrc.getDataCount(); i++) {
                if ((listsrc.getData(i).toString().toLowerCase().startsWith("error.log") == true)) {
                    listsrc.removeDataAt(i);
                    // Stepping back keeps the index on the entry that slid into the removed slot;
                    // without it, the second of two adjacent error log entries would be skipped.
                    i--;
                }
            }
            m_outputComboListBox.setListDataSource(listsrc);
            // The selection may have been a log that was just removed, so the view is refreshed
            // from whatever value the combo now holds.
            updateFileView(m_outputComboListBox.getValue());
        } 
    }
    
    //
    // This is used for custom controls of the file viewer
    public ICustom getCustomControl(String strVariable, Point point) {
        ICustom rc = null;
        // Only this variable gets the output list box that updateFileView fills; each other
        // variable gets the widget framework's default custom control.
        if (strVariable.equals("FileViewOutputLabel")) {
            m_outputListBox = new PListBox(new ListSource(new PVector()));
            m_outputListBox.setFont(GUIFont.getFontSmall());
            m_outputListBox.setForeground(GUIColor.getCOMBO_LISTBOX_FOCUS_TEXT());
            m_outputListBox.setBackground(GUIColor.getCOMBO_LISTBOX_INNER_BACKGROUND());
            rc = new CustomAdapter(m_outputListBox);
        } else {
            rc = WidgetCustom.getDefaultCustom();
        }
        return(rc);
    }
    
    public void init() {
        super.init();
        ListSource listsrc = new ListSource();
        // Associate widget to the reset button (widget type 3)
        Widget resetbutton = findWidgetVariable("reseterrorlogs");
        // If the widget is missing or of another type, m_resetLogsButton stays null.
        if ((resetbutton != null) && (resetbutton.getType() == 3)) {
            m_resetLogsButton = (PButton)resetbutton.getComponent();
            m_resetLogsButton.addActionListener(this);
            m_resetLogsButton.setFocusTraversabled(true);
            m_resetLogsButton.setText("reset error logs");
            m_resetLogsButton.setFont(GUIFont.getFontSmall());
        }
        // combo list box widget (widget type 5)
        Widget combo = findWidgetVariable("FileViewComboBox");
        if ((combo != null) && (combo.getType() == 5)) {
            m_outputComboListBox = (PComboListBox)combo.getComponent();
            m_outputComboListBox.addActionListener(this);
            // The combo's own entries come first, and the error log names found on disk are
            // appended after them, each added with its file name passed as both arguments.
            listsrc.addData(m_outputComboListBox.getListDataSource());
            String[] errorlist = findErrorLogs();
            // The configuration and the new data source are set only when at least one error log
            // exists; otherwise the combo keeps its original list.
            if ((m_outputComboListBox != null) && (errorlist != null) && (errorlist.length > 0)) {
                for(int i=0; i<errorlist.length; i++) {
                    listsrc.addData(errorlist[i], errorlist[i]);
                }
                combo.setConfiguration("currentdumpfile"); // need to call subscribe to configuration messages
                m_outputComboListBox.setListDataSource(listsrc);                
            }
        }
        // Shows whatever file the combo selects at start.
        updateFileView(m_outputComboListBox.getValue());
        // Subscribes under CONFIGURATIONCHOICE, so update receives the configuration update
        // messages for that name.
        MessageRegistrar.getInstance().subscribeConfigUpdate(CONFIGURATIONCHOICE,this);
    }

    public void update(Message msg) {
        // 19 is the configuration update event
        if (msg.getIdentifier() == 19) {
            // Re-reads the selected file, so the view follows a configuration change.
            updateFileView(m_outputComboListBox.getValue());
        }
    }
    
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     *  NON-PUBLIC METHODS
     */

    //
    // this method does two things
    // 1.) drops broken lines
    // 2.) attempts to fit lines into display
    public PVector formatFile(PVector src) {
        // Built from TABSIZE spaces and used to indent continuation pieces.
        String tabstring = "";
        // create string of spaces used to indent wrapped lines
        for(int i=0; i<TABSIZE; i++) {
            tabstring = tabstring + " ";
        }
        // Works in place on src and moves the index past each piece it inserts, so no piece is
        // wrapped again. Example: a 100-character line becomes characters 0 to 49, then 14 spaces
        // plus characters 50 to 85, then 14 spaces plus 86 to 99, each at most 50 wide.
        for(int index=0; index < src.size(); index++){
            String currentstring = src.toString(index);
            // check for broken line
            if(currentstring.startsWith(BADLINE)) {
                src.removeElementAt(index);
                index--;
            } // do some magic to fit the line in the list box
            else if(currentstring.length() > MAXLINELENGTH) {
                int stringstart = 0;
                int stringend = MAXLINELENGTH;
                // The original line is removed and its pieces are inserted at the same position,
                // which keeps the file's order.
                src.removeElementAt(index);
                // trim string
                src.insertElementAt(currentstring.substring(stringstart, stringend), index++);
                stringstart = stringend;
                stringend += MAXLINELENGTH - TABSIZE;
                while((currentstring.length() - stringend) > 0) {
                    // attach tabspace to each new line
                    src.insertElementAt(tabstring.concat(currentstring.substring(stringstart, stringend)), index++);
                    stringstart = stringend;
                    stringend += MAXLINELENGTH - TABSIZE;
                }
                // trim end of string
                src.insertElementAt(tabstring.concat(currentstring.substring(stringstart, currentstring.length())), index);
            }

        }
        return(src);
    }
    
    //
    // this returns the list of available error logs
    public String[] findErrorLogs() {
        String path = "";

        // Running embedded, the search directory is SystemPath.DAT; otherwise it is the working
        // directory.
        if (SystemConstraint.getRunningEmbedded()) {
            path = SystemPath.DAT;

        } else {
            path = ".";

        }

        File rootdir = new File(path);
        // File.list returns null when the path is not a readable directory, so callers treat null
        // as no logs. The match ignores case, so ERROR.LOG.1 is found as well.
        return(rootdir.list(new FilenameFilter() {
            public boolean accept(File rootdir, String s) {
                boolean bAccept = false;
                bAccept = s.toLowerCase().startsWith("error.log");

                return bAccept;
            }
        }));
    }
    
    //
    // this deletes all of the error logs
    public boolean deleteErrorLogs() {
        // The list is rebuilt here, so it covers logs created after init.
        String[] errorlogs = findErrorLogs();
        File currentfile = null;
        if ((errorlogs != null) && (errorlogs.length > 0)) {
            // delete from the same directory the logs were listed in
            String path = SystemConstraint.getRunningEmbedded() ? SystemPath.DAT : ".";
            for(int i=0; i<errorlogs.length; i++) {
                currentfile = new File(path, errorlogs[i]);
                currentfile.delete();
            }
            // True means at least one log was found; the result of each delete is not checked.
            return(true);
        }
        return(false);
    }
    
    //
    // this trims the file passed to make it more manageable
    public PVector trimFile(PVector src, String configname) {
        // A file within the cap is returned unchanged.
        if (src.size() > MAXLINESINFILE) {
            if ((configname.compareTo("localcdr.csv") == 0) || (configname.compareTo("localcdr_archive.csv") == 0)) {
                while (src.size() > MAXLINESINFILE) {
                    // Removing at the cap index again and again drops the element just past the
                    // cap until the size equals the cap.
                    src.removeElementAt(MAXLINESINFILE);
                }
            } else {
                while (src.size() > MAXLINESINFILE) {
                    src.removeElementAt(0);
                }
            }
        }

        return src;
    }

    //
    // this is called each time a new file is chosen to view
    // it also is called when a SYSCONFIGEVENT is received
    public void updateFileView(String configname) {
        Runtime.getRuntime().freeMemory();
        String contents = "";
        PVector contentvector = null;
        // A null or empty name shows an empty list.
        if ((configname != null) && (configname.length() > 0)) {
            contentvector = FileAccess.getInstance().readTextFile(configname);
            // A null or empty read result, whatever its cause, is shown as the single line
            // DOESNOTEXIST.
            if ((contentvector != null) && (contentvector.size() > 0)) {
                contentvector = formatFile(contentvector);
                // Wrapping comes before trimming, so the cap applies to display lines.
                contentvector = trimFile(contentvector, configname);
            } else {
                contentvector = new PVector();
                contentvector.add(DOESNOTEXIST);
            }
        } else {
            contentvector = new PVector();
        }

        if (m_outputListBox != null) {
            // At least one entry is needed, because toString(0) below reads the first one.
            if (contentvector.size() < 1) {
                contentvector.add("");
            }

            m_outputListBox.setList(new ListSource(contentvector));
            // The list box's text is set to the first line.
            m_outputListBox.setText(contentvector.toString(0));
        }

        // This check ignores case and needs no trailing dot, like the filter in
        // findErrorLogs.
        if ((configname != null) && configname.toLowerCase().startsWith("error.log")) {
            m_resetLogsButton.setVisible(true);
        } else {
            m_resetLogsButton.setVisible(false);
        }

    }
    
}
