/*
 * Collects static helpers for a client app: money and date string formatting, blank checks,
 * multipart HTTP uploads, and signed calls to a remote API. Network methods read the public static
 * endpoint and credential fields, so those must be assigned before any request is made. requestApi
 * builds the request map, gets a signature from doSign and falls back to getPulicAtoken when no
 * token is passed. getPulicAtoken and getToken each keep their own token in a static field, so one
 * is fetched once and then reused. HTTP helpers return the response body on status 200 and null on
 * any other status or exception.
 */
package com.teltefen.library.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.api.sdk.KApiClient;
import com.fennovik.kingdom.api.sdk.KApiException;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.fennovik.kingdom.api.sdk.utils.CodecUtil;
import com.fennovik.kingdom.api.sdk.utils.HttpUtil;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.KUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.DeviceUtils;

import java.io.File;
import java.math.BigDecimal;
import java.security.cert.Certificate;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SdkUtil {

	/**
	 * Endpoint, credential and version settings are plain mutable statics with no defaults, so
	 * requests built before they are set carry null in their URLs and parameters.
	 */
	public static String CLIENTID;
	public static String CLIENTSECRET;
	public static String REQUESTAPIURL;
	public static String ACCESSTOKENURL;
	public static String FILESERVERURL;
	public static String VERSIONNAME;
	public static String WAP_ROOT;
	public static String MAINTAINING_URL;
	public static String ZJEX_WAP_ROOT;
	public static String APPSERVERURL;
	public static String PAY_DEBUG = "0";

	public static Certificate SSL_CERTIFICATE = null;

	// 返回结果的参数类型定义
	private static String FORMAT = "json";

	/**
	 * Cache for the public token from getPulicAtoken; it is reused as long as its access-token
	 * string is non-empty.
	 */
	private static KOAuthToken accessToken;
	/**
	 * Separate cache filled by getToken from CommonAction, not shared with accessToken.
	 */
	private static KOAuthToken token;

	/**
	 * Flattens an array of JSON objects into one map; the first value seen for a key wins, so
	 * [{"a":"1"},{"a":"2","b":"3"}] gives {a=1, b=3}.
	 */
	public static Map<String, String> jsonArrayToMap(JSONArray jsonarray) {

		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < jsonarray.size(); i++) {
			Map<String, String> m = jsonarray.getObject(i, Map.class);
			Set<String> set = m.keySet();
			for (String key : set) {
				if (!map.containsKey(key))
					map.put(key, m.get(key));
			}
		}
		return map;
	}

	/**
	 *
	 * @param s
	 * @return 返回字符串，以万为单位取整，四舍五入
	 */
	public static String stringToW(String s) {
		BigDecimal value = new BigDecimal(s);
		// Divides by 10000 to scale 0 with rounding mode 4 (HALF_UP): "123456" gives "12" and
		// "125000" gives "13".
		String ret = value.divide(new BigDecimal(10000),0,4).toString();
		return ret;
	}

	/**
	 * 将多个数字字符串相加
	 *
	 * @param s
	 *            要相加的数字字符串
	 * @return 金额格式的字符串，参数为空时返回null
	 *
	 */
	public static String stringAdd(String... s) {
		String ret = null;
		if (s != null && s.length > 0) {
			// The sum is exact in BigDecimal and only then formatted, so "1.5" and "2.25" give
			// "3.75"; a non-numeric element makes the constructor throw, and that is not caught
			// here.
			BigDecimal value = new BigDecimal(s[0]);
			for (int i = 1; i < s.length; i++) {
				value = value.add(new BigDecimal(s[i]));
			}
			ret = SdkUtil.stringToMoney(value.toString()).toString();
		}
		return ret;
	}

	public static String stringToMoney(String sMoney) {
		String ret = "0";
		try {
			// Any parse failure, including null input, falls through to the catch and yields "0".
			double dMoney = Double.parseDouble(sMoney);
			ret = doubleToMoney(dMoney);
		} catch (Exception e) {
			ret = "0";
		}
		return ret;
	}

	public static String doubleToMoney(double dMoney) {
		String ret = "0";
		// Pattern keeps at most two decimals and drops trailing zeros, with no grouping: 1234.5
		// gives "1234.5", 3.456 gives "3.46".
		DecimalFormat df = new DecimalFormat("########0.##");
		try {
			ret = df.format(dMoney);
		} catch (Exception e) {
			ret = "0";
		}
		return ret;
	}

	/**
	 * 大于等于10000时转换成万为单位，否则以元为单位
	 *
	 * @param dMoney
	 * @return
	 */
	public static String formatMoney(double dMoney) {
		// 25000 becomes "2.5万", while 9999 stays in yuan as "9999元".
		if (dMoney >= 10000) {
			return doubleToMoney(dMoney / 10000) + "万";
		} else
			return doubleToMoney(dMoney)+"元";
	}

	/**
	 * 大于等于10000时转换成万为单位
	 *
	 * @param dMoney
	 * @return
	 */
	public static String formatMoneyNew(double dMoney) {
		// Same split as formatMoney, but amounts under 10000 carry no unit suffix.
		if (dMoney >= 10000) {
			return doubleToMoney(dMoney / 10000) + "万";
		} else
			return doubleToMoney(dMoney);
	}

	/**
	 * Like stringToMoney but always shows two decimals; unparsable input gives "0.00".
	 */
	public static String stringToMoneyZore(String sMoney) {
		String ret = "0.00";
		try {
			double dMoney = Double.parseDouble(sMoney);
			ret = doubleToMoneyZore(dMoney);
		} catch (Exception e) {
			ret = "0.00";
		}
		return ret;
	}

	public static String doubleToMoneyZore(Double dMoney) {
		String ret = "0.00";
		// Zero padding forces two decimals, so 3.5 gives "3.50" and 12 gives "12.00".
		DecimalFormat df = new DecimalFormat("########0.00");
		try {
			ret = df.format(dMoney);
		} catch (Exception e) {
			ret = "0.00";
		}
		return ret;
	}

	/**
	 * 判断是否为空
	 * @param s 要判断的字符串
	 * @return 真：表示空或者为空字符串
	 */
	public static boolean isBlank(String s){
		if(s==null)
			return true;
		int length;
		if ((length=s.length()) == 0)
			return true;
		// Whitespace follows Character.isWhitespace, so a string of only spaces and tabs counts as
		// blank.
		for(int i=0; i<length; i++){
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}


	/**
	 * 非空判定,非空是指非空格、null以及空字符串
	 * @param s 要判断的字符串
	 * @return 真：表示非空
	 */
	public static boolean isNotBlank(String s){
		return !SdkUtil.isBlank(s);
	}

	//前端格式化时间显示
	public static String simpleDateFormat(String date){
		// Turns a yyyyMMdd string into yyyy-MM-dd, or into an empty string when parsing fails.
		Date d=stringToSimpleDate(date);
		if(d!=null){
			SimpleDateFormat outputFormat=new SimpleDateFormat("yyyy-MM-dd");
			return outputFormat.format(d);
		}
		return "";
	}
	//前端String转Date
	public static Date stringToSimpleDate(String date) {
		// A ParseException is printed and gives null; callers such as simpleDateFormat must check
		// for it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String requestFileUploadApi(String filePath){
		File file = new File(filePath);

		try {
			HttpClient httpClient = new DefaultHttpClient();

			// Posts the file as the multipart part "upfile" to the upload path under
			// FILESERVERURL.
			HttpPost httpPost = new HttpPost(FILESERVERURL + "/file!upload.do");
			FileBody fileBody = new FileBody(file);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("upfile", fileBody);
			httpPost.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200)
				return EntityUtils.toString(response.getEntity());
			else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 调用营业执照识别的文字识别接口
	 *
	 * @param filePath
	 */
	public static String requestLienceOcr(String filePath) {
		File file = new File(filePath);
		try {
			// Customer id and token from CommonUtil go into the query string rather than the
			// multipart body.
			String custid = CommonUtil.getCustid();
			String token = CommonUtil.getAccessToken();
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(WAP_ROOT + "/bank/lienceOcr.do?custid=" + custid+"&tk="+token);
			FileBody fileBody = new FileBody(file);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("upfile", fileBody);
			httpPost.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200)
				return EntityUtils.toString(response.getEntity());
			else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 调用身份证识别的文字识别接口
	 *
	 * @param filePath
	 */
	public static String requestIdCardOcr(String filePath,String idCardSide){
		File file = new File(filePath);
		try {
			String custid = CommonUtil.getCustid();
			String token = CommonUtil.getAccessToken();
			HttpClient httpClient = new DefaultHttpClient();

			// idCardSide is appended to the query as given, without encoding.
			HttpPost httpPost = new HttpPost(WAP_ROOT + "/bank/idCardOcr.do?custid=" + custid+"&tk="+token+"&idCardSide="+idCardSide);
			FileBody fileBody = new FileBody(file);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("upfile", fileBody);
			httpPost.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200)
				return EntityUtils.toString(response.getEntity());
			else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String doPost(String url, HttpEntity entity) {
		try {
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200)
				return EntityUtils.toString(response.getEntity());
			else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *
	 * @param jsonParams
	 * @param methodversion
	 *            method,v
	 * @return
	 */
	public static JSONObject requestApi(Map<String, String> jsonParams,
			String methodversion, KOAuthToken token) {
		// Passing null selects the shared public token, which may still be null if fetching it
		// failed; empty strings then stand in for the token.
		if (token == null)
			token = getPulicAtoken();

		String result = "";
		KApiClient apiClient = new KApiClient(token == null ? "" : token.toString());
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("access_token", token == null ? "" : token.getAccessToken());
		requestParams.put("client_id", SdkUtil.CLIENTID);

		// methodversion must be "method,version"; without a comma temp[1] throws, and that is not
		// caught.
		String[] temp = methodversion.split(",");
		requestParams.put("method", temp[0]);
		requestParams.put("timestamp", System.currentTimeMillis() + "");
		requestParams.put("v", temp[1]);
		requestParams.put("format", FORMAT);
		//请求参数统一规则
		jsonParams.put("clientId", SdkUtil.CLIENTID);
		jsonParams.put("app_version", SdkUtil.VERSIONNAME);
		jsonParams.put("app_device_unique_id", DeviceUtils.getUniqueId());
		jsonParams.put("app_log_id", UUID.randomUUID().toString());
		String paramjson = JsonUtil.toJson(jsonParams);
		requestParams.put("kingdom_param_json", paramjson);

		String sign;
		try {
			// Signs only client_id, method, kingdom_param_json, format, v and access_token, so
			// timestamp is sent but unsigned.
			sign = doSign(requestParams.get("client_id"),
					requestParams.get("method"),
					requestParams.get("kingdom_param_json"),
					requestParams.get("format"), requestParams.get("v"),
					requestParams.get("access_token"));
			requestParams.put("sign", sign);

			// On KApiException result stays an empty string before parsing.
			result = apiClient.request(REQUESTAPIURL, requestParams, "POST");

		} catch (KApiException e) {
			e.printStackTrace();
		}
		JSONObject jsonresult = JSON.parseObject(result);
		return jsonresult;
	}

	/**
	 * 获取公共access_token
	 *
	 * @return
	 */
	public static KOAuthToken getPulicAtoken() {

		// A cached token with a non-empty access-token string is returned without a network call.
		if (accessToken != null && !com.fennovik.kingdom.api.sdk.utils.StringUtil.isEmpty(accessToken.getAccessToken()))
			return accessToken;
		Map<String, String> args = new HashMap<String, String>();
		args.put("client_id", CLIENTID);
		args.put("redirect_uri", "oob");
		args.put("client_secret", CLIENTSECRET);
		args.put("grant_type", "implicit");
		args.put("scope", "read");
		try {
			// Requests an implicit-grant token with the client id and secret; on failure
			// accessToken keeps its previous value, which may be null.
			String resps = HttpUtil.doPost(ACCESSTOKENURL, args, 0, 0);
			if (resps != null) {
				KUtil.checkOAuthResponse(resps);
				accessToken = new KOAuthToken(resps);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return accessToken;
	}

	private static String doSign(String clientId, String method,
			String paramjson, String format, String v, String access_token) {
		StringBuffer sb = new StringBuffer();
		// Parameter names and values are joined in alphabetical name order, with the client secret
		// at both ends; the MD5 of that text is upper-cased.
		sb.append(CLIENTSECRET).append("access_token").append(access_token)
				.append("client_id").append(clientId).append("format")
				.append(format).append("kingdom_param_json").append(paramjson)
				.append("method").append(method).append("v").append(v)
				.append(CLIENTSECRET);
		String sign;
		try {
			sign = CodecUtil.md5(sb.toString());
			return sign.toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 若字符串中（非开头处）包含paymentmode中的某个值，则返回该值，否则原样返回
	 * @param str
	 * @return
	 */
	public static String getPaymentmodeValue(String str) {
		for (Map.Entry<String, String> me : Constant.paymentmode.entrySet()) {
			// A match at index 0 is ignored because the check is > 0; "xAB" with a mode value "AB"
			// returns "AB", but "ABx" is returned unchanged. The first match in the map's
			// iteration order wins.
			if (str.indexOf(me.getValue()) > 0) {
				str = me.getValue();
				break;
			}
		}
		return str;
	}

	public static KOAuthToken getToken() {
		// Refetches only when no token is cached or its access-token string is null.
		if (token == null || token.getAccessToken() == null) {
			token= CommonAction.getKOAuthToken();
		}
		return token;
	}

	public static void main(String args[]){
		String test_p = "杭州";
		// The pattern matches exactly one of the six city names, so "杭州" prints true and "他"
		// prints false.
		String companycity="(北京|上海|广州|深圳|杭州|天津){1}";
		Boolean is = test_p.matches(companycity);
		System.out.println(is);
		test_p="他";
		is = test_p.matches(companycity);
		System.out.println(is);
	}
}
