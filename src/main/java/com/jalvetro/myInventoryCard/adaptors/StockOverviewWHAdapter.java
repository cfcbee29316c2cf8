/*
 * Shows per-warehouse stock rows for a material in a RecyclerView: each StockOverviewWH entry is
 * bound to one inflated stock_overview_wh_details_list row showing storage location, storage type,
 * bin, total and available stock. The view holder looks up the row's views once, and
 * onBindViewHolder copies the entry's values into them, labelling the quantity with the entry's
 * base unit.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.master.StockOverviewWH;

import java.util.List;

/**
 * The Class StockOverviewWHAdapter.
 */
public class StockOverviewWHAdapter extends RecyclerView.Adapter<StockOverviewWHAdapter.MyViewHolder> {

    /**
     * Entries shown in list order; only the two-argument constructor sets this and context, and
     * both are read during binding and counting.
     */
    private List<StockOverviewWH> materialList;
    private Context context;

    /**
     * Instantiates a new stock overview wh adapter.
     */
    public StockOverviewWHAdapter() {
    }

    /**
     * Instantiates a new stock overview wh adapter.
     *
     * @param materialList the material list
     * @param context      the context
     */
    public StockOverviewWHAdapter(List<StockOverviewWH> materialList, Context context) {
        this.materialList = materialList;
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    public StockOverviewWHAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout parameters while leaving the attaching to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_overview_wh_details_list, parent, false);

        return new StockOverviewWHAdapter.MyViewHolder(itemView);
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        StockOverviewWH r = materialList.get(position);
        holder.locationID.setText((r.getStorLocation()));
        holder.typeID.setText((r.getStorType()));
        // The quantity caption is the lblQtyWithUnit string formatted with the entry's base unit.
        holder.lblQuantity.setText(context.getString(R.string.lblQtyWithUnit, r.getBaseUnit()));
        // Total and available stock pass through String.valueOf, so they appear in their default
        // text form rather than in a locale format.
        holder.totQty.setText(String.valueOf(r.getTotalStock()));
        holder.soQty.setText(String.valueOf(r.getAvailableStock()));
        holder.bin.setText(r.getStorageBin());
        // The arrow image is hidden on every row bound by this adapter.
        holder.arrowLL.setVisibility(View.GONE);

    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return materialList.size();
    }

    /**
     * The Class MyViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per inflated row and reused on every rebind; soQty holds the
         * available stock and arrowLL the arrow image.
         */
        final TextView locationID;
        final TextView typeID;
        final TextView totQty;
        final TextView soQty;
        final ImageView arrowLL;
        final TextView lblQuantity;
        final TextView bin;

        /**
         * Instantiates a new my view holder.
         *
         * @param view the view
         */
        MyViewHolder(View view) {
            super(view);

            locationID = view.findViewById(R.id.locationID);
            typeID = view.findViewById(R.id.typeID);
            totQty = view.findViewById(R.id.totQty);
            soQty = view.findViewById(R.id.soQty);
            arrowLL = view.findViewById(R.id.arrow);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            bin = view.findViewById(R.id.bin);


        }
    }
}
