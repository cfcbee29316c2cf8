/*
 * Shows the receipt items of an order, with material, storage location, ordered quantity, open
 * quantity and the quantity to receive, and lets the user pick items to receive. Tapping a row or
 * ticking its box only calls onNextClick. An item joins checkedList when updateCheckedList is
 * called for it, while unticking removes it and zeroes its quantity. The constructor fills
 * openItemsList with items whose open quantity is nonzero. That list decides which checkboxes are
 * enabled and which entries the quantity watcher checks. A position given to setScanned highlights
 * that row on the next bind.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReceiptItem;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Goods-receipt list of order items (STOItemsListAdapter, PurchaseOrderItemsListAdapter).
 * Subclasses decide, in onNextClick, what choosing a row does. Items whose open quantity is zero
 * are shown but cannot be selected.
 */
public abstract class GoodsReceiptItemsListAdapter<T extends BaseItemEntity & ReceiptItem> extends SelectAllListAdapter<T, GoodsReceiptItemsListAdapter<T>.MyViewHolder> {

    /**
     * This tag labels the debug log written when the quantity text cannot be parsed.
     */
    private static final String TAG = "GoodsReceiptItemsListAdapter";

    private Context context;
    private ArrayList<T> list;
    /**
     * The value -1 matches no adapter position, so no row is highlighted until setScanned is
     * called.
     */
    private int scannedPosition = -1;
    /**
     * This container for the select-all checkbox is made visible whenever a non-serialized row is
     * bound.
     */
    private LinearLayout llSelectAllchkbx;

    /**
     * Leaves every field unset, for subclasses that keep their own lists and buttons.
     */
    protected GoodsReceiptItemsListAdapter() {
    }

    /**
     * openItemsList is filled once, here, from the open quantities the items have when the adapter
     * is built.
     */
    public GoodsReceiptItemsListAdapter(Context context, ArrayList<T> list, ImageButton selectAll, Button submit, LinearLayout llSelectAllchkbx) {
        super(selectAll, submit);
        this.list = list;
        this.context = context;
        this.llSelectAllchkbx = llSelectAllchkbx;
        // Only items with an open quantity can be selected
        for (T item : list) {
            // A single serialized item disables select-all for the whole list, and binding such a
            // row does the same.
            if (item.isSerilizedMat)
                selectAll.setEnabled(false);
            // compareTo is used because BigDecimal.equals also compares scale. With compareTo, an
            // open quantity of 0 or 0.00 both count as zero.
            if (item.getOpenQuantity().compareTo(new BigDecimal(0)) != 0) {
                openItemsList.add(item);
            }
        }
    }

    /**
     * A quantity already entered is kept; a zero one takes the full open quantity. Unchecking
     * resets the quantity to zero.
     */
    @Override
    protected void setChecked(T item, boolean checked) {
        // For example, with an open quantity of 5 and a quantity of 0, checking sets the quantity
        // to 5. If 3 was entered earlier, the 3 is kept.
        if (checked && item.getLocQty().compareTo(new BigDecimal(0)) == 0)
            item.setLocQty(item.getOpenQuantity());
        item.setChecked(checked);
        // The quantity is zeroed after the flag is cleared, so an unchecked item never carries a
        // receipt quantity.
        if (!checked)
            item.setLocQty(new BigDecimal(0));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets its own watcher. The watcher uses the position and field that
        // updatePosition stored at the last bind.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.in_bound_list_content, parent, false);
        // An entry above the open quantity shows an error; non-numeric text is caught below.
        return new MyViewHolder(itemView, new CustomEditTextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Blank text is skipped, and items with no open quantity are never flagged,
                    // because they are not in openItemsList.
                    if (!s.toString().trim().isEmpty() && openItemsList.contains(list.get(position))) {
                        // For example, with an open quantity of 4, the entry "5" compares greater
                        // and shows the error, and "4" clears it. Text such as "abc" makes the
                        // BigDecimal constructor throw, which is caught below.
                        if (new BigDecimal(s.toString()).compareTo(list.get(position).getOpenQuantity()) > 0)
                            text.setError("Entered qty can't exceed open qty");
                        else
                            text.setError(null);
                    }
                } catch (Exception e) {
                    // The exception is only logged, so the field keeps whatever error state it had
                    // before.
                    Log.d(TAG, "afterTextChanged: Exception ", e);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final T currItem = list.get(holder.getAdapterPosition());

        holder.txtMaterialNum.setText(context.getString(R.string.genericNumberAndDesc, currItem.getMaterial(), currItem.getShortText()));
        holder.lblGRQuantity.setText(context.getString(R.string.lblQuantityWithUnit, currItem.getUnit()));
        holder.txtBinLocation.setText(context.getString(R.string.txtBinLocationAndDesc, currItem.getStoreLoc(), currItem.getStorLocDescription()));
        holder.lblOrderedQuantity.setText(context.getString(R.string.lblOrderedQuantity, currItem.getUnit()));
        holder.txtOrderedQuantity.setText(String.valueOf(currItem.getQuantity()));
        // intValue drops fractions for display only. For example, an open quantity of 2.5 out of
        // 10 shows as 2 and 10.
        holder.txtOpenQtyVSTotalQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, currItem.getUnit(), currItem.getOpenQuantity().intValue(), currItem.getQuantity().intValue()));

