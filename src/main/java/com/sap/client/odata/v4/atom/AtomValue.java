/*
 * Converts between OData data values and Atom XML in both directions. Writers such as
 * entryDocument, feedDocument and formatDocument build a root through rootElement and fill it via
 * fromDataValue, which dispatches on the type code to fromEntityValue, fromComplexValue and the
 * list writers; fromEntityValue hands navigation properties to expandChildren. Readers enter at
 * parseDocument or toDataValue, which dispatch the same way to toEntityValue, toComplexValue and
 * the list readers. The shared DataContext steers both directions: its version code picks
 * namespaces and forms, its bind options pick full, changed-only or key-only output, and its
 * expected-item stack supplies entity sets while entries and inline links are read.
 */
package com.sap.client.odata.v4.atom;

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
import com.sap.client.odata.v4.CustomPath;
import com.sap.client.odata.v4.CustomPathList;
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
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.DoubleConstant;
import com.sap.client.odata.v4.core.FloatConstant;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.NullableLong;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.http.HttpAddress;
import com.sap.client.odata.v4.xml.XmlAttributeList;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlDuration;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.client.odata.v4.xml.XmlElementList;
import com.sap.client.odata.v4.xml.XmlNode;
import com.sap.client.odata.v4.xml.XmlNodeList;

/**
 * Atom format rules
 */
public abstract class AtomValue {
    /**
     * Parse atom document into corresponding instance
     *
     * @param doc     Document
     * @param type    Value type
     * @param context Data context
     * @return Parsed value
     */
    @Nullable
    public static DataValue parseDocument(@Nullable XmlElement doc, @NonNull DataType type,
                                          @NonNull DataContext context) {
        // A missing document yields null instead of an error. A present element whose null
        // attribute is "true" also comes back as null, through the isNull check at the top of
        // toDataValue.
        if (doc == null) return null;
        return toDataValue(doc, type, context);
    }

    /**
     * Get required attribute (throw exception if missing)
     *
     * @param element Xml element
     * @param name    Attribute name
     * @return Attribute value
     */
    @NonNull
    static String getRequiredAttribute(@NonNull XmlElement element, @NonNull String name) {
        final String value = element.getAttribute(name);
        // Absence is signalled only by a null from getAttribute, so an empty attribute value is
        // returned as is. The thrown AtomException names both the attribute and the element, for
        // example "Missing required attribute 'href' in element 'link'" when a link without href
        // reaches this method.
        if (value == null) {
            throw AtomException.withMessage(CharBuffer.join5("Missing required attribute '", name,
                    "' in element '", element.getName(), "'"));
        }
        return value;
    }

    /**
     * Get optional attribute
     *
     * @param element Xml element
     * @param name    Attribute name
     * @return Attribute value
     */
    @Nullable
    static String getOptionalAttribute(@NonNull XmlElement element, @NonNull String name) {
        final String value = element.getAttribute(name);
        // Returns the attribute value unchanged, or null when the element lacks it; unlike
        // getRequiredAttribute, absence is not an error here.
        return value != null ? value : null;
    }

    /**
     * Type attribute for navigation links that carry or point to a single entry. expandChildren
     * uses it for null and single-valued navigation and for per-item links of collections, and
     * uses ATOM_FEED for links that carry an inline feed or serve as a collection's read link.
     */
    @NonNull
    static final String ATOM_ENTRY = "application/atom+xml;type=entry";
    @NonNull
    static final String ATOM_FEED = "application/atom+xml;type=feed";
    @NonNull
    static final String AUTHOR = "author";
    @NonNull
    static final String CONTENT = "content";
    @NonNull
    static final String CONTEXT = "context";
    @NonNull
    static final String COUNT = "count";
    @NonNull
    static final String DELETED_ENTRY = "deleted-entry";
    @NonNull
    static final String DELETED_LINK = "deleted-link";
    @NonNull
    static final String DELTA = "delta";
    /**
     * Root element name that formatLink uses for version codes below 400, where the entity ID is
     * written as element text instead of as the id attribute of an m:ref root.
     */
    @NonNull
    static final String D_URI = "d:uri";
    @NonNull
    static final String EDIT = "edit";
    @NonNull
    static final String EDIT_MEDIA = "edit-media";
    @NonNull
    static final String ENTRY = "entry";
    @NonNull
    static final String ETAG = "etag";
    @NonNull
    static final String FEED = "feed";
    @NonNull
    static final String HREF = "href";
    @NonNull
    static final String ID = "id";
    @NonNull
    static final String INLINE = "inline";
    @NonNull
    static final String LINK = "link";
    /**
     * Names beginning with "m:" are written into the metadata namespace that rootElement declares
     * on the root; which namespace that prefix maps to depends on the version code.
     */
    @NonNull
    static final String M_CONTEXT = "m:context";
    @NonNull
    static final String M_COUNT = "m:count";
    @NonNull
    static final String M_DELETED_LINK = "m:deleted-link";
    @NonNull
    static final String M_ELEMENT = "m:element";
    @NonNull
    static final String M_ETAG = "m:etag";
    @NonNull
    static final String M_INLINE = "m:inline";
    @NonNull
    static final String M_LINK = "m:link";
    /**
     * Written with the value "true" by setNull to mark an absent value; on the reading side isNull
     * looks the marker up through getAttribute("null").
     */
    @NonNull
    static final String M_NULL = "m:null";
    @NonNull
    static final String M_REF = "m:ref";
    @NonNull
    static final String M_TYPE = "m:type";
    @NonNull
    static final String NAME = "name";
    @NonNull
    static final String NEXT = "next";
    /**
     * Href given to navigation links whose source entity has no key or no entity set, so no
     * canonical URL can be built for the source.
     */
    @NonNull
    static final String NO_KEY_HREF = "https://tools.ietf.org/html/rfc4287#section-4.2.7.1";
    /**
     * Rel value of a feed's delta link at version codes of 400 or more; fromEntityList writes
     * DELTA for lower versions.
     */
    @NonNull
    static final String NS_DELTA = "http://docs.oasis-open.org/odata/ns/delta";
    @NonNull
    static final String PROPERTIES = "properties";
    @NonNull
    static final String REASON = "reason";
    @NonNull
    static final String REF = "ref";
    @NonNull
    static final String REL = "rel";
    @NonNull
    static final String RELATIONSHIP = "relationship";
    @NonNull
    static final String SCHEME = "scheme";
    @NonNull
    static final String SELF = "self";
    @NonNull
    static final String SOURCE = "source";
    @NonNull
    static final String SRC = "src";
    @NonNull
    static final String SUMMARY = "summary";
    @NonNull
    static final String TARGET = "target";
    @NonNull
    static final String TERM = "term";
    @NonNull
    static final String TITLE = "title";
    @NonNull
    static final String TYPE = "type";
    /**
     * Element used in delta feeds for deleted items. Its t prefix is declared by rootElement only
     * when bind option bit 0x400 is set.
     */
    @NonNull
    static final String T_DELETED_ENTRY = "t:deleted-entry";
    @NonNull
    static final String UPDATED = "updated";
    /**
     * The V3_ and V4_ strings are chosen by version code: a percent-encoded property name is
     * appended to the related, edit-media and mediaresource prefixes to form link rel values, and
     * the scheme value marks the category element that names an entity's type.
     */
    @NonNull
    static final String V3_EDIT_MEDIA = "http://schemas.microsoft.com/ado/2007/08/dataservices/edit-media/";
    @NonNull
    static final String V3_MEDIARESOURCE = "http://schemas.microsoft.com/ado/2007/08/dataservices/mediaresource/";
    @NonNull
    static final String V3_RELATED = "http://schemas.microsoft.com/ado/2007/08/dataservices/related/";
    @NonNull
    static final String V3_SCHEME = "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme";
    @NonNull
    static final String V4_EDIT_MEDIA = "http://docs.oasis-open.org/odata/ns/edit-media/";
    @NonNull
    static final String V4_MEDIARESOURCE = "http://docs.oasis-open.org/odata/ns/mediaresource/";
    @NonNull
    static final String V4_RELATED = "http://docs.oasis-open.org/odata/ns/related/";
    @NonNull
    static final String V4_SCHEME = "http://docs.oasis-open.org/odata/ns/scheme";

    /**
     * Picks the complex type that a payload element declares in its type attribute, or the
     * declared type when the attribute is absent. With metadata the name is looked up on the
     * context and any RuntimeException is rethrown wrapped as an AtomException; without metadata
     * the name is searched from the declared type with findActualComplex, and an unmatched name
     * falls back to the declared type instead of failing.
     */
    @NonNull
    private static ComplexType actualComplexType(@NonNull XmlElement element, @NonNull ComplexType declared,
                                                 @NonNull DataContext context) {
        String actualTypeName = actualTypeName(element, TYPE);
        if (actualTypeName != null) {
            if (context.hasMetadata()) {
                try {
                    return context.getComplexType(actualTypeName);
                } catch (RuntimeException e) {
                    throw AtomException.withCause(e);
                }
            } else {
                final ComplexType actual = DataContext.findActualComplex(declared, actualTypeName);
                return actual != null ? actual : declared;
            }
        } else {
            return declared;
        }
    }

    /**
     * Same resolution as actualComplexType, but for entities and reading the term attribute of the
     * category element that toEntityValue found. With metadata an unknown name fails as an
     * AtomException; without metadata it quietly keeps the declared type.
     */
    @NonNull
    private static EntityType actualEntityType(@NonNull XmlElement element, @NonNull EntityType declared,
                                               @NonNull DataContext context) {
        String actualTypeName = actualTypeName(element, TERM);
        if (actualTypeName != null) {
            if (context.hasMetadata()) {
                try {
                    return context.getEntityType(actualTypeName);
                } catch (RuntimeException e) {
                    throw AtomException.withCause(e);
                }
            } else {
                final EntityType actual = DataContext.findActualEntity(declared, actualTypeName);
                return actual != null ? actual : declared;
            }
        } else {
            return declared;
        }
    }

    /**
     * Returns the attribute text after its first '#', or the whole text when there is no '#'. For
     * example "#NS.Customer" gives "NS.Customer" and "NS.Customer" is returned unchanged; a
     * missing attribute gives null, which both callers treat as "keep the declared type".
     */
    @Nullable
    private static String actualTypeName(@NonNull XmlElement element, @NonNull String attribute) {
        String attributeValue = element.getAttribute(attribute);
        if (attributeValue != null) {
            final int index = StringFunction.indexOf(attributeValue, "#");
            if (index != -1) {
                attributeValue = StringFunction.substring(attributeValue, index + 1);
            }
        } else {
            attributeValue = null;
        }
        return attributeValue;
    }

    /**
     * Appends up to three children in a fixed order: m:count with the total count, a self link and
     * a next link. Each is skipped when its argument is null, so a list with none of them gains no
     * children here.
     */
    private static void addCountAndLinks(@NonNull XmlElement element, @Nullable Long count, @Nullable String self,
                                         @Nullable String next) {
        if (count != null) {
            final long value = NullableLong.getValue(count);
            element.addElement(XmlElement.withName(M_COUNT).addText(LongFunction.toString(value)));
        }
        if (self != null) {
            element.addElement(XmlElement.withName(LINK).addAttribute(REL, SELF).addAttribute(HREF, self));
        }
        if (next != null) {
            element.addElement(XmlElement.withName(LINK).addAttribute(REL, NEXT).addAttribute(HREF, next));
        }
    }

