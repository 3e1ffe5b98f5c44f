/*
 * Converts dp and sp to pixels, rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package cn.com.pritalor.digital.utils;

import android.content.Context;

public class Screen {
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
