/*
 * Lists the components of a maintenance order and lets the user enter a quantity for each one and
 * tick it. Ticking writes the quantity into the component's locQty and locks the field, and
 * unticking sets it back to zero. checkedList, openItemsList (components with a nonzero open
 * quantity, plus any passed to addMaterial) and state together drive the select-all icon and the
 * submit button. Each holder owns a CustomEditTextListener that binding points at the current row;
 * it flags an entered quantity larger than the open quantity. A serialized component disables
 * select-all and shows a next arrow instead of a checkbox, and tapping a row is passed to the
 * subclass through onNextClick.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class MaintenanceOrderListItemsAdapter extends RecyclerView.Adapter<MaintenanceOrderListItemsAdapter.MyViewHolder> {

    /**
     * These are the values of state. updateSelectAllState sets them, and the select-all handler
     * reads them.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;

    private final ArrayList<MaintComponent> list;
    private Context context;
    private ArrayList<MaintComponent> checkedList = new ArrayList<>();
    /**
     * The row at this index gets a light blue background; -1 matches no row.
     */
    private int scannedPosition = -1;
    private ImageButton selectAll;
    private Button submit;
    private int state = noneSelected;
    /**
     * The holder most recently created by onCreateViewHolder.
     */
    private MyViewHolder viewHolder;
    private boolean isAddMaterial;
    private ArrayList<MaintComponent> openItemsList;

    public MaintenanceOrderListItemsAdapter(final ArrayList<MaintComponent> list, Context context, ImageButton selectAll, Button submitButton) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submitButton;

        // When selecting all, a component with a locQty of zero gets its full open quantity, and
        // an entered amount is kept. Example: open 5 with locQty 0 becomes 5, and locQty 2 stays
        // 2. Clearing sets every open component's locQty back to zero, which binding shows as an
        // empty field. The handler reads openItemsList only when clicked, so it may be created
        // after this point.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggles between selecting all open items and clearing the selection
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (MaintComponent component : openItemsList) {
                        if (component.getLocQty().compareTo(BigDecimal.valueOf(0)) == 0) {
                            component.setLocQty(component.getOpenQty());
                        }
                        component.setChecked(true);
                        checkedList.add(component);
                    }
                } else if (state == allSelected) {
                    for (MaintComponent component : openItemsList) {
                        component.setChecked(false);
                        component.setLocQty(BigDecimal.valueOf(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });

        this.checkedList = new ArrayList<>();
        this.openItemsList = new ArrayList<>();

        // A single serialized component disables select-all for the whole adapter. Components
        // whose open quantity is zero, compared with compareTo so 0.00 counts, are not selectable.
        for (MaintComponent component : list) {
            if (component.isSerilizedMat)
                selectAll.setEnabled(false);
            if (component.getOpenQty().compareTo(BigDecimal.valueOf(0)) != 0)
                openItemsList.add(component);
        }
    }

    /**
     * Appends each component with a nonzero open quantity to openItemsList and keeps the entries
     * already there.
     */
    public void createOpenItemsList() {
        for (MaintComponent component : list) {
            if (component.getOpenQty().compareTo(BigDecimal.valueOf(0)) != 0)
                openItemsList.add(component);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.maintenance_order_list_items_content, viewGroup, false);
        // Each holder gets its own watcher, and position and text come from updatePosition during
        // binding. Only open components are checked. Example: with an open quantity of 3, typing 4
        // sets the warning error and typing 3 clears it. Text that BigDecimal cannot parse throws,
        // and the exception is caught and printed.
        viewHolder = new MyViewHolder(view, new CustomEditTextListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (!editable.toString().trim().isEmpty()) {
                        if (openItemsList.contains(list.get(position))) {
                            BigDecimal bigDecimal = new BigDecimal(editable.toString());
                            if (list.get(position).getOpenQty().compareTo(bigDecimal) < 0) {
                                Drawable errorIcon = context.getDrawable(R.drawable.warning);
                                errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());
                                text.setError("Entered qty is more than open qty", errorIcon);
                            } else {
                                text.setError(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {

        final MaintComponent curr = list.get(i);
        // The row is highlighted when its index matches the value given to setScanned.
        holder.mainContent.setBackgroundColor(context.getResources().getColor(scannedPosition == i ? R.color.lightBlue : R.color.white));
        holder.txtdocNum.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMaterialDescription()));
        // intValue drops any fraction, so an open quantity of 2.5 is shown as 2.
        holder.txtDeliveryQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, curr.getUnitOfMeasure(), curr.getOpenQty().intValue(), curr.getRequirementQty().intValue()));
        holder.lblQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getUnitOfMeasure()));
        holder.txtLoc.setText(curr.getStorLocation());

        // A ticked row keeps its quantity locked, and a component with no open quantity can never
        // be edited.
        holder.txtQuantity.setEnabled(openItemsList.contains(curr) && !curr.isChecked());
        // This points the holder's watcher at this row and its field, so edits are checked against
        // this component's open quantity.
        holder.listener.updatePosition(holder.getAdapterPosition(), holder.txtQuantity);
        holder.checkBox.setEnabled(openItemsList.contains(curr));
        // A zero quantity clears the field.
        if (curr.getLocQty().compareTo(BigDecimal.valueOf(0)) != 0) {
            holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
        } else {
            holder.txtQuantity.getText().clear();
        }


        // A serialized row hides the checkbox, locks the quantity field and shows the next arrow.
        // Binding such a row disables select-all again.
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

        if (curr.isAttachment) {
            holder.pin.setVisibility(View.VISIBLE);
        } else {
            holder.pin.setVisibility(View.GONE);
        }
        // A recycled box is cleared without a listener, so an unchecked component is not touched.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (!curr.isChecked())
            holder.checkBox.setChecked(false);

        // When a row is ticked, an empty field takes the full open quantity, and a positive number
        // becomes locQty. Zero, a negative number or text that does not parse sets an error and
        // unticks the box. Unticking re-enters this listener through the else branch, which clears
        // the flag and the quantity.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Binding re-ticks components that are already selected, so this guard stops a
                    // second add.
                    if (!checkedList.contains(curr)) {
                        // is checked
                        curr.setChecked(true);
                        if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                            curr.setLocQty(curr.getOpenQty());
                        } else {
                            try {
                                BigDecimal bigDecimal = new BigDecimal(holder.txtQuantity.getText().toString());
                                if (bigDecimal.doubleValue() > 0) {
                                    curr.setLocQty(bigDecimal);
                                } else {
                                    throw new Exception();
                                }
                            } catch (Exception e) {
                                holder.txtQuantity.setError("Please enter a valid quantity");
                                holder.checkBox.setChecked(false);
                                return;
                            }

                        }
                        checkedList.add(curr);
                        // The stored quantity is written back and the field is locked, so the
                        // ticked amount cannot be edited until the row is unticked.
                        holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                        holder.txtQuantity.setEnabled(false);
                        updateSelectAllState();
                    }
                } else {
                    // Unticking sets locQty back to zero, which binding shows as an empty field.
                    curr.setChecked(false);
                    curr.setLocQty(BigDecimal.valueOf(0));
                    checkedList.remove(curr);
                    holder.txtQuantity.getText().clear();
                    holder.txtQuantity.setEnabled(true);
                    updateSelectAllState();
                }
            }
        });
        // This runs after the listener is set. For a component that is already checked, the
        // listener's contains guard makes the call add nothing.
        holder.checkBox.setChecked(curr.isChecked());
        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and passed to the subclass.
                onNextClick(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called with the adapter position of a tapped row. Subclasses decide what happens.
     */
    public abstract void onNextClick(int i);

    /**
     * Only the index is stored, and the highlight shows once rows are next rebound.
     */
    public void setScanned(int scannedPosition) {

        this.scannedPosition = scannedPosition;
    }

    /**
     * The component is marked checked and counted as both open and selected, so it changes the
     * select-all icon and the submit button. It is not added to list here.
     */
    public void addMaterial(MaintComponent component) {
        component.setChecked(true);
        openItemsList.add(component);
        checkedList.add(component);
        notifyDataSetChanged();
        updateSelectAllState();
    }

    /**
     * Example: with 4 open components, 2 ticked gives the intermediate icon and enables submit, 4
     * ticked gives the checked icon, and 0 ticked disables submit.
     */
    public void updateSelectAllState() {
        /**
         * checks the selected items and updates the 'selectAll' checkbox accordingly
         */
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemsList.size()) {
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
     * Adds the component at most once, without changing its checked flag, then refreshes the icon,
     * the button and all rows.
     */
    public void updateCheckedList(MaintComponent component) {
        if (!checkedList.contains(component)) {
            checkedList.add(component);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MaintComponent> getCheckedItems() {
        return this.checkedList;
    }

    /**
     * The text watcher is attached once when the holder is created. After that, binding only
     * updates the watcher's position and field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final EditText txtQuantity;
        final CheckBox checkBox;
        LinearLayout mainContent;
        final TextView txtViewSerial;
        TextView txtLoc;
        TextView txtdocNum;
        TextView txtDeliveryQty;
        TextView lblQuantity;
        final ImageView pin;
        final ImageView next;
        private View viewLine;
        public CustomEditTextListener listener;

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

    /**
     * Only afterTextChanged is left to subclasses. position and text stay at their defaults until
     * updatePosition is first called.
     */
    public abstract class CustomEditTextListener implements TextWatcher {
        public int position;
        public EditText text;

        public void updatePosition(int position, EditText editText) {
            this.position = position;
            this.text = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }
}
