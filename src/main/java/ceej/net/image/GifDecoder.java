/*
 * Decodes GIF data into pixel rows for AWT ImageConsumers, reading from an InputStream, a
 * URLConnection or a slice of a byte array. startProduction takes a snapshot of the registered
 * consumers and removes them from the list, opens a stream through getInputStream and runs
 * decodeGif. decodeGif reads the header and color tables, then loops over blocks, keeping frame
 * disposal, transparency and the previous frame's rectangle in local variables from one frame to
 * the next. Each frame's LZW data goes through decodeLZW, which sends finished rows to every
 * consumer through decodeRow. The end of each frame and of the whole image is reported through
 * imageComplete, and the class's own ANIMATED and DISPOSAL_* bits are sent through setHints.
 */
package ceej.net.image;

import ceej.lang.VMSupport;
import ceej.net.file.FileURLConnection;
import ceej.net.res.ResURLConnection;
import ceej.util.NullInputStream;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An ImageProducer that does no work until startProduction; every decode is a full, synchronous
 * pass over the source on the calling thread.
 */
public class GifDecoder implements ImageProducer, CEEJImageDecoder {
   private InputStream stream;
   private byte[] bufferData;
   private URLConnection urlConnection;
   /**
    * Set by each constructor; getInputStream clears it on the first URL read, so later reads
    * reopen the URL instead of reusing the connection's stream.
    */
   private boolean firstConnection;
   private byte data[];  // We sometimes get image data directly as byte data
   /**
    * offset and length mark the slice of data that getInputStream wraps in a new
    * ByteArrayInputStream on each call.
    */
   private int offset;
   private int length;
   /**
    * width and height hold the logical screen size of the GIF decoded last; each decode overwrites
    * them, and decodeRow clips against them.
    */
   private int width;
   private int height;
   /**
    * Hint bits sent through setHints next to the standard ImageConsumer hints; 0x20, 0x40 and 0x80
    * lie above the ImageConsumer bits 1 through 16.
    */
   static final int ANIMATED              = 0x20;
   static final int DISPOSAL_LEAVE        = 0x40;
   static final int DISPOSAL_CLEAR        = 0x80;
   /**
    * Consumers waiting for the next decode; startProduction empties this list under its own lock.
    */
   private Vector consumers;

   /**
    * Block introducer bytes are read as unsigned values 0..255 and compared against these; the
    * last four constants are extension labels read after GIF_EXTENSION_IDENTIFIER.
    */
   static final int GIF_IMAGE_DESCRIPTOR = 0x2c; // ','
   static final int GIF_EXTENSION_IDENTIFIER = 0x21;
   static final int GIF_EOS = 0x3b;
   static final int GIF_PLAIN_TEXT_EXTENSION = 0x01;
   static final int GIF_GRAPHIC_CONTROL_EXTENSION = 0xf9;
   static final int GIF_COMMENT_EXTENSION = 0xfe;
   static final int GIF_APPLICATION_EXTENSION = 0xff;

   /**
    * Values of the 3-bit disposal field in a graphic control extension; 4 to 7 fit the field but
    * match none of these.
    */
   static final int FRAME_DISPOSAL_NONE = 0;
   static final int FRAME_DISPOSAL_LEAVE = 1;
   static final int FRAME_DISPOSAL_CLEAR = 2;
   static final int FRAME_DISPOSAL_RESTORE = 3;

   /**
    * Compared byte by byte with an application extension's identifier to recognise the loop-count
    * sub-block.
    */
   static byte[] Netscape20Sig = {
      (byte)'N', (byte)'E', (byte)'T', (byte)'S', (byte)'C',
      (byte)'A', (byte)'P', (byte)'E', (byte)'2', (byte)'.',
      (byte)'0'
   };

   /**
    * 4096 entries, one per code that a 12-bit LZW code can hold; it sizes the prefix and suffix
    * tables and the pixel stack in decodeLZW.
    */
   private final int kStackSize = (1 << 12);
   /**
    * The initial LZW code size read from a frame must be 1 to 11, so the first code width (size +
    * 1) is at most 12.
    */
   private final int kMaxBits = 12;

   /**
    * Each constructor sets exactly one source; getInputStream checks stream, then data, then
    * urlConnection, in that order.
    */
   public GifDecoder (InputStream input) {
      this.consumers = new Vector();
      this.firstConnection = true;
      this.stream = input;
   }

   public GifDecoder (URLConnection urlConnection) {
      this.consumers = new Vector();
      this.firstConnection = true;
      this.urlConnection = urlConnection;
   }

   public GifDecoder (byte[] data, int offset, int length) {
      this.consumers = new Vector();
      this.firstConnection = true;
      this.data = data;
      this.offset = offset;
      this.length = length;
   }

