/*
 * Renders a dynamic template card for a chat message inside a skeleton layout. setTemplate builds
 * width and height measure specs from the wrapper or the layout params and asks
 * PresenterBusinessCard to load the card. On success it tells the external FreeBlockCallback and
 * places the rendered view with addBlockView; the other overload takes an already rendered view
 * and skips loading. addBlockView takes the view out of any other card that held it. If the card
 * data asks for collapsing and the content is tall enough, it shrinks this view to the collapse
 * height and adds a toggle between collapsed and expanded. The listener fields are only stored
 * here and read through the getters.
 */
package com.alibaba.im.common.view;

import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.ext.ability.AliDxAtomicEventContainerInterface;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import android.alibaba.openatm.model.ImMessage;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.Map;

public class FreeBlockCardView extends SkeletonLayout implements AliDxAtomicEventContainerInterface {

    public static final int DINAMIC_SDK_VERSION = 101;
    /**
     * String form of DINAMIC_SDK_VERSION, which is "101".
     */
    public static final String DINAMIC_SDK_VER = String.valueOf(DINAMIC_SDK_VERSION);
    private ImMessage mMessage;
    private FreeBlockCallback mFreeBlockCallback;
    private OnCardClickListener mOnCardClickListener;
    private OnCardLongClickListener mOnCardLongClickListener;
    private OnCardViewAttachedListener mOnCardViewAttachedListener;
    private OnCardViewActionChainListener mOnCardViewActionChainListener;
    /**
     * When false, the backgrounds of the show-more overlay are set to white.
     */
    private boolean isNewStyle = false;
    /**
     * mHeightOverridden and mBaseHeight record the layout height from before a collapse. The next
     * addBlockView uses them to restore that height, for example when the view is reused for
     * another card.
     */
    private boolean mHeightOverridden = false;
    private int mBaseHeight;

    public FreeBlockCardView(Context context) {
        this(context, null);
    }

    public FreeBlockCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeBlockCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    public ImMessage getMessage() {
        return mMessage;
    }

    @Nullable
    public OnCardClickListener getOnCardClickListener() {
        return mOnCardClickListener;
    }

    @Nullable
    public OnCardLongClickListener getOnCardLongClickListener() {
        return mOnCardLongClickListener;
    }

    public OnCardViewActionChainListener getOnCardViewActionChainListener() {
        return mOnCardViewActionChainListener;
    }

    public OnCardViewAttachedListener getOnCardViewAttachedListener() {
        return mOnCardViewAttachedListener;
    }

    public void setFreeBlockCallback(FreeBlockCallback freeBlockCallback) {
        mFreeBlockCallback = freeBlockCallback;
    }

    public void setMessage(ImMessage message) {
        mMessage = message;
    }

    public void setNewStyle(boolean newStyle) {
        isNewStyle = newStyle;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        mOnCardClickListener = onCardClickListener;
    }

    public void setOnCardLongClickListener(OnCardLongClickListener onCardLongClickListener) {
        mOnCardLongClickListener = onCardLongClickListener;
    }

    public void setOnCardViewActionChainListener(OnCardViewActionChainListener onCardViewActionChainListener) {
        mOnCardViewActionChainListener = onCardViewActionChainListener;
    }

    public void setOnCardViewAttachedListener(OnCardViewAttachedListener onCardViewAttachedListener) {
        mOnCardViewAttachedListener = onCardViewAttachedListener;
    }

