/*
 * Widget node that shows an animated logo while an AI card loads and hides its view when aiState
 * is error. On render it loads an intro animation into the logo, limits it to one loop, and when
 * that loop ends loads a second animation with no loop limit set. Its height is fixed at 120 times
 * dp1 whatever the content.
 */
package com.alibaba.ai.ui.card.dx;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.ai.ui.card.status.AiCardStatus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.event.ImageRequestFailEvent;
import com.alibaba.intl.android.picture.event.ImageRequestListener;
import com.alibaba.intl.android.picture.event.ImageRequestSuccessEvent;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXAILoadingWidgetNode extends DXWidgetNode {

    public static final long DXAILOADING_AILOADING = -4570662279459446703L;

    /**
     * Same id value as DXAILayoutWidgetNode's aiState attribute, so both nodes match the one key.
     */
    public static final long DXAILOADING_AISTATE = 4655380352729468370L;
    private String aiState;

    /**
     * The image view becomes visible only on success, and the listener runs only for animated
     * results, so a static image just displays; a failure changes nothing.
     */
    private void loadGif2Logo(LoadableImageView imageView, String url, DXAILoadingWidgetNode.OnGifLoadedListener onGifLoadedListener) {
        ScrawlerManager.load(url).with(imageView.getContext()).addListener(new ImageRequestListener() {
            @Override
            public boolean onImageRequestSuccess(ImageRequestSuccessEvent event) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(event.getDrawable());
                if (event.isAnimatedImageDrawable()){
                    if (onGifLoadedListener!=null){
                        onGifLoadedListener.onGifLoaded(event);
                    }
                }
                return false;
            }

            @Override
            public boolean onImageRequestFail(ImageRequestFailEvent event) {
                return false;
            }
        }).fetch();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isDeepClone) {
        // A null or foreign node is ignored, including the superclass copy.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXAILoadingWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isDeepClone);
        DXAILoadingWidgetNode oldAiLayout = (DXAILoadingWidgetNode) oldWidgetNode;
        this.aiState = oldAiLayout.aiState;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed through as the measured width, while the height is always 120
        // times the dp1 dimension.
        setMeasuredDimension(widthMeasureSpec, (int) (getDXRuntimeContext().getContext().getResources().getDimension(R.dimen.dp1) * 120));
    }

    @Override
    public void onRenderView(Context context, View view) {
        if (view != null) {

            // Error hides the view and returns before super.onRenderView runs.
            if (TextUtils.equals(AiCardStatus.error.toString(), aiState)){
                view.setVisibility(View.GONE);
                return;
            }else {
                setVisibility(View.VISIBLE);
            }

            LoadableImageView logo = (LoadableImageView) view.findViewById(R.id.id_iv_ai_loading_logo);
            loadGif2Logo(logo, "https://gw.alicdn.com/imgextra/i2/O1CN01oZ4F0y1EnPim56msw_!!6000000000396-1-tps-180-180.gif", new OnGifLoadedListener() {
                @Override
                public void onGifLoaded(ImageRequestSuccessEvent event) {
                    // With one loop, the loop listener sees loopCount reach maxLoopCount after the
                    // intro plays once.
                    event.setMaxLoopCount(1);
                    // after the intro animation has played once, switch to the looping logo
                    event.setAnimatedLoopListener((loopCount, maxLoopCount) -> {
                        if (loopCount == maxLoopCount){
                            // Clearing the listener first stops the swap from running again; the
                            // second load passes no listener, so no loop limit is set for it.
                            event.setAnimatedLoopListener(null);
                            loadGif2Logo(logo, "https://gw.alicdn.com/imgextra/i3/O1CN01C6DqXe1mEmhudCRTY_!!6000000004923-1-tps-180-180.gif", null);
                            return false;
                        }
                        return true;
                    });
                }
            });
        }
        super.onRenderView(context, view);
    }

    @Override
    public void onSetStringAttribute(long attrId, String attrValue) {

        if (attrId == DXAILOADING_AISTATE) {
            this.aiState = attrValue;
        }
        else {
            super.onSetStringAttribute(attrId, attrValue);
        }
    }

    @Override
    public DXWidgetNode build(Object input) {
        return new DXAILoadingWidgetNode();
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public View onCreateView(Context context) {
        // Inflated without a parent; the layout must contain the logo view id looked up in
        // onRenderView.
        return LayoutInflater.from(context).inflate(R.layout.dx_ai_loading, null);
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object input) {
            return new DXAILoadingWidgetNode();
        }
    }

    /**
     * Called by loadGif2Logo only for animated results, with the event that controls looping.
     */
    public interface OnGifLoadedListener{
        public void onGifLoaded(ImageRequestSuccessEvent event);
    }
}
