/*
 * Regex check for plain decimals: accepts 12, -3. and .5, but rejects '.' and 1e3.
 */
package com.welvavia.APIHelper;

/**
 * 数字格式检查
 */
public class NumberValidationUtils {

    /** 整数或小数，可以带正负号 */
    public static boolean isRealNumber(String str) {
        return str != null && str.matches("^[+-]?(\\d+(\\.\\d*)?|\\.\\d+)$");
    }
}
