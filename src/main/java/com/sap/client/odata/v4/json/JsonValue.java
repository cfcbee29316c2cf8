package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.BasicType;
import com.sap.client.odata.v4.BinaryValue;
import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.ByteValue;
import com.sap.client.odata.v4.ChangedLink;
import com.sap.client.odata.v4.ChangedLinkList;
import com.sap.client.odata.v4.CharValue;
import com.sap.client.odata.v4.ComplexType;
import com.sap.client.odata.v4.ComplexValue;
import com.sap.client.odata.v4.ComplexValueList;
import com.sap.client.odata.v4.DataContext;
import com.sap.client.odata.v4.DataEquality;
import com.sap.client.odata.v4.DataInternal;
import com.sap.client.odata.v4.DataMethodCall;
import com.sap.client.odata.v4.DataType;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.DataValueList;
import com.sap.client.odata.v4.DataValueMap;
import com.sap.client.odata.v4.DataVersion;
import com.sap.client.odata.v4.DayTimeDuration;
import com.sap.client.odata.v4.DecimalValue;
import com.sap.client.odata.v4.DoubleValue;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.EnumType;
import com.sap.client.odata.v4.EnumValue;
import com.sap.client.odata.v4.ErrorResponse;
import com.sap.client.odata.v4.ErrorResponseList;
import com.sap.client.odata.v4.ExpectedItem;
import com.sap.client.odata.v4.FloatValue;
import com.sap.client.odata.v4.GlobalDateTime;
import com.sap.client.odata.v4.GuidValue;
import com.sap.client.odata.v4.IntValue;
import com.sap.client.odata.v4.IntegerValue;
import com.sap.client.odata.v4.LocalDate;
import com.sap.client.odata.v4.LocalDateTime;
import com.sap.client.odata.v4.LocalTime;
import com.sap.client.odata.v4.LongValue;
import com.sap.client.odata.v4.Parameter;
import com.sap.client.odata.v4.ParameterList;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyList;
import com.sap.client.odata.v4.PropertyMap;
import com.sap.client.odata.v4.QueryFormatter;
import com.sap.client.odata.v4.QueryParser;
import com.sap.client.odata.v4.ShortValue;
import com.sap.client.odata.v4.StreamLink;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.StringValue;
import com.sap.client.odata.v4.StructureBase;
import com.sap.client.odata.v4.StructureType;
import com.sap.client.odata.v4.UnsignedByte;
import com.sap.client.odata.v4.UnsignedShort;
import com.sap.client.odata.v4.YearMonthDuration;
import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.BooleanArray;
import com.sap.client.odata.v4.core.ByteFunction;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.DecimalFunction;
import com.sap.client.odata.v4.core.DoubleConstant;
import com.sap.client.odata.v4.core.DoubleFunction;
import com.sap.client.odata.v4.core.DoubleMath;
import com.sap.client.odata.v4.core.FloatConstant;
import com.sap.client.odata.v4.core.FloatFunction;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.IntegerFunction;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.NullableBoolean;
import com.sap.client.odata.v4.core.NullableByte;
import com.sap.client.odata.v4.core.NullableChar;
import com.sap.client.odata.v4.core.NullableDouble;
import com.sap.client.odata.v4.core.NullableFloat;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableLong;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableShort;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.ShortFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.xml.XmlDuration;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * All members are static, so the class acts as a namespace for the conversion functions and for
 * the JSON key names that formatting and parsing share.
 */
@SuppressWarnings("WeakerAccess")
public abstract class JsonValue {

  /**
   * Top-level keys of a collection below version 400, holding the total count, delta link, next
   * link and read link; toEntityList reads them and fromEntityList writes them.
   */
  final static String V3_COUNT = "__count";
  final static String V3_DELTA = "__delta";
  final static String V3_NEXT = "__next";
  final static String V3_READ = "__read";

  /**
   * Wrapper keys used below version 400: "__deferred" holds an unloaded navigation property's uri,
   * "__mediaresource" holds a stream property's metadata, and "__metadata" holds an entity's or
   * complex value's id, links, type and tags.
   */
  final static String V3_DEFERRED = "__deferred";
  final static String V3_MEDIARESOURCE = "__mediaresource";
  final static String V3_METADATA = "__metadata";

  /**
   * Member names inside a "__metadata" or "__mediaresource" object below version 400.
   */
  final static String V3_ID = "id";
  final static String V3_CONTENT_TYPE = "content_type";
  final static String V3_EDIT_MEDIA = "edit_media";
  final static String V3_ETAG = "etag";
  final static String V3_MEDIA_ETAG = "media_etag";
  final static String V3_MEDIA_SRC = "media_src";
  final static String V3_TYPE = "type";
  final static String V3_URI = "uri";

  final static String AT_ASSOCIATION_LINK = "@associationLink";
  final static String AT_BIND = "@bind";
  final static String AT_CONTEXT = "@context";
  final static String AT_COUNT = "@count";
  final static String AT_DELTA_LINK = "@deltaLink";
  final static String AT_EDIT_LINK = "@editLink";
  final static String AT_ETAG = "@etag";
  final static String AT_ID = "@id";
  final static String AT_MEDIA_CONTENT_TYPE = "@mediaContentType";
  final static String AT_MEDIA_EDIT_LINK = "@mediaEditLink";
  final static String AT_MEDIA_ENTITY_TAG = "@mediaETag";
  final static String AT_MEDIA_READ_LINK = "@mediaReadLink";
  final static String AT_NAVIGATION_LINK = "@navigationLink";
  final static String AT_NEXT_LINK = "@nextLink";
  final static String AT_READ_LINK = "@readLink";
  final static String AT_TYPE = "@type";

  final static String AT_ODATA_ASSOCIATION_LINK = "@odata.associationLink";
  final static String AT_ODATA_BIND = "@odata.bind";
  final static String AT_ODATA_CONTEXT = "@odata.context";
  final static String AT_ODATA_COUNT = "@odata.count";
  final static String AT_ODATA_DELTA_LINK = "@odata.deltaLink";
  final static String AT_ODATA_EDIT_LINK = "@odata.editLink";
  final static String AT_ODATA_ETAG = "@odata.etag";
  final static String AT_ODATA_ID = "@odata.id";
  final static String AT_ODATA_MEDIA_CONTENT_TYPE = "@odata.mediaContentType";
  final static String AT_ODATA_MEDIA_EDIT_LINK = "@odata.mediaEditLink";
  final static String AT_ODATA_MEDIA_ENTITY_TAG = "@odata.mediaETag";
  final static String AT_ODATA_MEDIA_READ_LINK = "@odata.mediaReadLink";
  final static String AT_ODATA_NAVIGATION_LINK = "@odata.navigationLink";
  final static String AT_ODATA_NEXT_LINK = "@odata.nextLink";
  final static String AT_ODATA_READ_LINK = "@odata.readLink";
  final static String AT_ODATA_TYPE = "@odata.type";

  /**
   * Entity state annotations, written by fromEntityValue and read by toEntityValue only while bind
   * option 0x800 (masterMode) is set; the last key holds a nested JSON copy of the old entity and
   * is used under bind option 0x1000.
   */
  final static String AT_SAP_HAS_LOCAL_RELATIVES = "@sap.hasLocalRelatives";
  final static String AT_SAP_HAS_PENDING_CHANGES = "@sap.hasPendingChanges";
  final static String AT_SAP_HAS_RELATIVES_WITH_PENDING_CHANGES = "@sap.hasRelativesWithPendingChanges";
  final static String AT_SAP_IN_ERROR_STATE = "@sap.inErrorState";
  final static String AT_SAP_IS_CREATED = "@sap.isCreated";
  final static String AT_SAP_IS_DELETED = "@sap.isDeleted";
  final static String AT_SAP_IS_LOCAL = "@sap.isLocal";
  final static String AT_SAP_IS_NEW = "@sap.isNew";
  final static String AT_SAP_IS_UPDATED = "@sap.isUpdated";
  final static String AT_SAP_MEDIA_IS_OFFLINE = "@sap.mediaIsOffline";
  final static String AT_SAP_OLD_ENTITY_VALUES = "@sap.oldEntity";

  /**
   * Epoch references for the tick format below version 400: a tick count is a millisecond offset
   * from these instants, both when type codes 24 and 25 are formatted and when parseTicksMS reads
   * "/Date(...)/" strings.
   */
  private final static LocalDateTime LDT_1970 = NullableObject.getValue(LocalDateTime.parse("1970-01-01T00:00:00"));
  private final static GlobalDateTime GDT_1970 = NullableObject.getValue(GlobalDateTime.parse("1970-01-01T00:00:00Z"));

  /**
   * Chooses the complex type to instantiate. With no type name in the payload, the expected type
   * is kept. With metadata, the context resolves the name, and any RuntimeException from that
   * lookup is rethrown as a JsonException with that cause. Without metadata,
   * DataContext.findActualComplex searches relative to the expected type, and the expected type is
   * kept when nothing matches.
   */
  @NonNull
  private static ComplexType actualComplexType(@NonNull JsonObject jsonObject, @NonNull ComplexType type, @NonNull DataContext context) {
    String typeName = actualTypeName(jsonObject, context);
    if (typeName != null) {
      if (context.hasMetadata()) {
        try {
          return context.getComplexType(typeName);
        } catch (RuntimeException ex) {
          throw JsonException.withCause(ex);
        }
      } else {
        ComplexType actual = DataContext.findActualComplex(type, typeName);
        return actual != null ? NullableObject.getValue(actual) : type;
      }
    } else {
      return type;
    }
  }

  /**
   * Counterpart of actualComplexType for entities: metadata lookup through getEntityType with
   * failures rethrown as JsonException, otherwise findActualEntity relative to the expected type
   * with that type as the fallback, and no change when the payload names no type.
   */
  @NonNull
  private static EntityType actualEntityType(@NonNull JsonObject jsonObject, @NonNull EntityType type, @NonNull DataContext context) {
    String typeName = actualTypeName(jsonObject, context);
    if (typeName != null) {
      if (context.hasMetadata()) {
        try {
          return context.getEntityType(typeName);
        } catch (RuntimeException ex) {
          throw JsonException.withCause(ex);
        }
      } else {
        EntityType actual = DataContext.findActualEntity(type, typeName);
        return actual != null ? NullableObject.getValue(actual) : type;
      }
    } else {
      return type;
    }
  }

  @Nullable
  private static String actualTypeName(@NonNull JsonObject jsonObject, @NonNull DataContext dataContext) {
    String str;
    if (dataContext.getVersionCode() < 400) {
      JsonObject metadataObject = jsonObject.getNullableObject(V3_METADATA);
      if (metadataObject != null) {
        str = metadataObject.getNullableString(V3_TYPE);
        if (str != null) {
          return str;
        }
      }
    } else {
      str = jsonObject.getNullableString(AT_ODATA_TYPE);
      if (str != null) {
        int index = StringFunction.indexOf(str, "#");
        if (index != -1) {
          return StringFunction.substring(str, index + 1);
        }
      }
    }
    return null;
  }

  /**
   * Returns the parsed ETag unchanged when DataInternal.checkETag accepts it, and otherwise fails
   * parsing with a JsonException that quotes the string; null also goes through checkETag.
   */
  @Nullable
  private static String checkEntityTag(@Nullable String entityTag) {
    if (!DataInternal.checkETag(entityTag)) {
      throw JsonException.withMessage(CharBuffer.join2("Invalid ETag string: ", entityTag));
    }
    return entityTag;
  }

  /**
   * Insert mode of expandChildren: new children are embedded in full, and existing children that
   * report isBinding are written as bindings.
   */
  private static void deepInsert(@NonNull JsonObject jsonObject, @NonNull Property property, @Nullable DataValue dataValue,
                                 @NonNull DataContext context) {
    expandChildren(jsonObject, property, dataValue, context, true, false);
  }

  private static void deepUpdate(@NonNull JsonObject jsonObject, @NonNull Property property, @Nullable DataValue dataValue,
                                 @NonNull DataContext context) {
    expandChildren(jsonObject, property, dataValue, context, false, true);
  }

  /**
   * Looks up an enum member by its name and fails with a JsonException naming both the type and
   * the member when the type has no such member.
   */
  @NonNull
  private static EnumValue enumValue(@NonNull EnumType type, @NonNull String memberName) {
    EnumValue value = type.findMember(memberName);
    if (value == null) throw JsonException.withMessage(CharBuffer.join4("Undefined enum member: ", type.getName(), ", ", memberName));
    return value;
  }

  /**
   * Parses a JSON element to recreate the original error response.
   *
   * @param data Parsed JSON element representing the error response.
   * @param context Data context.
   * @return Parsed error response.
   * @see ErrorResponse
   */
  @NonNull
  public static ErrorResponse errorResponse(@NonNull JsonElement data, @NonNull DataContext context) {
    // The "error" object and its "code" are read with non-nullable getters, while "target" and
    // "details" may be absent and are read as nullable.
    JsonObject json = JsonObject.fromElement(data).getObject("error");
    ErrorResponse model = new ErrorResponse();
    String code = json.getString("code");
    JsonElement message = json.get("message");
    String target = json.getNullableString("target");
    JsonArray details = json.getNullableArray("details");
    model.setCode(code);
    // The message may be an object with a "value" and an optional "lang", or a bare value. A bare
    // value goes through toString, which throws a JsonException unless the value is a JSON string.
    if (message instanceof JsonObject) {
      JsonObject encodedValue = (JsonObject)message;
      model.setMessage(encodedValue.getString("value"));
      model.setLanguage(encodedValue.getNullableString("lang"));
    } else {
      model.setMessage(toString(message));
    }
    model.setTarget(target);
    // The details list is created only when the array is present: a missing "details" leaves the
    // response's details unset, while an empty array gives an empty list.
    if (details != null) {
      model.setDetails(new ErrorResponseList());
      JsonElement item;
      for (int i = 0, ni = details.length(); i < ni; ++i) {
        item = details.get(i);
        // Each non-null detail is parsed by this same method, wrapped as an "error" object.
        if (item != null) {
          // The wrapper carries the same version code as the context, so the recursive call reads
          // the detail exactly as it would read a top-level error.
          JsonObject wrapper = new JsonObject().withVersion(context.getVersionCode());
          wrapper.set("error", item);
          model.getDetails().add(errorResponse(wrapper, context));
        }
      }
    }
    // Whatever shape "innererror" has, it is kept only as text through ObjectFunction.toString;
    // none of its members are parsed.
    JsonElement inner = json.get("innererror");
    if (inner != null) {
      model.setInnerDetails(ObjectFunction.toString(inner));
    }
    return model;
  }

  /**
   * Expand mode, with both insert and update false: every child is embedded in full, a null child
   * becomes JSON null, and collections also carry their next link.
   */
  private static void expandChildren(@NonNull JsonObject jsonObject, @NonNull Property property, @Nullable DataValue dataValue,
                                     @NonNull DataContext context) {
    expandChildren(jsonObject, property, dataValue, context, false, false);
  }

  /**
   * Overload with update fixed to false; passing insert true gives the same behaviour as
   * deepInsert.
   */
  private static void expandChildren(@NonNull JsonObject jsonObject, @NonNull Property property, @Nullable DataValue dataValue,
                                     @NonNull DataContext context, boolean insert) {
    expandChildren(jsonObject, property, dataValue, context, insert, false);
  }

