/*
 * Supplies up to four product cards to a home-screen widget list. The constructor starts an
 * asynchronous fetch, onCreate seeds four placeholder items, and both that fetch and
 * onDataSetChanged replace the items through updateItems. getViewAt builds each card's RemoteViews
 * once, loading its image synchronously with Glide, and caches it by position until the items
 * change. The item list and the view cache are shared state, guarded by the instance lock.
 */
package android.alibaba.support.widget.service;

import android.alibaba.support.util.LogUtil;
import android.alibaba.support.widget.model.ProductWidgetCard;
import android.alibaba.support.widget.model.ProductWidgetData;
import android.alibaba.support.widget.sdk.biz.BizWidget;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

class ProductListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String TAG = "MyWidget";
    /**
     * This field is static, so all factory instances share the last data source id; each
     * constructor overwrites it.
     */
    private static String DATA_SOURCE_ID;
    private final Context context;
    private final List<ProductWidgetData> widgetItems = new ArrayList<>();
    /**
     * Built views are keyed by position and cleared whenever the items are replaced, so stale
     * cards are not reused.
     */
    private final SparseArray<RemoteViews> cachedViews = new SparseArray<>();

    private static final int REMOTE_VIEW_MAX_COUNT = 4;
    /**
     * Radius in dp for the two top image corners; the bottom corners get 1 pixel.
     */
    private static final int WIDGET_IMAGE_CORNER_RADIUS = 8;

    public ProductListRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        DATA_SOURCE_ID = intent.getStringExtra("DATA_SOURCE_ID");
        fetchDataFromMtop();
    }

    @Override
    public synchronized void onCreate() {
        /* Initialize Glide before the first image load. */
        Glide.get(context);

        /* Show empty view until we have fetched the data. */
        for (int i = 0; i < 4; i++) {
            // Placeholders are built from a drawable resource; getViewAt renders items whose image
            // URL is null from getImageResource and gives them a refresh extra.
            ProductWidgetData productData = new ProductWidgetData(R.drawable.widget_item_emptyview_corner);

            widgetItems.add(productData);
        }
    }

    @Override
    public void onDataSetChanged() {
        // Runs on a binder thread, so the request may block until the data arrives.
        try {
            // Sends the same request as the constructor's fetch; any thrown error, including a
            // missing card, is only logged and the current items stay.
            ProductWidgetCard card = BizWidget.getInstance().getWidgetMain(DATA_SOURCE_ID, getLanguage());
            updateItems(card.getProductDataList());
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public synchronized void onDestroy() {
        widgetItems.clear();
        cachedViews.clear();
    }

    @Override
    public synchronized int getCount() {
        // Never above four, even if more items are held.
        return Math.min(widgetItems.size(), REMOTE_VIEW_MAX_COUNT);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public synchronized RemoteViews getViewAt(int position) {
        try {
            // A cache hit returns the earlier view without loading its image again.
            RemoteViews remoteViews = cachedViews.get(position);
            if (remoteViews == null) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.product_widget_list_item);

                ProductWidgetData item = widgetItems.get(position);

                Intent fillInIntent = new Intent();

                // Style 1 shows the behavior button and style 3 the more button; other styles hide
                // both. The text size comes from the item, in sp.
                remoteViews.setViewVisibility(R.id.widget_item_iv_tv1,  item.getProductCardStyle() == 1 ? View.VISIBLE : View.GONE);
                remoteViews.setViewVisibility(R.id.widget_item_iv_tv3,  item.getProductCardStyle() == 3 ? View.VISIBLE : View.GONE);
                if (item.getProductCardStyle() == 1) {
                    remoteViews.setTextViewText(R.id.widget_item_iv_tv1, item.getProductBehaviorButtonName());
                    remoteViews.setTextViewTextSize(R.id.widget_item_iv_tv1, TypedValue.COMPLEX_UNIT_SP, item.getProductBehaviorButtonTextSize());
                }
                if (item.getProductCardStyle() == 3) {
                    remoteViews.setTextViewText(R.id.widget_item_iv_tv3, item.getProductMoreButtonName());
                    remoteViews.setTextViewTextSize(R.id.widget_item_iv_tv3, TypedValue.COMPLEX_UNIT_SP, item.getProductMoreButtonTextSize());
                }


                // A non-null image URL marks a real product. Its click carries the id, action URL,
                // trace info and a one-based position, so position 1 becomes card_2.
                if (item.getImageUrl() != null) {
                    fillInIntent.putExtra("android.alibaba.support.widget.EXTRA_ITEM", item.getProductId());
                    fillInIntent.putExtra("android.alibaba.support.widget.route.actionUrl", item.getActionUrl());
                    fillInIntent.putExtra("android.alibaba.support.widget.TRACE_INFO", item.getTraceInfo());
                    fillInIntent.putExtra("android.alibaba.support.widget.POSITION", "card_" + (position + 1));
                    // The promotion price wins when it is non-empty; otherwise the regular price
                    // is shown.
                    if (!TextUtils.isEmpty(item.getPromotionPrice())) {
                        remoteViews.setTextViewText(R.id.widget_item_tv, item.getPromotionPrice());
                    } else {
                        remoteViews.setTextViewText(R.id.widget_item_tv, item.getPrice());
                    }
                    // A size of zero or less keeps the layout's default text size.
                    if (item.getPriceTextSize() > 0) {
                        remoteViews.setTextViewTextSize(R.id.widget_item_tv, TypedValue.COMPLEX_UNIT_SP, item.getPriceTextSize());
                    }
                    try {
                        RequestBuilder<Bitmap> builder = Glide.with(context)
                                .asBitmap()
                                .load(item.getImageUrl())
                                .transform(new GranularRoundedCorners(ScreenUtils.dp2px(WIDGET_IMAGE_CORNER_RADIUS), ScreenUtils.dp2px(WIDGET_IMAGE_CORNER_RADIUS), 1, 1));
                        // future.get blocks this thread until Glide delivers the bitmap; a failed
                        // load is swallowed and the card shows no image.
                        Future<Bitmap> future = builder.submit();
                        remoteViews.setImageViewBitmap(R.id.widget_item_iv, future.get());
                    } catch (Throwable e) {
                        // ignore
                    }
                } else {
                    // Placeholder clicks carry a refresh action instead of product data.
                    fillInIntent.putExtra("android.alibaba.support.widget.REFRESH_ACTION", "android.alibaba.support.widget.REFRESH_ACTION");
                    remoteViews.setImageViewResource(R.id.widget_item_iv, item.getImageResource());
                }
                remoteViews.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
                // The view is cached even when the image load failed, so that card has no image
                // until the items change.
                cachedViews.put(position, remoteViews);
            }
            return remoteViews;
        } catch (Throwable e) {
            // ignore
        }

        // Reached only when building the view throws, for example for a position past the end of
        // the item list.
        return null;
    }

    @Override
    public RemoteViews getLoadingView() {
        // A separate loading layout is shown while getViewAt is still running.
        return new RemoteViews(context.getPackageName(), R.layout.product_widget_list_item_loading);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private void fetchDataFromMtop() {
        // The items are replaced on the network thread: getViewAt holds the lock while it loads
        // an image, which the main thread must not wait for.
        Async.on(()->{
            ProductWidgetCard card = BizWidget.getInstance().getWidgetMain(DATA_SOURCE_ID, getLanguage());
            updateItems(card.getProductDataList());
            return card;
        }).error(e->{
            LogUtil.e(TAG, e.getMessage());
        }).fire(Queues.obtainNetworkQueue());
    }

    private synchronized void updateItems(List<ProductWidgetData> productDataList) {
            // For example, six products are cut to the first four.
            if (productDataList.size() > REMOTE_VIEW_MAX_COUNT) {
                productDataList = productDataList.subList(0, REMOTE_VIEW_MAX_COUNT);
            }

            // The list is swapped only when it is non-empty and its first item has an image URL;
            // otherwise the current items, placeholders included, stay.
            if (!productDataList.isEmpty() && productDataList.get(0).getImageUrl() != null) {
                widgetItems.clear();
                cachedViews.clear();
                widgetItems.addAll(productDataList);
            }
    }

    private String getLanguage() {
        // Sends only the language code, such as en from en_US.
        return LanguageUtils.getPrimaryLanguage(context).getLanguage();
    }
}
