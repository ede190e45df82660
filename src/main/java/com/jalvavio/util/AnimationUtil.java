/*
 * Plays the shake animation resource on a view.
 */
package com.jalvavio.util;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.teltefen.zhelitou.R;

/**
 * 动画工具
 */
public class AnimationUtil {

    /**
     * 左右抖动（提示输入错误）
     */
    public static void shakeAnimation(View view) {
        // The animation is loaded anew on each call, and starting it replaces any animation
        // already running on the view.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake));
    }
}
