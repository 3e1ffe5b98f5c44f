/*
 * Shows two horizontal card galleries, past issues and favourite pages. Tabs switch which one is
 * visible, and the edit and delete controls appear only with favourites. Past issues come a page
 * at a time from HistoryActivity.aidl on a worker thread. They are parsed by HistoryService on the
 * UI thread and appended, and reaching the last fully visible card asks for the next page. The
 * loading and noMore flags gate loadHistory, so at most one request is in flight and none follow a
 * short page. Favourites are refetched by their stored ids each time their tab opens, and deletion
 * updates local storage, the list and the server.
 */
package cn.com.pritalor.digital.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pritalor.digital.HistoryActivity;
import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.adapter.ShouCangAdapter;
import cn.com.pritalor.digital.bean.HistoryBean;
import cn.com.pritalor.digital.bean.ShouCangBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.interfaces.RecyclerViewItemClick;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.ClearService;
import cn.com.pritalor.digital.service.HistoryService;
import cn.com.pritalor.digital.service.ShouCangService;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import com.squareup.picasso.Picasso;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import library.CardScaleHelper;
import library.HistoryCardScaleHelper;
import library.ScreenUtil;

import org.json.JSONException;

/**
 * 往期 and 收藏: past issues, fetched PAGE_SIZE at a time through HistoryActivity's bound refresh
 * service, and the favourite pages; both as card galleries. Tapping a card opens it in MainActivity.
 */
