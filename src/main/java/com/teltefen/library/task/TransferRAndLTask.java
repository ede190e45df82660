/*
 * Replaces RequestTask's single call with two requests run in parallel on the shared thread pool.
 * One fetches the recommended list (page 1, size 4) and the other the main transfer list with
 * captcha fields (page 1, size 10). The task waits for both, marks every recommended item with
 * is_recommend "1" and attaches them as recommendItems to the main result's item. It returns the
 * main result, so RequestTask's processData decides success from the main list alone.
 */
package com.teltefen.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.common.ThreadPoolManager;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * 并发获取转让列表和推荐列表
 */
public class TransferRAndLTask extends RequestTask{

    /**
     * Both fields are written on pool threads and read after latch.await, which makes the writes
     * visible to the waiting thread.
     */
    private JSONObject listData;
    private JSONObject recommendData;
    private String captcha_randstr;
    private String captcha_ticket;
    private String captcha_appid;

    private String type;

    public TransferRAndLTask(Context context,String type, String captcha_randstr,String captcha_ticket,String captcha_appid, String loadingTip, int success, int fail) {
        // Null parameters become an empty map and apiName stays null, so the parent's maintenance
        // exemption check never matches this task.
        super(context, null, null, loadingTip, success, fail);
        listData = null;
        recommendData = null;
        this.captcha_randstr = captcha_randstr;
        this.captcha_ticket = captcha_ticket;
        this.captcha_appid = captcha_appid;
        this.type = type;
    }

    @Override
    protected JSONObject requestData(final Message msg, final KOAuthToken ftoken, Handler... params) {
        // The count of two equals the number of submitted requests, and each request counts down
        // once after its call returns.
        final CountDownLatch latch = new CountDownLatch(2);

        ExecutorService newFixedThreadPool = ThreadPoolManager.getThreadPool();
        //请求推荐列表
        newFixedThreadPool.submit(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                Map<String, String> param = new HashMap<String, String>();
                param.put("customerno", CommonUtil.getCustomerno());
                param.put("page", "1");
                param.put("pageSize", "4");
                recommendData = SdkUtil.requestApi(param, "kingdom.kifp.get_zlt_transferlist_recommand,v1.0", ftoken);
                latch.countDown();
                return null;
            }
        });

        // 获取列表
        newFixedThreadPool.submit(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                Map param = new HashMap();
                param.put("type", type);
                param.put("customerno", UserInfoMgr.getInstance(context).getCustNo());
                param.put("custid", CommonUtil.getCustid());
                param.put("randstr", captcha_randstr);
                param.put("ticket", captcha_ticket);
                param.put("appid", captcha_appid);
                // page and pageSize go in as integers through the raw map, unlike the string
                // values used for the recommended request.
                param.put("page", 1);
                param.put("pageSize", 10);
                listData = SdkUtil.requestApi(param, "kifp.get_zlt_transferlist_dynamic_param,v2.0", ftoken);
                latch.countDown();
                return null;
            }
        });

        try {
            // On interruption the trace is printed and the code goes on, reading whichever result
            // fields were already set.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //获取推荐内容
        JSONArray recommendItems = JsonUtils.getItemsFormResult(recommendData);
        //标记为推荐项
        if(recommendItems != null && recommendItems.size() > 0) {
            // Example: three recommended items each get is_recommend set to "1", so one combined
            // list can still show which entries came from the recommendation call.
            for(int n=0;n<recommendItems.size();n++) {
                recommendItems.getJSONObject(n).put("is_recommend","1");
            }
        }
        //放入主查询结果里，一起返回
        JSONObject data = JsonUtils.getItemFormResult(listData);
        // When the main result has no item, the recommended items are discarded rather than
        // returned elsewhere.
        if(data != null) {
            data.put("recommendItems",recommendItems);
        }
        return listData;
    }
}
