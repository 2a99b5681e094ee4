/*
 * Shows an AI-generated card as a FreeBlock view inside this frame, filled in two stages. load()
 * starts two requests under one requestId: one for a skeleton (template plus data) and one for the
 * AI answer, possibly streamed. Each response is stored in a field and leads into render(), which
 * merges AI content into the skeleton data, reports progress through the status listener, and
 * builds or refreshes the FreeBlock view before adding it as the only child. A nested event
 * handler walks up from a clicked card view to the enclosing AiCardView and sends clicks to its
 * listener, or opens the event action through the router.
 */
package com.alibaba.ai.ui.card.view;

import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiCardResponse;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.base.pojo.AiStreamData;
import com.alibaba.ai.ui.card.processor.ITemplateProcessor;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.ai.ui.card.status.AiCardStatus;
import com.alibaba.ai.ui.manager.AiUiManager;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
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

@Deprecated
public class AiCardView extends FrameLayout {

    /**
     * Highest template SDK level this view can render; baseFreeBlockViewMethod compares a
     * skeleton's minSDKVersion against it and shows a fallback card when the skeleton needs more.
     */
    public static final int DINAMIC_SDK_VERSION = 101;

    public static final String DINAMIC_SDK_VER = String.valueOf(DINAMIC_SDK_VERSION);

    /**
     * Strategy handed to baseFreeBlockViewMethod so that creating and refreshing share template
     * checks and sizing; width and height arrive as DX measure specs, not pixels.
     */
    public interface CreateCardView {
        FreeBlockView create(FreeBlockTemplate template, String data, int width, int height);
    }

    /**
     * Once registered on the engine, routes FreeBlock click and long-click events to the
     * AiCardView holding the view that fired them.
     */
    public static class AiCardViewCommonEventHandler extends CommonEventHandler {

        /**
         * Walks up the parent chain from obj and returns the first AiCardView, or null when obj is
         * not a View or the chain ends at a non-View parent.
         */
        private AiCardView getCardView(Object obj) {
            if (!(obj instanceof View)) {
                return null;
            }

            View view = (View) obj;
            do {
                if (view instanceof AiCardView) {
                    return (AiCardView) view;
                }

                if (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                } else {
                    break;
                }
            } while (true);

            return null;
        }

        @Override
        public void onViewClicked(FbEventData fbEventData) {
            if (fbEventData == null) {
                return;
            }

            View view = fbEventData.view;
            AiCardView cardView = getCardView(view);
            // The event view may not sit under an AiCardView, so its direct parent and then its
            // root view are tried as starting points too.
            if (cardView == null) {
                cardView = getCardView(view.getParent());

                if (cardView == null) {
                    cardView = getCardView(view.getRootView());
                }
            }

            if (cardView == null) {
                return;
            }

            // A set click listener takes the click entirely; the router jump to the action only
            // happens when no listener is set and the action is not empty.
            if (cardView.getOnCardClickListener() != null) {
                cardView.getOnCardClickListener().onCardClick(fbEventData, cardView);
            } else if (!TextUtils.isEmpty(fbEventData.action)) {
                Router.getInstance().getRouteApi().jumpPage(cardView.getContext(), fbEventData.action);
            }
        }

        @Override
        public void onViewAttached(FbEventData fbEventData) {

        }

        @Override
        public void onViewLongClicked(FbEventData fbEventData) {
            if (fbEventData == null) {
                return;
            }
            View view = fbEventData.view;
            AiCardView cardView = getCardView(view);
            if (cardView == null) {
                cardView = getCardView(view.getParent());

                if (cardView == null) {
                    cardView = getCardView(view.getRootView());
                }
            }

            if (cardView == null) {
                return;
            }

            // Long clicks have no router fallback and are dropped when no click listener is set.
            if (cardView.getOnCardClickListener() != null) {
                cardView.getOnCardClickListener().onCardLongClick(fbEventData, cardView);
            }
        }
    }

