/*
 * Shows physical-inventory document headers as list rows with the document, item count, warehouse,
 * storage type, formatted planned date and a colored status strip. Taps on a row are passed to a
 * caller-supplied callback as the row's adapter position. The adapter keeps the caller's list and
 * context by reference and never modifies the list.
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
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;

import java.util.ArrayList;

public class WHPhysicalDocsAdapter extends RecyclerView.Adapter<WHPhysicalDocsAdapter.WHPhysicalDocsViewHolder> {

    private Context context;
    private ArrayList<WHPhyHeader> list;
    private OnClickCallbacks callbacks;

    public WHPhysicalDocsAdapter(ArrayList<WHPhyHeader> list, Context context, OnClickCallbacks callbacks) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
    }

    @NonNull
    @Override
    public WHPhysicalDocsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wh_physical_docs_list_content, parent, false);

        return new WHPhysicalDocsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WHPhysicalDocsViewHolder holder, final int position) {
        WHPhyHeader curr = list.get(position);

        holder.txtPhysInvDoc.setText(context.getString(R.string.lblDoc, curr.getPhyInvDoc()));
        holder.itemIndicator.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));
        holder.txtWarehouse.setText(context.getString(R.string.lblWarehouse, curr.getWarehouse()));
        holder.txtStorageType.setText(context.getString(R.string.lblStorageTyp, curr.getStorageType()));
        holder.txtPlannedDate.setText(ZCommon.getFormattedDate(curr.getPlanCountDate().getTime()));
        // Case-insensitive status colors: "Z" is green, "A" is orange, and any other value is red.
        holder.countedIndicator.setBackgroundResource(
                (curr.getStatus().equalsIgnoreCase("Z")) ? R.color.ods_medium_green : (curr.getStatus().equalsIgnoreCase("A")) ? R.color.ods_light_orange : R.color.ods_light_red
        );

        // A new listener is set on every bind so a recycled row reports its current position. The
        // position is the one captured at bind time.
        holder.mainContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class WHPhysicalDocsViewHolder extends RecyclerView.ViewHolder {

        final View countedIndicator;

        final TextView txtPhysInvDoc;
        final TextView txtWarehouse;
        final TextView txtStorageType;
        final TextView txtPlannedDate;

        final LinearLayout mainContentLayout;
        final TextView itemIndicator;

        WHPhysicalDocsViewHolder(View view) {
            super(view);

            countedIndicator = view.findViewById(R.id.countedIndicator);

            txtPhysInvDoc = view.findViewById(R.id.txtPhysInvDoc);
            txtWarehouse = view.findViewById(R.id.txtWarehouse);
            txtStorageType = view.findViewById(R.id.txtStorageType);
            txtPlannedDate = view.findViewById(R.id.txtPlannedDate);
            mainContentLayout = view.findViewById(R.id.mainContentLayout);
            itemIndicator = view.findViewById(R.id.Indicator);
        }
    }

    /**
     * Receives the bound position, which indexes into the list passed to the constructor.
     */
    public interface OnClickCallbacks {
        void onClick(int position);
    }
}
