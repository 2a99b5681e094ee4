/*
 * Shows a dynamic business card inside a Weex page, with a FreeBlockCardView as the host view. The
 * constructor reads the message id, conversation id, content and history flag from the component
 * attributes. It then resolves the account and a card presenter and registers this component as
 * the presenter's viewer. When the host view is built, a cached card is bound at once. Otherwise a
 * preview-sized placeholder is shown, and a request is made unless an error is already cached.
 * Each bind reports a size to Weex, kept between the preview size and mSendMaxWidth. Taps go to JS
 * as clickCard events or to a native route.
 */
package com.alibaba.icbu.tango.component.im;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCardSize;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DynamicCardHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.tango.component.DTBaseComponent;
import com.alibaba.icbu.tango.module.im.ImMessageType;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenter;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterFactory;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.icbu.im.chat.ReplyUtils;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.daldafen.icbu.im.chat.card.DynamicCardClickRoute;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.layout.measurefunc.TextContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态卡片
 */
public class DTDynamicCard extends DTBaseComponent<View> implements BusinessCardPresenter.Viewer {

    public static final String DYNAMIC_CARD_EVENT_CLICK = "clickCard";
    public static final String DYNAMIC_CARD_EVENT_SET_STYLE = "setCustomContainerStyle";
    public static final String DYNAMIC_CARD_EVENT_ALIGN_CENTER = "needAlignCenter";
    public static final String ATTR_IS_IN_HISTORY = "isInHistory";
    public static final String ATTR_CONVERSATION_ID = "cid";
    public static final String ATTR_MESSAGE_ID = "mid";
    public static final String ATTR_CONTENT = "content";

    private static final String TAG = "tango_DTDynamicCard";
    /**
     * Device density, used to turn the dp sizes of the preview and of the card layout into pixels.
     */
    private final float mDensity;
    boolean mIsInHistory;
    /**
     * Parsed from the "mid" attribute. A missing value becomes 0, and a non-numeric value makes
     * Long.valueOf throw.
     */
    Long mMessageId;
    String mMsgContent;
    String mConversationId;
    private IAccount mAccount;
    /**
     * Card type derived from the message content in initComponentHostView. It is also sent with
     * the click and retry tracking.
     */
    int mCardType;
    /**
     * Placeholder and minimum size in dp. It is never null after initComponentHostView, because a
     * default replaces missing or non-positive sizes.
     */
    private DynamicBizCardSize mPreviewSize;
    private Context mContext;
    private FreeBlockCardView mFreeBlockCardView;
    private BusinessCardPresenter mPresenter;
    /**
     * Screen width minus 80 dp. updateSize uses it as the width when the layout width is
     * MATCH_PARENT.
     */
    private int mPreviewWidth;
    /**
     * Upper bound for the card width: screen width minus 120 dp. For example, 1080 px at density 3
     * gives 1080 - 360 = 720 px.
     */
    private int mSendMaxWidth;
    private boolean mHasMeasured = false;
    private boolean mIsParseError;
    private TextView mTextView;
    /**
     * Cached screen width. The layout-change listener only re-reports the size while the card's
     * right edge fits inside it.
     */
    private int mScreenWidth;

