/*
 * Defines fixed string names for the seller app's pages used in data collection. Every page name
 * except the language-setting one is paired with a constant of the same name plus _SPM, which
 * holds that page's code string. The class has only public static final String fields and no
 * methods, so callers read the values directly. Because they are compile-time constants, the
 * compiler copies them into calling classes, which must be rebuilt when a value here changes.
 */
package com.alibaba.icbu.app.seller.constants;

/**
 * 页面数据采集常量类，常量名称规范，在前缀_后不直接写数字
 */
public class AnalyticPageInfoSellerConstants {

    //-----------------------------------------------------------------------------------
    // 页面名定义
    //-----------------------------------------------------------------------------------
    public static final String _PAGE_HOME = "HomePage";
    public static final String _PAGE_HOME_SPM = "a271x.8062800";

    public static final String _PAGE_BUSINESS_MANAGER = "BusinessControl";
    public static final String _PAGE_BUSINESS_MANAGER_SPM = "a271x.8062804";

    public static final String _PAGE_BOSS_TODO_HOME = "BossTODOHomePage";
    public static final String _PAGE_BOSS_TODO_HOME_SPM = "a271x.8062805";
    public static final String _PAGE_BOSS_TODO_INQUIRY = "BossTODOInquiry";
    public static final String _PAGE_BOSS_TODO_INQUIRY_SPM = "a271x.8062807";
    public static final String _PAGE_BOSS_TODO_PUSH_HIM = "BossTODOPushHim";
    public static final String _PAGE_BOSS_TODO_PUSH_HIM_SPM = "a271x.8062811";

    public static final String _PAGE_DATAHOME = "DataHome";
    public static final String _PAGE_DATAHOME_SPM = "a271x.8127118";

    public static final String _PAGE_DM_COMPANYSTATS = "DM_CompanyStats";
    public static final String _PAGE_DM_COMPANYSTATS_SPM = "a271x.8127138";
    public static final String _PAGE_DM_BUSINESSSTATS = "DM_BusinessStats";
    public static final String _PAGE_DM_BUSINESSSTATS_SPM = "a271x.8127120";
    public static final String _PAGE_DM_EMPLOYEESTATS = "DM_EmployeeStats";
    public static final String _PAGE_DM_EMPLOYEESTATS_SPM = "a271x.8127137";

    /**
     * Unlike the other pages, LanguageChange has no matching _SPM constant, so there is no code
     * string to pair with this page name.
     */
    public static final String _PAGE_LANGUAGE_SET ="LanguageChange";

    public static final String _PAGE_INFORMATION ="Information";
    public static final String _PAGE_INFORMATION_SPM = "a271x.8066718";

    public static final String _PAGE_QRCODE ="My_QRCode";
    public static final String _PAGE_QRCODE_SPM = "a271x.8126494";

}
