/*
 * Confirms checked transfer order items taken from a bin and posts them through the offline store.
 * Each item is set to update mode and its quantities are recomputed. The items are then grouped
 * under their headers by order number, ignoring case, and only headers with at least one item are
 * posted. Posts go one after another, each result appears as a message on transmitUpdateMsg, and
 * the posting flag stays on until the queue is empty.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class TOFromBinViewModel extends BaseViewModel {

    public TOFromBinViewModel(@NonNull Application app) {
        super(app);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void prepareListOfCheckedItems(ArrayList<TOItems> list, ArrayList<TOHeader> headers, boolean isListItem) {
        for (TOItems item : list) {
            try {
                item.setMode(AppSettings.EntityMode.Update);
                // Destination target minus loc quantity, e.g. 10 and 4 give 6; the loc quantity
                // then becomes the actual quantity.
                item.setDifferenceQty((item.getDestTargQty().subtract(item.getLocQty())));
                item.setActualQty(item.getLocQty());
                item.setDifferenceInd(" ");
                item.setUnitOfMeasure(item.getUnitOfMeasure());

            } catch (Exception e) {
                // A failing item is logged and still goes on to posting with whatever was set
                // before the error.
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
        postListOfCheckedItems(list, headers);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void postListOfCheckedItems(ArrayList<TOItems> list, ArrayList<TOHeader> headers) {
        ArrayList<TOHeader> postingList = new ArrayList<>();
        for (TOHeader head : headers) {
            ArrayList<TOItems> filteredArrayList = list.stream()
                    .filter(toItems -> toItems.getTransferOrder().equalsIgnoreCase(head.getTransferOrder()))
                    .collect(Collectors.toCollection(ArrayList::new));
            if (filteredArrayList.size() != 0) {
                head.setMode(AppSettings.EntityMode.Update);
                // Replaces any earlier items on the header, so it carries only the checked items.
                head.items = new ArrayList<>();
                head.items.addAll(filteredArrayList);
                postingList.add(head);
            }
        }
        post(postingList);
    }

    // posts the headers one after another, reporting each result
    private void post(ArrayList<TOHeader> headers) {
        if (headers.size() == 0) {
            setPosting(false);
            return;
        }
        setPosting(true);
        TOHeader header = headers.get(0);
        // The next post starts only from this callback, so one header is in flight at a time.
        new OfflineAsyncHelper(headers.get(0), new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject response) {
                // Removing the finished header shrinks the shared list, so the chain ends once the
                // list is empty.
                headers.remove(header);
                if (response.isError())
                    transmitUpdateMsg.setValue(header.getTransferOrder() + " : " + response.getMessage());
                else
                    transmitUpdateMsg.setValue(header.getTransferOrder() + " : Saved Sucessfully");
                post(headers);
            }
        }).execute((Void) null);
    }
}
