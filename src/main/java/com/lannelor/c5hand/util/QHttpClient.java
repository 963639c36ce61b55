package com.lannelor.c5hand.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP GET and form POST requests; both give back the reply body as UTF-8 text.
 */
public class QHttpClient {
    private static final String CHARSET = "UTF-8";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * GET url with the map's pairs appended as a query string ("?" first, or "&" when the url
     * already has a "?"); names and values are URL-encoded as UTF-8, and a null value is sent as
     * "". A null or empty map sends the url as it is.
     *
     * @throws IOException on a network failure or an HTTP status other than 200
     */
    public String httpGet(String url, HashMap<String, String> params) throws IOException {
        String query = encode(params);
        String fullUrl = url;
        if (query.length() > 0) {
            fullUrl = url + (url.indexOf('?') > -1 ? "&" : "?") + query;
        }
        HttpURLConnection conn = open(fullUrl);
        try {
            conn.setRequestMethod("GET");
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * POST the pairs to url as an application/x-www-form-urlencoded UTF-8 body. A null or empty
     * list posts an empty body, so only the url's own query reaches the server.
     *
     * @throws IOException on a network failure or an HTTP status other than 200
     */
    public String httpPost(String url, List<NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair == null || pair.getName() == null) {
                    continue;
                }
                appendPair(sb, pair.getName(), pair.getValue());
            }
        }
        byte[] body = sb.toString().getBytes(CHARSET);
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + CHARSET);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection(); // "A|B" lists in queries: "|" may not stand in a URI
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", CHARSET);
        return conn;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                appendPair(sb, entry.getKey(), entry.getValue());
            }
        }
        return sb.toString();
    }

    private static void appendPair(StringBuilder sb, String name, String value) throws IOException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(name, CHARSET)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, CHARSET));
    }

    /**
     * The body of a 200 reply as UTF-8 text; any other status throws.
     */
    private static String readBody(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP status " + status);
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return new String(bos.toByteArray(), CHARSET);
        } finally {
            in.close();
        }
    }
}
