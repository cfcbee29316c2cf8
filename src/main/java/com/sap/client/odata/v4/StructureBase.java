/*
 * Stores the property values of a complex or entity value in a list indexed by property id, with a
 * parallel boolean array recording which ids are defined, plus a dynamic-property map that is
 * created on demand, annotations and a value path. Every typed read or write first resolves its
 * Property through checkID to a slot index or a negative pseudo-property id. Values are then
 * checked by checkPropertyGet or checkPropertySet, which throw UndefinedException, CastException
 * or UsageException with long explanatory messages. dataInit, or set_data and set_has, must set up
 * the list and array before any access, and fixInferred widens both when the property list has
 * grown. setDefaultValues fills unset properties and can descend into nested values.
 */
package com.sap.client.odata.v4;

import static com.sap.client.odata.v4.core.CharBuffer.join2;
import static com.sap.client.odata.v4.core.CharBuffer.join3;
import static com.sap.client.odata.v4.core.CharBuffer.join4;
import static com.sap.client.odata.v4.core.CharBuffer.join5;
import static com.sap.client.odata.v4.core.CharBuffer.join6;
import static com.sap.client.odata.v4.core.CharBuffer.join7;
import static com.sap.client.odata.v4.core.CharBuffer.join9;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.BooleanArray;
import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;

/**
 * Abstract base for structured values; getDataType of the concrete value must be a StructureType,
 * because getStructureType casts it and every index comes from that type's property list.
 */
public abstract class StructureBase extends DataValue {

  /**
   * Returns prop's slot index, but only after checking that the property list entry at that index
   * matches prop according to NullableObject.hasValue. Negative ids are pseudo-properties and are
   * returned unchecked. On a mismatch it retries with prop's old property, and otherwise throws a
   * UsageException.
   */
  private int checkID(@NonNull Property prop) {
    int id = prop.getId();
    if (id < 0) {
      return id; // pseudo-property
    }
    StructureType st = getStructureType();
    PropertyList props = st.getPropertyList();
    // The range test makes an out-of-range id compare against null and fail; for example, id 7 on
    // a 5-property list is rejected rather than read past the end.
    if (!NullableObject.hasValue((id >= 0 && id < props.length()) ? props.get(id) : null, prop)) {
      Property oldprop = prop.getOldProperty();
      if (oldprop != null) {
        // Recursion walks the getOldProperty chain and stops at the first matching property, or
        // falls through to the exceptions once oldprop is null.
        return checkID(oldprop);
      }
      String temp = getDataType().isComplex() ? "complex" : "entity";
      // A matching owning-type name with a non-matching entry means the property and the value's
      // type come from separate metadata parses, so a more specific message is built.
      if (StringOperator.equal(prop.getOwningType(), st.getQualifiedName())) {
        String s = prop.isRemoved() ? join3(
          " This property has been removed from the latest service metadata - if this " +
            "application is using proxy classes",
          " they should be regenerated with the \"-nullable:properties\" option.",
          " That will permit the use of null values to represent removed properties.") : "";
        throw UsageException.withMessage(join2(
          join5("Invalid property reference: the application attempted to access property '",
            prop.getQualifiedName(), "' in a value of ", temp, " type '"),
          join5(st.getQualifiedName(), "', but the property reference and ", temp,
            " type were obtained from different parsed metadata documents.", s)));
      } else {
        throw UsageException.withMessage(join7(
          "Invalid property reference: the application attempted to " +
            "access property '",
          prop.getQualifiedName(), "' in a value of ", temp, " type '", st.getQualifiedName(),
          "'."));
      }
    }
    return id;
  }

