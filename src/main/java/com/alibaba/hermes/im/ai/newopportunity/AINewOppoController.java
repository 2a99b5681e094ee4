/*
 * Owns the AI new-opportunity dialog for one chat page and shows it on request. The first
 * showPopupWindow call creates the dialog from the core param, page name, inquiry context and
 * clicked question held at that moment, and later calls reuse the same fragment.
 * setAINewOppoManager and setInputView must be called before the user can cancel, because the
 * cancel listener uses both. Show failures send a UT monitor event and are rethrown only in debug
 * builds.
 */
package com.alibaba.hermes.im.ai.newopportunity;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoInquiryModel;
import com.alibaba.hermes.im.ai.newopportunity.view.BaseAINewOppoDialog;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class AINewOppoController {
    private final ChatCoreParam mCoreParam;
    private final String mPageName;
    private BaseAINewOppoDialog mAITopicDialogFragment;
    private AINewOppoManager mAiNewOppoManager;
    private InputView mInputView;
    private String mQuestionClicked;
    private AINewOppoInquiryModel.InquiryContext mInquiryContext;
    /**
     * 判断现在是否是输入弹窗显示状态
     *
     * @return true:   输入弹窗显示
     *         false:  输入弹窗消失
     */
    public boolean isGenerateWindowVisible() {
        // The field stays null until the first showPopupWindow call, so before that the window
        // counts as hidden.
        if (mAITopicDialogFragment == null) {
            return false;
        } else {
            return mAITopicDialogFragment.isVisible();
        }
    }

    public void setAINewOppoManager(AINewOppoManager mAiNewOppoManager) {
        this.mAiNewOppoManager = mAiNewOppoManager;
    }

    public void showPopupWindow(Context context) {
        // The dialog needs a support FragmentManager, so any other context returns without showing
        // anything.
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        // Arguments are fixed at creation, so later setInquiryContext or setQuestionClicked calls
        // do not reach a dialog that already exists.
        if (mAITopicDialogFragment == null) {
            mAITopicDialogFragment = AINewOppoDialogFragment.newInstance(mCoreParam, mPageName, mInquiryContext, mQuestionClicked);
        }

        try {
            mAITopicDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "AITopicDialogFragment");
            // Set again on every show, replacing the listener from the previous show.
            if (mAITopicDialogFragment instanceof AINewOppoDialogFragment) {
                ((AINewOppoDialogFragment) mAITopicDialogFragment).setOnDialogCancelListener(new AINewOppoDialogFragment.OnDialogCancelListener() {
                    @Override
                    public void onDialogCancel() {
                        // Clears the card by passing null and hides the float card view, undoing
                        // the VISIBLE that the dialog's onCancel has just set.
                        mAiNewOppoManager.displayAiNewOppoCard(null);
                        mInputView.setFloatCardViewVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            // DialogFragment.show can throw, for example after the activity has saved its state.
            // The failure is logged with the chat ids and the exception message.
            ImUtils.monitorUT("ShowAINewOppoDialogErrorMonitor", new TrackMap("selfAliId", mCoreParam.getSelfAliId())
                    .addMap("targetAliId", mCoreParam.getTargetAliId())
                    .addMap("cId", mCoreParam.getConversationId())
                    .addMap("productId", mCoreParam.getProductId())
                    .addMap("error", e.getMessage()));

            // Debug builds rethrow it wrapped in a RuntimeException; other builds continue after
            // logging.
            if (ImDebug.debug()) {
                throw new RuntimeException(e);
            }
        }
    }

    public AINewOppoController(ChatCoreParam mCoreParam) {
        // Page name defaults to "Chat", with no inquiry context and no clicked question.
        this(mCoreParam, "Chat", null, null);
    }

    public AINewOppoController(ChatCoreParam mCoreParam, String mPageName, @Nullable AINewOppoInquiryModel.InquiryContext mInquiryContext, @Nullable String mQuestionClicked) {
        this.mCoreParam = mCoreParam;
        this.mPageName = mPageName;
        this.mInquiryContext = mInquiryContext;
        this.mQuestionClicked = mQuestionClicked;
    }

    public void setInputView(InputView mInputView) {
        this.mInputView = mInputView;
    }

    public void setInquiryContext(AINewOppoInquiryModel.InquiryContext mInquiryContext) {
        this.mInquiryContext = mInquiryContext;
    }

    public void setQuestionClicked(String mQuestionClicked) {
        this.mQuestionClicked = mQuestionClicked;
    }
}