    /**
     * Created on first use in baseFreeBlockViewMethod with the "ai" module and every handler from
     * AiUiManager, then reused for all later renders of this view.
     */
    private FreeBlockEngine engine;
    /**
     * Current rendered card; when set and an AI response is present, render() refreshes it in
     * place instead of creating a new one.
     */
    private FreeBlockView freeBlockView;

    public interface OnLoadStatusChangedListener {
        void onStatusChanged(AiCardDataStatus status, int code, String msg, AiCardResponse skeletonResponse);
    }

    public interface OnCardClickListener {
        void onCardClick(FbEventData fbEventData, AiCardView cardView);

        void onCardLongClick(FbEventData fbEventData, AiCardView cardView);
    }

    public AiCardView(Context context) {
        this(context, null);
    }

    public AiCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AiCardParams cardParams;
    private AiParams params;
    private AiCardResponse skeletonResponse;
    private AiResponse aiResponse;

    private FreeBlockCallback mFreeBlockCallback;
    private OnLoadStatusChangedListener mOnLoadStatusChangedListener;
    private OnCardClickListener mOnCardClickListener;

    /**
     * Set by load() and cleared when the skeleton request returns null, when render() reaches the
     * finished state, or when the AI response is not aiSuccess.
     */
    private boolean requesting = false;
    /**
     * Passed unchanged to the card processor's convertTemplate when the finished data is built.
     */
    private Object extraInfo = null;

    /**
     * Both callbacks write into the shared fields, so render() may run after either one and must
     * cope with the other response still missing.
     */
    public void load(String requestId, @NonNull AiCardParams cardParams, @NonNull AiParams params) {
        // The engine calls cast getContext() to Activity, so a view built with any other context
        // does nothing here.
        if (!(getContext() instanceof Activity)) {
            return;
        }

        // A second load is ignored until the load reaches the finish or an error state and the
        // flag is cleared.
        if (requesting) {
            return;
        }
        requesting = true;

        // Clearing the old view forces render() to create a fresh card instead of refreshing one
        // from an earlier load.
        this.skeletonResponse = null;
        this.aiResponse = null;
        this.freeBlockView = null;
        this.cardParams = cardParams;
        this.params = params;

        if (mOnLoadStatusChangedListener != null) {
            mOnLoadStatusChangedListener.onStatusChanged(AiCardDataStatus.start, 200, "", null);
        }

        // skeleton data callback
        AiInterface.getInstance().requestAiCard(requestId, cardParams, skeletonResponse -> {
            this.skeletonResponse = skeletonResponse;

            // A null skeleton ends the load: status skeletonError with code 404 is reported and
            // requesting is cleared, so a new load can start.
            if (skeletonResponse == null) {
                if (this.mOnLoadStatusChangedListener != null) {
                    this.mOnLoadStatusChangedListener.onStatusChanged(AiCardDataStatus.skeletonError, 404, "", null);
                }
                this.requesting = false;
                return;
            }

            if (skeletonResponse.data != null) {
                // Marks the skeleton as still generating so the template can show an in-progress
                // state until render() sets finish or error.
                skeletonResponse.data.put("aiState", AiCardStatus.generating.toString());
            }

            render();
        });

        AiInterface.getInstance().requestAi(requestId, params, aiResponse -> {
            // Each stream chunk copies its content into the skeleton data and into the data of the
            // stored AI response; the chunk itself is kept only when it reports failure.
            if (aiResponse.isContentStream()) {
                AiStreamData streamData = aiResponse.data(AiStreamData.class);

                if (streamData != null) {
                    if (this.skeletonResponse != null && this.skeletonResponse.data != null) {
                        Log.e("ddddd", "dev stream data load: " + streamData.content() + " " + streamData.streamEnd());
                        this.skeletonResponse.data.put("content", streamData.content());
                    }

                    if (this.aiResponse != null && this.aiResponse.data() != null) {
                        this.aiResponse.data().put("content", streamData.content());

                        if (!aiResponse.success()) {
                            this.aiResponse = aiResponse;
                        } else {
                            // With streaming, contentSuccess is reported here on the final chunk,
                            // because render() reports it only for responses that do not need
                            // streaming.
                            if (streamData.streamEnd()) {
                                if (this.mOnLoadStatusChangedListener != null) {
                                    this.mOnLoadStatusChangedListener.onStatusChanged(AiCardDataStatus.contentSuccess, this.aiResponse.responseCode(), this.aiResponse.responseMsg(), this.skeletonResponse);
                                }
                            }
                        }
                    }
                }
            } else {
                this.aiResponse = aiResponse;
            }

            // Responses that need streaming skip render() here; the view is drawn once the
            // skeleton callback calls render() again.
            if (!aiResponse.isNeedStream()) {
                render();
            }
        });
    }

