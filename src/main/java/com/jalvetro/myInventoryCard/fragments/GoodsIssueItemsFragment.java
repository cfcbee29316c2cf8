/*
 * Lists the outbound delivery items held by an activity-scoped GoodsIssueContainerViewModel and
 * lets the user find, serialize and post them. Observers registered in onCreate drive the flow. A
 * new header enables submit unless it is posted and asks the view model to fetch items. Each new
 * item list is copied into the list field and a fresh adapter is built over it. A transmit
 * response closes the activity with OK, or with CANCELED after an error dialog. Typing or scanning
 * a material marks its row, and a serialized row opens SerializationPage with request code 2; the
 * quantity it returns is written onto the item kept as the view model's selected item.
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

public class GoodsIssueItemsFragment extends ScannerBaseFragment implements View.OnClickListener {

    private GoodsIssueContainerViewModel viewModel;
    private GoodsOutbound header;
    private RecyclerView itemsListView;
    private GoodsIssueItemsAdapter adapter;
    private EditText searchEditText;
    private Button btnGo;
    private Button btnSubmit;
    private ImageView btnScan;
    /**
     * Last quantity returned by SerializationPage, copied onto the selected item in
     * onActivityResult.
     */
    private BigDecimal quantity;
    private boolean isAutoSerial;
    private TextView txtNoItemsAvailable;
    /**
     * Rows on screen: cleared and refilled on each item-list update, handed to each new adapter,
     * and walked and flagged by the material search.
     */
    private ArrayList<GoodsOutboundItems> list = new ArrayList<>();
    private ImageButton selectAllCheckBox;

    /**
     * The arguments bundle stays empty; all data comes from the shared view model.
     */
    public static GoodsIssueItemsFragment newInstance() {
        GoodsIssueItemsFragment fragment = new GoodsIssueItemsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null){
            // Scoping to the activity gives this fragment the same view model instance as any
            // other fragment that requests it from that activity.
            viewModel = ViewModelProviders.of(getActivity()).get(GoodsIssueContainerViewModel.class);
        }
        // Observers owned by this fragment only receive values once it is started, which is after
        // onCreateView, so the views they touch are already bound.
        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsOutboundItems> goodsOutboundItems) {
                // Refilling keeps the same list object instead of replacing it; an empty update
                // leaves it empty, so the no-items text is shown.
                list.clear();
                list.addAll(goodsOutboundItems);
                setUpListAdapter(list);
            }
        });
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(@Nullable GoodsOutbound headerItems) {
                header = headerItems;
                // A header with the posted flag set keeps submit disabled; any other header
                // enables it.
                btnSubmit.setEnabled(!header.getPostGM());
                // Item loading is requested here, once per header update.
                viewModel.fetchOutboundItems();
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // Success sets RESULT_OK before finishing so the caller can tell the post went
                // through.
                if (!responseObject.isError()) {
                    if (getActivity() != null){
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    Toast.makeText(getActivity(), getString(R.string.savedMaterial), Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else {
                    // On error the activity stays open until the user dismisses the dialog, and
                    // only then finishes with RESULT_CANCELED.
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
     * A new adapter is built on every item update and is given the select-all and submit buttons.
     */
    private void setUpListAdapter(ArrayList<GoodsOutboundItems> list){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        adapter = new GoodsIssueItemsAdapter(list, getActivity(), selectAllCheckBox, btnSubmit) {
            @Override
            public void onNextClick(int position) {
                // Only rows flagged as serialized material react to the next action; the others do
                // nothing here.
                if (list.get(position).isSerilizedMat){
                    // The tapped row is stored in the view model so onActivityResult can get it
                    // back after SerializationPage returns.
                    viewModel.setSelectedItem(list.get(position));
                    Intent serialization = new Intent(getActivity(), SerializationPage.class);
                    serialization.putExtra("MATERIAL", list.get(position).getMaterial());
                    serialization.putExtra("MATERIAL_QTY", list.get(position).getDeliveryQty());
                    serialization.putExtra("MATERIAL_UNIT", list.get(position).getBaseUnit());
                    // SerializationPage receives the material, its delivery quantity, its base
                    // unit and this process key.
                    serialization.putExtra("PROCESS", "OUTBOND");
                    // Request code 2 is the code onActivityResult checks for.
                    startActivityForResult(serialization, 2);
                }
            }
        };
        // With an empty list the adapter is built but never attached: the list view is hidden and
        // the no-items text is shown.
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
        // For request code 2, the quantity returned under "QUANTITY" becomes the location quantity
        // of the stored selected item. That item is then passed to the adapter's checked list and
        // submit is enabled unless the header is posted.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK){

            GoodsOutboundItems currItem = viewModel.getSelectedItem();
            // The QUANTITY extra must hold a BigDecimal, or this cast throws.
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = data.getBooleanExtra("IS_SERIALIZE", false);
            currItem.setLocQty(quantity);
            adapter.updateCheckedList(currItem);
            btnSubmit.setEnabled(!header.getPostGM());
        }
    }

    @Override
    protected void onScanCompleted(String scanData) {
        // Scanned text goes through the same search as the Go button, and btnScan supplies the
        // window token used to hide the keyboard.
        searchEditText.setText(scanData);
        onClickGo(btnScan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_issue_items, container, false);
        // Views are bound here, before any observer can deliver a value, and the observers depend
        // on that.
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
            // Submit starts enabled; the header observer later disables it for a posted header.
            btnSubmit.setEnabled(true);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            selectAllCheckBox = (ImageButton) view.findViewById(R.id.selectAll);
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        }
        catch (Exception e){
            // A failed lookup is only logged, which leaves every later view field null.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by identity against the three bound views.
        if (v == btnGo) {
            onClickGo(btnGo);
        }
        else if (v == btnSubmit){
            // Posting goes through the view model, and its outcome arrives through the
            // transmit-response observer in onCreate.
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
            // requireNonNull throws when the fragment has no activity; the catch below logs that.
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
                // Every row is redrawn because the search can both set and clear scanned flags
                // anywhere in the list.
                adapter.notifyDataSetChanged();
                if (p != -1) {
                    searchEditText.setError(null);
                    // The adapter is told the found position, then the list scrolls to show it.
                    adapter.setScanned(p);
                    itemsListView.scrollToPosition(p);
                } else {
                    searchEditText.setError("Material not found");
                    // The adapter also receives -1 when no row is marked.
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
        // Stays -1 unless some matching row ends up scanned.
        int index = -1;
        // Example: rows [A checked, A unchecked, B scanned] searched with "a". Row 0 stays
        // unscanned, row 1 becomes scanned with index 1, row 2 is cleared, and 1 is returned.
        // Repeating the search finds row 1 already scanned and returns 1 again.
        try{
            // A matching row that is already scanned stays marked and its position is reported.
            for (GoodsOutboundItems item : list) {
                // Matching ignores case, and an item whose material is null never matches.
                if (mMaterialName.equalsIgnoreCase(item.getMaterial())) {
                    if (item.isScanned()){
                        index = list.indexOf(item);
                        continue;
                    }
                    // At this point the row is not scanned, so only its checked state decides the
                    // outcome.
                    if (!item.isChecked() && !item.isScanned()) {
                        item.setScanned(true);
                        index = list.indexOf(item);
                    } else {
                        // Only a checked matching row reaches here; it stays unscanned and its
                        // position is not reported.
                        item.setScanned(false);
                    }
                } else if (!mMaterialName.equalsIgnoreCase(item.getMaterial())) {
                    // Rows for other materials lose any mark left from an earlier search.
                    if (item.isScanned()){
                        item.setScanned(false);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends the walk, and the index found so far is returned.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return index;
    }
}
