/*
 * Transcodes one input into one output file by building a media graph: a demuxer feeds coded video
 * to a hardware decoder, which draws into a texture queue; a GPU scaler crops, rotates and resizes
 * the frames into the encoder's input; the encoded video and the untouched audio samples then go
 * to a muxer. Callers set paths, time range, crop rect and size, then call start; start, cancel
 * and close only post messages to the "MediaTX" handler thread, where the pipeline runs and calls
 * mutateGraph to add its nodes. Completion, errors and muxer progress are posted to
 * callbackHandler. Policy bit 0x40000000 chooses whether teardown waits for the pipeline's closed
 * callback or runs straight after close.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AllocateByteBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.CodedSampleTrimmer;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FrameTrimmer;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.MediaCodecEncoder;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.VideoScaler;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.media.MediaPolicySupport;

import java.io.Closeable;
import java.io.File;

/**
Transcodes a media file through a demux, decode, scale, encode and mux pipeline.

*/
public final
class DefaultMediaTranscoder implements Closeable, MediaPipelineClient, Handler.Callback
{
	/**
	 * Its methods are always invoked through callbackHandler.post, so they run on that handler's
	 * thread, not on the pipeline thread.
	 */
	public interface Callback {

		void onComplete(DefaultMediaTranscoder mediaTranscoder);

		void onError(DefaultMediaTranscoder mediaTranscoder, MediaPipelineException e);
	}

	private static final String TAG = "MediaTranscoder";

	/**
	 * Message codes handled by handleMessage on the "MediaTX" thread; start, cancel and close only
	 * enqueue them.
	 */
	private static final int WHAT_START = 1;
	private static final int WHAT_STOP = 2;
	private static final int WHAT_CANCEL = 3;
	private static final int WHAT_CLOSE = 4;

	/**
	 * Audio queue buffer size used when the audio format gives no maximum input size.
	 */
	private static final int DEFAULT_MAX_INPUT_SIZE = 1048576;
	/**
	 * Minimum decoder frame interval, in microseconds, applied only when policy bit 1 is set.
	 */
	private static final long VIDEO_FRAME_INTERVAL_US_MIN = 10;
	private static final int FF_VIDEO_QUEUE_DEPTH = 16;

	/**
	 * Node IDs let mutateGraph find nodes already added to the graph, so each node is created
	 * once; onNodeProgress reports only the node with ID_MUXER.
	 */
	private static final int ID_VIDEO_DEMUXER = 0;
	private static final int ID_AUDIO_DEMUXER = 1;

	private static final int ID_VIDEO_DECODER_IN = 2;
	private static final int ID_VIDEO_DECODER = 3;
	private static final int ID_VIDEO_DECODER_OUT = 4;

	private static final int ID_VIDEO_SCALER = 5;

	private static final int ID_VIDEO_ENCODER = 6;
	private static final int ID_VIDEO_ENCODER_OUT = 7;
	private static final int ID_MUXER = 8;
	private static final int ID_VIDEO_ENCODER_IN = 9;

	private static final int ID_AUDIO_QUEUE = 16;

	private final Tracker tracker;

	/**
	 * This class reads bit 0 (encoder thread), bit 1 (decoder throttle) and bit 0x40000000 (close
	 * order) itself; the whole set is also handed to the nodes and to MediaPolicySupport.
	 */
	private final int policyBitSet;
	private Callback callback;
	private DefaultDataLocator inputPath;
	private DefaultDataLocator outputPath;
	private OnProgressCallback<? super DefaultMediaTranscoder> onProgressCallback;
	private MediaMuxerTracker mediaMuxerTracker;
	private int videoWidth;
	private int videoHeight;
	/**
	 * An in point of Long.MIN_VALUE means no trimming, as tested by useTrimmer.
	 */
	private long inPointUs = Long.MIN_VALUE;
	private long outPointUs = Long.MAX_VALUE;

	/**
	 * Crop rect in source display pixels. All zero means the whole frame: a zero right or bottom
	 * falls back to the source size in configureVideoScaler, and a zero width or height falls back
	 * to the source display size in createVideoEncoder.
	 */
	private final Rect videoRect = new Rect();


	// outer device object
	private final GraphicsDevice device;
	private final Handler callbackHandler;
	private final Handler handler;
	private final HandlerThread thread;
	/**
	 * Started in every case, but its looper drives the encoder node only when policy bit 0 is set;
	 * it is quit together with the main thread.
	 */
	private final HandlerThread encoderThread;
	private final DefaultMediaPipeline pipeline;

