package com.lannelor.c5hand.util;

/**
 * Turns bytes read from the Bluetooth scale into text.
 */
public class Data_syn {

    /**
     * The first len bytes of src as upper-case hex pairs separated by one space, e.g.
     * "3D 31 2E 30". Gives "" for null or no bytes; len is capped at the array length.
     */
    public static String bytesToHexString(byte[] src, int len) {
        StringBuilder sb = new StringBuilder();
        if (src == null || len <= 0) {
            return "";
        }
        int n = Math.min(len, src.length);
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            String hex = Integer.toHexString(src[i] & 0xFF).toUpperCase();
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
