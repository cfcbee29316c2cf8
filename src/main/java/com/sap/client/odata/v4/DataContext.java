/*
 * Holds the state that binding and formatting of OData values consult: the CSDL document with its
 * types, sets and methods, a bit mask of options, a version code, alias parameters and a stack of
 * expected entity sets. Callers configure it fluently through withOptions, withVersion, inRequest
 * and withExpected, and code that walks nested payloads pushes and pops expected entries in
 * matching pairs. makeRelative and inferEntitySet use the document's lookup maps to recognise
 * entity set and data method names in links and query text. The constructor takes the version code
 * from the document, and withVersion can later replace it.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.csdl.CsdlDocument;

import org.jetbrains.annotations.NotNull;

/*----------------------------------------------------------------------------------------*/
public class DataContext
  {
  /**
   * Each option is a distinct power of two, so options combine with | and are tested with &;
   * ISO_8601_COMPATIBLE is 1 << 17 (131072) and ZONELESS_DATE_TIME is 1 << 18 (262144), following
   * RECEIVE_FROM_CLIENT at 1 << 16.
   */
  public static final int KEY_ONLY = 1;
  public static final int CHANGES_ONLY = 2;
  public static final int KEY_AND_CHANGES = 4;
  public static final int SEND_TO_CLIENT = 8;
  public static final int VALUE_TO_STRING = 16;
  public static final int FULL_METADATA = 32;
  public static final int REQUIRES_TYPE = 64;
  public static final int SUPPORTS_ALIAS = 128;
  public static final int IN_REQUEST_PATH = 256;
  public static final int IN_QUERY_STRING = 512;
  public static final int IS_DELTA_RESPONSE = 1024;
  public static final int SAP_ENTITY_STATE_ANNOTATIONS = 2048;
  public static final int SAP_OLD_ENTITY_VALUES = 4096;
  public static final int REQUIRES_ID = 8192;
  public static final int IEEE_754_COMPATIBLE = 16384;
  public static final int IS_REQUEST_PAYLOAD = 32768;
  public static final int RECEIVE_FROM_CLIENT = 65536;
  public static final int ZONELESS_DATE_TIME = 1 << 18;
  public static final int ISO_8601_COMPATIBLE = 1 << 17;

  @NonNull @NotNull
  private CsdlDocument csdlDocument_;
  @Nullable
  private DataQuery dataQuery_;
  /**
   * Stack of expected entity set and derived type pairs; its last element is the top, which
   * topExpected reads and which pushExpected and inferEntitySet extend or replace.
   */
  @NonNull @NotNull
  private ExpectedItemList expectedStack = new ExpectedItemList();
  private int versionCode_ = 0;
  @Nullable
  private DataValueMap aliasValues_;
  private int bindOptions_ = 0; // mix of flags above
  @Nullable
  private StructureType derivedType_;
  @Nullable
  private String avoidInPaths_;
  private boolean followNext_ = true;

  /*--------------------------------------------------------------------------------------*/
  public DataContext(@NonNull @NotNull CsdlDocument csdlDocument)
    {
    setCsdlDocument(csdlDocument);
    // The version code starts as the document's own and changes only through setVersionCode or a
    // non-zero withVersion.
    setVersionCode(csdlDocument.getVersionCode());
    }

  /*--------------------------------------------------------------------------------------*/
  @SuppressWarnings("SameParameterValue")
  @NonNull @NotNull
  String addAlias(@Nullable DataValue value)
    {
    // The map is stored back into the context, so the first call sets up the shared map and later
    // calls add to that same map.
    DataValueMap vm = Default_new_DataValueMap.ifNull(getAliasValues());
    setAliasValues(vm);
    // Aliases are numbered from one by the current map size: with two aliases already present, the
    // new one is named p3.
    String alias = CharBuffer.join2("p", IntFunction.toString(vm.size() + 1));
    vm.set(alias, value);
    return alias;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  DataContext allowAlias(boolean value)
    {
    // Only adds SUPPORTS_ALIAS; passing false leaves a flag that is already set in place rather
    // than clearing it.
    if (value)
      setBindOptions(getBindOptions() | SUPPORTS_ALIAS);
    return this;
    }

  /*--------------------------------------------------------------------------------------*/
  // depth-first search of this ComplexType and its derived types, looking for the raw name
  @Nullable
  public static ComplexType findActualComplex(
    @NonNull @NotNull ComplexType complexType,
    @NonNull @NotNull String rawName)
    {
    // Tests the given type itself first, then recurses into each subtype in list order, so the
    // first match of a depth-first walk wins; a null subtype list ends that branch.
    if (StringOperator.equal(complexType.getName(), rawName))
      return complexType;
    else
      {
      ComplexTypeList subtypes = complexType.getSubtypes();
      if (subtypes != null)
        {
        int n = subtypes.length();
        for (int i = 0; i < n; i++)
          {
          ComplexType match = DataContext.findActualComplex(subtypes.get(i), rawName);
          if (match != null)
            return match;
          }
        }
      }
    return null;
    }

  /*--------------------------------------------------------------------------------------*/
  // depth-first search of this EntityType and its derived types, looking for the raw name
  @Nullable
  public static EntityType findActualEntity(
    @NonNull @NotNull EntityType entityType,
    @NonNull @NotNull String rawName)
    {
    // Same depth-first walk as findActualComplex, over entity subtypes, returning null when no
    // type in the tree has the name.
    if (StringOperator.equal(entityType.getName(), rawName))
      return entityType;
    else
      {
      EntityTypeList subtypes = entityType.getSubtypes();
      if (subtypes != null)
        {
        int n = subtypes.length();
        for (int i = 0; i < n; i++)
          {
          EntityType match = DataContext.findActualEntity(subtypes.get(i), rawName);
          if (match != null)
            return match;
          }
        }
      }
    return null;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public static DataContext forConversionToString()
    {
    // Builds a new ValueToStringContext on each call, so option or stack changes made on one
    // result do not reach other callers.
    return new ValueToStringContext();
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public DataValueMap getAliasValues()
    {
    return aliasValues_;
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public String getAvoidInPaths()
    {
    return avoidInPaths_;
    }

  /*--------------------------------------------------------------------------------------*/
  public int getBindOptions()
    {
    return bindOptions_;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public ComplexType getComplexType(@NonNull @NotNull String name)
    {
    return getCsdlDocument().getComplexType(name);
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public final CsdlDocument getCsdlDocument()
    {
    return CheckProperty.isDefined(this, "csdlDocument", csdlDocument_);
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataMethod getDataMethod(@NonNull @NotNull String name)
    {
    return getCsdlDocument().getDataMethod(name);
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public DataQuery getDataQuery()
    {
    return dataQuery_;
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public StructureType getDerivedType()
    {
    return derivedType_;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public EntitySet getEntitySet(@NonNull @NotNull String name)
    {
    return getCsdlDocument().getEntitySet(name);
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public EntityType getEntityType(@NonNull @NotNull String name)
    {
    return getCsdlDocument().getEntityType(name);
    }

  /*--------------------------------------------------------------------------------------*/
  public boolean getFollowNext()
    {
    return followNext_;
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public DataMethod getOptionalDataMethod(@NonNull @NotNull String name)
    {
    // Unlike getDataMethod, reads the document's map directly and gives null for an unknown name;
    // makeRelative relies on this to test each candidate segment.
    return getCsdlDocument().getDataMethods().get(name);
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public EntitySet getOptionalEntitySet(@NonNull @NotNull String name)
    {
    // Reads the document's lookup sets map and gives null for an unknown name, which makeRelative
    // uses to probe path segments.
    return getCsdlDocument().getLookupSets().get(name);
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public String getServiceRoot()
    {
    // Returns a fixed constant root; it is not derived from the document.
    return "http://odata.host/";
    }

  /*--------------------------------------------------------------------------------------*/
  public final int getVersionCode()
    {
    return versionCode_;
    }

  /*--------------------------------------------------------------------------------------*/
  public boolean hasMetadata()
    {
    // Reports true unconditionally for this class.
    return true;
    }

  /*--------------------------------------------------------------------------------------*/
  public boolean hasStructureType(@NonNull @NotNull String probe)
    {
    CsdlDocument csdlDocument = getCsdlDocument();
    // Only the complex and entity type maps are checked, so a builtin, simple or enum type name
    // gives false.
    return csdlDocument.getComplexTypes().has(probe) ||
      csdlDocument.getEntityTypes().has(probe);
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataContext inRequest()
    {
    // Sets only the request bit and keeps the others; inResponse clears the same bit, so a mask of
    // CHANGES_ONLY | IS_REQUEST_PAYLOAD (32770) becomes 2.
    setBindOptions(getBindOptions() | IS_REQUEST_PAYLOAD);
    return this;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataContext inResponse()
    {
    setBindOptions(getBindOptions() & ~IS_REQUEST_PAYLOAD);
    return this;
    }

  /*--------------------------------------------------------------------------------------*/
  public boolean inferEntitySet(@Nullable final String text)
    {
    if (text != null)
      {
      ExpectedItemList stack = expectedStack;
      int n = stack.length();
      // Inference is tried only when nothing is expected yet or the single entry is the undefined
      // placeholder; a deeper stack or a known set leaves the stack as it was and returns false.
      if (n == 0 || n == 1 && stack.get(0).getEntitySet() == EntitySet.undefined)
        {
        EntitySet entitySet = QueryParser.inferEntitySet(text, this);
        if (entitySet != null)
          {
          // The placeholder is popped first, so the inferred set replaces it and the stack stays
          // at one entry.
          if (n == 1)
            stack.removeLast();
          pushExpected(entitySet);
          return true;
          }
        }
      }
    return false;
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public String makeRelative(@Nullable String link)
    {
    if (link != null)
      {
      // For an absolute link, scanning starts at the first slash after the scheme separator, and a
      // link with no such slash gives null; a relative link is scanned from index 0.
      int startOfName = StringFunction.indexOf(link, "://"); // absolute?
      int i = 0;
      if (startOfName != -1)
        {
        startOfName += 3;
        i = StringFunction.indexOfChar(link, '/', startOfName); // root slash
        if (i == -1)
          return null;
        }
      startOfName = i;
      int n = link.length();
      // Each delimiter ends a candidate name, which is percent-decoded and looked up first as an
      // entity set, then as a data method. Example: for a/People(1) with People an entity set, the
      // '/' at index 1 gives a, which matches nothing and moves the start to 2; the '(' at index 8
      // gives People, so the result is People(1).
      for (; i <= n; ++i) // add one to the length so we look for a final slash
        {
        char c = i == n ? '/' : link.charAt(i);
        if (c == '/' || c == '?' || c == '(' || c == ':')
          {
          String name = StringFunction.substring(link, startOfName, i);
          name = StringFunction.percentDecode(name);
          if (getOptionalEntitySet(name) != null) // if we end with an entity set name
            return StringFunction.slice(link, startOfName); // return just the slice
          if (getOptionalDataMethod(name) != null) // ditto for a data method
            return StringFunction.slice(link, startOfName);
          // Only a slash moves the start forward; after a '(', '?' or ':' that matched nothing,
          // the next candidate begins at the same start and spans that delimiter.
          if (c == '/')
            startOfName = i + 1;
          }
        }
      }
    // Reached for a null link or when no segment names a known entity set or data method.
    return null;
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public String maybeRelative(@Nullable String link)
    {
    String relative = makeRelative(link);
    // Falls back to the link unchanged, which may be null, when makeRelative finds no known name.
    return relative != null ? relative : link;
    }

  /*--------------------------------------------------------------------------------------*/
  public void popExpected()
    {
    // Must pair with an earlier pushExpected or withExpected; once the stack is empty, topExpected
    // falls back to a placeholder.
    expectedStack.removeLast();
    }

  /*--------------------------------------------------------------------------------------*/
  public void prepareToFormat(@Nullable DataValue dataValue)
    {
    if (dataValue instanceof ComplexValue)
      {
      ComplexValue complexValue = (ComplexValue) dataValue;
      // Clears the old-value link that prepareToPatch may have attached, so later formatting of
      // this value sees no previous value.
      complexValue.setOldComplex(null);
      }
    }

  /*--------------------------------------------------------------------------------------*/
  public void prepareToPatch(
    @Nullable DataValue newValue,
    @Nullable DataValue oldValue)
    {
    // for a PATCH we may need to know what has changed in order
    // to send the minimum required in our request payload
    if (newValue instanceof ComplexValue && oldValue instanceof ComplexValue)
      {
      ComplexValue oldComplexValue = (ComplexValue) oldValue;
      ComplexValue newComplexValue = (ComplexValue) newValue;
      int options = getBindOptions();
      // The old value is attached only when CHANGES_ONLY or KEY_AND_CHANGES is set; with neither
      // flag the new value is left as it was.
      if ((options & CHANGES_ONLY) != 0 || (options & KEY_AND_CHANGES) != 0)
        newComplexValue.setOldComplex(oldComplexValue);
      }
    }

  /*--------------------------------------------------------------------------------------*/
  public void pushExpected(@NonNull @NotNull EntitySet entitySet)
    {
    pushExpected(entitySet, null);
    }

  /*--------------------------------------------------------------------------------------*/
  public void pushExpected(
    @NonNull @NotNull EntitySet entitySet,
    @Nullable StructureType derivedType)
    {
    ExpectedItemList stack = expectedStack;
    // Each push adds a fresh ExpectedItem holding the entity set and derived type as given; a null
    // derived type is stored as null.
    stack.add(newExpectedItem(derivedType, entitySet));
    }

  /*--------------------------------------------------------------------------------------*/
  @Nullable
  public DataType resolveAnyType(@NonNull @NotNull String name)
    {
    CsdlDocument csdlDocument = getCsdlDocument();
    DataType result;
    // The lookup order sets priority when a name is in several maps: builtin types first, then
    // simple, enum, complex and entity types; the result is null when none has it.
    result = csdlDocument.getBuiltinTypes().get(name);
    if (result != null) return result;
    result = csdlDocument.getSimpleTypes().get(name);
    if (result != null) return result;
    result = csdlDocument.getEnumTypes().get(name);
    if (result != null) return result;
    result = csdlDocument.getComplexTypes().get(name);
    if (result != null) return result;
    result = csdlDocument.getEntityTypes().get(name);
    if (result != null) return result;
    return null;
    }

  /*--------------------------------------------------------------------------------------*/
  public void setAliasValues(@Nullable DataValueMap aliases)
    {
    aliasValues_ = aliases;
    }

  /*--------------------------------------------------------------------------------------*/
  public void setAvoidInPaths(@Nullable String value)
    {
    avoidInPaths_ = value;
    }

  /*--------------------------------------------------------------------------------------*/
  public void setBindOptions(int value)
    {
    bindOptions_ = value;
    }

  /*--------------------------------------------------------------------------------------*/
  public final void setCsdlDocument(@NonNull @NotNull CsdlDocument value)
    {
    csdlDocument_ = value;
    }

  /*--------------------------------------------------------------------------------------*/
  public void setDataQuery(@Nullable DataQuery dataQuery)
    {
    this.dataQuery_ = dataQuery;
    }

  /*--------------------------------------------------------------------------------------*/
  public void setDerivedType(@Nullable StructureType derivedType)
    {
    derivedType_ = derivedType;
    }

  /*--------------------------------------------------------------------------------------*/
  public void setFollowNext(boolean value)
    {
    followNext_ = value;
    }

  /*--------------------------------------------------------------------------------------*/
  public final void setVersionCode(int value)
    {
    versionCode_ = value;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public ExpectedItem topExpected()
    {
    ExpectedItemList stack = expectedStack;
    // On an empty stack a new placeholder with EntitySet.undefined is built on every call and is
    // not pushed, so changes made to it are not kept.
    return stack.length() == 0 ? newExpectedItem(null, EntitySet.undefined) : stack.last();
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataContext withExpected(@NonNull @NotNull EntitySet entitySet)
    {
    return withExpected(entitySet, null);
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataContext withExpected(
    @NonNull @NotNull EntitySet entitySet,
    @Nullable StructureType derivedType)
    {
    // Returns this so the push can be chained, but the caller still owes the matching popExpected.
    pushExpected(entitySet, derivedType);
    return this;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataContext withOptions(int options)
    {
    // Replaces every option bit, unlike allowAlias and inRequest, which add to the existing mask.
    setBindOptions(options);
    return this;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataContext withVersion(int versionCode)
    {
    // Zero means keep the current version code, so withVersion(0) changes nothing.
    if (versionCode != 0)
      setVersionCode(versionCode);
    return this;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  private static ExpectedItem newExpectedItem(
    @Nullable StructureType derivedType,
    @NonNull @NotNull EntitySet entitySet)
    {
    ExpectedItem item = new ExpectedItem();
    item.setDerivedType(derivedType);
    item.setEntitySet(entitySet);
    return item;
    }
  }
