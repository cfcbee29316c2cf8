/*
 * Lists the inbound items of a purchase order and lets the user find an item by typed or scanned
 * material number, open a details page for it, then post the checked items or send them to a print
 * screen. Data comes from the activity-scoped view model: a purchase order change asks the view
 * model to rebuild the item list, and the items observer copies that list into the fragment's own
 * list and builds or refreshes the adapter. Details page results mark the chosen item checked in
 * the adapter and enable the submit button. The button's label, which the menu sets to SUBMIT or
 * PRINT, decides whether a click posts through the view model or opens printing. The transmit
 * response observer then closes the activity with a result.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.PrintScreenActivity;
import com.jalvetro.myInventoryCard.activities.PurchaseOrderItemsDetailsPage;
import com.jalvetro.myInventoryCard.adaptors.PurchaseOrderItemsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PurchaseOrderItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private PurchaseOrderContainerViewModel viewModel;
    private EditText materialNum;
    private LinearLayout detailsLayout;
    private Button btnGo;
    private ImageView btnScan;
    private Button btnSubmit;
    private PurchaseOrderItemsListAdapter adapter;
    private FrameLayout frameLayout;
    /**
     * Trimmed typed text or raw scan data, matched case-insensitively against each item's material
     * number when a search runs.
     */
    private String scanDataHolder;
    private LinearLayout llSelectAllchkbx;
    /**
     * This single list object is handed to the adapter when it is built, so later updates refill
     * it in place and only need a notifyDataSetChanged.
     */
    private final ArrayList<GoodsInboundItems> inboundItemList = new ArrayList<>();
    /**
     * Scratch list used only to build the print intent.
     */
    private final ArrayList<GoodsInboundItems> checkedItemsList = new ArrayList<>();
    private RecyclerView materialListView;
    private TextView txtNoItemAvailable;
    private String documentNumber, plant, storageLocation;
    private ImageButton selectAll;
    private TextView totalItems;
    private MenuItem actionPrint, actionReceive;
    /**
     * Filled only by a request 1 result from the details page; header text and delivery note stay
     * null until then and are passed that way to the post.
     */
    private String headerText, itemText, delvNote, storageLoc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here, and the observers in onCreate need these views. They are
        // tied to this fragment's lifecycle, so LiveData delivers to them only once it is started,
        // after the views exist.
        View view = inflater.inflate(R.layout.activity_goods_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the PRINT/SUBMIT switch is
        // unreachable.
        setHasOptionsMenu(true);
        // These three values are restored only when the fragment is recreated with saved state.
        if (savedInstanceState != null) {
            documentNumber = savedInstanceState.getString("DocumentNumber");
            plant = savedInstanceState.getString("Plant");
            storageLocation = savedInstanceState.getString("StorageLocation");
        }

        // Scoping to the activity shares one view model, and so one purchase order and one
        // selected item, with other screens of the same activity, and keeps it across
        // configuration changes.
        viewModel = ViewModelProviders.of(getActivity()).get(PurchaseOrderContainerViewModel.class);
        viewModel.getPurchaseOrderItems().observe(this, new Observer<ArrayList<GoodsInboundItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsInboundItems> goodsInboundItems) {
                // Clearing and refilling keeps the adapter's reference valid, so setUpListAdapter
                // only has to notify.
                inboundItemList.clear();
                inboundItemList.addAll(goodsInboundItems);
                setUpListAdapter(inboundItemList);
                totalItems.setText(getString(R.string.lblSelectAll));
            }
        });

        viewModel.getPurchaseOrder().observe(this, new Observer<GoodsInbound>() {
            @Override
            public void onChanged(@Nullable GoodsInbound goodsInbound) {
                // A new order does not touch the list directly; the view model rebuilds the items,
                // which arrive back through the items observer above.
                viewModel.setPurchaseOrderItems();
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject response) {
                // On success the activity returns RESULT_OK, carrying the message as "MatDoc" when
                // there is one. On error an alert is shown, and its OK button returns
                // RESULT_CANCELED.
                if (!response.isError()) {
                    if (response.getMessage() != null) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("MatDoc", response.getMessage());
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    getActivity().finish();
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog alertDialog) {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });
                }
                // Re-enabled here because the submit click disabled the button while the post was
                // pending.
                btnSubmit.setEnabled(true);
            }
        });
    }

    private void initViews(View view) {
        try {
            materialNum = view.findViewById(R.id.editText_querySearch);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            frameLayout = view.findViewById(R.id.frame_layout);
            llSelectAllchkbx = view.findViewById(R.id.ll_select_all_chkbx);
            btnGo = view.findViewById(R.id.goBtn);
            btnScan = view.findViewById(R.id.btn_scan);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            // The button stays off until a details page result checks an item or a menu action is
            // chosen.
            btnSubmit.setEnabled(false);
            materialListView = view.findViewById(R.id.listView);
            txtNoItemAvailable = view.findViewById(R.id.txtNoItemAvailable);
            totalItems = view.findViewById(R.id.totalItems);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            selectAll = view.findViewById(R.id.selectAll);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Clicks are told apart by comparing the clicked view with the stored button
            // references.
            if (v == btnGo) {
                scanDataHolder = materialNum.getText().toString().trim();
                onClickGo(v);
            } else if (v == btnScan) {
                // The field is emptied first so that onScanCompleted writes the new scan into a
                // blank field.
                if (!materialNum.getText().toString().trim().isEmpty())
                    materialNum.getText().clear();
                triggerScan();
            } else if (v == btnSubmit) {
                // The label is set only by onOptionsItemSelected. Any text other than SUBMIT, such
                // as PRINT, takes the print branch.
                if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                    // The view model turns the adapter's checked items into the post payload, then
                    // posts it with the header text and delivery note from the last request 1
                    // result.
                    viewModel.prepareListOfCheckedItems(adapter.getCheckedList());
                    viewModel.postListOfCheckedItems(headerText, delvNote);
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(false);
                    // Both flags are set true just before the test, so it evaluates to (false ||
                    // true) && true && true and the print prompt appears on each PRINT click.
                    AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                    AppSettings.AUTO_PRINT_ON_GR = true;

                    if ((!AppSettings.AUTO_PRINT_ON_GR || AppSettings.SHOW_ALERT_ON_AUTO_PRINT)
                            && AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                        DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?", "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(Dialog alertDialog) {
                                        alertDialog.dismiss();

                                        checkedItemsList.clear();
                                        checkedItemsList.addAll(adapter.getCheckedList());

                                        // Each item's copy count is its quantity truncated by
                                        // intValue; a quantity of 3.7 prints 3 copies.
                                        for (int i = 0; i < checkedItemsList.size(); i++) {
                                            checkedItemsList.get(i).setNCopy(checkedItemsList.get(i).getLocQty().intValue());
                                        }
                                        Intent printIntent = new Intent(getActivity(), PrintScreenActivity.class);
                                        printIntent.putExtra("ITEMS_LIST", checkedItemsList);
                                        printIntent.putExtra("OBJECT", "PO");

                                        startActivity(printIntent);
                                        checkedItemsList.clear();
                                    }
                                }, new DialogsUtility.OnNegativeBtnClickListener() {
                                    @Override
                                    public void onNegativeBtnClick(Dialog alertDialog) {
                                        alertDialog.dismiss();
                                    }
                                }
                        );
                    }
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(String scanData) {
        try {
            materialNum.getText().clear();
            materialNum.setText(scanData);
            if (scanData != null) {
                scanDataHolder = scanData;
                onClickGo(btnScan);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Makes one pass over every item. A matching unchecked item becomes scanned, a matching
     * already-scanned item stays scanned, and a matching checked item raises an alert and is
     * skipped. Any other item that was scanned is unmarked. Returns the index of the last matching
     * item left scanned, or -1. Example: for items [A unchecked, B scanned], searching "a" marks
     * A, unmarks B and returns 0.
     */
    private int setPropertiesOfSearchedListItem(String scanData) {
        // -1 is returned when no match is left scanned, and also when an exception stops the pass
        // before any match.
        int positionOfListItem = -1;
        try {
            for (GoodsInboundItems material : inboundItemList) {
                if (scanData.equalsIgnoreCase(material.getMaterial())) {
                    if (material.isScanned()) {
                        // Already marked by an earlier search; it stays marked and the pass goes on.
                        positionOfListItem = inboundItemList.indexOf(material);
                    } else if (material.isChecked()) {
                        // The alert is raised once for each checked item whose material matches,
                        // so duplicates produce several alerts.
                        DialogsUtility.showAlertPopup(getActivity(), getString(R.string.alertTitle), getString(R.string.msgMaterialIsCheckedAlready));
                        continue;
                    } else if (!material.isChecked() && !material.isScanned()) {
                        // Marking an item as scanned keeps it from being reported as a new match,
                        // and a later search for another material clears the mark.
                        material.setScanned(true);
                        positionOfListItem = inboundItemList.indexOf(material);
                    } else {
                        material.setScanned(false);
                    }
                } else if (!scanData.equalsIgnoreCase(material.getMaterial()) && material.isScanned()) {
                    material.setScanned(false);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return positionOfListItem;
    }

    /**
     * The first call with a non-empty list builds the adapter on the shared list and attaches it
     * to the RecyclerView; later calls only notify it. An empty list hides the RecyclerView and
     * shows the no-items text instead, and in that case no adapter is created.
     */
    private void setUpListAdapter(final ArrayList<GoodsInboundItems> inboundItemList) {
        try {
            if (inboundItemList.size() > 0) {
                materialListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The adapter receives the select-all button, the submit button and the
                    // select-all row along with the list.
                    adapter = new PurchaseOrderItemsListAdapter(getActivity(), inboundItemList, selectAll, btnSubmit, llSelectAllchkbx) {
                        @Override
                        public void onNextClick(int position) {
                            // Both branches store the tapped item in the view model so
                            // onActivityResult can update it. Non-serialized materials use request
                            // code 1 and serialized ones use 2, which selects the result handling.
                            if (!inboundItemList.get(position).isSerilizedMat) {
                                viewModel.setSelectedItem(inboundItemList.get(position));
                                Intent purchaseOrdIntent = new Intent(PurchaseOrderItemsListFragment.this.getActivity(), PurchaseOrderItemsDetailsPage.class);
                                purchaseOrdIntent.putExtra("PurchaseOrderItem", (Parcelable) inboundItemList.get(position));
                                purchaseOrdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PurchaseOrderItemsListFragment.this.startActivityForResult(purchaseOrdIntent, 1);
                            } else {
                                viewModel.setSelectedItem(inboundItemList.get(position));
                                Intent purchaseOrdIntent = new Intent(PurchaseOrderItemsListFragment.this.getActivity(), PurchaseOrderItemsDetailsPage.class);
                                purchaseOrdIntent.putExtra("PurchaseOrderItem", (Parcelable) inboundItemList.get(position));
                                purchaseOrdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PurchaseOrderItemsListFragment.this.startActivityForResult(purchaseOrdIntent, 2);
                            }
                        }
                    };


                    // The layout manager and animator are set only once, together with the
                    // adapter.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                    materialListView.setLayoutManager(mLayoutManager);
                    materialListView.setItemAnimator(new DefaultItemAnimator());
                    materialListView.setAdapter(adapter);
                }
            } else {
                materialListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 also records the header text, item text, delivery note and storage location.
        // Request 2 reads the quantity, the serialization flag and the storage location, which
        // only the auto quantity path returns (the serial list keeps the item's own), and the item
        // text when the page returns one (otherwise the item keeps its own). A cancelled page changes nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // This is the item stored by onNextClick just before the details page opened.
            GoodsInboundItems selectedItem = viewModel.getSelectedItem();
            // The quantity is read from the extras as a BigDecimal; an extra of another type would
            // fail the cast.
            BigDecimal quantityFromIntent = (BigDecimal) data.getExtras().get("QUANTITY");
            headerText = data.getStringExtra("HEADER_TEXT");
            itemText = data.getStringExtra("ITEM_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            storageLoc = data.getStringExtra("STORE_LOC");

            selectedItem.setLocQty(quantityFromIntent);
            selectedItem.setItemText(itemText);
            selectedItem.setStoreLoc(storageLoc);
            selectedItem.setChecked(true);
            // The adapter records the item as checked, and its checked list is what SUBMIT posts
            // and PRINT prints.
            adapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            GoodsInboundItems selectedItem = viewModel.getSelectedItem();
            BigDecimal quantityFromIntent = (BigDecimal) data.getExtras().get("QUANTITY");
            boolean isSerilizedMat = data.getBooleanExtra("IS_SERIALIZE", false);
            // Unlike request 1, this path leaves the fragment's header text and delivery note
            // unchanged.
            selectedItem.setLocQty(quantityFromIntent);
            if (data.hasExtra("ITEM_TEXT"))
                selectedItem.setItemText(data.getStringExtra("ITEM_TEXT"));
            if (data.hasExtra("STORE_LOC"))
                selectedItem.setStoreLoc(data.getStringExtra("STORE_LOC"));
            selectedItem.setAutoSerialization(isSerilizedMat);
            selectedItem.setChecked(true);
            adapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);
        }
        // The superclass is called for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the keyboard, requires a non-empty search field, then marks matching items through
     * setPropertiesOfSearchedListItem. A result of 4 clears the field error, passes 4 to the
     * adapter and scrolls to row 4. A result of -1 shows "Material not found" and passes -1 to the
     * adapter.
     */
    private void onClickGo(final View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method service exists and is active.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Only the field is checked for emptiness, while the search itself uses
            // scanDataHolder.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                int positionOfListItem = setPropertiesOfSearchedListItem(scanDataHolder);
                // The adapter is refreshed before the position is set so the rows show the changed
                // scanned marks.
                adapter.notifyDataSetChanged();

                if (positionOfListItem != -1) {
                    materialNum.setError(null);
                    adapter.setScanned(positionOfListItem);
                    materialListView.scrollToPosition(positionOfListItem);
                } else {
                    materialNum.setError("Material not found");
                    adapter.setScanned(positionOfListItem);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Both actions are shown: print switches the submit button to PRINT, receive back to SUBMIT.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionPrint = menu.findItem(R.id.action_print);
        actionPrint.setVisible(true);
        actionReceive = menu.findItem(R.id.action_receive);
        actionReceive.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Choosing an action only relabels the submit button and enables it, and returns true to
        // consume the event. Any other item goes to the superclass.
        if (item.getItemId() == R.id.action_print) {
            btnSubmit.setText("PRINT");
            if (!btnSubmit.isEnabled())
                btnSubmit.setEnabled(true);
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("SUBMIT");
            if (!btnSubmit.isEnabled())
                btnSubmit.setEnabled(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
