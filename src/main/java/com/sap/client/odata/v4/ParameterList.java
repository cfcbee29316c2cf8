package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A list of parameters.
 */
public class ParameterList extends ListBase implements Iterable<Parameter>
{
	public ParameterList()
	{
		// The default initial capacity is 4.
		this(4);
	}

	public ParameterList(int length)
	{
		super(length);
	}

	/**
	 * Appends the specified Parameter to the end of the list.
	 *
	 * @param Parameter The Parameter to be appended.
	 */
	public void add(@NonNull Parameter Parameter)
	{
		getUntypedList().add(validate(Parameter));
	}

	/**
	 * Appends the specified elements to the end of the list.
	 *
	 * @param values The elements to be appended.
	 */
	public void addAll(@NonNull ParameterList values)
	{
		getUntypedList().addAll(values.getUntypedList());
	}

	/**
	 * Adds a Parameter to the list and returns the same list.
	 */
	@NonNull
	public ParameterList addThis(@NonNull Parameter value)
	{
		add(value);
		return this;
	}

	/**
	 * Adds (or replaces) the named formal parameter. If a parameter with the
	 * given name already exists, it is removed. Then adds the new parameter
	 * to the back of the list.
	 *
	 * @param name The name of the formal parameter.
	 * @param type The data type of the formal parameter.
	 */
	public void addFormal(@NonNull String name, @NonNull DataType type)
	{
		// Removal must come first. If the add ran first, the new parameter would also match
		// remove(name). The boolean result is not needed and is discarded through Ignore.
		// Afterwards exactly one parameter has this name, and it is last.
		Ignore.valueOf_boolean(remove(name));
		add(_new1(name, (type)));
	}

	/**
	 * Returns a shallow copy of the list.
	 *
	 * @return The copy.
	 */
	@NonNull
	public ParameterList copy()
	{
		// The copy is shallow: both lists hold the same Parameter objects, so setValue on an
		// element shows through either list.
		return slice(0);
	}

	/**
	 * Returns the first Parameter.
	 */
	@NonNull
	public Parameter first()
	{
		return Any_as_data_Parameter.cast(getUntypedList().first());
	}

	/**
	 * Converts the specified list of Parameter objects to a ParameterList.
	 *
	 * @param list The list of Parameter objects.
	 *
	 * @return A ParameterList containing the same elements in the
	 *         same order.
	 */
	@NonNull
	public static ParameterList from(@NonNull List<Parameter> list)
	{
		// Going through share means null entries in the input are dropped rather than cast.
		return share(new GenericList<>(list).toAnyList());
	}

	/**
	 * Returns the Parameter at the specified position in this list.
	 *
	 * @param index The index of the Parameter to be returned.
	 */
	@NonNull
	public Parameter get(int index)
	{
		return Any_as_data_Parameter.cast(getUntypedList().get(index));
	}

	/**
	 * Returns the value of a parameter specified by name of the parameter list.
	 * If a parameter with the given name is not found in the parameter list,
	 * a DataServiceException is thrown with status 400 (BAD_REQUEST).
	 *
	 * @param name The name of the parameter.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws DataServiceException if a parameter with the given name is not
	 * 								found in the parameter list.
	 */
	@Nullable
	public DataValue getRequired(@NonNull String name)
	{
		// This is a linear scan, and with duplicate names the first match wins. A found parameter
		// whose value is null returns null, unlike a missing name, which throws.
		for (int i = 0, length = length(); i < length; ++i) {
			Parameter parameter = this.get(i);
			if (StringOperator.equal(parameter.getName(), name))
				return parameter.getValue();
		}
		throw DataServiceException.withStatus(400,
				CharBuffer.join2("Missing required parameter: ", name)).safe();
	}

