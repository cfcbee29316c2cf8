/*
 * Reads stock for a material in a plant and publishes it as a list of MaterialStock. In normal
 * mode the query goes online, filtered by the signed-in user, the plant and the material; in demo
 * mode the whole local MatStockSet is read without a filter. Results arrive through
 * onFetchEntitiesResult from the inherited fetch helpers. The material number LiveData is separate
 * and only holds what setMaterialNumber gives it.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class MaterialStockViewModel extends BaseViewModel {

    private final MutableLiveData<String> materialNumber = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<MaterialStock>> materialStock = new MutableLiveData<>();


    public MaterialStockViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ArrayList<MaterialStock>> getMaterialStock(){
        return materialStock;
    }

    public void setMaterialStock(String material, String plant) {
        getMaterialStock(material,plant);
    }

    public LiveData<String> getMaterialNumber() {
        return materialNumber;
    }

    public void setMaterialNumber(String material) {
        materialNumber.setValue(material);
    }

    private void getMaterialStock(String material, String plant) {

        try {
            String queryParams="";
            // e.g. user U, plant 1000 and material M1 give ?$filter=EnteredBy eq 'U' and Plant eq
            // '1000' and Material eq 'M1'.
            if(!AppSettings.IS_DEMO_MODE)queryParams = "?$filter=EnteredBy eq '"+escapeODataLiteral(ZAppSettings.strUser)+"' and Plant eq '"+ escapeODataLiteral(plant)+"' and Material eq '"+escapeODataLiteral(material)+"'";
            // In demo mode queryParams stays empty and the local store is read, so the plant and
            // material arguments have no effect.
            if(!AppSettings.IS_DEMO_MODE)
                fetchEntitiesOnline("MatStockSet"+queryParams,"MatStockSet");
            else
                fetchEntitiesOffline("MatStockSet","MatStockSet");
        } catch (Exception e) {
            // Exceptions are only logged, and the stock LiveData keeps its previous value.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage() );
        }
    }

    //Doubles single quotes so the value stays inside its OData string literal
    private static String escapeODataLiteral(String value) {
        // e.g. O'1 becomes O''1; a null value stays null and then appears as the text null in the
        // query.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        // Each entity becomes one MaterialStock in the same order; an empty result publishes an
        // empty list.
        ArrayList<MaterialStock> matStocks = new ArrayList<MaterialStock>();
        MaterialStock stock;
        for (ZODataEntity result : results) {
            stock = new MaterialStock(result);
            matStocks.add(stock);
        }
        materialStock.setValue(matStocks);
    }
}
