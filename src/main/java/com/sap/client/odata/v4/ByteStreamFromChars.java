package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.UTF8;

/**
 A ByteStream that reads the characters of a CharStream as UTF-8 bytes.
 */
class ByteStreamFromChars extends ByteStream
{
   /**
    Create a ByteStreamFromChars to read a CharStream as UTF-8 bytes. 
    @param source The character stream to read.
    */
   ByteStreamFromChars(@NonNull final CharStream source)
   {
      this.stream = source;
      // Clears the freshly created buffer and sets offset to 0, so reading starts with a refill
      // from the CharStream.
      this.buffer.clear();
      this.offset = 0;
   }
   
   @Override
   public void close()
   {
      this.stream.close();
      this.buffer = new ByteBuffer();
      this.offset = 0;
   }

   /** 
    Read a block of at most length bytes. 
    A null result means end-of-stream.
    */
   @Override
   public @Nullable byte[] readBinary(int length)
   {
      Assert.isTrue(length > 0,"ByteStream.readBinary: length must be positive!");
      final ByteBuffer buffer = this.buffer;
      // Remaining buffered bytes are served first; the buffer is refilled only when they run out,
      // and null is returned only when the CharStream is exhausted.
      while (true) {
         final int begin = this.offset;
         final int end = buffer.getLength();
         if (begin < end) {
            final byte[] item
               = buffer.getRange(begin,IntMath.min(end,length + begin));
            this.offset = begin + item.length;
            return item; 
         }
         if (this.readMore(length)) continue;
         return null;
      }
   }

   /**
    Read one byte, as a value between 0 and 255, or -1 at end-of-stream.
   */
   @Override
   public int readByte()
   {
      final ByteBuffer buffer = this.buffer;
      while (true) {
         final int begin = this.offset;
         if (begin < buffer.getLength()) {
            // The & 0xFF mask gives 0..255, so -1 only means end-of-stream.
            final int byte_ = buffer.get(begin) & 0xFF;
            this.offset = begin + 1;
            return byte_;
         }
         if (this.readMore(1)) continue;
         return -1;
      }
   }
   
   // Refill the buffer with the next chunk of characters, encoded as UTF-8.
   private boolean readMore(int minLength)
   {
      final ByteBuffer cache = this.buffer;
      // Called only after every buffered byte has been consumed, so clearing loses no data.
      cache.clear();
      this.offset = 0;
      // The chunk size doubles from 64 characters up to 64 * 1024, raised to minLength when that
      // is larger, but the cap still wins. The first readMore(1) reads 128 characters;
      // readMore(20000) reads 20000.
      this.maxLen 
         = IntMath.min(64 * 1024,IntMath.max(minLength,this.maxLen*2));
      String chunk = this.stream.readString(this.maxLen);
      if (chunk == null) return false;
      // maxLen counts characters; UTF-8 can produce more than one byte per character, so the
      // buffer may hold more than maxLen bytes.
      cache.append(UTF8.toBinary(chunk));
      return true;
   }
   
   private @NonNull CharStream stream = CharStream.empty;
   
   // Bytes of the most recently read chunk.
   private @NonNull ByteBuffer buffer 
      = new ByteBuffer();
   // Next position to read bytes from.
   private int offset = 0;
   // Number of characters to read in the next chunk.
   private int maxLen = 64;
}
