package com.jalvetro.myInventoryCard.adaptors;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalvetro.myInventoryCard.R;

import java.util.ArrayList;

/**
 * A list whose open rows can be checked one by one or all at once through the select-all button
 * (GoodsReceiptItemsListAdapter, DocumentListAdapter, ProductionComponentsListAdapter). Select-all
 * checks every open row, or unchecks them all once all are checked; subclasses fill openItemsList
 * and checkedList otherwise and call updateSelectAllState after each change.
 */
public abstract class SelectAllListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // Select-all button states
    protected static final int allSelected = 1;
    protected static final int someSelected = 2;
    protected static final int noneSelected = 3;
    protected int state = noneSelected;

    protected ArrayList<T> checkedList = new ArrayList<>();
    protected ArrayList<T> openItemsList = new ArrayList<>();
    protected ImageButton selectAll;
    protected Button submit;

    /**
     * Leaves the buttons unset, for subclasses that keep their own lists and buttons.
     */
    protected SelectAllListAdapter() {
    }

    protected SelectAllListAdapter(ImageButton selectAll, Button submit) {
        this.selectAll = selectAll;
        this.submit = submit;

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (T row : openItemsList) {
                        setChecked(row, true);
                        checkedList.add(row);
                    }
                } else if (state == allSelected) {
                    for (T row : openItemsList) {
                        setChecked(row, false);
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Checks or unchecks one open row for select-all.
     */
    protected abstract void setChecked(T row, boolean checked);

    /**
     * Zero checked rows disables submit, all open rows checked shows the full icon, anything else
     * shows the intermediate icon.
     */
    public void updateSelectAllState() {
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemsList.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }
}
