package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Action0;
import com.sap.client.odata.v4.core.BooleanArray;
import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.NullableBoolean;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.ObjectFactory;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.json.JsonValue;

/** Provides properties and operations related to entities. Inherits from {@link StructureBase}
  * (public) and implements {@link BindingPath} (public). (API Stability: public)
  */
@SuppressWarnings("unused")
public class EntityValue extends StructureBase implements BindingPath {

    /** (API Stability: public) */
    public static final int TYPE_CODE = 52;

    /** Creates a new empty entity value belonging to the specified entity type. (API Stability: public)
      * @param $defaults  Whether properties should be initialized to their default values. (API Stability: public)
      * @param $type  The entity type. May be null. (API Stability: public)
      * @internal
      */
    public  EntityValue (boolean $defaults, @Nullable EntityType $type) {
        // Without a type, neither the type nor the data storage is initialized. Type-dependent
        // members such as getEntityType or hasKey then read the unset type field, so a type must
        // be set first.
        if ($type != null) {
            set_type ($type);
            dataInit ();
        }
        // The set is always assigned, using EntitySet.undefined until inSet or setEntitySet is
        // called. This keeps get_set defined from construction on.
        set_set (EntitySet.undefined);
    
        // Defaults are applied after the type and data storage are set up. They need both.
        if ($defaults) {
            setDefaultValues (true, true);
        }
    }

    /** Creates a new empty entity value belonging to the default entity type. (API Stability: public) */
    public EntityValue() {
        this (false, null);
    }

    /** Creates a new empty entity value belonging to the default entity type.
      * @param $defaults  Whether properties should be initialized to their default values.
      *     (API Stability: public)
      */
    public  EntityValue (boolean $defaults) {
        this ($defaults, null);
    }

    /** Associates the specified entity with the specified navigation property. If the navigation property
      * is single-valued, the specified entity will replace the existing associated entity. For
      * multi-valued navigation properties, the specified entity will be added to an existing list of
      * associated entities. Updates all required data structures to ensure consistency. (API Stability:
      * public)
      * @param $entity  The entity to be associated. (API Stability: public)
      * @param $property  The navigation property. (API Stability: public)
      */
    public void bindEntity (@NonNull EntityValue $entity, @NonNull Property $property) {
        EntityValue $binding = $entity;
        
        // A new entity is bound as the same instance. An existing one is replaced by a fresh
        // reference of the same type and set. That reference carries only the key, canonical URL,
        // ID and links, so none of the related entity's other property values travel with the
        // binding.
        if (!$binding.isNew ()) {
            $binding = ofType ($binding.getEntityType ()).inSet ($binding.getEntitySet ());
            if ($entity.hasKey ()) {
                $binding.copyKey ($entity);
            }

            $binding.set_canon ($entity.get_canon ());
            $binding.setEntityID ($entity.getEntityID ());
            $binding.setReadLink ($entity.getReadLink ());
            $binding.setEditLink ($entity.getEditLink ());
            // The value from ofType starts with the new flag set, so it must be cleared here or
            // the reference would look like an entity to be created.
            $binding.setNew (false);
            // setBinding(true) already sets the reference bit, so the next line does not change
            // the result.
            $binding.setBinding (true);
            $binding.setReference (true);
        }

        // Collection-valued properties append, so binding the same entity twice adds two entries.
        // Single-valued properties replace the current target.
        if ($property.isCollection ()) {
            $property.getEntityList (this).add ($binding);
        } else {
            $property.setNullableEntity (this, $binding);
        }

        // Marking changed bindings makes hasChangedPropertiesForUpdate report a change even when
        // no property value differs.
        setChangedBindings (true);
    }

    /** @internal */
    @Nullable
    public static EntityValue castOptional (@Nullable DataValue $value) {
        return Any_asNullable_data_EntityValue.cast ($value);
    }

    /** @internal */
    @NonNull
    public static EntityValue castRequired (@Nullable DataValue $value) {
        return Any_as_data_EntityValue.cast ($value);
    }

    /** Determines the relation between the entity keys. (API Stability: public)
      * @param $lhs  The first entity value to compare. (API Stability: public)
      * @param $rhs  The second entity value to compare. (API Stability: public)
      * @return  0 if the keys of the entities are equal.
      *     <p>&nbsp;</p>
      *     <p>-1 if the keys of the first entity are less than the keys of the second entity.</p>
      *     <p>&nbsp;</p>
      *     <p>1 if the keys of the first entity are greater than the keys of the second entity.</p>
      *     <p>&nbsp;</p>
      */
    public static int compareKeys (@Nullable EntityValue $lhs, @Nullable EntityValue $rhs) {
        // Null sorts before non-null. Both null gives 0-0 = 0, a null lhs with a non-null rhs
        // gives 0-1 = -1, and a non-null lhs with a null rhs gives 1-0 = 1.
        if ($lhs == null || $rhs == null) {
            return ($lhs == null ? 0 : 1) - ($rhs == null ? 0 : 1);
        }

        // Compare the keys by comparing their values property by property.
        PropertyList $keyProps = $lhs.getEntityType ().getKeyProperties ();
        // Key properties come from the lhs entity type, in their declared order. The first key
        // property whose values compare unequal decides the result, so that order is significant
        // for composite keys.
        for (int $ki = 0, $kl = $keyProps.length (); $ki < $kl; ++$ki) {
            Property $keyProp = $keyProps.get ($ki);
            DataValue $lv = $lhs.getDataValue ($keyProp);
            DataValue $rv = $rhs.getDataValue ($keyProp);
            
            int $cmp = DataComparer.singleton.compare ($lv, $rv);
            if ($cmp != 0) {
                return $cmp;
            }
        }

        return 0;
    }

