package ga.westpoint.gridwatchface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * First page of the phone app: the watch face preview.
 */
public class GridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment places the returned view in the container
        // itself.
        return inflater.inflate(R.layout.grid_fragment, container, false);
    }
}
