/*
 * Shows a dismissible card with an order opportunity's progress as a ring and a percentage, a
 * suggestion sentence with one bolded phrase, and up to two action buttons. The constructors
 * inflate the layout and take one snapshot of its constraints. Each updateUI call hides both
 * buttons, redraws progress and text, reapplies that snapshot, shows the buttons named by the
 * suggestion's action codes, and sizes them for one-button or two-button mode. Button taps pass
 * the action code to the one registered listener. close and show switch visibility together with
 * the mIsClosed flag, and updateUI schedules close on the main thread ten seconds later.
 */
package com.taobao.daldafen.module.im.ui.opportunity;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.hermes.im.util.ShapeBuilder;
import com.alibaba.hermes.im.view.RoundedLoadableImageView;
import com.alibaba.hermes.im.view.span.ExtraBoldSpan;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.taobao.daldafen.module.im.ui.opportunity.model.OpportunityProgressSuggestion;

import java.util.List;

public class OpportunityTopAttachView extends FrameLayout {

    /**
     * Marker inside the localized suggestion text; updateUI replaces its first occurrence with the
     * highlight string and bolds exactly that range.
     */
    private static final String SUGGESTION_TEXT_PLACEHOLDER = "{{}}";
    /**
     * Single-button mode anchors the button to the parent with this start margin and the end
     * margin below, and gives it the minimum width below; all three are dp values converted with
     * DensityUtil.
     */
    private static final int CARD_CONTENT_MARGIN_START_DP = 12;
    private static final int CARD_END_RESERVE_FOR_CLOSE_DP = 12;
    private static final int MIN_SINGLE_BUTTON_WIDTH_DP = 120;

    private View mRootView;
    private RoundedLoadableImageView mIvBackground;
    private TextView mTvPercentage;
    private View mProgressBar;
    private View mBtnClose;
    private TextView mTvSuggestion;

    private TextView mBtnViewDetail;
    private ViewGroup mBtnAction;

    private ImageView mIvActionIcon;
    private TextView mTvActionName;
    private OnActionClickListener mOnActionClickListener;
    private boolean mIsClosed = false;

    /**
     * Constraint snapshot of the root, taken at the end of initView before any update has moved
     * the buttons; resetOpportunityButtonLayoutParams reapplies it so each update starts from the
     * inflated arrangement.
     */
    private ConstraintSet mOpportunityButtonConstraintDefaults;

    /**
     * Main-looper handler used only for the delayed auto-close, so that callback runs on the UI
     * thread.
     */
    private final Handler mH = new Handler(Looper.getMainLooper());


