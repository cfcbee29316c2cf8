/*
 * Loads reservation headers into live data and posts one withdrawal per reservation.
 * setReservationsList stores a query suffix and calls fetchAllReservationHeaders, which queries
 * the online service in online mode; otherwise it reads the local store, recreating it first when
 * the online flag is set. Results come back from the base class through onFetchEntitiesResult or
 * onRecreateStoreResult. post works through the list one reservation at a time: it builds a
 * single-item material document from the first header's materialItem, posts it offline, and in the
 * callback removes that header and calls itself again.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class ReservationsListViewModel extends BaseViewModel {

    /**
     * Suffix appended to "ResHeaderSet" to form the request; it starts empty, which means the
     * plain entity set.
     */
    private String filterQuery;

    private final MutableLiveData<ArrayList<ReservationHeader>> mReservationsList;
    /**
     * When true, the next fetch in local-store mode recreates the store first. A successful
     * recreate sets it back to false.
     */
    private boolean online = false;

    public ReservationsListViewModel(@NonNull Application application) {
        super(application);
        this.mReservationsList = new MutableLiveData<>();
        this.filterQuery = "";
    }

    public void setReservationsList(String filterQuery) {
        this.filterQuery = filterQuery;
        this.fetchAllReservationHeaders();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * gets the reservation headers online or from the local store on a background thread
     */
    public void fetchAllReservationHeaders() {
        String tblName = "ResHeaderSet";
        String sortOrder = "ResHeaderSet" + this.filterQuery;

        // The online path sends "ResHeaderSet" plus the filter suffix with no expand. With an
        // empty filter it requests just "ResHeaderSet".
        if (ZAppSettings.onlineMode) {
            // No Local Store
            this.fetchEntitiesOnline(sortOrder, tblName);
        } else {
            // Local Store
            sortOrder = sortOrder + ((this.filterQuery.trim().isEmpty()) ? "?" : "") + "&$expand=" + "ResHeaderToItems";
            // In local mode the expand is appended, with "?" added only when the filter is blank,
            // so "" gives "ResHeaderSet?&$expand=ResHeaderToItems". That string is used only for
            // the store recreate.
            if (this.online) {
                this.fetchEntityRecreateStore(tblName, sortOrder);
            } else {
                // Without a recreate, fetch reads every header ordered by Reservation, and ignores
                // both the filter suffix and the expand.
                this.fetch(tblName, tblName);
            }
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        // On failure the error is recorded in the base fields and sent to observers. online stays
        // true, so the next fetch tries the recreate again.
        if (response.isError()) {
            this.isError = true;
            this.errorMessage = response.getMessage();
            this.transmitResponse.setValue(response);
        } else {
            // After a successful recreate the headers are read from the refreshed store. Clearing
            // online stops later fetches from recreating it again.
            this.fetch("ResHeaderSet", "ResHeaderSet");
            this.online = false;
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        // Each entity is wrapped as a ReservationHeader. An empty result still publishes an empty
        // list, so observers clear their display.
        ArrayList<ReservationHeader> reservationHeaderArrayList = new ArrayList<>();
        for (ZODataEntity entity : entities) {
            ReservationHeader reservationHeader = new ReservationHeader(entity);
            reservationHeaderArrayList.add(reservationHeader);
        }
        this.mReservationsList.setValue(reservationHeaderArrayList);
    }

    /**
     * Fetch Reservation Headers from the local store, ordered by reservation
     * @param tblName String OData resource
     * @param navProperty String entity set name
     */
    private void fetch(String tblName, String navProperty) {
        // For example, "ResHeaderSet" becomes "ResHeaderSet?$orderby=Reservation".
        this.fetchEntitiesOffline(tblName + "?$orderby=" + "Reservation", navProperty);
    }

    /**
     * Check Material
     * @param reservationHeader ReservationHeader
     * @param searchStr String search string
     * @param plantStr String
     * @return Bool
     */
    public boolean checkMaterial(ReservationHeader reservationHeader, String searchStr, String plantStr) {
        // Only the first matching item is kept as the header's material item.
        List<ODataEntity> matchingEntities = this.checkMaterial("ResHeaderSet", "ResHeaderToItems", searchStr, plantStr);
        if (matchingEntities.size() > 0) {
            reservationHeader.setMaterialItem(new ReservationItems(matchingEntities.get(0)));
            return true;
        } else {
            return false;
        }
    }

    public LiveData<ArrayList<ReservationHeader>> getReservations() {
        return this.mReservationsList;
    }

    public void post(ArrayList<ReservationHeader> headers) {
        // An empty list ends the chain and clears the posting flag. This covers both an empty list
        // on the first call and the end of recursion.
        if (headers.size() == 0) {
            this.setPosting(false);
            return;
        }
        final ReservationHeader reservation = headers.get(0);
        // The caller's list is changed in place: each processed header is removed from it.
        final ArrayList<ReservationHeader> allReservationHeaders = headers;

        ReservationItems withdrawalItem = reservation.materialItem;
        // The whole open quantity is withdrawn. Example: withdrawal qty 2 and open qty 3 give an
        // issued quantity of 5 on the item.
        withdrawalItem.setLocQty(withdrawalItem.getOpenQuantity());
        MaterialHeader materialHeader = new MaterialHeader();
        MaterialHeaderItems items = new MaterialHeaderItems();
        // Every reservation gets its own generated document number, shared by the header and its
        // one item.
        String matDoc = ZCommon.getReqTimeStamp(10);
        items.setMode(AppSettings.EntityMode.Create);
        items.setPlant(withdrawalItem.getPlant());
        items.setStgeLoc(withdrawalItem.getStorLocation());
        items.setMaterial(withdrawalItem.getMaterial());
        items.setCostCenter(reservation.getCostCenter());    //the cost center is taken from the header
        items.setReservNo(withdrawalItem.getReservation());
        items.setRefDoc(withdrawalItem.getReservation());        //the reservation is used as reference document
        items.setResItem(withdrawalItem.getItem());
        items.setGlAccount(withdrawalItem.getGLAccount());
        items.setDocYear(ZCommon.getCurrentYear());
        items.setMatDoc(matDoc);
        items.setMatDocItm("001");
        items.setEntryQnt(withdrawalItem.getLocQty());
        items.setMoveType(withdrawalItem.getMovementType());
        items.setTotalQuantity(withdrawalItem.getReqmtQty());
        items.setIssuedQuantity((withdrawalItem.getWithdrawalQty()).add(withdrawalItem.getLocQty()));
        // The header's issued total is raised before posting and is not taken back if the post
        // fails.
        reservation.setIssuedQty(reservation.getIssuedQty().add(withdrawalItem.getLocQty()));
        materialHeader.setRefDocNo(reservation.getReservation());
        materialHeader.setMatDoc(matDoc);
        materialHeader.setMode(AppSettings.EntityMode.Create);
        materialHeader.setPstngDate(ZCommon.getDeviceDateTime());
        materialHeader.setDocYear(ZCommon.getCurrentYear());
        materialHeader.setQuantity(reservation.getQuantity());
        materialHeader.setIssuedQuantity(reservation.getIssuedQty());
        materialHeader.items = new ArrayList<>();
        materialHeader.items.add(items);
        // posts the first reservation, then continues with the remaining ones
        final OfflineAsyncHelper offlineTransactionAsync = new OfflineAsyncHelper(materialHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject response) {
                // Removing the header before recursing makes the next call take the following
                // reservation, and a failed post does not stop the rest.
                allReservationHeaders.remove(reservation);
                if (response.isError()) {
                    transmitUpdateMsg.setValue(reservation.getReservation() + " : " + response.getMessage());
                } else {
                    transmitUpdateMsg.setValue(reservation.getReservation() + " : Saved Sucessfully");
                }
                // Recursing from the callback keeps the posts sequential: each starts only after
                // the previous one reports.
                post(allReservationHeaders);
            }
        });
        offlineTransactionAsync.execute((Void) null);
    }

}
