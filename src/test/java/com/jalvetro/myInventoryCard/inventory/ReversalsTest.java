package com.jalvetro.myInventoryCard.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.ReservationContainerActivity;
import com.jalvetro.myInventoryCard.activities.ReversalsContainerActivity;
import com.jalvetro.myInventoryCard.activities.ReversalsListPage;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsContainerViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReversalsTest extends AppTestBase {

    /** Downloads the documents of a Reversals or Internal Process row and opens the list. */
    private RecyclerView download(String category, String process, int documents) throws Exception {
        processRow(category, process).findViewById(R.id.downloadImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGo).performClick();
        RecyclerView docs = next(dashboard, ReversalsListPage.class).findViewById(R.id.listView);
        waitUntil(() -> docs.getChildCount() == documents);
        return docs;
    }

    /** Opens a listed document and waits for its items. */
    private ReversalsContainerActivity open(RecyclerView docs, int position) throws Exception {
        docs.getChildAt(position).performClick();
        ReversalsContainerActivity container = next((Activity) docs.getContext(), ReversalsContainerActivity.class);
        RecyclerView items = container.findViewById(R.id.listView);
        waitUntil(() -> items.getChildCount() == 1);
        return container;
    }

    /** Ticks the document's first item and submits its reversal. */
    private static void reverseFirstItem(ReversalsContainerActivity container) throws Exception {
        RecyclerView items = container.findViewById(R.id.listView);
        ((CheckBox) items.getChildAt(0).findViewById(R.id.checkboxCounted)).setChecked(true);
        container.findViewById(R.id.btnSubmit).performClick();
        waitUntil(container::isFinishing);
    }

    /** A material the document does not hold is refused with the app's message. */
    private static void refusesUnknownMaterial(ReversalsContainerActivity container) {
        EditText search = container.findViewById(R.id.editText_querySearch);
        search.setText("999999");
        container.findViewById(R.id.goBtn).performClick();
        assertEquals("Material not found", search.getError().toString());
    }

    /** Reverse two open goods receipt documents; the server holds the reversals and no longer lists them as open. */
    @Test
    public void reversesGoodsReceipts() throws Exception {
        RecyclerView docs = download("Reversals", "Goods Receipt", 4);
        for (int i = 0; i < 2; i++) {
            ReversalsContainerActivity container = open(docs, i);
            if (i == 0)
                refusesUnknownMaterial(container);
            reverseFirstItem(container);
        }
        for (String doc : new String[]{"4900000001", "4900000002"}) {
            waitUntil(() -> serverRows("MatHeaderSet?$filter=RefDocNo eq '" + doc + "'").length() == 1);
            JSONObject item = serverRows("MatPostItemsSet?$filter=RefDoc eq '" + doc + "'").getJSONObject(0);
            assertEquals("0001", item.getString("MatDocItm"));
        }
        // the reversed receipt of 4900000001 is open again in its purchase order
        serverShows("PoItemsSet(PoNumber='4500000101',PoItem='00020')", "\"DelivQty\":\"0\"");
        // uploaded and refreshed, the reversed documents are no longer open for reversal
        refreshed();
        Activity list = process("Reversals", "Goods Receipt");
        RecyclerView open = list.findViewById(R.id.listView);
        waitUntil(() -> open.getChildCount() > 0);
        assertEquals(Arrays.asList("4900000005", "4900000006"), texts(open, R.id.txtMatDoc));
    }

    /** On a device that writes Arabic digits, the documents posted since a From date are downloaded. */
    @Test
    public void downloadsFromADateWithArabicDigits() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            processRow("Reversals", "Goods Receipt").findViewById(R.id.downloadImg).performClick();
            Dialog filter = ShadowDialog.getLatestDialog();
            filter.findViewById(R.id.txtFromDeliveryDate).performClick();
            shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2020, 0, 1);
            filter.findViewById(R.id.btnGo).performClick();
            RecyclerView docs = next(dashboard, ReversalsListPage.class).findViewById(R.id.listView);
            waitUntil(() -> docs.getChildCount() == 4);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Reverse the goods issue 4900000003; its reservation item is withdrawn no more and open again in full. */
    @Test
    public void reversesGoodsIssue() throws Exception {
        reverseFirstItem(open(download("Reversals", "Goods Issue", 2), 0));
        serverShows("ResItemsSet(Reservation='0000100001',Item='0001')", "\"WithdrawalQty\":\"0\"");
        refreshed();
        Activity list = process("Goods Issue", "Reservation");
        row(list, "0000100001").performClick();
        View item = row(next(list, ReservationContainerActivity.class), "100001 - Steel bolt M8");
        assertEquals("40 / 40 EA", ((TextView) item.findViewById(R.id.txtReqQnt)).getText().toString());
    }

    /** Create transfer orders for the two goods receipts without one; the server holds them. */
    @Test
    public void createsTransferOrders() throws Exception {
        RecyclerView docs = download("Internal Process", "TO Create", 2);
        for (int i = 0; i < 2; i++) {
            ReversalsContainerActivity container = open(docs, i);
            if (i == 0)
                refusesUnknownMaterial(container);
            container.findViewById(R.id.btnSubmit).performClick();
            waitUntil(container::isFinishing);
            // the posting state ends with the offline post
            assertFalse(ViewModelProviders.of(container).get(ReversalsContainerViewModel.class).getPosting().getValue());
        }
        List<String> numbers = new ArrayList<>();
        for (String doc : new String[]{"4900000001", "4900000002"}) {
            waitUntil(() -> serverRows("TOHeaderSet?$filter=MatDocNum eq '" + doc + "'").length() == 1);
            JSONObject order = serverRows("TOHeaderSet?$filter=MatDocNum eq '" + doc + "'").getJSONObject(0);
            assertEquals("E", order.getString("ShipmentTyp"));
            numbers.add(order.getString("TransferOrder"));
            // the order's items are the document's
            JSONObject item = serverRows("TOItemsSet?$filter=TransferOrder eq '" + order.getString("TransferOrder") + "'").getJSONObject(0);
            JSONObject posted = serverRows("MatPostItemsSet?$filter=MatDoc eq '" + doc + "'").getJSONObject(0);
            assertEquals(posted.getString("Material") + " " + posted.getString("EntryQnt"), item.getString("Material") + " " + item.getString("SourceTargQty"));
        }
        // numbered in the server's range, after its orders 101-107
        Collections.sort(numbers);
        assertEquals(Arrays.asList("0000000108", "0000000109"), numbers);
        // uploaded and refreshed, the documents have their transfer orders and are no longer offered
        refreshed();
        Activity list = process("Internal Process", "TO Create");
        waitUntil(() -> list.findViewById(R.id.progressBarOverlay).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.listView)).getChildCount());
    }
}
