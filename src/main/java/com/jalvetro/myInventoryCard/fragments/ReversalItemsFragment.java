/*
 * Shows the items of a material document so the user can reverse them, print labels for them or
 * create a transfer order from them. The mode comes from two flags in the fragment arguments, and
 * the mode sets the submit button label. The activity-scoped ReversalsContainerViewModel drives
 * the data. When a material header arrives, the view model is asked to publish its items, and the
 * items observer rebuilds the adapter. A transmit response finishes the activity with a result.
 * The user looks up a material number by typing or scanning, and the match is marked in the
 * adapter and scrolled into view.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.PrintScreenActivity;
import com.jalvetro.myInventoryCard.adaptors.ReversalItemsAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * Scans are started through the inherited triggerScan, and their results come back through the
 * overridden onScanCompleted.
 */
public class ReversalItemsFragment extends ScannerBaseFragment implements View.OnClickListener {

    /**
     * This one list instance is given to every adapter and searched by
     * setPropertiesOfSearchedListItem. Its contents are replaced in place, so adapter positions
     * and search indices refer to the same list.
     */
    private ArrayList<MaterialHeaderItems> reversalItemsList;
    private RecyclerView reversalItemsListView;
    private TextView txtNoItemsAvailable;
    private EditText reversalItemNum;
    private Button btnGo;
    private Button btnSubmit;
    private LinearLayout detailsLayout;
    private ImageView btnScan;
    private LinearLayout llSelectAll;
    /**
     * Holds the search key for onClickGo, taken from the trimmed text on Go or from a non-null
     * scan result. The emptiness check in onClickGo reads the edit text instead.
     */
    private String scanDataHolder;
    private ReversalItemsAdapter mAdapter;
    private ImageButton selectAllCheckBox;
    private ReversalsContainerViewModel viewModel;
    private MaterialHeader matHeader;
    /**
     * In initViews, isPrintLabel wins over isTOCreate when both are true.
     */
    private boolean isPrintLabel;
    private boolean isTOCreate;
    private String matDocNumber;
    /**
     * Rebuilt from the adapter's checked items each time printing is confirmed, then sent to
     * PrintScreenActivity.
     */
    private ArrayList<MaterialHeaderItems> selectedItemslist = new ArrayList<>();


