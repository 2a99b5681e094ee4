/*
 * Shared string keys used by the seller app.
 */
package com.alibaba.icbu.app.seller.contants;

public class Constant {
    public final static String NEED_INSTALL_DEX = "need install dex";
    public final static String KEY_ALWAYS_HIDE_MENU_BTN = "a_h_m";
}
