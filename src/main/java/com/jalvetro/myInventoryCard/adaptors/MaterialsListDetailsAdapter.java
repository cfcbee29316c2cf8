/*
 * Shows MaterialMaster records in a RecyclerView and highlights the row the user last tapped.
 * onCreateViewHolder inflates each row and appends it to itemViewList. onBindViewHolder fills the
 * four text fields and picks the background by comparing the row's material with the stored
 * selection. A tap reports the row's position to the OnClickCallbacks, stores that material as
 * selected and redraws every row so the old highlight clears. filterList swaps in a new backing
 * list, and the highlight carries over only when the same object instance appears in that list.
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
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;

import java.util.ArrayList;
import java.util.List;

public class MaterialsListDetailsAdapter
        extends RecyclerView.Adapter<MaterialsListDetailsAdapter.MaterialViewHolder> {

  private Context context;
  private ArrayList<MaterialMaster> materialMasterList;
  /**
   * Compared with == in onBindViewHolder, so only this exact instance is highlighted; an equal but
   * separate copy in a filtered list shows white.
   */
  private MaterialMaster selected;
  private List<View> itemViewList = new ArrayList<>();
  private OnClickCallbacks callbacks;

  public MaterialsListDetailsAdapter
          (Context context, ArrayList<MaterialMaster> materialMasterList, OnClickCallbacks callbacks) {
    this.context = context;
    this.materialMasterList = materialMasterList;
    this.callbacks = callbacks;
  }

  @NonNull
  @Override
  public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View view =
            LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.material_list_details, viewGroup, false);
    itemViewList.add(view);
    return new MaterialViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MaterialViewHolder materialViewHolder, int i) {
    MaterialMaster material = materialMasterList.get(i);

    materialViewHolder.txtMatDesc.setText(material.getMaterial());
    materialViewHolder.txtMatUnit.setText(material.getBaseUnit());
    materialViewHolder.txtMatType.setText(material.getMaterialType());
    materialViewHolder.txtOldMatNum.setText(material.getOldMaterialNumber());

   // Both branches are needed because a recycled holder keeps whatever colour its previous item
   // left on llMaterialItems.
   if (material == selected){
       materialViewHolder.llMaterialItems.setBackgroundColor(context.getResources()
               .getColor(R.color.backgroundColor));
   } else {
       materialViewHolder.llMaterialItems.setBackgroundColor(context.getResources()
               .getColor(R.color.white));
   }

    materialViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read when the click happens rather than taken from the bind index, so it
        // still matches if rows moved since binding.
        callbacks.onItemClick(materialViewHolder.getAdapterPosition());
        selected = material;
        materialViewHolder.llMaterialItems.
                setBackgroundColor(context.getResources().getColor(R.color.backgroundColor));
        // Rebinding every row is what turns the previously selected row back to white; the
        // setBackgroundColor just above only recolours the tapped row.
        notifyDataSetChanged();
      }
    });
}

  /**
   * Keeps the caller's list reference without copying it, so getItemCount and onBindViewHolder
   * read straight from filteredList afterwards.
   */
  public void filterList(ArrayList<MaterialMaster> filteredList) {
    materialMasterList = filteredList;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return materialMasterList.size();
  }

  public interface OnClickCallbacks {
    void onItemClick(int position);
  }

  public class MaterialViewHolder extends RecyclerView.ViewHolder {

      TextView txtMatDesc, txtMatUnit, txtMatType, txtOldMatNum;
      LinearLayout llMaterialItems;

    public MaterialViewHolder(@NonNull View itemView) {
      super(itemView);

        txtMatDesc = itemView.findViewById(R.id.txtViewMatName);
        txtMatUnit = itemView.findViewById(R.id.txtViewMatUnit);
        txtMatType = itemView.findViewById(R.id.txtViewMatType);
        txtOldMatNum = itemView.findViewById(R.id.txtViewOldMatNum);
        llMaterialItems = itemView.findViewById(R.id.llMaterialItems);

    }
  }

}
