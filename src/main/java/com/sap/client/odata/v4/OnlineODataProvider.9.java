package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.csdl.CsdlFetcher;
import com.sap.client.odata.v4.csdl.CsdlParser;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.http.MimePart;
import com.sap.client.odata.v4.http.MimeStreamWriter;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlElementList;

import org.jetbrains.annotations.NotNull;

/**
 * The DataService provider for an online (network) service.
 */
public class OnlineODataProvider implements DataServiceProvider {
    @Override
    public void uploadStream(@NonNull @NotNull EntityValue entity, @NonNull @NotNull StreamLink streamLink, @NonNull @NotNull StreamBase streamContent, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options) {
        Ignore.valueOf_any(options);

        // Metadata must be present before the entity set and paths are resolved below, since path
        // resolution reads it.
        requiresMetadata();
        acquireToken();

        // The entity set is resolved only for the effect of the call; its result is discarded.
        Ignore.valueOf_any(resolveEntitySet(entity));
        PathResolver.resolvePaths(this.getMetadata(), this.queryContext(), entity);

        EntityType entityType = entity.getEntityType();

        ServiceOptions options2 = this.getServiceOptions();
        NetworkOptions networkOptions = this.getNetworkOptions();

        boolean tunneledPut = networkOptions.getTunneledMethods().includes("PUT");
        // This only warns. The upload below still tunnels PUT through POST whenever PUT is listed
        // as tunneled, whatever the batch and tunneling settings are.
        if (tunneledPut && options2.getSupportsBatch() && !networkOptions.getAllowTunneling()) {
            // Uploading via batch is not supported: give a warning, but continue otherwise
            this.getLogger().warn(CharBuffer.join3("Stream uploading via batch requests is not yet supported; will try ", networkOptions.getTunnelingHeader(), " tunneling."));
        }

        // The edit link falls back to the value path. If both are null, the upload is refused.
        String editLink = streamLink.getEditLink();
        if (editLink == null) editLink = streamLink.getValuePath();
        if (editLink == null)
            throw errorWithMessage("uploadStream: no edit link!");

        // The URL is the current service root followed by the edit link, so the link must be
        // relative to that root.
        String url = CharBuffer.join2(this.currentServiceRoot(), NullableString.getValue(editLink));
        HttpRequest request;
        if (tunneledPut) {
            request = this.getHttpRequest("POST", url, options);
            request.setRequestHeader(networkOptions.getTunnelingHeader(), "PUT");
        } else {
            request = this.getHttpRequest("PUT", url, options);
        }
        HttpRequest httpRequest = (HttpRequest) NullableObject.getValue(request);

        // Upload time is recorded as media time only when the link is the media property of a
        // media entity; any other stream property counts as stream time. The comparison is by
        // reference.
        DataMetric timeTaken = (entityType.isMedia() && (streamLink.getStreamProperty() == entityType.getMediaProperty()))
                                ? DataMetric.uploadMediaTime(CharBuffer.join4("online:", this.getServiceName(), "/", streamLink.metricBaseName()))
                                : DataMetric.uploadStreamTime(CharBuffer.join4("online:", this.getServiceName(), "/", streamLink.metricBaseName()));
        long startTime = SystemClock.microTime();

        // The start time is taken before this block, so the finally clause records elapsed time
        // and closes the request even when the upload throws.
        try {
            // Set the entity tag header -- which prefers the streamContent's ETag, or else the streamLink's
            String entityTag = streamContent.getEntityTag();
            if (entityTag == null) entityTag = streamLink.getEntityTag();
            // If-Match is sent only when either the content or the link carries an ETag.
            if (entityTag != null) httpRequest.setRequestHeader("If-Match", entityTag);

            // Set the content type header -- which prefers the streamContent's media type, or else the streamLink's, or the default
            String contentType;

            if (streamContent instanceof ByteStream) {
                ByteStream stream = (ByteStream) streamContent;
                contentType = StringDefault.ifNull(stream.getMediaType(), StringDefault.ifNull(streamLink.getMediaType(), "application/binary"));
                httpRequest.setRequestBytes(stream);
            } else if (streamContent instanceof CharStream) {
                CharStream stream = (CharStream) streamContent;
                contentType = StringDefault.ifNull(stream.getMediaType(), StringDefault.ifNull(streamLink.getMediaType(), "text/plain;charset=utf-8"));
                httpRequest.setRequestChars(stream);
            } else {
                // This is thrown inside the try, so the request is still closed and the time still
                // recorded.
                throw errorWithMessage("The content stream passed to DataService.uploadStream must have type ByteStream or CharStream.");
            }

            httpRequest.setStreamRequest(this.getNetworkOptions().getStreamUploads());
            httpRequest.setRequestHeader("Content-Type", contentType);
            setODataVersion(httpRequest);
            sendHttpRequest(httpRequest, headers);

            // The content stream is closed once the request has been sent, before the status is
            // checked. It is therefore closed on error statuses too.
            streamContent.close();

            int status = httpRequest.getStatus();
            // On any 2xx status, the link and the content both take the server's new ETag and the
            // content type that was sent. A later upload then sends a matching If-Match.
            if (200 <= status && status <= 299) {
                String newEntityTag = httpRequest.getResponseHeader("ETag");
                streamLink.setEntityTag(newEntityTag);
                streamLink.setMediaType(contentType);
                streamContent.setEntityTag(newEntityTag);
                streamContent.setMediaType(contentType);
            } else {
                throw errorAfterClosing(httpRequest);
            }
        } finally {
            closeHttpRequest(httpRequest);
            timeTaken.add(SystemClock.microTime() - startTime);
        }
    }

