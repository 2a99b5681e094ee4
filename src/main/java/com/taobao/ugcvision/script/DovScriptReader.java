/*
 * Reads a dov script as JSON into a ScriptModel and hands out its scenes one at a time, like a
 * cursor over the scene list. loadScript must run first; until it succeeds, nextScene and
 * previousScene return null and createStandardScript builds an empty script. nextScene and
 * previousScene share mCurrentSceneIndex and change the repeat, originRepeat, from and to of the
 * loaded scenes in place, so the results depend on the order of calls. nextScene returns clones
 * tagged by cloneScene. createStandardScript collects the head and tail videos, name, version,
 * defs and post-process decorations.
 */
package com.taobao.ugcvision.script;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rits.cloning.Cloner;
import com.taobao.gpuview.Log;
import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.PostProcessModel;
import com.taobao.ugcvision.script.models.SceneModel;
import com.taobao.ugcvision.script.models.ScriptModel;
import com.taobao.ugcvision.script.models.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取dov脚本文件，并转换为标准的脚本格式。
 */
public class DovScriptReader implements IScriptReader {

    private static final String TAG = "DovScriptReader";
    private ScriptModel mCurrentScript;
    /**
     * Position in stage.scenes. reset sets it to 0, and nextScene pulls it back to the last index
     * when it runs past the end.
     */
    private int mCurrentSceneIndex;
    private String mCurrentScriptId;
    private Cloner mCloner = new Cloner();

    /**
     * The clone carries repeat 1 and a fresh auto id. The scene inside the loaded script keeps its
     * remaining repeat count for later calls.
     */
    private SceneModel cloneScene(SceneModel scene) {
        SceneModel cloneedScene = mCloner.deepClone(scene);
        cloneedScene.repeat = 1;
        Log.d(TAG, "return scene auto id: " + scene.id);
        return setAutoId(cloneedScene);
    }

    /**
     * Only a non-placeholder first scene with a video counts as the head; otherwise the result is
     * null.
     */
    private VideoModel getHeadVideo() {
        VideoModel videoModel = null;
        if(mCurrentScript != null && mCurrentScript.stage != null
                && (mCurrentScript.stage.scenes != null) && !mCurrentScript.stage.scenes.isEmpty()) {
            SceneModel sceneModel = mCurrentScript.stage.scenes.get(0);
            videoModel = (sceneModel.video != null && !sceneModel.placeholder) ? sceneModel.video : null;
        }
        return videoModel;
    }


    /**
     * Returns null when there is no post-process list, and createStandardScript then skips setting
     * it. Returns an empty list when the list exists but no entry has decorations; entries with
     * null decors are skipped.
     */
    private List<DecorationModel> getPostProcessDecorations() {
        if(mCurrentScript != null && mCurrentScript.stage != null && mCurrentScript.stage.postProcesses != null) {
            List<DecorationModel> resultModels = new ArrayList<>();
            for(PostProcessModel postProcessModel : mCurrentScript.stage.postProcesses) {
                if(postProcessModel.decors == null) {
                    continue;
                }
                resultModels.addAll(postProcessModel.decors);
            }
            return resultModels;
        } else {
            return null;
        }
    }

    /**
     * Same rule as getHeadVideo, applied to the last scene. A script with one such scene yields
     * the same video for head and tail.
     */
    private VideoModel getTailVideo() {
        VideoModel videoModel = null;
        if(mCurrentScript != null && mCurrentScript.stage != null
            && (mCurrentScript.stage.scenes != null) && !mCurrentScript.stage.scenes.isEmpty()) {
            int totalScenes = mCurrentScript.stage.scenes.size();
            SceneModel sceneModel = mCurrentScript.stage.scenes.get(totalScenes - 1);
            videoModel = (sceneModel.video != null && !sceneModel.placeholder) ? sceneModel.video : null;
        }
        return videoModel;
    }

    /**
     * One generated id is written to the scene, its audio, video and transition, and every
     * decoration, so all of them carry the same id.
     */
    private SceneModel setAutoId(SceneModel sceneModel) {
        // 自动标记每个场景及其音频、视频、转场
        String autoId = Utils.generateAutoId();
        sceneModel.autoId = autoId;
        if(sceneModel.audio != null) {
            sceneModel.audio.autoId = autoId;
        }
        if(sceneModel.video != null) {
            sceneModel.video.autoId = autoId;
        }
        if(sceneModel.transition != null) {
            sceneModel.transition.autoId = autoId;
        }
        // 特效的自动ID
        if(sceneModel.decors != null) {
            for(DecorationModel decorationModel : sceneModel.decors) {
                decorationModel.autoId = autoId;
            }
        }

        return sceneModel;
    }

    @Override
    public StandardScript createStandardScript() {
        StandardScript standardScript = new StandardScript();
        // 设置片头、片尾
        standardScript.addHeadContent(getHeadVideo());
        standardScript.addTailContent(getTailVideo());

        if(mCurrentScript != null) {
            standardScript.setName(mCurrentScript.name);
            standardScript.setVersion(mCurrentScript.version);
        }
        if(mCurrentScript != null && mCurrentScript.defs != null) {
            standardScript.setDefs(mCurrentScript.defs);
        }

        List<DecorationModel> postProcessDecorations = getPostProcessDecorations();
        if(postProcessDecorations != null) {
            standardScript.setPostProcessDecoration(postProcessDecorations);
        }
        return standardScript;
    }

