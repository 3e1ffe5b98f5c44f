/*
 * Binds a list of ShouCangBean entries to RecyclerView cards. Each bind works out the card's
 * margins, width and image size from its position and type. It then loads the entry's JPG through
 * the shared FinalBitmap instance, showing a placeholder and a progress bar until the load
 * callback fires. The adapter-wide canEdit flag decides whether each card's selection marker is
 * shown and how it is coloured; a bind with payloads repaints only that marker. Card taps are
 * passed on by position to the ShouCangItemClick given to the constructor.
 */
package cn.com.pritalor.digital.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.ShouCangBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.internet.ImgLoadCall;
import cn.com.pritalor.digital.utils.Screen;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalBitmapTools;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.util.List;

public class ShouCangAdapter extends RecyclerView.Adapter<ShouCangAdapter.ViewHolder> {
    public static final int ITEM_EDGE = 50;
    public static final int ITEM_MARGIN = 10;
    private ShouCangItemClick mShouCangItemClick;
	private boolean canEdit = false;
    private List<ShouCangBean> mList;
    private Context mContext;
	public FinalBitmap fb;
    /**
     * Computed once in the constructor from the screen height minus 350 dp and 18 sp; every card's
     * image uses this height, whatever its type.
     */
    private int imgHeight;

    public ShouCangAdapter(Context context, ShouCangItemClick shouCangItemClick, List<ShouCangBean> list){
        mContext = context;
        mShouCangItemClick = shouCangItemClick;
        mList = list;
		fb = FinalBitmapTools.getInstance(context);
        imgHeight = MConstant.SCREEN_HEIGHT - Screen.dip2px(context,350) - Screen.sp2px(context, 18);
    }

