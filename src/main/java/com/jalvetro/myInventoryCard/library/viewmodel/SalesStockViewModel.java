package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.SalesStock;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;

import java.util.ArrayList;

public class SalesStockViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<SalesStock>> salesStock;

    public SalesStockViewModel(@NonNull Application application) {
        super(application);
        this.salesStock = new MutableLiveData<>();
    }

    /**
     * Accessor to salesStock (SalesStock list)
     */
    public LiveData<ArrayList<SalesStock>> getSalesStock() {
        return salesStock;
    }

    /**
     * Mutator to salesStock
     */
    public void setSalesStock(final String material, final String plant, final String storageLoc) {
        // The private method takes plant before material, so the first two arguments swap places
        // here. The online read runs off the UI thread, which Android requires of network calls.
        // On an error an empty list is published and isError and errorMessage are set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                salesStock.postValue(getSalesStock(plant, material, storageLoc));
            }
        }).start();
    }

    private ArrayList<SalesStock> getSalesStock(String plant, String material, String loc) {
        ArrayList<SalesStock> stocks = new ArrayList<>();
        try {
            // Limited to entries by ZAppSettings.strUser, and every value is quote-escaped.
            String uri = "SalStockSet?$filter= EnteredBy eq '"
                    + escapeQuotes(ZAppSettings.strUser) + "' and Plant eq '"
                    + escapeQuotes(plant) + "' and Material eq '"
                    + escapeQuotes(material) + "' and Location eq '" + escapeQuotes(loc) + "'";

            ResponseObject entitiesOnline = DataHelper.getInstance().getEntitiesOnline("SalStockSet", uri);
            if (entitiesOnline != null && !entitiesOnline.isError()) {
                // An online read returns its rows as an EntityValueList.
                for (EntityValue entity : (EntityValueList) entitiesOnline.Content())
                    stocks.add(new SalesStock(entity));
            } else if (entitiesOnline != null) {
                isError = true;
                errorMessage = entitiesOnline.getMessage();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(SalesStock.class, AppSettings.LogLevel.Error, ex.getMessage());
            stocks.clear();
            isError = true;
            errorMessage = ex.getMessage();
        }
        return stocks;
    }

    /**
     * Doubles single quotes so the value can be used inside an OData string literal
     */
    private static String escapeQuotes(String value) {
        // "O'Brien" becomes "O''Brien", and null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
