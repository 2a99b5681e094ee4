/*
 * Forwards tracking calls from Flutter to native analytics and ad-attribution services: a product
 * event to PPC tracking, an add-to-cart event to Firebase, an inquiry entry to PPC channel
 * statistics, and a feedback log upload. Each of the first three handlers acts on a single event
 * value and ignores any other. onMethodCall replies success with null as soon as the handler
 * returns, without waiting for asynchronous work such as the upload.
 */
package com.alibaba.android.darkportal.track;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.GoogleFirebaseTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DpTrackPPCPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String GOOGLE_ANALYSIS = "googleAnalysis";
    private static final String FB_ANALYSIS = "facebookAnalysis";
    private static final String CHANNEL_STATISTICS = "channelStatistics";
    private static final String UPLOAD_TLOG = "uploadTLog";
    /**
     * Key used for the product id in the Firebase event map.
     */
    private static final String FirebaseAnalytics_Param_ITEM_ID = "item_id";

    private void channelStatistics(@NonNull MethodCall methodCall) {
        Object event = methodCall.argument("event");
        // Only the inquiry event is reported. If PPCInterface has no instance, reporting is
        // skipped without error.
        if ("inquiry".equals(event)) {
            PPCInterface instance = PPCInterface.getInstance();
            if (instance != null) {
                instance.submitInquiryPPCEntry(methodCall.<String>argument("messageID"));
            }
        }
    }

    private void facebookAnalysis(@NonNull MethodCall methodCall) {
        Object event = methodCall.argument("event");
        if ("logProductEvent".equals(event)) {
            // The access token is added only while an account is logged in. The event is sent
            // under the name Purchase with the final flag true.
            HashMap<String, String> params = new HashMap<>();
            params.put("productType", methodCall.<String>argument("pageType"));
            // The argument pageFrom is stored under the key pageform, and pageType under
            // productType.
            params.put("pageform", methodCall.<String>argument("pageFrom"));
            params.put("productId", methodCall.<String>argument("productId"));
            if (MemberInterface.getInstance().hasAccountLogin()) {
                params.put("accessToken", MemberInterface.getInstance().getCurrentAccountAccessToken());
            }

            PPCInterface instance = PPCInterface.getInstance();
            if (instance != null) {
                instance.trackEvent(getContext(), "Purchase", params, true);
            }
        }
    }

    private void googleAnalysis(@NonNull MethodCall methodCall) {
        Object event = methodCall.argument("event");
        if ("addToCart".equals(event)) {
            TrackMap params = new TrackMap();
            params.put(FirebaseAnalytics_Param_ITEM_ID, methodCall.<String>argument("productId"));
            // Adds the current app language setting key alongside the product id.
            params.put("page_language", LanguageInterface.getInstance().getAppLanguageSettingKey());
            GoogleFirebaseTrackInterface.getInstance().onGfbAnalyticsAB(getContext(), params);
        }
    }

    private void uploadTLog(@NonNull MethodCall methodCall) {
        String fId = methodCall.argument("fid");
        // A null or empty fid becomes 0, so feedbackId is never empty.
        fId = TextUtils.isEmpty(fId) ? "0" : fId;

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("feedbackId", fId);
        dataMap.put("title","Chat Feedback");
        dataMap.put("content","");

        String bizCode = "FEEDBACK";
        String filePrefix = "alibaba.com_feedback";
        // Any Throwable is swallowed, whether it comes from a null activity, from building the
        // manager or from starting the upload. Upload success and failure reach only the empty
        // listener, so Flutter never learns the outcome.
        try {
            LogFileUploadManager manager = new LogFileUploadManager(getActivity().getApplication());
            manager.uploadWithFilePrefix(bizCode, filePrefix,dataMap,new FileUploadListener() {
                @Override
                public void onError(String bizCode, String objectKey, String reason) {

                }

                @Override
                public void onSucessed(String bizCode, String zipFileName) {

                }
            });
        } catch (Throwable e) {

        }


    }

    @Override
    public boolean onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // The four names are distinct, so order does not matter; unrecognised names return false
        // without answering.
        if (FB_ANALYSIS.equals(methodCall.method)) {
            facebookAnalysis(methodCall);
        } else if (GOOGLE_ANALYSIS.equals(methodCall.method)) {
            googleAnalysis(methodCall);
        } else if (CHANNEL_STATISTICS.equals(methodCall.method)) {
            channelStatistics(methodCall);
        } else if (UPLOAD_TLOG.equals(methodCall.method)) {
            uploadTLog(methodCall);
        } else {
            return false;
        }
        // Reached only by the four handled methods, so each is answered once with null, whatever
        // its handler did.
        result.success(null);
        return true;
    }

    public DpTrackPPCPlugin(@NonNull DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
