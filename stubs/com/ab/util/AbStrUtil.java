/* Stand-in for AndBase's AbStrUtil (the library is served by no registry): the string checks the
 * callers make on user input: empty text, a mainland-China mobile number, an e-mail address. */
package com.ab.util;

import java.util.regex.Pattern;

public class AbStrUtil {

    /** 11 digits: 1, then 3-9, then 9 more digits (e.g. 13812345678). */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /** name@domain.tld, the parts made of letters, digits and . _ % + - */
    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    /** True for null or text of only white space. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobileNo(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
