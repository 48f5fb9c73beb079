/*
 * Serializable record with public fields and no behaviour of its own. It holds a title, picture,
 * lat/lng point, sponsoring user, end_time and valid_seconds, min and max ages for each cond_
 * group, and int option_ flags.
 */
package com.talribex.swingers.model.entity;

public class Act implements IEntity {
    private static final long serialVersionUID = 1L;

    public String act_id;
    public String title;
    public String picture;
    public double lat;
    public double lng;
    public User sponsor;
    public long end_time;
    public long valid_seconds;
    public int cond_couple_m_age_min;
    public int cond_couple_m_age_max;
    public int cond_couple_f_age_min;
    public int cond_couple_f_age_max;
    public int cond_m_age_min;
    public int cond_m_age_max;
    public int cond_f_age_min;
    public int cond_f_age_max;
    public int option_partner;
    public int option_refuse_no_verify;
    public int option_refuse_no_pay;
    public int option_push;
}
