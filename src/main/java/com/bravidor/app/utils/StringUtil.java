/*
 * Rounds and formats decimals, and checks strings for blankness, phone numbers, passwords and
 * plate numbers. Plate numbers are also checked against a fixed list of single-character prefixes.
 */
package com.bravidor.app.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class StringUtil {

    public final static String TAG = StringUtil.class.getSimpleName();
    private static List<String> prefixList = new ArrayList<>();

    static {
        prefixList.add("京");
        prefixList.add("津");
        prefixList.add("冀");
        prefixList.add("晋");
        prefixList.add("蒙");
        prefixList.add("辽");
        prefixList.add("吉");
        prefixList.add("黑");
        prefixList.add("沪");
        prefixList.add("苏");
        prefixList.add("浙");
        prefixList.add("皖");
        prefixList.add("闽");
        prefixList.add("赣");
        prefixList.add("鲁");
        prefixList.add("豫");
        prefixList.add("鄂");
        prefixList.add("湘");
        prefixList.add("粤");
        prefixList.add("桂");
        prefixList.add("琼");
        prefixList.add("渝");
        prefixList.add("川");
        prefixList.add("贵");
        prefixList.add("云");
        prefixList.add("藏");
        prefixList.add("陕");
        prefixList.add("甘");
        prefixList.add("青");
        prefixList.add("宁");
        prefixList.add("新");
        prefixList.add("台");
    }

    public static double roundTo2Decimals(double val) {
        // Scales by 100, rounds to the nearest long and scales back: 3.14159 gives 314.159, then
        // 314, then 3.14.
        return Math.round(val * 100) / 100.0;
    }

    private static String zeroString(int fractionDigits) {
        // For 2 this builds 0.00 from a four-char array; a negative count throws an array
        // exception.
        if (fractionDigits == 0) return "0";
        char[] chars = new char[fractionDigits + 2];
        chars[0] = '0';
        chars[1] = '.';
        for (int i = 2; i < chars.length; i++) {
            chars[i] = '0';
        }
        return new String(chars);
    }

    public static String formatDecimal(int scale, double value) {
        String decimal;
        // Zero, including negative zero, skips BigDecimal and goes through zeroString.
        if(value ==0) decimal = zeroString(scale);
        else {
            try {

                // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 at
                // scale 2 rounds half up to 2.68. NaN or infinity make it throw, and the fallback
                // then returns NaN or Infinity as text.
                BigDecimal bg = BigDecimal.valueOf(value);
                decimal = bg.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
            }catch (Exception e){
                e.printStackTrace();
                decimal = String.valueOf(value);
            }
        }
        return decimal;
    }

    public static boolean isBlank(String s) {
        // Also treats whitespace-only text and the word null, in any case, as blank.
        return (s == null || "".equalsIgnoreCase(s.trim()) || "null".equalsIgnoreCase(s.trim()));
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    // 手机号：可选前缀 0/86/17951，后接 11 位号码
    public static boolean isPhoneNumber(String phoneNumber) {
        // The optional prefix is matched first, so 8613812345678 passes as 86 plus 138 plus eight
        // digits. A null argument throws.
        return Pattern.compile("^(0|86|17951)?((13[0-9])|(14[5,6,7,8,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,2,3,4,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$").matcher(phoneNumber).find();
    }

    // 密码：6-16 位，不能全为数字或全为字母
    public static boolean isValidPassword(String pwd) {
        // The lookaheads reject all-digit and all-letter input, so abc123 passes and 123456 fails.
        return Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[-+_!.~,?/=:@#$%^&*()0-9A-Za-z]{6,16}$").matcher(pwd).matches();
    }

    // 车牌号：省份简称 + 字母 + 5 位字母/数字
    public static boolean isValidPlateNumber(String plateNum) {
        boolean result = false;
        if (!TextUtils.isEmpty(plateNum)) {
            boolean valid;
            // Requires exactly seven characters: one CJK ideograph, one Latin letter, then five
            // letters, digits or underscores. The first character must also appear in prefixList.
            valid = plateNum.matches("[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{5}");
            String prefix = plateNum.substring(0, 1);
            boolean provinceValid = isProvincePrefix(prefix);
            if (valid && provinceValid) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isProvincePrefix(String prefix) {
        boolean result = false;
        if (!TextUtils.isEmpty(prefix)) {
            if (prefixList.contains(prefix)) {
                result = true;
            }
        }

        return result;
    }

}
