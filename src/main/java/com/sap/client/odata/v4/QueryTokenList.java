/*
 * Keeps an ordered list of QueryToken objects on top of the untyped list from ListBase, and casts
 * elements back on each read. Besides add, insert, search and slice operations, after and match
 * find tokens by both type and text. after ignores matches nested inside parentheses. join turns
 * tokens back into text through QueryToken.toString. share and from build a typed list from any
 * ListBase, and copy is slice(0).
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class QueryTokenList extends ListBase implements Iterable<QueryToken> {
    public QueryTokenList() {
        this(4);
    }

    public QueryTokenList(int length) {
        super(length);
    }

    public void add(@NonNull QueryToken value) {
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull QueryTokenList list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    @NonNull
    public QueryTokenList addThis(@NonNull QueryToken value) {
        this.add(value);
        return this;
    }

    /**
     * Returns the tokens that follow the first depth-zero token of the given type and text, or the
     * shared empty instance when none matches. Example: for a, (, b, and, c, ), and, d with name
     * "and", the inner and is at depth 1 and is skipped. The outer one at index 6 matches, and
     * slice(7) yields just d.
     */
    @NonNull
    public QueryTokenList after(int type, @NonNull String text) {
        // Only a matching token outside any parentheses counts.
        int level = 0;

        for (int i = 0, len = this.length(); i < len; i++) {
            QueryToken token = this.get(i);

            // Parentheses are tested before the match check, so asking for '(' or ')' itself never
            // returns a slice.
            if (token.hasSymbol('(')) {
                ++level;
            }
            else if (token.hasSymbol(')')) {
                --level;
            }
            else if (level == 0 && token.getType() == type && StringOperator.equal(token.getText(), text)) {
                return this.slice(i + 1);
            }
        }

        return empty;
    }

    @NonNull
    public QueryTokenList copy() {
        return this.slice(0);
    }

    @NonNull
    public QueryToken first() {
        return Any_as_data_QueryToken.cast(getUntypedList().first());
    }

    @NonNull
    public static QueryTokenList from(@NonNull List<QueryToken> list) {
        return share(new GenericList<>(list).toAnyList());
    }

    @NonNull
    public QueryToken get(int index) {
        return Any_as_data_QueryToken.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull QueryToken value) {
        return this.indexOf(value) != -1;
    }

    public int indexOf(@NonNull QueryToken value) {
        return this.indexOf(value, 0);
    }

    public int indexOf(@NonNull QueryToken value, int startIndex) {
        return getUntypedList().indexOf(value, startIndex);
    }

    public void insertAll(int index, @NonNull QueryTokenList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull QueryToken value) {
        getUntypedList().insertAt(index, value);
    }

    @NonNull
    public Iterator<QueryToken> iterator() {
        return this.toGeneric().iterator();
    }

    @NonNull
    public String join() {
        return this.join("");
    }

    /**
     * The separator goes only between tokens, so an empty list gives an empty string and a single
     * token gives its text alone.
     */
    @NonNull
    public String join(@NonNull String separator) {
        CharBuffer buffer = new CharBuffer();
        boolean first = true;

        for (int i = 0, len = this.length(); i < len; i++) {
            QueryToken token = this.get(i);
            if (first) {
                first = false;
            }
            else {
                buffer.append(separator);
            }

            buffer.append(token.toString());
        }

        return buffer.toString();
    }

    @NonNull
    public QueryToken last() {
        return Any_as_data_QueryToken.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull QueryToken value) {
        return this.lastIndexOf(value, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull QueryToken value, int startIndex) {
        return getUntypedList().lastIndexOf(value, startIndex);
    }

    @NonNull
    public IntList match(@NonNull QueryToken value) {
        return this.match(value, true);
    }

    @NonNull
    public IntList match(@NonNull QueryToken value, boolean first) {
        return this.match(value, first, null);
    }

    @NonNull
    public IntList match(@NonNull QueryToken value, boolean first, @Nullable Integer start) {
        return this.match(value, first, start, null);
    }

    /**
     * Collects each index i from start up to but not including end whose token has the same type
     * and text as value. A null start means 0 and a null end means the current length. Example:
     * searching for name x in x, y, x gives [0] when first is true and [0, 2] when it is false. No
     * match gives an empty IntList.
     */
    @NonNull
    public IntList match(@NonNull QueryToken value, boolean first, @Nullable Integer start, @Nullable Integer end) {
        IntList result = new IntList();
        int len = end == null ? this.length() : NullableInt.getValue(end);

        for (int i = start == null ? 0 : NullableInt.getValue(start); i < len; i++) {
            if (value.getType() == this.get(i).getType() && StringOperator.equal(value.getText(), this.get(i).getText())) {
                result.add(i);

                // Returning here stops the search after the first hit, so the result holds at most
                // one index.
                if (first) {
                    return result;
                }
            }
        }

        return result;
    }

    public void set(int index, @NonNull QueryToken value) {
        getUntypedList().set(index, value);
    }

    /**
     * Copies each element that is a QueryToken into the new list and skips any other value. round
     * records whether anything was skipped and is handed to shareWith together with the source.
     */
    @NonNull
    public static QueryTokenList share(@NonNull ListBase list) {
        UntypedList source = list.getUntypedList();
        int len = source.length();
        QueryTokenList result = new QueryTokenList(len);
        boolean round = false;

        for (int i = 0; i < len; i++) {
            Object value = source.get(i);

            if (value instanceof QueryToken) {
                QueryToken castValue = (QueryToken) value;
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
    public QueryToken single() {
        return Any_as_data_QueryToken.cast(getUntypedList().single());
    }

    @NonNull
    public QueryTokenList slice(int start) {
        return this.slice(start, Integer.MAX_VALUE);
    }

    /**
     * Both bounds are normalized by startRange and endRange before use, and their difference sizes
     * the new list.
     */
    @NonNull
    public QueryTokenList slice(int start, int end) {
        UntypedList source = getUntypedList();
        start = source.startRange(start);
        end = source.endRange(end);
        QueryTokenList result = new QueryTokenList(end - start);
        result.getUntypedList().addRange(source, start, end);
        return result;
    }

    @NonNull
    public List<QueryToken> toGeneric() {
        return new GenericList<>(this);
    }

    @NonNull
    public static final QueryTokenList empty = new QueryTokenList(Integer.MIN_VALUE);
}
