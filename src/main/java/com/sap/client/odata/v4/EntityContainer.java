package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

import org.jetbrains.annotations.NotNull;

/** An entity container. */
@SuppressWarnings("WeakerAccess")
public class EntityContainer
{
    /**
     * Get the annotation for the specified target.
     * @param target The annotation target.
     * @return An annotation.
     * @throws RuntimeException The annotation does not exist.
     */
    @NonNull
    @NotNull
    public Annotation getAnnotation(@NonNull @NotNull String target)
    {
        // Unlike a lookup in getAnnotations, this throws when no annotation exists for the target.
        return getAnnotations().getRequiredForCaller(target, this);
    }

    /** Get the annotation list. */
    @NonNull
    @NotNull
    public AnnotationList getAnnotationList()
    {
        return getAnnotations().values();
    }

    /** Get the annotation map. */
    @NonNull
    @NotNull
    public AnnotationMap getAnnotationMap()
    {
        return getAnnotations();
    }

    /** Get the annotation map. */
    @NonNull
    @NotNull
    public AnnotationMap getAnnotations()
    {
        // The map is created on first access, so a container that is never asked for annotations
        // carries none. getAnnotationMap and getAnnotationList both go through here and therefore
        // see the same map.
        return _annotations != null
            ? _annotations
            : (_annotations = new AnnotationMap());
    }

    /**
     * Get the base container.
     * @throws RuntimeException The container is not defined.
     */
    @NonNull
    @NotNull
    public EntityContainer getBaseContainer()
    {
        // Throws until setBaseContainer has been called, because baseContainer_ starts without a
        // value.
        return CheckProperty.isDefined(this, "baseContainer", baseContainer_);
    }

    /** Get the data methods. */
    @NonNull
    @NotNull
    public DataMethodMap getDataMethods()
    {
        return dataMethods_;
    }

    /** Get the entity sets. */
    @NonNull
    @NotNull
    public EntitySetMap getEntitySets()
    {
        return entitySets_;
    }

    /** Get the local name. */
    @NonNull
    @NotNull
    public String getLocalName()
    {
        return localName_;
    }

    /** Get the name. (Alias of getLocalName.) */
    @NonNull
    @NotNull
    public String getName()
    {
        // Returns the local name, not the qualified name.
        return getLocalName();
    }

    /** Get the qualified name. */
    @NonNull
    @NotNull
    public String getQualifiedName()
    {
        return qualifiedName_;
    }

    /** Get the singletons. */
    @NonNull
    @NotNull
    public EntitySetMap getSingletons()
    {
        return singletons_;
    }

    /** Get the source line number. */
    public int getSourceLine()
    {
        return sourceLine_;
    }

    /** Is this the default container? */
    public boolean isDefault()
    {
        return isDefault_;
    }

    /** Set the base container. */
    public void setBaseContainer(@NonNull @NotNull EntityContainer baseContainer)
    {
        // Nothing here checks for cycles, so a container can be set as its own base.
        baseContainer_ = baseContainer;
    }

    /** Set if this is the default container. */
    public void setDefault(boolean isDefault)
    {
        isDefault_ = isDefault;
    }

    /** Set the local name. */
    public void setLocalName(@NonNull @NotNull String localName)
    {
        localName_ = localName;
    }

    /** Set the qualified name. */
    public void setQualifiedName(@NonNull @NotNull String qualifiedName)
    {
        qualifiedName_ = qualifiedName;
    }

    /** Set the source line number. */
    public void setSourceLine(int sourceLine)
    {
        sourceLine_ = sourceLine;
    }

    @NonNull
    @NotNull
    private EntityContainer baseContainer_;

    @NonNull
    @NotNull
    private DataMethodMap dataMethods_ = new DataMethodMap();

    @NonNull
    @NotNull
    private EntitySetMap entitySets_ = new EntitySetMap();

    /**
     * The local and qualified names start empty and are set separately. Setting one never updates
     * the other.
     */
    @NonNull
    @NotNull
    private String localName_ = "";

    @NonNull
    @NotNull
    private String qualifiedName_ = "";

    @NonNull
    @NotNull
    private EntitySetMap singletons_ = new EntitySetMap();

    /**
     * Null until getAnnotations first runs. Read it only through that method.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    private AnnotationMap _annotations;

    private boolean isDefault_ = false;

    /**
     * Stays 0 unless setSourceLine is called.
     */
    private int sourceLine_ = 0;
}