   /**
    * A raw stream is returned as the same object every time, while a byte slice yields a fresh
    * stream from offset on each call. For a URL connection, the first call uses the connection's
    * own stream and later calls open the URL again. Any exception on the URL path gives a
    * NullInputStream rather than an exception to the caller.
    */
   protected InputStream getInputStream() {
      if (stream != null)
         return stream;
      if (data != null)
         return new ByteArrayInputStream(data, offset, length);
      try {
         // The lock makes reading and clearing firstConnection one step, so two concurrent calls
         // cannot both take the connection's stream.
         synchronized (this) {
            URL url = urlConnection.getURL();
            if (url != null && firstConnection == false)
               return url.openStream();
            firstConnection = false;
            return urlConnection.getInputStream();
         }
      } catch (Exception ex) {
         return new NullInputStream();
      }
   }

   /**
    * Null and already-registered consumers are ignored, so a consumer is never decoded for twice
    * in one pass.
    */
   public void addConsumer (ImageConsumer ic) {
      if (ic != null && !isConsumer(ic)) {
         consumers.addElement(ic);
      }
   }
   public boolean isConsumer (ImageConsumer ic) { return consumers.contains(ic); }
   public void removeConsumer (ImageConsumer ic) { consumers.removeElement(ic); }
   /**
    * No rows are cached, so a resend runs the whole decode again for that consumer.
    */
   public void requestTopDownLeftRightResend (ImageConsumer ic) {
      startProduction(ic);
   }

   /**
    * The consumer is registered, then every pending consumer is copied and removed under the
    * list's lock, and all of them share one decode. A consumer added while a decode is running
    * waits for the next call.
    */
   public void startProduction (ImageConsumer ic) {
      addConsumer(ic);
      ImageConsumer[] consumers;
      synchronized (this.consumers) {
         consumers = new ImageConsumer[this.consumers.size()];
         this.consumers.copyInto(consumers);
         // doing this ensures that we don't decode the same
         // gif more than once for the same consumers.
         for(int i=0;i<consumers.length;i++) {
            this.consumers.removeElement(consumers[i]);
         }
      }
      // Reached when the list was empty, for example when ic was null.
      if (consumers.length == 0)
         return;

      // Each decode opens its own stream; the DataInputStream wrapper provides readFully and
      // readUnsignedByte with EOFException on a short read.
      DataInputStream stream = new DataInputStream(getInputStream());
      // On a failed decode, every consumer first gets IMAGEERROR and then IMAGEABORTED, in that
      // order.
      try {
         decodeGif(stream, consumers);
      } catch (IOException ex) {
         // Tell consumer it blew
         for (int i = 0; i < consumers.length; i++)
            consumers[i].imageComplete(ImageConsumer.IMAGEERROR);
         // abort production
         for (int i = 0; i < consumers.length; i++)
            consumers[i].imageComplete(ImageConsumer.IMAGEABORTED);
      }
      // decodeGif also closes the stream when it finishes normally; this second close covers the
      // error path, and failures to close are ignored.
      try {
         stream.close();
      } catch (IOException ignore) {}
   }

