/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.record.setting): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.record.setting;

public class TPRecordSettingsChangeListener {
    public TPRecordSettingsChangeListener(Object p0, Object p1) {
    }
}
