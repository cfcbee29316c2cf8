/*
 * Lets the user edit the quantity of one transfer order item passed in through the intent,
 * together with its header, and then return it to the caller, pick it or transfer it. In
 * initViews, the header's separate confirmation value and the item's pick confirmation choose the
 * label of the action button. The click handler later dispatches on that label, so the label is
 * the only record of the mode. A text watcher compares the entered quantity with the open quantity
 * through validateQuantity and enables the difference indicator spinner when less is entered. Pick
 * and transfer hand a one-item list to the shared view model, whose transmit response observer
 * shows a success popup and closes the page.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.DifferenceIndicator;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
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

/*
 * Edits a single transfer order item and saves, picks or transfers it
 * depending on the header's separate confirmation indicator.
 */

public class TOItemsGIEditPage extends BaseActivity implements View.OnClickListener {

    /**
     * Its text, set once in initViews to SAVE, PICK or TRANSFER, is the only thing the click
     * handler tests to choose an action; renaming a label without changing the matching check
     * disables that action.
     */
    private Button btnSaveToItem;
    private EditText edtDestStoreBin,edtDestQty;
    private Spinner spinnerStorageLoc, diffIndSpinner;
    private TOItems  toItems;
    private TOHeader toHeaders;
    private TextView txtDestActQty;
    /**
     * qtyDecimal holds the quantity parsed on the latest save, pick or transfer attempt and is not
     * reset between clicks.
     */
    private BigDecimal qtyDecimal,pickQty;
    ImageView btnRemoveQty,btnAddQty;
    private String qty,processIndicator;
    /**
     * Both spinner lists get a placeholder inserted at index 0 during setup, so spinner positions
     * index straight into these lists and position 0 means nothing chosen.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private ArrayList<SpinnerItem> diffIndcators=  DifferenceIndicator.getDifferenceIndicators();
    private TransferOrderContainerViewModel containerViewModel;
    private boolean isIssue;
    /**
     * Reused for every pick or transfer request; it is cleared before the current item is added,
     * so each view model call carries exactly one item.
     */
    private final ArrayList<TOItems> transferOrderItemsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_gi_items_edit_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        setTitle("Item Edit");
        //Read the extras only when they are present
        if (getIntent().hasExtra("TO_ITEM"))
            toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");
        if (getIntent().hasExtra("IS_ISSUE"))
            isIssue = getIntent().getBooleanExtra("IS_ISSUE", false);
        if (getIntent().hasExtra("TO_HEADER"))
            toHeaders = (TOHeader) getIntent().getExtras().get("TO_HEADER");
        // initViews dereferences toItems and toHeaders without checks, so the caller must supply
        // both TO_ITEM and TO_HEADER extras before this point.
        initViews();

