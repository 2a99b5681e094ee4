/*
 * Builds and plays back a video timeline held in a StandardScript, and reports to registered
 * IWorker listeners which elements should appear or disappear. Recording runs sceneStart, then
 * sceneFinish or sceneCancel: the script reader supplies each SceneModel, and its decorations,
 * transition, mask and time span are written into the script, stamped with the current timestamp.
 * Playback runs onTimeChanged: in mode 201 or 202 the script is filtered at that timestamp for
 * each element type, and the resulting appear and disappear lists go to the workers. onReady must
 * run before playback so that the mode is set and the script is reloaded where needed. Every
 * worker callback runs on the main thread.
 */
package com.taobao.ugcvision.director;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.animator.UgcAnimatorHandler;
import com.taobao.ugcvision.element.ElementType;
import com.taobao.ugcvision.script.IScriptExporter;
import com.taobao.ugcvision.script.IScriptReader;
import com.taobao.ugcvision.script.ModelFilter;
import com.taobao.ugcvision.script.ScriptReaderFactory;
import com.taobao.ugcvision.script.StandardScript;
import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.BaseModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.SceneModel;
import com.taobao.ugcvision.script.models.TextModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VideoModel;
import com.taobao.ugcvision.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频
 */

public class TimelineDirector implements IHardDirector {

    private static final String TAG = "TimelineDirector";
    private SceneModel mCurrentScene; // 当前Scene模型
    private TransitionModel mTransitionModel; // 缓存转场
    private String mScriptId; // 模板id or 工程id
    /**
     * Listeners for start, appear and disappear events. The list is read inside the runnable at
     * the moment it runs, so a posted event reaches the workers registered at that time, not the
     * ones registered when it was posted.
     */
    private List<IWorker> mWorkers = new ArrayList<>();
    /**
     * Stays 200 until onReady sets it. At 200, onTimeChanged does no filtering, and deleteElement
     * removes decorations from the current scene instead of from the script.
     */
    private int mMode = 200; // 当前工作模式
    /**
     * Stays -1 until sceneStart (on the first scene) sets it to 0 or onTimeChanged overwrites it.
     * Its value becomes the scene's from and to when recording.
     */
    private long mCurrentTimeStamp = -1;    // 当前的时间戳
    /**
     * Only while this is true does sceneStart restart the clock at 0. sceneFinish clears it and
     * release sets it again.
     */
    private boolean mIsFirstScene = true;   // 是否是首个创建的Scene
    private boolean mSceneRunning = false;  // 当前Scene是否已开始且未结束
    /**
     * Bound to the main looper so that posted worker callbacks always run on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    // 脚本读写器，用于装载档期那使用的模板or工程
    private IScriptReader mInputScriptReader;
    /**
     * The script is replaced as a whole in onReady when a reload succeeds. Every add, delete,
     * update and filter call goes to whichever instance is current.
     */
    private StandardScript mStandardScript; // 标准脚本

    /**
     * The reader comes from the factory with a null argument and loads the script at once. onReady
     * resets it and loads the same id again.
     */
    public TimelineDirector(String scriptId) {
        this.mInputScriptReader = ScriptReaderFactory.getScriptReader(null);
        this.mStandardScript = new StandardScript();
        this.mScriptId = scriptId;
        readScript(mScriptId);
    }

    /**
     * 运行于固定时间的导演入口
     *
     * @param timeStamp    当前时间戳
     * @param needPostProc 当前未使用
     */
    private void simpleDirector(long timeStamp, boolean needPostProc) {
        // Types are processed in a fixed order: image, text, video, audio, decoration, transition,
        // mask. Workers therefore get the events in that order for each timestamp.
        ModelFilter.FilterResult<ImageModel> imageResult = mStandardScript.filterImageContent(timeStamp);
        notifyWorkersAppearAndDisappear(ElementType.IMAGE, imageResult);
        ModelFilter.FilterResult<TextModel> textResult = mStandardScript.filterTextContent(timeStamp);
        notifyWorkersAppearAndDisappear(ElementType.TEXT, textResult);
        ModelFilter.FilterResult<VideoModel> videoResult = mStandardScript.filterVideoContent(timeStamp);
        notifyWorkersAppearAndDisappear(ElementType.VIDEO, videoResult);
        ModelFilter.FilterResult<AudioModel> audioResult = mStandardScript.filterAudio(timeStamp);
        notifyWorkersAppearAndDisappear(ElementType.AUDIO, audioResult);
        ModelFilter.FilterResult<DecorationModel> decoResult = mStandardScript.filterDecoration(timeStamp);
        notifyWorkersAppearAndDisappear(ElementType.DECORATE, decoResult);
        ModelFilter.FilterResult<TransitionModel> transitionResult = mStandardScript.filterTransition(timeStamp);
        notifyWorkersAppearAndDisappear(ElementType.TRANSITION, transitionResult);
        ModelFilter.FilterResult<MaskModel> maskResult = mStandardScript.filterVideoMask(timeStamp);
        notifyWorkersAppearAndDisappear(ElementType.VIDEO_MASK, maskResult);
    }

