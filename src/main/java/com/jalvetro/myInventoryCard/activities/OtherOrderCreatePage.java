/*
 * Collects header data for an "other" movement order and hands it on to OtherOrderItemCreatePage.
 * The constructor loads the movement types, and initViews shows the current date and fills the
 * spinner with those types. The create button builds a MaterialHeader and puts it, with the
 * selected movement type id, into the intent; cancel just finishes. The options menu hides the
 * master transmit action on this screen.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MovementType;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.ods_sdk.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OtherOrderCreatePage extends BaseActivity implements View.OnClickListener {
    TextView txtCreatedDate;
    ArrayList<SpinnerItem> movementTypes;
    Spinner spinnerMvmntTyp;
    EditText headerTextEdit;
    Button cancel, next;
    /**
     * A pattern of four-digit year, two-digit month and two-digit day, used only for the created
     * date label here.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd";

    public OtherOrderCreatePage (){
        // Loaded in the constructor, so the list is ready before onCreate calls initViews to build
        // the spinner adapter.
        movementTypes = MovementType.getMovementTypes();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_create_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Others");
        initViews();
    }

    private void initViews() {
        txtCreatedDate = findViewById(R.id.txtCreatedDate);
        spinnerMvmntTyp = findViewById(R.id.spinner_movement_type);
        headerTextEdit = findViewById(R.id.headerTextEdit);
        cancel = findViewById(R.id.btn_item_cancel);
        next = findViewById(R.id.btn_item_create);
        cancel.setOnClickListener(this);
        next.setOnClickListener(this);

        //Creation date - todays date.
        SimpleDateFormat queryFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT,new Locale("in"));
        // The device date at the moment the screen is built; it is not refreshed while the screen
        // stays open.
        txtCreatedDate.setText(queryFormat.format(new Date()));

        //Setting Movement Type
        SpinnerDDItemAdapter mvmtTypeAdaptor = new SpinnerDDItemAdapter(movementTypes, this,true );
        spinnerMvmntTyp.setAdapter(mvmtTypeAdaptor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_item_cancel :
                finish();
                break;
            case R.id.btn_item_create :
                Intent intent = new Intent(OtherOrderCreatePage.this, OtherOrderItemCreatePage.class);
                intent.putExtra("Header",createHeader());
                // The selected item is cast and dereferenced directly, so this expects the spinner
                // to hold at least one SpinnerItem.
                intent.putExtra("MovementType", ((SpinnerItem)spinnerMvmntTyp.getSelectedItem()).getId());
                startActivity(intent);
                break;
            default: break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // findItem's result is used without a null check, so the menu built by the super call must
        // contain action_master_transmit.
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_master_transmit);
        item.setVisible(false);
        return true;
    }

    /**
     * Built fresh on each create click, so the header text reflects what is typed at that moment,
     * with an empty reference document, the device date as posting date, the current year and
     * Create mode.
     */
    private MaterialHeader createHeader(){
        MaterialHeader header = new MaterialHeader();
        header.setRefDocNo("");
        header.setPstngDate(ZCommon.getDeviceDateTime());
        header.setHeaderTxt(headerTextEdit.getText().toString());
        header.setMatDoc(ZCommon.getReqTimeStamp(10));
        header.setDocYear(ZCommon.getCurrentYear());
        header.setMode(AppSettings.EntityMode.Create);
        return header;
    }
}