	private final Draw2D mDraw2D;

	private final EncoderFactory encoderFactory;

	/**
	 * The pipeline runs on the MediaTX looper with this object as client and mutateGraph as graph
	 * builder. The device acquired here is released in onPipelineClosed, and only if the MediaTX
	 * thread has ended by then.
	 */
	public DefaultMediaTranscoder(@NonNull GraphicsDevice device, @NonNull Draw2D draw2D, @NonNull Handler callbackHandler, @NonNull EncoderFactory encoderFactory, int policyBitSet) {
		Log.fi(TAG, "creating DefaultMediaTranscoder: policies=0x%x", policyBitSet);

		this.tracker = Trackers.TRACKER;

		this.policyBitSet = policyBitSet;

		this.device = device;
		this.callbackHandler = callbackHandler;
		this.mDraw2D = draw2D;

		this.thread = new HandlerThread("MediaTX");
		this.thread.start();
		Looper looper = thread.getLooper();
		this.handler = new Handler(looper, this);

		this.encoderThread = new HandlerThread("MediaTX/Encoder");
		this.encoderThread.start();

		this.pipeline = new DefaultMediaPipeline(looper);
		this.pipeline.setClient(this);
		this.pipeline.setGraphClient((pipeline, graph) -> {
			return DefaultMediaTranscoder.this.mutateGraph(pipeline, graph);
		});

		// With the close-order policy, teardown waits for the pipeline to report that it has
		// closed instead of running inside doClose.
		if (fixCloseOrder()) {
			this.pipeline.setOnClosedCallback(() -> {
				doAfterPipelineClosed();
			});
		}

		this.encoderFactory = encoderFactory;

		device.acquire();
	}

	/**
	 * Both values are microseconds. Setting an in point other than Long.MIN_VALUE turns on the
	 * sample and frame trimmers, and dispatchProgress uses out minus in as the duration.
	 */
	public void setTimeRange(long inPointUs, long outPointUs) {
		this.inPointUs = inPointUs;
		this.outPointUs = outPointUs;
	}

	/**
	 * A zero dimension keeps the size taken from the crop rect or the source; see
	 * createVideoEncoder.
	 */
	public void setVideoSize(int width, int height) {
		this.videoWidth = width;
		this.videoHeight = height;
	}

	@Override
	public void close() {
		// Once the handler thread has quit, a second close returns here, so teardown is not
		// repeated.
		if (!thread.isAlive()) {
			return;
		}

		handler.sendEmptyMessage(WHAT_CLOSE);

		// Without the close-order policy, onPipelineClosed runs on the caller's thread straight
		// after posting, and waits up to one second for MediaTX to handle WHAT_CLOSE and quit.
		if (!fixCloseOrder())
		{
			onPipelineClosed();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case WHAT_START:
				doStart();
				break;
			case WHAT_STOP:
				doStop();
				break;
			case WHAT_CANCEL:
				doCancel();
				break;
			case WHAT_CLOSE:
				doClose();
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler does
		// nothing there.
		return false;
	}

	@Override
	public void onNodeComplete(MediaPipeline pipeline, Supplier<?> node, int nodeId) {
		// Whichever node reports completion first stops the whole pipeline and triggers
		// onComplete.
		pipeline.stop();
		callbackHandler.post(() -> {
			if (null != this.callback) {
				this.callback.onComplete(this);
			}
		});
	}

	@Override
	public void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float position) {
		// Only muxer progress is reported, since that reflects what has been written to the
		// output.
		if (ID_MUXER != pipeline.getNodeID(node)) {
			return;
		}

		// dispatchProgress treats position as seconds and scales it to a fraction of the time
		// range.
		callbackHandler.post(() -> {
			dispatchProgress(position);
		});
	}

	@Override
	public void onStateTransition(MediaPipeline pipeline) {
	}

