/*
 * A data context tied to an OnlineODataProvider. The constructor passes the provider's metadata to
 * DataContext and copies the provider's selected version code. The service path and root are read
 * from the provider on first request, then returned from cached fields. Setting a cached field
 * back to null makes the next getter ask the provider again.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

class AtomContext extends DataContext
{
    @Nullable private String cachedServicePath_;
    @Nullable private String cachedServiceRoot_;

    @NonNull private OnlineODataProvider dataService_;

    //
    // Properties implementation
    //

    @Nullable public String getCachedServicePath() { return(cachedServicePath_); }
    @Nullable public String getCachedServiceRoot() { return(cachedServiceRoot_); }

    @NonNull public final OnlineODataProvider getDataService() { return(CheckProperty.isDefined(this, "dataService", dataService_)); }

    public void setCachedServicePath(@Nullable String value) { cachedServicePath_ = (value); }
    public void setCachedServiceRoot(@Nullable String value) { cachedServiceRoot_ = (value); }

    public final void setDataService(@NonNull OnlineODataProvider value) { dataService_ = value; }

    //
    // Constructor
    //

    public AtomContext(@NonNull OnlineODataProvider dataService) {
        // super must run first, so the metadata is read from the constructor argument before the
        // provider field is assigned.
        super(dataService.getMetadata());

        setDataService(dataService);
        setVersionCode(dataService.getSelectedVersionCode());
    }

    //
    // Methods
    //

    @NonNull
    public String getServicePath() {
        String cached = getCachedServicePath();

        // Null means not fetched yet; later calls return the cached string without asking the
        // provider.
        if (cached == null) {
            cached = getDataService().currentServicePath();
            setCachedServicePath(cached);
        }

        return (cached);
    }

    @Override
    @NonNull
    public String getServiceRoot() {
        String cached = getCachedServiceRoot();

        // Same lazy pattern as getServicePath, with its own separate cache field.
        if (cached == null) {
            cached = getDataService().currentServiceRoot();
            setCachedServiceRoot(cached);
        }

        return (cached);
    }
}
