package com.umeng.qq.tencent;

public class Tencent {
}
