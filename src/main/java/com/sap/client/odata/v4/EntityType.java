package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFactory;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UnexpectedException;

/**
 * Represents an entity type.
 */
public class EntityType extends StructureType {
	/**
	 * Entity type representing an undefined entity.
	 */
	@NonNull public static final EntityType undefined = newType
		("undefined", PropertyList.empty, PropertyList.empty, "undefined", PropertyList.empty, PropertyList.empty,
			PropertyList.empty, PropertyList.empty, PropertyMap.empty, CustomPathList.empty);

	/**
	 * Abstract entity type "Edm.EntityType".
	 */
	@NonNull public static final EntityType abstractBase = newAbstractType
		("EntityType", PropertyList.empty, PropertyList.empty, "Edm.EntityType", PropertyList.empty,
		PropertyList.empty, PropertyList.empty, PropertyList.empty, PropertyMap.empty, CustomPathList.empty, true);

	private boolean isMedia_ = false;

	/**
	 * This has no initializer, so getKeyProperties reads it through CheckProperty.isDefined rather
	 * than returning it directly.
	 */
	@SuppressWarnings("NullableProblems") private PropertyList keyProperties_;
	@Nullable private CustomPathList customPaths_;

	/**
	 * This is only assigned by setMediaProperty, and it is read back through
	 * CheckProperty.isDefined.
	 */
	@SuppressWarnings("NullableProblems") private StreamProperty mediaProperty_;

	@Nullable private EntityTypeList subtypes_;

	/**
	 * This starts at 0 and changes only through setCountSets.
	 */
	@SuppressWarnings("FieldCanBeLocal") private int countSets_ = 0;

	/**
	 * Sets an object factory that creates instances of the given class.
	 *
	 * @param objectClass Implementation type of the objects to be instantiated by this type.
	 */
	public void setObjectFactoryWithClass(@NonNull final Class<? extends EntityValue> objectClass) {
		// Class.newInstance needs an accessible no-argument constructor on objectClass. Each call
		// to create() builds a new instance.
		setObjectFactory(new ObjectFactory() {
			@Override public Object create() {
				try {
					return objectClass.newInstance();
				}
				catch (RuntimeException Ex) {
					// Runtime exceptions pass through unwrapped. This catch must stay ahead of the
					// Exception catch, because Java rejects a subclass catch placed after its
					// superclass.
					throw Ex;
				}
				catch (Exception  Ex) {
					// Checked exceptions are wrapped twice: first in a RuntimeException, then by
					// UnexpectedException.withCause. Class.newInstance can also throw undeclared
					// checked exceptions raised by the constructor, and they land here too. Errors
					// are not caught.
					throw UnexpectedException.withCause(new RuntimeException(Ex));
				}
			}
		});
	}

	@Override public int getCode() {
		// Every EntityType instance returns this same code, including undefined and abstractBase.
		return 52;
	}

	/**
	 * Each call returns a fresh instance, and the abstract flag is left untouched. Both static
	 * constants below pass the shared empty lists and map.
	 */
	@NonNull
	private static EntityType newType
			(@NonNull final String localName,
			 @NonNull final PropertyList keyProperties, @NonNull final PropertyList streamProperties,
			 @NonNull final String qualifiedName, @NonNull final PropertyList propertyList,
			 @NonNull final PropertyList structuralProperties, @NonNull final PropertyList complexProperties,
			 @NonNull final PropertyList navigationProperties, @NonNull final PropertyMap propertyMap,
			 @Nullable final CustomPathList customPaths) {

		final var result = new EntityType();
		result.setLocalName(localName);
		result.setKeyProperties(keyProperties);
		result.setStreamProperties(streamProperties);
		result.setQualifiedName(qualifiedName);
		result.setPropertyList(propertyList);
		result.setStructuralProperties(structuralProperties);
		result.setComplexProperties(complexProperties);
		result.setNavigationProperties(navigationProperties);
		result.setPropertyMap(propertyMap);
		result.setCustomPaths(customPaths);
		return result;
	}

	/**
	 * This is the same as newType, plus setAbstract.
	 */
	@NonNull
	private static EntityType newAbstractType
			(@NonNull final String localName,
			 @NonNull final PropertyList keyProperties, @NonNull final PropertyList streamProperties,
			 @NonNull final String qualifiedName, @NonNull final PropertyList propertyList,
			 @NonNull final PropertyList structuralProperties, @NonNull final PropertyList complexProperties,
			 @NonNull final PropertyList navigationProperties, @NonNull final PropertyMap propertyMap,
			 @Nullable final CustomPathList customPaths, final boolean isAbstract) {

		final var result = new EntityType();
		result.setLocalName(localName);
		result.setKeyProperties(keyProperties);
		result.setStreamProperties(streamProperties);
		result.setQualifiedName(qualifiedName);
		result.setPropertyList(propertyList);
		result.setStructuralProperties(structuralProperties);
		result.setComplexProperties(complexProperties);
		result.setNavigationProperties(navigationProperties);
		result.setPropertyMap(propertyMap);
		result.setCustomPaths(customPaths);
		result.setAbstract(isAbstract);
		return result;
	}

	/**
	 * Gets the sets count of this entity type.
	 *
	 * @return The count.
	 */
	@SuppressWarnings("WeakerAccess")
	public int getCountSets() {
		return this.countSets_;
	}

	/**
	 * Gets the custom paths of this entity type.
	 *
	 * @return The custom paths if available or null.
	 */
	@Nullable public CustomPathList getCustomPaths() {
		return this.customPaths_;
	}

