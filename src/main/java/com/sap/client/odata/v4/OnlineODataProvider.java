package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.InstanceLogger;
import com.sap.client.odata.v4.core.Logger;
import com.sap.client.odata.v4.core.LoggerFactory;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.HttpCookies;
import com.sap.client.odata.v4.http.HttpHandler;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.json.JsonValue;

/**
 * <code>OnlineODataProvider</code> reads and writes to an OData service over HTTP,
 * in either Atom or JSON data formats.
 */
public class OnlineODataProvider implements DataServiceProvider
{
    //////////////////////////////////////////////////////////////////// fields

    private @NonNull Logger logger_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal currentRequest_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal currentFunction_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _sessionCookies_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _sessionHeaders_;
    private @NonNull HttpCookies _sharedCookies;
    private @NonNull HttpHeaders _sharedHeaders;
    private @NonNull String _name;
    private @NonNull String _location;
    private int _dataVersion;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _fetchGzip_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _fetchSize_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _fetchTime_;
    private @Nullable String _redirect;
    private @NonNull CsdlDocument _metadata_;
    private @Nullable String _metadataText;
    private @NonNull EntitySetMap dataTables_;
    private long debugAtomParseTime_;
    private long debugAtomValueTime_;
    private long debugJsonValueTime_;
    private long debugJsonParseTime_;
    private @NonNull NetworkOptions networkOptions_;
    private @NonNull ServiceOptions serviceOptions_;
    private boolean prettyTracing_;
    private boolean traceRequests_;
    private boolean traceWithData_;
    private @NonNull DataMetric _offlineMetadataLoadTime_;
    private @NonNull DataMetric _onlineMetadataLoadTime_;
    private @NonNull DataMetric _onlineMetadataFetchGzip_;
    private @NonNull DataMetric _onlineMetadataFetchSize_;
    private @NonNull DataMetric _onlineMetadataFetchTime_;
    private @NonNull DataMetric _onlineMetadataParseTime_;
    private @NonNull DataMetric _pingServerTime_;
    private boolean _hasMetadata = false;

    private static final @NonNull Logger staticLogger =
        LoggerFactory.getLogger("sap.xs.odata.online");

    private static final @NonNull String ACCEPT = "Accept";
    private static final @NonNull String APPLICATION_ATOM = "application/atom+xml";
    private static final @NonNull String APPLICATION_JSON = "application/json";
    private static final @NonNull String APPLICATION_JSON_VERBOSE = "application/json;odata=verbose";
    private static final @NonNull String APPLICATION_XML = "application/xml";
    private static final @NonNull String CONTENT_LANGUAGE = "Content-Language";
    private static final @NonNull String CONTENT_TYPE = "Content-Type";
    private static final @NonNull String ETAG = "ETag";
    private static final @NonNull String IF_MATCH = "If-Match";
    private static final @NonNull String LOCATION = "Location";
    private static final @NonNull String ODATA_ENTITY_ID = "OData-EntityId";
    private static final @NonNull String PREFER = "Prefer";
    private static final @NonNull String X_HTTP_METHOD = "X-HTTP-Method";

    //////////////////////////////////////////////////////////////// constructor

