/*
 * Drives the Physical Count screens under Robolectric, for both the plain inventory and the
 * warehouse inventory: documents are either downloaded through a filter dialog and counted in list
 * rows, or created page by page, and the server's entity sets are then queried to assert what was
 * posted. Shared steps sit in private helpers, such as the row check that refuses a lone decimal
 * point, a date-picker driver for filter dialogs, and an opener that downloads the warehouse
 * documents and opens the first one for the two tests that count it. Loading and posting finish
 * asynchronously, so every result is awaited with waitUntil. One test calls AddMaterialViewModel
 * directly, without any page, to check loading a further page of materials.
 */
package com.jalvetro.myInventoryCard.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.PhysicalDocsListPage;
import com.jalvetro.myInventoryCard.activities.PhysicalInvCreatePage;
import com.jalvetro.myInventoryCard.activities.PhysicalInvItemCreatePage;
import com.jalvetro.myInventoryCard.activities.PhysicalInventoryContainerActivity;
import com.jalvetro.myInventoryCard.activities.PhysicalInventoryWHContainerActivity;
import com.jalvetro.myInventoryCard.activities.PhysicalInventoryWHPage;
import com.jalvetro.myInventoryCard.activities.WHPhysicalInventoryAddPage;
import com.jalvetro.myInventoryCard.activities.WHPhysicalInventoryItemCreate;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The class holds no fields, so the tests share no state here; navigation, waiting and server
 * queries come from AppTestBase.
 */
public class PhysicalInventoryTest extends AppTestBase {

    /** Download the inventory documents, count both items of one and submit; the server holds the count. */
    @Test
    public void countsAnInventoryDocument() throws Exception {
        // downloadImg opens the filter dialog, and Go is pressed with the dialog's default values.
        processRow("Physical Count", "Inventory").findViewById(R.id.downloadImg).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.btnGo).performClick();
        // The list is started from the dashboard, so next is given dashboard as the starting
        // activity.
        PhysicalDocsListPage list = next(dashboard, PhysicalDocsListPage.class);
        RecyclerView docs = list.findViewById(R.id.listView);
        waitUntil(() -> docs.getChildCount() == 2);
        // Position 1, the second document, is the one the later queries identify as 0100000002.
        touch(docs, 1);
        PhysicalInventoryContainerActivity container = next(list, PhysicalInventoryContainerActivity.class);
        RecyclerView items = container.findViewById(R.id.listView);
        waitUntil(() -> items.getChildCount() == 2);

        // a material that is not in the document is refused with the app's message
        EditText search = container.findViewById(R.id.editText_querySearch);
        search.setText("999999");
        container.findViewById(R.id.goBtn).performClick();
        assertEquals("Material not found", search.getError().toString());
        // This runs on row 0 before the real counts are typed, so the valid quantity typed next
        // replaces the lone '.'.
        refusesALoneDecimalPoint(items.getChildAt(0));

