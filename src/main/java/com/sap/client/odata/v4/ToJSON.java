/*
 * Serializes complex values, entities, their lists and arbitrary values to JSON strings. Every
 * typed overload converts through JsonValue using a DataContext from dataContext, which turns the
 * caller's options into bind options. The overloads that take plain Java lists first copy the
 * items into a typed value list and then reuse the list overloads. dataURI takes a separate path:
 * it wraps the JSON text of any value in a base64 data URI.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.json.JsonValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Convenience methods for serializing values to JSON
 */
public abstract class ToJSON {
    @NonNull
    @NotNull
    public static <C extends ComplexValue> String complexList(@NonNull @NotNull final List<C> items) {
        // Options default to 0, so the default bind options from dataContext apply.
        return complexList(items, 0);
    }

    @NonNull
    @NotNull
    public static <C extends ComplexValue> String complexList(@NonNull @NotNull final List<C> items, final int options) {
        // An empty input list falls back to the shared ComplexValueList.empty. Otherwise the item
        // type is taken from the first element only, and every item is added under that type.
        ComplexValueList list = ComplexValueList.empty;
        if (items.size() != 0) {
            list = new ComplexValueList().withItemType(items.get(0).getDataType());
            for (C item : items) {
                list.add(item);
            }
        }

        return complexList(list, options);
    }

    @NonNull
    @NotNull
    public static <E extends EntityValue> String entityList(@NonNull @NotNull final List<E> items) {
        return entityList(items, 0);
    }

    @NonNull
    @NotNull
    public static <E extends EntityValue> String entityList(@NonNull @NotNull final List<E> items, final int options) {
        // The same pattern as the complex-list overload: an empty list becomes
        // EntityValueList.empty, and a non-empty one is typed by its first item's data type.
        EntityValueList list = EntityValueList.empty;
        if (items.size() != 0) {
            list = new EntityValueList().withItemType(items.get(0).getDataType());
            for (E item : items) {
                list.add(item);
            }
        }

        return entityList(list, options);
    }

    @NonNull
    @NotNull
    public static String complex(@NonNull @NotNull final ComplexValue value) {
        return complex(value, 0);
    }

    @NonNull
    @NotNull
    public static String complex(@NonNull @NotNull final ComplexValue value, final int options) {
        return NullableObject.toString(JsonValue.fromComplexValue(value, dataContext(options)));
    }

    @NonNull
    @NotNull
    public static String complexList(@NonNull @NotNull final ComplexValueList value) {
        return complexList(value, 0);
    }

    @NonNull
    @NotNull
    public static String complexList(@NonNull @NotNull final ComplexValueList value, final int options) {
        return ObjectFunction.toString(JsonValue.fromComplexList(value, dataContext(options)));
    }

    @NonNull
    @NotNull
    private static DataContext dataContext(final int options) {
        // Bit 1 (the value 1) in options opts out of the default flags. With options 0 the bind
        // options become 0x1808 (8 | 0x800 | 0x1000). With options 1 they stay 1, and any other
        // bits the caller set are kept in both cases.
        DataContext dc = DataContext.forConversionToString();
        int updatedOptions = options;
        // unless bit 1 is set, add the default conversion bind options
        if ((options & 1) == 0) {
            updatedOptions |= (8 | 0x800 | 0x1000);
        }
        dc.setBindOptions(updatedOptions);
        return dc;
    }

    // arbitrary data -> data URI encoded JSON
    @NonNull
    @NotNull
    public static String dataURI(@Nullable @org.jetbrains.annotations.Nullable final Object value) {
        // The value is converted to JSON text, encoded as UTF-8 bytes, formatted as base64 and
        // then prefixed. So the result always begins with "data:application/json;base64,".
        return CharBuffer.join2("data:application/json;base64,", Base64Binary.format(UTF8.toBinary(ConvertDataValue.toJSON(value))));
    }

    @NonNull
    @NotNull
    public static String entity(@NonNull @NotNull final EntityValue value) {
        return entity(value, 0);
    }

    @NonNull
    @NotNull
    public static String entity(@NonNull @NotNull final EntityValue value, final int options
    ) {
        return NullableObject.toString(JsonValue.fromEntityValue(value, dataContext(options)));
    }

    @NonNull
    @NotNull
    public static String entityKey(@NonNull @NotNull final EntityValue value) {
        return entityKey(value, 0);
    }

    @NonNull
    @NotNull
    public static String entityKey(@NonNull @NotNull final EntityValue value, final int options
    ) {
        // OR-ing in 1 sets the opt-out bit, so the default bind options from dataContext are never
        // added here, whatever options the caller passes.
        return NullableObject.toString(JsonValue.fromEntityValue(value, dataContext(options | 1)));
    }

    @NonNull
    @NotNull
    public static String entityList(@NonNull @NotNull final EntityValueList value) {
        return entityList(value, 0);
    }

    @NonNull
    @NotNull
    public static String entityList(@NonNull @NotNull final EntityValueList value, final int options) {
        return ObjectFunction.toString(JsonValue.fromEntityList(value, dataContext(options)));
    }
}
