/*
 * Lists the items of a reservation and lets the user find one by typed or scanned material, open a
 * detail page for it, and post the checked items. A header change in the activity-scoped view
 * model makes it reload the items, and each new item list rebuilds the adapter. A detail page that
 * returns OK updates the selected item, marks it checked and enables Submit. Submit hands the
 * adapter's checked list to the view model and posts it with the header text and delivery note.
 * The transmit response then ends the hosting activity with a result. The selected item travels
 * through the view model: onNextClick stores it before the detail page opens, and onActivityResult
 * reads it back.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.ReservationItemDetailsPage;
import com.jalvetro.myInventoryCard.adaptors.ReservationItemsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Implements the click listener itself, so onClick tells Go, Submit and Scan apart by comparing
 * the view against the stored button references.
 */
public class ReservationItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private RecyclerView reservationItemsListView;
    private Button btnGo, btnSubmit;
    private TextView txtNoItemsAvailable;
    private ReservationsContainerViewModel viewModel;
    /**
     * The fragment's own list, refilled in place on each emission and handed to every new adapter,
     * so search and adapter see the same item objects.
     */
    private ArrayList<ReservationItems> reservationItemsList = new ArrayList<>();
    private ReservationItemsListAdapter mAdapter;
    private EditText reservationItemNum;
    private LinearLayout detailsLayout;
    /**
     * The last search text, written by Go or by a scan and read by onClickGo.
     */
    private String scanDataHolder;
    private ImageButton selectAllCheckBox;
    private LinearLayout llSelectAllchkbx;
    /**
     * Set only by a request-1 reply; headerText and delvNote stay null until then and are what
     * Submit posts.
     */
    private String headerText, itemText, storageLoc, shortText, delvNote;
    private ImageView btnScan;
    private ReservationItems selectedItem;

    public static ReservationItemsListFragment newInstance() {
        ReservationItemsListFragment fragment = new ReservationItemsListFragment();
        // The arguments bundle is always empty.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // ViewModelProviders.of(activity) scopes the view model to the activity, so the
            // selected item and the reply data live there rather than in this fragment.
            viewModel = ViewModelProviders.of(getActivity()).get(ReservationsContainerViewModel.class);
        }
        viewModel.getReservationItems().observe(this, new Observer<ArrayList<ReservationItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ReservationItems> reservationItemsList) {
                // Clears and refills the field list rather than keeping the emitted list, then
                // builds a new adapter around it.
                ReservationItemsListFragment.this.reservationItemsList.clear();
                ReservationItemsListFragment.this.reservationItemsList.addAll(reservationItemsList);
                setUpListAdapter(ReservationItemsListFragment.this.reservationItemsList);
            }
        });
        viewModel.getHeader().observe(this, new Observer<ReservationHeader>() {
            @Override
            public void onChanged(@Nullable ReservationHeader header) {
                // Does not read the header here; it asks the view model to reload the items, which
                // arrive through the observer above.
                viewModel.setReservationItems();
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // On success, the response message is passed back as the "MatDoc" extra when
                // present, and the activity finishes with RESULT_OK either way.
                if (!responseObject.isError()) {
                    if (getActivity()!= null) {
                        if (responseObject.getMessage()!=null) {
                            Intent intent = new Intent();
                            intent.putExtra("MatDoc", responseObject.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    }

                } else {
                    // On error, the alert's only button cancels and finishes the activity, so the
                    // user cannot retry from this page.
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error",
                            responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                    getActivity().finish();
                                }
                            });
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.activity_reservation_items_list_page, container, false);
        initViews(viewRoot);
        return viewRoot;
    }

    private void initViews(View rootview) {
        try {
            reservationItemsListView = rootview.findViewById(R.id.listView);
            txtNoItemsAvailable = rootview.findViewById(R.id.txtNoItemsAvailable);
            reservationItemNum = rootview.findViewById(R.id.editText_querySearch);
            btnGo = rootview.findViewById(R.id.goBtn);
            btnSubmit = rootview.findViewById(R.id.btnSubmit);
            // Submit stays disabled until a detail page returns RESULT_OK.
            btnSubmit.setEnabled(false);
            btnScan = rootview.findViewById(R.id.btn_scan);
            selectAllCheckBox = rootview.findViewById(R.id.selectAll);
            detailsLayout = rootview.findViewById(R.id.detailsLayout);
            llSelectAllchkbx = rootview.findViewById(R.id.ll_select_all_chkbx);
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setUpListAdapter(final ArrayList<ReservationItems> reservationItemsList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter receives the select-all controls and the Submit button along with the list.
        // Its onNextClick stores the tapped item in the view model before the page opens, so the
        // reply can be applied to it.
        mAdapter = new ReservationItemsListAdapter(reservationItemsList, getActivity(), selectAllCheckBox, btnSubmit, llSelectAllchkbx) {
            @Override
            public void onNextClick(int position) {
                viewModel.setSelectedItem(reservationItemsList.get(position));
                // Both branches start the same page with the same extra. Only the request code
                // differs: 1 for non-serialized items and 2 for serialized ones, and that code
                // decides how onActivityResult reads the reply.
                if (!reservationItemsList.get(position).isSerilizedMat) {//non serialized
                    Intent detailsIntent = new Intent(getActivity(), ReservationItemDetailsPage.class);
                    detailsIntent.putExtra("ReservationItem", (Parcelable) reservationItemsList.get(position));
                    detailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(detailsIntent, 1);
                } else {//serialized
                    Intent detailsIntent = new Intent(getActivity(), ReservationItemDetailsPage.class);
                    detailsIntent.putExtra("ReservationItem", (Parcelable) reservationItemsList.get(position));
                    detailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(detailsIntent, 2);
                }
            }
        };
        //set No Items Available message if list is empty
        if (reservationItemsList.size() > 0) {
            // The layout manager and adapter are attached only when items exist. With an empty
            // list, mAdapter is still replaced but is not set on the view.
            reservationItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            reservationItemsListView.setLayoutManager(linearLayoutManager);
            reservationItemsListView.setItemAnimator(new DefaultItemAnimator());
            reservationItemsListView.setAdapter(mAdapter);

        } else {
            reservationItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request 1 stores header text, item text, storage location, short text and delivery note in
     * fields. Request 2 reads QUANTITY, IS_SERIALIZE and the item text, short text and storage
     * location when the page returns them (otherwise the item keeps its own).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Unlike request 2, these values are assigned even when the extra is absent, so
            // missing extras overwrite the item's fields with null. headerText and delvNote are
            // replaced each time, so the latest request-1 reply is what Submit posts.
            headerText = data.getStringExtra("HEADER_TEXT");
            itemText = data.getStringExtra("ITEM_TEXT");
            storageLoc = data.getStringExtra("STORE_LOC");
            shortText = data.getStringExtra("SHORT_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");

            ReservationItems selectedItem = viewModel.getSelectedItem();

            // QUANTITY is read from the extras bundle and cast to BigDecimal.
            BigDecimal availableQuantity = (BigDecimal) data.getExtras().get("QUANTITY");
            selectedItem.setChecked(true);
            selectedItem.setLocQty(availableQuantity);
            selectedItem.setText(shortText);
            selectedItem.setStorLocation(storageLoc);
            selectedItem.setItemText(itemText);
            // Registers the item in the adapter's checked list, which Submit later hands to the
            // view model.
            mAdapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);
        }
        else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ReservationItems selectedItem = viewModel.getSelectedItem();
            BigDecimal availableQuantity = (BigDecimal) data.getExtras().get("QUANTITY");
            // IS_SERIALIZE defaults to false when the page omits it.
            boolean isSerializedMaterial = data.getBooleanExtra("IS_SERIALIZE", false);
            selectedItem.setChecked(true);
            selectedItem.setLocQty(availableQuantity);
            if (data.hasExtra("SHORT_TEXT"))
                selectedItem.setText(data.getStringExtra("SHORT_TEXT"));
            if (data.hasExtra("STORE_LOC"))
                selectedItem.setStorLocation(data.getStringExtra("STORE_LOC"));
            selectedItem.setAutoSerialization(isSerializedMaterial);
            if (data.hasExtra("ITEM_TEXT"))
                selectedItem.setItemText(data.getStringExtra("ITEM_TEXT"));
            mAdapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        //GO Button Click
        if (view == btnGo) {
            // The trimmed text is stored before onClickGo runs, because the search uses this field
            // while the empty check reads the EditText.
            scanDataHolder = reservationItemNum.getText().toString().trim();
            onClickGo(btnGo);
        }
        //POST Button Click
        else if (view == btnSubmit) {
            // Disabled before posting so a second tap cannot post again. In this fragment it is
            // re-enabled only by another detail-page reply.
            btnSubmit.setEnabled(false);
            // Order matters: the checked list is handed over first and then posted. If only
            // request-2 replies have arrived, headerText and delvNote are still null.
            viewModel.prepareListOfCheckedItems(mAdapter.getCheckedList());
            viewModel.postListOfCheckedItems(headerText, delvNote);
        }
        else if (view == btnScan) {
            if(!reservationItemNum.getText().toString().trim().isEmpty()) {
                // Clears any typed text before scanning; onScanCompleted writes the scanned value
                // into the field.
                reservationItemNum.getText().clear();
            }
            // Inherited scan trigger; the result comes back through onScanCompleted.
            triggerScan();
        }
    }

    private void onClickGo(View v) {
        try {

            // Hides the soft keyboard before the search runs.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(btnGo.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (reservationItemNum.getText().toString().trim().isEmpty()) {
                reservationItemNum.setError(getString(R.string.enterMaterialNumberMessage));
                reservationItemNum.requestFocus();
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                // Example: materials [A, B, A], search "a", nothing checked or scanned. Items 0
                // and 2 are flagged, B is unflagged, and pos is 2.
                int pos = setPropertiesOfSearchedListItem(scanDataHolder);
                // Refreshes every row, because the search may have changed flags on any item.
                mAdapter.notifyDataSetChanged();
                //scroll to item
                if (pos != -1) {
                    reservationItemNum.setError(null);
                    // Tells the adapter which row is flagged and scrolls to it.
                    mAdapter.setScanned(pos);
                    reservationItemsListView.scrollToPosition(pos);
                } else {
                    reservationItemNum.setError("Material not found");
                    // On a miss, -1 is still passed to the adapter.
                    mAdapter.setScanned(pos);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Matches material case-insensitively and returns the index of the item flagged as
     * scanned, or -1. A match that is already scanned returns its index at once and leaves later
     * flags untouched. A checked match shows an alert and the loop goes on. With duplicate materials,
     * every unchecked match is flagged and the last index is returned. Non-matching items lose
     * their scanned flag.
     */
    private int setPropertiesOfSearchedListItem(String scanDataHolder) {
        // Stays -1 unless an unchecked, unscanned match is found.
        int pos = -1;
        try {
            for (ReservationItems item : reservationItemsList) {
                if (scanDataHolder.equalsIgnoreCase(item.getMaterial())) {
                    if (item.isScanned()) {
                        // Returns before later items are visited, so their scanned flags keep
                        // their old values.
                        return reservationItemsList.indexOf(item);
                    } else if (item.isChecked()) {
                        DialogsUtility.showAlertPopup(getActivity(),
                                getString(R.string.alertTitle),
                                getString(R.string.msgMaterialIsCheckedAlready));
                    } else if (!item.isChecked() && !item.isScanned()) {
                        item.setScanned(true);
                        pos = reservationItemsList.indexOf(item);
                    } else { // this else part is to reset the scanned flag in list item
                        item.setScanned(false);
                    }
                } else if (!scanDataHolder.equalsIgnoreCase(item.getMaterial())) {
                    if (item.isScanned()) {
                        item.setScanned(false);
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged and the index found so far is returned.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return pos;
    }

    @Override
    protected void onScanCompleted(String barCodeData) {
        try {
            // Clears and then sets the field. A null barcode gives an empty field, so onClickGo
            // shows the enter-material error, and scanDataHolder keeps its previous value.
            reservationItemNum.getText().clear();
            reservationItemNum.setText(barCodeData);
            if (barCodeData != null) {
                scanDataHolder = barCodeData;
            }
            onClickGo(btnGo);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