   /**
    * Reads the stream block by block until the trailer byte and sends dimensions, properties,
    * hints, color models, pixels and frame-done events to the given consumers. It throws
    * IOException on a bad signature, an unknown block or extension, a bad LZW code size, or an end
    * of stream outside frame data.
    */
   void decodeGif (DataInputStream stream, ImageConsumer[] consumers)
      throws IOException {
      byte[] globalColorTable = null;

      /* file's header block */
      byte[] sig = new byte[6];
      // Accepts only the six bytes "GIF87a" or "GIF89a"; sig[4] is the only byte with two allowed
      // values.
      stream.readFully(sig);
      if (sig[0] != 'G'
            || sig[1] != 'I'
            || sig[2] != 'F'
            || sig[3] != '8'
            || sig[5] != 'a'
            || (sig[4] != '7' && sig[4] != '9'))
         throw new IOException("Invalid GIF signature");

      // frame counts decoded frames; lastFrameParamsSet becomes true after the first frame and
      // controls the SINGLEFRAMEDONE sent after each later frame.
      int frame = 0;
      boolean lastFrameParamsSet = false;
      // trColor is the transparent index from the latest graphic control extension, or -1; it is
      // reset after each frame, so transparency applies only to the frame right after its
      // extension.
      int trColor = -1;
      // The transparent index built into globalCcm, so a frame with a different index and no local
      // table gets its own copy of the global colors.
      int lastGlobalTrColor = -1;
      int lastFrameDisposal = FRAME_DISPOSAL_NONE;
      // disposal method announced by the latest graphic control extension
      int nextFrameDisposal = lastFrameDisposal;
      int lastFrameLeft = 0;
      int lastFrameTop =  0;
      int lastFrameWidth =  0;
      int lastFrameHeight =  0;
      IndexColorModel lastFrameCcm = null;
      IndexColorModel globalCcm = null;
      IndexColorModel localCcm;
      // Shared scratch buffer for comment and LZW sub-blocks; a sub-block holds at most 255 bytes,
      // so 768 bytes is enough.
      byte buf[] = new byte[3 * 256];

      // The consumers receive this Hashtable once, up front; later code adds frame rectangle,
      // comment, loopCount and frameDelay entries to the same table.
      Hashtable properties = new Hashtable (23);

      /* read logical screen descriptor */
      width = readUnsignedShort(stream);
      // Both screen sizes are little-endian 16-bit values, so width and height are at most 65535.
      height = readUnsignedShort(stream);
      for (int i = 0; i < consumers.length; i++)
         consumers[i].setDimensions(width, height);
      for (int i = 0; i < consumers.length; i++)
         consumers[i].setProperties(properties);
      for (int i = 0; i < consumers.length; i++)
         consumers[i].setHints(ImageConsumer.RANDOMPIXELORDER);

      int flags = stream.readUnsignedByte();
      int bkColorIndex = stream.readUnsignedByte();
      stream.readUnsignedByte(); // pixel aspect ratio (ignore)

      // Bit 7 marks a global color table, and the low 3 bits n give 2^(n+1) colors: n = 0 gives 2
      // and n = 7 gives 256.
      boolean hasGlobalColorTable = (flags & 0x80) != 0;
      int numberOfColors = 1 << ((flags & 0x7) + 1);

      if (VERBOSE) {
         verbose("sig = [" + new String(sig) + "]");
         verbose("logicalWidth=" + width);
         verbose("logicalHeight=" + height);
         verbose("flags               =0x" + Integer.toHexString(flags));
         verbose("hasGlobalColorTable =" + hasGlobalColorTable);
         verbose("numberOfColors      =" + numberOfColors);
         verbose("bkColorIndex        =" + bkColorIndex);
      }

      // Only the raw RGB bytes are kept here; the IndexColorModel is built at the first image
      // descriptor so that a transparent index from an earlier graphic control extension can be
      // included.
      if (hasGlobalColorTable) {
         globalColorTable = new byte[numberOfColors * 3];
         stream.readFully(globalColorTable);
         if (VERBOSE) {
            for (int i = 0, rgbIndex = 0; i < numberOfColors; i++) {
               int R = (globalColorTable[rgbIndex++] & 0xff);
               int G = (globalColorTable[rgbIndex++] & 0xff);
               int B = (globalColorTable[rgbIndex++] & 0xff);
               int rgb = (R << 16) | (G << 8) | (B << 0);
               System.out.println("           global colortabe[" + i + "]=0x" + Integer.toHexString(rgb));
            }
         }
      }

      /* Row buffer for decoded pixels */
      byte[] compressedData = null;

      // Every block ends by reading the next introducer; an end of stream between blocks throws
      // EOFException, which startProduction reports as an error.
      int type = stream.readUnsignedByte();
      while(type != GIF_EOS) {
         if (type == GIF_IMAGE_DESCRIPTOR) {
            // Frame 0 gets its SINGLEFRAMEDONE here, only once a second frame exists; every later
            // frame gets it right after decoding. A single-frame GIF therefore sees only
            // STATICIMAGEDONE.
            if (frame == 1) {
               // If we are about to do frame 2 (frame 1) then tell them we
               // are animated.
               for (int i = 0; i < consumers.length; i++)
                  consumers[i].setHints(ANIMATED | ImageConsumer.RANDOMPIXELORDER);
               for (int i = 0; i < consumers.length; i++)
                  consumers[i].imageComplete(ImageConsumer.SINGLEFRAMEDONE);
            }
            // prepare restore if disposal method is BACKGROUND
            switch(lastFrameDisposal) {
            // The switch applies the previous frame's disposal before this frame is drawn;
            // disposal values 4 to 7 match no case and send no hint.
            case FRAME_DISPOSAL_RESTORE:
               verbose("FRAME_DISPOSAL_RESTORE not implemented yet!!!!");
               break;
            case FRAME_DISPOSAL_CLEAR:
               // Set the hint that this frame does use disposal clear
               for (int i = 0; i < consumers.length; i++)
                  consumers[i].setHints(DISPOSAL_CLEAR);
               /* just restore background area of current frame! */
               int transparentColorIndex = lastFrameCcm.getTransparentPixel();
               if (VERBOSE)
                  verbose("--> Restore background: x=" + lastFrameLeft + ", y=" + lastFrameTop +
                     " w=" + lastFrameWidth + ", h=" + lastFrameHeight +
                     ", bkColor=" + bkColorIndex + ", transparentColorIndex=" + transparentColorIndex);
               /* Use transparent color when it was set, otherwise background color */
               int _bgColorIndex;
               IndexColorModel _globalccm;
               if (transparentColorIndex != -1) {
                  _bgColorIndex = transparentColorIndex;
                  _globalccm = lastFrameCcm;
               } else {
                  _bgColorIndex = bkColorIndex;
                  _globalccm = globalCcm;
               }
               // compressedData serves as the row buffer for both clearing and LZW output; it only
               // grows, so a wider earlier frame leaves it larger.
               if (compressedData == null || compressedData.length < width) {
                  compressedData = new byte[width];
               }
               int l, r, b, t;
               // Clamps the old rectangle to the logical screen; r and b are its clipped width and
               // height. For example, width 100, left 90 and frame width 30 give l = 90 and r =
               // 10, and a left of 120 gives l = 100 and r = 0, so no pixels are cleared.
               l = Math.min(lastFrameLeft, width);
               t = Math.min(lastFrameTop, height);
               r = Math.min(lastFrameWidth, width-l);
               b = Math.min(lastFrameHeight, height-t);
               clearToColor(compressedData, l, t, r, b, _globalccm, _bgColorIndex, consumers);
               // fall through: the leave hint is set as well
            case FRAME_DISPOSAL_NONE:
            case FRAME_DISPOSAL_LEAVE:
               // Set the hint that this frame does use disposal later (leave old image, add frame)
               for (int i = 0; i < consumers.length; i++)
                  consumers[i].setHints(DISPOSAL_LEAVE);
               break;
            }
            // The global model is built once, with the transparent index known at the first frame;
            // lastGlobalTrColor records that index for comparison later.
            if (globalCcm == null && hasGlobalColorTable) {
               if (VERBOSE)
                  verbose("reading global color table");
               globalCcm = readColorModel(numberOfColors, globalColorTable, trColor);
               lastGlobalTrColor = trColor;
               for (int i = 0; i < consumers.length; i++)
                  consumers[i].setColorModel(globalCcm);
            }

            // READ (local) IMAGE DESCRIPTOR
            // ===========================================
            int imageLeft = readUnsignedShort(stream);
            int imageTop = readUnsignedShort(stream);
            int imageWidth = readUnsignedShort(stream);
            int imageHeight = readUnsignedShort(stream);
            // update properties for reporting this frame
            switch(lastFrameDisposal) {
            // Consumers receive the real frame rectangle only when the previous disposal was
            // LEAVE; NONE, CLEAR, RESTORE and values 4 to 7 all report -1 for each field.
            default:
            case FRAME_DISPOSAL_CLEAR:
               // this is only for gifs that don't set local area correct
               properties.put("imageLeft", new Integer(-1));
               properties.put("imageTop", new Integer(-1));
               properties.put("imageWidth", new Integer(-1));
               properties.put("imageHeight", new Integer(-1));
               break;
            case FRAME_DISPOSAL_LEAVE:
               properties.put("imageLeft", new Integer(imageLeft));
               properties.put("imageTop", new Integer(imageTop));
               properties.put("imageWidth", new Integer(imageWidth));
               properties.put("imageHeight", new Integer(imageHeight));
               break;
            }

            // READ IMAGE FLAGS
            flags = stream.readUnsignedByte();
            // Same layout as the screen flags, plus bit 6 for interlaced rows; a local table is
            // read straight from the stream and replaces the global model for this frame only.
            boolean hasLocalColorTable = (flags & 0x80) != 0;
            boolean isInterlaced = (flags & 0x40) != 0;
            int sizeOfLocalColorTable = flags & 0x7;
            int numberOfLocalColors = (1 << (sizeOfLocalColorTable + 1));
            if (VERBOSE) {
               verbose("imageFlags=0x" + Integer.toHexString(flags) + ", left=" + imageLeft + ", top=" + imageTop +
                  ", width=" + imageWidth + ", height=" + imageHeight);
               verbose("hasLocalColorTable=" + hasLocalColorTable + ",isInterlaced=" + isInterlaced);
               if (hasLocalColorTable)
                  verbose("numberOfLocalColors=" + numberOfLocalColors);
            }
            // Without a local table or a new transparent index, the frame is drawn with globalCcm,
            // including whatever transparency that model was built with.
            localCcm = globalCcm;
            if (hasLocalColorTable) {
               if (VERBOSE)
                  verbose("reading local color table");
               localCcm = readColorModel(stream, sizeOfLocalColorTable, trColor);
               for (int i = 0; i < consumers.length; i++)
                  consumers[i].setColorModel(localCcm);
            } else {
               /* test if other transparency color is used? */
               if (trColor != lastGlobalTrColor && trColor != -1) {
                  if (VERBOSE)
                     verbose("NEW transparent index w/ global colortable: " + trColor);
                  // lastGlobalTrColor is left unchanged, so each such frame builds its own model
                  // from the raw global bytes.
                  localCcm = readColorModel(numberOfColors, globalColorTable, trColor);
                  for (int i = 0; i < consumers.length; i++)
                     consumers[i].setColorModel(localCcm);
               }
            }
            // else: read pixels using global color table
            if (compressedData == null || compressedData.length < imageWidth) {
               compressedData = new byte[imageWidth];
            }
            try {
               // The LZW minimum code size byte comes first in the frame data; values outside
               // 1..11 end the decode with an IOException.
               int initCodeSize = stream.readUnsignedByte();
               if (initCodeSize < 1 || initCodeSize >= kMaxBits)
                  throw new IOException("GIF decode error: invalid LZW code size " + initCodeSize);
               decodeLZW(initCodeSize,
                  imageLeft, imageTop, imageWidth, imageHeight, isInterlaced,
                  compressedData, localCcm, stream, buf, consumers);
            } catch (EOFException eof) {
               // A stream that ends inside frame data leaves the block loop; the rows already sent
               // are kept, and the consumers still get STATICIMAGEDONE below.
               if (VERBOSE)
                  verbose("Poorly formed GIF file!");
               break;
            }
            if (VERBOSE)
               verbose("GIF_IMAGE_DESCRIPTOR - frame: " + frame);

            // lastFrameParamsSet is still false after frame 0, so this sends SINGLEFRAMEDONE only
            // for frames 1 and later.
            if (lastFrameParamsSet)
               for (int i = 0; i < consumers.length; i++)
                  consumers[i].imageComplete(ImageConsumer.SINGLEFRAMEDONE);
            trColor = -1; // next frame won't have transparency by default
            // A frame's disposal takes effect when the next descriptor arrives. nextFrameDisposal
            // is not reset here, so a frame without its own graphic control extension reuses the
            // previous frame's disposal.
            lastFrameDisposal = nextFrameDisposal;
            lastFrameLeft = imageLeft;
            lastFrameTop = imageTop;
            lastFrameWidth = imageWidth;
            lastFrameHeight = imageHeight;
            lastFrameCcm = localCcm;
            lastFrameParamsSet = true;
            frame++;
            if (VERBOSE)
               verbose("--------------------------------------------------------------------------");
         } else if (type == GIF_EXTENSION_IDENTIFIER) {
            /* Start of an extension block */
            if (VERBOSE)
               verbose("GIF_EXTENSION: type=" + (type = stream.readUnsignedByte()));
            else
               type = stream.readUnsignedByte();
            // The comment's sub-blocks are joined by casting each byte to a char; only the first
            // comment in the file is stored in properties.
            if (type == GIF_COMMENT_EXTENSION) {
               int length;
               if (VERBOSE)
                  verbose("GIF_COMMENT_EXTENSION, length=" + (length = stream.readUnsignedByte()));
               else
                  length = stream.readUnsignedByte();
               StringBuffer comment = new StringBuffer();
               try {
                  while (length != 0) {
                     // buf holds 768 bytes, and a sub-block length read from one unsigned byte is
                     // at most 255.
                     stream.readFully(buf,0,length);
                     for(int i=0;i<length;i++)
                        comment.append((char)buf[i]);
                     length = stream.readUnsignedByte();
                  }
               } catch (IOException ignore) {
                  // The break leaves the block loop, so a broken comment ends decoding and the
                  // consumers get STATICIMAGEDONE.
                  if (VERBOSE)
                     verbose("Ignore malformed GIF Comment: " + comment.toString());
                  // stop decoding and finish with what we have
                  break;
               }
               if (VERBOSE)
                  verbose("Comment: " + comment.toString());
               if (properties == null)
                  properties = new Hashtable ();
               if (properties.get("comment") == null)
                  properties.put("comment", comment.toString());
            } else if (type == GIF_APPLICATION_EXTENSION) {
               if (VERBOSE)
                  verbose("GIF_APPLICATION_EXTENSION");
               // The identifier's length comes from its own size byte, so identifiers of any
               // length are read and then compared for an exact match.
               int size = stream.readUnsignedByte();
               byte[] identifier = new byte[size];
               stream.readFully(identifier);
               // check for LOOP EXTENSION
               int length = stream.readUnsignedByte();
               while (length != 0) {
                  byte[] applicationData = new byte[length];
                  stream.readFully(applicationData);
                  // Every sub-block is read so the stream stays in step, but only a 3-byte
                  // sub-block after the matching identifier is parsed. Bytes {1, 5, 0} give loops
                  // = 5 + (0 << 8) = 5.
                  if (byteArrayComp(identifier,Netscape20Sig)) {
                     // loops extension
                     if (applicationData.length == 0x03) {
                       // loop count is stored little-endian
                       int loops =
                          ((0xff&applicationData[2]) << 8)
                          + ((0xff&applicationData[1]) << 0);
                       properties.put("loopCount", new Integer(loops));
                       if (VERBOSE)
                          verbose("loopCount: " + loops);
                     }
                  }
                  length = stream.readUnsignedByte();
               }
            } else if (type == GIF_GRAPHIC_CONTROL_EXTENSION) {
               if (VERBOSE)
                  verbose("GIF_GRAPHIC_CONTROL_EXTENSION");
               stream.readUnsignedByte(); // block size (ignore)
               int graphicFlags = stream.readUnsignedByte();
               /* In 1/100 of second */
               int delayTime = (readUnsignedShort(stream) * 10);
               /* Only useful when graphicFlags & 0x01 */
               trColor = stream.readUnsignedByte();

               // Bit 0 marks transparency, and bits 2 to 4 hold the disposal; flags 0x09 give
               // transparency and (9 >> 2) & 7 = 2, which is FRAME_DISPOSAL_CLEAR.
               boolean hasTransparency = (graphicFlags & 0x1) == 1;
               // The delay is in hundredths of a second and is stored in milliseconds: 10 becomes
               // 100.
               nextFrameDisposal = (graphicFlags >> 2) & 7;
               if (VERBOSE) {
                  verbose("EXT: graphicFlags            : " + Integer.toHexString(graphicFlags));
                  verbose("EXT: -> hasTransparency      : " + hasTransparency);
                  verbose("EXT: -> transparentColorIndex: " + trColor);
                  verbose("EXT: -> delayMillis          : " + delayTime);
                  String disposalName;
                  switch(nextFrameDisposal) {
                  case FRAME_DISPOSAL_NONE: disposalName = "FRAME_DISPOSAL_NONE"; break;
                  case FRAME_DISPOSAL_LEAVE: disposalName = "FRAME_DISPOSAL_LEAVE"; break;
                  case FRAME_DISPOSAL_CLEAR: disposalName = "FRAME_DISPOSAL_CLEAR"; break;
                  case FRAME_DISPOSAL_RESTORE: disposalName = "FRAME_DISPOSAL_RESTORE_PREVIOUS"; break;
                  default: disposalName = "UNKNOWN"; break;
                  }
                  verbose("EXT: -> nextDisposalMethod       : " + nextFrameDisposal + "(" + disposalName + ")");
               }
               // read terminating 0 byte (ignored now)
               stream.readUnsignedByte();
               if (hasTransparency == false)
                  trColor = -1;
               // Stored as a Long and overwritten by each graphic control extension, so the table
               // holds the latest frame's delay.
               properties.put("frameDelay", new Long(delayTime));
            } else if (type == GIF_PLAIN_TEXT_EXTENSION) {
               if (VERBOSE)
                  verbose("GIF_PLAIN_TEXT_EXTENSION");
               // The first length byte covers the text header, and the following sub-blocks run up
               // to a zero length; all of it is skipped without being drawn.
               stream.skip(stream.readUnsignedByte()); // skip header block
               int length = stream.readUnsignedByte();
               while (length != 0) {
                  stream.skip(length);
                  length = stream.readUnsignedByte();
               }
            } else {
                throw new IOException("GIF decode error: unknown extType " + type);
            }
         } else if (type != 0x00) {
            // A stray 0x00 byte (seen after a graphic control extension
            // from some encoders) is skipped below; anything else is an error.
            throw new IOException("GIF decode error: unknown blockType: " + type);
         } else {
            // A lone 0x00 byte between blocks is skipped, and the loop goes on with the next byte.
            if (VERBOSE)
               verbose("SKIP ILLEGAL BLOCKTYPE 0 byte (Animagic encoder bug!)");
         }
         // read next byte
         type = stream.readUnsignedByte();
      }
      // Reached on the trailer byte or after a broken frame or comment; the consumers get
      // STATICIMAGEDONE only after all frames.
      stream.close();
      // tell all image consumers we are done
      for (int i = 0; i < consumers.length; i++)
         consumers[i].imageComplete(ImageConsumer.STATICIMAGEDONE);
   }

