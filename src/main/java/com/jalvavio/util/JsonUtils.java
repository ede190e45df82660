/*
 * Reads payloads in two shapes. Handler messages carry a fastjson JSONArray in their data Bundle
 * under the key items. API results are wrapped as {kdjson: {flag, len, msg, items}}. The result
 * readers treat flag "1" with len not "0" as a usable payload, and getErrorJsonObject builds the
 * same wrapper with flag "0", so error results pass through the same readers.
 */
package com.jalvavio.util;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON格式的数据解析工具类
 */
public class JsonUtils {

    /**
     * 从handle消息体中，解析单个对象；无"items"字段或"items"字段内容为空时均返回null；
     */
    public static JSONObject getItemFromHandleMessage(Message msg) {
        if (null == msg) return null;

        Bundle bundle = msg.getData();
        // The serializable stored under items must be a JSONArray, or the cast throws
        // ClassCastException.
        if (null != bundle && null != bundle.getSerializable("items")) {
            JSONArray items = (JSONArray) bundle.getSerializable("items");
            if (null != items && items.size() >= 1) {
                return items.getJSONObject(0);
            }
        }

        return null;
    }

    /**
     * 从handle消息体中，解析对象数组；无"items"字段时均返回null；
     */
    public static JSONArray getItemsFromHandleMessage(Message msg) {
        if (null == msg) return null;

        Bundle bundle = msg.getData();
        if(null != bundle && null != bundle.getSerializable("items")) {
            return (JSONArray) bundle.getSerializable("items");
        }

        return null;
    }

    /**
     * 接口返回数据，单个对象解析
     */
    public static JSONObject getItemFormResult(JSONObject result) {
        if (null == result) return null;

        JSONObject kdjson = result.getJSONObject("kdjson");
        // A missing len reads as null, which does not equal "0", so the payload is still read.
        // Example: {kdjson:{flag:"1",len:"2",items:[a,b]}} returns a, while flag "0" or len "0"
        // returns null.
        if (null != kdjson && "1".equals(kdjson.getString("flag")) && "1".equals(kdjson.getString("flag"))
                && !("0".equals(kdjson.getString("len")))) {
            JSONArray items = kdjson.getJSONArray("items");
            if (null != items && items.size() > 0) {
                return items.getJSONObject(0);
            }
        }

        return null;
    }

    /**
     * 接口返回数据，对象数组解析
     */
    public static JSONArray getItemsFormResult(JSONObject result) {
        if (null == result) return null;

        JSONObject kdjson = result.getJSONObject("kdjson");
        if (null != kdjson && "1".equals(kdjson.getString("flag")) && "1".equals(kdjson.getString("flag"))
                && !("0".equals(kdjson.getString("len")))) {
            // Returns null when items is absent; otherwise returns the array as it is, possibly
            // empty.
            JSONArray items = kdjson.getJSONArray("items");
            return items;
        }

        return null;
    }

    /**
     * 构造错误的返回JSON对象
     */
    public static JSONObject getErrorJsonObject(String bexId, String msg) {
        // Because flag is "0", getItemFormResult and getItemsFormResult return null for this
        // object, while getMsgFormResult returns msg.
        JSONObject result = new JSONObject();
        JSONObject kdjson = new JSONObject();

        result.put("bexId", bexId);
        kdjson.put("flag", "0");
        kdjson.put("msg", msg);
        result.put("kdjson", kdjson);

        return result;
    }

    /**
     * 接口返回数据，flag字段解析
     */
    public static String getFlagFormResult(JSONObject result) {
        if (null == result) return null;

        JSONObject kdjson = result.getJSONObject("kdjson");
        if (null != kdjson) {
            return kdjson.getString("flag");
        }

        return null;
    }

    public static String getMsgFormResult(JSONObject result) {
        if (null == result) return null;

        JSONObject kdjson = result.getJSONObject("kdjson");
        if (null != kdjson) {
            return kdjson.getString("msg");
        }

        return null;
    }


    public static String getMsgFromHandleMessage(Message msg, String defaultTip) {
        if (null == msg) return defaultTip;
        // msg.obj must be a String or null; any other type throws ClassCastException here.
        String message = (String)msg.obj;
        if (StringUtil.isNullOrEmpty(message)) return defaultTip;
        return message;
    }



}