  /**
   * Separates three failures. A null value whose has flag is false is undefined and raises
   * UndefinedException. A null value in a defined non-nullable property raises CastException. A
   * non-null value whose type checkPropertyType rejects also raises CastException.
   */
  private void checkPropertyGet(@NonNull Property prop, @Nullable DataValue value) {
    if (value == null) {
      // Value may be null or may be undefined:
      if (!get_has().get(prop.getId())) {
        throw UndefinedException.withMessage(join2(
          join6("Cannot get property '", prop.getName(), "' of type '",
            prop.getType().getName(), prop.isNullable() ? "?" : "", "' in"),
          join6(getDataType().isComplex() ? " complex" : "",
            getDataType().isEntity() ? " entity" : "", " type '", getStructureType().getQualifiedName(),
            "', because the value is not set.",
            explainUndefinedProperties(prop))));
      } else if (!prop.isNullable()) {
        throw CastException.withMessage(join2(
          join5("Cannot get non-nullable property '", prop.getName(),
            "' of type '", prop.getType().getName(), "' in"),
          join5(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
            " type '", getStructureType().getQualifiedName(),
            "', because the value is unexpectedly null.")));
      }
    } else {
      if (!checkPropertyType(prop, value)) {
        throw CastException.withMessage(join2(
          join6("Cannot get property '", prop.getName(),
            "' of type '", prop.getType().getName(), prop.isNullable() ? "?" : "", "' in"),
          join7(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
            " type '", getStructureType().getQualifiedName(), "' as value of type '",
            value.getDataType().getName(), "'.")));
      }
    }
  }

  /**
   * Unlike the get check, this ignores the has flag: null is refused only for non-nullable
   * properties, and a non-null value must pass checkPropertyType.
   */
  private void checkPropertySet(@NonNull Property prop, @Nullable DataValue value) {
    if (value == null) {
      if (!prop.isNullable()) {
        throw CastException.withMessage(join2(
          join5("Cannot set non-nullable property '", prop.getName(), "' of type '",
            prop.getType().getName(), "' in"),
          join5(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
            " type '", getStructureType().getQualifiedName(), "', because the value is unexpectedly null.")));
      }
    } else {
      if (!checkPropertyType(prop, value)) {
        throw CastException.withMessage(join2(
          join6("Cannot set property '", prop.getName(), "' of type '",
            prop.getType().getName(), prop.isNullable() ? "?" : "", "' in"),
          join7(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
            " type '", getStructureType().getQualifiedName(), "' to value of type '",
            value.getDataType().getName(), "'.")));
      }
    }
  }

  /**
   * Decides whether a value's type may occupy a property's type. An identical type matches at
   * once. Derived value types are walked up their base chain. Otherwise special cases apply: path
   * values, geometry or geography values under codes 41 and 31, any basic value under code 49,
   * lists with the same item type, and stream properties with value code 21.
   */
  private boolean checkPropertyType(@NonNull Property prop, @NonNull DataValue value) {
    DataType pt = prop.getType();
    DataType vt = value.getDataType();
    // Derived basic property types, other than enums, are compared through their base type, so a
    // value of that base type is accepted directly.
    if (pt.isDerived() && pt.isBasic() && !pt.isEnum()) {
      pt = pt.getBaseType();
    }
    if (pt == vt) {
      return true;
    }
    if (vt.isDerived()) {
      // The loop ends either on a match or at the first non-derived ancestor; a value type's own
      // identity was already tested above.
      while (true) {
        vt = vt.getBaseType();
        if (pt == vt) {
          return true;
        } else if (!vt.isDerived()) {
          break;
        }
      }
      // After an unmatched base chain, the abstract complex or entity base still accepts any value
      // of that kind.
      if (pt == ComplexType.abstractBase) {
        return vt.isComplex();
      } else if (pt == EntityType.abstractBase) {
        return vt.isEntity();
      } else {
        return false;
      }
    } else if (vt.isPath()) {
      return true;
    } else if (pt.getCode() == 41 && vt.isGeometry()) {
      return true;
    } else if (pt.getCode() == 31 && vt.isGeography()) {
      return true;
    } else if (pt == ComplexType.abstractBase) {
      return vt.isComplex();
    } else if (pt == EntityType.abstractBase) {
      return vt.isEntity();
    } else if (pt.getCode() == 49) {
      return vt.isBasic();
    } else {
      // List types match only when both item types are the identical object, not merely
      // compatible.
      return (pt.isList() && vt.isList() && pt.getItemType() == vt.getItemType()) ||
        (pt.isStream() && vt.getCode() == 21);
    }
  }

