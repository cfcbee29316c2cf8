/*
 * Adapts the engine's OfflineStore to the ODataStore API. Most public methods delegate to the one
 * wrapped engine store and rethrow its OfflineStoreException as an ODataException. Listener
 * arguments are wrapped in anonymous adapters that pass this object instead of the engine store
 * and convert states, notifications, progress and exceptions on each callback. Convenience methods
 * build requests with single and path and route them through executeRequest, where convertRequest
 * picks a conversion by mode and payload. Engine requests and responses are finished in finally
 * blocks whether the call succeeds or fails.
 */
package com.sap.smp.client.odata.offline;

import android.content.Context;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataUploadMedia;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.impl.ODataNavigationPropertyDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.metadata.ODataMetaComplexType;
import com.sap.smp.client.odata.metadata.ODataMetaEntityContainer;
import com.sap.smp.client.odata.metadata.ODataMetaEntityType;
import com.sap.smp.client.odata.metadata.ODataMetadata;
import com.sap.smp.client.odata.metadata.impl.ODataMetadataDefaultImpl;
import com.sap.smp.client.odata.offline.common.AbstractOfflineStoreFlushListener;
import com.sap.smp.client.odata.offline.common.AbstractOfflineStoreOpenListener;
import com.sap.smp.client.odata.offline.common.AbstractOfflineStoreRefreshListener;
import com.sap.smp.client.odata.offline.common.ErrorCode;
import com.sap.smp.client.odata.offline.common.OfflineStore;
import com.sap.smp.client.odata.offline.common.OfflineStoreException;
import com.sap.smp.client.odata.offline.common.OfflineStoreOptions;
import com.sap.smp.client.odata.offline.lodata.EntityType;
import com.sap.smp.client.odata.offline.lodata.LODataRequestErrorListener;
import com.sap.smp.client.odata.offline.lodata.ModifyRequestFailure;
import com.sap.smp.client.odata.offline.lodata.NavigationProperty;
import com.sap.smp.client.odata.offline.lodata.ProgressStatus;
import com.sap.smp.client.odata.offline.lodata.Property;
import com.sap.smp.client.odata.offline.lodata.RequestBatch;
import com.sap.smp.client.odata.offline.lodata.RequestSingle;
import com.sap.smp.client.odata.offline.lodata.Response;
import com.sap.smp.client.odata.offline.lodata.ResponseBatch;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestParam;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseBatch;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseChangeSetDefaultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * An OData store kept on the device. Reads are answered from the local store; creates, updates and
 * deletes are applied locally at once and queued until flushQueuedRequests sends them to the
 * backend; refresh downloads the store's defining requests again. Runs through OfflineStore: the
 * options are copied to OfflineStoreOptions, the listeners are adapted, each request is converted by
 * ODataOfflineRequestConverter, and store errors are wrapped by ODataOfflineException.
 */
public class ODataOfflineStore implements ODataStore {

    /**
     * The one engine store every call goes to; it is created in the constructor and never
     * replaced.
     */
    private final OfflineStore offlineStore;

    /**
     * Null until getMetadata first builds it, then reused.
     */
    private ODataMetadata metadata;

    /**
     * Only creates the engine store; nothing is opened until openStoreWithListener.
     */
    public ODataOfflineStore(Context context) throws ODataException {
        offlineStore = new OfflineStore(context);
    }

    public static void globalInit() {
        OfflineStore.globalInit();
    }

    public static String libraryVersion() {
        return OfflineStore.libraryVersion();
    }

    /**
     * Deletes the files of the store named by the options (storeName, storePath); the store must be
     * closed.
     */
    public static void removeStore(Context context, ODataOfflineStoreOptions options) throws ODataException {
        try {
            // A null options object is passed on as null; otherwise convertOptions copies its
            // fields.
            OfflineStore.removeStore(context, options == null ? null : convertOptions(options));
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        }
    }

    public void setRequestErrorListener(final ODataOfflineStoreRequestErrorListener listener) {
        // Passing null clears the engine's listener. Otherwise each failed queued modification is
        // reported with a request rebuilt by execution, and the failure is wrapped first as an
        // OfflineStoreException, then as an ODataException.
        offlineStore.setRequestErrorListener(listener == null ? null : new LODataRequestErrorListener() {
            @Override
            public void requestFailed(ModifyRequestFailure failure) {
                listener.offlineStoreRequestFailed(ODataOfflineStore.this, execution(failure),
                        ODataOfflineException.createWithOfflineStoreException(OfflineStoreException.createWithRequestFailure(failure)));
            }
        });
    }

