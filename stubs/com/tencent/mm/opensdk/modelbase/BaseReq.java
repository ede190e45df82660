// 替身：微信开放平台 SDK 的 com.tencent.mm.opensdk.modelbase.BaseReq（请求基类）。
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
