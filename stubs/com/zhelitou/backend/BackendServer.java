/*
 * 后台服务替身（stand-in for the app's backend），只监听 127.0.0.1：
 * /kingdom/oauth2/token（OAuth 令牌）、/kingdom/rest.json（接口网关，校验签名与令牌，按 method 分派到 Api）、
 * /fs（文件上传与下载）、/wap（H5 页面的纯 HTML 替身与 OCR、人脸接口），以及 UDP 上的 NTP 对时。
 */
package com.zhelitou.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

public class BackendServer {

	/** 与客户端共享的 client_id → client_secret（设置约定） */
	static final Map<String, String> CLIENTS = new HashMap<String, String>();

	static {
		CLIENTS.put("zltandroid", "zlt-local-secret");
		CLIENTS.put("zltserver", "zlt-local-server-secret");
	}

	/** 与 RSAUtils 公钥配对的私钥（PKCS#8），用来读 webview_android_param */
	private static final String RSA_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKTk5rq2EbT+HFgIcGh5FGE0D6/gjuujVyEnj9+RKvBI5ZxJNI0LQyH/mRStSO6vb1DrknZel+Piby3cCWqZn2HybCuYoPVLZBL8OsTCcNRPpPdVfMM74v/jc1ujNQHrzKXbLVN9QpL8iMVgPSF+HYQQCb/4aUsrPE8KWXBO/NDtAgMBAAECgYEAhGbkOYHeX/U2rx0/nTOzwIU8H13xhJXobU/F/58h2kS+UaqaTrJ/WjpRIcAucrFdcZ1mQjOcRLhZy3oF+ZmW1pX8wEi+uNuhQCEmPNo0gQzk1P8ZQRUffb+GQl56PrBgYRUgkJ0b6iORdo3zMPpk+8FRD7nADsXP0gImBnZWeWUCQQDRjkSicBkq5bla94txV4/HBmJwmLGAzoMD8Z2F09wziPbTv4mYYcV/bToxhYO7u94TC00L4cHVu8RoZNtJzTpfAkEAyXCh/HnkXvx02fNC43gHG94aDHb68naBFzzjCjHSY0G01It60EXuSOfKmlAoNB7YJc46mG2OUPDgFnZQPXPQMwJACWJ8smWgyuoE1g0WAppwRvKDQBWmhWU6Otf8PP0S9H/ixfLi/58JUD6dB5C6KJMuS94KskiG/MJu9lnl9DUrswJBAKEqXk+z7kUY0xy1hiScGYPwVQL4BpsKuQmwiy3S4rLLFTSgS6hq6tSlrvF7hE7/BoxozXS64oxby83s5xHjoQUCQHPqQNlg7r44OSQmraxJpleXdr+ulGASuotMFDaIU+A2jyH4ITj0tIts3XT/wHIequeFSGyv9JhkVnN9YWkcM/A=";

	public final Store store = new Store();
	final Api api = new Api();
	/** 打开过的 H5 页面：路径 + 解密后的参数（测试可读） */
	public final List<String> pagesServed = new CopyOnWriteArrayList<String>();
	/** 网关收到的 method，按到达顺序（测试可读） */
	public final List<String> methodsCalled = new CopyOnWriteArrayList<String>();
	/** NTP 报出的时间相对本机时钟的偏移（毫秒） */
	public volatile long ntpOffsetMillis;

	private HttpServer http;
	private ExecutorService pool;
	private DatagramSocket ntp;

