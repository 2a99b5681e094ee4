/*
 * Shows one AI-generated reply inside a FrameLayout and switches its panels among generating,
 * complete and error states. The constructor inflates the layout, looks up the child views, wires
 * click handling and applies the initial GENERATING state; setState then routes to showGenerating,
 * showComplete or showError. setModel fills in the answer, the optional translation, the
 * explanation and the product row, and must be given a non-null model. User taps go through
 * onClick to the ActionListener, and the current state decides whether the main button means use
 * or retry.
 */
package com.alibaba.hermes.im.ai.view;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.ui.animation.view.LottieAIAnimationView;
import com.alibaba.hermes.im.ai.AISellerUtils;
import com.alibaba.hermes.im.ai.model.AIGenerateModel;
import com.alibaba.hermes.im.ai.model.SolutionAnswerListItem;
import com.alibaba.hermes.im.ai.reception.AIReceptionGenerateView;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

public class AIGenerateView extends FrameLayout implements View.OnClickListener {
    /**
     * Callbacks for whoever owns the view. Every method except onExplainVisibilityChanged is fired
     * from onClick, and that one is fired from toggleExplainShowHide. No callback fires while no
     * listener is set.
     */
    public interface ActionListener {

        void onDecline();

        void onRetry();

        void onAdjust(View view);

        void onUse(String text, int answerIndex);

        void onCancel();

        void onLanguageClick(String currentLanguageCode);

        void switchProduct();
        void onExplainVisibilityChanged(boolean expanded);
    }

    /**
     * Stored in mState by setState; besides choosing which panels are visible, ERROR turns the use
     * button into a retry button in onClick.
     */
    public enum State {
        COMPLETE,
        GENERATING,
        ERROR
    }

    private ActionListener mActionListener;

    private LinearLayoutCompat mLlGeneratingActions;
    private LinearLayoutCompat mLlCompleteActions;

    private LinearLayoutCompat mLlError;

    private LinearLayoutCompat mLlUseOrRetry;
    private LinearLayoutCompat mLlProduct;
    private ImageView mIvUseOrRetry;
    private TextView mTvUseOrRetry;
    private TextView mTvSummary;
    private TextView mTvAGCSolution;
    private ImageView mIvAdjust;
    private ScrollView mSlAGC;
    private TextView mTvAGCOrigin;

    private TextView mTvAGCTranslated;
    private View mAGCTranslatedContainer;
    private TextView mTvAGCTips;

    private ImageView mTvGeneratingEvaIcon;
    private ImageView mTvEvaClose;
    protected View mTvGeneratingEvaContainer;
    protected TextView mTvGeneratingEvaTips;
    private LottieAIAnimationView mTvGeneratingAIAnimationView;
    private TextView mTvGeneratingTips;
    protected LinearLayoutCompat mLlActionOld;
    protected LinearLayoutCompat mLlActionNew;

    /**
     * Read by setModel: when null or empty, the old action row is hidden and the new one shown;
     * otherwise setModel leaves both rows as they are.
     */
    protected String mScene;
    private TextView mTvDeclineNew;
    private TextView mTvErrorTips;

    private TextView mTvLanguage;
    private LinearLayoutCompat mLlLanguage;

    private LoadableImageView mIvProduct;
    private TextView mTvSwitchProduct;

    private TextView mTvExplainShowHide;

    /**
     * Label for the use button. showComplete reapplies it because showError replaces it with the
     * retry text. Until setUseTips runs it is null, which a TextView shows as empty.
     */
    private String mUseTips;

    private View mShowHideTranslatedIcon;

    private AIGenerateModel mModel;

    /**
     * Starts as GENERATING, and the constructor applies it, so a new view shows the generating
     * panel.
     */
    private State mState = State.GENERATING;
    /**
     * Passed to onLanguageClick so the listener knows which code is currently shown.
     */
    private String mCurrentLanguageCode = "en";

