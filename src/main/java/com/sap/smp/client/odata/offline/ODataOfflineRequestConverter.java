/*
 * Translates between the public OData request and response objects and the offline store's own
 * request and response types, using only static methods and no shared state. On the request side,
 * the read, entity, relationship and media-stream converters each fill a caller-supplied
 * RequestSingle: they call init with the resource path and an HTTP method, then attach a payload,
 * header or streamed body. The modify converters get that method from convertModeToMethod. On the
 * response side, convertResponse switches on the store's response type, builds the matching
 * payload and hands it to createResponseWithCode, while convertStreamResponse wraps media
 * downloads. Store failures are rethrown as ODataOfflineException with an ErrorCode looked up from
 * the store's numeric code.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataUploadMedia;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.impl.ODataEntitySetDefaultImpl;
import com.sap.smp.client.odata.impl.ODataErrorDefaultImpl;
import com.sap.smp.client.odata.impl.ODataLinkListDefaultImpl;
import com.sap.smp.client.odata.impl.ODataRawValueDefaultImpl;
import com.sap.smp.client.odata.metadata.ODataMetadata;
import com.sap.smp.client.odata.offline.common.ErrorCode;
import com.sap.smp.client.odata.offline.common.OfflineStore;
import com.sap.smp.client.odata.offline.common.OfflineStoreException;
import com.sap.smp.client.odata.offline.common.OfflineStoreLogger;
import com.sap.smp.client.odata.offline.lodata.ComplexTypeProperty;
import com.sap.smp.client.odata.offline.lodata.ComplexTypeResult;
import com.sap.smp.client.odata.offline.lodata.EdmType;
import com.sap.smp.client.odata.offline.lodata.EntityContainer;
import com.sap.smp.client.odata.offline.lodata.EntitySet;
import com.sap.smp.client.odata.offline.lodata.EntitySetResult;
import com.sap.smp.client.odata.offline.lodata.EntityType;
import com.sap.smp.client.odata.offline.lodata.EntityTypeInstance;
import com.sap.smp.client.odata.offline.lodata.EntityTypeResult;
import com.sap.smp.client.odata.offline.lodata.ErrorResult;
import com.sap.smp.client.odata.offline.lodata.Link;
import com.sap.smp.client.odata.offline.lodata.Method;
import com.sap.smp.client.odata.offline.lodata.ModifiedEntityTypeInstance;
import com.sap.smp.client.odata.offline.lodata.NavigationProperty;
import com.sap.smp.client.odata.offline.lodata.Property;
import com.sap.smp.client.odata.offline.lodata.PropertyResult;
import com.sap.smp.client.odata.offline.lodata.RequestSingle;
import com.sap.smp.client.odata.offline.lodata.Response;
import com.sap.smp.client.odata.offline.lodata.StreamWriter;
import com.sap.smp.client.odata.offline.lodata.Value;
import com.sap.smp.client.odata.offline.lodata.ValueType;
import com.sap.smp.client.odata.store.ODataDownloadMediaResult;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.impl.ODataDownloadMediaResultDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A facility for converting between externally exposed interfaces of the stack and the ODataOfflineStore's internal
 * representation.
 */
class ODataOfflineRequestConverter {

    /**
     * Creates a response from a status code, an optional location and ETag, a custom tag and a payload, and copies
     * that data into a new ODataResponseSingleDefaultImpl object.
     */
    static ODataResponseSingle createResponseWithCode(int responseCode, ODataPayload payloadIn, ODataPayload.Type payloadTypeIn,
            String customTag, String location, String etag) {

        // The status code is always stored as a header string (201 becomes "201"). Location and
        // ETag are added only when non-null, so a missing value leaves no key at all rather than a
        // null entry.
        Map<ODataResponse.Headers, String> responseHeaders = new HashMap<ODataResponse.Headers, String>();
        responseHeaders.put(ODataResponse.Headers.Code, String.valueOf(responseCode));
        if (location != null) {
            responseHeaders.put(ODataResponse.Headers.Location, location);
        }
        if (etag != null) {
            responseHeaders.put(ODataResponse.Headers.ETag, etag);
        }

        // The payload type is passed separately from the payload, so callers can report a type
        // such as None together with a null payload.
        return new ODataResponseSingleDefaultImpl(payloadTypeIn, payloadIn, responseHeaders, customTag);

    }

