/*
 * An enum singleton that records H5 loading activity as a list of WaveData entries and drives a
 * draggable floating overlay that shows that activity. SimpleCallbackService calls into the
 * SimpleH5Listener returned by getAvaiableH5Listener. The listener appends to currentData, keeps
 * pending URL loads in mDataMap until they complete, fills uploadData, and posts message codes to
 * a main-looper Handler. That Handler updates the overlay's ViewHolder, but only while the overlay
 * exists. A tap on the overlay either opens the detail screen with currentData or toggles
 * recording through the same listener. onLoadUrl must come before onLoadUrlCompleted for the same
 * URL, or the completion is ignored.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public enum StatisticsManager {

    INSTANCE;

    private final String STAG = "StatisticsManager";
    private final String TOUCH_PRIFX = "TOUCH-";
    /**
     * DEFAULT_HEIGHT is in dp. DEFAULT_CLICK_DIS is the total x plus y pixel movement below which
     * a touch release counts as a tap.
     */
    private final int DEFAULT_HEIGHT = 45, DEFAULT_CLICK_DIS = 20;
    /**
     * Fraction of the screen width given to the overlay.
     */
    private final float DEFAULT_WIDTH = 0.6f;

    /**
     * Group key passed to ThreadManager in submitJob; the UUID keeps it distinct per process.
     */
    protected String uniqueId = "StatisticsManager-" + UUidUtils.getUUID();

    private WindowManager windowManager = null;
    /**
     * Replaced in initParam; the touch listener reads and writes its x and y to move the window.
     */
    private WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private RelativeLayout mInView = null;
    private ViewHolder holder = null;
    private SimpleH5Listener msimpleH5Listener = new SimpleH5Listener();

    /*波形需要的数据*/
    private ArrayList<WaveData> currentData = new ArrayList<>();
    /**
     * mDataMap holds SINE entries keyed by URL from onLoadUrl until onLoadUrlCompleted. A second
     * onLoadUrl for the same URL overwrites the pending entry.
     */
    private WaveData tempWaveData = null;
    private HashMap<String, WaveData> mDataMap = new HashMap<>();
    /**
     * Set true whenever recorded data changes; this class never resets it.
     */
    public boolean isDataChanged = false;
    private boolean isRecording = false;//是否正在记录


    /**
     * onSlotClick replaces this object, so the lists returned by getTimelineData and
     * getSelfLogedData belong to the session that was current when they were fetched.
     */
    private UploadData uploadData = new UploadData();
    /**
     * onFinished adds one entry per finished session with data. Each entry keeps a reference to
     * that session's list, which onSlotClick replaces rather than clears.
     */
    private ArrayList<Waves> mWaves = new ArrayList<>();

    /**
     * Reset in onStart and incremented only by the Handler when a load completes.
     */
    private int resourceHit = 0;
    private int resourceMiss = 0;

    private static final int BUMP_MSG_START = 1;
    private static final int BUMP_MSG_COMPLETED = BUMP_MSG_START + 1;
    private static final int BUMP_MSG_LOADURL = BUMP_MSG_START + 2;
    private static final int BUMP_MSG_LOADURL_COMPLETED = BUMP_MSG_START + 3;
    private static final int BUMP_MSG_FINISHED = BUMP_MSG_START + 4;

    private Handler mHandler = null;

    //添加悬浮窗入口
    public boolean addStatisticsView(Activity activity) {
        // Only one overlay exists at a time; a second call returns false and changes nothing.
        if (mInView != null) {
            return false;
        }

        windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);

        initParam(activity);

        LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getContext());
        // mInView is null at this point, so the layout is always inflated here. It is inflated
        // without a parent because the window manager becomes its parent in addView.
        mInView = mInView != null ? mInView : (RelativeLayout) inflater.inflate(R.layout.plugin_statistics_layout, null, false);
        holder = holder != null ? holder : new ViewHolder(mInView);

        mInView.setOnTouchListener(new moveListener());
        windowManager.addView(mInView, params);
        return true;
    }

    //销毁悬浮窗口
    public void destroyStatisticsView() {
        if (mInView == null) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // removeViewImmediate detaches the view synchronously. Nulling holder afterwards makes the
        // Handler and onEventMainThread skip view updates.
        windowManager.removeViewImmediate(mInView);
        mInView = null;
        holder = null;
    }

    private void initParam(Activity activity) {

        // The zero size is replaced below. FLAG_NOT_FOCUSABLE keeps key input going to the window
        // underneath.
        params = new WindowManager.LayoutParams(
                0,
                0,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Example: 45 dp at density 2.0 gives 90 px, and a 1080 px wide screen gives a width of
        // 648 px.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT, activity.getResources().getDisplayMetrics());

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        params.width = (int) (screenWidth * DEFAULT_WIDTH);
        params.height = (int) height;
    }


    private class moveListener implements View.OnTouchListener {//拖动加点击

        /**
         * lastX and lastY are the raw finger position at ACTION_DOWN, and paramX and paramY are
         * the window position at that moment. Each move adds the total offset to the start
         * position, so rounding does not build up.
         */
        int lastX, lastY, paramX, paramY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramX = params.x;
                    paramY = params.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    params.x = paramX + dx;
                    params.y = paramY + dy;
                    windowManager.updateViewLayout(mInView, params);
                    break;

                case MotionEvent.ACTION_UP:
                    // Example: down at (100,200) and up at (108,205) gives a distance of 13, below
                    // 20, so this counts as a tap.
                    float dis = Math.abs(event.getRawX() - lastX) + Math.abs(event.getRawY() - lastY);
                    if (dis < DEFAULT_CLICK_DIS) {//移动距离小
                        if (msimpleH5Listener == null) {
                            return false;
                        }
                        // getX is relative to the view, and the width is divided as an integer.
                        // For a 300 px view, taps right of x=100 open the detail screen and taps
                        // on the left third toggle recording.
                        if (event.getX() > (v.getWidth()) / 3) {
                            PluginPerformanceDetailActivity.startActivity(currentData);
                            return false;
                        }
                        if (isRecording) {
                            msimpleH5Listener.onFinished();
                        } else {
                            msimpleH5Listener.onRestart(System.currentTimeMillis());
                        }
                    }
                    break;
            }
            return false;
        }
    }

    class SimpleH5Listener implements H5ActivitiListener {

        /**
         * Lets onRestart skip a second onFinished when the session was already finished.
         */
        private boolean isFinished = false;

        @Override
        public void onStart(long timestampTrough) {

            // Appends the H5START mark to the current list, clears the current session's
            // self-logged entries and the hit/miss counts, then tells the Handler to show the
            // recording icon.
            currentData.add(new WaveData(WaveData.WaveType.H5START, timestampTrough, -1, "", false));
            isDataChanged = true;
            isRecording = true;
            uploadData.h5StartTime = timestampTrough;//启动
            getSelfLogedData().clear();//清除缓存数据
            resourceMiss = 0;
            resourceHit = 0;
            mHandler.obtainMessage(BUMP_MSG_START, 0, 0).sendToTarget();
        }

        @Override
        public void onPageStart(long timestamp, String url) {
            WaveData data = new WaveData(WaveData.WaveType.PAGESTART, timestamp, -1, url, false);
            currentData.add(data);
        }

        @Override
        public void onSlotClick(long timestamp) {
            // A new list rather than clear(), so a list already stored in mWaves keeps its
            // entries.
            currentData = new ArrayList<>();
            currentData.add(new WaveData(WaveData.WaveType.START, timestamp, -1, "", false));
            isDataChanged = true;
            isRecording = true;
            uploadData = new UploadData();
            uploadData.pluginStartTime = timestamp;
        }

        @Override
        public void onCompleted(long timestampPeak) {
            // A TIP mark is added only while recording, but the Handler message is always sent, so
            // the overlay reacts either way.
            if (isRecording) {
                currentData.add(new WaveData(WaveData.WaveType.TIP, timestampPeak, -1, "", false));//一层结束
                isDataChanged = true;
            }
            mHandler.sendMessage(mHandler.obtainMessage(BUMP_MSG_COMPLETED, 0, 0));
        }

        @Override
        public void onLoadUrl(long timestampTrough, String url) {
            tempWaveData = new WaveData(WaveData.WaveType.SINE, timestampTrough, -1, url, false);
            mDataMap.put(url, tempWaveData);
            mHandler.sendMessage(mHandler.obtainMessage(BUMP_MSG_LOADURL, 0, 0));
        }

        @Override
        public void onLoadUrlCompleted(long timestampTrough, String url, boolean isCached) {
            // Completes only a URL that still has a pending entry. It overwrites that entry's
            // stored time with the completion time, colours it #33a3dc if cached or white
            // otherwise, and moves it into currentData.
            if (isRecording && mDataMap.get(url) != null) {
                WaveData data = mDataMap.get(url);
                data.timestampTrough = timestampTrough;
                data.waveColor = isCached ? Color.parseColor("#33a3dc") : Color.WHITE;
                data.isCached = isCached;
                currentData.add(data);
                isDataChanged = true;
                // Removing the entry means a second completion for the same URL is ignored. arg1
                // of 1 marks a cache hit for the Handler's counters.
                mDataMap.remove(url);
                mHandler.sendMessage(mHandler.obtainMessage(BUMP_MSG_LOADURL_COMPLETED, isCached ? 1 : 0, 0));
            }

        }

        @Override
        public void onFinished() {

            // Archives the session's list only if it has entries. The recording flag drops
            // afterwards, so later TIP, API and script events are not recorded.
            if (currentData != null && currentData.size() != 0) {
                mWaves.add(new Waves("", currentData));
            }
            isDataChanged = true;
            mHandler.sendMessage(mHandler.obtainMessage(BUMP_MSG_FINISHED, 0, 0));
            isRecording = false;
            isFinished = true;
        }

        @Override
        public void onRestart(long time) {
            // Order matters: finish the old session once, start a new session (new list and
            // uploadData) via onSlotClick, mark it started via onStart, then carry the old name
            // over.
            if (!isFinished) {
                onFinished();
            }
            isFinished = false;
            // Read before onSlotClick, which replaces uploadData and would lose the name.
            String lastPluginName = uploadData.pluginName;
            onSlotClick(time);
            onStart(time);
            // Example: "abc" becomes "TOUCH-abc", while "TOUCH-abc" stays as it is.
            uploadData.pluginName = StringUtils.isNotBlank(lastPluginName) && lastPluginName.startsWith(TOUCH_PRIFX)
                    ? lastPluginName : TOUCH_PRIFX + lastPluginName;
        }


        @Override
        public void onCallApi(long timestampTrough, long timestampPeak, String apiName) {
            if (isRecording) {
                currentData.add(new WaveData(WaveData.WaveType.API_CALL, timestampTrough, timestampPeak, apiName, false));
                isDataChanged = true;
            }
            // Sends COMPLETED even when not recording, so the overlay indicator changes colour for
            // every API call.
            mHandler.sendMessage(mHandler.obtainMessage(BUMP_MSG_COMPLETED, 0, 0));
        }

        @Override
        public void onJSPromote(long timestamp, String methodSignature) {

            if (isRecording) {
                currentData.add(new WaveData(WaveData.WaveType.JSPROMOTE, timestamp, -1, methodSignature, false));
                isDataChanged = true;
            }
            mHandler.sendMessage(mHandler.obtainMessage(BUMP_MSG_COMPLETED, 0, 0));
        }
    }

    /**
     * Always returns the single listener created with the singleton.
     */
    public H5ActivitiListener getAvaiableH5Listener() {
        return msimpleH5Listener;
    }

    public ArrayList<String> getTimelineData() {
        return uploadData.mTimelineData;
    }

    public ArrayList<UploadData.PluginSelfLogedData> getSelfLogedData() {
        return uploadData.selfLogedData;
    }

    public ArrayList<WaveData> getCurrentData() {
        return currentData;
    }

    public void setCurrentSlotName(String pluginKey) {
        uploadData.pluginName = pluginKey;

    }

    /**
     * Runs the task on ThreadManager under this manager's uniqueId group.
     */
    protected void submitJob(Runnable runnable) {
        ThreadManager.getInstance().submit(runnable, getUniqueId(), true);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Delivered through MsgBus once an upload ends: hides the upload icon if the overlay still
     * exists and shows the error message when the upload failed.
     */
    public void onEventMainThread(UploadStatistics.UploadFinishedEvent event) {

        // the floating view may already have been destroyed
        if (holder != null) {
            holder.imageUpload.setVisibility(View.GONE);
        }

        if (event != null && !event.success) {
            ToastUtils.showLong(AppContext.getInstance().getContext(), event.errorMsg);
        }
    }

    /**
     * Looks up the overlay's child views once per inflation. The waveform surface is given a
     * transparent pixel format and a background colour so the page beneath shows through.
     */
    class ViewHolder {
        public RelativeLayout rytMain;
        public ImageView imageStart;
        public ImageView imgRecord;
        public ImageView imgUiChanged;
        WaveformView surfaceWaveform;
        ImageView imageUpload;
        TextView txtHit;
        TextView txtMiss;

        public ViewHolder(View view) {
            rytMain = (RelativeLayout) view.findViewById(R.id.ryt_main);
            imageStart = (ImageView) view.findViewById(R.id.img_view_start);
            imgRecord = (ImageView) view.findViewById(R.id.img_record);
            imgUiChanged = (ImageView) view.findViewById(R.id.img_ui_changed);
            surfaceWaveform = (WaveformView) view.findViewById(R.id.surface_waveform);
            imageUpload = (ImageView) view.findViewById(R.id.image_upload);
            txtHit = (TextView) view.findViewById(R.id.txt_hit);
            txtMiss = (TextView) view.findViewById(R.id.txt_miss);
            surfaceWaveform.getHolder().setFormat(PixelFormat.TRANSPARENT);
            surfaceWaveform.setBackgroundColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_33f2eada));
        }

        @Override
        public String toString() {
            return super.toString() + "\nrytMain:" + rytMain.toString() + "\nimageStart:" + imageStart.toString();
        }
    }


    /**
     * Runs once, when the enum is first used. Unregistering before registering prevents a
     * duplicate MsgBus registration.
     */
    StatisticsManager() {

        MsgBus.unregister(this);
        MsgBus.register(this);


        // Bound to the main looper, so view updates run on the UI thread whatever thread the
        // listener calls come from.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // With no overlay, every message is dropped, including the hit/miss increments, so
                // counts made while hidden are lost.
                if (holder == null) {
                    super.handleMessage(msg);
                    return;
                }
                switch (msg.what) {
                    case BUMP_MSG_START:
                        Drawable drawable = AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_statistics_on);
                        holder.imageStart.setImageDrawable(drawable);
                        break;
                    case BUMP_MSG_COMPLETED:
                        Random random = new Random();
                        // The multiplier 0xFFFFFF keeps the original colours, and a random added
                        // colour tints the icon differently on each event as a visible signal of
                        // activity.
                        holder.imgUiChanged.setColorFilter(new LightingColorFilter(0xFFFFFF, random.nextInt(0xFFFFFF)));
                        break;
                    case BUMP_MSG_LOADURL:
                        holder.imgRecord.setVisibility(View.VISIBLE);
                        break;
                    case BUMP_MSG_LOADURL_COMPLETED:
                        holder.imgRecord.setVisibility(View.GONE);
                        // arg1 1 raises the hit count and arg1 0 raises the miss count, and both
                        // labels are redrawn. Example: a cached load shows "H:1" and "M:0".
                        holder.txtHit.setText("H:" + (msg.arg1 == 1 ? (++resourceHit) : resourceHit));
                        holder.txtMiss.setText("M:" + (msg.arg1 == 0 ? (++resourceMiss) : resourceMiss));
                        break;
                    case BUMP_MSG_FINISHED:
                        holder.imageUpload.setVisibility(View.VISIBLE);
                        holder.imageStart.setImageDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_statistics_off));
                        super.handleMessage(msg);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }
}
