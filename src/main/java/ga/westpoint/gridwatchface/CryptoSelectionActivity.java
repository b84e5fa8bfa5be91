/*
 * Shows a scrollable list of the names in the crypto_pairs string array, each with the same pairs
 * icon, and saves the tapped row's index under CRYPTO_PAIR before closing. onCreate builds the
 * item list once through getMenuItems and hands it to ConfigurationAdapter. The adapter inflates a
 * crypto_list row for each item and fills in its icon and title. Each ItemViewHolder listens for
 * taps on its own row and does the saving and closing, so selection never passes through the
 * activity's own onClick.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CryptoSelectionActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag shared by the activity and its inner adapter and view holders.
     */
    private String TAG = "CryptoSelectionActivity()";

    // Wearable Recycler View (Application List will be displayed in this list
    Context mContext;
    /**
     * Looked up in onCreate and given a WearableLinearLayoutManager and the adapter before any
     * rows are shown.
     */
    private WearableRecyclerView mWearableWidgetListView;
    // Adapter for List View
    private RecyclerView.Adapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain appText and main_wearable_list, because both are looked up below
        // without null checks.
        setContentView(R.layout.crypto_config_layout);

        mContext = getApplicationContext();

        TextView textApp = (TextView)findViewById(R.id.appText);
        textApp.setText("Select Pair");


        // Initiate configurationAdapter
        this.mAdapter = new ConfigurationAdapter(getApplicationContext(),getMenuItems());

        this.mWearableWidgetListView = findViewById(R.id.main_wearable_list);

        this.mWearableWidgetListView.setLayoutManager(new WearableLinearLayoutManager(this));
        this.mWearableWidgetListView.setAdapter(this.mAdapter);
        // The listener is set on the list view itself; this activity's onClick is empty, so row
        // taps are handled by ItemViewHolder.
        this.mWearableWidgetListView.setOnClickListener(this);



    }

    /**
     * getMenuItem Function to List
     * The information that get from string.xml:
     *    Name of Option
     */
    private List<MenuItem> getMenuItems() {
        Log.d(TAG, "getMenuItems()");
        String[] item_names;
        //Create Item Names
        item_names = getResources().getStringArray(R.array.crypto_pairs);

        // Create Menu Items according to the name of items
        List<MenuItem> items = new ArrayList<MenuItem>();
        // One item per string, in array order, so list position i is also index i of crypto_pairs;
        // an empty array gives an empty list.
        for (int i = 0; i < item_names.length; i++) {
            items.add(new MenuItem(getResources().getDrawable(R.drawable.pairs), item_names[i]));
        }
        return items;
    }

   /**
    * Left empty; it exists only to satisfy View.OnClickListener.
    */
   @Override
    public void onClick(View v){
       }


    /**
     * Row model holding an icon and a title, read by onBindViewHolder.
     */
    private final class MenuItem {
        Drawable cryptoIcon;
        String title;

        public MenuItem(Drawable cryptoIcon, String title) {
            this.cryptoIcon = cryptoIcon;
            this.title = title;
        }
    }


    // Adpater that includes item information
    private class ConfigurationAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private final LayoutInflater mInflater;
        private List<MenuItem> mItems;

        public ConfigurationAdapter(Context context, List<MenuItem> menuItemList) {
            mContext = context;
            // One inflater is created here and reused for every row.
            mInflater = LayoutInflater.from(mContext);
            mItems = menuItemList;
        }

        // Inflate Holder with each item
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new ItemViewHolder(mInflater.inflate(R.layout.crypto_list, parent, false));
        }

        // Get Object information from Menu Item list
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ImageView iconView = itemHolder.iconImageView;
            // The null checks keep binding from failing when the row layout lacks the icon or name
            // view.
            if (iconView != null) {
                iconView.setImageDrawable(mItems.get(position).cryptoIcon);
            }
            TextView textView = itemHolder.textView;
            if (textView != null) {
                textView.setText(mItems.get(position).title);
            }
            Log.d(TAG, "onBindHolder()"+mItems.get(position).title);


            // Stores the bound position on the row view as its tag.
            holder.itemView.setTag(position);
        }


        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount()"+ mItems.size());
            return mItems.size();
        }

        // Wearable Recycler View View Holder
        public class ItemViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener{

            private TextView textView;
            private ImageView iconImageView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // Views are found once per holder and then reused on every rebind.
                iconImageView = (ImageView) itemView.findViewById(R.id.icon);
                textView = (TextView) itemView.findViewById(R.id.name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index in mItems, which matches the
                // index in crypto_pairs.
                Log.d(TAG, "onClick()"+ getAdapterPosition());

                // save the selected pair and close
                // The stored value is the adapter position, an index into crypto_pairs, so
                // reordering that array changes which pair an already saved index means.
                PrefUtils.saveIntToPrefs(mContext,"CRYPTO_PAIR", getAdapterPosition());

                // Closes the selection screen straight after saving, so a single tap is the whole
                // interaction.
                finish();
            }

        }
        // get menu item at position
        public MenuItem getItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
            return mItems.get(position);
        }
    }


    /*------------------------------------------------------
     *  My LayoutManager which extends @link {WearableRecyclerView}
     * ----------------------------------------------------*/
    public class MyLauncherChildLayoutManager extends WearableRecyclerView {

        private static final float MAX_ICON_PROGRESS = 0.1f;
        private float mProgressToCenter;

        public MyLauncherChildLayoutManager(Context context) {
            super(context);
        }
    }

}
