/*
 * Regular-expression checks for amounts and email addresses, plus digit extraction.
 */
package com.welvavia.program.utils;

import java.util.regex.Pattern;

/**
 * 号码、金额、邮箱的格式检查
 */
public class TelNumMatch {

    /** 取出字符串里的全部数字 */
    public static String getNumbers(String content) {
        // "a1-2b3" gives "123"; null gives "".
        return content == null ? "" : content.replaceAll("[^0-9]", "");
    }

    /** 正数金额，最多两位小数 */
    public static boolean checkMoney(String money) {
        // "0", "0.5" and "12.34" pass; "01", "1." and "1.234" fail.
        return money != null && Pattern.matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$", money);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
