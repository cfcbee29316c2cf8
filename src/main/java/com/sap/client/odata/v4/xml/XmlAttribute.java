package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.StringFunction;

import lombok.val;

@SuppressWarnings("all")
public class XmlAttribute {
	/** 
	 Sets the {@link com.sap.client.odata.v4.xml.XmlAttribute#setValue(String) value} and returns this attribute.
	*/
	@NonNull public XmlAttribute andValue(@NonNull String value) {
		// Returning this lets a value be chained straight onto withName or withQName.
		setValue(value);
		return this;
	}
	/**
	 * setName and setLocalName do not update each other, so callers must keep name, prefix and
	 * local name consistent.
	 */
	@NonNull private String name_ = "";
	/** 
	 Gets the local name of the attribute.
	*/
	@NonNull public String getLocalName() { return localName_; }
	@NonNull private String localName_ = "";
	/** 
	 Gets the qualified name of the attribute. A qualified name is either the local
		name alone or has the form {@code prefix:}{@link com.sap.client.odata.v4.xml.XmlAttribute#getLocalName() localName}.
	*/
	@NonNull public String getName() { return name_; }
	/** 
	 Gets the namespace URI of the attribute.
	*/
	@Nullable public String getNamespaceURI() { return namespaceURI_; }
	@Nullable private String namespaceURI_;
	/** 
	 Gets the prefix of the attribute.
	*/
	@Nullable public String getPrefix() { return prefix_; }
	@Nullable private String prefix_;
	/** 
	 Gets the (unescaped) value of the attribute.
	*/
	@NonNull public String getValue() { return value_; }
	/** 
	 Gets a value indicating whether the attribute has a defined prefix.
	*/
	public boolean hasPrefix() { return (getPrefix() != null); }
	public void setLocalName(@NonNull String alocalName) { this.localName_ = alocalName; }
	public void setName(@NonNull String aname) { this.name_ = aname; }
	public void setNamespaceURI(@Nullable String anamespaceURI) { this.namespaceURI_ = anamespaceURI; }
	public void setPrefix(@Nullable String aprefix) { this.prefix_ = aprefix; }
	public void setValue(@NonNull String avalue) { this.value_ = avalue; }
	@NonNull private String value_ = "";
	@Override
	@NonNull public String toString() {
		// Only the value is escaped, and it is wrapped in single quotes. The name is written
		// exactly as stored.
		return CharBuffer.join4(getName(), "='", StringFunction.xmlEscape(getValue()), "'");
	}
	/**
	 * The namespace URI is left null and the value is left as the empty string. Both factories go
	 * through here.
	 */
	@NonNull private static XmlAttribute _new1(@NonNull String localName, @Nullable String prefix, @NonNull String name) {
		val newInstance_ = new XmlAttribute();
		newInstance_.setLocalName(localName);
		newInstance_.setPrefix(prefix);
		newInstance_.setName(name);
		return newInstance_;
	}
	/** 
	 Creates a new attribute with the specified qualified name.
		@param name The qualified name of the attribute.
	*/
	@NonNull public static XmlAttribute withName(@NonNull String name) {
		val name_ = XmlName.parse(name);
		return withQName(name_);
	}
	/** 
	 Creates a new attribute from the specified {@link com.sap.client.odata.v4.xml.XmlName}.
		@param name The qualified name of the attribute.
	*/
	@NonNull public static XmlAttribute withQName(@NonNull XmlName name) {
		return _new1(name.getLocalName(), name.getPrefix(), name.getFullName());
	}
}
