/*
 * Changes only calculateDistanceToFinalSnap, gated by a package-visible flag that other code sets.
 */
package library;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps the card gallery to the nearest card, except while CardScaleHelper says the list rests at
 * either end.
 */
public class CardLinearSnapHelper extends LinearSnapHelper {
    boolean mNoNeedToScroll = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // A zero distance makes the snap move nothing, so the list stays where scrolling left it.
        if (mNoNeedToScroll) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