    /**
     * Writes the dynamic (open) properties of a complex value or entity as "d:"-prefixed children
     * of element. During an update with an old snapshot, names the snapshot had but the current
     * map lacks are first set to null in the map returned by structure.getDynamicProperties(), so
     * they are emitted as null-marked elements. Each entry is written only if it differs from its
     * old value (counted as changed when not updating or when old is null) and, outside updates,
     * only if non-null.
     */
    static void addDynamicProperties(@NonNull XmlElement element, @Nullable StructureBase old,
                                     @NonNull StructureBase structure, boolean isUpdate,
                                     @NonNull DataContext context) {
        // Read as (old exists and has dynamic properties) or (structure has them); when neither
        // holds, nothing is written.
        if (old != null && old.hasDynamicProperties() || structure.hasDynamicProperties()) {
            final DataValueMap dynamic = structure.getDynamicProperties();
            if (old != null && old.hasDynamicProperties() && isUpdate) {
                final StringList propertyNames = old.getDynamicProperties().keys();
                for (int i = 0, length = propertyNames.length(); i < length; i++) {
                    final String propertyName = propertyNames.get(i);
                    if (!dynamic.has(propertyName)) {
                        dynamic.set(propertyName, null);
                    }
                }
            }
            final DataValueMap.EntryList entries = dynamic.entries();
            for (int i = 0, length = entries.length(); i < length; i++) {
                final DataValueMap.Entry entry = entries.get(i);
                final String propertyName = entry.getKey();
                final DataValue propertyValue = entry.getValue();
                boolean changed = true;
                if (isUpdate && old != null) {
                    final DataValue oldValue = old.getDynamicProperties().get(propertyName);
                    changed = !DataEquality.singleton.equal(propertyValue, oldValue);
                    if (changed) {
                        // prepareToPatch runs only for values that differ from the snapshot,
                        // before they are formatted.
                        context.prepareToPatch(propertyValue, oldValue);
                    }
                }
                // Example: old {a: 1, b: 2} and current {a: 1} during an update. b was set to null
                // above, a equals its old value and is skipped, and b is written as an element
                // marked null. Without the update flag a null entry is skipped entirely.
                if (changed && (isUpdate || propertyValue != null)) {
                    final XmlElement child = XmlElement.withName(CharBuffer.join2("d:", propertyName));
                    fromDataValue(child, propertyValue, context);
                    element.addElement(child);
                }
            }
        }
    }

    /**
     * Validates an ETag taken from a payload with DataInternal.checkETag and returns it unchanged;
     * a rejected tag aborts parsing with an AtomException that quotes the tag.
     */
    @Nullable
    private static String checkEntityTag(@Nullable String etag) {
        if (!DataInternal.checkETag(etag)) {
            throw AtomException.withMessage(CharBuffer.join2("Invalid ETag string: ", etag));
        }
        return etag;
    }

    /**
     * Insert mode of expandChildren: new or locally created navigation targets are inlined, and at
     * version 400 or more bound entities of a collection are written as m:ref elements inside the
     * inline feed.
     */
    private static void deepInsert(@NonNull XmlElement element, @NonNull Property property, @Nullable DataValue value,
                                   @NonNull DataContext context, @NonNull EntityValue source) {
        expandChildren(element, property, value, context, source, true, false);
    }

    /**
     * Update mode of expandChildren: bound reference targets are written as links or m:ref
     * elements, a collection gets an extra feed link at version 400 or more, and bound targets
     * that are not references only produce a warning.
     */
    private static void deepUpdate(@NonNull XmlElement element, @NonNull Property property, @Nullable DataValue value,
                                   @NonNull DataContext context, @NonNull EntityValue source) {
        expandChildren(element, property, value, context, source, false, true);
    }

    /**
     * Format entry document for entity.
     *
     * @param value   Entity value
     * @param context Data context
     * @return XML document
     */
    @NonNull
    public static XmlDocument entryDocument(@NonNull EntityValue value, @NonNull DataContext context) {
        // rootElement supplies the Atom, data and metadata namespace declarations; fromEntityValue
        // then fills the same root element in place.
        final XmlDocument document = newDocument(rootElement(ENTRY, context));
        fromEntityValue(document.getRootElement(), value, context);
        return document;
    }

    @NonNull
    private static EnumValue enumValue(@NonNull EnumType type, @NonNull String value) {
        // Looks the text up among the enum type's members; an unknown member name becomes an
        // AtomException naming the type and the text rather than a null result.
        final EnumValue member = type.findMember(value);
        if (member == null) {
            throw AtomException.withMessage(CharBuffer.join4("Undefined enum member: ", type.getName(), ", ", value));
        }
        return member;
    }

    /**
     * Translate element to error response.
     *
     * @param element Xml element
     * @param context Data context
     * @return Error response
     */
    @NonNull
    public static ErrorResponse errorResponse(@NonNull XmlElement element, @NonNull DataContext context) {
        // Reads an OData error element. Missing code or message children become empty strings,
        // while language and target stay null. Each detail child of details is parsed recursively
        // with this same method, and an innererror child is kept only as its string form in the
        // inner details.
        final ErrorResponse response = new ErrorResponse();
        final XmlElement code = element.getElement("code");
        final XmlElement message = element.getElement("message");
        final XmlElement target = element.getElement("target");
        final XmlElement details = element.getElement("details");
        response.setCode(code == null ? "" : code.getText());
        response.setMessage(message == null ? "" : message.getText());
        response.setLanguage(message == null ? null : message.getAttribute("lang"));
        response.setTarget(target != null ? target.getText() : null);
        if (details != null) {
            response.setDetails(new ErrorResponseList());
            final XmlElementList detailElements = details.elementsNamed("detail");
            for (int i = 0, length = detailElements.length(); i < length; i++) {
                final XmlElement detailElement = detailElements.get(i);
                response.getDetails().add(errorResponse(detailElement, context));
            }
        }
        final XmlElement inner = element.getElement("innererror");
        if (inner != null) {
            response.setInnerDetails(ObjectFunction.toString(inner));
        }
        return response;
    }

    /**
     * Reference mode, with both flags false; fromEntityValue uses it when bind option bit 8 is
     * set, so every target is written inline under an href derived from the source.
     */
    private static void expandChildren(@NonNull XmlElement element, @NonNull Property navigationProperty,
                                       @Nullable DataValue value, @NonNull DataContext context, @NonNull EntityValue source) {
        expandChildren(element, navigationProperty, value, context, source, false, false);
    }

    /**
     * Variant that passes the insert flag through and leaves the update flag false.
     */
    private static void expandChildren(@NonNull XmlElement element, @NonNull Property navigationProperty,
                                       @Nullable DataValue value, @NonNull DataContext context,
                                       @NonNull EntityValue source, boolean isInsert) {
        expandChildren(element, navigationProperty, value, context, source, isInsert, false);
    }

