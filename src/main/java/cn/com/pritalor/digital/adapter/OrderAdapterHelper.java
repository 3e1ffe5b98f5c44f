/*
 * Pairs with a RecyclerView adapter's two hooks: onCreateViewHolder sets each card's width once
 * from the parent's current width, and onBindViewHolder sets the padding and the edge margins for
 * each position.
 */
package cn.com.pritalor.digital.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pritalor.digital.utils.Screen;

/**
 * Sizes the plan cards for CardScaleHelper: each card is the list's width less a padding and a
 * strip of each neighbour on both sides (15 dp each, CardScaleHelper's defaults), and the first
 * and last cards get the extra margin that lets them rest in the centre.
 */
public class OrderAdapterHelper {
    private int mPagePadding = 15;
    private int mShowLeftCardWidth = 15;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Example: a 360 dp wide list gives 360 − 2 × (15 + 15) = 300 dp cards.
        lp.width = parent.getWidth() - Screen.dip2px(itemView.getContext(), 2 * (mPagePadding + mShowLeftCardWidth));
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int padding = Screen.dip2px(itemView.getContext(), mPagePadding);
        itemView.setPadding(padding, 0, padding, 0);
        int edge = padding + Screen.dip2px(itemView.getContext(), mShowLeftCardWidth);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Middle positions are reset to zero margins because views are recycled. The 30 dp edge
        // equals (360 − 300) / 2 in the example, so the first and last cards can rest in the
        // centre.
        lp.setMargins(position == 0 ? edge : 0, 0, position == itemCount - 1 ? edge : 0, 0);
        itemView.setLayoutParams(lp);
    }
}
