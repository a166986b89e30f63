/*
 * Turns a parameter map into a URL query string, and can also return the Base64 form of that
 * string.
 */
package com.draverex.lapptimeapp.rest;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UrlHelper {

    public static String getQueryString(Map<String, String> parameters) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // Keys go in as they are while values are URL-encoded, so location 52.5,13.4 becomes
            // location=52.5%2C13.4; a null value is written as the text null.
            list.add(entry.getKey() + "=" + encodeString(entry.getValue()));
        }
        return list.isEmpty() ? "" : TextUtils.join("&", list);
    }

    public static String encodeString(String param) {
        return encodeString(param, "UTF-8");
    }

    public static String encodeString(String param, String encoding) {
        String result = null;
        if (param != null) {
            try {
                result = URLEncoder.encode(param, encoding);
            } catch (Exception e1) {
            }
            // An encoder failure leaves result null and ends in a NullPointerException, while a
            // null param simply returns null.
            if (result == null) {
                throw new NullPointerException();
            }
        }
        return result;
    }

    public static String getBase64Encoded(Map<String, String> parameters) {
        String q = getQueryString(parameters);
        // getBytes uses the platform default charset, and NO_WRAP keeps the output on one line
        // without a trailing newline; an empty map gives an empty string.
        return Base64.encodeToString(q.getBytes(), Base64.NO_WRAP);
    }

}
