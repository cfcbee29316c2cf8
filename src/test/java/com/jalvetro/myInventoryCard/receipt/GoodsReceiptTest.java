package com.jalvetro.myInventoryCard.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.InboundDelvrContainerActivity;
import com.jalvetro.myInventoryCard.activities.ProductionOrderGRDetailsActivity;
import com.jalvetro.myInventoryCard.activities.PurchaseOrderContainerActivity;
import com.jalvetro.myInventoryCard.activities.PurchaseOrderItemEditPage;
import com.jalvetro.myInventoryCard.activities.PurchaseOrderItemsDetailsPage;
import com.jalvetro.myInventoryCard.activities.PurchaseOrderListPage;
import com.jalvetro.myInventoryCard.activities.ReversalsContainerActivity;
import com.jalvetro.myInventoryCard.activities.STOContainerActivity;
import com.jalvetro.myInventoryCard.activities.SerializationPage;
import com.jalvetro.myInventoryCard.activities.STOItemEditPage;
import com.jalvetro.myInventoryCard.activities.TOGRItemsEditPage;
import com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The goods receipt jobs from the dashboard, each on two documents of the stand-in
 * server, posted offline, uploaded and read back from the server, with a mistake the app refuses
 * with its own message.
 */
public class GoodsReceiptTest extends AppTestBase {

    private static final String PO_RECEIPTS = "MatHeaderSet?$expand=MaterialHeaderToItems&$filter=RefDocNo eq '";

    /** Orders downloaded by the dashboard's filter; an item's details and edit pages, then Submit; the list reloads. */
    @Test
    public void purchaseOrderReceipt() throws Exception {
        processRow("Goods Receipt", "Purchase Order").findViewById(R.id.downloadImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGo).performClick();
        Activity list = next(dashboard, PurchaseOrderListPage.class);
        for (String[] doc : new String[][]{{"4500000101", "100001 - Steel bolt M8", "40"}, {"4500000102", "100003 - Copper wire 2 mm", "200"}}) {
            Activity order = open(list, doc[0], PurchaseOrderContainerActivity.class, doc[1]);
            row(order, doc[1]).performClick();
            Activity details = next(order, PurchaseOrderItemsDetailsPage.class);
            details.findViewById(R.id.editBtn).performClick();
            Activity edit = next(details, PurchaseOrderItemEditPage.class);
            save(edit, R.id.txtQty, R.id.btnSave, doc[2]);
            returnResult(details, edit);
            returnResult(order, details);
            order.findViewById(R.id.btnSubmit).performClick();
            returnResult(list, order);
            assertNotNull(find(list.getWindow().getDecorView(), "Material saved"));
            serverShows(PO_RECEIPTS + doc[0] + "'", "\"EntryQnt\":\"" + doc[2] + "\",\"MvtInd\":\"B\",\"PoNumber\":\"" + doc[0] + "\"");
            // received in a warehouse-managed location (1000/0001), the document is due for a transfer order
            serverShows(PO_RECEIPTS + doc[0] + "'", "\"WarehouseNum\":\"100\",");
        }
        // uploaded and refreshed, the order's items show what is left to receive
        refreshed();
        Activity order = open(list, "4500000101", PurchaseOrderContainerActivity.class, "10 / 100 EA");
        // its details tab shows the header texts the server holds for it
        assertNotNull(headerText(order, "Deliver to gate 3"));
    }

    /** A serialized item checked after another item does not post that item's text. */
    @Test
    public void serializedItemPostsNoOtherItemText() throws Exception {
        Activity list = process("Goods Receipt", "Purchase Order");
        Activity order = open(list, "4500000102", PurchaseOrderContainerActivity.class, "200001 - Pump assembly");
        row(order, "100003 - Copper wire 2 mm").performClick();
        Activity details = next(order, PurchaseOrderItemsDetailsPage.class);
        details.findViewById(R.id.editBtn).performClick();
        Activity edit = next(details, PurchaseOrderItemEditPage.class);
        ((EditText) edit.findViewById(R.id.edt_items_txt)).setText("Cut to 2 m");
        save(edit, R.id.txtQty, R.id.btnSave, "10");
        returnResult(details, edit);
        returnResult(order, details);
        row(order, "200001 - Pump assembly").performClick();
        details = next(order, PurchaseOrderItemsDetailsPage.class);
        details.findViewById(R.id.editBtn).performClick();
        Activity serials = next(details, SerializationPage.class);
        serials.findViewById(R.id.radioSerial).performClick();
        for (String serial : new String[]{"SN-1", "SN-2"}) {
            ((EditText) serials.findViewById(R.id.editText_querySearch)).setText(serial);
            serials.findViewById(R.id.btnGo).performClick();
        }
        serials.findViewById(R.id.btnSubmitSerial).performClick();
        returnResult(details, serials);
        returnResult(order, details);
        order.findViewById(R.id.btnSubmit).performClick();
        returnResult(list, order);
        String posted = "MatPostItemsSet?$filter=PoNumber eq '4500000102' and Material eq '200001'";
        serverShows(posted, "\"EntryQnt\":\"2\"");
        assertFalse(server(posted).contains("Cut to 2 m"));
    }