	/** 在 127.0.0.1 上启动；port 为 0 时取空闲端口；NTP 在另一个空闲 UDP 端口 */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::serve);
		s.http.start();
		s.ntp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Thread t = new Thread(s::ntpLoop, "backend-ntp");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public int ntpPort() {
		return ntp.getLocalPort();
	}

	public void stop() {
		http.stop(0);
		ntp.close();
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.addUser("demo", "13800000000", "demo123");
		System.out.println(s.baseUrl());
		System.out.println("NTP udp 127.0.0.1:" + s.ntpPort() + "，演示用户 demo / demo123（手机 13800000000）");
	}

	// ---- 测试用的访问方法 ----

	/** 新用户（无交易账户），密码为明文，保存为客户端发送的加密形式 */
	public Store.User addUser(String name, String mobile, String plainPassword) {
		return store.addUser(name, mobile, plainPassword);
	}

	/** 最近发给该手机号、尚未用掉的验证码；没有时为 null */
	public String lastSmsCode(String mobile) {
		Store.Sms s = store.sms.get(mobile);
		return s == null ? null : s.code;
	}

	/** 收到的意见反馈 {custid, contact, content, addtime} */
	public List<JSONObject> feedback() {
		return store.feedback;
	}

	/** 该用户的人脸核验（UD）订单：partner_order_id → 订单的 JSON 文本 */
	public Map<String, String> faceOrders(Store.User u) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JSONObject> e : store.faceOrders.entrySet()) {
			if (u.custid.equals(e.getValue().getString("custid"))) m.put(e.getKey(), e.getValue().toJSONString());
		}
		return m;
	}

	/** 该用户的人脸核验日志，每条为 "orderId result" */
	public List<String> faceLogs(Store.User u) {
		List<String> l = new java.util.ArrayList<String>();
		for (JSONObject o : store.faceLogs) {
			if (u.custid.equals(o.getString("custid"))) l.add(o.getString("orderId") + " " + o.getString("result"));
		}
		return l;
	}

	/** 维护开关：打开后网关的每个应答都带 items[0].is_maintaining = "1" */
	public void setMaintaining(boolean on) {
		store.maintaining = on;
	}

	/** 发布新版本：versionCode 大于客户端的即提示更新；安装包放在 /fs/apk 下 */
	public void setUpdate(int versionCode, String version, boolean force) {
		byte[] apk = new byte[256 * 1024];
		new java.util.Random(versionCode).nextBytes(apk);
		String path = "/apk/zhelitou-" + version + ".apk";
		store.files.put(path, apk);
		JSONObject u = new JSONObject(true);
		u.put("versionCode", String.valueOf(versionCode));
		u.put("version", version);
		u.put("size", String.format("%.2fM", apk.length / 1048576.0));
		u.put("description", "1. 修复已知问题\n2. 优化使用体验");
		u.put("force", force ? "1" : "0");
		u.put("url", path);
		store.update = u;
	}

	/** 电脑端登录页展示的扫码登录二维码：新的 loginToken（二维码的文字为 baseUrl()/wap/scanLogin.do?loginToken=…） */
	public String newScanLogin() {
		String t = Store.randomAlnum();
		Map<String, String> s = new ConcurrentHashMap<String, String>();
		s.put("status", "0");
		store.scanLogins.put(t, s);
		return t;
	}

	/** 新的图形验证码：{图片地址, sessionId}；图片是占位的纯色图，验证码由 pictureCode 读出（如同用户看图） */
	public String[] newPictureCode() {
		store.files.computeIfAbsent("/valicode.png", k -> png(0xdddddd));
		String session = Store.randomAlnum();
		store.pictureCodes.put(session, String.format("%04d", Store.RND.nextInt(10000)));
		return new String[]{fileUrl("/valicode.png"), session};
	}

	public String pictureCode(String sessionId) {
		return store.pictureCodes.get(sessionId);
	}

	/** 快速注册页（H5）注册成功后交给 afterRegisterSuccess 的 tk：用它作密码可换一次用户令牌 */
	public String fastRegisterTk(Store.User u) {
		u.fastTk = Store.randomAlnum();
		return u.fastTk;
	}

	/** 该用户已持有某产品（今天认购，金额为本金）；返回持有记录，测试可改其日期与状态 */
	public Map<String, Object> addHolding(Store.User u, String productId, double amount) {
		JSONObject h = InvestApi.hold(store, u, store.product(productId), amount, amount);
		InvestApi.trade(u, "认购", h.getString("borrowtitle"), amount);
		return h;
	}

	/** 把一笔持有挂出转让（mobile 非空为指定给该手机号用户的协议转让）；返回挂出的转让 */
	public Map<String, Object> publishTransfer(Store.User u, Map<String, Object> holding, String price, String mobile) {
		String err = InvestApi.publish(store, u, (String) holding.get("onlyid"), price, mobile);
		if (err != null) throw new IllegalStateException(err);
		return InvestApi.listing(store, (String) holding.get("onlyid"));
	}

	/** 新产品：照产品 1001 复制，换编号与名称；测试改其字段，用完从 store.products 移除 */
	public Map<String, Object> addProduct(String id, String name) {
		JSONObject p = new JSONObject(true);
		p.putAll(store.product("1001"));
		p.put("id", id);
		p.put("name", name);
		p.put("borrowtitle", name);
		store.products.add(p);
		return p;
	}

	/** 资金进出（如网银充值）：12001 充值加、12002 提现减可用余额，并记一笔流水 */
	public void capital(Store.User u, String businesscode, double amount) {
		u.ky += "12001".equals(businesscode) ? amount : -amount;
		MoneyApi.record(u, businesscode, "12001".equals(businesscode) ? "充值" : "提现", java.math.BigDecimal.valueOf(amount));
	}

	/** 持有一笔产品：本金 amount，下次还本付息日 nextRepaydate（yyyy-MM-dd，null 为没有） */
	public void holding(Store.User u, String productid, double amount, String nextRepaydate) {
		addHolding(u, productid, amount).put("next_repaydate", nextRepaydate);
	}

	/** 给用户加一个收货地址，返回其 id */
	public String addAddress(Store.User u, String name, String mobile, String address) {
		JSONObject a = Api.item("id", store.nextId(), "name", name, "mobile", mobile, "address", address);
		u.addresses.add(a);
		return a.getString("id");
	}

	/** 文件服务器上的地址；已是完整地址时原样返回 */
	public String fileUrl(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) return path;
		return baseUrl() + "/fs" + path;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			path = URLDecoder.decode(path, "UTF-8");
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				q.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
			}
			if (path.equals("/kingdom/oauth2/token")) {
				send(ex, 200, "application/json;charset=UTF-8", token(q).toJSONString());
			} else if (path.equals("/kingdom/rest.json")) {
				JSONObject r = new JSONObject();
				r.put("kdjson", gateway(q));
				send(ex, 200, "application/json;charset=UTF-8", r.toJSONString());
			} else if (path.equals("/fs/file!upload.do")) {
				Map<String, Part> parts = multipart(ct, body);
				Part f = parts.get("upfile");
				JSONObject r = new JSONObject(true);
				if (f == null || f.data.length == 0) {
					r.put("result", "0");
					r.put("message", "没有收到文件");
				} else {
					String uuid = store(f);
					r.put("result", "1");
					r.put("message", f.filename);
					r.put("name", uuid);
				}
				send(ex, 200, "application/json;charset=UTF-8", r.toJSONString());
			} else if (path.startsWith("/fs/") || path.startsWith("/wap/fileserver/")) {
				byte[] data = store.files.get(path.substring(path.startsWith("/fs/") ? 3 : 15));
				if (data == null) send(ex, 404, "text/plain;charset=UTF-8", "not found");
				else send(ex, 200, contentType(path), data);
			} else if (path.equals("/wap/bank/idCardOcr.do") || path.equals("/wap/bank/lienceOcr.do") || path.equals("/wap/face/identify.do")) {
				send(ex, 200, "application/json;charset=UTF-8", wapJson(path, q, multipart(ct, body)).toJSONString());
			} else if (path.startsWith("/wap/")) {
				send(ex, 200, "text/html;charset=UTF-8", page(path.substring(4), q, ex.getRequestHeaders().getFirst("Cookie")));
			} else if (path.startsWith("/cmbc/")) { // 民生银行的 H5（银行方页面）
				send(ex, 200, "text/html;charset=UTF-8", page(path, q, null));
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	// ---- OAuth ----

	private JSONObject token(Map<String, String> q) {
		String cid = q.get("client_id"), grant = q.get("grant_type");
		if (cid == null || !CLIENTS.containsKey(cid) || !CLIENTS.get(cid).equals(q.get("client_secret"))) {
			return oauthError("invalid_client", "客户端认证失败");
		}
		Store.Token t;
		if ("implicit".equals(grant)) {
			t = store.newToken(null, cid);
		} else if ("password".equals(grant)) {
			Store.User u = store.userByName(String.valueOf(q.get("username")));
			String pw = q.get("password");
			if (u == null || pw == null || pw.isEmpty()) return oauthError("invalid_grant", "用户名或密码错误");
			if (pw.equals(u.randomCode)) {
				u.randomCode = null;
			} else if (pw.equals(u.fastTk)) {
				u.fastTk = null;
			} else if (!pw.equals(u.password)) {
				return oauthError("invalid_grant", "用户名或密码错误");
			}
			t = store.newToken(u, cid);
		} else if ("refresh_token".equals(grant)) {
			Store.Token old = null;
			for (Store.Token o : store.tokens.values()) {
				if (o.refresh.equals(q.get("refresh_token"))) old = o;
			}
			if (old == null) return oauthError("invalid_grant", "refresh_token 无效");
			store.tokens.remove(old.access);
			t = store.newToken(old.user, cid);
		} else {
			return oauthError("unsupported_grant_type", "不支持的授权方式：" + grant);
		}
		return tokenJson(t);
	}

	/** 令牌端点的应答体，也是客户端保存的令牌文本（KOAuthToken 的 JSON） */
	static JSONObject tokenJson(Store.Token t) {
		JSONObject r = new JSONObject(true);
		r.put("access_token", t.access);
		r.put("refresh_token", t.refresh);
		r.put("expires_in", 7200);
		r.put("scope", "read");
		return r;
	}

	private static JSONObject oauthError(String error, String desc) {
		JSONObject r = new JSONObject(true);
		r.put("error", error);
		r.put("error_description", desc);
		return r;
	}

	// ---- 网关 ----

	private JSONObject gateway(Map<String, String> f) throws Exception {
		if (store.maintaining) {
			JSONObject k = Api.fail("系统维护中，请稍后再试");
			k.put("len", "1");
			k.getJSONArray("items").add(Api.item("is_maintaining", "1"));
			return k;
		}
		String secret = CLIENTS.get(String.valueOf(f.get("client_id")));
		if (secret == null) return Api.fail("client_id 无效");
		String plain = secret + "access_token" + f.get("access_token") + "client_id" + f.get("client_id") + "format" + f.get("format")
				+ "kingdom_param_json" + f.get("kingdom_param_json") + "method" + f.get("method") + "v" + f.get("v") + secret;
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b & 0xff));
		if (!sign.toString().equals(f.get("sign"))) return Api.fail("签名错误");
		methodsCalled.add(f.get("method"));
		return api.dispatch(this, f.get("method"), f.get("access_token"), f.get("kingdom_param_json"));
	}

	// ---- 文件 ----

	static class Part {
		String filename;
		byte[] data;
	}

	/** multipart/form-data 的各段：名字 → 文件名与内容 */
	static Map<String, Part> multipart(String ct, byte[] body) {
		Map<String, Part> parts = new HashMap<String, Part>();
		int bi = ct == null ? -1 : ct.indexOf("boundary=");
		if (bi < 0) return parts;
		String b = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String seg : s.split("--" + java.util.regex.Pattern.quote(b))) {
			int h = seg.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = seg.substring(0, h);
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			String content = seg.substring(h + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Part p = new Part();
			p.filename = fn.find() ? new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
			p.data = content.getBytes(StandardCharsets.ISO_8859_1);
			parts.put(n.group(1), p);
		}
		return parts;
	}

	static String text(Map<String, Part> parts, String name) {
		Part p = parts.get(name);
		return p == null ? "" : new String(p.data, StandardCharsets.UTF_8).trim();
	}

	/** 保存上传的文件，返回 uuid；文件的路径是 "/" + uuid（与 UploadFile.getFileURL 一致） */
	String store(byte[] data) {
		String uuid = Store.randomAlnum();
		store.files.put("/" + uuid, data);
		return uuid;
	}

	private String store(Part f) {
		return store(f.data);
	}

	static String contentType(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/** 64×64 的纯色 PNG（占位图） */
	static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---- H5 ----

	private Store.User userOfTk(String tk) {
		Store.Token t = tk == null ? null : store.tokens.get(tk);
		return t == null ? null : t.user;
	}

	/** webview_android_param：Base64 的 RSA 分段密文（每段 128 字节），解开是查询串 */
	static String rsaDecrypt(String b64) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, key);
		byte[] in = Base64.getDecoder().decode(b64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < in.length; off += 128) out.write(c.doFinal(in, off, Math.min(128, in.length - off)));
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** 常用页面的名字；其余页面以路径为名 */
	static final Map<String, String> TITLES = new HashMap<String, String>();

	static {
		String[] t = {"/recommend.do", "首页推荐", "/bonds_list.do", "产品列表", "/protocol_secret.do", "隐私政策", "/user/register_agreement.do", "注册协议",
				"/user/register_fast.do", "快速注册", "/user/register.do", "邀请注册", "/maintaining.html", "系统维护", "/knowZhelitou.do", "了解平台",
				"/bank_tips.do", "银行卡提示", "/newsdetail.do", "新闻详情", "/msgdetail.do", "消息详情", "/tencentCaptcha.do", "滑块验证"};
		for (int i = 0; i < t.length; i += 2) TITLES.put(t[i], t[i + 1]);
	}

	/** 页面：tk 取自参数，没有时取自 WebView 带来的 cookie "tk=<access>&<refresh>" */
	private String page(String path, Map<String, String> q, String cookie) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>(q);
		String enc = params.remove("webview_android_param");
		if (enc != null) {
			for (String kv : rsaDecrypt(enc).split("&")) {
				int i = kv.indexOf('=');
				if (kv.isEmpty()) continue;
				String v = i < 0 ? "" : kv.substring(i + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (IllegalArgumentException e) {
					// 未编码的值原样保留
				}
				params.put(i < 0 ? kv : kv.substring(0, i), v);
			}
		}
		// 带编号的页面（如 bondsdetai_1001.do）按 "bondsdetai_.do" 登记，编号作参数 id
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*_)([0-9A-Za-z]+)(\\.do)").matcher(path);
		if (!TITLES.containsKey(path) && m.matches() && TITLES.containsKey(m.group(1) + m.group(3))) {
			params.put("id", m.group(2));
			path = m.group(1) + m.group(3);
		}
		StringBuilder log = new StringBuilder(path);
		for (Map.Entry<String, String> e : params.entrySet()) log.append(log.length() == path.length() ? "?" : "&").append(e.getKey()).append('=').append(e.getValue());
		pagesServed.add(log.toString());
		java.util.regex.Matcher ck = java.util.regex.Pattern.compile("(^|;\\s*)tk=([^&;]*)").matcher(cookie == null ? "" : cookie);
		Store.User u = userOfTk(params.containsKey("tk") || !ck.find() ? params.get("tk") : ck.group(2));
		String title = TITLES.containsKey(path) ? TITLES.get(path) : "页面 " + path;
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><p>页面：").append(esc(path)).append("</p>");
		sb.append("<p>").append(u == null ? "未登录" : "当前用户：" + esc(u.name)).append("</p><ul>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!"tk".equals(e.getKey())) sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
		}
		sb.append("</ul>");
		Api.Page body = api.pages.get(path);
		if (body != null) sb.append(body.body(u, params, this));
		return sb.append("</body></html>").toString();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 证件识别与人脸比对：读上传的图片；图片若是 "键=值" 的文本，以其中的字段为识别结果，否则用该用户已有的实名信息 */
	private JSONObject wapJson(String path, Map<String, String> q, Map<String, Part> parts) {
		JSONObject r = new JSONObject(true);
		Store.User u = userOfTk(path.endsWith("identify.do") ? text(parts, "tk") : q.get("tk"));
		Part f = parts.get(path.endsWith("identify.do") ? "image" : "upfile");
		if (u == null) return fail(r, "登录已失效，请重新登录");
		if (f == null || f.data.length == 0) return fail(r, "没有收到图片");
		if (path.endsWith("identify.do")) {
			double score;
			try {
				score = Double.parseDouble(text(parts, "livenessScore"));
			} catch (NumberFormatException e) {
				score = 0;
			}
			if (!u.custid.equals(text(parts, "custid"))) return failFace(r, "用户信息不一致");
			if (score < 60) return failFace(r, "活体检测未通过，请重试");
			r.put("success", "1");
			r.put("msg", "人脸识别成功");
			return r;
		}
		Map<String, String> read = new HashMap<String, String>();
		for (String line : new String(f.data, StandardCharsets.UTF_8).split("\\r?\\n")) {
			int i = line.indexOf('=');
			if (i > 0 && line.length() < 200) read.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
		}
		r.put("result", "1");
		r.put("path", "/" + store(f));
		String start = LocalDate.now().minusYears(1).toString(), end = LocalDate.now().plusYears(19).toString();
		if (path.endsWith("lienceOcr.do")) {
			if (!read.containsKey("companyName")) return fail(r, "未能识别营业执照，请重新拍摄");
			for (String k : new String[]{"companyName", "creditCode", "legalPerson"}) r.put(k, read.getOrDefault(k, ""));
			r.put("vaildStart", read.getOrDefault("vaildStart", start));
			r.put("vaildEnd", read.getOrDefault("vaildEnd", end));
			r.put("business3Auth", read.containsKey("creditCode") && read.containsKey("legalPerson") ? "1" : "0");
		} else if ("back".equals(q.get("idCardSide"))) {
			r.put("vaildStart", read.getOrDefault("vaildStart", start));
			r.put("vaildEnd", read.getOrDefault("vaildEnd", end));
		} else {
			String name = read.getOrDefault("idname", u.chinesename), no = read.getOrDefault("idnumber", u.certificateno);
			if (name.isEmpty() || no.isEmpty()) return fail(r, "未能识别身份证信息，请重新拍摄");
			r.put("idname", name);
			r.put("idnumber", no);
			r.put("sex", no.length() == 18 ? ((no.charAt(16) - '0') % 2 == 1 ? "男" : "女") : "");
			r.put("real2Auth", u.certificateno.isEmpty() || u.certificateno.equalsIgnoreCase(no) ? "1" : "0");
		}
		u.orgApply.put(path.endsWith("lienceOcr.do") ? "营业执照" : "back".equals(q.get("idCardSide")) ? "身份证反面" : "身份证正面", r.getString("path"));
		return r;
	}

	private static JSONObject fail(JSONObject r, String msg) {
		r.clear();
		r.put("result", "0");
		r.put("message", msg);
		return r;
	}

	private static JSONObject failFace(JSONObject r, String msg) {
		r.clear();
		r.put("success", "0");
		r.put("msg", msg);
		return r;
	}

	// ---- NTP ----

	private void ntpLoop() {
		byte[] buf = new byte[512];
		while (!ntp.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				ntp.receive(in);
				NtpV3Impl req = new NtpV3Impl();
				req.setDatagramPacket(in);
				NtpV3Impl resp = new NtpV3Impl();
				TimeStamp now = new TimeStamp(new java.util.Date(System.currentTimeMillis() + ntpOffsetMillis));
				resp.setMode(NtpV3Packet.MODE_SERVER);
				resp.setVersion(NtpV3Packet.VERSION_3);
				resp.setStratum(1);
				resp.setReferenceId(0x4c4f434c);
				resp.setReferenceTime(now);
				resp.setOriginateTimeStamp(req.getTransmitTimeStamp());
				resp.setReceiveTimeStamp(now);
				resp.setTransmitTime(now);
				DatagramPacket out = resp.getDatagramPacket();
				out.setAddress(in.getAddress());
				out.setPort(in.getPort());
				ntp.send(out);
			} catch (IOException e) {
				if (!ntp.isClosed()) e.printStackTrace();
			}
		}
	}
}
