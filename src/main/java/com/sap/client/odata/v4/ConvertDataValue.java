/*
 * Turns any value into JSON text by its runtime type and, for data values, by the data type code.
 * Null becomes the literal null, and listed codes use their own string form. String, binary and
 * char values are quoted through StringFunction.toJSON, and anything else is quoted unless its
 * text already starts with a bracket or brace.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Base16Binary;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;

/**
 *  Converts any `data value` to a string in JSON format.
 */
public class ConvertDataValue {

    /**
     *  Converts any `data value` to a string in JSON format.
     *	@param any The `data value` for conversion.
     */
    @NonNull
    static public String toJSON(@Nullable Object any) {
        if (any == null) return "null";
        if (any instanceof Property) return ((Property) any).toString();
        if (any instanceof DataPath) return StringFunction.toJSON(((DataPath) any).toString());
        // QueryValue is unwrapped and converted recursively, so the wrapped value goes through the
        // same rules.
        if (any instanceof QueryValue) return toJSON(((QueryValue) any).unwrap());
        if (any instanceof DataValue) {
            DataValue dataValue = (DataValue) any;
            switch (dataValue.getDataType().getCode()) {
                case 3:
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
                    // For these codes the value's own toString is taken as the JSON text, with no
                    // quoting added.
                    return dataValue.toString();
                case 1:
                    return StringFunction.toJSON(StringValue.unwrap(dataValue));
                case 2:
                    // Binary content is rendered as Base16 text and then quoted.
                    return StringFunction.toJSON(Base16Binary.format(BinaryValue.unwrap(dataValue)));
                case 4:
                    return StringFunction.toJSON(CharFunction.toString(CharValue.unwrap(dataValue)));
            }
        }
        // Fallback for non-data values and data type codes not listed above. Text starting with
        // "[" or "{" is passed through unquoted, so "{}" stays {} while abc becomes a quoted
        // string.
        String result = ObjectFunction.toString(any);
        return StringFunction.startsWith(result, "[") || StringFunction.startsWith(result, "{") ? result : StringFunction.toJSON(result);
    }
}
