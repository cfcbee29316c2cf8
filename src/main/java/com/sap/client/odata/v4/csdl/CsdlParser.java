/*
 * Turns a metadata document into a CsdlDocument through a fixed order of passes in parse. It reads
 * the root and the version, registers the Edm type names, and brings in references, included
 * schemas and included Schema elements. It then declares every schema and type before any type
 * gets properties, so a property, base type or parameter may name a type declared further down.
 * After that come partner links for V2/V3 navigation, actions and functions, containers with their
 * sets, bindings and imports, and finally the per-type set index. Per-parse state is kept in
 * fields and reset by parse, so one instance must not run two parses at once; the configuration
 * fields persist across parses.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.BasicType;
import com.sap.client.odata.v4.BinaryValue;
import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.ByteValue;
import com.sap.client.odata.v4.ComplexType;
import com.sap.client.odata.v4.ComplexTypeList;
import com.sap.client.odata.v4.DataMethod;
import com.sap.client.odata.v4.DataMethodList;
import com.sap.client.odata.v4.DataMethodMetrics;
import com.sap.client.odata.v4.DataMetric;
import com.sap.client.odata.v4.DataSchema;
import com.sap.client.odata.v4.DataSchemaList;
import com.sap.client.odata.v4.DataType;
import com.sap.client.odata.v4.DataTypeMap;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.DataVersion;
import com.sap.client.odata.v4.DecimalValue;
import com.sap.client.odata.v4.DoubleValue;
import com.sap.client.odata.v4.EntityContainer;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntitySetList;
import com.sap.client.odata.v4.EntitySetMetrics;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.EntityTypeList;
import com.sap.client.odata.v4.EnumType;
import com.sap.client.odata.v4.EnumValue;
import com.sap.client.odata.v4.EnumValueList;
import com.sap.client.odata.v4.EnumValueMap;
import com.sap.client.odata.v4.FloatValue;
import com.sap.client.odata.v4.GuidValue;
import com.sap.client.odata.v4.IntValue;
import com.sap.client.odata.v4.LongValue;
import com.sap.client.odata.v4.NavigationProperty;
import com.sap.client.odata.v4.Parameter;
import com.sap.client.odata.v4.ParameterList;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyList;
import com.sap.client.odata.v4.PropertyMap;
import com.sap.client.odata.v4.ShortValue;
import com.sap.client.odata.v4.SimpleType;
import com.sap.client.odata.v4.StreamProperty;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.StringValue;
import com.sap.client.odata.v4.StructureType;
import com.sap.client.odata.v4.UnsignedByte;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.Logger;
import com.sap.client.odata.v4.core.LoggerFactory;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.http.HttpAddress;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.client.odata.v4.xml.XmlElementList;

/**
 * Parses service metadata (an EDMX document of OData V2, V3 or V4, or a single CSDL Schema) into
 * a {@link CsdlDocument}: schemas, entity, complex, enum and simple types with their properties,
 * keys and navigation properties, associations, entity containers with their entity sets,
 * singletons and path bindings, and function/action imports.
 */
public class CsdlParser {
  /**
   * Option bit that turns invalid identifiers into a warning (see CsdlIdentifier).
   */
  static final int RELAX_IDENTIFIERS = 0x1000;

  /**
   * Shared by every instance; warn writes through it only while logWarnings_ is set, and request
   * tracing writes at info level.
   */
  @NonNull
  private static final Logger logger = LoggerFactory.getLogger("sap.xs.odata.csdl");

  /**
   * Read again at each parse; only elements whose local name is Schema take part, the rest are
   * skipped with a warning.
   */
  @NonNull
  private XmlElementList includeElements_ = new XmlElementList();
  /**
   * While null, references are still recorded in the document but no referenced document is
   * fetched.
   */
  @Nullable
  private CsdlFetcher csdlFetcher_;
  /**
   * Merged into the document after the references and before the document's own schemas are
   * declared, so their types are known to resolveType from the first pass on.
   */
  @NonNull
  private DataSchemaList includeSchemas_ = new DataSchemaList();
  /**
   * When true, each fetch of a referenced document is logged with the service name and URL.
   */
  private boolean traceRequests_ = false;
  /**
   * Names the service in the trace message and in metric names; when null, metric names use the
   * schema namespace instead.
   */
  @Nullable
  private String serviceName_;
  /**
   * A bit set such as RELAX_IDENTIFIERS; it is handed on to the parser of each referenced
   * document.
   */
  private int csdlOptions_ = 0;
  /**
   * Starts true; warn is silent while it is false, and the value is copied to nested parsers.
   */
  private boolean logWarnings_ = true;

  // State of the current parse.
  private CsdlDocument document;
  /**
   * May be null: error prefixes then read "<csdl>", and relative reference URIs are used as
   * written.
   */
  @Nullable
  private String documentUrl;
  /**
   * Set from the root before addBuiltinTypes runs, because the set of Edm names and several
   * V4-only rules compare against DataVersion.ODATA_V4.
   */
  private int versionCode;
  /**
   * The number of EntityContainer elements over all schemas of this parse; it is counted before
   * any container is parsed so that a sole V2/V3 container becomes the default.
   */
  private int containerCount;
  /**
   * Qualified association name to association, filled while types are declared and read by
   * navigation properties and association sets; associations of merged or referenced schemas are
   * not in it.
   */
  private CsdlAssociationMap associations = new CsdlAssociationMap();
  /**
   * Alias to namespace, gathered from reference includes, merged schemas and declared schemas;
   * qualify reads it to rewrite aliased names.
   */
  private StringMap aliases = new StringMap();
  /**
   * Holds each type declared from this parse's XML with its element; merged types are absent,
   * which is how completeType knows to leave them, and linkPartners walks its keys.
   */
  private final java.util.Map<StructureType, XmlElement> typeElements = new java.util.HashMap<>();
  /**
   * A type is added here before its base is completed, so recursion through base types stops at a
   * type already begun and no type is completed twice.
   */
  private final java.util.Set<StructureType> completed = new java.util.HashSet<>();

  public int getCsdlOptions() {
    return csdlOptions_;
  }

  @Nullable
  public CsdlFetcher getCsdlFetcher() {
    return csdlFetcher_;
  }

  @NonNull
  public XmlElementList getIncludeElements() {
    return includeElements_;
  }

  @NonNull
  public DataSchemaList getIncludeSchemas() {
    return includeSchemas_;
  }

  public boolean getLogWarnings() {
    return logWarnings_;
  }

  @Nullable
  public String getServiceName() {
    return serviceName_;
  }

  public boolean getTraceRequests() {
    return traceRequests_;
  }

  /**
   * Null turns off fetching of referenced documents for the following parses.
   */
  public void setCsdlFetcher(@Nullable CsdlFetcher value) {
    csdlFetcher_ = value;
  }

  /**
   * Bits such as RELAX_IDENTIFIERS may be combined with other option bits by or-ing them.
   */
  public void setCsdlOptions(int value) {
    csdlOptions_ = value;
  }

  /**
   * Extra XML elements parsed together with the metadata. Schema elements add their model
   * elements; other elements are not supported and are skipped with a warning.
   */
  public void setIncludeElements(@NonNull XmlElementList value) {
    // Takes effect at the next parse; the list is read at its start.
    includeElements_ = value;
  }

  /**
   * Schemas from elsewhere (e.g. parsed vocabularies) whose types the metadata may refer to.
   */
  public void setIncludeSchemas(@NonNull DataSchemaList value) {
    includeSchemas_ = value;
  }

  public void setLogWarnings(boolean value) {
    logWarnings_ = value;
  }

  public void setServiceName(@Nullable String value) {
    serviceName_ = value;
  }

  public void setTraceRequests(boolean value) {
    traceRequests_ = value;
  }

  /**
   * Returns a CsdlException for the element, prefixed with the document and line of the element,
   * e.g. "http://host/svc/$metadata:12 Unknown type: NS.T".
   */
  @NonNull
  CsdlException errorWithElement(@NonNull XmlElement element, @NonNull String message) {
    String where = StringFunction.trim(CharBuffer.join3(
        documentUrl == null ? "<csdl>" : documentUrl, ":", IntFunction.toString(element.getLineNumber())));
    return CsdlException.withElement(element, CharBuffer.join3(where, " ", message));
  }

  void warn(@NonNull String message) {
    // Warnings are either logged or dropped; they never stop the parse.
    if (logWarnings_)
      logger.warn(message);
  }

