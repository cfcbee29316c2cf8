/*
 * Drives each goods issue process from the dashboard through its list, document and item pages,
 * then reads the posted records back from the server to check the quantities and flags the app
 * sent. Each test opens a process list with process and moves from page to page with next. Each
 * finished page is handed back to its parent with returnResult before the parent acts again, so
 * pages close in the reverse order of opening. Wrong input goes through refused, which expects an
 * error on the field and the page still open. openByNumber, bulkIssue and itemDetails hold the
 * dialog, menu and tab steps that several tests share.
 */
package com.jalvetro.myInventoryCard.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.GoodsIssueContainerActivity;
import com.jalvetro.myInventoryCard.activities.MOMaterialAddScreen;
import com.jalvetro.myInventoryCard.activities.MaintenanceOrderContainerActivity;
import com.jalvetro.myInventoryCard.activities.ProductionOrderContainerActivity;
import com.jalvetro.myInventoryCard.activities.ReservationContainerActivity;
import com.jalvetro.myInventoryCard.activities.ReservationItemDetailsPage;
import com.jalvetro.myInventoryCard.activities.ReservationItemEditPage;
import com.jalvetro.myInventoryCard.activities.STOContainerActivity;
import com.jalvetro.myInventoryCard.activities.STOItemEditPage;
import com.jalvetro.myInventoryCard.activities.TOItemsGIDetailsPage;
import com.jalvetro.myInventoryCard.activities.TOItemsGIEditPage;
import com.jalvetro.myInventoryCard.activities.TOItemsListFromBin;
import com.jalvetro.myInventoryCard.activities.TransferOrderBinListPage;
import com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity;
import com.jalvetro.myInventoryCard.dialog.MaterialListAlertDialog;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The goods issue jobs from the dashboard against the stand-in server: each posts two
 * documents of the sample data, reads the result back from the server, and has a mistake refused
 * with the app's own message.
 */
public class GoodsIssueJobsTest extends AppTestBase {

    /** Outbound delivery goods issue posts the goods movement of the whole delivery. */
    @Test
    public void outboundDeliveryIssue() throws Exception {
        // The number has eleven digits, one more than the ten-digit delivery numbers used below,
        // and the download dialog refuses it; the returned activity is not needed, only the
        // dialog's message.
        openByNumber("Goods Issue", "Outbound Delivery", "00800001011");
        assertEquals("Invalid document number", dialogMessage());

        Activity list = process("Goods Issue", "Outbound Delivery");
        for (String delivery : new String[]{"0080000101", "0080000102"}) {
            row(list, delivery).performClick();
            Activity document = next(list, GoodsIssueContainerActivity.class);
            // Submitting ends with the document page finishing, and waiting on isFinishing keeps
            // the server check from running before the posting is done.
            document.findViewById(R.id.btnSubmit).performClick();
            waitUntil(document::isFinishing);
            // The delivery's pick header must now report its goods movement as posted.
            serverShows("PickHeaderSet('" + delivery + "')", "\"PostGM\":true");
            // Handing the finished page back lets the next row click start from the list again.
            returnResult(list, document);
        }
    }

    /** Reservation issue of an item through its details and edit pages (an item left unedited first). */
    @Test
    public void reservationIssue() throws Exception {
        Activity list = process("Goods Issue", "Reservation");
        // Each row holds reservation, item row label, quantity to enter and withdrawn quantity
        // expected afterwards: 30 entered gives 40 withdrawn on the first reservation, while 6
        // gives 6 on the second.
        for (String[] doc : new String[][]{{"0000100001", "100001 - Steel bolt M8", "30", "40"}, {"0000100002", "300001 - Bearing 6204", "6", "6"}}) {
            row(list, doc[0]).performClick();
            Activity reservation = next(list, ReservationContainerActivity.class);
            row(reservation, doc[1]).findViewById(R.id.nextBtn).performClick();
            Activity details = next(reservation, ReservationItemDetailsPage.class);
            // Backing out of the details page without editing must leave the reservation ready for
            // the same item to be opened again.
            details.onBackPressed();
            returnResult(reservation, details);
            row(reservation, doc[1]).findViewById(R.id.nextBtn).performClick();
            details = next(reservation, ReservationItemDetailsPage.class);
            details.findViewById(R.id.editBtn).performClick();
            Activity edit = next(details, ReservationItemEditPage.class);
            // 31 is refused on both reservations; the first then accepts 30 and the second 6.
            refused(edit, R.id.txtQty, "31", R.id.btnSave, "Invalid Quantity");
            type(edit.findViewById(R.id.txtQty), doc[2]);
            edit.findViewById(R.id.btnSave).performClick();
            returnResult(details, edit);
            returnResult(reservation, details);
            reservation.findViewById(R.id.btnSubmit).performClick();
            waitUntil(reservation::isFinishing);
            // The posted item must carry the entered quantity and an empty item text, and item
            // 0001 of the reservation the expected withdrawn quantity.
            serverShows("MatPostItemsSet?$filter=ReservNo eq '" + doc[0] + "'", "\"EntryQnt\":\"" + doc[2] + "\"");
            assertTrue(server("MatPostItemsSet?$filter=ReservNo eq '" + doc[0] + "'").contains("\"ItemText\":\"\""));
            serverShows("ResItemsSet(Reservation='" + doc[0] + "',Item='0001')", "\"WithdrawalQty\":\"" + doc[3] + "\"");
            returnResult(list, reservation);
        }
    }

