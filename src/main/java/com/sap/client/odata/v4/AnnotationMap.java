/*
 * Keeps Annotation objects in a string-keyed map by wrapping an untyped MapFromString and casting
 * each stored value back to Annotation when it is read. add builds the key from the annotation's
 * term name, and appends "#" plus the qualifier when there is one, so one term with different
 * qualifiers fills separate slots. Every operation reaches the backing map through getUntyped,
 * which checks that the field has been set. entries, keys and values each build a new list from
 * the current contents. The nested Entry and EntryList types hold key/value pairs and a typed list
 * of them.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/*==================================================================
 *
 * MapType: "AnnotationMap"
 * ================================================================*/

public class AnnotationMap extends MapBase  {
  @NonNull
  @NotNull
  public static final AnnotationMap empty = new AnnotationMap(Integer.MIN_VALUE);

  public AnnotationMap() {
    this(16);
  }

  public AnnotationMap(int initialCapacity) {
    // Only Integer.MIN_VALUE selects the empty backing map. Any other value, including zero or a
    // negative, is passed on as the MapFromString capacity.
    setUntyped(initialCapacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(initialCapacity));
  }

  public void add(@NonNull @NotNull Annotation that) {
    final String qualifier = that.getQualifier();
    // With term name "Core.Description" and qualifier "Short", the key is
    // "Core.Description#Short". With no qualifier it is "Core.Description", so two unqualified
    // annotations of the same term share one key.
    if (qualifier != null) {
      set(CharBuffer.join3(that.getTerm().getQualifiedName(),"#",qualifier),that);
    } else {
      set(that.getTerm().getQualifiedName(),that);
    }
  }

  public boolean delete(@NonNull @NotNull String key) {
    return this.getUntyped().deleteWithString(key);
  }

  @NonNull
  @NotNull
  public AnnotationMap.EntryList entries() {
    // The list is sized to the current map count, and one Entry is built per iterator step. The
    // order is the iterator's order; sortedEntries gives a sorted result.
    final AnnotationMap.EntryList entries = new AnnotationMap.EntryList(this.getUntyped().size());
    for (MapIteratorFromString iter = this.getUntyped().iteratorFromString(); iter.next();) {
      final String key = iter.getKey();
      // newEntry takes the value first and the key second, the reverse of the map's own key/value
      // order.
      entries.add(AnnotationMap.newEntry(Any_as_data_Annotation.cast(iter.getValue()), key));
    }
    return entries;
  }

  @Nullable
  @org.jetbrains.annotations.Nullable
  public Annotation get(@NonNull @NotNull String key) {
    final Object value = this.getUntyped().getWithString(key);
    // A missing key returns null rather than failing. Use getRequired or getRequiredForCaller when
    // a missing key is an error.
    return value != null ? Any_as_data_Annotation.cast(value) : null;
  }

  @NonNull
  @NotNull
  public Annotation getRequired(@NonNull @NotNull String key) {
    // When the key is missing, the result comes from the map's own getRequiredWithString.
    return Any_as_data_Annotation.cast(this.getUntyped().getRequiredWithString(key));
  }


  /*-------------------------------------------------------------------
   *   private toolchain stuff
   * ----------------------------------------------------------------*/

  @NonNull
  @NotNull
  Annotation getRequiredForCaller(@NonNull @NotNull String key, @NonNull @NotNull Object context) {
    // Unlike getRequired, this builds its own UndefinedException message from the key and the
    // string form of context. AnnotationTerm.getAnnotation passes the term itself as context.
    final Annotation result = this.get(key);
    if (result == null)
      throw UndefinedException.withMessage(CharBuffer.join4("Missing required annotation '",key,"' for ",ObjectFunction.toString(context)));
    return result;
  }

  /*-----------------------------------------------------------------
   * raw untyped interface
   *-----------------------------------------------------------------*/

  @NonNull
  @NotNull
  @Override
  public UntypedMap getUntypedMap() {
    return this.getUntyped();
  }

  @NonNull
  @NotNull
  private MapFromString getUntyped() {
    // Every map operation passes through this check. The constructors always call setUntyped, so
    // the check only fails if the field is somehow left unset.
    return CheckProperty.isDefined(this, "_untyped", this.untyped);
  }

  public boolean has(@NonNull @NotNull String key) {
    return this.getUntyped().hasWithString(key);
  }

  @NonNull
  @NotNull
  public StringList keys() {
    // size() comes from MapBase. The keys are written straight into the new list's untyped
    // backing.
    final StringList result = new StringList(this.size());
    this.getUntyped().copyKeysTo(result.getUntypedList());
    return result;
  }

  public void set(@NonNull @NotNull String key, @NonNull @NotNull Annotation value) {
    this.getUntyped().setWithString(key,value);
  }

  @NonNull
  @NotNull
  public AnnotationMap setThis(@NonNull @NotNull String key, @NonNull @NotNull Annotation value) {
    this.getUntyped().setWithString(key,value);
    return this;
  }

  private void setUntyped(@NonNull @NotNull MapFromString value) {
    this.untyped = value;
  }

  @NonNull
  @NotNull
  public AnnotationMap.EntryList sortedEntries() {
    // Sorting is left to Map_sortedEntries_AnnotationMap; entries() returns the map in iteration
    // order.
    return Map_sortedEntries_AnnotationMap.call(this);
  }

  @NonNull
  @NotNull
  public StringList sortedKeys() {
    return Map_sortedKeys_AnnotationMap.call(this);
  }

