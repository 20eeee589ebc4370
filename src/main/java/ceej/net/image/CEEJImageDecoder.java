package ceej.net.image;

/**
 * The CEEJImageDecoder interface applies to the CEE-J image producers.
 */
public interface CEEJImageDecoder {
	// can we fast load the image?
	public boolean canFastLoadImage();
}
