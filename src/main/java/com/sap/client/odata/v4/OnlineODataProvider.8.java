package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.Logger;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.HttpCookies;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.http.MimePart;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonPretty;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlPretty;

import org.jetbrains.annotations.NotNull;

public class OnlineODataProvider implements DataServiceProvider {
    @Nullable
    @org.jetbrains.annotations.Nullable
    private String _metadataText;
    @NonNull
    @NotNull
    private CsdlDocument _metadata_;
    @NonNull
    @NotNull
    private DataMetric _offlineMetadataLoadTime_;
    @NonNull
    @NotNull
    private DataMetric _onlineMetadataFetchGzip_;
    @NonNull
    @NotNull
    private DataMetric _onlineMetadataFetchSize_;
    @NonNull
    @NotNull
    private DataMetric _onlineMetadataFetchTime_;
    @NonNull
    @NotNull
    private DataMetric _onlineMetadataLoadTime_;
    @NonNull
    @NotNull
    private DataMetric _onlineMetadataParseTime_;
    @NonNull
    @NotNull
    private DataMetric _pingServerTime_;
    private boolean _hasMetadata = false;
    /**
     * The current request, session cookies, session headers and fetch statistics are kept per
     * thread, so concurrent requests do not overwrite each other's values.
     */
    @NonNull
    @NotNull
    private com.sap.client.odata.v4.core.ThreadLocal currentRequest_ = new com.sap.client.odata.v4.core.ThreadLocal();
    @Nullable
    @org.jetbrains.annotations.Nullable
    private String _redirect;
    @NonNull
    @NotNull
    private String _location = ""; // service root including trailing slash
    private int _dataVersion = 0;
    @NonNull
    @NotNull
    private com.sap.client.odata.v4.core.ThreadLocal _sessionCookies_ = new com.sap.client.odata.v4.core.ThreadLocal();
    @NonNull
    @NotNull
    private com.sap.client.odata.v4.core.ThreadLocal _sessionHeaders_ = new com.sap.client.odata.v4.core.ThreadLocal();

    @NonNull
    @NotNull
    private com.sap.client.odata.v4.core.ThreadLocal _fetchGzip_ = new com.sap.client.odata.v4.core.ThreadLocal(); // LongValue...
    @NonNull
    @NotNull
    private com.sap.client.odata.v4.core.ThreadLocal _fetchSize_ = new com.sap.client.odata.v4.core.ThreadLocal(); // LongValue...
    @NonNull
    @NotNull
    private com.sap.client.odata.v4.core.ThreadLocal _fetchTime_ = new com.sap.client.odata.v4.core.ThreadLocal(); // LongValue...
    @NonNull
    @NotNull
    private EntitySetMap dataTables_ = new EntitySetMap();
    @NonNull
    @NotNull
    private Logger logger_;
    private long debugAtomParseTime_ = 0;
    private long debugAtomValueTime_ = 0;
    private long debugJsonValueTime_ = 0;
    private long debugJsonParseTime_ = 0;
    private boolean prettyTracing_ = false;
    private boolean traceRequests_ = false;
    private boolean traceWithData_ = false;

    private void setCurrentRequest(@Nullable @org.jetbrains.annotations.Nullable HttpRequest request) {
        currentRequest_.set(request);
    }

    void setDataTables(@NonNull @NotNull EntitySetMap value) {
        dataTables_ = value;
    }

    void setDebugAtomParseTime(long value) {
        debugAtomParseTime_ = value;
    }

    void setDebugAtomValueTime(long value) {
        debugAtomValueTime_ = value;
    }

    void setDebugJsonParseTime(long value) {
        debugJsonParseTime_ = value;
    }

    void setDebugJsonValueTime(long value) {
        debugJsonValueTime_ = value;
    }

    private void setLogger(@NonNull @NotNull Logger aLogger) {
        logger_ = aLogger;
    }

    @Override
    public void setMetadata(@NonNull @NotNull CsdlDocument value) {
        ProxyInternal.checkVersion(value);
        // Release the old document before claiming the new one, so this provider never stays an
        // owner of metadata it no longer uses.
        if(hasMetadata()) {
            getMetadata().removeOwner(this);
        }
        value.addOwner(this);
        set_metadata(value);
        _metadataText = value.getOriginalText();
        _hasMetadata = true;
        _dataVersion = value.getVersionCode();
        boolean gzip = false;
        // With several containers it is unclear whose annotation applies, so gzip is turned off.
        // With one container but no list-valued annotation, gzip also stays false.
        if(value.getEntityContainers().size() == 1) {
            Annotation acceptable = value.getEntityContainers().values().single().getAnnotations().get("Org.OData.Capabilities.V1.AcceptableEncodings");
            if(acceptable != null) {
                DataValue acceptableValue = acceptable.getValue();
                if(acceptableValue instanceof ListBase) {
                    StringList acceptableList = StringList.share((ListBase)acceptableValue);
                    gzip = acceptableList.includes("gzip");
                }
            }
            getNetworkOptions().setGzipAcceptable(gzip);
        }
        else {
            getNetworkOptions().setGzipAcceptable(false);
        }
    }