        // Row i gets 5 + i, so row 0 gets 5 and row 1 gets 6, which match the server items sorted
        // by Item.
        for (int i = 0; i < 2; i++) {
            View row = items.getChildAt(i);
            ((EditText) row.findViewById(R.id.txtQuantity)).setText(String.valueOf(5 + i));
            ((CheckBox) row.findViewById(R.id.checkBoxCounted)).setChecked(true);
        }
        container.findViewById(R.id.btnSubmit).performClick();
        waitUntil(container::isFinishing);
        // The header with CountStatus X is awaited first, so the item rows are read only after the
        // upload has landed.
        waitUntil(() -> serverRows("PhyHeaderSet?$filter=PhysInvDoc eq '0100000002' and CountStatus eq 'X'").length() == 1);
        JSONArray counted = serverRows("PhyItemsSet?$filter=PhysInvDoc eq '0100000002'&$orderby=Item");
        assertEquals(5, counted.getJSONObject(0).getInt("QtyinUnE"));
        assertEquals(6, counted.getJSONObject(1).getInt("QtyinUnE"));
        // ItemCounted on the server reflects the ticked checkbox of the row.
        assertEquals(true, counted.getJSONObject(1).getBoolean("ItemCounted"));
    }

    /** Create an inventory document with two counted materials; after transmit the server holds it. */
    @Test
    public void createsAnInventoryDocument() throws Exception {
        // createBtn on the same row starts a new document instead of downloading.
        processRow("Physical Count", "Inventory").findViewById(R.id.createBtn).performClick();
        PhysicalInvCreatePage create = next(dashboard, PhysicalInvCreatePage.class);
        // The generated inventory number is read before anything else because it is the only key
        // for finding the document on the server later.
        String doc = ((TextView) create.findViewById(R.id.txt_inventory_number)).getText().toString();
        select(create.findViewById(R.id.spinner_plant), "1000");
        select(create.findViewById(R.id.spinner_storage_location), "0001");
        create.findViewById(R.id.btn_next).performClick();

        PhysicalInvItemCreatePage first = next(create, PhysicalInvItemCreatePage.class);
        pickMaterial(first.findViewById(R.id.editTextMatDetails), "100001");
        // a count left empty is refused with the app's message
        first.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter counted quantity", ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.txtQty)).setText("12");
        // btn_next keeps the first item with its count of 12 and opens the page for the second
        // item.
        first.findViewById(R.id.btn_next).performClick();

        PhysicalInvItemCreatePage second = next(first, PhysicalInvItemCreatePage.class);
        pickMaterial(second.findViewById(R.id.editTextMatDetails), "100003");
        ((CheckBox) second.findViewById(R.id.checkBox)).setChecked(true);
        second.findViewById(R.id.btn_save).performClick();
        // The save confirmation leads to the documents list, and transmit from its menu uploads
        // the new document.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        PhysicalDocsListPage list = next(second, PhysicalDocsListPage.class);
        shadowOf(list).clickMenuItem(R.id.action_master_transmit);
        // The test waits until both items are on the server, then reads them in item order.
        waitUntil(() -> serverRows("PhyItemsSet?$filter=PhysInvDoc eq '" + doc + "'").length() == 2);
        JSONArray items = serverRows("PhyItemsSet?$filter=PhysInvDoc eq '" + doc + "'&$orderby=Item");
        assertEquals("100001", items.getJSONObject(0).getString("Material"));
        assertEquals(12, items.getJSONObject(0).getInt("QtyinUnE"));
        assertEquals("100003", items.getJSONObject(1).getString("Material"));
        assertEquals(true, items.getJSONObject(1).getBoolean("ZeroCount"));
        // The header of a created document is expected with CountStatus Z.
        assertEquals("Z", serverRows("PhyHeaderSet?$filter=PhysInvDoc eq '" + doc + "'").getJSONObject(0).getString("CountStatus"));
    }

    /** A material scanned into an inventory item, not picked from the list, is saved. */
    @Test
    public void savesAScannedMaterial() throws Exception {
        processRow("Physical Count", "Inventory").findViewById(R.id.createBtn).performClick();
        PhysicalInvCreatePage create = next(dashboard, PhysicalInvCreatePage.class);
        select(create.findViewById(R.id.spinner_plant), "1000");
        select(create.findViewById(R.id.spinner_storage_location), "0001");
        create.findViewById(R.id.btn_next).performClick();
        PhysicalInvItemCreatePage item = next(create, PhysicalInvItemCreatePage.class);
        // The broadcast stands in for a scanner read: action BARCODE_DATA, a version extra of 1
        // and the material number under data, sent while the item page is in front.
        app().sendBroadcast(new Intent("com.jalvetro.myInventoryCard.activities.BARCODE_DATA").putExtra("version", 1).putExtra("data", "100001"));
        // settle lets the broadcast be handled before the quantity is typed.
        settle();
        ((EditText) item.findViewById(R.id.txtQty)).setText("4");
        item.findViewById(R.id.btn_save).performClick();
        // Success is read from the dialog message, since nothing is transmitted in this test.
        assertEquals("Document created!", dialogMessage());
    }

    /** A further page of the materials, as the item pages load it on scrolling, is read from the store. */
    @Test
    public void pagesTheMaterials() throws Exception {
        // The view model is built on the application directly, outside any activity.
        AddMaterialViewModel materials = new AddMaterialViewModel(app());
        materials.fetchMaterialsOffset(2, 3);
        // Either a result or an error ends the wait, so a failed load does not leave the test
        // waiting.
        waitUntil(() -> materials.getMaterialDetailsList().getValue() != null || materials.isError);
        // errorMessage is the assertion message, so a failure reports the store's own text.
        assertFalse(materials.errorMessage, materials.isError);
        assertEquals(3, materials.getMaterialDetailsList().getValue().size());
    }

    /** A count of a lone decimal point is refused: the row stays unticked. */
    private static void refusesALoneDecimalPoint(View row) {
        ((EditText) row.findViewById(R.id.txtQuantity)).setText(".");
        // The quantity is '.', so the row is expected to undo the tick, and isChecked reads false
        // right after setChecked(true).
        CheckBox counted = row.findViewById(R.id.checkBoxCounted);
        counted.setChecked(true);
        assertFalse(counted.isChecked());
    }

    /** Sets a date field of a filter dialog through its date picker, days from today. */
    private static void pickDate(TextView field, int days) {
        field.performClick();
        // Clicking the field opens a DatePickerDialog, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // days is added to today, so 0 means today and -1 yesterday; Calendar.MONTH is zero-based,
        // as updateDate expects.
        day.add(Calendar.DATE, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // The positive button applies the date, and idle lets its handling run before the caller
        // looks for a toast.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Download the warehouse documents, count both items of one and submit; the server holds the count. */
    @Test
    public void countsAWarehouseDocument() throws Exception {
        // The row is kept because it is used twice: once for the refused filter and again in
        // openWarehouseDocument.
        View row = processRow("Physical Count", "Warehouse");
        row.findViewById(R.id.downloadImg).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // a date range that ends before it starts is refused with the app's message, and nothing is searched
        pickDate(filter.findViewById(R.id.txtPlanFromDocDate), 0);
        pickDate(filter.findViewById(R.id.txtPlanToDocDate), -1);
        // From today and To yesterday: the toast is already there right after the To date is
        // picked, before Go.
        assertEquals("Invalid From/To date", ShadowToast.getTextOfLatestToast());
        filter.findViewById(R.id.btnGo).performClick();
        // No activity was started by Go, so no search ran.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Cancel closes this filter before openWarehouseDocument opens a new one from the same
        // row.
        filter.findViewById(R.id.btnCancel).performClick();

        PhysicalInventoryWHContainerActivity container = openWarehouseDocument(row);
        RecyclerView items = container.findViewById(R.id.listView);
        refusesALoneDecimalPoint(items.getChildAt(0));
        // Rows get 398 + i, so 398 and 399, which come back as CountedQty in PhyInvItem order.
        for (int i = 0; i < 2; i++) {
            View item = items.getChildAt(i);
            ((EditText) item.findViewById(R.id.txtQuantity)).setText(String.valueOf(398 + i));
            ((CheckBox) item.findViewById(R.id.checkBoxCounted)).setChecked(true);
        }
        container.findViewById(R.id.btnSubmit).performClick();
        waitUntil(container::isFinishing);
        // Status Z on the header is awaited before the items are read.
        waitUntil(() -> serverRows("WMPhyHeadSet?$filter=PhyInvDoc eq '0000200001' and Status eq 'Z'").length() == 1);
        JSONArray counted = serverRows("WMPhyItemsSet?$filter=PhyInvDoc eq '0000200001'&$orderby=PhyInvItem");
        assertEquals(398, counted.getJSONObject(0).getInt("CountedQty"));
        assertEquals(399, counted.getJSONObject(1).getInt("CountedQty"));
        assertEquals(true, counted.getJSONObject(1).getBoolean("ItemCounted"));
    }

    /** Downloads the warehouse documents and opens the first; its two items are shown. */
    private PhysicalInventoryWHContainerActivity openWarehouseDocument(View row) throws Exception {
        row.findViewById(R.id.downloadImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGo).performClick();
        PhysicalInventoryWHPage list = next(dashboard, PhysicalInventoryWHPage.class);
        RecyclerView docs = list.findViewById(R.id.listView);
        waitUntil(() -> docs.getChildCount() == 2);
        // The click goes to mainContentLayout inside the row, and the first document is 0000200001
        // in the callers' queries.
        docs.getChildAt(0).findViewById(R.id.mainContentLayout).performClick();
        PhysicalInventoryWHContainerActivity container = next(list, PhysicalInventoryWHContainerActivity.class);
        RecyclerView items = container.findViewById(R.id.listView);
        waitUntil(() -> items.getChildCount() == 2);
        return container;
    }

    /** A count typed in a warehouse row before Select All is the count posted for it. */
    @Test
    public void selectAllKeepsATypedCount() throws Exception {
        // openWarehouseDocument returns once both items show.
        PhysicalInventoryWHContainerActivity container = openWarehouseDocument(processRow("Physical Count", "Warehouse"));
        RecyclerView items = container.findViewById(R.id.listView);
        ((EditText) items.getChildAt(0).findViewById(R.id.txtQuantity)).setText("398");
        // Select All must keep the 398 typed in row 0, while row 1, with no count typed, is
        // expected to post 150.
        container.findViewById(R.id.selectAll).performClick();
        container.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> serverRows("WMPhyHeadSet?$filter=PhyInvDoc eq '0000200001' and Status eq 'Z'").length() == 1);
        JSONArray counted = serverRows("WMPhyItemsSet?$filter=PhyInvDoc eq '0000200001'&$orderby=PhyInvItem");
        assertEquals(398, counted.getJSONObject(0).getInt("CountedQty"));
        assertEquals(150, counted.getJSONObject(1).getInt("CountedQty"));
    }

    /** Create a warehouse inventory document with two items; after transmit the server holds it. */
    @Test
    public void createsAWarehouseDocument() throws Exception {
        processRow("Physical Count", "Warehouse").findViewById(R.id.createBtn).performClick();
        WHPhysicalInventoryAddPage create = next(dashboard, WHPhysicalInventoryAddPage.class);
        String doc = ((TextView) create.findViewById(R.id.txt_inventory_number)).getText().toString();
        // no warehouse chosen: refused with the app's message
        create.findViewById(R.id.btn_next).performClick();
        assertEquals("Please select a Warehouse", ShadowToast.getTextOfLatestToast());
        select(create.findViewById(R.id.spinner_wh_number), "100");
        // The storage type chosen here is checked on the server header at the end.
        select(create.findViewById(R.id.spinner_storage_type), "002");
        create.findViewById(R.id.btn_next).performClick();

        WHPhysicalInventoryItemCreate first = next(create, WHPhysicalInventoryItemCreate.class);
        pickMaterial(first.findViewById(R.id.editTextMatDetails), "100002");
        ((EditText) first.findViewById(R.id.txtQty)).setText("880");
        // btn_next keeps the first item with its count of 880 and opens the page for the second
        // item.
        first.findViewById(R.id.btn_next).performClick();
        WHPhysicalInventoryItemCreate second = next(first, WHPhysicalInventoryItemCreate.class);
        pickMaterial(second.findViewById(R.id.editTextMatDetails), "300001");
        ((EditText) second.findViewById(R.id.txtQty)).setText("20");
        second.findViewById(R.id.btn_save).performClick();
        // The save confirmation leads to the warehouse documents list, and transmit from its menu
        // uploads the document.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        PhysicalInventoryWHPage list = next(second, PhysicalInventoryWHPage.class);
        shadowOf(list).clickMenuItem(R.id.action_master_transmit);
        // The test waits until both items are on the server, then reads them in PhyInvItem order.
        waitUntil(() -> serverRows("WMPhyItemsSet?$filter=PhyInvDoc eq '" + doc + "'").length() == 2);
        JSONArray items = serverRows("WMPhyItemsSet?$filter=PhyInvDoc eq '" + doc + "'&$orderby=PhyInvItem");
        assertEquals("100002", items.getJSONObject(0).getString("Material"));
        assertEquals(880, items.getJSONObject(0).getInt("CountedQty"));
        // the first item stays counted across the item pages, so the whole document is counted ("Z", not "A": In Progress)
        assertEquals(true, items.getJSONObject(0).getBoolean("ItemCounted"));
        assertEquals("300001", items.getJSONObject(1).getString("Material"));
        JSONObject header = serverRows("WMPhyHeadSet?$filter=PhyInvDoc eq '" + doc + "'").getJSONObject(0);
        assertEquals("002", header.getString("StorageType"));
        assertEquals("Z", header.getString("Status"));
    }
}
