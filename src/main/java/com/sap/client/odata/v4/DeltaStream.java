/*
 * Abstract data value for an @delta stream. Subclasses implement next to step through items, and
 * this class keeps the current item plus the delta, next and read links in plain mutable fields.
 * Callers check the current item with hasEntity or hasLink before calling getEntity or getLink,
 * which throw a UsageException for any other item. Closing runs an optional close action, which
 * only code in this package can install. The closed flag is a separate field that changes only
 * through setClosed.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.RunAction;
import com.sap.client.odata.v4.core.UsageException;

/**
 * A data value representing an &#64;delta stream.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class DeltaStream extends DataValue {
    // abort does nothing beyond close, so it runs the same close action.
    public void abort() {
        close();
    }

    // Subclasses supply the stepping logic; the accessors in this class only read whatever item
    // was last stored with setDeltaItem.
    public abstract boolean next();

    public void close() {
        // With no action registered, close does nothing. Nothing clears the action, so a second
        // close runs it again, and close never sets isClosed_.
        RunAction action = getCloseAction();
        if (action != null) {
            action.run();
        }
    }

    // Package-private, so only code in this package can read or replace the close action.
    @Nullable RunAction getCloseAction() {
        return closeAction_;
    }

    /* package */ void setCloseAction(@Nullable RunAction value) {
        closeAction_ = value;
    }

    @Nullable
    public Object getCurrent() {
        // Same object as getDeltaItem, with no type check.
        return getDeltaItem();
    }

    @NonNull
    @Override
    public DataType getDataType() {
        return BasicType.DELTA_STREAM;
    }

    @Nullable
    public Object getDeltaItem() {
        return deltaItem_;
    }

    public void setDeltaItem(@Nullable Object value) {
        deltaItem_ = value;
    }

    @Nullable
    public String getDeltaLink() {
        return deltaLink_;
    }

    public void setDeltaLink(@Nullable String value) {
        deltaLink_ = value;
    }

    @NonNull
    public EntityValue getEntity() {
        // Throws when the current item is null or is not an entity; checking hasEntity first
        // avoids the exception.
        Object current = getDeltaItem();
        if (!(current instanceof EntityValue)) {
            throw UsageException.withMessage("Current delta item is not an entity.");
        }
        return (EntityValue)current;
    }

    @NonNull
    public ChangedLink getLink() {
        // Throws when the current item is null or is not a ChangedLink; checking hasLink first
        // avoids the exception.
        Object current = getDeltaItem();
        if (!(current instanceof ChangedLink)) {
            throw UsageException.withMessage("Current delta item is not a link.");
        }
        return (ChangedLink)current;
    }

    @Nullable
    public String getNextLink() {
        return nextLink_;
    }

    public void setNextLink(@Nullable String value) {
        nextLink_ = value;
    }

    @Nullable
    public String getReadLink() {
        return readLink_;
    }

    public void setReadLink(@Nullable String value) {
        readLink_ = value;
    }

    public boolean hasCurrent() {
        // True for any non-null item, whether it is an entity, a link or any other object.
        return (getDeltaItem() != null);
    }

    public boolean hasEntity() {
        return (getDeltaItem() instanceof EntityValue);
    }

    public boolean hasLink() {
        return (getDeltaItem() instanceof ChangedLink);
    }

    public boolean isClosed() {
        return isClosed_;
    }

    public void setClosed(boolean value) {
        isClosed_ = value;
    }

    protected DeltaStream() {
    }

    @NonNull
    @Override
    public String toString() {
        // Fixed text, independent of the current item, the links and the closed state.
        return "{\"@type\",\"DeltaStream\"}";
    }

    // Current item, which may be an EntityValue, a ChangedLink or null.
    @Nullable private Object deltaItem_;
    @Nullable private RunAction closeAction_;
    @Nullable private String deltaLink_;
    @Nullable private String nextLink_;
    @Nullable private String readLink_;
    // Only setClosed changes this flag; close and abort leave it as it is.
    private boolean isClosed_ = false;
}
