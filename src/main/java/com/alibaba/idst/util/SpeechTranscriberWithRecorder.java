/*
 * Runs a recorder and a transcriber as one task. Settings given before start are stored in a
 * TranscriberParameters object and applied only when the recorder calls onPre. onPre creates a
 * fresh transcriber from the client, configures it and starts it. Each onVoiceData chunk is
 * buffered and sent synchronously through the transcriber, and onPost stops it. Transcriber events
 * are forwarded to the user callback, and completion and failure also stop the recorder.
 */
package com.alibaba.idst.util;

import android.util.Log;

/**
 * <p>实时语音识别与录音结合的类</p>
 */
public class SpeechTranscriberWithRecorder implements RecorderCallbackWithStatus, SpeechTranscriberCallback{
    private final static String TAG = "AliSpeechSDK";

    private DefaultRecorder recorder;
    /**
     * Null until the first onPre; each later onPre replaces it with a new request.
     */
    private SpeechTranscriber transcriber;
    private NlsClient client;

    private TranscriberParameters parameters;
    private SpeechTranscriberWithRecorderCallback userCallback;
    /**
     * Kept outside parameters. When it is null, setUrl is never called on the transcriber.
     */
    private String url;


    /**
     * The recorder receives this object as its callback, which is how onPre, onVoiceData and
     * onPost reach the methods below.
     */
    SpeechTranscriberWithRecorder(NlsClient recognizerClient) {
        client = recognizerClient;
        recorder = new DefaultRecorder(this);
        parameters = new TranscriberParameters();
    }

    /**
     * 初始化完成后调用该方法
     */
    public int start() {
        // Only starts recording; the transcriber is built later, in onPre. Call setUserCallback
        // and setToken first, because every event goes to userCallback without a null check and
        // onPre rejects a null or empty token.
        recorder.start();
        return 0;
    }

    /**
     * 调用后结束录音
     */
    public int stop() {

        recorder.stop();
        return 0;
    }

    @Override
    public void onVoiceData(byte[] buffer, int length) {
        // Sends buffer.length bytes through the buffering sendAudio overload; length is only
        // passed on to the user callback. A negative result throws IllegalStateException out of
        // this callback.
        int ret = transcriber.sendAudio(buffer);
        if (ret < 0) {
            throw new IllegalStateException("Send audio failed.");
        }
        userCallback.onVoiceData(buffer, length);
    }

    @Override
    public void onVoiceVolume(int volume) {
        userCallback.onVoiceVolume(volume);
    }


    @Override
    public void onPre() {
        Log.d(TAG, "Transcriber with recorder starting...");
        transcriber = client.createTranscriberRequest(this);

        if (url != null) {
            transcriber.setUrl(url);
        }
        // Sample rate 16000 and format opu are fixed here and cannot be changed through this
        // class.
        transcriber.setSampleRate(16000);
        transcriber.setFormat("opu");
        // setToken throws IllegalArgumentException when the stored token is null or empty.
        transcriber.setToken(parameters.getToken());
        transcriber.setAppkey(parameters.getAppkey());

        // Optional settings are sent only when set, so an unset one makes no native call.
        if (parameters.getIntermediateResult() != null) {
            transcriber.enableIntermediateResult(parameters.getIntermediateResult());
        }
        if (parameters.getInverseTextNormalization() != null) {
            transcriber.enableInverseTextNormalization(parameters.getInverseTextNormalization());
        }
        if (parameters.getPunctuationPrediction() != null) {
            transcriber.enablePunctuationPrediction(parameters.getPunctuationPrediction());
        }
        if (parameters.getSemanticSentenceDetection() != null) {
            transcriber.setSemanticSentenceDetection(parameters.getSemanticSentenceDetection());
        }
        if (parameters.getMaxSentenceSilence() != null) {
            transcriber.setMaxSentenceSilence(parameters.getMaxSentenceSilence());
        }
        if (parameters.getVocabularyId() != null) {
            transcriber.setVocabularyId(parameters.getVocabularyId());
        }
        if (parameters.getCustomizationId() != null) {
            transcriber.setCustomizationId(parameters.getCustomizationId());
        }
        if (parameters.getParams() != null) {
            transcriber.setParams(parameters.getParams());
        }
        if (parameters.getContextJson() != null) {
            transcriber.setContext(parameters.getContextJson());
        }

        // Handed to the transcriber's handler only after all settings are applied.
        transcriber.start();
        Log.d(TAG, "Transcriber with recorder started!");
    }

