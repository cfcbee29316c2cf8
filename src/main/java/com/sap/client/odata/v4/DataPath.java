package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.UsageException;

import org.jetbrains.annotations.NotNull;

/**
 * Path value referring to a defined property, a dynamic property or a lambda variable,
 * optionally preceded by a parent path.
 **/
public class DataPath extends PropertyPath {

    @Nullable
    private DataPath _parent;

    @Nullable
    private String lambdaVariable_;

    @Nullable
    private Property definedProperty_;

    @Nullable
    private String dynamicProperty_;

    @Nullable
    private EntityKey _entityKey;

    @Nullable
    private Integer _itemIndex;
    @Nullable
    private StringList _segments;
    /**
     * 0 means no explicit type. Only withSegments sets a non-zero value.
     */
    private int _type = 0;

    private DataPath() {
    }

    /**
     * Updates this path to refer to a single item inside a list
     * @param itemIndex Index of the item inside the list
     * @return this
     **/
    @NotNull
    public DataPath atIndex(int itemIndex) {
        // This changes this instance instead of creating a new path, so every holder of this path
        // sees the index.
        this._itemIndex = itemIndex;
        return this;
    }

    /**
     * Cast from any data value, particular value type, or empty when not matching
     *
     * @param value Any data value to convert
     * @return Optional data.Path
     **/
    @Nullable
    public static DataPath castOptional(@Nullable DataValue value) {
        return Any_asNullable_data_DataPath.cast(value);
    }

    /**
     * Cast from any data value, particular value type, or throw error when not matching
     *
     * @param value Any data value to convert
     * @return Required data.Path
     **/
    @NotNull
    public static DataPath castRequired(@Nullable DataValue value) {
        return Any_as_data_DataPath.cast(value);
    }

    /**
     * Removes the link to the parent path from this path.
     **/
    void clearParentPath() {
        _parent = null;
    }

    /**
     * Create new dynamic path appending {@code path} to this path.
     *
     * @param path Child property path to resolve
     * @return New {@code data.Path} for {@code path}.
     **/
    @NotNull
    public DataPath dynamicPath(@NotNull String path) {
        // A defined child is preferred when this path ends in a structure-typed property that
        // declares a property named path. Otherwise the child is dynamic.
        Property definedProperty = getDefinedProperty();
        if (definedProperty != null) {
            DataType dataType = definedProperty.getType();
            if (dataType instanceof StructureType) {
                StructureType structure = (StructureType)dataType;
                Property property = structure.getPropertyMap().get(path);
                if (property != null) {
                    return path(property);
                }
            }
        }
        return newDynamicChild(this, path);
    }

    /**
     * Detailed DataType information.
     *
     * @return Type info
     **/
    @NotNull
    @Override
    public DataType getDataType() {
        // Only these codes are mapped through DataType.forCode. Any other code, including 86,
        // falls back to BasicType.PATH.
        int pathType = getPathType();
        switch (pathType) {
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 87:
                return DataType.forCode(pathType);
        }
        return BasicType.PATH;
    }

    /**
     * The property this path value ends with.
     *
     * @return Optional property this path value ends with.
     **/
    @Nullable
    public Property getDefinedProperty() {
        return definedProperty_;
    }

    /**
     * The name of the dynamic property this path value ends with.
     *
     * @return name of property, or null.
     **/
    @Nullable
    public String getDynamicProperty() {
        return dynamicProperty_;
    }

    /**
     * Optional entity key to narrow the crossing from source to target within a list.
     *
     * @return Entity key or undefined
     **/
    @Nullable
    public EntityKey getEntityKey() {
        return _entityKey;
    }

    /**
     * Index of a single item inside a list.
     *
     * @return Optional index of a single item inside a list or undefined.
     **/
    @Nullable
    public Integer getItemIndex() {
        return _itemIndex;
    }

    /**
     * Name of lambda variable.
     *
     * @return Optional name.
     **/
    @Nullable
    public String getLambdaVariable() {
        return lambdaVariable_;
    }

    /**
     * Parent path of this path.
     *
     * @return Optional parent path.
     **/
    @Nullable
    public DataPath getParentPath() {
        return _parent;
    }

