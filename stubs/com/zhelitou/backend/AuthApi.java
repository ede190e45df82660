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
	}
}
