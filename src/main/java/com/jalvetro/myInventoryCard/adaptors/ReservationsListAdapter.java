/*
 * Shows reservation headers in a RecyclerView, reports row taps to a callback, and in material
 * mode adds a checkbox and open quantity to each row. Selection is kept in checkedList and in each
 * header's checked flag, and every change ends in updateSelectAllState, which sets the select-all
 * icon, the submit button and the state field. openItemsList, the set select-all works on, is
 * filled only by setIsMaterial, so that must run before select-all or the counts mean anything.
 * Rows in material mode restore their checkbox from the header flag.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReservationsListAdapter extends RecyclerView.Adapter<ReservationsListAdapter.ReservationsHolder> {

    private Context context;
    private OnClickCallbacks callbacks;
    private ArrayList<ReservationHeader> list;
    private ArrayList<ReservationHeader> openItemsList = new ArrayList<>();
    private ArrayList<ReservationHeader> checkedList = new ArrayList<>();
    private ImageButton selectAll;
    private Button buttonSubmit;
    /**
     * Set to false here and changed only by setIsMaterial; it decides whether rows show the
     * checkbox and quantity.
     */
    private boolean isMaterial;

    private int state = noneSelected;
    private static final int allSelected= 1;
    private static final int someSelected= 2;
    private static final int noneSelected= 3;

    public ReservationsListAdapter(ArrayList<ReservationHeader> list, ImageButton selectAll,
                        Button buttonSubmit, Context context, OnClickCallbacks callbacks) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
        this.selectAll= selectAll;
        this.buttonSubmit = buttonSubmit;
        isMaterial = false;

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items' checked flags are set in both branches because material-mode rows restore
                // their checkbox from that flag, not from checkedList.
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (ReservationHeader countItem : openItemsList) {
                        countItem.setChecked(true);
                        checkedList.add(countItem);
                    }

                }
                else if(state == allSelected) {
                    for (ReservationHeader countItem : openItemsList) {
                        countItem.setChecked(false);
                    }
                }

                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ReservationsListAdapter.ReservationsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.reservations_list_content, parent, false);
        return new ReservationsHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReservationsHolder holder, final int position) {
        final ReservationHeader curr = list.get(position);

        if (isMaterial) {
            holder.chkboxHeaderItem.setVisibility(View.VISIBLE);
            // A header whose material has zero open quantity gets a disabled checkbox, matching
            // its exclusion from openItemsList in material mode.
            holder.chkboxHeaderItem.setEnabled(curr.materialItem.getOpenQuantity().compareTo(new BigDecimal(0)) != 0);
            // Attached before the checkbox is restored below, so a restore that changes the box
            // updates checkedList for this row's header, not for the one the view held before.
            holder.chkboxHeaderItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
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
            // When the flag already matches checkedList, the listener either finds the header
            // present or removes it, leaving the list unchanged.
            holder.chkboxHeaderItem.setChecked(curr.isChecked());
            holder.txtQty.setVisibility(View.VISIBLE);
            holder.txtQty.setText(context.getString(R.string.lblMaterialQty, curr.materialItem.getMaterial(), String.valueOf(curr.materialItem.getOpenQuantity())));
        } else {
            holder.chkboxHeaderItem.setVisibility(View.GONE);
            holder.txtQty.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the holder's current adapter position at tap time instead of the position
                // captured at bind.
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });

        holder.txtReservation.setText(curr.getReservation());
        holder.txtPlant.setText(curr.getPlant());
        holder.txtStorageLoc.setText(curr.getReceivingSLoc());

        // "261" rows show the order field and "201" rows the cost centre field.
        if(curr.getMovementType().equals("261")){
            holder.costCenterLayout.setVisibility(View.GONE);
            holder.orderLayout.setVisibility(View.VISIBLE);
        } else if(curr.getMovementType().equals("201")){
            holder.orderLayout.setVisibility(View.GONE);
            holder.costCenterLayout.setVisibility(View.VISIBLE);
        }

        // A null base date blanks the text so a reused row does not keep another header's date.
        if(curr.getBaseDate() != null){
            holder.txtDate.setText(ZCommon.getFormattedDate(curr.getBaseDate().getTime()));
        }else {
            holder.txtDate.setText("");
        }
        holder.txtCostCenter.setText(curr.getCostCenter());
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));
        holder.txtOrder.setText(curr.getOrder());

        holder.error.setVisibility(curr.isPostError() ? View.VISIBLE : View.GONE);
        // The listener is cleared when there is no post error, so a reused row cannot show another
        // header's message.
        holder.error.setOnClickListener(!curr.isPostError() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle)
                        , curr.getErrorMsg());
            }
        });

        // Indicator 1 colours the strip green, 0 light orange, and any other value light red.
        holder.countedIndicator.setBackgroundResource(
                curr.getIndicator() == 1 ? R.color.ods_medium_green :
                        curr.getIndicator() == 0 ? R.color.ods_light_orange : R.color.ods_light_red);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ReservationsHolder extends RecyclerView.ViewHolder {

        final TextView txtReservation;
        final TextView txtCostCenter;
        final TextView txtDate;
        final TextView txtPlant;
        final TextView txtStorageLoc;
        final TextView txtItemCount;
        final LinearLayout costCenterLayout;
        final LinearLayout orderLayout;
        final TextView txtOrder;
        final ImageView error;
        final View countedIndicator;
        final CheckBox chkboxHeaderItem;
        final TextView txtQty;

        ReservationsHolder(View view) {
            super(view);
            txtReservation = view.findViewById(R.id.txtReservation);
            txtCostCenter = view.findViewById(R.id.txtCostCenter);
            txtDate = view.findViewById(R.id.txtCreatedDate);
            txtPlant = view.findViewById(R.id.txtRevPlant);
            txtStorageLoc = view.findViewById(R.id.txtStorageLocation);
            txtItemCount = view.findViewById(R.id.txtItemCount);
            costCenterLayout = view.findViewById(R.id.costCenterLayout);
            orderLayout = view.findViewById(R.id.orderLayout);
            txtOrder = view.findViewById(R.id.txtOrder);
            error= itemView.findViewById(R.id.imgError);
            countedIndicator = itemView.findViewById(R.id.countedIndicator);
            chkboxHeaderItem = itemView.findViewById(R.id.chkbox_header_item);
            txtQty = itemView.findViewById(R.id.txt_lbl_qty);
        }
    }

    /**
     * With 3 selectable headers, 0 chosen gives the unchecked icon and a disabled submit, 3 the
     * checked icon, 1 or 2 the intermediate icon; both of the latter enable submit.
     */
    public void updateSelectAllState(){
        if(checkedList.size() == 0){
            state= noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            buttonSubmit.setEnabled(false);

        }else if(checkedList.size() == openItemsList.size()){
            state=allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            buttonSubmit.setEnabled(true);
        }else {
            state= someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            buttonSubmit.setEnabled(true);
        }
    }

    /**
     * Implemented by the owner to handle a tap on a whole row.
     */
    public interface OnClickCallbacks {
         void onItemClick(int position);
    }

    /**
     * Switching mode drops the selection, rebuilds the selectable rows from the current list and
     * resets the select-all state; the caller refreshes the rows.
     */
    public void setIsMaterial(boolean isMaterial) {
        this.isMaterial = isMaterial;
        // Flags are reset before the list is emptied, since in material mode they alone restore
        // the checkboxes.
        for (ReservationHeader header : checkedList) {
            header.setChecked(false);
        }
        checkedList.clear();
        openItemsList.clear();

        // items with indicator 1 are already fully handled and are not selectable; in material
        // mode, items with no open quantity are not selectable either
        for(ReservationHeader countItem : list){
            // In material mode a header is kept only if it is not at indicator 1 and its open
            // quantity is nonzero; outside it, indicator alone decides.
            if(countItem.getIndicator() != 1 && (!isMaterial
                    || countItem.materialItem.getOpenQuantity().compareTo(new BigDecimal(0)) != 0)){
            openItemsList.add(countItem);}
        }
        updateSelectAllState();
    }

    /**
     * The live list is returned, so callers see and affect later changes.
     */
    public ArrayList<ReservationHeader> getCheckedList() {
        return checkedList;
    }

    /**
     * Empties the list and clears the items' flags; the select-all icon is left for the caller to
     * refresh.
     */
    public void clearCheckedList() {
        for (ReservationHeader header : checkedList) {
            header.setChecked(false);
        }
        checkedList.clear();
    }
}