    /**
     * Only the three list types carry a next link. Any other value, including null, is left
     * unchanged.
     */
    private void setNextLink(@Nullable @org.jetbrains.annotations.Nullable DataValue data, @Nullable @org.jetbrains.annotations.Nullable String nextLink) {
        if(data instanceof DataValueList) {
            ((DataValueList)data).setNextLink(nextLink);
        }
        else if(data instanceof ComplexValueList) {
            ((ComplexValueList)data).setNextLink(nextLink);
        }
        else if(data instanceof EntityValueList) {
            ((EntityValueList)data).setNextLink(nextLink);
        }
    }

    private void setODataVersion(@NonNull @NotNull HttpRequest request) {
        addODataVersion(request.getRequestHeaders());
    }

    public void setPrettyTracing(boolean value) {
        // Tracing flags are written under the instance lock so readers on other threads see the
        // update.
        synchronized(this) {
            prettyTracing_ = value;
        }
    }

    public void setServiceRoot(@NonNull @NotNull String value) {
        // Normalizes the root so it ends in exactly one appended slash. For example, "a/b" and
        // "a/b/" both become "a/b/". Any remembered redirect is dropped because it belonged to the
        // old root.
        String tmp = StringFunction.removeSuffix(value, "/");
        _location = CharBuffer.join2(tmp, "/"); // with trailing slash
        _redirect = null;
    }

    public void setTraceRequests(boolean value) {
        synchronized(this) {
            traceRequests_ = value;
        }
    }

    public void setTraceWithData(boolean value) {
        synchronized(this) {
            traceWithData_ = value;
        }
    }

    private void set_fetchGzip(long value) {
        _fetchGzip_.set(LongValue.of(value));
    }

    private void set_fetchSize(long value) {
        _fetchSize_.set(LongValue.of(value));
    }

    private void set_fetchTime(long value) {
        _fetchTime_.set(LongValue.of(value));
    }

    private void set_metadata(@NonNull @NotNull CsdlDocument value) {
        synchronized(this) {
            _metadata_ = value;
        }
    }

    private void set_offlineMetadataLoadTime(@NonNull @NotNull DataMetric value) {
        _offlineMetadataLoadTime_ = value;
    }

    private void set_onlineMetadataFetchGzip(@NonNull @NotNull DataMetric value) {
        _onlineMetadataFetchGzip_ = value;
    }

    private void set_onlineMetadataFetchSize(@NonNull @NotNull DataMetric value) {
        _onlineMetadataFetchSize_ = value;
    }

    private void set_onlineMetadataFetchTime(@NonNull @NotNull DataMetric value) {
        _onlineMetadataFetchTime_ = value;
    }

    private void set_onlineMetadataLoadTime(@NonNull @NotNull DataMetric value) {
        _onlineMetadataLoadTime_ = value;
    }

    private void set_onlineMetadataParseTime(@NonNull @NotNull DataMetric value) {
        _onlineMetadataParseTime_ = value;
    }

    private void set_pingServerTime(@NonNull @NotNull DataMetric value) {
        _pingServerTime_ = value;
    }

    private void set_sessionCookies(@NonNull @NotNull HttpCookies value) {
        _sessionCookies_.set(value);
    }

    private void set_sessionHeaders(@NonNull @NotNull HttpHeaders value) {
        _sessionHeaders_.set(value);
    }

    /**
     * Always throws. Before that, it copies the batch status and error onto every change set and
     * records a failed QueryResult for every query, so each part reports the failure.
     */
    private void throwBatchError(@NonNull @NotNull RequestBatch requestBatch, @NonNull @NotNull DataServiceException cause) {
        requestBatch.setError(cause);
        int count = requestBatch.size();
        for(int i = 0; i < count; ++i) {
            if(requestBatch.isChangeSet(i)) {
                ChangeSet changeSet = requestBatch.getChangeSet(i);
                changeSet.setStatus(requestBatch.getStatus());
                changeSet.setError(cause);
            }
            else if(requestBatch.isDataQuery(i)) {
                DataQuery dataQuery = requestBatch.getDataQuery(i);
                QueryResult result = new QueryResult(dataQuery, null, requestBatch.getStatus(), cause);
                requestBatch.addQueryResult(dataQuery, result);
            }
        }
        throw cause;
    }

