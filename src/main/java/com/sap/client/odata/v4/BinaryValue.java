package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Base16Binary;
import com.sap.client.odata.v4.core.BinaryFunction;
import com.sap.client.odata.v4.core.BinaryOperator;
import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.NullableBinary;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.UsageException;

/**
 Use BinaryValue.of to create a value, or BinaryValue.ofNullable with  
 null values.

 Values are immutable. A DataValue is mutated by replacing it, not by changing it.
*/
public class BinaryValue extends DataValue
{
   // Use BinaryValue.of, not constructors.
   private BinaryValue()
   {
   }
   
   /**
    An empty binary value (zero bytes).
   */
   public static final @NonNull BinaryValue empty = BinaryValue.of(new byte[0]);
   
  /**
   This function compares two values and returns an integer value indicating
   whether instance1 is less than, equal to, or greater than instance2.
   
   @param instance1 The first value.
   @param instance2 The second value.
   
   @return 
    A negative value if instance1 is less than instance2,
    zero if they are equal, and a positive value if instance1 is greater than instance2.
   */
   public static int compare(
      @NonNull final BinaryValue instance1, 
      @NonNull final BinaryValue instance2)
   {
      // Ordering is whatever BinaryFunction.compareTo defines for the raw byte arrays.
      return BinaryFunction.compareTo(instance1.getValue(),instance2.getValue());
   }
   
  /**
   Is the first BinaryValue equal to the second BinaryValue?

   @param instance1 The first value to compare, which can be null.
   @param instance2 The second value to compare, which can be null.
   
   @return True if the two values are equal. The value null is equal to null.
  */
   public static boolean equal(
         @Nullable final BinaryValue instance1, 
         @Nullable final BinaryValue instance2)
   {
      // If exactly one side is null the values are unequal; two nulls are equal.
      if (instance1 == null || instance2 == null)
         return (instance1 == null) == (instance2 == null);
      return BinaryOperator.equal(instance1.getValue(),instance2.getValue()); 
   }
   
   /**
    Compares two BinaryValue objects for equality of value. To compare with null,
    use the static function equal(BinaryValue,BinaryValue).
    
    @param o The value to compare with the this value.
    
    @return True if o is a BinaryValue and has the same value as this.
   */
   @Override
   public boolean equals(@Nullable Object o)
   {
      // The instanceof test runs first, so unwrap cannot throw here; null or any other type gives
      // false.
      return (o instanceof BinaryValue) 
         ? (BinaryOperator.equal(BinaryValue.unwrap(o),this.getValue()))
         : (false);
   }
   
   /**
    Returns BasicType.BINARY.
   */
   public @NonNull DataType getDataType()
   {
      return BasicType.BINARY;
   }
   
   /**
    The type code of a binary value.
   */
   @Override public int getTypeCode()
   {
      return 2;
   }
   
   /** @return The Binary value of this BinaryValue object.
    */
   public @NonNull byte[] getValue() 
   {
      return value_;
   }
   
   /**
    Get a hash code for this data value.
    
    @return A hash code of this value.
   */
   @Override public int hashCode()
   {
      // The hash is taken from the Base16 text of the bytes, so it follows the content rather than
      // the identity of the array.
      return PearsonHashing.hashString(this.toString());
   }
   
   /**
    * Create a BinaryValue object.
    */
   public static @NonNull BinaryValue of(@NonNull final byte[] value)
   {
      // The parameter is annotated NonNull, but null is still checked at runtime and reported with
      // UsageException instead of being stored.
      if (value == null) throw UsageException.withMessage(
         "Use BinaryValue.ofNullable, not BinaryValue.of, " +
            "with null values.");
      // The array is stored as given by _new, with no copy made here.
      return BinaryValue._new(value);
   }

  /**
   Create a nullable BinaryValue object. If value is null, the result is null.
   @param value The Binary value.
   @return A binary BinaryValue, or null if value is null.
   */
   public @Nullable static BinaryValue ofNullable(@Nullable final byte[] value)
   {
      return (value == null)
         ? (null)
         : (BinaryValue._new(NullableBinary.getValue(value)));
   }

  /**
   Get a nullable Binary value. If this is null, return null; 
   otherwise return its byte array.
   
   @param data The BinaryValue to convert. 
      If this is null, return null.
   @return The Binary equivalent, or null if the data was null.
   @throws CastException If the value is not a null or a BinaryValue.
   */
   public @Nullable static byte[] toNullable(@Nullable Object data)
   {
      // Null maps to null; any other non-BinaryValue argument makes unwrap throw CastException.
      return (data == null) ? (null)
         : (BinaryValue.unwrap(data));
   }

   public @NonNull String toString() 
      { return Base16Binary.format(getValue()); }

   /**
    * This is the only place a value is assigned, because the constructor is private and takes no
    * value.
    */
   private static @NonNull BinaryValue _new(
      @NonNull final byte[] value)
   {
      final BinaryValue data = new BinaryValue();
      data.value_ = value;
      return data;
   }
   
  /**
   Return the primitive value of object, or throw CastException.
   @return The value of instance, as a primitive byte[] Array.
   */
   public static @NonNull byte[] unwrap(@Nullable final Object instance)
   {
      // instanceof is false for null, so a null argument also throws CastException.
      if (!(instance instanceof BinaryValue)) throw CastException.cannotCast(instance,"binary");
      return ((BinaryValue)instance).getValue();
   }
   
   /**
    * The initial empty array is always overwritten by _new for instances made by of or ofNullable.
    */
   private @NonNull byte[] value_ = new byte[0];
}
