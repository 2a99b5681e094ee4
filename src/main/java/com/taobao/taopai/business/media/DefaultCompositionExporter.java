/*
 * Renders a project's video track through a compositor and re-encodes it, together with its audio,
 * into one output file. A media graph on a dedicated pipeline thread carries the data: a demuxer
 * reads the snapshot video file, and video runs decoder → texture queue → compositor → encoder →
 * muxer. Audio from the source video, from a separate audio track, or both (mixed by a filter
 * graph) is decoded, re-encoded and muxed alongside. start() snapshots the tracks asynchronously
 * and then posts a start message to the pipeline thread, whose graph client mutateGraph builds
 * nodes on demand. Pipeline events are forwarded to the constructing thread's handler, and a
 * stopped pipeline ends with result reporting followed by a close on the pipeline thread.
 */
package com.taobao.taopai.business.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.media.ff.lavfi.AVFilterGraphBuilder;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSink;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSource;
import com.taobao.taopai.media.ff.lavfi.AudioMix;
import com.taobao.taopai.media.ff.lavfi.AudioOutputFormat;
import com.taobao.taopai.media.ff.lavfi.AudioVolume;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.AudioRepeater;
import com.taobao.taopai.mediafw.impl.AudioSampleExchange;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FilterGraphRunner;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.plugin.VideoCompositor;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * The class is the callback of two handlers: pipelineHandler runs the WHAT_*_PIPELINE messages on
 * the "Compz" thread, and callbackHandler runs the remaining messages on the thread that
 * constructed the exporter. setOutputPath must be called before start(), because both the muxer
 * and onStopComplete read outputPath without a null check.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
public class DefaultCompositionExporter extends CompositionExporter implements MediaPipelineClient, Handler.Callback {

    private static final String TAG = "CompositionExporter";

    /**
     * Run the video encoder on a separate thread.
     */
    public static final int FLAG_VIDEO_ENCODER_THREAD = 1 << 0;

    /**
     * Enforce a minimum frame interval on decoded video timestamps.
     */
    public static final int FLAG_FIX_VIDEO_TIMESTAMP = 1 << 1;

    /**
     * Flag values are single bits, so callers combine them with bitwise OR, for example
     * FLAG_VIDEO_ENCODER_THREAD | FLAG_FIX_VIDEO_TIMESTAMP gives 3.
     */
    @IntDef(flag = true, value = {
        FLAG_VIDEO_ENCODER_THREAD,
        FLAG_FIX_VIDEO_TIMESTAMP,
    })
    public @interface Flags {
    }

    /**
     * Node IDs let the graph-building methods look up a node with findNode before creating it.
     * Each ID maps to at most one node, so running those methods again adds only the nodes still
     * missing.
     */
    private static final int ID_MUXER = 0;

    private static final int ID_VIDEO_COMPOSITOR = 1;
    private static final int ID_VIDEO_DECODER_OUT = 3;
    private static final int ID_VIDEO_ENCODER = 5;
    private static final int ID_VIDEO_ENCODER_OUT = 6;
    private static final int ID_VIDEO_ENCODER_IN = 7;

    private static final int ID_AUDIO_DEMUXER_0 = 10;
    private static final int ID_AUDIO_DECODER_IN_0 = 11;
    private static final int ID_AUDIO_DECODER_0 = 12;
    private static final int ID_AUDIO_DEMUXER_1 = 20;
    private static final int ID_AUDIO_DECODER_IN_1 = 21;
    private static final int ID_AUDIO_DECODER_1 = 22;
    private static final int ID_AUDIO_XCHG = 30;
    private static final int ID_AUDIO_DECODER_OUT_0 = 31;
    private static final int ID_AUDIO_DECODER_OUT_1 = 32;
    private static final int ID_AUDIO_MIXER = 33;
    private static final int ID_AUDIO_ENCODER_IN = 34;
    private static final int ID_AUDIO_ENCODER = 35;
    private static final int ID_AUDIO_ENCODER_OUT = 36;
    private static final int ID_VIDEO_DEMUXER = 40;
    private static final int ID_VIDEO_DECODER_IN = 41;
    private static final int ID_VIDEO_DECODER = 42;

    /**
     * Queue depth handed to FFVideoEncoder only; the MediaCodec encoder path does not use it.
     */
    private static final int FF_VIDEO_QUEUE_DEPTH = 16;

    /**
     * Minimum spacing, in microseconds, that the video decoder applies to frame timestamps; it is
     * set only when FLAG_FIX_VIDEO_TIMESTAMP is present.
     */
    private static final long VIDEO_FRAME_INTERVAL_US_MIN = 10L;

    /**
     * Messages in this group are sent to pipelineHandler and run on the pipeline thread.
     */
    private static final int WHAT_START_PIPELINE = 1;
    private static final int WHAT_CANCEL_PIPELINE = 2;
    private static final int WHAT_CLOSE_PIPELINE = 3;

    /**
     * Messages in this group are sent to callbackHandler, so client callbacks and result reporting
     * run on the constructing thread.
     */
    private static final int WHAT_STOP_COMPLETE = 16;
    private static final int WHAT_PROGRESS = 17;
    private static final int WHAT_PIPELINE_CREATE = 18;
    private static final int WHAT_ERROR = 19;
    private static final int WHAT_VIDEO_PROGRESS = 20;

    /**
     * A Handler built without a Looper argument binds to the current thread's looper, so the
     * exporter must be constructed on a thread that has one.
     */
    private final Handler callbackHandler = new Handler(this);

    private final DefaultProject project;
    private final DefaultMediaPipeline pipeline;
    private final Function<DefaultCommandQueue, AbstractCompositor> compositorCreator;

    private final Handler pipelineHandler;
    private final HandlerThread pipelineThread;
    private final HandlerThread encoderThread;
    private final EncoderFactory encoderFactory;
    private final int flags;