   /**
    * Arrays of different length never match; otherwise every byte must be equal.
    */
   final boolean byteArrayComp(byte[] a1, byte[] a2) {
      if (a1.length != a2.length)
         return false;
      for (int i=0;i<a1.length;i++) {
         if (a1[i] != a2[i])
            return false;
      }
      return true;
   }

   /**
    * Fills the first w entries of buf with the index, then sends h one-pixel-high rows starting at
    * y to each consumer; buf must hold at least w bytes.
    */
   final void clearToColor(byte[] buf, int x, int y, int w, int h, IndexColorModel cm, int indexColor, ImageConsumer[] consumers) {
      for (int i=0;i<w;i++)
         buf[i] = (byte)indexColor;
      for (int i=0;i<consumers.length;i++) {
         ImageConsumer ic = consumers[i];
         for (int yy=y;yy<y+h;yy++)
            ic.setPixels(x, yy, w, 1, cm, buf, 0, w);
      }
   }
   /**
    * GIF stores 16-bit values low byte first: bytes 0x34 then 0x12 give 0x1234.
    */
   static final int readUnsignedShort(DataInputStream stream)
      throws IOException {
      int _byte=0;
      _byte = stream.readUnsignedByte();
      return _byte | (stream.readUnsignedByte()<<8);
   }
   /**
    * Reads the length byte into buffer[0], then overwrites the buffer from index 0 with that many
    * data bytes. A return of 0 is the block terminator, and the buffer must hold at least 255
    * bytes.
    */
   static int readBlock(DataInputStream stream, byte[] buffer)
   throws IOException {
      int length = 0;
      stream.readFully(buffer,0,1);
      length = (buffer[0]&0xff);
      if (length != 0)
         stream.readFully(buffer,0,length);
      return length;
   }
   /**
    * Clips a row to the logical screen: x 90, w 20 and width 100 give w = 10. Rows at or below the
    * height, and rows starting past the right edge, are dropped.
    */
   final void decodeRow(int x, int y, int w, byte[] buffer, IndexColorModel cm,ImageConsumer[] consumers) {
      if (x+w > width) {
         if (VERBOSE)
            verbose("clip illegal width: "  + w + ", x=" + x + ", image width=" + width);
         w = width - x;
         if (w < 0)
            return;
      }
      if (y+1 > height) {
         return;
      }
      for (int i=0;i<consumers.length;i++)
         consumers[i].setPixels(x, y, w, 1, cm, buffer, 0, w);
   }

// Reads [size] RGB values from stream (bytes)
   static IndexColorModel readColorModel(DataInputStream stream, int sizeOfColorTable, int transparencyIndex)
   throws IOException {
      // sizeOfColorTable is the 3-bit field, so 3 * 2^(n+1) bytes are read: 6 for n = 0 and 768
      // for n = 7.
      int numberOfColors = 1 << (sizeOfColorTable + 1);
      byte[] colorTable  = new byte[numberOfColors * 3];
      stream.readFully(colorTable);

      if (VERBOSE) {
         verbose("transparencyIndex=" + transparencyIndex + ",colors=" + (colorTable.length/3));
         for (int i = 0, rgbIndex = 0; i < numberOfColors; i++) {
            int R = (colorTable[rgbIndex++] & 0xff);
            int G = (colorTable[rgbIndex++] & 0xff);
            int B = (colorTable[rgbIndex++] & 0xff);
            int rgb = (R << 16) | (G << 8) | (B << 0);
            System.out.println("           local colortabe[" + i + "]=0x" + Integer.toHexString(rgb));
         }
      }
      return readColorModel(numberOfColors, colorTable, transparencyIndex);
   }

