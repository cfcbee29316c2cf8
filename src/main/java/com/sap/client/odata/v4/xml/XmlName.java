/*
 * Represents an XML qualified name as an optional prefix plus a local name, with a cached full
 * name. setFullName splits a full name at its first ':'. setPrefix and setLocalName each clear the
 * cache, so getFullName rebuilds "prefix:local" on its next call.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.StringFunction;

public class XmlName {
	@NonNull
	public String getFullName() {
		String self = _fullName;
		if (self != null)
			return self;
		String prefix = getPrefix();
		if (prefix != null)
			return CharBuffer.join2(CharBuffer.join2(prefix, CharFunction.toString(':')), getLocalName());
		else return getLocalName();
	}

	@NonNull
	public String getLocalName() {
		return _localName;
	}

	@Nullable
	public String getPrefix() {
		return _prefix;
	}

	@NonNull
	public static XmlName parse(@NonNull String name) {
		return newName(name);
	}

	public void setFullName(@NonNull String name) {
		_fullName = name;
		// With no ':' the prefix is null and the whole name is the local part. For "a:b:c", the
		// first ':' splits it into prefix "a" and local name "b:c".
		int index = StringFunction.indexOfChar(name, ':');
		if (index == -1)
			setParts(null, name, name);
		else
			setParts(StringFunction.substring(name, 0, index), StringFunction.substring(name, index + 1), name);
	}

	public void setLocalName(@NonNull String localName) {
		_localName = localName;
		_fullName = null;
	}

	/**
	 * Sets all three fields directly, including the cache, so the caller must pass a fullName that
	 * matches the prefix and local name, or null.
	 */
	void setParts(@Nullable String prefix, @NonNull String localName, @Nullable String fullName) {
		_prefix = prefix;
		_localName = localName;
		_fullName = fullName;
	}

	public void setPrefix(@Nullable String prefix) {
		_prefix = prefix;
		_fullName = null;
	}

	@Override
	@NonNull
	public String toString() {
		return getFullName();
	}

	// Cached full name; null when it must be rebuilt from prefix and local name
	@Nullable
	private String _fullName;

	@NonNull
	private String _localName = "";

	@Nullable
	private String _prefix;

	@NonNull
	private static XmlName newName(@NonNull String fullName) {
		XmlName name = new XmlName();
		name.setFullName(fullName);
		return name;
	}
}
