/*
 * Wraps an image URL and fetches its content only when a consumer call first needs a producer.
 * After that, every consumer call goes to the real producer. If fetching fails, consumers are kept
 * in a local list, and starting production reports an error to each of them and removes it.
 */
package ceej.awt;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.util.Vector;

// Delays loading the image content from the URL until a producer is
// actually required.
public
class DelayedImageProducer implements ImageProducer {

	URL url;
	ImageProducer producer;

	Vector consumers = new Vector();

	boolean error;

	public DelayedImageProducer(URL url) {
		this.url = url;
	}

	// May return null
	public synchronized ImageProducer getProducer() {
		// Failure is sticky: once error is set, the URL is never fetched again.
		if (error) return(null);
		if (producer==null) {
			try {
				Object s = url.getContent();
				// Content that is not an ImageProducer goes through the same catch as a failed
				// fetch and sets error.
				if (!(s instanceof ImageProducer)) throw new Exception();
				producer = (ImageProducer)s;
			} catch (Throwable t) {
				error=true;
			}
		}
		return(producer);
	}

	public
	void
	addConsumer(ImageConsumer consumer) {
		ImageProducer producer = getProducer();
		if (producer!=null) {
			producer.addConsumer(consumer);
		} else {
			// The contains check keeps each consumer listed only once.
			if (!consumers.contains(consumer)) consumers.addElement(consumer);
		}
	}

	public
	boolean
	isConsumer(ImageConsumer consumer) {
		ImageProducer producer = getProducer();
		if (producer!=null) {
			return(producer.isConsumer(consumer));
		} else {
			return(consumers.contains(consumer));
		}
	}

	public
	void
	removeConsumer(ImageConsumer consumer) {
		ImageProducer producer = getProducer();
		if (producer!=null) {
			producer.removeConsumer(consumer);
		} else {
			consumers.removeElement(consumer);
		}
	}

	public
	void
	startProduction(ImageConsumer consumer) {
		ImageProducer producer = getProducer();
		if (producer!=null) {
			producer.startProduction(consumer);
		} else {
			// No producer could be obtained: report failure to every
			// pending consumer and drop it.
			addConsumer(consumer);
			synchronized (consumers) {
				// The loop runs backward, so removing an element never shifts one that has not
				// been visited yet. Each consumer receives IMAGEERROR and then IMAGEABORTED.
				for(int i=consumers.size()-1; i>=0; --i) {
					ImageConsumer ic = (ImageConsumer)consumers.elementAt(i);
					ic.imageComplete(ImageConsumer.IMAGEERROR);
					ic.imageComplete(ImageConsumer.IMAGEABORTED);
					consumers.removeElement(ic);
				}
			}
		}
	}

	public
	void
	requestTopDownLeftRightResend(ImageConsumer consumer) {
		ImageProducer producer = getProducer();
		if (producer!=null) {
			producer.requestTopDownLeftRightResend(consumer);
		} else {
			// Without a producer, a resend request falls back to startProduction, which reports
			// the failure.
			startProduction(consumer);
		}
	}
}
