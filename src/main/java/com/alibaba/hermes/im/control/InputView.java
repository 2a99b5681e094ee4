/*
 * Defines the abstract chat input bar, a RelativeLayout that also serves as the
 * InputPluginViewHost for plugin panels. Subclasses supply setup of ids, presenters and
 * translation. They also handle keyboard, permission and activity-result forwarding, send
 * callbacks, and reading the input content. The only concrete behaviour is a no-op
 * updateInputSendStatus hook and two scale animators, built on first use and reused, for hiding or
 * showing any target object.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.analytics.PageTrackInfo;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.chat.model.InputSendStatus;
import com.alibaba.hermes.im.control.animation.ChatAnimatorListener;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.openim.model.InputContent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 输入框View
 */
public abstract class InputView extends RelativeLayout implements InputPluginViewHost {
    /**
     * Request codes for the album, file and video pickers; distinct values that let
     * onActivityResult tell the results apart.
     */
    public static final int PICK_ALBUM = 101;
    public static final int PICK_FILE = 102;
    public static final int PICK_VIDEOBANK = 103;
    /**
     * Values 0 to 5 name the ways of setting input text; they are plain ints with no compile-time
     * check.
     */
    public static final int SET_TYPE_NORMAL = 0;
    public static final int SET_TYPE_DRAFT = 1;
    public static final int SET_TYPE_APPEND = 2;
    public static final int SET_TYPE_SHOW_KB = 3;
    public static final int SET_TYPE_APPEND_NORMAL = 4;
    public static final int SET_TYPE_DIRECT_SEND = 5;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void destroy();

    public abstract InputQuickActionView getQuickActionView();

    @Nullable
    public abstract FreeBlockCardView inflateFloatCardViewStubBottom();

    public abstract void initBaseInfo(String userId, String targetId, String bizType, String groupType, String tag, String accountId);

    public abstract void setCompanyId(String companyId);

    public abstract void openBusinessCardLayout(boolean isOpen);

    public abstract void refreshMyBusinessCard();

    public abstract void onKeyboardChanged(boolean isShowKeyboard);

    public abstract void onSendMsgSuccess(final ImMessage message, final ImMsgInfo imMsgInfo);

    public abstract void onSendMsgError(ImMsgInfo imMsgInfo);

    public abstract void setPageTrackInfo(PageTrackInfo pageTrackInfo);

    public abstract void setOnKeyboardChangeListener(KPSwitchPanelFrameLayout.OnKeyboardChangeListener listener);

    public abstract void setOnSendCallback(final ImSendCallback callback);

    public abstract void setResizeChangeListener(OnResizeChangeListener onResizeChangeListener);

    public abstract void setInputTranslationConfig(String originalLanguage, String targetLanguage);

    public abstract void prepareForChatReopening();

    public abstract void setQuickActionShow(boolean isShow);

    public abstract void setFloatCardViewVisibility(int visibility);

    public abstract void setPresenterTranslate(PresenterTranslate presenterTranslate);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    @Override
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void setPresenterChat(@NonNull PresenterChat presenterChat);

    /**
     * Never null; isSend lets the subclass tell a read for sending from any other read.
     */
    @NonNull
    public abstract InputContent getInputContent(boolean isSend);

    public abstract boolean dispatchViewKeyEvent(KeyEvent event);

    public abstract void setBizType(String bizType);

    /**
     * Default does nothing; subclasses that show a send state override it.
     */
    public void updateInputSendStatus(InputSendStatus sendStatus) {
    }

    public abstract InputCardInfoView getInputCardInfoView();

    public abstract void hideFloatCardViewAlways();

    /**
     * Callbacks the input bar uses to ask its host to resize the chat card and refresh floating
     * elements.
     */
    public interface OnResizeChangeListener {

        void onResizeChatCard(boolean isResize);

        /**
         * 更新AI问答气泡可见性
         */
        void updateAIQuestionVisible();

        /**
         * 更新悬浮窗可显性
         */
        void updateFloatMainLayoutVisible();
    }

    /**
     * Static, so one interpolator is shared by every input view.
     */
    private static final Interpolator mInterpolator = new AccelerateInterpolator();
    /**
     * One animator per direction per view, built lazily and retargeted on each call.
     */
    private Animator mScaleHideAnimator;
    private Animator mScaleShowAnimator;

    /**
     * Source retention, so the annotation is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SetEditType {
    }

    public void hideWithScaleOutAnim(Object object) {
        if (mScaleHideAnimator == null) {
            mScaleHideAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_out);
            mScaleHideAnimator.setInterpolator(mInterpolator);
            // The hide listener gets View.VISIBLE then View.GONE, whereas the show listener gets
            // View.VISIBLE twice.
            mScaleHideAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.GONE));
        }
        // The target is set before every start, so one animator can drive whichever object is
        // passed in.
        mScaleHideAnimator.setTarget(object);
        mScaleHideAnimator.start();
    }

    public void showWithScaleInAnim(Object object) {
        if (mScaleShowAnimator == null) {
            mScaleShowAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_in);
            mScaleShowAnimator.setInterpolator(mInterpolator);
            mScaleShowAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.VISIBLE));
        }
        mScaleShowAnimator.setTarget(object);
        mScaleShowAnimator.start();
    }
}
