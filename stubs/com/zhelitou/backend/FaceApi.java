/*
 * 后台服务替身（stand-in for the app's backend）：人脸核验（UD）、换卡人脸、证件识别的接口与页面。
 * UD 订单由这里签名（MD5，密钥是本构建与 UD 替身 com.authreal.api.AuthBuilder 共用的设置），订单与日志记在 Store。
 */
package com.zhelitou.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class FaceApi {
	/** 本构建在 UD 的商户公钥与签名密钥（设置约定，与 UD 替身共用） */
	static final String UD_PUB_KEY = "zlt-local-ud-pubkey", UD_SECURITY_KEY = "zlt-local-ud-secret";

	private FaceApi() {
	}

	static void register(Api a) {
		a.user("kifp.get_face_identify_params", c -> {
			String type = c.str("type");
			if (!"01".equals(type) && !"02".equals(type)) return Api.fail("认证类型有误");
			if (c.u.certificateno.isEmpty()) return Api.fail("请先完成实名认证");
			String id = "ZLT" + c.s.nextId() + Store.randomAlnum().substring(0, 8);
			String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
			JSONObject o = Api.item("custid", c.u.custid, "type", type, "chinesename", c.u.chinesename, "certificateno", c.u.certificateno,
					"sign_time", time, "confirmed", "0");
			c.s.faceOrders.put(id, o);
			return Api.ok("", Api.item("partner_order_id", id, "pub_key", UD_PUB_KEY, "sign", sign(id, time), "sign_time", time,
					"chinesename", c.u.chinesename, "certificateno", c.u.certificateno));
		});
		a.user("kifp.add_face_identify_log", c -> {
			JSONObject o = order(c);
			if (o == null) return Api.fail("核验订单不存在");
			c.s.faceLogs.add(Api.item("custid", c.u.custid, "type", c.str("type"), "orderId", c.str("orderId"), "result", c.str("result"),
					"addtime", LocalDateTime.now().toString()));
			return Api.ok("已记录", Api.item("orderId", c.str("orderId")));
		});
		a.user("kifp.get_face_identify_success", c -> {
			JSONObject o = order(c);
			if (o == null || !o.getString("type").equals(c.str("type"))) return Api.fail("核验订单不存在");
			if ("1".equals(o.getString("confirmed"))) return Api.fail("该核验订单已使用");
			o.put("confirmed", "1");
			if ("01".equals(c.str("type"))) c.u.needCheck = "0";
			return Api.ok("人脸核验通过，身份认证已完成", Api.item("orderId", c.str("orderId")));
		});

		a.page("/face/prepare.do", "人脸识别认证", (u, p, srv) -> "<p>" + ("02".equals(p.get("type")) ? "修改银行卡" : "绑卡")
				+ "前请本人完成人脸识别，与实名信息比对。</p><button>开始认证</button> <button>暂不认证，上传身份证照片</button>");
		a.page("/face/identity_pre.do", "身份认证", null);
		a.page("/user/change_bankcard_face.do", "修改银行卡：提交资料", (u, p, srv) -> u == null ? "" : "<p>原银行卡：" + BackendServer.esc(u.bankname)
				+ " 尾号 " + tail(u.bankaccount) + "</p><p>持卡人：" + BackendServer.esc(u.chinesename) + "</p><p>请输入身份证号码后进行人脸识别</p><button>人脸识别</button>");
		a.page("/bank/identify.do", "实名认证", (u, p, srv) -> u == null || u.certificateno.isEmpty()
				? "<p>请填写真实姓名与身份证号码</p><button>扫描身份证</button>" : "<p>已实名：" + BackendServer.esc(u.chinesename) + "</p>");
	}

	/** 本人的核验订单；没有时为 null */
	private static JSONObject order(Api.Call c) {
		JSONObject o = c.s.faceOrders.get(c.str("orderId"));
		return o != null && c.u.custid.equals(o.getString("custid")) ? o : null;
	}

	private static String tail(String account) {
		return account.length() > 4 ? account.substring(account.length() - 4) : account;
	}

	/** UD 订单签名：MD5(pub_key|partner_order_id|sign_time|security_key)，大写十六进制 */
	static String sign(String orderId, String signTime) throws Exception {
		StringBuilder sb = new StringBuilder();
		String plain = "pub_key=" + UD_PUB_KEY + "|partner_order_id=" + orderId + "|sign_time=" + signTime + "|security_key=" + UD_SECURITY_KEY;
		for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}
}
