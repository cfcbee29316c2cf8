package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.UndefinedException;

/**
 * Query operator.
 *
 * This is a helper class that provides meta information for a query operator.
 */
public class QueryOperator {

    /**
     * Operator codes run from 1 to MAX_CODE and index the list directly. The list therefore holds
     * MAX_CODE + 1 slots, and slot 0 is never registered.
     */
    private static final int MAX_CODE = 18;
    @NonNull public static final QueryOperatorMap operatorMap;
    /**
     * Static fields initialize in text order. myList must stay declared above operatorList,
     * otherwise initMap would receive null.
     */
    @NonNull private static final QueryOperatorList myList = new QueryOperatorList(MAX_CODE + 1);
    /**
     * Arguments evaluate left to right, so initMap fills myList and assigns operatorMap before
     * initList runs. operatorList ends up as the same list object as myList.
     */
    @NonNull private static final QueryOperatorList operatorList = initList(myList, operatorMap = initMap(myList));
    private int code_ = 0;
    @NonNull private String name_ = "";
    private int arity_ = 0;
    private int priority_ = 0;

    /**
     * Returns {@code add(left, right)} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query value
     */
    @NonNull
    public static QueryValue add(@NonNull DataValue left, @NonNull DataValue right) {
        // Codes used by these builders must match the table in initMap. QueryOperatorCall rejects
        // an operand count that differs from the registered arity.
        return QueryValue.wrap(new QueryOperatorCall(QueryOperator.forCode(11),
                new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code data/all(value:path,expr)} operator call.
     *
     * @param value item value
     * @param path  array path
     * @param expr  filter expression
     * @return query filter
     */
    @NonNull
    public static QueryFilter all(@NonNull DataValue value, @NonNull DataPath path, @NonNull QueryFilter expr) {
        // Lambda operators take three operands: the range variable, the collection path and the
        // filter, matching arity 3.
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(17),
                new DataValueList().addThis(value).addThis(Any_as_data_DataValue.cast(path))
                        .addThis(Any_as_data_DataValue.cast(expr))));
    }

