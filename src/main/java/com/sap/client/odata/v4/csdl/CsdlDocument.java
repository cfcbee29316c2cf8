package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.Annotation;
import com.sap.client.odata.v4.AnnotationTerm;
import com.sap.client.odata.v4.AnnotationTermList;
import com.sap.client.odata.v4.AnnotationTermMap;
import com.sap.client.odata.v4.ComplexType;
import com.sap.client.odata.v4.ComplexTypeList;
import com.sap.client.odata.v4.ComplexTypeMap;
import com.sap.client.odata.v4.DataMethod;
import com.sap.client.odata.v4.DataMethodList;
import com.sap.client.odata.v4.DataMethodMap;
import com.sap.client.odata.v4.DataSchema;
import com.sap.client.odata.v4.DataSchemaList;
import com.sap.client.odata.v4.DataSchemaMap;
import com.sap.client.odata.v4.DataServiceException;
import com.sap.client.odata.v4.DataType;
import com.sap.client.odata.v4.DataTypeMap;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.EntityContainer;
import com.sap.client.odata.v4.EntityContainerMap;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntitySetList;
import com.sap.client.odata.v4.EntitySetMap;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.EntityTypeList;
import com.sap.client.odata.v4.EntityTypeMap;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.EnumType;
import com.sap.client.odata.v4.EnumTypeList;
import com.sap.client.odata.v4.EnumTypeMap;
import com.sap.client.odata.v4.ObjectList;
import com.sap.client.odata.v4.PathAnnotationsMap;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyList;
import com.sap.client.odata.v4.SimpleType;
import com.sap.client.odata.v4.SimpleTypeList;
import com.sap.client.odata.v4.SimpleTypeMap;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.xml.XmlElement;

/**
 * {@link CsdlDocument} represents the model described in a metadata document/file.
 */
public class CsdlDocument {

   /**
    * Wraps an owner reference in a CsdlOwner entry for the owner list.
    */
   @NonNull
   private static CsdlOwner createOwner(@Nullable Object reference)
   {
      CsdlOwner owner = new CsdlOwner();
      owner.setReference(reference);
      return owner;
   }

   /**
    * Adds a specified object as a new owner, unless it is already an owner.
    *
    *<p>Note: If you are done with the {@link CsdlDocument}, you should call {@link #removeOwner} to remove it as owner.</p>
    *
    * @param owner An owner, typically a data-object that will use this {@link CsdlDocument}.
    */
   public void addOwner(@NonNull Object owner)
   {
      // Every access to the owner list in this class holds the lock on this, so adding, removing
      // and listing never interleave.
      synchronized (this) {
         CsdlOwnerList _owners = this._owners;
         for(int i = 0, sz = _owners.length(); i < sz; ++i) {
            // Matching uses NullableObject.hasValue, the same test removeOwner uses, so an object
            // added twice is stored once.
            if(NullableObject.hasValue(_owners.get(i).getReference(), owner))
               return;
         }
         this._owners.add(CsdlDocument.createOwner(owner));
      }
   }

   /**
    * Adds a vocabulary reference to the model.
    *
    * @param namespace The vocabulary namespace.
    */
   public void addVocabularyReference(@NonNull String namespace)
   {
      addVocabularyReference(namespace, null, null);
   }

   /**
    * Adds a vocabulary reference to the model.
    *
    * @param namespace The vocabulary namespace.
    * @param uri Optional URI where the vocabulary is located.
    */
   public void addVocabularyReference(@NonNull String namespace, @Nullable String uri)
   {
      addVocabularyReference(namespace, uri, null);
   }

