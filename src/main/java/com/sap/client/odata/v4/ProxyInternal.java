package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Action0;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.VersionMismatchException;
import com.sap.client.odata.v4.csdl.CsdlCompatibilityChecker;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.HttpHeaders;

/**
 * Helpers for generated proxy classes, whose metadata document is built into the application.
 */
public abstract class ProxyInternal {

    /**
     * Metadata stamped by a proxy generator (see CsdlDocument.getProxyVersion) must not come from
     * a generator newer than this framework. Unstamped metadata passes.
     *
     * @param metadata the metadata to check
     * @throws VersionMismatchException if the proxy version is above the framework version
     */
    public static void checkVersion(@NonNull CsdlDocument metadata) {
        String proxyVersion = metadata.getProxyVersion();
        if (proxyVersion == null) {
            return;
        }
        // "19.1.1-0d1263-20190301" is compared by its numbers before the first '-', so it passes
        // with framework version "20.7.1".
        String proxyNumbers = StringFunction.includes(proxyVersion, "-") ? StringFunction.beforeFirst(proxyVersion, "-") : proxyVersion;
        if (compareVersions(proxyNumbers, DataInternal.xsVersion) > 0) {
            throw VersionMismatchException.withMessage(CharBuffer.join5("Proxy classes were generated for framework version ",
                proxyNumbers, ", but this framework has version ", DataInternal.xsVersion, "."));
        }
    }

    /**
     * Refreshes the metadata of a service whose proxy classes were generated: fetches it again
     * with the given CSDL options, checks it for compatibility and switches to it, as
     * DataService.refreshMetadata does. If no metadata is loaded yet, it is loaded.
     *
     * @param service the data service
     * @param callback run under the metadata write lock once the switch is done, or null
     * @param csdlOptions CSDL options the proxy metadata was parsed with
     */
    public static void refreshMetadata(@NonNull DataService service, @Nullable final Action0 callback, int csdlOptions) {
        final DataServiceProvider provider = service.getProvider();
        if (provider instanceof OnlineODataProvider) {
            ServiceOptions options = ((OnlineODataProvider) provider).getServiceOptions();
            options.setCsdlOptions(options.getCsdlOptions() | csdlOptions);
        }
        if (!provider.hasMetadata()) {
            provider.loadMetadata(HttpHeaders.empty, RequestOptions.none);
            return;
        }
        final CsdlDocument oldCsdl = provider.getMetadata();
        final CsdlDocument newCsdl = provider.fetchMetadata(HttpHeaders.empty, RequestOptions.none);
        new CsdlCompatibilityChecker(oldCsdl, newCsdl).check();
        service.getMetadataLock().writeLock(() -> switchMetadata(provider, oldCsdl, newCsdl, () ->
        {
            if (callback != null) {
                callback.call();
            }
        }));
    }

    /**
     * Puts new metadata in place of the old one. A document of generated proxies passes its proxy
     * stamp on to the new document.
     *
     * @param provider the data service provider
     * @param oldCsdl the metadata in use
     * @param newCsdl the metadata to use from now on
     * @param callback run after the switch
     */
    public static void switchMetadata(@NonNull DataServiceProvider provider, @NonNull CsdlDocument oldCsdl, @NonNull CsdlDocument newCsdl, @NonNull Action0 callback) {
        if (oldCsdl.hasGeneratedProxies()) {
            newCsdl.setGeneratedProxies(true);
            newCsdl.setProxyVersion(oldCsdl.getProxyVersion());
        }
        provider.setMetadata(newCsdl);
        callback.call();
    }

    /**
     * Compares dotted version numbers part by part: "19.1.1" is below "20.7.1", and a missing
     * part counts as 0.
     */
    private static int compareVersions(@NonNull String left, @NonNull String right) {
        String[] leftParts = left.split("\\.");
        String[] rightParts = right.split("\\.");
        for (int i = 0, n = Math.max(leftParts.length, rightParts.length); i < n; i++) {
            int l = i < leftParts.length ? versionPart(leftParts[i]) : 0;
            int r = i < rightParts.length ? versionPart(rightParts[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionPart(@NonNull String part) {
        Integer value = SchemaFormat.parseInt(part);
        if (value == null) {
            throw VersionMismatchException.withMessage(CharBuffer.join2("Invalid version number: ", part));
        }
        return value;
    }
}
