package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.UntypedList;

/**
 * Builds a new EntityValueList from the EntityValue entries of the source. Nulls are kept in place
 * and any other type is dropped. For example, [e1, null, 7] gives [e1, null].
 */
abstract class Share_withNullable_EntityValueList {

  // shares an EntityValueList, keeping null entries
  @NonNull
  public static EntityValueList call(@NonNull final ListBase _from) {

    // get the backing UntypedList
    final UntypedList _untyped = _from.getUntypedList();

    // get the number of entries
    final int _size = _untyped.length();

    // initialize the new EntityValueList instance
    final EntityValueList _result = new EntityValueList(_size);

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
        if (_value instanceof EntityValue) {

          // append, but check later on if anything else appeared
          _result.add((EntityValue) _value);
        } else {
          // Entry of another type is skipped and the flag notes that the result lost entries.
          _isSomethingElse_ = true;
        }
      }
    }
    // The flag is final only after the loop, so shareWith must stay after it.
    _result.shareWith(_from, _isSomethingElse_);

    // return the result
    return _result;
  }
}
