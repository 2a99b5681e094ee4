/*
 * Plays the audio track of a media file through a DefaultMediaPipeline whose graph is built on
 * demand by doMutateGraph, which the pipeline reaches through the Client callbacks. Callers set
 * target bits (realized, playing), and performTransition steps pipelineState until it settles:
 * unrealized starts the pipeline once the realized bit is set, and a source change marks a
 * starting pipeline dirty so it is stopped, reset and built again. Graph nodes that already exist
 * are skipped on each mutation, so the graph can be completed over several calls. The demuxer,
 * decoder and audio sink share one worker thread's looper, and progress reports from the sink
 * update the position unless a seek is in progress.
 */
package com.taobao.taopai.media.android;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.MediaPipelineSupport;
import com.taobao.taopai.mediafw.impl.AudioTrackNode;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.function.Supplier;

import java.io.Closeable;

public class AudioPlayer extends MediaPlayer2 implements Closeable {

    /**
     * Node IDs used both to find or add nodes in the graph and to address commands: seeks go to
     * the demuxer, playback state and rate go to the player.
     */
    private static final int ID_DEMUXER = 0x00;
    private static final int ID_PACKET_QUEUE = 0x01;
    private static final int ID_DECODER = 0x02;
    private static final int ID_AUDIO_QUEUE = 0x03;
    private static final int ID_PLAYER = 0x04;// audio sink

    /**
     * Values of pipelineState; DIRTY means the running pipeline must first be stopped and then
     * reset before it can be built again.
     */
    private static final int PIPELINE_STATE_UNREALIZED = 0x01;
    private static final int PIPELINE_STATE_STARTING = 0x02;
    private static final int PIPELINE_STATE_DIRTY = 0x03;

    /**
     * Bits of targetState, the state requested by callers rather than the state the pipeline has
     * reached.
     */
    private static final int STATE_ATTRIB_BIT_REALIZED = 0x01;
    private static final int STATE_ATTRIB_BIT_PLAYING = 0x02;

    /**
     * Its looper runs the demuxer, decoder and player nodes; it is started in the constructor and
     * quit in close.
     */
    private final HandlerThread workerThread;

    private final Client client;
    private final DefaultMediaPipeline pipeline;
    private String sourcePath;
    private int pipelineState = PIPELINE_STATE_UNREALIZED;
    private int targetState;
    private int durationMillis;
    private int currentPositionMillis;
    private float playbackRate = 1.0f;
    private boolean seeking;
    private SeekingTimeEditor timeEditor;

    public AudioPlayer() {
        // Looper.myLooper() is null on a thread that has no looper, so this constructor is meant
        // for threads that have one.
        this(Looper.myLooper());
    }

    public AudioPlayer(Looper looper) {
        this.pipeline = new DefaultMediaPipeline(looper);

        this.client = new Client();
        // One Client object serves as both graph client (mutate) and pipeline client (state,
        // progress, completion, errors).
        this.pipeline.setGraphClient(this.client);
        this.pipeline.setClient(this.client);

        this.workerThread = new HandlerThread("AudioPlayer");
        // Started here so its looper is available by the time doMutateGraph asks for it.
        this.workerThread.start();
    }

    /**
     * Progress arrives in seconds and is stored in milliseconds, e.g. 2.5 becomes 2500; reports
     * are dropped while seeking so they cannot overwrite the sought position.
     */
    private void dispatchProgressChecked(float position) {
        if (isSeeking()) {
            return;
        }
        this.currentPositionMillis = (int) (1000 * position);
        dispatchProgress(this.currentPositionMillis);
    }

    public int getCurrentPosition() {
        return currentPositionMillis;
    }

