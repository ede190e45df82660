/*
 * 后台服务替身（stand-in for the app's backend）：网关接口表。
 * 每个接口按 method 原样登记；应答由参数和 Store 里的数据算出，形如 {flag, msg, len, items}。
 * 新接口在构造方法里加一行 pub(...) 或 user(...)；各业务的接口与页面在各自的 *Api 类里登记。
 */
package com.zhelitou.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Api {

	/** 一次网关调用：method、kingdom_param_json、令牌的用户（公共令牌为 null） */
	public static class Call {
		public final String method;
		public final JSONObject p;
		public final Store.User u;
		public final Store s;
		public final BackendServer srv;

		Call(String method, JSONObject p, Store.User u, BackendServer srv) {
			this.method = method;
			this.p = p;
			this.u = u;
			this.s = srv.store;
			this.srv = srv;
		}

		/** 参数文本，缺省为 "" */
		public String str(String k) {
			String v = p.getString(k);
			return v == null ? "" : v.trim();
		}

		public int num(String k, int def) {
			try {
				return Integer.parseInt(str(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public interface Handler {
		JSONObject handle(Call c) throws Exception;
	}

	final Map<String, Handler> pub = new HashMap<String, Handler>();
	final Map<String, Handler> user = new HashMap<String, Handler>();

	void pub(String method, Handler h) {
		pub.put(method, h);
	}

	void user(String method, Handler h) {
		user.put(method, h);
	}

	/** H5 页面的正文：由请求的参数和 tk 的用户（未登录为 null）算出 */
	public interface Page {
		String body(Store.User u, Map<String, String> params, BackendServer srv);
	}

	final Map<String, Page> pages = new HashMap<String, Page>();

	/** 登记页面的名字；body 为 null 时只列出参数 */
	void page(String path, String title, Page body) {
		BackendServer.TITLES.put(path, title);
		if (body != null) pages.put(path, body);
	}

	// ---- 应答 ----

	public static JSONObject ok(String msg, List<?> items) {
		JSONObject k = new JSONObject(true);
		k.put("flag", "1");
		k.put("msg", msg == null ? "" : msg);
		k.put("len", String.valueOf(items.size()));
		k.put("items", new JSONArray(new ArrayList<Object>(items)));
		return k;
	}

	public static JSONObject ok(String msg, JSONObject item) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		l.add(item);
		return ok(msg, l);
	}

	public static JSONObject fail(String msg) {
		JSONObject k = new JSONObject(true);
		k.put("flag", "0");
		k.put("msg", msg);
		k.put("len", "0");
		k.put("items", new JSONArray());
		return k;
	}

	/** 分页列表：page/pageNumber + pageSize，每行带 ROWNUM_ 与 ROWSCOUNT；没有行时不带 items */
	public static JSONObject page(Call c, List<JSONObject> rows) {
		int size = Math.max(1, c.num("pageSize", 10));
		int page = Math.max(1, c.num("page", c.num("pageNumber", 1)));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			JSONObject r = new JSONObject(true);
			r.putAll(rows.get(i));
			r.put("ROWNUM_", String.valueOf(i + 1));
			r.put("ROWSCOUNT", String.valueOf(rows.size()));
			out.add(r);
		}
		JSONObject k = ok("", out);
		if (out.isEmpty()) k.remove("items");
		return k;
	}

	/** 单行应答：键值成对给出 */
	static JSONObject item(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		return o;
	}

	static String money(double d) {
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static boolean isMobile(String m) {
		return m.matches("1\\d{10}");
	}

	Api() {
		// ---- 启动、更新、启动图 ----
		pub("kifp.get_app_images", c -> {
			if ("banner".equals(c.str("type"))) {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject p : c.s.products) {
					l.add(item("imge_url", c.srv.fileUrl("/statics/images/banner.png"), "link", "", "project_id", p.getString("id"), "title", p.getString("borrowtitle")));
				}
				return ok("", l);
			}
			JSONObject sp = c.s.splash;
			if (sp == null) return fail("暂无启动图");
			JSONObject o = new JSONObject(true);
			o.putAll(sp);
			o.put("imge_url", c.srv.fileUrl(sp.getString("imge_url")));
			return ok("", o);
		});
		pub("kifp.get_app_update_android", c -> {
			JSONObject up = c.s.update;
			if (up == null || c.num("versionCode", 0) >= up.getIntValue("versionCode")) return fail("已是最新版本");
			JSONObject o = new JSONObject(true);
			o.putAll(up);
			o.put("url", c.srv.fileUrl(up.getString("url")));
			return ok("", o);
		});
		pub("kifp.check_api_status", c -> ok("系统正常", item("is_maintaining", "0")));

		// ---- 登录、注册、找回密码 ----
		pub("kifp.get_cust_login", c -> {
			Store.User u;
			if ("phonecode".equals(c.str("loginType"))) {
				u = c.s.userByMobile(c.str("mobiletelno"));
				if (u == null) return loginFail("该手机号尚未注册", "0");
				if (!c.s.checkSms(u.mobile, c.str("appno"), c.str("vcode"))) return loginFail("短信验证码错误", "0");
				u.randomCode = Store.randomAlnum();
			} else {
				u = c.s.userByName(c.str("name"));
				if (u == null) u = c.s.userByMobile(c.str("name"));
				if (u == null) return loginFail("用户不存在", "0");
				if (!u.password.equals(c.str("password"))) return loginFail("用户名或密码错误", "1");
			}
			return ok("登录成功", item("name", u.name, "custid", u.custid, "customerno", u.customerno, "needResetpwd", u.needResetpwd,
					"randomCode", u.randomCode, "userType", u.userType));
		});
		pub("kingdom.kifp.get_com_login_sms_times", c -> {
			Integer n = c.s.loginSmsCount.get("d:" + c.str("app_device_unique_id"));
			return ok("", item("reachedFlag", n != null && n >= 10 ? "1" : "0"));
		});
		pub("kingdom.kifp.get_com_send_login_smsCode", c -> {
			String m = c.str("mobiletelno");
			if (c.s.userByMobile(m) == null) return fail("该手机号尚未注册");
			int n = c.s.loginSmsCount.merge("m:" + m, 1, Integer::sum);
			c.s.loginSmsCount.merge("d:" + c.str("app_device_unique_id"), 1, Integer::sum);
			if (n > 5) return fail("同一号码发送次数太多");
			return ok("短信已发送", item("appno", c.s.sendSms(m, "login").appno));
		});
		pub("kifp.get_phone_code", c -> {
			String m = c.str("mobile");
			if (!isMobile(m)) return fail("手机号码格式不正确");
			if (c.s.userByMobile(m) != null) return fail("该手机号已注册");
			return ok("短信已发送", item("appno", c.s.sendSms(m, "register").appno));
		});
		pub("kifp.cust_register", c -> {
			String name = c.str("name"), m = c.str("mobiletelno");
			if (c.s.userByName(name) != null) return fail("用户名已存在");
			if (c.s.userByMobile(m) != null) return fail("该手机号已注册");
			if (c.str("password").isEmpty()) return fail("请输入密码");
			if (!c.s.checkSms(m, c.str("appno"), c.str("validatacode"))) return fail("短信验证码错误");
			Store.User u = c.s.addUserSent(name, m, c.str("password"));
			String inv = c.str("invitorid");
			if (!inv.isEmpty()) {
				Store.User i = c.s.userByName(inv);
				if (i == null) i = c.s.userByMobile(inv);
				if (i != null) u.invitor = i.custid;
			}
			return ok("注册成功", item("username", u.name, "custid", u.custid, "is_liquidating", "0"));
		});
		pub("kifp.get_phone_code_findPwd", c -> {
			Store.User u = c.s.userByMobile(c.str("mobile"));
			if (u == null) return fail("该手机号尚未注册");
			c.s.sendSms(u.mobile, "findPwd");
			return ok("短信已发送", item("phoneNum", u.mobile, "has_certificateno", u.certificateno.isEmpty() ? "0" : "1"));
		});
		pub("kifp.reset_login_password", c -> {
			Store.User u = c.s.userByMobile(c.str("mobile"));
			if (u == null) return fail("该手机号尚未注册");
			if (!u.certificateno.isEmpty() && !u.certificateno.equalsIgnoreCase(c.str("certificateno"))) return fail("身份证号码不正确");
			if (!c.s.checkSms(u.mobile, null, c.str("phoneCode"))) return fail("短信验证码错误");
			if (c.str("npassword").isEmpty()) return fail("请输入新密码");
			u.password = c.str("npassword");
			return ok("密码重置成功", item("mobile", u.mobile));
		});
		user("kingdom.kifp.get_phone_code", c -> ok("短信已发送", item("appno", c.s.sendSms(c.str("mobile"), "verify").appno)));
		user("kifp.verify_phone_code", c -> c.s.checkSms(c.str("mobiletelno"), null, c.str("validatacode"))
				? ok("验证成功", item("mobiletelno", c.str("mobiletelno"))) : fail("短信验证码错误"));

		// ---- 人脸核验（交换格式见 identifycore 的 CtidCrypto：AES 加密的 JSON，十六进制） ----
		user("kifp.get_identy_apply", c -> {
			JSONObject a = ctid(JSON.parseObject(c.str("jsonstr")).getString("authInfo"));
			if (a == null || !"0x42".equals(a.getString("authMode"))) return fail("人脸识别初始化失败");
			String trans = Store.randomAlnum();
			c.s.faceIds.put(trans, c.u.custid);
			JSONObject d = new JSONObject(true);
			d.put("transId", trans);
			d.put("randomNumber", Store.randomAlnum().substring(0, 16));
			return ok("", item("data", ctid(d)));
		});
		user("kifp.identy_mode0x42", c -> {
			JSONObject a = ctid(JSON.parseObject(c.str("jsonstr")).getString("authInfo"));
			if (a == null || !c.u.custid.equals(c.s.faceIds.remove(String.valueOf(a.getString("transId"))))) return fail("人脸识别已失效，请重试");
			if (!c.u.certificateno.isEmpty() && !c.u.certificateno.equalsIgnoreCase(a.getString("idNumber"))) return fail("身份信息与账户不一致");
			byte[] photo = java.util.Base64.getMimeDecoder().decode(a.getString("photoData") == null ? "" : a.getString("photoData"));
			if (photo.length == 0) return fail("没有收到人脸照片");
			String logId = Store.randomAlnum();
			c.s.faceIds.put(logId, c.u.custid);
			JSONObject d = new JSONObject(true);
			d.put("photoData", "/" + c.srv.store(photo));
			d.put("logId", logId);
			JSONObject o = new JSONObject(true);
			o.put("data", d);
			return ok("人脸识别成功", o);
		});
		user("kingdom.kifp.add_com_acct_open_apply_faceauth", c -> c.u.custid.equals(c.s.faceIds.get(c.str("logId")))
				? ok("开户申请提交成功", item("logId", c.str("logId"))) : fail("人脸核验记录不存在"));

		// ---- 工具、反馈 ----
		pub("kifp.get_calculator_result", c -> {
			BigDecimal amount = new BigDecimal(c.str("amount")), rate = new BigDecimal(c.str("rate")), term = new BigDecimal(c.str("term"));
			BigDecimal base = "D".equals(c.str("deadlineunit")) ? new BigDecimal(365) : new BigDecimal(12);
			BigDecimal r = amount.multiply(rate).multiply(term).divide(base.multiply(new BigDecimal(100)), 2, RoundingMode.HALF_UP);
			return ok("", item("result", r.toPlainString()));
		});
		pub("kifp.add_feedback", c -> {
			if (c.str("content").isEmpty()) return fail("请输入建议内容");
			if (c.str("contact").isEmpty()) return fail("请输入联系方式");
			c.s.feedback.add(item("custid", c.str("custid"), "contact", c.str("contact"), "content", c.str("content"),
					"addtime", java.time.LocalDateTime.now().toString()));
			return ok("提交成功，感谢您的宝贵意见", item("id", String.valueOf(c.s.feedback.size())));
		});

		// ---- 新闻、公告 ----
		user("kingdom.kifp.get_news_info", c -> page(c, news(c, "notice", c.str("search_keyword"))));
		user("kingdom.kifp.get_newsInformation", c -> page(c, news(c, "1".equals(c.str("categoryid_all")) ? "3001" : c.str("categoryid"), c.str("title"))));

		// ---- 账户 ----
		user("kingdom.kifp.get_safe_status", c -> ok("", item("tradflag", c.u.tradflag, "risktest", c.u.risktest, "risktype", c.u.risktype,
				"safequestion", c.u.qanda.isEmpty() ? "0" : "1", "bindingbank", c.u.bindingbank, "individualorinstitution", c.u.userType,
				"headicon", c.u.headicon)));
		user("kifp.get_bindbank_status", c -> {
			Store.User u = c.u;
			String tip = c.s.clearTimeTip;
			return ok("", item("hasBindbank", u.bindingbank, "isCompleted", u.isCompleted, "bankcode", u.bankcode, "isCMBCbinded", u.cmbcBinded,
					"customerno", u.customerno, "tradflag", u.tradflag, "checkstatus", u.checkstatus, "needCheck", u.needCheck,
					"isClearTime", tip == null ? "0" : "1", "clearTimeTip", tip));
		});
		user("kingdom.kifp.get_accountinfo", c -> ok("", totals(c.u)));
		user("kifp.get_account_general_info", c -> {
			Store.User u = c.u;
			JSONObject o = totals(u);
			double dens = 0;
			int sheets = 0;
			for (JSONObject g : u.golds) {
				if ("00".equals(g.getString("status"))) {
					dens += g.getDoubleValue("denomination");
					sheets++;
				}
			}
			double zzc = o.getDoubleValue("zzc");
			o.put("interest", money(u.interest));
			o.put("points", String.valueOf(u.points));
			o.put("total_dens", money(dens));
			o.put("sheets", String.valueOf(sheets));
			o.put("vip_name", "VIP");
			o.put("vip_rank", zzc >= 1000000 ? "3" : zzc >= 100000 ? "2" : "1");
			o.put("headicon", u.headicon.contains("/user.gif") ? "" : c.srv.fileUrl(u.headicon));
			o.put("userType", u.userType);
			String remind = "";
			synchronized (u.holdings) {
				for (JSONObject h : u.holdings) {
					if (h.getString("next_repaydate") != null) {
						remind = h.getString("borrowtitle") + " 将于" + h.getString("next_repaydate") + "还本付息";
						break;
					}
				}
			}
			o.put("last_remind", remind);
			JSONObject rec = new JSONObject(true);
			for (JSONObject p : c.s.products) {
				if ("3".equals(p.getString("status")) && p.getDoubleValue("leftamount") > 0) {
					rec.putAll(p);
					break;
				}
			}
			o.put("recom_proj_item", rec);
			return ok("", o);
		});
		user("kingdom.kifp.get_zlt_transferprotocal_count", c -> {
			int n = 0;
			for (JSONObject t : c.s.transfers) {
				if ("1".equals(t.getString("status")) && c.u.custid.equals(t.getString("to"))) n++;
			}
			return ok("", item("count", n));
		});
		user("kingdom.kifp.get_count_newmsg_by_custid", c -> {
			int n = 0;
			for (JSONObject m : c.u.messages) {
				if ("0".equals(m.getString("is_read"))) n++;
			}
			return ok("", item("newmsg_num", n));
		});
		user("kifp.init_page_query", c -> ok("", item("show_dialog", c.u.initPage.isEmpty() ? "0" : "1",
				"dialog_url", c.u.initPage.isEmpty() ? "" : c.srv.baseUrl() + "/wap" + c.u.initPage)));
		user("kingdom.kifp.get_accurate_push_info", c -> {
			JSONArray ids = new JSONArray();
			for (JSONObject h : c.u.holdings) {
				if (!ids.contains(h.getString("productid"))) ids.add(h.getString("productid"));
			}
			return ok("", item("bindcust", c.u.bindingbank, "hzuser", "9002".equals(c.u.bankcode) ? "1" : "0", "invitorcustid", c.u.invitor,
					"projectid", ids.toJSONString()));
		});

		AuthApi.register(this);
		MoneyApi.register(this);
		InvestApi.register(this);
		UserApi.register(this);
		MsgApi.register(this);
		FaceApi.register(this);
	}

	/** CtidCrypto 的格式：AES/ECB/PKCS5Padding，密钥 "zlt-ctid-aes-key"，密文十六进制；解不开时为 null */
	static JSONObject ctid(String hex) {
		try {
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			return JSON.parseObject(new String(aes(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	static String ctid(JSONObject o) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : aes(Cipher.ENCRYPT_MODE).doFinal(o.toJSONString().getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	static Cipher aes(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec("zlt-ctid-aes-key".getBytes(StandardCharsets.US_ASCII), "AES"));
		return c;
	}

	/** 某分类（null 为全部）中标题含关键字的新闻 */
	static List<JSONObject> news(Call c, String cat, String keyword) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : c.s.news) {
			if ((cat == null || cat.equals(n.getString("categoryid"))) && n.getString("title").contains(keyword)) l.add(n);
		}
		return l;
	}

	static JSONObject loginFail(String msg, String errorType) {
		JSONObject k = fail(msg);
		k.put("errorType", errorType);
		return k;
	}

	/** 总资产 = 可用 + 冻结 + 持有本金；可提现 ktx 不带末尾的 0（没有可提现时为 "0"） */
	static JSONObject totals(Store.User u) {
		double held = 0;
		for (JSONObject h : u.holdings) held += h.getDoubleValue("amount");
		return item("zzc", money(u.ky + u.tb + held), "ky", money(u.ky), "ktx", new BigDecimal(money(u.ky)).stripTrailingZeros().toPlainString(), "tb", money(u.tb));
	}

	/** 网关一次调用：签名已验过；查令牌、分派 */
	JSONObject dispatch(BackendServer srv, String method, String accessToken, String paramJson) {
		Handler h = pub.get(method), hu = user.get(method);
		Store.Token t = srv.store.tokens.get(accessToken == null ? "" : accessToken);
		if (t == null) return fail("cannot find access token: " + accessToken);
		if (h == null && hu == null) return fail("接口不存在：" + method);
		JSONObject p = paramJson == null || paramJson.isEmpty() ? new JSONObject() : JSON.parseObject(paramJson);
		if (h == null) {
			if (t.user == null) return fail("this token不合法！");
			String cid = p.getString("custid"), cno = p.getString("customerno");
			if ((cid != null && !cid.isEmpty() && !cid.equals(t.user.custid))
					|| (cno != null && !cno.isEmpty() && !"-1".equals(cno) && !cno.equals(t.user.customerno))) {
				return fail("the token and user is not binding");
			}
			h = hu;
		}
		try {
			return h.handle(new Call(method, p, t.user, srv));
		} catch (Exception e) {
			return fail("请求参数有误：" + e.getMessage());
		}
	}
}
