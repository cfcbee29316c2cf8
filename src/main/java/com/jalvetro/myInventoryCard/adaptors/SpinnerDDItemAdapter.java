/*
 * Turns a list of SpinnerItem entries into rows for an Android spinner, both for the closed
 * selection and for the open drop-down. getView and getDropDownView inflate the same
 * spinner_list_item layout and fill its CheckedTextView with the item's description, optionally
 * prefixed by its truncated id, so the two modes look alike. Count, item and id lookups all read
 * the one shared list, and most methods log exceptions through DliteLogger and fall back to a
 * default value instead of throwing.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SpinnerAdapter;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * The Class SpinnerDDItemAdapter.
 */
public class SpinnerDDItemAdapter implements SpinnerAdapter {

    /**
     * Backing list read by position in every lookup; it is held by reference, so the caller's
     * later changes to it are what the next call reads.
     */
    private ArrayList<SpinnerItem> spinnerItems;
    private Context context;
    /**
     * When true, row text becomes "<truncatedId> - <description>", for example id 0042 and
     * description Bolt give "0042 - Bolt"; when false only the description is shown.
     */
    private boolean isDescIncldsId;

    /**
     * Instantiates a new spinner dd item adapter.
     *
     * @param spinnerItems    the spinner items
     * @param context         the context
     * @param isDescIncldsId  set true to prepend the truncated id to the desc.
     */
    public SpinnerDDItemAdapter(ArrayList<SpinnerItem> spinnerItems, Context context, boolean isDescIncldsId){
        try {
            this.spinnerItems = spinnerItems;
            this.context = context;
            this.isDescIncldsId = isDescIncldsId;
        }catch (Exception ex){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,  ex.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            // A recycled row is reused and only its text replaced; a new row is inflated only when
            // the spinner passes none, which works because every row shares the single view type.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.spinner_list_item, null);
            }

            CheckedTextView  spinnerTxtView = convertView.findViewById(R.id.txt_spinnerItem);

            if (isDescIncldsId) {
                spinnerTxtView.setText(spinnerItems.get(position).getTruncatedId() + " - " + spinnerItems.get(position).getDescription());
            } else {
                spinnerTxtView.setText(spinnerItems.get(position).getDescription());
            }
        }catch (Exception ex) {
            // A failure, such as a position outside the list, is logged and the row is returned
            // with whatever text it already had, or as null if inflation itself failed.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return convertView;
    }

    /* (non-Javadoc)
     * @see android.widget.SpinnerAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Builds the expanded-list row exactly like getView, so a change to the row text has to be
        // made in both methods.
        try {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.spinner_list_item, null);
            }
            CheckedTextView spinnerTxtView = convertView.findViewById(R.id.txt_spinnerItem);
            if (isDescIncldsId) {
                spinnerTxtView.setText(spinnerItems.get(position).getTruncatedId() + " - " + spinnerItems.get(position).getDescription());
            } else {
                spinnerTxtView.setText(spinnerItems.get(position).getDescription());
            }
        }catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return convertView;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // View type 0 and a count of 1 tell the spinner that any recycled row fits any position.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {

        try {
            // A null list raises an exception here that is logged, and the count falls back to 0,
            // giving an empty spinner.
            return spinnerItems.size();
        }catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public SpinnerItem getItem(int position) {

        try {
            // An index outside 0..size-1 is logged and yields null.
            return spinnerItems.get(position);
        }catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {

        try {
            // The id is the index of the first element equal to the item at this position, so it
            // equals the position unless an earlier element is equal; for an invalid position
            // getItem gives null and indexOf then returns -1 unless the list holds a null.
            return spinnerItems.indexOf(getItem(position));
        }catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Ids are list indexes, which shift when the list changes, so they are reported as not
        // stable.
        return false;
    }
}