    /**
     * Opens the store, creating it from the backend when its files do not exist yet. Returns once
     * the store can be read, or throws.
     */
    public void openStoreWithListener(ODataOfflineStoreOptions options, final AbstractODataOfflineStoreOpenListener listener)
            throws ODataException {
        try {
            // A null options object and a null listener are both passed to the engine as null.
            offlineStore.openStoreWithListener(options == null ? null : convertOptions(options), listener == null ? null
                    : new AbstractOfflineStoreOpenListener() {
                        @Override
                        public void offlineStoreStateChanged(OfflineStore store, OfflineStoreState state) {
                            // States are mapped by constant name through valueOf, so the API enum
                            // must declare every engine name. A name it lacks makes valueOf throw
                            // IllegalArgumentException inside the callback.
                            listener.offlineStoreStateChanged(ODataOfflineStore.this, ODataOfflineStoreState.valueOf(state.name()));
                        }

                        @Override
                        public void offlineStoreOpenFailed(OfflineStore store, OfflineStoreException exception) {
                            // Open failures reach the listener wrapped the same way as errors
                            // thrown from this method.
                            listener.offlineStoreOpenFailed(ODataOfflineStore.this,
                                    ODataOfflineException.createWithOfflineStoreException(exception));
                        }

                        @Override
                        public void offlineStoreOpenFinished(OfflineStore store) {
                            listener.offlineStoreOpenFinished(ODataOfflineStore.this);
                        }

                        @Override
                        public void offlineStoreNotification(OfflineStore store, OfflineStoreNotification notification) {
                            // Notifications are mapped by name in the same way as states.
                            listener.offlineStoreNotification(ODataOfflineStore.this,
                                    ODataOfflineStoreNotification.valueOf(notification.name()));
                        }

                        @Override
                        public void offlineStoreProgressUpdate(OfflineStore store, ProgressStatus status) {
                            // Each progress callback wraps the engine status in a new
                            // ODataOfflineProgressStatus.
                            listener.offlineStoreProgressUpdate(ODataOfflineStore.this, new ODataOfflineProgressStatus(status));
                        }
                    });
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        }
    }

    public void closeStore() throws ODataException {
        try {
            offlineStore.closeStore();
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        }
    }

    /**
     * Runs a single request (answered as ODataResponseSingle) or a batch of change sets (answered
     * as ODataResponseBatch: per change set an ODataResponseChangeSetDefaultImpl when it was
     * applied, or one ODataResponseSingle with an Error payload when it was rolled back).
     */
    public ODataResponse executeRequest(ODataRequestParam request) throws ODataException {
        // Batches take their own path. Anything that is neither a batch nor a single request, null
        // included, fails with SHIM_MISSING_REQUEST.
        if (request instanceof ODataRequestParamBatch) {
            return executeBatch((ODataRequestParamBatch) request);
        }
        if (!(request instanceof ODataRequestParamSingle)) {
            throw ODataOfflineException.createWithCode(ErrorCode.SHIM_MISSING_REQUEST);
        }
        // The engine request is created before the try, so the outer finally can always release it
        // with fini, even when conversion throws.
        RequestSingle requestSingle = new RequestSingle();
        try {
            convertRequest((ODataRequestParamSingle) request, requestSingle);
            Response response = offlineStore.executeRequest(requestSingle);
            try {
                // The response is converted while still open and closed in the inner finally,
                // after both a successful and a failed conversion.
                return ODataOfflineRequestConverter.convertResponse(response, getMetadata(), null);
            } finally {
                response.close();
            }
        } catch (OfflineStoreException e) {
            // Only engine exceptions are wrapped here. An ODataException from convertRequest
            // leaves unchanged after the finally blocks have run.
            throw ODataOfflineException.createWithOfflineStoreException(e);
        } finally {
            requestSingle.fini();
        }
    }

