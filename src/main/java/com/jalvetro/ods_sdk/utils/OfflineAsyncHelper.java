/*
 * Runs one offline-store operation on a background thread and passes its ResponseObject to the
 * caller's callback on the UI thread. The constructor chosen decides the operation. The entity
 * constructor sets posting, so the entity is saved through SaveToStore(true). The path constructor
 * leaves posting false, so entities of the named set are read at resPath. Exceptions are turned
 * into an Error response instead of escaping the task.
 */
package com.jalvetro.ods_sdk.utils;

import android.os.AsyncTask;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;

public class OfflineAsyncHelper extends AsyncTask<Void, Void, ResponseObject> {
    public interface Callbacks {
        public void onResult(ResponseObject data);
    }

    /**
     * Selects save over fetch. Only the entity constructor sets it, so the path constructor's
     * instances always fetch.
     */
    private boolean posting = false;

    private Callbacks callbacks;

    private BaseEntity entity;

    private String resPath;

    private String entitySetName;

    public OfflineAsyncHelper(BaseEntity entity, Callbacks callbacks) {
        this.entity = entity;
        this.callbacks = callbacks;
        posting = true;
    }

    /**
     * Use this constructor to fetch entities from OFFLINE store
     */
    public OfflineAsyncHelper(String resPath, String entitySetName, Callbacks callbacks) {
        this.resPath = resPath;
        this.callbacks = callbacks;
        this.entitySetName = entitySetName;
    }

    @Override
    protected ResponseObject doInBackground(Void... voids) {
        ResponseObject data;
        try {

            // The fields used in each branch are the ones that branch's constructor assigned; the
            // other branch's fields stay null.
            if (!posting)
                // fetch entities from store
                data = (DataHelper.getInstance().getEntities(entitySetName, resPath));
            else {
                data = (entity.SaveToStore(true));
            }
        } catch (Exception e) {
            // Any exception from the store or the entity becomes an Error response with the
            // message "Failed", so the callback still runs.
            data = new ResponseObject(ConfigManager.Status.Error);
            data.setMessage("Failed");
        }
        return data;
    }

    @Override
    protected void onPostExecute(ResponseObject data) {
        super.onPostExecute(data);

        // AsyncTask calls this on the main thread after doInBackground, so the callback may touch
        // UI objects.
        callbacks.onResult(data);
    }
}
