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
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;

import java.util.ArrayList;

/**
 * Abstract adapter for delivery item rows; subclasses decide what the per-row next button does.
 * The delivery is posted as a whole, so a row carries its delivery quantity and the checkbox only
 * marks it as picked. checkedList holds the rows marked so far.
 */
public abstract class GoodsIssueItemsAdapter extends RecyclerView.Adapter<GoodsIssueItemsAdapter.DeliveryItemsHolder> {

    private Context context;
    private ArrayList<GoodsOutboundItems> list;
    private ArrayList<GoodsOutboundItems> checkedList = new ArrayList<>();
    private ImageButton selectAll;
    /**
     * -1 matches no adapter position, so no row is highlighted until setScanned is called.
     */
    private int scannedPosition = -1;
    private int state = noneSelected;
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;

    public GoodsIssueItemsAdapter(ArrayList<GoodsOutboundItems> list, Context context, ImageButton selectAll, Button submit) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        // Submit is left to the screen, which enables it from the delivery's PostGM flag.

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from scratch on each click, so rows are never added twice.
                // Serialized rows keep their state; they are confirmed only through the next arrow.
                boolean select = false;
                for (GoodsOutboundItems item : GoodsIssueItemsAdapter.this.list) {
                    if (!item.isSerilizedMat && !item.isChecked())
                        select = true;
                }
                checkedList.clear();
                for (GoodsOutboundItems item : GoodsIssueItemsAdapter.this.list) {
                    if (!item.isSerilizedMat)
                        item.setChecked(select);
                    if (item.isChecked())
                        checkedList.add(item);
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public DeliveryItemsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_issue_items_list_content, parent, false);
        return new DeliveryItemsHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeliveryItemsHolder holder, final int position) {
        final GoodsOutboundItems curr = list.get(position);

        holder.txtItem.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMatDescription()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStorgeLoc()));
        holder.txtQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getBaseUnit()) + " " + curr.getDeliveryQty());

        // Replaced before the setChecked below, so that call fires this row's listener and not the
        // one a recycled holder kept from its previous row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                curr.setChecked(isChecked);
                if (isChecked) {
                    if (!checkedList.contains(curr))
                        checkedList.add(curr);
                } else
                    checkedList.remove(curr);
                updateSelectAllState();
            }
        });
        holder.checkBox.setChecked(checkedList.contains(curr));

        // Both branches are needed because holders are recycled.
        holder.mainContent.setBackgroundColor(context.getResources().getColor(position == scannedPosition ? R.color.lightBlue : R.color.white));

        // Serialized rows are confirmed through the next arrow instead of the checkbox.
        if (curr.isSerilizedMat) {
            holder.txtViewSerial.setVisibility(View.VISIBLE);
            holder.txtViewSerial.setText("Serialized Material");
            holder.checkBox.setVisibility(View.GONE);
            holder.next.setVisibility(View.VISIBLE);
        } else {
            holder.txtViewSerial.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.next.setVisibility(View.GONE);
        }

        holder.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class DeliveryItemsHolder extends RecyclerView.ViewHolder {
        final TextView txtItem;
        final TextView txtPlant;
        final TextView txtStorageLocation;
        final TextView txtQuantity;
        final TextView txtViewSerial;
        final CheckBox checkBox;
        final ImageView next;
        final View mainContent;

        DeliveryItemsHolder(View view) {
            super(view);
            txtItem = view.findViewById(R.id.txtItem);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtQuantity = view.findViewById(R.id.txtDeliveryQty);
            txtViewSerial = view.findViewById(R.id.txtViewSerial);
            checkBox = view.findViewById(R.id.checkboxCounted);
            next = view.findViewById(R.id.nextBtn);
            mainContent = view.findViewById(R.id.mainContentLayout);
        }
    }

    /**
     * Only stores the position; the caller must notify the adapter for the highlight to appear.
     */
    public void setScanned(int position) {
        scannedPosition = position;
    }

    public abstract void onNextClick(int position);

    /**
     * Adds without duplicates; the caller sets the item's quantity first.
     */
    public void updateCheckedList(GoodsOutboundItems curr) {
        curr.setChecked(true);
        if (!checkedList.contains(curr))
            checkedList.add(curr);

        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * Derives the tri-state of the select-all button from the counts.
     */
    public void updateSelectAllState() {
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
        } else if (checkedList.size() == list.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
        }
    }
}
