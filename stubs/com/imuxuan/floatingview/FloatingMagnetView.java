// 替身：FloatingView 库的悬浮小窗 com.imuxuan.floatingview.FloatingMagnetView（一个纯色小方块，不吸边不拖动）。
package com.imuxuan.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {
    public FloatingMagnetView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#E6453C"));
    }
}
