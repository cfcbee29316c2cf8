/*
 * Holds three values that are carried together: an AnnotationTerm, an Annotation and an
 * XmlElement. Each has a setter and a getter, and none has an initializer, so each stays null
 * until its setter runs.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.Annotation;
import com.sap.client.odata.v4.AnnotationTerm;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.xml.XmlElement;

import org.jetbrains.annotations.NotNull;

class AnnotationToResolve {
    private @NotNull @NonNull AnnotationTerm term_;
    /**
     * The getter does not return the field directly. It passes the field to
     * CheckProperty.isDefined with the property name "term", so a field that was never set goes to
     * that check.
     */
    public @NotNull @NonNull AnnotationTerm getTerm() {return CheckProperty.isDefined(this, "term", term_);}
    public void setTerm (@NotNull @NonNull AnnotationTerm value_) {term_ = value_;}

    private @NotNull @NonNull Annotation ann_;
    public @NotNull @NonNull Annotation getAnn() {return CheckProperty.isDefined(this, "ann", ann_);}
    public void setAnn (@NotNull @NonNull Annotation value_) {ann_ = value_;}

    private @NotNull @NonNull XmlElement element_;
    public @NotNull @NonNull XmlElement getElement() {return CheckProperty.isDefined(this, "element", element_);}
    public void setElement (@NotNull @NonNull XmlElement value_) {element_ = value_;}
}