    /**
     * Decides the status to report and the aiState to store, then builds or refreshes the card
     * from the skeleton data; nothing happens until the skeleton has arrived.
     */
    private void render() {
        if (this.skeletonResponse == null) {
            return;
        }

        ITemplateProcessor processor = AiUiManager.getInstance().getCardProcessor(this.cardParams.getCardType());

        boolean hasSkeletonData = this.skeletonResponse.data != null;
        boolean hasAiData = this.aiResponse != null && this.aiResponse.data() != null && this.aiResponse.success();
        // A streaming response counts as ready only once some content has been copied into the
        // skeleton data; a non-streaming response is ready as soon as it exists.
        boolean isStreamReady = this.aiResponse != null && ((!this.aiResponse.isNeedStream()) ||
                (!TextUtils.isEmpty(skeletonResponse.data.getString("content"))));

        if (hasSkeletonData && hasAiData && isStreamReady) {
            skeletonResponse.data.put("skeleton", false);
            skeletonResponse.data.put("aiState", AiCardStatus.finish.toString());

            // Values the processor returns for this card type overwrite matching keys in the
            // skeleton data, so the template sees them on the next bind.
            if (processor != null) {
                JSONObject newData = processor.convertTemplate(AiCardStatus.finish, skeletonResponse.data, aiResponse, extraInfo);
                if (newData != null) {
                    skeletonResponse.data.putAll(newData);
                }
            }

            if (this.mOnLoadStatusChangedListener != null) {
                if (!this.aiResponse.isNeedStream()) {
                    this.mOnLoadStatusChangedListener.onStatusChanged(AiCardDataStatus.contentSuccess, this.aiResponse.responseCode(), this.aiResponse.responseMsg(), this.skeletonResponse);
                }
            }

            this.requesting = false;
        } else {
            // A present AI response that is not aiSuccess ends the load as contentError; with no
            // AI response yet, the skeleton alone is shown and reported as skeletonSuccess.
            if (this.aiResponse != null && !this.aiResponse.aiSuccess()) {
                if (this.mOnLoadStatusChangedListener != null) {
                    this.mOnLoadStatusChangedListener.onStatusChanged(AiCardDataStatus.contentError, this.aiResponse.responseCode(), this.aiResponse.responseMsg(), this.skeletonResponse);
                }

                if (this.skeletonResponse.data != null) {
                    this.skeletonResponse.data.put("aiState", AiCardStatus.error.toString());
                }
                this.requesting = false;
            } else {
                if (this.mOnLoadStatusChangedListener != null) {
                    this.mOnLoadStatusChangedListener.onStatusChanged(AiCardDataStatus.skeletonSuccess, 200, "", this.skeletonResponse);
                }
            }
        }

        FreeBlockView result;
        // Refreshing reuses the bound DXRootView in place; with no AI response yet, or no earlier
        // view, a new view is created.
        if (this.aiResponse != null && freeBlockView != null) {
            result = refreshFreeBlockView(this.skeletonResponse);
        } else {
            result = generateFreeBlockView(this.skeletonResponse);
        }
        this.freeBlockView = result;
        renderFreeBlockView(this.freeBlockView);
    }

