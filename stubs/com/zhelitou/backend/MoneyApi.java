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