   /**
    * Adds a vocabulary reference to the model.
    *
    * @param namespace The vocabulary namespace.
    * @param uri Optional URI where the vocabulary is located.
    * @param alias Optional alias for the namespace.
    */
   public void addVocabularyReference(@NonNull String namespace, @Nullable String uri, @Nullable String alias)
   {
      // A namespace that is already referenced returns at once. A repeated call therefore adds no
      // second reference and ignores any new uri or alias.
      if(hasTopReference(namespace))
         return;

      // Built-in namespaces get a default location and alias. Any other namespace falls through to
      // the plain "<namespace>.xml" location below.
      String builtinAlias = builtinVocabularyNamespaces.get(namespace);
      if(builtinAlias != null) {
         // A uri is derived only when the caller passed none. "Org.OData.Core.V1" keeps its full
         // name, giving "Org.OData.Core.V1.xml" under the OASIS base. "com.sap.vocabularies.UI.v1"
         // drops ".v1" and keeps the last segment, giving "UI.xml" under the SAP base.
         // "com.sap.cloud.server.odata.sql.v1" matches neither prefix and gives
         // "vocabularies/com.sap.cloud.server.odata.sql.v1.xml".
         if(uri == null)
            if(StringFunction.startsWith(namespace, "Org.OData."))
               uri = CharBuffer.join3("https://oasis-tcs.github.io/odata-vocabularies/vocabularies/", namespace, ".xml");
            else if(StringFunction.startsWith(namespace, "com.sap.vocabularies"))
               uri = CharBuffer.join3("https://sap.github.io/odata-vocabularies/vocabularies/", StringFunction.afterLast(StringFunction.beforeLast(namespace, ".v1"), "."), ".xml");
            else
               uri = CharBuffer.join3("vocabularies/", namespace, ".xml");

         // The built-in alias is used only when the caller gave none and no top-level alias of
         // that name exists yet. A default alias therefore never redirects an alias that is
         // already mapped.
         if(alias == null && !getTopAliases().has(builtinAlias))
            alias = builtinAlias;
      }

      // A namespace outside the built-in table with no uri gets its name plus ".xml", e.g.
      // "My.Vocab" becomes "My.Vocab.xml".
      String uriValue = NullableString.getValue(uri != null ? uri : CharBuffer.join2(namespace, ".xml"));

      // The reference is written as a minimal edmx document and run through CsdlParser. It is then
      // read by the same rules as a reference in real metadata, and the parsed result can be
      // merged below.
      XmlElement edmxElement = XmlElement.withName("edmx:Edmx")
            .addAttribute("Version", "4.0")
            .addAttribute("xmlns:edmx", "http://docs.oasis-open.org/odata/ns/edmx");
      XmlElement referenceElement = XmlElement.withName("edmx:Reference")
            .addAttribute("Uri", uriValue);
      XmlElement includeElement = XmlElement.withName("edmx:Include")
            .addAttribute("Namespace", namespace);

      if(alias != null)
         includeElement.addAttribute("Alias", alias);

      edmxElement.addElement(referenceElement);
      referenceElement.addElement(includeElement);

      // The marker string serves as the source-file name in errors raised while parsing this
      // generated text.
      CsdlDocument document = new CsdlParser().parse(edmxElement.toString(), "[ADD-VOCABULARY-REFRENCE]");

      // The alias is recorded only after parsing returned. If parse throws, the aliases and
      // everything below are left unchanged.
      if(alias != null)
         getTopAliases().set(alias, namespace);

      // Everything the parsed document holds is copied in. Each set(...) replaces any entry
      // already stored under the same namespace or qualified name, so definitions from the added
      // vocabulary win over existing ones.
      CsdlReferenceList includeReferences = document.getTopReferences();
      for(int i = 0, sz = includeReferences.length(); i < sz; ++i) {
         CsdlReference reference = includeReferences.get(i);
         getTopReferences().add(reference);
      }

      DataSchemaList schemas = document.getDataSchemas().values();
      for(int i = 0, sz = schemas.length(); i < sz; ++i) {
         DataSchema schema = schemas.get(i);
         getDataSchemas().set(schema.getNamespace(), schema);
      }

      DataMethodList methods = document.getDataMethods().values();
      for(int i = 0, sz = methods.length(); i < sz; ++i) {
         DataMethod method = methods.get(i);
         getDataMethods().set(method.getQualifiedName(), method);
      }

      SimpleTypeList simpleTypes = document.getSimpleTypes().values();
      for(int i = 0, sz = simpleTypes.length(); i < sz; ++i) {
         SimpleType simpleType = simpleTypes.get(i);
         getSimpleTypes().set(simpleType.getQualifiedName(), simpleType);
      }

      EnumTypeList enumTypes = document.getEnumTypes().values();
      for(int i = 0, sz = enumTypes.length(); i < sz; ++i) {
         EnumType enumType = enumTypes.get(i);
         getEnumTypes().set(enumType.getQualifiedName(), enumType);
      }

      ComplexTypeList complexTypes = document.getComplexTypes().values();
      for(int i = 0, sz = complexTypes.length(); i < sz; ++i) {
         ComplexType complexType = complexTypes.get(i);
         getComplexTypes().set(complexType.getQualifiedName(), complexType);
      }

      EntityTypeList entityTypes = document.getEntityTypes().values();
      for(int i = 0, sz = entityTypes.length(); i < sz; ++i) {
         EntityType entityType = entityTypes.get(i);
         getEntityTypes().set(entityType.getQualifiedName(), entityType);
      }

      AnnotationTermList annotationTerms = document.getAnnotationTerms().values();
      for(int i = 0, sz = annotationTerms.length(); i < sz; ++i) {
         AnnotationTerm annotationTerm = annotationTerms.get(i);
         getAnnotationTerms().set(annotationTerm.getQualifiedName(), annotationTerm);
      }
   }