    @Override
    public void readScript(String scriptId) {
        // This only loads into the reader. mStandardScript is rebuilt from the reader in onReady,
        // not here.
        mInputScriptReader.loadScript(Utils.getApplicationContext(), scriptId);
    }

    @Override
    public void addWorker(IWorker worker) {
        mWorkers.add(worker);
    }

    @Override
    public void deleteWorker(IWorker worker) {
        mWorkers.remove(worker);
    }

    @Override
    public void addElement(ElementType type, Object model) {
        // Image and text keep their own length but are moved to start where the last content ends.
        // For example, an image from 500 to 2500 (length 2000) added when the last content ends at
        // 10000 becomes 10000 to 12000. A video's length comes from its src file instead of its
        // from and to. Types not listed here are ignored.
        switch (type) {
        case IMAGE:
            ImageModel imageModel = (ImageModel) model;
            imageModel.autoId = Utils.generateAutoId();
            long imageLength = imageModel.to - imageModel.from;
            imageModel.from = mStandardScript.getLastContentTo();
            imageModel.to = imageModel.from + imageLength;
            mStandardScript.addImageContent(imageModel);
            break;
        case VIDEO:
            VideoModel videoModel = (VideoModel) model;
            videoModel.autoId = Utils.generateAutoId();
            videoModel.from = mStandardScript.getLastContentTo();
            long newVideoLength = Utils.getVideoDuration(videoModel.src);
            videoModel.to = videoModel.from + newVideoLength;
            mStandardScript.addVideoContent(videoModel);
            break;
        case TEXT:
            TextModel textModel = (TextModel) model;
            textModel.autoId = Utils.generateAutoId();
            long textLength = textModel.to - textModel.from;
            textModel.from = mStandardScript.getLastContentTo();
            textModel.to = textModel.from + textLength;
            mStandardScript.addTextContent(textModel);
            break;
        case TRANSITION:
            TransitionModel transitionModel = (TransitionModel) model;
            transitionModel.autoId = Utils.generateAutoId();
            // Cached so that sceneFinish uses this transition in place of the scene's own one for
            // every later scene.
            mTransitionModel = transitionModel;
            mStandardScript.updateTransition(transitionModel);
            break;
        case DECORATE:
            DecorationModel decoModel = (DecorationModel) model;
            decoModel.autoId = Utils.generateAutoId();
            mStandardScript.addDecoration(decoModel);
            break;
        case AUDIO:
            AudioModel audioModel = (AudioModel) model;
            audioModel.autoId = Utils.generateAutoId();
            mStandardScript.addAudio(audioModel);
            break;
        }
    }

    @Override
    public void deleteElement(ElementType type, Object model) {
        // Transitions and masks are not handled here, so they cannot be deleted through this
        // method.
        switch (type) {
        case IMAGE:
            mStandardScript.deleteImageContent((ImageModel) model);
            break;
        case VIDEO:
            mStandardScript.deleteVideoContent((VideoModel) model);
            break;
        case TEXT:
            mStandardScript.deleteTextContent((TextModel) model);
            break;
        case DECORATE:
            // In mode 200 the decoration is dropped from the current scene's list. sceneFinish
            // then never copies it into the script.
            if (mMode == 200) {
                deleteDecorationFromTemplate((DecorationModel) model);
            } else {
                mStandardScript.deleteDecoration((DecorationModel) model);
            }
            break;
        case AUDIO:
            mStandardScript.deleteAudio((AudioModel) model);
            break;
        }
    }

    @Override
    public void updateElement(ElementType type, Object newModel) {
        // Only audio, decoration, text, image and video are forwarded to the script. Other types
        // are ignored.
        switch (type) {
        case AUDIO:
            mStandardScript.updateAudio((AudioModel) newModel);
            break;
        case DECORATE:
            mStandardScript.updateDecoration((DecorationModel) newModel);
            break;
        case TEXT:
            mStandardScript.updateTextContent((TextModel) newModel);
            break;
        case IMAGE:
            mStandardScript.updateImageContent((ImageModel) newModel);
            break;
        case VIDEO:
            mStandardScript.updateVideoContent((VideoModel) newModel);
            break;
        }
    }

