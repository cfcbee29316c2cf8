package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A list of PathAnnotations.
 */
public class PathAnnotationsList extends ListBase implements Iterable<PathAnnotations>
{
	public PathAnnotationsList()
	{
		// The default initial capacity is 4.
		this(4);
	}

	public PathAnnotationsList(int length)
	{
		super(length);
	}

	/**
	 * Appends the specified PathAnnotations to the end of the list.
	 *
	 * @param Annotations The PathAnnotations to be appended.
	 */
	public void add(@NonNull PathAnnotations Annotations)
	{
		getUntypedList().add(validate(Annotations));
	}

	/**
	 * Appends the specified elements to the end of the list.
	 *
	 * @param values The elements to be appended.
	 */
	public void addAll(@NonNull PathAnnotationsList values)
	{
		getUntypedList().addAll(values.getUntypedList());
	}

	/**
	 * Adds a PathAnnotations to the list and returns the same list.
	 */
	@NonNull
	public PathAnnotationsList addThis(@NonNull PathAnnotations value)
	{
		add(value);
		return this;
	}

	/**
	 * Returns a shallow copy of the list.
	 *
	 * @return The copy.
	 */
	@NonNull
	public PathAnnotationsList copy()
	{
		// The copy is shallow: both lists hold the same PathAnnotations objects, so setPath or
		// annotation changes on an element show through either list.
		return slice(0);
	}

	/**
	 * Returns the first PathAnnotations.
	 */
	@NonNull
	public PathAnnotations first()
	{
		return Any_as_data_PathAnnotations.cast(getUntypedList().first());
	}

	/**
	 * Converts the specified list of PathAnnotations objects to a PathAnnotationsList.
	 *
	 * @param list The list of PathAnnotations objects.
	 *
	 * @return A PathAnnotationsList containing the same elements in the
	 *         same order.
	 */
	@NonNull
	public static PathAnnotationsList from(@NonNull List<PathAnnotations> list)
	{
		// Going through share means null entries in the input list are dropped rather than cast.
		return share(new GenericList<>(list).toAnyList());
	}

	/**
	 * Returns the PathAnnotations at the specified position in this list.
	 *
	 * @param index The index of the PathAnnotations to be returned.
	 */
	@NonNull
	public PathAnnotations get(int index)
	{
		// The stored element is cast back to PathAnnotations on every read.
		return Any_as_data_PathAnnotations.cast(getUntypedList().get(index));
	}

	/**
	 * Returns true if the specified PathAnnotations is an element of the list.
	 */
	public boolean includes(@NonNull PathAnnotations value)
	{
		// This matches the same way indexOf does, where -1 means not found.
		return indexOf(value) != -1;
	}

	/**
	 * Returns the index of the first occurrence of the specified annotations
	 * in the list.
	 *
	 * @param value A PathAnnotations.
	 *
	 * @return The index of the first occurrence of the specified PathAnnotations
	 * in the list. The method returns -1 if the list does not contain the
	 * PathAnnotations.
	 */
	public int indexOf(@NonNull PathAnnotations value)
	{
		return indexOf(value, 0);
	}

	/**
	 * Returns the index of the first occurrence of the specified annotations
	 * in the list, starting at the specified index.
	 *
	 * @param value     A PathAnnotations.
	 * @param fromIndex The index to start the search from.
	 *
	 * @return The index of the first occurrence of the specified PathAnnotations
	 * in the list. The method returns -1 if the list does not contain the
	 * PathAnnotations.
	 */
	public int indexOf(@NonNull PathAnnotations value, int fromIndex)
	{
		return getUntypedList().indexOf(value, fromIndex);
	}

