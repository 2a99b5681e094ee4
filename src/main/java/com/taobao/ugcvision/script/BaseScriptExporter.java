/*
 * Copies a StandardScript into protected fields and offers a time-window filter for the models
 * held there. export calls initData first, so the fields are filled only once export has run; in
 * this base class export then returns null. A later export overwrites the fields, except for the
 * head and tail described at initData.
 */
package com.taobao.ugcvision.script;

import android.util.Pair;

import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.BaseModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.DefsModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScriptExporter implements IScriptExporter {

    protected VisualBaseModel mHeadContent;
    protected VisualBaseModel mTailContent;
    protected String mName;
    protected String mVersion;
    protected List<DecorationModel> mDecoratorModels = new ArrayList<>();
    protected List<AudioModel> mAudioModels = new ArrayList<>();
    protected List<TransitionModel> mTransitionModels = new ArrayList<>();
    protected List<MaskModel> mVideoMsakModels = new ArrayList<>();
    protected DefsModel mDefsModel;
    /**
     * Time windows as (start, end) pairs, the same shape that filterByTime takes as its sceneTime
     * argument.
     */
    protected List<Pair<Long, Long>> mScenes = new ArrayList<>();

    /**
     * Each value passes through standardScript.deepClone. Head and tail are assigned only when
     * non-null, so a script without them leaves any head or tail an earlier export stored.
     */
    private void initData(StandardScript standardScript) {
        if(standardScript.mHeadContent != null) {
            mHeadContent = standardScript.deepClone(standardScript.mHeadContent);
        }
        if(standardScript.mTailContent != null) {
            mTailContent = standardScript.deepClone(standardScript.mTailContent);
        }
        mName = standardScript.mName;
        mVersion = standardScript.mVersion;
        mDecoratorModels = standardScript.deepClone(standardScript.mDecoratorModels);
        mAudioModels = standardScript.deepClone(standardScript.mAudioModels);
        mTransitionModels = standardScript.deepClone(standardScript.mTransitionModels);
        mVideoMsakModels = standardScript.deepClone(standardScript.mVideoMsakModels);
        mDefsModel = standardScript.deepClone(standardScript.mDefsModel);
        mScenes = standardScript.deepClone(standardScript.mScenes);
    }


    /**
     * Keeps models whose start lies in the half-open window [first, second). For a window (1000,
     * 2000), models starting at 1000 or 1500 are kept and one starting at 2000 is not. Only from
     * is checked, so a kept model may run past the end. A null source gives an empty list, and
     * kept models are the same objects as in the source.
     */
    public <T extends BaseModel> List<T> filterByTime(List<T> sourceModels, Pair<Long, Long> sceneTime) {
        List<T> resultModels = new ArrayList<>();
        if(sourceModels == null) {
            return resultModels;
        }
        for(T model : sourceModels) {
            if(model.from >= sceneTime.first && model.from < sceneTime.second) {
                resultModels.add(model);
            }
        }
        return resultModels;
    }

    @Override
    public String export(StandardScript standardScript) {
        initData(standardScript);
        return null;
    }
}