    /** Creates a copy of this entity. The entity set, the values of structural properties and the dynamic
      * properties are copied. (API Stability: public)
      * @return  The copy. (API Stability: public)
      */
    @NonNull
    public EntityValue copyEntity () {
        EntityType $type = getEntityType ();
        // ofType is used so a type with an object factory yields the factory's subclass. The clone
        // starts with default flags (new) and no links, tag or old version.
        EntityValue $clone = ofType ($type).inSet (getEntitySet ());

        // Copy over all values of structural properties.
        BooleanArray $has = get_has ();
        UntypedList $data = get_data ().getUntypedList ();
        BooleanArray $cloneHas = $clone.get_has ();
        UntypedList $cloneData = $clone.get_data ().getUntypedList ();
        PropertyList $props = $type.getStructuralProperties ();
        for (int $pi = 0, $pl = $props.length (); $pi < $pl; ++$pi) {
            Property $prop = $props.get ($pi);
            int $offset = $prop.getId ();
            if ($has.get ($offset)) {
                $cloneData.set ($offset, DataValue.cloneMutable (Any_asNullable_data_DataValue.cast ($data.get ($offset))));
                $cloneHas.set ($offset, true);
            }
        }
    
        $clone.copyDynamicProperties (this);
        return $clone;
    }

    /** Copies all key properties from the specified entity. (API Stability: public)
      * @param $source  The source entity. (API Stability: public)
      */
    public void copyKey (@NonNull EntityValue $source) {
        BooleanArray $targetHas = get_has ();
        PropertyList $props = getEntityType ().getKeyProperties ();
        for (int $pi = 0, $pl = $props.length (); $pi < $pl; ++$pi) {
            Property $prop = $props.get ($pi);
            setDataValue ($prop, $source.getDataValue ($prop));
            // The has-flag is set explicitly for every key property after setting its value,
            // including when the source's value is absent.
            $targetHas.set ($prop.getId (), true);
        }
    }

    /** Copies all properties from the specified entity to this entity. (API Stability: public)
      * @param $source  The source entity. (API Stability: public)
      */
    public void copyProperties (@NonNull EntityValue $source) {
        // The loop runs over the source type's properties. Properties unset in the source are
        // unset here too, so this replaces rather than merges values.
        PropertyList $props = $source.getEntityType ().getStructuralProperties ();
        for (int $pi = 0, $pl = $props.length (); $pi < $pl; ++$pi) {
            Property $prop = $props.get ($pi);
            if ($source.hasDataValue ($prop)) {
                setDataValue ($prop, $source.getDataValue ($prop));
            } else {
                unsetDataValue ($prop);
            }
        }
        copyDynamicProperties ($source);
    }

    /** Determines if the property values in two entities are equal. Links, tags, and so on are not
      * compared. (API Stability: public)
      * @param $lhs  The first entity value to compare. (API Stability: public)
      * @param $rhs  The second entity value to compare. (API Stability: public)
      * @return  Whether the property values in both entities are equal. (`true` if both values are null.)
      */
    public static boolean equal (@Nullable EntityValue $lhs, @Nullable EntityValue $rhs) {
        // Both null counts as equal; exactly one null counts as unequal.
        if ($lhs == null || $rhs == null) {
            return ($lhs == null) == ($rhs == null);
        }

        EntityType $lhsType = $lhs.getEntityType ();
        EntityType $rhsType = $rhs.getEntityType ();
        // Types are compared by reference, so two entities of distinct EntityType instances are
        // never equal, even if the types look alike.
        if ($lhsType != $rhsType) {
            return false;
        }

        // Compare the values of all structural properties.
        PropertyList $props = $lhsType.getStructuralProperties ();
        for (int $pi = 0, $pl = $props.length (); $pi < $pl; ++$pi) {
            Property $prop = $props.get ($pi);
            // Optional values are compared, so a property unset in both entities counts as equal.
            DataValue $lhv = $lhs.getOptionalValue ($prop);
            DataValue $rhv = $rhs.getOptionalValue ($prop);

            if (!DataEquality.singleton.equal ($lhv, $rhv)) {
                return false;
            }
        }

        // Compare dynamic properties if present.
        if ($lhsType.isOpenType ()) {
            StringList $lhKeys = $lhs.getDynamicProperties ().keys ();
            StringList $rhKeys = $rhs.getDynamicProperties ().keys ();
            // Open types first compare the count and the sorted key lists of dynamic properties.
            // Values are compared per key only once both key sets match.
            if ($lhKeys.length () != $rhKeys.length ()) {
                return false;
            }

            // Sort and compare only keys, i.e., ignore values!
            $lhKeys.sort ();
            $rhKeys.sort ();

            if (StringOperator.notEqual ($lhKeys.toString (), $rhKeys.toString ())) {
                return false;
            }

            // Compare the values of all items.
            for (int $ki = 0, $kl = $lhKeys.length (); $ki < $kl; ++$ki) {
                String $key = $lhKeys.get ($ki);
                DataValue $lhv = $lhs.getDynamicProperties ().getRequired ($key);
                DataValue $rhv = $rhs.getDynamicProperties ().getRequired ($key);

                if (!DataEquality.singleton.equal ($lhv, $rhv)) {
                    return false;
                }
            }
        }

        return true;
    }

