/*
 * Builds OAuth2 authorize and logout URLs and requests tokens from a configured token endpoint
 * using the authorization code, password, client credentials, refresh token and implicit grants.
 * Endpoints, client credentials, scope, redirect URI, charset and timeouts live in static fields
 * that init fills from an AppSecretMgr in the static initializer, so every instance and static
 * method shares one configuration. Instance grant methods build a parameter map and pass it to
 * makeOAuthAccessToken, which posts it with HttpUtil.doPost and turns the response, or an
 * IOException, into a KOAuthToken. The static helpers post directly and catch IOException or
 * broader failures themselves, returning an error token or null.
 */
package com.fennovik.kingdom.api.sdk;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.utils.HttpUtil;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.KUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.jalvavio.util.AppSecretMgr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class KOAuth2Client {
	private static String AUTHORIZE = "";
	/**
	 * Token endpoint that every grant request here posts to; it is public and mutable and is read
	 * at call time.
	 */
	public static String TOKEN = "";
	private static String LOGOUT = "";
	private static String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Passed unchanged to HttpUtil.doPost; both stay 0 unless init finds both configured timeout
	 * strings non-empty.
	 */
	private static int CONNECTTIMEOUT = 0;
	private static int READTIMEOUT = 0;
	private static String url;
	private static String clientId;
	private static String redirectUri;
	private static String scope;
	private static String clientSecret;

    /**
     * Absolute path of new File(""), which is the process working directory, recorded when the
     * class loads.
     */
    public static String currentPath = "";

	/* 初始化AUTHORIZE、TOKEN、URL、DEFAULT_CHARSET */
    static {
        try {
            // Runs once at class load; if init throws, the message is wrapped into a JSON error,
            // thrown and caught at once and its stack trace printed, so loading still completes
            // with whichever fields init had already assigned.
            init(new AppSecretMgr());
            File directory = new File("");// 参数为空
            currentPath = directory.getAbsolutePath();//获取绝对路径
        } catch (Exception e) {
            HashMap<String, String> errMap = new HashMap<String, String>();
            errMap.put("error", "invalid_config");
            errMap.put("error_description", "missing required file configuration_" + e.getMessage());
            try {
                throw new Exception(JsonUtil.toJson(errMap));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

	public static InputStream getResourceAsStream(String resource) {
		// Only one leading slash is removed because ClassLoader resource names are relative;
		// "/a.properties" becomes "a.properties".
		final String stripped = resource.startsWith("/") ? resource.substring(1)
				: resource;
		InputStream stream = null;
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader != null) {
			stream = classLoader.getResourceAsStream(stripped);
		}

		// Null when there is no context class loader or the resource is not found.
		return stream;
	}

	/**
	 * The arguments are not stored; instances work from the static configuration.
	 */
	public KOAuth2Client(String clientId, String clientSecret) {
	}


	public String getAuthorizeUrl() {
		return _getAuthorizationCode(clientId, redirectUri, null);
	}

	public String getAuthorizeUrl(Map<String, String> parameters) {
		return _getAuthorizationCode(clientId, redirectUri, parameters);
	}

	private String _getAuthorizationCode(String clientId, String redirectUri,
			Map<String, String> parameters) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("client_id", clientId);
		map.put("response_type", "code");
		map.put("redirect_uri", redirectUri);
		map.put("scope", scope);

		if (parameters != null && !parameters.isEmpty()) {
			// Caller entries are added last and so replace defaults: passing {scope=write} sends
			// scope=write instead of the configured scope.
			map.putAll(parameters);
		}

		String str = HttpUtil.buildQueryOne(map, DEFAULT_CHARSET);
		// The result is the AUTHORIZE endpoint, a question mark, then the query built by
		// HttpUtil.buildQueryOne.
		String url = AUTHORIZE + "?" + str;
		return url;
	}

	/**
	 * 退出登录地址
	 * 注意：参数为urlEncode后的值
	 * 
	 * @param Token
	 * @param nextUrl
	 * @return
	 */
	public String getLoginOutUrl(String Token, String nextUrl) {
		Map<String, String> map = new HashMap<String, String>();
		// Either argument null yields null rather than a partial URL.
		if (Token == null || nextUrl == null) {
			return null;
		} else {
			map.put("access_token", Token);
            map.put("next", nextUrl);
            String str = HttpUtil.buildQuery(map, DEFAULT_CHARSET);
            return LOGOUT + "?" + str;
        }
    }

	/**
	 * 授权码方式
	 * 
	 * @param authorizeCode
	 *            返回的授权code
	 * @return oauth Token
	 * @throws KOAuthException
	 */
	public KOAuthToken getAccessTokenByAuthorizationCode(String authorizeCode)
			throws KOAuthException {
		Map<String, String> map = new HashMap<String, String>();

		map.put("grant_type", "authorization_code");
		map.put("code", authorizeCode);
		map.put("client_id", clientId);
		map.put("client_secret", clientSecret);
		map.put("redirect_uri", redirectUri);
		// Scope is fixed at read here, whatever scope init loaded.
		map.put("scope", "read");

		KOAuthToken result = this.makeOAuthAccessToken(TOKEN, map);
		return result;
	}

	/**
	 * 密码模式(password)
	 */
	public KOAuthToken getAccessTokenByAuthorizationCode(
			Map<String, String> param) throws KOAuthException {
		Map<String, String> map = new HashMap<String, String>();

		map.put("grant_type", "password");
		map.put("client_id", clientId);
		map.put("client_secret", clientSecret);
		map.put("scope", scope);
		map.put("redirect_uri", redirectUri);

		// Added after the defaults, so any caller entry overrides grant_type, client fields, scope
		// or redirect_uri; a null map makes putAll throw NullPointerException.
		map.putAll(param);
		KOAuthToken result = this.makeOAuthAccessToken(TOKEN, map);
		return result;
	}

	/**
	 * 客户端模式(client_credentials)
	 */
	public KOAuthToken getAccessTokenByClientCredentials(String theScope)
			throws KOAuthException {
		Map<String, String> map = new HashMap<String, String>();

		map.put("grant_type", "client_credentials");
		map.put("client_id", clientId);
		map.put("client_secret", clientSecret);

		// Null or blank scopes are omitted; the check trims, but the untrimmed value is what is
		// sent, so " read" keeps its space.
		if (theScope != null && !"".equals(theScope.trim())) {
			map.put("scope", theScope);
		}

		KOAuthToken result = this.makeOAuthAccessToken(TOKEN, map);
		return result;
	}

	/**
	 * 刷新token getAccessTokenByRefreshToken
	 */
	public KOAuthToken getAccessTokenByRefreshToken(String refreshToken,
			String scope) throws KOAuthException {
		Map<String, String> map = new HashMap<String, String>();

		map.put("grant_type", "refresh_token");
		map.put("client_id", clientId);
		map.put("client_secret", clientSecret);

		// This scope is the parameter, which shadows the static field; it is not trimmed, so " "
		// is sent.
		if (null != scope && !"".equals(scope)) {
			map.put("scope", scope);
		}

		map.put("refresh_token", refreshToken);

		KOAuthToken result = this.makeOAuthAccessToken(TOKEN, map);
		return result;
	}

	/*
	 * 封装请求
	 */
	private KOAuthToken makeOAuthAccessToken(String url,
			Map<String, String> parameters) throws KOAuthException {
		KOAuthToken token = null;
		String response = null;

		// Only IOException becomes an error token; response then stays null, so that token is
		// returned unchanged.
		try {
			response = HttpUtil.doPost(url, parameters, CONNECTTIMEOUT, READTIMEOUT);
		} catch (IOException e) {
			token = new KOAuthToken();
			token.setError("invalid_return_code");
			token.setError_description(e.getLocalizedMessage());
		}

		// A null response with no exception leaves token null for the caller.
		if (response != null) {
			// The raw response goes through KUtil.checkOAuthResponse before being parsed into a
			// KOAuthToken.
			KUtil.checkOAuthResponse(response);

			token = new KOAuthToken(response);
		}
		return token;
	}

	/**
	 * Implicit-grant request built from the caller's key, redirect URI and secret rather than the
	 * configured ones; any exception, including from checking or parsing, becomes a token with
	 * error invalid_return_code.
	 */
	public static KOAuthToken getPulicAtoken(String Appkey, String url,
			String appscret) {
		Map<String, String> map = new HashMap<String, String>();
		KOAuthToken token = null;
		map.put("client_id", Appkey);
		map.put("redirect_uri", url);
		map.put("client_secret", appscret);
		map.put("grant_type", "implicit");
		map.put("scope", "read");

		try {
			String response = HttpUtil.doPost(TOKEN, map, CONNECTTIMEOUT, READTIMEOUT);

			CommonMethod.commonOutput("appserver接口正在请求token，请求结果是否为空:"
					+ (response == null));

			if (response != null) {
				KUtil.checkOAuthResponse(response);

				token = new KOAuthToken(response);
			}
			JSONObject jsoobject = JsonUtil.toJson(response);

			// The access token is swapped for a refreshed one only when the whole raw response
			// equals this exact string, trailing space included; the refresh token comes from the
			// parsed JSON.
			if ("access_token_has_expired ".equals(response)) {
				token.setAccessToken(getFreshTocken(jsoobject.get(
						"refresh_token").toString()));
			}

		} catch (Exception e) {
			token = new KOAuthToken();
			token.setError("invalid_return_code");
			token.setError_description(e.getLocalizedMessage());
		}
		return token;
	}

	/**
	 * Same implicit-grant request as the overload above, but with the static clientId, redirectUri
	 * and clientSecret.
	 */
	public static KOAuthToken getPulicAtoken() {
		Map<String, String> map = new HashMap<String, String>();
		KOAuthToken token = null;
		map.put("client_id", clientId);
		map.put("redirect_uri", redirectUri);
		map.put("client_secret", clientSecret);
		map.put("grant_type", "implicit");
		map.put("scope", "read");

		try {
			String response = HttpUtil.doPost(TOKEN, map, CONNECTTIMEOUT, READTIMEOUT);

			CommonMethod.commonOutput("正在请求token，请求结果是否为空:" + (response == null));

			if (response != null) {
				KUtil.checkOAuthResponse(response);

				token = new KOAuthToken(response);
			}
			JSONObject jsoobject = JsonUtil.toJson(response);

			if ("access_token_has_expired ".equals(response)) {
				token.setAccessToken(getFreshTocken(jsoobject.get(
						"refresh_token").toString()));
			}

		} catch (Exception e) {
			token = new KOAuthToken();
			token.setError("invalid_return_code");
			token.setError_description(e.getLocalizedMessage());
		}
		return token;
	}

	public KOAuthToken getAccessTokenByAuthorization(String Authorize) {
		KOAuthToken token = null;
		// The new client reads the same static configuration, so this is equivalent to running the
		// grant on this instance.
		KOAuth2Client sdk = new KOAuth2Client(clientId, clientSecret);

		try {
			token = sdk.getAccessTokenByAuthorizationCode(Authorize);
		} catch (KOAuthException e) {

			// Error code and description from KOAuthException are copied onto a new token, so the
			// caller gets a token instead of an exception.
			token = new KOAuthToken();
			token.setError(e.getError());
			token.setError_description(e.getErrorDesp());
		}
		CommonMethod.commonOutput("有权限的token是否为空:" + (token.getAccessToken() == null));
		return token;
	}

	public KOAuthToken getAccessTokenByAuthorization(Map<String, String> map) {
		KOAuthToken token = null;
		KOAuth2Client sdk = new KOAuth2Client(clientId, clientSecret);
		// Counts attempts; the loop stops after three or once the access token is non-null and
		// non-empty.
		int i = 0;
		// 最多请求3次，直到拿到非空的access token
		while (i < 3 && (token == null || token.getAccessToken() == null || "".equals(token.getAccessToken()))) {
			try {
				token = sdk.getAccessTokenByAuthorizationCode(map);
			} catch (KOAuthException e) {

				token = new KOAuthToken();
				token.setError(e.getError());
				token.setError_description(e.getErrorDesp());
			}
			i++;
		}

		// i is the number of attempts made: success on the first try leaves i at 1 and skips this;
		// success on the second leaves i at 2, which still logs and reports because the first try
		// failed.
		if(i > 1){
			CommonMethod.commonOutput("第一次请求私有token失败，总共请求了" + i +"次");
			// Only parameter names are logged, not their values.
			CommonMethod.commonOutput("请求参数为：" + map.keySet());
			CommonMethod.commonOutput("最终得到token是否为空:" + (token == null || token.getAccessToken() == null));

			//上报异常
			Exception e = new Exception("第一次请求私有token失败");
			// Reported as a caught exception through CrashReport.postCatchedException; nothing is
			// thrown to the caller.
			CrashReport.postCatchedException(e);
		}

		return token;
	}

	public void setRedirectUri(String str) {

	}

	public static String getSecretTocken() {
		return null;

	}

	/**
	 * Authorization-code exchange that returns only the access_token string; an IOException is
	 * printed and yields null, while other exceptions propagate to the caller.
	 */
	public static String getSecretAtoken(String code) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("client_id", clientId);
		map.put("redirect_uri", redirectUri);
		map.put("grant_type", "authorization_code");
		map.put("client_secret", clientSecret);
		map.put("code", code);

		try {
			String response = HttpUtil.doPost(TOKEN, map, CONNECTTIMEOUT, READTIMEOUT);

			JSONObject jsoobject = JsonUtil.toJson(response);
			return jsoobject.getString("access_token");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Refresh-token grant returning the new access_token as a string; any exception, including a
	 * missing access_token field, ends in null.
	 */
	public static String getFreshTocken(String refresh_token) {
		Map<String, String> map = new HashMap<String, String>();
		KOAuthToken token = null;
		map.put("client_id", clientId);
		map.put("redirect_uri", redirectUri);
		map.put("client_secret", clientSecret);
		map.put("grant_type", "refresh_token");
		map.put("refresh_token", refresh_token);

		try {
			String response = HttpUtil.doPost(TOKEN, map, CONNECTTIMEOUT, READTIMEOUT);

			if (response != null) {
				KUtil.checkOAuthResponse(response);
				token = new KOAuthToken(response);
			}

			JSONObject jsoobject = JsonUtil.toJson(response);
			return jsoobject.get("access_token").toString();
		} catch (Exception e) {

			token = new KOAuthToken();
			token.setError("invalid_return_code");
			token.setError_description(e.getMessage());
		}

		return null;
	}


	/* 初始化AUTHORIZE、TOKEN、URL、DEFAULT_CHARSET */
	public static void init(AppSecretMgr UrlFactory) throws Exception {
		// Fields are assigned as they are read, so a later parse failure or the null check below
		// leaves earlier values in place.
		AUTHORIZE = UrlFactory.getKoauthAuthorize();
		clientId = UrlFactory.getAppClientId();
		clientSecret = UrlFactory.getAppClientSecret();
		TOKEN = UrlFactory.getKoauthToken();
		LOGOUT = UrlFactory.getKoauthLogout();
		String ConnectTimeOut = UrlFactory.getConnectTimeOut();
		String ReadTimeOut = UrlFactory.getReadTimeOut();
		// Both timeout strings must be non-null and non-empty, or neither timeout changes; a
		// non-numeric value makes parseInt throw NumberFormatException out of init.
		if (ConnectTimeOut != null & ReadTimeOut != null & !"".equals(ReadTimeOut) & !"".equals(ConnectTimeOut)) {

			CONNECTTIMEOUT = Integer.parseInt(ConnectTimeOut);
			READTIMEOUT = Integer.parseInt(ReadTimeOut);
		}
		DEFAULT_CHARSET = UrlFactory.getDefaultChaeset();
		url = UrlFactory.getKoauthURL();
		redirectUri = UrlFactory.getRedirectUri();
		scope = UrlFactory.getScope();
		// clientSecret and DEFAULT_CHARSET are not part of this required set.
		if (AUTHORIZE == null || clientId == null || TOKEN == null
				|| LOGOUT == null || url == null || redirectUri == null
				|| scope == null) {
			// Thrown only after every field has been assigned, so the static state already holds
			// what was loaded.
			throw new Exception("The request is missing a required parameter");
		}
	}

	public KOAuth2Client() {
	}
}
