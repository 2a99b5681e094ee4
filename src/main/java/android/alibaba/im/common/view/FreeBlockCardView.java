/*
 * Shows a chat card rendered by the FreeBlock engine inside this skeleton layout. setTemplate
 * checks the wrapper's template and JSON data, swaps in a built-in card when the card needs a
 * newer SDK, merges default theme values into the data and picks measure specs. It then asks the
 * engine for the view: synchronously when template binary is present, otherwise through a
 * callback. Every path, including the overload that takes a prebuilt view, ends in addBlockView,
 * which moves the view into this layout and may collapse it behind a "view all" control.
 * mHeightOverridden and mBaseHeight carry the pre-collapse height from one call to the next.
 */
package android.alibaba.im.common.view;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.tmall.wireless.vaf.virtualview.container.Container;
import com.alibaba.im.common.view.SkeletonLayout;

public class FreeBlockCardView extends SkeletonLayout {
    /**
     * Compared with card.version.minSDKVersion: a card needing anything above 101 is swapped for
     * the fallback card below.
     */
    public static final int DINAMIC_SDK_VERSION = 101;

    private OnCardClickListener mOnCardClickListener;

    private ImMessage mMessage;
    /**
     * True while the layout height is the collapse height set by addBlockView; the next
     * addBlockView call then restores mBaseHeight.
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

    public FreeBlockView setTemplate(FreeBlockEngine engine, FbCardWrapper wrapper) {
        return setTemplate(engine,wrapper,null);
    }

    /**
     * Returns the engine-built view only on the synchronous path. It returns null for a null
     * engine, an invalid template, empty data, or when creation is asynchronous.
     */
    public FreeBlockView setTemplate(FreeBlockEngine engine, FbCardWrapper wrapper, OnCardClickListener onCardClickListener) {

        // Runs before every early return, so even rejected input passes through the inherited
        // finish().
        finish();
        if (engine == null){
            return null;
        }
        // wrapper, and further down wrapper.bizCard, are dereferenced without checks, so callers
        // must pass both non-null.
        FreeBlockTemplate template = wrapper.template;
        String data = wrapper.data;

        if (template == null || !template.checkValid()) {
            return null;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        FbBizCard card = wrapper.bizCard;
        // Cards requiring a newer SDK are replaced by a built-in "update the app" card
        boolean forceGetApp = card.version != null && card.version.minSDKVersion > DINAMIC_SDK_VERSION;
        if (forceGetApp) {
            template = new FreeBlockTemplate();
            template.templateBin = "QUxJVlYAAQAAF+cAAAAvAAABWwAAAYoAAAC1AAACQwAAAAAAAAJHAAAAAAABAAAAAAABABxDaGF0X1Vuc3VwcG9ydF9DYXJkXzIwMjAwMTE2ATcAAAIJqjL10AAAAAAMD7GcAAAADAAv/2wAAAAgXNXw8f////6wmFUu/////yqMeIsAAAAMBV9HhAAAAAx3cKy8/////6aF37gAAAAMAAAAA30RMATU+EvKqy9+Nn2QdFDOOvRwYx6r5gAAAAAHBMQtOs4AAAAOXNXw8f////53cKy8/////8CbLjb/mZmZAAAAAQA2RS11ZJj7AAABAAACBaoy9dAAAAABXNXw8f////4QuHJOAAAABIaH0L0AAAAMd3CsvP////8AAAAAAAAAAAkCXNXw8QAAABB3cKy8AAAAEAAAAAEAAb3kme+1VwAAAQAABwZKbn2fAAAABMQtOs4AAAAOXNXw8f////7BfxyEAAAAAXdwrLz////+wJsuNv//agAAAAABADZFLZo1OYUAAAEBAQAAAAjOOvRwAAl4bWxuczp4c2ljHqvmAClodHRwOi8vd3d3LnczLm9yZy8yMDAxL1hNTFNjaGVtYS1pbnN0YW5jZX0RMAQAHXhzaTpub05hbWVzcGFjZVNjaGVtYUxvY2F0aW9u1PhLygAJLi4vdnYueHNkfZB0UAAJJHthY3Rpb259dWSY+wAKJHtjb250ZW50fZnvtVcADSR7YWN0aW9uSWNvbn2aNTmFAA0ke2FjdGlvbk5hbWV9AAAAAA==";
            template.name = "Chat_Unsupport_Card_20200116";
            data = "{\"content\": \"This type of message can’t be shown. Please install our latest version of app to view this message and get better communication experience.\",    \"actionIcon\": \"https://cdn.example/kf/get_app_icon.png\",    \"actionName\": \"GET APP\",    \"action\": \"dynamiccard://updateVersion\"  }";
        }

        // Theme defaults apply only when useDefaultBubble is set; the font colour and size flags
        // are ignored otherwise.
        if (card.extension != null && card.extension.theme != null) {
            if (card.extension.theme.useDefaultBubble) {
                JSONObject data2 = new JSONObject();
                data2.put("bubble", "true");
                if (card.extension.theme.useDefaultFontColor) {
                    // Sent messages get white text and received ones #333333.
                    if (wrapper.sendMsg) {
                        data2.put("fontColor", "#ffffff");
                    } else {
                        data2.put("fontColor", "#333333");
                    }
                }
                if (card.extension.theme.useDefaultFontSize) {
                    data2.put("fontSize", "16");
                }
                // This writes into card.data itself, so the wrapper's card keeps the defaultTheme
                // entry. data is then rebuilt from card.data; if serialising throws, data keeps
                // its previous value.
                card.data.put("defaultTheme",data2);
                try {
                    data = JsonMapper.getJsonString(card.data);
                } catch (Exception err){

                }
            }
        }

        if (onCardClickListener != null){
            setOnCardClickListener(onCardClickListener);
        }

        // Three sources, in priority order: the engine defaults; the device width minus a margin,
        // e.g. 1080 px minus 96 gives an EXACTLY width of 984 with the default height; otherwise
        // this view's current layout params.
        int widthMeasureSpec = 0;
        int heightMeasureSpec = 0;
        if (wrapper.useDefaultWidthHeightSpec) {
            widthMeasureSpec = DXScreenTool.getDefaultWidthSpec();
            heightMeasureSpec = DXScreenTool.getDefaultHeightSpec();
        } else if (wrapper.useWidthSpecWithMargin > 0){
            // Requires the context to be an Activity, since it is cast directly.
            int w = ScreenSizeUtil.getDeviceWidth((Activity) getContext());
            widthMeasureSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(w - wrapper.useWidthSpecWithMargin, MeasureSpec.EXACTLY);
            heightMeasureSpec = DXScreenTool.getDefaultHeightSpec();
        } else {
            // Layout params must already be set. A non-negative width or height is measured
            // EXACTLY; otherwise the default spec is used.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            widthMeasureSpec = layoutParams.width >= 0
                    ? DXWidgetNode.DXMeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY)
                    : DXScreenTool.getDefaultWidthSpec();
            heightMeasureSpec = layoutParams.height >= 0
                    ? DXWidgetNode.DXMeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
                    : DXScreenTool.getDefaultHeightSpec();
        }

        // A non-empty templateBin lets the engine build at once; without it the template must be
        // fetched, so the result arrives only in the callback.
        if (!TextUtils.isEmpty(template.templateBin)) {
            FreeBlockView freeBlockView = engine.createView(template, data, widthMeasureSpec, heightMeasureSpec);
            addBlockView(freeBlockView,wrapper);
            return freeBlockView;
        } else {
            engine.asyncCreateView(template, data, widthMeasureSpec, heightMeasureSpec, new FreeBlockCallback() {

                @Override
                public void onSuccess(String templateName, FreeBlockView freeBlockView) {
                    addBlockView(freeBlockView,wrapper);
                }

                @Override
                public void onFailed(String templateName, FreeBlockException exception) {
                    // On failure the error is only printed and nothing is added, so the layout
                    // stays as finish() left it.
                    exception.printStackTrace();
                }
            });
        }
        return null;
    }

