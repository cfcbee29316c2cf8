/*
 * Converts between BigInteger and Java's primitive numeric types, BigDecimal and String. Every
 * conversion away from BigInteger passes through the decimal text made by toString and then one of
 * SchemaFormat's parsers, so range and format handling for those results lies in SchemaFormat.
 * Conversions from byte, short, int and long are exact widenings through BigInteger.valueOf.
 * Double and float are first rendered as fixed text with zero fraction digits and then parsed
 * back.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class IntegerFunction {

    /**
     * Text round trip: for example 42 becomes "42" and is then parsed by SchemaFormat.toByte.
     */
    public static byte toByte(@NonNull BigInteger value) {
        return SchemaFormat.toByte(toString(value));
    }

    @SuppressWarnings({"ConstantConditions"})
    @NonNull
    public static BigInteger fromByte(byte input) {
        return BigInteger.valueOf((long) input);
    }

    @NonNull
    public static BigDecimal toDecimal(@NonNull BigInteger value) {
        return SchemaFormat.toDecimal(toString(value));
    }

    @NonNull
    public static BigInteger fromDecimal(@NonNull BigDecimal value) {
        return DecimalFunction.toInteger(value);
    }

    public static double toDouble(@NonNull BigInteger value) {
        return SchemaFormat.toDouble(toString(value));
    }

    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BigInteger fromDouble(double value) {
        // The value is first formatted by DoubleFunction.toFixed with no fraction digits, so that
        // call decides how a fractional part is dropped or rounded.
        return SchemaFormat.toInteger(DoubleFunction.toFixed(value, 0));
    }

    public static float toFloat(@NonNull BigInteger value) {
        return SchemaFormat.toFloat(toString(value));
    }

    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BigInteger fromFloat(float value) {
        return SchemaFormat.toInteger(FloatFunction.toFixed(value, 0));
    }

    public static int toInt(@NonNull BigInteger value) {
        return SchemaFormat.toInt(toString(value));
    }

    @SuppressWarnings({"ConstantConditions"})
    @NonNull
    public static BigInteger fromInt(int input) {
        return BigInteger.valueOf((long) input);
    }

    public static long toLong(@NonNull BigInteger value) {
        return SchemaFormat.toLong(toString(value));
    }

    @SuppressWarnings({"ConstantConditions"})
    @NonNull
    public static BigInteger fromLong(long input) {
        return BigInteger.valueOf(input);
    }

    public static short toShort(@NonNull BigInteger value) {
        return SchemaFormat.toShort(toString(value));
    }

    @SuppressWarnings({"ConstantConditions"})
    @NonNull
    public static BigInteger fromShort(short input) {
        return BigInteger.valueOf((long) input);
    }

    @NonNull
    public static String toString(@NonNull BigInteger value) {
        return SchemaFormat.formatInteger(value);
    }

}
