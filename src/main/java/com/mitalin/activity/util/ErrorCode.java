/*
 * Success codes as text. Each is compared as a string with the reply's code and is never parsed as
 * a number.
 */
package com.mitalin.activity.util;

/**
 * Result codes sent by the server in the "code" field of every reply.
 */
public class ErrorCode {
    public static final String OK = "0x00";
    public static final String OK_COMPLETE = "0x10";
    public static final String OK_COURSE_NO_SIGN = "0x11";
    public static final String OK_VIEWPOINT_VOTED = "0x12";
}