    /**
     * Places the rendered view as the only content of this card, then sets up collapsing when
     * data.bizCard.extension.collapse asks for it. Returns early, leaving the view shown at full
     * size, when any part of that chain is null.
     */
    private void addBlockView(FreeBlockView freeBlockView, FbCardWrapper data) {
        if (freeBlockView == null) return;
        View blockView = freeBlockView.getView();
        if (blockView == null) return;

        // A rendered view can be reused across cards, and this tag records the card that currently
        // holds it. The view is removed from that card first, because addView throws
        // IllegalStateException for a view that already has a parent.
        final int CARD_TYPE_KEY = R.id.id_float_card_type;
        Object tag = blockView.getTag(CARD_TYPE_KEY);
        if (tag instanceof FreeBlockCardView) {
            FreeBlockCardView parent = (FreeBlockCardView) tag;
            parent.removeView(blockView);
        }
        blockView.setTag(CARD_TYPE_KEY, this);

        // Clears earlier content, including any show-more overlay from a previous card.
        removeAllViews();
        addView(blockView);
        // Restores the height saved when the previous content was collapsed; without this the new
        // card would keep the clipped height. The layout params must already be set here.
        if (mHeightOverridden) {
            getLayoutParams().height = mBaseHeight;
            mHeightOverridden = false;
        }

        // support collapse
        if (data == null || data.bizCard == null || data.bizCard.extension == null) return;
        final FbBizCard.Collapse collapse = data.bizCard.extension.collapse;
        if (collapse == null) return;

        boolean isSupportCollapse = collapse.support;
        // The context is cast to Activity, so this view must be created with an Activity context
        // or a ClassCastException follows.
        final float density = ScreenSizeUtil.getDeivceDensity((Activity) getContext());
        // collapse.height is scaled by density. For example, 200 at density 3 gives 600 px.
        final int collapseHeight = (int) (collapse.height * density);
        // Measures with no limits to get the content's natural height.
        freeBlockView.getView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dinamicCardHeight = freeBlockView.getView().getMeasuredHeight();
        // The measured height less 8 dp is the threshold. For example, a measured 800 px at
        // density 3 gives 776, and a collapse height of 600 is at most 776, so the toggle is
        // shown. A measured 610 px gives 586, and no toggle is added.
        int defaultHeight = (int) (dinamicCardHeight - 8 * density);
        boolean isNeedShowMoreView = isSupportCollapse && collapseHeight <= defaultHeight;
        // A collapse height of zero or less also skips collapsing.
        if (!isNeedShowMoreView || collapseHeight <= 0) return;

        // Inflated against this view so it gets matching layout params, and attached by the
        // addView call below.
        final View moreView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_card_view_all, this, false);
        final Button collapseBtn = moreView.findViewById(R.id.btn_show_more);
        final ImageView collapseIconView = moreView.findViewById(R.id.id_iv_more_dynamic_card_view);

        if (!isNewStyle) {
            moreView.findViewById(R.id.view_shadow).setBackgroundColor(Color.WHITE);
            moreView.findViewById(R.id.view_more).setBackgroundColor(Color.WHITE);
        }

        addView(moreView);
        // The direction is decided by whether the current layout height equals collapseHeight. The
        // clicked view is hidden during the change and shown again at the end.
        moreView.setOnClickListener(clickView -> {
            clickView.setVisibility(GONE);

            boolean isCollapsed = getLayoutParams().height == collapseHeight;
            if (isCollapsed) {
                // Expands to the saved preHeight. If the measured content height is larger than
                // the collapse height, the height becomes that measured height plus 48 dp; for
                // example, 800 px at density 3 becomes 944.
                getLayoutParams().height = data.bizCard.extension.collapse.preHeight;
                collapseBtn.setText(R.string.atm_chat_dynamic_card_show_less);
                collapseIconView.setRotation(180);

                int measuredHeight = freeBlockView.getView().getMeasuredHeight();
                if (measuredHeight > 0 && measuredHeight > collapseHeight) {
                    int diff = (int) (48 * density);
                    getLayoutParams().height = measuredHeight + diff;
                }

            } else {
                getLayoutParams().height = collapseHeight;
                collapseBtn.setText(R.string.atm_chat_dynamic_card_show_more);
                collapseIconView.setRotation(0);
            }

            clickView.setVisibility(VISIBLE);
        });

