// 替身：android-pdf-viewer 的 com.github.barteksc.pdfviewer.PDFView（真库要 pdfium 本地代码）。
// 一个朴素的 View：收下字节，数出其中的页对象，显示页数并回调 onRender；不是 PDF 或没有页则回调 onError。
// 代码传 null 的那些监听器类型这里一律收作 Object。
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This extends TextView and shows only a line of text, whereas the library's view draws the
 * rendered pages.
 */
public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {
        private final byte[] bytes;
        private OnErrorListener onError;
        private OnRenderListener onRender;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * From here to pageFitPolicy each setting is ignored and only returns this; the library
         * applies every one, and password is what lets it open an encrypted file.
         */
        public Configurator enableSwipe(boolean b) { return this; }
        public Configurator swipeHorizontal(boolean b) { return this; }
        public Configurator enableDoubletap(boolean b) { return this; }
        public Configurator defaultPage(int page) { return this; }
        public Configurator onDraw(Object l) { return this; }
        public Configurator onDrawAll(Object l) { return this; }
        public Configurator onLoad(Object l) { return this; }
        public Configurator onPageChange(Object l) { return this; }
        public Configurator onPageScroll(Object l) { return this; }
        public Configurator onPageError(Object l) { return this; }
        public Configurator onTap(Object l) { return this; }
        public Configurator enableAnnotationRendering(boolean b) { return this; }
        public Configurator password(String password) { return this; }
        public Configurator scrollHandle(Object handle) { return this; }
        public Configurator enableAntialiasing(boolean b) { return this; }
        public Configurator spacing(int dp) { return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { return this; }

        public Configurator onError(OnErrorListener l) {
            onError = l;
            return this;
        }

        public Configurator onRender(OnRenderListener l) {
            onRender = l;
            return this;
        }

        public void load() {
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            int pages = 0;
            // Pages are counted by a text match of /Type /Page, which skips /Pages, rather than by
            // parsing the document as the library does with pdfium.
            if (text.startsWith("%PDF")) {
                for (Matcher m = PAGE.matcher(text); m.find(); ) {
                    pages++;
                }
            }
            final int n = pages;
            post(new Runnable() {
                @Override
                public void run() {
                    if (n == 0) {
                        if (onError != null) {
                            onError.onError(new IllegalArgumentException("不是可读的 PDF 文件"));
                        }
                        return;
                    }
                    setText("PDF 文档，共 " + n + " 页");
                    if (onRender != null) {
                        onRender.onInitiallyRendered(n);
                    }
                }
            });
        }
    }
}
