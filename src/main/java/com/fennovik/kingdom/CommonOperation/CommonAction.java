/*
 * Keeps one lazily created shared instance whose setter-filled fields (apinameAndVersion,
 * userInputParams, callback, code, appKey, redirectUrl) drive the action methods. Each action
 * method calls CommonMethod.commonMethod, KOAuth2Client or DefaultKingDomClient, leaves the
 * outcome in the json field and returns the fixed string "json_message". The ForJava overloads
 * take their inputs as arguments and return the result directly, and the static methods only
 * obtain KOAuthToken objects. The expected order is: set the fields, call an action method, then
 * read the result through getJson.
 */
package com.fennovik.kingdom.CommonOperation;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.DefaultKingDomClient;
import com.fennovik.kingdom.api.sdk.KOAuth2Client;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.getParamUtils;
import com.teltefen.library.util.SdkUtil;
import com.jalvavio.util.AppSecretMgr;

import java.util.HashMap;
import java.util.Map;

public class CommonAction {
    /**
     * Built by the first getInstance call; every later call returns this same object, so all
     * callers share its fields.
     */
    private static CommonAction commonAction;
    /**
     * This and logDirectory are filled from AppSecretMgr only when getInstance first builds the
     * instance, and stay null until then.
     */
    protected static String state;
    protected static String logDirectory;
    private String appKey;
    private String redirectUrl;
    private String callback;
    private String accessToken;
    private String userInputParams;
    private String apinameAndVersion;
    /**
     * Output slot that every action method overwrites; callers read it back through getJson.
     */
    private String json = "";
    /**
     * Authorization code that getAccessTokenByAuthorizationCodeForAjax exchanges for a token; set
     * it with setCode first.
     */
    private String code = "";
    
