/*
 * Debug screen that shows five sections in an expandable list: objects, tasks, threads, pools and
 * queues. A background thread refreshes each section's pending data, posts an Event on MsgBus and
 * sleeps five seconds. onEventMainThread then commits each section and tells the adapter to
 * redraw. The loop runs while the volatile run flag is set; onDestroy clears the flag, so the
 * thread ends after its current sleep.
 */
package com.taobao.daldafen.ui.common.debugmode.threadmanger;

import android.os.Bundle;
import android.os.Trace;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreadDebugActivity extends BaseFragmentActivity {
    private ExpandableListView expandableListView;
    private ExpandAdapter expandAdapter;
    private List<AbsContent> list;
    private volatile boolean run = false;

    static {
        ReportUtil.by(1150390876);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        setContentView(R.layout.common_thread_debug_view);

        expandableListView = (ExpandableListView) findViewById(R.id.list_expand);
        expandAdapter = new ExpandAdapter();
        // The order of the adds fixes the group order on screen, and the adapter and the refresh
        // thread share this same list.
        list = new ArrayList<AbsContent>();
        list.add(new ObjContent());
        list.add(new TaskContent());
        list.add(new ThreadContent());
        list.add(new PoolContent());
        list.add(new QueueContent());
        expandAdapter.setList(list);
        expandableListView.setAdapter(expandAdapter);

        run();
    }

    // Collects debug data in the background every 5 seconds and posts an event to refresh the UI
    private void run() {
        run = true;
        // The thread keeps its own reference to the sections, so its loop does not read the
        // activity's field.
        final List<AbsContent> contents = list;

        new Thread() {
            @Override
            public void run() {
                Trace.beginSection("ThreadPoolDebugContent");

                while (run) {
                    for (AbsContent content : contents) {
                        content.refreshHeaderText();
                        content.refreshList();
                    }
                    MsgBus.postMsg(new Event());

                    try {
                        // An interrupted or failed sleep is ignored, and the loop simply checks
                        // run again.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                }

                Trace.endSection();
            }
        }.start();
    }

    /**
     * The commit happens here, not on the refresh thread, so the displayed fields change on the
     * main thread just before notifyDataSetChanged rebinds the rows.
     */
    public void onEventMainThread(Event e) {
        for (AbsContent content : list) {
            content.commitPending();
        }

        expandAdapter.notifyDataSetChanged();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
    }

    @Override
    protected void onDestroy() {
        expandableListView = null;
        expandAdapter = null;
        list = null;
        run = false;
        super.onDestroy();
    }

    private static class Event extends MsgRoot {
        static {
            ReportUtil.by(1707824690);
        }
    }
}