   /**
    * Builds an 8-bit IndexColorModel with no alpha values and, when the index is not -1, that
    * index as the transparent pixel; 2 to 256 colors fit in 8 bits.
    */
   static IndexColorModel readColorModel(int numberOfColors, byte[] colorTable, int transparencyIndex) {

      if (VERBOSE)
         verbose("transparencyIndex=" + transparencyIndex + ",colors=" + (colorTable.length/3));

      IndexColorModel cm;
      if (transparencyIndex != -1) {
         cm = new IndexColorModel(8, numberOfColors, colorTable, 0, false , transparencyIndex);
      } else {
         cm = new IndexColorModel(8, numberOfColors, colorTable, 0, false);
      }
      return cm;
   }

   /**
    * Decodes the LZW sub-blocks of one frame natively and delivers the
    * resulting rows to the consumers.
    */
     void decodeLZW(int initCodeSize, int x, int y, int w, int h,
                           boolean isInterlaced,
                           byte[] rowBuffer,
                           IndexColorModel cm,
                           DataInputStream input,
                           byte[] lzwBlocks,
                           ImageConsumer[] consumers)
     throws IOException {
      // Java in place of the VM's decoder: codes from the sub-blocks, rows to decodeRow.
      short[] prefix = new short[kStackSize];
      // A code's string is the string of prefix[code] followed by suffix[code]. Codes below clear
      // are single pixels whose suffix is the code itself, and stack holds one expanded string in
      // reverse order.
      byte[] suffix = new byte[kStackSize];
      byte[] stack = new byte[kStackSize + 1];
      // With initCodeSize 2: clear = 4, end = 5, the first free code is 6, and codes start 3 bits
      // wide.
      int clear = 1 << initCodeSize, end = clear + 1;
      int codeSize = initCodeSize + 1, next = clear + 2, old = -1, first = 0;
      // datum collects bits from the low end, and bits counts them. blockPos and blockLen track
      // the current sub-block in lzwBlocks, px is the column, row counts finished rows, and line
      // is the row offset within the frame for the current interlace pass.
      int bits = 0, datum = 0, blockLen = 0, blockPos = 0, px = 0, row = 0, line = 0, pass = 0, sp = 0;
      // The four interlace passes cover rows 0, 8, 16, ...; then 4, 12, ...; then 2, 6, ...; then
      // 1, 3, 5, ...
      int[] start = {0, 4, 2, 1}, step = {8, 8, 4, 2};
      boolean done = false;
      for (int i = 0; i < clear; i++)
         suffix[i] = (byte)i;
      // Each pass of the loop sends out one pixel; a new code is decoded only once the stack is
      // empty. The stream is left at the end of the frame's sub-blocks after the loop.
      while (row < h) {
         if (sp == 0) {
            // Whole bytes are added above the pending bits until a code fits; a zero-length
            // sub-block ends the data and sets done.
            while (!done && bits < codeSize) {
               if (blockPos == blockLen) {
                  blockLen = readBlock(input, lzwBlocks);
                  blockPos = 0;
                  if (blockLen == 0) {
                     done = true;
                     break;
                  }
               }
               datum |= (lzwBlocks[blockPos++] & 0xff) << bits;
               bits += 8;
            }
            // Data that runs out mid-code ends the frame early, and the remaining rows are never
            // sent.
            if (bits < codeSize)
               break;
            // Takes the low codeSize bits: codeSize 3 and datum 0b1101 give code 5 and leave datum
            // = 1.
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;
            // A clear code resets the width and the next free code; the old entries are not
            // erased, since they are overwritten as new codes are added.
            if (code == clear) {
               codeSize = initCodeSize + 1;
               next = clear + 2;
               old = -1;
               continue;
            }
            if (code == end)
               break;
            // The first code after a clear is output as is and adds no table entry.
            if (old == -1) {
               stack[sp++] = suffix[code];
               old = first = code;
               continue;
            }
            int in = code;
            // A code not yet in the table stands for old's string followed by that string's first
            // pixel: the pixel is pushed first, and old is expanded after it.
            if (code >= next) {
               stack[sp++] = (byte)first;
               code = old;
            }
            // Walks the prefix chain from the last pixel back, pushing each suffix until it
            // reaches a single-pixel code.
            while (code >= clear) {
               stack[sp++] = suffix[code];
               code = prefix[code];
            }
            // The first pixel of the string is pushed last, so it is popped first, and it becomes
            // the suffix of the new table entry.
            first = suffix[code] & 0xff;
            stack[sp++] = (byte)first;
            // Adds old plus first as a new code. Once 4096 codes exist the table stops growing,
            // and the width stays at 12 bits.
            if (next < kStackSize) {
               prefix[next] = (short)old;
               suffix[next++] = (byte)first;
               // The width grows when next reaches a power of two: with codeSize 3, next becoming
               // 8 raises it to 4. At next = 4096 the bound check stops it from going past 12.
               if ((next & ((1 << codeSize) - 1)) == 0 && next < kStackSize)
                  codeSize++;
            }
            // old must be the code as read, not the value replaced for the not-yet-in-table case.
            old = in;
         }
         // Stack entries come out in reverse push order, which is the string's pixel order.
         rowBuffer[px++] = stack[--sp];
         if (px == w) {
            decodeRow(x, y + line, w, rowBuffer, cm, consumers);
            px = 0;
            row++;
            // For interlaced frames, line jumps by the current pass's step; otherwise rows come
            // top to bottom.
            line += isInterlaced ? step[pass] : 1;
            while (isInterlaced && line >= h && pass < 3)
               line = start[++pass];
         }
      }
      // Skip what is left of the frame's sub-blocks.
      while (!done && readBlock(input, lzwBlocks) != 0)
         ;
   }

   /**
    * Names the source in use, checked in the same order as getInputStream.
    */
   public String toString() {
      return getClass().getName() + "[source=" +
         (stream != null ? stream.toString() :
            (data != null ? data.toString() : urlConnection.toString())) +
         "]";
   }
   /**
    * True for byte-array sources and for file or resource connections, false for raw streams and
    * any other connection type.
    */
   public boolean canFastLoadImage() {
      if (stream != null)
         return false;
      if (data != null)
         return true;
      if (urlConnection instanceof FileURLConnection) {
         return true;
      } else if (urlConnection instanceof ResURLConnection) {
         return true;
      }
      return false;
   }
////////////////////////////////////////////////////////////////////////////////
   private static final boolean VERBOSE = VMSupport.getSystemPropertyBool("ceej.net.image.gifdecoder.verbose");
   /**
    * Prints with a fixed prefix; VERBOSE is read once, at class load, so verbose output cannot be
    * switched on or off later.
    */
   private static void verbose(String msg) {
      if (VERBOSE)
         System.out.println("GIFDECODER: " + msg);
   }

}
