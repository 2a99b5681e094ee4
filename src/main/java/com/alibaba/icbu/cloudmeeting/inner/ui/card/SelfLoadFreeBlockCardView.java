/*
 * Shows a single dynamic card in a rounded white box, given only a card URL and the viewing user's
 * id. init normalizes the URL, pulls out type, from and to, and builds the parameter string. It
 * then inflates the layout and fetches the card on a network thread. On success the first card of
 * the response goes to bind, which sizes the card view, styles the root and sets the template.
 * Clicks pass through to whatever listener is set at that moment, so the listener can be set
 * before or after the card loads.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.ui.drawable.RoundRectDrawable;
import com.alibaba.icbu.cloudmeeting.inner.utils.CardUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.ViewUtil;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.FbBizCard;
import android.nirvana.core.async.Async;
import com.alibaba.im.common.api.ApiChat;
import com.alibaba.im.common.api.ApiChat_ApiWorker;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.Set;

public class SelfLoadFreeBlockCardView extends FrameLayout {
    private static final String TAG = "SelfLoadFreeBlockCardVi";

    /**
     * Null until init gets past URL parsing; bind runs only after that, so it can rely on this
     * view and mRootView.
     */
    private FreeBlockCardView mFreeBlockCardView;
    private LinearLayout mRootView;
    private ApiChat mApiChat = new ApiChat_ApiWorker();

    /**
     * Read at click time, not at bind time; a null listener means clicks are ignored.
     */
    private FreeBlockCardView.OnCardClickListener mOnCardClickListener;

    public SelfLoadFreeBlockCardView(Context context) {
        super(context);
    }

    public SelfLoadFreeBlockCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfLoadFreeBlockCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null card, from a failed call or an empty card list, returns at once and leaves the root
     * without the white background set below.
     */
    private void bind(FbBizCard card) {
        if (card == null) {
            return;
        }
        mFreeBlockCardView.finish();

        ViewGroup.LayoutParams layoutParamsIntl = mFreeBlockCardView.getLayoutParams();
        // Width selection: a fixed layout of, say, 200 dp sets the width to dp2Px(200); a fill
        // layout uses an exact measure spec of dp2Px(338); anything else wraps content. Height
        // always wraps content.
        if (card.layout.fixWidth()) {
            layoutParamsIntl.width = ViewUtil.dp2Px(card.layout.width);
        } else if (card.layout.fill()) {
            layoutParamsIntl.width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(ViewUtil.dp2Px(MAX_DRAW_WIDTH), DXWidgetNode.DXMeasureSpec.EXACTLY);
        } else {
            layoutParamsIntl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParamsIntl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The root gets its visibility and rounded white background here, only once a real card
        // has arrived.
        mRootView.setVisibility(View.VISIBLE);
        mRootView.setBackground(new RoundRectDrawable(Color.WHITE, ViewUtil.dp2Px(CARD_ROOT_ROUND_RADIUS)));

        FreeBlockEngine engine = PresenterBusinessCard.getInstance().getFreeBlockEngine(getContext());
        mFreeBlockCardView.setTemplate(engine, BusinessCardUtil.convertFbCardWrapper(card), new FreeBlockCardView.OnCardClickListener() {
            // The wrapper reads mOnCardClickListener on every click, so a listener set after bind
            // still receives events.
            @Override
            public void onCardClick(FbEventData event, FreeBlockCardView view) {
                if (mOnCardClickListener != null) {
                    mOnCardClickListener.onCardClick(event, view);
                }
            }
        });

    }
    private static final float MAX_DRAW_WIDTH = 338f;

    private static final float CARD_ROOT_ROUND_RADIUS = 5f;

    /**
     * Any exception returns before inflation and leaves both child views null. A null cardUrl, or
     * a URL without a type, throws this way. Otherwise the card that the URL names is fetched for
     * the user selfAliId and bound once it arrives.
     */
    public void init(final String selfAliId, String cardUrl) {
        final String type;
        final String from;
        final String to;
        final String paramsMap;
        try {
            // URLs without the card prefix are first rewritten by CardUtil.buildCardUrlWithParams,
            // so type, from and to can be read from the query below.
            if (!cardUrl.startsWith("http://workspace.alibaba.com/card?")) {
                cardUrl = CardUtil.buildCardUrlWithParams(cardUrl);
            }
            Uri uri = Uri.parse(cardUrl);
            type = uri.getQueryParameter("type");
            from = uri.getQueryParameter("from");
            to = uri.getQueryParameter("to");
            String params = uri.getQuery();
            StringBuilder paramsBuilder = new StringBuilder(params);
            // For an all-digit type, the query is rebuilt from each distinct name except from and
            // to. For example, "type=2010&from=a&to=b&companyId=c" gives "type=2010&companyId=c".
            // Values come back decoded, and only the first value of a repeated name is kept. A
            // non-numeric type keeps the raw query, from and to included.
            if (TextUtils.isDigitsOnly(type)) {
                Set<String> names = uri.getQueryParameterNames();
                if (names != null) {
                    paramsBuilder = new StringBuilder("");
                    for (String name:names) {
                        if (!"from".equals(name) && !"to".equals(name)) {
                            if (paramsBuilder.length() == 0) {
                                // The first pair starts a new builder so the string has no leading
                                // "&".
                                paramsBuilder = new StringBuilder(name + "=" + uri.getQueryParameter(name));
                            } else {
                                paramsBuilder.append("&");
                                paramsBuilder.append(name);
                                paramsBuilder.append("=");
                                paramsBuilder.append(uri.getQueryParameter(name));
                            }
                        }
                    }
                }
            }
            paramsMap = paramsBuilder.toString();
        } catch (Exception e) {
            return;
        }

        // Inflation happens only after parsing succeeds, so a bad URL leaves this view empty.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_view, this);
        mRootView = rootView.findViewById(R.id.ll_card_root);
        mFreeBlockCardView = rootView.findViewById(R.id.fbc_card_container);

        Async.on(() -> {
            // Runs off the main thread; the SDK version is sent as text, and the two trailing
            // nulls fill the remaining arguments.
            MtopResponseWrapper response = mApiChat.fetchDynamicCard(selfAliId, type, from, to, paramsMap,
                    String.valueOf(FreeBlockCardView.DINAMIC_SDK_VERSION), null, null);
            // A null or unsuccessful response, a null list or an empty list all yield null, which
            // bind ignores.
            DynamicBizCard dynamicBizCard = response != null && response.isApiSuccess()
                    ? response.parseResponseDataAsObject(DynamicBizCard.class) : null;
            return dynamicBizCard != null && dynamicBizCard.fbCardList != null && !dynamicBizCard.fbCardList.isEmpty()
                    ? dynamicBizCard.fbCardList.get(0) : null;
        }).success(card -> bind(card)).fireNetworkAsync();
    }

    public void setOnCardClickListener(FreeBlockCardView.OnCardClickListener onCardClickListener) {
        mOnCardClickListener = onCardClickListener;
    }
}
