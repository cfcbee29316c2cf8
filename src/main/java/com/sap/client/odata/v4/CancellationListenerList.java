/*
 * Typed list of cancellation listeners layered on the untyped list that ListBase holds. Writes go
 * straight to that untyped list, and reads cast elements back through
 * Any_as_data_CancellationListener. Copies and slices build fresh lists, while share and from
 * build a list linked to another list through shareWith. CancelToken uses it to keep each listener
 * once and to call them in order.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

//---------------------------------------------------------------------------

class CancellationListenerList
extends ListBase
implements Iterable<CancellationListener>
{
	public static final @NonNull CancellationListenerList empty;

	static
	{
		empty = new CancellationListenerList(Integer.MIN_VALUE);
	}

	public CancellationListenerList()
	{
		// Defaults to room for 4 listeners before growing.
		this(4);
	}

	public CancellationListenerList(int initialCapacity)
	{
		super(initialCapacity);
	}

	public void add(@NonNull CancellationListener item)
	{
		// Only add passes the item through validate; insertAt and set store the item directly.
		getUntypedList().add(validate(item));
	}

	public void addAll(@NonNull CancellationListenerList items)
	{
		getUntypedList().addAll(items.getUntypedList());
	}

	@NonNull
	public CancellationListenerList addThis(@NonNull CancellationListener item)
	{
		add(item);
		// Returns this list so that several additions can be chained.
		return this;
	}

	@NonNull
	public CancellationListenerList copy()
	{
		// A slice from 0 with the default end covers every element, giving a separate list.
		return slice(0);
	}

	@NonNull
	public CancellationListener first()
	{
		return Any_as_data_CancellationListener.cast(getUntypedList().first());
	}

	@NonNull
	public static CancellationListenerList from(@NonNull List<CancellationListener> items)
	{
		// Wraps the java.util list as an untyped list, then goes through share, so elements that
		// are not listeners are skipped.
		return share(new GenericList<CancellationListener>(items).toAnyList());
	}

	@NonNull
	public CancellationListener get(int index)
	{
		return Any_as_data_CancellationListener.cast(getUntypedList().get(index));
	}

	public boolean includes(@NonNull CancellationListener item)
	{
		// indexOf returns -1 when the listener is absent, which maps to false here.
		return indexOf(item) != -1;
	}

	public int indexOf(@NonNull CancellationListener item)
	{
		return indexOf(item, 0);
	}

	public int indexOf(@NonNull CancellationListener item, int start)
	{
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(int index, @NonNull CancellationListenerList items)
	{
		getUntypedList().insertAll(index, items.getUntypedList());
	}

	public void insertAt(int index, @NonNull CancellationListener item)
	{
		getUntypedList().insertAt(index, item);
	}

	@NonNull
	@Override
	public Iterator<CancellationListener> iterator()
	{
		// Iterates through the GenericList view that toGeneric builds over this list.
		return toGeneric().iterator();
	}

	@NonNull
	public CancellationListener last()
	{
		return Any_as_data_CancellationListener.cast(getUntypedList().last());
	}

	public int lastIndexOf(@NonNull CancellationListener item)
	{
		// Passes Integer.MAX_VALUE as the start so the search begins from the far end of the list.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull CancellationListener item, int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(int index, @NonNull CancellationListener item)
	{
		getUntypedList().set(index, item);
	}

	@NonNull
	public static CancellationListenerList share(@NonNull ListBase items)
	{
		UntypedList itemsList = items.getUntypedList();
		int count = itemsList.length();
		
		// Sized to the source count, the most elements that can be kept.
		CancellationListenerList ret = new CancellationListenerList(count);
		
		boolean incomplete = false;

		for (int i = 0; i < count; i ++)
		{
			// Items that are not listeners (including null) are skipped
			// and mark the shared list as incomplete.
			
			Object item = itemsList.get(i);
			if (item instanceof CancellationListener)
			{
				ret.add((CancellationListener)item);
			}
			else {
				incomplete = true;
			}
		}
		
		// Links the new list to the source, telling it whether any element was dropped.
		ret.shareWith(items, incomplete);
		
		return ret;
	}

	@NonNull
	public CancellationListener single()
	{
		return Any_as_data_CancellationListener.cast(getUntypedList().single());
	}

	@NonNull
	public CancellationListenerList slice(int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	@NonNull
	public CancellationListenerList slice(int start, int end)
	{
		UntypedList itemsList = getUntypedList();

		// Both bounds are first normalized by the untyped list, so the capacity end - start is
		// computed from adjusted indices.
		start = itemsList.startRange(start);
		end = itemsList.endRange(end);
		
		CancellationListenerList ret = new CancellationListenerList(end - start);
		ret.getUntypedList().addRange(itemsList, start, end);

		return ret;
	}

	@NonNull
	public List<CancellationListener> toGeneric()
	{
		// Wraps this list in a generic List view.
		return new GenericList<CancellationListener>(this);
	}
}
