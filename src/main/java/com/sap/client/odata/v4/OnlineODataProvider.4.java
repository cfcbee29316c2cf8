package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.Logger;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.file.FileManager;
import com.sap.client.odata.v4.http.HttpAddress;
import com.sap.client.odata.v4.http.HttpCookies;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlElement;

import org.jetbrains.annotations.NotNull;

/**
 * Handles access to an OData service.
 */
public class OnlineODataProvider implements DataServiceProvider {

    /**
     * Network options (compression).
     */
    @NonNull @NotNull private NetworkOptions networkOptions_ = new NetworkOptions();

    /**
     * Logger for this provider.
     */
    @NonNull @NotNull private Logger logger_;

    /**
     * The HTTP request of the current thread.
     */
    @NonNull @NotNull private com.sap.client.odata.v4.core.ThreadLocal currentRequest_ = new com.sap.client.odata.v4.core.ThreadLocal();
    /**
     * The current request is held per thread, so concurrent calls on one provider do not see each
     * other's request.
     */
    @Nullable private HttpRequest getCurrentRequest() { return (HttpRequest)currentRequest_.get(); }

    @NonNull @NotNull private com.sap.client.odata.v4.core.ThreadLocal currentFunction_ = new com.sap.client.odata.v4.core.ThreadLocal();
    @Nullable private String getCurrentFunction() { return StringValue.toNullable(currentFunction_.get()); }

    /**
     * The OData version used for requests.
     */
    private int _dataVersion = 0;

    private boolean prettyTracing_ = false;

    /**
     * Gets the CSDL metadata definition for this provider.
     *
     * @return The CSDL metadata.
     */
    @Override
    public @NonNull @NotNull CsdlDocument getMetadata() {
        // The metadata must already be loaded before get_metadata is read.
        requiresMetadata();
        return get_metadata();
    }

    /**
     * Loads the service metadata from a local file, from provided text or from the remote service,
     * and updates the metadata metrics.
     */
    @Override
    public @NonNull @NotNull CsdlDocument fetchMetadata(@NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(options);
        ServiceOptions serviceOptions = getServiceOptions();
        // These three counters are reset so they cover only this fetch; the parse time below is
        // worked out by subtracting this fetch time from the total.
        set_fetchGzip(0L);
        set_fetchSize(0L);
        set_fetchTime(0L);
        long start = SystemClock.microTime();
        String metadataFile = serviceOptions.getMetadataFile();
        String cacheFile = null;
        // With metadata caching on, the cache name is the metadata file name plus ".cache.xml".
        // With no metadata file set, the service name plus ".csdl" is used, so service "Foo" gives
        // "Foo.csdl.cache.xml".
        if (serviceOptions.getCacheMetadata()) {
            if (metadataFile == null) {
                metadataFile = CharBuffer.join2(getServiceName(), ".csdl");
            }
            metadataFile = CharBuffer.join2(metadataFile, ".cache.xml");
            // If the cache file exists, metadataFile now names it and cacheFile stays null, so it
            // is read as is. Otherwise cacheFile carries the name on so the loaded metadata can be
            // stored there, and loading falls back to the configured file, which may be null.
            if (!FileManager.fileExists(NullableString.getValue(metadataFile))) {
                // No cache file yet: remember its name and load the metadata as configured.
                cacheFile = metadataFile;
                metadataFile = serviceOptions.getMetadataFile();
            }
        }
        // A local file is read only when no metadata text is supplied; supplied text always takes
        // precedence over any file.
        if (metadataFile != null && serviceOptions.getMetadataText() == null && FileManager.fileExists(metadataFile)) {
            if (getTraceRequests()) {
                trace(CharBuffer.join2("Loading service metadata from local file: ", metadataFile));
            }
            // This returns early, so only the offline load time is recorded, and the finally block
            // records it even when reading fails. The online metrics below are left untouched.
            try {
                return readMetadata(metadataFile, cacheFile);
            } finally {
                long end = SystemClock.microTime();
                get_offlineMetadataLoadTime().add(end - start);
            }
        }
        String metadataURL = serviceOptions.getMetadataURL();
        if (metadataURL == null) {
            metadataURL = "$metadata";
        }
        String serviceRoot = currentServiceRoot();
        // Under a "local:" service root the metadata URL is used unchanged; otherwise it is
        // resolved against the root, so the default "$metadata" becomes a sibling of the root
        // path.
        String url = NullableString.getValue(!StringFunction.startsWith(serviceRoot, "local:")
                ? HttpAddress.parse(NullableString.getValue(metadataURL), false).relativeTo(HttpAddress.parse(serviceRoot, true))
                .toString() : metadataURL);
        String metadataText;
        if (serviceOptions.getMetadataText() != null) {
            if (getTraceRequests()) {
                trace("Loading service metadata from provided text.");
            }
            metadataText = serviceOptions.getMetadataText();
            String localFile = serviceOptions.getMetadataFile();
            // With supplied text, the local file name, if any, replaces the URL as the location
            // handed to the parser.
            if (localFile != null) {
                url = localFile;
            }
        } else {
            HttpRequest request = getHttpRequest("GET", url, options);
            try {
                if (getTraceRequests()) {
                    trace(CharBuffer.join2("Loading service metadata from remote service: ", url));
                }
                request.setRequestHeader("Accept", "application/xml");
                // The configured version is swapped into the field only while the version header
                // is set, then put back so later requests use the provider's own version.
                int dataVersion = serviceOptions.getDataVersion();
                if (dataVersion != 0) {
                    // Use the configured version for this request only.
                    int savedVersion = _dataVersion;
                    _dataVersion = dataVersion;
                    setODataVersion(request);
                    _dataVersion = savedVersion;
                }
                sendHttpRequest(request, headers);
                // Only status 200 is accepted here; any other status, including 204, becomes an
                // error.
                if (request.getStatus() != 200) {
                    throw errorAfterClosing(request);
                }
                metadataText = request.getResponseText();
            } finally {
                // The nested finally blocks make sure the byte counts are added, the request is
                // closed and the elapsed time is recorded even when sending or the status check
                // throws.
                set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                try {
                    closeHttpRequest(request);
                } finally {
                    long end = SystemClock.microTime();
                    set_fetchTime(get_fetchTime() + (end - start));
                }
            }
        }
        CsdlDocument document = parseMetadata(NullableString.getValue(metadataText), url, cacheFile);
        long loadTime = SystemClock.microTime() - start;
        // Parse time is total time minus network time, so 900 microseconds in all with 600
        // fetching gives 300. With supplied text the fetch time stays 0 and the whole load counts
        // as parsing.
        long parseTime = loadTime - get_fetchTime();
        get_onlineMetadataLoadTime().add(loadTime);
        // The gzip metric is fed only when compressed bytes were actually counted.
        if (get_fetchGzip() != 0L) {
            get_onlineMetadataFetchGzip().add(get_fetchGzip());
        }
        get_onlineMetadataFetchSize().add(get_fetchSize());
        get_onlineMetadataFetchTime().add(get_fetchTime());
        get_onlineMetadataParseTime().add(parseTime);
        return document;
    }

