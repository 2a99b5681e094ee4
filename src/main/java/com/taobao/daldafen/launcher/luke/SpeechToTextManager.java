/*
 * Streams microphone audio to a speech transcriber and passes the growing transcript to a
 * registered Weex script callback. One shared instance owns a single NlsClient and a single
 * handler. startTranscribe builds a transcriber whose callback posts each result JSON string to
 * the handler, and the handler keeps the accumulated text and invokes the script callback.
 * startTranscribe passes mTTSToken exactly as it is, so the token must first be set through
 * setTokenAndExpireTime or loaded through getTTSToken. onDestroy stops the transcriber and
 * releases the client, and only the constructor creates a client.
 */
package com.taobao.daldafen.launcher.luke;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;
import com.taobao.weex.bridge.JSCallback;

/**
 * 录音流语音转文字管理
 */
public class SpeechToTextManager {
    private static final String TAG = "SpeechToTextManager";
    private static final String KEY_TTS_TOKEN = "taopai_tts_token";
    private static final String KEY_TTS_TOKEN_EXPIRE_TIME = "taopai_tts_token_expire_time";
    /**
     * Created lazily in getInstance, so all callers share its token, session and transcript.
     */
    private static SpeechToTextManager mInstance;
    private SpeechTranscriberWithRecorder speechTranscriber;
    private JSCallback mWeexCallback;
    private String mTTSToken = null;
    /**
     * Expiry in seconds since the epoch, compared against the current second in getTTSToken. It is
     * 0 until a token is set or loaded.
     */
    private long mExpireTime = 0;

    private NlsClient client;
    private MyHandler handler;

    /**
     * Holds the construction time in milliseconds as decimal text, and onDestroy replaces it with
     * an empty string.
     */
    private String mSession = Long.toString(System.currentTimeMillis());

    private SpeechToTextManager() {
        this.client = new NlsClient();
        // The no-argument Handler binds to the looper of the thread running the constructor, which
        // is the first caller of getInstance. Transcriber callbacks are therefore handled on that
        // thread.
        this.handler = new MyHandler();
    }