  @NonNull
  @NotNull
  public AnnotationList sortedValues() {
    return Map_sortedValues_AnnotationMap.call(this);
  }

  @NonNull
  @NotNull
  public AnnotationList values() {
    final AnnotationList result = new AnnotationList(this.size());
    this.getUntyped().copyValuesTo(result.getUntypedList());
    return result;
  }

  @NonNull
  @NotNull
  private static Entry newEntry(@NonNull @NotNull  Annotation value, @NonNull @NotNull  String key) {
    final Entry result = new Entry();
    result.setValue(value);
    result.setKey(key);
    return result;
  }

  @NonNull
  @NotNull
  private MapFromString untyped;

  /**
   * A key/value pair produced by entries(). The key defaults to "", but the value starts unset.
   */
  public static class Entry {
  @NonNull
  @NotNull
  public String getKey() { return this.key; }
  public void setKey(@NonNull @NotNull String value) { this.key = value; }

  @NonNull
  @NotNull
  public Annotation getValue() {  return CheckProperty.isDefined(this,"value",this.value);  }
  public void setValue(@NonNull @NotNull Annotation value) { this.value = value; }

  @NonNull
  @NotNull
  private Annotation value;
  @NonNull
  @NotNull
  private String key = ""; }

  /**
   * A typed list of Entry stored in ListBase's UntypedList. Each single-item read casts the stored
   * object back to Entry.
   */
  public static class EntryList extends ListBase implements Iterable<Entry> {
    @NonNull
    @NotNull
    public static final EntryList empty = new EntryList(Integer.MIN_VALUE);

    public EntryList() {
      this(4);
    }

    public EntryList(int initialCapacity) {
      super(initialCapacity);
    }

    public void add(@NonNull @NotNull Entry that) {
      // Only add runs items through validate. addAll, insertAt, insertAll and set store their
      // arguments directly.
      this.getUntypedList().add(this.validate(that));
    }

    public void addAll(@NonNull @NotNull EntryList that) {
      this.getUntypedList().addAll(that.getUntypedList());
    }

    @NonNull
    @NotNull
    public EntryList addThis(@NonNull @NotNull Entry that) {
      this.add(that);
      return this;
    }

    @NonNull
    @NotNull
    public EntryList copy() {
      return this.slice(0);
    }

    @NonNull
    @NotNull
    public Entry first() {
      return Any_as_data_AnnotationMap_Entry.cast(this.getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static EntryList from(@NonNull @NotNull List<Entry> that) {
      // The Java list is wrapped in a GenericList and converted with toAnyList. share then keeps
      // only the items that are Entry.
      return EntryList.share(new GenericList<Entry>(that).toAnyList());
    }

    @NonNull
    @NotNull
    public Entry get(int index) {
      return Any_as_data_AnnotationMap_Entry.cast(this.getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull Entry that) {
      return this.indexOf(that) != -1;
    }

    public int indexOf(@NonNull @NotNull Entry that) {
      return this.indexOf(that,0);
    }

    public int indexOf(@NonNull @NotNull Entry that, int from) {
      return this.getUntypedList().indexOf(that,from);
    }

    public void insertAll(int index, @NonNull @NotNull EntryList that) {
      this.getUntypedList().insertAll(index,that.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull Entry that) {
      this.getUntypedList().insertAt(index,that);
    }

    @NonNull
    @NotNull
    @Override
    public Iterator<Entry> iterator() {
      return this.toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public Entry last() {
      return Any_as_data_AnnotationMap_Entry.cast(this.getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull Entry that) {
      return this.lastIndexOf(that,Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull Entry that, int from) {
      return this.getUntypedList().lastIndexOf(that,from);
    }

    public void set(int index, @NonNull @NotNull Entry value) {
      this.getUntypedList().set(index,value);
    }

    @NonNull
    @NotNull
    public static EntryList share(@NonNull @NotNull ListBase that) {
    // Each Entry item is added to the result. Any other item is dropped and clears isAccepted, and
    // shareWith then receives the negated flag. For input [entry, "x", entry], the result holds
    // two entries and shareWith is called with true.
    final UntypedList input = that.getUntypedList();
    final int count = input.length();
    final EntryList result = new EntryList(count);
    boolean isAccepted = true;
    for (int index = 0; index < count; index += 1) {
      final Object item = input.get(index);
      if (item instanceof Entry)
        result.add((Entry)item);
      else
        isAccepted = false;
    }
    result.shareWith(that,!isAccepted);
    return result;
  }

    @NonNull
    @NotNull
    public Entry single() {
      return Any_as_data_AnnotationMap_Entry.cast(this.getUntypedList().single());
    }

    @NonNull
    @NotNull
    public EntryList slice(int from) {
      return this.slice(from,Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull
    public EntryList slice(int from, int until) {
      final UntypedList input = this.getUntypedList();
      // The requested bounds are normalized by the untyped list, and the result is sized to the
      // normalized span. For example, from 2 until 5 on a list of ten items gives capacity 3.
      final int from_normalized = input.startRange(from);
      final int until_normalized = input.endRange(until);
      final EntryList result = new EntryList(until_normalized - from_normalized);
      result.getUntypedList().addRange(input,from_normalized,until_normalized);
      return result;
    }

    @NonNull
    @NotNull
    public List<Entry> toGeneric() {
      return new GenericList<Entry>(this);
    }

  } // class EntryList //=================================================

} // class AnnotationMap ===================================