    /**
     * Builds and shows a card from a response the caller already holds, without touching the load
     * fields, the listeners or the requesting flag.
     */
    public void renderByExistsData(AiCardResponse skeletonResponse) {
        FreeBlockView result = generateFreeBlockView(skeletonResponse);
        renderFreeBlockView(result);
    }

    public void renderByFreeBlockView(FreeBlockView fbView) {
        renderFreeBlockView(fbView);
    }

    /**
     * Moves the card view into this frame as its only child.
     */
    private void renderFreeBlockView(FreeBlockView fbView) {
        if (fbView == null) {
            return;
        }

        View card = fbView.getView();
        if (card == null) {
            return;
        }

        // The tag remembers which AiCardView last held this card; removing it there first keeps
        // the view from being added while it still has another parent.
        Object tag = card.getTag(R.id.id_float_card_type);
        if (tag instanceof AiCardView) {
            ((AiCardView) tag).removeView(card);
        }
        card.setTag(R.id.id_float_card_type, this);

        removeAllViews();
        addView(card);

        if (SourcingBase.getInstance().getRuntimeContext().isDebug() && card instanceof Container) {
            ((Container) card).getVirtualView().setFlag(64, 64);
        }
    }

    /**
     * The returned view is the existing freeBlockView; only its bound template and data change.
     */
    private FreeBlockView refreshFreeBlockView(@NonNull AiCardResponse skeletonResponse) {
        return baseFreeBlockViewMethod(skeletonResponse, (iFreeBlockTemplate, s, i, i1) -> {
            engine.attachCurrentActivity((Activity) getContext());

            engine.refreshView(iFreeBlockTemplate, (DXRootView) this.freeBlockView.getView(), s, i, i1);

            engine.detachCurrentActivity();

            return this.freeBlockView;
        });
    }

    @Nullable
    public FreeBlockView generateFreeBlockView(@NonNull AiCardResponse skeletonResponse) {
        return baseFreeBlockViewMethod(skeletonResponse, (iFreeBlockTemplate, s, i, i1) -> {
            final FreeBlockView[] result = {null};

            engine.attachCurrentActivity((Activity) getContext());

            engine.asyncCreateView(iFreeBlockTemplate, s, i, i1, new FreeBlockCallback() {
                @Override
                public void onSuccess(String s, FreeBlockView freeBlockView) {
                    result[0] = freeBlockView;
                }

                @Override
                public void onFailed(String s, FreeBlockException e) {
                    if (mFreeBlockCallback != null) {
                        mFreeBlockCallback.onFailed(s, e);
                    }
                }
            });

            engine.detachCurrentActivity();

            return result[0];
        });
    }

