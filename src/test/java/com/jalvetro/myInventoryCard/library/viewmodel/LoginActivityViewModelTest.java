/*
 * Runs LoginActivityViewModel's login against the server on the local port and checks what
 * registration leaves behind: the user id and connection id in the ServerDetails_SP preferences
 * and the same connection id in the user's data vault. One test tries a wrong and then a right
 * password, one removes the network, and one signs in through SAML2 after a separate conversation
 * has logged in at the identity provider path. Results arrive through the view model's error and
 * update values, which the tests poll with waitUntil.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Logging in registers the device with the stand-in mobile server, as the login screen runs it. */
public class LoginActivityViewModelTest extends AppTestBase {

    public LoginActivityViewModelTest() {
        super(false);
    }

    @Test
    public void registersWithTheRightPasswordOnlyAndKeepsTheConnectionId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.getPort());
        LoginActivityViewModel viewModel = new LoginActivityViewModel(app);

        // The wrong password must produce the invalid user or password message rather than a
        // registration.
        viewModel.login("ODSUSER1", null, "wrong", "127.0.0.1", port, "com.jalvetro.mywarehouse", false, app, false, false, false);
        waitUntil(() -> viewModel.getError().getValue() != null);
        assertEquals(app.getString(R.string.msg_invalid_UID_or_Password), viewModel.getError().getValue());

        viewModel.login("ODSUSER1", null, "Welcome1", "127.0.0.1", port, "com.jalvetro.mywarehouse", false, app, false, false, false);
        // Registration counts as finished once the update value becomes "success".
        waitUntil(() -> "success".equals(viewModel.getUpdate().getValue()));
        SharedPreferences preferences = app.getSharedPreferences("ServerDetails_SP", Context.MODE_PRIVATE);
        assertEquals("ODSUSER1", preferences.getString("USER_ID", null));
        String connectionId = preferences.getString("APP_CONNECTION_ID", null);
        assertNotNull(connectionId);
        // Each user has a vault that opens with the login password and holds the same connection
        // id as the preferences; opening it with another password must throw DataVaultException.
        PrivateDataVault vault = PrivateDataVault.getVault("ODSUSER1");
        vault.unlock("Welcome1".toCharArray());
        assertEquals(connectionId, vault.getString("APP_CONNECTION_ID"));
        try {
            PrivateDataVault.getVault("ODSUSER1").unlock("Welcome2".toCharArray());
            fail("the vault opened with another password");
        } catch (DataVaultException expected) {
        }
    }

    /** Without a network, a first login is answered at once: the server is unavailable. */
    @Test
    public void firstLoginWithoutANetworkReportsTheServerUnavailable() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the device look offline; the error is read with
        // no wait, so the test expects login to set it before returning, with the text taken from
        // the SDK module's resources.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivityViewModel viewModel = new LoginActivityViewModel(app);
        viewModel.login("ODSUSER1", null, "Welcome1", "127.0.0.1", String.valueOf(server.getPort()), "com.jalvetro.mywarehouse", false, app, false, false, false);
        assertEquals(app.getString(com.jalvetro.ods_sdk.R.string.txt_server_unavailable), viewModel.getError().getValue());
    }

    /**
     * With SAML2 on (the server dialog's checkbox) the login screen asks for no credentials: the server's SAML2
     * challenge runs the web sign-in, which finds the user signed in at the identity provider, and the device is
     * registered for that user.
     */
    @Test
    public void registersTheUserOfTheSaml2SignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.getPort());
        // One token answers the identity provider conversation's credential requests, both upfront
        // and on challenge.
        UsernamePasswordToken token = new UsernamePasswordToken("ODSUSER2", "Welcome2");
        IHttpConversation idp = new CommonAuthFlowsConfigurator(app).supportBasicAuthUsing(new UsernamePasswordProvider() {
            @Override
            public Object onCredentialsNeededUpfront(ISendEvent event) {
                return token;
            }

            @Override
            public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
                return token;
            }
        }).configure(new HttpConversationManager(app)).create(new URL("http://127.0.0.1:" + port + "/SAMLIdP"));
        // The latch blocks until the conversation's completion callback fires, so the sign-in at
        // /SAMLIdP has finished before login starts.
        CountDownLatch signedIn = new CountDownLatch(1);
        idp.setFlowListener(IConversationFlowListener.prepareFor().completion(signedIn::countDown).build());
        idp.start();
        signedIn.await();

        LoginActivityViewModel viewModel = new LoginActivityViewModel(app);
        viewModel.setSAML2Auth(true);
        // With SAML2 on, user name and password are both passed as null.
        viewModel.login(null, null, null, "127.0.0.1", port, "com.jalvetro.mywarehouse", false, app, false, false, false);
        waitUntil(() -> "success".equals(viewModel.getUpdate().getValue()));
        SharedPreferences preferences = app.getSharedPreferences("ServerDetails_SP", Context.MODE_PRIVATE);
        assertEquals("ODSUSER2", preferences.getString("USER_ID", null));
        PrivateDataVault vault = PrivateDataVault.getVault("ODSUSER2");
        // The SAML2 user's vault is expected to open with the user name as its password.
        vault.unlock("ODSUSER2".toCharArray());
        assertEquals(preferences.getString("APP_CONNECTION_ID", null), vault.getString("APP_CONNECTION_ID"));
    }
}