    private static void expandChildren(@NonNull XmlElement element, @NonNull Property navigationProperty,
                                       @Nullable DataValue value, @NonNull DataContext context,
                                       @NonNull EntityValue source, boolean isInsert, boolean isUpdate) {
        // Reference mode is the case where neither insert nor update was requested; it changes
        // which items count as bound below, because the bound test requires it to be false.
        final boolean isReference = !isInsert && !isUpdate;
        Ignore.valueOf_any(source);
        final int versionCode = context.getVersionCode();
        final boolean isV4 = versionCode >= 400;
        // A null target is written only in reference mode, as a link holding an empty m:inline; in
        // insert and update modes nothing is emitted for it.
        if (value == null) {
            // Null navigation
            if (isReference) {
                final String href;
                // The href is the source's canonical URL plus "/" and the percent-encoded property
                // name, so a canonical URL U and property Orders give U/Orders. Without a key or
                // entity set on the source, NO_KEY_HREF is used instead.
                if (!source.hasKey() || source.getEntitySet() == EntitySet.undefined) {
                    href = NO_KEY_HREF;
                } else {
                    final String url = QueryFormatter.formatCanonicalURL(source, context);
                    final String name = StringFunction.percentEncode(navigationProperty.getName());
                    href = CharBuffer.join3(url, "/", name);
                }
                // Rel is the version's related prefix followed by the percent-encoded navigation
                // property name; the title carries the property type's name.
                final String rel = CharBuffer.join2(isV4 ? V4_RELATED : V3_RELATED,
                        StringFunction.percentEncode(navigationProperty.getName()));
                final XmlElement link = XmlElement.withName(LINK).
                        addAttribute(REL, rel).
                        addAttribute(HREF, href).
                        addAttribute(TYPE, ATOM_ENTRY).
                        addAttribute(TITLE, navigationProperty.getType().getName());
                final XmlElement inline = XmlElement.withName(M_INLINE);
                link.addElement(inline);
                element.addElement(link);
            }
        } else {
            // Navigation entity list
            if (navigationProperty.isCollection()) {
                // Collection target. An item counts as bound when it is not new, is not a locally
                // created one, and the mode is not reference; only bound items are written as
                // links or m:ref elements instead of inline entries.
                final EntityValueList navigationList = Any_as_data_EntityValueList.cast(value);
                final boolean hasItems = navigationList.length() > 0;
                final EntityValue first = hasItems ? navigationList.get(0) : null;
                // First item is an existing entity that is only bound, not inlined
                final boolean firstIsBound = hasItems && !first.isNew() && (!first.isLocal() || !first.isCreated())
                        && !isReference;
                // Only the first item decides the shape. Example: insert at version 400 or more
                // with a bound first item gives expandList false and expandIndividual true, so an
                // inline feed is still written and bound items become m:ref elements inside it;
                // the same case below 400 writes no inline feed and emits one link per bound item.
                // An empty list writes nothing in insert mode, and in update mode at 400 or more
                // only the feed link below.
                final boolean expandList = hasItems && !firstIsBound;
                final boolean expandIndividual = isV4 && isInsert && firstIsBound;
                XmlElement inlineFeed = null;
                if (expandList || isReference || expandIndividual) {
                    final String href;
                    if (!source.hasKey() || source.getEntitySet() == EntitySet.undefined) {
                        href = NO_KEY_HREF;
                    } else {
                        final String url = QueryFormatter.formatCanonicalURL(source, context);
                        final String name = StringFunction.percentEncode(navigationProperty.getName());
                        href = CharBuffer.join3(url, "/", name);
                    }
                    final String rel = CharBuffer.join2(isV4 ? V4_RELATED : V3_RELATED,
                            StringFunction.percentEncode(navigationProperty.getName()));
                    final XmlElement link = XmlElement.withName(LINK).
                            addAttribute(REL, rel).
                            addAttribute(TYPE, ATOM_FEED).
                            addAttribute(TITLE, navigationProperty.getType().getItemType().getName()).
                            addAttribute(HREF, href);
                    final XmlElement inline = XmlElement.withName(M_INLINE);
                    final XmlElement feed = XmlElement.withName(FEED);
                    // The inline feed carries the list's total count, read link and next link
                    // before any entries.
                    addCountAndLinks(feed, navigationList.getTotalCount(), navigationList.getReadLink(), navigationList.getNextLink());
                    for (int i = 0, length = navigationList.length(); i < length; i++) {
                        final EntityValue item = navigationList.get(i);
                        // First pass: non-bound items become inline entries. A bound item only
                        // records the feed as inlineFeed, and only at version 400 or more, so the
                        // second pass can place its m:ref there.
                        if (!item.isNew() && (!item.isLocal() || !item.isCreated()) && !isReference) {
                            if (isV4) {
                                inlineFeed = feed;
                            }
                        } else {
                            final XmlElement entry = XmlElement.withName(ENTRY);
                            fromEntityValue(entry, item, context);
                            feed.addElement(entry);
                        }
                    }
                    inline.addElement(feed);
                    link.addElement(inline);
                    element.addElement(link);
                }
                final XmlElement readLink;
                // At version 400 or more an update adds a separate feed link whose href is the
                // source's read link plus "/" and the encoded property name; bound references not
                // placed in an inline feed are attached to it as m:ref children.
                if (isV4 && isUpdate) {
                    final String rel = CharBuffer.join2(V4_RELATED, StringFunction.percentEncode(navigationProperty.getName()));
                    final String href = CharBuffer.join3(QueryFormatter.formatReadLink(source, context), "/", StringFunction.percentEncode(navigationProperty.getName()));
                    readLink =
                            XmlElement.withName(LINK).
                                    addAttribute(REL, rel).
                                    addAttribute(HREF, href).
                                    addAttribute(TYPE, ATOM_FEED);
                    element.addElement(readLink);
                } else {
                    readLink = null;
                }
                // Second pass over the same items handles only the bound ones, choosing in this
                // order the inline feed, the update feed link, or a standalone entry link whose
                // href is the entity ID.
                for (int i = 0, length = navigationList.length(); i < length; i++) {
                    final EntityValue item = navigationList.get(i);
                    if (!item.isNew() && (!item.isLocal() || !item.isCreated()) && !isReference) {
                        // In update mode a bound item that is not a reference cannot be deep
                        // updated, and a deleted reference cannot be unbound; both cases only log
                        // a warning and leave the item out of the payload.
                        if (isUpdate && !item.isReference()) {
                            DebugConsole.warn(
                                    CharBuffer.join5("AtomValue: deep update is not supported for collection-valued navigation property (",
                                            navigationProperty.getQualifiedName(), ") with OData ",
                                            DataVersion.asText(versionCode), "."));
                        } else if (isUpdate && item.isDeleted()) {
                            DebugConsole.warn(
                                    CharBuffer.join7("AtomValue: update cannot unbind entity (",
                                            item.getEntityType().getName(), ") from collection-valued navigation property (",
                                            navigationProperty.getQualifiedName(), ") with OData ",
                                            DataVersion.asText(versionCode), "."));
                        } else {
                            final String id = QueryFormatter.formatEntityID(item, context);
                            if (inlineFeed != null) {
                                inlineFeed.addElement(XmlElement.withName(M_REF).addText(id));
                            } else if (readLink != null) {
                                readLink.addElement(XmlElement.withName(M_REF).addText(id));
                            } else {
                                final String rel = CharBuffer.join2(isV4 ? V4_RELATED : V3_RELATED,
                                        StringFunction.percentEncode(navigationProperty.getName()));
                                final XmlElement link = XmlElement.withName(LINK).
                                        addAttribute(REL, rel).
                                        addAttribute(HREF, id).
                                        addAttribute(TYPE, ATOM_ENTRY).
                                        addAttribute(TITLE, navigationProperty.getType().getItemType().getName());
                                element.addElement(link);
                            }
                        }
                    }
                }
            } else {
                // Navigation entity
                final EntityValue navigation = Any_as_data_EntityValue.cast(value);
                // Single-valued target. A bound entity is linked by its entity ID without inline
                // content, while a new or locally created entity, or any entity in reference mode,
                // is written as an inline entry under an href built from the source.
                final String rel = CharBuffer.join2(isV4 ? V4_RELATED : V3_RELATED,
                        StringFunction.percentEncode(navigationProperty.getName()));
                final XmlElement link = XmlElement.withName(LINK).addAttribute(REL, rel);
                if (!navigation.isNew() && (!navigation.isLocal() || !navigation.isCreated()) && !isReference) {
                    // Both warning cases return before the link is appended, so the element gains
                    // nothing for this property.
                    if (isUpdate && !navigation.isReference()) {
                        DebugConsole.warn(
                                CharBuffer.join5("AtomValue: deep update is not supported for single-valued navigation property (",
                                        navigationProperty.getQualifiedName(), ") with OData ",
                                        DataVersion.asText(versionCode), "."));
                        return;
                    }
                    if (isUpdate && navigation.isDeleted()) {
                        DebugConsole.warn(
                                CharBuffer.join7("AtomValue: update cannot unbind entity (",
                                        navigation.getEntityType().getName(), ") from single-valued navigation property (",
                                        navigationProperty.getQualifiedName(), ") with OData ",
                                        DataVersion.asText(versionCode), "."));
                        return;
                    }
                    link.addAttribute(HREF, QueryFormatter.formatEntityID(navigation, context));
                } else {
                    final String href;
                    if (!source.hasKey() || source.getEntitySet() == EntitySet.undefined) {
                        href = NO_KEY_HREF;
                    } else {
                        final String url = QueryFormatter.formatCanonicalURL(source, context);
                        final String name = StringFunction.percentEncode(navigationProperty.getName());
                        href = CharBuffer.join3(url, "/", name);
                    }
                    link.addAttribute(HREF, href);
                    final XmlElement inline = XmlElement.withName(M_INLINE);
                    final XmlElement entry = XmlElement.withName(ENTRY);
                    fromEntityValue(entry, navigation, context);
                    inline.addElement(entry);
                    link.addElement(inline);
                }
                // Type and title are added last, after the href and any inline content are
                // settled.
                link.addAttribute(TYPE, ATOM_ENTRY);
                link.addAttribute(TITLE, navigationProperty.getType().getName());
                element.addElement(link);
            }
        }
    }

    /**
     * Format feed document for entity list.
     *
     * @param value   Entity list
     * @param context Data context
     * @return XML document
     */
    @NonNull
    public static XmlDocument feedDocument(@NonNull EntityValueList value, @NonNull DataContext context) {
        // rootElement also writes the feed's id, title, updated and author children from the top
        // expected entity set, before fromEntityList appends the count, links and entries.
        final XmlDocument document = newDocument(rootElement(FEED, context));
        fromEntityList(document.getRootElement(), value, context);
        return document;
    }

    /**
     * Format call in xml.
     *
     * @param method  Method call
     * @param context Data context
     * @return Xml document
     */
    @NonNull
    public static XmlDocument formatCall(@NonNull DataMethodCall method, @NonNull DataContext context) {
        // The namespace declarations are fixed to the version-400 data and metadata namespaces
        // whatever the context's version code. Each parameter becomes an unprefixed child named
        // after the parameter and filled by fromDataValue, so a null argument becomes an element
        // marked null.
        final XmlElement root = XmlElement.withName("parameters").
                addAttribute("xmlns:d", "http://docs.oasis-open.org/odata/ns/data").
                addAttribute("xmlns:m", "http://docs.oasis-open.org/odata/ns/metadata");
        final ParameterList parameters = method.getParameters();
        for (int i = 0, length = parameters.length(); i < length; i++) {
            final Parameter parameter = parameters.get(i);
            final XmlElement child = XmlElement.withName(parameter.getName());
            fromDataValue(child, parameter.getValue(), context);
            root.addElement(child);
        }
        return newDocument(root);
    }

    /**
     * Format Xml document from data value.
     *
     * @param value   Data value
     * @param context Data context
     * @return Xml document
     */
    @NonNull
    public static XmlDocument formatDocument(@NonNull DataValue value, @NonNull DataContext context) {
        // Chooses the root by value kind: entity lists become a feed, entities an entry, and
        // anything else an m:value element without the Atom default namespace. m:context is added
        // only at version 400 or more, and for lists and entities only when the top expected
        // entity set is defined.
        final int version = context.getVersionCode();
        final XmlDocument document;
        final XmlElement root;
        final EntitySet set;
        final DataType type;
        if (value instanceof EntityValueList) {
            final EntityValueList list = (EntityValueList) value;
            document = feedDocument(list, context);
            root = document.getRootElement();
            set = context.topExpected().getEntitySet();
            if (set != EntitySet.undefined && version >= 400) {
                // Example: a set whose resource path is Customers gives "$metadata#Customers", or
                // "$metadata#Customers/$delta" when the list is a delta list.
                String contextUrl = CharBuffer.join2("$metadata#", StringFunction.percentEncode(set.getResourcePath()));
                if (list.isDelta()) {
                    contextUrl = CharBuffer.join2(contextUrl, "/$delta");
                }
                root.addAttribute(M_CONTEXT, contextUrl);
            }
        } else if (value instanceof EntityValue) {
            document = entryDocument((EntityValue) value, context);
            root = document.getRootElement();
            set = context.topExpected().getEntitySet();
            if (set != EntitySet.undefined && version >= 400) {
                // For the same set an entity gets "$metadata#Customers/$entity".
                root.addAttribute(M_CONTEXT, CharBuffer.join3("$metadata#", StringFunction.percentEncode(set.getResourcePath()),
                        "/$entity"));
            }
        } else {
            root = rootElement("m:value", context, false);
            type = value.getDataType();
            String name = odataName(type, context);
            // Names without a dot get the "Edm." prefix, so a name Int32 becomes Edm.Int32 in the
            // context URL, while a qualified NS.Address is kept as is.
            if (!StringFunction.includes(name, ".")) {
                name = CharBuffer.join2("Edm.", name);
            }
            if (version >= 400) {
                root.addAttribute(M_CONTEXT, CharBuffer.join2("$metadata#", StringFunction.percentEncode(name)));
            }
            fromDataValue(root, value, context);
            document = newDocument(root);
        }
        return document;
    }

    /**
     * Format Atom document for entity link.
     *
     * @param value   Entity value (only used to format ID)
     * @param context Data context
     * @return Xml document
     */
    @NonNull
    public static XmlDocument formatLink(@NonNull EntityValue value, @NonNull DataContext context) {
        // At version 400 or more the ID goes into the id attribute of an m:ref root with context
        // "$metadata#$ref"; below that it is the text of a d:uri root. Each form declares only the
        // namespace of its own prefix.
        final String id = QueryFormatter.formatEntityID(value, context);
        return newDocument(context.getVersionCode() >= 400 ?
                XmlElement.withName(M_REF).
                        addAttribute("xmlns:m", "http://docs.oasis-open.org/odata/ns/metadata").
                        addAttribute(M_CONTEXT, "$metadata#$ref").
                        addAttribute(ID, id) :
                XmlElement.withName(D_URI).
                        addAttribute("xmlns:d", "http://schemas.microsoft.com/ado/2007/08/dataservices").
                        addText(id)
        );
    }

    /**
     * Writes a collection of primitive values: count and links first, then an m:type of the form
     * Collection(name), then one m:element child per item. Null items are kept as null-marked
     * elements, so item positions survive.
     */
    public static void fromBasicList(@NonNull XmlElement element, @NonNull DataValueList value,
                                     @NonNull DataContext context) {
        addCountAndLinks(element, value.getTotalCount(), value.getReadLink(), value.getNextLink());
        element.addAttribute(M_TYPE, CharBuffer.join3("Collection(",
                odataName(value.getDataType().getItemType(), context), ")"));
        for (int i = 0, length = value.length(); i < length; i++) {
            final DataValue item = value.getNullable(i);
            final XmlElement child = XmlElement.withName(M_ELEMENT);
            fromDataValue(child, item, context);
            element.addElement(child);
        }
    }

