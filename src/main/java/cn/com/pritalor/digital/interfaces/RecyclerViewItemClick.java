/*
 * Callback that receives a clicked RecyclerView item's view and its layout position.
 */
package cn.com.pritalor.digital.interfaces;

import android.view.View;

/**
 * RecyclerView条目点击的回调
 */
public interface RecyclerViewItemClick {
    void onItemClick(View view, int layoutPosition);
}
