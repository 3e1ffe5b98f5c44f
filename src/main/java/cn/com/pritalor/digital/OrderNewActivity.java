/*
 * Fetches the plan list through OrderListService and shows it as a horizontal card row, in which
 * CardScaleHelper snaps to and scales the centred card. The row starts with the first plan in the
 * centre. The adapter is set before CardScaleHelper is attached and before the scroll, so the
 * target position already exists.
 */
package cn.com.pritalor.digital;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.pritalor.digital.adapter.OrderAdapter;
import cn.com.pritalor.digital.bean.OrderBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.OrderListService;
import cn.com.pritalor.digital.utils.Screen;

import java.util.List;

import library.CardScaleHelper;

/**
 * 订阅：套餐以卡片横向排列（OrderAdapter 无限循环），购买按 OrderAdapter 的规则进行
 */
public class OrderNewActivity extends ScrollBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_new);
		findViewById(R.id.frag_title_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.order_recycler);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		new OrderListService(this).requestGet(this, 0, null, MUrl.PLANS, new InterfaceCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				List<OrderBean> plans = (List<OrderBean>) t;
				// An empty list leaves the row blank, which also avoids dividing by zero when the
				// middle position is computed.
				if (plans.isEmpty()) {
					return;
				}
				recyclerView.setAdapter(new OrderAdapter(plans, OrderNewActivity.this));
				// 从中间一个套餐数的整倍数开始，左右都能滑动，居中的第一张是第一个套餐
				int middle = Integer.MAX_VALUE / 2 / plans.size() * plans.size();
				CardScaleHelper cardScaleHelper = new CardScaleHelper();
				// Example for middle: with four plans, MAX_VALUE / 2 is 1073741823; integer
				// division by 4 gives 268435455, and times 4 gives 1073741820, a multiple of the
				// plan count.
				cardScaleHelper.setCurrentItemPos(middle);
				cardScaleHelper.attachToRecyclerView(recyclerView);
				// The offset places the card one padding plus one neighbour strip from the left
				// edge, matching the edge margin that OrderAdapterHelper adds.
				layoutManager.scrollToPositionWithOffset(middle, Screen.dip2px(OrderNewActivity.this,
						cardScaleHelper.getmPagePadding() + cardScaleHelper.getmShowLeftCardWidth()));
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				Toast(strMsg);
			}
		});
	}
}