        // The pre-collapse height is saved in the card data, where expansion reads it, and in
        // mBaseHeight, where the next addBlockView reads it. Only then is the view shrunk to the
        // collapse height.
        data.bizCard.extension.collapse.preHeight = getLayoutParams().height;
        mBaseHeight = getLayoutParams().height;
        mHeightOverridden = true;
        getLayoutParams().height = collapseHeight;
    }

    @Override
    public void refreshData() {
        if (mOnCardViewActionChainListener != null) {
            mOnCardViewActionChainListener.onCardRefreshData(this);
        }
    }

    @Nullable
    public FreeBlockView setTemplate(FreeBlockEngine engine, @NonNull FbCardWrapper data) {
        return setTemplate(engine, data, null);
    }

    @Nullable
    public FreeBlockView setTemplate(FreeBlockEngine engine, @NonNull FbCardWrapper data, @Nullable OnCardClickListener onCardClickListener) {
        return setTemplate(engine, data, onCardClickListener, null);
    }

    @Nullable
    public FreeBlockView setTemplate(FreeBlockEngine engine, @NonNull FbCardWrapper data, @Nullable OnCardClickListener onCardClickListener, Map<String, String> trackParams) {
        // finish() runs first, even when the call then returns null.
        finish();
        if (engine == null) return null;

        FreeBlockTemplate template = data.template;
        String dinamicData = data.data;
        // Returns null without loading when the template is null or invalid, or when the data
        // string is empty.
        if (template == null || !template.checkValid()) return null;
        if (TextUtils.isEmpty(dinamicData)) return null;

        // A null listener keeps the listener already set.
        if (onCardClickListener != null) {
            setOnCardClickListener(onCardClickListener);
        }

        final int widthSpec;
        final int heightSpec;
        // The width spec comes from one of three sources, tried in order: the default specs, the
        // device width minus a margin, or the layout params width. For example, a device width of
        // 1080 with a margin of 120 gives exactly 960. The height always uses the default spec.
        if (data.useDefaultWidthHeightSpec) {
            widthSpec = DXScreenTool.getDefaultWidthSpec();
            heightSpec = DXScreenTool.getDefaultHeightSpec();
        } else if (data.useWidthSpecWithMargin > 0) {
            int widthPixel = ScreenSizeUtil.getDeviceWidth((Activity) getContext()) - data.useWidthSpecWithMargin;
            int widthMeasureSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(widthPixel, View.MeasureSpec.EXACTLY);
            widthSpec = widthMeasureSpec;
            heightSpec = DXScreenTool.getDefaultHeightSpec();
        } else {
            // A non-negative layout params width is measured EXACTLY; otherwise the default width
            // spec is used. Layout params must already be set.
            int lpWidth = getLayoutParams().width;
            widthSpec = lpWidth >= 0
                    ? DXWidgetNode.DXMeasureSpec.makeMeasureSpec(lpWidth, View.MeasureSpec.EXACTLY)
                    : DXScreenTool.getDefaultWidthSpec();
            heightSpec = DXScreenTool.getDefaultHeightSpec();
        }

        // A one-element array lets the anonymous callback store the view. The returned value is
        // non-null only if loadCard calls onSuccess before it returns; otherwise this returns null
        // and the view is added later, when onSuccess runs.
        FreeBlockView[] freeBlockView = new FreeBlockView[1];
        PresenterBusinessCard.getInstance().loadCard(engine, data, widthSpec, heightSpec, new FreeBlockCallback() {
            @Override
            public void onFailed(String code, FreeBlockException e) {
                if (mFreeBlockCallback != null) {
                    mFreeBlockCallback.onFailed(code, e);
                }
            }

            @Override
            public void onSuccess(String code, FreeBlockView view) {
                if (mFreeBlockCallback != null) {
                    mFreeBlockCallback.onSuccess(code, view);
                }

                // The external callback is told before the view is attached to this card.
                addBlockView(view, data);
                freeBlockView[0] = view;
            }
        }, trackParams);
        return freeBlockView[0];
    }

    /**
     * Uses an already rendered view, with no loading and no measure specs.
     */
    public void setTemplate(@NonNull FreeBlockView freeBlockView, FbCardWrapper data) {
        finish();
        addBlockView(freeBlockView, data);
    }

    @Override
    public void updateWithData(JSONObject jsonObject) {

    }

    /**
     * Called with an event from the card content and the card it came from.
     */
    public interface OnCardClickListener {
        void onCardClick(FbEventData eventData, FreeBlockCardView cardView);
    }

    /**
     * Receives handled event chains and refresh requests, which refreshData sends here.
     */
    public interface OnCardViewActionChainListener {
        void onCardEventChainHandled(FbEventChainData eventChainData, FreeBlockCardView cardView);

        void onCardRefreshData(FreeBlockCardView cardView);
    }

    /**
     * Called with an event, this card and a view from the card content.
     */
    public interface OnCardViewAttachedListener {
        void onCardViewAttached(FbEventData eventData, FreeBlockCardView cardView, View it);
    }

    /**
     * Called by the subclass's long-press handling once the hold passes the long-press delay.
     */
    public interface OnCardLongClickListener {
        void onCardLongClick(FreeBlockCardView cardView);
    }
}
