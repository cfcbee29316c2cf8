/*
 * A growable byte array holding a length, which is the number of valid bytes, and a capacity,
 * which is the size of the backing array. Writes past the capacity go through setLength, which
 * reallocates to twice the requested length and copies the valid prefix. get, set and reverse are
 * limited to the current length by checkIndex. withArray wraps a caller's array directly, so the
 * buffer and the caller share its contents until the first reallocation.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("squid:S115")
public class ByteBuffer {
	@NonNull @SuppressWarnings("squid:S3358")
	public static ByteBuffer withArray(@NonNull byte[] binary) {
		return ByteBuffer.withArray(binary, binary.length);
	}

	/**
	 * Uses the given array itself as storage, with length taken as the count of valid bytes, which
	 * may be less than the array size.
	 */
	@NonNull public static ByteBuffer withArray(@NonNull byte[] binary, int length) {
		return new ByteBuffer(binary, length);
	}

	@NonNull private byte[] _buffer;
	private int _capacity;

	private int _length;

	private ByteBuffer(@NonNull byte[] buffer, int length) {
		super();
		this._buffer = buffer;
		this._capacity = buffer.length;
		this._length = length;
	}

	/**
	 * Returns the backing array itself, which can be longer than getLength. Bytes past the length
	 * are not content.
	 */
	@NonNull public byte[] internalArray() {
		return this._buffer;
	}

	/**
	 * At capacity this grows through setLength first, e.g. length 16 with capacity 16 becomes
	 * length 17 with capacity 34, and the byte then lands at index 16.
	 */
	public final  void add(byte item) {
		int length__14 = this._length;
		if (length__14 >= this._capacity) {
			int length__15 = length__14 + 1;
			this.setLength(length__15);
			this._buffer[this._length - 1] = item;
		}
		else {
			this._buffer[length__14] = item;
			this._length = length__14 + 1;
		}
	}

	/**
	 * A null array appends the four bytes of the text "null" instead of failing.
	 */
	public final  void append(@Nullable byte[] other) {
		if (other == null) {
			this.add((byte)('n'));
			this.add((byte)('u'));
			this.add((byte)('l'));
			this.add((byte)('l'));
		}
		else {
			// The old length is kept before setLength changes it, because it is the copy offset,
			// e.g. length 3 plus 5 bytes sets length 8 and copies to indexes 3 through 7.
			int other_length = this.getLength();
			int length__1 = other_length;
			int other_length_1 = this.getLength();
			this.setLength(other_length_1 + other.length);
			int this_length = length__1;
			int length__2 = other.length;
			int other_length_2 = length__2;
			System.arraycopy(other, 0, this._buffer, this_length, other_length_2);
		}
	}

	public ByteBuffer() {
		this(16);
	}

	/**
	 * A capacity of 0 is allowed. The first add then calls setLength(1), which allocates 2 bytes.
	 */
	public ByteBuffer(int capacity) {
		super();
		this._buffer = (new byte[capacity]);
		this._capacity = capacity;
		this._length = 0;
	}

	/**
	 * Valid indexes run from 0 to length minus 1. Capacity beyond the length does not count.
	 * Failures are reported through Assert.error with both numbers in the message.
	 */
	private final  void checkIndex(int index) {
		if ((index < 0) || (index >= this.getLength())) {
			@NonNull String tmp__1 = "ByteBuffer: index out of bounds (index = ";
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
	 * Only the length is reset. The array and its old bytes stay until they are overwritten.
	 */
	public final  void clear() {
		this._length = 0;
	}

	public final  byte get(int index) {
		this.checkIndex(index);
		int index_1 = index;
		return this._buffer[index_1];
	}

	public final  int getLength() {
		return this._length;
	}

	/**
	 * The end index is exclusive. An empty range returns the shared empty constant.
	 */
	@NonNull public final  byte[] getRange(int startIndex, int endIndex) {
		@NonNull byte[] tmp__1;
		if (startIndex == endIndex) {
			tmp__1 = BinaryConstant.empty;
		}
		else {
			tmp__1 = BinaryFunction.slice(this._buffer, startIndex, endIndex);
		}
		return tmp__1;
	}

	/**
	 * Swaps positions i and length-1-i for i below length/2, e.g. length 5 swaps 0 with 4 and 1
	 * with 3 and leaves index 2 in place.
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
			int tmp__4 = this.get(i);
			int item_x_get = tmp__4;
			int tmp__5 = this.get(j);
			this.set(i, ((byte)(tmp__5)));
			this.set(j, ((byte)(item_x_get)));
			i = i + 1;
		}
	}

	public final  void set(int index, byte value) {
		this.checkIndex(index);
		int index_1 = index;
		this._buffer[index_1] = value;
	}

	/**
	 * Growth happens when the new length reaches the capacity, not only when it passes it, e.g.
	 * capacity 16 and setLength(16) gives capacity 32. Shrinking keeps the array.
	 */
	public final  void setLength(int length__4) {
		if (length__4 >= this._capacity) {
			int length__5 = length__4 * 2;
			int capacity = length__5;
			@NonNull byte[] tmp__6 = new byte[capacity];
			@NonNull byte[] buffer = tmp__6;
			System.arraycopy(this._buffer, 0, buffer, 0, this._length);
			this._buffer = buffer;
			this._capacity = capacity;
		}
		this._length = length__4;
	}

	/**
	 * Only overwrites bytes inside the current length. The bounds checks run only when the index
	 * is negative or the range reaches the end, e.g. length 10 with index 8 and 3 bytes fails on
	 * index 10.
	 */
	public final  void setRange(int index, @NonNull byte[] value) {
		int length = this.getLength();
		int valueLength = value.length;
		if ((index < 0) || ((index + valueLength) >= length)) {
			this.checkIndex(index);
			this.checkIndex(((index + valueLength) - 1));
		}
		byte[] value_1 = value;
		int this_index = index;
		int length__1 = valueLength;
		int value_length = length__1;
		System.arraycopy(value_1, 0, this._buffer, this_index, value_length);
	}

	/**
	 * Returns the valid bytes 0 to length through getRange.
	 */
	@NonNull  public final byte[] toBinary() {
		int length = this._length;
		return this.getRange(0, length);
	}
}
