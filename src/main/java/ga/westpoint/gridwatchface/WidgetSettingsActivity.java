/*
 * Shows the watch face's three widget slots as a list, each row giving the slot's current choice.
 * getMenuItems builds the rows from resource arrays. ConfigurationAdapter binds each row by
 * reading that slot's stored preference, and tapping a row opens the screen that edits its slot.
 * onResume rebinds the rows so a choice made in that screen shows on return. onPause starts
 * WearToMobileSync with Settings set to 3 so the widget group is sent to the phone.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WidgetSettingsActivity extends Activity implements View.OnClickListener{

    private RecyclerView mWearableWidgetListView;
    private RecyclerView.Adapter mAdapter;
    private String TAG = "WidgetSettingsAtty()";

    Intent widgetSettingsService;
    /**
     * Labels indexed by the stored TOP_WIDGET and BOTTOM_WIDGET values; a stored value must lie
     * within 0 to 8, or binding the row throws.
     */
    private String[] complications = {"Hide", "Time", "Date", "Weather", "Steps", "Events", "Chronometer", "Apps", "Complications"};
    /**
     * Labels indexed by the stored CENTER_WIDGET_TYPE, which must lie within 0 to 5.
     */
    private String[] centerComplications = {"Hide", "Batteries", "Time", "Date", "Cryptocurrencies", "Complications"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_config_layout);
        TextView txt = findViewById(R.id.appText);
        txt.setText("Widgets");
        mAdapter = new ConfigurationAdapter(getApplicationContext(), getMenuItems());
        mWearableWidgetListView = (RecyclerView) findViewById(R.id.main_wearable_list);
        mWearableWidgetListView.setLayoutManager(new LinearLayoutManager(this));
        mWearableWidgetListView.setAdapter(mAdapter);
        mWearableWidgetListView.setOnClickListener(this);

        widgetSettingsService = new Intent(getBaseContext(), WearToMobileSync.class);
        widgetSettingsService.putExtra("Settings", 3);
    }

    private List<MenuItem> getMenuItems() {
        Log.d(TAG, "getMenuItems()");
        final String[] menuNames = getResources().getStringArray(R.array.widget_items_names);
        final TypedArray menuIcons = getResources().obtainTypedArray(R.array.widget_items_icons);

        List<MenuItem> items = new ArrayList<>();

        // Only the first three entries of each array become rows, and onBindViewHolder reads rows
        // 0, 1 and 2 as top, center and bottom.
        for (int idx=0; idx < 3; idx++) {
            items.add(new MenuItem(menuIcons.getDrawable(idx), menuNames[idx]));
        }
        // The drawables are fetched before recycling, because a TypedArray must not be read after
        // recycle.
        menuIcons.recycle();
        return items;

    }

    @Override
    public void onClick(View view) {

    }

    private final class MenuItem {
        Drawable icon;
        String title;

        public MenuItem(Drawable icon, String title ) {
            this.icon = icon;
            this.title = title;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row, re-reading the preferences that a slot screen may have changed.
        mAdapter.notifyDataSetChanged();
    }


    private class ConfigurationAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private final LayoutInflater mInflater;
        private List<MenuItem> mItems;

        /**
         * Keeps the application context, which binding uses to read preferences.
         */
        public ConfigurationAdapter(Context context, List<MenuItem> items) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(
                    mInflater.inflate(R.layout.widgets_lists, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            final ImageView iconView = itemHolder.iconImageView;
            if (itemHolder.iconImageView != null) {
                iconView.setImageDrawable(mItems.get(position).icon);
            }

            final TextView textView = itemHolder.textView;
            if (itemHolder.textView != null) {
                textView.setText(mItems.get(position).title);
            }

            // Unlike the icon and name, the choice label is used without a null check, so the row
            // layout must contain it.
            final TextView complicationTextView = itemHolder.complicationView;

            // With nothing stored, the rows show top 1 "Time", center 1 "Batteries" and bottom 3
            // "Weather".
            switch (position) {

                case 0:
                    int topWidget = PrefUtils.getIntFromPrefs(mContext, "TOP_WIDGET", 1);
                    complicationTextView.setText(complications[topWidget]);
                    break;
                case 1:
                    int centerWidget = PrefUtils.getIntFromPrefs(mContext, "CENTER_WIDGET_TYPE", 1);
                    complicationTextView.setText(centerComplications[centerWidget]);
                    break;
                case 2:
                    int bottomWidget = PrefUtils.getIntFromPrefs(mContext, "BOTTOM_WIDGET", 3);
                    complicationTextView.setText(complications[bottomWidget]);
                    break;
            }




            Log.d(TAG, "onBindHolder()" + mItems.get(position).title);
            itemHolder.itemView.setTag(position);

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
         * Caches a row's three views and handles taps on the whole row; getAdapterPosition gives
         * the row's current place in the list.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView textView;
            private TextView complicationView;
            private ImageView iconImageView;



            public ItemViewHolder(View itemView) {
                super(itemView);
                iconImageView = (ImageView) itemView.findViewById(R.id.icon);
                textView = (TextView) itemView.findViewById(R.id.name);
                complicationView = (TextView) itemView.findViewById(R.id.complication);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick()" + getAdapterPosition());

                Bundle bundle = new Bundle();
                Intent appIntent;
                // Row 1, the center slot, opens CenterComplicationWidgetActivity. Rows 0 and 2
                // share ComplicationSettingsActivity. Each screen gets the row number under
                // selection.
                if (getAdapterPosition() != 1) {
                    appIntent = new Intent(getApplicationContext(), ComplicationSettingsActivity.class);
                    bundle.putInt("selection", getAdapterPosition());
                    appIntent.putExtras(bundle);
                } else {
                    appIntent = new Intent(getApplicationContext(), CenterComplicationWidgetActivity.class);
                    bundle.putInt("selection", getAdapterPosition());
                    appIntent.putExtras(bundle);
                }
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appIntent);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when a row opens a slot screen, so a sync is started then
        // as well.
        startService(widgetSettingsService);
    }
}
