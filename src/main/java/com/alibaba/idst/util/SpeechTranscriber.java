/*
 * Wraps a native real-time transcription request in a Java object. The constructor builds a native
 * callback from the user callback and a request handle bound to it, and the setters pass their
 * values straight to that handle. The public start, stop and two-argument sendAudio only hand the
 * object to the message handler. The package-private startSync, stopSync and sendAudioSync act on
 * the native request and move status between READY, STARTED, FAILED and STOPPED. Audio is staged
 * in a 640-byte buffer and reaches the native layer only in whole 640-byte units.
 */
package com.alibaba.idst.util;

import android.util.Log;

/**
 * <p>实时语音识别任务对应的类，任务的调用者，通过该类进行任务的调用，任务状态的改变，以及发送数据</p>
 */
public class SpeechTranscriber {
	/*定义任务参数*/

	/*核心参数*/
	private long request = 0;//指向底层实现的指针，用于调用底层的接口
	/**
	 * Native callback handle. stopSync releases it and sets it to 0, and a second stop never
	 * releases it again.
	 */
	private long _callback = 0;//指向底层实现的回调函数。
	/**
	 * Staging area for outgoing audio. bufferIndex counts the bytes it holds, from 0 up to 639,
	 * because a full buffer is sent and reset at once.
	 */
	private byte[] buffer = new byte[SpeechTranscriber.SEND_UNIT_SIZE];
	private int bufferIndex = 0;
	private final static int SEND_UNIT_SIZE = 2 * 320;//发送给内核的数据长度
	private SpeechTranscriberCallback userCallback;
	private NlsClient.MessageHandler handler;

	//任务状态描述
	static final int STATUS_INIT = 0;
	static final int STATUS_READY = 1;
	static final int STATUS_STARTING = 3;
	static final int STATUS_STARTED = 5;
	static final int STATUS_STOPPED = 9;
	static final int STATUS_FAILED = -1;


	/**
	 * Starts at READY, so startSync can run as soon as the constructor returns.
	 */
	private int status = STATUS_READY;//初态为初始化完成。


	SpeechTranscriber(SpeechTranscriberCallback aCallback, NlsClient.MessageHandler aHandler) {
		Log.d("AliSpeechSDK", "Status changed to ready");
		handler = aHandler;
		// The native callback is created first because the request is built around it; both
		// handles are kept for stopSync.
		long cb = createTranscriberCallback(aCallback);
		request = buildTranscriberRequest(cb);
		_callback = cb;
		userCallback = aCallback;
	}

	/**
	 * 设置请求参数
	 * @param params 请求参数
	 */
	public int setParams(final String params) {

		// Like every setter here, this forwards to the native call on request, which is 0 after
		// stopSync.
		return setParams(request, params);
	}

	/**
	 * 设置请求上下文
	 * @param contextJson 请求的上下文
	 */
	public int setContext(final String contextJson) {
		return setContext(request, contextJson);
	}

	/**
	 * 设置设备id
	 * @param deviceId 设备id
	 */
	public int setDeviceId(String deviceId) {
		// Wraps the id as {"device":{"uuid":"<id>"}} and sends it through setContext.
		String contextJson = String.format("{\"device\":{\"uuid\":\"%s\"}}", deviceId);
		return setContext(contextJson);
	}

	/**
	 * 设置服务端鉴权token
	 * @param token token
	 */
	public int setToken(String token) {
		// Only null and empty strings are rejected here; any other value goes to the native layer
		// unchecked.
		if (token == null || token.isEmpty()) {
			throw new IllegalArgumentException("Token is blank!");
		}
		return setToken(request, token);
	}

	public int start() {
		int ret = 0;
		if (status == STATUS_INIT) {
			Log.e("AliSpeechSDK", "The status of transcriber is INIT. Should not invoke start() before returning from constructor!");
			ret = -1;
		} else {
			Log.d("AliSpeechSDK", "Send message of start()");
			// Hands the start to the handler without touching the native request, so the returned
			// 0 only means the message was handed over.
			handler.sendStart(this);
		}
		return ret;
	}

