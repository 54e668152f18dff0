/*
 * Gives Umeng's Weibo share callback activity a class in the app's package, adding nothing to it.
 */
package com.pelredor.jbyl;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
