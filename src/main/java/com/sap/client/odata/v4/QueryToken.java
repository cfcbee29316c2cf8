/*
 * Represents one query token as a mutable pair of an integer type code and its text, both set
 * after construction through setType and setText. The is- and has- predicates compare the type
 * against the TYPE_ constants and, for names and symbols, also the text. The literals true, false
 * and null are recognized as name tokens with that exact text rather than as a type of their own.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.StringOperator;

class QueryToken {
    QueryToken() {
        // Type 0 matches none of the TYPE_ constants, so a fresh token answers false to every is-
        // predicate until setType is called.
        this.type_ = 0;
        this.text_ = "";
    }

    @NonNull
    public String getText() {
        return this.text_;
    }

    public int getType() {
        return this.type_;
    }

    public boolean hasName(@NonNull String name) {
        return getType() == TYPE_NAME && StringOperator.equal(getText(), name);
    }

    public boolean hasSymbol(char symbol) {
        String text = getText();
        // A symbol counts only when its text is exactly one character, so a symbol token with text
        // "((" never matches '('.
        return getType() == TYPE_SYMBOL && text.length() == 1 && text.charAt(0) == symbol;
    }

    public boolean isBoolean() {
        return isTrue() || isFalse();
    }

    public boolean isFalse() {
        return hasName("false");
    }

    public boolean isGuid() {
        return getType() == TYPE_GUID;
    }

    public boolean isJson() {
        return getType() == TYPE_JSON;
    }

    public boolean isName() {
        return getType() == TYPE_NAME;
    }

    public boolean isNull() {
        return hasName("null");
    }

    public boolean isNumber() {
        return getType() == TYPE_NUMBER;
    }

    public boolean isPath() {
        return getType() == TYPE_PATH;
    }

    public boolean isSpace() {
        return getType() == TYPE_SPACE;
    }

    public boolean isString() {
        return getType() == TYPE_STRING;
    }

    public boolean isSymbol() {
        return getType() == TYPE_SYMBOL;
    }

    public boolean isTrue() {
        return hasName("true");
    }

    public void setText(@NonNull String text) {
        this.text_ = text;
    }

    public void setType(int type) {
        this.type_ = type;
    }

    @NonNull
    public String toString() {
        // String tokens are rendered through QueryFormatter with the shared conversion context,
        // while tokens of every other type print their text unchanged.
        if (isString()) {
            return QueryFormatter.formatDataValue(StringValue.of(getText()), TO_STRING_CONTEXT);
        }
        else {
            return getText();
        }
    }

    public static final int TYPE_NAME = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_PATH = 3;
    public static final int TYPE_SPACE = 6;
    public static final int TYPE_STRING = 4;
    public static final int TYPE_SYMBOL = 5;
    public static final int TYPE_GUID = 7;
    public static final int TYPE_JSON = 8;

    @NonNull
    private static final DataContext TO_STRING_CONTEXT = DataContext.forConversionToString();

    private int type_;

    @NonNull
    private String text_;
}
