/*
 * Serves autocomplete suggestions for a typed place name by geocoding the text and keeping only
 * matches that have a locality. The filter from getFilter calls findPlaces on the filter's worker
 * thread. Then publishResults on the UI thread swaps resultList, which getCount and getItem read
 * instead of the ArrayAdapter's own item list. A null or matchless query leaves the previous list
 * in place and only marks the data invalid.
 */
package ga.westpoint.gridwatchface;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests places for the typed weather location, as "City, CC", from the system Geocoder.
 */
public class LocationAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String TAG = "LocationAutoComplete()";
    /**
     * Upper bound on geocoder matches requested; fewer names can appear because matches without a
     * locality are dropped.
     */
    private static final int MAX_RESULTS = 5;
    /**
     * Replaced whole by publishResults and never edited in place; it starts empty, so getCount is
     * 0 before the first filter run.
     */
    private List<String> resultList = new ArrayList<>();

    public LocationAutoCompleteAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count 0, which publishResults treats as
                // no results.
                if (constraint != null) {
                    List<String> places = findPlaces(constraint.toString());
                    filterResults.values = places;
                    filterResults.count = places.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    // The unchecked cast holds because performFiltering only stores a List<String>
                    // in values.
                    resultList = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<String> findPlaces(String text) {
        List<String> places = new ArrayList<>();
        try {
            // This is a blocking lookup, which runs here on the filter's background thread.
            List<Address> addresses = new Geocoder(getContext()).getFromLocationName(text, MAX_RESULTS);
            for (Address address : addresses) {
                if (address.getLocality() != null) {
                    // Example: a match in Paris, France becomes "Paris, FR".
                    places.add(address.getLocality() + ", " + address.getCountryCode());
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unavailable geocoder, is logged and yields the places
            // gathered so far, usually none.
            Log.d(TAG, "Error: " + e);
        }
        return places;
    }
}
