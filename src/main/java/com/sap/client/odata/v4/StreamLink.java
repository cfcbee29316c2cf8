/*
 * Describes a stream value of an entity: its read and edit links, media type, entity tag, optional
 * inline bytes, and the owning type, stream property and entity set it belongs to. Fields are set
 * one by one through setters, and copyLink builds a new link from the current values through
 * _new1. equal compares only the read and edit links, and toString lists only the fields that are
 * set. valuePath_ is the one field read and written under the object's lock.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.UTF8;

import org.jetbrains.annotations.NotNull;

public class StreamLink extends DataValue {

	@NonNull @NotNull public StreamLink copyLink() {
		// Copies nine fields. The changed and deleted flags and valuePath_ are not carried over.
		// The inline byte array is passed by reference, so both links share the same bytes.
		return _new1(getStreamProperty(), getEntitySet(), getReadLink(), getOwningType(), getMediaType(), isOffline(), getInlineData(), getEntityTag(), getEditLink());
	}

	/**
	 * Two nulls are equal and a single null is not. Otherwise only the read and edit links are
	 * compared with NullableString.equal, so links that differ only in media type, tag or inline
	 * data still count as equal.
	 */
	public static boolean equal(@Nullable final StreamLink one, @Nullable final StreamLink two) {
		if (one == null || two == null) {
			return (one == null) == (two == null);
		}
		else {
			if (!NullableString.equal(one.getReadLink(), two.getReadLink())) {
				return false;
			}
			if (!NullableString.equal(one.getEditLink(), two.getEditLink())) {
				return false;
			}
			return true;
		}
	}

	public DataType getDataType() {
		return BasicType.STREAM_LINK;
	}

	@Nullable public String getEditLink() {
		return editLink_;
	}

	@Nullable public EntitySet getEntitySet() {
		return entitySet_;
	}

	@Nullable public String getEntityTag() {
		return entityTag_;
	}

	@Nullable public byte[] getInlineData() {
		return _data;
	}

	/**
	 * Decodes the inline bytes as UTF-8 on every call, and returns null when no inline data is
	 * set.
	 */
	@Nullable public String getInlineText() {
		final byte[] data = _data;
		return data != null ? UTF8.toString(data) : null;
	}

	@Nullable public String getMediaType() {
		return mediaType_;
	}

	@NonNull @NotNull public StructureType getOwningType() {
		return CheckProperty.isDefined(this, "owningType", owningType_);
	}

	@Nullable public String getReadLink() {
		return readLink_;
	}

	@NonNull @NotNull public StreamProperty getStreamProperty() {
		return CheckProperty.isDefined(this, "streamProperty", streamProperty_);
	}

	@Nullable public String getValuePath() {
		synchronized (this) {
			return valuePath_;
		}
	}

	@Override public int getTypeCode() {
		return 21;
	}

	boolean isChanged() {
		return isChanged_;
	}

	public boolean isDeleted() {
		return isDeleted_;
	}

	public boolean isOffline() {
		return isOffline_;
	}

	/**
	 * With an entity set whose entity type is the very same object as the owning type, the name is
	 * set/property. With a set of another type it is set/type/property, and with no set it is
	 * type/property. Example: set Orders, owning type Item and property Photo give
	 * Orders/Item/Photo.
	 */
	@NonNull @NotNull String metricBaseName() {
		StructureType type = getOwningType();
		EntitySet set = getEntitySet();
		StreamProperty prop = getStreamProperty();
		if (set != null) {
			if (type == set.getEntityType()) {
				return CharBuffer.join3(set.getName(), "/", prop.getName());
			}
			else {
				return CharBuffer.join5(set.getName(), "/", type.getName(), "/", prop.getName());
			}
		}
		else {
			return CharBuffer.join3(type.getName(), "/", prop.getName());
		}
	}

	void setChanged(boolean value) {
		isChanged_ = value;
	}

	public void setDeleted(boolean value) {
		isDeleted_ = value;
	}

	public void setEditLink(@Nullable String value) {
		editLink_ = value;
	}

	public void setEntitySet(@Nullable EntitySet value) {
		entitySet_ = value;
	}

	public void setEntityTag(@Nullable String value) {
		entityTag_ = value;
	}

	public void setInlineData(@Nullable byte[] value) {
		_data = value;
	}

	/**
	 * Stores the UTF-8 encoding of the text, so getInlineText decodes the same text back. Null
	 * clears the inline data.
	 */
	public void setInlineText(@Nullable String value) {
		if (value != null) {
			_data = UTF8.toBinary(value);
		}
		else {
			_data = null;
		}
	}

	public void setMediaType(@Nullable String value) {
		mediaType_ = value;
	}

	public void setOffline(boolean value) {
		isOffline_ = value;
	}

	public void setOwningType(@NonNull @NotNull StructureType value) {
		owningType_ = value;
	}

	public void setReadLink(@Nullable String value) {
		readLink_ = value;
	}

	public void setStreamProperty(@NonNull @NotNull StreamProperty value) {
		streamProperty_ = value;
	}

	/**
	 * Locks on this, like getValuePath, so a path written on one thread is seen by a reader on
	 * another. The other fields have no such lock.
	 */
	public void setValuePath(@Nullable String value) {
		synchronized (this) {
			valuePath_ = value;
		}
	}

	/**
	 * Inline data, owning type, stream property, entity set and the changed and deleted flags are
	 * never written. isOffline appears only when it is true.
	 */
	@NonNull @NotNull public String toString() {
		final AnyMap result = new AnyMap();
		result.set("@type", StringValue.of("StreamLink"));
		if (getMediaType() != null) {
			result.set("mediaType", StringValue.ofNullable(getMediaType()));
		}
		if (getEntityTag() != null) {
			result.set("entityTag", StringValue.ofNullable(getEntityTag()));
		}
		if (getReadLink() != null) {
			result.set("readLink", StringValue.ofNullable(getReadLink()));
		}
		if (getEditLink() != null) {
			result.set("editLink", StringValue.ofNullable(getEditLink()));
		}
		if (isOffline()) {
			result.set("isOffline", BooleanValue.of(true));
		}
		return result.toString();
	}

	@NonNull @NotNull private static StreamLink _new1(@NonNull @NotNull final StreamProperty streamProperty, @Nullable final EntitySet entitySet, @Nullable final String readLink, @NonNull @NotNull final StructureType owningType, @Nullable final String mediaType, final boolean isOffline, @Nullable final byte[] data, @Nullable final String entityTag, @Nullable final String editLink) {
		final StreamLink result = new StreamLink();
		result.setStreamProperty(streamProperty);
		result.setEntitySet(entitySet);
		result.setReadLink(readLink);
		result.setOwningType(owningType);
		result.setMediaType(mediaType);
		result.setOffline(isOffline);
		result.setInlineData(data);
		result.setEntityTag(entityTag);
		result.setEditLink(editLink);
		return result;
	}

	private boolean isChanged_;
	private boolean isDeleted_;
	private boolean isOffline_;
	@Nullable private byte[] _data;
	@Nullable private String editLink_;
	@Nullable private EntitySet entitySet_;
	@Nullable private String entityTag_;
	@Nullable private String mediaType_;
	/**
	 * Marked non-null, but both this field and streamProperty_ stay unset until their setters run.
	 * Their getters pass them through CheckProperty.isDefined.
	 */
	@NonNull @NotNull private StructureType owningType_;
	@Nullable private String readLink_;
	@NonNull @NotNull private StreamProperty streamProperty_;
	@Nullable private String valuePath_;

}
