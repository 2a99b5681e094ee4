/*
 * Streams microphone speech to a transcriber and passes the growing transcript to a registered
 * JSCallback. One shared instance owns an NlsClient and a Handler. startTranscribe builds a
 * transcriber whose callbacks post raw JSON strings to that Handler, which reads the payload,
 * joins sentences into one text and invokes the callback while keeping it alive. The token and its
 * expiry are cached in memory and in PriviVel storage, and getTTSToken returns the token only
 * before it expires. onDestroy stops the transcriber and releases the client.
 */
package com.daldafen.launcher.luke;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.weex.bridge.JSCallback;

public class SpeechToTextManager {
    private static final String TAG = "SpeechToTextManager";
    private static final String KEY_TTS_TOKEN = "taopai_tts_token";
    private static final String KEY_TTS_TOKEN_EXPIRE_TIME = "taopai_tts_token_expire_time";
    private static SpeechToTextManager mInstance;
    private SpeechTranscriberWithRecorder speechTranscriber;
    private String mTTSToken = null;
    private long mExpireTime = 0;
    /**
     * This one client creates every transcriber and is released in onDestroy.
     */
    private NlsClient client = new NlsClient();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * instance, so the first getInstance call must come from a thread with a Looper or the
     * constructor throws.
     */
    private MyHandler handler = new MyHandler();
    /**
     * The session id is the creation time in milliseconds as a decimal string, and onDestroy sets
     * it to an empty string.
     */
    private String mSession = Long.toString(System.currentTimeMillis());

    private JSCallback mWeexCallback;

    static {
        ReportUtil.by(1765510046);
    }

    private SpeechToTextManager() {
    }

    /**
     * The null check is repeated inside the class lock so that two threads racing on the first
     * call still create only one instance.
     */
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


    public void onDestroy() {
        if(speechTranscriber != null) {
            speechTranscriber.stop();
        }
        mSession = "";
        client.release();
    }

    /**
     * Each call replaces speechTranscriber with a new transcriber and starts recording with
     * whatever mTTSToken holds now; expiry is not checked here.
     */
    public void startTranscribe() {
        SpeechTranscriberWithRecorderCallback mCallback = new MyCallback();
        speechTranscriber = client.createTranscriberWithRecorder(mCallback);
        speechTranscriber.setToken(mTTSToken);
        speechTranscriber.setAppkey("YOUR_NLS_APP_KEY");
        // 是否返回中间识别结果
        speechTranscriber.enableIntermediateResult(true);
        // 是否在后处理中添加标点
        speechTranscriber.enablePunctuationPrediction(true);
        // 是否在后处理中执行数字转换
        speechTranscriber.enableInverseTextNormalization(true);
        speechTranscriber.start();
    }

    public void stopTranscribe(){
        speechTranscriber.stop();
    }

    public String getSession(){
        return mSession;
    }

    /**
     * expireTime must be a decimal count of epoch seconds, because getTTSToken compares it with
     * the current time in seconds. A non-numeric value makes Long.parseLong throw before anything
     * is stored. For example, a value 3600 above the current seconds keeps the token valid for an
     * hour.
     */
    public void setTokenAndExpireTime(String mTTSToken, String expireTime) {
        this.mTTSToken = mTTSToken;
        this.mExpireTime = Long.parseLong(expireTime);

        PriviVel.global().putString(KEY_TTS_TOKEN, this.mTTSToken);
        PriviVel.global().putLong(KEY_TTS_TOKEN_EXPIRE_TIME, this.mExpireTime);
    }

    /**
     * Token and expiry are reloaded from storage only when the in-memory token is null or empty. A
     * missing stored expiry defaults to -1, so the check fails and null is returned. With expiry
     * 1000, a current time of 999 s returns the token, and 1000 s returns null.
     */
    public String getTTSToken() {
        if(StringUtils.isEmpty(mTTSToken)) {
            mTTSToken = PriviVel.global().getString(KEY_TTS_TOKEN, "");
            mExpireTime = PriviVel.global().getLong(KEY_TTS_TOKEN_EXPIRE_TIME, -1);
        }

        /* From millisecond to second */
        long currentTs = System.currentTimeMillis() / 1000;
        if(currentTs < mExpireTime) {
            return mTTSToken;
        } else {
            return null;
        }
    }


    private class MyCallback implements SpeechTranscriberWithRecorderCallback {

