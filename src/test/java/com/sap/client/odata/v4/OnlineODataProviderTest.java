/*
 * Tests the v4 online client against a MobileServer started fresh for each test. connect() builds
 * a basic-auth HttpConversationManager with the CSRF request and response filters and wraps it in
 * SDKHttpHandler, OnlineODataProvider and DataService. The tests read, create and update entities,
 * apply a change set and run a batch through that service. Others check parsing of durations,
 * decimals, JSON counts and XML text directly. The filters are obtained through getInstance, so
 * stopServer clears both after each test before the next connect.
 */
package com.sap.client.odata.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenRequestFilter;
import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenResponseFilter;
import com.sap.client.odata.v4.core.DecimalFunction;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.SDKHttpHandler;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

import mobileserver.MobileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** Online OData through DataService, OnlineODataProvider and SDKHttpHandler, set up as OnlineManager does. */
@RunWith(RobolectricTestRunner.class)
public class OnlineODataProviderTest {
    private MobileServer server;

    @Before
    public void startServer() {
        server = MobileServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        // Both filters are cleared so the next connect does not reuse a token or instance from
        // this test.
        XCSRFTokenRequestFilter.clearInstance();
        XCSRFTokenResponseFilter.clearInstance();
    }

    private DataService connect(String serviceName) {
        Context context = RuntimeEnvironment.getApplication();
        UsernamePasswordProvider credentials = new UsernamePasswordProvider() {
            @Override
            public Object onCredentialsNeededUpfront(ISendEvent event) {
                return new UsernamePasswordToken("ODSUSER1", "Welcome1");
            }

            @Override
            public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
                return new UsernamePasswordToken("ODSUSER1", "Welcome1");
            }
        };
        HttpConversationManager manager = new CommonAuthFlowsConfigurator(context)
                .supportBasicAuthUsing(credentials).configure(new HttpConversationManager(context));
        // The response filter is built from this same request filter instance, and both are added
        // to the manager before the handler is created.
        XCSRFTokenRequestFilter requestFilter = XCSRFTokenRequestFilter.getInstance("");
        manager.addFilter(requestFilter);
        manager.addFilter(XCSRFTokenResponseFilter.getInstance(context, requestFilter));
        // The service root is the server's port plus the service name, and the provider is named
        // TransactionStore.
        String url = "http://127.0.0.1:" + server.getPort() + "/" + serviceName;
        return new DataService(new OnlineODataProvider("TransactionStore", url, new SDKHttpHandler(context, manager)));
    }

    @Test
    public void readsCreatesAndUpdatesAnEntity() {
        DataService service = connect("myWarehouseTransactionService");
        EntitySet set = service.getEntitySet("UserInfoSet");
        EntityType type = set.getEntityType();

        EntityValueList rows = service.executeQuery(new DataQuery().from(set).withURL("UserInfoSet")).getEntityList();
        assertFalse(rows.isEmpty());
        // The first UserInfoSet row the server returns is expected to have SettingName FIRSTNAME.
        assertEquals("FIRSTNAME", type.getProperty("SettingName").getValue(rows.get(0)).toString());

        // RecordId is the key, so after createEntity the entity's ID is the key path
        // UserInfoSet(900).
        EntityValue entity = EntityValue.ofType(type);
        type.getProperty("RecordId").setNullableInt(entity, 900);
        type.getProperty("SettingName").setNullableString(entity, "COLOR");
        type.getProperty("SettingValue").setNullableString(entity, "red");
        service.createEntity(entity);
        assertEquals("UserInfoSet(900)", entity.getEntityID());

        type.getProperty("SettingValue").setNullableString(entity, "blue");
        RequestOptions options = new RequestOptions();
        // REPLACE sends the whole entity; the reread checks that SettingName survives while
        // SettingValue changes to blue.
        options.setUpdateMode(UpdateMode.REPLACE);
        service.updateEntity(entity, new HttpHeaders(), options);

        DataQuery query = new DataQuery().from(set).withURL("UserInfoSet(900)");
        // Expecting a single result lets getRequiredEntity return the one entity behind the key
        // path.
        query.setExpectSingle(true);
        EntityValue read = service.executeQuery(query).getRequiredEntity();
        assertEquals("COLOR", type.getProperty("SettingName").getValue(read).toString());
        assertEquals("blue", type.getProperty("SettingValue").getValue(read).toString());
    }

    @Test
    public void appliesAChangeSetWithARelatedEntity() {
        DataService service = connect("myWarehouseTransactionService");
        EntitySet headers = service.getEntitySet("MatHeaderSet");
        EntityType headerType = headers.getEntityType();
        EntityType itemType = service.getEntitySet("MatPostItemsSet").getEntityType();
        EntityValue header = EntityValue.ofType(headerType);
        // MatDoc is left empty for the server to fill; applyChanges writes the assigned number
        // back into this header object.
        headerType.getProperty("MatDoc").setNullableString(header, "");
        headerType.getProperty("DocYear").setNullableString(header, "2026");
        EntityValue item = EntityValue.ofType(itemType);
        itemType.getProperty("MatDoc").setNullableString(item, "");
        itemType.getProperty("DocYear").setNullableString(item, "2026");
        itemType.getProperty("MatDocItm").setNullableString(item, "0001");
        itemType.getProperty("Material").setNullableString(item, "M1");

        ChangeSet changes = new ChangeSet();
        changes.createEntity(header);
        // The item is created through the header's navigation property, so the server attaches it
        // to the new header.
        changes.createRelatedEntity(item, header, headerType.getProperty("MaterialHeaderToItems"));
        service.applyChanges(changes);

        String document = headerType.getProperty("MatDoc").getValue(header).toString();
        assertFalse(document.isEmpty());
        // The key path uses the number the server assigned, and navigating to
        // MaterialHeaderToItems must yield the item with Material M1.
        DataQuery query = new DataQuery().from(headers).withURL("MatHeaderSet(MatDoc='" + document + "',DocYear='2026')/MaterialHeaderToItems");
        EntityValueList items = service.executeQuery(query).getEntityList();
        assertEquals("M1", itemType.getProperty("Material").getValue(items.get(0)).toString());
    }

    @Test
    public void readsANonAsciiFilterInABatch() {
        DataService service = connect("myWarehouseTransactionService");
        EntitySet set = service.getEntitySet("UserInfoSet");
        EntityType type = set.getEntityType();
        EntityValue entity = EntityValue.ofType(type);
        type.getProperty("RecordId").setNullableInt(entity, 901);
        type.getProperty("SettingName").setNullableString(entity, "CITY");
        // The value holds a non-ASCII letter, and the batch filter below must match it.
        type.getProperty("SettingValue").setNullableString(entity, "M\u00e1laga");
        service.createEntity(entity);

        RequestBatch batch = new RequestBatch();
        // Spaces in the filter are escaped as %20, but the accented letter is left raw for the
        // batch to encode.
        DataQuery query = new DataQuery().from(set).withURL("UserInfoSet?$filter=SettingValue%20eq%20'M\u00e1laga'");
        batch.addQuery(query);
        service.processBatch(batch);
        // Exactly one row matches, the one created just above.
        assertEquals(1, batch.getQueryResult(query).getEntityList().length());
    }

    @Test
    public void parsesAMonthOnlyDuration() {
        // A duration with only a month part round-trips to the same text.
        assertEquals("P3M", String.valueOf(YearMonthDuration.parse("P3M")));
    }

    @Test
    public void convertsADoubleToADecimalWithoutRounding() {
        // compareTo ignores scale, so the check passes as long as the value equals 1.23456
        // exactly, with no binary rounding digits.
        assertEquals(0, DecimalFunction.fromDouble(1.23456).compareTo(new BigDecimal("1.23456")));
    }

    @Test
    public void readsATotalCountBeyondTheIntRange() {
        DataService service = connect("myWarehouseTransactionService");
        EntitySet set = service.getEntitySet("UserInfoSet");
        // The context reads JSON as OData 4.0 expecting UserInfoSet rows.
        DataContext context = new DataContext(service.getMetadata()).withVersion(400).withExpected(set);
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the total count must be held as a
        // Long to come back intact.
        EntityValueList rows = JsonValue.toEntityList(JsonElement.parse("{\"@odata.count\":3000000000,\"value\":[]}"),
                DataType.listOf(set.getEntityType()), context);
        assertEquals(Long.valueOf(3000000000L), rows.getTotalCount());
    }

    @Test
    public void keepsElementTextBeforeAProcessingInstruction() {
        // Text on both sides of a processing instruction is joined: "data " plus "more" gives
        // "data more".
        assertEquals("data more", XmlElement.parse("<a>data <?note x?>more</a>").getText());
    }
}
