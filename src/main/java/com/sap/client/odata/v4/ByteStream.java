package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.file.DataFileReader;
import com.sap.client.odata.v4.file.DataFileWriter;

import java.io.InputStream;

/** 
 A stream whose elements are bytes.
*/
public abstract class ByteStream extends StreamBase
{
	/** 
	 A data stream that always returns end-of-stream.
	 */
	public static final @NonNull ByteStream empty = new EmptyByteStream();

   /**
    Create a ByteStream that reads from an InputStream (Java).
    @param source The InputStream (Java) whose data is read through the ByteStream.
    @return A ByteStream to read source.
    */
   public static @NonNull ByteStream fromInput(@NonNull final InputStream source)
      { return new ByteStreamFromInput(source); }

   /**
    Create a Java InputStream that reads from a ByteStream.
   
    @return A Java InputStream class that reads source.
    */
   public static @NonNull InputStream toInput(@NonNull final ByteStream source)
      { return new InputFromByteStream(source); }
   
   /**
    Create a CharStream that reads the bytes of this ByteStream as characters.
    
    @return A CharStream to read this ByteStream.
    */
   public @NonNull CharStream asText()
      { return new CharStreamFromBytes(ByteStream.this); }

   /**
    Copy from source (this) to the target and close the target.
    
    @param target The target ByteStream, which receives the bytes read from this source.
    */
   public void copyTo(final @NonNull ByteStream target)
      { copyTo(target,true); }
   
   /**
    Copy from source (this) to the target. The source is read to end-of-stream and closed.
    The entity tag and media type of the source are copied to the target.
    
    @param target The writable data stream that receives the data.
    @param closeTarget If false, do not close the target.
    */
   public void copyTo(final @NonNull ByteStream target, final boolean closeTarget)
   {
      // Reads until readBinary returns null. readBinary never returns an empty array, so every
      // chunk written holds at least one byte.
      try {
         for (byte[] chunk = this.readBinary(CHUNK_SIZE); chunk != null;) {
            target.writeBinary(chunk);
            chunk = this.readBinary(CHUNK_SIZE);
         }
      } finally {
         // The source is always closed; the target is closed only when closeTarget is true.
         try {
            this.close();
         } finally {
            if (closeTarget)
               target.close();
         }
      }
      target.setEntityTag(this.getEntityTag());
      target.setMediaType(this.getMediaType());
   }

   /**
    Copy this stream to a file, and close both.
     
    @param path The name of the output file.
     */
   public void copyToFile(
      final @NonNull String path)
   {
      // The one-argument copyTo closes the file writer after copying.
      this.copyTo(ByteStream.fileWriter(path));
   }
   
   /** 
    * Create a write-only ByteStream that writes to a file.
    */
   public static @NonNull ByteStream fileWriter(@NonNull final String name)
   {
      return DataFileWriter.open(name);
   }
   
   /**
    Create a ByteStream that reads from a byte array.
    @param value The bytes to read.
    @return A ByteStream wrapper around value.
    */
   public static @NonNull ByteStream fromBinary(final @NonNull byte[] value)
      { return fromBinary(value,0,Integer.MAX_VALUE); }
   
   public static @NonNull ByteStream fromBinary(final @NonNull byte[] value, int start)
      { return fromBinary(value,start,Integer.MAX_VALUE); }
   
   public static @NonNull ByteStream fromBinary(final @NonNull byte[] value, int start, int end)
   {
      // Clamps start to [0, value.length] and keeps end at or after start. For length 10: start 3
      // and end 7 stay 3..7; start 12 and end 5 both become 10, an empty range; start -2 becomes
      // 0.
      start = IntMath.max(0,IntMath.min(start,value.length));
      end = IntMath.max(0,IntMath.min(end,value.length) - start) + start;
      return new ByteStreamFromBinary(value,start,end);
   }
   
   /**
    Create a ByteStream that reads from a file.
     
    @param name The name of the input file.
    */
   public static @NonNull ByteStream fromFile(
      final @NonNull String name)
   {
      return DataFileReader.open(name);
   }

