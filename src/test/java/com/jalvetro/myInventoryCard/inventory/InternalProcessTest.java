package com.jalvetro.myInventoryCard.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.TOGRItemsEditPage;
import com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity;
import com.jalvetro.myInventoryCard.activities.TransferOrderListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternalProcessTest extends InventoryTestBase {

    /** J34: confirm both internal transfer orders item by item; the server holds the confirmed quantities. */
    @Test
    public void confirmsInternalTransferOrders() throws Exception {
        processRow("Internal Process", "Transfer Orders").findViewById(R.id.lblProcess).performClick();
        TransferOrderListPage list = waitFor(TransferOrderListPage.class);
        RecyclerView orders = list.findViewById(R.id.listView);
        until(() -> orders.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            orders.getChildAt(i).performClick();
            TransferOrderContainerActivity container = waitFor(TransferOrderContainerActivity.class);
            RecyclerView items = container.findViewById(R.id.listView);
            until(() -> items.getChildCount() == 1);
            items.getChildAt(0).findViewById(R.id.nextBtn).performClick();
            TOGRItemsEditPage edit = waitFor(TOGRItemsEditPage.class);
            EditText quantity = edit.findViewById(R.id.edtConfirmQty);
            if (i == 0) {
                // a quantity of 0 is refused with the app's message
                quantity.setText("0");
                edit.findViewById(R.id.btnSaveTOItem).performClick();
                assertEquals("Please enter a valid quantity", quantity.getError().toString());
                assertFalse(edit.isFinishing());
            }
            quantity.setText(i == 0 ? "100" : "10");
            edit.findViewById(R.id.btnSaveTOItem).performClick();
            shadowOf(container).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
            // on the items tab, Receive turns the submit button into CONFIRM
            ((ViewPager) container.findViewById(R.id.viewPager)).setCurrentItem(1);
            shadowOf(container).clickMenuItem(R.id.action_receive);
            container.findViewById(R.id.btnSubmit).performClick();
            until(container::isFinishing);
        }
        until(() -> serverRows("TOItemsSet?$filter=TransferOrder eq '0000000105' and ActualQty eq 100").length() == 1);
        until(() -> serverRows("TOItemsSet?$filter=TransferOrder eq '0000000106' and ActualQty eq 10").length() == 1);
    }
}
