/*
 * Keeps a process-wide registry of hints and routes each posted HintEvent to them. postHintEvent
 * hands the event to a background task. dispatchEvent then snapshots the registry and selects each
 * hint whose type equals the event type and whose subtype mask shares a bit with the event
 * subtype. For each selected hint it picks a handler singleton by the hint's own kind. The class
 * also tracks a counted, time-limited sound mute and a headset flag, and as a login callback it
 * cancels notifications on logout.
 */
package com.taobao.daldafen.hint;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.openatm.util.ImLog;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.hint.handlers.BubbleHintHandler;
import com.taobao.daldafen.hint.handlers.FloatBallHintHandler;
import com.taobao.daldafen.hint.handlers.NonUIHintHandler;
import com.taobao.daldafen.hint.handlers.NotificationHintHandler;
import com.taobao.daldafen.hint.handlers.TabHintHandler;

import java.util.ArrayList;
import java.util.List;

public class HintManager implements LoginJdyCallback {

    private static final String TAG = "HintManager";

    private int disableSoundCnt;

    /**
     * The latest elapsedRealtime at which any mute request expires, or 0 when none is active.
     */
    private long disableSoundMaxEndTime;

    private volatile boolean headSetOn;

    /**
     * Guarded by its own monitor, while the sound fields are guarded by this. No method here holds
     * both locks.
     */
    private final ArrayList<IHint> hintList;

    private HintManager() {

        hintList = new ArrayList<IHint>();
        disableSoundCnt = 0;
        disableSoundMaxEndTime = 0;
        headSetOn = false;
    }

    private boolean enableSendNotification() {
        // Reads 0 as enabled, and 0 is also the default when the key was never set, so
        // notifications stay on unless the stored value is non-zero.
        return PriviVel.global().getInt("enable_notification", 0) == 0;
    }

    public static HintManager getInstance() {
        return HintManagerHolder.instance;
    }

    @Nullable
    public IHint findHintByType(int hintType) {
        List<IHint> hints;
        // Copies the list under the lock so the scan does not block registration. It matches on
        // getType, the hint's kind, not on the getHintType used for dispatch.
        synchronized (hintList) {
            hints = new ArrayList<>(hintList);
        }
        for (IHint hint : hints) {
            if (hint != null) {
                if (hint.getType() == hintType) {
                    return hint;
                }
            }
        }

        return null;
    }

    public boolean getHeadSetStatus() {
        return this.headSetOn;
    }

    public boolean isSoundDisabled() {
        synchronized (this) {
            // Expiry is checked lazily: once the latest end time passes, the count drops to 0 even
            // if no release calls came. Example: a 5000 ms mute at t=1000 ends at 6000, and a
            // check at t=7000 clears it and returns false.
            if (disableSoundCnt > 0 && SystemClock.elapsedRealtime() > disableSoundMaxEndTime) {
                disableSoundCnt = 0;
            }

            return disableSoundCnt > 0;
        }
    }

    @Override
    public void onPostLogin(IAccount account, boolean autoLogin) {

    }

    @Override
    public void onPostLogoutAll() {
        NotificationAgent.getInstance().cancelAll();
    }

    @Override
    public void onPreLogout(IAccount account, boolean onlyQuitUI) {
        if (account != null) {
            // Cancels only the notifications keyed by this account's long nick.
            NotificationAgent.getInstance().cancel(account.getLongNick());
        }
    }