  /**
   * Replaces this value's dynamic map with a new map sized like the source's, passing each value
   * through cloneMutable. A source with no map, where _dynamic is null, leaves this value with
   * none as well, rather than an empty map.
   */
  void copyDynamicProperties(@NonNull StructureBase source) {
    DataValueMap map = source._dynamic;
    if (map != null) {
      DataValueMap mapClone = new DataValueMap(map.size());
      DataValueMap.EntryList entries = map.entries();
      for (int i = 0, len = entries.length(); i < len; i++) {
        DataValueMap.Entry entry = entries.get(i);
        mapClone.set(entry.getKey(), cloneMutable(entry.getValue()));
      }
      this._dynamic = mapClone;
    } else {
      this._dynamic = null;
    }
  }

  /**
   * Creates a data list of len null slots and a has array of the same length. Each stream
   * property's slot then gets a fresh StreamLink and is flagged as set, so stream properties are
   * defined from the start and getStreamLink finds a link without any explicit set.
   */
  final void dataInit() {
    StructureType st = getStructureType();
    int len = st.getPropertyList().length();
    DataValueList dataList = new DataValueList(len);
    dataList.getUntypedList().addNulls(len); // extend list to the correct length using null values
    BooleanArray has = new BooleanArray(len); // set array = all non-stream properties not set
    set_data(dataList);
    set_has(has);
    len = st.getStreamProperties().length();
    for (int i = 0; i < len; i++) {
      Property prop = st.getStreamProperties().get(i);
      int id = prop.getId();
      // _new1 ties the link to its stream property and to this structure type, which is the owning
      // type.
      dataList.set(id, _new1(Any_as_data_StreamProperty.cast(prop), st));
      has.set(id, true);
    }
  }

  /**
   * Same as the two-argument form with includeDefaultValue true.
   */
  final @Nullable DataValue defaultForProperty(@NonNull Property prop) {
    return defaultForProperty(prop, true);
  }

  final @Nullable DataValue defaultForProperty(@NonNull Property prop, boolean includeDefaultValue) {
    return DataInternal.defaultForProperty(prop, includeDefaultValue);
  }

  /**
   * Builds the numbered list of remedies appended to undefined-property errors. Each number is
   * appended before the text that closes its parenthesis. For a navigation property, the expand
   * and loadProperty hints take items 1 and 2 and the rest are 3 to 6. Otherwise the list runs 1
   * to 4, starting with fixing the service.
   */
  private @NonNull String explainUndefinedProperties(@NonNull Property prop) {
    String proxyNote = "";
    // proxyNote is added only when isProxy returns true, which it does not here.
    if (this.isProxy()) {
      proxyNote = join2(", or by specifying 'true' for the 'withDefaults' parameter of the proxy class ", "constructor");
    }
    String selectStr = "", expandStr = "";
    int count = 0;
    if (prop.isNavigation()) {
      ++count;
      expandStr = join2(join2(" (", IntFunction.toString(count)),
        ") Using DataQuery.expand before executing a query (or in the query parameter " +
          "to DataService.loadEntity) to ensure that navigation properties are requested from " +
          "the server before trying to access them;");
    }
    if (prop.isNavigation()) {
      ++count;
      selectStr = join2(join2(" (", IntFunction.toString(count)),
        ") Using DataService.loadProperty to ensure that navigation properties are requested " +
          "from the server before trying to access them;");
    }
    // Reserves the number for the service-fix item, whose text starts with ')' in the next join.
    ++count;
    String message = join9(" This exception occurs because an undefined property is considered " +
        "distinct from a null property", " (regardless of whether or not the property is defined as " +
        "nullable in the service metadata).",
      " The attempt to access an undefined property may be evidence of a flaw in this client " +
        "application (trying to access properties in a query result without having requested " +
        "for the server to return values for the properties, or " +
        "trying to access property values before initializing them),",
      " or may be evidence of a flaw in the service implementation (failing to return " +
        "properties that were requested by the client application using $select or $expand).",
      " Depending on the root cause, options to avoid this exception include:",
      expandStr,
      selectStr,
      " (", IntFunction.toString(count));
    ++count;
    message = join4(message,
      ") Getting the service implementer to fix the service if it is unexpectedly omitting " +
        "expected property values in responses;",
      " (", IntFunction.toString(count));
    ++count;
    message = join6(message,
      ") Initializing all properties in newly created objects before trying to access " +
        "the properties (using the 'setDefaultValues' function", proxyNote,
      ");",
      " (", IntFunction.toString(count));
    ++count;
    message = join4(message,
      ") Using the 'hasDataValue' function to check if properties are defined before trying " +
        "to access them;",
      " (", IntFunction.toString(count));
    message = join2(message,
      ") With the dynamic API, using the 'getOptionalValue' function instead of using the " +
        "'getDataValue' function.");
    return message;
  }

