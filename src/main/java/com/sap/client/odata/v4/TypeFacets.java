/*
 * Holds the optional EDM facets of a type or property: default value, length bounds, nullability,
 * precision, scale, SRID and unicode flag. Each facet is a nullable wrapper, where null means
 * undefined. merge combines two facet sets field by field, and the second set's defined values
 * win. toString writes the defined facets into an AnyMap for display.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.NullableBoolean;
import com.sap.client.odata.v4.core.NullableInt;

import org.jetbrains.annotations.NotNull;

/**
 * OData/EDM type facets of a type or property.
 * <p>
 *
 * Some properties of the class are {@code Nullable}. These properties are undefined if the value is {@code null} and defined otherwise.
 */
public class TypeFacets {
    /**
     * Integer.MIN_VALUE and Integer.MAX_VALUE serve as distinct sentinel values. The two scale
     * constants differ, so FLOATING_SCALE and VARIABLE_SCALE can be told apart. ANY_LENGTH is 0.
     */
    public static final int ANY_PRECISION = Integer.MAX_VALUE;
    public static final int VARIABLE_SRID = Integer.MAX_VALUE;
    public static final int FLOATING_SCALE = Integer.MIN_VALUE;
    public static final int VARIABLE_SCALE = Integer.MAX_VALUE;
    public static final int ANY_LENGTH = 0;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private DataValue defaultValue_;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Integer maxLength_;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Integer minLength_;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Boolean isNullable_;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Integer precision_;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Integer scale_;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Integer srid_;
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Boolean isUnicode_;

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue getDefaultValue() {
        return defaultValue_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Integer getMaxLength() {
        return maxLength_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Integer getMinLength() {
        return minLength_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Integer getPrecision() {
        return precision_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Integer getScale() {
        return scale_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Integer getSrid() {
        return srid_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Boolean isNullable() {
        return isNullable_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Boolean isUnicode() {
        return isUnicode_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public static TypeFacets merge(@Nullable @org.jetbrains.annotations.Nullable final TypeFacets a,
            @Nullable @org.jetbrains.annotations.Nullable final TypeFacets b) {
        // If a is null, b is returned as it is, and that can be null too.
        if (a != null) {
            // The result comes from Default_new_TypeFacets.ifNull(b) and is then updated in place.
            // Each facet keeps the result's value when it is defined and otherwise takes a's.
            // Example: a has maxLength 10 and precision 3, and b has maxLength null and precision
            // 5; the result has maxLength 10 and precision 5.
            TypeFacets result = Default_new_TypeFacets.ifNull(b);
            result.setNullable(mergeBoolean(a.isNullable(), result.isNullable()));
            result.setUnicode(mergeBoolean(a.isUnicode(), result.isUnicode()));
            result.setMinLength(mergeInt(a.getMinLength(), result.getMinLength()));
            result.setMaxLength(mergeInt(a.getMaxLength(), result.getMaxLength()));
            result.setPrecision(mergeInt(a.getPrecision(), result.getPrecision()));
            result.setScale(mergeInt(a.getScale(), result.getScale()));
            result.setSrid(mergeInt(a.getSrid(), result.getSrid()));
            result.setDefaultValue(mergeValue(a.getDefaultValue(), result.getDefaultValue()));

            return result;
        } else {
            return b;
        }
    }

    public void setDefaultValue(@Nullable @org.jetbrains.annotations.Nullable final DataValue value) {
        defaultValue_ = value;
    }

    public void setMaxLength(@Nullable @org.jetbrains.annotations.Nullable final Integer value) {
        maxLength_ = value;
    }

    public void setMinLength(@Nullable @org.jetbrains.annotations.Nullable final Integer value) {
        minLength_ = value;
    }

    public void setNullable(@Nullable @org.jetbrains.annotations.Nullable final Boolean value) {
        isNullable_ = value;
    }

    public void setPrecision(@Nullable @org.jetbrains.annotations.Nullable final Integer value) {
        precision_ = value;
    }

    public void setScale(@Nullable @org.jetbrains.annotations.Nullable final Integer value) {
        scale_ = value;
    }

    public void setSrid(@Nullable @org.jetbrains.annotations.Nullable final Integer value) {
        srid_ = value;
    }

    public void setUnicode(@Nullable @org.jetbrains.annotations.Nullable final Boolean value) {
        isUnicode_ = value;
    }

    @NonNull
    @NotNull
    @Override
    public String toString() {
        // Only facets that are defined are written, after an "@type" entry. The default value is
        // never included in this output.
        AnyMap map = new AnyMap();

        map.set("@type", StringValue.of("TypeFacets"));

        Boolean value = isNullable();
        if (value != null) {
            map.set("isNullable", BooleanValue.of(NullableBoolean.getValue(value)));
        }

        value = isUnicode();
        if (value != null) {
            map.set("isUnicode", BooleanValue.of(NullableBoolean.getValue(value)));
        }

        Integer intValue = getMinLength();
        if (intValue != null) {
            map.set("minLength", IntValue.of(NullableInt.getValue(intValue)));
        }
        intValue = getMaxLength();
        if (intValue != null) {
            map.set("maxLength", IntValue.of(NullableInt.getValue(intValue)));
        }

        intValue = getPrecision();
        if (intValue != null) {
            map.set("precision", IntValue.of(NullableInt.getValue(intValue)));
        }

        intValue = getScale();
        if (intValue != null) {
            map.set("scale", IntValue.of(NullableInt.getValue(intValue)));
        }

        intValue = getSrid();
        if (intValue != null) {
            map.set("srid", IntValue.of(NullableInt.getValue(intValue)));
        }

        return map.toString();
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    private static Boolean mergeBoolean(@Nullable @org.jetbrains.annotations.Nullable final Boolean a,
            @Nullable @org.jetbrains.annotations.Nullable final Boolean b) {
        // The second argument wins when it is non-null; a value is returned only when b is null.
        // The mergeInt and mergeValue helpers below follow the same rule.
        return b != null ? b : a;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    private static Integer mergeInt(@Nullable @org.jetbrains.annotations.Nullable final Integer a,
            @Nullable @org.jetbrains.annotations.Nullable final Integer b) {
        return b != null ? b : a;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    private static DataValue mergeValue(@Nullable @org.jetbrains.annotations.Nullable final DataValue a,
            @Nullable @org.jetbrains.annotations.Nullable final DataValue b) {
        return b != null ? b : a;
    }
}
