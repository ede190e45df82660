/*
 * 后台服务替身（stand-in for the app's backend）：内存中的数据。
 * 用户、短信验证码、令牌、产品、新闻、上传文件、意见反馈；只在本机测试与启动命令中使用。
 */
package com.zhelitou.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Store {

	/** 用户；密码按客户端发送的形式保存（Des.strEnc 的结果） */
	public static class User {
		public String name, mobile, password, custid, customerno = "-1", tradepwd = "";
		public String chinesename = "", certificateno = "", headicon = "/user.gif", userType = "0";
		public String bindingbank = "0", risktest = "0", risktype = "0", tradflag = "0", isCompleted = "0";
		public String bankcode = "", bankname = "", bankaccount = "", capitalaccount = "", needResetpwd = "0", invitor = "-1";
		/** 短信登录与快速注册换取令牌用的一次性口令 */
		public String randomCode, fastTk;
		/** 可用、冻结、昨日收益 */
		public double ky, tb, interest;
		public int points;
		/** 密保问题：字典 D00006 的键 → 答案 */
		public final Map<String, String> qanda = new ConcurrentHashMap<String, String>();
		/** 持有 {productid, amount, ...}，金币 {denomination, status, ...}，消息 {id, msgtitle, addtime, is_read, name} */
		public final List<JSONObject> holdings = Collections.synchronizedList(new ArrayList<JSONObject>());
		public final List<JSONObject> golds = Collections.synchronizedList(new ArrayList<JSONObject>());
		public final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());
		/** 债权交易记录 {typeid, borrowtitle, sbrq, fsje, STATUS}，新的在前 */
		public final List<JSONObject> trades = Collections.synchronizedList(new ArrayList<JSONObject>());
		/** 充值、提现前的人脸核验：needCheck "1" 为需要；checkstatus 0 未认证、1 审核中、2 通过、3 驳回 */
		public String needCheck = "0", checkstatus = "0";
		/** 民生存管已开通 */
		public String cmbcBinded = "0";
		/** 资金流水，新的在前 {businesscode（12001 充值、12002 提现、12003 结息、12004 认购、12005 受让、12006 转让卖出）, transactiondate, transactiontime, specification, confirmedamount, afteramount} */
		public final List<JSONObject> capital = new CopyOnWriteArrayList<JSONObject>();
		/** 存管账户上未结的利息（解绑前结息提现） */
		public double jx;
		/** 积分记录 {type 1 获得 / 2 使用, points, title, addtime}，商城订单 {orderid, productid, num, points, amount, status 0 待支付 / 1 已支付} */
		public final List<JSONObject> pointRecords = Collections.synchronizedList(new ArrayList<JSONObject>());
		public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
		/** 抽奖机会；首页弹窗页面的路径（空为不弹）；最近一次领取登录奖励的日期 */
		public int chances;
		public String initPage = "", loginRewardDay = "";
		/** 绑卡审核的三张证件照（文件路径，提交后 checkstatus 为 1）；风险等级名称；标签；收货地址 {id, name, mobile, address}；机构开户已识别的材料 */
		public String riskrate = "";
		public final List<String> auditImages = new CopyOnWriteArrayList<String>();
		public final List<String> tags = new CopyOnWriteArrayList<String>();
		public final List<JSONObject> addresses = new CopyOnWriteArrayList<JSONObject>();
		public final Map<String, String> orgApply = new ConcurrentHashMap<String, String>();
		/** 绑定的微信（微信授权给出的 code 换来的标识；空为未绑定） */
		public String wechat = "";
	}

	/** 一条已“发送”的短信验证码 */
	public static class Sms {
		public String mobile, code, appno, purpose;
	}

	/** 令牌；user 为 null 表示公共令牌 */
	public static class Token {
		public String access, refresh, clientId;
		public User user;
	}

	static final SecureRandom RND = new SecureRandom();
	private final AtomicInteger seq = new AtomicInteger(100000);

	public final List<User> users = new CopyOnWriteArrayList<User>();
	public final Map<String, Sms> sms = new ConcurrentHashMap<String, Sms>();
	public final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();
	public final List<JSONObject> products = new CopyOnWriteArrayList<JSONObject>();
	public final List<JSONObject> news = new CopyOnWriteArrayList<JSONObject>();
	public final List<JSONObject> feedback = new CopyOnWriteArrayList<JSONObject>();
	/** 挂出的债权转让 {onlyid, borrowid, appsheetserialno, auctionbaseprice, seller, to（协议转让的受让人 custid）, status 1 挂出 / 2 成交 / 3 撤销, type ppcb|others, ...} */
	public final List<JSONObject> transfers = new CopyOnWriteArrayList<JSONObject>();
	/** 转让列表的人机验证：滑块页发出的 ticket → randstr（用一次）；各客户未经验证的查询次数 */
	public final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	public final Map<String, Integer> transferQueries = new ConcurrentHashMap<String, Integer>();
	/** 文件服务器上的文件：路径（/fs 之后）→ 内容 */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** 人脸核验：transId 或 logId → custid */
	public final Map<String, String> faceIds = new ConcurrentHashMap<String, String>();
	/** UD 人脸核验订单：partner_order_id → {custid, type, chinesename, certificateno, sign_time, confirmed} */
	public final Map<String, JSONObject> faceOrders = new ConcurrentHashMap<String, JSONObject>();
	/** 人脸核验日志 {custid, type, orderId, result, addtime} */
	public final List<JSONObject> faceLogs = new CopyOnWriteArrayList<JSONObject>();
	public final Map<String, Integer> loginSmsCount = new ConcurrentHashMap<String, Integer>();
	/** 启动图 items[0]；为 null 时不返回启动图 */
	public volatile JSONObject splash;
	/** 最新安装包 {versionCode, version, size, description, force, url}；为 null 时没有更新 */
	public volatile JSONObject update;
	public volatile boolean maintaining;
	/** 民生银行市场通的交易（开户绑卡、解绑）：context → {custid, type, secuNo, returnUrl}，回调页完成后移除 */
	public final Map<String, JSONObject> cmbcOrders = new ConcurrentHashMap<String, JSONObject>();
	/** 清算时段的提示；为 null 时不在清算时段 */
	public volatile String clearTimeTip;
	/** 积分商城的商品 {id, name, points, price}；浙金币字典 dict_key → dict_value（D00002 为查询的月数） */
	public final List<JSONObject> mallProducts = new CopyOnWriteArrayList<JSONObject>();
	public final Map<String, String> goldenDict = new ConcurrentHashMap<String, String>();
	/** 电脑端扫码登录的二维码：loginToken → {status 0 待扫 / 1 已扫 / 2 已登录 / -1 失效, custid} */
	public final Map<String, Map<String, String>> scanLogins = new ConcurrentHashMap<String, Map<String, String>>();
	/** 图形验证码：sessionId → 图上的验证码 */
	public final Map<String, String> pictureCodes = new ConcurrentHashMap<String, String>();

	Store() {
		String[][] p = {
				{"1001", "稳盈宝1号", "6.5", "12", "M", "1000000", "350000", "1000", "3"},
				{"1002", "月月盈3号", "5.8", "90", "D", "500000", "120000", "100", "3"},
				{"1003", "年年丰2号", "7.2", "24", "M", "2000000", "0", "10000", "4"}};
		for (String[] r : p) {
			JSONObject o = new JSONObject(true);
			o.put("id", r[0]);
			o.put("name", r[1]);
			o.put("borrowtitle", r[1]);
			o.put("annualrate", r[2]);
			o.put("rateAll", r[2]);
			o.put("stagetermAll", r[3]);
			o.put("deadline", r[3]);
			o.put("deadlineunit", r[4]);
			o.put("borrowamount", r[5]);
			o.put("leftamount", r[6]);
			o.put("mintenderedsum", r[7]);
			o.put("status", r[8]);
			o.put("backtype", "1");
			o.put("isbackapply", "0");
			o.put("choice_num", "");
			o.put("screenraiseterm", "");
			o.put("specificrepaydate", "");
			o.put("paymentmode", "到期还本付息");
			o.put("transfertype", r[0].equals("1002") ? "others" : "ppcb");
			// 状态 2 预告、3 招标中、4 已结束；allowtime 1、2 为开售倒计时（allowinvesttime，yyyyMMddHHmmss），3、4 可投
			o.put("allowtime", "3");
			o.put("allowinvesttime", "");
			o.put("classification", r[0].equals("1002") ? "1" : "0");
			o.put("agent", r[0].equals("1001") ? "浙江融资担保有限公司" : "");
			o.put("is_micro_debt", r[0].equals("1003") ? "1" : "0");
			// 认购单位、单笔上限（0 不限）、可否用浙金币（0 可用）、成立日与是否仍在募集（israise 0 已成立，认购时付成立以来的利息）
			o.put("smallestflowunit", r[7]);
			o.put("invest_upper_limit", r[0].equals("1001") ? "100000" : "0");
			o.put("goldable", r[0].equals("1001") ? "0" : "1");
			o.put("audittime", java.time.LocalDate.now().minusDays(10).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
			o.put("israise", r[0].equals("1001") ? "0" : "1");
			products.add(o);
		}
		// 分类：3002 新闻，3001 产品公告，notice 平台公告
		String[][] n = {{"3002", "平台上线新版本客户端"}, {"notice", "关于节假日兑付安排的公告"}, {"3002", "理财小课堂：如何分散投资风险"}, {"3001", "稳盈宝1号成立公告"}};
		for (String[] r : n) addNews(r[0], r[1]);
		String[][] m = {{"501", "保温杯", "800", "0"}, {"502", "蓝牙耳机", "2000", "49.00"}};
		for (String[] r : m) {
			JSONObject o = new JSONObject(true);
			o.put("id", r[0]);
			o.put("name", r[1]);
			o.put("points", r[2]);
			o.put("price", r[3]);
			mallProducts.add(o);
		}
		goldenDict.put("D00002", "12");
		files.put("/statics/images/kefuQrcode.png", BackendServer.png(0x2a7fd4));
		files.put("/statics/images/splash.png", BackendServer.png(0xf35064));
		files.put("/statics/images/banner.png", BackendServer.png(0x3cb371));
		splash = new JSONObject(true);
		splash.put("imge_url", "/statics/images/splash.png");
		splash.put("link", "");
		splash.put("project_id", "1001");
		splash.put("skip", "1");
		splash.put("stay_time", "3");
	}

	/** 新的数字编号（custid、customerno、appno 等） */
	public String nextId() {
		return String.valueOf(seq.incrementAndGet());
	}

	/** 字母数字的随机串（令牌、一次性口令） */
	public static String randomAlnum() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 新用户（无交易账户）；plainPassword 按客户端 Des.strEnc 的方式加密后保存 */
	public User addUser(String name, String mobile, String plainPassword) {
		return addUserSent(name, mobile, desEnc(plainPassword));
	}

	User addUserSent(String name, String mobile, String sentPassword) {
		User u = new User();
		u.name = name;
		u.mobile = mobile;
		u.password = sentPassword;
		u.custid = nextId();
		users.add(u);
		addMessage(u, "系统消息", "欢迎注册，完成实名认证并绑定银行卡后即可投资");
		return u;
	}

	/** 发一条新闻或公告（排在最前，不置顶）；日期按发布顺序递增 */
	public void addNews(String categoryid, String title) {
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(news.size() + 1));
		o.put("article_id", o.getString("id"));
		o.put("categoryid", categoryid);
		o.put("title", title);
		String day = java.time.LocalDate.of(2026, 1, 1).plusDays(news.size()).toString();
		o.put("create_time", day);
		o.put("updatedtime", day);
		o.put("sorttime", "0");
		news.add(0, o);
	}

	/** 积分变动（负数为使用），记一条积分记录 */
	public void addPoints(User u, int points, String title) {
		u.points += points;
		u.pointRecords.add(0, Api.item("type", points < 0 ? "2" : "1", "points", Math.abs(points), "title", title, "addtime", java.time.LocalDate.now().toString()));
	}

	/** 给用户发一条未读站内信，新的在前（测试按 Map 读行：fastjson 在后台的类加载器里） */
	public Map<String, Object> addMessage(User u, String name, String title) {
		JSONObject m = new JSONObject(true);
		m.put("id", nextId());
		m.put("msgtitle", title);
		m.put("addtime", java.time.LocalDate.now().toString());
		m.put("is_read", "0");
		m.put("name", name);
		u.messages.add(0, m);
		return m;
	}

	/** 开立交易账户并绑卡（测试与后续开户接口共用） */
	public void openAccount(User u, String chinesename, String certificateno, String bankcode, String bankaccount) {
		u.chinesename = chinesename;
		u.certificateno = certificateno;
		u.bankcode = bankcode;
		u.bankname = "示例银行";
		u.bankaccount = bankaccount;
		if ("-1".equals(u.customerno)) {
			u.customerno = nextId();
			u.capitalaccount = "8" + u.customerno;
		}
		u.bindingbank = "1";
		u.isCompleted = "1";
		u.tradflag = "1";
	}

	/** 发一张浙金币（今天发放，一年有效）；状态 33 已使用（抵扣第一个产品）、22 已过期 */
	public Map<String, Object> addGold(User u, String denomination, String status, String originate) {
		java.time.LocalDate day = java.time.LocalDate.now();
		JSONObject g = Api.item("sequenceid", "JB" + nextId(), "denomination", denomination, "status", status, "originate", originate,
				"obtaindate", day.format(MsgApi.YMD), "expiredate", day.plusYears(1).format(MsgApi.YMD), "use_way", "投资时抵扣");
		if ("33".equals(status)) {
			JSONObject p = products.get(0);
			g.putAll(Api.item("projectid", p.getString("id"), "projectname", p.getString("borrowtitle"), "realdenomination", denomination,
					"declaredate", day.format(MsgApi.YMD)));
		}
		u.golds.add(0, g);
		return g;
	}

	public User userByName(String name) {
		for (User u : users) {
			if (u.name.equals(name)) return u;
		}
		return null;
	}

	public User userByCustid(String custid) {
		for (User u : users) {
			if (u.custid.equals(custid)) return u;
		}
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) {
			if (u.mobile != null && u.mobile.equals(mobile)) return u;
		}
		return null;
	}

	/** 发送短信：随机 6 位验证码，记在 sms 里并打印到日志 */
	public Sms sendSms(String mobile, String purpose) {
		Sms s = new Sms();
		s.mobile = mobile;
		s.code = String.format("%06d", RND.nextInt(1000000));
		s.appno = nextId();
		s.purpose = purpose;
		sms.put(mobile, s);
		System.out.println("[backend] 短信 " + purpose + " " + mobile + " 验证码 " + s.code);
		return s;
	}

	/** 验证码正确时作废并返回 true；appno 为 null 时不比较 */
	public boolean checkSms(String mobile, String appno, String code) {
		Sms s = mobile == null ? null : sms.get(mobile);
		if (s == null || code == null || !s.code.equals(code.trim()) || (appno != null && !s.appno.equals(appno))) {
			return false;
		}
		sms.remove(mobile);
		return true;
	}

	public Token newToken(User user, String clientId) {
		Token t = new Token();
		t.access = randomAlnum();
		t.refresh = randomAlnum();
		t.user = user;
		t.clientId = clientId;
		tokens.put(t.access, t);
		return t;
	}

	public JSONObject product(String id) {
		for (JSONObject p : products) {
			if (p.getString("id").equals(id)) return p;
		}
		return null;
	}

	/** 与客户端 Des.strEnc 相同的加密（DES/ECB/PKCS5Padding，密钥 "zlt-des8"，大写十六进制），只用于建测试用户 */
	public static String desEnc(String s) {
		if (s == null || s.isEmpty()) return "";
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("zlt-des8".getBytes(StandardCharsets.US_ASCII), "DES"));
			StringBuilder sb = new StringBuilder();
			for (byte b : c.doFinal(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
