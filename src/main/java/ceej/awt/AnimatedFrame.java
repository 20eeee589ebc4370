/*
 * Holds one frame of an animated image as its own native bitmap, along with its delay and the
 * region of the master image it covers. The constructor reads the frame's properties and copies
 * that region out; applyFrame copies it back into the master at the same position. On suspend, the
 * bitmap's pixels are saved into a byte array, and on restore the bitmap is rebuilt from it. The
 * native bitmap is freed on finalization.
 */
package ceej.awt;

import ceej.cwt.Desktop;
import ceej.lang.VMSupport;

class AnimatedFrame
{
    CEEJImage   master;//main
    CEEJImage   image;//frame
	long		delay;
    int         imageLeft;
    int         imageTop;
    int         imageWidth;
    int         imageHeight;
    
    int         nativeBitmap = 0;
    byte[]      savedImageData;
    /**
     * nativeBitmap is listed here; its pixels are carried in savedImageData instead.
     */
    private final static String[] skel_transientFields = new String[] {"nativeBitmap"};
    
	AnimatedFrame(CEEJImage image, CEEJImage mm) {//master
		this.image = image;
        this.master = mm;
        Long _delay = (Long) this.image.getProperty("frameDelay", null);
		if(_delay != null)
			delay = _delay.longValue();
        // A missing, zero or negative frameDelay becomes 100.
        if (delay <= 0)
            delay = 100;
            
        Integer _left, _top, _wd, _ht;
        _left = (Integer) this.image.getProperty("imageLeft", null);
        imageLeft = null != _left ? _left.intValue() : -1;
        
        _top = (Integer) this.image.getProperty("imageTop", null);
        imageTop = null != _top ? _top.intValue() : -1;
        
        _wd = (Integer) this.image.getProperty("imageWidth", null);
        imageWidth = null != _wd ? _wd.intValue() : -1;
        
        _ht = (Integer) this.image.getProperty("imageHeight", null);
        imageHeight = null != _ht ? _ht.intValue() : -1;
        
        // A missing property and an explicit -1 are treated the same: left and top default to 0,
        // and width and height to the master's size.
        if (-1 == imageLeft)
            imageLeft = 0;
        if (-1 == imageTop)
            imageTop = 0;
        if (-1 == imageWidth)
            imageWidth = this.master.getWidth(null);//main
        if (-1 == imageHeight)
            imageHeight = this.master.getHeight(null);
                    
        // Copy this frame's region into its own bitmap.
        nativeBitmap = CEEJImage.createGDev(imageWidth, imageHeight, this.image.colorModel, -1);
        CEEJImage.copyBitmap(this.image.nativeBitmap, nativeBitmap, imageLeft, imageTop, 0, 0, imageWidth, imageHeight);
	}

    // Called when this frame is "activated"
    public void applyFrame()
    {
        // Draw this frame to the master.
        CEEJImage.copyBitmap(nativeBitmap, master.nativeBitmap, 0, 0, imageLeft, imageTop, imageWidth, imageHeight);
    }

    protected void finalize()
    {
        if (nativeBitmap != 0)
            CEEJImage.destroyGDev(nativeBitmap);
        // Zeroing the handle prevents a repeated call from freeing the same bitmap twice.
        nativeBitmap = 0;
    }

    ////////////////////////////////////////////////////////////////////////////////

    void skel_suspendObject()
    {
        // Save the native bitmap's data so it can be rebuilt on restore.
        if (nativeBitmap != 0)
            savedImageData = CEEJImage.saveNativeBitmap(nativeBitmap, true);
    }

    void skel_restoreObject()
    {
        VMSupport.ensureObjectRestored(Desktop.getDesktop());
        if (null != savedImageData)
        {
            nativeBitmap = CEEJImage.restoreNativeBitmap(savedImageData);
            // The saved bytes are dropped once the bitmap is rebuilt, so a second restore keeps
            // the current bitmap.
            savedImageData = null;
        }
    }
}