        //Initialize View model
        containerViewModel = ViewModelProviders.of(this).get(TransferOrderContainerViewModel.class);
        //Refresh the item list whenever the transfer order changes
        containerViewModel.getTransferOrder().observe(this, new Observer<TOHeader>() {
            @Override
            public void onChanged(@Nullable TOHeader toHeader) {
                // Disable the save button if the TO is confirmed
                btnSaveToItem.setEnabled(!Objects.requireNonNull(toHeader).getConfirmation());
                // Each header emission re-evaluates the button and asks the view model to reload
                // the item list; a null emission makes requireNonNull throw.
                containerViewModel.fetchTOItemsList();
            }
        });
        //Updates response when there is an action on TO
        containerViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                //On success, show a confirmation and close the page
                if(!Objects.requireNonNull(responseObject).isError()){
                    // Only a non-error response is handled; an error response leaves the page open
                    // with no message from this observer.
                    DialogsUtility.showAlertPopupWithOneOpt(TOItemsGIEditPage.this,
                            getString(R.string.alertSuccessTitle),
                            getString(R.string.successMsg),
                            getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // finish runs inside the dialog callback, so the page closes
                                    // only after the user acknowledges the success message.
                                    finish();
                                }
                            });
                }
            }
        });
    }

    private void initViews() {



        edtDestStoreBin = findViewById(R.id.edtSourceStoreBin);
        edtDestQty = findViewById(R.id.editSourceTargetQty);
        spinnerStorageLoc = findViewById(R.id.spinnerStorageLoc);
        btnSaveToItem = findViewById(R.id.btnSaveTOItem);
        txtDestActQty = findViewById(R.id.txtDestActQty);
        diffIndSpinner = findViewById(R.id.spinner_diff_indicator);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);

        //Disabling the diff Indicator spinner
        diffIndSpinner.setEnabled(false);
        edtDestStoreBin.setText(toItems.getSourceStorBin());

        //Show the remaining quantity (destination target minus actual)
        edtDestQty.setText((toItems.getDestTargQty().subtract(toItems.getDestActQty())).toString());
        txtDestActQty.setText(toItems.getDestActQty().toString());

        //Getting the process Indicator from the header
        processIndicator=toHeaders.getSeperateConf();
        System.out.println("ProcessInd=="+processIndicator);

        //Changing the button-text to respective operations based on the process Indicator
        if(processIndicator.equalsIgnoreCase("")||processIndicator.isEmpty())
            btnSaveToItem.setText("SAVE");
        else if(processIndicator.equalsIgnoreCase("X")&&toItems.getPickConfirmation().equalsIgnoreCase(""))
            btnSaveToItem.setText("PICK");
        else if(processIndicator.equalsIgnoreCase("X")&&toItems.getPickConfirmation().equalsIgnoreCase("X"))
            btnSaveToItem.setText("TRANSFER");

        //Validate the quantity while the user types and set the error messages
        edtDestQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field sets an error and returns before validateQuantity, whose
                // BigDecimal parse would otherwise fail on empty text.
                if (editable.toString().isEmpty()) {
                    edtDestQty.setError("Please enter quantity");
                    return;
                }
                // With a destination target of 10, a destination actual of 4 and an actual
                // quantity of 0, the open quantity is 6, so entering 7 returns 1 and is flagged, 6
                // returns 0 and 5 returns -1.
                int result =validateQuantity();
                if (Double.valueOf(editable.toString())<=0||result>0) {
                    edtDestQty.setError("Please enter a valid quantity");
                    edtDestQty.requestFocus();
                } else {
                    edtDestQty.setError(null);
                }
                // An entry equal to the open quantity needs no difference indicator, so the
                // spinner is disabled; a smaller entry enables it to record the shortfall, and a
                // larger one leaves it as it was.
                if(result==0){
                    diffIndSpinner.setEnabled(false);
                }
                else if(result<0){
                    diffIndSpinner.setEnabled(true);
                }

            }

        });
        diffIndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Both setup methods insert the placeholder rows that the position 0 checks in the click
        // handler rely on.
        setStorLocSpinner();
        if(diffIndSpinner!=null) {
            setDifferenceIndSpinner();
        }
        //Adding ClickListener to the buttons
        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);

        //On Save-Click Listener
        btnSaveToItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

		//If Separate conf doesn't exist or empty
                if(btnSaveToItem.getText().toString().equalsIgnoreCase("SAVE")) {

                    try {
                        //Error check to avoid user entering any invalid quantity
                        if (edtDestQty.getError() != null) {
                            edtDestQty.requestFocus();
                            return;
                        }
                        if(diffIndSpinner.isEnabled()){
                              // Position 0 is the placeholder row added in
                              // setDifferenceIndSpinner, so an enabled spinner left there means no
                              // indicator was chosen.
                              if(diffIndSpinner.getSelectedItemPosition()==0) {
                                  Toast.makeText(TOItemsGIEditPage.this,"Please select Difference Indicator",Toast.LENGTH_SHORT).show();
                                  return;
                              }
                        }
                        //Saves the data in entity to make the change effective

                        qtyDecimal = new BigDecimal(edtDestQty.getText().toString());
                        toItems.setLocQty(qtyDecimal);
                        //Return the item and the selected difference indicator to the caller

                        Intent intent = new Intent();
                        intent.putExtra("TO_ITEM",toItems);
                        // SAVE does not call the view model; the edited item and the chosen
                        // indicator id go back to the calling activity as the result, and a
                        // spinner still on the placeholder sends its empty id.
                        intent.putExtra("DIFF_IND",diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        setResult(RESULT_OK,intent);
                        finish();
                    }catch (Exception e){
                        edtDestQty.setError("Please enter valid quantity");
                        return;
                    }
                }
                else if(btnSaveToItem.getText().toString().equalsIgnoreCase("PICK")) {
                    try {

                        // PICK does not read the watcher's error; it repeats the checks itself and
                        // reaches the catch block on any failure.
                        qty = edtDestQty.getText().toString();
                        if(!qty.isEmpty()){
                            qtyDecimal = new BigDecimal(qty);
                        }else {
                            edtDestQty.setError("Please enter quantity");
                        }
                        // Throwing routes a non-positive quantity and one above the open quantity
                        // to the same message in the catch block.
                        if (qtyDecimal.doubleValue() <=0||validateQuantity()>0) throw new Exception();
                        if(diffIndSpinner.isEnabled() && diffIndSpinner.getSelectedItemPosition()==0) {
                            Toast.makeText(TOItemsGIEditPage.this,"Please select Difference Indicator",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toItems.setLocQty(qtyDecimal);
                        toItems.setPickLocQty(qtyDecimal);          //store the picked quantity
                        // The picked quantity is stored as both the location quantity and the pick
                        // location quantity, and the indicator id at the current spinner position,
                        // including the placeholder's empty id, is written to the item.
                        toItems.setDifferenceInd(diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        pickQty=qtyDecimal;
                    }catch (Exception e){
                        edtDestQty.setError("Please enter valid quantity");
                        return;
                    }
                    transferOrderItemsList.clear();
                    transferOrderItemsList.add(toItems);
                    // The result arrives asynchronously through the transmit response observer
                    // registered in onCreate, which closes the page on success.
                    containerViewModel.pickSelectedItem(transferOrderItemsList,isIssue, toHeaders);

                }else if(btnSaveToItem.getText().toString().equalsIgnoreCase("TRANSFER")){

                    //Saves the changes in transfer mode

                    //Check the quantity before transferring the item
                    try {

                        qty = edtDestQty.getText().toString();
                        if(!qty.isEmpty()){
                            qtyDecimal = new BigDecimal(qty);
                        }else {
                            edtDestQty.setError("Please enter quantity");
                        }
                        // Unlike PICK, the indicator is checked before the quantity bounds, so a
                        // missing indicator is reported even when the quantity is also out of
                        // range.
                        if(diffIndSpinner.isEnabled() && diffIndSpinner.getSelectedItemPosition()==0) {
                            Toast.makeText(TOItemsGIEditPage.this,"Please select Difference Indicator",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The upper bound is the same open quantity validateQuantity uses,
                        // computed in double arithmetic: destination target minus destination
                        // actual minus actual quantity.
                        if (qtyDecimal.doubleValue() <=0||(qtyDecimal.doubleValue() > (toItems.getDestTargQty().doubleValue()-toItems.getDestActQty().doubleValue()-toItems.getActualQty().doubleValue()))) throw new Exception();
                        // Quantities at or below the destination actual quantity measure the
                        // difference from that actual. Larger ones measure it from the source
                        // target. Fractions are kept, so with a destination actual of 5 and
                        // an entry of 3.7 the difference stored is 1.3.
                        if(qtyDecimal.doubleValue()<=toItems.getDestActQty().doubleValue())  {
                            toItems.setLocQty(qtyDecimal);
                            BigDecimal remquant=toItems.getDestActQty().subtract(toItems.getLocQty());
                            toItems.setDifferenceQty(remquant);
                            // The entered quantity also becomes the item's actual quantity, the
                            // value validateQuantity subtracts when computing the open quantity.
                            toItems.setActualQty(toItems.getLocQty());
                            toItems.setDifferenceInd(diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        }else {
                            toItems.setLocQty(qtyDecimal);
                            // With a destination actual of 5, a source target of 12 and an entry
                            // of 8, the stored difference is 12 minus 8, which is 4.
                            BigDecimal remquant=toItems.getSourceTargQty().subtract(toItems.getLocQty());
                            toItems.setDifferenceQty(remquant);
                            toItems.setActualQty(toItems.getLocQty());
                            toItems.setDifferenceInd(diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        }

                    }catch (Exception e){
                        edtDestQty.setError("Please enter valid quantity");
                        return;
                    }
                                            
                    transferOrderItemsList.clear();
                    transferOrderItemsList.add(toItems);
                    // Like PICK, the outcome comes back through the transmit response observer
                    // rather than as an activity result.
                    containerViewModel.transferSelectedTOItem(transferOrderItemsList,isIssue, toHeaders);

                }
            }
        });
    }

    private void setStorLocSpinner() {

        try {
            if (locations != null) {
                // The placeholder at index 0 leaves the spinner showing -Select- when the item has
                // no storage location.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter customAdapterProductGroup = new SpinnerDDItemAdapter(locations, this,
                        true);
                spinnerStorageLoc.setAdapter(customAdapterProductGroup);
            }
            // Every row is checked and each case-insensitive id match is selected, so the last
            // match wins; an empty location keeps the placeholder at position 0.
            if(!toItems.getStorLocation().isEmpty()) {
                for (SpinnerItem block : locations) {
                    if (block.getId().equalsIgnoreCase(toItems.getStorLocation())){
                        spinnerStorageLoc.setSelection(locations.indexOf(block));
                    }
                }
            }
        }catch (Exception e){
            // Failures are only logged, so the page still opens with the storage location spinner
            // unset.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    private void setDifferenceIndSpinner(){

        try {
            if (diffIndcators != null) {
                // This empty-id placeholder is the row the click handler treats as no selection
                // when it checks position 0.
                diffIndcators.add(0,  new SpinnerItem("", "Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(diffIndcators, this, true);
                diffIndSpinner.setAdapter(adapter);
            }
            // An indicator already stored on the item is preselected by case-insensitive id, so
            // its position feeds the pick and transfer writes even while the spinner is disabled.
            if(!toItems.getDifferenceInd().isEmpty()) {
                for (SpinnerItem block : diffIndcators) {
                    if (block.getId().equalsIgnoreCase(toItems.getDifferenceInd())){
                        diffIndSpinner.setSelection(diffIndcators.indexOf(block));
                    }
                }
            }
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /* Compares the entered quantity with the open quantity:
      return 0 when equal
      return 1 when greater
      return -1 when less
      when the entered quantity is less, the difference indicator spinner is enabled
     */
    private int validateQuantity(){
        // The open quantity is the destination target minus the destination actual minus the
        // actual quantity, for example 10 - 4 - 1 = 5; text that is not a number makes the
        // BigDecimal constructor below throw to the caller.
        BigDecimal destTargQty =  toItems.getDestTargQty().subtract(toItems.getDestActQty()).subtract(toItems.getActualQty());

        //Entered quantity
        BigDecimal localQty = new BigDecimal(edtDestQty.getText().toString());

        // compareTo ignores scale, so an entry of 5.00 against an open quantity of 5 returns 0.
        return localQty.compareTo(destTargQty);
    }

    @Override
    public void onClick(View v) {
        //The + and - buttons step the entered quantity by one
        switch(v.getId()) {
            case R.id.btnAddQty:

                // Stepping keeps any fraction, so 2.5 becomes 3.5, and setting the text fires the
                // watcher, which revalidates the new value at once.
                BigDecimal bigDecimalAdd = new BigDecimal(edtDestQty.getText().toString());
                edtDestQty.setText(""+bigDecimalAdd.add(new BigDecimal(1)));
                break;
            case R.id.btnRemoveQty:
                BigDecimal bigDecimalRem = new BigDecimal(edtDestQty.getText().toString());
                // The minus button has no lower bound; 0 or negative results are left for the
                // watcher to flag.
                edtDestQty.setText(""+bigDecimalRem.subtract(new BigDecimal(1)));
                break;
        }
    }
}
