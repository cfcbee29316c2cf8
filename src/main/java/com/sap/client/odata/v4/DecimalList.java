/*
 * Stores BigDecimal values in the untyped list inherited from ListBase by wrapping each one as a
 * DecimalValue, and unwraps them again on every read. Every write or search that takes a
 * BigDecimal converts it with DecimalValue.of before it touches the untyped list, so lookups
 * compare wrapper against wrapper. share and from rebuild a typed list from another list's entries
 * and link it to the source with shareWith, while slice and copy fill a new list through addRange.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DecimalList extends ListBase implements Iterable<BigDecimal> {

    /**
     * Single static instance used by all callers, built with capacity Integer.MIN_VALUE rather
     * than the default of 4.
     */
    @NonNull
    @NotNull
    public static final DecimalList empty = new DecimalList(Integer.MIN_VALUE);

    public DecimalList() {
        this(4);
    }

    public DecimalList(int capacity) {
        super(capacity);
    }


    public void add(@NonNull @NotNull BigDecimal item) {
        // Wrapping happens before validate, so validate receives the DecimalValue rather than the
        // raw BigDecimal.
        this.getUntypedList().add(validate(DecimalValue.of(item)));
    }

    public void addAll(@NonNull @NotNull DecimalList items) {
        // The other list's entries are copied as stored, already wrapped as DecimalValue, so no
        // per-item conversion or validate call happens here.
        this.getUntypedList().addAll(items.getUntypedList());
    }

    @NonNull
    @NotNull
    public DecimalList addThis(@NonNull @NotNull BigDecimal item) {
        this.add(item);
        return this;
    }

    @NonNull
    @NotNull
    public DecimalList copy() {
        return this.slice(0);
    }

    @NonNull
    @NotNull
    public BigDecimal first() {
        return DecimalValue.unwrap(this.getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static DecimalList from(@NonNull @NotNull List<BigDecimal> values) {
        // GenericList.OfDecimal adapts the caller's BigDecimal list, and toAnyList turns it into
        // an untyped list. share then keeps only the DecimalValue entries of that list.
        return DecimalList.share(new GenericList.OfDecimal(values).toAnyList());
    }

    @NonNull
    @NotNull
    public BigDecimal get(int index) {
        return DecimalValue.unwrap(this.getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull BigDecimal item) {
        return this.indexOf(item) != -1;
    }

    public int indexOf(@NonNull @NotNull BigDecimal item) {
        return this.indexOf(item,0);
    }

    public int indexOf(@NonNull @NotNull BigDecimal item, int start) {
        // The item is wrapped first because the untyped list holds DecimalValue entries, not bare
        // BigDecimal values.
        return this.getUntypedList().indexOf(DecimalValue.of(item), start);
    }

    public void insertAll(int index, @NonNull @NotNull DecimalList items) {
        this.getUntypedList().insertAll(index,items.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull BigDecimal item) {
        this.getUntypedList().insertAt(index,DecimalValue.of(item));
    }

    @Override
    @Nullable
    @org.jetbrains.annotations.Nullable
    public ListBase toDynamic() {
        return DataValueList.share(this).withItemType(BasicType.DECIMAL);
    }

    @NonNull
    @NotNull
    @Override
    public Iterator<BigDecimal> iterator() {
        // A new GenericList.OfDecimal view is created on every call.
        return this.toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public BigDecimal last() {
        return DecimalValue.unwrap(this.getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull BigDecimal item) {
        return this.lastIndexOf(item,0x7fffffff);
    }

    public int lastIndexOf(@NonNull @NotNull BigDecimal item, int start) {
        return this.getUntypedList().lastIndexOf(DecimalValue.of(item),start);
    }

    @NonNull
    @NotNull
    public List<BigDecimal> toGeneric() {
        return new GenericList.OfDecimal(this);
    }

    public void set(int index, @NonNull @NotNull BigDecimal item) {
        this.getUntypedList().set(index,DecimalValue.of(item));
    }

    @NonNull
    @NotNull
    public static DecimalList share(@NonNull @NotNull ListBase list) {
        UntypedList src = list.getUntypedList();
        int len = src.length();
        int i = 0;
        DecimalList dst = new DecimalList(len);
        boolean notShared = false;
        // Each DecimalValue entry is unwrapped and re-added through add, which wraps it again and
        // runs validate; any other entry is dropped and sets notShared for shareWith. For a source
        // holding [DecimalValue 1.5, a string], the new list holds 1.5 and notShared is true.
        while (i < len) {
            Object any = src.get(i);
            if (any instanceof DecimalValue) {
                dst.add(DecimalValue.unwrap(any));
            }
            else {
                notShared = true;
            }
            i += 1;
        }
        dst.shareWith(list,notShared);
        return dst;
    }

    @NonNull
    @NotNull
    public BigDecimal single() {
        return DecimalValue.unwrap(this.getUntypedList().single());
    }

    @NonNull
    @NotNull
    public DecimalList slice(int start) {
        return this.slice(start, 0x7fffffff);
    }

    @NonNull
    @NotNull
    public DecimalList slice(int start, int end) {
        UntypedList src = this.getUntypedList();
        int i = src.startRange(start);
        int len = src.endRange(end);
        // Capacity is the range width len - i from startRange and endRange, and addRange copies
        // the still-wrapped entries from i up to len without unwrapping them.
        DecimalList dst = new DecimalList(len - i);
        dst.getUntypedList().addRange(src,i,len);
        return dst;
    }
}