    /**
     * Builds a GET request from the resource path alone; any payload on the input is ignored.
     */
    public static void convertReadRequest(ODataRequestParamSingle singleIn, RequestSingle singleOut) {

        singleOut.init(singleIn.getResourcePath(), Method.GET);
        // The custom tag is copied only when present, so RequestSingle keeps whatever default it
        // had when there is no tag.
        if (singleIn.getCustomTag() != null) {
            singleOut.setCustomTag(singleIn.getCustomTag());
        }
    }

    /**
     * Returns a Method instance given a Mode, or NOT_SET if the specified Mode cannot be matched to a Method.
     * This method never returns null.
     */
    public static Method convertModeToMethod(ODataRequestParamSingle.Mode mode) {

        Method method;
        // A null mode makes this switch throw NullPointerException, so the "never null" result
        // applies only to non-null input.
        switch (mode) {
        case Create:
            method = Method.POST;
            break;
        case Read:
            method = Method.GET;
            break;
        case Update:
            method = Method.PUT;
            break;
        case Patch:
            method = Method.PATCH;
            break;
        case Delete:
            method = Method.DEL;
            break;
        default:
            method = Method.NOT_SET;
        }
        return method;
    }

    /**
     * The payload must be an ODataEntity, otherwise the cast throws ClassCastException. Its entity
     * type name is resolved against the store's metadata before any values are copied.
     */
    public static void convertModifyEntityRequest(ODataRequestParamSingle singleIn, RequestSingle singleOut, OfflineStore offlineStore)
            throws ODataException {

        ODataEntity entity = (ODataEntity) singleIn.getPayload();

        EntityType entityType;
        try {
            entityType = offlineStore.getEntityTypeByName(entity.getEntityType());
        } catch (OfflineStoreException e) {
            // Store lookup failures are mapped to the library's ErrorCode by numeric code, keeping
            // the original exception as the cause.
            throw ODataOfflineException.createWithCode(ErrorCode.getByCode(e.getErrorCode()), e);
        }

        final Method method = convertModeToMethod(singleIn.getMode());

        // The instance is allocated with singleOut's allocator, so its memory is tied to the
        // request it is about to be attached to.
        ModifiedEntityTypeInstance entityTypeInstance = new ModifiedEntityTypeInstance(entityType, singleOut.getAllocator());

        // copy the entity's values into the store's representation
        ODataOfflineShimConverter.convertToLODataEntity(entity, entityTypeInstance, singleOut.getAllocator());

        // init runs after the values are converted, and the entity payload is set only after init.
        singleOut.init(singleIn.getResourcePath(), method);
        singleOut.setEntityPayload(entityTypeInstance);
    }

    public static void convertModifyRelationshipRequest(ODataRequestParamSingle singleIn, RequestSingle singleOut) throws ODataException {
        // The payload must be an ODataLink. Its resource path becomes the link payload of the
        // request.
        ODataLink link = (ODataLink) singleIn.getPayload();

        final Method method = convertModeToMethod(singleIn.getMode());

        // modes with ordinals 1 to 3 require a link target
        switch (singleIn.getMode().ordinal()) {
        case 1:
        case 2:
        case 3:
            // For these modes a null target path fails early with INVALID_LINK_ADDRESS. In every
            // other mode the same init and setLinkPayload run without the check, so a null path is
            // passed through.
            if (link.getResourcePath() == null) {
                throw ODataOfflineException.createWithCode(ErrorCode.INVALID_LINK_ADDRESS, "null");
            }
            singleOut.init(singleIn.getResourcePath(), method);
            singleOut.setLinkPayload(link.getResourcePath());
            break;
        default:
            singleOut.init(singleIn.getResourcePath(), method);
            singleOut.setLinkPayload(link.getResourcePath());
        }

    }

