/*
 * CharList stores chars boxed as CharValue objects inside the untyped list that ListBase holds.
 * The typed accessors wrap each char with CharValue.of on the way in. They unwrap with
 * CharValue.unwrap on the way out, and that call throws a cast error for any element that is not a
 * CharValue. Lists come in from a Java List through GenericList.OfChar, or from any ListBase
 * through share. They go out as a List<Character> view, which also backs iteration, or as a
 * DataValueList tagged with the char item type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class CharList extends ListBase implements Iterable<Character> {
    @NonNull
    public static final CharList empty = new CharList(Integer.MIN_VALUE);

    public CharList() {
        this(4);
    }

    public CharList(int capacity) {
        super(capacity);
    }

    public void add(char value) {
        getUntypedList().add(validate(CharValue.of(value)));
    }

    /**
     * Appends the other list's stored elements directly, without the validate step that add
     * applies to each new value.
     */
    public void addAll(@NonNull CharList values) {
        getUntypedList().addAll(values.getUntypedList());
    }

    @NonNull
    public CharList addThis(char value) {
        add(value);
        return this;
    }

    @NonNull
    public CharList copy() {
        // A copy is a slice from 0 to the end, so it is a new list with its own untyped storage.
        return slice(0);
    }

    public char first() {
        return CharValue.unwrap(getUntypedList().first());
    }

    @NonNull
    public static CharList from(@NonNull final List<Character> list) {
        return share(new GenericList.OfChar(list).toAnyList());
    }

    public char get(int index) {
        return CharValue.unwrap(getUntypedList().get(index));
    }

    public boolean includes(char value) {
        // Relies on indexOf returning -1 when the value is absent.
        return indexOf(value) != -1;
    }

    public int indexOf(char value) {
        return indexOf(value, 0);
    }

    public int indexOf(char value, int start) {
        // The search compares CharValue boxes, so it depends on CharValue.equals comparing by char
        // value.
        return getUntypedList().indexOf(CharValue.of(value), start);
    }

    public void insertAll(int index, @NonNull CharList other) {
        getUntypedList().insertAll(index, other.getUntypedList());
    }

    public void insertAt(int index, char value) {
        getUntypedList().insertAt(index, CharValue.of(value));
    }

    @NonNull
    @Override
    public Iterator<Character> iterator() {
        return toGeneric().iterator();
    }

    public char last() {
        return CharValue.unwrap(getUntypedList().last());
    }

    public int lastIndexOf(char value) {
        return lastIndexOf(value, Integer.MAX_VALUE);
    }

    public int lastIndexOf(char value, int start) {
        return getUntypedList().lastIndexOf(CharValue.of(value), start);
    }

    public void set(int index, char value) {
        getUntypedList().set(index, CharValue.of(value));
    }

    @NonNull
    public static CharList share(@NonNull final ListBase values) {
        // Copies only CharValue elements into a new list of matching capacity. Other elements are
        // skipped, and the skip is reported to shareWith through partial. For example, a source
        // holding [a, 5, b] gives [a, b] with partial set to true.
        final UntypedList list = values.getUntypedList();
        final int length = list.length();
        final CharList to = new CharList(length);
        // set when some items are not chars and could not be copied
        boolean partial = false;
        for (int index = 0; index < length; ++index) {
            final Object value = list.get(index);
            if (value instanceof CharValue) {
                to.add(CharValue.unwrap(value));
            } else {
                partial = true;
            }
        }
        to.shareWith(values, partial);
        return to;
    }

    public char single() {
        return CharValue.unwrap(getUntypedList().single());
    }

    @NonNull
    public CharList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    public CharList slice(int start, int end) {
        final UntypedList list = getUntypedList();
        // Start and end are normalized by the untyped list first, so end - start is the exact
        // element count used as the new capacity.
        start = list.startRange(start);
        end = list.endRange(end);
        final CharList slice = new CharList(end - start);
        slice.getUntypedList().addRange(list, start, end);
        return slice;
    }

    @Override
    @Nullable
    public ListBase toDynamic() {
        return DataValueList.share(this).withItemType(BasicType.CHAR);
    }

    @NonNull
    public List<Character> toGeneric() {
        // Wraps this list rather than copying it, and iterator() walks through this view.
        return new GenericList.OfChar(this);
    }
}
