/*
 * Shows the components of the production order held in the activity-scoped
 * ProductionOrderContainerViewModel as a checkable list, lets the user find a material by typing
 * or scanning it, and posts or prints the checked items. A change to the order makes the view
 * model derive the component list, whose observer copies it into list and builds a fresh adapter.
 * Serialized items open SerializationPage with request code 2, and its result is written back onto
 * the item the view model stored before launch. The submit button serves two modes chosen from the
 * options menu and told apart by its label. A successful post finishes the host activity.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.BluetoothDemo;
import com.jalvetro.myInventoryCard.activities.SerializationPage;
import com.jalvetro.myInventoryCard.adaptors.ProductionComponentsListAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class ProductionComponentsListFragment
        extends ScannerBaseFragment
        implements View.OnClickListener {

    private ProductionOrderContainerViewModel viewModel;

    private Button btnSubmit;
    private ImageView btnScan;
    private Button btnGo;
    private EditText searchEditText;
    private ProductionComponentsListAdapter adapter;
    private RecyclerView itemsListView;
    private TextView txtNoItemsAvailable;
    private ImageButton selectAllCheckBox;
    private ArrayList<ProductionComponents> checkedList;

    /**
     * Last auto-serialization flag and quantity returned by SerializationPage; both are copied
     * onto the selected item in onActivityResult.
     */
    private boolean isAutoSerial;
    private BigDecimal quantity;

    /**
     * Backing list for the adapter and for the material search; it is cleared and refilled in
     * place on every component update and never reassigned.
     */
    private ArrayList<ProductionComponents> list = new ArrayList<>();
    private ArrayList<ProductionComponents> openItemsList;

    private MenuItem actionPrint, actionReceive;

    /**
     * Creates the fragment with an empty arguments bundle; the fragment reads nothing from it and
     * takes all its data from the shared view model.
     */
    public static ProductionComponentsListFragment newInstance() {
        ProductionComponentsListFragment fragment = new ProductionComponentsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The view model is obtained from the activity, so the details fragment on the same host
        // sees the same order.
        if (getActivity() != null)
            viewModel = ViewModelProviders.of(getActivity()).get(ProductionOrderContainerViewModel.class);

        // Every new component list replaces the contents of list and rebuilds the adapter and the
        // RecyclerView setup from scratch.
        viewModel.getProductionOrderComponents().observe(this, new Observer<ArrayList<ProductionComponents>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ProductionComponents> productionComponents) {
                list.clear();
                list.addAll(productionComponents);
                setUpListAdapter(list);
            }
        });

        // A newly loaded order header makes the view model derive the component list, which then
        // arrives through the observer above.
        viewModel.getProductionOrder().observe(this, new Observer<ProductionHeader>() {
            @Override
            public void onChanged(@Nullable ProductionHeader productionHeader) {
                viewModel.setProductionOrderItems();
            }
        });

        // Receives the outcome of postListOfCheckedItems. On success the host activity ends with
        // RESULT_OK, adding the returned message as the "MatDoc" extra when there is one. On error
        // a one-button dialog shows the message, and its OK ends the host with RESULT_CANCELED.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject result) {
                if (!result.isError()) {
                    if (getActivity() != null) {
                        if (result.getMessage() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("MatDoc", result.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else
                            getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(),
                            "Error",
                            result.getMessage(),
                            "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    if (getActivity() != null) {
                                        getActivity().setResult(Activity.RESULT_CANCELED);
                                        getActivity().finish();
                                    }
                                }
                            });
            }
        });
    }

    /**
     * Builds a new adapter over the given list on each call, passing the select-all control and
     * the submit button so the adapter can drive them. The adapter field is replaced even when the
     * list is empty. The RecyclerView only gets its layout manager, animator and adapter when
     * there are items; otherwise the empty-state text is shown instead.
     */
    private void setUpListAdapter(ArrayList<ProductionComponents> list) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        adapter = new ProductionComponentsListAdapter(list,
                getActivity(),
                selectAllCheckBox,
                btnSubmit) {
            // Only serialized materials react to this action. The item is first stored in the view
            // model so onActivityResult can retrieve it. SerializationPage is then started with
            // the material, open quantity, base unit, the item itself and the process tag. Request
            // code 2 must match the check in onActivityResult.
            @Override
            public void onNextClick(int position) {
                if (list.get(position).isSerilizedMat) {
                    viewModel.setSelectedItem(list.get(position));

                    Intent intent = new Intent(getActivity(), SerializationPage.class);
                    intent.putExtra("MATERIAL", list.get(position).getMaterial());
                    intent.putExtra("MATERIAL_QTY", list.get(position).getOpenQty());
                    intent.putExtra("MATERIAL_UNIT", list.get(position).getBaseUom());
                    intent.putExtra("ITEM", (Parcelable) list.get(position));
                    intent.putExtra("PROCESS","PROD_ORDER");
                    startActivityForResult(intent, 2);
                }
            }
        };

        if (list.size() > 0) {

            itemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            itemsListView.setLayoutManager(layoutManager);
            itemsListView.setItemAnimator(new DefaultItemAnimator());
            itemsListView.setAdapter(adapter);
        } else {
            itemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A scanned value is treated as typed input and goes through the same search as the Go button.
     */
    @Override
    protected void onScanCompleted(String scannedVal) {
        searchEditText.setText(scannedVal);
        onClickGo(btnGo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View generatedView = inflater.inflate(R.layout.fragment_production_order_components,
                container,
                false);
        initViews(generatedView);
        return generatedView;
    }

    /**
     * Looks up the views and wires the three buttons to this fragment. Submit starts disabled and
     * is enabled by a menu choice or a serialization result. Any exception is logged rather than
     * thrown.
     */
    private void initViews(View view) {

        try {

            itemsListView = view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            searchEditText = view.findViewById(R.id.editText_querySearch);
            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            btnSubmit.setEnabled(false);
            btnScan = view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);

            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);

        } catch (Exception ex) {
            DliteLogger.WriteLog(
                    this.getClass(),
                    AppSettings.LogLevel.Error,
                    ex.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View view) {

        if (view == btnGo) {
            onClickGo(btnGo);
        } else if (view == btnSubmit) {

            // The button label selects the mode. The options menu sets it to "SUBMIT" or "PRINT",
            // and the comparison ignores case.
            if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                // The checked items are handed to the view model and posted, and the reply comes
                // back through the transmit observer in onCreate. Disabling the button blocks
                // another post until a menu choice or a serialization result enables it again.
                viewModel.prepareListOfCheckedItems(adapter.getCheckedItems());
                viewModel.postListOfCheckedItems();
                btnSubmit.setEnabled(false);
            } else {

                // These are static settings, so the values persist beyond this screen. Both are
                // set true just before the check, so the condition evaluates true and the print
                // prompt is shown on every press in print mode.
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                AppSettings.AUTO_PRINT_ON_GR = true;
                if (
                        ((!AppSettings.AUTO_PRINT_ON_GR) || (AppSettings.SHOW_ALERT_ON_AUTO_PRINT))
                        && (AppSettings.AUTO_PRINT_ON_GR) && (AppSettings.SHOW_ALERT_ON_AUTO_PRINT)
                ) {
                    DialogsUtility.showAlertPopupWithTwoOpt(
                            getActivity()
                            ,"Auto Print"
                            ,"Do You want to print ?"
                            ,"YES"
                            ,"NO"
                            , new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    // Confirming opens BluetoothDemo with the currently checked
                                    // items and the object type "Prod".
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), BluetoothDemo.class);
                                    intent.putExtra("ITEMS_LIST", adapter.getCheckedItems());
                                    intent.putExtra("OBJECT", "Prod");
                                    startActivity(intent);
                                }
                            }
                            , new DialogsUtility.OnNegativeBtnClickListener() {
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
     * @desc Method to search the list
     * @param view
     */
    private void onClickGo(View view) {

        try {
            // The trimmed text is the material to find. The keyboard is hidden before validation,
            // so it closes even when the field is empty.
            String material = searchEditText.getText().toString().trim();
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hides virtual keyboard
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Sets the field as mandatory
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
                return;
            }

            int pos = setPropertiesOfSearchedListItem(material);

            // pos is the list index of the matching material, or -1. A hit clears the error, marks
            // that row as scanned, refreshes the list and scrolls to it. A miss shows an error and
            // passes -1 to the adapter without a refresh.
            if (pos != -1) {

                searchEditText.setError(null);
                adapter.setScanned(pos);
                adapter.notifyDataSetChanged();
                itemsListView.scrollToPosition(pos);
            } else {
                searchEditText.setError("Material not found");
                adapter.setScanned(pos);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * @param matNumber
     * @desc Sets the properties of the object that has to be highlighted on the list after search
     */
    private int setPropertiesOfSearchedListItem(String matNumber) {
        // Compares every material with the search text, ignoring case, and does not stop at a hit,
        // so with duplicates the later match sets pos. That position comes from indexOf, which
        // returns the first element equal to the match. Example: for materials ["A1", "b2", "B2"],
        // searching "B2" matches at 1 and then at 2, giving 2 unless an earlier element equals the
        // third. No match, or an exception that is logged, returns -1.
        int pos = -1;

        try {
            for (ProductionComponents productionComponents : list) {
                if (matNumber.equalsIgnoreCase(productionComponents.getMaterial())) {
                    pos = list.indexOf(productionComponents);
                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return pos;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);

        // The host has already populated the menu; nothing is inflated here.
        actionPrint = menu.findItem(R.id.action_print);
        // Only the print item is shown at creation; the receive item keeps its state from the
        // menu resource.
        actionPrint.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item sets the button's mode label and enables the button; onClick reads that
        // label to choose between posting and printing.
        if (item.getItemId() == R.id.action_print) {
            btnSubmit.setText("PRINT");
            if(!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        }else if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("SUBMIT");
            if(!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the SerializationPage result started with request code 2. The quantity, read as
        // a BigDecimal extra, and the auto-serialization flag, which defaults to false, are
        // written onto the item the view model stored before launch. The adapter then records that
        // item as checked, and submit is enabled.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ProductionComponents prodItem = viewModel.getSelectedItem();
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = data.getBooleanExtra("IS_SERIALIZE", false);
            prodItem.setAutoSerialization(isAutoSerial);

            prodItem.setLocQty(quantity);
            adapter.updateCheckedList(prodItem);
            btnSubmit.setEnabled(true);
        }
    }
}