    @Override
    public int getDuration() {
        return durationMillis;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isTargetPlaying() {
        // Reflects only the requested playing bit, not what the audio sink is doing.
        return (this.targetState & STATE_ATTRIB_BIT_PLAYING) != 0;
    }

    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public boolean seekTo(int positionMillis) {
        // The position goes to the demuxer node and true is returned without waiting for the seek.
        MediaPipelineSupport.seek(this.pipeline, ID_DEMUXER, positionMillis, 0);
        return true;
    }

    public void setTimeEditor(SeekingTimeEditor timeEditor) {
        // Applied only when the demuxer node is created in doMutateGraph, so it must be set before
        // the graph is built to take effect.
        this.timeEditor = timeEditor;
    }

    @Override
    public void setTargetRealized(boolean value) {

        // Only the UNREALIZED step reads the realized bit, so clearing it does not by itself stop
        // a pipeline that is already starting.
        if (value) {
            this.targetState |= STATE_ATTRIB_BIT_REALIZED;
        } else {
            this.targetState &= ~STATE_ATTRIB_BIT_REALIZED;
        }

        this.performTransition();
    }

    @Override
    public void setTargetPlaying(boolean value) {
        if (value) {
            this.targetState |= STATE_ATTRIB_BIT_PLAYING;
        } else {
            this.targetState &= ~STATE_ATTRIB_BIT_PLAYING;
        }

        // Sent to the player node right away as 1 or 0; doMutateGraph also applies the bit when it
        // creates the player node later.
        MediaPipelineSupport.setPlaybackState(
                this.pipeline,
                ID_PLAYER,
                (this.targetState & STATE_ATTRIB_BIT_PLAYING) > 0 ? 1 : 0
        );
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(float playbackRate) {
        // Stored for getPlaybackRate and forwarded to the player node.
        this.playbackRate = playbackRate;
        MediaPipelineSupport.setPlaybackRate(this.pipeline, ID_PLAYER, playbackRate);
    }

    public void setSourcePath(String path) {
        // A new source makes a starting pipeline dirty, so it is torn down and rebuilt with the
        // new path.
        this.sourcePath = path;

        this.invalidatePipeline();
        this.performTransition();
    }

    private void invalidatePipeline() {
        // Only STARTING becomes DIRTY; an unrealized pipeline has no graph to tear down and simply
        // builds from the new path when started.
        if (PIPELINE_STATE_STARTING == this.pipelineState) {
            this.pipelineState = PIPELINE_STATE_DIRTY;
        }
        this.performTransition();
    }

    /**
     * Trace from DIRTY with a stopped pipeline and the realized bit set: reset gives UNREALIZED,
     * start gives STARTING, then the STARTING step calls start again and returns STARTING, which
     * ends the loop.
     */
    private void performTransition() {
        int nextState;

        // step until the state settles
        while ((nextState = performTransitionStep(this.pipelineState)) != this.pipelineState) {
            this.pipelineState = nextState;
        }
    }

    private int performTransitionStep(int state) {
        switch (state) {
            // When the pipeline is still running, stop is requested and the state stays DIRTY;
            // Client.onStateTransition calls performTransition again once the pipeline reports
            // stopped, and the reset happens then.
            case PIPELINE_STATE_DIRTY:
                if (this.pipeline.isStopped()) {
                    this.pipeline.reset();
                    return PIPELINE_STATE_UNREALIZED;
                } else {
                    this.pipeline.stop();
                }
                break;
            case PIPELINE_STATE_STARTING:
                this.pipeline.start();
                break;
            // Without the realized bit this falls through to default and the state stays
            // UNREALIZED.
            case PIPELINE_STATE_UNREALIZED:
                if ((STATE_ATTRIB_BIT_REALIZED & this.targetState) > 0) {
                    this.pipeline.start();
                    return PIPELINE_STATE_STARTING;
                }
            default:
                break;
        }

        return state;
    }

    /**
     * Returns 0 on every path; with no source path the graph is left as it is.
     */
    private int doMutateGraph(MediaPipeline pipeline, MediaGraph graph) throws Throwable {
        if (null == this.sourcePath) {
            return 0;
        }

        int exno;
        // The same worker looper is handed to the demuxer, decoder and player nodes.
        Looper decoderLooper = this.workerThread.getLooper();

        // Demuxer -> PacketQueue -> Decoder -> AudioQueue -> Player -> AudioDevice
        Supplier demuxerNode = graph.findNode(ID_DEMUXER);
        Supplier decoderNode = graph.findNode(ID_DECODER);
        Supplier audioQueue = graph.findNode(ID_AUDIO_QUEUE);

        // player is the audio sink here
        Supplier playerNode = graph.findNode(ID_PLAYER);

        int audioTrackIndex = -1;
        MediaFormat audioFormat = null;

        // The demuxer is configured with the source path and time editor only when it is first
        // created.
        if (null == demuxerNode) {
            demuxerNode = graph.addNode(
                    ID_DEMUXER,
                    "Demuxer",
                    host -> new DefaultMediaExtractor(host, decoderLooper)
            );
            ((DefaultMediaExtractor) demuxerNode.get()).configure(this.sourcePath);
            ((DefaultMediaExtractor) demuxerNode.get()).setTimeEditor(this.timeEditor);
        }

        if (null == decoderNode) {
            // Output formats are scanned in track order until the first audio one; a null format
            // ends the scan with exno set to -1. Example: video at 0 and audio at 1 gives
            // audioTrackIndex 1.
            for (exno = 0;; ++exno) {
                MediaFormat fmt = ((DefaultMediaExtractor) demuxerNode.get()).getOutputFormat(exno);
                if (null == fmt) {
                    exno = -1;
                    break;
                }
                if (MediaFormatSupport.isAudio(MediaFormatSupport.getMediaType(fmt, null))) {
                    audioTrackIndex = exno;
                    audioFormat = fmt;
                    break;
                }
            }
            if (-1 == exno) {
                // No audio track: the graph keeps only the demuxer and no duration is set.
                return 0;
            }

            // The format duration is in microseconds, so 5,000,000 becomes 5000 ms; a missing
            // duration gives 0.
            this.durationMillis = (int) (MediaFormatSupport.getDuration(audioFormat, 0) / 1000);

            Supplier packetQueue = graph.addNode(
                ID_PACKET_QUEUE,
                "PacketQueue",
                host -> new UseBufferSampleQueue<>(host)
             );

            // Only the chosen audio track's output of the demuxer is wired into the packet queue.
            graph.connect(demuxerNode, audioTrackIndex, packetQueue, 0);


            // A decoder is chosen from the track's MIME type and configured with no surface, no
            // crypto and flags 0.
            MediaCodec codec = MediaCodec.createDecoderByType(audioFormat.getString(MediaFormat.KEY_MIME));
            try {
                codec.configure(
                        audioFormat,
                        null,
                        null,
                        0
                );
            } catch (Throwable t) {
                // The codec is released before rethrowing so a failed configure leaves no codec
                // behind.
                codec.release();
                throw t;
            }
            MediaCodecContext codecContext = new MediaCodecContext(
                    codec,
                    audioFormat
            );

            decoderNode = graph.addNode(
                    ID_DECODER,
                    "Decoder",
                    host -> new MediaCodecDecoder(
                            host,
                            decoderLooper,
                            codecContext,
                            false
                    )
            );
            graph.connect(packetQueue, 0, decoderNode, 0);
        }

        if (null == audioQueue) {
            audioQueue = graph.addNode(
                    ID_AUDIO_QUEUE,
                    "AudioQueue",
                    host -> new ByteBufferSampleLink(host)
            );

            graph.connect(decoderNode, 0, audioQueue, 0);
        }

        // The player node needs the decoder's output format; while it is null the method returns
        // without a player, and a later call adds the player since existing nodes are skipped.
        MediaFormat mediaFormat = ((MediaCodecDecoder) decoderNode.get()).getOutputFormat();
        if (null == mediaFormat) {
            return 0;
        }

        if (null == playerNode) {
            playerNode = graph.addNode(
                    ID_PLAYER,
                    "Player",
                    host -> new AudioTrackNode(host, decoderLooper)
            );

            graph.connect(audioQueue, 0, playerNode, 0);

            ((AudioTrackNode) playerNode.get()).setAudioFormat(mediaFormat);

            // The playing bit is applied at creation because setTargetPlaying may have been called
            // before this node existed.
            final int playerState = (this.targetState & STATE_ATTRIB_BIT_PLAYING) > 0 ? 1 : 0;
            ((AudioTrackNode) playerNode.get()).setPlaybackState((playerState));
        }

        // Reached on every mutation in which the decoder output format is known, whether or not
        // the player was created in this call.
        dispatchStateChanged(0, 1);
        return 0;
    }

    @Override
    public void close() {
        // The pipeline is closed first, then the worker thread that its nodes run on is asked to
        // quit.
        this.pipeline.close();
        ThreadCompat.quitSafely(this.workerThread);
    }

    public final class Client implements
        MediaPipelineClient,
        MediaGraphClient {

        private Client() {
        }

        @Override
        public void onStateTransition(
                MediaPipeline pipeline
        ) {
            // Only stop reports matter here: they let a DIRTY pipeline move on to reset and a
            // possible restart.
            if (pipeline.isStopped()) {
                performTransition();
            }
        }

        @Override
        public void onNodeProgress(
                MediaPipeline pipeline,
                Supplier<?> node,
                float progress
        ) {
            int nodeID = pipeline.getNodeID(node);

            // Position comes only from the player node, not from the demuxer or decoder.
            if (ID_PLAYER == nodeID) {
                dispatchProgressChecked(progress);
            }
        }

        @Override
        public int mutate(
                MediaPipeline pipeline,
                MediaGraph graph
        ) throws Throwable {
            return doMutateGraph(pipeline, graph);
        }

        /**
         * Completion of a node is not reported to listeners of this player.
         */
        @Override
        public void onNodeComplete(
                MediaPipeline pipeline,
                Supplier<?> node,
                int streamIndex
        ) {
        }

        /**
         * Pipeline errors are not reported to listeners of this player.
         */
        @Override
        public void onError(
                MediaPipeline pipeline,
                MediaPipelineException error
        ) {
        }

    }

}
