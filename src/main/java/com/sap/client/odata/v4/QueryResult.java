package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableLong;
import com.sap.client.odata.v4.core.NullableObject;

import org.jetbrains.annotations.NotNull;

/**
 * {@code QueryResult} objects represent the results of a query (including errors in the event of a service request failure).
 * <p>
 * You can use {@link #getResult()} to retrieve the result and {@link #getOptionalBasic}, {@link #getOptionalComplex} or {@link #getOptionalEntity}
 * to attempt to return that result as an appropriate basic value, {@link ComplexValue} or {@link EntityValue}, but note that all those
 * methods can return null. If you are certain that results cannot be null you can use {@link #getBasicList}, {@link #getComplexList()},
 * {@link #getEntityList()}, {@link #getRequiredBasic}, {@link #getRequiredComplex()} or {@link #getRequiredEntity()}, which throw an exception
 * when the result cannot be returned in the requested form.
 */
public class QueryResult {

    /**
     * Query used for nested checks when an expand item carries no query of its own, so those
     * checks see no select or expand items.
     */
    @NonNull
    @NotNull
    private static final DataQuery defaultQuery = new DataQuery();

    /**
     * The original query.
     */
    @NonNull
    @NotNull
    private DataQuery query;

    /**
     * The HTTP status code.
     */
    private int status = 0;

    /**
     * The result, if any.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    private DataValue result;

    /**
     * An error, if the service request failed.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    private DataServiceException error;

    /**
     * Initialize a newly created {@code QueryResult} with the specified query, result, status code and error.
     */
    @SuppressWarnings("unused")
    public QueryResult(@NonNull @NotNull DataQuery query, @Nullable @org.jetbrains.annotations.Nullable DataValue result, int status, @Nullable @org.jetbrains.annotations.Nullable DataServiceException error) {
        // The query must be stored before anything reads it, since getQuery() goes through
        // checkedQuery().
        this.setQuery(query);
        this.result = result;
        this.status = status;
        this.error = error;
        // A delta query marks its entity list result as a delta list. Results of any other type
        // are stored unchanged.
        if (query.getDeltaResponse() && result instanceof EntityValueList) {
            ((EntityValueList) result).setDelta(true);
        }
    }

    /**
     * Initialize a newly created {@code QueryResult} with the specified query and result (and a status code of 200 and a null error).
     */
    @SuppressWarnings("unused")
    public QueryResult(@NonNull @NotNull DataQuery query, @Nullable @org.jetbrains.annotations.Nullable DataValue result) {
        // A result without a status is taken as a successful request with status 200.
        this(query, result, 200, null);
    }

    /**
     * Initialize a newly created {@code QueryResult} with the specified query, result and status code (and a null error).
     */
    @SuppressWarnings("unused")
    public QueryResult(@NonNull @NotNull DataQuery query, @Nullable @org.jetbrains.annotations.Nullable DataValue result, int status) {
        this(query, result, status, null);
    }

    /**
     * Check the result of the query (see {@link #check(int)}).
     */
    @SuppressWarnings("unused")
    public void check() {
        // Passing 0 disables both fixes, so any missing property throws.
        this.check(0);
    }

    /**
     * Checks the contents of the result (if any) against the select and expand items specified in the underlying query.
     * An exception is thrown if a property that is selected or expanded by the query is missing from a result entity.
     * Results of delta queries are not checked.
     *
     * @param expectedFixes Flags for fixing missing values instead of failing: bit 1 sets missing nullable non-list properties to null,
     *                      bit 2 sets missing list properties to empty lists.
     */
    @SuppressWarnings("unused")
    public void check(int expectedFixes) {
        DataQuery query = this.getQuery();
        DataValue result = this.getResult();
        // Delta results hold changes only, so missing properties are expected there and are never
        // checked.
        if (!query.getDeltaResponse()) {
            this.checkResult(query, result, expectedFixes);
        }
    }

    private void checkEntity(@NonNull @NotNull DataQuery query, @NonNull @NotNull EntityValue entity) {
        this.checkEntity(query, entity, 0);
    }

