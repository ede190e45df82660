/*
 * Performs GET and form-encoded POST requests over HttpURLConnection and returns the body as a
 * UTF-8 string. Both request methods build their parameter text with buildQuery, then hand the
 * opened connection to read, which picks the normal or error stream by status code and disconnects
 * afterwards. A 4xx or 5xx reply is therefore returned as text rather than thrown, so callers must
 * inspect the body themselves; only a missing stream or a network failure raises IOException.
 */
package com.fennovik.kingdom.api.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 基于HttpURLConnection的GET/表单POST
 */
public class HttpUtil {
	private static final String CHARSET = "UTF-8";

	public static String doGet(String url, Map<String, String> params) throws IOException {
		String query = buildQuery(params, CHARSET);
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		return read(conn);
	}

	public static String doPost(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
		byte[] body = buildQuery(params, CHARSET).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// Output must be enabled before getOutputStream, and the body has to be written and closed
		// before read asks for the response code.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return read(conn);
	}

	/**
	 * k=v&k=v，键值经URL编码，空值的参数不拼接
	 */
	public static String buildQuery(Map<String, String> params, String charset) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		Charset cs = Charset.forName(charset == null ? CHARSET : charset);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(entry.getKey(), cs)).append("=").append(URLEncoder.encode(entry.getValue(), cs));
		}
		return sb.toString();
	}

	/**
	 * Gives exactly the same result as buildQuery.
	 */
	public static String buildQueryOne(Map<String, String> params, String charset) {
		return buildQuery(params, charset);
	}

	// 出错时（4xx/5xx）返回错误流的内容，授权接口的error回复在其中
	private static String read(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if it has not been sent yet; the error stream may be
		// null, which is reported with the status code.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		// The body is decoded as UTF-8 regardless of any charset the server declares.
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}
}
