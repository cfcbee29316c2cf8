/*
 * Shows the outbound delivery items from the activity-scoped GoodsIssueContainerViewModel and
 * supports searching, serializing and posting them, the same way the goods issue items screen
 * does. onCreate registers three observers. A header update sets submit from the posted flag and
 * requests the items. Each item update refills the list field and builds a new adapter. The
 * transmit response finishes the activity with OK, or with CANCELED once an error dialog is
 * dismissed. A Go press or scan flags the matching row, and a serialized row launches
 * SerializationPage under request code 2; the quantity it returns is copied onto the selected item
 * held by the view model.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.SerializationPage;
import com.jalvetro.myInventoryCard.adaptors.GoodsIssueItemsAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class InboundDelItemListFragment extends ScannerBaseFragment implements View.OnClickListener {

    private GoodsIssueContainerViewModel viewModel;
    private GoodsOutbound header;
    private RecyclerView itemsListView;
    private GoodsIssueItemsAdapter adapter;
    private EditText searchEditText;
    private Button btnGo;
    private Button btnSubmit;
    private ImageView btnScan;
    /**
     * Holds the quantity SerializationPage returned, which onActivityResult copies onto the
     * selected item.
     */
    private BigDecimal quantity;
    private boolean isAutoSerial;
    private TextView txtNoItemsAvailable;
    /**
     * Shown rows. Each item update clears and refills this same object, each new adapter is given
     * it, and the material search walks it and sets flags on it.
     */
    private ArrayList<GoodsOutboundItems> list = new ArrayList<>();
    private ImageButton selectAllCheckBox;

    /**
     * No arguments are stored; the fragment reads everything from the shared view model.
     */
    public static InboundDelItemListFragment newInstance() {
        InboundDelItemListFragment fragment = new InboundDelItemListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null){
            // The activity scope means any fragment that asks the same activity for this view
            // model gets the same instance.
            viewModel = ViewModelProviders.of(getActivity()).get(GoodsIssueContainerViewModel.class);
        }
        // LiveData delivers to this owner only after it is started, which follows onCreateView, so
        // the bound views exist when the callbacks run.
        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsOutboundItems> goodsOutboundItems) {
                // The field list is reused rather than swapped; an empty update shows the no-items
                // text.
                list.clear();
                list.addAll(goodsOutboundItems);
                setUpListAdapter(list);
            }
        });
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(@Nullable GoodsOutbound headerItems) {
                header = headerItems;
                // Submit stays disabled for a posted header and is enabled for any other.
                btnSubmit.setEnabled(!header.getPostGM());
                // Each header update triggers a request for the items.
                viewModel.fetchOutboundItems();
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // RESULT_OK is set before finishing so the caller can see the post succeeded.
                if (!responseObject.isError()) {
                    if (getActivity() != null){
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    Toast.makeText(getActivity(), getString(R.string.savedMaterial), Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else {
                    // An error keeps the activity open behind a dialog, and it finishes with
                    // RESULT_CANCELED only after the user taps OK.
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(final Dialog dialog) {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Each item update creates a fresh adapter, handing it the select-all and submit buttons.
     */
    private void setUpListAdapter(ArrayList<GoodsOutboundItems> list){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        adapter = new GoodsIssueItemsAdapter(list, getActivity(), selectAllCheckBox, btnSubmit) {
            @Override
            public void onNextClick(int position) {
                // The next action does something only for rows marked as serialized material.
                if (list.get(position).isSerilizedMat){
                    // The row is stored in the view model so the item can be recovered when
                    // SerializationPage returns.
                    viewModel.setSelectedItem(list.get(position));
                    Intent serialization = new Intent(getActivity(), SerializationPage.class);
                    serialization.putExtra("MATERIAL", list.get(position).getMaterial());
                    serialization.putExtra("MATERIAL_QTY", list.get(position).getDeliveryQty());
                    serialization.putExtra("MATERIAL_UNIT", list.get(position).getBaseUnit());
                    // The material, delivery quantity, base unit and process key are passed as
                    // extras.
                    serialization.putExtra("PROCESS", "OUTBOND");
                    // This request code matches the check in onActivityResult.
                    startActivityForResult(serialization, 2);
                }
            }
        };
        // An empty list leaves the adapter unattached, hides the list and shows the no-items text.
        if (list.size() > 0){
            itemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            itemsListView.setLayoutManager(linearLayoutManager);
            itemsListView.setItemAnimator(new DefaultItemAnimator());
            itemsListView.setAdapter(adapter);
        } else{
            itemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carries "QUANTITY" and "IS_SERIALIZE". The quantity becomes the selected
        // item's location quantity, the item goes to the adapter's checked list, and submit is
        // enabled unless the header is posted.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK){

            GoodsOutboundItems currItem = viewModel.getSelectedItem();
            // The cast requires QUANTITY to be stored as a BigDecimal; any other type throws.
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = data.getBooleanExtra("IS_SERIALIZE", false);
            currItem.setLocQty(quantity);
            adapter.updateCheckedList(currItem);
            btnSubmit.setEnabled(!header.getPostGM());
        }
    }

    @Override
    protected void onScanCompleted(String scanData) {
        // A scan fills the search box and runs the Go search, with btnScan's window token used to
        // hide the keyboard.
        searchEditText.setText(scanData);
        onClickGo(btnScan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_issue_items, container, false);
        // Binding happens before any observer delivers, which the observer callbacks depend on.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            itemsListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemsAvailable = (TextView) view.findViewById(R.id.txtNoItemsAvailable);
            searchEditText = (EditText) view.findViewById(R.id.editText_querySearch);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            // Submit is enabled at first, until a header observer sees the posted flag.
            btnSubmit.setEnabled(true);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            selectAllCheckBox = (ImageButton) view.findViewById(R.id.selectAll);
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        }
        catch (Exception e){
            // Lookup failures are only logged, so the fields after the failure stay null.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Each click is matched by identity against the three bound views.
        if (v == btnGo) {
            onClickGo(btnGo);
        }
        else if (v == btnSubmit){
            // The view model posts the checked items, and its result returns through the
            // transmit-response observer.
            viewModel.postListOfCheckedItems();
        }
        else if (v == btnScan){
            triggerScan();
        }
    }

    private void onClickGo(View v) {
        int p;
        try {
            String mMaterialName = searchEditText.getText().toString().trim();
            // requireNonNull throws if there is no activity, and the catch below logs it.
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
                }
            }
            // The blank check and the search both use the trimmed text, so " ABC" matches
            // material "ABC".
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
            } else {
                p = setPropertiesOfSearchedListItem(mMaterialName);
                // The whole list is redrawn because the search may flag or unflag rows anywhere in
                // it.
                adapter.notifyDataSetChanged();
                if (p != -1) {
                    searchEditText.setError(null);
                    // The adapter gets the found position before the list scrolls to it.
                    adapter.setScanned(p);
                    itemsListView.scrollToPosition(p);
                } else {
                    searchEditText.setError("Material not found");
                    // The adapter is told -1 when no row is marked.
                    adapter.setScanned(p);
                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    // Marks unchecked items matching the material as scanned, clears the flag on others,
    // and returns the position of the last scanned matching item or -1.
    private int setPropertiesOfSearchedListItem(String mMaterialName) {
        // Returned unchanged as -1 when no matching row is left scanned.
        int index = -1;
        // Example: searching "a" over [A checked, A unchecked, B scanned] leaves row 0 unscanned,
        // scans row 1 and sets the index to 1, clears row 2, and returns 1. Searching "a" again
        // returns 1, because row 1 is already scanned.
        try{
            // A matching row that is already scanned stays marked and its position is reported.
            for (GoodsOutboundItems item : list) {
                // The comparison ignores case, and a null material never matches.
                if (mMaterialName.equalsIgnoreCase(item.getMaterial())) {
                    if (item.isScanned()){
                        index = list.indexOf(item);
                        continue;
                    }
                    // The row is known to be unscanned here, so its checked state alone decides.
                    if (!item.isChecked() && !item.isScanned()) {
                        item.setScanned(true);
                        index = list.indexOf(item);
                    } else {
                        // Reached only for a checked matching row; it is left unscanned and its
                        // position is not reported.
                        item.setScanned(false);
                    }
                } else if (!mMaterialName.equalsIgnoreCase(item.getMaterial())) {
                    // Rows for any other material have an earlier scan mark removed.
                    if (item.isScanned()){
                        item.setScanned(false);
                    }
                }
            }
        } catch (Exception ex) {
            // On an exception the loop stops and the index found so far is returned.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return index;
    }
}
