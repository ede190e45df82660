/*
 * 后台服务替身（stand-in for the app's backend）：产品、认购、持有、转让、交易记录的接口与页面。
 * 认购与受让在 H5 页面上完成：页面的表单提交到 *_submit.do，应答页面写明结果与页面接着调用的 androidClient 方法。
 */
package com.zhelitou.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class InvestApi {
	private InvestApi() {
	}

	static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	static void register(Api a) {
		// ---- 投资者适当性校验：0 通过，22 未绑卡，44 未测评，55 未开通交易权限，其余为不可购买的原因 ----
		a.user("kifp.get_invest_status_check", c -> {
			String[] r = check(c.s, c.u, c.str("type"), c.str("borrowid"));
			return Api.ok("", Api.item("result", r[0], "tip", r[1]));
		});

		// ---- 持有：持有中、已转让、已回款 ----
		a.user("kingdom.kifp.get_zlt_holdbond_hold_app", c -> Api.page(c, holdings(c.u, 0)));
		a.user("kingdom.kifp.get_zlt_holdbond_transfer_app", c -> Api.page(c, holdings(c.u, 1)));
		a.user("kingdom.kifp.get_zlt_holdbond_repay_app", c -> Api.page(c, holdings(c.u, 2)));
		a.user("kifp.get_voucher_info", c -> {
			JSONObject h = holding(c.u, c.str("onlyid"));
			if (h == null) return Api.fail("持仓记录不存在");
			String path = "/voucher/" + h.getString("onlyid") + ".pdf";
			c.s.files.put(path, pdf("Holding voucher " + h.getString("onlyid"), "Product " + h.getString("borrowid"),
					"Customer " + c.u.customerno, "Amount " + h.getString("investamount"), "Date " + h.getString("investtime")));
			return Api.ok("", Api.item("url", c.srv.fileUrl(path)));
		});
		a.user("kifp.get_transfer_start_check", c -> {
			JSONObject h = holding(c.u, c.str("onlyid"));
			if (h == null || !"7".equals(h.getString("checktag")) || !h.getString("borrowid").equals(c.str("borrowid"))) {
				return Api.ok("", Api.item("result", "0", "tip", "该笔投资当前不能发起转让"));
			}
			if (!"1".equals(c.u.tradflag)) return Api.ok("", Api.item("result", "0", "tip", "您的交易权限未开通，暂不能发起转让"));
			String next = h.getString("next_repaydate");
			if (!next.isEmpty() && !LocalDate.parse(next).isAfter(LocalDate.now().plusDays(3))) {
				return Api.ok("", Api.item("result", "1", "tip", "距下一付息日（" + next + "）不足3天，转让成交后本期利息归受让人，是否继续？"));
			}
			return Api.ok("", Api.item("result", "2", "tip", ""));
		});
		a.user("kingdom.kifp.api_bondTransfer_cancel", c -> {
			JSONObject h = holding(c.u, c.str("onlyid"));
			JSONObject t = listing(c.s, c.str("onlyid"));
			if (h == null || t == null || !"8".equals(h.getString("checktag"))) return Api.fail("该转让已成交或已撤销");
			t.put("status", "3");
			h.put("checktag", "7");
			h.put("is_protocol", "0");
			trade(c.u, "转让撤单", h.getString("borrowtitle"), t.getDoubleValue("auctionbaseprice"));
			return Api.ok("已撤销转让", Api.item("onlyid", h.getString("onlyid")));
		});
		a.user("kingdom.kifp.add_bonds_back_apply", c -> {
			JSONObject h = holding(c.u, c.str("captialserialno"));
			boolean apply = "10001".equals(c.str("type"));
			if (h == null || !(apply ? "13" : "14").equals(h.getString("checktag"))) return Api.fail(apply ? "该笔投资当前不能回售" : "没有可撤销的回售申请");
			h.put("checktag", apply ? "14" : "13");
			trade(c.u, apply ? "回售申请" : "回售撤单", h.getString("borrowtitle"), h.getDoubleValue("amount"));
			return Api.ok(apply ? "回售申请已提交" : "已撤销回售", Api.item("onlyid", h.getString("onlyid")));
		});

		// ---- 协议转让：别人指定转给我的 ----
		a.user("kingdom.kifp.get_zlt_protocol_transferlist", c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : c.s.transfers) {
				if ("1".equals(t.getString("status")) && c.u.custid.equals(t.getString("to"))) l.add(t);
			}
			return Api.page(c, l);
		});

		// ---- 交易记录 ----
		a.user("kingdom.kifp.get_bond_trdinfo", c -> {
			String from = c.str("startdate"), to = c.str("enddate");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : c.u.trades) {
				String d = t.getString("sbrq");
				if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) l.add(t);
			}
			return Api.page(c, l);
		});

		// ---- 产品页（原生）：新发产品与转让市场 ----
		a.pub("kingdom.kifp.get_zlt_bondslist_dynamic_param", c -> Api.page(c, products(c)));
		a.pub("kifp.get_project_ids", c -> {
			StringBuilder ids = new StringBuilder();
			for (JSONObject p : products(c)) ids.append(ids.length() == 0 ? "" : ",").append(p.getString("id"));
			return Api.ok("", Api.item("ids", ids));
		});
		a.pub("kingdom.kifp.get_zlt_transfertotal", c -> {
			double[] sums = new double[4];
			String today = LocalDate.now().format(DAY);
			for (JSONObject t : c.s.transfers) {
				if (!"2".equals(t.getString("status"))) continue;
				int k = "ppcb".equals(t.getString("type")) ? 0 : 2;
				sums[k + 1] += t.getDoubleValue("auctionbaseprice");
				if (today.equals(t.getString("solddate"))) sums[k] += t.getDoubleValue("auctionbaseprice");
			}
			return Api.ok("", Api.item("currentamount_ppcb", Api.money(sums[0]), "totalamount_ppcb", Api.money(sums[1]),
					"currentamount_others", Api.money(sums[2]), "totalamount_others", Api.money(sums[3])));
		});
		// 推荐：折价挂出的转让
		a.pub("kingdom.kifp.get_zlt_transferlist_recommand", c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : market(c, null)) {
				if ("-1".equals(t.getString("discount_flag"))) l.add(t);
			}
			return Api.page(c, l);
		});
		// 同一客户未经人机验证的查询超过 LIMIT 次即要求验证；带上滑块页发出的 ticket 与 randstr 即重新计数
		a.pub("kifp.get_zlt_transferlist_dynamic_param", c -> {
			String cno = c.str("customerno"), ticket = c.str("ticket");
			int n = !ticket.isEmpty() && c.str("randstr").equals(c.s.captchas.remove(ticket)) ? 0 : c.s.transferQueries.getOrDefault(cno, 0) + 1;
			c.s.transferQueries.put(cno, n);
			JSONObject o = new JSONObject(true);
			o.put("need_show_valid", n >= LIMIT);
			if (n > LIMIT) {
				o.put("query_flag", "0");
				o.put("query_msg", "验证失败");
				return Api.ok("", o);
			}
			List<JSONObject> l = market(c, c.str("type"));
			for (String k : new String[]{"yqannualrate", "debtlimit", "auctionbaseprice"}) {
				String order = c.str(k);
				if (!order.isEmpty()) l.sort((x, y) -> Double.compare(x.getDoubleValue(k), y.getDoubleValue(k)) * ("desc".equals(order) ? -1 : 1));
			}
			o.put("query_flag", "1");
			o.put("query_msg", "");
			o.put("query_items", Api.page(c, l).getJSONArray("items"));
			return Api.ok("", o);
		});
		a.page("/tencentCaptcha.do", "滑块验证", (u, q, srv) -> {
			String ticket = Store.randomAlnum(), rand = Store.randomAlnum().substring(0, 8);
			srv.store.captchas.put(ticket, rand);
			return "<p>拖动滑块完成验证</p><script>function reset() {}\nandroidClient.complete('" + rand + "','" + ticket + "','zlt-captcha')</script>";
		});

		// ---- 原生认购页：产品、文件、浙金币、下单 ----
		a.user("kingdom.kifp.get_maa_investor", c -> Api.ok("", Api.item("leftinvest", "0")));
		a.user("kingdom.kifp.get_zlt_bondsdetail", c -> {
			JSONObject p = c.s.product(c.str("product_id"));
			if (p == null) return Api.fail("产品不存在");
			JSONObject o = Api.item("raiseterm", "30", "buyagreement", "产品认购协议", "investortype", "1", "investortypename", "合格投资者",
					"deadlinescreenraiseterm", p.getString("screenraiseterm"), "is_early_repay", "0", "early_repay_msg", "", "childrenproducttype", "1");
			o.putAll(p);
			return Api.ok("", o);
		});
		a.user("kingdom.kifp.get_detail_borrow_filelist", c -> {
			JSONObject p = c.s.product(c.str("product_id"));
			if (p == null) return Api.fail("产品不存在");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String[] f : FILES) l.add(Api.item("type", "0", "name", f[1] + ".pdf", "addr", file(c.s, p, f[0])));
			l.add(Api.item("type", "1", "name", "项目现场.png", "addr", "/statics/images/banner.png"));
			return Api.ok("", l);
		});
		// 可用（状态 00）的浙金币：张数与面额（取第一张的面额）
		a.user("kingdom.kifp.get_deal_cap_golden", c -> {
			List<JSONObject> l = coins(c.u, null);
			return l.isEmpty() ? Api.ok("", new ArrayList<JSONObject>())
					: Api.ok("", Api.item("number", l.size(), "denomination", l.get(0).getString("denomination")));
		});
		a.user("kingdom.kifp.add_bond_deal_goldandfee", c -> {
			String err = deal(c);
			return err != null ? Api.fail(err) : Api.ok("认购成功", Api.item("goldmount", "0", "fee", "0", "lottery_times", c.u.chances, "hitegg_times", "0",
					"points", c.num("applicationamount", 0) / 100));
		});

		// ---- 页面 ----
		a.page("/bondsdetai_.do", "产品详情", (u, q, srv) -> {
			JSONObject p = srv.store.product(q.get("id"));
			if (p == null) return "<p>产品不存在</p>";
			StringBuilder sb = new StringBuilder(product(p));
			for (String f : files(srv, p)) {
				sb.append("<p><a href=\"javascript:androidClient.doOpenProductRes('").append(f).append("')\">").append(f.substring(f.lastIndexOf('/') + 1)).append("</a></p>");
			}
			return sb.append("<p><a href=\"javascript:androidClient.doProductInvest('").append(p.getString("id")).append("','").append(p.getString("borrowtitle"))
					.append("','1','','").append(p.getString("borrowamount")).append("','").append(p.getString("leftamount"))
					.append("','bond')\">立即认购</a></p><script>androidClient.showShare('1')</script>").toString();
		});
		a.page("/transferdetai_.do", "转让详情", (u, q, srv) -> {
			JSONObject t = null;
			for (JSONObject x : srv.store.transfers) {
				if (x.getString("appsheetserialno").equals(q.get("app"))) t = x;
			}
			if (t == null) return "<p>转让不存在</p>";
			return listing(t) + "<p><a href=\"javascript:androidClient.doTransProductInvest('" + t.getString("borrowid") + "','" + t.getString("onlyid")
					+ "','" + t.getString("appsheetserialno") + "','')\">立即购买</a></p>";
		});
		a.page("/bonddeal.do", "认购", (u, q, srv) -> {
			JSONObject p = srv.store.product(q.get("product_id"));
			if (p == null) return "<p>产品不存在</p>";
			return product(p) + "<p>可用余额：" + (u == null ? "" : Api.money(u.ky)) + " 元</p><form method=\"post\" action=\"bonddeal_submit.do\">"
					+ hidden("product_id", q.get("product_id")) + hidden("tk", q.get("tk")) + "<input name=\"amount\"><button>确认认购</button></form>";
		});
		a.page("/bonddeal_submit.do", "认购结果", (u, q, srv) -> {
			String err = buy(srv.store, u, srv.store.product(q.get("product_id")), q.get("amount"));
			return err != null ? "<p>认购失败：" + err + "</p>" : "<p>认购成功：" + srv.store.product(q.get("product_id")).getString("borrowtitle")
					+ " " + q.get("amount") + " 元</p><script>androidClient.gotoMyprojects()</script>";
		});
		a.page("/transferconfirm.do", "转让确认", (u, q, srv) -> {
			JSONObject t = listing(srv.store, q.get("onlyid"));
			if (t == null || !t.getString("appsheetserialno").equals(q.get("appsheetserialno"))) return "<p>转让已成交或已撤销</p>";
			return listing(t) + "<p>可用余额：" + (u == null ? "" : Api.money(u.ky)) + " 元</p><form method=\"post\" action=\"transferconfirm_submit.do\">"
					+ hidden("onlyid", q.get("onlyid")) + hidden("appsheetserialno", q.get("appsheetserialno")) + hidden("tk", q.get("tk")) + "<button>确认受让</button></form>";
		});
		a.page("/transferconfirm_submit.do", "受让结果", (u, q, srv) -> {
			JSONObject t = listing(srv.store, q.get("onlyid"));
			String err = t == null || !t.getString("appsheetserialno").equals(q.get("appsheetserialno")) ? "转让已成交或已撤销" : takeOver(srv.store, u, t);
			return err != null ? "<p>受让失败：" + err + "</p>" : "<p>受让成功：" + t.getString("borrowtitle") + " " + t.getString("auctionbaseprice")
					+ " 元</p><script>androidClient.gotoMyprojects()</script>";
		});
		a.page("/user/mytransfer.do", "发起转让", (u, q, srv) -> {
			JSONObject h = u == null ? null : holding(u, q.get("onlyid"));
			if (h == null) return "<p>持仓不存在</p>";
			return "<p>" + h.getString("borrowtitle") + " 持有本金 " + h.getString("amount") + " 元</p><form method=\"post\" action=\"mytransfer_submit.do\">"
					+ hidden("onlyid", q.get("onlyid")) + hidden("tk", q.get("tk")) + "转让价格<input name=\"price\">指定受让人手机号（协议转让）<input name=\"mobile\"><button>确认转让</button></form>";
		});
		a.page("/user/mytransfer_submit.do", "转让结果", (u, q, srv) -> {
			String err = publish(srv.store, u, q.get("onlyid"), q.get("price"), q.get("mobile"));
			return err != null ? "<p>转让失败：" + err + "</p>" : "<p>转让已发布：" + q.get("price") + " 元</p><script>androidClient.gotoMyprojects()</script>";
		});
		a.page("/membership/redeemProductDetail.do", "权益说明", null);
		a.page("/buy_protocol.do", "产品认购协议", (u, q, srv) -> {
			JSONObject p = srv.store.product(q.get("borrowid"));
			return p == null ? "<p>产品不存在</p>" : "<p>《" + BackendServer.esc(p.getString("borrowtitle")) + "认购协议》</p>";
		});
		a.page("/convertible_debt_protocol.do", "可转债产品认购条款", null);
	}

	static final int LIMIT = 30;

	// ---- 产品与转让市场 ----

	/** 可认购：招标中（3、5），已过开售时间，还有余额 */
	static boolean open(JSONObject p) {
		String at = p.getString("allowtime");
		boolean waiting = ("1".equals(at) || "2".equals(at)) && millis(p.getString("allowinvesttime")) > System.currentTimeMillis();
		return ("3".equals(p.getString("status")) || "5".equals(p.getString("status"))) && !waiting && p.getDoubleValue("leftamount") > 0;
	}

	static long millis(String yyyyMMddHHmmss) {
		return LocalDateTime.parse(yyyyMMddHHmmss, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** 按筛选条件（天数、利率、起投金额、小贷、担保、关键字）的新发产品，每行带开售倒计时 djs（秒，按服务器时钟） */
	static List<JSONObject> products(Api.Call c) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : c.s.products) {
			double days = p.getDoubleValue("deadline") * ("D".equals(p.getString("deadlineunit")) ? 1 : 30);
			if (!p.getString("name").contains(c.str("inpquery")) || !in(c.str("deadlines"), days) || !in(c.str("annualrates"), p.getDoubleValue("annualrate"))
					|| !in(c.str("mintenderedsums"), p.getDoubleValue("mintenderedsum")) || !flags(c, p)) continue;
			JSONObject r = new JSONObject(true);
			r.putAll(p);
			for (String k : new String[]{"productbright", "issuer", "flowabilityterm"}) r.putIfAbsent(k, "");
			r.putIfAbsent("transferable", "1");
			r.putIfAbsent("goldable", "1");
			r.putIfAbsent("childrenproducttype", "1");
			r.putIfAbsent("isflowability", "0");
			long djs = 0;
			String at = p.getString("allowtime");
			if ("1".equals(at) || "2".equals(at)) {
				djs = (millis(p.getString("allowinvesttime")) - System.currentTimeMillis() - c.srv.ntpOffsetMillis) / 1000;
				if (djs <= 0) r.put("allowtime", "3");
			}
			r.put("djs", String.valueOf(Math.max(0, djs)));
			l.add(r);
		}
		return l;
	}

	/** 小贷、担保、新手的筛选 */
	static boolean flags(Api.Call c, JSONObject p) {
		return (!"1".equals(c.str("is_micro_debt")) || "1".equals(p.getString("is_micro_debt"))) && (!"1".equals(c.str("has_guarantee")) || !p.getString("agent").isEmpty())
				&& (!"1".equals(c.str("is_novice")) || "1".equals(p.getString("classification")));
	}

	/** v 是否落在某个区间 "a-b"（逗号分隔，缺一端为不限，"30d" 的 d 忽略）；没有区间为不限 */
	static boolean in(String ranges, double v) {
		if (ranges.isEmpty()) return true;
		for (String r : ranges.split(",")) {
			String[] ab = r.replace("d", "").split("-", -1);
			double a = ab[0].isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(ab[0]);
			double b = ab.length < 2 || ab[1].isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(ab[1]);
			if (v >= a && v < b) return true;
		}
		return false;
	}

	/** 转让市场上挂着的公开转让（type 为 null 时不分专区），按筛选条件，新的在前；每行带折溢价 */
	static List<JSONObject> market(Api.Call c, String type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : c.s.transfers) {
			JSONObject p = c.s.product(t.getString("borrowid"));
			if (!"1".equals(t.getString("status")) || !t.getString("to").isEmpty() || (type != null && !type.equals(t.getString("type")))
					|| !t.getString("borrowtitle").contains(c.str("inpquery")) || !in(c.str("debtlimits"), t.getDoubleValue("debtlimit"))
					|| !in(c.str("yqannualrates"), t.getDoubleValue("yqannualrate")) || !in(c.str("auctionbaseprices"), t.getDoubleValue("auctionbaseprice")) || !flags(c, p)) continue;
			JSONObject r = new JSONObject(true);
			r.putAll(t);
			double d = t.getDoubleValue("auctionbaseprice") - t.getDoubleValue("amount");
			r.put("discount", Api.money(Math.abs(d)));
			r.put("discount_flag", d < 0 ? "-1" : d > 0 ? "1" : "0");
			r.put("classification", p.getString("classification"));
			r.put("agent", p.getString("agent"));
			r.put("debtstatus", "1");
			r.put("djs", "0");
			l.add(r);
		}
		return l;
	}

	// ---- 适当性与购买 ----

	/** 适当性校验：{result, tip} */
	static String[] check(Store s, Store.User u, String type, String id) {
		if (!"1".equals(u.bindingbank)) return new String[]{"22", "请先绑定银行卡"};
		if (!"1".equals(u.risktest)) return new String[]{"44", "您还未进行风险测评，请先完成风险测评"};
		if (!"1".equals(u.tradflag)) return new String[]{"55", "您还未完成合格投资者认定，请先开通交易权限"};
		if ("bond".equals(type) || "specail".equals(type)) {
			JSONObject p = s.product(id);
			if (p == null || !open(p)) return new String[]{"33", "该产品已售罄或暂不可认购"};
		} else {
			JSONObject t = null;
			for (JSONObject x : s.transfers) {
				if (x.getString("borrowid").equals(id) && "1".equals(x.getString("status")) && ("protocol".equals(type) == !x.getString("to").isEmpty())) t = x;
			}
			if (t == null) return new String[]{"33", "该转让已成交或已撤销"};
		}
		return new String[]{"0", ""};
	}

	/** 认购：成功为 null，否则为原因 */
	static String buy(Store s, Store.User u, JSONObject p, String amountText) {
		if (u == null) return "请先登录";
		String[] r = check(s, u, "bond", p == null ? "" : p.getString("id"));
		if (!"0".equals(r[0])) return r[1];
		BigDecimal amount = amount(amountText);
		if (amount == null) return "请输入正确的认购金额";
		String err = rule(p, amount.doubleValue());
		if (err != null) return err;
		return subscribe(s, u, p, amount.doubleValue(), amount.doubleValue());
	}

	/** 认购规则（页面与原生认购页相同）：不低于起投金额、按认购单位递增、不超过单笔上限，本金因此总是整元；合规为 null */
	static String rule(JSONObject p, double v) {
		double min = p.getDoubleValue("mintenderedsum"), step = p.getDoubleValue("smallestflowunit"), cap = p.getDoubleValue("invest_upper_limit");
		if (v < min || (v - min) % step != 0) return "认购本金须不低于" + p.getString("mintenderedsum") + "元且按" + p.getString("smallestflowunit") + "元递增";
		if (cap > 0 && v > cap) return "认购本金不能大于单笔认购上限";
		return null;
	}

	/** 认购的记账：占用产品余额、扣实付金额，记持有、交易与资金流水；成功为 null */
	static String subscribe(Store s, Store.User u, JSONObject p, double v, double pay) {
		synchronized (p) {
			if (v > p.getDoubleValue("leftamount")) return "认购本金不能大于剩余可投金额";
			synchronized (u) {
				if (pay > u.ky + 0.001) return "可用余额不足，请先充值";
				u.ky -= pay;
			}
			// 剩余可投金额照产品数据与客户端读取的样子记整元
			p.put("leftamount", String.valueOf(p.getLongValue("leftamount") - (long) v));
			if (p.getLongValue("leftamount") <= 0) p.put("status", "4");
		}
		hold(s, u, p, v, pay);
		trade(u, "认购", p.getString("borrowtitle"), v);
		MoneyApi.record(u, "12004", "认购" + p.getString("borrowtitle"), BigDecimal.valueOf(pay));
		return null;
	}

	/** 可用的浙金币（状态 00），denomination 不为 null 时只取该面额 */
	static List<JSONObject> coins(Store.User u, String denomination) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		synchronized (u.golds) {
			for (JSONObject g : u.golds) {
				if ("00".equals(g.getString("status")) && (denomination == null || denomination.equals(g.getString("denomination")))) l.add(g);
			}
		}
		return l;
	}

	/** 原生认购页下单：交易密码、认购规则、浙金币抵扣（每 1000 元本金最多抵 1 元），实付本金加成立以来的利息减抵扣；成功为 null */
	static String deal(Api.Call c) {
		Store.User u = c.u;
		JSONObject p = c.s.product(c.str("projectid"));
		if (!"1".equals(u.tradflag)) return "您没有交易权限";
		if (u.tradepwd.isEmpty()) return "请先设置交易密码";
		if (!u.tradepwd.equals(c.str("dealpassword"))) return "交易密码错误";
		if (p == null || !open(p)) return "该产品已结束购买";
		BigDecimal amount = amount(c.str("applicationamount"));
		if (amount == null) return "请输入正确的认购本金";
		double v = amount.doubleValue();
		String err = rule(p, v);
		if (err != null) return err;
		List<JSONObject> coins = new ArrayList<JSONObject>();
		double coin = 0;
		int sheets = c.num("goldennumber", 0);
		if (sheets > 0) {
			coins = coins(u, null);
			if (coins.size() < sheets || "1".equals(p.getString("goldable"))) return "浙金币不可用";
			coins = coins.subList(0, sheets);
			coin = Double.parseDouble(c.str("goldenticket"));
			if (coin > v / 1000 || coin > sheets * coins.get(0).getDoubleValue("denomination")) return "使用金币额不能大于可抵用金币总额";
		}
		long days = "0".equals(p.getString("israise")) ? ChronoUnit.DAYS.between(LocalDate.parse(p.getString("audittime"), DAY), LocalDate.now()) : 0;
		double pay = Double.parseDouble(Api.money(v + days * v * p.getDoubleValue("annualrate") / 100 / 365 - coin));
		err = subscribe(c.s, u, p, v, pay);
		if (err != null) return err;
		for (JSONObject g : coins) {
			g.putAll(Api.item("status", "33", "projectid", p.getString("id"), "projectname", p.getString("borrowtitle"), "realdenomination", g.getString("denomination"),
					"declaredate", LocalDate.now().format(DAY)));
		}
		c.s.addPoints(u, (int) (v / 100), "认购" + p.getString("borrowtitle"));
		if (v >= 10000) u.chances++;
		return null;
	}

	/** 新的持有记录（持有中） */
	static JSONObject hold(Store s, Store.User u, JSONObject p, double principal, double paid) {
		LocalDate today = LocalDate.now();
		String unit = p.getString("deadlineunit");
		int term = p.getIntValue("deadline");
		LocalDate repay = "D".equals(unit) ? today.plusDays(term) : today.plusMonths(term);
		LocalDate next = today.plusMonths(1).isBefore(repay) ? today.plusMonths(1) : repay;
		boolean back = "1".equals(p.getString("isbackapply"));
		JSONObject h = Api.item("productid", p.getString("id"), "borrowid", p.getString("id"), "borrowtitle", p.getString("borrowtitle"),
				"onlyid", s.nextId(), "appsheetserialno", "A" + s.nextId(), "amount", Api.money(principal), "investamount", Api.money(principal),
				"realamount", Api.money(paid), "annualrate", p.getString("annualrate"), "yqannualrate", "", "paymentmode", p.getString("paymentmode"),
				"paymentmode1", p.getString("paymentmode"), "investtime", today.format(DAY), "repaydate", repay.format(DAY), "next_repaydate", next.toString(),
				"checktag", back ? "13" : "7", "status", "1", "is_protocol", "0", "transferlimit", "", "cantransferdate", today.toString(),
				"hasinterest", "0.00", "recievedinterest", "0.00", "backstartdate_date", back ? today.toString() : "", "capitalreadystartdate_date", back ? repay.toString() : "",
				"rates", "", "rateAll", p.getString("rateAll"), "backtype", p.getString("backtype"), "isbackapply", p.getString("isbackapply"), "choice_num", p.getString("choice_num"),
				"t_rateAll", "", "t_backtype", "", "t_isbackapply", "", "t_choice_num", "", "b_isbackapply", "0", "checkdes", "", "t_locked", "0",
				"childrenproducttype", "1", "auctionbaseprice", "", "transferdate", "", "transferred", "0");
		h.put("deal_appsheetserialno", h.getString("appsheetserialno"));
		u.holdings.add(0, h);
		return h;
	}

	/** 交易记录（新的在前） */
	static void trade(Store.User u, String type, String title, double amount) {
		u.trades.add(0, Api.item("typeid", type, "borrowtitle", title, "sbrq", LocalDate.now().format(DAY), "fsje", Api.money(amount), "STATUS", "成功"));
	}

	// ---- 持有与转让 ----

	/** tab 0 持有中，1 已转让，2 已回款（到期日已过） */
	static List<JSONObject> holdings(Store.User u, int tab) {
		String today = LocalDate.now().format(DAY);
		List<JSONObject> l = new ArrayList<JSONObject>();
		synchronized (u.holdings) {
			for (JSONObject h : u.holdings) {
				int t = "1".equals(h.getString("transferred")) ? 1 : h.getString("repaydate").compareTo(today) < 0 ? 2 : 0;
				if (t == tab) l.add(h);
			}
		}
		return l;
	}

	static JSONObject holding(Store.User u, String onlyid) {
		synchronized (u.holdings) {
			for (JSONObject h : u.holdings) {
				if (h.getString("onlyid").equals(onlyid)) return h;
			}
		}
		return null;
	}

	/** 挂着的转让（status 1） */
	static JSONObject listing(Store s, String onlyid) {
		for (JSONObject t : s.transfers) {
			if (t.getString("onlyid").equals(onlyid) && "1".equals(t.getString("status"))) return t;
		}
		return null;
	}

	/** 发起转让：成功为 null；填了手机号即为协议转让，只有该用户能受让 */
	static String publish(Store s, Store.User u, String onlyid, String priceText, String mobile) {
		if (u == null) return "请先登录";
		JSONObject h = holding(u, onlyid);
		if (h == null || !"7".equals(h.getString("checktag"))) return "该笔投资当前不能发起转让";
		BigDecimal price = amount(priceText);
		if (price == null || price.signum() <= 0) return "请输入正确的转让价格";
		Store.User to = null;
		if (mobile != null && !mobile.trim().isEmpty()) {
			to = s.userByMobile(mobile.trim());
			if (to == null || to == u) return "指定的受让人不存在";
		}
		JSONObject p = s.product(h.getString("borrowid"));
		long days = Math.max(1, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(h.getString("repaydate"), DAY)));
		double principal = h.getDoubleValue("amount"), rate = h.getDoubleValue("annualrate");
		// 受让人的年化：到期本息相对转让价格的收益
		double yq = (principal * (1 + rate / 100 * days / 365) - price.doubleValue()) / price.doubleValue() * 365 / days * 100;
		JSONObject t = Api.item("id", onlyid, "onlyid", onlyid, "borrowid", h.getString("borrowid"), "borrowtitle", h.getString("borrowtitle"),
				"appsheetserialno", "T" + s.nextId(), "auctionbaseprice", Api.money(price.doubleValue()), "amount", Api.money(principal),
				"yqannualrate", Api.money(yq), "debtlimit", days, "paymentmodename", h.getString("paymentmode"), "seller", u.custid,
				"alienator_name", u.name, "to", to == null ? "" : to.custid, "status", "1", "type", p == null ? "ppcb" : p.getString("transfertype"),
				"publishtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "isbackapply", h.getString("isbackapply"),
				"backtype", h.getString("backtype"), "rateAll", h.getString("rateAll"), "stagetermAll", "", "choice_num", h.getString("choice_num"),
				"childrenproducttype", h.getString("childrenproducttype"));
		s.transfers.add(0, t);
		h.put("checktag", "8");
		h.put("is_protocol", to == null ? "0" : "1");
		h.put("yqannualrate", t.getString("yqannualrate"));
		h.put("auctionbaseprice", t.getString("auctionbaseprice"));
		return null;
	}

	/** 受让：成功为 null */
	static String takeOver(Store s, Store.User u, JSONObject t) {
		if (u == null) return "请先登录";
		String[] r = check(s, u, t.getString("to").isEmpty() ? "transfer" : "protocol", t.getString("borrowid"));
		if (!"0".equals(r[0])) return r[1];
		if (u.custid.equals(t.getString("seller"))) return "不能受让自己发起的转让";
		if (!t.getString("to").isEmpty() && !u.custid.equals(t.getString("to"))) return "该协议转让不是指定给您的";
		Store.User seller = null;
		for (Store.User x : s.users) {
			if (x.custid.equals(t.getString("seller"))) seller = x;
		}
		double price = t.getDoubleValue("auctionbaseprice");
		synchronized (t) {
			if (!"1".equals(t.getString("status"))) return "转让已成交或已撤销";
			synchronized (u) {
				if (price > u.ky + 0.001) return "可用余额不足，请先充值";
				u.ky -= price;
			}
			t.put("status", "2");
			t.put("solddate", LocalDate.now().format(DAY));
		}
		JSONObject h = seller == null ? null : holding(seller, t.getString("onlyid"));
		if (h != null) {
			synchronized (seller) {
				seller.ky += price;
			}
			h.put("transferred", "1");
			h.put("checktag", "9");
			h.put("amount", "0.00");
			h.put("transferdate", LocalDate.now().format(DAY));
			trade(seller, "转让卖出", t.getString("borrowtitle"), price);
			MoneyApi.record(seller, "12006", "转让" + t.getString("borrowtitle"), BigDecimal.valueOf(price));
			JSONObject n = hold(s, u, s.product(t.getString("borrowid")), t.getDoubleValue("amount"), price);
			n.put("repaydate", h.getString("repaydate"));
			n.put("next_repaydate", h.getString("next_repaydate"));
		}
		trade(u, "转让买入", t.getString("borrowtitle"), price);
		MoneyApi.record(u, "12005", "受让" + t.getString("borrowtitle"), BigDecimal.valueOf(price));
		return null;
	}

	// ---- 页面片段 ----

	static String product(JSONObject p) {
		return "<p>" + BackendServer.esc(p.getString("borrowtitle")) + "（编号 " + p.getString("id") + "）年化 " + p.getString("annualrate") + "% 期限 " + p.getString("deadline")
				+ ("D".equals(p.getString("deadlineunit")) ? "天" : "个月") + " 起投 " + p.getString("mintenderedsum") + " 元 剩余可投 " + p.getString("leftamount") + " 元</p>";
	}

	static String listing(JSONObject t) {
		return "<p>" + BackendServer.esc(t.getString("borrowtitle")) + " 转让价格 " + t.getString("auctionbaseprice") + " 元 本金 " + t.getString("amount") + " 元 受让年化 "
				+ t.getString("yqannualrate") + "% 剩余 " + t.getString("debtlimit") + " 天 转让人 " + BackendServer.esc(t.getString("alienator_name"))
				+ (t.getString("to").isEmpty() ? "" : " 协议转让") + "</p>";
	}

	static String hidden(String k, String v) {
		return "<input type=\"hidden\" name=\"" + k + "\" value=\"" + BackendServer.esc(v) + "\">";
	}

	static final String[][] FILES = {{"buy_protocol", "产品认购协议"}, {"risk_notice", "风险揭示书"}, {"instructions", "产品说明书"}, {"announcement", "募集公告"},
			{"guarantee", "担保函"}};

	/** 产品的文件（真正的 PDF）放上文件服务器，返回路径 */
	static String file(Store s, JSONObject p, String n) {
		String path = "/protocol/" + p.getString("id") + "_" + n + ".pdf";
		s.files.computeIfAbsent(path, k -> pdf("Product " + p.getString("id") + " " + n, "Rate " + p.getString("annualrate") + "%",
				"Term " + p.getString("deadline") + p.getString("deadlineunit")));
		return path;
	}

	/** 详情页上的协议文件地址 */
	static List<String> files(BackendServer srv, JSONObject p) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < 2; i++) l.add(srv.fileUrl(file(srv.store, p, FILES[i][0])));
		return l;
	}

	/** 最小的 PDF 文档：每个参数一页，页上写该行文字（ASCII） */
	static byte[] pdf(String... pages) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offs = new ArrayList<Integer>();
		int n = pages.length;
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
		List<String> objs = new ArrayList<String>();
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < n; i++) {
			String text = "BT /F1 18 Tf 72 720 Td (" + pages[i].replaceAll("[^ -~]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
			objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objs.size(); i++) {
			offs.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objs.get(i) + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder x = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int o : offs) x.append(String.format("%010d 00000 n \n", o));
		x.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, x.toString());
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(b, 0, b.length);
	}

	/** 正的金额文本，最多两位小数；不合法为 null */
	static BigDecimal amount(String s) {
		BigDecimal b = MoneyApi.amount(s == null ? "" : s.trim());
		return b == null || b.signum() <= 0 ? null : b;
	}
}
