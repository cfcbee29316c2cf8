/*
 * Tests SmpClient against its built-in metadata and against a local MobileServer. The static
 * helper builds every client the same way: an OnlineODataProvider for the given URL, with version
 * checking turned off. When an HttpConversationManager is given, the helper also routes the
 * provider's requests through that manager. The first test starts no server, so everything it
 * checks must come from SmpClient's built-in metadata. The second test sends a Connection with
 * basic-auth credentials and then checks the fields the server filled in.
 */
package com.sap.smp.client.smpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.OnlineODataProvider;
import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.SDKHttpHandler;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

import mobileserver.MobileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SmpClient with its built-in metadata, as RegisterHelper sets it up. */
@RunWith(RobolectricTestRunner.class)
public class SmpClientTest {

    /**
     * With a null manager, the provider keeps its default HTTP handler; with a manager, every
     * request goes through SDKHttpHandler, so that manager's authentication flows apply.
     */
    private static SmpClient client(String url, HttpConversationManager manager) {
        OnlineODataProvider provider = new OnlineODataProvider("SmpClient", url);
        if (manager != null) {
            provider.getNetworkOptions().setHttpHandler(new SDKHttpHandler(RuntimeEnvironment.getApplication(), manager));
        }
        provider.getServiceOptions().setCheckVersion(false);
        return new SmpClient(provider);
    }

    @Test
    public void builtInMetadataIsParsed() {
        // No server is started for this URL, so the metadata checked below cannot come from a
        // fetch.
        CsdlDocument metadata = client("http://127.0.0.1:9/odata/applications/v4/app", null).getMetadata();
        assertEquals(200, metadata.getVersionCode());
        EntitySet connections = metadata.getEntitySet("Connections");
        EntityType connection = connections.getEntityType();
        assertSame(SmpClientMetadata.EntityTypes.Connection, connection);
        assertEquals("ApplicationConnectionId", connection.getKeyProperties().single().getName());
        assertTrue(Connection.BlackberryBESListenerPort.getType().isNumber());
        assertTrue(Connection.Capability.getType().isEntityList());
        // assertSame requires the navigation binding to resolve to the very EntitySet object the
        // metadata holds, not an equal copy.
        assertSame(metadata.getEntitySet("Capabilities"), connections.getBinding("Capability"));
        assertSame(metadata.getEntitySet("FeatureVectorPolicies"), connections.getBinding("FeatureVectorPolicy"));
    }

    @Test
    public void registersAConnection() {
        // The URL below is built from getPort(), so the test follows whatever port the started
        // server reports.
        MobileServer server = MobileServer.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Both callbacks return the same token, so the credentials match whether they are
            // asked for before sending or after a challenge.
            UsernamePasswordProvider credentials = new UsernamePasswordProvider() {
                @Override
                public Object onCredentialsNeededUpfront(ISendEvent event) {
                    return new UsernamePasswordToken("ODSUSER2", "Welcome2");
                }

                @Override
                public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
                    return new UsernamePasswordToken("ODSUSER2", "Welcome2");
                }
            };
            HttpConversationManager manager = new CommonAuthFlowsConfigurator(context)
                    .supportBasicAuthUsing(credentials).configure(new HttpConversationManager(context));
            SmpClient client = client("http://127.0.0.1:" + server.getPort()
                    + "/odata/applications/v4/com.jalvetro.mywarehouse", manager);

            // The assertions read this same object after createEntity, so that call must write the
            // server's answer back into it.
            Connection connection = new Connection();
            connection.setDeviceType("Android");
            client.createEntity(connection);

            // The key is sent empty and must have been assigned by the server.
            assertFalse(connection.getApplicationConnectionId().isEmpty());
            assertEquals("ODSUSER2", connection.getUserName());
            assertEquals("Android", connection.getDeviceType());
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
