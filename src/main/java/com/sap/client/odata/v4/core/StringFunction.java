/*
 * Static string helpers that clamp index arguments into the string's bounds instead of throwing,
 * so out-of-range positions give an empty string, the whole string or -1. The search methods
 * (indexOf, lastIndexOf and their Any and Char forms) supply positions to the cut helpers
 * (substring, slice, substr), which end in getRange and return "" whenever start is not before
 * end. The affix, replace and trim helpers are built from these two groups. Results are assembled
 * in CharBuffer or ByteBuffer. The percent helpers pair byte-level escapes with UTF8 conversion.
 * No state is kept between calls.
 */
package com.sap.client.odata.v4.core;

import static com.sap.client.odata.v4.core.IntMath.max;
import static com.sap.client.odata.v4.core.IntMath.min;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringValue;

import org.jetbrains.annotations.NotNull;

public abstract class StringFunction {
	public static String join(@Nullable String ...value) {
		int len = 0;
		// The first pass only totals a capacity for the buffer. It uses
		// NullableString.lengthWithDefault with 4 as the default, so the argument array may hold
		// null elements.
		for (String value_i : value) len += NullableString.lengthWithDefault(value_i, 4);
		
		CharBuffer buffer = new CharBuffer(len);
		for (String value_i : value) buffer.append(value_i);
		
		return buffer.toString();
	}
	
	public static String afterFirst(final @NonNull String value, final @NonNull String separator) {
		// When the separator is missing, the result is "". This differs from beforeFirst and
		// beforeLast, which return the whole value in that case.
		int index = indexOf(value,separator);
		if (index == -1) return "";
		return substring(value, index + separator.length());
	}
	
	public static String afterLast(final @NonNull String value, final @NonNull String separator) {
		int index = lastIndexOf(value,separator);
		if (index == -1) return "";
		return substring(value, index + separator.length());
	}
	
	public static String beforeFirst(final @NonNull String value, final @NonNull String separator) {
		int index = indexOf(value,separator);
		if (index != -1) {
			return substring(value, 0, index);
		}
		return value;
	}
	
	public static String beforeLast(final @NonNull String value, final @NonNull String separator) {
		int index = lastIndexOf(value,separator);
		if (index != -1) {
			return substring(value, 0, index);
		}
		return value;
	}
	
	public static int compareTo(final @NonNull String value, final @NonNull String other) {
		return StringOperator.compare(value,other);
	}
	