    /**
     * Path segments
     *
     * @return segments
     **/
    @NotNull
    public StringList getPathSegments() {
        // Segments are cached on the first call. From then on, toString joins this cache, so the
        // rendered text is frozen.
        if (_segments == null) {
            _segments = StringList.split(this.toString(), "/");
        }
        return NullableObject.getValue(_segments);
    }

    /**
     * Get defined {@code data.PropertyPath} enum type for this path.
     *
     * @return PropertyPath type
     **/
    public int getPathType() {
        // An explicit type from withSegments wins. Otherwise a defined property gives 84 for
        // entity or entity-list types and 83 for other types, and lambda or dynamic paths give 87.
        if (_type != 0) {
            return _type;
        }
        Property property = getDefinedProperty();
        if (property != null) {
            DataType dataType = property.getType();
            return dataType.isEntity() || dataType.isEntityList() ? 84 : 83;
        }
        return 87;
    }

    /**
     * The root property the path starts with.
     *
     * @return root property, or null
     **/
    @Nullable
    public Property getRootProperty() {
        // Walks up to the root. The result is null when the root is a lambda or dynamic path.
        DataPath parent = getParentPath();
        return parent != null
                ? parent.getRootProperty() : getDefinedProperty();
    }

    /**
     * Number of segments in this path.
     *
     * @return segment count
     **/
    public int getSegmentCount() {
        // This counts parent links, not _segments. For example, a/b/c built by chaining gives 3,
        // and any withSegments path gives 1.
        DataPath parent = getParentPath();
        return 1 + (parent != null
                ? parent.getSegmentCount() : 0);
    }

    /**
     * Check whether path segments are set.
     *
     * @return True when segments are set
     **/
    public boolean hasSegments() {
        return _segments != null;
    }

    /**
     * Path to entity. (entity or entity list.)
     *
     * @return Group classification.
     **/
    public boolean isNavigation() {
        return this.getDataType().getCode() == 84;
    }

    /**
     * Check if this path consists of a single segment, pointing to {@code property}.
     *
     * @return True when {@code property} is solely referenced by this path
     **/
    public boolean isProperty(@NotNull Property property) {
        // True only for a root path whose defined property matches property.
        return this.getParentPath() == null && NullableObject.hasValue(this.getDefinedProperty(), property);
    }

    /**
     * Path to structural property.
     *
     * @return Group classification.
     **/
    public boolean isStructural() {
        return this.getDataType().getCode() == 83;
    }

    /**
     * New DataPath referring to a lambda variable named {@code variableName}.
     *
     * @param variableName Name of the variable referenced
     * @return New {@code data.Path} for {@code variableName}.
     **/
    @NotNull
    public static DataPath lambda(@NotNull String variableName) {
        return newLambda(variableName);
    }

    /**
     * New DataPath referring to a path by its defined source property.
     *
     * @param definedProperty Source property bound
     * @return New {@code data.Path} for {@code definedProperty}.
     **/
    @NotNull
    public static DataPath of(@NotNull Property definedProperty) {
        return newDefined(definedProperty);
    }

    /**
     * New DataPath referring to a path by its dynamic property name.
     *
     * @param dynamicPropertyName Dynamic property name
     * @return New {@code data.Path} for {@code dynamicPropertyName}.
     **/
    @NotNull
    public static DataPath ofDynamic(@NotNull String dynamicPropertyName) {
        return newDynamic(dynamicPropertyName);
    }

    /**
     * Create new path appending {@code path} to this path.
     *
     * @param path Child property path to resolve
     * @return New {@code data.Path} for {@code path}.
     **/
    @NotNull
    public DataPath path(@NotNull Property path) {
        return newChild(this, path);
    }

    /**
     * Create new dynamic path from {@code pathSegments}.
     *
     * @param pathSegments List of independent path segments
     * @return New {@code data.Path} for {@code pathSegments}.
     **/
    @NotNull
    public static DataPath toDynamic(@NotNull StringList pathSegments) {
        // An empty list throws UsageException. For example, ["a","b"] gives
        // ofDynamic("a").dynamicPath("b").
        if (pathSegments.isEmpty()) {
            throw UsageException.withMessage("No segments in data path");
        }
        int len = pathSegments.length();
        DataPath dataPath = ofDynamic(pathSegments.first());
        // The root is dynamic and has no defined property, so every later segment also becomes a
        // dynamic child.
        for (int i = 1; i < len; i++) {
            dataPath = dataPath.dynamicPath(pathSegments.get(i));
        }
        return dataPath;
    }


