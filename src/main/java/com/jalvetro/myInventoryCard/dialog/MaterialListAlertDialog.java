/*
 * Shows a list of materials in a dialog where the user can narrow the list by typing, tap one
 * entry and then confirm or cancel; subclasses decide what each outcome does. The full list given
 * to the constructor is copied into a working list that backs the adapter. Each edit of the search
 * box refills that working list, and a tapped row's position is kept until Done hands it over with
 * the working list and a flag telling whether a search has run. A scroll listener pages through
 * the two static flags: nearing the end sets them, and the next growth in item count clears them
 * and calls updateList. The views exist only after onCreate, so the search and click paths rely on
 * it having run.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

abstract public class MaterialListAlertDialog extends BaseDialog implements View.OnClickListener {
    LinearLayoutManager linearLayoutManager;
    /**
     * Set on every scroll event from the RecyclerView's child count and the layout manager's item
     * count and first visible position, and read only within that same event.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Static, so both flags are shared by every instance and readable from other classes; the
     * constructor resets both.
     */
    public static boolean loading;
    public static boolean allLoaded;
    private Button btnDone, btnCancel;
    private RecyclerView recyclerView;
    MaterialsListDetailsAdapter materialsListDetailsAdapter;
    private EditText edtSearchMaterial;
    private TextView txtNoItemAvailable;
    private LinearLayoutManager mLayoutManager;
    /**
     * materialsList is the caller's full list and is not changed here; searchList is the filtered
     * list that the adapter shows and that Done passes on, so a stored position indexes into
     * searchList.
     */
    private ArrayList<MaterialMaster> materialsList, searchList = new ArrayList<>();
    private Context context;
    /**
     * -1 means nothing is selected; every search resets it because old positions no longer match
     * the refiltered list.
     */
    private int selectedItemPosition = -1;
    /**
     * Becomes true on the first change to the search text, even one that clears it, and is not
     * reset here.
     */
    private boolean isSearchedMaterial;
    private int visibleThreshold = 5;
    /**
     * previousTotal is the item count recorded when a page last arrived, starting at 0.
     */
    private int lastVisibleItem, previousTotal = 0;

    public MaterialListAlertDialog(Context context, MaterialsListDetailsAdapter materialsListDetailsAdapter, ArrayList<MaterialMaster> materialsList) {
        super(context);
        this.context = context;
        this.materialsList = materialsList;
        this.materialsListDetailsAdapter = materialsListDetailsAdapter;
        allLoaded = false;
        loading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_mat_list_details);
        initViews();
    }

    private void initViews() {
        btnDone = findViewById(R.id.btnDone);
        btnCancel = findViewById(R.id.btnCancel);
        recyclerView = findViewById(R.id.recycler_view);
        edtSearchMaterial = findViewById(R.id.matSearch);
        txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);

        btnDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with every material, so the dialog opens unfiltered.
        searchList.addAll(materialsList);
        // The adapter built here holds searchList and replaces the one given to the constructor;
        // later filtering goes through this instance.
        materialsListDetailsAdapter = new MaterialsListDetailsAdapter(context, searchList, new MaterialsListDetailsAdapter.OnClickCallbacks() {
            @Override
            public void onItemClick(int position) {
                // The position is within searchList as currently shown, not within the full list.
                selectedItemPosition = position;
            }
        });
        recyclerView.setAdapter(materialsListDetailsAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // While a page is pending, only an item count larger than the last one recorded
                // ends the wait, and updateList then runs once for that growth.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        allLoaded = false;
                        previousTotal = totalItemCount;
                        updateList();
                    }
                }
                // Example: 20 items, 8 on screen and the first visible at 7 gives 20 - 8 = 12 and
                // 7 + 5 = 12, so the condition holds and loading starts. It cannot fire again
                // until the item count grows.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    Log.i("...", "end called");
                    // End has been reached
                    loading = true;
                    allLoaded = true;
                }
            }
        });
        edtSearchMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit refilters the list, even one that empties the field.
                searchMaterial(editable.toString());
            }
        });

    }

    abstract public void updateList();

    private void searchMaterial(String s) {
        isSearchedMaterial = true;
        selectedItemPosition = -1;
        try {
            // An empty query restores the full list.
            if (s.isEmpty()) {
                searchList.clear();
                searchList.addAll(materialsList);
                edtSearchMaterial.getText().clear();
            } else {
                searchList.clear();
                for (final MaterialMaster tempDcNumberMaterialDetail : materialsList) {
                    // Matching is a case-sensitive substring test on the material or the old
                    // material number; a null from either getter throws into the catch below and
                    // leaves searchList partly filled.
                    if (tempDcNumberMaterialDetail.getMaterial().contains(s) || tempDcNumberMaterialDetail.getOldMaterialNumber().contains(s)) {
                        searchList.add(tempDcNumberMaterialDetail);
                    }
                }
            }
            // An empty result hides the list and shows the no-item message instead.
            if (searchList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            materialsListDetailsAdapter.filterList(searchList);
        } catch (Exception e) {
            // The exception is only logged, and the steps after the failing one are skipped, so
            // visibility and the adapter may not match searchList.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    abstract public void onClickCancel();

    abstract public void onClickDone(int position, boolean isSearchedMaterial, ArrayList<MaterialMaster> searchList);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                // With no tap since the last search, Done only shows a toast and the dialog stays
                // open.
                if (selectedItemPosition != -1) {
                    onClickDone(selectedItemPosition, isSearchedMaterial, searchList);
                } else {
                    Toast.makeText(context, "You haven't selected any item!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnCancel:
                // Cancel dismisses first, then notifies the subclass.
                MaterialListAlertDialog.this.dismiss();
                onClickCancel();
                break;
        }
    }

}