  private static void expandChildren(@NonNull JsonObject jsonObject, @NonNull Property property, @Nullable DataValue dataValue,
                                     @NonNull DataContext context, boolean insert, boolean update) {
    // v4 and versionCode come from the same context read; v4 decides the payload shape, and
    // versionCode is only passed on to the JSON objects and to warnings.
    final boolean v4 = context.getVersionCode() >= 400;
    final boolean expand = !insert && !update;
    int versionCode = context.getVersionCode();
    if (dataValue == null) {
      if (expand) jsonObject.set(property.getName(), null);
    } else {
      if (property.isCollection()) {
        // A collection-valued property must hold an EntityValueList; the cast fails for any other
        // value type.
        EntityValueList list = Any_as_data_EntityValueList.cast(dataValue);
        if (v4) {
          // pass 1 writes the entities themselves, pass 2 (only when not expanding) writes the bindings
          for (int select = 1; select <= (expand ? 1 : 2); ++select) {
            // Each pass builds its own array, so the embedded entities and the bindings end up
            // under two different members and are never mixed.
            JsonArray array = new JsonArray();
            for (int i = 0, ni = list.length(); i < ni; ++i) {
              EntityValue entityValue = list.get(i);
              // The && binds tighter than ||, so this reads as isNew, or (isLocal and isCreated),
              // or expand. Such children count only in pass 1, and every other child counts only
              // in pass 2.
              if (entityValue.isNew() || entityValue.isLocal() && entityValue.isCreated() || expand) {
                if (select == 1) array.add(fromEntityValue(entityValue, context));
              } else if (select == 2) {
                // In insert mode every existing child qualifies here. In update mode only
                // references do, and a non-reference existing child falls through to the warning
                // below.
                if (!update || entityValue.isReference()) {
                  if (entityValue.isBinding()) {
                    if (update && entityValue.isDeleted()) {
                      // A deleted binding cannot be removed from a collection through an update
                      // payload, so nothing is written for it and a warning is logged instead.
                      DebugConsole.warn(CharBuffer.join7("JsonValue: update cannot unbind entity (", entityValue.getEntityType().getName(), ") from collection-valued navigation property (", property.getQualifiedName(), ") with OData ", DataVersion.asText(versionCode), "."));
                    } else {
                      array.add(JsonString.of(QueryFormatter.formatEntityID(entityValue, context)));
                    }
                  }
                } else {
                  DebugConsole.warn(CharBuffer.join5("JsonValue: deep update is not supported for collection-valued navigation property (", property.getQualifiedName(), ") with OData ", DataVersion.asText(versionCode), "."));
                }
              }
            }
            if (array.length() != 0 || expand) {
              if (select == 1) {
                jsonObject.set(property.getName(), array);
                // The next link is carried only when expanding, as the "<name>@odata.nextLink"
                // annotation placed beside the array.
                if (expand && list.getNextLink() != null)
                  jsonObject.setString(CharBuffer.join2(property.getName(), AT_ODATA_NEXT_LINK), NullableString.getValue(list.getNextLink()));
              } else {
                jsonObject.set(CharBuffer.join2(property.getName(), AT_ODATA_BIND), array);
              }
            }
          }
        } else {
          // Below version 400 there is a single pass, and embedded entities and binding objects
          // share one array in list order.
          JsonArray array = new JsonArray();
          for (int i = 0, ni = list.length(); i < ni; ++i) {
            EntityValue entityValue = list.get(i);
            if (entityValue.isNew() || entityValue.isLocal() && entityValue.isCreated() || expand) {
              array.add(fromEntityValue(entityValue, context));
            } else {
              if (!update || entityValue.isReference()) {
                if (entityValue.isBinding()) {
                  if (update && entityValue.isDeleted()) {
                    DebugConsole.warn(CharBuffer.join7("JsonValue: update cannot unbind entity (", entityValue.getEntityType().getName(), ") from collection-valued navigation property (", property.getQualifiedName(), ") with OData ", DataVersion.asText(versionCode), "."));
                  } else {
                    String entityID = QueryFormatter.formatEntityID(entityValue, context);
                    // A binding below version 400 is written as an entity object that carries
                    // nothing except "__metadata": {"uri": "<entity ID>"}.
                    JsonObject jsonEntity = new JsonObject().withVersion(versionCode);
                    {
                      JsonObject metadataObject = new JsonObject().withVersion(versionCode);
                      metadataObject.set(V3_URI, JsonString.of(entityID));
                      jsonEntity.set(V3_METADATA, metadataObject);
                    }
                    array.add(jsonEntity);
                  }
                }
              } else {
                DebugConsole.warn(CharBuffer.join5("JsonValue: deep update is not supported for collection-valued navigation property (", property.getQualifiedName(), ") with OData ", DataVersion.asText(versionCode), "."));
              }
            }
          }
          // Empty arrays are dropped here too unless expanding, following the same rule as the
          // version 400 branch.
          if (array.length() != 0 || expand) {
            // With bind option 0x8000 set, the array becomes the property value directly.
            // Otherwise it is wrapped as {"results": [...]}, and when expanding a "__next" member
            // is added beside it.
            if ((context.getBindOptions() & 0x8000) != 0) {
              jsonObject.set(property.getName(), array);
            } else {
              JsonObject jsonObject2 = new JsonObject().withVersion(versionCode);
              jsonObject2.set(valueField(versionCode), array);
              if (expand && list.getNextLink() != null)
                jsonObject2.setString(V3_NEXT, NullableString.getValue(list.getNextLink()));
              jsonObject.set(property.getName(), jsonObject2);
            }
          }
        }
      } else {
        // A single-valued property must hold an EntityValue; the cast fails for any other value
        // type.
        EntityValue entityValue = Any_as_data_EntityValue.cast(dataValue);
        if (v4) {
          if (entityValue.isNew() || entityValue.isLocal() && entityValue.isCreated() || expand) {
            jsonObject.set(property.getName(), fromEntityValue(entityValue, context));
          } else if (!update || entityValue.isReference()) {
            if (entityValue.isBinding()) {
              if (update && entityValue.isDeleted()) {
                // From version 400, a deleted binding in update mode is written as a null
                // "@odata.bind", which clears the single-valued link.
                jsonObject.set(CharBuffer.join2(property.getName(), AT_ODATA_BIND), null);
              } else {
                // A live binding is written as the entity ID string produced by
                // QueryFormatter.formatEntityID.
                String entityID = QueryFormatter.formatEntityID(entityValue, context);
                jsonObject.set(CharBuffer.join2(property.getName(), AT_ODATA_BIND), JsonString.of(entityID));
              }
            }
          } else {
            DebugConsole.warn(CharBuffer.join5("JsonValue: deep update is not supported for single-valued navigation property (", property.getQualifiedName(), ") with OData ", DataVersion.asText(versionCode), "."));
          }
        } else {
          // Below version 400 a single-valued child is embedded under the same condition as in the
          // version 400 branch, and a binding is written as the nested "__metadata.uri" object.
          if (entityValue.isNew() || entityValue.isLocal() && entityValue.isCreated() || expand) {
            jsonObject.set(property.getName(), fromEntityValue(entityValue, context));
          } else if (!update || entityValue.isReference()) {
            if (entityValue.isBinding()) {
              if (update && entityValue.isDeleted()) {
                // Below version 400 a single-valued link cannot be cleared, so a deleted binding
                // only produces this warning and no member is written.
                DebugConsole.warn(CharBuffer.join7("JsonValue: cannot unbind entity (", entityValue.getEntityType().getName(), ") from single-valued navigation property (", property.getQualifiedName(), ") with OData ", DataVersion.asText(versionCode), "."));
              } else {
                String entityID = QueryFormatter.formatEntityID(entityValue, context);
                JsonObject jsonEntity = new JsonObject().withVersion(versionCode);
                {
                  JsonObject metadataObject = new JsonObject().withVersion(versionCode);
                  metadataObject.set(V3_URI, JsonString.of(entityID));
                  jsonEntity.set(V3_METADATA, metadataObject);
                }
                jsonObject.set(property.getName(), jsonEntity);
              }
            }
          } else {
            DebugConsole.warn(CharBuffer.join5("JsonValue: deep update is not supported for single-valued navigation property (", property.getQualifiedName(), ") with OData ", DataVersion.asText(versionCode), "."));
          }
        }
      }
    }
  }

  /**
   * Formats a data method call as a JSON element.
   *
   * @param call Method call to be formatted.
   * @param context Data context.
   * @return Formatted JSON element.
   * @see DataMethodCall
   */
  @NonNull
  public static JsonElement formatCall(@NonNull DataMethodCall call, @NonNull DataContext context) {
    // Each parameter becomes one member named after it and formatted by fromDataValue, in list
    // order; a null parameter value becomes a JSON null member.
    int versionCode = context.getVersionCode();
    JsonObject json = new JsonObject().withVersion(versionCode);
    ParameterList params = call.getParameters();
    Parameter param;
    for (int i = 0, ni = params.length(); i < ni; ++i) {
      param = params.get(i);
      json.set(param.getName(), fromDataValue(param.getValue(), context));
    }
    return json;
  }

  /**
   * Formats a data value as a JSON document.
   *
   * @param value Data value to be formatted.
   * @param context Data context.
   * @return Formatted JSON document.
   * @see DataValue
   */
  @NonNull
  public static JsonElement formatDocument(@NonNull DataValue value, @NonNull DataContext context) {
    // Formats the value and then adds the document envelope: a value wrapper where needed, a
    // context annotation, a root type annotation, and the "d" wrapper below version 400.
    final int versionCode = context.getVersionCode();
    final boolean v3 = versionCode < 400;
    JsonElement doc = NullableObject.getValue(fromDataValue(value, context));
    DataType type = value.getDataType();
    // basic values, lists and V3 complex values are wrapped in a value field
    if ((type.isBasic() || v3 && type.isComplex() || type.isBasicList() || type.isComplexList()) && !((doc instanceof JsonObject) && !type.isComplex())) {
      JsonObject root = new JsonObject().withVersion(versionCode);
      root.set(valueField(versionCode), doc);
      doc = root;
    }
    if (doc instanceof JsonObject) {
      JsonObject root = (JsonObject)doc;
      // Bind bit 1 both suppresses the context annotation and skips setDynamicType for the root.
      final boolean inferReference = (context.getBindOptions() & 1) != 0;
      final EntitySet set = context.topExpected().getEntitySet();
      // "@odata.context" is written only when the expected item has a defined entity set, bind
      // option 8 is set, bind bit 1 is clear and the version is 400 or higher.
      if (set != EntitySet.undefined)
        if ((context.getBindOptions() & 8) == 0 || inferReference || v3 || versionCode < 400) {
          // no context annotation
        } else {
          if (value instanceof EntityValueList) {
            EntityValueList list = (EntityValueList)value;
            // For example, an entity set whose resource path is "Customers" gives
            // "$metadata#Customers" for a list, "$metadata#Customers/$delta" for a delta list and
            // "$metadata#Customers/$entity" for a single entity; the path is percent-encoded
            // first.
            String cx = CharBuffer.join2("$metadata#", StringFunction.percentEncode(set.getResourcePath()));
            root.setString(AT_ODATA_CONTEXT, list.isDelta() ? CharBuffer.join2(cx, "/$delta") : cx);
          } else if (value instanceof EntityValue) {
            root.setString(AT_ODATA_CONTEXT, CharBuffer.join3("$metadata#", StringFunction.percentEncode(set.getResourcePath()), "/$entity"));
          }
        }
      // With an empty property name the joined annotation key is just "@odata.type", so this
      // annotates the root object itself; setDynamicType leaves out strings, booleans and finite
      // doubles unless bind option 0x20 is set.
      if (!inferReference) setDynamicType(root, "", value, context);
    }
    // Below version 400 the result is wrapped as {"d": ...}; from 400 it is returned unchanged.
    return wrapDocument(doc, context);
  }

  /**
   * Formats an entity as "link", so a JSON entity reference.
   *
   * @param entity Entity to be formatted.
   * @param context Data context.
   * @return Formatted JSON entity reference.
   * @see EntityValue
   */
  @NonNull
  public static JsonElement formatLink(@NonNull EntityValue entity, @NonNull DataContext context) {
    // Version 400 gives {"@odata.context": "$metadata#$ref", "@odata.id": id}, and lower versions
    // give {"uri": id}; parseLink reads back the same key for each version.
    int versionCode = context.getVersionCode();
    String entityID = QueryFormatter.formatEntityID(entity, context);
    JsonObject json = new JsonObject().withVersion(versionCode);
    if (versionCode >= 400) {
      json.setString(AT_ODATA_CONTEXT, "$metadata#$ref");
      json.setString(AT_ODATA_ID, entityID);
    } else {
      json.setString(V3_URI, entityID);
    }
    return json;
  }

  /**
   * Formats a list of data values as a JSON element.
   *
   * @param dataValue List of data values to be formatted.
   * @param context Data context.
   * @return Formatted JSON element.
   * @see DataValueList
   */
  @NonNull
  public static JsonElement fromBasicList(@NonNull DataValueList dataValue, @NonNull DataContext context) {
    // The array is presized to the list length. Each item, including null items that become JSON
    // null, is formatted by fromDataValue and so follows the same type-code rules as a single
    // value.
    JsonArray jsonArray = new JsonArray(dataValue.length());
    for (int i = 0, ni = dataValue.length(); i < ni; ++i) {
      DataValue item = dataValue.getNullable(i);
      jsonArray.add(fromDataValue(item, context));
    }
    return jsonArray;
  }

  /**
   * Formats a binary value as a JSON string element.
   *
   * @param data Binary to be formatted.
   * @return Formatted JSON string element.
   * @see BinaryValue
   */
  @NonNull
  public static JsonElement fromBinary(@NonNull byte[] data) {
    // Base64 text from formatPadSafe with both flags set to true; fromDataValue's type code 2 sets
    // the last flag to true only from version 400, so this output matches the version 400 form.
    return JsonString.of(Base64Binary.formatPadSafe(data, true, true));
  }

  /**
   * Formats a boolean value as a JSON boolean element.
   *
   * @param data Boolean to be formatted.
   * @return Formatted JSON boolean element.
   * @see BooleanValue
   */
  @NonNull
  public static JsonElement fromBoolean(boolean data) {
    return JsonBoolean.of(data);
  }

  /**
   * Formats a byte value as a JSON number element.
   *
   * @param data Byte to be formatted.
   * @return Formatted JSON number element.
   * @see ByteValue
   */
  @NonNull
  public static JsonElement fromByte(byte data) {
    // Zero reuses the shared JsonNumber.zero instance; every other value is written as its decimal
    // text, so -5 gives the number -5.
    return data == 0 ? JsonNumber.zero : JsonNumber.of(ByteFunction.toString(data));
  }

  /**
   * Formats a character as a JSON string element.
   *
   * @param data Character to be formatted.
   * @return Formatted JSON string element.
   * @see CharValue
   */
  @NonNull
  public static JsonElement fromChar(char data) {
    // The character becomes a JSON string one character long; toChar requires exactly this length
    // when reading it back.
    return JsonString.of(CharFunction.toString(data));
  }

  /**
   * Formats a list of complex values as a JSON element.
   *
   * @param dataValue List of complex values to be formatted.
   * @param context Data context.
   * @return Formatted JSON element.
   * @see ComplexValueList
   */
  @NonNull
  public static JsonElement fromComplexList(@NonNull ComplexValueList dataValue, @NonNull DataContext context) {
    // Items go through fromComplexValue, so null items become JSON null and every complex item
    // becomes an object in list order.
    JsonArray jsonArray = new JsonArray(dataValue.length());
    for (int i = 0, ni = dataValue.length(); i < ni; ++i) {
      ComplexValue item = dataValue.getNullable(i);
      jsonArray.add(fromComplexValue(item, context));
    }
    return jsonArray;
  }

  /**
   * Formats a complex value as a JSON object element.
   *
   * @param dataValue Complex value to be formatted.
   * @param context Data context.
   * @return Formatted JSON object element.
   * @see ComplexValue
   */
  @Nullable
  public static JsonElement fromComplexValue(@Nullable ComplexValue dataValue, @NonNull DataContext context) {
    // Null maps to null, which callers store as a JSON null member.
    if (dataValue == null) {
      return null;
    } else {
      final int versionCode = context.getVersionCode();
      final int bindOptions = context.getBindOptions();
      JsonObject jsonObject = new JsonObject().withVersion(versionCode);
      ComplexType type = dataValue.getComplexType();
      fromStructureProperties(jsonObject, dataValue, type, context);
      // A type annotation is written when bind option 0x20 or 0x40 is set, or when the type has a
      // supertype or subtypes, so that a parser can pick the derived type through
      // actualComplexType.
      boolean alwaysType = (bindOptions & 0x20) != 0;
      boolean alwaysTypeMeta = (bindOptions & 0x40) != 0;
      if (versionCode >= 400) {
        if (alwaysType || alwaysTypeMeta || type.hasSupertype() || type.hasSubtypes()) {
          // From version 400 the annotation sits on the object itself, with a '#' before the
          // qualified name, for example "@odata.type": "#NS.Address".
          jsonObject.setString(AT_ODATA_TYPE, CharBuffer.join2("#", type.getQualifiedName()));
        }
      } else {
        JsonObject metadataObject = new JsonObject().withVersion(versionCode);
        if (alwaysType || alwaysTypeMeta || type.hasSupertype() || type.hasSubtypes()) {
          metadataObject.setString(V3_TYPE, type.getQualifiedName());
        }
        // Below version 400 the type goes into "__metadata.type", and the "__metadata" object is
        // attached only when it received a member.
        if (metadataObject.size() != 0) jsonObject.setObject(V3_METADATA, metadataObject);
      }
      return jsonObject;
    }
  }

