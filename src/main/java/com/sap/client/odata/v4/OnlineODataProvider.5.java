package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.csdl.CsdlFetcher;
import com.sap.client.odata.v4.file.TextFileWriter;
import com.sap.client.odata.v4.http.HttpAddress;
import com.sap.client.odata.v4.http.HttpCookies;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlElementList;

/**
 * A {@link DataServiceProvider} implementation that provides access to an OData service
 * over a network using HTTP.
 */
public class OnlineODataProvider implements DataServiceProvider {

    private boolean _hasMetadata = false;
    @NonNull
    private CsdlDocument _metadata_;
    /**
     * Session cookies and headers are held per thread and created empty on first use. Values set
     * on one thread are not seen by another.
     */
    @NonNull
    private com.sap.client.odata.v4.core.ThreadLocal _sessionCookies_ = new com.sap.client.odata.v4.core.ThreadLocal();
    @NonNull
    private com.sap.client.odata.v4.core.ThreadLocal _sessionHeaders_ = new com.sap.client.odata.v4.core.ThreadLocal();
    /**
     * Shared cookies and headers are used by every thread, so they are made concurrent.
     */
    @NonNull
    private HttpCookies _sharedCookies = new HttpCookies().concurrent();
    @NonNull
    private HttpHeaders _sharedHeaders = new HttpHeaders().concurrent();
    @NonNull
    private String _name = "";
    @NonNull
    private String _location = "";
    /**
     * A value of zero means no version is set here; see getSelectedVersionCode.
     */
    private int _dataVersion = 0;
    /**
     * Byte, gzip and time counters are also per thread. Each starts at zero on first read and only
     * grows. Fetch time is in microseconds.
     */
    @NonNull
    private com.sap.client.odata.v4.core.ThreadLocal _fetchGzip_ = new com.sap.client.odata.v4.core.ThreadLocal();
    @NonNull
    private com.sap.client.odata.v4.core.ThreadLocal _fetchSize_ = new com.sap.client.odata.v4.core.ThreadLocal();
    @NonNull
    private com.sap.client.odata.v4.core.ThreadLocal _fetchTime_ = new com.sap.client.odata.v4.core.ThreadLocal();
    @NonNull
    private ServiceOptions serviceOptions_ = new ServiceOptions();
    private boolean traceRequests_ = false;
    private boolean traceWithData_ = false;
    @NonNull
    private DataMetric _offlineMetadataLoadTime_;
    @NonNull
    private DataMetric _onlineMetadataFetchGzip_;
    @NonNull
    private DataMetric _onlineMetadataFetchSize_;
    @NonNull
    private DataMetric _onlineMetadataFetchTime_;
    @NonNull
    private DataMetric _onlineMetadataLoadTime_;
    @NonNull
    private DataMetric _onlineMetadataParseTime_;
    @NonNull
    private DataMetric _pingServerTime_;

