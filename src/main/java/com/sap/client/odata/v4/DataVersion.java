package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.DoubleFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;

import org.jetbrains.annotations.NotNull;

/**
 * Version identifier of the Data Service (Metadata), a {@link Schema Schema}, or a
 * {@link Container Container}.
 */
public abstract class DataVersion {
    /** Data version identifier for OData 1. */
    public static final int ODATA_V1 = 100;
    
    /** Data version identifier for OData 2. */
    public static final int ODATA_V2 = 200;

    /** Data version identifier for OData 3. */
    public static final int ODATA_V3 = 300;
    
    /** Data version identifier for OData 4. */
    public static final int ODATA_V4 = 400;
    
    /** Data version identifier for OData 4.01. */
    public static final int ODATA_V4_01 = 401;

    /**
     * Returns the text representation of a data version.
     * 
     * @param odataVersionParameter
     *          Data version identifier.
     * 
     * @return text representation
     */
    public static @NonNull @NotNull String asText(int odataVersionParameter) {
        // Dividing by 100 turns 401 into 4.01 and 400 into 4.00, and the fixed two-place text then
        // loses one trailing zero, giving "4.01" and "4.0".
        double doubleValue = ((double) odataVersionParameter) / 100;
        String result = DoubleFunction.toFixed(doubleValue, 2);
        result = StringFunction.removeSuffix(result, "0");
        return result;
    }
    
    /**
     * Parses the text representation of a data version identifier and returns its decimal
     * representation.
     * 
     * @param text
     *          to parse
     * 
     * @return decimal representation
     */
    public static int parse(@NonNull @NotNull String text) {
        double doubleValue = SchemaFormat.toDouble(text);
        // The cast truncates toward zero, so "4.0" gives 400 and "4.01" gives 401.
        return (int) (100 * doubleValue);
    }
}