    public static SpeechToTextManager getInstance() {
        if (mInstance == null) {
            synchronized (SpeechToTextManager.class) {
                if (mInstance == null) {
                    mInstance = new SpeechToTextManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Later startTranscribe calls reuse the client released here, because only the constructor
     * creates one.
     */
    public void onDestroy() {
        if (speechTranscriber != null) {
            speechTranscriber.stop();
        }
        mSession = "";
        client.release();
    }

    //录音流识别任务
    public void startTranscribe() {
        MyCallback callback = new MyCallback();
        // Each call creates a new transcriber and replaces the field, so stopTranscribe and
        // onDestroy act only on the latest one.
        speechTranscriber = client.createTranscriberWithRecorder(callback);
        speechTranscriber.setToken(mTTSToken);
        speechTranscriber.setAppkey("YOUR_NLS_APP_KEY");
        speechTranscriber.enableIntermediateResult(true);// 是否返回中间识别结果。
        speechTranscriber.enablePunctuationPrediction(true);// 是否在后处理中添加标点。
        speechTranscriber.enableInverseTextNormalization(true);// 是否在后处理中执行数字转写。
        speechTranscriber.start();
    }

    //调用Recorder的stop接口即录音流识别任务调用stop接口
    public void stopTranscribe() {
        // startTranscribe must have run first, otherwise speechTranscriber is null here.
        speechTranscriber.stop();
    }

    public String getSession() {
        return mSession;
    }

    public void setTokenAndExpireTime(String token, String expireTime) {
        mTTSToken = token;
        // Non-numeric text makes parseLong throw NumberFormatException after the token field is
        // already assigned. In that case the expiry is unchanged and nothing is stored.
        mExpireTime = Long.parseLong(expireTime);

        PriviVel.global().putString(KEY_TTS_TOKEN, mTTSToken);
        PriviVel.global().putLong(KEY_TTS_TOKEN_EXPIRE_TIME, mExpireTime);
    }

    public String getTTSToken() {
        // The stored values are read only when the in-memory token is empty. Missing entries give
        // "" and -1.
        if (StringUtils.isEmpty(mTTSToken)) {
            mTTSToken = PriviVel.global().getString(KEY_TTS_TOKEN, "");
            mExpireTime = PriviVel.global().getLong(KEY_TTS_TOKEN_EXPIRE_TIME, -1);
        }

        // Example: with mExpireTime 5000, the token is returned at second 4999 and null from
        // second 5000 on. A missing expiry of -1 always gives null.
        long currSecond = System.currentTimeMillis() / 1000;
        if (currSecond < mExpireTime) {
            return mTTSToken;
        } else {
            return null;
        }
    }

    public void registerJSCallback(JSCallback callback) {
        this.mWeexCallback = callback;
    }

    private class MyHandler extends Handler {
        StringBuilder fullResult;

        public MyHandler() {
            this.fullResult = new StringBuilder();
        }

        public void clearResult() {
            this.fullResult = new StringBuilder();
        }

        @Override
        public void handleMessage(Message msg) {
            // onTaskFailed posts an empty message whose obj is null, so a failure only produces
            // this log line.
            if (msg.obj == null) {
                LogUtil.i(TAG, "Empty message received.");
                return;
            }
            String text = (String) (msg.obj);
            if (text != null && !text.equals("")) {
                // Results without a "payload" key are ignored. getIntValue yields 0 for a missing
                // "time", so such payloads are appended.
                JSONObject jsonObject = JSONObject.parseObject(text);
                if (jsonObject.containsKey("payload")) {
                    String result = jsonObject.getJSONObject("payload").getString("result");
                    // Only payloads whose time is not -1 are appended, each followed by a newline.
                    // The script gets the text so far with this payload's result, without the
                    // trailing newline.
                    String entireResult;
                    // Example: with fullResult "a\n", result "b" at time -1 sends "a\nb" and
                    // leaves the builder unchanged. A later result "bc" with time 7 sends "a\nbc"
                    // and leaves "a\nbc\n".
                    if (jsonObject.getJSONObject("payload").getIntValue("time") != -1) {
                        fullResult.append(result);
                        entireResult = fullResult.toString();
                        fullResult.append("\n");
                    } else {
                        entireResult = fullResult.toString() + result;
                    }

                    if (mWeexCallback != null) {
                        JSONObject ret = new JSONObject();
                        ret.put("fullResult", entireResult);
                        // invokeAndKeepAlive keeps the callback usable, so one registration
                        // receives every later update.
                        mWeexCallback.invokeAndKeepAlive(ret);
                    }
                }
            }
        }
    }

    //语音识别回调
    private class MyCallback implements SpeechTranscriberWithRecorderCallback {
        @Override
        public void onTranscriptionStarted(String s, int i) {
            LogUtil.d(TAG, "OnTranscriptionStarted " + s + ": " + String.valueOf(i));
        }

        @Override
        public void onTaskFailed(String s, int i) {
            LogUtil.d(TAG, "OnTaskFailed " + s + ": " + String.valueOf(i));
            // Posts a message with no obj, so handleMessage only logs it.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onVoiceVolume(int i) {
        }

        @Override
        public void onTranscriptionResultChanged(String s, int i) {
            LogUtil.d(TAG, "OnTranscriptionResultChanged " + s + ": " + String.valueOf(i));
            // The raw result JSON travels as obj, and handleMessage parses it on the handler's
            // thread.
            Message msg = Message.obtain();
            msg.obj = s;
            handler.sendMessage(msg);
        }

        @Override
        public void onVoiceData(byte[] bytes, int i) {
        }

        @Override
        public void onSentenceBegin(String s, int i) {
            LogUtil.i(TAG, "Sentence begin");
        }

        @Override
        public void onSentenceEnd(String s, int i) {
            LogUtil.d(TAG, "OnSentenceEnd " + s + ": " + String.valueOf(i));
            Message msg = Message.obtain();
            msg.obj = s;
            handler.sendMessage(msg);
        }

        @Override
        public void onTranscriptionCompleted(String s, int i) {
            LogUtil.d(TAG, "OnTranscriptionCompleted " + s + ": " + String.valueOf(i));
            Message msg = Message.obtain();
            msg.obj = s;
            handler.sendMessage(msg);
            // The builder is replaced right after the final result is posted, so the next
            // transcription starts from empty text.
            handler.clearResult();
        }

        @Override
        public void onChannelClosed(String s, int i) {
            LogUtil.d(TAG, "OnChannelClosed " + s + ": " + String.valueOf(i));
        }
    }

}
