/*
 * Binds production-order components to rows with a checkbox and a quantity field, and keeps the
 * checked ones in the checkedList that SelectAllListAdapter shares. Only components with a nonzero
 * open quantity go into openItemsList, and only their rows can be checked or typed into. Checking
 * a row fixes its locQty from the typed text, or from the open quantity when the field is empty,
 * and then locks the field; unchecking sets locQty to zero and unlocks it. Serialized components
 * have no checkbox and are handled through the row click, while updateCheckedList adds components
 * checked elsewhere and redraws every row.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lists the components of a production order. Subclasses decide what a row click does through
 * onNextClick. The adapter tracks the checked components and the quantity chosen for each
 * (locQty).
 */
public abstract class ProductionComponentsListAdapter extends SelectAllListAdapter<ProductionComponents, ProductionComponentsListAdapter.MyViewHolder> {

    /**
     * Held by reference and indexed by adapter position, so the caller's list and this adapter
     * must stay in step.
     */
    private final ArrayList<ProductionComponents> list;
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until setScanned is given a row index.
     */
    private int scannedPosition = -1;

    public ProductionComponentsListAdapter(final ArrayList<ProductionComponents> list, Context context, ImageButton selectAll, Button submitButton) {
        super(selectAll, submitButton);
        this.list = list;
        this.context = context;

        for (ProductionComponents component : list) {
            // One serialized component disables select-all before any row is bound.
            if (component.isSerilizedMat)
                selectAll.setEnabled(false);
            // compareTo ignores scale, so 0 and 0.00 both count as zero; a component with zero
            // open quantity stays out of openItemsList and its row is never enabled.
            if (component.getOpenQty().compareTo(BigDecimal.valueOf(0)) != 0)
                openItemsList.add(component);
        }
    }

