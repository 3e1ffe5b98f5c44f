/*
 * Image mode fills a reusable view, one per position in views, with the page image or an order
 * prompt. Definition mode embeds an activity window that shows the page's PDF, or the same kind of
 * prompt view. instantiateItem reads the mode on each call and returns the view it added.
 * destroyItem goes through destroyAt to clear both the cache and the image slot.
 * notifyDataSetChanged and getItemPosition work as a pair, so pages already built are made again
 * after setData or setList. Once destroy has run, the adapter must not be asked for pages again.
 */
package cn.com.pritalor.digital.adapter;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.NewListAct;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.PreviewBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.frag.TodayFrag;
import cn.com.pritalor.digital.internet.ImgLoadCall;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;
import cn.com.pritalor.digital.view.TestScrollView;
import cn.com.pritalor.digital.view.ZoomImageView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.squareup.picasso.Picasso;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.file.FinalFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter for the day's pages. A position shows either a view from views, filled by fillView,
 * or, when spHelper.getDefinition() is true, the decor view of an activity started through the
 * LocalActivityManager and cached in defMaps. The count comes from list, but views is indexed by
 * the same position, so callers must keep views at least as long as list.
 */
public class TodayImgAdapter extends  PagerAdapter {

    String saveString;
    private Activity context;
    private FinalBitmap fb;
    private List<View> views = new ArrayList<View>();
    private FinalFile ff ;
    /**
     * Maps a position to the view getDefView built for it, which is an activity decor view or a
     * prompt view. An entry exists only between instanceDef and destroyAt for that position.
     */
    private HashMap<Integer,View> defMaps =new HashMap<>();
    private List<PreviewBean> list = new ArrayList<PreviewBean>();
    /**
     * Height for every image load in showImg. The width is the screen width, or twice it when
     * pageType is "1".
     */
    private int targetHeight;
    private Context mctx;
    private SpHelper spHelper;
    Utils utils;

    /**
     * Receives setItemScroll(position + 1) when a prompt's continue button is pressed.
     */
    private TodayFrag todayFrag;

    /**
     * Each activity is started under its position as a decimal string, and destroyAt passes that
     * same string to destroyActivity.
     */
    private LocalActivityManager manager = null;
    /**
     * Number of getItemPosition calls that should still answer POSITION_NONE. It is reset to the
     * item count on each notifyDataSetChanged.
     */
    private int mChildCount = 0;

    /**
     * The views list is kept as passed, so fillView writes newly inflated views into the caller's
     * list. list starts empty, so getCount is 0 until setData or setList.
     */
    public TodayImgAdapter(Activity context,
                           List<View> views, int targetHeight,
                           FinalBitmap fb, FinalFile ff,
                           TodayFrag todayFrag) {
        this.context = context;
        // Views are inflated with the application context. The activity is kept for resources,
        // starting activities and the cast to MainActivity.
        mctx = this.context.getApplicationContext();
        this.views = views;
        this.ff = ff;
        this.fb = fb;
        this.targetHeight = targetHeight;
        spHelper = new SpHelper(context);
        utils = new Utils();
        this.todayFrag = todayFrag;
    }

    /**
     * Must be set before definition mode reaches the activity branch of getDefView, which calls
     * manager without a null check.
     */
    public void setManager(LocalActivityManager manager) {
        this.manager = manager;
    }

    /**
     * After this, spHelper, context and mctx are null, so instantiateItem and fillView would throw.
     * views is the caller's list (stored as passed), so the caller's list is emptied too.
     */
    public void destroy(){
        fb = null;
        ff = null;
        context = null;
        mctx = null;
        spHelper = null;
        views.clear();
        list.clear();
    }