    private void trace(@NonNull @NotNull String message) {
        // Traces that include payload data go to the trace level. Without data, they go to the
        // debug level.
        if(getTraceWithData()) {
            getLogger().trace(message);
        }
        else {
            getLogger().debug(message);
        }
    }

    private void tracePrettyMimeRequest(@NonNull @NotNull MimePart mimeRequest, @NonNull @NotNull String content, @NonNull @NotNull String requestKey) {
        // Pretty tracing requires all three flags. The header JSON is printed without its "@type"
        // entry.
        if(!getTraceRequests() || !getTraceWithData() || !getPrettyTracing()) {
            return;
        }
        JsonObject nvp = JsonElement.parseObject(mimeRequest.getHeaders().toString());
        Ignore.valueOf_boolean(nvp.delete("@type"));
        trace(CharBuffer.join6("Batch request part ", requestKey, ": ", mimeRequest.getHttpMethod(), " ", mimeRequest.getRequestURI()));
        trace(CharBuffer.join4("Batch request part ", requestKey, ": Request Headers\n", JsonPretty.print(nvp)));
        if((content.length() != 0)) {
            try {
                if(useAtomFormat()) {
                    XmlDocument xmlDoc = XmlDocument.parse(content);
                    content = XmlPretty.printDocument(xmlDoc);
                }
                else {
                    JsonElement jsonElem = JsonElement.parse(content);
                    content = JsonPretty.print(jsonElem);
                }
            }
            catch(RuntimeException e) {
                Ignore.valueOf_error(e);
            }
            trace(CharBuffer.join4("Batch request part ", requestKey, ": Request Content\n", content));
        }
    }

    private void tracePrettyMimeResponse(@NonNull @NotNull MimePart mimeResponse, @NonNull @NotNull String content, @NonNull @NotNull String responseKey) {
        // Same rules as tracePrettyMimeRequest, applied to a response part.
        if(!getTraceRequests() || !getTraceWithData() || !getPrettyTracing()) {
            return;
        }
        JsonObject nvp = JsonElement.parseObject(mimeResponse.getHeaders().toString());
        Ignore.valueOf_boolean(nvp.delete("@type"));
        trace(CharBuffer.join3(CharBuffer.join4("Batch response part ", responseKey, ": ", IntFunction.toString(mimeResponse.getStatusCode())), " ", mimeResponse.getStatusText()));
        trace(CharBuffer.join4("Batch response part ", responseKey, ": Response Headers\n", JsonPretty.print(nvp)));
        if((content.length() != 0)) {
            try {
                if(useAtomFormat()) {
                    XmlDocument xmlDoc = XmlDocument.parse(content);
                    content = XmlPretty.printDocument(xmlDoc);
                }
                else {
                    JsonElement jsonElem = JsonElement.parse(content);
                    content = JsonPretty.print(jsonElem);
                }
            }
            catch(RuntimeException e) {
                Ignore.valueOf_error(e);
            }
            trace(CharBuffer.join4("Batch response part ", responseKey, ": Response Content\n", content));
        }
    }

    @Override
    public void unloadMetadata() {
        synchronized(this) {
            _hasMetadata = false;
        }
    }

