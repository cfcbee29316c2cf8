package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptySet;
import com.sap.client.odata.v4.core.UntypedSet;

/**
 * Wraps a backing UntypedSet. The constructor turns every size into a new UntypedSet except
 * Integer.MIN_VALUE. That value is reserved as the marker for an instance backed by an EmptySet.
 */
public abstract class SetBase {

  // instance UntypedSet of this Set
  @NonNull
  private UntypedSet _untyped_;

  // creates a Set instance
  public SetBase(final int _size) {

    // store a newly created UntypedSet, or an empty one for Integer.MIN_VALUE
    set_untyped(_size == Integer.MIN_VALUE ? Any_as_core_UntypedSet.cast(new EmptySet()) : new UntypedSet(_size));
  }

  // removes all entries from this Set
  public void clear() {

    // forward to backing UntypedSet
    get_untyped().clear();
  }

  // gets the backing UntypedSet
  public @NonNull UntypedSet getUntypedSet() {

    // return the stored untyped value
    return get_untyped();
  }

  // gets the backing UntypedSet
  private @NonNull UntypedSet get_untyped() {
    // Every read goes through CheckProperty.isDefined under the name "_untyped". The cast restores
    // the static type of the Object it returns.
    return CheckProperty.isDefined(this, "_untyped", this._untyped_);
  }  // gets the _untyped property

  // indicates whether this Set is empty (i.e. size() == 0)
  public boolean isEmpty() {

    // determine if the size is zero
    return get_untyped().size() == 0;
  }

  // sets the backing UntypedSet
  private void set_untyped(@NonNull final UntypedSet _value) {
    // This setter is private and only called from the constructor, so the backing set is never
    // replaced after construction.
    this._untyped_ = _value;
  }  // sets the _untyped property

  // returns the number of entries in this Set
  public int size() {

    // forward to backing UntypedSet
    return get_untyped().size();
  }

  /**
   * Text comes entirely from the backing set, so two Sets with the same entries print the same.
   */
  @Override
  public @NonNull String toString() {

    // forward to backing UntypedSet
    return get_untyped().toString();
  }
}
