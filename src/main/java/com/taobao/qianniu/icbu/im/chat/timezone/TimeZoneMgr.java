package com.taobao.qianniu.icbu.im.chat.timezone;

import android.alibaba.hermes.im.sdk.pojo.ContactUserDeviceInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.hermes.im.conversation.ConversationRelationManager;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which clock a chat shows its message times in: this device's, or the contact's (taken from the
 * device information the contact's app reported). The choice is kept per contact for the session.
 */
public class TimeZoneMgr {

    private final Map<String, TimeZone> targetTimeZones = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TimeZoneMgr() {
    }

    public static TimeZoneMgr getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final TimeZoneMgr INSTANCE = new TimeZoneMgr();
    }

    private static String key(IYWContact contact) {
        return contact != null ? contact.getUserId() : null;
    }

    private static boolean isToday(long time, TimeZone timeZone) {
        Calendar now = Calendar.getInstance(timeZone);
        Calendar then = Calendar.getInstance(timeZone);
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether the contact's times are shown in the contact's own time zone.
     */
    public boolean isCurrentTargetLocaleTime(IYWContact contact) {
        String key = key(contact);
        return key != null && targetTimeZones.containsKey(key);
    }

    /**
     * Looks up the contact's time zone (from stored device information) and shows times in it;
     * the callback hears on the main thread whether that worked.
     */
    public void switchToTargetLocaleTime(final IYWContact contact, final IWxCallback callback) {
        final String key = key(contact);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContactUserDeviceInfo info = key != null ? ConversationRelationManager.getInstance().getUserDeviceInfo(key) : null;
                final TimeZone timeZone = HermesBizUtil.getTargetLocale(info);
                if (timeZone != null) {
                    targetTimeZones.put(key, timeZone);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (timeZone != null) {
                            callback.onSuccess(timeZone);
                        } else {
                            callback.onError(-1, "time zone of " + key + " unknown");
                        }
                    }
                });
            }
        }, "timezone").start();
    }

    public void switchToMyLocaleTime(IYWContact contact, IWxCallback callback) {
        String key = key(contact);
        if (key != null) {
            targetTimeZones.remove(key);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The time of a message for display: the time of day for today, else date and time, in the
     * clock chosen for the contact.
     */
    public String formatTimePoint(IYWContact contact, long time) {
        String key = key(contact);
        TimeZone timeZone = key != null ? targetTimeZones.get(key) : null;
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        DateFormat format = isToday(time, timeZone) ? DateFormat.getTimeInstance(DateFormat.SHORT)
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }
}
