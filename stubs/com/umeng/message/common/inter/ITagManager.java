// 替身：友盟推送 SDK 的 com.umeng.message.common.inter.ITagManager（只保留标签操作结果）。
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status;
        public int remain;
    }
}
