/*
 * Hosts one AI message card in a FrameLayout and draws it with a FreeBlock engine. Card data
 * arrives in one of two ways: through a render callback registered with the AiCardViewManager
 * helper for a message id, or directly through renderByExistsData and renderByFreeBlockView.
 * renderInternal either refreshes the current view in place or builds a new one; both paths go
 * through baseFreeBlockViewMethod. That method creates the engine when first needed, sizes the
 * card from its parent and swaps in a fallback card when the template needs a newer SDK. A view
 * tag records which card owns each rendered view, and the nested event handler walks up from a
 * clicked view to find that card.
 */
package com.alibaba.ai.ui.card.view;

import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiCardResponse;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.ui.card.AiCardViewManager;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.ai.ui.manager.AiUiManager;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.CommonEventHandler;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.tmall.wireless.vaf.virtualview.container.Container;

public class AiCardViewV2 extends FrameLayout {

    /**
     * Highest minSDKVersion this card renders as received; a response asking for more, such as
     * 102, gets the fallback template instead.
     */
    private static final int DINAMIC_SDK_VERSION = 101;

    /**
     * The card currently shown; renderInternal refreshes it in place only when it is non-null and
     * raw data is supplied, and otherwise replaces it.
     */
    private FreeBlockView freeBlockView;

    /**
     * Created on the first build with module "ai"; the handlers from AiUiManager are registered
     * once at that point and later builds reuse the engine.
     */
    private FreeBlockEngine engine;

    private OnCardClickListener mOnCardClickListener;

    /**
     * Set on registration and read again on detach, so the same load helper is found to clear its
     * callbacks.
     */
    private String msgId;

    /**
     * Handed to the load helper so that loaded card data reaches renderInternal.
     */
    private final AiCardViewManager.RenderCallback mRendercallback = new AiCardViewManager.RenderCallback() {

        @Override
        public void render(AiCardResponse data, AiResponse rawMsg) {
            renderInternal(data, rawMsg);
        }
    };

    private OnLoadStatusChangedListener mOnLoadStatusChangedListener;

    public AiCardViewV2(Context context) {
        this(context, null);
    }

    public AiCardViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiCardViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Receives the resolved template, the data JSON and the DX measure specs, and decides whether
     * to refresh the view or create one.
     */
    public interface CreateCardView {

        FreeBlockView create(FreeBlockTemplate freeBlockTemplate, String realJson, int w, int h);
    }

    /**
     * Returns null when the response has no template, the template fails checkValid, or the data
     * string is empty; otherwise it measures the card and calls createCardView.
     */
    private FreeBlockView baseFreeBlockViewMethod(@NonNull AiCardResponse msg, CreateCardView createCardView) {
        if (msg.template == null) {
            return null;
        }
        if (engine == null) {
            engine = FreeBlock.getViewEngineWithModule(getContext().getApplicationContext(), "ai");
            for (CommonEventHandler handler : AiUiManager.getInstance().getFreeBlockEventHandlers()) {
                engine.registerEventHandler(handler);
            }
        }
        FreeBlockTemplate template = msg.template.freeBlockTemplate();
        String json = msg.getDataAsString();

        if (template != null && template.checkValid()) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            // The card must already have a View parent here, because the parent's size and padding
            // drive the measure specs.
            View parent = (View) getParent();
            int widthSize = 0;
            int heightSize = 0;
            int leftPadding = 0;
            int rightPadding = 0;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Only LinearLayout params add margins; under any other layout params both margins
            // stay 0.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                leftPadding = linearLayoutParams.getMarginStart();
                rightPadding = linearLayoutParams.getMarginEnd();
            }

            int parentViewWidth = parent.getWidth();
            // Before layout the parent width is 0, so the screen width is used instead; for
            // example, 1080 minus padding 16+16 minus margins 12+12 gives 1024.
            if (parentViewWidth == 0) {
                parentViewWidth = ScreenUtils.getScreenWidth();
            }
            widthSize = parentViewWidth - parent.getPaddingStart() - parent.getPaddingEnd() - leftPadding - rightPadding;

            int parentViewHeight = parent.getHeight();
            heightSize = parentViewHeight - parent.getPaddingTop() - parent.getPaddingBottom();
            // The width is exact, so the card fills the available width; the height is only capped
            // at 100000, so the content sets its own height.
            int w = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(widthSize, DXWidgetNode.DXMeasureSpec.EXACTLY);
            int h = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(100000, DXWidgetNode.DXMeasureSpec.AT_MOST);

