/*
 * A typed list of CsdlAssociation items that keeps its elements in the UntypedList owned by
 * ListBase and casts each one back on the way out through Any_as_csdl_CsdlAssociation. Reads and
 * writes go to that shared untyped store. The conversion entry points, from and share, build a new
 * list by filtering any ListBase down to CsdlAssociation items. slice creates independent copies,
 * and copy is built on slice. Iteration goes through a GenericList view rather than a dedicated
 * iterator.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
class CsdlAssociationList extends ListBase implements Iterable<CsdlAssociation> {
  @NonNull
  public static final CsdlAssociationList empty = new CsdlAssociationList(~0x7fffffff);

  public CsdlAssociationList() {
    this(4);
  }

  public CsdlAssociationList(int capacity) {
    super(capacity);
  }

  public void add(@NonNull CsdlAssociation item) {
    // Only add passes the item through validate; addThis reaches it by delegating here.
    getUntypedList().add(validate(item));
  }

  public void addAll(@NonNull CsdlAssociationList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  @NonNull
  public CsdlAssociationList addThis(@NonNull CsdlAssociation item) {
    add(item);
    return this;
  }

  @NonNull
  public CsdlAssociationList copy() {
    // Equivalent to slice(0, Integer.MAX_VALUE), so the result is a new list whose range is set by
    // the untyped list's endRange.
    return slice(0);
  }

  @NonNull
  public CsdlAssociation first() {
    return Any_as_csdl_CsdlAssociation.cast(getUntypedList().first());
  }

  @NonNull
  public static CsdlAssociationList from(@NonNull List<CsdlAssociation> list) {
    // Wraps the Java list in a GenericList, converts it to an untyped list, and then filters it
    // through share, so any non-CsdlAssociation elements are dropped.
    return share(new GenericList<CsdlAssociation>(list).toAnyList());
  }

  @NonNull
  public CsdlAssociation get(int index) {
    return Any_as_csdl_CsdlAssociation.cast(getUntypedList().get(index));
  }

  public boolean includes(@NonNull CsdlAssociation item) {
    // Relies on indexOf returning -1 when the item is absent.
    return indexOf(item) != -1;
  }

  public int indexOf(@NonNull CsdlAssociation item) {
    return indexOf(item, 0);
  }

  public int indexOf(@NonNull CsdlAssociation item, int startIndex) {
    return getUntypedList().indexOf(item, startIndex);
  }

  public void insertAll(int index, @NonNull CsdlAssociationList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, @NonNull CsdlAssociation item) {
    getUntypedList().insertAt(index, item);
  }

  @NonNull
  public Iterator<CsdlAssociation> iterator() {
    return toGeneric().iterator();
  }

  @NonNull
  public CsdlAssociation last() {
    return Any_as_csdl_CsdlAssociation.cast(getUntypedList().last());
  }

  public int lastIndexOf(@NonNull CsdlAssociation item) {
    // ~0x80000000 is Integer.MAX_VALUE, so the search starts from the highest possible index and
    // lets lastIndexOf settle where it actually begins.
    return lastIndexOf(item, ~0x80000000);
  }

  public int lastIndexOf(@NonNull CsdlAssociation item, int startIndex) {
    return getUntypedList().lastIndexOf(item, startIndex);
  }

  public void set(int index, @NonNull CsdlAssociation item) {
    getUntypedList().set(index, item);
  }

  @NonNull
  public static CsdlAssociationList share(@NonNull ListBase list) {
    UntypedList any = list.getUntypedList();
    int n = any.length();
    // Sized to the source length, which is the upper bound on how many items can be kept.
    CsdlAssociationList result = new CsdlAssociationList(n);

    // Set when some items are not CsdlAssociation and were skipped.
    boolean copyStopped = false;
    for (int i = 0; i < n; i++) {
      Object item = any.get(i);
      if (item instanceof CsdlAssociation) {
        result.add((CsdlAssociation)item);
      } else {
        copyStopped = true;
      }
    }

    // The flag tells shareWith whether the result dropped anything. For example, a 3-item source
    // whose middle element is not a CsdlAssociation yields a 2-item result with copyStopped true.
    result.shareWith(list, copyStopped);
    return result;
  }

  @NonNull
  public CsdlAssociation single() {
    return Any_as_csdl_CsdlAssociation.cast(getUntypedList().single());
  }

  @NonNull
  public CsdlAssociationList slice(int startIndex) {
    return slice(startIndex, 0x7fffffff);
  }

  @NonNull
  public CsdlAssociationList slice(int startIndex, int stopIndex) {
    UntypedList any = getUntypedList();
    // Both bounds are passed through the untyped list's range helpers before use, so the capacity
    // arithmetic on the next lines works on the adjusted values.
    startIndex = any.startRange(startIndex);
    stopIndex = any.endRange(stopIndex);
    CsdlAssociationList result = new CsdlAssociationList(stopIndex - startIndex);
    result.getUntypedList().addRange(any, startIndex, stopIndex);
    return result;
  }

  @NonNull
  public List<CsdlAssociation> toGeneric() {
    // Returns a List view over this list, and iterator() is built on it.
    return new GenericList<CsdlAssociation>(this);
  }
}