    @Override
    public void onReady(int loadingType) {
        // The script is rebuilt from the reader in mode 200, or when the script has nothing in it
        // yet. Otherwise the edited script is kept. If the load fails, the previous
        // mStandardScript stays in use.
        mMode = loadingType;    // 设置当前读写模式
        if (loadingType == 200 || mStandardScript.isEmpty()) {
            mInputScriptReader.reset();
            mInputScriptReader.loadScript(Utils.getApplicationContext(), mScriptId);
            if (mInputScriptReader.isScriptLoadSuccess()) {
                mStandardScript = mInputScriptReader.createStandardScript();
            }
        }
        // The appearing state is reset on every call, whether or not the script was reloaded.
        mStandardScript.resetAppearingState();
        notifyWorkersStart();
        // Only in mode 201 are the post-process decorations sent once, right after start.
        if (loadingType == 201) {
            ModelFilter.FilterResult<DecorationModel> decoResult = mStandardScript.getPostProcessDecorations();
            notifyWorkersAppearAndDisappear(ElementType.DECORATE, decoResult);
        }
    }

    /**
     * 用于播放的时间戳
     *
     * @param timeStamp 当前时间戳
     */
    public void onTimeChanged(long timeStamp) {
        // The time is stored in every mode so that getCurrentTime stays current during recording.
        // Filtering runs only in modes 201 and 202.
        mCurrentTimeStamp = timeStamp;
        if (mMode == 201) {
            simpleDirector(timeStamp, false);
        } else if (mMode == 202) {
            simpleDirector(timeStamp, true);
        }
        // update frame time
        UgcAnimatorHandler.getInstance().updateFrameTime(timeStamp);
    }

    /**
     * Scene decorations and audio are only hidden here while a scene is in progress. After
     * sceneFinish or sceneCancel they have already been hidden by clearCurrentDecoration.
     */
    public void release() {
        if (mSceneRunning && mCurrentScene != null) {
            clearCurrentDecoration();
        }
        mSceneRunning = false;
        // The next sceneStart will restart the clock at 0.
        mIsFirstScene = true;
    }

    @Override
    public void sceneStart() {
        // The whole method does nothing when the script failed to load, so mSceneRunning stays
        // false.
        if (mInputScriptReader.isScriptLoadSuccess()) {
            if (mIsFirstScene) {
                mCurrentTimeStamp = 0L;
            }
            nextScene();
            mSceneRunning = true;
            // The scene's start is the timestamp now, which is 0 for the first scene after
            // construction or release.
            mCurrentScene.from = getCurrentTime();
            if (mCurrentScene.decors != null && !mCurrentScene.decors.isEmpty()) {
                for (DecorationModel model : mCurrentScene.decors) {
                    notifyWorkersAppear(ElementType.DECORATE, model);
                }
            }
            AudioModel audioModel = mCurrentScene.audio;
            if (audioModel != null) {
                notifyWorkersAppear(ElementType.AUDIO, audioModel);
            }
        }
    }

    @Override
    public void sceneFinish() {
        // Like sceneStart, this does nothing if the script failed to load. It relies on a
        // sceneStart before it, because mCurrentScene is used without a null check.
        if (!mInputScriptReader.isScriptLoadSuccess()) {
            return;
        }
        mIsFirstScene = false;
        mSceneRunning = false;
        mCurrentScene.to = getCurrentTime();
        if (mCurrentScene.decors != null) {
            for (DecorationModel decorationModel : mCurrentScene.decors) {
                // Each decoration is given the scene's span before it is stored. For example, a
                // scene from 3000 to 8000 gives decorations that run 3000 to 8000.
                decorationModel.from = mCurrentScene.from;
                decorationModel.to = mCurrentScene.to;
                mStandardScript.addDecoration(decorationModel);
            }
        }
        // A transition cached by addElement takes priority over the scene's own one. The
        // transition starts with the scene and ends duration later, so a scene at 3000 with a
        // duration of 500 gives 3000 to 3500.
        if (mTransitionModel != null) {
            mTransitionModel.from = mCurrentScene.from;
            mTransitionModel.to = mTransitionModel.from + mTransitionModel.duration;
            mStandardScript.addTransition(mTransitionModel);
        } else {
            if (mCurrentScene.transition != null) {
                mCurrentScene.transition.from = mCurrentScene.from;
                mCurrentScene.transition.to = mCurrentScene.transition.from + mCurrentScene.transition.duration;
                mStandardScript.addTransition(mCurrentScene.transition);
            }
        }
        VisualBaseModel sceneVideo = mCurrentScene.video;
        // A mask is only added when the scene's video names a maskId. It covers the whole scene
        // span.
        if (sceneVideo != null && !TextUtils.isEmpty(sceneVideo.maskId)) {
            MaskModel maskModel = new MaskModel();
            maskModel.maskId = mCurrentScene.video.maskId;
            maskModel.from = mCurrentScene.from;
            maskModel.to = mCurrentScene.to;
            mStandardScript.addVideoMask(maskModel);
        }
        mStandardScript.addSceneTime(mCurrentScene.from, mCurrentScene.to);
        // The scene's decorations and audio are hidden only after everything has been written into
        // the script.
        clearCurrentDecoration();
    }

