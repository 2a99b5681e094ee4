/*
 * Renders WaveData entries into bitmaps off the main thread for both detail screens. Each public
 * method submits a task to ThreadManager that inflates a row per entry without a bitmap, fills it
 * through the matching screen's ViewHolder, measures it to at most 70% of the given width and
 * stores the drawing cache in the entry's mbitmap. The summed height of the new bitmaps, plus one
 * margin each, is posted through MsgBus in an event that the screen handles on its main thread.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.util.List;

public class PluginPerformanceDetailController {
    private static String STAG = "PluginPerformanceDetailController";
    private static String TASK_GET_CACHED_IMAGES = "PluginPerformanceDetailController get cached iamges";

    public void getCacheImages(final Context context, final List<WaveData> datas, final int widthApprox, final int marginImages) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                OnLoadComletedEvent event = new OnLoadComletedEvent();
                for (WaveData data : datas) {
                    // Entries that already have a bitmap are skipped and add nothing to the
                    // height, so a repeat call posts only the height of newly rendered rows.
                    if (data.mbitmap != null) {
                        continue;
                    }
                    LayoutInflater minflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View row = minflate.inflate(R.layout.daldafen_plugin_performance_wavedate_item, null);
                    new PluginPerformanceDetailActivity.ViewHolder(data, row);

                    row.setDrawingCacheEnabled(true);
                    // Rows are capped at 70% of the width, e.g. 1080 gives 756 pixels.
                    data.mbitmap = convertViewToBitmap(row, (int)(widthApprox * 0.7f));
                    // Example: rows of 80 and 120 pixels with a margin of 30 give a height of 260.
                    event.height += data.mbitmap.getHeight() + marginImages;
                }

                MsgBus.postMsg(event);
            }
        }, TASK_GET_CACHED_IMAGES, true);
    }


    public void getTimelineCacheImages(final Context context, final List<WaveData> datas, final int widthApprox, final int marginImages) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                OnLoadTimelineEvent event = new OnLoadTimelineEvent();
                for (WaveData data : datas) {
                    if (data.mbitmap != null) {
                        continue;
                    }
                    LayoutInflater minflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View row = minflate.inflate(R.layout.daldafen_plugin_performance_wavedate_item, null);
                    // Same rendering as getCacheImages, but the row is filled by the timeline
                    // screen's ViewHolder and a different event type is posted.
                    new PluginTimelineDetailActivity.ViewHolder(data, row);

                    row.setDrawingCacheEnabled(true);
                    data.mbitmap = convertViewToBitmap(row, (int)(widthApprox * 0.7f));

                    event.height += data.mbitmap.getHeight() + marginImages;
                }

                MsgBus.postMsg(event);
            }
        }, TASK_GET_CACHED_IMAGES, true);
    }
    private Bitmap convertViewToBitmap(View v, int widthApprox)
    {
        // Width is capped with AT_MOST and height is left UNSPECIFIED so wrapped text gets its
        // natural height; layout must run before the drawing cache is built, or the cache has no
        // size.
        v.measure(View.MeasureSpec.makeMeasureSpec(widthApprox, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * Separate event types let each screen's handler receive only its own completion event.
     */
    public static class OnLoadTimelineEvent extends MsgRoot {
        public int height = 0;
    }

    public static class OnLoadComletedEvent extends MsgRoot {
        public int height = 0;
    }
}
