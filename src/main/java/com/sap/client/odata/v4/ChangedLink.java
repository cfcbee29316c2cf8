package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

/**
 * Change to a collection or single-valued link.
 */
public class ChangedLink {
    /**
     * All flags start false. Links built by ChangeSet have exactly one of them set.
     */
    private boolean isCreated = false;
    private boolean isUpdated = false;
    private boolean isDeleted = false;

    /** Delta time or null. */
    @Nullable
    private GlobalDateTime deltaTime;

    /** Entity. */
    @NonNull
    private EntityValue source;

    /** Property. */
    @NonNull
    private Property sourceProperty;

    /** Target. */
    @NonNull
    private EntityValue target;

    /**
     * Returns the delta time or null.
     */
    @Nullable
    public GlobalDateTime getDeltaTime() {
        return deltaTime;
    }

    /**
     * Returns the source entity.
     */
    @NonNull
    public EntityValue getSource() {
        // source, sourceProperty and target stay unset until their setters run, despite @NonNull.
        // The getters therefore pass each one through CheckProperty.isDefined with the field's
        // name.
        return CheckProperty.isDefined(this, "source", source);
    }

    /**
     * Returns the source property.
     */
    @NonNull
    public Property getSourceProperty() {
        return CheckProperty.isDefined(this, "sourceProperty", sourceProperty);
    }

    /**
     * Returns the target entity.
     */
    @NonNull
    public EntityValue getTarget() {
        return CheckProperty.isDefined(this, "target", target);
    }

    /**
     * Indicates if the link should be created.
     */
    public boolean isCreated() {
        return isCreated;
    }

    /**
     * Indicates if the link should be deleted.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Indicates if the link should be updated.
     */
    public boolean isUpdated() {
        return isUpdated;
    }

    /**
     * Sets if the link should be created.
     */
    public void setCreated(boolean value) {
        isCreated = value;
    }

    public void setDeleted(boolean value) {
        isDeleted = value;
    }

    public void setDeltaTime(@Nullable GlobalDateTime value) {
        deltaTime = value;
    }

    /**
     * Sets the source entity.
     */
    public void setSource(@NonNull EntityValue value) {
        source = value;
    }

    /**
     * Sets the source property.
     */
    public void setSourceProperty(@NonNull Property value) {
        sourceProperty = value;
    }

    /**
     * Sets the target entity.
     */
    public void setTarget(@NonNull EntityValue value) {
        target = value;
    }

    /**
     * Sets if the link should be updated.
     */
    public void setUpdated(boolean value) {
        isUpdated = value;
    }

    @Override
    @NonNull
    public String toString() {
        // Flags are written only when true, and entity set names only when the set is not
        // EntitySet.undefined.
        final AnyMap json = new AnyMap();
        json.set("@type", StringValue.of("ChangedLink"));

        if (this.isCreated())
            json.set("isCreated", BooleanValue.of(true));

        if (this.isUpdated())
            json.set("isUpdated", BooleanValue.of(true));

        if (this.isDeleted())
            json.set("isDeleted", BooleanValue.of(true));

        final EntityValue source = this.getSource();
        json.set("sourceType", StringValue.of(source.getEntityType().getName()));
        json.set("sourceKey", source.getEntityKey());

        final EntitySet sourceSet = source.getEntitySet();
        if (sourceSet != EntitySet.undefined)
            json.set("sourceSet", StringValue.of(sourceSet.getName()));

        final EntityValue target = this.getTarget();
        // A target of EntityType.undefined, as passed by ChangeSet.deleteLink without a target,
        // contributes no target fields.
        if (target.getEntityType() != EntityType.undefined) {
            json.set("targetType", StringValue.of(target.getEntityType().getName()));
            json.set("targetKey", target.getEntityKey());

            final EntitySet targetSet = target.getEntitySet();
            if (targetSet != EntitySet.undefined)
                json.set("targetSet", StringValue.of(targetSet.getName()));
        }

        return json.toString();
    }
}
