/*
 * Declares the three stores the SDK syncs and builds, in static maps, the OData requests that
 * define each store's contents. initDefiningReq(String) fills requests, keyed by store, with fixed
 * entity-set lists, user-filtered queries and any transaction requests saved in the "DefReq"
 * preferences. The other two initializers fill definingRequests, keyed by store name, from
 * TableConfigSet. SyncOptions names the operations that callers such as StoreStatusAsyncHelper
 * pass to DataHelper.changeStoreStatus.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.core.AndroidSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class StoreSettings {
	/**
	 * Each constant carries a numeric id, a store name and a default service name; the constructor
	 * sets clearOnChangeUser to true for all three.
	 */
	private enum Stores {
		AppSettings(0,"application_settings", ConfigManager.APP_SETTINGS_SERVICE_NAME),
		Tx(1, "transaction", "myWarehouseTransactionService"),
		MdHV(2, "master_data","myWarehouseMasterDataService"),
		;

		private final int id;
		private final String name;
		private final String serviceName;
		private final boolean clearOnChangeUser;

		Stores(int id, String name, String serviceName) {
			this.id = id;
			this.name = name;
			this.serviceName = serviceName;
			this.clearOnChangeUser = true;

		}

		public int ID() {
			return this.id;
		}

		public String StringID() {
			return String.valueOf(ID());
		}

		public String Name() {
			return name;
		}

		/**
		 * The switch result replaces the field. AppSettings resolves to AppSettings.App_ID when
		 * called rather than ConfigManager's service name, while Tx and MdHV return literals equal
		 * to their constructor values.
		 */
		public String ServiceRootName() {
			String serviceName = this.serviceName;
			switch (this) {
				case AppSettings: {
					// the enum constant shadows the AppSettings class here
					serviceName = com.jalvetro.ods_sdk.AppSettings.App_ID;
					break;
				}
				case Tx: {
					serviceName = "myWarehouseTransactionService";
					break;
				}
				case MdHV: {
					serviceName = "myWarehouseMasterDataService";
					break;
				}
			}

			return serviceName;
		}



		public boolean isClearOnChangeUser() {
			return clearOnChangeUser;
		}
	}

	/**
	 * Null until initDefiningReq(String) runs, which rebuilds it each time.
	 */
	static HashMap<Stores, ArrayList<String>> requests;

	/**
	 * Keyed by AppStoreSet.getAppStoreName(); put() overwrites an earlier entry for the same name.
	 */
	static HashMap<String, ArrayList<String>> definingRequests =  new HashMap<>();

	static void initAppStoreDefReq(){
		if(definingRequests == null)
			definingRequests =  new HashMap<>();

		// A fresh AppStoreSet supplies only the name used as the key and the id passed, with
		// AppSettings.strUser, to the online defining request.
		AppStoreSet appStoreSet = new AppStoreSet();

		definingRequests.put(appStoreSet.getAppStoreName(), TableConfigSet.getOnlineAppSettingsDefiningReq(appStoreSet.getAppStoreId(), AppSettings.strUser));

	}

	static void initDefiningReq(){
		ArrayList<AppStoreSet> stores = AppStoreSet.getAllStores();
		for(AppStoreSet store : stores){
			// Stores whose id is "000", compared ignoring case, get no entry from this loop.
			if(store.getAppStoreId().equalsIgnoreCase("000"))
				continue;

			definingRequests.put(store.getAppStoreName(),TableConfigSet.getDefiningRequests(store.getAppStoreId()));
		}
	}

	static void initDefiningReq(String user) {
		// Replacing the map drops a previous user's requests. Each store's list is built in its
		// own try block, so a failure is logged and only that store's entry is left out.
		requests = new HashMap<>();
		try {
			// Both filters below compare against the upper-cased name. For example, "a'b" becomes
			// "A'B", and after quote doubling it becomes "A''B".
			user = user.toUpperCase();
			ArrayList<String> arrays = new ArrayList<>();
			//TODO: add here all Entity Sets You need to Sync on App start
			arrays.add("AppConfigSet");
			arrays.add("AppStoreSet");
			arrays.add("ServiceConfigSet");
			requests.put(Stores.AppSettings,arrays);
		} catch (Exception ex) {
			DliteLogger.WriteLog(StoreSettings.class, AppSettings.LogLevel.Error, ex.getMessage());
		}


		try {
			ArrayList<String> arrays = new ArrayList<>();
			//TODO: add here all Entity Sets You need to Sync on App start
			// quotes are doubled so the user name stays inside the OData string literal
			arrays.add("UserInfoSet?$filter=EnteredBy eq '" + String.valueOf(user).replace("'", "''") + "'");
			SharedPreferences prefs = AndroidSystem.getContext().getSharedPreferences("DefReq", Context.MODE_PRIVATE);
			// Each name in TxEntitySets is a key whose stored string is added as a complete
			// request. Names with no stored value are skipped, and an empty set leaves only the
			// UserInfoSet query. HashSet iteration gives these requests no fixed order.
			Set<String> sets = prefs.getStringSet("TxEntitySets", new HashSet<>());
			for (String set : sets) {
				if (prefs.contains(set)) {
					String address = prefs.getString(set, "");
					arrays.add(address);
				}
			}
			requests.put(Stores.Tx, arrays);

		} catch (Exception ex) {
			DliteLogger.WriteLog(StoreSettings.class, AppSettings.LogLevel.Error, ex.getMessage());
		}

		try {
			ArrayList<String> arrays = new ArrayList<>();
			//TODO: add here all Entity Sets You need to Sync on App start
			arrays.add("UserPlantSet?$filter=EnteredBy eq '" + user.toUpperCase().replace("'", "''") + "'");
			arrays.add("StorageLocationSet");
			arrays.add("VendorSet");
			arrays.add("CostCenterSet");
			arrays.add("OrganizationSet");
			arrays.add("FrameWrkSet?$filter=UserId eq '" + user.toUpperCase().replace("'", "''") + "'");
			arrays.add("WarehouseNumberSet");
			arrays.add("MovementTypeSet");
			arrays.add("WMShipmentTypeSet");
			arrays.add("WMStorageTypeSet");
			arrays.add("UnitOfMeasureSet");
			arrays.add("WMMovTypeSet");
			arrays.add("PrinterTemplateSet");
			arrays.add("TemplateFieldSet");

			requests.put(Stores.MdHV, arrays);

		} catch (Exception ex) {
			DliteLogger.WriteLog(StoreSettings.class, AppSettings.LogLevel.Error, ex.getMessage());
		}

	}

	/**
	 * Counts the Stores constants, giving 3.
	 */
	public static int NumOfStores() {
		return Stores.values().length;
	}

	/**
	 * Only InitStores, Flush_OnSuccess_Refresh and InitDemoMode are acted on by
	 * StoreStatusAsyncHelper; any other option yields an Error there.
	 */
	public static enum SyncOptions {
		Flush_Only,
		Refresh_Only,
		Flush_OnSuccess_Refresh,
		Flush_ReadErrors,
		Flush_OnSuccess_Or_OnWarning_Refresh,
		Flush_Refresh,
		Flush_OnSuccess_ClearStore_Refresh,
		Flush_OnSuccess_Or_OnWarning_ClearStore_Refresh,
		Flush_ClearStore_Refresh,
		Skip,

		reopen,
		Flush_Tx_Only,
		Refresh_Tx_Only,
		Read_Tx_Errors,
		Refresh_All,
		Clear_All,
		Open,
		InitStores,
		InitAppStore,
		InitDemoMode,
		Refresh_All_Trans_Stores,
		Refresh_All_Master_Stores,
		DeletePushSubScription
	}
}
