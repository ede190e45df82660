// 替身：微信开放平台 SDK 的 com.tencent.mm.opensdk.openapi.IWXAPIEventHandler（wxapi.WXEntryActivity 实现它）。
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
