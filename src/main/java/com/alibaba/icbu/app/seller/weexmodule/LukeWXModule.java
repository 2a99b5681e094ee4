/*
 * Bridges Weex JS calls into the native video recording and publishing flow. Choices of product,
 * music and tag go to the LukeHandler singleton. Two methods build a record-page URL and open it
 * through Nav, and they log a tracking click with QnTrackUtil. Merge, upload, cover, template and
 * speech-to-text steps are gated by a session string from JS. Each acts only when that string
 * matches the session of MergeAndUploadManager, ICBUTemplateManager or SpeechToTextManager, and a
 * mismatch is ignored without calling any callback.
 */
package com.alibaba.icbu.app.seller.weexmodule;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.android.nav.Nav;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.launcher.luke.SpeechToTextManager;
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

@SuppressWarnings("rawtypes")
public class LukeWXModule extends WXModule {

    /**
     * A missing key passes null on to LukeHandler.
     */
    @JSMethod
    public void pickedProduct(HashMap<String, String> params) {
        String productId = params.get("productId");
        LukeHandler.getInstance().onSelectedGoods(productId);
    }

    @JSMethod
    public void pickedMusic(HashMap<String, String> params) {
        String musicId = params.get("musicId");
        String localPath = params.get("musicUrl");
        String musicName = params.get("musicName");
        LukeHandler.getInstance().onSelectedMusic(musicId, localPath, musicName);

        // A music choice is also tracked as a click on the recording page, with the music id.
        Map<String, String> args = new HashMap<>();
        args.put("MusicID", musicId);
        QnTrackUtil.ctrlClick("Page_VideoRecording", null, "VideoRecording_Music", args);
    }

    @JSMethod
    public void pickedTags(HashMap<String, String> params) {
        String tagId = params.get("tagId");
        String tagName = params.get("tagMultiName");
        LukeHandler.getInstance().onSelectedTag(tagId, tagName);
    }

    @JSMethod
    public void startShooting(HashMap<String, String> params) {
        // With no "scene" the mode defaults to START_MODE_GOODS_PIC ("0").
        String startModel = params.get("scene");
        if (startModel == null) {
            startModel = START_MODE_GOODS_PIC;
        }
        String customDict = params.get("customDictToReleasing");
        // The query is joined by hand. Only customDict is Uri-encoded, and startModel is appended
        // as given.
        StringBuilder urlBuilder = new StringBuilder();
        // shot_ratio is "0110" for scene "1" or "3" and "0011" otherwise, so the default scene "0"
        // gives "0011". icbu_publish_data, with its "&", is added only when customDict is
        // non-empty, and topic_title always ends the query with an empty value.
        urlBuilder.append("http://h5.example/taopai/record.html?")
                .append("bizcode=wantu_icbu&")
                .append("biztype=vod-icbu&")
                .append("biz_scene=icbuSeller&")
                .append("back_camera=1&")
                .append("preset_record_aspect=0&")
                .append("shot_ratio=").append((START_MODE_FEEDS.equals(startModel) || START_MODE_TOPIC.equals(startModel)) ? "0110" : "0011").append("&")
                .append("special_effect_off=1&")
                .append("sync_upload=1&")
                .append("sync_publish=1&")
                .append("theme_style=im_blue&")
                .append("topic_id=").append("").append("&")
                .append("icbu_scene=").append(startModel).append("&")
                .append(!TextUtils.isEmpty(customDict) ? "icbu_publish_data=" + Uri.encode(customDict) + "&" : "")
                .append("topic_title=").append("");

        // Navigation uses the context of the Weex instance that owns this module.
        Nav.from(mWXSDKInstance.getContext()).toUri(urlBuilder.toString());

        // Sends the same topic_selected event as startCapture but with an empty topic id.
        Map<String, String> args = new HashMap<>();
        args.put("topicId", "");
        QnTrackUtil.ctrlClick("Page_Topic", null, "topic_selected", args);
    }

    @JSMethod
    public void startCapture(HashMap<String, String> params) {
        String topicId = params.get("topicId");
        if (topicId == null) {
            topicId = "";
        }
        //去掉开头的#
        String topicName = params.get("topicName");
        // Every leading "#" is removed one at a time, so "##sale" becomes "#sale" and then "sale",
        // and a name of only "#" ends as "".
        if (topicName != null) {
            while (topicName.startsWith("#")) {
                if (topicName.length() == 1) {
                    topicName = "";
                    break;
                } else {
                    topicName = topicName.substring(1);
                }
            }
        } else {
            topicName = "";
        }

        StringBuilder urlBuilder = new StringBuilder();
        // shot_ratio is fixed at "0111" here. topicId is appended as given, and only topicName is
        // Uri-encoded.
        urlBuilder.append("http://h5.example/taopai/record.html?")
                .append("bizcode=wantu_icbu&")
                .append("biztype=vod-icbu&")
                .append("biz_scene=icbuSeller&")
                .append("back_camera=1&")
                .append("preset_record_aspect=0&")
                .append("shot_ratio=0111&")
                .append("special_effect_off=1&")
                .append("sync_upload=1&")
                .append("sync_publish=1&")
                .append("theme_style=im_blue&")
                .append("topic_id=").append(topicId).append("&")
                .append("topic_title=").append(Uri.encode(topicName));

        Nav.from(mWXSDKInstance.getContext()).toUri(urlBuilder.toString());

        Map<String, String> args = new HashMap<>();
        args.put("topicId", topicId);
        QnTrackUtil.ctrlClick("Page_Topic", null, "topic_selected", args);
    }

