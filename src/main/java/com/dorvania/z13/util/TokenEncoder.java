/*
 * Wraps a token's Base64 text between one random letter and one random digit, stripping Base64's
 * line breaks, e.g. "k" + encoded + "7"; readers must drop both ends before decoding.
 */
package com.dorvania.z13.util;

import android.util.Base64;

import java.util.Random;

public class TokenEncoder {

    public static String encodeToken(String privToken){
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        char heading = (char) ((random.nextInt(2) % 2 == 0 ? 65 : 97) + random.nextInt(26));//随机大写或小写字母
        builder.append(heading);
        builder.append(Base64.encodeToString(privToken.getBytes(), Base64.DEFAULT).replaceAll("(\r\n|\r|\n|\n\r)",""));
        //最后随机添加一个阿拉伯数字
        int endNumber = random.nextInt(10);
        return builder.append(endNumber).toString();
    }

}