  /**
   * Parses the metadata text. The url names its source in error messages and is the base for
   * relative references.
   */
  @NonNull
  public CsdlDocument parse(@NonNull String text, @Nullable String url) {
    // Each parse starts a new document and new association and alias maps, so a reused parser
    // carries over only its settings.
    document = new CsdlDocument();
    associations = new CsdlAssociationMap();
    aliases = new StringMap();
    // These two maps are final fields, so they are cleared in place rather than replaced.
    typeElements.clear();
    completed.clear();
    // Set before the XML is read, since errorWithElement and parseReference both use it from here
    // on.
    documentUrl = url;
    document.setSourceFile(url);
    document.setOriginalText(text);
    XmlElement root = XmlDocument.parse(text).getRootElement();
    XmlElementList schemaElements = new XmlElementList();
    XmlElement edmx = null;
    // An Edmx root carries its schemas inside DataServices and may carry Reference elements; only
    // this branch sets edmx.
    if (StringOperator.equal(root.getLocalName(), "Edmx")) {
      edmx = root;
      // A document of references alone, as CsdlDocument.addVocabularyReference writes, has no
      // DataServices.
      XmlElement dataServices = root.getElement("DataServices");
      // The version must be known before addBuiltinTypes, which registers different date and time
      // names for V4.
      versionCode = readVersion(root, dataServices);
      if (dataServices != null)
        schemaElements.addAll(dataServices.elementsNamed("Schema"));
    } else if (StringOperator.equal(root.getLocalName(), "Schema")) {
      // A bare Schema root gets the literal code 400 when its namespace URI contains "oasis" and
      // 200 otherwise, including when it has no namespace.
      versionCode = StringFunction.includes(StringDefault.emptyIfNull(root.getNamespaceURI()), "oasis") ? 400 : 200;
      schemaElements.add(root);
    } else {
      // Any other root element stops the parse with an error carrying its line.
      throw errorWithElement(root, CharBuffer.join3("Unexpected root element '", root.getName(), "': expected edmx:Edmx or Schema."));
    }
    document.setVersionCode(versionCode);
    document.setVersionText(DataVersion.asText(versionCode));
    addBuiltinTypes(document.getBuiltinTypes());

    // References exist only under an Edmx root; they are handled before the document's schemas so
    // that referenced types and aliases are known when names are resolved.
    if (edmx != null) {
      XmlElementList references = edmx.elementsNamed("Reference");
      for (int i = 0, n = references.length(); i < n; i++)
        parseReference(references.get(i));
    }
    for (int i = 0, n = includeSchemas_.length(); i < n; i++)
      mergeSchema(includeSchemas_.get(i));
    // Included Schema elements join the document's own list and go through all the same passes
    // with it.
    for (int i = 0, n = includeElements_.length(); i < n; i++) {
      XmlElement element = includeElements_.get(i);
      if (StringOperator.equal(element.getLocalName(), "Schema"))
        schemaElements.add(element);
      else
        warn(CharBuffer.join3("Included element '", element.getName(), "' is not supported by the CSDL parser and was skipped."));
    }

    // Types are declared first, so that references between them resolve in any order.
    DataSchemaList schemas = new DataSchemaList();
    // schemas and schemaElements stay parallel by index; every later pass pairs element i with
    // schema i.
    for (int i = 0, n = schemaElements.length(); i < n; i++)
      schemas.add(declareSchema(schemaElements.get(i)));
    // Every schema's types are declared before any type is completed, so a base or property type
    // may sit in a later schema.
    for (int i = 0, n = schemaElements.length(); i < n; i++)
      declareTypes(schemaElements.get(i), schemas.get(i));
    // Completion gives each type its property lists, which linkPartners and the container passes
    // read.
    for (int i = 0, n = schemaElements.length(); i < n; i++)
      completeTypes(schemaElements.get(i), schemas.get(i));
    // Runs after all types are complete, since it walks the navigation property lists those passes
    // built.
    linkPartners();
    // Methods come after types because parameter and return types are resolved against them.
    for (int i = 0, n = schemaElements.length(); i < n; i++)
      parseMethods(schemaElements.get(i), schemas.get(i));
    // Reset and counted over all schemas before any container is parsed, so the V2/V3 default rule
    // sees the full count.
    containerCount = 0;
    for (int i = 0, n = schemaElements.length(); i < n; i++)
      containerCount += schemaElements.get(i).elementsNamed("EntityContainer").length();
    // Containers come after methods because V4 imports look up their unbound action or function in
    // the document's method map.
    for (int i = 0, n = schemaElements.length(); i < n; i++)
      parseContainers(schemaElements.get(i), schemas.get(i));
    // Runs last, once the sets of every container are known, because it counts sets per entity
    // type.
    indexEntitySets();
    return document;
  }

  /**
   * Parses the metadata built into generated proxy classes. The namespace names the schema of the
   * service, which becomes the document's main schema.
   */
  @NonNull
  public CsdlDocument parseInProxy(@NonNull String text, @NonNull String namespace) {
    // The source name "<proxy:namespace>" appears in error messages; unless the namespace contains
    // "/", relative reference URIs are used as written.
    CsdlDocument result = parse(text, CharBuffer.join3("<proxy:", namespace, ">"));
    // Overrides the main schema that parseContainers chose through the default container.
    result.setMainSchema(result.getDataSchema(namespace));
    return result;
  }

  ///////////////////////////////////////////////////////////////////// document

  private int readVersion(@NonNull XmlElement edmx, @Nullable XmlElement dataServices) {
    // An Edmx Version starting with "4", such as "4.01", decides the version alone.
    String edmxVersion = edmx.getAttribute("Version");
    if (edmxVersion != null && StringFunction.startsWith(edmxVersion, "4"))
      return DataVersion.parse(edmxVersion);
    // Otherwise the DataServiceVersion of DataServices decides, e.g. "2.0"; with neither, the
    // version is ODATA_V1, even for an Edmx Version of "1.0".
    String serviceVersion = dataServices == null ? null : dataServices.getAttribute("DataServiceVersion");
    return serviceVersion != null ? DataVersion.parse(serviceVersion) : DataVersion.ODATA_V1;
  }

  /**
   * The names under which "Edm." types are found; the date and time names differ between V4 and
   * the earlier versions.
   */
  private void addBuiltinTypes(@NonNull DataTypeMap types) {
    // Names shared by all versions; "Edm.Byte" is the unsigned byte and "Edm.SByte" the signed
    // one.
    types.set("Edm.String", BasicType.STRING);
    types.set("Edm.Binary", BasicType.BINARY);
    types.set("Edm.Boolean", BasicType.BOOLEAN);
    types.set("Edm.Byte", BasicType.UNSIGNED_BYTE);
    types.set("Edm.SByte", BasicType.BYTE);
    types.set("Edm.Int16", BasicType.SHORT);
    types.set("Edm.Int32", BasicType.INT);
    types.set("Edm.Int64", BasicType.LONG);
    types.set("Edm.Decimal", BasicType.DECIMAL);
    types.set("Edm.Single", BasicType.FLOAT);
    types.set("Edm.Double", BasicType.DOUBLE);
    types.set("Edm.Guid", BasicType.GUID_VALUE);
    types.set("Edm.DateTimeOffset", BasicType.GLOBAL_DATE_TIME);
    types.set("Edm.Stream", BasicType.BYTE_STREAM);
    types.set("Edm.PrimitiveType", BasicType.EDM_PRIMITIVE);
    types.set("Edm.Geography", BasicType.GEOGRAPHY_VALUE);
    types.set("Edm.GeographyPoint", BasicType.GEOGRAPHY_POINT);
    types.set("Edm.GeographyLineString", BasicType.GEOGRAPHY_LINE_STRING);
    types.set("Edm.GeographyPolygon", BasicType.GEOGRAPHY_POLYGON);
    types.set("Edm.GeographyMultiPoint", BasicType.GEOGRAPHY_MULTI_POINT);
    types.set("Edm.GeographyMultiLineString", BasicType.GEOGRAPHY_MULTI_LINE_STRING);
    types.set("Edm.GeographyMultiPolygon", BasicType.GEOGRAPHY_MULTI_POLYGON);
    types.set("Edm.GeographyCollection", BasicType.GEOGRAPHY_COLLECTION);
    types.set("Edm.Geometry", BasicType.GEOMETRY_VALUE);
    types.set("Edm.GeometryPoint", BasicType.GEOMETRY_POINT);
    types.set("Edm.GeometryLineString", BasicType.GEOMETRY_LINE_STRING);
    types.set("Edm.GeometryPolygon", BasicType.GEOMETRY_POLYGON);
    types.set("Edm.GeometryMultiPoint", BasicType.GEOMETRY_MULTI_POINT);
    types.set("Edm.GeometryMultiLineString", BasicType.GEOMETRY_MULTI_LINE_STRING);
    types.set("Edm.GeometryMultiPolygon", BasicType.GEOMETRY_MULTI_POLYGON);
    types.set("Edm.GeometryCollection", BasicType.GEOMETRY_COLLECTION);
    // V4-only names, including the abstract bases "Edm.EntityType" and "Edm.ComplexType" and the
    // path types; in an earlier version these names resolve only if the document declares them.
    if (versionCode >= DataVersion.ODATA_V4) {
      types.set("Edm.Date", BasicType.LOCAL_DATE);
      types.set("Edm.TimeOfDay", BasicType.LOCAL_TIME);
      types.set("Edm.Duration", BasicType.DAY_TIME_DURATION);
      types.set("Edm.EntityType", EntityType.abstractBase);
      types.set("Edm.ComplexType", ComplexType.abstractBase);
      types.set("Edm.AnnotationPath", BasicType.ANNOTATION_PATH);
      types.set("Edm.NavigationPropertyPath", BasicType.NAVIGATION_PATH);
      types.set("Edm.PropertyPath", BasicType.PROPERTY_PATH);
    } else {
      // Earlier versions name a local date-time "Edm.DateTime" and map "Edm.Time" to the same
      // local time type that V4 calls "Edm.TimeOfDay".
      types.set("Edm.DateTime", BasicType.LOCAL_DATE_TIME);
      types.set("Edm.Time", BasicType.LOCAL_TIME);
    }
  }

