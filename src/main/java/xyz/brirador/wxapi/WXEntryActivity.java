/*
 * Exposes Umeng's WeChat callback activity unchanged under this package, adding no behaviour of
 * its own.
 */
package xyz.brirador.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
