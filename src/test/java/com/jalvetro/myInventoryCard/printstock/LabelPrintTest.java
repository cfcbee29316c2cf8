/*
 * Prints labels from each print process and compares what printed() returns, in order, with the
 * expected printer text. Each test fills its screen, has one missing input refused, then prints
 * several items. The expected text is built with label, which puts two values into one fixed
 * template. Most prints finish on a PrintScreenActivity opened from the page, through print; the
 * process item path finishes on BluetoothDemo instead.
 */
package com.jalvetro.myInventoryCard.printstock;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalvetro.myInventoryCard.AppTestBase;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.BluetoothDemo;
import com.jalvetro.myInventoryCard.activities.MaintenanceOrderContainerActivity;
import com.jalvetro.myInventoryCard.activities.MaintenanceOrderListPage;
import com.jalvetro.myInventoryCard.activities.MaterialMasterPrintScreen;
import com.jalvetro.myInventoryCard.activities.PrintScreenActivity;
import com.jalvetro.myInventoryCard.activities.ReversalsContainerActivity;
import com.jalvetro.myInventoryCard.activities.ReversalsListPage;
import com.jalvetro.myInventoryCard.activities.StorageBinPrintActivity;
import com.jalvetro.myInventoryCard.activities.StorageLocationPrintActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Label printing from the print processes and the process screens against the
 * stand-in server's printer templates; the printer stand-in logs what it receives.
 */
public class LabelPrintTest extends AppTestBase {

    /**
     * Builds the expected text of one label from its two values, first then second, in a fixed
     * layout.
     */
    private static String label(String first, String second) {
        return "^XA^FO50,50^A0N,40^FD" + first + "^FS^FO50,100^FD" + second + "^FS^XZ";
    }

    /**
     * Sets the text directly rather than through key events.
     */
    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String error(Activity page, int id) {
        // String.valueOf turns a missing error into "null", so a test comparing messages fails on
        // a readable value instead of a NullPointerException.
        return String.valueOf(((EditText) page.findViewById(id)).getError());
    }

    /** Prints what the print screen that the page opens next lists. */
    private static void print(Activity page) throws Exception {
        next(page, PrintScreenActivity.class).findViewById(R.id.btnPrint).performClick();
    }

    /** Material labels of two materials read online. */
    @Test
    public void materialLabel() throws Exception {
        MaterialMasterPrintScreen page = process("Internal Process", "Material Label");
        page.findViewById(R.id.btnGo).performClick();
        assertEquals("Enter material number", error(page, R.id.spinnerMaterial));
        for (String material : new String[]{"100001", "300001"}) {
            type(page, R.id.spinnerMaterial, material);
            page.findViewById(R.id.btnGo).performClick();
            // Waits until printing is enabled and the details show the typed material, so the
            // lookup has answered before copies are set.
            waitUntil(() -> page.findViewById(R.id.btnPrint).isEnabled() && texts(page.findViewById(R.id.detailsLayout)).contains(material));
            type(page, R.id.nCopy, "1");
            // The page's print button opens the print screen, and print then presses that screen's
            // own button; with one copy, each material gives one label.
            page.findViewById(R.id.btnPrint).performClick();
            print(page);
        }
        assertEquals(Arrays.asList(label("100001", "Steel bolt M8"), label("300001", "Bearing 6204")), printed());
    }

    /** Labels of two storage locations of a plant. */
    @Test
    public void storageLocationLabel() throws Exception {
        // Plant index 1 is chosen first, then location indices 1 and 2, which must print 0001 and
        // 0002.
        StorageLocationPrintActivity page = process("Internal Process", "Storage Location Label");
        ((Spinner) page.findViewById(R.id.spinnerPlant)).setSelection(1);
        idle();
        for (int location = 1; location <= 2; location++) {
            ((Spinner) page.findViewById(R.id.spinnerLocation)).setSelection(location);
            idle();
            // An empty copy count is refused for each location before 1 is typed.
            type(page, R.id.nCopy, "");
            page.findViewById(R.id.btnPrint).performClick();
            assertEquals("Please enter the number of copies", error(page, R.id.nCopy));
            type(page, R.id.nCopy, "1");
            page.findViewById(R.id.btnPrint).performClick();
            print(page);
        }
        // This template gives the same text that label builds.
        String sloc = "^XA^FO50,50^A0N,40^FD%s^FS^FO50,100^FD%s^FS^XZ";
        assertEquals(Arrays.asList(String.format(sloc, "0001", "Raw materials"), String.format(sloc, "0002", "Finished goods")), printed());
    }

