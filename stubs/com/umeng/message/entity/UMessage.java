// 替身：友盟推送 SDK 的 com.umeng.message.entity.UMessage（只保留自定义参数 extra）。
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
