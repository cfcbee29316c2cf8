/*
 * Pairs a query value with a sort order and turns that value into a data path or a single
 * top-level property for callers that need one. The factory sets only the value, so order stays
 * ASCENDING until setOrder changes it. getPath, toProperty and toString read the value through
 * getValue, and toRequiredProperty reads it through toProperty.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UndefinedException;

import org.jetbrains.annotations.NotNull;

public class SortItem {


	private QueryValue value_;
	private SortOrder order_ = SortOrder.ASCENDING;

	@NonNull @NotNull public SortOrder getOrder() {
		return order_;
	}

	/**
	 * A DataPath is returned as it is and a bare Property is wrapped by DataPath.of. Any other
	 * kind of query value gives null rather than an error.
	 */
	@Nullable public DataPath getPath() {
		QueryValue value = getValue();
		if (value instanceof DataPath) {
			return (DataPath) value;
		}
		else if (value instanceof Property) {
			return DataPath.of((Property) value);
		}
		else {
			return null;
		}
	}

	@NonNull @NotNull public QueryValue getValue() {
		return CheckProperty.isDefined(this, "value", value_);
	}

	@NonNull @NotNull public static SortItem of(@NonNull @NotNull QueryValue value) {
		return _new1(value);
	}

	public void setOrder(@NonNull @NotNull SortOrder value) {
		order_ = value;
	}

	public void setValue(@NonNull @NotNull QueryValue value) {
		value_ = value;
	}

	/**
	 * A Property is returned directly. A DataPath counts only when it has no parent path, and then
	 * its defined property is returned. Nested paths and other values give null.
	 */
	@Nullable public Property toProperty() {
		QueryValue value = getValue();
		if (value instanceof Property) {
			return (Property) value;
		}
		else if (value instanceof DataPath) {
			DataPath path = (DataPath) value;
			return path.getParentPath() == null ? path.getDefinedProperty() : null;
		}
		else {
			return null;
		}
	}

	/**
	 * Same lookup as toProperty, but it throws UndefinedException, with this item's string form in
	 * the message, when no single property is found.
	 */
	@NonNull @NotNull public Property toRequiredProperty() {
		Property prop = toProperty();
		if (prop == null) {
			throw UndefinedException.withMessage(CharBuffer.join2("Sort item does not reference a simple property path: ", ObjectFunction.toString(this)));
		}
		return prop;
	}

	/**
	 * Any order other than ASCENDING is written as descending.
	 */
	@NonNull @NotNull public String toString() {
		AnyMap result = new AnyMap();
		QueryValue value = getValue();
		SortOrder order = getOrder();
		result.set("@type", StringValue.of("SortItem"));
		result.set("value", StringValue.of(value.toString()));
		result.set("order", StringValue.of((order == SortOrder.ASCENDING ? "ascending" : "descending")));
		return result.toString();
	}

	@NonNull @NotNull private static SortItem _new1(@NonNull @NotNull QueryValue value) {
		SortItem this_ = new SortItem();
		this_.setValue(value);
		return this_;
	}

}