    /** Saving a reservation item with its quantity cleared is refused with the app's message. */
    @Test
    public void reservationQuantityCleared() throws Exception {
        Activity list = process("Goods Issue", "Reservation");
        row(list, "0000100001").performClick();
        Activity reservation = next(list, ReservationContainerActivity.class);
        row(reservation, "100001 - Steel bolt M8").findViewById(R.id.nextBtn).performClick();
        Activity details = next(reservation, ReservationItemDetailsPage.class);
        details.findViewById(R.id.editBtn).performClick();
        // Here the edit page is passed straight to refused, since nothing is saved afterwards.
        refused(next(details, ReservationItemEditPage.class), R.id.txtQty, "", R.id.btnSave, "Invalid Quantity");
    }

    /** A material searched for a second time is still found, in a delivery's and in a reservation's items. */
    @Test
    public void materialSearchedAgainIsFound() throws Exception {
        // Each row holds the process, the document to open and the material searched in its items.
        for (String[] doc : new String[][]{{"Outbound Delivery", "0080000101", "200002"}, {"Reservation", "0000100001", "100002"}}) {
            Activity list = process("Goods Issue", doc[0]);
            row(list, doc[1]).performClick();
            Activity document = next(list, Activity.class);
            TextView search = document.findViewById(R.id.editText_querySearch);
            // The same material is searched twice in a row; after the second search the field must
            // carry no error.
            for (int i = 0; i < 2; i++) {
                type(search, doc[2]);
                document.findViewById(R.id.goBtn).performClick();
                idle();
            }
            assertNull(search.getError());
        }
    }

    /** Quick issue of the reservations holding the filtered material, with its open quantity. */
    @Test
    public void reservationQuickIssue() throws Exception {
        // Material 100002 is set as the list filter, and the two reservations holding it are
        // posted from the list in one submit.
        bulkIssue(process("Goods Issue", "Reservation"), "100002", "0000100001", "0000100004");
        // Item 0002 of the first reservation must post 20, and item 0001 of the second must post
        // 30.
        serverShows("MatPostItemsSet?$filter=ReservNo eq '0000100001' and ResItem eq '0002'", "\"EntryQnt\":\"20\"");
        serverShows("MatPostItemsSet?$filter=ReservNo eq '0000100004' and ResItem eq '0001'", "\"EntryQnt\":\"30\"");
    }

    /** Stock transport order issue (mode "I", movement 351) of an item through the STO edit page. */
    @Test
    public void stockTransportOrderIssue() throws Exception {
        Activity list = process("Goods Issue", "STO Goods Issue");
        // Each row holds order, item row label and quantity; 81 is refused on both orders, then 80
        // and 5 are saved.
        for (String[] doc : new String[][]{{"4500000203", "100001 - Steel bolt M8", "80"}, {"4500000204", "200002 - Valve assembly", "5"}}) {
            row(list, doc[0]).performClick();
            Activity order = next(list, STOContainerActivity.class);
            row(order, doc[1]).performClick();
            Activity edit = next(order, STOItemEditPage.class);
            refused(edit, R.id.txtQty, "81", R.id.btnSave, "Invalid Quantity");
            type(edit.findViewById(R.id.txtQty), doc[2]);
            edit.findViewById(R.id.btnSave).performClick();
            returnResult(order, edit);
            order.findViewById(R.id.btnSubmit).performClick();
            waitUntil(order::isFinishing);
            // The posting is looked up by order number together with movement type 351.
            serverShows("MatPostItemsSet?$filter=PoNumber eq '" + doc[0] + "' and MoveType eq '351'", "\"EntryQnt\":\"" + doc[2] + "\"");
            returnResult(list, order);
        }
    }