	public int stop() {
		int ret = 0;
		if (status == STATUS_INIT) {
			Log.e("AliSpeechSDK", "The status of transcriber is INIT. Should not invoke stop() before returning from constructor!");
			ret = -1;
		} else {
			Log.d("AliSpeechSDK", "Send message of stop()");
			handler.sendStop(this);
		}
		return ret;
	}

	public int sendAudio(byte[] audio, int length) {
		int ret = 0;
		if (status == STATUS_INIT) {
			Log.e("AliSpeechSDK", "The status of transcriber is INIT. Should not invoke send() before returning from constructor!");
			ret = -1;
		} else {
			Log.v("AliSpeechSDK", "Send message of audio data.");
			handler.sendSendAudio(this, audio, length);
		}
		return ret;
	}

	/**
	 * 同步发送语音数据，数据会先缓存并按固定长度分包发送
	 * @param audio 语音数据
	 */
	public int sendAudio(byte[] audio) {
		int ret = 0;
		if (status == STATUS_INIT) {
			Log.e("AliSpeechSDK", "The status of recognizer is INIT. Should not invoke send() before returning from constructor!");
			ret = -1;
		} else {
			// Unlike the two-argument overload, this skips the handler and buffers and sends on
			// the calling thread.
			sendAudioSync(audio, audio.length);
		}
		return ret;
	}

	int startSync() {
		int ret = 0;

		// Only READY may start. A nonzero native result marks the task FAILED and reports code
		// 10000001 to the user callback.
		if (status == STATUS_READY) {
			ret = start(request);
			if (ret == 0) {
				status = STATUS_STARTED;
				Log.d("AliSpeechSDK", "Status changed to started");
			} else {
				status = STATUS_FAILED;
				Log.e("AliSpeechSDK", "Status changed to failed");
				// 启动发生错误。通知用户
				String message = String.format(NlsClient.messageTemplate, 10000001, "Failed to start recognizer:" + ret);
				userCallback.onTaskFailed(message, 10000001);
			}
		} else if (status == STATUS_STOPPED || status == STATUS_FAILED) {
			String message = String.format(NlsClient.messageTemplate, 10000001, "The recognizer has been stopped or failed: " + ret);
			userCallback.onTaskFailed(message, 10000001);
		} else {
			// STARTED lands here, so a repeated start is ignored.
			Log.i("AliSpeechSDK", "Unexpected status for starting. Return directly.");
		}

		return ret;
	}

	int stopSync() {
		int ret = 0;

		// After this branch request is 0 and status is STOPPED, so a later stop only logs and a
		// later start reports failure.
		if (status == STATUS_READY || status == STATUS_STARTED || status == STATUS_FAILED) {
			ret = stop(request);
			releaseCallback(_callback);
			_callback = 0;
			status = STATUS_STOPPED;
			request = 0;
			Log.d("AliSpeechSDK", "Status changed to stopped");
		} else {
			Log.i("AliSpeechSDK", "Unexpected status for stopping. Return directly.");
		}
		return ret;
	}

	int sendAudioSync(byte[] audio, int length) {
		int ret = 0;

		if (status == STATUS_STARTED) {
			Log.v("AliSpeechSDK", "enter sending loop");
			int byteIndex = 0;
			while (length > 0) {
				// Example with an empty buffer and length 1000: 640 bytes fill the buffer and are
				// sent, then the other 360 are staged and bufferIndex becomes 360. A following
				// call of 300 bytes sends 280 to top the buffer up and stages the last 20.
				int remained = SEND_UNIT_SIZE - bufferIndex;
				// A chunk that exactly fills the buffer is sent, not kept.
				if (length < remained) {
					System.arraycopy(audio, byteIndex, buffer, bufferIndex, length);
					bufferIndex += length;
					Log.v("AliSpeechSDK", String.format("copy date to buffer byteIndex %d bufferIndex %d length %d", byteIndex, bufferIndex, length));
					break;
				}
				System.arraycopy(audio, byteIndex, buffer, bufferIndex, remained);
				Log.v("AliSpeechSDK", String.format("copy date to buffer byteIndex %d length %d", byteIndex, remained));
				length -= remained;
				byteIndex += remained;
				bufferIndex = 0;

				ret = sendAudio(request, buffer, SEND_UNIT_SIZE);

				// A -1 marks the task FAILED, but this loop keeps sending the rest of the current
				// call; the new status only blocks later calls. ret holds the last unit's result,
				// or 0 if nothing was sent.
				if (ret == -1) {
					status = STATUS_FAILED;
				}
			}

		} else {
			Log.i("AliSpeechSDK", "Unexpected status for sending. Return directly.");
		}
		return ret;
	}

