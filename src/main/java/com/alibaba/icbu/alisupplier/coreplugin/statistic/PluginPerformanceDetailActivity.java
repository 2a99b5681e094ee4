/*
 * Shows a performance detail screen for one plugin load, built from a list of WaveData events. The
 * static launcher keeps only events between the first START and END marks, appends self-logged
 * entries from StatisticsManager, and passes the list to the activity as an intent extra. Once the
 * window has focus and the scroll view has a width, the controller renders each event into a
 * bitmap on a worker thread and posts a completion event carrying the total height. The
 * main-thread handler then sorts the events by time, builds a DetailView from them, writes a
 * timing summary and adds the view to the scroll view.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PluginPerformanceDetailActivity extends BaseFragmentActivity {

    private static final String TAG = "PluginPerformanceDetailActivity";

    private static final String MS = "ms  ";
    private static final String PAGE_START_NETIVE = "page start";
    private static final String START = "start";
    private static final String READY = "ready";
    private static final String TIME_LINE = "Timeline";
    /**
     * These static strings are read from AppContext when the class is first initialised, so
     * AppContext must already hold a context by then.
     */
    private static final String CACHED_YES = AppContext.getInstance().getContext().getString(R.string.plugin_performance_cache_yes);
    private static final String CACHED_NO = AppContext.getInstance().getContext().getString(R.string.plugin_performance_cache_no);
    private static final String KEY_WAVE_DATA = "key wave datas";
    private static final String TITLE_SELF_LOGED = AppContext.getInstance().getContext().getString(R.string.plugin_performance_isv_striking);

    private final int WAVE_MARGIN = 30;
    /**
     * Read once per activity instance; ViewHolder keeps its own copies because, as a static nested
     * class, it cannot read these instance fields.
     */
    private final String START_PFRIX = AppContext.getInstance().getContext().getString(R.string.plugin_performance_start);
    private final String START_TIME = AppContext.getInstance().getContext().getString(R.string.plugin_timeline_time);
    private final String END_PFRIX = AppContext.getInstance().getContext().getString(R.string.plugin_performance_end);
    private final String OFFSET_PFRIX = AppContext.getInstance().getContext().getString(R.string.plugin_performance_time_consumed);
    private final String OFFSET_PFRIX_UI = AppContext.getInstance().getContext().getString(R.string.plugin_performance_ui_time_difference);

    /**
     * Set on the first usable focus change so rendering starts only once, even though
     * onWindowFocusChanged fires on every gain or loss of focus.
     */
    private boolean startLoad = false;

    PluginPerformanceDetailController mPluginPerformanceDetailController = new PluginPerformanceDetailController();
    ConfigManager configManager = ConfigManager.getInstance();

    CoTitleBar mActionbar;
    ScrollView scrollView;
    TextView txtBrief;

    /**
     * Fills one inflated row from a WaveData; the controller builds it on a worker thread only for
     * its effect on the row, then snapshots the row as a bitmap. The title text and colour depend
     * on the event type, and SINE and API_CALL rows also show a duration and an end time.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView startTime;
        public TextView endTime;
        public TextView txtCached;
        private final String START_PFRIX = AppContext.getInstance().getContext().getString(R.string.plugin_performance_start);
        private final String START_TIME = AppContext.getInstance().getContext().getString(R.string.plugin_timeline_time);
        private final String END_PFRIX = AppContext.getInstance().getContext().getString(R.string.plugin_performance_end);
        private final String OFFSET_PFRIX = AppContext.getInstance().getContext().getString(R.string.plugin_performance_time_consumed);
        private final String OFFSET_PFRIX_UI = AppContext.getInstance().getContext().getString(R.string.plugin_performance_ui_time_difference);

        public ViewHolder(WaveData data, View row) {
            title = (TextView) row.findViewById(R.id.title);
            startTime = (TextView) row.findViewById(R.id.start_time);
            endTime = (TextView) row.findViewById(R.id.end_time);
            txtCached = (TextView) row.findViewById(R.id.text_cached);
            // 24-hour clock with milliseconds, e.g. 14:05:09.250.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
            String temp = "";
            switch(data.type) {
                case START:
                    temp = AppContext.getInstance().getContext().getResources().getString(R.string.plugin_performance_start);
                    break;
                case H5START:
                    temp = AppContext.getInstance().getContext().getResources().getString(R.string.plugin_performance_h5_start);
                    break;
                case PAGESTART:
                    temp = AppContext.getInstance().getContext().getResources().getString(R.string.plugin_performance_h5_pagestart);
                    temp += "\n" + data.url;
                    title.setTextColor(Color.BLUE);
                    break;
                case TIP:
                    temp = AppContext.getInstance().getContext().getResources().getString(R.string.plugin_performance_ui_fresh);
                    break;
                case SINE:
                    temp = AppContext.getInstance().getContext().getResources().getString(R.string.plugin_performance_h5_resource);
                    temp += "\n" + data.url;
                    // Only resource rows set the cached label and make it visible; other types
                    // leave it as the layout defines it.
                    txtCached.setText(data.isCached ? CACHED_YES : CACHED_NO);
                    txtCached.setVisibility(View.VISIBLE);
                    break;
                case API_CALL:
                    temp = AppContext.getInstance().getContext().getResources().getString(R.string.plugin_performance_h5_api);
                    temp += "\n" + data.url;
                    break;
                case JSPROMOTE:
                    temp = AppContext.getInstance().getContext().getResources().getString(R.string.plugin_performance_h5_js);
                    temp += "\n" + data.url;
                    break;
                case JSLOGED:
                    temp = data.title;
                    title.setTextColor(Color.BLUE);
                    break;
                case END:
                    temp = END_PFRIX;
                    break;
            }
            title.setText(temp);
            // Every row gets this time line first; for SINE and API_CALL it is replaced by the
            // start-prefixed line below.
            startTime.setText(START_TIME + sdf.format(new Date(data.timestamp)));
            if (data.type == WaveData.WaveType.SINE || data.type == WaveData.WaveType.API_CALL) {
                startTime.setText(START_PFRIX+ sdf.format(new Date(data.timestamp)));
                endTime.setVisibility(View.VISIBLE);
                // Duration is timestampTrough minus timestamp, e.g. 1000 and 1250 give "250ms  "
                // followed by the formatted end time.
                endTime.setText(OFFSET_PFRIX + (data.timestampTrough - data.timestamp) + MS + END_PFRIX+ sdf.format(new Date(data.timestampTrough)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daldafen_plugin_performance_detail);
        mActionbar = (CoTitleBar) findViewById(R.id.actionbar);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        txtBrief = (TextView) findViewById(R.id.txt_breif);
        TextAction textAction = new TextAction(TIME_LINE);
        textAction.setTextColor(Color.BLUE);
        textAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginTimelineDetailActivity.startActivity();

            }
        });
        mActionbar.addRightAction(textAction);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Width must be known because rows are rendered at 70% of the scroll view width; before
        // layout it is 0 and the call is skipped until a later focus change.
        if(scrollView.getWidth() > 0 && !startLoad) {
            startLoad = true;
            ArrayList< WaveData > datas = (ArrayList<WaveData>)getIntent().getSerializableExtra(KEY_WAVE_DATA);
            mPluginPerformanceDetailController.getCacheImages(PluginPerformanceDetailActivity.this, datas, scrollView.getWidth(), WAVE_MARGIN);
        }
    }

    public static void startActivity(ArrayList<WaveData> datas) {
        // filterWaveData returns a new list, so the self-logged entries added below do not change
        // the caller's list; they are also added after filtering, so the START–END window does not
        // apply to them.
        datas = filterWaveData(datas);

        if (StatisticsManager.INSTANCE.getSelfLogedData() != null && StatisticsManager.INSTANCE.getSelfLogedData().size() != 0) {
            for (UploadData.PluginSelfLogedData data : StatisticsManager.INSTANCE.getSelfLogedData()) {
                // Index 2 of each self-logged record is taken as its timestamp; a value that fails
                // to parse yields null and the record is skipped.
                Long timestamp = parseLong(data.selfLogedData.get(2));
                if (timestamp == null) {
                    continue;
                }
                WaveData item = new WaveData();
                item.type = WaveData.WaveType.JSLOGED;
                item.timestamp = timestamp;
                item.title = TITLE_SELF_LOGED + "\n" + data.getTitle();
                datas.add(item);
            }
        }

        Intent starter = new Intent(AppContext.getInstance().getContext(), PluginPerformanceDetailActivity.class);
        Bundle data = new Bundle();
        data.putSerializable(KEY_WAVE_DATA, datas);
        starter.putExtras(data);
        // Needed because the activity is started from the application context rather than from
        // another activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(starter);
    }

    public void onEventMainThread(PluginPerformanceDetailController.OnLoadComletedEvent event) {
        ArrayList< WaveData > datas = (ArrayList<WaveData>)getIntent().getSerializableExtra(KEY_WAVE_DATA);

        // Sorting puts the appended self-logged entries in time order among the others before
        // DetailView draws them.
        Collections.sort(datas, new CustomWaveDateComparator());
        DetailView wave = new DetailView(this, datas, event.height, scrollView.getWidth());

        txtBrief.setText(OFFSET_PFRIX + wave.getOffset() + "ms   " + OFFSET_PFRIX_UI + wave.getUIOffset() + MS);
        // In debug builds the self-logged cost is appended; getTimeCost adds nothing when the
        // needed marks are absent.
        if (ConfigManager.isDebug(AppContext.getInstance().getContext())) {
            txtBrief.append("\n" + AppContext.getInstance().getContext().getString(R.string.plugin_performance_isv_striking_colon) +getTimeCost(datas));
        }
        scrollView.addView(wave);
        wave.invalidate();
        scrollView.invalidate();
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens the message bus for this screen, which the onEventMainThread handler relies on to
        // receive the controller's completion event.
        console.openMsgBus();
    }

    /**
     * Returns null instead of throwing for null or non-numeric input, logging the error, so
     * callers test for null.
     */
    private static Long parseLong(String value) {
        Long temp = null;
        try {
            temp = Long.parseLong(value);
        } catch (Exception e) {
            LogUtil.e(TAG,  e.getMessage(), e );
        }
        return temp;
    }

    // Keeps only the entries between the START and END marks.
    private static ArrayList<WaveData> filterWaveData(ArrayList<WaveData> data) {
        // With no START mark the lower bound is -1, so any non-negative timestamp passes; with no
        // END mark the upper bound is Long.MAX_VALUE. For START at 100 and END at 500, only
        // timestamps 100 to 500 inclusive are kept. A null list yields an empty list.
        ArrayList<WaveData> filterDatas = new ArrayList<WaveData>();
        long start = getTime(data, TIME_TYPE.START);
        long end = getTime(data, TIME_TYPE.END) == -1 ? Long.MAX_VALUE : getTime(data, TIME_TYPE.END);
        if(data != null) {
            for(WaveData temp : data)
            {
                if(temp.timestamp >= start && temp.timestamp <= end) {
                    filterDatas.add(temp);
                }
            }
        }

        return filterDatas;
    }

    /**
     * Subtracts the latest of the isv start, isv page start and H5 start from the isv ready time.
     * Example: ready 900, isv start 300, page start 200, H5 start 400 gives 900 - 400 = 500ms,
     * labelled "(native pageStart)" because 300 is not greater than 400.
     */
    private String getTimeCost(ArrayList<WaveData> data) {
        long isvReadyTime, isvStartTime, isvPageStartTime, h5PageStartTime;
        isvReadyTime = getISVTime(data, TIME_TYPE.READY);
        // A missing isv start becomes MIN_VALUE so it never wins the max. Missing page starts
        // stay -1, so they never win the max either.
        isvStartTime = (getISVTime(data, TIME_TYPE.START) == -1 ? Long.MIN_VALUE : getISVTime(data, TIME_TYPE.START));
        isvPageStartTime = getISVTime(data, TIME_TYPE.PAGESTART);
        h5PageStartTime = getTime(data, TIME_TYPE.H5START);
        // Needs a ready mark and at least one of the three start marks; otherwise the result is an
        // empty string.
        if (isvReadyTime != -1 && Math.max(isvStartTime, Math.max(isvPageStartTime, h5PageStartTime)) != -1 ) {
            return AppContext.getInstance().getContext().getString(R.string.plugin_performance_performance) + (isvReadyTime - Math.max(isvStartTime, Math.max(isvPageStartTime, h5PageStartTime))) + MS + " (isv pageReady) - " + (isvStartTime > h5PageStartTime ?  "(isv pageStart)" : "(native pageStart)") ;
        } else {
            return "";
        }
    }

    /**
     * Returns the timestamp of the first entry of the matching type in list order, or -1 when none
     * matches or the list is null or empty; READY never matches here.
     */
    private static long getTime(ArrayList<WaveData> data, TIME_TYPE type) {
        if(data == null || data.size() < 1) {
            return -1;
        }
        for(WaveData temp : data) {
            if(TIME_TYPE.START == type  && temp.type == WaveData.WaveType.START) {
                return temp.timestamp;
            }
            if(TIME_TYPE.END == type  && temp.type == WaveData.WaveType.END) {
                return temp.timestamp;
            }
            if(TIME_TYPE.H5START == type  && temp.type == WaveData.WaveType.H5START) {
                return temp.timestamp;
            }
            if(TIME_TYPE.PAGESTART == type  && temp.type == WaveData.WaveType.PAGESTART) {
                return temp.timestamp;
            }
        }
        return -1;
    }

    /**
     * START and READY match any entry whose lower-cased title contains "start" or "ready",
     * whatever its type, so a title such as "Page Start" counts; PAGESTART matches by type. The
     * first match in list order wins.
     */
    private static long getISVTime(ArrayList<WaveData> data, TIME_TYPE type) {
        if(data == null || data.size() < 1) {
            return -1;
        }
        for(WaveData temp : data) {
            if(StringUtils.isNotBlank(temp.title) && TIME_TYPE.START == type  && temp.title.toLowerCase().contains(START)) {
                return temp.timestamp;
            }
            if(StringUtils.isNotBlank(temp.title) && TIME_TYPE.READY == type  && temp.title.toLowerCase().contains(READY)) {
                return temp.timestamp;
            }
            if(TIME_TYPE.PAGESTART == type  && temp.type == WaveData.WaveType.PAGESTART) {
                return temp.timestamp;
            }
        }
        return -1;
    }

    private enum TIME_TYPE {
        START, H5START, PAGESTART, END, READY
    }

    /**
     * Orders events by ascending timestamp.
     */
    private class CustomWaveDateComparator implements Comparator<WaveData>
    {
        @Override
        public int compare(WaveData object1, WaveData object2)
        {
            return (int) (object1.timestamp - object2.timestamp);
        }

    }
}
