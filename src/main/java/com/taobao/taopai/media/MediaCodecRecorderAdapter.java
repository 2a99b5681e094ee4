/*
 * Records composed video and captured audio into a file through a MediaCodec-based media pipeline.
 * start and stop check and update the state, then post messages to a private MediaIO handler
 * thread, where doStart builds a DefaultMediaPipeline and doStop ends its stream. The pipeline's
 * graph client, doMutate, adds whatever nodes are still missing: first the audio and video encoder
 * chains, then the video input once the encoder's surface exists, and finally the muxer once both
 * encoders report output formats. Pipeline callbacks are re-posted to the callback looper, where
 * state changes, progress, errors and completion are dispatched to listeners.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioBufferToSample;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.TextureVideoSource;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.RecorderCreateInfo;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

/**
 * a video recorder based on MediaCodec
 */
public class MediaCodecRecorderAdapter extends CompositionRecorder implements MediaPipelineClient, Handler.Callback {

    private static final String TAG = "MediaCodecRecorder";

    /*
     *
     * (video)       ( audio )
     *   | IN           | IN
     *   V              V
     * ( VObj )      ( AObj )
     *   | OUT          | OUT
     *   +--------------+
     *   | IN
     *   V
     * (  Muxer  )
     *
     */
    private static final int ID_MUXER = 0;
    private static final int ID_AUDIO_ENC = 1;
    private static final int ID_VIDEO_ENC = 2;
    private static final int ID_AUDIO_LINK = 3;
    private static final int ID_VIDEO_LINK = 4;
    private static final int ID_AUDIO_IN = 5;
    private static final int ID_VIDEO_IN = 6;

    /**
     * Message codes handled by onMessage; msg.obj carries the RecorderCreateInfo only for
     * WHAT_START.
     */
    private static final int WHAT_START = 1;
    private static final int WHAT_STOP = 2;

    /**
     * Passed to each TextureVideoSource that draws into the video encoder's input surface.
     */
    protected final DefaultCommandQueue renderQueue;

    protected MediaRecorderTracker mMediaRecorderTracker;

    private final EncoderFactory encoderFactory;

    /**
     * Runs doStart and doStop; its looper is also given to the pipeline, both encoders and the
     * muxer.
     */
    private final HandlerThread thread;
    private final Handler handler;
    /**
     * Listener-facing work is posted to this looper rather than run on MediaIO: errors, progress,
     * and start and stop completion.
     */
    private final Handler callbackHandler;

    private final Context context;
    /**
     * Pipeline of the current recording. doStop clears it so that doMutate ignores later calls for
     * the old pipeline, and a failed start closes and clears it.
     */
    private DefaultMediaPipeline pipeline;
    private ExternalByteBufferSource audioSource;
    private VideoOutputExtension videoSource;

    // 0: idle, 1: running, 2: stopping, 3: starting
    private int state = 0;

    /**
     * Holds pipelines that doStop has handed off until onStateTransition sees them stopped, closes
     * them and removes them.
     */
    private final ArrayList<DefaultMediaPipeline> retireQueue = new ArrayList<>();

    /**
     * Callbacks are delivered on the looper of the thread that constructs the recorder.
     */
    public MediaCodecRecorderAdapter(DefaultCommandQueue renderQueue, Context context, EncoderFactory encoderFactory) {

        this(renderQueue, context, encoderFactory, Looper.myLooper());
    }

