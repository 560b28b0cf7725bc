package com.dravovan.braingoing.sdk;

/**
 * 常量数据
 */

public class Constant {
    public static final String GuestRole = "guest";
    public static final String TeacherRole = "teacher";
    public static final String StudentRole = "student";

    /**
     * IM SDK application id and account type; these must match the values registered for this app.
     */
    public static final int SDK_APPID = 0; // placeholder: IM SDK app id
    public static final int ACCOUNT_TYPE = 0; // placeholder: IM account type
    public static final String BD_EXIT_APP = "bd_bg_exit";
}