  /**
   * Formats a data value as a JSON element.
   *
   * @param data Data value to be formatted.
   * @param context Data context.
   * @return Formatted JSON element.
   * @see DataValue
   */
  @Nullable
  public static JsonElement fromDataValue(@Nullable DataValue data, @NonNull DataContext context) {
    // Dispatches on the value's type code; a null value gives null, which becomes a JSON null
    // member. Any code not listed below fails with a JsonException naming that code.
    if (data == null) return null;
    int typeCode = data.getTypeCode();
    switch (typeCode) {
      case 1: return fromString(StringValue.unwrap(data));
      // Binary data is Base64 text, and its last formatting flag is set only from version 400.
      case 2: return fromString(Base64Binary.formatPadSafe(BinaryValue.unwrap(data), true, context.getVersionCode() >= 400));
      case 3: return fromBoolean(BooleanValue.unwrap(data));
      case 4: return fromChar(CharValue.unwrap(data));
      case 5: return fromByte(ByteValue.unwrap(data));
      case 6: return fromShort(ShortValue.unwrap(data));
      case 7: return fromInt(IntValue.unwrap(data));
      case 8: {
        // bind option 0x4000 requests these numbers as strings
        boolean asString = (context.getBindOptions() & 0x4000) != 0;
        // From version 401 upward and without bind option 0x4000, 64-bit values are JSON numbers;
        // at version 300 or below, or with that option, they become the value's own toString text.
        // Cases 9 and 10 follow the same rule for big integers and decimals.
        return context.getVersionCode() > 300 && !asString ? fromLong(LongValue.unwrap(data)) : fromString(data.toString());
      }
      case 9: {
        boolean asString = (context.getBindOptions() & 0x4000) != 0;
        return context.getVersionCode() > 300 && !asString ? fromInteger(IntegerValue.unwrap(data)) : fromString(data.toString());
      }
      case 10: {
        boolean asString = (context.getBindOptions() & 0x4000) != 0;
        return context.getVersionCode() > 300 && !asString ? fromDecimal(DecimalValue.unwrap(data)) : fromString(data.toString());
      }
      case 11: {
        float floatData = FloatValue.unwrap(data);
        // Below version 400, or for NaN and infinite values, a float is written as the string from
        // toString3; otherwise it is a JSON number through fromFloat. Case 12 applies the same
        // rule to doubles.
        return context.getVersionCode() < 400 || FloatFunction.isNaN(floatData) || FloatFunction.isInfinite(floatData) ? fromString(Any_as_data_FloatValue.cast(data).toString3()) : fromFloat(floatData);
      }
      case 12: {
        double floatData = DoubleValue.unwrap(data);
        return context.getVersionCode() < 400 || DoubleFunction.isNaN(floatData) || DoubleFunction.isInfinite(floatData) ? fromString(Any_as_data_DoubleValue.cast(data).toString3()) : fromDouble(floatData);
      }
      // Unsigned byte and unsigned short values are widened to int and written as plain numbers.
      case 13: return fromInt(UnsignedByte.unwrap(data));
      case 14: return fromInt(UnsignedShort.unwrap(data));
      case 17:
      case 18:
      case 22:
      // These type codes are written as the value's own toString text.
      case 26: return fromString(data.toString());
      case 23: {
        // At version 300 or below a time of day is written as a day-time duration built from its
        // hour, minute, second and nanosecond, and parseTimeV3 reads it back through XmlDuration;
        // higher versions use the time's text.
        if (context.getVersionCode() <= 300) {
          LocalTime ticksData = Any_as_data_LocalTime.cast(data);
          return fromString(DayTimeDuration.of(1, 0, ticksData.getHour(), ticksData.getMinute(), ticksData.getSecond(), ticksData.getNano()).toString());
        } else {
          return fromString(data.toString());
        }
      }
      case 24: {
        int bindOptions = context.getBindOptions();
        // Above version 300, or with bind option 0x20000, the value's text is used. Otherwise a
        // tick string is written, with the difference from LDT_1970 scaled by 86400000
        // (24·60·60·1000 milliseconds in a day) and rounded. For example, a value one day after
        // LDT_1970 gives "Date(86400000)".
        if (context.getVersionCode() > 300 || (bindOptions & 0x20000) != 0) {
          return fromString(data.toString());
        } else {
          LocalDateTime ticksData = Any_as_data_LocalDateTime.cast(data);
          return JsonTickString.ofTick(CharBuffer.join2(CharBuffer.join2("Date(", LongFunction.toString((long) DoubleMath.round(ticksData.minus(LDT_1970) * 86400000))), ")"));
        }
      }
      case 25: {
        int bindOptions = context.getBindOptions();
        // Bind option 0x40000 normalizes the value, converts it to local date-time text and drops
        // the offset; toDataValue's case 25 reads that text back under the same option with
        // toGlobal(0).
        if ((bindOptions & 0x40000) != 0) {
          return fromString(Any_as_data_GlobalDateTime.cast(data).normalize().toLocal().toString());
        } else if (context.getVersionCode() <= 300 && (bindOptions & 0x20000) == 0) {
          GlobalDateTime ticksData = Any_as_data_GlobalDateTime.cast(data);
          // At offset zero the tick string is just the milliseconds since GDT_1970.
          if (ticksData.getOffset() == 0) return JsonTickString.ofTick(CharBuffer.join2(CharBuffer.join2("Date(", LongFunction.toString((long) DoubleMath.round(ticksData.minus(GDT_1970) * 86400000))), ")"));
          // With a non-zero offset, zone(0) moves the value to offset zero before the millisecond
          // count is taken, and the offset is then appended: a positive one with an explicit "+",
          // and a negative one with the '-' that IntFunction.toString already gives. For example,
          // an offset of 60 produces "Date(<ms>+60)".
          return JsonTickString.ofTick(CharBuffer.join2(CharBuffer.join3(CharBuffer.join2("Date(", LongFunction.toString((long) DoubleMath.round(ticksData.zone(0).minus(GDT_1970) * 86400000))), ticksData.getOffset() > 0 ? "+" : "", IntFunction.toString(ticksData.getOffset())), ")"));
        } else {
          return fromString(data.toString());
        }
      }
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      // These type codes are formatted by GeoJson.formatObject; toDataValue sends the same codes,
      // plus codes 31 and 41, to GeoJson.parseObject.
      case 48: return GeoJson.formatObject(data);
      // Structured values and lists go to their own formatters, each of which handles its items
      // recursively.
      case 51: return fromComplexValue(Any_as_data_ComplexValue.cast(data), context);
      case 52: return fromEntityValue(Any_as_data_EntityValue.cast(data), context);
      case 61: return fromBasicList(Any_as_data_DataValueList.cast(data), context);
      case 62: return fromComplexList(Any_as_data_ComplexValueList.cast(data), context);
      case 63: return fromEntityList(Any_as_data_EntityValueList.cast(data), context);
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
      // These further type codes are also written as the value's own toString text.
      case 87: return fromString(data.toString());
      default: throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Unexpected type code: ", IntFunction.toString(typeCode)), "."));
    }
  }

  /**
   * Formats a decimal value as a JSON number element.
   *
   * @param data Decimal to be formatted.
   * @return Formatted JSON number element.
   * @see DecimalValue
   */
  @NonNull
  public static JsonElement fromDecimal(@NonNull BigDecimal data) {
    // Decimals are written as the text from DecimalFunction; unlike the fixed-width integers, zero
    // gets no shared-instance shortcut.
    return JsonNumber.of(DecimalFunction.toString(data));
  }

  /**
   * Formats a double value as a JSON number element.
   *
   * @param data Double to be formatted.
   * @return Formatted JSON number element.
   * @see DoubleValue
   */
  @NonNull
  public static JsonElement fromDouble(double data) {
    // NaN and infinities become JSON strings, because a JSON number cannot hold them.
    // fromDataValue's case 12 turns those values into toString3 text before reaching here, so this
    // string branch is reached only through direct calls and fromNullableDouble.
    return DoubleFunction.isNaN(data) || DoubleFunction.isInfinite(data) ?
        JsonString.of(DoubleFunction.toString(data)) :
        data == 0 ? JsonNumber.zero : JsonNumber.of(DoubleFunction.toString(data));
  }

  /**
   * Formats a list of entity values as a JSON element.
   *
   * @param dataValue List of entity values to be formatted.
   * @param context Data context.
   * @return Formatted JSON element.
   * @see EntityValueList
   */
  @NonNull
  public static JsonElement fromEntityList(@NonNull EntityValueList dataValue, @NonNull DataContext context) {
    // Returns an object rather than a bare array: the items sit under "value" ("results" below
    // version 400), followed by any delta link, next link, read link and count. In a delta list,
    // deleted items are reduced to deleted-entity records, and changed links are added after the
    // entities as link records.
    int versionCode = context.getVersionCode();
    JsonArray jsonArray = new JsonArray(dataValue.length());
    for (int i = 0, ni = dataValue.length(); i < ni; ++i) {
      EntityValue item = dataValue.getNullable(i);
      JsonElement jsonItem = fromEntityValue(item, context);
      // Delta decoration applies only to non-null items that came out as JSON objects; null items
      // are added as null unchanged.
      if (dataValue.isDelta() && item != null && (jsonItem instanceof JsonObject)) {
        JsonObject jsonObject = (JsonObject)jsonItem;
        String cx;
        if (item.isDeleted()) {
          cx = CharBuffer.join3("#", StringFunction.percentEncode(item.getEntitySet().getResourcePath()), "/$deletedEntity");
          // A deleted item keeps none of its properties: only "id" and "reason" remain, and the
          // reason is "changed" when the entity is also flagged as updated and "deleted"
          // otherwise.
          jsonObject.clear();
          jsonObject.setString("id", QueryFormatter.formatEntityID(item, context));
          jsonObject.setString("reason", item.isUpdated() ? "changed" : "deleted");
        } else {
          // A live delta item carries its own entity context, such as "#Orders/$entity", together
          // with its entity ID.
          cx = CharBuffer.join3("#", StringFunction.percentEncode(item.getEntitySet().getResourcePath()), "/$entity");
          jsonObject.setString(AT_ODATA_CONTEXT, cx);
          jsonObject.setString(AT_ODATA_ID, QueryFormatter.formatEntityID(item, context));
        }
        // Below version 400 the context gains a "$metadata" prefix, for example "#Orders/$entity"
        // becomes "$metadata#Orders/$entity", and that value is the one finally stored.
        if (versionCode < 400) cx = CharBuffer.join2("$metadata", cx);
        jsonObject.setString(AT_ODATA_CONTEXT, cx);
      }
      jsonArray.add(jsonItem);
    }
    JsonObject jsonObject = new JsonObject().withVersion(versionCode);
    if (dataValue.isDelta()) {
      ChangedLinkList changedLinks = dataValue.getChangedLinks();
      for (int i = 0, ni = changedLinks.length(); i < ni; ++i) {
        ChangedLink link = changedLinks.get(i);
        EntityValue source = link.getSource();
        EntityValue target = link.getTarget();
        JsonObject linkObject = new JsonObject().withVersion(versionCode);
        // Each changed link becomes an object whose context is the source set's path followed by
        // "/$link", or by "/$deletedLink" when the link is deleted, together with the source
        // entity ID and the name of the source property.
        linkObject.setString(AT_ODATA_CONTEXT, CharBuffer.join3("#", source.getEntitySet().getResourcePath(), link.isDeleted() ? "/$deletedLink" : "/$link"));
        linkObject.setString("source", QueryFormatter.formatEntityID(source, context));
        linkObject.setString("relationship", link.getSourceProperty().getName());
        // The "target" member is written only when the target has a defined entity type and a key,
        // since formatEntityID needs both to build the ID.
        if (target.getEntityType() != EntityType.undefined && target.hasKey()) {
          linkObject.setString("target", QueryFormatter.formatEntityID(target, context));
        }
        jsonArray.add(linkObject);
      }
    }
    // The array holds the entity items first and the link records after them, under the version's
    // value field.
    jsonObject.set(valueField(versionCode), jsonArray);
    String deltaLink = dataValue.getDeltaLink();
    String nextLink = dataValue.getNextLink();
    String readLink = dataValue.getReadLink();
    Long totalCount = dataValue.getTotalCount();
    if (deltaLink != null) jsonObject.setString(versionCode >= 400 ? AT_ODATA_DELTA_LINK : V3_DELTA, deltaLink);
    if (nextLink != null) jsonObject.setString(versionCode >= 400 ? AT_ODATA_NEXT_LINK : V3_NEXT, nextLink);
    if (readLink != null) jsonObject.setString(versionCode >= 400 ? AT_ODATA_READ_LINK : V3_READ, readLink);
    // With bind option 0x4000 the count is written as a decimal string; otherwise it is a JSON
    // number, with 0 using the shared zero instance.
    if (totalCount != null)
      jsonObject.set(versionCode >= 400 ? AT_ODATA_COUNT : V3_COUNT, (context.getBindOptions() & 0x4000) != 0 ? fromString(LongFunction.toString(NullableLong.getValue(totalCount))) : fromLong(NullableLong.getValue(totalCount)));
    return jsonObject;
  }