    /**
     * selectAdded records whether the query named any properties at all. nonStrict records whether
     * any select item was not a plain property; in that case expanded results are not checked
     * recursively.
     */
    private void checkEntity(@NonNull @NotNull DataQuery query, @NonNull @NotNull EntityValue entity, int expectedFixes) {

        boolean selectAdded = false;
        boolean nonStrict = false;

        if (query.getKeySelected()) {
            PropertyList keyProperties = entity.getEntityType().getKeyProperties();
            for (int p = 0, t = keyProperties.length(); p < t; p++) {
                this.checkHasSelected(keyProperties.get(p), entity, false, expectedFixes);
                // Set only when the key has at least one property. An empty key list leaves the
                // fallback below active.
                selectAdded = true;
            }
        }

        if (query.getAllSelected()) {
            PropertyList values = entity.getEntityType().getStructuralProperties();
            for (int p = 0, t = values.length(); p < t; p++) {
                this.checkHasSelected(values.get(p), entity, false, expectedFixes);
                selectAdded = true;
            }
        }

        // A null select list is treated as empty.
        SelectItemList selectItems = Default_empty_SelectItemList.ifNull(query.getSelectItems());
        for (int i = 0, t = selectItems.length(); i < t; i++) {
            Property property = selectItems.get(i).toProperty();
            if (property != null) {
                // Properties marked as removed are not expected in the result.
                if (!property.isRemoved()) {
                    this.checkHasSelected(property, entity, false, expectedFixes);
                }
            } else {
                // A select item that is not a property: results of expanded properties are not checked.
                nonStrict = true;
            }
            // Any select item counts, including non-property items, so the full structural check
            // below runs only when nothing was selected.
            selectAdded = true;
        }

        // Without any select, all structural properties are expected.
        if (!selectAdded) {
            PropertyList values = entity.getEntityType().getStructuralProperties();
            for (int i = 0, t = values.length(); i < t; i++) {
                this.checkHasSelected(values.get(i), entity, true, expectedFixes);
            }
        }

        ExpandItemList expandItems = Default_empty_ExpandItemList.ifNull(query.getExpandItems());
        for (int i = 0, t = expandItems.length(); i < t; i++) {
            ExpandItem expandItem = expandItems.get(i);
            Property property = expandItem.toProperty();
            if (property != null) {
                // The expanded property must be present whether or not its contents are checked.
                this.checkHasExpanded(property, entity, expectedFixes);
                if (!nonStrict) {
                    // This recurses into the expanded value with the expand item's own query, or
                    // defaultQuery if it has none. A single entity and an entity list are checked,
                    // a null or any other value is skipped.
                    this.checkResult(ApplyDefault_DataQuery.ifNull(expandItem.getQuery(), defaultQuery), entity.getDataValue(property), expectedFixes);
                }
            }
        }
    }

    private void checkHasExpanded(@NonNull @NotNull Property expand, @NonNull @NotNull EntityValue entity) {
        this.checkHasExpanded(expand, entity, 0);
    }

    private void checkHasExpanded(@NonNull @NotNull Property expand, @NonNull @NotNull EntityValue entity, int expectedFixes) {
        // A missing expanded property can only be fixed by the same rules as a selected one.
        // Otherwise it always throws, even on a nonStrict query.
        if (!entity.hasDataValue(expand)) {
            if (!fixMissingNullableValue(expand, entity, expectedFixes)) {
                throw QueryResultException.withMessage(CharBuffer.join7("Result entity ", entity.hasKey() ? CharBuffer.join2(entity.getCanonicalURL(), " ") : "", "of type '", entity.getEntityType().getQualifiedName(), "' is missing expanded property '", expand.getName(), "'. This probably indicates a server bug."));
            }
        }
    }

    private void checkHasSelected(@NonNull @NotNull Property property, @NonNull @NotNull EntityValue entity) {
        this.checkHasSelected(property, entity, false, 0);
    }

    private void checkHasSelected(@NonNull @NotNull Property property, @NonNull @NotNull EntityValue entity, boolean nonStrict) {
        this.checkHasSelected(property, entity, nonStrict, 0);
    }

