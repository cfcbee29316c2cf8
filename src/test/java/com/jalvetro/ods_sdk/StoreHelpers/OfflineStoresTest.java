/*
 * Exercises the app's offline path end to end against a MobileServer started on a free port.
 * Settings and a basic-auth conversation manager are placed in statics. DataHelper then opens the
 * application store and the per-service stores, and reads, local saves and flushes go through
 * DataHelper and BaseEntity.SaveToStore. The nested entity classes give SaveToStore the set name,
 * entity type and mode it posts with. setUp must run before any store call because it initializes
 * logging and the platform context. tearDown closes all stores and resets statics, so no open
 * store or connection carries into another test.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import mobileserver.MobileServer;

/**
 * The offline stores as the app opens and uses them after login (DataHelper, OfflineManager), against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineStoresTest {

    /**
     * Taken from the Robolectric application in setUp; used for the connectivity shadow and the
     * conversation manager.
     */
    private Context context;
    /**
     * Stays null until the test starts it, which is why tearDown checks before stopping.
     */
    private MobileServer server;

    /** A posting header with its items, as the app's entity classes declare them. */
    public static class MatHeader extends BaseEntity {
        private String RefDocNo;
        /**
         * Defaults to "GR", so every header built here carries that process id without a setter
         * call.
         */
        private String ProcessId = "GR";

        /**
         * Built in Create mode with its single item in items and the navigation property name set,
         * so one SaveToStore posts header and item together; the later read finds the item by
         * expanding MaterialHeaderToItems.
         */
        public MatHeader(String refDocNo, MatItem item) {
            RefDocNo = refDocNo;
            setEntitySetName("MatHeaderSet");
            setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatHeader");
            setMode(AppSettings.EntityMode.Create);
            setNavigationPropertyName("MaterialHeaderToItems");
            items = new ArrayList<>(Arrays.asList(item));
        }

        public String getRefDocNo() {
            return RefDocNo;
        }

        public void setRefDocNo(String refDocNo) {
            RefDocNo = refDocNo;
        }

        public String getProcessId() {
            return ProcessId;
        }

        public void setProcessId(String processId) {
            ProcessId = processId;
        }
    }

    /**
     * The item side of a posting, created in Create mode and saved through its header's navigation
     * property rather than on its own.
     */
    public static class MatItem extends BaseEntity {
        private String Material;

        public MatItem(String material) {
            Material = material;
            setEntitySetName("MatPostItemsSet");
            setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatPostItems");
            setMode(AppSettings.EntityMode.Create);
        }

        public String getMaterial() {
            return Material;
        }

        public void setMaterial(String material) {
            Material = material;
        }
    }

    /** A purchase order header, read from the store and updated through SaveToStore. */
    public static class PoHeader extends BaseEntity {
        private String PurchaseOrder;
        private String VendName;

        /**
         * Filled from an entity already read from the store; Update mode makes SaveToStore change
         * that row, which the later error reports as a PUT.
         */
        public PoHeader(ODataEntity entity) {
            create(entity);
            setEntitySetName("PoHeaderSet");
            setMode(AppSettings.EntityMode.Update);
        }

        public String getPurchaseOrder() {
            return PurchaseOrder;
        }

        public void setPurchaseOrder(String purchaseOrder) {
            PurchaseOrder = purchaseOrder;
        }

        public String getVendName() {
            return VendName;
        }

        public void setVendName(String vendName) {
            VendName = vendName;
        }
    }

    @Before
    public void setUp() {
        // Logging and AndroidSystem's context are set before any store helper runs, since
        // DataHelper and the stores use them.
        context = RuntimeEnvironment.getApplication();
        ClientLogManager.initialize(context);
        AndroidSystem.setContext(context);
    }

    @After
    public void tearDown() throws Exception {
        // Stores are closed before statics are reset and the server stopped, so the close still
        // finds its store handles.
        DataHelper.getInstance().CloseAllStores();
        AppTestBase.resetStatics();
        if (server != null) {
            server.stop();
        }
    }

    /** A request straight to the stand-in server: HEAD returns a CSRF token, which DELETE sends. */
    private String http(String method, String path, String token) throws Exception {
        // Spaces in the path are escaped by hand because URL does not encode them; "RefDocNo eq
        // 'DONE-1'" goes out as "RefDocNo%20eq%20'DONE-1'".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/myWarehouseTransactionService/" + path.replace(" ", "%20")).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ODSUSER1:Welcome1".getBytes()));
        c.setRequestProperty("Accept", "application/json");
        // Without a token the header asks the server for one; the HEAD call hands that token back
        // for the DELETE.
        c.setRequestProperty("X-CSRF-Token", token == null ? "Fetch" : token);
        // Any status of 300 or above fails the test here, before a header or body is read.
        assertTrue(c.getResponseCode() < 300);
        // HEAD yields the token header, GET the response body as text, and any other method an
        // empty string.
        return method.equals("HEAD") ? c.getHeaderField("X-CSRF-Token") : method.equals("GET") ? new String(c.getInputStream().readAllBytes()) : "";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storesOpenFromServerRowsAnswerLocallyAndFlush() throws Exception {
        // Port 0 lets the server pick a free port, which the AppSettings below then point at.
        server = MobileServer.start(0);
        AppSettings.App_IP = "127.0.0.1";
        AppSettings.App_Port = server.getPort();
        AppSettings.isHttps = false;
        AppSettings.App_ID = "com.jalvetro.mywarehouse";
        AppSettings.strUser = "ODSUSER1";
        AppSettings.strPassword = "Welcome1";
        // The manager is kept in RegisterHelper's static, where the store helpers pick up the
        // basic-auth configuration.
        RegisterHelper.conversationManager = new CommonAuthFlowsConfigurator(context)
                .supportBasicAuthUsing(CredentialsProvider.getInstance("ODSUSER1", "Welcome1"))
                .configure(new HttpConversationManager(context));
        // the ApplicationStore's defining requests as the online ServiceConfigSet read gives them (that read,
        // through OnlineManager and the v4 online store, is not taken here)
        AppSettings.isOpenOnlineAPStore = false;
        // Three defining requests are given to the ApplicationStore directly, in place of the
        // service configuration read.
        StoreSettings.definingRequests.put("ApplicationStore", new ArrayList<>(Arrays.asList("AppStoreSet", "ServiceConfigSet", "ApplicationConfigSet")));
        DataHelper helper = DataHelper.getInstance();
        // InitAppStore runs before InitStores; after both, AppStoreSet lists exactly three stores.
        assertFalse(helper.changeStoreStatus(StoreSettings.SyncOptions.InitAppStore).isError());
        assertFalse(helper.changeStoreStatus(StoreSettings.SyncOptions.InitStores).isError());
        assertEquals(3, AppStoreSet.getAllStores().size());

        // The query with filter and expand is answered from the opened offline store, and the
        // first order must have at least one item.
        ResponseObject orders = helper.getEntities("PoHeaderSet", "PoHeaderSet?$filter=(DocType eq 'NB')&$expand=PoHeaderToItems");
        ODataEntity order = ((List<ODataEntity>) orders.Content()).get(0);
        assertEquals("NB", order.getProperties().get("DocType").getValue());
        assertFalse(((ODataEntitySet) order.getNavigationProperty("PoHeaderToItems").getNavigationContent()).getEntities().isEmpty());

        // no network from here: saves stay local until the test flushes
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the save succeeds and stays in the local request queue.
        assertFalse(new MatHeader("DONE-1", new MatItem("M-100")).SaveToStore(false).isError());
        // sap.islocal() limits the read to rows not yet uploaded, and their offline annotation
        // reads "yes".
        List<ODataEntity> local = (List<ODataEntity>) helper.getEntities("MatHeaderSet",
                "MatHeaderSet?$filter=sap.islocal() and RefDocNo eq 'DONE-1'&$expand=MaterialHeaderToItems").Content();
        assertEquals("yes", local.get(0).getAnnotation("com.sap.vocabularies.Offline.v1", "islocal"));
        ODataEntitySet localItems = (ODataEntitySet) local.get(0).getNavigationProperty("MaterialHeaderToItems").getNavigationContent();
        assertEquals("M-100", localItems.getEntities().get(0).getProperties().get("Material").getValue());
        // After the flush the same row carries no islocal annotation, and a direct GET shows the
        // server now holds the item.
        assertFalse(helper.Flush().isError());
        List<ODataEntity> flushed = (List<ODataEntity>) helper.getEntities("MatHeaderSet", "MatHeaderSet?$filter=RefDocNo eq 'DONE-1'").Content();
        assertNull(flushed.get(0).getAnnotation("com.sap.vocabularies.Offline.v1", "islocal"));
        assertTrue(http("GET", "MatHeaderSet?$filter=RefDocNo eq 'DONE-1'&$expand=MaterialHeaderToItems", null).contains("M-100"));

        // the order is deleted on the server meanwhile: its local update is refused when flushed
        PoHeader po = new PoHeader(order);
        // HEAD fetches a CSRF token and DELETE sends it, removing the order on the server while
        // the offline store still holds it.
        http("DELETE", order.getEditResourcePath(), http("HEAD", "", null));
        po.setVendName("Changed");
        // The update is accepted locally; the missing server row surfaces only as an entry in the
        // error archive, not as a failed Flush.
        assertFalse(po.SaveToStore(false).isError());
        assertFalse(helper.Flush().isError());
        // getErrors reports an error while the archive has entries; the first entry is the refused
        // PUT with status 404.
        ResponseObject errors = helper.getErrors();
        assertTrue(errors.isError());
        ErrorObject error = ((List<ErrorObject>) errors.Content()).get(0);
        assertEquals(404, error.getHTTPStatusCode());
        assertEquals("PUT", error.getRequestMethod());
        // Deleting the errors of the normal-transmit stores empties the archive, so getErrors no
        // longer reports an error.
        assertFalse(helper.DeleteErrors(AppStoreSet.getStoresForNormalTransmit()).isError());
        assertFalse(helper.getErrors().isError());
    }
}
