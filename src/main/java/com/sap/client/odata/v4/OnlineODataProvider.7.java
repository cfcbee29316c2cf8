package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.file.TextFileReader;
import com.sap.client.odata.v4.http.HttpAddress;
import com.sap.client.odata.v4.http.HttpCookies;
import com.sap.client.odata.v4.http.HttpHandler;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.http.MimePart;
import com.sap.client.odata.v4.http.MimeStreamReader;
import com.sap.client.odata.v4.http.MimeStreamWriter;
import com.sap.client.odata.v4.http.MimeType;

import org.jetbrains.annotations.NotNull;

/**
 * An online data provider for an OData network service.
 */
public class OnlineODataProvider implements DataServiceProvider
{
   // Private fields.
   @Nullable
   @org.jetbrains.annotations.Nullable
   private String _redirect;

   @NonNull
   @NotNull
   private com.sap.client.odata.v4.core.ThreadLocal currentFunction_ = new com.sap.client.odata.v4.core.ThreadLocal();

   /**
    * Sends every query and change set of the batch as one multipart/mixed POST to "$batch". When
    * the batch asks for a streamed response, the request stays open and the caller becomes its
    * owner. Otherwise it is closed here.
    */
   private void processMimeBatch(@NonNull @NotNull RequestBatch batch, @NonNull @NotNull HttpHeaders additionalHeaders, @NonNull @NotNull RequestOptions options)
   {
      try
      {
         ServiceOptions serviceOptions = this.getServiceOptions();

         // The metadata is needed to serialize the batch requests.
         this.requiresMetadata();
         // Metadata and token are obtained before the empty-batch check, so even an empty batch
         // can trigger a metadata load and a token fetch.
         this.acquireToken();

         int requestCount = batch.size();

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

               // A Content-ID is the 1-based position within its change set, counting links as
               // well as entities. The third item gets "$3", so the IDs of created entities can
               // skip numbers.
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
               query.check();
            }
         }

         HttpRequest request = this.getHttpRequest("POST", CharBuffer.join2(this.currentServiceRoot(), "$batch"), options);
         // The boundary is "B_" plus an upper-cased random GUID, making it unlikely to appear
         // inside any part body.
         String boundary = CharBuffer.join2("B_", StringFunction.toUpperCase(GuidValue.random().toString32()));

         ByteBuffer content = new ByteBuffer();
         MimeStreamWriter writer = MimeStreamWriter.newMultipart(boundary, ByteStream.toBuffer(content));

         HttpHeaders headers = request.getRequestHeaders();
         // The batch-level extra headers go on the outer request here. The loop below reuses the
         // variable for the per-part headers.
         headers.addAll(additionalHeaders);
         request.setRequestHeader("Content-Type", CharBuffer.join2("multipart/mixed; boundary=", boundary));
         if (batch.getContinueOnError())
         {
            // (Online services that support OData V4 will expect a value of
            // 'odata.continue-on-error' for batch requests).
            if (this.getSelectedVersionCode() >= 400)
               request.setRequestHeader("Prefer", "odata.continue-on-error");
         }

