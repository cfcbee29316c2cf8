/*
 * Lists the items of one material document in a RecyclerView and lets the user pick the items that
 * are not yet reversed, using per-row check boxes or a shared select-all button. The chosen items
 * collect in checkedList. updateSelectAllState compares checkedList with the selectable items to
 * set the select-all icon and enable the submit button. In print-label mode each checked row shows
 * its entry quantity as the copy count, and when only create-TO mode is set the check box column
 * is hidden. The caller reads the selection back through getCheckedList.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;

import java.util.ArrayList;

public class ReversalItemsAdapter extends RecyclerView.Adapter<ReversalItemsAdapter.ReversalItemsViewHolder> {
    private Context context;
    private ArrayList<MaterialHeaderItems> list;
    /**
     * Items a user may select; the list is filled once in the constructor and its size is what the
     * all-selected state is measured against.
     */
    private ArrayList<MaterialHeaderItems> openItemsList = new ArrayList<>();
    /**
     * Current selection, shared by the row listeners, the select-all button and getCheckedList;
     * contains and remove on it match items through their equals method.
     */
    private ArrayList<MaterialHeaderItems> checkedList = new ArrayList<>();
    // Select-all button states
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    /**
     * Adapter position of the row to highlight, where -1 means no row.
     */
    private int scannedPosition = -1;

    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;
    private boolean isPrintLabel;
    private boolean isCreateTO;

    /**
     * The list is kept as passed, so later changes to it affect the row count but not
     * openItemsList, which is built only here.
     */
    public ReversalItemsAdapter(ArrayList<MaterialHeaderItems> list, Context context, ImageButton selectAll, Button submit, boolean isPrtLabel, boolean isCreateTO) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.isPrintLabel = isPrtLabel;
        this.isCreateTO = isCreateTO;
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is rebuilt from scratch: from none or some selected it fills with
                // every open item, and from all selected it stays empty after unchecking them, so
                // each click jumps between the two extremes.
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (MaterialHeaderItems item : openItemsList) {
                        item.setChecked(true);
                        checkedList.add(item);
                        if (isPrintLabel) {
                            // The label copy count defaults to the entry quantity cut to an int,
                            // e.g. 3.0 gives 3 copies.
                            item.setNCopy(item.getEntryQnt().intValue());
                        }
                    }
                } else if (state == allSelected) {
                    for (MaterialHeaderItems item : openItemsList) {
                        item.setChecked(false);
                    }
                }
                // After the state refresh, notifyDataSetChanged rebinds every row so check boxes
                // and label fields match the new checkedList.
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });

        // Only items not yet reversed can be selected
        for (MaterialHeaderItems item :list){
            // The comparison ignores case, so both x and X mark an item as reversed and keep it
            // out of the selectable set.
            if (!item.getReversed().equalsIgnoreCase("X"))
                openItemsList.add(item);
        }
    }

    @NonNull
    @Override
    public ReversalItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reversal_items_list_content, parent, false);
        return new ReversalItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReversalItemsViewHolder holder, int position) {
        MaterialHeaderItems curr = list.get(position);
        holder.txtItem.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMatDocItm()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStgeLoc()));
        holder.txtReqQuantity.setText(context.getString(R.string.lblTxtEntryQty, curr.getEntryQnt().intValue()));
        holder.lblQuantity.setText(context.getString(R.string.lblQtyWithUnit, curr.getEntryUom()));

        // Checked rows show the entry quantity and lock the field, while unchecked rows get an
        // empty editable field; both branches set the field because rows are recycled.
        if(isPrintLabel) {
            holder.llPrintLabelQty.setVisibility(View.VISIBLE);
            if (checkedList.contains(curr)) {
                holder.edtPrintLabelQty.setText(String.valueOf(curr.getEntryQnt()));
                holder.edtPrintLabelQty.setEnabled(false);
            } else {
                holder.edtPrintLabelQty.getText().clear();
                holder.edtPrintLabelQty.setEnabled(true);
            }
        }
        else if(isCreateTO){
          holder.checkBox.setVisibility(View.GONE);
          holder.view3.setVisibility(View.GONE);
        }
        // Each row sets its background explicitly so a recycled view does not keep the highlight
        // of a previously scanned row.
        if(position == scannedPosition){
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        }else {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Reversed items get a disabled box that is forced unchecked in the else branch.
        holder.checkBox.setEnabled(openItemsList.contains(curr));
        if(openItemsList.contains(curr)) {
            // The old listener is removed before setChecked so that restoring the state of a
            // recycled row does not fire the previous item's listener and alter checkedList.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedList.contains(curr));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // Guards against a duplicate entry when the box reports checked for an
                        // item already in the selection.
                        if (!checkedList.contains(curr)) {
                            if(isPrintLabel){
                                int inputQty;
                                if (!holder.edtPrintLabelQty.getText().toString().isEmpty()) {
                                    inputQty = Integer.parseInt(holder.edtPrintLabelQty.getText().toString());
                                    curr.setNCopy(inputQty);
                                }
                                curr.setChecked(true);
                                checkedList.add(curr);
                                // Once checked, the field shows and locks the entry quantity, and
                                // the copy count is set to it, replacing any value typed before.
                                holder.edtPrintLabelQty.setText(String.valueOf(curr.getEntryQnt()));
                                holder.edtPrintLabelQty.setEnabled(false);
                                curr.setNCopy(curr.getEntryQnt().intValue());
                                updateSelectAllState();

                            } else {

                                curr.setChecked(true);
                                checkedList.add(curr);
                                updateSelectAllState();
                            }

                        }
                    }
                    else {

                        curr.setChecked(false);
                        // Unchecking removes the item and, in print-label mode, empties and
                        // reopens the field for input.
                        checkedList.remove(curr);
                        if(isPrintLabel){
                            holder.edtPrintLabelQty.getText().clear();
                            holder.edtPrintLabelQty.setEnabled(true);
                        }
                        updateSelectAllState();
                    }


                }
            });
        } else {
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the index; the highlight appears when the caller gets the affected rows rebound.
     */
    public void setScanned(int scannedPosition){
        this.scannedPosition= scannedPosition;
    }


    /**
     * Maps the selection size to one of three states. With 4 open items, 0 checked is none and
     * disables submit, 2 checked is some, and 4 checked is all; the icon follows the state.
     */
    public void updateSelectAllState(){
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
     * Returns the live list rather than a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public ArrayList<MaterialHeaderItems> getCheckedList(){
        return this.checkedList;
    }


    /**
     * Looks up the row's views once at creation so that binding only fills them.
     */
    class ReversalItemsViewHolder extends RecyclerView.ViewHolder{

        final TextView txtPlant;
        final TextView txtStorageLocation;
        final TextView txtReqQuantity;
        final TextView txtItem;
        final TextView lblQuantity;
        final View view3;
        final EditText txtQuantity;
        final CheckBox checkBox;
        final View mainContent;
        final LinearLayout llPrintLabelQty;
        final EditText edtPrintLabelQty;


        ReversalItemsViewHolder(View itemView) {
            super(itemView);

            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtStorageLocation= itemView.findViewById(R.id.txtStorageLocation);
            txtReqQuantity = itemView.findViewById(R.id.txtReqQnt);
            txtItem = itemView.findViewById(R.id.txtItem);
            lblQuantity = itemView.findViewById(R.id.lblQuantity);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            checkBox = itemView.findViewById(R.id.checkboxCounted);
            mainContent = itemView.findViewById(R.id.mainContentLayout);
            llPrintLabelQty = itemView.findViewById(R.id.ll_label_print_qty);
            edtPrintLabelQty = itemView.findViewById(R.id.edt_txt_print_label);
            view3 = itemView.findViewById(R.id.view3);


        }
    }
}
