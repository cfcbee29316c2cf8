/*
 * Collects serial numbers for one material item and hands the outcome back to the calling screen.
 * onCreate reads the material, open quantity, unit, process and item from the intent extras. The
 * radio group picks one of three modes and shows the panels that mode needs. Typed or scanned
 * serials gather in serialList, which the list adapter shares. On submit, auto mode checks the
 * typed quantity and either returns it directly or forwards it to an item edit page, whose OK
 * result onActivityResult passes back; serial mode returns one MaterialSerialEntity per collected
 * serial.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SerialItemsAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseHeaderEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class SerializationPage extends ScannerBaseActivity implements View.OnClickListener {

    private RadioButton rb, radioBtn;
    /**
     * radioId holds the checked mode button's id and decides which submit branch runs; it stays 0
     * until a button is chosen, so no branch matches before then. serialCount mirrors serialList's
     * size as last set by refreshList or a delete; the mode listener and submit read it.
     */
    private int radioId, serialCount;

    private LinearLayout llRangeSerial, llDocNumber, llQty;
    private EditText edtSerialNumber, edtSerialNumberFrom, edtSerialNumberTo, edtQtyAutoRange;
    private Button btnGo, btnSubmit;
    private ImageView btnScan, btnScanFrom, btnScanTo;
    private TextView textViewSerialCount, txtViewMat, textViewQty;
    private RadioGroup radioGroup;
    /**
     * Serials entered with Go or received from the continuous scanner; refreshList hands this same
     * list to the adapter, so changes to it show up after notifyDataSetChanged.
     */
    private ArrayList<String> serialList;
    /**
     * Emptied and rebuilt from serialList on each serial-mode submit, so a repeated submit never
     * carries stale entries.
     */
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private MaterialSerialEntity materialSerialEntity;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SerialItemsAdapter serialItemsAdapter;
    private BaseHeaderEntity headerEntity;
    private String material, process, unit;
    private BigDecimal matQty;
    private CheckBox chkBoxRangeSerial, chkBoxAutoSerial;
    /**
     * Set by the from/to scan buttons just before triggerScan so that onScanCompleted knows which
     * range field gets the scanned value.
     */
    private boolean isFromScan;
    /**
     * Passed on unchanged as the ITEM extra in auto mode; it is read as BaseItemEntity and later
     * cast to Parcelable when put into an intent.
     */
    private BaseEntity item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serialization_page);
        serialList = new ArrayList<>();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Throws if the layout's toolbar did not become the action bar, so the up arrow can rely
        // on a non-null bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        materialSerialEntity = new MaterialSerialEntity();
        // Without extras every value stays null; the quantity label below dereferences matQty, so
        // callers must send MATERIAL_QTY.
        if (getIntent().getExtras() != null) {
            material = getIntent().getExtras().getString("MATERIAL");
            // get returns an untyped value, so the extra must have been stored as a BigDecimal or
            // the cast fails.
            matQty = (BigDecimal) getIntent().getExtras().get("MATERIAL_QTY");
            unit = getIntent().getExtras().getString("MATERIAL_UNIT");
            process = getIntent().getExtras().getString("PROCESS");
            item = (BaseItemEntity) getIntent().getExtras().get("ITEM");
        }

        setTitle("Serialize Item");
        initViews();
        radioGroup.setVisibility(View.VISIBLE);
        txtViewMat.setText("Material : " + material);
        textViewQty.setText("Quantity : " + matQty.toString() + " " + unit);

    }

    private void initViews() {
        edtSerialNumber = findViewById(R.id.editText_querySearch);
        edtSerialNumberFrom = findViewById(R.id.edtSerialNumberFrom);
        edtSerialNumberTo = findViewById(R.id.edtSerialNumberTo);
        llQty = findViewById(R.id.ll_qty_range_auto);
        edtQtyAutoRange = findViewById(R.id.edt_qty_auto_range);
        btnGo = findViewById(R.id.btnGo);
        btnScan = findViewById(R.id.btn_scan);
        btnSubmit = findViewById(R.id.btnSubmitSerial);
        recyclerView = findViewById(R.id.recyclerViewList);
        textViewSerialCount = findViewById(R.id.txtSerialCount);
        txtViewMat = findViewById(R.id.txtViewMatItem);
        textViewQty = findViewById(R.id.txtViewQty);
        btnScanFrom = findViewById(R.id.btn_scan_from);
        btnScanTo = findViewById(R.id.btn_scan_to);
        llRangeSerial = findViewById(R.id.llRangeSerial);
        // The range panel starts hidden and becomes visible only when Range mode is chosen.
        llRangeSerial.setVisibility(View.GONE);
        llDocNumber = findViewById(R.id.ll_doc_num);
        radioGroup = findViewById(R.id.radioGroup);
        btnGo.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnScanTo.setOnClickListener(this);
        btnScanFrom.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        radioGroup = findViewById(R.id.radioGroup);
        // Leaves no mode selected at start, so the user must pick one before submit does anything.
        radioGroup.clearCheck();

        // Gives a live warning in the quantity field while typing; the real check is repeated on
        // submit.
        edtQtyAutoRange.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-numeric text such as "1a" makes the BigDecimal constructor throw, and the
                // catch only logs it, leaving whatever error was shown before. Empty text is
                // skipped the same way.
                try {
                    if (!s.toString().trim().isEmpty()) {
                        BigDecimal decimal = new BigDecimal(s.toString());
                        // intValue drops the fraction, so an open quantity of 5.7 allows at most
                        // 5: typing 6 shows the warning and typing 5 clears it.
                        BigDecimal serialQty = new BigDecimal(matQty.intValue());
                        if (serialQty.compareTo(decimal) < 0) {
                            Drawable drawable = getDrawable(R.drawable.warning);
                            // setError with an icon draws nothing useful unless the drawable's
                            // bounds are already set, so they are taken from its own size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            edtQtyAutoRange.setError("Entered qty is more than open qty", drawable);
                        } else {
                            edtQtyAutoRange.setError(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Switches the visible panels for the chosen mode; the submit button stays visible in
        // every mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rb = group.findViewById(checkedId);
                radioId = checkedId;

                // The lookup finds no button when the selection is cleared, and the panels are
                // then left as they were.
                if (rb != null) {
                    if (checkedId == R.id.radioAuto) {

                        recyclerView.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        llRangeSerial.setVisibility(View.GONE);
                        llDocNumber.setVisibility(View.GONE);
                        llQty.setVisibility(View.VISIBLE);
                        // serialCount above zero means refreshList has already run, so
                        // serialItemsAdapter exists; clearing serialList here empties the list the
                        // adapter shows.
                        if (serialCount > 0) {
                            serialList.clear();
                            textViewSerialCount.setVisibility(View.GONE);
                            serialItemsAdapter.notifyDataSetChanged();
                        }
                    } else if (checkedId == R.id.radioRange) {
                        recyclerView.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        llRangeSerial.setVisibility(View.VISIBLE);
                        llDocNumber.setVisibility(View.GONE);
                        llQty.setVisibility(View.VISIBLE);
                        if (serialCount > 0) {
                            serialList.clear();
                            textViewSerialCount.setVisibility(View.GONE);
                            serialItemsAdapter.notifyDataSetChanged();
                        }

                    } else if (checkedId == R.id.radioSerial) {
                        llDocNumber.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        llRangeSerial.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        llQty.setVisibility(View.GONE);

                    }
                }
            }

        });

    }

    @Override
    protected void onScanCompleted(String input) {
        // A single scan fills the From field after the From button and the To field after the To
        // button; before either is pressed isFromScan is false, so a scan lands in To.
        if (isFromScan) {
            edtSerialNumberFrom.setText(input);
        } else {
            edtSerialNumberTo.setText(input);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                radioGroup.setVisibility(View.VISIBLE);
                // An empty entry is refused with a toast; any other text is added as typed and the
                // list is redrawn.
                if (!edtSerialNumber.getText().toString().isEmpty()) {
                    serialList.add(edtSerialNumber.getText().toString());
                    refreshList(serialList);
                } else
                    Toast.makeText(this, "Please enter serial number", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_scan_from:
                isFromScan = true;
                triggerScan();
                break;
            case R.id.btn_scan_to:
                isFromScan = false;
                triggerScan();
                break;
            // Batches from the continuous scanner come back through onContinuousScanCompleted and
            // are added to the same serial list.
            case R.id.btn_scan:
                triggerContinuousScanner();
                break;
            case R.id.btnSubmitSerial:
                // Auto mode sends only a quantity; no serial entities are built.
                if (radioId == R.id.radioAuto) {
                    String matQtyAuto = edtQtyAutoRange.getText().toString();
                    if (matQtyAuto != null && matQtyAuto.trim().length() != 0) {
                        try {
                            BigDecimal enteredQty = new BigDecimal(matQtyAuto);
                            // A negative quantity, or one above the integer part of the open
                            // quantity, jumps to the catch below, the same path a non-numeric
                            // entry takes. Zero is accepted.
                            if (enteredQty.doubleValue() < 0 || enteredQty.compareTo(new BigDecimal(matQty.intValue())) > 0) {
                                // The bare Exception only exists to reach the shared error message
                                // in the catch.
                                throw new Exception();
                            }
                            ///goto Items
                            if (process.equalsIgnoreCase("PO")) {
                                Intent itemIntent = new Intent(this, PurchaseOrderItemEditPage.class);
                                itemIntent.putExtra("QUANTITY", enteredQty);
                                itemIntent.putExtra("ITEM", (Parcelable) item);
                                itemIntent.putExtra("IS_SERIALIZE", true);
                                itemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(itemIntent, 2);
                            } else if (process.equalsIgnoreCase("STO")) {
                                Intent intent = new Intent(this, STOItemEditPage.class);
                                intent.putExtra("QUANTITY", enteredQty);
                                intent.putExtra("ITEM", (Parcelable) item);
                                intent.putExtra("IS_SERIALIZE", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 2);
                            } else if (process.equalsIgnoreCase("RESERVATION")) {
                                Intent intent = new Intent(this, ReservationItemEditPage.class);
                                intent.putExtra("QUANTITY", enteredQty);
                                intent.putExtra("ITEM", (Parcelable) item);
                                intent.putExtra("IS_SERIALIZE", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 2);
                            } else if (process.equalsIgnoreCase("PROD_ORDER")) {
                                // This intent has no target; it only carries the result extras
                                // back to the activity that started this page.
                                Intent intent = new Intent();
                                intent.putExtra("QUANTITY", enteredQty);
                                intent.putExtra("ITEM", (Parcelable) item);
                                intent.putExtra("IS_SERIALIZE", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (process.equalsIgnoreCase("MAINT_ORDER")) {
                                Intent intent = new Intent();
                                intent.putExtra("QUANTITY", enteredQty);
                                intent.putExtra("ITEM", (Parcelable) item);
                                intent.putExtra("IS_SERIALIZE", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            // Reached by a non-numeric, negative or too-large quantity, and also
                            // by any exception thrown while starting the next page, such as a null
                            // process.
                            edtQtyAutoRange.setError("Please enter a valid required fields");
                        }
                    } else {
                        edtQtyAutoRange.setError("Please Enter a valid Quantity");
                        // Leaves the switch at once; the result is the same as reaching the break
                        // that ends this case.
                        break;
                    }
                } else if (radioId == R.id.radioSerial) {
                    serialCount = serialList.size();
                    // With no serials collected, submit does nothing and gives no message.
                    if (serialCount > 0) {
                        materialSerialEntities.clear();

                        // one entity per serial number
                        for (int i = 0; i < serialList.size(); i++) {
                            MaterialSerialEntity serialEntity = new MaterialSerialEntity();
                            // The single serial goes in the From field, and the range and auto
                            // fields are set to empty strings for each entry.
                            serialEntity.setIsSerialNoRange("");
                            serialEntity.setAutoSerialization("");
                            serialEntity.setToSerialNo("");
                            serialEntity.setFromSerialNo(serialList.get(i));
                            materialSerialEntities.add(serialEntity);
                        }

                        // Accepted up to the integer part of the open quantity. With matQty 3,
                        // three serials are returned with QUANTITY 3; four are rejected and the
                        // list is emptied.
                        if (serialCount <= matQty.intValue()) {
                            BigDecimal enteredQty = new BigDecimal(serialCount);
                            Intent intent = new Intent();
                            intent.putExtra("QUANTITY", enteredQty);
                            // The list is put into the intent as a whole under
                            // MAT_SERIAL_ENTITY_LIST, with QUANTITY set to the serial count.
                            intent.putExtra("MAT_SERIAL_ENTITY_LIST", materialSerialEntities);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(this, "Cannot serialize more qty and please scan only  " + matQty.intValue() + " times", Toast.LENGTH_LONG).show();
                            // Rejecting too many serials throws away the whole list instead of
                            // trimming it, so the user must start again.
                            serialList.clear();
                            serialItemsAdapter.notifyDataSetChanged();
                            textViewSerialCount.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Called after every addition. It updates the count label, builds a new adapter over the same
     * list instance and attaches it to the RecyclerView.
     */
    private void refreshList(ArrayList<String> serialList) {
        // An empty or null list leaves the count label and serialCount unchanged.
        if (serialList != null && serialList.size() > 0) {
            textViewSerialCount.setVisibility(View.VISIBLE);
            serialCount = serialList.size();
            textViewSerialCount.setText("Serial Count : " + serialList.size());
        }
        serialItemsAdapter = new SerialItemsAdapter(serialList, this) {
            @Override
            public void onDeleteSerialNumber(int position) {
                // Removes by the position the adapter reports. The label is then refreshed and
                // stays visible, showing "Serial Count : 0" after the last delete.
                serialList.remove(position);
                textViewSerialCount.setVisibility(View.VISIBLE);
                serialCount = serialList.size();
                textViewSerialCount.setText("Serial Count : " + serialList.size());
                serialItemsAdapter.notifyDataSetChanged();
            }
        };
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(serialItemsAdapter);
        serialItemsAdapter.notifyDataSetChanged();
        // Clears the entry field so the next serial can be typed; the check skips setText when the
        // field is already empty.
        if (!edtSerialNumber.getText().toString().isEmpty())
            edtSerialNumber.setText("");
    }


    @Override
    protected void onContinuousScanCompleted(ArrayList<String> list) {
        // Appends the whole scanned batch after any serials already entered, then redraws the list
        // through refreshList.
        serialList.addAll(list);
        refreshList(serialList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is used only by the auto-mode edit pages. An OK result is passed on to
        // this page's caller unchanged and this page closes; any other result leaves it open.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                SerializationPage.this.finish();
            }
        }
    }
}
