/*
 * Inflates the About layout and fills its version field with "Version " followed by the build's
 * version name.
 */
package ga.westpoint.gridwatchface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * About page of the phone app: shows the app's version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.about_fragment, container, false);
        TextView version = view.findViewById(R.id.version);
        version.setText("Version " + BuildConfig.VERSION_NAME);
        return view;
    }
}
