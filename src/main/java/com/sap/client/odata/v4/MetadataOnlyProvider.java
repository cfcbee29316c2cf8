/*
 * Holds a service name and an optionally supplied CSDL metadata document, and serves only those
 * two things through the DataServiceProvider interface. The document enters solely through
 * setMetadata, which stores it and raises a flag. Until then, getMetadata throws
 * UndefinedException, and hasMetadata reports the flag. fetchMetadata, loadMetadata and
 * unloadMetadata throw DataServiceException, so the provider can neither obtain nor drop a
 * document by itself. Every entity, link, media, stream, query, method, ping and batch operation
 * throws NotImplementedException. newIfNull lets a caller fall back to such a provider when it has
 * none.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.NotImplementedException;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.HttpHeaders;

import org.jetbrains.annotations.NotNull;

public class MetadataOnlyProvider implements DataServiceProvider {

    /**
     * The name is kept as given and later returned by getServiceName. No metadata is set yet, so
     * hasMetadata stays false until setMetadata is called.
     */
    public MetadataOnlyProvider(@NonNull @NotNull String serviceName) {
        _name = serviceName;
    }

    @Override
    public void createEntity(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        // Each argument is handed to Ignore.valueOf_any before the throw below, the same pattern
        // every unsupported operation in this class follows.
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        // The method has no return path, so a caller reaches only this exception.
        throw new NotImplementedException();
    }

    @Override
    public void createLink(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull Property linkProperty, @NonNull @NotNull EntityValue linkTarget, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(linkProperty);
        Ignore.valueOf_any(linkTarget);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void createMedia(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull StreamBase value, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(value);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void deleteByQuery(@NonNull @NotNull DataQuery query, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(query);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void deleteEntity(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void deleteLink(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull Property linkProperty, @NonNull @NotNull EntityValue linkValue, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(linkProperty);
        Ignore.valueOf_any(linkValue);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void deleteStream(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull StreamLink linkProperty, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(linkProperty);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public @NonNull @NotNull ByteStream downloadMedia(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        // Although the signature promises a non-null ByteStream, no path returns one, so callers
        // of downloadMedia only ever see NotImplementedException.
        throw new NotImplementedException();
    }

    @Override
    public @NonNull @NotNull ByteStream downloadStream(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull StreamLink dataStream, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(dataStream);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public @Nullable @org.jetbrains.annotations.Nullable DataValue executeMethod(@NonNull @NotNull DataMethod method, @NonNull @NotNull ParameterList parameters, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(method);
        Ignore.valueOf_any(parameters);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        // The nullable DataValue result is never produced. Every method and parameter list ends in
        // this exception.
        throw new NotImplementedException();
    }

    @Override
    public @NonNull @NotNull QueryResult executeQuery(@NonNull @NotNull DataQuery query, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(query);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public @NonNull @NotNull CsdlDocument fetchMetadata(@NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        // Metadata operations fail with DataServiceException and a message naming this class, not
        // with NotImplementedException. The stored document and the flag are left as they were.
        throw DataServiceException.withMessage("MetadataOnlyProvider cannot fetch metadata.");
    }

    @Override
    public @NonNull @NotNull CsdlDocument getMetadata() {
        // The flag, not the field, decides availability. _metadata always holds a document,
        // initially a new empty CsdlDocument, so without this check callers would silently receive
        // that empty document before setMetadata runs.
        if (!_hasMetadata) throw UndefinedException.withMessage("MetadataOnlyProvider.metadata (please set the metadata before using the provider)");

        return _metadata;
    }

    @Override
    public @NonNull @NotNull String getServiceName() {
        return _name;
    }

    @Override
    public boolean hasMetadata() {
        // True only after setMetadata has run. No method here sets it back to false, since
        // unloadMetadata throws.
        return _hasMetadata;
    }

    @Override
    public void loadMetadata(@NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        // Loading fails just as fetching does, which leaves setMetadata as the one way to give
        // this provider a document.
        throw DataServiceException.withMessage("MetadataOnlyProvider cannot load metadata.");
    }

    public static @NonNull @NotNull DataServiceProvider newIfNull(@Nullable @org.jetbrains.annotations.Nullable DataServiceProvider provider, @NonNull @NotNull String serviceName) {
        // A non-null provider comes back as the same instance. For null, a fresh provider named
        // serviceName is built without metadata, so its getMetadata throws until setMetadata is
        // called on it.
        return provider == null ? new MetadataOnlyProvider(serviceName) : provider;
    }

    @Override
    public void pingServer(@NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void processBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(batch);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void setMetadata(@NonNull @NotNull CsdlDocument value) {
        // Calling this again replaces the document, and the flag, once true, stays true. The
        // document is stored before the flag is raised.
        _metadata = value;
        _hasMetadata = true;
    }

    @Override
    public void unloadMetadata() {
        // Because this throws, a document set through setMetadata can be replaced but never
        // removed.
        throw DataServiceException.withMessage("MetadataOnlyProvider cannot unload metadata.");
    }

    @Override
    public void updateEntity(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void updateLink(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull Property linkProperty, @NonNull @NotNull EntityValue linkValue, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(linkProperty);
        Ignore.valueOf_any(linkValue);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void uploadMedia(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull StreamBase value, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(value);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    @Override
    public void uploadStream(@NonNull @NotNull EntityValue targetEntity, @NonNull @NotNull StreamLink dataStream, @NonNull @NotNull StreamBase value, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(targetEntity);
        Ignore.valueOf_any(dataStream);
        Ignore.valueOf_any(value);
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);

        throw new NotImplementedException();
    }

    /**
     * Overwritten by the constructor; the empty default only keeps the field non-null.
     */
    private @NonNull @NotNull String _name = "";
    private boolean _hasMetadata = false;
    /**
     * Keeps the field non-null from construction onward. getMetadata does not hand it out while
     * _hasMetadata is false, and setMetadata replaces it.
     */
    private @NonNull @NotNull CsdlDocument _metadata = new CsdlDocument();
}