    private void checkHasSelected(@NonNull @NotNull Property property, @NonNull @NotNull EntityValue entity, boolean nonStrict, int expectedFixes) {
        // The fix is tried first, so with the matching flag bit set a missing value is added to
        // the entity and no exception is thrown.
        if (!entity.hasDataValue(property)) {
            if (!fixMissingNullableValue(property, entity, expectedFixes)) {
                String entityDescription = entity.hasKey() ? CharBuffer.join2(entity.getCanonicalURL(), " ") : "";
                // An explicitly selected property that is still missing always throws the short
                // message.
                if (!nonStrict) {
                    throw QueryResultException.withMessage(CharBuffer.join7("Result entity ", entityDescription, " of type '", entity.getEntityType().getQualifiedName(), "' is missing selected property '", property.getName(), "'. This probably indicates a server bug."));
                }

                // Without an explicit select the server may return a subset of properties, so list the ones it returned.
                StringList actualFieldNames = new StringList();
                PropertyList values = entity.getEntityType().getStructuralProperties();
                for (int i = 0, t = values.length(); i < t; i++) {
                    Property value = values.get(i);
                    if (entity.hasDataValue(value)) {
                        actualFieldNames.add(value.getName());
                    }
                }
                // Sorted so the message does not depend on property order in the entity type.
                actualFieldNames.sort();
                throw QueryResultException.withMessage(CharBuffer.join2(
                        CharBuffer.join8("Result entity ", entityDescription, "of type '", entity.getEntityType().getQualifiedName(), "' is missing property '", property.getName(),
                                "'. This client application did not explicitly use selectAll(), selectKey() or select(...) to specify those properties that it requires. ",
                                "The server is permitted to return a subset of properties in such cases. "
                        ),
                        CharBuffer.join8("In this case, the server has returned [", actualFieldNames.join(", "), "]. ",
                                "In order to prevent unpredictable behaviour, this client application should be modified to specify (using selectAll/selectKey/select) those properties that it requires. ",
                                "Alternatively you can: ",
                                "set the ServiceOptions.fixMissingNullValues property to true to add missing nullable non-collection typed properties to the result; ",
                                "set the ServiceOptions.fixMissingEmptyLists property to true to add missing collection typed properties to the result; ",
                                "set the ServiceOptions.checkResults property to false to disable this check."
                        )
                ));
            }
        }
    }

    private void checkResult(@NonNull @NotNull DataQuery query, @Nullable @org.jetbrains.annotations.Nullable DataValue result) {
        checkResult(query, result, 0);
    }

    /**
     * Only entities and entity lists are checked. A null result, a basic result or a complex
     * result passes unchanged. Null items inside an entity list are skipped.
     */
    private void checkResult(@NonNull @NotNull DataQuery query, @Nullable @org.jetbrains.annotations.Nullable DataValue result, int expectedFixes) {
        if (result instanceof EntityValue) {
            this.checkEntity(query, (EntityValue) result, expectedFixes);
        } else if (result instanceof EntityValueList) {
            EntityValueList list = ((EntityValueList) result);
            for (int i = 0, t = list.length(); i < t; i++) {
                EntityValue entity = list.getNullable(i);
                if (entity != null) {
                    this.checkEntity(query, entity, expectedFixes);
                }
            }
        }
    }

