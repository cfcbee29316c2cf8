package com.sap.client.odata.v4.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.RuntimeIOException;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Provide write-only access to a binary file.
 * To open a file for writing:
 * <ol>
 * <li>Create a new DataFileWriter object, e.g. using DataFileWriter.open() (to create a new empty file) or DataFileWriter.append() (to append to an existing file).</li>
 * <li>Write data to the file using writeByte() or writeBinary().</li>
 * <li>Close the file using DataFileWriter.close().</li>
 * </ol>
 */
public class DataFileWriter extends ByteStream
{
  /** Create a new instance. */
  private DataFileWriter()
  {
  }

  /**
   * Open the specified file for appending.
   * <p>If the file does not exist, it is created.</p>
   * @return a DataFileWriter for this file.
   */
  @NonNull
  @NotNull
  public static DataFileWriter append(
    @NonNull @NotNull
    String fileName)
  {
    // The logical name is stored, and the resolved physical name is opened with append=true.
    final DataFileWriter writer = DataFileWriter.newWriter(fileName);

    final String physicalName = FileManager.resolveName(fileName);

    try
    {
      writer.output = new BufferedOutputStream(new FileOutputStream(physicalName, true));
      return writer;
    }
    catch (final IOException e)
    {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void close()
  {
    // Buffered bytes must reach the stream before it is closed, or they are lost.
    try
    {
      this.flush();
    }
    finally
    {
      try
      {
        this.output.close();
      }
      catch (final IOException e)
      {
        throw FileException.withCause(new RuntimeIOException(e));
      }
    }
  }

  /**
   * Flush the contents of the buffer to the file.
   * <p>This is done automatically by close().</p>
   */
  @Override
  public void flush()
  {
    this.flushBuffer();
  }

  /** Write the contents of the buffer to the actual file. */
  private void flushBuffer()
  {
    final ByteBuffer buffer = this.getBuffer();

    final int bufferLength = buffer.getLength();

    // An empty buffer skips both the write and the stream flush.
    if (bufferLength == 0)
    {
      return;
    }

    try
    {
      this.output.write(buffer.internalArray(), 0, bufferLength);

      // The BufferedOutputStream is flushed too, so each flushBuffer pushes the bytes through to
      // the file.
      this.output.flush();

      // The buffer is cleared only after a successful write, so after an IOException it still
      // holds the bytes.
      buffer.clear();
    }
    catch (final IOException e)
    {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }

  /**
   * Get the internal write buffer, allocating it if necessary.
   * The buffer is initially empty.
   * @return the ByteBuffer to write to.
   */
  @NonNull
  @NotNull
  private ByteBuffer getBuffer()
  {
    this.initBuffer();

    return NullableObject.getValue(this._buffer);
  }

  /**
   * Initialise the internal write buffer if this has not already been done.
   */
  private void initBuffer()
  {
    // Lazy allocation. A non-null _buffer marks that writing has started, which is what
    // withBufferSize checks.
    if (this._buffer == null)
    {
      if (this._bufferSize == 0)
        this._bufferSize = 4096;

      this._buffer = new ByteBuffer(this._bufferSize);
    }
  }

  /**
   * Open the specified file for output.
   * <p>If the file already exists, it is deleted and a new empty file is created.</p>
   * @return a DataFileWriter for this file.
   */
  @NonNull
  @NotNull
  public static DataFileWriter open(
    @NonNull @NotNull
    String fileName)
  {
    // The existing file is removed first, so append then creates a new empty file.
    if (FileManager.fileExists(fileName))
    {
      FileManager.deleteFile(fileName);
    }

    return DataFileWriter.append(fileName);
  }

  /**
   * Set the size of the internal write buffer.
   * <p>If this method is not called, the buffer size is 4K.</p>
   * @return this DataFileWriter object.
   */
  @NonNull
  @NotNull
  public DataFileWriter withBufferSize(
    int bufferSize)
  {
    // The size is fixed once the buffer has been allocated by the first write.
    if (this._buffer != null)
    {
      throw FileException.withMessage("The buffer size cannot be changed after writing has started.");
    }

    if (bufferSize < 1)
    {
      throw FileException.withMessage(CharBuffer.join2(CharBuffer.join2("Bad buffer size (", IntFunction.toString(bufferSize)), ")"));
    }

    this._bufferSize = bufferSize;

    return this;
  }

  /** {@inheritDoc} */
  @Override
  public void writeBinary(
    @NonNull @NotNull
    byte[] data)
  {
    final int length = data.length;

    final ByteBuffer buffer = this.getBuffer();

    // The length is tracked locally to avoid a getLength call per byte, and is reset after each
    // flush.
    int bufferLength = buffer.getLength();

    // This is read after getBuffer, which has already replaced a size of 0 with 4096. For example,
    // with size 4, 2 bytes buffered and 5 written: one flush at 4, and 3 bytes stay buffered.
    final int bufferSize = this._bufferSize;

    for (int i = 0; i < length; i++)
    {
      buffer.add(data[i]);

      bufferLength++;

      if (bufferLength == bufferSize)
      {
        this.flushBuffer();
        bufferLength = 0;
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void writeByte(
    byte value)
  {
    this.initBuffer();

    final ByteBuffer buffer = this.getBuffer();

    buffer.add(value);

    // _bufferSize is set by the initBuffer call above. A full buffer is flushed immediately.
    if (buffer.getLength() == this._bufferSize)
    {
      this.flushBuffer();
    }
  }

  /**
   * Create a new file containing the specified content.
   * <p>If the file already exists, it is deleted and a new empty file is created.</p>
   */
  public static void writeFile(
    @NonNull @NotNull
    String fileName,
    @NonNull @NotNull
    byte[] content)
  {
    final DataFileWriter writer = DataFileWriter.open(fileName);

    try
    {
      writer.writeBinary(content);
    }
    finally
    {
      // close() flushes whatever is left in the last, partly filled buffer.
      writer.close();
    }
  }

  /** Create a new DataFileWriter object. */
  @NonNull
  @NotNull
  private static DataFileWriter newWriter(
    @Nullable
    String fileName)
  {
    final DataFileWriter writer = new DataFileWriter();

    writer.setFileName(fileName);

    return writer;
  }

  @Nullable
  private ByteBuffer _buffer;

  private int _bufferSize = 0;

  private OutputStream output;
}
