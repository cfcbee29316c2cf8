/*
 * Drives the Internal Process screens end to end under Robolectric: each test opens a process from
 * the dashboard, fills fields and clicks buttons as a user would, checks the refusal messages on
 * bad input, then queries the server's entity sets with serverRows to assert what was posted.
 * Screens are chained with next, which takes the activity a click was made on and the class of the
 * page it should have started, so the click order follows the app's screen flow. Loading and
 * posting finish asynchronously, so results are awaited with waitUntil on list child counts, on an
 * activity finishing or on server row counts.
 */
package com.jalvetro.myInventoryCard.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.OtherOrderCreatePage;
import com.jalvetro.myInventoryCard.activities.OtherOrderItemCreatePage;
import com.jalvetro.myInventoryCard.activities.OtherOrdersListPage;
import com.jalvetro.myInventoryCard.activities.OthersContainerActivity;
import com.jalvetro.myInventoryCard.activities.ReverseScrapMaterialPage;
import com.jalvetro.myInventoryCard.activities.ScrapMaterialPage;
import com.jalvetro.myInventoryCard.activities.TOGRItemsEditPage;
import com.jalvetro.myInventoryCard.activities.TransportHUPage;
import com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity;
import com.jalvetro.myInventoryCard.activities.TransferOrderListPage;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The helpers used below (process, next, waitUntil, serverRows, select, pickMaterial, processRow,
 * idle, dialogMessage, dashboard) are not declared or statically imported here, so they come from
 * AppTestBase.
 */
public class InternalProcessTest extends AppTestBase {

    /** Confirm both internal transfer orders item by item; the server holds the confirmed quantities. */
    @Test
    public void confirmsInternalTransferOrders() throws Exception {
        // The two names pick the dashboard category and the process row, and the page type comes
        // from the assignment.
        TransferOrderListPage list = process("Internal Process", "Transfer Orders");
        RecyclerView orders = list.findViewById(R.id.listView);
        // The list fills asynchronously, and the loop below relies on exactly two transfer orders
        // being shown.
        waitUntil(() -> orders.getChildCount() == 2);
        // The row position decides the quantity: row 0 gets 100 and row 1 gets 10, which the final
        // queries match to orders 0000000105 and 0000000106, so the list order is part of what is
        // tested.
        for (int i = 0; i < 2; i++) {
            orders.getChildAt(i).performClick();
            TransferOrderContainerActivity container = next(list, TransferOrderContainerActivity.class);
            RecyclerView items = container.findViewById(R.id.listView);
            // Each transfer order is expected to carry a single item, so only child 0 is edited.
            waitUntil(() -> items.getChildCount() == 1);
            items.getChildAt(0).findViewById(R.id.nextBtn).performClick();
            TOGRItemsEditPage edit = next(container, TOGRItemsEditPage.class);
            EditText quantity = edit.findViewById(R.id.edtConfirmQty);
            // The refusal is checked on the first order only, and the second order goes straight
            // to a valid quantity.
            if (i == 0) {
                // a quantity of 0 is refused with the app's message
                quantity.setText("0");
                edit.findViewById(R.id.btnSaveTOItem).performClick();
                assertEquals("Please enter a valid quantity", quantity.getError().toString());
                // The page stays open after the refused save, so this same page then takes the
                // valid quantity.
                assertFalse(edit.isFinishing());
            }
            quantity.setText(i == 0 ? "100" : "10");
            edit.findViewById(R.id.btnSaveTOItem).performClick();
            // receiveResult hands the container the result intent that the edit page set, as a
            // finished child's result, so the container has the confirmed quantity before it
            // submits.
            shadowOf(container).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
            // on the items tab, Receive turns the submit button into CONFIRM
            ((ViewPager) container.findViewById(R.id.viewPager)).setCurrentItem(1);
            shadowOf(container).clickMenuItem(R.id.action_receive);
            container.findViewById(R.id.btnSubmit).performClick();
            // Submitting closes the container, and the loop then opens the next order from the
            // same list page.
            waitUntil(container::isFinishing);
        }
        // Both server checks run only after both submissions and wait for the uploads to land;
        // each filter matches only if the confirmed quantity reached ActualQty.
        waitUntil(() -> serverRows("TOItemsSet?$filter=TransferOrder eq '0000000105' and ActualQty eq 100").length() == 1);
        waitUntil(() -> serverRows("TOItemsSet?$filter=TransferOrder eq '0000000106' and ActualQty eq 10").length() == 1);
    }

    /** Fills one item of an other goods movement. */
    private static void fillItem(OtherOrderItemCreatePage page, String material, String quantity) throws Exception {
        // Plant and storage location are the same for every item, and only the material and
        // quantity vary between calls.
        select(page.findViewById(R.id.spinner_plant), "1000");
        select(page.findViewById(R.id.spinner_str_loc), "0001");
        pickMaterial(page.findViewById(R.id.txtMaterial), material);
        ((EditText) page.findViewById(R.id.txtQuantity)).setText(quantity);
    }

