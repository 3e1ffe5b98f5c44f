/*
 * Lets the user pick one of five theme pictures in a Gallery and saves the choice under the
 * "theme" key through SpHelper. The stored string and the Gallery position differ only for the
 * default picture: position 0 is saved as "5", and positions 1 to 4 as their own number. A click
 * saves the choice, calls refreshDownloadTheme, broadcasts the new value inside this app and
 * redraws the items so the check mark moves. Leaving by the title back button or the back key
 * returns result code 18 to the caller.
 */
package cn.com.pritalor.digital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.pritalor.digital.utils.SpHelper;

public class ThemeActivity extends DownloadBaseActivity implements View.OnClickListener {
	private int current = 0;
	public Gallery gallery = null;
	public GalleryAdapter adapter = null;
	/**
	 * Position of the marked picture in imgs. initView sets it from storage, a click updates it,
	 * and getView reads it to decide which item shows the mark.
	 */
	public int  selectNum = 0;
	private SpHelper sp;
	private ImageView theme_back;
	// 图片封装为一个数组
	private int[] imgs = { R.drawable.background_menu_theme,R.drawable.spring_theme, R.drawable.summer_theme,R.drawable.autumn_theme, R.drawable.winter_theme};
	/**
	 * Raw stored theme string. When nothing was ever saved it is null, and selectNum stays 0, the
	 * default picture.
	 */
	private String selected = null;
	@Override
	protected void onDestroy() {
		gallery= null;
		adapter = null;
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	public int getContentLayout() {
		
		return R.layout.activity_theme;
	}
	/**
	 * 初始化
	 */
	private void initView() {
		sp = new SpHelper(ThemeActivity.this);
		//获取sp中的theme
		selected = sp.get("theme");
		if(selected != null){
		// The stored value must be a numeric string, because Integer.valueOf throws
		// NumberFormatException otherwise; for example "3" selects the autumn picture at position
		// 3.
		selectNum = Integer.valueOf(selected);
		//5代表默认主题，对应第0项
		if(selectNum == 5){
			selectNum = 0;
		}
		}
		gallery = (Gallery) findViewById(R.id.gallery);
		adapter = new GalleryAdapter(ThemeActivity.this);
		gallery.setAdapter(adapter);

		current = selectNum;
		// Starts the Gallery on the saved theme; since the adapter reads selectNum, the mark is
		// already on that item.
		gallery.setSelection(current);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Scrolling changes the selection but not selectNum, so this redraw keeps the mark
				// on the saved item rather than following the scroll.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Set before the redraw at the end of this handler so that getView moves the mark
				// to the clicked picture.
				selectNum  = position;
				//若当前位置为0为默认主题，否则为主题的编号，需要进行区分。
					if(position == 0){
						sp.put("theme", "5");
					}else{
					// Positions 1 to 4 follow the imgs order, so the stored "1" to "4" name the
					// spring, summer, autumn and winter pictures.
					sp.put("theme", String.valueOf(position));
					}
				//刷新主题
				refreshDownloadTheme();
				// Carries the value just saved, for example "5" for position 0, to receivers in
				// this app listening for this action.
				Intent myIntent = new Intent();
				myIntent.setAction("cn.com.pritalor.digital.themeChange");
				myIntent.putExtra("theme",sp.get("theme"));
				// Since Android 8 an implicit broadcast no longer reaches a receiver declared in the
				// manifest; naming the package makes it explicit.
				myIntent.setPackage(getPackageName());
				sendBroadcast(myIntent);
				adapter.notifyDataSetChanged();
			}
		});
		theme_back = (ImageView) findViewById(R.id.theme_back);
		theme_back.setOnClickListener(this);
	}
	/**
	 * 自定义图片适配器
	 */
	public class GalleryAdapter extends BaseAdapter {
		public Context ctx = null;

		public GalleryAdapter(Context ctx) {
			this.ctx = ctx;

		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int pos) {
			return imgs[pos];
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup container) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A view is inflated only when no recycled one is offered; the holder kept as the
				// tag saves the three findViewById lookups when a view is reused.
				convertView = View.inflate(ctx, R.layout.image_item1, null);
				viewHolder.image1 = (ImageView) convertView.findViewById(R.id.theme_image1);
				viewHolder.imageRel = (RelativeLayout) convertView.findViewById(R.id.theme_image_rel);
				viewHolder.image_select = (ImageView) convertView.findViewById(R.id.theme_image_select);
				
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.image1.setImageResource(imgs[pos]);
			//判断在何位置时选择；其他位置（包括复用的视图）隐藏标记
			viewHolder.image_select.setVisibility(selectNum == pos ? View.VISIBLE : View.GONE);
			return convertView;

		}

	}

	class ViewHolder {
		RelativeLayout imageRel;
		public ImageView image1;
		public ImageView image_select;

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
			case R.id.theme_back:
				// Both the title back button and the back key finish with result code 18 and
				// "isSceond" set to "false", so either exit reports the same thing to the caller.
				Intent myintent = new Intent(ThemeActivity.this, MainActivity.class);
				myintent.putExtra("isSceond", "false");
				setResult(18, myintent);
				ThemeActivity.this.finish();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for the back key, which is handled here without calling super; every other
		// key goes to the default handling.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent myintent = new Intent(ThemeActivity.this, MainActivity.class);
			myintent.putExtra("isSceond", "false");
			setResult(18, myintent);
			ThemeActivity.this.finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
