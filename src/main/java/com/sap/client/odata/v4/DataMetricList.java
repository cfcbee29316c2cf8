/*
 * Typed list of DataMetric that stores its elements in the untyped list supplied by ListBase.
 * Reads cast each element back with Any_as_data_DataMetric, and writes pass values straight to the
 * untyped list. The list sorts with SortByMetric, ordering by metric name and then component. It
 * is the type that DataMetric returns from copyAndResetAll and uses internally to sort snapshots.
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

//
// Implementation -- list of DataMetric instances
//
public class DataMetricList extends ListBase implements Iterable<DataMetric> {

// Fields...
//
  public static final @NonNull @NotNull DataMetricList empty   = new DataMetricList(Integer.MIN_VALUE);

// Construction...
//
  public                   DataMetricList()               {
    // Starts with capacity 4.
    this(4);
  }

  public DataMetricList(int size) {
    super(size);
  }

  public void add(final @NonNull @NotNull DataMetric value) {
    // add runs the value through validate before storing it, whereas set and insertAt store the
    // value as given.
    this.getUntypedList().add(validate(value));
  }

  public void addAll(final @NonNull @NotNull DataMetricList values) {
    this.getUntypedList().addAll(values.getUntypedList());
  }

  public @NonNull @NotNull DataMetricList addThis(final @NonNull @NotNull DataMetric value) {
    this.add(value);
    return this;
  }

  public @NonNull @NotNull DataMetricList copy() {
    // slice(0) copies from the first element to the end into a new list. The DataMetric objects
    // themselves are shared, not copied.
    return this.slice(0);
  }

  public @NonNull @NotNull DataMetric first() {
    return Any_as_data_DataMetric.cast(this.getUntypedList().first());
  }

  public static @NonNull @NotNull DataMetricList from(final @NonNull @NotNull List<DataMetric> values) {
    return DataMetricList.share((new GenericList<DataMetric>(values)).toAnyList());
  }

  public @NonNull @NotNull DataMetric get(final int index) {
    return Any_as_data_DataMetric.cast(this.getUntypedList().get(index));
  }

  public @NonNull @NotNull Comparer getComparer() {
    // Every DataMetricList hands out the same stateless comparer instance.
    return SortByMetric.singleton;
  }

  public boolean includes(final @NonNull @NotNull DataMetric value) {
    return this.indexOf(value) != -1;
  }

  public int indexOf(final @NonNull @NotNull DataMetric value) {
    return this.indexOf(value, 0);
  }

  public int indexOf(final @NonNull @NotNull DataMetric value, final int startAt) {
    return this.getUntypedList().indexOf(value, startAt);
  }

  public void insertAll(final int index, final @NonNull @NotNull DataMetricList values) {
    this.getUntypedList().insertAll(index, values.getUntypedList());
  }

  public void insertAt(final int index, final @NonNull @NotNull DataMetric value) {
    this.getUntypedList().insertAt(index, value);
  }

  public @NonNull @NotNull Iterator<DataMetric> iterator() {
    return this.toGeneric().iterator();
  }

  public @NonNull @NotNull DataMetric last() {
    return Any_as_data_DataMetric.cast(this.getUntypedList().last());
  }

  public int lastIndexOf(final @NonNull @NotNull DataMetric value) {
    // Starting at Integer.MAX_VALUE makes the backward search cover the whole list.
    return this.lastIndexOf(value, Integer.MAX_VALUE);
  }

  public int lastIndexOf(final @NonNull @NotNull DataMetric value, final int startAt) {
    return this.getUntypedList().lastIndexOf(value, startAt);
  }

  public void set(final int index, final @NonNull @NotNull DataMetric value) {
    this.getUntypedList().set(index, value);
  }

  /**
   * Builds a new list from the DataMetric elements of values, skipping any other elements. It
   * flags isShared when at least one element was skipped, then hands values and that flag to
   * shareWith.
   */
  public static @NonNull @NotNull DataMetricList share(final @NonNull @NotNull ListBase values) {
    @NonNull @NotNull final UntypedList valuesListTemp = values.getUntypedList();
    int valuesLength = valuesListTemp.length();
    @NonNull @NotNull final DataMetricList result = new DataMetricList(valuesLength);
    boolean isShared = false;

    for (int i = 0; i < valuesLength; i++) {
      final Object element = valuesListTemp.get(i);
      if (element instanceof DataMetric) {
        result.add((DataMetric) element);
      } else {
        isShared = true;
      }
    }

    result.shareWith(values, isShared);
    return result;
  }

  public @NonNull @NotNull DataMetric single() {
    return Any_as_data_DataMetric.cast(this.getUntypedList().single());
  }

  public @NonNull @NotNull DataMetricList slice(final int start) {
    return this.slice(start, Integer.MAX_VALUE);
  }

  public @NonNull @NotNull DataMetricList slice(final int start, final int stop) {
    @NonNull @NotNull final UntypedList anyList = this.getUntypedList();
    final int startIndex = anyList.startRange(start);
    final int stopIndex = anyList.endRange(stop);
    // startRange and endRange turn the raw bounds into indexes within the list, so the capacity
    // matches the number of copied elements.
    @NonNull @NotNull final DataMetricList result = new DataMetricList(stopIndex - startIndex);
    result.getUntypedList().addRange(anyList, startIndex, stopIndex);
    return result;
  }

  public @NonNull @NotNull List<DataMetric> toGeneric() {
    return new GenericList<DataMetric>(this);
  }
  static class SortByMetric extends Comparer {

    public static final @NonNull @NotNull SortByMetric singleton  = new SortByMetric();

    /**
     * Compares metric names first and uses the component only to break ties. For example,
     * component "b" with metric "executeQueryTime" sorts before component "a" with metric
     * "fetchMetadataTime".
     */
    public @Override int compare(final @Nullable Object leftSide, final @Nullable Object rightSide) {
      final DataMetric left = Any_as_data_DataMetric.cast(leftSide);
      final DataMetric right = Any_as_data_DataMetric.cast(rightSide);
      final int result = StringFunction.compareTo(left.getMetric(), right.getMetric());
      if (result == 0) {
        return StringFunction.compareTo(left.getComponent(), right.getComponent());
      }
      else {
        return result;
      }
    }
  }
}
