/*
 * 后台服务替身（stand-in for the app's backend）：登录、注册、密码、锁屏、扫码登录、注销的接口与页面。
 */
package com.zhelitou.backend;

import static com.zhelitou.backend.Api.fail;
import static com.zhelitou.backend.Api.item;
import static com.zhelitou.backend.Api.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class AuthApi {
	/** 密保问题字典 D00006：键 → 问题 */
	static final Map<String, String> QUESTIONS = new LinkedHashMap<String, String>();

	static {
		String[] q = {"01", "您母亲的姓名是？", "02", "您父亲的姓名是？", "03", "您的出生地是？", "04", "您小学班主任的姓名是？", "05", "您最喜欢的食物是？"};
		for (int i = 0; i < q.length; i += 2) QUESTIONS.put(q[i], q[i + 1]);
	}

	private AuthApi() {
	}

	static void register(Api a) {
		// 一键登录：token 是号码认证替身给的“本机号码-随机串”；号码已注册则登录，否则注册
		a.pub("kifp.auto_login_register", c -> {
			String t = c.str("aliyunToken"), m = t.contains("-") ? t.substring(0, t.indexOf('-')) : "";
			if (!Api.isMobile(m)) return fail("本机号码认证失败");
			Store.User u = c.s.userByMobile(m);
			String type = "login";
			if (u == null) {
				u = c.s.addUserSent("zlt" + m, m, Store.randomAlnum());
				type = "register";
			}
			JSONObject o = item("type", type, "custid", u.custid, "customerno", u.customerno, "name", u.name,
					"headicon", u.headicon.contains("/user.gif") ? "" : c.srv.fileUrl(u.headicon), "userType", u.userType,
					"needResetpwd", u.needResetpwd, "bindingbank", u.bindingbank, "risktest", u.risktest, "tradflag", u.tradflag, "risktype", u.risktype);
			o.put("token", BackendServer.tokenJson(c.s.newToken(u, c.str("clientId"))).toJSONString());
			return ok("register".equals(type) ? "注册成功" : "登录成功", o);
		});
	
		// 强制重置：先核对证件号，再设新的登录密码（有交易账户时可一并设交易密码），清除重置标记
		a.user("kingdom.kifp.get_com_check_cardno_custid", c -> sameId(c.u, c.str("certificateno")) ? ok("证件号码正确", item("custid", c.u.custid)) : fail("证件号码错误"));
		a.user("kingdom.kifp.upd_com_loginAndTrdPpwd_reset", c -> {
			Store.User u = c.u;
			if (c.str("loginpwd").isEmpty()) return fail("请输入登录密码");
			if (!"-1".equals(u.customerno) && !sameId(u, c.str("certificateno"))) return fail("证件号码错误");
			u.password = c.str("loginpwd");
			if (!"-1".equals(u.customerno) && !c.str("trdpwd").isEmpty()) u.tradepwd = c.str("trdpwd");
			u.needResetpwd = "0";
			return ok("设置成功", item("custid", u.custid));
		});
		a.user("kingdom.kifp.upd_com_login_password", c -> {
			if (!c.u.password.equals(c.str("oldpassword"))) return fail("原密码错误");
			if (c.str("npassword").isEmpty()) return fail("请输入新密码");
			c.u.password = c.str("npassword");
			return ok("修改成功", item("custid", c.u.custid));
		});

		// 交易密码：修改、设置、凭密保问题与短信找回
		a.user("kingdom.kifp.upd_com_trade_password", c -> {
			if (!c.u.tradepwd.equals(c.str("oldpassword"))) return fail("原交易密码错误");
			if (c.str("npassword").isEmpty()) return fail("请输入新交易密码");
			c.u.tradepwd = c.str("npassword");
			return ok("修改成功", item("customerno", c.u.customerno));
		});
		a.user("kingdom.kifp.set_trade_password", c -> {
			if ("-1".equals(c.u.customerno)) return fail("请先绑定银行卡");
			if (c.str("npassword").isEmpty()) return fail("请输入交易密码");
			c.u.tradepwd = c.str("npassword");
			return ok("设置成功", item("customerno", c.u.customerno));
		});
		a.user("kingdom.kifp.get_cust_username", c -> ok("", item("name", c.u.name, "mobile", c.u.mobile)));
		a.pub("kifp.get_phone_code_resetTransPWD", c -> {
			Store.User u = c.s.userByMobile(c.str("mobile"));
			if (u == null || "-1".equals(u.customerno)) return fail("该手机号未开通交易账户");
			return ok("短信已发送", item("appno", c.s.sendSms(u.mobile, "resetTransPWD").appno));
		});
		a.user("kingdom.kifp.get_qanda", c -> {
			if (c.u.qanda.isEmpty()) return fail("您未设置密保问题");
			JSONObject o = new JSONObject(true);
			int i = 1;
			for (String q : new TreeMap<String, String>(c.u.qanda).keySet()) {
				o.put("Q" + i, q);
				o.put("Q" + i + i, QUESTIONS.get(q));
				i++;
			}
			return ok("", o);
		});
		a.user("kifp.upd_com_trade_password_reset", c -> {
			Store.User u = c.u;
			String q1 = c.str("q1"), q2 = c.str("q2");
			if (q1.equals(q2) || !c.str("ans1").equals(u.qanda.get(q1)) || !c.str("ans2").equals(u.qanda.get(q2))) return fail("密保答案不正确");
			if (!sameId(u, c.str("cardno"))) return fail("证件号码不正确");
			if (!u.mobile.equals(c.str("phoneNum")) || !c.s.checkSms(u.mobile, null, c.str("phoneCode"))) return fail("短信验证码错误");
			if (c.str("npassword").isEmpty()) return fail("请输入新交易密码");
			u.tradepwd = c.str("npassword");
			return ok("交易密码已重置", item("customerno", u.customerno));
		});

		// 密保问题：字典 D00006 与设置
		a.user("kingdom.kifp.get_dict", c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			if ("D00006".equals(c.str("dict_id"))) {
				for (Map.Entry<String, String> e : QUESTIONS.entrySet()) l.add(item("dict_key", e.getKey(), "dict_value", e.getValue()));
			}
			return l.isEmpty() ? fail("字典不存在") : ok("", l);
		});
		a.user("kingdom.kifp.insert_qanda", c -> {
			Map<String, String> qa = new TreeMap<String, String>();
			for (int i = 1; i <= 3; i++) {
				String q = c.str("question" + i), ans = c.str("answer" + i);
				if (!QUESTIONS.containsKey(q) || ans.isEmpty()) return fail("请选择密保问题并填写答案");
				qa.put(q, ans);
			}
			if (qa.size() < 3) return fail("密保问题不能重复");
			c.u.qanda.clear();
			c.u.qanda.putAll(qa);
			return ok("密保设置成功", item("customerno", c.u.customerno));
		});

		// 手势、指纹开关前核对登录密码
		a.user("kingdom.kifp.get_com_loginpwd_vaild", c -> c.u.password.equals(c.str("password"))
				? ok("密码正确", item("custid", c.u.custid)) : fail("登录密码错误"));

		// 扫码：本站 /wap/ 下的二维码按页面分派到 App 内的功能（zltCode），其余在浏览器打开
		a.pub("kifp.process_app_scan_result", c -> {
			String text = c.str("scanResult"), base = c.srv.baseUrl() + "/wap/";
			if (!text.startsWith(base)) return ok("", item("open_in_app", "0", "zltCode", "0", "url", text, "tip", "该二维码不是本平台的，是否在浏览器中打开？"));
			String page = text.substring(base.length()).split("\\?")[0];
			Map<String, String> q = BackendServer.parseQuery(text.contains("?") ? text.substring(text.indexOf('?') + 1) : "");
			JSONObject o = item("open_in_app", "1", "url", text, "tip", "");
			Store.User org = c.s.userByCustid(q.getOrDefault("applyid", ""));
			if ("projectDetail.do".equals(page) && c.s.product(q.get("id")) != null) {
				o.putAll(item("zltCode", -98, "productId", q.get("id")));
			} else if ("user/register.do".equals(page) || "user/register_fast.do".equals(page)) {
				o.putAll(item("zltCode", page.endsWith("fast.do") ? -96 : -97, "inviter", q.getOrDefault("u", "")));
			} else if (("scanLogin.do".equals(page) || "wechat/manager.do".equals(page)) && c.u == null) {
				o.putAll(item("zltCode", -95, "tip", "请先登录后再扫码"));
			} else if ("scanLogin.do".equals(page) && c.s.scanLogins.containsKey(q.getOrDefault("loginToken", ""))) {
				o.putAll(item("zltCode", -94, "loginToken", q.get("loginToken")));
			} else if ("wechat/manager.do".equals(page)) {
				o.put("zltCode", "-92");
			} else if ("mall/product_detail.do".equals(page)) {
				o.putAll(item("zltCode", -91, "pointProductid", q.getOrDefault("id", "")));
			} else if ("org/face.do".equals(page) && org != null) {
				o.putAll(item("zltCode", -90, "applyid", org.custid, "operator_name", org.chinesename, "operator_certificate_no", org.certificateno));
			} else {
				o.put("zltCode", "-93");
			}
			return ok("", o);
		});

		// 电脑端扫码登录：已扫、确认（登录的用户）、作废
		a.pub("kifp.set_login_token_scan_success", c -> {
			Map<String, String> t = c.s.scanLogins.get(c.str("loginToken"));
			if (t == null || !"0".equals(t.get("status"))) return fail("二维码已失效，请在电脑上刷新后重新扫描");
			t.put("status", "1");
			return ok("已扫描", item("loginToken", c.str("loginToken")));
		});
		a.user("kifp.get_scan_login", c -> {
			Map<String, String> t = c.s.scanLogins.get(c.str("loginToken"));
			if (t == null || !"1".equals(t.get("status"))) return ok("", item("result", "0", "tip", "二维码已失效，请在电脑上刷新后重新扫描"));
			t.put("status", "2");
			t.put("custid", c.u.custid);
			return ok("", item("result", "1", "tip", ""));
		});
		a.pub("kifp.set_login_token_invalid", c -> {
			Map<String, String> t = c.s.scanLogins.get(c.str("loginToken"));
			if (t != null) t.put("status", "-1");
			return ok("已取消", item("loginToken", c.str("loginToken")));
		});

		// 微信通知：授权 code 绑定到用户；页面按绑定状态显示
		a.user("kifp.add_wechat_bind_app", c -> {
			if (c.str("code").isEmpty()) return fail("微信授权失败");
			for (Store.User o : c.s.users) {
				if (o != c.u && o.wechat.equals("wx" + c.str("code"))) return fail("该微信已绑定其他账户");
			}
			c.u.wechat = "wx" + c.str("code");
			return ok("绑定成功", item("custid", c.u.custid));
		});
		a.page("/wechat/manager.do", "微信通知服务", (u, p, srv) -> u == null ? "<p>请先登录</p>" : u.wechat.isEmpty() ? "<p>未绑定微信</p>" : "<p>已绑定微信</p>");

		// 注销账户：须知页（实名信息交给人脸核验）、销户页；页面的 doCancelAccount 以人脸核验的 logId 打开 do_cancel_account.do
		a.page("/user/cancel_account_tip.do", "账户注销须知", (u, p, srv) -> u == null ? "<p>请先登录</p>"
				: "<p>注销后账户无法恢复。姓名：" + BackendServer.esc(u.chinesename) + "，证件号码：" + BackendServer.esc(u.certificateno) + "</p>");
		a.page("/user/cancel_account.do", "销户", (u, p, srv) -> u == null ? "<p>请先登录</p>" : "<p>销户用户：" + BackendServer.esc(u.name) + "</p>");
		a.page("/user/do_cancel_account.do", "销户结果", (u, p, srv) -> {
			if (u == null || !u.custid.equals(srv.store.faceIds.remove(String.valueOf(p.get("logId"))))) return "<p>人脸核验记录无效，注销失败</p>";
			srv.store.users.remove(u);
			srv.store.tokens.values().removeIf(t -> t.user == u);
			return "<p>账户已注销</p>";
		});

		// 图形验证码：“cancel” 作废且不提示（对话框关闭）；错的保留会话可再试；对的用掉
		a.pub("kifp.check_valicode", c -> {
			String code = c.s.pictureCodes.get(c.str("sessionId"));
			if ("cancel".equals(c.str("vcode"))) {
				c.s.pictureCodes.remove(c.str("sessionId"));
				return fail("");
			}
			if (code == null) return fail("图形验证码已过期，请点击图片刷新");
			if (!code.equalsIgnoreCase(c.str("vcode"))) return fail("图形验证码错误");
			c.s.pictureCodes.remove(c.str("sessionId"));
			return ok("验证通过", item("sessionId", c.str("sessionId")));
		});
	}

	static boolean sameId(Store.User u, String certificateno) {
		return !u.certificateno.isEmpty() && u.certificateno.equalsIgnoreCase(certificateno);
	}
}
