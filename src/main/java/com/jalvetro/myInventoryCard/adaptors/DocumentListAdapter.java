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
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseHeaderEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.Selectable;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Lists document headers (STOListAdapter, PurchaseOrderListAdapter, ProductionOrderListAdapter).
 * Row taps go through OnClickCallbacks. Selection applies only in material mode, and openItemsList
 * stays empty until setIsMaterial is called. Subclasses fill a row's document fields and give a
 * header's indicator, open quantity and material.
 */
public abstract class DocumentListAdapter<T extends BaseHeaderEntity & Selectable> extends SelectAllListAdapter<T, DocumentListAdapter<T>.DocumentHolder> {

    protected Context context;
    private OnClickCallbacks callbacks;
    private ArrayList<T> list;
    /**
     * Starts false, so checkboxes and quantities stay hidden until setIsMaterial(true).
     */
    private boolean isMaterial;

    public DocumentListAdapter(ArrayList<T> list, ImageButton selectAll,
                               Button buttonSubmit, Context context, OnClickCallbacks callbacks) {
        super(selectAll, buttonSubmit);
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
        isMaterial = false;
    }

    @Override
    protected void setChecked(T header, boolean checked) {
        header.setChecked(checked);
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_content, parent, false);
        return new DocumentHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentHolder holder, final int position) {
        final T curr = list.get(position);

        if (isMaterial) {
            holder.chkboxHeaderItem.setVisibility(View.VISIBLE);
            // The box is disabled when the material item has no open quantity.
            holder.chkboxHeaderItem.setEnabled(getOpenQuantity(curr).compareTo(new BigDecimal(0)) != 0);
            holder.chkboxHeaderItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!checkedList.contains(curr)) {
                            curr.setChecked(true);
                            checkedList.add(curr);
                            updateSelectAllState();
                        }
                    } else {
                        curr.setChecked(false);
                        checkedList.remove(curr);
                        updateSelectAllState();
                    }
                }
            });
            holder.chkboxHeaderItem.setChecked(curr.isChecked());
            holder.txtQty.setVisibility(View.VISIBLE);
            holder.txtQty.setText(context.getString(R.string.lblMaterialQty, getMaterial(curr), String.valueOf(getOpenQuantity(curr))));
        } else {
            holder.chkboxHeaderItem.setVisibility(View.GONE);
            holder.txtQty.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });

        bindDocument(holder, curr);

        holder.error.setVisibility(curr.isPostError() ? View.VISIBLE : View.GONE);
        holder.error.setOnClickListener(!curr.isPostError() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle), curr.getErrorMsg());
            }
        });

        int indicator = getIndicator(curr);
        // Indicator 1 is green, 0 is orange, and any other value is red.
        holder.countedIndicator.setBackgroundResource(
                indicator == 1 ? R.color.ods_medium_green :
                        indicator == 0 ? R.color.ods_light_orange : R.color.ods_light_red);
    }

    /**
     * Sets the row's document number, partner, plant, storage location, date and item count.
     */
    protected abstract void bindDocument(DocumentHolder holder, T header);

    /**
     * 1 when nothing is left open, so the header is not selectable.
     */
    protected abstract int getIndicator(T header);

    /**
     * The open quantity of the material item that material mode shows.
     */
    protected abstract BigDecimal getOpenQuantity(T header);

    protected abstract String getMaterial(T header);

    @Override
    public int getItemCount() {
        return list.size();
    }

    class DocumentHolder extends RecyclerView.ViewHolder {

        final TextView txtDocumentNumber;
        final TextView txtPartner;
        final TextView txtDate;
        final TextView txtPlant;
        final TextView txtStorageLoc;
        final TextView txtItemCount;
        final ImageView error;
        final View countedIndicator;
        final CheckBox chkboxHeaderItem;
        final TextView txtQty;

        DocumentHolder(View view) {
            super(view);
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            txtPartner = view.findViewById(R.id.txtPartner);
            txtDate = view.findViewById(R.id.txtCreatedDate);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLoc = view.findViewById(R.id.txtStorageLocation);
            txtItemCount = view.findViewById(R.id.txtItemCount);
            error = view.findViewById(R.id.imgError);
            countedIndicator = view.findViewById(R.id.countedIndicator);
            chkboxHeaderItem = view.findViewById(R.id.chkbox_header_item);
            txtQty = view.findViewById(R.id.txt_lbl_qty);
        }

        void setDate(GregorianCalendar date) {
            if (date != null) {
                txtDate.setText(ZCommon.getFormattedDate(date.getTime()));
            } else {
                // Cleared so a recycled holder does not keep the previous row's date.
                txtDate.setText("");
            }
        }
    }

    public interface OnClickCallbacks {
        void onItemClick(int position);
    }

    /**
     * Switching mode drops the selection, rebuilds the selectable rows from the current list and
     * resets the select-all state; the caller refreshes the rows.
     */
    public void setIsMaterial(boolean isMaterial) {
        this.isMaterial = isMaterial;
        for (T header : checkedList) {
            header.setChecked(false);
        }
        checkedList.clear();
        openItemsList.clear();

        // orders with indicator 1 have nothing open and are not selectable; in material mode,
        // orders with no open quantity of the material are not selectable either
        for (T header : list) {
            if (getIndicator(header) != 1 && (!isMaterial
                    || getOpenQuantity(header).compareTo(new BigDecimal(0)) != 0)) {
                openItemsList.add(header);
            }
        }
        updateSelectAllState();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<T> getCheckedList() {
        return checkedList;
    }

    public void clearCheckedList() {
        for (T header : checkedList) {
            header.setChecked(false);
        }
        checkedList.clear();
    }
}
