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

import java.util.ArrayList;

/**
 * Serial numbers collected for one item, each with a delete button. The subclass removes the
 * serial in onDeleteSerialNumber.
 */
public abstract class SerialItemsAdapter extends RecyclerView.Adapter<SerialItemsAdapter.MyViewHolder> {

    private ArrayList<String> serialList;
    private Context context;

    public SerialItemsAdapter(ArrayList<String> serialList, Context context) {
        this.serialList = serialList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.serial_items_list_content, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.serialNumber.setText(serialList.get(position));
        // The position is read at click time, so it stays right after earlier rows were deleted.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteSerialNumber(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Fires when the delete button of a row is clicked
     *
     * @param position the position
     */
    public abstract void onDeleteSerialNumber(int position);

    @Override
    public int getItemCount() {
        return serialList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView serialNumber;
        ImageView delete;

        public MyViewHolder(View view) {
            super(view);
            serialNumber = view.findViewById(R.id.txtSerialNumber);
            delete = view.findViewById(R.id.btnDeleteSerial);
        }
    }
}
