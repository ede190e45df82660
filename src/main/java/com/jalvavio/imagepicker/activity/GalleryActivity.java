/*
 * Shows one picked image full-size and offers a delete action. The slot index arrives in the "id"
 * extra and is read from PublicWay.tempSelectBitmap; deleting sends a broadcast carrying that
 * index and closes the screen, leaving the shared arrays untouched here.
 */
package com.jalvavio.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalvavio.imagepicker.util.ImageItem;
import com.jalvavio.imagepicker.util.PublicWay;
import com.jalvavio.util.ImageUtils;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.zhelitou.R;

/**
 * 查看已选图片，可删除
 */
public class GalleryActivity extends Activity {

    private int location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        PageHeaderUtil.setHeadText(this, "预览");
        PageHeaderUtil.backOnClick(this);
        // Defaults to slot 0 when the extra is absent.
        location = getIntent().getIntExtra("id", 0);

        ImageView iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        // The bounds check keeps a stale or missing index from throwing; the image view then stays
        // empty.
        if (location >= 0 && location < PublicWay.tempSelectBitmap.length) {
            ImageItem item = PublicWay.tempSelectBitmap[location];
            // Null or empty paths are skipped so no decode is attempted on them.
            if (item != null && item.getImagePath() != null && !"".equals(item.getImagePath())) {
                iv_gallery.setImageBitmap(ImageUtils.getBitmapFromPath(item.getImagePath()));
            }
        }

        PageHeaderUtil.setHeadRightText(this, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is sent even if it was out of range, so the receiver must validate it.
                Intent intent = new Intent("datadel.broadcast.action");
                intent.putExtra("location", location);
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
