/*
 * Holds a text node's raw string and produces its XML form through toString, which escapes the
 * stored text with StringFunction.xmlEscape. withText builds a node from a string in one call.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.StringFunction;

public class XmlText extends XmlNode {
    @NonNull
    private String text_ = "";

    @NonNull
    public String getText() {
        return text_;
    }

    @Override
    public int getType() {
        return 3;
    }

    public void setText(@NonNull String text) {
        text_ = text;
    }

    /**
     * Plain text nodes return false; XmlPrettyText overrides this to return true.
     */
    public boolean isPretty() {
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return StringFunction.xmlEscape(getText());
    }

    @NonNull
    public static XmlText withText(@NonNull String text) {
        return create(text);
    }

    @NonNull
    private static XmlText create(@NonNull String text) {
        final XmlText node = new XmlText();
        node.setText(text);
        return node;
    }
}
