/*
 * Represents a 16-byte GUID that can be made only through static factories. fromBinary wraps
 * exactly 16 bytes and returns null for any other length. fromString strips hyphens and parses
 * hex, and newRandom fills 16 bytes from a shared SecureRandom, then stamps the version-4 bits.
 * toString36 regroups the lower-case 32-digit hex from toString32 as 8-4-4-4-12.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;

public class GUID
{
	private GUID()
	{
	}

	@Nullable
	public static GUID fromBinary(@NonNull byte[] value)
	{
		return (value.length == 16) ? create(value) : null;
	}

	@Nullable
	public static GUID fromString(@NonNull String value)
	{
		if(value.length() == 36)
		{
			// Hyphen positions are checked only when the length is 36; at any other length all
			// hyphens are simply removed, so 32 plain hex digits are also accepted.
			if(value.charAt(8) != '-' || value.charAt(13) != '-' || value.charAt(18) != '-' || value.charAt(23) != '-') return null;
		}

		byte[] binary = Base16Binary.parse(StringFunction.replaceAll(value, "-", ""));

		// A null parse result, or one not exactly 16 bytes long, yields null rather than an
		// exception.
		return (binary != null && binary.length == 16) ? fromBinary(binary) : null;
	}

	@NonNull
	public static GUID newRandom()
	{
		byte[] binary = new byte[16];
		_random.nextBytes(binary);
		return fromBinary(toVersion4(binary));
	}

	@NonNull
	public byte[] toBinary()
	{
		// Returns the internal array itself, and create keeps the array it was given, so writing
		// to either array changes this GUID.
		return _bytes;
	}

	@NonNull
	@Override
	public String toString()
	{
		return toString36();
	}

	@NonNull
	public String toString32()
	{
		return StringFunction.toLowerCase(Base16Binary.format(_bytes));
	}

	@NonNull
	public String toString36()
	{
		String s = toString32();

		return CharBuffer.join9(StringFunction.substring(s, 0, 8), "-", StringFunction.substring(s, 8, 12), "-", StringFunction.substring(s, 12, 16), "-", StringFunction.substring(s, 16, 20), "-", StringFunction.substring(s, 20, 32));
	}

	// Sets the version nibble (byte 6) to 4 and the variant bits (byte 8) to 10xx.
	@NonNull
	private static byte[] toVersion4(@NonNull byte[] binary)
	{
		// Adding 256 before masking gives a non-negative value. For example, byte -1 gives 255,
		// then &15 gives 15, then |64 gives 79, so the high nibble becomes 4.
		int u = (binary[6] + 256 & 15 | 64);
		// &63 keeps the low six bits and |128 makes the top two bits 10; a zero byte becomes 128.
		int v = (binary[8] + 256 & 63 | 128);
		ByteBuffer b = new ByteBuffer();
		b.append(binary);
		b.set(6, (byte) u);
		b.set(8, (byte) v);
		return b.toBinary();
	}

	@NonNull
	private static GUID create(@NonNull byte[] bytes)
	{
		GUID instance = new GUID();
		instance._bytes = bytes;
		return instance;
	}

	@NonNull
	private byte[] _bytes = new byte[0];

	private static final SecureRandom _random = new SecureRandom(SecureRandom.getSeed(16));
}