    private final TixelDocument effectSetting;

    private final int videoQuality;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * The shard mask is forwarded to the audio-track snapshot in start() and to the
     * VideoCompositor. It therefore only takes effect if setShardMask is called before start().
     */
    private int shardMask = -1;

    /**
     * Export duration in seconds, as reported to clients. It stays at 1 until onPipelineCreate
     * replaces it with the video duration, clamped to at least 1.
     */
    private float duration = 1f;

    /**
     * A non-null job marks an export as already started; start() returns early while it is set.
     */
    private Disposable videoTrackJob;
    private AudioTrack audioTrack;
    private VideoTrack videoTrack;

    private OnProgressCallback<CompositionExporter> onProgressCallback;
    private OnEventCallback<CompositionExporter, String> onCompletionCallback;
    private OnEventCallback<CompositionExporter, Throwable> onErrorCallback;

    private final GraphicsDevice device;
    /**
     * Holds the muxer node's supplier after mutateGraph creates it; onNodeProgress compares
     * suppliers by reference against this field.
     */
    private Supplier<DefaultMediaMuxer> muxer;

    /**
     * The cancelled flag and the error field together select the result code in onStopComplete,
     * and a recorded error outranks cancellation.
     */
    private boolean cancelled;
    private Throwable error;

    private DefaultDataLocator outputPath;

    private final VideoExportStatisticsCollector stats;

    public DefaultCompositionExporter(
        GraphicsDevice device,
        DefaultProject project,
        Function<DefaultCommandQueue, AbstractCompositor> compositorCreator,
        VideoExportStatisticsCollector stats,
        EncoderFactory factory,
        @Flags int flags) {
        // Both handler threads start here and keep running until doClose quits them.
        this.stats = stats;
        this.device = device;
        this.effectSetting = project.getDocument();

        this.project = project;
        this.compositorCreator = compositorCreator;
        this.mVideoWidth = this.effectSetting.getWidth();
        this.mVideoHeight = this.effectSetting.getHeight();
        this.videoQuality = project.getVideoEncodeQuality();

        this.encoderFactory = factory;
        this.flags = flags;

        // The pipeline, every audio node, the demuxers, the video decoder and the muxer all run on
        // this thread's looper. The video encoder also runs here unless FLAG_VIDEO_ENCODER_THREAD
        // is set.
        pipelineThread = new HandlerThread("Compz");
        pipelineThread.start();
        final Looper looper = pipelineThread.getLooper();
        pipelineHandler = new Handler(looper, this);

        // This thread is always started, but its looper is only used by the video encoder when
        // FLAG_VIDEO_ENCODER_THREAD is set.
        encoderThread = new HandlerThread("Compz/Encoder");
        encoderThread.start();

        pipeline = new DefaultMediaPipeline(looper);
        pipeline.setClient((MediaPipelineClient) this);
        // The pipeline calls back into mutateGraph to build or extend the node graph.
        pipeline.setGraphClient((p, g) -> this.mutateGraph(p, g));
    }

