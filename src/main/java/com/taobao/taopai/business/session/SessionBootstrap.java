/*
 * Factory for a session: given a SessionClient, it hands out recorders, exporters, players,
 * thumbnailers, compositors and capture devices. Asynchronous results come back as RxJava
 * Completable or Single. DefaultSessionClient calls createProject during initialize, and
 * DefaultTrackerFactory calls createMission to build the recorder tracker.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.tixel.android.media.SimpleMediaPlayer;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;

/**
 * Creates the session client and the capture, edit and export objects bound to it.
 */
public interface SessionBootstrap {
    SessionClient createSessionClient();

    Project createProject();

    /**
     * Completable reports only completion or failure, with no value.
     */
    Completable createVideoPreview(Project project, VideoView videoView);

    MediaJoinTaskBuilder createMediaTranscoder(SessionClient client);

    CompositionRecorder createRecorder(SessionClient client);

    /**
     * Overload without an output path; the variant below takes the path explicitly.
     */
    CompositionExporter createExporter(SessionClient client);

    CompositionExporter createExporter(SessionClient client, String outPath);

    CameraClient newCameraClient(Context context, CameraClient.Callback callback, boolean watermarkRequired);

    SimpleMediaPlayer createMediaPlayer();

    CompositingPlayer createPlayer(SessionClient client, SurfaceHolder displaySurface);

    /**
     * These overloads choose the source by path string, by Uri, by Uri with a preferred MIME type,
     * or with no source.
     */
    TimelineThumbnailer createTimelineThumbnailer(SessionClient client, String path);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient client, Uri path);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient client, String preferredMime, Uri path);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient client);

    void setTrackerFactory(SessionTrackerFactory trackerFactory);

    Compositor createCameraCompositor(SessionClient client, String tag);

    /**
     * Same signature as createCameraCompositor; the two are told apart only by method.
     */
    Compositor createCameraCompositorForLive(SessionClient client, String tag);

    Compositor createImageCompositor(SessionClient client);

    Compositor createImageCompositor(SessionClient client, String tag);

    /**
     * Takes the output image width and height; the overload below adds a tag.
     */
    Compositor createImageExporter(SessionClient client, int imageWidth, int imageHeight);

    Compositor createImageExporter(SessionClient client, int imageWidth, int imageHeight, String tag);

    Thumbnailer createThumbnailer(SessionClient client);

    /**
     * Each Single yields one value or an error.
     */
    Single<File> getThumbnail(SessionClient client, File file);

    Single<Bitmap> getPosterImage(SessionClient client);

    TixelMission createMission(SessionClient client);

    Single<File> createVideoCover(Project project, File file, int width, boolean keepAspectRatio);

    AudioCaptureDevice createAudioCaptureDevice(SessionClient client, Handler handler);
}
