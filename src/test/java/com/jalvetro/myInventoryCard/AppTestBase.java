package com.jalvetro.myInventoryCard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.myInventoryCard.dialog.MaterialListAlertDialog;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.StoreHelpers.CredentialsProvider;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.OnlineManager;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenRequestFilter;
import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenResponseFilter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import mobileserver.MobileServer;

/**
 * Drives the app as a user would, against the stand-in mobile server: each test is a fresh start of
 * the app on a new server (the job tests start on the dashboard, logged in as ODSUSER1), and walks
 * from screen to screen through the intents each one starts, on a screen tall enough that lists
 * show all their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public abstract class AppTestBase {
    protected MobileServer server;
    protected DashboardPage dashboard;
    private final boolean loggedIn;

    protected AppTestBase() {
        this(true);
    }

    /** @param loggedIn whether each test starts on the dashboard (else on nothing: tests of the login itself) */
    protected AppTestBase(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Before
    public void startApp() throws Exception {
        resetStatics();
        server = MobileServer.start(0);
        if (loggedIn)
            logIn();
    }

    /** Background uploads and refreshes end before the stores close; the statics go for the next test. */
    @After
    public void stopApp() throws Exception {
        refreshed();
        DataHelper.getInstance().CloseAllStores();
        server.stop();
        resetStatics();
    }

    /** Waits for the background uploads and store refreshes that the app started. */
    protected static void refreshed() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3; i++)
            waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /**
     * The app keeps its registration, online connection, stores and flags in statics, and singletons
     * made with an earlier test's application: they go, as in a new process (or, for the registration,
     * as a user change does), so that the next login registers and opens its stores afresh.
     */
    public static void resetStatics() throws Exception {
        for (Field field : new Field[]{RegisterHelper.class.getDeclaredField("registerHelper"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        OnlineManager.clearOnlineManager();
        OnlineManager.getInstance();
        CredentialsProvider.clearInstance();
        XCSRFTokenRequestFilter.clearInstance();
        XCSRFTokenResponseFilter.clearInstance();
        ZAppSettings.IS_DEMO_MODE = false;
        ZAppSettings.isLoggedIn = false;
        ZAppSettings.isSAMLAuth = false;
        ZAppSettings.isOpenOnlineAPStore = true;
        DataHelper.isTxFlushInProgress = false;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as ODSUSER1 through the server dialog and the login form; returns the dashboard. */
    protected DashboardPage logIn() throws Exception {
        LoginPage page = loginPage(R.id.smpRadioBtn);
        submit(page, "ODSUSER1", "Welcome1");
        return dashboard = next(page, DashboardPage.class);
    }

    /**
     * A new LoginPage, on a device where the app's permissions are granted, with the stand-in server's
     * details entered in its dialog, server type as chosen.
     */
    protected LoginPage loginPage(int serverType) {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        idle();
        serverDetails(serverType);
        return page;
    }

    /** Enters the stand-in server's details and the server type in the server dialog shown last, and taps Done. */
    protected void serverDetails(int serverType) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.txtServerURL), "127.0.0.1");
        type(dialog.findViewById(R.id.txtServerPort), String.valueOf(server.getPort()));
        type(dialog.findViewById(R.id.txtAppName), "com.jalvetro.mywarehouse");
        dialog.findViewById(serverType).performClick();
        dialog.findViewById(R.id.done_button).performClick();
    }

    /** Types into the login form, which the page must show, and taps Login. */
    protected static void submit(LoginPage page, String user, String password) {
        assertTrue("login form hidden", page.findViewById(R.id.credentials).isShown());
        type(page.findViewById(R.id.usernameEt), user);
        type(page.findViewById(R.id.passwordEt), password);
        page.findViewById(R.id.login_btn).performClick();
        idle();
    }

    /**
     * Opens a category of the dashboard, if closed, and taps the label of one of its processes; the
     * screen it opens comes back as the type the caller takes (another type fails the cast).
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T process(String category, String process) throws Exception {
        processRow(category, process).findViewById(R.id.lblProcess).performClick();
        return (T) next(dashboard, Activity.class);
    }

    /** The row of a process in a category of the dashboard, which is opened if closed. */
    protected View processRow(String category, String process) throws Exception {
        View item = row(dashboard, category);
        View processes = item.findViewById(R.id.categoryExpandLayout);
        if (processes.getVisibility() != View.VISIBLE)
            item.findViewById(R.id.categoryHeader).performClick();
        View[] label = new View[1];
        waitUntil(() -> (label[0] = find(processes, process)) != null);
        return (View) label[0].getParent();
    }

    /**
     * The next activity started, if it is of the given type (null if none was; another type fails).
     * The shadows of all activities share the application's list of started activities.
     */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent != null && !type.isAssignableFrom(classOf(intent)))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        return intent;
    }

    /** Waits for the activity that `from` starts (of the given class) and brings it up. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = started(from, type)) != null);
        // extras cross to the new activity as a parcel, as between processes on a device
        Parcel parcel = Parcel.obtain();
        intent[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(type.getClassLoader());
        T activity = type.cast(Robolectric.buildActivity(classOf(delivered), delivered).setup().get());
        settle();
        return activity;
    }

    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a page that finishes to the one that started it. */
    protected static void returnResult(Activity caller, Activity page) throws Exception {
        waitUntil(page::isFinishing);
        shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        settle();
    }

    protected static void type(View field, String value) {
        ((EditText) field).setText(value);
    }

    /** The first visible view on the activity that shows the given text. */
    protected static View text(Activity a, String value) {
        View v = find(a.getWindow().getDecorView(), value);
        if (v == null)
            throw new AssertionError("no \"" + value + "\" on " + a.getClass().getSimpleName());
        return v;
    }

    /** The first TextView under v, all visible, that shows exactly this text, or null. */
    protected static View find(View v, String value) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && value.contentEquals(((TextView) v).getText()))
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

    /** All texts shown below the view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView)
                out.append(((TextView) view).getText()).append('\n');
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The text of the given TextView in each row of a list. */
    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Selects the spinner entry with this id. */
    protected static void select(Spinner spinner, String id) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (((SpinnerItem) spinner.getItemAtPosition(i)).getId().equals(id))
                spinner.setSelection(i);
        idle();
    }

    /** Focuses a material field and picks the material from the list dialog that opens. */
    protected static void pickMaterial(EditText field, String material) throws Exception {
        field.requestFocus();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialListAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.matSearch), material);
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        dialog.findViewById(R.id.btnDone).performClick();
        idle();
    }

    /** Taps the middle of a row of a list, as a finger does (for lists that watch touches). */
    protected static void touch(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Chooses an item of the activity's options menu, checking that the user can see it. */
    protected static void menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue("menu item hidden", menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /** The labels the printer stand-in received. */
    protected static List<String> printed() {
        List<String> labels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Printing"))
            labels.add(item.msg);
        return labels;
    }

    /** Runs what the main looper holds for the next 100 ms. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets background work that posts to the main looper settle. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call())
                return;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast()
                + (d != null && d.findViewById(R.id.txtMessage) != null ? "; last alert: " + ((TextView) d.findViewById(R.id.txtMessage)).getText() : ""));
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

    /** The rows a GET of the transaction service on the stand-in server returns. */
    protected JSONArray serverRows(String query) throws Exception {
        return new JSONObject(server(query)).getJSONObject("d").getJSONArray("results");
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