    /** Determines if the key values in two entities are equal. (API Stability: public)
      * @param $lhs  The first entity value to compare. (API Stability: public)
      * @param $rhs  The second entity value to compare. (API Stability: public)
      * @return  Whether the keys in both entities are equal.
      */
    public static boolean equalKeys (@Nullable EntityValue $lhs, @Nullable EntityValue $rhs) {
        // Unlike equal, two null entities are not considered to have equal keys.
        if ($lhs == null || $rhs == null) {
            return false;
        }

        // Compare the keys by comparing their values property by property.
        PropertyList $keyProps = $lhs.getEntityType ().getKeyProperties ();
        // Key properties are taken from the lhs type only; the rhs is read through the same
        // Property objects.
        for (int $ki = 0, $kl = $keyProps.length (); $ki < $kl; ++$ki) {
            Property $keyProp = $keyProps.get ($ki);
            DataValue $lv = $lhs.getDataValue ($keyProp);
            DataValue $rv = $rhs.getDataValue ($keyProp);
            
            if (!DataEquality.singleton.equal ($lv, $rv)) {
                return false;
            }
        }

        return true;
    }

    /** Gets the canonical URL of the entity. (API Stability: public)
      * @return  The URL.
      */
    @NonNull
    public String getCanonicalURL () {
        // Formatting is delegated to QueryFormatter with the context used for string conversion,
        // the same one toString uses.
        return QueryFormatter.formatCanonicalURL (this, DataContext.forConversionToString ());
    }

    /** Gets the data type. (API Stability: public)
      * @return  The value.
      */
    @Override
    @NonNull
    public DataType getDataType () {
        return get_type ();
    }

    /** Gets the delta time. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public GlobalDateTime getDeltaTime () {
        return deltaTime_;
    }

    /** Gets the edit URL. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public String getEditLink () {
        return editLink_;
    }

    /** Gets the entity ID. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public String getEntityID () {
        return entityID_;
    }

    /** Returns the entity key associated with the entity. (API Stability: public)
      * @return  An {@link EntityKey} instance holding the extracted key information.
      */
    @NonNull
    public EntityKey getEntityKey () {
        EntityKey $result = new EntityKey ();

        // Iterate over all key properties and copy their values to the result.
        EntityType $entityType = getEntityType ();
        PropertyList $keyProperties = $entityType.getKeyProperties ();
        for (int $pi = 0, $pl = $keyProperties.length (); $pi < $pl; ++$pi) {
            Property $keyProperty = $keyProperties.get ($pi);
            DataValue $value = getOptionalValue ($keyProperty);
            // Every key property must have a value. One missing value aborts with
            // UndefinedException instead of producing a partial key.
            if ($value == null) {
                // This entity has undefined key values!
                throw UndefinedException.withMessage (CharBuffer.join5 (
                        "Undefined property value '", $keyProperty.getName (), "' in entity type '",
                        $entityType.getQualifiedName (), "' - cannot generate entity key!"));
            }

            // Remember the value in the result key, using the property name.
            Ignore.valueOf_any ($result.with ($keyProperty.getName (), $value));
        }

        return $result;
    }

    /** Gets the entity set. (API Stability: public)
      * @return  The value.
      */
    @NonNull
    public EntitySet getEntitySet () {
        return get_set ();
    }

    /** Gets the entity tag. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public String getEntityTag () {
        return get_tag ();
    }

    /** Gets the data type of the entity value. (API Stability: public)
      * @return  The entity type.
      */
    @NonNull
    public EntityType getEntityType () {
        return get_type ();
    }

    /** Gets the create media state. (API Stability: public)
      * @return  The value.
      */
    boolean getInCreateMedia () {
        return (getSystemFlags () & 0x1000) != 0;
    }

    /** Gets the error status. (API Stability: public)
      * @return  Whether the entity value is in error state.
      */
    public boolean getInErrorState () {
        // Error state lives in the separate offline state field, bit 0x0001, not in the system
        // flags.
        return (getOfflineState () & 0x0001) != 0;
    }

    /** Gets the upload media state. (API Stability: public)
      * @return  The value.
      */
    boolean getInUploadMedia () {
        return (getSystemFlags () & 0x2000) != 0;
    }

    /** Gets the internal data. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public Object getInternalData () {
        return internalData_;
    }

    /** Gets the entity's media stream. (API Stability: public)
      * @return  The stream as a new {@link StreamLink} object, or `link` if such an object has already been
      *     created.
      */
    @NonNull
    public StreamLink getMediaStream () {
        // The media stream link is created lazily on first access and cached. Later calls return
        // the same instance.
        StreamLink $link = get_media ();
        if ($link == null) {
            EntityType $entityType = Any_as_data_EntityType.cast (getStructureType ());
            $link = _new1 (
                    $entityType.getMediaProperty (), $entityType);
            
            EntitySet $entitySet = get_set ();
            // The undefined set is not copied onto the link. inSet updates the link later.
            if ($entitySet != EntitySet.undefined) {
                $link.setEntitySet ($entitySet);
            }
            set_media ($link);
            return $link;
        } else {
            return $link;
        }
    }

    /** Gets the 'must be modified' state. (API Stability: public)
      * @return  The value.
      */
    public boolean getMustBeModified () {
        return (getSystemFlags () & 0x8000000) != 0;
    }

    /** Gets the 'must be reloaded' state. (API Stability: public)
      * @return  The value.
      */
    public boolean getMustBeReloaded () {
        return (getSystemFlags () & 0x4000000) != 0;
    }

