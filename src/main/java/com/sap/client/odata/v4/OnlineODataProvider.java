package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.atom.AtomDeltaStream;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.InstanceLogger;
import com.sap.client.odata.v4.core.IntDefault;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.Logger;
import com.sap.client.odata.v4.core.LoggerFactory;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.csdl.CsdlFetcher;
import com.sap.client.odata.v4.csdl.CsdlParser;
import com.sap.client.odata.v4.file.FileManager;
import com.sap.client.odata.v4.file.TextFileReader;
import com.sap.client.odata.v4.file.TextFileWriter;
import com.sap.client.odata.v4.http.HttpAddress;
import com.sap.client.odata.v4.http.HttpCookies;
import com.sap.client.odata.v4.http.HttpHandler;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.http.HttpStatusText;
import com.sap.client.odata.v4.http.MimePart;
import com.sap.client.odata.v4.http.MimeStreamReader;
import com.sap.client.odata.v4.http.MimeStreamWriter;
import com.sap.client.odata.v4.http.MimeType;
import com.sap.client.odata.v4.json.JsonArray;
import com.sap.client.odata.v4.json.JsonDeltaStream;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonPretty;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.client.odata.v4.xml.XmlElementList;
import com.sap.client.odata.v4.xml.XmlPretty;

/**
 * <code>OnlineODataProvider</code> reads and writes to an OData service over HTTP,
 * in either Atom or JSON data formats.
 */
public class OnlineODataProvider implements DataServiceProvider
{
    //////////////////////////////////////////////////////////////////// fields

    /**
     * Logger for this provider.
     */
    private @NonNull Logger logger_;
    /**
     * The HTTP request of the current thread.
     * The current request, session cookies, session headers and fetch statistics are kept per
     * thread, so concurrent requests do not overwrite each other's values.
     */
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal currentRequest_;
    /**
     * Name of the provider function that last returned a stream still holding this thread's
     * request, such as "deltaStream" or "downloadStream"; sendHttpRequest clears it on every send
     * and quotes it in its warning when it finds the previous request still open.
     */
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal currentFunction_;
    /**
     * Per-thread session cookies, created empty on first access by get_sessionCookies;
     * processResponseCookies copies each response cookie in, and addCookies applies them after the
     * shared cookies, so for a name present in both the session value is set last.
     */
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _sessionCookies_;
    /**
     * Per-thread session headers, created empty on first access; acquireToken and
     * processResponseHeaders keep the CSRF token, or its "Fetch" or "Required" state, here, and
     * addHttpHeaders applies them between the shared and the per-call headers.
     */
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _sessionHeaders_;
    /**
     * Cookies applied to requests from any thread, before the session cookies; both kinds are
     * skipped when the configured HTTP handler reports its own cookie handling.
     */
    private @NonNull HttpCookies _sharedCookies;
    /**
     * Headers applied first to requests from any thread; login stores its Authorization header
     * here, and getHttpHeaders returns this collection.
     */
    private @NonNull HttpHeaders _sharedHeaders;
    /**
     * Service name fixed by the constructor; it names the instance logger, appears in metric keys
     * as "online:<name>" or "offline:<name>", and gives the default cache file name
     * "<name>.csdl.cache.xml".
     */
    private @NonNull String _name;
    /**
     * The base URI of the remote OData service.
     */
    private @NonNull String _location; // service root including trailing slash
    /**
     * The OData version used for requests.
     * A value of zero means no version is set here; see getSelectedVersionCode.
     */
    private int _dataVersion;
    /**
     * Per-thread counters of gzip bytes, response bytes and microseconds for the current
     * executeQuery or fetchMetadata call; those methods reset them to zero, each GET helper adds
     * to them in its finally block, and the totals are then added to entity-set, method or
     * metadata metrics.
     */
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _fetchGzip_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _fetchSize_;
    private @NonNull com.sap.client.odata.v4.core.ThreadLocal _fetchTime_;
    /**
     * The sometimes redirected location.
     * This is null until a ping response reveals a session-scoped service root.
     */
    private @Nullable String _redirect;
    /**
     * The loaded CSDL document, read through get_metadata and written through set_metadata, both
     * synchronized on this provider; it stays unset until the first setMetadata.
     */
    private @NonNull CsdlDocument _metadata_;
    /**
     * Original CSDL text of the document last passed to setMetadata.
     */
    private @Nullable String _metadataText;
    /**
     * A lookup table of name to EntitySet.
     */
    private @NonNull EntitySetMap dataTables_;
    /**
     * The microseconds spent parsing Atom XML documents.
     */
    private long debugAtomParseTime_;
    /**
     * The microseconds spent reading Atom values.
     */
    private long debugAtomValueTime_;
    /**
     * The microseconds spent reading the JSON value content.
     */
    private long debugJsonValueTime_;
    /**
     * The microseconds spent parsing the JSON value content.
     */
    private long debugJsonParseTime_;
    /**
     * Network options (compression).
     */
    private @NonNull NetworkOptions networkOptions_;
    /**
     * Switches read throughout the provider: data format, data version, token requirement, batch
     * and PATCH support, ping settings, logging and result checking.
     */
    private @NonNull ServiceOptions serviceOptions_;
    /**
     * Tracing flags, read and written only inside synchronized accessors; getHttpRequest hands
     * them to each new request's trace, and the pretty MIME tracers need all three to be true.
     */
    private boolean prettyTracing_;
    private boolean traceRequests_;
    private boolean traceWithData_;
    /**
     * Metadata and ping metrics, looked up once in the constructor by "offline:<name>" or
     * "online:<name>" and read back through checked getters.
     */
    private @NonNull DataMetric _offlineMetadataLoadTime_;
    private @NonNull DataMetric _onlineMetadataLoadTime_;
    private @NonNull DataMetric _onlineMetadataFetchGzip_;
    private @NonNull DataMetric _onlineMetadataFetchSize_;
    private @NonNull DataMetric _onlineMetadataFetchTime_;
    private @NonNull DataMetric _onlineMetadataParseTime_;
    private @NonNull DataMetric _pingServerTime_;
    /**
     * Set by setMetadata and cleared by unloadMetadata; requiresMetadata tests it to decide
     * whether a call must load metadata first, so it is the single switch for lazy loading.
     */
    private boolean _hasMetadata = false;

    /**
     * Parent logger shared by all providers; each instance wraps it in an InstanceLogger carrying
     * the service name.
     */
    private static final @NonNull Logger staticLogger =
        LoggerFactory.getLogger("sap.xs.odata.online");

    /**
     * Header names and media types used when building requests and reading responses.
     */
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
        // The thread-local holders start empty and the getters create values lazily, so each
        // thread begins with no current request, empty session cookies and headers, and zero fetch
        // counters.
        this.currentRequest_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this.currentFunction_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this._sessionCookies_ = new com.sap.client.odata.v4.core.ThreadLocal();
        this._sessionHeaders_ = new com.sap.client.odata.v4.core.ThreadLocal();
        // Single collections for the whole provider, unlike the per-thread session collections
        // above.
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

        // The root is stored with a trailing slash: a root ending "/odata/Svc/" gives url ending
        // "/odata/Svc", a default name of "Svc" when name is empty, and a location ending
        // "/odata/Svc/".
        String url = StringFunction.removeSuffix(serviceRoot, "/");
        if (name.length() == 0)
            name = StringFunction.afterLast(url, "/");

        this._name = name;
        this._location = CharBuffer.join2(url, "/");
        // The logger is created only once the name is settled, so log lines carry the derived name
        // when an empty one was passed.
        setLogger(new InstanceLogger(name, OnlineODataProvider.staticLogger));

        getLogger().info(CharBuffer.join2(
            "OData framework version: ", DataInternal.xsVersion));

        // Metric keys: the offline metadata load time uses "offline:<name>", all network metrics
        // use "online:<name>".
        String offlineKey = CharBuffer.join2("offline:", name);
        String onlineKey = CharBuffer.join2("online:", name);
        set_pingServerTime(DataMetric.pingServerTime(onlineKey));
        set_offlineMetadataLoadTime(DataMetric.loadMetadataTime(offlineKey));
        set_onlineMetadataLoadTime(DataMetric.loadMetadataTime(onlineKey));
        set_onlineMetadataFetchGzip(DataMetric.fetchMetadataSize_gzip(onlineKey));
        set_onlineMetadataFetchSize(DataMetric.fetchMetadataSize(onlineKey));
        set_onlineMetadataFetchTime(DataMetric.fetchMetadataTime(onlineKey));
        set_onlineMetadataParseTime(DataMetric.parseMetadataTime(onlineKey));

        // A null handler leaves sending to HttpRequest itself; sendHttpRequest and
        // closeHttpRequest look the handler up again on each call.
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
        // Only a token header named x-csrf-token, in any letter case, is managed; with no
        // requiresToken option, or any other name, the method returns without sending anything.
        ServiceOptions serviceOptions = getServiceOptions();
        String requiresToken = serviceOptions.getRequiresToken();

        if (requiresToken == null || !StringOperator.equal(
            StringFunction.toLowerCase(requiresToken), "x-csrf-token"))
        {
            return;
        }

        // The session header holds a token from the server, the marker "Fetch" while one is being
        // requested, or "Required" when processResponseHeaders copied a server rejection into it.
        HttpHeaders sessionHeaders = getSessionHeaders();
        String existingToken = sessionHeaders.get(requiresToken);
        String tokenState = StringFunction.toLowerCase(
            StringDefault.emptyIfNull(existingToken));

        boolean removeExisting = false;

        // "Required" means the server rejected the current token, so it is deleted and must be
        // replaced; failing to get a new one is an error below.
        if (StringOperator.equal(tokenState, "required"))
        {
            removeExisting = true;
            Ignore.valueOf_boolean(sessionHeaders.delete(requiresToken));
        }

