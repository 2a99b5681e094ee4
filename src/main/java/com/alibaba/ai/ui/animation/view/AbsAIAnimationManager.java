/*
 * Drives a small state machine around playback that subclasses perform through playResList and
 * stopAnimation. play queues the valid in resource followed by the valid main resources, and end()
 * on completion sets the state back to none and notifies the listener. The out resource is not
 * part of that queue and runs only through playOutRes. While marked unavailable, play parks in
 * wait and notifyAvailable restarts it.
 */
package com.alibaba.ai.ui.animation.view;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.animation.listener.AIAnimationListenerEmpty;
import com.alibaba.ai.ui.animation.res.AbsAIResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前动画管理器主要管理由文字 in、主文案、文字 out 三个部分组成的文字动画
 * 主文案主要由系列动画组合而成
 */
public abstract class AbsAIAnimationManager {
    public interface PlayResListListener {
        void onCompleteAll();
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onCertainAnimationStart(@NonNull String name);

        void onCertainAnimationEnd(@NonNull String name);
    }

    public enum State {
        none,
        // 等待指令
        wait,
        // 播放动画中
        play,
        // 停止动画中
        cancel,
    }

    private AbsAIResource mInRes;
    private AbsAIResource mOutRes;
    @NonNull
    private final List<AbsAIResource> mMainRes = new ArrayList<>();

    // AIAnimationListener
    @NonNull
    private AnimationListener mAnimationListener = new AIAnimationListenerEmpty();
    // 动画队列是否可播放动画
    private boolean mAvailable = true;

    @NonNull
    private State mState = State.none;

    public void setInRes(@NonNull AbsAIResource inRes) {
        this.mInRes = inRes;
    }

    public void setOutRes(@NonNull AbsAIResource outRes) {
        this.mOutRes = outRes;
    }

    public void setMainRes(@NonNull AbsAIResource res) {
        mMainRes.clear();
        mMainRes.add(res);
    }

    public void setMainRes(@NonNull List<AbsAIResource> res) {
        mMainRes.clear();
        mMainRes.addAll(res);
    }

    public void setAnimationListener(@NonNull AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    @NonNull
    public AnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    @NonNull
    public State getState() {
        return mState;
    }

    public void play() {
        // A repeated play while playing is ignored, but a play from wait goes through, which is
        // how notifyAvailable resumes.
        if (mState == State.play) {
            return;
        }
        mState = State.play;
        if (!mAvailable) {
            // 不可用时，等待进入可用再开始播放
            mState = State.wait;
            return;
        }
        List<AbsAIResource> param = new ArrayList<>();
        // 添加输入资源
        if (AbsAIResource.isValid(mInRes)) {
            param.add(mInRes);
        }
        // 添加中间资源
        if (!mMainRes.isEmpty()) {
            for (AbsAIResource res : mMainRes) {
                if (AbsAIResource.isValid(res)) {
                    param.add(res);
                }
            }
        }
        // With no valid in or main resource, play returns to none without firing onAnimationStart
        // or onAnimationEnd.
        if (param.isEmpty()) {
            mState = State.none;
            return;
        }
        mAnimationListener.onAnimationStart();
        // The completion callback is end(), so finishing the queue resets the state to none and
        // fires onAnimationEnd.
        playResList(param, AbsAIAnimationManager.this::end);
    }

    public abstract void playResList(@NonNull List<AbsAIResource> resList, PlayResListListener listener);

    public void playOutRes(PlayResListListener listener) {
        if (AbsAIResource.isValid(mOutRes)) {
            playResList(new ArrayList<AbsAIResource>() {{add(mOutRes);}}, listener);
        } else {
            // With no valid out resource the listener completes at once, on the caller's thread.
            listener.onCompleteAll();
        }
    }

    /**
     * Stops playback, then clears every resource, the listener and the availability flag, so a
     * reused manager starts as freshly built.
     */
    public void reset() {
        stopAnimation();
        mMainRes.clear();
        mInRes = null;
        mOutRes = null;
        mAnimationListener = new AIAnimationListenerEmpty();
        mAvailable = true;
        mState = State.none;
    }

    public abstract void stopAnimation();

    private void end() {
        mState = State.none;
        mAnimationListener.onAnimationEnd();
    }

    /**
     * end() sets the state back to none before returning, so this guard only blocks a cancel made
     * while stopAnimation or end is still running. onAnimationEnd fires even if nothing was
     * playing.
     */
    public void cancel(AIAnimation.CancelCallback callback) {
        if (mState == State.cancel) {
            return;
        }
        mState = State.cancel;
        stopAnimation();
        end();
        if (callback != null) {
            callback.onStop();
        }
    }

    /**
     * Resumes a play that was deferred into wait; in any other state this only sets the flag.
     */
    public void notifyAvailable() {
        mAvailable = true;
        if (mState == State.wait) {
            play();
        }
    }

    /**
     * Does not stop a running animation; it only makes later play calls wait.
     */
    public void notifyUnavailable() {
        mAvailable = false;
    }
}
