/*
 * 后台服务替身（stand-in for the app's backend）：消息、新闻、金币、积分、商城、抽奖、推送、弹窗、维护的接口与页面。
 */
package com.zhelitou.backend;

import static com.zhelitou.backend.Api.fail;
import static com.zhelitou.backend.Api.item;
import static com.zhelitou.backend.Api.ok;
import static com.zhelitou.backend.Api.page;
import static com.zhelitou.backend.BackendServer.esc;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MsgApi {
	private MsgApi() {
	}

	static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

	static void register(Api a) {
		// ---- 站内信：id 以 & 连接，如 "5&9&" ----
		a.user("kingdom.kifp.get_com_msg_list_by_custid", c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : c.u.messages) {
				if (m.getString("msgtitle").contains(c.str("search_keyword"))) l.add(m);
			}
			return page(c, l);
		});
		a.user("kingdom.kifp.sign_msg_yd", c -> {
			List<JSONObject> l = messages(c);
			for (JSONObject m : l) m.put("is_read", "1");
			return l.isEmpty() ? fail("站内信不存在") : ok("标记成功", item("count", l.size()));
		});
		a.user("kingdom.kifp.delete_msg", c -> {
			List<JSONObject> l = messages(c);
			c.u.messages.removeAll(l);
			return l.isEmpty() ? fail("站内信不存在") : ok("删除成功", item("count", l.size()));
		});
		a.page("/msgdetail.do", "消息详情", (u, q, srv) -> {
			for (JSONObject m : u == null ? new ArrayList<JSONObject>() : u.messages) {
				if (m.getString("id").equals(q.get("id"))) return "<h2>" + esc(m.getString("msgtitle")) + "</h2><p>" + esc(m.getString("name") + " " + m.getString("addtime")) + "</p>";
			}
			return "<p>站内信不存在</p>";
		});

		// ---- 新闻、公告详情 ----
		Api.Page news = (u, q, srv) -> {
			for (JSONObject n : srv.store.news) {
				if (n.getString("id").equals(q.get("id"))) return "<h2>" + esc(n.getString("title")) + "</h2><p>" + esc(n.getString("updatedtime")) + "</p>";
			}
			return "<p>内容不存在</p>";
		};
		a.page("/newsdetail.do", "新闻详情", news);
		a.page("/zjex_newsdetail.do", "资讯详情", news);

		// ---- 浙金币：状态 00 可用、33 已使用、22 已过期；只列近 months 个月发放的 ----
		a.user("kingdom.kifp.get_kifp_cap_golden_dict", c -> {
			String v = c.s.goldenDict.get(c.str("dict_key"));
			return v == null ? fail("字典不存在") : ok("", item("dict_key", c.str("dict_key"), "dict_value", v));
		});
		a.user("kingdom.kifp.get_cap_golden_info", c -> {
			String since = LocalDate.now().minusMonths(c.num("months", 12)).format(YMD);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : c.u.golds) {
				if ((c.str("status").isEmpty() || c.str("status").equals(g.getString("status"))) && g.getString("obtaindate").compareTo(since) >= 0) l.add(g);
			}
			return page(c, l);
		});
		a.page("/user/goldrule.do", "浙金币使用规则", (u, q, srv) -> "<p>浙金币可在投资时抵扣，过期作废。</p>");

		// ---- 积分、会员 ----
		a.page("/membership/gainPoint.do", "领积分", (u, q, srv) -> u == null ? "" : "<p>我的积分：" + u.points + "</p><p>抽奖机会：" + u.chances + "</p>");
		a.page("/membership/records.do", "积分记录", (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (JSONObject r : u == null ? new ArrayList<JSONObject>() : u.pointRecords) {
				String type = q.getOrDefault("type", "");
				if (type.isEmpty() || type.equals(r.getString("type"))) sb.append("<li>").append(esc(r.getString("title"))).append(" ").append("1".equals(r.getString("type")) ? "+" : "-").append(r.getString("points")).append("</li>");
			}
			return sb.append("</ul>").toString();
		});
		a.page("/membership/memberCenter.do", "会员中心", (u, q, srv) -> u == null ? "" : "<p>我的积分：" + u.points + "</p>");
		a.page("/membership/upgradeStrategy.do", "升级攻略", null);
		a.page("/membership/rightDetail.do", "权益详情", null);

		// ---- 积分商城：下单扣积分，余额支付扣可用余额，支付宝只给出订单串 ----
		Api.Page products = (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (JSONObject p : srv.store.mallProducts) sb.append("<li>").append(esc(p.getString("name"))).append(" ").append(p.getString("points")).append("积分</li>");
			return sb.append("</ul>").toString();
		};
		a.page("/mall/index.do", "积分商城首页", products);
		a.page("/mall/products.do", "商品列表", products);
		a.page("/mall/rules.do", "积分规则", null);
		a.page("/mall/activities.do", "商城活动", null);
		a.page("/mall/product_detail.do", "商品详情", (u, q, srv) -> {
			JSONObject p = mallProduct(srv, q.get("id"));
			return p == null ? "<p>商品不存在</p>" : "<h2>" + esc(p.getString("name")) + "</h2><p>" + p.getString("points") + "积分</p>";
		});
		a.page("/mall/buy_confirm.do", "确认订单", (u, q, srv) -> {
			JSONObject p = mallProduct(srv, q.get("productid"));
			if (p == null || u == null) return "<p>商品不存在</p>";
			return "<p>" + esc(p.getString("name")) + " × " + esc(q.get("num")) + "，我的积分：" + u.points + "</p><form action=\"order/submit.do\"><input name=\"productid\" value=\""
					+ esc(p.getString("id")) + "\"><input name=\"num\" value=\"" + esc(q.get("num")) + "\"></form>";
		});
		a.page("/mall/order/submit.do", "提交订单", (u, q, srv) -> {
			JSONObject p = mallProduct(srv, q.get("productid"));
			int num = Math.max(1, parse(q.get("num")));
			if (p == null || u == null) return "<p>商品不存在</p>";
			int points = p.getIntValue("points") * num;
			if (points > u.points) return "<p>积分不足</p>";
			srv.store.addPoints(u, -points, "兑换" + p.getString("name"));
			JSONObject o = item("orderid", srv.store.nextId(), "productid", p.getString("id"), "name", p.getString("name"), "num", num, "points", points,
					"amount", Api.money(p.getDoubleValue("price") * num), "status", "0");
			u.orders.add(o);
			return "<p>订单已提交：" + o.getString("orderid") + "</p>";
		});
		a.page("/mall/order/index.do", "订单管理", (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (JSONObject o : u == null ? new ArrayList<JSONObject>() : u.orders) sb.append("<li>").append(order(o)).append("</li>");
			return sb.append("</ul>").toString();
		});
		Api.Page order = (u, q, srv) -> {
			JSONObject o = order(u, q.getOrDefault("orderid", q.get("orderId")));
			return o == null ? "<p>订单不存在</p>" : "<p>" + order(o) + "</p>";
		};
		a.page("/mall/order/detail.do", "订单详情", order);
		a.page("/mall/to_pay.do", "收银台", order);
		a.page("/mall/pay_result.do", "支付结果", order);
		a.page("/mall/order/pay.do", "支付", (u, q, srv) -> {
			JSONObject o = order(u, q.get("orderId"));
			if (o == null || !"0".equals(o.getString("status"))) return "<p>订单不存在或已支付</p>";
			if ("alipay".equals(q.get("paytype"))) return "<p>支付宝订单：out_trade_no=" + o.getString("orderid") + "&amp;total_amount=" + o.getString("amount") + "</p>";
			if (u.ky < o.getDoubleValue("amount")) return "<p>余额不足</p>";
			u.ky -= o.getDoubleValue("amount");
			o.put("status", "1");
			return "<p>" + order(o) + "</p>";
		});
		a.page("/mall/refund/detail.do", "退款详情", order);
		a.page("/mall/refund/apply.do", "退款申请", order);
		a.page("/mall/refund/history.do", "退款历史", order);

		// ---- 抽奖：分享开始时加一次机会 ----
		a.user("kingdom.kifp.add_com_mkt_cust_times", c -> {
			if (c.str("activity_code").isEmpty()) return fail("活动不存在");
			c.u.chances++;
			return ok("分享成功，抽奖机会+1", item("activity_code", c.str("activity_code"), "times", c.u.chances));
		});
		a.page("/lotteryqa.do", "抽奖", (u, q, srv) -> u == null ? "<p>登录后抽奖</p>" : "<p>剩余抽奖机会：" + u.chances + "</p>");

		// ---- 邀请、关于、常见问题 ----
		a.page("/recom_cus.do", "推荐用户", (u, q, srv) -> u == null ? "" : "<p>我的邀请码：" + esc(u.name) + "</p>");
		a.page("/user/invite_records.do", "邀请记录", (u, q, srv) -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (Store.User i : srv.store.users) {
				if (i.invitor.equals(q.get("custid"))) sb.append("<li>").append(esc(i.name)).append("</li>");
			}
			return sb.append("</ul>").toString();
		});
		a.page("/about.do", "关于我们", null);
		a.page("/question/list.do", "常见问题", (u, q, srv) -> "<p>" + ("A".equals(q.get("channel")) ? "新手问题" : "B".equals(q.get("channel")) ? "投资问题" : "账户问题") + "</p>");

		// ---- 首页弹窗、登录奖励、M版令牌 ----
		a.user("kifp.app_open_todo", c -> {
			String today = LocalDate.now().format(YMD);
			if (today.equals(c.u.loginRewardDay)) return ok("", item("count", "0"));
			c.u.loginRewardDay = today;
			c.s.addGold(c.u, "5", "00", "每日登录奖励");
			return ok("", item("count", "5", "unint", "元", "tip_text", "今日首次登录，奖励浙金币", "sure_btn_text", "我知道了"));
		});
		a.user("kingdom.kifp.get_token_password_app", c -> ok("", item("token_password", Store.randomAlnum().substring(0, 8))));
	}

	/** 参数 id 列出的、属于该用户的站内信 */
	static List<JSONObject> messages(Api.Call c) {
		List<String> ids = Arrays.asList(c.str("id").split("&"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : c.u.messages) {
			if (ids.contains(m.getString("id"))) l.add(m);
		}
		return l;
	}

	static JSONObject mallProduct(BackendServer srv, String id) {
		for (JSONObject p : srv.store.mallProducts) {
			if (p.getString("id").equals(id)) return p;
		}
		return null;
	}

	static JSONObject order(Store.User u, String id) {
		for (JSONObject o : u == null ? new ArrayList<JSONObject>() : u.orders) {
			if (o.getString("orderid").equals(id)) return o;
		}
		return null;
	}

	static String order(JSONObject o) {
		return "订单" + o.getString("orderid") + "：" + esc(o.getString("name")) + " × " + o.getString("num") + "，" + o.getString("points") + "积分 + "
				+ o.getString("amount") + "元，" + ("1".equals(o.getString("status")) ? "已支付" : "待支付");
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