    @Override
    public void onPost() {
        // The transcriber is stopped only from here; stop() above stops only the recorder.
        transcriber.stop();
    }

    /*setter*/
    public void setUserCallback(SpeechTranscriberWithRecorderCallback aCallback) {
        userCallback = aCallback;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置服务的地址
     * @param url 地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置服务端鉴权token
     * @param token token
     */
    public void setToken(String token) {
        parameters.setToken(token);
    }

    /**
     * 设置appkey
     * @param appkey 阿里云appkey
     */
    public void setAppkey(String appkey) {
        parameters.setAppkey(appkey);
    }

    /**
     * 设置请求参数
     * @param params 请求参数
     */
    public void setParams(final String params) {
        parameters.setParams(params);
    }

    /**
     * 设置是否返回中间识别结果
     *
     * @param enabled 是否开启
     */
    public void enableIntermediateResult(boolean enabled) {
        parameters.setIntermediateResult(enabled);
    }

    /**
     * 设置是否进行ITN中文数字转阿拉伯数字
     *
     * @param enabled 是否开启
     */
    public void enableInverseTextNormalization(boolean enabled) {
        parameters.setInverseTextNormalization(enabled);
    }

    /**
     * 设置是否增加标点符号
     *
     * @param enabled 是否开启
     */
    public void enablePunctuationPrediction(boolean enabled) {
        parameters.setPunctuationPrediction(enabled);
    }


    /**
     * 设置开始语义断句检测
     *
     * @param enabled 是否开启
     */
    public void setSemanticSentenceDetection(boolean enabled) {
        parameters.setSemanticSentenceDetection(enabled);
    }

    /**
     * 设置请求上下文
     *
     * @param contextJson 请求的上下文
     */
    public void setContext(String contextJson) {
        parameters.setContextJson(contextJson);
    }

    /**
     * 设置设备id
     *
     * @param deviceId 设备id
     */
    public void setDeviceId(String deviceId) {
        // Shares the contextJson slot with setContext, so whichever of the two is called last
        // wins.
        String contextJson = String.format("{\"device\":{\"uuid\":\"%s\"}}", deviceId);
        setContext(contextJson);
    }

    /**
     * 设置最大停顿时长，断句参数
     *
     * @param maxSentenceSilence 最大停顿时长
     */
    public void setMaxSentenceSilence(int maxSentenceSilence) {
        parameters.setMaxSentenceSilence(maxSentenceSilence);
    }

    /**
     * 设置临时定制热词效果
     *
     * @param vocabularyId 临时热词ID
     */
    public void setVocabularyId(String vocabularyId) {
        parameters.setVocabularyId(vocabularyId);
    }

    /**
     * 设置场景化定制模型效果
     *
     * @param customizationId 场景化定制模型ID
     */
    public void setCustomizationId(String customizationId) {
        parameters.setCustomizationId(customizationId);
    }






    @Override
    public void onTranscriptionStarted(String message, int statusCode) {
        userCallback.onTranscriptionStarted(message, statusCode);
    }

    @Override
    public void onTranscriptionCompleted(String message, int statusCode) {
        // The recorder is stopped before the user hears of completion.
        recorder.stop();
        userCallback.onTranscriptionCompleted(message, statusCode);
    }

    @Override
    public void onTranscriptionResultChanged(String message, int statusCode) {
        userCallback.onTranscriptionResultChanged(message, statusCode);
    }

    @Override
    public void onSentenceBegin(String message, int statusCode) {
        userCallback.onSentenceBegin(message, statusCode);
    }

    @Override
    public void onSentenceEnd(String message, int statusCode) {
        userCallback.onSentenceEnd(message, statusCode);
    }

    @Override
    public void onTaskFailed(String message, int statusCode) {
        // Failure also stops the recorder before the user callback runs.
        recorder.stop();
        userCallback.onTaskFailed(message, statusCode);
    }

    @Override
    public void onChannelClosed(String message, int statusCode) {
        userCallback.onChannelClosed(message, statusCode);
    }
}