    @Override
    public void updateEntity(@NonNull @NotNull EntityValue entity, @NonNull @NotNull HttpHeaders _requestHeaders, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(options);
        // An unchanged entity returns here, before metadata is checked or a token is acquired,
        // unless an update is forced by the entity or by the options.
        if(!(entity.getMustBeModified()) && !(options.getSendEmptyUpdate()) && !(entity.hasChangedPropertiesForUpdate())) {
            DebugConsole.warn(CharBuffer.join3("OnlineODataProvider: skipped update for unchanged ", entity.getEntityType().getQualifiedName(), "."));
            return;
        }
        requiresMetadata();
        EntitySet entitySet = resolveEntitySet(entity);
        if(!options.getCapture()) {
            acquireToken();
        }
        int v = getSelectedVersionCode();
        ServiceOptions serviceOptions = getServiceOptions();
        NetworkOptions networkOptions = getNetworkOptions();
        // Partial updates need patch support and a non-replace mode. Services at version 300 or
        // below get MERGE, newer ones get PATCH. For example, version 400 with patch support gives
        // PATCH, and version 200 gives MERGE.
        String method = (serviceOptions.getSupportsPatch() && options.getUpdateMode() != UpdateMode.REPLACE ?
            (v <= 300) ? "MERGE" : "PATCH" :
            "PUT"
            );
        // MERGE is always tunneled. PATCH is also tunneled when no HTTP handler is set, since it
        // then cannot be sent directly.
        boolean tunnel = StringOperator.equal(method, "MERGE") || networkOptions.getTunneledMethods().includes(method) ||
                StringOperator.equal(method, "PATCH") && networkOptions.getHttpHandler() == null;
        // a batch is used only when tunneling is not allowed for this version
        boolean allowBatch = !networkOptions.getAllowTunneling() && v > 300;
        // The batch route is never taken while capturing, because the capture must record this
        // request itself.
        if(!options.getCapture() && tunnel && serviceOptions.getSupportsBatch() && allowBatch) {
            ChangeSet changeSet = new ChangeSet();
            changeSet.updateEntity(entity, _requestHeaders, options);
            applyChanges(changeSet);
            return;
        }
        boolean useAtomFormat = (serviceOptions.getDataFormat() == 1); // 1: Atom
        DataContext expected = entityContext(entitySet).inRequest();
        if(StringOperator.notEqual(method, "PUT")) {
            // Flags are OR-ed in so that bind options already set on the context are kept.
            expected.setBindOptions(expected.getBindOptions() | 2);
        }
        if(serviceOptions.getRequiresType()) {
            expected.setBindOptions(expected.getBindOptions() | 0x40);
        }
        // A capture that is part of a batch uses an empty base so the URI stays relative. Other
        // captures use the service path. Live requests use the full service root.
        String requestURI = resolveEditLink(options.getCapture() ?
            options.isPartOfBatch() ? "" : currentServicePath() :
            currentServiceRoot(), entity, expected);
        HttpRequest httpRequest;
        if(tunnel) {
            httpRequest = getHttpRequest("POST", requestURI, options);
            // At version 300 the tunneling header always says MERGE, even when the chosen method
            // is PUT.
            String tunneledMethod = v == 300 ? "MERGE" : method;
            httpRequest.setRequestHeader(networkOptions.getTunnelingHeader(), tunneledMethod);
        }
        else {
            httpRequest = getHttpRequest(method, requestURI, options);
        }
        HttpRequest req = (HttpRequest)NullableObject.getValue(httpRequest);
        String payload = (useAtomFormat ?
            ObjectFunction.toString(AtomValue.entryDocument(entity, expected)) :
            NullableObject.toString(JsonValue.fromEntityValue(entity, expected))
            );
        String mediaType = useContentType();
        long start = SystemClock.microTime();
        try {
            // With captureAfter the request was already prepared and sent elsewhere, so only the
            // response is processed here.
            if(!options.getCaptureAfter()) {
                req.setRequestHeader("Content-Type", mediaType);
                req.setRequestHeader("Accept", mediaType);
                String eTag = entity.getEntityTag();
                if((eTag != null) && serviceOptions.getUpdateWithEntityTag()) {
                    req.setRequestHeader("If-Match", eTag);
                }
                boolean forceReturnMinimal = options.getPreferNoContent();
                String prefer;
                // Version 400 and above use the return= preference values. Older versions use the
                // return-content forms.
                if(v >= 400) {
                    prefer = forceReturnMinimal ? "return=minimal" : "return=representation";
                }
                else {
                    prefer = forceReturnMinimal ? "return-no-content" : "return-content";
                }
                req.setRequestHeader("Prefer", prefer);
                setODataVersion(req);
                req.setRequestText(payload);
            }
            // captureBefore keeps the prepared request with the caller's headers and returns
            // without sending. The finally block still closes it.
            if(options.getCaptureBefore()) {
                req.getRequestHeaders().addAll(_requestHeaders);
                return;
            }
            if(!options.getCaptureAfter()) {
                sendHttpRequest(req, _requestHeaders);
            }
            int status = req.getStatus();
            // Any status outside 200..299 becomes an exception. The request is closed before it is
            // thrown.
            if(status < 200 || status > 299) {
                throw errorAfterClosing(req);
            }
            clearBindings(entity);
            // A threshold of 0 disables reloading. For example, with a threshold of 204, a 204
            // response marks the entity for reload and a 200 response does not.
            entity.setMustBeReloaded(status >= serviceOptions.getLoadIfUpdateStatus() && serviceOptions.getLoadIfUpdateStatus() != 0);
            entity.setEntityTag(req.getResponseHeader("ETag"));
            String result = req.getResponseText();
            if((result.length() != 0)) {
                mergeReturnedProperties(entity, getReturnEntity(result, entitySet));
            }
            else if(!options.getPreferNoContent() && getServiceOptions().getUpdateReturnsContent() && entity.getMustBeReloaded()) {
                if(getServiceOptions().getLogWarnings()) {
                    getLogger().warn(CharBuffer.join4("Response payload is empty for updated entity (" , entitySet.getName() , ")." , " As a result, any server-generated properties will not be available to this client."));
                }
                getServiceOptions().setUpdateReturnsContent(false);
            }
            // Only a successful update reaches here. The entity is then marked as updated, and its
            // current values are remembered as the new baseline.
            entity.setNew(false);
            entity.setCreated(false);
            entity.setUpdated(true);
            entity.setDeleted(false);
            rememberOldRecursively(entity);
        }
        finally {
            closeHttpRequest(req);
            long end = SystemClock.microTime();
            if(!options.getCapture()) {
                DataMetric metric = entitySet.getMetrics().getOnlineUpdateEntityTime();
                metric.add(end - start);
            }
        }
    }

