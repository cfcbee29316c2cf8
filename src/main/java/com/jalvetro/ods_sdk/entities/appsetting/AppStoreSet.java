/*
 * Caches the active store definitions read from the AppStoreSet entity set in a static map keyed
 * by store ID, and gives filtered views of that cache. The map fills lazily: getStoreList,
 * getAllStores and the two transmit filters each trigger one backend read when the map is empty,
 * while getAppStoreByID only reads what is already cached. Each instance holds a store's settings
 * as strings, with field initialisers giving the values of an instance built by the no-argument
 * constructor, plus the offline store state and notification set at runtime.
 */
package com.jalvetro.ods_sdk.entities.appsetting;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.offline.ODataOfflineStoreNotification;
import com.sap.smp.client.odata.offline.ODataOfflineStoreState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Details: Table definition for AppStoreSet
 */

public class AppStoreSet extends BaseEntity {

    /**
     * Shared by all callers and keyed by AppStoreId. Only getAppOfflineStores adds entries and
     * nothing here removes them, so an entity with a repeated ID replaces the earlier entry.
     */
    private static final HashMap<String, AppStoreSet> storeList = new HashMap<>();

    /**
     * "X" marks an active store; isActive also treats null as active.
     */
    private String Active = "X";
    private String AppStoreName = AppSettings.AppStoreName;
    private String AppStoreId = "000";
    private String SapStore = "A";
    /**
     * A default instance keeps this value, and getAppOfflineStores copies it onto the user store.
     */
    private String ServiceName = AppSettings.App_ID;
    private String BaseUrl = "";
    /**
     * Flush "1" puts a store into getStoresForNormalTransmit and makes transactionalDataRefresh
     * true; the default "2" does neither.
     */
    private String Flush = "2";
    /**
     * Refresh "2" puts a store into getStoresForMasterDataTransmit, so the default already selects
     * it.
     */
    private String Refresh = "2";
    private String WC_Clear = "1";
    private String SyncSeq = "0";
    /**
     * Runtime offline state, null until setState is called.
     */
    private ODataOfflineStoreState State;
    private ODataOfflineStoreNotification notification;
    private String EnteredBy;
    private String RoleID;

    public AppStoreSet(){}

    /**
     * Private, so instances built from fetched entities come only from the loader; the entity is
     * handed to the base class create.
     */
    private AppStoreSet(ODataEntity odataEntity){
        create(odataEntity);
    }

    /**
     * Warms the cache without returning it; once any entry is present the call does nothing.
     */
    public static void getStoreList(){
        //Load the stores only if they are not loaded yet
        if(storeList.size() == 0) getAppOfflineStores();
    }

    public static ArrayList<AppStoreSet> getAllStores(){
        //Return empty object in case list does not exist
        //or else return the existing list
        ArrayList<AppStoreSet> list = new ArrayList<>();
        // If the load fails or finds no rows, the map stays empty, the returned list is empty and
        // the next call tries the load again.
        if(storeList.size() == 0) getAppOfflineStores();
        // Order follows the HashMap, not the AppStoreId ordering requested by the query.
        if(storeList.size() > 0) list.addAll(storeList.values());
        return list;
    }

    public static ArrayList<AppStoreSet> getStoresForNormalTransmit(){
        ArrayList<AppStoreSet> list = new ArrayList<>();
        if(storeList.size() == 0) getAppOfflineStores();
        for(AppStoreSet item:storeList.values()){
            // Matches Flush "1" in any case; stores left at the default "2" are not returned.
            if(!item.getFlush().isEmpty() && item.getFlush().equalsIgnoreCase("1")){
                list.add(item);
            }
        }
        return list;
    }

    public static ArrayList<AppStoreSet> getStoresForMasterDataTransmit(){
        ArrayList<AppStoreSet> list = new ArrayList<>();
        if(storeList.size() == 0) getAppOfflineStores();
        for(AppStoreSet item:storeList.values()){
            // Selects stores whose Refresh is "2", which is also the field default.
            if(!item.getRefresh().isEmpty() && item.getRefresh().equalsIgnoreCase("2")){
                list.add(item);
            }
        }
        return list;
    }

    public boolean transactionalDataRefresh(){
        // A null Flush gives false; only "1", in any case, gives true.
        return getFlush() != null && getFlush().equalsIgnoreCase("1");
    }

    /**
     * Reads the cache only and never starts a load, so before any loading call every ID gives
     * null, as does an ID that is not cached.
     */
    public static AppStoreSet getAppStoreByID(String storeID){
        try{
            if(storeList != null && storeList.size() > 0){
                return storeList.get(storeID);
            }
            return null;
        } catch(Exception ex){
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, ex.getMessage());
            return null;
        }
    }

    private static void getAppOfflineStores() {
        AppStoreSet userStore = new AppStoreSet();
        try{
            // Asks for rows whose Active equals X, with %20 as a space and %27 as a quote, sorted
            // by AppStoreId.
            String filters = "?$filter=(Active%20eq%20%27" + "X" + "%27)&$orderby=AppStoreId asc";

            // An error response leaves the map untouched; an exception is logged and ends the
            // loop, keeping the entries already put.
            ResponseObject response = DataHelper.getInstance().getEntities("AppStoreSet" + filters, new AppStoreSet());
            if (!response.isError()) {
                ArrayList<ODataEntity> dataEntities = setODataEntityList(response.Content());
                for (ODataEntity dataEntity : dataEntities) {
                    AppStoreSet storeSet = new AppStoreSet(dataEntity);
                    //The user store uses the default service name
                    if(storeSet.getAppStoreName().equalsIgnoreCase(ConfigManager.USER_STORE_NAME)){
                        storeSet.setServiceName(userStore.getServiceName());
                    }
                    storeList.put(storeSet.getAppStoreId(), storeSet);
                }
            }
        } catch(Exception ex){
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * A row without the property stays active; any value other than X, in any case, is inactive.
     */
    public boolean isActive(){
        return Active == null || Active.equalsIgnoreCase("X");
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getAppStoreName() {
        return AppStoreName;
    }

    public void setAppStoreName(String appStoreName) {
        AppStoreName = appStoreName;
    }

    public String getAppStoreId() {
        return AppStoreId;
    }

    public void setAppStoreId(String appStoreId) {
        AppStoreId = appStoreId;
    }

    public String getSapStore() {
        return SapStore;
    }

    public void setSapStore(String sapStore) {
        SapStore = sapStore;
    }


    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }

    public ODataOfflineStoreState getState() {
        return State;
    }

    public void setState(ODataOfflineStoreState state) {
        State = state;
    }

    public ODataOfflineStoreNotification getNotification() {
        return notification;
    }

    public void setNotification(ODataOfflineStoreNotification notification) {
        this.notification = notification;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getFlush() {
        return Flush;
    }

    public void setFlush(String flush) {
        Flush = flush;
    }

    public String getRefresh() {
        return Refresh;
    }

    public void setRefresh(String refresh) {
        Refresh = refresh;
    }

    public String getWC_Clear() {
        return WC_Clear;
    }

    public void setWC_Clear(String WC_clear) {
        WC_Clear = WC_clear;
    }

    public String getSyncSeq() {
        return SyncSeq;
    }

    public void setSyncSeq(String syncSeq) {
        SyncSeq = syncSeq;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        RoleID = roleID;
    }
}