	/**
	 * Returns the required collection-valued parameter as a ListBase object.
	 *
	 * @param name The name of the parameter.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws DataServiceException if a parameter with the given name is not
	 *                                found in the parameter list.
	 */
	@NonNull
	public ListBase getRequiredList(@NonNull String name)
	{
		// A missing name throws inside getRequired before the cast to ListBase is reached.
		return Any_as_data_ListBase.cast(getRequired(name));
	}

	/**
	 * Returns true if the specified Parameter is an element of the list.
	 */
	public boolean includes (@NonNull Parameter value)
	{
		return indexOf(value) != -1;
	}

	/**
	 * Returns the index of the first occurrence of the specified Parameter
	 * in the list.
	 *
	 * @param value A Parameter.
	 *
	 * @return The index of the first occurrence of the specified Parameter
	 * in the list. The method returns -1 if the list does not contain the
	 * Parameter.
	 */
	public int indexOf(@NonNull Parameter value)
	{
		return indexOf(value, 0);
	}

	/**
	 * Returns the index of the first occurrence of the specified Parameter
	 * in the list, starting at the specified index.
	 *
	 * @param value     A Parameter.
	 * @param fromIndex The index to start the search from.
	 *
	 * @return The index of the first occurrence of the specified Parameter
	 * in the list. The method returns -1 if the list does not contain the
	 * Parameter.
	 */
	public int indexOf(@NonNull Parameter value, int fromIndex)
	{
		return getUntypedList().indexOf(value, fromIndex);
	}

