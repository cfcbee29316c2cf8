package com.jalvetro.myInventoryCard.printstock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.LoginPage;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.OnlineManager;

import org.junit.After;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import mobileserver.MobileServer;

/**
 * Drives the app as a user would: logs in against the stand-in server, opens screens by tapping
 * texts, waits for background work.
 */
abstract class AppDriver {

    private static MobileServer server;

    /**
     * The app keeps its stores and online services in static fields; closed and cleared, they open
     * afresh (on the next test's server) at the next login.
     */
    @After
    public void stopServer() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 20);
        DataHelper.getInstance().CloseAllStores();
        OnlineManager.clearOnlineManager();
        OnlineManager.getInstance();
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as ODSUSER1 through the server dialog and the login form; returns the dashboard. */
    static DashboardPage login() throws Exception {
        server = MobileServer.start(0);
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.txtServerURL)).setText("127.0.0.1");
        ((EditText) details.findViewById(R.id.txtServerPort)).setText(String.valueOf(server.getPort()));
        ((EditText) details.findViewById(R.id.txtAppName)).setText("com.jalvetro.mywarehouse");
        details.findViewById(R.id.smpRadioBtn).performClick();
        details.findViewById(R.id.done_button).performClick();
        ((EditText) login.findViewById(R.id.usernameEt)).setText("ODSUSER1");
        ((EditText) login.findViewById(R.id.passwordEt)).setText("Welcome1");
        login.findViewById(R.id.login_btn).performClick();
        return start(DashboardPage.class, 60);
    }

    /** Logs in and opens a process from its dashboard category. */
    static <T extends Activity> T open(String category, String process, Class<T> type) throws Exception {
        View dashboard = login().getWindow().getDecorView();
        tap(dashboard, category);
        tap(dashboard, process);
        return start(type, 10);
    }

    /** Waits for the next activity the app starts, checks its class and creates it. */
    static <T extends Activity> T start(Class<T> type, int seconds) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, seconds);
        if (!next[0].getComponent().getClassName().equals(type.getName()))
            fail("started " + next[0].getComponent().getClassName() + ", expected " + type.getName());
        T activity = Robolectric.buildActivity(type, next[0]).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the last visible view showing this text (or its clickable parent). */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        View found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inChild = find(((ViewGroup) view).getChildAt(i), text);
                found = inChild != null ? inChild : found;
            }
        }
        return found;
    }

    /** Taps the middle of a row of a RecyclerView, as a finger does. */
    static void touch(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Chooses an item of the activity's options menu, checking that the user can see it. */
    static void menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue("menu item hidden", menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /** The labels the printer stand-in received. */
    static List<String> printed() {
        List<String> labels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Printing"))
            labels.add(item.msg);
        return labels;
    }

    /** All texts shown below the view, one a line. */
    static String texts(View view) {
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
}
