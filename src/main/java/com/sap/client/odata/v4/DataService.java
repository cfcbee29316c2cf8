package com.sap.client.odata.v4;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Action0;
import com.sap.client.odata.v4.core.Action1;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Function0;
import com.sap.client.odata.v4.csdl.CsdlCompatibilityChecker;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.HttpHeaders;

import java.util.concurrent.Executor;

/** ODATA DataService. */
@SuppressWarnings("ALL")
public class DataService
{
    /**
     * DataService is a front end over a DataServiceProvider. Each synchronous operation hands its
     * work to the provider, and each XxxAsync method runs the matching synchronous overload
     * through asyncAction or asyncFunction. Actions default to the serial executor, so
     * asynchronous writes from this service run one at a time in submission order: a create queued
     * before an update of the same entity reaches the provider first. The field is volatile
     * because the setter and a later task start may run on different threads.
     */
    private volatile Executor _actionExecutor = AsyncTask.SERIAL_EXECUTOR;
    /**
     * Functions default to the shared thread pool. Queries, downloads, method calls and metadata
     * fetches may therefore overlap with each other and with whatever action is running on the
     * serial executor.
     */
    private volatile Executor _functionExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Gets the executor for asynchronous actions. Default is AsyncTask.SERIAL_EXECUTOR.
     *
     * @return the ActionExecutor
     */
    @NonNull
    public Executor getActionExecutor()
    {
        // The executor is read once, when a task is started. Replacing it later leaves tasks
        // already started on the old executor.
        return _actionExecutor;
    }

    /**
     * Gets the executor for asynchronous functions. Default is AsyncTask.THREAD_POOL_EXECUTOR.
     *
     * @return the FunctionExecutor
     */
    @NonNull
    public Executor getFunctionExecutor()
    {
        // Read once per asyncFunction call, like the action executor above.
        return _functionExecutor;
    }

    /**
     * Sets the executor for asynchronous actions.
     *
     * @param actionExecutor the executor
     */
    public void setActionExecutor(@NonNull Executor actionExecutor)
    {
        // Takes effect from the next asyncAction call onward. It affects every asynchronous
        // create, update, delete, save, link, load, ping, batch and metadata load or unload.
        _actionExecutor = actionExecutor;
    }

    /**
     * Sets the executor for asynchronous functions.
     *
     * @param functionExecutor the executor
     */
    public void setFunctionExecutor(@NonNull Executor functionExecutor)
    {
        // Takes effect from the next asyncFunction call onward. It affects downloadMediaAsync,
        // downloadStreamAsync, executeMethodAsync, executeQueryAsync and fetchMetadataAsync.
        _functionExecutor = functionExecutor;
    }

    /**
     * No request options are passed, so no cancellation check can apply and the action always
     * starts. It runs on the action executor.
     */
    public void asyncAction(@NonNull Action0 action, @NonNull Action0 successHandler
        , @NonNull Action1<RuntimeException> failureHandler)
    {
        asyncAction(action, successHandler, failureHandler, /*requestOptions:*/null, /*useFunctionExecutor:*/false);
    }

    /**
     * The options are consulted once for cancellation before the action starts. This form always
     * uses the action executor.
     */
    public void asyncAction(@NonNull Action0 action, @NonNull Action0 successHandler
        , @NonNull Action1<RuntimeException> failureHandler, @Nullable RequestOptions requestOptions)
    {
        asyncAction(action, successHandler, failureHandler, requestOptions, /*useFunctionExecutor:*/false);
    }

    /**
     * No request options are passed, so nothing can stop the function before it starts. It runs on
     * the function executor.
     */
    public <T> void asyncFunction(@NonNull Function0<T> function, @NonNull Action1<T> successHandler
        , @NonNull Action1<RuntimeException> failureHandler)
    {
        asyncFunction(function, successHandler, failureHandler, /*requestOptions:*/null, /*useActionExecutor:*/false);
    }

    /**
     * The options are consulted once for cancellation before the function starts. This form always
     * uses the function executor.
     */
    public <T> void asyncFunction(@NonNull Function0<T> function, @NonNull Action1<T> successHandler
        , @NonNull Action1<RuntimeException> failureHandler, @Nullable RequestOptions requestOptions)
    {
        asyncFunction(function, successHandler, failureHandler, requestOptions, /*useActionExecutor:*/false);
    }

    /**
     * This is only a check before the start. Null options or a null token both count as not
     * cancelled. A token that is cancelled after this point is not seen here.
     */
    private void checkIfCancelled(RequestOptions requestOptions)
    {
        if (requestOptions != null)
        {
            CancelToken cancelToken = requestOptions.getCancelToken();
            // Both conditions are needed because RequestOptions may carry no cancel token at all.
            if (cancelToken != null && cancelToken.isCancelled())
                throw new RequestCancelledException();
        }
    }

    //region public DataService(@NonNull DataServiceProvider provider)

    public DataService(@NonNull DataServiceProvider provider)
    {
        // The provider is stored once here, and every later access goes through getProvider.
        setProvider(provider);
    }

    //endregion

    //region public void asyncAction(@NonNull Action0 action, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @Nullable RequestOptions requestOptions, boolean useFunctionExecutor)

    public void asyncAction(@NonNull final Action0 action, @NonNull Action0 successHandler
        , @NonNull final Action1<RuntimeException> failureHandler
        , @Nullable final RequestOptions requestOptions, boolean useFunctionExecutor)
    {
        // The flag swaps the executor for this one task only; the executor fields stay unchanged.
        Executor executor = useFunctionExecutor
            ? getFunctionExecutor() : getActionExecutor();

        // AsyncTask calls onPostExecute on the main thread, so both handlers run there and may
        // touch the UI. The action itself runs on the chosen executor and does not.
        new AsyncTask<Object, Object, Object>()
        {
            // Written on the worker thread in doInBackground and read on the main thread in
            // onPostExecute.
            private volatile RuntimeException _error;

            protected Object doInBackground(Object... objects)
            {
                try
                {
                    // Checked inside the try and before the action, so a cancelled request never
                    // reaches the provider.
                    checkIfCancelled(requestOptions);

                    action.call();
                }
                catch (RuntimeException e)
                {
                    // Only RuntimeException is caught. If an Error leaves doInBackground, neither
                    // handler runs.
                    _error = e;
                }

                // The AsyncTask result is not used; the outcome travels through _error instead.
                return null;
            }

            protected void onPostExecute(Object result)
            {
                // Exactly one handler runs per task. A caught exception always wins, and success
                // is reported whenever nothing was caught.
                if (_error != null)
                    failureHandler.call(_error);
                else
                    successHandler.call();
            }
        }.executeOnExecutor(executor);
    }

    //endregion

    //region public <T> void asyncFunction(@NonNull Function0<T> function, @NonNull Action1<T> successHandler, @NonNull Action1<RuntimeException> failureHandler, @Nullable RequestOptions requestOptions, boolean useActionExecutor)

    public <T> void asyncFunction(@NonNull final Function0<T> function, @NonNull final Action1<T> successHandler
        , @NonNull final Action1<RuntimeException> failureHandler
        , @Nullable final RequestOptions requestOptions, boolean useActionExecutor)
    {
        // This is the inverse of asyncAction. The flag moves a function onto the action executor,
        // which with the defaults puts it in the same serial queue as the actions.
        Executor executor = useActionExecutor
            ? getActionExecutor() : getFunctionExecutor();

        new AsyncTask<Object, Object, Object>()
        {
            // Stays null when the function fails. It may also be null on success, when the
            // function returns null, as executeMethod may.
            private volatile T _result;
            // Written on the worker thread and read in onPostExecute on the main thread.
            private volatile RuntimeException _error;

            protected Object doInBackground(Object... objects)
            {
                try
                {
                    checkIfCancelled(requestOptions);

                    // _result is assigned only if call() returns normally; a thrown exception
                    // leaves it null.
                    _result = function.call();
                }
                catch (RuntimeException e)
                {
                    _error = e;
                }

                return null;
            }

            protected void onPostExecute(Object result)
            {
                // The error is checked first, so a failed function never reaches the success
                // handler. A null result with no error still counts as success and is passed on as
                // null.
                if (_error != null)
                    failureHandler.call(_error);
                else
                    successHandler.call(_result);
            }
        }.executeOnExecutor(executor);
    }

    //endregion

    //region public void applyChanges(@NonNull ChangeSet changes)

