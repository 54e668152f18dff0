// Stand-in for UMeng's WeChat callback screen: WeChat's answers are taken by the app's own subclass.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