        @Override
        public void onTranscriptionStarted(String msg, int code) {
            LogUtil.d(TAG, "OnTranscriptionStarted " + msg + ": " + String.valueOf(code));
        }
        @Override
        public void onTaskFailed(String msg, int code) {
            LogUtil.d(TAG, "OnTaskFailed " + msg + ": " + String.valueOf(code));
            // An empty message has a null obj, so handleMessage only logs it and no transcript
            // update reaches the callback.
            handler.sendEmptyMessage(0);
        }
        @Override
        public void onTranscriptionResultChanged(String msg, int code) {
            LogUtil.d(TAG, "OnTranscriptionResultChanged " + msg + ": " + String.valueOf(code));
            // The raw JSON reply is handed to the handler so that parsing and the callback run on
            // the handler's thread.
            Message message = Message.obtain();
            message.obj = msg;
            handler.sendMessage(message);
        }
        @Override
        public void onSentenceBegin(String msg, int code) {
            LogUtil.i(TAG, "Sentence begin") ;
        }
        @Override
        public void onSentenceEnd(String msg, int code) {
            LogUtil.d(TAG, "OnSentenceEnd " + msg + ": " + String.valueOf(code));
            Message message = Message.obtain();
            message.obj = msg;
            handler.sendMessage(message);
        }
        @Override
        public void onTranscriptionCompleted(String msg, int code) {
            LogUtil.d(TAG, "OnTranscriptionCompleted " + msg + ": " + String.valueOf(code));
            Message message = Message.obtain();
            message.obj = msg;
            handler.sendMessage(message);
            // The accumulator is replaced right after the final message is queued, so later
            // sentences start from empty text.
            handler.clearResult();
        }
        @Override
        public void onChannelClosed(String msg, int code) {
            LogUtil.d(TAG, "OnChannelClosed " + msg + ": " + String.valueOf(code));
        }
        @Override
        public void onVoiceData(byte[] data, int len) {
        }
        @Override
        public void onVoiceVolume(int volume) {
        }
    }

    private class MyHandler extends Handler {
        /**
         * Holds the committed transcript; a newline follows each committed piece.
         */
        StringBuilder fullResult;

        public MyHandler () {
            fullResult = new StringBuilder();
        }

        public void clearResult () {
            fullResult = new StringBuilder();
        }

        /**
         * Every non-empty reply produces one callback invocation that carries the whole transcript
         * so far, not just the newest piece.
         */
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj == null) {
                LogUtil.i(TAG, "Empty message received.");
                return;
            }
            String reply = (String) msg.obj;
            // Empty strings are dropped along with null objects.
            if(reply!= null && !reply.equals("")) {

                JSONObject json = JSONObject.parseObject(reply);
                // Replies without a payload key are ignored without a log entry.
                if(json.containsKey("payload")) {
                    String taskResult = json.getJSONObject("payload").getString("result");
                    String entireResult;

                    /* Cost time from the begining to the current knowledge.
                     * If sentence change, it will become -1;
                     * If sentence in loading, it will be positive value.
                     */
                    int time = json.getJSONObject("payload").getIntValue("time");
                    // Any time other than -1 commits the piece. With fullResult "A\n", result "B"
                    // and time 1200, the callback gets "A\nB" and fullResult becomes "A\nB\n". A
                    // later result "C" with time -1 sends "A\nB\nC" and leaves fullResult
                    // unchanged.
                    if(time != -1) {
                        /* In this situation, the sentence is loading, the time should be positive */
                        fullResult.append(taskResult);
                        entireResult = fullResult.toString();
                        fullResult.append("\n");
                    } else {
                        /* In this situation, the sentence is ended, the time should be negative */
                        entireResult = fullResult.toString();
                        entireResult += taskResult;
                    }

                    // Nothing is sent before registerJSCallback is called. invokeAndKeepAlive lets
                    // the same callback receive every later update.
                    if(mWeexCallback != null) {
                        JSONObject parameters = new JSONObject();
                        parameters.put("fullResult", entireResult);
                        mWeexCallback.invokeAndKeepAlive(parameters);
                    }
                }
            }
        }
    }

    /**
     * Only one callback is held, and a new registration replaces the old one.
     */
    public void registerJSCallback(JSCallback callback) {
        this.mWeexCallback = callback;
    }

}
