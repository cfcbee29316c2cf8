package com.sap.smp.client.httpc.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered input stream that keeps its data in a single linear buffer.
 * <p>While the stream is marked, the buffer grows in multiples of the buffer size so that
 * the data since the mark can be read again after <code>reset</code>. Once more than the read
 * limit has been read, the buffer falls back to the configured size.
 */
public class LinearBufferedInputStream extends FilterInputStream {

  /**
   * Holds bytes from the source. While marked, index 0 is the mark position.
   */
  private byte[] buf;

  /**
   * Number of valid bytes in buf.
   */
  private int count;

  /**
   * Index of the next byte to hand out. It always satisfies pos <= count.
   */
  private int pos;

  private final byte singleByteReadBuf[] = new byte[1];

  /**
   * A value of -1 or 0 means the stream is not marked.
   */
  private int readLimit = -1;

  private final int bufferSize;

  public LinearBufferedInputStream(InputStream in, int bufferSize) {
    super(in);
    if (bufferSize <= 0) {
      throw new IllegalArgumentException("Buffer size is not positive: " + bufferSize);
    }
    this.bufferSize = bufferSize;
    buf = new byte[bufferSize];
  }

  @Override
  public int read() throws IOException {
    // The 0xFF mask makes a byte of value 0xFF return 255 rather than -1, which would read as end
    // of stream.
    if (read(singleByteReadBuf) > 0) {
      return singleByteReadBuf[0] & 0xFF;
    }
    return -1;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int value = 0;
    int result = -1;
    // Unmarked path: buffered bytes are served first, then the source is read.
    if (readLimit <= 0) {
      // Refills only when the buffer is drained and the request is smaller than the buffer. Larger
      // requests are read straight into the caller's array.
      if (pos == count && len < bufferSize) {
        if (in == null) {
          return -1;
        }
        // A fill count of 0 is treated like end of stream. Setting in to null makes every later
        // read return -1 without touching the source.
        int fillCount = in.read(buf);
        if (fillCount <= 0) {
          in.close();
          in = null;
          return -1;
        }
        pos = 0;
        count = fillCount;
      }
      int bufferData = count - pos;
      int bufferCopy = Math.min(len, bufferData);
      if (bufferCopy > 0) {
        System.arraycopy(buf, pos, b, off, bufferCopy);
        pos += bufferCopy;
        value += bufferCopy;
        off += bufferCopy;
        len -= bufferCopy;
      }
      // Larger requests bypass the buffer
      if (len > 0 && in != null) {
        int streamCount = in.read(b, off, len);
        if (streamCount > 0) {
          value += streamCount;
        } else {
          in.close();
          in = null;
        }
      }
    } else {
      // Marked path: bytes already in the buffer are served first, including those replayed after
      // reset().
      int bufferCopy = Math.min(len, count - pos);
      if (bufferCopy > 0) {
        System.arraycopy(buf, pos, b, off, bufferCopy);
        pos += bufferCopy;
        value += bufferCopy;
        off += bufferCopy;
        len -= bufferCopy;
        // Read limit exceeded: drop the mark and shrink the buffer back to its normal size
        if (pos > readLimit) {
          byte[] newbuf;
          // Reuses the array when it already has the base size. arraycopy handles the overlapping
          // move.
          if (buf.length == bufferSize) {
            newbuf = buf;
          } else {
            newbuf = new byte[bufferSize];
          }
          count -= pos;
          if (count > 0) {
            System.arraycopy(buf, pos, newbuf, 0, count);
          }
          buf = newbuf;
          pos = 0;
          readLimit = -1;
          if (len > 0) {
            // readLimit is now -1, so this call takes the unmarked path.
            int streamCount = read(b, off, len);
            if (streamCount > 0) {
              value += streamCount;
            }
            len = 0;
          }
        }
      }
      if (len > 0 && in != null) {
        // While marked, everything read from the stream is kept in the buffer
        int totalLen = pos + len;
        if (totalLen > buf.length) {
          int chunksCount = totalLen / bufferSize + (totalLen % bufferSize > 0 ? 1 : 0);
          byte[] newbuf = new byte[chunksCount * bufferSize];
          if (count > 0) {
            System.arraycopy(buf, 0, newbuf, 0, count);
          }
          buf = newbuf;
        }
        // Reads into buf rather than the caller's array, so the bytes can be replayed after
        // reset().
        int streamCount = in.read(buf, pos, len);
        if (streamCount > 0) {
          count += streamCount;
          value += streamCount;
          System.arraycopy(buf, pos, b, off, streamCount);
          pos += streamCount;
          // All buffered bytes have been delivered at this point, since pos == count, so dropping
          // the buffer loses no unread data.
          if (pos > readLimit) {
            buf = new byte[bufferSize];
            count = 0;
            pos = 0;
            readLimit = -1;
          }
        } else {
          in.close();
          in = null;
        }
      }
    }
    // Returns -1 whenever no byte was copied, including for a request of length 0.
    if (value > 0) {
      result = value;
    }
    return result;
  }

  @Override
  public int available() throws IOException {
    return count - pos + (in != null ? in.available() : 0);
  }

  /**
   * Calling close() again does nothing further. After close, reads return only data still in the
   * buffer.
   */
  @Override
  public void close() throws IOException {
    if (in != null) {
      in.close();
    }
    in = null;
  }

  /**
   * The limit must be positive because readLimit <= 0 stands for "not marked". Moving unread data
   * to index 0 lets reset() simply rewind to 0.
   */
  @Override
  public void mark(int readlimit) {
    if (readlimit <= 0) {
      throw new IllegalArgumentException("Read limit should be positive");
    }
    this.readLimit = readlimit;
    pushBackData();
  }

  @Override
  public void reset() throws IOException {
    if (readLimit <= 0) {
      throw new IOException("Stream is not marked");
    }
    // Can be called repeatedly while marked, and each call replays from the mark.
    pos = 0;
  }

  /**
   * Moves the unread data to the start of the buffer.
   */
  private void pushBackData() {
    // Example: count 10, pos 4 leaves the 6 unread bytes at indices 0 to 5.
    if (pos > 0) {
      count -= pos;
      if (count > 0) {
        System.arraycopy(buf, pos, buf, 0, count);
      }
      pos = 0;
    }
  }

  @Override
  public boolean markSupported() {
    return true;
  }
}
