/*
 * CharValue boxes one char as a DataValue of type BasicType.CHAR with type code 4. value_ is set
 * only in create, which backs of and ofNullable. unwrap is how CharList and others get the char
 * back, and it throws CastException for anything that is not a CharValue, including null. equals
 * and hashCode both derive from the char value, so boxes work as keys and in indexOf searches.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.NullableChar;
import com.sap.client.odata.v4.core.PearsonHashing;

@SuppressWarnings({"WeakerAccess", "SimplifiableIfStatement"})
public class CharValue extends DataValue {
    private char value_ = '\0';

    private CharValue() {
        super();
    }

    public static int compare(@Nullable CharValue left, @Nullable CharValue right) {
        if (left == null || right == null) {
            // Null sorts before any value. Null against a value gives 0 - 1 = -1, a value against
            // null gives 1, and two nulls give 0.
            return (left == null ? 0 : 1) - (right == null ? 0 : 1);
        } else {
            char leftValue = left.getValue();
            char rightValue = right.getValue();
            return leftValue == rightValue ? 0 : leftValue < rightValue ? -1 : 1;
        }
    }

    public static boolean equal(@Nullable CharValue left, @Nullable CharValue right) {
        if (left == null || right == null) {
            // Two nulls are equal, one null is never equal to a value, and otherwise the chars are
            // compared.
            return (left == null ? true : false) == (right == null ? true : false);
        } else {
            return left.getValue() == right.getValue();
        }
    }

    public char getValue() {
        return value_;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof CharValue && unwrap(obj) == getValue();
    }

    @NonNull
    @Override
    public DataType getDataType() {
        return BasicType.CHAR;
    }

    @Override
    public int getTypeCode() {
        return 4;
    }

    @Override
    public int hashCode() {
        // The hash comes from the string form, so equal chars always give equal hashes.
        return PearsonHashing.hashString(toString());
    }

    @NonNull
    public static CharValue of(char value) {
        return create(value);
    }

    @Nullable
    public static CharValue ofNullable(@Nullable Character value) {
        return value == null ? null : create(NullableChar.getValue(value));
    }

    @Nullable
    public static Character toNullable(@Nullable Object value) {
        // Any non-null value that is not a CharValue makes unwrap throw, rather than returning
        // null.
        return value == null ? null : NullableChar.withValue(unwrap(value));
    }

    @NonNull
    @Override
    public String toString() {
        return CharFunction.toString(getValue());
    }

    public static char unwrap(@Nullable Object value) {
        if (value instanceof CharValue) {
            return ((CharValue)value).getValue();
        }
        throw CastException.cannotCast(value, "char");
    }

    @NonNull
    private static CharValue create(char value) {
        CharValue instance = new CharValue();
        instance.value_ = value;
        return instance;
    }
}
