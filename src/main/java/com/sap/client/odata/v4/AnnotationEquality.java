package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Equality;

/**
 * Equality adapter that lets generic comparisons use Annotation.equal.
 */
public class AnnotationEquality extends Equality {
    /**
     * Private; use the singleton.
     */
    private AnnotationEquality() {}

    public static final @NonNull Equality singleton = new AnnotationEquality();

    @Override
    public boolean equal(@Nullable Object one, @Nullable Object two) {
        // Two non-null values are compared as annotations; otherwise they are equal only if both are null.
        if (one != null && two != null) {
            if (one instanceof Annotation && two instanceof Annotation) {
                return Annotation.equal((Annotation) one, (Annotation) two);
            }
            else {
                // A non-Annotation is never equal to anything, not even the same object compared
                // with itself.
                return false;
            }
        }
        else {
            return (one == null) == (two == null);
        }
    }
}
