/*
 * Shows stock transport order items for goods issue, each with an issue quantity and a check box,
 * plus a select-all button that enables submit once anything is chosen. Checking or tapping a row
 * does not select the item here; it calls the abstract onNextClick, and accepted items come back
 * through updateCheckedList. Unchecking, or deselecting all, clears the item's flag and local
 * quantity and removes it from checkedList. Selection state lives both in checkedList and in each
 * item's checked flag, and binding reads the flag.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class STOGIItemsListAdapter extends STOItemsListAdapter {

    private static final String TAG = "STOItemsListAdapter";

    private ArrayList<STOItems> checkedList;
    private ArrayList<STOItems> openItemsList;

    // Select-all button states
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    private int state = noneSelected;

    private Context context;
    private ArrayList<STOItems> list;
    private ImageButton selectAll;
    private Button submit;
    private int scannedPosition = -1;
    private LinearLayout llSelectAllchkbx;
    private View itemView;
    private MyViewHolder viewHolder;

    public STOGIItemsListAdapter() {
    }

    public STOGIItemsListAdapter(Context context, ArrayList<STOItems> list, ImageButton selectAll, Button submit, LinearLayout llSelectAllchkbx) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.llSelectAllchkbx = llSelectAllchkbx;

        // The listener reads checkedList and openItemsList only when clicked, after the rest of
        // this constructor has created and filled them.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (STOItems item : openItemsList) {
                        // compareTo is used because BigDecimal equals also compares scale, so 0.00
                        // would not equal 0. An item with no quantity entered gets its full open
                        // quantity, e.g. open 7 gives 7, while an entered 3 is kept.
                        if(item.getLocQty().compareTo(new BigDecimal(0)) ==0)
                            item.setLocQty(item.getOpenIssueQty());
                        item.setChecked(true);
                        checkedList.add(item);
                    }


                } else if (state == allSelected) {
                    for (STOItems item : openItemsList) {
                        item.setChecked(false);
                        // Deselecting all also zeroes each quantity, so the rows come back with
                        // blank fields.
                        item.setLocQty(new BigDecimal(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
        checkedList = new ArrayList<>();
        openItemsList = new ArrayList<>();
        // Only items with an open issue quantity can be selected
        for (STOItems item : list) {
            // One serialized item is enough to disable select-all for the whole list.
            if (item.isSerilizedMat)
                selectAll.setEnabled(false);
            if (item.getOpenIssueQty().compareTo(new BigDecimal(0)) != 0) {
                openItemsList.add(item);
            }
        }


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())

                .inflate(R.layout.in_bound_list_content, parent, false);
        // The watcher flags an entered quantity larger than the row's open issue quantity: with
        // open 5, typing 6 sets the error and typing 5 clears it. Blank text and non-open rows are
        // skipped, and text that BigDecimal cannot parse, such as a lone dot, throws and is only
        // logged.
        viewHolder = new MyViewHolder(itemView, new CustomEditTextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                try{

                    if (!s.toString().trim().isEmpty() && openItemsList.contains(list.get(position))) {
                        if(new BigDecimal(s.toString()).compareTo(list.get(position).getOpenIssueQty())>0)
                            text.setError("Entered qty can't exceed open qty");
                        else
                            text.setError(null);
                    }
                }  catch (Exception e){
                    e.printStackTrace();
                    Log.d(TAG, "afterTextChanged: Exception " , e);
                }

            }
        });
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final STOItems currItem = list.get(holder.getAdapterPosition());

        holder.txtMaterialNum.setText(context.getString(R.string.genericNumberAndDesc, currItem.getMaterial(), currItem.getShortText()));

        holder.lblGRQuantity.setText(context.getString(R.string.lblQuantityWithUnit, currItem.getUnit()));
        holder.txtBinLocation.setText(context.getString(R.string.txtBinLocationAndDesc, currItem.getStoreLoc(), currItem.getStorLocDescription()));
        holder.lblOrderedQuantity.setText(context.getString(R.string.lblOrderedQuantity, currItem.getUnit()));
        holder.txtOrderedQuantity.setText(String.valueOf(currItem.getQuantity()));
        holder.txtOpenQtyVSTotalQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, currItem.getUnit(), currItem.getOpenIssueQty().intValue(), currItem.getQuantity().intValue()));


        // The quantity field is display-only here; updatePosition points the row's watcher at this
        // row's index before the text is set, so validation runs against the right item.
        holder.txtGRQuantity.setEnabled(false);
        holder.customEditTextListener.updatePosition(holder.getAdapterPosition(), holder.txtGRQuantity);
        // A zero local quantity shows an empty field instead of 0.
        if(currItem.getLocQty().compareTo(new BigDecimal(0)) == 0){
            holder.txtGRQuantity.getText().clear();
        }
        else
            holder.txtGRQuantity.setText(String.valueOf(currItem.getLocQty()));


        holder.checkBox.setEnabled(openItemsList.contains(currItem));

        // Serialized items hide the check box and disable select-all, while other items show the
        // select-all container.
        if (currItem.isSerilizedMat){
            holder.txtViewSerial.setText("Serialized Material");
            holder.txtViewSerial.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
            this.selectAll.setEnabled(false);
        }
        else{
            holder.txtViewSerial.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            this.llSelectAllchkbx.setVisibility(View.VISIBLE);
        }

        if (currItem.isAttachment) {
            holder.pin.setVisibility(View.VISIBLE);
        }
        else {
            holder.pin.setVisibility(View.GONE);
        }
        if(position == scannedPosition){
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        }else {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The old listener is detached before the state is restored from the item's checked flag,
        // so recycling a row does not trigger onNextClick or a removal for the wrong item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(currItem.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    // Checking defers to the subclass; the item joins checkedList through
                    // updateCheckedList, not here.
                    onNextClick(position);

                }
                else{
                    currItem.setChecked(false);
                    currItem.setLocQty(new BigDecimal(0));
                    checkedList.remove(currItem);
                    holder.txtGRQuantity.getText().clear();
                    updateSelectAllState();
                }
            }
        });

        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row with no open quantity only shows a message.
                if(currItem.getOpenIssueQty().compareTo(new BigDecimal(0)) ==0){
                    Toast.makeText(context,"No Open quantity for this item",Toast.LENGTH_LONG).show();
                }
                else
                    onNextClick(holder.getAdapterPosition());
            }
        });

    }

    /**
     * Adds the item once however often it is called, then refreshes the button and rebinds all
     * rows. Rebinding shows each box from the item's checked flag, so that flag must be set too
     * for the row to appear checked.
     */
    @Override
    public void updateCheckedList(STOItems currentItem){
        if (!checkedList.contains(currentItem))
            checkedList.add(currentItem);
        updateSelectAllState();
        notifyDataSetChanged();
    }

    @Override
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


    @Override
    public ArrayList<STOItems> getCheckedList(){
        return this.checkedList;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void setScanned(int scannedPosition){
        this.scannedPosition= scannedPosition;
    }

    /**
     * Called with an adapter position when a row is checked or tapped; the subclass decides what
     * happens next.
     */
    @Override
    public abstract void onNextClick(int position);
}