    /** Create an other goods movement with two items, view it, transmit; the server holds it. */
    @Test
    public void createsAnOtherGoodsMovement() throws Exception {
        OtherOrdersListPage list = process("Internal Process", "Other Goods Movements");
        list.findViewById(R.id.btnCreate).performClick();
        OtherOrderCreatePage create = next(list, OtherOrderCreatePage.class);
        // The movement type chosen here comes back as MoveType on the posted items, checked on the
        // second one at the end.
        select(create.findViewById(R.id.spinner_movement_type), "311");
        ((EditText) create.findViewById(R.id.headerTextEdit)).setText("Move to finished goods");
        create.findViewById(R.id.btn_item_create).performClick();

        OtherOrderItemCreatePage first = next(create, OtherOrderItemCreatePage.class);
        // The quantity is left empty on purpose, so the next click meets the empty-quantity check.
        fillItem(first, "100001", "");
        // an empty quantity is refused with the app's message
        first.findViewById(R.id.btn_item_next).performClick();
        assertEquals("Quantity can't be empty", ((EditText) first.findViewById(R.id.txtQuantity)).getError().toString());
        ((EditText) first.findViewById(R.id.txtQuantity)).setText("5");
        // With a valid quantity, btn_item_next keeps the first item and starts a fresh item page
        // from it.
        first.findViewById(R.id.btn_item_next).performClick();
        OtherOrderItemCreatePage second = next(first, OtherOrderItemCreatePage.class);
        fillItem(second, "100002", "7");
        // saved without network, the document stays on the device and is listed
        ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before transmitting, and a null
        // active network makes the app see no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        second.findViewById(R.id.btn_item_save).performClick();
        // The latest dialog is the save confirmation, and its positive button leads back to the
        // orders list, which next then picks up from the second item page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        list = next(second, OtherOrdersListPage.class);
        RecyclerView docs = list.findViewById(R.id.listView);
        // One listed document shows that the offline save landed, and the container then has to
        // show both of its items.
        waitUntil(() -> docs.getChildCount() == 1);
        docs.getChildAt(0).findViewById(R.id.mainContent).performClick();
        OthersContainerActivity container = next(list, OthersContainerActivity.class);
        RecyclerView items = container.findViewById(R.id.listView);
        waitUntil(() -> items.getChildCount() == 2);

        // The network is restored before transmit, which is started from the list's menu and not
        // from the open container.
        network.setActiveNetworkInfo(online);
        shadowOf(list).clickMenuItem(R.id.action_master_transmit);
        // The test does not know the document number, so the header is found by its text and its
        // MatDoc then keys the item query; the header text must match exactly one header on the
        // server.
        waitUntil(() -> serverRows("MatHeaderSet?$filter=HeaderTxt eq 'Move to finished goods'").length() == 1);
        JSONObject header = serverRows("MatHeaderSet?$filter=HeaderTxt eq 'Move to finished goods'").getJSONObject(0);
        // DocYear must equal the current year as ZCommon computes it.
        assertEquals(ZCommon.getCurrentYear(), header.getString("DocYear"));
        String doc = header.getString("MatDoc");
        // $orderby=MatDocItm sorts the items by item number, so index 1 is the second item
        // entered: material 100002 with quantity 7.
        JSONArray posted = serverRows("MatPostItemsSet?$filter=MatDoc eq '" + doc + "'&$orderby=MatDocItm");
        assertEquals(2, posted.length());
        assertEquals("100002", posted.getJSONObject(1).getString("Material"));
        assertEquals(7, posted.getJSONObject(1).getInt("EntryQnt"));
        assertEquals("311", posted.getJSONObject(1).getString("MoveType"));
    }

    /** Posts a quantity of one material on a scrap page. */
    private static void post(ScrapMaterialPage page, String material, String reason) throws Exception {
        ((EditText) page.findViewById(R.id.txtMaterial)).setText(material);
        // post is also called with a ReverseScrapMaterialPage, which must therefore extend
        // ScrapMaterialPage, and it drives both pages through the same view ids.
        page.findViewById(R.id.btnGo).performClick();
        // the lookup runs off the main thread: the description shows once it is back
        waitUntil(() -> ((TextView) page.findViewById(R.id.txtDescription)).length() > 0);
        select(page.findViewById(R.id.spinner_plant), "1000");
        select(page.findViewById(R.id.spinner_str_loc), "0001");
        // The reason id is passed in: for scrapping it is a scrap code, and for reversing it is
        // the plant id listed as the reason.
        select(page.findViewById(R.id.spinner_reason), reason);
        ((EditText) page.findViewById(R.id.txtQuantity)).setText("2");
        page.findViewById(R.id.btnPost).performClick();
        // The post asks for confirmation, and the page finishing after the positive button is how
        // a successful post is detected.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(page.isFinishing());
    }

