/*
 * Lists warehouse physical inventory items from the activity-scoped
 * WHPhysicalInvContainerViewModel, filters them as the user types by material or by storage bin,
 * and sends the checked items back to the view model. onCreate registers observers for items and
 * for the transmit response, then asks the view model to load items. LiveData sends updates to a
 * fragment observer only once the fragment has started, which is after onCreateView has built the
 * views. Each item update copies the data into the full list and the filtered list and rebuilds
 * the adapter over the filtered list. searchList refills the filtered list in place. A transmit
 * response closes the activity, after an alert on error.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.WHPhyItemsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class WHPhyItemsListFragment extends Fragment implements View.OnClickListener {
    private RecyclerView physicalItemsListView;
    private TextView txtNoItemsAvailable, totalItems, txtSelectAll;
    private WHPhyItemsListAdapter mAdapter;
    private EditText materialNum;
    private ImageView btnScan;
    private Button btnGo, btnSubmit;
    /**
     * Full set of items from the last update; the filter never changes it.
     */
    private ArrayList<WHPhyItems> itemsList = new ArrayList<>();
    /**
     * The list the adapter shows. searchList clears and refills this same instance, so
     * notifyDataSetChanged is enough to show a new filter.
     */
    private ArrayList<WHPhyItems> filteredList = new ArrayList<>();
    private ImageButton selectAllCheckBox;
    private RadioGroup searchRadioGroup;
    private RadioButton mat, bin;
    private String scanDataHolder;
    private MenuItem actionPrint,actionReceive;


    private WHPhysicalInvContainerViewModel viewModel;
    private boolean searchMode = true;  // search mode toggle between material and bin (true for material and false for bin)

    public static WHPhyItemsListFragment newInstance() {
        return new WHPhyItemsListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null)
            viewModel = ViewModelProviders.of(getActivity()).get(WHPhysicalInvContainerViewModel.class);
        // Each update resets the filter to all items, even if search text is still in the box.
        viewModel.getItems().observe(this, new Observer<ArrayList<WHPhyItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<WHPhyItems> items) {
                itemsList.clear();

                itemsList.addAll(items);
                filteredList.clear();
                filteredList.addAll(itemsList);
                setUpListAdapter();
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // Success finishes the activity with RESULT_OK. An error shows an alert whose OK
                // sets RESULT_CANCELED and finishes.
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
        // Requested after both observers are registered, so the loaded items reach the list
        // observer.
        viewModel.setItems();

    }

    private void setUpListAdapter() {
        // The layout manager, animator and adapter are attached only for a non-empty list. The
        // count label is updated in both cases.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mAdapter = new WHPhyItemsListAdapter(getActivity(), filteredList, selectAllCheckBox, btnSubmit);
        if (itemsList.size() > 0) {
            physicalItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            physicalItemsListView.setLayoutManager(mLayoutManager);
            physicalItemsListView.setItemAnimator(new DefaultItemAnimator());
            physicalItemsListView.setAdapter(mAdapter);

        } else {
            physicalItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);

        }

        // Filtered count first, then total; e.g. 3 of 10 items after filtering.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), itemsList.size()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whphyitems_list, container, false);
        initViews(rootView);
        return rootView;

    }


    private void initViews(View rootView) {
        try {
            physicalItemsListView = (RecyclerView) rootView.findViewById(R.id.listView);

            txtNoItemsAvailable = (TextView) rootView.findViewById(R.id.txtNoItemsAvailable);
            txtSelectAll = (TextView) rootView.findViewById(R.id.lblSelectAll);
            txtSelectAll.setText(getString(R.string.lblSelectAll));
            materialNum = (EditText) rootView.findViewById(R.id.editText_querySearch);
            // Every edit to the search box re-runs the filter; only afterTextChanged does any
            // work.
            materialNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    searchList(editable.toString());
                }
            });
            totalItems = (TextView) rootView.findViewById(R.id.totalItems);
            mat = (RadioButton) rootView.findViewById(R.id.radioMaterial);
            bin = (RadioButton) rootView.findViewById(R.id.radioBin);
            searchRadioGroup = (RadioGroup) rootView.findViewById(R.id.searchRadioGroup);
            searchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Clears the filter and the search box before the mode changes, so the old
                    // text is never applied to the new field.
                    searchList("");
                    if (checkedId == mat.getId()) {
                        materialNum.setHint("Enter Material Number");
                        searchMode = true;
                    } else {
                        materialNum.setHint("Enter Bin Number");
                        searchMode = false;
                    }
                }


            });
            btnGo = (Button) rootView.findViewById(R.id.goBtn);
            btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            // Starts disabled; the button is handed to the adapter in setUpListAdapter.
            btnSubmit.setEnabled(false);
            btnScan = (ImageView) rootView.findViewById(R.id.btn_scan);
            selectAllCheckBox = (ImageButton) rootView.findViewById(R.id.selectAll);


            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * An empty query restores all items and empties the box. Any other query keeps items whose
     * material or bin, chosen by searchMode, contains the query as a case-sensitive substring.
     * Example in bin mode: query "12" keeps bin "A-12" and drops "B-3". Before any items have
     * arrived mAdapter is null, and the exception from the refresh call is caught and logged.
     */
    private void searchList(String query) {
        try {
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(itemsList);
                materialNum.getText().clear();
            } else {
                filteredList.clear();
                for (WHPhyItems whItem : itemsList) {
                    String searchContent = searchMode ? whItem.getMaterial() : whItem.getStorageBin();
                    if (searchContent.contains(query)) {
                        filteredList.add(whItem);
                    }
                }
            }
            // The list is hidden and the empty-state text shown when nothing matches.
            if (filteredList.size() > 0) {
                physicalItemsListView.setVisibility(View.VISIBLE);
                txtNoItemsAvailable.setVisibility(View.GONE);
            } else {
                physicalItemsListView.setVisibility(View.GONE);
                txtNoItemsAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), itemsList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        // Submit is disabled first so the checked items are passed to the view model only once.
        if (v == btnSubmit) {
            btnSubmit.setEnabled(false);
            viewModel.addCheckedItem(mAdapter.getCheckedItems());
        }
    }

}
