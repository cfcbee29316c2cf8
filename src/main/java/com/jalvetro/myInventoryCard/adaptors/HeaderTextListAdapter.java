/*
 * Wraps a list of strings for an AdapterView: each string becomes one row inflated from
 * header_text_list_content, with its text in txtHeaderText. The list is kept by reference, so
 * later changes to it show up only after the adapter is notified.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;

import java.util.List;

/**
 * Read-only rows of document header texts, one line each.
 */
public class HeaderTextListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> headerTexts;

    public HeaderTextListAdapter(Context context, List<String> headerTexts) {
        this.context = context;
        this.headerTexts = headerTexts;
    }

    @Override
    public int getCount() {
        return headerTexts.size();
    }

    @Override
    public String getItem(int position) {
        return headerTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position rather than the content, so a row's id changes when rows are
        // inserted or removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows only get their text replaced.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.header_text_list_content, parent, false);
        // The TextView is looked up again on every call because no view holder is cached in the
        // row.
        TextView txtHeaderText = convertView.findViewById(R.id.txtHeaderText);
        txtHeaderText.setText(headerTexts.get(position));
        return convertView;
    }
}
