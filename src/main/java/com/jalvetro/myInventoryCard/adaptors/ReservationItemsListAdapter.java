/*
 * Shows reservation items in a RecyclerView, where each row lets the user check an item and enter
 * a quantity, and keeps a shared select-all button and a submit button in step with that choice.
 * The constructor copies items with a nonzero open quantity into openItemsList, and only those
 * rows get an enabled checkbox. checkedList holds the chosen items and is changed by the row
 * checkboxes, the select-all button and updateCheckedList. Each of these ends with
 * updateSelectAllState, so the icon, the submit button and the state field agree. Subclasses
 * supply onNextClick for each row's next arrow.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class ReservationItemsListAdapter extends RecyclerView.Adapter<ReservationItemsListAdapter.ReservationItemsHolder> {

    private Context context;
    private ArrayList<ReservationItems> list;
    /**
     * Rows whose items are in this list are selectable; select-all covers exactly these, and
     * updateSelectAllState compares checkedList against its size.
     */
    private ArrayList<ReservationItems> openItemsList= new ArrayList<>();
    /**
     * Items currently chosen, each with its locQty set; returned as is by getCheckedList.
     */
    private ArrayList<ReservationItems> checkedList = new ArrayList<>();
    private ImageButton selectAll;
    private Button submit;
    private LinearLayout llSelectAll;
    /**
     * Position drawn with the highlight colour; -1 matches no row.
     */
    private int scannedPosition = -1;
    /**
     * Drives what the select-all button does next; set only by updateSelectAllState.
     */
    private int state= noneSelected;
    private static final int allSelected= 1;
    private static final int someSelected= 2;
    private static final int noneSelected= 3;

    public ReservationItemsListAdapter(ArrayList<ReservationItems> list, Context context, ImageButton selectAll,
                                       Button submit, LinearLayout llSelectAll) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.llSelectAll = llSelectAll;

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt from scratch on every press, so both branches start empty
                // and the deselect branch leaves it empty.
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (ReservationItems countItem : openItemsList) {
                        // compareTo is used instead of equals because BigDecimal equals also
                        // compares scale, so 0.00 would not equal 0; a quantity already typed
                        // (non-zero) is kept, a zero one becomes the full open quantity, e.g. open
                        // 5 gives locQty 5.
                        if(countItem.getLocQty().compareTo(new BigDecimal(0))==0) {
                            countItem.setLocQty(countItem.getOpenQuantity());
                        }
                        countItem.setChecked(true);
                        checkedList.add(countItem);
                    }}
                 else if (state == allSelected) {
                    for (ReservationItems countItem : openItemsList) {
                        countItem.setChecked(false);
                        // Deselecting zeroes every quantity, so the next select-all fills them
                        // again from the open quantity.
                        countItem.setLocQty(BigDecimal.valueOf(0));
                        }
                    }
                updateSelectAllState();
                // A full refresh is needed because bind reads checked state and quantity text from
                // checkedList and locQty.
                notifyDataSetChanged();
            }
        });

        for(ReservationItems countItem : list){
            // One serialized item anywhere in the list disables select-all for the whole adapter.
            if(countItem.isSerilizedMat)
                selectAll.setEnabled(false);
            // Items with zero open quantity stay out of openItemsList, so their rows show a
            // disabled checkbox.
            if(countItem.getOpenQuantity().compareTo(new BigDecimal(0))!=0){
                openItemsList.add(countItem);
            }
        }
    }

    @Override
    public ReservationItemsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.reservation_items_list_content, parent, false);
        return new ReservationItemsHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReservationItemsHolder holder, final int position) {
        final ReservationItems curr = list.get(position);

        holder.txtItem.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(),
                curr.getMatDescription()));
        holder.txtMaterial.setVisibility(View.GONE);
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStorLocation()));
        holder.txtReqDate.setText(context.getString(R.string.lblReqDateFollowedBy, ZCommon.getFormattedDate(curr.getReqmtDate().getTime())));
        holder.txtReqQuantity.setText(context.getString(R.string.txtOpenQtyVSTotalQty, curr.getUnitofEntry() ,
                curr.getOpenQuantity().intValue(), curr.getReqmtQty().intValue()));
        holder.lblQuantity.setText(context.getString(R.string.lblQtyWithUnit, curr.getBaseUnit()));


        //disable the editText box accordingly
        holder.txtQuantity.setEnabled(openItemsList.contains(curr) && !curr.isChecked());
        // Only checked items show their quantity; others show an empty field for the user to type
        // into.
        holder.txtQuantity.setText(checkedList.contains(curr)? curr.getLocQty().toString():"");
        holder.checkBox.setEnabled(openItemsList.contains(curr));

        if(curr.isSerilizedMat){
            holder.txtViewSerial.setText("Is Serial : " + curr.isSerilizedMat);
        }

        // The listener is attached before the checkbox is restored at the end of bind, so a
        // restore that changes the box runs this listener for this row's item rather than the one
        // the view held before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Guards against the re-entry when bind restores an already chosen item;
                    // nothing is recalculated then.
                    if (!checkedList.contains(curr)) {
                        curr.setChecked(true);
                        //Based on the qty, add that to the checkedItems list
                        if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                            curr.setLocQty(curr.getOpenQuantity());
                        } else {
                            try {
                                BigDecimal qty = new BigDecimal(holder.txtQuantity.getText().toString());
                                //check to make sure that it is not zero or greater than the open quantity
                                if (qty.doubleValue() > 0 && qty.compareTo(curr.getOpenQuantity()) != 1) {
                                    curr.setLocQty(qty);
                                } else {
                                    throw new Exception();
                                }

                            } catch (Exception e) {
                                holder.txtQuantity.setError("Please enter a valid quantity");
                                // Unchecking the box runs the unchecked branch below, which zeroes
                                // locQty and drops the item from checkedList.
                                holder.checkBox.setChecked(false);
                                return;
                            }
                        }
                        checkedList.add(curr);
                        holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                        holder.txtQuantity.setEnabled(false);
                        updateSelectAllState();
                    }
                } else {
                    curr.setChecked(false);
                    curr.setLocQty(new BigDecimal(0));
                    checkedList.remove(curr);
                    //uncheck it and clear the quantity entered
                    holder.txtQuantity.getText().clear();
                    holder.txtQuantity.setEnabled(openItemsList.contains(curr));
                    updateSelectAllState();
                }
            }
        });

        // setScanned does not refresh rows itself; the highlight shows on the next bind of that
        // position.
        if (position == scannedPosition) {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        } else {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Checkbox state comes from checkedList membership, not from the item's checked flag.
        holder.checkBox.setChecked(checkedList.contains(curr));
        if(curr.isSerilizedMat)
        {
            holder.txtViewSerial.setText("Serialized Material");
            holder.txtViewSerial.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
            // Binding a serialized row also disables select-all, matching the constructor.
            selectAll.setEnabled(false);
        }
        else
        {
            holder.txtViewSerial.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.VISIBLE);
        }

        if(curr.isAttachment)
            {
                holder.pin.setVisibility(View.VISIBLE);
            }
        else
            {
                holder.pin.setVisibility(View.GONE);
            }


            holder.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound.
                    onNextClick(position);
                }
            });
        }


    @Override
    public int getItemCount() {
        return list.size();
    }


    class ReservationItemsHolder extends RecyclerView.ViewHolder {
        final TextView txtPlant;
        final TextView txtStorageLocation;
        final TextView txtMaterial;
        final TextView txtReqDate;
        final TextView txtReqQuantity;
        final TextView txtItem;
        final TextView lblQuantity;
        final EditText txtQuantity;
        final CheckBox checkBox;
        final View mainContent;
        final ImageView next;
        final TextView txtViewSerial;
        final View viewLine;
        final ImageView pin;

        /**
         * View lookups run once per inflated row; bind only fills them.
         */
        ReservationItemsHolder(View view) {
            super(view);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtMaterial = view.findViewById(R.id.txtMaterial);
            txtReqDate = view.findViewById(R.id.txtReqmtDate);
            txtReqQuantity = view.findViewById(R.id.txtReqQnt);
            txtItem = view.findViewById(R.id.txtItem);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            checkBox= itemView.findViewById(R.id.checkboxCounted);
            mainContent = view.findViewById(R.id.mainContentLayout);
            next = itemView.findViewById(R.id.nextBtn);
            txtViewSerial = view.findViewById(R.id.txtViewSerial);
            viewLine = view.findViewById(R.id.view3);
            pin = view.findViewById(R.id.imgPin);

        }
    }

    public void setScanned(int position) {
        scannedPosition = position;
    }

    /**
     * Called with the bound position when a row's next arrow is tapped.
     */
    public abstract void onNextClick(int position);

    /**
     * Adds the item without touching its checked flag or locQty; the refresh then checks its row
     * and shows whatever locQty it holds.
     */
    public void updateCheckedList(ReservationItems curr) {
        if (!checkedList.contains(curr))
            checkedList.add(curr);

        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * Three-way choice on counts: 0 chosen means none, all open items chosen means all, anything
     * between means some; with 4 open and 2 chosen the icon is intermediate and submit is enabled.
     */
    public void updateSelectAllState(){
        if(checkedList.size() == 0){
            state= noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        }else if(checkedList.size() == openItemsList.size()){
            state=allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        }else {
            state= someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    /**
     * The live list is returned, so callers see and affect later changes.
     */
    public ArrayList<ReservationItems> getCheckedList() {
        return checkedList;
    }
}