    /**
     * Like fromBasicList, but each item goes through fromComplexValue and the m:type uses the item
     * type's qualified name with a '#' prefix at version 400 or more, for example
     * #Collection(NS.Address) versus Collection(NS.Address).
     */
    public static void fromComplexList(@NonNull XmlElement element, @NonNull ComplexValueList value,
                                       @NonNull DataContext context) {
        addCountAndLinks(element, value.getTotalCount(), value.getReadLink(), value.getNextLink());
        final DataType itemType = value.getDataType().getItemType();
        element.addAttribute(M_TYPE, CharBuffer.join4(context.getVersionCode() >= 400 ? "#" : "",
                "Collection(",
                Any_as_data_ComplexType.cast(itemType).getQualifiedName(),
                ")"));
        for (int i = 0, length = value.length(); i < length; i++) {
            final ComplexValue item = value.getNullable(i);
            final XmlElement child = XmlElement.withName(M_ELEMENT);
            fromComplexValue(child, item, context);
            element.addElement(child);
        }
    }

    /**
     * Writes a complex value's structural properties as "d:" children, then its dynamic
     * properties. When bind option bit 2 or 4 is set and an old snapshot exists, only properties
     * whose value differs from the snapshot are written. Stream properties and properties without
     * a value are skipped in every mode, and a null value becomes a null-marked element.
     */
    public static void fromComplexValue(@NonNull XmlElement element, @Nullable ComplexValue value,
                                        @NonNull DataContext context) {
        final ComplexType type;
        final ComplexValue old;
        if (value == null) {
            setNull(element);
        } else {
            old = value.getOldComplex();
            type = value.getComplexType();
            final int bindOptions = context.getBindOptions();
            final boolean isUpdate = (bindOptions & 2) != 0 || (bindOptions & 4) != 0;
            element.addAttribute(M_TYPE, CharBuffer.join2(
                    context.getVersionCode() >= 400 ? "#" : "",
                    type.getQualifiedName()));
            final PropertyList properties = type.getStructuralProperties();
            for (int i = 0, length = properties.length(); i < length; i++) {
                final Property property = properties.get(i);
                if (property.isStream() || !value.hasDataValue(property)) {
                    continue;
                }
                final DataValue propertyValue = value.getDataValue(property);
                context.prepareToFormat(propertyValue);
                final boolean changed;
                if (!isUpdate || old == null) {
                    changed = true;
                } else {
                    final DataValue oldValue = property.getOptionalValue(old);
                    changed = !DataEquality.singleton.equal(propertyValue, oldValue);
                    if (changed) {
                        context.prepareToPatch(propertyValue, oldValue);
                    }
                }
                if (changed) {
                    final XmlElement propertyElement = XmlElement.withName(
                            CharBuffer.join2("d:", property.getName()));
                    fromDataValue(propertyElement, propertyValue, context);
                    // Type code 1 is string
                    if (propertyValue == null && property.getType().getCode() != 1) {
                        // A null non-string property also states its type through m:type, since
                        // the empty element would otherwise carry no type; string nulls are left
                        // without it.
                        propertyElement.addAttribute(M_TYPE, odataName(property.getType(), context));
                    }
                    element.addElement(propertyElement);
                }
            }
            // Dynamic properties follow all declared ones and use the same update flag and
            // snapshot.
            addDynamicProperties(element, old, value, isUpdate, context);
        }
    }

    /**
     * Format data value in corresponding distinct Atom format.
     *
     * @param element Xml element
     * @param value   Data value
     * @param context Data context
     */
    public static void fromDataValue(@NonNull XmlElement element, @Nullable DataValue value,
                                     @NonNull DataContext context) {
        // Null values become an element marked null with no type attribute. Otherwise the type
        // code picks the format, and a code not listed in the switch is a UsageException.
        if (value == null) {
            setNull(element);
            return;
        }
        final DataType type = value.getDataType();
        final int code = type.getCode();
        switch (code) {
            default:
                throw UsageException.withMessage(CharBuffer.join2("unexpected type code: ",
                        IntFunction.toString(code)));
            case 51: // complex
                fromComplexValue(element, Any_as_data_ComplexValue.cast(value), context);
                break;
            case 52: // entity
                fromEntityValue(element, Any_as_data_EntityValue.cast(value), context);
                break;
            // String and the codes grouped with it are written as plain text without m:type; every
            // other primitive group below adds m:type from odataName first.
            case 1: // string
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 87:
                element.addText(value.toString());
                break;
            case 2: // binary
                // Base64 padding is requested only at version 400 or more.
                final boolean wantPadding = context.getVersionCode() >= 400;
                element.addAttribute(M_TYPE, odataName(type, context));
                element.addText(Base64Binary.formatPadSafe(BinaryValue.unwrap(value), true,
                        wantPadding));
                break;
            // These codes share the plain form: m:type plus the value's toString text.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 17:
            case 18:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
                element.addAttribute(M_TYPE, odataName(type, context));
                element.addText(value.toString());
                break;
            // Float and double write their text through toString3 rather than toString.
            case 11: // float
                element.addAttribute(M_TYPE, odataName(type, context));
                element.addText(Any_as_data_FloatValue.cast(value).toString3());
                break;
            case 12: // double
                element.addAttribute(M_TYPE, odataName(type, context));
                element.addText(Any_as_data_DoubleValue.cast(value).toString3());
                break;
            case 23: // local time
                element.addAttribute(M_TYPE, odataName(type, context));
                // Below version 400 the time is written through a DayTimeDuration built from its
                // hour, minute, second and nano fields; parseTimeV3 reads that form back through
                // XmlDuration.
                if (context.getVersionCode() < 400) {
                    final LocalTime time = Any_as_data_LocalTime.cast(value);
                    element.addText(DayTimeDuration.of(1, 0, time.getHour(), time.getMinute(), time.getSecond(), time.getNano()).toString());
                } else {
                    element.addText(value.toString());
                }
                break;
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
            case 48:
                // These codes get m:type here, and GeoAtom.format writes the content.
                element.addAttribute(M_TYPE, odataName(type, context));
                GeoAtom.format(element, value);
                break;
            // The three list codes go to the list writers, which also add count and paging links.
            case 61: // basic list
                fromBasicList(element, Any_as_data_DataValueList.cast(value), context);
                break;
            case 62: // complex list
                fromComplexList(element, Any_as_data_ComplexValueList.cast(value), context);
                break;
            case 63: // entity list
                fromEntityList(element, Any_as_data_EntityValueList.cast(value), context);
                break;
        }
    }

    /**
     * Writes a feed body: count, self and next links, then a delta link when present (rel NS_DELTA
     * at version 400 or more, DELTA otherwise), then one child per item. For delta lists, deleted
     * items turn into t:deleted-entry elements and the list's changed links are appended after all
     * items.
     */
    public static void fromEntityList(@NonNull XmlElement element, @NonNull EntityValueList value,
                                      @NonNull DataContext context) {
        final int version = context.getVersionCode();
        addCountAndLinks(element, value.getTotalCount(), value.getReadLink(), value.getNextLink());
        final String deltaLink = value.getDeltaLink();
        if (deltaLink != null) {
            element.addElement(XmlElement.withName(LINK).
                    addAttribute(REL, (version >= 400) ? NS_DELTA : DELTA).
                    addAttribute(HREF, deltaLink));
        }
        for (int i = 0, length = value.length(); i < length; i++) {
            // A null item still produces an entry element, which fromEntityValue marks as null.
            final EntityValue item = value.getNullable(i);
            XmlElement child = XmlElement.withName(ENTRY);
            fromEntityValue(child, item, context);
            if (value.isDelta() && item != null) {
                // In a delta list a deleted item's entry is dropped and replaced by a
                // t:deleted-entry whose ref is the entity ID, whose when is the item's delta time
                // or the current time, and whose reason is "changed" when the item is also flagged
                // updated, otherwise "deleted". Example: set path Orders gives context
                // "#Orders/$deleted-entry".
                if (item.isDeleted()) {
                    final String deletedContext = CharBuffer.join3("#",
                            StringFunction.percentEncode(item.getEntitySet().getResourcePath()),
                            "/$deleted-entry");
                    child = XmlElement.withName(T_DELETED_ENTRY).
                            addAttribute(M_CONTEXT, deletedContext).
                            addAttribute(REF, QueryFormatter.formatEntityID(item, context)).
                            addAttribute("when", item.getDeltaTime() != null ?
                                    NullableObject.toString(item.getDeltaTime()) :
                                    GlobalDateTime.now().toString()).
                            addAttribute(REASON, item.isUpdated() ? "changed" : "deleted");
                } else {
                    // Remaining delta items get a per-entry context such as "#Orders/$entity", so
                    // each entry names its own set.
                    child.addAttribute(M_CONTEXT, CharBuffer.join3("#",
                            StringFunction.percentEncode(item.getEntitySet().getResourcePath()), "/$entity"));
                }
            }
            element.addElement(child);
        }
        // Each changed link becomes m:link, or m:deleted-link when deleted, with context
        // "$metadata#" plus the source set path plus "/$link" or "/$deleted-link", the source's
        // entity ID and the name of the source property.
        if (value.isDelta()) {
            final ChangedLinkList links = value.getChangedLinks();
            for (int i = 0, length = links.length(); i < length; i++) {
                final ChangedLink link = links.get(i);
                final EntityValue source = link.getSource(), target = link.getTarget();
                final XmlElement linkElement =
                        XmlElement.withName(link.isDeleted() ? M_DELETED_LINK : M_LINK).
                                addAttribute(M_CONTEXT, CharBuffer.join3("$metadata#", source.getEntitySet().getResourcePath(),
                                        link.isDeleted() ? "/$deleted-link" : "/$link")).
                                addAttribute(SOURCE, QueryFormatter.formatEntityID(source, context)).
                                addAttribute(RELATIONSHIP, link.getSourceProperty().getName());
                // Partial link
                if (target.getEntityType() != EntityType.undefined && target.hasKey()) {
                    // The target is written only when the target entity has a defined type and a
                    // key; otherwise the link element stays without a target attribute.
                    linkElement.addAttribute(TARGET, QueryFormatter.formatEntityID(target, context));
                }
                element.addElement(linkElement);
            }
        }
    }

