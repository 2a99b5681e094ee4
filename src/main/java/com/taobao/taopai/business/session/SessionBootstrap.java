package com.taobao.taopai.business.session;

import android.net.Uri;
import android.os.Handler;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.CompositionRecorder;
import java.io.File;

public interface SessionBootstrap {
    SessionClient createSessionClient();
    com.taobao.taopai.tracking.TixelMission createMission(SessionClient p0);
    CompositionExporter createExporter(SessionClient p0);
    Object getPosterImage(SessionClient p0);
    Compositor createCameraCompositor(SessionClient p0, String p1);
    AudioCaptureDevice createAudioCaptureDevice(SessionClient p0, Handler p1);
    CompositionRecorder createRecorder(SessionClient p0);
    default Object createPlayer(SessionClient p0, Object p1) {
        return null;
    }

    Object createThumbnailer(SessionClient p0);
    Object getThumbnail(SessionClient p0, File p1);
    Compositor createImageExporter(SessionClient p0, int p1, int p2);
    TimelineThumbnailer createTimelineThumbnailer(SessionClient p0, Uri p1);
    Object createMediaTranscoder(SessionClient p0);
    void setTrackerFactory(DefaultTrackerFactory p0);
}
