/*
 * Shows a floating overlay with an expandable list of five content sections and keeps it updated.
 * show() inflates the layout, adds it to the window manager and starts a background thread. Every
 * five seconds that thread asks each section to refresh, then posts an Event through MsgBus.
 * onEventMainThread handles the Event by committing the pending data and notifying the adapter.
 * hide() removes the view and clears the state that ends the loop, and the zoom buttons resize the
 * overlay by removing and re-adding it.
 */
package com.taobao.daldafen.ui.common.debugmode.threadmanger;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreadPoolDebugContent {

    /**
     * The only instance; the static show and hide methods act on it, so all overlay state lives
     * here.
     */
    private static final ThreadPoolDebugContent INSTANCE;

    private volatile View view;
    private ExpandableListView expandableListView;
    private ExpandAdapter expandAdapter;
    private List<AbsContent> list;

    /**
     * Volatile because the refresh thread reads it while destroy clears it from another thread.
     */
    private volatile boolean run = false;

    /**
     * Current overlay width in pixels, kept between button clicks.
     */
    private int width;

    static {
        ReportUtil.by(-964053304);
        INSTANCE = new ThreadPoolDebugContent();
    }

    public static boolean show() {
        // A non-null view means the overlay is already showing, so a second call returns false and
        // adds no second window or thread.
        if (INSTANCE.view != null) {
            return false;
        }

        INSTANCE.initView();
        // Registered after initView so that an incoming Event finds list and expandAdapter already
        // set.
        MsgBus.register(INSTANCE);
        return true;
    }

    public static void hide() {
        INSTANCE.destroy();
        MsgBus.unregister(INSTANCE);
    }

    private ThreadPoolDebugContent() {
    }

    private void initView() {

        LayoutInflater mInflater = LayoutInflater.from(AppContext.getInstance().getContext());
        view = mInflater.inflate(R.layout.common_thread_debug_view, null);

        expandableListView = view.findViewById(R.id.list_expand);
        expandAdapter = new ExpandAdapter();
        list = new ArrayList<>();
        list.add(new ObjContent());
        list.add(new TaskContent());
        list.add(new ThreadContent());
        list.add(new PoolContent());
        list.add(new QueueContent());
        expandAdapter.setList(list);
        expandableListView.setAdapter(expandAdapter);

        //初始化窗口大小
        float dip =  AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
        // With a density of 2.0 this gives a minimum width of 500 pixels.
        final int minW = (int) (250 * dip);
        width = minW;
        setupZoomButtons(minW);

        addToWindow(view,minW);
        run();
    }

    private void setupZoomButtons(final int minW) {
        float dip =  AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
        final int zoomStep = (int) (50 * dip);
        DisplayMetrics dm =  AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        int maxW = dm.widthPixels;
        final Button zoomOut = view.findViewById(R.id.btn_zoom_out);
        final Button zoomIn = view.findViewById(R.id.btn_zoom_in);
        final Button btnExt = view.findViewById(R.id.btn_ext);
        View.OnClickListener zoomListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmpWidth = 0;
                if (v.getId() == R.id.btn_zoom_out){
                    // With width 500, a step of 100 and a screen of 1080, the result is 600;
                    // repeated clicks stop at 1080.
                    tmpWidth = (width + zoomStep > maxW)?maxW:width + zoomStep;
                }else if (v.getId() == R.id.btn_zoom_in){
                    tmpWidth = (width - zoomStep < minW)?minW:width - zoomStep;
                }else if (v.getId() == R.id.btn_ext){
                    // Collapsing shrinks the window to the toggle button's own width. Expanding
                    // always restores minW rather than the width used before collapsing.
                    if (expandableListView.isShown()) {
                        zoomIn.setVisibility(View.GONE);
                        zoomOut.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.GONE);
                        tmpWidth = btnExt.getWidth();
                    }else {
                        zoomIn.setVisibility(View.VISIBLE);
                        zoomOut.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.VISIBLE);
                        tmpWidth = minW;
                    }
                }
                width = tmpWidth;
                // The new width takes effect by re-adding the view with freshly built
                // LayoutParams.
                removeFromWindow(view);
                addToWindow(view,width);
            }
        };
        zoomOut.setOnClickListener(zoomListener);
        zoomIn.setOnClickListener(zoomListener);
        btnExt.setOnClickListener(zoomListener);

    }

    private void destroy() {
        // removeFromWindow ignores a null view, so calling hide while nothing is shown makes no
        // window call.
        removeFromWindow(INSTANCE.view);
        expandableListView = null;
        expandAdapter = null;
        list = null;
        view = null;
        run = false;
    }

    private static class Event extends MsgRoot {
        static {
            ReportUtil.by(1060731294);
        }
    }

    private void run() {
        run = true;
        // The loop runs only while this captured list is still the current one. After destroy
        // nulls list, or a later show builds a new one, an old thread exits instead of running
        // beside the new one.
        final List<AbsContent> contents = list;
        new Thread() {
            @Override
            public void run() {
                Trace.beginSection("ThreadPoolDebugContent");
                while (run && contents == list) {
                    for (AbsContent content : contents) {
                        content.refreshHeaderText();
                        content.refreshList();
                    }

                    // The refresh work is done on this thread, and the Event hands the results to
                    // onEventMainThread.
                    MsgBus.postMsg(new Event());

                    try {
                        // If the sleep is interrupted, the loop goes straight back to its
                        // condition check.
                        Thread.sleep(5 * 1000);
                    } catch (Exception e) {
                        continue;
                    }
                }
                Trace.endSection();
            }
        }.start();
    }

    /**
     * Pending data is committed to every section before notifyDataSetChanged, so the list redraws
     * with the new values.
     */
    public void onEventMainThread(Event event) {
        for (AbsContent content : list) {
            content.commitPending();
        }
        expandAdapter.notifyDataSetChanged();
    }

    private void removeFromWindow(View view) {
        if (view != null) {
            WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(AppContext.getInstance().getContext().WINDOW_SERVICE);
            wm.removeView(view);
        }
    }

    private void addToWindow(View view, int width) {
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used below
        // that version. FLAG_NOT_FOCUSABLE keeps key input with the window behind.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT); //默认可以触摸外面

        //默认位置
        wmParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(AppContext.getInstance().getContext().WINDOW_SERVICE);
        // WindowManager.addView throws if the view still has a parent, so the view is detached
        // from any parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        wm.addView(view, wmParams);
    }

}
