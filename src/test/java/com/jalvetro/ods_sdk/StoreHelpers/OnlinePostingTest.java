/*
 * Registers a device through RegisterHelper against a MobileServer on a free port, then uses
 * OnlineManager to read purchase orders and post a goods receipt. The receipt is a header plus one
 * item per order line, sent in a single change set and read back by the document number the server
 * assigned. Registration finishes asynchronously on the main looper, so the test idles that looper
 * until the success callback sets a flag. The statics that registration and OnlineManager fill are
 * cleared after the test.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.sap.client.odata.v4.ChangeSet;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;

import java.math.BigDecimal;

import mobileserver.MobileServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device registers, reads purchase orders and posts a goods receipt online, as the receipt screens do. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePostingTest {

    /** The device's connection and the online stores stay in statics; drop them as a user change does. */
    @After
    public void forgetRegistration() throws Exception {
        // Runs after a failing test too, so a half-finished registration does not leak into the
        // next test.
        AppTestBase.resetStatics();
    }

    @Test
    public void registeredDeviceReadsOrdersAndPostsAGoodsReceiptThatGetsItsNumber() throws Exception {
        MobileServer server = MobileServer.start(0);
        try {
            // A one-element array lets the callback set the flag the test loop reads.
            boolean[] registered = {false};
            RegisterHelper.getInstance(RuntimeEnvironment.getApplication(), new Callbacks(registered))
                    .initRegistration("ODSUSER2", null, "Welcome2", "", false, "127.0.0.1",
                            String.valueOf(server.getPort()), "com.jalvetro.mywarehouse", false, false);
            // Idles the main looper every 20 ms until registration reports success or 30 seconds
            // pass; the assertion below catches a timeout.
            for (long end = System.currentTimeMillis() + 30000; !registered[0] && System.currentTimeMillis() < end; Thread.sleep(20))
                shadowOf(Looper.getMainLooper()).idle();
            assertTrue(registered[0]);
            AppSettings.App_Port = server.getPort(); // as the login screen sets them
            AppSettings.isHttps = false;

            // Only the store name and service name are set on this store description, and the
            // online calls below use it to address the transaction service.
            AppStoreSet store = new AppStoreSet();
            store.setAppStoreName("TransactionStore");
            store.setServiceName("myWarehouseTransactionService");
            OnlineManager online = OnlineManager.getInstance();
            // The query is already percent-encoded and must match exactly one order, which has two
            // items.
            ResponseObject read = online.getEntities(store,
                    "PoHeaderSet?$filter=(DocType%20eq%20'NB'%20and%20Status%20eq%20'R'%20and%20Material%20eq%20'100003')&$expand=PoHeaderToItems", "PoHeaderSet");
            assertTrue(read.getMessage(), !read.isError());
            EntityValueList orders = (EntityValueList) read.Content();
            assertEquals(1, orders.length());
            EntityValue order = orders.get(0);
            EntityValueList items = (EntityValueList) order.getEntityType().getProperty("PoHeaderToItems").getValue(order);
            assertEquals(2, items.length());

            // The header comes back with its properties allocated, so set() can assign each by
            // name.
            EntityValue header = (EntityValue) online.getEntityValueWithAllocatedProperties("MatHeaderSet", "MatHeaderSet", store).Content();
            set(header, "MatDoc", "1494000000"); // a temporary number as the app's (the clock's last digits), below the server's
            set(header, "DocYear", "");
            set(header, "ProcessId", "GR");
            set(header, "RefDocNo", value(order, "PurchaseOrder"));
            // The header is created first and each item is created related to it through
            // MaterialHeaderToItems, so the server links them within one change set.
            ChangeSet changes = new ChangeSet();
            changes.createEntity(header);
            for (EntityValue poItem : items) {
                EntityValue item = (EntityValue) online.getEntityValueWithAllocatedProperties("MatPostItemsSet", "MatPostItemsSet", store).Content();
                set(item, "Material", value(poItem, "Material"));
                set(item, "PoNumber", value(poItem, "PoNumber"));
                set(item, "PoItem", value(poItem, "PoItem"));
                // Each item posts a quantity of 2.
                item.getEntityType().getProperty("EntryQnt").setNullableDecimal(item, new BigDecimal("2"));
                changes.createRelatedEntity(item, header, header.getEntityType().getProperty("MaterialHeaderToItems"));
            }
            // On success the returned content is the header with the server's values, so its
            // MatDoc is the assigned number rather than the temporary one.
            ResponseObject posted = online.applyChanges(changes, store);
            assertTrue(posted.getMessage(), !posted.isError());
            String matDoc = value((EntityValue) posted.Content(), "MatDoc");
            assertEquals("4900000007", matDoc); // the server's next number

            // Reading back by the assigned number shows the header references the order and holds
            // two items, one per order line.
            EntityValueList served = (EntityValueList) online.getEntities(store,
                    "MatHeaderSet?$filter=(MatDoc%20eq%20'" + matDoc + "')&$expand=MaterialHeaderToItems", "MatHeaderSet").Content();
            assertEquals(1, served.length());
            assertEquals(value(order, "PurchaseOrder"), value(served.get(0), "RefDocNo"));
            EntityValue servedHeader = served.get(0);
            assertEquals(2, ((EntityValueList) servedHeader.getEntityType().getProperty("MaterialHeaderToItems").getValue(servedHeader)).length());
        } finally {
            server.stop();
        }
    }

    /**
     * String.valueOf turns a null property value into the text "null" rather than throwing.
     */
    private static String value(EntityValue entity, String property) {
        return String.valueOf(entity.getEntityType().getProperty(property).getValue(entity));
    }

    private static void set(EntityValue entity, String property, String value) {
        entity.getEntityType().getProperty(property).setNullableString(entity, value);
    }

    /**
     * Only onRegisterSuccess and setError act; setError throws, so a reported registration error
     * fails the test instead of leaving the loop to time out.
     */
    private static final class Callbacks implements RegisterHelper.Callbacks {
        private final boolean[] registered;

        Callbacks(boolean[] registered) {
            this.registered = registered;
        }

        @Override public void onRegisterSuccess() { registered[0] = true; }
        @Override public void putSharedPreferences(String key, String value) { }
        @Override public void putSharedPreferences(String key, Boolean value) { }
        @Override public void putSharedPreferences(String key, Long value) { }
        @Override public void onSuccess() { }
        @Override public void onDeregisterSuccess() { }
        @Override public void onUserChangeDeletePushSubscription() { }
        @Override public void updateUI(String message) { }
        @Override public void setError(String message) { throw new AssertionError(message); }
        @Override public void setSAML2UserName(String userName) { }
    }
}
