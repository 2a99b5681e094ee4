/*
 * Base conversation presenter whose actions do nothing and which tracks visibility so an update
 * can be deferred. A caller marks pending work with setNeedUpdate(true), and the next onResume
 * then runs doUpdate, which clears the flag. A subclass override that skips super leaves the flag
 * set, so the update reruns on every resume.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.ConversationModel;

public abstract class AbstractConversationPresenter implements ConversationPlugin.ConversationPresenter {

    private boolean mPaused;

    private boolean mNeedUpdate;

    public boolean isPaused() {
        return mPaused;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.mNeedUpdate = needUpdate;
    }

    @Override
    public void requestUpdate() {
    }

    @Override
    public void deleteConversation(ConversationModel model) {
    }

    @Override
    public void pin(ConversationModel model) {
    }

    @Override
    public void unpin(ConversationModel model) {
    }

    @Override
    public void block(ConversationModel model) {
    }

    @Override
    public void unblock(ConversationModel model) {
    }

    @Override
    public void mute(ConversationModel model) {
    }

    @Override
    public void unmute(ConversationModel model) {
    }

    @Override
    public void onResume() {
        mPaused = false;
        // Without a prior setNeedUpdate(true), resume only clears the paused state.
        if (mNeedUpdate) {
            doUpdate();
        }
    }

    @Override
    public void onPause() {
        mPaused = true;
    }

    @Override
    public void onDestroy() {
        // Destroy leaves the presenter reporting paused.
        mPaused = true;
    }

    protected void doUpdate() {
        mNeedUpdate = false;
    }

}
