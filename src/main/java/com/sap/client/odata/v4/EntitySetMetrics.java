package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

/**
 * A collection of SDK-specific metrics for an entity set.
 */
public class EntitySetMetrics {

	/**
	 * These four delta-download metrics pair raw and compressed byte counts with rows and time.
	 * The fields have no initializer here; each one is read only through its getter's
	 * CheckProperty.isDefined call.
	 */
	@NonNull private DataMetric deltaDownloadBytes_;

	@NonNull private DataMetric deltaDownloadBytes_gzip_;

	@NonNull private DataMetric deltaDownloadRows_;

	@NonNull private DataMetric deltaDownloadTime_;

	/**
	 * This is the initial-download group, laid out like the delta group: bytes, compressed bytes,
	 * rows and time.
	 */
	@NonNull private DataMetric initialDownloadBytes_;

	@NonNull private DataMetric initialDownloadBytes_gzip_;

	@NonNull private DataMetric initialDownloadRows_;

	@NonNull private DataMetric initialDownloadTime_;

	/**
	 * Offline metrics: timings per operation, plus the row count of the last offline query.
	 */
	@NonNull private DataMetric offlineCreateEntityTime_;

	@NonNull private DataMetric offlineDeleteEntityTime_;

	@NonNull private DataMetric offlineExecuteQueryTime_;

	@NonNull private DataMetric offlineQueryResultRows_;

	@NonNull private DataMetric offlineUpdateEntityTime_;

	/**
	 * Online metrics: timings per request kind, HTTP wait time, followed next links, and the byte
	 * and row counts of the last query.
	 */
	@NonNull private DataMetric onlineCreateEntityTime_;

	@NonNull private DataMetric onlineCreateLinkTime_;

	@NonNull private DataMetric onlineDeleteEntityTime_;

	@NonNull private DataMetric onlineDeleteLinkTime_;

	@NonNull private DataMetric onlineExecuteQueryTime_;

	/**
	 * The first result page is not a followed next link, so it is not counted here.
	 */
	@NonNull private DataMetric onlineFollowedNextCount_;

	@NonNull private DataMetric onlineHttpResponseTime_;

	@NonNull private DataMetric onlineQueryResultBytes_;

	/**
	 * Per the getter docs this is the compressed count, while onlineQueryResultBytes_ holds the
	 * uncompressed count for the same query.
	 */
	@NonNull private DataMetric onlineQueryResultBytes_gzip_;

	@NonNull private DataMetric onlineQueryResultRows_;

	@NonNull private DataMetric onlineReadEntityTime_;

	@NonNull private DataMetric onlineUpdateEntityTime_;

	@NonNull private DataMetric onlineUpdateLinkTime_;

