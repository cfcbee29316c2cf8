/*
 * Renders an XmlDocument or XmlElement to a String by letting the node append itself into a fresh
 * CharBuffer, starting at the given level; the one-argument overloads start at level 0.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;

abstract public class XmlPretty {
    @NonNull
    public static String printDocument(@NonNull XmlDocument document) {
        return printDocument(document, 0);
    }

    @NonNull
    public static String printDocument(@NonNull XmlDocument document, int index) {
        // A new buffer is made on each call, so separate calls never share output.
        CharBuffer buffer = new CharBuffer();
        document.appendTo(buffer, index);
        return buffer.toString();
    }

    @NonNull
    public static String printElement(@NonNull XmlElement element) {
        return printElement(element, 0);
    }

    @NonNull
    public static String printElement(@NonNull XmlElement element, int index) {
        CharBuffer buffer = new CharBuffer();
        element.appendTo(buffer, index);
        return buffer.toString();
    }
}
