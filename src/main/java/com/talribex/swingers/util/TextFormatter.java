/*
 * Builds display strings for profile fields: address, height, weight and age with unit suffixes,
 * yes/no, ranges, relationship type and price. The String variants return null for null or "0"
 * input, while the int variants format any value, including 0.
 */
package com.talribex.swingers.util;

import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.model.entity.User;

public class TextFormatter {

    public static String formatAddress(User user) {
        return joinAddress(user.province, user.city, user.area);
    }

    public static String joinAddress(String province, String city, String area) {
        // Parts are joined with single spaces only from the province onward. A null province gives
        // "". A null city returns the province alone and drops area, so ("A", null, "C") gives
        // "A". ("A", "B", null) gives "A B".
        if (province == null) {
            province = "";
        } else if (city != null) {
            if (area == null) {
                province = String.format("%s %s", province, city);
            } else {
                province = String.format("%s %s %s", province, city, area);
            }
        }

        return province;
    }

    public static String formatHeightCm(int height) {
        return height + "CM";
    }

    public static String formatHeightString(String height) {
        if (height == null) return null;
        if ("0".equals(height)) return null;

        return height + "CM";
    }

    public static String formatWeightKg(int weight) {
        return weight + "KG";
    }

    public static String formatWeightString(String weight) {
        if (weight == null) return null;
        if ("0".equals(weight)) return null;
        return weight + "KG";
    }

    public static String formatAgeYears(int age) {
        return age + "年";
    }

    public static String formatAgeString(String age) {
        if (age == null) return null;
        if ("0".equals(age)) return null;

        return age + "年";
    }

    public static String formatYesNo(boolean condition) {
        return condition ? "是" : "否";
    }

    public static String formatRange(int min, int max) {
        return min + "-" + max;
    }

    public static String formatRelationship(User user) {
        // Checks run in order, so a user for whom hasBitOne is true is shown as a couple whatever
        // the other checks return. If none match, the result is an empty string.
        if (UserTypeFlags.hasBitOne(user)) {
            return "情侣/夫妻 2人同号";
        } else if (UserTypeFlags.hasBitFour(user)) {
            return "单女";
        } else if (UserTypeFlags.hasBitTwo(user)) {
            return "单男";
        } else {
            return "";
        }
    }

    public static String formatPrice(String price) {
        // Prefixes the fullwidth yen sign to the price text as given, without any number
        // formatting.
        return "\uffe5" + price;
    }
}
