package ceej.net.image;

import ceej.util.NullInputStream;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.InputStream;
import java.util.Vector;

/**
 * Decoder that produces no image data, so that existing {@link java.awt.image.ImageConsumer}
 * objects are notified of an image error straight away.
 */
public class DummyDecoder implements ImageProducer, CEEJImageDecoder {

  private Vector				mConsumers;

  protected InputStream getInputStream() {
	  return new NullInputStream();
  }

  /**
   * Add a consumer to the list of consumers interested in data for the
   * image being decoded by this DummyDecoder instance.
   * @param consumer the ImageConsumer object to add to the list of consumers
   *                 interested in this image
   */
  public void addConsumer(ImageConsumer consumer) {
	
		if (consumer == null)
		{
			return;
		}
		
	if (mConsumers == null) {
	  mConsumers = new Vector();
	}
	
	if ( (consumer != null) && !mConsumers.contains(consumer)) {
	  mConsumers.addElement(consumer);
	}
  }

  /**
   * Determine whether an ImageConsumer object is on the list of consumers
   * interested in data for this image.
   * @param of the ImageConsumer object to look for
   * @return true if consumer is in list
   */
  public boolean isConsumer(ImageConsumer of) {
	if (mConsumers == null) {
	  return false;
	} else {
	  return mConsumers.contains(of);
	}
  }

  /**
   * Remove a consumer from the list of consumers
   * interested in data for this image.
   * @param consumer the ImageConsumer object to remove from the list of consumers
   *                 interested in this image
   */
  public void removeConsumer(ImageConsumer consumer) {
	if (mConsumers != null) {
	  mConsumers.removeElement(consumer);
	}
  }

  /**
   * This dummy method has no effect.
   */
  public void requestTopDownLeftRightResend(ImageConsumer ic) {
  }

	/**
	* Add the consumer to the list of consumers
	* and finish all waiting consumers off at once with an error.
	* @param consumer the ImageConsumer object to add to the list of consumers
	*                 interested in this image
	*/
  public void startProduction(ImageConsumer consumer) 
	{

	  if (consumer == null)
	  {
		  return;
	  }


		addConsumer(consumer); 
		
		ImageConsumer[] consumers = null;

		synchronized (mConsumers) 
		{
			consumers = new ImageConsumer[ mConsumers.size() ];
			mConsumers.copyInto(consumers);
			mConsumers.removeAllElements();
		}

		// report the error
		for (int i = 0; i < consumers.length; i++) {
			consumers[i].imageComplete(consumers[i].IMAGEERROR);
		}
	
		// stop the image at this point
		for (int i = 0; i < consumers.length; i++) {
			consumers[i].imageComplete(consumers[i].IMAGEABORTED);
		}
  }

	// interface CEEJImageDecoder
	public boolean canFastLoadImage()
	{
		return false;
	}
}
