package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataMethodList;
import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.MapBase;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A String-keyed map whose values are DataMethodList. Storage is an untyped MapFromString, and
 * reads cast each value back to DataMethodList.
 */
class OverloadedMethodsMap extends MapBase
{
  /** Create a new empty Map. */
  public OverloadedMethodsMap()
  {
    // The default capacity is 16.
    this(16);
  }

  /** Create a new empty Map with the specified capacity (Integer.MIN_VALUE creates an immutable empty map). */
  public OverloadedMethodsMap(
    int capacity)
  {
    // Integer.MIN_VALUE is reserved as a sentinel and is never used as a real capacity. The
    // EmptyMapFromString is cast so it fits the MapFromString storage field.
    this.set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
  }

  /** An empty Map. */
  @NonNull
  @NotNull
  public static final OverloadedMethodsMap empty = new OverloadedMethodsMap(Integer.MIN_VALUE);

  /**
   * Remove the element with the specified key from this Map.
   * @param key a key.
   * @return true if the element was in this Map.
   */
  public boolean delete(
    @NonNull @NotNull
    String key)
  {
    return this.get_untyped().deleteWithString(key);
  }

  /**
   * Get a copy of the list of entries (key/value pairs).
   * <p></p><p><b>Note:</b> Changes to the elements of the returned list are not automatically reflected in the map. If you make such changes, you must copy them into a map using the .set() method.</p>
   * @return a copy of the list of entries.
   */
  @NonNull
  @NotNull
  public EntryList entries()
  {
    // The list is presized to the current element count.
    final EntryList entries = new EntryList(this.get_untyped().size());

    final MapIteratorFromString iterator = this.get_untyped().iteratorFromString();

    // next() must be called before the first getKey/getValue. It returns false once the entries
    // are exhausted, so an empty map yields an empty list.
    while (iterator.next())
    {
      final String key = iterator.getKey();
      // newEntry takes the value first and the key second, the reverse of the order read here.
      entries.add(OverloadedMethodsMap.newEntry(Any_as_data_DataMethodList.cast(iterator.getValue()), key));
    }

    return entries;
  }

  /**
   * Get the value of an element.
   * @param key a key.
   * @return the value of the element, or null if there is no element with the given key.
   */
  @Nullable
  @org.jetbrains.annotations.Nullable
  public DataMethodList get(
    @NonNull @NotNull
    String key)
  {
    final Object element = this.get_untyped().getWithString(key);

    // A missing key gives null, which is returned without going through the cast.
    if (element != null)
    {
      return Any_as_data_DataMethodList.cast(element);
    }
    else
    {
      return null;
    }
  }

  /**
   * Get the value of an element, throwing an exception if it is undefined.
   * @param key a key.
   * @return the value of the element.
   */
  @NonNull
  @NotNull
  public DataMethodList getRequired(
    @NonNull @NotNull
    String key)
  {
    // getRequiredWithString handles a missing key itself, so there is no null check here.
    return Any_as_data_DataMethodList.cast(this.get_untyped().getRequiredWithString(key));
  }

  /**
   * Get the untyped version of this Map.
   * @return the untyped version of this Map.
   */
  @Override
  @NonNull
  @NotNull
  public UntypedMap getUntypedMap()
  {
    return this.get_untyped();
  }

  /**
   * Get the storage for the untyped version of this Map.
   * @return the untyped map.
   */
  @NonNull
  @NotNull
  private MapFromString get_untyped()
  {
    // The field is set by every constructor. The "_untyped" name is what identifies the property
    // if the check ever fails.
    return CheckProperty.isDefined(this, "_untyped", this._untyped_);
  }

  /**
   * Nullable only in its declaration. It is assigned once, during construction.
   */
  @Nullable
  private MapFromString _untyped_;

  /**
   * Test if an element with the specified key exists in this Map.
   * @param key a key.
   * @return true if there is an element with the given key.
   */
  public boolean has(
    @NonNull @NotNull
    String key)
  {
    return this.get_untyped().hasWithString(key);
  }

  /**
   * Get a copy of the set of keys.
   * <p></p><p><b>Note:</b> Changes to the elements of the returned set are not automatically reflected in the map. If you make such changes, you must copy them into a map using the .set() method.</p>
   * @return a copy of the set of keys.
   */
  @NonNull
  @NotNull
  public StringList keys()
  {
    // Presized from size() before the keys are copied into the list's untyped storage.
    final StringList keys = new StringList(this.size());

    this.get_untyped().copyKeysTo(keys.getUntypedList());

    return keys;
  }

  /**
   * Set the value of an element in the form of a key/value entry.
   * <p></p><p>If the element already exists, its value is updated.</p>
   * @param key a key.
   * @param value an element value.
   */
  public void set(
    @NonNull @NotNull
    String key,
    @NonNull @NotNull
    DataMethodList value)
  {
    // An existing key has its value replaced, so the map never holds duplicate keys.
    this.get_untyped().setWithString(key, value);
  }

