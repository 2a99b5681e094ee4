package com.taobao.taopassword.generate;

import android.content.Context;
import android.text.TextUtils;
import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;

/**
 * Makes the share output for a piece of share content. No password service is reachable, so the
 * share text is the content's own URL (or, without one, its text); the listener gets the output at
 * once and hands it on to the share screen.
 */
public class TaoPasswordGenerate {
    private static final TaoPasswordGenerate INSTANCE = new TaoPasswordGenerate();

    public static TaoPasswordGenerate a() {
        return INSTANCE;
    }

    public void a(Context context, TPShareContent content, Object config, TPShareListener listener, String ttid) {
        TPOutputData data = new TPOutputData();
        data.inputContent = content;
        if (content == null) {
            data.errorCode = "INVALID_CONTENT";
            data.errorMsg = "no share content";
        } else {
            data.outputExtra = !TextUtils.isEmpty(content.url) ? content.url : content.text;
            data.aAK = data.outputExtra;
        }
        if (listener != null) {
            listener.didPasswordRequestFinished(new TPShareHandler(), data);
        }
    }
}
