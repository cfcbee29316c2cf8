package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Definition of entity data model (schema.)
 **/
public class DataSchema {

    /**
     * Alias name for the namespace.
     **/
    @Nullable
    private String alias_;

    /**
     * Namespace of the schema.
     **/
    @NotNull
    private String namespace_ = "";

    /**
     * Map of annotation terms.
     **/
    @NotNull
    private AnnotationTermMap annotationTerms_ = new AnnotationTermMap();

    /**
     * Hierarchical map of {@code DataMethod}.
     **/
    @NotNull
    private DataMethodMap dataMethods_ = new DataMethodMap();

    /**
     * Map of simple data types.
     **/
    @NotNull
    private SimpleTypeMap simpleTypes_ = new SimpleTypeMap();

    /**
     * Map of enum data types.
     **/
    @NotNull
    private EnumTypeMap enumTypes_ = new EnumTypeMap();

    /**
     * Map of complex data types.
     **/
    @NotNull
    private ComplexTypeMap complexTypes_ = new ComplexTypeMap();

    /**
     * Map of data entities for the schema.
     **/
    @NotNull
    private EntityTypeMap entityTypes_ = new EntityTypeMap();

    /**
     * Map of entity sets.
     **/
    @NotNull
    private EntitySetMap entitySets_ = new EntitySetMap();

    /**
     * Map of singletons.
     **/
    @NotNull
    private EntitySetMap singletons_ = new EntitySetMap();

    /**
     * Map of entity containers.
     **/
    @NotNull
    private EntityContainerMap entityContainers_ = new EntityContainerMap();

    /**
     * Hierarchical map of public {@code DataMethod}.
     **/
    @NotNull
    private DataMethodMap lookupMethods_ = new DataMethodMap();

    /**
     * Map of public entity sets.
     **/
    @NotNull
    private EntitySetMap lookupSets_ = new EntitySetMap();

    /**
     * Map of public singletons.
     **/
    @NotNull
    private EntitySetMap lookupSingletons_ = new EntitySetMap();

    /**
     * Get alias name for the namespace.
     *
     * @return Optional csdl schema namespace alias.
     **/
    @Nullable
    public String getAlias() {
        return alias_;
    }

    /**
     * The Annotation value for a given term.
     *
     * @param term Non-null term
     * @return Annotation value for {@code term}.
     **/
    @NotNull
    public Annotation getAnnotation(@NotNull String term) {
        // Passes this schema as caller. A missing term is left to getRequiredForCaller.
        return this.getAnnotations().getRequiredForCaller(term, this);
    }

    /**
     * The Annotation list
     *
     * @return Annotation list
     **/
    @NotNull
    public AnnotationList getAnnotationList() {
        // This goes through getAnnotations, so it creates the map on first use.
        return this.getAnnotations().values();
    }

    /**
     * The Annotations map.
     *
     * @return Annotations map
     **/
    @NotNull
    public AnnotationMap getAnnotationMap() {
        return this.getAnnotations();
    }

    /**
     * Map of annotation terms.
     *
     * @return data.AnnotationTermMap
     **/
    @NotNull
    public AnnotationTermMap getAnnotationTerms() {
        return annotationTerms_;
    }

    /**
     * Annotations map, created on first use.
     *
     * @return Annotations map
     **/
    @NotNull
    public AnnotationMap getAnnotations() {
        // The field stays null until the first annotation accessor runs, and then a single empty
        // map is kept.
        if (_annotations == null) {
            return _annotations = new AnnotationMap();
        }
        return _annotations;
    }

    /**
     * Map of complex data types.
     *
     * @return data.ComplexTypeMap
     **/
    @NotNull
    public ComplexTypeMap getComplexTypes() {
        return complexTypes_;
    }

    /**
     * Hierarchical map of {@code DataMethod}.
     *
     * @return data.DataMethodMap
     **/
    @NotNull
    public DataMethodMap getDataMethods() {
        return dataMethods_;
    }

    /**
     * Map of entity containers.
     *
     * @return data.EntityContainerMap
     **/
    @NotNull
    public EntityContainerMap getEntityContainers() {
        return entityContainers_;
    }

    /**
     * Map of entity sets.
     *
     * @return data.EntitySetMap
     **/
    @NotNull
    public EntitySetMap getEntitySets() {
        return entitySets_;
    }

    /**
     * Map of data entities for the schema.
     *
     * @return data.EntityTypeMap
     **/
    @NotNull
    public EntityTypeMap getEntityTypes() {
        return entityTypes_;
    }

    /**
     * Map of enum data types.
     *
     * @return data.EnumTypeMap
     **/
    @NotNull
    public EnumTypeMap getEnumTypes() {
        return enumTypes_;
    }

    /**
     * Hierarchical map of public {@code DataMethod}.
     *
     * @return data.DataMethodMap
     **/
    @NotNull
    public DataMethodMap getLookupMethods() {
        // The lookup maps are separate instances from dataMethods_, entitySets_ and singletons_.
        // Nothing in this class keeps them in step.
        return lookupMethods_;
    }

    /**
     * Map of public entity sets.
     *
     * @return data.EntitySetMap
     **/
    @NotNull
    public EntitySetMap getLookupSets() {
        return lookupSets_;
    }

    /**
     * Map of public singletons.
     *
     * @return data.EntitySetMap
     **/
    @NotNull
    public EntitySetMap getLookupSingletons() {
        return lookupSingletons_;
    }

    /**
     * The namespace for the data model.
     *
     * @return Schema namespace
     **/
    @NotNull
    public String getNamespace() {
        return namespace_;
    }

    /**
     * Map of simple data types.
     *
     * @return data.SimpleTypeMap
     **/
    @NotNull
    public SimpleTypeMap getSimpleTypes() {
        return simpleTypes_;
    }

    /**
     * Map of singletons.
     *
     * @return data.EntitySetMap
     **/
    @NotNull
    public EntitySetMap getSingletons() {
        return singletons_;
    }

    /**
     * Source line number; defaults to zero (0).
     *
     * @return Internal Property value
     **/
    public int getSourceLine() {
        return sourceLine_;
    }

    /**
     * Set alias for the namespace.
     *
     * @param value New internal Property value
     **/
    public void setAlias(@Nullable String value) {
        alias_ = value;
    }

    /**
     * Set namespace for the data model.
     *
     * @param value New internal Property value
     **/
    public void setNamespace(@NotNull String value) {
        // The namespace defaults to "", and the setter does not check the value.
        namespace_ = value;
    }

    /**
     * Set source line number.
     *
     * @param value New internal Property value
     **/
    public void setSourceLine(int value) {
        // There is no range check, and the default is 0.
        sourceLine_ = value;
    }

    /**
     * Stays null until getAnnotations creates it.
     */
    @Nullable
    private AnnotationMap _annotations;

    private int sourceLine_ = 0;
}