	public static boolean endsWith(final @NonNull String value, final @NonNull String match) {
		// Integer.MAX_VALUE is clamped to value.length() in the overload below, so the whole
		// string is checked.
		return endsWith(value,match,Integer.MAX_VALUE);
	}
	public static boolean endsWith(final @NonNull String value, final @NonNull String match, final int fromIndex) {
		// Only the first fromIndex characters count as the string. For example, endsWith("abcdef",
		// "cd", 4) gives vn = 4 and o = 2, compares positions 2 and 3, and returns true.
		final int vn = min(value.length(),max(0,fromIndex));
		final int mn = match.length();
		if (mn > vn) return false;
		
		final int o = vn - mn;
		for (int i=0;i<mn;i++) {
			if (value.charAt(o + i) != match.charAt(i)) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean equalsIgnoreCase(final @NonNull String a, final @NonNull String b) {
		return StringOperator.equalIgnoreCase(a,b);
	}
	
	/**
	 * Returns "" instead of throwing when a >= b. Callers rely on this for crossed or empty
	 * ranges. The caller must keep both bounds within 0..length.
	 */
	private static String getRange(final @NonNull String value, final int a, final int b) {
		if (a >= b) {
			return "";
		} else {
			return value.substring(a,b);
		}
	}
	
	public static int hashCode(final @NonNull String value) {
		// Hashes with PearsonHashing, so the result is not String.hashCode.
		return PearsonHashing.hashString(value);
	}
	
	public static String htmlEscape(final @NonNull String value) {
		final int len = value.length();

		CharBuffer buffer = new CharBuffer(len);
		for (int i=0;i<len;i++) {
			final char c = value.charAt(i);
			switch (c) {
				case '&': {
					// Uses numeric character references, whereas xmlEscape uses named entities.
					buffer.append("&#38;");
				} break;
				case '<': {
					buffer.append("&#60;");
				} break;
				case '>': {
					buffer.append("&#62;");
				} break;
				case '"': {
					buffer.append("&#34;");
				} break;
				case '\'': {
					buffer.append("&#39;");
				} break;
				default: {
					buffer.add(c);			
				} break;
			}
		}
		return buffer.toString();
	}
	
	public static boolean includes(final @NonNull String value, final @NonNull String match) {
		return includes(value, match, 0);
	}
	public static boolean includes(final @NonNull String value, final @NonNull String match, final int fromIndex) {
		return indexOf(value,match,fromIndex) != -1;
	}

	public static boolean includesAny(final @NonNull String value, final @NonNull String chars) {
		return indexOfAny(value,chars) != -1;
	}
	public static boolean includesChar(final @NonNull String value, final char chars) {
		return includesChar(value,chars,0);
	}
	/**
	 * The parameter name differs from the one-argument overload, but both take a single char.
	 */
	public static boolean includesChar(final @NonNull String value, final char c, final int fromIndex) {
		return indexOfChar(value,c,fromIndex) != -1;
	}

	public static int indexOf(final @NonNull String value, final @NonNull String search) {
		return indexOf(value, search, 0);
	}
	public static int indexOf(final @NonNull String value, final @NonNull String search, final int fromIndex) {
		// fromIndex is clamped to 0..length, and an empty search matches at that clamped position.
		// For example, indexOf("abc", "", 10) returns 3, and indexOf("abc", "", -5) returns 0.
		final int len = min(value.length(), max(0,fromIndex));
		final int lsearch = search.length();
		
		if (lsearch == 0) {
			return len;
		} else {
			return value.indexOf(search, len);
		}
	}
	
	public static int indexOfAny(final @NonNull String value, final @NonNull String chars) {
		return indexOfAny(value, chars, 0);
	}
	public static int indexOfAny(final @NonNull String value, final @NonNull String chars, final int fromIndex) {
		final int len = value.length();
		final int lchars = chars.length();
		
		// A negative start becomes 0, and a start past the end skips the loop, so the result is
		// -1. Each character of value is tested against every character in chars.
		for (int i=min(len,max(0,fromIndex));i<len;i++) {
			char cv = value.charAt(i);
			for (int j=0;j<lchars;j++) {
				char cj = chars.charAt(j);
				if (cv == cj) {
					return i;
				}
			}
		}
		
		return -1;
	}

	/** Returns the index of the first occurrence of a character on a string, starting at index 0. */
	public static int indexOfChar(final @NonNull String value, final char search) {
		return indexOfChar(value, search, 0);
	}
	/** Returns the index of the first occurrence of a character on a string, starting at index fromIndex. */
	public static int indexOfChar(final @NonNull String value, final char search, final int fromIndex) {
		// Clamping keeps the search start inside 0..length before delegating to String.indexOf.
		final int len = min(value.length(), max(0, fromIndex));
		return value.indexOf(search, len);
	}
	
	public static String insert(final @NonNull String value, final @NonNull String insertion, final int index) {
		final int len = value.length();
		// An out-of-range index pins the insertion to the front or the back instead of failing.
		// For example, insert("abc", "X", 9) gives "abcX".
		if (index <= 0) {
			return CharBuffer.join2(insertion, value);
		} else if (index >= len) {
			return CharBuffer.join2(value, insertion);
		} else {
			return CharBuffer.join3(getRange(value, 0, index), insertion, getRange(value, index, len));
		}
	}
	
	public static boolean isEmpty(final @NonNull String value) {
		return value.length() == 0;
	}
	
	public static int lastIndexOf(final @NonNull String value, final @NonNull String search) {
		return lastIndexOf(value, search, Integer.MAX_VALUE);
	}
	public static int lastIndexOf(final @NonNull String value, final @NonNull String search, final int fromIndex) {
		final int len = value.length();
		final int lsearch = search.length();
		// The start is capped at len - lsearch, the last position where a full match fits. For
		// example, lastIndexOf("abcabc", "bc") starts at 4 and finds 4. An empty search returns
		// the capped position itself, which is len for the default fromIndex.
		final int index = min(len - lsearch, max(-1, fromIndex));
		
		if (lsearch == 0) {
			return index;
		} else {
			return value.lastIndexOf(search, index);
		}
	}
	
	public static int lastIndexOfAny(final @NonNull String value, final @NonNull String search) {
		return lastIndexOfAny(value, search, Integer.MAX_VALUE);
	}
	public static int lastIndexOfAny(final @NonNull String value, final @NonNull String search, final int fromIndex) {
		final int len = value.length();
		final int lchars = search.length();
		
		// Scanning backwards starts at the clamped fromIndex. A value below 0 becomes -1, so the
		// loop does not run and -1 is returned.
		for (int i=min(len - 1,max(-1,fromIndex));i>=0;i--) {
			char cv = value.charAt(i);
			for (int j=0;j<lchars;j++) {
				char cj = search.charAt(j);
				if (cv == cj) {
					return i;
				}
			}
		}
		
		return -1;
	}

	/** Returns the index of the last occurrence of a character on a string, starting from the last position. */
	public static int lastIndexOfChar(final @NonNull String value, final char search) {
		return lastIndexOfChar(value, search, Integer.MAX_VALUE);
	}
	/** Returns the index of the last occurrence of a character on a string, searching backwards from position fromIndex. */
	public static int lastIndexOfChar(final @NonNull String value, final char search, final int fromIndex) {
		final int len = value.length();
		// The start is capped at the last valid index. fromIndex values below 0 become -1.
		final int index = min(len - 1, max(-1, fromIndex));
		return value.lastIndexOf(search, index);
	}
	
	public static String lowerFirst(final @NonNull String value) {
		final int n = value.length();
		
		CharBuffer buffer = new CharBuffer(n);
		if (n > 0) {
			char c = value.charAt(0);
			// If the first character is already lower case, the original instance is returned
			// without copying.
			if (CharFunction.isLowerCase(c)) {
				return value;
			} else {
				buffer.add(CharFunction.toLowerCase(c));
			}
		}
		for (int i=1;i<n;i++) {
			buffer.add(value.charAt(i));
		}
		
		return buffer.toString();
	}
	
	public static String padLeft(final @NonNull String value, final int targetLength) {
		return padLeft(value, targetLength, " ");
	}
	public static String padLeft(final @NonNull String value, final int targetLength, final @NonNull String padString) {
		// With an empty pad string the value is returned as is, because the loop below could never
		// reduce missing.
		final int n = padString.length();
		if (n == 0) return value;
		
		CharBuffer buffer = new CharBuffer(targetLength);
		
		// Whole copies of padString are prepended first, then a leading part of it fills the
		// remainder. For example, padLeft("7", 4, "ab") has missing = 3 and appends "ab" then "a",
		// giving "aba7". A value already at or beyond targetLength is not truncated.
		int missing = targetLength - value.length();
		while (missing > 0) {
			if (n > missing) {
				buffer.append(substring(padString, 0, missing));
				break;
			} else {
				buffer.append(padString);
				missing -= n;
			}
		}
		
		buffer.append(value);
		
		return buffer.toString();
	}
	
	public static String padRight(final @NonNull String value, final int targetLength) {
		return padRight(value, targetLength, " ");
	}
	public static String padRight(final @NonNull String value, final int targetLength, final @NonNull String padString) {
		final int n = padString.length();
		if (n == 0) return value;
		
		CharBuffer buffer = new CharBuffer(targetLength);
		
		// This mirrors padLeft, but the value goes first and the padding after it. For example,
		// padRight("7", 4, "ab") gives "7aba".
		int missing = targetLength - value.length();
		
		buffer.append(value);
		while (missing > 0) {
			if (n > missing) {
				buffer.append(substring(padString,0,missing));
				break;
			} else {
				buffer.append(padString);
				missing -= n;
			}
		}
		
		return buffer.toString();
	}
	
	public static String percentDecode(final @NonNull String value) {
		int len = value.length();
		ByteBuffer buffer = new ByteBuffer(len);
		
		for (int i=0;i<len;i++) {
			final char c = value.charAt(i);
			// A '%' needs two characters after it to form an escape. A '%' in either of the last
			// two positions, or one followed by non-hex characters, is kept as a literal byte.
			if (c == '%' && i + 2 < len) {
				final char n1 = value.charAt(i + 1);		
				final char n2 = value.charAt(i + 2);
				
				if (CharFunction.isHexDigit(n1) && CharFunction.isHexDigit(n2)) {
					// For example, "%41" gives 16*4 + 1 = 65. The bytes are collected first and
					// decoded together as UTF-8, so a multi-byte sequence such as two escaped
					// bytes becomes one character.
					final int code = 16*Base16Binary.getCharAsInt(n1) + Base16Binary.getCharAsInt(n2);
					buffer.add((byte) code);
					
					i += 2;
				} else {
					buffer.add((byte) c);
				}
			} else {
				buffer.add((byte) c);
			}
		}
		
		return UTF8.toString(buffer.toBinary());
	}
	
	public static String percentEncode(final @NonNull String value) {
		byte[] data = UTF8.toBinary(value);
		int len = data.length;
		CharBuffer buffer = new CharBuffer(len);
		
		for (int i=0;i<len;i++) {
			byte b = data[i];
			// The mask turns the signed byte into 0..255 before testing it as a character.
			char c = (char)((int)b & 0xff);

			if (CharFunction.isUnreservedInURI(c)) {
				buffer.add(c);
			} else {
				int code = ByteFunction.toUnsigned(b);
				// The byte is split into high and low nibbles. For example, a byte of value 32
				// gives n1 = 2 and n2 = 0.
				final int n1 = code/16;
				code -= 16*n1;
				final int n2 = code;
				
				buffer.add('%');
				buffer.add(Base16Binary.getIntAsChar(n1));
				buffer.add(Base16Binary.getIntAsChar(n2));
			}
		}
		
		return buffer.toString();
	}
	
	public static String percentNormal(final @NonNull String value) {
		int len = value.length();
		CharBuffer buffer = new CharBuffer(len);
		
		for (int i=0;i<len;i++) {
			char c = value.charAt(i);
			
			if (c == '%' && i + 2 < len) {
				char n1 = value.charAt(i + 1);		
				char n2 = value.charAt(i + 2);
				
				if (CharFunction.isHexDigit(n1) && CharFunction.isHexDigit(n2)) {
					int code = 16*Base16Binary.getCharAsInt(n1) + Base16Binary.getCharAsInt(n2);
					
					// Only printable ASCII codes from 33 to 126 that
					// CharFunction.isUnreservedInURI accepts are decoded. Any other code keeps its
					// escape.
					if (code > 32 && code < 127 && CharFunction.isUnreservedInURI((char)(code & 0xffff))) {
						// De-codificar
						buffer.add((char)(code & 0xffff));
						i += 2;
						continue;
					}
				}
				// Preservar y forzar a que los caracteres siguientes sean mayusculas
				buffer.add(c);
				buffer.add(CharFunction.toUpperCase(n1));
				buffer.add(CharFunction.toUpperCase(n2));
				// The two characters after '%' are consumed even when they are not hex digits. For
				// example, "%zz" becomes "%ZZ".
				i += 2;
			} else {
				// Preservar
				buffer.add(c);
			}
		}
		
		return buffer.toString();
	}
	
	/** Converts names like first_name, FIRST_NAME or firstName to camelCase (firstName),
	 *  or to PascalCase (FirstName) when capitalize is true. A trailing "Id" becomes "ID".
	 *  
	 *  If the name is composed only of "_" characters, "_" is returned.
	 *  If the name is composed only of "_" an digit characters, then the same name is returned back. 
	 * 
	 * @param value The name to prettify
	 * @param capitalize Makes the first character upper case, otherwise a leading upper case run is lowered
	 * 
	 */
	public static String prettyName(final @NonNull String value, final boolean capitalize) {
		String value2 = value;
		
		// Special cases
		if (endsWith(value,"Id")) {
			// The check uses the original value. slice(value, 0, -2) drops the last two
			// characters, so "customerId" becomes "customerID".
			value2 = CharBuffer.join2(slice(value, 0,-2),"ID");
		}
		
		// Counting
		int n = value2.length();
		int underscoreCt = 0;
		int digitCt = 0;
		int lowerCt = 0;
		for (int i=0;i<n;i++) {
			char c = value2.charAt(i);
			if (c == '_') {
				underscoreCt++;
			} else if (CharFunction.isLowerCase(c)) {
				lowerCt++;
			} else if (CharFunction.isDigit(c)) {
				digitCt++;
			}
		}
		
		// An empty name also satisfies this test (0 == 0) and yields "_".
		if (underscoreCt == n) {
			// _ => _
			return "_";
		} else if (underscoreCt + digitCt == n) {
			// identity for: _ or _1 or _123 or _123_ or 1 or 1_ or 123 or 123_
			return value2;
		}

		// A name with no lower-case letters is lowered as a whole, so that "FIRST_NAME" continues
		// as "first_name".
		if (lowerCt == 0) {
			// To lowerCase for: TEXT, ABC_D123, ABC__D123, etc.
			value2 = toLowerCase(value2);
		}
		
		// Trimming "_" on left
		while (startsWith(value2,"_")) value2 = removePrefix(value2,"_"); 
		// Trimming "_" on right
		while (endsWith(value2,"_")) value2 = removeSuffix(value2,"_");
	
		CharBuffer buffer = new CharBuffer();
		n = value2.length();
		// The flag lowers a leading run of capitals. It ends when an upper-case letter (not the
		// first) is followed by a lower-case one. For example, "XMLParser" with capitalize false
		// gives "xmlParser", because 'P' is followed by 'a'.
		boolean lowerUpperRun = !capitalize;
		for (int i=0;i<n;i++) {
			char c = value2.charAt(i);
			if (CharFunction.isUpperCase(c)) {
				if (i > 0 && i + 1 < n && CharFunction.isLowerCase(value2.charAt(i + 1))) {
					lowerUpperRun = false;
				}
				if (lowerUpperRun) {
					buffer.add(CharFunction.toLowerCase(c));
				} else {
					buffer.add(c);
				}
			} else {
				// Skip underscores, upper casing the character that follows them
				while (c == '_') {
					i++;
					if (i == n) break;
					c = CharFunction.toUpperCase(value2.charAt(i));
				}
				
				buffer.add(c);
				lowerUpperRun = false;
			}
		}
		value2 = buffer.toString();

		if (capitalize) {
			return upperFirst(value2);
		} else {
			return value2;
		}
	}
	
	public static String removePrefix(final @NonNull String value, final @NonNull String prefix) {
		if (startsWith(value,prefix)) {
			return substring(value, prefix.length());
		} else {
			return value;
		}
	}
	
	public static String removeSuffix(final @NonNull String value, final @NonNull String suffix) {
		if (endsWith(value,suffix)) {
			return substring(value, 0, value.length() - suffix.length());
		} else {
			return value;
		}
	}
	
	public static String repeat(final @NonNull String value, final int count) {
		// A negative count is treated as zero for the capacity, and the loop then does not run, so
		// the result is "".
		CharBuffer buffer = new CharBuffer(value.length()*max(0,count));
		for (int i=0;i<count;i++) {
			buffer.append(value);
		}
		return buffer.toString();
	}
	
	public static String replaceAll(final @NonNull String value, final @NonNull String search, final @NonNull String replacement) {
		final int len = search.length();
		
		if (len == 0) return value;
		// A single-character search takes the indexOfChar path, and char0 is only read on that
		// path.
		final char char0 = len == 1 ? search.charAt(0) : 0;

		
		// If there is no match, the original instance is returned without building a copy.
		int index = len == 1 ? indexOfChar(value, char0, 0) : indexOf(value, search, 0);
		if (index == -1) return value;
		
		// Building
		CharBuffer buffer = new CharBuffer(value.length() + replacement.length() - len);
		int mindex = 0;
		do {
			buffer.append(substring(value, mindex, index));
			buffer.append(replacement);
			// The search resumes after the whole match, so matches never overlap. For example,
			// replaceAll("aaa", "aa", "b") gives "ba".
			mindex = index + len;
			index = len == 1 ? indexOfChar(value, char0, mindex) : indexOf(value, search, mindex);
		} while (index != -1);
		
		buffer.append(substring(value, mindex));
		
		return buffer.toString();
	}
	
	public static String replaceFirst(final @NonNull String value, final @NonNull String search, final @NonNull String replacement) {
		// An empty search matches at 0 here, so the replacement is put in front of the value.
		int index = indexOf(value, search);
		if (index != -1) {
			return CharBuffer.join3(
				substring(value, 0, index),
				replacement,
				substring(value, index + search.length())
			);
		} else {
			return value;
		}
	}
	
	public static String replaceLast(final @NonNull String value, final @NonNull String search, final @NonNull String replacement) {
		// An empty search matches at value.length() here, so the replacement is appended to the
		// value.
		int index = lastIndexOf(value, search);
		if (index != -1) {
			return CharBuffer.join3(
				substring(value, 0, index),
				replacement,
				substring(value, index + search.length())
			);
		} else {
			return value;
		}
	}
	
	public static String slice(final @NonNull String value, final int start) {
		return slice(value, start, Integer.MAX_VALUE);
	}
	public static String slice(final @NonNull String value, final int start, final int end) {
		final int n = value.length();
		
		// A negative start or end counts back from the end before both are clamped. For example,
		// slice("hello", -3) gives start2 = 2 and returns "llo".
		int start2 = start < 0 ? start + n : start;
		start2 = min(n, max(0, start2));
		
		int end2 = end < 0 ? end + n : end;
		end2 = min(n, max(0, end2));
		
		// When the range spans the whole string, the same instance is returned.
		if (start2 == 0 && end2 == n) {
			return value;
		} else {
			return getRange(value, start2, end2);
		}
	}
	
	public static boolean startsWith(final @NonNull String value, final @NonNull String match) {
		return startsWith(value, match, 0);
	}
	public static boolean startsWith(final @NonNull String value, final @NonNull String match, final int fromIndex) {
		final int fromIndex2 = max(0,fromIndex);
		final int n = value.length();
		final int m = match.length();
		// If fromIndex is past the end, n - fromIndex2 is negative and the result is false, even
		// for an empty match.
		if (m > n - fromIndex2) return false;
		
		for (int i=0;i<m;i++) {
			if (value.charAt(fromIndex2 + i) != match.charAt(i)) {
				return false;
			}
		}
		return true;
	}
	
	public static String substr(final @NonNull String value, final int start) {
		return substr(value, start, Integer.MAX_VALUE);
	}
	public static String substr(final @NonNull String value, final int start, final int length) {
		final int n = value.length();
		
		int start2 = start < 0 ? start + n : start;
		start2 = min(n, max(0, start2));
		// The inner min caps length at n before start2 is added, so a length of Integer.MAX_VALUE
		// cannot overflow. For example, substr("hello", 1, 3) gives end = 4 and returns "ell".
		int end = min(n,min(n,max(0,length)) + start2);
		
		if (start2 == 0 && end == n) {
			return value;
		} else {
			return getRange(value, start2, end);
		}
	}
	
	public static String substring(final @NonNull String value, final int start) {
		return substring(value, start, Integer.MAX_VALUE);
	}
	public static String substring(final @NonNull String value, final int start, final int end) {
		final int n = value.length();
		
		// Unlike String.substring, the bounds are clamped and a start after the end yields "". For
		// example, substring("abc", 2, 1) gives "".
		final int start2 = min(n, max(0, start));
		final int end2 = min(n, max(0, end));
		
		if (start2 == 0 && end2 == n) {
			return value;
		} else {
			return getRange(value, start2, end2);
		}
	}

	public static Object toAny(final @NonNull String value) {
		return StringValue.of(value);
	}

	public static byte[] toBinary(final @NonNull String value) {
		final int n = value.length();
		ByteBuffer buffer = new ByteBuffer(n);
		for (int i=0;i<n;i++) {
			// Each char is narrowed to its low 8 bits, with no UTF-8 encoding. This contrasts with
			// percentEncode.
			buffer.add((byte)value.charAt(i));
		}
		return buffer.toBinary();
	}
	
	@NotNull
	public static String toString(final @NonNull String value) {
		return value;
	}
	
	public static char toChar(final @NonNull String value) {
		if (value.length() == 0) {
			// An empty string maps to the char 0.
			return 0;
		} else {
			return value.charAt(0);
		}
	}
	
	public static String toJSON(final @NonNull String value) {
		final int n = value.length();
		
		CharBuffer buffer = new CharBuffer(n + 2);
		
		buffer.add('"');
		for (int i=0;i<n;i++) {
			char c = value.charAt(i);
			
			if (c == '\"') {
				buffer.add('\\'); buffer.add('\"');
			} else if (c == '\\') {
				buffer.add('\\'); buffer.add('\\');
			} else if ((c >= 0x20 && c < 0x7f) || (c > 0x9f)) {
				buffer.add(c);
			} else {
				switch (c) {
					case '\b': { buffer.add('\\'); buffer.add('b'); } break;
					case '\t': { buffer.add('\\'); buffer.add('t'); } break;
					case '\n': { buffer.add('\\'); buffer.add('n'); } break;
					case '\f': { buffer.add('\\'); buffer.add('f'); } break;
					case '\r': { buffer.add('\\'); buffer.add('r'); } break;
					default: {
						buffer.add('\\'); buffer.add('u');
						int code = (int)c;
						// The four hex digits are taken least significant first. For example, 0x7f
						// gives n0 = 15, n1 = 7, n2 = 0, n3 = 0, which are written in reverse
						// order.
						final int n0 = code % 16;
						code = code / 16;
						final int n1 = code % 16;
						code = code / 16;
						final int n2 = code % 16;
						code = code / 16;
						final int n3 = code % 16;
						
						// Most significant digit first
						buffer.add(Base16Binary.getIntAsChar(n3));
						buffer.add(Base16Binary.getIntAsChar(n2));
						buffer.add(Base16Binary.getIntAsChar(n1));
						buffer.add(Base16Binary.getIntAsChar(n0));
					}
				}
			}
		}
		buffer.add('"');
		
		return buffer.toString();
	}
	
	public static String toLowerCase(final @NonNull String value) {
		final int n = value.length();
		
		CharBuffer buffer = new CharBuffer(n);
		for (int i=0;i<n;i++) {
			buffer.add(CharFunction.toLowerCase(value.charAt(i)));
		}
		
		return buffer.toString();
	}
	
	public static String toUpperCase(final @NonNull String value) {
		final int n = value.length();
		
		CharBuffer buffer = new CharBuffer(n);
		for (int i=0;i<n;i++) {
			buffer.add(CharFunction.toUpperCase(value.charAt(i)));
		}
		
		return buffer.toString();
	}
	
	public static String trim(final @NonNull String value) {
		final int n = value.length();
		
		int first = 0;
		for (first=0;first<n;first++) {
			char c = value.charAt(first);
			if (!CharFunction.isWhitespace(c)) {
				break;
			}
		}
		
		// If every character is whitespace, first ends at n and last stays -1. getRange then
		// returns "".
		int last = -1;
		for (int i=n-1;i>=0;i--) {
			char c = value.charAt(i);
			if (!CharFunction.isWhitespace(c)) {
				last = i + 1;
				break;
			}
		}
		
		return getRange(value,first,last);
	}
	
	public static String trimLeft(final @NonNull String value) {
		int n = value.length();
		
		int start = 0;
		for (start=0;start<n;start++) {
			char c = value.charAt(start);
			if (!CharFunction.isWhitespace(c)) {
				break;
			}
		}
		
		// If nothing was trimmed, the original instance is returned.
		if (start == 0) return value;
		return getRange(value,start, n);
	}
	
	public static String trimRight(final @NonNull String value) {
		int n = value.length();
		
		int end = 0;
		// If every character is whitespace, the loop leaves end at -1, and getRange(value, 0, -1)
		// returns "".
		for (end=n-1;end>=0;end--) {
			char c = value.charAt(end);
			if (!CharFunction.isWhitespace(c)) {
				end = end + 1;
				break;
			}
		}
		
		// end equals n only when the last character is not whitespace, so nothing was trimmed and
		// the instance is returned.
		if (end == n) return value;
		return getRange(value,0,end);
	}
	
	public static String upperFirst(final @NonNull String value) {
		final int n = value.length();
		
		CharBuffer buffer = new CharBuffer(n);
		if (n > 0) {
			char c = value.charAt(0);
			// If the first character is already upper case, the original instance is returned.
			// prettyName relies on this for capitalize.
			if (CharFunction.isUpperCase(c)) {
				return value;
			} else {
				buffer.add(CharFunction.toUpperCase(c));
			}
		}
		for (int i=1;i<n;i++) {
			buffer.add(value.charAt(i));
		}
		
		return buffer.toString();
	}
	
	public static String withPrefix(final @NonNull String value, final @NonNull String prefix) {
		// The prefix is added only when it is absent, so calling this again does not add it twice.
		if (!StringFunction.startsWith(value,prefix)) {
			return CharBuffer.join2(prefix, value);
		} else {
			return value;
		}
	}
	
	public static String withSuffix(final @NonNull String value, final @NonNull String suffix) {
		// The suffix is added only when it is absent. For example, withSuffix("a.txt", ".txt")
		// returns the value unchanged.
		if (!StringFunction.endsWith(value, suffix)) {
			return CharBuffer.join2(value, suffix);
		} else {
			return value;
		}
	}
	
	public static String xmlEscape(final @NonNull String value) {
		final int len = value.length();

		CharBuffer buffer = new CharBuffer(len);
		for (int i=0;i<len;i++) {
			final char c = value.charAt(i);
			switch (c) {
				case '&': {
					// Uses named entities, whereas htmlEscape writes numeric references.
					buffer.append("&amp;");
				} break;
				case '<': {
					buffer.append("&lt;");
				} break;
				case '>': {
					buffer.append("&gt;");
				} break;
				case '"': {
					buffer.append("&quot;");
				} break;
				case '\'': {
					buffer.append("&apos;");
				} break;
				default: {
					buffer.add(c);			
				} break;
			}
		}
		return buffer.toString();
	}
}
