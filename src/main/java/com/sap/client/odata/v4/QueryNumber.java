package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.DecimalFunction;
import com.sap.client.odata.v4.core.DecimalOperator;
import com.sap.client.odata.v4.core.IntegerFunction;
import com.sap.client.odata.v4.core.IntegerOperator;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Number query methods.
 *
 * Data type codes: 5 byte, 6 short, 7 int, 8 long, 9 integer, 10 decimal, 11 float, 12 double,
 * 13 unsigned byte, 14 unsigned short.
 */
abstract class QueryNumber {

    /**
     * Returns the {@code byte} value of the specified data value.
     *
     * @param value data value
     * @return corresponding {@code byte}
     * @throws DataQueryException if {@code value} is null or cannot be cast to {@code byte}
     */
    public static byte getByte(@Nullable DataValue value) {
        // Every accessor checks for null first, so a missing value fails with a DataQueryException
        // rather than a NullPointerException from getDataType().
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return ByteValue.unwrap(number);
            // Narrowing casts keep only the low 8 bits and never fail. For example, a short or int
            // of 300 becomes 44, and an unsigned byte of 200 becomes -56.
            case 6:
                return (byte) ShortValue.unwrap(number);
            case 7:
                return (byte) IntValue.unwrap(number);
            case 8:
                return (byte) LongValue.unwrap(number);
            case 9:
                return IntegerFunction.toByte(IntegerValue.unwrap(number));
            case 10:
                return DecimalFunction.toByte(DecimalValue.unwrap(number));
            // Float and double narrow through int first. Fractions truncate toward zero and NaN
            // gives 0, so 300.7 becomes 300 and then 44.
            case 11:
                return (byte) FloatValue.unwrap(number);
            case 12:
                return (byte) DoubleValue.unwrap(number);
            case 13:
                return (byte) UnsignedByte.unwrap(number);
            case 14:
                return (byte) UnsignedShort.unwrap(number);
            // Any other type code, such as a non-numeric value, is a cast failure that names the
            // target type.
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "byte"));
    }

    /**
     * Returns the decimal value of the specified data value.
     *
     * @param value data value
     * @return corresponding decimal
     * @throws DataQueryException if {@code value} is null or cannot be cast to decimal
     */
    @NonNull
    public static BigDecimal getDecimal(@Nullable DataValue value) {
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return DecimalFunction.fromByte(ByteValue.unwrap(number));
            case 6:
                return DecimalFunction.fromShort(ShortValue.unwrap(number));
            case 7:
                return DecimalFunction.fromInt(IntValue.unwrap(number));
            case 8:
                return DecimalFunction.fromLong(LongValue.unwrap(number));
            case 9:
                return SchemaFormat.toDecimal(IntegerFunction.toString(IntegerValue.unwrap(number)));
            case 10:
                return DecimalValue.unwrap(number);
            case 11:
                return DecimalFunction.fromFloat(FloatValue.unwrap(number));
            case 12:
                return DecimalFunction.fromDouble(DoubleValue.unwrap(number));
            case 13:
                return DecimalFunction.fromInt(UnsignedByte.unwrap(number));
            case 14:
                return DecimalFunction.fromInt(UnsignedShort.unwrap(number));
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "decimal"));
    }

    /**
     * Returns the {@code double} value of the specified data value.
     *
     * @param value data value
     * @return corresponding {@code double}
     * @throws DataQueryException if {@code value} is null or cannot be cast to {@code double}
     */
    public static double getDouble(@Nullable DataValue value) {
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return ByteValue.unwrap(number);
            case 6:
                return ShortValue.unwrap(number);
            case 7:
                return IntValue.unwrap(number);
            // A long above 2^53 may not be exact as a double. For example, 9007199254740993
            // becomes 9007199254740992.
            case 8:
                return LongValue.unwrap(number);
            case 9:
                return IntegerFunction.toDouble(IntegerValue.unwrap(number));
            case 10:
                return DecimalFunction.toDouble(DecimalValue.unwrap(number));
            case 11:
                return FloatValue.unwrap(number);
            case 12:
                return DoubleValue.unwrap(number);
            case 13:
                return UnsignedByte.unwrap(number);
            case 14:
                return UnsignedShort.unwrap(number);
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "double"));
    }

    /**
     * Returns the {@code float} value of the specified data value.
     *
     * @param value data value
     * @return corresponding {@code float}
     * @throws DataQueryException if {@code value} is null or cannot be cast to {@code float}
     */
    public static float getFloat(@Nullable DataValue value) {
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return ByteValue.unwrap(number);
            case 6:
                return ShortValue.unwrap(number);
            // Int and long values above 2^24 can lose low digits as float. For example, 16777217
            // becomes 16777216.
            case 7:
                return IntValue.unwrap(number);
            case 8:
                return LongValue.unwrap(number);
            case 9:
                return IntegerFunction.toFloat(IntegerValue.unwrap(number));
            case 10:
                return DecimalFunction.toFloat(DecimalValue.unwrap(number));
            case 11:
                return FloatValue.unwrap(number);
            // A double outside float range becomes infinity (1e39 gives Float.POSITIVE_INFINITY),
            // and very small magnitudes become 0.
            case 12:
                return (float) DoubleValue.unwrap(number);
            case 13:
                return UnsignedByte.unwrap(number);
            case 14:
                return UnsignedShort.unwrap(number);
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "float"));
    }

    /**
     * Returns the {@code int} value of the specified data value.
     *
     * @param value data value
     * @return corresponding {@code int}
     * @throws DataQueryException if {@code value} is null or cannot be cast to {@code int}
     */
    public static int getInt(@Nullable DataValue value) {
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return ByteValue.unwrap(number);
            case 6:
                return ShortValue.unwrap(number);
            case 7:
                return IntValue.unwrap(number);
            // The long is cut to its low 32 bits, so 4294967296 becomes 0 and 4294967297 becomes
            // 1.
            case 8:
                return (int) LongValue.unwrap(number);
            case 9:
                return IntegerFunction.toInt(IntegerValue.unwrap(number));
            case 10:
                return DecimalFunction.toInt(DecimalValue.unwrap(number));
            // Float and double casts truncate toward zero and saturate. For example, -3.9 becomes
            // -3, 1e10 becomes Integer.MAX_VALUE, and NaN becomes 0.
            case 11:
                return (int) FloatValue.unwrap(number);
            case 12:
                return (int) DoubleValue.unwrap(number);
            case 13:
                return UnsignedByte.unwrap(number);
            case 14:
                return UnsignedShort.unwrap(number);
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "int"));
    }

    /**
     * Returns the integer value of the specified data value.
     *
     * @param value data value
     * @return corresponding integer
     * @throws DataQueryException if {@code value} is null or cannot be cast to integer
     */
    @NonNull
    public static BigInteger getInteger(@Nullable DataValue value) {
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return IntegerFunction.fromByte(ByteValue.unwrap(number));
            case 6:
                return IntegerFunction.fromShort(ShortValue.unwrap(number));
            case 7:
                return IntegerFunction.fromInt(IntValue.unwrap(number));
            case 8:
                return IntegerFunction.fromLong(LongValue.unwrap(number));
            case 9:
                return IntegerValue.unwrap(number);
            case 10:
                return SchemaFormat.toInteger(DecimalFunction.toString(DecimalValue.unwrap(number)));
            case 11:
                return IntegerFunction.fromFloat(FloatValue.unwrap(number));
            case 12:
                return IntegerFunction.fromDouble(DoubleValue.unwrap(number));
            case 13:
                return IntegerFunction.fromInt(UnsignedByte.unwrap(number));
            case 14:
                return IntegerFunction.fromInt(UnsignedShort.unwrap(number));
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "integer"));
    }

    /**
     * Returns the {@code long} value of the specified data value.
     *
     * @param value data value
     * @return corresponding {@code long}
     * @throws DataQueryException if {@code value} is null or cannot be cast to {@code long}
     */
    public static long getLong(@Nullable DataValue value) {
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return ByteValue.unwrap(number);
            case 6:
                return ShortValue.unwrap(number);
            case 7:
                return IntValue.unwrap(number);
            case 8:
                return LongValue.unwrap(number);
            case 9:
                return IntegerFunction.toLong(IntegerValue.unwrap(number));
            case 10:
                return DecimalFunction.toLong(DecimalValue.unwrap(number));
            // Float and double casts truncate toward zero and clamp to the long range, and NaN
            // becomes 0.
            case 11:
                return (long) FloatValue.unwrap(number);
            case 12:
                return (long) DoubleValue.unwrap(number);
            case 13:
                return UnsignedByte.unwrap(number);
            case 14:
                return UnsignedShort.unwrap(number);
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "long"));
    }

    /**
     * Returns the {@code short} value of the specified data value.
     *
     * @param value data value
     * @return corresponding {@code short}
     * @throws DataQueryException if {@code value} is null or cannot be cast to {@code short}
     */
    public static short getShort(@Nullable DataValue value) {
        DataValue number = notNull(value);
        switch (number.getDataType().getCode()) {
            case 5:
                return ByteValue.unwrap(number);
            case 6:
                return ShortValue.unwrap(number);
            case 7:
                // Int and long keep only the low 16 bits, so 70000 becomes 4464. The same cut
                // turns an unsigned short of 40000 into -25536.
                return (short) IntValue.unwrap(number);
            case 8:
                return (short) LongValue.unwrap(number);
            case 9:
                return IntegerFunction.toShort(IntegerValue.unwrap(number));
            case 10:
                return DecimalFunction.toShort(DecimalValue.unwrap(number));
            // Float and double pass through int before the 16-bit cut, so 70000.5 becomes 70000
            // and then 4464.
            case 11:
                return (short) FloatValue.unwrap(number);
            case 12:
                return (short) DoubleValue.unwrap(number);
            case 13:
                return (short) UnsignedByte.unwrap(number);
            case 14:
                return (short) UnsignedShort.unwrap(number);
            default:
                break;
        }
        throw DataQueryException.withCause(CastException.cannotCast(number, "short"));
    }

    /**
     * Returns the negation of a data value.
     *
     * @param value number
     * @return negation of {@code value}
     */
    @NonNull
    static DataValue negate(@Nullable DataValue value) {
        DataValue number = notNull(value);
        DataType numberType = number.getDataType();
        switch (numberType.getCode()) {
            // Byte, short and int all negate into an IntValue, so negating byte -128 yields int
            // 128 rather than overflowing a byte.
            case 5:
                return IntValue.of(-ByteValue.unwrap(number));
            case 6:
                return IntValue.of(-ShortValue.unwrap(number));
            case 7:
                return IntValue.of(-IntValue.unwrap(number));
            // Int and long negation follow Java's two's-complement arithmetic, so the minimum
            // value of each negates to itself.
            case 8:
                return LongValue.of(-LongValue.unwrap(number));
            case 9:
                return IntegerValue.of(IntegerOperator.negate(IntegerValue.unwrap(number)));
            case 10:
                return DecimalValue.of(DecimalOperator.negate(DecimalValue.unwrap(number)));
            case 11:
                return FloatValue.of(-FloatValue.unwrap(number));
            case 12:
                return DoubleValue.of(-DoubleValue.unwrap(number));
            case 13:
                return IntValue.of(-UnsignedByte.unwrap(number));
            case 14:
                return IntValue.of(-UnsignedShort.unwrap(number));
            default:
                break;
        }
        throw DataQueryException.withMessage(CharBuffer.join2("Cannot negate ", ObjectFunction.toString(numberType)));
    }

    /**
     * Returns the specified value if not {@code null}.
     *
     * @param value value
     * @return non-null object
     */
    @NonNull
    static DataValue notNull(@Nullable DataValue value) {
        // This is the single null check shared by all number accessors and by negate.
        if (value == null) {
            throw DataQueryException.withMessage("Unexpected null number value.");
        }
        return value;
    }
}
