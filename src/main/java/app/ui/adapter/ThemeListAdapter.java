/*
 * Shows the user's saved themes as preview cards. Each card draws a blurred copy of the saved
 * image, today's date, the battery level and a clock label in one asset font. Tapping the image
 * opens the theme editor with that image. The request options are built once and reused on every
 * bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.melrinex.Activeandroid.ThemeSaved;
import com.melrinex.R;
import com.melrinex.Utils.DisplayHelper;
import com.melrinex.Views.Activity.EditMyTheme;
import com.safedk.android.utils.Logger;
import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {

    List<ThemeSaved> themes;
    Context context;
    RequestOptions requestOptions;
    Uri imageUri;
    public ThemeListAdapter(Context context, List<ThemeSaved> themes) {
        this.context = context;
        this.themes = themes;
        // The placeholder shows while Glide loads, and dontAnimate turns off the fade, so
        // thumbnails appear without a transition.
        requestOptions = new RequestOptions().placeholder(R.drawable.imagedel).dontAnimate();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView batteryText, date, clockText;
        View mainLayout;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.themeimg);
            date = itemView.findViewById(R.id.date);
            mainLayout = itemView.findViewById(R.id.mainrv);
            batteryText = itemView.findViewById(R.id.batrytxt);
            clockText = itemView.findViewById(R.id.clock);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {

        DisplayHelper.setDateText(holder.date);

        // For a battery level of 57, the label reads 57%.
        holder.batteryText.setText(String.valueOf(DisplayHelper.getBatteryLevel(context)) + "%");

        // imageUri is a field shared by all rows and holds whichever row was bound last, so the
        // click handler parses its own row's path again before using it.
        imageUri = Uri.parse(themes.get(position).ImgPath);
        // The placeholder options and a default blur transform are both applied to the same load.
        Glide.with(context).load(imageUri).apply(requestOptions).apply(RequestOptions.bitmapTransform(new BlurTransformation())).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUri = Uri.parse(themes.get(position).ImgPath);
                Intent intent = new Intent(context, EditMyTheme.class);
                intent.putExtra("imageUri", imageUri.toString());
                // The image travels as a string extra, with selectfragment set to 6 and
                // updatetheme set to true. What these values mean is up to the editor.
                intent.putExtra("selectfragment", 6);
                intent.putExtra("updatetheme", true);
                startActivitySafely(context,intent);

            }

            public void startActivitySafely(Context context,Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }

                context.startActivity(intent);
            }
        });


        // The font is read from assets on each bind and applied to the clock, date and battery
        // labels. The clock text itself is never set here.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/19.otf");
        holder.clockText.setTypeface(typeface);
        holder.date.setTypeface(typeface);
        holder.batteryText.setTypeface(typeface);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.single_itemtheme, parent, false);
        return new ThemeViewHolder(itemView);
    }
}
