/*
 * The object graph of the video recorder page. The page hands Builder its activity, camera client,
 * audio device, project, compositor, media recorder and viewfinder offsets, and get then builds
 * the component. After that the page reads shared objects through the getters or has its fields
 * filled by inject.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositionRecorder;

import java.io.File;

/**
 * The objects of the recorder page, built from what the page hands its builder.
 */
public interface RecorderComponent {

    CameraClient getCameraClient();

    TPClipManager getClipManager();

    FilterManager getFilterManager();

    RecorderModel getModel();

    MusicPlayerManager getMusicManager();

    TaopaiParams getParams();

    Project getProject();

    File getProjectDir();

    /**
     * Returns a function rather than an action, so each caller can build a TopicMediaAction bound
     * to its own TopicCallback.
     */
    Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory();

    void inject(TPRecordVideoActivity activity);

    /**
     * Each setter returns the builder so calls can be chained; get ends the chain and is called
     * once the inputs are set.
     */
    interface Builder {
        RecorderComponent get();

        Builder setActivity(BaseActivity activity);

        Builder setCameraClient(CameraClient cameraClient);

        Builder setAudioCaptureDevice(AudioCaptureDevice audioCaptureDevice);

        Builder setProject(Project project);

        Builder setViewfinderMarginTop(int[] viewfinderMarginTop);

        Builder setCompositor(Compositor compositor);

        Builder setMediaRecorder(CompositionRecorder mediaRecorder);
    }
}
