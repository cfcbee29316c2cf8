/*
 * Binds each GoodsOutbound in the list to one row showing its delivery number, name, plant,
 * delivery date, item count and an indicator colour. The adapter keeps the caller's own list
 * object, so changes the caller makes to it appear on the next bind. Row taps reach onItemClick in
 * the subclass as an adapter position.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;

import java.util.ArrayList;

/**
 * Lists delivery documents (outbound and inbound). A row tap is handed to onItemClick, which the
 * screen that owns the list implements.
 */
public abstract class GoodsIssueListAdapter extends RecyclerView.Adapter<GoodsIssueListAdapter.DeliveryHolder> {
    private Context context;
    private ArrayList<GoodsOutbound> list;

    public GoodsIssueListAdapter(ArrayList<GoodsOutbound> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public DeliveryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_issue_list_content, parent, false);
        return new DeliveryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DeliveryHolder holder, int position) {
        // Fetched by position at bind time; the click listener does not capture it, so a tap never
        // acts on a stale row object.
        GoodsOutbound curr = list.get(position);

        // The position is read when the click happens, so it stays right after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder.getAdapterPosition());
            }
        });

        holder.txtDelivery.setText(curr.getDelivery());
        holder.txtName.setText(curr.getName());
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        // Cleared when there is no date, so a recycled row does not keep another row's date.
        holder.txtDeliveryDate.setText(curr.getDeliveryDate() != null ? ZCommon.getFormattedDate(curr.getDeliveryDate().getTime()) : "");
        // The item count is formatted through a string resource rather than set as a plain number.
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));

        // Indicator 1 gives green, 0 gives orange and any other value, for example 2 or -1, gives
        // red.
        int indicator = curr.getIndicator();
        holder.countedIndicator.setBackgroundResource(indicator == 1 ? R.color.ods_medium_green : indicator == 0 ? R.color.ods_light_orange : R.color.ods_light_red);
    }

    @Override
    public int getItemCount() {
        // Reads the list size at each call, so it follows changes to the shared list.
        return list.size();
    }

    /**
     * The position may be RecyclerView.NO_POSITION (-1) if the row was removed before the layout
     * caught up, so implementations must check it before indexing the list.
     */
    public abstract void onItemClick(int position);

    public class DeliveryHolder extends RecyclerView.ViewHolder {
        final TextView txtDelivery;
        final TextView txtName;
        final TextView txtPlant;
        final TextView txtDeliveryDate;
        final TextView txtItemCount;
        final View countedIndicator;

        public DeliveryHolder(@NonNull View itemView) {
            super(itemView);
            txtDelivery = itemView.findViewById(R.id.txtDelivery);
            txtName = itemView.findViewById(R.id.txtName);
            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtDeliveryDate = itemView.findViewById(R.id.txtDeliveryDate);
            txtItemCount = itemView.findViewById(R.id.txtItemCount);
            // This layout's indicator view has the id countedIndicator3.
            countedIndicator = itemView.findViewById(R.id.countedIndicator3);
        }
    }
}