	@Override
	public void onError(MediaPipeline pipeline, MediaPipelineException e) {
		callbackHandler.post(() -> {
			if (null != this.callback) {
				this.callback.onError(this, e);
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Both the video and the audio demuxer read from this locator, so it must be set before start.
	 */
	public void setInputPath(File inputPath) {
		this.inputPath = new DefaultDataLocator(inputPath);
	}

	public void setInputUri(Context context, Uri uri) {
		this.inputPath = new DefaultDataLocator(context, uri);
	}

	public void setMediaMuxerTracker(MediaMuxerTracker mediaMuxerTracker) {
		this.mediaMuxerTracker = mediaMuxerTracker;
	}

	public void setOutputPath(File outputPath) {
		this.outputPath = new DefaultDataLocator(outputPath);
	}

	public void setOutputUri(Context context, Uri uri) {
		this.outputPath = new DefaultDataLocator(context, uri);
	}

	public void setProgressCallback(OnProgressCallback<? super DefaultMediaTranscoder> callback) {
		this.onProgressCallback = callback;
	}

	/**
	 * Edges in source display pixels; leaving right or bottom at zero extends the crop to the far
	 * edge.
	 */
	public void setVideoRect(int left, int top, int right, int bottom) {
		videoRect.set(left, top, right, bottom);
	}

	/**
	 * Nodes are created when the pipeline calls mutateGraph, so every setter must be called before
	 * this.
	 */
	public void start() {
		handler.sendEmptyMessage(WHAT_START);
	}

	/**
	 * Example: a 1920x1080 source with rotation 90 and an all-zero videoRect gets input rect
	 * (0,0,1920,1080); a 720x1280 sink with no crop keys gets output offset (0,0) with size
	 * 720x1280, and pixel format -1 when "ff-pixel-format" is absent.
	 */
	private void configureVideoScaler(VideoScaler scaler, MediaFormat source, MediaFormat sink) {
		int rotation = MediaFormatSupport.getInteger(source, "rotation-degrees", 0);
		scaler.setRotation(rotation);

		int dstWidth = sink.getInteger(MediaFormat.KEY_WIDTH);
		int dstHeight = sink.getInteger(MediaFormat.KEY_HEIGHT);
		int dstCropL = MediaFormatSupport.getCropLeft(sink, 0);
		int dstCropT = MediaFormatSupport.getCropTop(sink, 0);
		int dstCropR = MediaFormatSupport.getCropRight(sink, dstWidth);
		int dstCropB = MediaFormatSupport.getCropBottom(sink, dstHeight);

		int srcWidth = MediaFormatSupport.getDisplayWidth(source);
		int srcHeight = MediaFormatSupport.getDisplayHeight(source);

		// check for user input.
		int left = videoRect.left;
		int top = videoRect.top;
		// Only right and bottom fall back; left and top stay as given, so a rect with only left
		// and top set crops from that corner to the far edge.
		int right = videoRect.right != 0 ? videoRect.right : srcWidth;
		int bottom = videoRect.bottom != 0 ? videoRect.bottom : srcHeight;
		scaler.setInputRect(srcWidth, srcHeight, left, top, right, bottom);

		// Unlike the input rect, which takes edges, the output rect takes an offset plus width and
		// height, so crop edges are turned into sizes here.
		scaler.setOutputRect(dstWidth, dstHeight, dstCropL, dstCropT, dstCropR - dstCropL, dstCropB - dstCropT);
		scaler.setOutputPixelFormat(MediaFormatSupport.getInteger(sink, "ff-pixel-format", -1));
	}

	/**
	 * Output size is taken from the crop rect, else the source display size, then overridden per
	 * axis by setVideoSize. Example: zero crop rect, 1280x720 source and setVideoSize(540, 0) give
	 * 540x720.
	 */
	private Supplier<? extends MediaNode> createVideoEncoder(MediaGraph graph, Looper looper, MediaFormat format) throws Throwable {
		int newWidth = this.videoRect.width();
		int newHeight = this.videoRect.height();
		if (0 == newWidth || 0 == newHeight) {
			newWidth = MediaFormatSupport.getDisplayWidth(format);
			newHeight = MediaFormatSupport.getDisplayHeight(format);
		}

		// user has special requirement on output video dimension
		if (0 != this.videoWidth) {
			newWidth = this.videoWidth;
		}

		if (0 != this.videoHeight) {
			newHeight = this.videoHeight;
		}

		MediaFormat inputFormat = MediaFormat.createVideoFormat("video/raw", newWidth, newHeight);
		// Under this policy the source's color description is copied; otherwise the encoder input
		// is tagged bt470bg with limited range.
		if (MediaPolicySupport.shouldFixDecoderColorDescription(policyBitSet)) {
			MediaFormatSupport.fixColorDescription(inputFormat, format);
		} else {
			inputFormat.setString("ff-colorspace", "bt470bg");
			inputFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
		}

		// The factory's return type picks the node: a MediaCodecContext gives DefaultVideoEncoder,
		// anything else is cast to VideoEncoderContext for FFVideoEncoder.
		Object context = this.encoderFactory.createEncoder(inputFormat);
		Supplier<? extends MediaNode> videoEncoderNode;
		if (context instanceof MediaCodecContext) {
			videoEncoderNode = graph.addNode(ID_VIDEO_ENCODER, "VideoE", h -> new DefaultVideoEncoder
					(
							h,
							looper,
							(MediaCodecContext) context,
							this.policyBitSet
					));

		} else {
			videoEncoderNode = graph.addNode(ID_VIDEO_ENCODER, "VideoE", h -> new FFVideoEncoder
					(
							h,
							looper,
							(VideoEncoderContext) context,
							FF_VIDEO_QUEUE_DEPTH
					));
		}

		return videoEncoderNode;
	}

	/**
	 * Example: in point 2,000,000 and out point 12,000,000 give a 10 s duration, so a position of
	 * 5 gives 0.5; the result is clamped to 0..1.
	 */
	private void dispatchProgress(float position) {
		if (null != onProgressCallback) {
			long mins = this.outPointUs;
			long inpoint = this.inPointUs;
			float duration = ((float) (mins - inpoint)) / 1000000;
			position = MathUtils.clamp((position / duration), 0, 1);
			onProgressCallback.onProgress(this, 0, position);
		}
	}

	/**
	 * Under the close-order policy, onPipelineClosed is posted to callbackHandler before both
	 * threads are quit, and its one-second join waits for MediaTX to end.
	 */
	private void doAfterPipelineClosed() {
		if (fixCloseOrder()) {
			callbackHandler.post(() -> {
				onPipelineClosed();
			});
		}

		ThreadCompat.quitSafely(this.thread);
		ThreadCompat.quitSafely(this.encoderThread);
	}

	/**
	 * Ends the input instead of stopping the pipeline, so downstream nodes receive end of stream.
	 */
	private void doCancel() {
		pipeline.sendEndOfStream();
	}

	/**
	 * Under the close-order policy the pipeline is stopped before close and the rest waits for the
	 * closed callback; otherwise cleanup runs right after close on this thread.
	 */
	private void doClose() {
		if (fixCloseOrder()) {
			pipeline.stop();
		}

		pipeline.close();

		if (!fixCloseOrder()) {
			doAfterPipelineClosed();
		}
	}

	private void doStart() {
		this.pipeline.start();
	}

	private void doStop() {
		this.pipeline.stop();
	}


	private boolean fixCloseOrder() {
		return (this.policyBitSet & 0x40000000) != 0;
	}

	/**
	 * Only the in point enables trimming; an out point set alone has no effect on the trimmers.
	 */
	private boolean useTrimmer() {
		return Long.MIN_VALUE != inPointUs;
	}


	/**
	 * Adds nodes in dependency order: demuxer, track scan, audio demuxer and queue, decoder input
	 * queue, decoder texture queue, decoder, encoder, encoder output, scaler, muxer. It returns 0
	 * early when the decoder surface, the encoder surface or the encoder output format is not yet
	 * available; each node is added only if findNode lacks it, so a later call resumes from that
	 * point.
	 */
	private int mutateGraph(MediaPipeline pipeline, MediaGraph graph) throws Throwable {
		Supplier videoExtractor = graph.findNode(ID_VIDEO_DEMUXER);
		Supplier audioExtractor = graph.findNode(ID_AUDIO_DEMUXER);
		Supplier videoDecoderQueue = graph.findNode(ID_VIDEO_DECODER_IN);

		Supplier videoDecoderNode = graph.findNode(ID_VIDEO_DECODER);
		Supplier videoDecoderOutput = graph.findNode(ID_VIDEO_DECODER_OUT);

		Supplier videoScalerNode = graph.findNode(ID_VIDEO_SCALER);
		Supplier videoEncoderNode = graph.findNode(ID_VIDEO_ENCODER);

		Supplier videoEncoderOutput = graph.findNode(ID_VIDEO_ENCODER_OUT);

		Supplier muxerNode = graph.findNode(ID_MUXER);

		Supplier audioQueue = graph.findNode(ID_AUDIO_QUEUE);

		Looper looper = this.handler.getLooper();

		// bit 0 of the policy moves the encoder onto its own thread
		Looper encoderLooper = (this.policyBitSet & 1) > 0 ? this.encoderThread.getLooper()
				: looper;

		// video extractor
		if (null == videoExtractor) {
			videoExtractor = graph.addNode
					(
							ID_VIDEO_DEMUXER,
							"Demuxer",
							h -> new DefaultMediaExtractor(h, looper, this.policyBitSet, this.tracker)
					);

			((DefaultMediaExtractor) videoExtractor.get()).configure(this.inputPath);
			// Coded samples are trimmed at the demuxer here; decoded frames are trimmed again in
			// the decoder texture queue.
			if(useTrimmer())
			{
				((DefaultMediaExtractor)videoExtractor.get()).setTimeEditor(new CodedSampleTrimmer(this.inPointUs, this.outPointUs));
			}
		}

		MediaFormat audioFormat = null;
		MediaFormat videoFormat = null;
		int videoTrack = -1;
		int audioTrack = -1;

		// find the audio / video track
		DefaultMediaExtractor videoExtractorComponent = (DefaultMediaExtractor) videoExtractor.get();
		// The scan stops at the first index without a source port. The first video track and the
		// first supported audio track are kept; further ones are logged and skipped.
		for (int i = 0; ; ++i) {
			if (null == videoExtractorComponent.getSourcePort(i)) {
				break;
			}

			// get the format of the port.
			MediaFormat format = videoExtractorComponent.getOutputFormat(i);

			String mime = format.getString(MediaFormat.KEY_MIME);

			// check for video stream
			if (MediaFormatSupport.isVideo(mime)) {
				if (videoFormat != null) {
					Log.fw(TAG, "video stream ignored: index=%d %s", i, mime);
				} else {
					videoFormat = format;
					videoTrack = i;
				}
			} else if (MediaFormatSupport.isAudio(mime)) {
				if (MediaFormatSupport.isAudioFormatSupported(mime)) {
					if (audioFormat != null) {
						Log.fw(TAG, "audio stream ignored: index=%d %s", i, mime);
					} else {
						audioFormat = format;
						audioTrack = i;
					}
				} else {
					// The format text is passed as a supplier, so it is built only if the tracker
					// asks for it.
					this.tracker.sendMessage("UNSUPPORTED_AUDIO_FORMAT", "", () -> format.toString());
					Log.fw(TAG, "unsupported audio stream ignored: index=%d %s", i, mime);
				}
			}
		}

		// audio extractor
		if (audioTrack >= 0) { // only build audio node if audio stream is available.

			// A second extractor on the same input supplies the audio track, built without the
			// policy bits and tracker given to the video demuxer.
			if (null == audioExtractor) {
				audioExtractor = graph.addNode
						(
								ID_AUDIO_DEMUXER,
								"AudioDemuxer",
								h -> new DefaultMediaExtractor(h, looper)
						);

				((DefaultMediaExtractor) audioExtractor.get()).configure(this.inputPath);

				if (useTrimmer()) {
					((DefaultMediaExtractor) audioExtractor.get()).setTimeEditor(new CodedSampleTrimmer(this.inPointUs, this.outPointUs));
				}

			}

			// queue & guard the audio stream
			if (null == audioQueue) {
				audioQueue = graph.addNode
						(
								ID_AUDIO_QUEUE,
								"AudioQueue",
								(h) -> new AllocateByteBufferSampleQueue(h)
						);

				// Buffer size comes from the track's maximum input size, or 1048576 bytes. The
				// queue start time is the negated in point, so an in point of 2,000,000 gives
				// -2,000,000.
				int maxInput = MediaFormatSupport.getMaxInputSize(audioFormat, DEFAULT_MAX_INPUT_SIZE);
				((AllocateByteBufferSampleQueue) audioQueue.get()).setBufferSize(maxInput);
				((AllocateByteBufferSampleQueue) audioQueue.get()).setStartTime(-this.inPointUs);

				// connect audio extractor output to the sample queue
				graph.connect(audioExtractor, audioTrack, audioQueue, 0);
			}


		}

		// connect the extractor to the decoder indirectly via a even-link
		if (videoTrack >= 0) { // only build video node if video stream is available.

			// Extractor video samples pass through this queue before they reach the decoder's
			// input port.
			if (null == videoDecoderQueue) {
				videoDecoderQueue = graph.addNode
						(
								ID_VIDEO_DECODER_IN,
								"VideoD_In",
								(h) -> new UseBufferSampleQueue<>(h)
						);

				graph.connect(videoExtractor, videoTrack, videoDecoderQueue, 0);
			}

		}

		// encoder formats
		MediaFormat encoderInputFormat = null;
		MediaFormat videoEncoderOutputFormat = null;

		if (videoTrack >= 0) {
			// The decoder draws into this queue's surface; it uses command queue 0, the same one
			// as the scaler.
			if (null == videoDecoderOutput) {
				final DefaultCommandQueue commandQueue = this.device.getCommandQueue(0);
				videoDecoderOutput = graph.addNode
						(
								ID_VIDEO_DECODER_OUT,
								"VideoD_Out",
								(h) -> new DecoderTextureQueue(h, commandQueue)
						);

				if (useTrimmer()) {
					((DecoderTextureQueue) videoDecoderOutput.get()).setTimeEditor(new FrameTrimmer(this.inPointUs, this.outPointUs));
				}

			}

			Surface decodingSurface = ((DecoderTextureQueue) videoDecoderOutput.get()).getInputSurface();

			// The decoder cannot be configured without its output surface, so graph building stops
			// here until the surface exists.
			if (null == decodingSurface) {
				return 0;
			}

			// video decoder
			if (null == videoDecoderNode) {
				// The decoder is created from the track's mime type and configured to render into
				// the texture queue's surface, not into buffers.
				MediaCodec decoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
				decoder.configure(videoFormat, decodingSurface, null, 0);

				MediaCodecContext mediaCodecContext = new MediaCodecContext(decoder, videoFormat);

				videoDecoderNode = graph.addNode
						(
								ID_VIDEO_DECODER,
								"VideoD",
								(h) -> new MediaCodecDecoder(h, looper, mediaCodecContext, true, this.policyBitSet)
						);

				// bit 1 of the policy throttles the decoder frame rate
				if ((this.policyBitSet & 2) != 0) {
					((MediaCodecDecoder) videoDecoderNode.get()).setFrameIntervalMin(VIDEO_FRAME_INTERVAL_US_MIN);
				}

				// connect decoding input port to the decoder input queue
				graph.connect(videoDecoderQueue, 0, videoDecoderNode, 0);
				// connect decoding output to place holder
				graph.connect(videoDecoderNode, 0, videoDecoderOutput, 0);
			}

			// The encoder runs on encoderLooper, which is the separate encoder thread only under
			// policy bit 0.
			if (null == videoEncoderNode) {
				videoEncoderNode = createVideoEncoder(graph, encoderLooper, videoFormat);
			}


			Supplier videoEncoderInput = null;
			Surface encoderSurface;
			// A MediaCodec encoder exposes its own input surface for the scaler; the FF encoder
			// needs a SurfaceToImage node in between to supply one.
			if (videoEncoderNode.get() instanceof MediaCodecEncoder) {
				MediaCodecEncoder mediaCodecEncoder = (MediaCodecEncoder) videoEncoderNode.get();
				encoderInputFormat = mediaCodecEncoder.getInputFormat();
				videoEncoderOutputFormat = mediaCodecEncoder.getOutputFormat();

				// the scaler renders directly into the encoder input surface
				encoderSurface = mediaCodecEncoder.getInputSurface();
			} else {
				FFVideoEncoder videoEncoder = (FFVideoEncoder) videoEncoderNode.get();

				encoderInputFormat = videoEncoder.getInputFormat();
				videoEncoderOutputFormat = videoEncoder.getOutputFormat();

				// the scaler renders into a surface that is read back as images for the encoder
				videoEncoderInput = graph.findNode(ID_VIDEO_ENCODER_IN);

				if (null == videoEncoderInput)
				{
					// Added once and connected to the encoder's input port 0 before the scaler is
					// attached to it.
					videoEncoderInput = graph.addNode(ID_VIDEO_ENCODER_IN, "VideoE/In", h -> new SurfaceToImage(h));
					graph.connect(videoEncoderInput, 0, videoEncoderNode, 0);
					((SurfaceToImage)videoEncoderInput.get()).configure(encoderInputFormat, 2);
				}
				encoderSurface = ((SurfaceToImage)videoEncoderInput.get()).getInputSurface();
			}

			// This link carries encoded video to the muxer, and it is added before the surface
			// check so it already exists on a later call.
			if (null == videoEncoderOutput) {
				videoEncoderOutput = graph.addNode
						(
								ID_VIDEO_ENCODER_OUT,
								"VideoE_Out",
								h -> new ByteBufferSampleLink(h)
						);

				graph.connect(videoEncoderNode, 0, videoEncoderOutput, 0);
			}

			if (null == encoderSurface) {
				return 0;
			}

			// connect scaler to encoder
			if (null == videoScalerNode) {
				final DefaultCommandQueue commandQueue = this.device.getCommandQueue(0);

				// build node
				videoScalerNode = graph.addNode
						(
								ID_VIDEO_SCALER,
								"VideoScaler",
								h -> new VideoScaler(h, commandQueue, this.mDraw2D, this.policyBitSet)
						);

				((VideoScaler) videoScalerNode.get()).configure(encoderSurface);

				// The source's color description is set as both the scaler's input and output
				// description.
				if (MediaPolicySupport.shouldFixDecoderColorDescription(this.policyBitSet)) {
					ColorDescription colorDescription = MediaFormatSupport.getColorDescription(videoFormat);
					((VideoScaler) videoScalerNode.get()).setInputColorDescription(colorDescription);
					((VideoScaler) videoScalerNode.get()).setOutputColorDescription(colorDescription);
				}

				configureVideoScaler((VideoScaler) videoScalerNode.get(), videoFormat, encoderInputFormat);

				// connect video decoder placeholder output to scaler
				graph.connect(videoDecoderOutput, 0, videoScalerNode, 0);

				// connect scaler to encoder
				if (null != videoEncoderInput) {
					graph.connect(videoScalerNode, 0, videoEncoderInput,0);
				} else {
					graph.connect(videoScalerNode, 0, videoEncoderNode, 0);
				}
			}
		}


		// With a video track but no encoder output format yet, the muxer is not built, because it
		// is added only once and would otherwise lack a video port.
		if (null != videoFormat && null == videoEncoderOutputFormat) {
			return 0;
		}

		// muxer
		if (null == muxerNode) {
			// The muxer writes to outputPath, and the muxer tracker is attached as each muxer is
			// created.
			muxerNode = graph.addNode
					(
							ID_MUXER,
							"Muxer",
							h -> {
								DefaultMediaMuxer muxer = new DefaultMediaMuxer(h, looper, outputPath, this.tracker, this.policyBitSet);
								muxer.setMediaMuxerTracker(this.mediaMuxerTracker);
								return muxer;
							}
					);

			// Muxer port indices; -1 marks an absent track.
			int videoMuxer = -1;
			int audioMuxer = -1;

			// build muxer
			// add video track first
			if (null != videoEncoderOutputFormat) {
				videoMuxer = ((DefaultMediaMuxer) muxerNode.get()).addInPort(videoEncoderOutputFormat);
				// connect video encoder
				graph.connect(videoEncoderOutput, 0, muxerNode, videoMuxer);
			}

			if (null != audioFormat) {
				// add audio track second
				audioMuxer = ((DefaultMediaMuxer) muxerNode.get()).addInPort(audioFormat);

				// For audio-only input the audio port becomes the primary track; with neither
				// track, -1 is passed.
				if (videoMuxer < 0) {
					videoMuxer = audioMuxer;
				}

				// connect audio source
				graph.connect(audioQueue, 0, muxerNode, audioMuxer);
			}

			// set the primary track
			// either video or audio, whichever was available
			((DefaultMediaMuxer) muxerNode.get()).setPrimaryTrack(videoMuxer);
		}

		return 0;
	}

	/**
	 * Waits up to one second for the MediaTX thread to end; if it is still alive, the device stays
	 * acquired. An interrupt is sent to the tracker instead of being thrown.
	 */
	private void onPipelineClosed() {
		try {
			this.thread.join(1000);
		} catch (InterruptedException e) {
			this.tracker.sendError(e);
		}

		if (!thread.isAlive()) {
			device.release();
		}

		Log.i(TAG, "pipeline closed");
	}

	/**
	 * Posts WHAT_CANCEL, so end of stream is sent on the pipeline thread.
	 */
	public void cancel(){
		handler.sendEmptyMessage(WHAT_CANCEL);
	}
}
