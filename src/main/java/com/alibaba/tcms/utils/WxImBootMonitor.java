/*
 * Records what started a component as "<intent action>__<context class name>". The latest entry is
 * kept in a static field, and each entry is appended to a semicolon-separated history in private
 * SharedPreferences. getActions splits that history back into entries and clearActions deletes it,
 * but clearing leaves the in-memory last action untouched.
 */
package com.alibaba.tcms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class WxImBootMonitor {

    private static String sAction = "";

    private static final String SP_NAME = "WxImBootMonitor";

    private static final String KEY = "action";

    private WxImBootMonitor() {

    }

    /**
     * 记录本机启动、开机启动、入口启动
     */
    public static void addAction(Context c, Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent != null) {
            // A null action is appended as the text "null"; a null intent leaves only "__" and the
            // class name.
            sb.append(intent.getAction());
        }
        sb.append("__").append(c.getClass().getName());

        sAction = sb.toString();

        SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String originAction = sp.getString(KEY, null);
        String a;
        if (originAction != null) {
            // Entries are joined with ';', which getActions splits on, so an action containing ';'
            // comes back as two entries.
            a = originAction + ";" + sAction;
        } else {
            a = sAction;
        }
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY, a);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getActions in this process already sees the new entry.
        ed.apply();
    }

    public static String[] getActions(Context c) {
        if (c == null) {
            return null;
        }

        SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String originAction = sp.getString(KEY, null);
        // A missing or empty history gives null rather than an empty array.
        if (TextUtils.isEmpty(originAction)) {
            return null;
        }
        return originAction.split(";");
    }

    public static void clearActions(Context c) {
        if (c == null) {
            return;
        }

        SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = sp.edit();

        ed.remove(KEY);
        ed.apply();
    }

    public static String getAction() {
        return sAction;
    }

}
