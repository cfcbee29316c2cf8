/*
 * Keeps an ordered list of token lists, with the same untyped storage, casting and share and slice
 * handling as QueryTokenList. split cuts one token list into pieces at separators found at
 * parenthesis depth zero. sortByPath orders the pieces with PathComparer.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class QueryTokenLists extends ListBase implements Iterable<QueryTokenList> {
    public QueryTokenLists() {
        this(4);
    }

    public QueryTokenLists(int length) {
        super(length);
    }

    public void add(@NonNull QueryTokenList value) {
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull QueryTokenLists list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    @NonNull
    public QueryTokenLists addThis(@NonNull QueryTokenList value) {
        this.add(value);
        return this;
    }

    @NonNull
    public QueryTokenLists copy() {
        return this.slice(0);
    }

    @NonNull
    public QueryTokenList first() {
        return Any_as_data_QueryTokenList.cast(getUntypedList().first());
    }

    @NonNull
    public static QueryTokenLists from(@NonNull List<QueryTokenList> list) {
        return share(new GenericList<>(list).toAnyList());
    }

    @NonNull
    public QueryTokenList get(int index) {
        return Any_as_data_QueryTokenList.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull QueryTokenList value) {
        return this.indexOf(value) != -1;
    }

    public int indexOf(@NonNull QueryTokenList value) {
        return this.indexOf(value, 0);
    }

    public int indexOf(@NonNull QueryTokenList value, int startIndex) {
        return getUntypedList().indexOf(value, startIndex);
    }

    public void insertAll(int index, @NonNull QueryTokenLists list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull QueryTokenList value) {
        getUntypedList().insertAt(index, value);
    }

    @NonNull
    public Iterator<QueryTokenList> iterator() {
        return this.toGeneric().iterator();
    }

    @NonNull
    public QueryTokenList last() {
        return Any_as_data_QueryTokenList.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull QueryTokenList value) {
        return this.lastIndexOf(value, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull QueryTokenList value, int startIndex) {
        return getUntypedList().lastIndexOf(value, startIndex);
    }

    public void set(int index, @NonNull QueryTokenList value) {
        getUntypedList().set(index, value);
    }

    /**
     * Uses the same filtering as QueryTokenList.share: elements that are not QueryTokenList are
     * skipped, and round tells shareWith whether any were.
     */
    @NonNull
    public static QueryTokenLists share(@NonNull ListBase list) {
        UntypedList source = list.getUntypedList();
        int len = source.length();
        QueryTokenLists result = new QueryTokenLists(len);
        boolean round = false;

        for (int i = 0; i < len; i++) {
            Object value = source.get(i);

            if (value instanceof QueryTokenList) {
                QueryTokenList castValue = (QueryTokenList) value;
                result.add(castValue);
            }
            else {
                round = true;
            }
        }

        result.shareWith(list, round);

        return result;
    }

    @NonNull
    public QueryTokenList single() {
        return Any_as_data_QueryTokenList.cast(getUntypedList().single());
    }

    @NonNull
    public QueryTokenLists slice(int start) {
        return this.slice(start, Integer.MAX_VALUE);
    }

    /**
     * Both bounds are normalized by startRange and endRange, and their difference sizes the
     * result.
     */
    @NonNull
    public QueryTokenLists slice(int start, int end) {
        UntypedList source = getUntypedList();
        start = source.startRange(start);
        end = source.endRange(end);
        QueryTokenLists result = new QueryTokenLists(end - start);
        result.getUntypedList().addRange(source, start, end);
        return result;
    }

    /**
     * Sorts through ListBase.sortWith using the single shared PathComparer instance.
     */
    public void sortByPath() {
        this.sortWith(PathComparer.singleton);
    }

    /**
     * Starts with one empty piece and opens a new piece at each depth-zero separator, dropping
     * that separator. Other tokens, parentheses included, go into the current piece. The result
     * always holds at least one list, and adjacent or trailing separators produce empty pieces.
     * Example: a, ',', b, (, c, ',', d, ) split on symbol ',' gives [a] and [b, (, c, ',', d, )],
     * because the second comma sits at depth 1.
     */
    @NonNull
    public static QueryTokenLists split(@NonNull QueryTokenList list, int type, @NonNull String text) {
        QueryTokenLists result = new QueryTokenLists();
        int level = 0;
        QueryTokenList current = new QueryTokenList();
        result.add(current);

        for (int i = 0, len = list.length(); i < len; i++) {
            QueryToken token = list.get(i);

            // Depth is updated before the separator test, so a '(' is judged at its inner depth
            // and a ')' at the depth outside it.
            if (token.hasSymbol('(')) {
                ++level;
            }
            else if (token.hasSymbol(')')) {
                --level;
            }

            if (level == 0 && token.getType() == type && StringOperator.equal(token.getText(), text)) {
                current = new QueryTokenList();
                result.add(current);
            }
            else {
                current.add(token);
            }
        }

        return result;
    }

    @NonNull
    public List<QueryTokenList> toGeneric() {
        return new GenericList<>(this);
    }

    @NonNull
    public static final QueryTokenLists empty = new QueryTokenLists(Integer.MIN_VALUE);

    /**
     * Orders token lists for sortByPath by comparing string renderings of the lists.
     */
    static class PathComparer extends Comparer {
        @Override
        public int compare(@Nullable Object obj1, @Nullable Object obj2) {
            QueryTokenList left = Any_as_data_QueryTokenList.cast(obj1);
            QueryTokenList right = Any_as_data_QueryTokenList.cast(obj2);

            // Two single-token lists compare by the tokens' toString, which formats string tokens
            // through QueryFormatter. Any other pair falls back to comparing the lists' own
            // toString.
            if (left.length() == 1 && right.length() == 1) {
                return StringFunction.compareTo(left.get(0).toString(), right.get(0).toString());
            }

            return StringFunction.compareTo(left.toString(), right.toString());
        }

        @NonNull
        public static final PathComparer singleton = new PathComparer();
    }
}
