/*
 * Acts as a single shared relay between the editing screens and the hook. start* calls go out
 * through IcbuHookWrapper, and the hook's results come back through the on* methods to whichever
 * listener is currently set. It also keeps a sticker-visibility flag and a list of logout
 * listeners. A listener must be set before a result arrives, or the result is dropped.
 */
package com.taobao.taopai.icbu;

import com.taobao.taopai.logging.Log;

import java.util.ArrayList;

/**
 * 需要从ICBU模块拿到跳转目标的结果
 */
public class LukeHandler {

    /**
     * Holder-class idiom: the JVM initializes this nested class, and so creates the instance, on
     * the first getInstance call. Class initialization is thread-safe, so only one instance is
     * created.
     */
    public static class IcbuResultProxyHolder {
        public static final LukeHandler sInstance = new LukeHandler();

        private IcbuResultProxyHolder() {
        }
    }

    /**
     * Only one result listener is kept. setListener replaces the previous one, and null stops
     * delivery.
     */
    private IcbuResultListener mListener;
    private boolean mStickerVisible;
    private ArrayList<LogoutListener> mLogoutListeners;
    private IcbuSpeech2TextListener mSpeechListener;

    /**
     * Returns the same flag as isStickerVisible.
     */
    public boolean getStickerVisible() {
        return mStickerVisible;
    }

    public static LukeHandler getInstance() {
        return IcbuResultProxyHolder.sInstance;
    }

    public boolean isStickerVisible() {
        return mStickerVisible;
    }

    public void setStickerVisible(boolean stickerVisible) {
        this.mStickerVisible = stickerVisible;
    }

    public void startSelectGoods() {
        IcbuHookWrapper.startSelectGoods();
    }

    /**
     * Passes the selection to the current listener; with no listener set, the result is discarded.
     */
    public void onSelectedGoods(String selectedResult) {
        if (mListener != null) {
            mListener.onSelectedGoods(selectedResult);
        }
    }

    public void startSelectMusic() {
        IcbuHookWrapper.startSelectMusic();
    }

    public void onSelectedMusic(String musicId, String musicName, String musicPath) {
        if (mListener != null) {
            mListener.onSelectedMusic(musicId, musicName, musicPath);
        }
    }

    public void startSelectTag() {
        IcbuHookWrapper.startSelectTag();
    }

    public void onSelectedTag(String tags, String selectedTagName) {
        if (mListener != null) {
            mListener.onSelectedTag(tags, selectedTagName);
        }
    }

    /**
     * Arguments pass by position: category becomes the hook's template and id becomes its theme.
     */
    public void startSelectTemplate(String category, String id) {
        IcbuHookWrapper.startSelectTemplate(category, id);
    }

    public void setListener(IcbuResultListener listener) {
        this.mListener = listener;
    }

    public void setSpeechListener(IcbuSpeech2TextListener listener) {
        this.mSpeechListener = listener;
    }

    public void onSpeech2TextTranslated(String extract) {
        if(mSpeechListener != null) {
            mSpeechListener.onSpeech2TextTranslated(extract);
        }
    }

    public void startPublishPage(long feedId, String videoPath, String videoCover, String pageToken) {
        IcbuHookWrapper.startPublishPage(feedId, videoPath, videoCover, pageToken);
    }

    public interface IcbuResultListener {

        void onSelectedGoods(String selectedResult);

        void onSelectedMusic(String musicId, String musicName, String musicPath);

        void onSelectedTag(String tags, String selectedTagName);

    }

    public interface IcbuSpeech2TextListener {

        void onSpeech2TextTranslated(String extract);
    }


    public interface LogoutListener {
        void onLogout();
    }

    /**
     * Creates the list on first registration. Duplicates are skipped through contains, which uses
     * equals.
     */
    public void registerLogoutListenr(LogoutListener mListener) {
        if (mLogoutListeners == null) {
            mLogoutListeners = new ArrayList<LogoutListener>();
        }
        if (!mLogoutListeners.contains(mListener)) {
            mLogoutListeners.add(mListener);
        }
    }

    /**
     * Does nothing if nothing was ever registered or the listener is absent.
     */
    public void unregisterLogoutListener(LogoutListener mListener) {
        if (mLogoutListeners != null) {
            mLogoutListeners.remove(mListener);
        }
    }


    public void clearActivitiesWhenLogout() {
        Log.i("taopai_dev", "clearActivitiesWhenLogout");
        if (mLogoutListeners != null && mLogoutListeners.size() > 0) {
            // Walks from the last index to the first, so the newest listener runs first. A
            // listener that removes itself in onLogout does not shift the indices still to be
            // visited, and indexing avoids an iterator ConcurrentModificationException. Listeners
            // stay registered after they are notified.
            for (int i = mLogoutListeners.size() - 1; i >= 0; i--) {
                mLogoutListeners.get(i).onLogout();
            }
        }
    }

}
