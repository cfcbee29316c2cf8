/*
 * Shows physical-inventory document headers (PhyHeader) as cards with document number, item count,
 * plant, storage location, document date and a coloured count-status indicator. It highlights
 * documents whose scanned flag is set. onBindViewHolder reads everything from the PhyHeader
 * objects, including that flag, so the caller marks a document as scanned and notifies the
 * adapter. Each holder saves its layout's original background when it is created, so rows that are
 * not scanned go back to that background instead of a fixed colour.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PhysicalDocsListAdapter extends RecyclerView.Adapter<PhysicalDocsListAdapter.PhysicalDocsHolder> {

    /**
     * The caller's list is held by reference, so the caller must notify the adapter after changing
     * it.
     */
    private ArrayList<PhyHeader> list;
    private Context context;

    public PhysicalDocsListAdapter(ArrayList<PhyHeader> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NotNull
    @Override
    public PhysicalDocsHolder onCreateViewHolder(ViewGroup parent, int i) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.physical_docs_list_content, parent, false);
        return new PhysicalDocsHolder(item);
    }

    @Override
    public void onBindViewHolder(PhysicalDocsHolder holder, int position) {
        PhyHeader currentPhysicalDoc = list.get(position);

        holder.txtPhysInvDoc.setText(context.getString(R.string.lblDoc, currentPhysicalDoc.getPhysInvDoc()));
        holder.itemIndicator.setText(context.getString(R.string.lblItemCount, currentPhysicalDoc.getItemCount()));

        // Colour rules: an empty status gives light red, "A" in either case gives light orange,
        // and any other non-empty status gives medium green. A null status throws here.
        if(currentPhysicalDoc.getCountStatus().isEmpty()){
            holder.countedIndicator.setBackgroundResource(R.color.ods_light_red);
        } else{
            if(currentPhysicalDoc.getCountStatus().equalsIgnoreCase("A")){
                holder.countedIndicator.setBackgroundResource(R.color.ods_light_orange);
            } else{
                holder.countedIndicator.setBackgroundResource(R.color.ods_medium_green);
            }
        }

        // Both the plant and storage location strings take a number and a description, in that
        // order.
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedByNumAndDesc, currentPhysicalDoc.getPlant(), currentPhysicalDoc.getPlantDescription()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorLocFollowedByNumAndDesc, currentPhysicalDoc.getStorLocation(), currentPhysicalDoc.getStorLocDescription()));
        // The document date is formatted from epoch milliseconds; a document with a null date
        // throws here.
        holder.txtPlannedDate.setText(ZCommon.getFormattedDate(currentPhysicalDoc.getDocumentDate().getTime()));

        // The uncounted figure is always shown as "0"; it is not derived from the document.
        holder.txtUncountedQuantity.setText(context.getString(R.string.lblUncounted, "0"));

        // Both branches are needed because a recycled card would otherwise keep the light blue
        // from a previously scanned document.
        if(currentPhysicalDoc.isScanned()){
            holder.mainContentLayout.setBackgroundResource(R.color.lightBlue);
        } else{
            holder.mainContentLayout.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PhysicalDocsHolder extends RecyclerView.ViewHolder {

        final View countedIndicator;
        final TextView txtPhysInvDoc;
        final TextView txtPlant;
        final TextView txtStorageLocation;
        final TextView txtPlannedDate;
        final TextView txtItemsQuantity;
        final TextView lblQuantity;
        final TextView txtUncountedQuantity;
        final LinearLayout mainContentLayout;
        final TextView itemIndicator;
        /**
         * Captured once per holder and put back on rows that are not scanned, so the layout keeps
         * its own background.
         */
        final Drawable defaultBackground;

        PhysicalDocsHolder(View itemView) {
            super(itemView);
            countedIndicator = itemView.findViewById(R.id.countedIndicator);
            txtPhysInvDoc = itemView.findViewById(R.id.txtPhysInvDoc);
            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtStorageLocation = itemView.findViewById(R.id.txtStorageLocation);
            txtPlannedDate = itemView.findViewById(R.id.txtPlannedDate);
            txtItemsQuantity = itemView.findViewById(R.id.txtItemsQuantity);
            lblQuantity = itemView.findViewById(R.id.lblQuantity);
            txtUncountedQuantity = itemView.findViewById(R.id.txtUncountedQuantity);
            mainContentLayout = itemView.findViewById(R.id.mainContentLayout);
            // This must run in the constructor, before any bind can replace the background with
            // light blue; captured later, it could save the tint as the default.
            defaultBackground = mainContentLayout.getBackground();
            itemIndicator = itemView.findViewById(R.id.Indicator);
        }
    }
}
