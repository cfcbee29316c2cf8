/*
 * Lists transfer-order items for a bin with a checkbox and quantity field per row, and tracks
 * which items are selected together with the quantity to take from each. Only items whose
 * destination target quantity minus actual quantity is not zero go into openItemsList and can be
 * checked; the rest are shown with a disabled checkbox. Checking a row, or pressing the external
 * select-all button, puts the item into checkedList with a LocQty, and updateSelectAllState then
 * sets the select-all icon, the three-valued state and whether the external submit button is
 * enabled. getCheckedList hands the selection to the caller.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The Class TOItemsListFromBinAdapter.
 */
public class TOItemsListFromBinAdapter extends RecyclerView.Adapter<TOItemsListFromBinAdapter.MyViewHolder> {

    private final ArrayList<TOItems> list;
    /**
     * Adapter position of the highlighted row; the initial -1 matches no row.
     */
    private int scannedPosition = -1;
    private Context context;
    private ImageButton selectAll;
    private Button submit;
    /**
     * Items currently selected; each bind sets its row's checkbox from membership here, so this
     * list decides what the rows show.
     */
    private ArrayList<TOItems> checkedList = new ArrayList<>();
    private ArrayList<TOItems> openItemsList;

    /**
     * Values of state: every open item checked, some checked, or none; updateSelectAllState sets
     * it and the select-all click reads it.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;

    private int state = noneSelected;

    public TOItemsListFromBinAdapter(ArrayList<TOItems> list, Context ctx, ImageButton selectAll, Button submit) {
            this.list = list;
            this.context = ctx;
            this.selectAll = selectAll;
            this.submit = submit;
            // The listener reads openItemsList and checkedList at click time, after the
            // constructor below has filled them; clearing checkedList first keeps either branch
            // from adding duplicates.
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkedList.clear();
                    if (state == noneSelected || state == someSelected) {
                        for (TOItems i : openItemsList) {
                            // A zero LocQty is filled with the full open quantity, e.g. target 10
                            // and actual 4 give 6, while a quantity entered earlier is kept.
                            if (i.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                                i.setLocQty(i.getDestTargQty().subtract(i.getDestActQty()));
                            }

                            i.setChecked(true);
                            checkedList.add(i);

                        }
                    } else if (state == allSelected) {

                        for (TOItems i : openItemsList) {
                            i.setChecked(false);
                            i.setLocQty(new BigDecimal(0));
                        }

                    }

                    // Recomputing the state before the rebind lets onBindViewHolder set each
                    // checkbox from the refreshed checkedList.
                    updateSelectAllState();
                    notifyDataSetChanged();

                }
            });

            checkedList = new ArrayList<>();
            openItemsList = new ArrayList<>();
            // only items with an open quantity can be selected
            for(TOItems i: this.list){
                // Example: target 10 and actual 10 leave 0 open, so the item is shown but cannot
                // be selected; target 10 and actual 4 leave 6 and it can.
                if(i.getDestTargQty().subtract(i.getDestActQty()).compareTo(new BigDecimal(0)) != 0){
                    openItemsList.add(i);
                }
            }


    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    @NonNull
    public TOItemsListFromBinAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transfer_orders_items_bins_list_page, parent, false);

        return new TOItemsListFromBinAdapter.MyViewHolder(itemView);
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final TOItems curr = list.get(position);
        String docNumber = "TO# " + curr.getTransferOrder();
        holder.txtdocNum.setText(docNumber);
        // Shows open quantity against total as whole numbers, e.g. 6 of 10 for target 10 and
        // actual 4; intValue drops any fraction.
        holder.txtDeliveryQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, curr.getUnitOfMeasure(), curr.getDestTargQty().subtract(curr.getDestActQty()).intValue(), curr.getDestTargQty().intValue()));
        holder.lblQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getUnitOfMeasure()));
        holder.txtStrLoc.setText(curr.getStorLocation());
        holder.txtitemCat.setText(context.getString(R.string.bin_lbl_desc, curr.getSourceStorBin()));
        // A zero quantity shows as an empty field; a fraction below one, such as 0.5, also
        // truncates to 0 here and shows empty.
        holder.txtQuantity.setText(curr.getLocQty().intValue() == 0 ? "" : String.valueOf(curr.getLocQty()));
        // The field can be edited only for an open item that is not yet checked, since checking
        // fixes the quantity.
        holder.txtQuantity.setEnabled(openItemsList.contains(curr) && !curr.isChecked());
        holder.checkBox.setEnabled(openItemsList.contains(curr));

        // The listener is replaced on every bind so it acts on this row's current item rather than
        // one bound earlier to the same holder.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (!checkedList.contains(curr)) {
                        BigDecimal qty;
                        curr.setChecked(true);

                        // An empty field means taking the whole open quantity.
                        if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                            qty = curr.getDestTargQty().subtract(curr.getDestActQty());
                            curr.setLocQty(qty);
                        } else {
                            try {
                                qty = new BigDecimal(holder.txtQuantity.getText().toString());

                                // Rejects zero, negative or more than the open quantity; with 6
                                // open, 7 is rejected and 6 accepted. Text that is not a number
                                // fails in the BigDecimal constructor and takes the same path.
                                if (qty.doubleValue() <= 0 || qty.compareTo(curr.getDestTargQty().subtract(curr.getDestActQty())) == 1)
                                    throw new Exception();
                                curr.setLocQty(qty);

                            } catch (Exception e) {
                                holder.txtQuantity.setError("Please enter a valid quantity");
                                // Unchecking runs this listener's other branch, which resets
                                // LocQty to zero and clears the field.
                                holder.checkBox.setChecked(false);
                                return;
                            }
                        }

                        checkedList.add(curr);
                        holder.txtQuantity.setText(String.valueOf(qty));
                        holder.txtQuantity.setEnabled(false);
                        updateSelectAllState();
                    }
                } else {
                    // Deselecting resets the item's quantity to zero and reopens the field for
                    // open items.
                    curr.setChecked(false);
                    curr.setLocQty(new BigDecimal(0));
                    checkedList.remove(curr);
                    holder.txtQuantity.getText().clear();
                    holder.txtQuantity.setEnabled(openItemsList.contains(curr));
                    updateSelectAllState();

                }
            }
        });

        if (holder.getAdapterPosition() == scannedPosition) {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        } else {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Runs after the listener is set, so a change here goes through it; if the box already
        // matches, no callback fires, and a recycled checked box unchecked here runs the unchecked
        // branch for this item, zeroing its LocQty and clearing the field.
        holder.checkBox.setChecked(checkedList.contains(curr));
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Gets the checked list.
     *
     * @return the checked list
     */
    public ArrayList<TOItems> getCheckedList() {
        // Returns the live list, not a copy, so later selections change what the caller holds.
        return checkedList;
    }

    /**
     * Update select all state.
     */
    public void updateSelectAllState() {

        // With no open items both counts are zero and this first branch wins, so the state is none
        // and submit stays disabled.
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


    /**
     * The Class MyViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final EditText txtQuantity;
        final CheckBox checkBox;
        TextView txtdocNum;
        TextView txtitemCat;
        TextView txtStrLoc;
        TextView lblQuantity;
        TextView txtDeliveryQty;
        LinearLayout mainContent;


        /**
         * Instantiates a new my view holder.
         *
         * @param view the view
         */
        public MyViewHolder(View view) {
            super(view);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            checkBox = view.findViewById(R.id.checkboxCounted);
            txtdocNum = view.findViewById(R.id.txtDocNum);
            txtitemCat = view.findViewById(R.id.txt_view_item_lbl);
            txtStrLoc = view.findViewById(R.id.txt_str_loc);
            mainContent = view.findViewById(R.id.mainContentLayout);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            txtDeliveryQty = view.findViewById(R.id.lblDeliveryQty);
        }
    }
}
