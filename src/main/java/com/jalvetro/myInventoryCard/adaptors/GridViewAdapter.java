package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;

/**
 * The dashboard's category rows. Tapping a row hands its expandable area, the fragment container
 * inside it, the category text and the arrow to onItemClick.
 */
public abstract class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.GridViewHolder> {

    private Context context;
    private ZAppSettings.Category[] categories;

    public GridViewAdapter(Context context, ZAppSettings.Category[] categories) {
        this.context = context;
        this.categories = categories;
    }

    public abstract void onItemClick(ConstraintLayout expandLayout, FrameLayout fragmentContainer, String itemName, View imageView);

    public abstract void onItemClick(View view);

    public abstract void onDownloadClick(View view, String itemName);

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.dashboard_category_item, parent, false);
        GridViewHolder holder = new GridViewHolder(v);
        // Each row gets its own container id, so a fragment is added to the row it belongs to.
        holder.fragmentContainer.setId(View.generateViewId());
        return holder;
    }

    /**
     * One view type per category, so a row's views, and the fragment added to them, are only
     * reused for that same category.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, int position) {
        final ZAppSettings.Category category = categories[position];
        holder.name.setText(category.getDisplayText());
        holder.icon.setImageResource(category.getResID());
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(holder.expandLayout, holder.fragmentContainer, category.getDisplayText(), holder.arrow);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout header;
        private ImageView icon, arrow;
        private TextView name;
        private ConstraintLayout expandLayout;
        private FrameLayout fragmentContainer;

        public GridViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.categoryHeader);
            icon = itemView.findViewById(R.id.categoryIcon);
            name = itemView.findViewById(R.id.categoryName);
            arrow = itemView.findViewById(R.id.categoryArrow);
            expandLayout = itemView.findViewById(R.id.categoryExpandLayout);
            fragmentContainer = itemView.findViewById(R.id.categoryFragmentContainer);
        }
    }
}
