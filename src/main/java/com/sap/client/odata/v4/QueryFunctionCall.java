/*
 * Wraps a QueryFunction together with its argument values as a DataValue, and the constructor
 * throws if the argument count lies outside the function's arity range. The getters read the
 * fields through CheckProperty. One static DataType describes every instance, and toString renders
 * the call as a JSON-shaped string.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UsageException;

public class QueryFunctionCall extends DataValue {

    @NonNull
    public final QueryFunction getQueryFunction() {
        return CheckProperty.isDefined(this, "queryFunction",queryFunction_);
    }

    @NonNull
    public final DataValueList getCallArguments() {
        return CheckProperty.isDefined(this, "callArguments",callArguments_);
    }

    public final void setQueryFunction(@NonNull QueryFunction value) {
        queryFunction_ = value;
    }

    public final void setCallArguments(@NonNull DataValueList value) {
        callArguments_ = value;
    }
    
    /**
     * Both fields are assigned before the arity check because the error message reads the function
     * back through getQueryFunction().
     */
    public QueryFunctionCall(@NonNull QueryFunction queryFunction, @NonNull DataValueList callArguments) {
        super();

        setQueryFunction(queryFunction);
        setCallArguments(callArguments);

        // The number of arguments must lie within the function's arity range.
        int minArity = queryFunction.getMinArity();
        int maxArity = queryFunction.getMaxArity();
        int length = callArguments.length();
        if (length < minArity || length > maxArity) {
        	// With 3 arguments for a function of arity 1..2, the nested joins build "Bad argument
        	// count (3) for F (expected 1..2)", where F is the function's toString.
        	throw UsageException.withMessage(
        			CharBuffer.join2(
        					CharBuffer.join3(
        							CharBuffer.join3(
        									CharBuffer.join3(
        											CharBuffer.join2("Bad argument count (", IntFunction.toString(length)),
        											") for ",
        											ObjectFunction.toString(getQueryFunction())),
									" (expected ",
									IntFunction.toString(minArity)),
							"..",
							IntFunction.toString(maxArity)),
					")"
            ));
        }
    }

    @Override
    @NonNull
    public DataType getDataType() { return TYPE; }

    /**
     * Created once and shared by every instance; getDataType returns it unchanged.
     */
    private static final @NonNull DataType TYPE = DataType.getBasic(92, "QueryFunctionCall");

    @Override
    @NonNull public String toString() {
        // Produces text such as
        // {"@type":"QueryFunctionCall","queryFunction":"name","callArguments":...}, with the
        // arguments rendered by their own toString.
        return CharBuffer.join2(CharBuffer.join4("{\"@type\":\"QueryFunctionCall\",\"queryFunction\":\"", getQueryFunction().getName(), "\",\"callArguments\":", ObjectFunction.toString(getCallArguments())), "}");
    }

    private @NonNull QueryFunction queryFunction_;

    private @NonNull DataValueList callArguments_;
}
