package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntDefault;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.http.HttpAddress;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.http.MimePart;
import com.sap.client.odata.v4.http.MimeStreamReader;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlDocument;

import org.jetbrains.annotations.NotNull;

public class OnlineODataProvider implements DataServiceProvider
{
    /**
     * This is null until a ping response reveals a session-scoped service root.
     */
    private @Nullable @org.jetbrains.annotations.Nullable String _redirect;
    private @NonNull @NotNull String _location = "";

    public @Override void pingServer(
        final @NonNull @NotNull HttpHeaders headers,
        final @NonNull @NotNull RequestOptions options)
    {
        // Pinging may replace _redirect and the stored ping method, so concurrent pings on one
        // provider are serialised.
        synchronized (this)
        {
            Ignore.valueOf_any(options);

            final ServiceOptions serviceOptions = getServiceOptions();
            final String accept = serviceOptions.getPingAccept();
            String method = serviceOptions.getPingMethod();
            final String uri = StringFunction.removePrefix(serviceOptions.getPingResource(), "/");
            final String url = CharBuffer.join2(currentServiceRoot(), uri);
            HttpRequest request = getHttpRequest(method, url, options);
            long startMicros = SystemClock.microTime();
            {
                try
                {
                    if (getTraceRequests()) trace("Pinging server...");

                    boolean redo;
                    for (int attempts = 1; ; ++attempts)
                    {
                        redo = false;
                        // This is set on every attempt because the request may have been recreated
                        // by the HEAD fallback.
                        request.setRequestHeader("Accept", accept);
                        sendHttpRequest(request, headers);

                        final int status = request.getStatus();
                        final String text = StringFunction.trim(request.getResponseText());
                        final String contentType = StringFunction.toLowerCase(
                            StringDefault.emptyIfNull(request.getResponseHeader("Content-Type")));

                        // fall back from HEAD to GET if the first HEAD request fails
                        if (status >= 400 && status <= 599 && attempts == 1)
                        {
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

                                // The switch to GET is written back into the service options, so
                                // later pings start with GET instead of failing on HEAD again.
                                serviceOptions.setPingMethod(method);
                                // The failed HEAD request is closed before it is replaced. The
                                // finally block closes only the request held at that point.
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

                        // Only 200 counts as success. Any other status, including other 2xx codes,
                        // ends the ping with an exception.
                        if (status == 200)
                        {
                            // detect redirect after session creation
                            if (uri.length() == 0 && text.length() != 0)
                            {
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
                                    // The xml:base attribute already names the service root, so
                                    // only a trailing "/" is normalised. There is no "/$metadata"
                                    // to strip, unlike the JSON branch.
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
                    // The elapsed time is recorded even when closing the request throws. It covers
                    // all attempts, including a HEAD-to-GET retry.
                    try
                    {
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
        final @NonNull @NotNull MimePart mimePart,
        final @NonNull @NotNull EntityValue entity,
        final @NonNull @NotNull RequestOptions options,
        final @NonNull @NotNull String radid)
    {
        final HttpHeaders headers = mimePart.getHeaders();
        final String text = mimePart.getContent().asText().readAndClose();
        // The batch part is turned into a request, and a copy of the options carries it after
        // send. The create, update or delete handler then receives this part's response, and the
        // caller's options are left unchanged.
        final HttpRequest request = _new8(headers, text, mimePart.getStatusCode());
        final RequestOptions options2 = options.copy().afterSend(request);
        tracePrettyMimeResponse(mimePart, text, radid);

        if (entity.isCreated()) createEntity(entity, HttpHeaders.empty, options2);
        else if (entity.isUpdated()) updateEntity(entity, HttpHeaders.empty, options2);
        else if (entity.isDeleted()) deleteEntity(entity, HttpHeaders.empty, options2);
        else throw errorWithMessage("Bad EntityValue in batch (not created, updated or deleted).");
    }

    private void processDataQueryResponseInMimeBatch(
        final @NonNull @NotNull RequestBatch requestBatch,
        final @NonNull @NotNull MimePart mimePart,
        final @NonNull @NotNull DataQuery query,
        final @NonNull @NotNull MutableInt responseCount,
        final @NonNull @NotNull String radid)
    {
        // A missing response part ends the whole batch rather than just this query.
        if (!mimePart.isResponse()) throwBatchError(requestBatch,
            errorWithMessage("Missing response part for data query in batch!"));

        String text = mimePart.getContent().asText().readAndClose();

        final int status = mimePart.getStatusCode();
        // A non-200 query response is stored as a query result carrying the exception instead of
        // throwing. This lets the rest of the batch be processed.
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
                // The property path is looked up as a single property name on the entity type. Its
                // binding, if any, becomes the target set for parsing.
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
        // A count-only query parses the body as a long. The result wraps null if the body is not a
        // number.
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
        final @NonNull @NotNull RequestBatch requestBatch,
        final @NonNull @NotNull MimePart changeSetMimePart,
        final @NonNull @NotNull ChangeSet changeSet,
        final @NonNull @NotNull MutableInt responseCount,
        final @NonNull @NotNull String radid)
    {
        MimeStreamReader reader = changeSetMimePart.getContent();
        MimePart mimePart = null;
        int status = changeSetMimePart.getStatusCode();
        int defaultContentId = 0, result = 0, total = changeSet.size();
        boolean failure = false;

        if (!changeSetMimePart.isMultipart())
        {
            // A non-multipart change set part is treated as the single change response. A 2xx
            // status in that form is accepted but warned about.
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
                ? reader.nextPart() : changeSetMimePart;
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
            mimePart = (MimePart)NullableObject.getValue(nextPart);
            status = mimePart.getStatusCode();
            // The change set's status ends up as the status of the last part read. Its error is
            // cleared each time and set again only on failure.
            changeSet.setStatus(status);
            changeSet.setError(null);

            // Processing stops at the first non-2xx part. That part becomes the change set error
            // below, and later parts are not read.
            if (status < 200 || status > 299) break;

            // handle success of change
            final String rawid = StringDefault.ifNull(
                mimePart.getContentID(), "0");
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
                // A Content-ID that is absent, zero or not a number is replaced by the response's
                // position. For example, the third successful response gives defaultContentId 2,
                // radi 3, index 2 and the suffix ".3".
                radi = defaultContentId + 1;
            }
            final String changeSetRadid = CharBuffer.join3(radid, ".", IntFunction.toString(radi));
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
                // Parts that match neither an action nor an entity still have their content
                // drained, so the reader can move on to the next part.
                Ignore.valueOf_binary(mimePart.getContent().readAndClose());
            }

            // This counts every successful response, including those that carried their own
            // Content-ID. Positional ids therefore assume request and response order match.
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
        final HttpRequest dummy = new HttpRequest();
        dummy.setStatus(status);
        dummy.setStatusText(mimePart.getStatusText());
        dummy.setResponseText(mimePart.getContent().asText().readAndClose());

        // The failure part is wrapped in a request object so that errorAfterClosing can build the
        // same exception it builds for a direct HTTP call.
        final DataServiceException e = errorAfterClosing(dummy);
        changeSet.setError(e);
        // responseCount is incremented here only on failure, as it is for a failed data query.
        responseCount.add(1);
    }

    private @Nullable @org.jetbrains.annotations.Nullable DataValue processActionQueryResponseInMimeBatch(
        final @NonNull @NotNull MimePart changeMimePart,
        final @NonNull @NotNull DataQuery query,
        final @NonNull @NotNull RequestOptions options,
        final @NonNull @NotNull String radid)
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
            // Actions in a change set must be method calls, because the return type and entity set
            // come from the method.
            throw UsageException.withMessage("Change set with action "
                + "that has no method call in data query!");
        }

        // An empty body, as with an action that returns nothing, yields a null value.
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

    public @Override void processBatch(
        final @NonNull @NotNull RequestBatch batch,
        final @NonNull @NotNull HttpHeaders headers,
        final @NonNull @NotNull RequestOptions options)
    {
        // Batches are always sent as MIME multipart requests.
        processMimeBatch(batch, headers, options);
    }

}