    /**
     * Constructs an OnlineODataProvider for the given service root URL.
     *
     * @param name the service name (if empty, the last path segment of the service root is used)
     * @param serviceRoot the OData service root URL
     * @param xsTestHttpHandler an HTTP handler to use, or null
     */
    public OnlineODataProvider
    (
        @NonNull String name,
        @NonNull String serviceRoot,
        @Nullable HttpHandler xsTestHttpHandler
    )
    {
        this.currentRequest_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this.currentFunction_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this._sessionCookies_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this._sessionHeaders_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this._sharedCookies = new HttpCookies().concurrent();
        this._sharedHeaders = new HttpHeaders().concurrent();
        this._name = "";
        this._location = "";
        this._dataVersion = 0;
        this._fetchGzip_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this._fetchSize_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this._fetchTime_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this.dataTables_ = new EntitySetMap();
        this.debugAtomParseTime_ = 0L;
        this.debugAtomValueTime_ = 0L;
        this.debugJsonValueTime_ = 0L;
        this.debugJsonParseTime_ = 0L;
        this.networkOptions_ = new NetworkOptions();
        this.serviceOptions_ = new ServiceOptions();
        this.prettyTracing_ = false;
        this.traceRequests_ = false;
        this.traceWithData_ = false;

        // One trailing "/" is removed before taking the default name and added back for the
        // location. "…/svc" and "…/svc/" both give the location "…/svc/" and the default name
        // "svc".
        String url = StringFunction.removeSuffix(serviceRoot, "/");
        if (name.length() == 0)
            name = StringFunction.afterLast(url, "/");

        this._name = name;
        this._location = CharBuffer.join2(url, "/");
        // The logger is set before the version line below is logged, so that line is written
        // through the instance logger.
        setLogger(new InstanceLogger(name, OnlineODataProvider.staticLogger));

        getLogger().info(CharBuffer.join2(
            "OData framework version: ", DataInternal.xsVersion));

        // Metric keys are the service name prefixed with "offline:" or "online:", and createLink
        // uses the same "online:" prefix.
        String offlineKey = CharBuffer.join2("offline:", name);
        String onlineKey = CharBuffer.join2("online:", name);
        set_pingServerTime(DataMetric.pingServerTime(onlineKey));
        set_offlineMetadataLoadTime(DataMetric.loadMetadataTime(offlineKey));
        set_onlineMetadataLoadTime(DataMetric.loadMetadataTime(onlineKey));
        set_onlineMetadataFetchGzip(DataMetric.fetchMetadataSize_gzip(onlineKey));
        set_onlineMetadataFetchSize(DataMetric.fetchMetadataSize(onlineKey));
        set_onlineMetadataFetchTime(DataMetric.fetchMetadataTime(onlineKey));
        set_onlineMetadataParseTime(DataMetric.parseMetadataTime(onlineKey));

        getNetworkOptions().setHttpHandler(xsTestHttpHandler);
    }

    /**
     * Constructs an OnlineODataProvider for the given service root URL.
     *
     * @param name the service name (if empty, the last path segment of the service root is used)
     * @param serviceRoot the OData service root URL
     */
    public OnlineODataProvider
    (
        @NonNull String name,
        @NonNull String serviceRoot
    )
    {
        this(name, serviceRoot, null);
    }

    ///////////////////////////////////////////////////// DataServiceProvider

    public void acquireToken()
    {
        ServiceOptions serviceOptions = getServiceOptions();
        String requiresToken = serviceOptions.getRequiresToken();

        // Only a requirement naming the x-csrf-token header, in any letter case, is handled. Any
        // other value, or none, makes this method do nothing.
        if (requiresToken == null || !StringOperator.equal(
            StringFunction.toLowerCase(requiresToken), "x-csrf-token"))
        {
            return;
        }

        HttpHeaders sessionHeaders = getSessionHeaders();
        String existingToken = sessionHeaders.get(requiresToken);
        String tokenState = StringFunction.toLowerCase(
            StringDefault.emptyIfNull(existingToken));

        boolean removeExisting = false;

        // A stored value of "required", in any letter case, marks the token as stale. It is
        // dropped first so that the ping sends "Fetch" in its place.
        if (StringOperator.equal(tokenState, "required"))
        {
            removeExisting = true;
            Ignore.valueOf_boolean(sessionHeaders.delete(requiresToken));
        }

        // This runs when no token is held yet or the stale one was just dropped. An existing token
        // is kept and no ping is made.
        if (existingToken == null || removeExisting)
        {
            sessionHeaders.set(requiresToken, "Fetch");
            try { pingServer(HttpHeaders.empty, RequestOptions.none); }
            finally
            {
                if (StringOperator.equal(StringFunction.toLowerCase(
                    StringDefault.emptyIfNull(sessionHeaders.get(requiresToken))), "fetch"))
                {
                    Ignore.valueOf_boolean(sessionHeaders.delete(requiresToken));
                }
            }

            // A missing token is an error only when a stale one is being refreshed. On a first
            // fetch where no token comes back, the method returns quietly.
            if (removeExisting && !sessionHeaders.has(requiresToken))
            {
                throw errorWithMessage(CharBuffer.join7(
                    "Service requires security token (", requiresToken, ") but ping request (",
                    serviceOptions.getPingMethod(), " ",
                    serviceOptions.getPingResource(), ") did not return one."));
            }
        }
    }

