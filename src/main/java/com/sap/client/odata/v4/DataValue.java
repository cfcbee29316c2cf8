/*
 * Defines the common base for data values: subclasses supply a data type and a string form, and
 * the base derives the type code, equality and hash code from them. cloneMutable dispatches on the
 * type code. It returns the value itself, calls a type-specific copy method, rebuilds a list
 * element by element, or falls back to a round trip through JSON text. equals delegates to the
 * shared DataEquality instance, while hashCode hashes the string form.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonValue;

import org.jetbrains.annotations.NotNull;

public abstract class DataValue {

    /**
     * Creates a copy of the value that can be changed without affecting the original.
     * Values that need no copy are returned as they are; values of unlisted types are
     * copied by converting them to JSON and back.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static DataValue cloneMutable(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        // A null input yields null. Null elements inside the lists below also stay null, because
        // each element is passed back through this method.
        if (value == null) {
            return null;
        }
        // The code comes from getDataType().getCode(), so the branch is chosen by the value's
        // declared data type rather than by its Java class.
        switch (value.getTypeCode()) {
            // Codes 1 through 18 and 22 through 27 return the same instance. Only codes 21, 51,
            // 52, 61, 62 and 63 get a specific copy, and every other code takes the default
            // branch.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return value;
            case 21:
                return Any_as_data_StreamLink.cast(value).copyLink();
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return value;
            case 51:
                return Any_as_data_ComplexValue.cast(value).copyComplex();
            case 52:
                return Any_as_data_EntityValue.cast(value).copyEntity();
            case 61: {
                // The three list branches copy deeply: the new list has the same capacity and data
                // type, and each element is cloned recursively through this method, so nested
                // lists are copied to any depth.
                DataValueList list = Any_as_data_DataValueList.cast(value);
                int length = list.length();
                DataValueList copy = new DataValueList(length).withType(list.getDataType());
                UntypedList untypedList = copy.getUntypedList();
                for (int i = 0; i < length; i++) {
                    untypedList.add(DataValue.cloneMutable(list.getNullable(i)));
                }
                return copy;
            }
            case 62: {
                ComplexValueList list = Any_as_data_ComplexValueList.cast(value);
                int length = list.length();
                ComplexValueList copy = new ComplexValueList(length).withType(list.getDataType());
                UntypedList untypedList = copy.getUntypedList();
                for (int i = 0; i < length; i++) {
                    untypedList.add(DataValue.cloneMutable(list.getNullable(i)));
                }
                return copy;
            }
            case 63: {
                EntityValueList list = Any_as_data_EntityValueList.cast(value);
                int length = list.length();
                EntityValueList copy = new EntityValueList(length).withType(list.getDataType());
                UntypedList untypedList = copy.getUntypedList();
                for (int i = 0; i < length; i++) {
                    untypedList.add(DataValue.cloneMutable(list.getNullable(i)));
                }
                return copy;
            }
            default:
                // The default branch depends on toString producing text that JsonElement.parse
                // accepts. The parsed element is rebuilt with the original data type, using the
                // context from DataContext.forConversionToString.
                return JsonValue.toDataValue(JsonElement.parse(value.toString()), value.getDataType(), DataContext.forConversionToString());
        }
    }

    /**
     * Determines if two data values are equivalent.
     */
    @Override
    public boolean equals(@Nullable @org.jetbrains.annotations.Nullable Object other) {
        if (other instanceof DataValue) {
            DataValue value = (DataValue) other;
            // Arguments that are not data values, null included, take the false branch. Two data
            // values are compared by DataEquality, not by identity.
            return DataEquality.singleton.equal(this, value);
        } else {
            return false;
        }
    }

    @NonNull
    @NotNull
    public abstract DataType getDataType();

    /**
     * Derived from the data type on each call; cloneMutable switches on this value.
     */
    public int getTypeCode() {
        return getDataType().getCode();
    }

    @Override
    public int hashCode() {
        // The hash depends only on toString, so changing a subclass's string form also changes its
        // hash codes. Values that equals treats as equal hash alike only when their strings match.
        return PearsonHashing.hashString(this.toString());
    }

    @Override
    @NonNull
    @NotNull
    public abstract String toString();

    /**
     * A single UndefinedValue instance shared by every caller.
     */
    @NonNull
    @NotNull
    public static final DataValue undefined = new UndefinedValue();
}
