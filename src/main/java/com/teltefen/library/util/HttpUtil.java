/*
 * Builds Apache HttpClient GET and POST requests that carry a raw cookie header, runs each one on
 * a new DefaultHttpClient, and turns the response into a String. After every execute, that
 * client's cookies are copied into the shared static cookies field, so callers read the field
 * after a request, and the last request to finish wins. The queryString methods return the body
 * only on status 200, null for any other status, and the marker strings "timeout", "httperror" or
 * "ioerror" when an exception is thrown. getStreamFromURL uses HttpURLConnection instead and
 * returns null on any failure.
 */
package com.teltefen.library.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtil
{
    /**
     * Overwritten by each getHttpResponse call and null until the first one, so it holds only the
     * cookies of whichever request finished last.
     */
    public static List<Cookie> cookies;
    public static HttpGet getHttpGet(String urlString, String cookieString) {
        HttpGet httpGet = new HttpGet(urlString);
        // The caller's string is sent unchanged as one header; HTTP header names are
        // case-insensitive, so lowercase "cookie" is accepted.
        httpGet.addHeader("cookie", cookieString);
        return httpGet;
    }

    public static HttpPost getHttpPost(String urlString, String cookieString) {
        HttpPost httpPost = new HttpPost(urlString);
        httpPost.addHeader("cookie", cookieString);
        return httpPost;
    }

    public static HttpResponse getHttpResponse(HttpGet httpGet)
            throws IOException {
        // A fresh client with library-default timeouts, unlike the POST variant's 5000 ms limits;
        // its cookie store starts empty on every call.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse result = httpClient.execute(httpGet);
        // Because the client is new, this list holds only cookies set during this single exchange.
        cookies = httpClient.getCookieStore().getCookies();
        return result;
    }

    public static HttpResponse getHttpResponse(HttpPost httpPost)
            throws IOException {
        // Connection setup longer than 5000 ms throws ConnectTimeoutException, which
        // queryStringForPost(String, String) reports as "timeout".
        int  timeoutConnection = 5000;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, Integer.valueOf(timeoutConnection));
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        // A read that stalls for 5000 ms throws SocketTimeoutException, which is not a
        // ConnectTimeoutException, so callers report it as "ioerror".
        httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(timeoutSocket));
        HttpResponse result = httpClient.execute(httpPost);
        cookies = ( httpClient).getCookieStore().getCookies();
        return result;
    }

    /**
     * String类型检索
     */
    public static String queryStringForPost(String urlString, String cookieString) {
        String result= null ;
        // 根据地址创建Post请求
        HttpPost httpPost = getHttpPost(urlString, cookieString);
        // ConnectTimeoutException and ClientProtocolException both extend IOException, so they
        // must be caught before it; otherwise their catch blocks would be unreachable and the code
        // would not compile.
        try {
            // 获取响应
            HttpResponse httpResponse = getHttpResponse(httpPost);
            // statusCode为200时正常响应
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // For a non-200 status the result stays null and the body is never read;
                // EntityUtils decodes with the response charset, or ISO-8859-1 when none is
                // declared.
                result =EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = "timeout";
            Log.e("HttpUtil", "result: " + result);
        } catch (ClientProtocolException e) {
            result = "httperror";
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            result = "ioerror";
        }
        return result;
    }

    /**
     * There is no timeout branch here, so a connect timeout falls into IOException and returns
     * "ioerror".
     */
    public static String queryStringForGet(String urlString, String cookieString) {
        String result= null ;
        // 根据地址创建Get请求
        HttpGet httpGet = getHttpGet(urlString, cookieString);
        try {
            // 获取响应
            HttpResponse httpResponse = getHttpResponse(httpGet);
            // statusCode为200时正常响应
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result =EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            result = "httperror";
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            result = "ioerror";
        }
        return result;
    }

    /**
     * For a caller-built request, such as one with a form entity; no cookie header is added here,
     * and it uses the same 5000 ms timeouts.
     */
    public static String queryStringForPost(HttpPost httpPost) {
        String result= null ;
        try {
            // 获取响应
            HttpResponse httpResponse = getHttpResponse(httpPost);
            // statusCode为200时正常响应
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result =EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            result = "httperror";
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            result = "ioerror";
        }
        return result;
    }

    /**
     * The caller must close the stream it gets back; the result is null for a malformed URL, a
     * failed connect, or a status of 400 or higher, where getInputStream throws.
     */
    public static InputStream getStreamFromURL(String imageURL)  {
        InputStream in = null;
        try {
            URL url = new URL(imageURL);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }
}
