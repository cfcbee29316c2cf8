/*
 * Wraps a GUID as a data value whose type is GUID_VALUE. Instances come from of, ofNullable, parse
 * or random, each going through the private create. Ordering and equality are decided on the byte
 * form from toBinary, while the text forms delegate to the wrapped GUID.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.BinaryFunction;
import com.sap.client.odata.v4.core.BinaryOperator;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.GUID;
import com.sap.client.odata.v4.core.NullableObject;

public class GuidValue extends DataValue
{
    /**
     * Built once at class load by parsing a fixed string and unwrapping the nullable result with
     * NullableObject.getValue.
     */
    static final @NonNull GuidValue DEFAULT_GUID_VALUE = NullableObject.getValue(GuidValue.parse("00000000-0000-0000-0000-000000000000"));
    
    private @NonNull GUID value_;
    
    private GuidValue()
    {
    }
    
    public static @Nullable GuidValue castOptional(@Nullable DataValue value)
    {
        return Any_asNullable_data_GuidValue.cast(value);
    }
    
    public static @NonNull GuidValue castRequired(@Nullable DataValue value)
    {
        return Any_as_data_GuidValue.cast(value);
    }
    
    /**
     * Orders by comparing the two byte arrays from toBinary with BinaryFunction.compareTo, so both
     * arguments must be non-null.
     */
    public static int compare(@NonNull GuidValue value1, @NonNull GuidValue value2)
    {
        byte[] guid1 = value1.getValue().toBinary();
        byte[] guid2 = value2.getValue().toBinary();
        int result = BinaryFunction.compareTo(guid1, guid2);
        return result;
    }
    
    /**
     * Two nulls count as equal and a null against a value as unequal; otherwise the byte forms
     * decide.
     */
    public static boolean equal(@Nullable GuidValue value1, @Nullable GuidValue value2)
    {
        if (value1 == null || value2 == null)
            return value1 == null == (value2 == null);
        byte[] guid1 = value1.getValue().toBinary();
        byte[] guid2 = value2.getValue().toBinary();
        boolean result = BinaryOperator.equal(guid1, guid2);
        return result;
    }
    
    public @Override @NonNull DataType getDataType()
    {
        return BasicType.GUID_VALUE;
    }
    
    public @NonNull GUID getValue()
    {
        return CheckProperty.isDefined(this, "value", value_);
    }
    
    public static @NonNull GuidValue of(@NonNull GUID value)
    {
        return create(value);
    }
    
    public static @Nullable GuidValue ofNullable(@Nullable GUID value)
    {
        // A null GUID yields null instead of a wrapper.
        return (null == value) ? null : create(NullableObject.getValue(value));
    }
    
    /**
     * Returns null when GUID.fromString yields null for the text, so callers must check the result
     * before use.
     */
    public static @Nullable GuidValue parse(@NonNull String value)
    {
        GUID _guid = GUID.fromString(value);
        GuidValue _this = (_guid != null) ? create(_guid) : null;
        return _this;
    }
    
    public static @NonNull GuidValue random()
    {
        GuidValue _guid = create(GUID.newRandom());
        return _guid;
    }
    
    public @NonNull byte[] toBinary()
    {
        byte[] result = getValue().toBinary();
        return result;
    }
    
    /**
     * Gives the same text as toString36.
     */
    public @Override @NonNull String toString()
    {
        String result = getValue().toString36();
        return result;
    }
    
    public @NonNull String toString32()
    {
        String result = getValue().toString32();
        return result;
    }
    
    public @NonNull String toString36()
    {
        String result = getValue().toString36();
        return result;
    }
    
    private static @NonNull GuidValue create(@NonNull GUID value)
    {
        GuidValue value_ = new GuidValue();
        value_.value_ = value;
        return value_;
    }
}
