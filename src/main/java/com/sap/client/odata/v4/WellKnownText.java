/*
 * Parses and formats the text pieces of well-known text (WKT) for spatial values. The helpers work
 * on plain strings, and each rejects malformed input by throwing WellKnownTextException with the
 * offending text in the message. They can peel an optional "SRID=n;" header into a MutableInt,
 * strip a kind keyword and its outer parentheses, and cut the inner text into items with the comma
 * and space splitters. optionalSRID writes the same SRID header shape that afterParsingSRID reads
 * back.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;

class WellKnownText {

    public static @NonNull String expectKindParens(@NonNull String wkt, @NonNull String name, boolean forced) {
        final String source = StringFunction.trim(wkt);
        final int i3 = source.length();
        boolean needReset = false;
        int i0 = 0;
        if (forced) {
            // Case-insensitive check of the kind prefix
            int len = name.length();
            // If the source is shorter than the name, ok starts false, so the loop never calls
            // charAt past the end and the missing-prefix exception is thrown.
            boolean ok = i3 >= len;
            for (int n = 0; ok && n < len; n ++) {
                ok = CharFunction.toUpperCase(source.charAt(n)) == CharFunction.toUpperCase(name.charAt(n));
            }
            if (!ok) {
                throw WellKnownTextException.withMessage(CharBuffer.join4("Missing ", name, " prefix: ", source));
            }
            // After the prefix is dropped, the remainder is trimmed again, so "POINT (1 2)" with
            // name "POINT" leaves "(1 2)". When not forced, the prefix is not checked and the
            // whole text must be "empty" or parenthesized.
            needReset = true;
            i0 = name.length();
        }
        final String partial = StringFunction.trim(needReset ? StringFunction.slice(source, i0, i3) : source);
        // The literal "empty", in any case, gives an empty string instead of inner content. For
        // example, "point EMPTY" with the name "POINT" returns "".
        if (StringFunction.equalsIgnoreCase(partial, "empty")) {
            return "";
        } else {
            // When both parentheses are present, the slice from 1 to -1 is returned, so "(1 2)"
            // gives "1 2".
            if (!StringFunction.startsWith(partial, "(") || !StringFunction.endsWith(partial, ")")) {
                throw WellKnownTextException.withMessage(CharBuffer.join2("Missing starting and/or ending parenthesis: ", partial));
            } else return StringFunction.slice(partial, 1, -1);
        }
    }

    // Parses a leading "SRID=n;" into sridTarget and returns the rest of the text
    @NonNull
    public static String afterParsingSRID(@NonNull String source, @NonNull MutableInt sridTarget, boolean required) {
        // When an SRID is not required, the text is returned unchanged and sridTarget keeps its
        // value. Unlike the kind check, the "SRID=" prefix match is case-sensitive.
        if (required) {
            if (StringFunction.startsWith(source, "SRID=")) {
                // The semicolon search starts at index 5, just past "SRID=". For example,
                // "SRID=4326;POINT(1 2)" stores 4326 and returns "POINT(1 2)".
                final int offset = StringFunction.indexOfChar(source, ';', 5);
                if (offset != -1) {
                    final String text = StringFunction.slice(source, 5,offset);
                    final Integer sridValue = SchemaFormat.parseInt(text);
                    if (sridValue != null) {
                        int sridNumber = NullableInt.getValue(sridValue);
                        // Only numbers from 0 to 99999 are accepted, so 100000 fails, and so does
                        // non-numeric text, for which parseInt gives null.
                        if (sridNumber >= 0 && sridNumber <= 99999) {
                            sridTarget.setValue(sridNumber);
                            return StringFunction.substring(source, offset + 1);
                        } else throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid SRID: ", source));
                    } else throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid SRID: ", source));
                } else throw WellKnownTextException.withMessage(CharBuffer.join2("Missing semicolon after SRID: ", source));
            } else throw WellKnownTextException.withMessage(CharBuffer.join2("Missing 'SRID=' prefix: ", source));
        }
        return source;
    }

    @NonNull
    public static String optionalSRID(int srid, boolean included) {
        // For example, (4326, true) gives "SRID=4326;", the form afterParsingSRID consumes.
        return included ? CharBuffer.join2("SRID=", IntFunction.toString(srid)) + ";" : "";
    }

    // Splits on commas that are not nested inside parentheses
    @NonNull
    public static StringList splitWithComma(@NonNull String text) {
        final StringList result = new StringList();
        final int i2 = text.length();
        // level counts the parentheses open at the cursor, so commas inside nested groups do not
        // split. For example, "(1 2,3 4),(5 6)" gives "(1 2,3 4)" and "(5 6)". The pieces are not
        // trimmed.
        int level = 0, anchor = 0;
        for (int cursor = 0; cursor < i2; cursor ++) {
            final char ch = text.charAt(cursor);
            if (ch == ',' && level == 0) {
                result.add(StringFunction.slice(text, anchor, cursor));
                anchor = cursor + 1;
            } else if (ch == '(') {
                ++ level;
            } else if (ch == ')') {
                -- level;
            }
        }
        if (level != 0) {
            throw WellKnownTextException.withMessage(CharBuffer.join2("Mismatched parentheses: ", text));
        }
        // No trailing piece is added when the text is empty or ends with a comma, so "" gives an
        // empty list.
        if (anchor < i2) {
            result.add(StringFunction.slice(text, anchor));
        }
        return result;
    }

    @NonNull
    public static StringList splitWithSpace(@NonNull String source) {
        return StringList.split(source, " ");
    }

}
