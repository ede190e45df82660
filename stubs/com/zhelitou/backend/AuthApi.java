/*
 * 后台服务替身（stand-in for the app's backend）：登录、注册、密码、锁屏、扫码登录、注销的接口与页面。
 */
package com.zhelitou.backend;

import static com.zhelitou.backend.Api.fail;
import static com.zhelitou.backend.Api.item;
import static com.zhelitou.backend.Api.ok;

import com.alibaba.fastjson.JSONObject;

final class AuthApi {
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
	}

	static boolean sameId(Store.User u, String certificateno) {
		return !u.certificateno.isEmpty() && u.certificateno.equalsIgnoreCase(certificateno);
	}
}
