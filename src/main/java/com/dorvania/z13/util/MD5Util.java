package com.dorvania.z13.util;

import com.priberex.common.util.HashUtil;

/**
 * MD5 of a string as lower-case hex (the request signatures of SnsHttpClient).
 */
public class MD5Util {

    public static String MD5(String s) {
        return HashUtil.hash(s);
    }
}
