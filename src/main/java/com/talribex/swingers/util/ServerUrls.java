/*
 * Builds web page addresses by appending fixed paths or query strings to a base URL. The base is
 * read from the "swingers.server" system property on every call, with a built-in default. Paths
 * are appended with no separator, so a configured base must end in "/", as the default does.
 */
package com.talribex.swingers.util;

public class ServerUrls {
    private static String baseUrl() {
        return System.getProperty("swingers.server", "https://app-server.example/");
    }

    public static String getPrivacyPolicyUrl() {
        return baseUrl() + "Tpl/SWG/Html/privite_policy.html";
    }

    public static String getServicePolicyUrl() {
        return baseUrl() + "Tpl/SWG/Html/service_policy.html";
    }

    public static String getAlipayTutorialUrl() {
        return baseUrl() + "Tpl/SWG/Html/tech_alipay.html";
    }

    public static String getWechatTutorialUrl() {
        return baseUrl() + "Tpl/SWG/Html/tech_wechat.html";
    }

    public static String getHelpUrl() {
        return baseUrl() + "?g=SWG&m=Html&a=help";
    }

    public static String getTimelineRuleUrl() {
        return baseUrl() + "?g=SWG&m=Html&a=timeline_rule&ver=5.0.2";
    }

    public static String getVerifyListUrl() {
        return baseUrl() + "?g=SWG&m=Html&a=verify_list&ver=5.0.2";
    }

    public static String getFacePhotoRuleUrl() {
        return baseUrl() + "?g=SWG&m=Html&a=face_photo_rule&ver=5.0.2";
    }
}
