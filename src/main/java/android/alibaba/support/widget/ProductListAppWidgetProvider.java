/*
 * Runs a home-screen list widget: it binds each widget's list to a remote views service, turns
 * item taps into an activity launch plus click tracking, and keeps one periodic WorkManager job
 * that refetches the product list. The system calls onEnabled, onUpdate, onReceive and onDisabled;
 * onUpdate builds the views and schedules the job, and taps come back through onReceive as
 * ROUTE_ACTION broadcasts. The static receiver is created and registered in onEnabled and
 * unregistered in onDisabled. Every scheduling path goes through startPeriodicWork, so there is
 * only ever one job under the name "ProductListWidgetDataUpdater".
 */
package android.alibaba.support.widget;

import android.alibaba.support.util.LogUtil;
import android.alibaba.support.widget.model.pojo.ProductWidgetTraceInfo;
import android.alibaba.support.widget.route.RouteHandlerActivity;
import android.alibaba.support.widget.service.ProductListWidgetService;
import android.alibaba.support.widget.worker.FetchProductListWorker;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of App Widget functionality.
 */
public class ProductListAppWidgetProvider extends AppWidgetProvider {

    /**
     * Extra key on a ROUTE_ACTION broadcast; when its value is non-empty, the click handling is
     * skipped and only the work is rescheduled.
     */
    public static final String REFRESH_FLAG = "android.alibaba.support.widget.REFRESH_ACTION"; //mark a refresh action
    public static final String EXTRA_ITEM = "android.alibaba.support.widget.EXTRA_ITEM";
    /**
     * Action of the click template set on the list; onReceive acts on no other action itself.
     */
    public static final String ROUTE_ACTION = "android.alibaba.support.widget.ROUTE_ACTION";
    private static final String TAG = "MyWidget";
    public static final String POSITION = "android.alibaba.support.widget.POSITION";
    public static final String TRACE_INFO = "android.alibaba.support.widget.TRACE_INFO";
    /**
     * Static because the system creates a new provider instance for each broadcast, so onDisabled
     * must reach the same receiver that onEnabled registered.
     */
    private static BroadcastReceiver mBroadcastReceiver;

    /**
     * Sent under the key "DATA_SOURCE_ID" to both the list service and the worker.
     */
    private static final String DATA_SOURCE_ID = "product_widget_mtop";

