/*
 * Shows a list of SalesStock entries in a RecyclerView, one row per entry with its order, type,
 * item and quantity. The two-argument constructor supplies the list that onBindViewHolder and
 * getItemCount read, and the no-argument constructor leaves materialDetailsList null.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.SalesStock;

import java.util.List;

public class MaterialDetailsAdapter extends RecyclerView.Adapter<MaterialDetailsAdapter.MyViewHolder> {

    private List<SalesStock> materialDetailsList;

    public MaterialDetailsAdapter() {
    }

    public MaterialDetailsAdapter(List<SalesStock> materialDetailsList) {
        this.materialDetailsList = materialDetailsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.materiallistdetails_content, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are filled straight from the entry at the bound position, so the row order follows
        // the list order.
        SalesStock salesStock = materialDetailsList.get(position);
        holder.orderID.setText(salesStock.getSorder());
        holder.typeID.setText(salesStock.getType());
        holder.itemId.setText(salesStock.getItem());
        // The quantity is turned into text with String.valueOf before it is shown.
        holder.Qty.setText(String.valueOf(salesStock.getQuantity()));
    }

    @Override
    public int getItemCount() {
        return materialDetailsList.size();
    }

    /**
     * Holds the four text views of one row, looked up once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView orderID;
        final TextView typeID;
        final TextView itemId;
        final TextView Qty;

        MyViewHolder(View view) {
            super(view);
            orderID = view.findViewById(R.id.orderID);
            typeID = view.findViewById(R.id.typeID);
            itemId = view.findViewById(R.id.itemId);
            Qty = view.findViewById(R.id.Qty);
        }
    }
}
