/*
 * Shows a horizontal row of recommended topic options, a retry bar for failures, a close button,
 * and an agreement line with a checkbox and a tappable terms link. setState switches between the
 * loading, error and loaded layouts. setItemModels feeds the options into a TopicOptionsAdapter,
 * which getAdapter exposes. Agreement is stored per self account through a preferences helper, and
 * once it is stored showComplete no longer shows the agreement line. Retry, close and checkbox
 * taps all go to a single SliderActionListener.
 */
package com.alibaba.hermes.im.ai.newopportunity.view;

import android.content.Context;
import android.graphics.Color;
import android.nirvana.core.bus.route.Router;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.ai.newopportunity.model.AITopicRecommendItem;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoSharedPreferencesUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.checkbox.DPLCheckBox;

import java.util.List;

public class TopicSliderView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLlRetry;
    private ImageView mIvRetry;
    private ImageView mIvClose;
    private TextView mTvProto;
    private LinearLayout mLlTopicOptions;
    private RecyclerView rvTopicOptions;
    private RelativeLayout mRlProto;
    private DPLCheckBox mCheckbox;

    private TopicOptionsAdapter adapter;
    private List<AITopicRecommendItem> mItemModels;
    /**
     * The initial value is LOADING, so the constructor's setState(mState) returns at its equality
     * check and no layout method runs then.
     */
    private State mState = State.LOADING;
    private String mProductId;
    private String mSelfAliId;
    private boolean isTargetEnable;

    private SliderActionListener sliderActionListener;
    private static final String TERMS_URL = "https://terms.example/rule/detail?ruleId=21000102&cId=1308";

    public TopicSliderView(@NonNull Context context) {
        this(context, null);
    }

    public TopicSliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initViews must find the child views before setState, initEvents and
     * initTextSpan touch them.
     */
    public TopicSliderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setState(mState);
        initEvents();
        initTextSpan();
    }

    private void initEvents() {
        mIvRetry.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mCheckbox.setOnClickListener(this);
    }

    /**
     * Called from initViews right after rvTopicOptions is found, since it needs that view.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTopicOptions.setLayoutManager(layoutManager);
        adapter = new TopicOptionsAdapter();
        rvTopicOptions.setAdapter(adapter);
    }

    private void initTextSpan() {
        final String protocolFormat = getContext().getString(R.string.asc_ai_new_business_sign_protocol);
        final String protocolPlaceholder = getContext().getString(R.string.asc_ai_new_business_sign_protocol_placeholder);
        // Text before the first token is unchanged by replace, so this index is also where the
        // placeholder starts. For example, "Agree {{0}}" with a 5-character placeholder spans
        // characters 6 to 11. Without the token, the layout's own text is kept.
        int snip_start_index = protocolFormat.indexOf("{{0}}");
        if (snip_start_index == -1) {
            return;
        }
        // replace substitutes every token, but only the first one receives the span.
        String protocolInfo = protocolFormat.replace("{{0}}", protocolPlaceholder);
        final SpannableString protocolSpan = new SpannableString(protocolInfo);
        final int end_index = snip_start_index + protocolPlaceholder.length();
        protocolSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#767676"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Router.getInstance().getRouteApi().jumpPage(getContext(), TERMS_URL);
            }
        }, snip_start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvProto.setText(protocolSpan);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        mTvProto.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ai_topic_slider, this);
        mLlRetry = findViewById(R.id.id_ll_failure_retry);
        mIvRetry = findViewById(R.id.id_iv_ai_topic_retry);
        mIvClose = findViewById(R.id.id_iv_topic_slider_close);
        mTvProto = findViewById(R.id.id_tv_topic_slider_proto);
        mLlTopicOptions = findViewById(R.id.id_ll_topic_options);
        rvTopicOptions = findViewById(R.id.id_rv_topic_options);
        initRecyclerView();
        mCheckbox = findViewById(R.id.id_topic_slider_proto_checkbox);
        mCheckbox.setChecked(true, false);
        mRlProto = findViewById(R.id.id_rl_topic_slider_proto);
        // This runs inside the constructor, before setSelfAliId can be called, so the lookup uses
        // a null account id.
        if (hasAgreementChecked()) {
            mRlProto.setVisibility(GONE);
        }
    }

    public void hideProto() {
        mRlProto.setVisibility(GONE);
        invalidate();
        requestLayout();
    }

    /**
     * Agreement is saved under mSelfAliId, so setSelfAliId must already have been called for it to
     * be recorded against the right account.
     */
    public void agreeToProtocol() {
        AINewOppoSharedPreferencesUtils.saveAgreeProtocolStatus(mSelfAliId);
        hideProto();
    }

    public boolean hasAgreementChecked() {
        return AINewOppoSharedPreferencesUtils.isAgreeProtocol(mSelfAliId);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.id_iv_ai_topic_retry) {
            if (sliderActionListener != null) {
                sliderActionListener.onRetry();
            }
        } else if (viewId == R.id.id_iv_topic_slider_close) {
            if (sliderActionListener != null) {
                sliderActionListener.onCancel();
            }
        } else if (viewId == R.id.id_topic_slider_proto_checkbox) {
            // The box is toggled here by hand, and its new checked state is then reported to the
            // listener.
            mCheckbox.toggle();
            if (sliderActionListener != null) {
                sliderActionListener.onCheckboxChecked(mCheckbox.isChecked());
            }
        }
    }

    public void setItemModels(List<AITopicRecommendItem> itemModels) {
        this.mItemModels = itemModels;
        // The field keeps whatever is passed, but the adapter is refreshed only for a non-empty
        // list. A null or empty list therefore leaves the previous options on screen.
        if (itemModels != null && itemModels.size() > 0) {
            adapter.setItemModels(itemModels);
        }
    }

    public void setSliderActionListener(SliderActionListener sliderActionListener) {
        this.sliderActionListener = sliderActionListener;
    }

    public boolean isCheckboxChecked() {
        return mCheckbox.isChecked();
    }

    public void setCheckboxChecked(boolean checked) {
        mCheckbox.setChecked(checked, false);
    }

    public void setState(State state) {
        // A repeated state is ignored, so the show methods do not run again.
        if (mState == state) {
            return;
        }
        this.mState = state;
        switch (state) {
            case LOADING_SUCCESS:
                showComplete();
                break;
            case LOADING:
                showLoading();
                break;
            case ERROR:
                showError();
                break;
            default:
        }
    }

    public void showLoading() {
        // Only the retry bar is hidden; the options and agreement line keep their visibility. For
        // example, after ERROR the options stay hidden until LOADING_SUCCESS.
        mLlRetry.setVisibility(GONE);
    }

    public void showComplete() {
        // The retry bar is not hidden here. The agreement line is shown only while no agreement is
        // stored for the account.
        mLlTopicOptions.setVisibility(VISIBLE);
        if (!hasAgreementChecked()) {
            mRlProto.setVisibility(VISIBLE);
        }
        invalidate();
        requestLayout();
    }

    public void showError() {
        // Hides both the options and the agreement line, even for an account that has not agreed
        // yet.
        mLlTopicOptions.setVisibility(GONE);
        mRlProto.setVisibility(GONE);
        mLlRetry.setVisibility(VISIBLE);
    }


    public List<AITopicRecommendItem> getItemModels() {
        return mItemModels;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public TopicOptionsAdapter getAdapter() {
        return adapter;
    }

    public boolean isTargetEnable() {
        return isTargetEnable;
    }

    public void setTargetEnable(boolean targetEnable) {
        isTargetEnable = targetEnable;
    }

    public void setSelfAliId(String selfAliId) {
        this.mSelfAliId = selfAliId;
    }

    public enum State {
        LOADING, ERROR, LOADING_SUCCESS
    }

    public interface SliderActionListener {
        void onCancel();

        void onRetry();

        void onCheckboxChecked(boolean isChecked);
    }
}
