package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/** The select list contains one or more item of the return object. */
public class SelectItemList extends ListBase implements Iterable<SelectItem> {
  /**
   * The default capacity is 4.
   */
  public SelectItemList() { this(4); }

  public SelectItemList(int capacity) { super(capacity); }

  /**
   * add passes each element through validate before storing it.
   */
  public void add(@NonNull SelectItem v) { this.getUntypedList().add(validate(v)); }

  public void addAll(@NonNull SelectItemList v) { this.getUntypedList().addAll(v.getUntypedList()); }

  /** Adds the given element to the current list and returns the current list. */
  @NonNull
  public SelectItemList addThis(@NonNull SelectItem v) {
    this.add(v);
    return this;
  }

  /** Creates a copy of the current list. */
  @NonNull
  public SelectItemList copy() { return this.slice(0); }

  /** Gets the first element of the list. */
  @NonNull
  public SelectItem first() { return Any_as_data_SelectItem.cast(this.getUntypedList().first()); }

  /**
   * Gets item for the given structural property. If the property is not
   * explicitly selected, the method returns <c>undefined</c>.
   */
  @Nullable
  public SelectItem forProperty(@NonNull Property property) {
    int n = this.length();
    for (int i = 0; i < n; ++i) {
      SelectItem selectItem = this.get(i);
      // Only top-level paths can match, through toProperty. When several items select the same
      // property, the first one is returned.
      if (NullableObject.hasValue(selectItem.toProperty(), property)) return selectItem;
    }
    return null;
  }

  /** Creates a select item list from a list of normal objects. */
  @NonNull
  public static SelectItemList from(@NonNull List<SelectItem> items) {
    // Goes through share, so non-SelectItem elements are handled there.
    return SelectItemList.share(new GenericList<SelectItem>(items).toAnyList());
  }

  /** Gets the element at the given zero-based position. */
  @NonNull
  public SelectItem get(int pos) { return Any_as_data_SelectItem.cast(this.getUntypedList().get(pos)); }

  /**
   * Gets whether the select list contains the given structural property.
   *
   * @param property  the property to check for
   */
  public boolean hasProperty(@NonNull Property property) {
    return this.forProperty(property) != null;
  }

  /** Gets whether this list includes the given element. */
  public boolean includes(@NonNull SelectItem v) { return this.indexOf(v) != -1; }

  /** Gets the first positition of the given element in the list. */
  public int indexOf(@NonNull SelectItem v) { return this.indexOf(v, 0); }

  /** Gets the first positition of the given element starting at the given index. */
  public int indexOf(@NonNull SelectItem v, int startIndex) {
    return this.getUntypedList().indexOf(v, startIndex);
  }

  /** Inserts all elements of the given list into the list at the indicated position. */
  public void insertAll(int pos, @NonNull SelectItemList v) {
    this.getUntypedList().insertAll(pos, v.getUntypedList());
  }

  /** Inserts the given element into the list at the indicated position. */
  public void insertAt(int pos, @NonNull SelectItem v) { this.getUntypedList().insertAt(pos, v); }

  /** Gets an {@linkplain Iterator iterator} over the elements of the list. */
  @NonNull
  public Iterator<SelectItem> iterator() {
    // Iteration goes through a generic wrapper over this list.
    return this.toGeneric().iterator();
  }

  /** Gets the last element of the list. */
  @NonNull
  public SelectItem last() { return Any_as_data_SelectItem.cast(this.getUntypedList().last()); }

  /** Gets the last position of the given element in the list. */
  public int lastIndexOf(@NonNull SelectItem v) { return this.lastIndexOf(v, Integer.MAX_VALUE); }

  /** Gets the last positition of the given element starting at the given index. */
  public int lastIndexOf(@NonNull SelectItem v, int startIndex) {
    return this.getUntypedList().lastIndexOf(v, startIndex);
  }

  /** Sets the element at the given position to the given element. */
  public void set(int pos, @NonNull SelectItem v) { this.getUntypedList().set(pos, v); }

  /** Treats the elements of an untyped base list as elements of this list. */
  @NonNull
  public static SelectItemList share(@NonNull ListBase v) {
    // Only SelectItem elements are copied into the result. The flag records whether any other
    // element was skipped, and shareWith receives it.
    UntypedList list = v.getUntypedList();
    int baseLen = list.length();
    boolean hasInvalidElements = false;
    // The capacity equals the base length, enough for the case where every element is valid.
    SelectItemList result = new SelectItemList(baseLen);
    for (int i = 0;  i < baseLen; ++i) {
      Object e = list.get(i);
      if (e instanceof SelectItem) result.add((SelectItem) e); else hasInvalidElements = true;
    }
    result.shareWith(v, hasInvalidElements);
    return result;
  }

  /** Gets the only element of the list. */
  @NonNull
  public SelectItem single() { return Any_as_data_SelectItem.cast(this.getUntypedList().single()); }

  /**
   * Creates a new select item list as a slice of the current list.
   * @param fromIndex the first index to copy
   */
  @NonNull
  public SelectItemList slice(int fromIndex) { return this.slice(fromIndex, Integer.MAX_VALUE); }

  /**
   * Creates a new select item list as a slice of the current list.
   * @param fromIndex the first index to copy
   * @param toIndex the end index of the range to copy
   */
  @NonNull
  public SelectItemList slice(int fromIndex, int toIndex) {
    UntypedList list = this.getUntypedList();
    // start and end come from the untyped list's range helpers, so the result capacity end - start
    // fits the copied range. slice(0) uses Integer.MAX_VALUE as its end, and copy relies on that.
    int start = list.startRange(fromIndex);
    int end = list.endRange(toIndex);
    SelectItemList result = new SelectItemList(end - start);
    result.getUntypedList().addRange(list, start, end);
    return result;
  }

  /** Converts the current list to a list using generic elements. */
  @NonNull
  public List<SelectItem> toGeneric() {
    return new GenericList<SelectItem>(this);
  }

  public static final @NonNull SelectItemList empty = new SelectItemList(Integer.MIN_VALUE);
}
