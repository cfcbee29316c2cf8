package com.jalvetro.myInventoryCard.issue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.LoginPage;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import mobileserver.MobileServer;

/**
 * Drives the app as a user would, against the stand-in mobile server: logs in as ODSUSER1, opens
 * the dashboard, and walks from screen to screen through the intents each one starts.
 */
public abstract class IssueUi {
    protected MobileServer server;
    protected DashboardPage dashboard;

    @Before
    public void logIn() throws Exception {
        server = MobileServer.start(0);
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        Dialog details = ShadowDialog.getLatestDialog();
        type(details.findViewById(R.id.txtServerURL), "127.0.0.1");
        type(details.findViewById(R.id.txtServerPort), String.valueOf(server.getPort()));
        type(details.findViewById(R.id.txtAppName), "com.jalvetro.mywarehouse");
        details.findViewById(R.id.smpRadioBtn).performClick();
        details.findViewById(R.id.done_button).performClick();
        type(login.findViewById(R.id.usernameEt), "ODSUSER1");
        type(login.findViewById(R.id.passwordEt), "Welcome1");
        login.findViewById(R.id.login_btn).performClick();
        dashboard = next(login, DashboardPage.class);
    }

    /** The app keeps its stores in static fields; closed, they open afresh at the next login. */
    @After
    public void stopServer() {
        DataHelper.getInstance().CloseAllStores();
        server.stop();
    }

    /** Opens a category of the dashboard, if closed, and taps the label of one of its processes. */
    protected Activity process(String category, String process) throws Exception {
        processRow(category, process).findViewById(R.id.lblProcess).performClick();
        return next(dashboard, Activity.class);
    }

    /** The row of a process in a category of the dashboard, which is opened if closed. */
    protected View processRow(String category, String process) throws Exception {
        if (find(dashboard.getWindow().getDecorView(), process) == null) {
            ((View) text(dashboard, category).getParent()).performClick();
            settle();
        }
        return row(dashboard, process);
    }

    /** Waits for the activity that `from` starts (of the given class) and brings it up. */
    protected <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && type.isAssignableFrom(classOf(i)))
                started[0] = i;
            return started[0] != null;
        });
        T activity = (T) Robolectric.buildActivity(classOf(started[0]), started[0]).setup().get();
        settle();
        return activity;
    }

    /** Hands a finished activity's result back to the one that started it. */
    protected static void back(Activity caller, Activity finished) throws Exception {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(View field, String value) {
        ((EditText) field).setText(value);
    }

    protected static View text(Activity a, String value) {
        View v = find(a.getWindow().getDecorView(), value);
        if (v == null)
            throw new AssertionError("no \"" + value + "\" on " + a.getClass().getSimpleName());
        return v;
    }

    protected static View find(View v, String value) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && value.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), value);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The list row that shows the given text. */
    protected static View row(Activity a, String value) {
        View v = text(a, value);
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Reads an OData resource of the transaction service from the server, as JSON text. */
    protected String server(String resource) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/myWarehouseTransactionService/"
                + resource.replace(" ", "%20").replace("'", "%27") + (resource.contains("?") ? "&" : "?") + "$format=json");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ODSUSER1:Welcome1".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits until the server's resource holds the expected text (the upload follows a post). */
    protected void serverShows(String resource, String expected) throws Exception {
        waitUntil(() -> {
            try {
                return server(resource).contains(expected);
            } catch (Exception e) {
                return false;
            }
        });
    }
}
