/*
 * Abstract data value holding an optional entity tag, file name and media type for a stream, all
 * null until set. close only calls flush, which does nothing here, so a subclass that overrides
 * flush has it run on close.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

public abstract class StreamBase extends DataValue {

	public void close() {
		flush();
	}

	@Nullable public String getEntityTag() {
		return _tag;
	}

	@Nullable public String getFileName() {
		return _file;
	}

	@Nullable public String getMediaType() {
		return _type;
	}

	public void setEntityTag(@Nullable String value) {
		_tag = value;
	}

	public void setFileName(@Nullable String value) {
		_file = value;
	}

	public void setMediaType(@Nullable String value) {
		_type = value;
	}

	public void flush() {
	}

	@Nullable private String _file;
	@Nullable private String _tag;
	@Nullable private String _type;

}
