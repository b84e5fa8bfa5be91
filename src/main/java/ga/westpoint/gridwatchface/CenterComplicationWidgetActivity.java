/*
 * Watch screen listing widget choices for one of three slots and saving the tapped choice to
 * preferences. The caller passes the slot in the "selection" extra; 0, 1 and 2 map to the top,
 * center and bottom keys. A tap stores the row position under that slot's key, marks the wear
 * settings as changed and finishes. Row 4 also opens CryptoSelectionActivity, and row 5 opens the
 * complication provider chooser for slots 0 and 1. The adapter and holder are inner classes, so
 * they read the activity's intent and call its finish.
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

public class CenterComplicationWidgetActivity extends Activity implements  View.OnClickListener{

    private String TAG = "ComplicationSttAtty()";

    private RecyclerView mWearableWidgetListView;
    private RecyclerView.Adapter mAdapter;

    /**
     * Only this item's watch face component is read later; the chooser takes its complication id
     * and types from the slot instead.
     */
    private ComplicationItem centerWidget;

    // Complication data types supported by each complication slot
    public int[][] COMPLICATION_SUPPORTED_TYPES = {
            {
                    3,
                    6,
                    7,
                    4,
                    9
            },

            {
                    4,
                    6,
                    9
            },

            {
                    3,
                    6,
                    7,
                    4,
                    9
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_config_layout);
        TextView appText = (TextView) findViewById(R.id.appText);
        appText.setText("Complications");

        // The adapter keeps the list it is given, so rows are fixed once built here.
        mAdapter = new ConfigurationAdapter(getApplicationContext(), getMenuItems());
        mWearableWidgetListView = (RecyclerView) findViewById(R.id.main_wearable_list);
        mWearableWidgetListView.setLayoutManager(new LinearLayoutManager(this));
        mWearableWidgetListView.setAdapter(mAdapter);
        mWearableWidgetListView.setOnClickListener(this);
        // Rows of the supported-types array are indexed by complication id, so id 1 takes row 1.
        centerWidget = new ComplicationItem(new ComponentName(getApplicationContext(),
                MyWatchFace.class), 1, COMPLICATION_SUPPORTED_TYPES[1]);
    }

    private List<MenuItem> getMenuItems(){
        Log.d(TAG, "getMenuItems()");

        String[] menuitems = getResources().getStringArray(R.array.center_items_names);
        TypedArray menuitemsicons = getResources().obtainTypedArray(R.array.center_items_icons);
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        // Exactly six rows are built. The names array needs at least six entries, and entries past
        // the sixth are ignored.
        for (int i = 0; i < 6; i++) {
            menuItems.add(new MenuItem(menuitemsicons.getDrawable(i), menuitems[i]));
        }
        // recycle must come after the last getDrawable call, since the TypedArray cannot be read
        // afterwards.
        menuitemsicons.recycle();
        return menuItems;
    }

    @Override
    public void onClick(View v) {

    }

    private final class MenuItem{
        Drawable icon;
        String title;
        public MenuItem(Drawable icon, String title) {
            super();
            this.icon = icon;
            this.title = title;
        }
    }

    /**
     * Groups what the provider chooser needs for one complication: watch face component,
     * complication id and accepted types.
     */
    private final class ComplicationItem{
        ComponentName watchFace;
        int complicationId;
        int[] supportedTypes;
        public ComplicationItem(ComponentName watchFace, int complicationId, int[] supportTypes) {
            super();
            this.watchFace = watchFace;
            this.complicationId = complicationId;
            this.supportedTypes = supportTypes;
        }
    }

    /**
     * Binds each MenuItem to a row inflated from menu_lists; ItemViewHolder handles the taps.
     */
    private class ConfigurationAdapter extends RecyclerView.Adapter{
        /** The context. */
        private Context mContext;

        /** The Main list */
        private List<MenuItem> mItems;

        /** The LayoutInflater. */
        private final LayoutInflater mInflater;

        /**
         * A constructor of the menu adapter.
         * @param context The context.
         * @param items The list of menu items.
         */
        public ConfigurationAdapter(Context context,List<MenuItem> items) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mItems = items;
        }





        @Override
        public RecyclerView.ViewHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new ItemViewHolder(mInflater.inflate(R.layout.menu_lists, parent,false));
        }


        public class ItemViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener  {

            /**
             * The icon of the menu item.
             */
            private ImageView iconImageView;

            private TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iconImageView = (ImageView) itemView.findViewById(R.id.icon);
                textView = (TextView) itemView.findViewById(R.id.name);

                // Each row handles its own taps and reads its position at click time through
                // getAdapterPosition.
                itemView.setOnClickListener(ItemViewHolder.this);
            }

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick()" + getAdapterPosition());

                // The launching intent must carry extras with "selection". Without extras this is
                // null, and reading it in the switch below throws.
                Bundle extras = getIntent().getExtras();
                // Rows 4 and 5 open an extra screen on top of the normal save; every other row
                // only saves.
                if (getAdapterPosition() == 4) {
                    Intent intent = new Intent(getApplicationContext(),
                            CryptoSelectionActivity.class);
                    // The crypto screen's "selection" becomes the position 4 rather than the slot.
                    // The slot's own widget is still saved below, and the screen finishes.
                    intent.putExtras(extras);
                    intent.putExtra("selection", getAdapterPosition());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (getAdapterPosition() == 5) {
                    ComplicationSelection();
                }
                // For example, slot 2 and a tap on row 3 store BOTTOM_WIDGET = 3. A slot value
                // outside 0 to 2 saves no widget key, yet the flag is still set and the screen
                // still closes.
                switch (extras.getInt("selection")) {
                    case 0:
                        PrefUtils.saveIntToPrefs(mContext, "TOP_WIDGET", getAdapterPosition());
                        break;
                    case 1:
                        PrefUtils.saveIntToPrefs(mContext, "CENTER_WIDGET_TYPE", getAdapterPosition());
                        // Row 0 turns the center widget off and any other row turns it on. For
                        // example, row 2 stores CENTER_WIDGET_TYPE 2 and CENTER_WIDGET true.
                        if (getAdapterPosition() == 0) {
                            PrefUtils.saveBooleanToPrefs(mContext, "CENTER_WIDGET", false);
                        } else {
                            PrefUtils.saveBooleanToPrefs(mContext, "CENTER_WIDGET", true);
                        }
                        break;
                    case 2:
                        PrefUtils.saveIntToPrefs(mContext, "BOTTOM_WIDGET", getAdapterPosition());
                        break;
                }
                PrefUtils.saveBooleanToPrefs(getApplicationContext(), "WEAR_SETTINGS_CHANGED", true);
                // Every tap ends the screen, so each opening makes a single choice.
                finish();
            }
        }

        private void ComplicationSelection() {
            // Slots 0 and 1 open the chooser for their own complication, whose id is the slot.
            // Case 1 falls through into case 2's break.
            int selection = getIntent().getExtras().getInt("selection");
            switch (selection) {
                case 0:
                case 1:

                    // Starts the provider chooser.
                    startActivityForResult(ComplicationHelperActivity.createProviderChooserHelperIntent(
                            getApplicationContext(),
                            centerWidget.watchFace,
                            selection,
                            COMPLICATION_SUPPORTED_TYPES[selection]),
                            1);
                case 2:

                    break;
            }
            // finish runs right after the chooser is started, and for slot 2 without starting
            // anything.
            finish();

        }

        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount()" + mItems.size());
            return mItems.size();
        }

        public MenuItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The null checks cover a row layout that lacks an icon or a name view.
            if(itemViewHolder.iconImageView != null){
                itemViewHolder.iconImageView.setImageDrawable(mItems.get(position).icon);
            }

            if(itemViewHolder.textView != null){
                itemViewHolder.textView.setText(mItems.get(position).title);
            }

            Log.d(TAG, "onBindHolder()" + mItems.get(position).title);

            // The position is stored as the row's tag; the click handler reads getAdapterPosition
            // instead.
            holder.itemView.setTag(position);

        }
    }

}
