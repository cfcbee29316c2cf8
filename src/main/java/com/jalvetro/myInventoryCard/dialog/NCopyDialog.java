/*
 * Asks how many copies of one stock item to print and, on a whole number, opens the print screen
 * with that item. The stock is wrapped in a one-element list at construction. Print writes the
 * number into that same object, passes the list and an object type of "Stock" as intent extras,
 * then closes the dialog; Cancel just closes it.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.PrintScreenActivity;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;

import java.util.ArrayList;

public class NCopyDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ArrayList<MaterialStock> list;
    private Button cancel, print;
    private EditText nCopy;

    public NCopyDialog(Context context, MaterialStock stock) {
        super(context);
        this.context = context;
        list = new ArrayList<>();
        list.add(stock);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ncopy);
        nCopy = findViewById(R.id.nCopy);
        cancel = findViewById(R.id.btnCancel);
        print = findViewById(R.id.btnPrint);

        cancel.setOnClickListener(this);
        print.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancel) {
            dismiss();
        } else if (v == print) {
            // Empty input and text that isn't a whole number are rejected.
            if (nCopy.getText().toString().isEmpty()) {
                nCopy.setError("Please enter number of copies");
            } else {
                try {
                    // Sets the count on the caller's own MaterialStock, since the list holds the
                    // reference rather than a copy; any int parses, including zero or a negative
                    // number.
                    list.get(0).setNCopy(Integer.valueOf(nCopy.getText().toString()));
                } catch (NumberFormatException e) {
                    nCopy.setError("Please enter number of copies");
                    // Returning here keeps the dialog open and starts no activity.
                    return;
                }
                Intent intent = new Intent(context, PrintScreenActivity.class);
                intent.putExtra("ITEMS_LIST", list);
                intent.putExtra("OBJECT", "Stock");
                context.startActivity(intent);
                dismiss();
            }
        }
    }
}
