package ceej.awt;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Vector;

/**
 * A simple ImageProducer for use with the default CEEJImage implementation
 * of java.awt.Image.
 */
public class CEEJImageProducer implements ImageProducer
{
    /**
     * The image that this producer produces.
     */
    CEEJImage image;
    
    /**
     * A collection of all ImageConsumers currently registered with this producer.
     */
    Vector consumers;
    
    /**
     * The color model used for all pixel data being produced by this producer.
     * It is taken from the image; an IndexColorModel makes the producer send
     * 8bpp data, anything else sends int pixel data.
     */
    ColorModel colorModel = ColorModel.getRGBdefault();
    
    /**
     * Simple public constructor.  The only constructor for the CEEJImageProducer.
     * 
     * @param image The image whose data this producer produces.
     */
    public CEEJImageProducer( CEEJImage image )
    {
        this.image = image;
        // This replaces the getRGBdefault() initializer with the image's own model. That model
        // decides whether byte or int data is produced.
        this.colorModel = image.colorModel;
        consumers = new Vector();
    }

    /*
     * @see java.awt.image.ImageProducer.addConsumer(java.awt.image.ImageConsumer)
     */
    public void addConsumer(ImageConsumer consumer)
    {
        if (consumer == null)
        {
            throw new IllegalArgumentException("ImageConsumer cannot be null");
        }
        
        // A consumer is kept only once, so repeated startProduction calls do not duplicate
        // delivery.
        if (!consumers.contains(consumer))
        {
            consumers.addElement(consumer);
        }
    }
    
    /*
     * @see java.awt.image.ImageProducer.isConsumer(java.awt.image.ImageConsumer)
     */
    public boolean isConsumer(ImageConsumer consumer)
    {
        return consumers.contains(consumer);
    }
    
    /*
     * @see java.awt.image.ImageProducer.removeConsumer(java.awt.image.ImageConsumer)
     */
    public void removeConsumer(ImageConsumer consumer)
    {
        consumers.removeElement(consumer);
    }

    /*
     * @see java.awt.image.ImageProducer.startProduction(java.awt.image.ImageConsumer)
     */
    public void startProduction(ImageConsumer consumer)
    {
        if (consumer == null)
        {
            throw new IllegalArgumentException("ImageConsumer cannot be null");
        }
        
        addConsumer( consumer );
        produce();
    }
    
    /*
     * @see java.awt.image.ImageProducer.requestTopDownLeftRightResend(java.awt.image.ImageConsumer)
     */
    public void requestTopDownLeftRightResend(ImageConsumer consumer)
    {
        if (consumer == null)
        {
            throw new IllegalArgumentException("ImageConsumer cannot be null");
        }
        
        addConsumer(consumer);
        produce(consumer);
    }
    
    /**
     * Produces the image data for all registered ImageConsumers.  The consumers are
     * copied into a local array and unregistered, so additions or removals of
     * consumers in other threads do not disturb the production.
     */
    void produce()
    {
        ImageConsumer[] consumers = null;
        // Every consumer is unregistered before any data is sent, so each startProduction yields
        // exactly one delivery. A consumer wanting another copy must call startProduction again.
        synchronized(this.consumers)
        {
            consumers = new ImageConsumer[ this.consumers.size() ];
            this.consumers.copyInto( consumers );

            for (int i = 0; i < consumers.length; i++)
            {
                removeConsumer( consumers[i] );
            }
        }
        
        for (int i = 0; i < consumers.length; i++)
        {
            sendHeader( consumers[i] );
        }
        
        // The pixel array is fetched once and the same array is handed to every consumer.
        if (colorModel instanceof IndexColorModel)
        {
            byte[] data = getIndexedImageData( image );
            
            for (int i = 0; i < consumers.length; i++)
            {
                sendData( consumers[i], data );
            }
        }
        else
        {
            int[] data = getImageData( image );
            
            for (int i = 0; i < consumers.length; i++)
            {
                sendData( consumers[i], data );
            }
        }
        
        for (int i = 0; i < consumers.length; i++)
        {
            sendFooter( consumers[i] );
        }
    }
    
    /**
     * Produces the image data for a single ImageConsumer, which is unregistered first.
     * 
     * @param consumer The ImageConsumer whose image data we shall be generating.
     */    
    void produce( ImageConsumer consumer )
    {
        // A resend is delivered once, like produce(). The consumer does not stay registered
        // afterwards.
        removeConsumer( consumer );
        sendHeader( consumer );
        
        if (colorModel instanceof IndexColorModel)
        {
            sendData( consumer, getIndexedImageData( image ) );
        }
        else
        {
            sendData( consumer, getImageData( image ) );
        }
        
        sendFooter( consumer );
    }
    
    /**
     * Sends the initial information pertaining to an image.  This includes the Dimensions,
     * the ColorModel, and the image hints.  This method is the first step in producing an
     * image as far as the ImageConsumers are concerned.
     * 
     * @param consumer The ImageConsumer that is the target of this images data.
     */    
    void sendHeader( ImageConsumer consumer )
    {
        consumer.setDimensions( image.width, image.height );
        consumer.setColorModel( colorModel );
        // SINGLEFRAME without the ANIMATED bit means CEEJImageConsumer never treats this data as
        // animated.
        consumer.setHints( ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
                           | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME );
    }
    
    /**
     * Produces int pixel data for an ImageConsumer.
     * 
     * @param consumer The ImageConsumer whose data we shall be passing.
     * @param data The pixel data.
     */
    void sendData( ImageConsumer consumer, int[] data )
    {
        // Rows are packed with scansize equal to the width. For a width of 100, pixel (x, y) is at
        // data[y*100 + x].
        consumer.setPixels( 0, 0, image.width, image.height, colorModel, data, 0, image.width );
    }
    
    /**
     * Produces image data INDEXED 8bpp style for an ImageConsumer.
     * 
     * @param consumer The ImageConsumer whose data we shall be passing.
     * @param data The 8bpp image data.
     */
    void sendData( ImageConsumer consumer, byte[] data )
    {
        consumer.setPixels( 0, 0, image.width, image.height, colorModel, data, 0, image.width );
    }
    
    /**
     * The last method called by the CEEJImageProducer as far as the ImageConsumers are
     * concerned.  This method simply tells the consumer that it is done producing the
     * images data.
     * 
     * @param consumer The ImageConsumer we used for producing results.
     */
    void sendFooter( ImageConsumer consumer )
    {
        // Production is always a single static frame, so consumers unregister themselves on
        // STATICIMAGEDONE.
        consumer.imageComplete( ImageConsumer.STATICIMAGEDONE );
    }

    /**
     * Returns the raw image data expected to be returned to a set of ImageConsumers.
     * 
     * @param image The image whose data we shall be retrieving.
     * @return The raw pixel data of the image.
     */
    int[] getImageData( CEEJImage image )
    {
        return image.getImageData();
    }
    
    /**
     * Returns the raw image data expected to be returned to the set of ImageConsumers
     * in the form of 8bpp image data.  The bytes are simple data that make up the pixel
     * data array of an IndexColorModel based images.
     * 
     * @param image The image whose data we shall be retrieving.
     * @return The raw 8bpp pixel data of the image.
     */
    byte[] getIndexedImageData( CEEJImage image )
    {
        return image.getIndexedImageData();
    }
}
