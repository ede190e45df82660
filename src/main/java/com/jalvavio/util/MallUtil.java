/*
 * Opens shop web pages inside MallCommonWebviewActivity. Each page gets a fixed title and a URL
 * built from SdkUtil.WAP_ROOT plus a page path and query. Every public method except gotoMallHome
 * goes through the four-argument openMallCommonWebview, whose flag finishes the calling Activity
 * first. Query values are concatenated as given, without URL encoding, so callers must pass values
 * that need no escaping.
 */
package com.jalvavio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.webview.MallCommonWebviewActivity;

public class MallUtil {

    private static void openMallCommonWebview(Context context, String title, String url) {
        openMallCommonWebview(context, title, url, false);
    }

    /**
     * When finishCurrentActivity is true the context must be an Activity. It is finished before
     * startActivity, and that same context still launches the new page.
     */
    private static void openMallCommonWebview(Context context, String title, String url, boolean finishCurrentActivity) {
        Intent intent = new Intent(context, MallCommonWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        if (finishCurrentActivity) {
            ((Activity) context).finish();
        }

        context.startActivity(intent);
    }

    /**
     * When finishAll is true, this calls AppManager.finishAllExcludeMain before starting the page,
     * instead of finishing only the calling Activity as the other methods do.
     */
    public static void gotoMallHome(Context context, boolean finishAll) {
        Intent intent = new Intent(context, MallCommonWebviewActivity.class);
        intent.putExtra("title", "\u79ef\u5206\u5546\u57ce");
        intent.putExtra("url", SdkUtil.WAP_ROOT + "mall/index.do");

        if(finishAll){
            AppManager.getAppManager().finishAllExcludeMain();
        }

        context.startActivity(intent);
    }


    public static void gotoOrderDetail(Context context, String orderId, boolean finishCurrentActivity) {

        String title = "\u8ba2\u5355\u8be6\u60c5";
        // Example: orderId "A1" gives WAP_ROOT + "mall/order/detail.do?orderid=A1"; a null orderId
        // is appended as the text null.
        String url = SdkUtil.WAP_ROOT + "mall/order/detail.do?orderid=" + orderId;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    public static void gotoOrderList(Context context, boolean finishCurrentActivity) {

        String title = "\u8ba2\u5355\u7ba1\u7406";
        String url = SdkUtil.WAP_ROOT + "mall/order/index.do";
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    public static void gotoProducts(Context context, boolean finishCurrentActivity) {
        String title = "\u82b1\u79ef\u5206";
        String url = SdkUtil.WAP_ROOT + "mall/products.do";
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }

    public static void gotoPointRules(Context context, boolean finishCurrentActivity) {
        String title = "\u79ef\u5206\u89c4\u5219";
        String url = SdkUtil.WAP_ROOT + "mall/rules.do";
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }

    public static void gotoProductDetail(Context context, String productId, boolean finishCurrentActivity) {

        String title = "\u5546\u54c1\u8be6\u60c5";
        String url = SdkUtil.WAP_ROOT + "mall/product_detail.do?id=" + productId;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    public static void gotoBuyConfirm(Context context, String productId, String number, String buyType, boolean finishCurrentActivity) {

        String title = "\u786e\u8ba4\u8ba2\u5355";
        // Example: productId "7", number "2" and buyType "1" give WAP_ROOT +
        // "mall/buy_confirm.do?productid=7&num=2&buyType=1".
        String url = SdkUtil.WAP_ROOT + "mall/buy_confirm.do?" + "productid=" + productId + "&num=" + number + "&buyType="+buyType;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    /**
     * 跳转到退款详情
     */
    public static void gotoRefundDetail(Context context, String orderId, String productId, boolean finishCurrentActivity) {

        String title = "\u9000\u6b3e\u8be6\u60c5";
        // Example: orderId "9" and productId "7" give WAP_ROOT +
        // "mall/refund/detail.do?productid=7&orderid=9"; the apply and history pages use the same
        // query layout.
        String url = SdkUtil.WAP_ROOT + "mall/refund/detail.do?productid=" + productId + "&orderid=" + orderId;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    /**
     * 跳转到申请退款页面
     */
    public static void gotoRefundApply(Context context, String orderId, String productId, boolean finishCurrentActivity) {

        String title = "\u9000\u6b3e\u7533\u8bf7";
        String url = SdkUtil.WAP_ROOT + "mall/refund/apply.do?productid=" + productId + "&orderid=" + orderId;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    /**
     * 跳转到退款历史页面
     *
     * @param finishCurrentActivity 是否关闭当前页面；
     */
    public static void gotoRefundHistory(Context context, String orderId, String productId, boolean finishCurrentActivity) {

        String title = "\u9000\u6b3e\u5386\u53f2";
        String url = SdkUtil.WAP_ROOT + "mall/refund/history.do?productid=" + productId + "&orderid=" + orderId;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    /**
     * @param finishCurrentActivity 是否关闭当前页面；
     */
    public static void gotoPayResult(Context context, String orderId, String productId, boolean finishCurrentActivity) {

        String title = "\u652f\u4ed8\u7ed3\u679c";
        // This page takes the order key spelled orderId, with that capitalisation, and places it
        // before productid.
        String url = SdkUtil.WAP_ROOT + "mall/pay_result.do?orderId=" + orderId + "&productid=" + productId;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }


    public static void gotoDoPay(Context context, String orderId, boolean finishCurrentActivity) {

        String title = "\u6536\u94f6\u53f0";
        String url = SdkUtil.WAP_ROOT + "mall/to_pay.do?orderId=" + orderId;
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }

    public static void gotoMallActivities(Context context, boolean finishCurrentActivity) {

        String title = "\u79ef\u5206\u5546\u57ce\u6d3b\u52a8\u5217\u8868";
        String url = SdkUtil.WAP_ROOT + "mall/activities.do";
        openMallCommonWebview(context, title, url, finishCurrentActivity);
    }

    /**
     * 新开urlHtml5页面
     */
    public static void jumpPage(Context context, String path, String title, boolean finish) {
        // path must not repeat WAP_ROOT and must carry its own query string; for example,
        // "mall/rules.do" yields the same URL as gotoPointRules.
        String url = SdkUtil.WAP_ROOT + path;
        openMallCommonWebview(context, title, url, finish);
    }


}
