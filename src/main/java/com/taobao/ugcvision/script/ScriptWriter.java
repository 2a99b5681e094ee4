/*
 * Keeps the script being edited in the template editor. reset(ScriptModel) starts a fresh script
 * that copies the source's name, version, stage geometry and defs, with an empty scene list;
 * scenes are then appended, replaced by autoId or dropped from the end, and getScript hands out
 * the live model. reset() discards it. Every scene method other than addTransition dereferences
 * mCurrentScript.stage.scenes without checks, so reset(ScriptModel) must come first.
 */
package com.taobao.ugcvision.script;

import android.text.TextUtils;

import com.rits.cloning.Cloner;
import com.taobao.ugcvision.script.models.SceneModel;
import com.taobao.ugcvision.script.models.ScriptModel;
import com.taobao.ugcvision.script.models.StageModel;
import com.taobao.ugcvision.script.models.TransitionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板编辑器里，当用户点击下一步时，当前编辑的场景信息会保存在这里
 *
 */

public class ScriptWriter {
    //当前编辑的脚本信息
    private ScriptModel mCurrentScript;
    /**
     * Used by appendScene so each stored scene is a separate deep copy, and later edits to the
     * caller's object don't reach the script.
     */
    private Cloner mCloner = new Cloner();

    /**
     * 根据AutoId查找Scene
     *
     * @return 找到的Scene序号 未找到返回-1
     */
    private int findSceneIndex(SceneModel sceneModel) {
        if (sceneModel == null) {
            return -1;
        }
        List<SceneModel> sceneModelList = mCurrentScript.stage.scenes;
        int sceneSize = sceneModelList.size();
        for (int i = 0; i < sceneSize; i++) {
            // TextUtils.equals treats two null autoIds as equal, so a scene without an autoId
            // matches the first stored scene that also lacks one.
            if (TextUtils.equals(sceneModelList.get(i).autoId, sceneModel.autoId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 修改转场信息
     */
    public void addTransition(TransitionModel transitionModel) {
        // Sets the same TransitionModel instance on every existing scene, so all scenes share one
        // object and a later change to it shows in each; scenes appended afterwards keep their own
        // transition.
        if (mCurrentScript != null && mCurrentScript.stage != null && mCurrentScript.stage.scenes != null) {
            for (SceneModel sceneModel : mCurrentScript.stage.scenes) {
                sceneModel.transition = transitionModel;
            }
        }
    }

    /**
     * 在末尾追加场景
     */
    public void appendScene(SceneModel sceneModel) {
        // Whether added or replaced, the stored scene is a deep clone; updateScene itself stores
        // what it is given, so the copying happens here.
        int index = findSceneIndex(sceneModel);
        if (index == -1) {
            //没找到，添加到队尾
            SceneModel clonedModel = mCloner.deepClone(sceneModel);
            mCurrentScript.stage.scenes.add(clonedModel);
        } else {
            //找到了，更新其内容
            updateScene(mCloner.deepClone(sceneModel), index);
        }
    }

    /**
     * 取消最后加入的场景，用于丢弃当前编辑的场景
     */
    public void cancelScene() {
        List<SceneModel> sceneModelList = mCurrentScript.stage.scenes;
        int sceneCount = sceneModelList.size();
        if (sceneCount > 0) {
            // Drops the last element whatever appendScene last touched; an empty list is left as
            // is.
            sceneModelList.remove(sceneCount - 1);
        }
    }

    /**
     * 创建新脚本，重置全部场景
     */
    public void reset(ScriptModel scriptModel) {
        // Builds a new ScriptModel rather than reusing the argument; the source's scenes are not
        // carried over, the list starts empty.
        mCurrentScript = new ScriptModel();
        mCurrentScript.name = scriptModel.name;
        mCurrentScript.version = scriptModel.version;

        mCurrentScript.stage = new StageModel();
        mCurrentScript.stage.height = scriptModel.stage.height;
        mCurrentScript.stage.id = scriptModel.stage.id;
        mCurrentScript.stage.name = scriptModel.stage.name;
        mCurrentScript.stage.width = scriptModel.stage.width;
        mCurrentScript.stage.x = scriptModel.stage.x;
        mCurrentScript.stage.y = scriptModel.stage.y;
        mCurrentScript.stage.scenes = new ArrayList<>();

        // defs is shared by reference with the source model, not cloned.
        mCurrentScript.defs = scriptModel.defs;
    }

    public void reset() {
        // After this, getScript returns null and the scene methods can't be used until
        // reset(ScriptModel) runs again.
        mCurrentScript = null;
    }

    /**
     * 生成脚本模型可用于生成脚本字符串
     */
    public ScriptModel getScript() {
        // Returns the live instance, so later scene edits change the object the caller holds.
        return mCurrentScript;
    }

    /**
     * 用传入的场景模型替换脚本中对应序号的场景
     */
    public void updateScene(SceneModel sceneModel, int index) {
        List<SceneModel> sceneModelList = mCurrentScript.stage.scenes;
        // List.set throws IndexOutOfBoundsException when index is outside 0..size-1; the model is
        // stored as given, without cloning.
        sceneModelList.set(index, sceneModel);
    }

}
