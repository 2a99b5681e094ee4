package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;

/**
 * Shows the answers that ContactRequestSender posts to AtmAddContactValidationActivity's
 * callbackHandler: an added contact (or a sent verification) closes the screen with RESULT_ADDED,
 * the codes that ask for a verification message or an answer wait for input, errors toast.
 */
class ValidationCallback implements Handler.Callback {
    /** Result of the screen when the contact was added or the verification sent. */
    static final int RESULT_ADDED = 100;

    private final AtmAddContactValidationActivity activity;

    ValidationCallback(AtmAddContactValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.confirmButton != null) {
            activity.confirmButton.setEnabled(true);
        }
        int code = msg.arg1;
        switch (code) {
            case ContactRequestSender.CODE_DONE:
            case ContactRequestSender.CODE_SENT:
                boolean added = msg.what == ContactRequestSender.MSG_ADD_RESULT || activity.validationType == 2;
                toast(added && code == ContactRequestSender.CODE_DONE
                        ? R.string.messenger_chat_contactsadded : R.string.common_message_sent_successfully);
                // AtmProfileActivity reads result 100 (request 10) as a completed add.
                activity.setResult(RESULT_ADDED);
                activity.finish();
                break;
            case ContactRequestSender.CODE_NEED_VERIFY:
            case ContactRequestSender.CODE_NEED_ANSWER:
                // The screen already asks for the message or the answer; wait for input.
                break;
            case 2:
                toast(R.string.ascmi_friends_noexist);
                break;
            case 3:
                toast(R.string.ascmi_friends_uplimit);
                break;
            case 4:
                toast(R.string.ascmi_friends_todaylimit);
                break;
            case 6:
                toast(R.string.ascmi_friends_permission);
                break;
            case 7:
                toast(R.string.ascmi_friends_noactive);
                break;
            case 9:
                toast(R.string.ascmi_friends_nobody);
                break;
            case 10:
                toast(R.string.ascmi_friends_highfrequency);
                break;
            case 32:
                toast(R.string.ascmi_friends_wronganswer);
                break;
            case 33:
                toast(R.string.im_pro_prohibited_words);
                break;
            case 35:
                toast(R.string.im_pro_user_need_ver);
                break;
            default:
                if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else {
                    toast(R.string.messenger_chatlist_addfail);
                }
                break;
        }
        return true;
    }

    private void toast(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }
}
