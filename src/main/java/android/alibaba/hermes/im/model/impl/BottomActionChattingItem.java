/*
 * Shows a chat row whose text, when tapped, asks BizChat for a "shop" recommendation and logs a
 * click event. onBindView takes the text and loading views from the tagged holder and sets the tap
 * listener. getRecommend hides the text, plays a loading animation and runs the request on the
 * network async path. Both the success and the error callback end in updateRecommendText, which
 * shows the text again and clears the in-flight flag. Nothing happens until onBindView has run,
 * because getRecommend returns early while the text view is null.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Success;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class BottomActionChattingItem extends ContactsChattingItem {
    private TextView mTextView;
    private LoadableImageView mLoadingGif;
    /**
     * Stops requests from overlapping. It is set when a request starts and cleared only in
     * updateRecommendText, so taps in between do nothing.
     */
    private boolean mRequesting;
    private static final String GIF_LOADING = "asset://hermes_assistant_loading.gif";
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request is attempted first, but the click event is logged on every tap, even
            // when getRecommend skips the request.
            getRecommend();
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "2020MC_ProcurementAssistant_RecommendMore");
        }
    };

    public BottomActionChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isLeft) {
        super(context, imMessage, type, presenterChat, pageTrackInfo, isLeft);
    }

    @Override
    public void onBindView(View v, ImMessage imMessage, boolean isLeft) {
        BottomActionChattingType.ViewHolder viewHolder = (BottomActionChattingType.ViewHolder) v.getTag();
        mTextView = viewHolder.textView;
        mLoadingGif = viewHolder.loadingGif;
        mTextView.setOnClickListener(mOnClickListener);
    }

    public void getRecommend() {
        // Does nothing while a request is in flight or before the first bind.
        if (!mRequesting && mTextView != null) {
            mRequesting = true;
            mTextView.setVisibility(View.GONE);
            mLoadingGif.setVisibility(View.VISIBLE);
            mLoadingGif.setDefaultImage(0);
            mLoadingGif.load(GIF_LOADING);
            // The Boolean result is never read. Success and failure both restore the text, so the
            // user can tap again whatever the outcome.
            Async.on(() -> BizChat.getInstance().assistantRecommend("shop")).success(new Success<Boolean>() {
                @Override
                public void result(Boolean result) {
                    updateRecommendText();
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    updateRecommendText();
                }
            }).fireNetworkAsync();
        }
    }

    private void updateRecommendText() {
        mRequesting = false;
        mTextView.setVisibility(View.VISIBLE);
        mLoadingGif.setVisibility(View.GONE);
    }

    @Override
    protected boolean isSentMessage() {
        return false;
    }
}
