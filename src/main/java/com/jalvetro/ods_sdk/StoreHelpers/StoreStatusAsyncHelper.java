/*
 * Runs the store operation named by a SyncOptions value on a background thread through the
 * DataHelper singleton. It hands the ResponseObject to the caller's Callbacks on the UI thread.
 * InitStores opens the app-settings store before the rest and reports that step through update().
 * Flush_OnSuccess_Refresh needs a store and flushes transactions only, and InitDemoMode is passed
 * straight to DataHelper.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.os.AsyncTask;

import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;

import java.util.ArrayList;

/**
 * Use this Class to Perform background operations
 */
public class StoreStatusAsyncHelper extends AsyncTask<Void,Void,ResponseObject> {
	private Callbacks callback;
	private AppStoreSet store;
	private DataHelper helper;
	private StoreSettings.SyncOptions option;

	/**
	 * The store is checked only for Flush_OnSuccess_Refresh; the other options ignore it.
	 */
	public StoreStatusAsyncHelper(AppStoreSet store,StoreSettings.SyncOptions option,Callbacks callback){
		this.store = store;
		this.option = option;
		this.callback = callback;
	}

	/**
	 * With this constructor, Flush_OnSuccess_Refresh returns an Error response "Store is null".
	 */
	public StoreStatusAsyncHelper(StoreSettings.SyncOptions option,Callbacks callback){
		this.store = null;
		this.option = option;
		this.callback = callback;
	}

	private ResponseObject response;
	@Override
	protected ResponseObject doInBackground(Void... params) {
		helper = com.jalvetro.ods_sdk.StoreHelpers.DataHelper.getInstance();
		if(option ==StoreSettings.SyncOptions.InitStores){
			response = helper.changeStoreStatus(StoreSettings.SyncOptions.InitAppStore);
			// If the app store fails to open, the other stores are not opened and DataHelper's
			// message is replaced.
			if(response.isError()){
				response.setMessage("Error opening App Settings store");
				return response;
			}
			else{
				// This runs on the worker thread, so a callback that touches views must post to
				// the UI thread itself.
				callback.update("AppStore Open");
			}
			ArrayList<AppStoreSet> storess = new ArrayList<>(AppStoreSet.getAllStores());
			// The InitStores result is returned unchanged, whether it succeeded or failed.
			response = helper.changeStoreStatus(StoreSettings.SyncOptions.InitStores);
			return response;
		}
		else if(option ==StoreSettings.SyncOptions.Flush_OnSuccess_Refresh) {
			if(store != null){
				// Only Flush_Tx_Only runs, and the store is not passed to DataHelper.
				return helper.changeStoreStatus(StoreSettings.SyncOptions.Flush_Tx_Only);
			}
			else{
				return new ResponseObject(ConfigManager.Status.Error,"Store is null", null);
			}
		}else if(option ==StoreSettings.SyncOptions.InitDemoMode){
			return DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.InitDemoMode);
		}


	// Options not handled above end here with a plain Error.
	return new ResponseObject(ConfigManager.Status.Error);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

	}

	@Override
	protected void onPostExecute(ResponseObject result) {
		super.onPostExecute(result);

		// Runs on the UI thread with whatever doInBackground returned, including the Error
		// responses.
		callback.onResult(result);

	}

	//region Interfaces
	public interface Callbacks{
		void update(String message);
		void onResult(ResponseObject response);
	}
	//endregion
}
