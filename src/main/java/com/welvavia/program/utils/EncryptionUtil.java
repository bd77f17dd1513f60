/*
 * XORs every character with 't', so applying it twice restores the original; null input gives "".
 */
package com.welvavia.program.utils;

/**
 * 本地保存数据的简单加解密：同一个方法既加密也解密
 */
public class EncryptionUtil {

    public static String ConvertMD5(String inStr) {
        if (inStr == null) {
            return "";
        }
        char[] a = inStr.toCharArray();
        for (int i = 0; i < a.length; i++) {
            a[i] = (char) (a[i] ^ 't');
        }
        return new String(a);
    }
}
