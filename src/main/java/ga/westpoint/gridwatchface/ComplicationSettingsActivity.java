/*
 * Shows a fixed list of nine complication choices for one of three watch-face slots, picked by the
 * launching intent's "selection" extra: 0 top, 1 center, 2 bottom. Tapping a row stores its index
 * under that slot's preference key and closes the screen. Tapping the row at index 8 first opens
 * the system complication provider chooser for the same slot, built from the ComplicationItem
 * fields and COMPLICATION_SUPPORTED_TYPES. As on the color screen, onPause marks the settings
 * changed and starts the phone sync, here tagged with 3.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationHelperActivity;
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

import static ga.westpoint.gridwatchface.Consts.*;

public class ComplicationSettingsActivity extends Activity implements View.OnClickListener {

    private String TAG = "ComplicationSttAtty()";
    private RecyclerView mWearableWidgetListView;
    private RecyclerView.Adapter mAdapter;

    /**
     * Created in onCreate with "Settings" = 3 and started from onPause.
     */
    Intent syncToMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_config_layout);

        TextView appText = (TextView)findViewById(R.id.appText);
        appText.setText("Complications");

        mAdapter = new ConfigurationAdapter(getApplicationContext(), getMenuItems());

        mWearableWidgetListView = (RecyclerView) findViewById(R.id.main_wearable_list);
        // A plain vertical list here, unlike the curved, scaling layout of the color screen.
        mWearableWidgetListView.setLayoutManager(new LinearLayoutManager(this));
        mWearableWidgetListView.setAdapter(mAdapter);
        mWearableWidgetListView.setOnClickListener(this);

        syncToMobile = new Intent(getBaseContext(), WearToMobileSync.class);
        syncToMobile.putExtra("Settings", 3);


        // Each slot pairs the watch face component with an id equal to its selection number and
        // the matching row of supported types; COMPLICATION_SUPPORTED_TYPES is an instance field
        // initializer, so it is already filled when onCreate runs.
        topWidget = new ComplicationItem(new ComponentName(getApplicationContext(), MyWatchFace.class), 0, COMPLICATION_SUPPORTED_TYPES[0]);
        centerWidget = new ComplicationItem(new ComponentName(getApplicationContext(), MyWatchFace.class), 1, COMPLICATION_SUPPORTED_TYPES[1]);
        bottomWidget = new ComplicationItem(new ComponentName(getApplicationContext(), MyWatchFace.class), 2, COMPLICATION_SUPPORTED_TYPES[2]);

    }

    /**
     * Always builds exactly nine rows, so both resource arrays need at least nine entries; each
     * icon is taken out as a Drawable inside the loop, which is why the TypedArray can be recycled
     * right after it.
     */
    private List<MenuItem> getMenuItems() {
        Log.d(TAG, "getMenuItems()");

        final String[] names = getResources().getStringArray(R.array.complication_items_names);
        final TypedArray icons = getResources().obtainTypedArray(R.array.complication_items_icons);

        final List<MenuItem> items = new ArrayList<MenuItem>();

        for(int i=0; i<9; i++) {
            items.add(new MenuItem(icons.getDrawable(i), names[i]));
        }
        icons.recycle();

        return items;
    }

    @Override
    public void onClick(View view) {

    }

    private final class MenuItem {
        Drawable icon;
        String title;

        public MenuItem(Drawable icon, String title) {
            this.icon = icon;
            this.title = title;
        }
    }


    /**
     * Set in onCreate; ComplicationSelection reads them, so it must not run before onCreate.
     */
    private ComplicationItem topWidget;
    private ComplicationItem centerWidget;
    private ComplicationItem bottomWidget;


    /**
     * Launches the provider chooser for the slot named by the "selection" extra with request code
     * 1, then finishes this activity. A selection outside 0 to 2 launches nothing but still
     * finishes. getExtras() must be non-null; a missing key reads as 0, the top slot.
     */
    private void ComplicationSelection() {

        int selection = getIntent().getExtras().getInt("selection");

        switch (selection) {
            case 0: //TOP WIDGET
                startActivityForResult(ComplicationHelperActivity
                                .createProviderChooserHelperIntent(getApplicationContext(),
                                        topWidget.watchFace, topWidget.complicationId,
                                        topWidget.supportedTypes),
                        1);
                break;

            case 1: //CENTER WIDGET
                startActivityForResult(ComplicationHelperActivity
                                .createProviderChooserHelperIntent(getApplicationContext(),
                                        centerWidget.watchFace, centerWidget.complicationId,
                                        centerWidget.supportedTypes),
                                1);
                break;

            case 2: //BOTTOM WIDGET
                startActivityForResult(ComplicationHelperActivity
                                .createProviderChooserHelperIntent(getApplicationContext(),
                                        bottomWidget.watchFace, bottomWidget.complicationId,
                                        bottomWidget.supportedTypes),
                                1);
                break;
        }

        finish();
    }

    /**
     * One row per slot id, 0 top, 1 center, 2 bottom, with the center row listing one type fewer
     * than the other two; each row is passed unchanged to the chooser as the types it may offer.
     */
    public int[][] COMPLICATION_SUPPORTED_TYPES = {
            {4, 3, 6, 7, 9},
            {4, 6, 7, 9},
            {4, 3, 6, 7, 9}
    };

    /**
     * Everything createProviderChooserHelperIntent needs for one slot.
     */
    private final class ComplicationItem {
        ComponentName watchFace;
        int complicationId;
        int[] supportedTypes;

        public ComplicationItem(ComponentName watchFace, int complicationId, int[] supportedTypes) {
            this.watchFace = watchFace;
            this.complicationId = complicationId;
            this.supportedTypes = supportedTypes;
        }
    }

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
                    R.layout.menu_lists, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ImageView iconView = itemHolder.iconImageView;
            if(iconView != null) {
                iconView.setImageDrawable(mItems.get(position).icon);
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

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private ImageView iconImageView;
            private TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iconImageView = (ImageView) itemView.findViewById(R.id.icon);
                textView = (TextView) itemView.findViewById(R.id.name);

                // Only the row view listens for taps here, unlike the color screen, where the
                // button does too.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick()" + getAdapterPosition());

                Bundle selection = getIntent().getExtras();

                // Row 8 opens the chooser and calls finish, yet the switch below still runs, so
                // index 8 is also saved for the slot.
                if (getAdapterPosition() == 8) {
                    ComplicationSelection();
                }

                // Top and bottom also store, as a boolean, whether any row other than index 0 was
                // chosen; the center slot stores only the index.
                switch (selection.getInt("selection")) {
                    case 0:
                        PrefUtils.saveIntToPrefs(mContext, TOP_WIDGET, getAdapterPosition());
                        if (getAdapterPosition() == 0) {
                            PrefUtils.saveBooleanToPrefs(mContext, MAIN_TOP_WIDGET, false);
                        } else {
                            PrefUtils.saveBooleanToPrefs(mContext, MAIN_TOP_WIDGET, true);
                        }
                        break;

                    case 1:
                        PrefUtils.saveIntToPrefs(mContext, CENTER_WIDGET_TYPE, getAdapterPosition());
                        break;

                    case 2:
                        PrefUtils.saveIntToPrefs(mContext, BOTTOM_WIDGET, getAdapterPosition());
                        if (getAdapterPosition() == 0) {
                            PrefUtils.saveBooleanToPrefs(mContext, MAIN_BOTTOM_WIDGET, false);
                        } else {
                            PrefUtils.saveBooleanToPrefs(mContext, MAIN_BOTTOM_WIDGET, true);
                        }
                        break;
                }

                // Closing pauses the activity, and onPause then sends the new choice toward the
                // phone.
                ComplicationSettingsActivity.this.finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so backing out without a tap still flags a change and syncs.
        PrefUtils.saveBooleanToPrefs(getApplicationContext(), WEAR_SETTINGS_CHANGED, true);

        startService(syncToMobile);

    }
}