    /**
     * The order matters here. The attributes are read first, because the presenter and later steps
     * use the message fields. getContext must be an Activity, or the casts throw
     * ClassCastException.
     */
    public DTDynamicCard(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        initAttrsAndStyles(basicComponentData);
        mDensity = ScreenSizeUtil.getDeivceDensity((Activity) getContext());
        mAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getLongUserId());
        mPresenter = new BusinessCardPresenterFactory().newPresenter(mAccount);
        mPresenter.addViewer(this);
        initContentBoxMeasurement(basicComponentData);
        mSendMaxWidth = (int) (ScreenSizeUtil.getDeviceWidth((Activity) getContext()) - 120 * mDensity);
        mScreenWidth =  ScreenSizeUtil.getDeviceWidth((Activity) getContext());
    }

    @Override
    public void onDisplayBusinessCard(long messageId, BusinessCardInfo cardInfo) {
        //no use
    }

    @Override
    public void onDisplayDynamicBizCard(long messageId, FbBizCard bizCard) {
        // The presenter may report cards for other message ids, so only a card whose id matches
        // this component's message is bound.
        if (mMessageId == messageId) {
            bindData(bizCard);
        }
    }

    private void initAttrsAndStyles(BasicComponentData basicComponentData) {
        Map<String, Object> attrsMap = basicComponentData.getAttrs();
        mIsInHistory = WXUtils.getBoolean(attrsMap.get(ATTR_IS_IN_HISTORY), false);
        mConversationId = WXUtils.getString(attrsMap.get(ATTR_CONVERSATION_ID), null);
        mMessageId = Long.valueOf(WXUtils.getString(attrsMap.get(ATTR_MESSAGE_ID), "0"));
        mMsgContent = WXUtils.getString(attrsMap.get(ATTR_CONTENT), null);
        // The throwaway LinearLayout parent is passed with attachToRoot false. This gives the
        // inflated view LinearLayout layout params without attaching it, and bindData later reads
        // and edits those params.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.tango_freeblock, new LinearLayout(getContext()), false);
        mFreeBlockCardView = (FreeBlockCardView) container.findViewById(R.id.fb_tango_card_view);
    }

    private void initContentBoxMeasurement(BasicComponentData basicComponentData) {
        // Wraps text measurement so that layoutAfter never lays out wider than mSendMaxWidth. For
        // example, a width of 900 with a maximum of 720 is passed on as 720.
        setContentBoxMeasurement(new TextContentBoxMeasurement(this) {

            @Override
            public void measureInternal(float width, float height, int widthMeasureSpec, int heightMeasureSpec) {
                if (TangoLog.isLogging) {
                    Log.d(TAG, "measureInternal: " + width + " " + height + " " + widthMeasureSpec + " " + heightMeasureSpec);
                }
                super.measureInternal(width, height, widthMeasureSpec, heightMeasureSpec);

            }

            @Override
            public void layoutAfter(float width, float height) {
                if (TangoLog.isLogging) {
                    Log.d(TAG, "layoutAfter: " + width + " " + height);
                }
                super.layoutAfter(width > mSendMaxWidth ? mSendMaxWidth : width, height);
            }

            @Override
            public void layoutBefore() {
                super.layoutBefore();
            }


        });

    }

    @Override
    protected View initComponentHostView(Context context) {
        mCardType = BusinessCardUtils.getBusinessCardType(mMsgContent);
        DynamicBizCardSize previewSize = DynamicCardHelper.getPreviewSize(mCardType);
        mPreviewWidth = (int) (ScreenSizeUtil.getDeviceWidth((Activity) context) - 80 * mDensity);
        // The preview size from the card type is only used if both dimensions are positive.
        // Otherwise the default fill size is used.
        if (previewSize != null && previewSize.width > 0 && previewSize.height > 0) {
            mPreviewSize = previewSize;
        } else {
            mPreviewSize = DynamicCardHelper.defaultPreviewFillSize();
        }
        FbBizCard cacheFbCard = mPresenter.getFbBizCardCache(mMessageId);

        // The assignment inside the condition records whether the presenter holds a failed result.
        // A request is only made when there is neither a cached card nor a cached error.
        if (cacheFbCard == null && !(mIsParseError = mPresenter.hasErrorBizCardCache(mMessageId))) {
            requestCard();
        }
        // A null card here leads to the placeholder branch of bindData: a loading state, or a
        // retry icon if an error is cached.
        bindData(cacheFbCard);
        ImMessage imMessage = WxImTools.getMessageServiceForLongUserId(getLongUserId()).getMessage(String.valueOf(mMessageId), mConversationId);
        boolean isBusinessMessage = imMessage instanceof WxImMessage
                && BusinessCardUtils.isIcbuDataMiddleCard(((WxImMessage) imMessage).getYWMessage());
        // JS is only told to center the card when the stored message is a WxImMessage that
        // BusinessCardUtils classifies as a data-middle card.
        if (isBusinessMessage) {
            fireEvent(DYNAMIC_CARD_EVENT_ALIGN_CENTER, JsCallbackUtils.buildCallbackData(isBusinessMessage));
        }
        return mFreeBlockCardView;
    }

    /** URL cards are requested with the account nick, other cards as business cards. */
    private void requestCard() {
        if (ImMessageType.isUrlCard(mMessageId, mMsgContent)) {
            mPresenter.requestUrlCard(mMsgContent, mAccount.getNick(), mMessageId);
        } else {
            mPresenter.requestBusinessCard(mMessageId, mMsgContent, mIsInHistory);
        }
    }

    /**
     * Sets the card view's layout params, fills or clears the view, and then reports the size to
     * Weex. With a card, the width follows the card layout: a fixed width in dp times the density;
     * for fill, a measure spec of EXACTLY mSendMaxWidth stored as the width; otherwise wrap
     * content. Without a card, the placeholder takes the preview size in pixels. For example,
     * 240x120 dp at density 3 gives 720x360 px.
     */
    private void bindData(FbBizCard fbBizCard) {

        ViewGroup.LayoutParams pl = mFreeBlockCardView.getLayoutParams();
        if (fbBizCard != null) {
            mFreeBlockCardView.finish();
            //前端配置动态卡道逻辑
            if (fbBizCard.layout.fixWidth()) {
                pl.width = (int) (mDensity * fbBizCard.layout.width);
            } else if (fbBizCard.layout.fill()) {
                pl.width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(mSendMaxWidth, View.MeasureSpec.EXACTLY);
            } else {
                pl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            pl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            FreeBlockEngine engine = PresenterBusinessCard.getInstance().getFreeBlockEngine(AppContext.getInstance().getContext());
            mFreeBlockCardView.setTemplate(engine, BusinessCardUtil.convertFbCardWrapper(fbBizCard), new FreeBlockCardView.OnCardClickListener() {
                @Override
                public void onCardClick(FbEventData fbEventData, FreeBlockCardView fbCardView) {
                    normalCardClick(fbEventData);
                    // The event's extra map is copied before the url and type are added, so the
                    // card's own map is left unchanged.
                    Map<String, String> extra;
                    if (fbEventData.extraInfo != null) {
                        extra = new HashMap<>(fbEventData.extraInfo);
                    } else {
                        extra = new HashMap<>(1);
                    }
                    extra.put("url", mMsgContent);
                    extra.put("type", String.valueOf(mCardType));
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "dynamicCardClick", extra);
                }
            });

        } else {
            mFreeBlockCardView.removeAllViews();
            pl.width = (int) (mDensity * mPreviewSize.width);
            pl.height = (int) (mDensity * mPreviewSize.height);
            if (mIsParseError = mPresenter.hasErrorBizCardCache(mMessageId)) {
                mFreeBlockCardView.finish();
                mFreeBlockCardView.addView(createRetryView(mFreeBlockCardView));
            } else {
                mFreeBlockCardView.start();
            }
        }

        // Reports the size right away, then keeps it in step with later layout passes.
        updateSize();
        observeSizeChange();

    }

    private void observeSizeChange(){
        mFreeBlockCardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "onLayoutChange: "+left+" "+right+" , "+top +" "+bottom);
                if(right <= mScreenWidth){
                    updateSize();
                }
            }
        });

    }

    /**
     * Works out the size reported to Weex. A fixed layout height is used as it is, while wrap
     * content uses the measured height. A MATCH_PARENT width uses mPreviewWidth; any other width
     * uses the measured width. The width is raised to the preview width and then capped at
     * mSendMaxWidth, so the cap wins. The height is raised to the preview height. For example, at
     * density 3 with a 240x120 dp preview, a 500x200 measurement and a cap of 720, the result is
     * 720x360.
     */
    private void updateSize() {
        ViewGroup.LayoutParams layoutParams = mFreeBlockCardView.getLayoutParams();
        int measuredHeight = 0;
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            measuredHeight = layoutParams.height;
        }
        // The layout param values are passed straight to measure as the measure specs.
        mFreeBlockCardView.measure(layoutParams.width, layoutParams.height);
        int width = mFreeBlockCardView.getMeasuredWidth();
        int measuredHeight2 = mFreeBlockCardView.getMeasuredHeight();
        int height = measuredHeight == 0 ? measuredHeight2 : measuredHeight;

        int bindViewWidth = layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT ? mPreviewWidth : width;
        if (bindViewWidth < mPreviewSize.width * mDensity) {     // 特殊case
            bindViewWidth = (int) (mPreviewSize.width * mDensity);
        }
        int bindViewHeight = height;
        if (bindViewWidth > mSendMaxWidth) {
            bindViewWidth = mSendMaxWidth;
        }

        if (bindViewHeight < mPreviewSize.height * mDensity) {   // 特殊case
            bindViewHeight = (int) (mPreviewSize.height * mDensity);
        }

        setNeedLayoutOnAnimation(true);
        notifyNativeSizeChanged(bindViewWidth, bindViewHeight);
    }


    private void normalCardClick(FbEventData fbEventData) {
        // The card's action string is the first choice for the URL. If it is empty, the first data
        // entry is read as a JSON action, and an "openUrl" action supplies actionParams.url.
        String url = fbEventData.action;
        boolean openUrlAction = false;
        if (TextUtils.isEmpty(url) && fbEventData.data != null && fbEventData.data.length > 0) {
            JSONObject json = (JSONObject)fbEventData.data[0];
            if ("openUrl".equals(json.getString("actionName"))) {
                openUrlAction = true;
                JSONObject params = json.getJSONObject("actionParams");
                if (params != null) {
                    url = params.getString("url");
                }
            }
        }
        // Priority: a URL goes to JS as clickCard. Otherwise a custom action route is tried (an
        // openUrl action without a url is not: the route needs a chat presenter, which a Weex card
        // has none of). If neither applies, an unsupported-card notice is shown.
        if (!TextUtils.isEmpty(url)) {
            fireEvent(DYNAMIC_CARD_EVENT_CLICK, JsCallbackUtils.buildCallbackData(url));
        } else if (!openUrlAction && DynamicCardClickRoute.checkAndJumpByCustomAction(getContext(), fbEventData, mAccount,
                null, WxImTools.getMessageServiceForLongUserId(getLongUserId()).getMessage(String.valueOf(mMessageId), mConversationId))) {
            // ignore
        } else {
            // 当action不符合预期时，提示卡片不支持
            ReplyUtils.showUnsupportedCard(getContext());
        }
    }

    /**
     * Builds a centered retry icon for a card whose request failed. Tapping it clears the view,
     * restarts the loading state, requests the card again and records a retry click.
     */
    private View createRetryView(final FreeBlockCardView cardView) {
        ImageView imageView = new ImageView(getContext());
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(frameLayoutParams);
        imageView.setImageResource(R.drawable.ic_hermes_card_error_retry);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.removeAllViews();
                cardView.start();
                requestCard();
                Map<String, String> extra = new HashMap<>(1);
                extra.put("url", mMsgContent);
                extra.put("type", String.valueOf(mCardType));
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "dynamicCardRetry", extra);
            }
        });
        return imageView;
    }

}
