/*
 * Wraps another DataServiceProvider and forwards its operations to it, with one exception:
 * executeQuery answers FromJSON queries itself by parsing the query's JSON text against the
 * wrapped provider's metadata. Instances come only from the static factories, which store the
 * wrapped provider in provider_ before any other call. withMetadata first builds a metadata-only
 * provider, so JSON can be parsed with no live service behind it. For FromJSON, the parsed
 * document becomes one entity or an entity list, and a list is then filtered, sorted and paged
 * with the query's own settings. Create, update, delete, media, stream, batch and metadata calls,
 * and every query of another class, go straight to the wrapped provider.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.json.JsonArray;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonValue;

import org.jetbrains.annotations.NotNull;

/**
 * Its only state is the wrapped provider, so metadata set, loaded or unloaded through this object
 * ends up in the wrapped provider.
 */
public class JsonEntityProvider implements DataServiceProvider {

    /**
     * Private, so an instance is only made in _new1, which sets the provider before returning it.
     */
    private JsonEntityProvider() {
    }

    /**
     * Builds a MetadataOnlyProvider named after this class, hands it the given CSDL document, and
     * wraps it. This is enough for FromJSON queries, which need only metadata to bind JSON; other
     * calls reach that provider and behave as it does.
     */
    public static @NonNull @NotNull JsonEntityProvider withMetadata(final @NonNull @NotNull CsdlDocument metadata) {
        final DataServiceProvider provider = new MetadataOnlyProvider("JsonEntityProvider");
        provider.setMetadata(metadata);
        return JsonEntityProvider.withProvider(provider);
    }

    public static @NonNull @NotNull JsonEntityProvider withProvider(final @NonNull @NotNull DataServiceProvider provider) {
        return _new1(provider);
    }
    /**
     * The one place an instance is created; setProvider runs before the instance escapes, so
     * getProvider's defined-check passes for factory-made objects.
     */
    private static @NonNull @NotNull JsonEntityProvider _new1(final @NonNull @NotNull DataServiceProvider provider) {
        final JsonEntityProvider instance = new JsonEntityProvider();
        instance.setProvider(provider);
        return instance;
    }

    @Override
    public void createEntity(@NonNull @NotNull EntityValue entity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        // Passes straight through; the mutating operations below add nothing of their own.
        getProvider().createEntity(entity, headers, options);
    }

    @Override
    public void createLink(@NonNull @NotNull EntityValue entity, @NonNull @NotNull Property navigation, @NonNull @NotNull EntityValue target, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().createLink(entity, navigation, target, headers, options);
    }

    @Override
    public void createMedia(@NonNull @NotNull EntityValue media, @NonNull @NotNull StreamBase content, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().createMedia(media, content, headers, options);
    }

    @Override
    public void deleteByQuery(@NonNull @NotNull DataQuery query, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().deleteByQuery(query, headers, options);
    }

    @Override
    public void deleteEntity(@NonNull @NotNull EntityValue entity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().deleteEntity(entity, headers, options);
    }

    @Override
    public void deleteLink(@NonNull @NotNull EntityValue entity, @NonNull @NotNull Property navigation, @NonNull @NotNull EntityValue target, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().deleteLink(entity, navigation, target, headers, options);
    }

    @Override
    public void deleteStream(@NonNull @NotNull EntityValue entity, @NonNull @NotNull StreamLink link, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().deleteStream(entity, link, headers, options);
    }

    @Override
    public @NonNull @NotNull ByteStream downloadMedia(@NonNull @NotNull EntityValue media, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        return getProvider().downloadMedia(media, headers, options);
    }

    @Override
    public @NonNull @NotNull ByteStream downloadStream(@NonNull @NotNull EntityValue entity, @NonNull @NotNull StreamLink link, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        return getProvider().downloadStream(entity, link, headers, options);
    }

    @Override
    public @Nullable DataValue executeMethod(@NonNull @NotNull DataMethod method, @NonNull @NotNull ParameterList parameters, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        return getProvider().executeMethod(method, parameters, headers, options);
    }

