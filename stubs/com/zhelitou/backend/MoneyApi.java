/*
 * 后台服务替身（stand-in for the app's backend）：充值、提现、资金记录、绑卡解绑、换卡的接口与页面。
 */
package com.zhelitou.backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class MoneyApi {
	private MoneyApi() {
	}

	static void register(Api a) {
		// ---- 存管账户、提现、资金流水 ----
		a.user("kingdom.kifp.get_ua_acct_deposit", c -> {
			Store.User u = c.u;
			if ("-1".equals(u.customerno)) return Api.ok("", new ArrayList<JSONObject>());
			return Api.ok("", Api.item("bankcode", u.bankcode, "bankname", u.bankname, "bankaccount", u.bankaccount, "capitalaccount", u.capitalaccount));
		});
		a.user("kingdom.kifp.del_cash_withdraw", c -> {
			Store.User u = c.u;
			if (u.bankaccount.isEmpty() || !u.bankcode.equals(c.str("bankcode"))) return Api.fail("存管银行信息不一致，请重新进入");
			if (u.tradepwd.isEmpty()) return Api.fail("请先设置交易密码");
			if (!u.tradepwd.equals(c.str("trdpwd"))) return Api.fail("交易密码错误");
			BigDecimal amount = amount(c.str("amount"));
			if (amount == null || amount.compareTo(BigDecimal.ONE) < 0) return Api.fail("单笔提现金额最低1元");
			synchronized (u) {
				if (amount.doubleValue() > u.ky + 0.001) return Api.fail("可提现余额不足");
				u.ky -= amount.doubleValue();
				record(u, "12002", "提现", amount);
			}
			return Api.ok("提现申请已受理", Api.item("amount", Api.money(amount.doubleValue()), "ky", Api.money(u.ky)));
		});
		a.user("kingdom.kifp.get_capitalinfo", c -> {
			String code = c.str("businesscode"), from = c.str("startdate"), to = c.str("enddate");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : c.u.capital) {
				String d = r.getString("transactiondate");
				if ((code.isEmpty() || code.equals(r.getString("businesscode"))) && (from.isEmpty() || d.compareTo(from) >= 0)
						&& (to.isEmpty() || d.compareTo(to) <= 0)) rows.add(r);
			}
			return Api.page(c, rows);
		});

		// ---- 结息、解绑 ----
		a.user("kingdom.kifp.get_cust_interest", c -> c.u.capitalaccount.isEmpty() || !c.u.capitalaccount.equals(c.str("capitalaccount"))
				? Api.fail("资金账号不存在") : Api.ok("", Api.item("totalbal", Api.money(c.u.jx))));
		a.user("kingdom.kifp.get_cancel_bank_msgcode", c -> c.u.mobile.equals(c.str("mobile"))
				? Api.ok("验证码已发送", Api.item("appno", c.s.sendSms(c.u.mobile, "cancelBank").appno)) : Api.fail("手机号与银行预留手机号不一致"));
		a.user("kingdom.kifp.get_bank_phone_code", c -> {
			String m = c.str("mobile").isEmpty() ? c.u.mobile : c.str("mobile");
			if (!Api.isMobile(m)) return Api.fail("手机号码格式不正确");
			return Api.ok("验证码已发送", Api.item("resultserialno", c.s.sendSms(m, "bank" + c.str("codetype")).appno));
		});
		a.user("kingdom.kifp.set_jx_and_withdraw", c -> {
			Store.User u = c.u;
			if (!u.tradepwd.equals(c.str("password"))) return Api.fail("交易密码错误");
			if (u.jx <= 0) return Api.fail("没有未结利息");
			synchronized (u) {
				BigDecimal jx = new BigDecimal(Api.money(u.jx));
				u.jx = 0;
				record(u, "12003", "结息提现", jx);
			}
			return Api.ok("结息提现已受理，利息将转入您的银行卡", Api.item("customerno", u.customerno));
		});
		a.user("kingdom.kifp.set_close_bank_acct_singer", c -> {
			Store.User u = c.u;
			if (u.bankaccount.isEmpty() || !u.bankcode.equals(c.str("bankcode"))) return Api.fail("没有绑定该银行的银行卡");
			if (!u.tradepwd.equals(c.str("password"))) return Api.fail("交易密码错误");
			if (u.jx > 0) return Api.fail("请先结息提现");
			if (!c.str("cmbcChannel").isEmpty()) return Api.ok("", cmbc(c.srv, u, "cancelBanck", c.str("returnUrl")));
			String m = c.str("mobile").isEmpty() ? u.mobile : c.str("mobile");
			if (("1052".equals(u.bankcode) || "9003".equals(u.bankcode)) && !c.s.checkSms(m, c.str("appno"), c.str("msgcode"))) return Api.fail("短信验证码错误");
			unbind(u);
			return Api.ok("解绑成功", Api.item("customerno", u.customerno));
		});

		// ---- 民生银行市场通：银行页面与回调页 ----
		a.user("kingdom.kifp.get_cmbc_create_account", c -> "9001".equals(c.u.bankcode) ? Api.ok("", cmbc(c.srv, c.u, "bind", c.str("returnUrl"))) : Api.fail("您的存管银行不是民生银行"));
		a.page("/cmbc/gateway.do", "民生银行市场通", (u, q, srv) -> {
			JSONObject o = srv.store.cmbcOrders.get(String.valueOf(q.get("context")));
			if (o == null) return "<p>交易已失效，请重新发起</p>";
			Store.User c = user(srv, o.getString("custid"));
			String back = o.getString("returnUrl") + "&context=" + q.get("context");
			return "<p>" + ("bind".equals(o.getString("type")) ? "开户绑卡" : "解绑银行卡") + "：" + BackendServer.esc(c.chinesename) + "，卡号尾号"
					+ last4(c.bankaccount) + "</p><a href=\"" + BackendServer.esc(back) + "\">完成</a>";
		});
		a.page("/ms_bind_callback.do", "民生银行结果", (u, q, srv) -> {
			boolean cancel = "cancelBanck".equals(q.get("type"));
			JSONObject o = srv.store.cmbcOrders.get(String.valueOf(q.get("context")));
			if (u == null || o == null || !u.custid.equals(o.getString("custid")) || cancel != "cancelBanck".equals(o.getString("type"))) {
				return "<p>没有待完成的民生银行交易</p>";
			}
			srv.store.cmbcOrders.remove(q.get("context"));
			if (cancel) {
				unbind(u);
				return "<p>解绑成功</p><p>androidClient.onCmbcCancelSuccess</p>";
			}
			u.cmbcBinded = "1";
			u.bindingbank = "1";
			return "<p>绑卡成功</p><p>androidClient.cmbcBindCallback</p>";
		});

		// ---- 开户绑卡（原生表单）：快捷支付 1052、9002、9003 要卡号和短信验证码；三方存管 1002、1003、1004、9001 的卡由客户到银行指定 ----
		a.user("kifp.add_com_open_acct_v1", c -> {
			Store.User u = c.u;
			String bankcode = c.str("channelcode"), m = c.str("mobile"), cert = c.str("certificateno");
			boolean quick = "1052".equals(bankcode) || "9002".equals(bankcode) || "9003".equals(bankcode);
			if (bankName(bankcode).isEmpty()) return Api.fail("暂不支持该银行");
			if (quick && !c.p.containsKey("vcode")) {
				if (!Api.isMobile(m)) return Api.fail("手机号码格式不正确");
				return Api.ok("验证码已发送至" + m, Api.item("appno", c.s.sendSms(m, "openAcct").appno));
			}
			if (c.str("certificatename").isEmpty() || !cert.matches("\\d{17}[0-9Xx]")) return Api.fail("身份信息不完整");
			if (!c.str("bankaccount").matches("\\d{12,19}") && (quick || !c.str("bankaccount").isEmpty())) return Api.fail("银行卡号格式不正确");
			if (c.str("tradepwd").isEmpty()) return Api.fail("请设置交易密码");
			for (Store.User o : c.s.users) {
				if (o != u && cert.equalsIgnoreCase(o.certificateno)) return Api.fail("该身份证已在其他账户开户");
			}
			if (quick && !c.s.checkSms(m, c.str("appno"), c.str("vcode"))) return Api.fail("短信验证码错误");
			c.s.openAccount(u, c.str("certificatename"), cert, bankcode, c.str("bankaccount"));
			u.bankname = bankName(bankcode);
			u.tradepwd = c.str("tradepwd");
			if (!c.str("tradeaccount").isEmpty()) u.capitalaccount = c.str("tradeaccount");
			if (!quick && !"9001".equals(bankcode)) u.isCompleted = "0"; // 还要到银行网银做三方存管指定
			return Api.ok("开户成功&" + ("1".equals(u.needCheck) ? "1" : "0"), Api.item("customerno", u.customerno, "capitalaccount", u.capitalaccount));
		});
		a.user("kingdom.kifp.get_cust_info_by_name", c -> {
			Store.User u = c.s.userByName(c.str("name"));
			return u == null || u != c.u ? Api.fail("用户不存在") : Api.ok("", Api.item("customerno", u.customerno, "custid", u.custid));
		});

		// ---- 绑卡（H5）：选银行，个人与机构的绑卡表单都提交到 bank/bind_submit.do ----
		a.page("/bank/select_bank.do", "选择银行", (u, q, srv) -> {
			boolean org = "1".equals(q.get("userType"));
			StringBuilder sb = new StringBuilder("<ul>");
			for (String[] b : BANKS) {
				if (org && "1052".equals(b[0])) continue; // 快捷支付只给个人
				sb.append("<li>").append(b[1]).append(" androidClient.").append(org ? "gotoOrgBindBank" : "gotoBindBank")
						.append("('").append(b[0]).append("','").append(b[2]).append("')</li>");
			}
			return sb.append("</ul>").toString();
		});
		Api.Page form = (u, q, srv) -> u == null ? "<p>登录已失效，请重新登录</p>" : "<p>" + bankName(q.get("bankcode")) + "</p><form action=\"bind_submit.do\">"
				+ "<p>户名、证件号码、银行卡号、银行预留手机号；androidClient.scanBankaccount 扫描银行卡</p></form>";
		a.page("/bank/bind.do", "绑定银行卡", form);
		a.page("/bank/orgBind.do", "机构绑定银行卡", form);
		a.page("/bank/orgBindCapital.do", "第三方存管账户绑定", (u, q, srv) -> u == null ? "<p>登录已失效，请重新登录</p>"
				: "<p>" + BackendServer.esc(u.name) + (u.bankaccount.isEmpty() ? " 尚未绑定存管账户" : " 已绑定 " + u.bankname + " 尾号" + last4(u.bankaccount)) + "</p>");
		a.page("/bank/bind_submit.do", "绑卡结果", (u, q, srv) -> {
			String bankcode = String.valueOf(q.get("bankcode")), account = String.valueOf(q.get("bankaccount")), name = String.valueOf(q.get("chinesename"));
			String cert = String.valueOf(q.get("certificateno"));
			if (u == null) return "<p>登录已失效，请重新登录</p>";
			if (bankName(bankcode).isEmpty() || !account.matches("\\d{12,19}") || name.isEmpty() || cert.isEmpty()) return "<p>绑卡失败：信息不完整</p>";
			srv.store.openAccount(u, name, cert, bankcode, account);
			u.bankname = bankName(bankcode);
			String url = "";
			if ("9001".equals(bankcode)) {
				u.cmbcBinded = "0";
				JSONObject o = cmbc(srv, u, "bind", srv.baseUrl() + "/wap/ms_bind_callback.do?custid=" + u.custid + "&customerno=" + u.customerno + "&tk=" + q.get("tk"));
				url = o.getString("url") + "?context=" + o.getString("context") + "&secuNo=" + o.getString("secuNo") + "&transCode=" + o.getString("transCode");
			}
			return "<p>绑卡成功</p><p>androidClient.saveCustomerno('" + u.customerno + "')</p><p>androidClient.onBindSuccess('" + String.join("','", bankcode,
					bankcode, u.customerno, u.capitalaccount, u.qanda.isEmpty() ? "0" : "1", u.risktest, u.tradflag, url) + "')</p>";
		});

		a.page("/bind_card_success.do", "绑定成功", (u, q, srv) -> "<p>" + bankName(q.get("bankCode")) + " 资金账号 " + BackendServer.esc(q.get("capitalaccount"))
				+ "</p>" + ("1".equals(q.get("isNeedUploadFile")) ? "<p>请上传证件照片（androidClient.doUpload）</p>" : "<p>androidClient.doNext</p>"));

		// ---- 换卡（H5）：换卡说明与上传证件材料的申请页 ----
		a.page("/user/change_bankcard.do", "更换银行卡", (u, q, srv) -> u == null ? "<p>登录已失效，请重新登录</p>"
				: "<p>当前银行卡：" + BackendServer.esc(u.bankname) + " 尾号" + last4(u.bankaccount) + "</p>");
		a.page("/user/change_bankcard_apply.do", "提交材料申请", (u, q, srv) -> u == null ? "<p>登录已失效，请重新登录</p>"
				: "<p>" + BackendServer.esc(u.chinesename) + "：请上传手持身份证与新银行卡的照片（androidClient.uploadFile）</p>");

		// ---- 充值、还款提醒（H5） ----
		a.page("/user/charge.do", "充值", (u, q, srv) -> u == null ? "<p>登录已失效，请重新登录</p>"
				: "<p>转入存管账户：" + u.capitalaccount + "</p><p>绑定银行卡：" + BackendServer.esc(u.bankname) + " 尾号" + last4(u.bankaccount)
				+ "</p><p>可用余额：" + Api.money(u.ky) + "元</p>");
		a.page("/user/repay_info.do", "还本、付息提醒", (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (Store.User o : srv.store.users) {
				if (!o.customerno.equals(q.get("customerno"))) continue;
				synchronized (o.holdings) {
					for (JSONObject h : o.holdings) {
						if (h.getString("next_repaydate") == null) continue;
						sb.append("<li>").append(BackendServer.esc(h.getString("borrowtitle"))).append("：").append(h.getString("next_repaydate"))
								.append(" 还本付息，本金 ").append(Api.money(h.getDoubleValue("amount"))).append("元</li>");
					}
				}
			}
			return sb.length() == 4 ? "<p>暂无还本、付息信息</p>" : sb.append("</ul>").toString();
		});
	}

	/** 民生银行的一笔交易：银行页面地址与 context、secuNo、transCode，回到 returnUrl */
	static JSONObject cmbc(BackendServer srv, Store.User u, String type, String returnUrl) {
		String secuNo = srv.store.nextId(), context = Store.randomAlnum();
		srv.store.cmbcOrders.put(context, Api.item("custid", u.custid, "type", type, "secuNo", secuNo, "returnUrl", returnUrl));
		return Api.item("url", srv.baseUrl() + "/cmbc/gateway.do", "context", context, "secuNo", secuNo, "transCode", "bind".equals(type) ? "OPEN" : "UNBIND");
	}

	static Store.User user(BackendServer srv, String custid) {
		for (Store.User u : srv.store.users) {
			if (u.custid.equals(custid)) return u;
		}
		return null;
	}

	/** 解绑：存管账户留下，银行卡去掉 */
	static void unbind(Store.User u) {
		u.bankaccount = "";
		u.bankname = "";
		u.bindingbank = "0";
		u.cmbcBinded = "0";
	}

	/** 银行：编码、名称、银行编号 */
	static final String[][] BANKS = {{"1002", "中国工商银行", "102"}, {"1003", "中国农业银行", "103"}, {"1004", "中国银行", "104"},
			{"1052", "中国工商银行（快捷支付）", "152"}, {"9001", "中国民生银行", "305"}, {"9002", "杭州银行", "423"}, {"9003", "浙商银行", "316"}};

	static String bankName(String bankcode) {
		for (String[] b : BANKS) {
			if (b[0].equals(bankcode)) return b[1];
		}
		return "";
	}

	static String last4(String account) {
		return account.length() > 4 ? account.substring(account.length() - 4) : account;
	}

	/** 金额文本，最多两位小数；不合法为 null */
	static BigDecimal amount(String s) {
		try {
			BigDecimal b = new BigDecimal(s);
			return b.scale() > 2 ? null : b;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 记一笔资金流水（放在最前），afteramount 为记账后的可用余额 */
	static void record(Store.User u, String businesscode, String specification, BigDecimal amount) {
		LocalDateTime now = LocalDateTime.now();
		u.capital.add(0, Api.item("businesscode", businesscode, "transactiondate", now.format(DateTimeFormatter.BASIC_ISO_DATE),
				"transactiontime", now.format(DateTimeFormatter.ofPattern("HHmmss")), "specification", specification,
				"confirmedamount", Api.money(amount.doubleValue()), "afteramount", Api.money(u.ky)));
	}
}
