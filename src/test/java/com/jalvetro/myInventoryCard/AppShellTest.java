/*
 * Walks the everyday login flow against the MobileServer started for each test: the server-details
 * dialog that LoginPage opens (typed, scanned, or rejected and corrected), the login form's
 * refusals, then the dashboard's categories, a category's processes, transmit, and logging out for
 * a second user. Each test drives screens with the base class's helpers, which idle the main
 * looper and follow started intents. Tests that call logIn store the resulting dashboard in the
 * shared field that processes and process read.
 */
package com.jalvetro.myInventoryCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.myInventoryCard.dialog.CaptureServerDetails;
import com.jalvetro.myInventoryCard.library.ZAppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs every user starts with, from LoginPage, against the stand-in mobile server. */
public class AppShellTest extends AppTestBase {

    /**
     * Passing false means the base setup only resets statics and starts the server, so every test
     * here reaches LoginPage itself.
     */
    public AppShellTest() {
        super(false);
    }

    @Test
    public void loginPageShowsServerDetailsDialog() {
        // setup runs create, start and resume, so the server dialog is already showing when the
        // latest dialog is read.
        Robolectric.buildActivity(LoginPage.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CaptureServerDetails);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void scannedServerDetailsFillTheDialog() {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The scan button starts an activity for a result; its intent is taken from the shadow and
        // answered with RESULT_OK and a SCAN_RESULT extra.
        dialog.findViewById(R.id.scan_button).performClick();
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "127.0.0.1#P:8080#A:com.jalvetro.mywarehouse"));
        // The asserts show the scanned text being split into host, port and app name, each in its
        // own field.
        assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.txtServerURL)).getText().toString());
        assertEquals("8080", ((EditText) dialog.findViewById(R.id.txtServerPort)).getText().toString());
        assertEquals("com.jalvetro.mywarehouse", ((EditText) dialog.findViewById(R.id.txtAppName)).getText().toString());
    }

    /** Wrong server details stay in the dialog for correcting; the HTTPS port 443 is taken. */
    @Test
    public void serverDialogKeepsWrongDetailsAndTakesPort443() {
        Robolectric.buildActivity(LoginPage.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.txtServerURL), "127.0.0.1");
        type(dialog.findViewById(R.id.txtServerPort), "80a0");
        type(dialog.findViewById(R.id.txtAppName), "com.jalvetro.mywarehouse");
        dialog.findViewById(R.id.smpRadioBtn).performClick();
        // With a non-numeric port, Done leaves the dialog showing; retyping only the port and
        // pressing Done again stores the host and 443 in the ZAppSettings statics.
        dialog.findViewById(R.id.done_button).performClick();
        assertTrue(dialog.isShowing());
        type(dialog.findViewById(R.id.txtServerPort), "443");
        dialog.findViewById(R.id.done_button).performClick();
        assertEquals("127.0.0.1", ZAppSettings.App_IP);
        assertEquals(443, ZAppSettings.App_Port);
    }

    @Test
    public void knownUserLogsInToDashboardWithCategories() throws Exception {
        DashboardPage dashboard = logIn();
        // The expected labels follow the Category enum's declaration order, which is also the
        // order the list rows are compared in.
        List<String> categories = new ArrayList<>();
        for (ZAppSettings.Category category : ZAppSettings.Category.values())
            categories.add(category.getDisplayText());
        // texts reads only attached rows, so this depends on the tall screen in the base class's
        // configuration keeping every category row on screen.
        assertEquals(categories, texts(dashboard.findViewById(R.id.inventoryManagement_List), R.id.categoryName));
    }

    @Test
    public void goodsReceiptShowsItsProcesses() throws Exception {
        DashboardPage dashboard = logIn();
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        // Taking the child at the enum ordinal assumes row i shows category i and that the list
        // has not scrolled.
        View goodsReceipt = categories.getChildAt(ZAppSettings.Category.GoodsReceipt.ordinal());
        goodsReceipt.findViewById(R.id.categoryHeader).performClick();
        // The expansion is posted to the main looper, so it must run before the visibility check.
        idle();
        assertEquals(View.VISIBLE, goodsReceipt.findViewById(R.id.categoryExpandLayout).getVisibility());
        assertEquals(Arrays.asList("Purchase Order", "Stock Transport Order", "Production Order", "Inbound Delivery", "Put Away TO", "Put Away"),
                texts(goodsReceipt.findViewById(R.id.processListView), R.id.lblProcess));
    }

    @Test
    public void transmitRunsAndReports() throws Exception {
        DashboardPage dashboard = logIn();
        // The transmit runs in the background; waitUntil keeps idling the main looper for up to 60
        // seconds until the sync-complete toast is the latest one.
        shadowOf(dashboard).clickMenuItem(R.id.action_master_transmit);
        waitUntil(() -> dashboard.getString(R.string.msg_sync_complete).equals(ShadowToast.getTextOfLatestToast()));
        // Once the sync-complete toast has appeared, the progress overlay is expected to be hidden
        // again.
        assertEquals(View.GONE, dashboard.findViewById(R.id.progressBarOverlay).getVisibility());
    }

    /** Back logs out; another user who then takes the device over (its data removed) gets the same processes and documents. */
    @Test
    public void backLogsOutToLoginPageForAnotherUser() throws Exception {
        DashboardPage first = logIn();
        List<String> processes = processes("Goods Issue");
        first.onBackPressed();
        idle();
        // Back asks for confirmation; the positive button logs out, and the resulting LoginPage
        // intent is picked up by next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        LoginPage page = next(first, LoginPage.class);
        assertTrue(first.isFinishing());

        // The second user's login shows a confirming dialog whose positive button must be pressed
        // before the dashboard starts.
        submit(page, "ODSUSER2", "Welcome2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The shared dashboard field is reassigned, so the following processes and process calls
        // work on the second user's dashboard rather than on the finished first one.
        dashboard = next(page, DashboardPage.class);
        assertEquals(processes, processes("Goods Issue"));
        // row throws an AssertionError unless the Reservation screen lists document 0000100001.
        row(process("Goods Issue", "Reservation"), "0000100001");
    }

    /** The processes the dashboard shows under a category it opens. */
    private List<String> processes(String category) {
        // row climbs from the category label to the view whose parent is the RecyclerView, which
        // is the whole category item.
        View item = row(dashboard, category);
        // The header is clicked without checking, so the category must be closed; each call here
        // is on a freshly shown dashboard.
        item.findViewById(R.id.categoryHeader).performClick();
        idle();
        return texts(item.findViewById(R.id.processListView), R.id.lblProcess);
    }

    @Test
    public void refusesShortUserNameWrongPasswordAndWrongDemoPassword() throws Exception {
        // The username "ODSU" is rejected locally and reported as an error on the username field,
        // not as a toast.
        LoginPage page = loginPage(R.id.smpRadioBtn);
        submit(page, "ODSU", "Welcome1");
        assertEquals(page.getString(R.string.msg_invalid_UserID), String.valueOf(((EditText) page.findViewById(R.id.usernameEt)).getError()));

        // Demo chosen after SMP with SAML2 (leaving the app and coming back in between) asks for its password
        ActivityController<LoginPage> demo = Robolectric.buildActivity(LoginPage.class).setup();
        // SAML2 is ticked in the dialog of this second page before SMP is submitted; serverDetails
        // always works on the dialog shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.isSAML2Auth).performClick();
        serverDetails(R.id.smpRadioBtn);
        // This cycles the activity through pause, stop, restart, start and resume before the demo
        // server type is chosen.
        demo.pause().stop().restart().start().resume();
        serverDetails(R.id.radio_btn_is_demo);
        submit(demo.get(), page.getString(R.string.demo_user_details), "not-the-demo-password");
        assertEquals("Demo username or password is invalid!", dialogMessage());

        // logIn registers ODSUSER1 first; submit asserts that the fresh LoginPage shows the login
        // form, and the same user with a wrong password then gets the incorrect-password toast.
        logIn();
        page = Robolectric.buildActivity(LoginPage.class).setup().get();
        submit(page, "ODSUSER1", "Welcome2");
        assertEquals(page.getString(R.string.alertIncorrectPassword), ShadowToast.getTextOfLatestToast());
    }
}
