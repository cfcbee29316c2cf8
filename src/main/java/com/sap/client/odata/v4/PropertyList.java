/*
 * Typed list of Property objects over ListBase's untyped storage, with read accessors that cast
 * back through Any_as_data_Property. Unlike the plain typed lists it overrides getComparer and
 * getEquality: the comparer orders properties by name, and the equality passes both arguments to
 * NullableObject.equal. share and from copy only the Property elements of another list and then
 * pass that source to shareWith.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.Equality;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PropertyList extends ListBase implements java.lang.Iterable<Property> {
    /**
     * Created with the Integer.MIN_VALUE capacity sentinel rather than a real size.
     */
    @NonNull
    @NotNull public static final PropertyList empty = new PropertyList(Integer.MIN_VALUE);

    /**
     * Orders two properties by name alone through StringFunction.compareTo, so two distinct
     * properties with equal names compare as 0.
     */
    static class MyComparer extends Comparer {
        @NonNull
        @NotNull public static final MyComparer singleton = new MyComparer();

        @Override
        public int compare(@Nullable @org.jetbrains.annotations.Nullable Object x1,
                @Nullable @org.jetbrains.annotations.Nullable Object x2) {
            // Both arguments are cast to Property first, so this comparer applies to Property
            // values only.
            Property a = Any_as_data_Property.cast(x1);
            Property b = Any_as_data_Property.cast(x2);

            return StringFunction.compareTo(a.getName(), b.getName());
        }
    }

    /**
     * Equality for this list; it passes both arguments, nulls included, straight to
     * NullableObject.equal.
     */
    static class MyEquality extends Equality {
        @NonNull
        @NotNull public static final MyEquality singleton = new MyEquality();

        @Override
        public boolean equal(@Nullable @org.jetbrains.annotations.Nullable Object o1,
                @Nullable @org.jetbrains.annotations.Nullable Object o2) {
            return NullableObject.equal(o1, o2);
        }
    }

    @SuppressWarnings("JavadocReference")
    /**
     *  @see #PropertyList(int) PropertyList(...)
     */
    public PropertyList() {
        // Starts with room for 4 properties.
        this(4);
    }

    public PropertyList(int capacity) {
        super(capacity);
    }

    /**
     * Runs the item through validate before storing it.
     */
    public void add(@NonNull @NotNull Property item) {
        getUntypedList().add(validate(item));
    }

    /**
     * Appends the argument's untyped contents directly, with no validate call per item.
     */
    public void addAll(@NonNull @NotNull PropertyList list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Chainable form of add that returns this list.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #add(Property) add(...)
     */
    @NonNull
    @NotNull
    public PropertyList addThis(@NonNull @NotNull Property item) {
        add(item);

        return this;
    }

    /**
     * Copy made as slice(0), whose end argument is Integer.MAX_VALUE.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #slice(int) slice(...)
     */
    @NonNull
    @NotNull
    public PropertyList copy() {
        return slice(0);
    }

    @NonNull
    @NotNull
    public Property first() {
        return Any_as_data_Property.cast(getUntypedList().first());
    }

    /**
     * Converts a java.util.List through GenericList and share; null or non-Property elements are
     * dropped and flagged to shareWith.
     */
    @NonNull
    @NotNull
    public static PropertyList from(@NonNull @NotNull List<Property> list) {
        return share(new GenericList<>(list).toAnyList());
    }

    @NonNull
    @NotNull
    public Property get(int index) {
        return Any_as_data_Property.cast(getUntypedList().get(index));
    }

    /**
     * Overrides ListBase's comparer with the name-ordering singleton.
     */
    @Override
    @NonNull
    @NotNull
    public Comparer getComparer() {
        return MyComparer.singleton;
    }

    /**
     * Overrides ListBase's equality with the NullableObject-based singleton.
     */
    @Override
    @NonNull
    @NotNull
    public Equality getEquality() {
        return MyEquality.singleton;
    }

    /**
     * Membership test through indexOf, starting at index 0.
     */
    public boolean includes(@NonNull @NotNull Property item) {
        return indexOf(item) != -1;
    }

    @SuppressWarnings("JavadocReference")
    /**
     *  @see #indexOf(Property, int) indexOf(...)
     */
    public int indexOf(@NonNull @NotNull Property item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull @NotNull Property item, int fromIndex) {
        return getUntypedList().indexOf(item, fromIndex);
    }

    public void insertAll(int index, @NonNull @NotNull PropertyList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull Property item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    @NonNull
    @NotNull
    public Iterator<Property> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public Property last() {
        return Any_as_data_Property.cast(getUntypedList().last());
    }

    /**
     * Backward search that starts from Integer.MAX_VALUE, above any valid index.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #lastIndexOf(Property, int) lastIndexOf(...)
     */
    public int lastIndexOf(@NonNull @NotNull Property item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull Property item, int fromIndex) {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    public void set(int index, @NonNull @NotNull Property item) {
        getUntypedList().set(index, item);
    }

    /**
     * Copies each Property element of the source, in order, into a list sized to the source
     * length; any other element sets hasOther, which shareWith then receives along with the
     * source. A source of two properties and one string yields two items with hasOther true.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #PropertyList(int) PropertyList(...)
     */
    @NonNull
    @NotNull
    public static PropertyList share(@NonNull @NotNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        PropertyList result = new PropertyList(length);
        // Set when the source holds items that are not Property.
        boolean hasOther = false;

        for (int idx = 0; idx < length; idx++) {
            Object item = untypedList.get(idx);

            if (item instanceof Property) {
                result.add((Property)item);
            } else {
                hasOther = true;
            }
        }

        result.shareWith(list, hasOther);

        return result;
    }

    @NonNull
    @NotNull
    public Property single() {
        return Any_as_data_Property.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public PropertyList slice(int begin) {
        return slice(begin, Integer.MAX_VALUE);
    }

    /**
     * Copies the range between startRange(begin) and endRange(end) into a new list sized to their
     * difference.
     */
    @NonNull
    @NotNull
    public PropertyList slice(int begin, int end) {
        UntypedList source = getUntypedList();
        int from = source.startRange(begin);
        int to = source.endRange(end);
        PropertyList result = new PropertyList(to - from);

        result.getUntypedList().addRange(source, from, to);

        return result;
    }

    /**
     * GenericList wrapper, which iterator() also uses.
     */
    @NonNull
    @NotNull
    public List<Property> toGeneric() {
        return new GenericList<>(this);
    }
}
