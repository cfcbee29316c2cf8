/*
 * Holds one OData query as mutable state: fluent builders such as from, select, expand, filter,
 * orderBy, transform and load each record an option and return the same instance, while plain
 * getters and setters expose every field. Before a request is formatted, adjustItems rewrites the
 * query once. Transform values add expand items for the navigation paths they use, each expand
 * item gets its own child query that is adjusted recursively, and the select list is rebuilt with
 * defaults, keys and foreign keys. check validates that the query names a target, and toString
 * renders it through QueryFormatter. A raw URL is kept split into a request path and a query
 * string.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;

public class DataQuery
{
    /**
     * Distinct bit values, so both can be combined in one int with bitwise OR.
     */
    static final int FLAG_FIX_MISSING_NULL_VALUES = 1;
    static final int FLAG_FIX_MISSING_EMPTY_LISTS = 2;

    private boolean expectSingle_ = false;

    private boolean distinctItems_ = false;

    private boolean allSelected_ = false;

    private boolean keySelected_ = false;

    private boolean countOnly_ = false;

    private boolean countInline_ = false;

    private boolean streamResponse_ = false;

    private boolean deltaResponse_ = false;

    private boolean trackChanges_ = false;

    /**
     * Bit set stored and returned exactly as given; no method in this class interprets it.
     */
    private int systemFlags_ = 0;

    /**
     * Guards adjustItems so that its rewriting runs at most once per query; it is set only at the
     * very end of adjustItems.
     */
    private boolean hasAdjustedItems_ = false;

    private StringMap customOptions_;

    private EntityKey entityKey_;

    private EntitySet entitySet_;

    private EntityType entityType_;

    private StructureType derivedType_;

    private DataPath propertyPath_;

    private DataMethodCall methodCall_;

    private QueryFilter queryFilter_;

    private String searchText_;

    private SelectItemList selectItems_;

    private SortItemList sortItems_;

    private TransformValueList transformValues_;

    private ExpandItemList expandItems_;

    private Integer dataFormat_;

    private Integer pageSize_;

    private Integer skipCount_;

    private Integer topCount_;

    /**
     * The URL is stored in two parts: requestPath_ holds everything before the first '?', and
     * queryString_ holds the rest including the '?'. See setUrl and getUrl.
     */
    private String requestPath_;

    private String queryString_;

    private DataValueMap aliasValues_;

    private String deltaToken_;

    private String skipToken_;

    private GlobalDateTime deltaTime_;

    /**
     * Set by groupBy and kept apart from transformValues_; adjustItems walks only
     * transformValues_, not this field.
     */
    private GroupTransform groupTransform_;

    /**
     * References to the select and expand lists taken at the start of adjustItems, before the
     * select list is replaced.
     */
    private SelectItemList unadjustedSelectItems_;

    private ExpandItemList unadjustedExpandItems_;

    /**
     * Passed down unchanged to each expand item's child query by adjustExpandItems.
     */
    private Object requestContext_;

    private Object internalData_;

    /**
     * Appends a new aggregation to this query.
     */
    @NonNull
    public DataQuery aggregate(@NonNull AggregateValue ...params)
    {
        // Each aggregate becomes its own transform item, appended after any existing ones in call
        // order; with no arguments nothing changes.
        AggregateValueList aggregateList = new AggregateValueList(params.length);

        for (AggregateValue param : params)
        {
            aggregateList.add(param);
        }

        for (int i = 0, n = aggregateList.length(); i < n; i += 1)
        {
            addTransformItem(aggregateList.get(i));
        }

        return this;
    }

    /**
     * Same as the two-argument form with hidden set to true, the visibility used for paths the
     * query pulls in by itself.
     */
    @NonNull
    private ExpandItem addExpandIfNeeded(@NonNull DataPath dataPath)
    {
        return addExpandIfNeeded(dataPath, true);
    }

    /**
     * Finds an expand item whose path string equals dataPath's, or creates one. The scan does not
     * stop at the first match, so with duplicate paths the last match is returned. An existing
     * item keeps its own hidden flag; only a new item gets the given one. A new item goes through
     * addExpandItem, which drops it when its property was removed from metadata, but it is still
     * returned, and callers may attach a child query to it.
     */
    @NonNull
    private ExpandItem addExpandIfNeeded(@NonNull DataPath dataPath, boolean hidden)
    {
        ExpandItem newItem = null;

        boolean found = false;

        ExpandItemList expandItems = getExpandItems();

        if (expandItems != null)
        {
            for (int i = 0, n = expandItems.length(); i < n; i += 1)
            {
                ExpandItem existingItem = expandItems.get(i);

                if (StringOperator.equal(existingItem.getPath().toString(), dataPath.toString()))
                {
                    newItem = existingItem;
                    found = true;
                }
            }
        }

        if (!found)
        {
            newItem = ExpandItem.of(dataPath);
            NullableObject.getValue(newItem).setHidden(hidden);

            addExpandItem(NullableObject.getValue(newItem));
        }

        return NullableObject.getValue(newItem);
    }

    /**
     * Appends to the expand list and creates the list on first use. An item whose property has
     * been removed from the metadata is dropped silently, while an item that maps to no single
     * property (toProperty returns null) is kept.
     */
    void addExpandItem(@NonNull ExpandItem item)
    {
        Property property = item.toProperty();

        if (property == null || !property.isRemoved())
        {
            ExpandItemList expandItems = getExpandItems();

            if (expandItems == null)
            {
                expandItems = new ExpandItemList().addThis(item);
                setExpandItems(expandItems);
            }
            else
            {
                expandItems.add(item);
            }
        }
    }

    /**
     * Same rules as addExpandItem: the list is created lazily, items for removed properties are
     * dropped, and items with no property are kept.
     */
    void addSelectItem(@NonNull SelectItem item)
    {
        Property property = item.toProperty();

        if (property == null || !property.isRemoved())
        {
            SelectItemList selectItems = getSelectItems();

            if (selectItems == null)
            {
                selectItems = new SelectItemList().addThis(item);
                setSelectItems(selectItems);
            }
            else
            {
                selectItems.add(item);
            }
        }
    }

    /**
     * Same rules as addExpandItem, applied to the sort list.
     */
    void addSortItem(@NonNull SortItem item)
    {
        Property property = item.toProperty();

        if (property == null || !property.isRemoved())
        {
            SortItemList sortItems = getSortItems();

            if (sortItems == null)
            {
                sortItems = new SortItemList().addThis(item);
                setSortItems(sortItems);
            }
            else
            {
                sortItems.add(item);
            }
        }
    }

    /**
     * Transform values are appended without any metadata check, and the list is created on first
     * use.
     */
    void addTransformItem(@NonNull TransformValue item)
    {
        TransformValueList transformValues = getTransformValues();

        if (transformValues == null)
        {
            transformValues = new TransformValueList().addThis(item);
            setTransformValues(transformValues);
        }
        else
        {
            transformValues.add(item);
        }
    }

    /**
     * Gives every expand item a child query that inherits this query's request context. The child
     * is bound to the entity set reached by the navigation path through the parent set's path
     * bindings, unless it already names one. Example: expanding "Customer" from an Orders set
     * whose bindings map "Customer" to a Customers set makes the child read Customers. The child
     * is then adjusted with the same flags, so the whole expand tree is processed depth first.
     */
    private void adjustExpandItems(int flags)
    {
        EntitySet entitySet = getEntitySet();
        DataMethodCall methodCall = getMethodCall();

        // do not modify expandItems if entitySet is undefined or the query has a methodCall

        if (entitySet != null && methodCall == null)
        {
            // Iterates the current list, which at this point also holds the items added by
            // autoExpandTransformValues.
            ExpandItemList expandItems = Default_empty_ExpandItemList.ifNull(getExpandItems());

            for (int i = 0, n = expandItems.length(); i < n; i += 1)
            {
                ExpandItem expandItem = expandItems.get(i);
                // An expand item without a query gets a new one stored back on it, so the
                // recursion below always has a query to adjust.
                DataQuery expandQuery = Default_new_DataQuery.ifNull(expandItem.getQuery());

                expandQuery.setRequestContext(getRequestContext());

                expandItem.setQuery(expandQuery);

                String navigationPath = expandItem.getPath().toString();

                EntitySet expandEntitySet = entitySet.getPathBindings().get(navigationPath);

                // A child that already names an entity set, for example one passed through
                // expandWithQuery, keeps it. A child with no binding and no set of its own stays
                // unbound, and its own adjustment then changes nothing.
                if (expandEntitySet != null && expandQuery.getEntitySet() == null) {
                    expandQuery.setEntitySet(expandEntitySet);
                }

                // If the child was adjusted before, this call returns at once because of its
                // hasAdjustedItems guard.
                expandQuery.adjustItems(flags);
            }
        }
    }

    /**
     * Default entry point. With 400, the flags < 400 test in adjustSelectItems fails, so an
     * implicit full selection lists structural properties only and never navigation properties.
     */
    void adjustItems()
    {
        adjustItems(400);
    }

    /**
     * Runs once per query; a second call returns at once. The original lists are saved first, and
     * the saved select list stays as given because adjustSelectItems installs a new list rather
     * than editing it. Transform values are walked before the other two steps so that the expand
     * items they add are seen by both: those items get child queries, and their presence makes
     * adjustSelectItems add key and foreign-key properties. A query that targets a property path
     * skips select and expand adjustment.
     */
    void adjustItems(int flags)
    {
        if (hasAdjustedItems())
            return;

        setUnadjustedSelectItems(getSelectItems());
        setUnadjustedExpandItems(getExpandItems());

        TransformValueList transformValues = getTransformValues();

        autoExpandTransformValues(transformValues);

        if (getPropertyPath() == null)
        {
            adjustExpandItems(flags);
            adjustSelectItems(flags);
        }

        setAdjustedItems(true);
    }

    /**
     * Rebuilds the select list in a fixed order: implicit full or default selection, explicit
     * items, hidden key properties, then hidden foreign keys, with adjustedNames keeping each path
     * name once. Example with key ID, structural Name and foreign key CustomerID: select(Name)
     * plus an expand yields Name, hidden ID and hidden CustomerID. With no select, no expand and
     * an empty default select, the result is ID, Name and CustomerID and nothing more. selectKey
     * alone yields just a hidden ID.
     */
    private void adjustSelectItems(int flags)
    {
        EntitySet entitySet = getEntitySet();
        DataMethodCall methodCall = getMethodCall();

        // do not modify selectItems if entitySet is undefined or the query has a methodCall

        if (entitySet != null && methodCall == null)
        {
            EntityType entityType = entitySet.getEntityType();

            ExpandItemList expandItems = Default_empty_ExpandItemList.ifNull(getExpandItems());
            SelectItemList selectItems = Default_empty_SelectItemList.ifNull(getSelectItems());

            // An empty select list means "select everything" unless selectKey was called, in which
            // case only the keys are wanted.
            boolean selectAll = (selectItems.isEmpty() && !getKeySelected());

            boolean allSelected = getAllSelected();
            boolean keySelected = getKeySelected();

            boolean addKeyProperties = false;
            boolean addForeignKeys = false;

            if (expandItems.length() != 0)
            {
                // If the query expands navigation properties, the key properties and
                // foreign keys of the current entity set are added as hidden select items.

                addKeyProperties = true;
                addForeignKeys = true;
            }
            else if (keySelected)
            {
                // The key properties were explicitly requested via selectKey().

                addKeyProperties = true;
            }

            SelectItemList adjustedSelectItems = new SelectItemList(selectItems.length());
            StringSet adjustedNames = new StringSet();

            if (allSelected || selectAll)
            {
                // Either selectAll() was called, or the query contains neither a select list
                // nor a call to selectKey().

                if (allSelected || entitySet.getDefaultSelect().isEmpty())
                {
                    // Select all structural properties of the entity type, followed by its
                    // navigation properties if the flags are below 400.

                    PropertyList properties;
                    Property property;
                    String propertyName;

                    properties = entityType.getStructuralProperties();

                    for (int i = 0, n = properties.length(); i < n; i += 1)
                    {
                        property = properties.get(i);
                        propertyName = property.getName();

                        if (!adjustedNames.has(propertyName))
                        {
                            adjustedSelectItems.add(SelectItem.of(property));
                            adjustedNames.add(propertyName);
                        }
                    }

                    if (flags < 400)
                    {
                        properties = entityType.getNavigationProperties();

                        for (int i = 0, n = properties.length(); i < n; i += 1)
                        {
                            property = properties.get(i);
                            propertyName = property.getName();

                            if (!adjustedNames.has(propertyName))
                            {
                                adjustedSelectItems.add(SelectItem.of(property));
                                adjustedNames.add(propertyName);
                            }
                        }
                    }

                    // Every structural property, keys and foreign keys included, is already
                    // listed, so the hidden additions are switched off. The structural check below
                    // can still switch keys back on when the entity type has no structural
                    // properties.
                    addKeyProperties = false;
                    addForeignKeys = false;
                }
                else
                {
                    // Use the default select list of the entity set.

                    SelectItemList defaultSelection;
                    SelectItem selectItem;
                    String selectName;

                    // Default select items are added as they are, keeping their own paths and
                    // hidden flags.
                    defaultSelection = entitySet.getDefaultSelect();

                    for (int i = 0, n = defaultSelection.length(); i < n; i += 1)
                    {
                        selectItem = defaultSelection.get(i);
                        selectName = selectItem.getPath().toString();

                        if (!adjustedNames.has(selectName))
                        {
                            adjustedSelectItems.add(selectItem);
                            adjustedNames.add(selectName);
                        }
                    }
                }
            }

            SelectItem selectItem;
            String selectName;

            // Explicit items follow the implicit ones. An explicit path already listed, such as
            // "Name" after a full selection, is skipped, while a nested path such as
            // "Address/City" differs by name and is appended.
            for (int i = 0, n = selectItems.length(); i < n; i += 1)
            {
                selectItem = selectItems.get(i);
                selectName = selectItem.getPath().toString();

                if (!adjustedNames.has(selectName))
                {
                    adjustedSelectItems.add(selectItem);
                    adjustedNames.add(selectName);
                }
            }

            if (!addKeyProperties) {
                // Key properties are also added if no structural property has been selected.

                boolean hasStructuralItems = false;

                // Only the root property of each path is tested, so select("Customer/Name")
                // through a navigation property counts as non-structural and still triggers the
                // keys.
                for (int i = 0, n = adjustedSelectItems.length(); i < n; i += 1) {
                    Property rootProperty = adjustedSelectItems.get(i).getPath().getRootProperty();
                    if (rootProperty != null && rootProperty.isStructural()) {
                        hasStructuralItems = true;
                        break;
                    }
                }

                addKeyProperties = !hasStructuralItems;
            }

            if (addKeyProperties) {
                Property property;

                PropertyList properties = entityType.getKeyProperties();

                for (int i = 0, n = properties.length(); i < n; i += 1) {
                    property = properties.get(i);
                    String propertyName = property.getName();

                    if (!adjustedNames.has(propertyName)) {
                        SelectItem newItem = SelectItem.of(property);
                        // Keys added here are marked hidden, unlike the items the caller selected.
                        newItem.setHidden(true);
                        adjustedSelectItems.add(newItem);
                        adjustedNames.add(propertyName);
                    }
                }
            }

            if (addForeignKeys) {
                Property property;

                PropertyList properties = entityType.getStructuralProperties();

                for (int i = 0, n = properties.length(); i < n; i += 1) {
                    property = properties.get(i);

                    // Only structural properties flagged as foreign keys qualify; one that is
                    // already listed keeps its existing item and visibility.
                    if (property.isForeignKey()) {
                        String propertyName = property.getName();

                        if (!adjustedNames.has(propertyName)) {
                            SelectItem selectItem2 = SelectItem.of(property);
                            selectItem2.setHidden(true);
                            adjustedSelectItems.add(selectItem2);
                            adjustedNames.add(propertyName);
                        }
                    }
                }
            }

            // The adjusted list replaces the stored one, while getUnadjustedSelectItems still
            // returns the caller's list saved in adjustItems.
            setSelectItems(adjustedSelectItems);
        }
    }

    /**
     * Same as the three-argument form with hidden set to true.
     */
    private void autoExpandDataValue(@NonNull StructureType dataType, @Nullable DataValue value)
    {
        autoExpandDataValue(dataType, value, true);
    }

    /**
     * Walks a value tree looking for property paths. A path is expanded directly, and an operator
     * call is searched through each of its arguments recursively, so paths nested at any depth
     * inside calls are found. Null and other value kinds are ignored.
     */
    private void autoExpandDataValue(@NonNull StructureType dataType, @Nullable DataValue value, boolean hidden)
    {
        if (value != null)
        {
            if (value instanceof PropertyPath)
            {
                expandPropertyPath(dataType, (PropertyPath)value, hidden);
            }
            else if (value instanceof QueryOperatorCall)
            {
                DataValueList callArguments = ((QueryOperatorCall)value).getCallArguments();

                for (int i = 0, n = callArguments.length(); i < n; i += 1)
                {
                    autoExpandDataValue(dataType, callArguments.get(i), hidden);
                }
            }
        }
    }

    /**
     * Adds the expand items a transform needs, resolving paths against the entity type of the
     * query's entity set; without an entity set nothing happens. Each transform kind contributes
     * its own paths, and then the nested items of every kind are handled the same way.
     */
    private void autoExpandTransformValue(@NonNull TransformValue value)
    {
        EntitySet entitySet = getEntitySet();

        if (entitySet != null)
        {
            StructureType dataType = Any_as_data_StructureType.cast(entitySet.getEntityType());

            if (value instanceof AggregateValue)
            {
                AggregateValue aggregateTransform = (AggregateValue)value;
                AggregateExpression aggregateExpression;
                AggregateExpressionList aggregateExpressionList = aggregateTransform.getAggregateExpressionList();
                StructureType rootType = dataType;

                // dataType is reset to the root type for each expression, because the previous
                // expression may have narrowed it to a navigation target.
                for (int i = 0, n = aggregateExpressionList.length(); i < n; i += 1)
                {
                    aggregateExpression = aggregateExpressionList.get(i);
                    dataType = rootType;

                    PropertyPath navigationPath = aggregateExpression.getNavigationPath();

                    if (navigationPath != null)
                    {
                        // The navigation path of an aggregate expression is expanded visibly
                        // (hidden false), unlike the other paths found in this method.
                        expandPropertyPath(dataType, navigationPath, false);

                        String pathValue = navigationPath.toPath().toString();
                        // The property is looked up by the whole path string on the root type. A
                        // list-valued navigation property is unwrapped to its item type before
                        // narrowing.
                        Property propertyValue = dataType.getProperty(pathValue);

                        DataType type = propertyValue.getDataType();

                        if (type.isList())
                        {
                            type = type.getItemType();
                        }

                        if (type instanceof StructureType)
                        {
                            // dataType stays narrowed to the navigation target for the rest of
                            // this aggregate expression.
                            dataType = ((StructureType)type);
                        }
                    }

                    // The aggregated value and each from-path are resolved against the possibly
                    // narrowed type and expanded as hidden items.
                    autoExpandDataValue(dataType, aggregateExpression.getValue());

                    AggregateFromList aggregateFromList = aggregateExpression.getAggregateFromList();

                    for (int j = 0, m = aggregateFromList.length(); j < m; j += 1)
                    {
                        expandPropertyPath(dataType, aggregateFromList.get(j).getPropertyPath());
                    }
                }
            }
            else if (value instanceof GroupTransform)
            {
                GroupTransform groupTransform = (GroupTransform)value;
                PropertyPathList propertyPathList = groupTransform.getGroupingPaths();

                // Grouping paths are expanded as hidden items, and then the transforms nested in
                // the group are walked by the same rules.
                for (int i = 0, n = propertyPathList.length(); i < n; i += 1)
                {
                    expandPropertyPath(dataType, propertyPathList.get(i));
                }

                autoExpandTransformValues(groupTransform.getTransformValues());
            }
            else if (value instanceof AmountTransform)
            {
                autoExpandDataValue(dataType, ((AmountTransform)value).getValue());
            }
            else if (value instanceof FilterTransform)
            {
                autoExpandDataValue(dataType, ((FilterTransform)value).getQueryFilter());
            }
            else if (value instanceof ExpandTransform)
            {
                ExpandTransform expandValue = (ExpandTransform)value;
                String pathString = expandValue.getPropertyPath().toPath().toString();

                // Nested expand transforms are folded into one slash-separated path: an outer
                // "Customer" holding an inner "Orders" becomes "Customer/Orders", which is then
                // expanded visibly as a whole. Only the innermost expand transform's filter is
                // examined.
                while (expandValue.getExpandItem() != null) {
                    expandValue = NullableObject.getValue(expandValue.getExpandItem());

                    pathString = CharBuffer.join3(pathString, "/", expandValue.getPropertyPath().toPath().toString());
                }

                DataPath pathObject;

                pathObject = DataPath.ofDynamic(pathString);

                expandPropertyPath(dataType, pathObject, false);

                FilterTransform filterValue = expandValue.getFilter();

                if (filterValue != null) {
                    autoExpandTransformValue(filterValue);
                }
            }

            // Runs for every transform kind, after the kind-specific handling above.
            autoExpandTransformValues(value.getItems());
        }
    }

    /**
     * A null list means there are no transforms; otherwise each item is handled in order.
     */
    private void autoExpandTransformValues(@Nullable TransformValueList valueList)
    {
        if (valueList != null)
        {
            for (int i = 0, n = valueList.length(); i < n; i += 1)
            {
                autoExpandTransformValue(valueList.get(i));
            }
        }
    }

    /**
     * Entity sets go to from and entities go to load(entity); any other binding path throws
     * UndefinedException.
     */
    @NonNull
    public DataQuery bind(@NonNull BindingPath bindingPath)
    {
        if (bindingPath instanceof EntitySet) {
            return from((EntitySet)bindingPath);
        }
        else if (bindingPath instanceof EntityValue) {
            return load((EntityValue)bindingPath);
        }
        else {
            throw new UndefinedException();
        }
    }

    /**
     * Validates in a fixed order and throws DataQueryException at the first failure: removed
     * entity set, removed method, no target at all, then a key without an entity set. A query
     * built only from a URL passes the third check, because a request path or query string is
     * enough.
     */
    public void check()
    {
        EntitySet entitySet = getEntitySet();

        // check for {@code entitySet} pointing to removed metadata

        if (entitySet != null && entitySet.isRemoved())
        {
            throw DataQueryException.withMessage("The query specifies an entity set that has been removed from the latest service metadata!").safe();
        }

        EntityKey entityKey = getEntityKey();

        // check for {@code methodCall} pointing to removed metadata

        DataMethodCall methodCall = getMethodCall();

        if (methodCall != null && methodCall.getMethod().isRemoved())
        {
            throw DataQueryException.withMessage("The query specifies a data method that has been removed from the latest service metadata!").safe();
        }

        // check for {@code entitySet} and {@code methodCall} missing

        if (entitySet == null && methodCall == null
            && getRequestPath() == null && getQueryString() == null)
        {
            throw DataQueryException.withMessage("The query specifies neither entitySet nor methodCall. One of them must be non-null (or the url must be non-null).").safe();
        }

        // check for {@code entitySet} missing if {@code entityKey} is defined

        if (entityKey != null && entitySet == null)
        {
            throw DataQueryException.withMessage("The query specifies an entityKey without specifying an entitySet.").safe();
        }
    }

    /**
     * Sets the {@code countOnly} system query option to {@code true}.
     *
     * @return the modified query instance
     */
    @NonNull
    public DataQuery count()
    {
        setCountOnly(true);

        return this;
    }

    /**
     * Appends a custom query option to this query.
     */
    @NonNull
    public DataQuery custom(@NonNull String name, @NonNull String value)
    {
        // The options map is created on first use, and the name and value pair is then set into
        // it.
        setCustomOptions(Default_new_StringMap.ifNull(getCustomOptions()).setThis(name, value));

        return this;
    }

    /**
     * Renders toString with the request path and query string temporarily set to null, then puts
     * both back, so the query is left as it was.
     */
    @NonNull
    String debugString()
    {
        String oldUrl = getRequestPath();
        String oldQueryString = getQueryString();

        setRequestPath(null);
        setQueryString(null);

        String result = toString();

        setRequestPath(oldUrl);
        setQueryString(oldQueryString);

        return result;
    }

    /**
     * Appends new expand items to this query.
     */
    @NonNull
    public DataQuery expand(@NonNull PropertyPath ...params)
    {
        // Every path becomes a visible expand item appended in order. Unlike auto-expansion, no
        // existing item with the same path is looked up, so duplicates are possible.
        PropertyPathList pathList = new PropertyPathList(params.length);

        for (PropertyPath param : params)
        {
            pathList.add(param);
        }

        for (int i = 0, n = pathList.length(); i < n; i += 1)
        {
            addExpandItem(ExpandItem.of(pathList.get(i)));
        }

        return this;
    }

    /**
     * Same as the three-argument form with hidden set to true.
     */
    private void expandPropertyPath(@NonNull StructureType dataType, @NonNull PropertyPath propertyPath)
    {
        expandPropertyPath(dataType, propertyPath, true);
    }

    /**
     * Walks the path segment by segment, carrying the type reached so far. Non-navigation segments
     * only extend currPath, while each navigation segment turns the accumulated path into an
     * expand item and starts a new relative path. The first expand lives in this query, and each
     * later one lives in the child query of the previous expand, created when missing. Example:
     * "Order/Customer/Address/City", where Order and Customer are navigation properties, expands
     * Order here, Customer inside Order's query, and nothing for Address/City.
     */
    private void expandPropertyPath(@NonNull StructureType dataType, @NonNull PropertyPath propertyPath, boolean hidden)
    {
        DataType currType = dataType;
        ExpandItem currItem = null;
        DataPath currPath = null;

        DataPath path = propertyPath.toPath();

        StringList names = path.getPathSegments();

        for (int i = 0, n = names.length(); i < n; i += 1)
        {
            String name = names.get(i);
            DataType type = NullableObject.getValue(currType);

            // A segment after a non-structured value cannot be resolved, so the whole path is
            // reported in the exception.
            if (!(type instanceof StructureType))
            {
                throw DataQueryException.withMessage("The path could not be resolved " + ObjectFunction.toString(path) + ".").safe();
            }

            Property property = ((StructureType)type).getProperty(name);

            currPath = (currPath != null) ? NullableObject.getValue(currPath).path(property) : DataPath.of(property);
            // List-valued properties continue with their item type, so segments after a collection
            // navigation resolve against the target type.
            currType = property.getType().isList() ? property.getType().getItemType() : property.getType();

            if (property.isNavigation())
            {
                if (currItem != null)
                {
                    ExpandItem parentItem = NullableObject.getValue(currItem);

                    if (parentItem.getQuery() == null)
                    {
                        parentItem.setQuery(new DataQuery());
                    }

                    currItem = NullableObject.getValue(parentItem.getQuery())
                            .addExpandIfNeeded(NullableObject.getValue(currPath), hidden);
                }
                else
                {
                    currItem = addExpandIfNeeded(NullableObject.getValue(currPath), hidden);
                }

                // Reset so that the next expand path is relative to the entity reached through
                // this navigation.
                currPath = null;
            }
        }
    }

    /**
     * Appends a new expand item with special query options to this query.
     */
    @NonNull
    public DataQuery expandWithQuery(@NonNull PropertyPath propertyPath, @NonNull DataQuery expandQuery)
    {
        // The item carries its own query and goes through addExpandItem, so it is appended even
        // when an item with the same path exists.
        addExpandItem(ExpandItem.of(propertyPath).withQuery(expandQuery));

        return this;
    }

    /**
     * Collects the property names of all expand items. Items with no single property are skipped,
     * and a repeated name appears once because the result is a set.
     */
    @NonNull
    public StringSet expandedProperties()
    {
        StringSet resultSet = new StringSet();
        Property property;

        ExpandItemList expandItems = getExpandItems();

        if (expandItems != null)
        {
            for (int i = 0, n = expandItems.length(); i < n; i += 1)
            {
                property = expandItems.get(i).toProperty();

                if (property != null)
                {
                    String name = property.getName();

                    resultSet.add(name);
                }
            }
        }

        return resultSet;
    }

    /**
     * Returns true as soon as one expand item's property matches; this is the same test as
     * hasExpandProperty.
     */
    public boolean expandsProperty(@NonNull Property property)
    {
        ExpandItemList expandItems = getExpandItems();

        if (expandItems != null)
        {
            for (int i = 0, n = expandItems.length(); i < n; i += 1)
            {
                if (NullableObject.hasValue(expandItems.get(i).toProperty(), property))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Appends a new filter condition to this query.
     */
    @NonNull
    public DataQuery filter(@NonNull QueryFilter condition)
    {
        // Successive conditions are combined with and: filter(a).filter(b) stores a.and(b), and
        // where makes the same call.
        QueryFilter filter = getQueryFilter();

        if (filter == null)
        {
            setQueryFilter(condition);
        }
        else
        {
            setQueryFilter(filter.and(condition));
        }

        return this;
    }

    /**
     * Sets the entity set to be accessed by this query.
     */
    @NonNull
    public DataQuery from(@NonNull EntitySet entitySet)
    {
        setEntitySet(entitySet);

        return this;
    }

    /**
     * Sets the entity set to be accessed by this query in case no entity set has already been set.
     */
    @NonNull
    public DataQuery fromDefault(@NonNull EntitySet entitySet)
    {
        // Lets a caller supply a fallback without overriding an entity set chosen earlier, for
        // example by load or invoke.
        if (getEntitySet() == null)
        {
            setEntitySet(entitySet);
        }

        return this;
    }

    /**
     * Groups the query results by the given property paths.
     */
    @NonNull
    public DataQuery groupBy(@NonNull PropertyPath ...paths)
    {
        // The first path starts a new group transform that replaces any earlier one, and the
        // remaining paths are appended to its grouping paths, so groupBy(a, b) groups by a and b.
        // With no paths, the existing group transform is kept.
        PropertyPathList pathList = new PropertyPathList(paths.length);

        for (PropertyPath path : paths)
        {
            pathList.add(path);
        }

        boolean first = true;

        for (int i = 0, n = pathList.length(); i < n; i += 1)
        {
            PropertyPath path = pathList.get(i);

            if (first)
            {
                setGroupTransform(GroupTransform.groupBy(path));
                first = false;
            }
            else
            {
                GroupTransform groupTransform = getGroupTransform();

                if (groupTransform != null)
                {
                    groupTransform.getGroupingPaths().add(path);
                }
            }
        }

        return this;
    }

    /**
     * Returns the given query, or a new one when it is null.
     */
    @NonNull
    public static DataQuery newIfNull(@Nullable DataQuery output)
    {
        return Default_new_DataQuery.ifNull(output);
    }

    /**
     * Appends a new sort property to this query with {@link SortOrder#ASCENDING}.
     */
    @NonNull
    public DataQuery orderBy(@NonNull QueryValue propertyValue)
    {
        return orderBy(propertyValue, SortOrder.ASCENDING);
    }

    /**
     * Appends a new sort property to this query.
     */
    @NonNull
    public DataQuery orderBy(@NonNull QueryValue propertyValue, @NonNull SortOrder sortOrder)
    {
        // orderBy and thenBy both append, so sort keys apply in call order; orderBy does not reset
        // earlier keys.
        addSortItem(newSortItem(propertyValue, sortOrder));

        return this;
    }

    /**
     * Sets the maximum size of data pages to be returned by this query.
     */
    @NonNull
    public DataQuery page(int pageSize)
    {
        // The int is boxed into the nullable field; setPageSize(null) clears it.
        setPageSize(pageSize);

        return this;
    }

    @NonNull
    public DataQuery path(@NonNull DataPath propertyPath)
    {
        setPropertyPath(propertyPath);

        return this;
    }

    @NonNull
    public DataQuery property(@NonNull Property property)
    {
        // Stores the property as a path. While a property path is set, adjustItems leaves the
        // select and expand lists as they are.
        setPropertyPath(property.toPath());

        return this;
    }

    @NonNull
    public DataQuery search(@NonNull String searchText)
    {
        setSearchText(searchText);

        return this;
    }

    @NonNull
    public DataQuery select(@NonNull PropertyPath ...paths)
    {
        // Explicit select items are appended visibly; duplicates are removed later only if
        // adjustItems rebuilds the list.
        PropertyPathList pathList = new PropertyPathList(paths.length);

        for (PropertyPath path : paths)
        {
            pathList.add(path);
        }

        for (int i = 0, n = pathList.length(); i < n; i += 1)
        {
            addSelectItem(SelectItem.of(pathList.get(i)));
        }

        return this;
    }

    /**
     * Sets the {@code allSelected} internal query parameter to {@code true}.
     *
     * @return the modified data query
     */
    @NonNull
    public DataQuery selectAll()
    {
        // With allSelected set, adjustSelectItems lists every structural property regardless of
        // the entity set's default select.
        setAllSelected(true);

        return this;
    }

    @NonNull
    public DataQuery selectDistinct(@NonNull PropertyPath ...paths)
    {
        PropertyPathList pathList = new PropertyPathList(paths.length);

        for (PropertyPath path : paths)
        {
            pathList.add(path);
        }

        // The distinct flag is set even when no paths are given.
        setDistinctItems(true);

        for (int i = 0, n = pathList.length(); i < n; i += 1)
        {
            addSelectItem(SelectItem.of(pathList.get(i)));
        }

        return this;
    }

    /**
     * Sets the {@code keySelected} internal query parameter to {@code true}.
     *
     * @return the modified data query
     */
    @NonNull
    public DataQuery selectKey()
    {
        // With keySelected set and no other select items, adjustSelectItems selects only the key
        // properties, as hidden items.
        setKeySelected(true);

        return this;
    }

    /**
     * Checks only the stored select list; unlike hasSelectProperty, it does not take allSelected
     * into account.
     */
    public boolean selectsProperty(@NonNull Property property)
    {
        SelectItemList selectItems = getSelectItems();

        if (selectItems != null)
        {
            for (int i = 0, n = selectItems.length(); i < n; i += 1)
            {
                if (NullableObject.hasValue(selectItems.get(i).toProperty(), property))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Setting false lets adjustItems run again on its next call.
     */
    void setAdjustedItems(boolean value)
    {
        this.hasAdjustedItems_ = value;
    }

    public void setAliasValues(@Nullable DataValueMap aliasValues)
    {
        this.aliasValues_ = aliasValues;
    }

    public void setAllSelected(boolean value)
    {
        this.allSelected_ = value;
    }

    public void setCountInline(boolean value)
    {
        this.countInline_ = value;
    }

    public void setCountOnly(boolean value)
    {
        this.countOnly_ = value;
    }

    public void setCustomOptions(@Nullable StringMap value)
    {
        this.customOptions_ = value;
    }

    public void setDataFormat(@Nullable Integer value)
    {
        this.dataFormat_ = value;
    }

    public void setDeltaResponse(boolean value)
    {
        this.deltaResponse_ = value;
    }

    public void setDeltaTime(@Nullable GlobalDateTime value)
    {
        this.deltaTime_ = value;
    }

    public void setDeltaToken(@Nullable String value)
    {
        this.deltaToken_ = value;
    }

    public void setDerivedType(@Nullable StructureType value)
    {
        this.derivedType_ = value;
    }

    public void setDistinctItems(boolean value)
    {
        this.distinctItems_ = value;
    }

    public void setEntityKey(@Nullable EntityKey value)
    {
        this.entityKey_ = value;
    }

    public void setEntitySet(@Nullable EntitySet value)
    {
        this.entitySet_ = value;
    }

    public void setEntityType(@Nullable EntityType value)
    {
        this.entityType_ = value;
    }

    public void setExpandItems(@Nullable ExpandItemList value)
    {
        this.expandItems_ = value;
    }

    public void setExpectSingle(boolean value)
    {
        this.expectSingle_ = value;
    }

    public void setGroupTransform(@Nullable GroupTransform value)
    {
        this.groupTransform_ = value;
    }

    public void setInternalData(@Nullable Object requestData)
    {
        this.internalData_ = requestData;
    }

    public void setKeySelected(boolean value)
    {
        this.keySelected_ = value;
    }

    public void setMethodCall(@Nullable DataMethodCall call)
    {
        this.methodCall_ = call;
    }

    public void setPageSize(@Nullable Integer value)
    {
        this.pageSize_ = value;
    }

    public void setPropertyPath(@Nullable DataPath path)
    {
        this.propertyPath_ = path;
    }

    public void setQueryFilter(@Nullable QueryFilter filter)
    {
        this.queryFilter_ = filter;
    }

    public void setQueryString(@Nullable String value)
    {
        this.queryString_ = value;
    }

    void setRequestContext(@Nullable Object value)
    {
        this.requestContext_ = value;
    }

    public void setRequestPath(@Nullable String value)
    {
        this.requestPath_ = value;
    }

    public void setSearchText(@Nullable String value)
    {
        this.searchText_ = value;
    }

    public void setSelectItems(@Nullable SelectItemList value)
    {
        this.selectItems_ = value;
    }

    public void setSkipCount(@Nullable Integer value)
    {
        this.skipCount_ = value;
    }

    public void setSkipToken(@Nullable String value)
    {
        this.skipToken_ = value;
    }

    public void setSortItems(@Nullable SortItemList value)
    {
        this.sortItems_ = value;
    }

    public void setStreamResponse(boolean value)
    {
        this.streamResponse_ = value;
    }

    public void setSystemFlags(int value)
    {
        this.systemFlags_ = value;
    }

    public void setTopCount(@Nullable Integer value)
    {
        this.topCount_ = value;
    }

    public void setTrackChanges(boolean value)
    {
        this.trackChanges_ = value;
    }

    public void setTransformValues(@Nullable TransformValueList value)
    {
        this.transformValues_ = value;
    }

    void setUnadjustedExpandItems(@Nullable ExpandItemList value)
    {
        this.unadjustedExpandItems_ = value;
    }

    void setUnadjustedSelectItems(@Nullable SelectItemList value)
    {
        this.unadjustedSelectItems_ = value;
    }

    /**
     * Splits at the first '?': "Products?$top=5" gives request path "Products" and query string
     * "?$top=5". Without a '?', the query string is cleared, and null clears both parts.
     */
    public void setUrl(@Nullable String value)
    {
        if (value != null)
        {
            int index = StringFunction.indexOf(value, "?");

            if (index != -1)
            {
                setRequestPath(StringFunction.slice(value, 0, index));
                setQueryString(StringFunction.slice(value, index));
            }
            else
            {
                setRequestPath(value);
                setQueryString(null);
            }
        }
        else
        {
            setRequestPath(null);
            setQueryString(null);
        }
    }

    /**
     * Sets the number of query result entries to be skipped from the beginning.
     */
    @NonNull
    public DataQuery skip(int count)
    {
        setSkipCount(count);

        return this;
    }

    /**
     * Names of the single properties being sorted on; sort items on other expressions are skipped,
     * and repeated names appear once.
     */
    @NonNull
    public StringSet sortedByProperties()
    {
        StringSet resultSet = new StringSet();
        Property property;

        SortItemList sortItems = getSortItems();

        if (sortItems != null)
        {
            for (int i = 0, n = sortItems.length(); i < n; i += 1)
            {
                property = sortItems.get(i).toProperty();

                if (property != null)
                {
                    String name = property.getName();

                    resultSet.add(name);
                }
            }
        }

        return resultSet;
    }

    @NonNull
    public DataQuery stream()
    {
        setStreamResponse(true);

        return this;
    }

    /**
     * Appends a new sort property to this query with ascending order.
     */
    @NonNull
    public DataQuery thenBy(@NonNull QueryValue propertyValue)
    {
        return thenBy(propertyValue, SortOrder.ASCENDING);
    }

    /**
     * Appends a new sort property to this query.
     */
    @NonNull
    public DataQuery thenBy(@NonNull QueryValue propertyValue, @NonNull SortOrder sortOrder)
    {
        // Same as orderBy: the sort item is appended after any existing ones.
        return orderBy(propertyValue, sortOrder);
    }

    @Override
    @NonNull
    public String toString()
    {
        // Formats with the conversion-to-string context; debugString calls this with the URL parts
        // removed.
        return QueryFormatter.format(this, DataContext.forConversionToString());
    }

    /**
     * Sets the maximum number of query result entries to be returned.
     */
    @NonNull
    public DataQuery top(int count)
    {
        setTopCount(count);

        return this;
    }

    /**
     * Appends new transform items to this query.
     */
    @NonNull
    public DataQuery transform(@NonNull TransformValue ...params)
    {
        TransformValueList transformList = new TransformValueList(params.length);

        for (TransformValue param : params)
        {
            transformList.add(param);
        }

        for (int i = 0, n = transformList.length(); i < n; i += 1)
        {
            addTransformItem(transformList.get(i));
        }

        return this;
    }

    /**
     * Appends a new filter condition to this query. Alias for {@link DataQuery#filter(QueryFilter)}.
     */
    @NonNull
    public DataQuery where(@NonNull QueryFilter condition)
    {
        return filter(condition);
    }

    /**
     * Sets {@code trackChanges} to {@code true} and {@code deltaResponse} to {@code false}.
     */
    @NonNull
    public DataQuery withChangeTracking()
    {
        // Passing null through setUrl clears any stored request path and query string, and sets
        // deltaResponse to false.
        return withChangeTracking(null);
    }

    /**
     * Sets {@code trackChanges} to {@code true} and {@code deltaResponse} to {@code true} if {@code url} is not {@code null}.
     */
    @NonNull
    public DataQuery withChangeTracking(@Nullable String url)
    {
        // The URL is stored split like any other URL; deltaResponse is true exactly when a URL was
        // given.
        setUrl(url);
        setTrackChanges(true);
        setDeltaResponse(url != null);

        return this;
    }

    @NonNull
    public DataQuery withKey(@NonNull EntityKey entityKey)
    {
        setEntityKey(entityKey);

        return this;
    }

    @NonNull
    public DataQuery withType(@NonNull StructureType structType)
    {
        setDerivedType(structType);

        return this;
    }

    @NonNull
    public DataQuery withURL(@Nullable String url)
    {
        setUrl(url);

        return this;
    }

    /**
     * Packs a method and its arguments into the call object that invoke stores.
     */
    @NonNull
    private static DataMethodCall newMethodCall(@NonNull DataMethod dataMethod, @NonNull ParameterList parameters)
    {
        DataMethodCall value = new DataMethodCall();

        value.setMethod(dataMethod);
        value.setParameters(parameters);

        return value;
    }

    /**
     * Packs the sort value and its direction into the item that orderBy appends.
     */
    @NonNull
    private static SortItem newSortItem(@NonNull QueryValue propertyValue, @NonNull SortOrder sortOrder)
    {
        SortItem value = new SortItem();

        value.setValue(propertyValue);
        value.setOrder(sortOrder);

        return value;
    }

    @Nullable
    public DataValueMap getAliasValues()
    {
        return aliasValues_;
    }

    public boolean getAllSelected()
    {
        return allSelected_;
    }

    public boolean getCountInline()
    {
        return countInline_;
    }

    public boolean getCountOnly()
    {
        return countOnly_;
    }

    @Nullable
    public StringMap getCustomOptions()
    {
        return customOptions_;
    }

    @Nullable
    public Integer getDataFormat()
    {
        return dataFormat_;
    }

    public boolean getDeltaResponse()
    {
        return deltaResponse_;
    }

    @Nullable
    public GlobalDateTime getDeltaTime()
    {
        return deltaTime_;
    }

    @Nullable
    public String getDeltaToken()
    {
        return deltaToken_;
    }

    @Nullable
    public StructureType getDerivedType()
    {
        return derivedType_;
    }

    public boolean getDistinctItems()
    {
        return distinctItems_;
    }

    /**
     * Gets the entity key for this query.
     */
    @Nullable
    public EntityKey getEntityKey()
    {
        return entityKey_;
    }

    @Nullable
    public EntitySet getEntitySet()
    {
        return entitySet_;
    }

    @Nullable
    public EntityType getEntityType()
    {
        return entityType_;
    }

    @Nullable
    public ExpandItemList getExpandItems()
    {
        return expandItems_;
    }

    public boolean getExpectSingle()
    {
        return expectSingle_;
    }

    @Nullable
    public GroupTransform getGroupTransform()
    {
        return groupTransform_;
    }

    @Nullable
    public Object getInternalData()
    {
        return internalData_;
    }

    public boolean getKeySelected()
    {
        return keySelected_;
    }

    @Nullable
    public DataMethodCall getMethodCall()
    {
        return methodCall_;
    }

    @Nullable
    public Integer getPageSize()
    {
        return pageSize_;
    }

    @Nullable
    public DataPath getPropertyPath()
    {
        return propertyPath_;
    }

    @Nullable
    public QueryFilter getQueryFilter()
    {
        return queryFilter_;
    }

    @Nullable
    public String getQueryString()
    {
        return queryString_;
    }

    @Nullable
    Object getRequestContext()
    {
        return requestContext_;
    }

    @Nullable
    public String getRequestPath()
    {
        return requestPath_;
    }

    /**
     * Throws DataQueryException rather than returning null, for callers that cannot proceed
     * without a key.
     */
    @NonNull
    EntityKey getRequiredEntityKey()
    {
        EntityKey result = getEntityKey();

        if (result == null)
        {
            throw DataQueryException.withMessage("This query requires an entity key, but none has been provided.").safe();
        }

        return result;
    }

    /**
     * Throws DataQueryException rather than returning null, for callers that cannot proceed
     * without an entity set.
     */
    @NonNull
    EntitySet getRequiredEntitySet()
    {
        EntitySet result = getEntitySet();

        if (result == null)
        {
            throw DataQueryException.withMessage("This query requires an entity set, but none has been provided.").safe();
        }

        return result;
    }

    @Nullable
    public String getSearchText()
    {
        return searchText_;
    }

    @Nullable
    public SelectItemList getSelectItems()
    {
        return selectItems_;
    }

    @Nullable
    public Integer getSkipCount()
    {
        return skipCount_;
    }

    @Nullable
    public String getSkipToken()
    {
        return skipToken_;
    }

    @Nullable
    public SortItemList getSortItems()
    {
        return sortItems_;
    }

    public boolean getStreamResponse()
    {
        return streamResponse_;
    }

    public int getSystemFlags()
    {
        return systemFlags_;
    }

    /**
     * Gets the maximum number of query result entries to be returned.
     */
    @Nullable
    public Integer getTopCount()
    {
        return topCount_;
    }

    public boolean getTrackChanges()
    {
        return trackChanges_;
    }

    @Nullable
    public TransformValueList getTransformValues()
    {
        return transformValues_;
    }

    @Nullable
    ExpandItemList getUnadjustedExpandItems()
    {
        return unadjustedExpandItems_;
    }

    @Nullable
    SelectItemList getUnadjustedSelectItems()
    {
        return unadjustedSelectItems_;
    }

    /**
     * Gets the URL for this query.
     */
    @Nullable
    public String getUrl()
    {
        // Rejoins the two parts and drops one leading '/' from the request path: "/Products" with
        // "?$top=5" gives "Products?$top=5", and a query string alone gives just that string.
        // Returns null only when both parts are null.
        String requestPath = getRequestPath();
        String queryString = getQueryString();

        if (requestPath != null || queryString != null)
        {
            String path = StringDefault.emptyIfNull(requestPath);

            if (StringFunction.startsWith(path, "/"))
            {
                path = StringFunction.substring(path, 1);
            }

            return (queryString != null) ? CharBuffer.join2(path, queryString) : path;
        }
        else
        {
            return null;
        }
    }

    boolean hasAdjustedItems()
    {
        return this.hasAdjustedItems_;
    }

    /**
     * Same test as expandsProperty.
     */
    boolean hasExpandProperty(@NonNull Property property)
    {
        ExpandItemList expandItems = getExpandItems();

        if (expandItems != null)
        {
            for (int i = 0, n = expandItems.length(); i < n; i += 1)
            {
                if (NullableObject.hasValue(expandItems.get(i).toProperty(), property))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * allSelected returns true before the list is checked, even for properties that are absent
     * from the list.
     */
    boolean hasSelectProperty(@NonNull Property property)
    {
        if (getAllSelected())
        {
            return true;
        }

        SelectItemList selectItems = getSelectItems();

        if (selectItems != null)
        {
            for (int i = 0, n = selectItems.length(); i < n; i += 1)
            {
                if (NullableObject.hasValue(selectItems.get(i).toProperty(), property))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets the {@code countInline} system query option to {@code true}.
     *
     * @return the modified data query
     */
    @NonNull
    public DataQuery inlineCount()
    {
        setCountInline(true);

        return this;
    }

    @NonNull
    public DataQuery invoke(@NonNull DataMethod dataMethod)
    {
        // Invokes the method with an empty parameter list.
        return invoke(dataMethod, ParameterList.empty);
    }

    @NonNull
    public DataQuery invoke(@NonNull DataMethod dataMethod, @NonNull ParameterList parameters)
    {
        // The method's entity set becomes the query's only when none was chosen before, so
        // from(...).invoke(...) keeps the explicit set.
        setMethodCall(newMethodCall(dataMethod, parameters));

        if (getEntitySet() == null)
        {
            setEntitySet(dataMethod.getEntitySet());
        }

        return this;
    }

    /**
     * Sets the entity to be loaded from the backend system.
     */
    @NonNull
    public DataQuery load(@NonNull EntityValue entity)
    {
        return load(entity, null);
    }

    /**
     * Sets the entity property to be loaded from the backend system.
     */
    @NonNull
    public DataQuery load(@NonNull EntityValue entity, @Nullable PropertyPath propertyPath)
    {
        // Without a key, the entity is addressed by its read link, falling back to its edit link,
        // and UsageException is thrown when it has neither. With a key, the key is stored and any
        // URL already on the query is left unchanged.
        if (!entity.hasKey())
        {
            String readLink = entity.getReadLink();

            if (readLink != null)
            {
                setUrl(readLink);
            }
            else
            {
                String editLink = entity.getEditLink();

                if (editLink != null)
                {
                    setUrl(editLink);
                }
                else
                {
                    throw UsageException.withMessage("The entity to be loaded must have a valid entityKey, readLink or editLink!");
                }
            }

            if (propertyPath != null)
            {
                // The formatted property path is appended to the request path. Any query string
                // was split off by setUrl and is put back after the path segment.
                String linkQuery = getQueryString();
                setQueryString(null);
                // Example: read link "Products(1)?$format=json" with a path Name is first split
                // into "Products(1)" and "?$format=json", then rebuilt as "Products(1)/" plus the
                // formatted path plus "?$format=json". getUrl also drops a leading '/' from the
                // link.
                setUrl(NullableString.getValue(getUrl()) + "/" + QueryFormatter.formatDataPath(propertyPath.toPath(), DataContext.forConversionToString()) + StringDefault.emptyIfNull(linkQuery));
            }
        }
        else
        {
            setEntityKey(entity.getEntityKey());
        }

        EntitySet entitySet = entity.getEntitySet();

        // EntitySet.undefined is treated as no entity set, so an entity set set earlier on the
        // query is kept.
        if (entitySet != EntitySet.undefined) {
            setEntitySet(entitySet);
        }

        setEntityType(entity.getEntityType());

        // The property path is stored in both cases, which also makes adjustItems skip select and
        // expand adjustment.
        if (propertyPath != null)
        {
            setPropertyPath(propertyPath.toPath());
        }

        return this;
    }
}