    /**
     * Tries to add a missing value of a nullable or list-typed property to the entity.
     *
     * @param fixFlags Bit 1 sets a missing nullable non-list property to null, bit 2 sets a missing list property to an empty list.
     * @return True if the missing value was added.
     */
    private boolean fixMissingNullableValue(@NonNull @NotNull Property property, @NonNull @NotNull EntityValue entity, int fixFlags) {
        // A property that is neither nullable nor a list is never fixed. For example, with
        // fixFlags 1 a nullable string becomes null, but a missing list is still reported unless
        // bit 2 is also set (fixFlags 3).
        if (property.isNullable() || property.getType().isList()) {
            // Bit 1 never applies to list properties, even when they are nullable.
            if ((fixFlags & 1) != 0 && !property.getType().isList()) {
                entity.setDataValue(property, null);
                return true;
            }
            if ((fixFlags & 2) != 0 && property.getType().isList()) {
                DataType type = property.getType();
                // Only these three list type codes are filled. Any other list type falls through
                // and returns false, so the caller throws.
                switch (type.getCode()) {
                    case 61:
                        entity.setDataValue(property, new DataValueList().withType(type));
                        return true;
                    case 62:
                        entity.setDataValue(property, new ComplexValueList().withType(type));
                        return true;
                    case 63:
                        entity.setDataValue(property, new EntityValueList().withType(type));
                        return true;
                }
            }
        }
        // The entity is only changed when true is returned.
        return false;
    }

    /**
     * Returns the result as a {@link DataValueList}. This is only valid if the result is null, a list of basic values,
     * or an entity or entity list where the query selects exactly one property.
     *
     * @return The result as a {@link DataValueList},
     */
    @NonNull
    @NotNull
    public DataValueList getBasicList() {
        DataValue result = this.getResult();
        DataValueList list;
        // A null result yields a new empty list. Its item type comes from the single selected
        // property, or else from inferItemType().
        if (result == null) {
            Property singleItem = getSingleItem();
            if (singleItem != null) {
                return new DataValueList(0).withItemType(singleItem.getType());
            } else {
                return new DataValueList(0).withItemType(this.inferItemType());
            }
        } else {
            // The value is unwrapped from NullableObject before the type tests below.
            result = NullableObject.getValue(result);
        }
        if (result instanceof DataValueList) {
            list = (DataValueList) result;
        } else {
            if (result instanceof EntityValue) {
                // A single entity is handled as an entity list which contains only this entity.
                EntityValue entity = Any_as_data_EntityValue.cast(result);
                result = new EntityValueList(1).withItemType(entity.getEntityType()).addThis(entity);
            }

            Property singleItem;
            // An entity or entity list can only be read as basic values when exactly one property
            // is selected. Each entity then gives one item, and missing values are added as nulls,
            // so the output length equals the entity count.
            if (result instanceof EntityValueList && (singleItem = this.getSingleItem()) != null) {
                EntityValueList entityList = (EntityValueList) result;
                DataValueList valueList = new DataValueList(entityList.length()).withItemType(singleItem.getType());
                for (int i = 0, t = entityList.length(); i < t; i++) {
                    valueList.addNullable(entityList.get(i).getDataValue(singleItem));
                }
                list = valueList;
            } else {
                // Anything else throws, including a single basic value, which is not a list.
                throw QueryResultException.withMessage(CharBuffer.join3("getBasicList: result value (type ", result.getDataType().getName(), ") is not a basic list."));
            }
        }
        return list;
    }

    /**
     * Returns the result as a {@link ComplexValueList}. This is only valid if the result is null, a list of complex values,
     * or an entity or entity list where the query selects exactly one property.
     *
     * @return The result as a {@link ComplexValueList}.
     */
    @NonNull
    @NotNull
    public ComplexValueList getComplexList() {
        DataValue result = this.getResult();
        ComplexValueList list;
        // Same rules as getBasicList, except that items are read with getNullableComplex.
        if (result == null) {
            Property singleItem = getSingleItem();
            if (singleItem != null) {
                return new ComplexValueList(0).withItemType(singleItem.getType());
            } else {
                return new ComplexValueList(0).withItemType(this.inferItemType());
            }
        } else {
            result = NullableObject.getValue(result);
        }
        if (result instanceof ComplexValueList) {
            list = (ComplexValueList) result;
        } else {
            if (result instanceof EntityValue) {
                // A single entity is handled as an entity list which contains only this entity.
                EntityValue entity = Any_as_data_EntityValue.cast(result);
                result = new EntityValueList(1).withItemType(entity.getEntityType()).addThis(entity);
            }

            Property singleItem;
            if (result instanceof EntityValueList && (singleItem = this.getSingleItem()) != null) {
                EntityValueList entityList = (EntityValueList) result;
                ComplexValueList valueList = new ComplexValueList(entityList.length()).withItemType(singleItem.getType());
                for (int i = 0, t = entityList.length(); i < t; i++) {
                    valueList.addNullable(singleItem.getNullableComplex(entityList.get(i)));
                }
                list = valueList;
            } else {
                throw QueryResultException.withMessage(CharBuffer.join3("getComplexList: result value (with type ", result.getDataType().getName(), ") is not a complex list."));
            }
        }
        return list;
    }