    // MIME BATCH CODE:

    private boolean useAtomFormat() {
        // data format code 1 selects ATOM
        return this.getServiceOptions().getDataFormat() == 1;
    }

    /**
     * ATOM wins over the version. Otherwise version code 300 selects verbose JSON, and every other
     * version selects plain JSON.
     */
    @NonNull @NotNull private String useContentType() {
        return this.useAtomFormat() ? "application/atom+xml"
                : this.getSelectedVersionCode() == 300 ? "application/json;odata=verbose"
                : "application/json";
    }

    /**
     * This is like useContentType, but an ATOM link is sent as plain XML rather than the atom+xml
     * feed type.
     */
    @NonNull @NotNull private String useContentTypeForLink() {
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
    private void writeActionQueryRequestInMimeBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull MimeStreamWriter output, @NonNull @NotNull DataQuery query, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options, @NonNull @NotNull String contentId, @NonNull @NotNull String traceName) {
        Ignore.valueOf_any(batch);
        Ignore.valueOf_any(options);

        // Build DataContext

        DataMethodCall call = query.getMethodCall();
        if (call == null) throw errorWithMessage("Bad action call in batch (missing methodCall).");
        DataContext context = this.entityContext(EntitySet.undefinedIfNull(query.getEntitySet()))
                                  .inRequest();

        // Build HTTP Request

        int serverVersion = this.getSelectedVersionCode();

        boolean hasBody = false;
        // Below version code 300 no body is ever written, even for POST.
        boolean allowBody = serverVersion >= 300;

        DataMethodCall methodCall = (DataMethodCall) NullableObject.getValue(call);
        DataMethod method = methodCall.getMethod();
        // A method without its own HTTP method is invoked with POST.
        String httpMethod = StringDefault.ifNull(method.getHttpMethod(), "POST");

        String requestURI = QueryFormatter.format(query, context);

        String methodBody = "";
        HttpHeaders requestHeaders = new HttpHeaders();
        this.addODataVersion(requestHeaders);
        requestHeaders.addAll(headers);

        String requestType = this.useContentType();
        String replyType;

        // In ATOM mode the reply may be either atom+xml or plain XML, while the parameter body
        // itself is sent as application/xml.
        if (this.useAtomFormat()) {
            replyType = CharBuffer.join3(requestType, ",", "application/xml");
            requestType = "application/xml";
        } else {
            replyType = requestType;
        }

        // Only POST may carry the parameters as a body. Other verbs leave methodBody empty and
        // send no Content-Type.
        if (StringOperator.equal(httpMethod, "POST") && allowBody) {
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
        // The part header has to be written before its body bytes, which follow it in the same
        // part.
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
    private void writeChangeSetRequestInMimeBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull MimeStreamWriter output, @NonNull @NotNull ChangeSet changes, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options, @NonNull @NotNull String changeSetId) {
        Ignore.valueOf_any(batch);
        Ignore.valueOf_any(options);

        // Open the change-set
        output.writePart(_new11(headers, true));

        // Every change is written into this nested stream, which is closed after the loop to end
        // the change set.
        MimeStreamWriter nestedOutput = output.nestedStream();

        int n = changes.size();
        for (int i = 0; i < n; i += 1) {
            HttpHeaders nestedHeaders = changes.getHeaders(i);
            RequestOptions nestedOption = changes.getOptions(i);

            // Content IDs restart at 1 in each change set and are 1-based. For example, the first
            // change in change set "3" gets ID "1" and the trace name "3.1".
            String contentId = IntFunction.toString(1+i);
            String traceName = CharBuffer.join3(changeSetId,".",contentId);

            if (changes.isAction(i)) {
                this.writeActionQueryRequestInMimeBatch(batch, nestedOutput, changes.getAction(i), nestedHeaders, nestedOption, contentId, traceName);
            } else if (changes.isEntity(i)) {
                this.writeEntityValueRequestInMimeBatch(batch, nestedOutput, changes.getEntity(i), nestedHeaders, nestedOption, contentId, traceName);
            } else if (changes.isLink(i)) {
                this.writeChangedLinkRequestInMimeBatch(batch, nestedOutput, changes.getLink(i), nestedHeaders, nestedOption, contentId, traceName);
            } else {
                // An entry that is neither action, entity nor link cannot be written.
                throw new UndefinedException();
            }
        }

        // Close the change-set
        nestedOutput.close();
    }

    private void writeChangedLinkRequestInMimeBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull MimeStreamWriter output, @NonNull @NotNull ChangedLink details, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options, @NonNull @NotNull String contentId, @NonNull @NotNull String traceName) {
        Ignore.valueOf_any(batch);

        // Call the appropriate operation to generate the HttpRequest details we need
        HttpRequest request = new HttpRequest();
        // The caller's options are copied, so they are never altered. The link operation fills the
        // empty request through the nested options, and the URL, method, headers and body of the
        // part are then read from it.
        RequestOptions nested = options.copy().beforeSend(request).inBatch();

        // The first matching state wins, checked in the order created, updated, deleted.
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

        // Deletes carry no body, so the trace gets an empty body for them.
        if (!details.isDeleted()) {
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
    private void writeDataQueryRequestInMimeBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull MimeStreamWriter output, @NonNull @NotNull DataQuery query, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options, @NonNull @NotNull String traceName) {
        Ignore.valueOf_any(batch);
        Ignore.valueOf_any(options);

        // Build DataContext
        DataContext context = this.entityContext(EntitySet.undefinedIfNull(query.getEntitySet())).inRequest();

        DataMethodCall call = query.getMethodCall();
        // The verb is GET unless the query calls a method that names its own HTTP method.
        String verb = call == null ? "GET" : StringDefault.ifNull(call.getMethod().getHttpMethod(), "GET");

        // Build HTTP Request
        String requestURI = QueryFormatter.format(query, context);
        HttpHeaders requestHeaders = new HttpHeaders();

        String contentType = this.useContentType();
        // Accept is set after the caller's headers are copied in, and then the OData version is
        // added.
        requestHeaders.addAll(headers);
        requestHeaders.set("Accept", contentType);
        this.addODataVersion(requestHeaders);

        // Create the mime part

        MimePart part = _new12(requestHeaders, true, requestURI, verb);
        output.writePart(part);
        // Queries have no body, so the trace gets an empty string.
        this.tracePrettyMimeRequest(part, "", traceName);
    }

    private void writeEntityValueRequestInMimeBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull MimeStreamWriter output, @NonNull @NotNull EntityValue entity, @NonNull @NotNull HttpHeaders headers, @NonNull @NotNull RequestOptions options, @NonNull @NotNull String contentId, @NonNull @NotNull String traceName) {
        Ignore.valueOf_any(batch);

        // Call the appropriate operation to generate the HttpRequest details we need
        HttpRequest request = new HttpRequest();
        // This follows the same capture pattern as writeChangedLinkRequestInMimeBatch: the entity
        // operation fills this request through the copied options.
        RequestOptions nested = options.copy().beforeSend(request).inBatch();

        // The first matching state wins, checked in the order created, updated, deleted.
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

        // Deleted entities get a part with no body.
        if (!entity.isDeleted()) {
            body = NullableString.getValue(request.getRequestText());
            output.writeBinary(UTF8.toBinary(body));
        }

        this.tracePrettyMimeRequest(part, body, traceName);
    }