    /**
     * A lookup table of name to EntitySet.
     */
    @NonNull @NotNull private EntitySetMap dataTables_ = new EntitySetMap();

    /**
     * Gets the table holding consumer-specific entity set data.
     */
    @NonNull @NotNull EntitySetMap getDataTables() {
        return dataTables_;
    }

    /**
     * Indexer for entity set names.
     */
    @NonNull @NotNull EntitySet getEntitySet(@NonNull @NotNull String entitySetName) {
        requiresMetadata();
        return get_metadata().getEntitySet(entitySetName);
    }

    /**
     * Indexer for method names.
     */
    @NonNull @NotNull DataMethod getDataMethod(@NonNull @NotNull String methodName) {
        requiresMetadata();
        return get_metadata().getDataMethod(methodName);
    }

    /**
     * Accesses an Atom value given its URL and data type, or parses already fetched content.
     */
    @Nullable XmlElement getAtomValue(
        @Nullable String url, @NonNull @NotNull DataType type,
        @Nullable String content_,
        @NonNull @NotNull HttpHeaders sharedHeaders, @NonNull @NotNull RequestOptions options
        )
    {
        String text = null;
        // Relative URLs are joined directly onto the service root rather than resolved as
        // addresses.
        if (url != null && HttpAddress.isRelative(NullableString.getValue(url))) {
            url = CharBuffer.join2(currentServiceRoot(), url);
        }
        // Supplied content skips the network entirely, so the fetch counters grow only for real
        // requests.
        if (content_ == null) {
            long start = SystemClock.microTime();
            HttpRequest request = getHttpRequest("GET", NullableString.getValue(url), options);
            try {
                // Basic and complex values are requested as plain XML; entity results are
                // requested as an Atom feed or entry.
                boolean basicOrComplex = type.isBasic() || type.isBasicList()
                || type.isComplex() || type.isComplexList();
                if (basicOrComplex) {
                    request.setRequestHeader("Accept", "application/xml");
                } else {
                    request.setRequestHeader("Accept", "application/atom+xml");
                }
                setODataVersion(request);
                sendHttpRequest(request, sharedHeaders);
                switch (request.getStatus()) {
                    case 200: text = request.getResponseText(); break;
                    // 204 means no content and gives null. The finally block still records the
                    // counts and closes the request.
                    case 204: return null;
                    default: {
                        throw errorAfterClosing(request);
                    }
                }
            } finally {
                set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                try {
                    closeHttpRequest(request);
                } finally {
                    long elapsed = SystemClock.microTime() - start;
                    set_fetchTime(get_fetchTime() + elapsed);
                }
            }
        } else {
            text = NullableString.getValue(content_);
        }
        // An empty body, fetched or supplied, gives null instead of being passed to the parser.
        if (text.length() == 0) {
            return null;
        } else {
            long start = SystemClock.microTime();
            XmlElement root = XmlDocument.parse(text).getRootElement();
            long elapsed = SystemClock.microTime() - start;
            setDebugAtomParseTime(getDebugAtomParseTime() + elapsed);
            return root;
        }
    }