   /**
    * Wraps the message with the "Annotation Error: " prefix and the annotation's source line.
    */
   @NonNull
   private CsdlException annotationError(@NonNull Annotation annotation, @NonNull String message)
   {
      return csdlException(annotation.getSourceLine(), CharBuffer.join2("Annotation Error: ", message));
   }

   /**
    * Make sure the specified annotation has a value of the specified data type.
    * The <var>location</var> parameter only is used for error messages.
    *
    *  @param location Location for error messages
    *  @param annotation Annotation
    *  @param dataType Data type to check for
    */
   private void checkAnnotation(@NonNull String location, @NonNull Annotation annotation, @NonNull DataType dataType)
   {
      // A missing value and a value of another type both fail. The type is compared by identity,
      // so only the exact DataType instance passed in is accepted.
      DataValue value = annotation.getValue();
      if(value == null)
         throw csdlException(annotation.getSourceLine(), CharBuffer.join7("Missing required value for annotation ", annotation.getTerm().getQualifiedName(), " in ", location, " (expected type ", dataType.getName(), ")."));
      if(value.getDataType() != dataType)
         throw csdlException(annotation.getSourceLine(), CharBuffer.join6(CharBuffer.join6("Bad annotation ", annotation.getTerm().getQualifiedName(), " in ", location, " because of unexpected value: ", ObjectFunction.toString(value)), " (type ", value.getDataType().getName(), ", expected ", dataType.getName(), ")."));
   }

   /**
    * Resets the resolved flag set by internalResolveEntity, walking the same navigation
    * properties. Resetting after a full resolution lets the same entities be resolved again in a
    * later call.
    */
   void clearResolvedEntity(@NonNull EntityValue from)
   {
      from.setResolved(false);

      EntityType entityType = from.getEntityType();
      EntitySet entitySet = from.getEntitySet();

      PropertyList navigationProperties = entityType.getNavigationProperties();
      for(int i = 0, sz = navigationProperties.length(); i < sz; ++i) {
         Property property = navigationProperties.get(i);
         // Same filter as internalResolveEntity: only properties that hold a value and have a path
         // binding on the entity's set are visited.
         if(from.hasDataValue(property) && entitySet.getPathBindings().get(property.getName()) != null)
            if(property.getType().isList()){
               EntityValueList entities = property.getEntityList(from);
               for(int j = 0, szj = entities.length(); j < szj; ++j) {
                  EntityValue entity = entities.get(j);
                  clearResolvedEntity(entity);
               }
            }
            else if(from.hasDataValue(property)){
               EntityValue entity = property.getNullableEntity(from);
               if(entity != null){
                  clearResolvedEntity(entity);
               }
            }
      }
   }

   @NonNull
   private CsdlException csdlException(int sourceLine, @NonNull String message)
   {
      return CsdlException.withMessage(CharBuffer.join3(CharBuffer.join3(StringDefault.ifNull(getSourceFile(), "<csdl>"), ":", IntFunction.toString(sourceLine)), " ",  message));
   }

   /**
    * Returns map of annotation terms for the model.
    *
    * @return Map of annotation terms for the model. Returns never {@code null}.
    */
   @NonNull
   public AnnotationTermMap getAnnotationTerms()
   {
      return annotationTerms_;
   }

   @NonNull
   public DataTypeMap getBuiltinTypes()
   {
      return builtinTypes_;
   }

   public boolean getCanChangeAnything() {
      return canChangeAnything_;
   }

   public boolean getCanRemoveAnything() {
      return canRemoveAnything_;
   }

