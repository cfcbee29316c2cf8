/*
 * These Robolectric tests drive the stock overview pages opened from the dashboard. A shared
 * search helper types a material number, clicks Go and waits until the result list shows that
 * material, then returns the list's texts for substring checks. The tests cover plant stock and a
 * row's sales stock, the copies check and the printed labels, warehouse stock, an attachment's
 * upload and download, and rotation in the image editor.
 */
package com.jalvetro.myInventoryCard.printstock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.AttachmentsListPage;
import com.jalvetro.myInventoryCard.activities.ImageEditingPage;
import com.jalvetro.myInventoryCard.activities.MaterialDetailsPage;
import com.jalvetro.myInventoryCard.activities.PrintScreenActivity;
import com.jalvetro.myInventoryCard.activities.StockOverviewPage;
import com.jalvetro.myInventoryCard.activities.StockOverviewWHPage;
import com.jalvetro.myInventoryCard.activities.UploadScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stock overview, material details and attachments and the stock label, from
 * the dashboard against the stand-in server.
 */
public class StockOverviewTest extends AppTestBase {

    /** Searches a material; returns the texts of the listed stock. */
    private static String search(Activity page, String material) throws Exception {
        ((EditText) page.findViewById(R.id.editText_querySearch)).setText(material);
        // The search starts only from the Go button; setting the text alone loads nothing.
        page.findViewById(R.id.goBtn).performClick();
        RecyclerView list = page.findViewById(R.id.materialRecyclerView);
        // The wait also requires the result header to name the material. On a second search from
        // the same page, the list still holds the previous material's rows, and without that check
        // the wait would pass early and return stale texts.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0
                && ((TextView) page.findViewById(R.id.resultID)).getText().toString().contains(material));
        return texts(list);
    }

    /**
     * This must run before any search, while the query field is still empty. String.valueOf turns
     * the field's CharSequence error (or null) into a String, so it can be compared with the
     * string resource.
     */
    private static void refusesEmptyMaterial(Activity page) {
        page.findViewById(R.id.goBtn).performClick();
        assertEquals(page.getString(R.string.enterMaterialNumberMessage),
                String.valueOf(((EditText) page.findViewById(R.id.editText_querySearch)).getError()));
    }

    /** The stock of two materials at the plant, and the sales stock of a row. */
    @Test
    public void stockOverviewIM() throws Exception {
        StockOverviewPage page = process("Stock Overview", "Stock Overview");
        refusesEmptyMaterial(page);
        String bolts = search(page, "100001");
        // The texts come one per line, so a label, its unit header and its value appear as
        // consecutive lines, for example "Unrestricted\nQuantity (EA)\n530".
        assertTrue(bolts, bolts.contains("Unrestricted\nQuantity (EA)\n530") && bolts.contains("Quality inspection\nQuantity (EA)\n20"));
        String pumps = search(page, "200001");
        // These values are asserted as one run, so they must appear together and in this order
        // within the listed texts, not just anywhere.
        assertTrue(pumps, pumps.contains("0002\nUnrestricted\nQuantity (EA)\n6\n2"));

        // After the second search, the first row belongs to 200001, so the details page opened
        // here shows that material's sales stock.
        touch(page.findViewById(R.id.materialRecyclerView), 0);
        MaterialDetailsPage details = next(page, MaterialDetailsPage.class);
        RecyclerView salesStock = details.findViewById(R.id.materialDetailsRecyclerView);
        // The sales stock rows load after the page opens, so the wait holds off until at least one
        // row is attached.
        waitUntil(() -> salesStock.getChildCount() > 0);
        String rows = texts(salesStock);
        assertTrue(rows, rows.contains("0000500001") && rows.contains("000010") && rows.contains("2"));
    }

    /** The stock label: the print action asks for copies and prints the listed stock. */
    @Test
    public void stockLabel() throws Exception {
        StockOverviewPage page = process("Stock Overview", "Stock Overview");
        search(page, "200001");
        menu(page, R.id.action_print);
        Dialog copies = ShadowDialog.getLatestDialog();
        // Clicking Print with the copies field empty must set the field's error and keep the
        // dialog, rather than moving on to printing.
        copies.findViewById(R.id.btnPrint).performClick();
        assertEquals("Please enter number of copies", String.valueOf(((EditText) copies.findViewById(R.id.nCopy)).getError()));
        ((EditText) copies.findViewById(R.id.nCopy)).setText("2");
        copies.findViewById(R.id.btnPrint).performClick();

        PrintScreenActivity print = next(page, PrintScreenActivity.class);
        print.findViewById(R.id.btnPrint).performClick();
        String label = "^XA^FO50,50^A0N,40^FD200001^FS^FO50,100^FDPump assembly^FS^XZ";
        // With 2 copies entered, the same label string must be sent to the printer twice, in one
        // list.
        assertEquals(Arrays.asList(label, label), printed());
    }

    /** The warehouse stock of two materials. */
    @Test
    public void stockOverviewWH() throws Exception {
        StockOverviewWHPage page = process("Stock Overview", "Warehouse Stock");
        refusesEmptyMaterial(page);
        String bolts = search(page, "100001");
        // Each storage bin is followed by its two quantity lines, for example bin 01-01-01 with
        // 400 then 380.
        assertTrue(bolts, bolts.contains("01-01-01") && bolts.contains("400\n380") && bolts.contains("01-02-03") && bolts.contains("150\n150"));
        String nuts = search(page, "100002");
        assertTrue(nuts, nuts.contains("02-01-01") && nuts.contains("900\n900"));
    }

    /** A file uploaded as an attachment of a material is listed and downloads back byte for byte. */
    @Test
    public void attachments() throws Exception {
        StockOverviewWHPage page = process("Stock Overview", "Warehouse Stock");
        search(page, "100001");
        ((EditText) page.findViewById(R.id.editText_querySearch)).setText("");
        page.findViewById(R.id.btnViewAttachments).performClick();
        assertEquals("Please enter material number to view attachments", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.editText_querySearch)).setText("100001");
        page.findViewById(R.id.btnViewAttachments).performClick();
        AttachmentsListPage list = next(page, AttachmentsListPage.class);
        ListView rows = list.findViewById(R.id.listView);
        // The material starts with one attachment; the upload later raises the count to two.
        waitUntil(() -> rows.getCount() == 1);

        // The bytes follow i * 7 cast to byte, which wraps (for i = 37, 259 becomes 3). The
        // content is therefore varied, and a truncated or shifted download fails the final
        // comparison.
        byte[] content = new byte[600];
        for (int i = 0; i < content.length; i++)
            content[i] = (byte) (i * 7);
        File file = new File(list.getCacheDir(), "scan.bin");
        Files.write(file.toPath(), content);
        list.findViewById(R.id.btnUpload).performClick();
        // The upload button starts a picker activity. The test takes that intent and answers it
        // with the file's URI, as a picker would.
        Intent pick = shadowOf(app()).getNextStartedActivity();
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        UploadScreen upload = next(list, UploadScreen.class);
        ((EditText) upload.findViewById(R.id.edtImgDescription)).setText("Scanned sheet");
        upload.findViewById(R.id.btnOk).performClick();
        waitUntil(upload::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself, so the upload
        // screen's result code and intent are delivered to the list here.
        shadowOf(list).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());

        waitUntil(() -> rows.getCount() == 2);
        // The order of the two rows is not fixed, so the row naming scan.bin is picked by its
        // text.
        int position = rows.getItemAtPosition(0).toString().contains("scan.bin") ? 0 : 1;
        rows.performItemClick(null, position, position);
        View screen = list.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("Saved to "));
        // The saved path is the text after "Saved to ", up to the end of that line.
        String saved = texts(screen).split("Saved to ")[1].split("\n")[0];
        assertTrue(saved, saved.endsWith("scan.bin"));
        assertArrayEquals(content, Files.readAllBytes(new File(saved).toPath()));
    }

    /** Image editing of an attachment: Rotate turns the image by a drag, also uncropped; clear mark, with no mark, keeps it. */
    @Test
    public void rotatesAnUncroppedImage() throws Exception {
        // The source image is 20 wide and 10 high, so a quarter turn shows up as a width of 10.
        File file = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEditingPage edit = Robolectric.buildActivity(ImageEditingPage.class,
                new Intent().putExtra("EDIT_URI", Uri.fromFile(file).toString())).setup().get();
        // Rotate mode is selected before the drag; the move event itself carries no mode.
        edit.findViewById(R.id.btn_rotate).performClick();
        ImageView image = edit.findViewById(R.id.img_bmp);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, image.getWidth(), image.getHeight() / 2f, 0));
        // dragged to the right edge: turned by 90 degrees
        assertEquals(10, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // With no mark drawn, clearing the mark must leave the rotated bitmap in place, so its
        // width stays 10.
        edit.findViewById(R.id.btnClearMark).performClick();
        assertEquals(10, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
