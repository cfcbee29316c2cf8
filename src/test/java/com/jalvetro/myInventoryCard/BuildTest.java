package com.jalvetro.myInventoryCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's manifest, resources and AppCompat theme load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesAndThemeLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.jalvetro.myInventoryCard", context.getPackageName());
        assertEquals("myInventoryCard", context.getString(R.string.app_name));
        TypedValue tv = new TypedValue();
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        assertTrue(themed.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, tv, true));
    }
}