    /**
     * Only ids that are still bound to this provider get new views; any other id in appWidgetIds
     * is skipped.
     */
    private void setIntents(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, ProductListAppWidgetProvider.class));
        for (int appWidgetId : appWidgetIds) {

            if (contains(ids, appWidgetId)) {
                Intent serviceIntent = new Intent(ctx, ProductListWidgetService.class);
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                serviceIntent.putExtra("DATA_SOURCE_ID", DATA_SOURCE_ID);
                // Intents that differ only in extras compare as equal, so putting the intent's own
                // URI in its data keeps the service intent of each widget id distinct.
                serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

                final RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.product_widget_listview_layout);

                views.setRemoteAdapter(R.id.stack_view, serviceIntent);

                Intent openTrackDetail = new Intent(ctx, ProductListAppWidgetProvider.class);
                openTrackDetail.setAction(ROUTE_ACTION);
                // Request code 0 gives one shared template for all widgets; FLAG_MUTABLE lets each
                // list item's fill-in intent add its url, product, position and trace extras.
                PendingIntent openDetailPending = PendingIntent.getBroadcast(ctx, 0, openTrackDetail, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                views.setPendingIntentTemplate(R.id.stack_view, openDetailPending);

                // Runs once per matching widget, but the unique name with REPLACE leaves a single
                // job, scheduled from the last call with the whole appWidgetIds array.
                startPeriodicWork(ctx, appWidgetIds);

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Schedules the periodic data refresh for the given widgets.
     */
    private void startPeriodicWork(Context context, int[] appWidgetIds) {
        Data inputData = new Data.Builder()
                .putString("DATA_SOURCE_ID", DATA_SOURCE_ID)
                .putIntArray("APP_WIDGET_IDS", appWidgetIds)
                .build();

        // 15 minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(FetchProductListWorker.class,
                        15,
                        TimeUnit.MINUTES)
                        .addTag(TAG)
                        .setInputData(inputData)
                        .build();

        // REPLACE cancels any job already under this name and enqueues this one, so each call also
        // restarts the 15-minute period.
        WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork("ProductListWidgetDataUpdater",
                        ExistingPeriodicWorkPolicy.REPLACE,
                        request);

    }

    /**
     * Schedules the job for every widget currently bound to this provider, not just a subset.
     */
    private void updateWork(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ProductListAppWidgetProvider.class));

        startPeriodicWork(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget of this provider is removed, so both the job and the
        // receiver stop together.
        WorkManager.getInstance(context).cancelUniqueWork("ProductListWidgetDataUpdater");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // Registered only with LocalBroadcastManager, so it receives this action only when it is
        // sent from inside the app process.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.d(TAG, "Receive action: " + action);

                if ("com.alibaba.intl.android.ACTION_HOME_DEPENDENCE_UPDATE".equals(action)) {

                    LogUtil.d(TAG, "Home dependence update");

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ProductListAppWidgetProvider.class));

                    updateWork(context);
                }
            }
        };

        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.intl.android.ACTION_HOME_DEPENDENCE_UPDATE");

        instance.registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled, onDisabled and
        // onDeleted.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }

        // These broadcasts come from the template set in setIntents, merged with the extras of the
        // tapped item.
        if (ROUTE_ACTION.equals(intent.getAction())) //item click or refresh
        {

            String refreshAction = intent.getStringExtra(REFRESH_FLAG);
            if (TextUtils.isEmpty(refreshAction)) { //not a refresh, handle click event
                String actionUrl = intent.getStringExtra("android.alibaba.support.widget.route.actionUrl");
                String extra = intent.getStringExtra(EXTRA_ITEM);
                String trackInfoString = intent.getStringExtra(TRACE_INFO);
                String position = intent.getStringExtra(POSITION);

                // NEW_TASK is needed because a broadcast receiver's context has no activity task
                // to start into.
                Intent openActivity = new Intent(context, RouteHandlerActivity.class);
                openActivity.putExtra("android.alibaba.support.widget.route.productId", extra);
                openActivity.putExtra("android.alibaba.support.widget.route.actionUrl", actionUrl);
                openActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openActivity);

                // The trace JSON must hold a param object; its clickParam and productId are
                // tracked under the tapped position.
                if (!TextUtils.isEmpty(trackInfoString)) {
                    ProductWidgetTraceInfo trackInfo = JSON.parseObject(trackInfoString, ProductWidgetTraceInfo.class);

                    TrackMap trackMap = new TrackMap();
                    trackMap.addMap("clickParam", trackInfo.getParam().getClickParam());
                    trackMap.addMap("productId", trackInfo.getParam().getProductId());

                    BusinessTrackInterface.getInstance().onClickEvent("widget_desktop", position, trackMap);
                }

                // A tap with no position is tracked as a tap on "whitespace".
                if (TextUtils.isEmpty(position)) {
                    BusinessTrackInterface.getInstance().onClickEvent("widget_desktop", "whitespace", null);
                }
            }

            // Both taps and refresh requests end here, which restarts the periodic job for all
            // bound widgets.
            updateWork(context);
        }

    }

    @SuppressLint("ResourceType")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        setIntents(context, appWidgetManager, appWidgetIds);

    }

    /**
     * Linear scan; returns false for an empty array.
     */
    private boolean contains(int[] array, int target) {
        for (int t : array) {
            if (t == target) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds nothing to super; the job keeps running until onDisabled runs.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

}
