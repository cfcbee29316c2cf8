/*
 * A typed list of AnnotationTerm built on ListBase's UntypedList. Each single-item read casts the
 * stored object back with Any_as_data_AnnotationTerm. getComparer supplies SortByName, so any
 * ListBase operation that uses the comparer orders terms by qualified name. share and from build a
 * list from another list and keep only its AnnotationTerm items.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/*==================================================================
 *
 * ListType: "AnnotationTermList"
 * ================================================================*/

public class AnnotationTermList extends ListBase implements Iterable<AnnotationTerm> {
  @NonNull
  @NotNull
  public static final AnnotationTermList empty = new AnnotationTermList(Integer.MIN_VALUE);

  public AnnotationTermList() {
    this(4);
  }

  public AnnotationTermList(int initialCapacity) {
    super(initialCapacity);
  }

  public void add(@NonNull @NotNull AnnotationTerm that) {
    // Only add runs items through validate. addAll, insertAt, insertAll and set store their
    // arguments directly.
    this.getUntypedList().add(this.validate(that));
  }

  public void addAll(@NonNull @NotNull AnnotationTermList that) {
    this.getUntypedList().addAll(that.getUntypedList());
  }

  @NonNull
  @NotNull
  public AnnotationTermList addThis(@NonNull @NotNull AnnotationTerm that) {
    this.add(that);
    return this;
  }

  @NonNull
  @NotNull
  public AnnotationTermList copy() {
    // copy is a slice from index 0 to the end of the list.
    return this.slice(0);
  }

  @NonNull
  @NotNull
  public AnnotationTerm first() {
    return Any_as_data_AnnotationTerm.cast(this.getUntypedList().first());
  }

  @NonNull
  @NotNull
  public static AnnotationTermList from(@NonNull @NotNull List<AnnotationTerm> that) {
    return AnnotationTermList.share(new GenericList<AnnotationTerm>(that).toAnyList());
  }

  @NonNull
  @NotNull
  public AnnotationTerm get(int index) {
    return Any_as_data_AnnotationTerm.cast(this.getUntypedList().get(index));
  }

  @NonNull
  @NotNull
  @Override
  public Comparer getComparer() {
    // The comparer orders terms by getName, which returns the qualified name.
    return SortByName.singleton;
  }

  public boolean includes(@NonNull @NotNull AnnotationTerm that) {
    return this.indexOf(that) != -1;
  }

  public int indexOf(@NonNull @NotNull AnnotationTerm that) {
    return this.indexOf(that,0);
  }

  public int indexOf(@NonNull @NotNull AnnotationTerm that, int from) {
    return this.getUntypedList().indexOf(that,from);
  }

  public void insertAll(int index, @NonNull @NotNull AnnotationTermList that) {
    this.getUntypedList().insertAll(index,that.getUntypedList());
  }

  public void insertAt(int index, @NonNull @NotNull AnnotationTerm that) {
    this.getUntypedList().insertAt(index,that);
  }

  @NonNull
  @NotNull
  @Override
  public Iterator<AnnotationTerm> iterator() {
    return this.toGeneric().iterator();
  }

  @NonNull
  @NotNull
  public AnnotationTerm last() {
    return Any_as_data_AnnotationTerm.cast(this.getUntypedList().last());
  }

  public int lastIndexOf(@NonNull @NotNull AnnotationTerm that) {
    // Integer.MAX_VALUE is passed as the start so the backward search covers the whole list.
    return this.lastIndexOf(that,Integer.MAX_VALUE);
  }

  public int lastIndexOf(@NonNull @NotNull AnnotationTerm that, int from) {
    return this.getUntypedList().lastIndexOf(that,from);
  }

  public void set(int index, @NonNull @NotNull AnnotationTerm value) {
    this.getUntypedList().set(index,value);
  }

  @NonNull
  @NotNull
  public static AnnotationTermList share(@NonNull @NotNull ListBase that) {
    // Items that are not AnnotationTerm are skipped and clear isAccepted, and shareWith receives
    // the negated flag. For input [term, 5, term], the result holds two terms and shareWith is
    // called with true.
    final UntypedList input = that.getUntypedList();
    final int count = input.length();
    final AnnotationTermList result = new AnnotationTermList(count);
    boolean isAccepted = true;
    for (int index = 0; index < count; index += 1) {
      final Object item = input.get(index);
      if (item instanceof AnnotationTerm)
        result.add((AnnotationTerm)item);
      else
        isAccepted = false;
    }
    result.shareWith(that,!isAccepted);
    return result;
  }

  @NonNull
  @NotNull
  public AnnotationTerm single() {
    return Any_as_data_AnnotationTerm.cast(this.getUntypedList().single());
  }

  @NonNull
  @NotNull
  public AnnotationTermList slice(int from) {
    return this.slice(from,Integer.MAX_VALUE);
  }

  @NonNull
  @NotNull
  public AnnotationTermList slice(int from, int until) {
    final UntypedList input = this.getUntypedList();
    // Both bounds are normalized by the untyped list before the result is sized. For example, from
    // 1 until 4 on a list of six items gives a three-item list.
    final int from_normalized = input.startRange(from);
    final int until_normalized = input.endRange(until);
    final AnnotationTermList result = new AnnotationTermList(until_normalized - from_normalized);
    result.getUntypedList().addRange(input,from_normalized,until_normalized);
    return result;
  }

  @NonNull
  @NotNull
  public List<AnnotationTerm> toGeneric() {
    return new GenericList<AnnotationTerm>(this);
  }

  /**
   * Compares two terms by getName using StringFunction.compareTo, so "Core.A" sorts before
   * "Core.B". Both arguments are cast to AnnotationTerm before comparison.
   */
  static class SortByName extends Comparer {
    @NonNull
    @NotNull
    public static final SortByName singleton = new SortByName();

    @Override
    public int compare(@Nullable @org.jetbrains.annotations.Nullable Object a, @Nullable @org.jetbrains.annotations.Nullable Object b) {
      return StringFunction.compareTo(Any_as_data_AnnotationTerm.cast(a).getName(),Any_as_data_AnnotationTerm.cast(b).getName());
    }
  }

} // class AnnotationTermList //=================================================
