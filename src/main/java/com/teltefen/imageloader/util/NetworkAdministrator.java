/*
 * Downloads a URL's whole response body into a byte array. It returns null instead of throwing on
 * any exception or on any status other than 200. https URLs go through getSSLConnection and all
 * others through a plain connection. Both kinds get 25-second connect and read timeouts before
 * readBytes drains the stream.
 */
package com.teltefen.imageloader.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/*
网络连接管理类
 */
public class NetworkAdministrator {

    public static byte[] getFileByteFromUrl(String url) {
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            URL myFileUrl = new URL(url);
            // 创建连接
            HttpURLConnection conn = null;
            if ("https".equals(myFileUrl.getProtocol())) {
                conn = getSSLConnection(myFileUrl);
            } else {
                conn = (HttpURLConnection) myFileUrl.openConnection();
            }
            // Each limit is in milliseconds, so 25 * 1000 means 25 seconds.
            conn.setReadTimeout(25 * 1000);
            conn.setConnectTimeout(25 * 1000);
            conn.setDoInput(true);

            // 判断请求是否成功
            if (conn.getResponseCode() == 200) {
                // 读取响应内容
                inputStream = conn.getInputStream();
                // Only a 200 response fills buffer; any other code, such as 404, leaves it null.
                buffer = readBytes(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This close also covers the case where readBytes throws before reaching its own
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static byte[] readBytes(InputStream is) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        // Reads in chunks of up to 1024 bytes while the output grows as needed, so a 3000-byte
        // body takes at least three reads.
        int size = 1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
        byte[] buffer = new byte[size];
        while (true) {
            int len = bis.read(buffer);
            if (len == -1) break;
            bos.write(buffer, 0, len);
        }
        bis.close();
        return bos.toByteArray();
    }

    private static HttpURLConnection getSSLConnection(URL myFileUrl) throws IOException {
        HttpURLConnection conn;
        // 使用系统默认的证书校验和主机名校验
        HttpsURLConnection httpsConn = (HttpsURLConnection) myFileUrl.openConnection();
        conn = httpsConn;
        return conn;
    }

}
