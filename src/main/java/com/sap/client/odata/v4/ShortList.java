package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * Each short is stored boxed as a ShortValue in an UntypedList, and reads unwrap it back to a
 * primitive. Copies and slices use 2147483647 as an open end index and leave clamping to endRange.
 * The default constructor reserves room for 4 entries.
 */
public class ShortList extends ListBase implements Iterable<Short> {

  // constant empty ShortList instance
  @NonNull
  public final static ShortList empty = new ShortList(Integer.MIN_VALUE);

  // creates a ShortList instance wrapping an UntypedList of Short values
  public ShortList() {

    // delegate to overloaded constructor
    this(4);
  }

  // creates a ShortList instance wrapping an UntypedList of Short values
  public ShortList(final int _size) {

    // let ListBase create the backing UntypedList
    super(_size);
  }

  // appends the specified short value to the end of this list
  public void add(final short _value) {

    // get the backing UntypedList and forward to it
    getUntypedList().add(validate(ShortValue.of(_value)));
  }

  // appends all entries of the given ShortList to the end of this list
  public void addAll(@NonNull final ShortList _list) {

    // forward to backing UntypedList
    getUntypedList().addAll(_list.getUntypedList());
  }

  // appends the given short value to the end of this list
  @NonNull
  public ShortList addThis(final short _value) {

    // forward to add method
    add(_value);
    // Returning this lets calls chain, for example new ShortList().addThis((short)
    // 1).addThis((short) 2).
    return this;
  }

  // returns an independent copy of this ShortList
  @NonNull
  public ShortList copy() {

    // return a shallow slice
    return slice(0);
  }

  // gets the first value of this Iterable object
  public short first() {

    // get the first value from the backing UntypedList
    return ShortValue.unwrap(getUntypedList().first());
  }

  // creates a statically typed ShortList with the given short values
  @NonNull
  public static ShortList from(@NonNull final List<Short> _values) {

    // wrap the given values in a generic list view
    final GenericList.OfShort _typedValues = new GenericList.OfShort(_values);

    // forward to share function
    final AnyList _untypedValues = _typedValues.toAnyList();
    // Goes through share, so any entry that is not a ShortValue after conversion is left out of
    // the result.
    return share(_untypedValues);
  }

  // returns the short value stored at the given index
  public short get(final int _index) {

    // get the value from the backing UntypedList and unwrap it as a Short
    return ShortValue.unwrap(getUntypedList().get(_index));
  }

  // checks if the given short value is part of this list
  public boolean includes(final short _value) {

    // forward to indexOf
    return indexOf(_value) != -1;
  }

  // returns the index at which the given short value first occurs in this list
  public int indexOf(final short _value) {

    // forward to the appropriate indexOf method with a default starting index of 0
    return indexOf(_value, 0);
  }

  // returns the index at which the given short value first occurs in this list after the given starting index
  public int indexOf(final short _value, final int _startAt) {

    // forward to backing UntypedList
    return getUntypedList().indexOf(ShortValue.of(_value), _startAt);
  }

  // inserts all entries of the given ShortList at the specified index of this list
  public void insertAll(final int _index, @NonNull final ShortList _values) {

    // forward to backing UntypedList
    getUntypedList().insertAll(_index, _values.getUntypedList());
  }

  // inserts the given short value at the specified index of this list
  public void insertAt(final int _index, final short _value) {

    // forward to backing UntypedList
    getUntypedList().insertAt(_index, ShortValue.of(_value));
  }

  // returns an Iterator object for this ShortList
  @Override
  @NonNull
  public Iterator<Short> iterator() {

    // return an iterator using the generic list
    return toGeneric().iterator();
  }

  // gets the last value of this Iterable object
  public short last() {

    // get the last value from the backing UntypedList
    return ShortValue.unwrap(getUntypedList().last());
  }

  // returns the index at which the given short value last occurs in this list
  public int lastIndexOf(final short _value) {

    // forward to the appropriate lastIndexOf method with the largest int32 value as latest starting index to include the whole list
    return lastIndexOf(_value, 2147483647);
  }

  // returns the index at which the given short value last occurs in this list at or before the given index
  public int lastIndexOf(final short _value, final int _startAt) {

    // forward to backing UntypedList
    return getUntypedList().lastIndexOf(ShortValue.of(_value), _startAt);
  }

  // updates the short value stored at the given index
  public void set(final int _index, final short _value) {

    // set the value in the backing UntypedList
    getUntypedList().set(_index, ShortValue.of(_value));
  }

  // shares a ShortList with the given list, skipping entries that are not ShortValue instances
  @NonNull
  public static ShortList share(@NonNull final ListBase _from) {

    // get the backing UntypedList
    final UntypedList _untyped = _from.getUntypedList();

    // get the number of entries
    final int _size = _untyped.length();

    // initialize the new ShortList instance
    final ShortList _result = new ShortList(_size);

    // initialize the differently typed marker
    boolean _isSomethingElse_ = false;

    // loop through the entries
    for (int _i = 0; _i < _size; ++_i) {

      // get the entry at the current index
      final Object _value = _untyped.get(_i);

      // check for type of interest
      if (_value instanceof ShortValue) {

        // append, but check later on if anything else appeared
        _result.add(ShortValue.unwrap(_value));
      } else {
        // A null entry fails instanceof as well, so nulls are dropped here too. This differs from
        // the withNullable sharers, which keep nulls in place. For example, [1, null, "a"] gives
        // [1].
        _isSomethingElse_ = true;
      }
    }
    // Called after the loop so the flag reflects every skipped entry.
    _result.shareWith(_from, _isSomethingElse_);

    // return the result
    return _result;
  }

  // returns the single value contained in this container if it is the only item
  public short single() {

    // get the single value from the backing UntypedList
    return ShortValue.unwrap(getUntypedList().single());
  }

  // returns a shallow slice of this ShortList
  @NonNull
  public ShortList slice(final int _startAt) {

    // return shallow copy of the entries at the given and all following indexes of the backing UntypedList
    return slice(_startAt, 2147483647);
  }

  // returns a shallow slice of this ShortList
  @NonNull
  public ShortList slice(final int _startAt, final int _endWith) {

    // create a reference to the backing UntypedList
    final UntypedList _untyped = getUntypedList();

    // compute the real range to avoid negative result sizes
    final int _startIndex = _untyped.startRange(_startAt);

    // compute the end of the range
    final int _endIndex = _untyped.endRange(_endWith);

    // create the result
    final ShortList _result = new ShortList(_endIndex - _startIndex);

    // copy the range of entries into the result's UntypedList
    _result.getUntypedList().addRange(_untyped, _startIndex, _endIndex);

    // return the result
    return _result;
  }

  // converts this ShortList to a DataValueList with item type SHORT
  @Override
  public @Nullable ListBase toDynamic() {

    // forward to equivalent DataValueList function
    final @NonNull DataValueList _result = DataValueList.share(this);
    // The item type SHORT is set on the converted list so dynamic callers still see the element
    // type.
    return _result.withItemType(BasicType.SHORT);
  }

  // returns a Java List view of this list
  @NonNull
  public List<Short> toGeneric() {

    // return a new Java.util.List view on the typed data
    return new GenericList.OfShort(this);
  }
}
