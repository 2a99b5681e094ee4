/*
 * Exposes video-recording and speech-to-text actions to Weex pages. The picked* methods pass the
 * product, music or tag a page selected to the shared LukeHandler. The start methods open the
 * recorder page with query flags. Merge, cover and template calls act only when the given session
 * matches the one held by MergeAndUploadManager or ICBUTemplateManager, and the speech methods act
 * only when it matches SpeechToTextManager's session. A call whose session does not match returns
 * quietly, with no callback.
 */
package com.alibaba.icbu.app.seller;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.android.nav.Nav;
import com.taobao.daldafen.launcher.luke.SpeechToTextManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.taopai.business.icbutemplate.manager.ICBUTemplateManager;
import com.taobao.taopai.business.icbutemplate.model.ICBUTemplateBean;
import com.taobao.taopai.business.module.upload.MergeAndUploadManager;
import com.taobao.taopai.icbu.LukeHandler;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LukeWXModule extends WXModule {
    static {
        ReportUtil.by(1124856465);
    }

    /**
     * Scene codes read from the "scene" parameter of startShooting. Only START_MODE_FEEDS changes
     * the shot ratio.
     */
    private static String START_MODE_GOODS_PIC = "0";
    private static String START_MODE_FEEDS = "1";

    @JSMethod
    public void pickedProduct(HashMap<String, String> param) {
        String productId = param.get("productId");
        LukeHandler.a().onSelectedGoods(productId);
    }

    /**
     * Forwards the chosen track and records a click event keyed by the music id.
     */
    @JSMethod
    public void pickedMusic(HashMap<String, String> param) {
        String musicId = param.get("musicId");
        String musicUrl = param.get("musicUrl");
        String musicName = param.get("musicName");
        LukeHandler.a().onSelectedMusic(musicId, musicUrl, musicName);
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("MusicID", musicId);
        QnTrackUtil.ctrlClick("Page_VideoRecording", null, "VideoRecording_Music", properties);
    }

    @JSMethod
    public void pickedTags(HashMap<String, String> param) {
        String tagId = param.get("tagId");
        String tagMultiName = param.get("tagMultiName");
        LukeHandler.a().onSelectedTag(tagId, tagMultiName);
    }

    /**
     * Example: scene "1" gives shot_ratio "0110", while a missing scene becomes "0" and gives
     * "0011". Any other scene value keeps "0011", but it is still passed unchanged as icbu_scene.
     */
    @JSMethod
    public void startShooting(HashMap<String, String> param) {
        String scene = param.get("scene");
        if (scene == null) {
            scene = START_MODE_GOODS_PIC;
        }
        String userData = param.get("customDictToReleasing");
        String modes = "0011";
        if (START_MODE_FEEDS.equals(scene)) {
            modes = "0110";
        }
        // customDictToReleasing is inserted encoded and only when non-empty. The trailing '&'
        // lets topic_title follow directly.
        String extra = !TextUtils.isEmpty(userData) ? "icbu_publish_data=" + Uri.encode(userData) + "&" : "";
        // topic_id and topic_title are always sent empty here.
        String userClientInfoExt = "special_effect_off=1&"
                + "sync_upload=1&"
                + "sync_publish=1&"
                + "theme_style=im_blue&"
                + "topic_id=" + ""
                + "&"
                + "icbu_scene=" + scene + "&"
                + extra + "topic_title=" + "";
        Nav.from(mWXSDKInstance.getContext())
            .toUri("http://h5.m.taobao.com/taopai/record.html?bizcode=wantu_icbu&biztype=vod-icbu&biz_scene=icbuSeller&back_camera=1&preset_record_aspect=0&shot_ratio=" + modes + "&" + userClientInfoExt);
        // Logs the same topic_selected event as startCapture, with an empty topicId.
        Map<String, String> params = new HashMap<>();
        params.put("topicId", "");
        QnTrackUtil.ctrlClick("Page_Topic", null, "topic_selected", params);
    }

    /**
     * Opens the recorder page for a chosen topic. A missing id or name becomes an empty string.
     */
    @JSMethod
    public void startCapture(HashMap<String, String> param) {
        String topicId = param.get("topicId");
        if (topicId == null) {
            topicId = "";
        }
        String topicName = param.get("topicName");
        if (topicName == null) {
            topicName = "";
        } else {
            // strip leading '#' characters; a name made only of '#' becomes empty
            while (topicName.startsWith("#")) {
                if (topicName.length() == 1) {
                    topicName = "";
                    break;
                }
                // For example, "##sale" loses one '#' per pass and ends as "sale".
                topicName = topicName.substring(1);
            }
        }
        // shot_ratio is fixed to "0111" here, unlike startShooting. The topic title is encoded as
        // a query value.
        topicName = Uri.encode(topicName);
        Nav.from(mWXSDKInstance.getContext())
                .toUri("http://h5.m.taobao.com/taopai/record.html?bizcode=wantu_icbu&biztype=vod-icbu&biz_scene=icbuSeller&back_camera=1&preset_record_aspect=0&shot_ratio=0111&special_effect_off=1&sync_upload=1&sync_publish=1&theme_style=im_blue&topic_id=" + topicId + "&topic_title=" + topicName);


        // Logs the topic id after navigation has been requested.
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        QnTrackUtil.ctrlClick("Page_Topic", null, "topic_selected", params);
    }

    /**
     * Each session-gated call is skipped when the manager instance is null or ck rejects the
     * session. The callback is registered before the step starts, so results reach this page.
     */
    @JSMethod
    public void startMergeAndUpload(HashMap<String, String> param, JSCallback jsCallback) {
        String session = param.get("session");
        MergeAndUploadManager mergeAndUploadManager = MergeAndUploadManager.a();
        if (mergeAndUploadManager != null && mergeAndUploadManager.ck(session)) {
            mergeAndUploadManager.a(jsCallback);
            mergeAndUploadManager.sw();
        }
    }

    /**
     * Follows the startMergeAndUpload pattern, using the cover-selection callback and step.
     */
    @JSMethod
    public void startSelectCover(HashMap<String, String> param, JSCallback jsCallback) {
        String session = param.get("session");
        MergeAndUploadManager mergeAndUploadManager = MergeAndUploadManager.a();
        if (mergeAndUploadManager != null && mergeAndUploadManager.ck(session)) {
            mergeAndUploadManager.b(jsCallback);
            mergeAndUploadManager.sC();
        }
    }

    /**
     * Follows the same pattern for uploading the cover.
     */
    @JSMethod
    public void startUploadCover(HashMap<String, String> param, JSCallback jsCallback) {
        String session = param.get("session");
        MergeAndUploadManager mergeAndUploadManager = MergeAndUploadManager.a();
        if (mergeAndUploadManager != null && mergeAndUploadManager.ck(session)) {
            mergeAndUploadManager.c(jsCallback);
            mergeAndUploadManager.sz();
        }
    }

    /**
     * Ends the current flow for a matching session. No callback is passed.
     */
    @JSMethod
    public void endProcess(HashMap<String, String> param) {
        String session = param.get("session");
        MergeAndUploadManager mergeAndUploadManager = MergeAndUploadManager.a();
        if (mergeAndUploadManager != null && mergeAndUploadManager.ck(session)) {
            mergeAndUploadManager.ei(true);
        }
    }

    /**
     * The session match ignores case, and an empty session is rejected.
     */
    @JSMethod
    public void selectedTemplate(HashMap<String, String> param) {
        String session = param.get("session");
        if (TextUtils.isEmpty(session) || !session.equalsIgnoreCase(ICBUTemplateManager.a().getSession())) {
            return;
        }
        String segmentationDTOSJson = param.get("segmentationDTOS");
        // Both values are stored before parsing, so they are kept even when the JSON is empty or
        // invalid.
        PriviVel.global().putString("segmentationDTOS", segmentationDTOSJson);
        String templateName = param.get("templateName");
        PriviVel.global().putString("templateName", templateName);
        // A parse failure is swallowed, and the template manager then receives nothing.
        try {
            if (!TextUtils.isEmpty(segmentationDTOSJson)) {
                ArrayList<ICBUTemplateBean> segmentationDTOS = new ArrayList<ICBUTemplateBean>(
                    JSONArray.parseArray(segmentationDTOSJson, ICBUTemplateBean.class));
                ICBUTemplateManager.a().b(segmentationDTOS, templateName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Registers the page callback first, then starts transcription for a matching session.
     */
    @JSMethod
    public void startSpeech2Text(HashMap<String, String> param, JSCallback jsCallback) {
        String session = param.get("session");
        if (TextUtils.isEmpty(session) || !session.equalsIgnoreCase(SpeechToTextManager.getInstance().getSession())) {
            return;
        }
        SpeechToTextManager.getInstance().registerJSCallback(jsCallback);
        SpeechToTextManager.getInstance().startTranscribe();
    }

    @JSMethod
    public void stopSpeech2Text(HashMap<String, String> param) {
        // A null map returns at once, before any session lookup.
        if (param == null) {
            return;
        }
        String session = param.get("session");
        if (TextUtils.isEmpty(session) || !session.equalsIgnoreCase(SpeechToTextManager.getInstance().getSession())) {
            return;
        }
        SpeechToTextManager.getInstance().stopTranscribe();
    }

    @JSMethod
    public void terminateSpeech2Text(HashMap<String, String> param) {
        if (param == null) {
            return;
        }
        String session = param.get("session");
        if (TextUtils.isEmpty(session) || !session.equalsIgnoreCase(SpeechToTextManager.getInstance().getSession())) {
            return;
        }
        String translated = param.get("translated");
        // The translated text is forwarded only when present. An empty string is still forwarded.
        if (translated != null) {
            LukeHandler.a().onSpeech2TextTranslated(translated);
        }
    }

}
