package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