    private ODataResponseBatch executeBatch(ODataRequestParamBatch batch) throws ODataException {
        // Each engine request is recorded in all before it is converted, so the finally block
        // releases every one even when a later conversion or the batch itself fails.
        RequestBatch requestBatch = new RequestBatch();
        List<RequestSingle> all = new ArrayList<RequestSingle>();
        try {
            for (ODataRequestChangeSet changeSet : batch.getChangeSets()) {
                List<RequestSingle> requests = new ArrayList<RequestSingle>();
                for (ODataRequestParamSingle single : changeSet.getRequests()) {
                    RequestSingle requestSingle = new RequestSingle();
                    all.add(requestSingle);
                    convertRequest(single, requestSingle);
                    requests.add(requestSingle);
                }
                // Each change set of the API batch becomes one change set of the engine batch, in
                // the same order.
                requestBatch.addChangeSet(requests);
            }
            ResponseBatch responseBatch = offlineStore.exectueBatchRequest(requestBatch);
            List<ODataResponse> responses = new ArrayList<ODataResponse>();
            try {
                // Engine response items are walked by index. A change set item becomes a change
                // set response of all its singles; any other item is answered by its first
                // response alone.
                for (int i = 0; i < responseBatch.getItemCount(); i++) {
                    if (responseBatch.isChangeSet(i)) {
                        List<ODataResponseSingle> singles = new ArrayList<ODataResponseSingle>();
                        for (Response response : responseBatch.getResponses(i)) {
                            singles.add(ODataOfflineRequestConverter.convertResponse(response, getMetadata(), null));
                        }
                        responses.add(new ODataResponseChangeSetDefaultImpl(singles));
                    } else {
                        responses.add(ODataOfflineRequestConverter.convertResponse(responseBatch.getResponses(i).get(0), getMetadata(), null));
                    }
                }
            } finally {
                // The engine batch response is finished only after all items are converted, and
                // also when a conversion throws.
                responseBatch.fini();
            }
            return new ODataResponseBatchDefaultImpl(responses);
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        } finally {
            // Runs on success and on failure, freeing the engine batch and every single request
            // created for it.
            requestBatch.fini();
            for (RequestSingle requestSingle : all) {
                requestSingle.fini();
            }
        }
    }

    /** Picks the conversion by mode and payload: read, entity, link or media resource. */
    private void convertRequest(ODataRequestParamSingle single, RequestSingle requestSingle) throws ODataException {
        // Reads need only the read conversion. Custom tags are applied only to modifying requests,
        // while the content ID is set on every request.
        if (single.getMode() == ODataRequestParamSingle.Mode.Read) {
            ODataOfflineRequestConverter.convertReadRequest(single, requestSingle);
        } else {
            // The payload type picks the conversion. A modify without an entity, link or media
            // payload is built from the resource path and the method for its mode alone.
            if (single.getPayload() instanceof ODataEntity) {
                ODataOfflineRequestConverter.convertModifyEntityRequest(single, requestSingle, offlineStore);
            } else if (single.getPayload() instanceof ODataLink) {
                ODataOfflineRequestConverter.convertModifyRelationshipRequest(single, requestSingle);
            } else if (single.getPayload() instanceof ODataUploadMedia) {
                ODataOfflineRequestConverter.convertModifyMediaStream(single, requestSingle, offlineStore);
            } else {
                requestSingle.init(single.getResourcePath(), ODataOfflineRequestConverter.convertModeToMethod(single.getMode()));
            }
            // A null custom tag leaves the engine request's tag unset.
            if (single.getCustomTag() != null) {
                requestSingle.setCustomTag(single.getCustomTag());
            }
        }
        requestSingle.setContentID(single.getContentID());
    }

    /**
     * Reads the entity set, e.g. executeReadEntitySet("ErrorArchive", null); options become query
     * options such as $filter.
     */
    public ODataResponseSingle executeReadEntitySet(String entitySetName, Map<String, String> options) throws ODataException {
        // Builds a read with the options appended as query text by path. The cast holds because
        // single requests are answered with a single response.
        return (ODataResponseSingle) executeRequest(single(ODataRequestParamSingle.Mode.Read, path(entitySetName, options), null));
    }

    public ODataResponseSingle executeCreateEntity(ODataEntity entity, String collectionPath, Map<String, String> options)
            throws ODataException {
        // Sends the entity to the collection path, for example "Orders"; options become query
        // text.
        return (ODataResponseSingle) executeRequest(single(ODataRequestParamSingle.Mode.Create, path(collectionPath, options), entity));
    }

    /** Updates the entity at its edit resource path. */
    public ODataResponseSingle executeUpdateEntity(ODataEntity entity, Map<String, String> options) throws ODataException {
        // Updates go to the path from editPath, with the entity as payload.
        return (ODataResponseSingle) executeRequest(single(ODataRequestParamSingle.Mode.Update, path(editPath(entity), options), entity));
    }

