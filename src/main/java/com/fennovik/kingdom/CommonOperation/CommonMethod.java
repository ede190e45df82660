/*
 * Turns an "apiName,version" string plus caller parameters into one DefaultKingDomClient request
 * and returns the response text. The map variant hands the parameters over whole, while the string
 * variant parses "key=value,key=value" text and cuts out values that contain JSON brackets. Both
 * variants catch every exception and return its message, so the caller receives either the
 * response or an error message as a plain string. commonOutput sends debug text to BuglyLog.
 */
package com.fennovik.kingdom.CommonOperation;

import com.fennovik.kingdom.api.sdk.DefaultKingDomClient;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Map;

public class CommonMethod {

	/**
	 * Null objects are skipped; anything else is logged through toString under the tag "bugly".
	 */
	public static void commonOutput(Object obj) {
		if (obj != null) {
			BuglyLog.d("bugly", obj.toString());
		}
	}

	/**
	 * The map becomes the client's whole parameter set and is cleared by the client after sending.
	 */
	protected static String commonMethod(Map paramsMap, String apinameAndVersion,
			KOAuthToken token) {
		String jsonForJava = null;
		try {
			// "getUser,1.0" gives method "getUser" and version "1.0"; "a" or "a,b,c" fails the
			// length check, and its message is returned.
			String[] arrayApiVersion = apinameAndVersion.split(",");
			if (arrayApiVersion.length != 2)
				throw new Exception("apinameAndVersion must format like apiName,version");
			String apiMethod = arrayApiVersion[0];
			String version = arrayApiVersion[1];
			DefaultKingDomClient c = new DefaultKingDomClient("json", token,
					apiMethod, version);
			c.setAppJsonParams(paramsMap);
			jsonForJava = c.buildUrlAndExecute();

		} catch (Exception e) {
			jsonForJava = e.getMessage();
		}
		return jsonForJava;
	}

	/**
	 * Any exception, including a null apinameAndVersion or userInputParams, ends up as the
	 * returned message rather than being thrown.
	 */
	protected static String commonMethod(String userInputParams, String apinameAndVersion,
			KOAuthToken token) {
		String json = null;

		String[] array_s = null;
		String[] array = null;
		String param = null;
		int closeIndex = -1;
		try {
			String[] arrayApiVersion = apinameAndVersion.split(",");
			if (arrayApiVersion.length != 2)
				throw new Exception("apinameAndVersion must format like apiName,version");
			String apiMethod = arrayApiVersion[0];
			String version = arrayApiVersion[1];

			DefaultKingDomClient kingdomClient = new DefaultKingDomClient("json",
					token, apiMethod, version);
			// Bracketed values cannot be split on commas, because JSON inside them contains commas
			// too.
			if (userInputParams.indexOf("{") != -1
					|| userInputParams.indexOf("[") != -1) {
				// Values holding JSON: cut off one key=value up to the closing bracket, then skip the separator
				while (userInputParams.indexOf("{") != -1
						|| userInputParams.indexOf("[") != -1) {
					int open = userInputParams.indexOf("{");
					int openSq = userInputParams.indexOf("[");
					if (open == -1 || (openSq != -1 && openSq < open)) {
						open = openSq;
					}
					// Any plain pairs before the bracketed pair, up to the last comma ahead of the
					// bracket, are handled as simple pairs first.
					int sep = userInputParams.lastIndexOf(",", open);
					if (sep != -1) {
						setPlainParams(kingdomClient, userInputParams.substring(0, sep));
						userInputParams = userInputParams.substring(sep + 1);
					}
					// The closing bracket is "}" only when no "[" remains anywhere; otherwise the
					// first "]" is used.
					if (userInputParams.indexOf("{") != -1
							&& userInputParams.indexOf("[") == -1) {
						closeIndex = userInputParams.indexOf("}");
					} else {
						closeIndex = userInputParams.indexOf("]");
					}

					// Example "a=1,b={"x":2},c=3": a=1 goes in as a plain pair, then param is
					// b={"x":2}, which sets b to {"x":2}, and the rest becomes "c=3".
					param = userInputParams.substring(0, closeIndex + 1);
					array_s = param.split("=");
					if (array_s.length > 0) {
						if (array_s.length < 2) {
							kingdomClient.setAppJsonParams(array_s[0], "");
						} else {
							kingdomClient.setAppJsonParams(array_s[0], array_s[1]);
						}
					}
					if (userInputParams.length() > closeIndex + 1) {
						// The +2 skips the closing bracket and the one separator character after
						// it.
						userInputParams = userInputParams.substring(closeIndex + 2);
					} else {
						userInputParams = "";
					}
				}
				// Whatever follows the last bracketed pair, such as "c=3" above, is set as plain
				// pairs.
				if (userInputParams.trim().length() != 0) {
					setPlainParams(kingdomClient, userInputParams);
				}
			} else {
				if (userInputParams != null
						&& userInputParams.trim().length() != 0) {
					// Plain path: a pair without "=" is stored with an empty value, and only the
					// text between the first and second "=" is kept as the value.
					array = userInputParams.split(",");
					for (int i = 0; array != null && i < array.length; i++) {
						array_s = array[i].split("=");
						if (array_s.length > 0) {
							if (array_s.length < 2) {
								kingdomClient.setAppJsonParams(array_s[0], "");
							} else {
								kingdomClient.setAppJsonParams(array_s[0], array_s[1]);
							}
						}
					}
				}
			}
			json = kingdomClient.buildUrlAndExecute();

		} catch (Exception e) {
			json = e.getMessage();
		}
		return json;
	}

	/**
	 * Applies the same comma-then-equals split as the plain path, to a stretch that is known to
	 * contain no brackets.
	 */
	private static void setPlainParams(DefaultKingDomClient client, String pairs)
			throws Exception {
		String[] parts = pairs.split(",");
		for (int i = 0; i < parts.length; i++) {
			String[] kv = parts[i].split("=");
			if (kv.length > 0) {
				client.setAppJsonParams(kv[0], kv.length < 2 ? "" : kv[1]);
			}
		}
	}
}