public class HistoryFrag extends BaseFrag implements View.OnClickListener, RecyclerViewItemClick,
		ShouCangAdapter.ShouCangItemClick {
	/**
	 * Also the stopping test: a reply with fewer than 2 issues sets noMore. For example, replies
	 * of 2, 2 and 1 issues end paging after the third request.
	 */
	private static final int PAGE_SIZE = 2;
	private RecyclerView historyList, shouCangList;
	private TextView edit, delete;
	/**
	 * Kept in the order the server returns them and only ever appended to. Its last element's
	 * pubeDate is the cursor for the next request.
	 */
	private final List<HistoryBean> histories = new ArrayList<HistoryBean>();
	/**
	 * HistoryFrag and ShouCangAdapter hold the same instance, so the code changes it in place and
	 * then notifies; it is never reassigned.
	 */
	private final List<ShouCangBean> shouCangs = new ArrayList<ShouCangBean>();
	private HistoryAdapter historyAdapter;
	private ShouCangAdapter shouCangAdapter;
	/* a page is on its way / the last page was short, so there is nothing older */
	private boolean loading, noMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_history, container, false);
		historyList = (RecyclerView) view.findViewById(R.id.history_list);
		shouCangList = (RecyclerView) view.findViewById(R.id.history_shoucang_list);
		edit = (TextView) view.findViewById(R.id.history_edit);
		delete = (TextView) view.findViewById(R.id.history_delete);
		view.findViewById(R.id.frag_title_menu).setOnClickListener(this);
		view.findViewById(R.id.history_tab_history).setOnClickListener(this);
		view.findViewById(R.id.history_tab_shoucang).setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);

		historyAdapter = new HistoryAdapter();
		// Only the history gallery gets a scroll listener, because only past issues are paged.
		cards(historyList, historyAdapter).setmScrollListener(new HistoryCardScaleHelper.SpeedRecyclerViewScrollListtener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The last card in full view asks for the next page.
				int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
				// The isEmpty guard matters. With no items the last position is -1, which would
				// equal size() - 1 = -1 and fire a load. The first page comes from
				// serviceConnected instead.
				if (!histories.isEmpty() && last == histories.size() - 1) {
					loadHistory();
				}
			}
		});
		shouCangAdapter = new ShouCangAdapter(getActivity(), this, shouCangs);
		cards(shouCangList, shouCangAdapter);
		return view;
	}

	/**
	 * Shared setup for both galleries: a horizontal LinearLayoutManager, the adapter, and a
	 * CardScaleHelper. The helper is returned so the caller can add a listener.
	 */
	private CardScaleHelper cards(RecyclerView list, RecyclerView.Adapter<?> adapter) {
		list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(adapter);
		CardScaleHelper helper = new CardScaleHelper();
		helper.setCanCalculatePos(true);
		helper.attachToRecyclerView(list);
		return helper;
	}

	/**
	 * Called by HistoryActivity once the refresh service is bound: loads the first page.
	 */
	public void serviceConnected() {
		// Must wait for the binding, because loadHistory calls activity.aidl.
		loadHistory();
	}

	/**
	 * Asks the service, off the main thread, for the PAGE_SIZE issues before the last one shown.
	 */
	private void loadHistory() {
		if (loading || noMore) {
			return;
		}
		// Set before the thread starts, so scroll events during the request return early. It is
		// cleared only on the UI thread.
		loading = true;
		// Captured on the calling thread so the worker and its UI callback use this activity
		// instance.
		final HistoryActivity activity = (HistoryActivity) getActivity();
		// The first request sends an empty string. Later requests send the pubeDate of the oldest
		// issue shown, so the server returns the issues before it.
		final String time = histories.isEmpty() ? "" : histories.get(histories.size() - 1).getPubeDate();
		new Thread() {
			@Override
			public void run() {
				// A blocking call, so it runs on this worker thread and never on the main thread.
				final String reply = activity.aidl(time, PAGE_SIZE);
				// The flags, the list and the adapter are changed on the UI thread, where the
				// scroll listener also reads them.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared before parsing. If the reply fails, noMore stays false and the
						// next scroll to the end tries again.
						loading = false;
						if (reply == null) {
							Toast("加载失败");
						}
						try {
							new HistoryService().parseBase(reply, new InterfaceCallback() {
								@Override
								@SuppressWarnings("unchecked")
								public void onSuccess(Object t) {
									List<HistoryBean> page = (List<HistoryBean>) t;
									noMore = page.size() < PAGE_SIZE;
									histories.addAll(page);
									// Rebinds every card after an append, not only the new range.
									historyAdapter.notifyDataSetChanged();
								}

								@Override
								public void onFailed(int errorNo, String strMsg) {
									Toast(strMsg);
								}
							}, 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Requests the saved favourites by id; the server answers them in the order asked, the order added.
	 */
	private void loadShouCang() {
		SpHelper sp = new SpHelper(getActivity());
		// With no stored ids, no request is sent and the gallery keeps whatever it last showed.
		if (TextUtils.isEmpty(sp.getShouCang())) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("uid", sp.get("id")); // left out when not logged in
		params.put("ids", sp.getShouCang());
		new ShouCangService().requestGet(getActivity(), 0, params, MUrl.FAVORITES, new InterfaceCallback() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object t) {
				// Replaces rather than appends, because every visit to the tab fetches the full
				// set again.
				shouCangs.clear();
				shouCangs.addAll((List<ShouCangBean>) t);
				shouCangAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				Toast(strMsg);
			}
		});
	}

	/**
	 * Removes the selected favourites here and on the server.
	 */
	private void deleteSelected() {
		SpHelper sp = new SpHelper(getActivity());
		StringBuilder ids = new StringBuilder();
		// An explicit Iterator lets it.remove drop selected beans during the walk without a
		// ConcurrentModificationException.
		for (Iterator<ShouCangBean> it = shouCangs.iterator(); it.hasNext();) {
			ShouCangBean bean = it.next();
			if (bean.isSelect()) {
				sp.deleteShouCang(bean.getId());
				// Builds a comma list. If beans a and c are selected, ids becomes "a,c".
				ids.append(ids.length() == 0 ? "" : ",").append(bean.getId());
				it.remove();
			}
		}
		// If nothing is selected, there is no refresh and no request.
		if (ids.length() == 0) {
			return;
		}
		// The local store and the list are already updated before the server answers. A failure
		// only shows a toast and does not restore them.
		shouCangAdapter.notifyDataSetChanged();
		AjaxParams params = new AjaxParams();
		params.put("uid", sp.get("id"));
		params.put("ids", ids.toString());
		new ClearService().requestPost(getActivity(), 0, params, MUrl.FAVORITES_REMOVE, new InterfaceCallback() {
			@Override
			public void onSuccess(Object t) {
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				Toast(strMsg);
			}
		});
	}

	private void show(boolean shouCang) {
		historyList.setVisibility(shouCang ? View.GONE : View.VISIBLE);
		shouCangList.setVisibility(shouCang ? View.VISIBLE : View.GONE);
		edit.setVisibility(shouCang ? View.VISIBLE : View.GONE);
		delete.setVisibility(shouCang ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_title_menu:
			getActivity().finish();
			break;
		case R.id.history_tab_history:
			show(false);
			break;
		case R.id.history_tab_shoucang:
			show(true);
			// Favourites are fetched again on every switch to this tab.
			loadShouCang();
			break;
		case R.id.history_edit:
			// The "select" payload goes to ShouCangAdapter's partial bind for every card, so all
			// cards follow the new edit state.
			shouCangAdapter.setCanEdit(!shouCangAdapter.isCanEdit());
			edit.setText(shouCangAdapter.isCanEdit() ? "完成" : "编辑");
			shouCangAdapter.notifyItemRangeChanged(0, shouCangs.size(), "select");
			break;
		case R.id.history_delete:
			deleteSelected();
			break;
		}
	}

	/** A past issue: opens it at its first page. */
	@Override
	public void onItemClick(View view, int layoutPosition) {
		open(histories.get(layoutPosition).getPubeDate(), null);
	}

	/** A favourite: selects it in edit mode, else opens its page. */
	@Override
	public void onItemClick(int position) {
		ShouCangBean bean = shouCangs.get(position);
		if (shouCangAdapter.isCanEdit()) {
			bean.setSelect(!bean.isSelect());
			// The same "select" payload is used for a single card when its selection flips.
			shouCangAdapter.notifyItemChanged(position, "select");
		} else {
			open(bean.getPagePubDate(), bean.getPageNo());
		}
	}

	private void open(String date, String pageNo) {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("date", date);
		intent.putExtra("pageno", pageNo);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and finishes the
		// activities above it. The date and pageno extras then arrive as a new intent instead of a
		// fresh instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.history_item, parent, false);
			// CardScaleHelper's card width (the screen less 2 x 30dp), its 5dp margins included
			v.getLayoutParams().width = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(getActivity(), 70);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			HistoryBean bean = histories.get(position);
			// Converts the yyyy-MM-dd pubeDate into the yyyy年M月d日 display form.
			holder.date.setText(Utils.stringToDate(bean.getPubeDate(), "yyyy-MM-dd", "yyyy年M月d日"));
			holder.tot.setText("共" + bean.getTot() + "版");
			Picasso.with(getActivity()).load(bean.getJpg_url()).into(holder.img);
			// Reads getLayoutPosition at click time, not the bound position, so taps stay correct
			// after the list grows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(v, holder.getLayoutPosition());
				}
			});
		}

		@Override
		public int getItemCount() {
			return histories.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			TextView date, tot;
			ImageView img;

			ViewHolder(View itemView) {
				super(itemView);
				date = (TextView) itemView.findViewById(R.id.history_item_date);
				tot = (TextView) itemView.findViewById(R.id.history_item_tot);
				img = (ImageView) itemView.findViewById(R.id.history_item_img);
			}
		}
	}
}
