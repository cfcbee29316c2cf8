/*
 * Wraps one float as a DataValue with data type BasicType.FLOAT. Instances come only from the
 * private withValue builder, through of, ofNullable or the shared zero instance. unwrap is the
 * common conversion from any object back to a float, and FloatList and toNullable rely on it. The
 * class also provides two text forms, ordering and two equality rules that treat NaN differently.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.FloatFunction;
import com.sap.client.odata.v4.core.NullableFloat;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

public class FloatValue extends DataValue {
  private FloatValue() {}

  @Override
  @NonNull
  public DataType getDataType() {
    return BasicType.FLOAT;
  }

  public float getValue() {
    return value_;
  }

  @Override
  public int getTypeCode() {
    return 11;
  }

  @NonNull
  public static FloatValue of(float value) {
    return withValue(value);
  }

  @Nullable
  public static FloatValue ofNullable(@Nullable Float floating) {
    // A null Float passes straight through as null instead of being converted.
    return floating == null ? null : withValue(NullableFloat.getValue(floating));
  }

  @Nullable
  public static Float toNullable(@Nullable Object instance) {
    return instance == null ? null : NullableFloat.withValue(unwrap(instance));
  }

  @Override
  @NonNull
  public String toString() {
    return SchemaFormat.formatFloat(getValue());
  }

  @NonNull
  public String toString3() {
    float value = getValue();
    // NaN and the two infinities are written out as NaN, INF and -INF. Every other value uses the
    // same SchemaFormat text as toString.
    if (FloatFunction.isNaN(value)) {
      return "NaN";
    } else if (FloatFunction.isInfinite(value)) {
      return value < 0.0f ? "-INF" : "INF";
    } else {
      return SchemaFormat.formatFloat(getValue());
    }
  }

  public static float unwrap(@Nullable Object instance) {
    if (instance instanceof FloatValue) {
      return ((FloatValue) instance).getValue();
    } else {
      // Null and every non-FloatValue object end up here and throw CastException.cannotCast with
      // the target name float.
      throw CastException.cannotCast(instance, "float");
    }
  }

  @NonNull
  public static final FloatValue zero = of(0.0f);

  public static int compare(@NonNull FloatValue left, @NonNull FloatValue right) {
    float x = left.getValue();
    float y = right.getValue();
    // Any comparison with NaN is false for both == and <, so this returns 1 whenever either side
    // is NaN. For example, compare(NaN, 1) and compare(1, NaN) both return 1.
    return (x == y) ? 0 : (x < y) ? -1 : 1;
  }

  public static boolean equal(@Nullable FloatValue left, @Nullable FloatValue right) {
    // Two nulls count as equal, and a null never equals a non-null value.
    if (left == null || right == null) {
      return (left == null) == (right == null);
    }
    float x = left.getValue();
    float y = right.getValue();
    // Two NaN values count as equal here, although NaN == NaN is false in Java.
    if (FloatFunction.isNaN(x) || FloatFunction.isNaN(y)) {
      return FloatFunction.isNaN(x) == FloatFunction.isNaN(y);
    }
    // Plain == also treats 0.0f and -0.0f as equal.
    return x == y;
  }

  @NonNull
  private static FloatValue withValue(float value) {
    FloatValue instance = new FloatValue();
    instance.value_ = value;
    return instance;
  }

  @Override
  public int hashCode() { return PearsonHashing.hashString(toString()); }

  @Override
  public boolean equals(@Nullable Object instance) {
    // Plain == is used here, so a NaN FloatValue is not equal to another NaN, unlike with the
    // static equal method.
    return instance instanceof FloatValue && unwrap(instance) == getValue();
  }

  private float value_ = 0.0f;
}
