/*
 * Shows one list row per media item of a news entry, with the item's text and an image that
 * FinalBitmap loads from a URL. The constructor fixes the item list and the base URL, so later
 * changes to the bean are not seen. setCall supplies the load callback passed to every image
 * request. onDes clears the list and map, destroys the image loader and drops the inflater, URL
 * and callback, so it must be the last call made on the adapter.
 */
package cn.com.pritalor.digital.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.MediaBean;
import cn.com.pritalor.digital.bean.NewsBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.internet.ImgLoadCall;
import cn.com.pritalor.digital.utils.SpHelper;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalBitmapTools;

import java.util.HashMap;
import java.util.List;

public class NewsDetailAdapter extends BaseAdapter{

	private List<MediaBean> list = null;
	private String baseUrl = "";
	private HashMap<Integer,View> map=new HashMap<Integer,View>(1);
	public FinalBitmap fb;
	LayoutInflater inflat = null;
	private ImgLoadCall call;
	private int tempId=-1;
	
	public NewsDetailAdapter(Context cont, NewsBean bean){
		inflat = LayoutInflater.from(cont);
		list = bean.getMedias();
		fb = FinalBitmapTools.getInstance(cont);
		// The base URL is the SpHelper getXml() prefix, then the date with its hyphens removed,
		// then "/src/<pageNo>/mediafile/". For example, a date of the form yyyy-MM-dd becomes
		// yyyyMMdd, and page 2 gives prefix + "yyyyMMdd/src/2/mediafile/".
		baseUrl = new SpHelper(cont).getXml() + bean.getDate().replace("-", "") + "/src/"+bean.getPageNo()+"/mediafile/";
	}
	public void onDes(){
		Log.d("tag", "detail--adapter-->final");
		inflat = null;
		list.clear();
		// fb is set to null just after this, so getView cannot run once onDes has been called.
		fb.onDestroy();
		fb = null;
		baseUrl =null;
		call = null;
		map.clear();
		
	}
	
	public void setCall(ImgLoadCall c){
		call = c;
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
	public View getView(int position, View convertView, ViewGroup group) {
		Log.d("tag", "Detail---getview"+position+list.size());
		View v = convertView;
		ViewHolder holder;
		if(convertView == null){
			// The layout is inflated only when there is no view to recycle; a recycled row reuses
			// the holder stored in its tag.
			v = inflat.inflate(R.layout.item_news_detail_imgs, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		
		Log.d("tag", "detail-->getview--xianshi"+tempId);
		holder.tv.setText(list.get(position).getContent());
		// Each image URL is the base URL plus the item's img name, decoded at screen width. call
		// is whatever setCall last set, or null if it was never called.
		fb.display(holder.img, baseUrl + list.get(position).getImg(), MConstant.SCREEN_WIDHT,call);
		return v;
	}

	static class ViewHolder{
		ImageView img;
		TextView tv;
		public ViewHolder(View v){
			tv = (TextView) v.findViewById(R.id.item_news_detail_tv);
			img = (ImageView) v.findViewById(R.id.item_news_detail_img);
		}
	}
	
	
	
}
