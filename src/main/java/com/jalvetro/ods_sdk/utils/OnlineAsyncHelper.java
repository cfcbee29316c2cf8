/*
 * Runs one online-store operation on a background thread and hands its ResponseObject to a
 * callback on the UI thread. Three constructors choose the operation through flags. The entity
 * constructor posts through SaveToOnlineStore. The (entitySetName, option) constructor keeps
 * reopenStore true and changes the status of the store mapped to that set. The four-argument
 * constructor clears reopenStore and reads either a collection or a single entity, depending on
 * fetchEntity. Demo mode and a missing network both stop the task early with Error responses.
 */
package com.jalvetro.ods_sdk.utils;

import android.os.AsyncTask;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.sap.client.odata.v4.core.AndroidSystem;

public class OnlineAsyncHelper extends AsyncTask<Void, Void, ResponseObject> {
    public interface Callbacks{
        public void onResult(ResponseObject data) ;
    }


    /**
     * Consulted only when not posting and reopenStore is false. True calls getOnlineEntity and
     * false calls getEntitiesOnline.
     */
    private boolean fetchEntity = false;
    /**
     * Defaults to true, so the (entitySetName, option) constructor selects the store-status change
     * without setting anything. Only the four-argument constructor clears it.
     */
    private boolean reopenStore = true;
    private boolean posting = false ;


    private Callbacks callbacks;

    private BaseEntity entity;
    private String resPath;

    private String entitySetName ;
    /**
     * Passed to changeStoreStatus. Only the (entitySetName, option) constructor assigns it.
     */
    StoreSettings.SyncOptions option;

    public OnlineAsyncHelper(BaseEntity entity, Callbacks callbacks) {
        this.entity = entity;
        this.callbacks = callbacks;
        posting = true;
    }


    public OnlineAsyncHelper(String entitySetName, StoreSettings.SyncOptions option, Callbacks callbacks) {
        this.callbacks = callbacks;
        this.entitySetName = entitySetName;
        this.option = option;

    }

    public OnlineAsyncHelper(String resPath, String  entitySetName, boolean fetchEntity, Callbacks callbacks) {
        this.resPath = resPath;
        this.callbacks = callbacks;
        this.fetchEntity = fetchEntity;
        this.entitySetName = entitySetName;
        this.reopenStore = false;

    }

    @Override
    protected ResponseObject doInBackground(Void... voids) {
        ResponseObject data;

        // Demo mode is checked before network availability, and both checks return before any
        // store or entity call is made.
        if(AppSettings.IS_DEMO_MODE){
            data = new ResponseObject(ConfigManager.Status.Error);
            data.setMessage("This functionality is not available in Demo Mode");
            return data;
        }
        if(!Common.isNetworkAvailable(AndroidSystem.getContext())){
            data = new ResponseObject(ConfigManager.Status.Error);
            data.setMessage("No network available");
            return data;
        }

        try{
            if(!posting){
                // fetch entities from store
                if(reopenStore){
                    // call open/close store for current store
                  AppStoreSet store = TableConfigSet.getStore(entitySetName);
                  // When TableConfigSet has no store for the set name, an Error response is
                  // returned instead of calling changeStoreStatus.
                  if(store == null){
                      data = new ResponseObject(ConfigManager.Status.Error);
                      data.setMessage("Entity set to store mapping missing");
                      return data;
                  } else{
                      data = DataHelper.getInstance().changeStoreStatus(store, option);
                  }

                }else if(!fetchEntity)
                   data = (DataHelper.getInstance().getEntitiesOnline(entitySetName, resPath));
                else
                    data= (DataHelper.getInstance().getOnlineEntity(entitySetName, resPath));


            } else{
                data = (entity.SaveToOnlineStore());
            }
        } catch (Exception e){
            // Any exception from the store calls or the online save becomes a generic "Failed"
            // Error response, so the callback is still invoked.
            data = new ResponseObject(ConfigManager.Status.Error);
            data.setMessage("Failed");
        }
        return data;
    }

    @Override
    protected void onPostExecute(ResponseObject data){
        super.onPostExecute(data);

        callbacks.onResult(data);
    }
}
