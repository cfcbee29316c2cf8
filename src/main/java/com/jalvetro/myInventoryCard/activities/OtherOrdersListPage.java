/*
 * Shows the device's other goods movement documents with a search on the document number. The view
 * model delivers the full list into docsList. filteredList is the adapter's backing list, and
 * searchList rebuilds it in place from docsList. Every change to the search box, whether typed or
 * filled by a scan, runs that search. Transmit responses that carry an error are shown in a
 * one-button alert.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.OtherDocsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersListViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists the other goods movement documents created on this device and not yet uploaded. Create
 * starts a new document; a tap opens one.
 */
public class OtherOrdersListPage extends ScannerBaseActivity implements View.OnClickListener {

    private EditText docNum;
    private ImageView btnScan;
    private Button btnGo, btnCreate;
    private RecyclerView docsListView;
    /**
     * filteredList is never reassigned, only cleared and refilled, because the adapter keeps a
     * reference to it and only sees changes through notifyDataSetChanged.
     */
    private ArrayList<MaterialHeader> docsList = new ArrayList<>(), filteredList = new ArrayList<>();
    private OtherDocsListAdapter mAdapter;
    private TextView totalItems, txtNoItemAvailable;
    private OthersListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_orders_list_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.titleOtherGoodsMovements);

        viewModel = ViewModelProviders.of(this).get(OthersListViewModel.class);

        initViews();

        // Each emission replaces docsList in full rather than appending to it. It also hides the
        // progress overlay that initViews turned on.
        viewModel.getOtherDocsList().observe(this, new Observer<ArrayList<MaterialHeader>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialHeader> materialHeaders) {
                setProgressVisible(View.GONE);
                docsList.clear();
                docsList.addAll(materialHeaders);
                setListAdapter();
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // The overlay is hidden for every response, but only error responses show a popup;
                // success is silent.
                setProgressVisible(View.GONE);
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(OtherOrdersListPage.this, getString(R.string.alertTitle),
                            responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // Requests the first load; the result arrives through the getOtherDocsList observer
        // registered above.
        viewModel.setOtherDocsList();
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            // The overlay stays visible from here until the first list or transmit response
            // arrives.
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            docNum = findViewById(R.id.editText_querySearch);
            docNum.setHint(R.string.hintDocNumber);
            docNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The watcher passes the raw text, untrimmed, so a trailing space becomes part
                    // of the substring match.
                    searchList(editable.toString());
                }
            });
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnCreate = findViewById(R.id.btnCreate);
            docsListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            // The label shows zero until the first list arrives and setListAdapter replaces it
            // with the real count.
            totalItems.setText(getString(R.string.lblTotalDocumentCount, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnCreate.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnScan) {
            // Clearing fires the text watcher with an empty query, which restores the full list
            // before the scanner starts.
            docNum.getText().clear();
            triggerScan();
        } else if (view == btnGo) {
            searchList(docNum.getText().toString());
        } else if (view == btnCreate) {
            startActivity(new Intent(this, OtherOrderCreatePage.class));
        }
    }

    @Override
    protected void onScanCompleted(String barCode) {
        // The clear first runs an empty search, and setText then runs a second search with the
        // barcode. For example, a scan of 4900 leaves only the documents whose number contains
        // 4900.
        docNum.getText().clear();
        docNum.setText(barCode);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedItemsList) {
    }

    /**
     * The adapter is built once over filteredList; later results refresh it through an empty
     * search.
     */
    private void setListAdapter() {
        if (mAdapter != null) {
            // Later loads reuse the existing adapter. An empty search copies all of docsList into
            // filteredList and switches the label to the filtered-versus-total form, with both
            // counts equal.
            searchList("");
            return;
        }
        // Runs only on the first load, when filteredList is still empty, so the copy cannot
        // duplicate entries.
        filteredList.addAll(docsList);
        totalItems.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));
        mAdapter = new OtherDocsListAdapter(filteredList, this) {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(OtherOrdersListPage.this, OthersContainerActivity.class);
                // The header is read from filteredList because the position refers to the rows
                // currently shown.
                intent.putExtra("MatHeader", filteredList.get(position));
                startActivity(intent);
            }
        };
        docsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        docsListView.setItemAnimator(new DefaultItemAnimator());
        docsListView.setAdapter(mAdapter);
        docsListView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Matches by substring of the document number. An empty query restores the full list.
     */
    private void searchList(String query) {
        // Text entered before the first load is dropped, and the first load shows the unfiltered
        // list. Later loads also pass an empty query, so a search in the box is reset by a reload.
        if (mAdapter == null)
            return;
        filteredList.clear();
        for (MaterialHeader item : docsList) {
            // contains is case-sensitive. A query of 12 matches 4512009, and an empty query
            // matches every document.
            if (query.isEmpty() || item.getMatDoc().contains(query))
                filteredList.add(item);
        }
        docsListView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
        // After any search the label uses the filtered-versus-total form, for example 2 and 7 when
        // two of seven documents match.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), docsList.size()));
        mAdapter.notifyDataSetChanged();
    }
}
