package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.UndefinedException;

/**
 * Describes an entity set.
 */
public class EntitySet implements BindingPath {

    /**
     * Placeholder instance whose names and resource path are "UNKNOWN" and whose type is
     * EntityType.undefined, so callers can hold a non-null EntitySet when none exists.
     * undefinedIfNull hands out a default through Default_undefined_EntitySet.
     */
    @NonNull
    public static final EntitySet undefined = _new1(
        "UNKNOWN", "UNKNOWN",
        EntityType.undefined, "UNKNOWN"
    );

    /**
     * Stays null until getAnnotations first runs. Read annotations through the getters, never
     * through this field.
     */
    @Nullable
    private AnnotationMap _annotations;

    /**
     * Nothing ties canBeRemoved_ to isRemoved_. Each flag changes only through its own setter, and
     * setRemoved(true) does not check canBeRemoved_.
     */
    private boolean canBeRemoved_ = false;

    private boolean isRemoved_ = false;

    @NonNull
    private String localName_ = "";

    @NonNull
    private String qualifiedName_ = "";

    @NonNull
    private String resourcePath_ = "";

    @NonNull
    private String targetPath_ = "";

    private boolean isExtension_ = false;

    private int systemFlags_ = 0;

    private int sourceLine_ = 0;

    /**
     * The entity set's entity type.
     */
    @NonNull
    private EntityType entityType_;

    /**
     * Bindings or navigation targets of navigation properties.
     */
    @NonNull
    private EntitySetMap pathBindings_ = new EntitySetMap();

    /**
     * Default select items for the entity set.
     */
    @NonNull
    private SelectItemList defaultSelect_ = new SelectItemList();

    private boolean isSingleton_ = false;

    @NonNull
    private EntitySetMetrics metrics_ = new EntitySetMetrics();

    /**
     * Returns the value of the annotation <em>name</em>.
     */
    @NonNull
    public Annotation getAnnotation(@NonNull String name) {
        // Goes through getAnnotations, so asking for an annotation also creates the empty map if
        // none exists yet.
        return getAnnotations().getRequiredForCaller(name, this);
    }

    /**
     * Returns the value of the <em>this</em>'s annotation list.
     */
    @NonNull
    public AnnotationList getAnnotationList() {
        return getAnnotations().values();
    }

    /**
     * Returns the value of the <em>this</em>'s annotations.
     */
    @NonNull
    public AnnotationMap getAnnotationMap() {
        return getAnnotations();
    }

    /**
     * Returns the value of the <em>this</em>'s annotations.
     */
    @NonNull
    public AnnotationMap getAnnotations() {
        AnnotationMap _tmp;
        _tmp = _annotations;
        if (_tmp == null) {
            // Stores the new map before returning it, so later calls and any edits made through
            // the returned map share one instance.
            return _annotations = new AnnotationMap();
        }
        return _tmp;
    }

    /**
     * Returns the entity set that <em>this</em> is bound to with the navigation property <em>pathSegment</em>.
     */
    @NonNull
    public EntitySet getBinding(@NonNull String pathSegment) {
        EntitySet binding = getPathBindings().get(pathSegment);
        // A missing key means the navigation property has no binding here. The error names both
        // the segment and this set's qualified name, for example segment "Items" on set
        // "NS.Orders".
        if (binding == null) {
            throw UndefinedException.withMessage(CharBuffer.join5("Navigation property '", pathSegment, "' is not bound in entity set '", getQualifiedName(), "'."));
        }
        return binding;
    }

    /**
     * If this is <code>true</code>, then the entity set can be removed.
     */
    public boolean getCanBeRemoved() {
        return this.canBeRemoved_;
    }

    /**
     * Default select items for the entity set.
     */
    @NonNull
    public SelectItemList getDefaultSelect() {
        return this.defaultSelect_;
    }

    /**
     * The entity set's entity type.
     */
    @NonNull
    public EntityType getEntityType() {
        // entityType_ has no initializer, so a set made with the default constructor has no type
        // until setEntityType runs. The check receives the property name "entityType" for its
        // report.
        return CheckProperty.isDefined(this, "entityType", entityType_);
    }

    /**
     * The local name of the entity set.
     */
    @NonNull
    public String getLocalName() {
        return this.localName_;
    }

    @NonNull
    public EntitySetMetrics getMetrics() {
        return this.metrics_;
    }