    private void addCookies(@NonNull HttpRequest httpRequest)
    {
        StringMap.EntryList entryList = getSharedCookies().entries();
        for (int i = 0, n = entryList.length(); i < n; ++i)
        {
            StringMap.Entry entry = entryList.get(i);
            httpRequest.setRequestCookie(entry.getKey(), entry.getValue());
        }

        entryList = getSessionCookies().entries();
        for (int j = 0, m = entryList.length(); j < m; ++j)
        {
            StringMap.Entry entry = entryList.get(j);
            httpRequest.setRequestCookie(entry.getKey(), entry.getValue());
        }
    }

    /**
     * When the configured handler does its own cookie handling, no cookies are added here. With no
     * handler, or one without it, shared and then session cookies are added.
     */
    private void addHttpCookies(@NonNull HttpRequest httpRequest)
    {
        HttpHandler httpHandler = getNetworkOptions().getHttpHandler();
        if (httpHandler != null)
        {
            if (httpHandler.hasCookieHandling())
                Ignore.valueOf_any(httpRequest);
            else addCookies(httpRequest);
        }
        else addCookies(httpRequest);
    }

    /**
     * Three sources are applied in turn: shared headers, session headers, then the headers passed
     * for this call.
     */
    private void addHttpHeaders
    (
        @NonNull HttpRequest httpRequest,
        @NonNull HttpHeaders httpHeaders
    )
    {
        //order is important for merge
        StringMap.EntryList list;
        StringMap.Entry e;
        list = this.getSharedHeaders().entries();
        for (int i = 0, n = list.length(); i < n; ++i)
        {
            e = list.get(i);
            httpRequest.setRequestHeader(e.getKey(), e.getValue());
        }

        list = this.getSessionHeaders().entries();
        for (int j = 0, m = list.length(); j < m; ++j)
        {
            e = list.get(j);
            httpRequest.setRequestHeader(e.getKey(), e.getValue());
        }

        list = httpHeaders.entries();
        for (int k = 0, nk = list.length(); k < nk; ++k)
        {
            e = list.get(k);
            httpRequest.setRequestHeader(e.getKey(), e.getValue());
        }
    }

    /**
     * Version codes of 400 and above use OData-Version and OData-MaxVersion, and lower codes use
     * DataServiceVersion and MaxDataServiceVersion. Both headers get the same text, so the maximum
     * equals the selected version.
     */
    private void addODataVersion(@NonNull HttpHeaders httpHeaders)
    {
        int selectedVersionCode = getSelectedVersionCode();
        String versionText = DataVersion.asText(selectedVersionCode);
        if (selectedVersionCode >= 400)
        {
            httpHeaders.set("OData-Version", versionText);
            httpHeaders.set("OData-MaxVersion", versionText);
        }
        else
        {
            httpHeaders.set("DataServiceVersion", versionText);
            httpHeaders.set("MaxDataServiceVersion", versionText);
        }
    }

