/*
 * Debounces text typed into a chat input box and translates it in the background, showing the
 * result through the InputViewer. Each call to translateInputText cancels any pending request and
 * schedules a new one 200 ms later on TranslateHandler. When that message fires, doTranslateText
 * runs the network call on the network queue and routes the outcome to the success or failure
 * path. Results are stored in one shared TranslateDataWrapper and are shown only by posting
 * WHAT_SHOW_TRANSLATED_TEXT, so every view update goes through the handler. Slow requests and
 * failures are sent as tracking events.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.control.translate.model.TranslateDataWrapper;
import android.alibaba.hermes.im.sdk.pojo.translate.TranslateData;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class InputTranslatePresenterImpl extends BaseTranslatePresenter implements InputTranslatePresenter {

    // 文本变化多长时间触发请求
    private static final int TRANSLATE_DELAY_TIME = 200;

    /**
     * Message carrying a TranslateJob; it is removed and sent again on every text change, so only
     * the latest text gets translated.
     */
    private static final int WHAT_TRANSLATE_INPUT_TEXT = 101;

    /**
     * Message with no payload; its handler reads the text to show from mDataWrapper at the moment
     * it runs.
     */
    private static final int WHAT_SHOW_TRANSLATED_TEXT = 202;

    @NonNull
    private final InputViewer mInputViewer;

    @NonNull
    private final TranslateHandler mHandler;

    /**
     * Holds the latest translated text, its source and its trace id; getTranslateResult returns it
     * as is, and the handler and the response-time report read it.
     */
    @NonNull
    private final TranslateDataWrapper mDataWrapper;

    /**
     * Latest text passed to translateInputText; finished jobs are compared against it so results
     * for text the user has since changed are not shown.
     */
    private String mCurrentInputText = "";

    public InputTranslatePresenterImpl(@NonNull InputViewer inputViewer) {
        mInputViewer = inputViewer;
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // messages are handled on that thread.
        mHandler = new TranslateHandler(this);
        mDataWrapper = new TranslateDataWrapper();
    }

    @Override
    public void translateInputText(String content, String fromLang, String toLang) {
        mCurrentInputText = content;
        // Cancelling here is the debounce: typing "h", "he", "hel" 100 ms apart leaves only the
        // "hel" job, which is sent 200 ms after the last key.
        mHandler.removeMessages(WHAT_TRANSLATE_INPUT_TEXT);
        // Empty input clears the shown translation at once instead of sending a request.
        if ( TextUtils.isEmpty(content) ) {
            mDataWrapper.setTranslatedText("");
            mHandler.sendEmptyMessage(WHAT_SHOW_TRANSLATED_TEXT);
            return;
        }
        Message message = mHandler.obtainMessage(WHAT_TRANSLATE_INPUT_TEXT);
        message.obj = new TranslateJob(content, fromLang, toLang);
        mHandler.sendMessageDelayed(message, TRANSLATE_DELAY_TIME);
    }

    @Override
    public TranslateDataWrapper getTranslateResult() {
        return mDataWrapper;
    }

    private void doTranslateText(@NonNull TranslateJob job) {
        mInputViewer.onStartTranslate();
        // Start time for the response-time report, taken before the job is queued, so the measured
        // time includes queue wait.
        final long currentElapsedRealtime = SystemClock.elapsedRealtime();
        Async.on(new Job<TranslateData>() {
            @Override
            public TranslateData doJob() throws Exception {
                return translate(job);
            }
        }).success(new Success<TranslateData>() {
            @Override
            public void result(final TranslateData data) {
                mInputViewer.onEndTranslate();
                // A null response, a missing result or success set to false counts as a failure,
                // the same as a thrown exception.
                if ( data == null
                        || data.result == null
                        || !data.result.success ) {
                    onTranslateFailed(currentElapsedRealtime, job);
                    return;
                }

                onTranslateSuccess(job, data);
                // Reported after onTranslateSuccess, so the trace id just stored in mDataWrapper
                // goes into the event.
                reportTranslateRT(currentElapsedRealtime, job, data);
            }
        }).error(e -> {
            e.printStackTrace();
            mInputViewer.onEndTranslate();
            onTranslateFailed(currentElapsedRealtime, job);
        }).fire(Queues.obtainNetworkQueue());
    }

    private TranslateData translate(@NonNull TranslateJob translateJob)
            throws Exception {
        if ( translateJob != null
                && !TextUtils.isEmpty(translateJob.mText) ) {
            return super.translate(translateJob.mFromCode, translateJob.mToCode, translateJob.mText);
        }
        return null;
    }

    private void onTranslateSuccess(@NonNull TranslateJob job, @NonNull TranslateData data) {
        // The wrapper is updated even when the result is stale; only the show message is skipped.
        mDataWrapper.setTraceId(data.result.logId);
        mDataWrapper.setTranslatedText(data.result.translateText);
        mDataWrapper.setSource(job.mText);
        // The result is shown only if the current input still begins with the translated text: a
        // job for "hel" is shown while the box holds "hello", but not once it holds "hi".
        if ( !mCurrentInputText.startsWith(job.mText) ) {
            return;
        }
        mHandler.sendEmptyMessage(WHAT_SHOW_TRANSLATED_TEXT);
    }

    private void onTranslateFailed(long currentElapsedRealtime, @NonNull TranslateJob job) {
        // On failure the view is touched only when the input is now empty, and then the empty text
        // is shown; otherwise the previous translation stays on screen.
        if ( TextUtils.isEmpty(mCurrentInputText)) {
            mDataWrapper.setTranslatedText(mCurrentInputText);
            mHandler.sendEmptyMessage(WHAT_SHOW_TRANSLATED_TEXT);
        }
        reportTranslateRT(currentElapsedRealtime, job, null);
        reportTranslateFailed(job);
    }

    private void reportTranslateRT(long currentElapsedRealtime, @NonNull TranslateJob job,
            @Nullable TranslateData data) {
        long time = SystemClock.elapsedRealtime() - currentElapsedRealtime;
        // Only responses slower than one second are tracked: a start of 5000 and an end of 6300
        // give 1300, which is reported, while 900 is not. resultCode is empty when data, its
        // result or its code is absent, as on every failure path.
        if ( time > 1000) {
            String errorCode = data != null && data.result != null && data.result.resultCode != null ?
                    data.result.resultCode.code : "";
            BusinessTrackInterface.getInstance().onCustomEvent("ATMTranslateRT", new TrackMap("content",
                    job.mText).addMap("resultCode", errorCode).addMap("srcLang",
                    job.mFromCode).addMap("dstLang", job.mToCode).addMap("scene",
                    "Input").addMap("time", time).addMap("traceId", mDataWrapper.getTraceId()));
        }
    }

    private void reportTranslateFailed(@NonNull TranslateJob job) {
        TrackMap map = new TrackMap("scene", "Input");
        map.addMap("content", job.mText);
        map.addMap("srcLang", job.mFromCode);
        map.addMap("dstLang", job.mToCode);
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "ATMTranslateFailed", map);
    }

    /**
     * Snapshot of the text and language codes at scheduling time, so a delayed request uses what
     * was typed then.
     */
    private static class TranslateJob {

        String mText;

        String mFromCode;

        String mToCode;

        TranslateJob(String text, String fromCode, String toCode) {
            this.mText = text;
            this.mFromCode = fromCode;
            this.mToCode = toCode;
        }
    }

    private static class TranslateHandler extends Handler {

        @NonNull
        private final WeakReference<InputTranslatePresenterImpl> mRefPresenter;

        private TranslateHandler(@NonNull InputTranslatePresenterImpl presenter) {
            mRefPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            InputTranslatePresenterImpl presenter = mRefPresenter.get();
            if ( presenter == null ) return;
            switch ( msg.what ) {
                case WHAT_TRANSLATE_INPUT_TEXT:
                    TranslateJob job = (TranslateJob)msg.obj;
                    presenter.doTranslateText(job);
                    break;
                case WHAT_SHOW_TRANSLATED_TEXT:
                    if ( presenter.mInputViewer != null ) {
                        presenter.mInputViewer.showTranslateText(presenter.mDataWrapper.getTranslatedText());
                    }
                    break;
            }
        }
    }
}
