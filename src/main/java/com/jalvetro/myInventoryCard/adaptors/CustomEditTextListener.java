package com.jalvetro.myInventoryCard.adaptors;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a row's quantity field (GoodsReceiptItemsListAdapter, ProductionComponentsListAdapter).
 * Only afterTextChanged is left to the subclass; updatePosition tells it, during bind, which row
 * and field it serves now.
 */
public abstract class CustomEditTextListener implements TextWatcher {
    protected int position;
    protected EditText text;

    public void updatePosition(int position, EditText text) {
        this.position = position;
        this.text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