    /**
     * Builds an Atom entry from an entity. Bind option bit 1 writes only key properties, bit 2 or
     * 4 turns on changed-only output against the old snapshot, bit 4 (like bit 1) keeps key
     * properties during updates, and bit 8 adds the ETag, default links, reference-mode navigation
     * and stream links. The id comes first, then navigation and custom-path elements as properties
     * are visited, then title, author, updated, category, edit/self/media links, content with
     * properties, and stream links.
     */
    public static void fromEntityValue(@NonNull XmlElement element, @Nullable EntityValue value,
                                       @NonNull DataContext context) {
        if (value == null) {
            setNull(element);
        } else {
            final int version = context.getVersionCode();
            final int bindOptions = context.getBindOptions();
            final boolean isKeyOnly = (bindOptions & 1) != 0;
            final boolean isUpdate = (bindOptions & 2) != 0 ||
                    (bindOptions & 4) != 0;
            final boolean isDeep = isKeyOnly || (bindOptions & 4) != 0;
            final EntityType type = value.getEntityType();
            final CustomPathList mappings = type.getCustomPaths();
            final XmlElement id = XmlElement.withName(ID);
            // The id prefers the stored entity ID: a relative ID not starting with "odata:" gets
            // the "odata:entry:" prefix, so Customers(1) becomes odata:entry:Customers(1), while
            // absolute IDs are kept. Without an ID a keyed entity uses its canonical URL with the
            // same prefix, and a keyless one gets "odata:new". entityUrl keeps the unprefixed
            // value for the links built later.
            String entityUrl = value.getEntityID();
            if (entityUrl != null) {
                if (!HttpAddress.isAbsolute(entityUrl) &&
                        !StringFunction.startsWith(entityUrl, "odata:")) {
                    id.addText(CharBuffer.join2("odata:entry:", entityUrl));
                } else {
                    id.addText(entityUrl);
                }
            } else if (value.hasKey()) {
                entityUrl = QueryFormatter.formatCanonicalURL(value, context);
                id.addText(CharBuffer.join2("odata:entry:", entityUrl));
            } else {
                id.addText("odata:new");
            }
            element.addElement(id);
            // Media entities announce their stream's media type on content when one is set; every
            // other entity uses application/xml.
            final XmlElement content = XmlElement.withName(CONTENT).
                    addAttribute(TYPE, type.isMedia() && value.getMediaStream().getMediaType() != null ?
                            NullableString.getValue(value.getMediaStream().getMediaType()) :
                            "application/xml");
            final XmlElement properties = XmlElement.withName("m:properties");
            final EntityValue old = value.getOldEntity();
            final PropertyList properties1 = type.getPropertyList();
            // Bit 8 of the bind options gates the entity ETag, the reference-mode navigation
            // links, the default edit and self links, and the stream property links.
            final boolean includeReadLinks = (bindOptions & 8) != 0;
            if (includeReadLinks) {
                final String eTag = value.getEntityTag();
                if (eTag != null) {
                    element.addAttribute(M_ETAG, eTag);
                }
            }
            // Navigation properties
            if (includeReadLinks) {
                // In this mode navigation properties are written only when they have a value and
                // also appear in the entity's property list.
                final PropertyList properties2 = type.getNavigationProperties();
                for (int i = 0, length = properties2.length(); i < length; i++) {
                    final Property property = properties2.get(i);
                    if (value.hasDataValue(property) && properties1.includes(property)) {
                        final DataValue navigations = value.getDataValue(property);
                        expandChildren(element, property, navigations, context, value);
                    }
                }
            }
            // Regular properties
            for (int i = 0, length = properties1.length(); i < length; i++) {
                final Property property = properties1.get(i);
                if (!value.hasDataValue(property)) {
                    continue;
                }
                DataValue propertyValue = value.getDataValue(property);
                context.prepareToFormat(propertyValue);
                // Navigation in the main loop: a new or locally created entity deep-inserts its
                // non-null targets, while an existing entity deep-updates them only when updating
                // and its bindings changed. Navigation values never reach m:properties.
                if (property.isNavigation()) {
                    if (value.hasDataValue(property)) {
                        if (value.isNew() || (value.isLocal() && value.isCreated())) {
                            if (propertyValue != null) {
                                deepInsert(element, property, propertyValue, context, value);
                            }
                        } else if (isUpdate && value.hasChangedBindings()) {
                            if (propertyValue != null) {
                                deepUpdate(element, property, propertyValue, context, value);
                            }
                        }
                    }
                } else if (!property.isStream()) {
                    final boolean changed;
                    // Which structural properties are written: key-only output writes keys only;
                    // non-update output writes everything; an update that is not deep omits keys;
                    // otherwise keys are written and the rest only when they differ from the
                    // snapshot. Example: update with only bit 2, key Id, changed Name and
                    // unchanged Age gives Name alone.
                    if (isKeyOnly) {
                        // Only key properties
                        changed = property.isKey();
                    } else if (!isUpdate) {
                        // Full content
                        changed = true;
                    } else if (property.isKey() && !isDeep) {
                        // Ignore key properties
                        changed = false;
                    } else {
                        // Only changed properties
                        if (old == null) {
                            // Change detection needs the snapshot from getOldEntity; without it
                            // the update cannot be computed and fails with a UsageException.
                            throw UsageException.withMessage("Attempted to update (patch) an entity without 'old' values.");
                        }
                        if (property.isKey()) {
                            changed = true;
                        } else {
                            final DataValue oldValue = property.getOptionalValue(old);
                            changed = !DataEquality.singleton.equal(propertyValue, oldValue);
                            if (changed) {
                                context.prepareToPatch(propertyValue, oldValue);
                            }
                        }
                    }
                    if (!changed) {
                        continue;
                    }
                    // A custom path moves the value into an Atom element, or into a child of it,
                    // reusing a parent element of that name when one already exists. LocalDateTime
                    // values are first converted with toGlobal(0). The target's attributes, m:type
                    // included, are cleared, and unless keepInContent is set the value is not also
                    // written to m:properties.
                    final CustomPath path = property.getCustomPath();
                    if (path != null) {
                        if (propertyValue instanceof LocalDateTime) {
                            propertyValue = ((LocalDateTime) propertyValue).toGlobal(0);
                        }
                        final String child = path.getAtomChild();
                        final XmlElement targetPropertyElement;
                        if (child != null) {
                            XmlElement element2 = element.getElement(path.getAtomElement());
                            if (element2 == null) {
                                element2 = XmlElement.withName(path.getAtomElement());
                                element.addElement(element2);
                            }
                            targetPropertyElement = XmlElement.withName(child);
                            fromDataValue(targetPropertyElement, propertyValue, context);
                            element2.addElement(targetPropertyElement);
                        } else {
                            targetPropertyElement = XmlElement.withName(path.getAtomElement());
                            fromDataValue(targetPropertyElement, propertyValue, context);
                            element.addElement(targetPropertyElement);
                        }
                        if (targetPropertyElement.getAttributes().length() != 0) {
                            targetPropertyElement.setAttributes(new XmlAttributeList());
                        }
                        if (!path.getKeepInContent()) {
                            continue;
                        }
                    }
                    final XmlElement propertyElement = XmlElement.withName(CharBuffer.join2("d:", property.getName()));
                    fromDataValue(propertyElement, propertyValue, context);
                    // Type code 1 is string
                    if (propertyValue == null && property.getType().getCode() != 1) {
                        propertyElement.addAttribute(M_TYPE, odataName(property.getType(), context));
                    }
                    properties.addElement(propertyElement);
                }
            }
            // Dynamic properties go inside m:properties, after the declared ones.
            addDynamicProperties(properties, old, value, isUpdate, context);
            // With no custom paths these Atom children are added every time; with custom paths
            // each is added only if a mapping did not already create it, so a mapped title is not
            // duplicated.
            if (mappings == null || element.getElement(TITLE) == null) {
                element.addElement(XmlElement.withName(TITLE).
                        addAttribute(TYPE, "text").addText(type.getLocalName()));
            }
            if (mappings == null || element.getElement(AUTHOR) == null) {
                element.addElement(XmlElement.withName(AUTHOR).
                        addElement(XmlElement.withName(NAME)));
            }
            if (mappings == null || element.getElement(UPDATED) == null) {
                element.addElement(XmlElement.withName(UPDATED).
                        addText(GlobalDateTime.now().toString()));
            }
            // The category term names the entity type, prefixed with '#' at version 400 or more;
            // toEntityValue finds this element by its scheme and reads the term back.
            if (version >= 400) {
                element.addElement(XmlElement.withName("category").
                        addAttribute(SCHEME, V4_SCHEME).
                        addAttribute(TERM, CharBuffer.join2("#", type.getQualifiedName())));
            } else {
                element.addElement(XmlElement.withName("category").
                        addAttribute(SCHEME, V3_SCHEME).
                        addAttribute(TERM, type.getQualifiedName()));
            }
            // Edit link: the stored edit link, or with bit 8 the entity URL. Self link: the stored
            // read link; with none and bit 8 clear, no self link is written, while with bit 8 it
            // reuses the edit href or falls back to the entity URL. Example: bit 8 set, no stored
            // links, URL U gives edit and self both pointing to U.
            String href = value.getEditLink();
            if (href == null && includeReadLinks) {
                href = entityUrl;
            }
            if (href != null) {
                element.addElement(XmlElement.withName(LINK).
                        addAttribute(REL, EDIT).addAttribute(HREF, href));
            }
            final String entityReadLink = value.getReadLink();
            if (entityReadLink != null || !includeReadLinks) {
                href = entityReadLink;
            }
            if (href == null && includeReadLinks) {
                href = entityUrl;
            }
            if (href != null) {
                element.addElement(XmlElement.withName(LINK).
                        addAttribute(REL, SELF).addAttribute(HREF, href));
            }
            // Media entities get an edit-media link from the stream's edit link (or
            // entityUrl/$value with bit 8), carrying the stream ETag. The content src prefers the
            // stream read link, then that href, then entityUrl/$value; content and m:properties
            // are then siblings, whereas other entities nest m:properties inside content.
            if (type.isMedia()) {
                href = value.getMediaStream().getEditLink();
                if (href == null && includeReadLinks) {
                    href = CharBuffer.join2(entityUrl, "/$value");
                }
                if (href != null) {
                    final XmlElement link = XmlElement.withName(LINK).
                            addAttribute(REL, EDIT_MEDIA).addAttribute(HREF, href);
                    final String eTag = value.getMediaStream().getEntityTag();
                    if (eTag != null) {
                        link.addAttribute(M_ETAG, eTag);
                    }
                    element.addElement(link);
                }
                final String readLink = value.getMediaStream().getReadLink();
                href = readLink != null ? readLink : href;
                content.addAttribute(SRC, NullableString.getValue(href == null ?
                        CharBuffer.join2(entityUrl, "/$value") :
                        href
                ));
                element.addElement(content);
                element.addElement(properties);
            } else {
                element.addElement(content);
                content.addElement(properties);
            }
            // Each stream property gets a mediaresource read link and an edit-media link. The edit
            // link defaults to entityUrl/encodedName and the read link to the edit link, so with
            // nothing stored both point to entityUrl/photo for a property named photo.
            if (includeReadLinks) {
                // Read and edit links for stream properties
                final String editMedia = version >= 400 ? V4_EDIT_MEDIA : V3_EDIT_MEDIA;
                final String mediaResource = version >= 400 ? V4_MEDIARESOURCE :
                        V3_MEDIARESOURCE;
                final PropertyList properties3 = type.getStreamProperties();
                for (int i = 0, length = properties3.length(); i < length; i++) {
                    final Property property = properties3.get(i);
                    final String name = property.getName();
                    final String encodedName = StringFunction.percentEncode(name);
                    final StreamLink link = value.getStreamLink(property);
                    String target = link.getEditLink();
                    if (target == null) {
                        target = CharBuffer.join3(entityUrl, "/", encodedName);
                    }
                    final String editLink = NullableString.getValue(target);
                    target = link.getReadLink();
                    if (target == null) {
                        target = editLink;
                    }
                    final String readLink = NullableString.getValue(target);
                    element.addElement(XmlElement.withName(LINK).
                            addAttribute(REL, CharBuffer.join2(mediaResource, encodedName)).
                            addAttribute(TITLE, property.getName()).
                            addAttribute(HREF, readLink));
                    final XmlElement stream = XmlElement.withName(LINK).
                            addAttribute(REL, CharBuffer.join2(editMedia, encodedName)).
                            addAttribute(TITLE, property.getName()).
                            addAttribute(HREF, editLink);
                    final String eTag = link.getEntityTag();
                    if (eTag != null) {
                        stream.addAttribute(M_ETAG, eTag);
                    }
                    element.addElement(stream);
                }
            }
        }
    }

    /**
     * A missing element counts as null, as does one whose null attribute is exactly "true".
     */
    private static boolean isNull(@Nullable XmlElement element) {
        if (element == null) return true;
        return NullableString.hasValue(element.getAttribute("null"), "true");
    }