        // A ping is sent only when there is no token yet or it was just dropped; with a stored
        // token this method sends nothing.
        if (existingToken == null || removeExisting)
        {
            // The "Fetch" value goes out as the token header on the ping, and
            // processResponseHeaders overwrites it with any token the response carries.
            sessionHeaders.set(requiresToken, "Fetch");
            try { pingServer(HttpHeaders.empty, RequestOptions.none); }
            finally
            {
                // If the value is still "fetch", the response had no token, and the marker is
                // removed so later requests do not keep sending it; this runs even when the ping
                // throws.
                if (StringOperator.equal(StringFunction.toLowerCase(
                    StringDefault.emptyIfNull(sessionHeaders.get(requiresToken))), "fetch"))
                {
                    Ignore.valueOf_boolean(sessionHeaders.delete(requiresToken));
                }
            }

            // Only a rejected token that could not be replaced is an error; a first fetch that
            // yields no token lets the caller go on without one.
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
        // Shared cookies are set first and the thread's session cookies after them, so the session
        // value of a name in both is the last one set on the request.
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

    private void addHttpCookies(@NonNull HttpRequest httpRequest)
    {
        // With a handler that does its own cookie handling, the provider adds no cookies; with no
        // handler, or one without cookie handling, shared and session cookies are copied in.
        HttpHandler httpHandler = getNetworkOptions().getHttpHandler();
        if (httpHandler != null)
        {
            if (httpHandler.hasCookieHandling())
                Ignore.valueOf_any(httpRequest);
            else addCookies(httpRequest);
        }
        else addCookies(httpRequest);
    }

    private void addHttpHeaders
    (
        @NonNull HttpRequest httpRequest,
        @NonNull HttpHeaders httpHeaders
    )
    {
        //order is important for merge
        StringMap.EntryList list;
        StringMap.Entry e;
        // Shared headers, then session headers, then the per-call headers given to
        // sendHttpRequest; for a name in several collections the per-call value is set last.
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

    private void addODataVersion(@NonNull HttpHeaders httpHeaders)
    {
        // The selected code picks the header family: 400 or more writes "OData-Version" and
        // "OData-MaxVersion"; anything lower, including 0 before any version is known, writes
        // "DataServiceVersion" and "MaxDataServiceVersion". Both headers of a pair carry the same
        // text, so the maximum equals the requested version.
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
        // Each repeatability header is added only when its value is set; first-sent time and
        // request ID come from the per-call options, the client ID from the service options.
        // getHttpRequest calls this for every new request and for captured requests before they
        // are sent.
        GlobalDateTime firstSent = requestOptions.getRepeatabilityFirstSent();
        if (firstSent != null)
        {
            // Written in HTTP date form, the same as formatHttpDate produces.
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
        // A single change set is sent as a one-item batch; delete, update and link calls use this
        // when their method must be tunneled but tunneling is not allowed.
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
        // The change set is wrapped in a new batch and sent with the given batch-level headers and
        // options.
        RequestBatch requestBatch = new RequestBatch();
        requestBatch.addChanges(changeSet);
        processBatch(requestBatch, httpHeaders, requestOptions);

        // Batch response handling records a failed change on the change set instead of throwing,
        // so the error is read back and thrown here to make the change fail like a direct request.
        DataServiceException error = changeSet.getError();
        if (error != null) throw error;
    }

    private void applyNewEntityID
    (
        @NonNull EntityValue entityValue,
        @Nullable String entityID
    )
    {
        // Without an OData-EntityId response header the entity keeps its current ID;
        // mergeReturnedProperties may still replace it from a returned body.
        if (entityID != null)
            entityValue.setEntityID(entityID);
    }

    private boolean batchHasChanges(@NonNull RequestBatch requestBatch)
    {
        // Returns true as soon as one item is not a data query; an empty batch or one holding only
        // queries gives false.
        int n = requestBatch.size();
        for (int i = 0; i < n; ++i)
        {
            if (!requestBatch.isDataQuery(i))
                return true;
        }

        return false;
    }

    private void checkAndClose(@NonNull HttpRequest httpRequest)
    {
        int statusCode = httpRequest.getStatus();
        // Both branches leave the request closed: errorAfterClosing closes it before building the
        // error, and a 2xx status closes it directly.
        if (statusCode < 200
        || statusCode > 299)
        {
            throw errorAfterClosing(httpRequest);
        }

        closeHttpRequest(httpRequest);
    }

    private void clearBindings(@NonNull StructureBase structureType)
    {
        // After a successful create or update, binding entities (those whose isBinding is true)
        // are removed from navigation properties, the walk recurses into the remaining nested
        // entities, and an entity's changed-bindings flag is then reset.
        PropertyList props =
            structureType.getStructureType().getNavigationProperties();

        for (int i = 0, n = props.length(); i < n; ++i)
        {
            Property prop = props.get(i);
            // Properties without a value are skipped, so an unloaded property is never turned into
            // an empty list or a null.
            if (!structureType.hasDataValue(prop))
                continue;

            if (prop.isCollection())
            {
                EntityValueList list = prop.getEntityList(structureType);
                // The list is replaced only when it holds at least one binding: [A (binding), B]
                // becomes a new list [B] typed as the property, and the loop below recurses into
                // B.
                if (List_count_EntityValueList.call(list, item -> item.isBinding()) != 0)
                {
                    list = List_filter_EntityValueList
                        .call(list, item -> !item.isBinding())
                        .withType(prop.getType());
                    structureType.setDataValue(prop, list);
                }

                // Recursion runs over the filtered list, so bindings nested below the surviving
                // entities are cleared too.
                for (int j = 0, m = list.length(); j < m; ++j)
                    clearBindings(list.get(j));
            }
            else
            {
                EntityValue binding = prop.getNullableEntity(structureType);
                // A single-valued binding is unset, leaving the property as if it had never been
                // loaded.
                if (binding != null && binding.isBinding())
                    structureType.unsetDataValue(prop);
            }
        }

        // Only entity values carry the changed-bindings flag; complex values are walked but have
        // no flag to reset.
        if (structureType instanceof EntityValue)
            ((EntityValue)structureType).setChangedBindings(false);
    }

    private void clearSystemFlags
    (
        @Nullable EntityValue entityValue,
        int flags
    )
    {
        // A null entity ends the recursion, so unset single-valued navigation values can be passed
        // straight in.
        if (entityValue == null)
            return;

        // Only the given bits are cleared: system flags 5 with flags 1 gives 5 & ~1 = 4.
        entityValue.setSystemFlags(entityValue.getSystemFlags() & ~flags);

        // The same bits are cleared on every entity reachable through navigation properties, so
        // createEntity and createMedia clear a whole created tree with one call.
        PropertyList props = entityValue.getEntityType().getNavigationProperties();
        for (int i = 0, n = props.length(); i < n; ++i)
        {
            Property prop = props.get(i);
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

    void closeHttpRequest(@NonNull HttpRequest httpRequest)
    {
        try
        {
            // Only active requests are closed, so calling this again on a request that
            // errorAfterClosing already closed only repeats the bookkeeping in the finally block.
            if (httpRequest.isActive())
            {
                // Without a handler the request closes itself; a handler of a type other than 2 is
                // asked to close the request it sent.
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
            // Close failures are logged and swallowed, so a close inside a finally block cannot
            // replace an exception that is already propagating.
            getLogger().error("Error closing HTTP request", e);
        }
        finally
        {
            // The thread's current request is cleared and the request marked inactive even if
            // closing failed, so the next sendHttpRequest on this thread has nothing left open to
            // warn about.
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
        // Metadata must be loaded before resolveEntitySet can find the entity's set and type.
        requiresMetadata();

        EntitySet entitySet = resolveEntitySet(entityValue);
        // A media entity needs a stream body, which only createMedia sends.
        if (entitySet.getEntityType().isMedia())
        {
            throw DataServiceException.withMessage("A media entity must be created" +
                " by the createMedia function, not by the createEntity function." );
        }

        // Captured requests skip the token; for batch parts processMimeBatch acquires one for the
        // whole batch before writing.
        if (!requestOptions.getCapture())
            acquireToken();

        // data format 1 is Atom
        boolean atomRequest;
        if (serviceOptions.getDataFormat() == 1)
            atomRequest = true;
        else atomRequest = false;

        // The context is put in request mode; its bind options control how the payload is
        // serialized.
        DataContext valueContext = entityContext(entitySet).inRequest();

        // With requiresType on, bit 0x40 is added to the bind options before the payload is
        // formatted.
        if (serviceOptions.getRequiresType())
        {
            valueContext.setBindOptions(
                valueContext.getBindOptions() | 0x40);
        }

        int selectedVersionCode = getSelectedVersionCode();
        String requestText;
        // The body is serialized before the URL and before any capture check, so both a direct
        // request and a captured batch part get it.
        if (atomRequest)
            requestText = ObjectFunction.toString(AtomValue.entryDocument(entityValue, valueContext));
        else requestText = NullableObject.toString(JsonValue.fromEntityValue(entityValue, valueContext));

        String contentType = useContentType();
        EntityValue parentEntity = entityValue.getParentEntity();
        Property parentProperty = entityValue.getParentProperty();

        String uriText;
        // The URL base depends on the mode: a captured part inside a batch uses "" so the URL is
        // relative within the batch, a captured request outside a batch uses the server-relative
        // path from currentServicePath, and a direct request uses the absolute current root,
        // including any session redirect.
        if (requestOptions.getCapture())
        {
            if (requestOptions.isPartOfBatch())
                uriText = "";
            else uriText = currentServicePath();
        }
        else uriText = currentServiceRoot();

        // An entity with a parent is created through the parent's navigation property: base ""
        // with parent edit link "Orders(1)" and property "Items" gives "Orders(1)/Items";
        // otherwise the URL is the base plus the percent-encoded entity set path, such as
        // "Orders".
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

        // In capture mode this returns the request from the options with method and URL set,
        // rather than a new request.
        HttpRequest httpRequest = getHttpRequest("POST", uriText, requestOptions);
        long start_ = SystemClock.microTime();
        try
        {
            // captureAfter means the request already went out as a batch part and this call only
            // interprets its response, so headers and body are left as they are.
            if (!requestOptions.getCaptureAfter())
            {
                httpRequest.setRequestHeader(CONTENT_TYPE, contentType);
                httpRequest.setRequestHeader(ACCEPT, contentType);

                // The Prefer header asks for the created entity back unless the caller prefers no
                // content: version 400 and up uses "return=minimal" or "return=representation",
                // lower versions "return-no-content" or "return-content".
                boolean hasExpect = requestOptions.getPreferNoContent();
                String preferHeader;
                if (selectedVersionCode >= 400)
                    preferHeader = hasExpect ? "return=minimal" : "return=representation";
                else preferHeader = hasExpect ? "return-no-content" : "return-content";

                httpRequest.setRequestHeader(PREFER, preferHeader);
                setODataVersion(httpRequest);
                httpRequest.setRequestText(requestText);
            }

            // captureBefore stops once the request is filled: the caller's headers are appended
            // and nothing is sent; the finally block still runs but skips the metric.
            if (requestOptions.getCaptureBefore())
            {
                httpRequest.getRequestHeaders().addAll(httpHeaders);
                return;
            }

            if (!requestOptions.getCaptureAfter())
                sendHttpRequest(httpRequest, httpHeaders);

            // For a replayed batch part the status is the one copied from the MIME part.
            final int statusCode = httpRequest.getStatus();
            if (statusCode < 200
            || statusCode > 299)
            {
                throw errorAfterClosing(httpRequest);
            }

            // Bindings that were sent in the payload are removed and system flag bit 1 is cleared
            // across the created tree before the server's values are applied.
            clearBindings(entityValue);
            clearSystemFlags(entityValue, 1);

            String entityID = httpRequest.getResponseHeader(ODATA_ENTITY_ID);
            applyNewEntityID(entityValue, entityID);

            // parseNewLocation throws when the response has no Location header, so a create
            // without one fails even on a 2xx status.
            String location = httpRequest.getResponseHeader(LOCATION);
            parseNewLocation(entityValue, valueContext, location);

            // Reload is requested only when the status reaches loadIfCreateStatus and that option
            // is non-zero: with the option at 201, a 201 response sets it and a 200 response does
            // not; with 0 it is never set.
            entityValue.setMustBeReloaded(statusCode >= serviceOptions.getLoadIfCreateStatus()
                && serviceOptions.getLoadIfCreateStatus() != 0);

            // The ETag header replaces the entity tag; a missing header sets it to null.
            String entityTag = httpRequest.getResponseHeader(ETAG);
            entityValue.setEntityTag(entityTag);

            String responseText = httpRequest.getResponseText();
            // A response body is parsed as the created entity and merged in, so server-generated
            // keys and values reach the client object.
            if (responseText.length() != 0)
            {
                mergeReturnedProperties(entityValue, getReturnEntity(responseText, entitySet));
            }
            else
            {
                // An empty body where content was expected logs a warning at most once per
                // provider, because createReturnsContent is switched off for later creates.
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

            // The entity is marked created and clean, and the old-value snapshot is taken over the
            // whole tree so later updates send only changes made after this point.
            entityValue.setNew(false);
            entityValue.setCreated(true);
            entityValue.setUpdated(false);
            entityValue.setDeleted(false);

            rememberOldRecursively(entityValue);
        }
        finally
        {
            // The finally block closes the request on success, failure and captureBefore alike; in
            // the captured case closeHttpRequest finds it inactive.
            closeHttpRequest(httpRequest);

            long finish_ = SystemClock.microTime();
            // Captured calls are timed as part of their batch, so only direct creates add to the
            // entity set's metric.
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

        // A single-valued navigation property has no collection to add to, so it is set through
        // updateLink with a PUT instead of a POST.
        if (!property.getDataType().isList()) //single-valued navigation
        {
            updateLink(entitySource, property, entityTarget,
                httpHeaders, requestOptions);

            return;
        }

        acquireToken();

        EntitySet entitySet = resolveEntitySet(entitySource);

        // The URL is built with a JSON context whatever the data format; only the body below
        // switches between Atom and JSON.
        DataContext valueContext =
            new JsonContext(this).withExpected(entitySet).inRequest();

        int versionCode = valueContext.getVersionCode();
        String linksKey = versionCode < 400 ? "/$links": "";
        String suffix = versionCode >= 400 ? "/$ref" : "";
        String propertyText = StringFunction.percentEncode(property.getName());

        String baseUri;
        // Same base choice as createEntity: "" inside a batch, the server-relative path when
        // captured alone, the absolute root otherwise.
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
                // Link bodies use the link content type, which for Atom services is
                // application/xml rather than the Atom type.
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

            // checkAndClose closes the request on both success and failure, which is why the
            // finally block has no close.
            checkAndClose(httpRequest);
        }
        finally
        {
            // Direct calls record the time on the entity set's create-link metric and on a
            // per-link metric named "online:<service>.<qualified set name>/<property>".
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

    /**
     * Creates a stored media entity in the remote OData service.
     *
     * @param entity The media entity.
     * @param content The initial media content.
     * @param headers The HTTP headers for the current request.
     * @param options Options for the modifying operation.
     */
    @Override
    public void createMedia(@NonNull EntityValue entity,
                            @NonNull StreamBase content,
                            @NonNull HttpHeaders headers,
                            @NonNull RequestOptions options)
    {
        // The whole body is wrapped so any Throwable, checked or not, leaves through rethrow$ as
        // the same object.
        try
        {
            Ignore.valueOf_any(options);
            requiresMetadata();
            acquireToken();
            StreamLink link = entity.getMediaStream();
            EntitySet entitySet = resolveEntitySet(entity);
            // Resolving paths fills in the entity's links before the URL is built.
            PathResolver.resolvePaths(getMetadata(), queryContext(), entity);
            EntityType entityType = entitySet.getEntityType();
            DataContext dataContext;
            HttpRequest request;
            DataMetric metric;
            String contentType;
            long startTime;
            // Only media entities are created here; other entity types go through createEntity.
            if (!entityType.isMedia())
            {
                throw DataServiceException.withMessage("A non-media entity must be created by the createEntity function, not by the createMedia function.");
            }
            // This copy keeps the property values the client set before the request, which the
            // server's response may overwrite; the loop after the request compares against it.
            EntityValue oldEntity = entity.copyEntity();
            dataContext = entityContext(entitySet);
            int versionCode = getSelectedVersionCode();
            EntityValue parentEntity = entity.getParentEntity();
            Property parentProperty = entity.getParentProperty();
            // The POST goes to the parent's navigation path when the entity has a parent,
            // otherwise to the entity set's resource path, both at the absolute current root.
            request = getHttpRequest("POST", parentEntity != null && parentProperty != null ? CharBuffer.join3(resolveEditLink(currentServiceRoot(), parentEntity, dataContext), "/", StringFunction.percentEncode(parentProperty.getName())) : CharBuffer.join2(currentServiceRoot(), StringFunction.percentEncode(entitySet.getResourcePath())), options);
            metric = DataMetric.createMediaTime(CharBuffer.join4("online:", getServiceName(), "/", entitySet.getName()));
            startTime = SystemClock.microTime();
            try
            {
                // The content type prefers the stream's own media type, then the entity's media
                // stream type, then "application/binary" for byte streams or
                // "text/plain;charset=utf-8" for character streams.
                if (content instanceof ByteStream)
                {
                    ByteStream byteStream = (ByteStream)content;
                    contentType = StringDefault.ifNull(byteStream.getMediaType(), StringDefault.ifNull(entity.getMediaStream().getMediaType(), "application/binary"));
                    request.setRequestBytes(byteStream);
                }
                else
                {
                    if (content instanceof CharStream)
                    {
                        CharStream charStream = (CharStream)content;
                        contentType = StringDefault.ifNull(charStream.getMediaType(), StringDefault.ifNull(entity.getMediaStream().getMediaType(), "text/plain;charset=utf-8"));
                        request.setRequestChars(charStream);
                    }
                    else
                    {
                        throw errorWithMessage("The content stream passed to DataService.createMedia must be a ByteStream or a CharStream.");
                    }
                }
                String responseContentType = useContentType();
                // The body is streamed only when the network options ask for streamed uploads.
                request.setStreamRequest(getNetworkOptions().getStreamUploads());
                request.setRequestHeader("Content-Type", contentType);
                request.setRequestHeader("Accept", responseContentType);
                setODataVersion(request);
                boolean preferNoContent = options.getPreferNoContent();
                // Prefer values follow the same version rule as in createEntity.
                String preferValue = (versionCode >= 400) ? (preferNoContent ? "return=minimal" : "return=representation") : (preferNoContent ? "return-no-content" : "return-content");
                request.setRequestHeader("Prefer", preferValue);
                sendHttpRequest(request, headers);
                // The content stream is closed right after sending, before the status is checked,
                // so it is closed for failure statuses too.
                content.close();
                int statusCode = request.getStatus();
                if (statusCode < 200 || statusCode > 299)
                {
                    throw errorAfterClosing(request);
                }
                link.setMediaType(contentType);
                content.setMediaType(contentType);
                // Same post-create steps as createEntity: clear flag bit 1 across the tree, then
                // apply the entity ID and the Location header; a missing Location throws.
                clearSystemFlags(entity, 1);
                applyNewEntityID(entity, request.getResponseHeader("OData-EntityId"));
                parseNewLocation(entity, dataContext, request.getResponseHeader("Location"));
                String responseTag = request.getResponseHeader("ETag");
                // Unlike createEntity, a missing ETag here leaves the existing entity tag in
                // place.
                if (responseTag != null)
                {
                    entity.setEntityTag(responseTag);
                }
                String response = request.getResponseText();
                // With no body, this request is closed first and the entity reloaded through a new
                // DataService on this provider; the close in the finally block then finds the
                // request inactive.
                if (response.length() == 0)
                {
                    closeHttpRequest(request);
                    new DataService(this).loadEntity(entity);
                }
                else
                {
                    EntityValue returnedEntity = getReturnEntity(response, entitySet);
                    mergeReturnedProperties(entity, returnedEntity);
                }
                // The content stream takes the media link's tag, which the merge or the reload may
                // have updated.
                content.setEntityTag(link.getEntityTag());
                entity.setNew(false);
                entity.setCreated(true);
                entity.setUpdated(false);
                entity.setDeleted(false);
                // The snapshot now holds the server's values, which the loop below compares with
                // the copy taken before the request.
                entity.rememberOld();
                PathResolver.resolvePaths(getMetadata(), queryContext(), entity);
            }
            finally
            {
                closeHttpRequest(request);
                metric.add(SystemClock.microTime() - startTime);
            }
            // previousEntity is the snapshot just taken; oldEntity is the copy from before the
            // request.
            EntityValue previousEntity = NullableObject.getValue(entity.getOldEntity());
            PropertyList properties = entityType.getStructuralProperties();
            int index = 0;
            int length = properties.length();
            boolean hasModified = false;
            while (index < length)
            {
                Property property = properties.get(index);
                // A property is sent again when the client had set it, it is neither key nor
                // stream, and the server's value differs: a client "Title" of "A" against a server
                // "Title" of "B" puts "A" back on the entity.
                if (!property.isKey() &&
                        !property.isStream() &&
                        oldEntity.hasDataValue(property) &&
                        !DataEquality.singleton.equal(previousEntity.getDataValue(property), oldEntity.getDataValue(property)))
                {
                    // The value is removed from the snapshot so the snapshot no longer holds the
                    // server's value for that property when updateEntity runs.
                    previousEntity.unsetDataValue(property);
                    entity.setDataValue(property, oldEntity.getDataValue(property));
                    hasModified = true;
                }
                index++;
            }
            // The follow-up update runs only if at least one value was restored; the state flags
            // are set again afterwards because updateEntity marks the entity updated.
            if (hasModified)
            {
                updateEntity(entity, headers, options);
            }
            entity.setNew(false);
            entity.setCreated(true);
            entity.setUpdated(false);
            entity.setDeleted(false);
        }
        catch (Throwable error)
        {
            // rethrow$ throws the original object, so callers see the same exception type.
            throw rethrow$(error);
        }
    }

    /**
     * Determines and returns the cumulative service path from the current service root.
     *
     * @return The determined path.
     */
    @NonNull String currentServicePath()
    {
        String root = currentServiceRoot();
        int schemeIndex = StringFunction.indexOf(root, "://");
        if (schemeIndex != -1)
        {
            int hostIndex = StringFunction.indexOf(root, "/", schemeIndex + 3);
            if (hostIndex != -1)
            {
                root = StringFunction.substring(root, hostIndex);
            }
            else
            {
                root = "/";
            }
        }
        if (!StringFunction.startsWith(root, "/"))
        {
            root = CharBuffer.join2("/", root);
        }
        if (!StringFunction.endsWith(root, "/"))
        {
            root = CharBuffer.join2(root, "/");
        }
        return (root);
    }

    /**
     * @return The current @c _redirect value, if present; otherwise, the base
     * OData service URI.
     */
    @NonNull String currentServiceRoot()
    {
        synchronized (this)
        {
            // A redirect recorded by pingServer or sendHttpRequest takes over from the configured
            // location; setServiceRoot clears it.
            return (StringDefault.ifNull(_redirect, _location));
        }
    }

    /**
     * Deletes a collection of entities from the remote OData service.
     *
     * @param query The delete query to execute.
     * @param headers The HTTP headers for the current request.
     * @param options Options for the modifying operation.
     */
    @Override
    public void deleteByQuery(@NonNull DataQuery query,
                              @NonNull HttpHeaders headers,
                              @NonNull RequestOptions options)
    {
        requiresMetadata();
        acquireToken();
        // Deletes whatever the query returns at the time: entities are fetched first and then
        // deleted, so anything added on the server between the two steps is not touched.
        EntityValueList entities = executeQuery(query, headers, options).getEntityList();
        // With batch support every deletion goes into one change set and applyChanges throws any
        // recorded error after the batch; without it each entity gets its own request and the loop
        // stops at the first failure.
        if (getServiceOptions().getSupportsBatch())
        {
            ChangeSet changeSet = new ChangeSet();
            int index = 0;
            int length = entities.length();
            while (index < length)
            {
                EntityValue entity = entities.get(index);
                changeSet.deleteEntity(entity, headers, options);
                index++;
            }
            applyChanges(changeSet);
        }
        else
        {
            int index = 0;
            int length = entities.length();
            while (index < length)
            {
                EntityValue entity = entities.get(index);
                deleteEntity(entity, headers, options);
                index++;
            }
        }
    }

    /**
     * Deletes an entity from the remote OData service.
     *
     * @param entity The entity to be deleted.
     * @param headers The HTTP headers for the current request.
     * @param options Options for the modifying operation.
     */
    @Override
    public void deleteEntity(@NonNull EntityValue entity,
                             @NonNull HttpHeaders headers,
                             @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);
        requiresMetadata();
        EntitySet entitySet = resolveEntitySet(entity);
        // Captured calls skip the token; the batch acquires one.
        if (!options.getCapture())
        {
            acquireToken();
        }
        ServiceOptions serviceOptions = getServiceOptions();
        NetworkOptions networkOptions = getNetworkOptions();
        // A batch is used only when DELETE must be tunneled, the call is not captured, the service
        // supports batches and tunneling is not allowed; with tunneling allowed, a tunneled DELETE
        // is sent as a POST carrying the tunneling header.
        boolean tunnelDelete = networkOptions.getTunneledMethods().includes("DELETE");
        boolean useBatch = tunnelDelete && !options.getCapture() && (serviceOptions.getSupportsBatch() && !networkOptions.getAllowTunneling());
        if (useBatch)
        {
            ChangeSet changeSet = new ChangeSet();
            changeSet.deleteEntity(entity, headers, options);
            applyChanges(changeSet);
        }
        else
        {
            HttpRequest request;
            long startTime;
            DataContext dataContext = entityContext(entitySet).inRequest();
            // Same base choice as createEntity: "" inside a batch, the server-relative path when
            // captured alone, the absolute root otherwise.
            String basePath = options.getCapture() ? (options.isPartOfBatch() ? "" : currentServicePath()) : currentServiceRoot();
            String path = resolveEditLink(basePath, entity, dataContext);
            if (tunnelDelete)
            {
                request = getHttpRequest("POST", path, options);
                request.setRequestHeader(networkOptions.getTunnelingHeader(), "DELETE");
            }
            else
            {
                request = getHttpRequest("DELETE", path, options);
            }
            startTime = SystemClock.microTime();
            try
            {
                if (!options.getCaptureAfter())
                {
                    // The entity tag goes out as If-Match only when deleteWithEntityTag is on;
                    // without a tag the delete is unconditional.
                    String etag = entity.getEntityTag();
                    if (etag != null && serviceOptions.getDeleteWithEntityTag())
                    {
                        request.setRequestHeader("If-Match", etag);
                    }
                    setODataVersion(request);
                }
                // captureBefore only copies the caller's headers into the captured request;
                // nothing is sent and the entity's state is unchanged.
                if (options.getCaptureBefore())
                {
                    request.getRequestHeaders().addAll(headers);
                }
                else
                {
                    if (!options.getCaptureAfter())
                    {
                        sendHttpRequest(request, headers);
                    }
                    int statusCode = request.getStatus();
                    // Only a 2xx status marks the entity deleted; any other status closes the
                    // request and throws.
                    if (statusCode >= 200 && statusCode <= 299)
                    {
                        entity.setNew(false);
                        entity.setCreated(false);
                        entity.setUpdated(false);
                        entity.setDeleted(true);
                    }
                    else
                    {
                        throw errorAfterClosing(request);
                    }
                }
            }
            finally
            {
                closeHttpRequest(request);
                long endTime = SystemClock.microTime();
                // Captured calls are timed by their batch, so only direct deletes add to the
                // metric.
                if (!options.getCapture())
                {
                    entitySet.getMetrics().getOnlineDeleteEntityTime().add(endTime - startTime);
                }
            }
        }
    }

    /**
     * Deletes a link from an entity to another entity.
     *
     * @param entity The entity with the link to be deleted.
     * @param link The metadata property defining the link.
     * @param linkedEntity The entity on the other side of the link.
     * @param headers The HTTP headers for the current request.
     * @param options Options for the modifying operation.
     */
    @Override
    public void deleteLink(@NonNull EntityValue entity,
                           @NonNull Property link,
                           @NonNull EntityValue linkedEntity,
                           @NonNull HttpHeaders headers,
                           @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);
        requiresMetadata();
        acquireToken();
        EntitySet entitySet = resolveEntitySet(entity);
        ServiceOptions serviceOptions = getServiceOptions();
        NetworkOptions networkOptions = getNetworkOptions();
        // Same batch rule as deleteEntity.
        boolean tunnelDelete = networkOptions.getTunneledMethods().includes("DELETE");
        boolean useBatch = tunnelDelete && !options.getCapture() && (serviceOptions.getSupportsBatch() && !networkOptions.getAllowTunneling());
        if (useBatch)
        {
            ChangeSet changeSet = new ChangeSet();
            changeSet.deleteLink(entity, link, linkedEntity, headers, options);
            applyChanges(changeSet);
        }
        else
        {
            HttpRequest request;
            long startTime;
            // The URL uses a JSON context whatever the data format, as in createLink.
            DataContext dataContext = new JsonContext(this).withExpected(entitySet).inRequest();
            String segment = StringFunction.percentEncode(link.getName());
            String basePath = options.getCapture() ? (options.isPartOfBatch() ? "" : currentServicePath()) : currentServiceRoot();
            String path = resolveEditLink(basePath, entity, dataContext);
            boolean isList = link.getDataType().isList();
            // Removing one item of a collection link needs the target's key or URL, which cannot
            // be formatted for an undefined target type.
            if (isList && linkedEntity.getEntityType() == EntityType.undefined)
            {
                throw UsageException.withMessage(CharBuffer.join5("The deleteLink function cannot be used with one-to-many relationship '", link.getName(), "' in entity type '", entity.getEntityType().getName(), "' when the target entity is undefined."));
            }
            String encodedLink = dataContext.getVersionCode() >= 400 ? CharBuffer.join5(path, "/", segment, "/$ref", isList ? CharBuffer.join2("?$id=", QueryFormatter.formatCanonicalURL(linkedEntity, dataContext)) : "") : CharBuffer.join4(path, "/$links/", segment, isList ? QueryFormatter.formatEntityKey(linkedEntity.getEntityKey(), linkedEntity.getEntityType(), dataContext) : "");
            if (tunnelDelete)
            {
                request = getHttpRequest("POST", encodedLink, options);
                request.setRequestHeader(networkOptions.getTunnelingHeader(), "DELETE");
            }
            else
            {
                request = getHttpRequest("DELETE", encodedLink, options);
            }
            startTime = SystemClock.microTime();
            try
            {
                if (!options.getCaptureAfter())
                {
                    setODataVersion(request);
                }
                if (options.getCaptureBefore())
                {
                    request.getRequestHeaders().addAll(headers);
                }
                else
                {
                    if (!options.getCaptureAfter())
                    {
                        sendHttpRequest(request, headers);
                    }
                    // On the sending path checkAndClose closes the request whatever the status.
                    checkAndClose(request);
                }
            }
            finally
            {
                // Captured calls are timed by their batch; direct calls record the set's
                // delete-link metric and a per-link metric named like the one in createLink.
                long endTime = SystemClock.microTime();
                if (!options.getCapture())
                {
                    entitySet.getMetrics().getOnlineDeleteLinkTime().add(endTime - startTime);
                    DataMetric.deleteLinkTime(CharBuffer.join6("online:", getServiceName(), ".", entitySet.getQualifiedName(), "/", link.getName())).add(endTime - startTime);
                }
            }
        }
    }

    /**
     * Deletes the repeatable request with the given request ID.
     *
     * @param uuid The request ID.
     */
    public void deleteRepeatableRequest(@NonNull GuidValue uuid)
    {
        String requestID = ObjectFunction.toString(uuid);
        // The request ID is appended to "$RepeatableRequestWithRequestID/" and sent as a DELETE
        // method call through executeQuery; the method has an unknown return type, so the result
        // is null and is discarded.
        String name = "$RepeatableRequestWithRequestID/";
        String targetName = CharBuffer.join2(name, requestID);
        DataQuery query = repeatabilityDeleteQuery(targetName);
        Ignore.valueOf_any(executeQuery(query, HttpHeaders.empty, RequestOptions.none));
    }

    /**
     * Deletes the repeatable requests of the client with the given client ID.
     *
     * @param uuid The client ID.
     */
    public void deleteRepeatableRequests(@NonNull GuidValue uuid)
    {
        String requestID = ObjectFunction.toString(uuid);
        // Same as deleteRepeatableRequest, but the client ID is appended to
        // "$RepeatableRequestsWithClientID/".
        String name = "$RepeatableRequestsWithClientID/";
        String targetName = CharBuffer.join2(name, requestID);
        DataQuery query = repeatabilityDeleteQuery(targetName);
        Ignore.valueOf_any(executeQuery(query, HttpHeaders.empty, RequestOptions.none));
    }

    /**
     * Deletes the stream data associated with a stream property.
     *
     * @param entity The entity containing the stream.
     * @param stream The stream link.
     * @param headers The HTTP headers for the current request.
     * @param options Options for the operation.
     */
    @Override
    public void deleteStream(@NonNull EntityValue entity,
                             @NonNull StreamLink stream,
                             @NonNull HttpHeaders headers,
                             @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);
        // The media stream of a media entity cannot be deleted on its own; only the whole entity
        // can.
        if (entity.getEntityType().isMedia() && entity.getMediaStream() == stream)
        {
            throw errorWithMessage(CharBuffer.join3("Calling deleteStream is not allowed for mediaStream for entity type ", entity.getEntityType().getQualifiedName(), ". If you would like to delete the media entity, call the deleteEntity method."));
        }
        // The link must match a stream property of the entity type by qualified name, and that
        // property must be nullable, because deleting its content leaves it empty.
        PropertyList properties = List_filter_PropertyList.call(entity.getEntityType().getStreamProperties(), property -> StringOperator.equal(property.getQualifiedName(), stream.getStreamProperty().getQualifiedName()));
        if (properties.length() == 0)
        {
            throw errorWithMessage(CharBuffer.join5("Entity type ", entity.getEntityType().getQualifiedName(), " does not have a stream link ", stream.getStreamProperty().getQualifiedName(), "."));
        }
        else
        {
            if (!properties.get(0).isNullable())
            {
                throw errorWithMessage(CharBuffer.join3("Calling deleteStream for the property ", stream.getStreamProperty().getQualifiedName(), " is not allowed as it is not nullable."));
            }
        }
        requiresMetadata();
        acquireToken();
        Ignore.valueOf_any(resolveEntitySet(entity));
        PathResolver.resolvePaths(getMetadata(), queryContext(), entity);
        ServiceOptions serviceOptions = getServiceOptions();
        NetworkOptions networkOptions = getNetworkOptions();
        boolean tunnelDelete = networkOptions.getTunneledMethods().includes("DELETE");
        // Stream deletes have no batch path; where a tunneled DELETE would go through a batch, a
        // warning is logged and tunneling is used anyway.
        if (tunnelDelete && (serviceOptions.getSupportsBatch() && !networkOptions.getAllowTunneling()))
        {
            getLogger().warn(CharBuffer.join3("Stream delete via batch requests is not yet supported; will try ", networkOptions.getTunnelingHeader(), " tunneling."));
        }
        HttpRequest request;
        // The URL comes from the edit link, else the value path, joined to the absolute current
        // root; having neither is an error.
        String path = stream.getEditLink();
        if (path == null)
        {
            path = stream.getValuePath();
        }
        String streamPath;
        if (path != null)
        {
            streamPath = NullableString.getValue(path);
        }
        else
        {
            throw errorWithMessage("deleteStream: no edit link!");
        }
        String fullPath = CharBuffer.join2(currentServiceRoot(), streamPath);
        if (tunnelDelete)
        {
            request = getHttpRequest("POST", fullPath, options);
            request.setRequestHeader(networkOptions.getTunnelingHeader(), "DELETE");
        }
        else
        {
            request = getHttpRequest("DELETE", fullPath, options);
        }
        DataMetric metric = DataMetric.deleteStreamTime(CharBuffer.join4("online:", getServiceName(), "/", stream.metricBaseName()));
        long startTime = SystemClock.microTime();
        try
        {
            String etag = stream.getEntityTag();
            // The stream's tag, when present, makes the delete conditional.
            if (etag != null)
            {
                request.setRequestHeader("If-Match", etag);
            }
            setODataVersion(request);
            sendHttpRequest(request, headers);
            int statusCode = request.getStatus();
            if (statusCode >= 200 && statusCode <= 299)
            {
                // The stream has no content left, so its tag is cleared; the finally block still
                // closes the request and records the time.
                stream.setEntityTag(null);
                return;
            }
            else
            {
                throw errorAfterClosing(request);
            }
        }
        finally
        {
            closeHttpRequest(request);
            long endTime = SystemClock.microTime();
            metric.add(endTime - startTime);
        }
    }

    /**
     * Executes a query in the remote OData service as a delta query in order to receive
     * a continuously updated query result.
     *
     * @param query The query to execute.
     * @return The delta stream for the query result.
     */
    public @NonNull DeltaStream deltaStream(@NonNull DataQuery query)
    {
        HttpRequest request;
        // Sends a GET for the query and, on status 200, returns a stream that parses the response
        // while it is read; the request stays open and is closed through the CloseRequest action
        // when the stream is closed.
        DataContext dataContext = entityContext(query.getRequiredEntitySet());
        request = getHttpRequest("GET", CharBuffer.join2(currentServiceRoot(), QueryFormatter.format(query, dataContext)), RequestOptions.none);
        // Streaming or buffering of the body follows the streamDownloads network option.
        request.setStreamResponse(getNetworkOptions().getStreamDownloads());
        request.setRequestHeader("Accept", useContentType());
        try
        {
            setODataVersion(request);
            sendHttpRequest(request, HttpHeaders.empty);
            if (request.getStatus() == 200)
            {
                CharStream charStream = request.getResponseChars();
                DeltaStream deltaStream = useAtomFormat() ? Any_as_data_DeltaStream.cast(AtomDeltaStream.fromStream(charStream, dataContext)) : Any_as_data_DeltaStream.cast(JsonDeltaStream.fromStream(charStream, dataContext));
                deltaStream.setCloseAction(_new1(this, request));
                // Recording the name lets sendHttpRequest mention "deltaStream" in its warning if
                // this stream is still open when the thread sends another request.
                setCurrentFunction("deltaStream");
                return (deltaStream);
            }
            else
            {
                throw errorAfterClosing(request);
            }
        }
        catch (RuntimeException exception)
        {
            // Any runtime failure, including the status error thrown above, closes the request
            // before rethrowing; closing a request errorAfterClosing already closed only clears
            // bookkeeping.
            closeHttpRequest(request);
            throw exception;
        }
    }

    /**
     * Reads the media file of a media entity.
     *
     * @param entity The media entity.
     * @param headers The HTTP headers for the current request.
     * @param options Options for the operation.
     * @return The definition of the media data stream.
     */
    @Override
    public @NonNull ByteStream downloadMedia(@NonNull EntityValue entity,
                                             @NonNull HttpHeaders headers,
                                             @NonNull RequestOptions options)
    {
        StreamLink mediaStream = entity.getMediaStream();
        ByteStream content = downloadStream(entity, mediaStream, headers, options);
        // The name is overwritten so an open-stream warning mentions downloadMedia rather than
        // downloadStream.
        setCurrentFunction("downloadMedia");
        return (content);
    }

    /**
     * Reads the stream data associated with an entity's stream property.
     *
     * @param entity The entity containing the stream.
     * @param stream The stream link.
     * @param headers The HTTP headers for the current request.
     * @param options Options for the operation.
     * @return The definition of the stream data.
     */
    @Override
    public @NonNull ByteStream downloadStream(@NonNull EntityValue entity,
                                              @NonNull StreamLink stream,
                                              @NonNull HttpHeaders headers,
                                              @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);
        requiresMetadata();
        Ignore.valueOf_any(resolveEntitySet(entity));
        PathResolver.resolvePaths(getMetadata(), queryContext(), entity);
        EntityType entityType = entity.getEntityType();
        // Link preference is read link, then edit link, then value path; the chosen path is joined
        // to the absolute current root.
        String readLink = stream.getReadLink();
        if (readLink == null)
        {
            readLink = stream.getEditLink();
        }
        if (readLink == null)
        {
            readLink = stream.getValuePath();
        }
        String streamPath;
        if (readLink != null)
        {
            streamPath = NullableString.getValue(readLink);
        }
        else
        {
            throw errorWithMessage("downloadStream: no read link!");
        }
        String fullPath = CharBuffer.join2(currentServiceRoot(), streamPath);
        HttpRequest request = getHttpRequest("GET", fullPath, options);
        DataMetric metric;
        // The media metric applies to a media entity's own media stream and the stream metric to
        // other stream properties; both are keyed "online:<service>/<metric base name>".
        if (entityType.isMedia() && stream.getStreamProperty() == entityType.getMediaProperty())
        {
            metric = DataMetric.downloadMediaTime(CharBuffer.join4("online:", getServiceName(), "/", stream.metricBaseName()));
        }
        else
        {
            metric = DataMetric.downloadStreamTime(CharBuffer.join4("online:", getServiceName(), "/", stream.metricBaseName()));
        }
        long startTime = SystemClock.microTime();
        request.setStreamResponse(getNetworkOptions().getStreamDownloads());
        setODataVersion(request);
        // A send failure is timed before rethrowing; sendHttpRequest has already closed the
        // request.
        try
        {
            sendHttpRequest(request, headers);
        }
        catch (RuntimeException exception)
        {
            long endTime0 = SystemClock.microTime();
            metric.add(endTime0 - startTime);
            throw exception;
        }
        int statusCode = request.getStatus();
        // Both 200 and 204 are accepted; the content is the buffered response data when present,
        // otherwise the response byte stream.
        if (statusCode == 200 || statusCode == 204)
        {
            String mediaType = request.getResponseHeader("Content-Type");
            ByteStream content = ByteStream.empty;
            if (request.hasResponseData())
            {
                content = ByteStream.fromBinary(request.getResponseData());
            }
            else
            {
                content = request.getResponseBytes();
            }
            // The stream link's tag and media type are replaced from the response headers,
            // possibly with null.
            setCurrentFunction("downloadStream");
            String entityTag = request.getResponseHeader("ETag");
            stream.setEntityTag(entityTag);
            stream.setMediaType(mediaType);
            // The request is left open and handed to the returned wrapper together with the metric
            // and start time.
            return (_new2(this, metric, request, mediaType, startTime, content, entityTag));
        }
        else
        {
            long endTime = SystemClock.microTime();
            metric.add(endTime - startTime);
            throw errorAfterClosing(request);
        }
    }
    /**
     * Create a data context for the given entity set
     *
     * @param set the entity set
     * @return the data context
     */
    @NonNull
    public DataContext entityContext(@NonNull final EntitySet set)
    {
        // Format 0 and version 0 leave the choice to the service options and the selected version.
        return this.entityContext(set, null, 0, 0);
    }

    /**
     * Create a data context for the given entity set and expected type
     *
     * @param set the entity set
     * @param type the expected type (optional)
     * @return the data context
     */
    @NonNull
    public DataContext entityContext(@NonNull final EntitySet set, @Nullable final StructureType type)
    {
        return this.entityContext(set, type, 0, 0);
    }

    /**
     * Create a data context for the given entity set, expected type and data format
     *
     * @param set the entity set
     * @param type the expected type (optional)
     * @param dataFormat the data format (1 for Atom)
     * @return the data context
     */
    @NonNull
    public DataContext entityContext(@NonNull final EntitySet set, @Nullable final StructureType type, final int dataFormat)
    {
        return this.entityContext(set, type, dataFormat, 0);
    }

    /**
     * Create a data context for the given entity set, expected type, data format and version
     *
     * @param set the entity set
     * @param type the expected type (optional)
     * @param dataFormat the data format (1 for Atom)
     * @param versionCode the version code, or 0 for the selected version
     * @return the data context
     */
    @NonNull
    public DataContext entityContext(@NonNull final EntitySet set, @Nullable final StructureType type, final int dataFormat, final int versionCode)
    {
        ServiceOptions options = this.getServiceOptions();
        // A version code of 0 takes the selected version, so version 200 metadata gives a version
        // 200 context unless the service options fix another.
        int version = versionCode == 0 ? this.getSelectedVersionCode() : versionCode;
        boolean supportsAlias = options.getSupportsAlias();
        // Atom when requested or configured for the service, JSON otherwise
        DataContext context = (dataFormat != 1 && !this.useAtomFormat() ? new JsonContext(this).withExpected(set, type)
                : new AtomContext(this).withExpected(set, type)).withVersion(version).allowAlias(supportsAlias);
        // Alias support and avoid-in-paths follow the service options, matching the settings
        // queryContext uses.
        context.setAvoidInPaths(options.getAvoidInPaths());
        return context;
    }

    /**
     * Create an entity stream for the given query
     *
     * @param query the query
     * @return the entity stream
     */
    @NonNull
    public EntityStream entityStream(@NonNull final DataQuery query)
    {
        // Wraps the query's delta stream; the function name is then overwritten so an open-stream
        // warning mentions entityStream.
        EntityStream result = new EntityStream(this.deltaStream(query));

        this.setCurrentFunction("entityStream");
        return result;
    }

    /**
     * Create an error from an HttpRequest and close the request
     *
     * @param httpRequest the failed request
     * @return the error
     */
    @NonNull
    private DataServiceException errorAfterClosing(@NonNull final HttpRequest httpRequest)
    {
        DataServiceException result;

        // Status, status text and trimmed body are read first and the request is closed; the body
        // is then parsed as a JSON or XML OData error to fill the exception's message and
        // ErrorResponse.
        int status = httpRequest.getStatus();
        String statusText = httpRequest.getStatusText();

        // When the server sends no reason phrase, HttpStatusText supplies the text for the code.
        if (statusText.length() == 0)
        {
            statusText = HttpStatusText.forCode(status);
        }

        String responseText = StringFunction.trim(httpRequest.getResponseText());

        this.closeHttpRequest(httpRequest);

        // This exception only gathers the parsed message and response; a new one is built at the
        // end with the full message.
        result = DataServiceException.withStatus(status, responseText);

        // Content-Language is the default language of the error; a JSON message object with "lang"
        // replaces it.
        String contentLanguage = httpRequest.getResponseHeader("Content-Language");
        ErrorResponse errorResponse;
        if (StringFunction.startsWith(responseText,"{"))
        {
            try
            {
                JsonObject jsonRoot = JsonElement.parseObject(responseText);

                // Wrap responses that carry a top-level "Message" instead of an "error" object
                if ((!jsonRoot.has("error")) && (jsonRoot.has("Message")))
                {
                    // A body such as {"Message":"Bad key","Code":1} becomes
                    // {"error":{"message":"Bad key","innererror":{"Code":1}}}, the "Message"
                    // member being removed from what becomes the inner error.
                    String errorMessage = jsonRoot.getString("Message");
                    jsonRoot.delete("Message");
                    final JsonObject error = new JsonObject();
                    error.setString("message", errorMessage);
                    final JsonObject wrappedRoot = new JsonObject();
                    wrappedRoot.setObject("error", error);
                    error.setObject("innererror", jsonRoot);
                    jsonRoot = wrappedRoot;
                }

                final JsonObject error = jsonRoot.getObject("error");

                // Some services send "message" as an object with "lang" and "value"; the value
                // becomes the plain message string and lang the language.
                if (error.get("message") instanceof JsonObject)
                {
                    final JsonObject messageObject = error.getObject("message");
                    contentLanguage = messageObject.getNullableString("lang");
                    error.setString("message", messageObject.getString("value"));
                }

                // The code defaults to an empty string when absent; message and target are taken
                // as given.
                errorResponse = _new3(
                    StringDefault.emptyIfNull(error.getNullableString("code")),
                    contentLanguage,
                    error.getString("message"),
                    error.getNullableString("target"));

                // Each object in "details" gets its own ErrorResponse with the same message-object
                // handling; entries that are not objects are skipped.
                final JsonArray details = error.getNullableArray("details");
                if (details != null)
                {
                    for (int i = 0, l = details.length(); i < l; i++)
                    {
                        JsonElement detail = details.get(i);
                        if (detail instanceof JsonObject)
                        {
                            JsonObject detailObject = (JsonObject)detail;
                            if (detailObject.get("message") instanceof JsonObject)
                            {
                                JsonObject messageObject = detailObject.getObject("message");

                                contentLanguage = messageObject.getNullableString("lang");
                                detailObject.setString("message", messageObject.getString("value"));
                            }
                            ErrorResponse detailResponse = _new3(
                                StringDefault.emptyIfNull(detailObject.getNullableString("code")),
                                contentLanguage,
                                detailObject.getString("message"),
                                detailObject.getNullableString("target"));
                            errorResponse.getDetails().add(detailResponse);
                        }
                    }
                }

                // The inner error is kept as its JSON text.
                JsonObject innererror = error.getNullableObject("innererror");
                if (innererror != null)
                {
                    errorResponse.setInnerDetails(innererror.toString());
                }

                // The exception message is the error object, indented when pretty tracing is on
                // and compact otherwise.
                if (this.getPrettyTracing() == true)
                {
                    result.setMessage(StringFunction.trim(JsonPretty.print(error)));
                }
                else
                {
                    result.setMessage(error.toString());
                }
                result.setResponse(errorResponse);
            }
            catch (RuntimeException trace)
            {
                // A body that cannot be parsed is not fatal; the exception then carries only
                // status, status text and request.
                this.getLogger().warn("Cannot parse JSON error response",trace);
                // ignore response
            }
        }
        else if (StringFunction.startsWith(responseText,"<"))
        {
            // The root element is checked by hand before any XML parsing: an "<?xml ... ?>"
            // declaration is skipped, and the name up to the first space must be "error" or end in
            // ":error", so "<m:error xmlns:m=...>" passes and "<html>" does not.
            boolean ok = true;
            // check that the root element is an error element
            {
                int i = 0;
                if (StringFunction.startsWith(responseText,"<?xml"))
                {
                    i = StringFunction.indexOf(responseText,"?>",5);
                    ok = (i != -1);
                    if (ok) i = StringFunction.indexOf(responseText,"<",i+2);
                    ok = (i >= 0);
                }
                if (ok)
                {
                    int j = StringFunction.indexOf(responseText,">",i+1);
                    ok = (j != -1);

                    if (ok)
                    {
                        String errorName = StringFunction.beforeFirst(StringFunction.substring(responseText,i+1,j)," ");
                        if (!(StringOperator.equal(errorName,"error") || StringFunction.endsWith(errorName,":error")))
                        {
                            ok = false;
                        }
                    }
                }
            }

            if (ok)
            {
                try
                {
                    XmlDocument xmlDocument = XmlDocument.parse(responseText);

                    XmlElement errorElement = xmlDocument.getRootElement();
                    // Only a root whose getName is "error" becomes an ErrorResponse; code and
                    // message are required children, while target, details and innererror are read
                    // only when present.
                    if (StringOperator.equal(errorElement.getName(),"error"))
                    {
                        errorResponse = _new4(
                            errorElement.getRequiredElement("code").getText(),
                            contentLanguage,
                            errorElement.getRequiredElement("message").getText());

                        XmlElement targetElement = errorElement.getElement("target");
                        if (targetElement != null)
                        {
                            errorResponse.setTarget(targetElement.getText());
                        }

                        XmlElement detailsElement = errorElement.getElement("details");
                        if (detailsElement != null)
                        {
                            XmlElementList detailElementList = detailsElement.elementsNamed("detail");
                            for (int i = 0, l = detailElementList.length(); i < l; i++)
                            {
                                XmlElement detailElement = detailElementList.get(i);
                                ErrorResponse detailResponse = _new4(
                                    detailElement.getRequiredElement("code").getText(),
                                    contentLanguage,
                                    detailElement.getRequiredElement("message").getText());
                                XmlElement detailTargetElement = detailElement.getElement("target");
                                if (detailTargetElement != null)
                                {
                                    detailResponse.setTarget(detailTargetElement.getText());
                                }
                                errorResponse.getDetails().add(detailResponse);
                            }
                        }

                        XmlElement innerError = errorElement.getElement("innererror");
                        if (innerError != null)
                        {
                            errorResponse.setInnerDetails(innerError.toString());
                        }

                        if (this.getPrettyTracing() == true)
                        {
                            result.setMessage(StringFunction.trim(XmlPretty.printElement(errorElement)));
                        }
                        else
                        {
                            result.setMessage(errorElement.toString());
                        }
                        result.setResponse(errorResponse);
                    }
                }
                catch (RuntimeException trace)
                {
                    this.getLogger().warn("Cannot parse XML error response",trace);
                    // ignore error
                }
            }
        }

        // The final message is "Error <status> (<status text>); <method> <url>", plus a newline
        // and the formatted error body when one was parsed: a 404 on a GET gives "Error 404
        // (<text>); GET <url>".
        String requestMessage = CharBuffer.join8(CharBuffer.join2("Error ",IntFunction.toString(status))," (",statusText,")","; ",httpRequest.getMethod()," ",httpRequest.getUrl());
        if (StringDefault.emptyIfNull(result.getMessage()).length() != 0)
        {
            requestMessage = CharBuffer.join3(requestMessage,"\n",result.getMessage());
        }

        // Logged only when logErrors is on; the exception is returned either way.
        if (this.getServiceOptions().getLogErrors() == true)
        {
            this.getLogger().error(requestMessage);
        }

        // The returned exception keeps the status and parsed response but carries the combined
        // message.
        result = DataServiceException.withResponse(result.getStatus(),requestMessage,result.getResponse());

        return result;
    }

    /**
     * Create an error with the given message and adds the error message to the log<br/>
     *
     * @param statusText the error message
     * @return the error
     */
    @NonNull
    private DataServiceException errorWithMessage(@NonNull final String statusText)
    {
        // Only logs and builds the exception; callers throw it.
        if (this.getServiceOptions().getLogErrors() == true)
        {
            this.getLogger().error(statusText);
        }

        return DataServiceException.withMessage(statusText);
    }

    /**
     * Create an error with the given status and (optional) statusText and adds the error message to the log<br/>
     *
     * @param status
     * @param statusText
     * @return the error
     */
    @NonNull
    private DataServiceException errorWithStatus(final int status, @Nullable final String statusText)
    {
        if (this.getServiceOptions().getLogErrors() == true)
        {
            // The log line is "Error <status> (<standard text>)", with the given text on a second
            // line when it is not empty; the exception carries the status and the given text.
            if (StringDefault.emptyIfNull(statusText).length() == 0)
            {
                this.getLogger().error(CharBuffer.join4(CharBuffer.join2("Error ",IntFunction.toString(status))," (",HttpStatusText.forCode(status),")"));
            }
            else
            {
                this.getLogger().error(CharBuffer.join5(CharBuffer.join2("Error ",IntFunction.toString(status))," (",HttpStatusText.forCode(status),")\n",statusText));
            }
        }

        return DataServiceException.withStatus(status, statusText);
    }
    /**
     * @see DataServiceProvider#executeMethod
     * @param dataMethod the method to call
     * @param parameterList the method parameters
     * @param headers the request headers
     * @param options the request options
     * @return the method result
     */
    @Override
    @Nullable
    public DataValue executeMethod(@NonNull final DataMethod dataMethod, @NonNull ParameterList parameterList, @NonNull final HttpHeaders headers, @NonNull final RequestOptions options)
    {
        DataQuery query = new DataQuery().invoke(dataMethod);
        // For a bound method the first parameter is the binding target: it must be an entity
        // value, the query is loaded on it, and it is dropped from the parameters, so a bound call
        // with [order, quantity] sends only [quantity].
        if (dataMethod.isBound() == true && parameterList.length() != 0)
        {
            DataValue firstParameterValue = parameterList.get(0).getValue();
            if (firstParameterValue instanceof EntityValue)
            {
                Ignore.valueOf_any(query.load((EntityValue) firstParameterValue));
                parameterList = parameterList.slice(1);
            }
            else
            {
                throw this.errorWithMessage(CharBuffer.join3("Unsupported: executeMethod with bound parameter of type '", ClassName.of(firstParameterValue),"'."));
            }
        }
        @NonNull
        DataMethodCall methodCall = NullableObject.getValue(query.getMethodCall());
        methodCall.setParameters(parameterList);

        // The call runs through the method-call branch of executeQuery, and only the result value
        // is returned.
        return this.executeQuery(query, headers, options).getResult();
    }

    /**
     * @see DataServiceProvider#executeQuery
     * @param query the query to execute
     * @return the (untyped) result object of the query
     */
    @Override
    @NonNull
    public QueryResult executeQuery(@NonNull final DataQuery query, @NonNull final HttpHeaders additionalHeader, @NonNull final RequestOptions requestOptions)
    {
        String url;
        DataValue result = null;
        long microTime;
        JsonElement jsonElement;
        XmlElement xmlElement;
        int defaultFlags;
        DataMethodCall methodCall;
        DataMethod method;
        HttpHeaders requestHeader;

        Ignore.valueOf_any(requestOptions);

        if (this.getServiceOptions().getCheckQueries() == true)
        {
            query.check();
        }

        // The query is formatted against the metadata, so metadata is loaded first.
        this.requiresMetadata();

        // The thread's counters are reset so the byte metrics recorded below hold only this
        // query's requests, including next-page requests.
        this.set_fetchGzip(0L);
        this.set_fetchSize(0L);
        this.set_fetchTime(0L);

        boolean isAtom = this.useAtomFormat();
        // format code passed to followNext: 1 for Atom, 2 for JSON
        int valueType = isAtom ? 1 : 2;

        EntityKey entityKey = query.getEntityKey();
        EntitySet entitySet = query.getEntitySet();
        EntityType entityType = query.getEntityType();
        methodCall = query.getMethodCall();

        // Next links are followed only when the caller set no page size and the service supports
        // them; with a page size the caller gets a single page and its next link.
        boolean doFollowNext = (query.getPageSize() == null) && (this.getServiceOptions().getSupportsNext() == true);

        if ((entitySet == null) && (methodCall == null) && (entityType != null))
        {
            // if this query does not belong to any entitySet, but an entityType is set,
            // we will resolve the entitySet now
            EntityValue entityValue = EntityValue.ofType(entityType);
            this.getMetadata().resolveEntity(entityValue);
            query.setEntitySet(entityValue.getEntitySet());
            entitySet = entityValue.getEntitySet();
        }
        if (methodCall == null)
        {
            if (entitySet == null)
            {
                throw this.errorWithMessage("Either entitySet or methodCall must be non-null to execute query.");
            }

            // read the data from the entity set
            DataContext dataContext = this.entityContext(entitySet, query.getDerivedType());

            // The URL is the absolute current root, including any redirect, followed by the
            // formatted query path and options.
            url = CharBuffer.join2(this.currentServiceRoot(), QueryFormatter.format(query, dataContext));

            // Timing covers every request and all parsing, including next pages.
            microTime = SystemClock.microTime();
            // result rows are only counted when the read completed
            boolean completed = false;
            try
            {
                EntityType target = entitySet.getEntityType();
                DataType expect = Any_as_data_DataType.cast(target);
                DataPath path = query.getPropertyPath();
                // With a property path the expected type follows it: no key or index gives the
                // property's type, a key on an entity collection gives its item type, an index on
                // a complex collection gives its item type, and any other combination is rejected.
                if (path != null)
                {
                    String propertyPath = path.toString();
                    Property property = target.getProperty(propertyPath);
                    DataType propertyType = property.getType();

                    if ((path.getEntityKey() == null) && (path.getItemIndex() == null))
                    {
                        expect = property.getType();
                    }
                    else if (propertyType.isEntityList() && (path.getEntityKey() != null))
                    {
                        expect = propertyType.getItemType();
                    }
                    else if (propertyType.isComplexList() && (path.getItemIndex() != null))
                    {
                        expect = propertyType.getItemType();
                    }
                    else
                    {
                        throw this.errorWithMessage(CharBuffer.join6("Datapath '",propertyPath,"'"," resolves to a property which has wrong entityKey/itemIndex set to the property type '",property.getType().toString(),"'."));
                    }

                    // The context switches to the entity set bound to that path, or the undefined
                    // set when there is none, so nested entities parse against the right set.
                    dataContext = this.entityContext(Default_undefined_EntitySet.ifNull(entitySet.getPathBindings().get(propertyPath)));
                }
                else if (!entitySet.isSingleton() && !query.getExpectSingle() && entityKey == null)
                {
                    expect = DataType.listOf(expect);
                }

                requestHeader = additionalHeader;
                // The caller's headers are copied before any change, so adding Prefer values never
                // alters the map they passed in.
                if (query.getTrackChanges() == true)
                {
                    // When this is a track changes query
                    requestHeader = additionalHeader.copy();

                    // Preferences are comma-joined: a caller Prefer of "return=minimal" becomes
                    // "return=minimal,odata.track-changes".
                    String preferHeader = StringDefault.emptyIfNull(requestHeader.get("Prefer"));
                    if (preferHeader.length()!=0)
                    {
                        preferHeader = CharBuffer.join2(preferHeader,",");
                    }
                    preferHeader = CharBuffer.join2(preferHeader,"odata.track-changes");
                    requestHeader.set("Prefer",preferHeader);
                }

                Integer pageSizeOption = query.getPageSize();
                // A page size is sent as "odata.maxpagesize=<n>" in Prefer, for example 50 gives
                // "odata.maxpagesize=50", and the context stops following next links.
                if (pageSizeOption != null)
                {
                    int pageSize = NullableInt.getValue(pageSizeOption);
                    requestHeader = requestHeader.copy();

                    String preferHeader = StringDefault.emptyIfNull(requestHeader.get("Prefer"));
                    if (preferHeader.length()!=0)
                    {
                        preferHeader = CharBuffer.join2(preferHeader,",");
                    }
                    preferHeader = CharBuffer.join3(preferHeader,"odata.maxpagesize=",IntFunction.toString(pageSize));
                    requestHeader.set("Prefer",preferHeader);
                    dataContext.setFollowNext(false);
                }

                // Count-only queries read the raw response text as a long.
                if (query.getCountOnly())
                {
                    result = this.getRawValue(url, BasicType.LONG, null, requestHeader, requestOptions);
                }
                else if (query.getStreamResponse())
                {
                    DataMetric totalResponseTime = entitySet.getMetrics().getOnlineExecuteQueryTime();
                    DataMetric totalResponseBytes = entitySet.getMetrics().getOnlineQueryResultBytes();
                    DataMetric totalResponseBytes_gzip = entitySet.getMetrics().getOnlineQueryResultBytes_gzip();

                    if (query.getTrackChanges() == true)
                    {
                        totalResponseTime = query.getDeltaResponse() ? entitySet.getMetrics().getDeltaDownloadTime() : entitySet.getMetrics().getInitialDownloadTime();
                        totalResponseBytes = query.getDeltaResponse() ? entitySet.getMetrics().getDeltaDownloadBytes() : entitySet.getMetrics().getInitialDownloadBytes();
                        totalResponseBytes_gzip = query.getDeltaResponse() ? entitySet.getMetrics().getDeltaDownloadBytes_gzip() : entitySet.getMetrics().getInitialDownloadBytes_gzip();
                    }

                    // The metrics go to getCharStream in the order time, bytes, gzip bytes.
                    CharStream charStream = this.getCharStream(url,requestHeader,requestOptions,totalResponseTime,totalResponseBytes,totalResponseBytes_gzip).withUndo();

                    result = isAtom ? AtomDeltaStream.fromStream(charStream, dataContext) : JsonDeltaStream.fromStream(charStream, dataContext);
                }
                else if (isAtom == true)
                {
                    // Atom results are parsed from the document root; the parse time goes to the
                    // debug counter, and followNext appends any remaining pages.
                    xmlElement = this.getAtomValue(url, expect, null, requestHeader, requestOptions);
                    long parseTime = SystemClock.microTime();
                    result = AtomValue.parseDocument(xmlElement, expect, dataContext);
                    this.setDebugAtomValueTime(this.getDebugAtomValueTime() + (SystemClock.microTime() - parseTime));

                    if (doFollowNext == true)
                    {
                        this.followNext(url, result, valueType, dataContext, requestHeader, requestOptions);
                    }
                }
                else
                {
                    // JSON results follow the same steps as Atom: fetch, parse with the expected
                    // type, then follow next links.
                    jsonElement = this.getJsonValue(url, expect, null, requestHeader, requestOptions);
                    long parseTime = SystemClock.microTime();
                    result = JsonValue.parseDocument(jsonElement, expect, dataContext);
                    this.setDebugJsonValueTime(this.getDebugJsonValueTime() + (SystemClock.microTime() - parseTime));

                    if (doFollowNext == true)
                    {
                        this.followNext(url, result, valueType, dataContext, requestHeader, requestOptions);
                    }
                }
                // Set only once every request and all parsing succeeded, so a failed query adds no
                // row count.
                completed = true;
            }
            finally
            {
                microTime = SystemClock.microTime() - microTime;
                // Key queries add their time to the read-entity metric, others to the
                // execute-query metric; bytes are added even for failed queries, and gzip bytes
                // only when some were counted.
                if (query.getEntityKey() != null)
                {
                    entitySet.getMetrics().getOnlineReadEntityTime().add(microTime);
                }
                else
                {
                    entitySet.getMetrics().getOnlineExecuteQueryTime().add(microTime);
                }
                entitySet.getMetrics().getOnlineQueryResultBytes().add(this.get_fetchSize());
                if (this.get_fetchGzip() != 0L)
                {
                    entitySet.getMetrics().getOnlineQueryResultBytes_gzip().add(this.get_fetchGzip());
                }
                // Rows are counted only for completed queries whose result is an entity list.
                if (completed && result instanceof EntityValueList)
                {
                    entitySet.getMetrics().getOnlineQueryResultRows().add(((EntityValueList)result).length());
                }
            }
        }
        else
        {
            // read the data from a method call
            method = methodCall.getMethod();

            String httpMethod = method.getHttpMethod();

            // a method call that is not a GET needs a token first
            if (!NullableString.hasValue(httpMethod, "GET"))
            {
                // acquireToken returns at once when no token is required or one is already stored.
                this.acquireToken();
            }

            EntitySet set = method.getEntitySet();
            // The method's entity set, or the undefined set, gives the context used to format the
            // call URL.
            DataContext dataContext = this.entityContext(Default_undefined_EntitySet.ifNull(set));

            url = CharBuffer.join2(this.currentServiceRoot(), QueryFormatter.format(query, dataContext));

            microTime = SystemClock.microTime();
            try
            {
                // methodResult sends non-GET calls itself; for GET calls the parsing helpers
                // perform the request.
                result = this.methodResult(url, methodCall, additionalHeader, requestOptions);

                if (doFollowNext == true)
                {
                    // Method calls use the caller's headers unchanged, since track-changes and
                    // page-size preferences apply only to entity set queries.
                    this.followNext(url, result, valueType, dataContext, additionalHeader, requestOptions);
                }
            }
            finally
            {
                microTime = SystemClock.microTime() - microTime;
                // Bytes and time of method calls go to the method's own metrics rather than an
                // entity set's.
                method.getMetrics().getOnlineMethodResultBytes().add(this.get_fetchSize());
                if (this.get_fetchGzip() != 0L)
                {
                    method.getMetrics().getOnlineMethodResultBytes_gzip().add(this.get_fetchGzip());
                }
                method.getMetrics().getOnlineExecuteMethodTime().add(microTime);
            }
        }

        QueryResult queryResult = new QueryResult(query, result);
        defaultFlags = 0;

        // Results of queries with a transform are not checked
        TransformValueList transformValues = query.getTransformValues();
        // Results are checked only when checkResults is on and the query has no transform; with
        // both options on, the flags are 1 | 2 = 3.
        if (transformValues == null || transformValues.length() == 0)
        {
            if (this.getServiceOptions().getCheckResults() == true)
            {
                if (this.getServiceOptions().getFixMissingNullValues() == true)
                {
                    // fix missing null values
                    defaultFlags |= 1;
                }
                if (this.getServiceOptions().getFixMissingEmptyLists() == true)
                {
                    // fix missing empty lists
                    defaultFlags |= 2;
                }
                queryResult.check(defaultFlags);
            }
        }

        return queryResult;
    }
    /**
     * The thread's current request, or null when none is open.
     */
    @Nullable private HttpRequest getCurrentRequest() { return (HttpRequest)currentRequest_.get(); }
    /**
     * The name is stored wrapped in StringValue and unwrapped to a nullable string.
     */
    @Nullable private String getCurrentFunction() { return StringValue.toNullable(currentFunction_.get()); }

    /**
     * Gets the CSDL metadata definition for this provider.
     *
     * @return The CSDL metadata.
     */
    @Override
    public @NonNull CsdlDocument getMetadata()
    {
        // Metadata is loaded on first use, so a caller gets either a loaded document or the
        // loading error.
        requiresMetadata();
        return get_metadata();
    }

    /**
     * Loads the service metadata from a local file, from provided text or from the remote service,
     * and updates the metadata metrics.
     */
    @Override
    public @NonNull CsdlDocument fetchMetadata(@NonNull HttpHeaders headers, @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);
        ServiceOptions serviceOptions = getServiceOptions();
        // The counters are reset so the metrics recorded at the end describe only this fetch.
        set_fetchGzip(0L);
        set_fetchSize(0L);
        set_fetchTime(0L);
        long start = SystemClock.microTime();
        String metadataFile = serviceOptions.getMetadataFile();
        String cacheFile = null;
        // With caching on, the cache file is "<metadataFile, or service name plus
        // .csdl>.cache.xml"; for service "Svc" with no configured file that is
        // "Svc.csdl.cache.xml". An existing cache file is read instead of the service; a missing
        // one is kept as cacheFile so the text is written there after parsing.
        if (serviceOptions.getCacheMetadata())
        {
            if (metadataFile == null)
            {
                metadataFile = CharBuffer.join2(getServiceName(), ".csdl");
            }
            metadataFile = CharBuffer.join2(metadataFile, ".cache.xml");
            if (!FileManager.fileExists(NullableString.getValue(metadataFile)))
            {
                // No cache file yet: remember its name and load the metadata as configured.
                cacheFile = metadataFile;
                metadataFile = serviceOptions.getMetadataFile();
            }
        }
        // A local file is read only when no metadata text is configured and the file exists; a
        // configured file that does not exist falls through to the service.
        if (metadataFile != null && serviceOptions.getMetadataText() == null && FileManager.fileExists(metadataFile))
        {
            if (getTraceRequests())
            {
                trace(CharBuffer.join2("Loading service metadata from local file: ", metadataFile));
            }
            try
            {
                // readMetadata writes the cache file when cacheFile is set; only the offline load
                // metric is recorded on this path, even when reading fails.
                return readMetadata(metadataFile, cacheFile);
            }
            finally
            {
                long end = SystemClock.microTime();
                get_offlineMetadataLoadTime().add(end - start);
            }
        }
        // The default "$metadata" is resolved against the current root, so a root ending "/Svc/"
        // gives ".../Svc/$metadata"; a root starting "local:" uses the metadata URL unchanged.
        String metadataURL = serviceOptions.getMetadataURL();
        if (metadataURL == null)
        {
            metadataURL = "$metadata";
        }
        String serviceRoot = currentServiceRoot();
        String url = NullableString.getValue(!StringFunction.startsWith(serviceRoot, "local:")
                ? HttpAddress.parse(NullableString.getValue(metadataURL), false).relativeTo(HttpAddress.parse(serviceRoot, true))
                .toString() : metadataURL);
        String metadataText;
        if (serviceOptions.getMetadataText() != null)
        {
            if (getTraceRequests())
            {
                trace("Loading service metadata from provided text.");
            }
            // Provided text skips the network; when a metadata file is configured, its name is
            // passed to the parser as the document URL.
            metadataText = serviceOptions.getMetadataText();
            String localFile = serviceOptions.getMetadataFile();
            if (localFile != null)
            {
                url = localFile;
            }
        }
        else
        {
            HttpRequest request = getHttpRequest("GET", url, options);
            try
            {
                if (getTraceRequests())
                {
                    trace(CharBuffer.join2("Loading service metadata from remote service: ", url));
                }
                request.setRequestHeader("Accept", "application/xml");
                // Version headers are added only when the service options fix a data version;
                // otherwise the metadata request carries none. The field is set and restored
                // around the call.
                int dataVersion = serviceOptions.getDataVersion();
                if (dataVersion != 0)
                {
                    // Use the configured version for this request only.
                    int savedVersion = _dataVersion;
                    _dataVersion = dataVersion;
                    setODataVersion(request);
                    _dataVersion = savedVersion;
                }
                sendHttpRequest(request, headers);
                // Only 200 is accepted; anything else, including 204, is an error.
                if (request.getStatus() != 200)
                {
                    throw errorAfterClosing(request);
                }
                metadataText = request.getResponseText();
            }
            finally
            {
                // Counters are updated in the finally block even on failure, and the fetch time
                // covers everything since start.
                set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                try
                {
                    closeHttpRequest(request);
                }
                finally
                {
                    long end = SystemClock.microTime();
                    set_fetchTime(get_fetchTime() + (end - start));
                }
            }
        }
        CsdlDocument document = parseMetadata(NullableString.getValue(metadataText), url, cacheFile);
        long loadTime = SystemClock.microTime() - start;
        // Parse time is total time minus fetch time: 900 microseconds in total with 600 spent
        // fetching records 300 for parsing. With provided text nothing is fetched, so the whole
        // time counts as parsing.
        long parseTime = loadTime - get_fetchTime();
        get_onlineMetadataLoadTime().add(loadTime);
        if (get_fetchGzip() != 0L)
        {
            get_onlineMetadataFetchGzip().add(get_fetchGzip());
        }
        get_onlineMetadataFetchSize().add(get_fetchSize());
        get_onlineMetadataFetchTime().add(get_fetchTime());
        get_onlineMetadataParseTime().add(parseTime);
        return document;
    }

    /**
     * Gets the table holding consumer-specific entity set data.
     */
    @NonNull EntitySetMap getDataTables()
    {
        return dataTables_;
    }

    /**
     * Indexer for entity set names.
     */
    @NonNull EntitySet getEntitySet(@NonNull String entitySetName)
    {
        // Lookup needs metadata, which is loaded on first use.
        requiresMetadata();
        return get_metadata().getEntitySet(entitySetName);
    }

    /**
     * Indexer for method names.
     */
    @NonNull DataMethod getDataMethod(@NonNull String methodName)
    {
        // Same lazy metadata load as getEntitySet, for method names.
        requiresMetadata();
        return get_metadata().getDataMethod(methodName);
    }

    /**
     * Accesses an Atom value given its URL and data type, or parses already fetched content.
     */
    @Nullable XmlElement getAtomValue(
        @Nullable String url, @NonNull DataType type,
        @Nullable String content_,
        @NonNull HttpHeaders sharedHeaders, @NonNull RequestOptions options
        )
    {
        String text = null;
        // Relative URLs, such as next links, are joined to the current root.
        if (url != null && HttpAddress.isRelative(NullableString.getValue(url)))
        {
            url = CharBuffer.join2(currentServiceRoot(), url);
        }
        // With content_ given, no request is sent and only the text is parsed; batch parts and
        // method responses use this.
        if (content_ == null)
        {
            long start = SystemClock.microTime();
            HttpRequest request = getHttpRequest("GET", NullableString.getValue(url), options);
            try
            {
                // Basic and complex values are requested as plain XML, entities and entity lists
                // as Atom.
                boolean basicOrComplex = type.isBasic() || type.isBasicList()
                    || type.isComplex() || type.isComplexList();
                if (basicOrComplex)
                {
                    request.setRequestHeader("Accept", "application/xml");
                }
                else
                {
                    request.setRequestHeader("Accept", "application/atom+xml");
                }
                setODataVersion(request);
                sendHttpRequest(request, sharedHeaders);
                switch (request.getStatus())
                {
                    case 200: text = request.getResponseText(); break;
                    // 204 means no value: null is returned after the finally block has counted
                    // bytes and closed the request.
                    case 204: return null;
                    default:
                    {
                        throw errorAfterClosing(request);
                    }
                }
            }
            finally
            {
                set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                try
                {
                    closeHttpRequest(request);
                }
                finally
                {
                    long elapsed = SystemClock.microTime() - start;
                    set_fetchTime(get_fetchTime() + elapsed);
                }
            }
        }
        else
        {
            text = NullableString.getValue(content_);
        }
        // Empty text, fetched or given, yields null without parsing.
        if (text.length() == 0)
        {
            return null;
        }
        else
        {
            // Only XML parsing time is added here; callers time the conversion of the element into
            // data values.
            long start = SystemClock.microTime();
            XmlElement root = XmlDocument.parse(text).getRootElement();
            long elapsed = SystemClock.microTime() - start;
            setDebugAtomParseTime(getDebugAtomParseTime() + elapsed);
            return root;
        }
    }
    /**
     * Accumulated microseconds of parsing and value reading, added to by the Atom and JSON
     * helpers.
     */
    long getDebugAtomParseTime() { return debugAtomParseTime_; }
    long getDebugAtomValueTime() { return debugAtomValueTime_; }
    long getDebugJsonValueTime() { return debugJsonValueTime_; }
    long getDebugJsonParseTime() { return debugJsonParseTime_; }

    /**
     * Accesses a JSON value given its URL, or parses already fetched content.
     */
    @Nullable JsonElement getJsonValue(
        @Nullable String url, @NonNull DataType type,
        @Nullable String content_,
        @NonNull HttpHeaders sharedHeaders, @NonNull RequestOptions options
        )
    {
        // The type is not needed: Accept comes from useContentType and the text is parsed as JSON
        // whatever is expected.
        Ignore.valueOf_any(type);
        String text = null;
        if (url != null && HttpAddress.isRelative(NullableString.getValue(url)))
        {
            url = CharBuffer.join2(currentServiceRoot(), url);
        }
        if (content_ == null)
        {
            long start = SystemClock.microTime();
            HttpRequest request = getHttpRequest("GET", NullableString.getValue(url), options);
            try
            {
                request.setRequestHeader("Accept", useContentType());
                setODataVersion(request);
                sendHttpRequest(request, sharedHeaders);
                switch (request.getStatus())
                {
                    case 200: text = request.getResponseText(); break;
                    case 204: return null;
                    default:
                    {
                        throw errorAfterClosing(request);
                    }
                }
            }
            finally
            {
                set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                try
                {
                    closeHttpRequest(request);
                }
                finally
                {
                    long elapsed = SystemClock.microTime() - start;
                    set_fetchTime(get_fetchTime() + elapsed);
                }
            }
        }
        else
        {
            text = NullableString.getValue(content_);
        }
        if (text.length() == 0)
        {
            return null;
        }
        else
        {
            long start = SystemClock.microTime();
            // The text is parsed as a JSON object; conversion to data values happens in the
            // caller.
            JsonObject doc = JsonElement.parseObject(text);
            long elapsed = SystemClock.microTime() - start;
            setDebugJsonParseTime(getDebugJsonParseTime() + elapsed);
            return doc;
        }
    }

    /**
     * Fetches a character stream and updates the fetch metrics.
     */
    @NonNull CharStream getCharStream(
        @NonNull String url, @NonNull HttpHeaders sharedHeaders, @NonNull RequestOptions options,
        @NonNull DataMetric fetchSize, @NonNull DataMetric fetchGzip, @NonNull DataMetric fetchTime
        )
    {
        String absoluteURL = url;
        // Relative URLs are joined to the current root.
        if (HttpAddress.isRelative(url))
        {
            absoluteURL = CharBuffer.join2(currentServiceRoot(), url);
        }
        long start = SystemClock.microTime();
        HttpRequest request = getHttpRequest("GET", absoluteURL, options);
        request.setRequestHeader("Accept", useContentType());
        setODataVersion(request);
        sendHttpRequest(request, sharedHeaders);
        // Only 200 is accepted; on success the request stays open and belongs to the returned
        // wrapper, and unlike the other GET helpers nothing is added to the thread's fetch
        // counters.
        if (request.getStatus() != 200)
        {
            throw errorAfterClosing(request);
        }
        else
        {
            // The metric arguments land in the wrapper by position: the first as its time metric,
            // the second as its byte count, the third as its gzip byte count.
            return _new5(this, fetchSize, fetchGzip, request, start, request.getResponseChars(), fetchTime);
        }
    }

    /**
     * Follows the next links of the value's lists, recursively through navigation properties and list items.
     */
    private void followNext(
        @NonNull String routePath, @Nullable DataValue value, int mimeType,
        @NonNull DataContext cdc, @NonNull HttpHeaders sharedHeaders, @NonNull RequestOptions options
        )
    {
        // A null value, such as an absent result, ends the walk.
        if (value == null)
        {
            return;
        }
        // For an entity or complex value, each navigation property that has a value is walked,
        // with the expected set and type pushed on the context so nested pages parse correctly and
        // popped afterwards.
        if (value instanceof StructureBase)
        {
            StructureBase record = (StructureBase)value;
            StructureType type = record.getStructureType();
            PropertyList np = type.getNavigationProperties();
            int count = np.length();
            for (int i = 0; i < count; i++)
            {
                Property name = np.get(i);
                if (record.hasDataValue(name))
                {
                    EntityType entityType;
                    if (name.isCollection())
                    {
                        entityType = name.getItemEntityType();
                    }
                    else
                    {
                        entityType = name.getEntityType();
                    }
                    // The set comes from the owning entity set's path binding for the property,
                    // else from the metadata lookup by the target type's qualified name, else it
                    // stays undefined.
                    EntitySet set = EntitySet.undefined;
                    if (record instanceof EntityValue)
                    {
                        set = Default_undefined_EntitySet.ifNull(((EntityValue)record).getEntitySet().getPathBindings().get(name.getName()));
                    }
                    if (set == EntitySet.undefined)
                    {
                        set = Default_undefined_EntitySet.ifNull(getMetadata().getLookupSets().get(entityType.getQualifiedName()));
                    }
                    cdc.pushExpected(set, entityType);
                    // Recursion!
                    DataValue nested = record.getDataValue(name);
                    followNext(routePath, nested, mimeType, cdc, sharedHeaders, options);
                    cdc.popExpected();
                }
            }
        }
        else if (value instanceof DataValueList || value instanceof ComplexValueList || value instanceof EntityValueList)
        {
            // Pages are fetched while the list has a next link: a first page of 100 items with a
            // next link and a second of 50 without one leaves 150 items and adds 1 to the
            // followed-next metric.
            ListBase llist = Any_as_data_ListBase.cast(value);
            for (;;)
            {
                String link = getNextLink(llist);
                if (link == null)
                {
                    break;
                }
                // Relative next links are joined to the current root; absolute ones are used as
                // sent.
                if (!HttpAddress.isAbsolute(link))
                {
                    link = CharBuffer.join2(currentServiceRoot(), link);
                }
                ListBase rlist = null;
                switch (mimeType)
                {
                    case 1: // Atom
                    {
                        // The page is fetched and parsed with the list's own type, and the parse
                        // time goes to the debug counter.
                        XmlElement xml = getAtomValue(link, llist.getDataType(), null, sharedHeaders, options);
                        long start = SystemClock.microTime();
                        rlist = Any_as_data_ListBase.cast(AtomValue.parseDocument(xml, llist.getDataType(), cdc));
                        long elapsed = SystemClock.microTime() - start;
                        setDebugAtomValueTime(getDebugAtomValueTime() + elapsed);
                        break;
                    }
                    case 2: // JSON
                    {
                        JsonElement json = getJsonValue(link, llist.getDataType(), null, sharedHeaders, options);
                        long start = SystemClock.microTime();
                        rlist = Any_as_data_ListBase.cast(JsonValue.parseDocument(json, llist.getDataType(), cdc));
                        long elapsed = SystemClock.microTime() - start;
                        setDebugJsonValueTime(getDebugJsonValueTime() + elapsed);
                        break;
                    }
                    // Callers pass only 1 (Atom) or 2 (JSON).
                    default: throw new UndefinedException();
                }
                // The page's items are appended and its next link becomes the list's, so a page
                // without one ends the loop.
                llist.getUntypedList().addAll(rlist.getUntypedList());
                setNextLink(llist, getNextLink(rlist));
                cdc.topExpected().getEntitySet().getMetrics().getOnlineFollowedNextCount().add(1L);
            }
            // The merged list is left without a next link, since all pages are now in it.
            setNextLink(llist, null);
            // Items of complex or entity lists are walked as well, so lists nested inside each
            // item also get their remaining pages.
            boolean complexOrEntity = llist.getDataType().getItemType() instanceof StructureType;
            if (complexOrEntity)
            {
                UntypedList array_ = llist.getUntypedList();
                for (int i = 0, _n = array_.length(); i < _n; i++)
                {
                    Object rec = array_.get(i);
                    if (rec != null)
                    {
                        DataValue nested = Any_as_data_StructureBase.cast(rec);
                        followNext(routePath, nested, mimeType, cdc, sharedHeaders, options);
                    }
                }
            }
        }
    }

    /**
     * Gets the next link from the list or null.
     */
    @Nullable private String getNextLink(@Nullable DataValue value)
    {
        // Only the three list types carry next links; any other value, or null, gives null.
        if (value instanceof DataValueList)
        {
            DataValueList list = (DataValueList)value;
            return list.getNextLink();
        }
        else if (value instanceof ComplexValueList)
        {
            ComplexValueList list = (ComplexValueList)value;
            return list.getNextLink();
        }
        else if (value instanceof EntityValueList)
        {
            EntityValueList list = (EntityValueList)value;
            return list.getNextLink();
        }
        else
        {
            return null;
        }
    }

    /**
     * Formats a global date time for an HTTP header value.
     */
    private @NonNull String formatHttpDate(@NonNull GlobalDateTime value)
    {
        // Same format as the Repeatability-First-Sent header.
        return HttpDateTime.ofGlobal(value).toString();
    }

    /**
     * Fetches the metadata text from the given URL.
     */
    @NonNull String getMetadata(@NonNull String metadataURL)
    {
        String text = null;
        long start = SystemClock.microTime();
        // Fetches raw metadata text without version headers; only 200 is accepted, and the
        // thread's fetch counters are updated even on failure.
        HttpRequest request = getHttpRequest("GET", metadataURL, RequestOptions.none);
        try
        {
            request.setRequestHeader("Accept", "application/xml");
            sendHttpRequest(request, HttpHeaders.empty);
            if (request.getStatus() != 200)
            {
                throw errorAfterClosing(request);
            }
            text = request.getResponseText();
        }
        finally
        {
            set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
            set_fetchSize(get_fetchSize() + request.getResponseDataCount());
            try
            {
                closeHttpRequest(request);
            }
            finally
            {
                long elapsed = SystemClock.microTime() - start;
                set_fetchTime(get_fetchTime() + elapsed);
            }
        }
        return text;
    }

    /**
     * Creates a new HTTP request and configures it according to the options.
     */
    @NonNull HttpRequest getHttpRequest(
        @NonNull String method, @NonNull String url, @NonNull RequestOptions options
        )
    {
        // Capture mode reuses the request supplied in the options: only method and URL are set,
        // and repeatability headers are added only before sending, since a request captured after
        // sending already went out.
        if (options.getCapture())
        {
            HttpRequest request = Any_as_http_HttpRequest.cast(options.getHttpRequest());
            request.setMethod(method);
            request.setUrl(url);
            if (options.getCaptureBefore())
            {
                addRepeatabilityHeaders(request, options);
            }
            return request;
        }
        else
        {
            NetworkOptions nw = getNetworkOptions();
            ServiceOptions sv = getServiceOptions();
            HttpRequest request = new HttpRequest();
            // Request bodies are compressed only when the options ask for it and the metadata
            // declared gzip acceptable: compressRequests on with no gzip annotation sends
            // uncompressed bodies.
            if (nw.getCompressRequests() && nw.getGzipAcceptable())
            {
                request.setCompressRequest(true);
            }
            else
            {
                request.setCompressRequest(false);
            }
            if (nw.getCompressResponses())
            {
                request.setCompressResponse(true);
            }
            else
            {
                request.setCompressResponse(false);
            }
            // Responses are buffered by default; callers that stream turn it on after this
            // returns.
            request.setStreamResponse(false);
            request.setRequestOptions(options);
            if (getTraceRequests())
            {
                request.enableTrace(getServiceName(), getTraceRequests(), getTraceWithData(), getTraceWithData(), getPrettyTracing());
            }
            request.open(method, url);
            String clientID = sv.getClientInstanceID();
            // Client-Instance-ID is added only when the service option is set and open did not
            // already put the header there.
            if (clientID != null && !request.getRequestHeaders().has("Client-Instance-ID"))
            {
                request.setRequestHeader("Client-Instance-ID", clientID);
            }
            addRepeatabilityHeaders(request, options);
            return request;
        }
    }

    /**
     * Gets the session cookies.
     */
    @NonNull public HttpCookies getHttpCookies()
    {
        // Returns this thread's session cookies, not the shared ones, whereas getHttpHeaders
        // returns the shared headers.
        return getSessionCookies();
    }

    /**
     * Gets the shared headers.
     */
    @NonNull public HttpHeaders getHttpHeaders()
    {
        return getSharedHeaders();
    }

    public final @NonNull NetworkOptions getNetworkOptions()
    {
        return networkOptions_;
    }

    /**
     * Gets whether traces are pretty-printed.
     */
    public boolean getPrettyTracing()
    {
        synchronized(this)
        {
            return prettyTracing_;
        }
    }

    /**
     * Gets the logger for this OData provider.
     */
    @NonNull private Logger getLogger()
    {
        Logger logger = logger_;
        // The field is checked through CheckProperty.isDefined before it is returned.
        return CheckProperty.isDefined(this, "logger", logger);
    }

    @Nullable
    DataValue
        getRawValue(@Nullable String sResourcePath, @NonNull DataType dataType, @Nullable String sText,
                @NonNull HttpHeaders requestHeaders, @NonNull RequestOptions requestOptions)
    {
        // Resolves relative paths, fetches unless text is supplied, then converts the text; only
        // binary and long results are produced.
        if (sResourcePath != null && HttpAddress.isRelative(NullableString.getValue(sResourcePath)))
        {
            sResourcePath = CharBuffer.join2(currentServiceRoot(), sResourcePath); // resolve against the service root
        }
        if (sText == null)
        {
            long tStart = SystemClock.microTime();
            HttpRequest request = getHttpRequest("GET", NullableString.getValue(sResourcePath), requestOptions);
            try
            {
                try
                {
                    // type code 2 is binary
                    request.setRequestHeader("Accept", dataType.getCode() == 2 ? "application/binary" : "text/plain");
                    setODataVersion(request);
                    sendHttpRequest(request, requestHeaders);
                    switch (request.getStatus())
                    {
                        // 204 gives null after the finally blocks have counted bytes, closed the
                        // request and added the time.
                        case 204:
                            return null;
                        case 200:
                            // Binary results come from the response bytes without any text
                            // decoding.
                            if (dataType.getCode() == 2)
                            {
                                return BinaryValue.of(request.getResponseData());
                            }
                            else
                            {
                                sText = request.getResponseText();
                                break;
                            }
                        default:
                            throw errorAfterClosing(request);
                    }
                }
                finally
                {
                    set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                    set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                    closeHttpRequest(request);
                }
            }
            finally
            {
                long tEnd = SystemClock.microTime();
                set_fetchTime(get_fetchTime() + (tEnd - tStart));
            }
        }
        String s = NullableString.getValue(sText);
        if (s.length() != 0)
        {
            if (s.charAt(0) == '\uFEFF')
            {
                s = StringFunction.slice(s, 1); // note: don't include byte order mark
            }
            LongValue ret = null;
            // type code 8 is long
            if (dataType.getCode() == 8)
            {
                // Only long values are parsed; "42" gives 42, while text that does not parse as a
                // long, or any other type, leads to the error below.
                ret = LongValue.ofNullable(SchemaFormat.parseLong(s));
            }
            if (ret == null)
            {
                // The message quotes sText, the text as received before the mark was removed.
                throw errorWithMessage(CharBuffer.join5("Cannot parse raw value '", sText, "' as type '", dataType.getName(), "'."));
            }
            return ret;
        }
        // Empty text yields null.
        return null;
    }

    @NonNull
    EntityValue
        getReturnEntity(@NonNull String data, @NonNull EntitySet returnEntitySet)
    {
        DataContext dc = entityContext(returnEntitySet);
        // Atom bodies are parsed as an entry element; JSON bodies below version 400 come wrapped
        // as {"d": {...}} and are unwrapped first, while version 400 and up have the entity at the
        // top level.
        int dataVersion = getSelectedVersionCode();
        EntityType entityType = returnEntitySet.getEntityType();
        if (useAtomFormat())
        {
            return NullableObject.getValue(AtomValue.toEntityValue(XmlDocument.parse(data).getRootElement(), entityType, dc));
        }
        else
        {
            JsonObject json = JsonElement.parseObject(data);
            if (dataVersion < 400)
            {
                json = json.getObject("d");
            }
            return NullableObject.getValue(JsonValue.toEntityValue(json, entityType, dc));
        }
    }

    /**
     * Finds the OData version that should be used if talking to the current service
     * based on current settings.
     *
     * @return The selected data version code.
     */
    int
        getSelectedVersionCode()
    {
        // A non-zero service option wins over the metadata version: option 0 with metadata 400
        // gives 400, option 200 gives 200 whatever the metadata says, and with neither set the
        // result is 0.
        int dataVersionOption = getServiceOptions().getDataVersion();
        return dataVersionOption != 0 ? dataVersionOption : _dataVersion;
    }

    @Override
    @NonNull
    public String getServiceName()
    {
        return _name;
    }

    @NonNull
    public final ServiceOptions
        getServiceOptions()
    {
        return serviceOptions_;
    }

    @NonNull
    public String
        getServiceRoot()
    {
        // Only the configured root; requests go through currentServiceRoot, which prefers a
        // redirect.
        return _location;
    }

    @NonNull
    public HttpCookies
        getSessionCookies()
    {
        // Per-thread, so each thread starts with empty session cookies.
        return get_sessionCookies();
    }

    @NonNull
    public HttpHeaders
        getSessionHeaders()
    {
        // Per-thread, so each thread keeps its own CSRF token state.
        return get_sessionHeaders();
    }

    /**
     * Gets the shared collection of HTTP cookies.
     *
     * @return The shared collection of cookies.
     */
    @NonNull
    public HttpCookies
        getSharedCookies()
    {
        return _sharedCookies;
    }

    /**
     * Gets the shared collection of HTTP headers e.g. containing authorization details
     * or custom data.
     *
     * @return The shared collection of HTTP headers.
     */
    @NonNull
    public HttpHeaders
        getSharedHeaders()
    {
        return _sharedHeaders;
    }

    /**
     * Gets a <code>Boolean</code> value specifying whether debug request tracing
     * is enabled on this client.
     *
     * @return A <code>Boolean</code> <code>true</code> if tracing is enabled,
     *         otherwise <code>false</code>.
     */
    public boolean
        getTraceRequests()
    {
        synchronized (this)
        {
            return traceRequests_;
        }
    }

    /**
     * Gets a <code>Boolean</code> value specifying whether HTTP message tracing
     * should include input and output data content.
     *
     * This property is <code>false</code> by default.
     *
     * @return A <code>Boolean</code> <code>true</code> if data tracing is enabled,
     *         otherwise <code>false</code>.
     */
    public boolean
        getTraceWithData()
    {
        synchronized (this)
        {
            return traceWithData_;
        }
    }

    /**
     * Fetches and sets the service metadata, unless metadata was already loaded,
     * in which case a warning may be logged.
     */
    @Override
    public void loadMetadata(@NonNull HttpHeaders requestHeaders, @NonNull RequestOptions requestOptions)
    {
        // The lock makes concurrent first calls load once; a later call finds hasMetadata true and
        // only warns.
        synchronized (this)
        {
            if (hasMetadata())
            {
                if (getServiceOptions().getLogWarnings())
                {
                    getLogger().warn("The 'loadMetadata' function was called when service metadata had been previously loaded.");
                }
                return;
            }
            setMetadata(fetchMetadata(requestHeaders, requestOptions));
        }
    }

    /**
     * Sets a basic authorization header in the shared headers using the specified username and password.
     *
     * @param sUsername Username to be used for request authentication.
     * @param sPassword Password to be used for request authentication.
     */
    public void
        login(@NonNull String sUsername, @NonNull String sPassword)
    {
        // "user:password" is encoded as UTF-8, formatted as base64 and stored as a Basic
        // Authorization header in the shared headers, so requests sent from any thread carry it.
        String sCredentials = Base64Binary.formatPadSafe(UTF8.toBinary(CharBuffer.join3(sUsername, ":", sPassword)), true, false);
        getSharedHeaders().set("Authorization", CharBuffer.join2("Basic ", sCredentials));
    }

    private long
        get_fetchGzip()
    {
        // A thread's first read stores and returns 0, so the counters never start null.
        Object propertyValue = _fetchGzip_.get();
        if (propertyValue == null)
        {
            propertyValue = LongValue.of(0L);
            _fetchGzip_.set(propertyValue);
        }
        return LongValue.unwrap(propertyValue);
    }

    private long
        get_fetchSize()
    {
        // Same lazy zero as get_fetchGzip, for response bytes.
        Object propertyValue = _fetchSize_.get();
        if (propertyValue == null)
        {
            propertyValue = LongValue.of(0L);
            _fetchSize_.set(propertyValue);
        }
        return LongValue.unwrap(propertyValue);
    }

    private long
        get_fetchTime()
    {
        // Same lazy zero as get_fetchGzip, for fetch time.
        Object propertyValue = _fetchTime_.get();
        if (propertyValue == null)
        {
            propertyValue = LongValue.of(0L);
            _fetchTime_.set(propertyValue);
        }
        return LongValue.unwrap(propertyValue);
    }

    @NonNull
    private CsdlDocument
        get_metadata()
    {
        synchronized (this)
        {
            // Synchronized with set_metadata; CheckProperty.isDefined guards reads that happen
            // before any setMetadata.
            return CheckProperty.isDefined(this, "_metadata", _metadata_);
        }
    }

    @NonNull
    private DataMetric
        get_offlineMetadataLoadTime()
    {
        // The metric getters check, through CheckProperty.isDefined, the fields the constructor
        // set.
        return CheckProperty.isDefined(this, "_offlineMetadataLoadTime", _offlineMetadataLoadTime_);
    }

    @NonNull
    private DataMetric
        get_onlineMetadataFetchGzip()
    {
        return CheckProperty.isDefined(this, "_onlineMetadataFetchGzip", _onlineMetadataFetchGzip_);
    }

    @NonNull
    private DataMetric
        get_onlineMetadataFetchSize()
    {
        return CheckProperty.isDefined(this, "_onlineMetadataFetchSize", _onlineMetadataFetchSize_);
    }

    @NonNull
    private DataMetric
        get_onlineMetadataFetchTime()
    {
        return CheckProperty.isDefined(this, "_onlineMetadataFetchTime", _onlineMetadataFetchTime_);
    }

    @NonNull
    private DataMetric
        get_onlineMetadataLoadTime()
    {
        return CheckProperty.isDefined(this, "_onlineMetadataLoadTime", _onlineMetadataLoadTime_);
    }

    @NonNull
    private DataMetric
        get_onlineMetadataParseTime()
    {
        return CheckProperty.isDefined(this, "_onlineMetadataParseTime", _onlineMetadataParseTime_);
    }

    @NonNull
    private DataMetric
        get_pingServerTime()
    {
        return CheckProperty.isDefined(this, "_pingServerTime", _pingServerTime_);
    }

    @NonNull
    private HttpCookies
        get_sessionCookies()
    {
        // Created lazily per thread, so a new thread starts with empty session cookies and gets
        // its own CSRF token through the session headers below.
        Object propertyValue = _sessionCookies_.get();
        if (propertyValue == null)
        {
            propertyValue = new HttpCookies();
            _sessionCookies_.set(propertyValue);
        }
        return (HttpCookies) NullableObject.getValue(propertyValue);
    }

    @NonNull
    private HttpHeaders
        get_sessionHeaders()
    {
        // Same lazy per-thread creation for session headers.
        Object propertyValue = _sessionHeaders_.get();
        if (propertyValue == null)
        {
            propertyValue = new HttpHeaders();
            _sessionHeaders_.set(propertyValue);
        }
        return (HttpHeaders) NullableObject.getValue(propertyValue);
    }

    @Override
    public boolean
        hasMetadata()
    {
        // Read without locking; loadMetadata checks it again inside its lock.
        return _hasMetadata;
    }

    /**
     * Merges data returned from a server call with an existing entity.
     *
     * Properties in <code>returnedEntity</code> overwrite those in <code>targetEntity</code>, but
     * <code>null</code> or unspecified properties have no effect.
     * Navigation properties are merged or updated recursively, using entity keys to identify
     * collection items.
     *
     * @param targetEntity The entity to be updated by properties from <code>returnedEntity</code>.
     * @param returnedEntity Data for the entity in its returned state.
     */
    private void
        mergeReturnedProperties(@NonNull EntityValue targetEntity, @NonNull EntityValue returnedEntity)
    {
        EntityType entityType = targetEntity.getEntityType();
        PropertyList structuralProperties = entityType.getStructuralProperties();
        // Structural values present in the returned entity overwrite the target's; values it lacks
        // are left alone.
        for (int i = 0, n = structuralProperties.length(); i < n; i += 1)
        {
            Property p = structuralProperties.get(i);
            if (returnedEntity.hasDataValue(p))
            {
                targetEntity.setDataValue(p, returnedEntity.getDataValue(p));
            }
        }
        PropertyList navigationProperties = entityType.getNavigationProperties();
        for (int i = 0, n = navigationProperties.length(); i < n; i += 1)
        {
            Property p = navigationProperties.get(i);
            if (returnedEntity.hasDataValue(p))
            {
                if (p.isCollection())
                {
                    // Collection items are matched by key and merged recursively; if any returned
                    // item finds no match, the target list is replaced by the returned list.
                    // Target [k1, k2] with returned [k1', k3] merges k1 and then replaces the list
                    // with [k1', k3]; returned [k1'] alone merges into k1 and keeps [k1, k2].
                    EntityValueList targetList = p.getEntityList(targetEntity);
                    EntityValueList returnedList = p.getEntityList(returnedEntity);
                    int cMerge = 0;
                    for (int j = 0, l = returnedList.length(); j < l; j += 1)
                    {
                        EntityValue returnedEntry = returnedList.get(j);
                        // Returned items without a key cannot be matched, so any such item causes
                        // the list to be replaced.
                        if (returnedEntry.hasKey())
                        {
                            for (int k = 0, m = targetList.length(); k < m; k += 1)
                            {
                                EntityValue targetEntry = targetList.get(k);
                                if (targetEntry.hasKey() && EntityValue.equalKeys(targetEntry, returnedEntry))
                                {
                                    mergeReturnedProperties(targetEntry, returnedEntry);
                                    cMerge += 1;
                                    break;
                                }
                            }
                        }
                    }
                    if (cMerge != returnedList.length()) // then one or more returned entities was not merged
                    {
                        p.setEntityList(targetEntity, returnedList);
                    }
                }
                else if (targetEntity.hasDataValue(p) && p.getNullableEntity(targetEntity) != null)
                {
                    if (p.getNullableEntity(returnedEntity) != null) // null/unspecified properties have no effect
                    {
                        mergeReturnedProperties(p.getEntity(targetEntity), p.getEntity(returnedEntity));
                    }
                }
                else
                {
                    // When the target has no entity for the property, the returned value, possibly
                    // null, is copied as is.
                    targetEntity.setDataValue(p, returnedEntity.getDataValue(p));
                }
            }
        }
        // Identity, links and entity tag are always copied, so a returned entity without them
        // clears the target's.
        targetEntity.setEntityID(returnedEntity.getEntityID());
        targetEntity.setReadLink(returnedEntity.getReadLink());
        targetEntity.setEditLink(returnedEntity.getEditLink());
        targetEntity.setEntityTag(returnedEntity.getEntityTag());
        // Media entities also copy the media stream's type, tag and links.
        if (entityType.isMedia())
        {
            targetEntity.getMediaStream().setMediaType(returnedEntity.getMediaStream().getMediaType());
            targetEntity.getMediaStream().setEntityTag(returnedEntity.getMediaStream().getEntityTag());
            targetEntity.getMediaStream().setEditLink(returnedEntity.getMediaStream().getEditLink());
            targetEntity.getMediaStream().setReadLink(returnedEntity.getMediaStream().getReadLink());
        }
    }

    /**
     * Calls a data method on the server and parses its result.
     * Methods with a non-GET HTTP method are sent directly; the result is then parsed
     * from the response text, or fetched if there is none.
     *
     * @param sResourcePath The resource path to call.
     * @param callObject The method call to be made.
     * @param requestHeaders Request-specific headers.
     * @param requestOptions Request-specific options.
     * @return If the return type is not <code>unknown</code>, the call result,
     * otherwise <code>null</code>.
     */
    @Nullable
    private DataValue
        methodResult(@NonNull String sResourcePath, @NonNull DataMethodCall callObject, @NonNull HttpHeaders requestHeaders, @NonNull RequestOptions requestOptions)
    {
        DataMethod m = callObject.getMethod();
        DataType returnType = m.getReturnType();
        EntitySet rs = EntitySet.undefinedIfNull(m.getEntitySet());
        DataContext dc = entityContext(rs).inRequest();
        // For version codes up to 200 no request body is written.
        boolean skipRequestText = dc.getVersionCode() <= 200; // no request body for OData V2 and earlier
        boolean useAtomFormat = useAtomFormat();
        String sResponseText = null;
        String sHttpMethod = m.getHttpMethod();
        // Only a non-null method other than GET is sent here; a GET, or no method at all, leaves
        // sResponseText null so the parsing helpers below send the GET themselves.
        if (sHttpMethod != null && !NullableString.hasValue(sHttpMethod, "GET"))
        {
            long tStart = SystemClock.microTime();
            HttpRequest request = getHttpRequest(sHttpMethod, sResourcePath, requestOptions);
            try
            {
                try
                {
                    String sContentType = useContentType();
                    // Accept is set only when a result is expected: Atom entity results accept
                    // "application/atom+xml", other Atom results "application/xml", JSON results
                    // the JSON content type.
                    if (returnType != DataType.unknown)
                    {
                        boolean wantEntry = useAtomFormat && (returnType.isEntity() || returnType.isEntityList());
                        request.setRequestHeader("Accept",
                                useAtomFormat ? (wantEntry ? "application/atom+xml" : "application/xml") : sContentType);
                    }
                    // A body in the selected format is written for versions above 200, except for
                    // DELETE.
                    if (!skipRequestText && StringOperator.notEqual(sHttpMethod, "DELETE"))
                    {
                        request.setRequestHeader("Content-Type", sContentType);
                        request.setRequestText(ObjectFunction.toString(useAtomFormat ? AtomValue.formatCall(callObject, dc) : JsonValue.formatCall(callObject, dc)));
                    }
                    setODataVersion(request);
                    sendHttpRequest(request, requestHeaders);
                    int nStatus = request.getStatus();
                    if (nStatus < 200 || nStatus > 299) // if not 2xx status
                    {
                        throw errorAfterClosing(request);
                    }
                    sResponseText = request.getResponseText();
                }
                finally
                {
                    // Counters and close run in the finally block, so a failed call is still
                    // counted and closed.
                    set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                    set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                    closeHttpRequest(request);
                }
            }
            finally
            {
                long tEnd = SystemClock.microTime();
                set_fetchTime(get_fetchTime() + (tEnd - tStart));
            }
        }
        // With a known return type the context is put in response mode and the text parsed; an
        // empty non-GET response arrives as "", which the helpers turn into null without another
        // request. An unknown return type gives null.
        if (returnType != DataType.unknown)
        {
            dc.inResponse();
            return useAtomFormat ? AtomValue.parseDocument(getAtomValue(sResourcePath, returnType, sResponseText, requestHeaders, requestOptions), returnType, dc) :
                    JsonValue.parseDocument(getJsonValue(sResourcePath, returnType, sResponseText, requestHeaders, requestOptions), returnType, dc);
        }
        return null;
    }

    /**
     * Parses service metadata, and if a file name is given, writes the original
     * metadata text to that local file.
     */
    @NonNull
    private CsdlDocument
        parseMetadata(@NonNull String metadataText, @NonNull String metadataUrl, @Nullable String metadataFileName)
    {
        ServiceOptions options = getServiceOptions();
        CsdlFetcher csdlFetcher = options.getCsdlFetcher();
        // Without a configured fetcher, a GetMetadata bound to this provider is used.
        CsdlFetcher fetcher = NullableObject.getValue(csdlFetcher == null ? _new6(this) : csdlFetcher);
        int flags = options.getCsdlOptions();
        XmlElementList annotationElements = options.getIncludeElements();
        DataSchemaList schemas = options.getIncludeSchemas();
        // When the text is to be written to a file, bits 6 are added to the parser options; bit
        // 0x1000 is added in every case.
        if (metadataFileName != null)
        {
            flags |= 6;
        }
        CsdlDocument metadata = _new7(annotationElements, fetcher, schemas, getTraceRequests(), getServiceName(),
                flags | 0x1000).parse(metadataText, metadataUrl);
        if (metadataFileName != null)
        {
            if (getTraceRequests())
            {
                trace(CharBuffer.join2("Writing service metadata to local file: ", metadataFileName));
            }
            // The document's original text is written only after parsing succeeded, so text that
            // fails to parse is not cached.
            TextFileWriter.writeFile(metadataFileName, NullableString.getValue(metadata.getOriginalText()));
        }
        return metadata;
    }

    /**
     * Applies the Location header returned for a created entity: copies the key it
     * contains into the entity, or otherwise uses it as the entity's edit link.
     */
    private void
        parseNewLocation(@NonNull EntityValue entity, @NonNull DataContext dc, @Nullable String sLocation)
    {
        // Every created entity needs a Location header; without one the create fails.
        if (sLocation == null)
        {
            throw errorWithMessage("Server did not return the required HTTP Location header for a created entity.");
        }
        // if possible, convert the location to a relative path to use for future requests
        String sRelativePath = dc.makeRelative(sLocation);
        // A location the context can make relative, such as one under the service root ending
        // "Orders(5)", becomes "Orders(5)"; otherwise the absolute URL is kept, with a warning
        // when enabled.
        if (sRelativePath != null)
        {
            sLocation = sRelativePath;
        }
        else if (getServiceOptions().getLogWarnings())
        {
            getLogger().warn(CharBuffer.join5("Unable to resolve created entity location (", sLocation, ") to a relative path.",
                    " Will use an absolute path but in some cases (e.g. where the target server is unaware of reverse proxies)",
                    " the use of an absolute path may result in this client being unable to update or delete the entity."));
        }
        // If the location parses as a canonical entity URL, its key, such as 5, is copied into the
        // entity; if it does not, or the entity's set is a singleton, the location becomes the
        // edit link instead.
        EntityValue locationEntity = QueryParser.parseCanonicalURL(sLocation, dc);
        if (locationEntity == null || entity.getEntitySet().isSingleton())
        {
            entity.setEditLink(sLocation); // the location can't be used to update the key
        }
        else
        {
            entity.copyKey(locationEntity);
        }
    }

    @Override
    public void pingServer(
        final @NonNull HttpHeaders headers,
        final @NonNull RequestOptions options)
    {
        // The lock serializes pings, including those that acquireToken starts on different
        // threads.
        synchronized (this)
        {
            Ignore.valueOf_any(options);

            final ServiceOptions serviceOptions = getServiceOptions();
            final String accept = serviceOptions.getPingAccept();
            String method = serviceOptions.getPingMethod();
            // Resources "/x" and "x" both give root plus "x"; an empty resource pings the service
            // root itself, the only case checked for session redirects.
            final String uri = StringFunction.removePrefix(serviceOptions.getPingResource(), "/");
            final String url = CharBuffer.join2(currentServiceRoot(), uri);
            HttpRequest request = getHttpRequest(method, url, options);
            long startMicros = SystemClock.microTime();
            {
                try
                {
                    if (getTraceRequests()) trace("Pinging server...");

                    boolean redo;
                    // At most two attempts: the second happens only when a first HEAD ping fails
                    // with a 4xx or 5xx status.
                    for (int attempts = 1; ; ++attempts)
                    {
                        redo = false;
                        request.setRequestHeader("Accept", accept);
                        sendHttpRequest(request, headers);

                        final int status = request.getStatus();
                        final String text = StringFunction.trim(request.getResponseText());
                        final String contentType = StringFunction.toLowerCase(
                            StringDefault.emptyIfNull(request.getResponseHeader("Content-Type")));

                        // fall back from HEAD to GET if the first HEAD request fails
                        if (status >= 400 && status <= 599 && attempts == 1)
                        {
                            // A failed HEAD is retried once as GET, and GET is stored as the ping
                            // method for later pings; the failed request is closed and a new one
                            // opened.
                            if (StringOperator.equal(method, "HEAD"))
                            {
                                method = "GET";
                                getLogger().warn(CharBuffer.join5(
                                    "Could not ping server at URL < ", url,
                                    " > using a HEAD request, falling back to ", "GET",
                                    " now. If you want to change this behavior, please use provider.serviceOptions.pingMethod "
                                    + "to set another HTTP method or set provider.serviceOptions.pingResource to another "
                                    + "resource path; if you do not need a security token, you can also disable this ping "
                                    + "request by setting provider.serviceOptions.requiresToken to null."));

                                serviceOptions.setPingMethod(method);
                                closeHttpRequest(request);
                                request = getHttpRequest(method, url, options);
                                redo = true;
                            }
                            else
                            {
                                getLogger().warn(CharBuffer.join5(
                                    "Could not ping server at URL < ", url, " > using a ", method,
                                    " request. If you want to change this behavior, please use provider.serviceOptions.pingMethod "
                                    + "to set another HTTP method or set provider.serviceOptions.pingResource to another "
                                    + "resource path; if you do not need a security token, you can also disable this ping "
                                    + "request by setting provider.serviceOptions.requiresToken to null."));
                            }
                        }
                        if (redo) continue;

                        // Any status other than 200 fails the ping, including other 2xx codes.
                        if (status == 200)
                        {
                            // detect redirect after session creation
                            if (uri.length() == 0 && text.length() != 0)
                            {
                                // JSON: an "@odata.context" containing "/(S(" marks a
                                // session-scoped root; its path minus "/$metadata", with one
                                // trailing slash, becomes the redirect. A context path of
                                // "/(S(x))/odata/Svc/$metadata" gives "<scheme and authority of
                                // the location>/(S(x))/odata/Svc/".
                                if (StringFunction.includes(accept, "json")
                                    && StringFunction.includes(contentType, "json"))
                                {
                                    final JsonElement element = JsonElement.parse(text);
                                    if (element instanceof JsonObject)
                                    {
                                        final String context = StringDefault.emptyIfNull(((JsonObject)element)
                                            .getNullableString("@odata.context"));
                                        if (StringFunction.indexOf(context, "/(S(") != -1)
                                        {
                                            if (getTraceRequests()) trace(CharBuffer.join2(
                                                "Received session redirect: ", context));

                                            String path = CharBuffer.join2(
                                                StringFunction.removeSuffix(
                                                    StringFunction.removeSuffix(
                                                        StringDefault.emptyIfNull(HttpAddress.parse(context)
                                                            .getPath()), "/$metadata"), "/"), "/");

                                            _redirect = CharBuffer.join2(
                                                HttpAddress.parse(_location).schemeAndAuthority(), path);
                                        }
                                    }
                                }
                                else if (StringFunction.includes(accept, "xml")
                                    && StringFunction.includes(contentType, "xml"))
                                {
                                    final String base = XmlDocument.parse(text).getRootElement()
                                        .getAttribute("xml:base");
                                    if (base != null && StringFunction.indexOf(base, "/(S(") != -1)
                                    {
                                        if (getTraceRequests()) trace(CharBuffer.join2(
                                            "Received session redirect: ", base));

                                        String path = CharBuffer.join2(
                                            StringFunction.removeSuffix(
                                                StringDefault.emptyIfNull(HttpAddress.parse(base)
                                                    .getPath()), "/"), "/");

                                        _redirect = CharBuffer.join2(
                                            HttpAddress.parse(_location).schemeAndAuthority(), path);
                                    }
                                }
                            }
                        }
                        else
                        {
                            throw errorAfterClosing(request);
                        }
                        break;
                    }
                }
                finally
                {
                    try
                    {
                        // The request is closed and the ping time recorded whether the ping
                        // succeeded or not.
                        closeHttpRequest(request);
                    }
                    finally
                    {
                        long runTime = SystemClock.microTime() - startMicros;
                        get_pingServerTime().add(runTime);
                    }
                }
            }
        }
    }

    private void processEntityValueResponseInMimeBatch(
        final @NonNull MimePart mimePart,
        final @NonNull EntityValue entity,
        final @NonNull RequestOptions options,
        final @NonNull String radid)
    {
        // Replays a change response through the entity operation: a request is rebuilt from the
        // part's headers, text and status, and the matching create, update or delete runs with
        // afterSend options, so it sends nothing and applies the response as if it had sent the
        // request itself.
        final HttpHeaders headers = mimePart.getHeaders();
        final String text = mimePart.getContent().asText().readAndClose();
        final HttpRequest request = _new8(headers, text, mimePart.getStatusCode());
        final RequestOptions options2 = options.copy().afterSend(request);
        tracePrettyMimeResponse(mimePart, text, radid);

        // The entity's state flag picks the operation, the same choice
        // writeEntityValueRequestInMimeBatch made when writing the part.
        if (entity.isCreated()) createEntity(entity, HttpHeaders.empty, options2);
        else if (entity.isUpdated()) updateEntity(entity, HttpHeaders.empty, options2);
        else if (entity.isDeleted()) deleteEntity(entity, HttpHeaders.empty, options2);
        else throw errorWithMessage("Bad EntityValue in batch (not created, updated or deleted).");
    }

    private void processDataQueryResponseInMimeBatch(
        final @NonNull RequestBatch requestBatch,
        final @NonNull MimePart mimePart,
        final @NonNull DataQuery query,
        final @NonNull MutableInt responseCount,
        final @NonNull String radid)
    {
        // A part that is not a response cannot answer a query, so the whole batch fails.
        if (!mimePart.isResponse()) throwBatchError(requestBatch,
            errorWithMessage("Missing response part for data query in batch!"));

        String text = mimePart.getContent().asText().readAndClose();

        final int status = mimePart.getStatusCode();
        // A non-200 part becomes a failed QueryResult for this query with the parsed error, the
        // failure count grows, and the rest of the batch is still processed.
        if (status != 200)
        {
            HttpRequest request = new HttpRequest();
            request.setStatus(status);
            request.setStatusText(mimePart.getStatusText());
            request.setResponseText(text);
            final DataServiceException e = errorAfterClosing(request);
            requestBatch.addQueryResult(query, new QueryResult(query, null, status, e));
            responseCount.add(1);
            tracePrettyMimeResponse(mimePart, text, radid);
            return;
        }

        EntitySet targetSet = EntitySet.undefined;
        DataType returnType = DataType.unknown;
        DataMethodCall methodCall = query.getMethodCall();
        // Method calls parse with the method's return type and set; entity set queries use the
        // entity type, a property path's type and bound set, or a list unless singleton or keyed.
        if (methodCall != null)
        {
            // query is a method call
            final DataMethod method = methodCall.getMethod();
            returnType = method.getReturnType();
            targetSet = Default_undefined_EntitySet.ifNull(method.getEntitySet());
        }
        else
        {
            // parse response according to the query path
            targetSet = query.getRequiredEntitySet();
            final EntityType entityType = targetSet.getEntityType();
            returnType = Any_as_data_DataType.cast(entityType);
            DataPath propertyPath = query.getPropertyPath();
            if (propertyPath != null)
            {
                // follow property path of query and find return type for parsing the response
                String path = propertyPath.toString();
                returnType = entityType.getProperty(path).getType();
                targetSet = Default_undefined_EntitySet.ifNull(
                    targetSet.getPathBindings().get(path));
            }
            else
            {
                // without a property path, a singleton or a query by key returns one entity,
                // any other query returns a list
                if (!targetSet.isSingleton() && query.getEntityKey() == null)
                {
                    returnType = DataType.listOf(returnType);
                }
            }
        }
        final DataContext context = entityContext(targetSet);
        // Count-only queries parse the text as a long; otherwise the text goes to getAtomValue or
        // getJsonValue as content, so no request is sent and next links are not followed.
        final DataValue value = query.getCountOnly()
            ? LongValue.ofNullable(SchemaFormat.parseLong(text))
            : (useAtomFormat()
                ? AtomValue.parseDocument(getAtomValue(
                    null, returnType, text, HttpHeaders.empty, RequestOptions.none),
                    returnType, context)
                : JsonValue.parseDocument(getJsonValue(
                    null, returnType, text, HttpHeaders.empty, RequestOptions.none),
                    returnType, context));

        requestBatch.addQueryResult(query, new QueryResult(query, value, status));
        tracePrettyMimeResponse(mimePart, text, radid);
    }

    private void processChangeSetResponseInMimeBatch(
        final @NonNull RequestBatch requestBatch,
        final @NonNull MimePart changeSetMimePart,
        final @NonNull ChangeSet changeSet,
        final @NonNull MutableInt responseCount,
        final @NonNull String radid)
    {
        MimeStreamReader reader = changeSetMimePart.getContent();
        MimePart mimePart = null;
        int status = changeSetMimePart.getStatusCode();
        int defaultContentId = 0, result = 0, total = changeSet.size();
        boolean failure = false;

        // A change set answered by a single part that is not multipart is handled as one change
        // response; a 2xx status there logs a content-type warning.
        if (!changeSetMimePart.isMultipart())
        {
            failure = status < 200 || status > 299;
            if (!failure)
            {
                final String contentType = changeSetMimePart.getHeaders().get("Content-Type");
                if (getServiceOptions().getLogWarnings())
                    getLogger().warn(CharBuffer.join2(CharBuffer.join4(
                        "Detected non-standard OData server behaviour; found Content-Type ",
                        contentType, " for change set success response (status ",
                        IntFunction.toString(status)),
                        "), expected Content-Type multipart/mixed."));
            }
        }

        while (true)
        {
            // a change set response that is not multipart is handled as the change response itself
            final MimePart nextPart = changeSetMimePart.isMultipart()
                ? reader.nextPart() : (result == 0 ? changeSetMimePart : null);
            if (nextPart == null)
            {
                // throw service exception if the server omitted change responses
                if (result != total && !failure) throwBatchError(requestBatch,
                    errorWithMessage(CharBuffer.join3(CharBuffer.join2(
                        "OData Batch Error: change count = ", IntFunction.toString(total)),
                        ", result count = ", IntFunction.toString(result))));
                return;
            }

            // increase result count and store status of change
            result++;
            mimePart = NullableObject.getValue(nextPart);
            status = mimePart.getStatusCode();
            // The change set's status follows the latest part, and its error is cleared before
            // each part is examined.
            changeSet.setStatus(status);
            changeSet.setError(null);

            // The first non-2xx change ends the loop and goes to failure handling; remaining parts
            // are not read.
            if (status < 200 || status > 299) break;

            // handle success of change
            final String rawid = StringDefault.ifNull(
                mimePart.getContentID(), "0");
            // The Content-ID maps a response to its change: "2" gives index 1. Without one,
            // responses are taken in request order, so the second part without an ID is treated as
            // change 2.
            int radi = IntDefault.zeroIfNull(NumberParser.parseInt(rawid));
            if (radi == 0)
            {
                // detect OData server bug and handle missing change sequence ids
                if (getServiceOptions().getLogWarnings()
                    && getSelectedVersionCode() >= 400)
                {
                    getLogger().warn("Detected non-standard OData server behaviour "
                        + "(missing Content-ID in change set response); "
                        + "assuming that the response ordering matches the request ordering.");
                }
                radi = defaultContentId + 1;
            }
            // Trace names are "<batch part>.<change>", for example "1.2".
            final String changeSetRadid = CharBuffer.join3(radid, ".", IntFunction.toString(radi));
            // Actions yield a QueryResult, entity changes are replayed through the entity
            // operations, and other changes (links) have nothing to apply, so their body is read
            // and discarded.
            final int index = radi - 1;

            // process the response according to the kind of change
            if (changeSet.isAction(index))
            {
                final DataQuery action = changeSet.getAction(index);
                final DataValue value = processActionQueryResponseInMimeBatch(
                    mimePart, action, changeSet.getOptions(index), changeSetRadid);
                changeSet.addActionResult(action, new QueryResult(action, value, status));
            }
            else if (changeSet.isEntity(index))
            {
                processEntityValueResponseInMimeBatch(mimePart,
                    changeSet.getEntity(index), changeSet.getOptions(index), changeSetRadid);
            }
            else
            {
                Ignore.valueOf_binary(mimePart.getContent().readAndClose());
            }

            // Counts processed changes and supplies the Content-ID assumed for the next part
            // without one.
            defaultContentId++;
        }

        // handle failure of change
        if (changeSetMimePart.isMultipart())
        {
            // detect OData server bug and warn about incorrect change set failure headers
            final String contentType = mimePart.getHeaders().get("Content-Type");
            if (getServiceOptions().getLogWarnings())
                getLogger().warn(CharBuffer.join2(CharBuffer.join4(
                    "Detected non-standard OData server behaviour; found Content-Type ",
                    contentType, " for change set failure response (status ",
                    IntFunction.toString(status)),
                    "), expected Content-Type application/http."));
        }
        // The failure becomes an exception through errorAfterClosing on a request rebuilt from the
        // part, is recorded on the change set and counted; the method returns without throwing.
        final HttpRequest dummy = new HttpRequest();
        dummy.setStatus(status);
        dummy.setStatusText(mimePart.getStatusText());
        dummy.setResponseText(mimePart.getContent().asText().readAndClose());

        final DataServiceException e = errorAfterClosing(dummy);
        changeSet.setError(e);
        responseCount.add(1);
    }

    private @Nullable DataValue processActionQueryResponseInMimeBatch(
        final @NonNull MimePart changeMimePart,
        final @NonNull DataQuery query,
        final @NonNull RequestOptions options,
        final @NonNull String radid)
    {
        DataValue value = null;
        final String text = changeMimePart.getContent().asText().readAndClose();

        Ignore.valueOf_any(options);

        EntitySet targetSet = EntitySet.undefined;
        DataType returnType = DataType.unknown;
        DataMethodCall methodCall = query.getMethodCall();
        if (methodCall != null)
        {
            // query is a method call
            final DataMethod method = methodCall.getMethod();
            returnType = method.getReturnType();
            targetSet = Default_undefined_EntitySet.ifNull(method.getEntitySet());
        }
        else
        {
            throw UsageException.withMessage("Change set with action "
                + "that has no method call in data query!");
        }

        // An empty body, as for actions without a result, gives null; otherwise the text is parsed
        // with the method's return type without sending a request.
        if (text.length() != 0)
        {
            final DataContext context = entityContext(targetSet);
            value = (useAtomFormat()
                ? AtomValue.parseDocument(getAtomValue(
                    null, returnType, text, HttpHeaders.empty, RequestOptions.none),
                    returnType, context)
                : JsonValue.parseDocument(getJsonValue(
                    null, returnType, text, HttpHeaders.empty, RequestOptions.none),
                    returnType, context));
        }

        tracePrettyMimeResponse(changeMimePart, text, radid);
        return value;
    }

    @Override
    public void processBatch(
        final @NonNull RequestBatch batch,
        final @NonNull HttpHeaders headers,
        final @NonNull RequestOptions options)
    {
        // Batches are sent only in MIME multipart form here.
        processMimeBatch(batch, headers, options);
    }

    private void processMimeBatch(@NonNull RequestBatch batch, @NonNull HttpHeaders additionalHeaders, @NonNull RequestOptions options)
    {
        try
        {
            ServiceOptions serviceOptions = this.getServiceOptions();

            // The metadata is needed to serialize the batch requests.
            this.requiresMetadata();
            // One token is acquired for the whole batch; captured parts skip their own.
            this.acquireToken();

            int requestCount = batch.size();

            // An empty batch sends nothing and only warns.
            if (requestCount == 0)
            {
                if (this.getServiceOptions().getLogWarnings())
                    this.getLogger().warn("Ignored empty request batch.");
                return;
            }

            // PRE-PROCESSING:
            // Process each change set to generate Content-IDs for any created
            // entities in the change set.
            for (int i = 0; i < requestCount; i++)
            {
                // If the child request is a change set, process it.
                if (batch.isChangeSet(i))
                {
                    // Each Content-ID that is allocated to new entities within the
                    // change set is removed again after the batch has been sent.
                    ChangeSet changeSet = batch.getChangeSet(i);

                    for (int j2 = 0, n2 = changeSet.size(); j2 < n2; j2++)
                    {
                        // Generate Content-ID for any new entities
                        if (changeSet.isEntity(j2))
                        {
                            EntityValue entity = changeSet.getEntity(j2);
                            if (entity.isCreated())
                                entity.set_canon(CharBuffer.join2("$", IntFunction.toString(j2 + 1)));
                            this.resolveEntitySet(entity); // Forces the resolution of the entity type (ensures we don't attempt to serialize an 'unresolved' entity).
                        }
                        // Resolve entity types for any new links
                        else if (changeSet.isLink(j2))
                        {
                            this.resolveEntitySet(changeSet.getLink(j2).getSource()); // Forces the resolution of the entity type (ensures we don't attempt to serialize an 'unresolved' link).
                        }
                    }
                }
                else if (batch.isDataQuery(i))
                {
                    DataQuery query = batch.getDataQuery(i);
                    // Queries are checked before any part is written, so an invalid query fails
                    // before anything is sent.
                    query.check();
                }
            }

            HttpRequest request = this.getHttpRequest("POST", CharBuffer.join2(this.currentServiceRoot(), "$batch"), options);
            // The boundary is "B_" plus an upper-cased random GUID, different for each batch.
            String boundary = CharBuffer.join2("B_", StringFunction.toUpperCase(GuidValue.random().toString32()));

            ByteBuffer content = new ByteBuffer();
            // Parts are written into an in-memory buffer that becomes the request body once the
            // writer is closed.
            MimeStreamWriter writer = MimeStreamWriter.newMultipart(boundary, ByteStream.toBuffer(content));

            HttpHeaders headers = request.getRequestHeaders();
            // The caller's headers go onto the outer request here and are passed again to
            // sendHttpRequest, which sets them last.
            headers.addAll(additionalHeaders);
            request.setRequestHeader("Content-Type", CharBuffer.join2("multipart/mixed; boundary=", boundary));
            if (batch.getContinueOnError())
            {
                // (Online services that support OData V4 will expect a value of
                // 'odata.continue-on-error' for batch requests).
                if (this.getSelectedVersionCode() >= 400)
                    request.setRequestHeader("Prefer", "odata.continue-on-error");
            }

            for (int i = 0; i < requestCount; i++)
            {
                // Per-part headers and options replace the loop variables; top-level parts get
                // "1".."n" as trace names.
                headers = batch.getHeaders(i);
                options = batch.getOptions(i);
                String requestID = IntFunction.toString(i + 1);

                if (batch.isDataQuery(i))
                {
                    DataQuery query = batch.getDataQuery(i);
                    this.writeDataQueryRequestInMimeBatch(batch, writer, query, headers, options, requestID);
                }
                else if (batch.isChangeSet(i))
                {
                    ChangeSet changeSet = batch.getChangeSet(i);
                    this.writeChangeSetRequestInMimeBatch(batch, writer, changeSet, headers, options, requestID);
                }
                else
                    throw new UndefinedException();
            }

            try
            {
                // Clear current status/error.
                batch.setStatus(0);
                batch.setError(null);

                // Closing the writer completes the multipart body before it is copied into the
                // request.
                writer.close();

                request.setRequestData(content.toBinary());
                // The response is streamed so parts can be read one at a time or handed to the
                // caller.
                request.setStreamResponse(true);
                this.setODataVersion(request);
                this.sendHttpRequest(request, additionalHeaders);
                int status = request.getStatus();
                batch.setStatus(status);

                // Statuses 200, 201 and 202 accept the batch as a whole; any other is turned into
                // an error that throwBatchError spreads to every part and throws.
                if (status != 200 && status != 201 && status != 202)
                    batch.setError(this.errorAfterClosing(request));

                DataServiceException error = batch.getError();
                if (error != null)
                    this.throwBatchError(batch, error);

                // Check that the response Content-Type is 'multipart/mixed'.
                String contentType = request.getResponseHeader("Content-Type");
                // The response must be multipart with a boundary parameter; otherwise every part
                // gets the same error.
                if (!MimeType.isMultipart(contentType))
                    this.throwBatchError(batch, errorWithMessage("Batch response does not have multipart/mixed content type!"));
                String boundary_response = MimeType.getParameter(contentType, "boundary");
                if (boundary_response == null)
                    this.throwBatchError(batch, errorWithMessage("Batch response does not contain multipart boundary parameter!"));
                MimeStreamReader reader = MimeStreamReader.newMultipart(NullableString.getValue(boundary_response), request.getResponseBytes());

                // For streamed batch responses the request and reader are handed to the batch; the
                // finally block leaves the request open for the caller to read the parts.
                if (batch.getStreamResponse())
                {
                    // The remaining parts are read by the caller.
                    batch.setHttpRequest(request);
                    batch.setMimeStream(reader);
                    return;
                }

                // Counts failed parts across queries and change sets.
                MutableInt requestFailureCount = new MutableInt();
                int requestCount_mime = 0;
                for (int i = 0; i < requestCount; i++)
                {
                    String requestID_mime = IntFunction.toString(i + 1);
                    MimePart part = reader.nextPart();

                    // No more response parts in the stream.
                    if (part == null)
                    {
                        // With no failures so far, a missing part fails the whole batch with the
                        // numbers of request and response parts.
                        if (requestFailureCount.getValue() == 0)
                        {
                            if (requestCount_mime == requestCount)
                                break;
                            this.throwBatchError(batch, errorWithMessage(
                                CharBuffer.join3(
                                    CharBuffer.join2("OData Batch Response Error: # request parts = ", IntFunction.toString(requestCount)),
                                    "; # response parts = ",
                                    IntFunction.toString(requestCount_mime))
                                ));
                        }
                        // Provide MIME-specific errors if there are missing requests
                        // due to failure of a previous request.
                        else if (batch.isDataQuery(i))
                        {
                            // After an earlier failure, each missing part gets a status 700 error
                            // on its query result or change set, and the loop goes on.
                            DataQuery query = batch.getDataQuery(i);
                            HttpRequest request2 = new HttpRequest();
                            request2.setStatus(700); // "Missing Response Part"
                            request2.setStatusText("Missing Response Part");
                            request2.setResponseText("Batch response part was missing, presumably due to the failure of a previous request in the batch.");
                            DataServiceException error2 = this.errorAfterClosing(request2);
                            batch.addQueryResult(query, new QueryResult(query, null, request2.getStatus(), error2));
                        }
                        else if (batch.isChangeSet(i))
                        {
                            ChangeSet changeSet = batch.getChangeSet(i);
                            HttpRequest request2 = new HttpRequest();
                            request2.setStatus(700); // "Missing Response Part"
                            request2.setStatusText("Missing Response Part");
                            request2.setResponseText("Batch response part was missing, presumably due to the failure of a previous request in the batch.");
                            changeSet.setError(this.errorAfterClosing(request2));
                        }
                        else
                            throw new UndefinedException();
                    }
                    else // if (part != null)
                    {
                        // Counts response parts actually received.
                        requestCount_mime++;

                        if (batch.isDataQuery(i))
                        {
                            DataQuery query = batch.getDataQuery(i);
                            this.processDataQueryResponseInMimeBatch(batch, part, query, requestFailureCount, requestID_mime);
                        }
                        else if (batch.isChangeSet(i))
                        {
                            ChangeSet changeSet = batch.getChangeSet(i);
                            this.processChangeSetResponseInMimeBatch(batch, part, changeSet, requestFailureCount, requestID_mime);
                        }
                        else
                            throw new UndefinedException();
                    }
                } // for each request in the batch.

                // Log a summary to help identify errors.
                int i = requestFailureCount.getValue();
                // A batch of 5 requests with 2 failures logs "request count = 5, failure count =
                // 2, success count = 3" when logErrors is on.
                if (i > 0 && serviceOptions.getLogErrors())
                    this.getLogger().error(CharBuffer.join3(
                        CharBuffer.join3(
                            CharBuffer.join2("Online request batch: request count = ", IntFunction.toString(requestCount)),
                            ", failure count = ",
                            IntFunction.toString(i)
                        ),
                        ", success count = ",
                        IntFunction.toString(requestCount - i)
                    ));
            }
            finally
            {
                // Once sending has begun, the "$n" references are removed whether the batch
                // succeeds or fails.
                for (int i = 0; i < requestCount; i++)
                {
                    if (batch.isChangeSet(i))
                    {
                        ChangeSet changeSet = batch.getChangeSet(i);
                        for (int j = 0, n = changeSet.size(); j < n; j++)
                        {
                            if (changeSet.isEntity(j))
                            {
                                EntityValue entity = changeSet.getEntity(j);
                                entity.set_canon(null);
                            }
                        }
                    }
                }

                // Do NOT close the request if it was returned to the caller.
                if (!batch.getStreamResponse())
                    this.closeHttpRequest(request);
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    private void processResponseCookies(@NonNull HttpRequest request)
    {
        // Merge session cookies with those returned in the response
        // Support multiple cookies
        HttpCookies sessionCookies = this.getSessionCookies();
        // Each cookie from the response is stored in the thread's session cookies, replacing one
        // of the same name, and goes out with the thread's later requests.
        StringMap.EntryList cookies = request.getResponseCookies().entries();
        for (int i = 0, n = cookies.length(); i < n; i++)
        {
            StringMap.Entry cookie = cookies.get(i);
            sessionCookies.set(cookie.getKey(), cookie.getValue());
        }
    }

    private void processResponseHeaders(@NonNull HttpRequest request)
    {
        HttpHeaders sessionHeaders = this.getSessionHeaders();

        // Keep the CSRF token returned by the server in the session headers.
        String requiresToken = this.getServiceOptions().getRequiresToken();
        // Only x-csrf-token is managed; whatever value the response carries is stored, including
        // "Required" on a rejection, which acquireToken then acts on.
        if (requiresToken != null && StringOperator.equal(StringFunction.toLowerCase(requiresToken), "x-csrf-token") )
        {
            String xCsrfTokenValue = request.getResponseHeaders().get(requiresToken);
            if (xCsrfTokenValue != null)
                sessionHeaders.set(requiresToken, xCsrfTokenValue);
        }
    }

    public @NonNull DataContext queryContext()
    {
        return this.queryContext(0);
    }

    @NonNull
    public DataContext queryContext(int oDataVersion)
    {
        if (oDataVersion == 0)
            oDataVersion = this.getSelectedVersionCode();
        boolean supportsAlias = this.getServiceOptions().getSupportsAlias();
        // Always a JSON context, whatever the data format; a version of 0 means the selected
        // version.
        DataContext context = new JsonContext(this).withVersion(oDataVersion).allowAlias(supportsAlias);
        context.setAvoidInPaths(this.getServiceOptions().getAvoidInPaths());
        return context;
    }

    @NonNull
    private CsdlDocument readMetadata(@NonNull String fileName, @Nullable String serviceRoot)
    {
        // The file name is used as the document URL, and the second argument is the cache file
        // name that parseMetadata writes to when it is not null.
        String metaData = TextFileReader.readFile(fileName);
        return this.parseMetadata(metaData, fileName, serviceRoot);
    }

    void rememberOldRecursively(@NonNull EntityValue entity)
    {
        // Snapshots the entity and each entity reachable through navigation properties that have
        // values, so later updates compare against the whole tree.
        entity.rememberOld();

        PropertyList navProperties = entity.getEntityType().getNavigationProperties();
        for (int i = 0, n = navProperties.length(); i < n; i++)
        {
            Property navProperty = navProperties.get(i);
            // Skip navigation properties that have no value.
            if (!entity.hasDataValue(navProperty)) continue;

            if (navProperty.isCollection())
            {
                EntityValueList entities = navProperty.getEntityList(entity);
                for (int j = 0, n2 = entities.length(); j < n2; j++)
                    this.rememberOldRecursively(entities.get(j));
            }
            else
            {
                // Check for null navigation properties.
                EntityValue nestedEntity = navProperty.getNullableEntity(entity);
                if (nestedEntity != null)
                    this.rememberOldRecursively(nestedEntity);
            }
        }
    }

    @NonNull
    private DataQuery repeatabilityDeleteQuery(@NonNull String url)
    {
        ParameterList none_parameters = ParameterList.empty;
        // A DELETE method with no parameters and an unknown return type: executeQuery acquires a
        // token for it, methodResult sends it without a body and returns null, and its metrics
        // under "online:<service>" receive time and bytes.
        DataMethod query_method = _new9("DELETE", none_parameters, DataType.unknown);
        DataMethodMetrics metrics = query_method.getMetrics();
        String metricLevel_metricForApplicationContext = CharBuffer.join2("online:", this.getServiceName());
        metrics.setOnlineExecuteMethodTime(DataMetric.executeMethodTime(metricLevel_metricForApplicationContext));
        metrics.setOnlineMethodResultBytes(DataMetric.methodResultBytes(metricLevel_metricForApplicationContext));
        metrics.setOnlineMethodResultBytes_gzip(DataMetric.methodResultBytes_gzip(metricLevel_metricForApplicationContext));
        return new DataQuery().invoke(query_method).withURL(url);
    }

    private void requiresMetadata()
    {
        // Loads with empty headers and no options on first use; loadMetadata's lock keeps
        // concurrent first callers from loading twice.
        if (!this.hasMetadata())
            this.loadMetadata(HttpHeaders.empty, RequestOptions.none);
    }

    @NonNull
    private String resolveEditLink(@NonNull String baseURL, @NonNull EntityValue entity, @NonNull DataContext context)
    {
        return this.resolveEditLink(baseURL, entity, context, false);
    }

    @NonNull
    private String resolveEditLink(@NonNull String baseURL, @NonNull EntityValue entity, @NonNull DataContext context, boolean allowRelative)
    {
        // An absolute edit link is returned as is; a relative one is joined to the base unless
        // allowRelative keeps it relative.
        String editLink = entity.getEditLink();
        if (editLink != null)
        {
            if (HttpAddress.isAbsolute(editLink))
                return editLink;
            if (allowRelative)
                return editLink;
            return CharBuffer.join2(baseURL, editLink);
        }

        // Format the canonical URL with fresh alias values and extra bind
        // options, then restore the context's previous settings.
        DataValueMap aliases = context.getAliasValues();
        int bindOptions = context.getBindOptions();
        context.setAliasValues(null);
        // Bit 0x100 is added only while formatting, and the previous bind options and alias values
        // are put back afterwards, so the caller's context is left unchanged.
        context.setBindOptions(bindOptions | 0x100);
        String path;
        if (allowRelative)
            path = QueryFormatter.formatCanonicalURL(entity, context);
        else
            path = CharBuffer.join2(baseURL, QueryFormatter.formatCanonicalURL(entity, context));
        DataValueMap aliases_temp = context.getAliasValues();
        context.setAliasValues(aliases);
        context.setBindOptions(bindOptions);

        // Alias values produced while formatting are appended as query parameters: aliases p1 and
        // p2 give "<url>?@p1=<value>&@p2=<value>".
        if (aliases_temp != null)
        {
            // Append the alias values used by the canonical URL as query parameters.
            CharBuffer buffer = new CharBuffer();
            DataValueMap.EntryList entries = aliases_temp.entries();
            for (int i = 0, n = entries.length(); i < n; i++)
            {
                DataValueMap.Entry mapEntry = entries.get(i);
                String aliasName = mapEntry.getKey();
                DataValue value = mapEntry.getValue();
                buffer.add(
                    buffer.getLength() == 0 ? '?' : '&'
                    );
                buffer.add('@');
                buffer.append(aliasName);
                buffer.add('=');
                buffer.append(QueryFormatter.formatDataValue(value, context));
            }

            path = CharBuffer.join2(path,
                buffer.toString()
                );
        }

        return path;
    }

    @NonNull
    private EntitySet resolveEntitySet(@NonNull EntityValue entity)
    {
        // Resolution fills in the entity's set and type from the metadata, which getMetadata loads
        // if needed.
        this.getMetadata().resolveEntity(entity);
        return entity.getEntitySet();
    }

    @NonNull
    private String resolveReadLink(@NonNull String baseURL, @NonNull EntityValue entity, @NonNull DataContext context)
    {
        return this.resolveReadLink(baseURL, entity, context, false);
    }

    @NonNull
    private String resolveReadLink(@NonNull String baseURL, @NonNull EntityValue entity, @NonNull DataContext context, boolean allowRelative)
    {
        // The read link is preferred with the same absolute and relative rules; without one the
        // edit link rules apply.
        String editLink = entity.getReadLink();
        if (editLink != null)
        {
            if (HttpAddress.isAbsolute(editLink))
                return editLink;
            if (allowRelative)
                return editLink;
            return CharBuffer.join2(baseURL, editLink);
        }

        return this.resolveEditLink(baseURL, entity, context, allowRelative);
    }

    void sendHttpRequest(@NonNull HttpRequest request, @NonNull HttpHeaders headers)
    {
        // A thread has at most one open request: one left open earlier is closed here with a
        // warning mentioning the function that returned its stream, when known.
        HttpRequest previousRequest = this.getCurrentRequest();
        if (previousRequest != null)
        {
            // There is an open request for this session/thread. Close it to
            // allow the provider to function.
            String currentFunctionName = this.getCurrentFunction();

            this.getLogger().warn(CharBuffer.join5(
                "The previous request for this session/thread was not closed. Closing it now. ",
                "This situation suggests improper use of requests and/or response streams by the application. ",
                "To avoid this warning in future, ensure that all requests and streams are closed",
                currentFunctionName != null ? CharBuffer.join3(" (e.g. the stream returned by DataService.", currentFunctionName, ")") : " (there might be a bug in the OData framework)",
                "."
                ));

            this.closeHttpRequest(previousRequest);
        }

        this.setCurrentRequest(request);
        this.setCurrentFunction(null);

        ServiceOptions so = this.getServiceOptions();
        HttpHandler handler = this.getNetworkOptions().getHttpHandler();
        boolean traceRequests = this.getTraceRequests();
        // redirectRetries starts at 1 and both redirects and the CSRF retry raise it; at a count
        // of 5 a redirect fails, so four redirects are followed and the fifth throws.
        int redirectRetries = 1;
        int authRetries = 0;

        try
        {
            while (true)
            {
                // Cookies and headers are applied again on each pass, since a retry reopens the
                // request and acquireToken may have changed the session token.
                this.addHttpCookies(request);
                this.addHttpHeaders(request, headers);

                // Set the HTTP handler for the request.
                if (handler != null)
                {
                    if (handler.getType() == 2)
                    {
                        request.setHandler(handler);
                        request.send();
                    }
                    else
                    {
                        // Handlers of other types send the request themselves; marking it active
                        // lets closeHttpRequest close it through the handler.
                        handler.send(request);
                        request.setActive(true);
                    }
                }
                else
                    request.send();

                // Cookies and token headers are taken from every response, including failures, so
                // a 403 carrying "Required" reaches acquireToken.
                this.processResponseCookies(request);
                this.processResponseHeaders(request);

                // Special case for SAP Cloud Security Login requests, which come
                // with status 200 and a login page, but should be treated as 401.
                int requestStatus = request.getStatus();
                if (requestStatus == 200)
                {
                    String str;
                    str = request.getResponseHeader("com.sap.cloud.security.login");
                    // A 200 response whose login header contains "login-request", in any letter
                    // case, becomes a 401 error instead of being returned as data.
                    if (str != null)
                    {
                        str = StringFunction.toLowerCase(str);
                        if (StringFunction.includes(str, "login-request"))
                            throw errorWithStatus(401,
                                "The server responded with an SAP Cloud Security Login Request (status 200 with a custom login page). " +
                                "No handler/interceptor has been registered with the DataService to handle this case, " +
                                "so the response status has been changed to 401."
                            );
                    }
                }

                // Check version of response.
                if (so.getCheckVersion() && (requestStatus >= 200 && requestStatus <= 299))
                {
                    String versionAdvice = " This error can be disabled by setting serviceOptions.checkVersion = false. But first, the provider URL should be checked in case this client is accidentally communicating with the wrong service version.";
                    // The version header name differs between OData V4 and earlier versions.
                    String requestHeader = this.getSelectedVersionCode() >= 400 ? "OData-Version" : "DataServiceVersion";
                    String altRequestHeader = this.getSelectedVersionCode() >= 400 ? "DataServiceVersion" : "OData-Version";
                    // The check applies only to 2xx responses to requests that carried a version
                    // header; the response header is read under the same name, or the other
                    // family's name when missing, and text after ";" is dropped, so "4.0;
                    // charset=utf-8" matches a request version "4.0".
                    String requestVersion = request.getRequestHeader(requestHeader);
                    if (requestVersion != null)
                    {
                        String responseHeaderName = requestHeader;
                        String responseHeader = request.getResponseHeader(requestHeader);
                        if (responseHeader == null)
                        {
                            responseHeader = request.getResponseHeader(altRequestHeader);
                            if (responseHeader != null)
                                responseHeaderName = altRequestHeader;
                        }
                        // Clean up the response string if the service returns versions similar to "4.0; charset=utf-8"
                        String responseVersion = StringFunction.trim(StringFunction.beforeFirst(StringDefault.emptyIfNull(responseHeader), ";"));
                        if (StringOperator.notEqual(responseVersion, requestVersion))
                        {
                            // A response with neither header fails as "header not found"; a
                            // mismatch fails naming both versions, with extra advice for a 1.0
                            // response.
                            if (responseHeader == null)
                                throw DataServiceException.withMessage(
                                    CharBuffer.join6("Expected response with ", requestHeader, " ", requestVersion, ", header not found!", versionAdvice)
                                );

                            // Special diagnostics if the service responds with OData version 1.0.
                            // Note that OData 1.0 responses are not supported
                            if (StringOperator.equal(responseVersion, "1.0"))
                            {
                                versionAdvice = CharBuffer.join2(versionAdvice,
                                    " Also please note: this OData client framework does not support parsing of OData 1.0 responses."
                                    );

                                if (StringOperator.equal(requestVersion, "2.0") || StringOperator.equal(requestVersion, "3.0"))
                                    versionAdvice = CharBuffer.join4(versionAdvice,
                                        " It might be necessary to have the server fixed to correctly return OData ",
                                        requestVersion,
                                        " responses."
                                    );
                            }

                            throw DataServiceException.withMessage(CharBuffer.join2(
                                CharBuffer.join5(
                                    "Expected response with ", requestHeader, " ", requestVersion, ", found "
                                ),
                                CharBuffer.join5(
                                    responseHeaderName, " ", responseVersion, ".", versionAdvice
                                )
                                ));
                        }
                    }
                }

                // Retry once with a new token if the server requires a CSRF token.
                if (requestStatus == 403)
                {
                    // A 403 whose X-CSRF-Token header is "required" in any letter case is retried
                    // once: the request is closed, a token fetched and the request reopened with
                    // the same method and URL; a second such 403 ends in an error.
                    if (StringFunction.equalsIgnoreCase(StringDefault.emptyIfNull(request.getResponseHeader("X-CSRF-Token")), "required"))
                    {
                        if (authRetries == 1)
                            throw errorWithMessage("Failed to fetch a valid CSRF token.");

                        closeHttpRequest(request);
                        this.acquireToken(); // This may change the session headers, including the X-CSRF-Token value.
                        request.open(request.getMethod(), request.getUrl());
                        authRetries++;
                        redirectRetries++;
                        continue; // Restart the while loop.
                    }
                }

                // Only 301, 302, 303, 306 and 307 are treated as redirects; every other status,
                // including 304 and 305, is returned to the caller.
                if (!(requestStatus >= 301 && requestStatus <= 307) || requestStatus == 304 || requestStatus == 305)
                    return;

                String location = request.getResponseHeader("Location");
                if (location == null)
                    throw errorWithMessage(
                        CharBuffer.join2(CharBuffer.join2(
                            "Missing redirect location for response with status ",
                            IntFunction.toString(requestStatus)
                            ), ".")
                    );

                if (traceRequests)
                {
                    String event = CharBuffer.join2("Redirect: ", location);
                    this.trace(event);
                }

                // Limit the number of redirects to avoid an infinite loop.
                if (redirectRetries == 5)
                    throw errorWithMessage(
                        CharBuffer.join2(
                            "Possible redirect loop: ",
                            location
                        )
                    );

                // Only redirects to service metadata are followed; the location minus its last 9
                // characters, "$metadata", becomes the new root, so ".../Svc2/$metadata" gives
                // ".../Svc2/".
                if (!StringFunction.endsWith(location, "/$metadata"))
                    throw errorWithMessage(
                        CharBuffer.join2(
                            "Cannot handle redirect as it is not for service metadata: ",
                            location
                        )
                    );

                // Strip "$metadata", keeping the trailing slash of the service root.
                String redirect = StringFunction.substring(location, 0, location.length() - 9);
                // A relative location is resolved against the configured root's scheme and
                // authority without query or fragment; an absolute one is used as is. Either way
                // later requests go to the new root.
                if (HttpAddress.isRelative(location))
                {
                    HttpAddress parser = HttpAddress.parse(this.getServiceRoot());
                    parser.setPath(redirect);
                    parser.setQuery(null);
                    parser.setFragment(null);
                    _redirect = parser.toString();

                    parser.setPath(location);
                    location = parser.toString();
                }
                else
                {
                    _redirect = redirect;
                }

                // The same request object is reopened on the new location and sent again on the
                // next pass.
                closeHttpRequest(request);
                request.open(request.getMethod(), location);
                redirectRetries++;
            }
        }
        catch (RuntimeException error)
        {
            // Any runtime exception closes the request before it is rethrown, so callers need not
            // close after a send error.
            closeHttpRequest(request);
            throw error;
        }
    }

    private void setCurrentFunction(@Nullable String value)
    {
        this.currentFunction_.set(StringValue.ofNullable(value));
    }

    private void setCurrentRequest(@Nullable HttpRequest request)
    {
        currentRequest_.set(request);
    }

    void setDataTables(@NonNull EntitySetMap value)
    {
        dataTables_ = value;
    }

    void setDebugAtomParseTime(long value)
    {
        debugAtomParseTime_ = value;
    }

    void setDebugAtomValueTime(long value)
    {
        debugAtomValueTime_ = value;
    }

    void setDebugJsonParseTime(long value)
    {
        debugJsonParseTime_ = value;
    }

    void setDebugJsonValueTime(long value)
    {
        debugJsonValueTime_ = value;
    }

    private void setLogger(@NonNull Logger aLogger)
    {
        logger_ = aLogger;
    }

    @Override
    public void setMetadata(@NonNull CsdlDocument value)
    {
        // The document's version is checked before anything changes; any earlier document loses
        // this provider as owner and the new one gains it.
        ProxyInternal.checkVersion(value);
        if(hasMetadata())
        {
            getMetadata().removeOwner(this);
        }
        value.addOwner(this);
        set_metadata(value);
        _metadataText = value.getOriginalText();
        _hasMetadata = true;
        // The metadata version becomes the selected version unless the service options fix one.
        _dataVersion = value.getVersionCode();
        boolean gzip = false;
        // Gzip counts as acceptable only when the single entity container has an
        // AcceptableEncodings annotation whose list includes "gzip", such as ["gzip", "deflate"];
        // several containers, or no such annotation, turn request compression off.
        if(value.getEntityContainers().size() == 1)
        {
            Annotation acceptable = value.getEntityContainers().values().single().getAnnotations().get("Org.OData.Capabilities.V1.AcceptableEncodings");
            if(acceptable != null)
            {
                DataValue acceptableValue = acceptable.getValue();
                if(acceptableValue instanceof ListBase)
                {
                    StringList acceptableList = StringList.share((ListBase)acceptableValue);
                    gzip = acceptableList.includes("gzip");
                }
            }
            getNetworkOptions().setGzipAcceptable(gzip);
        }
        else
        {
            getNetworkOptions().setGzipAcceptable(false);
        }
    }

    private void setNextLink(@Nullable DataValue data, @Nullable String nextLink)
    {
        if(data instanceof DataValueList)
        {
            ((DataValueList)data).setNextLink(nextLink);
        }
        else if(data instanceof ComplexValueList)
        {
            ((ComplexValueList)data).setNextLink(nextLink);
        }
        else if(data instanceof EntityValueList)
        {
            ((EntityValueList)data).setNextLink(nextLink);
        }
    }

    private void setODataVersion(@NonNull HttpRequest request)
    {
        addODataVersion(request.getRequestHeaders());
    }

    public void setPrettyTracing(boolean value)
    {
        synchronized(this)
        {
            prettyTracing_ = value;
        }
    }

    public void setServiceRoot(@NonNull String value)
    {
        // Roots ending "/Svc" and "/Svc/" both store ".../Svc/"; any redirect from a ping or
        // metadata redirect is dropped, so requests go to the new root.
        String tmp = StringFunction.removeSuffix(value, "/");
        _location = CharBuffer.join2(tmp, "/"); // with trailing slash
        _redirect = null;
    }

    public void setTraceRequests(boolean value)
    {
        synchronized(this)
        {
            traceRequests_ = value;
        }
    }

    public void setTraceWithData(boolean value)
    {
        synchronized(this)
        {
            traceWithData_ = value;
        }
    }

    private void set_fetchGzip(long value)
    {
        _fetchGzip_.set(LongValue.of(value));
    }

    private void set_fetchSize(long value)
    {
        _fetchSize_.set(LongValue.of(value));
    }

    private void set_fetchTime(long value)
    {
        _fetchTime_.set(LongValue.of(value));
    }

    private void set_metadata(@NonNull CsdlDocument value)
    {
        synchronized(this)
        {
            _metadata_ = value;
        }
    }

    private void set_offlineMetadataLoadTime(@NonNull DataMetric value)
    {
        _offlineMetadataLoadTime_ = value;
    }

    private void set_onlineMetadataFetchGzip(@NonNull DataMetric value)
    {
        _onlineMetadataFetchGzip_ = value;
    }

    private void set_onlineMetadataFetchSize(@NonNull DataMetric value)
    {
        _onlineMetadataFetchSize_ = value;
    }

    private void set_onlineMetadataFetchTime(@NonNull DataMetric value)
    {
        _onlineMetadataFetchTime_ = value;
    }

    private void set_onlineMetadataLoadTime(@NonNull DataMetric value)
    {
        _onlineMetadataLoadTime_ = value;
    }

    private void set_onlineMetadataParseTime(@NonNull DataMetric value)
    {
        _onlineMetadataParseTime_ = value;
    }

    private void set_pingServerTime(@NonNull DataMetric value)
    {
        _pingServerTime_ = value;
    }

    private void set_sessionCookies(@NonNull HttpCookies value)
    {
        _sessionCookies_.set(value);
    }

    private void set_sessionHeaders(@NonNull HttpHeaders value)
    {
        _sessionHeaders_.set(value);
    }

    private void throwBatchError(@NonNull RequestBatch requestBatch, @NonNull DataServiceException cause)
    {
        // The error is recorded on the batch and on every part: change sets get the batch status
        // and error, queries a failed QueryResult with that status; the method then always throws,
        // so callers can use it as the last step of a failure branch.
        requestBatch.setError(cause);
        int count = requestBatch.size();
        for(int i = 0; i < count; ++i)
        {
            if(requestBatch.isChangeSet(i))
            {
                ChangeSet changeSet = requestBatch.getChangeSet(i);
                changeSet.setStatus(requestBatch.getStatus());
                changeSet.setError(cause);
            }
            else if(requestBatch.isDataQuery(i))
            {
                DataQuery dataQuery = requestBatch.getDataQuery(i);
                QueryResult result = new QueryResult(dataQuery, null, requestBatch.getStatus(), cause);
                requestBatch.addQueryResult(dataQuery, result);
            }
        }
        throw cause;
    }

    private void trace(@NonNull String message)
    {
        // Trace level when data tracing is on, debug level otherwise.
        if(getTraceWithData())
        {
            getLogger().trace(message);
        }
        else
        {
            getLogger().debug(message);
        }
    }

    private void tracePrettyMimeRequest(@NonNull MimePart mimeRequest, @NonNull String content, @NonNull String requestKey)
    {
        // Runs only when request tracing, data tracing and pretty tracing are all on.
        if(!getTraceRequests() || !getTraceWithData() || !getPrettyTracing())
        {
            return;
        }
        // The headers' text form is parsed as a JSON object and its "@type" member removed before
        // printing.
        JsonObject nvp = JsonElement.parseObject(mimeRequest.getHeaders().toString());
        Ignore.valueOf_boolean(nvp.delete("@type"));
        trace(CharBuffer.join6("Batch request part ", requestKey, ": ", mimeRequest.getHttpMethod(), " ", mimeRequest.getRequestURI()));
        trace(CharBuffer.join4("Batch request part ", requestKey, ": Request Headers\n", JsonPretty.print(nvp)));
        if((content.length() != 0))
        {
            // Content is pretty-printed as XML or JSON by format; if parsing fails, the raw text
            // is traced.
            try
            {
                if(useAtomFormat())
                {
                    XmlDocument xmlDoc = XmlDocument.parse(content);
                    content = XmlPretty.printDocument(xmlDoc);
                }
                else
                {
                    JsonElement jsonElem = JsonElement.parse(content);
                    content = JsonPretty.print(jsonElem);
                }
            }
            catch(RuntimeException e)
            {
                Ignore.valueOf_error(e);
            }
            trace(CharBuffer.join4("Batch request part ", requestKey, ": Request Content\n", content));
        }
    }

    private void tracePrettyMimeResponse(@NonNull MimePart mimeResponse, @NonNull String content, @NonNull String responseKey)
    {
        if(!getTraceRequests() || !getTraceWithData() || !getPrettyTracing())
        {
            return;
        }
        JsonObject nvp = JsonElement.parseObject(mimeResponse.getHeaders().toString());
        Ignore.valueOf_boolean(nvp.delete("@type"));
        // The status line reads "Batch response part <key>: <code> <text>".
        trace(CharBuffer.join3(CharBuffer.join4("Batch response part ", responseKey, ": ", IntFunction.toString(mimeResponse.getStatusCode())), " ", mimeResponse.getStatusText()));
        trace(CharBuffer.join4("Batch response part ", responseKey, ": Response Headers\n", JsonPretty.print(nvp)));
        if((content.length() != 0))
        {
            try
            {
                if(useAtomFormat())
                {
                    XmlDocument xmlDoc = XmlDocument.parse(content);
                    content = XmlPretty.printDocument(xmlDoc);
                }
                else
                {
                    JsonElement jsonElem = JsonElement.parse(content);
                    content = JsonPretty.print(jsonElem);
                }
            }
            catch(RuntimeException e)
            {
                Ignore.valueOf_error(e);
            }
            trace(CharBuffer.join4("Batch response part ", responseKey, ": Response Content\n", content));
        }
    }

    @Override
    public void unloadMetadata()
    {
        synchronized(this)
        {
            // Only the flag is cleared; the document stays in its field, and the next call needing
            // metadata loads it again.
            _hasMetadata = false;
        }
    }

    @Override
    public void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders _requestHeaders, @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);
        // An update with no changed properties is skipped with a console warning, unless the
        // entity must be modified or the options ask to send empty updates.
        if(!(entity.getMustBeModified()) && !(options.getSendEmptyUpdate()) && !(entity.hasChangedPropertiesForUpdate()))
        {
            DebugConsole.warn(CharBuffer.join3("OnlineODataProvider: skipped update for unchanged ", entity.getEntityType().getQualifiedName(), "."));
            return;
        }
        requiresMetadata();
        EntitySet entitySet = resolveEntitySet(entity);
        if(!options.getCapture())
        {
            // Captured calls skip the token; the batch acquires one.
            acquireToken();
        }
        int v = getSelectedVersionCode();
        ServiceOptions serviceOptions = getServiceOptions();
        NetworkOptions networkOptions = getNetworkOptions();
        // With PATCH support and a mode other than REPLACE, versions up to 300 use MERGE and later
        // ones PATCH; otherwise PUT. So version 200 gives MERGE, 400 gives PATCH, and REPLACE mode
        // gives PUT.
        String method = (serviceOptions.getSupportsPatch() && options.getUpdateMode() != UpdateMode.REPLACE ?
            (v <= 300) ? "MERGE" : "PATCH" :
            "PUT"
            );
        // MERGE is always tunneled, PATCH is tunneled when no HTTP handler is set, and any method
        // listed in the tunneled methods is tunneled too.
        boolean tunnel = StringOperator.equal(method, "MERGE") || networkOptions.getTunneledMethods().includes(method) ||
                StringOperator.equal(method, "PATCH") && networkOptions.getHttpHandler() == null;
        // a batch is used only when tunneling is not allowed for this version
        boolean allowBatch = !networkOptions.getAllowTunneling() && v > 300;
        // A batch is used only for uncaptured tunneled methods when the service supports batches,
        // tunneling is not allowed and the version is above 300: a version 400 PATCH with no
        // handler and tunneling disallowed goes as a one-change batch.
        if(!options.getCapture() && tunnel && serviceOptions.getSupportsBatch() && allowBatch)
        {
            ChangeSet changeSet = new ChangeSet();
            changeSet.updateEntity(entity, _requestHeaders, options);
            applyChanges(changeSet);
            return;
        }
        boolean useAtomFormat = (serviceOptions.getDataFormat() == 1); // 1: Atom
        DataContext expected = entityContext(entitySet).inRequest();
        if(StringOperator.notEqual(method, "PUT"))
        {
            // Non-PUT updates add bind bit 2 before serializing; requiresType adds 0x40 as in
            // createEntity.
            expected.setBindOptions(expected.getBindOptions() | 2);
        }
        if(serviceOptions.getRequiresType())
        {
            expected.setBindOptions(expected.getBindOptions() | 0x40);
        }
        // Same base choice as createEntity: "" inside a batch, the server-relative path when
        // captured alone, the absolute root otherwise.
        String requestURI = resolveEditLink(options.getCapture() ?
            options.isPartOfBatch() ? "" : currentServicePath() :
            currentServiceRoot(), entity, expected);
        HttpRequest httpRequest;
        if(tunnel)
        {
            httpRequest = getHttpRequest("POST", requestURI, options);
            // At version 300 the tunneling header names MERGE whatever method was chosen;
            // otherwise it names the chosen method.
            String tunneledMethod = v == 300 ? "MERGE" : method;
            httpRequest.setRequestHeader(networkOptions.getTunnelingHeader(), tunneledMethod);
        }
        else
        {
            httpRequest = getHttpRequest(method, requestURI, options);
        }
        HttpRequest req = NullableObject.getValue(httpRequest);
        // The payload is serialized before any capture check, as in createEntity.
        String payload = (useAtomFormat ?
            ObjectFunction.toString(AtomValue.entryDocument(entity, expected)) :
            NullableObject.toString(JsonValue.fromEntityValue(entity, expected))
            );
        String mediaType = useContentType();
        long start = SystemClock.microTime();
        try
        {
            if(!options.getCaptureAfter())
            {
                req.setRequestHeader("Content-Type", mediaType);
                req.setRequestHeader("Accept", mediaType);
                String eTag = entity.getEntityTag();
                // If-Match is sent only when updateWithEntityTag is on and the entity has a tag.
                if((eTag != null) && serviceOptions.getUpdateWithEntityTag())
                {
                    req.setRequestHeader("If-Match", eTag);
                }
                boolean forceReturnMinimal = options.getPreferNoContent();
                String prefer;
                if(v >= 400)
                {
                    prefer = forceReturnMinimal ? "return=minimal" : "return=representation";
                }
                else
                {
                    prefer = forceReturnMinimal ? "return-no-content" : "return-content";
                }
                req.setRequestHeader("Prefer", prefer);
                setODataVersion(req);
                req.setRequestText(payload);
            }
            if(options.getCaptureBefore())
            {
                // captureBefore only appends the caller's headers; nothing is sent and the
                // entity's state is unchanged.
                req.getRequestHeaders().addAll(_requestHeaders);
                return;
            }
            if(!options.getCaptureAfter())
            {
                sendHttpRequest(req, _requestHeaders);
            }
            int status = req.getStatus();
            if(status < 200 || status > 299)
            {
                throw errorAfterClosing(req);
            }
            clearBindings(entity);
            // Reload follows the same rule as createEntity with loadIfUpdateStatus: option 204 and
            // status 204 sets it, option 0 never does.
            entity.setMustBeReloaded(status >= serviceOptions.getLoadIfUpdateStatus() && serviceOptions.getLoadIfUpdateStatus() != 0);
            // The ETag header replaces the entity tag, null when missing.
            entity.setEntityTag(req.getResponseHeader("ETag"));
            String result = req.getResponseText();
            if((result.length() != 0))
            {
                mergeReturnedProperties(entity, getReturnEntity(result, entitySet));
            }
            else if(!options.getPreferNoContent() && getServiceOptions().getUpdateReturnsContent() && entity.getMustBeReloaded())
            {
                // The empty-body warning is logged at most once per provider, since
                // updateReturnsContent is switched off afterwards.
                if(getServiceOptions().getLogWarnings())
                {
                    getLogger().warn(CharBuffer.join4("Response payload is empty for updated entity (" , entitySet.getName() , ")." , " As a result, any server-generated properties will not be available to this client."));
                }
                getServiceOptions().setUpdateReturnsContent(false);
            }
            entity.setNew(false);
            entity.setCreated(false);
            entity.setUpdated(true);
            entity.setDeleted(false);
            // The snapshot is retaken over the whole tree so the next update sends only later
            // changes.
            rememberOldRecursively(entity);
        }
        finally
        {
            closeHttpRequest(req);
            long end = SystemClock.microTime();
            // Captured calls are timed by their batch, so only direct updates add to the metric.
            if(!options.getCapture())
            {
                DataMetric metric = entitySet.getMetrics().getOnlineUpdateEntityTime();
                metric.add(end - start);
            }
        }
    }

    @Override
    public void updateLink(@NonNull EntityValue sourceEntity, @NonNull Property navigationProperty, @NonNull EntityValue link, @NonNull HttpHeaders requestHeaders, @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);
        requiresMetadata();
        // Collection properties are rejected here; links into collections go through createLink
        // and deleteLink.
        if(navigationProperty.getDataType().isList())
        {
            throw UsageException.withMessage(CharBuffer.join5("The updateLink function cannot be used with one-to-many or many-to-many relationship '", navigationProperty.getName(), "' in entity type '", sourceEntity.getEntityType().getName(), "'."));
        }
        acquireToken();
        EntitySet sourceEntitySet = resolveEntitySet(sourceEntity);
        ServiceOptions serviceOptions = getServiceOptions();
        NetworkOptions networkOptions = getNetworkOptions();
        boolean tunnel = networkOptions.getTunneledMethods().includes("PUT");
        boolean allowBatch = !networkOptions.getAllowTunneling();
        // Batch rule: PUT tunneled, call not captured, batch supported and tunneling not allowed;
        // unlike updateEntity the version is not checked.
        if(!options.getCapture() && tunnel && serviceOptions.getSupportsBatch() && allowBatch)
        {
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
        if(tunnel)
        {
            httpRequest = getHttpRequest("POST", requestURI, options);
            httpRequest.setRequestHeader(networkOptions.getTunnelingHeader(), "PUT");
        }
        else
        {
            httpRequest = getHttpRequest("PUT", requestURI, options);
        }
        HttpRequest req = NullableObject.getValue(httpRequest);
        long start = SystemClock.microTime();
        try
        {
            if(!options.getCaptureAfter())
            {
                req.setRequestHeader("Content-Type", useContentTypeForLink());
                setODataVersion(req);
                req.setRequestText(useAtomFormat() ?
                    AtomValue.formatLink(link, expected).toString() :
                    JsonValue.formatLink(link, expected).toString()
                    );
            }
            if(options.getCaptureBefore())
            {
                req.getRequestHeaders().addAll(requestHeaders);
                return;
            }
            if(!options.getCaptureAfter())
            {
                sendHttpRequest(req, requestHeaders);
            }
            // checkAndClose closes the request on both success and failure of a sent request.
            checkAndClose(req);
        }
        finally
        {
            // Direct calls record the set's update-link metric and a per-link metric named like
            // the one in createLink.
            if(!options.getCapture())
            {
                long end = SystemClock.microTime();
                DataMetric metric = sourceEntitySet.getMetrics().getOnlineUpdateLinkTime();
                metric.add(end - start);
                metric = DataMetric.updateLinkTime(CharBuffer.join6("online:", getServiceName(), ".", sourceEntitySet.getQualifiedName(),
                        "/", navigationProperty.getName()));
                metric.add(end - start);
            }
        }
    }

    @Override
    public void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase source, @NonNull HttpHeaders requestHeaders, @NonNull RequestOptions options)
    {
        // Replaces the media stream of an existing media entity through uploadStream.
        StreamLink link = entity.getMediaStream();
        uploadStream(entity, link, source, requestHeaders, options);
    }
    @Override
    public void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull StreamBase streamContent, @NonNull HttpHeaders headers, @NonNull RequestOptions options)
    {
        Ignore.valueOf_any(options);

        requiresMetadata();
        acquireToken();

        Ignore.valueOf_any(resolveEntitySet(entity));
        PathResolver.resolvePaths(this.getMetadata(), this.queryContext(), entity);

        EntityType entityType = entity.getEntityType();

        ServiceOptions options2 = this.getServiceOptions();
        NetworkOptions networkOptions = this.getNetworkOptions();

        boolean tunneledPut = networkOptions.getTunneledMethods().includes("PUT");
        // Stream uploads have no batch path, so tunneling is used even where a batch would be
        // chosen for other requests.
        if (tunneledPut && options2.getSupportsBatch() && !networkOptions.getAllowTunneling())
        {
            // Uploading via batch is not supported: give a warning, but continue otherwise
            this.getLogger().warn(CharBuffer.join3("Stream uploading via batch requests is not yet supported; will try ", networkOptions.getTunnelingHeader(), " tunneling."));
        }

        // Edit link, else value path; the read link is not used for writes.
        String editLink = streamLink.getEditLink();
        if (editLink == null) editLink = streamLink.getValuePath();
        if (editLink == null)
            throw errorWithMessage("uploadStream: no edit link!");

        String url = CharBuffer.join2(this.currentServiceRoot(), NullableString.getValue(editLink));
        HttpRequest request;
        if (tunneledPut)
        {
            request = this.getHttpRequest("POST", url, options);
            request.setRequestHeader(networkOptions.getTunnelingHeader(), "PUT");
        }
        else
        {
            request = this.getHttpRequest("PUT", url, options);
        }
        HttpRequest httpRequest = NullableObject.getValue(request);

        DataMetric timeTaken = (entityType.isMedia() && (streamLink.getStreamProperty() == entityType.getMediaProperty()))
                                ? DataMetric.uploadMediaTime(CharBuffer.join4("online:", this.getServiceName(), "/", streamLink.metricBaseName()))
                                : DataMetric.uploadStreamTime(CharBuffer.join4("online:", this.getServiceName(), "/", streamLink.metricBaseName()));
        long startTime = SystemClock.microTime();

        try
        {
            // Set the entity tag header -- which prefers the streamContent's ETag, or else the streamLink's
            String entityTag = streamContent.getEntityTag();
            if (entityTag == null) entityTag = streamLink.getEntityTag();
            if (entityTag != null) httpRequest.setRequestHeader("If-Match", entityTag);

            // Set the content type header -- which prefers the streamContent's media type, or else the streamLink's, or the default
            String contentType;

            if (streamContent instanceof ByteStream)
            {
                ByteStream stream = (ByteStream) streamContent;
                contentType = StringDefault.ifNull(stream.getMediaType(), StringDefault.ifNull(streamLink.getMediaType(), "application/binary"));
                httpRequest.setRequestBytes(stream);
            }
            else if (streamContent instanceof CharStream)
            {
                CharStream stream = (CharStream) streamContent;
                contentType = StringDefault.ifNull(stream.getMediaType(), StringDefault.ifNull(streamLink.getMediaType(), "text/plain;charset=utf-8"));
                httpRequest.setRequestChars(stream);
            }
            else
            {
                throw errorWithMessage("The content stream passed to DataService.uploadStream must have type ByteStream or CharStream.");
            }

            // The body is streamed only when the network options ask for streamed uploads.
            httpRequest.setStreamRequest(this.getNetworkOptions().getStreamUploads());
            httpRequest.setRequestHeader("Content-Type", contentType);
            setODataVersion(httpRequest);
            sendHttpRequest(httpRequest, headers);

            // The content stream is closed after sending and before the status is checked.
            streamContent.close();

            int status = httpRequest.getStatus();
            // On success the link and the content both take the new ETag, null if absent, and the
            // content type actually sent.
            if (200 <= status && status <= 299)
            {
                String newEntityTag = httpRequest.getResponseHeader("ETag");
                streamLink.setEntityTag(newEntityTag);
                streamLink.setMediaType(contentType);
                streamContent.setEntityTag(newEntityTag);
                streamContent.setMediaType(contentType);
            }
            else
            {
                throw errorAfterClosing(httpRequest);
            }
        }
        finally
        {
            // The request is closed and the time recorded on success and failure.
            closeHttpRequest(httpRequest);
            timeTaken.add(SystemClock.microTime() - startTime);
        }
    }

    // MIME BATCH CODE:

    private boolean useAtomFormat()
    {
        // data format code 1 selects ATOM
        return this.getServiceOptions().getDataFormat() == 1;
    }

    @NonNull private String useContentType()
    {
        // An Atom service gives "application/atom+xml"; a JSON service at version 300 gives the
        // verbose JSON type; JSON at any other version, such as 200 or 400, gives
        // "application/json".
        return this.useAtomFormat() ? "application/atom+xml"
                : this.getSelectedVersionCode() == 300 ? "application/json;odata=verbose"
                : "application/json";
    }

    @NonNull private String useContentTypeForLink()
    {
        // Same choice as useContentType, except Atom links use "application/xml".
        return this.useAtomFormat() ? "application/xml"
                : this.getSelectedVersionCode() == 300 ? "application/json;odata=verbose"
                : "application/json";
    }

    /**
     * Append the given action (invocation) query to a mime batch.
     * @param batch (ignored) the batch being written
     * @param output the mime stream we're writing out to
     * @param query the given action query to be written out
     * @param headers the headers to be included in the part
     * @param options (ignored) request options
     * @param contentId the content ID of the part
     * @param traceName name for tracing the request
     */
    private void writeActionQueryRequestInMimeBatch(@NonNull RequestBatch batch, @NonNull MimeStreamWriter output, @NonNull DataQuery query, @NonNull HttpHeaders headers, @NonNull RequestOptions options, @NonNull String contentId, @NonNull String traceName)
    {
        Ignore.valueOf_any(batch);
        Ignore.valueOf_any(options);

        // Build DataContext

        DataMethodCall call = query.getMethodCall();
        // Without a method call there is nothing to format.
        if (call == null) throw errorWithMessage("Bad action call in batch (missing methodCall).");
        // The query's entity set, or the undefined set, in request mode formats the URL and body.
        DataContext context = this.entityContext(EntitySet.undefinedIfNull(query.getEntitySet()))
                                  .inRequest();

        // Build HTTP Request

        int serverVersion = this.getSelectedVersionCode();

        boolean hasBody = false;
        // A body is allowed only from version 300 on; earlier versions send none.
        boolean allowBody = serverVersion >= 300;

        DataMethodCall methodCall = NullableObject.getValue(call);
        DataMethod method = methodCall.getMethod();
        // Methods without an HTTP method are sent as POST.
        String httpMethod = StringDefault.ifNull(method.getHttpMethod(), "POST");

        String requestURI = QueryFormatter.format(query, context);

        String methodBody = "";
        HttpHeaders requestHeaders = new HttpHeaders();
        // Version headers are set before the caller's headers are added to the part.
        this.addODataVersion(requestHeaders);
        requestHeaders.addAll(headers);

        String requestType = this.useContentType();
        String replyType;

        // Atom: the body is application/xml and the reply may be
        // "application/atom+xml,application/xml"; JSON uses one type for both.
        if (this.useAtomFormat())
        {
            replyType = CharBuffer.join3(requestType, ",", "application/xml");
            requestType = "application/xml";
        }
        else
        {
            replyType = requestType;
        }

        // Only POST calls get a body.
        if (StringOperator.equal(httpMethod, "POST") && allowBody)
        {
            // The parameters are sent in the request body, in the selected format
            requestHeaders.set("Content-Type", requestType);

            methodBody = ObjectFunction.toString(this.useAtomFormat() ? AtomValue.formatCall(methodCall, context)
                                                                      : JsonValue.formatCall(methodCall, context));

            hasBody = true;
        }

        // Add an Accept request, but only if we expect to receive something back
        if (method.getReturnType() != DataType.unknown)
            requestHeaders.set("Accept", replyType);

        // Create the mime part

        MimePart part = _new10(requestHeaders, true, contentId, requestURI, httpMethod);
        output.writePart(part);

        if (hasBody)
            output.writeBinary(UTF8.toBinary(methodBody));

        this.tracePrettyMimeRequest(part, methodBody, traceName);
    }

    /**
     * Write the given ChangeSet as a nested multipart into a mime batch.
     * @param batch the batch being written
     * @param output the mime stream we're writing out to
     * @param changes the given change set to be written out
     * @param headers the headers to be included in the part
     * @param options (ignored) request options
     * @param changeSetId prefix for the trace names of the change set's requests
     */
    private void writeChangeSetRequestInMimeBatch(@NonNull RequestBatch batch, @NonNull MimeStreamWriter output, @NonNull ChangeSet changes, @NonNull HttpHeaders headers, @NonNull RequestOptions options, @NonNull String changeSetId)
    {
        Ignore.valueOf_any(batch);
        Ignore.valueOf_any(options);

        // Open the change-set
        output.writePart(_new11(headers, true));

        // Changes are written into a nested multipart stream, and closing it ends the change set.
        MimeStreamWriter nestedOutput = output.nestedStream();

        int n = changes.size();
        for (int i = 0; i < n; i += 1)
        {
            HttpHeaders nestedHeaders = changes.getHeaders(i);
            RequestOptions nestedOption = changes.getOptions(i);

            // Content-IDs run "1".."n" in change order, matching the "$n" references set in
            // processMimeBatch and the mapping in processChangeSetResponseInMimeBatch; trace names
            // are "<part>.<n>".
            String contentId = IntFunction.toString(1+i);
            String traceName = CharBuffer.join3(changeSetId,".",contentId);

            if (changes.isAction(i))
            {
                this.writeActionQueryRequestInMimeBatch(batch, nestedOutput, changes.getAction(i), nestedHeaders, nestedOption, contentId, traceName);
            }
            else if (changes.isEntity(i))
            {
                this.writeEntityValueRequestInMimeBatch(batch, nestedOutput, changes.getEntity(i), nestedHeaders, nestedOption, contentId, traceName);
            }
            else if (changes.isLink(i))
            {
                this.writeChangedLinkRequestInMimeBatch(batch, nestedOutput, changes.getLink(i), nestedHeaders, nestedOption, contentId, traceName);
            }
            else
            {
                throw new UndefinedException();
            }
        }

        // Close the change-set
        nestedOutput.close();
    }

    private void writeChangedLinkRequestInMimeBatch(@NonNull RequestBatch batch, @NonNull MimeStreamWriter output, @NonNull ChangedLink details, @NonNull HttpHeaders headers, @NonNull RequestOptions options, @NonNull String contentId, @NonNull String traceName)
    {
        Ignore.valueOf_any(batch);

        // Call the appropriate operation to generate the HttpRequest details we need
        HttpRequest request = new HttpRequest();
        // The link operation runs in captureBefore mode on an empty request marked as in a batch,
        // so it fills method, relative URL, headers and body without sending.
        RequestOptions nested = options.copy().beforeSend(request).inBatch();

        if (details.isCreated())
            this.createLink(details.getSource(), details.getSourceProperty(), details.getTarget(), headers, nested);
        else if (details.isUpdated())
            this.updateLink(details.getSource(), details.getSourceProperty(), details.getTarget(), headers, nested);
        else if (details.isDeleted())
            this.deleteLink(details.getSource(), details.getSourceProperty(), details.getTarget(), headers, nested);
        else
            throw errorWithMessage("Bad ChangedLink in batch (not created, updated or deleted).");

        // Add the captured request headers into our mime part

        MimePart part = _new10(request.getRequestHeaders(), true, contentId, request.getUrl(), request.getMethod());
        output.writePart(part);

        String body = "";

        // Deletions have no body.
        if (!details.isDeleted())
        {
            body = NullableString.getValue(request.getRequestText());
            output.writeBinary(UTF8.toBinary(body));
        }

        this.tracePrettyMimeRequest(part, body, traceName);
    }

    /**
     * Append the given data query to a mime batch.
     * @param batch (ignored) the batch being written
     * @param output the mime stream we're writing out to
     * @param query the given query to be written out
     * @param headers the headers to be included in the part
     * @param options (ignored) request options
     * @param traceName name for tracing the request
     */
    private void writeDataQueryRequestInMimeBatch(@NonNull RequestBatch batch, @NonNull MimeStreamWriter output, @NonNull DataQuery query, @NonNull HttpHeaders headers, @NonNull RequestOptions options, @NonNull String traceName)
    {
        Ignore.valueOf_any(batch);
        Ignore.valueOf_any(options);

        // Build DataContext
        DataContext context = this.entityContext(EntitySet.undefinedIfNull(query.getEntitySet())).inRequest();

        DataMethodCall call = query.getMethodCall();
        // Queries use GET unless they call a method with its own HTTP method.
        String verb = call == null ? "GET" : StringDefault.ifNull(call.getMethod().getHttpMethod(), "GET");

        // Build HTTP Request
        String requestURI = QueryFormatter.format(query, context);
        HttpHeaders requestHeaders = new HttpHeaders();

        String contentType = this.useContentType();
        // The caller's headers go in first, then Accept and the version headers are set over them.
        requestHeaders.addAll(headers);
        requestHeaders.set("Accept", contentType);
        this.addODataVersion(requestHeaders);

        // Create the mime part

        MimePart part = _new12(requestHeaders, true, requestURI, verb);
        output.writePart(part);
        this.tracePrettyMimeRequest(part, "", traceName);
    }

    private void writeEntityValueRequestInMimeBatch(@NonNull RequestBatch batch, @NonNull MimeStreamWriter output, @NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options, @NonNull String contentId, @NonNull String traceName)
    {
        Ignore.valueOf_any(batch);

        // Call the appropriate operation to generate the HttpRequest details we need
        HttpRequest request = new HttpRequest();
        // Same capture technique as for links: createEntity, updateEntity or deleteEntity fill the
        // request without sending, with relative URLs and no token request.
        RequestOptions nested = options.copy().beforeSend(request).inBatch();

        if (entity.isCreated())
            this.createEntity(entity, headers, nested);
        else if (entity.isUpdated())
            this.updateEntity(entity, headers, nested);
        else if (entity.isDeleted())
            this.deleteEntity(entity, headers, nested);
        else
            throw errorWithMessage("Bad EntityValue in batch (not created, updated or deleted).");

        // Add the captured request headers into our mime part

        MimePart part = _new10(request.getRequestHeaders(), true, contentId, request.getUrl(), request.getMethod());
        output.writePart(part);

        String body = "";

        // Deleted entities send no body.
        if (!entity.isDeleted())
        {
            body = NullableString.getValue(request.getRequestText());
            output.writeBinary(UTF8.toBinary(body));
        }

        this.tracePrettyMimeRequest(part, body, traceName);
    }

    /**
     * Builds the close action for a delta stream, holding this provider and the open request.
     */
    @NonNull
    private static CloseRequest _new1(@NonNull OnlineODataProvider provider, @NonNull HttpRequest httpRequest)
    {
        CloseRequest struct = new CloseRequest();
        struct.setDataService(provider);
        struct.setHttpRequest(httpRequest);
        return struct;
    }

    /**
     * Builds the stream downloadStream returns, carrying the open request, metric, start time,
     * media type and tag along with the response bytes.
     */
    @NonNull
    private static GetByteStream _new2(@NonNull OnlineODataProvider provider, @Nullable DataMetric timeTaken, @NonNull HttpRequest httpRequest, @Nullable String mediaType, long startTime, @NonNull ByteStream innerStream, @Nullable String entityTag)
    {
        GetByteStream struct = new GetByteStream();
        struct.setDataService(provider);
        struct.setTimeTaken(timeTaken);
        struct.setHttpRequest(httpRequest);
        struct.setMediaType(mediaType);
        struct.setStartTime(startTime);
        struct.setInnerStream(innerStream);
        struct.setEntityTag(entityTag);
        return struct;
    }

    /**
     * Builds an ErrorResponse with code, language, message and target, as read from JSON errors.
     */
    @NonNull
    private static ErrorResponse _new3(@NonNull String code, @Nullable String language, @NonNull String message, @Nullable String target)
    {
        ErrorResponse struct = new ErrorResponse();
        struct.setCode(code);
        struct.setLanguage(language);
        struct.setMessage(message);
        struct.setTarget(target);
        return struct;
    }

    /**
     * Builds an ErrorResponse without target; the XML error parser sets the target afterwards only
     * when present.
     */
    @NonNull
    private static ErrorResponse _new4(@NonNull String code, @Nullable String language, @NonNull String message)
    {
        ErrorResponse struct = new ErrorResponse();
        struct.setCode(code);
        struct.setLanguage(language);
        struct.setMessage(message);
        return struct;
    }

    /**
     * Builds the character stream getCharStream returns from the open request, start time and
     * metrics.
     */
    @NonNull
    private static GetCharStream _new5(@NonNull OnlineODataProvider provider, @Nullable DataMetric timeTaken, @Nullable DataMetric bytesRead, @NonNull HttpRequest httpRequest, long startTime, @NonNull CharStream innerStream, @Nullable DataMetric gzipBytes)
    {
        GetCharStream struct = new GetCharStream();
        struct.setDataService(provider);
        struct.setTimeTaken(timeTaken);
        struct.setBytesRead(bytesRead);
        struct.setHttpRequest(httpRequest);
        struct.setStartTime(startTime);
        struct.setInnerStream(innerStream);
        struct.setGzipBytes(gzipBytes);
        return struct;
    }

    /**
     * Builds the default CSDL fetcher, bound to this provider.
     */
    @NonNull
    private static GetMetadata _new6(@NonNull OnlineODataProvider provider)
    {
        GetMetadata struct = new GetMetadata();
        struct.setProvider(provider);
        return struct;
    }

    /**
     * Builds the CSDL parser with the options parseMetadata assembled.
     */
    @NonNull
    private static CsdlParser _new7(@NonNull XmlElementList includeElements, @Nullable CsdlFetcher csdlFetcher, @NonNull DataSchemaList includeSchemas, boolean traceRequests, @Nullable String serviceName, int csdlOptions)
    {
        CsdlParser struct = new CsdlParser();
        struct.setIncludeElements(includeElements);
        struct.setCsdlFetcher(csdlFetcher);
        struct.setIncludeSchemas(includeSchemas);
        struct.setTraceRequests(traceRequests);
        struct.setServiceName(serviceName);
        struct.setCsdlOptions(csdlOptions);
        return struct;
    }

    /**
     * Builds a response-only request from a batch part, so entity operations in afterSend mode
     * read status, headers and text as if they had sent it.
     */
    @NonNull
    private static HttpRequest _new8(@NonNull HttpHeaders responseHeaders, @NonNull String responseText, int status)
    {
        HttpRequest struct = new HttpRequest();
        struct.setResponseHeaders(responseHeaders);
        struct.setResponseText(responseText);
        struct.setStatus(status);
        return struct;
    }

    /**
     * Builds a DataMethod from HTTP method, parameters and return type, as
     * repeatabilityDeleteQuery needs.
     */
    @NonNull
    private static DataMethod _new9(@Nullable String httpMethod, @NonNull ParameterList parameters, @NonNull DataType returnType)
    {
        DataMethod struct = new DataMethod();
        struct.setHttpMethod(httpMethod);
        struct.setParameters(parameters);
        struct.setReturnType(returnType);
        return struct;
    }

    /**
     * Builds a request part with a Content-ID, used for actions and captured entity and link
     * changes.
     */
    @NonNull
    private static MimePart _new10(@NonNull HttpHeaders headers, boolean request, @Nullable String contentID, @NonNull String requestURI, @NonNull String httpMethod)
    {
        MimePart struct = new MimePart();
        struct.setHeaders(headers);
        struct.setRequest(request);
        struct.setContentID(contentID);
        struct.setRequestURI(requestURI);
        struct.setHttpMethod(httpMethod);
        return struct;
    }

    /**
     * Builds the multipart part that opens a change set.
     */
    @NonNull
    private static MimePart _new11(@NonNull HttpHeaders headers, boolean multipart)
    {
        MimePart struct = new MimePart();
        struct.setHeaders(headers);
        struct.setMultipart(multipart);
        return struct;
    }

    /**
     * Builds a request part without a Content-ID, used for data queries.
     */
    @NonNull
    private static MimePart _new12(@NonNull HttpHeaders headers, boolean request, @NonNull String requestURI, @NonNull String httpMethod)
    {
        MimePart struct = new MimePart();
        struct.setHeaders(headers);
        struct.setRequest(request);
        struct.setRequestURI(requestURI);
        struct.setHttpMethod(httpMethod);
        return struct;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, is
        // thrown without a throws clause; the RuntimeException return type lets callers write
        // "throw rethrow$(e)".
        throw (T) thrown;
    }
}