    @Override
    public void loadScript(Context context, String scriptId) {
        // TextUtils.equals treats two nulls as equal, so loading the same id again, or null twice,
        // keeps the current cursor. The id is stored before parsing, so a later call with that id
        // returns here whatever the earlier parse produced.
        if(TextUtils.equals(mCurrentScriptId, scriptId)) {
            return;
        }
        reset();
        mCurrentScriptId = scriptId;
        // Sources are tried in order: the installed scriptFile.json for this id, then an asset
        // named by the id, then the id read as a file path.
        String json = ScriptResourceMgr.getScriptContent(context, scriptId);
        if(TextUtils.isEmpty(json)) {
            json = Utils.readFromAssets(context, scriptId);
        }
        if(TextUtils.isEmpty(json)) {
            json = Utils.readText(scriptId);
        }
        try {
            mCurrentScript = JSON.parseObject(json, ScriptModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public SceneModel nextScene() {
        if(mCurrentScript != null && mCurrentScript.stage != null && mCurrentScript.stage.scenes != null) {
            // Past the end, the last scene is handed out again without changing any counters.
            if(mCurrentSceneIndex >= mCurrentScript.stage.scenes.size()) {
                Log.e(TAG, "next scene return last one");
                SceneModel sceneModel = mCurrentScript.stage.scenes.get(mCurrentScript.stage.scenes.size() - 1);
                return cloneScene(sceneModel);
            }
            SceneModel sceneModel = mCurrentScript.stage.scenes.get(mCurrentSceneIndex);
            // originRepeat is recorded only while it is still 0, so the first visit fixes the
            // count that previousScene restores toward.
            if(sceneModel.originRepeat == 0) {
                sceneModel.originRepeat = sceneModel.repeat;
            }
            // 重复的场景，改变from，to，repeat
            if(sceneModel.placeholder && sceneModel.repeat != 0) {
                sceneModel.repeat -= 1;
                long duration = sceneModel.to - sceneModel.from;
                sceneModel.from = sceneModel.from + duration;
                sceneModel.to = sceneModel.to + duration;
                if(sceneModel.video != null) {
                    Log.d(TAG, "next scene --->  1 : " + sceneModel.video.src + "   repeat: " + sceneModel.repeat + "   index: " + mCurrentSceneIndex);
                }
                return cloneScene(sceneModel);
            }
            // 获取下一个场景
            mCurrentSceneIndex++;
            if(mCurrentScript.stage.scenes.size() > mCurrentSceneIndex) {
                sceneModel = mCurrentScript.stage.scenes.get(mCurrentSceneIndex);
                if(sceneModel.originRepeat == 0) {
                    sceneModel.originRepeat = sceneModel.repeat;
                }
                int repeat = sceneModel.repeat;
                // A scene reached by advancing must have a non-zero repeat; 0 is rejected with a
                // RuntimeException.
                if(repeat == 0) {
                    throw new RuntimeException("数据不合法！");
                } else {
                    // Unlike the placeholder branch, from and to stay unchanged here.
                    sceneModel.repeat -= 1;
                    if(sceneModel.video != null) {
                        Log.d(TAG, "next scene --->  2 : " + sceneModel.video.src + "   repeat: " + sceneModel.repeat + "   index: " + mCurrentSceneIndex);
                    }
                    return cloneScene(sceneModel);
                }
            } else {
                Log.w(TAG, "next scene null --- 3");
                // Pulling the index back keeps it valid for previousScene, which reads
                // stage.scenes at the index directly.
                mCurrentSceneIndex = mCurrentScript.stage.scenes.size() - 1;
                SceneModel sceneModel1 = mCurrentScript.stage.scenes.get(mCurrentScript.stage.scenes.size() - 1);
                return cloneScene(sceneModel1);
            }
        }
        Log.e(TAG, "next scene null --- 1");
        return null;
    }

    @Override
    public SceneModel previousScene() {
        if(mCurrentScript != null && mCurrentScript.stage != null && mCurrentScript.stage.scenes != null) {
            SceneModel sceneModel = mCurrentScript.stage.scenes.get(mCurrentSceneIndex);
            if(sceneModel.repeat < sceneModel.originRepeat) {
                sceneModel.repeat += 1;
                return sceneModel;
            } else {
                // repeat次数已用完，找前一个场景。
                if(mCurrentSceneIndex <= 0) {
                    return null;
                }
                mCurrentSceneIndex--;
                sceneModel = mCurrentScript.stage.scenes.get(mCurrentSceneIndex);
                sceneModel.repeat += 1;
                return sceneModel;
            }
        }
        return null;
    }

    @Override
    public void reset() {
        mCurrentScript = null;
        mCurrentScriptId = null;
        mCurrentSceneIndex = 0;
    }

    @Override
    public boolean isScriptLoadSuccess() {
        return mCurrentScript != null;
    }
}
