/*
 * Compares two objects for equality, giving OData data values a comparison by their own type and
 * all other objects a comparison by reference. Nulls are handled first, then mismatched data types
 * are screened, then the first operand's type code picks the typed static equal of the matching
 * value class. Codes with no case fall back to comparing string forms. The class has a single
 * shared instance.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Equality;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UsageException;

import org.jetbrains.annotations.NotNull;

/*----------------------------------------------------------------------------------------*/
public class DataEquality extends Equality
  {
  /**
   * The constructor is private, so this is the only instance; callers use it through the Equality
   * base type.
   */
  @NonNull @NotNull
  public static final Equality singleton = new DataEquality();

  /*--------------------------------------------------------------------------------------*/
  private DataEquality() {}

  /*--------------------------------------------------------------------------------------*/
  @Override
  public boolean equal(@Nullable Object a, @Nullable Object b)
    {
    // Two nulls compare equal.
    if (a == null || b == null)
      return (a == null) == (b == null); // false if just one is null
    if (a instanceof DataValue && b instanceof DataValue)
      {
      DataValue aValue = (DataValue) a;
      DataValue bValue = (DataValue) b;
      DataType aType = aValue.getDataType();
      DataType bType = bValue.getDataType();
      // Types are compared by object identity first; only when they differ do the rules below
      // decide whether the comparison can go on.
      if (aType != bType) // not the same exact type object?
        {
        // could still be the same semantic type
        boolean same = false;
        // Two list types count as the same when their item type objects are identical; differing
        // item types fall through to the exception below.
        if (aType.isList() && bType.isList())
          same = aType.getItemType() == bType.getItemType();
        else if (aType.isComplex() && bType.isComplex())
          return false; // different complex types are never equal
        else if (aType.isEntity() && bType.isEntity())
          return false; // nor are different entity types
        // Any other mismatch, such as a list against a scalar or two different scalar types, is
        // treated as misuse and raises UsageException instead of returning false.
        if (!same)
          throw UsageException.withMessage(CharBuffer.join5(
            "DataEquality: cannot apply to types '", aType.getName(), "' and '",
            bType.getName(), "'."));
        }
      // Only the first operand's type code is read; after the checks above, the two types are
      // identical or both are lists sharing one item type. Each listed code casts both operands to
      // the matching value class and calls its static equal.
      switch (aType.getCode())
        {
        case 2:
          return BinaryValue.equal(Any_as_data_BinaryValue.cast(aValue), Any_as_data_BinaryValue.cast(bValue));
        case 3:
          return BooleanValue.equal(
            Any_as_data_BooleanValue.cast(aValue), Any_as_data_BooleanValue.cast(bValue));
        case 21:
          return StreamLink.equal(Any_as_data_StreamLink.cast(aValue), Any_as_data_StreamLink.cast(bValue));
        case 5:
          return ByteValue.equal(Any_as_data_ByteValue.cast(aValue), Any_as_data_ByteValue.cast(bValue));
        case 4:
          return CharValue.equal(Any_as_data_CharValue.cast(aValue), Any_as_data_CharValue.cast(bValue));
        case 51:
          return ComplexValue.equal(Any_as_data_ComplexValue.cast(aValue), Any_as_data_ComplexValue.cast(bValue));
        case 62:
          return ComplexValueList.equal(
          Any_as_data_ComplexValueList.cast(aValue), Any_as_data_ComplexValueList.cast(bValue));
        case 26:
          return DayTimeDuration.equal(
            Any_as_data_DayTimeDuration.cast(aValue), Any_as_data_DayTimeDuration.cast(bValue));
        case 10:
          return DecimalValue.equal(Any_as_data_DecimalValue.cast(aValue), Any_as_data_DecimalValue.cast(bValue));
        case 12:
          return DoubleValue.equal(Any_as_data_DoubleValue.cast(aValue), Any_as_data_DoubleValue.cast(bValue));
        case 61:
          return DataValueList.equal(Any_as_data_DataValueList.cast(aValue), Any_as_data_DataValueList.cast(bValue));
        case 17:
          return EnumValue.equal(Any_as_data_EnumValue.cast(aValue), Any_as_data_EnumValue.cast(bValue));
        case 52:
          return EntityValue.equal(Any_as_data_EntityValue.cast(aValue), Any_as_data_EntityValue.cast(bValue));
        case 63:
          return EntityValueList.equal(Any_as_data_EntityValueList.cast(aValue), Any_as_data_EntityValueList.cast(bValue));
        case 11:
          return FloatValue.equal(Any_as_data_FloatValue.cast(aValue), Any_as_data_FloatValue.cast(bValue));
        case 18:
          return GuidValue.equal(Any_as_data_GuidValue.cast(aValue), Any_as_data_GuidValue.cast(bValue));
        case 25:
          return GlobalDateTime.equal(Any_as_data_GlobalDateTime.cast(aValue), Any_as_data_GlobalDateTime.cast(bValue));
        case 7:
          return IntValue.equal(Any_as_data_IntValue.cast(aValue), Any_as_data_IntValue.cast(bValue));
        case 9:
          return IntegerValue.equal(Any_as_data_IntegerValue.cast(aValue), Any_as_data_IntegerValue.cast(bValue));
        case 22:
          return LocalDate.equal(Any_as_data_LocalDate.cast(aValue), Any_as_data_LocalDate.cast(bValue));
        case 24:
          return LocalDateTime.equal(Any_as_data_LocalDateTime.cast(aValue), Any_as_data_LocalDateTime.cast(bValue));
        case 23:
          return LocalTime.equal(Any_as_data_LocalTime.cast(aValue), Any_as_data_LocalTime.cast(bValue));
        case 8:
          return LongValue.equal(Any_as_data_LongValue.cast(aValue), Any_as_data_LongValue.cast(bValue));
        case 6:
          return ShortValue.equal(Any_as_data_ShortValue.cast(aValue), Any_as_data_ShortValue.cast(bValue));
        case 1:
          return StringValue.equal(Any_as_data_StringValue.cast(aValue), Any_as_data_StringValue.cast(bValue));
        case 13:
          return UnsignedByte.equal(Any_as_data_UnsignedByte.cast(aValue), Any_as_data_UnsignedByte.cast(bValue));
        case 14:
          return UnsignedShort.equal(Any_as_data_UnsignedShort.cast(aValue), Any_as_data_UnsignedShort.cast(bValue));
        case 27:
          return YearMonthDuration.equal(Any_as_data_YearMonthDuration.cast(aValue), Any_as_data_YearMonthDuration.cast(bValue));
        default:
          // Codes without a case compare the values' string forms, so two values that render to
          // the same text count as equal.
          return StringOperator.equal(
            ObjectFunction.toString(aValue), ObjectFunction.toString(bValue));
        }
      }
    // Reached when either side is not a DataValue, so such objects are equal only when they are
    // the same object.
    return a == b; // true if equal objects, or false if unequal objects ergo unequal values
    }
  }
