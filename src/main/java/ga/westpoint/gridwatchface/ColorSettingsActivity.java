/*
 * Lets the user pick a watch-face background from a scrolling Wear list whose content depends on
 * the stored background mode: 0 shows solid colors, 1 shows two-color gradients, and any other
 * value shows textures, with 1 assumed when nothing is stored. getMenuItems builds one row title
 * per entry of that mode's name array. The adapter paints each row's button from the parallel
 * color or texture arrays at the same index. A tap saves that index's value under the mode's
 * preference key and closes the screen, and onPause then flags the settings as changed and starts
 * the sync service.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.wearable.view.CurvedChildLayoutManager;
import android.support.wearable.view.WearableRecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import static ga.westpoint.gridwatchface.Consts.*;

public class ColorSettingsActivity extends Activity implements View.OnClickListener {

    Context mContext;

    private String TAG = "ColorSettingsAtty()";

    Button colorCircle;

    private WearableRecyclerView mWearableWidgetListView;
    private RecyclerView.Adapter mAdapter;

    String[] colorNames;
    /**
     * In solid mode row i reads colorHex[i], and in gradient mode it reads gradientColorOne[i] and
     * gradientColorTwo[i], so these arrays must stay aligned with, and be at least as long as, the
     * name arrays getMenuItems reads; a shorter one throws ArrayIndexOutOfBoundsException on bind
     * or tap.
     */
    String[] colorHex;

    String[] gradientColorNames;

    String[] gradientColorOne;
    String[] gradientColorTwo;

    String[] cryptoNames;

    Shader backgroundShader;

    /**
     * Texture drawables for any mode other than 0 or 1, indexed by row; it stays open until
     * onDestroy recycles it, because binds read it whenever a row scrolls into view.
     */
    TypedArray backgrounds;

    /**
     * Built once in onCreate and started on every onPause; this screen tags its request with
     * "Settings" = 2, where the complication screen uses 3.
     */
    Intent syncToMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_config_layout);

        mContext = getApplicationContext();

        TextView appText = (TextView)findViewById(R.id.appText);
        // The mode is read again in getMenuItems, on each bind and on each tap rather than cached,
        // so all of them follow whatever value is stored at that moment.
        if (PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 0) {
            appText.setText("Solid Color");
        } else if (PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 1) {
            appText.setText("Gradient Color");
        }else{
            appText.setText("Texture");
        }

        syncToMobile = new Intent(getBaseContext(), WearToMobileSync.class);

        syncToMobile.putExtra("Settings", 2);

        MyLauncherChildLayoutManager layoutManager = new MyLauncherChildLayoutManager(getApplicationContext());
        // The adapter is built before the color arrays below are loaded; this works because rows
        // are bound only when the list lays out, after onCreate returns.
        mAdapter = new ConfigurationAdapter(getApplicationContext(), getMenuItems());

        mWearableWidgetListView = (WearableRecyclerView) findViewById(R.id.main_wearable_list);

        // Lets the first and last rows scroll to the vertical center, where the layout manager
        // gives them full scale.
        mWearableWidgetListView.setCenterEdgeItems(true);

        mWearableWidgetListView.setAdapter(mAdapter);
        mWearableWidgetListView.setOnClickListener(this);
        mWearableWidgetListView.setLayoutManager(layoutManager);

        colorNames = getResources().getStringArray(R.array.color_names);
        colorHex = getResources().getStringArray(R.array.color_hex);

        gradientColorNames = getResources().getStringArray(R.array.gradient_colors_names);
        gradientColorOne = getResources().getStringArray(R.array.gradinet_color1);
        gradientColorTwo = getResources().getStringArray(R.array.gradient_color2);

        backgrounds = getResources().obtainTypedArray(R.array.background_circle);

    }

    /**
     * The list length, and so the highest index any bind or tap reads from the value arrays, comes
     * from the name array for the current mode. Every row gets the same colorCircle reference;
     * binding looks colors up by position, not through the item.
     */
    private List<MenuItem> getMenuItems() {
        Log.d(TAG, "getMenuItems()");

        final String[] names;

        if (PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 0) {
            names = getResources().getStringArray(R.array.color_names);
        } else if(PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 1) {
            names = getResources().getStringArray(R.array.gradient_colors_names);
        } else {
            names = getResources().getStringArray(R.array.background_names);
        }

        final List<MenuItem> items = new ArrayList<MenuItem>();

        for(int i=0; i<names.length; i++) {
            items.add(new MenuItem(colorCircle, names[i]));
        }

        return items;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Row model; the adapter reads only title from it.
     */
    private final class MenuItem {
        Button colorCircle;
        String title;

        public MenuItem(Button colorCircle, String title) {
            this.colorCircle = colorCircle;
            this.title = title;
        }
    }

/**
 * Scales each row by the distance of its center from 0.53 of the list height, capped at
 * MAX_ICON_PROGRESS, so scale runs from 1.0 down to 0.9. With a 400 px list and 80 px row: at y
 * 150 the center fraction is 150/400 + 40/400 = 0.475, distance 0.055, scale 0.945; at y 120 it is
 * 0.4, distance 0.13, capped to 0.10, scale 0.9. It divides by the activity's list height, so it
 * fits only that list.
 */
public class MyLauncherChildLayoutManager extends CurvedChildLayoutManager {

        /**
         * Largest shrink: a row never drops below 90% scale.
         */
        private static final float MAX_ICON_PROGRESS = 0.10f;

        private float mProgressToCenter;

        public MyLauncherChildLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void updateChild(View child, WearableRecyclerView parent) {
            // The superclass places the child on its curve before the scale below is applied.
            super.updateChild(child, parent);

            // Figure out % progress from top to bottom
            float centerOffset = ((float) child.getHeight() / 2.0f) / (float) mWearableWidgetListView.getHeight();
            // getY() is the row's top edge, so adding centerOffset gives the fraction of the list
            // height where the row's center sits.
            float yRelativeToCenterOffset = (child.getY() / mWearableWidgetListView.getHeight()) + centerOffset;

            // Normalize for center
            mProgressToCenter = Math.abs(0.53f - yRelativeToCenterOffset);
            // Adjust to the maximum scale
            mProgressToCenter = Math.min(mProgressToCenter, MAX_ICON_PROGRESS);

            child.setScaleX(1 - mProgressToCenter);
            child.setScaleY(1 - mProgressToCenter);
        }
    }

    /**
     * Titles come from the item list; visuals come from the activity's parallel arrays, chosen by
     * the stored mode at each bind.
     */
    private class ConfigurationAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private final LayoutInflater mInflater;
        private List<MenuItem> mItems;

        public ConfigurationAdapter(Context context, List<MenuItem> items) {
            mContext = context;
            mInflater = LayoutInflater.from(context);

            mItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new ItemViewHolder(mInflater.inflate(
                    R.layout.color_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Button colorView = itemHolder.colorView;

            if(colorView != null) {

                if (PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 0) {
                    // Color strings must be in a form Color.parseColor accepts, such as #RRGGBB,
                    // or it throws IllegalArgumentException; the filter tints the button's
                    // existing background drawable instead of replacing it.
                    colorView.getBackground().setColorFilter(Color.parseColor(colorHex[position]), PorterDuff.Mode.SRC);

                } else if (PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 1) {
                    int[] colors = {Color.parseColor(gradientColorOne[position]), Color.parseColor(gradientColorTwo[position])};
                    // A fresh top-to-bottom gradient from the two colors at this index; the 90 px
                    // corner radius rounds the button.
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    gd.setCornerRadius(90f);
                    colorView.setBackground(gd);
                } else {
                    // backgrounds must hold a drawable resource at every row index; with none,
                    // getResourceId returns the -1 default and getDrawable throws
                    // Resources.NotFoundException.
                    colorView.setBackground(getResources().getDrawable(backgrounds.getResourceId(position, -1)));                }
            }

            TextView nameView = itemHolder.textView;
            if(nameView != null) {
                nameView.setText(mItems.get(position).title);
            }

            Log.d(TAG, "onBindHolder()" + mItems.get(position).title);

            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount()" + mItems.size());
            return mItems.size();
        }

        public MenuItem getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Both the whole row and its button send taps here, so tapping either saves the same
         * choice.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private Button colorView;
            private TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                colorView = (Button) itemView.findViewById(R.id.color_button);
                textView = (TextView) itemView.findViewById(R.id.name);

                itemView.setOnClickListener(this);
                colorView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick()" + getAdapterPosition());

                // Solid mode stores a parsed ARGB int and gradient mode stores both ends, but
                // texture mode stores the row index itself, so the order of the texture resources
                // defines what each saved number means.
                if (PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 0) {

                    PrefUtils.saveIntToPrefs(mContext, SOLID_BACKGROUND_COLOR, Color.parseColor(colorHex[getAdapterPosition()]));
                } else if (PrefUtils.getIntFromPrefs(mContext, BACKGROUND_MODE, 1) == 1) {
                    PrefUtils.saveIntToPrefs(mContext, GRADIENT_1_BACKGROUND_COLOR, Color.parseColor(gradientColorOne[getAdapterPosition()]));
                    PrefUtils.saveIntToPrefs(mContext, GRADIENT_2_BACKGROUND_COLOR, Color.parseColor(gradientColorTwo[getAdapterPosition()]));
                } else {
                    PrefUtils.saveIntToPrefs(mContext, TEXTURE_BACKGROUND, getAdapterPosition());
                }

                // Finishing pauses the activity, and onPause then sends the saved choice toward
                // the phone.
                ColorSettingsActivity.this.finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The defaults here affect only this log line when the gradient keys are unset.
        Log.d(TAG, "" + PrefUtils.getIntFromPrefs(mContext, GRADIENT_1_BACKGROUND_COLOR, -15511970)
                + PrefUtils.getIntFromPrefs(mContext, GRADIENT_2_BACKGROUND_COLOR, -9325952));
        // Runs on every pause, tapped or not, so leaving the screen any way still sets the flag
        // and starts a sync.
        PrefUtils.saveBooleanToPrefs(getApplicationContext(), WEAR_SETTINGS_CHANGED, true);

        startService(syncToMobile);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No bind may read backgrounds after it is recycled here.
        backgrounds.recycle();
    }
}