    /**
     * Index of the shown answer in the solution list. setModel reduces it modulo the list size, so
     * index 4 with three answers picks the second one.
     */
    private int mCurrentAnswerIndex = 0;
    protected String mSelfAliId;

    public AIGenerateView(@NonNull Context context) {
        this(context, null);
    }

    public AIGenerateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AIGenerateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run before initEvents, which registers listeners on the fields initViews
        // fills.
        initViews(context);
        initEvents();
        setState(mState, null);
    }

    /**
     * Both decline rows and the evaluation close icon share one click path in onClick. The explain
     * toggle is not registered here; setModel registers it only for a model with an analysed
     * summary.
     */
    private void initEvents() {
        mLlUseOrRetry.setOnClickListener(this);
        findViewById(R.id.id_ll_ai_merchant_assistant_decline_old).setOnClickListener(this);
        findViewById(R.id.id_ll_ai_merchant_assistant_decline_new).setOnClickListener(this);
        findViewById(R.id.id_ll_ai_merchant_assistant_stop).setOnClickListener(this);
        mShowHideTranslatedIcon.setOnClickListener(this);
        mLlLanguage.setOnClickListener(this);
        mTvSwitchProduct.setOnClickListener(this);
        mIvAdjust.setOnClickListener(this);
        mTvEvaClose.setOnClickListener(this);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's views directly to this FrameLayout, so
        // the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_ai_merchant_assistant, this);

        mLlGeneratingActions = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_generating_action);
        mLlCompleteActions = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_complete_action);
        mLlError = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_error);
        mSlAGC = (ScrollView) findViewById(R.id.id_sv_ai_agc);
        mIvUseOrRetry = (ImageView) findViewById(R.id.id_iv_ai_merchant_assistant_use_or_retry);
        mTvUseOrRetry = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_use_or_retry);
        mTvSummary = (TextView) findViewById(R.id.id_tv_summary);
        mTvAGCSolution = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_solution);
        mTvAGCOrigin = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_origin);
        mIvAdjust = (ImageView) findViewById(R.id.id_iv_ai_merchant_assistant_adjust);
        mShowHideTranslatedIcon = findViewById(R.id.id_iv_ai_merchant_assistant_trans_icon);
        mAGCTranslatedContainer = findViewById(R.id.id_ai_merchant_asst_agc_translated_container);
        mTvAGCTranslated = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_agc_translated);
        mTvAGCTips = (TextView) findViewById(R.id.id_tv_agc_tips);
        mTvGeneratingEvaIcon = (ImageView) findViewById(R.id.id_iv_ai_merchant_assistant_eva_logo);
        mTvGeneratingEvaContainer = findViewById(R.id.id_tv_ai_merchant_assistant_eva_container);
        mTvGeneratingEvaTips = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_eva_tips);
        mTvEvaClose = (ImageView) findViewById(R.id.id_tv_ai_merchant_assistant_eva_close);
        mTvGeneratingAIAnimationView = (LottieAIAnimationView) findViewById(R.id.id_iv_ai_merchant_assistant_logo);
        mTvGeneratingTips = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_generating);
        mLlLanguage = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_language);
        mTvLanguage = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_language);
        mLlProduct = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_product);
        mIvProduct = (LoadableImageView) findViewById(R.id.id_iv_ai_merchant_assistant_product);
        mTvSwitchProduct = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_switch_product);
        mTvSwitchProduct.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvErrorTips = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_error_tips);
        mLlActionOld = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_decline_old);
        mLlActionNew = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_action_new);
        mTvDeclineNew = (TextView) findViewById(R.id.id_tv_ai_merchant_assistant_decline_new);
        mLlUseOrRetry = (LinearLayoutCompat) findViewById(R.id.id_ll_ai_merchant_assistant_use_or_retry);
        mTvExplainShowHide = findViewById(R.id.id_tv_merchant_asst_explain_show_hide);
        if (mTvGeneratingAIAnimationView != null) {
            // A failure of the animation is reported through monitorUT under its own event name,
            // with the exception message.
            mTvGeneratingAIAnimationView.setFailureListener(e -> ImUtils.monitorUT("AIGenerateViewAnimFail", new TrackMap("error", e.getMessage())));
        }
    }

    /**
     * Uses the summary's visibility as the current state. Hiding removes both the summary and the
     * solution, while showing reveals only those with non-empty text, so an empty solution stays
     * hidden. The listener then receives the new state, with true meaning shown.
     */
    private void toggleExplainShowHide() {
        boolean explainShow;
        if (mTvSummary.getVisibility() == View.VISIBLE) {
            mTvExplainShowHide.setText(R.string.asc_merchant_assistant_show_explain);
            mTvExplainShowHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ai_merchant_asst_arrow_down, 0);
            mTvSummary.setVisibility(GONE);
            mTvAGCSolution.setVisibility(GONE);
            explainShow = false;
        } else {
            mTvExplainShowHide.setText(R.string.asc_merchant_assistant_hide_explain);
            mTvExplainShowHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_merchant_asst_explain_hide, 0);
            if (!TextUtils.isEmpty(mTvSummary.getText())) {
                mTvSummary.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(mTvAGCSolution.getText())) {
                mTvAGCSolution.setVisibility(VISIBLE);
            }
            explainShow = true;
        }
        if (mActionListener != null) {
            mActionListener.onExplainVisibilityChanged(explainShow);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_ll_ai_merchant_assistant_use_or_retry) {
            if (mActionListener != null) {
                // In ERROR the same button retries; otherwise it passes the displayed original
                // answer text and the current answer index to onUse.
                if (mState == State.ERROR) {
                    mActionListener.onRetry();
                } else {
                    String content = mTvAGCOrigin.getText().toString();
                    mActionListener.onUse(content, mCurrentAnswerIndex);
                }
            }
        } else if (id == R.id.id_iv_ai_merchant_assistant_adjust) {
            if (mActionListener != null) {
                mActionListener.onAdjust(view);
            }
        } else if (id == R.id.id_ll_ai_merchant_assistant_decline_old || id == R.id.id_ll_ai_merchant_assistant_decline_new
            || id == R.id.id_tv_ai_merchant_assistant_eva_close) {
            if (mActionListener != null) {
                mActionListener.onDecline();
            }
        } else if (id == R.id.id_ll_ai_merchant_assistant_language) {
            if (mActionListener != null) {
                mActionListener.onLanguageClick(mCurrentLanguageCode);
            }
        } else if (id == R.id.id_ll_ai_merchant_assistant_stop) {
            if (mActionListener != null) {
                mActionListener.onCancel();
            }
        } else if (id == R.id.id_tv_ai_merchant_assistant_switch_product) {
            if (mActionListener != null) {
                mActionListener.switchProduct();
            }
        } else if (id == R.id.id_iv_ai_merchant_assistant_trans_icon) {
            // Only flips the translated block on screen; no listener is told.
            if (mAGCTranslatedContainer.getVisibility() == View.GONE) {
                mAGCTranslatedContainer.setVisibility(View.VISIBLE);
            } else {
                mAGCTranslatedContainer.setVisibility(View.GONE);
            }
        } else if (id == R.id.id_tv_merchant_asst_explain_show_hide) {
            toggleExplainShowHide();
        }
    }

    public void setCurLanguageCode(String curLanguageCode) {
        mCurrentLanguageCode = curLanguageCode;
        // The label is looked up from the code through TranslateUtil, and the code itself is kept
        // for getCurrentLanguageCode and onLanguageClick.
        mTvLanguage.setText(TranslateUtil.getStringByLanguageCode(getContext(), mCurrentLanguageCode));
    }

    public void setGeneratingTips(String tips) {
        // An empty action selects the animated logo rather than the evaluation icon.
        setGeneratingTips("", tips);
    }

    public void setGeneratingTips(String evaAction, String tips) {
        // A non-empty action shows the evaluation icon in place of the animation; the tip text is
        // set in both cases.
        if (evaAction == null || evaAction.isEmpty()) {
            mTvGeneratingEvaIcon.setVisibility(GONE);
            mTvGeneratingAIAnimationView.setVisibility(VISIBLE);
        } else {
            mTvGeneratingEvaIcon.setVisibility(VISIBLE);
            mTvGeneratingAIAnimationView.setVisibility(GONE);
        }
        mTvGeneratingTips.setText(tips);
    }

    @NonNull
    public String getCurrentLanguageCode() {
        // Never returns null; a null code set through setCurLanguageCode comes back as an empty
        // string.
        return mCurrentLanguageCode == null ? "" : mCurrentLanguageCode;
    }

    @Nullable
    public AIGenerateModel getModel() {
        return this.mModel;
    }

    public void setModel(AIGenerateModel model) {
        mModel = model;

        // A model counts as analysed only when contentWithAnalyse exists and has a non-empty
        // summary. This flag decides both the text source here and the explain toggle below.
        boolean contentWithAnalyseModel = mModel.contentWithAnalyse != null && !TextUtils.isEmpty(mModel.contentWithAnalyse.summary);
        if (contentWithAnalyseModel) {
            List<SolutionAnswerListItem> solutionAnswerList = mModel.contentWithAnalyse.solutionAnswerList;
            // The solution list must be non-empty here, since its size is the modulo divisor.
            SolutionAnswerListItem solutionAnswerItem = solutionAnswerList.get(mCurrentAnswerIndex % solutionAnswerList.size());
            // An empty answer leaves the previous text in place, so a reused view keeps its old
            // answer unless the new model supplies one.
            if (!TextUtils.isEmpty(solutionAnswerItem.getAnswer())) {
                mTvAGCOrigin.setText(solutionAnswerItem.getAnswer());
            }
            // Without a translation, both the translated block and its toggle icon are hidden.
            // With one, only the icon is made visible, and the block keeps the visibility the user
            // last chose.
            if (!TextUtils.isEmpty(solutionAnswerItem.getAnswerForUser())) {
                mTvAGCTranslated.setText(solutionAnswerItem.getAnswerForUser());
                mShowHideTranslatedIcon.setVisibility(View.VISIBLE);
            } else {
                mAGCTranslatedContainer.setVisibility(View.GONE);
                mShowHideTranslatedIcon.setVisibility(View.GONE);
            }
            mTvSummary.setText(mModel.contentWithAnalyse.summary);
            mTvAGCSolution.setText(solutionAnswerItem.getSolution());
        } else {
            if (!TextUtils.isEmpty(mModel.content)) {
                mTvAGCOrigin.setText(mModel.content);
            }
            if (!TextUtils.isEmpty(mModel.contentForUser)) {
                mTvAGCTranslated.setText(mModel.contentForUser);
                mShowHideTranslatedIcon.setVisibility(VISIBLE);
            } else {
                mAGCTranslatedContainer.setVisibility(View.GONE);
                mShowHideTranslatedIcon.setVisibility(View.GONE);
            }
        }

        // The adjust button is gated per variant. The reception subclass checks a setting tied to
        // mSelfAliId, so for it setSelfAliId must already have run when setModel is called.
        if (this instanceof AIReceptionGenerateView) {
            mIvAdjust.setVisibility(AISellerUtils.getEnableAdjustForReception(mSelfAliId) ? VISIBLE : GONE);
        } else {
            mIvAdjust.setVisibility(AISellerUtils.getEnableAdjustForPolish() ? VISIBLE : GONE);

        }

        // The product row needs both a knowledge-sourced model and a non-empty productId; the
        // picture loads from productPic.
        if (mModel.isFromKnowledge && !TextUtils.isEmpty(mModel.productId)) {
            mLlProduct.setVisibility(VISIBLE);
            mIvProduct.load(mModel.productPic);
        } else {
            mLlProduct.setVisibility(GONE);
        }

        if (mScene == null || mScene.isEmpty()) {
            mLlActionOld.setVisibility(GONE);
            mLlActionNew.setVisibility(VISIBLE);
        }
        // Analysed models hide the new decline text and get the clickable explain toggle.
        if (contentWithAnalyseModel) {
            mTvDeclineNew.setVisibility(GONE);
            mTvExplainShowHide.setVisibility(View.VISIBLE);
            mTvExplainShowHide.setOnClickListener(this);
        } else {
            mTvExplainShowHide.setVisibility(View.GONE);
        }
    }

    /**
     * Only records the state and swaps panels; model content is untouched, and aiResponse is used
     * only for ERROR.
     */
    public void setState(State state, @Nullable AiResponse aiResponse) {
        mState = state;

        switch (mState) {
            case COMPLETE:
                showComplete();
                break;
            case GENERATING:
                showGenerating();
                break;
            case ERROR:
                showError(aiResponse);
                break;
            default:
                break;
        }
    }

    public void setUseTips(String useTips) {
        mUseTips = useTips;
        mTvUseOrRetry.setText(mUseTips);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setErrorTips(String tips) {
        mTvErrorTips.setText(tips);
    }

    public void setSelfAliId(String selfAliId) {
        this.mSelfAliId = selfAliId;
    }

    /**
     * Shows the answer scroll area and the complete actions. The language row is always visible in
     * this class, but in the reception subclass it follows a per-account setting.
     */
    public void showComplete() {
        mSlAGC.setVisibility(VISIBLE);
        mLlCompleteActions.setVisibility(VISIBLE);
        mLlGeneratingActions.setVisibility(GONE);
        if (this instanceof AIReceptionGenerateView) {
            mLlLanguage.setVisibility(AISellerUtils.getEnableLanguageForReception(mSelfAliId) ? VISIBLE : GONE);
        } else {
            mLlLanguage.setVisibility(VISIBLE);
        }

        // Restores the use icon and label, since showError may have switched them to retry.
        mIvUseOrRetry.setImageResource(R.drawable.ai_merchant_assistant_selected);
        mTvUseOrRetry.setText(mUseTips);
        mLlUseOrRetry.setVisibility(VISIBLE);

        mTvAGCTips.setVisibility(VISIBLE);

        mLlError.setVisibility(GONE);
    }

    @VisibleForTesting
    public void showGenerating() {
        // Hides the answer area and both explanation texts. showComplete does not reveal them
        // again, so the next explain toggle takes its show branch.
        mSlAGC.setVisibility(GONE);
        mLlCompleteActions.setVisibility(GONE);
        mLlGeneratingActions.setVisibility(VISIBLE);

        mTvAGCTips.setVisibility(GONE);

        mLlError.setVisibility(GONE);
        mTvSummary.setVisibility(View.GONE);
        mTvAGCSolution.setVisibility(View.GONE);
    }

    @VisibleForTesting
    public void showError(@Nullable AiResponse aiResponse) {
        // Hides the answer, the language row and the adjust button. A later setModel call sets the
        // adjust visibility again from its own rule.
        mSlAGC.setVisibility(GONE);
        mLlError.setVisibility(VISIBLE);
        mLlCompleteActions.setVisibility(VISIBLE);
        mLlGeneratingActions.setVisibility(GONE);
        mLlLanguage.setVisibility(GONE);
        mIvUseOrRetry.setImageResource(R.drawable.ai_merchant_assistant_retry);
        mTvUseOrRetry.setText(R.string.asc_merchant_assistant_retry);
        mLlUseOrRetry.setVisibility(VISIBLE);
        mLlActionOld.setVisibility(GONE);
        mIvAdjust.setVisibility(GONE);

        // Response code 207: offer only declining, no retry
        if (aiResponse != null && aiResponse.responseCode() == 207) {
            mLlUseOrRetry.setVisibility(GONE);
            mTvDeclineNew.setVisibility(VISIBLE);
        }
    }

}
