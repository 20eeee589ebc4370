/*
 * Handles two UI commands for a custom logo. "cgi.util.uploadlogo" loads the uploaded file named
 * by the "file" parameter and checks its pixel size. If the size is acceptable, it copies the file
 * to "mylogo.png" under the misc path, then deletes the upload. "cgi.util.removelogo" deletes that
 * logo file. Both return one of the status strings, and any other command returns null.
 */
package rallavex.webagents;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import rallavex.constants.SystemPath;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

final class LogoUpload implements IUICommandHandler {
    /**
     * The bounds are inclusive: width and height must each be between 10 and 300.
     */
    final int PNG_WIDTH_LOW = 10;
    final int PNG_WIDTH_HIGH = 300;
    final int PNG_HEIGHT_LOW = 10;
    final int PNG_HEIGHT_HIGH = 300;
	final String SUCCESS = "SUCCESS";
	final String FAILED = "FAILED";
	final String INVALID_FORMAT = "INVALID_FORMAT";
	final String INVALID_SIZE = "INVALID_SIZE";
	
    public String onCommand(String sCommand, String[] sParams, String[] sValues) {
        String sResult = null;
        
		// The comparison ignores case; for an unrecognized command sResult stays null.
		if (sCommand.equalsIgnoreCase("cgi.util.uploadlogo")) {
			String FILE_PARAM = "file";
			// Holds the path of the uploaded file, or null when the request had no "file"
			// parameter, which gives FAILED.
			String sImagePath = UICommands.getParam(sParams, sValues, FILE_PARAM, null);
			if (null != sImagePath) {
			    try {
			        Toolkit kit = Toolkit.getDefaultToolkit();
			        Image imgLogo = null;
			        int nWidth = 0;
			        int nHeight = 0;
			        if (null != kit) {
			        	imgLogo = kit.getImage(sImagePath);
			        	// the JDK's toolkit loads in the background: wait until the size is known
			        	MediaTracker tracker = new MediaTracker(new Canvas());
			        	tracker.addImage(imgLogo, 0);
			        	// Blocks until the image finishes loading or errors. An error clears
			        	// imgLogo, which is then reported as INVALID_FORMAT.
			        	tracker.waitForID(0);
			        	if (tracker.isErrorID(0)) {
			        		imgLogo = null;
			        	}
			        }
			        if (null == imgLogo) {
			        	Trace.traceWarning(this, "Upload logo cgi received corrupted png file");
			        	throw new IllegalLogoFormatException();	        	
			        }
			        nWidth = imgLogo.getWidth(null);
			        nHeight = imgLogo.getHeight(null);
			        // flush and drop the image so it can be garbage collected
			        imgLogo.flush();
			        imgLogo = null;
			        // Example: a 320x100 image fails the width check and returns INVALID_SIZE,
			        // while 300x10 is accepted.
			        if ((nWidth >= PNG_WIDTH_LOW) && (nWidth <= PNG_WIDTH_HIGH) &&
			           (nHeight >= PNG_HEIGHT_LOW) && (nHeight <= PNG_HEIGHT_HIGH)) {
				    	String sTargetPath = 
				    		SystemPath.getMiscPath("mylogo.png");
				    	// If the copy fails, the existing logo is left as it was and the result is
				    	// FAILED.
				    	if (BigBadMama.copyFile(sImagePath, sTargetPath, true)) {
				    		sResult = SUCCESS;
				    	}
				    	else {
				    		Trace.traceWarning(this, "Unable to copy uploaded image file " + 
				    				sImagePath + " to " +
				    				sTargetPath);
				    		sResult = FAILED;
				    	}
			        }
			        else {
			    		Trace.traceWarning(this, "Upload logo cgi received an image that has unacceptable width, height values");
                        sResult = INVALID_SIZE;
			        }
			    }
			    catch (IllegalLogoFormatException logoErr) {
			        sResult = INVALID_FORMAT;
			    }
			    catch (InterruptedException interrupted) {
			        // If the load wait is interrupted, the result is FAILED and the upload is
			        // still deleted.
			        sResult = FAILED;
			    }
			    // Delete the uploaded image whether we could use it or not
			    BigBadMama.deleteFile(sImagePath);
			}
			else {
	    		Trace.traceWarning(this, "Upload logo cgi was invoked without uploading the png file");
                sResult = FAILED;
			} 	        
        }
		else if (sCommand.equalsIgnoreCase("cgi.util.removelogo")) {
	    	String sTargetPath = SystemPath.getMiscPath("mylogo.png");
	    	// Removal reports SUCCESS or FAILED based only on the delete result.
	    	if (BigBadMama.deleteFile(sTargetPath)) {
	    		sResult = SUCCESS;
	    	}
	    	else {
	    		sResult = FAILED;
	    	}
		}

        return sResult;
    }
};
