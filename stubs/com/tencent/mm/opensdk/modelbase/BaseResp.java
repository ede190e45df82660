// 替身：微信开放平台 SDK 的 com.tencent.mm.opensdk.modelbase.BaseResp（应答基类，errCode 为 ERR_OK 即成功）。
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