  /**
   * Formats an entity value as a JSON element.
   *
   * @param dataValue Entity value to be formatted.
   * @param context Data context.
   * @return Formatted JSON element.
   * @see EntityValue
   */
  @Nullable
  public static JsonElement fromEntityValue(@Nullable EntityValue dataValue, @NonNull DataContext context) {
    // Null gives null. Otherwise the properties are written first, and the state annotations, the
    // old-entity copy and the type, ID, tag and link annotations are added afterwards according to
    // the bind option bits.
    if (dataValue == null) {
      return null;
    } else {
      final int versionCode = context.getVersionCode();
      final int bindOptions = context.getBindOptions();
      JsonObject root = new JsonObject().withVersion(versionCode);
      EntityType type = dataValue.getEntityType();
      fromStructureProperties(root, dataValue, type, context);
      // Bind bits are captured once at entry, so the temporary change to the context's options
      // further down does not affect how this entity is written.
      final boolean assocIDOnly = (bindOptions & 1) != 0;
      final boolean alwaysType = (bindOptions & 0x20) != 0;
      final boolean alwaysAssocID = (bindOptions & 0x2000) != 0;
      final boolean alwaysTypeMeta = (bindOptions & 0x40) != 0;
      final boolean editReference = (bindOptions & 8) != 0;
      final boolean bindingReference = (bindOptions & 0x10) != 0;
      final boolean resourceType = (bindOptions & 0x400) != 0;
      final boolean masterMode = (bindOptions & 0x800) != 0;
      // Only flags that are true are written, so false and absent mean the same thing to
      // toEntityValue. The two relatives flags are tri-state and are written as true or false
      // whenever they are non-null.
      if (masterMode) {
        if (dataValue.isNew()) root.set(AT_SAP_IS_NEW, JsonBoolean.TRUE);
        if (dataValue.isLocal()) root.set(AT_SAP_IS_LOCAL, JsonBoolean.TRUE);
        if (dataValue.isCreated()) root.set(AT_SAP_IS_CREATED, JsonBoolean.TRUE);
        if (dataValue.isUpdated()) root.set(AT_SAP_IS_UPDATED, JsonBoolean.TRUE);
        if (dataValue.isDeleted()) root.set(AT_SAP_IS_DELETED, JsonBoolean.TRUE);
        if (dataValue.getInErrorState()) root.set(AT_SAP_IN_ERROR_STATE, JsonBoolean.TRUE);
        if (type.isMedia() && dataValue.getMediaStream().isOffline()) root.set(AT_SAP_MEDIA_IS_OFFLINE, JsonBoolean.TRUE);
        if (dataValue.hasPendingChanges()) root.set(AT_SAP_HAS_PENDING_CHANGES, JsonBoolean.TRUE);
        if (dataValue.hasLocalRelatives() != null)
          root.set(AT_SAP_HAS_LOCAL_RELATIVES, JsonBoolean.of(NullableBoolean.getValue(dataValue.hasLocalRelatives())));
        if (dataValue.hasRelativesWithPendingChanges() != null)
          root.set(AT_SAP_HAS_RELATIVES_WITH_PENDING_CHANGES, JsonBoolean.of(NullableBoolean.getValue(dataValue.hasRelativesWithPendingChanges())));
      }
      final boolean oldValueReference = (bindOptions & 0x1000) != 0;
      // The old copy is nested only when it differs from the current entity. Bind bits 8 and
      // 0x1000 are cleared for the nested call, so the copy carries no edit metadata and holds no
      // further old copy; the saved options are then written back.
      if (oldValueReference) {
        EntityValue oldValue = dataValue.getOldEntity();
        if (oldValue != null && !EntityValue.equal(dataValue, oldValue)) {
          context.setBindOptions(context.getBindOptions() & ~8);
          context.setBindOptions(context.getBindOptions() & ~0x1000);
          root.set(AT_SAP_OLD_ENTITY_VALUES, fromEntityValue(oldValue, context));
          context.setBindOptions(bindOptions);
        }
      }
      String entityID = dataValue.getEntityID();
      // With bind bit 1 set and no entity ID, the object keeps only the properties written by
      // fromStructureProperties and gets no type, ID or link annotations.
      if (assocIDOnly && entityID == null) return root;
      if (versionCode >= 400) {
        // When the entity has no stored ID but has a key, and bind option 0x2000 or 0x20 is set,
        // the canonical URL from QueryFormatter is used as the ID.
        if (entityID == null && (alwaysAssocID || alwaysType) && dataValue.hasKey()) entityID = QueryFormatter.formatCanonicalURL(dataValue, context);
        if (alwaysType || alwaysTypeMeta || type.hasSupertype() || type.hasSubtypes())
          root.setString(AT_ODATA_TYPE, CharBuffer.join2("#", type.getQualifiedName()));
        // With bind option 8 the ID, ETag, edit link and read link are written. When bind option
        // 0x20 is also set, the edit link falls back to the ID and the read link falls back to the
        // edit link and then to the ID. For example, with no stored links and ID "Customers(1)",
        // both links become "Customers(1)".
        if (editReference) {
          if (entityID != null) root.setString(AT_ODATA_ID, entityID);
          {
            String entityTag = dataValue.getEntityTag();
            if (entityTag != null) root.setString(AT_ODATA_ETAG, entityTag);
          }
          {
            String editLink = dataValue.getEditLink();
            if (editLink == null && alwaysType) editLink = entityID;
            if (editLink != null) root.setString(AT_ODATA_EDIT_LINK, editLink);
            String readLink = dataValue.getReadLink();
            if (readLink == null && alwaysType) readLink = editLink;
            if (readLink == null && alwaysType) readLink = entityID;
            if (readLink != null) root.setString(AT_ODATA_READ_LINK, readLink);
          }
        }
        // A keyless reference keeps its read link as its only locator under bind option 0x10; the
        // condition skips it when the edit branch above already wrote the read link with its 0x20
        // fallbacks.
        if (bindingReference && dataValue.isReference() && !dataValue.hasKey() && (!editReference || !alwaysType)) {
          String readLink = dataValue.getReadLink();
          if (readLink != null) root.setString(AT_ODATA_READ_LINK, readLink);
        }
        // Media entities under bind option 8 also get stream annotations. With bind option 0x20 a
        // missing media link defaults to the ID plus "/$value", for example "Customers(1)/$value",
        // and the read link falls back to the edit link first.
        if (type.isMedia() && editReference) {
          {
            String mediaType = dataValue.getMediaStream().getMediaType();
            if (mediaType != null) root.setString(AT_ODATA_MEDIA_CONTENT_TYPE, mediaType);
          }
          {
            String entityTag = dataValue.getMediaStream().getEntityTag();
            if (entityTag != null) root.setString(AT_ODATA_MEDIA_ENTITY_TAG, entityTag);
          }
          {
            String editLink = dataValue.getMediaStream().getEditLink();
            if (editLink == null && alwaysType) editLink = CharBuffer.join2(entityID, "/$value");
            if (editLink != null) root.setString(AT_ODATA_MEDIA_EDIT_LINK, editLink);
            String readLink = dataValue.getMediaStream().getReadLink();
            if (readLink == null && alwaysType) readLink = editLink;
            if (readLink == null && alwaysType) readLink = CharBuffer.join2(entityID, "/$value");
            if (readLink != null) root.setString(AT_ODATA_MEDIA_READ_LINK, readLink);
          }
        }
      } else {
        // Below version 400 all metadata is collected in a "__metadata" object, and bind option
        // 0x400 is one more trigger for writing the type name.
        JsonObject metadataObject = new JsonObject().withVersion(versionCode);
        if (alwaysType || alwaysTypeMeta || type.hasSupertype() || type.hasSubtypes() || resourceType)
          metadataObject.setString(V3_TYPE, type.getQualifiedName());
        boolean alwaysEntityID = alwaysType || editReference;
        // The ID is read again here because the canonical-URL fallback below version 400 also
        // applies under bind option 8 or 0x20, not only 0x2000.
        entityID = dataValue.getEntityID();
        if (entityID == null && (alwaysEntityID || alwaysAssocID) && dataValue.hasKey())
          entityID = QueryFormatter.formatCanonicalURL(dataValue, context);
        if (editReference) {
          if (entityID != null) metadataObject.setString(V3_ID, entityID);
          {
            String entityTag = dataValue.getEntityTag();
            if (entityTag != null) metadataObject.setString(V3_ETAG, entityTag);
          }
          {
            // The edit link falls back to the ID, so "uri" ends up as the stored edit link, else
            // the ID, else the stored read link; both read-link fallbacks can only take effect
            // once the edit link and the ID are already null.
            String editLink = dataValue.getEditLink();
            if (editLink == null) editLink = entityID;
            String readLink = dataValue.getReadLink();
            if (readLink == null) readLink = editLink;
            if (readLink == null) readLink = entityID;
            if (editLink != null) metadataObject.setString(V3_URI, editLink);
            else if (readLink != null) metadataObject.setString(V3_URI, readLink);
          }
        }
        // Below version 400 media metadata is written even without bind option 8, while the
        // defaults, "application/binary" and the ID plus "/$value", apply only with it.
        if (type.isMedia()) {
          {
            String mediaType = dataValue.getMediaStream().getMediaType();
            if (mediaType == null && editReference) mediaType = "application/binary";
            if (mediaType != null) metadataObject.setString(V3_CONTENT_TYPE, mediaType);
          }
          {
            String entityTag = dataValue.getMediaStream().getEntityTag();
            if (entityTag != null) metadataObject.setString(V3_MEDIA_ETAG, entityTag);
          }
          {
            String editLink = dataValue.getMediaStream().getEditLink();
            if (editLink == null && editReference) editLink = CharBuffer.join2(entityID, "/$value");
            if (editLink != null) metadataObject.setString(V3_EDIT_MEDIA, editLink);
            String readLink = dataValue.getMediaStream().getReadLink();
            if (readLink == null && editReference) readLink = editLink;
            if (readLink == null && editReference) readLink = CharBuffer.join2(entityID, "/$value");
            if (readLink != null) metadataObject.setString(V3_MEDIA_SRC, readLink);
          }
        }
        // An entity whose metadata object stayed empty gets no "__metadata" member.
        if (metadataObject.size() != 0) root.setObject(V3_METADATA, metadataObject);
      }
      return root;
    }
  }

  /**
   * Formats a float value as a JSON number element.
   *
   * @param data Float to be formatted.
   * @return Formatted JSON number element.
   * @see FloatValue
   */
  @NonNull
  public static JsonElement fromFloat(float data) {
    // Follows fromDouble: NaN and infinities become JSON strings, zero uses the shared instance,
    // and every other value becomes a number from FloatFunction text.
    return FloatFunction.isNaN(data) || FloatFunction.isInfinite(data) ?
        JsonString.of(FloatFunction.toString(data)) :
        data == 0 ? JsonNumber.zero : JsonNumber.of(FloatFunction.toString(data));
  }

  /**
   * Formats a 32-bit integer value as a JSON number element.
   *
   * @param data Integer to be formatted.
   * @return Formatted JSON number element.
   * @see IntValue
   */
  @NonNull
  public static JsonElement fromInt(int data) {
    // Zero reuses JsonNumber.zero; every other int is written as its decimal text.
    return data == 0 ? JsonNumber.zero : JsonNumber.of(IntFunction.toString(data));
  }

  /**
   * Formats a big integer value as a JSON number element.
   *
   * @param data Big integer to be formatted.
   * @return Formatted JSON number element.
   * @see IntegerValue
   */
  @NonNull
  public static JsonElement fromInteger(@NonNull BigInteger data) {
    // The BigInteger's text is written as a JSON number with no size limit and no zero shortcut.
    return JsonNumber.of(IntegerFunction.toString(data));
  }

  /**
   * Formats a 64-bit integer value as a JSON number element.
   *
   * @param data Long to be formatted.
   * @return Formatted JSON number element.
   * @see LongValue
   */
  @NonNull
  public static JsonElement fromLong(long data) {
    // 64-bit values are written at full precision as decimal text; fromDataValue may use a string
    // instead, depending on version and bind options.
    return data == 0 ? JsonNumber.zero : JsonNumber.of(LongFunction.toString(data));
  }

  /**
   * Formats a nullable binary value as a JSON element.
   *
   * @param data Binary to be formatted.
   * @return Formatted JSON element.
   * @see BinaryValue
   */
  @Nullable
  public static JsonElement fromNullableBinary(@Nullable byte[] data) {
    // Each nullable variant maps null to null and otherwise delegates to the matching non-null
    // formatter.
    return data == null ? null : fromBinary(data);
  }

  /**
   * Formats a nullable boolean value as a JSON element.
   *
   * @param data Boolean to be formatted.
   * @return Formatted JSON element.
   * @see BooleanValue
   */
  @Nullable
  public static JsonElement fromNullableBoolean(@Nullable Boolean data) {
    return data == null ? null : fromBoolean(NullableBoolean.getValue(data));
  }

  /**
   * Formats a nullable byte value as a JSON element.
   *
   * @param data Byte to be formatted.
   * @return Formatted JSON element.
   * @see ByteValue
   */
  @Nullable
  public static JsonElement fromNullableByte(@Nullable Byte data) {
    return data == null ? null : fromByte(NullableByte.getValue(data));
  }

  /**
   * Formats a nullable character as a JSON element.
   *
   * @param data Character to be formatted.
   * @return Formatted JSON element.
   * @see CharValue
   */
  @Nullable
  public static JsonElement fromNullableChar(@Nullable Character data) {
    return data == null ? null : fromChar(NullableChar.getValue(data));
  }

  /**
   * Formats a nullable decimal value as a JSON element.
   *
   * @param data Decimal to be formatted.
   * @return Formatted JSON element.
   * @see DecimalValue
   */
  @Nullable
  public static JsonElement fromNullableDecimal(@Nullable BigDecimal data) {
    return data == null ? null : fromDecimal(data);
  }

  /**
   * Formats a nullable double value as a JSON element.
   *
   * @param data Double to be formatted.
   * @return Formatted JSON element.
   * @see DoubleValue
   */
  @Nullable
  public static JsonElement fromNullableDouble(@Nullable Double data) {
    return data == null ? null : fromDouble(NullableDouble.getValue(data));
  }

  /**
   * Formats a nullable float value as a JSON element.
   *
   * @param data Float to be formatted.
   * @return Formatted JSON element.
   * @see FloatValue
   */
  @Nullable
  public static JsonElement fromNullableFloat(@Nullable Float data) {
    return data == null ? null : fromFloat(NullableFloat.getValue(data));
  }

  /**
   * Formats a nullable 32-bit integer value as a JSON element.
   *
   * @param data Integer to be formatted.
   * @return Formatted JSON element.
   * @see IntValue
   */
  @Nullable
  public static JsonElement fromNullableInt(@Nullable Integer data) {
    return data == null ? null : fromInt(NullableInt.getValue(data));
  }

  /**
   * Formats a nullable big integer value as a JSON element.
   *
   * @param data Big integer to be formatted.
   * @return Formatted JSON element.
   * @see IntegerValue
   */
  @Nullable
  public static JsonElement fromNullableInteger(@Nullable BigInteger data) {
    return data == null ? null : fromInteger(data);
  }

  /**
   * Formats a nullable 64-bit integer value as a JSON element.
   *
   * @param data Long to be formatted.
   * @return Formatted JSON element.
   * @see LongValue
   */
  @Nullable
  public static JsonElement fromNullableLong(@Nullable Long data) {
    return data == null ? null : fromLong(NullableLong.getValue(data));
  }

  /**
   * Formats a nullable short value as a JSON element.
   *
   * @param data Short to be formatted.
   * @return Formatted JSON element.
   * @see ShortValue
   */
  @Nullable
  public static JsonElement fromNullableShort(@Nullable Short data) {
    return data == null ? null : fromShort(NullableShort.getValue(data));
  }

  /**
   * Formats a nullable string as a JSON element.
   *
   * @param data Nullable string to be formatted.
   * @return Formatted JSON element, or null.
   */
  @Nullable
  public static JsonElement fromNullableString(@Nullable String data) {
    return data == null ? null : fromString(data);
  }

  /**
   * Formats a 16-bit integer as a JSON number element.
   *
   * @param data Short to be formatted.
   * @return Formatted JSON number element.
   * @see ShortValue
   */
  @NonNull
  public static JsonElement fromShort(short data) {
    // Zero reuses JsonNumber.zero; every other short is written as its decimal text.
    return data == 0 ? JsonNumber.zero : JsonNumber.of(ShortFunction.toString(data));
  }

  /**
   * Writes a stream property's metadata only when bind option 8 is set; otherwise the property is
   * left out of the JSON altogether.
   */
  private static void fromStream(@NonNull Property property, @NonNull StreamLink streamValue, @NonNull JsonObject parentJson, @NonNull DataContext context) {
    int bindOptions = context.getBindOptions();
    int versionCode = context.getVersionCode();
    boolean v3 = versionCode < 400;
    boolean useStream = (bindOptions & 8) != 0;
    if (useStream) {
      // v4Format is true when bind option 0x20 is set or the version is below 400.
      boolean v4Format = (bindOptions & 0x20) != 0 || v3;
      String contentType = streamValue.getMediaType();
      String entityTag = streamValue.getEntityTag();
      String editLink = streamValue.getEditLink();
      String readLink = streamValue.getReadLink();
      String valuePath = streamValue.getValuePath();
      // When a value path is known: with v4Format, a missing edit link and a missing read link
      // both default to that path. Without it, any link that NullableString.hasValue matches
      // against the path is cleared, and a read link equal to the edit link is cleared too, so
      // only links that differ from those defaults are emitted.
      if (valuePath != null) {
        if (editLink == null && v4Format) editLink = valuePath;
        if (NullableString.hasValue(editLink, valuePath) && !v4Format) editLink = null;
        if (readLink == null) readLink = valuePath;
        if (NullableString.hasValue(readLink, valuePath) && !v4Format) readLink = null;
        if (readLink != null && NullableString.equal(readLink, editLink) && !v4Format) readLink = null;
      }
      // Below version 400 the metadata is nested as "<name>": {"__mediaresource": {...}}, and it
      // is attached only when at least one member was set.
      if (v3) {
        JsonObject metadataObject = new JsonObject().withVersion(versionCode);
        if (contentType != null) metadataObject.setString(V3_CONTENT_TYPE, contentType);
        if (entityTag != null) metadataObject.setString(V3_MEDIA_ETAG, entityTag);
        // Links are written only together with a value path, in both version branches.
        if (valuePath != null) {
          if (editLink != null) metadataObject.setString(V3_EDIT_MEDIA, editLink);
          if (readLink != null) metadataObject.setString(V3_MEDIA_SRC, readLink);
        }
        if (metadataObject.size() != 0) {
          JsonObject jsonObject = new JsonObject().withVersion(versionCode);
          jsonObject.set(V3_MEDIARESOURCE, metadataObject);
          parentJson.setObject(property.getName(), jsonObject);
        }
      } else {
        if (contentType != null) parentJson.setString(CharBuffer.join2(property.getName(), AT_ODATA_MEDIA_CONTENT_TYPE), contentType);
        if (entityTag != null) parentJson.setString(CharBuffer.join2(property.getName(), AT_ODATA_MEDIA_ENTITY_TAG), entityTag);
        if (valuePath != null) {
          if (editLink != null) parentJson.setString(CharBuffer.join2(property.getName(), AT_ODATA_MEDIA_EDIT_LINK), editLink);
          if (readLink != null) parentJson.setString(CharBuffer.join2(property.getName(), AT_ODATA_MEDIA_READ_LINK), readLink);
        }
      }
    }
  }

  /**
   * Formats a string as a JSON element.
   *
   * @param data String to be formatted.
   * @return Formatted JSON element.
   */
  @NonNull
  public static JsonElement fromString(@NonNull String data) {
    // Any string, including an empty one, becomes a JSON string; use fromNullableString when null
    // should give a JSON null.
    return JsonString.of(data);
  }

