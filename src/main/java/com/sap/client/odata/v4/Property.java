/*
 * Describes one property of a structured OData type: its metadata (name, owning type, DataType,
 * length, precision, scale, SRID, key and nullability flags, column mapping) plus typed accessors
 * that read and write this property's value inside a given StructureBase. Every value accessor
 * passes this instance to the StructureBase as the lookup key. Required getters go through
 * structure.getRequiredValue and unwrap to a primitive or non-null object, while the Nullable
 * getters use structure.getDataValue and map an absent value to null. Setters wrap the Java value
 * in a DataValue and store it with structure.setDataValue. Type-dependent methods all go through
 * getType, so setType is expected to have run before they are used.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UsageException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Extends PropertyPath, so a Property can be used wherever a path is expected; toPath, path and
 * unwrap below build on that role.
 */
public 
class
Property
extends PropertyPath
{
    public static final int HAS_NO_FOREIGN_KEYS = 0;
    public static final int HAS_FOREIGN_KEYS_IN_SOURCE = 1;
    public static final int HAS_FOREIGN_KEYS_IN_TARGET = 2;

    public static final int ON_DELETE_CASCADE = 1;
    public static final int ON_DELETE_RESTRICT = 2;
    public static final int ON_DELETE_SET_DEFAULT = 3;
    public static final int ON_DELETE_SET_NULL = 4;

    /**
     * Cleared only through setImmutable, which also removes the matching annotation from the
     * annotation map.
     */
    private boolean _isImmutable = false;
    /**
     * Stays null until getAnnotations is first called, which creates and keeps the map.
     */
    private @Nullable AnnotationMap _annotations;
    private boolean canBeRemoved_ = false;
    private boolean isRemoved_ = false;
    private @Nullable String columnType_;
    /**
     * A non-null column name is what makes isPersistent return true.
     */
    private @Nullable String column_;
    private int id_ = 0;
    private @NonNull String name_ = "";
    /**
     * Starts as "UNKNOWN", so qualified names and error messages read "UNKNOWN/..." or
     * "UNKNOWN...." until setOwningType is called.
     */
    private @NonNull String owningType_ = "UNKNOWN";
    private int sourceLine_ = 0;
    private int systemFlags_ = 0;
    /**
     * Has no initializer, so it holds null until setType; getType passes it through
     * CheckProperty.isDefined instead of returning it directly.
     */
    private @NonNull DataType type_;
    private boolean isKey_ = false;
    private boolean isForeignKey_ = false;
    private boolean isExtension_ = false;
    private boolean isOptimistic_ = false;
    /**
     * Defaults to true, unlike the other boolean facets here, which default to false.
     */
    private boolean isUnicode_ = true;
    /**
     * Together with maxLength_, a value of 0 means no length was given; getFixedLength relies on
     * this.
     */
    private int minLength_ = 0;
    private int maxLength_ = 0;
    private int precision_ = 0;
    private int scale_ = 0;
    private int srid_ = 0;
    /**
     * Stored and returned as given; nothing in this class applies it to a structure.
     */
    private @Nullable DataValue defaultValue_ = null;
    private boolean isNullable_ = false;
    private @Nullable CustomPath customPath_;
    private @Nullable EntitySet offlineLinks_;
    private @Nullable Property oldProperty_;

    private 
    void
    checkNotNull(
        final @Nullable Object value,
        final @NonNull String methodName
        ) {
        if (value == null) {
            // Derive the name of the nullable counterpart, e.g. "setString" -> "setNullableString".
            final String prefix = StringFunction.slice(methodName, 0, 3);
            final String suffix = StringFunction.slice(methodName, 3);
            // The slicing above assumes a three-letter "set" or "Set" prefix, so callers must pass
            // a setter name of that form or the derived name would be wrong.
            Assert.isTrue(StringOperator.equal(prefix, "set") || StringOperator.equal(prefix, "Set"), "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/Property_set.xs:465:9");
            throw UsageException.withMessage(
                "The ''" + methodName + "' method does not accept null values; use ''"
                + CharBuffer.join3(prefix, "Nullable", suffix) + "' to set values which might be null.");
            }
        }

    /**
     * Looks up through getAnnotations, so a property that never had annotations still gets a
     * fresh, empty map rather than null; this instance is handed to the lookup as the caller.
     */
    public
    @NonNull Annotation
    getAnnotation(
        final @NonNull String name
        ) 
    {
        return this.getAnnotations().getRequiredForCaller(name, this);
    }
    /**
     * Returns the values of the same lazily created map that getAnnotationMap and getAnnotations
     * expose.
     */
    public
    @NonNull AnnotationList
    getAnnotationList(
        ) 
    {
        return this.getAnnotations().values();
    }
    public
    @NonNull AnnotationMap
    getAnnotationMap(
        ) 
    {
        return this.getAnnotations();
    }
    public
    @NonNull AnnotationMap
    getAnnotations(
        ) 
    {
        // The assignment inside the conditional both stores the new map and returns it, so every
        // later call sees the same instance.
        return this._annotations == null ? this._annotations = new AnnotationMap() : this._annotations;
    }

    /**
     * When the structure holds no value for this property, an empty DataValueList typed with this
     * property's type is created and stored before it is returned. Items a caller adds to it are
     * then part of the structure. Otherwise the stored value is cast to DataValueList.
     */
    public 
    @NonNull DataValueList
    getBasicList(
        final @NonNull StructureBase structure
    ) {
        if (!structure.hasDataValue(this)) {
            final DataValueList result = new DataValueList().withType(this.getType());
            structure.setDataValue(this, result);
            return result;
        } 
        return Any_as_data_DataValueList.cast(structure.getRequiredValue(this));
    }

    /**
     * Required getters like this one read through getRequiredValue and unwrap to the Java type.
     * Use the matching getNullable... method when the value may be absent.
     */
    public 
    @NonNull byte[]
    getBinary(
        final @NonNull StructureBase structure
    ) {
        return BinaryValue.unwrap(structure.getRequiredValue(this));
    }

    public 
    boolean
    getBoolean(
        final @NonNull StructureBase structure
    ) {
        return BooleanValue.unwrap(structure.getRequiredValue(this));
    }

    public 
    byte
    getByte(
        final @NonNull StructureBase structure
    ) {
        return ByteValue.unwrap(structure.getRequiredValue(this));
    }

    public
    boolean
    getCanBeRemoved(
        )
    {
        return this.canBeRemoved_;
    }

    public
    @Nullable String
    getColumn(
        )
    {
        return this.column_;
    }

    public
    @Nullable String
    getColumnType(
        )
    {
        return this.columnType_;
    }

    /**
     * Casts the required value directly; unlike getNullableComplex there is no null branch.
     */
    public 
    @NonNull ComplexValue
    getComplex(
        final @NonNull StructureBase structure
    ) {
        return Any_as_data_ComplexValue.cast(structure.getRequiredValue(this));
    }

    /**
     * Same lazy pattern as getBasicList: the first access creates, types and stores an empty
     * ComplexValueList, so later additions land in the structure.
     */
    public 
    @NonNull ComplexValueList
    getComplexList(
        final @NonNull StructureBase structure
    ) {
        if (!structure.hasDataValue(this)) {
            final ComplexValueList result = new ComplexValueList().withType(this.getType());
            structure.setDataValue(this, result);
            return result;
        } 
        return Any_as_data_ComplexValueList.cast(structure.getRequiredValue(this));
    }

    /**
     * Checks the type before casting, so misuse raises a UsageException that names both the type
     * and the property.
     */
    public 
    @NonNull ComplexType
    getComplexType(
        ) 
    {
        final DataType type = this.getType();
        if (!type.isComplex()) {
            throw UsageException.withMessage(
                "Type '" + ObjectFunction.toString(type) + "' for property '" + this.getName()
                + "' is not a complex type.");
            }
        return Any_as_data_ComplexType.cast(type);
        }

    public
    @Nullable CustomPath
    getCustomPath(
        )
    {
        return this.customPath_;
    }

    /**
     * Reports the declared type of the property, the same result as getType.
     */
    @Override
    public
    @NonNull DataType
    getDataType(
        )
    {
        return this.getType();
    }

    public 
    @NonNull BigDecimal
    getDecimal(
        final @NonNull StructureBase structure
    ) {
        return DecimalValue.unwrap(structure.getRequiredValue(this));
    }

    public
    @Nullable DataValue
    getDefaultValue(
        )
    {
        return this.defaultValue_;
    }

    public 
    double
    getDouble(
        final @NonNull StructureBase structure
    ) {
        return DoubleValue.unwrap(structure.getRequiredValue(this));
    }

    public 
    @NonNull EntityValue
    getEntity(
        final @NonNull StructureBase structure
    ) {
        return Any_as_data_EntityValue.cast(structure.getRequiredValue(this));
    }

    /**
     * A single-valued property is never stored as a list. Its entity is wrapped in a new list that
     * is not written back, so adding to that list does not change the structure. When no entity is
     * present, the shared EntityValueList.empty instance is returned instead of a new list. For
     * collection properties the same lazy create-and-store pattern as getBasicList applies.
     */
    public 
    @NonNull EntityValueList
    getEntityList(
        final @NonNull StructureBase structure
    ) {
        if (!this.isCollection()) {
            // A single-valued property is returned as a list of zero or one entities.
            final EntityValue entity = this.getNullableEntity(structure);
            if (entity == null) return EntityValueList.empty;
            final EntityValueList list = new EntityValueList().withType(this.getType());
            list.add(entity);
            return list;
        }
        if (!structure.hasDataValue(this)) {
            final EntityValueList result = new EntityValueList().withType(this.getType());
            structure.setDataValue(this, result);
            return result;
        } 
        return Any_as_data_EntityValueList.cast(structure.getRequiredValue(this));
    }

    /**
     * The error message includes the owning type as "Owner.name", unlike getComplexType and
     * getEnumType, which give only the property name.
     */
    public 
    @NonNull EntityType
    getEntityType(
        ) 
    {
        final DataType type = this.getType();
        if (!type.isEntity()) {
            throw UsageException.withMessage(
                "Type '" + ObjectFunction.toString(type) + "' for property '" + getOwningType() + "." + this.getName()
                + "' is not an entity type.");
        }
        return Any_as_data_EntityType.cast(type);
    }

    public 
    @NonNull EnumValue
    getEnum(
        final @NonNull StructureBase structure
    ) {
        return Any_as_data_EnumValue.cast(structure.getRequiredValue(this));
    }
    
    public 
    @NonNull EnumType
    getEnumType(
        ) 
    {
        final DataType type = this.getType();
        if (!type.isEnum()) {
            throw UsageException.withMessage(
                "Type '" + ObjectFunction.toString(type) + "' for property '" + this.getName() 
                + "' is not an enum type.");
        }
        return Any_as_data_EnumType.cast(type);
    }
    
    /**
     * Fixed length means both bounds are set and equal. For example, min 10 and max 10 gives true;
     * min 0 and max 0 gives false because 0 means unset; min 5 and max 10 gives false.
     */
    public 
    boolean
    getFixedLength(
        ) 
    {
        final int minLength = this.getMinLength();
        return minLength == this.getMaxLength() && minLength != 0;
    }

    public 
    float
    getFloat(
        final @NonNull StructureBase structure
    ) {
        return FloatValue.unwrap(structure.getRequiredValue(this));
    }

    public 
    @NonNull GuidValue
    getGuid(
        final @NonNull StructureBase structure
    ) {
        return Any_as_data_GuidValue.cast(structure.getRequiredValue(this));
    }

    public
    int
    getId(
        )
    {
        return this.id_;
    }

    public 
    int
    getInt(
        final @NonNull StructureBase structure
    ) {
        return IntValue.unwrap(structure.getRequiredValue(this));
    }

    public 
    @NonNull BigInteger
    getInteger(
        final @NonNull StructureBase structure
    ) {
        return IntegerValue.unwrap(structure.getRequiredValue(this));
    }

    /**
     * Only list types whose items are complex qualify; a plain complex property fails here even
     * though getComplexType accepts it.
     */
    public 
    @NonNull ComplexType
    getItemComplexType(
        ) 
    {
        final DataType type = this.getType();
        if (!type.isComplexList()) {
            throw UsageException.withMessage(
                "Type '" + ObjectFunction.toString(type) + "' for property '" + this.getName() + "' does not have an item complex type.");
            }
        return Any_as_data_ComplexType.cast(type.getItemType());
        }

    /**
     * Mirror of getItemComplexType for entity collections. A single-valued navigation property
     * fails here and should use getEntityType instead.
     */
    public 
    @NonNull EntityType
    getItemEntityType(
        ) 
    {
        final DataType type = this.getType();
        if (!type.isEntityList()) {
            throw UsageException.withMessage(
                "Type '" + ObjectFunction.toString(type) + "' for property '" + getOwningType() + "." + this.getName() + "' does not have an item entity type.");
            }
        return Any_as_data_EntityType.cast(type.getItemType());
        }

    public 
    long
    getLong(
        final @NonNull StructureBase structure
    ) {
        return LongValue.unwrap(structure.getRequiredValue(this));
    }

    public
    int
    getMaxLength(
        )
    {
        return this.maxLength_;
    }

    public
    int
    getMinLength(
        )
    {
        return this.minLength_;
    }

    public
    @NonNull String
    getName(
        )
    {
        return this.name_;
    }

    /**
     * The Nullable getters read through getDataValue, not getRequiredValue, and let each value
     * class's toNullable turn an absent value into null.
     */
    public 
    @Nullable byte[]
    getNullableBinary(
        final @NonNull StructureBase structure
    ) {
        return BinaryValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable Boolean
    getNullableBoolean(
        final @NonNull StructureBase structure
    ) {
        return BooleanValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable Byte
    getNullableByte(
        final @NonNull StructureBase structure
    ) {
        return ByteValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable ComplexValue
    getNullableComplex(
        final @NonNull StructureBase structure
    ) {
        // The explicit null test is needed because the cast helper used here is the non-nullable
        // variant. getNullableEnum and getNullableGuid use the asNullable helpers instead.
        final DataValue value = structure.getDataValue(this);
        return value == null ? null : Any_as_data_ComplexValue.cast(value);
    }

    public 
    @Nullable BigDecimal
    getNullableDecimal(
        final @NonNull StructureBase structure
    ) {
        return DecimalValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable Double
    getNullableDouble(
        final @NonNull StructureBase structure
    ) {
        return DoubleValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable EntityValue
    getNullableEntity(
        final @NonNull StructureBase structure
    ) {
        final DataValue value = structure.getDataValue(this);
        return value == null ? null : Any_as_data_EntityValue.cast(value);
    }

    public 
    @Nullable EnumValue
    getNullableEnum(
        final @NonNull StructureBase structure
    ) {
        return Any_asNullable_data_EnumValue.cast(structure.getDataValue(this));
    }

    public 
    @Nullable Float
    getNullableFloat(
        final @NonNull StructureBase structure
    ) {
        return FloatValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable GuidValue
    getNullableGuid(
        final @NonNull StructureBase structure
    ) {
        return Any_asNullable_data_GuidValue.cast(structure.getDataValue(this));
    }

    public 
    @Nullable Integer
    getNullableInt(
        final @NonNull StructureBase structure
    ) {
        return IntValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable BigInteger
    getNullableInteger(
        final @NonNull StructureBase structure
    ) {
        return IntegerValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable Long
    getNullableLong(
        final @NonNull StructureBase structure
    ) {
        return LongValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable Short
    getNullableShort(
        final @NonNull StructureBase structure
    ) {
        return ShortValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable String
    getNullableString(
        final @NonNull StructureBase structure
    ) {
        return StringValue.toNullable(structure.getDataValue(this));
    }

    public 
    @Nullable Integer
    getNullableUnsignedByte(
        final @NonNull StructureBase structure
    ) {
        return UnsignedByte.toNullable(structure.getDataValue(this));
    }

    /**
     * Package-private, together with setOfflineLinks, so only code in this package can read or
     * replace the linked EntitySet.
     */
    @Nullable
    EntitySet
    getOfflineLinks(
        )
    {
        return this.offlineLinks_;
    }

    /**
     * Package-private, like setOldProperty; this class only stores and returns the reference.
     */
    @Nullable
    Property
    getOldProperty(
        )
    {
        return this.oldProperty_;
    }

    /**
     * Delegates to structure.getOptionalValue, a separate lookup from the getDataValue call behind
     * getValue and the getRequiredValue call behind the required getters.
     */
    public
    @Nullable DataValue
    getOptionalValue(
        final @NonNull StructureBase structure
    ) {
        return structure.getOptionalValue(this);
    }

    public
    @NonNull String
    getOwningType(
        )
    {
        return this.owningType_;
    }

    public 
    int
    getPrecision(
        ) 
    {
        return this.precision_;
    }

    /**
     * Joins the owning type and name with "/", e.g. owner "Customer" and name "City" give
     * "Customer/City". The error messages in this class use "." as the separator instead.
     */
    public 
    @NonNull String
    getQualifiedName(
        ) 
    {
        return getOwningType() + "/" + this.getName();
    }

    public
    @NonNull StringMap
    getReferentialConstraints(
        )
    {
        return StringMap.empty;
    }

    /**
     * Returns whatever structure.getRequiredValue yields; the typed required getters unwrap the
     * same call.
     */
    public 
    @Nullable DataValue
    getRequiredValue(
        final @NonNull StructureBase structure
    ) {
        return structure.getRequiredValue(this);
    }

    public 
    int
    getScale(
        ) 
    {
        return this.scale_;
    }

    public 
    short
    getShort(
        final @NonNull StructureBase structure
    ) {
        return ShortValue.unwrap(structure.getRequiredValue(this));
    }

    public
    int
    getSourceLine(
        )
    {
        return this.sourceLine_;
    }

    public 
    int
    getSrid(
        ) 
    {
        return this.srid_;
    }

    /**
     * The stream link comes straight from the structure; no check against isStream is made here.
     */
    public 
    @NonNull StreamLink
    getStreamLink(
        final @NonNull StructureBase structure
    ) {
        return structure.getStreamLink(this);
    }

    public 
    @NonNull String
    getString(
        final @NonNull StructureBase structure
    ) {
        return StringValue.unwrap(structure.getRequiredValue(this));
    }

    public 
    @NonNull StructureType
    getStructureType(
        ) 
    {
        final DataType type = this.getType();
        if (!type.isComplex() && !type.isEntity()) {
            throw UsageException.withMessage(
                "Type '" + ObjectFunction.toString(type) + "' for property '" + getOwningType() + "." + this.getName() 
                + "' is not a structure type.");
        }
        return Any_as_data_StructureType.cast(type);
    }

    public
    int
    getSystemFlags(
        )
    {
        return this.systemFlags_;
    }

    public 
    @NonNull DataType
    getType(
        ) 
    {
        // Every type-dependent method, including isCollection, isStream, isStructural and the list
        // setters, reads the type through here.
        return CheckProperty.isDefined(this, "type", this.type_);
    }

    public 
    int
    getUnsignedByte(
        final @NonNull StructureBase structure
    ) {
        return UnsignedByte.unwrap(structure.getRequiredValue(this));
    }

    public 
    @Nullable DataValue
    getValue(
        final @NonNull StructureBase structure
    ) {
        return structure.getDataValue(this);
    }

    /**
     * Decides which branch getEntityList takes: a list type means the value is stored as a list,
     * otherwise a single value is wrapped.
     */
    public 
    boolean
    isCollection(
        ) 
    {
        return this.getType().isList();
    }

    public
    boolean
    isExtension(
        )
    {
        return this.isExtension_;
    }

    public
    boolean
    isForeignKey(
        )
    {
        return this.isForeignKey_;
    }

    public 
    boolean
    isImmutable(
        )
    {
        return this._isImmutable;
    }

    public
    boolean
    isKey(
        )
    {
        return this.isKey_;
    }

    /**
     * Defined purely as the negation of isStructural, so the two can never both be true or both
     * false.
     */
    public 
    boolean
    isNavigation(
        )
    {
        return !this.isStructural();
    }

    public
    boolean
    isNullable(
        )
    {
        return this.isNullable_;
    }

    public
    boolean
    isOptimistic(
        )
    {
        return this.isOptimistic_;
    }

    /**
     * Depends only on whether a column name has been set; columnType_ plays no part.
     */
    public
    boolean
    isPersistent(
        )
    {
        return this.getColumn() != null;
    }

    public
    boolean
    isRemoved(
        )
    {
        return this.isRemoved_;
    }

    public 
    boolean
    isStream(
        ) 
    {
        // Decided only by the numeric code of the type. The two codes listed return true, and
        // every other code returns false.
        switch (this.getType().getCode()) {
            case 20:
            case 19:
                return true;
            }
        return false;
        }

    public 
    boolean
    isStructural(
        ) 
    {
        // The two codes listed are the only ones treated as non-structural. Any other code,
        // including one not known here, counts as structural, which also makes isNavigation false
        // for it.
        switch (this.getType().getCode()) {
            case 52:
            case 63:
                return false;
            }
        return true;
        }

    public
    boolean
    isUnicode(
        )
    {
        return this.isUnicode_;
    }

    /**
     * Starts a DataPath at this property and appends the given one, so the result reads this
     * property first and then the given one.
     */
    public 
    @NonNull DataPath
    path(
        final @NonNull Property property
        )
    {
        return DataPath.of(this).path(property);
    }

    public 
    void
    setBasicList(
        final @NonNull StructureBase structure,
        final @NonNull DataValueList value
    ) {
        // An incoming list whose item type code is 0 takes this property's type, but only when
        // that type is a basic list. Lists that already carry an item type, or properties of
        // another type, are stored unchanged.
        final DataType valueType = value.getDataType();
        if (valueType.isList() && valueType.getItemType().getCode() == 0) {
            if (this.getType().isBasicList()) {
                value.withType(this.getType());
            }
        }
        structure.setDataValue(this, value);
    }

    public 
    void
    setBinary(
        final @NonNull StructureBase structure,
        final @NonNull byte[] value
    ) {
        // The byte array is checked explicitly because the @NonNull annotation alone does not stop
        // a null from reaching BinaryValue.of.
        this.checkNotNull(value, "setBinary");
        structure.setDataValue(this, BinaryValue.of(value));
    }

    public 
    void
    setBoolean(
        final @NonNull StructureBase structure,
        final boolean value
    ) {
        // Primitive arguments cannot be null, so these setters skip checkNotNull and wrap
        // directly.
        structure.setDataValue(this, BooleanValue.of(value));
    }

    public 
    void
    setByte(
        final @NonNull StructureBase structure,
        final byte value
    ) {
        structure.setDataValue(this, ByteValue.of(value));
    }

    public
    void
    setCanBeRemoved(
        final boolean value
        )
    {
        this.canBeRemoved_ = value;
    }

    public
    void
    setColumn(
        final @Nullable String value
        )
    {
        this.column_ = value;
    }

    public
    void
    setColumnType(
        final @Nullable String value
        )
    {
        this.columnType_ = value;
    }

    public 
    void
    setComplex(
        final @NonNull StructureBase structure,
        final @NonNull ComplexValue value
    ) {
        // ComplexValue is already a DataValue, so after the null check it is stored without
        // wrapping.
        this.checkNotNull(value, "setComplex");
        structure.setDataValue(this, value);
    }

    public 
    void
    setComplexList(
        final @NonNull StructureBase structure,
        final @NonNull ComplexValueList value
    ) {
        // Same retyping rule as setBasicList, but an untyped list is recognised by its item type
        // being the ComplexType.undefined instance, compared by reference.
        final DataType valueType = value.getDataType();
        if (valueType.isList() && valueType.getItemType() == ComplexType.undefined) {
            if (this.getType().isComplexList()) {
                value.withType(this.getType());
            }
        }
        structure.setDataValue(this, value);
    }
    
    public
    void
    setContainsTarget(
        final boolean value
        )
    {
        Ignore.valueOf_boolean(value);
    }

    public
    void
    setCustomPath(
        final @Nullable CustomPath value
        )
    {
        this.customPath_ = value;
    }

    public 
    void
    setDecimal(
        final @NonNull StructureBase structure,
        final @NonNull BigDecimal value
    ) {
        this.checkNotNull(value, "setDecimal");
        structure.setDataValue(this, DecimalValue.of(value));
    }

    public 
    void
    setDefaultValue(
        final @Nullable DataValue value
    ) {
        this.defaultValue_ = value;
    }

    public 
    void
    setDouble(
        final @NonNull StructureBase structure,
        final double value
    ) {
        structure.setDataValue(this, DoubleValue.of(value));
    }

    public 
    void
    setEntity(
        final @NonNull StructureBase structure,
        final @NonNull EntityValue value
    ) {
        this.checkNotNull(value, "setEntity");
        structure.setDataValue(this, value);
    }

    public 
    void
    setEntityList(
        final @NonNull StructureBase structure,
        final @NonNull EntityValueList value
    ) {
        // Untyped entity lists are recognised by identity with EntityType.undefined and take this
        // property's type when it is an entity list. Any other list is stored as given.
        final DataType valueType = value.getDataType();
        if (valueType.isList() && (valueType.getItemType() == EntityType.undefined)) {
            if (this.getType().isEntityList()) {
                value.withType(this.getType());
            }
        }
        structure.setDataValue(this, value);
    }

    public 
    void
    setEnum(
        final @NonNull StructureBase structure,
        final @NonNull EnumValue value
    ) {
        this.checkNotNull(value, "setEnum");
        structure.setDataValue(this, value);
    }

    public
    void
    setExtension(
        final boolean value
        )
    {
        this.isExtension_ = value;
    }

    public 
    void
    setFloat(
        final @NonNull StructureBase structure,
        final float value
    ) {
        structure.setDataValue(this, FloatValue.of(value));
    }

    public
    void
    setForeignKey(
        final boolean value
        )
    {
        this.isForeignKey_ = value;
    }

    public
    void
    setForeignKeys(
        final int value
        )
    {
        Ignore.valueOf_int(value);
    }

    public 
    void
    setGuid(
        final @NonNull StructureBase structure,
        final @NonNull GuidValue value
    ) {
        this.checkNotNull(value, "setGuid");
        structure.setDataValue(this, value);
    }

    public
    void
    setId(
        final int value
        )
    {
        this.id_ = value;
    }

    public 
    void
    setImmutable(
        final boolean value
    ) 
    {
        // Only a change of state does anything. Clearing the flag also deletes the
        // Org.OData.Core.V1.Immutable annotation so that flag and annotation agree. Setting it to
        // true adds no annotation. The delete result is discarded, and the call creates the
        // annotation map if it did not exist.
        if (this._isImmutable != value) {
            this._isImmutable = value;
            if (!value) {
                Ignore.valueOf_boolean(this.getAnnotations().delete("Org.OData.Core.V1.Immutable"));
            }
        }
    }

    public 
    void
    setInt(
        final @NonNull StructureBase structure,
        final int value
    ) {
        structure.setDataValue(this, IntValue.of(value));
    }

    public 
    void
    setInteger(
        final @NonNull StructureBase structure,
        final @NonNull BigInteger value
    ) {
        // BigInteger and BigDecimal arguments get the same explicit null check as the other
        // reference-typed setters before wrapping.
        this.checkNotNull(value, "setInteger");
        structure.setDataValue(this, IntegerValue.of(value));
    }

    public
    void
    setKey(
        final boolean value
        )
    {
        this.isKey_ = value;
    }

    public 
    void
    setLong(
        final @NonNull StructureBase structure,
        final long value
    ) {
        structure.setDataValue(this, LongValue.of(value));
    }

    public
    void
    setMaxLength(
        final int value
        )
    {
        this.maxLength_ = value;
    }

    public
    void
    setMinLength(
        final int value
        )
    {
        this.minLength_ = value;
    }

    public
    void
    setName(
        final @NonNull String value
        )
    {
        this.name_ = value;
    }

    public
    void
    setNullable(
        final boolean value
        )
    {
        this.isNullable_ = value;
    }

    public 
    void
    setNullableBinary(
        final @NonNull StructureBase structure,
        final @Nullable byte[] value
    ) {
        // A null array is handed to BinaryValue.ofNullable, which decides what gets stored; no
        // UsageException is raised on this path.
        structure.setDataValue(this, BinaryValue.ofNullable(value));
    }

    public 
    void
    setNullableBoolean(
        final @NonNull StructureBase structure,
        final @Nullable Boolean value
    ) {
        structure.setDataValue(this, BooleanValue.ofNullable(value));
    }

    public 
    void
    setNullableByte(
        final @NonNull StructureBase structure,
        final @Nullable Byte value
    ) {
        structure.setDataValue(this, ByteValue.ofNullable(value));
    }

    public 
    void
    setNullableComplex(
        final @NonNull StructureBase structure,
        final @Nullable ComplexValue value
    ) {
        // The value is stored as given, so a null argument reaches setDataValue as null. The same
        // holds for setNullableEntity, setNullableEnum and setNullableGuid.
        structure.setDataValue(this, value);
    }

    public 
    void
    setNullableDecimal(
        final @NonNull StructureBase structure,
        final @Nullable BigDecimal value
    ) {
        structure.setDataValue(this, DecimalValue.ofNullable(value));
    }

    public 
    void
    setNullableDouble(
        final @NonNull StructureBase structure,
        final @Nullable Double value
    ) {
        structure.setDataValue(this, DoubleValue.ofNullable(value));
    }

    public 
    void
    setNullableEntity(
        final @NonNull StructureBase structure,
        final @Nullable EntityValue value
    ) {
        structure.setDataValue(this, value);
    }

    public 
    void
    setNullableEnum(
        final @NonNull StructureBase structure,
        final @Nullable EnumValue value
    ) {
        structure.setDataValue(this, value);
    }

    public 
    void
    setNullableFloat(
        final @NonNull StructureBase structure,
        final @Nullable Float value
    ) {
        structure.setDataValue(this, FloatValue.ofNullable(value));
    }

    public 
    void
    setNullableGuid(
        final @NonNull StructureBase structure,
        final @Nullable GuidValue value
    ) {
        structure.setDataValue(this, value);
    }

    public 
    void
    setNullableInt(
        final @NonNull StructureBase structure,
        final @Nullable Integer value
    ) {
        structure.setDataValue(this, IntValue.ofNullable(value));
    }

    public 
    void
    setNullableInteger(
        final @NonNull StructureBase structure,
        final @Nullable BigInteger value
    ) {
        structure.setDataValue(this, IntegerValue.ofNullable(value));
    }

    public 
    void
    setNullableLong(
        final @NonNull StructureBase structure,
        final @Nullable Long value
    ) {
        structure.setDataValue(this, LongValue.ofNullable(value));
    }

    public 
    void
    setNullableShort(
        final @NonNull StructureBase structure,
        final @Nullable Short value
    ) {
        structure.setDataValue(this, ShortValue.ofNullable(value));
    }

    public 
    void
    setNullableString(
        final @NonNull StructureBase structure,
        final @Nullable String value
    ) {
        structure.setDataValue(this, StringValue.ofNullable(value));
    }

    public 
    void
    setNullableUnsignedByte(
        final @NonNull StructureBase structure,
        final @Nullable Integer value
    ) {
        structure.setDataValue(this, UnsignedByte.ofNullable(value));
    }

    /**
     * Package-private setter for offline link bookkeeping. It only stores the reference; nothing
     * here keeps it in step with the structure's values.
     */
    void
    setOfflineLinks(
        final @Nullable EntitySet value
        )
    {
        this.offlineLinks_ = value;
    }

    void
    setOldProperty(
        final @Nullable Property value
        )
    {
        // Only stores the reference; getOldProperty returns it unchanged.
        this.oldProperty_ = value;
    }

    public
    void
    setOnDeleteAction(
        final int value
        )
    {
        Ignore.valueOf_int(value);
    }

    public
    void
    setOptimistic(
        final boolean value
        )
    {
        this.isOptimistic_ = value;
    }

    public
    void
    setOwningType(
        final @NonNull String value
        )
    {
        this.owningType_ = value;
    }

    public
    void
    setPartnerPath(
        final @Nullable String value
        )
    {
        Ignore.valueOf_nullableString(value);
    }

    public 
    void
    setPrecision(
        final int precision
    ) {
        this.precision_ = precision;
    }
    
    public
    void
    setReferentialConstraints(
        final @NonNull StringMap value
        )
    {
        Ignore.valueOf_any(value);
    }

    public
    void
    setRemoved(
        final boolean value
        )
    {
        this.isRemoved_ = value;
    }
    
    public 
    void
    setScale(
        final int scale
    ) {
        this.scale_ = scale;
    }
    
    public 
    void
    setShort(
        final @NonNull StructureBase structure,
        final short value
    ) {
        structure.setDataValue(this, ShortValue.of(value));
    }

    public
    void
    setSourceLine(
        final int value
        )
    {
        this.sourceLine_ = value;
    }

    public 
    void
    setSrid(
        final int value
    ) {
        this.srid_ = value;
    }

    public 
    void
    setString(
        final @NonNull StructureBase structure,
        final @NonNull String value
    ) {
        this.checkNotNull(value, "setString");
        structure.setDataValue(this, StringValue.of(value));
    }

    public
    void
    setSystemFlags(
        final int value
        )
    {
        this.systemFlags_ = value;
    }

    public 
    void
    setType(
        final @NonNull DataType type
    ) {
        // No validation or copying. Replacing the type changes the result of every type-dependent
        // method but leaves values already stored in structures as they are.
        this.type_ = type;
    }

    public
    void
    setUnicode(
        final boolean value
        )
    {
        this.isUnicode_ = value;
    }

    public 
    void
    setUnsignedByte(
        final @NonNull StructureBase structure,
        final int value
    ) {
        // The int is passed to UnsignedByte.of, so any range check on the value happens there and
        // not in this class.
        structure.setDataValue(this, UnsignedByte.of(value));
    }

    public 
    void
    setValue(
        final @NonNull StructureBase structure,
        final @Nullable DataValue value
    ) {
        // The raw setter: no null check, no wrapping and no retyping of lists, unlike the typed
        // setters above.
        structure.setDataValue(this, value);
    }

    @Override
    public 
    @NonNull DataPath
    toPath(
        )
    {
        // The path holds just this property; path(Property) extends it further.
        return DataPath.of(this);
    }

    @Override
    public
    @NonNull String
    toString(
        )
    {
        // Builds a JSON-style object with a fixed "@type" of "Property" and the qualified name,
        // encoded by StringFunction.toJSON, as "name".
        return CharBuffer.join3("{\"@type\":\"Property\","
                             + "\"name\":", StringFunction.toJSON(this.getQualifiedName()), "}");
    }

    public
    @NonNull String
    urlString(
        )
    {
        // Only the name is percent-encoded; the owning type is left out, unlike getQualifiedName.
        return StringFunction.percentEncode(this.getName());
    }

    public
    boolean
    getContainsTarget(
        )
    {
        return false;
    }

    public
    int
    getOnDeleteAction(
        )
    {
        return 0;
    }

    public
    @Nullable String
    getPartnerPath(
        )
    {
        return null;
    }

    public
    int
    hasForeignKeys(
        )
    {
        return 0;
    }

    @Override
    public
    @NonNull DataValue
    unwrap(
        )
    {
        // A Property is itself the DataValue returned here, so unwrapping gives back the same
        // instance.
        return this;
    }
}
