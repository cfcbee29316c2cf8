package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.atom.AtomDeltaStream;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.json.JsonDeltaStream;

/**
 * Implementation of the HTTP provider, which provides access to an OData service via HTTP.
 */
public class OnlineODataProvider implements DataServiceProvider {

  /**
   * The base URI of the remote OData service.
   */
  private @NonNull String _location = "";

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
                          @NonNull RequestOptions options) {
    try {
      Ignore.valueOf_any(options);
      requiresMetadata();
      acquireToken();
      StreamLink link = entity.getMediaStream();
      EntitySet entitySet = resolveEntitySet(entity);
      PathResolver.resolvePaths(getMetadata(), queryContext(), entity);
      EntityType entityType = entitySet.getEntityType();
      DataContext dataContext;
      HttpRequest request;
      DataMetric metric;
      String contentType;
      long startTime;
      if (!entityType.isMedia()) {
        throw DataServiceException.withMessage("A non-media entity must be created by the createEntity function, not by the createMedia function.");
      }
      // The copy keeps the property values the caller set before creation. The POST below carries
      // only the media content, so these values are compared with the server's result after the
      // create and sent in a follow-up update.
      EntityValue oldEntity = entity.copyEntity();
      dataContext = entityContext(entitySet);
      int versionCode = getSelectedVersionCode();
      EntityValue parentEntity = entity.getParentEntity();
      Property parentProperty = entity.getParentProperty();
      // With a parent entity and property, the POST goes to the parent's edit link plus "/" plus
      // the encoded property name. Otherwise it goes to the service root plus the entity set's
      // encoded resource path.
      request = getHttpRequest("POST", parentEntity != null && parentProperty != null ? CharBuffer.join3(resolveEditLink(currentServiceRoot(), parentEntity, dataContext), "/", StringFunction.percentEncode(parentProperty.getName())) : CharBuffer.join2(currentServiceRoot(), StringFunction.percentEncode(entitySet.getResourcePath())), options);
      metric = DataMetric.createMediaTime(CharBuffer.join4("online:", getServiceName(), "/", entitySet.getName()));
      startTime = SystemClock.microTime();
      try {
        if (content instanceof ByteStream) {
          ByteStream byteStream = (ByteStream)content;
          // Media type fallback order is the stream's own type, then the entity's media stream
          // type, then a fixed default.
          contentType = StringDefault.ifNull(byteStream.getMediaType(), StringDefault.ifNull(entity.getMediaStream().getMediaType(), "application/binary"));
          request.setRequestBytes(byteStream);
        }
        else {
          if (content instanceof CharStream) {
            CharStream charStream = (CharStream)content;
            contentType = StringDefault.ifNull(charStream.getMediaType(), StringDefault.ifNull(entity.getMediaStream().getMediaType(), "text/plain;charset=utf-8"));
            request.setRequestChars(charStream);
          }
          else {
            throw errorWithMessage("The content stream passed to DataService.createMedia must be a ByteStream or a CharStream.");
          }
        }
        String responseContentType = useContentType();
        request.setStreamRequest(getNetworkOptions().getStreamUploads());
        request.setRequestHeader("Content-Type", contentType);
        request.setRequestHeader("Accept", responseContentType);
        setODataVersion(request);
        boolean preferNoContent = options.getPreferNoContent();
        // Prefer values depend on the protocol version. From 400 up they are return=minimal or
        // return=representation; below 400 they are return-no-content or return-content.
        String preferValue = (versionCode >= 400) ? (preferNoContent ? "return=minimal" : "return=representation") : (preferNoContent ? "return-no-content" : "return-content");
        request.setRequestHeader("Prefer", preferValue);
        sendHttpRequest(request, headers);
        // The upload content is closed once sent, before the status is checked, so it is also
        // closed when the status is an error.
        content.close();
        int statusCode = request.getStatus();
        if (statusCode < 200 || statusCode > 299) {
          throw errorAfterClosing(request);
        }
        link.setMediaType(contentType);
        content.setMediaType(contentType);
        clearSystemFlags(entity, 1);
        applyNewEntityID(entity, request.getResponseHeader("OData-EntityId"));
        parseNewLocation(entity, dataContext, request.getResponseHeader("Location"));
        String responseTag = request.getResponseHeader("ETag");
        if (responseTag != null) {
          entity.setEntityTag(responseTag);
        }
        String response = request.getResponseText();
        // An empty body, for example after return=minimal, carries no entity. The request is
        // closed before the entity is read back with a separate load.
        if (response.length() == 0) {
          closeHttpRequest(request);
          new DataService(this).loadEntity(entity);
        }
        else {
          EntityValue returnedEntity = getReturnEntity(response, entitySet);
          mergeReturnedProperties(entity, returnedEntity);
        }
        content.setEntityTag(link.getEntityTag());
        entity.setNew(false);
        entity.setCreated(true);
        entity.setUpdated(false);
        entity.setDeleted(false);
        // The snapshot taken here is the server-side state that the loop after the finally block
        // compares against.
        entity.rememberOld();
        // Paths are resolved again because the create may have given the entity a new ID, location
        // or key.
        PathResolver.resolvePaths(getMetadata(), queryContext(), entity);
      }
      finally {
        closeHttpRequest(request);
        metric.add(SystemClock.microTime() - startTime);
      }
      EntityValue previousEntity = (EntityValue)NullableObject.getValue(entity.getOldEntity());
      PropertyList properties = entityType.getStructuralProperties();
      int index = 0;
      int length = properties.length();
      boolean hasModified = false;
      // Walks the structural properties to find values the caller set that the server's
      // representation did not keep.
      while (index < length) {
        Property property = properties.get(index);
        // Keys and streams are skipped. A property counts only if the caller set it and its value
        // differs from the snapshot remembered after the create.
        if (!property.isKey() &&
            !property.isStream() &&
            oldEntity.hasDataValue(property) &&
            !DataEquality.singleton.equal(previousEntity.getDataValue(property), oldEntity.getDataValue(property))) {
          // Drops the server's value from the remembered snapshot and restores the caller's value,
          // so the follow-up update treats the property as changed.
          previousEntity.unsetDataValue(property);
          entity.setDataValue(property, oldEntity.getDataValue(property));
          hasModified = true;
        }
        index++;
      }
      if (hasModified) {
        updateEntity(entity, headers, options);
      }
      // The flags are set again because the follow-up update may change them. Either way the
      // entity ends as created and not updated.
      entity.setNew(false);
      entity.setCreated(true);
      entity.setUpdated(false);
      entity.setDeleted(false);
    }
    catch (Throwable error) {
      // Any throwable, checked or not, leaves through rethrow$.
      throw rethrow$(error);
    }
  }

  /**
   * Determines and returns the cumulative service path from the current service root.
   *
   * @return The determined path.
   */
  @NonNull String currentServicePath() {
    String root = currentServiceRoot();
    int schemeIndex = StringFunction.indexOf(root, "://");
    if (schemeIndex != -1) {
      int hostIndex = StringFunction.indexOf(root, "/", schemeIndex + 3);
      if (hostIndex != -1) {
        root = StringFunction.substring(root, hostIndex);
      }
      else {
        root = "/";
      }
    }
    if (!StringFunction.startsWith(root, "/")) {
      root = CharBuffer.join2("/", root);
    }
    if (!StringFunction.endsWith(root, "/")) {
      root = CharBuffer.join2(root, "/");
    }
    return (root);
  }

  /**
   * The sometimes redirected location.
   */
  private @Nullable String _redirect;

  /**
   * @return The current @c _redirect value, if present; otherwise, the base
   * OData service URI.
   */
  @NonNull String currentServiceRoot() {
    // Reads under the object lock so a redirect and the base location are never mixed. A set
    // redirect always wins over _location.
    synchronized (this) {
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
                            @NonNull RequestOptions options) {
    requiresMetadata();
    acquireToken();
    // Matching entities are fetched first, and each one is then deleted by its own key.
    EntityValueList entities = executeQuery(query, headers, options).getEntityList();
    // With batch support all deletions go in one change set. Otherwise each entity is deleted in
    // turn, and the first failure stops the loop, leaving earlier deletions in place.
    if (getServiceOptions().getSupportsBatch()) {
      ChangeSet changeSet = new ChangeSet();
      int index = 0;
      int length = entities.length();
      while (index < length) {
        EntityValue entity = entities.get(index);
        changeSet.deleteEntity(entity, headers, options);
        index++;
      }
      applyChanges(changeSet);
    }
    else {
      int index = 0;
      int length = entities.length();
      while (index < length) {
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
                           @NonNull RequestOptions options) {
    Ignore.valueOf_any(options);
    requiresMetadata();
    EntitySet entitySet = resolveEntitySet(entity);
    // In capture mode the request is only built or completed for another caller's send, so no
    // token is acquired here.
    if (!options.getCapture()) {
      acquireToken();
    }
    ServiceOptions serviceOptions = getServiceOptions();
    NetworkOptions networkOptions = getNetworkOptions();
    boolean tunnelDelete = networkOptions.getTunneledMethods().includes("DELETE");
    // A DELETE that must be tunneled is sent inside a batch when the service supports batch and
    // tunneling is not allowed. Capturing never uses this path.
    boolean useBatch = tunnelDelete && !options.getCapture() && (serviceOptions.getSupportsBatch() && !networkOptions.getAllowTunneling());
    if (useBatch) {
      ChangeSet changeSet = new ChangeSet();
      changeSet.deleteEntity(entity, headers, options);
      applyChanges(changeSet);
    }
    else {
      HttpRequest request;
      long startTime;
      DataContext dataContext = entityContext(entitySet).inRequest();
      // The base depends on the mode. A captured request inside a batch uses a relative path, a
      // captured request outside a batch uses the host-less service path, and a direct call uses
      // the full service root.
      String basePath = options.getCapture() ? (options.isPartOfBatch() ? "" : currentServicePath()) : currentServiceRoot();
      String path = resolveEditLink(basePath, entity, dataContext);
      // Tunneling sends a POST and names the real method in the configured tunneling header.
      if (tunnelDelete) {
        request = getHttpRequest("POST", path, options);
        request.setRequestHeader(networkOptions.getTunnelingHeader(), "DELETE");
      }
      else {
        request = getHttpRequest("DELETE", path, options);
      }
      startTime = SystemClock.microTime();
      try {
        // If capture-after is set, the request was already prepared and sent, so its headers are
        // not set again.
        if (!options.getCaptureAfter()) {
          String etag = entity.getEntityTag();
          // If-Match is added only when the entity has a tag and the service options ask for it.
          if (etag != null && serviceOptions.getDeleteWithEntityTag()) {
            request.setRequestHeader("If-Match", etag);
          }
          setODataVersion(request);
        }
        // Capture-before only adds the caller's headers. Nothing is sent and the entity's flags
        // stay unchanged.
        if (options.getCaptureBefore()) {
          request.getRequestHeaders().addAll(headers);
        }
        else {
          // With capture-after, the status comes from a response received elsewhere.
          if (!options.getCaptureAfter()) {
            sendHttpRequest(request, headers);
          }
          int statusCode = request.getStatus();
          if (statusCode >= 200 && statusCode <= 299) {
            entity.setNew(false);
            entity.setCreated(false);
            entity.setUpdated(false);
            entity.setDeleted(true);
          }
          else {
            throw errorAfterClosing(request);
          }
        }
      }
      finally {
        closeHttpRequest(request);
        long endTime = SystemClock.microTime();
        // Metrics count only requests this method sends itself.
        if (!options.getCapture()) {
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
                         @NonNull RequestOptions options) {
    Ignore.valueOf_any(options);
    requiresMetadata();
    acquireToken();
    EntitySet entitySet = resolveEntitySet(entity);
    ServiceOptions serviceOptions = getServiceOptions();
    NetworkOptions networkOptions = getNetworkOptions();
    boolean tunnelDelete = networkOptions.getTunneledMethods().includes("DELETE");
    boolean useBatch = tunnelDelete && !options.getCapture() && (serviceOptions.getSupportsBatch() && !networkOptions.getAllowTunneling());
    if (useBatch) {
      ChangeSet changeSet = new ChangeSet();
      changeSet.deleteLink(entity, link, linkedEntity, headers, options);
      applyChanges(changeSet);
    }
    else {
      HttpRequest request;
      long startTime;
      DataContext dataContext = new JsonContext(this).withExpected(entitySet).inRequest();
      String segment = StringFunction.percentEncode(link.getName());
      String basePath = options.getCapture() ? (options.isPartOfBatch() ? "" : currentServicePath()) : currentServiceRoot();
      String path = resolveEditLink(basePath, entity, dataContext);
      boolean isList = link.getDataType().isList();
      // A collection link needs the target's key or canonical URL, which an undefined target type
      // cannot supply.
      if (isList && linkedEntity.getEntityType() == EntityType.undefined) {
        throw UsageException.withMessage(CharBuffer.join5("The deleteLink function cannot be used with one-to-many relationship '", link.getName(), "' in entity type '", entity.getEntityType().getName(), "' when the target entity is undefined."));
      }
      // From version 400 the link path is path/segment/$ref, plus ?$id= with the target's
      // canonical URL for collections. Below 400 it is path/$links/segment, with the target's key
      // appended for collections.
      String encodedLink = dataContext.getVersionCode() >= 400 ? CharBuffer.join5(path, "/", segment, "/$ref", isList ? CharBuffer.join2("?$id=", QueryFormatter.formatCanonicalURL(linkedEntity, dataContext)) : "") : CharBuffer.join4(path, "/$links/", segment, isList ? QueryFormatter.formatEntityKey(linkedEntity.getEntityKey(), linkedEntity.getEntityType(), dataContext) : "");
      if (tunnelDelete) {
        request = getHttpRequest("POST", encodedLink, options);
        request.setRequestHeader(networkOptions.getTunnelingHeader(), "DELETE");
      }
      else {
        request = getHttpRequest("DELETE", encodedLink, options);
      }
      startTime = SystemClock.microTime();
      try {
        if (!options.getCaptureAfter()) {
          setODataVersion(request);
        }
        if (options.getCaptureBefore()) {
          request.getRequestHeaders().addAll(headers);
        }
        else {
          if (!options.getCaptureAfter()) {
            sendHttpRequest(request, headers);
          }
          // checkAndClose fails on an error status and releases the request.
          checkAndClose(request);
        }
      }
      finally {
        long endTime = SystemClock.microTime();
        if (!options.getCapture()) {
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
  public void deleteRepeatableRequest(@NonNull GuidValue uuid) {
    String requestID = ObjectFunction.toString(uuid);
    // The target name is this prefix followed by the request ID. The query result carries nothing
    // of use and is discarded.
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
  public void deleteRepeatableRequests(@NonNull GuidValue uuid) {
    String requestID = ObjectFunction.toString(uuid);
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
                           @NonNull RequestOptions options) {
    Ignore.valueOf_any(options);
    // A media entity's own media stream is removed only by deleting the entity.
    if (entity.getEntityType().isMedia() && entity.getMediaStream() == stream) {
      throw errorWithMessage(CharBuffer.join3("Calling deleteStream is not allowed for mediaStream for entity type ", entity.getEntityType().getQualifiedName(), ". If you would like to delete the media entity, call the deleteEntity method."));
    }
    // Matches on qualified name. The stream must belong to this entity type and be nullable.
    PropertyList properties = List_filter_PropertyList.call(entity.getEntityType().getStreamProperties(), property -> StringOperator.equal(property.getQualifiedName(), stream.getStreamProperty().getQualifiedName()));
    if (properties.length() == 0) {
      throw errorWithMessage(CharBuffer.join5("Entity type ", entity.getEntityType().getQualifiedName(), " does not have a stream link ", stream.getStreamProperty().getQualifiedName(), "."));
    }
    else {
      if (!properties.get(0).isNullable()) {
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
    // Batch is not used for stream deletion, so it falls back to tunneling even when tunneling is
    // not allowed.
    if (tunnelDelete && (serviceOptions.getSupportsBatch() && !networkOptions.getAllowTunneling())) {
      getLogger().warn(CharBuffer.join3("Stream delete via batch requests is not yet supported; will try ", networkOptions.getTunnelingHeader(), " tunneling."));
    }
    HttpRequest request;
    // The edit link is preferred, with the value path as fallback.
    String path = stream.getEditLink();
    if (path == null) {
      path = stream.getValuePath();
    }
    String streamPath;
    if (path != null) {
      streamPath = NullableString.getValue(path);
    }
    else {
      throw errorWithMessage("deleteStream: no edit link!");
    }
    // The stream path is appended to the service root as is.
    String fullPath = CharBuffer.join2(currentServiceRoot(), streamPath);
    if (tunnelDelete) {
      request = getHttpRequest("POST", fullPath, options);
      request.setRequestHeader(networkOptions.getTunnelingHeader(), "DELETE");
    }
    else {
      request = getHttpRequest("DELETE", fullPath, options);
    }
    DataMetric metric = DataMetric.deleteStreamTime(CharBuffer.join4("online:", getServiceName(), "/", stream.metricBaseName()));
    long startTime = SystemClock.microTime();
    try {
      String etag = stream.getEntityTag();
      if (etag != null) {
        request.setRequestHeader("If-Match", etag);
      }
      setODataVersion(request);
      sendHttpRequest(request, headers);
      int statusCode = request.getStatus();
      if (statusCode >= 200 && statusCode <= 299) {
        // After a successful delete the stream has no content version, so its tag is cleared.
        stream.setEntityTag(null);
        return;
      }
      else {
        throw errorAfterClosing(request);
      }
    }
    finally {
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
  public @NonNull DeltaStream deltaStream(@NonNull DataQuery query) {
    HttpRequest request;
    DataContext dataContext = entityContext(query.getRequiredEntitySet());
    request = getHttpRequest("GET", CharBuffer.join2(currentServiceRoot(), QueryFormatter.format(query, dataContext)), RequestOptions.none);
    request.setStreamResponse(getNetworkOptions().getStreamDownloads());
    request.setRequestHeader("Accept", useContentType());
    try {
      setODataVersion(request);
      sendHttpRequest(request, HttpHeaders.empty);
      // Only 200 starts a delta stream. Any other status is raised as an error.
      if (request.getStatus() == 200) {
        CharStream charStream = request.getResponseChars();
        DeltaStream deltaStream = useAtomFormat() ? Any_as_data_DeltaStream.cast(AtomDeltaStream.fromStream(charStream, dataContext)) : Any_as_data_DeltaStream.cast(JsonDeltaStream.fromStream(charStream, dataContext));
        // On success the request stays open. The delta stream owns it through the close action and
        // reads from it lazily.
        deltaStream.setCloseAction(_new1(this, request));
        setCurrentFunction("deltaStream");
        return (deltaStream);
      }
      else {
        throw errorAfterClosing(request);
      }
    }
    catch (RuntimeException exception) {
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
                                           @NonNull RequestOptions options) {
    StreamLink mediaStream = entity.getMediaStream();
    ByteStream content = downloadStream(entity, mediaStream, headers, options);
    // Overrides the "downloadStream" name that the delegated call sets, so the current function
    // reads as downloadMedia.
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
                                            @NonNull RequestOptions options) {
    Ignore.valueOf_any(options);
    requiresMetadata();
    Ignore.valueOf_any(resolveEntitySet(entity));
    PathResolver.resolvePaths(getMetadata(), queryContext(), entity);
    EntityType entityType = entity.getEntityType();
    // Link order is the read link, then the edit link, then the value path.
    String readLink = stream.getReadLink();
    if (readLink == null) {
      readLink = stream.getEditLink();
    }
    if (readLink == null) {
      readLink = stream.getValuePath();
    }
    String streamPath;
    if (readLink != null) {
      streamPath = NullableString.getValue(readLink);
    }
    else {
      throw errorWithMessage("downloadStream: no read link!");
    }
    String fullPath = CharBuffer.join2(currentServiceRoot(), streamPath);
    HttpRequest request = getHttpRequest("GET", fullPath, options);
    DataMetric metric;
    // The media metric is used only for the entity's media property. Every other stream is timed
    // as a stream download.
    if (entityType.isMedia() && stream.getStreamProperty() == entityType.getMediaProperty()) {
      metric = DataMetric.downloadMediaTime(CharBuffer.join4("online:", getServiceName(), "/", stream.metricBaseName()));
    }
    else {
      metric = DataMetric.downloadStreamTime(CharBuffer.join4("online:", getServiceName(), "/", stream.metricBaseName()));
    }
    long startTime = SystemClock.microTime();
    request.setStreamResponse(getNetworkOptions().getStreamDownloads());
    setODataVersion(request);
    try {
      sendHttpRequest(request, headers);
    }
    catch (RuntimeException exception) {
      long endTime0 = SystemClock.microTime();
      metric.add(endTime0 - startTime);
      throw exception;
    }
    int statusCode = request.getStatus();
    // 204 is accepted as well as 200, and its content may be empty.
    if (statusCode == 200 || statusCode == 204) {
      String mediaType = request.getResponseHeader("Content-Type");
      ByteStream content = ByteStream.empty;
      // Buffered response data is wrapped. Otherwise the streamed response bytes are used.
      if (request.hasResponseData()) {
        content = ByteStream.fromBinary(request.getResponseData());
      }
      else {
        content = request.getResponseBytes();
      }
      setCurrentFunction("downloadStream");
      String entityTag = request.getResponseHeader("ETag");
      stream.setEntityTag(entityTag);
      stream.setMediaType(mediaType);
      // The request is not closed here. The returned stream gets the request, metric and start
      // time, and the response stays open for it to read.
      return (_new2(this, metric, request, mediaType, startTime, content, entityTag));
    }
    else {
      long endTime = SystemClock.microTime();
      metric.add(endTime - startTime);
      throw errorAfterClosing(request);
    }
  }

}
