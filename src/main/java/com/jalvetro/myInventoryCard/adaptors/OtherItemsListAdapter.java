/*
 * Lists MaterialHeaderItems rows, showing material with item number, plant, storage location,
 * entry quantity and movement type, and can tint one row to mark it as scanned. setScanned only
 * records a position. The tint appears once the caller notifies the adapter and onBindViewHolder
 * runs again: the row whose index equals scannedPosition turns light blue and the other rows are
 * drawn white.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;

import java.util.ArrayList;

public class OtherItemsListAdapter extends RecyclerView.Adapter<OtherItemsListAdapter.OtherItemsViewHolder> {
    private Context context;
    /**
     * The empty list from the initializer is always replaced by the constructor argument, so the
     * adapter shows the caller's list itself.
     */
    private ArrayList<MaterialHeaderItems> list = new ArrayList<>();

    /**
     * -1 can never equal a real position, which starts at 0, so no row is tinted until setScanned
     * is called.
     */
    private int scannedPosition = -1;

    public OtherItemsListAdapter(Context context, ArrayList<MaterialHeaderItems> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public OtherItemsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_items_list_content, viewGroup, false);

        return new OtherItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherItemsViewHolder otherItemsViewHolder, int i) {
        MaterialHeaderItems item = list.get(i);

        // genericNumberAndDesc gets the material first and the document item number second.
        otherItemsViewHolder.txtItem.setText(context.getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getMatDocItm()));
        otherItemsViewHolder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, item.getPlant()));
        otherItemsViewHolder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, item.getStgeLoc()));
        // intValue drops any fraction, so an entry quantity of 2.75 is shown as 2.
        otherItemsViewHolder.txtReqQuantity.setText(context.getString(R.string.lblTxtEntryQty, item.getEntryQnt().intValue()));
        otherItemsViewHolder.txtMvmtTyp.setText(item.getMoveType());

        // Both colours are set explicitly because a recycled view would otherwise keep the tint
        // from whatever row it showed before.
        if (i == scannedPosition){
            otherItemsViewHolder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        } else {
            otherItemsViewHolder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OtherItemsViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPlant;
        final TextView txtStorageLocation;
        final TextView txtReqQuantity;
        final TextView txtItem;
        final TextView txtMvmtTyp;
        final View mainContent;

        public OtherItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtStorageLocation = itemView.findViewById(R.id.txtStorageLocation);
            txtReqQuantity = itemView.findViewById(R.id.txtReqQnt);
            txtItem = itemView.findViewById(R.id.txtItem);
            txtMvmtTyp = itemView.findViewById(R.id.txtMvmtTyp);
            mainContent = itemView.findViewById(R.id.mainContentLayout);
        }
    }

    /**
     * Only stores the index. For example, setScanned(3) followed by notifyDataSetChanged tints the
     * fourth row, but without a notify nothing changes on screen.
     */
    public void setScanned(int scannedPosition) {
        this.scannedPosition = scannedPosition;
    }
}
