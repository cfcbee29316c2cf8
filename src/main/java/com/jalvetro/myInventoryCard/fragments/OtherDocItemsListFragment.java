/*
 * Shows the items of a material document held in an activity-scoped view model and lets the user
 * find one by typing or scanning its material number. onCreate subscribes to the header and the
 * item list. Each header change calls back into the view model to set its item list. Each item
 * list is copied into a fixed list that backs the adapter. Go and scan both end in onClickGo,
 * which checks the text field, searches the list ignoring case, and then marks the first hit and
 * scrolls to it.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.OtherItemsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersContainerViewModel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * This fragment displays the list of items included in a Material Document.
 */
public class OtherDocItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private TextView totalItems;

    private EditText materialNum;
    private LinearLayout detailsLayout;
    private Button btnGo;
    private ImageView btnScan;
    private RecyclerView materialListView;

    private TextView txtNoItemAvailable;

    private OtherItemsListAdapter adapter;

    /**
     * Text that onClickGo searches for: the trimmed field text after Go, or the raw scan result
     * after a scan.
     */
    private String scanDataHolder;

    private OthersContainerViewModel viewModel;

    /**
     * Refilled in place and never replaced, so the instance handed to the adapter is also the one
     * searched by setPropertiesOfSearchedListItem.
     */
    private final ArrayList<MaterialHeaderItems> itemsArrayList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity share this view model
        // and its LiveData.
        viewModel = ViewModelProviders.of(getActivity()).get(OthersContainerViewModel.class);

        // With the fragment as owner, values are delivered only once it is started, which is after
        // onCreateView has bound totalItems and the list views.
        viewModel.getOtherItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialHeaderItems> othersHeaderItemsList) {
                // Clear followed by addAll swaps the content without changing the list instance
                // the adapter was built with.
                itemsArrayList.clear();
                itemsArrayList.addAll(othersHeaderItemsList);
                setUpListAdapter(itemsArrayList);
                totalItems.setText(getString(R.string.lblSelectAll));
            }
        });

        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(@Nullable MaterialHeader othersHeader) {
                viewModel.setOtherItemsList();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_other_doc_items_list, container, false);
        initViews(parentView);
        // When the view is rebuilt while an adapter already exists, the new RecyclerView holds no
        // adapter, so setUpListAdapter sees the mismatch and attaches a fresh one for the current
        // items.
        if (adapter != null) {
            setUpListAdapter(itemsArrayList);
        }
        return parentView;
    }

    private void initViews(View view) {
        try {
            materialNum = (EditText) view.findViewById(R.id.editText_querySearch);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            btnGo = view.findViewById(R.id.goBtn);
            btnScan = view.findViewById(R.id.btn_scan);
            materialListView = view.findViewById(R.id.listView);
            txtNoItemAvailable = view.findViewById(R.id.txtNoItemAvailable);
            totalItems = view.findViewById(R.id.totalItems);

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
    }

    /**
     * The adapter is created on the first non-empty list, or again for a new list view, and just
     * notified afterwards. An empty list swaps the list for the no-items text without touching the
     * adapter, so the adapter stays null until a non-empty list has arrived.
     */
    private void setUpListAdapter(ArrayList<MaterialHeaderItems> list_items) {
        try {
            if (list_items.size() > 0) {
                materialListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                if (adapter != null && materialListView.getAdapter() == adapter) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new OtherItemsListAdapter(getActivity(), list_items);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                    materialListView.setLayoutManager(linearLayoutManager);
                    materialListView.setItemAnimator(new DefaultItemAnimator());
                    materialListView.setAdapter(adapter);
                }
            } else {
                materialListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }

    }

    //region Button Click Listener
    @Override
    public void onClick(View view) {
        try {
            if (view == btnGo) {
                // Go searches the trimmed text, so " abc " matches material "ABC" through
                // equalsIgnoreCase.
                scanDataHolder = materialNum.getText().toString().trim();
                onClickGo(view);
            } else if (view == btnScan) {
                // Any old entry is cleared first so the field shows only the coming scan result.
                if (!materialNum.getText().toString().trim().isEmpty()) {
                    materialNum.getText().clear();
                }
                triggerScan();
            }
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
    }

    //endregion


    //region Scan Complete

    /**
     * Called when a scan has finished.
     * @param result The scanned code
     */
    @Override
    protected void onScanCompleted(String result) {
        try {
            // A null result still clears the field but skips the search, so scanDataHolder keeps
            // its previous value.
            materialNum.getText().clear();
            materialNum.setText(result);
            if (result != null) {
                this.scanDataHolder = result;
                // btnScan is passed only to supply the window token for hiding the keyboard.
                onClickGo(btnScan);
            }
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
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // The check reads the field, not scanDataHolder; after a scan both hold the same text
            // because onScanCompleted writes the result into the field first.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
            } else {
                // The details area appears as soon as a non-empty search runs, whether or not a
                // match is found.
                detailsLayout.setVisibility(View.VISIBLE);
                int tmp = setPropertiesOfSearchedListItem(scanDataHolder);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // A match is handed to the adapter by position and scrolled into view; for
                // example, a hit at index 4 marks row 4 and scrolls there.
                if (tmp != -1) {
                    materialNum.setError(null);
                    adapter.setScanned(tmp);
                    materialListView.scrollToPosition(tmp);
                } else
                    materialNum.setError("Material not found");
            }

        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
    }


    /**
     * Finds the item whose material matches the given string.
     * @param material - The string from the scan code or from the editText view
     * @return the index of the MaterialHeaderItems that is matched, or -1 if none matches.
     */
    private int setPropertiesOfSearchedListItem(String material) {
        try {
            for (MaterialHeaderItems item : itemsArrayList) {
                // The comparison ignores case and returns on the first match, so with duplicate
                // materials only the earliest index is reported; a null material throws, and the
                // catch leads to -1.
                if (material.equalsIgnoreCase(item.getMaterial())) {
                    return itemsArrayList.indexOf(item);
                }
            }
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
        return -1;

    }

}
