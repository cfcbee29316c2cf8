/*
 * Shows the line items of one transfer order, tracks which items are selected and what quantity is
 * taken for each, and leaves onNextClick to a subclass. isIssue picks which target/actual pair
 * defines the open quantity: destination when true, source otherwise. It also changes what ticking
 * does: in issue mode ticking validates and locks the quantity field, while otherwise it calls
 * onNextClick and the item joins checkedList only through updateCheckedList. The constructor
 * computes openItemList once, and only those items can be ticked from a row or by select-all. Each
 * change to checkedList runs updateSelectAllState, which refreshes the select-all icon and submit
 * button. isTwoStep only hides the selection widgets, and only in issue mode.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class TransferOrderItemsListAdapter extends RecyclerView.Adapter<TransferOrderItemsListAdapter.TransferOrderViewHolder> {
    /**
     * Held by reference, so quantity and checked changes made here land on the caller's item
     * objects.
     */
    private final ArrayList<TOItems> list;
    private Context context;
    private ArrayList<TOItems> checkedList = new ArrayList<>();
    private ArrayList<TOItems> openItemList = new ArrayList<>();
    private ImageButton selectAll;
    private Button submit;
    /**
     * The row at this adapter position gets a light blue background; -1 matches no row.
     */
    private int scannedPosition = -1;

    /**
     * Three-way selection state, set by updateSelectAllState and read by the select-all handler.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;

    private int state = noneSelected;
    private boolean isIssue;
    private boolean isTwoStep;

    public class TransferOrderViewHolder extends RecyclerView.ViewHolder {
        final EditText txtQuantity;
        final CheckBox checkBox;
        TextView txtdocNum;
        TextView txtitemCat;
        TextView txtStrLoc;
        LinearLayout mainContent;
        TextView lblQuantity;
        TextView txtDeliveryQty;
        ImageView next;
        View view2;
        LinearLayout llQty;
        ImageView imgPin;

        public TransferOrderViewHolder(View view) {
            super(view);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            checkBox = view.findViewById(R.id.checkboxCounted);
            txtdocNum = view.findViewById(R.id.txtDocNum);
            txtitemCat = view.findViewById(R.id.txt_view_item_lbl);
            txtStrLoc = view.findViewById(R.id.txt_str_loc);
            mainContent = view.findViewById(R.id.mainContentLayout);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            txtDeliveryQty = view.findViewById(R.id.txtDeliveryQty);
            next = view.findViewById(R.id.nextBtn);
            view2 = view.findViewById(R.id.view2);
            llQty = view.findViewById(R.id.llQty);
            imgPin=  view.findViewById(R.id.imgPin);
        }
    }

    public TransferOrderItemsListAdapter(final ArrayList<TOItems> list, Context context, ImageButton selectAll, Button submit, boolean isIssue, boolean isTwoStep) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.isIssue = isIssue;
        this.isTwoStep = isTwoStep;

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (TOItems item : list) {
                        if (!openItemList.contains(item)) continue;
                        // From none or some selected, each open item is ticked. One whose locQty
                        // is zero is given its open remainder, e.g. target 10 and actual 3 give 7,
                        // while a nonzero quantity already entered is kept.
                        if (item.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            BigDecimal total, actual;
                            if (isIssue) {
                                total = item.getDestTargQty();
                                actual = item.getDestActQty();
                            } else {
                                total = item.getSourceTargQty();
                                actual = item.getSourceActQty();
                            }
                            item.setLocQty(total.subtract(actual));
                        }
                        item.setChecked(true);
                        checkedList.add(item);
                    }

                } else if (state == allSelected) {
                    // From allSelected, every item in the list, open or not, is unticked and its
                    // locQty reset to zero; checkedList stays empty after the clear above.
                    for (TOItems item : list) {
                        item.setChecked(false);
                        item.setLocQty(new BigDecimal(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });

        // An item is open when target minus posted actual minus actualQty is positive. Example:
        // target 10, actual 4 and actualQty 2 leave 4, so the item is open; 10, 6 and 4 leave 0,
        // so it is not. This runs once, so later quantity changes do not alter which rows can be
        // ticked.
        for (TOItems items : list) {
            if (isIssue) {
                if (items.getDestTargQty().subtract(items.getDestActQty()).subtract(items.getActualQty()).doubleValue() > 0)
                    openItemList.add(items);
            } else {
                if (items.getSourceTargQty().subtract(items.getSourceActQty()).subtract(items.getActualQty()).doubleValue() > 0)
                    openItemList.add(items);
            }
        }
    }

    @NonNull
    @Override
    public TransferOrderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transfer_orders_items_list_page, viewGroup, false);
        return new TransferOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TransferOrderViewHolder transferOrderViewHolder, int i) {
        final TOItems curr = list.get(i);
        transferOrderViewHolder.txtdocNum.setText(curr.getMaterial());
        if (isIssue) {
            // Open and total are both truncated by intValue, so an open quantity of 7.5 prints as
            // 7.
            transferOrderViewHolder.txtDeliveryQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty,
                    curr.getUnitOfMeasure(),
                    curr.getDestTargQty().subtract(curr.getDestActQty()).intValue(),
                    curr.getDestTargQty().intValue()));
        } else {
            transferOrderViewHolder.txtDeliveryQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty,
                    curr.getUnitOfMeasure(),
                    curr.getSourceTargQty().subtract(curr.getSourceActQty()).intValue(),
                    curr.getSourceTargQty().intValue()));
        }
        transferOrderViewHolder.lblQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getUnitOfMeasure()));
        // nCopy takes the destination target quantity whichever way isIssue is set.
        curr.setNCopy(curr.getDestTargQty().intValue());
        transferOrderViewHolder.txtStrLoc.setText(" : " + curr.getPlant() + " - " + curr.getStorLocation());
        transferOrderViewHolder.txtitemCat.setText(context.getString(R.string.bin_lbl_desc, isIssue ? curr.getSourceStorBin() : curr.getDestStorBin()));
        // Ticked rows show their locQty in a locked field; unticked rows show an empty editable
        // field, so a quantity can only be typed before ticking.
        transferOrderViewHolder.txtQuantity.setText(checkedList.contains(curr) ? String.valueOf(curr.getLocQty()) : "");
        transferOrderViewHolder.txtQuantity.setEnabled(!checkedList.contains(curr));
        // When isIssue is false the quantity field is never editable, whatever the tick state.
        if (!isIssue) {
            transferOrderViewHolder.view2.setVisibility(View.GONE);
            transferOrderViewHolder.txtQuantity.setEnabled(false);
        } else if (isTwoStep) {
            transferOrderViewHolder.view2.setVisibility(View.GONE);
            transferOrderViewHolder.checkBox.setVisibility(View.GONE);
            transferOrderViewHolder.llQty.setVisibility(View.GONE);
        } else {
            transferOrderViewHolder.view2.setVisibility(View.VISIBLE);
            transferOrderViewHolder.checkBox.setVisibility(View.VISIBLE);
            transferOrderViewHolder.llQty.setVisibility(View.VISIBLE);
        }

        if (isIssue) {
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        if (!checkedList.contains(curr)) {
                            curr.setChecked(true);
                            if (transferOrderViewHolder.txtQuantity.getText().toString().trim().isEmpty()) {
                                // An empty field selects the open remainder of the destination
                                // target quantity.
                                curr.setLocQty(curr.getDestTargQty().subtract(curr.getDestActQty()));
                            } else {
                                // Any parse failure or non-positive value, e.g. "0", "-2" or
                                // "abc", lands in the catch. Unticking the box there re-enters
                                // this listener's else branch, which zeroes locQty and re-enables
                                // the field, and the return keeps the item out of checkedList.
                                try {
                                    BigDecimal locQty = new BigDecimal(transferOrderViewHolder.txtQuantity.getText().toString());
                                    if (locQty.doubleValue() > 0) {
                                        curr.setLocQty(locQty);
                                    } else throw new Exception();
                                } catch (Exception e) {
                                    transferOrderViewHolder.txtQuantity.setError("Please enter a valid quantity");
                                    transferOrderViewHolder.checkBox.setChecked(false);
                                    return;
                                }
                            }
                            checkedList.add(curr);
                            // The accepted quantity is written back in BigDecimal's string form,
                            // and the field stays locked until the box is unticked.
                            transferOrderViewHolder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                            transferOrderViewHolder.txtQuantity.setEnabled(false);
                            updateSelectAllState();
                        }
                    } else {
                        curr.setChecked(false);
                        curr.setLocQty(new BigDecimal(0));
                        checkedList.remove(curr);
                        transferOrderViewHolder.txtQuantity.getText().clear();
                        transferOrderViewHolder.txtQuantity.setEnabled(true);
                        updateSelectAllState();
                    }
                }
            });
        } else {
            // Detaching first stops setChecked below from firing the listener left on a recycled
            // view by a previous row.
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(null);
            transferOrderViewHolder.checkBox.setChecked(curr.isChecked());
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Ticking adds nothing to checkedList here; the item joins it only when
                        // updateCheckedList is called.
                        onNextClick(transferOrderViewHolder.getAdapterPosition());
                    } else {
                        curr.setChecked(false);
                        curr.setLocQty(new BigDecimal(0));
                        checkedList.remove(curr);
                        transferOrderViewHolder.txtQuantity.getText().clear();
                        updateSelectAllState();
                    }
                }
            });
        }

        // Compares the holder's current adapter position, which is what setScanned stores.
        if (transferOrderViewHolder.getAdapterPosition() == scannedPosition) {
            transferOrderViewHolder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        } else {
            transferOrderViewHolder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // CompoundButton fires only on a real change, so this call reaches the listener just
        // attached only when a recycled box differs from the item's membership. If that unticks
        // the box, locQty is reset to zero and the field is cleared.
        transferOrderViewHolder.checkBox.setChecked(checkedList.contains(curr));
        transferOrderViewHolder.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick(transferOrderViewHolder.getAdapterPosition());
            }
        });

        // Items without an open quantity cannot be selected or edited
        if (!openItemList.contains(curr)) {
            // Removing the listener as well as disabling the box keeps later programmatic changes
            // on a closed row from editing its item.
            transferOrderViewHolder.checkBox.setEnabled(false);
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(null);
            transferOrderViewHolder.txtQuantity.setEnabled(false);
        } else {
            transferOrderViewHolder.checkBox.setEnabled(true);
        }

        if(curr.isAttachment){
            transferOrderViewHolder.imgPin.setVisibility(View.VISIBLE);
        } else {
            transferOrderViewHolder.imgPin.setVisibility(View.GONE);
        }
    }

    public abstract void onNextClick(int position);

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the position; the highlight appears once the affected rows are rebound.
     */
    public void setScanned(int position) {
        scannedPosition = position;
    }

    /**
     * Adds the item at most once, then refreshes the state and every row. Unlike the checkbox
     * path, it does not set the item's checked flag or locQty, so those are left to the caller.
     */
    public void updateCheckedList(TOItems item) {
        if (!checkedList.contains(item)) {
            checkedList.add(item);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * All is decided by containsAll rather than sizes. With open items {A, B}, a checked list {A,
     * B, C} counts as all and {A} as some. An empty openItemList with anything ticked also counts
     * as all.
     */
    public void updateSelectAllState() {
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.containsAll(openItemList)) {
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
     * Returns the live list, so callers see, and can change, the adapter's selection.
     */
    public ArrayList<TOItems> getCheckedList() {
        return checkedList;
    }
}
