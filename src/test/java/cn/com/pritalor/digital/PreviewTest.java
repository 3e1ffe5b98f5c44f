/*
 * Checks the preview screen reached from the main screen's side menu. It shows a pager of stacks,
 * each a ListView of page entries, and a flat page list with a header for each stack. previews
 * builds the main screen, switches to the preview fragment and waits until the first stack's list
 * holds its two rows. waitForPage then follows a tapped entry back to the main screen by checking
 * todayFrag's current page and date.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.pritalor.digial.frag.newli.PreViewFrag;
import cn.com.pritalor.digital.service.PreViewService;
import cn.com.pritalor.digital.view.MyJazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreviewTest extends AppTest {
	private MainActivity main;

	/** Opens the previews from the side menu and waits for the latest issue's stacks. */
	private MyJazzyViewPager previews() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_menu_preview).performClick();
		waitUntil(() -> main.findViewById(R.id.preview_pager) != null);
		MyJazzyViewPager pager = main.findViewById(R.id.preview_pager);
		// findViewFromObject(0) stays null until the pager has built its first stack. The && chain
		// checks the adapter, then the view, then the two rows, so no step reads a null.
		waitUntil(() -> pager.getAdapter() != null && pager.findViewFromObject(0) != null
				&& ((ListView) pager.findViewFromObject(0).findViewById(R.id.preview_lv)).getChildCount() == 2);
		return pager;
	}

	private void waitForPage(final String pageNo) throws Exception {
		// The date check keeps a page with the same number from another issue from passing.
		waitUntil(() -> main.todayFrag.current() != null && main.todayFrag.current().getPageNo().equals(pageNo)
				&& "2025-06-03".equals(main.todayFrag.date));
	}

	@Test
	public void stacksShowTheirPagesAndATapOpensOne() throws Exception {
		MyJazzyViewPager pager = previews();
		assertEquals(2, pager.getAdapter().getCount());
		ListView first = pager.findViewFromObject(0).findViewById(R.id.preview_lv);
		assertEquals("01/03", text(first.getChildAt(0), R.id.item_preiview_img_text));
		assertEquals("02-03/03", text(first.getChildAt(1), R.id.item_preiview_img_text));
		assertEquals("02 综合", text(first.getChildAt(1), R.id.item_preiview_page_no));
		ListView second = pager.findViewFromObject(1).findViewById(R.id.preview_lv);
		assertEquals(2, second.getCount());

		// Tapping the second entry, the 02 spread, turns the main screen's pages to 02.
		first.performItemClick(first.getChildAt(1), 1, 1);
		waitForPage("02");
	}

	@Test
	public void pageListHasStackHeadersAndATapOpensThePage() throws Exception {
		previews();
		// The title's right button swaps the stacks for the page list; its four rows are the pages
		// of two stacks, with headers.
		main.findViewById(R.id.frag_title_right).performClick();
		final ListView pages = main.findViewById(R.id.preview_pages);
		waitUntil(() -> pages.getChildCount() == 4);
		assertEquals("A", text(pages.getChildAt(0), R.id.item_page_type));
		// A header shows only on a stack's first row: row 1 is still in stack A, so its header is
		// gone, and row 2 starts stack B.
		assertEquals(View.GONE, pages.getChildAt(1).findViewById(R.id.item_page_type).getVisibility());
		assertEquals("B", text(pages.getChildAt(2), R.id.item_page_type));
		assertEquals("第05版: ", text(pages.getChildAt(3), R.id.item_page_tv));

		pages.performItemClick(pages.getChildAt(3), 3, 3);
		waitForPage("05");
	}

	@Test
	public void pagesPastTheFifthAreMarkedPaidForANonSubscriber() throws Exception {
		// The 2025-05-31 issue has six entries in its first stack, enough to reach past the fifth.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("date", "2025-05-31")).setup().get();
		waitUntil(() -> main.todayFrag.current() != null);
		main.findViewById(R.id.main_menu_preview).performClick();
		waitUntil(() -> main.findViewById(R.id.preview_lv) != null
				&& ((ListView) main.findViewById(R.id.preview_lv)).getCount() == 6);
		ListView stack = main.findViewById(R.id.preview_lv);
		// getView is called directly, so positions 4 and 5, the fifth and sixth pages, are checked
		// without scrolling; only the sixth shows the paid mark.
		assertEquals(View.GONE, stack.getAdapter().getView(4, null, stack).findViewById(R.id.pdf_pay).getVisibility());
		assertEquals(View.VISIBLE, stack.getAdapter().getView(5, null, stack).findViewById(R.id.pdf_pay).getVisibility());
	}

	@Test
	public void anEmptyStackSaysSo() throws Exception {
		previews();
		PreViewFrag frag = (PreViewFrag) main.getFragmentManager().findFragmentById(R.id.main_frame);
		// A reply whose only stack is empty goes straight to onSuccess, and the empty message
		// shows in place of the list. content_null, content_null_text and lv are static, so they
		// are read from the class.
		frag.onSuccess(new PreViewService().parse("{\"data\":[[]]}"));
		assertEquals(View.VISIBLE, PreViewFrag.content_null.getVisibility());
		assertEquals("本叠无内容", PreViewFrag.content_null_text.getText().toString());
		assertEquals(View.GONE, PreViewFrag.lv.getVisibility());
	}
}
