package ceej.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Modal print setup dialog. After OK with the file option chosen, getPrintJob() returns a
 * PostScript job writing to the entered file name; with the printer option it returns null.
 */
public class CEEJPSPrintDialog extends Dialog implements ActionListener
{
    Properties printProperties;

    /**
     * show() and getPrintJob() do nothing until the constructor has built the GUI.
     */
    boolean inited = false;
    boolean oked = false;
    String fileName;
    TextField textField;

    CEEJPSPrintJob printJob;

    Frame frame;
    Checkbox printToPrinterButton;
    Checkbox printToFileButton;

    static String lastPrintDir = null;
    static String lastPrintFile = null;

    /**
     *  Creates a new modal print setup dialog centered on the screen.
     *
     *@param  parent          The owner frame
     *@param  title           Title suffix, may be null
     *@param  printProperties The print properties
     *@see                    java.awt.Dialog#java.awt.Dialog(java.awt.Frame,
     *       java.lang.String, boolean)
     */
    public CEEJPSPrintDialog(Frame parent, String title, Properties printProperties)
    {
        super(parent, title != null ? "Print Setup: " + title : "Print Setup");
        this.frame = parent;
        this.printProperties = printProperties;

        setModal(true);
        setSize(350, 175);

        // This centres the dialog. On a 1024x768 screen it lands at ((1024 - 350) / 2, (768 - 175)
        // / 2) = (337, 296).
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        d.width -= getSize().width;
        d.height -= getSize().height;
        d.width /= 2;
        d.height /= 2;

        setLocation(d.width, d.height);
        initAWTGUI();
        inited = true;
    }


    /**
     *  Rescans the platform printers and shows the dialog.
     *
     *@see    java.awt.Window#show
     */
    public void show()
    {
        // Reset on every show, so closing without OK makes getPrintJob() return null.
        oked = false;
        if (this.inited)
        {
            parsePlatformPrinters();
            doLayout();
            // The dialog is modal, so this blocks until OK or Cancel calls hide().
            super.show();
        }
    }


    /**
     *  Abstract PrintJob creation delegated routine.
     *
     *@return    The printJob value
     */
    public PrintJob getPrintJob()
    {
        // Make sure we're initialized correctly
        if (inited == false
                || oked == false
                || fileName == null)
            return null;

        // let's return the existing printjob
        synchronized (this)
        {
            try
            {
                // The job is created once per OK. Later calls return the same job until OK is
                // pressed again. 612x792 points at 72 per inch is an 8.5 x 11
                // inch page.
                if (printJob == null)
                    printJob = new CEEJPSPrintJob(frame,
                            new Dimension(612, 792),
                            72,
                            new BufferedOutputStream(new FileOutputStream(fileName), 4096));
            } catch (IOException e)
            {
                // A file that cannot be opened (FileNotFoundException is an IOException) yields
                // null.
                return null;
            }
        }
        return printJob;
    }


    void initAWTGUI()
    {
        CheckboxGroup cbg = new CheckboxGroup();
        printToPrinterButton = new Checkbox("Print to Postscript printer:");
        printToPrinterButton.setCheckboxGroup(cbg);
        printToFileButton = new Checkbox("Print to Postscript file:");
        printToFileButton.setCheckboxGroup(cbg);

        printToPrinterButton.setState(true);

        // Use border layout instead ..
        Panel southPanel, centerMain, optionsPanel, filePanel;
        BorderLayout main;

        main = new BorderLayout();
        centerMain = new Panel(main);
        southPanel = new Panel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        southPanel.add(createButton("Cancel", "cancel"));
        southPanel.add(createButton("OK", "ok"));
        optionsPanel = new Panel(new VerticalLayout(5));
        ((VerticalLayout) optionsPanel.getLayout()).setHSpace(4);
        optionsPanel.add(printToPrinterButton);
        optionsPanel.add(printToFileButton);
        filePanel = new Panel(new FlowLayout());
        textField = new TextField("prn.ps");
        // FlowLayout ignores these constraint strings, so the components simply appear in the
        // order they are added.
        filePanel.add("West", new Label("  "));
        filePanel.add("Center", textField);
        filePanel.add("East", createButton("Browse...", "browse"));
        optionsPanel.add(filePanel);
        centerMain.add("Center", optionsPanel);
        centerMain.add("South", southPanel);
        add(centerMain);
    }


