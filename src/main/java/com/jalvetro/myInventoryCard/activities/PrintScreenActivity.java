package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.viewmodel.PrintViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.PrinterTemplate;
import com.jalvetro.ods_sdk.entities.TemplateField;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Prints labels for the items of the "ITEMS_LIST" extra with the printer template of the label
 * type in "OBJECT". Each item is listed with its label fields and copy count; Print sends every
 * copy, the template filled with the item's values, through PrintViewModel.
 */
public class PrintScreenActivity extends BaseActivity implements View.OnClickListener {

    private PrintViewModel viewModel;
    private String object;
    private ArrayList<BaseEntity> itemsList = new ArrayList<>();
    private ListView labelsListView;
    private TextView txtPrinter;
    private Button btnPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_print_labels);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        object = getIntent().getStringExtra("OBJECT");
        ArrayList<?> items = (ArrayList<?>) getIntent().getSerializableExtra("ITEMS_LIST");
        if (items != null) {
            for (Object item : items)
                itemsList.add((BaseEntity) item);
        }
        labelsListView = findViewById(R.id.labelsList);
        txtPrinter = findViewById(R.id.txtPrinter);
        btnPrint = findViewById(R.id.btnPrint);
        btnPrint.setOnClickListener(this);

        viewModel = ViewModelProviders.of(this).get(PrintViewModel.class);
        PrintViewModel.getTemplateFields().observe(this, new Observer<ArrayList<TemplateField>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TemplateField> templateFields) {
                showLabels(templateFields);
            }
        });

        ArrayList<PrinterTemplate> templates = PrinterTemplate.getPrinterTemplate(object);
        if (templates.isEmpty() || itemsList.isEmpty()) {
            // Nothing can be printed without a template for the label type or without items.
            btnPrint.setEnabled(false);
            DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle),
                    templates.isEmpty() ? getString(R.string.msgNoPrintTemplate, object) : getString(R.string.noItemAvailableGeneric));
            return;
        }
        txtPrinter.setText(getString(R.string.lblPrinterLabels, templates.get(0).getPrinter(), getLabels().size()));
        // The field list must be set before printCollection, which fills the template from it.
        viewModel.setTemplateFieldList(object);
    }

    /**
     * One row per item: its label field values and its copy count.
     */
    private void showLabels(ArrayList<TemplateField> templateFields) {
        ArrayList<String> rows = new ArrayList<>();
        for (BaseEntity item : itemsList) {
            StringBuilder row = new StringBuilder();
            for (TemplateField field : templateFields) {
                try {
                    Object value = item.getClass().getMethod("get" + field.getObjectField()).invoke(item);
                    row.append(row.length() > 0 ? " / " : "").append(value == null ? "" : value);
                } catch (Exception ex) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
            }
            rows.add(getString(R.string.lblLabelCopies, row.toString(), copies(item)));
        }
        labelsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * The copy count the caller set on the item; lists that set none (0) print one label.
     */
    private int copies(BaseEntity item) {
        return Math.max(item.getNCopy(), 1);
    }

    /**
     * Each item as often as it has copies.
     */
    private ArrayList<BaseEntity> getLabels() {
        ArrayList<BaseEntity> labels = new ArrayList<>();
        for (BaseEntity item : itemsList) {
            for (int i = 0; i < copies(item); i++)
                labels.add(item);
        }
        return labels;
    }

    @Override
    public void onClick(View view) {
        if (view == btnPrint) {
            ArrayList<BaseEntity> labels = getLabels();
            int count = labels.size();
            viewModel.printCollection(labels, object);
            Toast.makeText(this, getString(R.string.msgLabelsPrinted, count), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
