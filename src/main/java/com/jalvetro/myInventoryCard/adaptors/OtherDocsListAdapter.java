/*
 * Lists MaterialHeader documents with their document number, formatted posting date and item
 * count. The class is abstract: the owning screen subclasses it and implements onItemClick to act
 * on a tapped document. Binding only writes to the views. A click on the row's mainContent layout
 * forwards the holder's current adapter position to that hook.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;

import java.util.ArrayList;

public abstract class OtherDocsListAdapter extends RecyclerView.Adapter<OtherDocsListAdapter.MyViewHolder> {

    /**
     * The caller's list reference is kept without copying, so getItemCount reads its size live;
     * the caller must notify the adapter after changing it.
     */
    private final ArrayList<MaterialHeader> otherDocsList;
    private Context context;

    public OtherDocsListAdapter(ArrayList<MaterialHeader> items, Context context) {
        otherDocsList = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_docs_list_content, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {
        final MaterialHeader materialHeader = otherDocsList.get(i);

        myViewHolder.txtDocNum.setText(materialHeader.getMatDoc());
        // The posting date is passed to ZCommon.getFormattedDate as epoch milliseconds; a document
        // with a null posting date throws here.
        myViewHolder.txtCreatedDate.setText(ZCommon.getFormattedDate(materialHeader.getPstngDate().getTime()));
        // The item count fills the argument slot of the lblItemCount format string.
        myViewHolder.txtItemCount.setText(context.getString(R.string.lblItemCount, materialHeader.getItemCount()));
        myViewHolder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getAdapterPosition is read at click time instead of capturing i, so the index
                // passed to onItemClick stays correct after rows are inserted or removed.
                onItemClick(myViewHolder.getAdapterPosition());
            }
        });

    }

    /**
     * Subclasses decide what a tap does; the argument indexes the list given to the constructor.
     */
    public abstract void onItemClick(int position);

    @Override
    public int getItemCount() {
        return otherDocsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDocNum;
        private TextView txtCreatedDate;
        private LinearLayout content;
        private TextView txtItemCount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDocNum = itemView.findViewById(R.id.txtDocumentNumber);
            txtCreatedDate = itemView.findViewById(R.id.txtCreatedDate);
            content = itemView.findViewById(R.id.mainContent);
            txtItemCount = itemView.findViewById(R.id.txtItemCount);
        }
    }
}