    @Override
    public void updateLink(@NonNull @NotNull EntityValue sourceEntity, @NonNull @NotNull Property navigationProperty, @NonNull @NotNull EntityValue link, @NonNull @NotNull HttpHeaders requestHeaders, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(options);
        requiresMetadata();
        if(navigationProperty.getDataType().isList()) {
            throw UsageException.withMessage(CharBuffer.join5("The updateLink function cannot be used with one-to-many or many-to-many relationship '", navigationProperty.getName(), "' in entity type '", sourceEntity.getEntityType().getName(), "'."));
        }
        // Unlike updateEntity, a token is acquired here even while capturing.
        acquireToken();
        EntitySet sourceEntitySet = resolveEntitySet(sourceEntity);
        ServiceOptions serviceOptions = getServiceOptions();
        NetworkOptions networkOptions = getNetworkOptions();
        boolean tunnel = networkOptions.getTunneledMethods().includes("PUT");
        boolean allowBatch = !networkOptions.getAllowTunneling();
        if(!options.getCapture() && tunnel && serviceOptions.getSupportsBatch() && allowBatch) {
            ChangeSet changeSet = new ChangeSet();
            changeSet.updateLink(sourceEntity, navigationProperty, link, requestHeaders, options);
            applyChanges(changeSet);
            return;
        }
        DataContext expected = new JsonContext(this).withExpected(sourceEntitySet).inRequest();
        String name = StringFunction.percentEncode(navigationProperty.getName());
        String requestURI = resolveEditLink(options.getCapture() ?
            options.isPartOfBatch() ? "" : currentServicePath()
            : currentServiceRoot(), sourceEntity, expected) +
            (expected.getVersionCode() < 400 ? "/$links" : "") + "/" + name + (expected.getVersionCode() >= 400 ? "/$ref" : "");
        HttpRequest httpRequest;
        if(tunnel) {
            httpRequest = getHttpRequest("POST", requestURI, options);
            httpRequest.setRequestHeader(networkOptions.getTunnelingHeader(), "PUT");
        }
        else {
            httpRequest = getHttpRequest("PUT", requestURI, options);
        }
        HttpRequest req = (HttpRequest)NullableObject.getValue(httpRequest);
        long start = SystemClock.microTime();
        try {
            if(!options.getCaptureAfter()) {
                req.setRequestHeader("Content-Type", useContentTypeForLink());
                setODataVersion(req);
                req.setRequestText(useAtomFormat() ?
                    AtomValue.formatLink(link, expected).toString() :
                    JsonValue.formatLink(link, expected).toString()
                    );
            }
            if(options.getCaptureBefore()) {
                req.getRequestHeaders().addAll(requestHeaders);
                return;
            }
            if(!options.getCaptureAfter()) {
                sendHttpRequest(req, requestHeaders);
            }
            checkAndClose(req);
        }
        finally {
            if(!options.getCapture()) {
                long end = SystemClock.microTime();
                DataMetric metric = sourceEntitySet.getMetrics().getOnlineUpdateLinkTime();
                metric.add(end - start);
                // The same duration is recorded twice: once on the entity set and once under a key
                // of the form "online:<service>.<set>/<property>".
                metric = DataMetric.updateLinkTime(CharBuffer.join6("online:", getServiceName(), ".", sourceEntitySet.getQualifiedName(),
                        "/", navigationProperty.getName()));
                metric.add(end - start);
            }
        }
    }

    @Override
    public void uploadMedia(@NonNull @NotNull EntityValue entity, @NonNull @NotNull StreamBase source, @NonNull @NotNull HttpHeaders requestHeaders, @NonNull @NotNull RequestOptions options) {
        StreamLink link = entity.getMediaStream();
        uploadStream(entity, link, source, requestHeaders, options);
    }
}
