/*
 * Produces the signature that AccountManager adds to every request.
 */
package com.galratro.core.common.bean;

import com.galratro.core.utils.EncryptUtil;

import java.util.Map;

public class ServiceInfo {
    /**
     * MD5 of the entries as k=v joined by &amp;, in the map's own order.
     */
    public static String getSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // The entry order decides the hash, so callers pass a TreeMap to sort the keys; for {a=1,
        // b=x} the text hashed is a=1&b=x, and a null value is written as null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return EncryptUtil.md5(sb.toString());
    }
}
