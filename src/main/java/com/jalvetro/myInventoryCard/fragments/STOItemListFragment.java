/*
 * Shows the items of a stock transfer order, lets the user find a material by typing or scanning,
 * and marks rows as checked after per-item edit pages return. Items come from an activity-scoped
 * view model: a new order makes the view model rebuild its item list, and that list is copied into
 * this fragment's list, which the adapter shares. Picking a row stores it in the view model as the
 * selected item and opens either an edit page (request 1) or a serialization page (request 2). The
 * result then updates that same selected item. The Submit button either posts the checked rows
 * through the view model, which finishes the activity on success, or offers to print them,
 * depending on which menu action set its label.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.jalvetro.myInventoryCard.activities.PrintScreenActivity;
import com.jalvetro.myInventoryCard.activities.STOItemEditPage;
import com.jalvetro.myInventoryCard.activities.SerializationPage;
import com.jalvetro.myInventoryCard.adaptors.STOGIItemsListAdapter;
import com.jalvetro.myInventoryCard.adaptors.STOItemsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myInventoryCard.library.viewmodel.STOContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Scanner callbacks come from the base fragment through onScanCompleted, and every button click is
 * routed through onClick.
 */
public class STOItemListFragment extends ScannerBaseFragment implements View.OnClickListener {

    private static final String TAG = "STOItemListFragment";
    /**
     * The adapter is given this same list object, so it is only ever cleared and refilled, never
     * replaced.
     */
    private final ArrayList<STOItems> stoItemsList = new ArrayList<>();
    /**
     * A short-lived buffer that holds the checked rows only while one print intent is being built.
     */
    private final ArrayList<STOItems> checkedStoItems = new ArrayList<>();
    private EditText materialNum;
    private LinearLayout detailsLayout;
    private LinearLayout llSelectAllChkbx;
    private RecyclerView materialListView;
    private TextView txtNoItemAvailable;
    private TextView totalItems;
    private Button btnGo;
    private ImageView btnScan;

    /**
     * The first three are only restored from saved state in onCreate. The header text, item text,
     * delivery note and storage location come from the last edit-page result.
     */
    private String documentNumber, plant, storageLocation, headerText, itemText, delvNote, storageLoc;
    /**
     * Holds the last search term, from the Go text or a scan. The search uses this value, not the
     * field text.
     */
    private String scanDataHolder;
    private STOItemsListAdapter adapter;
    private Button btnSubmit;
    private STOContainerViewModel containerViewModel;
    private MenuItem actionPrint;
    private MenuItem actionReceive;
    private ImageButton selectAll;

