/*
 * Shows one icon per notification item. An item with its own icon resource is drawn from this
 * app's resources. Otherwise the icon is loaded from the posting app's resources, looked up by
 * package name and app icon id.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.model.NotificationItem;

import com.melrinex.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;
    private List<NotificationItem> items;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> data) {
        items = data;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between rows.
        return position;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.singleitem_notification, parent, false);
        return new NotificationViewHolder(itemView);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.noti);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        // Zero means the item has no own icon, since 0 is never a valid resource id.
        if (items.get(position).getIconRes() != 0) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(items.get(position).getIconRes()));
        } else {
            Resources res = null;
            try {
                // The icon lives in the resources of the app that posted the notification
                res = context.getPackageManager().getResourcesForApplication((items.get(position).getPackageName()));
                // When the app icon id is also zero nothing is set, and when the package is not
                // installed the exception is printed. In both cases the view keeps whatever image
                // it already showed.
                if (items.get(position).getAppIconRes() != 0) {
                    Drawable drawable = res.getDrawable(items.get(position).getAppIconRes());
                    holder.icon.setImageDrawable(drawable);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

    }
}
