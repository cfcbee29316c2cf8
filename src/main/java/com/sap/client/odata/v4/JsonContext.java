/*
 * Data context bound to an OnlineODataProvider. The constructor takes the metadata and version
 * code from the provider. The service path and root are read lazily from the provider on first use
 * and kept in the cached fields. Setting a cached field back to null makes the next getter fetch
 * it again.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

/*package local*/ class JsonContext extends DataContext {
	@Nullable
	public String getCachedServicePath()
		{ return cachedServicePath_; }
	@Nullable
	public String getCachedServiceRoot()
		{ return cachedServiceRoot_; }
	/**
	 * CheckProperty.isDefined checks dataService_ by name before returning it.
	 */
	@NonNull
	public final OnlineODataProvider getDataService()
		{ return CheckProperty.isDefined( this, "dataService", dataService_ ); }
	// The service path is fetched from the data service once and then cached.
	@NonNull
	public String getServicePath() {
		String cached = getCachedServicePath();
		// Null means not yet fetched; the value goes in through the setter, so the provider is
		// asked once unless the cache is reset.
		if( cached==null ) {
			cached = getDataService().currentServicePath();
			setCachedServicePath( cached );
			}
		return cached;
		}
	// The service root is fetched from the data service once and then cached.
	@Override
	@NonNull
	public String getServiceRoot() {
		String cached = getCachedServiceRoot();
		if( cached==null ) {
			cached = getDataService().currentServiceRoot();
			setCachedServiceRoot( cached );
			}
		return cached;
		}

	/**
	 * Assigning null clears the cache and forces the next getServicePath call to query the
	 * provider again.
	 */
	public void setCachedServicePath(@Nullable String value)
		{ cachedServicePath_ = value; }
	public void setCachedServiceRoot(@Nullable String value)
		{ cachedServiceRoot_ = value; }



	public JsonContext(@NonNull OnlineODataProvider service) {
		// super must run first, so the metadata is read from the provider before dataService_ is
		// set.
		super( service.getMetadata() );
		setDataService(service);
		setVersionCode( service.getSelectedVersionCode() );
		}
	public final void setDataService(@NonNull OnlineODataProvider value)
		{ dataService_ = value; }



	private @NonNull OnlineODataProvider dataService_;
	private @Nullable String cachedServicePath_;
	private @Nullable String cachedServiceRoot_;
}