	/**
	 * Inserts the Parameters in the specified list at the specified index.
	 *
	 * @param index The index at which the Parameters are to be inserted.
	 * @param list  The Parameters to be inserted.
	 */
	public void insertAll(int index, @NonNull ParameterList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	/**
	 * Inserts the specified Parameter at the specified index.
	 *
	 * @param index The index at which the Parameter is to be inserted.
	 * @param Parameter The Parameter to be inserted.
	 */
	public void insertAt(int index, @NonNull Parameter Parameter)
	{
		getUntypedList().insertAt(index, Parameter);
	}

	@NonNull
	@Override
	public Iterator<Parameter> iterator()
	{
		// Each call wraps this list in a new GenericList and iterates over that.
		return toGeneric().iterator();
	}

	/**
	 * Returns the last Parameter.
	 */
	@NonNull
	public Parameter last()
	{
		return Any_as_data_Parameter.cast(getUntypedList().last());
	}

	/**
	 * Returns the index of the last occurrence of the specified Parameter
	 * in the list.
	 *
	 * @param value A Parameter.
	 *
	 * @return The index of the last occurrence of the specified Parameter
	 * in the list. The method returns -1 if the list does not contain the
	 * Parameter.
	 */
	public int lastIndexOf(@NonNull Parameter value)
	{
		// Starting at Integer.MAX_VALUE makes the search begin from the last element.
		return lastIndexOf(value, java.lang.Integer.MAX_VALUE);
	}

	/**
	 * Returns the index of the last occurrence of the specified Parameter
	 * in the list, starting at the specified index.
	 *
	 * @param value     A Parameter.
	 * @param fromIndex The index to start the search from.
	 *
	 * @return The index of the last occurrence of the specified Parameter
	 * in the list. The method returns -1 if the list does not contain the
	 * Parameter.
	 */
	public int lastIndexOf(@NonNull Parameter value, int fromIndex)
	{
		return getUntypedList().lastIndexOf(value, fromIndex);
	}

	/**
	 * Removes every parameter with the given name from the collection,
	 * regardless of the parameter's data type.
	 *
	 * @param name The name of the parameter.
	 *
	 * @return true if at least one parameter was removed from the collection, otherwise false.
	 *
	 */
	public boolean remove(@NonNull String name)
	{
		var removed = false;
		// Every match is removed, not just the first. Example: names [a, a, b], removing a. At i=0
		// the match is removed, leaving [a, b], and i steps back to 0. That element is removed
		// too, leaving [b] with length 1, and the loop ends.
		for (int i = 0, length = length(); i < length; ++i) {
			if (StringOperator.equal(get(i).getName(), name)) {
				removeAt(i);
				// This keeps the loop bound equal to the shrunken length, because removeAt shifts
				// the later elements down one place.
				--length;
				// re-check the element that moved into this position
				--i;
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * Updates the collection value at the index. Existing value is replaced with the new Parameter regardless of equality.
	 *
	 * @param  index The index at which the Parameter to be updated.
	 * @param  Parameter The value to update the collection at the index.
	 */
	public void set(int index, @NonNull Parameter Parameter)
	{
		getUntypedList().set(index, Parameter);
	}

	/**
	 * Converts the specified list to a ParameterList that shares its
	 * storage. Elements that are not Parameter objects are not copied.
	 *
	 * @param list The list of Parameter objects.
	 *
	 * @return A ParameterList containing the Parameter elements in the same order.
	 */
	@NonNull
	public static ParameterList share(@NonNull ListBase list)
	{
		int   index;
		int   length;
		var   paramList = list.getUntypedList();

		length = paramList.length();

		// The capacity is the source length, which is an upper bound, since skipped elements make
		// the result shorter.
		var parameterList = new ParameterList(length);
		boolean actualType = false;

		// Elements that are not Parameter, including null, are left out. actualType records that
		// at least one was left out, and the flag goes to shareWith along with the source list.
		for (index = 0; index < length; index++)
		{
			var   value = paramList.get(index);

			if (value instanceof Parameter)
				parameterList.add((Parameter) value);
			else 
				actualType = true;
		}
		parameterList.shareWith(list, actualType);
		return parameterList;
	}

	/**
	 * Returns the one and only member of a single-member list.
	 */
	@NonNull
	public Parameter single()
	{
		return Any_as_data_Parameter.cast(getUntypedList().single());
	}

	/**
	 * Returns the list slice from the argument start offset up to, but not
	 * including, the end of the list.
	 *
	 * @param fromIndex        The zero-based index at which to begin extraction.
	 *
	 * @return The sliced list.
	 */
	@NonNull
	public ParameterList slice(int fromIndex)
	{
		return slice(fromIndex, Integer.MAX_VALUE);
	}

	/**
	 * Returns the list slice from the argument start offset up to, but not
	 * including, the end offset.
	 *
	 * @param fromIndex        The zero-based index at which to begin extraction.
	 * @param toIndexExclusive The zero-based index before which to end
	 *                         extraction.
	 *
	 * @return The sliced list.
	 */
	@NonNull
	public ParameterList slice(int fromIndex, int toIndexExclusive)
	{
		UntypedList list = getUntypedList();

		// startRange and endRange turn the requested offsets into the bounds for the copy, and the
		// new list's capacity is end - start. The one-argument slice passes Integer.MAX_VALUE to
		// mean the end of the list.
		int start = list.startRange(fromIndex);
		int end = list.endRange(toIndexExclusive);

		ParameterList result = new ParameterList(end - start);
		result.getUntypedList().addRange(list, start, end);
		return result;
	}

	@NonNull
	public List<Parameter> toGeneric()
	{
		return new GenericList<>(this);
	}
	
	static public final @NonNull ParameterList empty = new ParameterList(Integer.MIN_VALUE);

	@NonNull
	public ParameterList with(@NonNull String name, @Nullable DataValue value)
	{
		// Unlike addFormal, this neither removes an existing parameter of the same name nor sets a
		// type. Duplicates are therefore possible, and getRequired returns the earliest one.
		return addThis((_new2(((name)), (value))));
	}

	@NonNull
	private static Parameter _new2(@NonNull String name, @Nullable DataValue value)
	{
		Parameter parameter = new Parameter();
		parameter.setName(name);
		parameter.setValue(value);
		return parameter;
	}

	@NonNull
	private static Parameter _new1(@NonNull String name, @NonNull DataType type)
	{
		Parameter parameter = new Parameter();
		parameter.setName(name);
		parameter.setType(type);
		return parameter;
	}
}