    /**
     * The filter-graph source is built from the decoder's sample rate, its channel count, and the
     * default channel layout for that count; for example, a 44100 Hz two-channel decoder output
     * yields a 44100 Hz source with the default two-channel layout.
     */
    private static AudioBufferSource addAudioSource(AVFilterGraphBuilder gb, MediaFormat format) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        AudioBufferSource nodeSrc = gb.addAudioSource(sampleRate, 1, AVSupport.getDefaultChannelLayout(channelCount), channelCount);
        return nodeSrc;
    }

    /**
     * The encoder node is found or created. The sample rate and channel count are used only when
     * the node is created; if an encoder already exists it is returned unchanged and these
     * arguments are ignored. The factory result is cast to MediaCodecContext, so for audio formats
     * the factory must return that type.
     */
    private Supplier<DefaultAudioEncoder> createAudioEncoder(MediaGraph mediaGraph, Looper looper, Supplier<? extends MediaNode> in, int outputSampleRate, int outputChannelCount) throws Throwable {
        Supplier<DefaultAudioEncoder> audioEnc = mediaGraph.findNode(ID_AUDIO_ENCODER);
        if (null == audioEnc) {
            // The raw format describes the PCM the encoder will receive; the factory chooses the
            // encoded output format.
            MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/raw", outputSampleRate, outputChannelCount);
            MediaCodecContext codecContext = (MediaCodecContext) this.encoderFactory.createEncoder(audioFormat);
            audioEnc = mediaGraph.addNode(ID_AUDIO_ENCODER, "AudioE", h -> new DefaultAudioEncoder(h, looper, codecContext));
            mediaGraph.connect(in, 0, audioEnc, 0);
        }
        return audioEnc;
    }

    /**
     * Single-source audio path: decoder → sample exchange → encoder. The method returns null until
     * the decoder reports its output format, leaving the exchange in the graph for the next call.
     */
    private Supplier<DefaultAudioEncoder> createAudioLink(MediaGraph mediaGraph, Looper looper, Supplier<MediaCodecDecoder> decoderSupplier) throws Throwable {
        Supplier<AudioSampleExchange> exchange = mediaGraph.findNode(ID_AUDIO_XCHG);
        if (null == exchange) {
            exchange = mediaGraph.addNode(ID_AUDIO_XCHG, "AudioExchange", h -> new AudioSampleExchange(h, looper));
            mediaGraph.connect(decoderSupplier, 0, exchange, 0);
        }

        MediaFormat outputFormat = decoderSupplier.get().getOutputFormat();
        if (null == outputFormat) {
            Log.d(TAG, "audio decoder not ready");
            return null;
        }

        // The exchange's source port gets connected only when the encoder is attached below.
        // Configuring it while that port is still free means it is configured with the decoder
        // format before the encoder is linked, and the step is skipped once the encoder is
        // attached.
        if (!mediaGraph.isSourceConnected(exchange, 0)) {
            exchange.get().configure(outputFormat);
        }

        // The encoder input matches the decoder output; for example, a 48000 Hz mono decoder
        // produces a 48000 Hz mono encoder input.
        return createAudioEncoder(mediaGraph, looper, exchange,
            outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
            outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
    }

    /**
     * Two-source audio path: each decoder feeds its own link node, and the links feed an
     * FFmpeg-style filter graph that scales, mixes and resamples into the encoder's input queue.
     * The method returns null while either decoder format is still unknown; the nodes already
     * added stay in place for the next call.
     */
    private Supplier<DefaultAudioEncoder> createAudioMixer(MediaGraph mediaGraph, Looper looper, Supplier<MediaCodecDecoder> decoderSupplier0, Supplier<MediaCodecDecoder> decoderSupplier1, float volume0, float volume1) throws Throwable {
        Supplier<? extends MediaNode> in0 = mediaGraph.findNode(ID_AUDIO_DECODER_OUT_0);
        if (null == in0) {
            in0 = mediaGraph.addNode(ID_AUDIO_DECODER_OUT_0, "AudioDOut0", ByteBufferSampleLink::new);
            mediaGraph.connect(decoderSupplier0, 0, in0, 0);
        }

        Supplier<? extends MediaNode> in1 = mediaGraph.findNode(ID_AUDIO_DECODER_OUT_1);
        if (null == in1) {
            in1 = mediaGraph.addNode(ID_AUDIO_DECODER_OUT_1, "AudioDOut1", ByteBufferSampleLink::new);
            mediaGraph.connect(decoderSupplier1, 0, in1, 0);
        }

        // Both source formats are needed to declare the two filter-graph buffer sources, so
        // nothing past this point is built until both decoders are ready.
        final MediaFormat sourceFormat0 = decoderSupplier0.get().getOutputFormat();
        if (null == sourceFormat0) {
            Log.d(TAG, "audio decoder 0 not ready");
            return null;
        }
        final MediaFormat sourceFormat1 = decoderSupplier1.get().getOutputFormat();
        if (null == sourceFormat1) {
            Log.d(TAG, "audio decoder 1 not ready");
            return null;
        }

        Supplier<? extends MediaNode> audioEncIn = mediaGraph.findNode(ID_AUDIO_ENCODER_IN);
        if (null == audioEncIn) {
            audioEncIn = mediaGraph.addNode(ID_AUDIO_ENCODER_IN, "AudioEIn", UseBufferSampleQueue::new);
        }

        // the mixer output follows the encoder's input format
        Supplier<DefaultAudioEncoder> audioEnc = createAudioEncoder(mediaGraph, looper, audioEncIn, 0, 0);
        // The encoder was just created with a sample rate and channel count of 0, so its own
        // reported input format, rather than either source format, sets the mixer's output rate
        // and layout.
        MediaFormat inputFormat = audioEnc.get().getInputFormat();

        // The filter graph is built and connected only once; later calls only return the encoder.
        Supplier<FilterGraphRunner> audioMix = mediaGraph.findNode(ID_AUDIO_MIXER);
        if (null == audioMix) {
            final AVFilterGraphBuilder gb = new AVFilterGraphBuilder();

            AudioBufferSource nodeSrc0 = addAudioSource(gb, sourceFormat0);
            AudioBufferSource nodeSrc1 = addAudioSource(gb, sourceFormat1);

            // mixer
            final AudioMix nodeMerge = gb.addAudioMix(AudioMix.DURATION_SHORTEST);

            int sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            final AudioOutputFormat nodeFormat = gb.addAudioOutputFormat(sampleRate, 1, AVSupport.getDefaultChannelLayout(channelCount));

            // sink
            final AudioBufferSink nodeSink = gb.addAudioSink();

            // Only the ratio of the volumes matters: 1.0 and 0.5 mix the same as 0.4 and 0.2.
            // Equal volumes, even both below 1, are mixed without any volume node.
            if (volume0 != volume1) {
                // scale the quieter source relative to the louder one, which stays at full volume
                float ratio;
                // Example: volume0 = 1.0 and volume1 = 0.5 give ratio 0.5. The sources are swapped
                // so that nodeSrc0, which goes through the volume node, is the quieter source 1.
                if (volume0 > volume1) {
                    ratio = volume1 / volume0;
                    AudioBufferSource tempAudioSource = nodeSrc1;
                    nodeSrc1 = nodeSrc0;
                    nodeSrc0 = tempAudioSource;
                } else {
                    ratio = volume0 / volume1;
                }

                final AudioVolume nodeVolume = gb.addAudioVolume(ratio);
                gb.connect(nodeSrc0, nodeVolume);
                gb.connect(nodeVolume, nodeMerge);
                gb.connect(nodeSrc1, nodeMerge);
            } else {
                gb.connect(nodeSrc0, nodeMerge);
                gb.connect(nodeSrc1, nodeMerge);
            }

            gb.connect(nodeMerge, nodeFormat);
            gb.connect(nodeFormat, nodeSink);

            // generate filter description
            final String filterGraph = gb.getString();
            Log.v(TAG, "audio mixer graph:");
            Log.v(TAG, filterGraph);

            // The frame size of 1024 is handed to the mixer together with the encoder's input
            // format, and the mixer is configured before it is connected to its inputs and output.
            int frameSize = 1024;
            audioMix = mediaGraph.addNode(ID_AUDIO_MIXER, "AudioMixer", h -> new FilterGraphRunner(h, looper, filterGraph));
            audioMix.get().configureAudio(0, inputFormat, frameSize);
            audioMix.get().configure();

            // Port order is fixed: decoder 0's link feeds mixer input 0 and decoder 1's link feeds
            // input 1, whatever the swap above did inside the filter graph.
            mediaGraph.connect(in0, 0, audioMix, 0);
            mediaGraph.connect(in1, 0, audioMix, 1);
            mediaGraph.connect(audioMix, 0, audioEncIn, 0);
        }

        return audioEnc;
    }

    /**
     * Describes one encoded stream for the muxer: its output format and the link node that carries
     * it. A PortSpec with a null format means no stream of that kind, while a null PortSpec
     * returned by the builders means "not ready yet".
     */
    public static class PortSpec {
        MediaFormat format;
        Supplier<ByteBufferSampleLink> link;

        private PortSpec() {
        }
    }

    /**
     * Source 0 is the video file's own audio stream, used only when one exists and the video track
     * is not muted. Source 1 is the separate audio track, used only when present and not muted.
     * The duration parameter is the video duration in microseconds and shadows the seconds-based
     * field. The method returns an empty PortSpec when neither source is used, and null while any
     * decoder or encoder format is still pending.
     */
    private PortSpec createAudioTrack(MediaGraph mediaGraph, int audioIndex, MediaFormat audioFormat, long duration, Looper looper) throws Throwable {
        Supplier<MediaCodecDecoder> audioDecoder0 = mediaGraph.findNode(ID_AUDIO_DECODER_0);
        float volume0 = 1;
        // Once decoder 0 exists, it counts as source 0 on later calls even if this branch is
        // skipped, because audioDecoder0 is looked up before the check.
        if (audioIndex >= 0 && !videoTrack.isMute()) {
            Supplier<DefaultMediaExtractor> audioDemuxer0 = mediaGraph.findNode(ID_AUDIO_DEMUXER_0);
            Supplier<UseBufferSampleQueue<MediaNode>> audioIn0 = mediaGraph.findNode(ID_AUDIO_DECODER_IN_0);
            if (null == audioDemuxer0) {
                audioDemuxer0 = mediaGraph.addNode(ID_AUDIO_DEMUXER_0, "AudioDemuxer0", h -> new DefaultMediaExtractor(h, looper));
                audioDemuxer0.get().configure(videoTrack.getPath());
            }

            if (null == audioIn0) {
                audioIn0 = mediaGraph.addNode(ID_AUDIO_DECODER_IN_0, "AudioIn0", UseBufferSampleQueue::new);
                mediaGraph.connect(audioDemuxer0, audioIndex, audioIn0, 0);
            }

            if (null == audioDecoder0) {
                // The audio decoder is configured with no surface, so it outputs byte buffers for
                // the exchange or the mixer links.
                MediaCodec codec = MediaCodec.createDecoderByType(audioFormat.getString(MediaFormat.KEY_MIME));
                codec.configure(audioFormat, null, null, 0);
                MediaCodecContext codecContext = new MediaCodecContext(codec, audioFormat);
                audioDecoder0 = mediaGraph.addNode(ID_AUDIO_DECODER_0, "AudioD0", h -> new MediaCodecDecoder(h, looper, codecContext, false));
                mediaGraph.connect(audioIn0, 0, audioDecoder0, 0);
            }

            volume0 = videoTrack.getVolume();
        }

        Supplier<MediaCodecDecoder> audioDecoder1 = mediaGraph.findNode(ID_AUDIO_DECODER_1);
        float volume1 = 1;

        if (null != audioTrack && !audioTrack.isMute()) {
            Supplier<DefaultMediaExtractor> audioDemuxer1 = mediaGraph.findNode(ID_AUDIO_DEMUXER_1);
            Supplier<UseBufferSampleQueue<MediaNode>> audioIn1 = mediaGraph.findNode(ID_AUDIO_DECODER_IN_1);

            final String audioFileName = audioTrack.getPath();

            if (null == audioDemuxer1) {
                audioDemuxer1 = mediaGraph.addNode(ID_AUDIO_DEMUXER_1, "AudioDemuxer1", h -> new DefaultMediaExtractor(h, looper));
                audioDemuxer1.get().configure(audioFileName);

                // Time editing is attached only when the demuxer is first created. Any editor
                // other than TimeRangeTimeEdit, including none, falls through to AudioRepeater
                // offset by the track's start time.
                TimeEdit editor = audioTrack.getTimeEdit();
                if (editor instanceof TimeRangeTimeEdit) {
                    TimeRangeTimeEdit timeRange = (TimeRangeTimeEdit) editor;
                    // A range whose start is not before its end installs no time editor at all.
                    if (timeRange.getRangeStart() < timeRange.getRangeEnd()) {
                        // Seconds are converted to microseconds; for example, a range of 2.0 s to
                        // 5.0 s becomes 2,000,000 to 5,000,000 µs, looped by the repeater over the
                        // video duration.
                        float rangeStartUS = timeRange.getRangeStart() * 1e6f;
                        long rangeEndUS = (long) (timeRange.getRangeEnd() * 1e6f);
                        AudioRangeRepeater repeater = new AudioRangeRepeater.Builder()
                            .setDuration(duration)
                            .setUseSampleTimestamp(false)
                            .setRange((long) rangeStartUS, rangeEndUS)
                            .get();
                        audioDemuxer1.get().setTimeEditor(repeater);
                    }

                } else {
                    long audioOffsetUS = (long) (audioTrack.getStartTime() * 1e6f);
                    AudioRepeater repeater = new AudioRepeater(audioOffsetUS, duration);
                    audioDemuxer1.get().setTimeEditor(repeater);
                }
            }

            int sourceAudioIndex = -1;
            MediaFormat sourceAudioFormat = null;

            // Ports are scanned until getSourcePort returns null, and the first audio stream wins;
            // later audio streams are logged and ignored.
            int index = 0;
            while (true) {
                DefaultMediaExtractor extractor = audioDemuxer1.get();
                if (null == extractor.getSourcePort(index)) {
                    break;
                }
                MediaFormat mediaFormat = extractor.getOutputFormat(index);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (MediaFormatSupport.isAudio(mime)) {
                    if (null == sourceAudioFormat) {
                        sourceAudioIndex = index;
                        sourceAudioFormat = mediaFormat;
                    } else {
                        Log.fw(TAG, "audio stream ignored: index=%d %s", index, mime);
                    }
                }
                ++index;
            }

            if (null == audioIn1) {
                audioIn1 = mediaGraph.addNode(ID_AUDIO_DECODER_IN_1, "AudioIn1", UseBufferSampleQueue::new);
                mediaGraph.connect(audioDemuxer1, sourceAudioIndex, audioIn1, 0);
            }

            if (null == audioDecoder1) {
                MediaCodec codec = MediaCodec.createDecoderByType(sourceAudioFormat.getString(MediaFormat.KEY_MIME));
                codec.configure(sourceAudioFormat, null, null, 0);
                MediaCodecContext codecContext = new MediaCodecContext(codec, sourceAudioFormat);
                audioDecoder1 = mediaGraph.addNode(ID_AUDIO_DECODER_1, "AudioD1", h -> new MediaCodecDecoder(h, looper, codecContext, false));
                mediaGraph.connect(audioIn1, 0, audioDecoder1, 0);
            }

            volume1 = audioTrack.getVolume();
        }

        // Neither source is in use, so the export carries video only.
        if (null == audioDecoder0 && null == audioDecoder1) {
            // no audio
            return new PortSpec();
        }

        final Supplier<DefaultAudioEncoder> audioEnc;
        if (null != audioDecoder0 && null != audioDecoder1) {
            audioEnc = this.createAudioMixer(mediaGraph, looper, audioDecoder0, audioDecoder1, volume0, volume1);
        } else {
            audioEnc = this.createAudioLink(mediaGraph, looper, null != audioDecoder0 ? audioDecoder0 : audioDecoder1);
        }
        // The encoder chain is not ready yet; the null result makes mutateGraph skip muxer
        // creation for this call.
        if (null == audioEnc) {
            return null;
        }

        Supplier<ByteBufferSampleLink> out = mediaGraph.findNode(ID_AUDIO_ENCODER_OUT);
        if (null == out) {
            out = mediaGraph.addNode(ID_AUDIO_ENCODER_OUT, "AudioEOut", ByteBufferSampleLink::new);
            mediaGraph.connect(audioEnc, 0, out, 0);
        }

        // The encoded format is known only after the encoder has started producing output, and the
        // muxer needs it, so this is the last readiness gate.
        MediaFormat outputFormat = audioEnc.get().getOutputFormat();
        if (null == outputFormat) {
            Log.d(TAG, "audio encoder output format not ready");
            return null;
        }

        PortSpec ps = new PortSpec();
        ps.format = outputFormat;
        ps.link = out;
        return ps;
    }

    /**
     * The format describes surface input at the project size. The factory's return type chooses
     * the encoder node: a MediaCodecContext yields the MediaCodec-based encoder, and any other
     * result is cast to VideoEncoderContext for the FF encoder.
     */
    private Supplier<? extends MediaNode> createVideoEncoder(MediaGraph mediaGraph, Looper looper) throws Throwable {
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", this.mVideoWidth, this.mVideoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("color-range", 2);
        format.setString("ff-colorspace", "bt470bg");

        Object codec;
        if ((codec = encoderFactory.createEncoder(format)) instanceof MediaCodecContext) {
            MediaCodecContext codecContext = (MediaCodecContext) codec;
            return mediaGraph.addNode(ID_VIDEO_ENCODER, "VideoE/MC", h -> new DefaultVideoEncoder(h, looper, codecContext));
        } else {
            VideoEncoderContext encoderContext = (VideoEncoderContext) codec;
            return mediaGraph.addNode(ID_VIDEO_ENCODER, "VideoE/FF", h -> new FFVideoEncoder(h, looper, encoderContext, FF_VIDEO_QUEUE_DEPTH));
        }
    }

    /**
     * Builds or extends the video chain: demuxer port → input queue → decoder (looper0) → texture
     * queue → compositor → optional SurfaceToImage → encoder (looper1) → output link. Nodes
     * already in the graph are reused, and each readiness gate returns null so the chain can be
     * completed on a later call. A missing video stream returns an empty PortSpec, so the muxer
     * gets no video port.
     */
    private PortSpec createVideoTrack(MediaGraph mediaGraph, Supplier<DefaultMediaExtractor> sourceDemuxer, int videoIndex, MediaFormat videoFormat, Looper looper0, Looper looper1) throws Throwable {

        if (videoIndex < 0) {
            Log.e(TAG, "no video track");
            return new PortSpec();
        }

        Supplier<? extends MediaNode> videoDecoderIn = mediaGraph.findNode(ID_VIDEO_DECODER_IN);
        Supplier<MediaCodecDecoder> videoDecoder = mediaGraph.findNode(ID_VIDEO_DECODER);
        Supplier<DecoderTextureQueue> videoDecoderOut = mediaGraph.findNode(ID_VIDEO_DECODER_OUT);
        Supplier<? extends MediaNode> videoCompositor = mediaGraph.findNode(ID_VIDEO_COMPOSITOR);
        Supplier<? extends MediaNode> videoEncoder = mediaGraph.findNode(ID_VIDEO_ENCODER);
        Supplier<ByteBufferSampleLink> videoEncoderOut = mediaGraph.findNode(ID_VIDEO_ENCODER_OUT);

        // create nodes on demand
        if (null == videoDecoderIn) {
            videoDecoderIn = mediaGraph.addNode(ID_VIDEO_DECODER_IN, "VideoIn", UseBufferSampleQueue::new);
            mediaGraph.connect(sourceDemuxer, videoIndex, videoDecoderIn, 0);
        }

        // The texture queue is created before the decoder because its input surface is the
        // decoder's output target, which must be passed to MediaCodec.configure.
        if (null == videoDecoderOut) {
            videoDecoderOut = mediaGraph.addNode(ID_VIDEO_DECODER_OUT, "VideoDOut", h -> new DecoderTextureQueue(h, this.device.getCommandQueue(0)));
        }

        Surface decoderSurface = videoDecoderOut.get().getInputSurface();
        if (null == decoderSurface) {
            Log.d(TAG, "decoder output surface not ready");
            return null;
        }

        if (null == videoDecoder) {
            MediaCodec codec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
            codec.configure(videoFormat, decoderSurface, null, 0);
            MediaCodecContext codecContext = new MediaCodecContext(codec, videoFormat);

            final Looper looper = looper0;
            videoDecoder = mediaGraph.addNode(ID_VIDEO_DECODER, "VideoD", h -> new MediaCodecDecoder(h, looper, codecContext, true));
            // With the flag set, the decoder enforces a spacing of at least
            // VIDEO_FRAME_INTERVAL_US_MIN (10 µs) between frame timestamps.
            if ((this.flags & FLAG_FIX_VIDEO_TIMESTAMP) != 0) {
                videoDecoder.get().setFrameIntervalMin(VIDEO_FRAME_INTERVAL_US_MIN);
            }
            mediaGraph.connect(videoDecoderIn, 0, videoDecoder, 0);
            mediaGraph.connect(videoDecoder, 0, videoDecoderOut, 0);
        }

        // initialize encoder
        if (null == videoEncoder) {
            videoEncoder = this.createVideoEncoder(mediaGraph, looper1);
        }

        if (null == videoEncoderOut) {
            videoEncoderOut = mediaGraph.addNode(ID_VIDEO_ENCODER_OUT, "VideoEOut", ByteBufferSampleLink::new);
            mediaGraph.connect(videoEncoder, 0, videoEncoderOut, 0);
        }

        Supplier<SurfaceToImage> videoEncoderIn;

        MediaFormat outputFormat;
        MediaFormat inputFormat;
        Surface encoderSurface;

        // A MediaCodec encoder exposes its own input surface. The FF encoder has no surface, so a
        // SurfaceToImage node is inserted whose surface the compositor renders to and whose images
        // feed the encoder.
        if (videoEncoder.get() instanceof DefaultVideoEncoder) {
            DefaultVideoEncoder mediaCodecEncoder = (DefaultVideoEncoder) videoEncoder.get();
            encoderSurface = mediaCodecEncoder.getInputSurface();
            outputFormat = mediaCodecEncoder.getOutputFormat();
            inputFormat = mediaCodecEncoder.getInputFormat();
            videoEncoderIn = null;
        } else {
            FFVideoEncoder ffEncoder = (FFVideoEncoder) videoEncoder.get();
            outputFormat = ffEncoder.getOutputFormat();
            inputFormat = ffEncoder.getInputFormat();

            videoEncoderIn = mediaGraph.findNode(ID_VIDEO_ENCODER_IN);
            if (null == videoEncoderIn) {
                videoEncoderIn = mediaGraph.addNode(ID_VIDEO_ENCODER_IN, "VideoE/In", SurfaceToImage::new);
                videoEncoderIn.get().configure(inputFormat, 1);
                mediaGraph.connect(videoEncoderIn, 0, videoEncoder, 0);
            }

            encoderSurface = videoEncoderIn.get().getInputSurface();
        }

        if (null == encoderSurface) {
            Log.d(TAG, "video compositor output surface not ready");
            return null;
        }

        // The compositor is added before the output-format check below. If that check returns
        // null, the compositor remains in the graph and a later call skips this block.
        if (null == videoCompositor) {
            final DefaultCommandQueue commandQueue = this.device.getCommandQueue(0);
            videoCompositor = mediaGraph.addNode(ID_VIDEO_COMPOSITOR, "VideoComp", h -> new VideoCompositor(h, commandQueue, this.compositorCreator, project, this.stats, shardMask));
            // The pixel format comes from the encoder's "ff-pixel-format" key and is -1 when the
            // format lacks it.
            int pixelFormat = MediaFormatSupport.getInteger(inputFormat, "ff-pixel-format", -1);
            ((VideoCompositor) videoCompositor.get()).setVideoSize(this.mVideoWidth, this.mVideoHeight)
                .setOutputSurface(encoderSurface)
                .setOutputPixelFormat(pixelFormat);
            mediaGraph.connect(videoDecoderOut, 0, videoCompositor, 0);

            if (null != videoEncoderIn) {
                mediaGraph.connect(videoCompositor, 0, videoEncoderIn, 0);
            } else {
                mediaGraph.connect(videoCompositor, 0, videoEncoder, 0);
            }
        }

        if (null == outputFormat) {
            Log.d(TAG, "video encoder output format not ready");
            return null;
        }

        PortSpec ps = new PortSpec();
        ps.format = outputFormat;
        ps.link = videoEncoderOut;
        return ps;
    }

    /**
     * Storing the error makes onStopComplete report failure and suppress the completion callback.
     * The method does not stop the pipeline itself.
     */
    private void dispatchError(Throwable t) {
        this.error = t;
        if (null != this.onErrorCallback) {
            this.onErrorCallback.onEvent(this, t);
        }
    }

    /**
     * Runs on the pipeline thread after onStopComplete, so the pipeline is closed before both
     * loopers are asked to quit.
     */
    private void doClose() {
        pipeline.close();
        ThreadCompat.quitSafely(pipelineThread);
        ThreadCompat.quitSafely(encoderThread);
    }

    /**
     * Graph-client entry point, written so it can run repeatedly: every node is found by ID before
     * being created. The muxer is created only once both track builders return a non-null
     * PortSpec, so its ports are added in one pass with known formats. The return value is 0 on
     * every path.
     */
    private int mutateGraph(MediaPipeline pipeline, MediaGraph mediaGraph) throws Throwable {
        Supplier<DefaultMediaExtractor> videoDemuxer;

        videoDemuxer = mediaGraph.findNode(ID_VIDEO_DEMUXER);
        final Looper looper = this.pipelineThread.getLooper();
        // Bit 0 is FLAG_VIDEO_ENCODER_THREAD, so testing "> 0" is equivalent to testing "!= 0" for
        // this flag.
        final Looper encoderLooper = (this.flags & FLAG_VIDEO_ENCODER_THREAD) > 0 ? encoderThread.getLooper() : looper;
        if (null == videoDemuxer) {
            videoDemuxer = mediaGraph.addNode(ID_VIDEO_DEMUXER, "VideoDemuxer", h -> new DefaultMediaExtractor(h, looper));
            // videoTrack is set by onSnapshotVideoTrackReady before the start message is sent, so
            // it is available when the pipeline first calls this method.
            videoDemuxer.get().configure(videoTrack.getPath());
        }

        int index = 0;

        int videoIndex = -1;
        int audioIndex = -1;
        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;

        // The scan picks the first video stream and the first audio stream; any further streams of
        // either kind are logged and left unconnected.
        while (true) {
            DefaultMediaExtractor extractor = videoDemuxer.get();
            if (null == extractor.getSourcePort(index)) {
                break;
            }

            MediaFormat mediaFormat = extractor.getOutputFormat(index);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

            if (MediaFormatSupport.isVideo(mime)) {
                if (null == videoFormat) {
                    videoIndex = index;
                    videoFormat = mediaFormat;
                } else {
                    Log.fw(TAG, "video stream ignored: index=%d %s", index, mime);
                }
            } else if (MediaFormatSupport.isAudio(mime)) {
                if (null == audioFormat) {
                    audioIndex = index;
                    audioFormat = mediaFormat;
                } else {
                    Log.fw(TAG, "audio stream ignored: index=%d %s", index, mime);
                }
            }

            ++index;
        }

        // The video stream's duration in microseconds, defaulting to 0 when unknown; it drives the
        // audio repeaters and the reported export length.
        long duration = MediaFormatSupport.getDuration(videoFormat, 0L);

        PortSpec videoPortSpec = this.createVideoTrack(mediaGraph, videoDemuxer, videoIndex, videoFormat, looper, encoderLooper);
        PortSpec audioPortSpec = this.createAudioTrack(mediaGraph, audioIndex, audioFormat, duration, looper);

        // Either chain still waits on a surface or format, so the method returns without a muxer
        // and the graph stays partial until a later call completes it.
        if (videoPortSpec == null || audioPortSpec == null) {
            return 0;
        }

        muxer = mediaGraph.findNode(ID_MUXER);
        if (null == muxer) {
            muxer = mediaGraph.addNode(ID_MUXER, "Muxer", h -> {
                final DefaultMediaMuxer mux = new DefaultMediaMuxer(h, looper, outputPath);
                if (null != this.stats) {
                    mux.setMediaMuxerTracker(this.stats.getMediaMuxerTracker());
                }
                return mux;
            });

            // The video port is added first and marked as the primary track; the audio port, if
            // any, follows.
            if (videoPortSpec.format != null) {
                int inputPortIndex = muxer.get().addInPort(videoPortSpec.format);
                mediaGraph.connect(videoPortSpec.link, 0, muxer, inputPortIndex);
                muxer.get().setPrimaryTrack(inputPortIndex);
            }

            if (audioPortSpec.format != null) {
                int inputPortIndex;
                inputPortIndex = muxer.get().addInPort(audioPortSpec.format);
                mediaGraph.connect(audioPortSpec.link, 0, muxer, inputPortIndex);
            }
        }

        // The duration is packed as float bits into arg1; for example, 12,500,000 µs becomes
        // 12.5f. This message is posted on every call that reaches this point, not only the one
        // that created the muxer.
        float durationS = duration / 1e6f;
        callbackHandler.obtainMessage(WHAT_PIPELINE_CREATE, Float.floatToIntBits(durationS), 0).sendToTarget();
        return 0;
    }

    /**
     * op is 0 for muxer progress and ID_VIDEO_COMPOSITOR (1) for compositor progress, as chosen in
     * onNodeProgress.
     */
    private void onProgress(int op, float progress) {
        Log.fd(TAG, "exporter progress: %.2f/%.2f", progress, duration);
        if (null != this.onProgressCallback) {
            this.onProgressCallback.onProgress(this, op, progress);
        }
    }

    /**
     * Runs on the main thread. The track is stored before the message is sent because the pipeline
     * thread reads it in mutateGraph and createAudioTrack.
     */
    private void onSnapshotVideoTrackReady(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
        this.pipelineHandler.sendEmptyMessage(WHAT_START_PIPELINE);
    }

    /**
     * The pipeline never started, so stop completion is run directly. This reports the failure
     * code and still posts the close message that quits both threads.
     */
    private void onStartFailed(Throwable error) {
        this.dispatchError(error);
        this.onStopComplete();
    }

    /**
     * Result codes: -5 when an error was recorded, otherwise -4 when cancelled, otherwise 0. For
     * example, a cancel followed by a pipeline error reports -5.
     */
    private void onStopComplete() {
        int CODE_FAILED = -5;
        int CODE_CANCELED = -4;
        int CODE_OK = 0;

        int code = this.error != null
            ? CODE_FAILED
            : this.cancelled
            ? CODE_CANCELED
            : CODE_OK;
        if (null != stats) {
            stats.onExportEnd(this.outputPath.toString(), code, this.error);
        }
        if (!this.cancelled && this.error == null) {
            if (null != this.onCompletionCallback) {
                this.onCompletionCallback.onEvent(this, this.outputPath.toString());
            }
        }
        // Closing is posted to the pipeline thread so that pipeline.close runs on the thread that
        // owns the pipeline.
        this.pipelineHandler.sendEmptyMessage(WHAT_CLOSE_PIPELINE);
    }

    /**
     * Disposing a pending snapshot job prevents onSnapshotVideoTrackReady from posting the start.
     * Clearing the field lets a later start() call snapshot again. The stop request itself goes to
     * the pipeline thread.
     */
    @Override
    public void cancel() {
        this.cancelled = true;

        final Disposable job = this.videoTrackJob;
        if (null != job) {
            job.dispose();
            this.videoTrackJob = null;
        }
        this.pipelineHandler.sendEmptyMessage(WHAT_CANCEL_PIPELINE);
    }

    /**
     * Both handlers share this switch; returning false passes the message on to
     * Handler.handleMessage, which does nothing in a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_START_PIPELINE:
                this.doStart();
                break;

            case WHAT_CANCEL_PIPELINE:
                this.doStop();
                break;

            case WHAT_CLOSE_PIPELINE:
                this.doClose();
                break;

            case WHAT_STOP_COMPLETE:
                this.onStopComplete();
                break;

            case WHAT_PROGRESS:
                // arg1 carries the progress as float bits and arg2 the op code set in
                // onNodeProgress.
                this.onProgress(msg.arg2, Float.intBitsToFloat(msg.arg1));
                break;

            case WHAT_PIPELINE_CREATE:
                this.onPipelineCreate(Float.intBitsToFloat(msg.arg1));
                break;

            case WHAT_ERROR:
                this.dispatchError((MediaPipelineException) msg.obj);
                break;
        }
        return false;
    }

    /**
     * Called from the pipeline. Only the muxer, matched by supplier identity, and the compositor,
     * matched by node ID, forward progress; every other node's progress is dropped.
     */
    @Override
    public void onNodeProgress(MediaPipeline manager, Supplier<?> node, float progress) {
        final int op;
        if (node == this.muxer) {
            op = 0;
        } else {
            int nodeId = manager.getNodeID(node);
            if (ID_VIDEO_COMPOSITOR == nodeId) {
                op = nodeId;
            } else {
                return;
            }
        }

        callbackHandler.obtainMessage(WHAT_PROGRESS, Float.floatToIntBits(progress), op).sendToTarget();
    }

    /**
     * Whatever made the pipeline stop—completion, cancel or error—the stopped state is reported
     * once per transition through callbackHandler.
     */
    @Override
    public void onStateTransition(MediaPipeline manager) {
        if (manager.isStopped()) {
            callbackHandler.sendEmptyMessage(WHAT_STOP_COMPLETE);
        }
    }

    @Override
    public void setOutputPath(@NonNull File outputPath) {
        this.outputPath = new DefaultDataLocator(outputPath);
    }

    public void setOutputPath(@NonNull Context context, @NonNull Uri outputPath) {
        this.outputPath = new DefaultDataLocator(context, outputPath);
    }

    private void doStart() {
        pipeline.start();
    }

    private void doStop() {
        pipeline.stop();
    }

    /**
     * A second call while the snapshot job field is set does nothing. The audio track is
     * snapshotted synchronously with the current shard mask. The video snapshot runs on the thread
     * pool and is delivered on the main thread, and a failure is posted to callbackHandler as a
     * start failure.
     */
    @Override
    public void start() throws IllegalStateException {
        if (this.videoTrackJob != null) {
            return;
        }
        if (null != this.stats) {
            this.stats.onExportBegin(mVideoWidth, mVideoHeight);
        }
        this.audioTrack = ProjectCompat.getSnapshotAudioTrack(project, this.shardMask);
        this.videoTrackJob = project.getSnapshotVideoTrack()
            .subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                track -> this.onSnapshotVideoTrackReady(track),
                t -> {
                    Log.e(TAG, "failed to create snapshot video track", t);
                    this.callbackHandler.post(() -> this.onStartFailed(t));
                }
            );
    }

    /**
     * Clamping keeps the reported duration at 1 second or more; for example, 0.4 s, or 0 s from an
     * unknown duration, both become 1.
     */
    private void onPipelineCreate(float duration) {
        this.duration = Math.max(duration, 1f);
    }

    @Override
    public float getDuration() {
        return duration;
    }

    /**
     * Only forwards the exception to callbackHandler; stopping is left to the pipeline.
     */
    @Override
    public void onError(MediaPipeline mediaPipeline, MediaPipelineException e) {
        callbackHandler.obtainMessage(WHAT_ERROR, e).sendToTarget();
    }

    /**
     * Every node completion calls stop, so the first node to finish ends the whole export.
     */
    @Override
    public void onNodeComplete(MediaPipeline mediaPipeline, Supplier<?> supplier, int i) {
        mediaPipeline.stop();
    }

    @Override
    public void setOnCompletionCallback(OnEventCallback<CompositionExporter, String> onCompletionCallback) {
        this.onCompletionCallback = onCompletionCallback;
    }

    @Override
    public void setOnErrorCallback(OnEventCallback<CompositionExporter, Throwable> onErrorCallback) {
        this.onErrorCallback = onErrorCallback;
    }

    @Override
    public void setOnProgressCallback(OnProgressCallback<CompositionExporter> onProgressCallback) {
        this.onProgressCallback = onProgressCallback;
    }

    @Override
    public void setShardMask(int shardMask) {
        this.shardMask = shardMask;
    }
}