    //Repeatability
    //-------------
    private void addRepeatabilityHeaders
    (
        @NonNull HttpRequest httpRequest,
        @NonNull RequestOptions requestOptions
    )
    {
        // Each repeatability header is sent only when its value is set. First-sent time and
        // request ID come from the per-request options, and the client ID from the service
        // options.
        GlobalDateTime firstSent = requestOptions.getRepeatabilityFirstSent();
        if (firstSent != null)
        {
            // The first-sent time is written as an HTTP date.
            String firstSentValue = HttpDateTime.ofGlobal(firstSent).toString();
            httpRequest.setRequestHeader("Repeatability-First-Sent", firstSentValue);
        }

        GuidValue requestID = requestOptions.getRepeatabilityRequestID();
        if (requestID != null)
        {
            String requestValue = requestID.toString();
            httpRequest.setRequestHeader("Repeatability-Request-ID", requestValue);
        }

        GuidValue clientID = getServiceOptions().getRepeatabilityClientID();
        if (clientID != null)
        {
            String clientValue = clientID.toString();
            httpRequest.setRequestHeader("Repeatability-Client-ID", clientValue);
        }
    }

    private void applyChanges(@NonNull ChangeSet changeSet)
    {
        applyChanges(changeSet, HttpHeaders.empty, RequestOptions.none);
    }

    private void applyChanges
    (
        @NonNull ChangeSet changeSet,
        @NonNull HttpHeaders httpHeaders
    )
    {
        applyChanges(changeSet, httpHeaders, RequestOptions.none);
    }

    private void applyChanges
    (
        @NonNull ChangeSet changeSet,
        @NonNull HttpHeaders httpHeaders,
        @NonNull RequestOptions requestOptions
    )
    {
        RequestBatch requestBatch = new RequestBatch();
        requestBatch.addChanges(changeSet);
        processBatch(requestBatch, httpHeaders, requestOptions);

        // A failure of the change set is read from it after the batch is processed and thrown
        // here.
        DataServiceException error = changeSet.getError();
        if (error != null) throw error;
    }

    private void applyNewEntityID
    (
        @NonNull EntityValue entityValue,
        @Nullable String entityID
    )
    {
        if (entityID != null)
            entityValue.setEntityID(entityID);
    }

    /**
     * Returns true as soon as any entry is not a data query. An empty batch, or one holding only
     * queries, gives false.
     */
    private boolean batchHasChanges(@NonNull RequestBatch requestBatch)
    {
        int n = requestBatch.size();
        for (int i = 0; i < n; ++i)
        {
            if (!requestBatch.isDataQuery(i))
                return true;
        }

        return false;
    }

    /**
     * Any status outside 200-299 is thrown as the error from errorAfterClosing, so only 2xx
     * responses reach the close call.
     */
    private void checkAndClose(@NonNull HttpRequest httpRequest)
    {
        int statusCode = httpRequest.getStatus();
        if (statusCode < 200
        || statusCode > 299)
        {
            throw errorAfterClosing(httpRequest);
        }

        closeHttpRequest(httpRequest);
    }

    /**
     * Removes binding-only entities from navigation properties that hold a value: collections are
     * filtered and single-valued properties are unset. Recursion continues into the remaining
     * collection items but not into single-valued entities.
     */
    private void clearBindings(@NonNull StructureBase structureType)
    {
        PropertyList props =
            structureType.getStructureType().getNavigationProperties();

        for (int i = 0, n = props.length(); i < n; ++i)
        {
            Property prop = props.get(i);
            if (!structureType.hasDataValue(prop))
                continue;

            if (prop.isCollection())
            {
                EntityValueList list = prop.getEntityList(structureType);
                // The list is replaced only when it holds at least one binding, so a list without
                // bindings keeps its instance.
                if (List_count_EntityValueList.call(list, item -> item.isBinding()) != 0)
                {
                    list = List_filter_EntityValueList
                        .call(list, item -> !item.isBinding())
                        .withType(prop.getType());
                    structureType.setDataValue(prop, list);
                }

                for (int j = 0, m = list.length(); j < m; ++j)
                    clearBindings(list.get(j));
            }
            else
            {
                EntityValue binding = prop.getNullableEntity(structureType);
                if (binding != null && binding.isBinding())
                    structureType.unsetDataValue(prop);
            }
        }

        // Only entity values carry the changed-bindings flag, and it is cleared once their
        // bindings are stripped.
        if (structureType instanceof EntityValue)
            ((EntityValue)structureType).setChangedBindings(false);
    }

