/*
 * Keeps an animation row on screen for a fixed time. Each bind schedules a runnable on the main
 * thread that, after 2000 ms, turns the animation flag off and asks the presenter to refresh the
 * chat list. clear cancels anything still pending.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class IntelligentCustomerAnimationItem extends ContactsChattingItem {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public IntelligentCustomerAnimationItem(Context context, ImMessage msg, int itemType, PresenterChat presenter, PageTrackInfo pageTrackInfo, boolean isSelfMsg) {
        super(context, msg, itemType, presenter, pageTrackInfo, isSelfMsg);
    }
    @Override
    public void onBindView(View itemView, ImMessage imMessage, boolean lastOfSameTime) {
        //播放固定时间
        mHandler.postDelayed(endRunnable,2000);
    }

    private Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            setShouldShowAnimation(false);
            //刷新整个聊天列表
            mPresenterChat.refreshUI();
        }
    };

    public void clear(){
        // removeCallbacks drops every pending post of endRunnable, however many binds queued it.
        mHandler.removeCallbacks(endRunnable);
    }
}