  /**
   * A reference adds its includes to the top references and aliases. Unless the fetcher declines
   * it, the referenced document is fetched and parsed, and its model elements are added.
   */
  private void parseReference(@NonNull XmlElement element) {
    // The reference is recorded in the document whether or not it is fetched.
    CsdlReference reference = new CsdlReference();
    String uri = element.getRequiredAttribute("Uri");
    reference.setUri(uri);
    reference.setVersion(versionCode);
    CsdlReference.IncludeList includes = new CsdlReference.IncludeList();
    XmlElementList includeElements = element.elementsNamed("Include");
    boolean fetch = false;
    for (int i = 0, n = includeElements.length(); i < n; i++) {
      XmlElement includeElement = includeElements.get(i);
      CsdlReference.Include include = new CsdlReference.Include();
      String namespace = includeElement.getRequiredAttribute("Namespace");
      String alias = includeElement.getAttribute("Alias");
      include.setNamespace(namespace);
      include.setAlias(alias);
      includes.add(include);
      // An alias goes into the parser's own map, for qualify, and into the document's top aliases.
      if (alias != null) {
        aliases.set(alias, namespace);
        document.getTopAliases().set(alias, namespace);
      }
      // The fetcher is asked per include with the alias, or the namespace when there is none; e.g.
      // Namespace "NS.Vocab" with Alias "V" asks about ("V", "NS.Vocab"). One include accepted and
      // not ignored is enough to fetch.
      CsdlFetcher fetcher = csdlFetcher_;
      if (fetcher != null && fetcher.accept(alias == null ? namespace : alias, namespace)
          && !fetcher.ignore(alias == null ? namespace : alias, namespace))
        fetch = true;
    }
    reference.setIncludes(includes);
    document.getTopReferences().add(reference);
    // At most one fetch per Reference element, however many includes it has.
    if (fetch) {
      String url = HttpAddress.isAbsolute(uri) || documentUrl == null || !StringFunction.includes(documentUrl, "/")
          ? uri : CharBuffer.join3(StringFunction.beforeLast(documentUrl, "/"), "/", uri);
      if (traceRequests_)
        logger.info(CharBuffer.join4("Fetching referenced metadata for service ", String.valueOf(serviceName_), ": ", url));
      // fetch is set only inside the loop, so the list has at least one include here; the fetcher
      // gets the first one's namespace.
      String text = csdlFetcher_.fetch(url, includes.first().getNamespace());
      // The nested parser gets fetcher, options, warning and trace switches and the service name,
      // but neither include list; it follows its own references the same way, as far as the
      // fetcher accepts them.
      CsdlParser parser = new CsdlParser();
      parser.setCsdlFetcher(csdlFetcher_);
      parser.setCsdlOptions(csdlOptions_);
      parser.setLogWarnings(logWarnings_);
      parser.setTraceRequests(traceRequests_);
      parser.setServiceName(serviceName_);
      // The referenced text is parsed with its own URL, which becomes the base for its relative
      // references.
      CsdlDocument referenced = parser.parse(text, url);
      // The nested document's schemas include those it merged from its own references, so types
      // reachable through a chain of references are merged here too.
      DataSchemaList schemas = referenced.getDataSchemas().values();
      for (int i = 0, n = schemas.length(); i < n; i++)
        mergeSchema(schemas.get(i));
    }
  }

  /**
   * Adds a schema parsed elsewhere, with its types and methods, to the document.
   */
  private void mergeSchema(@NonNull DataSchema schema) {
    // The schema is stored by namespace only; it is not added to the top schemas, which list the
    // schemas declared from this parse's XML.
    document.getDataSchemas().set(schema.getNamespace(), schema);
    String alias = schema.getAlias();
    // A merged alias goes only into the parser's alias map, not into the document's top aliases.
    if (alias != null)
      aliases.set(alias, schema.getNamespace());
    // Merged types are indexed by qualified name for resolveType, but are not in typeElements, so
    // completeType treats them as finished.
    EntityTypeList entityTypes = schema.getEntityTypes().values();
    for (int i = 0, n = entityTypes.length(); i < n; i++)
      document.getEntityTypes().set(entityTypes.get(i).getQualifiedName(), entityTypes.get(i));
    ComplexTypeList complexTypes = schema.getComplexTypes().values();
    for (int i = 0, n = complexTypes.length(); i < n; i++)
      document.getComplexTypes().set(complexTypes.get(i).getQualifiedName(), complexTypes.get(i));
    com.sap.client.odata.v4.EnumTypeList enumTypes = schema.getEnumTypes().values();
    for (int i = 0, n = enumTypes.length(); i < n; i++)
      document.getEnumTypes().set(enumTypes.get(i).getQualifiedName(), enumTypes.get(i));
    com.sap.client.odata.v4.SimpleTypeList simpleTypes = schema.getSimpleTypes().values();
    for (int i = 0, n = simpleTypes.length(); i < n; i++)
      document.getSimpleTypes().set(simpleTypes.get(i).getQualifiedName(), simpleTypes.get(i));
    // Merged methods are stored by target path only; the lookup method maps, containers and entity
    // sets of the merged schema are not copied.
    DataMethodList methods = schema.getDataMethods().values();
    for (int i = 0, n = methods.length(); i < n; i++)
      document.getDataMethods().set(methods.get(i).getTargetPath(), methods.get(i));
  }

  ///////////////////////////////////////////////////////////////////// schemas and types

  @NonNull
  private DataSchema declareSchema(@NonNull XmlElement element) {
    // The namespace is checked as an identifier; with RELAX_IDENTIFIERS in the options an invalid
    // one is meant to give a warning instead.
    String namespace = element.getRequiredAttribute("Namespace");
    CsdlIdentifier.checkNamespace(this, element, "Namespace", namespace);
    DataSchema schema = new DataSchema();
    schema.setNamespace(namespace);
    schema.setSourceLine(element.getLineNumber());
    String alias = element.getAttribute("Alias");
    // The alias is registered at once, so types of later schemas may already use it.
    if (alias != null) {
      CsdlIdentifier.check(this, element, "Alias", alias);
      schema.setAlias(alias);
      aliases.set(alias, namespace);
      document.getTopAliases().set(alias, namespace);
    }
    // Registered in the document map and in the top schema list, in document order.
    document.getDataSchemas().set(namespace, schema);
    document.getTopSchemas().add(schema);
    return schema;
  }

  /**
   * Creates every named type of the schema, still without properties, and reads the
   * associations of V2/V3.
   */
  private void declareTypes(@NonNull XmlElement schemaElement, @NonNull DataSchema schema) {
    String namespace = schema.getNamespace();
    XmlElementList elements = schemaElement.getElements();
    // Children are visited in document order; Action, Function and EntityContainer elements are
    // left for later passes.
    for (int i = 0, n = elements.length(); i < n; i++) {
      XmlElement element = elements.get(i);
      String kind = element.getLocalName();
      // Entity and complex types are created here without properties, so any type may refer to any
      // other when completeType runs.
      if (StringOperator.equal(kind, "EntityType") || StringOperator.equal(kind, "ComplexType")) {
        String name = checkedName(element);
        String qualifiedName = CharBuffer.join3(namespace, ".", name);
        StructureType type;
        if (StringOperator.equal(kind, "EntityType")) {
          EntityType entityType = new EntityType();
          // Only the exact text "true" sets media; completeType may still set it through the base
          // type.
          entityType.setMedia(isTrue(element.getAttribute("HasStream")));
          document.getEntityTypes().set(qualifiedName, entityType);
          schema.getEntityTypes().set(qualifiedName, entityType);
          type = entityType;
        } else {
          ComplexType complexType = new ComplexType();
          document.getComplexTypes().set(qualifiedName, complexType);
          schema.getComplexTypes().set(qualifiedName, complexType);
          type = complexType;
        }
        type.setLocalName(name);
        type.setQualifiedName(qualifiedName);
        type.setSourceLine(element.getLineNumber());
        type.setAbstract(isTrue(element.getAttribute("Abstract")));
        type.setOpenType(isTrue(element.getAttribute("OpenType")));
        // The element is kept so completeType can read the properties, key and base type later.
        typeElements.put(type, element);
      } else if (StringOperator.equal(kind, "EnumType")) {
        // Enum types are built completely in this pass, since their members need no other declared
        // type.
        EnumType enumType = parseEnumType(element, namespace);
        document.getEnumTypes().set(enumType.getQualifiedName(), enumType);
        schema.getEnumTypes().set(enumType.getQualifiedName(), enumType);
      } else if (StringOperator.equal(kind, "TypeDefinition")) {
        String name = checkedName(element);
        SimpleType simpleType = new SimpleType();
        simpleType.setLocalName(name);
        simpleType.setQualifiedName(CharBuffer.join3(namespace, ".", name));
        simpleType.setSourceLine(element.getLineNumber());
        // The underlying type is resolved now, so it must be an Edm type or a type already
        // declared at this point in the pass.
        simpleType.setDerivedFrom(resolveType(element.getRequiredAttribute("UnderlyingType"), element));
        // Each facet is set only when its text is an int; other text leaves the simple type's
        // default.
        Integer maxLength = intFacet(element, "MaxLength");
        if (maxLength != null) simpleType.setMaxLength(maxLength);
        Integer precision = intFacet(element, "Precision");
        if (precision != null) simpleType.setPrecision(precision);
        Integer scale = intFacet(element, "Scale");
        if (scale != null) simpleType.setScale(scale);
        document.getSimpleTypes().set(simpleType.getQualifiedName(), simpleType);
        schema.getSimpleTypes().set(simpleType.getQualifiedName(), simpleType);
      } else if (StringOperator.equal(kind, "Association")) {
        // Associations are read here, before types are completed, because V2/V3 navigation
        // properties look them up.
        parseAssociation(element, namespace);
      }
    }
  }