    /**
     * Returns null without calling the strategy when the template is absent or invalid, or when
     * the data string is empty.
     */
    private FreeBlockView baseFreeBlockViewMethod(@NonNull AiCardResponse skeletonResponse, CreateCardView createCardView) {
        if (skeletonResponse.template == null) {
            return null;
        }

        if (engine == null) {
            engine = FreeBlock.getViewEngineWithModule(getContext().getApplicationContext(), "ai");

            for (CommonEventHandler handler : AiUiManager.getInstance().getFreeBlockEventHandlers()) {
                engine.registerEventHandler(handler);
            }
        }

        FreeBlockTemplate template = skeletonResponse.template.freeBlockTemplate();
        String data = skeletonResponse.getDataAsString();

        if (template == null || !template.checkValid()) {
            return null;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // Width of the card is the parent's content width minus this view's start and end margins;
        // the margins are read only from LinearLayout params.
        View parent = (View) this.getParent();

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        int leftMargin = 0, rightMargin = 0;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            leftMargin = params.getMarginStart();
            rightMargin = params.getMarginEnd();
        }

        int width = parent != null ? parent.getWidth() : 0;
        // Before the parent is laid out its width is 0, so screen width is used instead.
        if (width == 0) {
            width = ScreenUtils.getScreenWidth();
        }
        // Example: parent 1080 wide with 16 padding each side and 24 margin each side gives 1080 -
        // 32 - 48 = 1000.
        width = width - (parent != null ? parent.getPaddingStart() + parent.getPaddingEnd() : 0) - leftMargin - rightMargin;

        int widthMeasureSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(width, DXWidgetNode.DXMeasureSpec.EXACTLY);
        // With a 100000 cap, the card picks its own height.
        int heightMeasureSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(100000, DXWidgetNode.DXMeasureSpec.AT_MOST);

        AiCardResponse.Version version = skeletonResponse.version;
        // A skeleton that needs a newer SDK is shown with a built-in template and fixed message
        // data in place of its own.
        if (version != null && version.minSDKVersion > DINAMIC_SDK_VERSION) {
            template = new FreeBlockTemplate();
            template.templateBin = "QUxJVlYAAQAAF+cAAAAvAAABWwAAAYoAAAC1AAACQwAAAAAAAAJHAAAAAAABAAAAAAABABxDaGF0X1Vuc3VwcG9ydF9DYXJkXzIwMjAwMTE2ATcAAAIJqjL10AAAAAAMD7GcAAAADAAv/2wAAAAgXNXw8f////6wmFUu/////yqMeIsAAAAMBV9HhAAAAAx3cKy8/////6aF37gAAAAMAAAAA30RMATU+EvKqy9+Nn2QdFDOOvRwYx6r5gAAAAAHBMQtOs4AAAAOXNXw8f////53cKy8/////8CbLjb/mZmZAAAAAQA2RS11ZJj7AAABAAACBaoy9dAAAAABXNXw8f////4QuHJOAAAABIaH0L0AAAAMd3CsvP////8AAAAAAAAAAAkCXNXw8QAAABB3cKy8AAAAEAAAAAEAAb3kme+1VwAAAQAABwZKbn2fAAAABMQtOs4AAAAOXNXw8f////7BfxyEAAAAAXdwrLz////+wJsuNv//agAAAAABADZFLZo1OYUAAAEBAQAAAAjOOvRwAAl4bWxuczp4c2ljHqvmAClodHRwOi8vd3d3LnczLm9yZy8yMDAxL1hNTFNjaGVtYS1pbnN0YW5jZX0RMAQAHXhzaTpub05hbWVzcGFjZVNjaGVtYUxvY2F0aW9u1PhLygAJLi4vdnYueHNkfZB0UAAJJHthY3Rpb259dWSY+wAKJHtjb250ZW50fZnvtVcADSR7YWN0aW9uSWNvbn2aNTmFAA0ke2FjdGlvbk5hbWV9AAAAAA==";
            data = "{\"content\": \"This type of message can\u2019t be shown. Please install our latest version of app to view this message and get better communication experience.\",    \"actionIcon\": \"https://cdn.example/kf/H6ca8ad9ddf804fcdae428a4eed38ca60Z.png\",    \"actionName\": \"GET APP\",    \"action\": \"dynamiccard://updateVersion\"  }";
        }

        return createCardView.create(template, data, widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnLoadStatusChangedListener(OnLoadStatusChangedListener onLoadStatusChangedListener) {
        mOnLoadStatusChangedListener = onLoadStatusChangedListener;
    }

    public void setFreeBlockCallback(FreeBlockCallback freeBlockCallback) {
        mFreeBlockCallback = freeBlockCallback;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        mOnCardClickListener = onCardClickListener;
    }

    /**
     * Read by AiCardViewCommonEventHandler to decide whether clicks go to the listener or to the
     * router.
     */
    public OnCardClickListener getOnCardClickListener() {
        return mOnCardClickListener;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public AiParams getParams() {
        return this.params;
    }
}
