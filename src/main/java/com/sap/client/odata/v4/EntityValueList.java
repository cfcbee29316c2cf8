/*
 * Holds entity values in the untyped list that ListBase provides, together with response details:
 * a data type, read, next and delta links, a total count, changed links, and delta and reference
 * flags. Query evaluation runs as a chain of steps. filterWithQuery drops entities, sortWithQuery
 * orders what is left with an EntityComparer, and skipAndTop or applyPageSize trims the result.
 * Each step except sorting builds a new list that takes this list's type and changed links. share
 * and from wrap an existing list and keep only entity values. Nullable access goes through
 * EntityValueListWithNulls or the nullable helpers.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.IntDefault;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EntityValueList extends ListBase implements Iterable<EntityValue> {
    public EntityValueList() {
        // Starts with a capacity of 4, which is passed on to ListBase.
        this(4);
    }

    public EntityValueList(int size) {
        super(size);
    }

    public void add(@NonNull EntityValue value) {
        // Each value goes through validate before it is stored. addNullable, insertAt and set skip
        // that step.
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull EntityValueList list) {
        @NonNull UntypedList list2 = list.getUntypedList();
        UntypedList list1 = getUntypedList();
        // Appends the other list's items as they are, without calling validate on each one.
        list1.addAll(list2);
    }

    @NonNull
    public EntityValueList addNullable(@Nullable EntityValue value) {
        // Does not call validate and may store null. Read such entries back with getNullable,
        // which uses the nullable cast.
        getUntypedList().add(value);
        return this;
    }

    @NonNull
    public EntityValueList addThis(@NonNull EntityValue value) {
        add(value);
        return this;
    }

    @NonNull
    public EntityValueList applyPageSize(@NonNull DataQuery query) {
        @NonNull EntityValueList list = new EntityValueList().withType(getDataType());
        // A missing page size means no limit. Example: with 25 items and a page size of 10, size
        // is 10 and the next-link flag is set. With no page size, size is 25 and the flag stays
        // false.
        int pageSize = IntDefault.ifNull(query.getPageSize(), Integer.MAX_VALUE);
        int len = length();
        int size = IntMath.min(len, pageSize);
        list.addAll(slice(0, size));
        // The total count and changed links are copied from this list as they are, not recomputed
        // for the page.
        list.setTotalCount(getTotalCount());
        list.setChangedLinks(getChangedLinks());
        if (size < len) {
            list.setNeedsNextLink(true);
        }
        return list;
    }

    @NonNull
    public static EntityValueList castRequired(@Nullable DataValue value) {
        return Any_as_data_EntityValueList.cast(value);
    }

    @NonNull
    public EntityValueList copy() {
        // slice builds a fresh list, so the copy has the default type and none of this list's
        // links, count or flags.
        return slice(0);
    }

    public static boolean equal(@Nullable EntityValueList left, @Nullable EntityValueList right) {
        if (left == null || right == null) {
            // Two null lists are equal. A null list and a non-null list are not.
            return (left == null) == (right == null);
        }
        int len = left.length();
        if (len != right.length()) {
            return false;
        }
        for (int i = 0; i < len; ++i) {
            EntityValue leftItem = left.getNullable(i);
            EntityValue rightItem = right.getNullable(i);
            // A null entry matches only a null entry at the same position. Other entries are
            // compared pairwise with EntityValue.equal, so order matters.
            if (leftItem == null || rightItem == null) {
                if ((leftItem == null) != (rightItem == null)) {
                    return false;
                }
            } else {
                if (!EntityValue.equal(leftItem, rightItem)) {
                    return false;
                }
            }
        }
        return true;
    }

    @NonNull
    public EntityValueList filterAndSort(@NonNull DataQuery query) {
        // Filtering happens before sorting, and sortWithQuery reorders the new list in place. The
        // count is taken after filtering: if 12 of 50 entities match, the total count is 12.
        EntityValueList list = filterWithQuery(query);
        list.sortWithQuery(query);
        if (query.getCountInline()) {
            list.setTotalCount(Long.valueOf(list.length()));
        }
        return list;
    }

    @NonNull
    public EntityValueList filterWithQuery(@NonNull DataQuery query) {
        // Each query part that is null is a criterion that is not applied.
        EntitySet querySet = query.getEntitySet();
        EntityKey queryKey = query.getEntityKey();
        StructureType queryType = query.getDerivedType();
        GlobalDateTime queryDelta = query.getDeltaTime();

        EntityValueList value = new EntityValueList().withType(getDataType());

        int len = length();
        nextInst:
        for (int i = 0; i < len; ++i) {
            EntityValue inst = get(i);

            // Entities that lack the query's derived type are skipped.
            if (queryType != null && !inst.hasDataType(queryType)) {
                continue;
            }

            // Each key property of the entity's type is looked up by name in the key map and
            // compared with the entity's value using DataEquality. The first mismatch ends the
            // inner loop, and continue nextInst skips the entity.
            if (queryKey != null) {
                PropertyList properties = inst
                        .getEntityType()
                        .getKeyProperties();

                int keyLen = properties.length();
                boolean keyMatch = true;

                for (int keyIdx = 0; keyIdx < keyLen; ++keyIdx) {
                    Property property = properties.get(keyIdx);

                    DataValue kv = queryKey
                            .getMap()
                            .get(property.getName());

                    DataValue iv = inst.getOptionalValue(property);

                    if (!DataEquality.singleton.equal(kv, iv)) {
                        keyMatch = false;
                        break;
                    }
                }

                if (!keyMatch) {
                    continue nextInst;
                }
            }

            // With a delta time, entities whose delta time is earlier are dropped, and deleted
            // entities are kept so their removal can be reported. Without one, deleted entities
            // are dropped.
            if (queryDelta != null) {
                GlobalDateTime deltaTime = inst.getDeltaTime();
                if (deltaTime != null && deltaTime.lessThan(queryDelta)) {
                    continue nextInst;
                }
            } else if (inst.isDeleted()) {
                continue nextInst;
            }

            // The query filter is checked last. A matching entity with an undefined entity set is
            // given the query's set before it is added.
            if (QueryInternal.matchFilter(query.getQueryFilter(), inst)) {
                if (inst.getEntitySet() == EntitySet.undefined && querySet != null) {
                    inst.inSet(querySet);
                }

                value.add(inst);
            }
        }

        // process changed links if any

        if (getChangedLinks().length() != 0) {
            // If the query has no delta time, the result gets this new empty list, so every
            // changed link is dropped. With a delta time, links that have no time, or a time at or
            // after the query's, are kept.
            ChangedLinkList changedLinks = new ChangedLinkList();
            if (queryDelta != null) {
                ChangedLinkList allLinks = getChangedLinks();
                int linkLen = allLinks.length();
                for (int linkIdx = 0; linkIdx < linkLen; ++linkIdx) {
                    ChangedLink link = allLinks.get(linkIdx);
                    GlobalDateTime deltaTime = link.getDeltaTime();
                    if (deltaTime != null) {
                        if (deltaTime.greaterEqual(queryDelta)) {
                            changedLinks.add(link);
                        }
                    } else {
                        changedLinks.add(link);
                    }
                }
            }
            value.setChangedLinks(changedLinks);
        } else {
            // With no changed links, the result shares this list's own ChangedLinkList object.
            value.setChangedLinks(getChangedLinks());
        }

        return value;
    }


    @NonNull
    public EntityValue first() {
        // first, get, last and single cast to a non-null entity value. Use getNullable for entries
        // that may be null.
        return Any_as_data_EntityValue.cast(getUntypedList().first());
    }

    @NonNull
    public static EntityValueList from(@NonNull List<EntityValue> list) {
        // Wraps the Java list and hands it to share, which drops anything that is not an entity
        // value.
        return EntityValueList.share(new GenericList<EntityValue>(list)
                .toAnyList());
    }

    @NonNull
    public static EntityValueList fromNullable(@NonNull List<EntityValue> list) {
        return EntityValueList.shareNullable(new GenericList<EntityValue>(list)
                .toAnyList());
    }

    @NonNull
    public EntityValue get(int index) {
        return Any_as_data_EntityValue.cast(getUntypedList().get(index));
    }

    @NonNull
    public ChangedLinkList getChangedLinks() {
        return changedLinks_;
    }

    @NonNull
    @Override
    public DataType getDataType() {
        return _type;
    }

    @Nullable
    public String getDeltaLink() {
        return deltaLink_;
    }

    /**
     * Set by applyPageSize when entities were cut off to fit the page size.
     */
    boolean getNeedsNextLink() {
        return needsNextLink_;
    }

    @Nullable
    public String getNextLink() {
        return nextLink_;
    }

    @Nullable
    public EntityValue getNullable(int index) {
        return Any_asNullable_data_EntityValue.cast(getUntypedList().get(index));
    }

    @Nullable
    DataValueList getOrderByValues() {
        return orderByValues_;
    }

    @Nullable
    public String getReadLink() {
        return readLink_;
    }

    @Nullable
    public Long getTotalCount() {
        return totalCount_;
    }

    public boolean includes(@NonNull EntityValue value) {
        // indexOf returns -1 when the value is absent. The one-argument form searches from index
        // 0.
        return indexOf(value) != -1;
    }

    public int indexOf(@NonNull EntityValue value) {
        return indexOf(value, 0);
    }

    public int indexOf(@NonNull EntityValue value, int start) {
        return getUntypedList().indexOf(value, start);
    }

    public void insertAll(int index, @NonNull EntityValueList list) {
        @NonNull UntypedList list2 = list.getUntypedList();
        UntypedList list1 = getUntypedList();
        list1.insertAll(index, list2);
    }

    public void insertAt(int index, @NonNull EntityValue value) {
        getUntypedList().insertAt(index, value);
    }

    public boolean isDelta() {
        return isDelta_;
    }

    public boolean isReference() {
        return isReference_;
    }

    @NonNull
    @Override
    public Iterator<EntityValue> iterator() {
        // Builds a new GenericList view on each call and returns its iterator.
        return toGeneric().iterator();
    }

    @NonNull
    public EntityValue last() {
        return Any_as_data_EntityValue.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull EntityValue value) {
        return lastIndexOf(value, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull EntityValue value, int start) {
        return getUntypedList().lastIndexOf(value, start);
    }


    public void set(int index, @NonNull EntityValue value) {
        getUntypedList().set(index, value);
    }

    public void setChangedLinks(
            @NonNull
            ChangedLinkList changedLinks
    ) {
        changedLinks_ = changedLinks;
    }

    public void setDelta(boolean delta) {
        isDelta_ = delta;
    }

    public void setDeltaLink(@Nullable String deltaLink) {
        deltaLink_ = deltaLink;
    }

    void setNeedsNextLink(boolean needsNextLink) {
        needsNextLink_ = needsNextLink;
    }

    public void setNextLink(@Nullable String nextLink) {
        nextLink_ = nextLink;
    }

    public void setNullable(int index, @Nullable EntityValue value) {
        getUntypedList().set(index, value);
    }

    void setOrderByValues(@Nullable DataValueList values) {
        orderByValues_ = values;
    }

    public void setReadLink(@Nullable String readLink) {
        readLink_ = readLink;
    }

    public void setReference(boolean reference) {
        isReference_ = reference;
    }

    public void setTotalCount(@Nullable Long totalCount) {
        totalCount_ = totalCount;
    }

    @NonNull
    public static EntityValueList share(@NonNull ListBase list) {
        // The result is sized to the source length. Example: for a source of [e1, "x", e2], the
        // result is [e1, e2] and ignored is true.
        UntypedList untyped = list.getUntypedList();
        int len = untyped.length();
        EntityValueList result = new EntityValueList(len);
        // items that are not entity values are skipped and reported to shareWith
        boolean ignored = false;
        for (int i = 0; i < len; ++i) {
            Object item = untyped.get(i);
            if (item instanceof EntityValue) {
                result.add((EntityValue) item);
            } else {
                ignored = true;
            }
        }
        // The source list and the ignored flag are passed to shareWith.
        result.shareWith(list, ignored);
        return result;
    }

    @NonNull
    public static EntityValueList shareNullable(@NonNull ListBase list) {
        return Share_withNullable_EntityValueList.call(list);
    }


    @NonNull
    public EntityValue single() {
        return Any_as_data_EntityValue.cast(getUntypedList().single());
    }

    @NonNull
    public EntityValueList skipAndTop(@NonNull DataQuery mods) {
        @NonNull EntityValueList value = new EntityValueList().withType(getDataType());
        // A missing skip count means 0 and a missing top count means no limit. Example: with 10
        // items, skip 3 and top 4 give items 3 to 6. Skip 8 and top 5 give end min(13, 10) = 10,
        // so items 8 and 9.
        int skip = IntDefault.zeroIfNull(mods.getSkipCount());
        int top = IntDefault.ifNull(mods.getTopCount(), Integer.MAX_VALUE);
        int len = length();
        int start = IntMath.min(skip, len);
        if (top != Integer.MAX_VALUE) {
            int end = skip + top;
            end = IntMath.min(end, len);
            value.addAll(slice(start, end));
        } else {
            value.addAll(slice(start));
        }
        if (mods.getCountInline()) {
            // The inline count is the length before skip and top: 10 in the example above.
            value.setTotalCount(Long.valueOf(len));
        }
        value.setChangedLinks(getChangedLinks());
        return value;
    }

    @NonNull
    public EntityValueList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    public EntityValueList slice(int start, int end) {
        UntypedList untyped = getUntypedList();
        // startRange and endRange turn the requested bounds into the actual range. The new list's
        // capacity is the width of that range. It has the default type and no links or count.
        int rangeStart = untyped.startRange(start);
        int rangeEnd = untyped.endRange(end);
        EntityValueList result = new EntityValueList(rangeEnd - rangeStart);
        UntypedList untypedResult = result.getUntypedList();
        untypedResult.addRange(untyped, rangeStart, rangeEnd);
        return result;
    }

    public void sortWithQuery(@NonNull DataQuery query) {
        SortItemList items = query.getSortItems();

        // Sorts in place, and only when the query has at least one sort item.
        if (items != null && items.length() != 0) {
            this.sortWith(_new1(query));
        }
    }

    @NonNull
    public List<EntityValue> toGeneric() {
        return new GenericList<>(this);
    }

    @NonNull
    public EntityValueList withItemType(@NonNull DataType itemType) {
        // Sets the type to a list of the given item type. withType sets the type directly. Both
        // return this so calls can be chained.
        _type = DataType.listOf(itemType);
        return this;
    }

    @NonNull
    public EntityValueListWithNulls withNulls() {
        // Shares this list's contents as an EntityValueListWithNulls.
        return EntityValueListWithNulls.share(this);
    }

    @NonNull
    public EntityValueList withType(@NonNull DataType type) {
        _type = type;
        return this;
    }

    @NonNull
    public static final EntityValueList empty = new EntityValueList(Integer.MIN_VALUE);
    @NonNull
    private DataType _type = DataInternal.ENTITY_LIST_TYPE;
    private boolean isDelta_;
    private boolean isReference_;
    @Nullable
    private DataValueList orderByValues_;
    private boolean needsNextLink_;
    @Nullable
    private String nextLink_;
    @Nullable
    private String deltaLink_;
    @Nullable
    private Long totalCount_;
    @Nullable
    private String readLink_;
    @NonNull
    private ChangedLinkList changedLinks_ = ChangedLinkList.empty;


    @NotNull
    private static EntityComparer _new1(@NotNull DataQuery query) {
        EntityComparer t = new EntityComparer();


        // The comparer gets the whole query and sorts by its sort items.
        t.setQuery(query);


        return t;
    }
}
