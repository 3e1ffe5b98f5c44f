/*
 * Shows one issue's pages in an MViewPager, with a title line built from the page's date, number
 * and name. The page list is requested in onCreateView with the public date. onSuccess fills the
 * adapter with one null placeholder per page and then calls showPage to jump to pageNo.
 * setItemScroll and current tolerate a missing view or list, so callers may use them before data
 * arrives.
 */
package cn.com.pritalor.digital.frag;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.adapter.TodayImgAdapter;
import cn.com.pritalor.digital.bean.PreviewBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.TodayImgService;
import cn.com.pritalor.digital.view.MViewPager;

import net.tsz.afinal.FinalBitmapTools;
import net.tsz.afinal.FinalFileTools;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日报纸：一期的版面，一版一页。date 为空时是最新一期，pageNo 为空时从第一版开始。
 */
public class TodayFrag extends BaseFrag implements InterfaceCallback {
	/**
	 * Must be set before onCreateView, where the request is sent. null or empty asks for the
	 * latest issue.
	 */
	public String date;
	public String pageNo;
	private MViewPager pager;
	private TextView title;
	private TodayImgAdapter adapter;
	/**
	 * Starts empty, so current() returns null until the first reply, which replaces the whole
	 * list.
	 */
	private List<PreviewBean> list = new ArrayList<PreviewBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_today, null);
		title = (TextView) view.findViewById(R.id.frag_title_tv);
		view.findViewById(R.id.frag_title_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleMenu(v);
			}
		});
		pager = (MViewPager) view.findViewById(R.id.today_pager);
		// SCREEN_HEIGHT is read once here, so MainActivity must already have set it. The host must
		// be a MainActivity.
		adapter = new TodayImgAdapter(getActivity(), new ArrayList<View>(), MConstant.SCREEN_HEIGHT,
				FinalBitmapTools.getInstance(getActivity()), FinalFileTools.getInstance(getActivity()), this);
		// 高清模式下每一版是 manager 启动的 MuPDFActivity
		adapter.setManager(((MainActivity) getActivity()).manager);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		AjaxParams params = new AjaxParams();
		params.put("date", date);
		new TodayImgService().requestGet(getActivity(), 0, params, MUrl.TODAY_PAGES, this);
		return view;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object t) {
		// 离线时缓存和网络可能各回一次；界面已不在时不再处理
		if (getActivity() == null) {
			return;
		}
		// A second reply replaces the list and the adapter data rather than merging with them.
		list = (List<PreviewBean>) t;
		// 每一版一个空位，fillView 用到时再填
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			views.add(null);
		}
		adapter.setData(views, list);
		// Keeps the requested page after loading; an absent pageNo falls back to the first page.
		showPage(pageNo);
	}

	@Override
	public void onFailed(int errorNo, String strMsg) {
		if (getActivity() != null) {
			Toast(strMsg);
		}
	}

	/**
	 * 翻到版号为 pageNo 的一版，没有这一版时到第一版。
	 */
	public void showPage(String pageNo) {
		this.pageNo = pageNo;
		int position = 0;
		// The loop does not break, so the last matching page wins. With no match, or a null
		// pageNo, position stays 0.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPageNo().equals(pageNo)) {
				position = i;
			}
		}
		setItemScroll(position);
	}

	/**
	 * Does nothing before the view exists. The title is set directly because ViewPager does not
	 * call onPageSelected when the item is already current.
	 */
	public void setItemScroll(int position) {
		if (pager != null) {
			pager.setCurrentItem(position);
			showTitle(position);
		}
	}

	/**
	 * 当前这一版，还没有版面时为 null。
	 */
	public PreviewBean current() {
		return pager == null || list.isEmpty() ? null : list.get(pager.getCurrentItem());
	}

	/**
	 * 登录状态或高清模式变了：各版重新生成。
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void showTitle(int position) {
		// Ignores positions past the list, for example a page change before any data has arrived.
		if (position < list.size()) {
			PreviewBean bean = list.get(position);
			// The title reads as pubeDate, two spaces, pageNo followed by 版, then pageName.
			title.setText(bean.getPubeDate() + "  " + bean.getPageNo() + "版 " + bean.getPageName());
		}
	}
}
