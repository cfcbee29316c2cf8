/*
 * Returns a property value unchanged when it is non-null. Otherwise it throws UndefinedException
 * with the owner's runtime class name, a dot and the property name as the message, e.g.
 * "com.sap.client.odata.v4.core.BlockingQueue.mutex".
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class CheckProperty {
	@NonNull public static <T> T isDefined(@NonNull Object object, @NonNull String property, @Nullable T value) {
		if (value == null) {
			@NonNull String tmp__1 = ClassName.of(object);
			@NonNull String this_typeName = tmp__1;
			@NonNull String tmp__2 = ".";
			@NonNull String tmp__3 = CharBuffer.join3(this_typeName, tmp__2, property);
			@NonNull String message = tmp__3;
			throw UndefinedException.withMessage(message);
		}
		return value;
	}
}