    /** Orders filtered by a material are posted together, each for its open quantity. */
    @Test
    public void postingTheOrdersOfOneMaterial() throws Exception {
        Activity list = process("Goods Receipt", "Purchase Order");
        for (String[] doc : new String[][]{{"100002", "4500000101", "150"}, {"100003", "4500000102", "500"}}) {
            Dialog filter = filter(list);
            // a From date after the To date is refused
            pickDate(filter, R.id.txtFromDeliveryDate, 2);
            pickDate(filter, R.id.txtToDeliveryDate, 1);
            assertEquals("Invalid From/To date", ShadowToast.getTextOfLatestToast());
            assertFalse(filter.findViewById(R.id.btnGo).isEnabled());
            filter.findViewById(R.id.btnReset).performClick();

            byMaterial(list, filter, doc[0], doc[2]);
            list.findViewById(R.id.selectAll).performClick();
            list.findViewById(R.id.btn_submit_header).performClick();
            waitUntil(() -> (doc[1] + " : Saved Sucessfully").equals(ShadowToast.getTextOfLatestToast()));
            serverShows(PO_RECEIPTS + doc[1] + "'", "\"Material\":\"" + doc[0] + "\",\"Plant\":\"1000\",\"StgeLoc\":\"0001\",\"MoveType\":\"101\",\"CostCenter\":\"\",\"EntryQnt\":\"" + doc[2] + "\"");
        }
        // uploaded and refreshed, the list shows nothing left of the order's item, as the server holds
        refreshed();
        byMaterial(list, filter(list), "100002", "0");
    }

    /** The online search by vendor or material opens the order found. */
    @Test
    public void searchByVendorOrMaterial() throws Exception {
        Activity list = process("Goods Receipt", "Purchase Order");
        for (String[] doc : new String[][]{{"0000300001", "", "4500000102"}, {"", "100001", "4500000101"}}) {
            list.findViewById(R.id.btn_search_document).performClick();
            Dialog search = ShadowDialog.getLatestDialog();
            // a search without vendor and material is refused
            search.findViewById(R.id.btnSearch).performClick();
            assertEquals("Please enter a vendor or a material", ((TextView) search.findViewById(R.id.noItemAvailableMsg)).getText().toString());

            ((EditText) search.findViewById(R.id.txtVendor)).setText(doc[0]);
            ((EditText) search.findViewById(R.id.txtMaterialNum)).setText(doc[1]);
            search.findViewById(R.id.btnSearch).performClick();
            settle();
            find(search.getWindow().getDecorView(), doc[2]).performClick();
            search.findViewById(R.id.btnGo).performClick();
            Activity order = next(list, PurchaseOrderContainerActivity.class);
            waitUntil(() -> doc[2].equals(String.valueOf(order.getTitle())));
        }
    }

