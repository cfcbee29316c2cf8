package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.http.HttpHeaders;

/**
 * A set of logically-related data operations that SHOULD be executed together.
 */
public class ChangeSet {
    /** Changes. */
    @NonNull
    private ObjectList _changes = new ObjectList();

    /** Headers. */
    @NonNull
    private ObjectList _headers = new ObjectList();

    /** Options. */
    @NonNull
    private ObjectList _options = new ObjectList();

    /** Action results. */
    @NonNull
    private AnyList _actionResults = AnyList.empty;

    /** Number of actions. */
    private int _actionNumber = 0;

    /** HTTP status. */
    private int status = 0;

    /** Error or null. */
    @Nullable
    private DataServiceException error;

    /**
     * Registers the result for the given action.
     *
     * @param action Action.
     * @param result Result.
     */
    public void addActionResult(@NonNull DataQuery action, @NonNull QueryResult result) {
        // Grow the action results if needed. If the numbers don't match then
        // a new action has been added and the results may need to be enlarged.
        if (_actionResults.length() != _actionNumber) {
            // _actionResults starts as the shared AnyList.empty, so on first use it is replaced by
            // a new list instead of being grown in place.
            if (_actionResults.isEmpty()) {
                _actionResults = new AnyList(_actionNumber);
            }

            // Pad with null placeholders up to one slot per action invoked so far. For example, a
            // length of 1 with _actionNumber 3 adds two nulls. A slot stays null until its result
            // arrives, and getActionResult reports that as unprocessed.
            while (_actionResults.length() < _actionNumber) {
                _actionResults.add(null);
            }
        }

        // Find the change for the action; results are indexed by the
        // position of the action among the actions only.
        {
            final ObjectList changes = _changes;
            final int length = changes.length();
            // actionIndex advances with i, so isAction is asked about the current entry, while
            // resultIndex counts only the action entries before it. For example, with changes
            // [entity, A, B], B sits at i 2 and is stored in result slot 1.
            int actionIndex = 0;
            int resultIndex = 0;
            for (int i = 0; i < length; i += 1) {
                final Object change = changes.get(i);
                if (this.isAction(actionIndex)) {
                    // Actions match by identity, so only the DataQuery returned by invokeAction is
                    // found. An equal but distinct query is not.
                    if (change == action) {
                        _actionResults.set(resultIndex, result);
                        return;
                    }

                    // deleteEntity only removes entity entries, so removing changes never shifts
                    // the action ordinals that the result slots depend on.
                    resultIndex += 1;
                }

                actionIndex += 1;
            }
        }

        // Reached when the query was not queued through invokeAction on this changeset, or is no
        // longer an action entry.
        throw UsageException.withMessage("Cannot add result for query that isn't part of the changeset!");
    }