   /**
    Return source if it is a ByteStream; otherwise treat it as a CharStream and
    return a ByteStream that reads its characters as bytes.
    @param source A ByteStream or CharStream.
    @return A ByteStream to read source.
     */
   public static @NonNull ByteStream fromStream(final @NonNull StreamBase source) 
   {
      // A ByteStream is returned as is, not wrapped.
      if (source instanceof ByteStream)
         return (ByteStream)source;
      // Anything that is not a ByteStream is cast to CharStream and then encoded.
      return ByteStream.fromText(Any_as_data_CharStream.cast(source));
   }

   /**
    Create a ByteStream that reads a CharStream as UTF-8 bytes.
    
    @param source A CharStream.
    @return A ByteStream to read source.
    */
   public static @NonNull ByteStream fromText(final @NonNull CharStream source)
   {
      return new ByteStreamFromChars(source);
   }

   /**
    For ByteStream this data type is BasicType.BYTE_STREAM.
   */
   @Override 
   public @NonNull DataType getDataType()
   {
      return BasicType.BYTE_STREAM;
   }

   /** Read the entire stream, close the stream, and return the stream as a single byte array. */
   public @NonNull byte[] readAndClose()
   {
      // copyTo closes both this stream and the buffer writer before the bytes are taken.
      final ByteBuffer buffer = new ByteBuffer();
      this.copyTo(ByteStream.toBuffer(buffer));
      return buffer.toBinary();
   }

   /** Read a block of bytes. A null result means end-of-stream. */
   public @Nullable byte[] readBinary()
      { return readBinary(CHUNK_SIZE); }
   
   /** Read an array of at most count bytes. At least one byte is in the array. 
    Returns null if there are no more bytes to read. */
   public @Nullable byte[] readBinary(final int count)
   {
      // A count of zero or less would read nothing and return null, which callers would take as
      // end-of-stream.
      Assert.isTrue(count > 0, "ByteStream.readBinary: length must be positive!");
      final ByteBuffer cache = new ByteBuffer();
      // The default reads one byte at a time through readByte; subclasses may override it with
      // faster block reads.
      for (int i = 0; i < count; ++i) {
         final int byte_ = readByte();
         if (byte_ == -1)  break;
         cache.add((byte)byte_);
      }
      // An empty result becomes null, so null is the only end-of-stream signal.
      return (cache.getLength() == 0) ? (null) : (cache.toBinary());
   }
   
   /** Read an integer between 0 and 255, or return -1 at end-of-stream. 
    Throws DataStreamException if the stream is write-only.
    */
   public int readByte()
   {
      // Base behaviour for write-only streams; readable subclasses override this method.
      throw DataStreamException.withMessage("Stream is write-only.");
   }
   
   /**
    Create a ByteStream that writes to a ByteBuffer.
    
    @return A writable byte stream for buffer.
    */
   public static @NonNull ByteStream toBuffer(@NonNull ByteBuffer buffer)
      { return new ByteStreamToBuffer(buffer); }

   
   /**
    Undo the most recently read byte in this ByteStream.

    If the ByteStream does not support undo, an exception is thrown.
   */
   public void undoRead(byte item)
      { Ignore.valueOf_byte(item); throw DataStreamException.withMessage("Undo is not supported."); }

   /** If the ByteStream implements undoRead, then return `this`. Otherwise, 
    create a ByteStream that implements undoRead. */
   public @NonNull ByteStream withUndo()
   {
      // Returns this stream itself when it already supports undo, so it is not wrapped twice.
      if (this.getCanUndo()) return ByteStream.this;
      return new ByteStreamWithUndo(ByteStream.this);
   }

   /**
    Write each byte of value to this stream.

    @param value The bytes to write.
   */
   public void writeBinary(final @NonNull byte[] value)
   {
      // Each byte goes through writeByte, so read-only streams throw on the first byte.
      for (byte item: value)
         this.writeByte(item);
   }
   
   /** 
    Write a byte to the ByteStream. Throws DataStreamException if the stream is read-only.
    */
   public void writeByte(byte item)
      { Ignore.valueOf_byte(item); throw DataStreamException.withMessage("Stream is read-only."); }
   
   /**
    Return true if the stream can undo its most recent read, that is, it implements the undoRead 
    function.
    */
   public boolean getCanUndo()
      { return false; }
   
   @Override
   public @NonNull String toString()
      { return "{\"@type\":\"ByteStream\"}"; }

   /**
    * Upper bound on the bytes per readBinary call, both for the default readBinary() and for
    * copyTo.
    */
   private static final int CHUNK_SIZE = 20000;
    }
