/*
 * Base class for the typed list classes. Each subclass keeps its items in one UntypedList, or an
 * EmptyList for the empty sentinel, and forwards length, removal, reversal, sorting and clearing
 * to it. When the storage is created, it is given this list's comparer and equality. shareWith can
 * move storage between two lists so that both use the same object.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.EmptyList;
import com.sap.client.odata.v4.core.Equality;
import com.sap.client.odata.v4.core.UntypedList;

import org.jetbrains.annotations.NotNull;

// Abstract facade for a strongly typed list that delegates operations to an UntypedList instance.
public abstract class ListBase extends DataValue {
    /**
     * Assigned only by the constructor and by shareWith; get_untyped uses CheckProperty to require
     * that it is defined.
     */
    private @NonNull @NotNull UntypedList _untyped_;

    /**
     * Integer.MIN_VALUE is a sentinel capacity that selects an EmptyList instead of a growable
     * UntypedList. getComparer and getEquality are overridable calls made from the constructor, so
     * a subclass override runs before that subclass's own fields are initialised.
     */
    public ListBase(final int capacity) {
        if (capacity == Integer.MIN_VALUE) {
            final EmptyList instance = new EmptyList();
            instance.use(this.getComparer(), this.getEquality());
            this.set_untyped(instance);
        } else {
            final UntypedList instance = new UntypedList(capacity);
            instance.use(this.getComparer(), this.getEquality());
            this.set_untyped(instance);
        }
    }

    public void clear() {
        this.get_untyped().clear();
    }

    /**
     * Default item ordering; it is handed to the storage in the constructor, and a subclass may
     * override it.
     */
    public @NonNull @NotNull Comparer getComparer() {
        return DataComparer.singleton;
    }

    @Override
    public @NonNull @NotNull DataType getDataType() {
        return BasicType.LIST;
    }

    /**
     * Default item equality; like the comparer, it is installed on the storage when the list is
     * constructed.
     */
    public @NonNull @NotNull Equality getEquality() {
        return DataEquality.singleton;
    }

    public @NonNull @NotNull UntypedList getUntypedList() {
        return this.get_untyped();
    }

    private @NonNull @NotNull UntypedList get_untyped() {
        return CheckProperty.isDefined(this, "_untyped", this._untyped_);
    }

    public boolean isEmpty() {
        return this.get_untyped().length() == 0;
    }

    public int length() {
        return this.get_untyped().length();
    }

    public void removeAt(final int index) {
        this.get_untyped().removeAt(index);
    }

    public void removeFirst() {
        this.get_untyped().removeFirst();
    }

    public void removeLast() {
        this.get_untyped().removeLast();
    }

    public void removeRange(final int begin, final int end) {
        this.get_untyped().removeRange(begin, end);
    }

    public void reverse() {
        this.getUntypedList().reverse();
    }

    private void set_untyped(final @NonNull @NotNull UntypedList value) {
        this._untyped_ = value;
    }

    /**
     * If dynamic is true, base takes this list's storage; if false, this list takes base's
     * storage. In both cases the two lists end up on one UntypedList, so a change made through
     * either is visible through the other.
     */
    public void shareWith(final @NonNull @NotNull ListBase base, final boolean dynamic) {
        if (dynamic) {
            base.set_untyped(this.get_untyped()); // Move to base
        }
        else {
            this.set_untyped(base.get_untyped()); // Ownership of UntypedList moves from base to this
        }
    }

    public void sort() {
        this.getUntypedList().sort();
    }

    public void sortWith(final @NonNull @NotNull Comparer comparer) {
        this.get_untyped().sortWith(comparer);
    }

    @Override
    public @NonNull @NotNull String toString() {
        return this.get_untyped().toString();
    }

    // Advanced use only. Dynamic list view of a typed list; this base implementation returns null.
    @Nullable public ListBase toDynamic() {
        return null;
    }

    // Returns the value unchanged; subclasses may override to check values before they are added.
    public @Nullable Object validate(final @Nullable Object value) {
        return value;
    }
}