    /**
     * Delegates to DataInternal.odataTypeName with the version code and a flag that is true below
     * version 400.
     */
    @NonNull
    private static String odataName(@NonNull DataType type, @NonNull DataContext context) {
        final int version = context.getVersionCode();
        return DataInternal.odataTypeName(type, version, version < 400, false);
    }

    /**
     * Reads a single entity reference: below version 400 from the trimmed element text, otherwise
     * from the required id attribute. URLs starting with "$" are rejected as Content-ID
     * references; the rest go to parseReference with the top expected entity set.
     */
    @NonNull
    public static EntityValue parseLink(@NonNull XmlElement element, @NonNull EntityType type,
                                        @NonNull DataContext context) {
        final int version = context.getVersionCode();
        final EntitySet set = context.topExpected().getEntitySet();
        String url;
        if (version < 400) {
            url = StringFunction.trim(element.getText());
        } else {
            url = getRequiredAttribute(element, ID);
        }
        if (StringFunction.startsWith(url, "$")) {
            throw AtomException.withMessage(
                    CharBuffer.join3("Invalid Content-ID reference in link: ", url, "."));
        }
        return parseReference(url, type, set, context);
    }

    /**
     * Each child element is passed to parseLink in document order, without checking its name, and
     * the results form a list typed with the given entity type.
     */
    @NonNull
    public static EntityValueList parseLinks(@NonNull XmlElement element, @NonNull EntityType type,
                                             @NonNull DataContext context) {
        final EntityValueList list = new EntityValueList().withItemType(type);
        final XmlElementList elements = element.getElements();
        for (int i = 0, length = elements.length(); i < length; i++) {
            final EntityValue item = parseLink(elements.get(i), type, context);
            list.add(item);
        }
        return list;
    }

    /**
     * Strings ending in Z, or with '+' or '-' at index 10 or later, carry an offset; starting the
     * search at 10 keeps the hyphens of the leading date part from counting. Those are parsed as
     * GlobalDateTime, normalized and converted to local time, the rest parse directly as
     * LocalDateTime. An unparsable string yields null, which toDataValue turns into an error.
     */
    @Nullable
    private static LocalDateTime parseLocalDT(@NonNull String s) {
        LocalDateTime value;
        if (StringFunction.endsWith(s, "Z") || StringFunction.indexOf(s, "+", 10) != -1 || StringFunction.indexOf(s, "-", 10) != -1) {
            GlobalDateTime global = GlobalDateTime.parse(s);
            value = global != null ? global.normalize().toLocal() : null;
        } else {
            value = LocalDateTime.parse(s);
        }
        return value;
    }

    /**
     * Parse navigation entity reference link.
     *
     * @param url     Link URL
     * @param type    Entity type of referred entity
     * @param set     Entity set of referred entity
     * @param context Data context
     * @return Entity reference
     */
    @NonNull
    public static EntityValue parseReference(@NonNull String url, @NonNull EntityType type,
                                             @NonNull EntitySet set, @NonNull DataContext context) {
        return parseReference(url, type, set, context, false);
    }

    /**
     * Parse navigation entity reference link.
     *
     * @param url        Link URL
     * @param type       Entity type of referred entity
     * @param set        Entity set of referred entity
     * @param context    Data context
     * @param setKeyFlag Ignored
     * @return Entity reference
     */
    @NonNull
    public static EntityValue parseReference(@NonNull String url, @NonNull EntityType type, @NonNull EntitySet set,
                                             @NonNull DataContext context, boolean setKeyFlag) {
        // setKeyFlag has no effect on the result.
        Ignore.valueOf_boolean(setKeyFlag);
        // If the URL parses as a canonical entity URL, that entity gets its canonical form as read
        // link and the given set when it has none. Otherwise a new entity of the given type and
        // set is made, with the URL passed through context.maybeRelative as its read link and
        // flagged as not new. Both outcomes are marked as references.
        EntityValue entity = QueryParser.parseCanonicalURL(url, context);
        if (entity != null) {
            entity.setReadLink(QueryFormatter.formatCanonicalURL(entity, context));
            entity.setReference(true);
            if (entity.getEntitySet() == EntitySet.undefined) {
                entity.setEntitySet(set);
            }
        } else {
            entity = EntityValue.ofType(type).inSet(set);
            entity.setReadLink(context.maybeRelative(url));
            entity.setNew(false);
            entity.setReference(true);
        }
        return entity;
    }

    /**
     * Below version 400 times are exchanged as XML durations; the parsed duration is converted
     * with toTime, and an unparsable string gives null.
     */
    @Nullable
    private static LocalTime parseTimeV3(@NonNull String s) {
        XmlDuration duration = XmlDuration.parse(s);
        return duration != null ? duration.toTime() : null;
    }

    /**
     * Maps the type attribute of an open property to a DataType. No attribute means string.
     * "Collection(...)" recurses on the inner name and wraps the result in a list; a leading '#'
     * is stripped and the rest resolved again; "Edm." and dotted names are looked up as given;
     * bare names get "Edm." first, so "Int32" is looked up as Edm.Int32. An unresolved name is an
     * AtomException.
     */
    @NonNull
    private static DataType resolveOpenType(@Nullable String name, @NonNull DataContext context) {
        if (name == null) return BasicType.STRING;
        if (StringFunction.startsWith(name, "Collection(") && StringFunction.endsWith(name, ")")) {
            return DataType.listOf(resolveOpenType(StringFunction.slice(name, "Collection(".length(), -1), context));
        }
        DataType type;
        if (StringFunction.startsWith(name, "#")) {
            type = resolveOpenType(StringFunction.substring(name, "#".length()), context);
        } else if (StringFunction.startsWith(name, "Edm.")) {
            type = context.resolveAnyType(name);
        } else if (StringFunction.includes(name, ".")) {
            type = context.resolveAnyType(name);
        } else {
            type = context.resolveAnyType(CharBuffer.join2("Edm.", name));
        }
        if (type == null) {
            throw AtomException.withMessage(CharBuffer.join2("Unknown data type: ", name));
        }
        return type;
    }

    @NonNull
    private static XmlElement rootElement(@NonNull String name, @NonNull DataContext context) {
        return rootElement(name, context, true);
    }

