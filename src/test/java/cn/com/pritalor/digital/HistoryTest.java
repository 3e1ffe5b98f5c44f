/*
 * Tests HistoryActivity's two tabs. Past issues load a page at a time into a horizontal
 * RecyclerView. Favourites come from keys stored in sp and can be selected in edit mode and
 * deleted, with the deletion reaching the server. Before each test the binder of a real
 * MainSettingRefreshAidlService is registered, so the activity's bindService gets a working
 * connection. Opening a card starts MainActivity with the issue date, the page for a favourite,
 * and CLEAR_TOP with SINGLE_TOP.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.pritalor.digital.androidService.MainSettingRefreshAidlService;
import cn.com.pritalor.digital.utils.Utils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HistoryTest extends AppTest {
	private Application app;

	@Before
	public void bindRealService() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric hands bindService a null binder unless told which one the service gives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainSettingRefreshAidlService.class),
				Robolectric.buildService(MainSettingRefreshAidlService.class).create().get().onBind(null));
	}

	@Test
	public void pastIssuesComeAPageAtATimeAndOpenTheirIssue() throws Exception {
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.history_list);
		// The first load fills two cards. Idling the looper then lays them out so
		// findViewHolderForAdapterPosition can find them.
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2025年6月3日", text(list, 0, R.id.history_item_date));
		assertEquals("2025年6月2日", text(list, 1, R.id.history_item_date));

		// Reaching the last card loads the next two. The second scroll brings card 2 on screen.
		list.scrollBy(list.getWidth(), 0); // to the last card
		waitUntil(() -> list.getAdapter().getItemCount() == 4);
		list.scrollBy(list.getWidth(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2025年6月1日", text(list, 2, R.id.history_item_date));

		card(list, 2).performClick();
		assertOpened(activity, "2025-06-01", null);
	}

	@Test
	public void favouritesShowInOrderAddedAndDeleteRemovesOne() throws Exception {
		// A key's last two digits are the page, shown as 02 in the card. The digits before them
		// are the issue date.
		sp.addShouCang("25060202");
		sp.addShouCang("25060301");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.history_shoucang_list);
		activity.findViewById(R.id.history_tab_shoucang).performClick();
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2025年6月2日", text(list, 0, R.id.pageTime));
		assertEquals("02", text(list, 0, R.id.page));
		assertEquals("2025年6月3日", text(list, 1, R.id.pageTime));

		// In edit mode a tap on a card selects it instead of opening the issue, which the null
		// next activity confirms.
		activity.findViewById(R.id.history_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		card(list, 0).findViewById(R.id.out_rel).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.history_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("2025年6月3日", text(list, 0, R.id.pageTime));
		// sp already holds only the remaining key. The server copy is updated in the background,
		// hence the wait.
		assertEquals("25060301", sp.getShouCang());
		waitUntil(() -> server.favorites("").equals(Arrays.asList("25060301")));

		activity.findViewById(R.id.history_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		card(list, 0).findViewById(R.id.out_rel).performClick();
		// Out of edit mode, a tap opens the issue at the favourite's page.
		assertOpened(activity, "2025-06-03", "01");
	}

	@Test
	public void aDateInAnotherFormShowsAsItCame() {
		// A date that does not fit the input pattern comes back unchanged instead of failing.
		assertEquals("2025/06/03", Utils.stringToDate("2025/06/03", "yyyy-MM-dd", "yyyy年M月d日"));
	}

	private static View card(RecyclerView list, int position) {
		// Fails with NullPointerException if the card is not laid out, which is why callers idle
		// the looper first.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(RecyclerView list, int position, int id) {
		return text(card(list, position), id);
	}

	private static void assertOpened(Activity activity, String date, String pageNo) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(date, next.getStringExtra("date"));
		assertEquals(pageNo, next.getStringExtra("pageno"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
	}
}
