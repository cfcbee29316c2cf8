package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.UndefinedException;

/**
 * Query function.
 *
 * This is a helper class that provides meta information for a query function.
 */
public class QueryFunction {

    /**
     * Function codes run from 1 to MAX_CODE and index the list directly, as in QueryOperator.
     */
    private static final int MAX_CODE = 27;
    @NonNull public static final QueryFunctionMap functionMap;
    /**
     * myList must stay declared above functionList, otherwise initMap would receive null.
     */
    @NonNull private static final QueryFunctionList myList = new QueryFunctionList(MAX_CODE + 1);
    @NonNull private static final QueryFunctionList functionList = initList(myList, functionMap = initMap(myList));
    private int code_ = 0;
    @NonNull private String name_ = "";
    private int minArity_ = 0;
    private int maxArity_ = 0;

    /**
     * Returns the query function for the specified function code.
     *
     * @param code function code
     * @return query function
     * @throws UndefinedException if for the specified code there is no query function
     */
    @NonNull
    public static QueryFunction forCode(int code) {
        QueryFunction queryFunction = (code >= 1 && code <= MAX_CODE) ? functionList.get(code) : null;
        if (queryFunction == null) {
            throw UndefinedException.withMessage(CharBuffer.join2("Unknown query function code: ",
                    IntFunction.toString(code)));
        }
        return queryFunction;
    }

    /**
     * Returns the query function for the specified function name.
     *
     * @param name function name
     * @return query function
     * @throws DataQueryException if for the specified name there is no query function
     */
    @NonNull
    public static QueryFunction forName(@NonNull String name) {
        QueryFunction queryFunction = functionMap.get(name);
        if (queryFunction == null) {
            throw DataQueryException.withMessage(CharBuffer.join2("Unknown query function name: ", name));
        }
        return queryFunction;
    }

    /**
     * Returns the function code.
     *
     * @return function code
     */
    public int getCode() {
        return code_;
    }

    /**
     * Returns the largest number of arguments.
     *
     * @return maximum number of arguments
     */
    public int getMaxArity() {
        return maxArity_;
    }

    /**
     * Returns the smallest number of arguments.
     *
     * @return minimum number of arguments
     */
    public int getMinArity() {
        return minArity_;
    }

    /**
     * Returns the function name.
     *
     * @return function name
     */
    @NonNull
    public String getName() {
        return name_;
    }

    @NonNull
    private static QueryFunctionList initList(@NonNull QueryFunctionList list,
                                              @NonNull QueryFunctionMap map) {
        Ignore.valueOf_any(map);
        return list;
    }

    @NonNull
    private static QueryFunctionMap initMap(@NonNull QueryFunctionList list) {
        for (int code = 0; code <= MAX_CODE; code += 1) {
            list.getUntypedList().add(null);
        }
        // The codes are those QueryInternal.applyFunction evaluates and QueryFormatter writes.
        QueryFunctionMap map = new QueryFunctionMap();
        set(list, map, 1, "contains", 2, 2);
        set(list, map, 2, "endswith", 2, 2);
        set(list, map, 3, "startswith", 2, 2);
        set(list, map, 4, "length", 1, 1);
        set(list, map, 5, "indexof", 2, 2);
        set(list, map, 6, "substring", 2, 3);
        set(list, map, 7, "tolower", 1, 1);
        set(list, map, 8, "toupper", 1, 1);
        set(list, map, 9, "trim", 1, 1);
        set(list, map, 10, "concat", 2, 2);
        set(list, map, 11, "year", 1, 1);
        set(list, map, 12, "month", 1, 1);
        set(list, map, 13, "day", 1, 1);
        set(list, map, 14, "hour", 1, 1);
        set(list, map, 15, "minute", 1, 1);
        set(list, map, 16, "second", 1, 1);
        set(list, map, 17, "fractionalseconds", 1, 1);
        set(list, map, 18, "date", 1, 1);
        set(list, map, 19, "time", 1, 1);
        set(list, map, 20, "totaloffsetminutes", 1, 1);
        set(list, map, 21, "now", 0, 0);
        set(list, map, 22, "mindatetime", 0, 0);
        set(list, map, 23, "maxdatetime", 0, 0);
        set(list, map, 24, "round", 1, 1);
        set(list, map, 25, "floor", 1, 1);
        set(list, map, 26, "ceiling", 1, 1);
        set(list, map, 27, "cast", 1, 2);
        return map;
    }

    private static void set(@NonNull QueryFunctionList list, @NonNull QueryFunctionMap map, int code,
                            @NonNull String name, int minArity, int maxArity) {
        QueryFunction queryFunction = new QueryFunction();
        queryFunction.code_ = code;
        queryFunction.name_ = name;
        queryFunction.minArity_ = minArity;
        queryFunction.maxArity_ = maxArity;
        map.set(name, queryFunction);
        list.set(code, queryFunction);
    }

    @NonNull
    public String toString() {
        return CharBuffer.join3("function '", getName(), "'");
    }
}
