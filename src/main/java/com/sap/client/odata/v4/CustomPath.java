/*
 * Maps a fixed set of Syndication target names to an Atom element and an optional child, and holds
 * that location together with a property and a keep-in-content flag. fromTarget is the only place
 * that fills element and child from a name. getMyProperty goes through CheckProperty.isDefined, so
 * setMyProperty must be called before the property is read.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;

/**
 * Enrichment of a custom property with the OData Atom path on which the property may be located.
 */
public class CustomPath {

    /**
     * Returns a custom path of an OData Atom annotation of the specified `custom property path` enum case.
     * @param path A `custom property path` enum case.
     * @return The resulting custom path or null if the path does not correspond to a known custom property path.
     */
    @Nullable
    public static CustomPath fromTarget(@NonNull String path) {
        // Each name is matched exactly with StringOperator.equal; any other name returns null
        // before a path is built.
        String p;
        if (StringOperator.equal(path, "SyndicationAuthorEmail")) p = "author/email";
        else if (StringOperator.equal(path, "SyndicationAuthorName")) p = "author/name";
        else if (StringOperator.equal(path, "SyndicationAuthorUri")) p = "author/uri";
        else if (StringOperator.equal(path, "SyndicationContributorEmail")) p = "contributor/email";
        else if (StringOperator.equal(path, "SyndicationContributorName")) p = "contributor/name";
        else if (StringOperator.equal(path, "SyndicationContributorUri")) p = "contributor/uri";
        else if (StringOperator.equal(path, "SyndicationPublished")) p = "published";
        else if (StringOperator.equal(path, "SyndicationRights")) p = "rights";
        else if (StringOperator.equal(path, "SyndicationSubtitle")) p = "subtitle";
        else if (StringOperator.equal(path, "SyndicationSummary")) p = "summary";
        else if (StringOperator.equal(path, "SyndicationTitle")) p = "title";
        else if (StringOperator.equal(path, "SyndicationUpdated")) p = "updated";
        else return null;
        String q = NullableString.getValue(p);
        int i = StringFunction.indexOf(q, "/");
        // A slash splits the path into element and child: "author/email" has i = 6, giving element
        // "author" and child "email". A path without a slash such as "title" becomes an element
        // with a null child.
        return i != -1 ? withChild(StringFunction.substring(q, i + 1), StringFunction.substring(q, 0, i)) : withElement(q);
    }

    /**
     * Sub-element under atomElement, or null when the target maps to a single element.
     */
    @Nullable
    private String atomChild_;

    @Nullable
    public String getAtomChild() {
        return atomChild_;
    }

    public void setAtomChild(@Nullable String value) {
        atomChild_ = value;
    }

    @NonNull
    private String atomElement_ = "";

    @NonNull
    public String getAtomElement() {
        return atomElement_;
    }

    public void setAtomElement(@NonNull String value) {
        atomElement_ = value;
    }

    /**
     * Defaults to false; fromTarget never changes it.
     */
    private boolean keepInContent_ = false;

    public boolean getKeepInContent() {
        return keepInContent_;
    }

    public void setKeepInContent(boolean value) {
        keepInContent_ = value;
    }

    /**
     * Has no initializer, so it stays null until setMyProperty is called; the getter checks for
     * this.
     */
    @NonNull
    private Property myProperty_;

    @NonNull
    public Property getMyProperty() {
        return CheckProperty.isDefined(this, "myProperty", myProperty_);
    }

    public void setMyProperty(@NonNull Property value) {
        myProperty_ = value;
    }

    /**
     * Parameters come as child then element, the reverse of the order in which the path reads.
     */
    @NonNull
    static private CustomPath withChild(@Nullable String child, @NonNull String element) {
        CustomPath result = new CustomPath();
        result.setAtomChild(child);
        result.setAtomElement(element);
        return result;
    }

    @NonNull
    static private CustomPath withElement(@NonNull String element) {
        CustomPath result = new CustomPath();
        result.setAtomElement(element);
        return result;
    }

}
