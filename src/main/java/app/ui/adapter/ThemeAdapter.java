/*
 * Shows each drawable id of the given list as the image of one inflated row, so the row count and
 * order are those of the list. The adapter keeps the caller's own list, not a copy, so later
 * changes to it show only after the adapter is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrinex.R;

import java.util.ArrayList;

/**
 * One row per built-in theme drawable. Taps are handled by RecyclerTouchListener.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    Context context;
    ArrayList<Integer> drawableIds;

    public ThemeAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.themeimg);
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView adds the row to parent itself, so the inflated view must not be attached
        // here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_itemtheme, parent, false);
        return new ThemeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // Each bind sets the image again, so a recycled row never keeps the image of its earlier
        // position.
        holder.image.setImageResource(drawableIds.get(position));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }
}
