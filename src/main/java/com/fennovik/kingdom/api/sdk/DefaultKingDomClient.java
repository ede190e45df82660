/*
 * Builds and sends one signed call to the server's rest.json endpoint. The static block loads the
 * server URL, app key and secret, redirect URI and authorize URL once from AppSecretMgr. An
 * instance is created with format, token, method and version; setAppJsonParams fills the business
 * parameters, and buildUrlAndExecute stamps the time, fills the system parameters, adds the
 * business map as kingdom_param_json, signs, sends and clears the map. getRequestCode renders the
 * last sent parameter set as a URL, so it only returns something after a buildUrlAndExecute call.
 */
package com.fennovik.kingdom.api.sdk;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.utils.CodecUtil;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.jalvavio.util.AppSecretMgr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class DefaultKingDomClient {
    private static String serverUrl;
    private static String appKey;
    private static String appSecret;
    private static String redirectURL;
    /**
     * Loaded from the same getKoauthURL call as serverUrl, so both hold the same value.
     */
    private static String AUTHORIZE;
    private String version;
    private String format;
    private String timestamp;
    private String apiMethod;
    private String accessToken;
    private int connectTimeout;
    private int readTimeout;
    /**
     * Business parameters; they are serialized into kingdom_param_json and cleared after every
     * send, so each request needs them set again.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private KOAuthToken token;
    /**
     * A TreeMap, so entries iterate in key order, which the signature relies on.
     */
    private Map<String, String> allParams;
    /**
     * Kept across calls on one instance; each send overwrites all six keys.
     */
    private Map<String, String> sysParamMap = new TreeMap<String, String>();

    static {
    	AppSecretMgr app = new AppSecretMgr();
        serverUrl = app.getKoauthURL();
        redirectURL = app.getRedirectUri();
        appKey = app.getAppClientId();
        appSecret = app.getAppClientSecret();
        AUTHORIZE = app.getKoauthURL();
    }

    public DefaultKingDomClient(String format, KOAuthToken token,String apiMethod, String version) {
        this.format = format;
        this.token = token;
        this.apiMethod = apiMethod;
        this.version = version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFormat(String format) {
        this.format = format;
    }

	public void setApiMethod(String apiMethod) {
		this.apiMethod = apiMethod;
	}

	public void setToken(KOAuthToken token) {
        this.token = token;
    }

    /**
     * A missing token is replaced by the public token. A token without an access token only has
     * its error printed, and access_token is then stored as null.
     */
    private void getSysParams() {
        if (token == null) {
            token = KOAuth2Client.getPulicAtoken();
        }
        if (token.getAccessToken() == null) {
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("error", token.getError());
        	map.put("error_description", token.getError_description());
        	try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        sysParamMap.put("access_token", token.getAccessToken());
        sysParamMap.put("client_id", appKey);
        sysParamMap.put("method", apiMethod);
        sysParamMap.put("timestamp", timestamp);
        sysParamMap.put("v", version);
        sysParamMap.put("format", format);

    }

    /**
     * Stores the caller's map itself, so the clear after sending empties the caller's map too.
     */
    public void setAppJsonParams(Map amap) {
        this.map = amap == null ? new HashMap<String,Object>():amap;
    }
    /**
     * Values are stored as their trimmed string form, so numbers and nested objects become strings
     * in the JSON.
     */
    public void setAppJsonParams(String key, Object value) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        if(key != null){
            key = key.trim();
        }
        if(value != null){
             value = value.toString().trim();
        }
        map.put(key, value);
    }
    /**
     * If serialization fails, the error is only printed and kingdom_param_json is sent as "".
     */
    public String getAppJsonParams() {
    	try {
        return JsonUtil.toJson(this.map == null ? new HashMap<String,Object>():this.map);
    	} catch (Exception e) {
    		Map<String,String> map = new HashMap<String,String>();
    		map.put("error", "invalid_params");
    		map.put("error_description", "Parameter into JSON failed");
    		try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    	}
    	return "";
    }
    
    /**
     * Like getSysParams, but a missing token comes from the given credentials, and client_id is
     * the given clientId instead of the configured appKey.
     */
    private void getSysParams(String clientId, String userName, String secret) {
        if (token == null) {
        	token = KOAuth2Client.getPulicAtoken(clientId, userName, secret);
        }
        if (token.getAccessToken() == null) {
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("error", token.getError());
        	map.put("error_description", token.getError_description());
        	try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        sysParamMap.put("access_token", token.getAccessToken());
        sysParamMap.put("client_id", clientId);
        sysParamMap.put("method", apiMethod);
        sysParamMap.put("timestamp", timestamp);
        sysParamMap.put("v", version);
        sysParamMap.put("format", format);

    }
    /**
     * Variant for explicit credentials: it sends by GET, signs with the given secret, and retries
     * once when the server reports an invalid token.
     */
    public  String buildUrlAndExecute(String clientId, String userName, String secret) {

        String result = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The timestamp is local time in GMT+8, so 12:00 UTC is rendered as 20:00.
        timestamp = df.format(new Date());
        allParams = new TreeMap<String, String>();
        getSysParams(clientId, userName, secret);
        allParams.putAll(this.sysParamMap);
        allParams.put("kingdom_param_json", getAppJsonParams());
        String sign = "";
        sign = sign(allParams, secret);
        allParams.put("sign", sign);
        KOAuthToken tokenForInvalid = null;
        KApiClient kapiClient = new KApiClient(null);
        String restUrl = serverUrl + "rest.json";
        try {
        	   result = kapiClient.request(restUrl, allParams, "GET");
               JSONObject jsonObject = JsonUtil.toJson(result);
               // A response without kdjson.msg throws here; the catch below only prints, so result
               // keeps the first response text.
               String msg = jsonObject.getJSONObject("kdjson").getString("msg");
               // Expired or rejected token: refresh it, re-sign and send the request again
               if("token 已失效".equalsIgnoreCase(msg) || "this token不合法！".equalsIgnoreCase(msg)){
            	   CommonMethod.commonOutput("接口测试页面专用：token 已失效or不合法,正在处理...");
    			   KOAuth2Client o = new KOAuth2Client();
          		   try {
					// The refresh uses the current token's refresh token; a failed refresh only
					// prints and leaves tokenForInvalid null.
					tokenForInvalid = o.getAccessTokenByRefreshToken(this.token.getRefreshToken(),null);
				} catch (KOAuthException e) {
					e.printStackTrace();
				}
          	   // This check looks at the original token, not at the refreshed one.
          	   if (this.token.getAccessToken() == null) {
	            	Map<String,String> map = new HashMap<String,String>();
	            	map.put("error", this.token.getError());
	            	map.put("error_description", this.token.getError_description());
	            	try {
						throw new Exception(JsonUtil.toJson(map));
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
          	   allParams.put("access_token", tokenForInvalid.getAccessToken());
          	   // sign appends every entry, so the old signature has to be removed first or it
          	   // would be folded into the new digest.
          	   allParams.remove("sign");
          	   String signSecond = sign(allParams, secret);
               allParams.put("sign",signSecond);
               result = kapiClient.request(restUrl, allParams, "GET");
           }
        } catch (Exception e) {
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("error", "invalid_return_code");
        	map.put("error_description", "request failed,detail info as following:"+e.getMessage());
    		try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
        }
        // Clearing here lets the same instance be reused without carrying old business parameters
        // into the next send.
        map.clear();
        return result;
    }
    /**
     * Default path: it sends by POST, signs with the configured appSecret, and does not retry.
     * Failures are only printed and return "".
     */
    public String buildUrlAndExecute() {

        String result = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timestamp = df.format(new Date());
        allParams = new TreeMap<String, String>();
        getSysParams();
        allParams.putAll(this.sysParamMap);
        String jsonForJava = getAppJsonParams();
        allParams.put("kingdom_param_json", jsonForJava);
        String sign = "";
        try {
			sign = sign(allParams, appSecret);
		} catch (Exception e) {
			e.printStackTrace();
		}
      
        allParams.put("sign", sign);
        StringBuilder paramStrBuilder = new StringBuilder();
        KApiClient kapiClient = new KApiClient(null);
        String restUrl = serverUrl + "rest.json";
        try {
        	   result = kapiClient.request(restUrl, allParams, "POST");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        map.clear();
        return result;
    }
    /**
     * Returns null before the first send. Values are appended as they are, with no URL encoding.
     */
    public String getRequestCode() {
        if (allParams == null || allParams.isEmpty()) {
            return null;
        }
        StringBuilder paramStrBuilder = new StringBuilder();
        paramStrBuilder.append(serverUrl).append("rest.json?");
        boolean firstParam = true;
        for (Map.Entry<String, String> param : this.allParams.entrySet()) {
            if (firstParam) {
                firstParam = false;
            } else {
                paramStrBuilder.append("&");
            }
            String key = param.getKey();
            String value = param.getValue();
            // Entries with an empty key or value are left out, but the separator before them has
            // already been written.
            if (StringUtil.areNotEmpty(key, value)) {
                paramStrBuilder.append(key).append("=").append(value);
            }
        }
        return paramStrBuilder.toString();
    }

    // Upper-case MD5 of secret + sorted key/value pairs (timestamp excluded) + secret
    private String sign(Map<String, String> headParams, String appSecret) {
        // Takes timestamp out for the digest and puts it back before returning, so the caller's
        // map is changed only while this runs. Example: secret S and params {a=1,b=2} give MD5 of
        // "Sa1b2S", upper-cased. Entries with a null key or value are skipped.
        String timestampTemp = headParams.get("timestamp");
        headParams.remove("timestamp");
        StringBuilder builder = new StringBuilder(appSecret);
        for (Map.Entry<String, String> entry : headParams.entrySet()) {
        	String key = entry.getKey();
        	String value = entry.getValue();
            if (key != null && value != null) {
                builder.append(key).append(value);
            }
        }
        builder.append(appSecret);
        String sign = null;
		try {
			sign = CodecUtil.md5(builder.toString()).toUpperCase();
		} catch (Exception e) {
			Map<String,Object> map = new HashMap<String,Object>();
        	map.put("error", "Signature encryption failed");
        	map.put("error_description", e.getMessage());
        	try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
        headParams.put("timestamp",timestampTemp); 
        return sign;
    }

    /**
     * Asks the authorize endpoint for a code with scope read. With a null appKey or redirectUri
     * the error is only printed and the request is still sent; a failed request returns "".
     */
    public static String getCode(String appKey, String redirectUri) {
    	KApiClient kapiClient = new KApiClient(null);
        Map<String, String> p = new HashMap<String, String>();
        p.put("scope", "read");
        p.put("response_type", "code");

        if(appKey == null || redirectUri ==null){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("error", "invalid_request");
        	map.put("error_description", "The request is missing a required parameter");
        	try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        p.put("client_id", appKey);
        p.put("redirect_uri", redirectUri);

        String jsonForJava = "";
		try {
			jsonForJava = kapiClient.request(AUTHORIZE, p, "GET");
		} catch (Exception e) {
			Map<String,String> map = new HashMap<String,String>();
        	map.put("error", "invalid_return_code");
        	map.put("error_description", "request failed,detail info as following:"+e.getMessage());
    		try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    		e.printStackTrace();
		}
       return jsonForJava;
    }
}
