/*
 * Serves thumbnail views to a view pager. The page count is the size of views, and a page loads a
 * thumbnail only when list has an entry for its position. Each page requests its thumbnail when it
 * is made, and its image is set back to the logo before it is removed.
 */
package cn.com.pritalor.digital.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.PageBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.view.ZoomImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalBitmapTools;

import java.util.ArrayList;
import java.util.List;

public class TodayPageAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<View>();
    private FinalBitmap fb ;

    private List<PageBean> list = new ArrayList<PageBean>();
    private Context context;
    private int targetHeight;

    /**
     * fb comes from FinalBitmapTools.getInstance for this context. list starts empty, so no
     * thumbnails load until setList.
     */
    public TodayPageAdapter(Context context, List<View> views, int targetHeight) {
        this.views = views;
        this.fb = FinalBitmapTools.getInstance(context);
        this.targetHeight = targetHeight;
        this.context = context;
    }

    public void setData(List<View> views) {
        this.views = views;
        this.notifyDataSetChanged();
    }

    public void setList(List<PageBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /** Pages already made are made again after setList or setData, so they load their thumbnails. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View temp = (View) object;
        ((ImageView)temp.findViewById(R.id.item_today_img_ic)).setImageResource(R.drawable.ic_logo);
        System.gc();
        container.removeView(temp);
        Log.d("tag", "destroys-item->" + position);
        Log.d("tag", "ram--descroy--22>" + Runtime.getRuntime().totalMemory() + "--");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("tag", "instance---item-->" + position + "size"+ list.size());

        // Safe for any position the pager asks for, because the count is views.size().
        ZoomImageView img = (ZoomImageView) views.get(position).findViewById(R.id.item_today_img_ic);

        // list may be shorter than views. Extra positions are added without loading anything.
        if (position < list.size()){
            Log.d("tag", "instance---item--display>" + position);
            // Layout "1" requests twice the screen width, so 720 becomes 1440, at targetHeight,
            // and no callback is passed.
            if (list.get(position).getLayout().equals("1")){
                fb.display(img,
                        list.get(position).getThumb(),
                        MConstant.SCREEN_WIDHT * 2,
                        targetHeight,
                        null);
            }else {
                fb.display(img,
                        list.get(position).getThumb(),
                        MConstant.SCREEN_WIDHT,
                        targetHeight,
                        null);
            }
        }

        container.addView(views.get(position));

        return views.get(position);
    }

    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        if (color != Color.TRANSPARENT) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }
}