  @NonNull
  private EnumType parseEnumType(@NonNull XmlElement element, @NonNull String namespace) {
    String name = checkedName(element);
    EnumType enumType = new EnumType();
    enumType.setLocalName(name);
    enumType.setQualifiedName(CharBuffer.join3(namespace, ".", name));
    enumType.setSourceLine(element.getLineNumber());
    enumType.setFlags(isTrue(element.getAttribute("IsFlags")));
    String underlying = element.getAttribute("UnderlyingType");
    // An enum without UnderlyingType is int based.
    enumType.setDerivedFrom(underlying == null ? BasicType.INT : resolveType(underlying, element));
    EnumValueList members = new EnumValueList();
    EnumValueMap memberMap = new EnumValueMap();
    XmlElementList memberElements = element.elementsNamed("Member");
    // The first member without a value gets 1 for flags, 0 otherwise.
    long next = enumType.isFlags() ? 1 : 0;
    for (int i = 0, n = memberElements.length(); i < n; i++) {
      XmlElement memberElement = memberElements.get(i);
      String memberName = checkedName(memberElement);
      String valueText = memberElement.getAttribute("Value");
      // An explicit value restarts the count: flags A, B Value="8", C give 1, 8, 16; plain A, B
      // Value="5", C give 0, 5, 6.
      long value = valueText == null ? next : SchemaFormat.toLong(valueText);
      // Without values, members count up from 0, or through the powers of two for flags.
      next = enumType.isFlags() ? value * 2 : value + 1;
      EnumValue member = new EnumValue(value, memberName, enumType);
      member.setSourceLine(memberElement.getLineNumber());
      members.add(member);
      memberMap.set(memberName, member);
    }
    enumType.setMemberList(members);
    enumType.setMemberMap(memberMap);
    return enumType;
  }

  /**
   * Ends are numbered as written: End 1 is the first End element. The principal and dependent
   * roles come from the referential constraint.
   */
  private void parseAssociation(@NonNull XmlElement element, @NonNull String namespace) {
    String name = checkedName(element);
    CsdlAssociation association = new CsdlAssociation();
    association.setLocalName(name);
    association.setQualifiedName(CharBuffer.join3(namespace, ".", name));
    XmlElementList ends = element.elementsNamed("End");
    // Exactly two End elements are required; any other count stops the parse.
    if (ends.length() != 2)
      throw errorWithElement(element, CharBuffer.join3("Association '", name, "' must have two ends."));
    for (int i = 0; i < 2; i++) {
      XmlElement end = ends.get(i);
      String multiplicity = end.getRequiredAttribute("Multiplicity");
      // "*" marks a many end; "*" or "0..1" marks an end that may be empty; "1" or any other text
      // marks neither.
      boolean many = StringOperator.equal(multiplicity, "*");
      boolean zero = many || StringOperator.equal(multiplicity, "0..1");
      int onDelete = 0;
      XmlElement onDeleteElement = end.getElement("OnDelete");
      if (onDeleteElement != null)
        onDelete = onDeleteAction(onDeleteElement);
      if (i == 0) {
        association.setEndType1(end.getRequiredAttribute("Type"));
        association.setEndRole1(end.getRequiredAttribute("Role"));
        association.setEndMany1(many);
        association.setEndZero1(zero);
        association.setOnDelete1(onDelete);
      } else {
        association.setEndType2(end.getRequiredAttribute("Type"));
        association.setEndRole2(end.getRequiredAttribute("Role"));
        association.setEndMany2(many);
        association.setEndZero2(zero);
        association.setOnDelete2(onDelete);
      }
    }
    XmlElement constraint = element.getElement("ReferentialConstraint");
    if (constraint != null) {
      // A constraint must name both roles; its Principal and Dependent children are required.
      XmlElement principal = constraint.getRequiredElement("Principal");
      XmlElement dependent = constraint.getRequiredElement("Dependent");
      association.setPrincipalRole(principal.getRequiredAttribute("Role"));
      association.setDependentRole(dependent.getRequiredAttribute("Role"));
      // Dependent property name to principal property name, pairing the PropertyRefs in order.
      XmlElementList principalRefs = principal.elementsNamed("PropertyRef");
      XmlElementList dependentRefs = dependent.elementsNamed("PropertyRef");
      StringMap constraints = new StringMap();
      // Refs are paired by position up to the shorter list: principal (Id) with dependent
      // (OrderId) gives OrderId to Id.
      for (int i = 0, n = Math.min(principalRefs.length(), dependentRefs.length()); i < n; i++)
        constraints.set(dependentRefs.get(i).getRequiredAttribute("Name"), principalRefs.get(i).getRequiredAttribute("Name"));
      association.setReferentialConstraints(constraints);
    }
    // Keyed by namespace-qualified name; lookups pass through qualify, so aliased names also find
    // it.
    associations.set(association.getQualifiedName(), association);
  }

  private void completeTypes(@NonNull XmlElement schemaElement, @NonNull DataSchema schema) {
    // Order within a schema does not matter, since completeType completes a base type first
    // wherever it is.
    EntityTypeList entityTypes = schema.getEntityTypes().values();
    for (int i = 0, n = entityTypes.length(); i < n; i++)
      completeType(entityTypes.get(i));
    ComplexTypeList complexTypes = schema.getComplexTypes().values();
    for (int i = 0, n = complexTypes.length(); i < n; i++)
      completeType(complexTypes.get(i));
  }

  /**
   * Gives a structured type its properties. A base type is completed first; its properties come
   * first and are shared, so each keeps its id in the derived type.
   */
  private void completeType(@NonNull StructureType type) {
    // A type reached both directly and as a base is completed once.
    if (completed.contains(type))
      return;
    XmlElement element = typeElements.get(type);
    if (element == null)
      return; // from an included or referenced document, complete already
    // Marked before the base is completed, so recursion through bases stops here.
    completed.add(type);
    PropertyList properties = new PropertyList();
    PropertyList keys = new PropertyList();
    String baseTypeName = element.getAttribute("BaseType");
    if (baseTypeName != null) {
      // The base must be a structured type whose type code equals this one's, so an entity type
      // cannot derive from a complex type.
      DataType baseType = resolveType(baseTypeName, element);
      if (!(baseType instanceof StructureType) || baseType.getCode() != type.getCode())
        throw errorWithElement(element, CharBuffer.join3("Invalid base type '", baseTypeName, "'."));
      StructureType base = (StructureType) baseType;
      completeType(base);
      // Base properties keep their positions: base Id and Name are 0 and 1, and the derived type's
      // first own property becomes 2.
      properties.addAll(base.getPropertyList());
      if (type instanceof EntityType) {
        EntityType entityBase = (EntityType) base;
        EntityType entityType = (EntityType) type;
        entityType.setSupertype(entityBase);
        // Keys are inherited; a Key element of the derived type adds to them.
        keys.addAll(entityBase.getKeyProperties());
        // A derived type is media if it or its base has HasStream.
        entityType.setMedia(entityType.isMedia() || entityBase.isMedia());
        // The base keeps a list of its direct subtypes, created on the first subtype.
        entityBase.setSubtypes(appendType(entityBase.getSubtypes(), entityType));
      } else {
        ComplexType complexBase = (ComplexType) base;
        ((ComplexType) type).setSupertype(complexBase);
        ComplexTypeList subtypes = complexBase.getSubtypes() == null ? new ComplexTypeList() : complexBase.getSubtypes();
        subtypes.add((ComplexType) type);
        complexBase.setSubtypes(subtypes);
      }
    }
    XmlElementList children = element.getElements();
    // Only Property and NavigationProperty children add properties; Key is read further down and
    // other children are ignored.
    for (int i = 0, n = children.length(); i < n; i++) {
      XmlElement child = children.get(i);
      if (StringOperator.equal(child.getLocalName(), "Property"))
        properties.add(parseProperty(child, type));
      else if (StringOperator.equal(child.getLocalName(), "NavigationProperty"))
        properties.add(parseNavigation(child, type));
    }
    PropertyMap map = new PropertyMap();
    PropertyList structural = new PropertyList();
    PropertyList complex = new PropertyList();
    PropertyList streams = new PropertyList();
    PropertyList navigation = new PropertyList();
    PropertyList collections = new PropertyList();
    for (int i = 0, n = properties.length(); i < n; i++) {
      Property property = properties.get(i);
      // Names must be unique across inherited and own properties, so a derived type cannot
      // redeclare a base property.
      if (map.has(property.getName()))
        throw errorWithElement(element, CharBuffer.join5("Duplicate property '", property.getName(), "' in type '", type.getQualifiedName(), "'."));
      // The id is the property's position in the full list, which matches its id in the base for
      // inherited ones.
      property.setId(i);
      map.set(property.getName(), property);
      DataType propertyType = property.getType();
      // Navigation properties go to one list; other properties are structural, and complex and
      // stream ones also go to their own lists. Any list-typed property, structural or not, is
      // also a collection.
      if (property.isNavigation()) {
        navigation.add(property);
      } else {
        structural.add(property);
        // Collections of complex values count as complex properties too.
        if (propertyType.isComplex() || propertyType.isComplexList())
          complex.add(property);
        if (property.isStream())
          streams.add(property);
      }
      if (propertyType.isList())
        collections.add(property);
    }
    // Stream properties get the pseudo-properties of their entity tag and media type.
    for (int i = 0, n = streams.length(); i < n; i++) {
      StreamProperty stream = (StreamProperty) streams.get(i);
      // A stream with id 4 gets etag id -1999995 and media type id -2999995, keeping pseudo-ids
      // negative and apart from the media ids -1 to -3.
      stream.setEntityTag(pseudoProperty(CharBuffer.join2(stream.getName(), "@etag"), stream.getId() - 1999999, type));
      stream.setMediaType(pseudoProperty(CharBuffer.join2(stream.getName(), "@mediaType"), stream.getId() - 2999999, type));
    }
    // The lists are set only once complete; for a type still being completed higher up in the
    // recursion they are not yet set.
    type.setPropertyList(properties);
    type.setPropertyMap(map);
    type.setStructuralProperties(structural);
    type.setComplexProperties(complex);
    type.setStreamProperties(streams);
    type.setNavigationProperties(navigation);
    type.setCollectionProperties(collections);
    if (type instanceof EntityType) {
      EntityType entityType = (EntityType) type;
      // Key names are looked up in the full map, so a key may name an inherited property.
      XmlElement keyElement = element.getElement("Key");
      if (keyElement != null) {
        XmlElementList refs = keyElement.elementsNamed("PropertyRef");
        for (int i = 0, n = refs.length(); i < n; i++) {
          String keyName = refs.get(i).getRequiredAttribute("Name");
          Property key = map.get(keyName);
          if (key == null)
            throw errorWithElement(refs.get(i), CharBuffer.join5("Key property '", keyName, "' not found in entity type '", type.getQualifiedName(), "'."));
          key.setKey(true);
          keys.add(key);
        }
      }
      // Only non-abstract types without keys give a warning; the parse goes on.
      if (keys.length() == 0 && !type.isAbstract())
        warn(CharBuffer.join3("Entity type '", type.getQualifiedName(), "' has no key."));
      entityType.setKeyProperties(keys);
      // A media entity gets a "$value" stream with fixed ids -1, -2 and -3 for itself, its entity
      // tag and its media type.
      if (entityType.isMedia()) {
        StreamProperty media = new StreamProperty();
        media.setName("$value");
        media.setId(-1);
        media.setType(BasicType.BYTE_STREAM);
        media.setOwningType(type.getQualifiedName());
        media.setNullable(true);
        media.setEntityTag(pseudoProperty("$value@etag", -2, type));
        media.setMediaType(pseudoProperty("$value@mediaType", -3, type));
        entityType.setMediaProperty(media);
      }
    }
  }