    /** Production order component issue of the checked components. */
    @Test
    public void productionOrderIssue() throws Exception {
        // The thirteen-digit number is refused, while the orders used below have nine digits.
        openByNumber("Goods Issue", "Production Order Issue", "0010000010001");
        assertEquals("Invalid document number", dialogMessage());

        Activity list = process("Goods Issue", "Production Order Issue");
        for (String[] doc : new String[][]{{"001000001", "100001 - Steel bolt M8", "40"}, {"001000002", "100003 - Copper wire 2 mm", "50"}}) {
            row(list, doc[0]).performClick();
            Activity order = next(list, ProductionOrderContainerActivity.class);
            // Only the component's checkbox is ticked and no quantity is typed; the same figure is
            // then expected both as posted and as withdrawn on reservation item 0001.
            row(order, doc[1]).findViewById(R.id.checkboxCounted).performClick();
            order.findViewById(R.id.btnSubmit).performClick();
            waitUntil(order::isFinishing);
            serverShows("MatPostItemsSet?$filter=OrderId eq '" + doc[0] + "'", "\"EntryQnt\":\"" + doc[2] + "\"");
            serverShows("ProdComponentsSet(OrderNumber='" + doc[0] + "',ReservationItem='0001')", "\"WithdrawnQuantity\":\"" + doc[2] + "\"");
            returnResult(list, order);
        }
    }

    /** Maintenance order issue of a planned component, and of a material added to the order. */
    @Test
    public void maintenanceOrderIssue() throws Exception {
        Activity list = process("Goods Issue", "Maintenance Order");
        row(list, "004000001").performClick();
        Activity order = next(list, MaintenanceOrderContainerActivity.class);
        // On order 004000001, ticking the bearing must post 2 and show 2 withdrawn on its item
        // 0010.
        row(order, "300001 - Bearing 6204").findViewById(R.id.checkboxCounted).performClick();
        order.findViewById(R.id.btnSubmit).performClick();
        waitUntil(order::isFinishing);
        serverShows("MatPostItemsSet?$filter=OrderId eq '004000001'", "\"EntryQnt\":\"2\"");
        serverShows("MaintComponentSet(Order='004000001',Item='0010')", "\"WithdrawnQty\":\"2\"");
        returnResult(list, order);

        row(list, "004000002").performClick();
        order = next(list, MaintenanceOrderContainerActivity.class);
        ((TabLayout) order.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        shadowOf(order).clickMenuItem(R.id.action_add_material);
        Activity add = next(order, MOMaterialAddScreen.class);
        ((Spinner) add.findViewById(R.id.spinner_plant)).setSelection(1);
        settle();
        ((Spinner) add.findViewById(R.id.spinner_str_loc)).setSelection(1);
        settle();
        // Focusing the material field opens the material list; the wait checks the dialog's type
        // because another dialog could still be the latest one.
        add.findViewById(R.id.editTextMatDetails).requestFocus();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialListAlertDialog);
        Dialog materials = ShadowDialog.getLatestDialog();
        settle();
        // only the materials of the chosen plant and storage location (1000, 0001) are offered
        assertNull(find(materials.getWindow().getDecorView(), "300001"));
        ((View) find(materials.getWindow().getDecorView(), "100002").getParent()).performClick();
        // After 100002 is chosen by clicking its row, Done closes the list; an empty quantity is
        // then refused with the add screen's own message before 3 is saved.
        materials.findViewById(R.id.btnDone).performClick();
        refused(add, R.id.txtQuantity, "", R.id.btn_mat_save, "Please enter a valid Quantity");
        type(add.findViewById(R.id.txtQuantity), "3");
        add.findViewById(R.id.btn_mat_save).performClick();
        returnResult(order, add);
        order.findViewById(R.id.btnSubmit).performClick();
        waitUntil(order::isFinishing);
        // The added material must be posted on order 004000002 with quantity 3.
        serverShows("MatPostItemsSet?$filter=OrderId eq '004000002' and Material eq '100002'", "\"EntryQnt\":\"3\"");
    }

