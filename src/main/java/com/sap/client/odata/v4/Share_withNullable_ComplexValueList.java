package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.UntypedList;

/**
 * Builds a new ComplexValueList holding the ComplexValue entries of the source, in order. Null
 * entries stay at their relative positions and entries of any other type are dropped. For example,
 * [c1, null, 5] gives [c1, null].
 */
abstract class Share_withNullable_ComplexValueList {

  // shares a ComplexValueList, keeping null entries
  @NonNull
  public static ComplexValueList call(@NonNull final ListBase _from) {

    // get the backing UntypedList
    final UntypedList _untyped = _from.getUntypedList();

    // get the number of entries
    final int _size = _untyped.length();

    // initialize the new ComplexValueList instance
    final ComplexValueList _result = new ComplexValueList(_size);

    // initialize the differently typed marker
    boolean _isSomethingElse_ = false;

    // loop through the entries
    for (int _i = 0; _i < _size; ++_i) {

      // get the entry at the current index
      final Object _value = _untyped.get(_i);

      // check if the entry is a nil entry
      if (_value == null) {

        // append
        _result.addNullable(null);
      } else {

        // check for type of interest
        if (_value instanceof ComplexValue) {

          // append, but check later on if anything else appeared
          _result.add((ComplexValue) _value);
        } else {
          // Non-matching entry is dropped rather than cast. The flag records that the result is
          // shorter than the source.
          _isSomethingElse_ = true;
        }
      }
    }
    // Runs after the loop so the flag covers every entry. It tells shareWith whether anything was
    // dropped.
    _result.shareWith(_from, _isSomethingElse_);

    // return the result
    return _result;
  }
}
