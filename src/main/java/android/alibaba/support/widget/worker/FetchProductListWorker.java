/*
 * Runs as a background WorkManager task that fetches one product card and draws it onto
 * home-screen widgets. doWork reads the data source id and widget ids from the input data and
 * takes the language from the device's primary locale. It fetches the card, then hands it to
 * updateWidget. updateWidget fills a RemoteViews with title, times, column count, click intent and
 * a synchronously loaded icon, then partially updates the listed widgets. Any exception along that
 * path is logged and reported as a failed result.
 */
package android.alibaba.support.widget.worker;

import android.alibaba.support.util.LogUtil;
import android.alibaba.support.widget.ProductListAppWidgetProvider;
import android.alibaba.support.widget.model.ProductWidgetCard;
import android.alibaba.support.widget.sdk.biz.BizWidget;
import android.alibaba.support.widget.service.LanguageUtils;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopException;
import com.bumptech.glide.Glide;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FetchProductListWorker extends Worker {
    private static final String TAG = "MyWidget";
    /**
     * Column threshold: a card with fewer items than this gets one column per item, otherwise the
     * layout's own column count is kept.
     */
    private static final int REMOTE_VIEW_MAX_COUNT = 4;


    public FetchProductListWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Blocks the worker thread for the request; errors surface as MtopException, which doWork
     * catches with everything else.
     */
    private ProductWidgetCard fetchDataFromNetwork(String dataSourceId, String language) throws MtopException {
        return BizWidget.getInstance().getWidgetMain(dataSourceId, language);
    }

    private String getLanguage(Context context) {
        // 获取主要语言
        Locale primaryLanguage = LanguageUtils.getPrimaryLanguage(context);
        // 获取主要语言代码
        return primaryLanguage.getLanguage();
    }

    /**
     * Local wall-clock time as hour and minute, e.g. 14:05, shown after the card's own update-time
     * label.
     */
    private String getUpdateTime() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Data inputData = getInputData();
        // May be null if the enqueuer set no id; it is passed to the fetch as-is.
        String dataSourceId = inputData.getString("DATA_SOURCE_ID");
        String language = getLanguage(context);
        int[] appWidgetIds;

        try {
            // 获取网络数据
            ProductWidgetCard productWidgetCard = fetchDataFromNetwork(dataSourceId, language);
            
            // Widget ids are read only after a successful fetch, so a failed fetch touches no
            // widget.
            appWidgetIds = getInputData().getIntArray("APP_WIDGET_IDS");
            
            // 更新小部件视图
            updateWidget(context, productWidgetCard, appWidgetIds);

            return Result.success();
        } catch (Exception e) {
            // The broad catch also covers the ExecutionException and InterruptedException thrown
            // by the icon load in updateWidget.
            LogUtil.e(TAG, "Error while fetching data or updating widget", e);
            return Result.failure();
        }
    }

    private void updateWidget(Context context, @NonNull ProductWidgetCard productWidgetCard, int[] appWidgetIds) throws ExecutionException, InterruptedException {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // 创建 RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.product_widget_listview_layout);
        remoteViews.setTextViewText(R.id.product_widget_title_tv, productWidgetCard.getTitle());
        remoteViews.setTextViewTextSize(R.id.product_widget_title_tv, TypedValue.COMPLEX_UNIT_SP, productWidgetCard.getTitleTextSize());
        remoteViews.setTextViewText(R.id.product_widget_update_time_tv, productWidgetCard.getUpdateTime() + " " + getUpdateTime());
        remoteViews.setTextViewTextSize(R.id.product_widget_update_time_tv, TypedValue.COMPLEX_UNIT_SP, productWidgetCard.getUpdateTimeTextSize());

        // 根据数据源大小，控制ListView列数
        if(productWidgetCard.getDataNum() < REMOTE_VIEW_MAX_COUNT){
            // E.g. a card with 3 items gets 3 columns so they fill the row; 4 or more leave the
            // layout's default.
            remoteViews.setInt(R.id.stack_view, "setNumColumns", productWidgetCard.getDataNum());
        }

        // Widget 点击跳转
        PendingIntent pendingIntent = startRoute(context, productWidgetCard.getActionUrl());
        // A tap anywhere on the widget's root layout sends the route broadcast to the widget
        // provider.
        remoteViews.setOnClickPendingIntent(R.id.product_list_app_widget_layout, pendingIntent);

        // Makes the collection view reload its items; the card fields set above only reach the
        // widget through the partial update at the end.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);

        // setViewLayoutWidth and setViewLayoutHeight exist only from API 31, so older devices keep
        // the icon size from the layout.
        if(Build.VERSION.SDK_INT >= 31){
            remoteViews.setViewLayoutWidth(R.id.product_widget_ali_logo_iv, productWidgetCard.getIconSize(), TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.product_widget_ali_logo_iv, productWidgetCard.getIconSize(), TypedValue.COMPLEX_UNIT_DIP);
        }

        // appwidget 图标设置
        Future<Bitmap> imgFuture = Glide.with(context).asBitmap().load(productWidgetCard.getIcon()).submit();
        // Blocking get is possible because Worker.doWork runs off the main thread; a failed load
        // throws ExecutionException up to doWork.
        Bitmap bitmap = imgFuture.get();
        remoteViews.setImageViewBitmap(R.id.product_widget_ali_logo_iv, bitmap);

        // Instruct the widget manager to update the widget
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
    }

    /**
     * Builds a broadcast to ProductListAppWidgetProvider carrying the action URL. With request
     * code 0 and FLAG_UPDATE_CURRENT, every call maps to the same PendingIntent and replaces its
     * extra with the latest URL. FLAG_IMMUTABLE stops the receiving host from altering it.
     */
    private PendingIntent startRoute(Context context, String actionUrl) {
        Intent intent = new Intent(context, ProductListAppWidgetProvider.class);
        intent.putExtra("android.alibaba.support.widget.route.actionUrl", actionUrl);
        intent.setAction("android.alibaba.support.widget.ROUTE_ACTION");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