    public void postHintEvent(final HintEvent event) {

        // Dispatch runs later on a task submitted under "hint", so this call returns before any
        // handler has run.
        invokeTask(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(event);
            }
        });
    }

    public void registerHint(IHint h) {

        if (h != null) {
            synchronized (hintList) {
                // A duplicate by equals is ignored, so a hint registered twice is still dispatched
                // once per event.
                if (!hintList.contains(h)) {
                    hintList.add(h);
                }
            }
        }
    }

    /**
     * Each true call adds one request and keeps the later end time: at t=2000 a 2000 ms request
     * gives 4000, but an earlier end of 6000 is kept. Each false call removes one request; the
     * count stops at 0, and reaching 0 clears the end time.
     */
    public void setDisableSound(boolean isDisableSound, long length) {
        synchronized (this) {
            if (isDisableSound) {
                disableSoundCnt++;
                long curRealTime = SystemClock.elapsedRealtime();
                long endTime = curRealTime + length;
                if (disableSoundMaxEndTime > endTime) {
                    endTime = disableSoundMaxEndTime;
                }

                disableSoundMaxEndTime = endTime;
            } else {
                disableSoundCnt--;
                if (disableSoundCnt <= 0) {
                    disableSoundCnt = 0;
                    disableSoundMaxEndTime = 0;
                }
            }
        }
    }

    public void setHeadSetStatus(boolean headSetOn) {
        this.headSetOn = headSetOn;
    }

    public void unRegisterHint(IHint h) {

        if (h != null) {
            synchronized (hintList) {
                for (int i = 0; i < hintList.size(); i++) {
                    if (hintList.get(i).equals(h)) {
                        IHint uh = hintList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    private void dispatchEvent(@Nullable HintEvent hE) {
        if (hE == null) {
            return;
        }

        // An event with a zero type or subtype is dropped. A zero subtype could never pass the
        // bitwise match below anyway.
        if (hE.getType() == 0 || hE.getSubType() == 0) {
            return;
        }

        if (hintList.isEmpty()) {
            if (ImLog.debug()) {
                ImLog.eMsg("HintManager", "hints is not init, please check!!!!! Got event:"
                        + hE.getType() + ", " + hE.getSubType() + ", " + hE.accountId);
            }
            return;
        }

        Object[] handledHints = null;
        // Dispatch works on a snapshot, so hints can register or unregister while handlers run.
        synchronized (hintList) {
            handledHints = hintList.toArray();
        }

        if (handledHints.length == 0) {
            if (ImLog.debug()) {
                ImLog.eMsg("HintManager", "hints is empty, handle failed");
            }
            return;
        }

        for (Object obj : handledHints) {
            if (obj instanceof IHint) {
                IHint hint = (IHint) obj;
                // Subtype matching is bitwise: a hint whose mask is 5 receives events with subtype
                // 1 or 4, but not 2.
                if (hint.getHintType() == hE.getType()
                        && (hint.getHintSubType() & hE.getSubType()) != 0) {
                    if (ImLog.debug()) {
                        ImLog.dMsg("HintManager", "dispatchEvent hint=" + hint.getType());
                    }
                    // Each handler call is isolated, so an exception from one hint still lets the
                    // remaining hints receive the event.
                    try {
                        switch (hint.getType()) {
                            case HintConstants.HintType.BUBBLE:
                                BubbleHintHandler.getInstance().handle(hint, hE);
                                break;
                            case HintConstants.HintType.NOTIFICATION:
                                NotificationHintHandler.getInstance().handle(hint, hE);
                                break;
                            case HintConstants.HintType.TAB:
                                TabHintHandler.getInstance().handle(hint, hE);
                                break;
                            case HintConstants.HintType.FLOAT_BALL:
                                FloatBallHintHandler.getInstance().handle(hint, hE);
                                break;
                            case HintConstants.HintType.NON_UI:
                                NonUIHintHandler.getInstance().handle(hint, hE);
                                break;
                            default:
                                if (ImLog.debug()) {
                                    ImLog.eMsg("HintManager", "Wrong hint type:" + hint.getType());
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void invokeTask(Runnable task) {
        ThreadManager.getInstance().submitTask("hint", false, false, task);
    }

    public static class HintManagerHolder {
        /**
         * Created when getInstance first touches the holder class. JVM class initialization runs
         * once, so a single instance exists.
         */
        private static final HintManager instance = new HintManager();

        private HintManagerHolder() {
        }
    }
}