    /** A further page of the add-material list keeps to the chosen plant and storage location. */
    @Test
    public void materialPageOfPlantAndLocation() throws Exception {
        // The view model is used directly, with no page, for plant 1100 and location 0002, with 0
        // and 100 as the last two arguments.
        AddMaterialViewModel materials = new AddMaterialViewModel(app());
        materials.setMaterialDetailsListOffset("1100", "0002", 0, 100);
        // Waiting on either the list or the error flag ends the wait when loading fails as well;
        // the view model's error message then becomes the assertion's text.
        waitUntil(() -> materials.getMaterialDetailsList().getValue() != null || materials.isError);
        assertFalse(materials.errorMessage, materials.isError);
        // Only material 200002 is expected for that plant and location.
        assertEquals(1, materials.getMaterialDetailsList().getValue().size());
        assertEquals("200002", materials.getMaterialDetailsList().getValue().get(0).getMaterial());
    }

    /** The lists' bulk issue of the open quantity of one material, for two orders each. */
    @Test
    public void bulkIssueFromOrderLists() throws Exception {
        // Material 100001 on two production orders must post 40 and 25.
        bulkIssue(process("Goods Issue", "Production Order Issue"), "100001", "001000001", "001000002");
        serverShows("MatPostItemsSet?$filter=OrderId eq '001000001'", "\"EntryQnt\":\"40\"");
        serverShows("MatPostItemsSet?$filter=OrderId eq '001000002'", "\"EntryQnt\":\"25\"");
        // Material 300002 on two maintenance orders must post 4 and 3, each looked up by order and
        // material.
        bulkIssue(process("Goods Issue", "Maintenance Order"), "300002", "004000001", "004000002");
        serverShows("MatPostItemsSet?$filter=OrderId eq '004000001' and Material eq '300002'", "\"EntryQnt\":\"4\"");
        serverShows("MatPostItemsSet?$filter=OrderId eq '004000002' and Material eq '300002'", "\"EntryQnt\":\"3\"");
    }

    /** Picking transfer orders: a one-step order is issued and confirmed, a two-step one (opened by number) picked, then transferred. */
    @Test
    public void transferOrderPick() throws Exception {
        Activity list = process("Goods Issue", "Pick TO");
        // Order 0000000103 is opened from the list; its item refuses 151, saves 150, and the
        // submit must post actual quantity 150.
        row(list, "0000000103").performClick();
        Activity order = next(list, TransferOrderContainerActivity.class);
        Activity details = itemDetails(order, "100001");
        Activity edit = next(details, TOItemsGIEditPage.class);
        refused(edit, R.id.editSourceTargetQty, "151", R.id.btnSaveTOItem, "Please enter a valid quantity");
        type(edit.findViewById(R.id.editSourceTargetQty), "150");
        edit.findViewById(R.id.btnSaveTOItem).performClick();
        returnResult(details, edit);
        returnResult(order, details);
        order.findViewById(R.id.btnSubmit).performClick();
        serverShows("TOItemsSet(WarehouseNum='100',TransferOrder='0000000103',TransOrdItem='0001')", "\"ActualQty\":\"150\"");

        // Order 0000000104 is opened by number instead; its save button must read PICK, and saving
        // with no change sets the pick confirmation to X.
        order = openByNumber("Goods Issue", "Pick TO", "0000000104");
        edit = next(itemDetails(order, "300001"), TOItemsGIEditPage.class);
        assertEquals("PICK", ((Button) edit.findViewById(R.id.btnSaveTOItem)).getText().toString());
        edit.findViewById(R.id.btnSaveTOItem).performClick();
        serverShows("TOItemsSet(WarehouseNum='100',TransferOrder='0000000104',TransOrdItem='0001')", "\"PickConfirmation\":\"X\"");
        // uploaded and refreshed, the picked item offers its transfer, which confirms it
        refreshed();
        // After refreshed, the reopened item's action button, already pressed by itemDetails, must
        // read TRANSFER, and saving from its edit page posts destination actual quantity 4.
        details = itemDetails(openByNumber("Goods Issue", "Pick TO", "0000000104"), "300001");
        assertEquals("TRANSFER", ((Button) details.findViewById(R.id.btnIssueTO)).getText().toString());
        next(details, TOItemsGIEditPage.class).findViewById(R.id.btnSaveTOItem).performClick();
        serverShows("TOItemsSet(WarehouseNum='100',TransferOrder='0000000104',TransOrdItem='0001')", "\"DestActQty\":\"4\"");
    }

    /** Clearing the quantity of a transfer order item is refused with the app's message. */
    @Test
    public void transferOrderQuantityCleared() throws Exception {
        Activity list = process("Goods Issue", "Pick TO");
        row(list, "0000000103").performClick();
        Activity order = next(list, TransferOrderContainerActivity.class);
        Activity edit = next(itemDetails(order, "100001"), TOItemsGIEditPage.class);
        // Same order and item as in the pick test: an empty quantity gets "Please enter quantity",
        // while the too-large 151 gets a different message.
        refused(edit, R.id.editSourceTargetQty, "", R.id.btnSaveTOItem, "Please enter quantity");
    }

