/*
 * Binds physical-inventory item rows to a RecyclerView and lets the user do three things on a row:
 * type a counted quantity, tick it as counted, or mark it zero counted after a confirmation
 * dialog. Rows whose status is "Z" are shown locked. Items not flagged as counted at construction
 * form totalUncounted, and only these are affected by the select-all button. Ticked items collect
 * in checkedItems. updateSelectAllState compares the sizes of these two lists to pick the
 * tri-state select-all icon and to enable or disable submit. Callers read the result through
 * getCheckedItems.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.app.Dialog;
import android.content.Context;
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
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WHPhyItemsListAdapter extends
        RecyclerView.Adapter<WHPhyItemsListAdapter.ViewHolder> {

    /**
     * Holds the caller's list reference, not a copy, so row positions index straight into it.
     */
    private ArrayList<WHPhyItems> allItems = new ArrayList<>();
    private Context context;
    private ImageButton selectAll;
    /**
     * Snapshot taken once in the constructor. It is not recomputed if allItems later changes, and
     * its size is the "all" target in updateSelectAllState.
     */
    private ArrayList<WHPhyItems> totalUncounted = new ArrayList<>();
    private ArrayList<WHPhyItems> checkedItems = new ArrayList<>();
    private Button submit;

    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    /**
     * -1 matches no adapter position, so no row is highlighted until setScanned is called.
     */
    private int scannedPosition = -1;

    // Selection state of the "select all" button; a location quantity of -1 means none entered
    private int state = noneSelected;

    /**
     * The starting state is noneSelected, but updateSelectAllState is not called here, so the icon
     * and submit button keep whatever state they had until the first toggle.
     */
    public WHPhyItemsListAdapter(Context context, ArrayList<WHPhyItems> allItems, ImageButton selectAll, Button submit) {
        this.allItems = allItems;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;

        for (WHPhyItems item : allItems) {
            if (! item.getItemCounted()) {
                totalUncounted.add(item);
            }
        }

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the list is rebuilt from scratch: selecting adds each uncounted
                // item exactly once, and deselecting leaves it empty.
                checkedItems.clear();

                // From "none" or "some", a click selects everything. With 5 uncounted items and 2
                // checked, all 5 are checked, checkedItems ends with 5, and updateSelectAllState
                // moves to allSelected.
                if (state == noneSelected || state == someSelected) {
                    for (WHPhyItems item : totalUncounted) {
                        // compareTo is used because BigDecimal.equals also compares scale. An item
                        // with no entered quantity defaults to its available quantity, while a
                        // typed quantity is kept.
                        if (item.getLocQty().compareTo(new BigDecimal("-1")) == 0) {
                            item.setLocQty(item.getAvailableQty());
                        }
                        item.setChecked(true);
                        checkedItems.add(item);
                    }
                } else if (state == allSelected) {
                    // Deselecting returns each uncounted item to the unentered state, which
                    // discards any typed quantity and zero-count mark.
                    for (WHPhyItems item : totalUncounted) {
                        item.setChecked(false);
                        item.setLocQty(new BigDecimal("-1"));
                        item.setZeroCount(false);
                        checkedItems.remove(item);
                    }
                }

                // The state is recomputed before the full rebind so every row redraws from the
                // updated item flags.
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_whphyitems, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception during binding is logged by message only, and the row stays partly bound.
        try {
            final WHPhyItems curr = allItems.get(position);

            holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMaterialDesc()));
            holder.txtStorageLocation.setText(context.getString(R.string.bin_lbl_desc, curr.getStorageBin()));
            // Holders are recycled, so the previous item's watcher must be detached before
            // setText. Otherwise the clearing below would write -1 into that earlier item's
            // quantity.
            if (holder.quantityWatcher != null) {
                holder.txtQuantity.removeTextChangedListener(holder.quantityWatcher);
                holder.quantityWatcher = null;
            }
            holder.txtQuantity.setText("");

            holder.lblQuantity.setText(context.getString(R.string.lblQuantity, curr.getBaseUnit()));
            holder.txtCountedQuantity.setText(context.getString(R.string.lblCount, curr.getAvailableQty().intValue()));
            // Detached so the setChecked calls below do not fire the handlers left over from the
            // item this holder last showed.
            holder.checkBoxZeroCounted.setOnCheckedChangeListener(null);
            holder.checkBoxCounted.setOnCheckedChangeListener(null);

            if (position == scannedPosition) {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
            } else {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // Status "Z" (any case) gives a read-only row with the counted box forced on. No
            // listeners are attached, so the nulls set above remain.
            if (curr.getStatus().equalsIgnoreCase("Z")) {
                holder.txtQuantity.setEnabled(false);
                holder.checkBoxZeroCounted.setChecked(curr.getZeroCount());
                holder.checkBoxZeroCounted.setEnabled(false);
                holder.checkBoxCounted.setChecked(true);
                holder.checkBoxCounted.setEnabled(false);
            } else {
                // The quantity field is editable only while the item is unchecked, which freezes
                // the quantity of a checked item.
                holder.txtQuantity.setEnabled(!curr.isChecked());

                if (curr.getLocQty().compareTo(new BigDecimal("-1")) != 0) {
                    holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                } else {
                    holder.txtQuantity.getText().clear();
                }


                holder.checkBoxZeroCounted.setEnabled(!curr.isChecked());
                holder.checkBoxCounted.setEnabled(true);

                holder.checkBoxCounted.setChecked(curr.isChecked());
                holder.checkBoxZeroCounted.setChecked(curr.getZeroCount());

                // The watcher is attached only after the field has been filled, so binding itself
                // never writes back into the item.
                holder.quantityWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Ignoring edits while checked means the setText calls made by the
                        // checkbox handlers cannot alter a confirmed quantity.
                        if (curr.isChecked()) {
                            return;
                        }
                        // Parses the trimmed text. For example, "12.5" stores 12.5, while "" or
                        // "abc" throw NumberFormatException and store -1, meaning no quantity.
                        try {
                            curr.setLocQty(new BigDecimal(s.toString().trim()));
                        } catch (NumberFormatException e) {
                            curr.setLocQty(new BigDecimal("-1"));
                        }
                    }
                };
                holder.txtQuantity.addTextChangedListener(holder.quantityWatcher);

                holder.checkBoxCounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // The contains check stops a duplicate entry when the item is already
                            // in the list, for instance after select-all.
                            if (!checkedItems.contains(curr)) {
                                curr.setChecked(true);

                                // An empty field defaults to the available quantity. Invalid text
                                // such as "abc" reverts the box, and setChecked(false) re-enters
                                // this listener with false, which resets the quantity to -1 and
                                // clears zero count before the return.
                                if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                                    curr.setLocQty(curr.getAvailableQty());
                                } else {
                                    try {
                                        curr.setLocQty(new BigDecimal(holder.txtQuantity.getText().toString().trim()));
                                    } catch (NumberFormatException e) {
                                        curr.setChecked(false);
                                        compoundButton.setChecked(false);
                                        return;
                                    }
                                }

                                checkedItems.add(curr);
                            }

                            // Once counted, the quantity field and the zero option are locked
                            // until the box is unticked.
                            holder.txtQuantity.setEnabled(false);
                            holder.checkBoxZeroCounted.setEnabled(false);
                            updateSelectAllState();
                        } else {
                            // Unticking discards the quantity and the zero mark, so the field is
                            // emptied below and must be re-entered.
                            curr.setChecked(false);
                            curr.setLocQty(new BigDecimal("-1"));
                            curr.setZeroCount(false);

                            checkedItems.remove(curr);

                            holder.txtQuantity.setEnabled(true);
                            holder.checkBoxZeroCounted.setEnabled(true);
                            holder.checkBoxZeroCounted.setChecked(false);

                            updateSelectAllState();
                        }

                        // Shows the stored quantity, such as the defaulted available quantity.
                        // When checked, the watcher ignores this; when unchecked, clearing the
                        // field makes the watcher store -1, which is the value already set.
                        if (curr.getLocQty().compareTo(new BigDecimal("-1")) != 0) {
                            holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                        } else {
                            holder.txtQuantity.getText().clear();
                        }
                    }
                });

                holder.checkBoxZeroCounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Confirmation is asked only when ticking. Unticking just clears the flag.
                        if (b) {
                            DialogsUtility.showAlertPopupWithTwoOpt(context, "Zero Counted",
                                    "Are you sure quantity for " + curr.getPhyInvItem() + " is zero?",
                                    "Yes", "No",
                                    new DialogsUtility.OnPositiveBtnClickListener() {
                                        @Override
                                        public void onPositiveBtnClick(Dialog dialog) {
                                            dialog.dismiss();

                                            holder.checkBoxZeroCounted.setEnabled(false);
                                            // "0" is written while the item is still unchecked, so
                                            // the watcher stores 0. The counted handler fired by
                                            // setChecked(true) then parses "0" instead of
                                            // defaulting to the available quantity, so this order
                                            // matters.
                                            holder.txtQuantity.setText("0");

                                            curr.setZeroCount(true);
                                            holder.txtQuantity.setEnabled(false);
                                            holder.checkBoxCounted.setChecked(true);
                                        }
                                    },
                                    new DialogsUtility.OnNegativeBtnClickListener() {
                                        @Override
                                        public void onNegativeBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                            // Reverting the box calls the zero listener again with
                                            // false, which clears the zero flag.
                                            holder.checkBoxZeroCounted.setChecked(false);
                                        }
                                    });
                        } else {
                            curr.setZeroCount(false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }


    /**
     * Maps the checked count to a state. With 3 uncounted items, 0 checked gives none with submit
     * disabled, 3 gives all, and 1 gives some with the intermediate icon. With no uncounted items
     * and nothing checked, the first branch wins.
     */
    public void updateSelectAllState() {
        if (this.checkedItems.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (this.checkedItems.size() == this.totalUncounted.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);

            submit.setEnabled(true);
        }
    }

    /**
     * Caches the row views. quantityWatcher tracks the watcher currently attached so the next bind
     * can detach it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBoxCounted;
        final CheckBox checkBoxZeroCounted;

        final TextView txtStorageLocation;
        final TextView txtMaterial;
        final TextView txtCountedQuantity;
        final EditText txtQuantity;

        final TextView lblQuantity;

        final LinearLayout mainLayout;
        TextWatcher quantityWatcher;

        ViewHolder(View view) {
            super(view);

            checkBoxCounted = view.findViewById(R.id.checkBoxCounted);
            checkBoxZeroCounted = view.findViewById(R.id.checkBoxZeroCounted);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtMaterial = view.findViewById(R.id.txtMaterial);
            txtCountedQuantity = view.findViewById(R.id.txtCountedQuantity);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            mainLayout = view.findViewById(R.id.mainContent);
        }
    }

    ///////// Public Methods////////////

    public ArrayList<WHPhyItems> getCheckedItems() { return checkedItems; }
    /**
     * This only stores the position. The highlight appears when rows are next bound, so callers
     * must notify the adapter afterwards.
     */
    public void setScanned(int position) { this.scannedPosition = position; }
}
