/*
 * Fixed Chinese messages. The password message states the same 6 to 20 non-blank rule that
 * PasswdUtil.checkPasswd applies.
 */
package com.mitalin.activity.util;

/**
 * Messages shown when a form field fails its check.
 */
public class ErrorProc {
    public static final String ERROR_MSG_USERNAME = "用户名格式不正确";
    public static final String ERROR_MSG_PASSWD = "密码格式不正确，请输入6-20位字符，不能有空格";
    public static final String ERROR_MSG_REALNAME = "姓名格式不正确";
}