    /** Gets the local cascade setting. (API Stability: public)
      * @return  The value.
      */
    public boolean getNoLocalCascade () {
        return (getSystemFlags () & 0x2000000) != 0;
    }

    /** Gets the entity's offline state. (API Stability: public)
      * @internal
      * @return  The state.
      */
    int getOfflineState () {
        return offlineState_;
    }

    /** Gets the prior version of the entity, i.e., without any changes, if available. Returns null if no
      * prior version exists. (API Stability: public)
      * @return  The prior entity.
      */
    @Nullable
    public EntityValue getOldEntity () {
        return get_old ();
    }

    /** Returns the entity's actual parent entity, i.e. the entity immediately in the path to the root
      * entity. (API Stability: public)
      * @return  The parent entity.
      */
    @Nullable
    public EntityValue getParentEntity () {
        return parentEntity_;
    }

    /** Returns the entity's immediate parent property. (API Stability: public)
      * @return  The parent property.
      */
    @Nullable
    public Property getParentProperty () {
        return parentProperty_;
    }

    /** Gets the read URL. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public String getReadLink () {
        return readLink_;
    }

    /** Gets the entity's system flags. (API Stability: public)
      * @internal
      * @return  The value.
      */
    public int getSystemFlags () {
        return systemFlags_;
    }

    /** Gets the system key of the entity in a storage system. (API Stability: public)
      * @return  The value.
      */
    public long getSystemKey () {
        return systemKey_;
    }

    /** Gets the entity's canonical URL, if available. (API Stability: public)
      * @return  The optional canonical URL.
      * @internal
      */
    @Nullable
    final String get_canon () {
        return _canon_;
    }

    /** Gets an arbitrary long value associated with the entity to be used for internal purposes by this
      * library. (API Stability: public)
      * @return  The value.
      * @internal
      */
    final long get_key () {
        return _key_;
    }

    /** Gets the entity's media stream. (API Stability: public)
      * @return  The stream or `dataValue` $nothing nil.
      * @internal
      */
    @Nullable
    final StreamLink get_media () {
        return _media_;
    }

    /** Gets the entity's old version. Set by {@link EntityValue#rememberOld}. (API Stability: public)
      * @return  The old version or `dataValue` $nothing nil.
      * @internal
      */
    @Nullable
    final EntityValue get_old () {
        return _old_;
    }

    /** Gets the current entity set. (API Stability: public)
      * @return  The set.
      * @internal
      */
    @NonNull
    final EntitySet get_set () {
        // The set field is checked through CheckProperty.isDefined under the name "_set" before it
        // is returned.
        return CheckProperty.isDefined (this, "_set", _set_);
    }

    /** Gets the current entity tag. (API Stability: public)
      * @return  The tag or null if the property is undefined.
      * @internal
      */
    @Nullable
    final String get_tag () {
        return _tag_;
    }

    /** @internal */
    @NonNull
    final EntityType get_type () {
        // The type field is checked the same way. It is unset when the constructor was given a
        // null type.
        return CheckProperty.isDefined (this, "_type", _type_);
    }

    /** Gets the changed bindings state. (API Stability: public)
      * @return  `true` if the entity value has changed bindings.
      */
    public boolean hasChangedBindings () {
        return (getSystemFlags () & 0x400) != 0;
    }