  /**
   * Widens the data list and has array to the current property list length, copying existing slots
   * and flags; new slots are null and unset. For example, with 3 flags and 5 properties, ids 3 and
   * 4 become null and false. The arrays are never shrunk, and nothing happens when they are
   * already long enough.
   */
  void fixInferred() {
    StructureType st = getStructureType();
    DataValueList dataList = get_data();
    BooleanArray hasList = get_has();
    int currentLen = hasList.length();
    int expectedLen = st.getPropertyList().length();
    if (currentLen < expectedLen) {
      DataValueList newData = new DataValueList();
      BooleanArray newHas = new BooleanArray(expectedLen);
      for (int idx = 0; idx < currentLen; idx++) {
        newData.addNullable(dataList.getNullable(idx));
        newHas.set(idx, hasList.get(idx));
      }
      for (int idx = currentLen; idx < expectedLen; idx++) {
        newData.addNullable(null);
      }
      set_data(newData);
      set_has(newHas);
    }
  }

  public @NonNull AnnotationMap getAnnotations() {
    return annotations;
  }

  /**
   * Dispatches DataPath arguments to getPathValue and returns the default for removed properties.
   * Negative ids read the entity's media stream: -1 is the stream itself, -2 its entity tag and -3
   * its media type. Other ids read the stored slot, and checkPropertyGet throws if it is
   * undefined, or null for a non-nullable property.
   */
  public @Nullable DataValue getDataValue(@NonNull PropertyPath pp) {
    if (pp instanceof DataPath) {
      return getPathValue((DataPath) pp);
    }
    Property prop = Any_as_data_Property.cast(pp);
    if (prop.isRemoved()) {
      return this.defaultForProperty(prop);
    }
    int id = checkID(prop);
    if (id < 0) {
      switch (id) {
        case -3:
          return StringValue.ofNullable(Any_as_data_EntityValue.cast(this).getMediaStream().getMediaType());
        case -2:
          return StringValue.ofNullable(Any_as_data_EntityValue.cast(this).getMediaStream().getEntityTag());
        case -1:
          return Any_as_data_EntityValue.cast(this).getMediaStream();
        default:
          // Ids in this band encode a property index as id + 1999999; for example, -1999997
          // selects property 2, and the entity tag of that property's stream link is returned.
          if (id >= -1999999 && id <= -1000000) {
            return StringValue.ofNullable(
              getStructureType().getPropertyList().get(id + 1999999)
                .getStreamLink(this).getEntityTag());
          } else if (id >= -2999999 && id <= -2000000) {
            // Same scheme offset by 2999999, for media type; for example, -2999990 selects
            // property 9.
            return StringValue.ofNullable(
              getStructureType().getPropertyList().get(id + 2999999)
                .getStreamLink(this).getMediaType());
          } else {
            throw UsageException.withMessage(join3(
              join2("Invalid pseudo-property (", IntFunction.toString(prop.getId())), "): ",
              ObjectFunction.toString(prop)));
          }
      }
    }

    DataValue value = get_data().getNullable(id);
    checkPropertyGet(prop, value);
    return value;
  }

  /**
   * Goes through getDynamicProperties, so even a read creates the map and makes
   * hasDynamicProperties return true afterwards.
   */
  public @Nullable DataValue getDynamic(@NonNull String name) {
    return getDynamicProperties().get(name);
  }