    @JSMethod
    public void startMergeAndUpload(HashMap<String, String> params, final JSCallback callback) {
        // Nothing happens when there is no manager or the session differs, and then the callback
        // is never called. The callback is registered before the step starts so the manager holds
        // it when it reports.
        String session = params.get("session");
        MergeAndUploadManager instance = MergeAndUploadManager.getInstance();
        if (instance != null && instance.compareSession(session)) {
            instance.registerJSUploadCallback(callback);
            instance.startMergeAndUpload();
        }
    }

    @JSMethod
    public void startSelectCover(HashMap<String, String> params, final JSCallback callback) {
        String session = params.get("session");
        MergeAndUploadManager instance = MergeAndUploadManager.getInstance();
        if (instance != null && instance.compareSession(session)) {
            instance.registerJSSelectCoverCallback(callback);
            instance.startSelectCoverPage();
        }
    }

    @JSMethod
    public void startUploadCover(HashMap<String, String> params, final JSCallback callback) {
        String session = params.get("session");
        MergeAndUploadManager instance = MergeAndUploadManager.getInstance();
        if (instance != null && instance.compareSession(session)) {
            instance.registerJSUploadCoverCallback(callback);
            instance.startUploadCover();
        }
    }

    /**
     * Marks the manager's process as ended, gated by the same session check.
     */
    @JSMethod
    public void endProcess(HashMap<String, String> params) {
        String session = params.get("session");
        MergeAndUploadManager instance = MergeAndUploadManager.getInstance();
        if (instance != null && instance.compareSession(session)) {
            instance.setProcessEnd(true);
        }
    }

    @JSMethod
    public void selectedTemplate(HashMap<String, String> params) {
        String session = params.get("session");
        // A null or empty session is ignored. The match against the template session ignores case.
        if (!TextUtils.isEmpty(session)) {
            if (session.equalsIgnoreCase(ICBUTemplateManager.getInstance().getSession())) {
                String segmentationDTO = params.get("segmentationDTOS");
                // The raw strings go into PriviVel global storage before parsing, so they are kept
                // even when parsing fails.
                PriviVel.global().putString("segmentationDTOS", segmentationDTO);

                String templateName = params.get("templateName");
                PriviVel.global().putString("templateName", templateName);

                try {
                    if (!TextUtils.isEmpty(segmentationDTO)) {
                        // The JSON array text becomes a list of ICBUTemplateBean copied into an
                        // ArrayList. A parse error is swallowed and the template model is left
                        // unchanged.
                        ArrayList<ICBUTemplateBean> templateBeans = new ArrayList<>(JSONArray.parseArray(segmentationDTO, ICBUTemplateBean.class));
                        ICBUTemplateManager.getInstance().updateTemplateModel(templateBeans, templateName);
                    }
                } catch (Exception e) {
                    //nothing
                }
            }
        }
    }

    @JSMethod
    public void startSpeech2Text(HashMap<String, String> params, final JSCallback callback) {
        String session = params.get("session");
        // Same gate as the other speech calls. The callback is registered before transcription
        // starts so it can receive the results.
        if (!TextUtils.isEmpty(session) && session.equalsIgnoreCase(SpeechToTextManager.getInstance().getSession())) {
            SpeechToTextManager.getInstance().registerJSCallback(callback);
            SpeechToTextManager.getInstance().startTranscribe();
        }
    }

    @JSMethod
    public void stopSpeech2Text(HashMap<String, String> params) {
        // A null params map returns early here and in terminateSpeech2Text.
        if (params == null) {
            return;
        }
        String session = params.get("session");
        if (!TextUtils.isEmpty(session) && session.equalsIgnoreCase(SpeechToTextManager.getInstance().getSession())) {
            SpeechToTextManager.getInstance().stopTranscribe();
        }
    }

    @JSMethod
    public void terminateSpeech2Text(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        String session = params.get("session");
        if (!TextUtils.isEmpty(session) && session.equalsIgnoreCase(SpeechToTextManager.getInstance().getSession())) {
            String translated = params.get("translated");
            // Only a non-null "translated" value is sent on to LukeHandler.
            if (translated != null) {
                LukeHandler.getInstance().onSpeech2TextTranslated(translated);
            }
        }
    }

    /**
     * Scene codes compared with the JS "scene" value in startShooting.
     */
    private static String START_MODE_GOODS_PIC = "0";
    private static String START_MODE_FEEDS = "1";
    private static String START_MODE_TOPIC = "3";

}