  /**
   * Set the value of an element in the form of a key/value entry.
   * <p></p><p>If the element already exists, its value is updated.</p>
   * @param key a key.
   * @param value an element value.
   * @return this Map.
   */
  @NonNull
  @NotNull
  public OverloadedMethodsMap setThis(
    @NonNull @NotNull
    String key,
    @NonNull @NotNull
    DataMethodList value)
  {
    // Same effect as set(), but returns this so calls can be chained.
    this.get_untyped().setWithString(key, value);

    return this;
  }

  /**
   * Set the storage for the untyped version of this Map.
   * @param value the untyped map.
   */
  private void set_untyped(
    @NonNull @NotNull
    MapFromString value)
  {
    this._untyped_ = value;
  }

  /**
   * Get a copy of the list of values.
   * <p></p><p><b>Note:</b> Changes to the elements of the returned list are not automatically reflected in the map. If you make such changes, you must copy them into a map using the .set() method.</p>
   * @return a copy of the list of values.
   */
  @NonNull
  @NotNull
  public OverloadedMethodsList values()
  {
    // Presized from size(). Values are copied in the map's own iteration order.
    final OverloadedMethodsList values = new OverloadedMethodsList(this.size());

    this.get_untyped().copyValuesTo(values.getUntypedList());

    return values;
  }

  /** Create a new Entry from the specified key and value. */
  @NonNull
  @NotNull
  private static Entry newEntry(
    @NonNull @NotNull
    DataMethodList value,
    @NonNull @NotNull
    String key)
  {
    // The key stays "" until setKey is called. The value stays undefined until setValue is called.
    final Entry entry = new Entry();

    entry.setValue(value);
    entry.setKey(key);

    return entry;
  }

  /**
   * A list of entries (key/value pairs).
   */
  static class EntryList extends ListBase implements Iterable<OverloadedMethodsMap.Entry>
  {
    /** Create a new empty List. */
    public EntryList()
    {
      // The default capacity is 4.
      this(4);
    }

    /** Create a new empty List with the specified capacity. */
    public EntryList(
      int capacity)
    {
      super(capacity);
    }

    /** Add an element to the end of this List. */
    public void add(
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element)
    {
      // Single adds go through validate before being stored.
      this.getUntypedList().add(this.validate(element));
    }