	/**
	 * Gets the number of uncompressed bytes downloaded during the last delta download.
	 *
	 * @return A {@link DataMetric} delta download bytes.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getDeltaDownloadBytes() {
		// The string is the property name handed to CheckProperty.isDefined along with the field.
		// It matches the getter name without "get", so keep both in step when renaming. The cast
		// is needed because the return value is used as a DataMetric.
		return CheckProperty.isDefined(this, "deltaDownloadBytes", deltaDownloadBytes_);
	}

	/**
	 * Gets the number of compressed bytes downloaded during the last delta download.
	 *
	 * @return A {@link DataMetric} delta download compressed bytes.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getDeltaDownloadBytes_gzip() {
		// The "_gzip" suffix is part of the name in the field, the getter and this string alike.
		return CheckProperty.isDefined(this, "deltaDownloadBytes_gzip", deltaDownloadBytes_gzip_);
	}

	/**
	 * Gets the number of rows downloaded during the last delta download.
	 *
	 * @return A {@link DataMetric} delta download rows.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getDeltaDownloadRows() {
		return CheckProperty.isDefined(this, "deltaDownloadRows", deltaDownloadRows_);
	}

	/**
	 * Gets the time expended on the last delta download.
	 *
	 * @return A {@link DataMetric} delta download time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getDeltaDownloadTime() {
		return CheckProperty.isDefined(this, "deltaDownloadTime", deltaDownloadTime_);
	}

	/**
	 * Gets the number of uncompressed bytes downloaded during the initial download.
	 *
	 * @return A {@link DataMetric} initial download bytes.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getInitialDownloadBytes() {
		return CheckProperty.isDefined(this, "initialDownloadBytes", initialDownloadBytes_);
	}

	/**
	 * Gets the number of compressed bytes downloaded during the initial download.
	 *
	 * @return A {@link DataMetric} initial download compressed bytes.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getInitialDownloadBytes_gzip() {
		// This name keeps the "_gzip" suffix, matching the field and getter.
		return CheckProperty.isDefined(this, "initialDownloadBytes_gzip", initialDownloadBytes_gzip_);
	}

	/**
	 * Gets the number of rows downloaded during the initial download.
	 *
	 * @return A {@link DataMetric} initial download rows.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getInitialDownloadRows() {
		return CheckProperty.isDefined(this, "initialDownloadRows", initialDownloadRows_);
	}

	/**
	 * Gets the time expended on the initial download.
	 *
	 * @return A {@link DataMetric} initial download time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getInitialDownloadTime() {
		return CheckProperty.isDefined(this, "initialDownloadTime", initialDownloadTime_);
	}

	/**
	 * Gets the time expended creating an entity offline.
	 *
	 * @return A {@link DataMetric} offline create entity time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOfflineCreateEntityTime() {
		return CheckProperty.isDefined(this, "offlineCreateEntityTime", offlineCreateEntityTime_);
	}

	/**
	 * Gets the time expended deleting an entity offline.
	 *
	 * @return A {@link DataMetric} offline delete entity time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOfflineDeleteEntityTime() {
		return CheckProperty.isDefined(this, "offlineDeleteEntityTime", offlineDeleteEntityTime_);
	}

	/**
	 * Gets the time expended executing an offline query.
	 *
	 * @return A {@link DataMetric} offline execute query time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOfflineExecuteQueryTime() {
		return CheckProperty.isDefined(this, "offlineExecuteQueryTime", offlineExecuteQueryTime_);
	}

	/**
	 * Gets the number of entities retrieved to produce the results of the last offline query.
	 *
	 * @return A {@link DataMetric} query result rows.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOfflineQueryResultRows() {
		return CheckProperty.isDefined(this, "offlineQueryResultRows", offlineQueryResultRows_);
	}

	/**
	 * Gets the time expended updating an entity offline.
	 *
	 * @return A {@link DataMetric} offline update entity time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOfflineUpdateEntityTime() {
		return CheckProperty.isDefined(this, "offlineUpdateEntityTime", offlineUpdateEntityTime_);
	}

	/**
	 * Gets the time expended on the last online create request.
	 *
	 * @return A {@link DataMetric} online create entity time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineCreateEntityTime() {
		return CheckProperty.isDefined(this, "onlineCreateEntityTime", onlineCreateEntityTime_);
	}

	/**
	 * Gets the time expended on the last online create link request.
	 *
	 * @return A {@link DataMetric} online create link time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineCreateLinkTime() {
		return CheckProperty.isDefined(this, "onlineCreateLinkTime", onlineCreateLinkTime_);
	}

	/**
	 * Gets the time expended on the last online delete request.
	 *
	 * @return A {@link DataMetric} online delete entity time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineDeleteEntityTime() {
		return CheckProperty.isDefined(this, "onlineDeleteEntityTime", onlineDeleteEntityTime_);
	}

	/**
	 * Gets the time expended on the last online delete link request.
	 *
	 * @return A {@link DataMetric} online delete link time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineDeleteLinkTime() {
		return CheckProperty.isDefined(this, "onlineDeleteLinkTime", onlineDeleteLinkTime_);
	}

	/**
	 * Gets the time expended on the last online query.
	 *
	 * @return A {@link DataMetric} online query execute time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineExecuteQueryTime() {
		return CheckProperty.isDefined(this, "onlineExecuteQueryTime", onlineExecuteQueryTime_);
	}

	/**
	 * Gets the number of next links followed after the first result page.
	 *
	 * @return A {@link DataMetric} the number of followed next links.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineFollowedNextCount() {
		return CheckProperty.isDefined(this, "onlineFollowedNextCount", onlineFollowedNextCount_);
	}

	/**
	 * Gets the time spent waiting for HTTP responses.
	 *
	 * @return A {@link DataMetric} http response time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineHttpResponseTime() {
		return CheckProperty.isDefined(this, "onlineHttpResponseTime", onlineHttpResponseTime_);
	}

	/**
	 * Gets the number of uncompressed bytes downloaded for the last online query.
	 *
	 * @return A {@link DataMetric} query result bytes.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineQueryResultBytes() {
		return CheckProperty.isDefined(this, "onlineQueryResultBytes", onlineQueryResultBytes_);
	}

	/**
	 * Gets the number of compressed bytes downloaded for the last online query.
	 *
	 * @return A {@link DataMetric} query compressed result bytes.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineQueryResultBytes_gzip() {
		// This name keeps the "_gzip" suffix, matching the field and getter.
		return CheckProperty.isDefined(this, "onlineQueryResultBytes_gzip", onlineQueryResultBytes_gzip_);
	}

	/**
	 * Gets the number of entities retrieved to produce the results of the last online query.
	 *
	 * @return A {@link DataMetric} query result rows.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineQueryResultRows() {
		return CheckProperty.isDefined(this, "onlineQueryResultRows", onlineQueryResultRows_);
	}

	/**
	 * Gets the time expended on the last online read entity request(s).
	 *
	 * @return A {@link DataMetric} online read entity time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineReadEntityTime() {
		return CheckProperty.isDefined(this, "onlineReadEntityTime", onlineReadEntityTime_);
	}

	/**
	 * Gets the time expended on the last online update request.
	 *
	 * @return A {@link DataMetric} online update entity time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineUpdateEntityTime() {
		return CheckProperty.isDefined(this, "onlineUpdateEntityTime", onlineUpdateEntityTime_);
	}

	/**
	 * Gets the time expended on the last online update link request.
	 *
	 * @return A {@link DataMetric} online update link time.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public DataMetric getOnlineUpdateLinkTime() {
		return CheckProperty.isDefined(this, "onlineUpdateLinkTime", onlineUpdateLinkTime_);
	}

	/**
	 * Sets the number of uncompressed bytes downloaded during the last delta download.
	 *
	 * @param deltaDownloadBytes_ A {@link DataMetric} delta download bytes.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setDeltaDownloadBytes(@NonNull final DataMetric deltaDownloadBytes_) {
		// @NonNull is not checked at run time. This stores the caller's reference as is, replacing
		// any earlier metric, so later changes to that object show through the getter.
		this.deltaDownloadBytes_ = deltaDownloadBytes_;
	}

	/**
	 * Sets the number of compressed bytes downloaded during the last delta download.
	 *
	 * @param deltaDownloadBytes_gzip_ A {@link DataMetric} delta download compressed bytes.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setDeltaDownloadBytes_gzip(@NonNull final DataMetric deltaDownloadBytes_gzip_) {
		// The reference is stored as given, the same as the other setters.
		this.deltaDownloadBytes_gzip_ = deltaDownloadBytes_gzip_;
	}

	/**
	 * Sets the number of rows downloaded during the last delta download.
	 *
	 * @param deltaDownloadRows_ A {@link DataMetric} delta download rows.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setDeltaDownloadRows(@NonNull final DataMetric deltaDownloadRows_) {
		this.deltaDownloadRows_ = deltaDownloadRows_;
	}

	/**
	 * Sets the time expended on the last delta download.
	 *
	 * @param deltaDownloadTime_ A {@link DataMetric} delta download time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setDeltaDownloadTime(@NonNull final DataMetric deltaDownloadTime_) {
		this.deltaDownloadTime_ = deltaDownloadTime_;
	}

	/**
	 * Sets the number of uncompressed bytes downloaded during the initial download.
	 *
	 * @param initialDownloadBytes_ A {@link DataMetric} initial download bytes.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setInitialDownloadBytes(@NonNull final DataMetric initialDownloadBytes_) {
		this.initialDownloadBytes_ = initialDownloadBytes_;
	}

	/**
	 * Sets the number of compressed bytes downloaded during the initial download.
	 *
	 * @param initialDownloadBytes_gzip_ A {@link DataMetric} initial download compressed bytes.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setInitialDownloadBytes_gzip(@NonNull final DataMetric initialDownloadBytes_gzip_) {
		this.initialDownloadBytes_gzip_ = initialDownloadBytes_gzip_;
	}

	/**
	 * Sets the number of rows downloaded during the initial download.
	 *
	 * @param initialDownloadRows_ A {@link DataMetric} initial download rows.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setInitialDownloadRows(@NonNull final DataMetric initialDownloadRows_) {
		this.initialDownloadRows_ = initialDownloadRows_;
	}

	/**
	 * Sets the time expended on the initial download.
	 *
	 * @param initialDownloadTime_ A {@link DataMetric} initial download time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setInitialDownloadTime(@NonNull final DataMetric initialDownloadTime_) {
		this.initialDownloadTime_ = initialDownloadTime_;
	}

	/**
	 * Sets the time expended creating an entity offline.
	 *
	 * @param offlineCreateEntityTime_ A {@link DataMetric} offline create entity time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOfflineCreateEntityTime(@NonNull final DataMetric offlineCreateEntityTime_) {
		this.offlineCreateEntityTime_ = offlineCreateEntityTime_;
	}

	/**
	 * Sets the time expended deleting an entity offline.
	 *
	 * @param offlineDeleteEntityTime_ A {@link DataMetric} offline delete entity time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOfflineDeleteEntityTime(@NonNull final DataMetric offlineDeleteEntityTime_) {
		this.offlineDeleteEntityTime_ = offlineDeleteEntityTime_;
	}

	/**
	 * Sets the time expended executing an offline query.
	 *
	 * @param offlineExecuteQueryTime_ A {@link DataMetric} offline execute query time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOfflineExecuteQueryTime(@NonNull final DataMetric offlineExecuteQueryTime_) {
		this.offlineExecuteQueryTime_ = offlineExecuteQueryTime_;
	}

	/**
	 * Sets the number of entities retrieved to produce the results of the last offline query.
	 *
	 * @param offlineQueryResultRows_ A {@link DataMetric} query result rows.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOfflineQueryResultRows(@NonNull final DataMetric offlineQueryResultRows_) {
		this.offlineQueryResultRows_ = offlineQueryResultRows_;
	}

	/**
	 * Sets the time expended updating an entity offline.
	 *
	 * @param offlineUpdateEntityTime_ A {@link DataMetric} offline update entity time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOfflineUpdateEntityTime(@NonNull final DataMetric offlineUpdateEntityTime_) {
		this.offlineUpdateEntityTime_ = offlineUpdateEntityTime_;
	}

	/**
	 * Sets the time expended on the last online create request.
	 *
	 * @param onlineCreateEntityTime_ A {@link DataMetric} online create entity time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineCreateEntityTime(@NonNull final DataMetric onlineCreateEntityTime_) {
		this.onlineCreateEntityTime_ = onlineCreateEntityTime_;
	}

	/**
	 * Sets the time expended on the last online create link request.
	 *
	 * @param onlineCreateLinkTime_ A {@link DataMetric} online create link time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineCreateLinkTime(@NonNull final DataMetric onlineCreateLinkTime_) {
		this.onlineCreateLinkTime_ = onlineCreateLinkTime_;
	}

	/**
	 * Sets the time expended on the last online delete request.
	 *
	 * @param onlineDeleteEntityTime_ A {@link DataMetric} online delete entity time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineDeleteEntityTime(@NonNull final DataMetric onlineDeleteEntityTime_) {
		this.onlineDeleteEntityTime_ = onlineDeleteEntityTime_;
	}

	/**
	 * Sets the time expended on the last online delete link request.
	 *
	 * @param onlineDeleteLinkTime_ A {@link DataMetric} online delete link time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineDeleteLinkTime(@NonNull final DataMetric onlineDeleteLinkTime_) {
		this.onlineDeleteLinkTime_ = onlineDeleteLinkTime_;
	}

	/**
	 * Sets the time expended on the last online query.
	 *
	 * @param onlineExecuteQueryTime_ A {@link DataMetric} online query execute time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineExecuteQueryTime(@NonNull final DataMetric onlineExecuteQueryTime_) {
		this.onlineExecuteQueryTime_ = onlineExecuteQueryTime_;
	}

	/**
	 * Sets the number of next links followed after the first result page.
	 *
	 * @param onlineFollowedNextCount_ A {@link DataMetric} the number of followed next links.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineFollowedNextCount(@NonNull final DataMetric onlineFollowedNextCount_) {
		// This replaces the whole metric object. The count is not added to the previous one here.
		this.onlineFollowedNextCount_ = onlineFollowedNextCount_;
	}

	/**
	 * Sets the time spent waiting for HTTP responses.
	 *
	 * @param onlineHttpResponseTime_ A {@link DataMetric} http response time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineHttpResponseTime(@NonNull final DataMetric onlineHttpResponseTime_) {
		this.onlineHttpResponseTime_ = onlineHttpResponseTime_;
	}

	/**
	 * Sets the number of uncompressed bytes downloaded for the last online query.
	 *
	 * @param onlineQueryResultBytes_ A {@link DataMetric} query result bytes.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineQueryResultBytes(@NonNull final DataMetric onlineQueryResultBytes_) {
		this.onlineQueryResultBytes_ = onlineQueryResultBytes_;
	}

	/**
	 * Sets the number of compressed bytes downloaded for the last online query.
	 *
	 * @param onlineQueryResultBytes_gzip_ A {@link DataMetric} query compressed result bytes.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineQueryResultBytes_gzip(@NonNull final DataMetric onlineQueryResultBytes_gzip_) {
		this.onlineQueryResultBytes_gzip_ = onlineQueryResultBytes_gzip_;
	}

	/**
	 * Sets the number of entities retrieved to produce the results of the last online query.
	 *
	 * @param onlineQueryResultRows_ A {@link DataMetric} query result rows.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineQueryResultRows(@NonNull final DataMetric onlineQueryResultRows_) {
		this.onlineQueryResultRows_ = onlineQueryResultRows_;
	}

	/**
	 * Sets the time expended on the last online read entity request(s).
	 *
	 * @param onlineReadEntityTime_ A {@link DataMetric} online read entity time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineReadEntityTime(@NonNull final DataMetric onlineReadEntityTime_) {
		this.onlineReadEntityTime_ = onlineReadEntityTime_;
	}

	/**
	 * Sets the time expended on the last online update request.
	 *
	 * @param onlineUpdateEntityTime_ A {@link DataMetric} online update entity time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineUpdateEntityTime(@NonNull final DataMetric onlineUpdateEntityTime_) {
		this.onlineUpdateEntityTime_ = onlineUpdateEntityTime_;
	}

	/**
	 * Sets the time expended on the last online update link request.
	 *
	 * @param onlineUpdateLinkTime_ A {@link DataMetric} online update link time.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setOnlineUpdateLinkTime(@NonNull final DataMetric onlineUpdateLinkTime_) {
		this.onlineUpdateLinkTime_ = onlineUpdateLinkTime_;
	}
}
