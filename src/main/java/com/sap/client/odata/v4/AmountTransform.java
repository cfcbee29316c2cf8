/*
 * Holds the name, amount and compare value shared by amount-based transform subclasses. The
 * constructor stores all three through package-private setters that subclasses in this package can
 * also call. Public getters read them back through the package-private getters, which pass amount
 * and compare value through CheckProperty.isDefined.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

/**
 * Base class for AmountTransform types
 */
public abstract class AmountTransform extends TransformValue {
    private @NonNull DataValue _amount_;
    private @NonNull DataValue _compareValue_;
    private @NonNull String _name_;

    AmountTransform(@NonNull String name, @NonNull DataValue amount, @NonNull DataValue compareValue) {
        _name_ = "";
        set_name(name);
        set_amount(amount);
        set_compareValue(compareValue);
    }

    public @NonNull DataValue getAmount() {
        return this.get_amount();
    }

    public @NonNull String getName() {
        return this.get_name();
    }

    /**
     * Returns the compare value passed to the constructor, not the amount.
     */
    public @NonNull DataValue getValue() {
        return this.get_compareValue();
    }

    @NonNull DataValue get_amount() {
        return CheckProperty.isDefined(this, "_amount", _amount_);
    }

    @NonNull DataValue get_compareValue() {
        return CheckProperty.isDefined(this, "_compareValue", _compareValue_);
    }

    /**
     * Unlike the other two getters, the name is returned without a CheckProperty check.
     */
    @NonNull String get_name() {
        return _name_;
    }

    void set_amount(@NonNull DataValue value) {
        _amount_ = value;
    }

    void set_compareValue(@NonNull DataValue value) {
        _compareValue_ = value;
    }

    void set_name(@NonNull String value) {
        _name_ = value;
    }
}
