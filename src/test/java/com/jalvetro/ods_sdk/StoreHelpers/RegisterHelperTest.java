package com.jalvetro.ods_sdk.StoreHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalvetro.ods_sdk.R;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mobileserver.MobileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device registration against the stand-in mobile server, as the login screen runs it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterHelperTest {
    private MobileServer server;

    @Before
    public void startServer() {
        server = MobileServer.start(0);
    }

    /** The registration stays in RegisterHelper's statics; drop it as a user change does. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        Field helper = RegisterHelper.class.getDeclaredField("registerHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void registersWithTheRightPasswordOnlyAndKeepsTheConnectionId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.getPort());

        Recorder refused = new Recorder();
        RegisterHelper.getInstance(context, refused).initRegistration("ODSUSER1", null, "wrong", "", false,
                "127.0.0.1", port, "com.jalvetro.mywarehouse", false, false);
        refused.await();
        assertEquals(context.getString(R.string.msg_invalid_UID_or_Password), refused.error);

        Recorder registered = new Recorder();
        RegisterHelper.getInstance(context, registered).initRegistration("ODSUSER1", null, "Welcome1", "", false,
                "127.0.0.1", port, "com.jalvetro.mywarehouse", false, false);
        registered.await();
        assertNull(registered.error);
        assertEquals("ODSUSER1", registered.preferences.get("USER_ID"));
        String connectionId = (String) registered.preferences.get("APP_CONNECTION_ID");
        assertNotNull(connectionId);
        PrivateDataVault vault = PrivateDataVault.getVault("ODSUSER1");
        vault.unlock("Welcome1".toCharArray());
        assertEquals(connectionId, vault.getString("APP_CONNECTION_ID"));
        try {
            PrivateDataVault.getVault("ODSUSER1").unlock("Welcome2".toCharArray());
            fail("the vault opened with another password");
        } catch (DataVaultException expected) {
        }
    }

    /** Records what RegisterHelper reports to the login screen. */
    private static final class Recorder implements RegisterHelper.Callbacks {
        final Map<String, Object> preferences = new HashMap<>();
        volatile String error;
        volatile boolean done;

        void await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 30000; !done && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        @Override public void putSharedPreferences(String key, String value) { preferences.put(key, value); }
        @Override public void putSharedPreferences(String key, Boolean value) { preferences.put(key, value); }
        @Override public void putSharedPreferences(String key, Long value) { preferences.put(key, value); }
        @Override public void onSuccess() { }
        @Override public void onRegisterSuccess() { done = true; }
        @Override public void onDeregisterSuccess() { }
        @Override public void onUserChangeDeletePushSubscription() { }
        @Override public void updateUI(String message) { }
        @Override public void setError(String message) { error = message; done = true; }
        @Override public void setSAML2UserName(String userName) { }
    }
}
