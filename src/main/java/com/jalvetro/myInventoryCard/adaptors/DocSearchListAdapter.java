/*
 * Shows a list of document numbers, highlights the row the user taps and passes that row's number
 * to a callback that subclasses implement. A tap and the next bind share selectedPosition. The
 * click listener records the holder's current position and redraws every row, so only the new row
 * is highlighted. It then calls onPurchaseOrderSelectSuccess with the string at that position.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;

import java.util.List;

/**
 * Document numbers found by a vendor or material search. Tapping a row highlights it and hands its
 * number to onPurchaseOrderSelectSuccess.
 */
public abstract class DocSearchListAdapter extends RecyclerView.Adapter<DocSearchListAdapter.MyViewHolder> {

    /**
     * The list passed in is kept as is, so rows and the count always read the caller's current
     * contents.
     */
    private List<String> documentList;
    private Context context;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public DocSearchListAdapter(Context context, List<String> documentList) {
        this.documentList = documentList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_search_list_content, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txtDocumentNumber.setText(documentList.get(position));
        // Both colours are set because holders are recycled.
        holder.itemView.setBackgroundColor(context.getResources().getColor(
                position == selectedPosition ? R.color.lightBlue : R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not the one captured at bind, so it
                // still points at the right row after rows move.
                selectedPosition = holder.getAdapterPosition();
                // Every row is rebound so the old highlight goes back to white. For example,
                // tapping row 2 after row 0 repaints both.
                notifyDataSetChanged();
                // The callback runs only after the new selection is stored.
                onPurchaseOrderSelectSuccess(documentList.get(selectedPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return documentList.size();
    }

    /**
     * Receives the number of the tapped row.
     */
    protected abstract void onPurchaseOrderSelectSuccess(String purchaseOrderNum);

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDocumentNumber;

        MyViewHolder(View view) {
            super(view);
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
        }
    }
}
