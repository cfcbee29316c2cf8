package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.NullableString;

/**
 * Definition of an annotation term qualifier value.
 */
public class Annotation {
    private @Nullable AnnotationMap _annotations;
    private boolean explicitNull_ = false;
    private @Nullable DataValue explicitValue_;
    private @Nullable String qualifier_;
    private int sourceLine_ = 0;
    private @NonNull AnnotationTerm term_;

    /**
     * Compares term, qualifier, resolved value, explicitNull and explicitValue. Nested annotations
     * and sourceLine are ignored. Two nulls are equal, and one null is never equal to a non-null.
     */
    public static boolean equal(@Nullable  Annotation one, @Nullable  Annotation two) {
        if (one != null && two != null) {
            // Both getValue and getExplicitValue are compared. An annotation whose explicit value
            // equals the term default therefore differs from one that relies on the default.
            return AnnotationTerm.equal(one.getTerm(), two.getTerm()) && NullableString.equal(one.getQualifier(), two.getQualifier()) && DataEquality.singleton.equal(one.getValue(), two.getValue()) && one.getExplicitNull() == two.getExplicitNull() && DataEquality.singleton.equal(one.getExplicitValue(), two.getExplicitValue());
        }
        else {
            return (one == null) == (two == null);
        }
    }

    public @NonNull Annotation getAnnotation(@NonNull String name) {
        return this.getAnnotations().getRequiredForCaller(name, this);
    }

    public @NonNull AnnotationList getAnnotationList() {
        return this.getAnnotations().values();
    }

    public @NonNull AnnotationMap getAnnotationMap() {
        return this.getAnnotations();
    }

    public @NonNull AnnotationMap getAnnotations() {
        // The map is created on first access and kept. getAnnotation, getAnnotationList and
        // getAnnotationMap all create it too.
        AnnotationMap value = _annotations;
        if (value == null) {
            return _annotations = new AnnotationMap();
        }
        else {
            return value;
        }
    }

    /**
     * True if this annotation is an explicit `null` value.
     */
    public boolean getExplicitNull() {
        return explicitNull_;
    }

    public @Nullable DataValue getExplicitValue() {
        return explicitValue_;
    }

    public @Nullable String getQualifier() {
        return qualifier_;
    }

    public int getSourceLine() {
        return sourceLine_;
    }

    public @NonNull AnnotationTerm getTerm() {
        // term_ has no initializer, so calling this before setTerm fails the isDefined check.
        // toString always calls it, and getValue calls it whenever there is no explicit value.
        return CheckProperty.isDefined(this, "term", term_);
    }

    /**
     * The annotation value if explicitly defined or the default term value if not.
     * Can be `null` if no explicit value is set and the term has no default value.
     */
    public @Nullable DataValue getValue() {
        // An explicit value takes precedence over the term default. explicitNull is not consulted
        // here.
        DataValue value = this.getExplicitValue();
        if (value != null) {
            return value;
        }
        else {
            return this.getTerm().getDefaultValue();
        }
    }

    /**
     * Set to true to make this annotation an explicit `null` value.
     * Only applicable if term definition allows `null`, ie if the term has no default value.
     */
    public void setExplicitNull(boolean explicitNull_) {
        this.explicitNull_ = explicitNull_;
    }

    /**
     * Set the explicit value of this annotation term qualifier.
     */
    public void setExplicitValue(@Nullable DataValue explicitValue_) {
        this.explicitValue_ = explicitValue_;
    }

    /**
     * Set the qualifier -- an empty string is a valid qualifier -- or omit for no qualifier.
     */
    public void setQualifier(@Nullable String qualifier_) {
        this.qualifier_ = qualifier_;
    }

    /**
     * Set the source line.
     */
    public void setSourceLine(int sourceLine_) {
        this.sourceLine_ = sourceLine_;
    }

    /**
     * Set the annotation term for this annotation.
     */
    public void setTerm(@NonNull AnnotationTerm term_) {
        this.term_ = term_;
    }

    @Override
    public @NonNull String toString() {
        AnyMap props = new AnyMap();
        props.set("@type", StringValue.of("Annotation"));
        props.set("term", this.getTerm());
        // Written only when non-null, so an empty-string qualifier still appears while a missing
        // one does not.
        if (this.getQualifier() != null) {
            props.set("qualifier", StringValue.ofNullable(this.getQualifier()));
        }
        // May be null when there is no explicit value and the term has no default.
        props.set("value", this.getValue());
        return props.toString();
    }
}
