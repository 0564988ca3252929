/*
 * String helpers: a six-letter random lowercase string, a SHA-1 digest written as lowercase hex,
 * and a decoder that turns backslash-u escape sequences into characters and leaves other text
 * unchanged.
 */
package com.talvetra.basemodel.apublic.util;

import java.security.MessageDigest;

public class EncryptUtil {

    public static String getRandom(){
        //生成随机字符
        StringBuffer shortBuffer = new StringBuffer();
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < 6; i++) {
            // Math.random() times 26 lies in [0, 26), so the cast gives an index from 0 to 25 and
            // every letter can appear.
            char c = alphabet.charAt((int) (Math.random() * 26));
            shortBuffer.append(c);
        }
        return shortBuffer.toString();
    }


    public static String sha1(String inStr) throws Exception {
        MessageDigest sha;
        try {
            // "SHA" is the standard JCA name for SHA-1; if the algorithm is missing, "" is
            // returned instead of throwing.
            sha= MessageDigest.getInstance("SHA");
        }catch (Exception e){
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // A null input throws NullPointerException here, not inside the catch above.
        byte[] byteArray = inStr.getBytes("UTF-8");
        byte[] shaBytes = sha.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < shaBytes.length; i++) {
            // Masking with 0xff turns signed bytes into 0 to 255 before formatting.
            int val = shaBytes[i] & 0xff;
            // A leading zero keeps every byte at two hex digits, for example 10 becomes "0a", so
            // the result is always 40 characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    //unicode编码转汉字
    public static String convert(String data) {
        StringBuilder sb = new StringBuilder();
        int pos = 0, index = 0;
        String unicode = "\\u";
        // Each pass copies the text before the next escape, then decodes the four hex digits after
        // it.
        while (-1 != (pos = data.indexOf(unicode, index))) {
            sb.append(data.substring(index, pos));
            if (pos + 5 < data.length()) {
                // Four characters that are not hex digits make parseInt throw
                // NumberFormatException.
                char ch = (char) Integer.parseInt(data.substring(pos + 2, pos + 6), 16);
                sb.append(ch);
                index = pos + 6;
            } else {
                //末尾的转义不完整，原样保留
                index = pos;
                break;
            }
        }
        // Copies whatever follows the last decoded escape, including an incomplete escape at the
        // end.
        sb.append(data.substring(index, data.length()));
        return sb.toString();
    }
}
