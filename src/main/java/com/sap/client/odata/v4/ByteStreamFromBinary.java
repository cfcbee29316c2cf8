package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.ByteFunction;
import com.sap.client.odata.v4.core.Ignore;

/**
 A ByteStream that reads from a byte[].
 
 This class does not create an internal copy of the value. 
  */
class ByteStreamFromBinary extends ByteStream
{
   /**
    Create a ByteStreamFromBinary that reads from a byte[].
    
    This is a helper used by ByteStream.fromBinary(value,start,end).

    @param values The array to read.
    @param start The index of the first item to read.
    @param end One greater than the last element that could be read.
    */
   public ByteStreamFromBinary(
      final @NonNull byte[] values, 
      final int start, final int end)
   {
      // The array is held by reference, so changes made to it while reading are visible to
      // readers.
      _binary = values;
      _offset = start;
      // _length holds an end index, not a count; fromBinary ensures start <= end <= values.length.
      _length = end;
   }

   /**
    Read one byte from the array.
   */
   @Override
   public int readByte()
   {
      final int offset = this._offset;
      if (offset < this._length) { 
         byte value = this._binary[offset];
         this._offset = offset + 1;
         // toUnsigned maps a byte of 0xFF to 255, which keeps -1 free to mean end-of-stream.
         return ByteFunction.toUnsigned(value);
      }
      else {
         return -1;
      }
   }
   
   /**
    Back up one position so that the most recently read byte can be read again.
    */
   public void undoRead(byte item)
   {
      Ignore.valueOf_byte(item);
      int offset = this._offset;
      // Backs up one position whatever item is passed, but never below 0.
      this._offset = offset = (offset == 0) ? (0) : (offset - 1);
   }

   /**
    Return true. The ByteStream implements the undoRead function.
    */
   @Override
   public boolean getCanUndo()
   {
      return true;
   }
   
   private @NonNull byte[] _binary = new byte[0];
   private int _offset = 0;
   private int _length = 0;
}
