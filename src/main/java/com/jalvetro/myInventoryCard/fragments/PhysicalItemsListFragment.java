/*
 * Lists the items of a physical count document from an activity-scoped view model and lets the
 * user find an item by typing or scanning its material. It then either submits the checked items
 * or sends them to printing. onCreate registers observers for the item list and the transmit
 * response, then asks the view model to set the items. The submit button doubles as a print
 * button: the options menu switches its label between SUBMIT and PRINT, and onClick branches on
 * that label. A submit result comes back through the transmit-response observer, which finishes
 * the activity with OK, or with CANCELED after an error popup.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.PrintScreenActivity;
import com.jalvetro.myInventoryCard.adaptors.PhyItemListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalInventoryContainerViewmodel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * This fragment displays the items inside a Physical Count document.
 */
public class PhysicalItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private TextView txtNoItemsAvailable;
    private EditText materialNum;
    private Button btnGo, btnSubmit;
    private ImageView btnScan;
    private RecyclerView physicalItemsListView;
    /**
     * Same list instance the observer received and the adapter was built with, so the search marks
     * items on it directly.
     */
    private ArrayList<PhyHeaderItems> physicalItemsList;
    private PhyItemListAdapter mAdapter;

    /**
     * The menu handlers keep one of the two visible, offering whichever mode the submit button is
     * not in.
     */
    private MenuItem actionPrint, actionReceive;

    private ImageButton selectAllCheckBox;
    private TextView txtSelectAll;

    private String scanDataHolder;

    private PhysicalInventoryContainerViewmodel mPhysicalHeaderItemsViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.activity_physical_items_list_page, container, false);
        initViews(parentView);
        return parentView;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected of this fragment take part
        // in the activity's menu.
        setHasOptionsMenu(true);

        if (getActivity() != null)
            mPhysicalHeaderItemsViewModel = ViewModelProviders.of(getActivity()).get(PhysicalInventoryContainerViewmodel.class);


        mPhysicalHeaderItemsViewModel.getPhysicalDocumentItems().observe(this, new Observer<ArrayList<PhyHeaderItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PhyHeaderItems> phyHeaderItems) {
                // Stored even when null, while the adapter is rebuilt only for a non-null list.
                physicalItemsList = phyHeaderItems;
                if (phyHeaderItems != null)
                    setUpListAdapter(phyHeaderItems);

            }
        });

        mPhysicalHeaderItemsViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject e) {
                // A successful transmit ends the hosting activity with RESULT_OK; an error waits
                // for the user to press OK and then ends it with RESULT_CANCELED.
                if (!e.isError()) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    getActivity().finish();
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(),
                            "Error", e.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                    getActivity().finish();
                                }
                            });
                }
            }
        });
        // Requested once per fragment creation, after both observers are in place.
        mPhysicalHeaderItemsViewModel.setPhysicalDocumentItems();
    }

    /**
     * Retrieve refs for view components and adds onclicklisteners for the widgets
     * @param rootView The whole screen
     */
    private void initViews(View rootView) {
        try {
            physicalItemsListView = rootView.findViewById(R.id.listView);
            txtNoItemsAvailable = rootView.findViewById(R.id.txtNoItemsAvailable);
            txtSelectAll = rootView.findViewById(R.id.lblSelectAll);
            txtSelectAll.setText(getString(R.string.lblSelectAll));
            materialNum = rootView.findViewById(R.id.editText_querySearch);
            btnGo = rootView.findViewById(R.id.goBtn);
            btnSubmit = rootView.findViewById(R.id.btnSubmit);
            // Submit starts disabled; choosing either menu mode enables it, and the adapter is
            // also handed this button.
            btnSubmit.setEnabled(false);
            btnScan = rootView.findViewById(R.id.btn_scan);
            selectAllCheckBox = rootView.findViewById(R.id.selectAll);

            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }

    }

    @Override
    public void onClick(View view) {
        if (view == btnGo) {
            scanDataHolder = materialNum.getText().toString().trim();
            onClickGo(btnGo);
        } else if (view == btnSubmit) {
            // The label set in onOptionsItemSelected picks the action, compared ignoring case.
            if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                // Disabling first blocks a second submit while the request runs; switching modes
                // in the menu enables it again.
                btnSubmit.setEnabled(false);
                // Checked items are handed to the view model before the submit call, and the
                // outcome arrives through the transmit-response observer.
                mPhysicalHeaderItemsViewModel.addCheckedItem(mAdapter.getCheckedItems());
                mPhysicalHeaderItemsViewModel.submitPhyCountDoc();
            } else {
                btnSubmit.setEnabled(false);

                // These static AppSettings flags are set to true just before the check, so the
                // print prompt below is the branch taken, and the values stay set for any other
                // code reading them.
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                AppSettings.AUTO_PRINT_ON_GR = true;

                if (!AppSettings.AUTO_PRINT_ON_GR || !AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                    //No need to show popup dialog
                } else if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getActivity(),
                            "Auto Print", "Do You want to print ?",
                            "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent;
                                    // addAll copies references, so setNCopy changes the adapter's
                                    // own item objects rather than copies.
                                    ArrayList<PhyHeaderItems> arrayList = new ArrayList<>();
                                    arrayList.addAll(mAdapter.getCheckedItems());
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        // The number of copies per item comes from the integer
                                        // value of its LocQty.
                                        arrayList.get(i).setNCopy(arrayList.get(i).getLocQty().intValue());
                                    }
                                    intent = new Intent(getActivity(), PrintScreenActivity.class);
                                    // PrintScreenActivity receives the checked items plus an
                                    // OBJECT tag of PhyInv.
                                    intent.putExtra("ITEMS_LIST", arrayList);
                                    intent.putExtra("OBJECT", "PhyInv");
                                    startActivity(intent);
                                    arrayList.clear();
                                }
                            }, new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        } else if (view == btnScan) {
            triggerScan();
        }
    }


    /**
     * Adds the adapter to the recyclerview
     * @param list the items of the physical count document
     */
    private void setUpListAdapter(ArrayList<PhyHeaderItems> list) {
        // A new adapter is built on every list emission, even for an empty list; in that case it
        // is kept in mAdapter but not attached to the view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mAdapter = new PhyItemListAdapter(getActivity(), list, selectAllCheckBox, btnSubmit);
        if (list.size() > 0) {
            physicalItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            physicalItemsListView.setLayoutManager(linearLayoutManager);
            physicalItemsListView.setItemAnimator(new DefaultItemAnimator());
            physicalItemsListView.setAdapter(mAdapter);
        } else {
            physicalItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }

    }


    //region Scan Complete

    /**
     * Called when a scan has finished.
     * @param result The scanned code
     */
    @Override
    protected void onScanCompleted(String result) {
        try {
            materialNum.getText().clear();
            materialNum.setText(result);
            // A null result still runs onClickGo, which then finds the field empty and only shows
            // the enter-material error.
            if (result != null) {
                this.scanDataHolder = result;
            }
            // btnGo is passed only for its window token.
            onClickGo(btnGo);
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
    }
    //endregion


    /**
     * Handles a search, either from the go button or after a completed scan:
     * hides the keyboard, looks up the material and scrolls to the matching item.
     * @param view the view whose window token is used to hide the keyboard
     */
    private void onClickGo(View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // The field is what gets checked, while scanDataHolder is what gets searched; both
            // carry the same text after a scan or Go.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
            } else {
                // The search also changes the scanned flags on the items, so notifyDataSetChanged
                // follows to redraw every row.
                int tmp = setPropertiesOfSearchedListItem(scanDataHolder);
                mAdapter.notifyDataSetChanged();

                if (tmp != -1) {
                    materialNum.setError(null);
                    mAdapter.setScanned(tmp);
                    physicalItemsListView.scrollToPosition(tmp);
                } else {
                    materialNum.setError("Material not found");
                    // On no match the adapter still receives -1.
                    mAdapter.setScanned(tmp);
                }
            }
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
    }


    /**
     * Sets the property of an item that was searched.
     * @param material - The string from the scan code or from the editText view
     * @return the index of the matched material
     */
    private int setPropertiesOfSearchedListItem(String material) {
        // Starts at -1 and is overwritten by each matching item that yields a position, so with
        // duplicate materials the last such item wins.
        int tempPos = -1;
        try {
            for (PhyHeaderItems tmp : physicalItemsList) {
                if (material.equalsIgnoreCase(tmp.getMaterial())) {
                    // For each matching item: one already scanned keeps its position; a counted
                    // one shows an alert and reports its position; a checked one is unmarked and
                    // leaves the position alone; any other is marked scanned. For example, an
                    // unchecked, uncounted item at index 2 becomes scanned and 2 is returned.
                    if (tmp.isScanned())
                        tempPos = physicalItemsList.indexOf(tmp);
                    else if (tmp.getItemCounted()) {
                        DialogsUtility.showAlertPopup(getActivity(), getString(R.string.alertTitle),
                                getString(R.string.msgMaterialIsCheckedAlready));
                        tempPos = physicalItemsList.indexOf(tmp);
                    } else if (tmp.isChecked() || tmp.isScanned()) {
                        tmp.setScanned(false);
                    } else {
                        tmp.setScanned(true);
                        tempPos = physicalItemsList.indexOf(tmp);
                    }

                } else if (!material.equalsIgnoreCase(tmp.getMaterial()) && tmp.isScanned()) {
                    tmp.setScanned(false);
                }
            }
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
        return tempPos;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionPrint = menu.findItem(R.id.action_print);
        actionReceive = menu.findItem(R.id.action_receive);
        // Print is offered first; choosing it offers receive instead.
        actionPrint.setVisible(true);
        actionReceive.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_print) {
            // In print mode the submit button opens the print prompt, and the receive menu item
            // becomes the way back.
            btnSubmit.setText("PRINT");
            actionPrint.setVisible(false);
            actionReceive.setVisible(true);
            // Switching modes enables the button again after a submit or print disabled it.
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            // Receive mode restores the SUBMIT label, so onClick submits the checked items.
            btnSubmit.setText("SUBMIT");
            actionPrint.setVisible(true);
            actionReceive.setVisible(false);
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