  @NonNull
  private static EntityTypeList appendType(@Nullable EntityTypeList list, @NonNull EntityType type) {
    // Starts a list when the base has no subtypes yet, then appends.
    EntityTypeList result = list == null ? new EntityTypeList() : list;
    result.add(type);
    return result;
  }

  @NonNull
  private static Property pseudoProperty(@NonNull String name, int id, @NonNull StructureType owner) {
    // Pseudo-properties are nullable strings owned by the given type.
    Property property = new Property();
    property.setName(name);
    property.setId(id);
    property.setType(BasicType.STRING);
    property.setNullable(true);
    property.setOwningType(owner.getQualifiedName());
    return property;
  }

  @NonNull
  private Property parseProperty(@NonNull XmlElement element, @NonNull StructureType owner) {
    String name = checkedName(element);
    DataType type = resolveType(element.getRequiredAttribute("Type"), element);
    // A property of stream type is a StreamProperty, which completeType relies on when it casts
    // the stream list.
    Property property = type.isStream() ? new StreamProperty() : new Property();
    property.setName(name);
    property.setType(type);
    property.setOwningType(owner.getQualifiedName());
    property.setSourceLine(element.getLineNumber());
    // Nullable defaults to true; a collection itself is never null.
    property.setNullable(!NullableString.hasValue(element.getAttribute("Nullable"), "false"));
    Integer maxLength = intFacet(element, "MaxLength");
    if (maxLength != null) {
      property.setMaxLength(maxLength);
      // FixedLength="true" sets the minimum to the maximum: MaxLength 10 means exactly 10.
      if (isTrue(element.getAttribute("FixedLength")))
        property.setMinLength(maxLength);
    }
    Integer precision = intFacet(element, "Precision");
    if (precision != null) property.setPrecision(precision);
    Integer scale = intFacet(element, "Scale");
    if (scale != null) property.setScale(scale);
    Integer srid = intFacet(element, "SRID");
    if (srid != null) property.setSrid(srid);
    // Unicode is true unless the text is exactly "false".
    property.setUnicode(!NullableString.hasValue(element.getAttribute("Unicode"), "false"));
    // ConcurrencyMode="Fixed" marks the property for optimistic concurrency.
    property.setOptimistic(NullableString.hasValue(element.getAttribute("ConcurrencyMode"), "Fixed"));
    String defaultValue = element.getAttribute("DefaultValue");
    // The default is parsed against the resolved type and may come back null with a warning.
    if (defaultValue != null)
      property.setDefaultValue(parseDefault(defaultValue, type, element));
    return property;
  }

  /**
   * V2/V3 navigation properties name an association and their two roles; the target type and
   * multiplicity come from the association end of the ToRole. V4 ones give their type directly.
   */
  @NonNull
  private Property parseNavigation(@NonNull XmlElement element, @NonNull StructureType owner) {
    String name = checkedName(element);
    String relationship = element.getAttribute("Relationship");
    NavigationProperty property;
    // A Relationship attribute selects the V2/V3 form; without it the V4 form is read.
    if (relationship != null) {
      CsdlNavigation navigation = new CsdlNavigation();
      String fromRole = element.getRequiredAttribute("FromRole");
      String toRole = element.getRequiredAttribute("ToRole");
      CsdlAssociation association = associations.get(qualify(relationship));
      if (association == null)
        throw errorWithElement(element, CharBuffer.join3("Unknown association '", relationship, "'."));
      navigation.setRelName(association.getQualifiedName());
      navigation.setFromRole(fromRole);
      navigation.setToRole(toRole);
      // The target is End 1 when ToRole matches its role, otherwise End 2; a role matching neither
      // stops the parse.
      boolean toEnd1 = NullableString.hasValue(association.getEndRole1(), toRole);
      if (!toEnd1 && !NullableString.hasValue(association.getEndRole2(), toRole))
        throw errorWithElement(element, CharBuffer.join5("Unknown role '", toRole, "' in association '", relationship, "'."));
      String targetName = toEnd1 ? association.getEndType1() : association.getEndType2();
      // End types are required attributes, so valueOf never sees null here.
      DataType target = resolveType(String.valueOf(targetName), element);
      if (!target.isEntity())
        throw errorWithElement(element, CharBuffer.join3("Association end type '", targetName, "' is not an entity type."));
      boolean many = toEnd1 ? association.getEndMany1() : association.getEndMany2();
      // A many end gives a collection type; a navigation is nullable when its target end is many
      // or "0..1".
      navigation.setType(many ? DataType.listOf(target) : target);
      navigation.setNullable(many || (toEnd1 ? association.getEndZero1() : association.getEndZero2()));
      // The OnDelete action of the association end at the source applies when deleting the source.
      navigation.setOnDeleteAction(toEnd1 ? association.getOnDelete2() : association.getOnDelete1());
      StringMap constraints = association.getReferentialConstraints();
      // From the dependent role the constraints stay dependent to principal and the keys are in
      // the source; from the principal, {OrderId: Id} is reversed to {Id: OrderId} and the keys
      // are in the target. A role matching neither sets no constraints.
      if (NullableString.hasValue(association.getDependentRole(), fromRole)) {
        navigation.setForeignKeys(Property.HAS_FOREIGN_KEYS_IN_SOURCE);
        navigation.setReferentialConstraints(constraints);
      } else if (NullableString.hasValue(association.getPrincipalRole(), fromRole)) {
        navigation.setForeignKeys(Property.HAS_FOREIGN_KEYS_IN_TARGET);
        StringMap reversed = new StringMap();
        StringMap.EntryList entries = constraints.entries();
        for (int i = 0, n = entries.length(); i < n; i++)
          reversed.set(entries.get(i).getValue(), entries.get(i).getKey());
        navigation.setReferentialConstraints(reversed);
      }
      property = navigation;
    } else {
      property = new NavigationProperty();
      DataType type = resolveType(element.getRequiredAttribute("Type"), element);
      // A V4 navigation must have an entity or entity-collection type.
      if (!type.isEntity() && !type.isEntityList())
        throw errorWithElement(element, CharBuffer.join3("Navigation property type '", element.getAttribute("Type"), "' is not an entity type."));
      property.setType(type);
      // A collection navigation is always nullable; a single one unless Nullable is exactly
      // "false".
      property.setNullable(type.isList() || !NullableString.hasValue(element.getAttribute("Nullable"), "false"));
      // The V4 partner path is taken as written and is not checked here.
      property.setPartnerPath(element.getAttribute("Partner"));
      property.setContainsTarget(isTrue(element.getAttribute("ContainsTarget")));
      XmlElement onDelete = element.getElement("OnDelete");
      if (onDelete != null)
        property.setOnDeleteAction(onDeleteAction(onDelete));
      // Each ReferentialConstraint maps Property to ReferencedProperty, and V4 constraints always
      // mean foreign keys in the source.
      XmlElementList constraintElements = element.elementsNamed("ReferentialConstraint");
      if (constraintElements.length() != 0) {
        StringMap constraints = new StringMap();
        for (int i = 0, n = constraintElements.length(); i < n; i++)
          constraints.set(constraintElements.get(i).getRequiredAttribute("Property"), constraintElements.get(i).getRequiredAttribute("ReferencedProperty"));
        property.setReferentialConstraints(constraints);
        property.setForeignKeys(Property.HAS_FOREIGN_KEYS_IN_SOURCE);
      }
    }
    property.setName(name);
    property.setOwningType(owner.getQualifiedName());
    property.setSourceLine(element.getLineNumber());
    return property;
  }

