/*
 * Holds XmlElement values in the untyped list inherited from ListBase and casts each item back
 * through Any_as_xml_XmlElement when it is read. Range copies go through slice, conversion to and
 * from java.util.List goes through GenericList, and share builds a typed list from any ListBase by
 * keeping only its XmlElement items.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class XmlElementList extends ListBase implements Iterable<XmlElement>
{
	@NonNull public final static XmlElementList empty = new XmlElementList(Integer.MIN_VALUE);

	public XmlElementList()
	{
		// Default initial capacity of 4 items.
		this(4);
	}

	public XmlElementList(int capacity)
	{
		super(capacity);
	}

	public void add(@NonNull XmlElement value)
	{
		this.getUntypedList().add(validate(value));
	}

	public void addAll(@NonNull XmlElementList values)
	{
		this.getUntypedList().addAll(values.getUntypedList());
	}

	@NonNull
	public XmlElementList addThis(@NonNull XmlElement value)
	{
		this.add(value);
		return this;
	}

	@NonNull
	public XmlElementList copy()
	{
		// Full copy: a slice from 0 to the end.
		return this.slice(0);
	}

	@NonNull
	public XmlElement first()
	{
		return Any_as_xml_XmlElement.cast(this.getUntypedList().first());
	}

	@NonNull
	public static XmlElementList from(@NonNull List<XmlElement> array)
	{
		// Wraps the Java list and rebuilds it through share, which keeps only the XmlElement
		// items.
		return XmlElementList.share((new GenericList<XmlElement>(array)).toAnyList());
	}

	@NonNull
	public XmlElement get(int index)
	{
		return Any_as_xml_XmlElement.cast(this.getUntypedList().get(index));
	}

	public boolean includes(@NonNull XmlElement element)
	{
		return this.indexOf(element) != -1;
	}

	public int indexOf(@NonNull XmlElement element)
	{
		return this.indexOf(element, 0);
	}

	public int indexOf(@NonNull XmlElement element, int fromIndex)
	{
		return this.getUntypedList().indexOf(element, fromIndex);
	}

	public void insertAll(int index, @NonNull XmlElementList values)
	{
		this.getUntypedList().insertAll(index, values.getUntypedList());
	}

	public void insertAt(int index, @NonNull XmlElement value)
	{
		this.getUntypedList().insertAt(index, value);
	}

	@NonNull public Iterator<XmlElement> iterator()
	{
		return this.toGeneric().iterator();
	}

	@NonNull
	public XmlElement last()
	{
		return Any_as_xml_XmlElement.cast(this.getUntypedList().last());
	}

	public int lastIndexOf(@NonNull XmlElement element)
	{
		// Integer.MAX_VALUE as fromIndex makes the search start at the end of the list.
		return this.lastIndexOf(element, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull XmlElement element, int fromIndex)
	{
		return this.getUntypedList().lastIndexOf(element, fromIndex);
	}

	public void set(int index, @NonNull XmlElement value)
	{
		this.getUntypedList().set(index, value);
	}

	@NonNull
	public static XmlElementList share(@NonNull ListBase other)
	{
		// Copies each XmlElement item in order. shared turns false as soon as any item is not an
		// XmlElement, and the negated flag is passed to shareWith.
		UntypedList otherList = other.getUntypedList();
		boolean shared = true;
		final int len = otherList.length();
		XmlElementList result = new XmlElementList(len);
		for( int i = 0; i < len; i++ )
		{
			Object value;
			if( (value = otherList.get(i)) instanceof XmlElement )
			{
				result.add(((XmlElement)value));
			}
			else
			{
				shared = false;
			}
		}
		result.shareWith(other, !shared);
		return result;
	}

	@NonNull
	public XmlElement single()
	{
		return Any_as_xml_XmlElement.cast(this.getUntypedList().single());
	}

	@NonNull
	public XmlElementList slice(int start)
	{
		return this.slice(start, Integer.MAX_VALUE);
	}

	@NonNull
	public XmlElementList slice(int start, int stop)
	{
		UntypedList untypedList = this.getUntypedList();
		// startRange and endRange turn the requested bounds into list positions, so slice(start)
		// with stop Integer.MAX_VALUE reaches the end. The new list is sized exactly stop - start.
		start = untypedList.startRange(start);
		stop = untypedList.endRange(stop);
		XmlElementList result = new XmlElementList(stop - start);
		result.getUntypedList().addRange(untypedList, start, stop);
		return result;
	}

	@NonNull
	public List<XmlElement> toGeneric()
	{
		return new GenericList<XmlElement>(this);
	}

}