    /**
     * Applies the changes of the specified ChangeSet to the data source. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param changes the ChangeSet to that has been initialized with prepareXXX methods of the DataService
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void applyChanges(@NonNull ChangeSet changes)
    {
        // Applies empty headers and RequestOptions.none.
        applyChanges(changes, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void applyChanges(@NonNull ChangeSet changes, @NonNull HttpHeaders headers)

    /**
     * Applies the changes of the specified ChangeSet to the data source. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param changes the ChangeSet to that has been initialized with prepareXXX methods of the DataService
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void applyChanges(@NonNull ChangeSet changes, @NonNull HttpHeaders headers)
    {
        applyChanges(changes, headers, RequestOptions.none);
    }

    //endregion

    //region public void applyChanges(@NonNull ChangeSet changes, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Applies the changes of the specified ChangeSet to the data source. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param changes the ChangeSet to that has been initialized with prepareXXX methods of the DataService
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void applyChanges(@NonNull ChangeSet changes, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // The change set becomes the only entry of a fresh batch, so it takes the same
        // processBatch path as batches built by callers.
        RequestBatch batch = new RequestBatch();
        batch.addChanges(changes);

        // A failure inside the change set can be recorded on the ChangeSet instead of thrown. A
        // normal return from here therefore does not by itself mean the changes were applied.
        processBatch(batch, headers, requestOptions);

        // Read only after processBatch returns normally. If processBatch throws, that exception
        // propagates and this check is skipped.
        DataServiceException error = changes.getError();
        if (error != null)
            throw error;
    }

    //endregion

    //region public void applyChangesAsync(@NonNull final ChangeSet changes, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Applies the changes of the specified ChangeSet to the data source asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param changes the ChangeSet to that has been initialized with prepareXXX methods of the DataService
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void applyChangesAsync(@NonNull final ChangeSet changes,
        @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        applyChangesAsync(changes, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void applyChangesAsync(@NonNull final ChangeSet changes, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Applies the changes of the specified ChangeSet to the data source asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param changes the ChangeSet to that has been initialized with prepareXXX methods of the DataService
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void applyChangesAsync(@NonNull final ChangeSet changes,
        @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)
    {
        applyChangesAsync(changes, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void applyChangesAsync(@NonNull final ChangeSet changes, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Applies the changes of the specified ChangeSet to the data source asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param changes the ChangeSet to that has been initialized with prepareXXX methods of the DataService
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param requestOptions Additional {@link RequestOptions}.
     * @param headers the headers for the asynchronous data method
     */
    public void applyChangesAsync(@NonNull final ChangeSet changes,
        @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // The same requestOptions feed both the cancellation check before the start in asyncAction
        // and the synchronous applyChanges call.
        asyncAction(new Action0()
        {
            public void call()
            {
                // Runs on the action executor, so with the defaults it waits behind earlier
                // asynchronous writes.
                applyChanges(changes, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void createEntity(@NonNull EntityValue entity)

    /**
     * Creates an existing entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createEntity(@NonNull EntityValue entity)
    {
        // Applies empty headers and RequestOptions.none.
        createEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)

    /**
     * Creates an existing entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)
    {
        createEntity(entity, headers, RequestOptions.none);
    }

    //endregion

    //region public void createEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Creates an existing entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // The provider performs the create. What follows only brings the local entity up to date.
        getProvider().createEntity(entity, headers, requestOptions);

        // When the entity carries the must-be-reloaded flag, it is read back with loadEntity so
        // that its local state matches what the server stored.
        if (entity.getMustBeReloaded())
        {
            // The reload uses empty headers and RequestOptions.none, not the caller's, so the
            // caller's headers and cancel token do not apply to this second request. If the reload
            // throws, the create has already gone to the provider and the two flags below stay
            // unchanged.
            loadEntity(entity);

            // Applied after loadEntity because loadEntity replaces the entity's system flags with
            // those of the loaded copy.
            entity.setCreated(true);
            // Cleared so that the flag does not carry over into the next operation on this entity.
            entity.setMustBeReloaded(false);
        }
    }

    //endregion

    //region public void createEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Creates an existing entity asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @see DataService#createEntity(EntityValue)
     */
    public void createEntityAsync(@NonNull final EntityValue entity,
        @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        createEntityAsync(entity, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Creates an existing entity asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @see DataService#createEntity(EntityValue, HttpHeaders)
     */
    public void createEntityAsync(@NonNull final EntityValue entity,
        @NonNull  Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)
    {
        createEntityAsync(entity, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void createEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Creates an existing entity asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param requestOptions Additional {@link RequestOptions}.
     * @param headers the headers for the asynchronous data method
     * @see DataService#createEntity(EntityValue, HttpHeaders, RequestOptions)
     */
    public void createEntityAsync(@NonNull final EntityValue entity,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
            , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor. A reload triggered inside createEntity happens on the same
        // worker thread, before either handler runs.
        asyncAction(new Action0()
        {
            public void call()
            {
                // The same entity object is changed on the worker thread. Reading it on the main
                // thread before the handler runs may show partial state.
                createEntity(entity, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void createLink(@NonNull EntityValue entity, @NonNull Property property, @NonNull EntityValue inverseEntity)

    /**
     * Creates a link between two entities. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key-value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity)
    {
        // Applies empty headers and RequestOptions.none.
        createLink(entity, navigationProperty, inverseEntity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity, @NonNull HttpHeaders headers)

    /**
     * Creates a link between two entities. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key-value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity
     * @param headers the headers
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createLink(
        @NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity, @NonNull HttpHeaders headers)
    {
        createLink(entity, navigationProperty, inverseEntity, headers, RequestOptions.none);
    }

    //endregion

    //region public void createLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Creates a link between two entities. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key-value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity
     * @param headers the headers
     * @param requestOptions requestOptions Additional {@link RequestOptions}
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity
        , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider; no local entity state is changed here.
        getProvider().createLink(entity, navigationProperty, inverseEntity, headers, requestOptions);
    }

    //endregion

    //region public void createLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty, @NonNull final EntityValue inverseEntity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Creates a link between two entities asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key-value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void createLinkAsync(
            @NonNull final EntityValue entity, @NonNull final Property navigationProperty,
            @NonNull final EntityValue inverseEntity,
            @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        createLinkAsync(entity, navigationProperty, inverseEntity, successHandler,
            failureHandler, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty, @NonNull final EntityValue inverseEntity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Creates a link between two entities asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key-value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void createLinkAsync(
            @NonNull final EntityValue entity, @NonNull final Property navigationProperty,
            @NonNull final EntityValue inverseEntity,
            @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
            @NonNull final HttpHeaders headers)
    {
        createLinkAsync(entity, navigationProperty, inverseEntity, successHandler,
            failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void createLinkAsync(@NonNull final EntityValue from, @NonNull final Property navigationProperty, @NonNull final EntityValue to, @NonNull final Action0 successHandler, @NonNull final Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Creates a link between two entities asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param from the entity for which a key-value shall be created
     * @param navigationProperty the navigation property for the link
     * @param to the inverse entity
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions requestOptions Additional {@link RequestOptions}
     */
    public void createLinkAsync(
            @NonNull final EntityValue from, @NonNull final Property navigationProperty,
            @NonNull final EntityValue to,
            @NonNull final Action0 successHandler, @NonNull final Action1<RuntimeException> failureHandler,
            @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor, so link changes are ordered with other asynchronous writes
        // under the default serial executor.
        asyncAction(new Action0()
        {
            public void call()
            {
                // from and to map onto the entity and inverseEntity parameters of createLink.
                createLink(from, navigationProperty, to, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void createMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource)

    /**
     * Inserts the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resources with to content stream
     */
    public void createMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource)
    {
        // Applies empty headers and RequestOptions.none.
        createMedia(entity, mediaResource, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers)

    /**
     * Inserts the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resources with to content stream
     * @param headers the headers for the data method
     */
    public void createMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers)
    {
        createMedia(entity, mediaResource, headers, RequestOptions.none);
    }

    //endregion

    //region public void createMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Inserts the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resources with to content stream
     * @param headers the headers for the data method
     * @param requestOptions requestOptions Additional {@link RequestOptions}.
     */
    public void createMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // The provider uploads the media and creates the entity. As in createEntity, only local
        // fix-up follows.
        getProvider().createMedia(entity, mediaResource, headers, requestOptions);

        // Same reload rule as createEntity: the entity is refreshed only when it carries the
        // must-be-reloaded flag.
        if (entity.getMustBeReloaded())
        {
            // The reload uses empty headers and RequestOptions.none, so the caller's headers and
            // cancel token do not apply to it.
            loadEntity(entity);

            // Set after loadEntity because loadEntity overwrites the system flags from the loaded
            // copy.
            entity.setCreated(true);
            // Cleared so that the flag does not carry over into the next operation on this entity.
            entity.setMustBeReloaded(false);
        }
    }

    //endregion

    //region public void createMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Creating a media resources asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resources with to content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void createMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource,
                                 @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        createMediaAsync(entity, mediaResource, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Creating a media resources asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resources with to content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void createMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource,
                                 @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                 @NonNull final HttpHeaders headers)
    {
        createMediaAsync(entity, mediaResource, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void createMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Creating a media resources asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resources with to content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions requestOptions Additional {@link RequestOptions}.
     */
    public void createMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource,
                                 @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                 @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor. The mediaResource is read on the worker thread, not on the
        // calling thread.
        asyncAction(new Action0()
        {
            public void call()
            {
                // The StreamBase is consumed by the provider here, so the caller should not read
                // it concurrently.
                createMedia(entity, mediaResource, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty)

    /**
     * Creates an existing entity that is related to another entity via a navigation property. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty)
    {
        // Applies empty headers and RequestOptions.none.
        createRelatedEntity(entity, parentEntity, navigationProperty, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty, @NonNull HttpHeaders headers)

    /**
     * Creates an existing entity that is related to another entity via a navigation property. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty
        , @NonNull HttpHeaders headers)
    {
        createRelatedEntity(entity, parentEntity, navigationProperty, headers, RequestOptions.none);
    }

    //endregion

    //region public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Creates an existing entity that is related to another entity via a navigation property. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void createRelatedEntity(@NonNull EntityValue entity, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty
        , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Binds the parent to the current metadata before it is recorded on the child.
        getMetadata().resolveEntity(parentEntity);

        // The parent entity and navigation property travel on the entity itself. createEntity
        // takes no other argument that names the relation, so both must be set before that call.
        entity.setParentEntity(parentEntity);
        entity.setParentProperty(navigationProperty);

        // The parent entity and property stay set on the entity after this call, whether the
        // create succeeds or not.
        createEntity(entity, headers, requestOptions);
    }

    //endregion

    //region public void createRelatedEntityAsync(@NonNull final EntityValue entity, @NonNull final EntityValue parentEntity, @NonNull final Property navigationProperty, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Creates an existing entity that is related to another entity via a navigation property asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void createRelatedEntityAsync(@NonNull final EntityValue entity, @NonNull final EntityValue parentEntity,
                                         @NonNull final Property navigationProperty,
                                         @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        createRelatedEntityAsync(entity, parentEntity, navigationProperty, successHandler,
            failureHandler, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createRelatedEntityAsync(@NonNull final EntityValue entity, @NonNull final EntityValue parentEntity, @NonNull final Property navigationProperty, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Creates an existing entity that is related to another entity via a navigation property asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void createRelatedEntityAsync(@NonNull final EntityValue entity, @NonNull final EntityValue parentEntity,
                                         @NonNull final Property navigationProperty,
                                         @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        createRelatedEntityAsync(entity, parentEntity, navigationProperty,
            successHandler, failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void createRelatedEntityAsync(@NonNull final EntityValue entity, @NonNull final EntityValue parentEntity, @NonNull final Property navigationProperty, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Creates an existing entity that is related to another entity via a navigation property asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to create
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param requestOptions Additional {@link RequestOptions}.
     * @param headers the headers for the asynchronous data method
     */
    public void createRelatedEntityAsync(@NonNull final EntityValue entity, @NonNull final EntityValue parentEntity,
                                         @NonNull final Property navigationProperty,
                                         @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor. Resolving the parent and setting the relation also happen
        // on the worker thread.
        asyncAction(new Action0()
        {
            public void call()
            {
                createRelatedEntity(entity, parentEntity, navigationProperty, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void createRelatedMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty)

    /**
     * Inserts the media stream for a media entity that is related to another entity via a navigation property. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resource with the content stream
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     */
    public void createRelatedMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource,
                                   @NonNull EntityValue parentEntity, @NonNull Property navigationProperty)
    {
        // Applies empty headers and RequestOptions.none.
        createRelatedMedia(entity, mediaResource, parentEntity, navigationProperty,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void createRelatedMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty, @NonNull HttpHeaders headers)

    /**
     * Inserts the media stream for a media entity that is related to another entity via a navigation property. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resource with the content stream
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     * @param headers the headers for the data method
     */
    public void createRelatedMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource,
                                   @NonNull EntityValue parentEntity, @NonNull Property navigationProperty, @NonNull HttpHeaders headers)
    {
        createRelatedMedia(entity, mediaResource, parentEntity, navigationProperty,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void createRelatedMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull EntityValue parentEntity, @NonNull Property navigationProperty, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Inserts the media stream for a media entity that is related to another entity via a navigation property. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resource with the content stream
     * @param parentEntity the parent entity
     * @param navigationProperty the navigation property connecting the related entities
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void createRelatedMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull EntityValue parentEntity
        , @NonNull Property navigationProperty, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Same rule as createRelatedEntity: the relation is carried on the entity because
        // createMedia has no parameter for it. Unlike createRelatedEntity, the parent is not
        // resolved against the metadata here.
        entity.setParentEntity(parentEntity);
        entity.setParentProperty(navigationProperty);

        // Any reload, together with its flag handling, first happens inside createMedia.
        createMedia(entity, mediaResource, headers, requestOptions);

        if (entity.getMustBeReloaded())
        {
            loadEntity(entity);

            entity.setCreated(true);
            entity.setMustBeReloaded(false);
        }
    }

    //endregion

    //region public void deleteByQuery(@NonNull DataQuery dataQuery)

    /**
     * Deletes one or more entities specified by a DataQuery. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteByQuery(@NonNull DataQuery dataQuery)
    {
        // Applies empty headers and RequestOptions.none.
        deleteByQuery(dataQuery, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteByQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers)

    /**
     * Deletes one or more entities specified by a DataQuery. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery
     * @param headers the headers
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteByQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers)
    {
        deleteByQuery(dataQuery, headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteByQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Deletes one or more entities specified by a DataQuery. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery
     * @param headers the headers
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteByQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // A single provider call. Which entities and how many are affected is decided by the
        // provider and the query.
        getProvider().deleteByQuery(dataQuery, headers, requestOptions);
    }

    //endregion

    //region public void deleteByQueryAsync(@NonNull final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Deletes one or more entities specified by a DataQuery asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void deleteByQueryAsync(@NonNull final DataQuery dataQuery,
                                   @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        deleteByQueryAsync(dataQuery, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteByQueryAsync(@NonNull final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Deletes one or more entities specified by a DataQuery asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers
     */
    public void deleteByQueryAsync(@NonNull final DataQuery dataQuery,
                                   @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        deleteByQueryAsync(dataQuery, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteByQueryAsync(@NonNull final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Deletes one or more entities specified by a DataQuery asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void deleteByQueryAsync(@NonNull final DataQuery dataQuery,
                                   @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor, ordered with other asynchronous writes when the defaults
        // are in place.
        asyncAction(new Action0()
        {
            public void call()
            {
                deleteByQuery(dataQuery, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void deleteEntity(@NonNull EntityValue entity)

    /**
     * Deletes an existing entity. For acceptable request headers,see {@link HttpMessageType}.
     *
     * @param entity the entity to delete
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteEntity(@NonNull EntityValue entity)
    {
        // Applies empty headers and RequestOptions.none.
        deleteEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)

    /**
     * Deletes an existing entity. For acceptable request headers,see {@link HttpMessageType}.
     *
     * @param entity the entity to delete
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)
    {
        deleteEntity(entity, headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Deletes an existing entity. For acceptable request headers,see {@link HttpMessageType}.
     *
     * @param entity the entity to delete
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider; no local state of the entity is changed here.
        getProvider().deleteEntity(entity, headers, requestOptions);
    }

    //endregion

    //region public void deleteEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Deletes an existing entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to delete
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void deleteEntityAsync(@NonNull final EntityValue entity,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        deleteEntityAsync(entity, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Deletes an existing entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to delete
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void deleteEntityAsync(@NonNull final EntityValue entity,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        deleteEntityAsync(entity, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Deletes an existing entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity to delete
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void deleteEntityAsync(@NonNull final EntityValue entity,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor. With the defaults, a delete queued after a save of the same
        // entity reaches the provider after that save.
        asyncAction(new Action0()
        {
            public void call()
            {
                deleteEntity(entity, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void deleteLink(@NonNull EntityValue entity, @NonNull Property navigationProperty)

    /**
     * Deletes a link between two entities. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a link shall be deleted
     * @param navigationProperty the navigation property for the link
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteLink(@NonNull EntityValue entity, @NonNull Property navigationProperty)
    {
        // No inverse entity is named, so an entity of EntityType.undefined is passed as
        // inverseEntity. The provider always receives a non-null entity, whose type is undefined
        // here. The other overloads require the caller to supply the inverse entity.
        deleteLink(entity, navigationProperty, EntityValue.ofType(EntityType.undefined)
            , HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity)

    /**
     * Deletes a link between two entities. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a link shall be deleted
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity for which the link shall be deleted
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteLink(
        @NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity)
    {
        // Applies empty headers and RequestOptions.none.
        deleteLink(entity, navigationProperty, inverseEntity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity, @NonNull HttpHeaders headers)

    /**
     * Deletes a link between two entities. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a link shall be deleted
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity for which the link shall be deleted
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteLink(
        @NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity,
        @NonNull HttpHeaders headers)
    {
        deleteLink(entity, navigationProperty, inverseEntity, headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Deletes a link between two entities. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a link shall be deleted
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity for which the link shall be deleted
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteLink(
        @NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity,
        @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider.
        getProvider().deleteLink(entity, navigationProperty, inverseEntity, headers, requestOptions);
    }

    //endregion

    //region public void deleteLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty, @NonNull final EntityValue inverseEntity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Deletes a link between two entities asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a link shall be deleted
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity for which the link shall be deleted
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void deleteLinkAsync(
            @NonNull final EntityValue entity, @NonNull final Property navigationProperty,
            @NonNull final EntityValue inverseEntity,
            @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        deleteLinkAsync(entity, navigationProperty, inverseEntity, successHandler,
            failureHandler, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty, @NonNull final EntityValue inverseEntity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Deletes a link between two entities asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a link shall be deleted
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity for which the link shall be deleted
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void deleteLinkAsync(
            @NonNull final EntityValue entity, @NonNull final Property navigationProperty,
            @NonNull final EntityValue inverseEntity,
            @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
            @NonNull final HttpHeaders headers)
    {
        deleteLinkAsync(entity, navigationProperty, inverseEntity, successHandler,
            failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteLinkAsync(@NonNull final EntityValue from, @NonNull final Property navigationProperty, @NonNull final EntityValue to, @NonNull final Action0 successHandler, @NonNull final Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Deletes a link between two entities asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param from the entity for which a link shall be deleted
     * @param navigationProperty the navigation property for the link
     * @param to the inverse entity for which the link shall be deleted
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void deleteLinkAsync(
            @NonNull final EntityValue from, @NonNull final Property navigationProperty, @NonNull final EntityValue to,
            @NonNull final Action0 successHandler, @NonNull final Action1<RuntimeException> failureHandler
            , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor.
        asyncAction(new Action0()
        {
            public void call()
            {
                // from and to map onto the entity and inverseEntity parameters of deleteLink.
                deleteLink(from, navigationProperty, to, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void deleteStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink)

    /**
     * Deletes a stream on an existing entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to get a stream
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink)
    {
        // Applies empty headers and RequestOptions.none.
        deleteStream(entity, streamLink, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers)

    /**
     * Deletes a stream on an existing entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to get a stream
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers)
    {
        deleteStream(entity, streamLink, headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Deletes a stream on an existing entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to get a stream
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void deleteStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers
        , @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider.
        getProvider().deleteStream(entity, streamLink, headers, requestOptions);
    }

    //endregion

    //region public void deleteStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Deletes a stream on an existing entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to get a stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void deleteStreamAsync(
            @NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
            @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        deleteStreamAsync(entity, streamLink, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void deleteStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Deletes a stream on an existing entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to get a stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers
     */
    public void deleteStreamAsync(
            @NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
            @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
            @NonNull final HttpHeaders headers)
    {
        deleteStreamAsync(entity, streamLink, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void deleteStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Deletes a stream on an existing entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to get a stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void deleteStreamAsync(
            @NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
            @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
            , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor.
        asyncAction(new Action0()
        {
            public void call()
            {
                deleteStream(entity, streamLink, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public ByteStream downloadMedia(@NonNull EntityValue entity)

    /**
     * Downloads the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity
     *
     * @return the media stream
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public ByteStream downloadMedia(@NonNull EntityValue entity)
    {
        // Applies empty headers and RequestOptions.none.
        return downloadMedia(entity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public ByteStream downloadMedia(@NonNull EntityValue entity, @NonNull HttpHeaders headers)

    /**
     * Downloads the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity
     * @param headers the headers for the data method
     *
     * @return the media stream
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public ByteStream downloadMedia(@NonNull EntityValue entity, @NonNull HttpHeaders headers)
    {
        return downloadMedia(entity, headers, RequestOptions.none);
    }

    //endregion

    //region public ByteStream downloadMedia(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Downloads the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @return the media stream
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public ByteStream downloadMedia(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // The returned ByteStream is handed to the caller unread. The asynchronous variant reads
        // it fully and closes it.
        return getProvider().downloadMedia(entity, headers, requestOptions);
    }

    //endregion

    //region public void downloadMediaAsync(@NonNull final EntityValue entity, @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Downloads the media stream asynchronously for a media entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the media entity
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void downloadMediaAsync(@NonNull final EntityValue entity, @NonNull final Action1<byte[]> successHandler,
                                   @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        downloadMediaAsync(entity, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void downloadMediaAsync(@NonNull final EntityValue entity, @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)

    /**
     * Downloads the media stream asynchronously for a media entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the media entity
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void downloadMediaAsync(@NonNull final EntityValue entity, @NonNull final Action1<byte[]> successHandler,
                                   @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)
    {
        downloadMediaAsync(entity, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void downloadMediaAsync(@NonNull final EntityValue entity, @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Downloads the media stream asynchronously for a media entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the media entity
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void downloadMediaAsync(@NonNull final EntityValue entity, @NonNull final Action1<byte[]> successHandler,
                                   @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers
        , @NonNull RequestOptions requestOptions)
    {
        // Runs on the function executor, so with the default thread pool several downloads can
        // proceed in parallel.
        asyncFunction(new Function0<byte[]>()
        {
            public byte[] call()
            {
                // Reads the whole stream into memory on the worker thread and closes it. The
                // handler on the main thread therefore receives plain bytes and no open stream.
                // Memory use grows with the size of the media.
                byte[] result = downloadMedia(entity, headers, requestOptions).readAndClose();
                return result;
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public ByteStream downloadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink)

    /**
     * Downloads the stream for an entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the link for the stream to download
     *
     * @return the entity stream
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public ByteStream downloadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink)
    {
        // Applies empty headers and RequestOptions.none.
        return downloadStream(entity, streamLink, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public ByteStream downloadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers)

    /**
     * Downloads the stream for an entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the link for the stream to download
     * @param headers the headers for the data method
     *
     * @return the entity stream
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public ByteStream downloadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers)
    {
        return downloadStream(entity, streamLink, headers, RequestOptions.none);
    }

    //endregion

    //region public ByteStream downloadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Downloads the stream for an entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the link for the stream to download
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @return the entity stream
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public ByteStream downloadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull HttpHeaders headers
        , @NonNull RequestOptions requestOptions)
    {
        // As with downloadMedia, the stream is returned unread and is the caller's to consume.
        return getProvider().downloadStream(entity, streamLink, headers, requestOptions);
    }

    //endregion

    //region public void downloadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Downloads the stream asynchronously for an entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the link for the stream to download

     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void downloadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
                                    @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        downloadStreamAsync(entity, streamLink, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void downloadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)

    /**
     * Downloads the stream asynchronously for an entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the link for the stream to download
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
    */
    public void downloadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
                                    @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull HttpHeaders headers)
    {
        downloadStreamAsync(entity, streamLink, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void downloadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull final Action1<byte[]> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Downloads the stream asynchronously for an entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the link for the stream to download
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void downloadStreamAsync(@NonNull final EntityValue entity,
                                    @NonNull final StreamLink streamLink,
                                    @NonNull final Action1<byte[]> successHandler,
                                    @NonNull Action1<RuntimeException> failureHandler
        , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Runs on the function executor, in parallel with other functions under the defaults.
        asyncFunction(new Function0<byte[]>()
        {
            public byte[] call()
            {
                // Same as downloadMediaAsync: the stream is read completely into a byte array and
                // closed on the worker thread.
                byte[] result = downloadStream(entity, streamLink, headers, requestOptions).readAndClose();
                return result;
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public DataValue executeMethod(@NonNull DataMethod method)

    /**
     * Executes an action or function. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param method the data method to execute
     *
     * @return the result of the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @Nullable
    public DataValue executeMethod(@NonNull DataMethod method)
    {
        // Applies an empty parameter list, empty headers and RequestOptions.none.
        return executeMethod(method, ParameterList.empty, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public DataValue executeMethod(@NonNull DataMethod method, @NonNull ParameterList parameters)

    /**
     * Executes an action or function. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param method the data method to execute
     * @param parameters the parameter at the execution
     *
     * @return the result of the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @Nullable
    public DataValue executeMethod(@NonNull DataMethod method, @NonNull ParameterList parameters)
    {
        return executeMethod(method, parameters, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public DataValue executeMethod(@NonNull DataMethod method, @NonNull ParameterList parameters, @NonNull HttpHeaders headers)

    /**
     * Executes an action or function. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param method the data method to execute
     * @param parameters the parameter at the execution
     * @param headers the headers for the data method
     *
     * @return the result of the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @Nullable
    public DataValue executeMethod(@NonNull DataMethod method, @NonNull ParameterList parameters, @NonNull HttpHeaders headers)
    {
        return executeMethod(method, parameters, headers, RequestOptions.none);
    }

    //endregion

    //region public DataValue executeMethod(@NonNull DataMethod method, @NonNull ParameterList parameters, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Executes an action or function. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param method the data method to execute
     * @param parameters the parameter at the execution
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @return the result of the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @Nullable
    public DataValue executeMethod(@NonNull DataMethod method, @NonNull ParameterList parameters
        , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // The nullable result from the provider is passed through unchanged.
        return getProvider().executeMethod(method, parameters, headers, requestOptions);
    }

    //endregion

    //region public void executeMethodAsync(@NonNull final DataMethod method, @NonNull final ParameterList parameters, @NonNull final Action1<DataValue> successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Executes an action or function asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param method the data method to execute
     * @param parameters the parameter at the execution
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void executeMethodAsync(
            @NonNull final DataMethod method, @NonNull final ParameterList parameters,
            @NonNull final Action1<DataValue> successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        executeMethodAsync(method, parameters, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void executeMethodAsync(@NonNull final DataMethod method, @NonNull final ParameterList parameters, @NonNull final Action1<DataValue> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)

    /**
     * Executes an action or function asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param method the data method to execute
     * @param parameters the parameter at the execution
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void executeMethodAsync(
            @NonNull final DataMethod method, @NonNull final ParameterList parameters,
            @NonNull final Action1<DataValue> successHandler, @NonNull Action1<RuntimeException> failureHandler
            , @NonNull HttpHeaders headers)
    {
        executeMethodAsync(method, parameters, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void executeMethodAsync(@NonNull final DataMethod method, @NonNull final ParameterList parameters, @NonNull final Action1<DataValue> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Executes an action or function asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param method the data method to execute
     * @param parameters the parameter at the execution
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void executeMethodAsync(
            @NonNull final DataMethod method, @NonNull final ParameterList parameters,
            @NonNull final Action1<DataValue> successHandler, @NonNull Action1<RuntimeException> failureHandler
            , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Runs on the function executor even when the DataMethod is an action. Use the
        // five-argument asyncFunction with useActionExecutor set to queue it behind writes.
        asyncFunction(new Function0<DataValue>()
        {
            public DataValue call()
            {
                // A null result reaches successHandler as null; it is not treated as a failure.
                return executeMethod(method, parameters, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public QueryResult executeQuery(@NonNull DataQuery dataQuery)

    /**
     * Executes a DataQuery. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery to execute
     *
     * @return the result of the query
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public QueryResult executeQuery(@NonNull DataQuery dataQuery)
    {
        // Applies empty headers and RequestOptions.none.
        return executeQuery(dataQuery, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public QueryResult executeQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers)

    /**
     * Executes a DataQuery. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery to execute
     * @param headers the headers for the DataQuery
     *
     * @return the result of the query
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public QueryResult executeQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers)
    {
        return executeQuery(dataQuery, headers, RequestOptions.none);
    }

    //endregion

    //region public QueryResult executeQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Executes a DataQuery. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery to execute
     * @param headers the headers for the DataQuery
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @return the result of the query
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public QueryResult executeQuery(@NonNull DataQuery dataQuery, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // The read side of the metadata mutex is held for the whole query, including building the
        // JSON wrapper. refreshMetadata switches metadata through writeLock on the same
        // MetadataLock object. beginRead is called before the try, so endRead runs only when
        // beginRead has returned.
        getMetadataLock().getMutex().beginRead();
        try
        {
            // FromJSON queries go through a JsonEntityProvider. If the provider already is one, it
            // takes the query directly. Otherwise a wrapper around the current provider is built
            // for this call only and is not kept.
            if (dataQuery instanceof FromJSON && !(getProvider() instanceof JsonEntityProvider))
            {
                FromJSON queryFromJson = (FromJSON) dataQuery;

                // Use a JsonEntityProvider wrapping the current provider for executing this query
                JsonEntityProvider jsonEntityProvider = JsonEntityProvider.withProvider(getProvider());

                // Then, execute the query on this wrapper
                return jsonEntityProvider.executeQuery(queryFromJson, headers, requestOptions);
            }
            else
                return getProvider().executeQuery(dataQuery, headers, requestOptions);
        }
        finally
        {
            // Placed in finally so that the read side is released on both return paths and on any
            // exception.
            getMetadataLock().getMutex().endRead();
        }
    }

    //endregion

    //region public void executeQueryAsync(@NonNull final DataQuery dataQuery, @NonNull final Action1<QueryResult> successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Executes a DataQuery asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery to execute
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void executeQueryAsync(@NonNull final DataQuery dataQuery, @NonNull final Action1<QueryResult> successHandler,
                                  @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        executeQueryAsync(dataQuery, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void executeQueryAsync(@NonNull final DataQuery dataQuery, @NonNull final Action1<QueryResult> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)

    /**
     * Executes a DataQuery asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery to execute
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous DataQuery
     */
    public void executeQueryAsync(@NonNull final DataQuery dataQuery, @NonNull final Action1<QueryResult> successHandler,
                                  @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)
    {
        executeQueryAsync(dataQuery, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void executeQueryAsync(@NonNull final DataQuery dataQuery, @NonNull final Action1<QueryResult> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Executes a DataQuery asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param dataQuery the DataQuery to execute
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous DataQuery
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void executeQueryAsync(@NonNull final DataQuery dataQuery, @NonNull final Action1<QueryResult> successHandler,
                                  @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers
        , @NonNull final RequestOptions requestOptions)
    {
        // Queries run on the function executor. With the default thread pool, several of them may
        // be between beginRead and endRead at the same time.
        asyncFunction(new Function0<QueryResult>()
        {
            public QueryResult call()
            {
                return executeQuery(dataQuery, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public CsdlDocument fetchMetadata()

    /**
     * Fetches the metadata. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @return the metadata
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public CsdlDocument fetchMetadata()
    {
        // Applies empty headers and RequestOptions.none.
        return fetchMetadata(HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public CsdlDocument fetchMetadata(@NonNull HttpHeaders headers)

    /**
     * Fetches the metadata. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param headers the headers
     *
     * @return the metadata
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public CsdlDocument fetchMetadata(@NonNull HttpHeaders headers)
    {
        return fetchMetadata(headers, RequestOptions.none);
    }

    //endregion

    //region public CsdlDocument fetchMetadata(@NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Fetches the metadata. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param headers the headers
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @return the metadata
     *
     * @throws DataServiceException if the requested operation fails.
     */
    @NonNull
    public CsdlDocument fetchMetadata(@NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Only returns the document. refreshMetadata uses this call to obtain a new document and
        // installs it separately through switchMetadata.
        return getProvider().fetchMetadata(headers, requestOptions);
    }

    //endregion

    //region public void fetchMetadataAsync(@NonNull final Action1<CsdlDocument> successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Fetches the metadata asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void fetchMetadataAsync(@NonNull final Action1<CsdlDocument> successHandler,
                                   @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        fetchMetadataAsync(successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void fetchMetadataAsync(@NonNull final Action1<CsdlDocument> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)

    /**
     * Fetches the metadata asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers
     */
    public void fetchMetadataAsync(@NonNull final Action1<CsdlDocument> successHandler,
                                   @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)
    {
        fetchMetadataAsync(successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void fetchMetadataAsync(@NonNull final Action1<CsdlDocument> successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Fetches the metadata asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void fetchMetadataAsync(@NonNull final Action1<CsdlDocument> successHandler,
                                   @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers
        , @NonNull final RequestOptions requestOptions)
    {
        // Unlike loadMetadataAsync, this runs on the function executor and is not queued behind
        // actions.
        asyncFunction(new Function0<CsdlDocument>()
        {
            public CsdlDocument call()
            {
                return fetchMetadata(headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public DataMethod getDataMethod(@NonNull String methodName)

    /**
     * Gets the DataMethod for a method name.
     *
     * @param methodName the name of the method to get the DataMethod for
     *
     * @return the requested DataMethod
     */
    @NonNull
    public DataMethod getDataMethod(@NonNull String methodName)
    {
        // Looked up in the provider's current metadata. The lookup is not wrapped in the metadata
        // lock here.
        return getMetadata().getDataMethod(methodName);
    }

    //endregion

    //region public EntitySet getEntitySet(@NonNull String entitySetName)

    /**
     * Gets the EntitySet for a name.
     *
     * @param entitySetName the name of the EntitySet to get
     *
     * @return the EntitySet with the requested name
     */
    @NonNull
    public EntitySet getEntitySet(@NonNull String entitySetName)
    {
        // Looked up in the provider's current metadata, outside the metadata lock.
        return getMetadata().getEntitySet(entitySetName);
    }

    //endregion

    //region public CsdlDocument getMetadata()

    /**
     * Gets the Csdl metadata for the data service.
     *
     * @return the Csdl with the metadata for the data service
     */
    @NonNull
    public CsdlDocument getMetadata()
    {
        // Nothing is cached here. Each call asks the provider, so after refreshMetadata the
        // switched document is returned.
        return getProvider().getMetadata();
    }

    //endregion

    //region public MetadataLock getMetadataLock()

    /**
     * Gets an object that allows acquiring a lock on the metadata of the data service.
     *
     * @return the metadata lock
     */
    @NonNull
    public MetadataLock getMetadataLock()
    {
        // One lock object per DataService, shared by every caller that uses this instance.
        return _metadataLock;
    }

    /**
     * Created together with the service. No code in this class assigns it again.
     */
    private MetadataLock _metadataLock = new MetadataLock();

    //endregion

    //region public String getName()

    /**
     * Gets the name of the data service.
     *
     * @return the name of the data source
     */
    @NonNull
    public String getName()
    {
        // Taken from the provider on every call.
        return getProvider().getServiceName();
    }

    //endregion

    //region public DataServiceProvider getProvider()

    /**
     * Gets the DataProvider for the data service.
     *
     * @return the DataProvider for the data service.
     */
    @NonNull
    public DataServiceProvider getProvider()
    {
        // Every provider access in this class passes through requireProvider.
        return requireProvider();
    }

    //endregion

    //region private DataServiceProvider requireProvider()

    @NonNull
    private DataServiceProvider requireProvider()
    {
        return CheckProperty.isDefined(this, "_provider", provider);
    }

    //endregion

    //region public boolean hasMetadata()

    /**
     * Determines if the DataService has loaded its metadata.
     *
     * @return true if metadata has been loaded, false if not
     */
    public boolean hasMetadata()
    {
        // Answered by the provider. refreshMetadata uses it to decide between a first load and a
        // refresh.
        return getProvider().hasMetadata();
    }

    //endregion

    //region public void loadEntity(@NonNull EntityValue entity)

    public void loadEntity(@NonNull EntityValue entity)
    {
        // A null dataQuery means no query options are supplied by the caller.
        loadEntity(entity, /*dataQuery:*/null, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadEntity(@NonNull EntityValue entity, @Nullable DataQuery dataQuery)

    public void loadEntity(@NonNull EntityValue entity, @Nullable DataQuery dataQuery)
    {
        loadEntity(entity, dataQuery, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadEntity(@NonNull EntityValue entity, @Nullable DataQuery dataQuery, @NonNull HttpHeaders headers)

    public void loadEntity(@NonNull EntityValue entity, @Nullable DataQuery dataQuery, @NonNull HttpHeaders headers)
    {
        loadEntity(entity, dataQuery, headers, RequestOptions.none);
    }

    //endregion

    //region public void loadEntity(@NonNull EntityValue entity, @Nullable DataQuery dataQuery, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    public void loadEntity(@NonNull EntityValue entity, @Nullable DataQuery dataQuery, @NonNull HttpHeaders headers
        , @NonNull RequestOptions requestOptions)
    {
        // If the EntityValue is new, bind it first.
        if (entity.isNew())
            getMetadata().resolveEntity(entity);

        // Make sure the entity has been bound to its EntityType
        getMetadata().resolveEntity(entity);

        // Create a DataQuery using the passed DataQuery as a container
        DataQuery realDataQuery = Default_new_DataQuery.ifNull(dataQuery).load(entity);

        // Execute the DataQuery. This will return an EntityValue containing all the properties of the EntityValue we want to load.
        EntityValue newEntity = executeQuery(realDataQuery, headers, requestOptions).getRequiredEntity();

        // Copy the DataValue objects of the result entity into the entity to load.
        EntityType entityType = entity.getEntityType();

        // Do a Shallow copy
        entity.setSystemFlags(newEntity.getSystemFlags());
        // These assignments share references with the loaded copy instead of cloning them. The
        // entity keeps its own identity, so code holding a reference to it sees the refreshed
        // state. newEntity is not used after this method.
        entity.setOfflineState(newEntity.getOfflineState());
        entity.setOldEntity(newEntity.getOldEntity());
        entity.setValuePath(newEntity.getValuePath());
        entity.set_key(newEntity.get_key());
        entity.setEntitySet(newEntity.getEntitySet());
        entity.setEntityTag(newEntity.getEntityTag());
        entity.setEntityID(newEntity.getEntityID());
        entity.setEditLink(newEntity.getEditLink());
        entity.setReadLink(newEntity.getReadLink());

        // The dynamic properties are taken from the loaded copy, so entries present only locally
        // do not survive the reload.
        entity.setDynamicProperties(newEntity.getDynamicProperties());

        // If the entityType is a media type, also copy the mediastream
        if (entityType.isMedia())
        {
            // The entity keeps its own media stream object and only that object's fields are
            // overwritten, so existing references to it remain current.
            entity.getMediaStream().setEditLink(newEntity.getMediaStream().getEditLink());
            entity.getMediaStream().setEntityTag(newEntity.getMediaStream().getEntityTag());
            entity.getMediaStream().setOffline(newEntity.getMediaStream().isOffline());
            entity.getMediaStream().setMediaType(newEntity.getMediaStream().getMediaType());
            entity.getMediaStream().setReadLink(newEntity.getMediaStream().getReadLink());
            entity.getMediaStream().setValuePath(newEntity.getMediaStream().getValuePath());
        }

        // Copy the individual properties. For stream properties only the link data is copied,
        // so the entity keeps its own StreamLink objects.
        PropertyList propertyList = entityType.getPropertyList();

        // Walks the declared properties of the target entity's type. A property that exists only
        // on the result's type is not copied.
        int length = propertyList.length();
        for (int i = 0; i < length; i++)
        {
            // Each property is either a stream, which copies link data only, or a value, which is
            // set or unset.
            Property property = propertyList.get(i);

            if (property.isStream())
            {
                // newStreamLink belongs to the entity being loaded and is the target of the copy
                // below.
                StreamLink newStreamLink = property.getStreamLink(entity);
                // streamLink comes from the loaded copy and is the source.
                StreamLink streamLink = property.getStreamLink(newEntity);

                // Fields are copied one by one instead of replacing the StreamLink, so callers
                // holding the entity's StreamLink see the new links.
                newStreamLink.setEditLink(streamLink.getEditLink());
                newStreamLink.setEntitySet(streamLink.getEntitySet());
                newStreamLink.setEntityTag(streamLink.getEntityTag());
                newStreamLink.setOffline(streamLink.isOffline());
                newStreamLink.setMediaType(streamLink.getMediaType());
                newStreamLink.setOwningType(streamLink.getOwningType());
                newStreamLink.setReadLink(streamLink.getReadLink());
                newStreamLink.setValuePath(streamLink.getValuePath());
            }
            else
            {
                // A property missing from the result is unset locally, so a value loaded earlier
                // never outlives the reload.
                if (newEntity.hasDataValue(property))
                    entity.setDataValue(property, newEntity.getDataValue(property));
                else
                    entity.unsetDataValue(property);
            }
        }
    }

    //endregion

    //region public void loadEntityAsync(@NonNull final EntityValue entity, @Nullable final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    public void loadEntityAsync(@NonNull final EntityValue entity, @Nullable final DataQuery dataQuery,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        loadEntityAsync(entity, dataQuery, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadEntityAsync(@NonNull final EntityValue entity, @Nullable final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    public void loadEntityAsync(@NonNull final EntityValue entity, @Nullable final DataQuery dataQuery,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        loadEntityAsync(entity, dataQuery, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void loadEntityAsync(@NonNull final EntityValue entity, @Nullable final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    public void loadEntityAsync(@NonNull final EntityValue entity, @Nullable final DataQuery dataQuery,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor, so with the defaults a load waits behind writes queued
        // earlier.
        asyncAction(new Action0()
        {
            public void call()
            {
                // The entity is changed on the worker thread. Callers should not read it until a
                // handler has been called.
                loadEntity(entity, dataQuery, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void loadMetadata()

    /**
     * This operation loads the metadata of the DataService.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void loadMetadata()
    {
        // Applies empty headers and RequestOptions.none.
        loadMetadata(HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadMetadata(@NonNull HttpHeaders headers)

    /**
     * This operation loads the metadata of the DataService.
     *
     * @param headers the headers under which to load the metadata.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void loadMetadata(@NonNull HttpHeaders headers)
    {
        loadMetadata(headers, RequestOptions.none);
    }

    //endregion

    //region public void loadMetadata(@NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * This operation loads the metadata of the DataService.
     *
     * @param headers the headers under which to load the metadata.
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void loadMetadata(@NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Installs metadata through the provider without a compatibility check. refreshMetadata is
        // the path that compares against a model that is already loaded.
        getProvider().loadMetadata(headers, requestOptions);
    }

    //endregion

    //region public void loadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * This operation loads the metadata of the DataService asynchronously.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void loadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        loadMetadataAsync(successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)

    /**
     * This operation loads the metadata of the DataService asynchronously.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void loadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                  @NonNull HttpHeaders headers)
    {
        loadMetadataAsync(successHandler, failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void loadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * This operation loads the metadata by using an asynchronous task.
     * It returns immediately and errors are passed to the failure handler.
     * To load metadata synchronously see {@link #loadMetadata()}.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void loadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                  @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor. With the defaults, metadata loading is ordered with
        // asynchronous writes but not with queries on the thread pool.
        asyncAction(new Action0()
        {
            public void call()
            {
                loadMetadata(headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void loadProperty(@NonNull Property property, @NonNull EntityValue entity)

    public void loadProperty(@NonNull Property property, @NonNull EntityValue entity)
    {
        // A null dataQuery means no query options are supplied by the caller.
        loadProperty(property, entity, /*dataQuery:*/null, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadProperty(@NonNull Property property, @NonNull EntityValue entity, @Nullable DataQuery dataQuery)

    public void loadProperty(@NonNull Property property, @NonNull EntityValue entity, @Nullable DataQuery dataQuery)
    {
        loadProperty(property, entity, dataQuery, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadProperty(@NonNull Property property, @NonNull EntityValue entity, @Nullable DataQuery dataQuery, @NonNull HttpHeaders headers)

    public void loadProperty(@NonNull Property property, @NonNull EntityValue entity, @Nullable DataQuery dataQuery
        , @NonNull HttpHeaders headers)
    {
        loadProperty(property, entity, dataQuery, headers, RequestOptions.none);
    }

    //endregion

    //region public void loadProperty(@NonNull Property property, @NonNull EntityValue entity, @Nullable DataQuery dataQuery, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    public void loadProperty(@NonNull Property property, @NonNull EntityValue entity, @Nullable DataQuery dataQuery
        , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Make sure the entity has been bound to its EntityType.
        getMetadata().resolveEntity(entity);

        // Builds a query for this one property of the entity, not for the whole entity.
        DataQuery realDataQuery = Default_new_DataQuery.ifNull(dataQuery).load(entity, property);

        // Goes through executeQuery, so the read side of the metadata mutex is held while the
        // property is fetched.
        QueryResult queryResult = executeQuery(realDataQuery, headers, requestOptions);

        // The query result goes straight into the property, with no further check here.
        entity.setOptionalValue(property, queryResult.getResult());
    }

    //endregion

    //region public void loadPropertyAsync(@NonNull final Property property, @NonNull final EntityValue entity, @Nullable final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    public void loadPropertyAsync(@NonNull final Property property, @NonNull final EntityValue entity,
                                  @Nullable final DataQuery dataQuery,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        loadPropertyAsync(property, entity, dataQuery, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void loadPropertyAsync(@NonNull final Property property, @NonNull final EntityValue entity, @Nullable final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    public void loadPropertyAsync(@NonNull final Property property, @NonNull final EntityValue entity,
                                  @Nullable final DataQuery dataQuery,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                  @NonNull final HttpHeaders headers)
    {
        loadPropertyAsync(property, entity, dataQuery, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void loadPropertyAsync(@NonNull final Property property, @NonNull final EntityValue into, @Nullable final DataQuery dataQuery, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    public void loadPropertyAsync(@NonNull final Property property, @NonNull final EntityValue into,
                                  @Nullable final DataQuery dataQuery,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                  @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor, under the same ordering as loadEntityAsync.
        asyncAction(new Action0()
        {
            public void call()
            {
                // into is the entity parameter of loadProperty.
                loadProperty(property, into, dataQuery, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void pingServer()

    /**
     * Pings the server.
     */
    public void pingServer()
    {
        // Applies empty headers and RequestOptions.none.
        pingServer(HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void pingServer(@NonNull HttpHeaders headers)

    /**
     * Pings the server.
     *
     * @param headers the headers
     */
    public void pingServer(@NonNull HttpHeaders headers)
    {
        pingServer(headers, RequestOptions.none);
    }

    //endregion

    //region public void pingServer(@NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Pings the server.
     *
     * @param headers the headers
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void pingServer(@NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider.
        getProvider().pingServer(headers, requestOptions);
    }

    //endregion

    //region public void pingServerAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Pings the server asynchronously.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void pingServerAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        pingServerAsync(successHandler, failureHandler, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void pingServerAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Pings the server asynchronously.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void pingServerAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        pingServerAsync(successHandler, failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void pingServerAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Pings the server asynchronously.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void pingServerAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Runs on the action executor, so with the default serial executor a ping waits behind
        // queued writes.
        asyncAction(new Action0()
        {
            public void call()
            {
                pingServer(headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void processBatch(@NonNull RequestBatch requestBatch)

    /**
     * Processes a RequestBatch. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param requestBatch the requestBatch to process
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void processBatch(@NonNull RequestBatch requestBatch)
    {
        // Applies empty headers and RequestOptions.none.
        processBatch(requestBatch, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void processBatch(@NonNull RequestBatch requestBatch, @NonNull HttpHeaders headers)

    /**
     * Processes a RequestBatch. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param requestBatch the requestBatch to process
     * @param headers the headers
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void processBatch(@NonNull RequestBatch requestBatch, @NonNull HttpHeaders headers)
    {
        processBatch(requestBatch, headers, RequestOptions.none);
    }

    //endregion

    //region public void processBatch(@NonNull RequestBatch requestBatch, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Processes a RequestBatch. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param requestBatch the requestBatch to process
     * @param headers the headers
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void processBatch(@NonNull RequestBatch requestBatch, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider. applyChanges relies on this call and then reads the
        // error back from the ChangeSet.
        getProvider().processBatch(requestBatch, headers, requestOptions);
    }

    //endregion

    //region public void processBatchAsync(@NonNull final RequestBatch batch, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Processes a RequestBatch asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param batch the RequestBatch
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void processBatchAsync(@NonNull final RequestBatch batch,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        processBatchAsync(batch, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void processBatchAsync(@NonNull final RequestBatch batch, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Processes a RequestBatch asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param batch the RequestBatch
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void processBatchAsync(@NonNull final RequestBatch batch,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        processBatchAsync(batch, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void processBatchAsync(@NonNull final RequestBatch batch, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Processes a RequestBatch asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param batch the RequestBatch
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void processBatchAsync(@NonNull final RequestBatch batch,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor.
        asyncAction(new Action0()
        {
            public void call()
            {
                processBatch(batch, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void refreshMetadata()

    /**
     * Refreshes the previously loaded metadata. If no metadata is loaded yet, it is loaded.
     * Otherwise the metadata is fetched again, checked for compatibility with the
     * old data model and then switched to the new data model.
     */
    public void refreshMetadata()
    {
        // With no metadata loaded, there is nothing old to check against. A plain load is done and
        // no switch takes place.
        if (!hasMetadata())
        {
            loadMetadata();
            return;
        }

        // Read once, so every step below works on the same provider.
        DataServiceProvider provider = getProvider();

        // Captured before the fetch, so the checker and the switch both refer to the model that
        // was active when the refresh began.
        CsdlDocument oldCsdl = provider.getMetadata();

        // Fetched outside the metadata lock, so queries keep running during the network round
        // trip. Empty headers and RequestOptions.none are used, so a refresh cannot be cancelled
        // and cannot carry extra headers.
        CsdlDocument newCsdl = provider.fetchMetadata(HttpHeaders.empty, RequestOptions.none);

        // The checker compares the model in use against the fetched one.
        CsdlCompatibilityChecker compatibilityChecker = new CsdlCompatibilityChecker(oldCsdl, newCsdl);
        // Runs before the switch. If it throws, the switch below never happens and the old
        // metadata stays in use.
        compatibilityChecker.check();

        // The switch goes through writeLock on the same MetadataLock whose mutex executeQuery uses
        // for reading. The trailing callback has no work to do.
        getMetadataLock().writeLock(() -> ProxyInternal.switchMetadata(provider, oldCsdl, newCsdl, () ->
        {
            // Nothing to be done
        }));
    }

    //endregion

    //region private void requiresMetadata()

    private void requiresMetadata()
    {
        DataServiceProvider provider = getProvider();

        if (!provider.hasMetadata())
            provider.loadMetadata(HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void saveEntity(@NonNull EntityValue entity)

    /**
     * Creates or updates an existing or new entity on the data server. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to save
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void saveEntity(@NonNull EntityValue entity)
    {
        saveEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void saveEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)

    /**
     * Creates or updates an existing or new entity on the data server. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to save
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void saveEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)
    {
        saveEntity(entity, headers, RequestOptions.none);
    }

    //endregion

    //region public void saveEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Creates or updates an existing or new entity on the data server. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to save
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void saveEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // New entities are created and all others are updated. The same headers and options go to
        // either path, including its possible reload.
        if (entity.isNew())
            createEntity(entity, headers, requestOptions);
        else
            updateEntity(entity, headers, requestOptions);
    }

    //endregion

    //region public void saveEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Creates or updates an existing or new entity on the data server asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     * The operation is executed using the ActionExecutor.
     *
     * @param entity the entity to save
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void saveEntityAsync(@NonNull final EntityValue entity,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        saveEntityAsync(entity, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void saveEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Creates or updates an existing or new entity on the data server asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     * The operation is executed using the ActionExecutor.
     *
     * @param entity the entity to save
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void saveEntityAsync(@NonNull final EntityValue entity,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        saveEntityAsync(entity, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void saveEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Creates or updates an existing or new entity on the data server asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     * The operation is executed using the ActionExecutor.
     *
     * @param entity the entity to save
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void saveEntityAsync(@NonNull final EntityValue entity,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Runs on the action executor, so under the defaults saves are sent in the order they were
        // requested.
        asyncAction(new Action0()
        {
            public void call()
            {
                saveEntity(entity, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region private void setProvider(@NonNull DataServiceProvider provider)

    private void setProvider(@NonNull DataServiceProvider provider)
    {
        // The constructor is the only caller, so the provider is fixed for the life of the
        // service.
        this.provider = provider;
    }

    //endregion

    //-------------------------------------------------------------------------------------------------
    // Variables
    //

    @NonNull
    private DataServiceProvider provider;

    //endregion

    //region public void unloadMetadata()

    public void unloadMetadata()
    {
        // Delegated directly to the provider. This class does not take the metadata lock here.
        getProvider().unloadMetadata();
    }

    //endregion

    //region public void unloadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Unloads the metadata asynchronously. Do not use the reference of the unloaded CSDL again.
     * Wait until all tasks working with the CSDL metadata are complete.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     *
     */
    public void unloadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        unloadMetadataAsync(successHandler, failureHandler, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void unloadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers)

    /**
     * Unloads the metadata asynchronously. Do not use the reference of the unloaded CSDL again.
     * Wait until all tasks working with the CSDL metadata are complete.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     *
     */
    public void unloadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                    @NonNull HttpHeaders headers)
    {
        unloadMetadataAsync(successHandler, failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void unloadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Unloads the metadata asynchronously. Do not use the reference of the unloaded CSDL again.
     * Wait until all tasks working with the CSDL metadata are complete.
     *
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     */
    public void unloadMetadataAsync(@NonNull final Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler,
                                    @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Runs on the action executor. With the default serial executor it starts after the
        // actions queued before it, but functions on the thread pool are not ordered against it.
        asyncAction(new Action0()
        {
            public void call()
            {
                // requestOptions only feeds the cancellation check in asyncAction before the
                // start.
                unloadMetadata();
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void updateEntity(@NonNull EntityValue entity)

    /**
     * Updates an existing entity on the data server. For a list of acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to update
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void updateEntity(@NonNull EntityValue entity)
    {
        // Applies empty headers and RequestOptions.none.
        updateEntity(entity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)

    /**
     * Updates an existing entity on the data server. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to update
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers)
    {
        updateEntity(entity, headers, RequestOptions.none);
    }

    //endregion

    //region public void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Updates an existing entity on the data server. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to update
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // The provider performs the update. Only local fix-up follows.
        getProvider().updateEntity(entity, headers, requestOptions);

        // The entity is refreshed from the server only when it carries the must-be-reloaded flag.
        if (entity.getMustBeReloaded())
        {
            // The reload uses empty headers and RequestOptions.none, so the caller's headers and
            // cancel token do not apply to it. If it throws, the update has already gone to the
            // provider and the flags below stay unchanged.
            loadEntity(entity);

            // Set after loadEntity because loadEntity overwrites the system flags from the loaded
            // copy.
            entity.setUpdated(true);
            // Cleared so that the flag does not carry over into the next operation on this entity.
            entity.setMustBeReloaded(false);
        }
    }

    //endregion

    //region public void updateEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Updates an existing entity on the data server asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to update
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void updateEntityAsync(@NonNull final EntityValue entity,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        // Applies empty headers and RequestOptions.none.
        updateEntityAsync(entity, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void updateEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Updates an existing entity on the data server asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to update
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void updateEntityAsync(@NonNull final EntityValue entity,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        updateEntityAsync(entity, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void updateEntityAsync(@NonNull final EntityValue entity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Updates an existing entity on the data server asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity to update
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void updateEntityAsync(@NonNull final EntityValue entity,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Runs on the action executor, ordered with other writes under the defaults.
        asyncAction(new Action0()
        {
            public void call()
            {
                updateEntity(entity, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void updateLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity)

    /**
     * Updates a link to a subordinate entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key/value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity to set
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void updateLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity)
    {
        // Applies empty headers and RequestOptions.none.
        updateLink(entity, navigationProperty, inverseEntity, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void updateLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity, @NonNull HttpHeaders headers)

    /**
     * Updates a link to a subordinate entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key/value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity to set
     * @param headers the headers for the data method
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void updateLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity
        , @NonNull HttpHeaders headers)
    {
        updateLink(entity, navigationProperty, inverseEntity, headers, RequestOptions.none);
    }

    //endregion

    //region public void updateLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Updates a link to a subordinate entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key/value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity to set
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     *
     * @throws DataServiceException if the requested operation fails.
     */
    public void updateLink(@NonNull EntityValue entity, @NonNull Property navigationProperty, @NonNull EntityValue inverseEntity
        , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider.
        getProvider().updateLink(entity, navigationProperty, inverseEntity, headers, requestOptions);
    }

    //endregion

    //region public void updateLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty, @NonNull final EntityValue inverseEntity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Updates a link to a subordinate entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key/value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity to set
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void updateLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty,
                                @NonNull final EntityValue inverseEntity,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        updateLinkAsync(entity, navigationProperty, inverseEntity, successHandler,
            failureHandler, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void updateLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty, @NonNull final EntityValue inverseEntity, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Updates a link to a subordinate entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity for which a key/value shall be created
     * @param navigationProperty the navigation property for the link
     * @param inverseEntity the inverse entity to set
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void updateLinkAsync(@NonNull final EntityValue entity, @NonNull final Property navigationProperty,
                                @NonNull final EntityValue inverseEntity,
                                @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        updateLinkAsync(entity, navigationProperty, inverseEntity, successHandler,
            failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void updateLinkAsync(@NonNull final EntityValue from, @NonNull final Property navigationProperty, @NonNull final EntityValue to, @NonNull final Action0 successHandler, @NonNull final Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Updates a link to a subordinate entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param from the entity for which a key/value shall be created
     * @param navigationProperty the navigation property for the link
     * @param to the inverse entity to set
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void updateLinkAsync(
            @NonNull final EntityValue from, @NonNull final Property navigationProperty, @NonNull final EntityValue to,
            @NonNull final Action0 successHandler, @NonNull final Action1<RuntimeException> failureHandler
            , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor.
        asyncAction(new Action0()
        {
            public void call()
            {
                // from and to map onto the entity and inverseEntity parameters of updateLink.
                updateLink(from, navigationProperty, to, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource)

    /**
     * Inserts or replaces the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resource with the content stream
     */
    public void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource)
    {
        // Applies empty headers and RequestOptions.none.
        uploadMedia(entity, mediaResource, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers)

    /**
     * Inserts or replaces the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resource with the content stream
     * @param headers the headers for the data method
     */
    public void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers)
    {
        uploadMedia(entity, mediaResource, headers, RequestOptions.none);
    }

    //endregion

    //region public void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Inserts or replaces the media stream for a media entity. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to insert
     * @param mediaResource the media resource with the content stream
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers
        , @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider. Unlike createMedia, no reload check follows.
        getProvider().uploadMedia(entity, mediaResource, headers, requestOptions);
    }

    //endregion

    //region public void uploadMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Inserts or replaces the media stream for a media entity asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to update
     * @param mediaResource the media resource with the content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void uploadMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource,
                                 @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        uploadMediaAsync(entity, mediaResource, successHandler, failureHandler,
            HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void uploadMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Inserts or replaces the media stream for a media entity asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to update
     * @param mediaResource the media resource with the content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void uploadMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource,
                                 @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        uploadMediaAsync(entity, mediaResource, successHandler, failureHandler,
            headers, RequestOptions.none);
    }

    //endregion

    //region public void uploadMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Inserts or replaces the media stream for a media entity asynchronously. For acceptable request headers, see {@link HttpMessageType}.
     *
     * @param entity the media entity to update
     * @param mediaResource the media resource with the content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void uploadMediaAsync(@NonNull final EntityValue entity, @NonNull final StreamBase mediaResource,
                                 @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor. The mediaResource is consumed on the worker thread.
        asyncAction(new Action0()
        {
            public void call()
            {
                uploadMedia(entity, mediaResource, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion

    //region public void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull StreamBase mediaResource)

    /**
     * Inserts or replaces the media stream of a specified stream link for an entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to upload the stream
     * @param mediaResource the media resource with the content stream
     */
    public void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull StreamBase mediaResource)
    {
        // Applies empty headers and RequestOptions.none.
        uploadStream(entity, streamLink, mediaResource, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers)

    /**
     * Inserts or replaces the media stream of a specified stream link for an entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to upload the stream
     * @param mediaResource the media resource with the content stream
     * @param headers the headers for the data method
     */
    public void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull StreamBase mediaResource
        , @NonNull HttpHeaders headers)
    {
        uploadStream(entity, streamLink, mediaResource, headers, RequestOptions.none);
    }

    //endregion

    //region public void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull StreamBase mediaResource, @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)

    /**
     * Inserts or replaces the media stream of a specified stream link for an entity. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to upload the stream
     * @param mediaResource the media resource with the content stream
     * @param headers the headers for the data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink streamLink, @NonNull StreamBase mediaResource
        , @NonNull HttpHeaders headers, @NonNull RequestOptions requestOptions)
    {
        // Delegated entirely to the provider.
        getProvider().uploadStream(entity, streamLink, mediaResource, headers, requestOptions);
    }

    //endregion

    //region public void uploadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull final StreamBase streamResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)

    /**
     * Inserts or replaces the media stream of a specified stream link for an entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to upload the stream
     * @param streamResource the media resource with the content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     */
    public void uploadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
                                  @NonNull final StreamBase streamResource,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler)
    {
        uploadStreamAsync(entity, streamLink, streamResource, successHandler,
            failureHandler, HttpHeaders.empty, RequestOptions.none);
    }

    //endregion

    //region public void uploadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull final StreamBase streamResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers)

    /**
     * Inserts or replaces the media stream of a specified stream link for an entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to upload the stream
     * @param streamResource the media resource with the content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     */
    public void uploadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
                                  @NonNull final StreamBase streamResource,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers)
    {
        uploadStreamAsync(entity, streamLink, streamResource, successHandler,
            failureHandler, headers, RequestOptions.none);
    }

    //endregion

    //region public void uploadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink, @NonNull final StreamBase streamResource, @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler, @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)

    /**
     * Inserts or replaces the media stream of a specified stream link for an entity asynchronously. For acceptable request headers,
     * see {@link HttpMessageType}.
     *
     * @param entity the entity
     * @param streamLink the stream link to upload the stream
     * @param streamResource the media resource with the content stream
     * @param successHandler the handler that is called of the operation succeeds
     * @param failureHandler the handler that is called of the operation fails
     * @param headers the headers for the asynchronous data method
     * @param requestOptions Additional {@link RequestOptions}.
     */
    public void uploadStreamAsync(@NonNull final EntityValue entity, @NonNull final StreamLink streamLink,
                                  @NonNull final StreamBase streamResource,
                                  @NonNull Action0 successHandler, @NonNull Action1<RuntimeException> failureHandler
        , @NonNull final HttpHeaders headers, @NonNull final RequestOptions requestOptions)
    {
        // Runs on the action executor.
        asyncAction(new Action0()
        {
            public void call()
            {
                // streamResource is the mediaResource parameter of uploadStream and is read on the
                // worker thread.
                uploadStream(entity, streamLink, streamResource, headers, requestOptions);
            }
        }, successHandler, failureHandler, requestOptions);
    }

    //endregion
}