  /**
   * A V2/V3 navigation property's partner is the navigation property of the target type that has
   * the same association with the roles swapped.
   */
  private void linkPartners() {
    // Only types declared in this parse are visited; their navigation lists were set by
    // completeTypes.
    for (StructureType type : typeElements.keySet()) {
      PropertyList navigation = type.getNavigationProperties();
      for (int i = 0, n = navigation.length(); i < n; i++) {
        Property property = navigation.get(i);
        if (!(property instanceof CsdlNavigation))
          continue;
        CsdlNavigation from = (CsdlNavigation) property;
        // For a collection navigation the partner is searched in the item type.
        DataType target = from.getType().isList() ? from.getType().getItemType() : from.getType();
        PropertyList candidates = ((StructureType) target).getNavigationProperties();
        for (int j = 0, m = candidates.length(); j < m; j++) {
          Property candidate = candidates.get(j);
          if (candidate instanceof CsdlNavigation && candidate != from) {
            CsdlNavigation to = (CsdlNavigation) candidate;
            // A partner has the same association with the roles swapped: Order.Customer from Order
            // to Customer pairs with Customer.Orders from Customer to Order. If several match, the
            // last one wins.
            if (StringOperator.equal(to.getRelName(), from.getRelName())
                && StringOperator.equal(to.getFromRole(), from.getToRole())
                && StringOperator.equal(to.getToRole(), from.getFromRole()))
              from.setPartnerPath(to.getName());
          }
        }
      }
    }
  }

  ///////////////////////////////////////////////////////////////////// methods

  /**
   * V4 actions and functions. Unbound ones are found through their imports; bound ones are
   * looked up as "<binding type>/<qualified name>".
   */
  private void parseMethods(@NonNull XmlElement schemaElement, @NonNull DataSchema schema) {
    XmlElementList elements = schemaElement.getElements();
    for (int i = 0, n = elements.length(); i < n; i++) {
      XmlElement element = elements.get(i);
      boolean action = StringOperator.equal(element.getLocalName(), "Action");
      if (!action && !StringOperator.equal(element.getLocalName(), "Function"))
        continue;
      String name = checkedName(element);
      DataMethod method = new DataMethod();
      method.setLocalName(name);
      method.setQualifiedName(CharBuffer.join3(schema.getNamespace(), ".", name));
      // The resource path of a schema-level method is its qualified name.
      method.setResourcePath(method.getQualifiedName());
      method.setSourceLine(element.getLineNumber());
      // With service "Svc" the metrics of NS.Approve are named "online:Svc/NS.Approve".
      initMetrics(method.getMetrics(), CharBuffer.join3(StringDefault.ifNull(serviceName_, schema.getNamespace()), "/", method.getQualifiedName()));
      method.setAction(action);
      method.setFunction(!action);
      // Actions are sent with POST and functions with GET.
      method.setHttpMethod(action ? "POST" : "GET");
      method.setBound(isTrue(element.getAttribute("IsBound")));
      method.setComposable(isTrue(element.getAttribute("IsComposable")));
      method.setParameters(parseParameters(element));
      XmlElement returnType = element.getElement("ReturnType");
      // Without a ReturnType element the return type is DataType.unknown and nullable keeps its
      // default.
      method.setReturnType(returnType == null ? DataType.unknown : resolveType(returnType.getRequiredAttribute("Type"), returnType));
      if (returnType != null)
        method.setNullable(!NullableString.hasValue(returnType.getAttribute("Nullable"), "false"));
      String targetPath = method.getQualifiedName();
      if (method.isBound()) {
        ParameterList parameters = method.getParameters();
        // A bound method needs its first parameter as the binding parameter.
        if (parameters.length() == 0)
          throw errorWithElement(element, CharBuffer.join3("Bound method '", name, "' has no binding parameter."));
        DataType binding = parameters.get(0).getType();
        // A collection binding is written "Collection(item name)", so a method bound to
        // Collection(NS.Order) gets target path "Collection(NS.Order)/NS.Approve".
        String bindingName = binding.isList() ? CharBuffer.join3("Collection(", binding.getItemType().getName(), ")") : binding.getName();
        targetPath = CharBuffer.join3(bindingName, "/", method.getQualifiedName());
        // Only bound methods go into the lookup maps here; an unbound one is stored by qualified
        // name, which is how parseImport finds it.
        document.getLookupMethods().set(targetPath, method);
        schema.getLookupMethods().set(targetPath, method);
      }
      method.setTargetPath(targetPath);
      document.getDataMethods().set(targetPath, method);
      schema.getDataMethods().set(targetPath, method);
    }
  }

  @NonNull
  private ParameterList parseParameters(@NonNull XmlElement element) {
    ParameterList parameters = new ParameterList();
    XmlElementList parameterElements = element.elementsNamed("Parameter");
    for (int i = 0, n = parameterElements.length(); i < n; i++) {
      XmlElement parameterElement = parameterElements.get(i);
      Parameter parameter = new Parameter();
      parameter.setName(checkedName(parameterElement));
      parameter.setType(resolveType(parameterElement.getRequiredAttribute("Type"), parameterElement));
      parameter.setNullable(!NullableString.hasValue(parameterElement.getAttribute("Nullable"), "false"));
      parameter.setSourceLine(parameterElement.getLineNumber());
      String mode = parameterElement.getAttribute("Mode");
      // Mode "Out" and "InOut" are matched exactly; any other text or none is In.
      parameter.setMode(NullableString.hasValue(mode, "Out") ? Parameter.MODE_OUT
          : NullableString.hasValue(mode, "InOut") ? Parameter.MODE_IN_OUT : Parameter.MODE_IN);
      // Facets are copied only when their text is an int.
      Integer maxLength = intFacet(parameterElement, "MaxLength");
      if (maxLength != null) parameter.setMaxLength(maxLength);
      Integer precision = intFacet(parameterElement, "Precision");
      if (precision != null) parameter.setPrecision(precision);
      Integer scale = intFacet(parameterElement, "Scale");
      if (scale != null) parameter.setScale(scale);
      parameters.add(parameter);
    }
    return parameters;
  }

  ///////////////////////////////////////////////////////////////////// containers

  private void parseContainers(@NonNull XmlElement schemaElement, @NonNull DataSchema schema) {
    XmlElementList containerElements = schemaElement.elementsNamed("EntityContainer");
    for (int i = 0, n = containerElements.length(); i < n; i++) {
      XmlElement element = containerElements.get(i);
      String name = checkedName(element);
      EntityContainer container = new EntityContainer();
      container.setLocalName(name);
      container.setQualifiedName(CharBuffer.join3(schema.getNamespace(), ".", name));
      container.setSourceLine(element.getLineNumber());
      // A V4 schema has at most one container; in V2/V3 the default one is marked, or is the only one.
      boolean isDefault = versionCode >= DataVersion.ODATA_V4 || isTrue(element.getAttribute("IsDefaultEntityContainer"))
          || containerCount == 1;
      // In V2/V3 with two containers and neither marked, neither is default.
      container.setDefault(isDefault);
      document.getEntityContainers().set(container.getQualifiedName(), container);
      schema.getEntityContainers().set(container.getQualifiedName(), container);
      // A default container takes over the document's default; a non-default one is taken only
      // while none is set, so the first of two unmarked V2 containers still becomes the document's
      // default. The main schema follows it.
      if (isDefault || document.getDefaultContainer() == null) {
        document.setDefaultContainer(container);
        document.setMainSchema(schema);
      }
      XmlElementList children = element.getElements();
      // All sets and singletons of the container are created before any binding, so bindings may
      // name sets declared later in it.
      for (int j = 0, m = children.length(); j < m; j++) {
        XmlElement child = children.get(j);
        String kind = child.getLocalName();
        if (StringOperator.equal(kind, "EntitySet") || StringOperator.equal(kind, "Singleton"))
          parseEntitySet(child, container, schema, StringOperator.equal(kind, "Singleton"));
      }
      // The second pass reads association sets, V4 bindings and imports; a target in a container
      // parsed later is not yet in the document maps.
      for (int j = 0, m = children.length(); j < m; j++) {
        XmlElement child = children.get(j);
        String kind = child.getLocalName();
        if (StringOperator.equal(kind, "AssociationSet"))
          parseAssociationSet(child, container);
        else if (StringOperator.equal(kind, "EntitySet") || StringOperator.equal(kind, "Singleton"))
          parseNavigationBindings(child, container);
        else if (StringOperator.equal(kind, "FunctionImport") || StringOperator.equal(kind, "ActionImport"))
          parseImport(child, container, schema);
      }
    }
  }

