package com.alibaba.mobileim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The feedback chat's anonymous sign-in (nothing opens it; opened from an explicit intent): without an IM server it reports a network failure to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FeedbackActvityTest {
    private ActivityController<FeedbackActvity> controller;

    @After
    public void close() {
        FeedbackAPI.sActivityLoginCallback = null;
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void reportsTheFailedAnonymousAccountRequestToTheCaller() {
        for (String account : YWAPI.getLoginAccountList()) {
            YWAPI.removeLoginAccount(account);
        }
        List<String> heard = new ArrayList<>();
        FeedbackAPI.sActivityLoginCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                heard.add("success");
            }

            @Override
            public void onError(int code, String info) {
                heard.add(code + " " + info);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActvity.class)
                .putExtra("conversationId", "cnhhupanfeedback");
        controller = Robolectric.buildActivity(FeedbackActvity.class, intent).create();
        assertEquals(1, heard.size());
        assertEquals("1008 " + RuntimeEnvironment.getApplication().getString(R.string.aliwx_get_annoy_err_net), heard.get(0));
        assertNull(FeedbackAPI.sActivityLoginCallback);
    }
}
