/*
 * Tests ODataOfflineStore's local query handling and change-set rules on a store opened against a
 * MobileServer started per test, with the database in a JUnit temporary folder. open() builds a
 * basic-auth conversation manager and store options with two defining requests, one for purchase
 * orders and one for material documents, each with their items. read(), entity() and create()
 * build the requests and payloads passed to executeRequest. Each test opens the store itself and
 * closes it at the end, and the server stops after every test.
 */
package com.sap.smp.client.odata.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataErrorDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponseBatch;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.impl.ODataRequestChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mobileserver.MobileServer;

/**
 * Rules of the offline store's local reads and change sets, on the stand-in server's transaction service.
 */
@RunWith(RobolectricTestRunner.class)
public class ODataOfflineStoreTest {

    /**
     * Each test gets a fresh directory, so every open() creates a new store database rather than
     * reusing an earlier one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private MobileServer server;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        server = MobileServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ODataOfflineStore open() throws Exception {
        HttpConversationManager manager = new CommonAuthFlowsConfigurator(context).supportBasicAuthUsing(new UsernamePasswordProvider() {
            @Override
            public Object onCredentialsNeededUpfront(ISendEvent event) {
                return new UsernamePasswordToken("ODSUSER1", "Welcome1");
            }

            @Override
            public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
                return new UsernamePasswordToken("ODSUSER1", "Welcome1");
            }
        }).configure(new HttpConversationManager(context));
        ODataOfflineStoreOptions options = new ODataOfflineStoreOptions();
        options.host = "127.0.0.1";
        options.port = String.valueOf(server.getPort());
        options.conversationManager = manager;
        options.storeName = "transactionstore";
        options.storePath = folder.getRoot().getPath();
        options.serviceRoot = "myWarehouseTransactionService";
        // Expanding the items in each defining request also brings the item rows into the store,
        // where the PoItemsSet and navigation reads later find them.
        options.addDefiningRequest("request1", "PoHeaderSet?$expand=PoHeaderToItems", false);
        options.addDefiningRequest("request2", "MatHeaderSet?$expand=MaterialHeaderToItems", false);
        ODataOfflineStore store = new ODataOfflineStore(context);
        store.openStoreWithListener(options, null);
        return store;
    }

    private static List<ODataEntity> read(ODataOfflineStore store, String path) throws ODataException {
        ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setResourcePath(path);
        ODataResponseSingle response = (ODataResponseSingle) store.executeRequest(request);
        // The path is used as the assertion message, so a failing query shows which request it
        // was.
        assertEquals(path, ODataPayload.Type.EntitySet, response.getPayloadType());
        return ((ODataEntitySet) response.getPayload()).getEntities();
    }

    private static ODataEntity entity(ODataOfflineStore store, String type, Object... namesAndValues) throws ODataException {
        ODataEntity entity = new ODataEntityDefaultImpl(type);
        // All properties of the type are allocated first, then each name/value pair overrides one;
        // ("RefDocNo", "X") sets RefDocNo and leaves the rest allocated.
        store.allocateProperties(entity, ODataStore.PropMode.All);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            entity.getProperties().put((String) namesAndValues[i], new ODataPropertyDefaultImpl((String) namesAndValues[i], namesAndValues[i + 1]));
        }
        return entity;
    }

    private static ODataRequestParamSingle create(String path, ODataEntity entity, int contentId) {
        ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(ODataRequestParamSingle.Mode.Create);
        request.setResourcePath(path);
        request.setPayload(entity);
        // The content ID lets a later request in the same change set refer to this one as $1, $2
        // and so on.
        request.setContentID(String.valueOf(contentId));
        return request;
    }

    private static Object value(ODataEntity entity, String property) {
        return entity.getProperties().get(property).getValue();
    }

    @Test
    public void queryOptionsAndKeysFollowOData() throws Exception {
        ODataOfflineStore store = open();
        int all = read(store, "PoHeaderSet").size();
        // A condition OR-ed with its negation matches every row, so the count equals the
        // unfiltered one.
        assertEquals(all, read(store, "PoHeaderSet?$filter=DocType eq 'NB' or not (DocType eq 'NB')").size());
        // Rows with DocType ne 'NB' and those matching tolower(DocType) eq 'nb' must split the
        // set; with 5 rows and 3 matching 'nb', ne returns 2.
        assertEquals(read(store, "PoHeaderSet?$filter=DocType ne 'NB'").size(),
                all - read(store, "PoHeaderSet?$filter=tolower(DocType) eq 'nb'").size());
        // startswith with an empty prefix is true for every row, as is substringof with an empty
        // string below, and $inlinecount does not change the rows returned.
        assertEquals(all, read(store, "PoHeaderSet?$filter=DocDate ge datetime'2000-01-01T00:00:00' and startswith(PurchaseOrder,'') eq true").size());
        assertEquals(0, read(store, "PoHeaderSet?$filter=DocDate lt datetime'2000-01-01T00:00:00'").size());
        assertEquals(all, read(store, "PoHeaderSet?$filter=substringof('', PurchaseOrder)&$inlinecount=allpages").size());

        ODataRequestParamSingle page = new ODataRequestParamSingleDefaultImpl();
        // The stray space after $skip=1 must be tolerated; skip 1 and top 2 on the sorted set give
        // two rows, $inlinecount still counts all rows, and $select leaves out DocType.
        page.setResourcePath("PoHeaderSet?$orderby=PurchaseOrder&$skip=1 &$top=2&$inlinecount=allpages&$select=PurchaseOrder");
        ODataEntitySet set = (ODataEntitySet) ((ODataResponseSingle) store.executeRequest(page)).getPayload();
        assertEquals(all, set.getCount());
        assertEquals(2, set.getEntities().size());
        assertFalse(set.getEntities().get(0).getProperties().containsKey("DocType"));
        List<ODataEntity> sorted = read(store, "PoHeaderSet?$orderby=PurchaseOrder asc");
        // The page's first row must be the second row of the full ascending sort, since one row
        // was skipped.
        assertEquals(value(sorted.get(1), "PurchaseOrder"), value(set.getEntities().get(0), "PurchaseOrder"));

        ODataEntity item = read(store, "PoItemsSet").get(0);
        ODataRequestParamSingle byKey = new ODataRequestParamSingleDefaultImpl();
        // The composite key has a space after the comma, and the lookup must still return a single
        // entity.
        byKey.setResourcePath("PoItemsSet(PoNumber='" + value(item, "PoNumber") + "', PoItem='" + value(item, "PoItem") + "')");
        ODataResponseSingle single = (ODataResponseSingle) store.executeRequest(byKey);
        assertEquals(ODataPayload.Type.Entity, single.getPayloadType());
        byKey.setResourcePath("PoHeaderSet('NOPE')");
        // An unknown key yields an Error payload instead of an exception.
        assertEquals(ODataPayload.Type.Error, ((ODataResponseSingle) store.executeRequest(byKey)).getPayloadType());
        // Navigating from the item's header to its items and filtering by the item number leaves
        // exactly that item.
        assertEquals(1, read(store, "PoHeaderSet('" + value(item, "PoNumber") + "')/PoHeaderToItems?$filter=PoItem eq '"
                + value(item, "PoItem") + "'").size());
        store.closeStore();
    }

    @Test
    public void failingChangeSetLeavesStoreAndQueueUnchanged() throws Exception {
        ODataOfflineStore store = open();
        int headers = read(store, "MatHeaderSet").size();
        ODataRequestChangeSet changeSet = new ODataRequestChangeSetDefaultImpl();
        changeSet.add(create("MatHeaderSet", entity(store, "ODSMWH_PR_TRANSSTORE_SRV.MatHeader", "RefDocNo", "X"), 1));
        // $7 names a content ID that no request in this change set has (only 1 and 2 exist), so
        // the change set fails.
        changeSet.add(create("$7/MaterialHeaderToItems", entity(store, "ODSMWH_PR_TRANSSTORE_SRV.MatPostItems", "Material", "M"), 2));
        ODataRequestParamBatchDefaultImpl batch = new ODataRequestParamBatchDefaultImpl();
        batch.add(changeSet);
        ODataResponseBatch response = (ODataResponseBatch) store.executeRequest(batch);
        ODataResponseSingle error = (ODataResponseSingle) response.getResponses().get(0);
        assertEquals(ODataPayload.Type.Error, error.getPayloadType());
        assertTrue(((ODataErrorDefaultImpl) error.getPayload()).getMessage().contains("$7"));
        // Because the change set failed as a whole, the header create is undone as well: the row
        // count is unchanged and nothing is queued.
        assertEquals(headers, read(store, "MatHeaderSet").size());
        assertTrue(store.getRequestQueueIsEmpty());
        store.closeStore();
    }

    @Test
    public void createOfUnknownEntityTypeFailsAsODataException() throws Exception {
        ODataOfflineStore store = open();
        try {
            // A create whose entity type the store does not know throws ODataException, and
            // nothing is added to the request queue.
            store.executeRequest(create("MatHeaderSet", new ODataEntityDefaultImpl("ODSMWH_PR_TRANSSTORE_SRV.Nope"), 1));
            fail("created an entity of an unknown type");
        } catch (ODataException expected) {
            assertTrue(store.getRequestQueueIsEmpty());
        }
        store.closeStore();
    }
}