  public @NonNull DataValueMap getDynamicProperties() {
    DataValueMap dynamic = this._dynamic;
    // The new map is stored in the field, so later calls and setDynamic share the same instance.
    return dynamic == null ? (this._dynamic = new DataValueMap()) : dynamic;
  }

  /**
   * Uses getOptionalValue, so an undefined property yields null instead of throwing. Only
   * DataValueList, ComplexValueList and EntityValueList values can supply a next link; anything
   * else gives null.
   */
  public @Nullable String getNextLink(@NonNull PropertyPath pp) {
    DataValue value = this.getOptionalValue(pp);
    if (value instanceof ListBase) {
      ListBase list = (ListBase) value;
      if (list instanceof DataValueList) {
        return ((DataValueList) list).getNextLink();
      } else if (list instanceof ComplexValueList) {
        return ((ComplexValueList) list).getNextLink();
      } else if (list instanceof EntityValueList) {
        return ((EntityValueList) list).getNextLink();
      }
    }
    return null;
  }

  /**
   * The lenient counterpart of getDataValue. Removed and undefined properties give null, and a
   * stored null is returned without checks even for a non-nullable property. Only non-null values
   * are type-checked, and pseudo-ids are delegated to getDataValue.
   */
  public @Nullable DataValue getOptionalValue(@NonNull PropertyPath pp) {
    if (pp instanceof DataPath) {
      return getPathValue((DataPath) pp);
    }
    Property prop = Any_as_data_Property.cast(pp);
    if (prop.isRemoved()) {
      return null;
    }
    int id = checkID(prop);
    if (id < 0) {
      return this.getDataValue(prop);
    }
    DataValue value = get_data().getNullable(id);
    if (value != null) {
      checkPropertyGet(prop, value);
    }
    return value;
  }

  /**
   * Resolves a path recursively from its root: each parent is evaluated first, and a null parent
   * value makes the whole path null. A named segment is looked up through
   * getStructureType().getProperty(name) before any defined property is considered. Non-null
   * parent values must cast to StructureBase.
   */
  private @Nullable DataValue getPathValue(@NonNull DataPath pp) {
    DataPath parent = pp.getParentPath();
    String name = pp.getDynamicProperty();
    Property prop = pp.getDefinedProperty();
    DataValue value;
    if (parent == null) {
      if (name != null) {
        value = this.getOptionalValue(getStructureType().getProperty(name));
      } else if (prop != null) {
        value = this.getOptionalValue(prop);
      } else {
        // A segment with neither a name nor a defined property cannot be resolved.
        throw UndefinedException.withMessage(join2("getPathValue (no defined or dynamic property): ", ObjectFunction.toString(pp)));
      }
    } else {
      DataValue parentValue = this.getPathValue(parent);
      if (parentValue == null) {
        value = null;
      } else {
        StructureBase parentData = Any_as_data_StructureBase.cast(parentValue);
        if (name != null) {
          value = parentData.getOptionalValue(parentData.getStructureType().getProperty(name));
        } else if (prop != null) {
          value = parentData.getOptionalValue(prop);
        } else {
          throw UndefinedException.withMessage(join2("getPathValue (no defined or dynamic property): ", ObjectFunction.toString(pp)));
        }
      }
    }

    return value;
  }

  /**
   * Reads through the strict getDataValue, so undefined values already throw there, then also
   * rejects a defined null. Property type details are added to the message only when pp is a
   * Property.
   */
  public @NonNull DataValue getRequiredValue(@NonNull PropertyPath pp) {
    DataValue value = this.getDataValue(pp);
    if (value == null) {
      String str1 = "";
      String path = "path";
      if (pp instanceof Property) {
        Property prop = (Property) pp;
        path = "property";
        str1 = join3("' of type '",
          prop.getType().getName(), prop.isNullable() ? "?" : "");
      }
      throw UndefinedException.withMessage(join2(
        join5("Cannot get required value for ", path, " '",
          pp.toPath().toString(), str1),
        join6("' in", getDataType().isComplex() ? " complex" : "",
          getDataType().isEntity() ? " entity" : "", " type '", getStructureType().getQualifiedName(),
          "', because the value is null.")));
    }
    return value;
  }

