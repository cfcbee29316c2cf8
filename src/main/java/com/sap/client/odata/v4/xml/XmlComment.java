package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;

import lombok.val;

@SuppressWarnings("all")
public class XmlComment extends XmlNode {
	// Node type code for comments.
	@Override
	public int getType() { return 1; }
	/** 
	 Gets the comment text.
	*/
	@NonNull public String getText() { return text_; }
	public void setText(@NonNull String atext) { this.text_ = atext; }
	@NonNull private String text_ = "";
	@Override
	@NonNull public String toString() {
		// The text is written unescaped, with one space on each side inside the delimiters.
		return CharBuffer.join3("<!-- ", getText(), " -->");
	}
	@NonNull private static XmlComment _new1(@NonNull String text) {
		val newInstance_ = new XmlComment();
		newInstance_.setText(text);
		return newInstance_;
	}
	/** 
	 Creates an {@link com.sap.client.odata.v4.xml.XmlComment} with the specified text.
	*/
	@NonNull public static XmlComment withText(@NonNull String text) {
		// withText sets only the text. Every other field keeps its default.
		return _new1(text);
	}
}