  /**
   * Writes the members of a complex or entity value. Navigation properties are written first when
   * bind option 8 is set, followed by the declared properties in property-list order and then any
   * dynamic properties. In update mode (bind option 2 or 4) only properties that differ from the
   * old values are written, which is why an entity being patched must have old values.
   */
  private static void fromStructureProperties(@NonNull JsonObject jsonObject, @NonNull StructureBase dataValue, @NonNull StructureType type, @NonNull DataContext context) {
    final int bindOptions = context.getBindOptions();
    // keysOnly is bind bit 1, updateMode is bind option 2 or 4, allowKeys lets key properties into
    // an update (option 4 or keysOnly), and depth is bind option 8.
    final boolean keysOnly = (bindOptions & 1) != 0;
    final boolean updateMode = (bindOptions & 2) != 0 || (bindOptions & 4) != 0;
    final boolean allowKeys = keysOnly || (bindOptions & 4) != 0;
    final boolean depth = (bindOptions & 8) != 0;
    PropertyList properties = type.getPropertyList();
    StructureBase oldValues = null;
    // Old values come from getOldComplex or getOldEntity depending on the runtime class, and stay
    // null for any other structure.
    if (dataValue instanceof ComplexValue) oldValues = ((ComplexValue)dataValue).getOldComplex();
    else if (dataValue instanceof EntityValue) oldValues = ((EntityValue)dataValue).getOldEntity();
    // deep insertion and update
    if (depth) {
      // With depth set, every navigation property that has a value and belongs to the type's
      // property list is written by expandChildren in expand mode, so each child is embedded in
      // full.
      PropertyList navigations = type.getNavigationProperties();
      for (int i = 0, ni = navigations.length(); i < ni; ++i) {
        Property property = navigations.get(i);
        if (!dataValue.hasDataValue(property)) continue;
        if (!properties.includes(property)) continue;
        DataValue dataChild = dataValue.getDataValue(property);
        // with keys only, skip null values and empty collections
        if (keysOnly) {
          if (dataChild == null ||
              dataChild instanceof EntityValueList && ((EntityValueList)dataChild).isEmpty()) {
            continue;
          }
        }
        // The JSON object's custom ordering is given the type's property map before the navigation
        // member is added.
        NullableObject.getValue(jsonObject.getCustomOrdering()).setPropertyMap(type.getPropertyMap());
        expandChildren(jsonObject, property, dataChild, context);
      }
    }
    // properties
    for (int i = 0, ni = properties.length(); i < ni; ++i) {
      Property property = properties.get(i);
      if (!dataValue.hasDataValue(property)) continue;
      DataValue dataChild = dataValue.getDataValue(property);
      // prepareToFormat runs on every present child, including null children and navigation
      // children, before any include decision is made.
      context.prepareToFormat(dataChild);
      // Navigation properties are handled here only for entities. A new entity, or one that is
      // local and created, deep-inserts each non-null child; an existing entity deep-updates its
      // children only in update mode and only when it has changed bindings. Navigation properties
      // of complex values are never written by this loop.
      if (property.isNavigation()) {
        if (dataValue instanceof EntityValue) {
          EntityValue entityChild = (EntityValue)dataValue;
          if (entityChild.isNew() || entityChild.isLocal() && entityChild.isCreated()) {
            if (dataChild != null) deepInsert(jsonObject, property, dataChild, context);
          } else {
            if (updateMode && entityChild.hasChangedBindings()) {
              if (dataChild != null) deepUpdate(jsonObject, property, dataChild, context);
            }
          }
        }
      } else {
        // Inclusion ladder: keysOnly writes only keys; outside update mode everything is written;
        // in update mode keys need allowKeys; without old values an entity fails while a complex
        // value writes everything; keys are always kept; any other property is written only when
        // it differs from its old value. For example, Name changing from "A" to "B" is written and
        // passed to prepareToPatch, while an unchanged Name is left out.
        boolean include;
        if (keysOnly) {
          include = property.isKey();
        } else if (!updateMode) {
          include = true;
        } else if (property.isKey() && !allowKeys) {
          include = false;
        } else if (oldValues == null) {
          // A patch of an entity needs old values to compare against, so a missing old entity is a
          // usage error rather than a full rewrite; a complex value without old values is written
          // in full.
          if (type.isEntity()) throw UsageException.withMessage("Attempted to update (patch) an entity without 'old' values.");
          else include = true;
        } else if (property.isKey()) {
          include = true;
        } else {
          DataValue oldChild = property.getOptionalValue(oldValues);
          include = !DataEquality.singleton.equal(dataChild, oldChild);
          if (include) context.prepareToPatch(dataChild, oldChild);
        }
        if (include) {
          // Stream properties are passed to fromStream, which may write nested metadata or
          // annotations, or nothing at all, instead of a plain value.
          if (property.getType().isStream()) {
            fromStream(property, Any_as_data_StreamLink.cast(dataChild), jsonObject, context);
          } else {
            jsonObject.set(property.getName(), fromDataValue(dataChild, context));
          }
        }
      }
    }
    // dynamic properties
    if (dataValue.hasDynamicProperties() || oldValues != null && NullableObject.getValue(oldValues).hasDynamicProperties()) {
      DataValueMap dynamicMap = dataValue.getDynamicProperties();
      // In update mode every dynamic name that exists only in the old values is added to the
      // current map as null. This changes the value's own dynamic map, and the patch then clears
      // that property.
      if (updateMode && oldValues != null && NullableObject.getValue(oldValues).hasDynamicProperties()) {
        StringList names = oldValues.getDynamicProperties().keys();
        for (int i = 0, ni = names.length(); i < ni; ++i) {
          String name = names.get(i);
          if (!dynamicMap.has(name)) dynamicMap.set(name, null);
        }
      }
      DataValueMap.EntryList entries = dynamicMap.entries();
      for (int i = 0, ni = entries.length(); i < ni; ++i) {
        DataValueMap.Entry entry = entries.get(i);
        String key = entry.getKey();
        DataValue value = entry.getValue();
        boolean include;
        // Outside update mode, or when there are no old values, every entry is a candidate;
        // otherwise only entries that differ from their old value are kept and passed to
        // prepareToPatch.
        if (!updateMode || oldValues == null) {
          include = true;
        } else {
          DataValue oldValue = oldValues.getDynamicProperties().get(key);
          include = !DataEquality.singleton.equal(value, oldValue);
          if (include) context.prepareToPatch(value, oldValue);
        }
        // A null dynamic value is written only in update mode, where it means "clear this
        // property"; outside it null entries are skipped. Each written entry also gets a type
        // annotation from setDynamicType where needed.
        if (include && (updateMode || value != null)) {
          jsonObject.set(key, fromDataValue(value, context));
          setDynamicType(jsonObject, key, value, context);
        }
      }
    }
  }

  /**
   * Returns the text of a JSON number, or of a JSON string, so quoted numbers such as "123", "NaN"
   * or "INF" are accepted. Anything else, including null, is logged as a warning and then rejected
   * with a JsonException.
   */
  @NonNull
  private static String getNumberText(@Nullable JsonElement jsonNumber) {
    if (jsonNumber instanceof JsonNumber) {
      return ((JsonNumber)jsonNumber).getValue();
    } else if (jsonNumber instanceof JsonString) {
      return ((JsonString)jsonNumber).getValue();
    } else {
      DebugConsole.warn(CharBuffer.join2("Unexpected JSON element while looking for number: ", NullableObject.toString(jsonNumber)));
      throw JsonException.withMessage(CharBuffer.join3("Cannot obtain number text from ", ClassName.of(jsonNumber), "."));
    }
  }

  /**
   * Only a JSON string is accepted, so a number, a boolean or null expected as text is logged and
   * rejected, not converted.
   */
  @NonNull
  private static String getStringText(@Nullable JsonElement jsonString) {
    if (jsonString instanceof JsonString) {
      return ((JsonString)jsonString).getValue();
    } else {
      DebugConsole.warn(CharBuffer.join2("Unexpected JSON element while looking for string: ", NullableObject.toString(jsonString)));
      throw JsonException.withMessage(CharBuffer.join3("Cannot obtain string text from ", ClassName.of(jsonString), "."));
    }
  }

  /**
   * Used for a dynamic property without a type annotation: a string gives STRING, a boolean gives
   * BOOLEAN and any number gives DOUBLE (so 5 is read as a double). Null, arrays and objects give
   * UNKNOWN, which toStructureProperties then skips.
   */
  @NonNull
  private static DataType inferDataTypeFromValue(@Nullable JsonElement dataValue) {
    if (dataValue == null) return BasicType.UNKNOWN;
    else if (dataValue instanceof JsonString) return BasicType.STRING;
    else if (dataValue instanceof JsonBoolean) return BasicType.BOOLEAN;
    else if (dataValue instanceof JsonNumber) return BasicType.DOUBLE;
    else return BasicType.UNKNOWN;
  }

  /**
   * Passes the version code together with both version flags to DataInternal.odataTypeName, which
   * builds the name written by setDynamicType.
   */
  @NonNull
  private static String odataName(@NonNull DataType dataType, @NonNull DataContext context) {
    final int versionCode = context.getVersionCode();
    final boolean v3 = versionCode < 400;
    final boolean v4 = !v3;
    return DataInternal.odataTypeName(dataType, versionCode, v3, v4);
  }

  /**
   * Parses a JSON document to recreate the original data value.
   *
   * @param data Parsed JSON element representing a document.
   * @param type Expected data type.
   * @param context Data context.
   * @return Parsed data value.
   * @see DataType
   * @see DataValue
   */
  @Nullable
  public static DataValue parseDocument(@Nullable JsonElement data, @NonNull DataType type, @NonNull DataContext context) {
    // Removes the document wrapper and then, for basic types (and complex types below version
    // 400), takes the value out of its value field before toDataValue converts it.
    if (data == null) return null;
    int versionCode = context.getVersionCode();
    final boolean v3 = versionCode < 400;
    JsonElement content = unwrapDocument(data, context);
    if ((type.isBasic() || v3 && type.isComplex()) && (content instanceof JsonObject)) {
      JsonObject contentObject = (JsonObject)content;
      String contentName = valueField(versionCode);
      // Below version 400 a single-member object that has neither "results" nor "__metadata" holds
      // its value under its only key. For example, {"d": {"GetCount": 5}} first unwraps to
      // {"GetCount": 5}, and then 5 is used.
      if (v3 && contentObject.size() == 1 && !contentObject.has(contentName) && !contentObject.has(V3_METADATA))
        contentName = contentObject.keys().first();
      content = contentObject.getRequiredField(contentName);
    }
    return toDataValue(content, type, context);
  }

  /**
   * Parses a JSON element as a link to an entity value.
   *
   * @param data Parsed JSON element representing a link.
   * @param type Entity type.
   * @param context Data context.
   * @return Parsed entity value.
   * @see EntityType
   * @see EntityValue
   */
  @NonNull
  public static EntityValue parseLink(@NonNull JsonElement data, @NonNull EntityType type, @NonNull DataContext context) {
    // A link document holds the entity ID under "uri" below version 400 and under "@odata.id" from
    // 400; the entity set comes from the context's top expected item.
    int versionCode = context.getVersionCode();
    JsonElement element = unwrapDocument(data, context);
    JsonObject json = JsonObject.fromElement(element);
    EntitySet entitySet = context.topExpected().getEntitySet();
    String entityID = json.getString(versionCode < 400 ? V3_URI : AT_ODATA_ID);
    // IDs that start with "$", such as "$1", are rejected before parseReference is called.
    if (StringFunction.startsWith(entityID, "$"))
      throw JsonException.withMessage(CharBuffer.join3("Invalid Content-ID reference in link: ", entityID, "."));
    return parseReference(entityID, type, entitySet, context);
  }

  /**
   * Parses a JSON element as a list of entity links.
   *
   * @param data Parsed JSON element representing a link list.
   * @param type Expected item type.
   * @param context Data context.
   * @return Parsed entity value list.
   * @see EntityType
   * @see EntityValueList
   */
  @NonNull
  public static EntityValueList parseLinks(@NonNull JsonElement data, @NonNull EntityType type, @NonNull DataContext context) {
    // The links may be an object holding the array under the value field, or a bare array; each
    // non-null item is parsed by parseLink, and the list is typed with the given entity type.
    String resultsField = valueField(context.getVersionCode());
    JsonElement element = unwrapDocument(data, context);
    JsonArray array = element instanceof JsonObject ? JsonObject.fromElement(element).getArray(resultsField) : JsonArray.fromElement(element);
    EntityValueList value = new EntityValueList().withItemType(type);
    JsonElement item;
    for (int i = 0, ni = array.length(); i < ni; ++i) {
      item = array.get(i);
      if (item != null) value.add(parseLink(item, type, context));
    }
    return value;
  }

  /**
   * Treats the text as an offset date-time when it ends with "Z" or contains '+' or '-' at index
   * 10 or later; the hyphens of the leading "yyyy-mm-dd" date lie before index 10 and so are not
   * counted. Offset values are normalized and converted to local; text that fails to parse gives
   * null.
   */
  @Nullable
  private static LocalDateTime parseLocalDT(@NonNull String jsonString) {
    boolean utcdt = StringFunction.endsWith(jsonString, "Z") ||
        StringFunction.indexOf(jsonString, "+", 10) != -1 ||
        StringFunction.indexOf(jsonString, "-", 10) != -1;
    if (!utcdt) return LocalDateTime.parse(jsonString);
    GlobalDateTime global = GlobalDateTime.parse(jsonString);
    return global != null ? global.normalize().toLocal() : null;
  }

  /**
   * Parses a string as a link to an entity value.
   *
   * @param text Parsed link string.
   * @param type Entity type.
   * @param entitySet Entity set.
   * @param context Data context.
   * @return Parsed entity value.
   * @see EntityType
   * @see EntityValue
   */
  @NonNull
  public static EntityValue parseReference(@NonNull String text, @NonNull EntityType type, @NonNull EntitySet entitySet, @NonNull DataContext context) {
    // Overload that passes false for the flag, which the full overload discards anyway.
    return parseReference(text, type, entitySet, context, false);
  }

  /**
   * Parses a string as a link to an entity value.
   *
   * @param text Parsed link string.
   * @param type Entity type.
   * @param entitySet Expected entity set.
   * @param context Data context.
   * @param relativeURLCannotIdentifyInstance Flag that is currently ignored.
   * @return Parsed entity value.
   * @see EntityType
   * @see EntityValue
   */
  @NonNull
  public static EntityValue parseReference(@NonNull String text, @NonNull EntityType type, @NonNull EntitySet entitySet, @NonNull DataContext context, boolean relativeURLCannotIdentifyInstance) {
    Ignore.valueOf_boolean(relativeURLCannotIdentifyInstance);
    // When the text parses as a canonical URL, the entity gets the canonical form as its read link
    // and is flagged as a reference, and it takes the given entity set only if parsing left its
    // set undefined.
    EntityValue value = QueryParser.parseCanonicalURL(text, context);
    if (value != null) {
      value.setReadLink(QueryFormatter.formatCanonicalURL(value, context));
      value.setReference(true);
      if (value.getEntitySet() == EntitySet.undefined) value.setEntitySet(entitySet);
      return value;
    } else {
      // Otherwise an empty entity of the given type in the given set is built; its read link is
      // the text made relative through the context, and it is flagged as not new and as a
      // reference, with no key set.
      value = EntityValue.ofType(type).inSet(entitySet);
      value.setReadLink(context.maybeRelative(text));
      value.setNew(false);
      value.setReference(true);
      return value;
    }
  }

  /**
   * A string of the form "/Date(...)/" is read as ticks through parseTicksMS; any other string is
   * parsed as GlobalDateTime text.
   */
  @Nullable
  private static GlobalDateTime parseTicksGDT(@NonNull String jsonString) {
    boolean ticks = StringFunction.startsWith(jsonString, "/Date(") && StringFunction.endsWith(jsonString, ")/");
    return ticks ? parseTicksMS(jsonString) : GlobalDateTime.parse(jsonString);
  }

  /**
   * Tick strings give a GlobalDateTime that is normalized and converted to local; any other string
   * goes through parseLocalDT. Either way, text that cannot be parsed gives null.
   */
  @Nullable
  private static LocalDateTime parseTicksLDT(@NonNull String jsonString) {
    boolean ticks = StringFunction.startsWith(jsonString, "/Date(") && StringFunction.endsWith(jsonString, ")/");
    if (!ticks) return parseLocalDT(jsonString);
    GlobalDateTime global = parseTicksMS(jsonString);
    return global != null ? global.normalize().toLocal() : null;
  }

