/*
 * Loads chat background images and self-help menu icon images for the chat view and reports the
 * results through ChattingDetailContract.BaseView; it also starts the self-help menu and custom
 * background tasks. Image loads go through HighDefinitionImageLoader.bind with a
 * LoadImageCallback. That callback tags each load with its type and, for icons, the item index. It
 * holds the view weakly and routes onLoadImage and notifyError to the matching success or failure
 * method on the view.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.graphics.Bitmap;

import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.kit.chat.ChattingDetailContract;
import com.alibaba.mobileim.kit.chat.view.ILoadBigImageView;
import com.alibaba.mobileim.kit.imageviewer.HighDefinitionImageLoader;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.utility.UserContext;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChattingUIPresenter implements ChattingDetailContract.Presenter {
    private static final int LOAD_CHAT_BG_TYPE = 0;
    private static final int LOAD_MENU_ICON_TYPE = 1;
    private ChattingDetailContract.BaseView baseView;
    /**
     * Overwritten on every load, so only the most recent callback of each type is referenced from
     * here.
     */
    private LoadImageCallback loadChatBgCallback;
    private LoadImageCallback loadMenuIconCallback;
    private HighDefinitionImageLoader imageLoader;
    private UserContext mUserContext;

    public ChattingUIPresenter(ChattingDetailContract.BaseView baseView,UserContext userContext) {
        this.baseView = baseView;
        imageLoader = HighDefinitionImageLoader.getInstance();
        mUserContext = userContext;
    }

    @Override
    public void loadChattingBgImage(String imageUrl) {
        // imageUrl must not be null, because its hashCode is used as the load id. A null bitmap
        // from bind is reported as a failure at once. This method does not pass a non-null bitmap
        // to the view, so the view only sees success through the callback's onLoadImage.
        loadChatBgCallback = new LoadImageCallback(baseView, LOAD_CHAT_BG_TYPE);
        Bitmap bitmap = imageLoader.bind(loadChatBgCallback, imageUrl.hashCode(), imageUrl, 0, mUserContext.getLongUserId());
        if (bitmap == null && baseView != null) {
            baseView.onLoadChattingBgImageFailed(imageUrl);
        }
    }

    @Override
    public void loadMenuItemIcon(String imageUrl, int index) {
        loadMenuIconCallback = new LoadImageCallback(baseView, LOAD_MENU_ICON_TYPE);
        // The index has to be set before bind so that results are reported for the right menu
        // item.
        loadMenuIconCallback.setIndex(index);
        Bitmap bitmap = imageLoader.bind(loadMenuIconCallback, imageUrl.hashCode(), imageUrl, 0, mUserContext.getLongUserId());
        if (bitmap == null && baseView != null) {
            baseView.onLoadMenuItemIconFailed(imageUrl, index);
        }
    }

    @Override
    public void loadSelfHelpMenu(String shopId, Runnable callback) {
        // Hands the shop id and completion Runnable to TaskReceiverMgr under task id 7. That class
        // decides the work done and the thread that runs callback.
        TaskReceiverMgr.getInstance().beginTask(7, shopId, callback);
    }

    @Override
    public void loadCustomChatBg(String feedback, Runnable callback) {
        // Same hand-off as loadSelfHelpMenu, under task id 8, with the feedback string as the
        // argument.
        TaskReceiverMgr.getInstance().beginTask(8, feedback, callback);
    }

    @Override
    public void initSelfHelpMenu(ISelfHelpMenuManager manager, String tribeFeedback) {
        // The view is told only when a manager is given. It then receives whatever getMenuForShop
        // returned for tribeFeedback, passed on unchanged.
        SelfHelpMenu selfHelpMenu = null;
        if (manager != null) {
            selfHelpMenu = manager.getMenuForShop(tribeFeedback);
            if (baseView != null) {
                baseView.onInitSelfHelpMenuFinished(selfHelpMenu);
            }
        }
    }

    /**
     * Holds the view in a WeakReference so that a pending load does not keep it alive. Each
     * reporting path checks get() and drops the result if the view is gone.
     */
    class LoadImageCallback implements ILoadBigImageView {
        WeakReference<ChattingDetailContract.BaseView> baseViewWeakReference;
        int loadType;
        /**
         * Used only for menu icons; it stays 0 for background loads.
         */
        int index;

        public LoadImageCallback(ChattingDetailContract.BaseView baseView, int loadType) {
            baseViewWeakReference = new WeakReference<>(baseView);
            this.loadType = loadType;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void onLoadImage(Bitmap bitmap, String url, int width, boolean useInMem, int reinitQuality) {
            switch (loadType) {
                case LOAD_CHAT_BG_TYPE:
                    if (baseViewWeakReference.get() != null) {
                        if (bitmap == null) {
                            baseViewWeakReference.get().onLoadChattingBgImageFailed(url);
                        } else {
                            baseViewWeakReference.get().onLoadChattingBgImageSuccess(bitmap, url);
                        }
                    }
                    break;
                case LOAD_MENU_ICON_TYPE:
                    if (baseViewWeakReference.get() != null) {
                        if (bitmap == null) {
                            baseViewWeakReference.get().onLoadMenuItemIconFailed(url, index);
                        } else {
                            // A successful icon load reports the index but not the url, whereas a
                            // failure reports both.
                            baseViewWeakReference.get().onLoadMenuItemIconSuccess(bitmap, index);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void notifyError(String url, int errorCode) {
            switch (loadType) {
                case LOAD_CHAT_BG_TYPE:
                    if (baseViewWeakReference.get() != null) {
                        baseViewWeakReference.get().onLoadChattingBgImageFailed(url);
                    }
                    break;
                case LOAD_MENU_ICON_TYPE:
                    if (baseViewWeakReference.get() != null) {
                        baseViewWeakReference.get().onLoadMenuItemIconFailed(url, index);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void notfiyProgress(int progress, String url) {}

        @Override
        public void onLoadGif(List<GifFrame> gifFrames, byte[] bytes, String url, int reinitQuality) {}
    }
}
