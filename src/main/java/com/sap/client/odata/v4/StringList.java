package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringComparer;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
A list of strings.
*/
public class StringList
    extends ListBase
    implements Iterable<String>{

    // @constructors
    /**
    Creates an empty list with a default initial capacity.

    @see StringList.empty for an empty static list
    */
    public StringList()
    {
        // With no capacity given, the list starts with room for four strings.
        this(4);
    }

    /**
    Creates an empty list.

    @param capacity The initial capacity for the list.

    @see StringList.empty for an empty static list
    */
    public StringList(final int capacity)
    {
        super(capacity);
    }

    // @members
    /**
    Appends a new string to the list.

    @param value The string to append to the list.
    */
    public void add(final @NonNull String value)
    {
        final UntypedList untypedList = this.getUntypedList();
        // Each string is stored wrapped as a StringValue. get, first, last and single unwrap the
        // stored item, and unwrap throws a CastException for any item that is not a StringValue.
        untypedList.add(validate(StringValue.of(value)));
    }

    /**
    Appends the contents of a list to the list.
    */
    public void addAll(final @NonNull StringList list)
    {
        final UntypedList untypedList = this.getUntypedList();
        final UntypedList addUntypedList = list.getUntypedList();
        // The other list's stored items are appended as they are. They are not wrapped again and
        // validate is not called on them.
        untypedList.addAll(addUntypedList);
    }

    /**
    Appends a new string to the list and returns the list.

    @param value The string to append to the list.
    */
    public @NonNull StringList addThis(final @NonNull String value)
    {
        this.add(value);
        return this;
    }

    /**
    Joins all strings contained in this list to get one concatenated
    string.

    @see join
    @see joinLines
    */
    public @NonNull String concat()
    {
        // Calculate the required size for the string buffer.
        final int length = this.length();
        // The first pass adds up the lengths so the buffer is created once at its final size. For
        // example, ["ab", "cde"] needs 5 characters.
        int bufferSize = 0;
        for (int i = 0; i < length; i++) {
            bufferSize += this.get(i).length();
        }

        // Concatenate the strings to the string buffer.
        final CharBuffer stringBuffer = new CharBuffer(bufferSize);
        for (int i = 0; i < length; i++) {
            stringBuffer.append(this.get(i));
        }

        // An empty list gives an empty string.
        return stringBuffer.toString();
    }

    /**
    Returns a copy of this list.
    */
    public @NonNull StringList copy()
    {
        // slice(0) runs to Integer.MAX_VALUE as the upper bound, so the whole list is copied.
        return this.slice(0);
    }

    /**
    Returns a copy of this list without the empty strings.
    */
    public @NonNull StringList dropEmpty()
    {
        // A new list is built and this list is left unchanged.
        final StringList result = new StringList();
        final int length = this.length();
        for (int index = 0; index < length; index += 1) {
            final @NonNull String item = this.get(index);
            if (item.length() != 0) {
                result.add(item);
            }
        }
        return result;
    }

    /**
    Returns the first value of the list.
    */
    public @NonNull String first()
    {
        final UntypedList untypedList = this.getUntypedList();
        final Object value = untypedList.first();
        return StringValue.unwrap(value);
    }

    /**
    Returns a `StringList` from a generic List.
    @param list A generic list of String.
    @return A `StringList` with the same contents as `list`.
    */
    public static @NonNull StringList from(final @NonNull List<String> list)
    {
        // share keeps only the StringValue items of the converted list, then links the result to
        // that list through shareWith.
        final GenericList.OfString internalList = new GenericList.OfString(list);
        final ListBase anyList = internalList.toAnyList();
        return StringList.share(anyList);
    }

    /**
    Returns the string at a specific position of the list.

    @param position The position in the list at which to return a
    string.
    */
    public @NonNull String get(final int position)
    {
        final UntypedList untypedList = this.getUntypedList();
        final Object value = untypedList.get(position);
        return StringValue.unwrap(value);
    }

    /**
    Checks whether a string occurs in this list.

    @see indexOf
    @see lastIndexOf
    */
    public boolean includes(final @NonNull String value)
    {
        return this.indexOf(value) != -1;
    }

    /**
    Returns the first position in the list at which a string occurs,
    or `-1` if the string does not occur in the list.

    @see lastIndexOf
    @see includes
    */
    public int indexOf(final @NonNull String value)
    {
        return this.indexOf(value, 0);
    }

    /**
    Returns the first position in the list, searching from `startFrom`,
    at which a string occurs, or `-1` if the string is not found.

    @see lastIndexOf
    @see includes
    */
    public int indexOf(final @NonNull String value, final int startFrom)
    {
        final UntypedList untypedList = this.getUntypedList();
        // The needle is wrapped like the stored items so that it can match them.
        // StringValue.equals compares the wrapped strings.
        final Object needle = StringValue.of(value);
        return untypedList.indexOf(needle, startFrom);
    }

    /**
    Inserts the contents of a list at a specific position of this list.

    @param before The position in this list at which to insert the new
    data.

    @param list The list that is inserted.
    */
    public void insertAll(final int before, final @NonNull StringList list)
    {
        final UntypedList untypedList = this.getUntypedList();
        final UntypedList insertUntypedList = list.getUntypedList();
        untypedList.insertAll(before, insertUntypedList);
    }

    /**
    Inserts a new string at a specific position of this list.

    @param before The position at which to insert the new string.

    @param value The string to insert.
    */
    public void insertAt(final int before, final @NonNull String value)
    {
        final UntypedList untypedList = this.getUntypedList();
        untypedList.insertAt(before, StringValue.of(value));
    }

    @Override
    public @NonNull Iterator<String> iterator()
    {
        // Iteration goes through a GenericList.OfString view over this list.
        return this.toGeneric().iterator();
    }

    /**
    Concatenates all strings in the list, separated by a connector
    string.

    @param connector The string by which to separate the strings.

    @see concat
    @see joinLines
    @see split
    @see lines
    */
    public @NonNull String join(final @NonNull String connector)
    {
        // Calculate the required size for the string buffer.
        final int length = this.length();

        // Size = sum of item lengths + (count - 1) connectors. For example, ["a", "bc", "d"] with
        // ", " gives 4 + 2 * 2 = 8, as in "a, bc, d".
        int bufferSize = 0;
        for (int i = 0; i < length; i++) {
            bufferSize += this.get(i).length();
        }

        // The guard keeps an empty list from adding -1 times the connector length to the size.
        if (length > 1) {
            bufferSize += (length - 1) * connector.length();
        }

        // Concatenate the strings to the string buffer.
        final CharBuffer stringBuffer = new CharBuffer(bufferSize);
        for (int i = 0; i < length; i++) {
            final @NonNull String current = this.get(i);
            // A connector goes before every item except the first, so the result never starts or
            // ends with one.
            if (i > 0) {
                stringBuffer.append(connector);
            }
            stringBuffer.append(current);
        }

        return stringBuffer.toString();
    }

    /**
    Concatenates all strings in the list, each followed by a newline
    character (`"\n"`).

    @see concat
    @see join
    @see split
    @see lines
    */
    public @NonNull String joinLines()
    {
        final @NonNull String joinedString = this.join("\n");

        // An empty list gives "" rather than a lone newline. Otherwise the last line also ends in
        // "\n": ["a", "b"] gives "a\nb\n".
        if (this.length() != 0) {
            return CharBuffer.join2(joinedString, "\n");
        } else {
            return joinedString;
        }
    }

    /**
    Returns the last value of the list.
    */
    public @NonNull String last()
    {
        final UntypedList untypedList = this.getUntypedList();
        final Object value = untypedList.last();
        return StringValue.unwrap(value);
    }

    /**
    Returns the last position in the list at which a string occurs,
    or `-1` if the string does not occur in the list.

    @see indexOf
    @see includes
    */
    public int lastIndexOf(final @NonNull String value)
    {
        // Integer.MAX_VALUE is the start position, so no index is excluded from the backward
        // search.
        return this.lastIndexOf(value, Integer.MAX_VALUE);
    }

    /**
    Returns the last position in the list, searching backwards from
    `startFrom`, at which a string occurs, or `-1` if it is not found.

    @see indexOf
    @see includes
    */
    public int lastIndexOf(final @NonNull String value, final int startFrom)
    {
        final UntypedList untypedList = this.getUntypedList();
        return untypedList.lastIndexOf(StringValue.of(value), startFrom);
    }

    /**
    Splits a string into its lines.

    `\r\n` is treated like `\n`. The line separators are removed from the
    elements of the returned `StringList`.

    @param input The string that is split into its lines.

    @see concat
    @see join
    @see joinLines
    */
    public static @NonNull StringList lines(final @NonNull String input)
    {
        // Without this early return, "" would become "\n" and then split into ["", ""], leaving
        // [""] instead of an empty list.
        if (input.length() == 0) {
            return new StringList();
        } else {
            // "\r\n" is turned into "\n" first so that no "\r" is left at line ends. A lone "\r"
            // is not a separator and stays in the text.
            final @NonNull String newInput = StringFunction.replaceAll(input, "\r\n", "\n");

            // Make sure the input ends with a newline, so the last token is always empty.
            final @NonNull String lineSeperatedString =
                (!StringFunction.endsWith(newInput, "\n")) ?
                CharBuffer.join2(newInput, "\n") : newInput;
            // "a\nb" becomes "a\nb\n", which splits into ["a", "b", ""]. Input that already ends
            // in "\n" is not given a second one, so "a\n" gives ["a"], not ["a", ""].
            final @NonNull StringList lines = StringList.split(lineSeperatedString, "\n");
            // This fails only if the split did not end in an empty token, which the trailing
            // newline rules out.
            Assert.isTrue(
                (lines.last().length() == 0),
                "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/BasicLists.xs:598:9"
            );

            // This drops only the empty token that the trailing newline produced. Empty lines
            // inside the text stay.
            lines.removeLast();
            return lines;
        }
    }

    /**
    Replaces the string at a specific position of the list.

    @param position The position of the string to replace.

    @param value The new string.
    */
    public void set(final int position, final @NonNull String value)
    {
        final UntypedList untypedList = this.getUntypedList();
        untypedList.set(position, StringValue.of(value));
    }

    /**
    Creates a string list from the string items of the given list and
    shares it with that list.

    @param list The list that is converted to a list of strings.

    @see StringList.copy
    */
    public static @NonNull StringList share(final @NonNull ListBase list)
    {
        final UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        // The capacity is the source length. Items that are not strings are skipped, so the result
        // can be shorter, and isDynamic records that they were skipped.
        final StringList result = new StringList(length);
        // Set when the source list holds items that are not strings.
        boolean isDynamic = false;
        for(int i = 0; i < length; i++){
            final Object value = untypedList.get(i);
            if(value instanceof StringValue){
                result.add(StringValue.unwrap(value));
            } else {
                isDynamic = true;
            }
        }
        result.shareWith(list, isDynamic);
        return result;
    }

    /**
    Returns the only element of the list.
    */
    public @NonNull String single()
    {
        final UntypedList untypedList = this.getUntypedList();
        final Object value = untypedList.single();
        return StringValue.unwrap(value);
    }

    /**
    Returns a copy of this list starting at index `from`.

    @param from The first index in this list that is returned.

    @see slice
    */
    public @NonNull StringList slice(final int from)
    {
        return this.slice(from, Integer.MAX_VALUE);
    }

    /**
    Returns a copy of parts of this list.

    @param from The first index in this list that is returned.

    @param until The index past the last index that is returned.
    In other words, the returned values are located between the indices
    `from` (incl.) and `until` (excl.).
    */
    public @NonNull StringList slice(final int from, final int until)
    {
        final UntypedList untypedList = this.getUntypedList();
        // from and until pass through startRange and endRange before use. slice(from) and copy
        // depend on until = Integer.MAX_VALUE being accepted here.
        final int startIndex = untypedList.startRange(from);
        final int endIndex = untypedList.endRange(until);
        final int rangeLength = endIndex - startIndex;
        final StringList result = new StringList(rangeLength);
        final UntypedList resultList = result.getUntypedList();
        resultList.addRange(untypedList, startIndex, endIndex);
        return result;
    }

    /**
    Sorts this list ignoring case and returns it.
    */
    public @NonNull StringList sortIgnoreCase()
    {
        // Sorts in place and returns this same list, not a copy.
        this.sortWith(StringComparer.caseInsensitive);
        return this;
    }

    /**
    Splits a string at every occurrence of a separator string.

    @param input The string that is split.

    @param separator The string that separates the tokens.

    @see concat
    @see join
    @see joinLines
    @see lines
    */
    public static @NonNull StringList split(final @NonNull String input, final @NonNull String separator)
    {
        return StringList.split(input, separator, Integer.MAX_VALUE);
    }

    /**
    Splits a string at every occurrence of a separator string.

    @param input The string that is split.

    @param separator The string that separates the tokens.

    @param tokenCount The maximum number of resultant tokens. The last
    token holds the rest of the string.

    @see concat
    @see join
    @see joinLines
    @see lines
    */
    public static @NonNull StringList split(final @NonNull String input,
        final @NonNull String separator, final int tokenCount)
    {
        final @NonNull StringList result = new StringList();
        int tokenStartIndex = 0;
        // tokenCounter counts the token being built, so the loop emits at most tokenCount - 1
        // tokens and the rest of the input becomes the last one. For example, split("a,b,c", ",",
        // 2) gives ["a", "b,c"]. A tokenCount of 1 or less returns the whole input as one token.
        int tokenCounter = 1;

        while (true) {
            if (tokenCounter >= tokenCount) {
                break;
            }

            final int separatorIndex = StringFunction.indexOf(input, separator, tokenStartIndex);

            if (separatorIndex == -1) {
                break;
            }

            result.add(StringFunction.slice(input, tokenStartIndex, separatorIndex));

            tokenStartIndex = separatorIndex + separator.length();
            tokenCounter++;

            // A separator at the very end gives an empty final token: "a," gives ["a", ""].
            if (tokenStartIndex == input.length()) {
                if (tokenCounter <= tokenCount) {
                    result.add("");
                }
                return result;
            }
        }

        // The remainder is added only when it is non-empty, so an empty input gives an empty list,
        // not [""].
        if (tokenStartIndex < input.length()) {
            result.add(StringFunction.slice(input, tokenStartIndex, input.length()));
        }

        return result;
    }

    @Override
    @Nullable
    public ListBase toDynamic()
    {
        // Shares this list as a DataValueList with item type BasicType.STRING.
        return DataValueList.share(this).withItemType(BasicType.STRING);
    }

    public @NonNull List<String> toGeneric()
    {
        return new GenericList.OfString(this);
    }

    /**
    Returns a copy of this list in which all elements are trimmed.

    @see dropEmpty
    */
    public @NonNull StringList trimAll()
    {
        final @NonNull StringList resultList = new StringList();
        final int length = this.length();

        for (int i = 0; i < length; i++) {
            // Every item is trimmed into a new list. Empty results are kept, and this list is left
            // unchanged.
            resultList.add(StringFunction.trim(this.get(i)));
        }

        return resultList;
    }

    // @properties / Static
    /** An empty string list. */
    public static final @NonNull StringList empty = new StringList(Integer.MIN_VALUE);
}