  private void parseEntitySet(@NonNull XmlElement element, @NonNull EntityContainer container, @NonNull DataSchema schema, boolean singleton) {
    String name = checkedName(element);
    // A singleton names its type in Type, an entity set in EntityType.
    String typeName = element.getRequiredAttribute(singleton ? "Type" : "EntityType");
    DataType type = resolveType(typeName, element);
    if (!type.isEntity())
      throw errorWithElement(element, CharBuffer.join3("Entity set type '", typeName, "' is not an entity type."));
    EntitySet set = new EntitySet();
    set.setLocalName(name);
    // The qualified name, e.g. "NS.Container/Orders", is also the target path.
    set.setQualifiedName(CharBuffer.join3(container.getQualifiedName(), "/", name));
    set.setTargetPath(set.getQualifiedName());
    // Sets of a V2/V3 container that is not the default are addressed as "Container.Set".
    set.setResourcePath(container.isDefault() ? name : CharBuffer.join3(container.getLocalName(), ".", name));
    set.setEntityType((EntityType) type);
    set.setSingleton(singleton);
    set.setSourceLine(element.getLineNumber());
    // Set metrics are named by service and set name, without the container.
    initMetrics(set.getMetrics(), CharBuffer.join3(StringDefault.ifNull(serviceName_, schema.getNamespace()), "/", name));
    // Singletons and sets go to separate maps: by local name in container and schema, by target
    // path in the document, and by resource path in the lookup maps.
    if (singleton) {
      container.getSingletons().set(name, set);
      schema.getSingletons().set(name, set);
      document.getSingletons().set(set.getTargetPath(), set);
      schema.getLookupSingletons().set(set.getResourcePath(), set);
      document.getLookupSingletons().set(set.getResourcePath(), set);
    } else {
      container.getEntitySets().set(name, set);
      schema.getEntitySets().set(name, set);
      document.getEntitySets().set(set.getTargetPath(), set);
      schema.getLookupSets().set(set.getResourcePath(), set);
      document.getLookupSets().set(set.getResourcePath(), set);
    }
  }

  /**
   * Lookup order: sets, then singletons of this container by local name, then document sets and
   * singletons by target path.
   */
  @NonNull
  private EntitySet containerSet(@NonNull XmlElement element, @NonNull EntityContainer container, @NonNull String path) {
    // A V4 target may name a set of another container as "NS.Container/Set".
    EntitySet set = container.getEntitySets().get(path);
    if (set == null) set = container.getSingletons().get(path);
    if (set == null) set = document.getEntitySets().get(path);
    if (set == null) set = document.getSingletons().get(path);
    if (set == null)
      throw errorWithElement(element, CharBuffer.join3("Unknown entity set '", path, "'."));
    return set;
  }

  /**
   * Each end's entity set binds the navigation properties of its type that go from its role to
   * the other role.
   */
  private void parseAssociationSet(@NonNull XmlElement element, @NonNull EntityContainer container) {
    String associationName = element.getRequiredAttribute("Association");
    // The association name may use an alias; qualify rewrites it.
    CsdlAssociation association = associations.get(qualify(associationName));
    if (association == null)
      throw errorWithElement(element, CharBuffer.join3("Unknown association '", associationName, "'."));
    XmlElementList ends = element.elementsNamed("End");
    if (ends.length() != 2)
      throw errorWithElement(element, CharBuffer.join3("Association set '", element.getAttribute("Name"), "' must have two ends."));
    // Both directions are bound: first from End 1's set to End 2's, then back.
    for (int i = 0; i < 2; i++) {
      XmlElement fromEnd = ends.get(i);
      XmlElement toEnd = ends.get(1 - i);
      EntitySet fromSet = containerSet(fromEnd, container, fromEnd.getRequiredAttribute("EntitySet"));
      EntitySet toSet = containerSet(toEnd, container, toEnd.getRequiredAttribute("EntitySet"));
      // A missing Role becomes empty text, which matches any role in the test below.
      String fromRole = StringDefault.emptyIfNull(fromEnd.getAttribute("Role"));
      String toRole = StringDefault.emptyIfNull(toEnd.getAttribute("Role"));
      PropertyList navigation = fromSet.getEntityType().getNavigationProperties();
      for (int j = 0, n = navigation.length(); j < n; j++) {
        Property property = navigation.get(j);
        if (property instanceof CsdlNavigation) {
          CsdlNavigation nav = (CsdlNavigation) property;
          // Navigation properties of the from set's entity type with this association and matching
          // roles are bound to the to set.
          if (StringOperator.equal(nav.getRelName(), association.getQualifiedName())
              && (fromRole.length() == 0 || StringOperator.equal(nav.getFromRole(), fromRole))
              && (toRole.length() == 0 || StringOperator.equal(nav.getToRole(), toRole)))
            fromSet.getPathBindings().set(nav.getName(), toSet);
        }
      }
    }
  }

  private void parseNavigationBindings(@NonNull XmlElement element, @NonNull EntityContainer container) {
    XmlElementList bindings = element.elementsNamed("NavigationPropertyBinding");
    // Sets without bindings are skipped, so their names are not even looked up.
    if (bindings.length() == 0)
      return;
    String name = element.getRequiredAttribute("Name");
    EntitySet set = containerSet(element, container, name);
    for (int i = 0, n = bindings.length(); i < n; i++) {
      XmlElement binding = bindings.get(i);
      // The path is stored as written, e.g. "Customer", and bound to the target set, which may be
      // "NS.Other/Customers".
      set.getPathBindings().set(binding.getRequiredAttribute("Path"), containerSet(binding, container, binding.getRequiredAttribute("Target")));
    }
  }

  /**
   * V2/V3 function imports declare parameters and return type themselves; V4 imports refer to an
   * unbound action or function.
   */
  private void parseImport(@NonNull XmlElement element, @NonNull EntityContainer container, @NonNull DataSchema schema) {
    String name = checkedName(element);
    DataMethod method = new DataMethod();
    method.setLocalName(name);
    // The qualified name, e.g. "NS.Container/GetTop", is the target path.
    method.setQualifiedName(CharBuffer.join3(container.getQualifiedName(), "/", name));
    method.setTargetPath(method.getQualifiedName());
    // Like entity sets, imports of a non-default V2/V3 container are addressed as
    // "Container.Name".
    method.setResourcePath(container.isDefault() ? name : CharBuffer.join3(container.getLocalName(), ".", name));
    method.setSourceLine(element.getLineNumber());
    // Marks a container-level method, unlike those built in parseMethods.
    method.setImported(true);
    initMetrics(method.getMetrics(), CharBuffer.join3(StringDefault.ifNull(serviceName_, schema.getNamespace()), "/", name));
    // An ActionImport names its method in Action, a FunctionImport in Function.
    String reference = element.getAttribute(StringOperator.equal(element.getLocalName(), "ActionImport") ? "Action" : "Function");
    // A V4 import copies kind, verb, parameters, return type and nullability from the unbound
    // method, found by its qualified name after alias rewriting.
    if (versionCode >= DataVersion.ODATA_V4 && reference != null) {
      DataMethod unbound = document.getDataMethods().get(qualify(reference));
      if (unbound == null)
        throw errorWithElement(element, CharBuffer.join3("Unknown action or function '", reference, "'."));
      method.setAction(unbound.isAction());
      method.setFunction(unbound.isFunction());
      method.setHttpMethod(unbound.getHttpMethod());
      method.setComposable(unbound.isComposable());
      method.setParameters(unbound.getParameters());
      method.setReturnType(unbound.getReturnType());
      method.setNullable(unbound.isNullable());
      method.setUnboundMethod(unbound.getQualifiedName());
    } else {
      // A V2/V3 import is a function when HttpMethod is absent or exactly "GET"; e.g. "POST" makes
      // it an action. The verb is stored as written, possibly null.
      String httpMethod = element.getAttribute("HttpMethod");
      method.setHttpMethod(httpMethod);
      boolean function = httpMethod == null || NullableString.hasValue(httpMethod, "GET");
      method.setFunction(function);
      method.setAction(!function);
      method.setComposable(isTrue(element.getAttribute("IsComposable")));
      method.setParameters(parseParameters(element));
      String returnType = element.getAttribute("ReturnType");
      // A V2/V3 return type comes from the ReturnType attribute, DataType.unknown when absent.
      method.setReturnType(returnType == null ? DataType.unknown : resolveType(returnType, element));
    }
    String entitySet = element.getAttribute("EntitySet");
    // The import's entity set is resolved like binding targets, within this container first.
    if (entitySet != null)
      method.setEntitySet(containerSet(element, container, entitySet));
    // Stored by local name in the container, and by target path and resource path in schema and
    // document.
    container.getDataMethods().set(name, method);
    schema.getDataMethods().set(method.getTargetPath(), method);
    schema.getLookupMethods().set(method.getResourcePath(), method);
    document.getDataMethods().set(method.getTargetPath(), method);
    document.getLookupMethods().set(method.getResourcePath(), method);
  }

