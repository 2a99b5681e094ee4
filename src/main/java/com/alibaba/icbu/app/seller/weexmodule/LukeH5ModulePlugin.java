/*
 * Answers method calls from container pages that report the user's picks to the video recorder.
 * Product, music and tag picks go straight to the LukeHandler singleton. "endProcess" marks the
 * merge-and-upload session done when the page's session matches. "selectedTemplate" stores the
 * template list and hands it to ICBUTemplateManager. Known methods return success; an empty or
 * unknown method returns null.
 */
package com.alibaba.icbu.app.seller.weexmodule;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.taopai.business.icbutemplate.manager.ICBUTemplateManager;
import com.taobao.taopai.business.icbutemplate.model.ICBUTemplateBean;
import com.taobao.taopai.business.module.upload.MergeAndUploadManager;
import com.taobao.taopai.icbu.LukeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The video recorder's module for H5 container pages ("taopaiH5"): the pages hand back what the
 * user picked (product, music, tags, template) and end a recording session, as the Weex pages do
 * through LukeWXModule.
 */
public class LukeH5ModulePlugin extends BaseModulePlugin {

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        // An empty method name gets the same null result as an unknown one, so the caller sees no
        // answer rather than an error.
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        // A missing params object becomes an empty one, so every getString below yields null for
        // its key instead of failing on null.
        if (params == null) {
            params = new JSONObject();
        }
        switch (method) {
            case "pickedProduct":
                LukeHandler.getInstance().onSelectedGoods(params.getString("productId"));
                return Result.setResultSuccess();
            case "pickedMusic": {
                String musicId = params.getString("musicId");
                LukeHandler.getInstance().onSelectedMusic(musicId, params.getString("musicName"), params.getString("musicUrl"));
                Map<String, String> args = new HashMap<>();
                args.put("MusicID", musicId);
                // The click is tracked with the music id even when the id is null.
                QnTrackUtil.ctrlClick("Page_VideoRecording", null, "VideoRecording_Music", args);
                return Result.setResultSuccess();
            }
            case "pickedTags":
                LukeHandler.getInstance().onSelectedTag(params.getString("tagId"), params.getString("tagMultiName"));
                return Result.setResultSuccess();
            case "endProcess": {
                MergeAndUploadManager instance = MergeAndUploadManager.getInstance();
                // The flag is set only for the session that is merging now; a stale or missing
                // session leaves it alone.
                if (instance != null && instance.compareSession(params.getString("session"))) {
                    instance.setProcessEnd(true);
                }
                // Success is returned whether or not the session matched.
                return Result.setResultSuccess();
            }
            case "selectedTemplate":
                selectedTemplate(params);
                return Result.setResultSuccess();
            default:
                return null;
        }
    }

    private void selectedTemplate(JSONObject params) {
        String session = params.getString("session");
        // The session is compared to the template manager's current session with case ignored; an
        // empty or different session leaves both the stored values and the model untouched.
        if (TextUtils.isEmpty(session) || !session.equalsIgnoreCase(ICBUTemplateManager.getInstance().getSession())) {
            return;
        }
        String segmentationDTO = params.getString("segmentationDTOS");
        // Both values are stored before the list is checked or parsed, so they stay stored even
        // when the list is empty or fails to parse.
        PriviVel.global().putString("segmentationDTOS", segmentationDTO);
        String templateName = params.getString("templateName");
        PriviVel.global().putString("templateName", templateName);
        // With an empty list the stored values change, but the template model does not.
        if (TextUtils.isEmpty(segmentationDTO)) {
            return;
        }
        try {
            // The list is parsed into ICBUTemplateBean items and copied into an ArrayList before
            // the manager gets it along with the template name.
            ArrayList<ICBUTemplateBean> templateBeans = new ArrayList<>(JSONArray.parseArray(segmentationDTO, ICBUTemplateBean.class));
            ICBUTemplateManager.getInstance().updateTemplateModel(templateBeans, templateName);
        } catch (Exception e) {
            // A template list that does not parse leaves the current template.
        }
    }
}
