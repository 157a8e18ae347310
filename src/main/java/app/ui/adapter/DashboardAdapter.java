/*
 * Shows a fixed menu of cards from a list of PromoItem, each with an icon and a title, and opens a
 * screen, an email draft or a web page when a card is tapped. The destination is chosen by the
 * card's position in openScreen, not by the item, so the list order must match the switch cases.
 * The constructor also starts an in-app billing processor with this adapter as its handler. Of its
 * callbacks, only a purchase triggers any work, and that work is limited to logging owned items.
 */
package app.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import app.ui.model.PromoItem;

import com.melrinex.R;
import com.melrinex.Utils.DialogHelper;
import com.melrinex.Views.Activity.DefaultThemesList;
import com.melrinex.Views.Activity.MyThemesList;
import com.melrinex.Views.Activity.SettingScreen;
import com.safedk.android.utils.Logger;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> implements BillingProcessor.IBillingHandler {

    Context context;
    List<PromoItem> items;

    BillingProcessor billingClient;
    public DashboardAdapter(Context context, List<PromoItem> data) {
        this.context = context;
        this.items = data;
        // Passes null for the key argument and registers this adapter to receive the billing
        // callbacks below.
        billingClient = new BillingProcessor(context,null,this);
        billingClient.loadOwnedPurchasesFromGoogle();
        billingClient.initialize();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position. Visibility changes made for one card therefore never carry over to another.
        return position;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.singleitem_dashboard, parent, false);
        return new DashboardViewHolder(itemView);
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        TextView title;


        ImageView icon;
        View card;
        View proView;
        AppCompatTextView proText;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt);
            icon = itemView.findViewById(R.id.imgv);
            proView =itemView.findViewById(R.id.proview);
            proText = itemView.findViewById(R.id.protext);
            card  = itemView.findViewById(R.id.cv);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Only logs each string from listOwnedProducts() and listOwnedSubscriptions() under the tag MU. The list and its views are left
     * unchanged.
     */
    @Override
    public void onProductPurchased(final String managedType, TransactionDetails inapps) {
        for (String sku : billingClient.listOwnedProducts()) {
            Log.d("MU", "Owned Managed Product: " + sku);
        }

        for (String sku : billingClient.listOwnedSubscriptions()) {
            Log.d("MU", "Owned Subscription: " + sku);
        }
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, final int position) {
        holder.card.setVisibility(View.VISIBLE);
        // iconRes is used as a drawable resource id of this app.
        holder.icon.setImageDrawable(context.getResources().getDrawable(items.get(position).iconRes));
        holder.title.setText(items.get(position).getTitle());
        // The listener captures the bound position, which openScreen uses as the key for the
        // destination.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(position);
            }
        });

        // Positions 0 and 1 show the pro badge. Position 1 hides the badge text while position 0
        // keeps whatever the layout sets, and all other cards hide both.
        if (position == 1 || position == 0) {
            holder.proView.setVisibility(View.VISIBLE);
            if (position == 1) {
                holder.proText.setVisibility(View.GONE);

            }
        } else {
            holder.proView.setVisibility(View.GONE);
            holder.proText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a card position to an action. Positions 0 and 2 to 5 open the same theme list with a
     * different boolean extra naming the category, 1 opens the user's own themes and 6 opens
     * settings. Positions 7 and 8 draft an email that differs only in subject, 9 views the privacy
     * policy page, and any other position does nothing.
     */
    private void openScreen(int position) {
        Intent intent;


        switch (position) {
            case 0:
                intent = new Intent(context, DefaultThemesList.class);
                intent.putExtra("simple", true);
                startActivitySafely(context, intent);
                break;
            case 1:
                startActivitySafely(context, new Intent(context, MyThemesList.class));
                break;
            case 2:
                intent = new Intent(context, DefaultThemesList.class);
                intent.putExtra("FunAmoled", true);
                startActivitySafely(context, intent);
                break;
            case 3:
                intent = new Intent(context, DefaultThemesList.class);
                intent.putExtra("CuteAmoled", true);
                startActivitySafely(context, intent);
                break;
            case 4:
                intent = new Intent(context, DefaultThemesList.class);
                intent.putExtra("LoveAmoled", true);
                startActivitySafely(context, intent);
                break;
            case 5:
                intent = new Intent(context, DefaultThemesList.class);
                intent.putExtra("Animated", true);
                startActivitySafely(context, intent);
                break;
            case 6:
                startActivitySafely(context, new Intent(context, SettingScreen.class));
                break;
            case 7:
                try {
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Fun Amoled Bug Report");
                    startActivitySafely(context, intent);
                } catch (ActivityNotFoundException exception) {
                    DialogHelper.instance.showMessageDialog(context, "Pleas install Gmail or other Email Apps");
                }
                break;
            case 8:

                try {
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Fun Amoled Feedback");
                    startActivitySafely(context, intent);
                } catch (ActivityNotFoundException exception) {
                    DialogHelper.instance.showMessageDialog(context, "Pleas install Gmail or other Email Apps");
                }
                break;

            case 9:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.freeprivacypolicy.com/privacy/view/example-policy"));
                startActivitySafely(context, intent);

                break;

        }
    }
    /**
     * Writes a fixed log line through the Logger, then starts the intent with the given context. A
     * null intent is ignored.
     */
    public static void startActivitySafely(Context context,Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