  /**
   * Reads "/Date(ms)/" with an optional signed minute offset. The sign search starts after
   * "/Date(" (index 6), or at index 7 when the milliseconds are negative, so a leading '-' is not
   * taken as an offset. For example, "/Date(1000+60)/" finds '+' at index 10 and reads 1000 and
   * 60, giving ms = 1000 − 60000·60 = −3599000; a '-' offset adds the minutes instead.
   */
  @Nullable
  private static GlobalDateTime parseTicksMS(@NonNull String jsonString) {
    int signNeg = StringFunction.startsWith(jsonString, "/Date(-") ? 7 : 6;
    int signPos = StringFunction.indexOf(jsonString, "+", signNeg);
    int signMin = signPos == -1 ? StringFunction.indexOf(jsonString, "-", signNeg) : -1;
    long ms;
    if (signPos != -1) {
      Long milliseconds = SchemaFormat.parseLong(StringFunction.substring(jsonString, 6, signPos));
      // Any part that fails to parse returns null, which toDataValue then reports as a parse
      // failure.
      if (milliseconds == null) return null;
      Integer offset = SchemaFormat.parseInt(StringFunction.slice(jsonString, signPos + 1, -2));
      if (offset == null) return null;
      ms = NullableLong.getValue(milliseconds) - 60000 * NullableInt.getValue(offset);
    } else if (signMin != -1) {
      Long milliseconds = SchemaFormat.parseLong(StringFunction.substring(jsonString, 6, signMin));
      if (milliseconds == null) return null;
      Integer offset = SchemaFormat.parseInt(StringFunction.slice(jsonString, signMin + 1, -2));
      if (offset == null) return null;
      ms = NullableLong.getValue(milliseconds) + 60000 * NullableInt.getValue(offset);
    } else {
      // With no offset, slice(6, -2) keeps the text between "/Date(" and ")/", so "/Date(-1000)/"
      // reads −1000.
      Long milliseconds = SchemaFormat.parseLong(StringFunction.slice(jsonString, 6, -2));
      if (milliseconds == null) return null;
      ms = NullableLong.getValue(milliseconds);
    }
    // The result is GDT_1970 moved by the computed milliseconds.
    return GDT_1970.plusMillis(ms);
  }

  @Nullable
  private static LocalTime parseTimeV3(@NonNull String jsonString) {
    // Below version 400 a time of day arrives as an XML duration text and is converted with
    // toTime; null is returned when the text does not parse.
    XmlDuration time = XmlDuration.parse(jsonString);
    return time != null ? time.toTime() : null;
  }

  @SuppressWarnings("SpellCheckingInspection")
  @NonNull
  private static DataType resolveOpenType(@Nullable String qualifiedName, @Nullable JsonElement jsonValue, @NonNull DataContext context) {
    // Resolves the type of a dynamic property. With no annotation the type is inferred from the
    // JSON value. "Collection(X)" recurses on X with no value, where slice(11, -1) removes the
    // 11-character "Collection(" and the closing parenthesis. A leading '#' is stripped and
    // resolved again.
    if (qualifiedName == null) return inferDataTypeFromValue(jsonValue);
    else if (StringFunction.startsWith(qualifiedName, "Collection(") && StringFunction.endsWith(qualifiedName, ")"))
      return DataType.listOf(resolveOpenType(StringFunction.slice(qualifiedName, 11, -1), null, context));
    else {
      DataType type;
      // Names that start with "Edm." or contain a dot are resolved as written, and a bare name
      // gains the "Edm." prefix, so "Int32" is resolved as "Edm.Int32". An unresolvable name fails
      // with a JsonException.
      if (StringFunction.startsWith(qualifiedName, "#")) type = resolveOpenType(StringFunction.substring(qualifiedName, 1), jsonValue, context);
      else if (StringFunction.startsWith(qualifiedName, "Edm.")) type = context.resolveAnyType(qualifiedName);
      else if (StringFunction.includes(qualifiedName, ".")) type = context.resolveAnyType(qualifiedName);
      else type = context.resolveAnyType(CharBuffer.join2("Edm.", qualifiedName));
      if (type != null) return type;
      else throw JsonException.withMessage(CharBuffer.join3("Unknown data type: ", qualifiedName, "."));
    }
  }

  private static void setDynamicType(@NonNull JsonObject jsonObject, @NonNull String propertyName, @Nullable DataValue dataValue, @NonNull DataContext context) {
    boolean setting = false;
    if (dataValue != null) {
      DataType type = dataValue.getDataType();
      int typeCode = type.getCode();
      boolean always = (context.getBindOptions() & 0x20) != 0;
      boolean safety = always;
      if (!safety) {
        // strings, booleans and finite doubles need no type annotation
        switch (typeCode) {
          case 1:
          case 3: {
            safety = false;
          }
          break;
          case 12: {
            double doubleValue = DoubleValue.unwrap(dataValue);
            safety = DoubleFunction.isNaN(doubleValue) || DoubleFunction.isInfinite(doubleValue);
          }
          break;
          default: {
            safety = true;
          }
        }
      }
      setting = safety;
      if (setting && context.getVersionCode() >= 400) {
        jsonObject.setString(CharBuffer.join2(propertyName, AT_ODATA_TYPE), odataName(type, context));
      }
    }
  }

  /**
   * Parses a JSON element as a list of basic data values.
   *
   * @param data Parsed JSON element representing a list.
   * @param type Expected list type.
   * @param context Data context.
   * @return Parsed list of basic data values.
   * @see DataType
   * @see DataValueList
   */
  @NonNull
  public static DataValueList toBasicList(@Nullable JsonElement data, @NonNull DataType type, @NonNull DataContext context) {
    // A non-list type fails at once, before the data is examined; null data gives an empty list of
    // that type. An object supplies its value-field array, and any other element must convert
    // through JsonArray.fromElement.
    if (!type.isList()) throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected value list type (parameter), found ", ObjectFunction.toString(type)), "."));
    if (data == null) return new DataValueList(0).withType(type);
    int versionCode = context.getVersionCode();
    JsonArray jsonArray = JsonArray.empty;
    if (data instanceof JsonObject) {
      jsonArray = ((JsonObject)data).getArray(valueField(versionCode));
    } else {
      jsonArray = JsonArray.fromElement(data);
    }
    DataValueList value = new DataValueList(jsonArray.length()).withType(type);
    DataType itemType = type.getItemType();
    for (int i = 0, ni = jsonArray.length(); i < ni; ++i) {
      // Items are converted with the list's item type, and JSON nulls are kept as null entries
      // through addNullable.
      value.addNullable(toDataValue(jsonArray.get(i), itemType, context));
    }
    return value;
  }

  /**
   * Parses a JSON element as a binary value.
   *
   * @param data Parsed JSON element representing a binary value.
   * @return Parsed binary value.
   * @see BinaryValue
   */
  @NonNull
  public static byte[] toBinary(@Nullable JsonElement data) {
    // Carriage returns and line feeds are removed before Base64 decoding, so line-wrapped text is
    // accepted; text that still does not decode fails with cannotParse.
    byte[] binary = Base64Binary.parse(StringFunction.replaceAll(StringFunction.replaceAll(getStringText(data), "\r", ""), "\n", ""));
    if (binary == null) throw JsonException.cannotParse(NullableObject.toString(data), "binary");
    return binary;
  }

  /**
   * Parses a JSON element as a boolean value.
   *
   * @param data Parsed JSON element representing a boolean value.
   * @return Parsed boolean value.
   * @see BooleanValue
   */
  public static boolean toBoolean(@Nullable JsonElement data) {
    // Only a real JSON boolean is accepted; a string such as "true" or a number fails with
    // cannotParse.
    if (data instanceof JsonBoolean) {
      return ((JsonBoolean)data).getValue();
    } else {
      throw JsonException.cannotParse(NullableObject.toString(data), "boolean");
    }
  }

  /**
   * Parses a JSON element as a byte value.
   *
   * @param data Parsed JSON element representing a byte value.
   * @return Parsed byte value.
   * @see ByteValue
   */
  public static byte toByte(@Nullable JsonElement data) {
    // Accepts a JSON number or a quoted one, and fails when SchemaFormat.parseByte rejects the
    // text, for example "300".
    String dataString = getNumberText(data);
    Byte value = SchemaFormat.parseByte(dataString);
    if (value != null) {
      return NullableByte.getValue(value);
    } else {
      throw JsonException.cannotParse(dataString, "byte");
    }
  }

  /**
   * Parses a JSON element as a character value.
   *
   * @param data Parsed JSON element representing a character value.
   * @return Parsed character value.
   * @see CharValue
   */
  public static char toChar(@Nullable JsonElement data) {
    // The string must be exactly one UTF-16 unit long; "" and "ab" both fail with cannotParse.
    String dataString = getStringText(data);
    char value = StringFunction.toChar(dataString);
    if (dataString.length() == 1) {
      return value;
    } else {
      throw JsonException.cannotParse(dataString, "char");
    }
  }

  /**
   * Parses a JSON element as a list of complex values.
   *
   * @param data Parsed JSON element representing a list.
   * @param type Expected list type.
   * @param context Data context.
   * @return Parsed list of complex values.
   * @see DataType
   * @see ComplexValueList
   */
  @NonNull
  public static ComplexValueList toComplexList(@Nullable JsonElement data, @NonNull DataType type, @NonNull DataContext context) {
    // Same shape rules as toBasicList, except that the type must be a complex list and each item
    // goes through toComplexValue with the list's complex item type.
    if (!type.isComplexList()) throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected complex list type (parameter), found ", ObjectFunction.toString(type)), "."));
    if (data == null) return new ComplexValueList(0).withType(type);
    int versionCode = context.getVersionCode();
    JsonArray jsonArray = JsonArray.empty;
    if (data instanceof JsonObject) {
      jsonArray = ((JsonObject)data).getArray(valueField(versionCode));
    } else {
      jsonArray = JsonArray.fromElement(data);
    }
    ComplexValueList value = new ComplexValueList(jsonArray.length()).withType(type);
    ComplexType itemType = Any_as_data_ComplexType.cast(type.getItemType());
    for (int i = 0, ni = jsonArray.length(); i < ni; ++i) {
      value.addNullable(toComplexValue(jsonArray.get(i), itemType, context));
    }
    return value;
  }

  /**
   * Parses a JSON element as a complex value.
   *
   * @param data Parsed JSON element representing a complex value.
   * @param type Complex type.
   * @param context Data context.
   * @return Parsed complex value.
   * @see ComplexType
   * @see ComplexValue
   */
  @Nullable
  public static ComplexValue toComplexValue(@Nullable JsonElement data, @NonNull ComplexType type, @NonNull DataContext context) {
    if (data == null) {
      return null;
    } else {
      // The element must convert to an object, and the type it declares may replace the expected
      // type before the instance is created and filled.
      JsonObject jsonObject = JsonObject.fromElement(data);
      type = actualComplexType(jsonObject, type, context);
      ComplexValue dataValue = ComplexValue.ofType(type);
      toStructureProperties(jsonObject, dataValue, type, context);
      return dataValue;
    }
  }

  /**
   * Parses a JSON element as a data value.
   *
   * @param data Parsed JSON element representing a data value.
   * @param type Expected data type.
   * @param context Data context.
   * @return Parsed data value.
   * @see DataType
   * @see DataValue
   */
  @Nullable
  public static DataValue toDataValue(@Nullable JsonElement data, @NonNull DataType type, @NonNull DataContext context) {
    // Dispatches on the expected type's code, not on the JSON element's kind, and JSON null gives
    // null before any dispatch. Any branch that ends with a null value fails with cannotParse:
    // unparsable numeric text, an unknown code, or a geo code whose data is not an object.
    if (data == null) return null;
    DataValue value = null;
    int versionCode = context.getVersionCode();
    switch (type.getCode()) {
      case 1: value = StringValue.of(toString(data)); break;
      case 2: value = BinaryValue.of(toBinary(data)); break;
      case 3: value = BooleanValue.of(toBoolean(data)); break;
      case 4: value = CharValue.of(toChar(data)); break;
      // Numeric codes take their text from getNumberText, so quoted numbers are accepted, and
      // out-of-range text gives a null value and then a parse failure.
      case 5: value = ByteValue.ofNullable(SchemaFormat.parseByte(getNumberText(data))); break;
      case 6: value = ShortValue.ofNullable(SchemaFormat.parseShort(getNumberText(data))); break;
      case 7: value = IntValue.ofNullable(SchemaFormat.parseInt(getNumberText(data))); break;
      case 8: value = LongValue.ofNullable(SchemaFormat.parseLong(getNumberText(data))); break;
      case 9: value = IntegerValue.ofNullable(SchemaFormat.parseInteger(getNumberText(data))); break;
      case 10: value = DecimalValue.ofNullable(SchemaFormat.parseDecimal(getNumberText(data))); break;
      case 11: {
        String floatData = getNumberText(data);
        // The string forms "NaN", "INF" and "-INF" map to the special float values before ordinary
        // parsing is tried; case 12 does the same for doubles.
        switch (floatData) {
          case "NaN": value = FloatValue.of(FloatConstant.nan()); break;
          case "INF": value = FloatValue.of(FloatConstant.positiveInfinity()); break;
          case "-INF": value = FloatValue.of(FloatConstant.negativeInfinity()); break;
          default: value = FloatValue.ofNullable(SchemaFormat.parseFloat(floatData));
        }
      }
      break;
      case 12: {
        String floatData = getNumberText(data);
        switch (floatData) {
          case "NaN": value = DoubleValue.of(DoubleConstant.nan()); break;
          case "INF": value = DoubleValue.of(DoubleConstant.positiveInfinity()); break;
          case "-INF": value = DoubleValue.of(DoubleConstant.negativeInfinity()); break;
          default: value = DoubleValue.ofNullable(SchemaFormat.parseDouble(floatData));
        }
      }
      break;
      case 13: value = UnsignedByte.ofNullable(SchemaFormat.parseUnsignedByte(getNumberText(data))); break;
      case 14: value = UnsignedShort.ofNullable(SchemaFormat.parseUnsignedShort(getNumberText(data))); break;
      // The enum type comes from the expected type, and an unknown member name fails inside
      // enumValue with its own message.
      case 17: value = enumValue(Any_as_data_EnumType.cast(type), toString(data)); break;
      case 18: value = GuidValue.parse(toString(data)); break;
      case 22: value = LocalDate.parse(toString(data)); break;
      case 23: {
        // Below version 400 a time is read as an XML duration; from 400 it is parsed as LocalTime
        // text.
        if (versionCode < 400) value = parseTimeV3(toString(data));
        else value = LocalTime.parse(toString(data));
      }
      break;
      case 24: {
        // Below version 400 a JSON string may hold either ticks ("/Date(...)/") or date-time text;
        // it is unquoted and passed to parseTicksLDT, which handles both.
        if (versionCode < 400 && data instanceof JsonString) {
          String ticksData = Any_as_json_JsonString.cast(data).unquoted();
          value = parseTicksLDT(ticksData);
        } else {
          value = LocalDateTime.parse(toString(data));
        }
      }
      break;
      case 25: {
        // Under bind option 0x40000 the text is a local date-time without offset, written that way
        // by fromDataValue, and it is read back at offset zero.
        if ((context.getBindOptions() & 0x40000) != 0) {
          LocalDateTime withZZ = LocalDateTime.parse(toString(data));
          value = withZZ != null ? withZZ.toGlobal(0) : null;
        } else if (versionCode < 400 && data instanceof JsonString) {
          String ticksData = Any_as_json_JsonString.cast(data).unquoted();
          value = parseTicksGDT(ticksData);
        } else {
          value = GlobalDateTime.parse(toString(data));
        }
      }
      break;
      case 26: value = DayTimeDuration.parse(toString(data)); break;
      case 27: value = YearMonthDuration.parse(toString(data)); break;
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48: {
        // Geo types are parsed only from JSON objects; any other element leaves the value null and
        // causes a parse failure.
        if (data instanceof JsonObject) value = GeoJson.parseObject((JsonObject)data, type);
      }
      break;
      case 51: value = toComplexValue(data, Any_as_data_ComplexType.cast(type), context); break;
      case 52: value = toEntityValue(data, Any_as_data_EntityType.cast(type), context); break;
      case 61: value = toBasicList(data, type, context); break;
      case 62: value = toComplexList(data, type, context); break;
      case 63: value = toEntityList(data, type, context); break;
      default: break;
    }
    if (value != null) {
      return value;
    } else {
      throw JsonException.cannotParse(data.toString(), type.getName());
    }
  }

  /**
   * Parses a JSON element as a decimal value.
   *
   * @param data Parsed JSON element representing a decimal value.
   * @return Parsed decimal value.
   * @see DecimalValue
   */
  @NonNull
  public static BigDecimal toDecimal(@Nullable JsonElement data) {
    // Decimal text comes from a number or a quoted number, and the method fails when
    // SchemaFormat.parseDecimal returns null.
    String dataString = getNumberText(data);
    BigDecimal value = SchemaFormat.parseDecimal(dataString);
    if (value != null) {
      return value;
    } else {
      throw JsonException.cannotParse(dataString, "decimal");
    }
  }