    /** Determines whether this entity has changes compared with its old version. */
    boolean hasChangedPropertiesForUpdate () {
        // Changed bindings are checked before the old version is needed, so an entity with only
        // binding changes returns true without a remembered old version. Otherwise the
        // UsageException below is thrown.
        if (hasChangedBindings ()) {
            return true;
        }

        EntityValue $old = getOldEntity ();
        if ($old == null) {
            throw UsageException.withMessage ("Attempted to update an entity without 'old' values.");
        }

        // Compare the values of all structural properties, bindings and stream properties are not compared.
        EntityType $type = getEntityType ();
        PropertyList $props = $type.getStructuralProperties ();
        for (int $pi = 0, $pl = $props.length (); $pi < $pl; ++$pi) {
            Property $prop = $props.get ($pi);
            // Properties without a value in this entity are skipped with a warning. Unsetting a
            // property is therefore never detected as a change.
            if (!hasDataValue ($prop)) {
                DebugConsole.warn (CharBuffer.join3 (
                    "Skipping unset property \"", $prop.getQualifiedName (), "\" when determining the property value changes."));
                continue;
            }

            DataValue $deltaValue = $prop.getOptionalValue ($old);
            DataValue $currentValue = $prop.getOptionalValue (this);
            
            if (!DataEquality.singleton.equal ($deltaValue, $currentValue)) {
                return true;
            }
        }

        // Compare dynamic properties if present.
        if ($type.isOpenType ()) {
            // Dynamic properties are compared only for open types. A different key count or key
            // set counts as a change before any value is compared.
            StringList $deltaKeys = $old.getDynamicProperties ().keys ();
            StringList $currentKeys = getDynamicProperties ().keys ();

            if ($deltaKeys.length () != $currentKeys.length ()) {
                return true;
            }

            // Sort and compare only keys, i.e., ignore values!
            $deltaKeys.sort ();
            $currentKeys.sort ();

            if (StringOperator.notEqual ($deltaKeys.toString (), $currentKeys.toString ())) {
                return true;
            }

            // Compare the values of all items.
            for (int $ki = 0, $kl = $deltaKeys.length (); $ki < $kl; ++$ki) {
                String $key = $deltaKeys.get ($ki);
                DataValue $deltaValue = $old.getDynamicProperties ().getRequired ($key);
                DataValue $currentValue = getDynamicProperties ().getRequired ($key);

                if (!DataEquality.singleton.equal ($deltaValue, $currentValue)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** Determines if the entity has values for all key properties. (API Stability: public)
      * @return  `true` if the entity has defined values for all key properties.
      */
    public boolean hasKey () {
        PropertyList $keyProperties = getEntityType ().getKeyProperties ();

        // A type without key properties raises UndefinedException instead of returning true on an
        // empty loop.
        if ($keyProperties.length () == 0) {
            throw UndefinedException.withMessage (
                    CharBuffer.join3 ("Entity type '", getEntityType ().getQualifiedName (), "' has no key properties!"));
        }

        BooleanArray $hasFlags = get_has ();
        for (int $pi = 0, $pl = $keyProperties.length (); $pi < $pl; ++$pi) {
            Property $keyProperty = $keyProperties.get ($pi);
            if (!$hasFlags.get ($keyProperty.getId ())) {
                return false;
            }
        }

        return true;
    }

    /** Gets the local relatives state. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public Boolean hasLocalRelatives () {
        // Tri-state encoding: 0x8000 says whether a value is known, 0x10000 holds it. Flags
        // 0x18000 give TRUE, 0x8000 alone gives FALSE, and a clear 0x8000 gives null whatever
        // 0x10000 holds.
        if ((getSystemFlags () & 0x8000) != 0) {
            return (getSystemFlags () & 0x10000) != 0 ? Boolean.TRUE : Boolean.FALSE;
        } else {
            return null;
        }
    }

    /** Gets the pending changes state. (API Stability: public)
      * @return  The value.
      */
    public boolean hasPendingChanges () {
        return (getSystemFlags () & 0x4000) != 0;
    }

    /** Gets the pending changes relatives state. (API Stability: public)
      * @return  The value.
      */
    @Nullable
    public Boolean hasRelativesWithPendingChanges () {
        // Same tri-state encoding as hasLocalRelatives, using 0x20000 for presence and 0x40000 for
        // the value.
        if ((getSystemFlags () & 0x20000) != 0) {
            return (getSystemFlags () & 0x40000) != 0 ? Boolean.TRUE : Boolean.FALSE;
        } else {
            return null;
        }
    }

    /** Sets the entity set. (API Stability: public)
      * @param $entitySet  The value.
      * @return  This instance (to allow chaining).
      */
    @NonNull
    public EntityValue inSet (@NonNull EntitySet $entitySet) {
        set_set ($entitySet);
    
        // For media types, getMediaStream creates the link if needed, so calling inSet also
        // materializes the media stream link.
        if (getEntityType ().isMedia ()) {
            getMediaStream ().setEntitySet ($entitySet);
        }
    
        // Every stream property's link is moved to the new set as well. setEntitySet assigns only
        // the field and does not do this.
        PropertyList $streamProperties = getEntityType ().getStreamProperties ();
        for (int $pi = 0, $pl = $streamProperties.length (); $pi < $pl; ++$pi) {
            getStreamLink ($streamProperties.get ($pi)).setEntitySet ($entitySet);
        }
    
        return this;
    }

    /** Gets the binding state. (API Stability: public)
      * @return  The value.
      */
    public boolean isBinding () {
        return (getSystemFlags () & 0x800) != 0;
    }

    /** Gets the created state. (API Stability: public)
      * @return  The value.
      */
    public boolean isCreated () {
        return (getSystemFlags () & 2) != 0;
    }

    /** Gets the deleted state. (API Stability: public)
      * @return  The value.
      */
    public boolean isDeleted () {
        return (getSystemFlags () & 8) != 0;
    }

    /** Gets the local state. (API Stability: public)
      * @return  The value.
      */
    public boolean isLocal () {
        return (getSystemFlags () & 0x10) != 0;
    }

    /** Gets the new state. (API Stability: public)
      * @return  The value.
      */
    public boolean isNew () {
        return (getSystemFlags () & 1) != 0;
    }

    public boolean isNewOrChanged (@NonNull Property $property) {
        // A changed stream link counts as changed even if the property value is equal to the old
        // one.
        if ($property.isStream ()) {
            if (getStreamLink ($property).isChanged ()) {
                return true;
            }
        }

        EntityValue $old = getOldEntity ();
        if ($old != null) {
            DataValue $ov = $old.getOptionalValue ($property);
            DataValue $cv = getOptionalValue ($property);
            return !DataEquality.singleton.equal ($ov, $cv);
        } else {
            return true;
        }
    }

    /** Gets the reference state. (API Stability: public)
      * @return  The value.
      */
    public boolean isReference () {
        return (getSystemFlags () & 0x20) != 0;
    }

    /** Gets the resolved state. (API Stability: public)
      * @return  The value.
      */
    public boolean isResolved () {
        return (getSystemFlags () & 0x200000) != 0;
    }

    /** Gets the resolving state. (API Stability: public)
      * @return  The value.
      */
    public boolean isResolving () {
        return (getSystemFlags () & 0x100000) != 0;
    }

    /** Gets the updated state. (API Stability: public)
      * @return  The value.
      */
    public boolean isUpdated () {
        return (getSystemFlags () & 4) != 0;
    }

    /** Gets the upsert state. (API Stability: public)
      * @return  The value.
      */
    public boolean isUpsert () {
        return (getSystemFlags () & 0x100) != 0;
    }

    /** Creates a new empty entity value belonging to the specific entity type. (API Stability: public)
      * @param $type  The entity type.
      * @return  The newly instantiated value.
      */
    @NonNull
    public static EntityValue ofType (@NonNull EntityType $type) {
        ObjectFactory $factory = $type.getObjectFactory ();
        // A factory result is returned as created, with whatever type and flags the factory sets
        // up; this method does not assign the type to it. Anything but an EntityValue raises
        // CastException.
        if ($factory != null) {
            Object $created = $factory.create ();
            if (!($created instanceof EntityValue)) {
                throw CastException.withMessage (CharBuffer.join5 (
                        "Object factory for entity type '", $type.getName (), "' returned non-entity value of type: ",
                        ClassName.of ($created), "."));
            }
            return (EntityValue)$created;
        } else {
            // Without a factory the plain class is used. Defaults are not applied.
            return new EntityValue (false, $type);
        }
    }

    /** Records a copy of the current value of the entity as its {@link
      * EntityValue#setOldEntity(EntityValue) old version}. (API Stability: public)
      */
    public void rememberOld () {
        // Take a snapshot of this entity.
        EntityValue $snapshot = copyEntity ();

        // Remember it as the prior version of this entity.
        setOldEntity ($snapshot);
    }

    /** Sets the binding state. (API Stability: public)
      * @param $value  The value.
      */
    public void setBinding (boolean $value) {
        // Setting the binding flag also sets the reference flag. Clearing it leaves the reference
        // flag as is.
        if ($value) {
            setReference (true);
            setSystemFlags (getSystemFlags () | 0x800);
        } else {
            setSystemFlags (getSystemFlags () & (~0x800));
        }
    }

    /** Sets the changed bindings state. (API Stability: public)
      * @param $value  The value.
      */
    public void setChangedBindings (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x400);
        } else {
            setSystemFlags (getSystemFlags () & (~0x400));
        }
    }

    /** Sets the created state. (API Stability: public)
      * @param $value  The value.
      */
    public void setCreated (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 2);
        } else {
            setSystemFlags (getSystemFlags () & (~2));
        }
    }

