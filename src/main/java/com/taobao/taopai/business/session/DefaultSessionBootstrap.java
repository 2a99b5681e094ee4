/*
 * Builds the objects a capture-and-edit session needs from one session configuration: the session
 * client, the recorder, the importer and exporter, compositors for camera, image and playback,
 * thumbnailers, players, and camera and audio devices. The configuration is built once in the
 * constructor from the session description. For some flags, getBoolean rebuilds it per client by
 * merging that client's biz info into the description. The transcoder, recorder, exporter and
 * compositors all take command queues from one graphics device, which is kept as a shared instance
 * on the DefaultSessionClient. Compositors are always picked in the same order: basic first, then
 * native, then legacy (race or old render).
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.retrovk.opengl.GraphicsDeviceDescription;
import com.taobao.taopai.business.edit.DefaultCompositingPlayer;
import com.taobao.taopai.business.edit.VideoCoverGenerator;
import com.taobao.taopai.business.media.DefaultCompositionExporter;
import com.taobao.taopai.business.media.VideoThumbnailer;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultTimelineThumbnailer;
import com.taobao.taopai.media.MediaCodecRecorderAdapter;
import com.taobao.taopai.media.android.DefaultAudioCaptureDevice;
import com.taobao.taopai.media.task.DefaultMediaJoinTaskBuilder;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Driver;
import com.taobao.taopai.opengl.DriverEGL;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.opengl.LegacyDraw2D;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.AlgorithOutputExtension;
import com.taobao.taopai.stage.BasicCompositorImpl;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.BitmapOutputExtension2;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.DefaultVisionExtension;
import com.taobao.taopai.stage.EglSurfaceOutputExtension;
import com.taobao.taopai.stage.LegacyCompositorImpl;
import com.taobao.taopai.stage.LegacyCompositorRaceImpl;
import com.taobao.taopai.stage.NativeCompositorImpl;
import com.taobao.taopai.stage.RenderStateOutputExtension;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.DefaultMediaPlayer;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.android.media.SimpleMediaPlayer;
import com.taobao.tixel.android.res.AssetUtil;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.config.Keys;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.android.ConfigurationSupport;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.media.MediaPolicySupport;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;
import com.taobao.tixel.tracking.android.CameraReportSupport;
import com.taobao.tixel.tracking.android.GraphicsDeviceReportSupport;
import com.taobao.tixel.tracking.android.SystemReportSupport;
import com.taobao.tixel.vision.VisionWorker;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

public class DefaultSessionBootstrap implements SessionBootstrap {
    private static final String TAG = "Bootstrap";

    private final Context context;
    private final Intent intent;
    private final Bundle savedInstanceState;
    /**
     * Kept so getBoolean can build a configuration with the client's biz info layered on top; the
     * config field below is derived from this map alone.
     */
    private final Map<String, Object> mSessionDescription;
    /**
     * Reused by getBoolean, which applies it to a freshly merged map on every call instead of
     * reading the cached config.
     */
    private final Function<Map<String, Object>, SessionConfiguration> mConfigurationFactory;
    private final SessionConfiguration config;
    /**
     * Used for the constructor's system report, the graphics-device reports and NativeDraw2D;
     * createSessionClient, createMission and newCameraClient use the global Trackers.TRACKER
     * instead.
     */
    private final Tracker tracker;
    /**
     * Filled lazily by getMission and reused afterwards, so every session client made by this
     * bootstrap shares one mission.
     */
    private Mission mission;

    /**
     * Null until setTrackerFactory is called; while null, the importer, recorder, exporter and
     * compositors are built without tracking objects.
     */
    private SessionTrackerFactory trackerFactory;

    public DefaultSessionBootstrap(
        @NonNull Context context,
        @Nullable Intent intent,//会话创建参数主要在intent里
        @Nullable Bundle savedInstanceState,
        @NonNull Map<String, Object> sessionDescription,//客户端提供的配置项
        @NonNull Function<Map<String, Object>, SessionConfiguration> configFactory,//SessionConfiguration实现
        @NonNull Tracker tracker
    ) {
        this.context = context;
        this.intent = intent;
        this.savedInstanceState = savedInstanceState;
        this.mSessionDescription = sessionDescription;
        this.mConfigurationFactory = configFactory;
        // Computed once from the description only; per-client biz info reaches the configuration
        // solely through getBoolean.
        this.config = configFactory.apply(sessionDescription);
        this.tracker = tracker;
        // Reports system information through the tracker passed in, before any session object
        // exists.
        SystemReportSupport.sendSystemReportAsync(context, tracker);
    }

    @Override
    public SessionClient createSessionClient() {
        // getMission creates the mission at most once, so every client from this bootstrap carries
        // the same mission id and sequence.
        Mission mission = getMission();
        Tracker tracker = Trackers.TRACKER;
        DefaultTypefaceResolver typefaceResolver = new DefaultTypefaceResolver(context, tracker);
        // The bootstrap passes itself to the client; initialize then receives the same intent,
        // which may be null.
        SessionClient sessionClient = new DefaultSessionClient(context, mission, typefaceResolver, this);
        ((DefaultSessionClient)sessionClient).initialize(intent);
        return sessionClient;
    }

    @Override
    public Project createProject() {
        return new DefaultProject(null);
    }

    @Override
    public Completable createVideoPreview(Project project, VideoView videoView) {
        return null;
    }


    @Override
    public MediaJoinTaskBuilder createMediaTranscoder(SessionClient client) {
        // The cast is needed for the shared graphics device and context; a SessionClient of any
        // other type throws ClassCastException.
        DefaultSessionClient sc = (DefaultSessionClient) client;

        // Importer encoders use target 0 with the importer flag key, so only the importer x264
        // options are applied; the output path is empty.
        DefaultEncoderFactory encoderFactory = createDefaultEncoderFactory(0, Keys.KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS,"");

        // The same policy bit set configures the builder and also chooses the Draw2D
        // implementation below.
        final int mediaPolicies = config.getBitSet32(Keys.KEY_IMPORTER_MEDIA_POLICIES);
        DefaultMediaJoinTaskBuilder builder = new DefaultMediaJoinTaskBuilder(encoderFactory, mediaPolicies);

        builder.setGraphicsDevice(getOrCreateGraphicsDevice(sc));

        AssetManager assetManager = sc.getContext().getAssets();
        final Draw2D draw2D;

        // When the policies ask for decoder color description fixing, the native Draw2D built from
        // the packaged asset is used; otherwise LegacyDraw2D.
        if(MediaPolicySupport.shouldFixDecoderColorDescription(mediaPolicies)) {
            draw2D = createNativeDraw2D(assetManager);
        } else {
            draw2D = new LegacyDraw2D(assetManager);
        }
        builder.setDraw2D(draw2D);

        // Without a tracker factory the builder gets no importer tracker.
        if (null != trackerFactory) {
            builder.setTracker(trackerFactory.createImporterTracker(sc));
        }
        return builder;
    }

    /**
     * api 录制相关
     */
    @Override
    public MediaCodecRecorderAdapter createRecorder(SessionClient client) {
        //创建一个EGL的上下文环境
        GraphicsDevice device = getOrCreateGraphicsDevice(client);

        //针对设备硬件判断是否支持多线程渲染，并验证是否支持同步栅栏的硬件
        int commandQueueNum = 0;
        // Multi-threaded rendering needs all of these: the config flag, a device description that
        // arrives in time, ES3 fence sync and at least two command queues; any failed check falls
        // back to queue 0.
        boolean enableMultiThreadRender = config.getBoolean(Keys.RECORDER_MULTI_THREAD_RENDER);
        // Asks for the description with a timeout of 100; a null result means it was not available
        // and forces single-threaded rendering.
        GraphicsDeviceDescription description = device.getDescriptionWithTimeout(100);
        if (enableMultiThreadRender) {
            commandQueueNum = 1;
        }
        // Example: flag on, description with fence sync, two queues leaves commandQueueNum at 1;
        // flag on but a null description resets it to 0.
        if (null == description) {
            Log.w(TAG, "no graphics device desc");
            // fallback
            commandQueueNum = 0;
        } else if (!description.hasFenceSyncES3() || device.getCommandQueueCount() < 2) {
            Log.w(TAG, "the device does not support mt rendering");
            // fallback
            commandQueueNum = 0;
        }
        // Logs true only when queue 1 was selected.
        Log.fi(TAG, "recorder multi-threaded rendering: %b", 0 != commandQueueNum);
        //取得渲染队列
        final DefaultCommandQueue commandQueue = device.getCommandQueue(commandQueueNum);

        // Only the real-frame-rate setting chooses between the two flag values; no config bit set
        // is read for recorder encoder flags.
        final int encoderFlags;
        final boolean useRealFrameRate = config.getBoolean(Keys.RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE);
        if (useRealFrameRate) {
            encoderFlags = 3;
        } else {
            encoderFlags = 1;
        }

        // The recorder passes target 2, unlike the importer (0) and exporter (1) targets handled
        // by createDefaultEncoderFactory.
        final DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(2, encoderFlags);
        // A null option string leaves the factory's MediaCodec options untouched.
        String option = config.getString(Keys.RECORDER_VIDEO_MEDIA_CODEC_OPTIONS);
        if (null != option) {
            encoderFactory.setVideoMediaCodecOptions(option);
        }

        // The recorder renders through the selected queue of the client's shared device, so it
        // shares GL resources with the compositors.
        MediaCodecRecorderAdapter videoMediaRecorder = new MediaCodecRecorderAdapter(commandQueue, context, encoderFactory);

        if (null != trackerFactory) {
            videoMediaRecorder.setMediaRecorderTracker(trackerFactory.createRecorderTracker(client));
        }

        return videoMediaRecorder;
    }
    /**
     * api 导出相关
     */
    @Override
    public CompositionExporter createExporter(SessionClient client) {
        // Delegates with an empty output path.
        return createExporter(client, "");
    }

    @Override
    public CompositionExporter createExporter(SessionClient client, String outPath) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        DefaultProject compositionProject = sc.getProject();

        //取得导出统计器
        VideoExportStatisticsCollector statisticsCollector = null != trackerFactory ? trackerFactory.createExporterTracker(sc) : null;

        // Exporter target 1 applies the exporter x264 options, the MediaCodec options and the
        // audio bitrate from config.
        DefaultEncoderFactory encoderFactory = createDefaultEncoderFactory(1, Keys.KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS,outPath);
        int exporterFlags = config.getBitSet32(Keys.EXPORTER_FLAGS);


        //导出渲染管线
        final GraphicsDevice exporterGraphicsDevice = getOrCreateGraphicsDevice(sc);
        // The resolver is captured once and reused for every compositor the exporter asks the
        // factory for.
        final TypefaceResolver typefaceResolver = sc.getTypefaceResolver();
        // The exporter calls this factory with a command queue of its choosing; the compositor
        // type follows the basic, native, legacy order and is built in export mode.
        Function<DefaultCommandQueue, AbstractCompositor> compositorFactory = (commandQueue) -> {
            return createCompositorForVideoExporter(sc, commandQueue, typefaceResolver);
        };
        //开始导出实现
        return new DefaultCompositionExporter(exporterGraphicsDevice, compositionProject, compositorFactory, statisticsCollector, encoderFactory, exporterFlags);
    }

    @Override
    public CameraClient newCameraClient(Context context, CameraClient.Callback callback, boolean watermarkRequired) {
        // Camera timer callbacks are posted to the main looper whatever thread calls this method.
        final Handler timerHandler = new Handler(Looper.getMainLooper());
        Tracker tracker = Trackers.TRACKER;
        // When the camera client invokes this consumer, its active camera characteristics are sent
        // as a camera report, using the context argument rather than the bootstrap's.
        Consumer<CameraClient> statisticsCallback = o -> {
            CameraReportSupport.sendCameraReport(context, tracker, o.getActiveCameraCharacteristicSet());
        };
        CameraClient camera;
        // Example: watermark required and a broken capture recording hint give 1 | 8 = 9.
        int policy = getCameraPolicySet(config, watermarkRequired);
        // Fully qualified because the name clashes with the imported CameraClient interface.
        camera = new com.taobao.taopai.camera.CameraClient(context, timerHandler, policy, statisticsCallback);
        camera.setCallback(callback);
        return camera;
    }

    /**
     * Basic wins over native when both flags are set because it is checked first; legacy is the
     * fallback.
     */
    private AbstractCompositor createCompositorForVideoExporter(DefaultSessionClient client, DefaultCommandQueue commandQueue, TypefaceResolver typefaceResolver) {
        //根据配置决定内部渲染实现
        if (config.getBoolean(Keys.USE_BASIC_COMPOSITOR_IMPL)) {
            return createBasicCompositorForVideoExporter(commandQueue, typefaceResolver);
        } else if (config.getBoolean(Keys.USE_NATIVE_COMPOSITOR_IMPL)) {
            return createNativeCompositorForVideoExporter(commandQueue, typefaceResolver);
        } else {
            // Legacy needs the client so race render can be read with that client's biz info.
            return createLegacyCompositorForVideoExporter(client, commandQueue, typefaceResolver);
        }
    }

    private AbstractCompositor createLegacyCompositorForVideoExporter(DefaultSessionClient client, DefaultCommandQueue commandQueue, TypefaceResolver typefaceResolver) {
        AbstractCompositor legacyCompositorImpl;
        // Read through getBoolean, so a client's biz info can switch race rendering for its own
        // session.
        if (getBoolean(client, Keys.USE_RACE_RENDER)) {
            Log.e(TAG, "--------> race Render");
            // Export mode true, with no statistics collector and no compositor tracker, unlike the
            // player variant.
            legacyCompositorImpl = new LegacyCompositorRaceImpl(context, commandQueue, typefaceResolver, true, null, null);
        } else {
            Log.e(TAG, "--------> old Render");
            legacyCompositorImpl = new LegacyCompositorImpl(context, commandQueue, typefaceResolver, true, null, null);
        }
        return legacyCompositorImpl;
    }

    private AbstractCompositor createNativeCompositorForVideoExporter(DefaultCommandQueue commandQueue, TypefaceResolver typefaceResolver) {
        // Native exporter compositors run in export mode with the shared typeface resolver.
        return new NativeCompositorImpl(context, commandQueue, typefaceResolver, true);
    }

    private AbstractCompositor createBasicCompositorForVideoExporter(DefaultCommandQueue commandQueue, TypefaceResolver typefaceResolver) {
        return new BasicCompositorImpl(context, commandQueue, true);
    }

    @Override
    public SimpleMediaPlayer createMediaPlayer() {
        SimpleMediaPlayer mediaPlayer;
        // Seek-mode support selects DefaultMediaPlayer; otherwise the player class from the media
        // package, fully qualified to avoid clashing with the SimpleMediaPlayer interface.
        if (config.getBoolean(Keys.MEDIA_PLAYER_SEEK_MODE_SUPPORT)) {
            mediaPlayer = new DefaultMediaPlayer();
        } else {
            mediaPlayer = new com.taobao.taopai.media.SimpleMediaPlayer();
        }
        return mediaPlayer;
    }


    /**
     * api 获取编辑页面的视频预览
     */
    @Override
    public CompositingPlayer createPlayer(SessionClient client, SurfaceHolder displaySurface) {
        DefaultSessionClient session = (DefaultSessionClient) client;
        // Preview compositors are created in non-export mode.
        AbstractCompositor compositor = createCompositor(session, false);

        // The extension returned by addExtension is bound to the display surface so the compositor
        // draws there.
        SurfaceOutputExtension surfaceOutput = compositor.addExtension(SurfaceOutputExtension::new);
        surfaceOutput.setSurfaceHolder(displaySurface);

        compositor.addExtension(SurfaceTextureExtension::new);

        compositor.addExtension(RenderStateOutputExtension::new);

        Context context = session.getContext();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one or Android throws.
        CompositingPlayer player =new DefaultCompositingPlayer(context, new Handler(), compositor);
        return player;
    }
    /**
     * api 获取编辑页面的视频预览的缩略图列表
     */
    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient client, String path) {
        // A plain path needs no context; the Uri overloads pass the client's context so the
        // locator can resolve the Uri.
        return createTimelineThumbnailer(client, Single.just(new DefaultDataLocator(path)));
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient client, Uri path) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        return createTimelineThumbnailer(sc, Single.just(new DefaultDataLocator(sc.getContext(), path)));
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient client, String preferredMime, Uri path) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        // The preferred MIME type is passed to the locator along with the context and Uri.
        return createTimelineThumbnailer(sc, Single.just(new DefaultDataLocator(preferredMime, sc.getContext(), path)));
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient client) {
        DefaultSessionClient sc = (DefaultSessionClient) client;

        // The locator is made from the project's snapshot video track path only when the Single is
        // subscribed.
        Single<DefaultDataLocator> source = ProjectCompat.getSnapshotVideoTrack(sc.getProject())
            .map(t -> new DefaultDataLocator(t.getPath()));

        return createTimelineThumbnailer(sc, source);
    }
    @Override
    public void setTrackerFactory(SessionTrackerFactory trackerFactory) {
        this.trackerFactory = trackerFactory;
    }

    /**
     * Every public overload ends here; the source is a Single, so the data location can still be
     * pending, as with the project snapshot.
     */
    private TimelineThumbnailer createTimelineThumbnailer(
        SessionClient client,
        Single<DefaultDataLocator> source
    ) {
        final TimelineThumbnailer timelineThumbnailer = new DefaultTimelineThumbnailer().setSource(source);
        return timelineThumbnailer;
    }
    //拍照预览
    @Override
    public Compositor createCameraCompositor(SessionClient client, @Nullable String tag) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        // Non-export mode for live camera preview.
        AbstractCompositor compositor = createCompositor(sc, false);

        // Differs from createCameraCompositorForLive only in using SurfaceOutputExtension instead
        // of EglSurfaceOutputExtension.
        compositor.addExtension(SurfaceOutputExtension::new);
        compositor.addExtension(SurfaceTextureExtension::new);
        compositor.addExtension(host -> new BitmapOutputExtension(host, false));
        compositor.addExtension(AlgorithOutputExtension::new);
        compositor.addExtension(RenderStateOutputExtension::new);
        compositor.addExtension(VideoOutputExtension::new);

        //如果传入了，说明打开人脸识别
        addFaceDetector(sc, compositor, tag);

        return compositor;
    }
    @Nullable
    private DefaultVisionExtension addFaceDetector(DefaultSessionClient sc, AbstractCompositor compositor, @Nullable String tag) {
        VisionWorker visionWorker = getFaceVisionWorker(sc, 2, tag);
        if (null != visionWorker) {
            Executor visionExecutor = sc.getVisionExecutor();

            DefaultVisionExtension defaultVisionExtension = compositor.addExtension(
                (hint) -> {
                    return new DefaultVisionExtension(hint, visionWorker, visionExecutor);
                }
            );
            return defaultVisionExtension;
        }
        return null;
    }



    @Override
    public Compositor createCameraCompositorForLive(SessionClient client, @Nullable String tag) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        AbstractCompositor compositor = createCompositor(sc, false);

        // EGL surface output replaces the plain surface output of createCameraCompositor; the
        // other extensions are the same.
        compositor.addExtension(EglSurfaceOutputExtension::new);
        compositor.addExtension(SurfaceTextureExtension::new);
        compositor.addExtension(host -> new BitmapOutputExtension(host, false));
        compositor.addExtension(AlgorithOutputExtension::new);
        compositor.addExtension(RenderStateOutputExtension::new);
        compositor.addExtension(VideoOutputExtension::new);

        //如果传入了，说明打开人脸识别
        addFaceDetector(sc, compositor, tag);

        return compositor;
    }
    //图片预览
    @Override
    public Compositor createImageCompositor(SessionClient client) {
        // A null tag means no vision worker is created.
        return createImageCompositor(client, null);
    }
    @Override
    public Compositor createImageCompositor(SessionClient client, @Nullable String tag) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        // The worker is null unless a tag is given and the basic compositor is off;
        // BitmapExtension receives it either way.
        VisionWorker visionWorker = getFaceVisionWorker(sc, 1, tag);
        AbstractCompositor legacyCompositorImpl = createCompositor(sc, false);
        legacyCompositorImpl.addExtension((hint) -> {
            return new BitmapExtension(hint, visionWorker);
        });
        legacyCompositorImpl.addExtension(host -> new SurfaceOutputExtension(host));
        legacyCompositorImpl.addExtension(host -> new BitmapOutputExtension(host, false));
        return legacyCompositorImpl;
    }
    //导出图片
    @Override
    public Compositor createImageExporter(SessionClient client, int imageWidth, int imageHeight) {
        // Delegates with a null tag, so no vision worker is made.
        return createImageExporter(client, imageWidth, imageHeight, null);
    }

    @Override
    @NonNull
    public Compositor createImageExporter(@NonNull SessionClient client, int imageWidth, int imageHeight, @Nullable String tag) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        // Export mode true, unlike the preview paths.
        AbstractCompositor compositor = createCompositor(client, true);
        VisionWorker visionWorker = getFaceVisionWorker(sc, 1, tag);
        compositor.addExtension(
            (hint) -> {
                return new BitmapExtension(hint, visionWorker);
            }
        );
        compositor.addExtension(BitmapOutputExtension2::new);
        return compositor;
    }
    //人脸识别，该功能打开时会创建
    @NonNull
    private VisionWorker getFaceVisionWorker(@NonNull DefaultSessionClient client, int mode, @Nullable String tag) {
        // A worker is created only for a non-null tag with a non-basic compositor; otherwise this
        // returns null.
        if (shouldCreateVisionModule(tag)) {
            VisionWorker.CreateInfo createInfo = new VisionWorker.CreateInfo();
            // The tag is handed to the worker as its secret.
            createInfo.secret = tag;
            createInfo.mode = mode;
            // Native info is requested only when the client has biz info and race render is on for
            // that client.
            createInfo.needNativeInfo = null != client.getBizInfo()
                && getBoolean(client, Keys.USE_RACE_RENDER);
            return client.getOrCreateVisionWorker(createInfo);
        }
        return null;
    }

    /**
     * Same basic, native, legacy order as the exporter path, but the queue comes from the client's
     * shared device and the caller supplies the export flag.
     */
    private AbstractCompositor createCompositor(SessionClient client, boolean export) {
        //根据配置决定内部渲染实现
        if (config.getBoolean(Keys.USE_BASIC_COMPOSITOR_IMPL)) {
            return createBasicCompositorForPlayer((DefaultSessionClient) client, export);
        } else if (config.getBoolean(Keys.USE_NATIVE_COMPOSITOR_IMPL)) {
            return createNativeCompositorForPlayer((DefaultSessionClient) client, export);
        } else {
            return createLegacyCompositorForPlayer((DefaultSessionClient) client, export);
        }
    }
    /**
     * Legacy player compositors pass false as their export argument, with the client's compositor
     * collector and, only when a tracker factory is set, a CompositorTrackerImpl.
     */
    private AbstractCompositor createLegacyCompositorForPlayer(DefaultSessionClient client, boolean export) {
        //取得渲染队列
        DefaultCommandQueue commandQueue = getOrCreateGraphicsDevice(client).getCommandQueue(0);
        TypefaceResolver typefaceResolver = client.getTypefaceResolver();
        CompositorTrackerImpl compositorTracker = this.trackerFactory != null ? new CompositorTrackerImpl(client) : null;

        AbstractCompositor legacyCompositorImpl;
        if (getBoolean(client, Keys.USE_RACE_RENDER)) {
            Log.e(TAG, "--------> race Render");
            legacyCompositorImpl = new LegacyCompositorRaceImpl(context, commandQueue, typefaceResolver, false, client.getCompositorCollector(), compositorTracker);
        } else {
            Log.e(TAG, "--------> old Render");
            legacyCompositorImpl = new LegacyCompositorImpl(context, commandQueue, typefaceResolver, false, client.getCompositorCollector(), compositorTracker);
        }
        return legacyCompositorImpl;
    }
    /**
     * Builds a new configuration on every call. The session description goes in first, then the
     * client's biz info, so a biz info entry with the same key replaces the description value.
     * With no biz info the result matches the cached config's source map.
     */
    private boolean getBoolean(DefaultSessionClient client, BooleanKey key) {
        // Copying into a new map keeps mSessionDescription unchanged.
        Map<String, Object> params = new HashMap<>();
        params.putAll(mSessionDescription);
        Map<String, String> bizInfo = client.getBizInfo();
        if (null != bizInfo) {
            params.putAll(bizInfo);
            // Scenario data is added from the biz info into the merged map before the
            // configuration is built.
            ConfigurationSupport.fillScenario(params, bizInfo);
        }
        SessionConfiguration config = mConfigurationFactory.apply(params);
        return config.getBoolean(key);
    }

    private AbstractCompositor createNativeCompositorForPlayer(DefaultSessionClient client, boolean export) {
        //取得渲染队列
        final DefaultCommandQueue commandQueue = getOrCreateGraphicsDevice(client).getCommandQueue(0);
        final TypefaceResolver typefaceResolver = client.getTypefaceResolver();
        // The export flag is passed straight through, unlike the legacy player path.
        final NativeCompositorImpl compositor = new NativeCompositorImpl(context, commandQueue, typefaceResolver, export);
        // The client's compositor collector receives the statistics; a tracker is attached only
        // when a factory exists.
        compositor.setStatisticsCallback(client.getCompositorCollector());
        if (null != trackerFactory) {
            compositor.setCompositorTracker(new CompositorTrackerImpl(client));
        }
        return compositor;
    }

    private AbstractCompositor createBasicCompositorForPlayer(DefaultSessionClient client, boolean export) {
        // Basic compositors get neither typeface resolver nor tracking.
        final DefaultCommandQueue commandQueue = getOrCreateGraphicsDevice(client).getCommandQueue(0);
        return new BasicCompositorImpl(context, commandQueue, export);
    }

    @Override
    public Thumbnailer createThumbnailer(SessionClient client) {
        DefaultSessionClient sc = (DefaultSessionClient) client;
        VideoThumbnailer thumbnailer = new VideoThumbnailer();
        // The path is taken from the snapshot video track when the Single is subscribed.
        thumbnailer.setVideoPath(ProjectCompat.getSnapshotVideoTrack(sc.getProject())
            .map(t -> t.getPath()));
        return thumbnailer;
    }

    @Override
    public Single<File> getThumbnail(SessionClient client, File file) {
        // Writes the poster as a quality-100 JPEG into the given file. Work runs on the thread
        // pool and the result arrives on the main thread. An IOException thrown inside map reaches
        // the subscriber's error path.
        return getPosterImageInternal(client)
            .map(
                // write the bitmap to the file
                (bitmap) -> {
                    // try-with-resources closes the stream even if compress throws.
                    try (FileOutputStream output = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    }
                    return file;
                }
            )
            .subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
            .observeOn(AndroidSchedulers.mainThread())
            ;
    }


    @Override
    public Single<Bitmap> getPosterImage(SessionClient client) {
        // The key frame is decoded on the thread pool; the bitmap is delivered on the main thread.
        return getPosterImageInternal(client)
            .subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
            .observeOn(AndroidSchedulers.mainThread())
            ;
    }

    /**
     * The track lookup runs at call time. A missing video track gives an error Single carrying
     * NullPointerException rather than a thrown exception.
     */
    private Single<Bitmap> getPosterImageInternal(SessionClient client) {
        DefaultSessionClient sc = (DefaultSessionClient) client;

        VideoTrack track = ProjectCompat.findFirstVideoTrack(sc.getProject().getDocument());
        if (null == track) {
            return Single.error(new NullPointerException("no video track"));
        }
        final String path = track.getPath();
        // The in-point is scaled by 1000 and truncated toward zero: 1.5 becomes 1500 and 2.0004
        // becomes 2000.
        final int timeMs = (int) (track.getInPoint() * 1000.0F);
        return Single.fromCallable(() -> {
            // The decode itself is deferred until subscription.
            return MediaMetadataSupport.getKeyFrame(path, timeMs, -1);
        });
    }

    @Override
    public TixelMission createMission(SessionClient client) {
        // Creates a new mission on every call, separate from the cached one returned by
        // getMission.
        return new DefaultTixelMission(client, Trackers.TRACKER);
    }

    public Mission getMission() {
        if (null == mission) {
            // With no intent or no id extra, a generated id is used; the sequence defaults to 0
            // without an intent or extra.
            final String missionId = null != intent ? intent.getStringExtra("taopai-mission-id") : null;
            final int missionSequence = null != intent ? intent.getIntExtra("taopai-mission-seq", 0) : 0;
            //生成每个会话id 规则为时间戳+"-"+6位随机字母数字组合
            mission = new Mission(null != missionId ? missionId : generateMissionId(), missionSequence);
        }
        return mission;
    }

    /**
     * Yields a 21-character id: 14 timestamp digits, a hyphen and 6 random letters or digits.
     */
    public static String generateMissionId() {
        return new StringBuffer(getCurrentDateFormat())
            .append("-")
            .append(getRandomString(6))
            .toString();
    }

    public static String getCurrentDateFormat() {
        // A new formatter per call avoids sharing a SimpleDateFormat between threads; it uses the
        // device's default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        return df.format(new Date());
    }
    /**
     * Each character is drawn uniformly from 62 letters and digits; a len of 0 or less returns an
     * empty string because the loop never runs.
     */
    public static String getRandomString(int len) {
        Random r  = new Random();
        char[] arry = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        StringBuffer sb = new StringBuffer();
        for(int i = 0 ; i< len;i++){
            // nextInt(62) returns 0 to 61, always a valid index.
            int idx = r.nextInt(arry.length);
            sb.append(arry[idx]);
        }
        return sb.toString();

    }
    //创建egl
    private GraphicsDevice getOrCreateGraphicsDevice(SessionClient client) {
        // Keyed by type on the session client, so each client has one device and a new client gets
        // its own.
        DefaultSessionClient sc = (DefaultSessionClient) client;
        GraphicsDevice device = sc.getSharedInstance(GraphicsDevice.class);
        if (null == device) {
            // The initialized callback sends the optional device reports once the device is up.
            device = new GraphicsDeviceFactory()
                // for multi-threaded recording & compositing
                .setCommandQueueCount(2)
                .setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser())
                .setDeviceInitializedCallback(this::onGraphicsDeviceInitialized)
                .newInstance();
            // Registering the device makes later calls for this client return this same instance.
            sc.addSharedInstance(device);
        }
        return device;
    }
    /**
     * 设备参数上报
     */
    private void onGraphicsDeviceInitialized(GraphicsDevice device) {
        // Reports are sent only when this key is enabled; a null description skips the device
        // report, and the driver report is sent only for a DriverEGL driver.
        if(config.getBoolean(Keys.KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT)) {
            GraphicsDeviceDescription description = device.getDescription();
            if (description != null) {
                GraphicsDeviceReportSupport.sendGraphicsDeviceReport(context, tracker, description);
            }

            Driver driver = device.getDriver();
            if (driver instanceof DriverEGL) {
                DriverEGL driverEGL = (DriverEGL) driver;
                GraphicsDeviceReportSupport.sendReport(context, tracker, driverEGL.getDescription());
            }
        }
    }

    /**
     * Flags come from the given bit-set key. A target of 1 also gets exporter x264 options,
     * MediaCodec options and audio bitrate, 0 only importer x264 options, and any other value
     * nothing beyond the flags.
     */
    private DefaultEncoderFactory createDefaultEncoderFactory(int target , BitSet32Key encoderFactoryFlagsBitSet32Key,String outPath) {
        final int encoderFlags = config.getBitSet32(encoderFactoryFlagsBitSet32Key);

        final DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(target, encoderFlags);

        // 1: exporter, 0: importer
        if (1 == target) {
            String x264Options =  config.getString(Keys.EXPORTER_VIDEO_X264_OPTIONS);
            if (null != x264Options) {
                encoderFactory.setX264EncoderOptions(x264Options);
            }

            String mediaCodecOptions = config.getString(Keys.EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS);
            if(mediaCodecOptions != null) {
                encoderFactory.setVideoMediaCodecOptions(mediaCodecOptions);
            }
            // The audio bitrate is always set for the exporter, whatever value the config returns.
            encoderFactory.setExportAudioBitrate(config.getInteger(Keys.EXPORTER_AUDIO_BITRATE));
        } else if (0 == target) {
            String x264Options =  config.getString(Keys.IMPORTER_VIDEO_X264_OPTIONS);
            if (null != x264Options) {
                encoderFactory.setX264EncoderOptions(x264Options);
            }
        }
        return encoderFactory;
    }

    private Draw2D createNativeDraw2D(AssetManager assetManager) {
        // NativeDraw2D receives a lambda that reads the draw2d asset into a ByteBuffer when
        // invoked, along with two integer arguments and the bootstrap tracker.
        return new NativeDraw2D(()-> {
            final String assetName = "tixel/draw2d.txl1";
            return AssetUtil.getByteBuffer(assetManager, assetName);
        }, 1, 0,tracker);
    }
    /**
     * 是否需要创建视觉模块
     */
    private boolean shouldCreateVisionModule(@Nullable String tag) {
        // Example: tag "x" with the basic compositor on gives false; a null tag always gives
        // false.
        return tag!=null && !config.getBoolean(Keys.USE_BASIC_COMPOSITOR_IMPL);
    }

    /**
     * Bit 0 marks a required watermark, bit 1 a stable camera, and bit 3 a broken capture
     * recording hint; bit 2 is never set here. Example: all three true gives 1 + 2 + 8 = 11.
     */
    public static int getCameraPolicySet(SessionConfiguration sessionConfig, boolean watermarkRequired) {
        int policy = 0;
        if (watermarkRequired) {
            policy |= 1 << 0;
        }

        boolean stableFrameRate = sessionConfig.getBoolean(Keys.STABLE_CAMERA_CLIENT);
        boolean captureMode = sessionConfig.getBoolean(Keys.CAPTURE_RECORDING_HINT_BROKEN);
        if (stableFrameRate) {
            policy |= 1 << 1;
        }
        if (captureMode) {
            policy |= 1 << 3;
        }
        return policy;
    }

    /**
     * api
     */
    @Override
    public Single<File> createVideoCover(Project compositionProject, File file, int width, boolean keepAspectRatio) {
        // The cover is generated only after the snapshot video track resolves, using its path, the
        // width and the aspect-ratio flag.
        return ProjectCompat.getSnapshotVideoTrack(compositionProject)
            .flatMap(t -> VideoCoverGenerator.getCover(t.getPath(), file, width, keepAspectRatio));
    }

    /**
     * api
     */
    @Override
    public AudioCaptureDevice createAudioCaptureDevice(SessionClient client, Handler handler) {
        // Each call creates a new capture device bound to the supplied handler.
        return new DefaultAudioCaptureDevice(handler);
    }
}
