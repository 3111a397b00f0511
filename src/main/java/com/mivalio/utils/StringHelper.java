/*
 * Static checks and conversions that share no mutable state: the patterns and ID tables are
 * constants, and every date formatter is built per call. isIDCard applies three tests in order:
 * the 18-character pattern, then parseIdBirthday on the birth-date digits, then the weighted check
 * character. getBirAgeSex runs isIDCard before reading the same birthday again. MD5Encode and
 * passwordHash both render their digests through toHex, and each checked encoding or algorithm
 * exception is rethrown unchecked as IllegalStateException.
 */
package com.mivalio.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 字符串工具：判空、时间解析、各类格式校验、MD5、URL编码、身份证信息提取
 */
public class StringHelper {

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The domain needs at least one dot, and its last label must be two or more letters.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Only the 18-character form matches; a lower-case x is accepted here and upper-cased when the
     * check character is compared.
     */
    private static final Pattern ID_CARD_PATTERN = Pattern.compile("^\\d{17}[\\dXx]$");
    // GB 11643 身份证前17位的加权因子与校验码
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum of the first 17 digits modulo 11, so all 11 remainders have an
     * entry.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 按pattern解析服务器时间，允许文本后面多出内容；文本比pattern短时按pattern的前段
     * （如只有日期）解析。无法解析时返回new Date(0)，调用处会把它当作早已过去的时间。
     */
    public static Date parseServerTime(String text, String pattern) {
        if (!isEmpty(text)) {
            String fmt = pattern;
            while (!isEmpty(fmt)) {
                SimpleDateFormat format = new SimpleDateFormat(fmt);
                // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling
                // over into the next year.
                format.setLenient(false);
                // With a ParsePosition a failed parse returns null instead of throwing, and
                // because the end index is not checked, text after the match is ignored.
                Date date = format.parse(text.trim(), new ParsePosition(0));
                if (date != null) {
                    return date;
                }
                // Drops the last space-separated part of the pattern and retries, so "yyyy-MM-dd
                // HH:mm:ss" becomes "yyyy-MM-dd". That shorter pattern has no space, so a further
                // failure ends the loop.
                int cut = fmt.lastIndexOf(' ');
                fmt = cut > 0 ? fmt.substring(0, cut) : null;
            }
        }
        // Also reached when text or pattern is null or empty.
        return new Date(0);
    }

    public static boolean isIpAddress(String ip) {
        if (isEmpty(ip)) {
            return false;
        }
        // Limit -1 keeps trailing empty pieces: "1.2.3.4." splits into five parts and fails.
        // Without it the split would give four parts and pass.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three digits keeps parseInt in range; leading zeros pass, so "010" counts as
            // 10.
            if (part.length() == 0 || part.length() > 3 || !isDigits(part)) {
                return false;
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    public static boolean isServerPort(String port) {
        // Five digits at most always fits an int; "0" and values such as 99999 then fail the range
        // check.
        if (isEmpty(port) || port.length() > 5 || !isDigits(port)) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value >= 1 && value <= 65535;
    }

    /**
     * 18位居民身份证号码：17位数字加数字或X，出生日期有效，校验码符合GB 11643
     */
    public static boolean isIDCard(String idNumber) {
        if (isEmpty(idNumber) || !ID_CARD_PATTERN.matcher(idNumber).matches()) {
            return false;
        }
        if (parseIdBirthday(idNumber) == null) {
            return false;
        }
        int sum = 0;
        // Worked example with AccountTest's ZHANG number: the weighted sum of the first 17 digits
        // is 198, and 198 % 11 = 0 selects '1', which is its last character.
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    public static boolean isMobileNumber(String mobile) {
        return !isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * MD5摘要，小写十六进制
     */
    public static String MD5Encode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes;
            // An empty charset falls back to the platform default; an unknown charset name ends as
            // IllegalStateException.
            if (isEmpty(charset)) {
                bytes = text.getBytes();
            } else {
                bytes = text.getBytes(charset);
            }
            // MD5 gives 16 bytes, so the result is always 32 hex characters.
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 本地保存的登录密码校验值："盐:PBKDF2摘要"，均为小写十六进制；salt为空时取新的随机盐
     */
    public static String passwordHash(String password, String salt) {
        try {
            // A given salt is used as is, so the same salt and password always produce the same
            // string. A saved value can therefore be checked by hashing again with its salt part.
            // A fresh salt is 16 random bytes, giving 32 hex characters.
            if (isEmpty(salt)) {
                byte[] random = new byte[16];
                new SecureRandom().nextBytes(random);
                salt = toHex(random);
            }
            // Android的BouncyCastle不接受空密码；空密码的摘要为空，与登录时保存的值都不相等
            if (isEmpty(password)) {
                return salt + ":";
            }
            // The UTF-8 bytes of the salt text are the PBKDF2 salt, not the bytes the hex spells.
            // 10000 iterations with a 256-bit key give 64 hex characters after the colon.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256);
            return salt + ":" + toHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns byte -1 into 255 so it prints "ff"; %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * UTF-8 URL编码；null原样返回，Retrofit会省略该参数
     */
    public static String encodeURL(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Form encoding: a space becomes '+', and non-ASCII characters become UTF-8 %XX
            // escapes.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 从身份证号码取出生日期(yyyy-MM-dd)、年龄和性别("0"男 "1"女)；号码无效时返回空Map
     */
    public static Map<String, String> getBirAgeSex(String idNumber) {
        Map<String, String> map = new HashMap<String, String>();
        // Invalid input yields an empty map, never null.
        if (!isIDCard(idNumber)) {
            return map;
        }
        Date birthday = parseIdBirthday(idNumber);
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        // Example: with a birth month of 10, a current month of 3 and years 30 apart, the check
        // below lowers the age to 29.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // 今年生日未到则减一岁
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // The 17th character (index 16): an odd digit such as 3 gives "0", an even one such as 4
        // gives "1".
        int sexDigit = idNumber.charAt(16) - '0';
        map.put("birthday", new SimpleDateFormat("yyyy-MM-dd").format(birthday));
        map.put("age", String.valueOf(age));
        map.put("sex", sexDigit % 2 == 1 ? "0" : "1");
        return map;
    }

    // 身份证第7-14位的出生日期；不是有效日期或晚于今天时返回null
    private static Date parseIdBirthday(String idNumber) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        String text = idNumber.substring(6, 14);
        Date date = format.parse(text, position);
        // The index check rejects a parse that stopped before consuming all 8 characters.
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.YEAR) < 1900 || date.after(new Date())) {
            return null;
        }
        return date;
    }

    /**
     * Returns true for an empty string; every caller rejects empty input first.
     */
    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
