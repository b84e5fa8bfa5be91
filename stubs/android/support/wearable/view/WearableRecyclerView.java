// Stand-in for the Wear OS support library's WearableRecyclerView
// (com.google.android.support:wearable): the old name of AndroidX's WearableRecyclerView, which it
// extends; setCenterEdgeItems hands on to setEdgeItemsCenteringEnabled.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;

public class WearableRecyclerView extends androidx.wear.widget.WearableRecyclerView {

    public WearableRecyclerView(Context context) {
        super(context);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterEdgeItems(boolean centerEdgeItems) {
        setEdgeItemsCenteringEnabled(centerEdgeItems);
    }
}