    /**
     * Declares the Atom default namespace (unless hasXmlns is false), the version's d and m
     * namespaces, the g namespace in every case, and the t namespace only with bind option bit
     * 0x400. A feed root also gets id "odata:feed:" plus the encoded resource path of the top
     * expected set, a text title with the set name, the current time and an empty author, placed
     * before anything the caller appends.
     */
    @NonNull
    private static XmlElement rootElement(@NonNull String name, @NonNull DataContext context, boolean hasXmlns) {
        XmlElement element;
        final int version = context.getVersionCode();
        element = XmlElement.withName(name);
        if (hasXmlns) {
            element.addAttribute("xmlns", "http://www.w3.org/2005/Atom");
        }
        if (version < 400) {
            element.addAttribute("xmlns:d", "http://schemas.microsoft.com/ado/2007/08/dataservices");
            element.addAttribute("xmlns:m", "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        } else {
            element.addAttribute("xmlns:d", "http://docs.oasis-open.org/odata/ns/data");
            element.addAttribute("xmlns:m", "http://docs.oasis-open.org/odata/ns/metadata");
        }
        element.addAttribute("xmlns:g", "http://www.opengis.net/gml");
        if ((context.getBindOptions() & 0x400) != 0) {
            element.addAttribute("xmlns:t", "http://purl.org/atompub/tombstones/1.0");
        }
        if (StringOperator.equal(name, FEED)) {
            final EntitySet set = context.topExpected().getEntitySet();
            final String id = CharBuffer.join2("odata:feed:", StringFunction.percentEncode(set.getResourcePath()));
            element.addElement(XmlElement.withName(ID).addText(id));
            element.addElement(XmlElement.withName(TITLE).
                    addAttribute(TYPE, "text").addText(set.getName()));
            element.addElement(XmlElement.withName(UPDATED).addText(GlobalDateTime.now().toString()));
            element.addElement(XmlElement.withName(AUTHOR).addElement(XmlElement.withName(NAME)));
        }
        return element;
    }

    /**
     * Adds m:null only when getAttribute("null") finds no marker yet, so repeated calls leave a
     * single marker.
     */
    private static void setNull(@NonNull XmlElement element) {
        if (element.getAttribute("null") == null) {
            element.addAttribute(M_NULL, "true");
        }
    }

    /**
     * Translate element into data value list.
     *
     * @param element Xml element
     * @param type    Data value list type
     * @param context Data context
     * @return Data value list
     */
    @NonNull
    public static DataValueList toBasicList(@Nullable XmlElement element, @NonNull DataType type, @NonNull DataContext context) {
        // An absent or null-marked list becomes an empty list of the requested type, not null.
        if (element == null || isNull(element)) {
            return new DataValueList(0).withType(type);
        }
        final DataValueList list = new DataValueList(element.getChildNodes().length()).withType(type);
        final DataType itemType = type.getItemType();
        final XmlElement countElement = element.getElement(COUNT);
        if (countElement != null) {
            // The total count is set only when the count text parses as a long.
            final Long count = NumberParser.parseLong(countElement.getText());
            if (count != null) {
                list.setTotalCount(NullableLong.getValue(count));
            }
        }
        // Items are read from children named "element" with the item type, and a null-marked item
        // is kept as a null entry. A link whose rel is next sets the next link; other links are
        // ignored.
        final XmlElementList entries = element.elementsNamed("element");
        for (int j = 0, i = entries.length(); j < i; j++) {
            list.addNullable(toDataValue(entries.get(j), itemType, context));
        }
        final XmlElementList links = element.elementsNamed(LINK);
        for (int j = 0, i = links.length(); j < i; j++) {
            XmlElement link = links.get(j);
            if (NullableString.hasValue(link.getAttribute(REL), NEXT)) {
                String target = link.getAttribute(HREF);
                if (target != null) {
                    list.setNextLink(context.maybeRelative(target));
                }
            }
        }
        return list;
    }

    /**
     * Translate element into complex list.
     *
     * @param element Xml element
     * @param type    Complex list type
     * @param context Data context
     * @return Complex list
     */
    @NonNull
    public static ComplexValueList toComplexList(@Nullable XmlElement element, @NonNull DataType type,
                                                 @NonNull DataContext context) {
        // The type check runs before the null check, so a wrong list type fails even when the
        // element is missing.
        if (!type.isComplexList()) {
            throw AtomException.withMessage(CharBuffer.join2("expected complex list type (parameter), found ",
                    ObjectFunction.toString(type)));
        }
        if (element == null || isNull(element)) {
            return new ComplexValueList(0).withType(type);
        }
        final ComplexValueList list = new ComplexValueList(element.getChildNodes().length()).withType(type);
        final DataType itemType = type.getItemType();
        final XmlElement countElement = element.getElement(COUNT);
        if (countElement != null) {
            // As in toBasicList, count text that does not parse as a long leaves the total count
            // unset.
            final Long count = NumberParser.parseLong(countElement.getText());
            if (count != null) {
                list.setTotalCount(NullableLong.getValue(count));
            }
        }
        final XmlElementList entries = element.elementsNamed("element");
        for (int j = 0, i = entries.length(); j < i; j++) {
            list.addNullable(toComplexValue(entries.get(j), Any_as_data_ComplexType.cast(itemType), context));
        }
        final XmlElementList links = element.elementsNamed(LINK);
        for (int j = 0, i = links.length(); j < i; j++) {
            XmlElement link = links.get(j);
            if (NullableString.hasValue(link.getAttribute(REL), NEXT)) {
                String target = link.getAttribute(HREF);
                if (target != null) {
                    list.setNextLink(context.maybeRelative(target));
                }
            }
        }
        return list;
    }

    /**
     * Translate element into complex value.
     *
     * @param element Xml element
     * @param type    Complex type
     * @param context Data context
     * @return Complex value
     */
    @Nullable
    public static ComplexValue toComplexValue(@Nullable XmlElement element, @NonNull ComplexType type,
                                              @NonNull DataContext context) {
        // Null or null-marked elements give null. Children are matched by local name against
        // declared properties; unmatched children become dynamic properties typed by their type
        // attribute through resolveOpenType, so an untyped one is read as a string.
        if (element == null || isNull(element)) {
            return null;
        }
        type = actualComplexType(element, type, context);
        final ComplexValue value = ComplexValue.ofType(type);
        final XmlElementList elements = element.getElements();
        for (int i = 0, length = elements.length(); i < length; i++) {
            XmlElement child = elements.get(i);
            final String name = child.getLocalName();
            final Property property = type.getPropertyMap().get(name);
            if (property != null) {
                value.setDataValue(property, toDataValue(child, property.getType(), context));
            } else {
                final DataType propertyType = resolveOpenType(child.getAttribute(TYPE), context);
                final DataValue propertyValue = toDataValue(child, propertyType, context);
                value.getDynamicProperties().set(name, propertyValue);
            }
        }
        return value;
    }

    @Nullable
    public static DataValue toDataValue(@Nullable XmlElement element, @NonNull DataType type,
                                        @NonNull DataContext context) {
        DataValue result = null;
        if (element == null || isNull(element)) {
            return null;
        }
        // Dispatches on the type code; each branch leaves result null when the text cannot be
        // parsed, and a code not listed here leaves it null as well.
        switch (type.getCode()) {
            case 51: // complex
                result = toComplexValue(element, Any_as_data_ComplexType.cast(type), context);
                break;
            case 52: // entity
                result = toEntityValue(element, Any_as_data_EntityType.cast(type), context);
                break;
            case 1: // string
                result = StringValue.of(element.getText());
                break;
            case 2: // binary
                result = BinaryValue.ofNullable(Base64Binary.parse(StringFunction.trim(element.getText())));
                break;
            case 18: // guid
                result = GuidValue.parse(element.getText());
                break;
            case 10: // decimal
                result = DecimalValue.ofNullable(SchemaFormat.parseDecimal(element.getText()));
                break;
            case 9: // integer
                result = IntegerValue.ofNullable(SchemaFormat.parseInteger(element.getText()));
                break;
            case 7: // int
                result = IntValue.ofNullable(SchemaFormat.parseInt(element.getText()));
                break;
            case 8: // long
                result = LongValue.ofNullable(SchemaFormat.parseLong(element.getText()));
                break;
            case 6: // short
                result = ShortValue.ofNullable(SchemaFormat.parseShort(element.getText()));
                break;
            case 5: // byte
                result = ByteValue.ofNullable(SchemaFormat.parseByte(element.getText()));
                break;
            case 14: // unsigned short
                result = UnsignedShort.ofNullable(SchemaFormat.parseUnsignedShort(element.getText()));
                break;
            case 13: // unsigned byte
                result = UnsignedByte.ofNullable(SchemaFormat.parseUnsignedByte(element.getText()));
                break;
            case 26: // day time duration
                result = DayTimeDuration.parse(element.getText());
                break;
            case 3: // boolean
                result = BooleanValue.ofNullable(SchemaFormat.parseBoolean(element.getText()));
                break;
            case 4: // char
                result = CharValue.of(StringFunction.toChar(element.getText()));
                break;
            case 11: // float
                final String float1 = element.getText();
                // INF, -INF and NaN are matched literally before numeric parsing; any other text
                // goes to SchemaFormat.parseFloat.
                switch (float1) {
                    case "INF":
                        result = FloatValue.of(FloatConstant.positiveInfinity());
                        break;
                    case "-INF":
                        result = FloatValue.of(FloatConstant.negativeInfinity());
                        break;
                    case "NaN":
                        result = FloatValue.of(FloatConstant.nan());
                        break;
                    default:
                        result = FloatValue.ofNullable(SchemaFormat.parseFloat(float1));
                        break;
                }
                break;
            case 12: // double
                final String double1 = element.getText();
                switch (double1) {
                    case "INF":
                        result = DoubleValue.of(DoubleConstant.positiveInfinity());
                        break;
                    case "-INF":
                        result = DoubleValue.of(DoubleConstant.negativeInfinity());
                        break;
                    case "NaN":
                        result = DoubleValue.of(DoubleConstant.nan());
                        break;
                    default:
                        result = DoubleValue.ofNullable(SchemaFormat.parseDouble(double1));
                        break;
                }
                break;
            case 22: // local date
                result = LocalDate.parse(element.getText());
                break;
            case 24: // local date time
                result = parseLocalDT(element.getText());
                break;
            case 25: // global date time
                result = GlobalDateTime.parse(element.getText());
                break;
            case 23: // local time
                // The time format follows the version: XML duration text below 400, plain time
                // text otherwise, matching what fromDataValue writes.
                result = context.getVersionCode() < 400 ?
                        parseTimeV3(element.getText()) :
                        LocalTime.parse(element.getText());
                break;
            case 27: // year month duration
                result = YearMonthDuration.parse(element.getText());
                break;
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
            case 48:
                result = GeoAtom.parse(element, type);
                break;
            case 17: // enum
                result = enumValue(Any_as_data_EnumType.cast(type), element.getText());
                break;
            case 61: // basic list
                result = toBasicList(element, type, context);
                break;
            case 62: // complex list
                result = toComplexList(element, type, context);
                break;
            case 63: // entity list
                result = toEntityList(element, type, context);
                break;
        }

        // Any null result ends here as AtomException.cannotParse, so a present, non-null-marked
        // element never yields null from this method.
        if (result == null) {
            throw AtomException.cannotParse(element.getText(), type.getName());
        }
        return result;
    }

    @NonNull
    public static EntityValueList toEntityList(@Nullable XmlElement feed, @NonNull DataType type,
                                               @NonNull DataContext context) {
        // Checks the list type first, then treats a missing feed as an empty list and any other
        // root name as an error.
        if (!type.isEntityList()) {
            throw AtomException.withMessage(CharBuffer.join2("expected entity list type (parameter), found ",
                    ObjectFunction.toString(type)));
        }
        if (feed == null) {
            return new EntityValueList(0).withType(type);
        }
        if (StringOperator.notEqual(feed.getLocalName(), FEED)) {
            throw AtomException.withMessage(
                    CharBuffer.join3("Expected 'feed' element, found '", feed.getLocalName(), "'."));
        }
        final int version = context.getVersionCode();
        final EntityValueList list = new EntityValueList().withType(type);
        // The body runs once, because feed is set to null after the first pass.
        for (; feed != null; feed = null) {
            final XmlElement feed2 = feed;
            // At version 400 or more the feed's context attribute may switch the expected entity
            // set; when it does, the list's item type follows the new set's entity type.
            if (version >= 400) {
                final boolean newContext = context.inferEntitySet(feed2.getAttribute(CONTEXT));
                if (newContext) {
                    list.withItemType(context.topExpected().getEntitySet().getEntityType());
                }
            }
            final XmlElementList entries = feed2.getElements();
            for (int i = 0, length = entries.length(); i < length; i++) {
                XmlElement entry = entries.get(i);
                // Each child goes through AtomDeltaStream.parseItem, and null results are skipped.
                // AtomLink types 1, 2 and 3 set the delta, next and read links; any other link
                // type or object kind throws UndefinedException.
                final Object entity = AtomDeltaStream.parseItem(entry, context,
                        Any_as_data_EntityType.cast(type.getItemType()));
                if (entity != null) {
                    if (entity instanceof AtomLink) {
                        final AtomLink link = (AtomLink) entity;
                        switch (link.getType()) {
                            case 1:
                                list.setDeltaLink(context.maybeRelative(link.getUrl()));
                                break;
                            case 2:
                                list.setNextLink(context.maybeRelative(link.getUrl()));
                                break;
                            case 3:
                                list.setReadLink(context.maybeRelative(link.getUrl()));
                                break;
                            default:
                                throw new UndefinedException();
                        }
                    } else if (entity instanceof ChangedLink) {
                        final ChangedLink relation = (ChangedLink) entity;
                        // The shared empty ChangedLinkList is replaced with a new list before the
                        // first add, so the shared instance is not added to.
                        if (list.getChangedLinks() == ChangedLinkList.empty) {
                            list.setChangedLinks(new ChangedLinkList());
                        }
                        list.getChangedLinks().add(relation);
                    } else if (entity instanceof EntityValue) {
                        final EntityValue item = (EntityValue) entity;
                        list.add(item);
                    } else {
                        throw new UndefinedException();
                    }
                }
            }
            final XmlElement countElement = feed2.getElement(COUNT);
            if (countElement != null) {
                // Count text that does not parse as a long leaves the total count unset.
                final Long count = NumberParser.parseLong(countElement.getText());
                if (count != null) {
                    list.setTotalCount(NullableLong.getValue(count));
                }
            }
        }
        return list;
    }

    /**
     * Translate element into entity value.
     *
     * @param element      Xml element
     * @param expectedType Entity type
     * @param context      Data context
     * @return Entity value
     */
    @Nullable
    public static EntityValue toEntityValue(@Nullable XmlElement element, @NonNull EntityType expectedType,
                                            @NonNull DataContext context) {
        // Accepts only entry and deleted-entry elements. When no entity set is expected, the
        // context attribute may infer one and its entity type replaces expectedType; a derived
        // type on the expected item overrides both, and the category element can refine the type
        // after that.
        if (element == null) {
            return null;
        }
        if (StringOperator.notEqual(element.getLocalName(), ENTRY) &&
                StringOperator.notEqual(element.getLocalName(), DELETED_ENTRY)) {
            throw AtomException.withMessage(
                    CharBuffer.join3("Expected 'entry' or 'deleted-entry' element, found '", element.getLocalName(), "'."));
        }
        final int version = context.getVersionCode();
        ExpectedItem expected = context.topExpected();
        EntitySet expectedSet = expected.getEntitySet();
        EntityType entityType = expectedType;
        if (expectedSet == EntitySet.undefined) {
            if (context.inferEntitySet(element.getAttribute(CONTEXT))) {
                expected = context.topExpected();
                expectedSet = expected.getEntitySet();
                entityType = expectedSet.getEntityType();
            }
        }
        final StructureType derived = expected.getDerivedType();
        if (derived instanceof EntityType) {
            entityType = (EntityType) derived;
        }
        // Skip edit, self and stream links
        boolean ignoreLinks = (context.getBindOptions() & 0x10000) != 0;
        // Related, scheme, edit-media and mediaresource prefixes are chosen by version, matching
        // what fromEntityValue writes for the same version.
        final String rel = version >= 400 ? V4_RELATED : V3_RELATED;
        final String term = version >= 400 ? V4_SCHEME : V3_SCHEME;
        final String ed = version >= 400 ? V4_EDIT_MEDIA : V3_EDIT_MEDIA;
        final String md = version >= 400 ? V4_MEDIARESOURCE : V3_MEDIARESOURCE;
        XmlElement categoryElement = null;
        XmlElement contentElement = null;
        final XmlNodeList nodes = element.getChildNodes();
        // One scan over child nodes finds the category whose scheme matches the version's scheme
        // value and the content element; when several match, the last one wins.
        for (int i = 0, length = nodes.length(); i < length; i++) {
            final XmlNode child = nodes.get(i);
            if (child instanceof XmlElement) {
                final XmlElement element2 = (XmlElement) child;
                if (StringOperator.equal(element2.getLocalName(), "category")
                        && NullableString.hasValue(element2.getAttribute(SCHEME), term)) {
                    categoryElement = element2;
                } else if (StringOperator.equal(element2.getLocalName(), CONTENT)) {
                    contentElement = element2;
                }
            }
        }
        // id and content are required; category is optional and, when present, its term may change
        // the entity type.
        final XmlElement id = element.getElement(ID);
        if (id == null) throw AtomException.withMessage("atom entry missing id element");
        if (categoryElement != null) {
            entityType = actualEntityType(categoryElement, entityType, context);
        }
        if (contentElement == null) throw AtomException.withMessage("atom entry missing content element");
        final XmlElement content = contentElement;
        // For media entities m:properties is a direct child of the entry, otherwise it sits inside
        // content, mirroring fromEntityValue.
        XmlElement properties = entityType.isMedia() ? element : content;
        final XmlElement propertiesElement = properties.getElement(PROPERTIES);
        if (propertiesElement == null) {
            throw AtomException.withMessage(CharBuffer.join2(properties.getLocalName(),
                    " element missing properties element"));
        }
        properties = propertiesElement;
        final EntityValue entity = EntityValue.ofType(entityType).inSet(expectedSet);
        // The "odata:entry:" prefix added when writing is removed again, so
        // odata:entry:Customers(1) is stored from Customers(1) after maybeRelative.
        String url = id.getText();
        url = StringFunction.removePrefix(url, "odata:entry:");
        entity.setEntityID(context.maybeRelative(url));
        entity.setEntityTag(checkEntityTag(element.getAttribute(ETAG)));
        // Stream property defaults
        if (entityType.isMedia()) {
            // Media entities take their default media type and read link from the content
            // element's type and src attributes; an edit-media link further down can add the edit
            // link and ETag.
            entity.getMediaStream().setMediaType(content.getAttribute(TYPE));
            entity.getMediaStream().setReadLink(context.maybeRelative(content.getAttribute(SRC)));
        }
        // System flags are cleared to 0 before properties are assigned.
        entity.setSystemFlags(0);
        // Properties and stream properties
        final XmlElementList propertyElements = properties.getElements();
        // Declared properties are matched by local name, and unmatched ones become dynamic
        // properties typed through resolveOpenType, as in toComplexValue.
        for (int i = 0, length = propertyElements.length(); i < length; i++) {
            final XmlElement property = propertyElements.get(i);
            final String name = property.getLocalName();
            final Property property1 = entityType.getPropertyMap().get(name);
            if (property1 != null) {
                entity.setDataValue(property1, toDataValue(property, property1.getType(), context));
            } else {
                final DataType propertyType = resolveOpenType(property.getAttribute(TYPE), context);
                final DataValue propertyValue = toDataValue(property, propertyType, context);
                entity.getDynamicProperties().set(name, propertyValue);
            }
        }
        // Custom paths
        final CustomPathList mappings = entityType.getCustomPaths();
        // Custom paths without keepInContent are read back from their Atom element (or its child),
        // replacing any value read from m:properties; a missing element leaves the property as it
        // was.
        if (mappings != null) {
            for (int i = 0, length = mappings.length(); i < length; i++) {
                final CustomPath mapping = mappings.get(i);
                if (!mapping.getKeepInContent()) {
                    XmlElement element2 = element.getElement(mapping.getAtomElement());
                    if (element2 != null) {
                        String atomChild = mapping.getAtomChild();
                        if (atomChild != null) {
                            element2 = element2.getElement(atomChild);
                        }
                    }
                    if (element2 != null) {
                        final Property property2 = mapping.getMyProperty();
                        final DataValue propertyValue = toDataValue(element2, property2.getType(), context);
                        entity.setDataValue(property2, propertyValue);
                    }
                }
            }
        }
        // Unless bind option bit 0x10000 is set, edit, edit-media, self and stream links fill the
        // entity's and its streams' links and ETags; related links below are handled in both
        // cases.
        final XmlElementList linkElements = element.elementsNamed(LINK);
        for (int i = 0, length = linkElements.length(); i < length; i++) {
            final XmlElement link = linkElements.get(i);
            String linkUrl, linkEtag;
            final String relation = link.getAttribute(REL);
            if (relation != null) {
                if (!ignoreLinks) {
                    if (StringOperator.equal(relation, EDIT)) {
                        linkUrl = link.getAttribute(HREF);
                        linkUrl = context.maybeRelative(linkUrl);
                        entity.setEditLink(linkUrl);
                        continue;
                    } else if (StringOperator.equal(relation, EDIT_MEDIA)) {
                        linkEtag = checkEntityTag(link.getAttribute(ETAG));
                        entity.getMediaStream().setEntityTag(linkEtag);
                        linkUrl = context.maybeRelative(link.getAttribute(HREF));
                        entity.getMediaStream().setEditLink(linkUrl);
                        continue;
                    } else if (StringOperator.equal(relation, SELF)) {
                        linkUrl = link.getAttribute(HREF);
                        linkUrl = context.maybeRelative(linkUrl);
                        entity.setReadLink(linkUrl);
                        continue;
                    } else if (StringFunction.startsWith(relation, md)) {
                        final String name = StringFunction.substring(relation, md.length());
                        final String propertyName = StringFunction.percentDecode(name);
                        final Property property2 = entityType.getProperty(propertyName);
                        final StreamLink stream = entity.getStreamLink(property2);
                        linkUrl = context.maybeRelative(link.getAttribute(HREF));
                        stream.setReadLink(linkUrl);
                        continue;
                    } else if (StringFunction.startsWith(relation, ed)) {
                        final String name = StringFunction.substring(relation, ed.length());
                        final String propertyName = StringFunction.percentDecode(name);
                        final Property property2 = entityType.getProperty(propertyName);
                        final StreamLink stream = entity.getStreamLink(property2);
                        linkUrl = link.getAttribute(HREF);
                        linkEtag = checkEntityTag(link.getAttribute(ETAG));
                        stream.setEditLink(context.maybeRelative(linkUrl));
                        stream.setEntityTag(linkEtag);
                        continue;
                    }
                }
                // A related link names a navigation property after the prefix, and unknown names
                // are ignored. While the target is read, the property's path binding, or
                // EntitySet.undefined, is pushed as the expected set and popped afterwards, so
                // nested entries resolve against it.
                if (StringFunction.startsWith(relation, rel)) {
                    final String name = StringFunction.substring(relation, rel.length());
                    final String propertyName = StringFunction.percentDecode(name);
                    final Property property2 = entityType.getPropertyMap().get(propertyName);
                    if (property2 != null) {
                        final EntitySet completeSet = Default_undefined_EntitySet.ifNull(
                                expectedSet.getPathBindings().get(property2.getName()));
                        context.pushExpected(completeSet);
                        // The response uses deep expand
                        final XmlElement inlineElement = link.getElement(INLINE);
                        // Inline content: a collection becomes a list with the link href as read
                        // link, plus the inline feed's count, entries, ref elements and next link.
                        // A single target is read from the inline entry with the href as its read
                        // link, and an empty inline on a nullable property sets it to null.
                        if (inlineElement != null) {
                            final String href = context.maybeRelative(link.getAttribute(HREF));
                            if (property2.isCollection()) {
                                final EntityValueList list3 = new EntityValueList().withType(property2.getType());
                                list3.setReadLink(href);
                                final XmlElement feed = inlineElement.getElement(FEED);
                                if (feed != null) {
                                    final XmlElement countElement = feed.getElement(COUNT);
                                    if (countElement != null) {
                                        final Long count = NumberParser.parseLong(countElement.getText());
                                        if (count != null) {
                                            list3.setTotalCount(NullableLong.getValue(count));
                                        }
                                    }
                                    final XmlElementList inlineElements = feed.elementsNamed(ENTRY);
                                    for (int j = 0, length2 = inlineElements.length(); j < length2; j++) {
                                        list3.addNullable(toEntityValue(inlineElements.get(j), property2.getItemEntityType(), context));
                                    }
                                    final XmlElementList refElements = feed.elementsNamed(REF);
                                    for (int j = 0, length2 = refElements.length(); j < length2; j++) {
                                        final String refUrl = refElements.get(j).getText();
                                        list3.add(parseReference(refUrl, property2.getItemEntityType(), completeSet, context, true));
                                    }
                                    final XmlElementList pagingLinks = feed.elementsNamed(LINK);
                                    for (int j = 0, length2 = pagingLinks.length(); j < length2; j++) {
                                        final XmlElement pagingLink = pagingLinks.get(j);
                                        if (NullableString.hasValue(pagingLink.getAttribute(REL), NEXT)) {
                                            list3.setNextLink(context.maybeRelative(pagingLink.getAttribute(HREF)));
                                        }
                                    }
                                }
                                property2.setEntityList(entity, list3);
                            } else {
                                final XmlElement entry = inlineElement.getElement(ENTRY);
                                if (entry != null) {
                                    final EntityValue value2 = toEntityValue(entry, property2.getEntityType(), context);
                                    value2.setReadLink(href);
                                    property2.setEntity(entity, value2);
                                } else if (property2.isNullable()) {
                                    property2.setNullableEntity(entity, null);
                                }
                            }
                        } else {
                            // Without inline content the href is required. Below version 400 a
                            // collection link only marks the entity's existing list as a reference
                            // and copies the parsed read link; at 400 or more a new list is built
                            // from the link's ref children. A single-valued link becomes a
                            // reference entity from parseReference.
                            String href = getRequiredAttribute(link, HREF);
                            if (property2.isCollection()) {
                                if (version < 400) {
                                    final EntityValue value2 = parseReference(href, property2.isCollection() ? property2.getItemEntityType() : property2.getEntityType(), completeSet, context, true);
                                    final EntityValueList target = property2.getEntityList(entity);
                                    target.setReference(true);
                                    target.setReadLink(value2.getReadLink());
                                } else {
                                    EntityValueList list3 = new EntityValueList().withType(property2.getType());
                                    list3.setReadLink(href);
                                    EntityValue item;
                                    XmlElementList references = link.elementsNamed(REF);
                                    for (int j = 0, length2 = references.length(); j < length2; j++) {
                                        final XmlElement refElement = references.get(j);
                                        href = refElement.getText();
                                        item = parseReference(href, property2.getItemEntityType(), completeSet, context, true);
                                        list3.add(item);
                                    }
                                    property2.setEntityList(entity, list3);
                                }
                            } else {
                                EntityValue value2 = parseReference(href, property2.getEntityType(), completeSet, context, true);
                                property2.setEntity(entity, value2);
                            }
                        }
                        context.popExpected();
                    }
                }
            }
        }
        // rememberOld runs only after all properties and links have been assigned.
        entity.rememberOld();
        return entity;
    }

    /**
     * Wraps the finished root element in a new XmlDocument; every document-returning method here
     * ends through this helper.
     */
    @NonNull
    private static XmlDocument newDocument(@NonNull XmlElement root) {
        final XmlDocument document = new XmlDocument();
        document.setRootElement(root);
        return document;
    }

}
