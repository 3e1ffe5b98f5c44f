/*
 * Loads the articles of one page through NewsService, lists their titles, and on a tap swaps the
 * title list for a detail list. The detail list's header holds the article's title and text, and
 * its rows, through NewsDetailAdapter, hold the pictures. The field bean is the shared state: it
 * is non-null while an article is open, and showArticle, onBackPressed and the share button all
 * depend on it. Back first returns from an article to the titles and then leaves the screen; the
 * result for MainActivity is set once in onCreate, so every exit carries it.
 */
package cn.com.pritalor.digital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pritalor.digital.adapter.NewsDetailAdapter;
import cn.com.pritalor.digital.bean.NewsBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.ImgLoadCall;
import cn.com.pritalor.digital.service.NewsService;
import cn.com.pritalor.digital.utils.SpHelper;

import net.tsz.afinal.http.AjaxParams;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of one page (extras date and pageno): their titles, then a tapped article with its
 * pictures and captions, in the text size chosen in TextSizeActivity.
 */
public class NewListAct extends DownloadBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Replaced as a whole by onSuccess; positions in newlist_lv index straight into it, so the
	 * titles and this list must come from the same reply.
	 */
	private List<NewsBean> list = new ArrayList<NewsBean>();
	private ListView newlist_lv, newlist_detail;
	private TextView newlist_empty, article_title, article_content;
	private View newlist_share;
	private NewsDetailAdapter detailAdapter;
	/* 正在显示的文章，显示标题列表时为null */
	private NewsBean bean;

	@Override
	public int getContentLayout() {
		return R.layout.activity_newlist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String date = getIntent().getStringExtra("date");
		String pageno = getIntent().getStringExtra("pageno");
		// However this screen is left, MainActivity gets the page back for request 9.
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("date", date);
		i.putExtra("pageno", pageno);
		setResult(RESULT_OK, i);

		findViewById(R.id.newlist_back).setOnClickListener(this);
		newlist_share = findViewById(R.id.newlist_share);
		newlist_share.setOnClickListener(this);
		((TextView) findViewById(R.id.newlist_title)).setText("第" + pageno + "版");
		newlist_empty = (TextView) findViewById(R.id.newlist_empty);
		newlist_lv = (ListView) findViewById(R.id.newlist_lv);
		newlist_lv.setEmptyView(newlist_empty);
		newlist_lv.setOnItemClickListener(this);
		newlist_detail = (ListView) findViewById(R.id.newlist_detail);
		// Inflated with the detail list as parent but not attached, so it keeps its layout params;
		// added as non-selectable, it stays in place while the adapter below it is swapped for
		// each article.
		View head = getLayoutInflater().inflate(R.layout.newlist_article_head, newlist_detail, false);
		article_title = (TextView) head.findViewById(R.id.newlist_article_title);
		article_content = (TextView) head.findViewById(R.id.newlist_article_content);
		newlist_detail.addHeaderView(head, null, false);

		AjaxParams params = new AjaxParams();
		params.put("date", date);
		params.put("pageno", pageno);
		// This activity is itself the callback, so the reply arrives in onSuccess or onFailed
		// below.
		new NewsService().requestGet(this, 0, params, MUrl.ARTICLES, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data) {
		list = (List<NewsBean>) data;
		List<String> titles = new ArrayList<String>();
		for (NewsBean b : list) {
			titles.add(b.getTitle());
		}
		// The empty text is set only once data has arrived, so the page says it has no articles
		// only after loading, never while the request is still pending.
		newlist_empty.setText("本版暂无文章");
		newlist_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onFailed(int failCode, String msg) {
		// A null message falls back to a generic load-failed text; the title list stays empty, so
		// the empty view shows it.
		newlist_empty.setText(msg == null ? "加载失败" : msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bean = list.get(position);
		article_title.setText(bean.getTitle());
		article_content.setText(bean.getContent());
		String size = new SpHelper(this).get("textsize");
		// Example: "小" gives 14 sp, "最大" gives 20 sp, and anything else, including no saved
		// choice, gives 17 sp.
		article_content.setTextSize("小".equals(size) ? 14 : "最大".equals(size) ? 20 : 17);
		// medias stays null for an article without pictures. onDes empties the article's medias,
		// so it runs only when the screen is left.
		if (bean.getMedias() != null) {
			detailAdapter = new NewsDetailAdapter(this, bean);
			detailAdapter.setCall(imgCall);
		}
		// A null adapter clears the pictures left over from a previously opened article.
		newlist_detail.setAdapter(bean.getMedias() != null ? detailAdapter : null);
		showArticle(true);
	}

	/**
	 * Image loads report only failures, as a toast; the start and the finish of a load need no
	 * change to the UI.
	 */
	private ImgLoadCall imgCall = new ImgLoadCall() {
		@Override
		public void loadPre(View v) {
		}

		@Override
		public void loadFinish(View v) {
		}

		@Override
		public void loadFailed(String failed) {
			Toast(failed);
		}
	};

	/**
	 * Switches between the article (detail list plus share button) and the title list; hiding the
	 * article also clears bean, which is what lets the next back press leave the screen.
	 */
	private void showArticle(boolean show) {
		newlist_detail.setVisibility(show ? View.VISIBLE : View.GONE);
		newlist_share.setVisibility(show ? View.VISIBLE : View.GONE);
		newlist_lv.setVisibility(show ? View.GONE : View.VISIBLE);
		if (!show) {
			bean = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newlist_back:
			onBackPressed();
			break;
		case R.id.newlist_share:
			// The share button is visible only while an article is open, so bean is non-null here.
			// It is copied to a final local because a back press can clear bean before the share
			// result comes back, and the callback still needs the id.
			final NewsBean shared = bean;
			UMShareAPI.get(this).share(this, shared.getTitle(), shared.getContent(),
					shared.getShareUrl(), new UMShareListener() {
						@Override
						public void onResult(String url) {
							new SpHelper(NewListAct.this).addShare(shared.getId());
							Toast("分享成功");
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (bean != null) {
			showArticle(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Null if no article with pictures was opened.
		if (detailAdapter != null) {
			detailAdapter.onDes();
		}
		super.onDestroy();
	}
}
