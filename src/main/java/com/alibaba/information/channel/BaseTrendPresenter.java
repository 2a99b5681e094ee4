/*
 * Runs follow and unfollow requests for a category and reports each outcome to a BaseTrendViewer.
 * Both actions first get an access token through getAccessToken, which sends a logged-out user to
 * sign in, and an empty token stops the action before any request is made. The subscribe or
 * unsubscribe call runs as an Async job on the network queue, and its success or error callback
 * picks which viewer method to call. The viewer passed to the constructor is the only state, and
 * it receives every callback.
 */
package com.alibaba.information.channel;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.information.channel.constants.MarketTrendsConstants;
import com.alibaba.information.channel.sdk.biz.BizInformationChannel;
import com.alibaba.information.channel.sdk.pojo.subscribe.SubscribeResult;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public abstract class BaseTrendPresenter {

    private BaseTrendViewer mBaseView;

    public BaseTrendPresenter(BaseTrendViewer baseView) {
        this.mBaseView = baseView;
    }

    /**
     * Login is checked before categoryId, so a logged-out user is sent to sign in even when
     * categoryId is empty; an empty categoryId on its own returns "" without any prompt.
     */
    public String getAccessToken(String categoryId){
        String token="";
        if(!MemberInterface.getInstance().hasAccountLogin()){
            mBaseView.jumpToSingIn();
            return token;
        }
        if(TextUtils.isEmpty(categoryId)){
            return token;
        }
        token = MemberInterface.getInstance().getCurrentAccountAccessToken();

        return token;
    }

    public void onFollowAction(final String categoryId) {
        final String token = getAccessToken(categoryId);
        // TextUtils.isEmpty treats null like "", so a null token from the account also ends the
        // action here.
        if(TextUtils.isEmpty(token)){
            return;
        }

        Async.on(new Job<SubscribeResult>() {
            @Override
            public SubscribeResult doJob() throws Exception {
                return BizInformationChannel.getInstance().subscribeCategory(token,categoryId);
            }
        }).
                success(new Success<SubscribeResult>() {
                    @Override
                    public void result(final SubscribeResult result) {
                        // Only a getIsSuccess equal to SubscribeStatus._SUCCESS (1) counts as
                        // followed; 0 or any other value goes to onFollowFail.
                        if(result.getIsSuccess()==MarketTrendsConstants.SubscribeStatus._SUCCESS){
                            mBaseView.onFollowSuccess(categoryId);
                        }else{
                            mBaseView.onFollowFail();
                        }
                    }
                }).error(new android.nirvana.core.async.contracts.Error() {
        @Override
        public void error(final Exception e) {
            // "System error" failures are not reported to the view
            if(!"System error".equals(e.getMessage())){
                // A ServerStatusException whose code is 501 (_REQUEST_SUBSCRIBE_FULL) becomes
                // onFollowFailByLimit; any other code, or any other exception type, becomes
                // onFollowFail.
                if(e instanceof ServerStatusException){
                    if(((ServerStatusException)e).code == MarketTrendsConstants.RequestResponseCode._REQUEST_SUBSCRIBE_FULL){
                        mBaseView.onFollowFailByLimit();
                    }else{
                        mBaseView.onFollowFail();
                    }
                }else{
                    mBaseView.onFollowFail();
                }
            }
        }
    }).fire(Queues.obtainNetworkQueue());
    }

    public void onUnFollowAction(final String categoryId) {
        final String token = getAccessToken(categoryId);
        if(TextUtils.isEmpty(token)){
            return;
        }

        Async.on(new Job<SubscribeResult>() {
            @Override
            public SubscribeResult doJob() throws Exception {
                return BizInformationChannel.getInstance().unSubscribeCategory(token,categoryId);
            }
        }).
                success(new Success<SubscribeResult>() {
                    @Override
                    public void result(final SubscribeResult result) {
                        if(result.getIsSuccess()==MarketTrendsConstants.SubscribeStatus._SUCCESS){
                            mBaseView.onUnFollowSuccess(categoryId);
                        }else{
                            mBaseView.onUnFollowFail();
                        }
                    }
                }).error(new android.nirvana.core.async.contracts.Error() {
        @Override
        public void error(final Exception e) {
            // Unlike follow, every error is reported as onUnFollowFail, whatever its type, message
            // or code.
            mBaseView.onUnFollowFail();
        }
    }).fire(Queues.obtainNetworkQueue());
    }



}