    /**
     * Clears the given flag bits on the entity and on every entity reached through its navigation
     * properties. A null entity is ignored. With flags 1 and system flags 5, the result is 4.
     */
    private void clearSystemFlags
    (
        @Nullable EntityValue entityValue,
        int flags
    )
    {
        if (entityValue == null)
            return;

        entityValue.setSystemFlags(entityValue.getSystemFlags() & ~flags);

        PropertyList props = entityValue.getEntityType().getNavigationProperties();
        for (int i = 0, n = props.length(); i < n; ++i)
        {
            Property prop = props.get(i);
            // Collections are walked without a hasDataValue check, while single-valued properties
            // are followed only when a value is present.
            if (prop.getType().isList())
            {
                final EntityValueList list = prop.getEntityList(entityValue);
                for (int j = 0; j < list.length(); ++j)
                    clearSystemFlags(list.get(j), flags);
            }
            else
            {
                if (entityValue.hasDataValue(prop))
                {
                    EntityValue item = prop.getNullableEntity(entityValue);
                    clearSystemFlags(item, flags);
                }
            }
        }
    }

    /**
     * Only an active request is closed, and errors while closing are logged rather than thrown.
     * The finally block always clears the current request and marks this one inactive, so a second
     * call only repeats those two steps.
     */
    void closeHttpRequest(@NonNull HttpRequest httpRequest)
    {
        try
        {
            if (httpRequest.isActive())
            {
                HttpHandler handler = getNetworkOptions().getHttpHandler();
                if (handler != null)
                {
                    // handlers of type 2 are attached to the request and closed through it
                    if (handler.getType() == 2)
                    {
                        httpRequest.setHandler(handler);
                        httpRequest.close();
                    }
                    else handler.close(httpRequest);
                }
                else httpRequest.close();
            }
        }
        catch (RuntimeException e)
        {
            getLogger().error("Error closing HTTP request", e);
        }
        finally
        {
            setCurrentRequest(null);
            httpRequest.setActive(false);
        }
    }

