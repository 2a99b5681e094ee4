package com.alibaba.intl.android.attach.service;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Context;
import android.content.SharedPreferences;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.intl.android.attach.pojo.Attachment;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps, per user, the addresses of attachments the user chose to open despite their virus level,
 * and marks attachments that were let through before as passed.
 */
public class AppFileService {

    /** The level given to an attachment that carries none. */
    public static final String ACTION_UNKNOWN = "UNKNOWN";

    private static final String PREFS_NAME = "attach_passed_urls";

    private static AppFileService sInstance;

    public static synchronized AppFileService getInstance() {
        if (sInstance == null) {
            sInstance = new AppFileService();
        }
        return sInstance;
    }

    private AppFileService() {
    }

    /**
     * Fills in hasPassed (and a missing action) of each attachment from what the user let through
     * before, off the main thread; success gets the same attachments.
     */
    public void requestAttachmentVirusLevel(ActivityParentSecondary activity, final String userId,
                                            String accessToken, final Success<Attachment[]> success,
                                            final Error error, final Attachment... attachments) {
        if (activity == null || attachments == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        Async.on(activity, () -> {
            Set<String> passed = readPassed(context, userId);
            for (Attachment attachment : attachments) {
                if (attachment == null) {
                    continue;
                }
                if (attachment.action == null) {
                    attachment.action = ACTION_UNKNOWN;
                }
                String url = attachment.getFileUrl();
                if (!TextUtils.isEmpty(url) && passed.contains(url)) {
                    attachment.hasPassed = true;
                }
            }
            return attachments;
        }).success(data -> {
            if (success != null) {
                success.result(data);
            }
        }).error(e -> {
            if (error != null) {
                error.error(e);
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Marks the attachment passed and records its address for the user, off the main thread.
     */
    public void asyncAddPassedUrl(final String userId, Attachment attachment) {
        if (attachment == null) {
            return;
        }
        attachment.hasPassed = true;
        final String url = attachment.getFileUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        Async.on(() -> {
            Set<String> passed = new HashSet<>(readPassed(context, userId));
            passed.add(url);
            prefs(context).edit().putStringSet(key(userId), passed).apply();
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    private static Set<String> readPassed(Context context, String userId) {
        Set<String> set = prefs(context).getStringSet(key(userId), null);
        return set == null ? new HashSet<String>() : set;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String userId) {
        return userId == null ? "" : userId;
    }
}