    /**
     * Only swaps the list reference; the displayed rows change only when the caller notifies the
     * adapter.
     */
    public void setData(List<ShouCangBean> list){
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.shoucang_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
		LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
		LinearLayout.LayoutParams outRelParams = (LinearLayout.LayoutParams)holder.out_rel.getLayoutParams();
        final ProgressBar bar = holder.progressBar;
        final ImageView icon = holder.imageView;
		 // A new callback is built for each bind, capturing this holder's placeholder and progress
		 // bar. loadPre shows both, and loadFinish hides them again.
		 ImgLoadCall call=new ImgLoadCall(){
			 @Override
			 public void loadPre(View view) {
				 holder.placeholder.setVisibility(View.VISIBLE);
				 bar.setVisibility(View.VISIBLE);
			 }
			
			@Override
			public void loadFinish(View view) {
				Log.e("tag", "loadFinish ");
				// The progress bar is hidden only if the loaded view's tag still equals the icon's
				// tag, which is set to the current URL before display. A recycled holder rebound
				// to another entry therefore keeps its bar until its own image finishes.
				if (view !=null &&icon!=null&& view.getTag().equals(icon.getTag())) {
					bar.setVisibility(View.GONE);
				}
				holder.placeholder.setVisibility(View.GONE);
				Log.e("tag", view.getLayoutParams().width+" "+view.getLayoutParams().height);
			}
			
			@Override
			public void loadFailed(String message) {
			}
		};
		// The first card gets 55 dp on the left and the last card 55 dp on the right; every other
		// card gets 5 dp on both sides. In a one-item list, position 0 takes the first branch, so
		// only the left edge is widened.
		if (position == 0) {
			outRelParams.setMargins(Screen.dip2px(mContext, 55), 0, Screen.dip2px(mContext, 5), 0);
		}else {
			if (position != mList.size()-1) {
				outRelParams.setMargins(Screen.dip2px(mContext, 5), 0, Screen.dip2px(mContext, 5), 0);
			}else {
				outRelParams.setMargins(Screen.dip2px(mContext, 5), 0, Screen.dip2px(mContext, 55), 0);
			}
        }
		// type "1" items are shown at double width
		if ("1".equals(mList.get(position).getType())) {
			// Example with SCREEN_WIDHT 1080 and dip2px(mContext, 110) giving 330 (so 60 dp is
			// 180): a normal card is 750 wide, and a type "1" card is 750*2-180 = 1320.
			outRelParams.width = (MConstant.SCREEN_WIDHT-Screen.dip2px(mContext, 110))*2-Screen.dip2px(mContext, 60);
		}else {
			outRelParams.width = MConstant.SCREEN_WIDHT-Screen.dip2px(mContext, 110);
		}
		holder.out_rel.setLayoutParams(outRelParams);
		layoutParams.height = imgHeight;
		// The image is 60 dp narrower than its card: 570 for a normal card and 1140 for a type "1"
		// card in the example above.
		layoutParams.width = outRelParams.width - Screen.dip2px(mContext, 60);
		holder.imageView.setLayoutParams(layoutParams);
		
        holder.out_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShouCangItemClick.onItemClick(position);
            }
        });

        // Must be set before fb.display so that loadFinish can compare tags against the URL this
        // bind requested.
        icon.setTag(mList.get(position).getJpgUrl());
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		
		if ("1".equals(mList.get(position).getType())) {
			holder.placeholder.setImageResource(R.drawable.bg_default_2);
			// Type "1" requests a bitmap twice the view width (2280 in the example); the other
			// type requests exactly the view width. Both use imgHeight and animation type 2.
			config.setBitmapWidth(layoutParams.width*2);
			config.setBitmapHeight(imgHeight);
			config.setAnimationType(2);
		}else {
			holder.placeholder.setImageResource(R.drawable.bg_default);
			config.setBitmapWidth(layoutParams.width);
			config.setBitmapHeight(imgHeight);
			config.setAnimationType(2);
		}
		fb.display(holder.imageView, mList.get(position).getJpgUrl(),config,call);
        // Same selection-marker logic as the payload bind below. A selected entry is styled by
        // Utils.refreshThemeDownload, while an unselected one has its GradientDrawable background
        // set to white.
        if (canEdit){
            holder.isSelect.setVisibility(View.VISIBLE);

            if (mList.get(position).isSelect()){
                Utils.refreshThemeDownload(holder.isSelect,mContext);
            }else {
                GradientDrawable myGrad = (GradientDrawable)holder.isSelect.getBackground();
                myGrad.setColor(mContext.getResources().getColor(R.color.white));
            }

        }else {
            holder.isSelect.setVisibility(View.GONE);
        }

        holder.page.setText(mList.get(position).getPageNo());
		// A three-character page number gets 35 dp of left padding on pageTime; any other length
		// gets 65 dp.
		if (mList.get(position).getPageNo().length() == 3) {
			 holder.pageTime.setPadding(Screen.dip2px(mContext, 35), Screen.dip2px(mContext, 5), 
					 Screen.dip2px(mContext, 5), Screen.dip2px(mContext, 5));
		}else {
			 holder.pageTime.setPadding(Screen.dip2px(mContext, 65), Screen.dip2px(mContext, 5), Screen.dip2px(mContext, 5), Screen.dip2px(mContext, 5));
		}
        // Both dates are parsed as yyyy-MM-dd and shown in yyyy年M月d日 form; the favourite date is
        // prefixed with 收藏于.
        holder.pageTime.setText(Utils.stringToDate(mList.get(position).getPagePubDate(), "yyyy-MM-dd", "yyyy年M月d日"));
        holder.shoucangTime.setText("收藏于 "+ Utils.stringToDate(mList.get(position).getFavoriteTtime(), "yyyy-MM-dd", "yyyy年M月d日"));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Any payload triggers only the selection-marker
        // update, leaving layout and image loading untouched.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            // partial refresh: only the selection state
            if (canEdit){
                holder.isSelect.setVisibility(View.VISIBLE);

                if (mList.get(position).isSelect()){
                    Utils.refreshThemeDownload(holder.isSelect,mContext);
                }else {
                    GradientDrawable myGrad = (GradientDrawable)holder.isSelect.getBackground();
                    myGrad.setColor(mContext.getResources().getColor(R.color.white));
                }

            }else {
                holder.isSelect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * Only stores the flag; markers update on the next bind, so callers must notify the adapter,
     * for example with a payload, to see the change.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
		ImageView placeholder;
        ImageView imageView;
        RelativeLayout out_rel;
        LinearLayout isSelect;
        TextView page;
        TextView pageTime;
        TextView shoucangTime;
        ProgressBar progressBar;
        public ViewHolder(View itemView) {
            super(itemView);
			placeholder = (ImageView) itemView.findViewById(R.id.shoucang_item_holder);
            imageView = (ImageView) itemView.findViewById(R.id.shoucang_item_imageview);
            out_rel = (RelativeLayout)itemView.findViewById(R.id.out_rel);
            isSelect = (LinearLayout) itemView.findViewById(R.id.isSelect);
            page = (TextView) itemView.findViewById(R.id.page);
            pageTime = (TextView)itemView.findViewById(R.id.pageTime);
            shoucangTime = (TextView)itemView.findViewById(R.id.shoucangTime);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }


    public interface ShouCangItemClick{
        void onItemClick(int position);
    }
}
