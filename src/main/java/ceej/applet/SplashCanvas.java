/*
 * Shows an undecorated splash window with a background image and an eight-frame rotating animation
 * beneath it. The constructor loads all images synchronously through a MediaTracker, sizes and
 * centres the window, and starts a daemon thread that repaints about every 400 ms. Another thread
 * ends the animation by calling setStopped, which first waits until the requested minimum display
 * time has passed. The animation also stops by itself after a fixed timeout.
 */
package ceej.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

class SplashCanvas extends Canvas implements Runnable {
    /**
     * Upper limit of the animation in milliseconds, counted from construction.
     */
    static final int MAX_SPLASH_MS = 60000;
    static final int NFRAMES = 8;

    int mFrame;
    int mDelay;
    int mWindowWidth;
    int mWindowHeight;
    Dimension mAnimDim = null;
    Image mOffscreenImage;
    Graphics mOffscreenGraphics;
    MediaTracker mTracker;
    Image[] mFrames;
    Image mBackgroundImage;
    Window mWindow;
    volatile boolean mStopped;
    long mStartTime;
    long mSustain;
    
    /**
     * The class whose resources hold the animation frames, resolved on first use and reused.
     */
    static Class appletviewerClass;
    
    public void update(Graphics g) {
        // got the animation bounds?
        if (mOffscreenGraphics == null && mAnimDim != null) {
            // The offscreen buffer is created lazily on the first paint, once the animation size
            // is known.
            mOffscreenImage = createImage(mAnimDim.width, mAnimDim.height);
            mOffscreenGraphics = mOffscreenImage.getGraphics();
        }
        if (mBackgroundImage != null) {
            g.drawImage(mBackgroundImage, 0, 0, null);
            // The background is drawn once; later updates repaint only the animation area.
            mBackgroundImage = null;
        }
        // Local copies are used because run clears these fields on another thread when it
        // finishes.
        Image offscreenImage = mOffscreenImage;
        Graphics offscreenGraphics = mOffscreenGraphics;
        if (offscreenGraphics != null && offscreenImage != null) {
            offscreenGraphics.setColor(getBackground());
            offscreenGraphics.fillRect(0, 0, mAnimDim.width, mAnimDim.height);
            offscreenGraphics.setColor(Color.black);
            paintNextFrame(offscreenGraphics);
            // Places the animation centred horizontally, 10 pixels above the window's bottom edge.
            g.drawImage(offscreenImage,
                        mWindowWidth / 2 - mAnimDim.width / 2,
                        mWindowHeight - mAnimDim.height - 10, null);
        }
    }

    public void paintNextFrame(Graphics g) {
        // Tracker id 0 belongs to the background image; frames cycle through mFrame modulo 8, e.g.
        // mFrame 10 shows frame index 2.
        if (mTracker.statusID(0, true) == MediaTracker.COMPLETE && mFrames != null)
            g.drawImage(mFrames[mFrame % NFRAMES], 0, 0, null);
    }

    public void paint(Graphics g) {
    	update(g);
    }

    public SplashCanvas(long msSustain, URL image) {
	    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
	
	    mSustain = msSustain;
	    mStopped = false;
	    mStartTime = System.currentTimeMillis();
	    mDelay = 400;
	
	    Frame frame = new Frame();
	    mWindow = new Window(frame);
	
	    Toolkit tk = Toolkit.getDefaultToolkit();
	    URL url;
	
	    url = image;

	    mTracker = new MediaTracker(this);
            Class clazz;

            mFrames = new Image[NFRAMES];
	    // Frames rot1..rot8 get tracker ids 1 to 8, leaving id 0 for the background; a missing
	    // resource leaves its slot null.
	    for (int i = 1; i <= NFRAMES; i++) {
                clazz = appletviewerClass == null ?
                        (appletviewerClass = classForName("ceej.applet.Appletviewer")) :
                        appletviewerClass;
                URL frameUrl = clazz.getResource("images/rot" + i + ".png");
                if (frameUrl != null) {
                    mFrames[i - 1] = tk.getImage(frameUrl);
                    if (mFrames[i - 1] != null)
                        mTracker.addImage(mFrames[i - 1], i);
                }
	    }
	    try {
                mTracker.waitForAll();
	    }
	    catch (InterruptedException error) {
                // alway try to paint something
	    }
	    // The animation size comes from the first frame alone.
	    mAnimDim = new Dimension(mFrames[0].getWidth(null),
                                     mFrames[0].getHeight(null));

	    // if the image was loaded, go with it
	    if (url != null) {
                mBackgroundImage = tk.getImage(url);
                mTracker.addImage(mBackgroundImage, 0);
                try {
                    mTracker.waitForAll();
                }
                catch (InterruptedException error) {
                    // alway try to paint something
                }
                mWindowWidth = mBackgroundImage.getWidth(frame);
                // The window is as wide as the background and as tall as it plus the animation
                // height minus 20; with no image URL both stay 0.
                mWindowHeight = mBackgroundImage.getHeight(frame) + mAnimDim.height - 20;
	    }

	    Dimension ds = tk.getScreenSize();
	    mWindow.setBounds((ds.width - mWindowWidth) / 2, (ds.height - mWindowHeight) / 2, mWindowWidth, mWindowHeight);
	    
	    Thread r = new Thread(this, "Splash");
	    r.setPriority(Thread.MAX_PRIORITY);
	    r.setDaemon(true);
	    r.start();

	    mWindow.add(this);
	    mWindow.setVisible(true);
    }

    // Wait until the sustain time has passed, then stop the animation
    public void setStopped() {
        // Keep the splash screen up for atleast as long as sustain specified
        long currentTime = System.currentTimeMillis();
        long durationRun = currentTime - mStartTime;
        // E.g. sustain 3000 ms and 1200 ms already shown: the caller sleeps 1800 ms; past the
        // sustain it returns at once.
        long sleepTime = mSustain - durationRun;
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            }
            catch (InterruptedException e) {
                // no way we interrupt ourselves
            }
        } 
        mStopped = true;
    }

    public void run() {
        long lastTime = System.currentTimeMillis();
        long stopTime = mStartTime + MAX_SPLASH_MS;
        while (!mStopped) {
            repaint();
            long timeSoFar = System.currentTimeMillis();
            // timeout after MAX_SPLASH milliseconds
            if (timeSoFar > stopTime) {
                mStopped = true;
            }
            // wait until the next frame is due
            try {
                // lastTime advances a fixed 400 ms per frame, keeping a steady pace: at 30 ms past
                // the slot the thread sleeps 370 ms; when late, it sleeps 0.
                lastTime += mDelay;
                Thread.sleep(Math.max(0, lastTime - timeSoFar));
            }
            catch (InterruptedException e) {
                // give up, no matter what time it is
                break;
            }
            mFrame++;
        }
        mWindow.setVisible(false);
        mWindow.dispose();
        // The hidden owner Frame from the constructor is disposed too.
        mWindow.getOwner().dispose();
        mWindow = null;
        mOffscreenImage = null;
        mOffscreenGraphics = null;
    }

    static Class classForName(String n) {
        try {
            return Class.forName(n);
        } catch (ClassNotFoundException ee) {
            // A missing class is turned into an error, so callers need no checked exception.
            throw new NoClassDefFoundError(ee.getMessage());
        }
    }

}
