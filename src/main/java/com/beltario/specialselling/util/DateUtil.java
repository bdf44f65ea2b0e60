/*
 * Formats dates with SimpleDateFormat in the China locale, building a new formatter on every call.
 */
package com.beltario.specialselling.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * A fresh formatter per call means no formatter instance is shared between callers.
     */
    public static String getFormatDateTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getStrTime_ymd(long time) {
        return getFormatDateTime(new Date(time), "yyyy-MM-dd");
    }

    /**
     * 会话编号 yyMMddHHmmss
     */
    public static String getShortFormatTimeSession() {
        // Twelve digits down to the second, so two calls within the same second return the same
        // value.
        return getFormatDateTime(new Date(), "yyMMddHHmmss");
    }
}