    /**
     * The number of results.
     *
     * @return <code>0</code> for a <code>null</code> result, the value of an int or long result, the length of a list result,
     * otherwise <code>1</code>.
     */
    @SuppressWarnings("unused")
    public long getCount() {
        // Counting stops at the first matching type. An IntValue result from a count query returns
        // its value, so 42 gives 42, not 1.
        DataValue result = this.getResult();
        if (result == null) {
            return 0;
        }

        if (result instanceof IntValue) {
            return ((IntValue) result).getValue();
        }

        if (result instanceof LongValue) {
            return ((LongValue) result).getValue();
        }

        // Any list result returns its length, which for an entity list is the number of entities
        // on this page.
        if (result instanceof ListBase) {
            return ((ListBase) result).length();
        }

        // Single entity or value
        return 1;
    }

    /**
     * Returns the delta link of the result entity list (see {@link #getEntityList()}).
     *
     * @return The delta link returned from the data service, or null if none.
     */
    @SuppressWarnings("unused")
    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getDeltaLink() {
        // getEntityList() throws if the result is neither null, an entity nor an entity list.
        return this.getEntityList().getDeltaLink();
    }

    /**
     * Returns the result as a {@link DeltaStream}.
     *
     * @return The result as a {@link DeltaStream}
     */
    @SuppressWarnings("unused")
    @NonNull
    @NotNull
    public DeltaStream getDeltaStream() {
        DataValue result = this.getResult();
        if (result instanceof DeltaStream) {
            return (DeltaStream) result;
        }
        // The result is unwrapped from NullableObject only to name its type in the message.
        throw QueryResultException.withMessage(CharBuffer.join3("getDeltaStream: result value (with type ", result == null ? "null" : NullableObject.getValue(result).getDataType().getName(), ") is not a delta stream."));
    }

    /**
     * Returns the result as an {@link EntityValueList}. A single entity is converted into a single item {@link EntityValueList},
     * a null result into an empty list.
     *
     * @return The result as an {@link EntityValueList}
     */
    @NonNull
    @NotNull
    public EntityValueList getEntityList() {
        DataValue result = this.getResult();
        if (result == null) {
            // A null result becomes an empty list typed by inferItemType(). The new list is not
            // stored, so changes to it do not reach this result.
            return new EntityValueList().withItemType(this.inferItemType());
        } else {
            if (result instanceof EntityValueList) {
                return (EntityValueList) result;
            }

            if (result instanceof EntityValue) {
                EntityValue entity = (EntityValue) result;
                // A new single-item list is built on every call, so the delta link, next link and
                // total count read from it come from this new list, not from the entity.
                return new EntityValueList(1).withItemType(entity.getDataType()).addThis(entity);
            }

            throw QueryResultException.withMessage(CharBuffer.join3("getEntityList: result value (with type ", result.getDataType().getName(), ") is not an entity list."));
        }
    }

    /**
     * Returns the result as an {@link EntityStream} wrapping a {@link DeltaStream} result.
     *
     * @return The result as an {@link EntityStream}
     */
    @NonNull
    @NotNull
    public EntityStream getEntityStream() {
        DataValue result = this.getResult();
        if (result instanceof DeltaStream) {
            return new EntityStream((DeltaStream) result);
        }
        throw QueryResultException.withMessage(CharBuffer.join3("getEntityStream: result value (with type ", result == null ? "null" : NullableObject.getValue(result).getDataType().getName(), ") is not an entity stream."));
    }