    /**
     * Both lists are replaced by reference. instantiateItem reads views at every position below
     * getCount(), so views must be at least as long as list.
     */
    public void setData(List<View> views, List<PreviewBean> list) {
        this.views = views;
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setList(List<PreviewBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is stored before the super call, because the pager then asks getItemPosition
        // for each existing item and each of those calls uses up one.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // After a data change, report the current items as gone so the pager rebuilds them
        if ( mChildCount > 0) {
            // Example: with 5 pages, notifyDataSetChanged sets 5, so the next 5 calls return
            // POSITION_NONE. After that the default POSITION_UNCHANGED comes back.
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * object may be an activity decor view in definition mode. destroyAt also empties
     * views[position], so fillView inflates a new view the next time.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null) {
            container.removeView((View) object);
        }
        destroyAt(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The mode is read again for every page, so changing the preference affects only pages
        // made afterwards.
        if (spHelper.getDefinition()){
            return instanceDef(container,position);
        }else {
            // fillView may put a newly inflated view into a slot that destroyAt nulled, so
            // views.get has to be read after it.
            fillView(position);
            // addView throws IllegalStateException when the view still has a parent. In that case
            // the view is only brought to the front of the container.
            try {
                container.addView(views.get(position));
            }catch (IllegalStateException e){
                container.bringChildToFront(views.get(position));
            }
            return views.get(position);
        }
    }

    private void destroyAt(int position){
        // Activities are destroyed under the same position string used in startActivity. Any
        // exception is logged, so the cache entry and the slot are still cleared.
        if (defMaps.containsKey(position)){
            try{
                if (manager != null){
                    manager.destroyActivity(""+position, true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            defMaps.put(position,null);
            defMaps.remove(position);
            Log.d("tag", "destroyItem" + position);
        }
        // Requires position < views.size(). The image slot is nulled in both modes.
        views.set(position,null);
        Log.d("tag", "destroyItem====not" + views.size());
    }

    private View instanceDef(ViewGroup container, int position){
        Log.e("tag","instanceDef "+position);
        // Detaches the image-mode view for this position, so it does not stay in the container
        // next to the definition view.
        if (views.size()>position)container.removeView(views.get(position));
        // A cached view is detached and re-added, which reuses it without starting another
        // activity.
        if (defMaps.containsKey(position)){
            container.removeView(defMaps.get(position));
            container.addView(defMaps.get(position));
            Log.e("tag","instanceDef containsKey position");
        }else  {
            // The intent carries the page's PDF URL, its position and its page type to the
            // activity that getDefView starts.
            Intent intent = new Intent(context, MuPDFActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("url", getPdfUrl(list.get(position)));
            intent.putExtra("position",position);
            intent.putExtra("type", list.get(position).getPageType());
            View temp = getDefView(position+"", intent);
            container.removeView(defMaps.get(position));
            container.addView(temp);
            // Cached so a later instantiation of the same position reuses it until destroyAt
            // removes it.
            defMaps.put(position,temp);
            Log.e("tag","instanceDef new position");
        }
        return defMaps.get(position);
    }

    private void checkFileSize(File file){
        if (file.exists()){
            try {
                FileInputStream fis = new FileInputStream(file);
                if (fis.available() < 10000){
                    Toast.makeText(context,"您的设备暂不支持高清模式，请关闭高清模式继续浏览",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * id is the position as a decimal string. A page after the first that shares its pageId with
     * the previous page gets a prompt view instead of an activity, for non-VIP users only.
     * Otherwise an activity is started under id, and its decor view, tagged with id, is returned.
     * Unlike fillView, this method never sends the last page to the prompt for that reason alone.
     */
    private View getDefView(final String id, Intent intent) {
        final View toReturn;
        View tmp = View.inflate(mctx, R.layout.item_today_img, null);
        // Example: id "3", where pages 3 and 2 share a pageId, shows the prompt to a non-VIP user.
        // Id "0" never does, which also keeps the index id - 1 in range.
        if (!(Integer.valueOf(id) == 0) && list.get(Integer.valueOf(id)).getPageId().equals(list.get(Integer.valueOf(id)-1).getPageId())
                && !new Utils().isVip(context)){
            tmp = View.inflate(mctx, R.layout.item_today_img, null);
            LinearLayout img1 = (LinearLayout) tmp.findViewById(R.id.img);
            TestScrollView view = (TestScrollView) tmp.findViewById(R.id.horizontalScrollView1);
            ProgressBar bar = (ProgressBar) tmp.findViewById(R.id.progressBar1);

            ZoomImageView img = (ZoomImageView) tmp.findViewById(R.id.item_today_img_ic);
            ImageView img_refresh = (ImageView) tmp.findViewById(R.id.today_refresh);

            TextView order_title = (TextView) tmp.findViewById(R.id.order_title);
            TextView order_go = (TextView) tmp.findViewById(R.id.order_go);
            TextView order_goon = (TextView) tmp.findViewById(R.id.order_goon);

            // Hides the scroll view, the image and the progress bar, and shows the prompt block
            // with both buttons.
            view.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
            order_go.setVisibility(View.VISIBLE);
            order_goon.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            order_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity)context).shwoOrder();
                }
            });
            // The title is rebuilt from its plain text, and characters 6 to 9 are colored orange.
            // setSpan throws if that text is shorter than 10 characters.
            SpannableStringBuilder builder = new SpannableStringBuilder(order_title.getText().toString());
            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange));
            // The stored theme tints the order button's GradientDrawable background. Values "1" to
            // "4" pick the four season colors, and "5" or an absent or empty value picks
            // default_pic. Any other value leaves the button unchanged.
            if (spHelper.get("theme") != null&&!spHelper.get("theme").equals("")){
                if (spHelper.get("theme").equals("1")){
                    ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.spring));
                }else if (spHelper.get("theme").equals("2")){
                    ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.summer));
                }else if (spHelper.get("theme").equals("3")){
                    ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.autumn));
                }else if (spHelper.get("theme").equals("4")){
                    ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.winter));
                }else if (spHelper.get("theme").equals("5")){
                    ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.default_pic));
                }
            }else {
                ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.default_pic));
            }
            builder.setSpan(orangeSpan, 6,10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            order_title.setText(builder);
            order_goon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the fragment to move the pager to the next page.
                    todayFrag.setItemScroll(Integer.valueOf(id)+1);
                }
            });
            // The last page has no next page, so its continue button is hidden.
            if(Integer.valueOf(id) == list.size()-1){
                order_goon.setVisibility(View.GONE);
            }
            toReturn = tmp;
        }else {
            // manager must be set by this point. The started activity's window decor view becomes
            // the page.
            Window window = manager.startActivity(id,intent);
            tmp = window.getDecorView();
            tmp.setDrawingCacheEnabled(true);
            toReturn = tmp;
            toReturn.setTag(id);

        }
        return toReturn;
    }

    /**
     * Fills the view at position; out-of-range positions are ignored. A slot nulled by destroyAt is
     * inflated again, and the view is tagged with its position.
     */
    public void fillView(final int position) {
        // Valid positions run from 0 to views.size() - 1. list may be shorter, and that is checked
        // separately below.
        if (position >= 0 && position <= views.size() - 1){
            final View view;
            if (views.get(position) == null){
                view =  View.inflate(mctx, R.layout.item_today_img, null);
                views.set(position,view);
            }else {
                view = views.get(position);
            }
            // The tag is set again on every fill, because the same slot can be filled more than
            // once.
            view.setTag(position);
            final ZoomImageView img = (ZoomImageView) view.findViewById(R.id.item_today_img_ic);
            final ImageView img_refresh = (ImageView) view.findViewById(R.id.today_refresh);
            LinearLayout img1 = (LinearLayout) view.findViewById(R.id.img);
            TestScrollView scrollView = (TestScrollView) view.findViewById(R.id.horizontalScrollView1);

            TextView order_title = (TextView) view.findViewById(R.id.order_title);
            TextView order_go = (TextView) view.findViewById(R.id.order_go);
            TextView order_goon = (TextView) view.findViewById(R.id.order_goon);

            // toString drops any earlier spans, so filling the view again does not stack colors on
            // the title.
            SpannableStringBuilder builder = new SpannableStringBuilder(order_title.getText().toString());
            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange));
            builder.setSpan(orangeSpan, 6,10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            order_title.setText(builder);
            final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar1);
            // Refresh reloads this page's image and resumes Picasso requests tagged with the page
            // number.
            img_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImg(img, list.get(position),bar,img_refresh);
                    Picasso.with(mctx).resumeTag(list.get(position).getPageNo());
                }
            });
            // Positions past the end of list keep the inflated layout with no placeholder, image
            // or prompt set up.
            if (position < list.size()){
                // The placeholder background is chosen by pageType and applied asynchronously
                // through handler.
                showDefault(img,list.get(position).getPageType());
                // In definition mode only the placeholder is set here.
                if (spHelper.getDefinition()){
                }else {
                    // Here a page sharing its pageId with the previous page gets the prompt, as in
                    // getDefView, and so does the last page; both only for non-VIP users.
                    if (((position > 0 && list.get(position).getPageId().equals(list.get(position-1).getPageId())) ||
                            position == list.size()-1) && !(new Utils()).isVip(context)){
                        scrollView.setVisibility(View.GONE);
                        img.setVisibility(View.GONE);
                        img1.setVisibility(View.VISIBLE);
                        order_go.setVisibility(View.VISIBLE);
                        order_goon.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                        if (spHelper.get("theme") != null&&!spHelper.get("theme").equals("")){
                            if (spHelper.get("theme").equals("1")){
                                ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.spring));
                            }else if (spHelper.get("theme").equals("2")){
                                ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.summer));
                            }else if (spHelper.get("theme").equals("3")){
                                ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.autumn));
                            }else if (spHelper.get("theme").equals("4")){
                                ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.winter));
                            }else if (spHelper.get("theme").equals("5")){
                                ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.default_pic));
                            }
                        }else {
                            ((GradientDrawable)(order_go.getBackground())).setColor(context.getResources().getColor(R.color.default_pic));
                        }
                        order_go.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((MainActivity)context).shwoOrder();
                            }
                        });
                        order_goon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                todayFrag.setItemScroll(position+1);
                            }
                        });
                    }else {
                        // Image branch: shows the image controls and starts the load. A tap opens
                        // NewListAct for this page's date and page number with request code 9.
                        scrollView.setVisibility(View.VISIBLE);
                        img.setVisibility(View.VISIBLE);
                        img1.setVisibility(View.GONE);
                        order_go.setVisibility(View.GONE);
                        order_goon.setVisibility(View.GONE);
                        bar.setVisibility(View.VISIBLE);
                        showImg(img, list.get(position),bar,img_refresh);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(context,NewListAct.class);
                                i.putExtra("date", list.get(position).getPubeDate());
                                i.putExtra("pageno", list.get(position).getPageNo());
                                context.startActivityForResult(i, 9);
                            }
                        });
                    }
                    // Runs after either branch, so the last page never shows a continue button.
                    if(position == list.size()-1){
                        order_goon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Integer.parseInt runs on the background thread, so a flag that is not numeric throws there
     * and no placeholder is set. Otherwise the image and the number are posted to handler.
     */
    private void showDefault(final ZoomImageView img, final String flag) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.obj = img;
                msg.what = Integer.parseInt(flag);
                handler.sendMessage(msg);
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the adapter. what 1 selects bg_default_2 and any other value selects bg_default. An
     * OutOfMemoryError is caught and logged.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1){
                    ((ZoomImageView)msg.obj).setBackgroundResource(R.drawable.bg_default_2);
                }else {
                    ((ZoomImageView)msg.obj).setBackgroundResource(R.drawable.bg_default);
                }
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }
    };

    /**
     * img is tagged with its URL, and loadFinish hides the bar only while the finished view still
     * carries that same URL. A failed load shows the message and the refresh button. Example: for
     * pageType "1" on a screen 720 wide, the request is 1440 by targetHeight.
     */
    private void showImg(final ZoomImageView img,
                         final PreviewBean bean,
                         final ProgressBar bar,
                         final ImageView img_refresh){
        img.setTag(getUrl(bean));
        ImgLoadCall call = new ImgLoadCall(){
            @Override
            public void loadPre(View view) {
                bar.setVisibility(View.VISIBLE);
                img_refresh.setVisibility(View.GONE);
            }

            @Override
            public void loadFinish(View view) {
                if (view != null && view.getTag().equals(img.getTag())){
                    bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void loadFailed(String message) {
                // mctx is null after destroy, so a load that fails afterwards skips the toast.
                if (mctx != null)Toast.makeText(mctx,message,Toast.LENGTH_SHORT).show();
                img_refresh.setVisibility(View.VISIBLE);
            }
        };
        if (bean.getPageType().equals("1")){
            fb.display(img,
                    getUrl(bean),
                    MConstant.SCREEN_WIDHT*2,
                    targetHeight,
                    call);
        }else {
            fb.display(img,
                    getUrl(bean),
                    MConstant.SCREEN_WIDHT,
                    targetHeight,
                    call);
        }
    }

    /**
     * Built by utils from the stored base value and the bean's date, page number and jpg URL. The
     * result is both the image tag and the load address.
     */
    public String getUrl(PreviewBean bean){
        return utils.getImgUrl(spHelper.getXml(),bean.getPubeDate(),bean.getPageNo(),bean.getJpg_url());
    }

    /**
     * The PDF counterpart of getUrl, used for the intent in instanceDef.
     */
    public String getPdfUrl(PreviewBean bean){
        return utils.getPdfUrl(spHelper.getPdf(),bean.getPubeDate(),bean.getPageNo(),bean.getPdf_url());
    }
}