	/**
	 * Inserts the PathAnnotations in the specified list at the specified index.
	 *
	 * @param index The index at which the PathAnnotations are to be inserted.
	 * @param list  The PathAnnotations to be inserted.
	 */
	public void insertAll(int index, @NonNull PathAnnotationsList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	/**
	 * Inserts the specified PathAnnotations at the specified index.
	 *
	 * @param index       The index at which the PathAnnotations is to be inserted.
	 * @param Annotations The PathAnnotations to be inserted.
	 */
	public void insertAt(int index, @NonNull PathAnnotations Annotations)
	{
		getUntypedList().insertAt(index, Annotations);
	}

	@NonNull
	@Override
	public Iterator<PathAnnotations> iterator()
	{
		// Each call iterates over a fresh GenericList wrapper.
		return toGeneric().iterator();
	}

	/**
	 * Returns the last PathAnnotations.
	 */
	@NonNull
	public PathAnnotations last()
	{
		return Any_as_data_PathAnnotations.cast(getUntypedList().last());
	}

	/**
	 * Returns the index of the last occurrence of the specified annotations
	 * in the list.
	 *
	 * @param value A PathAnnotations.
	 *
	 * @return The index of the last occurrence of the specified PathAnnotations
	 * in the list. The method returns -1 if the list does not contain the
	 * PathAnnotations.
	 */
	public int lastIndexOf(@NonNull PathAnnotations value)
	{
		// Starting at Integer.MAX_VALUE makes the search begin from the last element.
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	/**
	 * Returns the index of the last occurrence of the specified annotations
	 * in the list, starting at the specified index.
	 *
	 * @param value     A PathAnnotations.
	 * @param fromIndex The index to start the search from.
	 *
	 * @return The index of the last occurrence of the specified PathAnnotations
	 * in the list. The method returns -1 if the list does not contain the
	 * PathAnnotations.
	 */
	public int lastIndexOf(@NonNull PathAnnotations value, int fromIndex)
	{
		return getUntypedList().lastIndexOf(value, fromIndex);
	}

	/**
	 * Updates the collection value at the index. Existing value is replaced
	 * with the new PathAnnotations regardless of equality.
	 *
	 * @param index       The index at which the PathAnnotations is to be updated.
	 * @param Annotations The value to update the collection at the index.
	 */
	public void set(int index, @NonNull PathAnnotations Annotations)
	{
		getUntypedList().set(index, Annotations);
	}

	/**
	 * Converts the specified list to a PathAnnotationsList that shares its
	 * storage. Elements that are not PathAnnotations objects are not copied.
	 *
	 * @param list The list of PathAnnotations objects.
	 *
	 * @return A PathAnnotationsList containing the PathAnnotations elements in the same order.
	 */
	@NonNull
	public static PathAnnotationsList share(@NonNull ListBase list)
	{
		int   index;
		int   length;
		var   annotationsList = list.getUntypedList();

		length = annotationsList.length();

		// The result is sized to the source length, which is an upper bound once elements are
		// skipped.
		var   result = new PathAnnotationsList(length);
		boolean actualType = false;

		// Elements that are not PathAnnotations, including null, are skipped, and actualType
		// records that at least one was skipped. shareWith receives this flag together with the
		// source list.
		for (index = 0; index < length; index++)
		{
			var   value = annotationsList.get(index);
			if (value instanceof PathAnnotations)
				result.add((PathAnnotations) value);
			else 
				actualType = true;
		}
		result.shareWith(list, actualType);
		return result;
	}

	/**
	 * Returns the one and only member of a single-member list.
	 */
	@NonNull
	public PathAnnotations single()
	{
		return Any_as_data_PathAnnotations.cast(getUntypedList().single());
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
	public PathAnnotationsList slice(int fromIndex)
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
	public PathAnnotationsList slice(int fromIndex, int toIndexExclusive)
	{
		UntypedList list = getUntypedList();

		// startRange and endRange turn the offsets into bounds, and the result is sized end -
		// start. The one-argument slice passes Integer.MAX_VALUE to mean the end of the list.
		int start = list.startRange(fromIndex);
		int end = list.endRange(toIndexExclusive);

		PathAnnotationsList result = new PathAnnotationsList(end - start);
		result.getUntypedList().addRange(list, start, end);
		return result;
	}

	@NonNull
	public List<PathAnnotations> toGeneric()
	{
		return new GenericList<>(this);
	}

	static public final @NonNull PathAnnotationsList empty = new PathAnnotationsList(Integer.MIN_VALUE);
}
