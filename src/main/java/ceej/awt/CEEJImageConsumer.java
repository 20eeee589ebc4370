package ceej.awt;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;

/**
 * CEEJ's default implementation of the ImageConsumer interface.  This guy
 * will consume data from any type of ImageProducer and pass it on to the
 * native bitmap of a CEEJImage.
 */
class CEEJImageConsumer implements ImageConsumer
{
    
    /**
     * The CEEJImage that receives the consumed data.
     */
    CEEJImage image;
    
    /**
     * The ImageProducer that we will consume data from.
     */
    ImageProducer producer;
    
    /**
     * The ColorModel currently in use.
     */
    ColorModel model;
    
    /**
     * To prevent the excessive creation of arrays we'll hang on to these.
     */
    byte[] bytePixels;
    int[] intPixels;
    
    /**
     * Extra hint bits above the standard ImageConsumer hints, which end at SINGLEFRAME (16).
     * setHints reads them from the producer's hints.
     */
    static final int ANIMATED        = 32;

    static final int DISPOSAL_LEAVE  = 64;
    
    static final int DISPOSAL_CLEAR  = 128;
    
    /**
     * The only constructor for this class.
     * 
     * @param image The CEEJImage that receives the image data.
     * @param producer The producer of image data (we register ourselves with this guy).
     */
    CEEJImageConsumer( CEEJImage image, ImageProducer producer )
    {
        // The producer is not registered here. startConsumption registers this consumer by calling
        // startProduction.
        this.image = image;
        this.producer = producer;
    }
    
    /**
     * Starts the production of whatever image it is that the current producer is producing.
     * Without a producer the image is reported as aborted.
     */
    final void startConsumption()
    {
        // With no producer the load ends at once. The IMAGEABORTED path marks the image finished
        // and reports ERROR | ABORT to observers.
        if (producer == null)
        {
            imageComplete(ImageConsumer.IMAGEABORTED);
        }
        else
        {
            producer.startProduction(this);
        }
    }
    
    /*
     * @see java.awt.image.ImageConsumer.setDimensions(int, int)
     */
    public void setDimensions(int width, int height)
    {
        // The size is stored before any pixels arrive because image.width is used as the scan size
        // in setPixel.
        image.width = width;
        image.height = height;
        image.status_bitsDrawn(ImageObserver.WIDTH | ImageObserver.HEIGHT);
    }


    /*
     * @see java.awt.image.ImageConsumer.setProperties(java.util.Hashtable)
     */
    public void setProperties(java.util.Hashtable props)
    {
        image.props = props;
        image.status_noCoords(ImageObserver.PROPERTIES);
    }


    /*
     * @see java.awt.image.ImageConsumer.setColorModel(ColorModel)
     */
    public void setColorModel(ColorModel model)
    {
        this.model = model;
    }


    /*
     * @see java.awt.image.ImageConsumer.setHints(int)
     */
    public void setHints(int hints)
    {
        // Hint flags only ever switch animation on, never off. If both disposal bits are set,
        // DISPOSAL_LEAVE is checked last and wins, leaving clearToColor false.
        if ((hints & ANIMATED) != 0)
        {
            image.couldBeAnimated = true;
        }
        
        if ((hints & DISPOSAL_CLEAR) != 0)
        {
            image.clearToColor = true;
        }
        
        if ((hints & DISPOSAL_LEAVE) != 0)
        {
            image.clearToColor = false;
        }
    }
    