         // Parts are written in batch order with 1-based request IDs. The response loop relies on
         // the same order to pair each part with its request.
         for (int i = 0; i < requestCount; i++)
         {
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

            // Close the writer before taking the bytes, so the request body holds the complete
            // multipart content.
            writer.close();

            request.setRequestData(content.toBinary());
            request.setStreamResponse(true);
            this.setODataVersion(request);
            this.sendHttpRequest(request, additionalHeaders);
            int status = request.getStatus();
            batch.setStatus(status);

            // Only 200, 201 and 202 count as a successful batch envelope. Any other status records
            // an error built from the response.
            if (status != 200 && status != 201 && status != 202)
               batch.setError(this.errorAfterClosing(request));

            DataServiceException error = batch.getError();
            if (error != null)
               this.throwBatchError(batch, error);

            // Check that the response Content-Type is 'multipart/mixed'.
            String contentType = request.getResponseHeader("Content-Type");
            if (!MimeType.isMultipart(contentType))
               this.throwBatchError(batch, errorWithMessage("Batch response does not have multipart/mixed content type!"));
            String boundary_response = MimeType.getParameter(contentType, "boundary");
            if (boundary_response == null)
               this.throwBatchError(batch, errorWithMessage("Batch response does not contain multipart boundary parameter!"));
            MimeStreamReader reader = MimeStreamReader.newMultipart(NullableString.getValue(boundary_response), request.getResponseBytes());

            // In streaming mode the unread parts and the open request are handed to the batch. The
            // finally block below then skips closing the request.
            if (batch.getStreamResponse())
            {
               // The remaining parts are read by the caller.
               batch.setHttpRequest(request);
               batch.setMimeStream(reader);
               return;
            }

            // Filled in by the per-part handlers. A non-zero value turns later missing parts into
            // per-request errors instead of a whole-batch error.
            MutableInt requestFailureCount = new MutableInt();
            int requestCount_mime = 0;
            for (int i = 0; i < requestCount; i++)
            {
               String requestID_mime = IntFunction.toString(i + 1);
               MimePart part = reader.nextPart();

               // No more response parts in the stream.
               if (part == null)
               {
                  // A missing part with no earlier failure means the server returned fewer parts
                  // than were sent. This is reported as a batch error with both counts.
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
                     DataQuery query = batch.getDataQuery(i);
                     HttpRequest request2 = new HttpRequest();
                     // 700 is a synthetic status, outside the HTTP range, used to mark a part that
                     // the server never returned.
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
            // Always remove the temporary Content-IDs, including on error and in streaming mode.
            // This keeps the "$n" values from leaking into later requests.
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
         // Any throwable, checked ones included, leaves through rethrow$, so this method declares
         // no exceptions.
         throw rethrow$(undeclared);
      }
   }

   /**
    * Response cookies overwrite session cookies with the same name. Cookies absent from the
    * response keep their session values.
    */
   private void processResponseCookies(@NonNull @NotNull HttpRequest request)
   {
      // Merge session cookies with those returned in the response
      // Support multiple cookies
      HttpCookies sessionCookies = this.getSessionCookies();
      StringMap.EntryList cookies = request.getResponseCookies().entries();
      for (int i = 0, n = cookies.length(); i < n; i++)
      {
         StringMap.Entry cookie = cookies.get(i);
         sessionCookies.set(cookie.getKey(), cookie.getValue());
      }
   }

   private void processResponseHeaders(@NonNull @NotNull HttpRequest request)
   {
      HttpHeaders sessionHeaders = this.getSessionHeaders();

      // Keep the CSRF token returned by the server in the session headers.
      String requiresToken = this.getServiceOptions().getRequiresToken();
      // Only applies when the configured token header name is "x-csrf-token", compared
      // case-insensitively. The token is stored under the configured spelling.
      if (requiresToken != null && StringOperator.equal(StringFunction.toLowerCase(requiresToken), "x-csrf-token") )
      {
         String xCsrfTokenValue = request.getResponseHeaders().get(requiresToken);
         // A response without the header leaves the previously stored token in place.
         if (xCsrfTokenValue != null)
            sessionHeaders.set(requiresToken, xCsrfTokenValue);
      }
   }

   public @NonNull @NotNull DataContext queryContext()
   {
      return this.queryContext(0);
   }

   @NonNull
   @NotNull
   public DataContext queryContext(int oDataVersion)
   {
      // 0 means "not given", so the provider's selected version is used instead.
      if (oDataVersion == 0)
         oDataVersion = this.getSelectedVersionCode();
      boolean supportsAlias = this.getServiceOptions().getSupportsAlias();
      DataContext context = new JsonContext(this).withVersion(oDataVersion).allowAlias(supportsAlias);
      context.setAvoidInPaths(this.getServiceOptions().getAvoidInPaths());
      return context;
   }

   @NonNull
   @NotNull
   private CsdlDocument readMetadata(@NonNull @NotNull String fileName, @Nullable @org.jetbrains.annotations.Nullable String serviceRoot) {
      String metaData = TextFileReader.readFile(fileName);
      return this.parseMetadata(metaData, fileName, serviceRoot);
   }

   /**
    * Snapshots the entity and every loaded nested entity, depth-first through navigation
    * properties. Navigation properties without a data value are not visited.
    */
   void rememberOldRecursively(@NonNull @NotNull EntityValue entity)
   {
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
   @NotNull
   private DataQuery repeatabilityDeleteQuery(@NonNull @NotNull String url)
   {
      ParameterList none_parameters = ParameterList.empty;
      DataMethod query_method = _new9("DELETE", none_parameters, DataType.unknown);
      DataMethodMetrics metrics = query_method.getMetrics();
      // Metrics are keyed by "online:" plus the service name.
      String metricLevel_metricForApplicationContext = CharBuffer.join2("online:", this.getServiceName());
      metrics.setOnlineExecuteMethodTime(DataMetric.executeMethodTime(metricLevel_metricForApplicationContext));
      metrics.setOnlineMethodResultBytes(DataMetric.methodResultBytes(metricLevel_metricForApplicationContext));
      metrics.setOnlineMethodResultBytes_gzip(DataMetric.methodResultBytes_gzip(metricLevel_metricForApplicationContext));
      return new DataQuery().invoke(query_method).withURL(url);
   }

   private void requiresMetadata()
   {
      if (!this.hasMetadata())
         this.loadMetadata(HttpHeaders.empty, RequestOptions.none);
   }

   @NonNull
   @NotNull
   private String resolveEditLink(@NonNull @NotNull String baseURL, @NonNull @NotNull EntityValue entity, @NonNull @NotNull DataContext context)
   {
      return this.resolveEditLink(baseURL, entity, context, false);
   }

   @NonNull
   @NotNull
   private String resolveEditLink(@NonNull @NotNull String baseURL, @NonNull @NotNull EntityValue entity, @NonNull @NotNull DataContext context, boolean allowRelative)
   {
      // An edit link from the server wins. An absolute link is returned unchanged. A relative one
      // gets baseURL prepended, unless allowRelative is set.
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
      context.setBindOptions(bindOptions | 0x100);
      String path;
      if (allowRelative)
         path = QueryFormatter.formatCanonicalURL(entity, context);
      else
         path = CharBuffer.join2(baseURL, QueryFormatter.formatCanonicalURL(entity, context));
      DataValueMap aliases_temp = context.getAliasValues();
      context.setAliasValues(aliases);
      context.setBindOptions(bindOptions);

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
            // The first alias starts the query string with '?' and later ones use '&'. For example
            // two aliases give "?@a1=5&@a2=7".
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
   @NotNull
   private EntitySet resolveEntitySet(@NonNull @NotNull EntityValue entity)
   {
      this.getMetadata().resolveEntity(entity);
      return entity.getEntitySet();
   }

   @NonNull
   @NotNull
   private String resolveReadLink(@NonNull @NotNull String baseURL, @NonNull @NotNull EntityValue entity, @NonNull @NotNull DataContext context)
   {
      return this.resolveReadLink(baseURL, entity, context, false);
   }

   @NonNull
   @NotNull
   private String resolveReadLink(@NonNull @NotNull String baseURL, @NonNull @NotNull EntityValue entity, @NonNull @NotNull DataContext context, boolean allowRelative)
   {
      // The read link is preferred. Without one, the edit link or the canonical URL is used,
      // following the same absolute/relative rules.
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

   void sendHttpRequest(@NonNull @NotNull HttpRequest request, @NonNull @NotNull HttpHeaders headers)
   {
      // Only one request may be open per session/thread. A leftover request is closed with a
      // warning before the new one becomes current.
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
      // Cleared only after the warning has used the name of the function that left the earlier
      // request open.
      this.setCurrentFunction(null);

      ServiceOptions so = this.getServiceOptions();
      HttpHandler handler = this.getNetworkOptions().getHttpHandler();
      boolean traceRequests = this.getTraceRequests();
      // Starts at 1 and the loop throws when it reaches 5, so at most four redirects are followed.
      // Each CSRF retry also consumes one of these.
      int redirectRetries = 1;
      int authRetries = 0;

      try
      {
         while (true)
         {
            // Cookies and headers are added again on every pass, so a retry picks up a refreshed
            // CSRF token and new cookies.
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
                  handler.send(request);
                  request.setActive(true);
               }
            }
            else
               request.send();

            // Cookies and the CSRF token are captured before any status check, so they are kept
            // even when this response leads to an error or a retry.
            this.processResponseCookies(request);
            this.processResponseHeaders(request);

            // Special case for SAP Cloud Security Login requests, which come
            // with status 200 and a login page, but should be treated as 401.
            int requestStatus = request.getStatus();
            if (requestStatus == 200)
            {
               String str;
               str = request.getResponseHeader("com.sap.cloud.security.login");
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
               // The version check runs only for 2xx responses, and only when the request itself
               // carried a version header.
               String versionAdvice = " This error can be disabled by setting serviceOptions.checkVersion = false. But first, the provider URL should be checked in case this client is accidentally communicating with the wrong service version.";
               // The version header name differs between OData V4 and earlier versions.
               String requestHeader = this.getSelectedVersionCode() >= 400 ? "OData-Version" : "DataServiceVersion";
               String altRequestHeader = this.getSelectedVersionCode() >= 400 ? "DataServiceVersion" : "OData-Version";
               String requestVersion = request.getRequestHeader(requestHeader);
               if (requestVersion != null)
               {
                  String responseHeaderName = requestHeader;
                  String responseHeader = request.getResponseHeader(requestHeader);
                  if (responseHeader == null)
                  {
                     // Falls back to the other version header name, so the mismatch message can
                     // say which header the server actually sent.
                     responseHeader = request.getResponseHeader(altRequestHeader);
                     if (responseHeader != null)
                        responseHeaderName = altRequestHeader;
                  }
                  // Clean up the response string if the service returns versions similar to "4.0; charset=utf-8"
                  String responseVersion = StringFunction.trim(StringFunction.beforeFirst(StringDefault.emptyIfNull(responseHeader), ";"));
                  if (StringOperator.notEqual(responseVersion, requestVersion))
                  {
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
               // A 403 with "X-CSRF-Token: required" gets exactly one retry with a fresh token. A
               // second such response throws.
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

            // Only 301, 302, 303, 306 and 307 are handled as redirects. Every other status, errors
            // included, returns to the caller with the request still open as the current request.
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

            // Only redirects of the metadata document are followed, because the new service root
            // is derived from them.
            if (!StringFunction.endsWith(location, "/$metadata"))
               throw errorWithMessage(
                  CharBuffer.join2(
                     "Cannot handle redirect as it is not for service metadata: ",
                     location
                  )
               );

            // Strip "$metadata", keeping the trailing slash of the service root.
            String redirect = StringFunction.substring(location, 0, location.length() - 9);
            // A relative location is resolved against the current service root, dropping its query
            // and fragment. _redirect keeps the new root, and location becomes the absolute
            // metadata URL.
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

            closeHttpRequest(request);
            request.open(request.getMethod(), location);
            redirectRetries++;
         }
      }
      catch (RuntimeException error)
      {
         // On any failure the request is closed before the error propagates, so it is not left as
         // the open current request.
         closeHttpRequest(request);
         throw error;
      }
   }

   private void setCurrentFunction(@Nullable @org.jetbrains.annotations.Nullable String value) {
      this.currentFunction_.set(StringValue.ofNullable(value));
   }
}
