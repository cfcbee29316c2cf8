/*
 * Runs a physical-inventory count list where each not-yet-counted PhyHeaderItems row can be ticked
 * as counted, given a typed quantity, or confirmed as a zero count. It also keeps an outside
 * select-all button and submit button in step with the rows. The constructor gathers uncounted
 * items into totalUncounted. checkedItems holds the items the user has confirmed, and
 * updateSelectAllState turns the two list sizes into a three-way state, an icon and the submit
 * button's enabled flag. Each row's state lives on the item itself (checked flag, locQty with -1
 * meaning "nothing entered", zeroCount), so every rebind reads it back from there. getCheckedItems
 * hands the confirmed items to the caller.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PhyItemListAdapter extends RecyclerView.Adapter<PhyItemListAdapter.ViewHolder> {

    private Context context;
    private ImageButton selectAll;
    private Button submit;

    /**
     * Values for state, which updateSelectAllState recomputes and the select-all click uses to
     * decide between selecting and clearing.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    /**
     * Starts as noneSelected to match the empty checkedItems.
     */
    private int state = noneSelected;
    /**
     * Filled once in the constructor, so it reflects counted flags as they were when the adapter
     * was built.
     */
    private ArrayList<PhyHeaderItems> totalUncounted = new ArrayList<>();
    private ArrayList<PhyHeaderItems> checkedItems = new ArrayList<>();

    private ArrayList<PhyHeaderItems> allItems;

    /**
     * -1 matches no position, so no row is tinted light blue until setScanned is called.
     */
    private int scannedPosition = -1;


    public PhyItemListAdapter(Context context, ArrayList<PhyHeaderItems> items, ImageButton selectAll, Button submit) {
        allItems = items;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;

        for (PhyHeaderItems list : allItems) {
            if (!list.getItemCounted()) {
                totalUncounted.add(list);
            }
        }

        // Select-all works as a toggle: from none or some it ticks every uncounted item, from all
        // it clears them.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means pressing select-all again rebuilds checkedItems rather than
                // adding the same items twice.
                checkedItems.clear();

                if (state == noneSelected || state == someSelected) {
                    for (PhyHeaderItems list : totalUncounted) {
                        {
                            // -1 means nothing was typed, so the item takes its quantity; for
                            // example locQty -1 with quantity 12 becomes 12, while a typed 5 stays
                            // 5.
                            if (list.getLocQty().compareTo(new BigDecimal(-1)) == 0) {
                                list.setLocQty(list.getQuantity());
                            }
                            list.setChecked(true);
                            checkedItems.add(list);
                        }
                    }

                } else if (state == allSelected) {
                    for (PhyHeaderItems list : totalUncounted) {
                        {
                            list.setChecked(false);
                            // Clearing returns each item to its untouched state: -1 quantity and
                            // no zero count.
                            list.setLocQty(new BigDecimal(-1));
                            list.setZeroCount(false);
                            checkedItems.remove(list);
                        }
                    }

                }
                // Recomputes the icon and submit button, then rebinds every row so the checkboxes
                // and fields show the new flags.
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.physical_items_list_content, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Any exception while binding is logged and the row is left as far as it got.
        try {
            final PhyHeaderItems curr = allItems.get(position);
            holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getDescription()));
            holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStorLocation()));
            // The old watcher must come off before setText("") below; otherwise clearing a
            // recycled field would write -1 into the previous item's locQty.
            if (holder.quantityWatcher != null) {
                holder.txtQuantity.removeTextChangedListener(holder.quantityWatcher);
                holder.quantityWatcher = null;
            }
            holder.txtQuantity.setText("");
            holder.lblQuantity.setText(context.getString(R.string.lblQuantity, curr.getUnitofEntry()));
            holder.txtCountedQuantity.setText(context.getString(R.string.lblCount, curr.getQuantity().intValue()));

            // Listeners are removed before the setChecked calls below so that restoring a recycled
            // row's boxes doesn't fire handlers for this item or the previous one.
            holder.checkBoxZeroCounted.setOnCheckedChangeListener(null);
            holder.checkBoxCounted.setOnCheckedChangeListener(null);

            // Counted items are read-only: every input is disabled and no listeners are
            // reattached, so their boxes stay inert.
            if (curr.getItemCounted()) {
                holder.txtQuantity.setEnabled(false);
                holder.checkBoxZeroCounted.setEnabled(false);
                holder.checkBoxCounted.setChecked(true);
                holder.checkBoxCounted.setEnabled(false);
                holder.checkBoxZeroCounted.setChecked(curr.getZeroCount());
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.txtQuantity.setEnabled(!curr.isChecked());

                // -1 shows as an empty field; any other value is restored as the typed quantity.
                if (curr.getLocQty().compareTo(new BigDecimal(-1)) != 0) {
                    holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                } else {
                    holder.txtQuantity.getText().clear();
                }

                // The watcher is attached only after the stored quantity is put back, so restoring
                // the text doesn't write back into the item.
                holder.quantityWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // While the item is ticked, its quantity is frozen and edits are ignored.
                        if (curr.isChecked()) {
                            return;
                        }
                        try {
                            // Text is trimmed before parsing, so " 7 " stores 7; empty or
                            // non-numeric text such as "abc" stores -1.
                            curr.setLocQty(new BigDecimal(s.toString().trim()));
                        } catch (NumberFormatException e) {
                            curr.setLocQty(new BigDecimal(-1));
                        }
                    }
                };
                holder.txtQuantity.addTextChangedListener(holder.quantityWatcher);

                // Only uncounted rows can carry the scanned tint; counted rows are always drawn
                // white above.
                if (position == scannedPosition){
                    holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
                } else {
                    holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                holder.checkBoxZeroCounted.setEnabled(!curr.isChecked());
                holder.checkBoxCounted.setEnabled(true);
                holder.checkBoxCounted.setChecked(curr.isChecked());

                holder.checkBoxZeroCounted.setChecked(curr.getZeroCount());

                holder.checkBoxCounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                        if (isChecked) {
                            // The contains check stops an item already confirmed, for example by
                            // select-all, from being added again.
                            if (!checkedItems.contains(curr)) {
                                curr.setChecked(true);
                                // An empty field falls back to the item's quantity, unless that
                                // quantity is zero; then the zero-count box is ticked and its
                                // dialog decides, without adding the item here.
                                if(holder.txtQuantity.getText().toString().trim().isEmpty()) {
                                    if (curr.getQuantity().compareTo(new BigDecimal(0)) == 0){
                                        holder.checkBoxZeroCounted.setChecked(true);
                                        return;
                                    } else {
                                        curr.setLocQty(curr.getQuantity());
                                    }
                                } else {
                                   BigDecimal typedQty;
                                   try {
                                       typedQty = new BigDecimal(holder.txtQuantity.getText().toString().trim());
                                   } catch (NumberFormatException e) {
                                       // Unparseable text undoes the tick.
                                       // buttonView.setChecked(false) re-enters this listener with
                                       // isChecked false, which also resets locQty to -1.
                                       curr.setChecked(false);
                                       buttonView.setChecked(false);
                                       return;
                                   }
                                   // compareTo treats "0", "0.0" and "0.00" alike, so any typed
                                   // zero goes through the zero-count confirmation instead of
                                   // being accepted.
                                   if(typedQty.compareTo(new BigDecimal(0)) == 0) {
                                        holder.checkBoxZeroCounted.setChecked(true);
                                        return;
                                   } else {
                                       curr.setLocQty(typedQty);
                                   }
                                }
                                // Reached only with a non-zero quantity from the field or from the
                                // item.
                                checkedItems.add(curr);
                            }

                            // Once counted, the quantity and zero-count inputs lock until the box
                            // is unticked.
                            holder.txtQuantity.setEnabled(false);
                            holder.checkBoxZeroCounted.setEnabled(false);
                            updateSelectAllState();
                        } else {
                            // Unticking resets the item to untouched and unlocks the row's inputs.
                            curr.setChecked(false);
                            curr.setLocQty(new BigDecimal(-1));
                            curr.setZeroCount(false);
                            checkedItems.remove(curr);

                            holder.txtQuantity.setEnabled(true);
                            holder.checkBoxZeroCounted.setEnabled(true);
                            holder.checkBoxZeroCounted.setChecked(false);

                            updateSelectAllState();
                        }

                        // Writes locQty back into the field. When unticked, the watcher then sees
                        // the cleared text and keeps -1; when ticked, the watcher returns early.
                        if (!(curr.getLocQty().compareTo(new BigDecimal(-1)) == 0)) {
                            holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                        } else {
                            holder.txtQuantity.getText().clear();
                        }
                    }
                });


                holder.checkBoxZeroCounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {

                            // The dialog does not block; the item's state changes only in the Yes
                            // or No callbacks below.
                            DialogsUtility.showAlertPopupWithTwoOpt(context, "Zero Counted", "Are you sure quantity for " + curr.getItem() + " is zero?", "Yes", "No",
                                    new DialogsUtility.OnPositiveBtnClickListener() {
                                        @Override
                                        public void onPositiveBtnClick(Dialog dialog) {
                                            dialog.dismiss();

                                            holder.checkBoxZeroCounted.setEnabled(false);
                                            // A zero count posts a quantity of 0.
                                            holder.txtQuantity.setText("0");
                                            curr.setLocQty(BigDecimal.ZERO);
                                            // zeroCount is what a rebind reads back to keep the
                                            // zero-count box ticked.
                                            curr.setZeroCount(true);
                                            holder.txtQuantity.setEnabled(false);

                                            checkedItems.add(curr);
                                            updateSelectAllState();
                                        }
                                    }

                                    , new DialogsUtility.OnNegativeBtnClickListener() {
                                        @Override
                                        public void onNegativeBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                            // Unticking the counted box fires its listener, which
                                            // resets locQty to -1 and clears zeroCount. Unticking
                                            // the zero box fires this listener's else branch.
                                            holder.checkBoxZeroCounted.setChecked(false);
                                            holder.checkBoxCounted.setChecked(false);
                                            checkedItems.remove(curr);
                                            updateSelectAllState();
                                        }
                                    });

                        } else {
                            curr.setZeroCount(false);
                            checkedItems.remove(curr);
                            updateSelectAllState();
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Example with 5 uncounted items: 0 checked gives noneSelected and a disabled submit; 5 gives
     * allSelected; 2 gives someSelected with the intermediate icon and submit enabled.
     */
    public void updateSelectAllState() {
        if (checkedItems.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedItems.size() == totalUncounted.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    /**
     * Returns the live list rather than a copy, so later ticks and unticks show up in what the
     * caller holds.
     */
    public ArrayList<PhyHeaderItems> getCheckedItems() {
        return checkedItems;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBoxCounted;
        final CheckBox checkBoxZeroCounted;
        final TextView txtStorageLocation;
        final TextView txtMaterial;
        final TextView txtCountedQuantity;
        final EditText txtQuantity;
        final TextView lblQuantity;
        final LinearLayout mainLayout;
        /**
         * Stored on the holder so the next bind can detach it before reusing the EditText.
         */
        TextWatcher quantityWatcher;

        ViewHolder(View itemView) {
            super(itemView);
            checkBoxCounted = itemView.findViewById(R.id.checkBoxCounted);
            checkBoxZeroCounted = itemView.findViewById(R.id.checkBoxZeroCounted);
            txtStorageLocation = itemView.findViewById(R.id.txtStorageLocation);
            txtMaterial = itemView.findViewById(R.id.txtMaterial);
            txtCountedQuantity = itemView.findViewById(R.id.txtCountedQuantity);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            lblQuantity = itemView.findViewById(R.id.lblQuantity);
            mainLayout = itemView.findViewById(R.id.mainContent);
        }
    }

    /**
     * Only stores the index; the caller must notify the adapter for the tint to appear.
     */
    public void setScanned(int scannedPosition) {
        this.scannedPosition = scannedPosition;
    }
}