    /** Deletes the entity at its edit resource path. */
    public ODataResponseSingle executeDeleteEntity(ODataEntity entity, Map<String, String> options) throws ODataException {
        // Deletes also carry the entity as payload, so convertRequest routes them through the
        // entity conversion, not the path-only branch.
        return (ODataResponseSingle) executeRequest(single(ODataRequestParamSingle.Mode.Delete, path(editPath(entity), options), entity));
    }

    private static String editPath(ODataEntity entity) {
        // Falls back to the read resource path when the entity has no separate edit path.
        return entity.getEditResourcePath() != null ? entity.getEditResourcePath() : entity.getResourcePath();
    }

    private static String path(String resourcePath, Map<String, String> options) {
        // Null or empty options leave the path unchanged.
        if (options == null || options.isEmpty()) {
            return resourcePath;
        }
        StringBuilder sb = new StringBuilder(resourcePath);
        // Options follow '?' or, when the path already has a query, '&', and are joined by '&' in
        // the map's iteration order. Example: "Orders?$top=5" with $filter=x gives
        // "Orders?$top=5&$filter=x".
        char separator = resourcePath.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> option : options.entrySet()) {
            sb.append(separator).append(option.getKey()).append('=').append(option.getValue());
            separator = '&';
        }
        return sb.toString();
    }

    private static ODataRequestParamSingle single(ODataRequestParamSingle.Mode mode, String resourcePath, ODataEntity entity) {
        ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(mode);
        request.setResourcePath(resourcePath);
        // Reads pass null here, so they carry no payload.
        request.setPayload(entity);
        return request;
    }

    /** Sends the queued requests to the backend and returns when done. */
    public void flushQueuedRequests() throws ODataException {
        try {
            // Runs the flush without a listener; engine errors are rethrown as ODataException.
            offlineStore.flushQueuedRequestsWithListener(null);
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        }
    }

    /**
     * Flushes with listener callbacks. It runs on the calling thread, so call it from a background
     * thread; failures reach the listener and are not thrown.
     */
    public void scheduleFlushQueuedRequests(final AbstractODataOfflineStoreFlushListener listener) {
        try {
            // Unlike flushQueuedRequests, engine exceptions are caught below and not rethrown, so
            // failures show only through offlineStoreFlushFailed.
            offlineStore.flushQueuedRequestsWithListener(listener == null ? null : new AbstractOfflineStoreFlushListener() {
                @Override
                public void offlineStoreFlushStarted(OfflineStore store) {
                    listener.offlineStoreFlushStarted(ODataOfflineStore.this);
                }

                @Override
                public void offlineStoreProgressUpdate(OfflineStore store, ProgressStatus status) {
                    listener.offlineStoreProgressUpdate(ODataOfflineStore.this, new ODataOfflineProgressStatus(status));
                }

                @Override
                public void offlineStoreFlushSucceeded(OfflineStore store) {
                    listener.offlineStoreFlushSucceeded(ODataOfflineStore.this);
                }

                @Override
                public void offlineStoreFlushFailed(OfflineStore store, OfflineStoreException exception) {
                    listener.offlineStoreFlushFailed(ODataOfflineStore.this, ODataOfflineException.createWithOfflineStoreException(exception));
                }

                @Override
                public void offlineStoreFlushFinished(OfflineStore store) {
                    listener.offlineStoreFlushFinished(ODataOfflineStore.this);
                }
            });
        } catch (OfflineStoreException e) {
            // already reported to the listener
        }
    }

    /** Downloads the defining requests again and returns when done. */
    public void refresh() throws ODataException {
        // The same as refreshWithListener without a listener, so failures are thrown.
        refreshWithListener(null);
    }

    public void refreshWithListener(final AbstractODataOfflineStoreRefreshListener listener) throws ODataException {
        try {
            // The first engine argument is always null here. Unlike scheduleFlushQueuedRequests,
            // engine failures are rethrown whether or not a listener is given.
            offlineStore.refreshWithListener(null, listener == null ? null : new AbstractOfflineStoreRefreshListener() {
                @Override
                public void offlineStoreRefreshStarted(OfflineStore store) {
                    listener.offlineStoreRefreshStarted(ODataOfflineStore.this);
                }

                @Override
                public void offlineStoreProgressUpdate(OfflineStore store, ProgressStatus status) {
                    listener.offlineStoreProgressUpdate(ODataOfflineStore.this, new ODataOfflineProgressStatus(status));
                }

                @Override
                public void offlineStoreRefreshSucceeded(OfflineStore store) {
                    listener.offlineStoreRefreshSucceeded(ODataOfflineStore.this);
                }

                @Override
                public void offlineStoreRefreshFailed(OfflineStore store, OfflineStoreException exception) {
                    listener.offlineStoreRefreshFailed(ODataOfflineStore.this, ODataOfflineException.createWithOfflineStoreException(exception));
                }

                @Override
                public void offlineStoreRefreshFinished(OfflineStore store) {
                    listener.offlineStoreRefreshFinished(ODataOfflineStore.this);
                }
            });
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        }
    }

    public boolean getRequestQueueIsEmpty() throws ODataException {
        try {
            return offlineStore.getRequestQueueIsEmpty();
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        }
    }

    /** Puts one property with a null value into the entity for each property of its type. */
    public void allocateProperties(ODataEntity entity, ODataStore.PropMode mode) throws ODataException {
        // Uses the engine type named by the entity. Any existing value under one of the type's
        // property names is overwritten with null.
        for (Property property : entityType(entity).getProperties()) {
            entity.getProperties().put(property.getName(), new ODataPropertyDefaultImpl(property.getName(), null));
        }
    }

    /** Puts one empty navigation property into the entity for each navigation property of its type. */
    public void allocateNavigationProperties(ODataEntity entity) throws ODataException {
        for (NavigationProperty navigation : entityType(entity).getNavigationProperties()) {
            // Each navigation property of the type is set with null content.
            entity.setNavigationProperty(navigation.getName(), new ODataNavigationPropertyDefaultImpl(navigation.getName(), null));
        }
    }

    private EntityType entityType(ODataEntity entity) throws ODataException {
        try {
            // A type name the store does not know becomes RESOURCE_NOT_FOUND, while engine lookup
            // errors are wrapped instead.
            EntityType type = offlineStore.getEntityTypeByName(entity.getEntityType());
            if (type == null) {
                throw ODataOfflineException.createWithCode(ErrorCode.RESOURCE_NOT_FOUND);
            }
            return type;
        } catch (OfflineStoreException e) {
            throw ODataOfflineException.createWithOfflineStoreException(e);
        }
    }

    /** The metadata handed back for $metadata reads: the store's metadata document. */
    private ODataMetadata getMetadata() throws OfflineStoreException {
        // Built once per store object from the engine's metadata document with empty schema sets
        // and maps, then reused by every later response conversion.
        if (metadata == null) {
            metadata = new ODataMetadataDefaultImpl(new HashSet<String>(), new HashMap<String, ODataMetaEntityType>(),
                    new HashMap<String, ODataMetaComplexType>(), new HashMap<String, ODataMetaEntityContainer>(), offlineStore.getMetadata());
        }
        return metadata;
    }

    private static OfflineStoreOptions convertOptions(ODataOfflineStoreOptions options) {
        OfflineStoreOptions out = new OfflineStoreOptions();
        out.host = options.host;
        out.port = options.port;
        out.enableHTTPS = options.enableHTTPS;
        out.conversationManager = options.conversationManager;
        out.storeName = options.storeName;
        out.serviceRoot = options.serviceRoot;
        out.storePath = options.storePath;
        // Headers and defining requests are added into the collections the new options already
        // hold, not swapped in as the caller's objects.
        out.customHeaders.putAll(options.customHeaders);
        out.getDefiningRequests().addAll(options.definingRequests);
        return out;
    }

    private static ODataRequestExecution execution(final ModifyRequestFailure failure) {
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        String method = failure.getMethod();
        // The HTTP method of the failed request picks the mode: POST is Create, PUT Update, PATCH
        // Patch, DELETE Delete, and any other method Read.
        request.setMode(method.equals("POST") ? ODataRequestParamSingle.Mode.Create : method.equals("PUT") ? ODataRequestParamSingle.Mode.Update
                : method.equals("PATCH") ? ODataRequestParamSingle.Mode.Patch : method.equals("DELETE")
                ? ODataRequestParamSingle.Mode.Delete : ODataRequestParamSingle.Mode.Read);
        request.setResourcePath(failure.getResourcePath());
        request.setCustomTag(failure.getCustomTag());
        // The execution only exposes the rebuilt request; the failure itself travels in the
        // exception passed with it.
        return new ODataRequestExecution() {
            @Override
            public ODataRequestParam getRequest() {
                return request;
            }
        };
    }
}