    public OpportunityTopAttachView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OpportunityTopAttachView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OpportunityTopAttachView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is attached to this FrameLayout, and cl_root_view must be a ConstraintLayout,
     * since the clone here and the later ConstraintSet calls cast it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_opportunity_top_attach_view, this, true);
        mRootView = findViewById(R.id.cl_root_view);
        mIvBackground = mRootView.findViewById(R.id.iv_opportunity_background);
        mTvPercentage = mRootView.findViewById(R.id.tv_opportunity_percentage);
        mProgressBar = mRootView.findViewById(R.id.pb_opportunity_progress);
        mBtnClose = mRootView.findViewById(R.id.iv_opportunity_close);
        mTvSuggestion = mRootView.findViewById(R.id.tv_opportunity_content);

        mBtnViewDetail = mRootView.findViewById(R.id.tv_opportunity_view_detail);
        mBtnAction = mRootView.findViewById(R.id.ll_opportunity_action);

        mIvActionIcon = mRootView.findViewById(R.id.iv_opportunity_action_icon);
        mTvActionName = mRootView.findViewById(R.id.tv_opportunity_action_name);

        mIvBackground.setCornerRadius(ScreenUtils.dp2px(6f));

        // Card background: white fill, 1dp grey border, 6dp corners, the same radius given to the
        // background image.
        ShapeBuilder.create()
                .cornerRadius(ScreenUtils.dp2px(6f))
                .solidColor(Color.parseColor("#FFFFFF"))
                .stroke(ScreenUtils.dp2px(1f), Color.parseColor("#DDDDDD"))
                .into(mRootView);
        ShapeBuilder.create()
                .cornerRadius(ScreenUtils.dp2px(6f))
                .solidColor(Color.parseColor("#FFFFFF"))
                .stroke(ScreenUtils.dp2px(1f), Color.parseColor("#E1E1E1"))
                .into(mBtnViewDetail);
        // The action button gets a solid blue fill with no border, unlike the outlined detail
        // button above.
        ShapeBuilder.create()
                .cornerRadius(ScreenUtils.dp2px(6f))
                .solidColor(Color.parseColor("#1047F5"))
                .into(mBtnAction);

        mBtnClose.setOnClickListener(v -> {
            close();
        });

        // Both buttons start hidden; only action codes passed to updateUI make them visible.
        mBtnViewDetail.setVisibility(GONE);
        mBtnAction.setVisibility(GONE);

        mOpportunityButtonConstraintDefaults = new ConstraintSet();
        mOpportunityButtonConstraintDefaults.clone((ConstraintLayout) mRootView);
    }

    /**
     * 恢复初始化时记录的约束与 LayoutParams，避免复用时状态残留
     */
    private void resetOpportunityButtonLayoutParams() {
        // Reapplying the snapshot undoes the anchors, wrap width and bias that
        // applySingleButtonWidths sets; the min and max widths are then zeroed by hand, where 0
        // means no limit, clearing what either sizing method left behind.
        mOpportunityButtonConstraintDefaults.applyTo((ConstraintLayout) mRootView);

        ConstraintLayout.LayoutParams btDetailLP = (ConstraintLayout.LayoutParams) mBtnViewDetail.getLayoutParams();
        btDetailLP.matchConstraintMinWidth = 0;
        btDetailLP.matchConstraintMaxWidth = 0;
        mBtnViewDetail.setLayoutParams(btDetailLP);
        // Drops the end truncation that two-button mode adds.
        mBtnViewDetail.setEllipsize(null);
        mBtnViewDetail.setMinimumWidth(0);

        ConstraintLayout.LayoutParams btActionLP = (ConstraintLayout.LayoutParams) mBtnAction.getLayoutParams();
        btActionLP.matchConstraintMinWidth = 0;
        btActionLP.matchConstraintMaxWidth = 0;
        mBtnAction.setLayoutParams(btActionLP);
        mBtnAction.setMinimumWidth(0);

        resetPrimaryActionInnerTextLayout();
    }

    /**
     * 双按钮：两按钮都可见。
     * 查看详情按钮宽度不超过 cardWidth，超出时单行省略；操作按钮宽度不小于 cardWidth。
     */
    private void applyDualButtonWidths(int cardWidth) {
        // Width 0 means match constraints, so the detail button fills the space between its
        // anchors up to cardWidth, and bias 1 pushes it to the end side when it is narrower.
        ConstraintLayout.LayoutParams btDetailLP = (ConstraintLayout.LayoutParams) mBtnViewDetail.getLayoutParams();
        btDetailLP.width = 0;
        btDetailLP.matchConstraintMinWidth = 0;
        btDetailLP.matchConstraintMaxWidth = cardWidth;
        btDetailLP.horizontalBias = 1f;
        mBtnViewDetail.setLayoutParams(btDetailLP);
        mBtnViewDetail.setEllipsize(TextUtils.TruncateAt.END);
        mBtnViewDetail.setMaxLines(1);

        // The action button wraps its content, and its own minimum width enforces the same
        // cardWidth floor, so it is never narrower than half the usable screen.
        ConstraintLayout.LayoutParams btActionLP = (ConstraintLayout.LayoutParams) mBtnAction.getLayoutParams();
        btActionLP.width = LayoutParams.WRAP_CONTENT;
        btActionLP.matchConstraintMinWidth = cardWidth;
        btActionLP.matchConstraintMaxWidth = 0;
        mBtnAction.setLayoutParams(btActionLP);
        mBtnAction.setMinimumWidth(cardWidth);
    }

    /**
     * 单按钮：只显示一个按钮时，宽度自适应内容（不小于最小宽度），
     * 左右锚定父布局并靠右对齐。
     */
    private void applySingleButtonWidths() {
        // Acts only when exactly one button is visible; with no visible button nothing changes and
        // the snapshot layout stays. At density 3 the floor is 120dp = 360px and each margin is
        // 12dp = 36px.
        int minWidth = DensityUtil.dip2px(getContext(), MIN_SINGLE_BUTTON_WIDTH_DP);
        int marginStart = DensityUtil.dip2px(getContext(), CARD_CONTENT_MARGIN_START_DP);
        int marginEnd = DensityUtil.dip2px(getContext(), CARD_END_RESERVE_FOR_CLOSE_DP);
        ConstraintLayout rootView = (ConstraintLayout) mRootView;
        if (mBtnViewDetail.getVisibility() == VISIBLE && mBtnAction.getVisibility() != VISIBLE) {
            ConstraintSet set = new ConstraintSet();
            set.clone(rootView);
            int targetId = R.id.tv_opportunity_view_detail;
            set.constrainWidth(targetId, LayoutParams.WRAP_CONTENT);
            // Both horizontal anchors are cleared before being reconnected to the parent, so
            // whatever the snapshot linked them to is removed; bias 1 then places the wrapped
            // button against the end margin.
            set.clear(targetId, ConstraintSet.START);
            set.clear(targetId, ConstraintSet.END);
            set.connect(targetId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginStart);
            set.connect(targetId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, marginEnd);
            set.setHorizontalBias(targetId, 1f);
            set.applyTo(rootView);
            mBtnViewDetail.setMinimumWidth(minWidth);
        } else if (mBtnAction.getVisibility() == VISIBLE && mBtnViewDetail.getVisibility() != VISIBLE) {
            ConstraintSet set = new ConstraintSet();
            set.clone(rootView);
            int targetId = R.id.ll_opportunity_action;
            set.constrainWidth(targetId, LayoutParams.WRAP_CONTENT);
            set.clear(targetId, ConstraintSet.START);
            set.clear(targetId, ConstraintSet.END);
            set.connect(targetId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginStart);
            set.connect(targetId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, marginEnd);
            set.setHorizontalBias(targetId, 1f);
            set.applyTo(rootView);
            mBtnAction.setMinimumWidth(minWidth);
        }
    }

    /**
     * 操作按钮内嵌文案：恢复为 wrap_content 宽度且不使用 weight。
     */
    private void resetPrimaryActionInnerTextLayout() {
        // The cast requires the action label to be a direct child of a LinearLayout.
        LinearLayout.LayoutParams actionNameLP = (LinearLayout.LayoutParams) mTvActionName.getLayoutParams();
        actionNameLP.width = LayoutParams.WRAP_CONTENT;
        actionNameLP.weight = 0f;
        mTvActionName.setLayoutParams(actionNameLP);
    }


    /**
     * Only visibility is reset; old click listeners stay on the buttons but cannot be tapped while
     * hidden.
     */
    private void resetUI() {
        mBtnViewDetail.setVisibility(GONE);
        mBtnAction.setVisibility(GONE);
    }

    /**
     * @param suggestion The opportunity status, used to suggest the next step
     * @param percentage The progress percentage shown in the progress bar
     */
    public void updateUI(OpportunityProgressSuggestion suggestion, int percentage) {
        // Order matters: layout is restored before the action loop makes buttons visible, and
        // sizing runs after it because it reads their visibility.
        resetUI();

        // Progress is drawn against a max of 100; the label shows the raw value, so 40 becomes
        // "40%", with no clamping.
        ShapeBuilder.circularProgress()
                .trackColor(0xD9D9D9)
                .progressColors(0xFFE4A4, 0xFFA600)
                .strokeWidth(DensityUtil.dip2px(getContext(), 4f))
                .max(100f)
                .progress(percentage)
                .into(mProgressBar);
        mTvPercentage.setText(percentage + "%");


        String text = getSuggestionText(suggestion);
        String highlight = getSuggestionTextHighlight(suggestion);
        // Example: text "Add {{}} now" with highlight "address" gives index 4, result "Add address
        // now", and a bold span over 4 to 11. With no placeholder the text is set as is, including
        // the empty string.
        int index = text.indexOf(SUGGESTION_TEXT_PLACEHOLDER);
        if (index >= 0) {
            String resultText = text.substring(0, index) + highlight + text.substring(index + SUGGESTION_TEXT_PLACEHOLDER.length());
            SpannableString ss = new SpannableString(resultText);
            ss.setSpan(new ExtraBoldSpan(Typeface.BOLD), index, index + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSuggestion.setText(ss);
        } else {
            mTvSuggestion.setText(text);
        }

        resetOpportunityButtonLayoutParams();

        // suggestion must not be null, as it is already dereferenced above. Unknown codes are
        // ignored. The three action codes share one button, so the last one in the list sets its
        // label, icon and listener; e.g. address_request followed by create_order leaves the order
        // button.
        List<String> actionCodeList = suggestion.actionCodes;
        if (actionCodeList != null) {
            for (String actionCode : actionCodeList) {
                if ("view_detail".equals(actionCode)) {
                    mBtnViewDetail.setVisibility(VISIBLE);
                    mBtnViewDetail.setText(R.string.imFusion_tp_viewDetails);
                    // Each lambda captures its own actionCode, so a tap reports the code that
                    // configured that button.
                    mBtnViewDetail.setOnClickListener(v -> {
                        if (mOnActionClickListener != null) {
                            mOnActionClickListener.onActionClick(actionCode);
                        }
                    });
                } else if ("address_request".equals(actionCode)) {
                    mBtnAction.setVisibility(VISIBLE);
                    mTvActionName.setText(R.string.imFusion_tp_requestAddressText);
                    mIvActionIcon.setImageResource(R.drawable.ic_copilot_action_request_address);
                    mBtnAction.setOnClickListener(v -> {
                        if (mOnActionClickListener != null) {
                            mOnActionClickListener.onActionClick(actionCode);
                        }
                    });
                } else if ("select_product".equals(actionCode)) {
                    mBtnAction.setVisibility(VISIBLE);
                    mTvActionName.setText(R.string.imFusion_tp_selectProductText);
                    mIvActionIcon.setImageResource(R.drawable.ic_copilot_action_select_product);
                    mBtnAction.setOnClickListener(v -> {
                        if (mOnActionClickListener != null) {
                            mOnActionClickListener.onActionClick(actionCode);
                        }
                    });
                } else if ("create_order".equals(actionCode)) {
                    mBtnAction.setVisibility(VISIBLE);
                    mTvActionName.setText(R.string.imFusion_tp_generateOrder);
                    mIvActionIcon.setImageResource(R.drawable.ic_copilot_action_generate_order);
                    mBtnAction.setOnClickListener(v -> {
                        if (mOnActionClickListener != null) {
                            mOnActionClickListener.onActionClick(actionCode);
                        }
                    });
                }
            }
        }

        // Example: a 1080px screen at density 3 reserves 180px, leaving (1080 - 180) / 2 = 450px
        // for each button in two-button mode.
        int buttonHorizontalMargin = DensityUtil.dip2px(getContext(), 60f);
        int actionWidth = (ScreenUtils.getScreenWidth() - buttonHorizontalMargin) / 2;
        boolean shouldDualButton = mBtnViewDetail.getVisibility() == VISIBLE && mBtnAction.getVisibility() == VISIBLE;
        if (shouldDualButton) {
            applyDualButtonWidths(actionWidth);
        } else {
            applySingleButtonWidths();
        }

        // 10 秒后自动关闭
        mH.postDelayed(this::close, 10000);
    }

    /**
     * The first matching state wins, checked in the order product, quantity, address, quote,
     * ready; any other state yields an empty string.
     */
    private String getSuggestionText(OpportunityProgressSuggestion suggestion) {
        if (suggestion.isConfirmProduct()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutProductTips);
        } else if (suggestion.isConfirmQuantity()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutQuantityTips);
        } else if (suggestion.isConfirmAddress()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutAddressTips);
        } else if (suggestion.isConfirmQuote()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutQuoteTips);
        } else if (suggestion.isReady()) {
            return getContext().getString(R.string.imFusion_tp_orderReadyTips);
        }
        return "";
    }

    /**
     * Uses the same order as getSuggestionText but has no ready case, so ready and unmatched
     * states yield an empty highlight.
     */
    private String getSuggestionTextHighlight(OpportunityProgressSuggestion suggestion) {
        if (suggestion.isConfirmProduct()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutProductTipsBold);
        } else if (suggestion.isConfirmQuantity()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutQuantityTipsBold);
        } else if (suggestion.isConfirmAddress()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutAddressTipsBold);
        } else if (suggestion.isConfirmQuote()) {
            return getContext().getString(R.string.imFusion_tp_orderWithoutQuoteTipsBold);
        }
        return "";
    }

    public boolean isClosed() {
        return mIsClosed;
    }

    /**
     * Reached from the close icon, from the delayed callback in updateUI, or from callers; it only
     * hides the view and sets the flag.
     */
    public void close() {
        setVisibility(GONE);
        mIsClosed = true;
    }

    /**
     * updateUI does not make the view visible itself, so a closed card reappears only through this
     * method.
     */
    public void show() {
        setVisibility(VISIBLE);
        mIsClosed = false;
    }


    /**
     * Holds a single listener, replacing any earlier one; null is allowed, because each tap
     * handler checks for it.
     */
    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.mOnActionClickListener = onActionClickListener;
    }

    /**
     * Receives the code string that configured the tapped button, for example "view_detail" or
     * "create_order".
     */
    public interface OnActionClickListener {
        void onActionClick(String actionCode);
    }
}
