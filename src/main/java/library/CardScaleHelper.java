/*
 * Drives a horizontal card carousel in a RecyclerView. It keeps a running scroll offset, derives
 * the current page from it, and rescales the R.id.lin child of the current card, its neighbours
 * and the cards two away. attachToRecyclerView must come first: it installs a scroll listener,
 * posts initWidth to measure the page width after layout, and attaches the snap helper. Each
 * scroll event is forwarded to the optional mScrollListener and added to mCurrentItemOffset. It is
 * turned into a page index when canCalculatePos is set, then applied by onScrolledChangedCallback.
 */
package library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.utils.Screen;

public class CardScaleHelper {

    private RecyclerView mRecyclerView;
    private int mCurrentItemPos;
    /**
     * Sum of every dx seen since attach, in pixels; page p starts at p * mOnePageWidth.
     */
    private int mCurrentItemOffset;
    private int mOnePageWidth;
    /**
     * Negative disables fading; at 0 or more it is the alpha of side cards.
     */
    private float mAlpha = -1;
    /**
     * Y scale of side cards; the current card at rest has scale 1.
     */
    private float mScale = 0.9f;
    /**
     * mPagePadding and mShowLeftCardWidth are dp values passed to dip2px; their sum sets both the
     * card width and the effect's base offset.
     */
    private int mPagePadding = 15;
    private int mShowLeftCardWidth = 15;
    private Context mContext;
    /**
     * Off by default: the page index stays where it was set, and onScrolledChangedCallback uses a
     * fixed offset.
     */
    private boolean canCalculatePos = false;
    private HistoryCardScaleHelper.SpeedRecyclerViewScrollListtener mScrollListener;
    private CardLinearSnapHelper mLinearSnapHelper = new CardLinearSnapHelper();


    public boolean isCanCalculatePos() {
        return canCalculatePos;
    }

    public void setCanCalculatePos(boolean canCalculatePos) {
        this.canCalculatePos = canCalculatePos;
    }

