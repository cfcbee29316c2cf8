/*
 * Stream property that refers to two other properties holding its entity tag and media type. Both
 * are assigned through setters and read back through CheckProperty.isDefined, which receives a
 * null field if a getter runs before its setter.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

import org.jetbrains.annotations.NotNull;

public class StreamProperty extends Property {

	@NonNull @NotNull public Property getEntityTag() {
		return CheckProperty.isDefined(this, "entityTag", entityTag_);
	}

	@NonNull @NotNull public Property getMediaType() {
		return CheckProperty.isDefined(this, "mediaType", mediaType_);
	}

	public void setEntityTag(@NonNull @NotNull Property value) {
		entityTag_ = value;
	}

	public void setMediaType(@NonNull @NotNull Property value) {
		mediaType_ = value;
	}

	@NonNull @NotNull private Property entityTag_;
	@NonNull @NotNull private Property mediaType_;

}
