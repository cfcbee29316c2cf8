/*
 * A typed list of EnumValue over the untyped list held by ListBase, where every read casts the
 * stored object back to EnumValue. Lists can be built empty, presized, from a java.util list
 * through share, or as slices and copies. share adds the matching elements and tells shareWith
 * whether anything else was present. The comparer sorts members by numeric value through one
 * shared SortByValue instance.
 */
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.LongOperator;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EnumValueList extends ListBase implements Iterable<EnumValue> {
	public EnumValueList() {
		this(4);
	}

	public EnumValueList(int initialCapacity) {
		super(initialCapacity);
	}

	public void add(/*not-null*/ EnumValue x) {
		// Only add passes the element through validate; addAll, insertAt, insertAll and set write
		// to the untyped list directly.
		getUntypedList().add(validate(x));
	}

	public void addAll(/*not-null*/ EnumValueList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	/*not-null*/ public EnumValueList addThis(/*not-null*/ EnumValue x) {
		this.add(x);
		return this;
	}

	/*not-null*/ public EnumValueList copy() {
		// A copy is the slice from offset 0 with the open end that slice(int) supplies.
		return slice(0);
	}

	/*not-null*/ public EnumValue first() {
		return Any_as_data_EnumValue.cast(getUntypedList().first());
	}

	/*not-null*/ static public EnumValueList from(/*not-null*/ List<EnumValue> list) {
		// Wraps the java.util list as untyped and filters it through share, so only EnumValue
		// elements are added to the result.
		return EnumValueList.share(new GenericList<>(list).toAnyList());
	}

	/*not-null*/ public EnumValue get(int index) {
		return Any_as_data_EnumValue.cast(getUntypedList().get(index));
	}

	/*not-null*/ public Comparer getComparer() {
		// The same singleton is returned on every call; it orders by number, not by name.
		return SortByValue.singleton;
	}

	public boolean includes(/*not-null*/ EnumValue x) {
		return indexOf(x) != -1;
	}

	public int indexOf(/*not-null*/ EnumValue x) {
		return indexOf(x, 0);
	}

	public int indexOf(/*not-null*/ EnumValue x, int offset) {
		return getUntypedList().indexOf(x, offset);
	}

	public void insertAll(int index, /*not-null*/ EnumValueList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(int index, /*not-null*/ EnumValue x) {
		getUntypedList().insertAt(index, x);
	}

	/*not-null*/ public Iterator<EnumValue> iterator() {
		return this.toGeneric().iterator();
	}

	/*not-null*/ public EnumValue last() {
		return Any_as_data_EnumValue.cast(getUntypedList().last());
	}

	public int lastIndexOf(/*not-null*/ EnumValue x) {
		return lastIndexOf(x, Integer.MAX_VALUE);
	}

	public int lastIndexOf(/*not-null*/ EnumValue x, int offset) {
		return getUntypedList().lastIndexOf(x, offset);
	}

	public void set(int index, /*not-null*/ EnumValue x) {
		getUntypedList().set(index, x);
	}

	/*not-null*/ static public EnumValueList share(/*not-null*/ ListBase list_) {
		UntypedList source = list_.getUntypedList();

		int size = source.length();

		EnumValueList result = new EnumValueList(size);

		boolean shouldShare = false;

		for (int k = 0; k < size; ++k) {
			Object x = source.get(k);

			// test for not-null is independent of nullability of element
			if (x instanceof EnumValue)
				result.add((EnumValue) x);
			else
				shouldShare = true;
		}

		// The flag passed to shareWith records whether the source held any element, null included,
		// that was not an EnumValue.
		result.shareWith(list_, shouldShare);

		return result;
	}

	/*not-null*/ public EnumValue single() {
		return Any_as_data_EnumValue.cast(getUntypedList().single());
	}

	/*not-null*/ public EnumValueList slice(int startOffset) {
		return slice(startOffset, Integer.MAX_VALUE);
	}

	/*not-null*/ public EnumValueList slice(int startOffset, int endOffset) {
		UntypedList list = getUntypedList();

		// Offsets are normalized by the source list first, so the result is sized to the adjusted
		// range: offsets 1 and 4 give length 3.
		startOffset = list.startRange(startOffset);
		endOffset = list.endRange(endOffset);

		int sliceLength = endOffset - startOffset;

		EnumValueList result = new EnumValueList(sliceLength);

		result.getUntypedList().addRange(list, startOffset, endOffset);

		return result;
	}

	/*not-null*/ public List<EnumValue> toGeneric() {
		return new GenericList<>(this);
	}

	/*not-null*/ static public final EnumValueList empty = new EnumValueList(Integer.MIN_VALUE);

	/**
	 * Comparer that casts both sides to EnumValue and compares their long values with
	 * LongOperator.compare, so ordering follows the number rather than the name.
	 */
	static class SortByValue extends Comparer {
		public int compare(/*nullable*/ Object a, /*nullable*/ Object b) {
			EnumValue x = Any_as_data_EnumValue.cast(a);
			EnumValue y = Any_as_data_EnumValue.cast(b);
			return LongOperator.compare(x.longValue(), y.longValue());
		}

		/*not-null*/ public static final SortByValue singleton = new SortByValue();
	} // SortByValue
}
