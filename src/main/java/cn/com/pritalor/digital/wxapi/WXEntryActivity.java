/*
 * Empty subclass of the Umeng WeChat callback activity that adds no behaviour.
 */
package cn.com.pritalor.digital.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