    @NonNull
    private static CloseRequest _new1(@NonNull OnlineODataProvider provider, @NonNull HttpRequest httpRequest) {
        CloseRequest struct = new CloseRequest();
        struct.setDataService(provider);
        struct.setHttpRequest(httpRequest);
        return struct;
    }

    @NonNull
    private static GetByteStream _new2(@NonNull OnlineODataProvider provider, @Nullable DataMetric timeTaken, @NonNull HttpRequest httpRequest, @Nullable String mediaType, long startTime, @NonNull ByteStream innerStream, @Nullable String entityTag) {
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

    @NonNull
    private static ErrorResponse _new3(@NonNull String code, @Nullable String language, @NonNull String message, @Nullable String target) {
        ErrorResponse struct = new ErrorResponse();
        struct.setCode(code);
        struct.setLanguage(language);
        struct.setMessage(message);
        struct.setTarget(target);
        return struct;
    }

    @NonNull
    private static ErrorResponse _new4(@NonNull String code, @Nullable String language, @NonNull String message) {
        ErrorResponse struct = new ErrorResponse();
        struct.setCode(code);
        struct.setLanguage(language);
        struct.setMessage(message);
        return struct;
    }

    @NonNull
    private static GetCharStream _new5(@NonNull OnlineODataProvider provider, @Nullable DataMetric timeTaken, @Nullable DataMetric bytesRead, @NonNull HttpRequest httpRequest, long startTime, @NonNull CharStream innerStream, @Nullable DataMetric gzipBytes) {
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

    @NonNull
    private static GetMetadata _new6(@NonNull OnlineODataProvider provider) {
        GetMetadata struct = new GetMetadata();
        struct.setProvider(provider);
        return struct;
    }

    @NonNull
    private static CsdlParser _new7(@NonNull XmlElementList includeElements, @Nullable CsdlFetcher csdlFetcher, @NonNull DataSchemaList includeSchemas, boolean traceRequests, @Nullable String serviceName, int csdlOptions) {
        CsdlParser struct = new CsdlParser();
        struct.setIncludeElements(includeElements);
        struct.setCsdlFetcher(csdlFetcher);
        struct.setIncludeSchemas(includeSchemas);
        struct.setTraceRequests(traceRequests);
        struct.setServiceName(serviceName);
        struct.setCsdlOptions(csdlOptions);
        return struct;
    }

    @NonNull
    private static HttpRequest _new8(@NonNull HttpHeaders responseHeaders, @NonNull String responseText, int status) {
        HttpRequest struct = new HttpRequest();
        struct.setResponseHeaders(responseHeaders);
        struct.setResponseText(responseText);
        struct.setStatus(status);
        return struct;
    }

    @NonNull
    private static DataMethod _new9(@Nullable String httpMethod, @NonNull ParameterList parameters, @NonNull DataType returnType) {
        DataMethod struct = new DataMethod();
        struct.setHttpMethod(httpMethod);
        struct.setParameters(parameters);
        struct.setReturnType(returnType);
        return struct;
    }

    @NonNull
    private static MimePart _new10(@NonNull HttpHeaders headers, boolean request, @Nullable String contentID, @NonNull String requestURI, @NonNull String httpMethod) {
        MimePart struct = new MimePart();
        struct.setHeaders(headers);
        struct.setRequest(request);
        struct.setContentID(contentID);
        struct.setRequestURI(requestURI);
        struct.setHttpMethod(httpMethod);
        return struct;
    }

    @NonNull
    private static MimePart _new11(@NonNull HttpHeaders headers, boolean multipart) {
        MimePart struct = new MimePart();
        struct.setHeaders(headers);
        struct.setMultipart(multipart);
        return struct;
    }

    @NonNull
    private static MimePart _new12(@NonNull HttpHeaders headers, boolean request, @NonNull String requestURI, @NonNull String httpMethod) {
        MimePart struct = new MimePart();
        struct.setHeaders(headers);
        struct.setRequest(request);
        struct.setRequestURI(requestURI);
        struct.setHttpMethod(httpMethod);
        return struct;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked because of erasure, so a checked throwable escapes without
        // being declared. The RuntimeException return type lets callers write "throw rethrow$(e)".
        throw (T) thrown;
    }
}