    /**
     * A FromJSON query is served from its embedded text and makes no provider call except reading
     * metadata. Any other query class is forwarded unchanged with its headers and options.
     */
    @Override
    public @NonNull @NotNull QueryResult executeQuery(@NonNull @NotNull DataQuery query, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        if (query instanceof FromJSON) {
            final FromJSON dataQuery = (FromJSON)query;
            // The query text is the whole response document; it is parsed once, before any type
            // checks.
            JsonElement json = JsonElement.parse(dataQuery.getText());

            // For list queries, a bare array such as [{...},{...}] is turned into {"value":[...]}
            // so that parseDocument always gets the object form. For single-entity queries, the
            // element is left as parsed.
            if (json instanceof JsonArray && !dataQuery.getExpectSingle()) {
                final JsonObject object = new JsonObject();
                // Wrap a top-level JSON array as the "value" member of a JSON object
                object.set("value", json);
                json = object;
            }

            // undefinedIfNull maps a missing entity set to the EntitySet.undefined sentinel, so
            // the checks below compare identities instead of testing for null.
            final EntitySet targetSet = EntitySet.undefinedIfNull(dataQuery.getEntitySet());
            final EntityType undefinedType = EntityType.undefined;
            // An entity set takes precedence: its entity type is used, and the query's own entity
            // type is read only when there is no set.
            DataType targetType = targetSet != EntitySet.undefined ? targetSet.getEntityType() : dataQuery.getEntityType();

            // Without an entity set, the query must supply an entity type
            if (targetSet == EntitySet.undefined && targetType == null)
                throw DataQueryException.withMessage("FromJSON data query needs either entityType or entitySet to be non-null!");

            // List queries bind to a list of the entity type, so parseDocument returns the list
            // value that the EntityValueList cast below expects.
            if (!dataQuery.getExpectSingle())
                targetType = DataType.listOf(targetType);

            // Binding reads the wrapped provider's metadata on every call, so metadata must
            // already be present there. The expected entity set, which may be the undefined
            // sentinel, is also passed into the context.
            final DataContext context = new DataContext(getProvider().getMetadata()).withVersion(400).withExpected(targetSet);
            context.setBindOptions(6144);
            final DataValue result = JsonValue.parseDocument(json, targetType, context);

            // Apply filter, sort and skip/top
            if (dataQuery.getExpectSingle()) {
                // In single mode, the parsed value is cast directly to an entity and returned as
                // it is.
                final EntityValue item = Any_as_data_EntityValue.cast(result);
                return new QueryResult(dataQuery, item);
            } else {
                // filterAndSort runs before skipAndTop, so skip and top count positions in the
                // filtered, sorted list, not in the raw JSON order.
                final EntityValueList items = Any_as_data_EntityValueList.cast(result).filterAndSort(dataQuery).skipAndTop(dataQuery);
                return new QueryResult(dataQuery, items);
            }
        } else {
            return getProvider().executeQuery(query, headers, options);
        }
    }

    @Override
    public @NonNull @NotNull CsdlDocument fetchMetadata(@NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        // The headers and options are still forwarded to the wrapped provider after the Ignore
        // calls.
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);
        return getProvider().fetchMetadata(headers, options);
    }

    @Override
    public @NonNull @NotNull CsdlDocument getMetadata() {
        return getProvider().getMetadata();
    }

    /**
     * The wrapped provider. It is written once by _new1 and read through getProvider, which uses
     * CheckProperty to require that it is defined.
     */
    private @NonNull @NotNull DataServiceProvider provider_;
    private @NonNull @NotNull DataServiceProvider getProvider() {
        return CheckProperty.isDefined(this, "provider", this.provider_);
    }
    private void setProvider(final @NonNull @NotNull DataServiceProvider value) {
        this.provider_ = value;
    }

    @Override
    public @NonNull @NotNull String getServiceName() {
        return getProvider().getServiceName();
    }

    @Override
    public boolean hasMetadata() {
        return getProvider().hasMetadata();
    }

    @Override
    public void loadMetadata(@NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(headers);
        Ignore.valueOf_any(options);
        getProvider().loadMetadata(headers, options);
    }

    @Override
    public void pingServer(@NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().pingServer(headers, options);
    }

    @Override
    public void processBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().processBatch(batch, headers, options);
    }

    @Override
    public void setMetadata(@NonNull @NotNull CsdlDocument metadata) {
        // Writes through to the wrapped provider, which is also where executeQuery reads metadata
        // for FromJSON binding.
        getProvider().setMetadata(metadata);
    }

    @Override
    public void unloadMetadata() {
        getProvider().unloadMetadata();
    }

    @Override
    public void updateEntity(@NonNull @NotNull EntityValue entity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().updateEntity(entity, headers, options);
    }

    @Override
    public void updateLink(@NonNull @NotNull EntityValue entity, @NonNull @NotNull Property navigation, @NonNull @NotNull EntityValue target, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().updateLink(entity, navigation, target, headers, options);
    }

    @Override
    public void uploadMedia(@NonNull @NotNull EntityValue media, @NonNull @NotNull StreamBase content, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().uploadMedia(media, content, headers, options);
    }

    @Override
    public void uploadStream(@NonNull @NotNull EntityValue entity, @NonNull @NotNull StreamLink link, @NonNull @NotNull StreamBase content, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        getProvider().uploadStream(entity, link, content, headers, options);
    }

}
