/*
 * Calls the calculator gateway method through SdkUtil.requestApi and checks that a public access
 * token is held and that the reply's kdjson reports success. It then repeats the call with a wrong
 * client secret and expects flag 0.
 */
package com.teltefen.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.zhelitou.AppTestRunner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A public token from the token endpoint, a signed gateway call, and a wrong sign refused. */
@RunWith(AppTestRunner.class)
public class SdkUtilApiTest {
	@Test
	public void signedCallSucceedsAndWrongSignIsRefused() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rate", "12");
		params.put("term", "12");
		params.put("amount", "10000");
		params.put("deadlineunit", "M");
		JSONObject reply = SdkUtil.requestApi(params, "kifp.get_calculator_result,v1.0", null);
		// A token must be present once a call has gone through.
		assertNotNull(SdkUtil.getPulicAtoken().getAccessToken());
		JSONObject kdjson = reply.getJSONObject("kdjson");
		assertEquals("1", kdjson.getString("flag"));
		// 1200.00 is 12 per cent of the amount 10000.
		assertEquals("1200.00", kdjson.getJSONArray("items").getJSONObject(0).getString("result"));

		String secret = SdkUtil.CLIENTSECRET;
		SdkUtil.CLIENTSECRET = "wrong";
		try {
			kdjson = SdkUtil.requestApi(params, "kifp.get_calculator_result,v1.0", null).getJSONObject("kdjson");
		} finally {
			// Restored in finally so that a throwing call still leaves the static secret right for
			// later tests.
			SdkUtil.CLIENTSECRET = secret;
		}
		assertEquals("0", kdjson.getString("flag"));
	}
}