    /**
     * The error of a failed service request, or null.
     *
     * @return The error as a DataServiceException, or null.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataServiceException getError() {
        return error;
    }

    /**
     * Returns the inline total count of the result entity list. If the list has no inline count,
     * or if this result is not an entity list, an error is thrown.
     *
     * @return The total number of entities in the entity set returned by the query.
     */
    @SuppressWarnings("unused")
    public long getInlineCount() {
        // Throws through getEntityList() for results that are not entity lists, and here when the
        // server sent no total count.
        Long count = this.getEntityList().getTotalCount();
        if (count == null) {
            throw QueryResultException.withMessage("getInlineCount: result list does not have an inline total count.");
        }
        return NullableLong.getValue(count);
    }

    /**
     * Returns the next link of the result entity list (see {@link #getEntityList()}).
     *
     * @return The next link returned from the data service, or null if none.
     */
    @SuppressWarnings("unused")
    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getNextLink() {
        String link = this.getEntityList().getNextLink();
        return link;
    }

    /**
     * Returns a new data query object that corresponds to NextLink.
     *
     * @return A new data query object that corresponds to NextLink.
     */
    @SuppressWarnings("unused")
    @NonNull
    @NotNull
    public DataQuery getNextQuery() {
        EntityValueList entityList = this.getEntityList();
        // Only the entity set and page size are carried over, and the next link becomes the URL.
        // When there is no next link the URL is null.
        return newQuery(this.getQuery().getEntitySet(), this.getQuery().getPageSize(), entityList.getNextLink());
    }

    /**
     * Returns the result as a basic value. This is only valid if the result is null, a single basic value, or a list
     * (see {@link #getBasicList()}) with at most one item.
     *
     * @return The result as a basic value, or null.
     */
    @SuppressWarnings("unused")
    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue getOptionalBasic() {
        DataValue result = this.getResult();
        if (result != null) {
            DataType resultType = result.getDataType();
            // A basic value is returned as it is. Lists and entities go through getBasicList(), so
            // an entity result needs exactly one selected property.
            if (resultType.isBasic()) {
                return result;
            }

            String extraMessage = "";
            if (resultType.isBasicList() || resultType.isEntity() || resultType.isEntityList()) {
                DataValueList valueList = this.getBasicList();
                int length = valueList.length();
                // Zero items give null, one item gives that item, and more throw. For example, 3
                // items add " It is a list with 3 items." to the message.
                switch (length) {
                    case 0:
                        return null;
                    case 1:
                        return valueList.get(0);
                    default:
                        extraMessage = CharBuffer.join2(CharBuffer.join2(" It is a list with ", IntFunction.toString(length)), " items.");
                        break;
                }
            }

            throw QueryResultException.withMessage(CharBuffer.join4("getOptionalBasic: result value (with type ", resultType.getName(), ") is not a basic value.", extraMessage));
        } else {
            return null;
        }
    }

    /**
     * Returns the result as a {@link ComplexValue}. This is only valid if the result is null, a single complex value, or a list
     * (see {@link #getComplexList()}) with at most one item.
     *
     * @return The result as a {@link ComplexValue}, or null.
     */
    @SuppressWarnings("unused")
    @Nullable
    @org.jetbrains.annotations.Nullable
    public ComplexValue getOptionalComplex() {
        DataValue result = this.getResult();
        if (result != null) {
            // Tested with instanceof, not through the data type as in getOptionalBasic. Entity
            // results still need exactly one selected property.
            if (result instanceof ComplexValue) {
                return (ComplexValue) result;
            }

            DataType resultType = result.getDataType();

            String extraMessage = "";
            if (resultType.isComplexList() || resultType.isEntity() || resultType.isEntityList()) {
                ComplexValueList valueList = this.getComplexList();
                int length = valueList.length();
                switch (length) {
                    case 0:
                        return null;
                    case 1:
                        return valueList.get(0);
                    default:
                        extraMessage = CharBuffer.join2(CharBuffer.join2(" It is a list with ", IntFunction.toString(length)), " items.");
                        break;
                }
            }

            throw QueryResultException.withMessage(CharBuffer.join4("getOptionalComplex: result value (with type ", resultType.getName(), ") is not a complex value.", extraMessage));
        } else {
            return null;
        }
    }

