/*
 * The object graph for recorder pages that also take a RecordActionCallback. It has the same
 * getters and builder inputs as RecorderComponent plus setRecordActionCallback. It can inject both
 * SocialRecordVideoActivityV2 and TPRecordVideoActivity, so one builder chain serves either page.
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
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositionRecorder;

import java.io.File;

/**
 * The objects of the recorder pages that also take a record action callback, built from what the
 * page hands its builder.
 */
public interface RecorderComponent2 {

    /**
     * Fills the fields of the social recorder page from this graph.
     */
    void inject(SocialRecordVideoActivityV2 activity);

    /**
     * TPRecordVideoActivity can be injected here as well as through RecorderComponent, and this
     * graph also carries the record action callback.
     */
    void inject(TPRecordVideoActivity activity);

    TaopaiParams getParams();

    Project getProject();

    CameraClient getCameraClient();

    TPClipManager getClipManager();

    File getProjectDir();

    MusicPlayerManager getMusicManager();

    FilterManager getFilterManager();

    RecorderModel getModel();

    Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory();

    /**
     * Setters return the builder for chaining, and get builds the component from the values set so
     * far.
     */
    interface Builder {
        Builder setActivity(BaseActivity activity);

        Builder setAudioCaptureDevice(AudioCaptureDevice audioCaptureDevice);

        Builder setCameraClient(CameraClient cameraClient);

        Builder setCompositor(Compositor compositor);

        Builder setMediaRecorder(CompositionRecorder mediaRecorder);

        Builder setProject(Project project);

        /**
         * Unlike RecorderComponent's builder, this one takes a record action callback, and that is
         * what the graph offers to the pages it injects.
         */
        Builder setRecordActionCallback(RecordActionCallback recordActionCallback);

        Builder setViewfinderMarginTop(int[] viewfinderMarginTop);

        RecorderComponent2 get();
    }
}