   /**
    * Returns the complex type with the specified qualified name.
    *
    * @param name Qualified name of the complex type to be returned.
    * @return Complex type with the specified qualified name. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain a complex type with the specified qualified name.
    */
   @NonNull
   public ComplexType getComplexType(@NonNull String name)
   {
      ComplexType complexType = getComplexTypes().get(name);
      if(complexType == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined complex type: ", name, "."));
      return complexType;
   }

   /**
    * Returns map of complex types for the model.
    *
    * @return Map of complex types for the model. Returns never {@code null}.
    */
   @NonNull
   public ComplexTypeMap getComplexTypes()
   {
      return complexTypes_;
   }

   /**
    * Returns the data method with the specified qualified name.
    *
    * @param name Qualified name of the data method to be returned.
    * @return Data method with the specified qualified name. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain a data method with the specified qualified name.
    */
   @NonNull
   public DataMethod getDataMethod(@NonNull String name)
   {
      // Looks only in the lookup methods, not in getDataMethods(). A method present only in the
      // latter is reported as undefined.
      DataMethod method = getLookupMethods().get(name);
      if(method == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined data method: ", name, "."));
      return method;
   }

   /**
    * Returns map of data methods for the model.
    *
    * @return Map of data methods for the model. Returns never {@code null}.
    */
   @NonNull
   public DataMethodMap getDataMethods()
   {
      return dataMethods_;
   }

   /**
    * Returns the data schema with the specified namespace.
    *
    * @param namespace Namespace of the data schema to be returned.
    * @return Data schema with the specified namespace. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain a data schema with the specified namespace.
    */
   @NonNull
   public DataSchema getDataSchema(@NonNull String namespace)
   {
      DataSchema dataSchema = getDataSchemas().get(namespace);
      if(dataSchema == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined data schema: ", namespace, "."));
      return dataSchema;
   }

   /**
    * Returns map of data schemas for the model.
    *
    * @return Map of data schemas for the model. Returns never {@code null}.
    */
   @NonNull
   public DataSchemaMap getDataSchemas()
   {
      return dataSchemas_;
   }

   /**
    * Returns the default entity container of the model.
    *
    * @return The default entity container of the model, or {@code null} if none is set.
    */
   @Nullable
   public EntityContainer getDefaultContainer()
   {
      return defaultContainer_;
   }

   /**
    * Returns map of entity containers for the model.
    *
    * @return Map of entity containers for the model. Returns never {@code null}.
    */
   @NonNull
   public EntityContainerMap getEntityContainers()
   {
      return entityContainers_;
   }

   /**
    * Returns the entity set with the specified qualified name.
    *
    * @param name Qualified name of the entity set to be returned.
    * @return Entity set with the specified qualified name. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain an entity set with the specified qualified name.
    */
   @NonNull
   public EntitySet getEntitySet(@NonNull String name)
   {
      EntitySet entitySet = getEntitySets().get(name);
      // Falls back to the lookup sets when the name is not among the model's entity sets.
      if(entitySet == null)
         entitySet = getLookupSets().get(name);
      if(entitySet == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined entity set: ", name, "."));
      return entitySet;
   }

   /**
    * Returns map of entity sets for the model.
    *
    * @return Map of entity sets for the model. Returns never {@code null}.
    */
   @NonNull
   public EntitySetMap getEntitySets()
   {
      return entitySets_;
   }

   /**
    * Returns the entity type with the specified qualified name.
    *
    * @param name Qualified name of the entity type to be returned.
    * @return Entity type with the specified qualified name. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain an entity type with the specified qualified name.
    */
   @NonNull
   public EntityType getEntityType(@NonNull String name)
   {
      EntityType entityType = getEntityTypes().get(name);
      if(entityType == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined entity type: ", name, "."));
      return entityType;
   }

   /**
    * Returns map of entity types for the model.
    *
    * @return Map of entity types for the model. Returns never {@code null}.
    */
   @NonNull
   public EntityTypeMap getEntityTypes()
   {
      return entityTypes_;
   }

   /**
    * Returns the enum type with the specified qualified name.
    *
    * @param name Qualified name of the enum type to be returned.
    * @return Enum type with the specified qualified name. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain an enum type with the specified qualified name.
    */
   @NonNull
   public EnumType getEnumType(@NonNull String name)
   {
      EnumType enumType = getEnumTypes().get(name);
      if(enumType == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined enum type: ", name, "."));
      return enumType;
   }

   @NonNull
   public EnumTypeMap getEnumTypes()
   {
      return enumTypes_;
   }

   @NonNull
   public DataMethodMap getLookupMethods()
   {
      return lookupMethods_;
   }

   /**
    * Returns a map of lookup entity sets for the model.
    *
    * @return Map of lookup entity sets for the model. Returns never {@code null}.
    */
   @NonNull
   public EntitySetMap getLookupSets()
   {
      return lookupSets_;
   }

   @NonNull
   public EntitySetMap getLookupSingletons()
   {
      return lookupSingletons_;
   }

   /**
    * Returns the main schema of the model.
    *
    * @return The main schema of the model, or {@code null} if none is set.
    */
   @Nullable
   public DataSchema getMainSchema()
   {
      return mainSchema_;
   }

   @Nullable
   public String getOriginalText()
   {
      return originalText_;
   }

   /**
    * Returns all bound owners of this {@link CsdlDocument}.
    *
    * @return Returns all bound owners or empty ObjectList if no owner can be found.
    * Caller can cast the owner to its original type if it knows the initial type of the Object in <code>addOwner</code> method.
    *
    */
   @NonNull
   public ObjectList getOwners()
   {
      // Returns a new list, so callers can keep or change it without affecting the owner list.
      // Entries whose reference is null are left out.
      synchronized (this) {
         ObjectList owners = new ObjectList();
         CsdlOwnerList _owners = this._owners;
         for(int i = 0, sz = _owners.length(); i < sz; ++i) {
            Object ownRef = _owners.get(i).getReference();
            if(ownRef != null)
               owners.add(ownRef);
         }
         return owners;
      }
   }

   /**
    * Returns path annotations for the model.
    *
    * @return Map containing path annotations for the model. Returns never {@code null}.
    */
   @NonNull
   public PathAnnotationsMap getPathAnnotations()
   {
      return pathAnnotations_;
   }

   @Nullable
   public String getProxyVersion() {
      return proxyVersion_;
   }

   @Nullable
   public String getResolvedText() {
      return resolvedText_;
   }

   /**
    * Returns the simple type with the specified qualified name.
    *
    * @param name Qualified name of the simple type to be returned.
    * @return Simple type with the specified qualified name. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain a simple type with the specified qualified name.
    */
   @NonNull
   public SimpleType getSimpleType(@NonNull String name)
   {
      SimpleType simpleType = getSimpleTypes().get(name);
      if(simpleType == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined simple type: ", name, "."));
      return simpleType;
   }

   @NonNull
   public SimpleTypeMap getSimpleTypes()
   {
      return simpleTypes_;
   }

   /**
    * Returns the singleton with the specified qualified name.
    *
    * Note: Singletons are represented by the type {@code EntitySet}.
    *
    * @param name Qualified name of the singleton to be returned.
    * @return Singleton with the specified qualified name. Returns never {@code null}.
    *
    * @throws UndefinedException If the {@link CsdlDocument} does not contain a singleton with the specified qualified name.
    */
   @NonNull
   public EntitySet getSingleton(@NonNull String name)
   {
      EntitySet singleton = getSingletons().get(name);
      // Same fallback as getEntitySet, using the lookup singletons.
      if(singleton == null)
         singleton = getLookupSingletons().get(name);
      if(singleton == null)
         throw UndefinedException.withMessage(CharBuffer.join3("Undefined singleton: ", name, "."));
      return singleton;
   }

   /**
    * Returns map of singletons for the model.
    *
    * @return Map of singletons for the model. Returns never {@code null}.
    */
   @NonNull
   public EntitySetMap getSingletons()
   {
      return singletons_;
   }

   /**
    * Returns the source file of the model if known.
    *
    * @return Source file of the model. Returns {@code null} if the source file is not known.
    */
   @Nullable
   public String getSourceFile()
   {
      return sourceFile_;
   }

   /**
    * Returns map of namespace aliases for the top-level of the model.
    *
    * @return Map of aliases for the top-level of the model. Returns never {@code null}.
    */
   @NonNull
   public StringMap getTopAliases()
   {
      return topAliases_;
   }

   /**
    * Returns references for the top-level of the model.
    *
    * @return List of references for the top-level of the model. Returns never {@code null}.
    */
   @NonNull
   public CsdlReferenceList getTopReferences()
   {
      return topReferences_;
   }

   /**
    * Returns schemas for the top-level of the model.
    *
    * @return List of schemas for the top-level of the model. Returns never {@code null}.
    */
   @NonNull
   public DataSchemaList getTopSchemas()
   {
      return topSchemas_;
   }

   public int getVersionCode() {
      return versionCode_;
   }

   @NonNull
   public String getVersionText() {
      return versionText_;
   }

   /**
    * Returns map of XML namespaces used during parsing.
    *
    * @return Map of XML namespaces used during parsing. Returns never {@code null}.
    */
   @NonNull
   public StringMap getXmlNamespaces()
   {
      return xmlNamespaces_;
   }

   public boolean hasGeneratedProxies()
   {
      return hasGeneratedProxies_;
   }

   public boolean hasOpenEnumerations()
   {
      return hasOpenEnumerations_;
   }

   /**
    * Checks if the specified namespace is included in one of the references at the top-level of the model.
    *
    * @param namespace The namespace to look for.
    * @return Boolean indicating whether the namespace is part of a reference at the top-level of the model.
    */
   public boolean hasTopReference(@NonNull String namespace)
   {
      CsdlReferenceList topReferences = getTopReferences();
      for(int i = 0, sz = topReferences.length(); i < sz; ++i) {
         CsdlReference.IncludeList includedNamespaces = topReferences.get(i).getIncludes();
         for(int j = 0, szj = includedNamespaces.length(); j < szj; ++j) {
            String includedNamespace = includedNamespaces.get(j).getNamespace();
            // Every Include of every top-level reference is checked, not only the first include of
            // each.
            if(StringOperator.equal(includedNamespace, namespace))
               return true;
         }
      }

      return false;
   }

   /**
    * Checks if the specified namespace is one of the schemas at the top-level of the model.
    *
    * @param namespace The namespace to look for.
    * @return Boolean indicating whether the namespace is part of a schema at the top-level of the model.
    */
   public boolean hasTopSchema(@NonNull String namespace)
   {
      DataSchemaList topSchemas = getTopSchemas();
      for(int i = 0, sz = topSchemas.length(); i < sz; ++i) {
         String topSchemaName = topSchemas.get(i).getNamespace();
         if(StringOperator.equal(topSchemaName, namespace))
            return true;
      }

      return false;
   }

   /**
    * Assigns entity sets to the entity and, through path bindings, to its related entities, then
    * marks it resolved. The resolving flag stays set while its children are visited, so meeting
    * the entity again below it is reported as a circular dependency. An entity already marked
    * resolved is reported as appearing twice in the chain.
    */
   void internalResolveEntity(@NonNull EntityValue from)
   {
      if(from.isResolved()){
         throw DataServiceException.withMessage(CharBuffer.join5("Entity with key ", from.hasKey() ? from.getEntityKey().toString() : "\"missing key\"", " in entity set ", from.getEntitySet().getQualifiedName(), " is contained in the entity chain multiple times. The entity can't be created multiple times. Once the entity gets created, it can be bound to other entities by using EntityValue's bindEntity method."));
      }

      if(from.isResolving()){
         throw DataServiceException.withMessage(CharBuffer.join5("Entity contains circular dependency. Parent and child entities are set mutually. The parent entity should not be set as child for entity with key ", from.hasKey() ? from.getEntityKey().toString() : "\"missing key\"", " in entity set ", from.getEntitySet().getQualifiedName(), "."));
      }

      from.setResolving(true);

      EntityType entityType = from.getEntityType();
      EntitySet entitySet = from.getEntitySet();

      // An entity with no set takes the lookup set registered under its entity type's qualified
      // name.
      if(entitySet == EntitySet.undefined){
         entitySet = getLookupSets().get(entityType.getQualifiedName());

         // Without such an entry the method always throws. Counting the sets whose entity type is
         // this same instance only chooses which message is thrown.
         if(entitySet == null){
            int setsOfEntityCount = 0;
            EntitySetList entitySets = getEntitySets().values();
            for(int i = 0, sz = entitySets.length(); i < sz; ++ i){
               if(entitySets.get(i).getEntityType() == entityType){
                  setsOfEntityCount += 1;
               }
            }

            if(setsOfEntityCount == 0){
               throw DataServiceException.withMessage(CharBuffer.join3("Entity of type ", entityType.getQualifiedName(), " belongs to no entity set. Thus it cannot be created."));
            }
            else{
               throw DataServiceException.withMessage(CharBuffer.join3("Entity of type ", entityType.getQualifiedName(), " belongs to multiple entity sets. Specify the entity set which you would like to create the entity in. You can specify the entity set by calling .inSet(<entity set>) on the entity."));
            }
         }
         else{
            // From here on the local entitySet, now also the entity's own, supplies the path
            // bindings that steer the walk.
            from.inSet(entitySet);
         }
      }

      PropertyList navigationProperties = entityType.getNavigationProperties();
      for(int i = 0, sz = navigationProperties.length(); i < sz; ++i) {
         Property property = navigationProperties.get(i);
         if(from.hasDataValue(property)){
            // Navigation properties without a path binding on this set are left alone: their
            // entities get no set and are not resolved.
            EntitySet pathBindingEntitySet = entitySet.getPathBindings().get(property.getName());

            if(pathBindingEntitySet != null){
               if(property.getType().isList()){
                  EntityValueList entities = property.getEntityList(from);
                  for(int j = 0, szj = entities.length(); j < szj; ++j) {
                     EntityValue entity = entities.get(j);
                     // A child keeps an entity set it already has. Only an undefined one takes the
                     // path-binding target.
                     if(entity.getEntitySet() == EntitySet.undefined){
                        entity.setEntitySet(pathBindingEntitySet);
                     }

                     // Each child is resolved within the same walk. Its flags stay set until the
                     // root's resolution is cleared, so repeats and cycles are detected.
                     internalResolveEntity(entity);
                  }
               }
               else if(from.hasDataValue(property)){
                  EntityValue entity = property.getNullableEntity(from);
                  if(entity != null){
                     if(entity.getEntitySet() == EntitySet.undefined){
                        entity.setEntitySet(pathBindingEntitySet);
                     }

                     internalResolveEntity(entity);
                  }
               }
            }
         }
      }

      // Reached only when nothing above threw. An exception leaves resolving set to true on this
      // entity.
      from.setResolving(false);
      from.setResolved(true);
   }

   /**
    * Removes a specified object from the owner list.
    *
    * <p><strong>Note:</strong> An existing element with equal object will be removed.</p>
    *
    * @param owner An object equal to an element of the bound owner list
    */
   public void removeOwner(@NonNull Object owner)
   {
      synchronized (this) {
         CsdlOwnerList _owners = this._owners;
         int i = 0;
         for(int j = 0, sz = _owners.length(); j < sz; ++j) {
            // Only the first matching entry is removed. An object not in the list is ignored.
            if(NullableObject.hasValue(_owners.get(j).getReference(),owner)) {
               this._owners.removeAt(i);
               return;
            }
            ++i;
         }
      }
   }

   /**
    * Resolves the entity sets of the specified entity and its bound related entities.
    *
    * @param from EntityValue to be resolved
    */
   public void resolveEntity(@NonNull EntityValue from)
   {
      // Resolution and the flag reset run under the entity's lock, in that order. A
      // RuntimeException from either step is handed to Assert.error rather than passed to the
      // caller here.
      from.withLock(() -> {
         try{
            internalResolveEntity(from);
            clearResolvedEntity(from);
         } catch (RuntimeException e) {
            Assert.error("resolveEntity failed", e);
         }
      });
   }

   public void setCanChangeAnything(boolean value) {
      canChangeAnything_ = value;
   }

   public void setCanRemoveAnything(boolean value) {
      canRemoveAnything_ = value;
   }

   /**
    * Sets the default entity container of the model.
    *
    * @param value The default entity container of the model.
    */
   public void setDefaultContainer(@Nullable EntityContainer value)
   {
      defaultContainer_ = value;
   }

   public void setGeneratedProxies(boolean value)
   {
      hasGeneratedProxies_ = value;
   }

   /**
    * Sets the main schema of the model.
    *
    * @param value The main schema of the model.
    */
   public void setMainSchema(@Nullable DataSchema value)
   {
      mainSchema_ = value;
   }

   public void setOpenEnumerations(boolean value)
   {
      hasOpenEnumerations_ = value;
   }

   /**
    * Sets the original metadata text of the {@link CsdlDocument}.
    * @param value the original text of the parsed metadata text.
    */
   public void setOriginalText(@Nullable String value)
   {
      originalText_ = value;
   }

   public void setProxyVersion(@Nullable String value)
   {
      proxyVersion_ = value;
   }

   public void setResolvedText(@Nullable String value)
   {
      resolvedText_ = value;
   }

   /**
    * Sets the source file of the model if known.
    *
    * @param value The source file of the model. Use {@code null} if the source file is not known.
    */
   public void setSourceFile(@Nullable String value)
   {
      sourceFile_ = value;
   }

   public void setVersionCode(int value) {
      versionCode_ = value;
   }

   public void setVersionText(@NonNull String value) {
      versionText_ = value;
   }

   /**
    * All flags default to false and the version code to 0 until set.
    */
   private boolean canChangeAnything_ = false;
   private boolean canRemoveAnything_ = false;
   private boolean hasGeneratedProxies_ = false;
   private boolean hasOpenEnumerations_ = false;
   private int versionCode_ = 0;

   /**
    * Starts as an empty string so getVersionText never returns null.
    */
   @NonNull
   private String versionText_ = "";
   @NonNull
   private StringMap topAliases_ = new StringMap();
   @NonNull
   private CsdlReferenceList topReferences_ = new CsdlReferenceList();
   @NonNull
   private DataSchemaList topSchemas_ = new DataSchemaList();

   @NonNull
   private DataSchemaMap dataSchemas_ = new DataSchemaMap();
   @NonNull
   private DataMethodMap dataMethods_ = new DataMethodMap();
   @NonNull
   private DataTypeMap builtinTypes_ = new DataTypeMap();
   @NonNull
   private SimpleTypeMap simpleTypes_ = new SimpleTypeMap();
   @NonNull
   private EnumTypeMap enumTypes_ = new EnumTypeMap();
   @NonNull
   private ComplexTypeMap complexTypes_ = new ComplexTypeMap();
   @NonNull
   private EntityTypeMap entityTypes_ = new EntityTypeMap();
   @NonNull
   private EntitySetMap entitySets_ = new EntitySetMap();
   @NonNull
   private EntitySetMap singletons_ = new EntitySetMap();
   @NonNull
   private AnnotationTermMap annotationTerms_ = new AnnotationTermMap();
   @NonNull
   private PathAnnotationsMap pathAnnotations_ = new PathAnnotationsMap();
   @NonNull
   private EntityContainerMap entityContainers_ = new EntityContainerMap();
   @NonNull
   private StringMap xmlNamespaces_ = new StringMap();

   // Lookup maps consulted by getDataMethod, getEntitySet and getSingleton.
   @NonNull
   private DataMethodMap lookupMethods_ = new DataMethodMap();
   @NonNull
   private EntitySetMap lookupSets_ = new EntitySetMap();
   @NonNull
   private EntitySetMap lookupSingletons_ = new EntitySetMap();

   // Holds the source file name when available.
   @Nullable
   private String sourceFile_;

   // References to the owners of this document.
   @NonNull
   private CsdlOwnerList _owners = new CsdlOwnerList();

   @Nullable
   private String originalText_;

   @Nullable private String resolvedText_;
   @Nullable private String proxyVersion_;

   @Nullable
   private DataSchema mainSchema_;
   @Nullable
   private EntityContainer defaultContainer_;

   /**
    * Maps each built-in vocabulary namespace to the alias addVocabularyReference gives it by
    * default. The capacity of 27 equals the number of entries. Namespaces under "Org.OData." and
    * "com.sap.vocabularies" get a derived default uri; the rest get one under "vocabularies/".
    */
   @NonNull
   public final static StringMap builtinVocabularyNamespaces = new StringMap(27)
         .setThis("Org.OData.Aggregation.V1", "Aggregation")
         .setThis("Org.OData.Authorization.V1", "Authorization")
         .setThis("Org.OData.Capabilities.V1", "Capabilities")
         .setThis("Org.OData.Core.V1", "Core")
         .setThis("Org.OData.JSON.V1", "JSON")
         .setThis("Org.OData.Measures.V1", "Measures")
         .setThis("Org.OData.Repeatability.V1", "Repeatability")
         .setThis("Org.OData.Temporal.V1", "Temporal")
         .setThis("Org.OData.Validation.V1", "Validation")
         .setThis("com.sap.vocabularies.Analytics.v1", "Analytics")
         .setThis("com.sap.vocabularies.CodeList.v1", "CodeList")
         .setThis("com.sap.vocabularies.Common.v1", "Common")
         .setThis("com.sap.vocabularies.Communication.v1", "Communication")
         .setThis("com.sap.vocabularies.Graph.v1", "Graph")
         .setThis("com.sap.vocabularies.Hierarchy.v1", "Hierarchy")
         .setThis("com.sap.vocabularies.HTML5.v1", "HTML5")
         .setThis("com.sap.vocabularies.ODM.v1", "ODM")
         .setThis("com.sap.vocabularies.PersonalData.v1", "PersonalData")
         .setThis("com.sap.vocabularies.Session.v1", "Session")
         .setThis("com.sap.vocabularies.UI.v1", "UI")
         .setThis("com.sap.cloud.client.odata.proxy.v1", "Proxy")
         .setThis("com.sap.cloud.server.odata.cache.v1", "Cache")
         .setThis("com.sap.cloud.server.odata.cds.v1", "CDS")
         .setThis("com.sap.cloud.server.odata.http.v1", "HTTP")
         .setThis("com.sap.cloud.server.odata.jco.v1", "JCO")
         .setThis("com.sap.cloud.server.odata.security.v1", "Security")
         .setThis("com.sap.cloud.server.odata.sql.v1", "SQL");
}