  /**
   * Accepts only stream-typed properties and reads the slot leniently, so a cleared or undefined
   * link becomes an UndefinedException here rather than a CastException.
   */
  public @NonNull StreamLink getStreamLink(@NonNull Property pp) {
    if (!pp.getType().isStream()) {
      throw UsageException.withMessage(join5("The getStreamLink function can only be applied to a " +
        "stream property, but property '",
        pp.getName(), "' has type '", pp.getType().getName(), "'."));
    }
    DataValue value = getOptionalValue(pp);
    if (value == null) {
      throw UndefinedException.withMessage(join5("Stream link not found for property ", pp.getName(),
        " in type ", getStructureType().getName(), "."));
    }
    return Any_as_data_StreamLink.cast(value);
  }

  public @NonNull StructureType getStructureType() {
    return Any_as_data_StructureType.cast(getDataType());
  }

  /**
   * valuePath is read and written under this object's monitor, matching setValuePath.
   */
  public @Nullable String getValuePath() {
    synchronized (this) {
      return valuePath;
    }
  }

  /**
   * Returns the data list after passing it through CheckProperty.isDefined under the name "_data".
   */
  final @NonNull DataValueList get_data() {
    return CheckProperty.isDefined(this, "_data", this.data);
  }

  final @NonNull BooleanArray get_has() {
    return CheckProperty.isDefined(this, "_has", this.has);
  }

