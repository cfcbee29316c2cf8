/*
 * Describes one structured data type: its names, flags, annotations, object factory and the lists
 * and map of its properties. getProperty resolves a slash-separated path by looking up the first
 * segment in the property map, then, for a list item type or a direct type that is a
 * StructureType, resolving the rest inside that type. The property list and map fields have no
 * initial value, so their getters go through CheckProperty.isDefined and the matching setters must
 * run first. The annotation map is created the first time any annotation accessor is called.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFactory;
import com.sap.client.odata.v4.core.UndefinedException;

import org.jetbrains.annotations.NotNull;

public abstract class StructureType extends DataType
{

	private boolean canBeRemoved_ = false;

	public boolean getCanBeRemoved()
	{
		return canBeRemoved_;
	}

	public void setCanBeRemoved(boolean canBeRemoved)
	{      
		canBeRemoved_ = canBeRemoved;
	}

	private boolean isRemoved_ = false;

	public boolean isRemoved()
	{
		return isRemoved_;
	}

	public void setRemoved(boolean isRemoved)
	{      
		isRemoved_ = isRemoved;
	}

	/**
	 * Starts as an empty string until setLocalName is called; getName does not use it.
	 */
	private @NonNull @NotNull String localName_ = "";

	public @NonNull @NotNull String getLocalName()
	{
		return localName_;
	}

	public void setLocalName(@NonNull @NotNull String localName)
	{      
		localName_ = localName;
	}


	/**
	 * Starts as an empty string; getName and both error messages in getProperty report this value.
	 */
	private @NonNull @NotNull String qualifiedName_ = "";

	public @NonNull @NotNull String getQualifiedName()
	{
		return qualifiedName_;
	}

	public void setQualifiedName(@NonNull @NotNull String qualifiedName)
	{      
		qualifiedName_ = qualifiedName;
	}

	/**
	 * Overrides the DataType name so the qualified name is reported. When getProperty builds its
	 * error message for a non-structural type, type.getName() goes through this method if that
	 * type is also a StructureType.
	 */
	@Override public @NonNull @NotNull String getName()
	{
		return getQualifiedName();
	}


	/**
	 * Stays null until the first getAnnotations call creates the map. The other annotation
	 * accessors all reach the field only through getAnnotations, so none of them sees null.
	 */
	private @Nullable AnnotationMap _annotations;

	public @NonNull @NotNull AnnotationMap getAnnotations()
	{
		if (_annotations == null)
		{
			_annotations = new AnnotationMap();
		}
		return _annotations;
	}

	public @NonNull @NotNull Annotation getAnnotation(@NonNull @NotNull String key)
	{
		// Passes this type as the caller, so the map can refer to the owning type when the key is
		// required but absent.
		return getAnnotations().getRequiredForCaller(key, this);
	}

	public @NonNull @NotNull AnnotationMap getAnnotationMap()
	{
		return getAnnotations();
	}

	public @NonNull @NotNull AnnotationList getAnnotationList()
	{
		return getAnnotations().values();
	}


	private boolean isAbstract_ = false;

	public boolean isAbstract()
	{
		return isAbstract_;
	}

	public void setAbstract(boolean isAbstract)
	{      
		isAbstract_ = isAbstract;
	}

	private boolean isOpenType_ = false;

	public boolean isOpenType()
	{
		return isOpenType_;
	}

	public void setOpenType(boolean isOpenType)
	{      
		isOpenType_ = isOpenType;
	}

	/**
	 * Stays 0 until setSourceLine records a line.
	 */
	private int sourceLine_ = 0;

	public int getSourceLine()
	{
		return sourceLine_;
	}

	public void setSourceLine(int line)
	{
		sourceLine_ = line;
	}


	/**
	 * Has no default factory and may stay null, so callers of getObjectFactory must handle null.
	 */
	private @Nullable ObjectFactory objectFactory_ = null;
	public @Nullable ObjectFactory getObjectFactory()
	{
		return objectFactory_;
	}

	public void setObjectFactory(@Nullable ObjectFactory objectFactory)
	{      
		objectFactory_ = objectFactory;
	}

	/**
	 * Starts as the shared PropertyList.empty constant, not a new list, until
	 * setExtensionProperties replaces it.
	 */
	private @NonNull @NotNull PropertyList extensionProperties_ = PropertyList.empty;

	public @NonNull @NotNull PropertyList getExtensionProperties()
	{
		return extensionProperties_;
	}

	public void setExtensionProperties(@NonNull @NotNull PropertyList properties)
	{
		extensionProperties_ = properties;
	}

	private boolean isExtension_ = false;

	public boolean isExtension()
	{
		return isExtension_;
	}

	public void setExtension(boolean isExtension)
	{
		isExtension_ = isExtension;
	}

	private boolean isInferred_ = false;

	public boolean isInferred()
	{
		return isInferred_;
	}

	public void setInferred(boolean isInferred)
	{
		isInferred_ = isInferred;
	}


	/**
	 * Has no initial value. The getter passes the field name to CheckProperty.isDefined, which
	 * checks the field before it is returned. The same pattern is used by each of the
	 * property-group fields below.
	 */
	private @NonNull @NotNull PropertyList propertyList_;

	public @NonNull @NotNull PropertyList getPropertyList()
	{
		return CheckProperty.isDefined(this, "propertyList", propertyList_);
	}

	public void setPropertyList(@NonNull @NotNull PropertyList propertyList)
	{
		propertyList_ = propertyList;
	}

	/**
	 * getProperty looks up the first path segment here, so this map must be set before any
	 * property is resolved.
	 */
	private @NonNull @NotNull PropertyMap propertyMap_;

	public @NonNull @NotNull PropertyMap getPropertyMap()
	{
		return CheckProperty.isDefined(this, "propertyMap", propertyMap_);
	}

	public void setPropertyMap(@NonNull @NotNull PropertyMap propertyMap)
	{
		propertyMap_ = propertyMap;
	}

	private @NonNull @NotNull PropertyList structuralProperties_;

	public @NonNull @NotNull PropertyList getStructuralProperties()
	{
		return CheckProperty.isDefined(this, "structuralProperties", structuralProperties_);
	}

	public void setStructuralProperties(@NonNull @NotNull PropertyList structuralProperties)
	{
		structuralProperties_ = structuralProperties;
	}

	private @NonNull @NotNull PropertyList complexProperties_;

	public @NonNull @NotNull PropertyList getComplexProperties()
	{
		return CheckProperty.isDefined(this, "complexProperties", complexProperties_);
	}

	public void setComplexProperties(@NonNull @NotNull PropertyList complexProperties)
	{
		complexProperties_ = complexProperties;
	}

	private @NonNull @NotNull PropertyList streamProperties_;

	public @NonNull @NotNull PropertyList getStreamProperties()
	{
		return CheckProperty.isDefined(this, "streamProperties", streamProperties_);
	}

	public void setStreamProperties(@NonNull @NotNull PropertyList streamProperties)
	{
		streamProperties_ = streamProperties;
	}

	private @NonNull @NotNull PropertyList navigationProperties_;

	public @NonNull @NotNull PropertyList getNavigationProperties()
	{
		return CheckProperty.isDefined(this, "navigationProperties", navigationProperties_);
	}

	public void setNavigationProperties(@NonNull @NotNull PropertyList navigationProperties)
	{
		navigationProperties_ = navigationProperties;
	}


	private @NonNull @NotNull PropertyList collectionProperties_;

	public @NonNull @NotNull PropertyList getCollectionProperties()
	{
		return CheckProperty.isDefined(this, "collectionProperties", collectionProperties_);
	}

	public void setCollectionProperties(@NonNull @NotNull PropertyList collectionProperties)
	{
		collectionProperties_ = collectionProperties;
	}

	/**
	 * Example: for "address/city", "address" is found in this type's map. If its type is a
	 * structure type Address, or a list whose item type is Address, the call becomes
	 * Address.getProperty("city"). A path of n segments makes up to n-1 nested calls, each one
	 * against the next type's own map.
	 */
	public @NonNull @NotNull Property getProperty(@NonNull @NotNull String name)
	{
		Property result;

		StringList nameSegments = StringList.split(name, "/");

		final String nameSegment = nameSegments.get(0);
		// Only the first segment is looked up at this level. A missing segment throws even when
		// the rest of the path would be valid elsewhere.
		if ((result = getPropertyMap().get(nameSegment)) == null)
		{
			// The qualifiers are empty unless isComplex or isEntity holds, e.g. "Property 'a/b'
			// not found in complex type 'ns.Address'." The message quotes the full path as given,
			// not just the segment that failed.
			final String type = isComplex() ? " complex" : "";
			final String entity = isEntity() ? " entity" : "";
			throw UndefinedException.withMessage(CharBuffer.join8("Property '", name, "' not found in", type, entity, " type '", getQualifiedName(), "'."));
		}
		else if (nameSegments.length() > 1)
		{
			DataType type = result.getType();

			// For a collection-valued property, the path continues into the element type rather
			// than the list type itself.
			if (type.isList())
			{
				type = type.getItemType();
			}

			if (type instanceof StructureType)
			{
				StructureType sType = (StructureType)type;

				// Resolve the remaining path segments in the nested structure type.
				nameSegments.removeFirst();

				// The remaining segments are joined back with "/" and re-split by the nested call.
				// An error raised there quotes only the remainder and the nested type's name.
				result = sType.getProperty(nameSegments.join("/"));
			}
			else
			{
				// Reached when segments remain but the property's type, after unwrapping any list,
				// is not a StructureType. An example is "name/x" where "name" is a scalar
				// property.
				final String back = CharBuffer.join6(" type '", getQualifiedName(), "'", " as it resolves to a non-structural type '", type.getName(), "' with path remaining.");
				final String types = isComplex() ? " complex" : "";
				final String entities = isEntity() ? " entity" : "";
				final String front = CharBuffer.join5("Property '", name, "' cannot be resolved in type ", types, entities);
				throw UndefinedException.withMessage(CharBuffer.join2(front, back));
			}
		}

		return result;
	}

}
