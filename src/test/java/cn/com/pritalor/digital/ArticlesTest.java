/*
 * Drives the article screen NewListAct under Robolectric. open builds the screen from a date and
 * page number passed as launch extras, and the titles then load into newlist_lv. openArticle taps
 * one title and reads the article's text size in sp. The first test reads an article, walks its
 * picture list, shares it, changes the text size through TextSizeActivity and checks the result
 * the screen hands back when it closes. The second test covers a page with no articles, a page the
 * server lacks, and no network.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticlesTest extends AppTest {
	private static NewListAct open(String date, String pageno) {
		Intent i = new Intent().putExtra("date", date).putExtra("pageno", pageno);
		return Robolectric.buildActivity(NewListAct.class, i).setup().get();
	}

	/** Taps the title in row n and returns the article's text size in sp. */
	private static float openArticle(NewListAct a, int n) {
		ListView lv = a.findViewById(R.id.newlist_lv);
		lv.performItemClick(lv.getChildAt(n), n, n);
		shadowOf(a.getMainLooper()).idle();
		// Dividing the size in pixels by the pixels in one sp turns it into sp, so the check does
		// not depend on display density. For example, 34 px at a density where 1 sp is 2 px reads
		// as 17.
		return ((TextView) a.findViewById(R.id.newlist_article_content)).getTextSize()
				/ TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, a.getResources().getDisplayMetrics());
	}

	private static View row(ListView lv, int position) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position. A row that is off screen gives null.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static Object picture(ListView lv, int position) {
		View row = row(lv, position);
		// Returns null until the row is on screen. This lets waitUntil poll until the row's
		// picture has loaded.
		return row == null ? null : ((ImageView) row.findViewById(R.id.item_news_detail_img)).getDrawable();
	}

	@Test
	public void readsAndSharesThePagesArticles() throws Exception {
		final NewListAct a = open("2025-06-03", "01");
		final ListView lv = a.findViewById(R.id.newlist_lv);
		waitUntil(() -> lv.getChildCount() == 2);
		assertEquals("新城区地铁线今日开通", ((TextView) lv.getChildAt(0)).getText().toString());
		assertEquals("夏粮收购工作全面展开", ((TextView) lv.getChildAt(1)).getText().toString());

		assertEquals(17f, openArticle(a, 1), 0.01f);
		assertEquals("夏粮收购工作全面展开", text(a, R.id.newlist_article_title));
		assertEquals("全市夏粮收购工作全面展开，各收购点秩序良好。", text(a, R.id.newlist_article_content));
		final ListView detail = a.findViewById(R.id.newlist_detail);
		waitUntil(() -> picture(detail, 1) != null);
		final Object first = picture(detail, 1);
		assertEquals("收购点现场", text(row(detail, 1), R.id.item_news_detail_tv));
		detail.setSelection(2);
		// Requiring a drawable different from row 1's shows that row 2 got its own picture, not a
		// reused view still holding the old one.
		waitUntil(() -> picture(detail, 2) != null && picture(detail, 2) != first);
		assertEquals("粮食入库", text(row(detail, 2), R.id.item_news_detail_tv));

		a.findViewById(R.id.newlist_share).performClick();
		// The shared key joins the issue date without dashes, the page number and the article's
		// number, which counts from one.
		assertEquals("20250603_01_2", sp.getShare());

		// back to the titles, choose the largest text in the settings, read again
		a.onBackPressed();
		// The size is set in a separate activity, yet the still-open list screen shows it on the
		// next article. So the size is applied when an article opens, not when the list was built.
		TextSizeActivity size = Robolectric.buildActivity(TextSizeActivity.class).setup().get();
		size.findViewById(R.id.textsize_big).performClick();
		assertEquals(20f, openArticle(a, 0), 0.01f);

		// The first back closes the article. The second closes the screen with RESULT_OK and the
		// same date and page it was opened with.
		a.onBackPressed();
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("2025-06-03", shadowOf(a).getResultIntent().getStringExtra("date"));
		assertEquals("01", shadowOf(a).getResultIntent().getStringExtra("pageno"));
	}

	@Test
	public void saysWhenThereIsNothingToRead() throws Exception {
		final NewListAct none = open("2025-06-03", "05");
		// The notice is polled for because it appears only after the page request answers.
		waitUntil(() -> text(none, R.id.newlist_empty).equals("本版暂无文章"));

		// page 03 is the back half of the 02-03 spread: the server has no such page
		final NewListAct missing = open("2025-06-03", "03");
		waitUntil(() -> text(missing, R.id.newlist_empty).equals("没有该版面"));

		// With no network the toast is already the latest one right after setup, so no waiting is
		// needed.
		setNetwork(null);
		open("2025-06-02", "01");
		assertEquals("当前没有网络连接!", ShadowToast.getTextOfLatestToast());
	}
}