	/**
	 * Returns the native handle, which is 0 once stopSync has run.
	 */
	public long getRequest() {
		return request;
	}

	/*底层函数的映射*/
	private static native long buildTranscriberRequest(long callback);
	private native int start(long request);
	private native int sendAudio(long request, byte[] buffer, int length);
	private native int stop(long request);
	@SuppressWarnings("unused")
	private native int cancel(long request);
	private native void releaseCallback(long request);

	private native int setAppKey(long request, String value);
	private native int setUrl(long request, String value);
	private native int setToken(long request, String value);
	private native int setFormat(long request, String value);
	private native int setSampleRate(long request, int value);
	private native int setIntermediateResult(long request, boolean value);
	private native int setContext(long request, String value);
	private native int setParams(long request, final String params);
	private native int setPunctuationPrediction(long request, boolean value);
	private native int setInverseTextNormalization(long request, boolean value);
	private native static long createTranscriberCallback(SpeechTranscriberCallback aCallback);
	private native int setSemanticSentenceDetection(long request, boolean value);
	private native int setMaxSentenceSilence(long request, int value);
	private native int setVocabularyId(long request, String value);
	private native int setCustomizationId(long request, String value);

	/**
	 * 设置服务的地址
	 * @param url 地址
	 */
	public int setUrl(final String url) {
		return setUrl(request, url);
	}

	/**
	 * 设置appkey
	 * @param appkey 阿里云appkey
	 */
	public int setAppkey(final String appkey) {
		return setAppKey(request, appkey);
	}

	/**
	 * 设置采样率
	 * @param sampleRate 采样率
	 */
	public int setSampleRate(int sampleRate) {
		return setSampleRate(request, sampleRate);
	}

	/**
	 * 设置音频格式
	 * @param format 音频格式
	 */
	public int setFormat(final String format) {
		return setFormat(request, format);
	}

	/**
	 * 设置开始语义断句检测
	 * @param enabled 是否开启
	 */
	public int setSemanticSentenceDetection(boolean enabled) {
		return setSemanticSentenceDetection(request, enabled);
	}

	/**
	 * 设置是否返回中间识别结果
	 * @param enabled 是否开启
	 */
	public int enableIntermediateResult(boolean enabled) {
		return setIntermediateResult(request, enabled);
	}

	/**
	 * 设置是否进行ITN中文数字转阿拉伯数字
	 * @param enabled 是否开启
	 */
	public int enableInverseTextNormalization(boolean enabled) {
		return setInverseTextNormalization(request, enabled);
	}

	/**
	 * 设置是否增加标点符号
	 * @param enabled 是否开启
	 */
	public int enablePunctuationPrediction(boolean enabled) {
		return setPunctuationPrediction(request, enabled);
	}

	/**
	 * 设置最大停顿时长，断句参数
	 * @param maxSentenceSilence 最大停顿时长
	 */
	public int setMaxSentenceSilence(int maxSentenceSilence) {
		return setMaxSentenceSilence(request, maxSentenceSilence);
	}

	/**
	 * 设置临时定制热词效果
	 * @param vocabularyId 临时热词ID
	 */
	public int setVocabularyId(String vocabularyId) {
		return setVocabularyId(request, vocabularyId);
	}

	/**
	 * 设置场景化定制模型效果
	 * @param customizationId 场景化定制模型ID
	 */
	public int setCustomizationId(String customizationId) {
		return setCustomizationId(request, customizationId);
	}
}
