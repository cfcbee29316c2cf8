/*
 * Collects scanned handling unit numbers and submits them online as one header with items. Each
 * scan through setHandlingUnit adds a create-mode item and republishes the list of numbers.
 * submitHandlingUnits then sends all gathered items under one header. postHandlingUnit posts a
 * single unit on its own, outside that list.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.transaction.HandlingUnit;
import com.jalvetro.myInventoryCard.library.entities.transaction.HandlingUnitHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.HandlingUnitItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Date;

public class TransportHUViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<String>> mHandlingUnits;
    private final ArrayList<String> handlingUnitsList;
    private final ArrayList<HandlingUnitItem> handlingUnitItemList;
    /**
     * The creation time in milliseconds serves as the shared key that ties every item to the
     * header sent by submitHandlingUnits.
     */
    private final String headerGUID;

    public TransportHUViewModel(@NonNull Application application) {
        super(application);
        mHandlingUnits = new MutableLiveData<>();
        handlingUnitsList = new ArrayList<>();
        handlingUnitItemList = new ArrayList<>();
        headerGUID = String.valueOf(new Date().getTime());
    }

    public LiveData<ArrayList<String>> getHandlingUnits()
    {
        return mHandlingUnits;
    }

    /**
     * Duplicates are not checked, and the same list instance is republished on each call.
     */
    public void setHandlingUnit(String hu)
    {
        HandlingUnitItem item = new HandlingUnitItem();
        item.setCheckFlag("X");
        item.setItem(hu);
        item.setHeaderguid(headerGUID);
        item.setMode(AppSettings.EntityMode.Create);

        handlingUnitItemList.add(item);
        handlingUnitsList.add(hu);
        mHandlingUnits.setValue(handlingUnitsList);
    }

    /**
     * The unit is not added to the collected lists, so a later submit does not include it.
     */
    public ResponseObject postHandlingUnit(String hu)
    {
        HandlingUnit handlingUnit = new HandlingUnit();
        handlingUnit.setHandlingUnit(hu);
        handlingUnit.setCheckFlag("X");
        handlingUnit.setMode(AppSettings.EntityMode.Create);
        return handlingUnit.SaveToOnlineStore();
    }

    public ResponseObject submitHandlingUnits()
    {
        HandlingUnitHeader headerEntity = new HandlingUnitHeader();
        headerEntity.setMode(AppSettings.EntityMode.Create);
        headerEntity.setHeaderguid(headerGUID);
        headerEntity.items = new ArrayList<>();
        // The collected lists are not cleared afterwards, so calling submit again resends the same
        // items under the same header key.
        headerEntity.items.addAll(handlingUnitItemList);
        return headerEntity.SaveToOnlineStore();
    }
}