    /**
     * Returns the result as an {@link EntityValue}. This is only valid if the result is null, a single entity or an entity list with one or less items.
     *
     * @return The result as an {@link EntityValue}, or null.
     */
    @SuppressWarnings("unused")
    @Nullable
    @org.jetbrains.annotations.Nullable
    public EntityValue getOptionalEntity() {
        DataValue result = this.getResult();
        if (result != null) {
            if (result instanceof EntityValue) {
                return (EntityValue) result;
            }

            DataType resultType = result.getDataType();

            String extraMessage = "";
            // A single entity has already been returned above, so only an entity list with 0 or 1
            // items gets past here.
            if (resultType.isEntityList()) {
                EntityValueList valueList = this.getEntityList();
                int length = valueList.length();
                switch (length) {
                    case 0:
                        return null;
                    case 1:
                        return valueList.get(0);
                    default:
                        extraMessage = CharBuffer.join2(CharBuffer.join2(" It is a list with ", IntFunction.toString(length)), " items.");
                        break;
                }
            }

            throw QueryResultException.withMessage(CharBuffer.join4("getOptionalEntity: result value (with type ", resultType.getName(), ") is not an entity value.", extraMessage));
        } else {
            return null;
        }
    }

    /**
     * The original query.
     *
     * @return The original query.
     */
    @NonNull
    @NotNull
    public DataQuery getQuery() {
        return this.checkedQuery();
    }

    /**
     * Returns the result as a basic value. This is only valid if the result is a single basic value
     * or a single-item list (see {@link #getBasicList()}).
     *
     * @return The result as a basic value
     */
    @SuppressWarnings("unused")
    @NonNull
    @NotNull
    public DataValue getRequiredBasic() {
        DataValue result = this.getResult();
        if (result == null) {
            throw QueryResultException.withMessage("getRequiredBasic: result is null (use getOptionalBasic to permit the return of null values).");
        }

        DataType resultType = result.getDataType();
        if (resultType.isBasic()) {
            return result;
        }

        String extraMessage = "";
        // Unlike getOptionalBasic, an empty list also throws. The message then reports 0 items.
        if (resultType.isBasicList() || resultType.isEntity() || resultType.isEntityList()) {
            DataValueList valueList = this.getBasicList();
            int length = valueList.length();
            if (length == 1) {
                return valueList.get(0);
            }
            extraMessage = CharBuffer.join2(CharBuffer.join2(" It is a list with ", IntFunction.toString(length)), " items.");
        }

        throw QueryResultException.withMessage(CharBuffer.join4("getRequiredBasic: result value (with type ", resultType.getName(), ") is not a basic value.", extraMessage));
    }

    /**
     * Returns the result as a {@link ComplexValue}. This is only valid if the result is a single complex value
     * or a single-item list (see {@link #getComplexList()}).
     *
     * @return The result as a {@link ComplexValue}
     */
    @SuppressWarnings("unused")
    @NonNull
    @NotNull
    public ComplexValue getRequiredComplex() {
        DataValue result = this.getResult();
        if (result == null) {
            throw QueryResultException.withMessage("getRequiredComplex: result is null (use getOptionalComplex to permit the return of null values).");
        }

        if (result instanceof ComplexValue) {
            return (ComplexValue) result;
        }

        DataType resultType = result.getDataType();
        String extraMessage = "";
        // Any list whose length is not 1 throws, and the count is added to the message.
        if (resultType.isComplexList() || resultType.isEntity() || resultType.isEntityList()) {
            ComplexValueList valueList = this.getComplexList();
            int length = valueList.length();
            if (length == 1) {
                return valueList.get(0);
            }

            extraMessage = CharBuffer.join2(CharBuffer.join2(" It is a list with ", IntFunction.toString(length)), " items.");
        }

        throw QueryResultException.withMessage(CharBuffer.join4("getRequiredComplex: result value (with type ", resultType.getName(), ") is not a complex value.", extraMessage));
    }

