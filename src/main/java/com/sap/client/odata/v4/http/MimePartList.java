/*
 * Presents ListBase's untyped storage as a list of MimePart. The read methods cast each stored
 * element with Any_as_http_MimePart, while adding, inserting, searching and slicing are passed to
 * the UntypedList. share and from build a typed list from another ListBase or a java.util.List,
 * and toGeneric backs iterator so the list works in for-each loops.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MimePartList
	extends ListBase
	implements Iterable<MimePart>
{
	public static final @NonNull @NotNull MimePartList empty = new MimePartList(Integer.MIN_VALUE);
	
	public MimePartList()
	{
		super(4);
	}
	
	public MimePartList(int capacity)
	{
		super(capacity);
	}
	
	/**
	 * addThis calls this method, so both run the item through validate before storing it.
	 */
	public void add(@NonNull @NotNull MimePart item)
	{
		getUntypedList().add(validate(item));
	}
	
	public void addAll(@NonNull @NotNull MimePartList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public @NonNull @NotNull MimePartList addThis(@NonNull @NotNull MimePart item)
	{
		add(item);
		return this;
	}
	
	/**
	 * Same as slice(0), which asks for everything up to Integer.MAX_VALUE.
	 */
	public @NonNull @NotNull MimePartList copy()
	{
		return slice(0);
	}
	
	public @NonNull @NotNull MimePart first()
	{
		return Any_as_http_MimePart.cast(getUntypedList().first());
	}
	
	public static @NonNull @NotNull MimePartList from(@NonNull @NotNull List<MimePart> items)
	{
		return share(new GenericList<>(items).toAnyList());
	}
	
	public @NonNull @NotNull MimePart get(int index)
	{
		return Any_as_http_MimePart.cast(getUntypedList().get(index));
	}
	
	public boolean includes(@NonNull @NotNull MimePart item)
	{
		return indexOf(item) != -1;
	}
	
	public int indexOf(@NonNull @NotNull MimePart item)
	{
		return indexOf(item, 0);
	}
	
	public int indexOf(@NonNull @NotNull MimePart item,int position)
	{
		return getUntypedList().indexOf(item, position);
	}
	
	public void insertAll(int index,@NonNull @NotNull MimePartList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(int index,@NonNull @NotNull MimePart item)
	{
		getUntypedList().insertAt(index, item);
	}
	
	@Override
	public @NonNull @NotNull Iterator<MimePart> iterator()
	{
		return toGeneric().iterator();
	}
	
	public @NonNull @NotNull MimePart last()
	{
		return Any_as_http_MimePart.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(@NonNull @NotNull MimePart item)
	{
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	
	public int lastIndexOf(@NonNull @NotNull MimePart item, int position)
	{
		return getUntypedList().lastIndexOf(item, position);
	}
	
	public void set(int index, @NonNull @NotNull MimePart item)
	{
		getUntypedList().set(index, item);
	}
	
	/**
	 * Copies each MimePart element of list into a new list sized to the length of list. An element
	 * that is not a MimePart is left out and sets all_shared, which is passed to shareWith along
	 * with list. For three elements where one is not a MimePart, the result holds two.
	 */
	public static @NonNull @NotNull MimePartList share(@NonNull @NotNull ListBase list)
	{
		boolean all_shared = false;
		UntypedList array = list.getUntypedList();
		int length = array.length();
		MimePartList result = new MimePartList(length);
		for (int i = 0; i < length; i += 1)
		{
			Object next = array.get(i);
			if (next instanceof MimePart)
			{
				result.add((MimePart)(next));
				continue;
			}
			
			all_shared = true;
		}
		
		result.shareWith(list, all_shared);
		return result;
	}
	
	public @NonNull @NotNull MimePart single()
	{
		return Any_as_http_MimePart.cast(getUntypedList().single());
	}
	
	public @NonNull @NotNull MimePartList slice(int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}
	
	/**
	 * startRange and endRange turn the arguments into bounds, and the new list is sized to last -
	 * first before that range is copied into it.
	 */
	public @NonNull @NotNull MimePartList slice(int start, int end)
	{
		UntypedList array = getUntypedList();
		int first = array.startRange(start);
		int last = array.endRange(end);
		MimePartList result = new MimePartList(last - first);
		result.getUntypedList().addRange(array, first, last);
		return result;
	}
	
	/**
	 * Wraps this list in a GenericList; iterator goes through this view.
	 */
	public @NonNull @NotNull List<MimePart> toGeneric()
	{
		return new GenericList<>(this);
	}
}