  /**
   * Parses a JSON element as a double value.
   *
   * @param data Parsed JSON element representing a double value.
   * @return Parsed double value.
   * @see DoubleValue
   */
  public static double toDouble(@Nullable JsonElement data) {
    // Reads a double through getNumberText and parseDouble; unlike toDataValue, this method does
    // not map "NaN" or "INF" itself.
    String dataString = getNumberText(data);
    Double value = SchemaFormat.parseDouble(dataString);
    if (value != null) {
      return NullableDouble.getValue(value);
    } else {
      throw JsonException.cannotParse(dataString, "double");
    }
  }

  /**
   * Parses a JSON element as a list of entities.
   *
   * @param data Parsed JSON element representing a list.
   * @param type Expected list type.
   * @param context Data context.
   * @return Parsed list of entity values.
   * @see DataType
   * @see EntityValueList
   */
  @NonNull
  public static EntityValueList toEntityList(@Nullable JsonElement data, @NonNull DataType type, @NonNull DataContext context) {
    // A non-entity-list type fails at once and null data gives an empty list. An object supplies
    // its items and optional delta link, next link, read link and count; a bare array supplies
    // only items.
    if (!type.isEntityList()) throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected entity list type (parameter), found ", ObjectFunction.toString(type)), "."));
    if (data == null) return new EntityValueList(0).withType(type);
    int versionCode = context.getVersionCode();
    JsonArray jsonArray = JsonArray.empty;
    String deltaLink = null;
    String nextLink = null;
    String readLink = null;
    Long totalCount = null;
    // decorated results?
    EntityValueList value = EntityValueList.empty;
    if (data instanceof JsonObject) {
      JsonObject jsonObject = (JsonObject)data;
      // The value field is "results" below version 400 and "value" from 400.
      jsonArray = jsonObject.getArray(valueField(versionCode));
      deltaLink = jsonObject.getNullableString(versionCode >= 400 ? AT_ODATA_DELTA_LINK : V3_DELTA);
      nextLink = jsonObject.getNullableString(versionCode >= 400 ? AT_ODATA_NEXT_LINK : V3_NEXT);
      readLink = jsonObject.getNullableString(versionCode >= 400 ? AT_ODATA_READ_LINK : V3_READ);
      // The count is read as a 64-bit long.
      totalCount = toNullableLong(jsonObject.get(versionCode >= 400 ? AT_ODATA_COUNT : V3_COUNT));
      // A new list presized to the array is created in both branches, so the shared empty list is
      // never modified.
      value = new EntityValueList(jsonArray.length()).withType(type);
      // From version 400, when context.inferEntitySet accepts the payload's "@odata.context", the
      // list's item type is taken from the entity type of the context's top expected set.
      boolean inferType = versionCode >= 400 && context.inferEntitySet(jsonObject.getNullableString(AT_ODATA_CONTEXT));
      if (inferType) value.withItemType(context.topExpected().getEntitySet().getEntityType());
    } else {
      jsonArray = JsonArray.fromElement(data);
      value = new EntityValueList(jsonArray.length()).withType(type);
    }
    // Each link is made relative through the context before it is stored.
    if (deltaLink != null) value.setDeltaLink(context.maybeRelative(deltaLink));
    if (nextLink != null) value.setNextLink(context.maybeRelative(nextLink));
    if (readLink != null) value.setReadLink(context.maybeRelative(readLink));
    if (totalCount != null) value.setTotalCount(NullableLong.getValue(totalCount));
    // delta link or entity item?
    for (int i = 0, ni = jsonArray.length(); i < ni; ++i) {
      // Each array item is read with getObject and classified by JsonDeltaStream. Changed links go
      // into a list that is created on first use, so the shared empty list is never modified;
      // entities are appended; anything else fails with UndefinedException.
      Object parsed = JsonDeltaStream.parseItem(jsonArray.getObject(i), context, Any_as_data_EntityType.cast(type.getItemType()));
      if (parsed instanceof ChangedLink) {
        ChangedLink changedLink = (ChangedLink)parsed;
        if (value.getChangedLinks() == ChangedLinkList.empty) value.setChangedLinks(new ChangedLinkList());
        value.getChangedLinks().add(changedLink);
      } else if (parsed instanceof EntityValue) {
        EntityValue entityValue = (EntityValue)parsed;
        value.add(entityValue);
      } else {
        throw new UndefinedException();
      }
    }
    return value;
  }

  /**
   * Parses a JSON element as an entity value.
   *
   * @param data Parsed JSON element representing an entity value.
   * @param type Entity type.
   * @param context Data context.
   * @return Parsed entity value.
   * @see EntityType
   * @see EntityValue
   */
  @Nullable
  public static EntityValue toEntityValue(@Nullable JsonElement data, @NonNull EntityType type, @NonNull DataContext context) {
    // Builds an entity from a JSON object: it settles the entity set and type, reads the state
    // annotations and the old copy, then the ID, link and tag metadata, and finally the
    // properties, and it records old values for entities that are not new.
    if (data == null) {
      return null;
    } else {
      int versionCode = context.getVersionCode();
      // At version 200 or below, a single-member object {"results": {...}} is unwrapped once,
      // unless the entity type itself has a "results" property.
      if (versionCode <= 200 && data instanceof JsonObject && ((JsonObject)data).size() == 1) {
        JsonElement element = ((JsonObject)data).get("results");
        if ((element instanceof JsonObject) && !type.getPropertyMap().has("results")) return toEntityValue(element, type, context);
      }
      final int bindOptions = context.getBindOptions();
      JsonObject jsonObject = JsonObject.fromElement(data);
      ExpectedItem expected = context.topExpected();
      EntitySet entitySet = expected.getEntitySet();
      // A set is inferred from "@odata.context" only when the context expects no set. After
      // inference the top expected item is read again, and its set and entity type replace the
      // ones passed in.
      boolean inferType = entitySet == EntitySet.undefined && context.inferEntitySet(jsonObject.getNullableString(AT_ODATA_CONTEXT));
      if (inferType) expected = context.topExpected();
      if (inferType) entitySet = expected.getEntitySet();
      if (inferType) type = entitySet.getEntityType();
      StructureType expectedType = expected.getDerivedType();
      // A derived entity type of the expected item, when it is an EntityType, takes precedence
      // over the type passed in, and a type declared in the payload may then refine it further.
      type = actualEntityType(jsonObject, expectedType instanceof EntityType ? (EntityType)expectedType : type, context);
      EntityValue dataValue = EntityValue.ofType(type).inSet(entitySet);
      // System flags are reset to zero first, so only the annotations read below can set any of
      // them.
      dataValue.setSystemFlags(0);
      final boolean isReferenceProxy = (bindOptions & 0x10000) != 0;
      final boolean masterMode = (bindOptions & 0x800) != 0;
      if (masterMode) {
        // Each flag is true only when its annotation is the shared JsonBoolean.TRUE instance;
        // absent or false annotations clear the flag.
        dataValue.setNew(jsonObject.get(AT_SAP_IS_NEW) == JsonBoolean.TRUE);
        dataValue.setLocal(jsonObject.get(AT_SAP_IS_LOCAL) == JsonBoolean.TRUE);
        dataValue.setCreated(jsonObject.get(AT_SAP_IS_CREATED) == JsonBoolean.TRUE);
        dataValue.setUpdated(jsonObject.get(AT_SAP_IS_UPDATED) == JsonBoolean.TRUE);
        dataValue.setDeleted(jsonObject.get(AT_SAP_IS_DELETED) == JsonBoolean.TRUE);
        dataValue.setInErrorState(jsonObject.get(AT_SAP_IN_ERROR_STATE) == JsonBoolean.TRUE);
        if (type.isMedia()) dataValue.getMediaStream().setOffline(jsonObject.get(AT_SAP_MEDIA_IS_OFFLINE) == JsonBoolean.TRUE);
        dataValue.setPendingChanges(jsonObject.get(AT_SAP_HAS_PENDING_CHANGES) == JsonBoolean.TRUE);
        dataValue.setLocalRelatives(toNullableBoolean(jsonObject.get(AT_SAP_HAS_LOCAL_RELATIVES)));
        dataValue.setRelativesWithPendingChanges(toNullableBoolean(jsonObject.get(AT_SAP_HAS_RELATIVES_WITH_PENDING_CHANGES)));
      }
      final boolean oldEntityRequest = (bindOptions & 0x1000) != 0;
      if (oldEntityRequest) {
        JsonObject oldJsonObject = jsonObject.getNullableObject(AT_SAP_OLD_ENTITY_VALUES);
        if (oldJsonObject != null) {
          // The old copy is parsed recursively with the same type and context; its own nested
          // old-entity annotation would be parsed too, although fromEntityValue clears bind bit
          // 0x1000 when writing it.
          dataValue.setOldEntity(toEntityValue(oldJsonObject, type, context));
        }
      }
      if (versionCode >= 400) {
        // A reference proxy, bind option 0x10000, takes no ID, link, tag or media metadata from
        // the payload. Only from version 400 is the ETag checked by checkEntityTag.
        if (!isReferenceProxy) {
          dataValue.setEntityID(context.maybeRelative(jsonObject.getNullableString(AT_ODATA_ID)));
          dataValue.setReadLink(context.maybeRelative(jsonObject.getNullableString(AT_ODATA_READ_LINK)));
          dataValue.setEditLink(context.maybeRelative(jsonObject.getNullableString(AT_ODATA_EDIT_LINK)));
          dataValue.setEntityTag(checkEntityTag(jsonObject.getNullableString(AT_ODATA_ETAG)));
          if (type.isMedia()) {
            dataValue.getMediaStream().setMediaType(jsonObject.getNullableString(AT_ODATA_MEDIA_CONTENT_TYPE));
            dataValue.getMediaStream().setEntityTag(jsonObject.getNullableString(AT_ODATA_MEDIA_ENTITY_TAG));
            dataValue.getMediaStream().setEditLink(context.maybeRelative(jsonObject.getNullableString(AT_ODATA_MEDIA_EDIT_LINK)));
            dataValue.getMediaStream().setReadLink(context.maybeRelative(jsonObject.getNullableString(AT_ODATA_MEDIA_READ_LINK)));
          }
        }
      } else {
        JsonObject metadataObject = jsonObject.getNullableObject(V3_METADATA);
        if (metadataObject != null) {
          String docEntityID = context.maybeRelative(metadataObject.getNullableString(V3_ID));
          String docLink = context.maybeRelative(metadataObject.getNullableString(V3_URI));
          if (!isReferenceProxy) {
            // Below version 400 the entity ID is "__metadata.id", or at version 200 or below the
            // "uri", and otherwise null; the "uri" serves as both the read link and the edit link.
            dataValue.setEntityID(docEntityID != null ? docEntityID : versionCode <= 200 ? docLink : null);
            dataValue.setReadLink(docLink);
            dataValue.setEditLink(docLink);
            dataValue.setEntityTag(metadataObject.getNullableString(V3_ETAG));
            if (type.isMedia()) {
              dataValue.getMediaStream().setMediaType(metadataObject.getNullableString(V3_CONTENT_TYPE));
              dataValue.getMediaStream().setEntityTag(metadataObject.getNullableString(V3_MEDIA_ETAG));
              dataValue.getMediaStream().setEditLink(context.maybeRelative(metadataObject.getNullableString(V3_EDIT_MEDIA)));
              dataValue.getMediaStream().setReadLink(context.maybeRelative(metadataObject.getNullableString(V3_MEDIA_SRC)));
            }
          }
          // Under the proxy option, an object whose only member is "__metadata" and whose
          // "__metadata" holds only "uri" is a pure link. When that uri parses as a canonical URL,
          // its key is copied and the entity is flagged as a binding and a reference.
          if (isReferenceProxy && docLink != null && jsonObject.size() == 1 && metadataObject.size() == 1) {
            EntityValue parseResult = QueryParser.parseCanonicalURL(docLink, context);
            if (parseResult != null) {
              dataValue.copyKey(parseResult);
              dataValue.setBinding(true);
              dataValue.setReference(true);
            }
          }
        }
      }
      toStructureProperties(jsonObject, dataValue, type, context);
      // Entities that are not new and have no old copy from the payload call rememberOld;
      // fromStructureProperties requires old values before it patches an entity in update mode.
      if (dataValue.getOldEntity() == null && !dataValue.isNew())
        dataValue.rememberOld();
      return dataValue;
    }
  }

  /**
   * Parses a JSON element as a float value.
   *
   * @param data Parsed JSON element representing a float value.
   * @return Parsed float value.
   * @see FloatValue
   */
  public static float toFloat(@Nullable JsonElement data) {
    // Reads a float through getNumberText and parseFloat, failing with cannotParse when parsing
    // returns null.
    String dataString = getNumberText(data);
    Float value = SchemaFormat.parseFloat(dataString);
    if (value != null) {
      return NullableFloat.getValue(value);
    } else {
      throw JsonException.cannotParse(dataString, "float");
    }
  }

  /**
   * Parses a JSON element as a 32-bit integer value.
   *
   * @param data Parsed JSON element representing a integer value.
   * @return Parsed integer value.
   * @see IntValue
   */
  public static int toInt(@Nullable JsonElement data) {
    // Reads an int from a number or a quoted number, failing when the text does not fit
    // SchemaFormat.parseInt.
    String dataString = getNumberText(data);
    Integer value = SchemaFormat.parseInt(dataString);
    if (value != null) {
      return NullableInt.getValue(value);
    } else {
      throw JsonException.cannotParse(dataString, "int");
    }
  }

  /**
   * Parses a JSON element as a big integer value.
   *
   * @param data Parsed JSON element representing a big integer value.
   * @return Parsed big integer value.
   * @see IntegerValue
   */
  @NonNull
  public static BigInteger toInteger(@Nullable JsonElement data) {
    // Reads a BigInteger from a number or a quoted number, failing when parseInteger returns null.
    String dataString = getNumberText(data);
    BigInteger value = SchemaFormat.parseInteger(dataString);
    if (value != null) {
      return value;
    } else {
      throw JsonException.cannotParse(dataString, "integer");
    }
  }

  /**
   * Parses a JSON element as a 64-bit integer value.
   *
   * @param data Parsed JSON element representing a long value.
   * @return Parsed long value.
   * @see LongValue
   */
  public static long toLong(@Nullable JsonElement data) {
    // Reads a long from a number or a quoted number; toEntityList reads collection counts through
    // toNullableLong and so through this method.
    String dataString = getNumberText(data);
    Long value = SchemaFormat.parseLong(dataString);
    if (value != null) {
      return NullableLong.getValue(value);
    } else {
      throw JsonException.cannotParse(dataString, "long");
    }
  }

  /**
   * Parses a JSON element as a nullable binary value.
   *
   * @param data Parsed JSON element representing a nullable binary value.
   * @return Parsed nullable binary value.
   * @see BinaryValue
   */
  @Nullable
  public static byte[] toNullableBinary(@Nullable JsonElement data) {
    // The nullable variants map only Java null to null; any non-null element of the wrong kind
    // still fails in the non-null parser.
    return data == null ? null : toBinary(data);
  }

  /**
   * Parses a JSON element as a nullable boolean value.
   *
   * @param data Parsed JSON element representing a nullable boolean value.
   * @return Parsed nullable boolean value.
   * @see BooleanValue
   */
  @Nullable
  public static Boolean toNullableBoolean(@Nullable JsonElement data) {
    return data == null ? null : toBoolean(data);
  }

  /**
   * Parses a JSON element as a nullable byte value.
   *
   * @param data Parsed JSON element representing a nullable byte value.
   * @return Parsed nullable byte value.
   * @see ByteValue
   */
  @Nullable
  public static Byte toNullableByte(@Nullable JsonElement data) {
    return data == null ? null : toByte(data);
  }

  /**
   * Parses a JSON element as a nullable character value.
   *
   * @param data Parsed JSON element representing a nullable character value.
   * @return Parsed nullable character value.
   * @see CharValue
   */
  @Nullable
  public static Character toNullableChar(@Nullable JsonElement data) {
    return data == null ? null : toChar(data);
  }

  /**
   * Parses a JSON element as a nullable decimal value.
   *
   * @param data Parsed JSON element representing a nullable decimal value.
   * @return Parsed nullable decimal value.
   * @see DecimalValue
   */
  @Nullable
  public static BigDecimal toNullableDecimal(@Nullable JsonElement data) {
    return data == null ? null : toDecimal(data);
  }

  /**
   * Parses a JSON element as a nullable double value.
   *
   * @param data Parsed JSON element representing a nullable double value.
   * @return Parsed nullable double value.
   * @see DoubleValue
   */
  @Nullable
  public static Double toNullableDouble(@Nullable JsonElement data) {
    return data == null ? null : toDouble(data);
  }