    @Override
    public void createEntity
    (
        @NonNull EntityValue entityValue,
        @NonNull HttpHeaders httpHeaders,
        @NonNull RequestOptions requestOptions
    )
    {
        Ignore.valueOf_any(requestOptions);
        ServiceOptions serviceOptions = getServiceOptions();
        requiresMetadata();

        EntitySet entitySet = resolveEntitySet(entityValue);
        // Media entities are refused here because createMedia is the function that creates them.
        if (entitySet.getEntityType().isMedia())
        {
            throw DataServiceException.withMessage("A media entity must be created" +
                " by the createMedia function, not by the createEntity function." );
        }

        // No token is fetched when the request is only captured.
        if (!requestOptions.getCapture())
            acquireToken();

        // data format 1 is Atom
        boolean atomRequest;
        if (serviceOptions.getDataFormat() == 1)
            atomRequest = true;
        else atomRequest = false;

        DataContext valueContext = entityContext(entitySet).inRequest();

        if (serviceOptions.getRequiresType())
        {
            valueContext.setBindOptions(
                valueContext.getBindOptions() | 0x40);
        }

        int selectedVersionCode = getSelectedVersionCode();
        String requestText;
        if (atomRequest)
            requestText = ObjectFunction.toString(AtomValue.entryDocument(entityValue, valueContext));
        else requestText = NullableObject.toString(JsonValue.fromEntityValue(entityValue, valueContext));

        String contentType = useContentType();
        EntityValue parentEntity = entityValue.getParentEntity();
        Property parentProperty = entityValue.getParentProperty();

        String uriText;
        // A capture inside a batch gets a relative URI with an empty base. A lone capture starts
        // at the service path, and a real request starts at the full service root.
        if (requestOptions.getCapture())
        {
            if (requestOptions.isPartOfBatch())
                uriText = "";
            else uriText = currentServicePath();
        }
        else uriText = currentServiceRoot();

        // With both a parent entity and a parent property, the entity is posted to the parent's
        // edit link plus the encoded property name. Otherwise it goes to the encoded entity set
        // path, e.g. resource path "Customers" appended to the base.
        if (parentEntity != null && parentProperty != null)
        {
            String link =
                resolveEditLink(uriText, parentEntity, valueContext);

            uriText = CharBuffer.join3(link, "/",
                StringFunction.percentEncode(parentProperty.getName()));
        }
        else
        {
            String entitySetName =
                StringFunction.percentEncode(entitySet.getResourcePath());

            uriText = CharBuffer.join2(uriText, entitySetName);
        }

        HttpRequest httpRequest = getHttpRequest("POST", uriText, requestOptions);
        long start_ = SystemClock.microTime();
        try
        {
            // When capturing after, the request was already prepared and answered. Headers, body
            // and sending are skipped, and only the response is processed.
            if (!requestOptions.getCaptureAfter())
            {
                httpRequest.setRequestHeader(CONTENT_TYPE, contentType);
                httpRequest.setRequestHeader(ACCEPT, contentType);

                boolean hasExpect = requestOptions.getPreferNoContent();
                String preferHeader;
                // Version 4 and later use return=minimal or return=representation, while earlier
                // versions use return-no-content or return-content.
                if (selectedVersionCode >= 400)
                    preferHeader = hasExpect ? "return=minimal" : "return=representation";
                else preferHeader = hasExpect ? "return-no-content" : "return-content";

                httpRequest.setRequestHeader(PREFER, preferHeader);
                setODataVersion(httpRequest);
                httpRequest.setRequestText(requestText);
            }

            // Capture-before stops once the request is prepared. Caller headers are merged into
            // the request and nothing is sent. The finally block still closes the request and
            // records no metric.
            if (requestOptions.getCaptureBefore())
            {
                httpRequest.getRequestHeaders().addAll(httpHeaders);
                return;
            }

            if (!requestOptions.getCaptureAfter())
                sendHttpRequest(httpRequest, httpHeaders);

            final int statusCode = httpRequest.getStatus();
            if (statusCode < 200
            || statusCode > 299)
            {
                throw errorAfterClosing(httpRequest);
            }

            // Bindings and system flag bit 1 are cleared only after a 2xx status, so a failed
            // create leaves the entity's pending state as it was.
            clearBindings(entityValue);
            clearSystemFlags(entityValue, 1);

            String entityID = httpRequest.getResponseHeader(ODATA_ENTITY_ID);
            applyNewEntityID(entityValue, entityID);

            String location = httpRequest.getResponseHeader(LOCATION);
            parseNewLocation(entityValue, valueContext, location);

            // A load-if-create status of 0 turns reloading off. Otherwise any status at or above
            // it marks the entity for reload. For example, with 204 set, a 204 reply reloads and a
            // 201 reply does not.
            entityValue.setMustBeReloaded(statusCode >= serviceOptions.getLoadIfCreateStatus()
                && serviceOptions.getLoadIfCreateStatus() != 0);

            String entityTag = httpRequest.getResponseHeader(ETAG);
            entityValue.setEntityTag(entityTag);

            String responseText = httpRequest.getResponseText();
            if (responseText.length() != 0)
            {
                mergeReturnedProperties(entityValue, getReturnEntity(responseText, entitySet));
            }
            else
            {
                // An empty body when content was expected is warned about, and
                // createReturnsContent is then set false. Later creates with empty replies skip
                // this warning unless that option is turned on again.
                if (!requestOptions.getPreferNoContent()
                && getServiceOptions().getCreateReturnsContent()
                && entityValue.getMustBeReloaded())
                {
                    if (getServiceOptions().getLogWarnings())
                    {
                        getLogger().warn(CharBuffer.join4(
                            "Response payload is empty for created entity (",
                            entitySet.getName(), ").", " As a result," +
                            " any server-generated properties will not be available to this client."));
                    }

                    getServiceOptions().setCreateReturnsContent(false);
                }
            }

            // The entity is marked created, and not new, updated or deleted, before
            // rememberOldRecursively runs.
            entityValue.setNew(false);
            entityValue.setCreated(true);
            entityValue.setUpdated(false);
            entityValue.setDeleted(false);

            rememberOldRecursively(entityValue);
        }
        finally
        {
            closeHttpRequest(httpRequest);

            // Elapsed time is recorded in the finally block, so failed creates are counted too,
            // while captured requests are not timed.
            long finish_ = SystemClock.microTime();
            if (!requestOptions.getCapture())
                entitySet.getMetrics().getOnlineCreateEntityTime().add(finish_ - start_);
        }
    }

