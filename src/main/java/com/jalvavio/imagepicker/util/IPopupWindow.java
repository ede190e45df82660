/*
 * Callbacks for the three rows of PopupWindowMgr's bottom menu; the menu does not close itself on
 * a click, so implementations decide when to call dismiss.
 */
package com.jalvavio.imagepicker.util;

/**
 * 选择图片弹窗的回调：拍照 / 从相册选择 / 取消
 */
public interface IPopupWindow {

    void onCameraClick();

    void onPhotoClick();

    void onCacelClick();
}
