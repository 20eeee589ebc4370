package ceej.awt;

import java.awt.image.ImageObserver;
import java.lang.ref.WeakReference;

/**
 * An image notifier instance pairs an image with an ImageObserver that wishes
 * to be informed about it.  The image is only held in a weak reference, so the
 * notifier does not keep it from being collected; once the image is gone no
 * further notifications are sent.
 * <p>
 * Application developers should never use this class.
 * 
 */
public class CEEJImageNotifier {

    /**
     * The image whose status is reported.
     */
    WeakReference imageRef;

    /**
     * The object that wishes to be notified of the image's status during
     * loading.
     */
    ImageObserver observer;
    
    /**
     * The flags the observer wishes to be notified about.
     */
    int flags;
    
    /**
     * Whether the image this notifier reports on has finished loading.
     */
    boolean finished;
    
    /**
     * Keep track of whether or not this guy has been told about a FRAMEBITS flag.
     * Once he has, plain SOMEBITS updates are no longer passed on.
     */
    boolean gotFrameUpdate;
    
    /**
     * The only constructor for this guy.
     * 
     * @param image The image being reported on.
     * @param observer The initial observer instance that wishes to be notified.
     * @param flags The flags the observer wishes to be notified about.
     */
    public CEEJImageNotifier(CEEJImage image, ImageObserver observer, int flags) {
        imageRef = new WeakReference(image);
        this.observer = observer;
        this.flags = flags;
    }
    
    /**
     * Returns false once the image has been collected, or whatever the observer's imageUpdate
     * returns. False means this notifier should get no further updates.
     */
    boolean doNotify(int sentFlags, int x, int y, int width, int height)
    {
        CEEJImage image = (CEEJImage)imageRef.get();
        
        // when this happens the image has been garbage collected.
        if (image == null)
        {
            return false;
        }
        
        // This flag is set permanently. After the first frame, observers get no more progress for
        // partial frames.
        if ((sentFlags & ImageObserver.FRAMEBITS) > 0)
        {
            gotFrameUpdate = true;
        }
        
        // Only a bare SOMEBITS is dropped, and SOMEBITS combined with other flags still goes
        // through. Returning true keeps the notifier alive.
        if (gotFrameUpdate && sentFlags == ImageObserver.SOMEBITS)
        {
            return true;
        }
        
        return observer.imageUpdate(image, sentFlags, x, y, width, height);
    }
}
