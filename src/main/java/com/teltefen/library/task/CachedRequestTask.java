/*
 * Runs an inherited API request with an optional disk cache. When caching is on, a response stored
 * earlier under the same API name and parameters is processed and sent to handler[0] first; the
 * live request then still runs, and its result is returned. A response is written back to the
 * cache only when its kdjson object has flag "1".
 */
package com.teltefen.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.cache.DiskLruCacheMgr;
import com.jalvavio.util.StringUtil;

import java.util.Map;

public class CachedRequestTask extends RequestTask {
	private boolean useCache = false; 
	
	public CachedRequestTask(boolean useCacheStrategy,Context context, Map<String, String> requestParam, String apiName, String loadingTip ,int successCode,int failCode) {
		super(context, requestParam, apiName,loadingTip,successCode,failCode);
		this.useCache = useCacheStrategy;
	}

	/**
	 * Example: apiName "a" with params {x=1} gives "a&x=1", and an empty or null map gives apiName
	 * alone. Parameters are appended in the map's iteration order.
	 */
	private String makeApiKey(){
		if(requestParam == null || requestParam.size() == 0){
			return apiName;
		}
		
		StringBuffer strBuf = new StringBuffer(apiName);
		for(Map.Entry<String, String> entry : requestParam.entrySet() ){
			strBuf.append("&"+entry.getKey()+"="+entry.getValue());
		}
		
		return strBuf.toString();
	}

	@Override
	protected JSONObject requestData(Message retMsg, KOAuthToken koToken, Handler ...handler) {
		DiskLruCacheMgr diskCache = DiskLruCacheMgr.getInstance(context,DiskLruCacheMgr.CACHE_TYPE.STRING_CACHE);
		String apiKey = makeApiKey();
		if(useCache){
			String cacheData = diskCache.getString(apiKey);
			JSONObject cacheJSon = JSONObject.parseObject(cacheData);
			// Both the raw cached text and its parsed form must be present before anything is
			// sent.
			if(!StringUtil.isNullOrEmpty(cacheData) && cacheJSon != null) {
				// The cached copy goes out as its own message before the network call starts.
				Message cacheMsg = handler[0].obtainMessage();
				processData(cacheMsg, cacheJSon);
				handler[0].sendMessage(cacheMsg);
			}
		}
		
		JSONObject result = SdkUtil.requestApi(requestParam, apiName,koToken);
		
		if(result != null && result.getJSONObject("kdjson") != null &&  "1".equals(result.getJSONObject("kdjson").getString("flag"))){
			diskCache.putString(apiKey, result.toJSONString());
		}

		return result;
	}

}
