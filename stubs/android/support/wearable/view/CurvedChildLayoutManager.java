// Stand-in for the Wear OS support library's CurvedChildLayoutManager
// (com.google.android.support:wearable): a vertical LinearLayoutManager that, after each layout
// and scroll, calls updateChild for every child so a subclass can shape the list (scale, offset).
// updateChild does nothing by itself. It is called only while the manager is attached to a
// (support) WearableRecyclerView that has a height.
package android.support.wearable.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CurvedChildLayoutManager extends LinearLayoutManager {

    private RecyclerView recyclerView;

    public CurvedChildLayoutManager(Context context) {
        super(context);
    }

    /**
     * Empty here; the library's version curves the child, which a super call would then do.
     */
    public void updateChild(View child, WearableRecyclerView parent) {
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateChildren();
        return scrolled;
    }

    private void updateChildren() {
        // During a measure pass the list can lay out children before it has a height of its own.
        if (!(recyclerView instanceof WearableRecyclerView) || recyclerView.getHeight() == 0) {
            return;
        }
        WearableRecyclerView parent = (WearableRecyclerView) recyclerView;
        for (int i = 0; i < getChildCount(); i++) {
            updateChild(getChildAt(i), parent);
        }
    }
}
