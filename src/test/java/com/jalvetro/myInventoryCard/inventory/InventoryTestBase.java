package com.jalvetro.myInventoryCard.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.LoginPage;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.myInventoryCard.dialog.MaterialListAlertDialog;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.OnlineManager;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenRequestFilter;
import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenResponseFilter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import mobileserver.MobileServer;

/** Logs in through the login screen against the stand-in server and reaches the dashboard. */
@Config(qualifiers = "w400dp-h2000dp")
public abstract class InventoryTestBase {
    protected MobileServer server;
    protected DashboardPage dashboard;

    @Before
    public void logIn() throws Exception {
        // each test is a fresh start of the app (a new application, a server on another port):
        // singletons of an earlier test go, as in a new process
        for (Field field : new Field[]{RegisterHelper.class.getDeclaredField("registerHelper"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        OnlineManager.clearOnlineManager();
        OnlineManager.getInstance();
        XCSRFTokenRequestFilter.clearInstance();
        XCSRFTokenResponseFilter.clearInstance();
        server = MobileServer.start(0);
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.txtServerURL)).setText("127.0.0.1");
        ((EditText) details.findViewById(R.id.txtServerPort)).setText(String.valueOf(server.getPort()));
        ((EditText) details.findViewById(R.id.txtAppName)).setText("com.jalvetro.mywarehouse");
        ((RadioButton) details.findViewById(R.id.smpRadioBtn)).setChecked(true);
        details.findViewById(R.id.done_button).performClick();
        ((EditText) login.findViewById(R.id.usernameEt)).setText("ODSUSER1");
        ((EditText) login.findViewById(R.id.passwordEt)).setText("Welcome1");
        login.findViewById(R.id.login_btn).performClick();
        dashboard = waitFor(DashboardPage.class);
    }

    @After
    public void stopServer() throws Exception {
        // background uploads and refreshes end before the stores close
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3; i++)
            until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        DataHelper.getInstance().CloseAllStores();
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call())
                return;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast()
                + (d != null && d.findViewById(R.id.txtMessage) != null ? "; last alert: " + ((TextView) d.findViewById(R.id.txtMessage)).getText() : ""));
    }

    /** Runs the main looper until an activity of the given class is started, then builds it. */
    protected static <T extends Activity> T waitFor(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
                started[0] = next;
            return started[0] != null;
        });
        // extras cross to the new activity as a parcel, as between processes on a device
        Parcel parcel = Parcel.obtain();
        started[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(type.getClassLoader());
        parcel.recycle();
        return Robolectric.buildActivity(type, delivered).setup().get();
    }

    /** Expands a dashboard category and returns the row of one of its processes. */
    protected View processRow(String category, String process) throws Exception {
        View item = (View) text(dashboard.getWindow().getDecorView(), category).getParent().getParent();
        if (text(item, process) == null)
            item.findViewById(R.id.categoryHeader).performClick();
        final View[] row = new View[1];
        until(() -> (row[0] = text(item, process)) != null);
        return (View) row[0].getParent();
    }

    /** The first visible TextView under root that shows exactly this text, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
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
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialListAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.matSearch)).setText(material);
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        dialog.findViewById(R.id.btnDone).performClick();
        idle();
    }

    /** A tap on a view, as touch events to its parent list (for lists that watch touches). */
    protected static void tap(ViewGroup list, View child) {
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The rows a GET of the transaction service on the stand-in server returns. */
    protected JSONArray serverRows(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/myWarehouseTransactionService/" + query.replace(" ", "%20").replace("'", "%27")).openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ODSUSER1:Welcome1".getBytes()));
        c.setRequestProperty("Accept", "application/json");
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("d").getJSONArray("results");
    }
}
