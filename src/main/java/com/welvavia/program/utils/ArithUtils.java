/*
 * Rounds half-up through the double's shortest decimal string, so round(2.675, 2) gives 2.68
 * rather than following the binary value.
 */
package com.welvavia.program.utils;

import java.math.BigDecimal;

/**
 * 精确的小数运算
 */
public class ArithUtils {

    /** 四舍五入到scale位小数 */
    public static double round(double v, int scale) {
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
