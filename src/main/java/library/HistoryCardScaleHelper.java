/*
 * Only holds the nested listener interface; it has no state or behaviour of its own.
 */
package library;

import android.support.v7.widget.RecyclerView;

public class HistoryCardScaleHelper {
    /**
     * Receives the card gallery's scroll events after CardScaleHelper has seen them.
     */
    public interface SpeedRecyclerViewScrollListtener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
