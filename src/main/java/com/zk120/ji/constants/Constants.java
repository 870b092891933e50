/*
 * Mutable static values shared app-wide; the tests overwrite homepageUrl so that relative URLs
 * point to a local server.
 */
package com.zk120.ji.constants;

/**
 * 全局常量
 */
public class Constants {
    /** 网站地址 */
    public static String homepageUrl = "https://www.example.com";
    /** 是否跳转到了第三方应用 */
    public static boolean isThirdActivity = false;
    public static boolean xiaonengIsLogin = false;
    public static String xiaonengUserid;
}