    public void attachToRecyclerView(final RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
        mContext = mRecyclerView.getContext();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(mScrollListener!=null){
                    mScrollListener.onScrollStateChanged(recyclerView,newState);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // At rest on offset 0 or on the last page's offset, the snap helper skips
                    // snapping; for example, 5 items with 900 px pages put the last page at 3600.
                    mLinearSnapHelper.mNoNeedToScroll = mCurrentItemOffset == 0
                            || mCurrentItemOffset == getDestItemOffset(mRecyclerView.getAdapter().getItemCount() - 1);
                } else {
                    mLinearSnapHelper.mNoNeedToScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                if(mScrollListener!=null){
                    mScrollListener.onScrolled(recyclerView,dx,dy);
                }


                // Accumulated before the page index is recomputed, so computeCurrentItemPos sees
                // this event's movement.
                mCurrentItemOffset += dx;
                if (canCalculatePos) {
                    computeCurrentItemPos();
                }
                onScrolledChangedCallback();
            }
        });
        initWidth();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);

    }

    public HistoryCardScaleHelper.SpeedRecyclerViewScrollListtener getmScrollListener() {
        return mScrollListener;
    }

    public void setmScrollListener(HistoryCardScaleHelper.SpeedRecyclerViewScrollListtener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    private int mCardWidth;

    private int mCardGalleryWidth;

    /**
     * Posted so it runs after layout. Until then mOnePageWidth is 0, and both the position and
     * effect methods return early.
     */
    private void initWidth() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mCardGalleryWidth = ScreenUtil.getScreenWidth(mContext);
                // Screen width less padding and peek width on both sides; for example, a 1080 px
                // screen and a dip2px of (15 + 15) * 2 giving 180 leave 900, which is also the
                // page width.
                mCardWidth = mCardGalleryWidth - ScreenUtil.dip2px(mContext, (mPagePadding + mShowLeftCardWidth) * 2);
                mOnePageWidth = mCardWidth;
                // Applies the effect once, so cards are scaled before any scroll happens.
                onScrolledChangedCallback();
            }
        });
    }

    public void setCurrentItemPos(int currentItemPos) {
        this.mCurrentItemPos = currentItemPos;
    }

    public int getCurrentItemPos() {
        return this.mCurrentItemPos;
    }

    private int getDestItemOffset(int destPos) {
        return mOnePageWidth * destPos;
    }

    /**
     * The index changes only after the offset drifts a full page from the current page's start.
     * With 900 px pages, position 0 and offset 950 give |950| ≥ 900, so the position becomes 950 /
     * 900 = 1; an offset of 899 leaves it at 0.
     */
    private void computeCurrentItemPos() {
        if (mOnePageWidth <= 0) return;
        boolean pageChanged = false;
        // 滑动超过一页说明已滑到下一页
        if (Math.abs(mCurrentItemOffset - mCurrentItemPos * mOnePageWidth) >= mOnePageWidth) {
            pageChanged = true;
        }
        if (pageChanged) {
            // Integer division rounds toward zero, also for negative offsets.
            mCurrentItemPos = mCurrentItemOffset / mOnePageWidth;
        }
    }

    /**
     * 被调用的时候已经滑动了
     */
    public void onScrolledChangedCallback() {
        // Until initWidth's runnable has measured the cards there is no page width to divide by.
        if (mOnePageWidth <= 0) return;
         Log.e("tag", "order onScrolledChangedCallback mCurrentItemOffset =" + mCurrentItemOffset + ", =" + Screen.dip2px(mContext, mPagePadding + mShowLeftCardWidth));
        // Drift from the current page's start plus the peek margin in pixels; for example, drift 0
        // and a 90 px margin give 90.
        int offset = mCurrentItemOffset - mCurrentItemPos * mOnePageWidth  + Screen.dip2px(mContext, mPagePadding + mShowLeftCardWidth);
        if (!canCalculatePos) {
            // Without position tracking, the offset is pinned to a sixth of the margin, so the
            // effect stays constant while scrolling.
            offset = Screen.dip2px(mContext, mPagePadding + mShowLeftCardWidth) / 6;
        }

        Log.e("tag", "order offset =" + offset + ",mCurrentItemPos =" + mCurrentItemPos);

        // Fraction of a page, floored at 0.0001. With 90 of 900 it is 0.1, giving the current card
        // 1 + (0.9 - 1) * 0.1 = 0.99 and each neighbour 0.9 + 0.1 * 0.1 = 0.91.
        float percent = (float) Math.max(Math.abs(offset) * 1.0 / mOnePageWidth, 0.0001);

        // 位置: mCurrentItemPos - 1 是左边卡片
        View leftView = null;

        View currentView = null;
        // 位置: mCurrentItemPos + 1 是右边卡片
        View rightView = null;
        View moreLeftView = null;

        View moreRightView = null;

        // The guards keep every looked-up position inside 0 to itemCount - 1. findViewByPosition
        // returns null for cards not laid out, hence the null checks below.
        if (mCurrentItemPos > 1) {
            moreLeftView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos - 2);
        }
        if (mCurrentItemPos < mRecyclerView.getAdapter().getItemCount() - 2) {
            moreRightView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos + 2);
        }
        if (mCurrentItemPos > 0) {
            leftView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos - 1);
        }
        currentView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos);
        if (mCurrentItemPos < mRecyclerView.getAdapter().getItemCount() - 1) {
            rightView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos + 1);
        }


        if (leftView != null) {
            // Scale and alpha go to the inner R.id.lin view rather than the item root, and only on
            // the Y axis.
            leftView = leftView.findViewById(R.id.lin);
            leftView.setScaleY(mScale + (1 - mScale) * percent);
            if (mAlpha >= 0) {
                leftView.setAlpha(mAlpha + (1 - mAlpha) * percent);
            }
        }
        if (currentView != null) {
            currentView = currentView.findViewById(R.id.lin);
            currentView.setScaleY(1 + (mScale - 1) * percent);
            if (mAlpha >= 0) {
                Log.e("tag", "(mAlpha - 1) * percent + 1 = " + ((mAlpha - 1) * percent + 1) + ",percent = " + percent);
                currentView.setAlpha((mAlpha - 1) * percent + 1);
            }
        }
        if (rightView != null) {
            rightView = rightView.findViewById(R.id.lin);
            rightView.setScaleY(mScale + (1 - mScale) * percent);
            if (mAlpha >= 0) {
                rightView.setAlpha(mAlpha + (1 - mAlpha) * percent);
            }
        }
        // Cards two away get the plain side values, not a percent-based blend.
        if (moreLeftView != null) {
            moreLeftView = moreLeftView.findViewById(R.id.lin);
            moreLeftView.setScaleY(mScale);
            if (mAlpha >= 0) {
                moreLeftView.setAlpha(mAlpha);
            }
        }
        if (moreRightView != null) {
            moreRightView = moreRightView.findViewById(R.id.lin);
            moreRightView.setScaleY(mScale);
            if (mAlpha >= 0) {
                moreRightView.setAlpha(mAlpha);
            }
        }

    }

    /**
     * setScale, setmAlpha and the padding setters take effect on the next
     * onScrolledChangedCallback. The padding values feed the card width only if set before
     * initWidth's posted runnable runs.
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setmAlpha(float mAlpha) {
        this.mAlpha = mAlpha;
    }

    public void setPagePadding(int mPagePadding) {
        this.mPagePadding = mPagePadding;
    }

    public void setShowLeftCardWidth(int mShowLeftCardWidth) {
        this.mShowLeftCardWidth = mShowLeftCardWidth;
    }

    /**
     * Overrides the total that onScrolled accumulates; the page index and the effect math both
     * read it directly.
     */
    public void setmCurrentItemOffset(int mCurrentItemOffset) {
        this.mCurrentItemOffset = mCurrentItemOffset;
    }

    public int getmCardWidth() {
        return mCardWidth;
    }

    /**
     * A value set here is replaced when initWidth's runnable runs, and it never changes
     * mOnePageWidth.
     */
    public void setmCardWidth(int mCardWidth) {
        this.mCardWidth = mCardWidth;
    }

    public int getmPagePadding() {
        return mPagePadding;
    }

    public void setmPagePadding(int mPagePadding) {
        this.mPagePadding = mPagePadding;
    }

    public int getmShowLeftCardWidth() {
        return mShowLeftCardWidth;
    }

    public void setmShowLeftCardWidth(int mShowLeftCardWidth) {
        this.mShowLeftCardWidth = mShowLeftCardWidth;
    }
}