    Button createButton(String text, String command)
    {
        Button b;
        b = new Button(text);
        b.addActionListener(this);
        b.setActionCommand(command);
        return b;
    }


    /**
     *  Reacts to the "ok", "cancel" and "browse" button commands.
     *
     *@param  e  The action event
     */
    public void actionPerformed(ActionEvent e)
    {
        String command;

        command = e.getActionCommand();

        if ("ok".equals(command))
        {
            oked = true;
            printJob = null;
            // No printer can be written to from here, so only the file option names an output.
            fileName = printToFileButton.getState() ? this.textField.getText() : null;
            if (fileName != null)
            {
                // Surrounding spaces are dropped before the name is used to open the output file.
                fileName = fileName.trim();
            }

            hide();
        } else if ("cancel".equals(command))
        {
            oked = false;
            hide();
        } else if ("browse".equals(command))
        {
            // Here comes our file dialog ....
            FileDialog fd = null;
            // The file dialog is modal and owned by the frame, not by this dialog.
            fd = new FileDialog(this.frame, "Choose file to print to", FileDialog.SAVE);
            fd.show();
            // A null file means the chooser was cancelled, so the text field keeps its current
            // text.
            if (fd.getFile() != null)
            {

                lastPrintDir = fd.getDirectory();
                lastPrintFile = fd.getFile();
                File whoFile = null;

                if (fd.getDirectory() != null)
                {
                    whoFile = new File(new File(fd.getDirectory()), fd.getFile());
                } else
                {
                    // Without a directory the name is used alone, relative to the working
                    // directory.
                    whoFile = new File(fd.getFile());
                }

                textField.setText(whoFile.getPath());
            }
        }
    }


    /**
     *  Must be done each time the print dialog is brought up. Errors are
     *  ignored.
     */
    void parsePlatformPrinters()
    {
        try
        {
            // Every failure is swallowed, including a missing /etc/printcap, so the dialog still
            // opens.
            parsePrintcapFile();
        } catch (Exception e)
        {
        }
    }


    /**
     *  Reads the printcap entries and prints each printer name with the text
     *  after the last '#' of the preceding comment line.
     *
     *@throws  IOException  If we can't read the printcap
     */
    void parsePrintcapFile() throws IOException
    {
        FileInputStream fis = new FileInputStream("/etc/printcap");
        DataInputStream dis = new DataInputStream(fis);

        String s;

        String lastComment = null;
        boolean processingContinue = false;


        // DataInputStream.readLine turns each byte into one char.
        try
        {
        for (s = dis.readLine(); s != null; s = dis.readLine())
        {
            s = s.trim();

            if (s.length() == 0)
            {
                // A blank line ends both the pending comment and any continued entry.
                lastComment = null;
                processingContinue = false;
            } else if (s.charAt(0) == '#')
            {
                lastComment = s;
                processingContinue = false;
            } else if (processingContinue == false)
            {
                // We have a printcap entry ...
                if (s.endsWith("\\"))
                    processingContinue = true;
                // The last two characters are cut only when the line ends with a backslash,
                // so "lp:\" gives "lp". A line of only a backslash throws here, and the catch in
                // parsePlatformPrinters ends the scan.
                String printerName = processingContinue ? s.substring(0, s.length() - 2) : s;
                // Now get the comment
                String printerComment = lastComment == null ? "" : lastComment;

                if (printerComment.indexOf('#') != -1)
                {
                    // Only the text after the last '#' is kept, so "# main # color laser" gives
                    // "color laser".
                    printerComment = printerComment.substring(printerComment.lastIndexOf('#') + 1);
                    printerComment = printerComment.trim();
                }
                // Printers are only written to standard output; nothing is stored.
                System.out.println("Found printer " + printerName);
                System.out.println("  " + printerComment);
            } // Don't clear the lastComment, or process until we've reached the end ...
            else if (s.endsWith("\\") == true)
                processingContinue = true;
            else
                processingContinue = false;
        }
        } finally
        {
            fis.close();
        }
    }

}// end of class
