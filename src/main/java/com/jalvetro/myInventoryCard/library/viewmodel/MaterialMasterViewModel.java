/*
 * Loads one material master record by number from the online service and publishes it on material.
 * setMaterial builds a $filter query with the number escaped and runs it through
 * OnlineAsyncHelper. The callback publishes either the first match or an empty MaterialMaster, and
 * sets the inherited isError and errorMessage, so observers can tell a failure from a real record.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValueList;

public class MaterialMasterViewModel extends BaseViewModel {

    private final MutableLiveData<MaterialMaster> material = new MutableLiveData<>();

    public MaterialMasterViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<MaterialMaster> getMaterial() {
        return material;
    }

    public void setMaterial(final String matNum){

        // e.g. number O'1 gives MaterialMasterSet?$filter=Material eq 'O''1'.
        String endpoint = "MaterialMasterSet" +"?$filter=Material eq '"+escapeODataLiteral(matNum) +"'" ;
        new OnlineAsyncHelper(endpoint, "MaterialMasterSet", false, new OnlineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject responseObject) {
                // An error response and an empty result both publish an empty MaterialMaster, with
                // the reason left in errorMessage.
                if (responseObject == null || responseObject.isError()) {
                    if (responseObject != null){
                        isError = true;
                        errorMessage = responseObject.getMessage();
                        material.setValue(new MaterialMaster());
                    }
                }else {
                    EntityValueList materialMasterList = (EntityValueList) responseObject.Content();
                    if (materialMasterList.isEmpty()) {
                        isError = true;
                        errorMessage = "No Material found for number " + matNum ;
                        material.setValue(new MaterialMaster());
                    }else{
                        // Only the first match is used, and isError is reset so an earlier failure
                        // does not carry over.
                        MaterialMaster matMaster = new MaterialMaster(materialMasterList.get(0));
                        isError = false;
                        material.setValue(matMaster);
                    }
                }
            }
        }).execute();
    }

    //Doubles single quotes so the value stays inside its OData string literal
    private static String escapeODataLiteral(String value) {
        // e.g. O'1 becomes O''1, and null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