    @Nullable
    DataValue
    getRawValue(@Nullable String sResourcePath, @NonNull DataType dataType, @Nullable String sText,
                @NonNull HttpHeaders requestHeaders, @NonNull RequestOptions requestOptions) {
        if (sResourcePath != null && HttpAddress.isRelative(NullableString.getValue(sResourcePath))) {
            // Relative paths are joined onto the service root. A null path is left as it is.
            sResourcePath = CharBuffer.join2(currentServiceRoot(), sResourcePath); // resolve against the service root
        }
        // A caller that already has the response body passes it as sText and no request is sent.
        // The status switch below only falls through for a 200 text response.
        if (sText == null) {
            long tStart = SystemClock.microTime();
            HttpRequest request = getHttpRequest("GET", NullableString.getValue(sResourcePath), requestOptions);
            try {
                try {
                    // type code 2 is binary
                    request.setRequestHeader("Accept", dataType.getCode() == 2 ? "application/binary" : "text/plain");
                    setODataVersion(request);
                    sendHttpRequest(request, requestHeaders);
                    switch (request.getStatus()) {
                        case 204:
                            // No content gives a null value rather than an error.
                            return null;
                        case 200:
                            if (dataType.getCode() == 2) {
                                // Binary data is returned as is, without the text handling below.
                                return BinaryValue.of(request.getResponseData());
                            }
                            else {
                                sText = request.getResponseText();
                                break;
                            }
                        default:
                            throw errorAfterClosing(request);
                    }
                }
                finally {
                    // This runs even when the status check throws, so bytes from failed responses
                    // are still counted. The outer finally also times the close.
                    set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                    set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                    closeHttpRequest(request);
                }
            }
            finally {
                long tEnd = SystemClock.microTime();
                set_fetchTime(get_fetchTime() + (tEnd - tStart));
            }
        }
        String s = NullableString.getValue(sText);
        if (s.length() != 0) {
            // A leading byte order mark would make the number unparseable.
            if (s.charAt(0) == '\uFEFF') {
                s = StringFunction.slice(s, 1); // note: don't include byte order mark
            }
            // Only long is parsed here. Any other non-binary type with non-empty text ends in the
            // parse error below. Empty text, after the byte order mark is removed, returns null.
            LongValue ret = null;
            // type code 8 is long
            if (dataType.getCode() == 8) {
                ret = LongValue.ofNullable(SchemaFormat.parseLong(s));
            }
            if (ret == null) {
                // The message quotes the text as received, including any byte order mark.
                throw errorWithMessage(CharBuffer.join5("Cannot parse raw value '", sText, "' as type '", dataType.getName(), "'."));
            }
            return ret;
        }
        return null;
    }

    @NonNull
    EntityValue
    getReturnEntity(@NonNull String data, @NonNull EntitySet returnEntitySet) {
        DataContext dc = entityContext(returnEntitySet);
        int dataVersion = getSelectedVersionCode();
        EntityType entityType = returnEntitySet.getEntityType();
        if (useAtomFormat()) {
            return (EntityValue) NullableObject.getValue(AtomValue.toEntityValue(XmlDocument.parse(data).getRootElement(), entityType, dc));
        }
        else {
            JsonObject json = JsonElement.parseObject(data);
            // Version codes below 400 wrap the JSON payload in a "d" object, which is unwrapped
            // before conversion.
            if (dataVersion < 400) {
                json = json.getObject("d");
            }
            return (EntityValue) NullableObject.getValue(JsonValue.toEntityValue(json, entityType, dc));
        }
    }

    /**
     * Finds the OData version that should be used if talking to the current service
     * based on current settings.
     *
     * @return The selected data version code.
     */
    int
    getSelectedVersionCode() {
        // A non-zero service option overrides the version held by this provider. Zero means no
        // version was chosen.
        int dataVersionOption = getServiceOptions().getDataVersion();
        return dataVersionOption != 0 ? dataVersionOption : _dataVersion;
    }

    @Override
    @NonNull
    public String getServiceName() {
        return _name;
    }

    @NonNull
    public final ServiceOptions
    getServiceOptions() {
        return serviceOptions_;
    }

    @NonNull
    public String
    getServiceRoot() {
        return _location;
    }

    @NonNull
    public HttpCookies
    getSessionCookies() {
        return get_sessionCookies();
    }

    @NonNull
    public HttpHeaders
    getSessionHeaders() {
        return get_sessionHeaders();
    }

