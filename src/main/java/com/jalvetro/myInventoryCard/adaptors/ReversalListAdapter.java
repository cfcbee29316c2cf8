/*
 * Shows material documents as rows with document number, posting date, user, reference document
 * and item count, and reports taps through OnClickCallbacks. The adapter holds only the list, the
 * context for format strings and the callback. What a tap opens is decided by the callback's
 * implementation.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;

import java.util.ArrayList;

public class ReversalListAdapter extends RecyclerView.Adapter<ReversalListAdapter.ReversalsHolder> {
    private Context context;
    private ArrayList<MaterialHeader> list;
    private OnClickCallbacks callbacks;

    public ReversalListAdapter(ArrayList<MaterialHeader> list, Context context, OnClickCallbacks callbacks) {
        this.list = list;
        this.context = context;
        this.callbacks= callbacks;
    }

    @NonNull
    @Override
    public ReversalsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reversals_list_content, parent, false);
        return new ReversalsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ReversalsHolder holder, int position) {
        MaterialHeader curr = list.get(position);

        // The position is read when the row is tapped rather than captured at bind time, so it
        // stays correct if rows have moved since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });


        holder.txtMatDoc.setText(curr.getMatDoc());
        // The posting date is formatted from the value its getTime() returns.
        holder.txtPostingDate.setText(ZCommon.getFormattedDate(curr.getPstngDate().getTime()));
        holder.txtUser.setText(curr.getUserName());
        holder.txtRefDoc.setText(curr.getRefDocNoLong());
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row's views at creation so binding only sets their text.
     */
    public class ReversalsHolder extends RecyclerView.ViewHolder{

        final TextView txtMatDoc;
        final TextView txtUser;
        final TextView txtPostingDate;
        final ImageView error;
        final View countedIndicator;
        final TextView txtItemCount;
        final TextView txtRefDoc;


        public ReversalsHolder(@NonNull View itemView) {
            super(itemView);


            txtMatDoc = itemView.findViewById(R.id.txtMatDoc);
            txtUser = itemView.findViewById(R.id.txtUser);
            txtPostingDate = itemView.findViewById(R.id.txtCreatedDate);
            txtItemCount = itemView.findViewById(R.id.txtItemCount);
            txtRefDoc = itemView.findViewById(R.id.txtRefDoc);
            error = itemView.findViewById(R.id.imgError);
            countedIndicator = itemView.findViewById(R.id.countedIndicator3);

        }
    }

    /**
     * Implemented by the hosting screen; onItemClick receives the tapped row's adapter position,
     * which RecyclerView reports as NO_POSITION while the row is being removed.
     */
    public interface OnClickCallbacks {

        void onItemClick(int position);
    }
}
