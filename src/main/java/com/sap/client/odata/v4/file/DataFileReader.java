package com.sap.client.odata.v4.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.ByteFunction;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.RuntimeIOException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Provide read-only access to a binary file.
 * To open a file for reading:
 * <ol>
 * <li>Create a new DataFileReader object, e.g. using DataFileReader.open.</li>
 * <li>Read data from the file using readByte().</li>
 * </ol>
 */
public class DataFileReader extends ByteStream
{
  /** Create a new instance. */
  private DataFileReader()
  {
  }

  /** {@inheritDoc} */
  @Override
  public void close()
  {
    // The IOException is wrapped twice, RuntimeIOException inside FileException, so callers only
    // see an unchecked exception.
    try
    {
      this.input.close();
    }
    catch (final IOException e)
    {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }

  /**
   * Open the specified file for input.
   * @return a DataFileReader for this file.
   */
  @NonNull
  @NotNull
  public static DataFileReader open(
    @NonNull @NotNull
    String fileName)
  {
    // The reader keeps the logical name, while the stream is opened on the name resolved by
    // FileManager.
    final DataFileReader reader = DataFileReader.newReader(fileName);

    final String physicalName = FileManager.resolveName(fileName);

    try
    {
      reader.input = new BufferedInputStream(new FileInputStream(physicalName));
      return reader;
    }
    catch (final IOException e)
    {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }

  /** {@inheritDoc} */
  @Override
  public int readByte()
  {
    // An exhausted buffer is refilled. When no data is left, -1 is returned on this and every
    // later call.
    while (this._offset >= this._length)
    {
      if (!this.readMore())
      {
        return -1;
      }
    }

    final byte value = this._buffer.get(this._offset);

    this._offset++;

    // The byte is converted to 0..255 so that -1 only ever means end of file. For example, byte -1
    // is returned as 255.
    return ByteFunction.toUnsigned(value);
  }

  /** Read an entire file as a single byte array. */
  @NonNull
  @NotNull
  public static byte[] readFile(
    @NonNull @NotNull
    String fileName)
  {
    final DataFileReader reader = DataFileReader.open(fileName);

    final ByteBuffer content = new ByteBuffer();

    try
    {
      while (true)
      {
        final int b = reader.readByte();

        if (b == -1)
        {
          break;
        }

        content.add((byte)b);
      }
    }
    finally
    {
      reader.close();
    }

    return content.toBinary();
  }

  /**
   * Read more data into the internal buffer.
   * @return true if data was read successfully (and _buffer and _length updated).
   */
  private boolean readMore()
  {
    // A size of 0 means withBufferSize was never called, so the default of 4096 applies.
    if (this._bufferSize == 0)
      this._bufferSize = 4096;

    try
    {
      int length;
      final byte[] data = new byte[this._bufferSize];

      length = this.input.read(data, 0, this._bufferSize);

      // InputStream.read returns -1 at end of stream and otherwise at least one byte, so 0 here
      // means end.
      if (length < 0)
        length = 0;

      if (length == 0)
      {
        // The state is reset so that later reads also see an empty buffer.
        this._buffer = new ByteBuffer(0);
        this._length = 0;
        this._offset = 0;
        return false;
      }

      // Only the first length bytes of data are valid.
      this._buffer = ByteBuffer.withArray(data, length);
      this._length = length;
      this._offset = 0;
      return true;
    }
    catch (final IOException e)
    {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }

  /**
   * Set the size of the internal read buffer.
   * <p>By default, the buffer size is 4K.</p>
   * @return this DataFileReader object.
   */
  @NonNull
  @NotNull
  public DataFileReader withBufferSize(
    int bufferSize)
  {
    if (bufferSize < 1)
    {
      throw FileException.withMessage(CharBuffer.join2(CharBuffer.join2("Bad buffer size (", IntFunction.toString(bufferSize)), ")"));
    }

    // The read position is reset so the next readByte refills using the new size.
    this._length = 0;
    this._offset = 0;
    this._bufferSize = bufferSize;

    return this;
  }

  /** Create a new DataFileReader object. */
  @NonNull
  @NotNull
  private static DataFileReader newReader(
    @Nullable
    String fileName)
  {
    final DataFileReader reader = new DataFileReader();

    reader.setFileName(fileName);

    return reader;
  }

  @NonNull
  @NotNull
  private ByteBuffer _buffer = new ByteBuffer(0);

  private int _bufferSize = 0;

  private int _length = 0;

  private int _offset = 0;

  private InputStream input;
}
