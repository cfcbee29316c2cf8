/*
 * Re-indents a block of text. Both shiftLeft and shiftRight drop leading and trailing
 * whitespace-only lines, empty any whitespace-only lines in between, and remove the smallest
 * common indent; shiftRight then prefixes a fixed number of spaces. The private helpers edit one
 * StringList in place over a [startIndex, endIndex) range, and the result is sliced from that
 * range afterwards. Instances report isPretty as true.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.StringFunction;

public class XmlPrettyText extends XmlText {
    /**
     * Returns the position of the first character that CharFunction.isWhitespace rejects, or -1
     * when the line is empty or all whitespace.
     */
    private static int firstIndexOfNonSpace(@NonNull final String line) {
        final int length = line.length();
        for (int index = 0; index < length; ++index) {
            if (!CharFunction.isWhitespace(line.charAt(index))) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns Integer.MAX_VALUE when no line in the range has content. As a side effect it sets
     * each whitespace-only line to "", so later shifting leaves that line empty.
     */
    private static int getMinimumIndent(@NonNull final StringList lines, int startIndex, final int endIndex) {
        int indent = Integer.MAX_VALUE;
        for (int index = startIndex; index < endIndex; ++index) {
            final String line = lines.get(index);

            final int firstIndexOfNonSpace = firstIndexOfNonSpace(line);
            if (firstIndexOfNonSpace == -1) {
                lines.set(index, "");
            }
            else if (firstIndexOfNonSpace < indent) {
                indent = firstIndexOfNonSpace;
            }
        }
        return indent;
    }

    @NonNull
    public static String shiftLeft(@NonNull final String text) {
        final StringList lines = StringList.lines(text);

        int startIndex = 0;
        int endIndex = lines.length();

        // Skips leading blank lines; startIndex stops at the first line with content, or at the
        // line count if there is none.
        for (; startIndex < endIndex; ++startIndex) {
            final String currentLine = lines.get(startIndex);
            final int firstIndexOfNonSpace = firstIndexOfNonSpace(currentLine);

            if (firstIndexOfNonSpace != -1) {
                break;
            }
        }

        while (endIndex > startIndex) {
            final String currentLine = lines.get(endIndex - 1);
            final int firstIndexOfNonSpace = firstIndexOfNonSpace(currentLine);

            if (firstIndexOfNonSpace != -1) {
                break;
            }

            --endIndex;
        }

        // Example: for the lines "", "    a", "      b", "  " the kept range is 1..3 and the
        // minimum indent is 4, giving "a" and "  b". Tabs are not converted here, unlike in
        // shiftRight.
        shiftLinesLeft(lines, startIndex, endIndex);
        return lines.slice(startIndex, endIndex).joinLines();
    }

    private static void shiftLinesLeft(@NonNull final StringList lines, int startIndex, final int endIndex) {
        final int columns = getMinimumIndent(lines, startIndex, endIndex);
        // MAX_VALUE means no content line and 0 means there is nothing to strip. The length check
        // skips only lines shorter than the indent, which after getMinimumIndent can only be the
        // emptied ones.
        if (columns > 0 && columns < Integer.MAX_VALUE) {
            for (int i = startIndex; i < endIndex; ++i) {
                final String line = lines.get(i);
                if (line.length() >= columns) {
                    lines.set(i, StringFunction.slice(line, columns));
                }
            }
        }
    }

    private static void shiftLinesRight(@NonNull final StringList lines, int startIndex, final int endIndex, final int columns) {
        if (columns <= 0) {
            return;
        }

        final String indent = StringFunction.repeat(" ", columns);
        for (int i = startIndex; i < endIndex; ++i) {
            final String line = lines.get(i);
            // Empty lines stay empty instead of gaining trailing spaces.
            if (line.length() > 0) {
                lines.set(i, CharBuffer.join2(indent, line));
            }
        }
    }

    @NonNull
    public static String shiftRight(@NonNull final String text, final int columns) {
        final StringList lines = StringList.lines(StringFunction.replaceAll(text, "\t", " "));

        int startIndex = 0;
        int endIndex = lines.length();

        for (; startIndex < endIndex; ++startIndex) {
            final String currentLine = lines.get(startIndex);
            final int firstIndexOfNonSpace = firstIndexOfNonSpace(currentLine);

            if (firstIndexOfNonSpace != -1) {
                break;
            }
        }

        while (endIndex > startIndex) {
            final String currentLine = lines.get(endIndex - 1);
            final int firstIndexOfNonSpace = firstIndexOfNonSpace(currentLine);

            if (firstIndexOfNonSpace != -1) {
                break;
            }

            --endIndex;
        }

        shiftLinesLeft(lines, startIndex, endIndex);
        // Example with columns 2: after each tab becomes a space, "\t\tx" and "\t\t\ty" shift left
        // to "x" and " y", then become "  x" and "   y". Columns of 0 or less leave the text flush
        // left.
        shiftLinesRight(lines, startIndex, endIndex, columns);
        return lines.slice(startIndex, endIndex).joinLines();
    }

    @Override
    public boolean isPretty() {
        return true;
    }
}
