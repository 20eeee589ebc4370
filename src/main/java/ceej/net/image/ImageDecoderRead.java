/*
 * Runs the parent decoder's readImage on a separate thread, started by the constructor itself.
 */
package ceej.net.image;

class ImageDecoderRead extends Thread {
    private ImageDecoder parent;

    public ImageDecoderRead(ImageDecoder parent) {
        this.parent = parent;
        start();
    }
    public void run() {
        parent.readImage();
    }
}
