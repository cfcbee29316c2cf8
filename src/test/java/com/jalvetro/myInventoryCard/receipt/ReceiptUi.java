package com.jalvetro.myInventoryCard.receipt;

import android.app.Activity;
import android.os.AsyncTask;

import com.jalvetro.myInventoryCard.issue.IssueUi;
import com.jalvetro.ods_sdk.StoreHelpers.CredentialsProvider;
import com.jalvetro.ods_sdk.StoreHelpers.OnlineManager;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenRequestFilter;
import com.jalvetro.ods_sdk.StoreHelpers.XCSRFTokenResponseFilter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The goods issue tests' way of driving the app (IssueUi), on a screen tall enough that lists show
 * all their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public abstract class ReceiptUi extends IssueUi {

    /**
     * Runs before IssueUi closes the stores: the uploads and refreshes a post started end first,
     * and the registration and online connection the app keeps in statics are dropped, as a user
     * change does, so that a later test registers afresh.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
        Field helper = RegisterHelper.class.getDeclaredField("registerHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        OnlineManager.clearOnlineManager();
        OnlineManager.getInstance();
        CredentialsProvider.clearInstance();
        XCSRFTokenRequestFilter.clearInstance();
        XCSRFTokenResponseFilter.clearInstance();
    }

    /** Hands the result of a page that finishes to the one that started it. */
    protected static void returnResult(Activity caller, Activity page) throws Exception {
        waitUntil(page::isFinishing);
        back(caller, page);
    }
}
