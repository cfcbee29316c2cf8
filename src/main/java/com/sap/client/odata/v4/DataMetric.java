/*
 * Keeps a process-wide registry of named counters, one per component and metric pair, each
 * tracking count, sum, minimum and maximum of long values. The static factory methods all go
 * through getMetric, which creates an entry on first request and returns the same object after
 * that. Callers feed values through add. copyAndResetAll, resetAll, writeAll and logAll then
 * snapshot, clear or print every registered entry as CSV lines. The registry is guarded by the
 * DataMetric.class lock and each entry's numbers by its own monitor, and when both are held the
 * class lock is taken first.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.DoubleFunction;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;

import org.jetbrains.annotations.NotNull;

public class DataMetric {

// Fields...
//
  static final @NonNull @NotNull DataMetricMap statsMap = new DataMetricMap();

// Methods...
//
  public void add(final long value) {
    // Holds the instance lock so that count, sum, minimum and maximum change together. For
    // example, adding 5, 3 and then 9 leaves count 3, sum 17, minimum 3 and maximum 9. The sum is
    // a plain long addition and wraps on overflow.
    synchronized (this) {
      this.set_count(this.get_count() + 1);
      this.set_sum(this.get_sum() + value);
      // The first value after creation or reset seeds both bounds. Without this, the zeros left by
      // reset would stick, and a run of positive values would report a minimum of 0.
      if (this.get_count() == 1) {
        this.set_minimum(value);
        this.set_maximum(value);
      }
      else {
        if (value < this.get_minimum()) {
          this.set_minimum(value);
        }
        if (value > this.get_maximum()) {
          this.set_maximum(value);
        }
      }
    } /* synchronized (this) */
  }

  /**
   * Returns the shared metric with unit label "BYTE". The other *Instance helpers differ only in
   * the label.
   */
  public static @NonNull @NotNull DataMetric byteInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "BYTE");
  }

  @NonNull @NotNull DataMetric copy() {
    synchronized (this) {
      // Builds a bare instance directly rather than through getMetric, so the snapshot is not
      // registered in statsMap and later add calls on the live metric do not affect it.
      final DataMetric instance = new DataMetric();
      instance.set_component(this.get_component());
      instance.set_metric(this.get_metric());
      instance.set_unit(this.get_unit());
      instance.set_count(this.get_count());
      instance.set_sum(this.get_sum());
      instance.set_minimum(this.get_minimum());
      instance.set_maximum(this.get_maximum());
      return instance;
    } /* synchronized (this) */
  }

  /**
   * Takes a snapshot of every metric that has recorded something and zeroes those metrics, giving
   * per-interval figures. It returns an empty list when nothing was added since the last reset.
   */
  public static @NonNull @NotNull DataMetricList copyAndResetAll() {
    synchronized (DataMetric.class) {
      @NonNull @NotNull final DataMetricList result = new DataMetricList();
      final DataMetricList values = DataMetric.statsMap.values();
      final int valuesLength = values.length();
      for (int indexVariable = 0; indexVariable < valuesLength; indexVariable++)  {
        final DataMetric value = values.get(indexVariable);
        // The per-metric lock is held across both copy and reset, so an add from another thread
        // cannot land between them and be lost. copy re-enters the same monitor, which Java
        // permits.
        synchronized (value) {
          final DataMetric copy = value.copy();
          // Metrics with count 0 are left out of the result and not reset, since they hold only
          // zeros already.
          if (copy.get_count() != 0) {
            result.add(copy);
            value.reset();
          }
        } /* synchronized (value) */
      }
      return result;
    } /* synchronized (DataMetric.class) */
  }

  public long count() {
    return this.get_count();
  }

  /**
   * Each named factory like this one passes a fixed metric name to timeInstance, byteInstance,
   * rowInstance or linkInstance. Repeated calls with the same component return the same shared
   * object.
   */
  public static @NonNull @NotNull DataMetric createDatabaseTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "createDatabaseTime");
  }

  public static @NonNull @NotNull DataMetric createEntityTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "createEntityTime");
  }

  public static @NonNull @NotNull DataMetric createIndexTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "createIndexTime");
  }

  public static @NonNull @NotNull DataMetric createLinkTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "createLinkTime");
  }

  public static @NonNull @NotNull DataMetric createMediaTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "createMediaTime");
  }

  public static @NonNull @NotNull DataMetric createTableTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "createTableTime");
  }

  public static @NonNull @NotNull DataMetric deleteDatabaseTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "deleteDatabaseTime");
  }

  public static @NonNull @NotNull DataMetric deleteEntityTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "deleteEntityTime");
  }

  public static @NonNull @NotNull DataMetric deleteLinkTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "deleteLinkTime");
  }

  public static @NonNull @NotNull DataMetric deleteStreamTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "deleteStreamTime");
  }

  public static @NonNull @NotNull DataMetric deltaDownloadBytes(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "deltaDownloadBytes");
  }

  public static @NonNull @NotNull DataMetric deltaDownloadBytes_gzip(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "deltaDownloadBytes_gzip");
  }

  public static @NonNull @NotNull DataMetric deltaDownloadRows(final @NonNull @NotNull String component) {
    return DataMetric.rowInstance(component, "deltaDownloadRows");
  }

  public static @NonNull @NotNull DataMetric deltaDownloadTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "deltaDownloadTime");
  }

  public static @NonNull @NotNull DataMetric downloadMediaTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "downloadMediaTime");
  }

  public static @NonNull @NotNull DataMetric downloadPhaseTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "downloadPhaseTime");
  }

  public static @NonNull @NotNull DataMetric downloadStreamTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "downloadStreamTime");
  }

  public static @NonNull @NotNull DataMetric entityInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "ENTITY");
  }

  public static @NonNull @NotNull DataMetric errorInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "ERROR");
  }

  /**
   * Builds a metric name that separates errors by cause. For baseName "query", a
   * DataServiceException with status 404 yields "query:HTTP:404". Any other exception yields
   * "query:" followed by ClassName.unqualified(exception).
   */
  public static @NonNull @NotNull String errorMetricName(final @NonNull @NotNull String baseName, final @NonNull @NotNull RuntimeException exception) {
    if (exception instanceof DataServiceException) {
      final int statusCode = ((DataServiceException)exception).getStatus();
      // A DataServiceException whose status is 0 falls through to the class-name form.
      if (statusCode != 0) {
        return CharBuffer. join3(baseName, ":HTTP:", IntFunction.toString(statusCode));
      }
    }
    return CharBuffer. join3(baseName, ":", ClassName.unqualified(exception));
  }

  public static @NonNull @NotNull DataMetric executeMethodTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "executeMethodTime");
  }

  public static @NonNull @NotNull DataMetric executeQueryTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "executeQueryTime");
  }

  public static @NonNull @NotNull DataMetric fetchMetadataSize(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "fetchMetadataSize");
  }

  public static @NonNull @NotNull DataMetric fetchMetadataSize_gzip(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "fetchMetadataSize_gzip");
  }

  public static @NonNull @NotNull DataMetric fetchMetadataTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "fetchMetadataTime");
  }

  public static @NonNull @NotNull DataMetric followedNextLink(final @NonNull @NotNull String component) {
    return DataMetric.linkInstance(component, "followedNextLink");
  }

  public @NonNull @NotNull String getComponent() {
    return this.get_component();
  }

  public int getId() {
    return this.id_;
  }

  /**
   * The unit only matters on the first call for a given component and metric. Later calls return
   * the existing entry even if they pass a different unit.
   */
  public static @NonNull @NotNull DataMetric getInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric, final @NonNull @NotNull String unit) {
    return DataMetric.getMetric(component, metric, unit);
  }

  public long getMaximum() {
    return this.get_maximum();
  }

  /**
   * Lookup and insert happen under the class lock, so two threads asking for the same name cannot
   * create two separate entries.
   */
  static @NonNull @NotNull DataMetric getMetric(final @NonNull @NotNull String component, final @NonNull @NotNull String metric, final @NonNull @NotNull String unit) {
    synchronized (DataMetric.class) {
      final String name = CharBuffer. join3(component, ":", metric);
      DataMetric result = DataMetric.statsMap.get(name);
      if (result == null) {
        // statistic__new takes unit, metric, component, the reverse of this method's parameter
        // order.
        result = DataMetric.statistic__new(unit, metric, component);
        DataMetric.statsMap.set(name, result);
      }
      return result;
    } /* synchronized (DataMetric.class) */
  }

  public @NonNull @NotNull String getMetric() {
    return this.get_metric();
  }

  public long getMinimum() {
    return this.get_minimum();
  }

  public long getSum() {
    return this.get_sum();
  }

  public @NonNull @NotNull String getUnit() {
    return this.get_unit();
  }

  @NonNull @NotNull String get_component() {
    return this._component_;
  }

  long get_count() {
    return this._count_;
  }

  long get_maximum() {
    return this._maximum_;
  }

  @NonNull @NotNull String get_metric() {
    return this._metric_;
  }

  long get_minimum() {
    return this._minimum_;
  }

  long get_sum() {
    return this._sum_;
  }

  @NonNull @NotNull String get_unit() {
    return this._unit_;
  }

  public static @NonNull @NotNull DataMetric initialDownloadBytes(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "initialDownloadBytes");
  }

  public static @NonNull @NotNull DataMetric initialDownloadBytes_gzip(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "initialDownloadBytes_gzip");
  }

  public static @NonNull @NotNull DataMetric initialDownloadRows(final @NonNull @NotNull String component) {
    return DataMetric.rowInstance(component, "initialDownloadRows");
  }

  public static @NonNull @NotNull DataMetric initialDownloadTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "initialDownloadTime");
  }

  public static @NonNull @NotNull DataMetric linkInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "LINK");
  }

  public static @NonNull @NotNull DataMetric loadMetadataTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "loadMetadataTime");
  }

  /**
   * Renders all metrics with writeAll and sends them to DebugConsole in two calls. The first
   * carries the banner, header and data lines. The second carries the closing END banner.
   */
  public static void logAll() {
    final CharBuffer text = new CharBuffer();
    DataMetric.writeAll(text);
    // Trimming drops the final newline, so splitting does not produce an empty last line and
    // last() returns the END banner.
    final String value = StringFunction.trim(text. toString());
    final StringList lines = StringList. split(value, "\n");
    final StringList body = lines. slice(0, -1);
    final String epilog = lines. last();
    DebugConsole.log(body. join("\n"));
    DebugConsole.log(epilog);
  }

  public static @NonNull @NotNull DataMetric methodResultBytes(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "methodResultBytes");
  }

  public static @NonNull @NotNull DataMetric methodResultBytes_gzip(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "methodResultBytes_gzip");
  }

  public static @NonNull @NotNull DataMetric parseMetadataTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "parseMetadataTime");
  }

  public static @NonNull @NotNull DataMetric pingServerTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "pingServerTime");
  }

  public static @NonNull @NotNull DataMetric queryResultBytes(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "queryResultBytes");
  }

  public static @NonNull @NotNull DataMetric queryResultBytes_gzip(final @NonNull @NotNull String component) {
    return DataMetric.byteInstance(component, "queryResultBytes_gzip");
  }

  public static @NonNull @NotNull DataMetric queryResultRows(final @NonNull @NotNull String component) {
    return DataMetric.rowInstance(component, "queryResultRows");
  }

  public static @NonNull @NotNull DataMetric requestInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "REQUEST");
  }

  /**
   * Zeroes the figures but keeps component, metric and unit, so the object stays usable and
   * registered.
   */
  public void reset() {
    synchronized (this) {
      this.set_count(0);
      this.set_sum(0);
      this.set_minimum(0);
      this.set_maximum(0);
    } /* synchronized (this) */
  }

  /**
   * Unlike copyAndResetAll, this zeroes every registered metric without collecting any figures.
   */
  public static void resetAll() {
    synchronized (DataMetric.class) {
      final DataMetricList values = DataMetric.statsMap.values();
      final int valuesLength = values.length();
      for (int indexVariable = 0; indexVariable < valuesLength; indexVariable++) {
        values.get(indexVariable).reset();
      }
    } /* synchronized (DataMetric.class) */
  }

  public static @NonNull @NotNull DataMetric rowInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "ROW");
  }

  public static @NonNull @NotNull DataMetric selectEntityTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "selectEntityTime");
  }

  void set_component(final @NonNull @NotNull String value) {
    this._component_ = value;
  }

  void set_count(final long value) {
    this._count_ = value;
  }

  void set_maximum(final long value) {
    this._maximum_ = value;
  }

  void set_metric(final @NonNull @NotNull String value) {
    this._metric_ = value;
  }

  void set_minimum(final long value) {
    this._minimum_ = value;
  }

  void set_sum(final long value) {
    this._sum_ = value;
  }

  void set_unit(final @NonNull @NotNull String value) {
    this._unit_ = value;
  }

  /**
   * The unit is only a label written in output. add stores whatever number it is given, with no
   * conversion.
   */
  public static @NonNull @NotNull DataMetric timeInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "MICROSECOND");
  }

  public static @NonNull @NotNull DataMetric updateEntityTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "updateEntityTime");
  }

  public static @NonNull @NotNull DataMetric updateLinkTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "updateLinkTime");
  }

  public static @NonNull @NotNull DataMetric uploadMediaTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "uploadMediaTime");
  }

  public static @NonNull @NotNull DataMetric uploadStreamTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "uploadStreamTime");
  }

  public static @NonNull @NotNull DataMetric uploadTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "uploadTime");
  }

  public static @NonNull @NotNull DataMetric upsertEntityTime(final @NonNull @NotNull String component) {
    return DataMetric.timeInstance(component, "upsertEntityTime");
  }

  public static @NonNull @NotNull DataMetric warningInstance(final @NonNull @NotNull String component, final @NonNull @NotNull String metric) {
    return DataMetric.getInstance(component, metric, "WARNING");
  }

  /**
   * Appends one CSV line in header order: component, metric, unit, count, sum, average, minimum
   * and maximum. It writes nothing for a metric with count 0.
   */
  public void write(final @NonNull @NotNull CharBuffer text) {
    synchronized (this) {
      if (this.get_count() == 0) {
        return;
      }
      text.append(this.get_component());
      text.append(",");
      text.append(this.get_metric());
      text.append(",");
      text.append(this.get_unit());
      text.append(",");
      text.append(LongFunction.toString(this.get_count()));
      text.append(",");
      text.append(LongFunction.toString(this.get_sum()));
      text.append(",");
      // The average is sum divided by count as doubles, formatted with two decimals. For sum 17
      // and count 3 this gives 17/3 written with two decimal places.
      text.append(((this.get_count() == 0) ? "0" : DoubleFunction. toFixed((double)this.get_sum() / (double)this.get_count(), 2)));
      text.append(",");
      text.append(LongFunction.toString(this.get_minimum()));
      text.append(",");
      text.append(LongFunction.toString(this.get_maximum()));
      text.append("\n");
    } /* synchronized (this) */
  }

  /**
   * Writes a BEGIN banner, a CSV header, one line per non-empty metric and an END banner. Holding
   * the class lock keeps new metrics from being registered mid-report.
   */
  public static void writeAll(final @NonNull @NotNull CharBuffer text) {
    synchronized (DataMetric.class) {
      // The timestamp is computed once, so the BEGIN and END banners show the same time.
      final String when = CharBuffer. join2(" at ", ObjectFunction.toString(GlobalDateTime. now()));
      text.append(CharBuffer. join3("--------------- METRICS BEGIN", when, " ---------------\n"));
      text.append("component,metric,unit,count,sum,average,minimum,maximum\n");
      @NonNull @NotNull final DataMetricList sortedValues = new DataMetricList();
      final DataMetricList values = DataMetric.statsMap.values();
      final int valuesLength = values.length();
      for (int indexVariable = 0; indexVariable < valuesLength; indexVariable++) {
        final DataMetric value = values.get(indexVariable);
        // Each entry is copied under its own lock, so every output line reflects one consistent
        // state even while other threads keep calling add.
        final DataMetric copy = value.copy();
        if (copy.get_count() != 0) {
          sortedValues.add(copy);
        }
      }
      // The list's comparer is SortByMetric, so lines are grouped by metric name, then by
      // component.
      sortedValues.sort();
      final int sortedLength = sortedValues.length();
      for (int indexVariable = 0; indexVariable < sortedLength; indexVariable++) {
        sortedValues.get(indexVariable).write(text);
      }
      text.append(CharBuffer. join3("--------------- METRICS END", when, " ---------------\n"));
    } /* synchronized (DataMetric.class) */
  }

// Constructor...
//
  private static @NonNull @NotNull DataMetric statistic__new(final @NonNull @NotNull String unit, final @NonNull @NotNull String metric, final @NonNull @NotNull String component) {
    // This creates an unregistered instance. Only getMetric puts it into statsMap.
    final DataMetric instance = new DataMetric();
    instance.set_unit(unit);
    instance.set_metric(metric);
    instance.set_component(component);
    return instance;
  }

// Private...
//
  private @NonNull @NotNull String   _component_ = "";
  private @NonNull @NotNull String   _metric_ = "";
  private @NonNull @NotNull String   _unit_ = "";
  private                   long     _count_ = 0;
  private                   long     _sum_ = 0;
  /**
   * Minimum and maximum read as 0 while count is 0. add replaces them on the first value.
   */
  private                   long     _minimum_ = 0;
  private                   long     _maximum_ = 0;

  private                   int      id_ = 0;

}
