/*
 * Shows maintenance order headers in a RecyclerView and, in material mode, lets the user tick
 * headers whose material item still has open quantity. Selection is kept twice: in checkedList and
 * in each header's checked flag. openItemsList holds the headers that may be selected, and
 * setIsMaterial rebuilds it. updateSelectAllState compares the sizes of the two lists to pick the
 * select-all icon and to enable or disable the submit button. Row taps report the current adapter
 * position through OnClickCallbacks. openItemsList starts empty, so select-all selects nothing
 * until setIsMaterial has run.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MaintenanceOrderListAdapter extends RecyclerView.Adapter<MaintenanceOrderListAdapter.MyViewHolder> {

    /**
     * These are the values of state. Only updateSelectAllState sets them, and the select-all
     * handler reads them to decide whether to tick everything or clear it.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;

    /**
     * The headers ticked right now, in tick order. getCheckedList returns this same list object,
     * so callers see later changes.
     */
    private ArrayList<MaintOrderHeader> checkedList = new ArrayList<>();
    private ArrayList<MaintOrderHeader> list;
    private Context context;
    private OnClickCallbacks callbacks;
    private boolean isMaterial;
    /**
     * The headers that may be ticked. Select-all acts only on these, and "all selected" means
     * checkedList has as many entries as this list.
     */
    private ArrayList<MaintOrderHeader> openItemsList = new ArrayList<>();

    private ImageButton selectAll;
    private Button submit;

    private int state = noneSelected;

    public MaintenanceOrderListAdapter(Context context, ImageButton selectAll, Button submitButton, OnClickCallbacks callbacks, ArrayList<MaintOrderHeader> list) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
        this.selectAll = selectAll;
        this.submit = submitButton;
        isMaterial = false;

        // Because checkedList is cleared first, going from none or some to all adds each open
        // header exactly once. Going from all clears the flags and leaves checkedList empty.
        // notifyDataSetChanged then rebinds every row so the checkboxes show the new flags.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggles between selecting all open items and clearing the selection
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (MaintOrderHeader header : openItemsList) {
                        header.setChecked(true);
                        checkedList.add(header);
                    }
                } else if (state == allSelected) {
                    for (MaintOrderHeader header : openItemsList) {
                        header.setChecked(false);
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.maintenance_order_list_items, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        final MaintOrderHeader curr = list.get(i);
        // The checkbox and the quantity label appear only in material mode, and outside it they
        // are hidden.
        if (isMaterial) {
            holder.chkboxHeaderItem.setVisibility(View.VISIBLE);
            // The box is disabled when the material item has no open quantity. compareTo treats 0
            // and 0.00 as equal, which equals() would not.
            holder.chkboxHeaderItem.setEnabled(curr.getMaterialItem().getOpenQty().compareTo(BigDecimal.valueOf(0)) != 0);
            // Setting a new listener replaces the one a recycled holder carried, so the setChecked
            // call below can only change curr.
            holder.chkboxHeaderItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // is checked
                        if (!checkedList.contains(curr)) {
                            curr.setChecked(true);
                            checkedList.add(curr);
                            updateSelectAllState();
                        }
                    } else {
                        curr.setChecked(false);
                        checkedList.remove(curr);
                        updateSelectAllState();
                    }
                }
            });
            holder.chkboxHeaderItem.setChecked(curr.isChecked());
            holder.txtQty.setVisibility(View.VISIBLE);
        } else {
            holder.chkboxHeaderItem.setVisibility(View.GONE);
            holder.txtQty.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the reported index stays right even
                // if rows have moved since this bind.
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.txtOrderNumber.setText(curr.getOrder());
        holder.txtPlant.setText(curr.getPlant());
        holder.txtOrderDesc.setText(curr.getOrderDescription());
        holder.txtReservation.setText(curr.getReservation());
        holder.txtCreatedDate.setText(ZCommon.getFormattedDate(curr.getCreatedOn().getTime()));
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));
        holder.error.setVisibility(curr.isPostError() ? View.VISIBLE : View.GONE);
        // The listener is cleared when there is no error, so a recycled row cannot show another
        // header's message.
        holder.error.setOnClickListener(curr.isPostError() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle), curr.getErrorMsg());
            }
        } : null);

        // An indicator of 1 gives light red and 0 gives light orange. Any other value, including
        // the -1 that setIsMaterial treats as not selectable, gives medium green.
        int indicatorColor = curr.getIssueIndicator();
        holder.countedIndicator.setBackgroundResource(indicatorColor == 1 ? R.color.ods_light_red : (indicatorColor == 0 ? R.color.ods_light_orange : R.color.ods_medium_green));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Example: with 3 open headers, 0 ticked gives the unchecked icon and disables submit, 1
     * ticked gives the intermediate icon, and 3 ticked gives the checked icon. If both lists are
     * empty, the result is "none".
     */
    public void updateSelectAllState() {
        /**
         * checks the selected items and updates the 'selectAll' checkbox accordingly
         */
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
     * Switching mode clears every header's flag and the whole selection, then rebuilds
     * openItemsList. Example: headers with indicators -1, 0 and 1, where the 0 header has an open
     * quantity of 0, leave only the 1 header selectable in material mode. The same headers leave
     * both the 0 and 1 headers selectable outside material mode.
     */
    public void setIsMaterial(boolean isMaterial) {
        this.isMaterial = isMaterial;
        checkedList.clear();
        openItemsList.clear();

        // fully issued orders are not selectable; in material mode, orders with no open quantity
        // of the material are not selectable either
        for (MaintOrderHeader header : list) {
            header.setChecked(false);
            // Outside material mode the material item's quantity is not read at all. Inside it,
            // compareTo counts 0 and 0.00 as equal.
            if (header.getIssueIndicator() != -1 && (!isMaterial
                    || header.getMaterialItem().getOpenQty().compareTo(BigDecimal.valueOf(0)) != 0))
                openItemsList.add(header);
        }
        updateSelectAllState();
    }

    public ArrayList<MaintOrderHeader> getCheckedList() {
        return checkedList;
    }

    /**
     * Only the list is emptied. The headers' checked flags, the state value and the button icons
     * stay as they were until updateSelectAllState runs.
     */
    public void clearCheckedList() {
        this.checkedList.clear();
    }


    /**
     * Holds the views of one inflated row, looked up once when the row is created and reused each
     * time the row is rebound.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final ImageView next, error;
        final TextView txtOrderNumber, txtPlant, txtItemCount, txtQty, txtOrderDesc, txtCreatedDate, txtReservation, txtSerialized, txtMatNo;
        final CheckBox chkboxHeaderItem;
        final View countedIndicator;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtOrderNumber = itemView.findViewById(R.id.txtMaintOrderNumber);
            txtReservation = itemView.findViewById(R.id.txtReservation);
            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtItemCount = itemView.findViewById(R.id.txtItemCount);
            error = itemView.findViewById(R.id.imgError);
            countedIndicator = itemView.findViewById(R.id.countedIndicator3);
            txtMatNo = itemView.findViewById(R.id.txtMatNo);
            txtSerialized = itemView.findViewById(R.id.txtSerialized);
            chkboxHeaderItem = itemView.findViewById(R.id.chkbox_header_item);
            txtQty = itemView.findViewById(R.id.txt_lbl_qty);
            txtOrderDesc = itemView.findViewById(R.id.txtOrderDesc);
            txtCreatedDate = itemView.findViewById(R.id.txtCreatedDate);
            next = itemView.findViewById(R.id.imageView2);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnClickCallbacks {
        void onItemClick(int i);
    }

}
