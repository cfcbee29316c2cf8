package com.jalvetro.myInventoryCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.myInventoryCard.dialog.CaptureServerDetails;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import mobileserver.MobileServer;

/** The jobs every user starts with, from LoginPage, against the stand-in mobile server. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private static MobileServer server;

    @BeforeClass
    public static void startServer() {
        server = MobileServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test is a fresh start of the app: Robolectric gives every test a new application, so
     * singletons made with an earlier test's application go, and no sync is running yet.
     */
    @Before
    public void freshStart() throws Exception {
        clearStatic(RegisterHelper.class, "registerHelper");
        clearStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        ZAppSettings.IS_DEMO_MODE = false;
        ZAppSettings.isLoggedIn = false;
        DataHelper.isTxFlushInProgress = false;
    }

    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    @Test
    public void loginPageShowsServerDetailsDialog() {
        Robolectric.buildActivity(LoginPage.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CaptureServerDetails);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void scannedServerDetailsFillTheDialog() {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.scan_button).performClick();
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "127.0.0.1#P:8080#A:com.jalvetro.mywarehouse"));
        assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.txtServerURL)).getText().toString());
        assertEquals("8080", ((EditText) dialog.findViewById(R.id.txtServerPort)).getText().toString());
        assertEquals("com.jalvetro.mywarehouse", ((EditText) dialog.findViewById(R.id.txtAppName)).getText().toString());
    }

    @Test
    public void knownUserLogsInToDashboardWithCategories() {
        DashboardPage dashboard = logIn();
        List<String> categories = new ArrayList<>();
        for (ZAppSettings.Category category : ZAppSettings.Category.values())
            categories.add(category.getDisplayText());
        assertEquals(categories, texts(dashboard.findViewById(R.id.inventoryManagement_List), R.id.categoryName));
    }

    @Test
    public void goodsReceiptShowsItsProcesses() {
        DashboardPage dashboard = logIn();
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        View goodsReceipt = categories.getChildAt(ZAppSettings.Category.GoodsReceipt.ordinal());
        goodsReceipt.findViewById(R.id.categoryHeader).performClick();
        idle();
        assertEquals(View.VISIBLE, goodsReceipt.findViewById(R.id.categoryExpandLayout).getVisibility());
        assertEquals(Arrays.asList("Purchase Order", "Stock Transport Order", "Production Order", "Inbound Delivery", "Put Away TO", "Put Away"),
                texts(goodsReceipt.findViewById(R.id.processListView), R.id.lblProcess));
    }

    @Test
    public void transmitRunsAndReports() {
        DashboardPage dashboard = logIn();
        shadowOf(dashboard).clickMenuItem(R.id.action_master_transmit);
        waitFor(() -> dashboard.getString(R.string.msg_sync_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dashboard.findViewById(R.id.progressBarOverlay).getVisibility());
    }

    @Test
    public void backLogsOutToLoginPage() {
        DashboardPage dashboard = logIn();
        dashboard.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> startedActivity(dashboard, LoginPage.class));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void refusesShortUserNameWrongPasswordAndWrongDemoPassword() {
        LoginPage page = loginPage(R.id.smpRadioBtn);
        submit(page, "ODSU", "Welcome1");
        assertEquals(page.getString(R.string.msg_invalid_UserID), String.valueOf(((EditText) page.findViewById(R.id.usernameEt)).getError()));

        logIn();
        page = Robolectric.buildActivity(LoginPage.class).setup().get();
        submit(page, "ODSUSER1", "Welcome2");
        assertEquals(page.getString(R.string.alertIncorrectPassword), ShadowToast.getTextOfLatestToast());

        page = loginPage(R.id.radio_btn_is_demo);
        submit(page, page.getString(R.string.demo_user_details), "not-the-demo-password");
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals("Demo username or password is invalid!", message.getText().toString());
    }

    private static DashboardPage logIn() {
        LoginPage page = loginPage(R.id.smpRadioBtn);
        submit(page, "ODSUSER1", "Welcome1");
        Intent dashboard = waitFor(() -> startedActivity(page, DashboardPage.class));
        return Robolectric.buildActivity(DashboardPage.class, dashboard).setup().get();
    }

    /** A new LoginPage with the stand-in server's details entered in its dialog, server type as chosen. */
    private static LoginPage loginPage(int serverType) {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtServerURL)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.txtServerPort)).setText(String.valueOf(server.getPort()));
        ((EditText) dialog.findViewById(R.id.txtAppName)).setText("com.jalvetro.mywarehouse");
        dialog.findViewById(serverType).performClick();
        dialog.findViewById(R.id.done_button).performClick();
        return page;
    }

    private static void submit(LoginPage page, String user, String password) {
        ((EditText) page.findViewById(R.id.usernameEt)).setText(user);
        ((EditText) page.findViewById(R.id.passwordEt)).setText(password);
        page.findViewById(R.id.login_btn).performClick();
        idle();
    }

    /** The next activity the given one started, if it is of the given type; other starts are passed over. */
    private static Intent startedActivity(Activity activity, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                return intent;
        return null;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    private static void clearStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition gives something other than null or false. */
    private static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
        return null;
    }
}
