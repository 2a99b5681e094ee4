/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.bean.tracker): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.bean.tracker;

public class Memory {
    public Object appUsage;
    public Object increment;
}
