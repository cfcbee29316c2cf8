package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.UntypedList;

/**
 * Builds a new DataValueList from the DataValue entries of the source. Nulls are kept in place and
 * any other type is dropped. For example, [d1, null, "x"] gives [d1, null].
 */
abstract class Share_withNullable_DataValueList {

  // shares a DataValueList, keeping null entries
  @NonNull
  public static DataValueList call(@NonNull final ListBase _from) {

    // get the backing UntypedList
    final UntypedList _untyped = _from.getUntypedList();

    // get the number of entries
    final int _size = _untyped.length();

    // initialize the new DataValueList instance
    final DataValueList _result = new DataValueList(_size);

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
        if (_value instanceof DataValue) {

          // append, but check later on if anything else appeared
          _result.add((DataValue) _value);
        } else {
          // Dropping this entry makes the result shorter than the source, which the flag records.
          _isSomethingElse_ = true;
        }
      }
    }
    // Passes the source and the dropped-entry flag only after every entry has been checked.
    _result.shareWith(_from, _isSomethingElse_);

    // return the result
    return _result;
  }
}
