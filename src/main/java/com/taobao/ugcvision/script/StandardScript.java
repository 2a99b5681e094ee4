/*
 * Holds a template's whole timeline in memory: optional head and tail clips, the ordered main
 * contents, audio tracks, decorations, transitions, video masks, post-process decorations, scene
 * time ranges and shared defs. The add, update and delete methods match elements by autoId; adding
 * main content also moves the tail to follow it and recomputes the total duration. At a given time
 * the filter methods ask ModelFilter which models should appear or disappear, and
 * resetAppearingState clears every isAppearing flag so a new pass can start.
 */
package com.taobao.ugcvision.script;

import android.text.TextUtils;
import android.util.Pair;

import com.rits.cloning.Cloner;
import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.BaseModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.DefsModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.ShapeModel;
import com.taobao.ugcvision.script.models.TextModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VideoModel;
import com.taobao.ugcvision.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandardScript {
    String mName;
    String mVersion;
    //以下代表一个模板的完整逻辑结构
    VisualBaseModel mHeadContent;//片头
    VisualBaseModel mTailContent;//片尾
    List<AudioModel> mAudioModels = new ArrayList<>();//音轨
    List<DecorationModel> mDecoratorModels = new ArrayList<>();//任意多个
    List<VisualBaseModel> mContents = new ArrayList<>();//除片头片尾之外的内容
    /**
     * Pairs are (begin, end) in the same time units as model from/to, kept in insertion order;
     * getLastTime and deleteFrom assume the last pair is the latest.
     */
    List<Pair<Long, Long>> mScenes = new ArrayList<>();//场景
    DefsModel mDefsModel;
    List<TransitionModel> mTransitionModels = new ArrayList<>();//转场可以有一个或多个
    /**
     * Replaced wholesale by setPostProcessDecoration; getPostProcessDecorations hands each one out
     * once per appearing cycle.
     */
    List<DecorationModel> mPostProcessDecorations = new ArrayList<>();//后期添加的装饰

    List<MaskModel> mVideoMsakModels = new ArrayList<>();//视频遮罩

    private ModelFilter mFilter = new ModelFilter();
    private Cloner mCloner = new Cloner();
    /**
     * Set only by addContent: the end of the last added content, or of the tail when there is one;
     * 0 until the first content.
     */
    private long mScriptDuration = 0;

    /**
     * 将一个内容模型添加到contents列表
     */
    private void addContent(VisualBaseModel model) {
        addModel(mContents, model);
        // Example: tail 10000–13000 (3000 long) and a content ending at 15000 gives a tail of
        // 15000–18000 and a duration of 18000. Without a tail the duration is just model.to. The
        // tail moves even when the model updated an earlier item.
        mScriptDuration = model.to;
        if (mTailContent != null) {
            //把片尾移到该内容之后，保持片尾时长不变
            long tailDuration = mTailContent.to - mTailContent.from;
            mTailContent.from = model.to;
            mTailContent.to = mTailContent.from + tailDuration;
            mScriptDuration = mTailContent.to;
        }
    }

    /**
     * 加入一个模型，如果列表中已经有相同autoId的元素，则会更新
     *
     */
    private <T extends BaseModel> void addModel(List<T> list, T model) {
        // A matching autoId stores a deep clone in place; a new model is appended as the caller's
        // own instance, not copied.
        boolean updated = updateModel(list, model);
        if (!updated) {
            list.add(model);
        }
    }

    /**
     * 从列表中删除对应的模型
     */
    private <T extends BaseModel> void deleteModel(List<T> list, T model) {
        // Removes only the first autoId match; a missing model is ignored.
        int index = findModelIndex(list, model);
        if (index >= 0) {
            list.remove(index);
        }
    }

    /**
     * 过滤内容区在某一时间需要显示和消失的model
     */
    private ModelFilter.FilterResult<VisualBaseModel> filterContent(long time) {
        // The head goes to the front and the tail to the end of each result list, keeping the
        // order head, contents, tail. For head and tail, disappear is checked only when appear is
        // false, so each lands in at most one list.
        ModelFilter.FilterResult<VisualBaseModel> result = mFilter.filter(mContents, time);
        if (mHeadContent != null) {
            //检查头尾也需要出现或消失
            if (mFilter.appearFilter(mHeadContent, time)) {
                result.toAppearModels.add(0, mHeadContent);
            } else if (mFilter.disappearFilter(mHeadContent, time)) {
                result.toDisappearModels.add(0, mHeadContent);
            }
        }
        if (mTailContent != null) {
            if (mFilter.appearFilter(mTailContent, time)) {
                result.toAppearModels.add(mTailContent);
            } else if (mFilter.disappearFilter(mTailContent, time)) {
                result.toDisappearModels.add(mTailContent);
            }
        }
        return result;
    }

    /**
     * 查找与model相同的元素序号
     *
     */
    private <T extends BaseModel> int findModelIndex(List<T> list, T model) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // TextUtils.equals also matches two null autoIds; the first match wins.
            if (TextUtils.equals(list.get(i).autoId, model.autoId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 清除列表中model的出现状态
     */
    private <T extends BaseModel> void setDisappearing(List<T> list) {
        if (list == null) {
            return;
        }

        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            BaseModel model = it.next();
            // Only the flag is cleared; elements stay in the list.
            model.isAppearing = false;
        }
    }

    /**
     * 更新列表中与model autoId相同的元素
     */
    private <T extends BaseModel> boolean updateModel(List<T> list, T model) {
        int index = findModelIndex(list, model);
        if (index >= 0) {
            // The replacement is a deep clone, so the caller's object stays detached from the
            // stored one.
            list.set(index, mCloner.deepClone(model));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends without sorting or overlap checks; scenes must be added in time order for
     * getLastTime and deleteFrom to hold.
     */
    public void addSceneTime(long begin, long end) {
        Pair<Long, Long> pair = new Pair<>(begin, end);
        mScenes.add(pair);
    }

    //注意场景是在Delete之后，否则Delete会影响挂载的装潢时间
    public void deleteFrom(long from) {
        // Audio, contents, decorations and transitions are trimmed; head, tail, masks and
        // post-process decorations stay, and mScriptDuration is unchanged.
        deleteFrom(mAudioModels, from);
        deleteFrom(mContents, from);
        deleteFrom(mDecoratorModels, from);
        deleteFrom(mTransitionModels, from);

        // Example: scenes (0,3000),(3000,6000),(6000,9000) with from 3000 lose the last two; the
        // backward scan stops at the first scene starting before from.
        for (int i = mScenes.size() - 1; i >= 0; i--) {
            if (mScenes.get(i).first >= from) {
                mScenes.remove(i);
            } else {
                break;
            }
        }
    }

    public ModelFilter.FilterResult<ImageModel> filterImageContent(long time) {
        // Each typed filter reruns filterContent and keeps only instances of its own type, in the
        // same order; using several typed filters for one time runs the filter once per call.
        ModelFilter.FilterResult<VisualBaseModel> tmpResult = filterContent(time);
        ModelFilter.FilterResult<ImageModel> result = new ModelFilter.FilterResult<>();
        for (VisualBaseModel model : tmpResult.toAppearModels) {
            if (model instanceof ImageModel) {
                result.toAppearModels.add((ImageModel) model);
            }
        }
        for (VisualBaseModel model : tmpResult.toDisappearModels) {
            if (model instanceof ImageModel) {
                result.toDisappearModels.add((ImageModel) model);
            }
        }
        return result;
    }

    public ModelFilter.FilterResult<TextModel> filterTextContent(long time) {
        ModelFilter.FilterResult<VisualBaseModel> tmpResult = filterContent(time);
        ModelFilter.FilterResult<TextModel> result = new ModelFilter.FilterResult<>();
        for (VisualBaseModel model : tmpResult.toAppearModels) {
            if (model instanceof TextModel) {
                result.toAppearModels.add((TextModel) model);
            }
        }
        for (VisualBaseModel model : tmpResult.toDisappearModels) {
            if (model instanceof TextModel) {
                result.toDisappearModels.add((TextModel) model);
            }
        }
        return result;
    }

    public ModelFilter.FilterResult<VideoModel> filterVideoContent(long time) {
        ModelFilter.FilterResult<VisualBaseModel> tmpResult = filterContent(time);
        ModelFilter.FilterResult<VideoModel> result = new ModelFilter.FilterResult<>();
        for (VisualBaseModel model : tmpResult.toAppearModels) {
            if (model instanceof VideoModel) {
                result.toAppearModels.add((VideoModel) model);
            }
        }
        for (VisualBaseModel model : tmpResult.toDisappearModels) {
            if (model instanceof VideoModel) {
                result.toDisappearModels.add((VideoModel) model);
            }
        }
        return result;
    }

    public VisualBaseModel findMaskerById(String maskerId) {
        if (mDefsModel == null) {
            return null;
        }
        // Searches images, then shapes, then videos; the first id match wins, so an id present in
        // two groups resolves to the earlier group. Null groups are skipped.
        if (mDefsModel.images != null) {
            for (ImageModel imageModel : mDefsModel.images) {
                if (TextUtils.equals(maskerId, imageModel.id)) {
                    return imageModel;
                }
            }
        }
        if (mDefsModel.shapes != null) {
            for (ShapeModel shapeModel : mDefsModel.shapes) {
                if (TextUtils.equals(maskerId, shapeModel.id)) {
                    return shapeModel;
                }
            }
        }
        if (mDefsModel.videos != null) {
            for (VideoModel videoModel : mDefsModel.videos) {
                if (TextUtils.equals(maskerId, videoModel.id)) {
                    return videoModel;
                }
            }
        }
        return null;
    }

    public int getContentCount() {
        // Head and tail count only when set.
        int count = mContents.size();
        if (mHeadContent != null) {
            count++;
        }
        if (mTailContent != null) {
            count++;
        }
        return count;
    }

    public VideoModel getFirstVideo() {
        // The head wins if it is a video; otherwise the first video in contents is used, and the
        // tail is never checked.
        if (mHeadContent instanceof VideoModel) {
            return (VideoModel) mHeadContent;
        }

        if (!mContents.isEmpty()) {
            int contentSize = mContents.size();
            for (int i = 0; i < contentSize; i++) {
                VisualBaseModel model = mContents.get(i);
                if (model instanceof VideoModel) {
                    return (VideoModel) model;
                }
            }
        }

        return null;
    }

    /**
     * 返回最后一个内容的结束时间，没有内容时返回片头的结束时间
     */
    public long getLastContentTo() {
        BaseModel model;
        if (mContents.isEmpty()) {
            // The tail is never considered; with no contents and no head the result is 0.
            model = mHeadContent;
        } else {
            model = mContents.get(mContents.size() - 1);
        }
        if (model == null) {
            return 0;
        }
        return model.to;
    }

    /**
     * get the last time of script
     *
     * @return time
     */
    public long getLastTime() {
        if (mScenes.isEmpty()) {
            return 0;
        } else {
            // The end of the last added pair, not the largest end.
            return mScenes.get(mScenes.size() - 1).second;
        }
    }

    public ModelFilter.FilterResult<DecorationModel> getPostProcessDecorations() {
        ModelFilter.FilterResult<DecorationModel> result = new ModelFilter.FilterResult<>();

        for (DecorationModel model : mPostProcessDecorations) {
            // Only decorations not yet appearing are returned and flagged, so a second call
            // returns nothing until resetAppearingState clears the flags. The clone is taken after
            // the flag is set, so the returned copies also carry isAppearing true.
            if (!model.isAppearing) {
                model.isAppearing = true;
                DecorationModel clonedModel = deepClone(model);
                result.toAppearModels.add(clonedModel);
            }
        }
        return result;
    }

    public void resetAppearingState() {
        setDisappearing(mAudioModels);
        setDisappearing(mContents);
        setDisappearing(mDecoratorModels);
        setDisappearing(mPostProcessDecorations);
        setDisappearing(mTransitionModels);
        setDisappearing(mVideoMsakModels);
        // Head and tail are in no list, so they are cleared separately.
        if (mHeadContent != null) {
            mHeadContent.isAppearing = false;
        }
        if (mTailContent != null) {
            mTailContent.isAppearing = false;
        }
    }

    public void updateTransition(TransitionModel transitionModel) {
        // With no contents the existing transitions stay; with one content they are cleared and
        // none is added.
        if (mContents.isEmpty()) {
            return;
        }
        //移除所有之前的转场
        mTransitionModels.clear();
        int contentSize = mContents.size();
        //转场的个数是片段的个数减一
        for (int i = 0; i < contentSize - 1; i++) {
            VisualBaseModel model = mContents.get(i);
            // Cloned per gap so each transition holds its own from/to.
            TransitionModel newModel = mCloner.deepClone(transitionModel);
            newModel.from = model.to;
            newModel.to = newModel.from + newModel.duration;
            mTransitionModels.add(newModel);
        }

    }

    /**
     * 删除list中时间区间在from之后的全部model
     */
    private <T extends BaseModel> void deleteFrom(List<T> list, long from) {
        //假设所有元素的开始时间是有序的
        for (int i = list.size() - 1; i >= 0; i--) {
            T t = list.get(i);
            // The scan stops at the first element that starts before from.
            if (t.from >= from) {
                list.remove(i);
            } else {
                break;
            }
        }
    }

    /**
     * 添加音频 同addModel
     */
    public void addAudio(AudioModel model) {
        addModel(mAudioModels, model);
    }

    /**
     * 添加装饰 同addModel
     */
    public void addDecoration(DecorationModel model) {
        addModel(mDecoratorModels, model);
    }

    /**
     * 将model设置为片头
     */
    public void addHeadContent(VisualBaseModel model) {
        // Only stores the reference; content times and mScriptDuration are not touched.
        mHeadContent = model;
    }

    /**
     * 添加一个图片模型
     */
    public void addImageContent(ImageModel model) {
        addContent(model);
    }

    /**
     * 将model设置为片尾
     */
    public void addTailContent(VisualBaseModel model) {
        // The tail is not repositioned here; the next addContent moves it after that content and
        // updates mScriptDuration.
        mTailContent = model;
    }

    /**
     * 添加一个文字模型
     */
    public void addTextContent(TextModel model) {
        addContent(model);
    }

    /**
     * 添加一个转场模型同addModel
     */
    public void addTransition(TransitionModel model) {
        addModel(mTransitionModels, model);
    }

    /**
     * 添加一个视频模型
     */
    public void addVideoContent(VideoModel model) {
        addContent(model);
    }

    /**
     * 为视频添加一个遮罩 同addModel
     */
    public void addVideoMask(MaskModel model) {
        addModel(mVideoMsakModels, model);
    }

    public <T> T deepClone(T obj) {
        return mCloner.deepClone(obj);
    }

    /**
     * 删除一个音频模型
     */
    public void deleteAudio(AudioModel model) {
        deleteModel(mAudioModels, model);
    }

    /**
     * 删除一个装饰模型
     */
    public void deleteDecoration(DecorationModel model) {
        deleteModel(mDecoratorModels, model);
    }

    /**
     * 删除一个图片模型
     */
    public void deleteImageContent(ImageModel model) {
        // Removes by autoId from the shared contents list, so content of any type with that autoId
        // goes; mScriptDuration and the tail keep their values.
        deleteModel(mContents, model);
    }

    /**
     * 删除一个文字模型
     */
    public void deleteTextContent(TextModel model) {
        deleteModel(mContents, model);
    }

    /**
     * 删除所有转场
     */
    public void deleteTransition(TransitionModel model) {
        mTransitionModels.clear();
    }

    /**
     * 删除一个视频模型
     */
    public void deleteVideoContent(VideoModel model) {
        deleteModel(mContents, model);
    }

    /**
     * 删除一个遮罩模型
     */
    public void deleteVideoMask(MaskModel model) {
        deleteModel(mVideoMsakModels, model);
    }

    /**
     * 过滤音频列表
     */
    public ModelFilter.FilterResult<AudioModel> filterAudio(long time) {
        // Each filterX call passes its own list and time straight to ModelFilter.
        return mFilter.filter(mAudioModels, time);
    }

    /**
     * 过滤装饰列表
     */
    public ModelFilter.FilterResult<DecorationModel> filterDecoration(long time) {
        return mFilter.filter(mDecoratorModels, time);
    }

    /**
     * 过滤转场列表
     */
    public ModelFilter.FilterResult<TransitionModel> filterTransition(long time) {
        return mFilter.filter(mTransitionModels, time);
    }

    /**
     * 过滤视频遮罩列表
     */
    public ModelFilter.FilterResult<MaskModel> filterVideoMask(long time) {
        return mFilter.filter(mVideoMsakModels, time);
    }

    /**
     * 返回片头，可能为null
     */
    public VisualBaseModel getHeadContent() {
        return mHeadContent;
    }

    /**
     * 返回模板总时长
     *
     */
    public long getScriptDuration() {
        // Changes only through addContent; deletes and updates leave it as it was.
        return mScriptDuration;
    }

    /**
     * 返回片尾，可能为null
     */
    public VisualBaseModel getTailContent() {
        return mTailContent;
    }

    public boolean isEmpty() {
        // Depends only on the version: null or empty means empty, whatever models were added.
        return TextUtils.isEmpty(mVersion);
    }

    public void reset() {
    }

    public void setDefs(DefsModel defsModel) {
        mDefsModel = defsModel;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPostProcessDecoration(List<DecorationModel> postProcessDecorations) {
        if (postProcessDecorations != null) {
            // A null list keeps the current one; otherwise the caller's list is used directly, so
            // getPostProcessDecorations flags the caller's objects.
            mPostProcessDecorations = postProcessDecorations;
        }
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * 更新音频模型，同updateModel
     */
    public void updateAudio(AudioModel model) {
        // Does nothing when no element has the autoId; unlike addModel, nothing is appended.
        updateModel(mAudioModels, model);
    }

    /**
     * 更新装饰模型 同updateModel
     */
    public void updateDecoration(DecorationModel model) {
        updateModel(mDecoratorModels, model);
    }

    /**
     * 更新一个图片模型
     */
    public void updateImageContent(ImageModel model) {
        // Content times are replaced, but mScriptDuration and the tail are not adjusted.
        updateModel(mContents, model);
    }

    /**
     * 更新一个文字模型
     */
    public void updateTextContent(TextModel model) {
        updateModel(mContents, model);
    }

    /**
     * 更新一个视频模型
     */
    public void updateVideoContent(VideoModel model) {
        updateModel(mContents, model);
    }

    /**
     * 更新一个遮罩模型
     */
    public void updateVideoMask(MaskModel model) {
        updateModel(mVideoMsakModels, model);
    }

}