    /** Labels of the items of two material documents, from the Material Doc Print process. */
    @Test
    public void materialDocumentLabels() throws Exception {
        ReversalsListPage list = process("Internal Process", "Material Document Label");
        RecyclerView documents = list.findViewById(R.id.listView);
        // More than one row must be laid out before positions 0 and 1 are clicked.
        waitUntil(() -> documents.getChildCount() > 1);
        for (int position = 0; position < 2; position++) {
            documents.getLayoutManager().findViewByPosition(position).performClick();
            ReversalsContainerActivity document = next(list, ReversalsContainerActivity.class);
            ((ViewPager) document.findViewById(R.id.viewPager)).setCurrentItem(1);
            idle();
            RecyclerView items = document.findViewById(R.id.listView);
            waitUntil(() -> items != null && items.getChildCount() > 0);
            // Page 1 of the pager holds the items, and goBtn with an empty search is refused
            // before the first item is ticked.
            document.findViewById(R.id.goBtn).performClick();
            assertEquals(document.getString(R.string.enterMaterialNumberMessage), error(document, R.id.editText_querySearch));
            items.getChildAt(0).findViewById(R.id.checkboxCounted).performClick();
            idle();
            document.findViewById(R.id.btnSubmit).performClick();
            idle();
            // The confirmation dialog's positive button must be pressed before the print screen is
            // expected.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
            print(document);
        }
        // Each checked item is printed as many times as its entry quantity.
        List<String> expected = new ArrayList<>(Collections.nCopies(50, label("4900000001", "100002")));
        // The first document's labels come before the second's, following the order of the loop.
        expected.addAll(Collections.nCopies(40, label("4900000002", "100001")));
        assertEquals(expected, printed());
    }

    /** Item labels from the print menu of a process screen, here a maintenance order's components. */
    @Test
    public void processItemLabels() throws Exception {
        MaintenanceOrderListPage list = process("Goods Issue", "Maintenance Order");
        RecyclerView orders = list.findViewById(R.id.listView);
        waitUntil(() -> orders.getChildCount() > 0);
        orders.getLayoutManager().findViewByPosition(0).performClick();
        MaintenanceOrderContainerActivity order = next(list, MaintenanceOrderContainerActivity.class);
        ((ViewPager) order.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        RecyclerView items = order.findViewById(R.id.listView);
        waitUntil(() -> items != null && items.getChildCount() > 1);
        // On the items page, the print menu item is used first; a quantity of 0 on the first item
        // is refused when it is ticked, and the field is emptied before both items are ticked.
        menu(order, R.id.action_print);
        ((EditText) items.getChildAt(0).findViewById(R.id.txtQuantity)).setText("0");
        items.getChildAt(0).findViewById(R.id.checkboxCounted).performClick();
        assertEquals("Please enter a valid quantity", String.valueOf(((EditText) items.getChildAt(0).findViewById(R.id.txtQuantity)).getError()));
        ((EditText) items.getChildAt(0).findViewById(R.id.txtQuantity)).setText("");
        for (int i = 0; i < 2; i++)
            items.getChildAt(i).findViewById(R.id.checkboxCounted).performClick();
        idle();
        order.findViewById(R.id.btnSubmit).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // This path prints from BluetoothDemo rather than from the print screen used by print.
        next(order, BluetoothDemo.class).findViewById(R.id.btnPrint).performClick();
        assertEquals(Arrays.asList(label("300001", "Bearing 6204"), label("300002", "Gasket set")), printed());
    }

    /** Labels of two typed storage bins. */
    @Test
    public void storageBinLabel() throws Exception {
        StorageBinPrintActivity page = process("Internal Process", "Storage Bin Label");
        type(page, R.id.nCopy, "1");
        page.findViewById(R.id.btnPrint).performClick();
        // With the copy count set but no bin typed, the bin field is refused.
        assertEquals("Please enter storage bin", error(page, R.id.storageBin));
        for (String bin : new String[]{"01-01-01", "02-03-02"}) {
            type(page, R.id.storageBin, bin);
            page.findViewById(R.id.btnPrint).performClick();
            print(page);
        }
        // Bin labels hold only one value, so label is not used for them.
        assertEquals(Arrays.asList("^XA^FO50,50^A0N,40^FD01-01-01^FS^XZ", "^XA^FO50,50^A0N,40^FD02-03-02^FS^XZ"), printed());
    }
}
