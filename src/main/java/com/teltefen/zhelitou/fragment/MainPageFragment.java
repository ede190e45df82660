/*
 * A BaseWebViewFragment subclass that overrides onShow with an empty body.
 */
package com.teltefen.zhelitou.fragment;

import com.teltefen.zhelitou.webview.BaseWebViewFragment;

public class MainPageFragment extends BaseWebViewFragment {
    @Override
    public void onShow() {
    }

}