    /** Scrap two of a material, reverse the scrapping, scrap two again; the server holds each posting. */
    @Test
    public void scrapsAndReversesScrapping() throws Exception {
        // This page serves the refused lookup and the first posting, and a fresh page is opened
        // for the third posting because this one finishes.
        ScrapMaterialPage scrap = process("Internal Process", "Scrap Material");
        // an unknown material is refused with the app's message
        EditText material = scrap.findViewById(R.id.txtMaterial);
        material.setText("999999");
        scrap.findViewById(R.id.btnGo).performClick();
        // The error is set after the lookup returns, so the test waits for it before reading it.
        waitUntil(() -> material.getError() != null);
        assertEquals("Material not found", material.getError().toString());
        // The first posting uses reason 0002 and quantity 2, as the checks on row 0 below expect.
        post(scrap, "100001", "0002");
        processRow("Internal Process", "Reverse Scrapping").findViewById(R.id.lblProcess).performClick();
        // The reverse page is started from the dashboard, so next is given dashboard as the
        // starting activity.
        ReverseScrapMaterialPage reverse = next(dashboard, ReverseScrapMaterialPage.class);
        // each plant lists its own movement reasons, whose id is the plant
        Spinner reasons = reverse.findViewById(R.id.spinner_reason);
        select(reverse.findViewById(R.id.spinner_plant), "1100");
        // After plant 1100 is chosen, the reason spinner holds two entries, and entry 1 carries id
        // 1100.
        assertEquals(2, reasons.getCount());
        assertEquals("1100", ((SpinnerItem) reasons.getItemAtPosition(1)).getId());
        // Reversing with reason id 1000 comes back as MovementReason 1000 on the 552 row.
        post(reverse, "100001", "1000");
        post(process("Internal Process", "Scrap Material"), "100001", "0001");

        // Sorted by MovementType, the two 551 scrap postings come before the 552 reversal, and the
        // test expects the scrap with reason 0002 at index 0 and the one with 0001 at index 1.
        JSONArray posted = serverRows("MatDocPostSet?$filter=Material eq '100001'&$orderby=MovementType");
        assertEquals(3, posted.length());
        assertEquals("551", posted.getJSONObject(0).getString("MovementType"));
        assertEquals("0002", posted.getJSONObject(0).getString("ScrapCodeReason"));
        assertEquals(2, posted.getJSONObject(0).getInt("Quantity"));
        assertEquals("0001", posted.getJSONObject(1).getString("ScrapCodeReason"));
        assertEquals("552", posted.getJSONObject(2).getString("MovementType"));
        assertEquals("0001", posted.getJSONObject(2).getString("StorageLocation"));
        assertEquals("1000", posted.getJSONObject(2).getString("MovementReason"));
    }

    /** Check two handling units in (an unknown one refused) and submit them together; the server holds the transport. */
    @Test
    public void transportsHandlingUnits() throws Exception {
        TransportHUPage page = process("Internal Process", "Transport Handling Units");
        EditText unit = page.findViewById(R.id.txtHandlingUnit);
        // an empty entry is refused with the app's message
        page.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please enter a handling unit", unit.getError().toString());
        // a unit that the server does not hold is refused with its message
        unit.setText("001000000009");
        page.findViewById(R.id.btnAdd).performClick();
        // idle runs pending work so that the refusal dialog is up before dialogMessage reads it.
        idle();
        assertEquals("Handling unit 001000000009 does not exist", dialogMessage());
        // The two known units are added one by one, and each one's server check is confirmed
        // before the next is typed.
        for (String hu : new String[]{"001000000001", "001000000002"}) {
            unit.setText(hu);
            page.findViewById(R.id.btnAdd).performClick();
            idle();
            // the server's check got the number typed: that unit carries the check flag
            assertEquals("X", serverRows("HandlingUnitSet?$filter=handlingUnit eq '" + hu + "'").getJSONObject(0).getString("CheckFlag"));
        }
        // Submit sends every added unit in one transport, confirmed through the latest dialog.
        page.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(page.isFinishing());

        // The header set is read without a filter and its first row is taken, so the test expects
        // this transport's header to come first on the server.
        String guid = serverRows("HandlingUnitHeaderSet").getJSONObject(0).getString("Headerguid");
        // Items are sorted by Item, which holds the unit number, so index 1 is 001000000002.
        JSONArray items = serverRows("HandlingUnitItemSet?$filter=Headerguid eq '" + guid + "'&$orderby=Item");
        assertEquals(2, items.length());
        assertEquals("001000000002", items.getJSONObject(1).getString("Item"));
        assertEquals("X", items.getJSONObject(1).getString("CheckFlag"));
    }
}