    /**
     * Select-all fills a zero locQty with the full open quantity but keeps a quantity already
     * chosen. Unchecking resets it to zero.
     */
    @Override
    protected void setChecked(ProductionComponents component, boolean checked) {
        // Example: open 5 with locQty 0 gives locQty 5, while a locQty of 2 already chosen stays
        // 2.
        if (checked && component.getLocQty().compareTo(BigDecimal.valueOf(0)) == 0)
            component.setLocQty(component.getOpenQty());
        component.setChecked(checked);
        if (!checked)
            component.setLocQty(BigDecimal.valueOf(0));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.maintenance_order_list_items_content, viewGroup, false);
        // The holder keeps this listener through every rebind, and onBindViewHolder passes it the
        // current row and field through updatePosition.
        return new MyViewHolder(view, new CustomEditTextListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Only warns; the typed value is taken when the row is checked.
                    if (!editable.toString().trim().isEmpty() && openItemsList.contains(list.get(position))) {
                        // Non-numeric text throws here and is only printed by the catch, so any
                        // earlier error stays on the field.
                        BigDecimal bigDecimal = new BigDecimal(editable.toString());
                        // Example: open 10 with 12 typed gives -1 and shows the warning; 10 typed
                        // gives 0 and clears it.
                        if (list.get(position).getOpenQty().compareTo(bigDecimal) < 0) {
                            Drawable errorIcon = context.getDrawable(R.drawable.warning);
                            // The warning icon is drawn only once it has bounds, so its intrinsic
                            // size is set first.
                            errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());
                            text.setError("Entered qty is more than open qty", errorIcon);
                        } else {
                            text.setError(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {

        final ProductionComponents curr = list.get(i);
        // Views are recycled, so every row that is not the scanned one is reset to white.
        holder.mainContent.setBackgroundColor(context.getResources().getColor(scannedPosition == i ? R.color.lightBlue : R.color.white));
        holder.txtdocNum.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMaterialDescription()));
        // intValue drops any fraction, so an open quantity of 2.5 shows as 2.
        holder.txtDeliveryQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, curr.getBaseUom(), curr.getOpenQty().intValue(), curr.getReqQuan().intValue()));
        holder.lblQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getBaseUom()));
        holder.txtLoc.setText(curr.getStorageLocation());

        // A quantity can be typed only for open, unchecked rows.
        holder.txtQuantity.setEnabled(openItemsList.contains(curr) && !curr.isChecked());
        // Must come before the setText below, because setText fires the text watcher, which has to
        // check against this row and not the one the holder showed before.
        holder.listener.updatePosition(holder.getAdapterPosition(), holder.txtQuantity);
        holder.checkBox.setEnabled(openItemsList.contains(curr));
        // String.valueOf keeps the BigDecimal scale, so 5.00 shows as 5.00, and a zero quantity
        // shows as an empty field.
        holder.txtQuantity.setText(curr.getLocQty().compareTo(BigDecimal.valueOf(0)) != 0 ? String.valueOf(curr.getLocQty()) : "");

        // Serialized rows have no checkbox or typed quantity and are reached through the row
        // click. One serialized row also disables select-all.
        if (curr.isSerilizedMat) {
            holder.txtViewSerial.setVisibility(View.VISIBLE);
            holder.txtViewSerial.setText("Serialized Material");
            holder.checkBox.setVisibility(View.GONE);
            holder.next.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.GONE);
            holder.txtQuantity.setEnabled(false);
            selectAll.setEnabled(false);
        } else {
            holder.txtViewSerial.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.next.setVisibility(View.GONE);
        }
        holder.pin.setVisibility(curr.isAttachment ? View.VISIBLE : View.GONE);

        // A recycled box is cleared without a listener, so an unchecked component is not touched.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (!curr.isChecked())
            holder.checkBox.setChecked(false);

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Binding ends by setting the box to the component's checked flag, which
                    // re-enters this branch for components that are already checked; this check
                    // keeps them from being added twice or having locQty recomputed.
                    if (!checkedList.contains(curr)) {
                        curr.setChecked(true);
                        if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                            curr.setLocQty(curr.getOpenQty());
                        } else {
                            try {
                                BigDecimal bigDecimal = new BigDecimal(holder.txtQuantity.getText().toString());
                                // Zero or a negative value counts as invalid: "0" or "-3" jumps to
                                // the catch, as does text the BigDecimal constructor rejects.
                                if (bigDecimal.doubleValue() > 0) {
                                    curr.setLocQty(bigDecimal);
                                } else {
                                    throw new Exception();
                                }
                            } catch (Exception e) {
                                holder.txtQuantity.setError("Please enter a valid quantity");
                                // Unchecking re-enters this listener, which resets locQty to
                                // zero and clears the field.
                                holder.checkBox.setChecked(false);
                                return;
                            }
                        }
                        // Added only after locQty has a positive value, so a row checked here
                        // never enters checkedList with zero quantity.
                        checkedList.add(curr);
                        holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                        holder.txtQuantity.setEnabled(false);
                        updateSelectAllState();
                    }
                } else {
                    // Also runs when a failed check is undone, and the error message set there
                    // stays on the field.
                    curr.setChecked(false);
                    curr.setLocQty(BigDecimal.valueOf(0));
                    checkedList.remove(curr);
                    // Clearing fires the text watcher with empty text, which it skips, so the
                    // warning state is left as it was.
                    holder.txtQuantity.getText().clear();
                    holder.txtQuantity.setEnabled(true);
                    updateSelectAllState();
                }
            }
        });
        // Set after the listener is attached so a checked component on a recycled view goes
        // through it; unchecked ones were cleared earlier with no listener attached.
        holder.checkBox.setChecked(curr.isChecked());
        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after rows move.
                onNextClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public abstract void onNextClick(int i);

    /**
     * Takes effect only on the next bind; the caller must notify the adapter for the highlight to
     * move.
     */
    public void setScanned(int scannedPosition) {
        this.scannedPosition = scannedPosition;
    }

    /**
     * Adds a component checked outside its checkbox, ignores one that is already listed, and does
     * not set the component's checked flag or locQty before redrawing all rows.
     */
    public void updateCheckedList(ProductionComponents component) {
        if (!checkedList.contains(component)) {
            checkedList.add(component);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    public ArrayList<ProductionComponents> getCheckedItems() {
        // Returns the live list, not a copy, so later checks and select-all clicks change what the
        // caller holds.
        return this.checkedList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final EditText txtQuantity;
        final CheckBox checkBox;
        final LinearLayout mainContent;
        final TextView txtViewSerial;
        final TextView txtLoc;
        final TextView txtdocNum;
        final TextView txtDeliveryQty;
        final TextView lblQuantity;
        final ImageView pin;
        final ImageView next;
        final View viewLine;
        /**
         * One watcher per holder, attached once at creation, so rebinding a row never stacks
         * watchers on the field.
         */
        final CustomEditTextListener listener;

        public MyViewHolder(View itemView, CustomEditTextListener listener) {
            super(itemView);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            checkBox = itemView.findViewById(R.id.checkboxCounted);
            txtdocNum = itemView.findViewById(R.id.txtDocNum);
            txtLoc = itemView.findViewById(R.id.txtStoreLocation);
            lblQuantity = itemView.findViewById(R.id.lblQuantity);
            txtDeliveryQty = itemView.findViewById(R.id.txtDeliveryQty);
            mainContent = itemView.findViewById(R.id.mainContentLayout);
            txtViewSerial = itemView.findViewById(R.id.txtViewSerial);
            pin = itemView.findViewById(R.id.imgPin);
            next = itemView.findViewById(R.id.nextBtn);
            viewLine = itemView.findViewById(R.id.view2);
            this.listener = listener;
            this.txtQuantity.addTextChangedListener(this.listener);
        }
    }
}
