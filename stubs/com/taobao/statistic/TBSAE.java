// Stand-in for the statistics SDK's per-instance tracker: page, control and account events are
// written to the log under the tracker's name instead of being uploaded.
package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

public class TBSAE {

    public final PageEvents page = new PageEvents();
    public final AdvEvents adv = new AdvEvents();
    public final CrashHandler crashHandler = new CrashHandler();
    public final ExtEvents ext = new ExtEvents();

    private final String name;

    /**
     * In this stub the context is dropped and only the name is kept. That name begins every log
     * line written by this tracker and by its page, adv, ext and crash-handler groups.
     */
    public TBSAE(Context context, String name) {
        this.name = name;
    }

    public void setKey(String appKeyName, String appKey) {
        Log.i(TBS.TAG, name + ": app key set for " + appKeyName);
    }

    public void setChannel(String channel) {
        Log.i(TBS.TAG, name + ": channel " + channel);
    }

    public void turnDebug() {
        Log.i(TBS.TAG, name + ": debug on");
    }

    public void init() {
        Log.i(TBS.TAG, name + ": init");
    }

    public void uninit() {
        Log.i(TBS.TAG, name + ": uninit");
    }

    public void updateUserAccount(String account) {
        Log.i(TBS.TAG, name + ": user account " + account);
    }

    public class PageEvents {

        public void create(String pageName) {
            Log.i(TBS.TAG, name + ": page create " + pageName);
        }

        public void enter(String pageName) {
            Log.i(TBS.TAG, name + ": page enter " + pageName);
        }

        public void leave(String pageName) {
            Log.i(TBS.TAG, name + ": page leave " + pageName);
        }

        public void destroy(String pageName) {
            Log.i(TBS.TAG, name + ": page destroy " + pageName);
        }

        public void goBack() {
            Log.i(TBS.TAG, name + ": page back");
        }

        public void ctrlClicked(CT type, String controlName) {
            Log.i(TBS.TAG, name + ": " + type + " clicked " + controlName);
        }

        public void itemSelected(CT type, String controlName, int index) {
            Log.i(TBS.TAG, name + ": " + type + " item selected " + controlName + " #" + index);
        }
    }

    public class AdvEvents {

        public void ctrlClicked(CT type, String controlName, String... args) {
            Log.i(TBS.TAG, name + ": " + type + " clicked " + controlName + " " + TBS.join((Object[]) args));
        }

        public void ctrlClicked(String pageName, CT type, String controlName, String... args) {
            Log.i(TBS.TAG, name + ": " + pageName + ": " + type + " clicked " + controlName + " "
                    + TBS.join((Object[]) args));
        }
    }

    public class ExtEvents {

        public void commitEvent(String pageName, int eventId, Object... args) {
            Log.i(TBS.TAG, name + ": event " + eventId + " on " + pageName + " " + TBS.join(args));
        }
    }

    public class CrashHandler {

        public void turnOn() {
            Log.i(TBS.TAG, name + ": crash handler on");
        }
    }
}
