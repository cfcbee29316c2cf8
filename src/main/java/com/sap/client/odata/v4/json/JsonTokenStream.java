/*
 * Splits JSON text, read one character at a time from a CharStream, into tokens: shared
 * punctuation, boolean, null and end-of-stream tokens, plus string and number tokens. read() skips
 * whitespace and dispatches on the first character, handing strings to readString and numbers to
 * readNumber. Those two share one CharBuffer, which each clears before use. A one-token pushback
 * slot (next) supports peek, nextIs, undoRead, endArray and endObject, while readNumber pushes its
 * one-character lookahead back onto the CharStream itself. Instances are built through fromStream
 * or fromString, and "$n" string caching stays inactive until setDollarTokens installs a list.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.ObjectFunction;

public class JsonTokenStream {

    /**
     * Holds 256 shared tokens where index n is the one-character string with char code n;
     * readString returns these for one-character strings up to 0xFF instead of building a new
     * token each time.
     */
    @NonNull
    private static final JsonStringTokenList CACHE_SMALL_CHARACTERS = initSingleTokens();

    /**
     * Every character read is masked to 16 bits and compared with this value to detect end of
     * input; a readChar result of -1 masks to exactly 0xFFFF.
     */
    private static final char END_STREAM = 0xFFFF;

    /**
     * Always throws, so callers never continue past it; the message joins the characters collected
     * so far with the offending one, e.g. "-" then 'x' gives "Expected number, found '-x'.".
     */
    private void badNumber(@NonNull CharBuffer sb, char c) {
        throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2(CharBuffer.join2("Expected number, found '", ObjectFunction.toString(sb)), CharFunction.toString(c)), "'."));
    }

    /**
     * Rebuilds the text seen for a failed null or true literal for the error message, dropping
     * each character that hit end of stream, e.g. input "nu" then end gives "nu".
     */
    private String badToken4(char c1, char c2, char c3, char c4) {
        String result = CharFunction.toString(c1);
        if (c2 != END_STREAM) {
            result = CharBuffer.join2(result, CharFunction.toString(c2));
        }
        if (c3 != END_STREAM) {
            result = CharBuffer.join2(result, CharFunction.toString(c3));
        }
        if (c4 != END_STREAM) {
            result = CharBuffer.join2(result, CharFunction.toString(c4));
        }
        return result;
    }

    /**
     * Same as badToken4 but for the five characters of a failed false literal.
     */
    private String badToken5(char c1, char c2, char c3, char c4, char c5) {
        String result = CharFunction.toString(c1);
        if (c2 != END_STREAM) {
            result = CharBuffer.join2(result, CharFunction.toString(c2));
        }
        if (c3 != END_STREAM) {
            result = CharBuffer.join2(result, CharFunction.toString(c3));
        }
        if (c4 != END_STREAM) {
            result = CharBuffer.join2(result, CharFunction.toString(c4));
        }
        if (c5 != END_STREAM) {
            result = CharBuffer.join2(result, CharFunction.toString(c5));
        }
        return result;
    }

    /**
     * Consumes the next token and returns true when its type is 7; otherwise parks it in the
     * pushback slot so the following read or peek returns it again, and returns false.
     */
    public boolean endArray() {
        JsonToken token = read();
        if (token.getType() == 7) {
            return true;
        } else {
            this.next = token;
            return false;
        }
    }

    /**
     * Same pattern as endArray, testing for token type 9 instead.
     */
    public boolean endObject() {
        JsonToken token = read();
        if (token.getType() == 9) {
            return true;
        } else {
            this.next = token;
            return false;
        }
    }

    @NonNull
    public static JsonTokenStream fromStream(@NonNull CharStream stream) {
        return create(stream);
    }

    @NonNull
    public static JsonTokenStream fromString(@NonNull String text) {
        return fromStream(CharStream.fromString(text));
    }

    /**
     * Returns the list installed by setDollarTokens, or the empty default, in which case
     * readString's "$n" lookup never matches.
     */
    @NonNull
    JsonStringTokenList getDollarTokens() {
        return dollarTokens;
    }

    @NonNull
    private static JsonStringTokenList initDollarTokens() {
        JsonStringTokenList dollarTokens = new JsonStringTokenList(256);
        for (int index = 0; index < 256; index++) {
            String value = CharBuffer.join2("$", IntFunction.toString(index));
            JsonStringToken token = JsonStringTokenWithElement.of(value);
            dollarTokens.add(token);
        }
        return dollarTokens;
    }

    /**
     * Entry n holds the one-character string whose char code is n, covering codes 0 through 255.
     */
    @NonNull
    private static JsonStringTokenList initSingleTokens() {
        JsonStringTokenList singleTokens = new JsonStringTokenList(256);
        for (int index = 0; index < 256; index++) {
            String value = CharFunction.toString((char) index);
            JsonStringToken token = JsonStringTokenWithElement.of(value);
            singleTokens.add(token);
        }
        return singleTokens;
    }

    /**
     * Compares against the peeked token, so nothing is consumed.
     */
    public boolean nextIs(int expectedTokenType) {
        return peek().getType() == expectedTokenType;
    }

    /**
     * Converts one hex digit of either case to its value, e.g. 'b' or 'B' gives 11; any other
     * character throws.
     */
    private int parseHex1(char c) {
        if (CharFunction.isDigit(c)) {
            return c - '0';
        } else if (c >= 'a' && c <= 'f') {
            return 10 + (c - 'a');
        } else if (c >= 'A' && c <= 'F') {
            return 10 + (c - 'A');
        } else {
            throw JsonException.withMessage(CharBuffer.join3("Invalid hexadecimal digit: ", CharFunction.unicodePlus(c), "."));
        }
    }

    /**
     * Combines four hex digits most significant first, e.g. "00e9" gives 0*4096 + 0*256 + 14*16 +
     * 9 = 233.
     */
    private int parseHex4(char c1, char c2, char c3, char c4) {
        return parseHex1(c1) * 0x1000 + parseHex1(c2) * 0x100 + parseHex1(c3) * 0x10 + parseHex1(c4) * 0x1;
    }

    /**
     * If a token is already parked, read hands it back and this stores it again, so repeated peeks
     * return the same token without advancing.
     */
    @NonNull
    public JsonToken peek() {
        JsonToken token = read();
        next = token;
        return token;
    }

    /**
     * Returns the parked token first if there is one; otherwise reads characters until a token is
     * complete, returning the end-of-stream token at end of input and throwing JsonException on
     * anything that cannot start a token.
     */
    @NonNull
    public JsonToken read() {
        // this.undoRead() was called
        if (next != null) {
            JsonToken token = next;
            next = null;
            return token;
        }

        CharStream stream = this.stream;
        while (true) {
            // The mask keeps the char in 0..0xFFFF so end of input compares equal to END_STREAM.
            char c = (char) (stream.readChar() & 0xFFFF);
            switch (c) {
                case END_STREAM:
                    return JsonEndStream.TOKEN;
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    // skip whitespace
                    break;
                default:
                    switch (c) {
                        case ':':
                            return JsonColonChar.TOKEN;
                        case ',':
                            return JsonCommaChar.TOKEN;
                        // The opening quote is already consumed; readString reads through the
                        // closing quote.
                        case '"':
                            return readString();
                        case '[':
                            return JsonBeginArray.TOKEN;
                        case ']':
                            return JsonEndArray.TOKEN;
                        case '{':
                            return JsonBeginObject.TOKEN;
                        case '}':
                            return JsonEndObject.TOKEN;
                        default:
                            switch (c) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                case '-':
                                    // The first character has already been consumed, so it is
                                    // passed in for readNumber to validate.
                                    return readNumber(c);
                                default:
                                    switch (c) {
                                        case 'f': {
                                            // expecting: false
                                            char c1 = (char) (stream.readChar() & 0xFFFF);
                                            char c2 = (char) (stream.readChar() & 0xFFFF);
                                            char c3 = (char) (stream.readChar() & 0xFFFF);
                                            char c4 = (char) (stream.readChar() & 0xFFFF);
                                            if (c1 != 'a' || c2 != 'l' || c3 != 's' || c4 != 'e') {
                                                throw JsonException.withMessage(CharBuffer.join3("Expected 'false', found '", badToken5(c, c1, c2, c3, c4), "'."));
                                            }
                                            return JsonBooleanToken.FALSE;
                                        }
                                        case 'n': {
                                            // expecting: null
                                            char c1 = (char) (stream.readChar() & 0xFFFF);
                                            char c2 = (char) (stream.readChar() & 0xFFFF);
                                            char c3 = (char) (stream.readChar() & 0xFFFF);
                                            if (c1 != 'u' || c2 != 'l' || c3 != 'l') {
                                                throw JsonException.withMessage(CharBuffer.join3("Expected 'null', found '", badToken4(c, c1, c2, c3), "'."));
                                            }
                                            return JsonNullValue.TOKEN;
                                        }
                                        case 't': {
                                            // expecting: true
                                            char c1 = (char) (stream.readChar() & 0xFFFF);
                                            char c2 = (char) (stream.readChar() & 0xFFFF);
                                            char c3 = (char) (stream.readChar() & 0xFFFF);
                                            if (c1 != 'r' || c2 != 'u' || c3 != 'e') {
                                                throw JsonException.withMessage(CharBuffer.join3("Expected 'true', found '", badToken4(c, c1, c2, c3), "'."));
                                            }
                                            return JsonBooleanToken.TRUE;
                                        }
                                        default:
                                            // Any other character, such as a stray 'x' or a single
                                            // quote, cannot begin a JSON token.
                                            throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected token start character, found '", CharFunction.toString(c)), "'."));
                                    }
                            }
                    }
            }
        }
    }

    /**
     * Collects characters matching the JSON number grammar: an optional '-', then either a lone
     * '0' or a nonzero digit followed by digits, an optional '.' with at least one digit, and an
     * optional 'e' or 'E' with an optional sign and at least one digit. Each violation throws
     * through badNumber, e.g. "01" fails at the '1' and "1." fails at whatever follows the dot.
     */
    @NonNull
    private JsonNumberToken readNumber(char c) {
        CharStream stream = this.stream;
        CharBuffer sb = this.buffer;
        // The buffer is shared with readString, so it must be emptied before collecting this
        // number.
        sb.clear();

        // sign
        if (c == '-') {
            sb.add(c);
            c = (char) (stream.readChar() & 0xFFFF);
        }

        // integral
        if (c == '0') {
            sb.add('0');
            c = (char) (stream.readChar() & 0xFFFF);
            // A leading zero may not be followed by another digit.
            if (CharFunction.isDigit(c)) {
                badNumber(sb, c);
            }
        } else if (c >= '1' && c <= '9') {
            sb.add(c);
            c = (char) (stream.readChar() & 0xFFFF);
            while (CharFunction.isDigit(c)) {
                sb.add(c);
                c = (char) (stream.readChar() & 0xFFFF);
            }
        } else {
            badNumber(sb, c);
        }

        // fraction
        if (c == '.') {
            sb.add(c);
            c = (char) (stream.readChar() & 0xFFFF);
            if (CharFunction.isDigit(c)) {
                while (CharFunction.isDigit(c)) {
                    sb.add(c);
                    c = (char) (stream.readChar() & 0xFFFF);
                }
            } else {
                badNumber(sb, c);
            }
        }

        // exponent
        if (c == 'e' || c == 'E') {
            sb.add(c);
            c = (char) (stream.readChar() & 0xFFFF);
            if (c == '+' || c == '-') {
                sb.add(c);
                c = (char) (stream.readChar() & 0xFFFF);
            }
            if (CharFunction.isDigit(c)) {
                while (CharFunction.isDigit(c)) {
                    sb.add(c);
                    c = (char) (stream.readChar() & 0xFFFF);
                }
            } else {
                badNumber(sb, c);
            }
        }

        // The character after the number was read only as lookahead, so it goes back to the stream
        // for the next read to see, e.g. the ',' in "1,"; end of input is not pushed back.
        if (c != END_STREAM) {
            stream.undoRead(c);
        }

        String value = sb.toString();

        // shared tokens for one-character numbers
        if (value.length() == 1) {
            switch (value.charAt(0)) {
                case '0':
                    return JsonNumberToken.ZERO;
                case '1':
                    return JsonNumberToken.ONE;
                case '2':
                    return JsonNumberToken.TWO;
                case '3':
                    return JsonNumberToken.THREE;
                case '4':
                    return JsonNumberToken.FOUR;
                case '5':
                    return JsonNumberToken.FIVE;
                case '6':
                    return JsonNumberToken.SIX;
                case '7':
                    return JsonNumberToken.SEVEN;
                case '8':
                    return JsonNumberToken.EIGHT;
                case '9':
                    return JsonNumberToken.NINE;
                default:
                    break;
            }
        }

        return JsonNumberToken.of(value);
    }

    @NonNull
    private JsonStringToken readString() {
        CharStream stream = this.stream;
        CharBuffer sb = this.buffer;
        sb.clear();

        boolean isAnnotation = false;

        while (true) {
            char c = (char) (stream.readChar() & 0xFFFF);
            if (c == END_STREAM) {
                throw JsonException.withMessage("Unterminated string.");
            } else if (c >= 0x41 && c != '\\') { // 'A' and above, except backslash
                sb.add(c);
            } else if (c >= '#' && c <= '?') { // '#' to '?', includes digits
                sb.add(c);
            } else if (c == '\"') {
                // The closing quote picks the token: empty, cached single character, cached "$n",
                // annotation, or plain.
                int length = sb.getLength();
                switch (length) {
                    case 0:
                        return JsonStringToken.EMPTY;
                    case 1: {
                        char value = sb.get(0);
                        // Only codes up to 0xFF have cache entries, e.g. "a" returns entry 97;
                        // larger single characters fall through to a new token.
                        if (value <= 0xFF) {
                            return CACHE_SMALL_CHARACTERS.get(value);
                        }
                        break;
                    }
                    default: {
                        // A '$' followed by one to nine characters that are all digits is parsed
                        // as an index, e.g. "$12" accumulates 1 then 12 and returns entry 12 when
                        // the list is long enough. The limit of nine digits keeps the value at or
                        // below 999,999,999, so it fits in an int.
                        if (length >= 2 && length <= 10 && sb.get(0) == '$') {
                            int accumulator = 0;
                            boolean isDollarInteger = true;
                            for (int index = 1; index < length; index++) {
                                char ch = sb.get(index);
                                if (CharFunction.isDigit(ch)) {
                                    accumulator = ((accumulator * 10) + ch) - '0';
                                } else {
                                    isDollarInteger = false;
                                }
                            }
                            if (isDollarInteger) {
                                JsonStringTokenList dollarTokens = getDollarTokens();
                                if (accumulator < dollarTokens.length()) {
                                    return dollarTokens.get(accumulator);
                                }
                            }
                        }
                        break;
                    }
                }
                // Only an unescaped '@' sets the flag, and the single-character and "$n" caches
                // are checked first, so a string of just "@" returns cache entry 64.
                if (isAnnotation) {
                    return JsonStringTokenWithAnnotation.of(sb.toString());
                } else {
                    return JsonStringToken.of(sb.toString());
                }
            } else if (c == '\\') {
                // The character after a backslash selects the escape.
                c = (char) (stream.readChar() & 0xFFFF);
                if (c == END_STREAM) {
                    throw JsonException.withMessage("Unterminated string escape sequence.");
                }
                switch (c) {
                    case '\"':
                        sb.add('\"');
                        break;
                    case '\\':
                        sb.add('\\');
                        break;
                    case '/':
                        sb.add('/');
                        break;
                    case 'b':
                        sb.add('\b');
                        break;
                    case 'f':
                        sb.add('\f');
                        break;
                    case 'n':
                        sb.add('\n');
                        break;
                    case 'r':
                        sb.add('\r');
                        break;
                    case 't':
                        sb.add('\t');
                        break;
                    case 'u': {
                        char c2 = (char) (stream.readChar() & 0xFFFF);
                        char c3 = (char) (stream.readChar() & 0xFFFF);
                        char c4 = (char) (stream.readChar() & 0xFFFF);
                        char c5 = (char) (stream.readChar() & 0xFFFF);
                        if (c2 == END_STREAM || c3 == END_STREAM || c4 == END_STREAM || c5 == END_STREAM) {
                            throw JsonException.withMessage("Unterminated unicode escape sequence.");
                        }
                        c = (char) (parseHex4(c2, c3, c4, c5) & 0xFFFF);
                        sb.add(c);
                        break;
                    }
                    default:
                        throw JsonException.withMessage(CharBuffer.join3("Invalid string escape character: ", CharFunction.unicodePlus(c), "."));
                }
            } else if (c == '@') {
                // The '@' is kept in the text; the flag only changes which token type is returned
                // at the closing quote.
                sb.add(c);
                isAnnotation = true;
            } else if (c < ' ') {
                throw JsonException.withMessage(CharBuffer.join3("Invalid string character: ", CharFunction.unicodePlus(c), "."));
            } else {
                // Only a space and '!' reach this branch.
                sb.add(c);
            }
        }
    }

    /**
     * Replaces the list used for "$n" lookups in readString; its length bounds which indexes are
     * served from it.
     */
    void setDollarTokens(@NonNull JsonStringTokenList dollarTokens) {
        this.dollarTokens = dollarTokens;
    }

    /**
     * The slot holds a single token, so a second undoRead before the next read overwrites the
     * first.
     */
    public void undoRead(@NonNull JsonToken token) {
        this.next = token;
    }

    /**
     * Starts from the field defaults: an empty buffer, no parked token and the empty dollar list.
     */
    @NonNull
    private static JsonTokenStream create(@NonNull CharStream stream) {
        JsonTokenStream result = new JsonTokenStream();
        result.stream = stream;
        return result;
    }

    @NonNull
    private CharBuffer buffer = new CharBuffer();

    @Nullable
    private JsonToken next;

    @NonNull
    private JsonStringTokenList dollarTokens = JsonStringTokenList.empty;

    @NonNull
    private CharStream stream = CharStream.empty;

    private JsonTokenStream() {
    }

}
