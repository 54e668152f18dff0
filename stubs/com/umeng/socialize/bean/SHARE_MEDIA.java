// Stand-in for UMeng's SHARE_MEDIA: the platforms used here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
