/*
 * Shows page thumbnails with a page index, the page number and name, a placeholder by page type
 * and, optionally, a pay marker. setData swaps the list, refreshes it, then toggles the
 * empty-state views held as static fields of PreViewFrag. For each row, a background thread posts
 * the page type to the handler, which sets the placeholder background, while FinalBitmap loads the
 * real image. The load callback shows the row's progress bar and hides it when the loaded view's
 * tag matches the icon's URL tag. Image URLs come from Utils.getsImgUrl, using the jpg prefix read
 * once from SpHelper in the constructor.
 */
package cn.com.pritalor.digital.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.pritalor.digial.frag.newli.PreViewFrag;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.PreviewBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.internet.ImgLoadCall;
import cn.com.pritalor.digital.utils.Screen;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalBitmapTools;

import java.util.ArrayList;
import java.util.List;

public class PreviewImgAdapter extends BaseAdapter {

    public FinalBitmap fb;
    private List<PreviewBean> list = null;
    private Context context;
    private String jpg = "";
    private LayoutInflater inflater;
    private StringBuilder sb = null;
    private SpHelper spHelper = null;
    private final float ScaleX = 0.40f;
    private final float ScaleY = 0.340f;
    Utils utils;
    private boolean show;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. The adapter must
     * therefore be created on the main thread for placeholders to be set on the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Page type 1 gets bg_default_2, and any other type, such as 0, gets bg_default.
                // An OutOfMemoryError while loading the drawable is printed and leaves the
                // background unchanged.
                if (msg.what == 1) {
                    ((ImageView) msg.obj).setBackgroundResource(R.drawable.bg_default_2);
                } else {
                    ((ImageView) msg.obj).setBackgroundResource(R.drawable.bg_default);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    };

    public PreviewImgAdapter(Context cont) {
        context = cont;
        fb = FinalBitmapTools.getInstance(context);
        spHelper = new SpHelper(context);
        jpg = spHelper.getJpg();

        System.out.println("jpg" + jpg);
        inflater = LayoutInflater.from(context.getApplicationContext());
        list = new ArrayList<PreviewBean>();
        utils = new Utils();
    }

    /**
     * l must not be null, because getCount calls list.size(). Setting data also updates the
     * fragment's empty-state views through updateEmptyView.
     */
    public void setData(List<PreviewBean> l) {
        list = l;
        this.notifyDataSetChanged();
        updateEmptyView(l);

    }
    public void setView(boolean show) {
        this.show = show;
    }

    private void updateEmptyView(List<PreviewBean> l) {

        // If the fragment's views are not set, nothing changes. An empty list shows the "本叠无内容"
        // message, hides the list and uses a white background. A null or non-empty list shows the
        // list on a gray background.
        if (PreViewFrag.content_null != null) {
            if (l != null && l.size() == 0) {
                PreViewFrag.content_null.setVisibility(View.VISIBLE);
                PreViewFrag.content_null_text.setText("本叠无内容");
                PreViewFrag.lv.setVisibility(View.GONE);
                PreViewFrag.all.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                PreViewFrag.content_null.setVisibility(View.GONE);
                PreViewFrag.lv.setVisibility(View.VISIBLE);
                PreViewFrag.all.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_preview_img, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        //外部引用加载进度条
        final ProgressBar bar = holder.bar;
        final ImageView icon = holder.icon;
        final TextView no = holder.item_preiview_page_no;
        // A new callback is made on each bind, capturing this row's bar and icon so that progress
        // is shown on the right row.
        ImgLoadCall call = new ImgLoadCall() {
            @Override
            public void loadPre(View view) {
                bar.setVisibility(View.VISIBLE);

            }

            @Override
            public void loadFinish(View view) {
                // Recycled rows can get a late finish from an older request, and comparing the tag
                // against the icon's current URL keeps that from hiding the bar of a newer load.
                // The loaded view's tag must be non-null, which the tag set before each display
                // call provides.
                if (view != null && icon != null && view.getTag().equals(icon.getTag())) {
                    bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void loadFailed(String message) {
            }
        };

        //更新每一个item的数据内容
        SpannableStringBuilder style = new SpannableStringBuilder(list.get(position).getTrue_index() + "/" + list.get(position).getTotalNum());
        // The black span covers the last three characters, so the text needs at least three of
        // them or setSpan throws. For example, "12/24" colours "/24".
        style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - 3, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_preiview_img_text.setText(style);

        //按版面类型设置默认背景
        showDefault(holder.icon, list.get(position).getPageType());

        // With show set, the pay marker appears from the sixth row (position 5) on.
        if (show && position > 4) {
            holder.pdf_pay.setVisibility(View.VISIBLE);
        } else {
            holder.pdf_pay.setVisibility(View.GONE);
        }

        // The tag is set before the display call so that loadFinish can compare against it.
        icon.setTag(getJpg(list.get(position)));//给中间的imgview设置tag

        //显示实际图片
        if (list.get(position).getPageType().equals("0")) { //竖版
            fb.display(holder.icon, getJpg(list.get(position)), (int) (ScaleX * MConstant.SCREEN_WIDHT), (int) (ScaleY * MConstant.SCREEN_HEIGHT), call);

            // The cast requires the icon's parent to be a LinearLayout.
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            l.setMargins(Screen.dip2px(context, 30), 0, Screen.dip2px(context, 30), 0);
            holder.icon.setLayoutParams(l);
        } else {//横版
            // The float 0.64f widened to double is just under 0.64, and the int cast truncates.
            // For example, a width of 1080 gives 691.
            fb.display(holder.icon, getJpg(list.get(position)), (int) ((double) 0.64f * MConstant.SCREEN_WIDHT), (int) ((double) 0.272f * MConstant.SCREEN_HEIGHT), call);

            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            l.setMargins(Screen.dip2px(context, 20), 0, Screen.dip2px(context, 20), 0);
            holder.icon.setLayoutParams(l);
        }

        no.setText(list.get(position).getPageNo() + " " + list.get(position).getPageName());

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return super.getDropDownView(position, convertView, parent);
    }

    private String getJpg(PreviewBean pb) {
        // The URL is built from the jpg prefix, the publish date, the page number and the page's
        // jpg path.
        return utils.getsImgUrl(jpg, pb.getPubeDate(), pb.getPageNo(), pb.getJpg_url());
    }

    static class ViewHolder {
        TextView item_preiview_page_no;
        TextView item_preiview_img_text;
        ImageView icon;
        ImageView iconshadow;
        ProgressBar bar;
        ImageView pdf_pay;


        public ViewHolder(View v) {
            item_preiview_img_text = (TextView) v.findViewById(R.id.item_preiview_img_text);
            icon = (ImageView) v.findViewById(R.id.item_preiview_img_icon);
            iconshadow = (ImageView) v.findViewById(R.id.item_preiview_img_shadow);
            bar = (ProgressBar) v.findViewById(R.id.progressBar1);
            pdf_pay = (ImageView) v.findViewById(R.id.pdf_pay);
            item_preiview_page_no = (TextView) v.findViewById(R.id.item_preiview_page_no);
        }
    }


    private void showDefault(final ImageView img, final String flag) {

        // One low-priority thread is started per bind and only posts a message, while the handler
        // sets the drawable on its own looper thread. A page type that is not a number makes
        // parseInt throw in this thread, and then no placeholder is set.
        Thread thread = new Thread() {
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


}
