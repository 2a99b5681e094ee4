package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;

/**
 * The objects of the editor page, built from what the page hands its builder.
 */
public interface EditorComponent {

    SessionClient getSessionClient();

    FilterManager getFilterManager();

    interface Builder {
        Builder setActivity(Activity activity);

        Builder setParams(TaopaiParams params);

        Builder setSessionClient(SessionClient sessionClient);

        EditorComponent get();
    }
}
