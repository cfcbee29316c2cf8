/*
 * These Robolectric tests play the scanning devices. scannerReads sends the broadcast a hardware
 * scanner would, and cameraReads answers the activity the host last started with a SCAN_RESULT
 * extra. The first test opens documents from the dashboard's scan icons and fills an order's
 * material field with both kinds of scan. The second enters serial numbers by typing and by a
 * camera scan returning a list, then checks the quantity handed back up the page chain.
 */
package com.jalvetro.myInventoryCard.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.ProductionOrderGRDetailsActivity;
import com.jalvetro.myInventoryCard.activities.PurchaseOrderContainerActivity;
import com.jalvetro.myInventoryCard.activities.PurchaseOrderItemsDetailsPage;
import com.jalvetro.myInventoryCard.activities.SerializationPage;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/** Scanning into the app. The test plays the devices: the scanner's broadcast and the camera scanner's result. */
public class ScanningTest extends AppTestBase {

    /** Documents open from the dashboard's scan icon, codes go into an item list's field. */
    @Test
    public void scanningOpensDocumentsAndFillsFields() throws Exception {
        // scanner
        processRow("Goods Receipt", "Purchase Order").findViewById(R.id.barcodeImg).performClick();
        // After the dashboard's barcode icon is clicked, a scanned order number opens that order
        // directly instead of the list.
        scannerReads("4500000101");
        Activity order = next(dashboard, PurchaseOrderContainerActivity.class);
        waitUntil(() -> find(order.getWindow().getDecorView(), "100002 - Hex nut M8") != null);
        EditText material = order.findViewById(R.id.editText_querySearch);
        // The scan button makes the order page take the next scanner broadcast into its material
        // field; the assertions check that no error is set.
        order.findViewById(R.id.btn_scan).performClick();
        scannerReads("100002");
        assertEquals("100002", material.getText().toString());
        assertNull(material.getError());

        // camera
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        order.findViewById(R.id.btn_scan).performClick();
        cameraReads(order, "100001");
        assertEquals("100001", material.getText().toString());
        assertNull(material.getError());
        // The production order number, 001000002, has nine digits; the page is confirmed loaded
        // once its material 200002 appears.
        processRow("Goods Receipt", "Production Order").findViewById(R.id.barcodeImg).performClick();
        cameraReads(dashboard, "001000002");
        Activity production = next(dashboard, ProductionOrderGRDetailsActivity.class);
        waitUntil(() -> find(production.getWindow().getDecorView(), "200002") != null);

        // a code longer than an order number is refused
        processRow("Goods Receipt", "Purchase Order").findViewById(R.id.barcodeImg).performClick();
        // This code has eleven digits, one more than the ten-digit order numbers. The order page
        // still opens, but it shows an error dialog instead of loading.
        cameraReads(dashboard, "45000001011");
        next(dashboard, PurchaseOrderContainerActivity.class);
        assertEquals("Invalid document number", dialogMessage());
    }

    /** Serial numbers typed and scanned come back to the item list as its quantity. */
    @Test
    public void serialNumbersOfAnItem() throws Exception {
        Activity list = process("Goods Receipt", "Purchase Order");
        waitUntil(() -> find(list.getWindow().getDecorView(), "4500000102") != null);
        row(list, "4500000102").performClick();
        Activity order = next(list, PurchaseOrderContainerActivity.class);
        waitUntil(() -> find(order.getWindow().getDecorView(), "200001 - Pump assembly") != null);
        row(order, "200001 - Pump assembly").performClick();
        Activity details = next(order, PurchaseOrderItemsDetailsPage.class);
        details.findViewById(R.id.editBtn).performClick();
        Activity serials = next(details, SerializationPage.class);
        // The serial option is selected before typing, so the entered codes count as serial
        // numbers.
        serials.findViewById(R.id.radioSerial).performClick();
        type(serials, "SN-1");

        // with the continuous camera scan, three serials for an open quantity of two are refused
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        serials.findViewById(R.id.btn_scan).performClick();
        // The camera returns a list of two serials, so together with the typed SN-1 there are
        // three against an open quantity of two.
        shadowOf(serials).receiveResult(shadowOf(serials).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new ArrayList<>(Arrays.asList("SN-2", "SN-3"))));
        serials.findViewById(R.id.btnSubmitSerial).performClick();
        assertEquals("Cannot serialize more qty and please scan only  2 times", ShadowToast.getTextOfLatestToast());

        // After the refusal, typing SN-1 and SN-2 leaves exactly two serials, as the quantity of 2
        // in the result shows.
        type(serials, "SN-1");
        type(serials, "SN-2");
        serials.findViewById(R.id.btnSubmitSerial).performClick();
        returnResult(details, serials);
        // The details page's result must carry the quantity as a BigDecimal and the serial
        // entities in entry order, with SN-2 second.
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(new BigDecimal(2), result.getSerializableExtra("QUANTITY"));
        assertEquals("SN-2", ((ArrayList<MaterialSerialEntity>) result.getSerializableExtra("MAT_SERIAL_ENTITY_LIST")).get(1).getFromSerialNo());
        returnResult(order, details);
        // Once the details result reaches the order, the item's receipt quantity field shows the
        // serial count.
        assertEquals("2", ((EditText) row(order, "200001 - Pump assembly").findViewById(R.id.txtGRQuantity)).getText().toString());
    }

    /**
     * Each call enters one serial: it types into the search field, then clicks Go.
     */
    private static void type(Activity serials, String serial) {
        ((EditText) serials.findViewById(R.id.editText_querySearch)).setText(serial);
        serials.findViewById(R.id.btnGo).performClick();
    }

    /**
     * The broadcast carries a version and a data extra; settle lets the receiver handle it before
     * the caller asserts.
     */
    private static void scannerReads(String code) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalvetro.myInventoryCard.activities.BARCODE_DATA")
                .putExtra("version", 1).putExtra("data", code));
        settle();
    }

    /**
     * This answers whatever activity the host started last, so it must follow straight after the
     * click that started the camera scanner.
     */
    private static void cameraReads(Activity host, String code) throws Exception {
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        settle();
    }
}
