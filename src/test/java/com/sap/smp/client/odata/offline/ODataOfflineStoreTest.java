package com.sap.smp.client.odata.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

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
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponseBatch;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.impl.ODataRequestChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseChangeSetDefaultImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mobileserver.MobileServer;

/**
 * The offline store against the stand-in server's transaction service: open, local reads,
 * queued writes and change sets, flush, refused requests in the ErrorArchive.
 */
@RunWith(RobolectricTestRunner.class)
public class ODataOfflineStoreTest {

    private static final String OFFLINE = "com.sap.vocabularies.Offline.v1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private MobileServer server;
    private final List<ODataStoreFailure> failures = new ArrayList<>();

    private static final class ODataStoreFailure {
        final ODataRequestExecution request;
        final ODataException error;

        ODataStoreFailure(ODataRequestExecution request, ODataException error) {
            this.request = request;
            this.error = error;
        }
    }

    @Before
    public void startServer() {
        server = MobileServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ODataOfflineStore open(String name) throws Exception {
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
        options.storeName = name;
        options.storePath = folder.getRoot().getPath();
        options.serviceRoot = "myWarehouseTransactionService";
        options.addDefiningRequest("request1", "PoHeaderSet?$expand=PoHeaderToItems", false);
        options.addDefiningRequest("request2", "MatHeaderSet?$expand=MaterialHeaderToItems", false);
        ODataOfflineStore store = new ODataOfflineStore(context);
        store.setRequestErrorListener((s, request, error) -> failures.add(new ODataStoreFailure(request, error)));
        store.openStoreWithListener(options, null);
        return store;
    }

    private static List<ODataEntity> read(ODataOfflineStore store, String path) throws ODataException {
        ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setResourcePath(path);
        ODataResponseSingle response = (ODataResponseSingle) store.executeRequest(request);
        assertEquals(path, ODataPayload.Type.EntitySet, response.getPayloadType());
        return ((ODataEntitySet) response.getPayload()).getEntities();
    }

    private static ODataEntity entity(ODataOfflineStore store, String type, Object... namesAndValues) throws ODataException {
        ODataEntity entity = new ODataEntityDefaultImpl(type);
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
        request.setContentID(String.valueOf(contentId));
        return request;
    }

    private static Object value(ODataEntity entity, String property) {
        return entity.getProperties().get(property).getValue();
    }

    @Test
    public void storeAnswersLocallyQueuesWritesFlushesThemAndArchivesRefusals() throws Exception {
        ODataOfflineStore store = open("transactionstore");

        List<ODataEntity> orders = read(store, "PoHeaderSet?$filter=(DocType%20eq%20%27NB%27)&$expand=PoHeaderToItems&$orderby=PurchaseOrder desc");
        assertTrue(orders.size() > 1);
        ODataEntity order = orders.get(0);
        assertEquals("NB", value(order, "DocType"));
        assertTrue(value(order, "Quantity") instanceof BigDecimal);
        assertTrue(((String) value(orders.get(1), "PurchaseOrder")).compareTo((String) value(order, "PurchaseOrder")) < 0);
        ODataEntitySet items = (ODataEntitySet) order.getNavigationProperty("PoHeaderToItems").getNavigationContent();
        assertFalse(items.getEntities().isEmpty());
        assertEquals(value(order, "PurchaseOrder"), value(items.getEntities().get(0), "PoNumber"));

        // header and item in one change set, the item posted to $1/<navigation> as BaseEntity does
        ODataRequestChangeSet changeSet = new ODataRequestChangeSetDefaultImpl();
        changeSet.add(create("MatHeaderSet", entity(store, "ODSMWH_PR_TRANSSTORE_SRV.MatHeader", "RefDocNo", "OFFLINE-1", "ProcessId", "GR"), 1));
        changeSet.add(create("$1/MaterialHeaderToItems", entity(store, "ODSMWH_PR_TRANSSTORE_SRV.MatPostItems", "Material", "M-100", "EntryQnt", new BigDecimal("3")), 2));
        ODataRequestParamBatchDefaultImpl batch = new ODataRequestParamBatchDefaultImpl();
        batch.add(changeSet);
        ODataResponseBatch response = (ODataResponseBatch) store.executeRequest(batch);
        assertTrue(response.getResponses().get(0) instanceof ODataResponseChangeSetDefaultImpl);
        assertFalse(store.getRequestQueueIsEmpty());

        List<ODataEntity> local = read(store, "MatHeaderSet?$filter=sap.islocal() and RefDocNo eq 'OFFLINE-1'&$expand=MaterialHeaderToItems");
        assertEquals(1, local.size());
        assertEquals("yes", local.get(0).getAnnotation(OFFLINE, "islocal"));
        ODataEntitySet localItems = (ODataEntitySet) local.get(0).getNavigationProperty("MaterialHeaderToItems").getNavigationContent();
        assertEquals("M-100", value(localItems.getEntities().get(0), "Material"));

        store.flushQueuedRequests();
        assertTrue(store.getRequestQueueIsEmpty());
        ODataEntity flushed = read(store, "MatHeaderSet?$filter=RefDocNo eq 'OFFLINE-1'").get(0);
        assertNull(flushed.getAnnotation(OFFLINE, "islocal"));
        assertFalse(((String) value(flushed, "MatDoc")).isEmpty());

        // a second store downloads the posting from the server, and deletes the order there
        ODataOfflineStore other = open("otherstore");
        ODataEntity onServer = read(other, "MatHeaderSet?$filter=RefDocNo eq 'OFFLINE-1'&$expand=MaterialHeaderToItems").get(0);
        assertEquals(value(flushed, "MatDoc"), value(onServer, "MatDoc"));
        ODataEntitySet serverItems = (ODataEntitySet) onServer.getNavigationProperty("MaterialHeaderToItems").getNavigationContent();
        assertEquals(0, new BigDecimal("3").compareTo((BigDecimal) value(serverItems.getEntities().get(0), "EntryQnt")));
        other.executeDeleteEntity(read(other, "PoHeaderSet?$filter=PurchaseOrder eq '" + value(order, "PurchaseOrder") + "'").get(0), null);
        other.flushQueuedRequests();
        other.closeStore();

        // the update of the deleted order is refused when flushed
        order.getProperties().put("VendName", new ODataPropertyDefaultImpl("VendName", "Changed"));
        ODataResponseSingle updated = store.executeUpdateEntity(order, null);
        assertFalse(updated.getPayloadType() == ODataPayload.Type.Error);
        store.flushQueuedRequests();
        assertTrue(store.getRequestQueueIsEmpty());
        assertEquals(1, failures.size());
        assertEquals(order.getEditResourcePath(), failures.get(0).request.getRequest() instanceof ODataRequestParamSingle
                ? ((ODataRequestParamSingle) failures.get(0).request.getRequest()).getResourcePath() : null);
        List<ODataEntity> errors = read(store, "ErrorArchive");
        assertEquals(1, errors.size());
        assertEquals(404, value(errors.get(0), "HTTPStatusCode"));
        assertEquals("PUT", value(errors.get(0), "RequestMethod"));
        String affected = (String) errors.get(0).getNavigationProperty("AffectedEntity").getNavigationContent();
        ODataRequestParamSingle affectedRead = new ODataRequestParamSingleDefaultImpl();
        affectedRead.setResourcePath(affected);
        ODataEntity refused = (ODataEntity) ((ODataResponseSingle) store.executeRequest(affectedRead)).getPayload();
        assertEquals("yes", refused.getAnnotation(OFFLINE, "inErrorState"));

        // deleting the archive entry clears the error state
        store.executeDeleteEntity(errors.get(0), null);
        assertTrue(read(store, "ErrorArchive").isEmpty());
        assertTrue(store.getRequestQueueIsEmpty());
        store.closeStore();
    }

    @Test
    public void queryOptionsAndKeysFollowOData() throws Exception {
        ODataOfflineStore store = open("transactionstore");
        int all = read(store, "PoHeaderSet").size();
        assertEquals(all, read(store, "PoHeaderSet?$filter=DocType eq 'NB' or not (DocType eq 'NB')").size());
        assertEquals(read(store, "PoHeaderSet?$filter=DocType ne 'NB'").size(),
                all - read(store, "PoHeaderSet?$filter=tolower(DocType) eq 'nb'").size());
        assertEquals(all, read(store, "PoHeaderSet?$filter=DocDate ge datetime'2000-01-01T00:00:00' and startswith(PurchaseOrder,'') eq true").size());
        assertEquals(0, read(store, "PoHeaderSet?$filter=DocDate lt datetime'2000-01-01T00:00:00'").size());
        assertEquals(all, read(store, "PoHeaderSet?$filter=substringof('', PurchaseOrder)&$inlinecount=allpages").size());

        ODataRequestParamSingle page = new ODataRequestParamSingleDefaultImpl();
        page.setResourcePath("PoHeaderSet?$orderby=PurchaseOrder&$skip=1 &$top=2&$inlinecount=allpages&$select=PurchaseOrder");
        ODataEntitySet set = (ODataEntitySet) ((ODataResponseSingle) store.executeRequest(page)).getPayload();
        assertEquals(all, set.getCount());
        assertEquals(2, set.getEntities().size());
        assertFalse(set.getEntities().get(0).getProperties().containsKey("DocType"));
        List<ODataEntity> sorted = read(store, "PoHeaderSet?$orderby=PurchaseOrder asc");
        assertEquals(value(sorted.get(1), "PurchaseOrder"), value(set.getEntities().get(0), "PurchaseOrder"));

        ODataEntity item = read(store, "PoItemsSet").get(0);
        ODataRequestParamSingle byKey = new ODataRequestParamSingleDefaultImpl();
        byKey.setResourcePath("PoItemsSet(PoNumber='" + value(item, "PoNumber") + "', PoItem='" + value(item, "PoItem") + "')");
        ODataResponseSingle single = (ODataResponseSingle) store.executeRequest(byKey);
        assertEquals(ODataPayload.Type.Entity, single.getPayloadType());
        byKey.setResourcePath("PoHeaderSet('NOPE')");
        assertEquals(ODataPayload.Type.Error, ((ODataResponseSingle) store.executeRequest(byKey)).getPayloadType());
        assertEquals(1, read(store, "PoHeaderSet('" + value(item, "PoNumber") + "')/PoHeaderToItems?$filter=PoItem eq '"
                + value(item, "PoItem") + "'").size());
        store.closeStore();
    }

    @Test
    public void failingChangeSetLeavesStoreAndQueueUnchanged() throws Exception {
        ODataOfflineStore store = open("transactionstore");
        int headers = read(store, "MatHeaderSet").size();
        ODataRequestChangeSet changeSet = new ODataRequestChangeSetDefaultImpl();
        changeSet.add(create("MatHeaderSet", entity(store, "ODSMWH_PR_TRANSSTORE_SRV.MatHeader", "RefDocNo", "X"), 1));
        changeSet.add(create("$7/MaterialHeaderToItems", entity(store, "ODSMWH_PR_TRANSSTORE_SRV.MatPostItems", "Material", "M"), 2));
        ODataRequestParamBatchDefaultImpl batch = new ODataRequestParamBatchDefaultImpl();
        batch.add(changeSet);
        ODataResponseBatch response = (ODataResponseBatch) store.executeRequest(batch);
        ODataResponseSingle error = (ODataResponseSingle) response.getResponses().get(0);
        assertEquals(ODataPayload.Type.Error, error.getPayloadType());
        assertTrue(((ODataErrorDefaultImpl) error.getPayload()).getMessage().contains("$7"));
        assertEquals(headers, read(store, "MatHeaderSet").size());
        assertTrue(store.getRequestQueueIsEmpty());
        store.closeStore();
    }

    @Test
    public void demoStoreOpensFromItsFilesWithoutBackend() throws Exception {
        int[] raw = {com.jalvetro.ods_sdk.R.raw.masterstore, com.jalvetro.ods_sdk.R.raw.masterstore_rq};
        String[] files = {"masterstore.udb", "masterstore.rq.udb"};
        for (int i = 0; i < raw.length; i++) {
            try (InputStream in = context.getResources().openRawResource(raw[i])) {
                Files.copy(in, new File(folder.getRoot(), files[i]).toPath());
            }
        }
        ODataOfflineStoreOptions options = new ODataOfflineStoreOptions();
        options.host = "127.0.0.1";
        options.port = "1";
        options.storeName = "masterstore";
        options.storePath = folder.getRoot().getPath();
        options.serviceRoot = "myWarehouseMasterDataService";
        ODataOfflineStore store = new ODataOfflineStore(context);
        store.openStoreWithListener(options, null);
        assertFalse(read(store, "MaterialMasterSet?$filter=Plant ne ''").isEmpty());
        assertTrue(store.getRequestQueueIsEmpty());
        store.closeStore();
    }
}
