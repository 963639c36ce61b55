package com.lannelor.c5hand.util;

/**
 * Reads the values of query parameters from a menu URL.
 */
public class Utility {

    /**
     * The "scancount" parameter of the URL (how many codes a scan list may hold), or "" when the
     * URL has none.
     */
    public static String getUrlParameterValue(String url) {
        return getUrlParameter(url, "scancount");
    }

    /**
     * The "islocshow" parameter of the URL ("1" shows the location field), or "" when the URL has
     * none.
     */
    public static String getUrlParameterIsLocShow(String url) {
        return getUrlParameter(url, "islocshow");
    }

    /**
     * The value of the first name=value pair after the '?' whose name equals name; "" when the
     * URL is null, has no query or lacks that name. The value is returned as written.
     */
    private static String getUrlParameter(String url, String name) {
        if (url == null) {
            return "";
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return "";
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.trim().equals(name)) {
                return eq < 0 ? "" : pair.substring(eq + 1).trim();
            }
        }
        return "";
    }
}
