/*
 * Describes a complex type of the data model: its names, property lists and property map are set
 * through inherited setters, its subtypes are held here, and its supertype is kept as the
 * inherited base type. Instances of the type are made by an object factory, which can be built
 * from a class or passed in directly. Two shared constants stand for an undefined type and for the
 * abstract base type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.ObjectFactory;
import com.sap.client.odata.v4.core.UnexpectedException;

public class ComplexType extends StructureType {
    /**
     * Builds a factory that creates a new instance of the class reflectively on each call. Runtime
     * exceptions from newInstance pass through as they are, while checked ones are wrapped in a
     * RuntimeException and then in UnexpectedException.withCause.
     */
    public void setObjectFactoryWithClass(@NonNull Class<? extends ComplexValue> c) {
        setObjectFactory(new ObjectFactory() {
            @Override
            public Object create() {
                try {
                    return c.newInstance();
                } catch (RuntimeException fatal) {
                    throw fatal;
                } catch (Exception thrown) {
                    throw UnexpectedException.withCause(new RuntimeException(thrown));
                }
            }
        });
    }

    /**
     * Hands each argument to one setter: nameValues becomes the stream properties, options the
     * property list, propertyList the structural properties, dataPropertyList the complex
     * properties and propertyList1 the navigation properties.
     */
    @NonNull
    private static ComplexType newType(@NonNull String name, @NonNull PropertyList nameValues, @NonNull String qualifiedName, @NonNull PropertyList options, @NonNull PropertyList propertyList, @NonNull PropertyList dataPropertyList, @NonNull PropertyList propertyList1, @NonNull PropertyMap propertyMap) {
        ComplexType element = new ComplexType();
        element.setLocalName(name);
        element.setStreamProperties(nameValues);
        element.setQualifiedName(qualifiedName);
        element.setPropertyList(options);
        element.setStructuralProperties(propertyList);
        element.setComplexProperties(dataPropertyList);
        element.setNavigationProperties(propertyList1);
        element.setPropertyMap(propertyMap);
        return element;
    }

    /**
     * Uses the same mapping as newType and also sets the abstract flag from value; abstractBase is
     * built this way.
     */
    @NonNull
    private static ComplexType newAbstractType(@NonNull String name, @NonNull PropertyList nameValues, @NonNull String qualifiedName, @NonNull PropertyList options, @NonNull PropertyList propertyList, @NonNull PropertyList dataPropertyList, @NonNull PropertyList propertyList1, @NonNull PropertyMap propertyMap, boolean value) {
        ComplexType element = new ComplexType();
        element.setLocalName(name);
        element.setStreamProperties(nameValues);
        element.setQualifiedName(qualifiedName);
        element.setPropertyList(options);
        element.setStructuralProperties(propertyList);
        element.setComplexProperties(dataPropertyList);
        element.setNavigationProperties(propertyList1);
        element.setPropertyMap(propertyMap);
        element.setAbstract(value);
        return element;
    }

    @Nullable
    public ComplexTypeList getSubtypes() {
        return subtypes_;
    }

    @Nullable
    public ComplexType getSupertype() {
        // Only a base that is itself a ComplexType counts as the supertype; any other base yields
        // null.
        DataType base = get_base();
        if (base instanceof ComplexType) {
            return (ComplexType) base;
        } else {
            return null;
        }
    }

    public boolean hasSubtypes() {
        // A subtype list that was never set counts as empty.
        return Default_empty_ComplexTypeList.ifNull(getSubtypes()).length() != 0;
    }

    /**
     * Checks the base directly, so this is true for any base, including one for which getSupertype
     * returns null.
     */
    public boolean hasSupertype() {
        return get_base() != null;
    }

    public void registerFactory(@NonNull ObjectFactory factory) {
        setObjectFactory(factory);
    }

    public void setSubtypes(@Nullable ComplexTypeList value) {
        subtypes_ = value;
    }

    public void setSupertype(@Nullable ComplexType value) {
        set_base(value);
    }

    /**
     * Produces a map rendering that holds only the fixed type tag and the qualified name.
     */
    @Override
    public String toString() {
        AnyMap map = new AnyMap();
        map.set("@type", StringValue.of("ComplexType"));
        map.set("name", StringValue.of(getQualifiedName()));
        return map.toString();
    }

    /**
     * Has the same effect as registerFactory but returns this, so the call can be chained.
     */
    @NonNull
    public ComplexType withFactory(@NonNull ObjectFactory factory) {
        setObjectFactory(factory);
        return this;
    }

    /**
     * The undefined complex type.
     */
    @NonNull
    public final static ComplexType undefined = newType("undefined", PropertyList.empty, "undefined", PropertyList.empty, PropertyList.empty, PropertyList.empty, PropertyList.empty, PropertyMap.empty);
    /**
     * The abstract base complex type.
     */
    @NonNull
    public final static ComplexType abstractBase = newAbstractType("ComplexType", PropertyList.empty, "Edm.ComplexType", PropertyList.empty, PropertyList.empty, PropertyList.empty, PropertyList.empty, PropertyMap.empty, true);

    @Override
    public int getCode() {
        return 51;
    }

    @Nullable private ComplexTypeList subtypes_;
}
