/*
 * Integer status codes passed to UpdateListener.onUpdateReturned to report check outcomes.
 */
package com.teltefen.zhelitou.update;

public class UpdateStatus {
    public static final int HAS_NEW_UPDATE = 1; // 检测到更新并提示
    public static final int NO_NEW_UPDATE = 2;  // 检测到没有新更新
    public static final int UPDATE_LATER = 3;   // 检测到更新后选择稍后更新
}
