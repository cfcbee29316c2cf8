/*
 * Describes a named simple type that derives from another DataType, and holds its facets: length
 * bounds, precision, scale, SRID, a Unicode flag, removal, extension and inference flags, and a
 * source line. Most members are plain getter and setter pairs over private fields, and none of the
 * setters checks its value. getCode and getDerivedFrom read the base type, and setDerivedFrom
 * writes it, so the derivation lives in the inherited base storage rather than in a field here.
 * The three annotation accessors all go through getAnnotations, which creates the map on first
 * use. A private static factory fills an EnumType through setters to build the constant simplr.
 */
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.NullableObject;

public class SimpleType extends DataType
{
    /**
     * The lookup is the map's getRequiredForCaller, with this type passed as the caller. Because
     * it goes through getAnnotations, the map exists even if no annotation was ever added.
     */
    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Annotation getAnnotation(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String localNameOrQualifier)
    {
        return getAnnotations().getRequiredForCaller(localNameOrQualifier, this);
    }

    /**
     * Returns the values of the lazily created annotation map, so on a type with no annotations
     * this builds an empty map first.
     */
    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull AnnotationList getAnnotationList()
    {
        return getAnnotations().values();
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull AnnotationMap getAnnotationMap()
    {
        return getAnnotations();
    }

    // Lazily creates the annotation map on first access.
    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            AnnotationMap getAnnotations()
    {
        // The field is read once into a local, and the new map is stored back only when none
        // exists yet, so every later call returns that same map instance.
        AnnotationMap result = _annotations;
        if (result == null)
            _annotations = result = new AnnotationMap();
        return result;
    }

    public boolean getCanBeRemoved()
    {
        return canBeRemoved_;
    }

    /**
     * The code is not stored on this type: it is whatever the base type returned by getBaseType
     * reports.
     */
    @Override public int getCode()
    {
        return getBaseType().getCode();
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull DataType getDerivedFrom()
    {
        // get_base yields a nullable wrapper that NullableObject.getValue unwraps; setDerivedFrom
        // writes the same storage through set_base.
        return NullableObject.getValue(get_base());
    }

    public boolean getFixedLength()
    {
        // Fixed length requires equal bounds that are not zero. With minLength 10 and maxLength 10
        // this is true; with the defaults 0 and 0 it is false; with 5 and 10 it is false.
        int i = getMinLength();
        return getMaxLength() == i && i != 0;
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull String getLocalName()
    {
        return localName_;
    }

    public int getMaxLength()
    {
        return maxLength_;
    }

    public int getMinLength()
    {
        return minLength_;
    }

    @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.lang.String getName()
    {
        // The name is the qualified name, so SortByName in SimpleTypeList orders types by
        // qualified name.
        return getQualifiedName();
    }

    public int getPrecision()
    {
        return precision_;
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.lang.String getQualifiedName()
    {
        return qualifiedName_;
    }

    public int getScale()
    {
        return scale_;
    }

    public int getSourceLine()
    {
        return sourceLine_;
    }

    public int getSrid()
    {
        return srid_;
    }

    public @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable TypeFacets getTypeFacets()
    {
        return typeFacets_;
    }

    @Override public boolean isDerived()
    {
        // Every SimpleType reports itself as derived, whatever getDerivedFrom holds.
        return true;
    }

    public boolean isExtension()
    {
        return isExtension_;
    }

    public boolean isInferred()
    {
        return isInferred_;
    }

    public boolean isRemoved()
    {
        return isRemoved_;
    }

    public boolean isUnicode()
    {
        return isUnicode_;
    }

    public void setCanBeRemoved(boolean canBeRemoved)
    {
        canBeRemoved_ = canBeRemoved;
    }

    public void setDerivedFrom(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull DataType item)
    {
        set_base(item);
    }

    public void setExtension(boolean isExtension)
    {
        isExtension_ = isExtension;
    }

    public void setInferred(boolean isInferred)
    {
        isInferred_ = isInferred;
    }

    public void setLocalName(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String item)
    {
        localName_ = item;
    }

    public void setMaxLength(int maxLength)
    {
        maxLength_ = maxLength;
    }

    public void setMinLength(int minLength)
    {
        minLength_ = minLength;
    }

    public void setPrecision(int precision)
    {
        precision_ = precision;
    }

    public void setQualifiedName(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String item)
    {
        qualifiedName_ = item;
    }

    public void setRemoved(boolean isRemoved)
    {
        isRemoved_ = isRemoved;
    }

    public void setScale(int scale)
    {
        scale_ = scale;
    }

    public void setSourceLine(int sourceLine)
    {
        sourceLine_ = sourceLine;
    }

    public void setSrid(int srid)
    {
        srid_ = srid;
    }

    public void setTypeFacets(@androidx.annotation.Nullable @org.jetbrains.annotations.Nullable
            TypeFacets item)
    {
        typeFacets_ = item;
    }

    public void setUnicode(boolean isUnicode)
    {
        isUnicode_ = isUnicode;
    }

    @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String toString()
    {
        // Builds a small map with the keys "@type" (always "SimpleType") and "name" (the qualified
        // name). The text format comes from AnyMap.toString.
        AnyMap result = new AnyMap();
        result.set("@type", StringValue.of("SimpleType"));
        result.set("name", StringValue.of(getQualifiedName()));
        return result.toString();
    }

    /** Internal only */
    private AnnotationMap _annotations;

    /** Internal only */
    private boolean canBeRemoved_ = false;

    /**
     * Defaults to false and changes only through setRemoved; it is independent of canBeRemoved_.
     */
    private boolean isRemoved_ = false;

    /** Internal only */
    @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
    private java.lang.String localName_ = "";

    /** Internal only */
    @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull private java.lang.String qualifiedName_ = "";

    /** Internal only */
    private int sourceLine_ = 0;

    /** Internal only */
    private boolean isExtension_ = false;

    /** Internal only */
    private boolean isInferred_ = false;

    /** Internal only */
    private boolean isUnicode_ = true;

    /** Internal only */
    private int minLength_ = 0;

    /** Internal only */
    private int maxLength_ = 0;

    /** Internal only */
    private int precision_ = 0;

    /** Internal only */
    private int scale_ = 0;

    /** Internal only */
    private int srid_ = 0;

    /** Internal only */
    @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable private TypeFacets typeFacets_;

    @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
    private static EnumType newEnumType(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.lang.String localName, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            EnumValueMap memberMap, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            EnumValueList memberList, boolean flags, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.lang.String qualifiedName, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                    DataType derivedFrom)
    {
        // The EnumType is filled by setters in a fixed sequence, and its derivation is stored
        // through setDerivedFrom, the same path that a SimpleType uses.
        EnumType result = new EnumType();
        result.setLocalName(localName);
        result.setMemberMap(memberMap);
        result.setMemberList(memberList);
        result.setFlags(flags);
        result.setQualifiedName(qualifiedName);
        result.setDerivedFrom(derivedFrom);
        return result;
    }

    /**
     * Built at class initialization: local and qualified name "undefined", empty member map and
     * list, flags false, and DataType.unknown as the type it derives from.
     */
    static final public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EnumType simplr =
            SimpleType.newEnumType("undefined", EnumValueMap.empty, EnumValueList.empty, false, "undefined",
                    DataType.unknown);
}