    /**
     * Starts the MediaIO thread right away; close quits it.
     */
    public MediaCodecRecorderAdapter(DefaultCommandQueue renderQueue, Context context, EncoderFactory encoderFactory, Looper mainLooper) {
        this.callbackHandler = new Handler(mainLooper);

        this.thread = new HandlerThread("MediaIO");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper(), this);
        this.renderQueue = renderQueue;
        this.context = context;
        this.encoderFactory = encoderFactory;
    }

    @Override
    public void onError(MediaPipeline pipeline, MediaPipelineException ex) {

        // Re-posted so that onError and the listeners run on the callback looper.
        this.callbackHandler.post(() -> onError(ex));
    }

    @Override
    public void close() {

        // quitSafely still runs messages that are already due, such as a queued stop, before the
        // thread ends.
        this.thread.quitSafely();
    }

    public Looper getLooper() {
        return this.thread.getLooper();
    }

    @Override
    public final int getState() {

        return this.state;
    }

    @Override
    public void onNodeProgress(
            MediaPipeline pipeline,
            Supplier<?> node,
            float progress
    ) {

        // The node ID is looked up on the callback looper. Only muxer progress is reported, scaled
        // to thousandths, so 0.25 becomes 250.
        this.callbackHandler.post(() -> {
            final int nodeId = pipeline.getNodeID(node);
            switch (nodeId) {
                default:
                    break;
                case ID_MUXER:
                    dispatchProgress((int) (progress * 1000));
                    break;
            }
        });
    }

    public void setMediaRecorderTracker(
            MediaRecorderTracker mediaRecorderTracker) {

        this.mMediaRecorderTracker = mediaRecorderTracker;
    }

    /**
     * Creates the codec context before the node, so a factory failure is thrown here rather than
     * from inside addNode. The format requests surface input.
     */
    private Supplier<DefaultVideoEncoder> createVideoEncoder(
            MediaGraph graph,
            Looper looper,
            RecorderCreateInfo spec
    ) throws Throwable {

        final MediaFormat format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_RAW,
                spec.videoWidth,
                spec.videoHeight
        );
        format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        );
        final MediaCodecContext mediaCodecContext = (MediaCodecContext) this.encoderFactory.createEncoder(format);
        return graph.addNode(ID_VIDEO_ENC, "VideoE", (host) -> {
            return new DefaultVideoEncoder(
                    host,
                    looper,
                    mediaCodecContext
            );
        });
    }

    /**
     * Runs on the callback looper after the video input node is added. A start that finishes after
     * stop was requested leaves the state at stopping, and only the starting state moves to
     * running.
     */
    private void dispatchStartComplete() {

        switch (this.state) {
            case 2:
                Log.w(TAG, "start complete ignored in stopping state");
                break;
            case 3:
                setState(1);
                break;
            default:
                Log.fe(TAG, "start complete in unexpected state: %d", this.state);
                break;
        }
    }

    /**
     * Builds the graph in steps. It returns 1 only while the video encoder's input surface is
     * missing, and 0 otherwise. Each node is looked up first, so a later call adds only what is
     * still missing. Returns at once for any pipeline other than the current one, such as one
     * already handed to doStop.
     */
    private int doMutate(MediaPipeline p, MediaGraph graph, RecorderCreateInfo spec) throws Throwable {
        if (this.pipeline != p) {
            return 0;
        }

        Supplier<?> muxerNode = graph.findNode(ID_MUXER);
        Supplier<?> audioEncoderNode = graph.findNode(ID_AUDIO_ENC);
        Supplier<?> videoEncoderNode = graph.findNode(ID_VIDEO_ENC);
        Supplier<?> aLink = graph.findNode(ID_AUDIO_LINK);
        Supplier<?> vLink = graph.findNode(ID_VIDEO_LINK);
        Supplier<?> videoObjectNode = graph.findNode(ID_VIDEO_IN);
        Supplier<?> audioObjectNode = graph.findNode(ID_AUDIO_IN);
        Looper looper = getLooper();

        // Audio chain: PCM from the capture source goes through AudioBufferToSample into the
        // encoder, whose output is linked to samples for the muxer.
        if (null == audioEncoderNode) {
            final MediaFormat format = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_RAW,
                    spec.audioSampleRate,
                    spec.audioChannels
            );
            final MediaCodecContext mediaCodecContext = (MediaCodecContext) this.encoderFactory.createEncoder(format);
            audioEncoderNode = graph.addNode(ID_AUDIO_ENC, "AudioE", (host) -> {
                return new DefaultAudioEncoder(host, looper, mediaCodecContext);
            });
            // ByteBuffer -> Sample
            aLink = graph.addNode(ID_AUDIO_LINK, "AudioLink", (host) -> new ByteBufferSampleLink(host));
            // audioEncoder -> ALink
            graph.connect(audioEncoderNode, 0, aLink, 0);

            // Audio IN: MediaCodec.ByteBuffer ==> Sample
            final ExternalByteBufferSource bc = this.getAudioCapture();
            // A missing source is only logged; the input node is still built with null.
            if (null == bc) {
                Log.w(TAG, "no audio source");
            }

            audioObjectNode = graph.addNode(ID_AUDIO_IN, "AudioIn", (host) -> new AudioBufferToSample(host, bc));
            AudioBufferToSample src = (AudioBufferToSample) audioObjectNode.get();
            // The last argument scales the rate by the speed, e.g. 44100 Hz at speed 2.0 gives
            // 88200.
            src.configure(
                    spec.audioSampleRate,
                    AudioFormat.ENCODING_PCM_16BIT,
                    spec.audioChannels,
                    (int) (spec.audioSampleRate * spec.speed)
            );
            graph.connect(audioObjectNode, 0, audioEncoderNode, 0);
        }

        // The video encoder and its output link are created together; the input is added later,
        // once the surface is available.
        if (null == videoEncoderNode) {
            videoEncoderNode = createVideoEncoder(graph, looper, spec);
            // vLink: ByteBuffer -> Sample
            vLink = graph.addNode(ID_VIDEO_LINK, "VideoLink", (host) -> new ByteBufferSampleLink(host));

            // Timestamps are scaled by the inverse of the speed, so speed 2.0 gives a time scale
            // of 0.5.
            final float scale = 1.0f / spec.speed;
            {
                ByteBufferSampleLink converter = (ByteBufferSampleLink) vLink.get();
                converter.setTimeScale(scale);
            }
            // video encoder ==> Sample
            graph.connect(videoEncoderNode, 0, vLink, 0);
        }

        // The video input needs the encoder's input surface, which the encoder may not have yet.
        if (null == videoObjectNode) {
            final Surface surface = ((DefaultVideoEncoder)videoEncoderNode.get()).getInputSurface();
            if (null == surface) {
                // wait for video encoder
                Log.w(TAG, "video surface not ready");
                return 1;
            }

            // create pipeline component connected with surface.
            videoObjectNode = graph.addNode(ID_VIDEO_IN, "VideoIn", host -> new TextureVideoSource(host, this.renderQueue, context));
            // frame setting
            // scale
            int scaledWidth = spec.videoWidth;
            int scaledHeight = spec.videoHeight;
            // crop
            final int croppedWidth = spec.videoInputWidth;
            final int croppedHeight = spec.videoInputHeight;


            ((TextureVideoSource) videoObjectNode.get()).setSize(scaledWidth, scaledHeight);
            ((TextureVideoSource) videoObjectNode.get()).setInput(croppedWidth, croppedHeight, spec.videoTransform);
            ((TextureVideoSource) videoObjectNode.get()).setSurface(surface);
            ((TextureVideoSource) videoObjectNode.get()).setVideoSource(this.videoSource);

            graph.connect(videoObjectNode, 0, videoEncoderNode, 0);
            // Start counts as complete once the video input is wired, before the muxer exists.
            this.callbackHandler.post(() -> {
                dispatchStartComplete();
            });
        }

        // The muxer needs both encoders' output formats, so it is added on a later call once both
        // are known.
        MediaFormat aFormat = ((DefaultAudioEncoder) audioEncoderNode.get()).getOutputFormat();
        MediaFormat vFormat = ((DefaultVideoEncoder) videoEncoderNode.get()).getOutputFormat();
        if (null == aFormat || null == vFormat) {
            return 0;
        }

        // add Muxer
        if (null == muxerNode) {
            // Real-time muxing to spec.path. The video port is added first and made primary, and
            // each link connects to the port number addInPort returned.
            muxerNode = graph.addNode(ID_MUXER, "Muxer", (host) -> new DefaultMediaMuxer(host, looper, spec.path));
            ((DefaultMediaMuxer) muxerNode.get()).setRealTime(true);

            int vTrack = ((DefaultMediaMuxer) muxerNode.get()).addInPort(vFormat);
            int aTrack = ((DefaultMediaMuxer) muxerNode.get()).addInPort(aFormat);
            // the video track is the primary track
            ((DefaultMediaMuxer) muxerNode.get()).setPrimaryTrack(vTrack);
            graph.connect(aLink, 0, muxerNode, aTrack);
            graph.connect(vLink, 0, muxerNode, vTrack);
        }

        return 0;
    }

    /**
     * Synchronized with setAudioSource, so a source set from another thread is seen when doMutate
     * reads it.
     */
    private synchronized ExternalByteBufferSource getAudioCapture() {

        return this.audioSource;
    }

    private void setState(int value) {

        // Listeners hear only real changes; setting the current state again dispatches nothing.
        if (this.state == value) {

            return;
        }

        this.state = value;
        dispatchStateChanged();
    }

    /**
     * Called on the callback looper after the pipeline stops or a start fails. It sets idle
     * directly without dispatchStateChanged, then reports completion and ends tracking.
     */
    public void dispatchStopComplete() {

        this.state = 0;
        dispatchComplete();
        if (null != this.mMediaRecorderTracker) {

            this.mMediaRecorderTracker.stopRecord();
        }
    }

    /**
     * Creates a new pipeline for each recording on the MediaIO looper. The graph client captures
     * spec so that doMutate builds from it.
     */
    public void doStart(RecorderCreateInfo spec) throws Throwable {

        this.pipeline = new DefaultMediaPipeline(this.getLooper());
        this.pipeline.setClient(this);
        this.pipeline.setGraphClient((pipeline, graph) -> doMutate(pipeline, graph, spec));
        this.pipeline.start();
    }

    public void doStop() throws Exception {

        this.pipeline.sendEndOfStream();
        // If a muxer exists, its completion stops the pipeline in onNodeComplete; without one the
        // pipeline is stopped here directly.
        Supplier<?> muxerNode = this.pipeline.findNode(ID_MUXER);
        if (null == muxerNode) {

            this.pipeline.stop();
        }

        // The pipeline is kept until it reports stopped, and clearing the field makes any further
        // doMutate calls for it return early.
        this.retireQueue.add(this.pipeline);
        this.pipeline = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Exceptions from stop are only logged. A failed start also closes its pipeline and
        // reports the error and stop completion. The message is always reported as handled.
        try {
            onMessage(msg);
        } catch (Throwable ex) {
            Log.e(TAG, "onMessage", ex);
            if (msg.what == WHAT_START) {
                if (null != this.pipeline) {
                    this.pipeline.close();
                    this.pipeline = null;
                }
                this.callbackHandler.post(() -> {
                    onError(ex);
                    dispatchStopComplete();
                });
            }
        }
        return true;
    }

    /**
     * Reports the error to listeners with code 0 and to the tracker, if one is set.
     */
    public void onError(Throwable ex) {

        dispatchError(0, ex);
        if (null != this.mMediaRecorderTracker) {
            this.mMediaRecorderTracker.onError(ex);
        }
    }

    /**
     * Runs on the MediaIO thread; other message codes are ignored.
     */
    public void onMessage(Message msg) throws Throwable {

        switch (msg.what) {
            case WHAT_START:
                doStart((RecorderCreateInfo) msg.obj);
                break;
            case WHAT_STOP:
                doStop();
                break;
        }
    }

    @Override
    public void onNodeComplete(
            MediaPipeline pipeline,
            Supplier<?> node,
            int error
    ) {

        // Muxer completion ends the recording by stopping the whole pipeline; completion of other
        // nodes changes nothing here.
        final Object ob = node.get();
        if(ob instanceof DefaultMediaMuxer) {
            pipeline.stop();
        }
    }

    @Override
    public void onStateTransition(MediaPipeline pipeline) {

        // Once stopped, the pipeline is closed and dropped from the retire queue, and stop
        // completion is reported on the callback looper.
        if (pipeline.isStopped()) {

            pipeline.close();
            this.retireQueue.remove(pipeline);
            this.callbackHandler.post(this::dispatchStopComplete);
        }
    }

    @Override
    public synchronized void setAudioSource(ExternalByteBufferSource audioSource) {
        this.audioSource = audioSource;
    }

    @Override
    public void setVideoSource(VideoOutputExtension videoSource) {

        this.videoSource = videoSource;
    }

    /**
     * Only valid when idle. The tracker starts before the start message is posted, and the state
     * moves to starting right after.
     */
    @Override
    public void start(RecorderCreateInfo spec) throws Exception {

        if (this.state != 0) {

            throw new IllegalStateException("start called in state " + this.state);
        }

        if (null != this.mMediaRecorderTracker) {

            this.mMediaRecorderTracker.startRecord();
        }

        this.handler.obtainMessage(WHAT_START, spec).sendToTarget();
        this.state = 3;
    }

    @Override
    public void stop() {

        // Stop is accepted while starting or running. If it comes while starting, the later
        // start-complete is ignored because the state is already stopping.
        if (state != 1 && state != 3) {
            Log.fw(TAG, "stop ignored in state %d", state);
            return;
        }

        // Requires setVideoSource to have been called, since the video source is used here.
        this.videoSource.setImageConsumer(null);
        this.state = 2;

        // Teardown happens on MediaIO in doStop, and completion arrives later through
        // onStateTransition.
        this.handler.sendEmptyMessage(WHAT_STOP);


    }
}
