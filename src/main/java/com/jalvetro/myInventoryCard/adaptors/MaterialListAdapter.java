/*
 * Shows MaterialStock entries in a RecyclerView, with one row per entry giving location, type,
 * total quantity with its unit label, and sales-order quantity. An arrow area is shown on each row
 * unless the sales-order quantity is exactly zero. The two-argument constructor supplies both the
 * list and the Context used to format the label. The no-argument constructor leaves both null.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;

import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.MyViewHolder> {

    private List<MaterialStock> materialList;
    /**
     * Used only to format the quantity label from a string resource while binding.
     */
    private Context context;

    public MaterialListAdapter() {
    }

    public MaterialListAdapter(List<MaterialStock> materialList, Context context) {
        this.materialList = materialList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scanadapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MaterialStock materials = materialList.get(position);
        holder.locationID.setText(materials.getLocation());
        holder.typeID.setText(materials.getType());
        // The label text comes from a string resource filled in with the entry's total quantity
        // unit.
        holder.lblQuantity.setText(context.getString(R.string.lblQtyWithUnit, materials.getTotalQuantityUom()));
        holder.totQty.setText(String.valueOf(materials.getTotalQuantity()));
        holder.soQty.setText(String.valueOf(materials.getSoQuantity()));

        // A null sales-order quantity keeps the arrow visible. intValue drops any fraction, so 0
        // hides the arrow, 0.4 also hides it, and 3 shows it.
        if (materials.getSoQuantity() != null && materials.getSoQuantity().intValue() == 0) {
            holder.arrowLL.setVisibility(View.GONE);
        } else {
            holder.arrowLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    /**
     * Holds the row's five text views and the arrow layout, looked up once when the row is
     * inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView locationID;
        final TextView typeID;
        final TextView totQty;
        final TextView soQty;
        final TextView lblQuantity;
        final LinearLayout arrowLL;

        MyViewHolder(View view) {
            super(view);
            locationID = view.findViewById(R.id.locationID);
            typeID = view.findViewById(R.id.typeID);
            totQty = view.findViewById(R.id.totQty);
            soQty = view.findViewById(R.id.soQty);
            arrowLL = view.findViewById(R.id.arrow_layout);
            lblQuantity = view.findViewById(R.id.lblQuantity);
        }
    }
}
