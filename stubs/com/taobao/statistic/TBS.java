// Stand-in for the statistics SDK (static user-tracking API): page, control and custom events
// are written to the log instead of being uploaded.
package com.taobao.statistic;

import android.util.Log;

import com.ut.mini.internal.UTTeamWork;

import java.util.Arrays;
import java.util.Properties;

public class TBS {

    static final String TAG = "TBS";

    public static void updateUserAccount(String nick, String userId) {
        Log.i(TAG, "user account: nick=" + nick + " id=" + userId);
    }

    public static void updateUserAccount(String account) {
        Log.i(TAG, "user account: " + account);
    }

    public static void uninit() {
        Log.i(TAG, "uninit");
    }

    static String join(Object... values) {
        return Arrays.deepToString(values);
    }

    public static class Page {

        public static void create(String pageName) {
            Log.i(TAG, "page create " + pageName);
        }

        public static void enter(String pageName) {
            Log.i(TAG, "page enter " + pageName);
        }

        public static void enterWithPageName(String pageName, String customPageName) {
            Log.i(TAG, "page enter " + pageName + " as " + customPageName);
        }

        public static void leave(String pageName) {
            Log.i(TAG, "page leave " + pageName);
        }

        public static void destroy(String pageName) {
            Log.i(TAG, "page destroy " + pageName);
        }

        public static void goBack() {
            Log.i(TAG, "page back");
        }

        public static void buttonClicked(String buttonName) {
            Log.i(TAG, "button clicked " + buttonName);
        }

        public static void ctrlClicked(CT type, String controlName) {
            Log.i(TAG, type + " clicked " + controlName);
        }

        public static void itemSelected(CT type, String controlName, int index) {
            Log.i(TAG, type + " item selected " + controlName + " #" + index);
        }
    }

    public static class Adv {

        public static void ctrlClicked(CT type, String controlName, String... args) {
            Log.i(TAG, type + " clicked " + controlName + " " + join((Object[]) args));
        }

        public static void ctrlClicked(String pageName, CT type, String controlName, String... args) {
            Log.i(TAG, pageName + ": " + type + " clicked " + controlName + " " + join((Object[]) args));
        }

        public static void onCaughException(Throwable e) {
            Log.w(TAG, "caught exception", e);
        }

        /** The id of this tracking session (one per process, shared with the analytics SDK). */
        public static String getUtsid() {
            return UTTeamWork.getInstance().getUtsid();
        }
    }

    public static class Ext {

        public static void commitEvent(int eventId, Object... args) {
            Log.i(TAG, "event " + eventId + " " + join(args));
        }

        public static void commitEvent(String pageName, int eventId, Object... args) {
            Log.i(TAG, "event " + eventId + " on " + pageName + " " + join(args));
        }

        public static void commitEventEnd(String eventName, Properties properties) {
            Log.i(TAG, "event end " + eventName + " " + properties);
        }
    }
}