            // A response without a version skips this check and renders its own template.
            if (msg.version != null && msg.version.minSDKVersion > DINAMIC_SDK_VERSION) {
                // card needs a newer SDK: show the built-in "update app" card instead
                template = new FreeBlockTemplate();
                template.templateBin = "QUxJVlYAAQAAF+cAAAAvAAABWwAAAYoAAAC1AAACQwAAAAAAAAJHAAAAAAABAAAAAAABABxDaGF0X1Vuc3VwcG9ydF9DYXJkXzIwMjAwMTE2ATcAAAIJqjL10AAAAAAMD7GcAAAADAAv/2wAAAAgXNXw8f////6wmFUu/////yqMeIsAAAAMBV9HhAAAAAx3cKy8/////6aF37gAAAAMAAAAA30RMATU+EvKqy9+Nn2QdFDOOvRwYx6r5gAAAAAHBMQtOs4AAAAOXNXw8f////53cKy8/////8CbLjb/mZmZAAAAAQA2RS11ZJj7AAABAAACBaoy9dAAAAABXNXw8f////4QuHJOAAAABIaH0L0AAAAMd3CsvP////8AAAAAAAAAAAkCXNXw8QAAABB3cKy8AAAAEAAAAAEAAb3kme+1VwAAAQAABwZKbn2fAAAABMQtOs4AAAAOXNXw8f////7BfxyEAAAAAXdwrLz////+wJsuNv//agAAAAABADZFLZo1OYUAAAEBAQAAAAjOOvRwAAl4bWxuczp4c2ljHqvmAClodHRwOi8vd3d3LnczLm9yZy8yMDAxL1hNTFNjaGVtYS1pbnN0YW5jZX0RMAQAHXhzaTpub05hbWVzcGFjZVNjaGVtYUxvY2F0aW9u1PhLygAJLi4vdnYueHNkfZB0UAAJJHthY3Rpb259dWSY+wAKJHtjb250ZW50fZnvtVcADSR7YWN0aW9uSWNvbn2aNTmFAA0ke2FjdGlvbk5hbWV9AAAAAA==";
                // Supplies the content, actionIcon, actionName and action keys for the fallback
                // card; its action goes through the normal click handling.
                json = "{\"content\": \"This type of message can’t be shown. Please install our latest version of app to view this message and get better communication experience.\",    \"actionIcon\": \"https://img.example/update_icon.png\",    \"actionName\": \"GET APP\",    \"action\": \"dynamiccard://updateVersion\"  }";
            }
            return createCardView.create(template, json, w, h);
        } else {
            return null;
        }
    }

    /**
     * Redraws into the DX root view of the existing freeBlockView, so that field must be non-null;
     * renderInternal checks this before calling. The context must be an Activity, and the engine
     * is attached to it only around the refresh.
     */
    private FreeBlockView refreshFreeBlockView(@NonNull AiCardResponse msg) {
        return baseFreeBlockViewMethod(msg, (template, json, w, h) -> {
            engine.attachCurrentActivity((Activity) getContext());
            engine.refreshView(template, (DXRootView) freeBlockView.getView(), json, w, h);
            engine.detachCurrentActivity();
            return freeBlockView;
        });
    }

    /**
     * Returns whatever onSuccess stored before asyncCreateView returned; after onFailed the slot
     * stays empty and the result is null.
     */
    @Nullable
    public FreeBlockView generateFreeBlockView(@NonNull AiCardResponse msg) {
        return baseFreeBlockViewMethod(msg, (template, json, w, h) -> {
            // A one-element array lets the anonymous callback hand back its result, because
            // captured locals must be effectively final.
            FreeBlockView[] outView = new FreeBlockView[1];
            engine.attachCurrentActivity((Activity) getContext());
            engine.asyncCreateView(template, json, w, h, new FreeBlockCallback() {
                @Override
                public void onSuccess(String s, FreeBlockView view) {
                    outView[0] = view;
                }

                @Override
                public void onFailed(String s, FreeBlockException e) {
                }
            });
            engine.detachCurrentActivity();

            return outView[0];
        });
    }

    /**
     * If either the wrapper or its inner view is null, the card's current contents are left as
     * they are.
     */
    private void renderFreeBlockView(FreeBlockView freeBlockView) {
        if (freeBlockView == null) {
            return;
        }
        View v = freeBlockView.getView();
        if (v == null) {
            return;
        }

        // A View can have only one parent, so a view still held by another card is removed from
        // that card before it is added here.
        Object cardTag = v.getTag(R.id.id_float_card_type);
        if (cardTag instanceof AiCardViewV2) {
            ((AiCardViewV2) cardTag).removeView(v);
        }
        cardTag = this;
        v.setTag(R.id.id_float_card_type, cardTag);
        // Clears the previous card so this card holds a single child.
        removeAllViews();
        addView(v);

        if (SourcingBase.getInstance().getRuntimeContext().isDebug() && v instanceof Container) {
            ((Container) v).getVirtualView().setFlag(64, 64);
        }
    }

    private void renderInternal(@Nullable AiCardResponse data, @Nullable AiResponse rawData) {
        if (data == null) {
            return;
        }

        // The first render, or any call with null raw data, builds a new view. If that build
        // returns null, the field becomes null, renderFreeBlockView returns early and the old
        // child stays on screen.
        if (rawData != null && freeBlockView != null) {
            //刷新freeBlockView
            freeBlockView = refreshFreeBlockView(data);
        } else {
            //重新generate一个freeBlockView
            freeBlockView = generateFreeBlockView(data);
        }

        renderFreeBlockView(freeBlockView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the callbacks registered for msgId, so the helper no longer renders into this
        // detached card.
        AiCardViewManager.AiCardViewHelper cardViewHelper = AiCardViewManager.getInstance().getLoadHelper(msgId);
        if (cardViewHelper != null) {
            // 解除和cardView绑定
            cardViewHelper.registerCallback(null, null);
        }
    }

    /**
     * Call this after setOnLoadStatusChangedListener: the listener is read here, both for the
     * start event and for registration, so a listener set later never reaches the helper.
     */
    public void registerCardLoadCallbackByMsgId(@NonNull String msgId) {
        this.msgId = msgId;
        AiCardViewManager.AiCardViewHelper cardViewHelper = AiCardViewManager.getInstance().getLoadHelper(msgId);
        if (mOnLoadStatusChangedListener != null && cardViewHelper != null) {
            // 只有非骨架屏数据才需要手动去触发加载中
            if (cardViewHelper.getSkeletonResponse() == null) {
                // Reports start with code 200, an empty message and no response.
                mOnLoadStatusChangedListener.onStatusChanged(AiCardDataStatus.start, 200, "", null);
            }
        }

        if (cardViewHelper != null) {
            // 设置和cardView绑定, callback
            cardViewHelper.registerCallback(mRendercallback, mOnLoadStatusChangedListener);
        }
    }

    /**
     * Builds into a local view and leaves the freeBlockView field unchanged, so renderInternal's
     * refresh path does not see this view.
     */
    public void renderByExistsData(AiCardResponse msg) {
        FreeBlockView freeBlockView = generateFreeBlockView(msg);
        renderFreeBlockView(freeBlockView);
    }

    public OnCardClickListener getOnCardClickListener() {
        return mOnCardClickListener;
    }

    /**
     * Accepts a view built elsewhere; the ownership tag moves it away from any card that held it
     * before.
     */
    public void renderByFreeBlockView(FreeBlockView freeBlockView) {
        renderFreeBlockView(freeBlockView);
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        mOnCardClickListener = onCardClickListener;
    }

    public void setOnLoadStatusChangedListener(OnLoadStatusChangedListener listener) {
        this.mOnLoadStatusChangedListener = listener;
    }


    /**
     * Passed to the load helper on registration and also called there directly with start.
     */
    public interface OnLoadStatusChangedListener {

        void onStatusChanged(AiCardDataStatus status, int code, String message, @Nullable AiCardResponse msg);
    }

    /**
     * When set, this takes over clicks from the card's action routing.
     */
    public interface OnCardClickListener {
        void onCardClick(FbEventData eventData, AiCardViewV2 cardView);

        void onCardLongClick(FbEventData eventData, AiCardViewV2 cardView);
    }

    /**
     * Holds no card reference; on each event it finds the target card from the event's view.
     */
    public static class AiCardViewCommonEventHandler extends CommonEventHandler {

        /**
         * Starts at the given view itself and walks up through View parents, returning the first
         * AiCardViewV2 found. It returns null for a non-View argument or when it reaches a parent
         * that is not a View first.
         */
        private AiCardViewV2 getCardView(Object view) {
            if (!(view instanceof View)) {
                return null;
            }
            View tempView = (View) view;
            while (tempView != null) {
                if (tempView instanceof AiCardViewV2) {
                    return (AiCardViewV2) tempView;
                } else {
                    if (tempView.getParent() instanceof View) {
                        tempView = (View) tempView.getParent();
                    } else {
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        public void onViewClicked(FbEventData eventData) {
            if (eventData == null) {
                return;
            }
            View view = eventData.view;
            AiCardViewV2 cardView = getCardView(view);
            // If the view's own chain finds no card, the parent is tried next and then the root
            // view; the root search succeeds only if the root itself is a card.
            if (cardView == null) {
                cardView = getCardView(view.getParent());
                if (cardView == null) {
                    cardView = getCardView(view.getRootView());
                }
            }
            if (cardView == null) {
                return;
            }

            // A click listener takes precedence; without one, a non-empty action is opened through
            // the Router, and an empty action does nothing.
            if (cardView.getOnCardClickListener() != null) {
                cardView.getOnCardClickListener().onCardClick(eventData, cardView);
            } else if (!TextUtils.isEmpty(eventData.action)) {
                Router.getInstance().getRouteApi().jumpPage(cardView.getContext(), eventData.action);
            }
        }

        @Override
        public void onViewLongClicked(FbEventData eventData) {
            if (eventData == null) {
                return;
            }
            View view = eventData.view;
            AiCardViewV2 cardView = getCardView(view);
            if (cardView == null) {
                cardView = getCardView(view.getParent());
                if (cardView == null) {
                    cardView = getCardView(view.getRootView());
                }
            }
            if (cardView == null) {
                return;
            }

            // Long clicks go only to a listener and have no action fallback.
            if (cardView.getOnCardClickListener() != null) {
                cardView.getOnCardClickListener().onCardLongClick(eventData, cardView);
            }
        }

        /**
         * Attach events are ignored.
         */
        @Override
        public void onViewAttached(FbEventData eventData) {
        }

    }
}
