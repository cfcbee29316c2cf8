/*
 * Loads warehouse stock for one material and publishes it as a list of StockOverviewWH.
 * setMaterialStock starts a BaseViewModel fetch: online with a filter on warehouse and material,
 * or in demo mode the whole offline collection. The rows come back through the
 * onFetchEntitiesResult override, which wraps each entity. The material number is a separate
 * LiveData that the fetch never reads.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.master.StockOverviewWH;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class StockOverviewWHViewModel extends BaseViewModel {

    private final MutableLiveData<String> materialNumber;
    private final MutableLiveData<ArrayList<StockOverviewWH>> materialStock;

    public StockOverviewWHViewModel(@NonNull Application app) {
        super(app);
        materialNumber = new MutableLiveData<>();
        materialStock = new MutableLiveData<>();
    }

    public LiveData<ArrayList<StockOverviewWH>> getMaterialStock() {
        return materialStock;
    }

    public void setMaterialStock(String mMaterialNumber, String warehouseNum) {
        // The private method takes the warehouse first, so the arguments are swapped here.
        getMaterialStock(warehouseNum, mMaterialNumber);
    }

    public LiveData<String> getMaterialNumber() {
        return materialNumber;
    }

    public void setMaterialNumber(String mMaterialNumber) {
        materialNumber.setValue(mMaterialNumber);
    }

    private void getMaterialStock(String warehouseNum, String MatreialNumber) {
        try {
            if (!AppSettings.IS_DEMO_MODE) {
                // Warehouse 100 and material M1 give StockOverviewSet?$filter=WarehouseNum eq
                // '100' and Material eq 'M1'.
                fetchEntitiesOnline("StockOverviewSet" + "?$filter=" + "WarehouseNum" + " eq " + "'" + warehouseNum + "'" + " and " + "Material" + " eq " + "'" + MatreialNumber + "'", "StockOverviewSet");
            } else {
                //TODO Extract Filter from collection
                fetchEntitiesOffline("StockOverviewSet", "StockOverviewSet");
            }
        } catch (Exception e) {
            // On failure only a log entry is written, and materialStock keeps its earlier value.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zODataEntitySets) {
        ArrayList<StockOverviewWH> stockList = new ArrayList<>();
        for (ZODataEntity entity : zODataEntitySets) {
            stockList.add(new StockOverviewWH(entity));
        }
        // An empty result publishes an empty list, not null.
        materialStock.setValue(stockList);
    }
}
