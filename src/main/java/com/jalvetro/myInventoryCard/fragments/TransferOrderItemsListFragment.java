/*
 * Shows the items of the transfer order held in the activity-scoped
 * TransferOrderContainerViewModel, lets the user find a row by typed or scanned material, edit a
 * row on a separate page, and then confirm or print. In onActivityCreated, each header update sets
 * whether submit is enabled, asks the view model for items and stores the header. Each item update
 * refills the local list and rebuilds the adapter, which reads the stored header. Opening a row
 * remembers it in selectedItem so onActivityResult can write the edit back. A successful transmit
 * response closes the activity; an error closes it after an alert.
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
import com.jalvetro.myInventoryCard.activities.TOGRItemsEditPage;
import com.jalvetro.myInventoryCard.activities.TOItemsGIDetailsPage;
import com.jalvetro.myInventoryCard.adaptors.TransferOrderItemsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

    public class TransferOrderItemsListFragment  extends ScannerBaseFragment implements View.OnClickListener {

        /**
         * Request code for the item edit page; onActivityResult ignores results with any other
         * code.
         */
        private static final int START_TO_ITEM_UPDATE_ACTIVITY = 1;
        private RecyclerView itemsListView;
        private TextView txtNoItemsAvailable;
        private TransferOrderItemsListAdapter adapter;
        private EditText searchEditText;
        private Button btnGo, btnSubmit;
        private ImageView btnScan;
        /**
         * Row last opened through onNextClick. onActivityResult changes this object, so it must be
         * set before an edit page returns.
         */
        private TOItems selectedItem;
        private ImageButton selectAllCheckBox;
        private LinearLayout llSelectAll;
        /**
         * Refilled in place rather than replaced, so this same instance is what the adapter, the
         * search and the print intent work on.
         */
        private final ArrayList<TOItems> transferOrderItemsList = new ArrayList<>();
        private TransferOrderContainerViewModel containerViewModel;
        private MenuItem actionPrint,actionReceive;
        private String separateConf;
        /**
         * Only ever set to true in the shown code, so once an order with the separate-confirmation
         * flag is seen it stays true.
         */
        private boolean isTwoStepProcess;
        private boolean isIssue;
        private TOHeader toHeaderItem;  //hold current order header data

        /**
         * The flag picks the flow: true for goods issue, false for goods receipt.
         */
        public static TransferOrderItemsListFragment newInstance(boolean isIssue) {
            TransferOrderItemsListFragment fragment = new TransferOrderItemsListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isIssue", isIssue);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.transfer_order_items_list_fragment, container, false);
            initViews(rootView);
            // getArguments() is read without a null check, so the fragment needs arguments such as
            // those newInstance sets.
            if (getArguments().containsKey("isIssue")) {
                isIssue = getArguments().getBoolean("isIssue");

            }
            // Sets the first submit state only; setUpListAdapter sets visibility again when items
            // arrive.
            if (isIssue) {
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit.setEnabled(true);
                btnSubmit.setOnClickListener(this);
            } else {
                btnSubmit.setVisibility(View.GONE);
            }

            return rootView;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
            // calls, and the PRINT/CONFIRM switch is lost.
            setHasOptionsMenu(true);

        }

        /**
         * Any exception is logged and not rethrown, so later view fields can stay null.
         */
        private void initViews(View rootView) {
            try {
                itemsListView = (RecyclerView) rootView.findViewById(R.id.listView);
                txtNoItemsAvailable = (TextView) rootView.findViewById(R.id.txtNoItemAvailable);
                searchEditText = (EditText) rootView.findViewById(R.id.editText_querySearch);
                btnGo = (Button) rootView.findViewById(R.id.goBtn);
                btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
                btnScan = (ImageView) rootView.findViewById(R.id.btn_scan);
                selectAllCheckBox = (ImageButton) rootView.findViewById(R.id.selectAll);
                llSelectAll = (LinearLayout) rootView.findViewById(R.id.ll_select_all);
                btnGo.setOnClickListener(this);
                btnSubmit.setOnClickListener(this);
                btnScan.setOnClickListener(this);


            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }


        @Override
        public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Scoped to the activity, so other fragments of the same activity share this view
            // model and its LiveData.
            containerViewModel = ViewModelProviders.of(getActivity()).get(TransferOrderContainerViewModel.class);
            containerViewModel.getToItemList().observe(this, new Observer<ArrayList<TOItems>>() {
                @Override
                public void onChanged(@Nullable ArrayList<TOItems> toItemsList) {
                    transferOrderItemsList.clear();
                    transferOrderItemsList.addAll(toItemsList);
                    setUpListAdapter(transferOrderItemsList);
                }
            });
            containerViewModel.getTransferOrder().observe(this, new Observer<TOHeader>() {
                @Override
                public void onChanged(@Nullable TOHeader toHeader) {
                    // A confirmed order turns submit off; an unconfirmed one turns it back on.
                    boolean selectedItem = toHeader.getConfirmation();
                    if (selectedItem) {
                        btnSubmit.setEnabled(false);
                    } else {
                        btnSubmit.setEnabled(true);
                    }

                    // Each header change reloads the items, and the list observer above rebuilds
                    // the adapter. The header is stored after the request, so a list update
                    // delivered during this call still sees the previous header.
                    containerViewModel.fetchTOItemsList();
                    toHeaderItem = toHeader;
                }
            });
            containerViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(@Nullable ResponseObject responseObject) {

                    // Either branch ends the activity: RESULT_OK at once on success,
                    // RESULT_CANCELED after the error alert's OK button.
                    if (!responseObject.isError()) {
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    } else {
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

        @Override
        public void onStart() {
            super.onStart();

        }

        private void setUpListAdapter(ArrayList<TOItems> itemsList) {
            try {
                // A null toHeaderItem or flag makes this line throw; the catch below logs it and
                // leaves the list as it was.
                separateConf = toHeaderItem.getSeperateConf();
                if (separateConf.equalsIgnoreCase("X")) {
                    isTwoStepProcess = true;
                }
                // Receipt shows submit and hides select-all; a two-step issue hides both; a
                // one-step issue shows both.
                if (!isIssue) {
                    llSelectAll.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    if (isTwoStepProcess) {
                        llSelectAll.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.GONE);
                    } else {
                        llSelectAll.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                itemsListView.setLayoutManager(layoutManager);
                itemsListView.setItemAnimator(new DefaultItemAnimator());
                // A new adapter is built on every list update so it gets the current issue and
                // two-step flags along with the select-all and submit views it works with.
                adapter = new TransferOrderItemsListAdapter(itemsList, getActivity(), selectAllCheckBox, btnSubmit, isIssue, isTwoStepProcess) {

                    @Override
                    public void onNextClick(int position) {
                        // Kept so onActivityResult can update this exact row.
                        selectedItem = itemsList.get(position);
                        Intent intent;
                        // Issue rows open the goods-issue details page, receipt rows the receipt
                        // edit page. Both get the item, header and flow flag as extras.
                        if (isIssue) {
                            intent = new Intent(getActivity(), TOItemsGIDetailsPage.class);
                        } else {
                            intent = new Intent(getActivity(), TOGRItemsEditPage.class);
                        }
                        intent.putExtra("TO_ITEM", (Parcelable) itemsList.get(position));
                        intent.putExtra("TO_HEADER", toHeaderItem);
                        intent.putExtra("IS_ISSUE", isIssue);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, START_TO_ITEM_UPDATE_ACTIVITY);
                    }
                };


                // The adapter is attached only for a non-empty list. For an empty list the adapter
                // field is still replaced, and the empty-state text is shown instead.
                if (itemsList.size() > 0) {
                    itemsListView.setVisibility(View.VISIBLE);
                    txtNoItemsAvailable.setVisibility(View.GONE);
                    itemsListView.setAdapter(adapter);
                } else {
                    itemsListView.setVisibility(View.GONE);
                    txtNoItemsAvailable.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }

        /**
         * OK copies the quantity, storage location, difference indicator and confirmed destination
         * bin from the returned item into the remembered row and checks it. CANCELED unchecks the row and sets its quantity
         * to 0.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == START_TO_ITEM_UPDATE_ACTIVITY) {
                if (resultCode == Activity.RESULT_OK) {
                    // On OK the data intent must carry a TO_ITEM parcel and a DIFF_IND string.
                    TOItems item = (TOItems) data.getExtras().get("TO_ITEM");
                    String mDiffInd = data.getExtras().getString("DIFF_IND");
                    selectedItem.setChecked(true);
                    selectedItem.setLocQty(item.getLocQty());
                    selectedItem.setStorLocation(item.getStorLocation());
                    selectedItem.setDestStorBin(item.getDestStorBin());
                    selectedItem.setDifferenceInd(mDiffInd);
                    // Registers the row with the adapter's checked list, which onClick passes on
                    // when the label is Confirm.
                    adapter.updateCheckedList(selectedItem);
                    btnSubmit.setEnabled(true);
                } else if (resultCode == Activity.RESULT_CANCELED) {

                    selectedItem.setChecked(false);
                    selectedItem.setLocQty(new BigDecimal(0));
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs for every request code, after this fragment's own handling.
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onClick(View view) {
            if (view == btnGo) {
                onClickGo(btnGo);
            } else if (view == btnSubmit) {
                // Compared without case, so the menu's "CONFIRM" matches. Any other label, such as
                // PRINT, takes the print path.
                if (btnSubmit.getText().toString().equalsIgnoreCase("Confirm")) {
                    // Disabled before the checked rows go to the view model, so a second tap
                    // cannot send them again.
                    btnSubmit.setEnabled(false);
                    containerViewModel.prepareListOfCheckedItems(adapter.getCheckedList(), isIssue);
                } else {

                    // These global settings are set to true just before they are tested, so the
                    // print prompt always appears on this path. Other code reading them sees them
                    // as true from then on.
                    AppSettings.SHOW_ALERT_ON_AUTO_PRINT =true;
                    AppSettings.AUTO_PRINT_ON_GR=true;
                        if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {

                            DialogsUtility.showAlertPopupWithTwoOpt(getActivity(),
                                    "Auto Print",
                                    "Do You want to print ?",
                                    "YES",
                                    "NO",
                                    new DialogsUtility.OnPositiveBtnClickListener() {
                                        @Override
                                        public void onPositiveBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                            // The print page gets the whole item list, not only
                                            // checked rows, tagged with OBJECT "TO".
                                            Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                                            intent.putExtra("ITEMS_LIST", transferOrderItemsList);
                                            intent.putExtra("OBJECT", "TO");
                                            startActivity(intent);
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
                // The scan result comes back through onScanCompleted.
                triggerScan();
            }
        }

        @Override
        protected void onScanCompleted(String scannedMaterial) {
            // A scan fills the search box and then runs the same search as the Go button.
            searchEditText.setText(scannedMaterial);
            onClickGo(btnScan);
        }

        /**
         * Hides the keyboard, then marks the matching row through setPropertiesOfSearchedListItem,
         * refreshes the adapter and scrolls to the row. The view argument only supplies the window
         * token for hiding the keyboard.
         */
        private void onClickGo(View view) {
            try {
                String strSearchTerm = searchEditText.getText().toString().trim();

                InputMethodManager inputManager = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                        /* Hide Keyboard */
                if (inputManager != null && inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Input that is empty or only whitespace is rejected. Otherwise the trimmed text
                // is used for matching.
                if (searchEditText.getText().toString().trim().isEmpty()) {
                    searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                    searchEditText.requestFocus();
                } else {
                    int index = setPropertiesOfSearchedListItem(strSearchTerm);
                    adapter.notifyDataSetChanged();
                    // With no match, the adapter still gets -1 through setScanned, along with a
                    // "Material not found" error on the field.
                    if (index != -1) {
                        searchEditText.setError(null);

                        adapter.setScanned(index);
                        itemsListView.scrollToPosition(index);
                    } else {
                        searchEditText.setError("Material not found");
                        adapter.setScanned(index);
                    }

                }
            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }

        /*
        * Marks the searched item as scanned if it is not checked and clears the scanned
        * flag of the other items; returns the index of the scanned item or -1.
        * */
        private int setPropertiesOfSearchedListItem(String strSearchTerm) {
            // -1 means no row was marked. A repeat search of a row that is already scanned
            // returns that row's index.
            int i = -1;
            try {
                // Example with rows [A checked, A unchecked, B scanned] and search "a": row 0 has
                // its scanned flag cleared, row 1 is marked and i becomes 1, row 2 is cleared. The
                // result is 1.
                for (TOItems toItem : transferOrderItemsList) {                                             //Loop on whole list

                    // The material must match the whole trimmed term, ignoring case; partial text
                    // does not match.
                    if (strSearchTerm.equalsIgnoreCase(toItem.getMaterial())) {                          //If the search request exactly matches the any of the stored material
                        if (toItem.isScanned()) {
                            // Reaching a match that is already scanned stops the loop. Rows after
                            // it keep their flags, and i takes the index of that match.
                            i = transferOrderItemsList.indexOf(toItem);
                            break;
                        } else if (!toItem.isChecked() && !toItem.isScanned()) {                        //Only a material that is not checked yet gets marked as scanned
                            toItem.setScanned(true);
                            // The loop does not stop here. A later unchecked match is marked too
                            // and i moves to it, so the last such row wins.
                            i = transferOrderItemsList.indexOf(toItem);
                        } else {                                                                  //Item is already checked
                            toItem.setScanned(false);
                        }

                    } else if (!strSearchTerm.equalsIgnoreCase(toItem.getMaterial()) && toItem.isScanned()) {
                        toItem.setScanned(false);
                    }
                }
            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
            // If an exception is caught mid-loop, the index found so far is returned and rows
            // after it keep their old flags.
            return i;
        }


        /*
        HANDLE OPTION MENU OPERATIONS
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // findItem returns items from a menu inflated elsewhere; this method does not inflate
            // one itself.
            actionPrint = menu.findItem(R.id.action_print);
            // Both actions are shown: print switches the submit button to PRINT, receive to CONFIRM.
            actionPrint.setVisible(true);
            actionReceive = menu.findItem(R.id.action_receive);
            actionReceive.setVisible(true);

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Handle item selection
            if (item.getItemId() == R.id.action_print) {
                // The menu changes only the submit label and enables the button (confirm stays off
                // for a confirmed order); onClick reads the label to choose print or confirm.
                btnSubmit.setText("PRINT");
                if (!btnSubmit.isEnabled())
                    btnSubmit.setEnabled(true);
                return true;
            }if (item.getItemId() == R.id.action_receive) {
                btnSubmit.setText("CONFIRM");
                // Confirm stays enabled while no header has arrived yet or the order is still
                // unconfirmed.
                btnSubmit.setEnabled(toHeaderItem == null || !toHeaderItem.getConfirmation());
                return true;
            } else {
                // Other menu items go to the default handling.
                return super.onOptionsItemSelected(item);
            }
        }

}
