/*
 * Checks actual arguments against a method's formal parameters and, when they fit, wraps both in a
 * call object. apply performs the checks, while the setters and _new1 only store the references
 * they are given.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;

public class DataMethodCall
{
	/**
	 * Throws UsageException when the counts differ, UndefinedException when a formal parameter has
	 * no actual of the same name, and CastException when a non-null value's data type is not the
	 * formal type. Matching is by name, so formals (x, y) accept actuals given as (y, x). The call
	 * keeps the actual list in the order it was given.
	 */
	@NonNull
	public static DataMethodCall apply (
		@NonNull DataMethod method,
		@NonNull ParameterList actual_parameters
		)
	{
		int arg_count_expected = method.getParameters().length();
		int arg_count_actual = actual_parameters.length();
		if(arg_count_actual != arg_count_expected) throw UsageException.withMessage(CharBuffer.join2(CharBuffer.join3(CharBuffer.join4("Incorrect parameter count for method '", method.getName(), "': # formal parameters = ", IntFunction.toString(arg_count_expected)), ", # actual parameters = ", IntFunction.toString(arg_count_actual)), "."));
		for(int i = 0; i < arg_count_expected; i++)
		{
			DataType this_parm_type = null;
			Parameter this_in_arg = method.getParameters().get(i);
			Parameter this_parameter = null;
			
			// Linear search by name; when names are duplicated, the first match wins.
			for(int i_actual = 0; i_actual < arg_count_actual; i_actual++)
			{
				Parameter actual_parameter = actual_parameters.get(i_actual);
				if(StringOperator.equal(actual_parameter.getName(), this_in_arg.getName()))
				{
					this_parameter = actual_parameter;
					break;
				}				
			}
			if(this_parameter == null)
			{
				throw UndefinedException.withMessage(CharBuffer.join3("Missing value for parameter '", this_in_arg.getName(), "'."));
			}
			// A null value takes the formal type, so it always passes the type check below.
			if(this_parameter.getValue() == null)
			{
				this_parm_type = this_in_arg.getType();
			}
			else
			{
				this_parm_type = NullableObject.getValue(this_parameter.getValue()).getDataType();
			}
			// Types are compared by reference, not by name.
			if(this_parm_type != this_in_arg.getType())
			{
				throw CastException.withMessage(CharBuffer.join9("Incorrect parameter type for method '", method.getName(), "' parameter '", this_in_arg.getName(), "': formal type = ", this_in_arg.getType().getName(), ", actual type = ", this_parm_type.getName(), "."));
			}
		}
		return DataMethodCall._new1(method, actual_parameters);
	}
	
	@NonNull
	public DataMethod getMethod()
	{
		return CheckProperty.isDefined(this, "method", _method);
	}
	@NonNull
	private DataMethod _method;
	
	@NonNull
	public ParameterList getParameters()
	{
		return CheckProperty.isDefined(this, "parameters", _parameters);
	}
	@NonNull
	private ParameterList _parameters;
	
	public void setMethod (
		@NonNull DataMethod value
		)
	{
		_method = value;
	}
	
	public void setParameters (
		@NonNull ParameterList value
		)
	{
		_parameters = value;
	}
	
	/**
	 * Builds the call through the setters so both properties are defined before it is returned.
	 */
	@NonNull
	private static DataMethodCall _new1 (
		@NonNull DataMethod method,
		@NonNull ParameterList parameters
		)
	{
		DataMethodCall this_ = new DataMethodCall();
		this_.setMethod(method);
		this_.setParameters(parameters);
		return this_;
	}
}