    /**
     * Csdl representation of the path.
     *
     * @return Path.
     **/
    @NotNull
    @Override
    public String toString() {
        // Precedence is cached segments, then lambda variable, then defined property name, then
        // dynamic name. Item index and entity key never appear. For example, parent "a" plus child
        // "b" gives "a/b".
        if (_segments != null) {
            return _segments.join("/");
        }
        String prefix = "";
        DataPath parentPath = this.getParentPath();
        if (parentPath != null) {
            prefix = CharBuffer.join2(parentPath.toString(), "/");
        }
        String lambdaVariable = this.getLambdaVariable();
        if (lambdaVariable != null) {
            return CharBuffer.join2(prefix, lambdaVariable);
        }
        Property definedProperty = this.getDefinedProperty();
        return definedProperty != null
                ? CharBuffer.join2(prefix, definedProperty.getName())
                : CharBuffer.join2(prefix, this.getDynamicProperty());
    }

    /**
     * Add entity {@code key} to narrow the source to a single target.
     *
     * @param key Entity key
     * @return This entity path; default: this
     **/
    @NotNull
    public DataPath withKey(@NotNull EntityKey key) {
        // Like atIndex, this changes this path in place.
        _entityKey = key;
        return this;
    }

    /**
     * Create new DataPath of {@code pathType} with the given {@code segments}.
     *
     * @param pathType Path type
     * @param segments Path segments
     * @return New {@code data.Path}.
     **/
    @NotNull
    public static DataPath withSegments(int pathType, @NotNull StringList segments) {
        return newSegments(pathType, segments);
    }
    /**
     * Create new child dynamic path.
     * @param parent Optional parent path
     * @return Child path
     **/
    @NotNull
    private static DataPath newDynamicChild(@Nullable DataPath parent, @Nullable String child) {
        // Each private factory sets exactly one kind of node on a fresh instance, and every other
        // field keeps its default.
        DataPath dataPath = new DataPath();
        dataPath._parent = parent;
        dataPath.dynamicProperty_ = child;
        return dataPath;
    }
    /**
     * Create new root path.
     * @param variable Lambda variable
     * @return Root path
     **/
    @NotNull
    private static DataPath newLambda(@Nullable String variable) {
        DataPath dataPath = new DataPath();
        dataPath.lambdaVariable_ = variable;
        return dataPath;
    }
    /**
     * Copy path from defined source property.
     * @param source Source property bound
     * @return Defined path
     **/
    @NotNull
    private static DataPath newDefined(@Nullable Property source) {
        DataPath dataPath = new DataPath();
        dataPath.definedProperty_ = source;
        return dataPath;
    }
    /**
     * Create new root path.
     * @param typedName Root path node name
     * @return Root path
     **/
    @NotNull
    private static DataPath newDynamic(@Nullable String typedName) {
        DataPath dataPath = new DataPath();
        dataPath.dynamicProperty_ = typedName;
        return dataPath;
    }
    /**
     * Create new child path.
     * @param parent Optional parent path
     * @param child Child path
     * @return Child path
     **/
    @NotNull
    private static DataPath newChild(@Nullable DataPath parent, @Nullable Property child) {
        DataPath dataPath = new DataPath();
        dataPath._parent = parent;
        dataPath.definedProperty_ = child;
        return dataPath;
    }

    @NotNull
    private static DataPath newSegments(int type, @Nullable StringList segments) {
        DataPath dataPath = new DataPath();
        // The type is stored so that getPathType returns it directly instead of deriving it from a
        // property.
        dataPath._type = type;
        dataPath._segments = segments;
        return dataPath;
    }

    /**
     * Get embedded DataPath.
     *
     * @return same DataPath.
     **/
    @NotNull
    @Override
    public DataPath toPath() {
        return this;
    }

    /**
     * Get non-nullable DataPath Value.
     *
     * @return unwrapped DataPath value.
     **/
    @NotNull
    @Override
    public DataValue unwrap() {
        return this;
    }
}