    /**
     * Adds an operation to create the entity.
     *
     * @param entity Entity.
     */
    public void createEntity(@NonNull EntityValue entity) {
        createEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to create the entity.
     *
     * @param entity Entity.
     * @param headers Headers.
     */
    public void createEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers) {
        createEntity(entity, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to create the entity.
     *
     * @param entity Entity.
     * @param headers Headers.
     * @param options Request options.
     */
    public void createEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // The three flags are kept mutually exclusive, so an entity queued for creation reads as
        // neither updated nor deleted. They live on the entity itself, so they reflect its latest
        // queued operation, which deleteEntity and updateEntity consult.
        entity.setCreated(true);
        entity.setUpdated(false);
        entity.setDeleted(false);
        // Every operation appends to _changes, _headers and _options together, so one index
        // addresses the same operation in all three lists. getHeaders and getOptions depend on
        // that alignment and do no type check of their own.
        _changes.add(entity);
        _headers.add(headers);
        _options.add(options);
    }

    /**
     * Adds an operation to create the link.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     */
    public void createLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target) {
        createLink(entity, property, target, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to create the link.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     * @param headers Headers.
     */
    public void createLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target, @NonNull HttpHeaders headers) {
        createLink(entity, property, target, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to create the link.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     * @param headers Headers.
     * @param options Options.
     */
    public void createLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // A single-valued property is queued as a link update, because updateLink accepts only
        // single-valued properties. Only collection-valued properties produce a created link here.
        if (!property.getDataType().isList()) {
            this.updateLink(entity, property, target, headers, options);
            return;
        }

        final ChangedLink link = _new1(true /* created */, property, entity, target);
        _changes.add(link);
        _headers.add(headers);
        _options.add(options);
    }

    /**
     * Adds an operation to create the related entity.
     *
     * @param entity Entity.
     * @param parent Parent entity.
     * @param property Related property.
     */
    public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parent, @NonNull Property property) {
        createRelatedEntity(entity, parent, property, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to create the related entity.
     *
     * @param entity Entity.
     * @param parent Parent entity.
     * @param property Related property.
     * @param headers Headers.
     */
    public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parent, @NonNull Property property, @NonNull HttpHeaders headers) {
        createRelatedEntity(entity, parent, property, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to create the related entity.
     *
     * @param entity Entity.
     * @param parent Parent entity.
     * @param property Related property.
     * @param headers Headers.
     * @param options Request options.
     */
    public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parent, @NonNull Property property, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // Parent entity and property are set before queueing, so the entity already carries them
        // when the create is added.
        entity.setParentEntity(parent);
        entity.setParentProperty(property);
        this.createEntity(entity, headers, options);
    }

    /**
     * Adds an operation to delete the entity.
     *
     * @param entity Entity.
     */
    public void deleteEntity(@NonNull EntityValue entity) {
        deleteEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to delete the entity.
     *
     * @param entity Entity.
     * @param headers Headers.
     */
    public void deleteEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers) {
        deleteEntity(entity, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to delete the entity.
     *
     * @param entity Entity.
     * @param headers Headers.
     * @param options RequestOptions.
     */
    public void deleteEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // A pending create or delete of the same entity is removed from the
        // changeset instead of adding a delete operation.
        final int size = this.size();
        // size is cached before the loop. That holds because the method returns right after
        // removing an entry.
        for (int i = 0; i < size; i += 1) {
            if (this.isEntity(i) &&
                this.getEntity(i) == entity) {
                // The check reads the entity's current flags, not those of a particular entry. A
                // created entity is withdrawn so no create is sent. An entity queued only for
                // update keeps that entry, and a delete entry is appended after it.
                if (entity.isCreated() ||
                    entity.isDeleted()) {
                    _changes.removeAt(i);
                    _headers.removeAt(i);
                    _options.removeAt(i);
                    return;
                }
            }
        }

        // Flags are reset so the entity reads as delete only.
        entity.setCreated(false);
        entity.setUpdated(false);
        entity.setDeleted(true);
        _changes.add(entity);
        _headers.add(headers);
        _options.add(options);
    }

    /**
     * Adds an operation to delete a collection of links.
     *
     * @param entity Entity.
     * @param property Property.
     */
    public void deleteLink(@NonNull EntityValue entity, @NonNull Property property) {
        // The default target is an entity of EntityType.undefined, standing for the property's
        // links as a whole. ChangedLink.toString omits target fields for such a target.
        deleteLink(entity, property, EntityValue.ofType(EntityType.undefined), HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to delete a collection of links.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     */
    public void deleteLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target) {
        deleteLink(entity, property, target, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to delete a collection of links.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     * @param headers Headers.
     */
    public void deleteLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target, @NonNull HttpHeaders headers) {
        deleteLink(entity, property, target, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to delete a collection of links.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     * @param headers Headers.
     * @param options Request options.
     */
    public void deleteLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        final ChangedLink link = _new2(true /* deleted */, property, entity, target);
        _changes.add(link);
        _headers.add(headers);
        _options.add(options);
    }

    /**
     * Returns the action from the changeset at the given index.
     *
     * @param index Index.
     * @return Action.
     */
    @NonNull
    public DataQuery getAction(int index) {
        // Out-of-range indexes and entries that are not actions both raise UndefinedException.
        if (!isAction(index))
            throw new UndefinedException();
        return Any_as_data_DataQuery.cast(_changes.get(index));
    }

    /**
     * Returns the action result.
     *
     * @param action Action.
     * @return Result.
     */
    @NonNull
    public QueryResult getActionResult(@NonNull DataQuery action) {
        final ObjectList changes = _changes;
        final int length = changes.length();
        int actionIndex = 0;
        int resultIndex = 0;
        for (int i = 0; i < length; i += 1) {
            final Object change = changes.get(i);
            if (this.isAction(actionIndex)) {
                if (change == action) {
                    // A slot beyond the list, or one still holding the null placeholder from
                    // addActionResult, means no result has been stored for this action yet.
                    if (resultIndex < _actionResults.length()) {
                        final Object result = _actionResults.get(resultIndex);
                        if (result instanceof QueryResult)
                            return (QueryResult) result;
                    }

                    throw UsageException.withMessage("Cannot get result for query since the changeset has not been processed!");
                }

                resultIndex += 1;
            }

            actionIndex += 1;
        }

        throw UsageException.withMessage("Cannot get result for query that isn't part of the changeset!");
    }

    /**
     * Returns the entity from the changeset at the given index.
     *
     * @param index Index.
     * @return Entity.
     */
    @NonNull
    public EntityValue getEntity(int index) {
        if (!isEntity(index))
            throw new UndefinedException();
        return Any_as_data_EntityValue.cast(_changes.get(index));
    }

    /**
     * Returns the error.
     *
     * @return Error or null.
     */
    @Nullable
    public DataServiceException getError() {
        return error;
    }

    /**
     * Returns the headers from the changeset at the given index.
     *
     * @param index Index.
     * @return Headers.
     */
    @NonNull
    public HttpHeaders getHeaders(int index) {
        // There is no range or type check here. This relies on _headers being index-aligned with
        // _changes.
        return Any_as_http_HttpHeaders.cast(_headers.get(index));
    }

    /**
     * Returns the link from the changeset at the given index.
     *
     * @param index Index.
     * @return Link.
     */
    @NonNull
    public ChangedLink getLink(int index) {
        if (!isLink(index))
            throw new UndefinedException();
        return Any_as_data_ChangedLink.cast(_changes.get(index));
    }

    /**
     * Returns the options from the changeset at the given index.
     *
     * @param index Index.
     * @return Request options.
     */
    @NonNull
    public RequestOptions getOptions(int index) {
        return Any_as_data_RequestOptions.cast(_options.get(index));
    }

    /**
     * Returns the HTTP status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Adds an operation to invoke an action.
     *
     * @param method Method.
     */
    @NonNull
    public DataQuery invokeAction(@NonNull DataMethod method) {
        return invokeAction(method, ParameterList.empty, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to invoke an action.
     *
     * @param method Method.
     * @param parameters Parameters.
     */
    @NonNull
    public DataQuery invokeAction(@NonNull DataMethod method, @NonNull ParameterList parameters) {
        return invokeAction(method, parameters, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to invoke an action.
     *
     * @param method Method.
     * @param parameters Parameters.
     * @param headers Headers.
     */
    @NonNull
    public DataQuery invokeAction(@NonNull DataMethod method, @NonNull ParameterList parameters, @NonNull HttpHeaders headers) {
        return invokeAction(method, parameters, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to invoke an action.
     *
     * @param method Method.
     * @param parameters Parameters.
     * @param headers Headers.
     * @param options Request options.
     */
    @NonNull
    public DataQuery invokeAction(@NonNull DataMethod method, @NonNull ParameterList parameters, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // Only methods marked as actions can be queued. Any other method raises UndefinedException
        // before anything is added.
        if (!method.isAction())
            throw new UndefinedException();

        final DataQuery action = new DataQuery();
        action.invoke(method, parameters);
        _changes.add(action);
        _headers.add(headers);
        _options.add(options);
        // Counts actions so addActionResult knows how many result slots to allocate. It is never
        // decremented, since no shown path removes an action entry.
        _actionNumber += 1;
        return action;
    }

    /**
     * Indicates if the change entry corresponds to an action
     * of the batch at the given index.
     *
     * @param index Index.
     * @return true if and only if the change entry is an action.
     */
    public boolean isAction(int index) {
        if (index >= 0 &&
            index < _changes.length()) {
            final Object change = _changes.get(index);
            if (change instanceof DataQuery) {
                final DataQuery query = (DataQuery) change;
                final DataMethodCall methodCall = query.getMethodCall();
                // A DataQuery without a method call, or whose method is not an action, does not
                // count as an action.
                if (methodCall != null)
                    return methodCall.getMethod().isAction();
            }
        }

        return false;
    }

    /**
     * Indicates if the change entry corresponds to an entity
     * such as an entity that is created, deleted, or updated.
     *
     * @param index Index.
     * @return true if and only if the change entry is an entity.
     */
    public boolean isEntity(int index) {
        return index >= 0 &&
               index < _changes.length() &&
               _changes.get(index) instanceof EntityValue;
    }

    /**
     * Indicates if the change entry corresponds to a link
     * such as a link that is created, updated or deleted.
     *
     * @param index Index.
     * @return true if and only if the change entry is a link.
     */
    public boolean isLink(int index) {
        return index >= 0 &&
               index < _changes.length() &&
               _changes.get(index) instanceof ChangedLink;
    }

    /**
     * Adds an operation to create or update the entity.
     *
     * @param entity Entity.
     */
    public void saveEntity(@NonNull EntityValue entity) {
        saveEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to create or update the entity.
     *
     * @param entity Entity.
     * @param headers Headers.
     */
    public void saveEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers) {
        saveEntity(entity, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to create or update the entity.
     *
     * @param entity Entity.
     * @param headers Headers to attach to the operation.
     * @param options Request options.
     */
    public void saveEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // isNew chooses between create and update, and the chosen path then sets the entity's
        // flags.
        if (entity.isNew()) {
            this.createEntity(entity, headers, options);
        }
        else {
            this.updateEntity(entity, headers, options);
        }
    }

    /**
     * Sets the error.
     *
     * @param e Error or null.
     */
    public void setError(@Nullable DataServiceException e) {
        error = e;
    }

    /**
     * Sets the HTTP status.
     */
    public void setStatus(int value) {
        status = value;
    }

    /**
     * Returns the number of operations.
     *
     * @return Size.
     */
    public int size() {
        return _changes.length();
    }

    /**
     * Adds an operation to update the entity. If the entity has no changed
     * properties and no empty update is requested, the update is skipped
     * with a warning.
     *
     * @param entity Entity.
     */
    public void updateEntity(@NonNull EntityValue entity) {
        updateEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to update the entity. If the entity has no changed
     * properties and no empty update is requested, the update is skipped
     * with a warning.
     *
     * @param entity Entity.
     * @param headers Headers to attach to the operation.
     */
    public void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers) {
        updateEntity(entity, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to update the entity. If the entity has no changed
     * properties and no empty update is requested, the update is skipped
     * with a warning.
     *
     * @param entity Entity.
     * @param headers Headers to attach to the operation.
     * @param options Request options.
     */
    public void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // An update with nothing to send is dropped unless the options force an empty update. The
        // skip is logged as a warning, not thrown, so callers see no error.
        if (!entity.hasChangedPropertiesForUpdate() &&
            !options.getSendEmptyUpdate()) {
            final String qualifiedName = entity.getEntityType().getQualifiedName();
            DebugConsole.warn(CharBuffer.join3("Skipped batched update for unchanged ", qualifiedName, "."));
            return;
        }

        // An entity already queued in this changeset for creation needs
        // no separate update.
        {
            int size = this.size();
            for (int i = 0; i < size; i += 1) {
                if (this.isEntity(i) &&
                    this.getEntity(i) == entity) {
                    if (entity.isCreated()) {
                        return;
                    }
                }
            }
        }

        // Flags are set only after both early returns, so a skipped update leaves the entity's
        // flags unchanged.
        entity.setCreated(false);
        entity.setUpdated(true);
        entity.setDeleted(false);
        _changes.add(entity);
        _headers.add(headers);
        _options.add(options);
    }

    /**
     * Adds an operation to update a single-valued link.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     */
    public void updateLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target) {
        updateLink(entity, property, target, HttpHeaders.empty, RequestOptions.none);
    }

    /**
     * Adds an operation to update a single-valued link.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     * @param headers Headers.
     */
    public void updateLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target, @NonNull HttpHeaders headers) {
        updateLink(entity, property, target, headers, RequestOptions.none);
    }

    /**
     * Adds an operation to update a single-valued link.
     *
     * @param entity Entity.
     * @param property Property.
     * @param target Target.
     * @param headers Headers.
     * @param options Request options.
     */
    public void updateLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue target, @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
        // Collection-valued properties are rejected here. createLink and deleteLink handle those.
        if (property.getDataType().isList())
            throw UsageException.withMessage(CharBuffer.join5("The updateLink function cannot be used with one-to-many or many-to-many relationship '", property.getName(), "' in entity type '", entity.getEntityType().getName(), "'."));

        final ChangedLink link = _new3(property, true /* updated */, entity, target);
        _changes.add(link);
        _headers.add(headers);
        _options.add(options);
    }

    /**
     * Creates a link change marked as created.
     */
    @NonNull
    private static ChangedLink _new1(boolean isCreated, @NonNull Property sourceProperty, @NonNull EntityValue source, @NonNull EntityValue target) {
        // _new1, _new2 and _new3 each set only one flag. The other two keep ChangedLink's default
        // of false.
        final ChangedLink that = new ChangedLink();
        that.setCreated(isCreated);
        that.setSourceProperty(sourceProperty);
        that.setSource(source);
        that.setTarget(target);
        return that;
    }

    /**
     * Creates a link change marked as deleted.
     */
    @NonNull
    private static ChangedLink _new2(boolean isDeleted, @NonNull Property sourceProperty, @NonNull EntityValue source, @NonNull EntityValue target) {
        final ChangedLink that = new ChangedLink();
        that.setDeleted(isDeleted);
        that.setSourceProperty(sourceProperty);
        that.setSource(source);
        that.setTarget(target);
        return that;
    }

    /**
     * Creates a link change marked as updated.
     */
    @NonNull
    private static ChangedLink _new3(@NonNull Property sourceProperty, boolean isUpdated, @NonNull EntityValue source, @NonNull EntityValue target) {
        final ChangedLink that = new ChangedLink();
        that.setSourceProperty(sourceProperty);
        that.setUpdated(isUpdated);
        that.setSource(source);
        that.setTarget(target);
        return that;
    }
}
