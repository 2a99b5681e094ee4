/*
 * Shows browser navigation timing values for a plugin page as a column of rendered rows. On the
 * first focus change with a measured scroll view, it copies StatisticsManager's timeline list,
 * pairs values from index 7 onward with names in titles by position, and wraps each as a TIP
 * WaveData whose description holds the raw value. The controller renders these on a worker thread,
 * and its timeline event triggers a DetailView built from the same list and the reported total
 * height.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PluginTimelineDetailActivity extends BaseFragmentActivity {
    public static final String sTAG = "PluginTimelineDetailActivity";

    private final int WAVE_MARGIN = 30;
    private final String TIME = AppContext.getInstance().getContext().getString(R.string.plugin_timeline_time);
    private static final String MS = "ms  ";

    private boolean startLoad = false;


    /**
     * Names are matched by position to timeline values starting at index 7, so their order must
     * follow the order of values in the timeline data.
     */
    static private String[] titles = {"navigation_start", "unload_event_start", "unload_event_end", "redirect_start",
            "redirect_end", "fetch_start", "domain_lookup_start", "domain_lookup_end,",
            "connect_start", "connect_end", "secure_connection_start", "request_start", "response_start", "response_end",
            "dom_loading",
            "dom_interactive",
            "dom_content_loaded_event_start", "dom_content_loaded_event_end", "dom_complete",
            "load_event_start", "load_event_end", "initial_js_heapSize", "average_js_heap_size", "max_js_heap_size", "", ""
    };

    PluginPerformanceDetailController mPluginPerformanceDetailController = new PluginPerformanceDetailController();
    CoTitleBar mActionbar;
    ScrollView scrollView;
    TextView txtBrief;
    /**
     * Built on the first usable focus change and read again by the event handler; it is the same
     * list the controller fills with bitmaps.
     */
    private ArrayList<WaveData> mDatas = null;

    public static class ViewHolder {
        private final String TIME = AppContext.getInstance().getContext().getString(R.string.plugin_timeline_time);
        public TextView title;
        public TextView startTime;
        public TextView endTime;
        public TextView txtCached;

        public ViewHolder(WaveData data, View row) {
            title = (TextView) row.findViewById(R.id.title);
            startTime = (TextView) row.findViewById(R.id.start_time);
            endTime = (TextView) row.findViewById(R.id.end_time);
            txtCached = (TextView) row.findViewById(R.id.text_cached);
            txtCached.setVisibility(View.GONE);
            // url carries the metric name taken from titles.
            String temp = data.url;
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");

            title.setText(temp);
            long time = 0;
            try {
                // The raw value is shown only when it is numeric; otherwise the row shows 0, e.g.
                // "123" is shown as the time prefix, " 123" and "ms  ".
                if (StringUtils.isNotBlank(data.description) && StringUtils.isNumeric(data.description)){
                    time = Long.parseLong(data.description);
                }
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
            startTime.setText(TIME + " " + time + MS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daldafen_plugin_performance_detail);
        mActionbar = (CoTitleBar) findViewById(R.id.actionbar);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        txtBrief = (TextView) findViewById(R.id.txt_breif);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(scrollView.getWidth() > 0 && !startLoad) {
            startLoad = true;
            mDatas = new ArrayList<WaveData>();
            // The loop works on a copy, so changes to the manager's list during the loop do not
            // affect it.
            ArrayList<String> mTimelineDatas = (ArrayList<String>)StatisticsManager.INSTANCE.getTimelineData().clone();
            try {
                // Timeline values start at index 7; the last three entries are skipped.
                for (int i = 7; i < mTimelineDatas.size() - 3; i++) {
                    int j = i - 7;
                    // Stops once the names run out: with 40 values, i runs from 7, and the loop
                    // breaks at j = 26, the length of titles.
                    if (j >= titles.length) break;
                    String time = mTimelineDatas.get(i);
                    WaveData data = new WaveData();
                    data.description = time;
                    data.url = titles[j];
                    data.type = WaveData.WaveType.TIP;
                    mDatas.add(data);
                }
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
            mPluginPerformanceDetailController.getTimelineCacheImages(PluginTimelineDetailActivity.this, mDatas, scrollView.getWidth(), WAVE_MARGIN);
        }
    }

    /**
     * No extras are passed; the data is read from StatisticsManager when the window gains focus,
     * and NEW_TASK is needed because the start comes from the application context.
     */
    public static void startActivity() {
        Intent starter = new Intent(AppContext.getInstance().getContext(), PluginTimelineDetailActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(starter);
    }

    public void onEventMainThread(PluginPerformanceDetailController.OnLoadTimelineEvent event) {
        // The height from the event sizes DetailView for all rendered rows, including their
        // margins.
        DetailView wave = new DetailView(this, mDatas, event.height, scrollView.getWidth());

        scrollView.addView(wave);
        wave.invalidate();
        scrollView.invalidate();
    }

    @Override
    protected void openConsole(UIConsole console) {
        // The message bus must be open for onEventMainThread to receive the controller's timeline
        // event.
        console.openIoc().openMsgBus();
    }
}