    /**
     * The microseconds spent parsing Atom XML documents.
     */
    private long debugAtomParseTime_ = 0L;
    long getDebugAtomParseTime() { return debugAtomParseTime_; }

    /**
     * The microseconds spent reading Atom values.
     */
    private long debugAtomValueTime_ = 0L;
    long getDebugAtomValueTime() { return debugAtomValueTime_; }

    /**
     * The microseconds spent reading the JSON value content.
     */
    private long debugJsonValueTime_ = 0L;
    long getDebugJsonValueTime() { return debugJsonValueTime_; }

    /**
     * The microseconds spent parsing the JSON value content.
     */
    private long debugJsonParseTime_ = 0L;
    long getDebugJsonParseTime() { return debugJsonParseTime_; }

    /**
     * Accesses a JSON value given its URL, or parses already fetched content.
     */
    @Nullable JsonElement getJsonValue(
        @Nullable String url, @NonNull @NotNull DataType type,
        @Nullable String content_,
        @NonNull @NotNull HttpHeaders sharedHeaders, @NonNull @NotNull RequestOptions options
        )
    {
        // The type is not used for JSON; the whole body is parsed as an object.
        Ignore.valueOf_any(type);
        String text = null;
        if (url != null && HttpAddress.isRelative(NullableString.getValue(url))) {
            url = CharBuffer.join2(currentServiceRoot(), url);
        }
        if (content_ == null) {
            long start = SystemClock.microTime();
            HttpRequest request = getHttpRequest("GET", NullableString.getValue(url), options);
            try {
                request.setRequestHeader("Accept", useContentType());
                setODataVersion(request);
                sendHttpRequest(request, sharedHeaders);
                switch (request.getStatus()) {
                    case 200: text = request.getResponseText(); break;
                    case 204: return null;
                    default: {
                        throw errorAfterClosing(request);
                    }
                }
            } finally {
                set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                try {
                    closeHttpRequest(request);
                } finally {
                    long elapsed = SystemClock.microTime() - start;
                    set_fetchTime(get_fetchTime() + elapsed);
                }
            }
        } else {
            text = NullableString.getValue(content_);
        }
        if (text.length() == 0) {
            return null;
        } else {
            long start = SystemClock.microTime();
            JsonObject doc = JsonElement.parseObject(text);
            long elapsed = SystemClock.microTime() - start;
            setDebugJsonParseTime(getDebugJsonParseTime() + elapsed);
            return doc;
        }
    }

    /**
     * Fetches a character stream and updates the fetch metrics.
     */
    @NonNull @NotNull CharStream getCharStream(
        @NonNull @NotNull String url, @NonNull @NotNull HttpHeaders sharedHeaders, @NonNull @NotNull RequestOptions options,
        @NonNull @NotNull DataMetric fetchSize, @NonNull @NotNull DataMetric fetchGzip, @NonNull @NotNull DataMetric fetchTime
        )
    {
        String absoluteURL = url;
        if (HttpAddress.isRelative(url)) {
            absoluteURL = CharBuffer.join2(currentServiceRoot(), url);
        }
        long start = SystemClock.microTime();
        HttpRequest request = getHttpRequest("GET", absoluteURL, options);
        request.setRequestHeader("Accept", useContentType());
        setODataVersion(request);
        sendHttpRequest(request, sharedHeaders);
        if (request.getStatus() != 200) {
            throw errorAfterClosing(request);
        } else {
            // The request is not closed here. It is handed to the returned stream together with
            // the start time and the metric objects, while the response is still being read.
            return _new5(this, fetchSize, fetchGzip, request, start, request.getResponseChars(), fetchTime);
        }
    }

