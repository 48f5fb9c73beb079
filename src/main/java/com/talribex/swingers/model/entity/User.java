/*
 * Holds profile data for one user on top of BaseUser, as public fields, plus a few derived
 * helpers: VIP and verified checks, a combined province-city label, and a Chinese label for the
 * sexual orientation code. clone is made public so callers can copy a user. Because it uses
 * Object.clone, the copy is shallow, and partner and other object fields stay shared with the
 * original.
 */
package com.talribex.swingers.model.entity;

public class User extends BaseUser implements Cloneable {
    private static final long serialVersionUID = 1L;

    public static class SexOrientation {
        public static final int HOMOSEXUAL = 0;
        public static final int HETEROSEXUAL = 1;
        public static final int BISEXUAL = 2;
    }

    public String m_born;
    public int m_age;
    public String m_weight;
    public String m_tall;
    public String m_edu;
    public boolean m_smoke;
    public String m_work;
    public int f_age;

    public String account;
    public String area;
    public long active_time;
    public boolean email_verify;
    public String email;
    public String bg_image_url;
    public int photo_count;

    public String easemob_account;
    public String easemob_pwd;

    public String qq;
    public String wechat;
    public String province;
    public String city;
    public long pt;
    public int sexual_ori; // 0 同性， 1 异性， 2 双性

    public boolean is_grow_up;
    public int lv;
    public int credit_point;
    public int exp_need;
    public int exp_cur;
    public int energy_cur;
    public int energy_max;
    public int vip_lv; // 0为非vip
    public long vip_valid_day;
    public int verify_lv;
    public long verify_valid_day;
    public long update_at;
    public int unread_greet_count;

    public String reg_date;
    public String language;

    public Partner partner;
    public boolean is_friend;

    /*用户所在区域地址*/
    public String home_area;
    public String home_city;
    public String home_province;

    public double lat;
    public double lng;

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Any positive vip_lv counts; 0 or a negative value means not VIP.
     */
    public boolean isVip() {
        return vip_lv > 0;
    }

    /**
     * Same rule as isVip: verify_lv must be above 0.
     */
    public boolean isVerify() {
        return verify_lv > 0;
    }

    /**
     * Trace: province "A" and city "A" give "A"; "A" and "B" give "A B"; province "A" with a null
     * city gives "A"; a null province gives the city, and if both are null the result is "" rather
     * than null.
     */
    public String getProvinceCity() {
        String provinceCity = null;

        if(province != null && province.equals(city)) {
            provinceCity = city;
        } else if(province != null && city != null) {
            provinceCity = province + " " + city;
        } else if(province != null && city == null) {
            provinceCity = province;
        } else {
            provinceCity = city;
        }
        return provinceCity == null ? "" : provinceCity;
    }

    /**
     * A code outside 0 to 2 returns an empty string, not null.
     */
    public static String getSexOrientationText(int sexOrientationType) {
        String sexOrientationText = "";
        switch (sexOrientationType) {
            case SexOrientation.HOMOSEXUAL:
                sexOrientationText = "同性恋";
                break;
            case SexOrientation.HETEROSEXUAL:
                sexOrientationText = "异性恋";
                break;
            case SexOrientation.BISEXUAL:
                sexOrientationText = "双性恋";
                break;
        }
        return sexOrientationText;
    }
}