    @SuppressWarnings("static-access")
	public static CommonAction getInstance(){
        if(commonAction == null){
            commonAction = new CommonAction();
        	AppSecretMgr app = new AppSecretMgr();
            state = app.getLog();
            logDirectory = app.getLogDirectory();
            
        }
        return commonAction;
    }
    /**
     * Reads apinameAndVersion, userInputParams and callback from the fields, and writes the
     * response, or an error message, into json.
     */
    public  String commonCopeMethod(){
    	// A missing parameter string is treated as "no parameters", so that commonMethod's string
    	// parsing does not start from null.
    	if(userInputParams == null){
            userInputParams = "";
        }
    	// An empty name/version stops here with an error JSON; callback wrapping is not applied on
    	// this path.
    	if(this.apinameAndVersion ==null || "".equalsIgnoreCase(apinameAndVersion)){
    		try {
				throw new Exception();
			} catch (Exception e) {
				Map<String,String> map = new HashMap<String,String>();
				map.put("error", "invalid_params");
				map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
				json = JsonUtil.toJson(map);
				return "json_message";
			}
    	}
        try {
            // commonMethod returns the response text, or an exception message if it failed.
            // JsonUtil.toJson parses that text into a JSONObject, and toString renders it again.
            // If parsing throws, json holds the exception message instead.
            json = JsonUtil.toJson(CommonMethod.commonMethod(userInputParams,this.apinameAndVersion,null)).toString();

        } catch (Exception e) {
            json = e.getMessage();
        }
        // JSONP style: with callback "cb" and result {"a":1}, json becomes cb({"a":1}).
        if(callback != null && !callback.trim().equals("")){
            json = callback + "("+json+")";
        }
        
        return "json_message";
    }
    /**
     * Same flow as commonCopeMethod, but it uses the arguments instead of the fields and returns
     * the re-serialized JSON text.
     */
    public String commonCopeMethodForJava(String userInputParamsForJava,String apiVersionForJava){
    	 if(userInputParamsForJava == null){
    		 userInputParamsForJava = "";
         }
         // The error JSON only goes to the json field and the stack trace; execution still
         // continues to the call below.
         if(apiVersionForJava ==null || "".equalsIgnoreCase(apiVersionForJava)){
        	 try {
     			Map<String,String> map = new HashMap<String,String>();
     			map.put("error", "invalid_params");
     			map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
     			json = JsonUtil.toJson(map);
				throw new Exception(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
         }
         JSONObject jsonForJava = null;
		try {
			// A failure inside toJson is only printed, which leaves jsonForJava null for the
			// return below.
			jsonForJava = JsonUtil.toJson(CommonMethod.commonMethod(userInputParamsForJava,apiVersionForJava,null));
		} catch (Exception e) {
			e.printStackTrace();
		}
         return jsonForJava.toJSONString();
    }
    /**
     * The map is passed through whole and becomes the request's business parameters.
     * DefaultKingDomClient clears that same map after sending, so the caller's map is empty
     * afterwards.
     */
    public JSONObject commonCopeMethodForJava(Map paramsMap,String apiVersionForJava){
   	 if(paramsMap == null){
   		 paramsMap = new HashMap<String,Object>();
        }
        if(apiVersionForJava ==null || "".equalsIgnoreCase(apiVersionForJava)){
       	 try {
    			Map<String,String> map = new HashMap<String,String>();
    			map.put("error", "invalid_params");
    			map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
    			json = JsonUtil.toJson(map);
				throw new Exception(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        JSONObject jsonForJava = null;
		try {
			jsonForJava = JsonUtil.toJson(CommonMethod.commonMethod(paramsMap,apiVersionForJava,null));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return jsonForJava;
   }
    /**
     * Like the map overload, but it sends with the given token and adds the client id and app
     * version from SdkUtil. A null token makes DefaultKingDomClient fall back to the public token.
     */
    public JSONObject commonCopeMethodForJava(Map paramsMap,String apiVersionForJava,KOAuthToken Token){
      	 if(paramsMap == null){
      		 paramsMap = new HashMap<String,Object>();
           }
           if(apiVersionForJava ==null || "".equalsIgnoreCase(apiVersionForJava)){
          	 try {
       			Map<String,String> map = new HashMap<String,String>();
       			map.put("error", "invalid_params");
       			map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
       			json = JsonUtil.toJson(map);
   				throw new Exception(json);
   			} catch (Exception e) {
   				e.printStackTrace();
   			}
           }
           JSONObject jsonForJava = null;
   		try {
   			// These entries go into the caller's own map and overwrite any keys with the same
   			// name, before the send clears the map.
   			paramsMap.put("clientId", SdkUtil.CLIENTID);
            paramsMap.put("app_version", SdkUtil.VERSIONNAME);
   			jsonForJava = JsonUtil.toJson(CommonMethod.commonMethod(paramsMap,apiVersionForJava,Token));
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
           return jsonForJava;
    }
    /**
     * The third argument is never read and only selects this overload. The raw response text, or
     * commonMethod's exception message, is returned without JSON parsing.
     */
    public String commonCopeMethodForJava(String userInputParamsForJava,String apiVersionForJava,String null1){
   	 if(userInputParamsForJava == null){
   		 userInputParamsForJava = "";
        }
        if(apiVersionForJava ==null|| "".equalsIgnoreCase(apiVersionForJava)){
       	 try {
    			Map<String,String> map = new HashMap<String,String>();
    			map.put("error", "invalid_params");
    			map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
    			json = JsonUtil.toJson(map);
				throw new Exception(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        String jsonForJava = null;
		try {
			jsonForJava = CommonMethod.commonMethod(userInputParamsForJava,apiVersionForJava,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return jsonForJava;
   }
    public static void main(String[] args) { 
    	// getInstance runs first so the AppSecretMgr settings are loaded before any token request.
    	getInstance();
    	// Credentials are given as comma-separated key=value pairs, which getParamUtils turns into
    	// a map.
    	KOAuthToken token = getAccessTokenByUserForJava("username=sample_user,password=PASSWORD_HASH_PLACEHOLDER");
    	System.out.println(token.toString());
    	// Rebuilds a token from its string form to check that toString output can be read back.
    	KOAuthToken token2 = new KOAuthToken(token.toString());
    	System.out.println(token2.toString());
    }
    /**
     * Stores the authorization URL from KOAuth2Client in json for the page layer.
     */
    public String getAuthorizeUrl(){
        KOAuth2Client o = new KOAuth2Client();
        json = o.getAuthorizeUrl();
        return "json_message";
    }
    /**
     * Exchanges the code field for a token and puts the token's fields into json as a JSON object.
     * A null token leaves json as the empty string, and an exception leaves its message there.
     */
    public String getAccessTokenByAuthorizationCodeForAjax(){  
        KOAuth2Client o = new KOAuth2Client();
        try {
            KOAuthToken k = o.getAccessTokenByAuthorization(code);
            
            Map<String,String> tokenInfoMap = new HashMap<String,String>();
            
            if(k != null){
            	tokenInfoMap.put("accessToken", k.getAccessToken());
            	// expiresIn is numeric, so it is converted to keep the map String-typed.
            	tokenInfoMap.put("expiresIn", String.valueOf(k.getExpiresIn()));
            	tokenInfoMap.put("refreshToken", k.getRefreshToken());
            	tokenInfoMap.put("sessionSecret", k.getSessionSecret());
            	tokenInfoMap.put("sessionKey", k.getSessionKey());
            	tokenInfoMap.put("scope", k.getScope());
            	json = JsonUtil.toJson(tokenInfoMap);
            } else {
            	tokenInfoMap.put("errorMsg", "failed for getting token");
            	json = "";
            }
        } catch (Exception e) {
            json = e.getMessage();
        }
        System.out.println(json);
        return "json_message";
    }
    
    /**
     * Returns null when the exchange throws, so callers must check for null.
     */
    public static KOAuthToken getAccessTokenByAuthorizationCodeForJava(String codeJava){
        KOAuth2Client o = new KOAuth2Client();
        KOAuthToken k;
        try {
            k = o.getAccessTokenByAuthorization(codeJava);
        } catch (Exception e) {
        	k = null;
            e.printStackTrace();
        }
        return k;
    }
   
    /**
     * userInfo uses the same "key=value,key=value" form as in main; the parsed map is sent as the
     * token request's credentials.
     */
    public static KOAuthToken getAccessTokenByUserForJava(String userInfo){
    	KOAuth2Client o = new KOAuth2Client();
    	Map<String,String> userInfoMap = getParamUtils.getParam(userInfo);
        KOAuthToken k;
        try {
            k = o.getAccessTokenByAuthorization(userInfoMap);
        } catch (Exception e) {
        	k = null;
            e.printStackTrace();
        }
        return k;
    }
    
    /**
     * Token from KOAuth2Client's public-token path; DefaultKingDomClient uses the same call when
     * it is given no token.
     */
    public static KOAuthToken getKOAuthToken(){
    	return KOAuth2Client.getPulicAtoken();
    }
    
    public static KOAuthToken getKOAuthToken(String clientId, String userName, String secret){
    	return KOAuth2Client.getPulicAtoken(clientId, userName, secret);
    }


    /**
     * Uses the appKey and redirectUrl fields, so set both first; the authorize endpoint's response
     * text goes into json.
     */
    public String getRequestCode(){
        json = DefaultKingDomClient.getCode(appKey, redirectUrl);
        return "json_message";
    }
    public  String getAccessToken() {
        return accessToken;
    }
    public  void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public  String getUserInputParams() {
        return userInputParams;
    }
    public  void setUserInputParams(String userInputParams) {
        this.userInputParams = userInputParams;
    }
    public  String getApinameAndVersion() {
        return apinameAndVersion;
    }
    public  void setApinameAndVersion(String apinameAndVersion) {
        this.apinameAndVersion = apinameAndVersion;
    }
    /**
     * Where callers of the "json_message" action methods pick up the actual result.
     */
    public  String getJson() {
        return json;
    }
    public  void setJson(String json) {
        this.json = json;
    }
    public  void setCode(String code) {
        this.code = code;
    }
    public  String getCode() {
        return code;
    }
    public  String getAppKey() {
        return appKey;
    }
    public  void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public  String getRedirectUrl() {
        return redirectUrl;
    }
    public  void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
    public  String getCallback() {
        return callback;
    }
    public  void setCallback(String callback) {
        this.callback = callback;
    }
  
    
}
