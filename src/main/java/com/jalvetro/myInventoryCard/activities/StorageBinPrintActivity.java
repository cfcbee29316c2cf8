/*
 * Collects a storage bin and a copy count for one storage bin label and, when both are valid,
 * opens PrintScreenActivity with a one-item list and the kind "StorBin". The print button click is
 * the only action.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.master.StorageBin;

import java.util.ArrayList;
import java.util.Objects;

public class StorageBinPrintActivity extends BaseActivity implements View.OnClickListener {

    private EditText storageBin;
    private EditText nCopy;
    private Button btnPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_storage_bin_print);
        Toolbar actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        setTitle("Storage Bin Label");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    private void initViews() {
        storageBin = findViewById(R.id.storageBin);
        nCopy = findViewById(R.id.nCopy);
        btnPrint = findViewById(R.id.btnPrint);
        btnPrint.setEnabled(true);
        btnPrint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The copy count is checked before the bin, so each click flags only the first missing
        // field; both checks trim, so text made only of spaces counts as empty.
        if (v == btnPrint) {
            if (nCopy.getText().toString().trim().isEmpty())
                nCopy.setError("Please enter number of copies");
            else if (storageBin.getText().toString().trim().isEmpty())
                storageBin.setError("Please enter storage bin");
            else {
                StorageBin storLocLabelItem = new StorageBin();
                // Text that is not a whole number within int range is refused.
                try {
                    // For example "3" gives 3 copies, while "abc" puts the error back on the field
                    // and stops here.
                    storLocLabelItem.setNCopy(Integer.valueOf(nCopy.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    nCopy.setError("Please enter number of copies");
                    return;
                }
                // The bin is stored untrimmed, so any surrounding spaces are kept.
                storLocLabelItem.setStorageBin(storageBin.getText().toString());

                Intent labelList = new Intent(this, PrintScreenActivity.class);
                ArrayList<Object> labelItemList = new ArrayList<>();
                labelItemList.add(storLocLabelItem);
                // The single label is wrapped in a list under ITEMS_LIST, and OBJECT names its
                // kind as StorBin.
                labelList.putExtra("ITEMS_LIST", labelItemList);
                labelList.putExtra("OBJECT", "StorBin");
                startActivity(labelList);
            }
        }


    }
}
