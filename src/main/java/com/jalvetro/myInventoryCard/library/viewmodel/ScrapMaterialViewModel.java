/*
 * Keeps the scrap screen's lookup data in LiveData fields that the view reads through the getters
 * and fills through the matching setters. The material detail comes from an online OData query
 * filtered on one material number. The spinner lists come from static loaders on the plant,
 * reason, movement reason and user table entities, and both reason lists are scoped to a plant
 * number. Posting a material document returns the save response straight to the caller instead of
 * publishing it through LiveData.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.MovementReason;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.Reason;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialDocPost;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.client.odata.v4.EntityValueList;

import java.util.ArrayList;

/**
 * Backs the scrap screen: the material detail, plants, scrap reasons, movement reasons and user
 * storage locations. Each setter loads its data synchronously and publishes it with setValue, so
 * it must be called on the main thread. setMaterialMaster alone does its online lookup on a
 * background thread and publishes with postValue.
 */
public class ScrapMaterialViewModel extends AndroidViewModel {

    /**
     * After a failed or empty lookup this holds a blank MaterialMaster, not null.
     */
    private final MutableLiveData<MaterialMaster> mMaterialDetail;

    private final MutableLiveData<ArrayList<SpinnerItem>> mPlants;

    private final MutableLiveData<ArrayList<SpinnerItem>> mScrapCodeReasons;

    private final MutableLiveData<ArrayList<SpinnerItem>> mMovementReasons;
    private final MutableLiveData<ArrayList<SpinnerItem>> mUserStorageLocations;


    public ScrapMaterialViewModel(@NonNull Application app) {
        super(app);
        mMaterialDetail = new MutableLiveData<>();
        mPlants = new MutableLiveData<>();
        mScrapCodeReasons = new MutableLiveData<>();
        mMovementReasons = new MutableLiveData<>();
        mUserStorageLocations = new MutableLiveData<>();
    }

    /**
     * This lookup blocks, so it is called only from the thread started in setMaterialMaster.
     * Material 100 gives the query MaterialMasterSet?$filter=(Material eq '100'). With several
     * matches only the first is used, and on an error or empty result the blank object made first
     * is returned.
     */
    private MaterialMaster getMaterialDetails(String materialId_) {
        MaterialMaster detail = new MaterialMaster();
        String query = "MaterialMasterSet" + "?$filter=(" + "Material" + " eq " + "'" + materialId_ + "'" + ")";
        ResponseObject response = DataHelper.getInstance().getEntitiesOnline("MaterialMasterSet", query);
        if (!response.isError()) {
            // Online reads return entity values.
            EntityValueList list = (EntityValueList) response.Content();
            if (!list.isEmpty())
                detail = new MaterialMaster(list.get(0));
        }
        return detail;
    }

    /**
     * post Material Document
     */
    public ResponseObject postMaterialDocument(MaterialDocPost item) {
        // The caller gets the response from SaveToOnlineStore directly, on whichever thread it
        // calls from.
        return item.SaveToOnlineStore();
    }

    public LiveData<MaterialMaster> getMaterialMaster() {
        return mMaterialDetail;
    }

    /**
     * Runs the online lookup on a background thread, which Android requires of network calls,
     * and then publishes the result.
     */
    public void setMaterialMaster(final String materialId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // postValue hands the value to the main thread; if two lookups finish before that
                // thread runs, observers may see only the later one.
                mMaterialDetail.postValue(getMaterialDetails(materialId));
            }
        }).start();
    }

    public LiveData<ArrayList<SpinnerItem>> getPlants() {
        return mPlants;
    }

    public void setPlants() {
        ArrayList<SpinnerItem> mPlantList = Plant.getPlants();
        mPlants.setValue(mPlantList);
    }

    public LiveData<ArrayList<SpinnerItem>> getScrapCodeReasons() {
        return mScrapCodeReasons;
    }

    public LiveData<ArrayList<SpinnerItem>> getMovementReasons() {
        return mMovementReasons;
    }

    public LiveData<ArrayList<SpinnerItem>> getUserStorageLocations() {
        return mUserStorageLocations;
    }

    /**
     * The list comes from the given plant alone, so it must be set again when the chosen plant
     * changes.
     */
    public void setScrapReasons(String plantNumber) {
        ArrayList<SpinnerItem> mScrapCodeList = Reason.getPlantReasons(plantNumber);
        mScrapCodeReasons.setValue(mScrapCodeList);
    }

    /**
     * Fills the movement reason list, not the scrap reasons, for the given plant.
     */
    public void setUnScrapReasons(String plantNumber) {
        ArrayList<SpinnerItem> mList = MovementReason.getMovementReasons(plantNumber);
        mMovementReasons.setValue(mList);
    }

    public void setUserStorageLocations() {
        ArrayList<SpinnerItem> mList = UserTable.getUserStorageLocations();
        mUserStorageLocations.setValue(mList);
    }
}