	/**
	 * Gets the {@link EntityType} key {@link Property Properties}.
	 *
	 * @return A {@link PropertyList} containing all key {@link Property Properties} of this {@link EntityType}.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public PropertyList getKeyProperties() {
		return CheckProperty.isDefined(this, "keyProperties", keyProperties_);
	}

	/**
	 * Finds the {@link Property} with the given name and ensures it is an entity key.
	 *
	 * @param propertyName Name of the {@link Property} to be searched.
	 * @return The key {@link Property}.
	 * @throws UndefinedException If there is no {@link Property} with the given name, or it is not an entity key.
	 */
	@NonNull
	public Property getKeyProperty(@NonNull final String propertyName) {
		// Unknown names and non-key properties raise the same exception and message. A property
		// that exists but is not a key is reported as "not found".
		final var result = getPropertyMap().get(propertyName);
		if ((result == null) || (!result.isKey()))
			throw UndefinedException.withMessage(
				CharBuffer.join5("Key property '", propertyName,
					"' not found in entity type '", getQualifiedName(), "'."));
		return result;
	}

	/**
	 * Gets the media {@link StreamProperty} of this entity type.
	 *
	 * @return The media {@link StreamProperty}.
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	@NonNull public StreamProperty getMediaProperty() {
		return CheckProperty.isDefined(this, "mediaProperty", mediaProperty_);
	}

	/**
	 * Gets the entity types that derive from this entity type.
	 *
	 * @return The subtypes, or null if none were set.
	 */
	@SuppressWarnings("WeakerAccess")
	@Nullable public EntityTypeList getSubtypes() {
		return subtypes_;
	}

	/**
	 * Gets the base type of this entity type, if it is an entity type.
	 *
	 * @return The supertype or null if there is no entity supertype.
	 */
	@SuppressWarnings("WeakerAccess")
	@Nullable public EntityType getSupertype() {
		final var result = get_base();
		// get_base can hold a base that is not an EntityType, and then this returns null. In that
		// case hasSupertype still returns true, so a null here does not mean "no base".
		return ((result instanceof EntityType) ? ((EntityType)result) : null);
	}

	/**
	 * Checks whether there is any entity type that derives from this entity type.
	 *
	 * @return true if there are any subtypes, otherwise false
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean hasSubtypes() {
		// subtypes_ may be null. It goes through Default_empty_EntityTypeList.ifNull before
		// length() is called.
		return Default_empty_EntityTypeList.ifNull(getSubtypes()).length() != 0;
	}

	/**
	 * Checks whether this entity type has a base type.
	 *
	 * @return true if this entity type has a supertype, otherwise false
	 */
	@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
	public boolean hasSupertype() {
		// This tests any base type, not only entity types, so it can disagree with getSupertype.
		return get_base() != null;
	}

	/**
	 * Checks whether this entity type is a media entity type.
	 *
	 * @return true if this is a media entity type, otherwise false.
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean isMedia() {
		return this.isMedia_;
	}

	/**
	 * Register the factory that creates objects of this entity type.
	 *
	 * @param objectFactory Factory for the objects to be created for this type.
	 */
	public void registerFactory(@NonNull final ObjectFactory objectFactory) {
		setObjectFactory(objectFactory);
	}

	/**
	 * Sets the sets count of this entity type.
	 *
	 * @param countSets_ The count.
	 */
	@SuppressWarnings({"WeakerAccess"})
	public void setCountSets(final int countSets_) {
		this.countSets_ = countSets_;
	}

	/**
	 * Sets the {@link #customPaths_ custom-paths} for this entity type.
	 *
	 * @param customPaths The custom paths for this entity type.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setCustomPaths(@Nullable final CustomPathList customPaths) {
		this.customPaths_ = customPaths;
	}

	/**
	 * Sets all key {@link Property Properties} of this {@link EntityType}.
	 *
	 * @param keyProperties {@link PropertyList} containing all key {@link Property Properties} of this {@link EntityType}.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setKeyProperties(@NonNull final PropertyList keyProperties) {
		this.keyProperties_ = keyProperties;
	}

	/**
	 * This flag is kept apart from mediaProperty_. Setting it does not set the media property, and
	 * getMediaProperty still goes through CheckProperty.isDefined.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setMedia(final boolean isMedia_) {
		this.isMedia_ = isMedia_;
	}

	@SuppressWarnings("WeakerAccess")
	public void setMediaProperty(@NonNull final StreamProperty mediaProperty) {
		this.mediaProperty_ = mediaProperty;
	}

	@SuppressWarnings("WeakerAccess")
	public void setSubtypes(@Nullable final EntityTypeList subtypes) {
		this.subtypes_ = subtypes;
	}

	@SuppressWarnings("WeakerAccess")
	public void setSupertype(@Nullable final EntityType supertype) {
		set_base(supertype);
	}

	@NonNull @Override public String toString() {
		// The output holds only the type tag and the qualified name; properties and keys are left
		// out.
		final var result = new AnyMap();
		result.set("@type", StringValue.of("EntityType"));
		result.set("name", StringValue.of(getQualifiedName()));
		return result.toString();
	}

	/**
	 * Register the factory that creates objects of this entity type.
	 *
	 * @param objectFactory Factory for the objects to be created for this type.
	 * @return This entity type.
	 */
	@SuppressWarnings("WeakerAccess")
	@NonNull public EntityType withFactory(@NonNull final ObjectFactory objectFactory) {
		// This does the same as registerFactory but returns this, so it can be chained after
		// construction.
		setObjectFactory(objectFactory);
		return this;
	}
}