    /** Sets the deleted state. (API Stability: public)
      * @param $value  The value.
      */
    public void setDeleted (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 8);
        } else {
            setSystemFlags (getSystemFlags () & (~8));
        }
    }

    /** Sets the delta time. (API Stability: public)
      * @param $value  The value.
      */
    public void setDeltaTime (@Nullable GlobalDateTime $value) {
        deltaTime_ = $value;
    }

    /** Sets the edit URL. (API Stability: public)
      * @param $value  The value.
      */
    public void setEditLink (@Nullable String $value) {
        editLink_ = $value;
    }

    /** Sets the entity ID. (API Stability: public)
      * @param $value  The value.
      */
    public void setEntityID (@Nullable String $value) {
        entityID_ = $value;
    }

    /** Sets the entity set. (API Stability: public)
      * @param $value  The value.
      */
    public void setEntitySet (@NonNull EntitySet $value) {
        set_set ($value);
    }

    /** Sets the entity tag. (API Stability: public)
      * @param $value  The value.
      */
    public void setEntityTag (@Nullable String $value) {
        // The tag is passed to DataInternal.checkETag before it is stored; its boolean result is
        // discarded.
        Ignore.valueOf_boolean (DataInternal.checkETag ($value));
        set_tag ($value);
    }

    /** Sets the create media state. (API Stability: public)
      * @param $value  The value.
      */
    void setInCreateMedia (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x1000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x1000));
        }
    }

    /** Sets the offline error state. (API Stability: public)
      * @internal
      * @param $value  Whether the entity should be in error state.
      */
    public void setInErrorState (boolean $value) {
        // Only bit 0x0001 of the offline state is changed; other offline bits are kept.
        if ($value) {
            setOfflineState (getOfflineState () | 0x0001);
        } else {
            setOfflineState (getOfflineState () & (~0x0001));
        }
    }

    /** Sets the upload media state. (API Stability: public)
      * @param $value  The value.
      */
    void setInUploadMedia (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x2000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x2000));
        }
    }

    /** Sets the internal data. (API Stability: public)
      * @param $value  The value.
      */
    public void setInternalData (@Nullable Object $value) {
        internalData_ = $value;
    }

    /** Sets the local state. (API Stability: public)
      * @param $value  The value.
      */
    public void setLocal (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x10);
        } else {
            setSystemFlags (getSystemFlags () & (~0x10));
        }
    }

    /** Sets the local relatives state. (API Stability: public)
      * @param $value  The value.
      */
    public void setLocalRelatives (@Nullable Boolean $value) {
        // A non-null value sets the "known" bit 0x8000 and stores the value in 0x10000. Null
        // clears both bits, so hasLocalRelatives returns null again.
        if ($value != null) {
            boolean $flag = NullableBoolean.getValue ($value);
            setSystemFlags (getSystemFlags () | 0x8000);
            if ($flag) {
                setSystemFlags (getSystemFlags () | 0x10000);
            } else {
                setSystemFlags (getSystemFlags () & (~0x10000));
            }
        } else {
            setSystemFlags (getSystemFlags () & (~0x8000));
            setSystemFlags (getSystemFlags () & (~0x10000));
        }
    }

    /** Sets the entity's media stream reference. (API Stability: public)
      * @param $value  The reference.
      */
    public void setMediaStream (@NonNull StreamLink $value) {
        set_media ($value);
    }

    /** Sets the 'must be modified' state. (API Stability: public)
      * @param $value  The value.
      */
    public void setMustBeModified (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x8000000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x8000000));
        }
    }

    /** Sets the 'must be reloaded' state. (API Stability: public)
      * @param $value  The value.
      */
    public void setMustBeReloaded (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x4000000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x4000000));
        }
    }

    /** Sets the new state. (API Stability: public)
      * @param $value  The value.
      */
    public void setNew (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 1);
        } else {
            setSystemFlags (getSystemFlags () & (~1));
        }
    }

    /** Sets the local cascade setting. (API Stability: public)
      * @param $value  The value.
      */
    public void setNoLocalCascade (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x2000000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x2000000));
        }
    }

    /** Sets the entity's offline state. (API Stability: public)
      * @internal
      * @param $value  The state.
      */
    void setOfflineState (int $value) {
        offlineState_ = $value;
    }

    /** Sets the prior version of the entity. If a prior version is given, both it and this entity are
      * marked as not new. (API Stability: public)
      * @param $value  The value.
      */
    public void setOldEntity (@Nullable EntityValue $value) {
        // Only a non-null old version clears the new flag on both entities. Passing null removes
        // the old version but leaves this entity's new flag as it was.
        if ($value != null) {
            $value.setNew (false);
            setNew (false);
        }

        set_old ($value);
    }

    /** Sets the entity's parent entity. (API Stability: public)
      * @internal
      * @param $value  The value.
      */
    public void setParentEntity (@Nullable EntityValue $value) {
        parentEntity_ = $value;
    }

    /** Sets the parent property. (API Stability: public)
      * @internal
      * @param $value  The value.
      */
    public void setParentProperty (@Nullable Property $value) {
        parentProperty_ = $value;
    }

    /** Sets the pending changes state. (API Stability: public)
      * @param $value  The value.
      */
    public void setPendingChanges (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x4000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x4000));
        }
    }

    /** Sets the read URL. (API Stability: public)
      * @param $value  The value.
      */
    public void setReadLink (@Nullable String $value) {
        readLink_ = $value;
    }

    /** Sets the reference state. (API Stability: public)
      * @param $value  The value.
      */
    public void setReference (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x20);
        } else {
            setSystemFlags (getSystemFlags () & (~0x20));
        }
    }

    /** Sets the pending changes relatives state. (API Stability: public)
      * @param $value  The value.
      */
    public void setRelativesWithPendingChanges (@Nullable Boolean $value) {
        // A non-null value sets the "known" bit 0x20000 and stores the value in 0x40000. Null
        // clears both bits.
        if ($value != null) {
            boolean $flag = NullableBoolean.getValue ($value);
            setSystemFlags (getSystemFlags () | 0x20000);
            if ($flag) {
                setSystemFlags (getSystemFlags () | 0x40000);
            } else {
                setSystemFlags (getSystemFlags () & (~0x40000));
            }
        } else {
            setSystemFlags (getSystemFlags () & (~0x20000));
            setSystemFlags (getSystemFlags () & (~0x40000));
        }
    }

    /** Sets the resolved state. (API Stability: public)
      * @param $value  The value.
      */
    public void setResolved (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x200000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x200000));
        }
    }

    /** Sets the resolving state. (API Stability: public)
      * @param $value  The value.
      */
    public void setResolving (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x100000);
        } else {
            setSystemFlags (getSystemFlags () & (~0x100000));
        }
    }

    /** Sets the entity's system flags. (API Stability: public)
      * @internal
      * @param $value  The value.
      */
    public void setSystemFlags (int $value) {
        systemFlags_ = $value;
    }

    /** Sets the system key of the entity in a storage system. (API Stability: public)
      * @param $value  The value.
      */
    public void setSystemKey (long $value) {
        systemKey_ = $value;
    }

    /** Sets the updated state. (API Stability: public)
      * @param $value  The value.
      */
    public void setUpdated (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 4);
        } else {
            setSystemFlags (getSystemFlags () & (~4));
        }
    }

    /** Sets the upsert state. (API Stability: public)
      * @param $value  The value.
      */
    public void setUpsert (boolean $value) {
        if ($value) {
            setSystemFlags (getSystemFlags () | 0x100);
        } else {
            setSystemFlags (getSystemFlags () & (~0x100));
        }
    }

    /** Sets the entity's canonical URL. Used internally. (API Stability: public)
      * @param $value  The new URL (may be `nothing`).
      * @internal
      */
    final void set_canon (@Nullable String $value) {
        _canon_ = $value;
    }

    /** Sets an arbitrary long value associated with the entity. Used internally only. (API Stability:
      * public)
      * @param $value  The value.
      * @internal
      */
    final void set_key (long $value) {
        _key_ = $value;
    }

    /** Sets the entity's media stream. (API Stability: public)
      * @param $value  The stream (may be `dataValue` $nothing nil).
      * @internal
      */
    final void set_media (@Nullable StreamLink $value) {
        _media_ = $value;
    }

    /** Sets the entity's old version. (API Stability: public)
      * @param $value  The old version (may be `dataValue` $nothing nil).
      * @internal
      */
    final void set_old (@Nullable EntityValue $value) {
        _old_ = $value;
    }

    /** Sets the current entity set. (API Stability: public)
      * @param $value  The set.
      * @internal
      */
    final void set_set (@NonNull EntitySet $value) {
        _set_ = $value;
    }

    /** Sets the current entity tag. (API Stability: public)
      * @param $value  The tag or null for undefined property.
      * @internal
      */
    final void set_tag (@Nullable String $value) {
        _tag_ = $value;
    }

    /** Sets the data type of the entity value to the specified type. (API Stability: public)
      * @param $value  The entity type.
      * @internal
      */
    final void set_type (@NonNull EntityType $value) {
        _type_ = $value;
    }

    /** @internal */
    @Override
    @NonNull
    public String toString () {
        // The text form is the entity serialized as JSON, using the context for conversion to
        // strings.
        return JsonValue.fromEntityValue (this, DataContext.forConversionToString ()).toString ();
    }

    /** Dissociates the specified entity (or `nothing`) from the specified navigation property.
      * Updates all required data structures to ensure consistency. (API Stability: public)
      * @param $entity  The entity to be dissociated (or `nothing`). May be `nothing` only for
      *     single-valued navigation properties.
      * @param $property  The navigation property. (API Stability: public)
      */
    public void unbindEntity (@Nullable EntityValue $entity, @NonNull Property $property) {
        EntityValue $binding;

        // Null is accepted only for single-valued properties. There a placeholder of the target
        // entity type with an undefined set is bound, so the property can still record a removal.
        if ($entity == null) {
            if ($property.isCollection ()) {
                throw UsageException.withMessage (CharBuffer.join2 (
                        "Entity paraameter for unbindEntity cannot be null for multi-valued navigation property: ",
                        $property.getQualifiedName ()));
            }
            $binding = ofType ($property.getEntityType ()).inSet (EntitySet.undefined);
        } else {
            // The removal is recorded on a separate reference object. The given entity itself is
            // never added, and its flags and values stay untouched.
            $binding = ofType ($entity.getEntityType ()).inSet ($entity.getEntitySet ());
            if ($entity.hasKey ()) {
                $binding.copyKey ($entity);
            }
            $binding.set_canon ($entity.get_canon ());
            $binding.setEntityID ($entity.getEntityID ());
            $binding.setReadLink ($entity.getReadLink ());
            $binding.setEditLink ($entity.getEditLink ());
        }

        $binding = NullableObject.getValue ($binding);
        $binding.setNew (false);
        // The deleted flag on the binding marks this entry as a removal. For collections it is
        // appended next to existing entries; nothing is taken out of the list.
        $binding.setDeleted (true);
        $binding.setBinding (true);
        $binding.setReference (true);
        if ($property.isCollection ()) {
            $property.getEntityList (this).add ($binding);
        } else {
            // Single-valued properties get the deleted reference through setEntity, not
            // setNullableEntity as in bindEntity.
            $property.setEntity (this, $binding);
        }

        setChangedBindings (true);
    }

    /** Sets the key values of the entity as specified by the given key object. Key properties are looked
      * up in the entity type of this entity by the names used in the key. (API Stability: public)
      * @param $key  Provides the key values to be set in the entity.
      * @return  This instance (to allow chaining).
      */
    @NonNull
    public EntityValue withKey (@NonNull EntityKey $key) {
        DataValueMap.EntryList $entries = $key.getMap ().entries ();
        for (int $ei = 0, $el = $entries.length (); $ei < $el; ++$ei) {
            DataValueMap.Entry $entry = $entries.get ($ei);
            String $keyString = $entry.getKey ();
            DataValue $value = $entry.getValue ();

            // Find a property exactly matching this key
            Property $prop = getEntityType ().getProperty ($keyString);

            setDataValue ($prop, $value);
        }

        return this;
    }

    /** Executes an action while holding the lock on this entity. (API Stability: public)
      * @param $action  An action to run while holding the lock.
      */
    public void withLock (@NonNull Action0 $action) {
        // Locks this entity's own monitor, so the action is exclusive with any other code
        // synchronizing on the same entity. The lock is reentrant for the calling thread.
        synchronized (this) {
            $action.call ();
        }
    }

    @NonNull
    private static StreamLink _new1 (@NonNull StreamProperty $property, @NonNull StructureType $type) {
        // The link gets its property and owning type here. The entity set is assigned separately
        // by the caller or by inSet.
        StreamLink $self = new StreamLink ();
        $self.setStreamProperty ($property);
        $self.setOwningType ($type);
        return $self;
    }

    /** @internal */
    @Override
    public int getTypeCode () {
        return TYPE_CODE;
    }

    private @Nullable GlobalDateTime    deltaTime_;
    private @Nullable String            editLink_;
    private @Nullable String            entityID_;
    private @Nullable Object            internalData_;
    private @Nullable EntityValue       parentEntity_;
    private @Nullable Property          parentProperty_;
    private @Nullable String            readLink_;
    private int                         offlineState_ = 0;
    /**
     * Bit layout of the system flags, shared by all getters and setters below: 1 new, 2 created, 4
     * updated, 8 deleted, 0x10 local, 0x20 reference, 0x100 upsert, 0x400 changed bindings, 0x800
     * binding, 0x1000 create media, 0x2000 upload media, 0x4000 pending changes, 0x8000 local
     * relatives known, 0x10000 local relatives value, 0x20000 relatives-pending known, 0x40000
     * relatives-pending value, 0x100000 resolving, 0x200000 resolved, 0x2000000 no local cascade,
     * 0x4000000 must be reloaded, 0x8000000 must be modified. Starting at 1 means every freshly
     * constructed entity reports isNew until cleared.
     */
    private int                         systemFlags_ = 1; // IsNew
    private long                        systemKey_ = 0;
    private @Nullable String            _canon_;
    private long                        _key_ = 0;
    private @Nullable StreamLink        _media_;
    private @Nullable EntityValue       _old_;
    private @NonNull EntitySet          _set_;
    private @Nullable String            _tag_;
    private @NonNull EntityType         _type_;
}