    /** Picking by storage bin across the two two-step pick orders that take material 100001 from one bin. */
    @Test
    public void pickByStorageBin() throws Exception {
        Activity list = process("Goods Issue", "Pick");
        // The filter keeps only two-step orders by clearing the one-step box and ticking the
        // two-step box before Go.
        list.findViewById(R.id.btnFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CheckBox) filter.findViewById(R.id.oneStep)).setChecked(false);
        ((CheckBox) filter.findViewById(R.id.twoStep)).setChecked(true);
        filter.findViewById(R.id.btnGo).performClick();
        settle();
        // Each row holds the transfer order, its item number and the quantity to pick from bin
        // 01-02-03.
        String[][] docs = {{"0000000104", "0002", "20"}, {"0000000107", "0001", "30"}};
        for (String[] doc : docs)
            row(list, doc[0]).findViewById(R.id.checkBox).performClick();
        list.findViewById(R.id.btn_submit_header).performClick();
        Activity bins = next(list, TransferOrderBinListPage.class);
        row(bins, "Bin: 01-02-03").performClick();
        Activity items = next(bins, TOItemsListFromBin.class);
        for (String[] doc : docs) {
            View item = row(items, "TO# " + doc[0]);
            // Appending 1 gives 201 and 301, which show the error when the item is ticked; the
            // real 20 and 30 are then typed and the item is ticked again.
            type(item.findViewById(R.id.txtQuantity), doc[2] + "1");
            item.findViewById(R.id.checkboxCounted).performClick();
            assertEquals("Please enter a valid quantity", ((TextView) item.findViewById(R.id.txtQuantity)).getError().toString());
            type(item.findViewById(R.id.txtQuantity), doc[2]);
            item.findViewById(R.id.checkboxCounted).performClick();
        }
        items.findViewById(R.id.btnSubmit).performClick();
        // Each order's item must show its picked quantity as the source actual quantity.
        for (String[] doc : docs)
            serverShows("TOItemsSet(WarehouseNum='100',TransferOrder='" + doc[0] + "',TransOrdItem='" + doc[1] + "')", "\"SourceActQty\":\"" + doc[2] + "\"");
    }

    /** Opens a process's document by number through the dashboard's download dialog. */
    private Activity openByNumber(String category, String process, String number) throws Exception {
        // The process row's download icon opens the number dialog; the returned activity is
        // whatever the dashboard opens next, so callers expecting a refusal ignore it.
        processRow(category, process).findViewById(R.id.downloadImg).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        type(filter.findViewById(R.id.dialog_doc_number), number);
        filter.findViewById(R.id.btnGo).performClick();
        return next(dashboard, Activity.class);
    }

    /** Types a value into a field, presses the button and expects the field's error message. */
    private static void refused(Activity page, int field, String value, int button, String message) throws Exception {
        type(page.findViewById(field), value);
        page.findViewById(button).performClick();
        // Settling after the click lets the validation run; the page must then still be open,
        // which shows the refusal kept it from finishing.
        settle();
        assertEquals(message, ((TextView) page.findViewById(field)).getError().toString());
        assertFalse(page.isFinishing());
    }

    /** Filters a list by a material, enters its post-headers mode and posts the given documents. */
    private void bulkIssue(Activity list, String material, String... documents) throws Exception {
        // The material is typed into the filter dialog, then the post-headers menu item switches
        // the list to header checkboxes, one ticked per document before the single submit.
        list.findViewById(R.id.btnFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        type(filter.findViewById(R.id.spinnerMaterial), material);
        filter.findViewById(R.id.btnGo).performClick();
        settle();
        shadowOf(list).clickMenuItem(R.id.action_post_headers);
        settle();
        for (String document : documents)
            row(list, document).findViewById(R.id.chkbox_header_item).performClick();
        list.findViewById(R.id.btn_submit_header).performClick();
    }

    /** Opens a transfer order item, from the items tab, in its details page and presses its action. */
    private Activity itemDetails(Activity order, String material) throws Exception {
        ((TabLayout) order.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 holds the items; the details page's action button is pressed before returning, so
        // callers pick up the edit page with next on the returned details page.
        settle();
        row(order, material).findViewById(R.id.nextBtn).performClick();
        Activity details = next(order, TOItemsGIDetailsPage.class);
        details.findViewById(R.id.btnIssueTO).performClick();
        return details;
    }
}
