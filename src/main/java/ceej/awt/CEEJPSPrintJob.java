package ceej.awt;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A PrintJob that writes PostScript to any stream. Each page is a CEEJPSGraphics writing through
 * writeString().
 */
public class CEEJPSPrintJob
        extends PrintJob
{
    Dimension pageSize;

    int pageResolution;

    OutputStream printOut;

    Frame frame;

    Graphics lastPage;

    boolean finished = false;

    int pageCount;

    /**
     *  Creates a PostScript print job writing to any output stream, and writes
     *  the PostScript header.
     *@throws  IOException
     */
    public CEEJPSPrintJob(Frame frame, Dimension ps, int res, OutputStream printTo) throws IOException
    {
        this.frame = frame;
        pageSize = ps;
        pageResolution = res;
        printOut = printTo;

        System.out.println("init CEEJPSPrintJob()");
        // The header is written before any page, since pages start in getGraphics().
        postscriptHeader();
    }


    /**
     *  Ends the previous page, if any, and starts a new one.
     *
     *@return    The graphics value
     */
    public Graphics getGraphics()
    {
        // Finish the last page first
        if (lastPage != null)
        {
            // The previous page is ended first, so its showpage and trailer come before the next
            // "%%Page".
            lastPage.dispose();
            lastPage = null;
        }

        // Page numbers start at 1
        ++pageCount;
        // Page numbers start at 1, so the first call returns page 1.
        return (lastPage = postscriptCreateNewPage(pageCount));
    }


    /**
     *  Returns a copy of the page size.
     *
     *@return    The pageDimension value
     */
    public Dimension getPageDimension()
    {
        // A copy is returned so callers cannot change this job's page size.
        return new Dimension(pageSize);
    }


    /**
     *@return    The pageResolution value
     */
    public int getPageResolution()
    {
        return pageResolution;
    }


    /**
     *@return    The lastPageFirst value
     */
    public boolean lastPageFirst()
    {
        return false;
    }


    /**
     *  Ends the last page, writes the footer and closes the stream once.
     */
    public void end()
    {
        if (lastPage != null)
        {
            lastPage.dispose();
            lastPage = null;
        }

        if (finished)
            return;

        // The flag is set before anything is written, so a failing footer or close is never
        // retried.
        finished = true;
        try
        {
            postscriptFooter();
            if (printOut != null)
                printOut.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // After this, writeString() writes nothing.
        printOut = null;
        System.out.println("CEEJPrintJob.end()");
    }


    public void finalize()
    {
        // A job that was never ended still gets its last page, footer and close when collected.
        end();
    }


    void postscriptHeader() throws IOException
    {
        writeString("%!PS-Adobe-2.0\n");
        writeString("%%Creator: CEEJ 1.1.8\n");
        writeString("\n");
        writeString("/M { moveto } bind def\n");
        writeString("/Mr { rmoveto } bind def\n");
        writeString("/Lr { rlineto } bind def\n");
        writeString("/Wx { dup stringwidth pop } bind def\n");
        writeString("/S { show } bind def\n");
        writeString("\n");
    }


    void postscriptFooter() throws IOException
    {
        // We're already shut down ;)
        if (printOut == null)
            return;

        // postscriptFooter() returns early if an earlier write error dropped the stream.
        writeString("%%EOF\n");
        writeString("\n");
    }


    Graphics postscriptCreateNewPage(int pageNumber)
    {
        return new CEEJPSGraphics(this, pageNumber);
    }


    void writeString(String s)
    {
        try
        {
            // After a write error the stream is dropped and every later write is silently skipped.
            // getBytes() uses the platform default charset.
            if (printOut != null)
                printOut.write(s.getBytes());
        } catch (IOException e)
        {
            e.printStackTrace();
            printOut = null;
        }
    }

}// end of class
