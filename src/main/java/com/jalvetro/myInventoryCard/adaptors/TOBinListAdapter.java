/*
 * Lists transfer-order bins in a RecyclerView and leaves click handling to a subclass through the
 * abstract onItemClick. Each row shows the bin label, material, number of items and target
 * quantity, a coloured indicator chosen from the bin's indicator code, and a light blue background
 * when its position matches the one passed to setScanned. Rows are inflated from bin_list_item and
 * their views are found once in the view holder.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.TOBinObject;

import java.util.ArrayList;

/**
 * The Class TOBinListAdapter.
 */
public abstract class TOBinListAdapter extends RecyclerView.Adapter<TOBinListAdapter.MyViewHolder> {

    private ArrayList<TOBinObject> bins;
    private Context context;
    /**
     * Position of the row to highlight; -1 matches no adapter position, so no row is highlighted
     * until setScanned is called.
     */
    private int scannedPos = -1;

    /**
     * Instantiates a new TO bin list adapter.
     *
     * @param context the context
     * @param bins    the bins
     */
    public TOBinListAdapter(Context context, ArrayList<TOBinObject> bins) {
        this.bins = bins;
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bin_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Both branches set a colour because holders are recycled; without the white branch a
        // reused row could keep an earlier highlight.
        if (position == scannedPos) {
            holder.content.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));

        } else {
            holder.content.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        TOBinObject b = bins.get(position);
        holder.bin.setText(context.getString(R.string.bin_lbl_desc, b.getBin()));
        holder.material.setText(b.getMaterial());
        // The item count is the size of the bin's items list, formatted through the lblItemCount
        // string.
        holder.itemCount.setText(context.getString(R.string.lblItemCount, String.valueOf(b.getItems().size())));
        holder.qty.setText(String.valueOf(b.getTargetQty()));
        // A new listener is attached on each bind and captures this bind's position, passing it to
        // the subclass's onItemClick.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemClick(position);
            }
        });

        int indicator = b.getIndicator();

        // Indicator 1 gives green, 0 gives orange and any other value, such as -1 or 2, gives red.
        holder.indicator.setBackgroundResource(indicator == 1 ? R.color.ods_medium_green : indicator == 0 ? R.color.ods_light_orange : R.color.ods_light_red);


    }


    /**
     * Fires when a recycler view item is clicked
     *
     * @param position the position
     */
    public abstract void onItemClick(int position);


    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return bins.size();
    }

    /**
     * Sets the scanned.
     *
     * @param position the new scanned
     */
    public void setScanned(int position) {
        // Only stores the position; rows pick it up on their next bind, so the caller has to
        // notify the adapter for visible rows to change colour.
        scannedPos = position;
    }

    /**
     * The Class MyViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bin;
        TextView material;
        TextView qty;
        TextView itemCount;
        LinearLayout content;
        View indicator;


        /**
         * Instantiates a new my view holder.
         *
         * @param view the view
         */
        public MyViewHolder(View view) {
            super(view);

            bin = view.findViewById(R.id.txt_bin);
            material = view.findViewById(R.id.txt_material);
            qty = view.findViewById(R.id.txt_qty);
            itemCount = view.findViewById(R.id.txtItemCount);
            content = view.findViewById(R.id.mainContent);
            indicator = view.findViewById(R.id.countedIndicator);

        }
    }
}
