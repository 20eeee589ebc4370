/*
 * Implements an AWT print job on a native Windows printer context. The constructor stores
 * placeholder page settings, and init replaces them with the page size, resolution, page order and
 * native handles. Each getGraphics call closes the previous page's graphics and opens a new native
 * page whose graphics draw on hdc. mapToNativeFont caches one native font per Font for the job.
 * end disposes the last page and finishes printing at most once, even when called again from
 * finalize.
 */
package ceej.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.util.Hashtable;

public
class CEEJWinPrintJob extends PrintJob {

	Dimension	pageSize;
	int		pageResolution;

	Frame		frame;
	
	boolean		lastPageFirst=false;
	Graphics	lastPage;

	boolean		finished=false;

	int			pageCount;

	int			oldState;

	// Native handles filled in by the print dialog.
	private int printDlg=0, docInfo=0;
	int hdc=0;

	// Native fonts are cached for the life of the PrintJob.
	Hashtable fontMap = new Hashtable();

public
	CEEJWinPrintJob(Frame frame, Dimension pageSize, int pageResolution, boolean lastPageFirst) {
		this.frame = frame;
		this.pageSize = pageSize;
		this.pageResolution = pageResolution;
		this.lastPageFirst = lastPageFirst;
	}

	/**
	 * Overwrites every value given to the constructor, building a fresh page size from x and y.
	 */
	void init(int x, int y, int res, boolean dir, int printDlg, int docInfo, int dc) {
		pageSize = new Dimension(x, y);
		pageResolution = res;
		lastPageFirst = dir;
		this.printDlg = printDlg;
		this.docInfo = docInfo;
		hdc = dc;
	}

public
	Graphics
	getGraphics() {
		// Restores the device context to the state saved by pushDC when this page was made, so
		// only one page graphics is live at a time.
		if (lastPage!=null) {
			((CEEJGDIGraphics)lastPage).popDC(oldState);
			lastPage.dispose();
			lastPage=null;
		}
		// Pages are numbered from 1: the first call creates page 1.
		pageCount++;
		lastPage = windowsCreateNewPage(pageCount);
		return lastPage;
	}

public
	Dimension
	getPageDimension() {
		// Returns a copy, so callers cannot change the job's stored size.
		return(new Dimension(pageSize));
	}

public
	int
	getPageResolution() {
		return(pageResolution);
	}

public
	boolean
	lastPageFirst() {
		return(lastPageFirst);
	}

public
	void
	end() {
		if (lastPage!=null) {
			lastPage.dispose();
			lastPage=null;
		}
		// The finished flag makes a second call, such as the one from finalize, skip
		// windowsFinishPrinting.
		if (finished) return;
		finished=true;
		windowsFinishPrinting();
		System.out.println("CEEJPrintJob.end()");
	}

public
	void
	finalize() {
		end();
	}

	native void windowsStartPage();
	native void windowsEndPage();

	native void windowsFinishPrinting();

	Graphics windowsCreateNewPage(int pageNumber) {
		windowsStartPage();
		CEEJGDIGraphics g = new CEEJGDIGraphics(this, hdc);
		// The saved state is kept in oldState and popped by the next getGraphics call.
		oldState = g.pushDC();
		return g;
	}

	public
	CEEJGDIFont mapToNativeFont(Font f) {
		// Fonts are looked up by Font equality, so equal fonts share one native font built against
		// hdc.
		CEEJGDIFont nativeFont = (CEEJGDIFont)fontMap.get(f);
		if (nativeFont!=null) return nativeFont;
		nativeFont = new CEEJGDIFont(f, hdc);
		fontMap.put(f, nativeFont);
		return nativeFont;
	}
}