    /** Add the elements of another List to the end of this List. */
    public void addAll(
      @NonNull @NotNull
      EntryList list)
    {
      // Elements are appended directly to the untyped list and do not pass through validate,
      // unlike add().
      this.getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Add an element to the end of this List.
     * @return this List.
     */
    @NonNull
    @NotNull
    public EntryList addThis(
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element)
    {
      this.add(element);
      return this;
    }

    /** Create a copy of this List. */
    @NonNull
    @NotNull
    public EntryList copy()
    {
      // A full copy is a slice from index 0 to the end.
      return this.slice(0);
    }

    /**
     * Get the first element in the List.
     * @return the first element of the List.
     */
    @NonNull
    @NotNull
    public OverloadedMethodsMap.Entry first()
    {
      return Any_as_csdl_OverloadedMethodsMap_Entry.cast(this.getUntypedList().first());
    }

    /** Create a new List with the supplied list. */
    @NonNull
    @NotNull
    public static EntryList from(
      @NonNull @NotNull
      List<OverloadedMethodsMap.Entry> array)
    {
      // The java.util.List is wrapped as an untyped list and then handed to share().
      return EntryList.share(new GenericList<OverloadedMethodsMap.Entry>(array).toAnyList());
    }

    /**
     * Get an element of the List.
     * @return the element at the given index.
     */
    @NonNull
    @NotNull
    public OverloadedMethodsMap.Entry get(
      int index)
    {
      return Any_as_csdl_OverloadedMethodsMap_Entry.cast(this.getUntypedList().get(index));
    }

    /**
     * Check if the specified element is in the List.
     * @return true if the element is in the List.
     */
    public boolean includes(
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element)
    {
      // indexOf reports -1 when the element is absent.
      return this.indexOf(element) != -1;
    }

    /**
     * Find the first index of the specified element in the List.
     * @return the index of the element, or -1 if it is not in the List.
     */
    public int indexOf(
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element)
    {
      return this.indexOf(element, 0);
    }

    /**
     * Find the first index of the specified element in the List.
     * @param index the index where searching starts.
     * @return the index of the element, or -1 if it is not found.
     */
    public int indexOf(
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element,
      int index)
    {
      return this.getUntypedList().indexOf(element, index);
    }

    /** Add the elements of another List into this List at an index. */
    public void insertAll(
      int index,
      @NonNull @NotNull
      EntryList list)
    {
      this.getUntypedList().insertAll(index, list.getUntypedList());
    }

    /** Insert an element into the List at an index. */
    public void insertAt(
      int index,
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element)
    {
      this.getUntypedList().insertAt(index, element);
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    @NotNull
    public Iterator<OverloadedMethodsMap.Entry> iterator()
    {
      return this.toGeneric().iterator();
    }

    /**
     * Get the last element in the List.
     * @return the last element of the List.
     */
    @NonNull
    @NotNull
    public OverloadedMethodsMap.Entry last()
    {
      return Any_as_csdl_OverloadedMethodsMap_Entry.cast(this.getUntypedList().last());
    }

    /**
     * Find the last index of the specified element in the List.
     * @return the index of the element, or -1 if it is not in the List.
     */
    public int lastIndexOf(
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element)
    {
      // Starting from Integer.MAX_VALUE makes the backward search cover the whole list.
      return this.lastIndexOf(element, Integer.MAX_VALUE);
    }

    /**
     * Find the last index of the specified element in the List, searching backwards.
     * @param index the index where searching starts.
     * @return the index of the element, or -1 if it is not found.
     */
    public int lastIndexOf(
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element,
      int index)
    {
      return this.getUntypedList().lastIndexOf(element, index);
    }

    /** Set the value of an element of the List. */
    public void set(
      int index,
      @NonNull @NotNull
      OverloadedMethodsMap.Entry element)
    {
      this.getUntypedList().set(index, element);
    }

    /** Create a new List from an any list. */
    @NonNull
    @NotNull
    public static EntryList share(
      @NonNull @NotNull
      ListBase list)
    {
      final UntypedList anyList = list.getUntypedList();

      // The source length bounds the loop and presizes the new list.
      final int capacity = anyList.length();

      final EntryList sharedList = new EntryList(capacity);

      boolean mixed = false;

      for (int i = 0; i < capacity; i++)
      {
        final Object element = anyList.get(i);

        // Elements that are not Entry are left out of the typed list and only set the mixed flag.
        if (element instanceof OverloadedMethodsMap.Entry)
        {
          sharedList.add((OverloadedMethodsMap.Entry)element);
        }
        else
        {
          mixed = true;
        }
      }

      // The mixed flag tells shareWith that the source held elements that were not copied.
      sharedList.shareWith(list, mixed);

      return sharedList;
    }

    /**
     * Get the single element in the List.
     * @return the single element of the List.
     */
    @NonNull
    @NotNull
    public OverloadedMethodsMap.Entry single()
    {
      return Any_as_csdl_OverloadedMethodsMap_Entry.cast(this.getUntypedList().single());
    }

    /**
     * Create a List from the elements of this List between the startIndex element and the end of the List.
     * @param startIndex the index of the first element to be included.
     * @return the list containing the elements from startIndex to the end of the List.
     */
    @NonNull
    @NotNull
    public EntryList slice(
      int startIndex)
    {
      // Integer.MAX_VALUE as the end index means "to the end of the list".
      return this.slice(startIndex, Integer.MAX_VALUE);
    }

    /**
     * Create a List from the elements of this List between the startIndex element and the element just before the endIndex element.
     * @param startIndex the index of the first element to be included.
     * @param endIndex the index after the last element to be included.
     * @return the list containing the elements from startIndex to just before endIndex.
     */
    @NonNull
    @NotNull
    public EntryList slice(
      int startIndex,
      int endIndex)
    {
      final UntypedList original = this.getUntypedList();

      // The untyped list converts both bounds first, so end - start is the count addRange copies.
      final int start = original.startRange(startIndex);
      final int end = original.endRange(endIndex);

      final EntryList result = new EntryList(end - start);

      result.getUntypedList().addRange(original, start, end);

      return result;
    }

    /** Get a generic java.util.List view of this List. */
    @NonNull
    @NotNull
    public List<OverloadedMethodsMap.Entry> toGeneric()
    {
      return new GenericList<OverloadedMethodsMap.Entry>(this);
    }

    /** An empty List. */
    @NonNull
    @NotNull
    public static final OverloadedMethodsMap.EntryList empty = new OverloadedMethodsMap.EntryList(Integer.MIN_VALUE);
  }

  /** A single key/value entry in a Map. */
  static class Entry
  {
    /**
     * The key of the element.
     * <p>Default value: empty String.</p>
    */
    @NonNull
    @NotNull
    public String getKey()
    {
      return this.key_;
    }

    /**
     * The key of the element.
     * <p>Default value: empty String.</p>
    */
    @NonNull
    @NotNull
    private String key_ = "";

    /**
     * The value of the element.
    */
    @NonNull
    @NotNull
    public DataMethodList getValue()
    {
      // Fails through CheckProperty when setValue was never called.
      return CheckProperty.isDefined(this, "value", this.value_);
    }

    /**
     * The value of the element.
    */
    @Nullable
    private DataMethodList value_;

    /**
     * The key of the element.
     */
    public void setKey(
      @NonNull @NotNull
      String value)
    {
      this.key_ = value;
    }

    /**
     * The value of the element.
     */
    public void setValue(
      @NonNull @NotNull
      DataMethodList value)
    {
      this.value_ = value;
    }
  }
}
