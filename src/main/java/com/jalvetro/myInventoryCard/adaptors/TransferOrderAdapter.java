/*
 * Lists transfer-order headers and, once two-step mode is switched on through setIsMaterial, lets
 * the user tick unconfirmed orders for a batch submit. Row checkboxes and the external select-all
 * button both change checkedList, and each change then runs updateSelectAllState. That method
 * derives the three-way state, swaps the select-all icon, and enables the submit button whenever
 * at least one order is ticked. openItemsList holds the orders that can still be ticked and is
 * rebuilt only by setIsMaterial, so select-all works on an empty set until that method has run.
 * Row taps are reported to OnClickCallbacks by adapter position.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;

import java.util.ArrayList;

public class TransferOrderAdapter extends RecyclerView.Adapter<TransferOrderAdapter.MyViewHolder> {
    private ArrayList<TOHeader> list;
    private Context context;
    private OnClickCallbacks callbacks;
    private ImageButton selectAll;
    private Button submit;
    /**
     * Orders currently ticked; getCheckedList hands out this same list, so callers see later
     * changes.
     */
    private ArrayList<TOHeader> checkedList = new ArrayList<>();
    /**
     * Orders whose confirmation flag is false; select-all ticks and unticks only these, and it is
     * filled only in setIsMaterial.
     */
    private ArrayList<TOHeader> openItemsList = new ArrayList<>();

    /**
     * Three-way selection state, recomputed from list sizes in updateSelectAllState and read by
     * the select-all click handler.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;

    private int state = noneSelected;
    private boolean isTwoStep;

    public interface OnClickCallbacks {
        void onItemClick(int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTransferOrder;
        final TextView txtWareHouse;
        final TextView txtCreatedDate;
        final TextView txtShipmentType;
        final TextView txtItemCount;
        final TextView txtMoveType;
        final ImageView error;
        final View countedIndicator;
        final CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            txtTransferOrder = view.findViewById(R.id.txt_transfer_order_num);
            txtWareHouse = view.findViewById(R.id.txt_warehouse);
            txtCreatedDate = view.findViewById(R.id.txtCreatedDate);
            txtShipmentType = view.findViewById(R.id.txt_shipment);
            txtItemCount = view.findViewById(R.id.txtItemCount);
            txtMoveType = view.findViewById(R.id.txt_movement_typ);
            error = view.findViewById(R.id.imgError);
            countedIndicator = view.findViewById(R.id.countedIndicator);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }

    public TransferOrderAdapter(Context context, ImageButton selectAll, Button submit, OnClickCallbacks callbacks, ArrayList<TOHeader> list) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
        this.selectAll = selectAll;
        this.submit = submit;
        this.isTwoStep = false;

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means a press from none or some selected rebuilds checkedList
                // from openItemsList alone. A press from allSelected leaves the list empty, so a
                // second press unticks everything.
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (TOHeader toHeader : openItemsList) {
                        toHeader.setChecked(true);
                        checkedList.add(toHeader);
                    }
                } else if (state == allSelected) {
                    for (TOHeader toHeader : openItemsList) {
                        toHeader.setChecked(false);
                    }
                }
                updateSelectAllState();
                // Rebinding every row pushes the new checked flags into the visible checkboxes.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_order_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        final TOHeader toHeader = list.get(position);
        if (isTwoStep) {
            myViewHolder.checkBox.setVisibility(View.VISIBLE);
            // Confirmed orders get a disabled box, matching their absence from openItemsList.
            myViewHolder.checkBox.setEnabled(!toHeader.getConfirmation());
            // The listener is attached before the setChecked call below. On a recycled view that
            // call can fire this listener for the current order, and the contains check keeps an
            // already ticked order from being added twice.
            myViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        if (!checkedList.contains(toHeader)) {
                            toHeader.setChecked(true);
                            checkedList.add(toHeader);
                            updateSelectAllState();
                        }
                    } else {
                        toHeader.setChecked(false);
                        checkedList.remove(toHeader);
                        updateSelectAllState();
                    }
                }
            });

            myViewHolder.checkBox.setChecked(toHeader.isChecked());
        } else {
            myViewHolder.checkBox.setVisibility(View.GONE);
        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind, so the reported
                // index follows later inserts or moves.
                callbacks.onItemClick(myViewHolder.getAdapterPosition());
            }
        });

        myViewHolder.txtTransferOrder.setText(toHeader.getTransferOrder());
        myViewHolder.txtCreatedDate.setText(ZCommon.getFormattedDate(toHeader.getCreationDate().getTime()));
        myViewHolder.txtWareHouse.setText(toHeader.getWarehouseNum());
        myViewHolder.txtMoveType.setText(toHeader.getInvMovType());
        myViewHolder.txtShipmentType.setText(toHeader.getShipmentTyp());
        myViewHolder.txtItemCount.setText(context.getString(R.string.lblItemCount, toHeader.getItemCount()));

        myViewHolder.error.setVisibility(toHeader.isError() ? View.VISIBLE : View.GONE);
        // Rows without an error get a null listener, so a recycled view cannot show another
        // order's message.
        myViewHolder.error.setOnClickListener(toHeader.isError() ?
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle), toHeader.getErrorMsg());
                    }
                } : null);

        // Green marks a confirmed order and light red an unconfirmed one.
        myViewHolder.countedIndicator.setBackgroundResource(
                toHeader.getConfirmation() ? R.color.ods_medium_green : R.color.ods_light_red);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Switches mode and resets every selection: all orders are unticked, the icon and submit
     * button return to their empty state, and openItemsList is rebuilt from unconfirmed orders.
     * Nothing here redraws rows, so visible checkboxes change only after the adapter is notified.
     */
    public void setIsMaterial(boolean isTwoStep) {
        this.isTwoStep = isTwoStep;
        checkedList.clear();
        openItemsList.clear();
        state = noneSelected;
        selectAll.setImageResource(R.drawable.checkbox_unchecked);
        submit.setEnabled(false);
        for (TOHeader toHeader : list) {
            toHeader.setChecked(false);
            if (!toHeader.getConfirmation()) {
                openItemsList.add(toHeader);
            }
        }
    }

    public ArrayList<TOHeader> getCheckedList() {
        return checkedList;
    }

    /**
     * Example with 3 open orders: 0 ticked gives noneSelected, 3 gives allSelected, and 1 or 2
     * give someSelected. Submit is enabled in the last two. Only the sizes are compared, not which
     * orders are ticked.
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

    /**
     * Empties only the tick list; the orders' checked flags, the state field and the select-all
     * icon keep their values until updateSelectAllState or setIsMaterial runs.
     */
    public void clearCheckedList() {
        checkedList.clear();
    }
}
