/*
 * Exports a StandardScript as a JSON ScriptModel with one scene per recorded scene time range.
 * After the base export, each (begin, end) pair becomes a placeholder SceneModel that holds the
 * decorations, audio, transition and video mask that filterByTime picks for that range, and
 * fastjson serializes the result.
 */
package com.taobao.ugcvision.script;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.SceneModel;
import com.taobao.ugcvision.script.models.ScriptModel;
import com.taobao.ugcvision.script.models.StageModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按场景分段导出脚本
 */

public class StepScriptExporter extends BaseScriptExporter {

    @Override
    public String export(StandardScript script) {
        // Runs first; everything below reads inherited fields such as mScenes and the model lists,
        // never script itself.
        super.export(script);

        ScriptModel scriptModel = new ScriptModel();
        scriptModel.name = mName;
        scriptModel.version = mVersion;
        scriptModel.defs = mDefsModel;
        StageModel stageModel = new StageModel();

        // Scenes keep the order of mScenes.
        List<SceneModel> sceneModels = new ArrayList<>(mScenes.size());
        for (Pair<Long, Long> scene : mScenes) {
            SceneModel sceneModel = new SceneModel();
            List<DecorationModel> decorationModels = filterByTime(mDecoratorModels, scene);
            List<AudioModel> audioModels = filterByTime(mAudioModels, scene);
            List<TransitionModel> transitionModels = filterByTime(mTransitionModels, scene);
            List<MaskModel> videoMaskModels = filterByTime(mVideoMsakModels, scene);

            sceneModel.decors = decorationModels;
            sceneModel.from = scene.first;
            sceneModel.to = scene.second;
            // Every exported scene is a placeholder that plays once.
            sceneModel.placeholder = true;

            sceneModel.repeat = 1;

            //deal audio
            if (!audioModels.isEmpty()) {
                // Only the first audio in the range is kept; any others are dropped, and likewise
                // for transitions below.
                sceneModel.audio = audioModels.get(0);
            }

            //deal transition
            if (!transitionModels.isEmpty()) {
                sceneModel.transition = transitionModels.get(0);
            }

            //deal video mask
            if (!videoMaskModels.isEmpty()) {
                // The mask becomes a fresh VideoModel that carries only maskId; other mask fields
                // are not exported.
                VideoModel videoModel = new VideoModel();
                videoModel.maskId = videoMaskModels.get(0).maskId;
                sceneModel.video = videoModel;
            }

            sceneModels.add(sceneModel);
        }

        stageModel.scenes = sceneModels;
        scriptModel.stage = stageModel;

        return JSON.toJSONString(scriptModel);
    }
}