    /**
     * The name of the entity set.
     */
    @NonNull
    public String getName() {
        // Returns the qualified name, not the local name. SortByName sorts through this, so list
        // order follows qualified names.
        return getQualifiedName();
    }

    /**
     * Bindings or navigation targets of navigation properties.
     */
    @NonNull
    public EntitySetMap getPathBindings() {
        return this.pathBindings_;
    }

    /**
     * The fully-qualified name of the entity set.
     */
    @NonNull
    public String getQualifiedName() {
        return this.qualifiedName_;
    }

    /**
     * The resource path to the entity set.
     */
    @NonNull
    public String getResourcePath() {
        return this.resourcePath_;
    }

    /**
     * The source line where the entity set was defined.
     */
    public int getSourceLine() {
        return this.sourceLine_;
    }

    /**
     * System flags for the entity set.
     */
    public int getSystemFlags() {
        return this.systemFlags_;
    }

    /**
     * The target path of the entity set.
     */
    @NonNull
    public String getTargetPath() {
        return this.targetPath_;
    }

    /**
     * <code>True</code> if the entity set is an extension entity set.
     */
    public boolean isExtension() {
        return this.isExtension_;
    }

    /**
     * <code>True</code> if the entity set has been removed.
     */
    public boolean isRemoved() {
        return this.isRemoved_;
    }

    /**
     * <code>True</code> if this is a singleton entity set.
     */
    public boolean isSingleton() {
        return this.isSingleton_;
    }

    /**
     * If this is <code>true</code>, then the entity set can be removed.
     */
    public void setCanBeRemoved(boolean canBeRemoved) {
        this.canBeRemoved_ = canBeRemoved;
    }

    /**
     * The entity set's entity type.
     */
    public void setEntityType(@NonNull EntityType entityType) {
        this.entityType_ = entityType;
    }

    /**
     * <code>True</code> if the entity set is an extension entity set.
     */
    public void setExtension(boolean isExtension) {
        this.isExtension_ = isExtension;
    }

    /**
     * The local name of the entity set.
     */
    public void setLocalName(@NonNull String localName) {
        this.localName_ = localName;
    }

    /**
     * The fully-qualified name of the entity set.
     */
    public void setQualifiedName(@NonNull String qualifiedName) {
        this.qualifiedName_ = qualifiedName;
    }

    /**
     * <code>True</code> if the entity set has been removed.
     */
    public void setRemoved(boolean isRemoved) {
        this.isRemoved_ = isRemoved;
    }

    /**
     * The resource path to the entity set.
     */
    public void setResourcePath(@NonNull String resourcePath) {
        this.resourcePath_ = resourcePath;
    }

    /**
     * <code>True</code> if this is a singleton entity set.
     */
    public void setSingleton(boolean isSingleton) {
        this.isSingleton_ = isSingleton;
    }

    /**
     * The source line where the entity set was defined.
     */
    public void setSourceLine(int sourceLine) {
        this.sourceLine_ = sourceLine;
    }

    /**
     * System flags for the entity set.
     */
    public void setSystemFlags(int systemFlags) {
        this.systemFlags_ = systemFlags;
    }

    /**
     * The target path of the entity set.
     */
    public void setTargetPath(@NonNull String targetPath) {
        this.targetPath_ = targetPath;
    }

    /**
     * Sets only the two names, the type and the resource path. Every other field keeps its
     * declared default, for example targetPath_ "" and all flags false.
     */
    @NonNull
    private static EntitySet _new1(@NonNull String localName, @NonNull String qualifiedName, @NonNull EntityType entityType, @NonNull String resourcePath) {
        EntitySet entitySet = new EntitySet();
        entitySet.setLocalName(localName);
        entitySet.setQualifiedName(qualifiedName);
        entitySet.setEntityType(entityType);
        entitySet.setResourcePath(resourcePath);
        return entitySet;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the type tag and the qualified name. Bindings, flags and annotations are left
        // out.
        AnyMap map;
        map = new AnyMap();
        map.set("@type", StringValue.of("EntitySet"));
        map.set("name", StringValue.of(getQualifiedName()));
        return map.toString();
    }

    @NonNull
    public static EntitySet undefinedIfNull(@Nullable EntitySet value) {
        return Default_undefined_EntitySet.ifNull(value);
    }

}
