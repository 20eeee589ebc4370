/*
 * An IOException subclass with the same no-argument and message constructors as its parent.
 */
package ceej.net.image;

import java.io.IOException;

public class ImageFormatException extends IOException {
    public ImageFormatException() {
        super();
    }
    public ImageFormatException(String s) {
        super(s);
    }
}
