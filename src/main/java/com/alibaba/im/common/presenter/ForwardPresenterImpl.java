/*
 * Forwards a batch of cloud file nodes to a chat target and reports the outcome through one
 * injected SendCallback. batchForward calls onReady on the caller's thread, then runs the group
 * forward request on the network queue. An exception there becomes a single onError with code 11.
 * A returned list becomes one SendCloudResult per non-null card, delivered through onFinish.
 */
package com.alibaba.im.common.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;

import androidx.annotation.NonNull;

import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.model.cloud.CloudFileCard;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.oss.SendAssetManager;

import async.AsyncCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * 転送 Presenter
 */
public class ForwardPresenterImpl implements ForwardPresenter {
    /**
     * Receives every notification for each forward this presenter starts; it is set once in the
     * constructor.
     */
    private final SendCallback mSendCallback;

    public ForwardPresenterImpl(@NonNull SendCallback sendCallback) {
        mSendCallback = sendCallback;
    }

    @Override
    public void batchForward(final String selfAliId, final List<FileNode> nodes, final String fromAliId, final String toAliId, final String toCId) {
        // Fires before the background job is queued, so onReady always precedes any onError or
        // onFinish for this call.
        mSendCallback.onReady();

        Async.on(new AsyncContract<ArrayList<CloudFileCard>>() {
            @Override
            public ArrayList<CloudFileCard> doJob() throws Exception {
                // The scene passed with the request is built from the sender id, the receiver id
                // and the conversation id.
                ArrayList<CloudFileCard> cards = BizChatDocuments.getInstance().batchForwardWithGroup(selfAliId, nodes, SendAssetManager.buildScene(fromAliId, toAliId, toCId));
                // An empty list is normalised to null; in both cases result() gets no cards and
                // onFinish receives an empty list.
                if (cards != null && cards.size() > 0) {
                    return cards;
                }
                return null;
            }

            @Override
            public void start() {
                AsyncCallbacks.start(this);
            }

            @Override
            public void complete() {
                AsyncCallbacks.complete(this);
            }

            @Override
            public void error(Exception e) {
                // Any failure in doJob, including a failed request, is reported with code 11 and
                // the exception message; onFinish is not called on this path.
                mSendCallback.onError(new ImOssError(11, e.getMessage()));
            }

            @Override
            public void result(ArrayList<CloudFileCard> cloudFileCards) {
                List<SendCloudResult> resList = new ArrayList<>();
                if (cloudFileCards != null && cloudFileCards.size() > 0) {
                    for (CloudFileCard card : cloudFileCards) {
                        if (card != null) {
                            resList.add(new SendCloudResult(card));
                        } else {
                            // A null card reports an error but the loop goes on, so the callback
                            // can get onError and then onFinish. For example, three cards with one
                            // null give one onError, then onFinish with two results.
                            mSendCallback.onError(new ImOssError(11, "result_empty"));
                        }
                    }

                }

                // Called even when no cards came back, so callers always get a finish after a
                // successful job.
                mSendCallback.onFinish(resList);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

}