    @Override
    public void createLink
    (
        @NonNull EntityValue entitySource,
        @NonNull Property property,
        @NonNull EntityValue entityTarget,
        @NonNull HttpHeaders httpHeaders,
        @NonNull RequestOptions requestOptions
    )
    {
        Ignore.valueOf_any(requestOptions);
        requiresMetadata();

        // A single-valued navigation property is set through updateLink instead of a POST to the
        // collection.
        if (!property.getDataType().isList()) //single-valued navigation
        {
            updateLink(entitySource, property, entityTarget,
                httpHeaders, requestOptions);

            return;
        }

        // Unlike createEntity, the token is acquired here even when the request is only captured.
        acquireToken();

        EntitySet entitySet = resolveEntitySet(entitySource);

        DataContext valueContext =
            new JsonContext(this).withExpected(entitySet).inRequest();

        // Versions below 400 address the link as ".../$links/Name", and 400 and above as
        // ".../Name/$ref". For property "Orders" under version 4, the URI ends "/Orders/$ref".
        int versionCode = valueContext.getVersionCode();
        String linksKey = versionCode < 400 ? "/$links": "";
        String suffix = versionCode >= 400 ? "/$ref" : "";
        String propertyText = StringFunction.percentEncode(property.getName());

        String baseUri;
        if (requestOptions.getCapture())
        {
            if (requestOptions.isPartOfBatch())
                baseUri = "";
            else baseUri = currentServicePath();
        }
        else baseUri = currentServiceRoot();

        String uriText = CharBuffer.join5(
            resolveEditLink(baseUri, entitySource, valueContext),
            linksKey, "/", propertyText, suffix);

        HttpRequest httpRequest = getHttpRequest("POST", uriText, requestOptions);
        long start_ = SystemClock.microTime();
        try
        {
            if (!requestOptions.getCaptureAfter())
            {
                String contentType = useContentTypeForLink();
                httpRequest.setRequestHeader(CONTENT_TYPE, contentType);
                setODataVersion(httpRequest);

                String requestText;
                if (useAtomFormat())
                    requestText = AtomValue.formatLink(entityTarget, valueContext).toString();
                else requestText = JsonValue.formatLink(entityTarget, valueContext).toString();

                httpRequest.setRequestText(requestText);
            }

            if (requestOptions.getCaptureBefore())
            {
                httpRequest.getRequestHeaders().addAll(httpHeaders);
                return;
            }

            if (!requestOptions.getCaptureAfter())
                sendHttpRequest(httpRequest, httpHeaders);

            // Any non-2xx status becomes an error here, and a successful request is closed.
            checkAndClose(httpRequest);
        }
        finally
        {
            // Timing covers failed requests as well. Besides the entity set metric, a per-link
            // metric keyed "online:<service>.<qualified set>/<property>" is updated.
            if (!requestOptions.getCapture())
            {
                long finish_ = SystemClock.microTime();
                long elapsed = finish_ - start_;
                entitySet.getMetrics().getOnlineCreateLinkTime().add(elapsed);

                String linkName = CharBuffer.join6("online:", getServiceName(),
                    ".", entitySet.getQualifiedName(), "/", property.getName());

                DataMetric.createLinkTime(linkName).add(elapsed);
            }
        }
    }
}
