package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Every method accepts a value and does nothing with it. The argument expression is still
 * evaluated, so a call discards a result explicitly. Separate names per type, including nullable
 * forms, let callers pick a variant without relying on overload resolution or boxing.
 */
public abstract class Ignore {
    public static void valueOf_any(@Nullable Object value1) {
        //no body 
    }

    public static void valueOf_binary(@NonNull byte[] value1) {
        //no body 
    }

    public static void valueOf_boolean(boolean value1) {
        //no body 
    }

    public static void valueOf_byte(byte value1) {
        //no body 
    }

    public static void valueOf_char(char value1) {
        //no body 
    }

    public static void valueOf_decimal(@NonNull BigDecimal value1) {
        //no body 
    }

    public static void valueOf_double(double value1) {
        //no body 
    }

    public static void valueOf_error(@Nullable RuntimeException value1) {
        //no body 
    }

    public static void valueOf_float(float value1) {
        //no body 
    }

    public static void valueOf_int(int value1) {
        //no body 
    }

    public static void valueOf_integer(@NonNull BigInteger value1) {
        //no body 
    }

    public static void valueOf_long(long value1) {
        //no body 
    }

    public static void valueOf_nullableBinary(@Nullable byte[] value1) {
        //no body 
    }

    public static void valueOf_nullableBoolean(@Nullable Boolean value1) {
        //no body 
    }

    public static void valueOf_nullableByte(@Nullable Byte value1) {
        //no body 
    }

    public static void valueOf_nullableChar(@Nullable Character value1) {
        //no body 
    }

    public static void valueOf_nullableDecimal(@Nullable BigDecimal value1) {
        //no body 
    }

    public static void valueOf_nullableDouble(@Nullable Double value1) {
        //no body 
    }

    public static void valueOf_nullableFloat(@Nullable Float value1) {
        //no body 
    }

    public static void valueOf_nullableInt(@Nullable Integer value1) {
        //no body 
    }

    public static void valueOf_nullableInteger(@Nullable BigInteger value1) {
        //no body 
    }

    public static void valueOf_nullableLong(@Nullable Long value1) {
        //no body 
    }

    public static void valueOf_nullableShort(@Nullable Short value1) {
        //no body 
    }

    public static void valueOf_nullableString(@Nullable String value1) {
        //no body 
    }

    public static void valueOf_short(short value1) {
        //no body 
    }

    public static void valueOf_string(@NonNull String value1) {
        //no body 
    }
}