    /**
     * Returns {@code left and right} operator call.
     *
     * @param left  left filter
     * @param right right filter
     * @return AND query filter
     */
    @NonNull
    public static QueryFilter and(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(7),
                new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code data/any(value:path,expr)} operator call.
     *
     * @param value item value
     * @param path  array path
     * @param expr  filter expression
     * @return query filter
     */
    @NonNull
    public static QueryFilter any(@NonNull DataValue value, @NonNull DataPath path, @NonNull QueryFilter expr) {
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(16),
                new DataValueList().addThis(value).addThis(Any_as_data_DataValue.cast(path))
                        .addThis(Any_as_data_DataValue.cast(expr))));
    }

    /**
     * Returns {@code divide(left, right)} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query value
     */
    @NonNull
    public static QueryValue divide(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryValue.wrap(new QueryOperatorCall(QueryOperator.forCode(14),
                new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code equal(left, right)} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query filter
     */
    @NonNull
    public static QueryFilter equal(@Nullable DataValue left, @Nullable DataValue right) {
        // Equality operands go through addNullable, so either side may be null, unlike the
        // ordering comparisons.
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(1),
                new DataValueList().addNullable(left).addNullable(right)));
    }

    /**
     * Returns the query operator for the specified operator code.
     *
     * @param code operator code
     * @return query operator
     * @throws UndefinedException if for the specified code there is no query operator
     */
    @NonNull
    public static QueryOperator forCode(int code) {
        // Code 0 and codes above MAX_CODE are rejected before indexing, so get is never called out
        // of range. A slot still null is also reported as unknown.
        QueryOperator queryOperator = (code >= 1 && code <= MAX_CODE) ? operatorList.get(code) : null;
        if (queryOperator == null) {
            throw UndefinedException.withMessage(CharBuffer.join2("Unknown query operator code: ",
                    IntFunction.toString(code)));
        }
        return queryOperator;
    }

    /**
     * Returns the query operator for the specified operator name.
     *
     * @param name operator name
     * @return query operator
     * @throws DataQueryException if for the specified name there is no query operator
     */
    @NonNull
    public static QueryOperator forName(@NonNull String name) {
        QueryOperator queryOperator = operatorMap.get(name);
        if (queryOperator == null) {
            // A bad name throws DataQueryException, whereas a bad code in forCode throws
            // UndefinedException.
            throw DataQueryException.withMessage(CharBuffer.join2("Unknown query operator name: ", name));
        }
        return queryOperator;
    }

    /**
     * Returns the number of operands.
     *
     * @return number of operands
     */
    public int getArity() {
        return arity_;
    }

    /**
     * Returns the operator code.
     *
     * @return operator code
     */
    public int getCode() {
        return code_;
    }

    /**
     * Returns the operator name.
     *
     * @return operator name
     */
    @NonNull
    public String getName() {
        return name_;
    }

    /**
     * Returns the operator priority.
     *
     * @return priority
     */
    public int getPriority() {
        return priority_;
    }

    /**
     * Returns {@code left >= right} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query filter
     */
    @NonNull
    public static QueryFilter greaterEqual(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(4),
                new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code left > right} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query filter
     */
    @NonNull
    public static QueryFilter greaterThan(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(3),
                new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code data/has(value, enum)} operator call.
     *
     * @param value flag value
     * @param enumx enum value
     * @return query filter
     */
    @NonNull
    public static QueryFilter has(@NonNull DataValue value, @NonNull EnumValue enumx) {
        // The enum operand comes second, after the flag value.
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(18),
                new DataValueList().addThis(value).addThis(Any_as_data_DataValue.cast(enumx))));
    }

    @NonNull
    private static QueryOperatorList initList(@NonNull QueryOperatorList list,
                                              @NonNull QueryOperatorMap map) {
        // The map is accepted only so that it is built before the list is returned; it is not used
        // here.
        Ignore.valueOf_any(map);
        return list;
    }

    @NonNull
    private static QueryOperatorMap initMap(@NonNull QueryOperatorList list) {
        // Every slot is pre-filled with null so set can store by index. Codes that are not
        // registered stay null, and forCode rejects them.
        for (int code = 0; code <= MAX_CODE; code += 1) {
            list.getUntypedList().add(null);
        }
        // Each code and name is registered once, since set replaces any earlier entry. Priorities
        // follow OData precedence: unary 3, multiplicative 4, additive 5, comparisons and has 6,
        // and 7, or 8. The lambda operators any and all use 0.
        QueryOperatorMap map = new QueryOperatorMap();
        set(list, map, 10, "-", 1, 3);
        set(list, map, 9, "not", 1, 3);
        set(list, map, 13, "mul", 2, 4);
        set(list, map, 14, "div", 2, 4);
        set(list, map, 15, "mod", 2, 4);
        set(list, map, 11, "add", 2, 5);
        set(list, map, 12, "sub", 2, 5);
        set(list, map, 5, "lt", 2, 6);
        set(list, map, 6, "le", 2, 6);
        set(list, map, 3, "gt", 2, 6);
        set(list, map, 4, "ge", 2, 6);
        set(list, map, 1, "eq", 2, 6);
        set(list, map, 2, "ne", 2, 6);
        set(list, map, 18, "has", 2, 6);
        set(list, map, 7, "and", 2, 7);
        set(list, map, 8, "or", 2, 8);
        set(list, map, 16, "any", 3, 0);
        set(list, map, 17, "all", 3, 0);
        return map;
    }

    /**
     * Returns {@code left <= right} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query filter
     */
    @NonNull
    public static QueryFilter lessEqual(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryFilter.from(new QueryOperatorCall(forCode(6), new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code left < right} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query filter
     */
    @NonNull
    public static QueryFilter lessThan(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryFilter.from(new QueryOperatorCall(forCode(5), new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code modulo(left, right)} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query value
     */
    @NonNull
    public static QueryValue modulo(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryValue.wrap(new QueryOperatorCall(QueryOperator.forCode(15),
                new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code multiply(left, right)} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query value
     */
    @NonNull
    public static QueryValue multiply(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryValue
                .wrap(new QueryOperatorCall(QueryOperator.forCode(13), new DataValueList().addThis(left).addThis(right)));
    }

    /**
     * Returns {@code negate(value)} operator call.
     *
     * @param value value
     * @return query value
     */
    @NonNull
    public static QueryValue negate(@NonNull DataValue value) {
        // Unary minus is registered as "-" with arity 1, so exactly one argument is supplied, and
        // forName finds it only under "-".
        return QueryValue.wrap(new QueryOperatorCall(QueryOperator.forCode(10),
                new DataValueList().addThis(value)));
    }

    /**
     * Returns {@code not filter} operator call.
     *
     * @param expr filter expression
     * @return query filter
     */
    @NonNull
    public static QueryFilter not(@NonNull DataValue expr) {
        return QueryFilter.from(new QueryOperatorCall(QueryOperator.forCode(9), new DataValueList().addThis(expr)));
    }

    /**
     * Returns {@code left != right} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query filter
     */
    @NonNull
    public static QueryFilter notEqual(@Nullable DataValue left, @Nullable DataValue right) {
        return QueryFilter.from(new QueryOperatorCall(forCode(2),
                new DataValueList().addNullable(left).addNullable(right)));
    }

    /**
     * Returns {@code left or right} operator call.
     *
     * @param left  left filter
     * @param right right filter
     * @return OR query filter
     */
    @NonNull
    public static QueryFilter or(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryFilter.from(new QueryOperatorCall(forCode(8), new DataValueList().addThis(left).addThis(right)));
    }

    private static void set(@NonNull QueryOperatorList list, @NonNull QueryOperatorMap map, int code,
                            @NonNull String name, int arity, int priority) {
        // The same object goes into both map and list, so forName and forCode return identical
        // instances for one operator.
        QueryOperator queryOperator = create(code, arity, priority, name);
        map.set(name, queryOperator);
        list.set(code, queryOperator);
    }

    /**
     * Returns {@code subtract(left, right)} operator call.
     *
     * @param left  left value
     * @param right right value
     * @return query value
     */
    @NonNull
    public static QueryValue subtract(@NonNull DataValue left, @NonNull DataValue right) {
        return QueryValue.wrap(new QueryOperatorCall(QueryOperator.forCode(12),
                new DataValueList().addThis(left).addThis(right)));
    }

    @NonNull
    public String toString() {
        // For example, the add operator prints as operator 'add', and this text appears in
        // QueryOperatorCall's argument-count message.
        return CharBuffer.join3("operator '", getName(), "'");
    }

    @NonNull
    private static QueryOperator create(int code, int arity, int priority, @NonNull String str) {
        // Fields are assigned here because the class declares no constructor taking them. An
        // instance made any other way keeps code 0 and an empty name.
        QueryOperator queryOperator = new QueryOperator();
        queryOperator.code_ = code;
        queryOperator.arity_ = arity;
        queryOperator.priority_ = priority;
        queryOperator.name_ = str;
        return queryOperator;
    }
}
