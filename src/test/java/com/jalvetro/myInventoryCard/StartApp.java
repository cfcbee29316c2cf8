/*
 * Starts a MobileServer on a free port, launches the app's launcher activity under Robolectric,
 * and prints each visible view of the screen and of every dialog still showing as one line. With
 * native graphics it also draws the screen and then each dialog, dimmed and centred, into a single
 * bitmap, which it saves as target/screen.png. The server is stopped in a finally block, so it is
 * stopped even when launching or printing throws.
 */
package com.jalvetro.myInventoryCard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import mobileserver.MobileServer;

/**
 * The start command of the README (not one of the tests): starts the stand-in mobile server from stubs/ on
 * 127.0.0.1, launches the manifest's launcher activity under Robolectric and prints what the screen shows, its
 * dialogs included; where native graphics renders, it also writes target/screen.png.
 * Run: mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick any free port; the chosen port is printed so it can be typed
        // into the app's server dialog.
        MobileServer server = MobileServer.start(0);
        try {
            System.out.println("Stand-in mobile server on 127.0.0.1:" + server.getPort()
                    + " (server details: host 127.0.0.1, port " + server.getPort() + ", SMP)");
            Context context = RuntimeEnvironment.getApplication();
            // The launcher is found from the package's launch intent, so whichever activity the
            // manifest marks as launcher is started.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Idling runs work posted during setup, such as dialogs shown after resume, before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
            print(screen, "  ");
            Bitmap png = draw(screen, null);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also lists dialogs that have since been dismissed, so only those
                // still showing are printed and drawn.
                if (!dialog.isShowing())
                    continue;
                View dialogView = dialog.getWindow().getDecorView();
                // An anonymous subclass has an empty simple name, so its superclass is named
                // instead.
                Class<?> type = dialog.getClass().isAnonymousClass() ? dialog.getClass().getSuperclass() : dialog.getClass();
                System.out.println("== dialog " + type.getSimpleName() + " \"" + shadowOf(dialog).getTitle() + "\"");
                print(dialogView, "  ");
                png = draw(dialogView, png);
            }
            // png is null when drawing failed; the text output is then all there is.
            if (png != null) {
                File file = new File("target/screen.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument has no effect.
                    png.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen written to " + file.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    /** The visible texts, fields and buttons, one a line. */
    private static void print(View view, String indent) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = describe(view);
        if (line != null)
            System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the same indent, so the output is flat and not nested.
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), indent);
        }
    }

    private static String describe(View view) {
        // An id with no resource entry name makes the lookup throw; the view is then printed
        // without an id.
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = "";
            }
        }
        // EditText, CompoundButton and Button are all TextViews, so the most specific types are
        // tested first; otherwise every field and button would print as plain text.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            return "field" + id + " [" + field.getText() + "]" + (field.getHint() != null ? " hint \"" + field.getHint() + "\"" : "");
        }
        if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            return (box.isChecked() ? "(x) " : "( ) ") + box.getText() + id;
        }
        if (view instanceof Button)
            return "button [" + ((Button) view).getText() + "]" + id;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with empty text and no hint, like any view that is not a TextView,
            // returns null and is not printed.
            if (text.getText().length() > 0)
                return "text \"" + text.getText() + "\"" + id;
            if (text.getHint() != null)
                return "text (empty) hint \"" + text.getHint() + "\"" + id;
        }
        return null;
    }

    /** Draws a window's view; a second window (a dialog) goes centred over the first, which is dimmed. */
    private static Bitmap draw(View view, Bitmap under) {
        try {
            // The first window gets a 320 by 480 canvas; a dialog takes the size of the bitmap it
            // is drawn onto.
            int width = under != null ? under.getWidth() : 320, height = under != null ? under.getHeight() : 480;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                // A window that was never laid out is measured here: the width is exact, and 32
                // narrower for a dialog, while the height is capped at the canvas. On a 320 wide
                // bitmap, a dialog is 288 wide and shifted (320-288)/2 = 16.
                view.measure(View.MeasureSpec.makeMeasureSpec(width - (under != null ? 32 : 0), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // The first bitmap is never smaller than its view; each dialog draws into that same
            // bitmap.
            Bitmap bitmap = under != null ? under : Bitmap.createBitmap(Math.max(width, view.getWidth()), Math.max(height, view.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (under == null) {
                canvas.drawColor(Color.WHITE);
            } else {
                // A translucent black fill dims the first window before the dialog is drawn at the
                // centre.
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            }
            view.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            System.out.println("(no PNG: native graphics does not render here: " + e + ")");
            return null;
        }
    }
}