    /**
     * Returns the result as an {@link EntityValue}. This is only valid if the result is a single entity or an entity list with only one item.
     *
     * @return The result as an {@link EntityValue}
     */
    @NonNull
    @NotNull
    public EntityValue getRequiredEntity() {
        DataValue result = this.getResult();
        if (result == null) {
            throw QueryResultException.withMessage("getRequiredEntity: result is null (use getOptionalEntity to permit the return of null values).");
        } else if (result instanceof EntityValue) {
            return (EntityValue) result;
        }

        DataType resultType = result.getDataType();
        String extraMessage = "";
        // An empty entity list throws here, while getOptionalEntity returns null for it.
        if (resultType.isEntityList()) {
            EntityValueList valueList = this.getEntityList();
            int length = valueList.length();
            if (length == 1) {
                return valueList.get(0);
            }

            extraMessage = CharBuffer.join2(CharBuffer.join2(" It is a list with ", IntFunction.toString(length)), " items.");
        }

        throw QueryResultException.withMessage(CharBuffer.join4("getRequiredEntity: result value (with type ", resultType.getName(), ") is not an entity value.", extraMessage));
    }

    /**
     * The result of the query, if successful.
     *
     * @return The result of the query, if successful.
     */
    @SuppressWarnings("unused")
    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue getResult() {
        return result;
    }

    /**
     * If the query selects exactly one item and that item is a property, returns that property.
     *
     * @return The single selected property of the query, or null if none.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    private Property getSingleItem() {
        // Exactly one select item, and it must be a property. Two selected properties, or one
        // non-property item, give null.
        SelectItemList selectItems = Default_empty_SelectItemList.ifNull(this.getQuery().getSelectItems());
        if (selectItems.length() == 1) {
            Property property = selectItems.get(0).toProperty();
            if (property != null) {
                return property;
            }
        }

        return null;
    }

    /**
     * The HTTP status code.
     *
     * @return Returns the HTTP status code (e.g. 200 or 404).
     */
    @SuppressWarnings("unused")
    public int getStatus() {
        return status;
    }

    @NonNull
    @NotNull
    private DataQuery checkedQuery() {
        // All reads of the query go through CheckProperty.isDefined with the name "_query".
        return CheckProperty.isDefined(this, "_query", query);
    }

    /**
     * Determines the item's data type.
     *
     * @return The data type of the query's entity set or method result list items, or {@link DataType#unknown}.
     */
    @NonNull
    @NotNull
    private DataType inferItemType() {
        DataQuery query = this.getQuery();
        DataType itemType = DataType.unknown;

        DataMethodCall action = query.getMethodCall();
        // A method call takes precedence over the entity set. A method that does not return a list
        // gives DataType.unknown.
        if (action != null) {
            DataType methodResultType = action.getMethod().getReturnType();
            if (methodResultType.isList()) {
                itemType = methodResultType.getItemType();
            }
        } else {
            EntitySet entitySet = query.getEntitySet();
            if (entitySet != null) {
                itemType = entitySet.getEntityType();
            }
        }
        return itemType;
    }

    private void setQuery(@NonNull @NotNull DataQuery value) {
        this.query = value;
    }

    /**
     * Creates a data query.
     *
     * @param entitySet The entity set to use for the new query.
     * @param pageSize  Number of items in a page.
     * @param url       Query URL.
     * @return The newly-created data query.
     */
    @NonNull
    @NotNull
    private static DataQuery newQuery(@Nullable @org.jetbrains.annotations.Nullable EntitySet entitySet, @Nullable @org.jetbrains.annotations.Nullable Integer pageSize, @Nullable @org.jetbrains.annotations.Nullable String url) {
        // Only the entity set, page size and URL are set. Select, expand and other options of the
        // previous query are not copied.
        DataQuery query = new DataQuery();
        query.setEntitySet(entitySet);
        query.setPageSize(pageSize);
        query.setUrl(url);
        return query;
    }
}