  /**
   * Parses a JSON element as a nullable float value.
   *
   * @param data Parsed JSON element representing a nullable float value.
   * @return Parsed nullable float value.
   * @see FloatValue
   */
  @Nullable
  public static Float toNullableFloat(@Nullable JsonElement data) {
    return data == null ? null : toFloat(data);
  }

  /**
   * Parses a JSON element as a 32-bit integer value.
   *
   * @param data Parsed JSON element representing a nullable integer value.
   * @return Parsed nullable integer value.
   * @see IntValue
   */
  @Nullable
  public static Integer toNullableInt(@Nullable JsonElement data) {
    return data == null ? null : toInt(data);
  }

  /**
   * Parses a JSON element as a big integer value.
   *
   * @param data Parsed JSON element representing a nullable big integer value.
   * @return Parsed nullable big integer value.
   * @see IntegerValue
   */
  @Nullable
  public static BigInteger toNullableInteger(@Nullable JsonElement data) {
    return data == null ? null : toInteger(data);
  }

  /**
   * Parses a JSON element as a 64-bit integer value.
   *
   * @param data Parsed JSON element representing a nullable long value.
   * @return Parsed nullable long value.
   * @see LongValue
   */
  @Nullable
  public static Long toNullableLong(@Nullable JsonElement data) {
    return data == null ? null : toLong(data);
  }

  /**
   * Parses a JSON element as a 16-bit integer value.
   *
   * @param data Parsed JSON element representing a nullable short value.
   * @return Parsed nullable short value.
   * @see ShortValue
   */
  @Nullable
  public static Short toNullableShort(@Nullable JsonElement data) {
    return data == null ? null : toShort(data);
  }

  /**
   * Parses a JSON element as a nullable string value.
   *
   * @param data Parsed JSON element representing a nullable string value.
   * @return Parsed nullable string value.
   * @see StringValue
   */
  @Nullable
  public static String toNullableString(@Nullable JsonElement data) {
    return data == null ? null : toString(data);
  }

  /**
   * Parses a JSON element as a 16-bit integer value.
   *
   * @param data Parsed JSON element representing a short value.
   * @return Parsed short value.
   * @see ShortValue
   */
  public static short toShort(@Nullable JsonElement data) {
    // Reads a short from a number or a quoted number, failing when SchemaFormat.parseShort rejects
    // it.
    String dataString = getNumberText(data);
    Short value = SchemaFormat.parseShort(dataString);
    if (value != null) {
      return NullableShort.getValue(value);
    } else {
      throw JsonException.cannotParse(dataString, "short");
    }
  }

  /**
   * Parses a JSON element as a string value.
   *
   * @param data Parsed JSON element representing a string value.
   * @return Parsed string value.
   * @see StringValue
   */
  @NonNull
  public static String toString(@Nullable JsonElement data) {
    // Only JSON strings are accepted; numbers, booleans and null fail inside getStringText.
    return getStringText(data);
  }

  private static void toStructureProperties(@NonNull JsonObject jsonObject, @NonNull StructureBase dataValue, @NonNull StructureType type, @NonNull DataContext context) {
    int versionCode = context.getVersionCode();
    final boolean v4 = versionCode >= 400;
    PropertyList streams = type.getStreamProperties();
    for (int i = 0, ni = streams.length(); i < ni; ++i) {
      Property streamProperty = streams.get(i);
      StreamLink streamValue = dataValue.getStreamLink(streamProperty);
      // From version 400, each stream's four items are read from "<name>@odata.mediaContentType"
      // and the related annotations on the parent, and each is set even when it is absent, so any
      // earlier value becomes null.
      if (v4) {
        {
          String mediaType = jsonObject.getNullableString(CharBuffer.join2(streamProperty.getName(), AT_ODATA_MEDIA_CONTENT_TYPE));
          streamValue.setMediaType(mediaType);
        }
        {
          String entityTag = jsonObject.getNullableString(CharBuffer.join2(streamProperty.getName(), AT_ODATA_MEDIA_ENTITY_TAG));
          streamValue.setEntityTag(entityTag);
        }
        {
          String editLink = context.maybeRelative(jsonObject.getNullableString(CharBuffer.join2(streamProperty.getName(), AT_ODATA_MEDIA_EDIT_LINK)));
          streamValue.setEditLink(editLink);
        }
        {
          String readLink = context.maybeRelative(jsonObject.getNullableString(CharBuffer.join2(streamProperty.getName(), AT_ODATA_MEDIA_READ_LINK)));
          streamValue.setReadLink(readLink);
        }
      } else {
        // Below version 400, stream metadata is read from "<name>": {"__mediaresource": {...}} and
        // left unchanged when either level is missing.
        JsonObject streamJson = jsonObject.getNullableObject(streamProperty.getName());
        if (streamJson != null) {
          JsonObject streamMetadata = streamJson.getNullableObject(V3_MEDIARESOURCE);
          if (streamMetadata != null) {
            streamValue.setMediaType(streamMetadata.getNullableString(V3_CONTENT_TYPE));
            streamValue.setEntityTag(streamMetadata.getNullableString(V3_MEDIA_ETAG));
            streamValue.setEditLink(context.maybeRelative(streamMetadata.getNullableString(V3_EDIT_MEDIA)));
            streamValue.setReadLink(context.maybeRelative(streamMetadata.getNullableString(V3_MEDIA_SRC)));
          }
        }
      }
    }
    // Values are written straight into the structure's internal list and its "has" array, both
    // indexed by property id, so each stored value needs its flag set as well.
    UntypedList values = DataInternal.structureDataList(dataValue).getUntypedList();
    BooleanArray has = DataInternal.structureHasArray(dataValue);
    PropertyMap properties = type.getPropertyMap();
    MapIteratorFromString iterator = Any_as_core_MapFromString.cast(jsonObject.getUntypedMap()).iteratorFromString();
    JsonElement value;
    DataType valueType;
    String key;
    Property property;
    while (iterator.next()) {
      key = iterator.getKey();
      value = Any_asNullable_json_JsonElement.cast(iterator.getValue());
      property = properties.get(key);
      // An undeclared member is either an annotation (it contains '@', or below version 400 starts
      // with "__") or a dynamic property.
      if (property == null) {
        int index = StringFunction.indexOfChar(key, '@');
        if (index != -1 || !v4 && StringFunction.startsWith(key, "__")) {
          // of the annotations, only @odata.bind on navigation properties is processed
          if (index > 0 && v4) {
            String annotation = StringFunction.slice(key, index);
            Property asBindingTarget = properties.get(StringFunction.slice(key, 0, index));
            if (asBindingTarget != null)
              switch (annotation) {
                case "@odata.bind": {
                  if (asBindingTarget.isNavigation()) {
                    if (asBindingTarget.isCollection()) {
                      EntityType itemEntityType = asBindingTarget.getItemEntityType();
                      // A collection binding expects an array of URL strings, each parsed with an
                      // undefined set, flagged as a binding and appended to the property's entity
                      // list. A non-string element fails, while a value that is not an array is
                      // ignored.
                      if (value instanceof JsonArray) {
                        JsonArray array = (JsonArray)value;
                        for (int i = 0, ni = array.length(); i < ni; ++i) {
                          JsonElement element = array.get(i);
                          if (element instanceof JsonString) {
                            String urlString = ((JsonString)element).getValue();
                            EntityValue item = parseReference(urlString, itemEntityType, EntitySet.undefined, context, true);
                            item.setBinding(true);
                            asBindingTarget.getEntityList(dataValue).add(item);
                          } else {
                            throw JsonException.withMessage(CharBuffer.join2("Unexpected JSON element for binding: ", ClassName.of(element)));
                          }
                        }
                      }
                    } else {
                      EntityType itemEntityType = asBindingTarget.getEntityType();
                      // A single binding expects one URL string, which is parsed, flagged as a
                      // binding and set as the property's entity; any other non-null value fails.
                      if (value instanceof JsonString) {
                        String urlString = ((JsonString)value).getValue();
                        EntityValue item = parseReference(urlString, itemEntityType, EntitySet.undefined, context, true);
                        item.setBinding(true);
                        asBindingTarget.setEntity(dataValue, item);
                      } else if (value == null) {
                        // JSON null unbinds the entity
                        EntityValue reference = EntityValue.ofType(itemEntityType);
                        reference.setNew(false);
                        reference.setDeleted(true);
                        reference.setBinding(true);
                        reference.setReference(true);
                        asBindingTarget.setEntity(dataValue, reference);
                      } else {
                        throw JsonException.withMessage(CharBuffer.join2("Unexpected JSON element for binding: ", ClassName.of(value)));
                      }
                    }
                    // Marking the entity as having changed bindings lets fromStructureProperties
                    // deep-update these navigation properties when the entity is written again in
                    // update mode.
                    if (dataValue instanceof EntityValue) {
                      ((EntityValue)dataValue).setChangedBindings(true);
                    }
                  }
                }
              }
          }
        } else {
          // The dynamic type comes from "<key>@odata.type" or is inferred from the value. UNKNOWN
          // (null, or an object or array without an annotation) leaves the member out of the
          // dynamic map.
          valueType = resolveOpenType(jsonObject.getNullableString(CharBuffer.join2(key, AT_ODATA_TYPE)), value, context);
          if (valueType != BasicType.UNKNOWN) {
            dataValue.getDynamicProperties().set(key, toDataValue(value, valueType, context));
          }
        }
      } else if (property.isStream()) {
        // stream properties were parsed above
      } else {
        DataType type2 = property.getType();
        // The property id is the index into the internal values list and the "has" array.
        int index = property.getId();
        // A non-null member is converted according to the property type; the navigation cases
        // below push the target entity set onto the context for the nested parse.
        if (value != null) {
          DataValue toSet = null;
          switch (type2.getCode()) {
            case 52: {
              EntitySet behindSet = EntitySet.undefined;
              if (dataValue instanceof EntityValue) behindSet = ((EntityValue)dataValue).getEntitySet();
              // The target set comes from the parent entity set's path binding for this property
              // name, and is undefined for complex values or when no binding exists.
              EntitySet withinSet = Default_undefined_EntitySet.ifNull(behindSet.getPathBindings().get(property.getName()));
              if (v4) {
                // A "<name>@odata.navigationLink" annotation turns the property into an unloaded
                // reference that carries that link. If the link does not parse as a canonical URL,
                // an empty entity of the property's type is used.
                String url = context.maybeRelative(jsonObject.getNullableString(CharBuffer.join2(property.getName(), AT_ODATA_NAVIGATION_LINK)));
                if (url != null) {
                  // deferred navigation link
                  context.pushExpected(withinSet);
                  EntityValue parseResult = QueryParser.parseCanonicalURL(url, context);
                  context.popExpected();
                  if (parseResult == null) parseResult = EntityValue.ofType(property.getEntityType());
                  parseResult.setReference(true);
                  parseResult.setReadLink(url);
                  toSet = parseResult;
                } else {
                  context.pushExpected(withinSet);
                  toSet = toEntityValue(value, Any_as_data_EntityType.cast(type2), context);
                  context.popExpected();
                }
              } else {
                // __deferred
                JsonObject deferredObject = value instanceof JsonObject ? ((JsonObject)value).getNullableObject(V3_DEFERRED) : null;
                if (deferredObject != null) {
                  String url = deferredObject.getString(V3_URI);
                  context.pushExpected(withinSet);
                  EntityValue parseResult = QueryParser.parseCanonicalURL(url, context);
                  context.popExpected();
                  if (parseResult != null) {
                    parseResult.setReference(true);
                    parseResult.setReadLink(context.maybeRelative(url));
                    toSet = parseResult;
                  } else {
                    EntityValue reference = EntityValue.ofType(property.getEntityType());
                    reference.setReference(true);
                    reference.setReadLink(context.maybeRelative(url));
                    toSet = reference;
                  }
                } else {
                  // fallback to full parsing
                  context.pushExpected(withinSet);
                  // Without "__deferred" the member is an inline entity and is parsed in full with
                  // the target set pushed.
                  toSet = toEntityValue(value, Any_as_data_EntityType.cast(type2), context);
                  context.popExpected();
                }
              }
            }
            break;
            case 63: {
              EntitySet behindSet = EntitySet.undefined;
              if (dataValue instanceof EntityValue) behindSet = ((EntityValue)dataValue).getEntitySet();
              EntitySet withinSet = Default_undefined_EntitySet.ifNull(behindSet.getPathBindings().get(property.getName()));
              // A navigation link gives an empty list flagged as a reference, whose read link is
              // that link, so the items are fetched later.
              if (v4) {
                String url = context.maybeRelative(jsonObject.getNullableString(CharBuffer.join2(property.getName(), AT_ODATA_NAVIGATION_LINK)));
                if (url != null) {
                  EntityValueList list = new EntityValueList().withType(property.getType());
                  list.setReference(true);
                  list.setReadLink(url);
                  toSet = list;
                }
              } else {
                // __deferred
                JsonObject deferredObject = value instanceof JsonObject ? ((JsonObject)value).getNullableObject(V3_DEFERRED) : null;
                // Below version 400 a "__deferred" uri gives the same kind of unloaded reference
                // list.
                if (deferredObject != null) {
                  String url = context.maybeRelative(deferredObject.getString(V3_URI));
                  EntityValueList list = new EntityValueList().withType(property.getType());
                  list.setReference(true);
                  list.setReadLink(url);
                  toSet = list;
                }
              }
              // When no deferred form was found, the member is parsed as an inline entity list
              // with the target set pushed. From version 400, a "<name>@odata.nextLink" annotation
              // beside it becomes the list's next link.
              if (toSet == null) {
                context.pushExpected(withinSet);
                toSet = toEntityList(value, type2, context);
                context.popExpected();
                if (v4) {
                  String url = context.maybeRelative(jsonObject.getNullableString(CharBuffer.join2(property.getName(), AT_ODATA_NEXT_LINK)));
                  if (url != null) {
                    if (toSet instanceof DataValueList) {
                      ((DataValueList)toSet).setNextLink(url);
                    } else if (toSet instanceof ComplexValueList) {
                      ((ComplexValueList)toSet).setNextLink(url);
                    } else if (toSet instanceof EntityValueList) {
                      ((EntityValueList)toSet).setNextLink(url);
                    }
                  }
                }
              }
            }
            break;
            default:
              toSet = toDataValue(value, type2, context);
              break;
          }
          // Only a non-null result is stored; a navigation case that produced nothing leaves the
          // property unset.
          if (toSet != null) {
            values.set(index, toSet);
            has.set(index, true);
          }
        } else if (!property.isNullable()) {
          throw JsonException.withMessage(CharBuffer.join3("Server returned a null value for non-nullable property ", property.getQualifiedName(), "."));
        } else {
          values.set(index, null);
          has.set(index, true);
        }
      }
    }
  }

  /**
   * The input must be a JSON object. Below version 400 its "d" member is returned when present,
   * and otherwise the object itself; from 400 the object is returned unchanged. For example, {"d":
   * {"results": [...]}} gives {"results": [...]}.
   */
  @NonNull
  private static JsonElement unwrapDocument(@NonNull JsonElement data, @NonNull DataContext context) {
    int versionCode = context.getVersionCode();
    final boolean v3 = versionCode < 400;
    JsonObject contentObject = JsonObject.fromElement(data);
    JsonElement content = contentObject;
    if (v3) {
      content = contentObject.get("d");
    }
    return NullableObject.getValue(!v3 || content != null ? content : contentObject);
  }

  /**
   * Inverse of unwrapDocument: below version 400 the element is wrapped as {"d": element}, and
   * from 400 it is returned as it is.
   */
  @NonNull
  private static JsonElement wrapDocument(@NonNull JsonElement element, @NonNull DataContext context) {
    int versionCode = context.getVersionCode();
    final boolean v3 = versionCode < 400;
    if (v3) {
      JsonObject wrapper = new JsonObject().withVersion(versionCode);
      wrapper.set("d", element);
      return wrapper;
    } else {
      return element;
    }
  }

  /**
   * Returns the same array, typed as a JsonElement.
   */
  @NonNull
  public static JsonElement fromArray(@NonNull JsonArray array) {
    return array;
  }

  /**
   * Returns the same object, typed as a JsonElement.
   */
  @NonNull
  public static JsonElement fromObject(@NonNull JsonObject object) {
    return object;
  }

  /**
   * Name of the member that holds a collection or a wrapped single value: "results" below version
   * 400 and "value" from 400, used the same way by both formatting and parsing.
   */
  @NonNull
  static String valueField(int versionCode) {
    return versionCode < 400 ? "results" : "value";
  }
}