    public ReversalItemsFragment() {
        reversalItemsList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are read only when the hosting activity's intent has extras. Otherwise both
        // stay false and the button label becomes SUBMIT.
        if ( getActivity().getIntent().getExtras()!= null){
            isPrintLabel = getArguments().getBoolean("isPrintLabel");
            isTOCreate= getArguments().getBoolean("isTOCreate");
        }
        if (getActivity() != null) {
            // Activity scope means this fragment shares one view model instance with anything else
            // in the activity that asks for it.
            viewModel = ViewModelProviders.of(getActivity()).get(ReversalsContainerViewModel.class);
        }
        viewModel.getReversalItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialHeaderItems> list) {
                // Clearing and refilling, rather than reassigning, keeps the list instance that
                // adapters and the search already hold.
                reversalItemsList.clear();
                reversalItemsList.addAll(list);
                setUpListAdapter(reversalItemsList);
            }
        });
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(@Nullable MaterialHeader materialHeader) {
                matHeader = materialHeader;
                // Each new header makes the view model publish its item list, which the observer
                // above turns into a fresh adapter.
                viewModel.setReversalItemsList();
                // Submit stays disabled while checkTO returns true for this header's material
                // document number.
                btnSubmit.setEnabled(!viewModel.checkTO(materialHeader.getMatDoc()));
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // On success the result is OK, with the response message attached as the MatDoc
                // extra when the message is present. The activity then finishes.
                if (!responseObject.isError()) {
                    if (getActivity() != null) {
                        if (responseObject.getMessage() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("MatDoc", responseObject.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    }
                } else {
                    // On error, the message is shown, and after OK the activity finishes with
                    // RESULT_CANCELED.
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

    private void setUpListAdapter(ArrayList<MaterialHeaderItems> itemsList) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // A new adapter is built on every list update. It takes the shared list field, the
        // select-all and submit buttons, and both mode flags.
        mAdapter = new ReversalItemsAdapter(reversalItemsList, getActivity(), selectAllCheckBox, btnSubmit,isPrintLabel,isTOCreate);
        // With an empty list the RecyclerView is hidden and the no-items text shown. The adapter
        // is still created, so mAdapter is never null once this has run.
        if (itemsList.size() > 0) {
            reversalItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            reversalItemsListView.setLayoutManager(mLayoutManager);
            reversalItemsListView.setItemAnimator(new DefaultItemAnimator());
            reversalItemsListView.setAdapter(mAdapter);
        } else {
            reversalItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Observers registered in onCreate only deliver once the fragment is started, which is
        // after this inflation. So the views they touch exist by then.
        View rootView = inflater.inflate(R.layout.fragment_reversal_items, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View v) {
        try {
            reversalItemsListView = (RecyclerView) v.findViewById(R.id.listView);
            txtNoItemsAvailable = (TextView) v.findViewById(R.id.txtNoItemsAvailable);
            reversalItemNum = (EditText) v.findViewById(R.id.editText_querySearch);
            btnGo = (Button) v.findViewById(R.id.goBtn);
            btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
            // Submit starts disabled, and the material header observer enables it.
            btnSubmit.setEnabled(false);
            btnScan = (ImageView) v.findViewById(R.id.btn_scan);
            selectAllCheckBox = (ImageButton) v.findViewById(R.id.selectAll);
            detailsLayout = (LinearLayout) v.findViewById(R.id.detailsLayout);
            llSelectAll = (LinearLayout) v.findViewById(R.id.llSelectAll);
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            // onClick reads this label back to choose the action. Any label change here must be
            // matched by the string checks in onClick.
            if (isPrintLabel) {
                btnSubmit.setText("PRINT");
            } else if (isTOCreate){
                btnSubmit.setText("CREATE TO");
                // In create-TO mode the select-all row is hidden.
                llSelectAll.setVisibility(View.GONE);
            }else {
                btnSubmit.setText("SUBMIT");
            }
        } catch (Exception e) {

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if (view == btnGo) {
            scanDataHolder = reversalItemNum.getText().toString().trim();
            onClickGo(btnGo);
        } else if (view == btnSubmit) {
            // The action is chosen by comparing the button text, ignoring case, with the labels
            // set in initViews.
            String btntext = btnSubmit.getText().toString();
            if (btntext.equalsIgnoreCase("SUBMIT")) {
                // The button is disabled before the post, so further taps do nothing until
                // something enables it again.
                btnSubmit.setEnabled(false);
                // The checked items must be handed to the view model before postListOfCheckedItems
                // is called.
                viewModel.prepareListOfCheckedItems(mAdapter.getCheckedList());
                viewModel.postListOfCheckedItems();
            } else if (btntext.equalsIgnoreCase("CREATE TO")){
                viewModel.createTOWithRefDoc();
                btnSubmit.setEnabled(false);
            }else {
                // Any other label, which is PRINT here, asks for confirmation before opening the
                // print screen.
                DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?", "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                    @Override
                    public void onPositiveBtnClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        // The list is cleared first so items from an earlier confirmation are not
                        // sent again. It is passed under ITEMS_LIST with OBJECT set to MatDoc.
                        selectedItemslist.clear();
                        for (int i = 0; i < mAdapter.getCheckedList().size(); i++) {
                            selectedItemslist.add(mAdapter.getCheckedList().get(i));
                        }
                        Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                        intent.putExtra("ITEMS_LIST", selectedItemslist);
                        intent.putExtra("OBJECT", "MatDoc");
                        startActivity(intent);
                    }
                }, new DialogsUtility.OnNegativeBtnClickListener() {
                    @Override
                    public void onNegativeBtnClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                    }
                });
            }
        } else if (view == btnScan) {
            // Old text is cleared before scanning, and onScanCompleted writes the new value.
            if (!reversalItemNum.getText().toString().trim().isEmpty())
                reversalItemNum.getText().clear();
            triggerScan();
        }
    }

    private void onClickGo(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hide the soft keyboard
            if ((inputMethodManager != null) &&
                    (inputMethodManager.isActive())) {
                inputMethodManager.hideSoftInputFromWindow(
                        btnGo.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The emptiness check uses the edit text, but the search key is scanDataHolder, which
            // onClick and onScanCompleted set just before calling here.
            if (reversalItemNum.getText().toString().trim().isEmpty()) {
                reversalItemNum.setError(getString(R.string.enterMaterialNumberMessage));
                reversalItemNum.requestFocus();
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                // Example: typing " m100 " stores "m100". If item 2's material is "M100", the
                // search returns 2, the adapter marks position 2, and the list scrolls there.
                int searched_position = setPropertiesOfSearchedListItem(scanDataHolder);
                if (searched_position != -1) {
                    reversalItemNum.setError(null);
                    mAdapter.setScanned(searched_position);
                    mAdapter.notifyDataSetChanged();
                    reversalItemsListView.scrollToPosition(searched_position);
                } else {
                    reversalItemNum.setError("Material not found");
                }
            }
        } catch (Exception e) {

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Returns the index of the first item whose material equals matNum, ignoring case, or -1 when
     * none matches. A null matNum throws, the exception is logged, and the result is also -1.
     */
    private int setPropertiesOfSearchedListItem(String matNum) {
        int searched_position = -1;
        try {
            for (MaterialHeaderItems item : reversalItemsList) {
                if (matNum.equalsIgnoreCase(item.getMaterial())) {
                    searched_position = reversalItemsList.indexOf(item);
                    break;
                }
            }
        } catch (Exception e) {

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return searched_position;
    }

    @Override
    protected void onScanCompleted(String result) {
        try {
            reversalItemNum.getText().clear();
            reversalItemNum.setText(result);
            if (result != null) {
                scanDataHolder = result;
            }
            onClickGo(btnGo);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
