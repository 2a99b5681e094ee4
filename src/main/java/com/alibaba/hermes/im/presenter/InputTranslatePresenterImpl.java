/*
 * Translates the text being typed in the chat input, with a delay that absorbs bursts of typing,
 * and hands the result to the input view. Each call to translateInputText records the current text
 * and replaces any pending request. After the delay set by ImAbUtils, the handler runs
 * doTranslateText on the network queue, and the outcome is stored in one shared
 * TranslateDataWrapper. The translated text reaches the view only through a
 * WHAT_SHOW_TRANSLATED_TEXT message, and only while the typed text still starts with the text that
 * was translated. Failures and slow calls are reported to tracking and monitoring.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.hermes.im.control.translate.model.TranslateDataWrapper;
import com.alibaba.hermes.im.model.translate.SendTranslateArgs;
import android.alibaba.hermes.im.sdk.pojo.translate.TranslateData;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.ref.WeakReference;
import android.alibaba.hermes.im.presenter.BaseTranslatePresenter;

public class InputTranslatePresenterImpl extends BaseTranslatePresenter implements InputTranslatePresenter {
    private static final String TAG = "InputTranslatePresenter";
    private static final int TRANSLATE_DELAY_TIME = 200;

    private static final int WHAT_TRANSLATE_INPUT_TEXT = 101;
    private static final int WHAT_SHOW_TRANSLATED_TEXT = 202;

    private final InputViewer mInputViewer;
    /**
     * Carries both the delayed translate requests and the show requests, and holds the presenter
     * only weakly.
     */
    private final TranslateHandler mHandler;
    /**
     * Single result holder, overwritten by every successful translation and read by
     * getTranslateResult and by the show message.
     */
    private final TranslateDataWrapper mDataWrapper;

    /**
     * Latest text passed to translateInputText, used to drop results for text the user has since
     * changed.
     */
    private String mCurrentInputText = "";

    public InputTranslatePresenterImpl(InputViewer inputViewer) {
        mInputViewer = inputViewer;
        mHandler = new TranslateHandler(this);
        mDataWrapper = new TranslateDataWrapper();
    }

    /**
     * Brackets the request with onStartTranslate and onEndTranslate on both success and error. A
     * response counts as success only when the result, its inner result and its success flag are
     * all set; anything else is treated as a failure with code UNKNOWN.
     */
    private void doTranslateText(SendTranslateArgs sendTranslateArgs) {
        mInputViewer.onStartTranslate();
        // elapsedRealtime is unaffected by wall-clock changes, so the round-trip time reported
        // later is not skewed.
        final long startTime = SystemClock.elapsedRealtime();
        Async.on(() -> translate(sendTranslateArgs))
                .success(result -> {
                    mInputViewer.onEndTranslate();
                    if (result != null && result.result != null && result.result.success) {
                        onTranslateSuccess(sendTranslateArgs, result.result);
                        reportTranslateRT(startTime, sendTranslateArgs, result);
                    } else {
                        onTranslateFailed(startTime, sendTranslateArgs, "UNKNOWN", "ResultError");
                    }
                }).error(e -> {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "doTranslateText error=" + e.getMessage());
                    }
                    mInputViewer.onEndTranslate();
                    onTranslateFailed(startTime, sendTranslateArgs, e);
                }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * An MtopException supplies its own code and message. For other exceptions the code stays null
     * and the message falls back to getMessage, as it also does when the Mtop message is empty.
     */
    private void onTranslateFailed(long startTime, SendTranslateArgs sendTranslateArgs, Exception error) {
        String errorCode = null;
        String errorMsg = null;
        if (error instanceof MtopException) {
            MtopException exception = (MtopException) error;
            errorCode = exception.getErrorCode();
            errorMsg = exception.getErrorMsg();
        }
        if (error != null && TextUtils.isEmpty(errorMsg)) {
            errorMsg = error.getMessage();
        }
        onTranslateFailed(startTime, sendTranslateArgs, errorCode, errorMsg);
    }

    /**
     * The wrapper is updated even for stale results, but showing is skipped when the current input
     * no longer starts with the translated source. For example, a result for "hel" is shown while
     * the input is "hello", but not once the input has been cut back to "he".
     */
    private void onTranslateSuccess(SendTranslateArgs sendTranslateArgs, TranslateData.Result resultDataMap) {
        mDataWrapper.setTraceId(resultDataMap.logId);
        mDataWrapper.setTranslatedText(resultDataMap.translateText);
        mDataWrapper.setSource(sendTranslateArgs.getText().toString());
        mDataWrapper.setSourceLang(resultDataMap.sourceLanguage);
        mDataWrapper.setTargetLang(resultDataMap.targetLanguage);
        mDataWrapper.setModelType(resultDataMap.translationEngine);

        if (!mCurrentInputText.startsWith(sendTranslateArgs.getText().toString())) {
            return;
        }
        mHandler.sendEmptyMessage(WHAT_SHOW_TRANSLATED_TEXT);
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onTranslateSuccess. traceId=" + resultDataMap.logId + ",engine=" + resultDataMap.translationEngine);
        }
    }

    private void reportTranslateFailed(SendTranslateArgs sendTranslateArgs,
                                       @Nullable String errorCode, @Nullable String errorInfo) {
        TrackMap trackMap = new TrackMap("scene", "Input")
                .addMap("content", sendTranslateArgs.getText().toString())
                .addMap("srcLang", sendTranslateArgs.getFromCode())
                .addMap("dstLang", sendTranslateArgs.getToCode())
                .addMap("selfAliId", sendTranslateArgs.getSelfAliId())
                .addMap("targetAliId", sendTranslateArgs.getTargetAliId())
                .addMap("result", "failed")
                .addMap("errorCode", errorCode)
                .addMap("errorInfo", errorInfo)
                .addMap("translateDelay", ImAbUtils.getTranslateDelay());

        BusinessTrackInterface.getInstance().onClickEvent("Chat", "ATMTranslateFailed", trackMap);
        ImUtils.monitorUT("ATMTranslateResult", trackMap);
    }

    /**
     * Reports only calls that took more than 1000 ms. Failures pass a null result, so their
     * resultCode is empty, and an A/B switch picks between monitoring and a custom tracking event.
     */
    private void reportTranslateRT(long startTime, SendTranslateArgs sendTranslateArgs, TranslateData result) {
        long time = SystemClock.elapsedRealtime() - startTime;
        if (time > 1000) {
            String resultCode = "";
            if (result != null && result.result != null && result.result.resultCode != null) {
                resultCode = result.result.resultCode.code;
            }
            TrackMap trackMap = new TrackMap("content", sendTranslateArgs.getText().toString())
                    .addMap("resultCode", resultCode)
                    .addMap("srcLang", sendTranslateArgs.getFromCode())
                    .addMap("dstLang", sendTranslateArgs.getToCode())
                    .addMap("selfAliId", sendTranslateArgs.getSelfAliId())
                    .addMap("targetAliId", sendTranslateArgs.getTargetAliId())
                    .addMap("scene", "Input")
                    .addMap("time", time)
                    .addMap("traceId", mDataWrapper.getTraceId())
                    .addMap("translateDelay", ImAbUtils.getTranslateDelay());
            if (ImBizAbUtils.translateRTMonitorUT()) {
                ImUtils.monitorUT("ATMTranslateRT", trackMap);
            } else {
                BusinessTrackInterface.getInstance().onCustomEvent("ATMTranslateRT", trackMap);
            }
        }
    }

    /**
     * Removing pending translate messages before queuing the new one means only the last text in a
     * burst of typing is translated. Empty text skips the network and immediately shows an empty
     * translation.
     */
    @Override
    public void translateInputText(SendTranslateArgs sendTranslateArgs) {
        mCurrentInputText = sendTranslateArgs.getText().toString();
        mHandler.removeMessages(WHAT_TRANSLATE_INPUT_TEXT);
        if (TextUtils.isEmpty(mCurrentInputText)) {
            mDataWrapper.setTranslatedText("");
            mHandler.sendEmptyMessage(WHAT_SHOW_TRANSLATED_TEXT);
            return;
        }
        Message msg = mHandler.obtainMessage(WHAT_TRANSLATE_INPUT_TEXT);
        msg.obj = sendTranslateArgs;
        mHandler.sendMessageDelayed(msg, ImAbUtils.getTranslateDelay());
    }

    /**
     * Clears the shown translation only when the input is empty by now; otherwise the previous
     * translation stays on screen. A toast appears while ImDebug is on, and every failure goes
     * through both the round-trip and failure reports.
     */
    private void onTranslateFailed(long startTime, SendTranslateArgs sendTranslateArgs,
                                   @Nullable String errorCode, @Nullable String errorInfo) {
        if (TextUtils.isEmpty(mCurrentInputText)) {
            mDataWrapper.setTranslatedText(mCurrentInputText);
            mHandler.sendEmptyMessage(WHAT_SHOW_TRANSLATED_TEXT);
        }
        if (ImDebug.debug()) {
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.tips_failed_to_translate);
        }
        reportTranslateRT(startTime, sendTranslateArgs, null);
        reportTranslateFailed(sendTranslateArgs, errorCode, errorInfo);
    }

    @Override
    public TranslateDataWrapper getTranslateResult() {
        return mDataWrapper;
    }

    /**
     * Static and holding a weak reference, so pending delayed messages do not keep the presenter
     * alive. Messages that arrive after the presenter is collected are dropped.
     */
    public static class TranslateHandler extends Handler {
        private final WeakReference<InputTranslatePresenterImpl> mRefPresenter;

        private TranslateHandler(InputTranslatePresenterImpl presenter) {
            mRefPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            InputTranslatePresenterImpl presenter = mRefPresenter.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_TRANSLATE_INPUT_TEXT: {
                    SendTranslateArgs sendTranslateArgs = (SendTranslateArgs) msg.obj;
                    presenter.doTranslateText(sendTranslateArgs);
                    break;
                }
                // Shows whatever translation the wrapper holds when the message is delivered, not
                // when it was sent.
                case WHAT_SHOW_TRANSLATED_TEXT: {
                    if (presenter.mInputViewer != null) {
                        presenter.mInputViewer.showTranslateText(presenter.mDataWrapper.getTranslatedText());
                    }
                    break;
                }
            }
        }
    }

}
