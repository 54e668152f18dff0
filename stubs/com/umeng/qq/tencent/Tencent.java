// Stand-in for UMeng's bundled QQ SDK Tencent class (only named by the app).
package com.umeng.qq.tencent;

public class Tencent {
}