  /**
   * True when this value's type is the given type or any complex or entity subtype reachable
   * recursively through getSubtypes. Null subtype lists are skipped, and other kinds of type must
   * be identical.
   */
  public boolean hasDataType(@NonNull DataType type) {
    if (type == getDataType()) {
      return true;
    } else if (type instanceof ComplexType) {
      ComplexTypeList subtypes = ((ComplexType) type).getSubtypes();
      if (subtypes != null) {
        for (int idx = 0, len = subtypes.length(); idx < len; idx++) {
          ComplexType subtype = subtypes.get(idx);
          if (this.hasDataType(subtype)) {
            return true;
          }
        }
      }
    } else if (type instanceof EntityType) {
      EntityTypeList subtypes = ((EntityType) type).getSubtypes();
      if (subtypes != null) {
        for (int idx = 0, len = subtypes.length(); idx < len; idx++) {
          EntityType subtype = subtypes.get(idx);
          if (this.hasDataType(subtype)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * A removed property always reports false; otherwise the has flag for its id is returned, and
   * checkID may throw first.
   */
  public boolean hasDataValue(@NonNull Property prop) {
    if (prop.isRemoved()) {
      return false;
    }
    int id = checkID(prop);
    return get_has().get(id);
  }

  public boolean hasDynamicProperties() {
    return _dynamic != null;
  }

  public boolean hasNextLink(@NonNull Property prop) {
    return this.getNextLink(prop) != null;
  }

  public void setAnnotations(@NonNull AnnotationMap annotations) {
    this.annotations = annotations;
  }

  /**
   * Mirrors getDataValue's pseudo-ids for writing. For -1, and for real stream properties, the
   * inline data, entity tag and media type are copied into the existing StreamLink, so the link
   * object held in the slot is kept. Other properties are type-checked, stored and flagged as
   * defined.
   */
  public void setDataValue(@NonNull Property prop, @Nullable DataValue value) {
    int id = checkID(prop);
    if (id < 0) {
      switch (id) {
        case -1: {
          StreamLink stream = Any_as_data_EntityValue.cast(this).getMediaStream();
          StreamLink value2 = Any_as_data_StreamLink.cast(value);
          stream.setInlineData(value2.getInlineData());
          stream.setEntityTag(value2.getEntityTag());
          stream.setMediaType(value2.getMediaType());
          break;
        }
        case -2:
          Any_as_data_EntityValue.cast(this).getMediaStream().setEntityTag(StringValue.toNullable(value));
          break;
        case -3:
          Any_as_data_EntityValue.cast(this).getMediaStream().setMediaType(StringValue.toNullable(value));
          break;
        default:
          if (id >= -1999999 && id <= -1000000) {
            getStructureType().getPropertyList().get(id + 1999999)
              .getStreamLink(this).setEntityTag(StringValue.toNullable(value));
          } else if (id >= -2999999 && id <= -2000000) {
            getStructureType().getPropertyList().get(id + 2999999)
              .getStreamLink(this).setMediaType(StringValue.toNullable(value));
          } else {
            throw UsageException.withMessage(join3(
              join2("Invalid pseudo-property (", IntFunction.toString(id)), "): ",
              ObjectFunction.toString(prop)));
          }
      }
      return;
    }
    if (prop.getType().isStream()) {
      StreamLink s = getStreamLink(prop);
      StreamLink value2 = Any_as_data_StreamLink.cast(value);
      s.setInlineData(value2.getInlineData());
      s.setEntityTag(value2.getEntityTag());
      s.setMediaType(value2.getMediaType());
    } else {
      checkPropertySet(prop, value);
      get_data().setNullable(id, value);
      get_has().set(id, true);
    }
  }

  /**
   * Set default values for all properties that are not yet set.
   */
  public final void setDefaultValues() {
    // Uses newValues true, recursive false, setNulls true and useDefaultAttr true.
    setDefaultValues(true, false, true, true, false);
  }

  public final void setDefaultValues(boolean newValues) {
    setDefaultValues(newValues, false, true, true, false);
  }

  public final void setDefaultValues(boolean newValues, boolean recursive) {
    setDefaultValues(newValues, recursive, true, true, false);
  }

  public final void setDefaultValues(boolean newValues, boolean recursive, boolean setNulls) {
    setDefaultValues(newValues, recursive, setNulls, true, false);
  }

  public final void setDefaultValues(boolean newValues, boolean recursive, boolean setNulls,
    boolean useDefaultAttr
  ) {
    setDefaultValues(newValues, recursive, setNulls, useDefaultAttr, false);
  }

  /**
   * For each property in list order, it first fills an unset property with its default, then
   * descends into nested values that are now defined. Complex values and complex lists are visited
   * only when newValues is true; entity values and entity lists only when recursive is true.
   * Nested calls use the four-argument overload.
   */
  public final void setDefaultValues(boolean newValues, boolean recursive, boolean setNulls,
    boolean useDefaultAttr, boolean includeQueryOptions
  ) {
    Ignore.valueOf_boolean(includeQueryOptions);
    StructureType st = getStructureType();
    PropertyList propList = st.getPropertyList();

    for (int i = 0, count = propList.length(); i < count; ++i) {
      Property prop = propList.get(i);
      int typeCode = prop.getType().getCode();

      // complex (51) values depend on newValues, entity (52) values on recursive
      if (!this.hasDataValue(prop) && (newValues || typeCode != 51)
        && (recursive || typeCode != 52)) {
        DataValue value = this.defaultForProperty(prop, useDefaultAttr);
        // Precedence makes this value != null || (nullable && setNulls): a null default is stored
        // only for nullable properties when setNulls is true, so a non-nullable property with no
        // default stays unset.
        if (value != null || prop.isNullable() && setNulls) {
          this.setDataValue(prop, value);
        }
      }

      switch (typeCode) {
        case 51: {
          if (newValues && this.hasDataValue(prop)) {
            ComplexValue cv = prop.getNullableComplex(this);
            if (cv != null) {
              cv.setDefaultValues(newValues, recursive, setNulls, useDefaultAttr);
            }
          }
          break;
        }
        case 52: {
          if (recursive && this.hasDataValue(prop)) {
            EntityValue ev = prop.getNullableEntity(this);
            // Entity values whose isBinding returns true are skipped, so their properties are not
            // filled.
            if (ev != null && !ev.isBinding()) {
              ev.setDefaultValues(newValues, recursive, setNulls, useDefaultAttr);
            }
          }
          break;
        }
        case 62: {
          if (newValues && this.hasDataValue(prop)) {
            ComplexValueList cvl = prop.getComplexList(this);
            // Null list items are skipped; each non-null item is filled with the same flags.
            for (int k = 0, len2 = cvl.length(); k < len2; k++) {
              ComplexValue cv = cvl.getNullable(k);
              if (cv != null) {
                cv.setDefaultValues(newValues, recursive, setNulls, useDefaultAttr);
              }
            }
          }
          break;
        }
        case 63: {
          if (recursive && this.hasDataValue(prop)) {
            EntityValueList evl = prop.getEntityList(this);
            for (int k = 0, len2 = evl.length(); k < len2; k++) {
              EntityValue ev = evl.getNullable(k);
              if (ev != null && !ev.isBinding()) {
                ev.setDefaultValues(newValues, recursive, setNulls, useDefaultAttr);
              }
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Creates the dynamic map on first use; a null value is stored under the name as given.
   */
  public void setDynamic(@NonNull String name, @Nullable DataValue value) {
    DataValueMap dyn = getDynamicProperties();
    dyn.set(name, value);
  }

  /**
   * Replaces the map wholesale; the argument is stored as passed, not copied.
   */
  public void setDynamicProperties(@NonNull DataValueMap dynamic) {
    this._dynamic = dynamic;
  }

  /**
   * Removed properties are ignored silently. A null value for a non-nullable property unsets the
   * property and logs a warning instead of throwing. Everything else goes through setDataValue.
   */
  public void setOptionalValue(@NonNull Property prop, @Nullable DataValue value) {
    if (prop.isRemoved()) {
    } else if (value == null && !prop.isNullable()) {
      this.unsetDataValue(prop);
      DebugConsole.warn(join3("Calling property setter with null value to the non-nullable " +
          "property \"", prop.getQualifiedName(),
        "\" caused to unset the property value."));
    } else {
      this.setDataValue(prop, value);
    }
  }

  /**
   * The non-null requirement rests on the annotation only; a null value reaching setDataValue is
   * handled by checkPropertySet.
   */
  public void setRequiredValue(@NonNull Property prop, @NonNull DataValue value) {
    this.setDataValue(prop, value);
  }

  public void setValuePath(@Nullable String value) {
    synchronized (this) {
      this.valuePath = value;
    }
  }

  final void set_data(@NonNull DataValueList data) {
    this.data = data;
  }

  final void set_has(@NonNull BooleanArray has) {
    this.has = has;
  }

  /**
   * Clears a slot back to undefined, which differs from storing null. Stream properties keep their
   * link and flag, so they stay defined.
   */
  public void unsetDataValue(@NonNull Property prop) {
    int id = checkID(prop);
    // stream properties are left as they are
    if (prop.isStream()) {
    } else {
      get_data().setNullable(id, null);
      get_has().set(id, false);
    }
  }

  /**
   * One slot per property id, kept the same length as has by dataInit and fixInferred.
   */
  private @NonNull DataValueList data;

  /**
   * Null until getDynamicProperties, setDynamic, setDynamicProperties or copyDynamicProperties
   * assigns a map.
   */
  private @Nullable DataValueMap _dynamic;

  /**
   * Builds a StreamLink that knows its stream property and owning type, for dataInit to place in
   * that property's slot.
   */
  private static @NonNull StreamLink _new1(@NonNull StreamProperty sp, @NonNull StructureType st) {
    StreamLink newFormal = new StreamLink();
    newFormal.setStreamProperty(sp);
    newFormal.setOwningType(st);
    return newFormal;
  }

  /**
   * Starts as AnnotationMap.empty until setAnnotations replaces it.
   */
  private @NonNull AnnotationMap annotations = AnnotationMap.empty;

  /**
   * One flag per property id. False means undefined, which the getters treat differently from a
   * defined null.
   */
  private @NonNull BooleanArray has;

  /**
   * Returns false here; a subclass returning true adds the withDefaults hint to undefined-property
   * messages.
   */
  public boolean isProxy() {
    return false;
  }

  /**
   * Guarded by this object's monitor in getValuePath and setValuePath.
   */
  private @Nullable String valuePath;
}
