package com.alibaba.icbu.app.seller.atm.helper;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.ImageUtils;

import java.util.Map;

/**
 * Helper of the old seller chat screens, built with its screen on the main thread. It loads head
 * and tribe images off the main thread, and sends add-contact requests through the IM contact
 * service: every answer is posted to the handler the caller gives, as a Message whose what is
 * MSG_ADD_RESULT (answer to addContact) or MSG_VALIDATION_RESULT (answer to a verification
 * message or a question's answer), arg1 the service's code (CODE_DONE when it gave none), and obj
 * the service's text for an error, or the question for CODE_NEED_ANSWER.
 */
public class ContactRequestSender {
    public static final int MSG_ADD_RESULT = 1;
    public static final int MSG_VALIDATION_RESULT = 2;

    /** No code: the contact was added, or the verification was sent. */
    public static final int CODE_DONE = 0;
    /** The service failed without a code; obj holds its text, which may be null. */
    public static final int CODE_ERROR = -1;
    public static final int CODE_SENT = 1;
    public static final int CODE_NEED_VERIFY = 5;
    public static final int CODE_NEED_ANSWER = 34;

    private final Activity activity;
    private final AsyncBitmap asyncBitmap;
    private final AsyncBitmap roundBitmap;
    /**
     * The contact object that the service returned with CODE_NEED_VERIFY or CODE_NEED_ANSWER; the
     * verification message or the answer is sent with it.
     */
    private volatile Object contactInfo;

    public ContactRequestSender(Activity activity) {
        this.activity = activity;
        asyncBitmap = new AsyncBitmap();
        roundBitmap = new AsyncBitmap();
        roundBitmap.setExecuteBitmap(new AsyncBitmap.ExecuteBitmap() {
            @Override
            public Drawable doExecute(Bitmap bitmap, Map<String, Object> extData) {
                return new BitmapDrawable(ContactRequestSender.this.activity.getResources(),
                        ImageUtils.getCirlceBitmap(bitmap));
            }
        });
    }

    public void loadImage(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        asyncBitmap.loadBitmap(url, view);
    }

    public void loadHeadImage(ImageView view, String url, boolean round) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        (round ? roundBitmap : asyncBitmap).loadBitmap(url, view);
    }

    public boolean isLogin() {
        return ImContextFactory.getInstance().with().isLogin();
    }

    /**
     * Sends a plain add-contact request for the user of the given long id.
     */
    public void addContact(String longId, final Handler replyTo) {
        contactInfo = null;
        if (!isLogin()) {
            post(replyTo, MSG_ADD_RESULT, CODE_ERROR, null);
            return;
        }
        String loginId = ImUtils.getLoginIdByLongId(longId);
        ImEngine.with().getImContactService().addUser(loginId, null, new Reply(replyTo, MSG_ADD_RESULT));
    }

    /**
     * Sends the verification message (validationType 1) or the answer to the question
     * (validationType 2) with the contact object of the last addContact answer.
     */
    public void sendValidation(int validationType, String text, Handler replyTo) {
        Object contact = contactInfo;
        boolean login;
        try {
            login = isLogin();
        } catch (RuntimeException e) {
            login = false;
        }
        if (contact == null || !login) {
            post(replyTo, MSG_VALIDATION_RESULT, CODE_ERROR, null);
            return;
        }
        Reply reply = new Reply(replyTo, MSG_VALIDATION_RESULT);
        try {
            if (validationType == 2) {
                ImEngine.with().getImContactService().addUserAnswerQuestion(contact, text, reply);
            } else {
                ImEngine.with().getImContactService().addUserNeedVerify(contact, text, reply);
            }
        } catch (RuntimeException e) {
            post(replyTo, MSG_VALIDATION_RESULT, CODE_ERROR, null);
        }
    }

    public boolean hasContactInfo() {
        return contactInfo != null;
    }

    private static void post(Handler replyTo, int what, int code, Object obj) {
        if (replyTo != null) {
            Message.obtain(replyTo, what, code, 0, obj).sendToTarget();
        }
    }

    private class Reply implements ImCallback<Object[]> {
        private final Handler replyTo;
        private final int what;

        Reply(Handler replyTo, int what) {
            this.replyTo = replyTo;
            this.what = what;
        }

        @Override
        public void onSuccess(Object... result) {
            if (result == null || result.length < 1 || !(result[0] instanceof Integer)) {
                post(replyTo, what, CODE_DONE, null);
                return;
            }
            int code = (Integer) result[0];
            Object text = null;
            if ((code == CODE_NEED_VERIFY || code == CODE_NEED_ANSWER) && result.length > 1) {
                contactInfo = result[1];
                if (code == CODE_NEED_ANSWER && result.length > 2) {
                    text = result[2];
                }
            } else if (result.length > 1 && result[1] instanceof String) {
                text = result[1];
            }
            post(replyTo, what, code, text);
        }

        @Override
        public void onError(Throwable error, String description) {
            post(replyTo, what, CODE_ERROR, description);
        }
    }
}
