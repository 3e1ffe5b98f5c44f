/*
 * Thin wrappers: dip2px delegates to Screen so rounding matches, and the width comes from the
 * current display metrics.
 */
package library;

import android.content.Context;

import cn.com.pritalor.digital.utils.Screen;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dp) {
        return Screen.dip2px(context, dp);
    }
}
