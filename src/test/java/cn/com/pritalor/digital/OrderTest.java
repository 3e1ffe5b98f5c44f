/*
 * Covers the subscription screens: the carousel of plan cards, the purchase page each card opens,
 * the price list and the subscription records. open stores the logged-in id in sp before it builds
 * a screen. It keeps that screen in activity, where the checks on started intents read it. PLANS
 * and PICTURES pair by index, and plan maps a card back to that index. Both the carousel and the
 * price list are therefore checked against the same four plans in the same order.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pritalor.digital.constant.MUrl;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTest {
	private Activity activity;

	/**
	 * The id is stored before setup so the screen is built for that reader; the first order test
	 * passes null for a reader who isn't logged in.
	 */
	private <T extends Activity> T open(Class<T> screen, String loggedInId) {
		sp.put("id", loggedInId);
		T a = Robolectric.buildActivity(screen).setup().get();
		activity = a;
		return a;
	}

	/** The plans the stand-in serves, in order, and the picture of each. */
	private static final String[] PLANS = { "月度订阅", "季度订阅", "半年订阅", "年度订阅" };
	private static final int[] PICTURES = { R.drawable.android_purchase_onemounth, R.drawable.android_purchase_threemounth,
			R.drawable.android_purchase_sixmounth, R.drawable.android_purchase_oneyear };

	/** The card's plan, after checking that its picture is that plan's. */
	private static int plan(View card) {
		// indexOf gives -1 for a text that isn't a plan, and PICTURES[-1] then throws, so an
		// unknown plan fails the test just as a wrong picture does.
		int plan = Arrays.asList(PLANS).indexOf(text(card, R.id.order_list_item_time));
		// getCreatedFromResId is Robolectric's record of the resource a drawable was made from.
		assertEquals(PICTURES[plan], shadowOf(card.findViewById(R.id.order_list_item_image).getBackground()).getCreatedFromResId());
		return plan;
	}

	/** Opens the plan cards and checks the first plan's card rests in the centre; returns it. */
	private View centredCard(String loggedInId) throws Exception {
		final RecyclerView cards = open(OrderNewActivity.class, loggedInId).findViewById(R.id.order_recycler);
		waitUntil(() -> cards.getChildCount() > 1);
		// Integer.MAX_VALUE / 2 / 4 * 4 is 1073741823 / 4 * 4 = 1073741820, a multiple of four
		// where the test expects the first plan's card to sit.
		int middle = Integer.MAX_VALUE / 2 / 4 * 4;
		View card = cards.getLayoutManager().findViewByPosition(middle);
		assertEquals(0, plan(card));
		// Equal gaps to the left and to the right of the card mean it rests centred.
		assertEquals(card.getLeft(), cards.getWidth() - card.getRight());
		// The next position holds the second plan, checked through its price.
		assertEquals("￥40.00", text(cards.getLayoutManager().findViewByPosition(middle + 1), R.id.order_list_item_money));
		return card;
	}

	@Test
	public void aLoggedOutOrCardReaderCannotBuy() throws Exception {
		// With no id, the order button brings up the login dialog, and the dialog's login button
		// starts the login screen.
		View order = centredCard(null).findViewById(R.id.order_list_item_order);
		order.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dlogin_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// An id of the card-number kind is refused with a toast, and nothing is started.
		sp.put("id", "88000001");
		order.performClick();
		assertEquals("您已使用卡号登录，不支持在线购买订阅", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void everyCardShowsItsPlanAndOpensItsUnpaidPurchasePage() throws Exception {
		RecyclerView cards = (RecyclerView) centredCard("13800000002").getParent();
		Set<Integer> seen = new HashSet<>();
		// Scrolling by 0, then two widths right, then five widths left brings different cards into
		// view. The seen set makes each plan's purchase page open and load once, and the final
		// check asks that all four were met.
		for (int dx : new int[] { 0, 2 * cards.getWidth(), -5 * cards.getWidth() }) {
			cards.scrollBy(dx, 0);
			for (int c = 0; c < cards.getChildCount(); c++) {
				View card = cards.getChildAt(c);
				int plan = plan(card);
				card.findViewById(R.id.order_list_item_order).performClick();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				assertEquals(OrderWebActivity.class.getName(), intent.getComponent().getClassName());
				// The expected address is ORDER_WEB with a type one above the plan index, such as
				// type=4 for the plan at index 3, followed by the reader's id.
				String url = MUrl.ORDER_WEB + "?type=" + (plan + 1) + "&id=13800000002";
				if (seen.add(plan)) {
					OrderWebActivity page = Robolectric.buildActivity(OrderWebActivity.class, intent).setup().get();
					assertEquals(url, ((WebView) page.findViewById(R.id.order_web)).getUrl());
					// The page is also fetched directly and must name its plan and show it unpaid.
					String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
					assertTrue(html.contains(PLANS[plan]) && html.contains("未支付"));
				}
			}
		}
		assertEquals(4, seen.size());
		// Opening purchase pages leaves the reader without a subscription: vip stays false and no
		// time is stored.
		assertFalse(sp.getBoolean("vip"));
		assertNull(sp.get("time"));
	}

	@Test
	public void priceListStrikesTheFormerPrices() throws Exception {
		final ListView list = open(PriceActivity.class, "13800000002").findViewById(R.id.order_listview);
		// Four rows mean all plans are shown, in PLANS order.
		waitUntil(() -> list.getChildCount() == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals(PLANS[i], text(list.getChildAt(i), R.id.order_time));
		}
		View row = list.getChildAt(3);
		assertEquals("年度订阅", text(row, R.id.order_time));
		assertEquals("150元", text(row, R.id.order_price));
		TextView before = row.findViewById(R.id.order_price_before);
		assertEquals("240", before.getText().toString());
		// The former price is drawn with the strike-through paint flag set.
		assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void recordsShowDateDaysAndWay() throws Exception {
		final ListView list = open(UserExpireActivity.class, "13800000001").findViewById(R.id.order_listview);
		// This reader's single record shows its date, the days it added and how it was bought.
		waitUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("2024年05月01日", text(row, R.id.exp_time));
		assertEquals("+31天", text(row, R.id.exp_days));
		assertEquals("在线购买", text(row, R.id.exp_beizhu));
	}

	@Test
	public void noRecordsSaysSo() throws Exception {
		// A reader with no records gets the empty view instead of rows.
		final View empty = open(UserExpireActivity.class, "13800000002").findViewById(R.id.order_empty);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂无订阅记录", ((TextView) empty).getText().toString());
	}
}