    public void setTemplate(FreeBlockView view, FbCardWrapper wrapper) {
        finish();
        addBlockView(view,wrapper);
    }

    /**
     * A null view or a view without a root does nothing and leaves the current children untouched.
     */
    private void addBlockView(FreeBlockView freeBlockView, FbCardWrapper wrapper) {
        if (freeBlockView == null) {
            return;
        }
        View containerView = freeBlockView.getView();
        if (containerView == null) {
            return;
        }
        // Detach the view from the card it was previously attached to
        Object cardType = containerView.getTag(R.id.id_float_card_type);
        // The tag records which card view owns this root, so a view reused across cards is first
        // removed from its old parent; addView rejects a child that still has a parent.
        if (cardType instanceof FreeBlockCardView) {
            ((FreeBlockCardView)cardType).removeView(containerView);
        }
        containerView.setTag(R.id.id_float_card_type,this);

        removeAllViews();
        addView(containerView);
        // Restores the height saved before an earlier collapse, so a reused card view does not
        // keep a stale collapsed height.
        if (mHeightOverridden) {
            getLayoutParams().height = mBaseHeight;
            mHeightOverridden = false;
        }
        if (wrapper != null && wrapper.bizCard != null && wrapper.bizCard.extension != null && wrapper.bizCard.extension.collapse != null) {
            FbBizCard.Collapse collapse = wrapper.bizCard.extension.collapse;
            boolean needCollapse = collapse.support;
            float density = ScreenSizeUtil.getDeivceDensity((Activity) getContext()) ;
            // Collapse height is in dp. Example: density 3 and height 100 give 300 px.
            int collapseHeight = (int) (collapse.height * density);
            freeBlockView.getView().measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Collapse only pays off if the content is more than 8 dp taller. Example: density 3
            // and measured height 500 px, so 300 <= 500 - 24 collapses; at 310 px, 300 > 286 does
            // not.
            needCollapse = needCollapse && collapseHeight <= (freeBlockView.getView().getMeasuredHeight() - density * 8);
            if (needCollapse && collapseHeight > 0) {
                View viewAll = LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_card_view_all,this,false);
                addView(viewAll);
                // Expanding restores the height saved below and clears support, so if the same
                // wrapper is shown again it appears expanded.
                viewAll.setOnClickListener((v) -> {
                    v.setVisibility(View.GONE);
                    getLayoutParams().height = wrapper.bizCard.extension.collapse.preHeight;
                    wrapper.bizCard.extension.collapse.support = false;
                });
                // Saved before the height is overwritten, so both the click handler and the next
                // addBlockView can restore it.
                wrapper.bizCard.extension.collapse.preHeight = getLayoutParams().height;
                mBaseHeight = getLayoutParams().height;
                mHeightOverridden = true;
                getLayoutParams().height = collapseHeight;
            }
        }

        // Applies only when the root is a Container.
        if (wrapper != null && wrapper.debugOrHook) {
            if (containerView instanceof Container) {
                Container container = (Container) containerView;
                container.getVirtualView().setFlag(64, 64);
            }
        }
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.mOnCardClickListener = onCardClickListener;
    }

    public OnCardClickListener getOnCardClickListener() {
        return mOnCardClickListener;
    }

    public ImMessage getMessage() {
        return mMessage;
    }

    public void setMessage(ImMessage mMessage) {
        this.mMessage = mMessage;
    }

    public interface OnCardClickListener {

        void onCardClick(FbEventData data, FreeBlockCardView cardView);

        /**
         * A default no-op, so implementers need only handle clicks.
         */
        default void onCardLongClick(FbEventData data, FreeBlockCardView cardView){

        }

    }
}
