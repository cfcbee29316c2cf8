package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.NullableBoolean;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

/**
Use BooleanValue.of, or BooleanValue.ofNullable with null values.

Values are immutable. A DataValue is mutated by replacing it, not by changing it.
*/

public class BooleanValue extends DataValue
{
   // Use BooleanValue.of, not constructors.
   private BooleanValue()
   {
   }
   
   /**
    This function compares two BooleanValue values and returns an integer value indicating
    whether instance1 is less than, equal to, or greater than instance2.
    
    @param instance1 The first BooleanValue value.
    @param instance2 The second BooleanValue value.
    
    @return 
     If instance1 is less than instance2, compare returns -1.
     If instance1 is equal to instance2, compare returns zero.
     If instance1 is greater than instance2, compare return 1.
    */
   public static int compare(
         @NonNull final BooleanValue instance1, 
         @NonNull final BooleanValue instance2)
   {
      // false sorts before true. For example, compare(true,false) = 1 - 0 = 1, and
      // compare(false,true) = 0 - 1 = -1.
      return (instance1.getValue() ? 1 : 0) - (instance2.getValue() ? 1 : 0);
   }

   /**
   Is the first BooleanValue equal to the second BooleanValue?

   @param instance1 The first value to compare, which can be null.
   @param instance2 The second value to compare, which can be null.
   
   @return True if the two values are equal. The value null is equal to null.
  */
   public static boolean equal(
         @Nullable final BooleanValue instance1, 
         @Nullable final BooleanValue instance2)
   {
      // If exactly one side is null the values are unequal; two nulls are equal.
      if (instance1 == null || instance2 == null)
         return (instance1 == null) == (instance2 == null);
      return (instance1.getValue() == instance2.getValue()); 
   }
   
   /**
    Compares two BooleanValue objects for equality of value. To compare with null,
    use the static function equal(BooleanValue,BooleanValue).
    
    @param o The value to compare with the this value.
    
    @return True if o is a BooleanValue and has the same value as this.
   */
   @Override
   public boolean equals(@Nullable Object o)
   {
      // The instanceof test guards unwrap, so null or another type gives false without throwing.
      return (o instanceof BooleanValue) && BooleanValue.unwrap(o) == this.getValue();
   }
   
   /**
    Returns BasicType.BOOLEAN.
   */
   @Override
   public @NonNull DataType getDataType()
   {
      return BasicType.BOOLEAN;
   };
   
   /**
    The type code of a boolean value.
   */
   @Override public int getTypeCode()
   {
      return 3;
   }
   
   /** Return the primitive boolean value. */
   public boolean getValue()
   {
      return value_;
   }
   
   /**
    Get a hash code for this data value.
    
    @return A hash code of this value.
   */
   @Override public int hashCode()
   {
      // The hash comes from the formatted text, so equal booleans hash alike.
      return PearsonHashing.hashString(this.toString());
   }
   
   /**
    Create a BooleanValue object from a primitive boolean value.
    @param value The primitive boolean value.
    @return The BooleanValue object wrapping the value.
    */
   public static @NonNull BooleanValue of(boolean value)
      { return value ? trueValue : falseValue; }

   /**
    Create a nullable BooleanValue object. Returns null if the value is null.
    @param instance The boolean value.
    @return The BooleanValue object wrapping the value, or null.
    */
   public static @Nullable BooleanValue ofNullable(@Nullable final Boolean instance)
   {
      // Returns one of the two shared instances, so no object is allocated.
      return (instance == null) ? (null) 
         : (BooleanValue.of(NullableBoolean.getValue(instance)));
   }
   
  /**
   Get a nullable boolean value. If this is null, return null; 
   otherwise return its Boolean value.
   
   @param data The BooleanValue to convert. 
      If this is null, return null.
   @return The Boolean equivalent, or null if the data was null.
   @throws CastException If the value is not a null or a BooleanValue.
   */
   public static @Nullable Boolean toNullable(@Nullable Object data)
   {
      // Null maps to null; any other non-BooleanValue argument throws CastException from unwrap.
      return (data == null) ? (null)
         : (NullableBoolean.withValue(BooleanValue.unwrap(data)));
   }

   @Override
   public @NonNull String toString() 
      { return SchemaFormat.formatBoolean(getValue()); }

   /**
    Return the primitive value of object, or throw CastException.
    @return The value of instance, as a primitive boolean.
    */
   public static boolean unwrap(@Nullable final Object instance)
   {
      // instanceof is false for null, so a null argument also throws CastException.
      if (!(instance instanceof BooleanValue)) throw CastException.cannotCast(instance,"boolean");
      return ((BooleanValue)instance).getValue();
   }

   /**
    * Called only for the two static instances below, so of never allocates and of(true) ==
    * of(true).
    */
   private @NonNull static BooleanValue _new(boolean value)
   {
      final BooleanValue data = new BooleanValue();
      data.value_ = value;
      return data;
   }
   
   private boolean value_ = false;
   /**
    * Statics initialize in textual order, so a static initializer earlier in this class that
    * called of would get null.
    */
   private static final @NonNull BooleanValue falseValue
      = _new(false);
   private static final @NonNull BooleanValue trueValue
      = _new(true);
   
}
