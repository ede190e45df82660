/*
 * 后台服务替身（stand-in for the app's backend）：账户设置、头像、证件照、问卷、交易权限、地址、机构开户的接口与页面。
 */
package com.zhelitou.backend;

import static com.zhelitou.backend.Api.fail;
import static com.zhelitou.backend.Api.item;
import static com.zhelitou.backend.Api.ok;
import static com.zhelitou.backend.BackendServer.esc;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Map;

final class UserApi {
	private UserApi() {
	}

	static void register(Api a) {
		// ---- 头像、绑卡审核的证件照：文件须已传到文件服务器 ----
		a.user("kingdom.kifp.update_cust_headicon", c -> {
			if (!c.s.files.containsKey(c.str("headicon"))) return fail("头像文件不存在");
			c.u.headicon = c.str("headicon");
			return ok("头像设置成功", item("headicon", c.u.headicon));
		});
		a.user("kingdom.kifp.add_com_bankbinding_check", c -> {
			String[] keys = {"imageone", "imagetwo", "imagethree"}, names = {"身份证正面照片", "身份证反面照片", "个人照片"};
			for (int i = 0; i < keys.length; i++) {
				if (!c.s.files.containsKey(c.str(keys[i]))) return fail("请上传" + names[i]);
			}
			c.u.auditImages.clear();
			for (String k : keys) c.u.auditImages.add(c.str(k));
			c.u.checkstatus = c.str("checkstatus");
			return ok("ok", item("checkstatus", c.u.checkstatus));
		});

		// ---- 原生账户设置页（UserinfoActivityBak） ----
		a.user("kifp.get_user_account_info", c -> {
			Store.User u = c.u;
			boolean bound = "1".equals(u.bindingbank);
			return ok("", item("customerno", u.customerno, "mobile", u.mobile, "invitor_fill", "-1".equals(u.invitor) ? "1" : "0", "chinesename", u.chinesename,
					"certificateno", u.certificateno, "capitalaccount", u.capitalaccount, "bankaccount", u.bankaccount, "bankname", u.bankname, "bankcode", u.bankcode,
					"channelno", bound ? "01" : "", "checkstatus", u.checkstatus, "signstatus", bound ? "2" : "0", "chage_card_status", "0",
					"chage_card_apply_tip", "更换银行卡需提交新卡材料，审核约两个工作日", "hasTag", u.tags.isEmpty() ? "0" : "1", "is_wechat_enabled", u.wechat.isEmpty() ? "未开通" : "已开通"));
		});
		a.user("kifp.get_risk_info", c -> ok("", item("riskrate_name", "1".equals(c.u.risktest) ? c.u.riskrate : "", "survery_not_enough_tip", "")));
		a.user("kingdom.kifp.get_kifp_cif_crowfunding", c -> "1".equals(c.u.tradflag)
				? ok("", item("crowfundingtype", "1".equals(c.u.userType) ? "5" : "3", "status", c.str("status"))) : ok("", new ArrayList<JSONObject>()));
		a.user("kingdom.kifp.get_zlt_investamount_count", c -> {
			double sum = 0;
			for (JSONObject h : c.u.holdings) sum += h.getDoubleValue("amount");
			return ok("", item("investamount", sum == 0 ? "0" : Api.money(sum)));
		});
		a.user("kingdom.kifp.get_client_tag", c -> ok("", item("hasTag", c.u.tags.isEmpty() ? "0" : "1")));

		// ---- 页面 ----
		a.page("/user/account_base_info.do", "账户设置", (u, q, srv) -> u == null ? "" : "<ul>" + li("用户名", u.name) + li("手机号", u.mobile)
				+ li("头像", srv.fileUrl(u.headicon)) + li("实名", u.chinesename.isEmpty() ? "未实名" : u.chinesename + " " + u.certificateno)
				+ li("银行卡", "1".equals(u.bindingbank) ? u.bankname + " " + u.bankaccount : "未绑卡") + li("证件照审核", "1".equals(u.checkstatus) ? "审核中" : "未提交")
				+ li("风险测评", "1".equals(u.risktest) ? "已完成" : "未测评") + li("交易权限", "1".equals(u.tradflag) ? "已开通" : "未开通")
				+ li("标签", u.tags.isEmpty() ? "未设置" : String.join("、", u.tags)) + li("推荐人", "-1".equals(u.invitor) ? "未填写" : u.invitor)
				+ li("收货地址", u.addresses.size() + "个") + "</ul>");
		a.page("/user/survey.do", "风险调查问卷", (u, q, srv) -> customer(srv, q.get("customerno"), c -> li("风险测评", "1".equals(c.risktest) ? "已完成" : "未测评")));
		a.page("/protocol_3.html", "风险揭示书", null);
		Api.Page rights = (u, q, srv) -> customer(srv, q.get("customerno"), c -> li("交易权限", "1".equals(c.tradflag) ? "已开通" : "未开通"));
		a.page("/user/apply_transaction_rights.do", "合格个人投资者交易权限", rights);
		a.page("/user/apply_transaction_rights_agent.do", "合格机构投资者交易权限", rights);
		a.page("/upload_ent_report.do", "上传财务报表", null);
		a.page("/upload_financial.do", "上传金融资产证明", null);
		a.page("/user/address.do", "地址管理", (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("1".equals(q.get("selectFlag")) ? "<p>请选择收货地址</p><ul>" : "<ul>");
			for (JSONObject ad : u == null ? new ArrayList<JSONObject>() : u.addresses) sb.append(li(ad.getString("id"), address(ad)));
			return sb.append("</ul>").toString();
		});
		a.page("/user/address/update.do", "地址维护", (u, q, srv) -> {
			for (JSONObject ad : u == null ? new ArrayList<JSONObject>() : u.addresses) {
				if (ad.getString("id").equals(q.get("id"))) return "<p>" + esc(address(ad)) + "</p>";
			}
			return "<p>新增地址</p>";
		});
		a.page("/user/tag/init.do", "标签设置", (u, q, srv) -> {
			Store.User c = MoneyApi.user(srv, q.get("custid"));
			return c == null ? "" : li("我的标签", c.tags.isEmpty() ? "未设置" : String.join("、", c.tags));
		});
		a.page("/specialProject/init.do", "专项产品", (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (JSONObject p : srv.store.products) {
				if (InvestApi.open(p)) sb.append(li(p.getString("id"), p.getString("borrowtitle") + " 年化" + p.getString("annualrate") + "%"));
			}
			return sb.append("</ul>").toString();
		});
		a.page("/fillInvitor.do", "补填推荐人", (u, q, srv) -> u == null ? "" : li("推荐人", "-1".equals(u.invitor) ? "未填写" : u.invitor));
		a.page("/zjexAppDownload.do", "APP下载", (u, q, srv) -> {
			srv.store.files.computeIfAbsent("/apk/zjex_unite_android.apk", k -> new byte[64 * 1024]);
			return "<p><a href=\"" + esc(srv.fileUrl("/apk/zjex_unite_android.apk")) + "\">下载安装包</a></p>";
		});
		a.page("/bank/institutionalOpenAccount.do", "机构开户", (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (Map.Entry<String, String> e : u == null ? new java.util.HashMap<String, String>().entrySet() : u.orgApply.entrySet()) sb.append(li(e.getKey(), e.getValue()));
			return sb.append("</ul>").toString();
		});
	}

	static String li(String k, String v) {
		return "<li>" + esc(k) + "：" + esc(v) + "</li>";
	}

	static String address(JSONObject ad) {
		return ad.getString("name") + " " + ad.getString("mobile") + " " + ad.getString("address");
	}

	/** 按客户号找到客户，列出名字与 row 给出的一行；找不到时说明 */
	static String customer(BackendServer srv, String customerno, java.util.function.Function<Store.User, String> row) {
		for (Store.User c : srv.store.users) {
			if (c.customerno.equals(customerno) && !"-1".equals(customerno)) return "<ul>" + li("客户", c.chinesename.isEmpty() ? c.name : c.chinesename) + row.apply(c) + "</ul>";
		}
		return "<p>客户不存在，请先开户</p>";
	}
}