  /**
   * Counts the sets of each entity type. A type with exactly one set also finds that set under
   * its qualified name, so new entities of the type need no explicit set.
   */
  private void indexEntitySets() {
    // Only entity sets are counted; singletons do not take part.
    EntitySetList sets = document.getEntitySets().values();
    java.util.Map<EntityType, Integer> counts = new java.util.HashMap<>();
    for (int i = 0, n = sets.length(); i < n; i++) {
      EntityType type = sets.get(i).getEntityType();
      Integer count = counts.get(type);
      counts.put(type, count == null ? 1 : count + 1);
    }
    for (int i = 0, n = sets.length(); i < n; i++) {
      EntitySet set = sets.get(i);
      EntityType type = set.getEntityType();
      // A type in Orders and ArchivedOrders counts 2 and gets no shortcut; a type only in
      // Customers counts 1.
      int count = counts.get(type);
      type.setCountSets(count);
      // The shortcut is skipped when that qualified name is already a lookup key.
      if (count == 1 && !document.getLookupSets().has(type.getQualifiedName()))
        document.getLookupSets().set(type.getQualifiedName(), set);
    }
  }

  ///////////////////////////////////////////////////////////////////// helpers

  /**
   * The metrics of an entity set, under the components "online:" and "offline:" plus
   * "<service>/<set>".
   */
  private static void initMetrics(@NonNull EntitySetMetrics metrics, @NonNull String name) {
    // With name "Svc/Orders" the components are "online:Svc/Orders" and "offline:Svc/Orders"; link
    // metrics exist only for online.
    String online = CharBuffer.join2("online:", name);
    String offline = CharBuffer.join2("offline:", name);
    metrics.setDeltaDownloadBytes(DataMetric.deltaDownloadBytes(offline));
    metrics.setDeltaDownloadBytes_gzip(DataMetric.deltaDownloadBytes_gzip(offline));
    metrics.setDeltaDownloadRows(DataMetric.deltaDownloadRows(offline));
    metrics.setDeltaDownloadTime(DataMetric.deltaDownloadTime(offline));
    metrics.setInitialDownloadBytes(DataMetric.initialDownloadBytes(offline));
    metrics.setInitialDownloadBytes_gzip(DataMetric.initialDownloadBytes_gzip(offline));
    metrics.setInitialDownloadRows(DataMetric.initialDownloadRows(offline));
    metrics.setInitialDownloadTime(DataMetric.initialDownloadTime(offline));
    metrics.setOfflineCreateEntityTime(DataMetric.createEntityTime(offline));
    metrics.setOfflineDeleteEntityTime(DataMetric.deleteEntityTime(offline));
    metrics.setOfflineExecuteQueryTime(DataMetric.executeQueryTime(offline));
    metrics.setOfflineQueryResultRows(DataMetric.queryResultRows(offline));
    metrics.setOfflineUpdateEntityTime(DataMetric.updateEntityTime(offline));
    metrics.setOnlineCreateEntityTime(DataMetric.createEntityTime(online));
    metrics.setOnlineCreateLinkTime(DataMetric.createLinkTime(online));
    metrics.setOnlineDeleteEntityTime(DataMetric.deleteEntityTime(online));
    metrics.setOnlineDeleteLinkTime(DataMetric.deleteLinkTime(online));
    metrics.setOnlineExecuteQueryTime(DataMetric.executeQueryTime(online));
    metrics.setOnlineFollowedNextCount(DataMetric.followedNextLink(online));
    metrics.setOnlineHttpResponseTime(DataMetric.timeInstance(online, "httpResponseTime"));
    metrics.setOnlineQueryResultBytes(DataMetric.queryResultBytes(online));
    metrics.setOnlineQueryResultBytes_gzip(DataMetric.queryResultBytes_gzip(online));
    metrics.setOnlineQueryResultRows(DataMetric.queryResultRows(online));
    metrics.setOnlineReadEntityTime(DataMetric.timeInstance(online, "readEntityTime"));
    metrics.setOnlineUpdateEntityTime(DataMetric.updateEntityTime(online));
    metrics.setOnlineUpdateLinkTime(DataMetric.updateLinkTime(online));
  }

  /**
   * The metrics of a method, under the component "online:<service>/<method>".
   */
  private static void initMetrics(@NonNull DataMethodMetrics metrics, @NonNull String name) {
    // Only execution time and result size metrics, all online.
    String online = CharBuffer.join2("online:", name);
    metrics.setOnlineExecuteMethodTime(DataMetric.executeMethodTime(online));
    metrics.setOnlineMethodResultBytes(DataMetric.methodResultBytes(online));
    metrics.setOnlineMethodResultBytes_gzip(DataMetric.methodResultBytes_gzip(online));
  }

  @NonNull
  private String checkedName(@NonNull XmlElement element) {
    // Every named element is checked the same way; an invalid name stops the parse unless the
    // options relax identifiers.
    String name = element.getRequiredAttribute("Name");
    CsdlIdentifier.check(this, element, "Name", name);
    return name;
  }

  /**
   * Replaces a leading alias with its namespace: with alias "SAP" for "com.sap.x", "SAP.T"
   * becomes "com.sap.x.T".
   */
  @NonNull
  private String qualify(@NonNull String name) {
    // A name without a dot is returned as it is.
    if (!StringFunction.includes(name, "."))
      return name;
    // Only the part before the last dot is treated as an alias; a full namespace such as
    // "com.sap.x" is not an alias, so "com.sap.x.T" stays unchanged.
    String prefix = StringFunction.beforeLast(name, ".");
    String namespace = aliases.get(prefix);
    return namespace == null ? name : CharBuffer.join3(namespace, ".", StringFunction.afterLast(name, "."));
  }

  /**
   * Resolves a type name: "Collection(T)", an "Edm." type, or a type of the document (by
   * namespace or alias).
   */
  @NonNull
  private DataType resolveType(@NonNull String typeName, @NonNull XmlElement element) {
    // "Collection(" has eleven characters, so "Collection(Edm.String)" slices to "Edm.String";
    // nested collections recurse.
    if (StringFunction.startsWith(typeName, "Collection(") && StringFunction.endsWith(typeName, ")"))
      return DataType.listOf(resolveType(StringFunction.slice(typeName, 11, -1), element));
    // Edm names are found before any alias rewriting.
    DataType type = document.getBuiltinTypes().get(typeName);
    if (type != null)
      return type;
    String name = qualify(typeName);
    // Entity types are searched first, then complex, enum and simple types.
    type = document.getEntityTypes().get(name);
    if (type == null) type = document.getComplexTypes().get(name);
    if (type == null) type = document.getEnumTypes().get(name);
    if (type == null) type = document.getSimpleTypes().get(name);
    if (type == null)
      throw errorWithElement(element, CharBuffer.join3("Unknown type '", typeName, "'."));
    return type;
  }

  @Nullable
  private Integer intFacet(@NonNull XmlElement element, @NonNull String name) {
    String text = element.getAttribute(name);
    // "Max", "variable" and "floating" leave the facet unset.
    if (text == null || !NumberParser.isInt(text))
      return null;
    // Text outside the int range also leaves the facet unset, since NumberParser.isInt rejects it.
    return SchemaFormat.toInt(text);
  }

  private int onDeleteAction(@NonNull XmlElement element) {
    String action = element.getRequiredAttribute("Action");
    // "None" or any unknown action gives 0.
    switch (action) {
      case "Cascade": return Property.ON_DELETE_CASCADE;
      case "SetNull": return Property.ON_DELETE_SET_NULL;
      case "SetDefault": return Property.ON_DELETE_SET_DEFAULT;
      default: return 0;
    }
  }

  /**
   * The default values of the usual basic types; for other types the default is left unset with
   * a warning.
   */
  @Nullable
  private DataValue parseDefault(@NonNull String text, @NonNull DataType type, @NonNull XmlElement element) {
    // Any RuntimeException from a conversion becomes a CsdlException naming the text and the type.
    try {
      switch (type.getCode()) {
        case DataType.STRING: return StringValue.of(text);
        case DataType.BOOLEAN: return BooleanValue.of(SchemaFormat.toBoolean(text));
        // The unsigned byte is parsed from int text.
        case DataType.UNSIGNED_BYTE: return UnsignedByte.of(SchemaFormat.toInt(text));
        case DataType.BYTE: return ByteValue.of(SchemaFormat.toByte(text));
        case DataType.SHORT: return ShortValue.of(SchemaFormat.toShort(text));
        case DataType.INT: return IntValue.of(SchemaFormat.toInt(text));
        case DataType.LONG: return LongValue.of(SchemaFormat.toLong(text));
        case DataType.DECIMAL: return DecimalValue.of(SchemaFormat.toDecimal(text));
        case DataType.FLOAT: return FloatValue.of(SchemaFormat.toFloat(text));
        case DataType.DOUBLE: return DoubleValue.of(SchemaFormat.toDouble(text));
        case DataType.GUID_VALUE: return GuidValue.parse(text);
        // Binary defaults are converted by Base16Binary.
        case DataType.BINARY: return BinaryValue.of(com.sap.client.odata.v4.core.Base16Binary.convert(text));
        default:
          if (type instanceof EnumType) {
            // Only the part after the last "/" names the member, so "NS.Color/Red" finds Red.
            EnumValue member = ((EnumType) type).findMember(StringFunction.afterLast(text, "/"));
            if (member != null) return member;
          }
          // Unmatched enum members and all other types, such as dates, fall through to the
          // warning.
          break;
      }
    } catch (RuntimeException e) {
      throw errorWithElement(element, CharBuffer.join5("Invalid default value '", text, "' for type '", type.getName(), "'."));
    }
    warn(CharBuffer.join5("Default value '", text, "' of type '", type.getName(), "' is not supported and was ignored."));
    return null;
  }

  private static boolean isTrue(@Nullable String value) {
    // Only the exact text "true" counts; absent or other text is false.
    return NullableString.hasValue(value, "true");
  }
}
