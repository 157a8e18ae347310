/*
 * Lists promoted apps, each as an icon and a title, and sends a tap on the icon to a store page.
 * The target is picked by position in openStoreLink, so the list order has to match its cases.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.model.PromoItem;

import com.melrinex.R;
import com.safedk.android.utils.Logger;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

    Context context;
    List<PromoItem> items;

    public PromoAdapter(Context context, List<PromoItem> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never recycled across rows.
        return position;
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.singleitem_dialog, parent, false);
        return new PromoViewHolder(itemView);
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public PromoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt);
            icon = itemView.findViewById(R.id.imgv);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, final int position) {

        // iconRes is read straight from the item as a drawable id of this app.
        holder.icon.setImageDrawable(context.getResources().getDrawable(items.get(position).iconRes));
        holder.title.setText(items.get(position).getTitle());
        // Only the icon is clickable; a tap on the title does nothing.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(position);
            }
        });
    }

    /**
     * Positions 0 to 2 open the store details page of a fixed app id, and 3 opens a store search
     * for a publisher, each through the market scheme with ACTION_VIEW. Any other position is
     * ignored.
     */
    private void openStoreLink(int position) {
        switch (position) {
            case 0:
                startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.imageclock")));
                break;
            case 1:
                startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dreamclock")));
                break;
            case 2:
                startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.digitalclockondisplay")));
                break;
            case 3:
                startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Apps Studio")));
                break;

        }
    }
    /**
     * Logs a fixed line through the Logger, returns on a null intent and otherwise starts the
     * intent with the given context, the same as the helper in the dashboard adapter.
     */
    public static void startActivitySafely(Context context,Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
