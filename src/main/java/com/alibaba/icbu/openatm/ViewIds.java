/*
 * Mirrors view id resources from R.id into constants of one holder class, so code in this package
 * can name each id through ViewIds; the class has no instances, as its only constructor is
 * private.
 */
package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The id resources of the IM screens of this package, by their resource names.
 */
public final class ViewIds {
    /**
     * Each field holds the same int as the R.id field of the same name, so an id that is removed
     * or renamed in the layouts breaks compilation here.
     */
    public static final int back = R.id.back;
    public static final int people_name = R.id.people_name;
    public static final int company_name_text = R.id.company_name_text;
    public static final int head = R.id.head;
    public static final int atm_id_text = R.id.atm_id_text;
    public static final int self_desc_text = R.id.self_desc_text;
    public static final int reg_country_text = R.id.reg_country_text;
    public static final int reg_country_img = R.id.reg_country_img;
    public static final int reg_country_time_text = R.id.reg_country_time_text;
    public static final int account_type_text = R.id.account_type_text;
    public static final int account_type = R.id.account_type;
    public static final int login_country_text = R.id.login_country_text;
    public static final int login_country_img = R.id.login_country_img;
    public static final int login_loc_time_text = R.id.login_loc_time_text;
    public static final int golden_member = R.id.golden_member;
    public static final int yrs = R.id.yrs;
    public static final int command_panel = R.id.command_panel;
    /**
     * Three numbered ids, 0 to 2, sit beside command_panel.
     */
    public static final int command_button_0 = R.id.command_button_0;
    public static final int command_button_1 = R.id.command_button_1;
    public static final int command_button_2 = R.id.command_button_2;

    /**
     * Field order has no effect on the values, since each field reads R.id directly, so the fields
     * after the constructor work like the rest.
     */
    private ViewIds() {
    }
    public static final int badge = R.id.badge;
    public static final int relative = R.id.relative;
    public static final int main_radio = R.id.main_radio;
}
