/*
 * Formats dates for display. A date shows as a yyyy-MM-dd day, or as a relative "time ago" text
 * that falls back to that day after thirty days.
 */
package com.mitalin.activity.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Date getDate(long millis) {
        return new Date(millis);
    }

    public static String getTrainingDate(Date date) {
        // A new formatter is made on each call, in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Time since the date, e.g. "3天前".
     */
    public static String getDateDur(Date date) {
        return getTimeAgo(date.getTime());
    }

    public static String getTimeAgo(long createTime) {
        // Minutes are whole and truncated; a future time gives a negative value and reads 刚刚. For
        // example, 2 days and 5 hours is 3180 minutes, which is past one day and under 30 days, so
        // it shows 2天前.
        long min = (System.currentTimeMillis() - createTime) / 60000;
        if (min < 1) {
            return "刚刚";
        } else if (min < 60) {
            return min + "分钟前";
        } else if (min < 24 * 60) {
            return min / 60 + "小时前";
        } else if (min < 30 * 24 * 60) {
            return min / (24 * 60) + "天前";
        }
        return getTrainingDate(new Date(createTime));
    }
}
