/*
 * Shows a preview of the current user's business card inside the chat input area and lets the user
 * edit or send it to the chat partner. Each time the panel is shown, displayView reloads the
 * show-company and show-certification flags from cached preferences, reads the target login id
 * from the chat presenter and starts a background preview fetch. It then inflates the layout on
 * first use. The fetched card is rendered into the FreeBlock view, Send sends the card in the
 * background and hides the panel on success, and Edit opens the card settings page for a result.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;

public class InputBusinessCardView extends IInputPluginView implements View.OnClickListener {

    private String mTargetLoginId;
    private LinearLayout mContainerLayout;
    private FreeBlockCardView mFreeBlockCardView;
    private DynamicBizCardPreview mBusinessCardPreview;
    private Button editBtn;
    /**
     * Set to 1 in initView and passed to the preview call; while it is 1, tapping the card acts
     * like pressing the edit button instead of following the card's own action.
     */
    private int mType;
    private String mBizType;
    /**
     * True when the cached value is 0 or 1, so a missing preference, which reads as 0, counts as
     * shown. Both flags feed the preview query, the send call and the edit URL.
     */
    private boolean mShowCompanyName, mShowCertifications;
    /**
     * Holds the last argument passed to displayView, which isPluginViewVisible reports.
     */
    private boolean mIsVisible = false;
    private String mSelfLoginId;
    private Context mContext;

    public InputBusinessCardView(Context context, OnChildInputViewAction childInputViewAction) {
        super(context, childInputViewAction);
        mContext = context;
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    @Override
    protected void initView() {
        mType = 1;
        // The sender id is read once here, while the target id is re-read each time the panel
        // opens.
        mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        refreshFlag();
    }

    private void refreshFlag() {
        if (null == mContext) {
            return;
        }
        int showCompany = AppCacheSharedPreferences.getCacheInteger(mContext, "show_company", 0);
        int showCertifications = AppCacheSharedPreferences.getCacheInteger(mContext, "show_certifications", 0);
        // For example, a stored 2 gives false, while an absent key (default 0) gives true.
        mShowCompanyName = showCompany == 1 || showCompany == 0;
        mShowCertifications = showCertifications == 1 || showCertifications == 0;
    }

    @Override
    public void displayView(boolean isDisplay) {
        mIsVisible = isDisplay;
        setVisibility(isDisplay ? VISIBLE : GONE);
        if (isDisplay) {
            refreshFlag();
            // The target is fetched on every display so the preview and send follow the chat that
            // is currently open.
            mTargetLoginId = getInputViewContext().getPresenterChat().getTargetLoginId();
            // The fetch starts before bindView inflates the layout; updateCardUI skips rendering
            // while the card view is still null.
            getCardInfoAsyncTask();
            bindView();
        }
    }

    private void bindView() {
        if (mContainerLayout == null) {
            lazyInitView();
        }
    }

    private void lazyInitView() {
        inflate(getContext(), R.layout.view_input_business_card, this);
        mContainerLayout = findViewById(R.id.id_view_input_business_card_layout);
        mFreeBlockCardView = findViewById(R.id.id_view_input_business_card_free_block_view);
        editBtn = findViewById(R.id.id_view_input_business_card_edit);
        Button sendBtn = findViewById(R.id.id_view_input_business_card_send);
        editBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void notifyDataChanged() {
        refreshFlag();
        getCardInfoAsyncTask();
    }

    @Override
    public boolean isPluginViewVisible() {
        return mIsVisible;
    }

    /**
     * Runs in the background: builds the query, fetches the preview, keeps the raw result in
     * mBusinessCardPreview (which hideView checks) and converts it to a FreeBlock wrapper. The
     * wrapper is then rendered by the success callback. mContext is cast to Activity, so the view
     * must be created with an Activity context.
     */
    private void getCardInfoAsyncTask() {
        Async.on((Activity) mContext,
            () -> {
                StringBuilder params = addDefaultParams();
                mBusinessCardPreview = BizBusinessCard.getInstance().previewDynamicCardMessages(mType, params.toString());
                return AtmFileUtils.convertDxCardWrapper(mBusinessCardPreview);
            })
            .success(fbCardWrapper -> {
                updateCardUI(fbCardWrapper);
            })
            .fireNetworkAsync();
    }

    private StringBuilder addDefaultParams() {
        StringBuilder params = new StringBuilder();
        // Produces a query such as
        // "from=me&to=you&showCompanyName=true&showEmailAddress=true&showCertifications=false";
        // the email flag is always true.
        params.append("from=").append(mSelfLoginId).append("&")
                .append("to=").append(mTargetLoginId).append("&")
                .append("showCompanyName").append("=").append(mShowCompanyName).append("&")
                .append("showEmailAddress").append("=").append("true").append("&")
                .append("showCertifications").append("=").append(mShowCertifications);
        return params;
    }

    private void doSendNew() {
        Async.on(() -> {
            // A biz type of "exhibition" selects the overload that takes an extra "EXHIBITION"
            // argument; otherwise the plain overload is used. Both pass true for the email flag.
            return "exhibition".equals(mBizType) ?
                    BizChat.getInstance().sendBusinessCardNew(mTargetLoginId, mShowCompanyName, true, mShowCertifications, "EXHIBITION") :
                    BizChat.getInstance().sendBusinessCardNew(mTargetLoginId, mShowCompanyName, true, mShowCertifications);
        }).success(result -> hideView()).fireNetworkAsync();
    }

    private void hideView() {
        // The panel is only asked to hide once a preview has been fetched at least once.
        if (mBusinessCardPreview != null) {
            getInputViewContext().hideBusinessCardView();
        }
    }

    private void updateCardUI(FbCardWrapper cardWrapper) {
        if (null != cardWrapper && null != mFreeBlockCardView) {
            // Gives the card 32dp of horizontal margin, converted to pixels for the current
            // density.
            cardWrapper.useWidthSpecWithMargin = DensityUtil.dip2px(mContext, 32);
            FreeBlockEngine freeBlockEngine = PresenterBusinessCard.getInstance().getFreeBlockEngine(mContext);
            mFreeBlockCardView.setTemplate(freeBlockEngine, cardWrapper, new FreeBlockCardView.OnCardClickListener() {
                @Override
                public void onCardClick(FbEventData fbEventData, FreeBlockCardView freeBlockCardView) {
                    if (mType == 1) {
                        editBtn.performClick();
                    } else {
                        if (fbEventData != null) {
                            if (!TextUtils.isEmpty(fbEventData.action)) {
                                Router.getInstance().getRouteApi().jumpPage(mContext, fbEventData.action);
                            }
                            String viewName = fbEventData.viewName;
                            // Clicks with no view name are tracked under "preview".
                            viewName = TextUtils.isEmpty(viewName) ? "preview" : viewName;
                            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), viewName, new TrackMap(fbEventData.extraInfo));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();//去设置修改名片信息
        if (i == R.id.id_view_input_business_card_edit) {
            if (getContext() instanceof Activity) {
                // Carries the same flags as the preview so the settings page opens with the
                // current choices; the result comes back under request code 9934.
                String cardUrl = "enalibaba://business_card?"
                        + "showCompanyName" + "=" + mShowCompanyName + "&"
                        + "showEmailAddress" + "=" + "true" + "&"
                        + "showCertifications" + "=" + mShowCertifications;
                Router.getInstance().getRouteApi().jumpPageForResult((Activity) (getContext()), cardUrl, null, 9934);
            }
            // The edit click is tracked even when the context is not an Activity and no page is
            // opened.
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "2020MC_BusinessCard_Edit");
        } else if (i == R.id.id_view_input_business_card_send) {
            doSendNew();
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "2020MC_BusinessCard_Send");
        }
    }
}
