/*
 * A growable char array that works like the byte buffer: it holds a length of valid characters and
 * a capacity for the backing array, and setLength reallocates to twice the requested length when
 * that length reaches the capacity. The static join2 to join9 build one string from a fixed number
 * of nullable parts. Each creates a buffer sized from the summed part lengths, appends every part
 * in order, and reads the result back through toString. A null part becomes the text "null" both
 * in append and in that size sum. getRange, and so toString, returns a string from a shared table
 * for a single character whose code is at most 255, instead of allocating a new string.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("squid:S115")
public class CharBuffer {
	@NonNull @SuppressWarnings("squid:S3358")
	public static CharBuffer withArray(@NonNull char[] chars) {
		return CharBuffer.withArray(chars, chars.length);
	}

	/**
	 * Uses the given array itself as storage, so changes through the buffer are visible in the
	 * caller's array until a reallocation. length may be less than the array size.
	 */
	@NonNull public static CharBuffer withArray(@NonNull char[] chars, int length) {
		return new CharBuffer(chars, length);
	}

	/**
	 * Characters past _length are stale and not part of the content.
	 */
	@NonNull private char[] _buffer;
	/**
	 * Always kept equal to _buffer.length. Only the constructors and setLength assign it.
	 */
	private int _capacity;

	private int _length;

	private CharBuffer(@NonNull char[] buffer, int length) {
		super();
		this._buffer = buffer;
		this._capacity = buffer.length;
		this._length = length;
	}

	/**
	 * Returns the backing array itself, which can be longer than getLength.
	 */
	@NonNull public char[] internalArray() {
		return this._buffer;
	}

	/**
	 * At capacity this grows first, e.g. length 16 with capacity 16 becomes length 17 with
	 * capacity 34, and the char is written at index 16.
	 */
	public final  void add(char item) {
		int length__15 = this._length;
		if (length__15 >= this._capacity) {
			int length__16 = length__15 + 1;
			this.setLength(length__16);
			this._buffer[this._length - 1] = item;
		}
		else {
			this._buffer[length__15] = item;
			this._length = length__15 + 1;
		}
	}

	/**
	 * Appending lengthens the buffer first and then copies the characters of other into the newly
	 * valid tail.
	 */
	public final  void append(@Nullable String other) {
		if (other == null) {
			// A null string appends the four characters "null", matching the default length of 4
			// that the join methods count for a null part.
			this.append("null");
		}
		else {
			// The old length is saved before setLength changes it, because it is the write offset,
			// e.g. length 3 plus "abcde" gives length 8, with characters written to indexes 3
			// through 7.
			int other_length = this.getLength();
			int length__1 = other_length;
			int other_length_1 = this.getLength();
			this.setLength(other_length_1 + other.length());
			int this_length = length__1;
			int length__2 = other.length();
			int other_length_2 = length__2;
			final int loop_start = 0;
			final int step = 1;
			final int loop_end = other_length_2;
			final String charBuffer_this = other;
			final int this_offset = this_length;
			int loop_index = loop_start;
			// step is fixed at 1, so this copies other.charAt(0) up to other.charAt(length minus
			// 1) into consecutive slots starting at the saved offset.
			while (step < 0 ? loop_index >= loop_end : loop_index < loop_end) {
				int index__1 = loop_index;
				this._buffer[this_offset + (index__1 - loop_start)] = charBuffer_this.charAt(index__1);
				loop_index += step;
			}
		}
	}

	public CharBuffer() {
		this(16);
	}

	/**
	 * A capacity of 0 is allowed. The first add then calls setLength(1), which allocates 2 chars.
	 */
	public CharBuffer(int capacity) {
		super();
		this._buffer = (new char[capacity]);
		this._capacity = capacity;
		this._length = 0;
	}

	/**
	 * Valid indexes run from 0 to length minus 1, regardless of capacity. A failure is reported
	 * through Assert.error with the index and the length.
	 */
	private final  void checkIndex(int index) {
		if ((index < 0) || (index >= this.getLength())) {
			@NonNull String tmp__1 = "CharBuffer: index out of bounds (index = ";
			@NonNull String tmp__2 = IntFunction.toString(index);
			@NonNull String tmp__3 = CharBuffer.join2(tmp__1, tmp__2);
			@NonNull String tmp__4 = ", length = ";
			@NonNull String tmp__5 = CharBuffer.join2(tmp__3, tmp__4);
			int tmp__6 = this.getLength();
			@NonNull String tmp__7 = IntFunction.toString(tmp__6);
			@NonNull String tmp__8 = CharBuffer.join2(tmp__5, tmp__7);
			@NonNull String tmp__9 = ")";
			@NonNull String message = CharBuffer.join2(tmp__8, tmp__9);
			Assert.error(message);
		}
	}

	/**
	 * Only the length is reset. Capacity and the old characters stay, and a later setLength
	 * without reallocation exposes them again.
	 */
	public final  void clear() {
		this._length = 0;
	}

	public final  char get(int index) {
		this.checkIndex(index);
		int index_1 = index;
		return this._buffer[index_1];
	}

	public final  int getLength() {
		return this._length;
	}

	/**
	 * startIndex is inclusive and endIndex exclusive, both taken as positions in the backing
	 * array.
	 */
	@NonNull public final  String getRange(int startIndex, int endIndex) {
		if (startIndex == endIndex) {
			return "";
		}
		// The one-character case can reuse a shared string, e.g. the range 3 to 4 holding 'A'
		// (code 65) returns the table entry at index 65.
		boolean tmp__1 = (startIndex + 1) == endIndex;
		@NonNull String tmp__2;
		if (tmp__1) {
			int tmp__3 = ((int)(this._buffer[startIndex]));
			int cCode = tmp__3;
			// Codes above 255 have no table entry and fall back to a newly built one-character
			// string.
			if (cCode <= 255) {
				tmp__2 = StringCache.CHAR_VALUES[cCode];
			}
			else {
				@NonNull String result = new String(this._buffer, startIndex, endIndex - startIndex);
				tmp__2 = result;
			}
		}
		else {
			@NonNull String result_1 = new String(this._buffer, startIndex, endIndex - startIndex);
			tmp__2 = result_1;
		}
		return tmp__2;
	}

	/**
	 * Counts each part's length, with 4 for a null part, creates a buffer with that capacity and
	 * appends both parts, e.g. join2("id", null) gives "idnull".
	 */
	@NonNull public static final  String join2(@Nullable String str1, @Nullable String str2) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Same scheme as join2 for three parts appended left to right, e.g. join3("a", null, "b")
	 * gives "anullb".
	 */
	@NonNull public static final  String join3(@Nullable String str1, @Nullable String str2, @Nullable String str3) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		int tmp__4 = NullableString.lengthWithDefault(str3, 4);
		int tmp__5 = length;
		length = tmp__5 + tmp__4;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		result_createString_charBuffer.append(str3);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Same scheme as join2 for four parts. The starting capacity is the sum of the four counted
	 * lengths.
	 */
	@NonNull public static final  String join4(@Nullable String str1, @Nullable String str2, @Nullable String str3, @Nullable String str4) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		int tmp__4 = NullableString.lengthWithDefault(str3, 4);
		int tmp__5 = length;
		length = tmp__5 + tmp__4;
		int tmp__6 = NullableString.lengthWithDefault(str4, 4);
		int tmp__7 = length;
		length = tmp__7 + tmp__6;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		result_createString_charBuffer.append(str3);
		result_createString_charBuffer.append(str4);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Same scheme for five parts. CastException uses it to place the class name and type name
	 * between fixed text pieces.
	 */
	@NonNull public static final  String join5(@Nullable String str1, @Nullable String str2, @Nullable String str3, @Nullable String str4, @Nullable String str5) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		int tmp__4 = NullableString.lengthWithDefault(str3, 4);
		int tmp__5 = length;
		length = tmp__5 + tmp__4;
		int tmp__6 = NullableString.lengthWithDefault(str4, 4);
		int tmp__7 = length;
		length = tmp__7 + tmp__6;
		int tmp__8 = NullableString.lengthWithDefault(str5, 4);
		int tmp__9 = length;
		length = tmp__9 + tmp__8;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		result_createString_charBuffer.append(str3);
		result_createString_charBuffer.append(str4);
		result_createString_charBuffer.append(str5);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Same scheme for six parts, appended in argument order.
	 */
	@NonNull public static final  String join6(@Nullable String str1, @Nullable String str2, @Nullable String str3, @Nullable String str4, @Nullable String str5, @Nullable String str6) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		int tmp__4 = NullableString.lengthWithDefault(str3, 4);
		int tmp__5 = length;
		length = tmp__5 + tmp__4;
		int tmp__6 = NullableString.lengthWithDefault(str4, 4);
		int tmp__7 = length;
		length = tmp__7 + tmp__6;
		int tmp__8 = NullableString.lengthWithDefault(str5, 4);
		int tmp__9 = length;
		length = tmp__9 + tmp__8;
		int tmp__10 = NullableString.lengthWithDefault(str6, 4);
		int tmp__11 = length;
		length = tmp__11 + tmp__10;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		result_createString_charBuffer.append(str3);
		result_createString_charBuffer.append(str4);
		result_createString_charBuffer.append(str5);
		result_createString_charBuffer.append(str6);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Same scheme for seven parts. Each null part adds 4 to the starting capacity and appears as
	 * "null" in the result.
	 */
	@NonNull public static final  String join7(@Nullable String str1, @Nullable String str2, @Nullable String str3, @Nullable String str4, @Nullable String str5, @Nullable String str6, @Nullable String str7) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		int tmp__4 = NullableString.lengthWithDefault(str3, 4);
		int tmp__5 = length;
		length = tmp__5 + tmp__4;
		int tmp__6 = NullableString.lengthWithDefault(str4, 4);
		int tmp__7 = length;
		length = tmp__7 + tmp__6;
		int tmp__8 = NullableString.lengthWithDefault(str5, 4);
		int tmp__9 = length;
		length = tmp__9 + tmp__8;
		int tmp__10 = NullableString.lengthWithDefault(str6, 4);
		int tmp__11 = length;
		length = tmp__11 + tmp__10;
		int tmp__12 = NullableString.lengthWithDefault(str7, 4);
		int tmp__13 = length;
		length = tmp__13 + tmp__12;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		result_createString_charBuffer.append(str3);
		result_createString_charBuffer.append(str4);
		result_createString_charBuffer.append(str5);
		result_createString_charBuffer.append(str6);
		result_createString_charBuffer.append(str7);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Same scheme for eight parts, appended in argument order.
	 */
	@NonNull public static final  String join8(@Nullable String str1, @Nullable String str2, @Nullable String str3, @Nullable String str4, @Nullable String str5, @Nullable String str6, @Nullable String str7, @Nullable String str8) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		int tmp__4 = NullableString.lengthWithDefault(str3, 4);
		int tmp__5 = length;
		length = tmp__5 + tmp__4;
		int tmp__6 = NullableString.lengthWithDefault(str4, 4);
		int tmp__7 = length;
		length = tmp__7 + tmp__6;
		int tmp__8 = NullableString.lengthWithDefault(str5, 4);
		int tmp__9 = length;
		length = tmp__9 + tmp__8;
		int tmp__10 = NullableString.lengthWithDefault(str6, 4);
		int tmp__11 = length;
		length = tmp__11 + tmp__10;
		int tmp__12 = NullableString.lengthWithDefault(str7, 4);
		int tmp__13 = length;
		length = tmp__13 + tmp__12;
		int tmp__14 = NullableString.lengthWithDefault(str8, 4);
		int tmp__15 = length;
		length = tmp__15 + tmp__14;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		result_createString_charBuffer.append(str3);
		result_createString_charBuffer.append(str4);
		result_createString_charBuffer.append(str5);
		result_createString_charBuffer.append(str6);
		result_createString_charBuffer.append(str7);
		result_createString_charBuffer.append(str8);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Same scheme for nine parts. An all-empty call sizes the buffer at 0 and returns the empty
	 * string through getRange.
	 */
	@NonNull public static final  String join9(@Nullable String str1, @Nullable String str2, @Nullable String str3, @Nullable String str4, @Nullable String str5, @Nullable String str6, @Nullable String str7, @Nullable String str8, @Nullable String str9) {
		int tmp__1 = NullableString.lengthWithDefault(str1, 4);
		int length = tmp__1;
		int tmp__2 = NullableString.lengthWithDefault(str2, 4);
		int tmp__3 = length;
		length = tmp__3 + tmp__2;
		int tmp__4 = NullableString.lengthWithDefault(str3, 4);
		int tmp__5 = length;
		length = tmp__5 + tmp__4;
		int tmp__6 = NullableString.lengthWithDefault(str4, 4);
		int tmp__7 = length;
		length = tmp__7 + tmp__6;
		int tmp__8 = NullableString.lengthWithDefault(str5, 4);
		int tmp__9 = length;
		length = tmp__9 + tmp__8;
		int tmp__10 = NullableString.lengthWithDefault(str6, 4);
		int tmp__11 = length;
		length = tmp__11 + tmp__10;
		int tmp__12 = NullableString.lengthWithDefault(str7, 4);
		int tmp__13 = length;
		length = tmp__13 + tmp__12;
		int tmp__14 = NullableString.lengthWithDefault(str8, 4);
		int tmp__15 = length;
		length = tmp__15 + tmp__14;
		int tmp__16 = NullableString.lengthWithDefault(str9, 4);
		int tmp__17 = length;
		length = tmp__17 + tmp__16;
		CharBuffer charBuffer = new CharBuffer(length);
		CharBuffer result_createString_charBuffer = charBuffer;
		result_createString_charBuffer.append(str1);
		result_createString_charBuffer.append(str2);
		result_createString_charBuffer.append(str3);
		result_createString_charBuffer.append(str4);
		result_createString_charBuffer.append(str5);
		result_createString_charBuffer.append(str6);
		result_createString_charBuffer.append(str7);
		result_createString_charBuffer.append(str8);
		result_createString_charBuffer.append(str9);
		return result_createString_charBuffer.toString();
	}

	/**
	 * Swaps positions i and length-1-i for i below length/2, e.g. "abcde" becomes "edcba" and the
	 * middle 'c' is never touched.
	 */
	public final  void reverse() {
		int tmp__1 = this.getLength();
		int length = tmp__1;
		int tmp__2 = length / 2;
		int tmp__3;
		int i = 0;
		while (i < tmp__2) {
			tmp__3 = ((length - i) - 1);
			int j = tmp__3;
			char tmp__4 = this.get(i);
			char item_x_get = tmp__4;
			char tmp__5 = this.get(j);
			this.set(i, tmp__5);
			this.set(j, item_x_get);
			i = i + 1;
		}
	}

	/**
	 * Only replaces an existing character within the current length. It never extends the buffer.
	 */
	public final  void set(int index, char value) {
		this.checkIndex(index);
		int index_1 = index;
		this._buffer[index_1] = value;
	}

	/**
	 * Growth triggers when the new length reaches the capacity, e.g. capacity 16 and setLength(16)
	 * gives capacity 32. Only the old _length characters are copied over, and shrinking keeps the
	 * current array.
	 */
	public final  void setLength(int length__3) {
		if (length__3 >= this._capacity) {
			int length__4 = length__3 * 2;
			int capacity = length__4;
			@NonNull char[] tmp__5 = new char[capacity];
			@NonNull char[] buffer = tmp__5;
			System.arraycopy(this._buffer, 0, buffer, 0, this._length);
			this._buffer = buffer;
			this._capacity = capacity;
		}
		this._length = length__3;
	}

	/**
	 * Overwrites characters in place and never lengthens the buffer. The checks run only when the
	 * index is negative or the range reaches the end, e.g. length 10 with setRange(8, "xyz") fails
	 * on index 10.
	 */
	public final  void setRange(int index, @NonNull String value) {
		int length = this.getLength();
		int valueLength = value.length();
		if ((index < 0) || ((index + valueLength) >= length)) {
			this.checkIndex(index);
			this.checkIndex(((index + valueLength) - 1));
		}
		String value_1 = value;
		int this_index = index;
		final int loop_start = 0;
		final int step = 1;
		final int loop_end = valueLength;
		final String charBuffer_value_1 = value_1;
		final int this_offset = this_index;
		int loop_index = loop_start;
		while (step < 0 ? loop_index >= loop_end : loop_index < loop_end) {
			int index_1 = loop_index;
			this._buffer[this_offset + (index_1 - loop_start)] = charBuffer_value_1.charAt(index_1);
			loop_index += step;
		}
	}

	/**
	 * Builds the string from the valid characters only, so a one-character buffer gets the shared
	 * cached string from getRange.
	 */
	@Override
	@NonNull public final  String toString() {
		int length = this._length;
		return this.getRange(0, length);
	}
}