    /**
     * Gets the shared collection of HTTP cookies.
     *
     * @return The shared collection of cookies.
     */
    @NonNull
    public HttpCookies
    getSharedCookies() {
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
    getSharedHeaders() {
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
    getTraceRequests() {
        // Both trace flags are read under the instance lock.
        synchronized (this) {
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
    getTraceWithData() {
        synchronized (this) {
            return traceWithData_;
        }
    }

    /**
     * Fetches and sets the service metadata, unless metadata was already loaded,
     * in which case a warning may be logged.
     */
    @Override
    public void loadMetadata(@NonNull HttpHeaders requestHeaders, @NonNull RequestOptions requestOptions) {
        // Holding the lock across the fetch makes concurrent callers wait. Only the first one
        // fetches, and the rest return early with the optional warning.
        synchronized (this) {
            if (hasMetadata()) {
                if (getServiceOptions().getLogWarnings()) {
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
    login(@NonNull String sUsername, @NonNull String sPassword) {
        // The Base64 text of "username:password" in UTF-8 replaces any earlier Authorization
        // value. Because the shared headers are used by every thread, this changes the credentials
        // for all later requests.
        String sCredentials = Base64Binary.formatPadSafe(UTF8.toBinary(CharBuffer.join3(sUsername, ":", sPassword)), true, false);
        getSharedHeaders().set("Authorization", CharBuffer.join2("Basic ", sCredentials));
    }

    private long
    get_fetchGzip() {
        Object propertyValue = _fetchGzip_.get();
        // A thread reading its counter for the first time stores zero so later additions have a
        // base.
        if (propertyValue == null) {
            propertyValue = LongValue.of(0L);
            _fetchGzip_.set(propertyValue);
        }
        return LongValue.unwrap(propertyValue);
    }

    private long
    get_fetchSize() {
        Object propertyValue = _fetchSize_.get();
        if (propertyValue == null) {
            propertyValue = LongValue.of(0L);
            _fetchSize_.set(propertyValue);
        }
        return LongValue.unwrap(propertyValue);
    }

    private long
    get_fetchTime() {
        Object propertyValue = _fetchTime_.get();
        if (propertyValue == null) {
            propertyValue = LongValue.of(0L);
            _fetchTime_.set(propertyValue);
        }
        return LongValue.unwrap(propertyValue);
    }

    @NonNull
    private CsdlDocument
    get_metadata() {
        synchronized (this) {
            return (CsdlDocument) CheckProperty.isDefined(this, "_metadata", _metadata_);
        }
    }

    @NonNull
    private DataMetric
    get_offlineMetadataLoadTime() {
        return (DataMetric) CheckProperty.isDefined(this, "_offlineMetadataLoadTime", _offlineMetadataLoadTime_);
    }

    @NonNull
    private DataMetric
    get_onlineMetadataFetchGzip() {
        return (DataMetric) CheckProperty.isDefined(this, "_onlineMetadataFetchGzip", _onlineMetadataFetchGzip_);
    }

    @NonNull
    private DataMetric
    get_onlineMetadataFetchSize() {
        return (DataMetric) CheckProperty.isDefined(this, "_onlineMetadataFetchSize", _onlineMetadataFetchSize_);
    }

    @NonNull
    private DataMetric
    get_onlineMetadataFetchTime() {
        return (DataMetric) CheckProperty.isDefined(this, "_onlineMetadataFetchTime", _onlineMetadataFetchTime_);
    }

    @NonNull
    private DataMetric
    get_onlineMetadataLoadTime() {
        return (DataMetric) CheckProperty.isDefined(this, "_onlineMetadataLoadTime", _onlineMetadataLoadTime_);
    }

    @NonNull
    private DataMetric
    get_onlineMetadataParseTime() {
        return (DataMetric) CheckProperty.isDefined(this, "_onlineMetadataParseTime", _onlineMetadataParseTime_);
    }

    @NonNull
    private DataMetric
    get_pingServerTime() {
        return (DataMetric) CheckProperty.isDefined(this, "_pingServerTime", _pingServerTime_);
    }

    @NonNull
    private HttpCookies
    get_sessionCookies() {
        Object propertyValue = _sessionCookies_.get();
        if (propertyValue == null) {
            propertyValue = new HttpCookies();
            _sessionCookies_.set(propertyValue);
        }
        return (HttpCookies) NullableObject.getValue(propertyValue);
    }

    @NonNull
    private HttpHeaders
    get_sessionHeaders() {
        Object propertyValue = _sessionHeaders_.get();
        if (propertyValue == null) {
            propertyValue = new HttpHeaders();
            _sessionHeaders_.set(propertyValue);
        }
        return (HttpHeaders) NullableObject.getValue(propertyValue);
    }

    @Override
    public boolean
    hasMetadata() {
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
    mergeReturnedProperties(@NonNull EntityValue targetEntity, @NonNull EntityValue returnedEntity) {
        EntityType entityType = targetEntity.getEntityType();
        PropertyList structuralProperties = entityType.getStructuralProperties();
        for (int i = 0, n = structuralProperties.length(); i < n; i += 1) {
            Property p = structuralProperties.get(i);
            if (returnedEntity.hasDataValue(p)) {
                targetEntity.setDataValue(p, returnedEntity.getDataValue(p));
            }
        }
        PropertyList navigationProperties = entityType.getNavigationProperties();
        for (int i = 0, n = navigationProperties.length(); i < n; i += 1) {
            Property p = navigationProperties.get(i);
            if (returnedEntity.hasDataValue(p)) {
                if (p.isCollection()) {
                    EntityValueList targetList = p.getEntityList(targetEntity);
                    EntityValueList returnedList = p.getEntityList(returnedEntity);
                    int cMerge = 0;
                    for (int j = 0, l = returnedList.length(); j < l; j += 1) {
                        EntityValue returnedEntry = returnedList.get(j);
                        if (returnedEntry.hasKey()) {
                            for (int k = 0, m = targetList.length(); k < m; k += 1) {
                                EntityValue targetEntry = targetList.get(k);
                                if (targetEntry.hasKey() && EntityValue.equalKeys(targetEntry, returnedEntry)) {
                                    mergeReturnedProperties(targetEntry, returnedEntry);
                                    cMerge += 1;
                                    break;
                                }
                            }
                        }
                    }
                    // If even one returned entry lacks a key or has no keyed match in the target,
                    // the whole target list is replaced by the returned list. Merges already made
                    // into matched target entries are then discarded along with the old list. Two
                    // returned entries with the same key both merge into the first matching target
                    // and count twice.
                    if (cMerge != returnedList.length()) { // then one or more returned entities was not merged
                        p.setEntityList(targetEntity, returnedList);
                    }
                }
                else if (targetEntity.hasDataValue(p) && p.getNullableEntity(targetEntity) != null) {
                    if (p.getNullableEntity(returnedEntity) != null) { // null/unspecified properties have no effect
                        mergeReturnedProperties(p.getEntity(targetEntity), p.getEntity(returnedEntity));
                    }
                }
                else {
                    targetEntity.setDataValue(p, returnedEntity.getDataValue(p));
                }
            }
        }
        // The ID, links and entity tag are always overwritten from the returned entity, even when
        // the returned values are null. Media stream fields are copied only for media entity
        // types.
        targetEntity.setEntityID(returnedEntity.getEntityID());
        targetEntity.setReadLink(returnedEntity.getReadLink());
        targetEntity.setEditLink(returnedEntity.getEditLink());
        targetEntity.setEntityTag(returnedEntity.getEntityTag());
        if (entityType.isMedia()) {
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
    methodResult(@NonNull String sResourcePath, @NonNull DataMethodCall callObject, @NonNull HttpHeaders requestHeaders, @NonNull RequestOptions requestOptions) {
        DataMethod m = callObject.getMethod();
        DataType returnType = m.getReturnType();
        EntitySet rs = EntitySet.undefinedIfNull(m.getEntitySet());
        DataContext dc = entityContext(rs).inRequest();
        boolean skipRequestText = dc.getVersionCode() <= 200; // no request body for OData V2 and earlier
        boolean useAtomFormat = useAtomFormat();
        String sResponseText = null;
        String sHttpMethod = m.getHttpMethod();
        // Only non-GET methods are sent here. For GET, or when no HTTP method is set,
        // sResponseText stays null, so getAtomValue or getJsonValue below must fetch the result
        // itself.
        if (sHttpMethod != null && !NullableString.hasValue(sHttpMethod, "GET")) {
            long tStart = SystemClock.microTime();
            HttpRequest request = getHttpRequest(sHttpMethod, sResourcePath, requestOptions);
            try {
                try {
                    String sContentType = useContentType();
                    // Accept is set only when a result is expected. For Atom, entity and
                    // entity-list results ask for the Atom type and anything else asks for plain
                    // XML.
                    if (returnType != DataType.unknown) {
                        boolean wantEntry = useAtomFormat && (returnType.isEntity() || returnType.isEntityList());
                        request.setRequestHeader("Accept",
                                useAtomFormat ? (wantEntry ? "application/atom+xml" : "application/xml") : sContentType);
                    }
                    // No body is sent for version codes up to 200 or for DELETE, though the
                    // Content-Type would otherwise advertise one.
                    if (!skipRequestText && StringOperator.notEqual(sHttpMethod, "DELETE")) {
                        request.setRequestHeader("Content-Type", sContentType);
                        request.setRequestText(ObjectFunction.toString(useAtomFormat ? AtomValue.formatCall(callObject, dc) : JsonValue.formatCall(callObject, dc)));
                    }
                    setODataVersion(request);
                    sendHttpRequest(request, requestHeaders);
                    int nStatus = request.getStatus();
                    // Any status outside 200 to 299 throws after the request is closed.
                    if (nStatus < 200 || nStatus > 299) { // if not 2xx status
                        throw errorAfterClosing(request);
                    }
                    sResponseText = request.getResponseText();
                }
                finally {
                    set_fetchSize(get_fetchSize() + request.getResponseDataCount());
                    set_fetchGzip(get_fetchGzip() + request.getResponseGzipCount());
                    closeHttpRequest(request);
                }
            }
            finally {
                long tEnd = SystemClock.microTime();
                set_fetchTime(get_fetchTime() + (tEnd - tStart));
            }
        }
        if (returnType != DataType.unknown) {
            // The context switches from request to response before parsing. If the return type is
            // unknown, the call is still sent but nothing is parsed and null is returned.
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
    parseMetadata(@NonNull String metadataText, @NonNull String metadataUrl, @Nullable String metadataFileName) {
        ServiceOptions options = getServiceOptions();
        CsdlFetcher csdlFetcher = options.getCsdlFetcher();
        // When the options supply no fetcher, a new default fetcher is made for each parse.
        CsdlFetcher fetcher = (CsdlFetcher) NullableObject.getValue(csdlFetcher == null ? _new6(this) : csdlFetcher);
        int flags = options.getCsdlOptions();
        XmlElementList annotationElements = options.getIncludeElements();
        DataSchemaList schemas = options.getIncludeSchemas();
        // The extra option bits are set only when the text is also to be saved. The base flags
        // come from the service options, and 0x1000 is always added.
        if (metadataFileName != null) {
            flags |= 6;
        }
        CsdlDocument metadata = _new7(annotationElements, fetcher, schemas, getTraceRequests(), getServiceName(),
                flags | 0x1000).parse(metadataText, metadataUrl);
        // The file is written only after parsing succeeds, so a parse failure leaves no file. The
        // text written is taken from the parsed document rather than the metadataText argument.
        if (metadataFileName != null) {
            if (getTraceRequests()) {
                trace(CharBuffer.join2("Writing service metadata to local file: ", metadataFileName));
            }
            TextFileWriter.writeFile(metadataFileName, NullableString.getValue(metadata.getOriginalText()));
        }
        return metadata;
    }

    /**
     * Applies the Location header returned for a created entity: copies the key it
     * contains into the entity, or otherwise uses it as the entity's edit link.
     */
    private void
    parseNewLocation(@NonNull EntityValue entity, @NonNull DataContext dc, @Nullable String sLocation) {
        // A created entity without a Location header cannot be identified later, so this is an
        // error rather than a warning.
        if (sLocation == null) {
            throw errorWithMessage("Server did not return the required HTTP Location header for a created entity.");
        }
        // if possible, convert the location to a relative path to use for future requests
        String sRelativePath = dc.makeRelative(sLocation);
        if (sRelativePath != null) {
            sLocation = sRelativePath;
        }
        else if (getServiceOptions().getLogWarnings()) {
            getLogger().warn(CharBuffer.join5("Unable to resolve created entity location (", sLocation, ") to a relative path.",
                    " Will use an absolute path but in some cases (e.g. where the target server is unaware of reverse proxies)",
                    " the use of an absolute path may result in this client being unable to update or delete the entity."));
        }
        EntityValue locationEntity = QueryParser.parseCanonicalURL(sLocation, dc);
        // A singleton, or a location that does not parse as a canonical URL, keeps the location as
        // its edit link. Any other entity takes its key from the parsed location instead.
        if (locationEntity == null || entity.getEntitySet().isSingleton()) {
            entity.setEditLink(sLocation); // the location can't be used to update the key
        }
        else {
            entity.copyKey(locationEntity);
        }
    }
}
