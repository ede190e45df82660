/*
 * Copies the fields of one update item into a Serializable holder, read back through getters.
 */
package com.teltefen.zhelitou.update;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 版本更新信息，由更新接口返回的item构造
 */
public class UpdateInfo implements Serializable {

    private String version;      // 版本号
    private String size;         // 安装包大小
    private String description;  // 更新说明
    private String url;          // 安装包下载地址
    private boolean force;       // 是否强制更新

    public UpdateInfo(JSONObject item) {
        version = item.getString("version");
        size = item.getString("size");
        description = item.getString("description");
        url = item.getString("url");
        // Only a value that reads as the string "1" forces the update. A missing force, "0" or
        // "true" all give false.
        force = "1".equals(item.getString("force"));
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }
}