    /**
     * Follows the next links of the value's lists, recursively through navigation properties and list items.
     */
    private void followNext(
        @NonNull @NotNull String routePath, @Nullable DataValue value, int mimeType,
        @NonNull @NotNull DataContext cdc, @NonNull @NotNull HttpHeaders sharedHeaders, @NonNull @NotNull RequestOptions options
        )
    {
        if (value == null) {
            return;
        }
        // For a structure, every navigation property that holds a value is visited recursively, so
        // next links are followed at any depth.
        if (value instanceof StructureBase) {
            StructureBase record = (StructureBase)value;
            StructureType type = record.getStructureType();
            PropertyList np = type.getNavigationProperties();
            int count = np.length();
            for (int i = 0; i < count; i++) {
                Property name = np.get(i);
                if (record.hasDataValue(name)) {
                    EntityType entityType;
                    if (name.isCollection()) {
                        entityType = name.getItemEntityType();
                    } else {
                        entityType = name.getEntityType();
                    }
                    EntitySet set = EntitySet.undefined;
                    if (record instanceof EntityValue) {
                        // The entity set comes from the parent set's path binding for this
                        // property. If there is none, it is looked up from the metadata by the
                        // target entity type and may stay undefined.
                        set = Default_undefined_EntitySet.ifNull(((EntityValue)record).getEntitySet().getPathBindings().get(name.getName()));
                    }
                    if (set == EntitySet.undefined) {
                        set = Default_undefined_EntitySet.ifNull(getMetadata().getLookupSets().get(entityType.getQualifiedName()));
                    }
                    // The expected set and type stay pushed only while the nested value is
                    // processed. Parsing the following pages reads them from the context, and each
                    // push is matched by a pop.
                    cdc.pushExpected(set, entityType);
                    // Recursion!
                    DataValue nested = record.getDataValue(name);
                    followNext(routePath, nested, mimeType, cdc, sharedHeaders, options);
                    cdc.popExpected();
                }
            }
        } else if (value instanceof DataValueList || value instanceof ComplexValueList || value instanceof EntityValueList) {
            ListBase llist = Any_as_data_ListBase.cast(value);
            // Pages are fetched until a page carries no next link. Each page's items are appended
            // to the original list, and that page's next link becomes the list's next link.
            for (;;) {
                String link = getNextLink(llist);
                if (link == null) {
                    break;
                }
                if (!HttpAddress.isAbsolute(link)) {
                    // Relative next links are joined onto the service root.
                    link = CharBuffer.join2(currentServiceRoot(), link);
                }
                ListBase rlist = null;
                // 1 selects Atom, 2 selects JSON, and any other value throws.
                switch (mimeType) {
                    case 1: { // Atom
                    XmlElement xml = getAtomValue(link, llist.getDataType(), null, sharedHeaders, options);
                    long start = SystemClock.microTime();
                    rlist = Any_as_data_ListBase.cast(AtomValue.parseDocument(xml, llist.getDataType(), cdc));
                    long elapsed = SystemClock.microTime() - start;
                    setDebugAtomValueTime(getDebugAtomValueTime() + elapsed);
                    break;
                    }
                    case 2: { // JSON
                    JsonElement json = getJsonValue(link, llist.getDataType(), null, sharedHeaders, options);
                    long start = SystemClock.microTime();
                    rlist = Any_as_data_ListBase.cast(JsonValue.parseDocument(json, llist.getDataType(), cdc));
                    long elapsed = SystemClock.microTime() - start;
                    setDebugJsonValueTime(getDebugJsonValueTime() + elapsed);
                    break;
                    }
                    default: throw new UndefinedException();
                }
                llist.getUntypedList().addAll(rlist.getUntypedList());
                setNextLink(llist, getNextLink(rlist));
                // The count is kept on the entity set at the top of the expected stack, one for
                // each page followed.
                cdc.topExpected().getEntitySet().getMetrics().getOnlineFollowedNextCount().add(1L);
            }
            // The next link is cleared so the list reads as complete once all pages are merged.
            setNextLink(llist, null);
            // Items are visited only after every page is merged, so items from later pages are
            // also followed. Null items are skipped.
            boolean complexOrEntity = llist.getDataType().getItemType() instanceof StructureType;
            if (complexOrEntity) {
                UntypedList array_ = llist.getUntypedList();
                for (int i = 0, _n = array_.length(); i < _n; i++) {
                    Object rec = array_.get(i);
                    if (rec != null) {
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
    @Nullable private String getNextLink(@Nullable DataValue value) {
        // Any value that is not one of the three list kinds, including null, has no next link.
        if (value instanceof DataValueList) {
            DataValueList list = (DataValueList)value;
            return list.getNextLink();
        } else if (value instanceof ComplexValueList) {
            ComplexValueList list = (ComplexValueList)value;
            return list.getNextLink();
        } else if (value instanceof EntityValueList) {
            EntityValueList list = (EntityValueList)value;
            return list.getNextLink();
        } else {
            return null;
        }
    }

    /**
     * Formats a global date time for an HTTP header value.
     */
    private @NonNull @NotNull String formatHttpDate(@NonNull @NotNull GlobalDateTime value) {
        return HttpDateTime.ofGlobal(value).toString();
    }

    /**
     * Fetches the metadata text from the given URL.
     */
    @NonNull @NotNull String getMetadata(@NonNull @NotNull String metadataURL) {
        // This fetch uses no request options and no shared headers and sets no OData version
        // header. It adds to the fetch counters without resetting them.
        String text = null;
        long start = SystemClock.microTime();
        HttpRequest request = getHttpRequest("GET", metadataURL, RequestOptions.none);
        try {
            request.setRequestHeader("Accept", "application/xml");
            sendHttpRequest(request, HttpHeaders.empty);
            if (request.getStatus() != 200) {
                throw errorAfterClosing(request);
            }
            text = request.getResponseText();
        } finally {
            set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
            set_fetchSize(get_fetchSize() + request.getResponseDataCount());
            try {
                closeHttpRequest(request);
            } finally {
                long elapsed = SystemClock.microTime() - start;
                set_fetchTime(get_fetchTime() + elapsed);
            }
        }
        return text;
    }

    /**
     * Creates a new HTTP request and configures it according to the options.
     */
    @NonNull @NotNull HttpRequest getHttpRequest(
        @NonNull @NotNull String method, @NonNull @NotNull String url, @NonNull @NotNull RequestOptions options
        )
    {
        // In capture mode the request supplied in the options is reused: only its method and URL
        // change, and repeatability headers are added only when capturing before sending.
        // Compression, tracing and the client ID are not applied.
        if (options.getCapture()) {
            HttpRequest request = Any_as_http_HttpRequest.cast(options.getHttpRequest());
            request.setMethod(method);
            request.setUrl(url);
            if (options.getCaptureBefore()) {
                addRepeatabilityHeaders(request, options);
            }
            return request;
        } else {
            NetworkOptions nw = getNetworkOptions();
            ServiceOptions sv = getServiceOptions();
            HttpRequest request = new HttpRequest();
            // Request bodies are compressed only when compression is enabled and gzip is
            // acceptable.
            if (nw.getCompressRequests() && nw.getGzipAcceptable()) {
                request.setCompressRequest(true);
            } else {
                request.setCompressRequest(false);
            }
            if (nw.getCompressResponses()) {
                request.setCompressResponse(true);
            } else {
                request.setCompressResponse(false);
            }
            request.setStreamResponse(false);
            request.setRequestOptions(options);
            if (getTraceRequests()) {
                request.enableTrace(getServiceName(), getTraceRequests(), getTraceWithData(), getTraceWithData(), getPrettyTracing());
            }
            request.open(method, url);
            String clientID = sv.getClientInstanceID();
            // A Client-Instance-ID header already on the request is kept rather than overwritten.
            if (clientID != null && !request.getRequestHeaders().has("Client-Instance-ID")) {
                request.setRequestHeader("Client-Instance-ID", clientID);
            }
            addRepeatabilityHeaders(request, options);
            return request;
        }
    }

    /**
     * Gets the session cookies.
     */
    @NonNull @NotNull public HttpCookies getHttpCookies() {
        return getSessionCookies();
    }

    /**
     * Gets the shared headers.
     */
    @NonNull @NotNull public HttpHeaders getHttpHeaders() {
        return getSharedHeaders();
    }

    public final @NonNull @NotNull NetworkOptions getNetworkOptions() {
        return networkOptions_;
    }

    /**
     * Gets whether traces are pretty-printed.
     */
    public boolean getPrettyTracing() {
        // The read is synchronized on the provider, the same lock as other code that synchronizes
        // on this object.
        synchronized(this) {
            return prettyTracing_;
        }
    }

    /**
     * Gets the logger for this OData provider.
     */
    @NonNull @NotNull private Logger getLogger() {
        Logger logger = logger_;
        return (Logger) CheckProperty.isDefined(this, "logger", logger);
    }
}