    @Override
    public void sceneCancel() {
        // Everything recorded from this scene's start onward is deleted from the script. The clock
        // is then rewound to the script's last time, and the reader steps back one scene.
        clearCurrentDecoration();
        mSceneRunning = false;
        mStandardScript.deleteFrom(mCurrentScene.from);
        mCurrentTimeStamp = mStandardScript.getLastTime();
        mCurrentScene = mInputScriptReader.previousScene();
    }

    /**
     * Requires mCurrentScene to be set. release checks this itself, while sceneFinish and
     * sceneCancel depend on an earlier sceneStart.
     */
    private void clearCurrentDecoration() {
        if (!(mCurrentScene.decors == null || mCurrentScene.decors.isEmpty())) {
            for (DecorationModel model : mCurrentScene.decors) {
                notifyWorkersDisappear(ElementType.DECORATE, model);
            }
        }
        AudioModel audioModel = mCurrentScene.audio;
        if (audioModel != null) {
            notifyWorkersDisappear(ElementType.AUDIO, audioModel);
        }
    }

    public int getVideoCount() {
        return mStandardScript.getContentCount();
    }

    public VisualBaseModel getHeadContent() {
        return mStandardScript.getHeadContent();
    }

    public VisualBaseModel getTailContent() {
        return mStandardScript.getTailContent();
    }

    public VisualBaseModel findMaskerById(String mid) {
        return mStandardScript.findMaskerById(mid);
    }

    public long getCurrentTime() {
        return mCurrentTimeStamp;
    }

    public VideoModel getFirstVideo() {
        return mStandardScript.getFirstVideo();
    }

    /**
     * Overwrites mCurrentScene with the reader's next scene, and the reader's position moves
     * forward with it.
     */
    private SceneModel nextScene() {
        mCurrentScene = mInputScriptReader.nextScene();
        return mCurrentScene;
    }

    private <T extends BaseModel> void notifyWorkersAppearAndDisappear(ElementType type,
            ModelFilter.FilterResult<T> result) {
        // Within one element type, every disappear event is sent before any appear event.
        for (T model : result.toDisappearModels) {
            notifyWorkersDisappear(type, model);
        }
        for (T model : result.toAppearModels) {
            notifyWorkersAppear(type, model);
        }
    }

    /**
     * The type and model are captured in the lambda. Off the main thread the callback is posted,
     * so workers may get it after this method has returned.
     */
    private void notifyWorkersAppear(ElementType type, Object model) {
        runOnMainThread(() -> {
            for (IWorker worker : mWorkers) {
                worker.onAppear(type, model);
            }
        });
    }

    private void notifyWorkersDisappear(ElementType type, Object model) {
        runOnMainThread(() -> {
            for (IWorker worker : mWorkers) {
                worker.onDisappear(type, model);
            }
        });
    }

    private void notifyWorkersFinish() {
        runOnMainThread(() -> {
            for (IWorker worker : mWorkers) {
                worker.onScriptFinish();
            }
        });
    }

    private void notifyWorkersStart() {
        runOnMainThread(() -> {
            for (IWorker worker : mWorkers) {
                worker.onScriptStart();
            }
        });
    }

    /**
     * On the main thread the runnable runs straight away. From other threads, Handler posts run in
     * the order they were posted.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public long getTotalTime() {
        return mStandardScript.getScriptDuration();
    }

    /**
     * Searches backward and removes only the last decoration whose autoId matches. A null scene,
     * null list or null model leaves the list unchanged.
     */
    private void deleteDecorationFromTemplate(DecorationModel model) {
        if (mCurrentScene == null || mCurrentScene.decors == null || model == null) {
            return;
        }
        for (int i = mCurrentScene.decors.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mCurrentScene.decors.get(i).autoId, model.autoId)) {
                mCurrentScene.decors.remove(i);
                return;
            }
        }
    }

    public String getScriptId() {
        return mScriptId;
    }

    public String export(IScriptExporter exporter) {
        // The exporter decides the output format. It receives whichever script instance is
        // current.
        return exporter.export(mStandardScript);
    }

}
