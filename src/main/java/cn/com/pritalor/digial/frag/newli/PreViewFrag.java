/*
 * Fetches the page stacks of one issue and shows them in two ways: a pager with one thumbnail list
 * per stack, and one flat list of every page that the title's right button switches to.
 * onCreateView builds the views and sends the request, and onSuccess later builds one stack view
 * per list and fills both adapters from the same data. A tap in either view goes through open,
 * which hands the page's date and number to MainActivity.openPage. setDate must be called before
 * the view is created, because the request reads date only there.
 */
package cn.com.pritalor.digial.frag.newli;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.adapter.PagesAdapter;
import cn.com.pritalor.digital.adapter.PreviewImgAdapter;
import cn.com.pritalor.digital.bean.PreviewBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.frag.BaseFrag;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.PreViewService;
import cn.com.pritalor.digital.utils.Utils;
import cn.com.pritalor.digital.view.MyJazzyViewPager;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Page previews of one issue: each stack a page of the pager with its page thumbnails, or all pages
 * in one list under their stack headers. A tapped page opens in TodayFrag.
 */
public class PreViewFrag extends BaseFrag implements InterfaceCallback, View.OnClickListener {
	// The views of the stack whose PreviewImgAdapter.setData runs; onSuccess points them at each
	// stack's own views in turn.
	public static View content_null;
	public static TextView content_null_text;
	public static View lv;
	public static View all;

	/* 所看的那一期，null为最新一期 */
	private String date;
	private MyJazzyViewPager pager;
	private ListView pages;
	private TextView right;
	private PagesAdapter pagesAdapter;

	/**
	 * Only takes effect if called before onCreateView, because the request is sent there and never
	 * again.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_preview, container, false);
		((TextView) view.findViewById(R.id.frag_title_tv)).setText("版面预览");
		view.findViewById(R.id.frag_title_menu).setOnClickListener(this);
		right = (TextView) view.findViewById(R.id.frag_title_right);
		right.setOnClickListener(this);
		pager = (MyJazzyViewPager) view.findViewById(R.id.preview_pager);
		pages = (ListView) view.findViewById(R.id.preview_pages);
		// Starts empty so the list is usable before the response arrives; onSuccess fills it with
		// every page through setData.
		pagesAdapter = new PagesAdapter(getActivity(), new ArrayList<PreviewBean>(), false);
		pages.setAdapter(pagesAdapter);
		pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Marks the tapped row and redraws before opening it; getItem's result is cast, so
				// the adapter must hold PreviewBean items.
				pagesAdapter.setSelectItem(position);
				pagesAdapter.notifyDataSetChanged();
				open((PreviewBean) pagesAdapter.getItem(position));
			}
		});
		AjaxParams params = new AjaxParams();
		// A null date is sent as is and stands for the latest issue.
		params.put("date", date);
		// The result comes back to this fragment's onSuccess or onFailed.
		new PreViewService().requestGet(getActivity(), 0, params, MUrl.STACKS, this);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		// The response can arrive after the view is gone; the result is then dropped rather than
		// built into a dead pager.
		if (getView() == null) {
			return;
		}
		// The callback's result must be a list of page lists, one inner list per stack.
		List<List<PreviewBean>> stacks = (List<List<PreviewBean>>) t;
		final List<View> views = new ArrayList<View>();
		List<PreviewBean> allPages = new ArrayList<PreviewBean>();
		// Read once per response, so every stack gets the same paid marking.
		boolean vip = new Utils().isVip(getActivity());
		// Cleared so views registered by an earlier response are not kept beside the new ones.
		pager.mChildrenViews.clear();
		for (int i = 0; i < stacks.size(); i++) {
			final List<PreviewBean> stack = stacks.get(i);
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.frag_preview_stack, pager, false);
			all = v;
			lv = v.findViewById(R.id.preview_lv);
			content_null = v.findViewById(R.id.preview_null);
			content_null_text = (TextView) v.findViewById(R.id.preview_null_text);
			PreviewImgAdapter adapter = new PreviewImgAdapter(getActivity());
			// 非订阅用户第五版以后标为付费
			adapter.setView(!vip);
			((ListView) lv).setAdapter(adapter);
			adapter.setData(stack);
			((ListView) lv).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener holds this stack's own list, so position indexes into the stack
					// and not into allPages.
					open(stack.get(position));
				}
			});
			// Registered under index i, the same index the view gets in views.
			pager.setObjectForPosition(v, i);
			views.add(v);
			// Stacks are joined in order; for stacks of 4 and 3 pages the flat list has 7 rows,
			// and rows 4 to 6 are the second stack.
			allPages.addAll(stack);
		}
		pagesAdapter.setData(allPages);
		// A fresh adapter over the fixed views list; each view is added when instantiated and
		// removed when destroyed, so it never has two parents.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onFailed(int errorNo, String strMsg) {
		// After detach there is no activity to show the toast with.
		if (getActivity() != null) {
			Toast(strMsg);
		}
	}

	/**
	 * The host must be MainActivity, otherwise the cast throws.
	 */
	private void open(PreviewBean bean) {
		((MainActivity) getActivity()).openPage(bean.getPubeDate(), bean.getPageNo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_title_menu:
			((MainActivity) getActivity()).toggleMenu(v);
			break;
		case R.id.frag_title_right:
			// 在叠的缩略图和分组的版面列表之间切换
			boolean list = pages.getVisibility() != View.VISIBLE;
			pages.setVisibility(list ? View.VISIBLE : View.GONE);
			pager.setVisibility(list ? View.GONE : View.VISIBLE);
			right.setText(list ? "缩略图" : "目录");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The statics would otherwise keep views, and through them the activity, alive after this
		// view is gone.
		content_null = null;
		content_null_text = null;
		lv = null;
		all = null;
	}
}
