/*
 * Shows the watch face settings menu as a vertical list whose titles and icons come from two
 * parallel resource arrays. Tapping a row opens the settings screen for that position. If
 * preferences say the phone companion is not installed, onCreate asks the phone's Play Store to
 * open the app page through RemoteIntent. The result of that request is shown as a success or
 * failure ConfirmationOverlay.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.ConfirmationOverlay;

import com.google.android.wearable.intent.RemoteIntent;
import com.google.android.wearable.playstore.PlayStoreAvailability;

import java.util.ArrayList;
import java.util.List;

public class MainConfigActivity extends Activity implements View.OnClickListener {

    /**
     * Read with a default of true, so the store prompt appears only after something has explicitly
     * saved false under this key.
     */
    private static final String COMPANION_INSTALLED = "COMPANION_INSTALLED";
    private static final String PLAY_STORE_APP_URI =
            "market://details?id=ga.westpoint.gridwatchface";
    private Intent syncToMobile;
    private String TAG = MainConfigActivity.class.getSimpleName() + "():";
    /**
     * Row count; it must not exceed the length of either resource array, or getMenuItems fails on
     * index i.
     */
    private int MENU_ENTRIES_COUNT = 5;
    private RecyclerView mWearableConfigListView;
    private Context mContext;
    private RecyclerView.Adapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_config_layout);
        Log.d(TAG, "OnCreate()");

        mContext = getApplicationContext();

        if (PrefUtils.getBooleanFromPrefs(mContext, "IS_PREMIUM", false)) {
            MENU_ENTRIES_COUNT = 5;
        }


        // The adapter is built before the store check because openAppInStoreOnPhone is an adapter
        // method and needs its mResultReceiver.
        mAdapter = new ConfigurationAdapter(getApplicationContext(), getMenuItems());
        if (!PrefUtils.getBooleanFromPrefs(mContext, COMPANION_INSTALLED, true)) {
            ((ConfigurationAdapter) mAdapter).openAppInStoreOnPhone();
        }
        mWearableConfigListView = (RecyclerView) findViewById(R.id.main_wearable_list);
        mWearableConfigListView.setLayoutManager(new LinearLayoutManager(this));
        mWearableConfigListView.setAdapter(mAdapter);
        // Row taps are handled by each ItemViewHolder; the activity's own onClick does nothing.
        mWearableConfigListView.setOnClickListener(this);


        syncToMobile = new Intent(getBaseContext(), WearToMobileSync.class);
        syncToMobile.putExtra("Settings", 5);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pairs the i-th title with the i-th drawable, so both arrays must list entries in the same
     * order as the switch in ItemViewHolder.onClick.
     */
    private List<MenuItem> getMenuItems() {
        Log.d(TAG, "getMenuItems()");
        String[] titles = getResources().getStringArray(R.array.menu_items_names);
        TypedArray icons = getResources().obtainTypedArray(R.array.menu_items_icons);
        List<MenuItem> items = new ArrayList<>();


        for (int i = 0; i < MENU_ENTRIES_COUNT; i++) {
            items.add(new MenuItem(icons.getDrawable(i), titles[i]));
        }
        // Recycling must come after the last getDrawable call, since a recycled TypedArray cannot
        // be read.
        icons.recycle();


        return items;
    }

    private final class MenuItem {
        Drawable icon;
        String title;

        public MenuItem(Drawable drawable, String title) {
            this.icon = drawable;
            this.title = title;
        }
    }

    /**
     * Binds MenuItems to rows and also owns the remote Play Store request, because that request's
     * result handling lives in mResultReceiver.
     */
    private class ConfigurationAdapter extends RecyclerView.Adapter {
        /**
         * new Handler() binds to the looper of the thread that builds the adapter, here the main
         * thread in onCreate, so overlays are shown there. A result code other than OK or FAILED
         * throws IllegalStateException.
         */
        private final ResultReceiver mResultReceiver =
                new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        switch (resultCode) {
                            case RemoteIntent.RESULT_OK:
                                new ConfirmationOverlay().showOn(MainConfigActivity.this);
                                break;
                            case RemoteIntent.RESULT_FAILED:
                                new ConfirmationOverlay()
                                        .setType(ConfirmationOverlay.FAILURE_ANIMATION)
                                        .showOn(MainConfigActivity.this);
                                break;
                            default:
                                throw new IllegalStateException("Unexpected result " + resultCode);
                        }
                    }
                };
        private final LayoutInflater mInflater;
        private Context mContext;
        private List<MenuItem> mItems;

        public ConfigurationAdapter(Context context, List<MenuItem> items) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = mInflater.inflate(R.layout.menu_lists, parent, false);
            return new ItemViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            ItemViewHolder holder = (ItemViewHolder) vh;
            // findViewById returns null when the row layout lacks an id, so each view is set only
            // if present.
            if (holder.iconImageView != null) {
                holder.iconImageView.setImageDrawable(mItems.get(position).icon);
            }
            if (holder.textView != null) {
                holder.textView.setText(mItems.get(position).title);
            }
            Log.d(TAG, "onBindHolder()" + mItems.get(position).title);
            holder.itemView.setTag(position);

        }

        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount()"+mItems.size());
            return mItems.size();
        }

        public MenuItem getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Only the "available" case sends the intent. The unavailable and error cases just log, so
         * the user sees nothing then.
         */
        private void openAppInStoreOnPhone() {
            Log.d(TAG, "openAppInStoreOnPhone()");
            final int playStoreAvailability = PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(getApplicationContext());
            switch (playStoreAvailability) {
                case PlayStoreAvailability.PLAY_STORE_ON_PHONE_AVAILABLE:
                    Log.d(TAG, "\tPLAY_STORE_ON_PHONE_AVAILABLE");
                    final Intent intent =
                            new Intent(Intent.ACTION_VIEW)
                                    .addCategory(Intent.CATEGORY_BROWSABLE)
                                    .setData(Uri.parse(PLAY_STORE_APP_URI));
                    RemoteIntent.startRemoteActivity(
                            getApplicationContext(),
                            intent,
                            mResultReceiver);
                    break;
                case PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE:
                    Log.d(TAG, "\tPLAY_STORE_ON_PHONE_UNAVAILABLE");
                    break;
                case PlayStoreAvailability.PLAY_STORE_ON_PHONE_ERROR_UNKNOWN:
                    Log.d(TAG, "\tPLAY_STORE_ON_PHONE_ERROR_UNKNOWN");
                    break;
            }
        }

        /**
         * Holds a row's icon and text views and maps a tapped position to a settings screen.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView iconImageView;
            private TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);

                iconImageView = (ImageView) itemView.findViewById(R.id.icon);
                textView = (TextView) itemView.findViewById(R.id.name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick()" + getAdapterPosition());
                Intent intent = null;
                // getAdapterPosition returns NO_POSITION (-1) while a row is being removed; no
                // case matches, intent stays null and nothing starts.
                switch (getAdapterPosition()) {
                    case 0: // Colors
                        intent = new Intent(getApplicationContext(), ColorSettingsActivity.class);
                        break;
                    case 1: // Background
                        intent = new Intent(getApplicationContext(), BackgroundSettingsActivity.class);
                        break;
                    case 2: // Widgets
                        intent = new Intent(getApplicationContext(), WidgetSettingsActivity.class);
                        break;
                    case 3: // Seconds
                        intent = new Intent(getApplicationContext(), SecondsSettingsActivity.class);
                        break;
                    case 4: // General
                        intent = new Intent(getApplicationContext(), GeneralSettingsActivity.class);
                        break;

                }

                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }
}