    /*
     * @see java.awt.image.ImageConsumer.setPixels(int, int, int, int, ColorModel, byte[], int, int)
     */
    public void setPixels(int x, int y, int w, int h,
                          ColorModel model, byte[] pixels, int off,
                          int scansize)
    {
        // Checked once without the lock and again inside it, so two producer threads cannot both
        // create a bitmap. The bitmap is built from the model given to setColorModel, not from
        // this call's model.
        if (image.nativeBitmap == 0)
        {
            image.lockImage();
            try 
            {
                if (image.nativeBitmap == 0)
                {
                    image.createNativeBitmap(this.model);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
        
        // A null per-call model falls back to the one from setColorModel.
        if (model == null)
        {
            model = this.model;
        }
        
        // Indexed bytes go to the native side unchanged. Any other model is first expanded to ARGB
        // ints.
        if (model instanceof IndexColorModel)
        {
            image.lockImage();
            try
            {
                // Pixels are dropped if no native bitmap could be created.
                if (image.nativeBitmap != 0)
                {
                    setPixelsIndexed(x, y, w, h, model, pixels, off, scansize);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
        else
        {
            // The int buffer is reused across calls and only grows, never shrinks.
            if (intPixels == null || intPixels.length < pixels.length)
            {
                intPixels = new int[pixels.length];
            }
            
            for (int i = pixels.length-1; i >= 0; i--)
            {
                intPixels[i] = model.getRGB( (int)pixels[i] & 0xFF );
            }
            
            image.lockImage();
            try
            {
                if (image.nativeBitmap != 0)
                {
                    setPixelsDirect(x, y, w, h, model, intPixels, off, scansize);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
        
        // Observers are told which rectangle just arrived.
        image.status_bitsDrawn(ImageObserver.SOMEBITS, x, y, w, h);
    }


    /*
     * @see java.awt.image.ImageConsumer.setPixel(int, int, ColorModel, int)
     */
    public void setPixel(int x, int y, ColorModel model, int pixel)
    {
        if (intPixels == null)
        {
            intPixels = new int[1];
        }
        
        intPixels[0] = pixel;
        
        setPixels(x, y, 1, 1, model, intPixels, 0, image.width);
    }


    /*
     * @see java.awt.image.ImageConsumer.setPixels(int, int, int, int, ColorModel, int[], int, int)
     */
    public void setPixels(int x, int y, int w, int h,
                          ColorModel model, int[] pixels, int off,
                          int scansize)
    {
        if (image.nativeBitmap == 0)
        {
            image.lockImage();
            try 
            {
                if (image.nativeBitmap == 0)
                {
                    image.createNativeBitmap(this.model);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
        
        if (model == null)
        {
            model = this.model;
        }
        
        // Direct pixels go to the native side as they are. Indexed pixels are narrowed to bytes
        // first.
        if (model instanceof DirectColorModel)
        {
            image.lockImage();
            try
            {
                if (image.nativeBitmap != 0)
                {
                    setPixelsDirect(x, y, w, h, model, pixels, off, scansize);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
        else if (model instanceof IndexColorModel)
        {
            // The cast keeps only the low 8 bits of each index, so an index of 300 becomes 44.
            bytePixels = new byte[pixels.length];
            
            for (int i = bytePixels.length-1; i >= 0; i--)
            {
                bytePixels[i] = (byte)pixels[i];
            }
            
            image.lockImage();
            try
            {
                if (image.nativeBitmap != 0)
                {
                    setPixelsIndexed(x, y, w, h, model, bytePixels, off, scansize);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
        else
        {
            if (intPixels == null || intPixels.length < pixels.length)
            {
                intPixels = new int[pixels.length];
            }
            
            for (int i = pixels.length-1; i >= 0; i--)
            {
                intPixels[i] = model.getRGB( pixels[i] );
            }
            
            image.lockImage();
            try
            {
                if (image.nativeBitmap != 0)
                {
                    setPixelsDirect(x, y, w, h, model, intPixels, off, scansize);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
        
        image.status_bitsDrawn(ImageObserver.SOMEBITS, x, y, w, h);
    }
    
    /**
     * Pass image data to a CEEJImage for a 8bpp image.
     * 
     * @param x The top left corner of the data that is being passed to the image.
     * @param y The top left corner of the data that is being passed to the image.
     * @param w The width of the image data that is being passed to the image.
     * @param h The height of the image data that is being passed to the image.
     * @param model The color model to use for converting the image.
     * @param pixels The array of pixels we will be using.
     * @param off The offset into the arary of pixels.  It is the starting point of the pixels we will use.
     * @param scansize The number of pixels per "line" or width of the image.
     */
    final void setPixelsIndexed( int x, int y, int w, int h,
                                 ColorModel model,
                                 byte[] pixels, int off, int scansize )
    {
        // Non-animated images always clear to the new data. Only animated frames use the disposal
        // setting from setHints.
        boolean clearToColor = (image.isAnimated) ? image.clearToColor : true;
        
        if (image.nativeBitmap != 0)
        {
            image.lockImage();
            try
            {
                if (image.nativeBitmap != 0)
                {
                    setPixelsIndexed(x, y, w, h, model, pixels, off, scansize, clearToColor);
                }
            }
            finally
            {
                image.unlockImage();
            }
        }
    }
    
    /**
     * Native function for passing pixel data to a CEEJImage for speedy drawing.
     * 
     * @param x The top left corner of the data that is being passed to the image.
     * @param y The top left corner of the data that is being passed to the image.
     * @param w The width of the image data that is being passed to the image.
     * @param h The height of the image data that is being passed to the image.
     * @param cm The color model to use for converting the image.
     * @param data The data that is being passed do the image.
     * @param off The offset into the arary of pixels.  It is the starting point of the actual image data.
     * @param scansize The number of pixels per "line" or width of the image.
     * @param clearToColor Whether we should just simply cleat to the data or drawn the data on top of the previous frame
     */
    final native void setPixelsIndexed( int x, int y, int w, int h,
                                        ColorModel cm,
                                        byte[] data, int off, int scansize,
                                        boolean clearToColor );
    
    /**
     * Native function for passing pixel data to a CEEJImage for speedy drawing.
     * 
     * @param x The top left corner of the data that is being passed to the image.
     * @param y The top left corner of the data that is being passed to the image.
     * @param w The width of the image data that is being passed to the image.
     * @param h The height of the image data that is being passed to the image.
     * @param cm The color model to use for converting the image.
     * @param data The data that is being passed do the image.
     * @param off The offset into the arary of pixels.  It is the starting point of the actual image data.
     * @param scansize The number of pixels per "line" or width of the image.
     */
    final native void setPixelsDirect( int x, int y, int w, int h,
                                       ColorModel cm,
                                       int[] data, int off, int scansize );    
    /*
     * @see java.awt.image.ImageConsumer.imageComplete(int)
     */
    public void imageComplete(int status)
    {
        // Buffers are released on every status so a loaded image does not hold on to them.
        bytePixels = null;
        intPixels = null;
        
        if (status == ImageConsumer.IMAGEERROR)
        {
            image.status_noCoords(ImageObserver.ERROR);
        }
        else if (status == ImageConsumer.IMAGEABORTED)
        {
            // The image is marked finished and this consumer unregisters, so an aborted load stops
            // for good.
            image.finished = true;
            image.status_noCoords(ImageObserver.ERROR | ImageObserver.ABORT);
            
            if (null != producer)
            {
                producer.removeConsumer(this);
            }
            
            if (image.isAnimated)
            {
                image.animationFinished(true);
            }
        }
        else if (status == ImageConsumer.STATICIMAGEDONE)
        {
            image.finished = true;

            // A static image is complete and this consumer leaves the producer. An animated image
            // only reports one frame and ends the animation normally.
            if (!image.isAnimated)
            {
                image.status_bitsDrawn(ImageObserver.ALLBITS);
                producer.removeConsumer(this);
            }
            else if (image.isAnimated)
            {
                image.status_bitsDrawn(ImageObserver.FRAMEBITS);
                image.animationFinished(false);
            }
        }
        else if (status == ImageConsumer.SINGLEFRAMEDONE)
        {
            // An animated image moves on to its next frame. Otherwise the first frame is reported,
            // and an animation starts only if the ANIMATED hint was seen and the model is indexed.
            if (image.isAnimated)
            {
                image.captureNextFrame();
            }
            else
            {
                image.status_bitsDrawn(ImageObserver.FRAMEBITS);
                
                if (image.couldBeAnimated)
                {
                    if (model instanceof IndexColorModel)
                    {
                        image.initAnimation();
                    }
                }
            }
        }
    }
}