    @Override
    public void onClick(View view) {
        try {
            if (view == btnGo) {
                // The trimmed text is stored before the search, so surrounding spaces never stop a
                // match.
                scanDataHolder = materialNum.getText().toString().trim();
                onClickGo(view);
            } else if (view == btnScan) {
                // Any old text is cleared before scanning, and onScanCompleted writes the new code
                // into the field.
                if (!materialNum.getText().toString().trim().isEmpty()) {
                    materialNum.getText().clear();
                }
                triggerScan();
            } else if (view == btnSubmit) {
                // The label is set by the menu actions and decides the mode. "SUBMIT" posts the
                // checked rows, and any other label, such as "PRINT", goes to the print prompt.
                if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                    // The button is disabled so a second tap cannot post again while the first
                    // post is pending. On success the response observer finishes the activity.
                    btnSubmit.setEnabled(false);
                    // The checked rows are handed to the view model first. They are then posted
                    // with the header text and delivery note from the last edit-page result.
                    containerViewModel.prepareListOfCheckedItems(adapter.getCheckedList());
                    containerViewModel.postListOfCheckedItems(headerText, delvNote);
                } else {
                    // Both flags are set to true here, in shared settings, just before they are
                    // read below.
                    AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                    AppSettings.AUTO_PRINT_ON_GR = true;
                    if (AppSettings.AUTO_PRINT_ON_GR && !AppSettings.SHOW_ALERT_ON_AUTO_PRINT){

                    }else if(AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT){
                        // Yes prints and No only closes the dialog.
                        DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print"
                                , "Do You want to print ?", "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                // The copy count of each row is the integer part of its quantity.
                                // For example, a quantity of 2.7 gives 2 copies, and 0.5 gives 0.
                                checkedStoItems.addAll(adapter.getCheckedList());
                                for (int i = 0; i < checkedStoItems.size(); i++) {
                                    checkedStoItems.get(i).setNCopy(checkedStoItems.get(i).getLocQty().intValue());
                                }
                                Intent printIntent = new Intent(getActivity(), PrintScreenActivity.class);
                                printIntent.putExtra("ITEMS_LIST", checkedStoItems);
                                printIntent.putExtra("OBJECT", "STO");
                                startActivity(printIntent);
                                // The buffer is emptied after the print page starts, so the next
                                // print begins from an empty list.
                                checkedStoItems.clear();
                            }
                        }, new DialogsUtility.OnNegativeBtnClickListener() {
                            @Override
                            public void onNegativeBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }


            }
        } catch (Exception ex) {
            // Any exception is only logged, so a failed click leaves the screen as it was.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(final String barCodeOrSerialNumber) {
        try {
            // The scanned value is shown in the field so the empty-text check in onClickGo passes.
            materialNum.getText().clear();
            materialNum.setText(barCodeOrSerialNumber);
            // A null scan keeps the previous search term, but the search still runs.
            if (barCodeOrSerialNumber != null) scanDataHolder = barCodeOrSerialNumber;
            // A scan runs exactly the same search as tapping Go.
            onClickGo(btnGo);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void onClickGo(View view) {

        try {
            // The keyboard is hidden before searching so the list is not covered.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The check reads the field text, while the search below uses scanDataHolder.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
                return;
            } else {
                detailsLayout.setVisibility(View.VISIBLE);

                // The search changes the scanned flags on the rows themselves, so the whole list
                // is redrawn afterwards.
                int indexToScroll = setPropertiesOfSearchedListItem(scanDataHolder);
                adapter.notifyDataSetChanged();
                // If a match is found, the error is cleared and the list scrolls to the row. For
                // -1, the adapter is still called with -1 and an error is shown on the field.
                if (indexToScroll != -1) {
                    materialNum.setError(null);
                    adapter.setScanned(indexToScroll);
                    materialListView.scrollToPosition(indexToScroll);
                } else {
                    materialNum.setError("Material not found");
                    adapter.setScanned(indexToScroll);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * Matches the material case-insensitively and returns the index of the highlighted row,
     * or -1. For example, with rows A (scanned) and B, searching "b" clears A's flag, marks B and
     * returns 1. A matching row that is already scanned ends the loop at once, so later rows keep
     * their flags.
     */
    private int setPropertiesOfSearchedListItem(String material) {
        // The result stays -1 unless an unchecked, unscanned match is found or an already scanned
        // match returns early.
        int index = -1;
        try {
            for (STOItems poItem : stoItemsList) {
                if (material.equalsIgnoreCase(poItem.getMaterial())) {
                    // A match that is already highlighted is returned as it is, for example when
                    // the same code is scanned twice.
                    if (poItem.isScanned()) {
                        return stoItemsList.indexOf(poItem);
                    } else if (poItem.isChecked()) {
                        DialogsUtility.showAlertPopup(getActivity(), getString(R.string.alertTitle),
                                getString(R.string.msgMaterialIsCheckedAlready));
                        continue;
                    } else if (!poItem.isChecked() && !poItem.isScanned()) {
                        poItem.setScanned(true);
                        index = stoItemsList.indexOf(poItem);
                        continue;
                    } else {
                        poItem.setScanned(false);
                    }
                } else if (!material.equalsIgnoreCase(poItem.getMaterial()) && poItem.isScanned()) {
                    poItem.setScanned(false);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return index;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, before onActivityCreated, because the observers set up there use
        // them.
        View view = inflater.inflate(R.layout.sto_item_list_fragment, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the Print and Receive actions
        // never appear.
        setHasOptionsMenu(true);

        // These three values are restored only when the fragment is recreated from a saved state.
        if (savedInstanceState != null) {
            documentNumber = savedInstanceState.getString("DocumentNumber");
            plant = savedInstanceState.getString("Plant");
            storageLocation = savedInstanceState.getString("StorageLocation");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to the activity, so it outlives this fragment's views and is
        // shared with anything else in that activity.
        containerViewModel = ViewModelProviders.of(getActivity()).get(STOContainerViewModel.class);

        containerViewModel.getStockTransferOrder().observe(this, new Observer<StockTransferOrder>() {
            @Override
            public void onChanged(@Nullable StockTransferOrder stockTransferOrder) {
                // The new order's content is ignored here. The view model is only told to rebuild
                // its item list, which reaches the next observer.
                containerViewModel.setStoItemList();
            }
        });

        containerViewModel.getStoItemList().observe(this, new Observer<ArrayList<STOItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<STOItems> stoItems) {

                // The list is refilled in place because the adapter keeps a reference to this
                // exact list.
                stoItemsList.clear();
                stoItemsList.addAll(stoItems);
                Log.d(TAG, "onChanged: " + stoItemsList.size());
                setUpListAdapter();
            }
        });

        containerViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // On success, the message, if any, is returned to the caller as "MatDoc" and the
                // activity closes with RESULT_OK.
                if (!responseObject.isError()) {
                    if (getActivity() != null) {

                        if (responseObject.getMessage() != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("MatDoc", responseObject.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }

                        getActivity().finish();
                    }
                } else {
                    // On error, the activity stays open until the user taps OK, and then closes
                    // with RESULT_CANCELED.
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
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

    private void setUpListAdapter() {
        try {
            // An empty list hides the RecyclerView and shows the no-items text instead.
            if (stoItemsList.size() > 0) {
                materialListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);

                // The adapter is built only once. Later list updates just redraw it, so the mode
                // is fixed by the first non-empty list.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {

                    // Mode "R" uses the receive adapter. Every other mode uses the issue adapter,
                    // whose edit page also gets isIssue true and the order header.
                    if (containerViewModel.getMode().equals("R")) {
                        adapter = new STOItemsListAdapter(getActivity(), stoItemsList, selectAll, btnSubmit, llSelectAllChkbx) {
                            @Override
                            public void onNextClick(int index) {

                                // Non-serialized rows go to the edit page (request 1) and
                                // serialized rows go to the serialization page (request 2). The
                                // row is stored as the selected item first, because
                                // onActivityResult updates that stored item.
                                if (!stoItemsList.get(index).isSerilizedMat) {

                                    containerViewModel.setSelectedItem(stoItemsList.get(index));
                                    Intent intent = new Intent(getActivity(), STOItemEditPage.class);
                                    intent.putExtra("ITEM", (Parcelable) stoItemsList.get(index));
                                    intent.putExtra("isIssue", false);
                                    intent.putExtra("IS_SERIALIZE", false);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, 1);
                                } else {

                                    containerViewModel.setSelectedItem(stoItemsList.get(index));
                                    Intent intent = new Intent(getActivity(), SerializationPage.class);
                                    intent.putExtra("MATERIAL", stoItemsList.get(index).getMaterial());
                                    // The open quantity goes to the serialization page as the
                                    // quantity to serialize.
                                    intent.putExtra("MATERIAL_QTY", stoItemsList.get(index).getOpenQuantity());
                                    intent.putExtra("MATERIAL_UNIT", stoItemsList.get(index).getUnit());
                                    intent.putExtra("ITEM", (Parcelable) stoItemsList.get(index));
                                    intent.putExtra("PROCESS", "STO");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, 2);
                                }

                            }
                        };
                    } else {
                        adapter = new STOGIItemsListAdapter(getActivity(), stoItemsList, selectAll, btnSubmit, llSelectAllChkbx) {
                            @Override
                            public void onNextClick(int index) {
                                if (!stoItemsList.get(index).isSerilizedMat) {
                                    containerViewModel.setSelectedItem(stoItemsList.get(index));
                                    Intent intent = new Intent(getActivity(), STOItemEditPage.class);
                                    intent.putExtra("ITEM", (Parcelable) stoItemsList.get(index));
                                    intent.putExtra("isIssue", true);
                                    intent.putExtra("IS_SERIALIZE", false);
                                    // The header is read from the view model at tap time, so it is
                                    // null if no order has arrived yet.
                                    intent.putExtra("Header", (Parcelable) containerViewModel.getStockTransferOrder().getValue());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, 1);
                                } else {

                                    containerViewModel.setSelectedItem(stoItemsList.get(index));
                                    Intent intent = new Intent(getActivity(), SerializationPage.class);
                                    intent.putExtra("MATERIAL", stoItemsList.get(index).getMaterial());
                                    intent.putExtra("MATERIAL_QTY", stoItemsList.get(index).getOpenQuantity());
                                    intent.putExtra("MATERIAL_UNIT", stoItemsList.get(index).getUnit());
                                    intent.putExtra("ITEM", (Parcelable) stoItemsList.get(index));
                                    intent.putExtra("PROCESS", "STO");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, 2);
                                }
                            }
                        };
                    }
                    // The layout manager is given the application context, not the activity.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                    materialListView.setLayoutManager(layoutManager);
                    materialListView.setItemAnimator(new DefaultItemAnimator());
                    materialListView.setAdapter(adapter);
                    Log.d(TAG, "setUpListAdapter: ");
                }
            } else {
                materialListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void initViews(View view) {
        try {
            materialNum = (EditText) view.findViewById(R.id.editText_querySearch);
            detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
            llSelectAllChkbx = (LinearLayout) view.findViewById(R.id.ll_select_all_chkbx);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            // Submit starts disabled. In this class it is enabled by a serialization result or a
            // menu action, and the adapters also receive the button.
            btnSubmit.setEnabled(false);
            materialListView = view.findViewById(R.id.listView);
            txtNoItemAvailable = view.findViewById(R.id.txtNoItemAvailable);
            totalItems = view.findViewById(R.id.totalItems);

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            // The select-all button is only passed to the adapter, which is built after the views
            // exist.
            selectAll = (ImageButton) view.findViewById(R.id.selectAll);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed edit-page result checks the row and copies its quantity, item text and
        // storage location onto the selected item. For example, QUANTITY 3 makes the row checked
        // with quantity 3. This path does not enable Submit.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // QUANTITY must be a BigDecimal extra, because it is cast directly.
            BigDecimal qty = (BigDecimal) data.getExtras().get("QUANTITY");

            // The header text and delivery note kept here are what Submit posts.
            headerText = data.getStringExtra("HEADER_TEXT");
            itemText = data.getStringExtra("ITEM_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            storageLoc = data.getStringExtra("STORE_LOC");
            STOItems item = containerViewModel.getSelectedItem();
            item.setChecked(true);
            item.setLocQty(qty);
            item.setItemText(itemText);
            item.setStoreLoc(storageLoc);
            adapter.updateCheckedList(item);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            BigDecimal qty = (BigDecimal) data.getExtras().get("QUANTITY");
            // A missing IS_SERIALIZE extra counts as false.
            boolean isSerialize = data.getBooleanExtra("IS_SERIALIZE", false);

            STOItems item = containerViewModel.getSelectedItem();
            item.setChecked(true);
            item.setLocQty(qty);
            // The item text and storage location are taken when the page returns them (otherwise
            // the item keeps its own).
            if (data.hasExtra("ITEM_TEXT"))
                item.setItemText(data.getStringExtra("ITEM_TEXT"));
            if (data.hasExtra("STORE_LOC"))
                item.setStoreLoc(data.getStringExtra("STORE_LOC"));
            // Records whether the serialization page reported its serialize flag.
            item.setAutoSerialization(isSerialize);
            adapter.updateCheckedList(item);

            // Unlike the edit-page path, a serialization result enables Submit.
            btnSubmit.setEnabled(true);
        } else if (requestCode == 1 || requestCode == 2) {
            STOItems selectedItem = containerViewModel.getSelectedItem();
            selectedItem.setChecked(false);
            selectedItem.setLocQty(BigDecimal.valueOf(0));
            adapter.updateCheckedList(selectedItem);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionPrint = menu.findItem(R.id.action_print);
        // Both actions are shown. They switch the Submit button between submit and print mode.
        actionPrint.setVisible(true);
        actionReceive = menu.findItem(R.id.action_receive);
        actionReceive.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Print only relabels Submit, and onClick then sends the tap to the print prompt. The
        // button is enabled even if nothing is checked.
        if (item.getItemId() == R.id.action_print) {
            btnSubmit.setText("PRINT");
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("SUBMIT");
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        }
        // Menu items other than these two are left to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Adds nothing to the base class start.
        super.onStart();
    }

}