        // The quantity comes from the edit page, so the field only shows it.
        holder.txtGRQuantity.setEnabled(false);
        // This has to come before the setText or clear below, because those fire the watcher.
        // Pointing the watcher at this row first makes it check this item and not the row the
        // holder showed before.
        holder.customEditTextListener.updatePosition(holder.getAdapterPosition(), holder.txtGRQuantity);
        // A zero quantity leaves the field empty instead of showing "0". Empty text is also text
        // the watcher skips.
        if (currItem.getLocQty().compareTo(new BigDecimal(0)) == 0)
            holder.txtGRQuantity.getText().clear();
        else
            holder.txtGRQuantity.setText(String.valueOf(currItem.getLocQty()));

        // The checkbox is enabled only for items whose open quantity was nonzero when the adapter
        // was built.
        holder.checkBox.setEnabled(openItemsList.contains(currItem));

        // Serialized items are received through the serialization page, never by select-all.
        if (currItem.isSerilizedMat) {
            holder.txtViewSerial.setVisibility(View.VISIBLE);
            holder.txtViewSerial.setText("Serialized Material");
            holder.checkBox.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
            // Binding any serialized row disables select-all for the list, and this class never
            // enables it again.
            this.selectAll.setEnabled(false);
        } else {
            holder.txtViewSerial.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            // The select-all container is only ever shown here, never hidden.
            this.llSelectAllchkbx.setVisibility(View.VISIBLE);
        }

        // The pin icon marks items flagged with an attachment.
        holder.pin.setVisibility(currItem.isAttachment ? View.VISIBLE : View.GONE);
        // Both colours are set, so a recycled holder loses the highlight of the row it showed
        // before.
        if (holder.getAdapterPosition() == scannedPosition)
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        else
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));

        // Detached before setChecked, so a recycled holder does not change another item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box shows the item's own checked flag, not whether the item is in checkedList.
        holder.checkBox.setChecked(currItem.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Nothing here changes the item or checkedList. updateCheckedList adds the item
                // and rebinds, but setting the item's flag and quantity is left to its caller.
                if (isChecked) {
                    // Items enter checkedList only through updateCheckedList, after the edit page.
                    onNextClick(holder.getAdapterPosition());
                } else {
                    // The flag and quantity are cleared and the item leaves checkedList before the
                    // select-all state is worked out again, so the button counts the new
                    // selection.
                    currItem.setChecked(false);
                    currItem.setLocQty(new BigDecimal(0));
                    checkedList.remove(currItem);
                    // Clearing the field fires the watcher, which ignores empty text, so no error
                    // is left on it.
                    holder.txtGRQuantity.getText().clear();
                    updateSelectAllState();
                }
            }
        });

        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with zero open quantity only gets a toast, so onNextClick is never
                // called for an item that cannot be received.
                if (currItem.getOpenQuantity().compareTo(new BigDecimal(0)) == 0)
                    Toast.makeText(context, "No Open quantity for this item", Toast.LENGTH_LONG).show();
                else
                    onNextClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The item is added only once, and notifyDataSetChanged rebinds every row so the checkboxes
     * show the current flags.
     */
    public void updateCheckedList(T currentItem) {
        if (!checkedList.contains(currentItem))
            checkedList.add(currentItem);
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list is returned, so a caller that changes it also changes the selection.
     */
    public ArrayList<T> getCheckedList() {
        return this.checkedList;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the position; the caller notifies the adapter.
     */
    public void setScanned(int scannedPosition) {
        // The caller must notify the adapter for the highlight to move.
        this.scannedPosition = scannedPosition;
    }

    /**
     * This receives the row's current adapter position, from a row tap or from ticking its box.
     */
    public abstract void onNextClick(int position);

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtMaterialNum;
        final TextView txtBinLocation;
        final TextView lblOrderedQuantity;
        final TextView txtOrderedQuantity;
        final TextView txtOpenQtyVSTotalQty;
        final TextView txtViewSerial;
        final TextView lblGRQuantity;
        final EditText txtGRQuantity;
        final ImageView pin;
        final View viewLine;
        final CheckBox checkBox;
        final LinearLayout mainContent;
        final CustomEditTextListener customEditTextListener;

        public MyViewHolder(View view, CustomEditTextListener customEditTextListener) {
            super(view);
            txtMaterialNum = view.findViewById(R.id.txtMaterialNum);
            txtBinLocation = view.findViewById(R.id.txtBinLocation);
            lblOrderedQuantity = view.findViewById(R.id.lblOrderedQuantity);
            txtOrderedQuantity = view.findViewById(R.id.txtOrderedQuantity);
            txtOpenQtyVSTotalQty = view.findViewById(R.id.txtOpenQtyVSTotalQty);
            txtViewSerial = view.findViewById(R.id.txtViewSerial);
            lblGRQuantity = view.findViewById(R.id.lblGRQuantity);
            txtGRQuantity = view.findViewById(R.id.txtGRQuantity);
            pin = view.findViewById(R.id.imgPin);
            viewLine = view.findViewById(R.id.viewLine);
            checkBox = view.findViewById(R.id.checkBox);
            mainContent = view.findViewById(R.id.mainContent);
            this.customEditTextListener = customEditTextListener;
            // The watcher is attached once per holder, so rebinding never adds more watchers.
            // updatePosition only retargets it.
            txtGRQuantity.addTextChangedListener(customEditTextListener);
        }
    }
}