    public static void convertModifyMediaStream(ODataRequestParamSingle singleIn, RequestSingle singleOut, OfflineStore offlineStore)
            throws ODataException {

        // The payload must be an ODataUploadMedia. Its stream is read in 1024-byte chunks through
        // the buffer below.
        final ODataUploadMedia media = (ODataUploadMedia) singleIn.getPayload();
        // open stream only if needed
        InputStream inputStream = null;

        final byte[] buffer = new byte[1024];

        final Method method = convertModeToMethod(singleIn.getMode());

        try {
            // mediaStream stays null for modes outside ordinals 1 to 3. In that case the stream is
            // fetched later, and only when the mode is not Delete.
            InputStream mediaStream = null;
            // modes with ordinals 1 to 3 require an input stream and a content type
            switch (singleIn.getMode().ordinal()) {
            case 1:
            case 2:
            case 3:
                mediaStream = media.getInputStream();
                if (mediaStream == null) {
                    throw ODataOfflineException.createWithCode(ErrorCode.NO_INPUTSTREAM_IN_MEDIA_RESOURCE);
                }
                if (media.getContentType() == null) {
                    // since there is no data written into the stream we close this stream no matter what
                    try {
                        // The stream is closed here because the exception is thrown before it is
                        // assigned to inputStream, which the finally block closes.
                        mediaStream.close();
                    } catch (IOException e) {
                        OfflineStoreLogger.logError(e);
                    }
                    throw ODataOfflineException.createWithCode(ErrorCode.NO_CONTENT_TYPE_IN_MEDIA_RESOURCE);
                }
                break;
            default:
                break;
            }
            // Assigning before init means that a failure from init or the writer still reaches the
            // finally block with the stream to close.
            inputStream = mediaStream;
            // find appropriate path
            singleOut.init(singleIn.getResourcePath(), method);
            // TODO: should we set Content-Length header?
            // set Content-Type header from media type
            singleOut.setHeader("Content-Type", media.getContentType(), null);

            // Delete sends no body, so no stream writer is created and no stream is read.
            if (singleIn.getMode() != ODataRequestParamSingle.Mode.Delete) {
                StreamWriter writer = offlineStore.createStreamWriter(singleOut);
                if (inputStream == null) {
                    inputStream = media.getInputStream();
                }
                int nread = 0;
                // Copies the stream into the store chunk by chunk. For a 2500-byte stream this
                // writes 1024, 1024 and 452 bytes, then stops when read returns -1. A read that
                // returns 0 also ends the loop.
                while ((nread = inputStream.read(buffer, 0, 1024)) > 0) {
                    writer.writeNextChunk(buffer, nread);
                }
            }

        } catch (OfflineStoreException e) {
            // Store errors raised while creating the writer or writing chunks are mapped by
            // numeric code.
            throw ODataOfflineException.createWithCode(ErrorCode.getByCode(e.getErrorCode()), e);
        } catch (IOException e) {
            OfflineStoreLogger.logError(e);
            // Read failures are logged and then reported as ERROR_READING_FROM_INPUTSTREAM,
            // carrying only the IOException message.
            throw ODataOfflineException.createWithCode(ErrorCode.ERROR_READING_FROM_INPUTSTREAM, e.getMessage());
        } finally {
            // Runs on success and on every error path, so the media stream is closed once,
            // whichever branch obtained it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    OfflineStoreLogger.logError(e);
                }
            }
        }
    }

    /**
     * Converts a Response object returned by an OfflineStore into an inner ODataReponseSingle representation which can
     * be interpreted by ODataOfflineStore and which is consistent with the desired external interface of the library.
     */
    public static ODataResponseSingle convertResponse(Response responseIn, ODataMetadata metadata, String groupKey) throws ODataException {

        // The payload type starts as None and is replaced in each case that produces a payload.
        ODataPayload.Type payloadType = ODataPayload.Type.None;
        String customTag = responseIn.getCustomTag();
        // The ETag header is carried through as the response ETag. Both headers may be null, in
        // which case createResponseWithCode leaves them out.
        String resourceHeader = responseIn.getHeader("ETag");
        String location = responseIn.getHeader("Location");

        EntityContainer defaultContainer = responseIn.getEdm().getDefaultEntityContainer();
        ODataPayload convertedObject = null;

        switch (responseIn.getResponseType()) {
        case ENTITY_SET:
            EntitySetResult esResult = responseIn.getEntitySetResult();
            List<ODataEntity> entities = new LinkedList<ODataEntity>();
            EntityType type = esResult.getEntityType();
            EntitySet entitySet = esResult.getEntitySet();
            // The inline count is taken from the store result. The next-page link, the entity list
            // and the entity set name are then set on the result.
            ODataEntitySetDefaultImpl entitySetImpl = new ODataEntitySetDefaultImpl(esResult.getInlinecount(), null,
                    Collections.emptySet());
            entitySetImpl.setNextResourcePath(esResult.getNextLink());
            entitySetImpl.setEntities(entities);
            entitySetImpl.setResourcePath(entitySet.getName());
            // The type's property lists are read once and reused for every instance in the loop
            // below, instead of being fetched per entity.
            List<Property> properties = type.getProperties();
            List<ComplexTypeProperty> complexTypeProperties = type.getComplexTypeProperties();
            List<NavigationProperty> navigationProperties = type.getNavigationProperties();
            for (EntityTypeInstance entityInstance : esResult.getEntityTypeInstances()) {
                // convert entity from LO to shim
                ODataEntity odEntity = ODataOfflineShimConverter
                        .convertToShimEntity(entityInstance, defaultContainer, type, entitySet, properties, complexTypeProperties,
                                navigationProperties, groupKey);
                entities.add(odEntity);
            }
            payloadType = ODataPayload.Type.EntitySet;
            convertedObject = entitySetImpl;
            break;
        case ENTITY_TYPE:
            EntityTypeResult etResult = responseIn.getEntityTypeResult();
            EntityTypeInstance instance = etResult.getEntityTypeInstance();
            EntityType entityType = etResult.getEntityType();
            // A null instance produces a response with the store's status code and no payload,
            // with the payload type still None.
            if (instance != null) {
                payloadType = ODataPayload.Type.Entity;
                convertedObject = ODataOfflineShimConverter.convertToShimEntity(instance, defaultContainer, entityType,
                        etResult.getEntitySet(), entityType.getProperties(), entityType.getComplexTypeProperties(),
                        entityType.getNavigationProperties(), groupKey);
            } else {
                return createResponseWithCode(responseIn.getStatusCode(), null, payloadType, customTag, location, resourceHeader);
            }
            break;
        case ENTITY_TYPE_PROPERTY:
            // fall through
        case COMPLEX_TYPE_PROPERTY:
            PropertyResult propResult = responseIn.getPropertyResult();
            payloadType = ODataPayload.Type.Property;
            // Entity and complex-type property results are converted the same way, from the
            // property definition and its value.
            convertedObject = ODataOfflineShimConverter.convertToShimSimpleProperty(propResult.getProperty(), propResult.getValue());
            break;
        case COMPLEX_TYPE:
            ComplexTypeResult ctResult = responseIn.getComplexTypeResult();
            // A complex value is reported as a Property payload, like a simple property.
            payloadType = ODataPayload.Type.Property;
            convertedObject = ODataOfflineShimConverter.convertToShimComplexProperty(ctResult.getComplexTypeProperty(),
                    ctResult.getComplexTypeInstance());
            break;
        case VALUE:
            // The value is converted to text through convertToShimRawValue.
            String stringValue = convertToShimRawValue(responseIn.getValue());
            payloadType = ODataPayload.Type.Raw;
            convertedObject = new ODataRawValueDefaultImpl(stringValue);
            break;
        case COUNT:
            long count = responseIn.getCount();
            payloadType = ODataPayload.Type.Raw;
            // A count is returned as raw text; for example, 42 becomes "42".
            convertedObject = new ODataRawValueDefaultImpl(String.valueOf(count));
            break;
        case LINK:
            Link link = responseIn.getLink();
            if (link != null) {
                payloadType = ODataPayload.Type.Link;
                convertedObject = ODataOfflineShimConverter.convertToShimLink(link);
            } else {
                return createResponseWithCode(responseIn.getStatusCode(), null, payloadType, customTag, location, resourceHeader);
            }
            break;
        case LINKS:
            // Null entries in the store's link list are skipped, so the converted list can be
            // shorter than the original.
            List<Link> linkList = responseIn.getLinksResult().getLinks();
            List<ODataLink> convertedLinks = new LinkedList<ODataLink>();
            for (Link flink : linkList) {
                if (flink != null) {
                    convertedLinks.add(ODataOfflineShimConverter.convertToShimLink(flink));
                }
            }
            ODataLinkListDefaultImpl list = new ODataLinkListDefaultImpl(convertedLinks);
            convertedObject = list;
            payloadType = ODataPayload.Type.LinkList;
            break;
        case METADATA_DOCUMENT:
            // fall through
        case SERVICE_DOCUMENT:
            payloadType = ODataPayload.Type.Metadata;
            // Both metadata and service document requests return the metadata object passed in by
            // the caller; nothing from responseIn is converted.
            convertedObject = metadata;
            break;
        case ERR:
            ErrorResult errorResult = responseIn.getError();
            payloadType = ODataPayload.Type.Error;
            // The store's numeric error code becomes the error's code string, and its reason
            // becomes the message.
            convertedObject = new ODataErrorDefaultImpl(String.valueOf(errorResult.getErrorCode()), errorResult.getReason());
            break;
        case MEDIA_STREAM:
            // Media streams are not converted here; they go through convertStreamResponse instead.
            throw ODataOfflineException.createWithCode(ErrorCode.WRONG_METHOD_FOR_STREAM_READ);
        case NOT_SET:
            // fall through
        default:
            // TODO: should we also make sure these types are accounted for?
            payloadType = ODataPayload.Type.None;
            // Response types that are not handled yield only status, tag, location and ETag, with
            // no payload.
            return createResponseWithCode(responseIn.getStatusCode(), null, payloadType, customTag, location, resourceHeader);
        }
        return createResponseWithCode(responseIn.getStatusCode(), convertedObject, payloadType, customTag, location, resourceHeader);

    }

    /**
     * The value must be non-null, because getType is called on it directly.
     */
    public static String convertToShimRawValue(Value value) {

        String stringValue = null;

        if (value.getType() == ValueType.BINARY_TYPE) {
            // Binary values are rendered in Edm literal form. Every other value type uses its
            // string form.
            stringValue = Value.toEdmLiteralForm(value, EdmType.BINARY);
        } else {
            stringValue = value.getString();
        }
        return stringValue;
    }

    /**
     * The Content-Type and Content-Length lookups are case-sensitive map gets. Any other headers
     * are not copied: the result receives a new empty map.
     */
    public static ODataDownloadMediaResult convertStreamResponse(InputStream stream, Map<String, String> headers)
            throws ODataException {

        String type = headers.get("Content-Type");
        String lengthStr = headers.get("Content-Length");

        long length;
        // A missing or non-numeric Content-Length gives -1 as the unknown length. For example,
        // "2048" becomes 2048, while "abc" becomes -1.
        if (lengthStr != null) {
            try {
                length = Long.parseLong(lengthStr);
            } catch (NumberFormatException e) {
                // unknown length
                length = -1L;
            }
        } else {
            length = -1L;
        }
        return new ODataDownloadMediaResultDefaultImpl(stream, type, length, new HashMap<String, String>());
    }
}
