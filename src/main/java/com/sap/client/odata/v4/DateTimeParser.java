/*
 * Reads date and time text through a cursor, index_, which each consuming method moves forward,
 * and signals any mismatch by throwing DateTimeException through badValue. getInstance starts the
 * cursor at zero. Callers then use assertNext, lookingAt and the nextNumber methods in the order
 * of the expected format, and call assertDone to reject trailing text.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.Ignore;

import org.jetbrains.annotations.NotNull;

class DateTimeParser {

	/**
	 * Instances come only from getInstance through create, which sets every field.
	 */
	private DateTimeParser() {
		super();
	}

	/**
	 * Fails if any characters are left after the cursor.
	 */
	public void assertDone() {
    String text = getText();
    if (getIndex() != text.length()) {
    	badValue();
    }
  }

  /**
   * Fails at end of text or on a different character; otherwise consumes exactly one character.
   */
  public void assertNext(char next) {
    String text = getText();
    int index = getIndex();
    if (index == text.length() || text.charAt(index) != next) {
    	badValue();
    }
    index++;
    setIndex(index);
  }

  /**
   * Matches character by character, so on a mismatch the exception leaves the cursor just after
   * the matched prefix.
   */
  public void assertWord(@NonNull @NotNull String word) {
    int length = word.length();
    for (int i = 0; i < length; i++) {
      char next = word.charAt(i);
      assertNext(next);
    }
  }

  public void badValue() {
  	throw new DateTimeException();
  }

  public int getIndex() {
    return index_;
  }

  public static @NonNull @NotNull DateTimeParser getInstance(@NonNull @NotNull String kind, @NonNull @NotNull String text) {
    int index = 0;
    DateTimeParser result = create(kind, index, text);
    return result;
  }

  public @NonNull @NotNull String getKind() {
    return kind_;
  }

  public @NonNull @NotNull String getText() {
    return text_;
  }

  public boolean hasMore() {
    String text = getText();
    int index = getIndex();
    boolean result;
    if (index < text.length()) {
      result = true;
    }
    else {
      result = false;
    }
    return result;
  }

  /**
   * Consumes the character only when it matches; otherwise the cursor stays put and false is
   * returned.
   */
  public boolean lookingAt(char next) {
    boolean result;
    String text = getText();
    int index = getIndex();
    if (index < text.length() && text.charAt(index) == next) {
      index++;
      setIndex(index);
      result = true;
    }
    else {
      result = false;
    }
    return result;
  }

  public int nextNumber(int lowDigits, int highDigits, int lowValue, int highValue) {
  	final boolean padNine = false; // true only for nanoseconds
    int result = nextNumberX(lowDigits, highDigits, lowValue, highValue, padNine);
    return result;
  }

  /**
   * Treats the digits as a fraction of a second scaled to nanoseconds, so "5" gives 500000000 and
   * "123" gives 123000000.
   */
  public int nextNumberN() {
  	int lowDigits = 1;
  	int highDigits = 9;
    int lowValue = 0;
    int highValue = 999999999;
  	final boolean padNine = true; // for nanoseconds
    int result = nextNumberX(lowDigits, highDigits, lowValue, highValue, padNine);
    return result;
  }

  /**
   * Same range and digit limits as nextNumberN, but the digits are read as an ordinary integer
   * with no padding.
   */
  public int nextNumberP() {
  	int lowDigits = 1;
  	int highDigits = 9;
    int lowValue = 0;
    int highValue = 999999999;
  	final boolean padNine = false;
    int result = nextNumberX(lowDigits, highDigits, lowValue, highValue, padNine);
    return result;
  }

  /**
   * Reads the longest run of digits from the cursor; an empty run has zero digits and fails
   * whenever lowDigits is at least 1.
   */
  public int nextNumberX(int lowDigits, int highDigits, int lowValue, int highValue, boolean padNine) {
    int result = 0;
    String text = getText();
    int index = getIndex();
    int length = text.length();
    int numberDigits = 0;
    for (; index < length; index++) {
      int digit0 = text.charAt(index);
      if (!CharFunction.isDigit((char) digit0)) break;
      numberDigits += 1;
      int digit = digit0 - 0x30;
      result = 10 * result + digit;
    }
    if (padNine) {
    	// Appends zeros until there are nine digits, so "25" becomes 250000000.
    	for (; numberDigits < 9; numberDigits += 1) {
    		result = 10 * result;
    	}
    }
    // The digit count is checked as well as the value, so an over-long run is rejected even if the
    // accumulated int wrapped; the cursor moves only after this check passes.
    if (numberDigits < lowDigits || numberDigits > highDigits || result < lowValue || result > highValue) {
    	badValue();
    }
    setIndex(index);
    return result;
  }

  /**
   * Collects consecutive upper- and lower-case letters and may return an empty string without
   * failing.
   */
  public @NonNull @NotNull String nextWord() {
    CharBuffer result = new CharBuffer();
    String text = getText();
    int index = getIndex();
    int length = text.length();
    for (; index < length; index++) {
      char next = text.charAt(index);
      if (!CharFunction.isUpperCase(next) && !CharFunction.isLowerCase(next)) {
        break;
      }
      result.add(next);
    }
    setIndex(index);
    String result1 = result.toString();
    return result1;
  }

  /**
   * Skips one space if there is one; the boolean result is deliberately discarded.
   */
  public void optionalSpace() {
    boolean ignored = lookingAt(' ');
    Ignore.valueOf_boolean(ignored);
  }

  public void setIndex(int index) {
    index_ = index;
  }

  public void setKind(@NonNull @NotNull String kind) {
    kind_ = kind;
  }

  public void setText(@NonNull @NotNull String text) {
    text_ = text;
  }

  private static @NonNull @NotNull DateTimeParser create(@NonNull @NotNull String kind, int index, @NonNull @NotNull String text) {
    DateTimeParser result = new DateTimeParser();
    result.setKind(kind);
    result.setIndex(index);
    result.setText(text);
    return result;
  }

/** Position of next character to parse. */
  private int index_ = 0;

/** The kind of value being parsed. */
  private @NonNull @NotNull String kind_ = "";

/** The text being parsed. */
  private @NonNull @NotNull String text_ = "";
}
