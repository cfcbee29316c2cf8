package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UsageException;

/**
 * Query operator call.
 */
public class QueryOperatorCall extends DataValue {

    @NonNull private static final DataType TYPE = DataType.getBasic(93, "QueryOperatorCall");
    @NonNull private QueryOperator queryOperator_;
    @NonNull private DataValueList callArguments_;

    /**
     * Creates a query operator call.
     *
     * @param queryOperator  query operator
     * @param callArguments arguments
     * @throws UsageException if the argument count does not match the operator's arity
     */
    public QueryOperatorCall(@NonNull QueryOperator queryOperator, @NonNull DataValueList callArguments) {
        // Both fields are stored before the count check so the error message can read the operator
        // back through getQueryOperator.
        setQueryOperator(queryOperator);
        setCallArguments(callArguments);
        int arity = queryOperator.getArity();
        int length = callArguments.length();
        // The argument count must equal the arity exactly. For example, add with one argument
        // fails with "Bad argument count (1) for operator 'add' (expected 2)".
        if (length != arity) {
            throw UsageException.withMessage(CharBuffer
                    .join2(CharBuffer.join3(CharBuffer.join3(CharBuffer.join2("Bad argument count (",
                            IntFunction.toString(length)), ") for ", ObjectFunction.toString(getQueryOperator())),
                            " (expected ", IntFunction.toString(arity)), ")"));
        }
    }

    /**
     * Returns the arguments.
     *
     * @return arguments
     */
    @NonNull
    public final DataValueList getCallArguments() {
        return CheckProperty.isDefined(this, "callArguments", callArguments_);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    public DataType getDataType() {
        return TYPE;
    }

    /**
     * Returns the query operator.
     *
     * @return query operator
     */
    @NonNull
    public final QueryOperator getQueryOperator() {
        return CheckProperty.isDefined(this, "queryOperator", queryOperator_);
    }

    /**
     * Sets the call arguments.
     *
     * @param callArguments call arguments
     */
    public final void setCallArguments(@NonNull DataValueList callArguments) {
        // The arity check runs only in the constructor, and replacing the arguments or the
        // operator through these setters does not repeat it.
        callArguments_ = callArguments;
    }

    /**
     * Sets the query operator.
     *
     * @param queryOperator query operator
     */
    public final void setQueryOperator(@NonNull QueryOperator queryOperator) {
        queryOperator_ = queryOperator;
    }

    @NonNull
    public String toString() {
        // Produces a JSON-like form, for example
        // {"@type":"QueryOperatorCall","queryOperator":"add","callArguments":...}.
        return CharBuffer.join2(CharBuffer.join4("{\"@type\":\"QueryOperatorCall\",\"queryOperator\":\"",
                getQueryOperator().getName(), "\",\"callArguments\":",
                ObjectFunction.toString(getCallArguments())), "}");
    }
}
