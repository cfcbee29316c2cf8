/*
 * Lists the components of a maintenance order and lets the user find, serialize, add, post or
 * print them. The activity-scoped MaintenanceContainerViewModel drives it: when the order header
 * arrives, the fragment asks the view model to load the components, and each component list it
 * emits rebuilds the RecyclerView adapter. The submit button acts by its label, which the options
 * menu switches between SUBMIT (post the checked items through the view model) and PRINT (offer to
 * open the printing screen). The serialization and add-material screens report back through
 * onActivityResult under request codes 2 and 4. The view model's transmit response ends the host
 * activity with a result.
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
import com.jalvetro.myInventoryCard.activities.MOMaterialAddScreen;
import com.jalvetro.myInventoryCard.activities.SerializationPage;
import com.jalvetro.myInventoryCard.adaptors.MaintenanceOrderListItemsAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class MaintenanceOrderItemListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private RecyclerView itemsListView;
    private EditText searchEditText;
    private Button btnGo, btnSubmit;
    private ImageView btnScan;
    private TextView txtNoItemsAvailable;
    private ImageButton selectAllCheckBox;
    /**
     * Kept as one instance: the observer clears and refills it, the adapter is built on it, the
     * search scans it, and added materials are appended to it.
     */
    private ArrayList<MaintComponent> list = new ArrayList<>();
    private ArrayList<MaintComponent> addedMaterialList = new ArrayList<>();
    private ArrayList<MaintComponent> openItemsList;
    private ArrayList<MaintComponent> checkedList;
    private MenuItem actionAddMaterial, actionReceive, actionPrint;
    private MaintOrderHeader header;
    private BigDecimal quantity;
    private String materialNew, matNameNew, plantNew, strLocNew, unitNew;
    private boolean isAddedMaterial;
    private boolean isAutoSerial;

    private MaintenanceContainerViewModel viewModel;
    private MaintenanceOrderListItemsAdapter adapter;


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MaintenanceOrderItemListFragment newInstance() {
        MaintenanceOrderItemListFragment fragment = new MaintenanceOrderItemListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        //initialize view model
        if (getActivity() != null) {
            // Shared with the other fragments of the activity that request the same view model
            // class.
            viewModel = ViewModelProviders.of(getActivity()).get(MaintenanceContainerViewModel.class);
        }
        viewModel.getMaintenanceOrderComponents().observe(this, new Observer<ArrayList<MaintComponent>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaintComponent> allChecked) {
                // Cleared and refilled rather than replaced, so the list field keeps its identity
                // before the adapter is rebuilt on it.
                list.clear();
                list.addAll(allChecked);
                setUpListAdapter(list);
            }
        });

        //set Document header
        viewModel.getMaintOrder().observe(this, new Observer<MaintOrderHeader>() {
            @Override
            public void onChanged(@Nullable MaintOrderHeader maintOrderHeader) {
                // The header is kept because adding a material later reads its order number and
                // item count. Its arrival is what triggers loading the components, whose emission
                // reaches the observer above.
                header = maintOrderHeader;
                viewModel.setMaintenanceOrderComponents();
            }

        });

        //handle the result of posting the order
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable final ResponseObject res) {
                // A success closes the screen; an error is shown and closes it once confirmed.
                if(!res.isError()) {
                    // The result is set only while the fragment is attached to an activity.
                    if(getActivity() != null){
                        if (res.getMessage() != null) {
                            Intent returnIntent = new Intent();
                            // On success the response message is handed back to the caller under
                            // the MatDoc extra; without a message a plain RESULT_OK is returned.
                            returnIntent.putExtra("MatDoc", res.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        }else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    }
                }else{
                        DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", res.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                // Confirming the error dialog cancels and closes the host
                                // activity, so a failed post also leaves this screen.
                                getActivity().setResult(Activity.RESULT_CANCELED);
                                getActivity().finish();
                            }
                        });
                }
            }
        });
    }

    private void setUpListAdapter(final ArrayList<MaintComponent> list) {
        // A new adapter is built on every call with a non-empty list. An empty list shows the
        // no-items text instead and leaves any previous adapter in place.
        if (list.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            // The adapter receives the select-all button and the submit button, so it can change
            // them as items are checked.
            adapter = new MaintenanceOrderListItemsAdapter(list, getActivity(),selectAllCheckBox,btnSubmit) {
                @Override
                public void onNextClick(int position) {
                    // Only serialized materials open the serialization page. The chosen item is
                    // parked in the view model so onActivityResult can update it when request code
                    // 2 returns.
                    if (list.get(position).isSerilizedMat) {
                        viewModel.setSelectedItem(list.get(position));
                        Intent intent = new Intent(getActivity(), SerializationPage.class);
                        intent.putExtra("MATERIAL", list.get(position).getMaterial());
                        intent.putExtra("MATERIAL_QTY", list.get(position).getOpenQty());
                        intent.putExtra("MATERIAL_UNIT", list.get(position).getUnitOfMeasure());
                        intent.putExtra("ITEM", (Parcelable) list.get(position));
                        intent.putExtra("PROCESS", "MAINT_ORDER");
                        startActivityForResult(intent, 2);
                    }
                }
            };
            itemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            itemsListView.setLayoutManager(linearLayoutManager);
            itemsListView.setItemAnimator(new DefaultItemAnimator());
            itemsListView.setAdapter(adapter);
        } else {
            itemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onScanCompleted(String value) {
        // A scanned value is treated exactly like typed text followed by a tap on Go.
        searchEditText.setText(value);
        onClickGo(btnGo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_maintenance_order_list, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        try {
            itemsListView = (RecyclerView) rootView.findViewById(R.id.listView);
            txtNoItemsAvailable = (TextView) rootView.findViewById(R.id.txtNoItemsAvailable);
            searchEditText = (EditText) rootView.findViewById(R.id.editText_querySearch);
            btnGo = (Button) rootView.findViewById(R.id.goBtn);
            btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            // Submit stays disabled until a menu action, a serialization result or an added
            // material enables it.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        if (view == btnGo) {
            onClickGo(btnGo);
        } else if (view == btnSubmit && adapter != null) {
            String btnTxt = btnSubmit.getText().toString();
            // The label set in onOptionsItemSelected decides the action, compared
            // case-insensitively.
            if(btnTxt.equalsIgnoreCase("SUBMIT")){
                // The checked items are handed to the view model first and then posted; the
                // outcome arrives through the transmit response observer in onCreate.
                viewModel.prepareListOfCheckedItems(adapter.getCheckedItems());
                viewModel.postListOfCheckedItems();
                // Disabled so a second tap cannot post the same items again while the response is
                // pending.
                btnSubmit.setEnabled(false);
            }else {

                // Both flags are set just before they are tested, so the print prompt is shown
                // whenever this branch runs.
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                AppSettings.AUTO_PRINT_ON_GR = true;

                if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?", "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            // The printing screen gets the checked items and the object type
                            // MaintOrder.
                            Intent intent = new Intent(getActivity(), BluetoothDemo.class);
                            intent.putExtra("ITEMS_LIST", adapter.getCheckedItems());
                            intent.putExtra("OBJECT", "MaintOrder");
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
            triggerScan();
        }
    }


    /**
     * Click of the GO button button, search for a materialNumber from the list of searched items and highlight it.
     */
    private void onClickGo(View view) {
        try {
            String query = searchEditText.getText().toString().trim();
            // If the fragment has no activity, requireNonNull throws and the catch below logs it.
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive())
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // An empty or blank query shows an error on the field and stops before searching.
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
                return;
            }
            // Example: with components for materials M-1 and M-2 and the query m-2, the match is
            // at position 1, which is then marked, redrawn and scrolled to.
            int pos = setPropertiesOfSearchedListItem(query);
            if (pos != -1) {
                searchEditText.setError(null);
                adapter.setScanned(pos);
                adapter.notifyDataSetChanged();
                itemsListView.scrollToPosition(pos);
            } else {
                searchEditText.setError("Material not found");
                // A miss passes -1 to the adapter without redrawing the list.
                adapter.setScanned(pos);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    //Returns the position of the last item whose material matches search_string, or -1
    private int setPropertiesOfSearchedListItem(String searchString) {
        // Stays -1 when no material equals the query, ignoring case.
        int pos = -1;
        try {
            for (MaintComponent maintComponent : list) {
                if (searchString.equalsIgnoreCase(maintComponent.getMaterial())) {
                    pos = list.indexOf(maintComponent);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return pos;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionPrint = menu.findItem(R.id.action_print);
        // Print and add-material are made visible here; the receive item's visibility is not
        // changed in this method.
        actionPrint.setVisible(true);
        actionAddMaterial = menu.findItem(R.id.action_add_material);
        actionAddMaterial.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_print) {
            // Switches the submit button to printing and enables it.
            btnSubmit.setText("PRINT");
            if(!btnSubmit.isEnabled()){
                btnSubmit.setEnabled(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_add_material) {
            Intent i = new Intent(getActivity(), MOMaterialAddScreen.class);
            // Request code 4 routes the result to the add-material branch of onActivityResult.
            startActivityForResult(i, 4);
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            // Switches the submit button back to posting and enables it.
            btnSubmit.setText("SUBMIT");
            if(!btnSubmit.isEnabled()){
                btnSubmit.setEnabled(true);
            }
            return true;
        }  else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the serialization page and code 4 the add-material screen. A cancelled
        // screen returns no data and is ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            // This is the item stored by onNextClick before the serialization page opened. It gets
            // the returned quantity and the auto-serialization flag (false when absent) and is
            // then passed to the adapter's checked list.
            MaintComponent comp = viewModel.getSelectedItem();
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = data.getBooleanExtra("IS_SERIALIZE", false);
            comp.setAutoSerialization(isAutoSerial);
            comp.setLocQty(quantity);
            adapter.updateCheckedList(comp);
            btnSubmit.setEnabled(true);
        }
       if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // An ad hoc component is built from the extras returned by the add-material screen. It
            // uses the entered quantity for both location and requirement quantity, and it starts
            // checked.
            MaintComponent comp = new MaintComponent();
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            materialNew = data.getExtras().getString("MAT");
            strLocNew = data.getExtras().getString("SLOC");
            plantNew = data.getExtras().getString("PLANT");
            unitNew = data.getExtras().getString("UNIT");
            matNameNew = data.getExtras().getString("MAT_NAME");

            comp.setLocQty(quantity);
            comp.setRequirementQty(quantity);
            comp.setMaterial(materialNew);
            comp.setPlant(plantNew);
            comp.setStorLocation(strLocNew);
            comp.setUnitOfMeasure(unitNew);
            comp.setMaterialDescription(matNameNew);
            comp.setOrder(header.getOrder());
            comp.setChecked(true);
            // The item number is the header's item count plus one, written back to the header: a
            // count of 5 gives item 6, and the next added material gets 7.
            String item = String.valueOf(Integer.valueOf(header.getItemCount()) + 1);
            header.setItemCount(item);
            comp.setItem(item);
            comp.setAdHoc(true);
            list.add(comp);
            // When this is the only item, the empty-list branch of setUpListAdapter built no
            // adapter for it, so one is created now; otherwise the existing adapter appends it.
            if (list.size() == 1) {
                setUpListAdapter(list);
            } else {
                adapter.addMaterial(comp);
            }
            btnSubmit.setEnabled(true);
        }
    }
}