    /** A new search drops the order tapped in the earlier results, so Go opens none of them. */
    @Test
    public void newSearchDropsTheOrderTappedBefore() throws Exception {
        Activity list = process("Goods Receipt", "Purchase Order");
        list.findViewById(R.id.btn_search_document).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        type(search.findViewById(R.id.txtVendor), "0000300001");
        search.findViewById(R.id.btnSearch).performClick();
        settle();
        find(search.getWindow().getDecorView(), "4500000102").performClick();
        type(search.findViewById(R.id.txtVendor), "");
        type(search.findViewById(R.id.txtMaterialNum), "100001");
        search.findViewById(R.id.btnSearch).performClick();
        settle();
        search.findViewById(R.id.btnGo).performClick();
        settle();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Stock transport order receipt through the item edit page. */
    @Test
    public void stockTransportOrderReceipt() throws Exception {
        Activity list = process("Goods Receipt", "Stock Transport Order");
        for (String[] doc : new String[][]{{"4500000201", "100001 - Steel bolt M8", "60"}, {"4500000202", "200002 - Valve assembly", "20"}}) {
            Activity order = open(list, doc[0], STOContainerActivity.class, doc[1]);
            row(order, doc[1]).performClick();
            Activity edit = next(order, STOItemEditPage.class);
            save(edit, R.id.txtQty, R.id.btnSave, doc[2]);
            returnResult(order, edit);
            order.findViewById(R.id.btnSubmit).performClick();
            returnResult(list, order);
            serverShows(PO_RECEIPTS + doc[0] + "'", "\"MoveType\":\"101\",\"CostCenter\":\"\",\"EntryQnt\":\"" + doc[2] + "\"");
        }
        refreshed();
        assertNotNull(headerText(open(list, "4500000201", STOContainerActivity.class, "40 / 100 EA"), "Transfer for line 2"));
    }

    /** Receipt of the finished material of production orders. */
    @Test
    public void productionOrderReceipt() throws Exception {
        Activity list = process("Goods Receipt", "Production Order");
        for (String[] doc : new String[][]{{"001000001", "200001", "8"}, {"001000002", "200002", "25"}}) {
            Activity order = open(list, doc[0], ProductionOrderGRDetailsActivity.class, doc[1]);
            save(order, R.id.txtQty, R.id.btnSubmit, doc[2]);
            returnResult(list, order);
            serverShows(PO_RECEIPTS + doc[0] + "'", "\"Material\":\"" + doc[1] + "\",\"Plant\":\"1000\",\"StgeLoc\":\"0002\",\"MoveType\":\"101\",\"CostCenter\":\"\",\"EntryQnt\":\"" + doc[2] + "\",\"MvtInd\":\"F\"");
        }
        // uploaded and refreshed, the server holds the order's received total (2 + 8) and the app shows it
        refreshed();
        serverShows("ProdHeaderSet('001000001')", "\"ReceivedQty\":\"10\"");
        open(list, "001000001", ProductionOrderGRDetailsActivity.class, "Received: 10");
    }

    /** Inbound delivery receipt posts the goods movement of the delivery. */
    @Test
    public void inboundDeliveryReceipt() throws Exception {
        Activity list = process("Goods Receipt", "Inbound Delivery");
        for (String[] doc : new String[][]{{"0180000101", "100001 - Steel bolt M8", "100"}, {"0180000102", "100003 - Copper wire 2 mm", "350"}}) {
            Activity delivery = open(list, doc[0], InboundDelvrContainerActivity.class, doc[1]);
            // Go without a material is refused
            delivery.findViewById(R.id.goBtn).performClick();
            assertEquals("Please enter a material number", String.valueOf(((EditText) delivery.findViewById(R.id.editText_querySearch)).getError()));
            delivery.findViewById(R.id.btnSubmit).performClick();
            returnResult(list, delivery);
            serverShows("PickHeaderSet('" + doc[0] + "')", "\"PostGM\":true,\"Quantity\":\"" + doc[2] + "\",\"IssuedQty\":\"" + doc[2] + "\"");
        }
        // uploaded and refreshed, the goods receipt the server posted for a delivery is open for reversal in the app
        refreshed();
        open(process("Reversals", "Goods Receipt"), "4900000008", ReversalsContainerActivity.class, "0180000102");
    }

    /** Put-away confirmation; less than the open quantity needs a difference indicator. */
    @Test
    public void putAwayConfirmation() throws Exception {
        Activity list = process("Goods Receipt", "Put Away TO");
        for (String[] doc : new String[][]{{"0000000101", "100001", "45"}, {"0000000102", "100002", "50"}}) {
            Activity order = open(list, doc[0], TransferOrderContainerActivity.class, doc[1]);
            row(order, doc[1]).findViewById(R.id.nextBtn).performClick();
            Activity edit = next(order, TOGRItemsEditPage.class);
            ((EditText) edit.findViewById(R.id.edtConfirmQty)).setText(doc[2]);
            if (!"50".equals(doc[2])) {
                edit.findViewById(R.id.btnSaveTOItem).performClick();
                assertEquals("Please select Difference Indicator", ShadowToast.getTextOfLatestToast());
                assertFalse(edit.isFinishing());
                ((Spinner) edit.findViewById(R.id.spinner_diff_indicator)).setSelection(1);
            }
            edit.findViewById(R.id.btnSaveTOItem).performClick();
            returnResult(order, edit);
            order.findViewById(R.id.btnSubmit).performClick();
            returnResult(list, order);
            serverShows("TOItemsSet(WarehouseNum='100',TransferOrder='" + doc[0] + "',TransOrdItem='0001')",
                    "\"ActualQty\":\"" + doc[2] + "\",\"DifferenceQty\":\"" + (50 - Integer.parseInt(doc[2])) + "\"");
        }
        // uploaded and refreshed, the server confirmed the order: nothing left to put away, nothing to confirm again
        refreshed();
        Activity order = open(process("Goods Receipt", "Put Away TO"), "0000000101", TransferOrderContainerActivity.class, "0 / 50 EA");
        assertFalse(order.findViewById(R.id.btnSubmit).isEnabled());
    }

    /** A put-away of a fractional quantity posts the exact difference. */
    @Test
    public void putAwayOfAFractionalQuantity() throws Exception {
        Activity order = open(process("Goods Receipt", "Put Away TO"), "0000000101", TransferOrderContainerActivity.class, "100001");
        row(order, "100001").findViewById(R.id.nextBtn).performClick();
        Activity edit = next(order, TOGRItemsEditPage.class);
        ((EditText) edit.findViewById(R.id.edtConfirmQty)).setText("44.5");
        ((Spinner) edit.findViewById(R.id.spinner_diff_indicator)).setSelection(1);
        edit.findViewById(R.id.btnSaveTOItem).performClick();
        returnResult(order, edit);
        order.findViewById(R.id.btnSubmit).performClick();
        serverShows("TOItemsSet(WarehouseNum='100',TransferOrder='0000000101',TransOrdItem='0001')", "\"ActualQty\":\"44.5\",\"DifferenceQty\":\"5.5\"");
    }

    /** Opens a document of a list and waits for the text it shows once loaded. */
    private <T extends Activity> T open(Activity list, String number, Class<T> type, String shown) throws Exception {
        waitUntil(() -> find(list.getWindow().getDecorView(), number) != null);
        row(list, number).performClick();
        T document = next(list, type);
        waitUntil(() -> find(document.getWindow().getDecorView(), shown) != null);
        return document;
    }

    /** Opens the header texts from a document's details tab: the view that shows the given one, or null. */
    private static View headerText(Activity document, String text) throws Exception {
        waitUntil(() -> find(document.getWindow().getDecorView(), "View header text") != null);
        text(document, "View header text").performClick();
        idle();
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Saves a quantity after the page refused an empty one with its own message. */
    private static void save(Activity page, int quantityField, int saveButton, String quantity) {
        EditText qty = page.findViewById(quantityField);
        qty.setText("");
        page.findViewById(saveButton).performClick();
        assertEquals("Please enter a valid quantity", String.valueOf(qty.getError()));
        assertFalse(page.isFinishing());
        qty.setText(quantity);
        page.findViewById(saveButton).performClick();
    }

    /** The filter dialog of a list, opened once the list has loaded. */
    private static Dialog filter(Activity list) throws Exception {
        waitUntil(() -> list.findViewById(R.id.progressBarOverlay).getVisibility() != View.VISIBLE);
        list.findViewById(R.id.btnFilter).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Filters the orders by a material and shows, for posting, the open quantity of its item in each. */
    private static void byMaterial(Activity list, Dialog filter, String material, String open) throws Exception {
        ((EditText) filter.findViewById(R.id.spinnerMaterial)).setText(material);
        filter.findViewById(R.id.btnGo).performClick();
        settle();
        shadowOf(list).clickMenuItem(R.id.action_post_headers);
        idle();
        text(list, "Material " + material + ", open qty " + open);
    }

    private static void pickDate(Dialog filter, int field, int day) {
        filter.findViewById(field).performClick();
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2020, 5, day);
    }
}
