/*
 * Builds the user settings screen and keeps it in step with values stored through SpHelper: login
 * id, subscription dates, vip flag, text size and the red-dot click flags. onCreateView wires the
 * rows to onClick, then initData fills in cache size, device details, login state and subscription
 * state. initData runs again whenever the fragment is unhidden, and onResume refreshes the badges
 * and the login state. onClick opens other activities; the tochou, order_list_bu and invi_code
 * rows send users with no stored id to LoginActivity. onActivityResult chooses what to refresh by
 * result code, and the clear-cache and logout dialogs change storage and then set labels directly.
 */
package cn.com.pritalor.digital.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pritalor.digital.FanKuiActivity;
import cn.com.pritalor.digital.LoginActivity;
import cn.com.pritalor.digital.MyInViCodeActivity;
import cn.com.pritalor.digital.OrderNewActivity;
import cn.com.pritalor.digital.PriceActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.ServiceAct;
import cn.com.pritalor.digital.TextSizeActivity;
import cn.com.pritalor.digital.ThemeActivity;
import cn.com.pritalor.digital.UserDealAct;
import cn.com.pritalor.digital.UserExpireActivity;
import cn.com.pritalor.digital.bean.EventBusMainBean;
import cn.com.pritalor.digital.bean.WaveViewBean;
import cn.com.pritalor.digital.utils.FileSizeUtil;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalBitmapTools;
import net.tsz.afinal.FinalFileTools;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingFrag extends BaseFrag implements OnClickListener {
	private ImageView frag_title_menu,dingzhi_img,chou_img,invite_img;//导航键、
	private RelativeLayout userdeal, service, textsize, clear, user_user,dingzhi,tochou,invi_code;
	private RelativeLayout order_list_bu,order_order;
	private RelativeLayout login_quit;
	private TextView app_version;
	private TextView os_version;
	private TextView phone_model;
	private TextView fankui_text;
	private TextView imei;//IMEI
	private TextView textsize_text;
	private TextView username;//用户名
	private TextView orderdate;//去订阅还是日期显示
	private ImageView order_more;//更多
	private TextView memory;//占用空间
	private TextView tochou_text,invicode_text,orderlist_text;
	/**
	 * Created in initView and set to null in onDestroy, so any use after destruction finds no
	 * helper.
	 */
	private SpHelper sp ;
	private String phone;
	/**
	 * Holds the last date split on "-" by setDate: year, month and day, with the month padded.
	 */
	private String[] dates;
	/**
	 * Shared input to setDate: callers load it from "time" first, and setDate overwrites it with
	 * "end" when "time" is empty.
	 */
	private String date;
	/**
	 * Overwritten from the stored "vip" flag on each initData call, so this default applies only
	 * before the first call.
	 */
	private Boolean vip = false;//默认没有购买
	private String textSize;//保存文字大小
	/**
	 * Assigned in initData and used by the clear-cache dialog, so that dialog depends on initData
	 * having run.
	 */
	private FinalBitmap fb =null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		View view = inflater.inflate(R.layout.frag_setting, null);
		initView(view);
		initData();

		return view;
	}

	/**
	 * Drops the helper and bitmap references when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		sp =null;
		fb = null;
		super.onDestroy();
	}

	private void initView(View view) {

		// The helper is created before any stored value is read, because textSize, and later
		// initData, read through it.
		sp = new SpHelper(getActivity());

		app_version = (TextView) view.findViewById(R.id.app_version);
		fankui_text = (TextView) view.findViewById(R.id.fankui_text);
		os_version = (TextView) view.findViewById(R.id.os_version);
		phone_model = (TextView) view.findViewById(R.id.phone_mobile);
		imei = (TextView) view.findViewById(R.id.imei);
		textsize_text = (TextView) view.findViewById(R.id.textsize_text);
		textSize = sp.get("textsize");
		dingzhi_img = (ImageView) view.findViewById(R.id.dingzhi_img);
		chou_img = (ImageView) view.findViewById(R.id.chou_img);
		invite_img = (ImageView) view.findViewById(R.id.invite_img);
		// If no text size has been saved yet, the label shows "中等".
		if (textSize == null) {
			textsize_text.setText("中等");
		} else {
			textsize_text.setText(textSize);
		}

		userdeal = (RelativeLayout) view.findViewById(R.id.userdeal);
		userdeal.setOnClickListener(this);

		service = (RelativeLayout) view.findViewById(R.id.service);
		service.setOnClickListener(this);

		view.findViewById(R.id.frag_title_right).setVisibility(View.GONE);

		((TextView) view.findViewById(R.id.frag_title_tv)).setText("用户设置");
		((TextView) view.findViewById(R.id.frag_title_tv))
				.setTextColor(Color.BLACK);
		frag_title_menu = (ImageView) view.findViewById(R.id.frag_title_menu);
		// The menu button is given the back image, and tapping it finishes the host activity
		// instead of opening a menu.
		frag_title_menu.setImageResource(R.drawable.button_back);
		frag_title_menu.setOnClickListener(this);


		orderdate = (TextView) view.findViewById(R.id.orderdate);
		order_order = (RelativeLayout) view.findViewById(R.id.order_order);
		order_order.setOnClickListener(this);
		
		// Feedback row: onClick checks whether fankui_text is visible to tell whether the user is
		// logged out.
		view.findViewById(R.id.fankui_rel).setOnClickListener(this);

		textsize = (RelativeLayout) view.findViewById(R.id.textsize);
		textsize.setOnClickListener(this);

		username = (TextView) view.findViewById(R.id.username);

		clear = (RelativeLayout) view.findViewById(R.id.clear);
		clear.setOnClickListener(this);

		user_user = (RelativeLayout) view.findViewById(R.id.user_user);
		user_user.setOnClickListener(this);

		order_more = (ImageView) view.findViewById(R.id.order_more);

		memory = (TextView) view.findViewById(R.id.memory);

		login_quit = (RelativeLayout) view.findViewById(R.id.login_quit);
		login_quit.setOnClickListener(this);
		
		dingzhi = (RelativeLayout) view.findViewById(R.id.dingzhi);
		dingzhi.setOnClickListener(this);
		
		tochou = (RelativeLayout) view.findViewById(R.id.tochou);
		tochou.setOnClickListener(this);
		
		invi_code = (RelativeLayout) view.findViewById(R.id.invi_code);
		invi_code.setOnClickListener(this);

        
        order_list_bu = (RelativeLayout) view.findViewById(R.id.order_list_bu);
        order_list_bu.setOnClickListener(this);
        
        tochou_text = (TextView) view.findViewById(R.id.tochou_text);
        invicode_text = (TextView) view.findViewById(R.id.invicode_text);
        orderlist_text = (TextView) view.findViewById(R.id.orderlist_text);

		view.findViewById(R.id.weifa).setOnClickListener(this);
		
	}

	/**
	 * Data is reloaded only when the fragment becomes visible, so values changed elsewhere while
	 * it was hidden show up then.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		if(!hidden)
		initData();
		super.onHiddenChanged(hidden);
	}
	private void initData() {
		// Must be assigned before the cache sum below, and before the clear-cache dialog calls
		// clearCache on it.
		fb = FinalBitmapTools.getInstance(getActivity());
		try {
			// The size is the sum of three parts: the bitmap cache, the pdf directory and
			// picasso-cache. The bitmap-cache size must parse as a double, and the result is shown
			// with two decimals and an "M" suffix. For example, 1.5 + 2.25 + 0.1 gives "3.85M".
			memory.setText(new DecimalFormat("#0.00")
					.format(Double.valueOf
							(fb.getMemorySize())+
							FileSizeUtil.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory().getPath() 
									+ "/pritalorDigital/pdf/")+
									FileSizeUtil.getAutoFileOrFilesSize(new File(getActivity().getApplicationContext().getCacheDir() , "picasso-cache").getAbsolutePath()))
					+"M");//当前占用缓存空间大小
		} catch (Exception e) {
			// If any part of the three-way sum throws, the label is rebuilt from the pdf and
			// picasso-cache sizes only, leaving out the bitmap cache.
			Log.e("tag", "获取缓存问题");
			memory.setText(new DecimalFormat("#0.00")
					.format(
							FileSizeUtil.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory().getPath() 
									+ "/pritalorDigital/pdf/")+
						FileSizeUtil.getAutoFileOrFilesSize(new File(getActivity().getApplicationContext().getCacheDir() , "picasso-cache").getAbsolutePath()))
					+"M");//当前占用缓存空间大小
		}
		// 获取版本号
		app_version.setText(new Utils().getVersion(getActivity()
				.getApplicationContext()));
		// 手机型号
		phone_model.setText(Build.MODEL);
		// 操作系统
		os_version.setText(Build.VERSION.RELEASE);
		// IMEI
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);          
        // The service result is checked because getSystemService can return null.
        if (null != tm) {
            imei.setText(tm.getDeviceId());
        }           

		// A null id, an empty id and a zero-length id all count as logged out. Logged out shows
		// "点击登录" with the hint labels and hides logout. Logged in shows the id and the logout row.
		phone = sp.get("id");// 获取存储用户的账户
		date = sp.get("time");// 获取订阅日期
		vip = sp.getBoolean("vip");// 获取是否为vip
		// 判断是否登录
		if (phone == null || phone.equals("") || !(phone.length() > 0)) {
			username.setText("点击登录");
			user_user.setClickable(true);
			tochou_text.setVisibility(View.VISIBLE);
			invicode_text.setVisibility(View.VISIBLE);
			orderlist_text.setVisibility(View.VISIBLE);
			fankui_text.setVisibility(View.VISIBLE);
			login_quit.setVisibility(View.GONE);
		} else {
			tochou_text.setVisibility(View.GONE);
			invicode_text.setVisibility(View.GONE);
			orderlist_text.setVisibility(View.GONE);
			username.setText(phone);
			user_user.setClickable(false);
			fankui_text.setVisibility(View.GONE);
			login_quit.setVisibility(View.VISIBLE);
		}

		// setDate runs before the vip check below, so for a non-vip user the check decides the
		// final state of order_more and order_order, even when setDate showed an "end" date.
		setDate();// 判断日期

		// 判断是否订阅
		order_more.setVisibility(View.GONE);
		// Default for vip users: no "more" arrow and the row cannot be tapped. Only a non-vip user
		// gets "去订阅" and a clickable row.
		order_order.setClickable(false);
		if (!vip) {
			orderdate.setText("去订阅");
			order_more.setVisibility(View.VISIBLE);
			order_order.setClickable(true);
		}

	}

	/**
	 * The "time" value is preferred and "end" is the fallback. The part before a space is split
	 * on "-" and the month is padded to two digits. For example, "2016-3-15 08:00" becomes
	 * "2016-3-15", which is shown as "2016-03-15". A date with fewer than three parts throws.
	 */
	private void setDate() {
		// The "time" branch shows the date but does not change order_more or clickability, and
		// leaves those to the caller. Only the "end" path hides them. The day is never padded:
		// "2017-12-5 10:00" becomes "2017-12-5".
		if(date != null && date.length() >0 && !date.equals(""))
		{
			date = date.split(" ")[0];
			dates = date.split("-");
			if (dates[1].length() < 2) {
				dates[1] = "0" + dates[1];
				orderdate.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
			}
			else {
				orderdate.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
			}
		}else {
			// Fallback path: the date field now holds the "end" value, so later calls to setDate
			// see it unless the caller reloads "time".
			date = sp.get("end");
			if(date != null && date.length() >0 && !date.equals(""))
			{
				date = date.split(" ")[0];
				dates = date.split("-");
				if (dates[1].length() < 2) {
					dates[1] = "0" + dates[1];
					orderdate.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
				}
				else {
					orderdate.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
				}
				order_more.setVisibility(View.GONE);
				order_order.setClickable(false);
		}else {
			orderdate.setText("去订阅");
			order_more.setVisibility(View.VISIBLE);
			order_order.setClickable(true);
		}
	}

	}

	private void showDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		// show() comes before setContentView, because AlertDialog installs its own layout when it
		// is first shown and would replace content set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_login);
		TextView logindialog_ok = (TextView) window
				.findViewById(R.id.dlogin_login);
		TextView logindialog_cancle = (TextView) window
				.findViewById(R.id.dlogin_cancle);
		logindialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		logindialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Posts the same code-6 EventBusMainBean as the logout confirm, then opens
				// LoginActivity.
				EventBus.getDefault().post(new EventBusMainBean(6));
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.frag_title_menu:
			// The title button here closes the whole host activity.
			getActivity().finish();
			break;
		case R.id.userdeal:// 用户协议
			Intent intent = new Intent(getActivity(), UserDealAct.class);
			startActivity(intent);
			break;
		case R.id.service:// 客户服务
			Intent intent1 = new Intent(getActivity(), ServiceAct.class);
			startActivity(intent1);
			break;
		case R.id.login_quit:// 退出登录
			showQuitDialog();
			break;
		case R.id.user_user:// 用户登录
			Intent intent3 = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent3);
			break;
		case R.id.order_order:// 用户续订
			Intent intent4 = new Intent(getActivity(), OrderNewActivity.class);
			startActivity(intent4);
			break;
		case R.id.textsize:// 字体大小
			Intent intent5 = new Intent(getActivity(), TextSizeActivity.class);
			// TextSizeActivity, ThemeActivity and PriceActivity are all started with request code
			// 0, so onActivityResult tells them apart only by result code.
			startActivityForResult(intent5, 0);
			break;
		case R.id.dingzhi:// 定制
			// The flag is stored before ThemeActivity opens, so isClick hides the red dot on the
			// next resume.
			sp.put("isClick", true);//点击过后就不在显示 红色点点儿
			Intent intent6 = new Intent(getActivity(), ThemeActivity.class);
			startActivityForResult(intent6, 0);
			break;
		case R.id.clear:// 清理缓存		
			showQDialog();
			break;
		case R.id.fankui_rel:// 意见反馈
			// fankui_text is visible only in the logged-out state set by initData or isClick, so
			// its visibility stands in for a login check here.
			if(fankui_text.getVisibility()==View.VISIBLE){
				Intent intent2 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent2);
			}else{
				Intent intent2 = new Intent(getActivity(), FanKuiActivity.class);
				startActivity(intent2);
			}
			break;

		case R.id.weifa:// 违法举报
			Intent intent10 = new Intent(getActivity(), ServiceAct.class);
			// The report page reuses ServiceAct and passes the page address in the "webUrl" extra.
			intent10.putExtra("webUrl", "http://news.example/weifajubao.html");
			startActivity(intent10);
			break;
		case R.id.tochou:
			// The red-dot flag is saved even if the user is then sent to log in.
			sp.put("isChouClick", true);//点击过后就不在显示 红色点点儿
			// The id is read again from storage, not taken from the field, so a login made since
			// the last refresh counts.
			phone = sp.get("id");// 获取存储用户的账户
			if (phone == null || phone.equals("") || !(phone.length() > 0)) {
				Intent intent7 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent7);
			}else{
				Intent intentChou = new Intent(getActivity(), PriceActivity.class);
				startActivityForResult(intentChou,0);
			}
			break;
		case R.id.order_list_bu:// 补订
			// Same login check as tochou: no stored id leads to LoginActivity, otherwise
			// UserExpireActivity opens.
			phone = sp.get("id");// 获取存储用户的账户

			if (phone == null || phone.equals("") || !(phone.length() > 0)) {
				Intent intent9 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent9);
			}else{
				Intent intentUser = new Intent(getActivity(), UserExpireActivity.class);
				startActivity(intentUser);
			}
			break;
			
		case R.id.invi_code:// 邀请码
			// As with tochou, the flag is stored before the login check, so the red dot goes away
			// even for a logged-out tap.
			sp.put("isInviteClick", true);//点击过后就不在显示 红色点点儿
			phone = sp.get("id");// 获取存储用户的账户
			
			if (phone == null || phone.equals("") || !(phone.length() > 0)) {
				Intent intent8 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent8);
			}else{
				Intent intentMyIn = new Intent(getActivity(), MyInViCodeActivity.class);
				startActivity(intentMyIn);
			}
			break;

		default:
			break;
		}

	}
	/**
	 * The confirm dialog reuses the login_quit layout. Cancel and confirm dismiss it.
	 */
	private void showQDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// show() is called before setting content for the same reason as in showDialog.
		window.setContentView(R.layout.login_quit);
		TextView deletedialog_cancle = (TextView) window
				.findViewById(R.id.deletedialog_cancle);//取消
		deletedialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		TextView deletedialog_ok = (TextView) window
				.findViewById(R.id.deletedialog_ok);//确定
		deletedialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears three things: the file cache through FinalFileTools, the FinalBitmap
				// cache, then the files under the pdf, pdfdownload and picasso-cache folders.
				FinalFileTools.clearFile(0);
				fb.clearCache();
				//清理已购杂志
				deleteSDFile(new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdf/"));
				deleteSDFile(new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdfdownload/"));
				//清理列表缓存图 ，也是点击的那张图
				deleteSDFile(new File(getActivity().getApplicationContext().getCacheDir() , "picasso-cache"));
				
				// Broadcasts the waveView action with position 1, then posts WaveViewBean(false)
				// on EventBus.
				Intent intent = new Intent();
				intent.setAction("cn.com.pritalor.digital.waveView");
				intent.putExtra("position", 1);
				getActivity().sendBroadcast(intent);
				
				EventBus.getDefault().post(new WaveViewBean(false));//关闭波浪展示
				// The label is reset directly rather than recomputed, in initData's "#0.00" form, and
				// "cache" is stored as "0.0".
				memory.setText("0.00M");
				sp.put("cache", "0.0");
				// Resets the cache date in storage after the "cache" value is set, so both are
				// cleared together.
				sp.clearCacheDate();
				Toast("缓存已清理");
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	  * 删除本地下载文件
	  */
	 public void deleteSDFile(File file) 
	 {
		 // Only regular files are deleted: directories, including the one passed in, are walked
		 // but kept, so the folder tree stays in place. A path that does not exist does nothing.
		 if (file.exists()) 
		 {
			 if (file.isFile())
			 {
				 file.delete();
			 } 
			 else if (file.isDirectory()) 
			 {
				 File files[] = file.listFiles();
				 // listFiles() returns null when the directory cannot be read
				 if (files == null)
				 {
					 return;
				 }
				 for (File f : files) 
				 {
					 // Recurses into each entry, so nested folders are emptied to any depth.
					 deleteSDFile(f);
				 }
			 }
		 }

	 }
	 
	 
	private void showQuitDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_loginout);
		TextView logindialog_ok = (TextView) window
				.findViewById(R.id.loginout_ok);
		TextView logindialog_cancle = (TextView) window
				.findViewById(R.id.loginout_cancle);
		logindialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		logindialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// A new helper writes the logout values: id becomes null, vip false, and the other
				// account keys empty strings. An empty "time" and "end" make the next setDate show
				// "去订阅".
				SpHelper sp = new SpHelper(getActivity());
				sp.put("id", null);
				sp.put("divice", "");
				sp.put("pass", "");
				sp.put("vip", false);
				sp.put("time", "");
				sp.put("end", "");
				sp.put("user_code", "");
				sp.put("invite_num", "");
				// The screen is updated directly instead of through initData, to the logged-out
				// and not-subscribed state.
				login_quit.setVisibility(View.GONE);
				tochou_text.setVisibility(View.VISIBLE);
				invicode_text.setVisibility(View.VISIBLE);
				orderlist_text.setVisibility(View.VISIBLE);
				username.setText("点击登录");
				user_user.setClickable(true);
				orderdate.setText("去订阅");
				order_more.setVisibility(View.VISIBLE);
				order_order.setClickable(true);
				// Posts code 6, as the login dialog does.
				EventBus.getDefault().post(new EventBusMainBean(6));
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so badges and login state reflect what other screens saved.
		isClick();
	}
	private void isClick() {
		SpHelper sp1 = new SpHelper(getActivity());
		// Each red dot stays only while the app version string equals "2.2.3" and its click flag
		// has not been stored. Any other version hides all three.
		if(sp1.getBoolean("isClick")||!new Utils().getVersion(getActivity()).equals("2.2.3")){
			dingzhi_img.setVisibility(View.GONE);
		}
		if(sp1.getBoolean("isChouClick")||!new Utils().getVersion(getActivity()).equals("2.2.3")){
			chou_img.setVisibility(View.GONE);
		}

		if(sp1.getBoolean("isInviteClick")||!new Utils().getVersion(getActivity()).equals("2.2.3")){
			invite_img.setVisibility(View.GONE);
		}
		
		 // Reads through the field sp, not sp1, with the same login check and layout as initData.
		 phone = sp.get("id");// 获取存储用户的账户
		// 判断是否登录
		if (phone == null || phone.equals("") || !(phone.length() > 0)) {
			username.setText("点击登录");
			user_user.setClickable(true);
			tochou_text.setVisibility(View.VISIBLE);
			invicode_text.setVisibility(View.VISIBLE);
			orderlist_text.setVisibility(View.VISIBLE);
			fankui_text.setVisibility(View.VISIBLE);
			login_quit.setVisibility(View.GONE);
		} else {
			tochou_text.setVisibility(View.GONE);
			invicode_text.setVisibility(View.GONE);
			orderlist_text.setVisibility(View.GONE);
			username.setText(phone);
			user_user.setClickable(false);
			fankui_text.setVisibility(View.GONE);
			login_quit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The branch is chosen by resultCode, not requestCode. 15 reloads the saved text size, 18
		// refreshes the badges and posts code 7, and 20 reloads "time" and runs setDate.
		if(resultCode == 15){// 设置字体大小
			textSize = sp.get("textsize");
			textsize_text.setText(textSize);
		}else if(resultCode == 18){//是否要删除精华的红点儿
			isClick();
			EventBus.getDefault().post(new EventBusMainBean(7));
		}else if(resultCode == 20){//更新订阅日期
			date = sp.get("time");// 获取订阅时间
			// The date field is loaded from "time" before setDate, as setDate requires.
			setDate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
